/*
 * Holds the outcome of a refill request as a plain bean. The result is split into a payment part
 * and a refill part, each with its own response code and description, plus identifiers for the
 * charge, the refill and the reference. Every numeric field is zero until set.
 */
package mx.com.garbelix.vo;

public class RefillResponse {
	
	/**
	 * Authorization code and folio are int, so values above 2,147,483,647 cannot be held, while
	 * the charge, refill and reference ids use long.
	 */
	private int authorizationcode;
	private int folio;
	private long idCharge;;
	private long idRefill;
	/**
	 * The operation number alone is a string, which keeps any leading zeros or non-digit
	 * characters intact.
	 */
	private String operationNumber;
	private String paymentDescription;
	private int paymentResponseCode;
	private long referencenumber;
	private String refillDescription;
	private int refillResponseCode;

	
	public int getAuthorizationcode() {
		return authorizationcode;
	}
	public void setAuthorizationcode(int authorizationcode) {
		this.authorizationcode = authorizationcode;
	}
	public int getFolio() {
		return folio;
	}
	public void setFolio(int folio) {
		this.folio = folio;
	}
	public long getIdCharge() {
		return idCharge;
	}
	public void setIdCharge(long idCharge) {
		this.idCharge = idCharge;
	}
	public long getIdRefill() {
		return idRefill;
	}
	public void setIdRefill(long idRefill) {
		this.idRefill = idRefill;
	}
	public String getOperationNumber() {
		return operationNumber;
	}
	public void setOperationNumber(String operationNumber) {
		this.operationNumber = operationNumber;
	}
	public String getPaymentDescription() {
		return paymentDescription;
	}
	public void setPaymentDescription(String paymentDescription) {
		this.paymentDescription = paymentDescription;
	}
	public int getPaymentResponseCode() {
		return paymentResponseCode;
	}
	public void setPaymentResponseCode(int paymentResponseCode) {
		this.paymentResponseCode = paymentResponseCode;
	}
	public long getReferencenumber() {
		return referencenumber;
	}
	public void setReferencenumber(long referencenumber) {
		this.referencenumber = referencenumber;
	}
	public String getRefillDescription() {
		return refillDescription;
	}
	public void setRefillDescription(String refillDescription) {
		this.refillDescription = refillDescription;
	}
	public int getRefillResponseCode() {
		return refillResponseCode;
	}
	public void setRefillResponseCode(int refillResponseCode) {
		this.refillResponseCode = refillResponseCode;
	}

}
