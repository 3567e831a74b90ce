/*
 * Stand-in for the BI server's data import (Commands.Area): the session user's name (gui), the
 * object locks the data import asks about (olcmd), ...
 */
package com.ralrerix.stubs.server;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class DataImportCommands implements Commands.Area {

	/** The objects locked (objlk), by upper-case id: the lock type. */
	private final Map<String, Integer> locks = new ConcurrentHashMap<String, Integer>();

	@Override
	public Commands.Reply run(Commands commands, Commands.Session s, Element c) throws Exception {
		switch (c.getTagName()) {
		case "gui":
			if (s == null)
				return Commands.noSession();
			return Commands.Reply.ok(s.user.id, s.user.name);
		case "objlk":
			if (s == null)
				return Commands.noSession();
			return lock(Commands.firstChild(c, "olcmd"));
		case "gpdis":
			if (s == null)
				return Commands.noSession();
			return settings(commands.store, c.getAttribute("pgd"));
		default:
			return null;
		}
	}

	/** gpdis: the project's data import settings, the "ps" entries (ix, dt, v) of its definition. */
	private static Commands.Reply settings(Store store, String project) throws Exception {
		Store.Obj p = store.get(project);
		if (p == null || p.type != Store.TYPE_PROJECT)
			return Commands.notFound(project);
		StringBuilder r = new StringBuilder("<prjrefs cn=\"1\"><prjref pgd=\"").append(p.id).append("\" n=\"")
				.append(ObjectXml.esc(p.name)).append("\"><prjss>");
		if (p.definition != null) {
			NodeList ps = ObjectXml.parse(p.definition).getElementsByTagName("ps");
			for (int i = 0; i < ps.getLength(); i++)
				r.append(ObjectXml.serialize(ps.item(i)));
		}
		return Commands.Reply.ok(r.append("</prjss></prjref></prjrefs>").toString());
	}

	/** olcmd: 1 locks the object oid (its lock type oltp), 2 unlocks it, 3 answers its lock state (0: none). */
	private Commands.Reply lock(Element olcmd) {
		if (olcmd == null)
			return Commands.Reply.error(Commands.ERR_GENERAL, "The lock command names no object.");
		String id = olcmd.getAttribute("oid").toUpperCase(Locale.ROOT);
		switch (olcmd.getTextContent().trim()) {
		case "1":
			locks.put(id, Commands.intAttr(olcmd, "oltp"));
			return Commands.Reply.ok("");
		case "2":
			locks.remove(id);
			return Commands.Reply.ok("");
		default:
			Integer state = locks.get(id);
			return Commands.Reply.ok("<olk><state>" + (state == null ? 0 : state) + "</state></olk>");
		}
	}
}
