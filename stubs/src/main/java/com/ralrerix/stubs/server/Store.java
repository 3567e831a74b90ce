/*
 * Stand-in for the BI server's metadata repository: projects, folders, users, groups and the
 * objects the tools save, held in memory. It starts from a small data file (stubs/metadata.xml)
 * and from then on keeps what the tools save, until the stand-in stops.
 */
package com.ralrerix.stubs.server;

import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Store {

	static final int TYPE_FOLDER = 8;
	static final int TYPE_PROJECT = 32;
	static final int TYPE_USER = 34;
	static final int SUBTYPE_FOLDER = 2048;
	static final int SUBTYPE_USER = 8704;
	static final int SUBTYPE_GROUP = 8705;
	static final int TYPE_ROLE = 44;
	static final int SUBTYPE_ROLE = 11264;

	/** One metadata object. Users also carry a login and password, groups their members. */
	static final class Obj {
		String id;
		int type;
		int subtype;
		String name;
		String parent = "";
		String project = "";
		String description = "";
		String definition;
		String login;
		String password;
		final List<String> members = new ArrayList<String>();
		/** Security: a user's or group's account properties (named as in the user body), privileges (a role's or local ones). */
		final Map<String, String> props = new LinkedHashMap<String, String>();
		final List<Integer> privileges = new ArrayList<Integer>();
		/** Security roles by project id, security filter by project id, ACL entries, e-mail addresses. */
		final Map<String, List<String>> roles = new LinkedHashMap<String, List<String>>();
		final Map<String, String> filters = new LinkedHashMap<String, String>();
		final List<Ace> acl = new ArrayList<Ace>();
		final List<Address> addresses = new ArrayList<Address>();
	}

	/** An access control entry: the trustee (a user or group id), the rights mask, denied, inheritable. */
	static final class Ace {
		String trustee;
		int rights;
		boolean deny;
		boolean inheritable;
	}

	/** A user's delivery address: its id, name, value and device. */
	static final class Address {
		String id;
		String name;
		String value;
		String device;
	}

	private static final SecureRandom RANDOM = new SecureRandom();
	private final Map<String, Obj> objects = new LinkedHashMap<String, Obj>();
	/** The open schema instances (SchemaCommands), by upper-case id. */
	/** The DB roles linked to a project (add_dbr), by upper-case project id, the primary first. */
	final Map<String, List<String>> dbRoleLinks = new java.util.concurrent.ConcurrentHashMap<String, List<String>>();
	/** The items of each link object (sli, gli, dli: BrowseCommands), by upper-case link id: each its li element. */
	final Map<String, List<String>> linkItems = new java.util.concurrent.ConcurrentHashMap<String, List<String>>();
	final Map<String, SchemaCommands.Instance> schemaInstances = new java.util.concurrent.ConcurrentHashMap<String, SchemaCommands.Instance>();

	/**
	 * Loads the data file; its elements are project, folder, user, group and object (tp, stp and
	 * an optional "mi" definition inside), and include (file: another data file, its path from the
	 * working directory, loaded in its place; a later element with the same id replaces its object).
	 */
	static Store load(InputStream in) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setExpandEntityReferences(false);
		Element root = dbf.newDocumentBuilder().parse(in).getDocumentElement();
		Store s = new Store();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			Element e = (Element) n;
			if ("include".equals(e.getTagName())) {
				try (InputStream inc = new java.io.FileInputStream(e.getAttribute("file"))) {
					s.objects.putAll(load(inc).objects);
				}
				continue;
			}
			Obj o = new Obj();
			o.id = e.getAttribute("id");
			o.name = e.getAttribute("name");
			o.parent = e.getAttribute("parent");
			o.project = e.getAttribute("project");
			o.description = e.getAttribute("description");
			String tag = e.getTagName();
			if ("project".equals(tag)) {
				o.type = TYPE_PROJECT;
				o.subtype = 8192;
				o.project = o.id;
				Node mi = e.getElementsByTagName("mi").item(0);
				o.definition = mi == null ? null : ObjectXml.serialize(mi);
			} else if ("folder".equals(tag)) {
				o.type = TYPE_FOLDER;
				o.subtype = SUBTYPE_FOLDER;
			} else if ("user".equals(tag)) {
				o.type = TYPE_USER;
				o.subtype = SUBTYPE_USER;
				o.login = e.getAttribute("login");
				o.password = e.getAttribute("password");
			} else if ("group".equals(tag)) {
				o.type = TYPE_USER;
				o.subtype = SUBTYPE_GROUP;
				for (String m : e.getAttribute("members").split("[ ,]+"))
					if (!m.isEmpty())
						o.members.add(m);
			} else if ("role".equals(tag)) {
				o.type = TYPE_ROLE;
				o.subtype = SUBTYPE_ROLE;
			} else {
				o.type = Integer.parseInt(e.getAttribute("tp"));
				o.subtype = Integer.parseInt(e.getAttribute("stp"));
				Node mi = e.getElementsByTagName("mi").item(0);
				o.definition = mi == null ? null : ObjectXml.serialize(mi);
			}
			loadSecurity(o, e);
			s.put(o);
		}
		return s;
	}

	/**
	 * A user's, group's or role's security: attributes privileges ("1 2 3"), roles ("project:role
	 * role;..."), email, enabled, full_name, and child elements ace (trustee rights deny inheritable).
	 */
	private static void loadSecurity(Obj o, Element e) {
		for (String p : e.getAttribute("privileges").split("[ ,]+"))
			if (!p.isEmpty())
				o.privileges.add(Integer.valueOf(p));
		for (String pr : e.getAttribute("roles").split(";"))
			if (pr.indexOf(':') > 0)
				o.roles.put(pr.substring(0, pr.indexOf(':')).trim(),
						new ArrayList<String>(java.util.Arrays.asList(pr.substring(pr.indexOf(':') + 1).trim().split("[ ,]+"))));
		if (o.type == TYPE_USER) {
			o.props.put("user_full_name", e.hasAttribute("full_name") ? e.getAttribute("full_name") : o.name);
			if (e.hasAttribute("enabled"))
				o.props.put("enabled", "true".equals(e.getAttribute("enabled")) ? "1" : "0");
		}
		if (!e.getAttribute("email").isEmpty()) {
			Address a = new Address();
			a.id = e.hasAttribute("address") ? e.getAttribute("address") : newId();
			a.name = "EMail";
			a.value = e.getAttribute("email");
			a.device = e.getAttribute("device");
			o.addresses.add(a);
		}
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "ace".equals(((Element) n).getTagName())) {
				Element c = (Element) n;
				Ace a = new Ace();
				a.trustee = c.getAttribute("trustee");
				a.rights = Integer.parseInt(c.getAttribute("rights"));
				a.deny = "1".equals(c.getAttribute("deny"));
				a.inheritable = "1".equals(c.getAttribute("inheritable"));
				o.acl.add(a);
			}
		}
	}

	static String newId() {
		byte[] b = new byte[16];
		RANDOM.nextBytes(b);
		return Frame.idString(b, 0);
	}

	synchronized void put(Obj o) {
		objects.put(o.id.toUpperCase(Locale.ROOT), o);
	}

	synchronized Obj get(String id) {
		return id == null ? null : objects.get(id.toUpperCase(Locale.ROOT));
	}

	/** The user with this login (case-insensitive), or null. */
	synchronized Obj user(String login) {
		for (Obj o : objects.values())
			if (o.subtype == SUBTYPE_USER && o.login != null && o.login.equalsIgnoreCase(login))
				return o;
		return null;
	}

	synchronized List<Obj> projects() {
		List<Obj> r = new ArrayList<Obj>();
		for (Obj o : objects.values())
			if (o.type == TYPE_PROJECT)
				r.add(o);
		return r;
	}

	synchronized Obj projectByName(String name) {
		for (Obj o : projects())
			if (o.name.equals(name))
				return o;
		return null;
	}

	/** The top folder of a project: the folder of that project without a parent. */
	synchronized Obj rootFolder(String project) {
		for (Obj o : objects.values())
			if (o.type == TYPE_FOLDER && o.project.equalsIgnoreCase(project) && o.parent.isEmpty())
				return o;
		return null;
	}

	synchronized List<Obj> children(String folderId) {
		List<Obj> r = new ArrayList<Obj>();
		for (Obj o : objects.values())
			if (o.parent.equalsIgnoreCase(folderId))
				r.add(o);
		return r;
	}

	/** The folders from the top one down to the object's parent. */
	synchronized List<Obj> ancestors(Obj o) {
		List<Obj> r = new ArrayList<Obj>();
		for (Obj p = get(o.parent); p != null && !r.contains(p); p = get(p.parent))
			r.add(0, p);
		return r;
	}

	/** Everything in the project (and the configuration objects: users, groups, projects). */
	synchronized List<Obj> all(String project) {
		List<Obj> r = new ArrayList<Obj>();
		for (Obj o : objects.values())
			if (o.project.isEmpty() || o.project.equalsIgnoreCase(project))
				r.add(o);
		return r;
	}

	synchronized Obj childNamed(String folderId, String name, int type) {
		for (Obj o : children(folderId))
			if (o.name.equalsIgnoreCase(name) && (type <= 0 || o.type == type))
				return o;
		return null;
	}

	/** Removes the object and, for a folder, everything in it. */
	synchronized boolean remove(String id) {
		Obj o = get(id);
		if (o == null)
			return false;
		for (Obj c : children(o.id))
			remove(c.id);
		objects.remove(o.id.toUpperCase(Locale.ROOT));
		return true;
	}
}
