/*
 * Stand-in for the BI server's schema manipulations beside those of SchemaObjects, applied to a
 * schema instance (SchemaCommands' schml) and kept there until it is saved: tables and columns
 * (10 auto-recognize a table, 11 a form's lookup table, 15 a column, 19 and stpd a table's DB roles,
 * 23 a column alias, 28 auto-recognize a column, 29 a logical view's SQL, 30 a table's structure),
 * forms (14 change, 20 remove, 41 to 43 compound forms), relations (21 a joint child, 22 with jas
 * its removal, 24 a relation's type), layers (25), hierarchies (44 places, 49 locks, 50 filters,
 * 52 subtype) and transformations (46 to 48 and 51 their members).
 *
 * Definitions kept, in the def element beside SchemaObjects' ones:
 * - table: "srid" with an "oi did" per secondary DB role (prid the primary), "sql" a view's SQL;
 * - attribute: "jcs" with a "jc ert gdid" per joint child (an "at atid" per attribute), "cfs" with
 *   a "cf fmid" per compound form ("usm", "usd", an "fm frmid" per form); a relation "r" its ert;
 * - hierarchy: an "at" its place t l, lock ll lt and "fls" with an "oi did" per filter, a link its ert;
 * - layer (type 70): "tbc" with a "tb did t l w h" per table, "atts" with an "at did t l";
 * - transformation (type 43): "ms" with an "m atid tbid exp cmid mpt rprs" per member.
 */
package com.ralrerix.stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

final class SchemaKinds {

	static final int TYPE_FILTER = 1;
	static final int TYPE_DB_ROLE = 29;
	static final int TYPE_TRANSFORMATION = 43;
	static final int TYPE_LAYER = 70;
	private static final Pattern BRACKETED = Pattern.compile("\\[([^\\]]+)\\]");

	private SchemaKinds() {
	}

	/** The kinds whose answer is more than the object changed (10, 29, 30): that answer, else null. */
	static String reply(Store store, SchemaCommands.Instance si, int smt, Element m) throws Exception {
		switch (smt) {
		case 10:
			return recognizeTable(si, m);
		case 29: case 30:
			return structure(store, si, smt, m);
		default:
			return null;
		}
	}

	/** Applies the kind smt and answers the object it changed, or null when smt is none of these. */
	static Store.Obj apply(Store store, SchemaCommands.Instance si, int smt, Element m) throws Exception {
		switch (smt) {
		case 11:
			return setLookup(si, m);
		case 14:
			return changeForm(store, si, m, first(m, "af"));
		case 15:
			return changeColumn(si, first(m, "oi"));
		case 19:
			return dbRoles(store, si, first(m, "std"), false);
		case 20: case 41: case 42: case 43:
			return forms(store, si, smt, m);
		case 21:
			return joint(si, first(m, "oi"), false);
		case 23:
			return columnAlias(store, si, first(m, "oi"));
		case 24:
			return relationType(si, m, first(m, "oi"));
		case 25:
			return layer(si, first(m, "oi"));
		case 28:
			return recognizeColumn(si, first(first(m, "cols"), "col"));
		case 44: case 49: case 50: case 52:
			return hierarchy(store, si, smt, m);
		case 46: case 47: case 48: case 51:
			return transformation(si, smt, first(m, "tri"));
		default:
			return null;
		}
	}

	/** stpd (a schml's element): the DB role dbrid becomes one of the table tbid's. */
	static Store.Obj addDBRole(Store store, SchemaCommands.Instance si, Element stpd) throws Exception {
		return dbRoles(store, si, stpd, true);
	}

	// ---- tables and columns

	/**
	 * 10: each attribute form and fact whose expression reads only columns of the table tbc/tb is
	 * mapped onto it too; answers the table with what was mapped (at_c, lfa) and those objects.
	 */
	private static String recognizeTable(SchemaCommands.Instance si, Element m) throws Exception {
		Element tb = first(first(m, "tbc"), "tb");
		Store.Obj t = SchemaObjects.need(si, tb == null ? "" : tb.getAttribute("did"), SchemaCommands.TYPE_TABLE);
		StringBuilder atts = new StringBuilder(), facts = new StringBuilder(), objs = new StringBuilder();
		for (Store.Obj o : new ArrayList<Store.Obj>(si.objects.values())) {
			Element def = SchemaCommands.def(o);
			StringBuilder forms = new StringBuilder(), infos = new StringBuilder();
			String fact = null;
			if (o.type == SchemaObjects.TYPE_ATTRIBUTE) {
				for (String[] f : mapForms(si, t, def, null)) {
					forms.append("<e bfi=\"").append(f[0]).append("\"><lk did=\"").append(t.id).append("\"/><tar did=\"").append(f[1]).append("\"/></e>");
					infos.append("<e bfi=\"").append(f[0]).append("\"><tar did=\"").append(f[1]).append("\"/></e>");
				}
				if (forms.length() > 0)
					atts.append("<atd><e><bfms atid=\"").append(o.id).append("\">").append(infos).append("</bfms></e></atd>");
			} else if (o.type == SchemaObjects.TYPE_FACT) {
				fact = mapFact(si, t, def, null);
				if (fact != null)
					facts.append("<e><fc did=\"").append(o.id).append("\"/><tar did=\"").append(fact).append("\"/></e>");
			}
			if (forms.length() > 0 || fact != null) {
				SchemaObjects.setDef(si, o, def);
				objs.append("<oi did=\"").append(o.id).append("\" tp=\"").append(o.type).append("\" n=\"").append(ObjectXml.esc(o.name)).append('"')
						.append(o.type == SchemaObjects.TYPE_ATTRIBUTE ? ">" + "<bfms>" + forms + "</bfms></oi>" : "/>");
			}
		}
		if (objs.length() == 0)
			throw new SchemaObjects.Refused("No attribute or fact of the schema instance reads the columns of the table '" + t.name + "' alone.");
		return "<mi><in><oi did=\"" + t.id + "\" tp=\"15\" n=\"" + ObjectXml.esc(t.name) + "\"><at_c>" + atts + "</at_c><lfa>" + facts
				+ "</lfa></oi>" + objs + "</in></mi>";
	}

	/** 28: col did of the table tbid; each attribute form (tp 12) or fact (13) whose expression reads it alone is mapped onto that table. */
	private static Store.Obj recognizeColumn(SchemaCommands.Instance si, Element col) throws Exception {
		if (col == null)
			throw new SchemaObjects.Refused("The manipulation names no column.");
		Store.Obj t = SchemaObjects.need(si, col.getAttribute("tbid"), SchemaCommands.TYPE_TABLE);
		if (!SchemaCommands.columnIds(SchemaCommands.def(t)).contains(col.getAttribute("did")))
			throw new SchemaObjects.Refused("The table '" + t.name + "' has no column '" + col.getAttribute("did") + "'.");
		String did = col.getAttribute("did");
		int tp = Commands.intAttr(col, "tp");
		Store.Obj last = null;
		for (Store.Obj o : si.objects.values()) {
			if (o.type != tp)
				continue;
			Element def = SchemaCommands.def(o);
			if (o.type == SchemaObjects.TYPE_ATTRIBUTE ? !mapForms(si, t, def, did).isEmpty() : mapFact(si, t, def, did) != null)
				last = SchemaObjects.setDef(si, o, def);
		}
		if (last == null)
			throw new SchemaObjects.Refused("No object of the type " + col.getAttribute("tp") + " reads the column '" + col.getAttribute("did") + "' alone.");
		return last;
	}

	/** Maps onto the table each expression of the attribute's forms that reads one of its columns alone (only that column if given); answers each one's bfi and column. */
	private static List<String[]> mapForms(SchemaCommands.Instance si, Store.Obj t, Element def, String only) throws Exception {
		List<String[]> r = new ArrayList<String[]>();
		List<Element> fcs = SchemaCommands.children(first(def, "fms"), "fm_c");
		for (int i = 0; i < fcs.size(); i++)
			for (Element ex : SchemaCommands.children(first(fcs.get(i), "e"), "ex")) {
				String col = columnOf(si, t, ex.getAttribute("exp"));
				if (col != null && (only == null || only.equals(col)) && !on(ex, "t", t.id)) {
					SchemaObjects.add(ex, "t").setAttribute("did", t.id);
					r.add(new String[] { String.valueOf(i), col });
				}
			}
		return r;
	}

	/** Maps the fact's first expression onto the table when it reads one of its columns alone (only that column if given); answers the column, else null. */
	private static String mapFact(SchemaCommands.Instance si, Store.Obj t, Element def, String only) throws Exception {
		Element ts = SchemaObjects.child(def, "ts"), e = first(ts, "e");
		String col = e == null || on(ts, "e", t.id) ? null : columnOf(si, t, e.getAttribute("exp"));
		if (col == null || only != null && !only.equals(col))
			return null;
		Element n = SchemaObjects.add(ts, "e");
		n.setAttribute("did", t.id);
		n.setAttribute("exp", e.getAttribute("exp"));
		n.setAttribute("cmid", col);
		return col;
	}

	/** 11: the table tbid, which the form bfi of the attribute atid is on, becomes the form's lookup table. */
	private static Store.Obj setLookup(SchemaCommands.Instance si, Element m) throws Exception {
		Store.Obj attr = SchemaObjects.need(si, m.getAttribute("atid"), SchemaObjects.TYPE_ATTRIBUTE);
		Store.Obj t = SchemaObjects.need(si, m.getAttribute("tbid"), SchemaCommands.TYPE_TABLE);
		Element def = SchemaCommands.def(attr), e = form(attr, def, Commands.intAttr(m, "bfi"));
		for (Element ex : SchemaCommands.children(e, "ex"))
			if (on(ex, "t", t.id)) {
				e.setAttribute("lu", t.id);
				e.setAttribute("lucm", ex.getAttribute("cmid"));
				return SchemaObjects.setDef(si, attr, def);
			}
		throw new SchemaObjects.Refused("The form " + m.getAttribute("bfi") + " of the attribute '" + attr.name + "' is not on the table '" + t.name + "'.");
	}

	/** 15: the column did takes the name n and the data type def/dt. */
	private static Store.Obj changeColumn(SchemaCommands.Instance si, Element oi) throws Exception {
		Store.Obj col = SchemaObjects.need(si, oi == null ? "" : oi.getAttribute("did"), SchemaCommands.TYPE_COLUMN);
		Element def = SchemaCommands.def(col), dt = SchemaObjects.child(def, "dt"), given = first(first(oi, "def"), "dt");
		if (!oi.getAttribute("n").isEmpty()) {
			col.name = oi.getAttribute("n");
			def.setAttribute("cln", col.name);
		}
		for (String a : new String[] { "tp", "ps", "sc" })
			if (given != null && given.hasAttribute(a))
				dt.setAttribute(a, given.getAttribute(a));
		return SchemaObjects.setDef(si, col, def);
	}

	/** 19 (std): the table tbid's primary DB role dbrid and its others srid; stpd: dbrid becomes one of its others. */
	private static Store.Obj dbRoles(Store store, SchemaCommands.Instance si, Element d, boolean add) throws Exception {
		Store.Obj t = SchemaObjects.need(si, d == null ? "" : d.getAttribute("tbid"), SchemaCommands.TYPE_TABLE);
		Element def = SchemaCommands.def(t), srid = SchemaObjects.child(def, "srid");
		List<String> roles = new ArrayList<String>();
		roles.add(d.getAttribute("dbrid"));
		for (Element oi : SchemaCommands.children(first(d, "srid"), "oi"))
			roles.add(oi.getAttribute("did"));
		for (String id : roles) {
			Store.Obj role = store.get(id);
			if (role == null || role.type != TYPE_DB_ROLE)
				throw new SchemaObjects.Refused("No DB role has the id '" + id + "'.");
		}
		if (add) {
			if (!on(srid, "oi", roles.get(0)) && !roles.get(0).equalsIgnoreCase(def.getAttribute("prid")))
				SchemaObjects.add(srid, "oi").setAttribute("did", roles.get(0));
		} else {
			def.setAttribute("prid", roles.get(0));
			clear(srid);
			for (String id : roles.subList(1, roles.size()))
				SchemaObjects.add(srid, "oi").setAttribute("did", id);
		}
		return SchemaObjects.setDef(si, t, def);
	}

	/** 23: a column named n of the data type dti, which the form bfi of the attribute (ot 12) or the fact (13) oid reads from now. */
	private static Store.Obj columnAlias(Store store, SchemaCommands.Instance si, Element oi) throws Exception {
		if (oi == null || oi.getAttribute("n").isEmpty())
			throw new SchemaObjects.Refused("The column alias has no name.");
		Store.Obj target = SchemaObjects.need(si, oi.getAttribute("oid"), Commands.intAttr(oi, "ot"));
		Element def = SchemaCommands.def(target);
		List<Element> reads = new ArrayList<Element>();
		if (target.type == SchemaObjects.TYPE_ATTRIBUTE)
			reads.addAll(SchemaCommands.children(form(target, def, Commands.intAttr(oi, "bfi")), "ex"));
		else if (target.type == SchemaObjects.TYPE_FACT)
			reads.addAll(SchemaCommands.children(first(def, "ts"), "e"));
		if (reads.isEmpty())
			throw new SchemaObjects.Refused("The object '" + target.name + "' reads no column.");
		Element dti = first(oi, "dti");
		Store.Obj col = new Store.Obj();
		col.id = Store.newId();
		col.type = SchemaCommands.TYPE_COLUMN;
		col.subtype = SchemaCommands.TYPE_COLUMN * 256;
		col.name = oi.getAttribute("n");
		col.project = si.project;
		col.definition = "<mi><def cln=\"" + ObjectXml.esc(col.name) + "\"><dt tp=\"" + (dti == null ? "" : ObjectXml.esc(dti.getAttribute("tp")))
				+ "\" ps=\"" + (dti == null ? "" : ObjectXml.esc(dti.getAttribute("prec"))) + "\" sc=\""
				+ (dti == null ? "" : ObjectXml.esc(dti.getAttribute("scl"))) + "\"/></def></mi>";
		si.put(col);
		si.created.add(col.id.toUpperCase(java.util.Locale.ROOT));
		si.changed.add(col.id.toUpperCase(java.util.Locale.ROOT));
		for (Element e : reads)
			e.setAttribute("cmid", col.id);
		SchemaObjects.setDef(si, target, def);
		return col;
	}

	/** 29 (oi did, ti/sqls/sql, clis) a view's SQL and columns; 30 (tis/ti tbid sz prid, clis) a table's size, DB instance and columns. */
	private static String structure(Store store, SchemaCommands.Instance si, int smt, Element m) throws Exception {
		Element ti = smt == 29 ? first(m, "ti") : first(first(m, "tis"), "ti");
		Element oi = smt == 29 ? first(m, "oi") : ti;
		Store.Obj t = SchemaObjects.need(si, oi == null ? "" : oi.getAttribute(smt == 29 ? "did" : "tbid"), SchemaCommands.TYPE_TABLE);
		Element def = SchemaCommands.def(t), cols = SchemaObjects.child(def, "cols");
		if (smt == 29) {
			Element sql = first(first(ti, "sqls"), "sql");
			SchemaObjects.child(def, "sql").setTextContent(sql == null ? "" : sql.getTextContent());
		} else {
			for (String a : new String[] { "sz", "prid" })
				if (!ti.getAttribute(a).isEmpty())
					def.setAttribute(a, ti.getAttribute(a));
		}
		Element clis = first(ti, "clis") != null ? first(ti, "clis") : first(m, "clis");
		if (clis == null)
			throw new SchemaObjects.Refused("The table '" + t.name + "' is given no columns.");
		java.util.Set<String> had = new java.util.HashSet<String>(si.objects.keySet());
		Map<String, Store.Obj> now = new LinkedHashMap<String, Store.Obj>();
		for (Element cli : SchemaCommands.children(clis, "cli")) {
			Store.Obj c = SchemaCommands.column(store, si, cli);
			now.put(c.id, c);
		}
		clear(cols);
		for (String id : now.keySet())
			SchemaObjects.add(cols, "col").setAttribute("did", id);
		SchemaObjects.setDef(si, t, def);
		StringBuilder made = new StringBuilder(), kept = new StringBuilder(), dbt = new StringBuilder();
		for (Store.Obj c : now.values()) {
			(had.contains(c.id.toUpperCase(java.util.Locale.ROOT)) ? kept : made).append("<oi did=\"").append(c.id).append("\" tp=\"26\" n=\"").append(ObjectXml.esc(c.name)).append("\">")
					.append(ObjectXml.serialize(SchemaCommands.def(c))).append("</oi>");
			dbt.append("<e did=\"").append(c.id).append("\"/>");
		}
		Store.Obj db = si.get(def.getAttribute("dbtid"));
		// the view's columns it kept are answered beside the new ones (in); a table's new ones alone
		return "<mi><in>" + made + "</in>" + (smt == 29 ? "<cols>" + kept + "</cols>" : "") + "<oi did=\"" + def.getAttribute("dbtid") + "\" tp=\"53\" n=\""
				+ ObjectXml.esc(db == null ? t.name : db.name) + "\">" + dbt + "</oi></mi>";
	}

	// ---- forms

	/** 14: the form frmid of the attribute atid takes what af gives: its category (nfid, catn), properties, lookup and expression on the tables ts. */
	private static Store.Obj changeForm(Store store, SchemaCommands.Instance si, Element m, Element af) throws Exception {
		if (af == null)
			throw new SchemaObjects.Refused("The form manipulation names no form.");
		Store.Obj attr = SchemaObjects.need(si, af.getAttribute("atid"), SchemaObjects.TYPE_ATTRIBUTE);
		Element def = SchemaCommands.def(attr), e = formOf(attr, def, af.getAttribute("frmid"));
		if (!af.getAttribute("nfid").isEmpty() || !af.getAttribute("catn").isEmpty()) {
			Element named = (Element) af.cloneNode(false);
			named.setAttribute("frmid", af.getAttribute("nfid"));
			Store.Obj category = SchemaObjects.category(store, si, named);
			e.setAttribute("fmid", category.id);
			SchemaObjects.child(e, "fm").setAttribute("did", category.id);
		}
		if (af.hasAttribute("bft"))
			e.setAttribute("dt", af.getAttribute("bft"));
		for (String a : new String[] { "isbf", "istf", "sorttp", "brsorttp", "isml" })
			if (af.hasAttribute(a))
				e.setAttribute(a, af.getAttribute(a));
		if (af.hasAttribute("use_name"))
			SchemaObjects.child(e, "usm").setTextContent(af.getAttribute("use_name"));
		if (af.hasAttribute("use_description"))
			SchemaObjects.child(e, "usd").setTextContent(af.getAttribute("use_description"));
		if (!af.getAttribute("tbid").isEmpty()) {
			e.setAttribute("lu", SchemaObjects.need(si, af.getAttribute("tbid"), SchemaCommands.TYPE_TABLE).id);
			e.setAttribute("lucm", af.getAttribute("cmid"));
		}
		if (!af.getAttribute("exp").isEmpty()) {
			List<Store.Obj> tables = SchemaObjects.tables(si, m, af);
			if (tables.isEmpty() && !af.getAttribute("tbid").isEmpty())
				tables.add(si.get(af.getAttribute("tbid")));
			for (Store.Obj t : tables)
				SchemaObjects.checkExpression(si, t, af.getAttribute("exp"), af.getAttribute("cmid"));
			SchemaObjects.removeTables(e, tables);
			SchemaObjects.addExpression(e, af.getAttribute("exp"), af.getAttribute("cmid"), tables);
		}
		return SchemaObjects.setDef(si, attr, def);
	}

	/**
	 * 20 removes the form af frmid of the attribute af atid; 41 groups the forms caf/fms/fm of the
	 * attribute at did in a compound form of the category named caf use_name, 42 ungroups the
	 * compound caf frmid (or takes the form fm from it), 43 removes it with its forms (or the form fm).
	 */
	private static Store.Obj forms(Store store, SchemaCommands.Instance si, int smt, Element m) throws Exception {
		Element af = first(m, smt == 20 ? "af" : "at"), caf = first(m, "caf");
		Store.Obj attr = SchemaObjects.need(si, af == null ? "" : af.getAttribute(smt == 20 ? "atid" : "did"), SchemaObjects.TYPE_ATTRIBUTE);
		Element def = SchemaCommands.def(attr), fms = SchemaObjects.child(def, "fms"), cfs = SchemaObjects.child(def, "cfs");
		if (caf == null && smt != 20)
			throw new SchemaObjects.Refused("The manipulation names no compound form.");
		if (smt == 20) {
			removeForm(def, formOf(attr, def, af.getAttribute("frmid")));
			return SchemaObjects.setDef(si, attr, def);
		}
		if (smt == 41) {
			Store.Obj category = SchemaObjects.category(store, si, caf);
			if (on(cfs, "cf", category.id, "fmid"))
				throw new SchemaObjects.Refused("The attribute '" + attr.name + "' already has the compound form '" + category.name + "'.");
			Element cf = SchemaObjects.add(cfs, "cf");
			cf.setAttribute("fmid", category.id);
			SchemaObjects.add(cf, "usm").setTextContent(caf.getAttribute("use_name"));
			SchemaObjects.add(cf, "usd").setTextContent(caf.getAttribute("use_desc"));
			for (Element fm : SchemaCommands.children(first(caf, "fms"), "fm"))
				SchemaObjects.add(cf, "fm").setAttribute("frmid", formOf(attr, def, fm.getAttribute("frmid")).getAttribute("fmid"));
			return SchemaObjects.setDef(si, attr, def);
		}
		Element cf = null;
		for (Element c : SchemaCommands.children(cfs, "cf"))
			if (c.getAttribute("fmid").equalsIgnoreCase(caf.getAttribute("frmid")))
				cf = c;
		if (cf == null)
			throw new SchemaObjects.Refused("The attribute '" + attr.name + "' has no compound form '" + caf.getAttribute("frmid") + "'.");
		Element one = first(m, "fm");
		List<Element> taken = new ArrayList<Element>();
		for (Element fm : SchemaCommands.children(cf, "fm"))
			if (one == null || fm.getAttribute("frmid").equalsIgnoreCase(one.getAttribute("frmid")))
				taken.add(fm);
		if (taken.isEmpty())
			throw new SchemaObjects.Refused("The compound form '" + caf.getAttribute("frmid") + "' has no form '" + one.getAttribute("frmid") + "'.");
		for (Element fm : taken) {
			cf.removeChild(fm);
			if (smt == 43)
				removeForm(def, formOf(attr, def, fm.getAttribute("frmid")));
		}
		if (one == null || SchemaCommands.children(cf, "fm").isEmpty())
			cfs.removeChild(cf);
		return SchemaObjects.setDef(si, attr, def);
	}

	/** Removes the form, numbering the others' bfi again in their order. */
	private static void removeForm(Element def, Element e) {
		Element fms = first(def, "fms");
		fms.removeChild(e.getParentNode());
		List<Element> fcs = SchemaCommands.children(fms, "fm_c");
		for (int i = 0; i < fcs.size(); i++)
			SchemaObjects.form(fcs.get(i)).setAttribute("bfi", String.valueOf(i));
	}

	// ---- relations

	/** 21: the attributes jas/at become a joint child of oi paid, of the type ert on the table gdid; 22 (remove): that joint child goes. */
	static Store.Obj joint(SchemaCommands.Instance si, Element oi, boolean remove) throws Exception {
		Store.Obj parent = SchemaObjects.need(si, oi == null ? "" : oi.getAttribute("paid"), SchemaObjects.TYPE_ATTRIBUTE);
		List<String> children = new ArrayList<String>();
		for (Element at : SchemaCommands.children(first(oi, "jas"), "at"))
			children.add(SchemaObjects.need(si, at.getAttribute("atid"), SchemaObjects.TYPE_ATTRIBUTE).id.toUpperCase(java.util.Locale.ROOT));
		if (children.isEmpty())
			throw new SchemaObjects.Refused("The joint child names no attributes.");
		Element def = SchemaCommands.def(parent), jcs = SchemaObjects.child(def, "jcs"), jc = null;
		for (Element c : SchemaCommands.children(jcs, "jc")) {
			List<String> ids = new ArrayList<String>();
			for (Element at : SchemaCommands.children(c, "at"))
				ids.add(at.getAttribute("atid").toUpperCase(java.util.Locale.ROOT));
			if (ids.size() == children.size() && ids.containsAll(children))
				jc = c;
		}
		if (remove) {
			if (jc == null)
				throw new SchemaObjects.Refused("The attribute '" + parent.name + "' has no such joint child.");
			jcs.removeChild(jc);
			return SchemaObjects.setDef(si, parent, def);
		}
		if (!oi.getAttribute("gdid").isEmpty())
			SchemaObjects.need(si, oi.getAttribute("gdid"), SchemaCommands.TYPE_TABLE);
		if (jc == null) {
			jc = SchemaObjects.add(jcs, "jc");
			for (String id : children)
				SchemaObjects.add(jc, "at").setAttribute("atid", si.get(id).id);
		}
		jc.setAttribute("ert", oi.getAttribute("ert"));
		jc.setAttribute("gdid", oi.getAttribute("gdid"));
		return SchemaObjects.setDef(si, parent, def);
	}

	/**
	 * 24: the relation of the child oi atid to its parent paid (the link in the hierarchy udm) takes
	 * the type ert and the table gdid; with jas it becomes a joint child of the parent with those attributes.
	 */
	private static Store.Obj relationType(SchemaCommands.Instance si, Element m, Element oi) throws Exception {
		if (oi == null)
			throw new SchemaObjects.Refused("The manipulation names no relation.");
		Element udm = first(m, "udm");
		String paid = oi.getAttribute("paid"), atid = oi.getAttribute("atid");
		Store.Obj o = SchemaObjects.need(si, udm != null ? udm.getAttribute("did") : atid, udm != null ? SchemaObjects.TYPE_HIERARCHY : SchemaObjects.TYPE_ATTRIBUTE);
		Element def = SchemaCommands.def(o), r = null;
		for (Element e : SchemaCommands.children(first(def, udm != null ? "lks" : "rels"), udm != null ? "lk" : "r"))
			if (e.getAttribute("paid").equalsIgnoreCase(paid) && (udm == null || e.getAttribute("atid").equalsIgnoreCase(atid)))
				r = e;
		if (r == null)
			throw new SchemaObjects.Refused("The object '" + o.name + "' has no relation from '" + paid + "' to '" + atid + "'.");
		if (!oi.getAttribute("gdid").isEmpty())
			r.setAttribute("gdid", SchemaObjects.need(si, oi.getAttribute("gdid"), SchemaCommands.TYPE_TABLE).id);
		if (oi.hasAttribute("ert"))
			r.setAttribute("ert", oi.getAttribute("ert"));
		if (udm != null || first(oi, "jas") == null)
			return SchemaObjects.setDef(si, o, def);
		Element joint = (Element) oi.cloneNode(true);
		SchemaObjects.add(first(joint, "jas"), "at").setAttribute("atid", o.id);
		joint.setAttribute("gdid", r.getAttribute("gdid"));
		joint.setAttribute("ert", r.getAttribute("ert"));
		Store.Obj parent = joint(si, joint, false);
		r.getParentNode().removeChild(r);
		SchemaObjects.setDef(si, o, def);
		return parent;
	}

	// ---- layers, hierarchies, transformations

	/** 25: the layer oi did holds the tables tbc/tb and attributes atts/at given, placed where they say. */
	private static Store.Obj layer(SchemaCommands.Instance si, Element oi) throws Exception {
		Store.Obj layer = SchemaObjects.need(si, oi == null ? "" : oi.getAttribute("did"), TYPE_LAYER);
		Element def = SchemaCommands.def(layer);
		for (String[] part : new String[][] { { "tbc", "tb", "15" }, { "atts", "at", "12" } }) {
			Element to = SchemaObjects.child(def, part[0]);
			clear(to);
			for (Element e : SchemaCommands.children(first(oi, part[0]), part[1])) {
				SchemaObjects.need(si, e.getAttribute("did"), Integer.parseInt(part[2]));
				to.appendChild(def.getOwnerDocument().importNode(e, true));
			}
		}
		return SchemaObjects.setDef(si, layer, def);
	}

	/**
	 * 44: the attributes atts/at of the hierarchy udm (the system one without) placed at t l; 49 their
	 * lock ll lt; 50 their filters fls/oi; 52 the hierarchy udm takes the subtype stp.
	 */
	private static Store.Obj hierarchy(Store store, SchemaCommands.Instance si, int smt, Element m) throws Exception {
		Element udm = first(m, "udm");
		Store.Obj h = null;
		if (udm == null && smt == 44)
			for (Store.Obj o : si.objects.values())
				if (o.type == SchemaObjects.TYPE_HIERARCHY && o.subtype == SchemaObjects.SUBTYPE_SYSTEM_HIERARCHY)
					h = o;
		if (h == null)
			h = SchemaObjects.need(si, udm == null ? "" : udm.getAttribute("did"), SchemaObjects.TYPE_HIERARCHY);
		Element def = SchemaCommands.def(h), ats = SchemaObjects.child(def, "ats");
		if (smt == 52) {
			if (Commands.intAttr(udm, "stp") / 256 != SchemaObjects.TYPE_HIERARCHY || Commands.intAttr(udm, "stp") == SchemaObjects.SUBTYPE_SYSTEM_HIERARCHY)
				throw new SchemaObjects.Refused("'" + udm.getAttribute("stp") + "' is not a subtype of a user hierarchy.");
			h.subtype = Commands.intAttr(udm, "stp");
			return SchemaObjects.setDef(si, h, def);
		}
		for (Element at : SchemaCommands.children(first(m, "atts"), "at")) {
			Store.Obj attr = SchemaObjects.need(si, at.getAttribute("did"), SchemaObjects.TYPE_ATTRIBUTE);
			Element member = SchemaObjects.member(ats, attr.id);
			if (member == null && h.subtype == SchemaObjects.SUBTYPE_SYSTEM_HIERARCHY) {
				member = SchemaObjects.add(ats, "at");
				member.setAttribute("did", attr.id);
			} else if (member == null)
				throw new SchemaObjects.Refused("The attribute '" + attr.name + "' is not in the hierarchy '" + h.name + "'.");
			if (smt != 50)
				for (String a : smt == 44 ? new String[] { "t", "l" } : new String[] { "ll", "lt" })
					member.setAttribute(a, at.getAttribute(a));
			else {
				Element fls = SchemaObjects.child(member, "fls");
				clear(fls);
				for (Element f : SchemaCommands.children(first(at, "fls"), "oi")) {
					Store.Obj filter = store.get(f.getAttribute("did"));
					if (filter == null || filter.type != TYPE_FILTER || !filter.project.equalsIgnoreCase(si.project))
						throw new SchemaObjects.Refused("The project has no filter '" + f.getAttribute("did") + "'.");
					SchemaObjects.add(fls, "oi").setAttribute("did", filter.id);
				}
			}
		}
		return SchemaObjects.setDef(si, h, def);
	}

	/** 46 adds the member tri atid (tbid, exp, cmid, mpt, rprs) to the transformation trid, 47 changes it (ntid its table), 48 removes it, 51 removes them all. */
	private static Store.Obj transformation(SchemaCommands.Instance si, int smt, Element tri) throws Exception {
		Store.Obj tr = SchemaObjects.need(si, tri == null ? "" : tri.getAttribute("trid"), TYPE_TRANSFORMATION);
		Element def = SchemaCommands.def(tr), ms = SchemaObjects.child(def, "ms");
		if (smt == 51) {
			clear(ms);
			return SchemaObjects.setDef(si, tr, def);
		}
		Store.Obj attr = SchemaObjects.need(si, tri.getAttribute("atid"), SchemaObjects.TYPE_ATTRIBUTE);
		Element member = null;
		for (Element e : SchemaCommands.children(ms, "m"))
			if (e.getAttribute("atid").equalsIgnoreCase(attr.id))
				member = e;
		if (smt == 46 && member != null)
			throw new SchemaObjects.Refused("The transformation '" + tr.name + "' already has a member for the attribute '" + attr.name + "'.");
		if (smt != 46 && member == null)
			throw new SchemaObjects.Refused("The transformation '" + tr.name + "' has no member for the attribute '" + attr.name + "'.");
		if (smt == 48) {
			ms.removeChild(member);
			return SchemaObjects.setDef(si, tr, def);
		}
		if (member == null) {
			member = SchemaObjects.add(ms, "m");
			member.setAttribute("atid", attr.id);
		}
		String table = smt == 46 ? tri.getAttribute("tbid") : tri.getAttribute("ntid").isEmpty() ? member.getAttribute("tbid") : tri.getAttribute("ntid");
		Store.Obj t = SchemaObjects.need(si, table, SchemaCommands.TYPE_TABLE);
		SchemaObjects.checkExpression(si, t, tri.getAttribute("exp"), tri.getAttribute("cmid"));
		member.setAttribute("tbid", t.id);
		member.setAttribute("exp", tri.getAttribute("exp"));
		for (String a : new String[] { "cmid", "mpt", "rprs" })
			if (tri.hasAttribute(a))
				member.setAttribute(a, tri.getAttribute(a));
		return SchemaObjects.setDef(si, tr, def);
	}

	// ---- helpers

	/** The id of the one column of the table that the expression reads (its bracketed name, or itself as a plain name), else null. */
	private static String columnOf(SchemaCommands.Instance si, Store.Obj table, String exp) throws Exception {
		Matcher mt = BRACKETED.matcher(exp);
		String name = mt.find() ? mt.group(1) : exp.matches("[A-Za-z_][A-Za-z0-9_]*") ? exp : null;
		if (name == null || mt.find())
			return null;
		for (String id : SchemaCommands.columnIds(SchemaCommands.def(table))) {
			Store.Obj col = si.get(id);
			if (col != null && SchemaCommands.def(col).getAttribute("cln").equalsIgnoreCase(name))
				return col.id;
		}
		return null;
	}

	/** The form bfi (its place) of the attribute, else the server's refusal. */
	private static Element form(Store.Obj attr, Element def, int bfi) throws SchemaObjects.Refused {
		List<Element> fcs = SchemaCommands.children(first(def, "fms"), "fm_c");
		if (bfi < 0 || bfi >= fcs.size())
			throw new SchemaObjects.Refused("The attribute '" + attr.name + "' has no form " + bfi + ".");
		return SchemaObjects.form(fcs.get(bfi));
	}

	/** The form of the category frmid of the attribute, else the server's refusal. */
	private static Element formOf(Store.Obj attr, Element def, String frmid) throws SchemaObjects.Refused {
		for (Element fc : SchemaCommands.children(first(def, "fms"), "fm_c"))
			if (SchemaObjects.form(fc).getAttribute("fmid").equalsIgnoreCase(frmid))
				return SchemaObjects.form(fc);
		throw new SchemaObjects.Refused("The attribute '" + attr.name + "' has no form '" + frmid + "'.");
	}

	/** Whether a child of this tag has the id (did, or the attribute named) given. */
	private static boolean on(Element e, String tag, String id, String... attr) {
		for (Element c : SchemaCommands.children(e, tag))
			if (c.getAttribute(attr.length == 0 ? "did" : attr[0]).equalsIgnoreCase(id))
				return true;
		return false;
	}

	private static Element first(Element e, String tag) {
		return e == null ? null : Commands.firstChild(e, tag);
	}

	private static void clear(Element e) {
		while (e.getFirstChild() != null)
			e.removeChild(e.getFirstChild());
	}
}
