/*
 * Stand-in for the ksoap2 library (no registry serves it): POSTs the envelope's request over HTTP
 * and parses the reply's Body into the envelope's bodyIn (a SoapObject, or a SoapFault).
 */
package org.ksoap2.transport;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {

	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope)
			throws IOException, XmlPullParserException {
		byte[] request = write(envelope).getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		if (envelope.version == 120) {
			connection.setRequestProperty("Content-Type",
					"application/soap+xml;charset=utf-8;action=\"" + soapAction + "\"");
		} else {
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		}
		OutputStream out = connection.getOutputStream();
		out.write(request);
		out.close();
		InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream()
				: connection.getInputStream();
		if (in == null) {
			throw new IOException("HTTP " + connection.getResponseCode());
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(in, "UTF-8");
			envelope.bodyIn = readBody(parser);
		} finally {
			in.close();
			connection.disconnect();
		}
	}

	private static String write(SoapSerializationEnvelope envelope) {
		SoapObject operation = (SoapObject) envelope.bodyOut;
		// Properties fall into the operation's default namespace and carry no i:type attribute,
		// unlike ksoap2, which writes the operation under a prefix, leaves its properties
		// unqualified and adds i:type unless implicitTypes is set.
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<v:Envelope xmlns:v=\"").append(envelope.envelopeNamespace())
				.append("\" xmlns:i=\"").append(SoapSerializationEnvelope.XSI).append("\"><v:Body>")
				.append("<").append(operation.getName()).append(" xmlns=\"").append(operation.getNamespace()).append("\">");
		for (int i = 0; i < operation.getPropertyCount(); i++) {
			String name = operation.getPropertyName(i);
			Object value = operation.getProperty(i);
			if (value == null) {
				xml.append("<").append(name).append(" i:nil=\"true\"/>");
			} else {
				xml.append("<").append(name).append(">").append(escape(String.valueOf(value)))
						.append("</").append(name).append(">");
			}
		}
		return xml.append("</").append(operation.getName()).append("></v:Body></v:Envelope>").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Moves to the Body and reads its first element. */
	private static Object readBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG && !parser.getName().equals("Envelope")
					&& !parser.getName().equals("Header") && !parser.getName().equals("Body")) {
				if (parser.getName().equals("Fault")) {
					// All text inside the Fault is joined into one message, unlike ksoap2, which
					// parses faultcode, faultstring and detail into their own fields.
					return new SoapFault(faultText(parser));
				}
				return readElement(parser);
			}
			if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("Header")) {
				skip(parser);
			}
		}
		throw new XmlPullParserException("reply without a Body element");
	}

	private static String faultText(XmlPullParser parser) throws IOException, XmlPullParserException {
		StringBuilder text = new StringBuilder();
		int depth = parser.getDepth();
		while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
			if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText().trim()).append(" ");
			}
		}
		return text.toString().trim();
	}

	private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = parser.getDepth();
		while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() > depth) {
		}
	}

	/** An element with elements is a SoapObject, with text a SoapPrimitive, nil null, empty anyType{}. */
	private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		String namespace = parser.getNamespace();
		String name = parser.getName();
		// Attributes other than i:nil are dropped here, unlike ksoap2, which keeps an element's
		// attributes on the SoapObject or SoapPrimitive it builds.
		boolean nil = "true".equals(parser.getAttributeValue(SoapSerializationEnvelope.XSI, "nil"));
		SoapObject object = new SoapObject(namespace, name);
		StringBuilder text = new StringBuilder();
		boolean hasElements = false;
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				hasElements = true;
				String child = parser.getName();
				object.addProperty(child, readElement(parser));
			} else if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		if (nil) {
			return null;
		}
		if (hasElements) {
			return object;
		}
		if (text.toString().trim().length() > 0) {
			return new SoapPrimitive(text.toString());
		}
		return new SoapObject(namespace, "anyType");
	}
}
