/*
 * Stand-in for the BI server's schema instances: the server's editable copy of a project's schema
 * objects (tables, their columns and DB tables; attributes, facts and hierarchies as stored
 * objects), kept in the Store. csi makes one for the project whose schema it names, rts, rti (a
 * table with the attributes and facts on it) and gob read from it, a search reads it (view), schml applies each manipulation to it (those of attributes, facts, hierarchies
 * and attribute relations through SchemaObjects, gep too; the others through SchemaKinds), csc saves what it changed back to the
 * project (what it made stays in it until then), dsc and rshc read it again from the project, dsin drops it. change_objid gives an object
 * a new id and move_object another folder (gdmatlk: SchemaObjects), in the project and in the open
 * instances that hold it.
 *
 * Definitions are kept as "<mi><def .../></mi>" in Store.Obj.definition: a table's def has dbtid
 * (its DB table), prid (its DB instance), ns, sz and "cols" with a "col did" per column; a
 * column's def has cln and "dt" (tp, ps, sc); other objects keep whatever def they were given.
 */
package com.ralrerix.stubs.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class SchemaCommands implements Commands.Area {

	static final int TYPE_SCHEMA = 22;
	static final int TYPE_TABLE = 15;
	static final int TYPE_COLUMN = 26;
	static final int TYPE_DB_TABLE = 53;
	/** The types a schema instance copies from its project: attribute, fact, hierarchy, table, column, DB table, transformation, layer. */
	static final int[] SCHEMA_TYPES = { 12, 13, 14, TYPE_TABLE, TYPE_COLUMN, TYPE_DB_TABLE, SchemaKinds.TYPE_TRANSFORMATION, SchemaKinds.TYPE_LAYER };

	/** One schema instance: copies of its project's schema objects, by upper-case id. */
	static final class Instance {
		final String id = Store.newId();
		final String project;
		final Map<String, Store.Obj> objects = new LinkedHashMap<String, Store.Obj>();
		/** Ids removed from the instance since it was last saved, to be removed from the project. */
		final Set<String> removed = new HashSet<String>();
		/** Objects made in the instance and not saved yet: the project holds them once the instance is saved. */
		final Set<String> created = new HashSet<String>();
		/** Objects made or changed in the instance since it was last saved, to be written to the project. */
		final Set<String> changed = new HashSet<String>();

		Instance(String project) {
			this.project = project;
		}

		Store.Obj get(String id) {
			return id == null ? null : objects.get(id.toUpperCase(Locale.ROOT));
		}

		void put(Store.Obj o) {
			objects.put(o.id.toUpperCase(Locale.ROOT), o);
			removed.remove(o.id.toUpperCase(Locale.ROOT));
		}

		/** Reads the project's schema objects again, dropping what was not saved. */
		void load(Store store) {
			created.clear();
			changed.clear();
			removed.clear();
			objects.clear();
			for (Store.Obj o : store.all(project))
				if (!o.project.isEmpty() && isSchemaType(o.type))
					put(copy(o));
		}

		/**
		 * Writes what the instance changed back to the project; the folder and description an
		 * object was given in the project meanwhile (move_object, save_object) stay.
		 */
		void save(Store store) {
			for (String id : removed)
				store.remove(id);
			removed.clear();
			created.clear();
			for (String id : changed) {
				Store.Obj o = objects.get(id), saved = store.get(id);
				if (o == null)
					continue;
				if (saved != null) {
					o.parent = saved.parent;
					o.description = saved.description;
				}
				store.put(copy(o));
			}
			changed.clear();
		}
	}

	@Override
	public Commands.Reply run(Commands commands, Commands.Session s, Element c) throws Exception {
		Store store = commands.store;
		String tag = c.getTagName();
		if ("csi".equals(tag))
			return create(store, c.getAttribute("siid"));
		if ("change_objid".equals(tag))
			return s == null ? Commands.noSession() : changeId(commands, s, c);
		if ("move_object".equals(tag))
			return s == null ? Commands.noSession() : move(store, c);
		if ("gdmatlk".equals(tag))
			return s == null ? Commands.noSession() : SchemaObjects.attributeLocks(store, c);
		boolean sid = "rts".equals(tag) || "rti".equals(tag) || "gob".equals(tag) || "gep".equals(tag);
		if (!sid && !"dsin".equals(tag) && !"csc".equals(tag) && !"dsc".equals(tag) && !"rshc".equals(tag)
				&& !"schml".equals(tag) || !c.hasAttribute("siid"))
			return null;
		if (sid && s == null)
			return Commands.noSession();
		// gob without an instance reads from a new instance of the session's project
		Instance si = "gob".equals(tag) && c.getAttribute("siid").isEmpty() ? newInstance(store, s.project)
				: store.schemaInstances.get(c.getAttribute("siid").toUpperCase(Locale.ROOT));
		if (si == null)
			return Commands.Reply.error(Commands.ERR_GENERAL, "No schema instance with the id '" + c.getAttribute("siid") + "'.");
		synchronized (si) {
			switch (tag) {
			case "dsin":
				si.load(store);
				store.schemaInstances.remove(si.id);
				return Commands.Reply.ok();
			case "csc":
				si.save(store);
				return Commands.Reply.ok();
			case "dsc": case "rshc":
				si.load(store);
				return Commands.Reply.ok();
			case "rts":
				return Commands.Reply.ok(tables(si));
			case "rti":
				return tableInfo(si, c.getAttribute("tbid"));
			case "gob":
				return objects(store, si, c);
			case "gep":
				return SchemaObjects.entryPoints(si, c);
			default:
				return manipulate(store, si, c);
			}
		}
	}

	/** csi: a new instance of the project whose schema object siid names; answers the new id. */
	private static Commands.Reply create(Store store, String schemaId) {
		String project = projectOfSchema(store, schemaId);
		if (project == null)
			return Commands.Reply.error(Commands.ERR_GENERAL, "No project has the schema '" + schemaId + "'.");
		return Commands.Reply.ok(newInstance(store, project).id);
	}

	private static Instance newInstance(Store store, String project) {
		Instance si = new Instance(project);
		si.load(store);
		store.schemaInstances.put(si.id, si);
		return si;
	}

	/** The project of the schema object (type 22) that the id names. */
	private static String projectOfSchema(Store store, String schemaId) {
		Store.Obj schema = store.get(schemaId);
		return schema == null || schema.type != TYPE_SCHEMA || schema.project.isEmpty() ? null : schema.project;
	}

	/** rts: the tables, under the DB instance (pdb) each is on. */
	private static String tables(Instance si) throws Exception {
		Map<String, StringBuilder> byDbInstance = new LinkedHashMap<String, StringBuilder>();
		for (Store.Obj t : si.objects.values()) {
			if (t.type != TYPE_TABLE)
				continue;
			Element def = def(t);
			StringBuilder sb = byDbInstance.get(def.getAttribute("prid"));
			if (sb == null)
				byDbInstance.put(def.getAttribute("prid"), sb = new StringBuilder());
			Store.Obj dbTable = si.get(def.getAttribute("dbtid"));
			sb.append("<oi did=\"").append(t.id).append("\" tp=\"15\" stp=\"").append(t.subtype).append("\" n=\"")
					.append(ObjectXml.esc(t.name)).append("\" dbtid=\"").append(def.getAttribute("dbtid"))
					.append("\" dbtn=\"").append(ObjectXml.esc(dbTable == null ? t.name : dbTable.name))
					.append("\" ns=\"").append(ObjectXml.esc(def.getAttribute("ns"))).append("\" xt=\"")
					.append(def.hasAttribute("xt") ? def.getAttribute("xt") : "1").append("\"/>");
		}
		StringBuilder sb = new StringBuilder("<mi>");
		for (Map.Entry<String, StringBuilder> e : byDbInstance.entrySet())
			sb.append("<pdb did=\"").append(e.getKey()).append("\"><ts>").append(e.getValue()).append("</ts></pdb>");
		return sb.append("</mi>").toString();
	}

	/**
	 * rti: the table's namespace, size and columns, and the objects of the instance with an
	 * expression on it: the attributes with each such form (at, fm) and the facts (fc); an empty id
	 * (the table list of an object on no table) answers empty lists.
	 */
	private static Commands.Reply tableInfo(Instance si, String tableId) throws Exception {
		if (tableId.isEmpty())
			return Commands.Reply.ok("<mi><tbrinfo ns=\"\" sz=\"0\"/><cols></cols><atts></atts><facts></facts></mi>");
		Store.Obj t = si.get(tableId);
		if (t == null || t.type != TYPE_TABLE)
			return noObject(tableId);
		Element def = def(t);
		StringBuilder sb = new StringBuilder("<mi><tbrinfo ns=\"").append(ObjectXml.esc(def.getAttribute("ns")))
				.append("\" sz=\"").append(def.getAttribute("sz")).append("\"/><cols>");
		for (String col : columnIds(def)) {
			Store.Obj column = si.get(col);
			if (column != null)
				sb.append(oi(column, true));
		}
		sb.append("</cols><atts>");
		for (Store.Obj a : si.objects.values()) {
			StringBuilder forms = new StringBuilder();
			for (Element fc : a.type == SchemaObjects.TYPE_ATTRIBUTE ? children(Commands.firstChild(def(a), "fms"), "fm_c") : new ArrayList<Element>())
				for (Element e : children(fc, "e"))
					for (Element ex : children(e, "ex"))
						for (Element on : children(ex, "t"))
							if (on.getAttribute("did").equalsIgnoreCase(t.id)) {
								Element usm = Commands.firstChild(e, "usm");
								String name = usm == null ? "" : ObjectXml.esc(usm.getTextContent());
								forms.append("<fm did=\"").append(e.getAttribute("fmid")).append("\" n=\"").append(name).append("\" use_name=\"").append(name)
										.append("\" exp=\"").append(ObjectXml.esc(ex.getAttribute("exp"))).append("\" isml=\"").append(Commands.intAttr(e, "isml"))
										.append("\" tbid=\"").append(e.getAttribute("lu")).append("\" cmid=\"").append(ex.getAttribute("cmid"))
										.append("\"><exp bfi=\"").append(Commands.intAttr(e, "bfi")).append("\" bft=\"").append(Commands.intAttr(e, "dt")).append("\"/></fm>");
							}
			if (forms.length() > 0)
				sb.append("<at did=\"").append(a.id).append("\" n=\"").append(ObjectXml.esc(a.name)).append("\" ita=\"0\">").append(forms).append("</at>");
		}
		sb.append("</atts><facts>");
		for (Store.Obj f : si.objects.values())
			for (Element e : f.type == SchemaObjects.TYPE_FACT ? children(Commands.firstChild(def(f), "ts"), "e") : new ArrayList<Element>())
				if (e.getAttribute("did").equalsIgnoreCase(t.id))
					sb.append("<fc did=\"").append(f.id).append("\" n=\"").append(ObjectXml.esc(f.name)).append("\" exp=\"")
							.append(ObjectXml.esc(e.getAttribute("exp"))).append("\" cmid=\"").append(e.getAttribute("cmid")).append("\"/>");
		return Commands.Reply.ok(sb.append("</facts></mi>").toString());
	}

	/**
	 * gob: the objects idtypes names (oi oid ot), each with its definition, and the instance's id;
	 * one that is not a schema object (a style, ...) is the project's.
	 */
	private static Commands.Reply objects(Store store, Instance si, Element c) throws Exception {
		StringBuilder sb = new StringBuilder("<mi siid=\"").append(si.id).append("\"><es>");
		for (Element oi : children(Commands.firstChild(c, "idtypes"), "oi")) {
			// an empty list of ids (an object on no table) names no object
			if (oi.getAttribute("oid").isEmpty())
				continue;
			Store.Obj o = si.get(oi.getAttribute("oid"));
			if (o == null && java.util.Arrays.stream(SCHEMA_TYPES).noneMatch(t -> t == Commands.intAttr(oi, "ot")))
				o = store.get(oi.getAttribute("oid"));
			if (o == null || o.type != Commands.intAttr(oi, "ot"))
				return noObject(oi.getAttribute("oid"));
			sb.append(oi(o, true));
		}
		return Commands.Reply.ok(sb.append("</es></mi>").toString());
	}

	/** schml: each schm in turn (smt 1 create, 2 delete, 3 rename, 27 table alias, 36 table size; the others SchemaObjects, SchemaKinds), then each stpd; answers the objects made or changed. */
	private static Commands.Reply manipulate(Store store, Instance si, Element c) throws Exception {
		StringBuilder in = new StringBuilder();
		for (Element m : children(c, "schm")) {
			Element oi = Commands.firstChild(m, "oi");
			int smt = Commands.intAttr(m, "smt");
			Store.Obj o;
			if (smt == 1 && oi != null) {
				// the columns beside ti, or (the web architect's) inside it
				Element ti = Commands.firstChild(m, "ti"), clis = Commands.firstChild(m, "clis");
				o = newObject(store, si, oi.getAttribute("n"), Commands.intAttr(oi, "tp"), ti,
						clis != null || ti == null ? clis : Commands.firstChild(ti, "clis"), oi.getAttribute("dbrid"), null);
			} else if (smt == 27 && oi != null) {
				Store.Obj source = si.get(oi.getAttribute("tbid"));
				if (source == null || source.type != TYPE_TABLE)
					return noObject(oi.getAttribute("tbid"));
				o = newObject(store, si, oi.getAttribute("alias"), TYPE_TABLE, null, null, "", source.definition);
			} else if ((smt == 2 || smt == 3) && oi != null) {
				o = si.get(oi.getAttribute("did"));
				if (o == null || o.type != Commands.intAttr(oi, "tp"))
					return noObject(oi.getAttribute("did"));
				if (smt == 2) {
					si.objects.remove(o.id.toUpperCase(Locale.ROOT));
					si.removed.add(o.id.toUpperCase(Locale.ROOT));
				} else {
					o.name = oi.getAttribute("n");
					si.changed.add(o.id.toUpperCase(Locale.ROOT));
				}
			} else if (smt == 36 && oi != null) {
				o = BuilderCommands.tableSize(si, oi);
				if (o == null)
					return noObject(oi.getAttribute("tbid"));
			} else if (smt == 17) {
				return Commands.Reply.ok(SchemaObjects.relations(si, m));
			} else {
				try {
					String reply = SchemaKinds.reply(store, si, smt, m);
					if (reply != null)
						return Commands.Reply.ok(reply);
					o = SchemaObjects.apply(store, si, smt, m);
				} catch (SchemaObjects.Refused e) {
					return Commands.Reply.error(Commands.ERR_GENERAL, e.getMessage());
				}
				if (o == null)
					return Commands.Reply.error(Commands.ERR_GENERAL,
							"The stand-in server does not apply the schema manipulation " + smt + ".");
			}
			in.append(oi(o, smt >= 4 && smt != 27));
		}
		for (Element d : children(c, "stpd")) {
			try {
				in.append(oi(SchemaKinds.addDBRole(store, si, d), true));
			} catch (SchemaObjects.Refused e) {
				return Commands.Reply.error(Commands.ERR_GENERAL, e.getMessage());
			}
		}
		return Commands.Reply.ok("<mi><in>" + in + "</in></mi>");
	}

	/**
	 * A new object in the instance, written to the project when the instance is saved; until then
	 * the sessions of the project find it by path or id in the instance (unsaved). Its place: the Tables folder for
	 * a table, else the Schema Objects folder. A
	 * table (ti, clis) gets a DB table named tbn on the DB instance dbrid, and its columns: one the
	 * instance already has (cmid, or the same name and data type), else a new one. Without ti the
	 * object takes the definition given (a table alias: its table's).
	 */
	private static Store.Obj newObject(Store store, Instance si, String name, int type, Element ti, Element clis,
			String dbInstance, String definition) throws Exception {
		if (name.isEmpty())
			throw new IllegalArgumentException("The new object has no name.");
		Store.Obj o = new Store.Obj();
		o.id = Store.newId();
		o.type = type;
		o.subtype = type == TYPE_TABLE ? 3840 : type == SchemaObjects.TYPE_HIERARCHY ? 3585 : type * 256;
		o.name = name;
		o.project = si.project;
		o.definition = definition != null || type == TYPE_TABLE ? definition : "<mi><def/></mi>";
		Store.Obj root = store.rootFolder(si.project);
		Store.Obj folder = root == null ? null : store.childNamed(root.id, "Schema Objects", Store.TYPE_FOLDER);
		Store.Obj tables = folder == null ? null : store.childNamed(folder.id, "Tables", Store.TYPE_FOLDER);
		o.parent = type == TYPE_TABLE && tables != null ? tables.id : folder != null ? folder.id : root == null ? "" : root.id;
		if (type == TYPE_TABLE && ti != null) {
			Store.Obj dbTable = new Store.Obj();
			dbTable.id = Store.newId();
			dbTable.type = TYPE_DB_TABLE;
			dbTable.subtype = TYPE_DB_TABLE * 256;
			dbTable.name = ti.getAttribute("tbn").isEmpty() ? name : ti.getAttribute("tbn");
			dbTable.project = si.project;
			add(store, si, dbTable);
			StringBuilder def = new StringBuilder("<mi><def dbtid=\"").append(dbTable.id).append("\" prid=\"")
					.append(ObjectXml.esc(dbInstance)).append("\" ns=\"").append(ObjectXml.esc(ti.getAttribute("ns")))
					.append("\" sz=\"").append(ObjectXml.esc(ti.getAttribute("sz"))).append("\"><cols>");
			for (Element cli : children(clis, "cli"))
				def.append("<col did=\"").append(column(store, si, cli).id).append("\"/>");
			o.definition = def.append("</cols></def></mi>").toString();
		}
		add(store, si, o);
		return o;
	}

	private static void add(Store store, Instance si, Store.Obj o) {
		si.put(o);
		si.created.add(o.id.toUpperCase(Locale.ROOT));
		si.changed.add(o.id.toUpperCase(Locale.ROOT));
	}

	/**
	 * An object made in an open instance of the session's project and not saved yet, by id (path
	 * null) or by path and type: the session finds it so, though the project holds it only once the
	 * instance is saved. Null when no instance made one.
	 */
	static Store.Obj unsaved(Commands commands, Commands.Session s, String id, String path, int type) {
		for (Instance si : commands.store.schemaInstances.values()) {
			if (!si.project.equalsIgnoreCase(s.project))
				continue;
			synchronized (si) {
				// the view a path is looked up in is built only for an instance that made objects
				if (si.created.isEmpty())
					continue;
				Store.Obj o = path == null ? si.get(id) : new Commands(view(commands.store, si)).byPath(s, path, type);
				if (o != null && si.created.contains(o.id.toUpperCase(Locale.ROOT)))
					return o;
			}
		}
		return null;
	}

	static Store.Obj column(Store store, Instance si, Element cli) throws Exception {
		Element dt = Commands.firstChild(cli, "dt");
		Store.Obj col = si.get(cli.getAttribute("cmid"));
		if (col != null && col.type == TYPE_COLUMN)
			return col;
		for (Store.Obj o : si.objects.values()) {
			if (o.type != TYPE_COLUMN)
				continue;
			Element d = def(o), odt = Commands.firstChild(d, "dt");
			if (d.getAttribute("cln").equalsIgnoreCase(cli.getAttribute("cln")) && dt != null && odt != null
					&& odt.getAttribute("tp").equals(dt.getAttribute("tp")))
				return o;
		}
		col = new Store.Obj();
		col.id = cli.getAttribute("cmid").isEmpty() || si.get(cli.getAttribute("cmid")) != null
				|| store.get(cli.getAttribute("cmid")) != null ? Store.newId() : cli.getAttribute("cmid");
		col.type = TYPE_COLUMN;
		col.subtype = TYPE_COLUMN * 256;
		col.name = cli.getAttribute("cln");
		col.project = si.project;
		col.definition = "<mi><def cln=\"" + ObjectXml.esc(col.name) + "\"><dt tp=\""
				+ (dt == null ? "" : ObjectXml.esc(dt.getAttribute("tp"))) + "\" ps=\""
				+ (dt == null ? "" : ObjectXml.esc(dt.getAttribute("prec"))) + "\" sc=\""
				+ (dt == null ? "" : ObjectXml.esc(dt.getAttribute("scl"))) + "\"/></def></mi>";
		add(store, si, col);
		return col;
	}

	/**
	 * change_objid: the object oid of type ot takes the id noid, in the project and in each open
	 * instance (one made in an instance of the session's project and not saved yet: in the instances alone).
	 */
	private static Commands.Reply changeId(Commands commands, Commands.Session s, Element c) {
		Store store = commands.store;
		String oid = c.getAttribute("oid"), noid = c.getAttribute("noid");
		Store.Obj o = store.get(oid), held = o != null ? o : unsaved(commands, s, oid, null, 0);
		if (held == null || held.type != Commands.intAttr(c, "ot"))
			return Commands.notFound(oid);
		if (store.get(noid) != null)
			return Commands.Reply.error(Commands.ERR_GENERAL, "The id '" + noid + "' is taken.");
		if (o != null) {
			store.remove(oid);
			o.id = noid;
			store.put(o);
		}
		for (Instance si : store.schemaInstances.values()) {
			synchronized (si) {
				Store.Obj copy = si.objects.remove(oid.toUpperCase(Locale.ROOT));
				if (copy != null) {
					copy.id = noid;
					si.put(copy);
				}
				if (si.created.remove(oid.toUpperCase(Locale.ROOT)))
					si.created.add(noid.toUpperCase(Locale.ROOT));
				if (si.changed.remove(oid.toUpperCase(Locale.ROOT)))
					si.changed.add(noid.toUpperCase(Locale.ROOT));
			}
		}
		return Commands.Reply.ok(noid);
	}

	/**
	 * move_object: the object oid of type ot into the folder fdid (its own without), named n if given, in the project
	 * and in each open instance that holds it.
	 */
	private static Commands.Reply move(Store store, Element c) throws Exception {
		Store.Obj o = store.get(c.getAttribute("oid"));
		if (o == null || o.type != Commands.intAttr(c, "ot"))
			return Commands.notFound(c.getAttribute("oid"));
		// without fdid the object stays in its folder (a rename)
		Store.Obj folder = store.get(c.hasAttribute("fdid") ? c.getAttribute("fdid") : o.parent);
		if (folder == null || folder.type != Store.TYPE_FOLDER)
			return Commands.notFound(c.getAttribute("fdid"));
		o.parent = folder.id;
		if (!c.getAttribute("n").isEmpty())
			o.name = c.getAttribute("n");
		store.put(o);
		for (Instance si : store.schemaInstances.values()) {
			synchronized (si) {
				Store.Obj copy = si.get(o.id);
				if (copy != null) {
					copy.parent = o.parent;
					copy.name = o.name;
				}
			}
		}
		return Commands.Reply.ok(ObjectXml.object(store, o, 1, -1));
	}

	/** The object's oi; a table's carries its DB table, with its definition also the def. */
	private static String oi(Store.Obj o, boolean withDef) throws Exception {
		Element def = def(o);
		StringBuilder sb = new StringBuilder("<oi did=\"").append(o.id).append("\" tp=\"").append(o.type)
				.append("\" stp=\"").append(o.subtype).append("\" n=\"").append(ObjectXml.esc(o.name)).append('"');
		if (o.type == TYPE_TABLE)
			sb.append(" dbtid=\"").append(def.getAttribute("dbtid")).append('"');
		if (!withDef)
			return sb.append("/>").toString();
		return sb.append('>').append(ObjectXml.serialize(def)).append("</oi>").toString();
	}

	/** The def element of the object's definition (an empty one if it has none). */
	static Element def(Store.Obj o) throws Exception {
		Document doc = ObjectXml.parse(o.definition == null ? "<mi><def/></mi>" : o.definition);
		Element def = (Element) doc.getElementsByTagName("def").item(0);
		return def != null ? def : (Element) doc.getDocumentElement().appendChild(doc.createElement("def"));
	}

	static List<String> columnIds(Element tableDef) {
		List<String> r = new ArrayList<String>();
		for (Element col : children(Commands.firstChild(tableDef, "cols"), "col"))
			r.add(col.getAttribute("did"));
		return r;
	}

	static List<Element> children(Element e, String tag) {
		List<Element> r = new ArrayList<Element>();
		for (Element c = e == null ? null : Commands.firstChild(e, null); c != null; c = Commands.next(c))
			if (tag.equals(c.getTagName()))
				r.add(c);
		return r;
	}

	/**
	 * The project as the schema instance sees it, for a search inside it (srch siid): the store's
	 * objects of the project and the configuration, those the instance holds as it holds them,
	 * those it removed left out.
	 */
	static Store view(Store store, Instance si) {
		Store view = new Store();
		synchronized (si) {
			for (Store.Obj o : store.all(si.project))
				if (!si.removed.contains(o.id.toUpperCase(Locale.ROOT)))
					view.put(o);
			for (Store.Obj o : si.objects.values())
				view.put(o);
		}
		return view;
	}

	static boolean isSchemaType(int type) {
		for (int t : SCHEMA_TYPES)
			if (t == type)
				return true;
		return false;
	}

	static Store.Obj copy(Store.Obj o) {
		Store.Obj c = new Store.Obj();
		c.id = o.id;
		c.type = o.type;
		c.subtype = o.subtype;
		c.name = o.name;
		c.parent = o.parent;
		c.project = o.project;
		c.description = o.description;
		c.definition = o.definition;
		return c;
	}

	private static Commands.Reply noObject(String id) {
		return Commands.Reply.error(Commands.ERR_GENERAL, "The object '" + id + "' is not in the schema instance.");
	}
}
