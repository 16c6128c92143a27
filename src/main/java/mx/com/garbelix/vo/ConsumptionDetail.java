/*
 * Carries one consumption record, filled by the setters and read by MiSaldoActivity to build one
 * grid row.
 */
package mx.com.garbelix.vo;

import java.util.Calendar;

/**
 * One consumption of the customer: when, to which destination, of which service and for how much.
 */
public class ConsumptionDetail {

	private float amount;
	private String destination;
	/**
	 * A float, but MiSaldoActivity truncates it to an int and picks its unit by idService: minutes
	 * for 1, a count for 2, kB otherwise.
	 */
	private float duration;
	private int idService;
	/**
	 * Must be set before display, because MiSaldoActivity formats it without a null check.
	 */
	private Calendar startDate;

	public float getAmount() {
		return amount;
	}
	public void setAmount(float amount) {
		this.amount = amount;
	}
	public String getDestination() {
		return destination;
	}
	public void setDestination(String destination) {
		this.destination = destination;
	}
	public float getDuration() {
		return duration;
	}
	public void setDuration(float duration) {
		this.duration = duration;
	}
	public int getIdService() {
		return idService;
	}
	public void setIdService(int idService) {
		this.idService = idService;
	}
	public Calendar getStartDate() {
		return startDate;
	}
	public void setStartDate(Calendar startDate) {
		this.startDate = startDate;
	}
}
