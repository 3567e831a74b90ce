/*
 * Stand-in for the BI server's session commands beyond login and logout: the password change
 * (cpwd), the projects a user may log in to (gups: every project, users belong to none), a
 * project's registered locales (gprjlcl) and the server's settings (get_svrdef_settings,
 * the "s" entries of the server definition object, type 36, in the store, as the server
 * definition's settings: svrd/ss).
 */
package com.ralrerix.stubs.server;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class SessionCommands implements Commands.Area {

	static final int TYPE_SERVER_DEFINITION = 36;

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
			return Commands.Reply.ok(ObjectXml.projects(commands.store.projects()));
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
