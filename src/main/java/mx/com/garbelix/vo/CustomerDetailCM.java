/*
 * Holds a customer's contact, plan and rating data as a plain bean with a getter and setter for
 * each field. Numeric fields default to zero and object fields to null until set, so readers must
 * check the strings, the Calendar and the array before use. No setter copies or validates its
 * argument, so the stored array and Calendar stay shared with whoever passed them.
 */
package mx.com.garbelix.vo;

import java.util.Calendar;

public class CustomerDetailCM {
	
	/**
	 * The array is stored as passed, so changing its elements after the call also changes what
	 * getAdditionalServicesCM returns.
	 */
	private AdditionalServiceCM[] additionalServicesCM;
	private String contactPhone;
	private float cost;
	private String custCode;
	private String email;
	private String email2;
	private String firstLastname;
	private int idTelco;
	private String name;
	/**
	 * The rating exists both as this float and as the string ratingCurrentS; their setters are
	 * independent, so nothing keeps the two in agreement.
	 */
	private float ratingCurrent;
	private String secondLastname;
	/**
	 * Calendar is mutable and kept by reference, so edits made through getStartPlan alter this
	 * object's value.
	 */
	private Calendar startPlan;
	private int idTermType;
	private String mdn;
	private String ratingCurrentS;

	public String getContactPhone() {
		return contactPhone;
	}
	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}
	public float getCost() {
		return cost;
	}
	public void setCost(float cost) {
		this.cost = cost;
	}
	public String getCustCode() {
		return custCode;
	}
	public void setCustCode(String custCode) {
		this.custCode = custCode;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getEmail2() {
		return email2;
	}
	public void setEmail2(String email2) {
		this.email2 = email2;
	}
	public String getFirstLastname() {
		return firstLastname;
	}
	public void setFirstLastname(String firstLastname) {
		this.firstLastname = firstLastname;
	}
	public int getIdTelco() {
		return idTelco;
	}
	public void setIdTelco(int idTelco) {
		this.idTelco = idTelco;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public float getRatingCurrent() {
		return ratingCurrent;
	}
	public void setRatingCurrent(float ratingCurrent) {
		this.ratingCurrent = ratingCurrent;
	}
	public String getSecondLastname() {
		return secondLastname;
	}
	public void setSecondLastname(String secondLastname) {
		this.secondLastname = secondLastname;
	}
	public Calendar getStartPlan() {
		return startPlan;
	}
	public void setStartPlan(Calendar startPlan) {
		this.startPlan = startPlan;
	}
	public AdditionalServiceCM[] getAdditionalServicesCM() {
		return additionalServicesCM;
	}
	public void setAdditionalServicesCM(AdditionalServiceCM[] additionalServicesCM) {
		this.additionalServicesCM = additionalServicesCM;
	}
	public int getIdTermType() {
		return idTermType;
	}
	public void setIdTermType(int idTermType) {
		this.idTermType = idTermType;
	}
	public String getMdn() {
		return mdn;
	}
	public void setMdn(String mdn) {
		this.mdn = mdn;
	}
	public String getRatingCurrentS() {
		return ratingCurrentS;
	}
	public void setRatingCurrentS(String ratingCurrentS) {
		this.ratingCurrentS = ratingCurrentS;
	}

	
}
