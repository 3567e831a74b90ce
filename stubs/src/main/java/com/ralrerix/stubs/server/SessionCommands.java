/*
 * Stand-in for the BI server's session commands beyond login and logout: the password change
 * (cpwd), the projects a user may log in to (gups: the project access SecurityCommands keeps; a
 * disabled user is refused, as by the login and cua), a
 * project's registered locales (gprjlcl), the sign-in service account of a user (cua: the user
 * registered with the sign-in service that the server settings name, its HTTP answer handed
 * back), the user a sign-in service badge token names (a login with authentication mode 256 and
 * an otoken) and the server's settings (get_svrdef_settings,
 * the "s" entries of the server definition object, type 36, in the store, as the server
 * definition's settings: svrd/ss).
 */
package com.ralrerix.stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class SessionCommands implements Commands.Area {

	static final int TYPE_SERVER_DEFINITION = 36;
	/** The authentication mode of a sign-in service token (the otoken of a login). */
	static final String TOKEN_MODE = "256";
	/** The server settings that name the sign-in service: its URL, organization and bot token. */
	private static final int USHER_URL = 148, USHER_ORG = 149, USHER_BOT_TOKEN = 151;

	public Commands.Reply run(Commands commands, Commands.Session s, Element c) throws Exception {
		switch (c.getTagName()) {
		case "cpwd":
			if (s == null)
				return Commands.noSession();
			if (!s.user.password.equals(c.getAttribute("pwd")))
				return Commands.Reply.error(Commands.ERR_LOGIN, "Login failure: the old password is wrong.");
			s.user.password = c.getAttribute("npwd");
			return Commands.Reply.ok();
		case "gups":
			Store.Obj user = s != null ? s.user : commands.store.user(c.getAttribute("ln"));
			if (user == null || (s == null && !user.password.equals(c.getAttribute("pwd"))))
				return Commands.Reply.error(Commands.ERR_LOGIN, "Login failure: the login or the password is wrong.");
			Commands.Reply refused = Commands.disabled(user);
			if (refused != null)
				return refused;
			return Commands.Reply.ok(ObjectXml.projects(SecurityCommands.projectsOf(commands.store, user)));
		case "cua":
			return usherAccount(commands.store, c);
		case "gprjlcl":
			return locales(commands.store, c.getAttribute("pgd"));
		case "get_svrdef_settings":
			return settings(commands.store);
		default:
			return null;
		}
	}

	/** The locales the project's definition registers (reg_md, reg_dt, reg_msg, locale); none when it has none. */
	private static Commands.Reply locales(Store store, String project) throws Exception {
		Store.Obj p = store.get(project);
		if (p == null || p.type != Store.TYPE_PROJECT)
			return Commands.notFound(project);
		StringBuilder r = new StringBuilder("<prjlcl pgd=\"").append(p.id).append("\">");
		if (p.definition != null)
			for (String tag : new String[] { "reg_md", "reg_dt", "reg_msg", "locale" })
				copy(ObjectXml.parse(p.definition).getElementsByTagName(tag), r);
		return Commands.Reply.ok(r.append("</prjlcl>").toString());
	}

	/**
	 * cua: a login (ln, pwd) that registers the user's e-mail address with the sign-in service: the
	 * service's answer to the registration (orguser, with the server's bot token) as its HTTP
	 * header and body.
	 */
	private static Commands.Reply usherAccount(Store store, Element c) throws Exception {
		Store.Obj user = store.user(c.getAttribute("ln"));
		if (user == null || !user.password.equals(c.getAttribute("pwd")))
			return Commands.Reply.error(Commands.ERR_LOGIN, "Login failure: the login or the password is wrong.");
		Commands.Reply refused = Commands.disabled(user);
		if (refused != null)
			return refused;
		String name = user.name == null ? "" : user.name.trim();
		JSONObject account = new JSONObject().put("email", c.getAttribute("email")).put("username", user.login)
				.put("first_name", name.contains(" ") ? name.substring(0, name.lastIndexOf(' ')) : name)
				.put("last_name", name.contains(" ") ? name.substring(name.lastIndexOf(' ') + 1) : "").put("photo", "").put("title", "");
		Map<Integer, String> settings = settingValues(store);
		String[] answer = http("POST", settings.get(USHER_URL) + "/orguser?orgid=" + URLEncoder.encode(settings.get(USHER_ORG), "UTF-8")
				+ "&auto_send_email=1", settings.get(USHER_BOT_TOKEN), new JSONArray().put(account).toString());
		return Commands.Reply.ok("<cua><header>" + ObjectXml.esc(answer[0]) + "</header><body>" + ObjectXml.esc(answer[1]) + "</body></cua>");
	}

	/** The user of the login's otoken, as the sign-in service named by the server settings vouches for it; null if it doesn't. */
	static Store.Obj badgeUser(Store store, Element login) throws Exception {
		Element token = Commands.firstChild(login, "otoken");
		if (token == null || token.getAttribute("otoken").isEmpty())
			return null;
		Map<Integer, String> settings = settingValues(store);
		String[] answer = http("GET", settings.get(USHER_URL) + "/badge/org/" + URLEncoder.encode(settings.get(USHER_ORG), "UTF-8")
				+ "?access_token=" + URLEncoder.encode(token.getAttribute("otoken"), "UTF-8"), null, null);
		return answer[0].split(" ")[1].equals("200") ? store.user(new JSONObject(answer[1]).optString("uid")) : null;
	}

	/** The HTTP answer to the request: its header (the status line first, then a line per field) and its body. */
	private static String[] http(String method, String url, String bearer, String body) throws Exception {
		HttpURLConnection h = (HttpURLConnection) new URL(url).openConnection();
		h.setRequestMethod(method);
		if (bearer != null)
			h.setRequestProperty("Authorization", "Bearer " + bearer);
		if (body != null) {
			h.setDoOutput(true);
			h.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = h.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		InputStream in = h.getResponseCode() < 400 ? h.getInputStream() : h.getErrorStream();
		ByteArrayOutputStream read = new ByteArrayOutputStream();
		if (in != null)
			try (InputStream i = in) {
				i.transferTo(read);
			}
		StringBuilder header = new StringBuilder(h.getHeaderField(0) == null ? "HTTP/1.1 " + h.getResponseCode() : h.getHeaderField(0));
		for (Map.Entry<String, List<String>> e : h.getHeaderFields().entrySet())
			if (e.getKey() != null)
				header.append('\n').append(e.getKey()).append(": ").append(String.join(", ", e.getValue()));
		return new String[] { header.toString(), read.toString("UTF-8") };
	}

	/** The server definition's settings by index. */
	private static Map<Integer, String> settingValues(Store store) throws Exception {
		Map<Integer, String> m = new HashMap<Integer, String>();
		NodeList l = ObjectXml.parse(settings(store).strings.get(0)).getElementsByTagName("s");
		for (int i = 0; i < l.getLength(); i++)
			m.put(Integer.valueOf(((Element) l.item(i)).getAttribute("ix")), ((Element) l.item(i)).getAttribute("v"));
		return m;
	}

	/** The settings held by the server definition in the store, in the server definition's form. */
	private static Commands.Reply settings(Store store) throws Exception {
		StringBuilder r = new StringBuilder("<svrd><ss>");
		for (Store.Obj o : store.all(""))
			if (o.type == TYPE_SERVER_DEFINITION && o.definition != null)
				copy(ObjectXml.parse(o.definition).getElementsByTagName("s"), r);
		return Commands.Reply.ok(r.append("</ss></svrd>").toString());
	}

	private static void copy(NodeList l, StringBuilder to) throws Exception {
		for (int i = 0; i < l.getLength(); i++)
			to.append(ObjectXml.serialize(l.item(i)));
	}
}
