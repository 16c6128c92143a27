/*
 * Groups one customer's data into a single mutable bean: a detail record, a profile, lists of
 * balances, payments, consumption entries and payment cards, and a token string. Every field
 * starts null after the no-argument constructor. Each getter returns exactly what its setter last
 * stored, with no copying or checks.
 */
package mx.com.garbelix.vo;

import java.util.List;

public class CallMonitorCustomerVO {
	
	private CustomerDetailCM customerDetailCM;
	
	/**
	 * Despite the getter name, this list holds AdditionalServiceCM entries, the same type
	 * CustomerDetailCM keeps in its array.
	 */
	private List<AdditionalServiceCM> customerBalanceListCM;
	
	private List<PaymentDetailCM> paymentDetailCM;
	
	private Profile profile;
	
	private List<ConsumptionDetail> consumptionDetailList;
	
	private List<PaymentCard> paymentCard;
	
	/**
	 * Held as a plain string; nothing here validates or clears it.
	 */
	private String tokenVo;

	
	public CallMonitorCustomerVO() {
	}
	
	public Profile getProfile() {
		return profile;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	public List<ConsumptionDetail> getConsumptionDetailList() {
		return consumptionDetailList;
	}

	public void setConsumptionDetailList(
			List<ConsumptionDetail> consumptionDetailList) {
		this.consumptionDetailList = consumptionDetailList;
	}

	public List<PaymentCard> getPaymentCard() {
		return paymentCard;
	}

	public void setPaymentCard(List<PaymentCard> paymentCard) {
		this.paymentCard = paymentCard;
	}

	public String getTokenVo() {
		return tokenVo;
	}

	public void setTokenVo(String tokenVo) {
		this.tokenVo = tokenVo;
	}

	public CustomerDetailCM getCustomerDetailCM() {
		return customerDetailCM;
	}

	public void setCustomerDetailCM(CustomerDetailCM customerDetailCM) {
		this.customerDetailCM = customerDetailCM;
	}

	public List<AdditionalServiceCM> getCustomerBalanceListCM() {
		return customerBalanceListCM;
	}

	public void setCustomerBalanceListCM(
			List<AdditionalServiceCM> customerBalanceListCM) {
		this.customerBalanceListCM = customerBalanceListCM;
	}

	public List<PaymentDetailCM> getPaymentDetailCM() {
		return paymentDetailCM;
	}

	public void setPaymentDetailCM(List<PaymentDetailCM> paymentDetailCM) {
		this.paymentDetailCM = paymentDetailCM;
	}
	
}
