/*
 * Stand-in for the CallMonitor SOAP service, which can't be had here. It serves every operation
 * that mx.com.garbelix.conn.CallMonitorClient calls (SOAP 1.1 and 1.2) on 127.0.0.1, computing each
 * answer from stubs/callmonitor-data.xml and the calls before it; what the real service would send
 * by SMS or mail is printed on the console.
 *
 * Run: java stubs/CallMonitorStub.java [port] [data file] [session minutes]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Requests are handled one at a time under the class lock: the first element of the SOAP body
 * names the operation, and its child elements become parameters, with xsi:nil giving null.
 * getToken issues a one-time token, which a single login, sendPassword or endAttention call
 * spends. login returns a session token that every other operation needs for that same user, and
 * the session lapses after sessionMillis without use. Sessions, folios and password counts stay in
 * static maps, and changes are kept only in the in-memory data document. An exception becomes a
 * SOAP Fault with status 500.
 */
public class CallMonitorStub {

	static final String NS = "http://callmonitor.example";
	static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	static final String[] DETAIL = { "contactPhone", "cost", "custCode", "email", "firstLastname", "idTelco",
			"idTermType", "name", "ratingCurrent", "secondLastname", "startPlan" };
	static final String[] BALANCE = { "amount", "cost", "description", "idService", "unit" };
	static final String[] CARD = { "account", "cardDescription", "cardNumber", "holder", "idBank", "idPaymentType",
			"idTelco", "idType", "month", "securityCode", "year" };
	static final String[] CONSUMPTION = { "amount", "destination", "duration", "idService", "startDate" };

	static Document data;
	static long sessionMillis;
	static final Map<String, String> oneTimeTokens = new HashMap<>(); // token -> mdn
	static final Map<String, String> sessionUsers = new HashMap<>(); // token -> mdn
	static final Map<String, Long> sessionTimes = new HashMap<>(); // token -> last use
	static final Map<String, Integer> passwordsToday = new HashMap<>(); // mdn@date -> count
	static final Map<String, Integer> openFolios = new HashMap<>(); // mdn -> folio
	static final Random random = new Random();
	static int lastNumber = 1000;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		File file = new File(args.length > 1 ? args[1] : "stubs/callmonitor-data.xml");
		sessionMillis = (args.length > 2 ? Long.parseLong(args[2]) : 15) * 60000L;
		data = parse(java.nio.file.Files.readAllBytes(file.toPath()));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", CallMonitorStub::handle);
		server.start();
		System.out.println("CallMonitor stand-in on http://127.0.0.1:" + port + "/");
	}

	static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	static synchronized void handle(HttpExchange exchange) throws java.io.IOException {
		String envelopeNs = "http://www.w3.org/2003/05/soap-envelope";
		String reply;
		int status = 200;
		try {
			Document request = parse(exchange.getRequestBody().readAllBytes());
			envelopeNs = request.getDocumentElement().getNamespaceURI();
			Element operation = firstElement(firstElement(request.getDocumentElement(), "Body"), null);
			Map<String, String> params = new HashMap<>();
			for (Element param : children(operation, null)) {
				params.put(param.getLocalName(), "true".equals(param.getAttributeNS(XSI, "nil")) ? null : param.getTextContent());
			}
			String op = operation.getLocalName();
			reply = "<ns:" + op + "Response xmlns:ns=\"" + NS + "\" xmlns:xsi=\"" + XSI + "\"><ns:return>"
					+ answer(op, params) + "</ns:return></ns:" + op + "Response>";
		} catch (Exception e) {
			status = 500;
			reply = "<v:Fault xmlns:v=\"" + envelopeNs + "\"><faultstring>" + esc(String.valueOf(e)) + "</faultstring></v:Fault>";
		}
		byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"" + envelopeNs + "\"><v:Body>"
				+ reply + "</v:Body></v:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type",
				envelopeNs.endsWith("soap-envelope") ? "application/soap+xml;charset=utf-8" : "text/xml;charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static String answer(String op, Map<String, String> p) throws Exception {
		switch (op) {
		case "getToken": return getToken(p.get("user"), p.get("encryptedString"));
		case "login": return login(p.get("username"), p.get("password"), p.get("token"));
		case "sendPassword": return sendPassword(p.get("mdn"), p.get("token"));
		case "endAttention": return endAttention(p.get("mdn"), p.get("token"));
		}
		String mdn = p.containsKey("user") ? p.get("user") : p.containsKey("userName") ? p.get("userName") : p.get("mdn");
		String token = p.get("token");
		Long lastUse = sessionTimes.get(token);
		if (lastUse == null || System.currentTimeMillis() - lastUse > sessionMillis || !sessionUsers.get(token).equals(mdn)) {
			return el("responseCode", "201");
		}
		sessionTimes.put(token, System.currentTimeMillis());
		Element customer = customer(mdn);
		String ok = el("responseCode", "0") + el("token", token);
		switch (op) {
		case "getData": return group("callMonitorCustomer", customerData(customer)) + ok;
		case "getBalanceAndConsumption": {
			StringBuilder body = new StringBuilder();
			for (Element consumption : children(customer, "consumption")) {
				body.append(group("ConsumptionDetailCM", fields(consumption, CONSUMPTION)));
			}
			return group("balanceAndConsumption", body + balances(customer, "CustomerBalanceCM", BALANCE)) + ok;
		}
		case "setProfile": {
			Element profile = firstElement(customer, "profile");
			profile.setAttribute("alias", p.get("alias"));
			profile.setAttribute("avatar", p.get("avatar").replaceAll("\\s", ""));
			return ok;
		}
		case "setCustomerSocialNetwork":
			if (!"-1".equals(p.get("email"))) {
				firstElement(customer, "detail").setAttribute("email", p.get("email"));
			}
			return ok;
		case "setCustomerMailbox":
			System.out.println("MAIL from " + mdn + " <" + p.get("email") + ">: " + p.get("asunto") + ": " + p.get("comentarios"));
			return ok;
		case "setAdjustedBalance": return adjust(customer, p) + el("token", token);
		case "refill": return refill(customer, p) + el("token", token);
		case "pushCustomer": {
			if (openFolios.containsKey(mdn)) {
				return el("folio", "-2") + ok;
			}
			int folio = ++lastNumber;
			openFolios.put(mdn, folio);
			System.out.println("QUEUE folio " + folio + " for " + p.get("customer") + " issue " + p.get("idIncidentType"));
			return el("folio", String.valueOf(folio)) + ok;
		}
		}
		throw new IllegalArgumentException("unknown operation " + op);
	}

	static String getToken(String user, String encrypted) throws Exception {
		Element customer = customer(user);
		if (customer == null || encrypted == null || encrypted.isEmpty()) {
			return el("responseCode", "1") + el("responseMessage", "USER NOT FOUND");
		}
		String[] parts = encrypted.split(",");
		byte[] bytes = new byte[parts.length];
		for (int i = 0; i < parts.length; i++) {
			bytes[i] = Byte.parseByte(parts[i].trim());
		}
		String key = "SECRET" + (user + "0000000000").substring(0, 10);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
				new IvParameterSpec("AAAAAAAAAAAAAAAA".getBytes(StandardCharsets.UTF_8)));
		String plain;
		try {
			plain = new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
		} catch (Exception e) {
			plain = "";
		}
		if (!plain.equals(user + "@MobileAndroid")) {
			return el("responseCode", "2") + el("responseMessage", "INVALID TOKEN REQUEST");
		}
		String token = UUID.randomUUID().toString();
		oneTimeTokens.put(token, user);
		return el("responseCode", "0") + el("token", token);
	}

	/** Takes a one-time token of that user from getToken; false where there is none. */
	static boolean useOneTimeToken(String mdn, String token) {
		return mdn != null && mdn.equals(oneTimeTokens.remove(token));
	}

	static String login(String mdn, String password, String token) {
		Element customer = customer(mdn);
		if (!useOneTimeToken(mdn, token) || customer == null || !customer.getAttribute("password").equals(password)) {
			return el("responseCode", "3") + el("login", "false");
		}
		String session = UUID.randomUUID().toString();
		sessionUsers.put(session, mdn);
		sessionTimes.put(session, System.currentTimeMillis());
		return el("responseCode", "0") + el("login", "true") + el("token", session);
	}

	static String sendPassword(String mdn, String token) {
		if (!useOneTimeToken(mdn, token)) {
			return el("responseCode", "3");
		}
		String today = mdn + "@" + LocalDate.now();
		int count = passwordsToday.getOrDefault(today, 0);
		if (count >= 3) {
			return el("responseCode", "301");
		}
		passwordsToday.put(today, count + 1);
		String password = String.format("%06d", random.nextInt(1000000));
		customer(mdn).setAttribute("password", password);
		System.out.println("SMS to " + mdn + ": su nueva contrasena es " + password);
		return el("responseCode", "0");
	}

	static String endAttention(String mdn, String token) {
		boolean closed = useOneTimeToken(mdn, token) && openFolios.remove(mdn) != null;
		if (closed) {
			System.out.println("CLOSED chat of " + mdn);
		}
		return el("endAttention", String.valueOf(closed)) + el("responseCode", closed ? "0" : "4");
	}

	/** Balance (1 or 2) and MB (5 or 7) take the new split when it is worth no more than before. */
	static String adjust(Element customer, Map<String, String> p) {
		BigDecimal rating = new BigDecimal(firstElement(customer, "detail").getAttribute("ratingCurrent"));
		Element balance = service(customer, p.get("idServiceBenefited"));
		Element mb = service(customer, p.get("idServiceDonor"));
		BigDecimal newBalance = new BigDecimal(p.get("amountBenefited"));
		BigDecimal newMb = new BigDecimal(p.get("amountDonor"));
		BigDecimal held = amount(balance).add(amount(mb).multiply(rating));
		if (newBalance.signum() < 0 || newMb.signum() < 0 || newBalance.add(newMb.multiply(rating)).compareTo(held) > 0) {
			return el("responseCode", "5") + el("responseMessage", "AMOUNT EXCEEDS BALANCE");
		}
		balance.setAttribute("amount", newBalance.setScale(2).toPlainString());
		mb.setAttribute("amount", newMb.setScale(2).toPlainString());
		return el("responseCode", "0") + el("responseMessage", "SUCCESS");
	}

	static String refill(Element customer, Map<String, String> p) {
		Element card = null;
		for (Element candidate : children(customer, "card")) {
			if (candidate.getAttribute("cardNumber").replace(" ", "").equals(p.get("cardNumber"))) {
				card = candidate;
			}
		}
		String expiry = card == null ? "" : card.getAttribute("year") + String.format("%02d", Integer.parseInt(card.getAttribute("month")));
		String[] result = new String[] { "0", "0", "0", "0", "0", "", "0", "0", "", "1" };
		if (card == null) {
			result[5] = "Tarjeta no registrada";
			result[6] = "51";
		} else if (!expiry.equals(p.get("expiryDate")) || !card.getAttribute("securityCode").equals(p.get("cvv"))) {
			result[5] = "Pago rechazado: datos de la tarjeta incorrectos";
			result[6] = "05";
		} else {
			Element balance = service(customer, "1");
			balance.setAttribute("amount", amount(balance).add(new BigDecimal(p.get("amount"))).setScale(2).toPlainString());
			for (int i = 0; i < 5; i++) {
				result[i] = String.valueOf(++lastNumber);
			}
			result[5] = "Pago aprobado";
			result[7] = String.valueOf(++lastNumber);
			result[8] = "Recarga aplicada";
			result[9] = "0";
			System.out.println("REFILL " + p.get("mdn") + " $" + p.get("amount") + " operation " + result[4]);
		}
		String[] names = { "authorizationCode", "folio", "idCharge", "idRefill", "operationNumber", "paymentDescription",
				"paymentResponseCode", "referenceNumber", "refillDescription", "refillResponseCode" };
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < names.length; i++) {
			body.append(el(names[i], result[i]));
		}
		return group("paymentRefillResponse", body.toString()) + el("responseCode", "0");
	}

	static String customerData(Element customer) {
		StringBuilder body = new StringBuilder(balances(customer, "CustomerBalanceCM", BALANCE));
		body.append(group("CustomerDetailCM", fields(firstElement(customer, "detail"), DETAIL)
				+ balances(customer, "AdditionalServiceCM", new String[] { "amount", "contractDate", "cost", "description", "idService", "unit" })));
		for (Element card : children(customer, "card")) {
			body.append(group("PaymentCard", fields(card, CARD)));
		}
		for (Element payment : children(customer, "payment")) {
			body.append(group("PaymentDetailCM", fields(payment, new String[] { "applyBenefitsDate", "cost", "onTime" })));
		}
		Element profile = firstElement(customer, "profile");
		return body + group("Profile", el("alias", profile.getAttribute("alias")) + (profile.hasAttribute("avatar")
				? el("avatar", profile.getAttribute("avatar")) : "<ns:avatar xsi:nil=\"true\"/>"));
	}

	static String balances(Element customer, String tag, String[] names) {
		StringBuilder body = new StringBuilder();
		for (Element service : children(customer, "service")) {
			body.append(group(tag, fields(service, names)));
		}
		return body.toString();
	}

	/** The attributes that the element has, each as a child element, in the given order. */
	static String fields(Element element, String[] names) {
		StringBuilder body = new StringBuilder();
		for (String name : names) {
			if (element.hasAttribute(name)) {
				body.append(el(name, element.getAttribute(name)));
			}
		}
		return body.toString();
	}

	static Element customer(String mdn) {
		for (Element customer : children(data.getDocumentElement(), "customer")) {
			if (customer.getAttribute("mdn").equals(mdn)) {
				return customer;
			}
		}
		return null;
	}

	/** The customer's service of that id, added with amount 0 where it has none. */
	static Element service(Element customer, String idService) {
		for (Element service : children(customer, "service")) {
			if (service.getAttribute("idService").equals(idService)) {
				return service;
			}
		}
		Element service = data.createElement("service");
		service.setAttribute("idService", idService);
		service.setAttribute("amount", "0.00");
		customer.appendChild(service);
		return service;
	}

	static BigDecimal amount(Element service) {
		return new BigDecimal(service.getAttribute("amount"));
	}

	static List<Element> children(Element parent, String localName) {
		List<Element> found = new ArrayList<>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node instanceof Element && (localName == null || localName.equals(node.getLocalName()))) {
				found.add((Element) node);
			}
		}
		return found;
	}

	static Element firstElement(Element parent, String localName) {
		List<Element> found = children(parent, localName);
		return found.isEmpty() ? null : found.get(0);
	}

	static String el(String name, String text) {
		return group(name, esc(text));
	}

	static String group(String name, String xml) {
		return "<ns:" + name + ">" + xml + "</ns:" + name + ">";
	}

	static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
