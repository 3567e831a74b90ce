/*
 * Stand-in for the BI server's schema manipulations of attributes, facts, hierarchies and
 * attribute relations in a schema instance (SchemaCommands' schml), and for the objects the client
 * reads of them (go of an attribute or a hierarchy, gep, gdmatlk), computed from the definitions.
 *
 * Definitions, in the def element of Store.Obj.definition:
 * - attribute: "fms" with a "fm_c" per form; its "e" carries bfi, dt, isbf, istf, sorttp, brsorttp,
 *   isml, lu (lookup table), lucm (its column), "usm" (name), "usd" (description), "fm did" (the
 *   form category, type 21) and an "ex exp cmid" per expression with a "t did" per table; "rels"
 *   holds the attribute's parents, "r paid gdid" (parent, table);
 * - fact: "ts" with an "e did exp cmid" per table;
 * - hierarchy: "ats" with an "at did ep" per attribute (ep 1: an entry point), "lks" with an
 *   "lk paid atid" per link from parent to child.
 * A project's system hierarchy (type 14, subtype 3584) holds every attribute, linked by their
 * relations.
 */
package com.ralrerix.stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

final class SchemaObjects {

	static final int TYPE_ATTRIBUTE = 12;
	static final int TYPE_FACT = 13;
	static final int TYPE_HIERARCHY = 14;
	static final int TYPE_FORM_CATEGORY = 21;
	static final int SUBTYPE_SYSTEM_HIERARCHY = 3584;
	private static final Pattern BRACKETED = Pattern.compile("\\[([^\\]]+)\\]");

	private SchemaObjects() {
	}

	/** A manipulation the server refuses, with its text. */
	static final class Refused extends Exception {
		private static final long serialVersionUID = 1L;

		Refused(String text) {
			super(text);
		}
	}

	/**
	 * Applies the manipulation schm (smt) to the instance and answers the object it changed, or
	 * null when smt is none of these.
	 */
	static Store.Obj apply(Store store, SchemaCommands.Instance si, int smt, Element m) throws Exception {
		Element udm = Commands.firstChild(m, "udm");
		switch (smt) {
		case 4: case 5: case 6:
			return factInfo(si, smt, m, Commands.firstChild(m, "fcti"));
		case 18: {
			Element ua = Commands.firstChild(m, "ua");
			Store.Obj fact = need(si, ua == null ? "" : ua.getAttribute("did"), TYPE_FACT);
			Element def = SchemaCommands.def(fact);
			def.setAttribute("cmid", ua.getAttribute("cmid"));
			return setDef(si, fact, def);
		}
		case 7: case 8: case 13:
			return attributeInfo(si, smt, m, Commands.firstChild(m, "atti"));
		case 12:
			return addForm(store, si, m, Commands.firstChild(m, "af"));
		case 16:
			return udm != null ? link(si, udm, Commands.firstChild(m, "ratt")) : relate(si, Commands.firstChild(m, "ratt"));
		case 22:
			return udm != null ? unlink(si, udm, m) : SchemaCommands.children(Commands.firstChild(m, "oi"), "jas").isEmpty() ? unrelate(si, m)
					: SchemaKinds.joint(si, Commands.firstChild(m, "oi"), true);
		case 37: case 38: case 39: case 40:
			return members(si, smt, udm, m);
		default:
			return SchemaKinds.apply(store, si, smt, m);
		}
	}

	// ---- attributes

	/** smt 12: a form of attribute atid over its lookup table tbid and column cmid, its expression over the tables ts. */
	private static Store.Obj addForm(Store store, SchemaCommands.Instance si, Element m, Element af) throws Exception {
		if (af == null)
			throw new Refused("The form manipulation names no form.");
		Store.Obj attr = need(si, af.getAttribute("atid"), TYPE_ATTRIBUTE);
		Store.Obj lookup = need(si, af.getAttribute("tbid"), SchemaCommands.TYPE_TABLE);
		if (!SchemaCommands.columnIds(SchemaCommands.def(lookup)).contains(af.getAttribute("cmid")))
			throw new Refused("The table '" + lookup.name + "' has no column '" + af.getAttribute("cmid") + "'.");
		List<Store.Obj> tables = tables(si, m, af);
		for (Store.Obj t : tables)
			checkExpression(si, t, af.getAttribute("exp"), af.getAttribute("cmid"));
		Store.Obj category = category(store, si, af);
		Element def = SchemaCommands.def(attr);
		Element fms = child(def, "fms");
		for (Element fc : SchemaCommands.children(fms, "fm_c"))
			if (category.id.equalsIgnoreCase(form(fc).getAttribute("fmid")))
				throw new Refused("The attribute '" + attr.name + "' already has a form of the category '" + category.name + "'.");
		Element e = add(add(fms, "fm_c"), "e");
		e.setAttribute("bfi", String.valueOf(SchemaCommands.children(fms, "fm_c").size() - 1));
		e.setAttribute("dt", af.getAttribute("bft"));
		for (String a : new String[] { "isbf", "istf", "sorttp", "brsorttp", "isml" })
			e.setAttribute(a, af.getAttribute(a));
		e.setAttribute("lu", lookup.id);
		e.setAttribute("lucm", af.getAttribute("cmid"));
		e.setAttribute("fmid", category.id);
		add(e, "usm").setTextContent(af.getAttribute("use_name"));
		add(e, "usd").setTextContent(af.getAttribute("use_description"));
		add(e, "fm").setAttribute("did", category.id);
		addExpression(e, af.getAttribute("exp"), af.getAttribute("cmid"), tables);
		return setDef(si, attr, def);
	}

	/** The form category frmid, else the one named catn (or the form's name), made if the project has none. */
	static Store.Obj category(Store store, SchemaCommands.Instance si, Element af) throws Refused {
		if (!af.getAttribute("frmid").isEmpty()) {
			Store.Obj c = store.get(af.getAttribute("frmid"));
			if (c == null || c.type != TYPE_FORM_CATEGORY)
				throw new Refused("No form category has the id '" + af.getAttribute("frmid") + "'.");
			return c;
		}
		String name = af.getAttribute("catn").isEmpty() ? af.getAttribute("use_name") : af.getAttribute("catn");
		for (Store.Obj o : store.all(si.project))
			if (o.type == TYPE_FORM_CATEGORY && o.name.equals(name))
				return o;
		Store.Obj c = new Store.Obj();
		c.id = Store.newId();
		c.type = TYPE_FORM_CATEGORY;
		c.subtype = TYPE_FORM_CATEGORY * 256;
		c.name = name;
		c.project = si.project;
		Store.Obj root = store.rootFolder(si.project);
		Store.Obj folder = root == null ? null : store.childNamed(root.id, "Schema Objects", Store.TYPE_FOLDER);
		c.parent = folder != null ? folder.id : root == null ? "" : root.id;
		store.put(c);
		return c;
	}

	/** smt 7 (and 13) puts the expression exp over the tables ts on the form bfi of attribute did; smt 8 takes the tables from it (any form without bfi). */
	private static Store.Obj attributeInfo(SchemaCommands.Instance si, int smt, Element m, Element atti) throws Exception {
		if (atti == null)
			throw new Refused("The manipulation names no attribute.");
		Store.Obj attr = need(si, atti.getAttribute("did"), TYPE_ATTRIBUTE);
		List<Store.Obj> tables = tables(si, m, atti);
		Element def = SchemaCommands.def(attr);
		List<Element> forms = SchemaCommands.children(child(def, "fms"), "fm_c");
		int bfi = atti.getAttribute("bfi").isEmpty() ? -1 : Integer.parseInt(atti.getAttribute("bfi"));
		if (bfi >= forms.size() || smt != 8 && bfi < 0)
			throw new Refused("The attribute '" + attr.name + "' has no form " + bfi + ".");
		for (int i = 0; i < forms.size(); i++) {
			if (bfi >= 0 && i != bfi)
				continue;
			Element e = form(forms.get(i));
			removeTables(e, tables);
			if (smt != 8) {
				for (Store.Obj t : tables)
					checkExpression(si, t, atti.getAttribute("exp"), atti.getAttribute("cmid"));
				addExpression(e, atti.getAttribute("exp"), atti.getAttribute("cmid"), tables);
			}
		}
		return setDef(si, attr, def);
	}

	static void addExpression(Element form, String exp, String cmid, List<Store.Obj> tables) {
		Element ex = null;
		for (Element x : SchemaCommands.children(form, "ex"))
			if (x.getAttribute("exp").equals(exp))
				ex = x;
		if (ex == null) {
			ex = add(form, "ex");
			ex.setAttribute("exp", exp);
			ex.setAttribute("cmid", cmid);
		}
		for (Store.Obj t : tables)
			add(ex, "t").setAttribute("did", t.id);
	}

	static void removeTables(Element form, List<Store.Obj> tables) {
		for (Element ex : SchemaCommands.children(form, "ex")) {
			for (Element t : SchemaCommands.children(ex, "t"))
				for (Store.Obj table : tables)
					if (table.id.equalsIgnoreCase(t.getAttribute("did")))
						ex.removeChild(t);
			if (SchemaCommands.children(ex, "t").isEmpty())
				form.removeChild(ex);
		}
	}

	/**
	 * The columns an expression reads must be columns of the table: the bracketed names in it, or
	 * the expression itself when it is a plain name; else the column cmid.
	 */
	static void checkExpression(SchemaCommands.Instance si, Store.Obj table, String exp, String cmid) throws Exception {
		List<String> names = new ArrayList<String>();
		for (Matcher mt = BRACKETED.matcher(exp); mt.find();)
			names.add(mt.group(1));
		if (names.isEmpty() && exp.matches("[A-Za-z_][A-Za-z0-9_]*"))
			names.add(exp);
		List<String> columns = SchemaCommands.columnIds(SchemaCommands.def(table));
		if (names.isEmpty() && !cmid.isEmpty() && !columns.contains(cmid))
			throw new Refused("The table '" + table.name + "' has no column '" + cmid + "'.");
		next:
		for (String name : names) {
			for (String id : columns) {
				Store.Obj col = si.get(id);
				if (col != null && SchemaCommands.def(col).getAttribute("cln").equalsIgnoreCase(name))
					continue next;
			}
			throw new Refused("The table '" + table.name + "' has no column '" + name + "'.");
		}
	}

	// ---- facts

	/** smt 4 adds the fact's expression exp on the tables ts, 5 removes it from them, 6 changes it there. */
	private static Store.Obj factInfo(SchemaCommands.Instance si, int smt, Element m, Element fcti) throws Exception {
		if (fcti == null)
			throw new Refused("The manipulation names no fact.");
		Store.Obj fact = need(si, fcti.getAttribute("did"), TYPE_FACT);
		Element def = SchemaCommands.def(fact), ts = child(def, "ts");
		String exp = fcti.getAttribute("exp"), cmid = fcti.getAttribute("cmid");
		for (Store.Obj t : tables(si, m, fcti)) {
			Element e = null;
			for (Element x : SchemaCommands.children(ts, "e"))
				if (x.getAttribute("did").equalsIgnoreCase(t.id))
					e = x;
			if (smt == 5) {
				if (e != null)
					ts.removeChild(e);
				continue;
			}
			if (smt == 6 && e == null)
				throw new Refused("The fact '" + fact.name + "' has no expression on the table '" + t.name + "'.");
			if (!exp.isEmpty())
				checkExpression(si, t, exp, cmid);
			if (e == null) {
				e = add(ts, "e");
				e.setAttribute("did", t.id);
			}
			if (!exp.isEmpty())
				e.setAttribute("exp", exp);
			e.setAttribute("cmid", cmid);
		}
		return setDef(si, fact, def);
	}

	// ---- hierarchies

	/** smt 37 adds attributes as entry points, 38 makes them none, 39 adds them, 40 removes them with their links. */
	private static Store.Obj members(SchemaCommands.Instance si, int smt, Element udm, Element m) throws Exception {
		Store.Obj h = need(si, udm == null ? "" : udm.getAttribute("did"), TYPE_HIERARCHY);
		Element def = SchemaCommands.def(h), ats = child(def, "ats"), lks = child(def, "lks");
		for (Element a : SchemaCommands.children(Commands.firstChild(m, "atts"), "at")) {
			Store.Obj attr = need(si, a.getAttribute("did"), TYPE_ATTRIBUTE);
			Element at = member(ats, attr.id);
			if (smt == 40) {
				if (at != null)
					ats.removeChild(at);
				for (Element lk : SchemaCommands.children(lks, "lk"))
					if (attr.id.equalsIgnoreCase(lk.getAttribute("paid")) || attr.id.equalsIgnoreCase(lk.getAttribute("atid")))
						lks.removeChild(lk);
				continue;
			}
			if (at == null && smt == 38)
				continue;
			if (at == null) {
				at = add(ats, "at");
				at.setAttribute("did", attr.id);
				at.setAttribute("ep", "0");
			}
			if (smt != 39)
				at.setAttribute("ep", smt == 37 ? "1" : "0");
		}
		return setDef(si, h, def);
	}

	/** smt 16 in a hierarchy: ratt atid (parent) above at atid (child), both of the hierarchy. */
	private static Store.Obj link(SchemaCommands.Instance si, Element udm, Element ratt) throws Exception {
		Store.Obj h = need(si, udm.getAttribute("did"), TYPE_HIERARCHY);
		Element at = ratt == null ? null : Commands.firstChild(ratt, "at");
		if (at == null)
			throw new Refused("The link names no attributes.");
		Element def = SchemaCommands.def(h), ats = child(def, "ats"), lks = child(def, "lks");
		String parent = ratt.getAttribute("atid"), child = at.getAttribute("atid");
		for (String a : new String[] { parent, child })
			if (member(ats, a) == null)
				throw new Refused("The attribute '" + a + "' is not in the hierarchy '" + h.name + "'.");
		if (findLink(lks, parent, child) == null) {
			Element lk = add(lks, "lk");
			lk.setAttribute("paid", member(ats, parent).getAttribute("did"));
			lk.setAttribute("atid", member(ats, child).getAttribute("did"));
		}
		return setDef(si, h, def);
	}

	/** smt 22 in a hierarchy: each oi paid atid, a link that the hierarchy has. */
	private static Store.Obj unlink(SchemaCommands.Instance si, Element udm, Element m) throws Exception {
		Store.Obj h = need(si, udm.getAttribute("did"), TYPE_HIERARCHY);
		Element def = SchemaCommands.def(h), lks = child(def, "lks");
		for (Element oi : SchemaCommands.children(m, "oi")) {
			Element lk = findLink(lks, oi.getAttribute("paid"), oi.getAttribute("atid"));
			if (lk == null)
				throw new Refused("The hierarchy '" + h.name + "' has no link from '" + oi.getAttribute("paid") + "' to '"
						+ oi.getAttribute("atid") + "'.");
			lks.removeChild(lk);
		}
		return setDef(si, h, def);
	}

	static Element member(Element ats, String attrId) {
		for (Element at : SchemaCommands.children(ats, "at"))
			if (at.getAttribute("did").equalsIgnoreCase(attrId))
				return at;
		return null;
	}

	private static Element findLink(Element lks, String parent, String child) {
		for (Element lk : SchemaCommands.children(lks, "lk"))
			if (lk.getAttribute("paid").equalsIgnoreCase(parent) && lk.getAttribute("atid").equalsIgnoreCase(child))
				return lk;
		return null;
	}

	/** gep: the entry points of hierarchy udm in the instance. */
	static Commands.Reply entryPoints(SchemaCommands.Instance si, Element c) throws Exception {
		Element udm = Commands.firstChild(c, "udm");
		Store.Obj h = si.get(udm == null ? "" : udm.getAttribute("did"));
		if (h == null || h.type != TYPE_HIERARCHY)
			return Commands.Reply.error(Commands.ERR_GENERAL, "No hierarchy '" + (udm == null ? "" : udm.getAttribute("did"))
					+ "' is in the schema instance.");
		StringBuilder sb = new StringBuilder("<mi><atts>");
		for (Element at : SchemaCommands.children(Commands.firstChild(SchemaCommands.def(h), "ats"), "at"))
			if ("1".equals(at.getAttribute("ep")))
				sb.append("<at atid=\"").append(at.getAttribute("did")).append("\"/>");
		return Commands.Reply.ok(sb.append("</atts></mi>").toString());
	}

	// ---- attribute relations

	/** smt 16: ratt atid becomes a parent of at atid on the table gdid. */
	private static Store.Obj relate(SchemaCommands.Instance si, Element ratt) throws Exception {
		Element at = ratt == null ? null : Commands.firstChild(ratt, "at");
		if (at == null)
			throw new Refused("The relation names no attributes.");
		Store.Obj parent = need(si, ratt.getAttribute("atid"), TYPE_ATTRIBUTE);
		Store.Obj child = need(si, at.getAttribute("atid"), TYPE_ATTRIBUTE);
		Store.Obj table = need(si, at.getAttribute("gdid"), SchemaCommands.TYPE_TABLE);
		Element def = SchemaCommands.def(child), rels = child(def, "rels");
		for (Element r : SchemaCommands.children(rels, "r"))
			if (r.getAttribute("paid").equalsIgnoreCase(parent.id))
				rels.removeChild(r);
		Element r = add(rels, "r");
		r.setAttribute("paid", parent.id);
		r.setAttribute("gdid", table.id);
		return setDef(si, child, def);
	}

	/** smt 22: each oi paid atid, a relation the child has. */
	private static Store.Obj unrelate(SchemaCommands.Instance si, Element m) throws Exception {
		Store.Obj child = null;
		for (Element oi : SchemaCommands.children(m, "oi")) {
			child = need(si, oi.getAttribute("atid"), TYPE_ATTRIBUTE);
			Element def = SchemaCommands.def(child), rels = child(def, "rels");
			boolean found = false;
			for (Element r : SchemaCommands.children(rels, "r"))
				if (r.getAttribute("paid").equalsIgnoreCase(oi.getAttribute("paid"))) {
					rels.removeChild(r);
					found = true;
				}
			if (!found)
				throw new Refused("The attribute '" + child.name + "' has no parent '" + oi.getAttribute("paid") + "'.");
			setDef(si, child, def);
		}
		if (child == null)
			throw new Refused("The manipulation names no relation.");
		return child;
	}

	/** smt 17: the relations on the tables tbc/tb, as ratt (parent) with at (child, table). */
	static String relations(SchemaCommands.Instance si, Element m) throws Exception {
		StringBuilder sb = new StringBuilder("<mi><tbc>");
		for (Element tb : SchemaCommands.children(Commands.firstChild(m, "tbc"), "tb")) {
			Store.Obj table = need(si, tb.getAttribute("did"), SchemaCommands.TYPE_TABLE);
			sb.append("<tb did=\"").append(table.id).append("\">");
			for (Store.Obj a : si.objects.values())
				if (a.type == TYPE_ATTRIBUTE)
					for (Element r : SchemaCommands.children(Commands.firstChild(SchemaCommands.def(a), "rels"), "r"))
						if (r.getAttribute("gdid").equalsIgnoreCase(table.id))
							sb.append("<ratt atid=\"").append(r.getAttribute("paid")).append("\" relationship_type=\"2\"><at atid=\"")
									.append(a.id).append("\" gdid=\"").append(table.id).append("\"/></ratt>");
			sb.append("</tb>");
		}
		return sb.append("</tbc></mi>").toString();
	}

	// ---- what the client reads

	/** The project's system hierarchy (named folder 91), or null. */
	static Store.Obj systemHierarchy(Store store, String project) {
		for (Store.Obj o : store.all(project))
			if (o.type == TYPE_HIERARCHY && o.subtype == SUBTYPE_SYSTEM_HIERARCHY && !o.project.isEmpty())
				return o;
		return null;
	}

	/** gdmatlk: the lock properties of the attributes of the project of the hierarchy dmid. */
	static Commands.Reply attributeLocks(Store store, Element c) {
		Store.Obj h = store.get(c.getAttribute("dmid"));
		if (h == null || h.type != TYPE_HIERARCHY)
			return Commands.notFound(c.getAttribute("dmid"));
		StringBuilder sb = new StringBuilder("<mi><ads>");
		for (Store.Obj a : store.all(h.project))
			if (a.type == TYPE_ATTRIBUTE && !a.project.isEmpty())
				sb.append("<ad atid=\"").append(a.id).append("\" lt=\"0\" ll=\"0\" lr=\"\"/>");
		return Commands.Reply.ok(sb.append("</ads></mi>").toString());
	}

	/**
	 * go of an attribute (its forms, all, browse and report display ones) or a hierarchy (its
	 * attributes, entry points and links); null for any other object, or one without a schema
	 * definition. A hierarchy's attributes carry the access the user is granted (acg): that of their
	 * ACL, all of it (255) where they have none.
	 */
	static String view(Store store, Store.Obj o, Store.Obj user) throws Exception {
		boolean system = o.type == TYPE_HIERARCHY && o.subtype == SUBTYPE_SYSTEM_HIERARCHY;
		if (o.type != TYPE_ATTRIBUTE && o.type != TYPE_HIERARCHY
				|| !system && (o.definition == null || !o.definition.contains("<def")))
			return null;
		List<Store.Obj> ancestors = store.ancestors(o);
		StringBuilder in = new StringBuilder("<mi rfd=\"1\"><in>");
		oi(in, 1, o, o.description, " mf=\"1\"");
		for (int i = 0; i < ancestors.size(); i++)
			oi(in, 2 + i, ancestors.get(i), "", "");
		int ref = 2 + ancestors.size();
		StringBuilder body = new StringBuilder();
		if (!ancestors.isEmpty()) {
			body.append("<as>");
			for (int i = 0; i < ancestors.size(); i++)
				body.append("<fd rfd=\"").append(2 + i).append("\"/>");
			body.append("</as>");
		}
		if (o.type == TYPE_ATTRIBUTE) {
			StringBuilder fms = new StringBuilder(), bfs = new StringBuilder(), tfs = new StringBuilder();
			for (Element fc : SchemaCommands.children(Commands.firstChild(SchemaCommands.def(o), "fms"), "fm_c")) {
				Element e = form(fc);
				Store.Obj category = store.get(e.getAttribute("fmid"));
				String name = Commands.firstChild(e, "usm") == null ? "" : Commands.firstChild(e, "usm").getTextContent();
				String desc = Commands.firstChild(e, "usd") == null ? "" : Commands.firstChild(e, "usd").getTextContent();
				in.append("<oi id=\"").append(ref).append("\" did=\"").append(e.getAttribute("fmid")).append("\" tp=\"21\" stp=\"5376\" n=\"")
						.append(ObjectXml.esc(name)).append("\"><fdt ud=\"").append(ObjectXml.esc(desc)).append("\" dt=\"")
						.append(e.getAttribute("dt")).append("\" id_form=\"")
						.append(category != null && "ID".equals(category.name) ? 1 : 0).append("\" bfi=\"")
						.append(e.getAttribute("bfi")).append("\">").append(ObjectXml.esc(name)).append("</fdt></oi>");
				String fu = "<fu rfd=\"" + ref++ + "\"/>";
				fms.append(fu);
				if ("1".equals(e.getAttribute("isbf")))
					bfs.append(fu);
				if ("1".equals(e.getAttribute("istf")))
					tfs.append(fu);
			}
			// rlt: the elements can't be browsed (ge answers those the attribute keeps)
			body.append("<fi rlt=\"").append(ReportWebCommands.elements(o).isEmpty() ? 1 : 0).append("\" ipa=\"1\"><fms>").append(fms).append("</fms><bfs>").append(bfs).append("</bfs><tfs>")
					.append(tfs).append("</tfs></fi>");
		} else {
			// the attributes (entry points flagged) and the links between them, from parent to child
			List<Store.Obj> attrs = new ArrayList<Store.Obj>();
			List<Boolean> entry = new ArrayList<Boolean>();
			List<String[]> links = new ArrayList<String[]>();
			if (system) {
				for (Store.Obj a : store.all(o.project))
					if (a.type == TYPE_ATTRIBUTE && !a.project.isEmpty()) {
						attrs.add(a);
						entry.add(Boolean.TRUE);
						for (Element r : SchemaCommands.children(Commands.firstChild(SchemaCommands.def(a), "rels"), "r"))
							links.add(new String[] { r.getAttribute("paid"), a.id });
					}
			} else {
				Element def = SchemaCommands.def(o);
				for (Element at : SchemaCommands.children(Commands.firstChild(def, "ats"), "at")) {
					Store.Obj a = store.get(at.getAttribute("did"));
					if (a != null) {
						attrs.add(a);
						entry.add("1".equals(at.getAttribute("ep")));
					}
				}
				for (Element lk : SchemaCommands.children(Commands.firstChild(def, "lks"), "lk"))
					links.add(new String[] { lk.getAttribute("paid"), lk.getAttribute("atid") });
			}
			for (int i = 0; i < attrs.size(); i++)
				oi(in, ref + i, attrs.get(i), attrs.get(i).description, " acg=\"" + (attrs.get(i).acl.isEmpty() || user == null ? 255
						: ObjectXml.granted(store, attrs.get(i), user)) + "\"");
			for (int i = 0; i < attrs.size(); i++) {
				StringBuilder rc = new StringBuilder(), rp = new StringBuilder();
				for (String[] l : links) {
					int parent = indexOf(attrs, l[0]), child = indexOf(attrs, l[1]);
					if (parent < 0 || child < 0)
						continue;
					if (parent == i)
						rc.append("<at rfd=\"").append(ref + child).append("\"/>");
					if (child == i)
						rp.append("<at rfd=\"").append(ref + parent).append("\"/>");
				}
				// relations (ar) on the attributes that have children, the parent's view of a link
				body.append("<ad disp_id=\"").append(i).append("\" iep=\"").append(entry.get(i) ? 1 : 0).append("\"><at rfd=\"").append(ref + i).append("\"/>");
				if (rc.length() > 0)
					body.append("<ar><rc>").append(rc).append("</rc><rp>").append(rp).append("</rp></ar>");
				body.append("</ad>");
			}
			body.append(ArchitectCommands.hierarchyGraph(attrs, links));
		}
		return in.append("</in>").append(body).append("</mi>").toString();
	}

	private static int indexOf(List<Store.Obj> objs, String id) {
		for (int i = 0; i < objs.size(); i++)
			if (objs.get(i).id.equalsIgnoreCase(id))
				return i;
		return -1;
	}

	private static void oi(StringBuilder sb, int ref, Store.Obj o, String des, String extra) {
		sb.append("<oi id=\"").append(ref).append("\" did=\"").append(o.id).append("\" tp=\"").append(o.type).append("\" stp=\"")
				.append(o.subtype).append("\" n=\"").append(ObjectXml.esc(o.name)).append("\" des=\"").append(ObjectXml.esc(des))
				.append('"').append(extra).append("/>");
	}

	// ---- helpers

	/** The object of this type in the instance, else the server's refusal. */
	static Store.Obj need(SchemaCommands.Instance si, String id, int type) throws Refused {
		Store.Obj o = si.get(id);
		if (o == null || o.type != type)
			throw new Refused("The object '" + id + "' is not in the schema instance.");
		return o;
	}

	/** The tables ts (inside the element, else beside it in schm) names, each in the instance. */
	static List<Store.Obj> tables(SchemaCommands.Instance si, Element m, Element owner) throws Refused {
		Element ts = Commands.firstChild(owner, "ts");
		if (ts == null)
			ts = Commands.firstChild(m, "ts");
		List<Store.Obj> r = new ArrayList<Store.Obj>();
		for (Element oi : SchemaCommands.children(ts, "oi"))
			r.add(need(si, oi.getAttribute("did"), SchemaCommands.TYPE_TABLE));
		return r;
	}

	static Element form(Element fc) {
		Element e = Commands.firstChild(fc, "e");
		return e != null ? e : add(fc, "e");
	}

	/** The element's child of this name, made if missing. */
	static Element child(Element e, String tag) {
		Element c = Commands.firstChild(e, tag);
		return c != null ? c : add(e, tag);
	}

	static Element add(Element e, String tag) {
		return (Element) e.appendChild(e.getOwnerDocument().createElement(tag));
	}

	/** Writes the changed def back to the object, which the instance saves to the project. */
	static Store.Obj setDef(SchemaCommands.Instance si, Store.Obj o, Element def) throws Exception {
		o.definition = "<mi>" + ObjectXml.serialize(def) + "</mi>";
		si.changed.add(o.id.toUpperCase(Locale.ROOT));
		return o;
	}
}
