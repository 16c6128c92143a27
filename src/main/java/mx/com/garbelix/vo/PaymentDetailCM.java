/*
 * Records one payment's cost, timing flag and benefit data in a bean with plain getters and
 * setters.
 */
package mx.com.garbelix.vo;

import java.util.Date;

public class PaymentDetailCM {
	/**
	 * The flags are boxed Boolean, so each can be null until set; unboxing one into a boolean
	 * before then throws NullPointerException.
	 */
	private Boolean applyBenefits;
	private Date applyBenefitsDate;
	private float cost;
	private Boolean onTime;
	private Boolean dateSeteado;
	
	public Boolean getApplyBenefits() {
		return applyBenefits;
	}
	public void setApplyBenefits(Boolean applyBenefits) {
		this.applyBenefits = applyBenefits;
	}
	public float getCost() {
		return cost;
	}
	public void setCost(float cost) {
		this.cost = cost;
	}
	public Boolean getOnTime() {
		return onTime;
	}
	public void setOnTime(Boolean onTime) {
		this.onTime = onTime;
	}
	public Date getApplyBenefitsDate() {
		return applyBenefitsDate;
	}
	public void setApplyBenefitsDate(Date applyBenefitsDate) {
		this.applyBenefitsDate = applyBenefitsDate;
	}
	public Boolean getDateSeteado() {
		return dateSeteado;
	}
	public void setDateSeteado(Boolean dateSeteado) {
		this.dateSeteado = dateSeteado;
	}
	
	
}
