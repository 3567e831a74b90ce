/*
 * Stand-in for the outside sign-in services of the data sources behind OAuth (the token services
 * that DIOAuthTask calls at their fixed https addresses: login.salesforce.com, accounts.google.com,
 * www.googleapis.com, api.dropbox.com, all pointed at this machine by stubs/hosts). One service
 * answers all of them, over HTTPS with the key in stubs/oauth.p12 (PKCS12, password "stand-in", a
 * certificate for those names and localhost): the sign-in page (a path ending in /authorize or
 * /auth: the one user of the service signs in and is sent back to redirect_uri with a new code),
 * the token service (a path ending in /token: a code it gave, the client id and secret it knows
 * and the same redirect_uri give an access and a refresh token), the user of a token (/id/...,
 * .../userinfo, .../account/info) and the source's objects: the CSV files of a folder, listed at
 * a path ending in /files and each read at /files/NAME, for a token it gave. With -proxy-port it
 * also tunnels HTTP CONNECT requests to its own https port, for a JVM that reaches these names
 * through https.proxyHost/https.proxyPort instead of a hosts file.
 * Start: java ... com.ralrerix.stubs.oauth.OAuthStandIn [-bind ADDRESS] [-port N] [-keystore FILE]
 * [-files DIR] [-user ID=NAME] [-client ID=SECRET ...] [-proxy-port N]; the clients default to the
 * ids and secrets of the web application's sys_defaults.xml.
 */
package com.ralrerix.stubs.oauth;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OAuthStandIn implements AutoCloseable {

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final char[] KEYSTORE_PASSWORD = "stand-in".toCharArray();

	private final String userId;
	private final String userName;
	private final File files;
	/** The clients the service knows: id to secret. */
	private final Map<String, String> clients = new ConcurrentHashMap<String, String>();
	/** The codes given and not yet used: code to its client id and redirect_uri. */
	private final Map<String, String[]> codes = new ConcurrentHashMap<String, String[]>();
	/** The tokens given: token to its client id. */
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	private HttpsServer https;
	private ServerSocket proxy;

	public OAuthStandIn(String userId, String userName, File files, Map<String, String> clients) {
		this.userId = userId;
		this.userName = userName;
		this.files = files;
		this.clients.putAll(clients);
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> opts = new HashMap<String, String>();
		opts.put("-bind", "127.0.0.1");
		opts.put("-port", "443");
		opts.put("-keystore", "stubs/oauth.p12");
		opts.put("-files", "stubs/data-import");
		opts.put("-user", "5E42-owner=Data Owner");
		Map<String, String> clients = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			if ("-client".equals(args[i]))
				clients.put(args[i + 1].substring(0, args[i + 1].indexOf('=')), args[i + 1].substring(args[i + 1].indexOf('=') + 1));
			else
				opts.put(args[i], args[i + 1]);
		}
		if (clients.isEmpty()) {
			clients.put("stand-in-sf-client", "stand-in-sf-secret");
			clients.put("stand-in-gd-client", "stand-in-gd-secret");
			clients.put("stand-in-dropbox-client", "stand-in-dropbox-secret");
		}
		String user = opts.get("-user");
		OAuthStandIn s = new OAuthStandIn(user.substring(0, user.indexOf('=')), user.substring(user.indexOf('=') + 1), new File(opts.get("-files")), clients);
		InetAddress address = InetAddress.getByName(opts.get("-bind"));
		s.start(address, Integer.parseInt(opts.get("-port")), opts.get("-keystore"));
		if (opts.containsKey("-proxy-port"))
			s.startProxy(address, Integer.parseInt(opts.get("-proxy-port")));
		System.out.println("OAuth stand-in listening on " + opts.get("-bind") + ":" + s.port() + " (https)"
				+ (s.proxy == null ? "" : " and :" + s.proxyPort() + " (CONNECT)"));
	}

	/** Serves over HTTPS with the key and certificate of the keystore (port 0: any free port). */
	public void start(InetAddress address, int port, String keystore) throws Exception {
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

	/** Tunnels each CONNECT to the https port: the client's TLS then runs with this service. */
	public void startProxy(InetAddress address, int port) throws IOException {
		proxy = new ServerSocket(port, 50, address);
		Thread t = new Thread(() -> {
			while (!proxy.isClosed()) {
				try {
					Socket client = proxy.accept();
					new Thread(() -> tunnel(client, address)).start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "oauth-stand-in-proxy");
		t.setDaemon(true);
		t.start();
	}

	private void tunnel(Socket client, InetAddress address) {
		try (Socket c = client; Socket server = new Socket(address, port())) {
			InputStream in = c.getInputStream();
			// the request line and headers, up to the empty line
			for (int n = 0, b; n < 4 && (b = in.read()) >= 0;)
				n = b == '\r' || b == '\n' ? n + 1 : 0;
			c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			Thread back = new Thread(() -> copy(server, c));
			back.start();
			copy(c, server);
			back.join();
		} catch (Exception e) {
			// the tunnel ends with either side
		}
	}

	private static void copy(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// the other side closed
		}
	}

	public int port() {
		return https.getAddress().getPort();
	}

	public int proxyPort() {
		return proxy.getLocalPort();
	}

	@Override
	public void close() throws IOException {
		https.stop(0);
		if (proxy != null)
			proxy.close();
	}

	private void handle(HttpExchange x) throws IOException {
		try {
			answer(x);
		} catch (Exception e) {
			send(x, 500, new JSONObject().put("error", String.valueOf(e)).toString(), "application/json");
		}
	}

	private void answer(HttpExchange x) throws Exception {
		String path = x.getRequestURI().getPath();
		Map<String, String> q = form(x.getRequestURI().getRawQuery());
		if ("POST".equals(x.getRequestMethod()))
			q.putAll(form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String host = "https://" + x.getRequestHeaders().getFirst("Host").replaceAll(":443$", "");
		if (path.endsWith("/authorize") || path.endsWith("/auth")) {
			// the user signs in: back to the client's redirect_uri with a new code
			if (!clients.containsKey(q.getOrDefault("client_id", "")) || q.getOrDefault("redirect_uri", "").isEmpty()) {
				error(x, 400, "invalid_client", "Unknown client_id or no redirect_uri.");
				return;
			}
			String code = newToken();
			codes.put(code, new String[] { q.get("client_id"), q.get("redirect_uri") });
			String to = q.get("redirect_uri") + (q.get("redirect_uri").contains("?") ? "&" : "?") + "code=" + code
					+ (q.containsKey("state") ? "&state=" + URLEncoder.encode(q.get("state"), "UTF-8") : "");
			x.getResponseHeaders().set("Location", to);
			send(x, 302, "", "text/plain");
		} else if (path.endsWith("/token")) {
			token(x, q, host);
		} else if (path.startsWith("/id/") || path.endsWith("/userinfo") || path.endsWith("/account/info")) {
			if (bearer(x) != null)
				send(x, 200, new JSONObject().put("id", userId).put("name", userName).put("locale", "en_US")
						.put("email", userId + "@oauth.example").toString(), "application/json");
		} else if (path.endsWith("/files")) {
			if (bearer(x) == null)
				return;
			JSONArray list = new JSONArray();
			String[] names = files.list((d, n) -> n.endsWith(".csv"));
			Arrays.sort(names);
			for (String n : names)
				list.put(new JSONObject().put("name", n.replaceAll("\\.csv$", "")).put("address", host + path + "/" + n)
						.put("mimetype", "text/csv").put("description", "The file " + n + " of " + userName));
			send(x, 200, new JSONObject().put("files", list).toString(), "application/json");
		} else if (path.contains("/files/")) {
			if (bearer(x) == null)
				return;
			File f = new File(files, path.substring(path.lastIndexOf('/') + 1));
			if (f.isFile())
				send(x, 200, new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), "text/csv");
			else
				error(x, 404, "not_found", "No object " + f.getName() + ".");
		} else {
			error(x, 404, "not_found", "Nothing at " + path + ".");
		}
	}

	/** The token service: a code it gave (grant_type authorization_code) for an access and a refresh token. */
	private void token(HttpExchange x, Map<String, String> q, String host) throws IOException {
		String client = q.getOrDefault("client_id", "");
		if (!clients.containsKey(client) || !clients.get(client).equals(q.get("client_secret"))) {
			error(x, 401, "invalid_client", "The client id or secret is wrong.");
			return;
		}
		String[] given = codes.remove(q.getOrDefault("code", ""));
		if (!"authorization_code".equals(q.get("grant_type")) || given == null || !given[0].equals(client)
				|| !given[1].equals(q.get("redirect_uri"))) {
			error(x, 400, "invalid_grant", "The code is unknown, used, or given to another client or redirect_uri.");
			return;
		}
		String refresh = newToken();
		String access = newToken();
		tokens.put(access, client);
		send(x, 200, new JSONObject().put("access_token", access).put("refresh_token", refresh).put("token_type", "Bearer")
				.put("instance_url", host).put("id", host + "/id/" + userId).put("issued_at", String.valueOf(System.currentTimeMillis()))
				.toString(), "application/json");
	}

	/** The access token of the Authorization header, when the service gave it; else the refusal is sent and null answered. */
	private String bearer(HttpExchange x) throws IOException {
		String auth = x.getRequestHeaders().getFirst("Authorization");
		String token = auth == null ? "" : auth.replaceFirst("^(?i)(Bearer|OAuth) ", "");
		if (tokens.containsKey(token))
			return token;
		error(x, 401, "invalid_token", "The access token is unknown.");
		return null;
	}

	private static String newToken() {
		byte[] raw = new byte[16];
		RANDOM.nextBytes(raw);
		StringBuilder s = new StringBuilder();
		for (byte b : raw)
			s.append(String.format("%02x", b));
		return s.toString();
	}

	private static Map<String, String> form(String s) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		if (s != null)
			for (String pair : s.split("&"))
				if (pair.indexOf('=') > 0)
					m.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8"), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
		return m;
	}

	private static void error(HttpExchange x, int status, String error, String description) throws IOException {
		send(x, status, new JSONObject().put("error", error).put("error_description", description).toString(), "application/json");
	}

	private static void send(HttpExchange x, int status, String body, String type) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(b);
		}
	}
}
