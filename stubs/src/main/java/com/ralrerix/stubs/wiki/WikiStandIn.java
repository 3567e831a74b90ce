/*
 * Stand-in for the outside encyclopedia site that the web application's wikiScrapper task reads
 * (WikiScrapperTask): its pages, the HTML files of a folder (stubs/wiki, the file name is the page
 * title with "_" for blanks) served at /wiki/<title>, and its API at /w/api.php: action=opensearch
 * (the titles that start with "search") and action=query&list=search (the pages whose title or
 * text holds "srsearch"), answered as JSON in the site's form. Start: java ...
 * com.ralrerix.stubs.wiki.WikiStandIn [-bind ADDRESS] [-port N] [-pages FOLDER].
 */
package com.ralrerix.stubs.wiki;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WikiStandIn {

	private final File pages;
	private HttpServer http;

	public WikiStandIn(File pages) {
		this.pages = pages;
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> opts = new HashMap<String, String>();
		opts.put("-bind", "127.0.0.1");
		opts.put("-port", "34963");
		opts.put("-pages", "stubs/wiki");
		for (int i = 0; i + 1 < args.length; i += 2)
			opts.put(args[i], args[i + 1]);
		new WikiStandIn(new File(opts.get("-pages"))).start(InetAddress.getByName(opts.get("-bind")), Integer.parseInt(opts.get("-port")));
		System.out.println("page site stand-in listening on " + opts.get("-bind") + ":" + opts.get("-port"));
	}

	/** Starts on the address and port (0: any free port); answers the port. */
	public int start(InetAddress address, int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(address, port), 0);
		http.createContext("/", this::handle);
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath();
			if (path.startsWith("/wiki/")) {
				File page = new File(pages, URLDecoder.decode(path.substring(6), "UTF-8") + ".html");
				if (!page.isFile() || !page.getParentFile().equals(pages))
					send(x, 404, "text/html", "<html><body><p>No page " + path.substring(6) + "</p></body></html>");
				else
					send(x, 200, "text/html", new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8));
				return;
			}
			Map<String, String> q = query(x.getRequestURI().getRawQuery());
			if ("/w/api.php".equals(path) && "opensearch".equals(q.get("action"))) {
				String key = String.valueOf(q.get("search"));
				JSONArray titles = new JSONArray();
				JSONArray links = new JSONArray();
				for (String title : titles())
					if (title.toLowerCase(Locale.ROOT).startsWith(key.toLowerCase(Locale.ROOT))) {
						titles.put(title);
						links.put("/wiki/" + title.replace(' ', '_'));
					}
				send(x, 200, "application/json", new JSONArray().put(key).put(titles).put(new JSONArray()).put(links).toString());
			} else if ("/w/api.php".equals(path) && "search".equals(q.get("list"))) {
				String key = String.valueOf(q.get("srsearch")).toLowerCase(Locale.ROOT);
				JSONArray found = new JSONArray();
				for (String title : titles()) {
					String text = new String(Files.readAllBytes(new File(pages, title.replace(' ', '_') + ".html").toPath()), StandardCharsets.UTF_8);
					if (title.toLowerCase(Locale.ROOT).contains(key) || text.toLowerCase(Locale.ROOT).contains(key))
						found.put(new JSONObject().put("ns", 0).put("title", title));
				}
				send(x, 200, "application/json", new JSONObject().put("query", new JSONObject().put("search", found)).toString());
			} else {
				send(x, 404, "application/json", new JSONObject().put("error", "unknown request " + x.getRequestURI()).toString());
			}
		} catch (Exception e) {
			send(x, 500, "application/json", new JSONObject().put("error", String.valueOf(e)).toString());
		}
	}

	/** The pages' titles: the folder's HTML files, "_" read as a blank. */
	private java.util.List<String> titles() {
		java.util.List<String> titles = new java.util.ArrayList<String>();
		File[] files = pages.listFiles((d, n) -> n.endsWith(".html"));
		for (File f : files == null ? new File[0] : files)
			titles.add(f.getName().substring(0, f.getName().length() - 5).replace('_', ' '));
		java.util.Collections.sort(titles);
		return titles;
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		for (String p : raw == null ? new String[0] : raw.split("&"))
			if (p.indexOf('=') > 0)
				q.put(URLDecoder.decode(p.substring(0, p.indexOf('=')), "UTF-8"), URLDecoder.decode(p.substring(p.indexOf('=') + 1), "UTF-8"));
		return q;
	}

	private static void send(HttpExchange x, int status, String type, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		x.sendResponseHeaders(status, b.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(b);
		}
	}
}
