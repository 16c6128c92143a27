/*
 * Holds one chat line: two texts, the sender and a flag telling whose line it is, all set once by
 * the constructor.
 */
package mx.com.garbelix.util;

/**
 * One chat line. MiAdapter shows message2 for the customer's own lines (isMine false) and message
 * for the advisor's and the system's.
 */
public class Mensages {

	/**
	 * A public field, so code can read or change it without a getter.
	 */
	public boolean isMine;
	private String message;
	private String message2;
	private String remitente;

	public Mensages(String message, String message2, boolean isMine, String remitente) {
		this.message = message;
		this.message2 = message2;
		this.isMine = isMine;
		this.remitente = remitente;
	}

	public String getMessage() {
		return message;
	}

	public String getMessage2() {
		return message2;
	}

	public String getRemitente() {
		return remitente;
	}
}
