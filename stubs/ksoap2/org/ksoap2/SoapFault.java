/*
 * Stand-in for the ksoap2 library (no registry serves it): the SOAP Fault of a reply, as
 * HttpTransportSE leaves it in the envelope's bodyIn. Only what CallMonitorClient calls.
 */
package org.ksoap2;

import java.io.IOException;

/**
 * Only a message is kept; ksoap2's SoapFault also holds faultcode, faultstring and detail fields.
 */
public class SoapFault extends IOException {

	public SoapFault(String faultstring) {
		super(faultstring);
	}
}
