/*
 * Stand-in for the BI server's XML command handling (subgroup 92): login and logout (crs, cs),
 * the project list (gps), the licence information the client sends (web_license_info, only
 * acknowledged), objects (go, gobp, save_object, saveas_object, dobj) and searches (srch, gsr,
 * pgs, quick_search), answered from the in-memory Store. The commands of other areas (schema,
 * reports, security, ...) are answered by an Area of their own, each in its class beside this
 * one and listed in AREAS. Any other command gets an error that names it.
 */
package com.ralrerix.stubs.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class Commands {

	/** The code and text the client turns into a login failure. */
	static final int ERR_LOGIN = -2147216959;
	/** The code the client reads as the login of a disabled account. */
	static final int ERR_DISABLED = -2147216965;
	/** The code the client reads as "the session is not alive". */
	static final int ERR_SESSION = -2147209051;
	static final int ERR_GENERAL = -2147467259;
	/** The locale the server gives a session in what its create session does not ask (English, US). */
	static final int DEFAULT_LOCALE = 1033;

	/** What a command answers: a result code, strings for the body, ids for the header. */
	static final class Reply {
		int code;
		final List<String> strings = new ArrayList<String>();
		/** An int written before the strings, when set (a process code some replies begin with). */
		Integer first;
		/** Ints for the body, written after the strings. */
		final List<Integer> ints = new ArrayList<Integer>();
		/** Binary blocks for the body, written after the ints. */
		final List<byte[]> binaries = new ArrayList<byte[]>();
		byte[] sessionId;
		byte[] messageId;

		static Reply ok(String... strings) {
			Reply r = new Reply();
			for (String s : strings)
				r.strings.add(s);
			return r;
		}

		static Reply error(int code, String text) {
			Reply r = ok(text);
			r.code = code;
			return r;
		}
	}

	/** The commands of one area, in a class of its own beside this one. */
	interface Area {
		/** The reply to the command (s is null when its sid names no open session), or null when it is not this area's. */
		Reply run(Commands commands, Session s, Element c) throws Exception;

		/** Adds this area's parts of o's go/gobp reply (objects it names, body elements). */
		default void describe(Commands commands, Store.Obj o, ObjectXml.Extra extra) throws Exception {
		}

		/** Reads this area's parts of the definition mi (null if none) that save_object/saveas_object stored in o. */
		default void saved(Commands commands, Session s, Store.Obj o, Element mi) throws Exception {
		}
	}

	/** The areas that answer the commands this class does not, asked in turn. */
	private static final Area[] AREAS = {
		new ProjectCommands(),
		new CatalogCommands(),
		new AdminCommands(),
		new SchemaCommands(),
		new MetricCommands(),
		new SecurityCommands(),
		new ImportCommands(),
		new TransactionCommands(),
		new DocumentCommands(),
		new QueryBuilderCommands(),
		new DataImportCommands(),
		new OAuthSourceCommands(),
		new ReportWebCommands(),
		new ReportCommands(),
		new BrowseCommands(),
		new SessionCommands(),
		new ArchitectCommands(),
		new BuilderCommands(),
		new ServerCommands(),
		new SubscriptionCommands(),
	};

	static final class Session {
		final Store.Obj user;
		final String project;

		Session(Store.Obj user, String project) {
			this.user = user;
			this.project = project;
		}
	}

	private static final SecureRandom RANDOM = new SecureRandom();
	final Store store;
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final Map<String, List<Store.Obj>> searches = new ConcurrentHashMap<String, List<Store.Obj>>();
	private final Map<String, String> questions = new ConcurrentHashMap<String, String>();

	Commands(Store store) {
		this.store = store;
	}

	/** The file the command being run carries (an upload), null when none: read by the areas that take one. */
	static final ThreadLocal<byte[]> ATTACHMENT = new ThreadLocal<byte[]>();

	/** Runs the command in st/sst/st/cmd with the file it carries (null when none). */
	Reply run(String xml, byte[] attachment) throws Exception {
		ATTACHMENT.set(attachment);
		try {
			return run(xml);
		} finally {
			ATTACHMENT.remove();
		}
	}

	/** Runs the command in st/sst/st/cmd. */
	Reply run(String xml) throws Exception {
		NodeList cmds = ObjectXml.parse(xml).getElementsByTagName("cmd");
		Element c = cmds.getLength() == 0 ? null : firstChild((Element) cmds.item(0), null);
		if (c == null)
			return Reply.error(ERR_GENERAL, "The stand-in server got no command.");
		String tag = c.getTagName();
		if ("crs".equals(tag))
			return login(c);
		if ("web_license_info".equals(tag))
			return Reply.ok();
		if ("gps".equals(tag))
			return Reply.ok(ObjectXml.projects(store.projects()));
		Session s = sessions.get(c.getAttribute("sid").toUpperCase(Locale.ROOT));
		// go and gfid naming a DB role for a data import instance are asked of the remote server (DataImportCommands)
		if (!c.getAttribute("dbrid").isEmpty() && ("go".equals(tag) || "gfid".equals(tag)))
			for (Area a : AREAS) {
				Reply r = a instanceof DataImportCommands ? a.run(this, s, c) : null;
				if (r != null)
					return r;
			}
		switch (tag) {
		case "cs": case "go": case "gobp": case "dobj": case "save_object": case "saveas_object":
		case "srch": case "gsr": case "pgs": case "quick_search":
			if (s == null)
				return noSession();
			break;
		default:
			for (Area a : AREAS) {
				Reply r = a.run(this, s, c);
				if (r != null)
					return r;
			}
			return Reply.error(ERR_GENERAL, "The stand-in server does not answer the command '" + tag + "'.");
		}
		switch (tag) {
		case "cs":
			sessions.remove(c.getAttribute("sid").toUpperCase(Locale.ROOT));
			return Reply.ok();
		case "go":
			// an empty id names the project's top folder (the client's getRoot)
			Store.Obj o = c.getAttribute("oid").isEmpty() ? store.rootFolder(s.project) : store.get(c.getAttribute("oid"));
			// one made in an open schema instance of the session's project, not saved yet, is found there
			if (o == null)
				o = SchemaCommands.unsaved(this, s, c.getAttribute("oid"), null, 0);
			// an object asked for as another type is not found, as by type and id in the metadata
			return object(o != null && intAttr(c, "ot") > 0 && intAttr(c, "ot") != o.type ? null : o, c, s);
		case "gobp":
			o = byPath(s, c.getAttribute("objp"), intAttr(c, "ot"));
			return object(o != null ? o : SchemaCommands.unsaved(this, s, null, c.getAttribute("objp"), intAttr(c, "ot")), c, s);
		case "dobj":
			if (!c.getAttribute("siid").isEmpty())
				return ArchitectCommands.deleteInInstance(store, c);
			return store.remove(c.getAttribute("oid")) ? Reply.ok() : notFound(c.getAttribute("oid"));
		case "save_object":
			return save(s, c);
		case "saveas_object":
			return saveAs(s, c);
		case "srch":
			return search(s, c);
		case "gsr":
			return searchResults(c.getAttribute("mid"), (intAttr(c, "fg") & 1) != 0, s);
		case "pgs":
			searches.remove(c.getAttribute("mid").toUpperCase(Locale.ROOT));
			questions.remove(c.getAttribute("mid").toUpperCase(Locale.ROOT));
			return Reply.ok();
		default:
			return quickSearch(s, c);
		}
	}

	/**
	 * crs: the login and password against the users held, or a sign-in service token (SessionCommands);
	 * a good login of a user not disabled opens a session (and sets npwd, a new password, when given) to a
	 * project that is there and that the user may use (SecurityCommands.projectsOf), and answers the
	 * session's regional options.
	 */
	private Reply login(Element c) throws Exception {
		boolean token = SessionCommands.TOKEN_MODE.equals(c.getAttribute("amd"));
		Store.Obj user = token ? SessionCommands.badgeUser(store, c) : store.user(c.getAttribute("ln"));
		if (user == null || !token && !user.password.equals(c.getAttribute("pwd")))
			return Reply.error(ERR_LOGIN, "Login failure: the login or the password is wrong.");
		Reply refused = disabled(user);
		if (refused != null)
			return refused;
		String project = c.getAttribute("pgd");
		if (!project.isEmpty() && (store.get(project) == null || store.get(project).type != Store.TYPE_PROJECT))
			return Reply.error(ERR_GENERAL, "No project with the id '" + project + "'.");
		if (project.isEmpty() && !c.getAttribute("pn").isEmpty()) {
			Store.Obj p = store.projectByName(c.getAttribute("pn"));
			if (p == null)
				return Reply.error(ERR_GENERAL, "No project named '" + c.getAttribute("pn") + "'.");
			project = p.id;
		}
		if (!project.isEmpty() && !SecurityCommands.projectsOf(store, user).contains(store.get(project)))
			return Reply.error(ERR_GENERAL, "The user '" + user.login + "' may not use the project '" + store.get(project).name + "'.");
		if (!c.getAttribute("npwd").isEmpty())
			user.password = c.getAttribute("npwd");
		byte[] raw = new byte[16];
		RANDOM.nextBytes(raw);
		sessions.put(Frame.idString(raw, 0), new Session(user, project));
		Reply r = Reply.ok(regionalOptions(c));
		r.sessionId = raw;
		return r;
	}

	/** The refusal of a disabled user's login (its account property enabled 0), null for a user not disabled. */
	static Reply disabled(Store.Obj user) {
		return "0".equals(user.props.get("enabled")) ? Reply.error(ERR_DISABLED, "Login failure: the account '" + user.login + "' is disabled.") : null;
	}

	/** The regional options as the client reads them back: the locales asked in reg_opt, the default for the rest. */
	private static String regionalOptions(Element c) {
		Element asked = firstChild(c, "reg_opt");
		StringBuilder b = new StringBuilder("<reg_opt>");
		for (String tag : new String[] { "reg_md", "reg_dt", "reg_int", "reg_msg", "reg_num" }) {
			Element e = asked == null ? null : firstChild(asked, tag);
			b.append('<').append(tag).append(" lcl_id=\"").append(e == null ? String.valueOf(DEFAULT_LOCALE) : e.getAttribute("lcl_id")).append("\"/>");
		}
		return b.append("</reg_opt>").toString();
	}

	/** go, gobp: the object, a folder's contents in the block bb (1-based), bc (-1 all). */
	private Reply object(Store.Obj o, Element c, Session s) throws Exception {
		if (o == null)
			return notFound(c.hasAttribute("oid") ? c.getAttribute("oid") : c.getAttribute("objp"));
		String bc = c.getAttribute("bc");
		ObjectXml.Extra extra = new ObjectXml.Extra();
		extra.user = s.user;
		for (Area a : AREAS)
			a.describe(this, o, extra);
		return Reply.ok(ObjectXml.object(store, o, intAttr(c, "bb"), bc.isEmpty() ? -1 : Integer.parseInt(bc), extra));
	}

	static Reply noSession() {
		return Reply.error(ERR_SESSION, "The session is not alive or has been closed.");
	}

	static Reply notFound(String what) {
		return Reply.error(ERR_GENERAL, "The object '" + what + "' is not in the metadata.");
	}

	/**
	 * A path such as \Public Objects\Reports, from the session's project's top folder, or one that
	 * starts with a configuration folder's name (a folder of no project, as Security Roles) from it.
	 */
	Store.Obj byPath(Session s, String path, int type) {
		String[] parts = path.replaceFirst("^[\\\\/]+", "").split("[\\\\/]+");
		Store.Obj cur = store.childNamed("", parts[0], Store.TYPE_FOLDER);
		int i = cur != null && cur.project.isEmpty() ? 1 : 0;
		if (i == 0)
			cur = store.rootFolder(s.project);
		for (; cur != null && i < parts.length; i++)
			if (!parts[i].isEmpty())
				cur = store.childNamed(cur.id, parts[i], i == parts.length - 1 ? type : Store.TYPE_FOLDER);
		return cur;
	}

	/** save_object: the definition under oid, a new object in the project's top folder if unknown. */
	private Reply save(Session s, Element c) throws Exception {
		Element mi = firstChild(c, "mi");
		Store.Obj o = store.get(c.getAttribute("oid"));
		if (o == null) {
			Store.Obj root = store.rootFolder(s.project);
			o = newObject(mi, c.getAttribute("oid"), intAttr(c, "ot"), root == null ? "" : root.id, s.project);
		}
		// a save of the object's header alone (mi holding only its in and ancestors, as, and its ACL) keeps its definition
		boolean header = o.definition != null;
		for (Element e = mi == null ? null : firstChild(mi, null); e != null; e = next(e))
			header &= "in".equals(e.getTagName()) || "as".equals(e.getTagName()) || "acl".equals(e.getTagName());
		if (mi != null && !header)
			o.definition = ObjectXml.serialize(mi);
		Element main = mi == null ? null : ObjectXml.mainOi(mi);
		if (main != null && main.hasAttribute("des"))
			o.description = main.getAttribute("des");
		store.put(o);
		for (Area a : AREAS)
			a.saved(this, s, o, mi);
		return Reply.ok(ObjectXml.object(store, o, 1, -1));
	}

	/** saveas_object: a new object named n in folder fdid (one of that name and type is replaced). */
	private Reply saveAs(Session s, Element c) throws Exception {
		Store.Obj folder = store.get(c.getAttribute("fdid"));
		if (folder == null)
			return notFound(c.getAttribute("fdid"));
		Element mi = firstChild(c, "mi");
		int type = intAttr(c, "ot");
		Store.Obj o = store.childNamed(folder.id, c.getAttribute("n"), type);
		if (o == null)
			o = newObject(mi, Store.newId(), type, folder.id, folder.project);
		o.name = c.getAttribute("n");
		o.definition = mi == null ? null : ObjectXml.serialize(mi);
		store.put(o);
		for (Area a : AREAS)
			a.saved(this, s, o, mi);
		return Reply.ok(o.id);
	}

	static Store.Obj newObject(Element mi, String id, int type, String parent, String project) {
		Element main = mi == null ? null : ObjectXml.mainOi(mi);
		Store.Obj o = new Store.Obj();
		o.id = id;
		o.type = type;
		o.subtype = main != null && intAttr(main, "stp") > 0 ? intAttr(main, "stp") : type * 256;
		o.name = main == null ? "" : main.getAttribute("n");
		o.description = main == null ? "" : main.getAttribute("des");
		o.parent = parent;
		o.project = project;
		return o;
	}

	/** srch: runs the search now and answers its id in the message id; gsr reads the results. */
	private Reply search(Session s, Element c) throws Exception {
		Element sct = (Element) c.getElementsByTagName("sct").item(0);
		List<Integer> types = new ArrayList<Integer>();
		String root = "";
		List<String> uses = new ArrayList<String>();
		if (sct != null) {
			for (Element e = firstChild(sct, null); e != null; e = next(e)) {
				if ("dss".equals(e.getTagName()))
					types.add(Integer.valueOf(e.getTextContent().trim()));
				else if ("fd".equals(e.getTagName()))
					root = didOf(c, e.getAttribute("rfd"));
				else if ("us".equals(e.getTagName()))
					for (Element oi = firstChild(e, "oi"); oi != null; oi = next(oi))
						uses.add(oi.getAttribute("did").toUpperCase(Locale.ROOT));
			}
		}
		boolean wildcard = sct != null && (intAttr(sct, "fg") & 1) != 0;
		// inside a schema instance (siid): its objects as it holds them
		SchemaCommands.Instance si = store.schemaInstances.get(c.getAttribute("siid").toUpperCase(Locale.ROOT));
		Store store = si == null ? this.store : SchemaCommands.view(this.store, si);
		List<Store.Obj> found = new Commands(store).find(s, sct == null ? "" : sct.getAttribute("np"), wildcard, types, root);
		// us: only the objects whose definition names each object given; a table uses the attributes
		// and facts whose definitions map them onto it
		for (String id : uses) {
			Store.Obj used = store.get(id);
			String usedDef = used == null || used.definition == null ? "" : used.definition.toUpperCase(Locale.ROOT);
			found.removeIf(o -> !(o.definition != null && o.definition.toUpperCase(Locale.ROOT).contains(id)
					|| o.type == 15 && usedDef.contains(o.id.toUpperCase(Locale.ROOT))));
		}
		byte[] raw = new byte[16];
		RANDOM.nextBytes(raw);
		String mid = Frame.idString(raw, 0);
		searches.put(mid, found);
		questions.put(mid, ObjectXml.serialize(firstChild(c, null) == null ? c : firstChild(c, null)));
		Reply r = Reply.ok();
		r.messageId = raw;
		return r;
	}

	/** gsr: the results, with each object's definition (its body's top elements) when fg asks for it (bit 1). */
	private Reply searchResults(String mid, boolean definitions, Session s) throws Exception {
		List<Store.Obj> found = searches.get(mid.toUpperCase(Locale.ROOT));
		if (found == null)
			return Reply.error(ERR_GENERAL, "No search with the id '" + mid + "'.");
		return Reply.ok(definitions ? ObjectXml.listWithBodies(store, found, s.user) : ObjectXml.list(found), questions.get(mid.toUpperCase(Locale.ROOT)));
	}

	/**
	 * quick_search: name pattern np, types and search_folders (space separated), the results at
	 * once from sto (0-based), cn of them (-1 all).
	 */
	private Reply quickSearch(Session s, Element c) {
		List<Integer> types = new ArrayList<Integer>();
		for (String t : c.getAttribute("types").split("[ ,]+"))
			if (!t.isEmpty())
				types.add(Integer.valueOf(t));
		String root = c.getAttribute("search_folders").trim().split("[ ,]+")[0];
		String cn = c.getAttribute("cn");
		return Reply.ok(ObjectXml.quickSearch(store, find(s, c.getAttribute("np"), true, types, root),
				intAttr(c, "sto"), cn.isEmpty() ? -1 : Integer.parseInt(cn)));
	}

	/**
	 * Objects of the types (any if none) under root (anywhere if empty) whose name is the pattern,
	 * case-insensitively; with wildcard, * and ? in it match any text and any character, and a
	 * pattern without them is a part of the name.
	 */
	List<Store.Obj> find(Session s, String namePattern, boolean wildcard, List<Integer> types, String root) {
		Pattern p = null;
		if (!namePattern.isEmpty()) {
			boolean glob = wildcard && (namePattern.indexOf('*') >= 0 || namePattern.indexOf('?') >= 0);
			boolean contains = wildcard && !glob;
			StringBuilder re = new StringBuilder(contains ? ".*" : "");
			for (char ch : namePattern.toCharArray())
				re.append(glob && ch == '*' ? ".*" : glob && ch == '?' ? "." : Pattern.quote(String.valueOf(ch)));
			p = Pattern.compile(re.append(contains ? ".*" : "").toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		}
		List<Store.Obj> r = new ArrayList<Store.Obj>();
		for (Store.Obj o : store.all(s.project)) {
			if (p != null && !p.matcher(o.name).matches())
				continue;
			// the unknown type (-1) asks for objects of any type
			if (!types.isEmpty() && !types.contains(-1) && !types.contains(o.type) && !types.contains(o.subtype))
				continue;
			if (!root.isEmpty() && !under(o, root))
				continue;
			r.add(o);
		}
		return r;
	}

	private boolean under(Store.Obj o, String folderId) {
		for (Store.Obj a : store.ancestors(o))
			if (a.id.equalsIgnoreCase(folderId))
				return true;
		return false;
	}

	/** The did of the oi with this id in the command's "in". */
	private static String didOf(Element c, String ref) {
		NodeList ois = c.getElementsByTagName("oi");
		for (int i = 0; i < ois.getLength(); i++)
			if (((Element) ois.item(i)).getAttribute("id").equals(ref))
				return ((Element) ois.item(i)).getAttribute("did");
		return "";
	}

	static int intAttr(Element e, String name) {
		String v = e.getAttribute(name);
		return v.isEmpty() ? 0 : Integer.parseInt(v);
	}

	static Element firstChild(Element e, String tag) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (tag == null || tag.equals(((Element) n).getTagName())))
				return (Element) n;
		return null;
	}

	static Element next(Element e) {
		for (Node n = e.getNextSibling(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return (Element) n;
		return null;
	}
}
