/*
 * Stand-in for the outside sign-in service (Usher) that the web application's Usher* tasks call over
 * HTTP and HTTPS (com.ralrerix.web.app.utils.usher): one organization with its client id and bot
 * token, the badges (access tokens) of its users, and the browser sessions it opens. It answers the
 * calls the client makes, from its state: the service's root (its organization), registration and
 * sign-in sessions (sso/create_registration_session, sso/create_session, cookies SSO_SESSION and
 * USHER_SSO_DEVICE), a badge's scan of a session's QR code (sso/scan: code, access_token), the scan
 * status (sso/wait: "success" with the session's own token and the badge's user once scanned),
 * notifications (samlsso/send_notification), remembering a device (sso/remember_me,
 * samlsso/forget_me), the organization's badge settings (org/<org>/badgeconfig), the user of a badge
 * or session token (badge/org/<org>), logout (ends a session's token), and the organization's users (orguser,
 * orguser/search/<org>). Start: java ... com.ralrerix.stubs.usher.UsherStandIn [-bind ADDRESS]
 * [-port N] [-https-port N] [-keystore FILE] [-org ID] [-client ID] [-bot TOKEN] [-badge TOKEN=LOGIN ...];
 * the defaults are those of stubs/metadata.xml's server definition. HTTPS uses the key in
 * stubs/usher.p12 (PKCS12, password "stand-in", a certificate for usher.example and localhost).
 */
package com.ralrerix.stubs.usher;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UsherStandIn {

	/** What the client reads as a refused token (NetworkRequest.handleErrorCodes). */
	static final int INVALID_TOKEN = 601;

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final char[] KEYSTORE_PASSWORD = "stand-in".toCharArray();

	final String org;
	final String client;
	final String bot;
	/** Badge access token to the login of its user. */
	final Map<String, String> badges = new ConcurrentHashMap<String, String>();
	/** A scanned session's own access token to the login of the badge that scanned it. */
	final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/** SSO_SESSION id to its session. */
	final Map<String, JSONObject> sessions = new ConcurrentHashMap<String, JSONObject>();
	/** The organization's users by e-mail address. */
	final Map<String, JSONObject> users = new ConcurrentHashMap<String, JSONObject>();
	private HttpServer http;
	private HttpsServer https;

	UsherStandIn(String org, String client, String bot) {
		this.org = org;
		this.client = client;
		this.bot = bot;
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> opts = new HashMap<String, String>();
		opts.put("-bind", "127.0.0.1");
		opts.put("-port", "34962");
		opts.put("-https-port", "34964");
		opts.put("-keystore", "stubs/usher.p12");
		opts.put("-org", "5E22");
		opts.put("-client", "5E22-client");
		opts.put("-bot", "5E22-bot-token");
		Map<String, String> badges = new HashMap<String, String>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			if ("-badge".equals(args[i]))
				badges.put(args[i + 1].substring(0, args[i + 1].indexOf('=')), args[i + 1].substring(args[i + 1].indexOf('=') + 1));
			else
				opts.put(args[i], args[i + 1]);
		}
		UsherStandIn u = new UsherStandIn(opts.get("-org"), opts.get("-client"), opts.get("-bot"));
		u.badges.putAll(badges);
		u.start(InetAddress.getByName(opts.get("-bind")), Integer.parseInt(opts.get("-port")));
		u.startHttps(InetAddress.getByName(opts.get("-bind")), Integer.parseInt(opts.get("-https-port")), opts.get("-keystore"));
		System.out.println("sign-in service stand-in listening on " + opts.get("-bind") + ":" + opts.get("-port")
				+ " (http) and :" + opts.get("-https-port") + " (https)");
	}

	/** The service with the defaults of main and these badges (TOKEN=LOGIN), on loopback over http and https, each on a free port. */
	public static UsherStandIn start(String keystore, String... badges) throws Exception {
		UsherStandIn u = new UsherStandIn("5E22", "5E22-client", "5E22-bot-token");
		for (String b : badges)
			u.badges.put(b.substring(0, b.indexOf('=')), b.substring(b.indexOf('=') + 1));
		u.start(InetAddress.getLoopbackAddress(), 0);
		u.startHttps(InetAddress.getLoopbackAddress(), 0, keystore);
		return u;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public int httpsPort() {
		return https.getAddress().getPort();
	}

	public void close() {
		http.stop(0);
		https.stop(0);
	}

	void start(InetAddress address, int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(address, port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	/** The same service over HTTPS, with the key and certificate of the keystore. */
	void startHttps(InetAddress address, int port, String keystore) throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			keys.load(in, KEYSTORE_PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, KEYSTORE_PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress(address, port), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/", this::handle);
		https.start();
	}

	private void handle(HttpExchange x) throws IOException {
		try {
			answer(x);
		} catch (Exception e) {
			send(x, 500, new JSONObject().put("error", String.valueOf(e)), null);
		}
	}

	private void answer(HttpExchange x) throws Exception {
		String path = x.getRequestURI().getPath().replaceAll("^/+", "");
		Map<String, String> q = query(x.getRequestURI().getRawQuery());
		String body = "POST".equals(x.getRequestMethod()) ? body(x) : "";
		if (!"orguser".equals(path))
			q.putAll(query(body));
		Map<String, String> cookies = cookies(x.getRequestHeaders().getFirst("Cookie"));
		String bearer = String.valueOf(x.getRequestHeaders().getFirst("Authorization")).replaceFirst("^Bearer ", "");
		JSONObject session = sessions.get(String.valueOf(cookies.get("SSO_SESSION")));
		switch (path) {
		case "":
			send(x, 200, new JSONObject().put("org_id", org), null);
			return;
		case "sso/create_registration_session":
		case "sso/create_session":
			if (!client.equals(q.get("client_id"))) {
				send(x, 404, new JSONObject().put("error", "unknown client " + q.get("client_id")), null);
				return;
			}
			String id = newId();
			String device = cookies.containsKey("USHER_SSO_DEVICE") ? cookies.get("USHER_SSO_DEVICE") : newId();
			session = new JSONObject().put("id", id).put("device", device).put("code", newId())
					.put("type", String.valueOf(q.get("type"))).put("remembered", false).put("notified", 0);
			sessions.put(id, session);
			send(x, 200, new JSONObject().put("code", session.getString("code")).put("pnEnabled", false),
					"SSO_SESSION=" + id + "; Path=/\nUSHER_SSO_DEVICE=" + device + "; Path=/");
			return;
		case "sso/wait":
			if (session == null) {
				send(x, 401, new JSONObject().put("error", "no session"), null);
				return;
			}
			send(x, 200, new JSONObject().put("status", session.has("token") ? "success" : "waiting")
					.put("access_token", session.optString("token")).put("uid", session.optString("uid")), null);
			return;
		case "sso/scan":
			JSONObject scanned = null;
			for (JSONObject open : sessions.values())
				if (open.getString("code").equals(q.get("code")))
					scanned = open;
			String badge = badges.get(String.valueOf(q.get("access_token")));
			if (scanned == null || badge == null) {
				send(x, scanned == null ? 404 : INVALID_TOKEN, new JSONObject().put("error", scanned == null ? "no such code" : "invalid token"), null);
				return;
			}
			String token = newId();
			tokens.put(token, badge);
			scanned.put("token", token).put("uid", badge);
			send(x, 200, new JSONObject().put("status", "success").put("uid", badge), null);
			return;
		case "samlsso/send_notification":
			if (session == null || !client.equals(q.get("client_id"))) {
				send(x, 401, new JSONObject().put("error", "no session"), null);
				return;
			}
			session.put("notified", session.getInt("notified") + 1);
			send(x, 200, new JSONObject().put("sent", true).put("notifications", session.getInt("notified")), null);
			return;
		case "sso/remember_me":
		case "samlsso/forget_me":
			if (session == null || !client.equals(q.get("client_id"))) {
				send(x, 401, new JSONObject().put("error", "no session"), null);
				return;
			}
			session.put("remembered", "sso/remember_me".equals(path));
			send(x, 200, new JSONObject().put("remembered", session.getBoolean("remembered"))
					.put("device", session.getString("device")), null);
			return;
		case "logout":
			send(x, tokens.remove(bearer) != null ? 200 : INVALID_TOKEN, new JSONObject(), null);
			return;
		case "orguser":
			if (!org.equals(q.get("orgid")) || !bot.equals(bearer)) {
				send(x, 404, new JSONObject().put("error", "unknown organization"), null);
				return;
			}
			JSONArray added = new JSONArray();
			JSONArray in = body.trim().startsWith("[") ? new JSONArray(body) : new JSONArray().put(new JSONObject(body));
			for (int i = 0; i < in.length(); i++) {
				JSONObject user = in.getJSONObject(i);
				users.put(user.optString("email"), user);
				added.put(user);
			}
			send(x, 200, added, null);
			return;
		default:
			if (path.equals("org/" + org + "/badgeconfig") && bot.equals(bearer)) {
				send(x, 200, new JSONObject().put("org_id", org).put("badges", badges.size()), null);
			} else if (path.equals("badge/org/" + org)) {
				String at = String.valueOf(q.get("access_token"));
				String login = badges.containsKey(at) ? badges.get(at) : tokens.get(at);
				send(x, login == null ? INVALID_TOKEN : 200, new JSONObject().put("uid", login), null);
			} else if (path.equals("orguser/search/" + org)) {
				JSONArray found = new JSONArray();
				for (JSONObject user : users.values())
					if (user.toString().toLowerCase().contains(String.valueOf(q.get("keyword")).toLowerCase()))
						found.put(user);
				send(x, 200, found, null);
			} else {
				send(x, 404, new JSONObject().put("error", "not found: " + path), null);
			}
		}
	}

	private static String newId() {
		byte[] b = new byte[16];
		RANDOM.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte v : b)
			sb.append(String.format("%02x", v));
		return sb.toString();
	}

	private static String body(HttpExchange x) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = x.getRequestBody();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toString("UTF-8");
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		if (raw != null)
			for (String kv : raw.split("&"))
				if (!kv.isEmpty()) {
					int eq = kv.indexOf('=');
					m.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"),
							eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
				}
		return m;
	}

	private static Map<String, String> cookies(String header) {
		Map<String, String> m = new HashMap<String, String>();
		if (header != null)
			for (String c : header.split(";"))
				if (c.indexOf('=') > 0)
					m.put(c.substring(0, c.indexOf('=')).trim(), c.substring(c.indexOf('=') + 1).trim());
		return m;
	}

	/** The JSON answer, with the cookies (one per line) it sets. */
	private static void send(HttpExchange x, int status, Object json, String setCookies) throws IOException {
		System.out.println(x.getRequestMethod() + " " + x.getRequestURI() + " -> " + status + " " + json);
		byte[] b = json.toString().getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", "application/json");
		if (setCookies != null)
			for (String c : setCookies.split("\n"))
				x.getResponseHeaders().add("Set-Cookie", c);
		x.sendResponseHeaders(status, b.length);
		try (OutputStream os = x.getResponseBody()) {
			os.write(b);
		}
	}
}
