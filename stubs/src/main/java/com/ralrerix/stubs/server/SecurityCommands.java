/*
 * Stand-in for the BI server's user and security administration, kept in the Store: users (login,
 * password, account properties such as enabled, e-mail addresses on a delivery device), groups and
 * their members, security roles and their privileges, local privileges, project access (security
 * roles per project, read and written as the items of the security-role link), security filters
 * per project, and object ACLs. Commands: user_account_management (the user-account service
 * methods the client sends: create, delete, members, security filters, copy, the named users),
 * gslid (the system link of a kind), gli, sli and dli (link items), get_all_devices, save_address,
 * save_contact and get_contact (a user's addresses). It adds the users', groups' and roles' bodies
 * and every object's ACL to go/gobp replies and reads them back from what save_object stores.
 */
package com.ralrerix.stubs.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class SecurityCommands implements Commands.Area {

	private static final int TYPE_LINK = 52;
	private static final int TYPE_DEVICE = 9;
	private static final String EXISTS = "Exists";
	/** The named users and groups that methods 11 to 15 ask for (EnumWebNamedUsers), by name. */
	private static final String[] NAMED = { "Administrator", "Everyone", "Public", "System Administrators", "System Monitors" };

	@Override
	public Commands.Reply run(Commands commands, Commands.Session s, Element c) throws Exception {
		String tag = c.getTagName();
		// the items of a link that is no system link (gslid) are BrowseCommands'
		if (SubscriptionCommands.isRecipientList(commands.store, c)
				|| tag.matches("gli|sli|dli") && BrowseCommands.itemLink(commands.store, c) != null)
			return null;
		switch (tag) {
		case "user_account_management": case "gslid": case "gli": case "sli": case "dli": case "get_all_devices":
		case "save_address": case "save_contact": case "get_contact": case "user_full_privileges":
			if (s == null)
				return Commands.noSession();
			break;
		default:
			return null;
		}
		Store store = commands.store;
		switch (tag) {
		case "user_account_management":
			return userAccounts(store, c);
		case "gslid":
			return systemLink(store, c.getAttribute("slnk"));
		case "gli":
			return linkItems(store, Commands.firstChild(c, "lis"));
		case "get_all_devices":
			return devices(store);
		case "save_address": case "save_contact":
			return saveAddress(store, c);
		case "get_contact":
			return contact(store, store.get(c.hasAttribute("id") ? c.getAttribute("id") : s.user.id));
		case "user_full_privileges":
			return fullPrivileges(store, store.get(c.getAttribute("user_id")));
		default:
			Element lis = Commands.firstChild(c, "lis");
			for (Element li = lis == null ? null : Commands.firstChild(lis, "li"); li != null; li = Commands.next(li))
				setLinkItem(store, li, "sli".equals(tag) ? exists(li) : Boolean.FALSE);
			return Commands.Reply.ok();
		}
	}

	// ----- user-account service methods -----

	/** The actions in turn; created and copied objects' ids are answered as uid in user_acct_svc_results. */
	private Commands.Reply userAccounts(Store store, Element c) throws Exception {
		StringBuilder results = new StringBuilder();
		StringBuilder in = new StringBuilder();
		NodeList actions = c.getElementsByTagName("user_acct_svc");
		for (int i = 0; i < actions.getLength(); i++) {
			Element a = (Element) actions.item(i);
			int method = Integer.parseInt(text(a, "user_acct_svc_method"));
			Element u = Commands.firstChild(a, "u");
			Store.Obj target = u == null ? null : store.get(u.getAttribute("did"));
			if (u != null && target == null)
				return Commands.notFound(u.getAttribute("did"));
			switch (method) {
			case 1: case 8: case 6: case 10: {
				boolean group = method == 8 || method == 10;
				String name = text(a, group ? "name" : "user_full_name");
				String login = text(a, "user_login_name");
				if (!group && login.trim().isEmpty())
					return Commands.Reply.error(Commands.ERR_GENERAL, "A user's login may not be empty.");
				if (!group && store.user(login) != null)
					return Commands.Reply.error(Commands.ERR_GENERAL, "A user with the login '" + login + "' already exists.");
				for (Store.Obj g : group ? store.all("") : new ArrayList<Store.Obj>())
					if (g.subtype == Store.SUBTYPE_GROUP && g.name.equalsIgnoreCase(name))
						return Commands.Reply.error(Commands.ERR_GENERAL, "A group named '" + g.name + "' already exists.");
				Store.Obj o = new Store.Obj();
				o.id = Store.newId();
				o.type = Store.TYPE_USER;
				o.subtype = group ? Store.SUBTYPE_GROUP : Store.SUBTYPE_USER;
				o.password = "";
				if (target != null)
					copy(store, target, o);
				o.name = name;
				o.props.put("user_full_name", name);
				if (!group)
					o.login = login;
				Element body = Commands.firstChild(a, "user");
				if (body != null)
					readUserBody(store, o, body);
				store.put(o);
				results.append("<r><uid>").append(o.id).append("</uid></r>");
				break;
			}
			case 2:
				store.remove(target.id);
				for (Store.Obj g : store.all(""))
					g.members.remove(target.id);
				break;
			case 3: case 4:
				for (Element m = Commands.firstChild(a, "member"); m != null; m = Commands.next(m)) {
					String id = store.get(m.getAttribute("did")) == null ? null : store.get(m.getAttribute("did")).id;
					if (id == null)
						return Commands.notFound(m.getAttribute("did"));
					target.members.remove(id);
					if (method == 3)
						target.members.add(id);
				}
				break;
			case 5:
				target.members.clear();
				break;
			case 7: {
				ObjectXml.Extra refs = new ObjectXml.Extra();
				for (Map.Entry<String, String> f : target.filters.entrySet()) {
					Store.Obj p = store.get(f.getKey());
					Store.Obj sf = store.get(f.getValue());
					if (p != null && sf != null)
						results.append("<security_filter_map pid=\"").append(refs.ref(p)).append("\" sf_id=\"")
								.append(refs.ref(sf)).append("\"/>");
				}
				in.append(refs.in);
				break;
			}
			case 9: {
				NodeList maps = a.getElementsByTagName("security_filter_map");
				for (int k = 0; k < maps.getLength(); k++) {
					Element m = (Element) maps.item(k);
					Store.Obj user = store.get(m.getAttribute("user_guid"));
					Store.Obj project = store.get(m.getAttribute("pgd"));
					if (user == null || project == null)
						return Commands.notFound(user == null ? m.getAttribute("user_guid") : m.getAttribute("pgd"));
					if ("1".equals(m.getAttribute("remove")))
						user.filters.remove(project.id);
					else if (store.get(m.getAttribute("sf_guid")) == null)
						return Commands.notFound(m.getAttribute("sf_guid"));
					else
						user.filters.put(project.id, store.get(m.getAttribute("sf_guid")).id);
				}
				break;
			}
			case 11: case 12: case 13: case 14: case 15: {
				Store.Obj named = null;
				for (Store.Obj n : store.all(""))
					if (n.type == Store.TYPE_USER && n.subtype == (method == 11 ? Store.SUBTYPE_USER : Store.SUBTYPE_GROUP)
							&& n.name.equals(NAMED[method - 11]))
						named = n;
				if (named == null)
					return Commands.notFound(NAMED[method - 11]);
				results.append("<r><uid>").append(named.id).append("</uid></r>");
				break;
			}
			default:
				return Commands.Reply.error(Commands.ERR_GENERAL,
						"The stand-in server does not answer the user account service method " + method + ".");
			}
		}
		return Commands.Reply.ok("<mi><in>" + in + "</in><user_acct_svc_results>" + results + "</user_acct_svc_results></mi>");
	}

	/** A copy takes the source's account properties, privileges, project access and memberships. */
	private static void copy(Store store, Store.Obj from, Store.Obj to) {
		to.props.putAll(from.props);
		to.privileges.addAll(from.privileges);
		for (Map.Entry<String, List<String>> e : from.roles.entrySet())
			to.roles.put(e.getKey(), new ArrayList<String>(e.getValue()));
		to.password = from.password;
		for (Store.Obj g : store.all(""))
			if (g.members.contains(from.id))
				g.members.add(to.id);
	}

	/** get_all_devices: the delivery devices (type 9) held, all of the e-mail delivery type (1). */
	private static Commands.Reply devices(Store store) {
		List<Store.Obj> devices = new ArrayList<Store.Obj>();
		for (Store.Obj o : store.all(""))
			if (o.type == TYPE_DEVICE)
				devices.add(o);
		return Commands.Reply.ok("<devices><delivery_type tp=\"1\">" + ObjectXml.list(devices) + "</delivery_type></devices>");
	}

	// ----- a user's delivery addresses -----

	/** Addresses saved for a user not saved yet (a new user's id on the client), by address id. */
	private final Map<String, Store.Address> pending = new java.util.concurrent.ConcurrentHashMap<String, Store.Address>();

	/**
	 * save_address (a new address, its id answered) and save_contact (addresses given their id):
	 * the address element's name, value and device, kept with the user named by user_id.
	 */
	private Commands.Reply saveAddress(Store store, Element c) {
		Store.Obj user = store.get(c.getAttribute("user_id"));
		NodeList list = c.getElementsByTagName("address");
		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			Store.Address a = e.getAttribute("id").isEmpty() ? null : pending.remove(e.getAttribute("id"));
			for (Iterator<Store.Address> it = user == null || a != null ? null : user.addresses.iterator(); it != null && it.hasNext();) {
				Store.Address old = it.next();
				if (old.id.equalsIgnoreCase(e.getAttribute("id")))
					a = old;
			}
			if (a == null) {
				a = new Store.Address();
				a.id = e.getAttribute("id").isEmpty() ? Store.newId() : e.getAttribute("id");
			}
			a.name = e.getAttribute("address_name");
			a.value = e.getAttribute("address_value");
			Element device = Commands.firstChild(e, "device");
			NodeList ois = c.getElementsByTagName("oi");
			a.device = device != null && !device.getAttribute("id").isEmpty() ? device.getAttribute("id")
					: device != null && didOf(c, device.getAttribute("rfd")) != null ? didOf(c, device.getAttribute("rfd"))
					: ois.getLength() > 0 ? ((Element) ois.item(0)).getAttribute("did") : null;
			if (user == null)
				pending.put(a.id, a);
			else if (!user.addresses.contains(a))
				user.addresses.add(a);
			ids.append("<address id=\"").append(a.id).append("\"/>");
		}
		return Commands.Reply.ok("<addresses>" + ids + "</addresses>");
	}

	/** get_contact: the user's contact, its addresses (all of the e-mail delivery type) with their devices. */
	private static Commands.Reply contact(Store store, Store.Obj user) {
		ObjectXml.Extra refs = new ObjectXml.Extra();
		StringBuilder addresses = new StringBuilder();
		for (Store.Address a : user == null ? new ArrayList<Store.Address>() : user.addresses) {
			addresses.append("<address id=\"").append(a.id).append("\" address_name=\"").append(ObjectXml.esc(a.name))
					.append("\" address_value=\"").append(ObjectXml.esc(a.value)).append("\" isd=\"0\" delivery_type=\"1\">");
			if (a.device != null && store.get(a.device) != null)
				addresses.append("<device rfd=\"").append(refs.ref(store.get(a.device))).append("\"/>");
			addresses.append("</address>");
		}
		// the user's own contact (type 4), as the client reads it: its id, name, user and whether it is enabled
		String about = user == null ? "" : " id=\"" + user.id + "\" contact_type=\"4\" ln=\"" + ObjectXml.esc(user.name) + "\" user_id=\""
				+ user.id + "\" enabled=\"" + ("0".equals(user.props.get("enabled")) ? 0 : 1) + "\"";
		return Commands.Reply.ok("<contact" + about + "><mi><in>" + refs.in + "</in></mi><delivery_type tp=\"1\">" + addresses
				+ "</delivery_type></contact>");
	}

	// ----- bodies of go replies, and what save_object stores -----

	@Override
	public void describe(Commands commands, Store.Obj o, ObjectXml.Extra extra) {
		Store store = commands.store;
		if (!o.acl.isEmpty()) {
			StringBuilder acl = new StringBuilder();
			int n = 0;
			for (Store.Ace a : o.acl) {
				Store.Obj trustee = store.get(a.trustee);
				if (trustee == null)
					continue;
				n++;
				acl.append("<ace tp=\"1\" rights=\"").append(a.rights).append("\" deny=\"").append(a.deny ? 1 : 0)
						.append("\" inheritable=\"").append(a.inheritable ? 1 : 0).append("\" trustee=\"")
						.append(extra.ref(trustee)).append("\"/>");
			}
			extra.body.append("<acl cn=\"").append(n).append("\" overwrite=\"1\">").append(acl).append("</acl>");
		}
		if (o.type == Store.TYPE_ROLE) {
			extra.body.append("<scrl>");
			privileges(extra.body, o.privileges);
			extra.body.append("</scrl>");
		} else if (o.type == Store.TYPE_USER) {
			StringBuilder b = extra.body.append("<user>");
			for (Map.Entry<String, String> p : o.props.entrySet())
				element(b, p.getKey(), p.getValue());
			if (o.login != null)
				element(b, "user_login_name", o.login);
			b.append("<parents>");
			for (Store.Obj g : store.all(""))
				if (g.members.contains(o.id))
					userRef(b, extra, g);
			b.append("</parents>");
			privileges(b, o.privileges);
			if (o.subtype == Store.SUBTYPE_GROUP) {
				StringBuilder members = new StringBuilder();
				int n = 0;
				for (String id : o.members)
					if (store.get(id) != null) {
						userRef(members, extra, store.get(id));
						n++;
					}
				b.append("<children cn=\"").append(n).append("\" tl=\"").append(n).append("\">").append(members)
						.append("</children>");
			}
			b.append("</user>");
		}
	}

	@Override
	public void saved(Commands commands, Commands.Session s, Store.Obj o, Element mi) throws Exception {
		if (mi == null)
			return;
		Store store = commands.store;
		if (o.type == Store.TYPE_USER && o.subtype == Store.SUBTYPE_USER) {
			// the server keeps no user without a login: a save that would leave none changes nothing (a new one is not created)
			Element body = Commands.firstChild(mi, "user");
			Element login = body == null ? null : Commands.firstChild(body, "user_login_name");
			String next = login != null ? login.getTextContent() : o.login;
			if (next == null || next.trim().isEmpty()) {
				if (o.login == null)
					store.remove(o.id);
				o.definition = null;
				throw new IllegalArgumentException("A user's login may not be empty.");
			}
		}
		Element acl = Commands.firstChild(mi, "acl");
		if (acl != null && "1".equals(acl.getAttribute("modified"))) {
			if (!"0".equals(acl.getAttribute("overwrite")))
				o.acl.clear();
			for (Element e = Commands.firstChild(acl, "ace"); e != null; e = Commands.next(e)) {
				Store.Obj trustee = store.get(didOf(mi, e.getAttribute("trustee")));
				if (trustee == null)
					continue;
				Store.Ace a = new Store.Ace();
				a.trustee = trustee.id;
				a.rights = Commands.intAttr(e, "rights");
				a.deny = "1".equals(e.getAttribute("deny"));
				a.inheritable = "1".equals(e.getAttribute("inheritable"));
				for (Iterator<Store.Ace> it = o.acl.iterator(); it.hasNext();)
					if (it.next().trustee.equals(a.trustee))
						it.remove();
				o.acl.add(a);
			}
		}
		if (acl != null) {
			// the definition stored from this mi is kept without its ACL; one kept by a save of the ACL alone stays
			boolean stored = ObjectXml.serialize(mi).equals(o.definition);
			mi.removeChild(acl);
			if (stored)
				o.definition = ObjectXml.serialize(mi);
		}
		Element main = ObjectXml.mainOi(mi);
		if ((o.type == Store.TYPE_USER || o.type == Store.TYPE_ROLE) && main != null && main.hasAttribute("des"))
			o.description = main.getAttribute("des");
		if (o.type == Store.TYPE_USER) {
			Element body = Commands.firstChild(mi, "user");
			if (body != null)
				readUserBody(store, o, body);
			o.definition = null;
		} else if (o.type == Store.TYPE_ROLE) {
			Element scrl = Commands.firstChild(mi, "scrl");
			Element privileges = scrl == null ? null : Commands.firstChild(scrl, "privileges");
			if (privileges != null)
				readPrivileges(o, privileges);
			o.definition = null;
		}
	}

	/** The account properties (a login or password goes to its own field), privileges and project access. */
	private static void readUserBody(Store store, Store.Obj o, Element body) {
		for (Element e = Commands.firstChild(body, null); e != null; e = Commands.next(e)) {
			String name = e.getTagName();
			switch (name) {
			case "parents": case "children": case "user_security_filters":
				break;
			case "privileges":
				if ("1".equals(e.getAttribute("modified")))
					readPrivileges(o, e);
				break;
			case "sr": {
				Element lis = e.getElementsByTagName("lis").getLength() == 0 ? null : (Element) e.getElementsByTagName("lis").item(0);
				if ("1".equals(e.getAttribute("modified")) && lis != null) {
					o.roles.clear();
					for (Element li = Commands.firstChild(lis, "li"); li != null; li = Commands.next(li))
						setLinkItem(store, li, Boolean.TRUE);
				}
				break;
			}
			case "user_login_name":
				o.login = e.getTextContent();
				break;
			case "user_password":
				o.password = e.getTextContent();
				break;
			default:
				o.props.put(name, e.getTextContent());
				if ("user_full_name".equals(name))
					o.name = e.getTextContent();
			}
		}
	}

	private static void readPrivileges(Store.Obj o, Element privileges) {
		o.privileges.clear();
		for (Element p = Commands.firstChild(privileges, "privilege"); p != null; p = Commands.next(p))
			o.privileges.add(Integer.valueOf(p.getTextContent().trim()));
	}

	private static void privileges(StringBuilder b, List<Integer> privileges) {
		b.append("<privileges cn=\"").append(privileges.size()).append("\">");
		for (Integer p : privileges)
			b.append("<privilege>").append(p).append("</privilege>");
		b.append("</privileges>");
	}

	private static void userRef(StringBuilder b, ObjectXml.Extra extra, Store.Obj u) {
		b.append("<u rfd=\"").append(extra.ref(u)).append("\" sbt=\"").append(u.subtype).append("\">")
				.append(ObjectXml.esc(u.name)).append("</u>");
	}

	private static void element(StringBuilder b, String name, String value) {
		b.append('<').append(name).append('>').append(ObjectXml.esc(value)).append("</").append(name).append('>');
	}

	// ----- links: project access as the items (user or group, project, role) of the security-role link -----

	/** gslid: the link object (type 52) whose definition's "lod" names this kind in slnk. */
	private static Commands.Reply systemLink(Store store, String kind) throws Exception {
		for (Store.Obj o : store.all("")) {
			if (o.type != TYPE_LINK || o.definition == null)
				continue;
			NodeList lod = ObjectXml.parse(o.definition).getElementsByTagName("lod");
			if (lod.getLength() > 0 && kind.equals(((Element) lod.item(0)).getAttribute("slnk")))
				return Commands.Reply.ok(o.id);
		}
		return Commands.Reply.error(Commands.ERR_GENERAL, "The metadata holds no system link of the kind " + kind + ".");
	}

	/** gli: the items of the security-role link, those that hold every object named in "uc". */
	private static Commands.Reply linkItems(Store store, Element lis) throws Exception {
		List<String> wanted = new ArrayList<String>();
		NodeList uc = lis == null ? null : lis.getElementsByTagName("oi");
		for (int i = 0; uc != null && i < uc.getLength(); i++)
			wanted.add(((Element) uc.item(i)).getAttribute("did").toUpperCase());
		ObjectXml.Extra refs = new ObjectXml.Extra();
		StringBuilder items = new StringBuilder();
		for (Store.Obj u : store.all("")) {
			for (Map.Entry<String, List<String>> e : u.roles.entrySet()) {
				for (String roleId : e.getValue()) {
					Store.Obj project = store.get(e.getKey());
					Store.Obj role = store.get(roleId);
					if (project == null || role == null)
						continue;
					List<String> keys = new ArrayList<String>();
					keys.add(u.id.toUpperCase());
					keys.add(project.id.toUpperCase());
					keys.add(role.id.toUpperCase());
					if (!keys.containsAll(wanted))
						continue;
					items.append("<li><oi rfd=\"").append(refs.ref(u)).append("\"/><oi rfd=\"").append(refs.ref(project))
							.append("\"/><oi rfd=\"").append(refs.ref(role)).append("\"/><prs n=\"Trivial Property Set (for links)\">")
							.append("<pr n=\"").append(EXISTS).append("\" v=\"1\" pdv=\"0\" pru=\"0\"/></prs></li>");
				}
			}
		}
		return Commands.Reply.ok("<lis><in>" + refs.in + "</in>" + items + "</lis>");
	}

	/** An item is kept while its Exists property is 1; one set back to its default (0) is removed; null: no change. */
	private static Boolean exists(Element li) {
		NodeList prs = li.getElementsByTagName("pr");
		for (int i = 0; i < prs.getLength(); i++) {
			Element pr = (Element) prs.item(i);
			if (EXISTS.equals(pr.getAttribute("n")))
				return "1".equals(pr.hasAttribute("v") ? pr.getAttribute("v") : pr.getAttribute("dft"));
		}
		return null;
	}

	/** Adds (true) or removes (false) the role of the item's user or group in its project. */
	private static void setLinkItem(Store store, Element li, Boolean add) {
		if (add == null)
			return;
		Map<Integer, Store.Obj> keys = new LinkedHashMap<Integer, Store.Obj>();
		for (Element oi = Commands.firstChild(li, "oi"); oi != null; oi = Commands.next(oi)) {
			Store.Obj k = store.get(oi.getAttribute("did"));
			if (k != null)
				keys.put(k.type, k);
		}
		Store.Obj user = keys.get(Store.TYPE_USER);
		Store.Obj project = keys.get(Store.TYPE_PROJECT);
		Store.Obj role = keys.get(Store.TYPE_ROLE);
		if (user == null || project == null || role == null)
			return;
		List<String> roles = user.roles.get(project.id);
		if (roles == null)
			user.roles.put(project.id, roles = new ArrayList<String>());
		roles.remove(role.id);
		if (add)
			roles.add(role.id);
	}

	private static String didOf(Element mi, String ref) {
		NodeList ois = mi.getElementsByTagName("oi");
		for (int i = 0; i < ois.getLength(); i++)
			if (((Element) ois.item(i)).getAttribute("id").equals(ref))
				return ((Element) ois.item(i)).getAttribute("did");
		return null;
	}

	/**
	 * user_full_privileges: each privilege of the user or group with where it comes from: its own
	 * (source_user itself), the groups it is a member of, and its security roles in each project.
	 */
	private static Commands.Reply fullPrivileges(Store store, Store.Obj user) {
		if (user == null)
			return Commands.notFound("user");
		ObjectXml.Extra refs = new ObjectXml.Extra();
		Map<Integer, StringBuilder> origins = new java.util.TreeMap<Integer, StringBuilder>();
		List<Store.Obj> sources = new ArrayList<Store.Obj>();
		sources.add(user);
		for (Store.Obj g : store.all(""))
			if (g.subtype == Store.SUBTYPE_GROUP && g.members.contains(user.id))
				sources.add(g);
		for (Store.Obj o : sources) {
			for (Integer p : o.privileges)
				origins.computeIfAbsent(p, k -> new StringBuilder()).append("<or source_user=\"").append(refs.ref(o)).append("\"/>");
			for (Map.Entry<String, List<String>> pr : o.roles.entrySet())
				for (String roleId : pr.getValue()) {
					Store.Obj role = store.get(roleId), project = store.get(pr.getKey());
					if (role == null || project == null)
						continue;
					for (Integer p : role.privileges)
						origins.computeIfAbsent(p, k -> new StringBuilder()).append("<or source_role=\"").append(refs.ref(role))
								.append("\" source_project=\"").append(refs.ref(project)).append("\"/>");
				}
		}
		StringBuilder r = new StringBuilder("<user_privileges_query_results>");
		for (Map.Entry<Integer, StringBuilder> e : origins.entrySet())
			r.append("<privilege privilege=\"").append(e.getKey()).append("\">").append(e.getValue()).append("</privilege>");
		return Commands.Reply.ok("<mi><in>" + refs.in + "</in>" + r.append("</user_privileges_query_results></mi>"));
	}

	/**
	 * The projects the user may use (gups): those where it, or a group it is in at any depth, holds a
	 * security role; every project for the members of System Administrators.
	 */
	static List<Store.Obj> projectsOf(Store store, Store.Obj user) {
		List<Store.Obj> holders = new ArrayList<Store.Obj>();
		holders.add(user);
		for (int i = 0; i < holders.size(); i++)
			for (Store.Obj g : store.all(""))
				if (g.subtype == Store.SUBTYPE_GROUP && g.members.contains(holders.get(i).id) && !holders.contains(g))
					holders.add(g);
		List<Store.Obj> projects = new ArrayList<Store.Obj>();
		for (Store.Obj p : store.projects())
			for (Store.Obj h : holders)
				if (NAMED[3].equals(h.name) || h.roles.get(p.id) != null && !h.roles.get(p.id).isEmpty()) {
					projects.add(p);
					break;
				}
		return projects;
	}

	private static String text(Element e, String tag) {
		Element c = Commands.firstChild(e, tag);
		return c == null ? "" : c.getTextContent();
	}
}
