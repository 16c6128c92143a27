/*
 * Stand-in for the ksoap2 library (no registry serves it): an element of a reply that holds text.
 */
package org.ksoap2.serialization;

/**
 * Only the text is kept; ksoap2's SoapPrimitive also holds the element's namespace and name.
 */
public class SoapPrimitive {

	private final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
