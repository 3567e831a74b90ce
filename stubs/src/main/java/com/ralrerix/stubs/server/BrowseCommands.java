/*
 * Stand-in for the BI server's browse commands that the web application's browse, search and
 * object information tasks send, beside the objects and searches of Commands: renaming or moving
 * an object (move_object: its new name n and folder fdid) and the quick search's suggestions
 * (gsgs: the names in the session's project that begin with key, or have a word that does, at
 * most bc of them, the most frequent first) and the system functions by category (gsfns: each
 * folder under the project's Schema Objects\Functions and Operators\Functions, with its
 * functions), answered from the Store.
 */
package com.ralrerix.stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;

final class BrowseCommands implements Commands.Area {

	@Override
	public Commands.Reply run(Commands commands, Commands.Session s, Element c) throws Exception {
		String tag = c.getTagName();
		if (!"move_object".equals(tag) && !"gsgs".equals(tag) && !"gsfns".equals(tag))
			return null;
		if (s == null)
			return Commands.noSession();
		if ("gsfns".equals(tag))
			return functions(commands, s);
		return "move_object".equals(tag) ? move(commands.store, c) : suggestions(commands.store, s, c);
	}

	/** gsfns: sysfns with one fncat per category folder, its sf holding the folder with its contents. */
	private static Commands.Reply functions(Commands commands, Commands.Session s) throws Exception {
		Store.Obj top = commands.byPath(s, "Schema Objects\\Functions and Operators\\Functions", Store.TYPE_FOLDER);
		if (top == null)
			return Commands.notFound("Schema Objects\\Functions and Operators\\Functions");
		StringBuilder sb = new StringBuilder("<sysfns>");
		for (Store.Obj category : commands.store.children(top.id))
			if (category.type == Store.TYPE_FOLDER)
				sb.append("<fncat><sf>").append(ObjectXml.object(commands.store, category, 1, -1)).append("</sf></fncat>");
		return Commands.Reply.ok(sb.append("</sysfns>").toString());
	}

	/** move_object: the object oid (of type ot) named n in the folder fdid. */
	private static Commands.Reply move(Store store, Element c) throws Exception {
		Store.Obj o = store.get(c.getAttribute("oid"));
		if (o == null || Commands.intAttr(c, "ot") > 0 && Commands.intAttr(c, "ot") != o.type)
			return Commands.notFound(c.getAttribute("oid"));
		Store.Obj folder = store.get(c.getAttribute("fdid"));
		if (folder == null || folder.type != Store.TYPE_FOLDER)
			return Commands.notFound(c.getAttribute("fdid"));
		String name = c.getAttribute("n").isEmpty() ? o.name : c.getAttribute("n");
		Store.Obj other = store.childNamed(folder.id, name, o.type);
		if (other != null && other != o)
			return Commands.Reply.error(Commands.ERR_GENERAL,
					"An object named '" + name + "' is already in the folder '" + folder.name + "'.");
		o.name = name;
		o.parent = folder.id;
		store.put(o);
		return Commands.Reply.ok(ObjectXml.object(store, o, 1, -1));
	}

	/** gsgs: sgs with its count cn and one sg (key, frequency) per suggestion. */
	private static Commands.Reply suggestions(Store store, Commands.Session s, Element c) {
		String key = c.getAttribute("key").trim().toLowerCase(Locale.ROOT);
		Map<String, Integer> found = new LinkedHashMap<String, Integer>();
		for (Store.Obj o : store.all(s.project)) {
			String name = o.name == null ? "" : o.name.toLowerCase(Locale.ROOT);
			if (o.project.isEmpty() || !(" " + name).contains(" " + key))
				continue;
			Integer n = found.get(o.name);
			found.put(o.name, n == null ? 1 : n + 1);
		}
		List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(found.entrySet());
		list.sort((a, b) -> b.getValue() - a.getValue());
		int bc = Commands.intAttr(c, "bc");
		if (bc > 0 && list.size() > bc)
			list = list.subList(0, bc);
		StringBuilder sb = new StringBuilder("<sgs cn=\"").append(list.size()).append("\">");
		for (Map.Entry<String, Integer> e : list)
			sb.append("<sg key=\"").append(ObjectXml.esc(e.getKey())).append("\" frequency=\"").append(e.getValue())
					.append("\"/>");
		return Commands.Reply.ok(sb.append("</sgs>").toString());
	}
}
