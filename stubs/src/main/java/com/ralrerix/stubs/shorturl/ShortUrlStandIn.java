/*
 * Stand-in for the outside short-URL service (tinyurl.com) that the web application's shortURL task
 * reads: api-create.php?url=<long URL> answers, as plain text, a short URL of this service for it
 * (the same one for the same URL), and a short URL's path redirects (301) to its long URL. The URLs
 * are kept in memory. The task reads only this service's host, so run it under that name: the
 * application's JVM is given a hosts file that points tinyurl.com at -bind (stubs/hosts). Start:
 * java ... com.ralrerix.stubs.shorturl.ShortUrlStandIn [-bind ADDRESS] [-port N] [-host NAME].
 */
package com.ralrerix.stubs.shorturl;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ShortUrlStandIn {

	private static final String ALPHABET = "abcdefghijkmnopqrstuvwxyz23456789";

	private static final SecureRandom RANDOM = new SecureRandom();

	/** The base of the short URLs, e.g. http://tinyurl.com:34970/. */
	private final String base;
	/** Short key to long URL, and back. */
	private final Map<String, String> urls = new ConcurrentHashMap<String, String>();
	private final Map<String, String> keys = new ConcurrentHashMap<String, String>();

	ShortUrlStandIn(String base) {
		this.base = base;
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> opts = new HashMap<String, String>();
		opts.put("-bind", "127.0.0.1");
		opts.put("-port", "34970");
		opts.put("-host", "tinyurl.com");
		for (int i = 0; i + 1 < args.length; i += 2)
			opts.put(args[i], args[i + 1]);
		ShortUrlStandIn s = new ShortUrlStandIn("http://" + opts.get("-host") + ":" + opts.get("-port") + "/");
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(opts.get("-bind")),
				Integer.parseInt(opts.get("-port"))), 0);
		http.createContext("/", s::handle);
		http.start();
		System.out.println("short-URL service stand-in listening on " + opts.get("-bind") + ":" + opts.get("-port"));
	}

	private void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath().replaceAll("^/+", "");
		if ("api-create.php".equals(path)) {
			String url = null;
			String query = x.getRequestURI().getRawQuery();
			for (String p : query == null ? new String[0] : query.split("&"))
				if (p.startsWith("url="))
					url = URLDecoder.decode(p.substring(4), "UTF-8");
			if (url == null || !url.matches("(?i)https?://.+")) {
				send(x, 400, "Error", null);
				return;
			}
			String key = keys.computeIfAbsent(url, u -> newKey());
			urls.put(key, url);
			send(x, 200, base + key, null);
			return;
		}
		String url = urls.get(path);
		if (url == null)
			send(x, 404, "No such short URL.", null);
		else
			send(x, 301, "", url);
	}

	private String newKey() {
		StringBuilder k = new StringBuilder();
		for (int i = 0; i < 8; i++)
			k.append(ALPHABET.charAt(RANDOM.nextInt(ALPHABET.length())));
		return k.toString();
	}

	private static void send(HttpExchange x, int status, String text, String location) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		if (location != null)
			x.getResponseHeaders().set("Location", location);
		x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(body);
		}
	}
}
