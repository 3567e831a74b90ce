/*
 * Stand-in for the BI server's own properties, which the web application's server administration
 * asks for without a session: gsprs answers the server's version (vr) and the version of the
 * objects it keeps (ocv), this stand-in's version (the session's user, gui, is DataImportCommands').
 * The items of the links other than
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
		default:
			return null;
		}
	}
}
