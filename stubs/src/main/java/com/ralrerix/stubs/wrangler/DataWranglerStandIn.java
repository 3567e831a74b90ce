/*
 * Stand-in for the outside data wrangling server that the BI server runs on its host and that the
 * web application's dataWranglerServer task speaks HTTP to (DataWranglerServerTask; the BI
 * server answers its port to gorc). Projects are kept in memory, each a table made from the data it
 * is sent: command/core/get-version (the server's version), command/core/create-project-from-upload
 * (the data, CSV with its header first: the request's body or its "data" parameter; "separator",
 * "project-name"), command/core/get-models (a project's columns), command/core/get-rows (its rows
 * from "start", "limit" of them), command/core/apply-operations ("operations", a JSON list of
 * core/column-rename, core/column-removal and core/text-transform with value.toUppercase(),
 * value.toLowercase() or value.trim()) and command/core/export-rows (the rows as CSV). Answers JSON.
 * Start: java ... com.ralrerix.stubs.wrangler.DataWranglerStandIn [-bind ADDRESS] [-port N].
 */
package com.ralrerix.stubs.wrangler;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DataWranglerStandIn {

	static final String VERSION = "3.7";

	/** The projects by id: the column names first, then the rows. */
	private final Map<Long, List<List<String>>> projects = new ConcurrentHashMap<Long, List<List<String>>>();
	private final Map<Long, String> names = new ConcurrentHashMap<Long, String>();
	private final AtomicLong lastProject = new AtomicLong(1000);
	private HttpServer http;

	public static void main(String[] args) throws Exception {
		Map<String, String> opts = new HashMap<String, String>();
		opts.put("-bind", "127.0.0.1");
		opts.put("-port", "34971");
		for (int i = 0; i + 1 < args.length; i += 2)
			opts.put(args[i], args[i + 1]);
		new DataWranglerStandIn().start(InetAddress.getByName(opts.get("-bind")), Integer.parseInt(opts.get("-port")));
		System.out.println("data wrangling stand-in listening on " + opts.get("-bind") + ":" + opts.get("-port"));
	}

	/** Starts on the address and port (0: any free port); answers the port. */
	public int start(InetAddress address, int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(address, port), 0);
		http.createContext("/command/core/", this::handle);
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange x) throws IOException {
		try {
			String command = x.getRequestURI().getPath().substring("/command/core/".length());
			String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> q = params(x.getRequestURI().getRawQuery());
			String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("application/x-www-form-urlencoded"))
				q.putAll(params(body));
			if ("get-version".equals(command)) {
				send(x, 200, new JSONObject().put("version", VERSION).put("revision", "stand-in").put("full_version", VERSION + " [stand-in]")
						.put("full_name", "Data wrangling stand-in " + VERSION));
				return;
			}
			if ("create-project-from-upload".equals(command)) {
				String data = q.containsKey("data") ? q.get("data") : body;
				String separator = q.getOrDefault("separator", ",");
				List<List<String>> table = new ArrayList<List<String>>();
				for (String line : data.split("\r?\n"))
					if (!line.isEmpty())
						table.add(new ArrayList<String>(java.util.Arrays.asList(line.split(java.util.regex.Pattern.quote(separator), -1))));
				if (table.isEmpty())
					throw new IllegalArgumentException("No data was uploaded.");
				for (List<String> row : table)
					if (row.size() != table.get(0).size())
						throw new IllegalArgumentException("A row has " + row.size() + " cells, the header " + table.get(0).size() + ".");
				long id = lastProject.incrementAndGet();
				projects.put(id, table);
				names.put(id, q.getOrDefault("project-name", "Project " + id));
				send(x, 200, new JSONObject().put("code", "ok").put("project", id).put("rowCount", table.size() - 1));
				return;
			}
			List<List<String>> table = projects.get(Long.valueOf(q.getOrDefault("project", "0")));
			if (table == null) {
				send(x, 404, new JSONObject().put("code", "error").put("message", "No project " + q.get("project") + "."));
				return;
			}
			switch (command) {
			case "get-models": {
				JSONArray columns = new JSONArray();
				for (int i = 0; i < table.get(0).size(); i++)
					columns.put(new JSONObject().put("cellIndex", i).put("name", table.get(0).get(i)));
				send(x, 200, new JSONObject().put("projectName", names.get(Long.valueOf(q.get("project"))))
						.put("columnModel", new JSONObject().put("columns", columns)));
				return;
			}
			case "get-rows": {
				int start = Integer.parseInt(q.getOrDefault("start", "0"));
				int limit = Integer.parseInt(q.getOrDefault("limit", String.valueOf(table.size())));
				JSONArray rows = new JSONArray();
				for (int i = start; i < Math.min(table.size() - 1, start + limit); i++) {
					JSONArray cells = new JSONArray();
					for (String v : table.get(i + 1))
						cells.put(new JSONObject().put("v", v));
					rows.put(new JSONObject().put("i", i).put("cells", cells));
				}
				send(x, 200, new JSONObject().put("start", start).put("limit", limit).put("total", table.size() - 1).put("rows", rows));
				return;
			}
			case "apply-operations": {
				JSONArray ops = new JSONArray(q.containsKey("operations") ? q.get("operations") : body);
				// applied to a copy, kept once every operation is: a refused one leaves the rows as they were
				List<List<String>> copy = new ArrayList<List<String>>();
				for (List<String> row : table)
					copy.add(new ArrayList<String>(row));
				for (int i = 0; i < ops.length(); i++)
					apply(copy, ops.getJSONObject(i));
				projects.put(Long.valueOf(q.get("project")), copy);
				send(x, 200, new JSONObject().put("code", "ok").put("applied", ops.length()));
				return;
			}
			case "export-rows": {
				StringBuilder csv = new StringBuilder();
				for (List<String> row : table)
					csv.append(String.join(",", row)).append('\n');
				byte[] b = csv.toString().getBytes(StandardCharsets.UTF_8);
				x.getResponseHeaders().set("Content-Type", "text/csv; charset=UTF-8");
				x.sendResponseHeaders(200, b.length);
				try (OutputStream out = x.getResponseBody()) {
					out.write(b);
				}
				return;
			}
			default:
				send(x, 404, new JSONObject().put("code", "error").put("message", "Unknown command " + command + "."));
			}
		} catch (Exception e) {
			send(x, 500, new JSONObject().put("code", "error").put("message", String.valueOf(e.getMessage())));
		}
	}

	/** One operation on the table (the column named must be there). */
	private static void apply(List<List<String>> table, JSONObject op) {
		String kind = op.getString("op");
		int column = table.get(0).indexOf(op.optString("core/column-rename".equals(kind) ? "oldColumnName" : "columnName"));
		if (column < 0)
			throw new IllegalArgumentException("No column " + op.optString("columnName", op.optString("oldColumnName")) + ".");
		switch (kind) {
		case "core/column-rename":
			table.get(0).set(column, op.getString("newColumnName"));
			return;
		case "core/column-removal":
			for (List<String> row : table)
				row.remove(column);
			return;
		case "core/text-transform":
			String expression = op.getString("expression").replaceFirst("^grel:", "");
			// an expression not known is refused, whether the table has rows or none
			if (!java.util.Arrays.asList("value.toUppercase()", "value.toLowercase()", "value.trim()").contains(expression))
				throw new IllegalArgumentException("The expression " + expression + " is not known.");
			for (List<String> row : table.subList(1, table.size())) {
				String v = row.get(column);
				row.set(column, "value.toUppercase()".equals(expression) ? v.toUpperCase(Locale.ROOT)
						: "value.toLowercase()".equals(expression) ? v.toLowerCase(Locale.ROOT) : v.trim());
			}
			return;
		default:
			throw new IllegalArgumentException("Unknown operation " + kind + ".");
		}
	}

	private static Map<String, String> params(String raw) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		for (String p : raw == null ? new String[0] : raw.split("&"))
			if (p.indexOf('=') > 0)
				q.put(URLDecoder.decode(p.substring(0, p.indexOf('=')), "UTF-8"), URLDecoder.decode(p.substring(p.indexOf('=') + 1), "UTF-8"));
		return q;
	}

	private static void send(HttpExchange x, int status, JSONObject body) throws IOException {
		byte[] b = body.toString().getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		x.sendResponseHeaders(status, b.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(b);
		}
	}
}
