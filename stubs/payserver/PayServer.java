/*
 * Stand-in for the game's pay server, for the tests and the README's example run: pay_notify
 * (http, port 80) checks a purchase notice's sign and keeps it; pay_verify (https, port 443, with
 * the build's keystore, the one the JVM trusts) tells whether an order is paid. No order is paid
 * until markPaid is called. stubs/hosts points server.example and pay.example at 127.0.0.1.
 */
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PayServer {
	private static final String KEY = "YOUR_APP_KEY";

	public final List<Map<String, String>> notices = new CopyOnWriteArrayList<>();
	public final List<Map<String, String>> verifies = new CopyOnWriteArrayList<>();
	private final Set<String> paidOrders = ConcurrentHashMap.newKeySet();
	private HttpServer http;
	private HttpsServer https;

	public void start() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/callback/pay_notify.php", this::payNotify);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/callback/quicksdk/pay_verify.php", this::payVerify);
		http.start();
		https.start();
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	public void markPaid(String order) {
		paidOrders.add(order);
	}

	// The sign is the MD5 of the fields in the order the app signs them, with the key last
	private void payNotify(HttpExchange exchange) throws IOException {
		Map<String, String> form = readForm(exchange);
		String signed = "&clienttime=" + form.get("clienttime") + "&deviceid=" + form.get("deviceid")
				+ "&env=" + form.get("env") + "&goods=" + form.get("goods") + "&pgorderid=" + form.get("pgorderid")
				+ "&price=" + form.get("price") + "&uid=" + form.get("uid") + "&key=" + KEY;
		boolean ok = md5(signed).equals(form.get("sign"));
		answer(exchange, "{\"result\":\"" + (ok ? "ok" : "fail") + "\"}");
		if (ok) {
			notices.add(form);
		}
	}

	private void payVerify(HttpExchange exchange) throws IOException {
		Map<String, String> form = readForm(exchange);
		verifies.add(form);
		String payresult = paidOrders.contains(form.get("out_trade_no")) ? "0" : "1";
		answer(exchange, "{\"payresult\":\"" + payresult + "\",\"totalfee\":\"" + form.get("chargemoney") + "\"}");
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void answer(HttpExchange exchange, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		// no kept-alive connection outlives a stop of this server
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
