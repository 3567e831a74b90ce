/*
 * Stand-in for the BI server's browse commands that the web application's browse, search and
 * object information tasks send, beside the objects and searches of Commands: renaming or moving
 * an object (move_object: its new name n and folder fdid) and the quick search's suggestions
 * (gsgs: the names in the session's project that begin with key, or have a word that does, at
 * most bc of them, the most frequent first) and the system functions by category (gsfns: each
 * folder under the project's Schema Objects\Functions and Operators\Functions, with its
 * functions) and the items of a link (gli, sli: such as the links of tags and the objects tagged;
 * a system link's are SecurityCommands'), answered from the Store; and for ProjectCommands' gfid, the project's named folders
 * all at once (fdn 0) and the folders of the user's profile (fdn 20-23: Profiles\<user's
 * name>\My Reports, My Answers, My Favorites, My Objects, made at the first asking).
 */
package com.ralrerix.stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class BrowseCommands implements Commands.Area {

	static final int TYPE_LINK = 52;

	@Override
	public Commands.Reply run(Commands commands, Commands.Session s, Element c) throws Exception {
		String tag = c.getTagName();
		if (!"move_object".equals(tag) && !"gsgs".equals(tag) && !"gsfns".equals(tag) && !"gli".equals(tag)
				&& !"sli".equals(tag) && !"dli".equals(tag))
			return null;
		if (s == null)
			return Commands.noSession();
		if (tag.endsWith("li"))
			return linkItems(commands.store, tag, c);
		if ("gsfns".equals(tag))
			return functions(commands, s);
		return "move_object".equals(tag) ? move(commands.store, c) : suggestions(commands.store, s, c);
	}

	/** The folders of a user's profile (EnumDSSXMLFolderNames 20-23), by name under Profiles\<user's name>. */
	private static final String[] PROFILE_FOLDERS = { "My Reports", "My Answers", "My Favorites", "My Objects" };

	/**
	 * gfid of fdn 0 (every named folder of the session's project, as "name:id;..."), or of a
	 * folder of the user's profile (20-23), made with the profile at the first asking.
	 */
	static Commands.Reply namedFolders(Commands commands, Commands.Session s, int name) {
		if (name > 0 && commands.store.rootFolder(s.project) == null)
			return Commands.notFound("folder " + name);
		if (name > 0)
			return Commands.Reply.ok(profileFolder(commands, s, name - 20).id);
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<Integer, String> e : new java.util.TreeMap<Integer, String>(ProjectCommands.FOLDERS).entrySet()) {
			Store.Obj folder = commands.byPath(s, e.getValue(), Store.TYPE_FOLDER);
			if (folder != null)
				sb.append(e.getKey()).append(':').append(folder.id).append(';');
		}
		for (int i = 0; i < PROFILE_FOLDERS.length; i++) {
			Store.Obj folder = commands.byPath(s, "Profiles\\" + s.user.name + "\\" + PROFILE_FOLDERS[i], Store.TYPE_FOLDER);
			if (folder != null)
				sb.append(20 + i).append(':').append(folder.id).append(';');
		}
		return Commands.Reply.ok(sb.toString());
	}

	/** The profile folder i (PROFILE_FOLDERS) of the session's user, made with the folders above it where missing. */
	private static Store.Obj profileFolder(Commands commands, Commands.Session s, int i) {
		Store.Obj cur = commands.byPath(s, "Profiles", Store.TYPE_FOLDER);
		if (cur == null)
			cur = ProjectCommands.newFolder(commands.store, commands.store.rootFolder(s.project), "Profiles", "");
		Store.Obj profile = commands.store.childNamed(cur.id, s.user.name, Store.TYPE_FOLDER);
		if (profile == null)
			profile = ProjectCommands.newFolder(commands.store, cur, s.user.name, "");
		Store.Obj f = commands.store.childNamed(profile.id, PROFILE_FOLDERS[i], Store.TYPE_FOLDER);
		return f != null ? f : ProjectCommands.newFolder(commands.store, profile, PROFILE_FOLDERS[i], "");
	}

	/**
	 * The items of the link lis did (a link object that is no system link, SecurityCommands'): gli
	 * answers them (with uc, those whose keys hold each object of uc); sli sets each li given,
	 * keyed by its objects, while its Exists property is 1 and removes it when set back to its
	 * default, 0; dli removes each li given.
	 */
	private static Commands.Reply linkItems(Store store, String tag, Element c) throws Exception {
		Store.Obj link = itemLink(store, c);
		if (link == null)
			return Commands.notFound(Commands.firstChild(c, "lis") == null ? "" : Commands.firstChild(c, "lis").getAttribute("did"));
		Element lis = Commands.firstChild(c, "lis");
		List<String> items = store.linkItems.computeIfAbsent(link.id.toUpperCase(Locale.ROOT), k -> new ArrayList<String>());
		synchronized (items) {
			if ("gli".equals(tag)) {
				Element uc = Commands.firstChild(lis, "uc");
				StringBuilder sb = new StringBuilder("<lis>");
				for (String li : items)
					if (uc == null || keys(parse(li)).containsAll(keys(uc)))
						sb.append(li);
				return Commands.Reply.ok(sb.append("</lis>").toString());
			}
			for (Element li = Commands.firstChild(lis, "li"); li != null; li = Commands.next(li)) {
				String exists = null;
				NodeList prs = li.getElementsByTagName("pr");
				for (int i = 0; i < prs.getLength(); i++)
					if ("Exists".equals(((Element) prs.item(i)).getAttribute("n")))
						exists = ((Element) prs.item(i)).getAttribute("v");
				// an item without "Exists" (such as a user's web preferences) is kept as sent
				if (exists == null)
					exists = "1";
				List<String> key = keys(li);
				items.removeIf(old -> keys(parse(old)).equals(key));
				if ("1".equals(exists) && !"dli".equals(tag))
					items.add(ObjectXml.serialize(li));
			}
		}
		return Commands.Reply.ok();
	}

	/** The link object (type 52, no system link: its lod names no slnk) that the command's lis names, or null. */
	static Store.Obj itemLink(Store store, Element c) throws Exception {
		Element lis = Commands.firstChild(c, "lis");
		Store.Obj link = lis == null ? null : store.get(lis.getAttribute("did"));
		if (link == null || link.type != TYPE_LINK || link.definition == null)
			return null;
		NodeList lod = ObjectXml.parse(link.definition).getElementsByTagName("lod");
		return lod.getLength() > 0 && !((Element) lod.item(0)).hasAttribute("slnk") ? link : null;
	}

	private static Element parse(String xml) {
		try {
			return ObjectXml.parse(xml).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The ids of the objects (oi did) directly under e, upper case and sorted. */
	private static List<String> keys(Element e) {
		List<String> ids = new ArrayList<String>();
		for (Element oi = Commands.firstChild(e, "oi"); oi != null; oi = Commands.next(oi))
			if ("oi".equals(oi.getTagName()))
				ids.add(oi.getAttribute("did").toUpperCase(Locale.ROOT));
		java.util.Collections.sort(ids);
		return ids;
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
