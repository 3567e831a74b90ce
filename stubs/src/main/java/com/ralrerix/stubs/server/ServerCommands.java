/*
 * Stand-in for the BI server's own properties, which the web application's server administration
 * asks for without a session: gsprs answers the server's version (vr) and the version of the
 * objects it keeps (ocv), this stand-in's version; and gui, the session's user (its id, login and
 * full name), which the recipient-list tasks look the user up by. The items of the links other than
 * the security-role link (SecurityCommands), such as the one that keeps each user's web
 * preferences: gli lists those that hold every object it names, sli keeps an item's property sets
 * under its objects, dli removes it; they are kept with the link in the store.
 */
package com.ralrerix.stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class ServerCommands implements Commands.Area {

	public Commands.Reply run(Commands commands, Commands.Session s, Element c) throws Exception {
		switch (c.getTagName()) {
		case "gsprs":
			return Commands.Reply.ok("<sprs vr=\"" + StandInServer.VERSION + "\" ocv=\"" + StandInServer.VERSION + "\"/>");
		case "gli": case "sli": case "dli":
			if (s == null)
				return Commands.noSession();
			return linkItems(commands.store, c);
		case "gui":
			if (s == null)
				return Commands.noSession();
			return Commands.Reply.ok(s.user.id, s.user.login, s.user.name);
		default:
			return null;
		}
	}

	private static final String ITEM = "item:";

	/** Whether the command reads or changes the items of a link that is not a system link. */
	static boolean isItemOfOtherLink(Store store, Element c) throws Exception {
		if (!c.getTagName().matches("gli|sli|dli"))
			return false;
		Element lis = Commands.firstChild(c, "lis");
		Store.Obj link = lis == null ? null : store.get(lis.getAttribute("did"));
		if (link == null || link.definition == null)
			return false;
		NodeList lod = ObjectXml.parse(link.definition).getElementsByTagName("lod");
		return lod.getLength() > 0 && !((Element) lod.item(0)).hasAttribute("slnk");
	}

	private static Commands.Reply linkItems(Store store, Element c) throws Exception {
		Element lis = Commands.firstChild(c, "lis");
		Store.Obj link = store.get(lis.getAttribute("did"));
		if ("gli".equals(c.getTagName())) {
			List<String> wanted = new ArrayList<String>();
			NodeList uc = lis.getElementsByTagName("oi");
			for (int i = 0; i < uc.getLength(); i++)
				wanted.add(((Element) uc.item(i)).getAttribute("did").toUpperCase());
			ObjectXml.Extra refs = new ObjectXml.Extra();
			StringBuilder items = new StringBuilder();
			for (Map.Entry<String, String> e : link.props.entrySet()) {
				if (!e.getKey().startsWith(ITEM))
					continue;
				List<String> keys = java.util.Arrays.asList(e.getKey().substring(ITEM.length()).split(" "));
				List<String> dids = new ArrayList<String>();
				for (String k : keys)
					dids.add(k.split("/")[0]);
				if (!dids.containsAll(wanted))
					continue;
				items.append("<li>");
				for (String k : keys) {
					// an object the store does not hold (the server definition) by its id and type
					Store.Obj o = store.get(k.split("/")[0]);
					if (o == null) {
						o = new Store.Obj();
						o.id = k.split("/")[0];
						o.type = Integer.parseInt(k.split("/")[1]);
						o.subtype = o.type * 256;
						o.name = "";
					}
					items.append("<oi rfd=\"").append(refs.ref(o)).append("\"/>");
				}
				items.append(e.getValue()).append("</li>");
			}
			return Commands.Reply.ok("<lis><in>" + refs.in + "</in>" + items + "</lis>");
		}
		for (Element li = Commands.firstChild(lis, "li"); li != null; li = Commands.next(li)) {
			StringBuilder key = new StringBuilder(ITEM), prs = new StringBuilder();
			for (Element e = Commands.firstChild(li, null); e != null; e = Commands.next(e))
				if ("oi".equals(e.getTagName()))
					key.append(key.length() > ITEM.length() ? " " : "").append(e.getAttribute("did").toUpperCase()).append('/')
							.append(e.getAttribute("tp"));
				else if ("prs".equals(e.getTagName()))
					prs.append(ObjectXml.serialize(e));
			if ("dli".equals(c.getTagName()))
				link.props.remove(key.toString());
			else
				link.props.put(key.toString(), prs.toString());
		}
		return Commands.Reply.ok();
	}
}
