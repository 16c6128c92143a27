/*
 * Stand-in for the ksoap2 library (no registry serves it): the request to send and the body of its
 * reply. version 110 is SOAP 1.1, 120 is SOAP 1.2.
 */
package org.ksoap2.serialization;

public class SoapSerializationEnvelope {

	public static final String ENV_11 = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENV_12 = "http://www.w3.org/2003/05/soap-envelope";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public final int version;
	public Object bodyOut;
	public Object bodyIn;

	public SoapSerializationEnvelope(int version) {
		this.version = version;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public String envelopeNamespace() {
		return version == 120 ? ENV_12 : ENV_11;
	}
}
