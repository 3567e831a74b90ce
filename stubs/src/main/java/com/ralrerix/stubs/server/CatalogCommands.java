/*
 * Stand-in for the BI server's catalog and SQL commands on a DB instance's warehouse: xrc (the
 * catalog: namespaces, or tables by namespace with their columns, as JSON; or tables' sizes and
 * rows as XML), gdpaj (runs the SQL and answers its columns with their values), gdsns (the data
 * sources: the DB connections held) and gsq/ssq (the DB instance's catalog SQL, read and set; xrc
 * lists the tables through the table-list SQL set).
 * The catalog and the SQL are handed on to the warehouse database itself (Warehouse); what it
 * rejects comes back as the command's error with the database's message. A project's object
 * lists its DB instances (ObjectXml, through dbRoles).
 */
package com.ralrerix.stubs.server;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class CatalogCommands implements Commands.Area {

	/** xrc flags: the namespace list (as XML), and the table columns. */
	private static final int NAMESPACES = 0x01000000;
	private static final int COLUMNS = 2;
	/** xrc flags: a table's rows (as XML), and the answer as JSON. */
	private static final int CONTENT = 0x20, JSON = 0x4000000;
	/**
	 * The catalog SQL (gsq, ssq) by template: 1-3 the tables, columns, both of one namespace (#ns#
	 * stands for it), 8-10 of all namespaces; 14 the cache mode, 15 the namespace mode, 16 the
	 * retrieval mode. The defaults read the warehouse's INFORMATION_SCHEMA, as the catalog reads its
	 * metadata: the catalog is read each time (cache mode 0), by namespace (1), tables and columns
	 * apart (0).
	 */
	private static final String TABLES = "SELECT TABLE_SCHEMA NAME_SPACE, TABLE_NAME TAB_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA'",
			COLUMNS_SQL = "SELECT TABLE_SCHEMA NAME_SPACE, TABLE_NAME TAB_NAME, COLUMN_NAME COL_NAME, DATA_TYPE DATA_TYPE, CHARACTER_MAXIMUM_LENGTH DATA_LEN, NUMERIC_PRECISION DATA_PREC, NUMERIC_SCALE DATA_SCALE FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA'",
			NS = " AND TABLE_SCHEMA = #ns#";
	private static final java.util.Map<Integer, String> DEFAULT_SQL = new java.util.TreeMap<Integer, String>();
	static {
		DEFAULT_SQL.put(1, TABLES + NS);
		DEFAULT_SQL.put(2, COLUMNS_SQL + NS);
		DEFAULT_SQL.put(3, COLUMNS_SQL + NS);
		DEFAULT_SQL.put(8, TABLES);
		DEFAULT_SQL.put(9, COLUMNS_SQL);
		DEFAULT_SQL.put(10, COLUMNS_SQL);
		DEFAULT_SQL.put(14, "0");
		DEFAULT_SQL.put(15, "1");
		DEFAULT_SQL.put(16, "0");
	}
	private static final String[] TABLE_TYPES = { "TABLE", "BASE TABLE", "VIEW" };

	@Override
	public Commands.Reply run(Commands commands, Commands.Session s, Element c) throws Exception {
		String tag = c.getTagName();
		if (!"xrc".equals(tag) && !"gdpaj".equals(tag) && !"gdsns".equals(tag) && !"gsq".equals(tag) && !"ssq".equals(tag))
			return null;
		if (s == null && !"gdsns".equals(tag))
			return Commands.noSession();
		try {
			if ("gdsns".equals(tag))
				return dataSources(commands, s, c);
			if ("gsq".equals(tag) || "ssq".equals(tag))
				return catalogSql(commands.store, c);
			Element ca = (Element) c.getElementsByTagName("ca").item(0);
			Connection db = Warehouse.open(commands.store, "xrc".equals(tag) ? ca.getAttribute("dbrid") : c.getAttribute("dbrid"));
			synchronized (db) {
				if ("gdpaj".equals(tag))
					return Commands.Reply.ok(execute(db, c.getElementsByTagName("sql").item(0).getTextContent()));
				if ((Commands.intAttr(c, "fg") & NAMESPACES) != 0)
					return Commands.Reply.ok(namespaces(db, ca.getAttribute("dbrid")));
				if ((Commands.intAttr(c, "fg") & (CONTENT | JSON)) == CONTENT)
					return Commands.Reply.ok(sampleData(db, ca, Commands.intAttr(c, "rl")));
				return Commands.Reply.ok(catalog(db, ca, (Commands.intAttr(c, "fg") & COLUMNS) != 0,
						ownSql(commands.store, ca.getAttribute("dbrid"), ca.getAttribute("ns").isEmpty() ? 8 : 1)));
			}
		} catch (SQLException e) {
			return Commands.Reply.error(Commands.ERR_GENERAL, e.getMessage());
		}
	}

	/** The namespaces (schemas) of the database, system ones left out: one ca each. */
	private static String namespaces(Connection db, String dbrid) throws SQLException {
		StringBuilder sb = new StringBuilder("<xrc><cas>");
		try (ResultSet rs = db.getMetaData().getSchemas()) {
			while (rs.next())
				if (!system(rs.getString("TABLE_SCHEM")))
					sb.append("<ca dbrid=\"").append(dbrid).append("\" ns=\"").append(ObjectXml.esc(rs.getString("TABLE_SCHEM"))).append("\"/>");
		}
		return sb.append("</cas></xrc>").toString();
	}

	/**
	 * The tables of the namespace ns (all if empty), or those listed in ti, each with its columns if
	 * asked; without ti, those the DB instance's own table-list SQL (tablesSql, #ns# the namespace)
	 * lists (NAME_SPACE, TAB_NAME) when it has one.
	 */
	private static String catalog(Connection db, Element ca, boolean columns, String tablesSql) throws SQLException {
		DatabaseMetaData md = db.getMetaData();
		List<String[]> tables = new ArrayList<String[]>();
		NodeList asked = ca.getElementsByTagName("ti");
		if (asked.getLength() == 0 && tablesSql != null) {
			try (PreparedStatement st = db.prepareStatement(tablesSql.replace("#ns#", "?"))) {
				for (int p = 1; p <= st.getParameterMetaData().getParameterCount(); p++)
					st.setString(p, ca.getAttribute("ns"));
				try (ResultSet rs = st.executeQuery()) {
					while (rs.next())
						tables.add(new String[] { rs.getString("NAME_SPACE"), rs.getString("TAB_NAME") });
				}
			}
		} else
			for (int i = 0; i < Math.max(1, asked.getLength()); i++) {
				Element ti = (Element) asked.item(i);
				String ns = ti != null && ti.hasAttribute("ns") ? ti.getAttribute("ns") : ca.getAttribute("ns");
				try (ResultSet rs = md.getTables(null, ns.isEmpty() ? null : ns, ti == null ? "%" : ti.getAttribute("tbn"), TABLE_TYPES)) {
					while (rs.next())
						if (!system(rs.getString("TABLE_SCHEM")))
							tables.add(new String[] { rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME") });
				}
			}
		JSONArray tis = new JSONArray();
		for (String[] table : tables) {
			JSONObject t = new JSONObject().put("ns", table[0]).put("tbn", table[1]);
			JSONArray clis = new JSONArray();
			if (columns) {
				try (ResultSet cs = md.getColumns(null, table[0], table[1], "%")) {
					while (cs.next())
						clis.put(new JSONObject().put("cln", cs.getString("COLUMN_NAME")).put("dt", dataType(cs.getInt("DATA_TYPE"), cs.getInt("COLUMN_SIZE"), cs.getInt("DECIMAL_DIGITS"))));
				}
			}
			tis.put(t.put("clis", clis));
		}
		JSONObject cas = new JSONObject().put("dbrid", ca.getAttribute("dbrid")).put("ns", ca.getAttribute("ns")).put("tis", tis);
		return new JSONObject().put("xrc", new JSONObject().put("cas", new JSONArray().put(cas))).toString();
	}

	/**
	 * xrc with the content flag: each table of ti (its namespace, else ca's) with its size (sz, the
	 * count of its rows) and the values of its first rl rows (all if 0), column by column (c, v).
	 */
	private static String sampleData(Connection db, Element ca, int rowLimit) throws SQLException {
		StringBuilder sb = new StringBuilder("<xrc><cas><ca dbrid=\"").append(ObjectXml.esc(ca.getAttribute("dbrid"))).append("\"><tis>");
		for (Element ti : SchemaCommands.children(Commands.firstChild(ca, "tis"), "ti")) {
			String ns = ti.hasAttribute("ns") ? ti.getAttribute("ns") : ca.getAttribute("ns");
			String table = (ns.isEmpty() ? "" : DataImportCommands.quoted(ns) + ".") + DataImportCommands.quoted(ti.getAttribute("tbn"));
			try (Statement st = db.createStatement()) {
				try (ResultSet count = st.executeQuery("SELECT COUNT(*) FROM " + table)) {
					count.next();
					sb.append("<ti ns=\"").append(ObjectXml.esc(ns)).append("\" tbn=\"").append(ObjectXml.esc(ti.getAttribute("tbn")))
							.append("\" sz=\"").append(count.getLong(1)).append("\"><cs>");
				}
				st.setMaxRows(Math.max(0, rowLimit));
				try (ResultSet rs = st.executeQuery("SELECT * FROM " + table)) {
					ResultSetMetaData m = rs.getMetaData();
					List<StringBuilder> cols = new ArrayList<StringBuilder>();
					for (int i = 1; i <= m.getColumnCount(); i++)
						cols.add(new StringBuilder("<c cln=\"").append(ObjectXml.esc(m.getColumnLabel(i))).append("\">"));
					while (rs.next())
						for (int i = 1; i <= m.getColumnCount(); i++)
							cols.get(i - 1).append("<v>").append(rs.getString(i) == null ? "" : ObjectXml.esc(rs.getString(i))).append("</v>");
					for (StringBuilder col : cols)
						sb.append(col).append("</c>");
				}
			}
			sb.append("</cs></ti>");
		}
		return sb.append("</tis></ca></cas></xrc>").toString();
	}

	/**
	 * gsq: the catalog SQL of each template asked (sql csq): the DB instance's own (atsl), set by
	 * ssq and kept in its definition (csqs), else the default, and the default (defs). ssq sets
	 * each template's SQL (atsl) and answers them as gsq does.
	 */
	private static Commands.Reply catalogSql(Store store, Element c) throws Exception {
		Store.Obj role = store.get(c.getAttribute("dbrid"));
		if (role == null || role.type != 29)
			return Commands.notFound(c.getAttribute("dbrid"));
		org.w3c.dom.Document def = ObjectXml.parse(role.definition == null ? "<mi/>" : role.definition);
		Element csqs = Commands.firstChild(def.getDocumentElement(), "csqs");
		if (csqs == null)
			csqs = (Element) def.getDocumentElement().appendChild(def.createElement("csqs"));
		List<Element> asked = SchemaCommands.children(Commands.firstChild(c, "sqls"), "sql");
		StringBuilder sb = new StringBuilder("<").append(c.getTagName()).append(" dbrid=\"").append(role.id).append("\"><sqls>");
		for (Element sql : asked) {
			int template = Commands.intAttr(sql, "csq");
			if (!DEFAULT_SQL.containsKey(template))
				return Commands.Reply.error(Commands.ERR_GENERAL, "No catalog SQL template " + template + ".");
			Element own = null;
			for (Element e : SchemaCommands.children(csqs, "sql"))
				if (Commands.intAttr(e, "csq") == template)
					own = e;
			if ("ssq".equals(c.getTagName())) {
				if (own == null)
					own = (Element) csqs.appendChild(def.createElement("sql"));
				own.setAttribute("csq", String.valueOf(template));
				own.setAttribute("atsl", sql.getAttribute("atsl"));
			}
			sb.append("<sql csq=\"").append(template).append("\" atsl=\"")
					.append(ObjectXml.esc(own == null ? DEFAULT_SQL.get(template) : own.getAttribute("atsl")))
					.append("\" defs=\"").append(ObjectXml.esc(DEFAULT_SQL.get(template))).append("\"/>");
		}
		if ("ssq".equals(c.getTagName())) {
			role.definition = ObjectXml.serialize(def.getDocumentElement());
			store.put(role);
		}
		return Commands.Reply.ok(sb.append("</sqls></").append(c.getTagName()).append(">").toString());
	}

	/** The catalog SQL of the template that the DB instance dbrid keeps (ssq), null when it keeps none. */
	private static String ownSql(Store store, String dbrid, int template) throws Exception {
		Store.Obj role = store.get(dbrid);
		Element csqs = role == null || role.definition == null ? null : Commands.firstChild(ObjectXml.parse(role.definition).getDocumentElement(), "csqs");
		for (Element e : SchemaCommands.children(csqs, "sql"))
			if (Commands.intAttr(e, "csq") == template)
				return e.getAttribute("atsl");
		return null;
	}

	/** Runs the SQL; a query answers one entry per column: its definition and its values in row order. */
	private static String execute(Connection db, String sql) throws SQLException {
		JSONArray cols = new JSONArray();
		try (Statement st = db.createStatement()) {
			if (!st.execute(sql))
				return cols.toString();
			try (ResultSet rs = st.getResultSet()) {
				ResultSetMetaData m = rs.getMetaData();
				for (int i = 1; i <= m.getColumnCount(); i++) {
					JSONObject dt = dataType(m.getColumnType(i), m.getPrecision(i), m.getScale(i));
					JSONObject dcns = new JSONObject().put("cln", m.getColumnLabel(i)).put("prec", dt.get("prec"))
							.put("cltp", dt.get("tp")).put("scl", dt.get("scl"));
					cols.put(new JSONObject().put("dcns", dcns).put("dvs", new JSONArray()));
				}
				while (rs.next()) {
					for (int i = 1; i <= m.getColumnCount(); i++) {
						Object v = rs.getObject(i);
						cols.getJSONObject(i - 1).getJSONArray("dvs").put(v == null ? JSONObject.NULL
								: v instanceof Number || v instanceof Boolean ? v : rs.getString(i));
					}
				}
			}
		}
		return cols.toString();
	}

	/** gdsns: the DB connections held, by name with their connection strings; fg="1" asks for JSON. */
	private static Commands.Reply dataSources(Commands commands, Commands.Session s, Element c) throws Exception {
		JSONArray json = new JSONArray();
		StringBuilder xml = new StringBuilder("<dsns>");
		for (Store.Obj o : commands.store.all(s == null ? "" : s.project)) {
			if (o.type != 31)
				continue;
			String connstr = Warehouse.body(o, "dbc").getAttribute("connstr");
			json.put(new JSONObject().put("n", o.name).put("des", connstr));
			xml.append("<dsn n=\"").append(ObjectXml.esc(o.name)).append("\" des=\"").append(ObjectXml.esc(connstr)).append("\"/>");
		}
		return Commands.Reply.ok("1".equals(c.getAttribute("fg")) ? new JSONObject().put("dsns", new JSONObject().put("dsn", json)).toString()
				: xml.append("</dsns>").toString());
	}

	/** The DB instances (DB roles) a project lists: those linked to it (add_dbr), else those its definition names (dbrs, each dbr's did). */
	static List<Store.Obj> dbRoles(Store store, String project) {
		List<Store.Obj> r = new ArrayList<Store.Obj>();
		List<String> linked = store.dbRoleLinks.get(project.toUpperCase(java.util.Locale.ROOT));
		if (linked != null) {
			for (String id : linked)
				if (store.get(id) != null)
					r.add(store.get(id));
			return r;
		}
		Store.Obj p = store.get(project);
		try {
			Element dbrs = p == null || p.definition == null ? null : Commands.firstChild(ObjectXml.parse(p.definition).getDocumentElement(), "dbrs");
			for (Element dbr = dbrs == null ? null : Commands.firstChild(dbrs, "dbr"); dbr != null; dbr = Commands.next(dbr))
				if (store.get(dbr.getAttribute("did")) != null && store.get(dbr.getAttribute("did")).type == 29)
					r.add(store.get(dbr.getAttribute("did")));
		} catch (Exception e) {
			throw new IllegalStateException("The definition of the project '" + p.name + "' is not XML.", e);
		}
		return r;
	}

	private static boolean system(String schema) {
		return "INFORMATION_SCHEMA".equalsIgnoreCase(schema);
	}

	/** The server's data type (tp, prec, scl) of a JDBC type. */
	private static JSONObject dataType(int jdbcType, int precision, int scale) {
		int tp;
		switch (jdbcType) {
		case Types.INTEGER: tp = 1; break;
		case Types.NUMERIC: tp = 3; break;
		case Types.DECIMAL: tp = 4; break;
		case Types.REAL: tp = 5; break;
		case Types.DOUBLE: tp = 6; break;
		case Types.FLOAT: tp = 7; break;
		case Types.CHAR: case Types.NCHAR: tp = 8; break;
		case Types.VARCHAR: case Types.NVARCHAR: tp = 9; break;
		case Types.LONGVARCHAR: case Types.CLOB: tp = 10; break;
		case Types.BINARY: tp = 11; break;
		case Types.VARBINARY: tp = 12; break;
		case Types.LONGVARBINARY: case Types.BLOB: tp = 13; break;
		case Types.DATE: tp = 14; break;
		case Types.TIME: tp = 15; break;
		case Types.TIMESTAMP: tp = 16; break;
		case Types.SMALLINT: case Types.TINYINT: tp = 21; break;
		case Types.BOOLEAN: case Types.BIT: tp = 24; break;
		case Types.BIGINT: tp = 34; break;
		default: tp = -1;
		}
		return new JSONObject().put("tp", tp).put("prec", precision).put("scl", scale);
	}
}
