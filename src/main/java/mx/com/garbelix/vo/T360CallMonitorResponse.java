/*
 * Holds the code, message and token that call monitor replies share; each field is set through its
 * setter.
 */
package mx.com.garbelix.vo;

/**
 * Common part of a call monitor reply. responseCode reads 0 until set.
 */
public class T360CallMonitorResponse {

	private int responseCode;
	private String responseMessage;
	private String responseToken;

	public int getResponseCode() {
		return responseCode;
	}
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}
	public String getResponseToken() {
		return responseToken;
	}
	public void setResponseToken(String responseToken) {
		this.responseToken = responseToken;
	}
}
