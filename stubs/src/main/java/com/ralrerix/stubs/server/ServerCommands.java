/*
 * Stand-in for the BI server's own properties, which the web application's server administration
 * asks for without a session: gsprs answers the server's version (vr) and the version of the
 * objects it keeps (ocv), this stand-in's version; and gui, the session's user (its id, login and
 * full name), which the recipient-list tasks look the user up by. The items of the links other than
 * the security-role link (such as the one that keeps each user's web preferences) are
 * BrowseCommands'.
 */
package com.ralrerix.stubs.server;

import org.w3c.dom.Element;

final class ServerCommands implements Commands.Area {

	public Commands.Reply run(Commands commands, Commands.Session s, Element c) throws Exception {
		switch (c.getTagName()) {
		case "gsprs":
			return Commands.Reply.ok("<sprs vr=\"" + StandInServer.VERSION + "\" ocv=\"" + StandInServer.VERSION + "\"/>");
		case "gui":
			if (s == null)
				return Commands.noSession();
			return Commands.Reply.ok(s.user.id, s.user.login, s.user.name);
		default:
			return null;
		}
	}
}
