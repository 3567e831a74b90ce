/*
 * Stand-in for the BI server's catalog and SQL commands on a DB instance's warehouse: xrc (the
 * catalog: namespaces, or tables by namespace with their columns, as JSON), gdpaj (runs the SQL
 * and answers its columns with their values) and gdsns (the data sources: the DB connections held).
 * The catalog and the SQL are handed on to the warehouse database itself (Warehouse); what it
 * rejects comes back as the command's error with the database's message. A project's object
 * lists its DB instances (ObjectXml, through dbRoles).
 */
package com.ralrerix.stubs.server;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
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
	private static final String[] TABLE_TYPES = { "TABLE", "BASE TABLE", "VIEW" };

	@Override
	public Commands.Reply run(Commands commands, Commands.Session s, Element c) throws Exception {
		String tag = c.getTagName();
		if (!"xrc".equals(tag) && !"gdpaj".equals(tag) && !"gdsns".equals(tag))
			return null;
		if (s == null && !"gdsns".equals(tag))
			return Commands.noSession();
		try {
			if ("gdsns".equals(tag))
				return dataSources(commands, s, c);
			Element ca = (Element) c.getElementsByTagName("ca").item(0);
			Connection db = Warehouse.open(commands.store, "xrc".equals(tag) ? ca.getAttribute("dbrid") : c.getAttribute("dbrid"));
			synchronized (db) {
				if ("gdpaj".equals(tag))
					return Commands.Reply.ok(execute(db, c.getElementsByTagName("sql").item(0).getTextContent()));
				if ((Commands.intAttr(c, "fg") & NAMESPACES) != 0)
					return Commands.Reply.ok(namespaces(db, ca.getAttribute("dbrid")));
				return Commands.Reply.ok(catalog(db, ca, (Commands.intAttr(c, "fg") & COLUMNS) != 0));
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

	/** The tables of the namespace ns (all if empty), or those listed in ti, each with its columns if asked. */
	private static String catalog(Connection db, Element ca, boolean columns) throws SQLException {
		DatabaseMetaData md = db.getMetaData();
		JSONArray tis = new JSONArray();
		NodeList asked = ca.getElementsByTagName("ti");
		for (int i = 0; i < Math.max(1, asked.getLength()); i++) {
			Element ti = (Element) asked.item(i);
			String ns = ti != null && ti.hasAttribute("ns") ? ti.getAttribute("ns") : ca.getAttribute("ns");
			try (ResultSet rs = md.getTables(null, ns.isEmpty() ? null : ns, ti == null ? "%" : ti.getAttribute("tbn"), TABLE_TYPES)) {
				while (rs.next()) {
					if (system(rs.getString("TABLE_SCHEM")))
						continue;
					JSONObject t = new JSONObject().put("ns", rs.getString("TABLE_SCHEM")).put("tbn", rs.getString("TABLE_NAME"));
					JSONArray clis = new JSONArray();
					if (columns) {
						try (ResultSet cs = md.getColumns(null, rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME"), "%")) {
							while (cs.next())
								clis.put(new JSONObject().put("cln", cs.getString("COLUMN_NAME")).put("dt", dataType(cs.getInt("DATA_TYPE"), cs.getInt("COLUMN_SIZE"), cs.getInt("DECIMAL_DIGITS"))));
						}
					}
					tis.put(t.put("clis", clis));
				}
			}
		}
		JSONObject cas = new JSONObject().put("dbrid", ca.getAttribute("dbrid")).put("ns", ca.getAttribute("ns")).put("tis", tis);
		return new JSONObject().put("xrc", new JSONObject().put("cas", new JSONArray().put(cas))).toString();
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

	/** The DB instances (DB roles) a project lists: those linked to it (add_dbr), else those of the configuration and its own. */
	static List<Store.Obj> dbRoles(Store store, String project) {
		List<Store.Obj> r = new ArrayList<Store.Obj>();
		List<String> linked = store.dbRoleLinks.get(project.toUpperCase(java.util.Locale.ROOT));
		if (linked != null) {
			for (String id : linked)
				if (store.get(id) != null)
					r.add(store.get(id));
			return r;
		}
		for (Store.Obj o : store.all(project))
			if (o.type == 29)
				r.add(o);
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
