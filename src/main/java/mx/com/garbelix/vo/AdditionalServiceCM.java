/*
 * Carries one balance or service record, filled by the setters and read by the balance screen.
 */
package mx.com.garbelix.vo;

import java.util.Calendar;

/**
 * A balance or additional service of the customer (idService 1 and 2 are pesos, 5 and 7 are MB).
 * amountS keeps the amount as the service sent it.
 */
public class AdditionalServiceCM {

	/**
	 * MiSaldoActivity formats this value to two decimals; a float can make the last digit differ
	 * from the amount that was sent.
	 */
	private float amount;
	private String amountS;
	private Calendar contractDate;
	private float cost;
	private String description;
	/**
	 * MiSaldoActivity picks the unit from this id alone: 5 and 7 are MB, and every other id is
	 * shown as pesos.
	 */
	private int idService;
	private String unit;

	public float getAmount() {
		return amount;
	}
	public void setAmount(float amount) {
		this.amount = amount;
	}
	public String getAmountS() {
		return amountS;
	}
	public void setAmountS(String amountS) {
		this.amountS = amountS;
	}
	public void setContractDate(Calendar contractDate) {
		this.contractDate = contractDate;
	}
	public void setCost(float cost) {
		this.cost = cost;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getIdService() {
		return idService;
	}
	public void setIdService(int idService) {
		this.idService = idService;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
}
