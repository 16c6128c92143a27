/*
 * Carries one payment card's data, all as strings, through getter and setter pairs with no parsing
 * or checks. Each field is null until its setter runs.
 */
package mx.com.garbelix.vo;

public class PaymentCard {
	
	private String account;
	private String cardDescription;
	/**
	 * Numbers, ids and expiry parts are text, so leading zeros survive, such as a month of 05, but
	 * any numeric comparison must parse them first.
	 */
	private String cardNumber;
	private String holder;
	private String idBank;
	private String idPaymentType;
	private String idTelco;
	private String idType;
	private String month;
	/**
	 * Stored as given, with no masking; toString is not overridden, so printing the object shows
	 * only the default Object form and none of these fields.
	 */
	private String securityCode;
	private String year;

	public String getCardDescription() {
		return cardDescription;
	}

	public void setCardDescription(String cardDescription) {
		this.cardDescription = cardDescription;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getHolder() {
		return holder;
	}

	public void setHolder(String holder) {
		this.holder = holder;
	}

	public String getIdBank() {
		return idBank;
	}

	public void setIdBank(String idBank) {
		this.idBank = idBank;
	}

	public String getIdPaymentType() {
		return idPaymentType;
	}

	public void setIdPaymentType(String idPaymentType) {
		this.idPaymentType = idPaymentType;
	}

	public String getIdTelco() {
		return idTelco;
	}

	public void setIdTelco(String idTelco) {
		this.idTelco = idTelco;
	}

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getSecurityCode() {
		return securityCode;
	}

	public void setSecurityCode(String securityCode) {
		this.securityCode = securityCode;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}
}
