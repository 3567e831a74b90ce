/*
 * Stand-in for the BI server's commands behind the web application's architect tasks: the
 * privileges of the session's user (gup), computed from the Store's security (the user's own
 * privileges, those of the groups the user is in, and of the security roles the user and those
 * groups hold in the session's project), answered as the server's privilege mask; the refresh of
 * the engine schema (rses, the schema rsesid or the session project's), which checks that the
 * schema is there (the stand-in's engine reads the Store itself, so it holds nothing older to
 * refresh; open schema instances keep their changes); the deletion of a project (delproj) with all
 * its objects and its schema instances; the DB roles linked to a project (add_dbr, isd the primary;
 * spd makes one the primary of the session's project), kept in Store.dbRoleLinks and listed by the
 * project's object; a hierarchy's attributes (gpd, udm did: those of its definition's ats, every
 * attribute for the system hierarchy), from the schema instance siid, and its graph as the architect
 * draws it (hierarchyGraph: the attributes as nodes placed by level, the links as relations), which
 * a hierarchy's object carries; whether a schema instance differs from its project (isc, fg 1 or 0); and the
 * ODBC drivers (godn); an object deleted in a schema instance (dobj with siid, from Commands); and an expression checked against tables' columns (ve: per table of tbs, or
 * of the instance, vt 0 when each name in it outside quotes and function calls is a column of the
 * table, else the client's invalid-expression code; valid on no table, that code as the command's
 * error with the names each table lacks): the JDBC drivers the stand-in's warehouse
 * connections can use.
 */
package com.ralrerix.stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.w3c.dom.Element;

final class ArchitectCommands implements Commands.Area {

	/** The mask's size in ints: privileges 1 to 288, the first the highest bit of the first byte. */
	private static final int MASK_INTS = 9;
	private static final int TYPE_DB_ROLE = 29;

	@Override
	public Commands.Reply run(Commands commands, Commands.Session s, Element c) throws Exception {
		switch (c.getTagName()) {
		case "gup":
			if (s == null)
				return Commands.noSession();
			return privileges(privileges(commands.store, s.user, s.project));
		case "rses":
			return s == null ? Commands.noSession() : refreshSchema(commands.store, s, c.getAttribute("rsesid"));
		case "add_dbr":
			return s == null ? Commands.noSession() : linkDBRoles(commands.store, c);
		case "spd":
			return s == null ? Commands.noSession() : primaryDBRole(commands.store, s.project, c.getAttribute("prid"));
		case "godn":
			// the command names no session: the drivers are the server's
			return drivers();
		case "gpd":
			return s == null ? Commands.noSession() : hierarchyAttributes(commands.store, c);
		case "ve":
			return s == null ? Commands.noSession() : validateExpression(commands.store, c);
		case "isc":
			return s == null ? Commands.noSession() : instanceChanged(commands.store, c.getAttribute("siid"));
		case "delproj":
			return s == null ? Commands.noSession() : deleteProject(commands.store, c.getAttribute("did"));
		default:
			return null;
		}
	}

	private static Commands.Reply refreshSchema(Store store, Commands.Session s, String schemaId) {
		Store.Obj schema = schemaId.isEmpty() ? ProjectCommands.schema(store, s.project) : store.get(schemaId);
		if (schema == null)
			return Commands.notFound(schemaId.isEmpty() ? "schema of project " + s.project : schemaId);
		if (schema.type != ProjectCommands.TYPE_SCHEMA)
			return Commands.Reply.error(Commands.ERR_GENERAL, "The object '" + schemaId + "' is not a schema.");
		return Commands.Reply.ok();
	}

	private static Commands.Reply deleteProject(Store store, String id) {
		Store.Obj project = store.get(id);
		if (project == null || project.type != Store.TYPE_PROJECT)
			return Commands.notFound(id);
		synchronized (store) {
			for (Store.Obj o : store.all(project.id))
				if (!o.project.isEmpty())
					store.remove(o.id);
			store.remove(project.id);
		}
		store.schemaInstances.values().removeIf(si -> si.project.equalsIgnoreCase(project.id));
		return Commands.Reply.ok("<delproj did=\"" + project.id + "\" n=\"" + ObjectXml.esc(project.name) + "\"/>");
	}

	/** add_dbr: project_guid, and dbrs/dbrole_id (isd="1" the primary). */
	private static Commands.Reply linkDBRoles(Store store, Element c) {
		Element guid = Commands.firstChild(c, "project_guid");
		Store.Obj project = store.get(guid == null ? "" : guid.getTextContent().trim());
		if (project == null || project.type != Store.TYPE_PROJECT)
			return Commands.notFound(guid == null ? "" : guid.getTextContent().trim());
		List<String> links = links(store, project.id);
		Element dbrs = Commands.firstChild(c, "dbrs");
		for (Element e = dbrs == null ? null : Commands.firstChild(dbrs, "dbrole_id"); e != null; e = Commands.next(e)) {
			Store.Obj role = store.get(e.getTextContent().trim());
			if (role == null || role.type != TYPE_DB_ROLE)
				return Commands.notFound(e.getTextContent().trim());
			// the primary goes first; a role linked already keeps its place
			if ("1".equals(e.getAttribute("isd"))) {
				links.remove(role.id);
				links.add(0, role.id);
			} else if (!links.contains(role.id))
				links.add(role.id);
		}
		return Commands.Reply.ok();
	}

	/** spd: the DB role prid becomes the project's primary; answers the project's DB roles. */
	private static Commands.Reply primaryDBRole(Store store, String project, String roleId) {
		Store.Obj role = store.get(roleId);
		if (role == null || role.type != TYPE_DB_ROLE)
			return Commands.notFound(roleId);
		List<String> links = links(store, project);
		links.remove(role.id);
		links.add(0, role.id);
		StringBuilder sb = new StringBuilder("<dbrs>");
		for (Store.Obj o : CatalogCommands.dbRoles(store, project))
			sb.append("<dbr did=\"").append(o.id).append("\" n=\"").append(ObjectXml.esc(o.name)).append("\"/>");
		return Commands.Reply.ok(sb.append("</dbrs>").toString());
	}

	/** The project's links, first made from the DB roles it lists so far. */
	private static List<String> links(Store store, String project) {
		String key = project.toUpperCase(java.util.Locale.ROOT);
		List<String> links = store.dbRoleLinks.get(key);
		if (links == null) {
			links = new java.util.concurrent.CopyOnWriteArrayList<String>();
			for (Store.Obj o : CatalogCommands.dbRoles(store, project))
				links.add(o.id);
			store.dbRoleLinks.put(key, links);
		}
		return links;
	}

	private static Commands.Reply hierarchyAttributes(Store store, Element c) throws Exception {
		SchemaCommands.Instance si = store.schemaInstances.get(c.getAttribute("siid").toUpperCase(java.util.Locale.ROOT));
		if (si == null)
			return Commands.Reply.error(Commands.ERR_GENERAL, "No schema instance with the id '" + c.getAttribute("siid") + "'.");
		Element udm = Commands.firstChild(c, "udm");
		String id = udm == null ? "" : udm.getAttribute("did");
		StringBuilder sb = new StringBuilder("<mi><atts>");
		synchronized (si) {
			Store.Obj h = si.get(id);
			if (h == null || h.type != SchemaObjects.TYPE_HIERARCHY)
				return Commands.Reply.error(Commands.ERR_GENERAL, "The object '" + id + "' is not in the schema instance.");
			List<Store.Obj> attributes = new ArrayList<Store.Obj>();
			if (h.subtype == SchemaObjects.SUBTYPE_SYSTEM_HIERARCHY) {
				for (Store.Obj o : si.objects.values())
					if (o.type == SchemaObjects.TYPE_ATTRIBUTE)
						attributes.add(o);
			} else
				for (Element at : SchemaCommands.children(Commands.firstChild(SchemaCommands.def(h), "ats"), "at"))
					if (si.get(at.getAttribute("did")) != null)
						attributes.add(si.get(at.getAttribute("did")));
			for (Store.Obj a : attributes)
				sb.append("<at atid=\"").append(a.id).append("\" n=\"").append(ObjectXml.esc(a.name)).append("\"/>");
		}
		return Commands.Reply.ok(sb.append("</atts></mi>").toString());
	}

	/**
	 * nds: a node per attribute (ix its index; t, l its place: one row per level below its
	 * parents, one column per attribute of the row); e_c: a relation per link, its members (abs)
	 * the parent's and the child's node.
	 */
	static String hierarchyGraph(List<Store.Obj> attrs, List<String[]> links) {
		int[] level = new int[attrs.size()];
		for (int pass = 0; pass < attrs.size(); pass++)
			for (String[] l : links) {
				int parent = indexOf(attrs, l[0]), child = indexOf(attrs, l[1]);
				if (parent >= 0 && child >= 0 && level[child] <= level[parent] && level[parent] < attrs.size())
					level[child] = level[parent] + 1;
			}
		int[] column = new int[attrs.size() + 1];
		StringBuilder sb = new StringBuilder("<nds>");
		for (int i = 0; i < attrs.size(); i++)
			sb.append("<e><at did=\"").append(attrs.get(i).id).append("\"/><v ix=\"").append(i).append("\" t=\"")
					.append(level[i] * 100).append("\" l=\"").append(column[level[i]]++ * 200).append("\" lt=\"0\" ll=\"0\"/></e>");
		sb.append("</nds><e_c>");
		for (String[] l : links) {
			int parent = indexOf(attrs, l[0]), child = indexOf(attrs, l[1]);
			if (parent >= 0 && child >= 0)
				sb.append("<e imd=\"0\"><abs><e v=\"").append(parent).append("\"/><e v=\"").append(child).append("\"/></abs></e>");
		}
		return sb.append("</e_c>").toString();
	}

	private static int indexOf(List<Store.Obj> objs, String id) {
		for (int i = 0; i < objs.size(); i++)
			if (objs.get(i).id.equalsIgnoreCase(id))
				return i;
		return -1;
	}

	private static final int ERR_EXPRESSION = -2147214839;
	private static final java.util.regex.Pattern NAME = java.util.regex.Pattern.compile("([A-Za-z_][A-Za-z0-9_]*)\\s*(\\()?");

	private static Commands.Reply validateExpression(Store store, Element c) throws Exception {
		SchemaCommands.Instance si = store.schemaInstances.get(c.getAttribute("siid").toUpperCase(java.util.Locale.ROOT));
		if (si == null)
			return Commands.Reply.error(Commands.ERR_GENERAL, "No schema instance with the id '" + c.getAttribute("siid") + "'.");
		List<String> names = new ArrayList<String>();
		java.util.regex.Matcher m = NAME.matcher(c.getAttribute("exp").replaceAll("'[^']*'", " "));
		while (m.find())
			if (m.group(2) == null)
				names.add(m.group(1));
		StringBuilder sb = new StringBuilder("<mi><in>");
		List<String> errors = new ArrayList<String>();
		boolean validOnAny = false;
		synchronized (si) {
			List<Store.Obj> tables = new ArrayList<Store.Obj>();
			Element tbs = Commands.firstChild(c, "tbs");
			for (Element oi = tbs == null ? null : Commands.firstChild(tbs, "oi"); oi != null; oi = Commands.next(oi)) {
				Store.Obj t = si.get(oi.getAttribute("did"));
				if (t == null || t.type != SchemaCommands.TYPE_TABLE)
					return Commands.Reply.error(Commands.ERR_GENERAL, "The object '" + oi.getAttribute("did") + "' is not in the schema instance.");
				tables.add(t);
			}
			if (tbs == null)
				for (Store.Obj o : si.objects.values())
					if (o.type == SchemaCommands.TYPE_TABLE)
						tables.add(o);
			for (Store.Obj t : tables) {
				java.util.Set<String> columns = new java.util.HashSet<String>();
				for (Element col : SchemaCommands.children(Commands.firstChild(SchemaCommands.def(t), "cols"), "col")) {
					Store.Obj column = si.get(col.getAttribute("did"));
					if (column != null)
						columns.add(SchemaCommands.def(column).getAttribute("cln").toUpperCase(java.util.Locale.ROOT));
				}
				List<String> unknown = new ArrayList<String>();
				for (String n : names)
					if (!columns.contains(n.toUpperCase(java.util.Locale.ROOT)))
						unknown.add(n);
				validOnAny |= unknown.isEmpty();
				if (!unknown.isEmpty())
					errors.add("the table '" + t.name + "' has no column " + String.join(", ", unknown));
				sb.append("<oi did=\"").append(t.id).append("\" tp=\"15\" n=\"").append(ObjectXml.esc(t.name))
						.append("\" vt=\"").append(unknown.isEmpty() ? 0 : ERR_EXPRESSION).append("\"/>");
			}
		}
		// valid on no table: the error, with its text
		if (!validOnAny && !errors.isEmpty())
			return Commands.Reply.error(ERR_EXPRESSION, "The expression '" + c.getAttribute("exp") + "' is not valid: " + String.join("; ", errors) + ".");
		return Commands.Reply.ok(sb.append("</in></mi>").toString());
	}

	/** dobj siid oid ot: the object leaves the instance, and the project when the instance is saved. */
	static Commands.Reply deleteInInstance(Store store, Element c) {
		SchemaCommands.Instance si = store.schemaInstances.get(c.getAttribute("siid").toUpperCase(java.util.Locale.ROOT));
		if (si == null)
			return Commands.Reply.error(Commands.ERR_GENERAL, "No schema instance with the id '" + c.getAttribute("siid") + "'.");
		synchronized (si) {
			Store.Obj o = si.get(c.getAttribute("oid"));
			if (o == null || o.type != Commands.intAttr(c, "ot"))
				return Commands.Reply.error(Commands.ERR_GENERAL, "The object '" + c.getAttribute("oid") + "' is not in the schema instance.");
			si.objects.remove(o.id.toUpperCase(java.util.Locale.ROOT));
			si.removed.add(o.id.toUpperCase(java.util.Locale.ROOT));
			return Commands.Reply.ok("<mi><in><oi did=\"" + o.id + "\" tp=\"" + o.type + "\" n=\"" + ObjectXml.esc(o.name) + "\"/></in></mi>");
		}
	}

	/** isc: fg 1 when the instance made, removed or changed objects since it was read or saved. */
	private static Commands.Reply instanceChanged(Store store, String siid) {
		SchemaCommands.Instance si = store.schemaInstances.get(siid.toUpperCase(java.util.Locale.ROOT));
		if (si == null)
			return Commands.Reply.error(Commands.ERR_GENERAL, "No schema instance with the id '" + siid + "'.");
		boolean changed;
		synchronized (si) {
			changed = !si.created.isEmpty() || !si.removed.isEmpty();
			for (Store.Obj o : si.objects.values()) {
				Store.Obj saved = store.get(o.id);
				changed |= saved == null || !saved.name.equals(o.name)
						|| !java.util.Objects.equals(saved.definition, o.definition);
			}
		}
		return Commands.Reply.ok("<isc siid=\"" + si.id + "\" fg=\"" + (changed ? 1 : 0) + "\"/>");
	}

	/** godn: the drivers registered with JDBC, one element each. */
	private static Commands.Reply drivers() {
		StringBuilder sb = new StringBuilder("<drivers>");
		for (java.sql.Driver d : java.util.Collections.list(java.sql.DriverManager.getDrivers()))
			sb.append("<driver>").append(ObjectXml.esc(d.getClass().getName())).append("</driver>");
		return Commands.Reply.ok(sb.append("</drivers>").toString());
	}

	/** The user's privileges in the project: own, the groups' (transitively), and their roles' there. */
	static Set<Integer> privileges(Store store, Store.Obj user, String project) {
		Set<Integer> r = new TreeSet<Integer>();
		List<Store.Obj> holders = new ArrayList<Store.Obj>();
		holders.add(user);
		for (int i = 0; i < holders.size(); i++) {
			Store.Obj h = holders.get(i);
			r.addAll(h.privileges);
			for (java.util.Map.Entry<String, List<String>> e : h.roles.entrySet())
				if (e.getKey().equalsIgnoreCase(project))
					for (String id : e.getValue()) {
						Store.Obj role = store.get(id);
						if (role != null)
							r.addAll(role.privileges);
					}
			for (Store.Obj g : store.all(""))
				if (g.type == Store.TYPE_USER && g.subtype == Store.SUBTYPE_GROUP && !holders.contains(g)
						&& containsId(g.members, h.id))
					holders.add(g);
		}
		return r;
	}

	private static boolean containsId(List<String> ids, String id) {
		for (String m : ids)
			if (m.equalsIgnoreCase(id))
				return true;
		return false;
	}

	/** The mask as the client reads it: the count of ints, then each int, its low byte first. */
	private static Commands.Reply privileges(Set<Integer> privileges) {
		byte[] mask = new byte[MASK_INTS * 4];
		for (int p : privileges)
			if (p > 0 && p <= mask.length * 8)
				mask[(p - 1) / 8] |= (byte) (1 << (7 - (p - 1) % 8));
		Commands.Reply r = Commands.Reply.ok();
		r.ints.add(MASK_INTS);
		for (int i = 0; i < mask.length; i += 4)
			r.ints.add((mask[i] & 0xff) | (mask[i + 1] & 0xff) << 8 | (mask[i + 2] & 0xff) << 16 | (mask[i + 3] & 0xff) << 24);
		return r;
	}
}
