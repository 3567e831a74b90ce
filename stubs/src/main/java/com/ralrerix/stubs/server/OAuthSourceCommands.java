/*
 * Stand-in for the BI server's data sources behind OAuth (Commands.Area). An OAuth source is a DB
 * role (type 29) of the store whose definition holds <oasrc auth="..." files="..."/>: the address
 * of the provider's sign-in page and of the list of its objects (both at the provider, the OAuth
 * stand-in). gsrcinf of such a source (oasrc dbrid, its account said, the user's name in sinf and
 * the tokens in stkn elements) answers, by fg: 1 the address the user signs in at, built from the
 * client_id, redirect_uri and scope sent; 2 keeps the tokens sent as the account said of the source
 * and answers it; any other the account and the objects the provider lists for it (fl n address
 * des mimetype, as importSourceObject and the data import take them). idc with an oasrc imports its
 * object (fl address) into a cube (rid, a new one when the store holds none): a data import instance
 * of the cube (or of the data import report) gets a new table whose data DataImportCommands reads
 * from the provider (open), and the answer is that table in the new message. The accounts are kept
 * while the stand-in runs, by source and account.
 */
package com.ralrerix.stubs.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class OAuthSourceCommands implements Commands.Area {

	/** The data import report (the blank instance a new cube starts from). */
	private static final String DATA_IMPORT_REPORT = "4B43EC5548911FC01AF5D3ACE3F16256";

	/** The accounts kept (gsrcinf fg 2), by source and account id: their user's name, locale and access token. */
	private static final Map<String, String[]> ACCOUNTS = new ConcurrentHashMap<String, String[]>();

	@Override
	public Commands.Reply run(Commands commands, Commands.Session s, Element c) throws Exception {
		Element oasrc = Commands.firstChild(c, "oasrc");
		if (!("gsrcinf".equals(c.getTagName()) || "idc".equals(c.getTagName())) || oasrc == null || !oasrc.hasAttribute("dbrid"))
			return null;
		if (s == null)
			return Commands.noSession();
		Element source;
		try {
			source = source(commands.store, oasrc.getAttribute("dbrid"));
		} catch (SQLException e) {
			return Commands.Reply.error(Commands.ERR_GENERAL, e.getMessage());
		}
		Map<String, String> tokens = tokens(oasrc);
		String[] account = account(oasrc, tokens);
		if ("idc".equals(c.getTagName())) {
			if (account != null)
				ACCOUNTS.put(key(oasrc), account);
			return importObject(commands, c, oasrc);
		}
		String head = "<oasrc dbrid=\"" + ObjectXml.esc(oasrc.getAttribute("dbrid")) + "\"";
		switch (c.getAttribute("fg")) {
		case "1": {
			if (!tokens.containsKey("client_id"))
				return Commands.Reply.error(Commands.ERR_GENERAL, "No client_id for the OAuth source '" + oasrc.getAttribute("dbrid") + "'.");
			String url = source.getAttribute("auth") + "?response_type=code&client_id=" + URLEncoder.encode(tokens.get("client_id"), "UTF-8")
					+ "&redirect_uri=" + URLEncoder.encode(tokens.getOrDefault("redirect_uri", ""), "UTF-8")
					+ (tokens.containsKey("scope") ? "&scope=" + URLEncoder.encode(tokens.get("scope"), "UTF-8") : "");
			return Commands.Reply.ok(head + " url=\"" + ObjectXml.esc(url) + "\"/>");
		}
		case "2":
			if (account == null)
				return Commands.Reply.error(Commands.ERR_GENERAL, "No access token (SESSION_ID) for the OAuth source.");
			ACCOUNTS.put(key(oasrc), account);
			return Commands.Reply.ok(head + ">" + sinf(oasrc, account) + "</oasrc>");
		default: {
			if (account == null)
				account = ACCOUNTS.get(key(oasrc));
			if (account == null)
				return Commands.Reply.error(Commands.ERR_GENERAL, "No account '" + oasrc.getAttribute("said") + "' of the OAuth source is signed in.");
			JSONArray files;
			try (InputStream in = get(source.getAttribute("files"), account[2])) {
				files = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("files");
			} catch (IllegalArgumentException e) {
				return Commands.Reply.error(Commands.ERR_GENERAL, e.getMessage());
			}
			StringBuilder r = new StringBuilder(head).append(">").append(sinf(oasrc, account)).append("<fls>");
			for (int i = 0; i < files.length(); i++) {
				JSONObject f = files.getJSONObject(i);
				r.append("<fl n=\"").append(ObjectXml.esc(f.getString("name"))).append("\" address=\"").append(ObjectXml.esc(f.getString("address")))
						.append("\" des=\"").append(ObjectXml.esc(f.optString("description"))).append("\" mimetype=\"")
						.append(ObjectXml.esc(f.optString("mimetype"))).append("\"/>");
			}
			return Commands.Reply.ok(r.append("</fls></oasrc>").toString());
		}
		}
	}

	/**
	 * idc: the object fl of the source imported into the cube rid: rr of the cube (of the data import
	 * report for a new cube), then rrex adding its table, named after the object, its data read
	 * from the provider; the answer names the cube and the table, in the new message.
	 */
	private static Commands.Reply importObject(Commands commands, Element c, Element oasrc) throws Exception {
		Element fl = Commands.firstChild(oasrc, "fl");
		if (fl == null || fl.getAttribute("address").isEmpty())
			return Commands.Reply.error(Commands.ERR_GENERAL, "The import names no object of the OAuth source.");
		String cube = c.getAttribute("rid");
		Store.Obj held = commands.store.get(cube);
		boolean isNew = held == null || held.definition == null || ObjectXml.parse(held.definition).getElementsByTagName("emma").getLength() == 0;
		if (cube.isEmpty())
			cube = Store.newId();
		String sid = ObjectXml.esc(c.getAttribute("sid"));
		Commands.Reply r = commands.run("<st><sst><st><cmd><rr sid=\"" + sid + "\"><rid>" + (isNew ? DATA_IMPORT_REPORT : ObjectXml.esc(cube))
				+ "</rid></rr></cmd></st></sst></st>");
		if (r.code < 0 || r.messageId == null)
			return r;
		String dbrid = ((Element) ObjectXml.parse(commands.store.get(DATA_IMPORT_REPORT).definition).getElementsByTagName("emma").item(0)).getAttribute("dbrid");
		String tbid = Store.newId();
		String name = fl.getAttribute("n").isEmpty() ? fl.getAttribute("address").replaceAll(".*/", "").replaceAll("\\.[^.]*$", "") : fl.getAttribute("n");
		r = commands.run("<st><sst><st><cmd><rrex sid=\"" + sid + "\" mid=\"" + Frame.idString(r.messageId, 0) + "\"><report_manipulations>"
				+ "<report_manipulation><report_manipulation_method>115</report_manipulation_method><stb did=\"" + tbid + "\"/>"
				+ (isNew ? "<target_info rid=\"" + ObjectXml.esc(cube) + "\" dbrid=\"" + dbrid + "\"/>" : "") + "</report_manipulation>"
				+ "<report_manipulation><report_manipulation_method>116</report_manipulation_method><stb did=\"" + tbid + "\" n=\""
				+ ObjectXml.esc(name) + "\"/></report_manipulation>"
				+ "<report_manipulation><report_manipulation_method>118</report_manipulation_method><idc tbid=\"" + tbid + "\">"
				+ ObjectXml.serialize(oasrc) + "</idc></report_manipulation></report_manipulations></rrex></cmd></st></sst></st>");
		if (r.code < 0 || r.messageId == null)
			return r;
		Commands.Reply done = Commands.Reply.ok("<idc rid=\"" + ObjectXml.esc(cube) + "\"><tb did=\"" + tbid + "\" n=\"" + ObjectXml.esc(name) + "\"/></idc>");
		done.messageId = r.messageId;
		return done;
	}

	/**
	 * The object at the address of the source (oasrc), read from the provider with the access token
	 * sent in the oasrc or kept for its account (DataImportCommands reads its rows).
	 */
	static BufferedReader open(Store store, Element oasrc, String address) throws Exception {
		Element source = source(store, oasrc.getAttribute("dbrid"));
		String[] account = account(oasrc, tokens(oasrc));
		if (account == null)
			account = ACCOUNTS.get(key(oasrc));
		if (account == null)
			throw new IllegalArgumentException("No account '" + oasrc.getAttribute("said") + "' of the OAuth source is signed in.");
		if (!address.startsWith(source.getAttribute("files") + "/"))
			throw new IllegalArgumentException("'" + address + "' is no object of the OAuth source.");
		return new BufferedReader(new InputStreamReader(get(address, account[2]), StandardCharsets.UTF_8));
	}

	/** The OAuth source the DB role is (its oasrc definition). */
	private static Element source(Store store, String dbrid) throws Exception {
		Store.Obj role = store.get(dbrid);
		if (role == null || role.type != 29)
			throw new SQLException("No DB instance with the id '" + dbrid + "'.");
		return Warehouse.body(role, "oasrc");
	}

	/** A GET of the provider with the access token; a refusal is the provider's answer. */
	private static InputStream get(String address, String accessToken) throws IOException {
		HttpURLConnection http = (HttpURLConnection) new URL(address).openConnection();
		http.setRequestProperty("Authorization", "Bearer " + accessToken);
		if (http.getResponseCode() != 200)
			throw new IllegalArgumentException("The OAuth source refused " + address + ": "
					+ new String(http.getErrorStream().readAllBytes(), StandardCharsets.UTF_8));
		return http.getInputStream();
	}

	/** The stkn elements under the oasrc: name to value. */
	private static Map<String, String> tokens(Element oasrc) {
		Map<String, String> m = new HashMap<String, String>();
		NodeList l = oasrc.getElementsByTagName("stkn");
		for (int i = 0; i < l.getLength(); i++)
			m.put(((Element) l.item(i)).getAttribute("n"), ((Element) l.item(i)).getAttribute("v"));
		return m;
	}

	/** The account the oasrc sends (its user's name, locale and access token), null without an access token. */
	private static String[] account(Element oasrc, Map<String, String> tokens) {
		Element sinf = Commands.firstChild(oasrc, "sinf");
		return tokens.containsKey("SESSION_ID") ? new String[] { sinf == null ? "" : sinf.getAttribute("un"),
				sinf == null ? "" : sinf.getAttribute("lcldn"), tokens.get("SESSION_ID") } : null;
	}

	private static String key(Element oasrc) {
		return oasrc.getAttribute("dbrid").toUpperCase(Locale.ROOT) + "\n" + oasrc.getAttribute("said");
	}

	private static String sinf(Element oasrc, String[] account) {
		return "<sinf said=\"" + ObjectXml.esc(oasrc.getAttribute("said")) + "\" un=\"" + ObjectXml.esc(account[0]) + "\" lcldn=\""
				+ ObjectXml.esc(account[1]) + "\"/>";
	}
}
