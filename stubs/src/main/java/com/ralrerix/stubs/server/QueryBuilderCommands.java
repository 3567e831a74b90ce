/*
 * Stand-in for the BI server's query builder (Commands.Area): the report instances of a
 * query-builder report (a report whose definition holds "qb"), built up by the report
 * manipulations the client sends in rrex (tables, selected columns, joins, conditions, group-by,
 * free-form SQL, the DB role), their SQL made from that definition and run on the warehouse
 * database of the DB role through Warehouse, as CatalogCommands hands SQL on; what the database
 * rejects comes back with its message and leaves the instance as it was. grt/grtex answer an
 * instance's result: the template of the columns its SQL gives (numbers as metrics, the rest as
 * attributes with the form ID) and their working set; ger exports its rows as ReportWebCommands
 * exports a report's grid, with the plain-text delimiter rrex kept. braj answers an
 * instance's binding tables, SQL and data preview. Converting an instance to a cube (method 110)
 * keeps the cube in the store: a report of subtype 776 beside the query-builder report whose "qb"
 * holds the DB role and the SQL; running it with the publish flag runs the SQL and keeps the
 * rows in the cube's "qb" (its columns with their values, as gdpaj answers them). Also pqbr (an
 * expression checked on the database), dupri_in_emma (an instance duplicated into a new message),
 * svas (an instance saved as a report or a cube in a folder), gudici (the cubes kept and their size), get_platform_info (the stand-in's own platform) and gmcb
 * (the MDX sources: the DB instances whose definition in the store lists catalogs and cubes, each
 * cube naming by did the table object that stands for it).
 */
package com.ralrerix.stubs.server;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class QueryBuilderCommands implements Commands.Area {

	/** rr's execution flag that publishes a cube. */
	private static final int PUBLISH = 33554432;
	private static final int SUBTYPE_CUBE = 776;
	/** The code the client reads as "the name is taken". */
	private static final int NAME_TAKEN = -2147217373;
	private static final Pattern AGGREGATE = Pattern.compile("(?i)\\s*(SUM|COUNT|AVG|MIN|MAX)\\s*\\(.*");

	/** Message id -> the query of the instance run into it. */
	private final Map<String, Query> instances = new ConcurrentHashMap<String, Query>();

	/** A query-builder instance's definition: its tables, selected columns, joins, conditions, or free-form SQL. */
	static final class Query {
		String report, project, dbRole = "", freeForm, cube, separator = ",";
		final List<String[]> tables = new ArrayList<String[]>(); // ns, tbn, alias
		final List<String[]> columns = new ArrayList<String[]>(); // exp, alias, gb, order_by_asc, order_by_pos
		final List<String[]> joins = new ArrayList<String[]>(); // ltindex, rtindex, jt, exp
		String where = "", having = "";

		/** The query a query-builder report or cube keeps in its qb (its DB role, its free-form SQL), in the project. */
		static Query of(Store.Obj report, Element qb, String project) {
			Query q = new Query();
			q.report = report.id;
			q.project = project;
			q.dbRole = qb.getAttribute("dbrid");
			q.freeForm = qb.hasAttribute("sql") ? qb.getAttribute("sql") : null;
			return q;
		}

		Query copy() {
			Query q = new Query();
			q.report = report;
			q.project = project;
			q.dbRole = dbRole;
			q.freeForm = freeForm;
			q.cube = cube;
			q.separator = separator;
			for (String[] t : tables)
				q.tables.add(t.clone());
			for (String[] c : columns)
				q.columns.add(c.clone());
			for (String[] j : joins)
				q.joins.add(j.clone());
			q.where = where;
			q.having = having;
			return q;
		}

		/** The SQL of the definition, null while it selects nothing. */
		String sql() {
			if (freeForm != null)
				return freeForm;
			if (columns.isEmpty() || tables.isEmpty())
				return null;
			StringBuilder sb = new StringBuilder("SELECT ");
			List<String> groupBy = new ArrayList<String>(), orderBy = new ArrayList<String>();
			for (int i = 0; i < columns.size(); i++) {
				String[] c = columns.get(i);
				sb.append(i == 0 ? "" : ", ").append(c[0]).append(" AS ").append(DataImportCommands.quoted(c[1]));
				if ("1".equals(c[2]) || "true".equalsIgnoreCase(c[2]))
					groupBy.add(c[0]);
				if (!c[4].isEmpty())
					orderBy.add(c[0] + ("0".equals(c[3]) || "false".equalsIgnoreCase(c[3]) ? " DESC" : ""));
			}
			sb.append(" FROM ").append(table(0));
			List<String> in = new ArrayList<String>(), out = new ArrayList<String>();
			for (int t = 0; t < tables.size(); t++)
				(t == 0 ? in : out).add(String.valueOf(t));
			while (!out.isEmpty()) {
				// the next table: the one the first join between a table in and one not yet in brings in, else the first not in
				String[] join = null;
				for (String[] j : joins)
					if (join == null && (in.contains(j[0]) && out.contains(j[1]) || in.contains(j[1]) && out.contains(j[0])))
						join = j;
				String next = join == null ? out.get(0) : out.contains(join[0]) ? join[0] : join[1];
				out.remove(next);
				in.add(next);
				int i = Integer.parseInt(next);
				if (join == null)
					sb.append(", ").append(table(i));
				else {
					// brought in as the join's source (its left table), the table keeps its side: LEFT and RIGHT turn round
					String type = !next.equals(join[0]) ? join[2] : "1".equals(join[2]) ? "2" : "2".equals(join[2]) ? "1" : join[2];
					sb.append("1".equals(type) ? " LEFT OUTER JOIN " : "2".equals(type) ? " RIGHT OUTER JOIN "
							: "3".equals(type) ? " FULL OUTER JOIN " : " INNER JOIN ").append(table(i)).append(" ON ").append(join[3]);
				}
			}
			if (!where.isEmpty())
				sb.append(" WHERE ").append(where);
			if (!groupBy.isEmpty())
				sb.append(" GROUP BY ").append(String.join(", ", groupBy));
			if (!having.isEmpty())
				sb.append(" HAVING ").append(having);
			if (!orderBy.isEmpty())
				sb.append(" ORDER BY ").append(String.join(", ", orderBy));
			return sb.toString();
		}

		private String table(int i) {
			String[] t = tables.get(i);
			return (t[0].isEmpty() ? "" : DataImportCommands.quoted(t[0]) + ".") + DataImportCommands.quoted(t[1]) + " " + DataImportCommands.quoted(t[2]);
		}
	}

	@Override
	public Commands.Reply run(Commands commands, Commands.Session s, Element c) throws Exception {
		String tag = c.getTagName();
		if ("rr".equals(tag)) {
			Element rid = (Element) c.getElementsByTagName("rid").item(0);
			Store.Obj report = commands.store.get(rid == null ? "" : rid.getTextContent().trim());
			Element qb = report == null || report.type != 3 || report.definition == null ? null
					: Commands.firstChild(ObjectXml.parse(report.definition).getDocumentElement(), "qb");
			if (qb == null)
				return null;
			if (s == null)
				return Commands.noSession();
			Query q = Query.of(report, qb, s.project);
			if ((Commands.intAttr(c, "exef") & PUBLISH) != 0) {
				try {
					publish(commands.store, report, q);
				} catch (SQLException e) {
					return Commands.Reply.error(Commands.ERR_GENERAL, e.getMessage());
				}
			}
			Commands.Reply r = message(Store.newId(), q);
			r.first = 0;
			return r;
		}
		if ("get_platform_info".equals(tag))
			return Commands.Reply.ok("<platform_info os=\"" + ObjectXml.esc(System.getProperty("os.name")) + "\" os_ver=\""
					+ ObjectXml.esc(System.getProperty("os.version")) + "\" arch=\"" + ObjectXml.esc(System.getProperty("os.arch")) + "\"/>");
		if ("gmcb".equals(tag))
			return s == null ? Commands.noSession() : Commands.Reply.ok(mdxSources(commands.store, s, c.getAttribute("dbrid"), c.getAttribute("ctn")));
		if ("gudici".equals(tag))
			return s == null ? Commands.noSession() : Commands.Reply.ok(quota(commands.store, s));
		if (!"rrex".equals(tag) && !"grt".equals(tag) && !"grtex".equals(tag) && !"braj".equals(tag) && !"pqbr".equals(tag)
				&& !"dupri_in_emma".equals(tag) && !"svas".equals(tag) && !"ger".equals(tag))
			return null;
		String mid = c.getAttribute("mid").toUpperCase(Locale.ROOT);
		Query q = instances.get(mid);
		if (q == null && "braj".equals(tag) && !c.getAttribute("rid").isEmpty()) {
			// by report: a query-builder report or cube as stored
			Store.Obj report = commands.store.get(c.getAttribute("rid"));
			Element qb = report == null || report.definition == null ? null : Commands.firstChild(ObjectXml.parse(report.definition).getDocumentElement(), "qb");
			if (qb == null)
				return Commands.notFound(c.getAttribute("rid"));
			q = Query.of(report, qb, report.project);
		}
		if (q == null)
			return null;
		if (s == null)
			return Commands.noSession();
		try {
			if ("svas".equals(tag))
				return saveAs(commands.store, q, c);
			if ("ger".equals(tag))
				return ReportWebCommands.exported(ReportWebCommands.export(grid(commands.store, q), commands.store.get(q.report).name, Commands.intAttr(c, "ef"), ReportWebCommands.separator(c, q.separator)), c);
			if ("dupri_in_emma".equals(tag))
				return message(Store.newId(), q.copy());
			if ("pqbr".equals(tag))
				return parse(commands.store, mid, q, c);
			if ("rrex".equals(tag)) {
				Query changed = q.copy();
				changed.separator = ReportWebCommands.separator(c, changed.separator);
				NodeList ms = c.getElementsByTagName("report_manipulation");
				for (int i = 0; i < ms.getLength(); i++)
					manipulate(commands.store, changed, (Element) ms.item(i));
				if (changed.sql() != null)
					rows(commands.store, changed);
				return message(mid, changed);
			}
			if ("braj".equals(tag))
				return Commands.Reply.ok(preview(commands.store, q, !"0".equals(c.getAttribute("dppf"))));
		} catch (SQLException e) {
			return Commands.Reply.error(Commands.ERR_GENERAL, e.getMessage());
		}
		Store.Obj report = commands.store.get(q.report);
		StringBuilder columns = new StringBuilder(), template;
		try {
			template = template(commands.store, q, columns);
		} catch (SQLException e) {
			return Commands.Reply.error(Commands.ERR_GENERAL, e.getMessage());
		}
		// the instance's report definition (rd), the template of its columns, and its message: of the report, in the project, not saved in the inbox (msvd)
		Commands.Reply r = Commands.Reply.ok("<mi rfd=\"1\"><in><oi id=\"1\" did=\"" + report.id + "\" tp=\"3\" stp=\"" + report.subtype
				+ "\" n=\"" + ObjectXml.esc(report.name) + "\"/>" + columns + "</in><rit>" + template + "<rd rfd=\"1\"/></rit><im mid=\"" + mid + "\" oid=\"" + report.id + "\" pgd=\"" + q.project + "\" msvd=\"0\"/></mi>");
		r.code = ReportCommands.STATUS_READY;
		return r;
	}

	/**
	 * pqbr: the expression exp checked by running the query with it as the selected column cindex,
	 * the join jindex's condition, or else the condition; kept unless vo (validate only) is set.
	 */
	private Commands.Reply parse(Store store, String mid, Query q, Element c) throws Exception {
		Query changed = q.copy();
		String exp = c.getAttribute("exp");
		if (!c.getAttribute("cindex").isEmpty())
			changed.columns.get(index(c, "cindex", changed.columns.size()))[0] = exp;
		else if (!c.getAttribute("jindex").isEmpty())
			changed.joins.get(index(c, "jindex", changed.joins.size()))[3] = exp;
		else
			changed.where = exp;
		if (changed.sql() != null)
			rows(store, changed);
		boolean validateOnly = "1".equals(c.getAttribute("vo")) || "true".equalsIgnoreCase(c.getAttribute("vo"));
		if (!validateOnly)
			instances.put(mid, changed);
		return Commands.Reply.ok("<pqbr vld=\"1\" qbrex=\"" + ObjectXml.esc(c.getAttribute("qbrex")) + "\" exp=\"" + ObjectXml.esc(exp)
				+ "\" sql=\"" + ObjectXml.esc(changed.sql() == null ? "" : changed.sql()) + "\"/>");
	}

	/**
	 * gmcb: the MDX sources, the DB instances whose definition holds "xsrc" (its catalogs "xctg" and
	 * their cubes "xcb"), the one dbrid names if given, with the catalog ctn alone if given.
	 */
	private static String mdxSources(Store store, Commands.Session s, String dbrid, String catalog) throws Exception {
		StringBuilder in = new StringBuilder(), sources = new StringBuilder();
		int ref = 0;
		for (Store.Obj role : CatalogCommands.dbRoles(store, s.project)) {
			Element xsrc = role.definition == null ? null : Commands.firstChild(ObjectXml.parse(role.definition).getDocumentElement(), "xsrc");
			if (xsrc == null || !dbrid.isEmpty() && !dbrid.equalsIgnoreCase(role.id))
				continue;
			ref++;
			in.append("<oi id=\"").append(ref).append("\" did=\"").append(role.id).append("\" tp=\"29\" stp=\"").append(role.subtype)
					.append("\" n=\"").append(ObjectXml.esc(role.name)).append("\"/>");
			sources.append("<xsrc><dbr rfd=\"").append(ref).append("\"/>");
			for (Element ctg = Commands.firstChild(xsrc, "xctg"); ctg != null; ctg = Commands.next(ctg)) {
				if (!catalog.isEmpty() && !catalog.equals(ctg.getAttribute("tn")))
					continue;
				// each cube's table (did) in "in", referred to by the cube's tb
				for (Element xcb = Commands.firstChild(ctg, "xcb"); xcb != null; xcb = Commands.next(xcb)) {
					Store.Obj table = store.get(xcb.getAttribute("did"));
					if (table == null)
						continue;
					ref++;
					in.append("<oi id=\"").append(ref).append("\" did=\"").append(table.id).append("\" tp=\"").append(table.type)
							.append("\" stp=\"").append(table.subtype).append("\" n=\"").append(ObjectXml.esc(table.name)).append("\"/>");
					Element tb = xcb.getOwnerDocument().createElement("tb");
					tb.setAttribute("rfd", String.valueOf(ref));
					xcb.appendChild(tb);
				}
				sources.append(ObjectXml.serialize(ctg));
			}
			sources.append("</xsrc>");
		}
		return "<mi><in>" + in + "</in><xsrcs>" + sources + "</xsrcs></mi>";
	}

	/** gudici: the cubes of the session's project and the rows they keep (no quota is set: -1). */
	private static String quota(Store store, Commands.Session s) throws Exception {
		int cubes = 0;
		long size = 0;
		for (Store.Obj o : store.all(s.project))
			if (o.type == 3 && o.subtype == SUBTYPE_CUBE) {
				cubes++;
				Element qb = Commands.firstChild(ObjectXml.parse(o.definition).getDocumentElement(), "qb");
				size += qb == null ? 0 : qb.getTextContent().length();
			}
		return "<quota uid=\"" + s.user.id + "\" quota=\"-1\" cubes=\"" + cubes + "\" used=\"" + size + "\"/>";
	}

	/** Applies one report_manipulation to the query. */
	private static void manipulate(Store store, Query q, Element m) throws Exception {
		Element method = Commands.firstChild(m, "report_manipulation_method");
		int number = method == null ? 0 : Integer.parseInt(method.getTextContent().trim());
		Element ti = Commands.firstChild(m, "ti"), sqlti = Commands.firstChild(m, "sqlti"), cli = Commands.firstChild(m, "cli"),
				joi = Commands.firstChild(m, "joi"), exp = (Element) m.getElementsByTagName("exp").item(0);
		String text = exp == null ? "" : exp.getTextContent().trim();
		switch (number) {
		case 95: // add a table
			q.tables.add(new String[] { ti.getAttribute("ns"), ti.getAttribute("tbn"),
					sqlti != null && !sqlti.getAttribute("alias").isEmpty() ? sqlti.getAttribute("alias") : ti.getAttribute("tbn") });
			break;
		case 96: // a table's alias
			if (!sqlti.getAttribute("alias").isEmpty())
				q.tables.get(index(sqlti, "tindex", q.tables.size()))[2] = sqlti.getAttribute("alias");
			break;
		case 97: // add a selected column
		case 98: // edit one
			if (text.isEmpty() && number == 97)
				throw new SQLException("The column has no expression.");
			String[] col = number == 97 ? new String[] { text, "", "", "", "" } : q.columns.get(index(cli, "cindex", q.columns.size()));
			if (!text.isEmpty())
				col[0] = text;
			col[1] = cli.hasAttribute("alias") ? cli.getAttribute("alias") : col[1].isEmpty() ? text.replaceAll(".*\\.", "") : col[1];
			col[2] = cli.hasAttribute("gb") ? cli.getAttribute("gb") : col[2];
			col[3] = cli.hasAttribute("order_by_asc") ? cli.getAttribute("order_by_asc") : col[3];
			col[4] = cli.hasAttribute("order_by_pos") ? cli.getAttribute("order_by_pos") : col[4];
			if (number == 97)
				q.columns.add(col);
			break;
		case 99: // add a join
		case 100: // edit one: what the request doesn't send (its tables, type, expression) stays
			String[] join = { joi.getAttribute("ltindex"), joi.getAttribute("rtindex"), joi.getAttribute("jt"), text };
			if (number == 99)
				q.joins.add(join);
			else {
				String[] old = q.joins.get(index(joi, "jindex", q.joins.size()));
				String[] sent = { "ltindex", "rtindex", "jt" };
				for (int i = 0; i < sent.length; i++)
					if (joi.hasAttribute(sent[i]))
						old[i] = join[i];
				if (exp != null)
					old[3] = text;
			}
			break;
		case 101: // joins generated from the columns the tables share by name
			generateJoins(store, q);
			break;
		case 102: // remove a table, its joins and the selected columns naming its alias; the other joins keep naming the same tables
			int removed = index(sqlti, "tindex", q.tables.size());
			String alias = q.tables.remove(removed)[2];
			// quoted as it is, or plain where the database reads it (in upper case) as the alias; not inside a string
			Pattern names = Pattern.compile("(?<![\\w$\"])(" + Pattern.quote(DataImportCommands.quoted(alias))
					+ (alias.equals(alias.toUpperCase(Locale.ROOT)) ? "|(?i:" + Pattern.quote(alias) + ")" : "") + ")\\s*\\.");
			q.columns.removeIf(c -> names.matcher(c[0].replaceAll("'(''|[^'])*'", "''")).find());
			for (int i = q.joins.size() - 1; i >= 0; i--) {
				String[] j = q.joins.get(i);
				if (String.valueOf(removed).equals(j[0]) || String.valueOf(removed).equals(j[1]))
					q.joins.remove(i);
				else
					for (int k = 0; k < 2; k++)
						if (j[k].matches("[0-9]+") && Integer.parseInt(j[k]) > removed)
							j[k] = String.valueOf(Integer.parseInt(j[k]) - 1);
			}
			break;
		case 103: // remove a selected column
			q.columns.remove(index(cli, "cindex", q.columns.size()));
			break;
		case 104: // remove a join
			q.joins.remove(index(joi, "jindex", q.joins.size()));
			break;
		case 105: // group by the columns that aggregate nothing, when some column aggregates
			boolean aggregates = false;
			for (String[] c : q.columns)
				aggregates |= AGGREGATE.matcher(c[0]).matches();
			for (String[] c : q.columns)
				c[2] = aggregates && !AGGREGATE.matcher(c[0]).matches() ? "1" : "0";
			break;
		case 106: // a condition
			String clause = Commands.firstChild(m, "condi").getAttribute("clause");
			if ("having".equalsIgnoreCase(clause) || "2".equals(clause))
				q.having = text;
			else
				q.where = text;
			break;
		case 107: // the DB role
			q.dbRole = Commands.firstChild(m, "dbrole_id").getTextContent().trim();
			break;
		case 108: // to free-form SQL: the SQL given, else the query's own
			q.freeForm = text.isEmpty() ? q.sql() : text;
			break;
		case 109: // edit the free-form SQL
			q.freeForm = text;
			break;
		case 110: // to a cube, kept in the store
			cube(store, q);
			break;
		case 111: // back to the query builder
			q.freeForm = null;
			break;
		default: // closing prompts and the like leave the definition as it is
		}
	}

	/**
	 * The template of the query's columns as its SQL gives them (none while it selects nothing): a
	 * metric for each column of numbers (on the columns), an attribute with the form ID for each
	 * other (on the rows), objects of the report's own (their ids made from its id and the column's
	 * name) added to in from ref 2 on; and the working set of them.
	 */
	private static StringBuilder template(Store store, Query q, StringBuilder in) throws Exception {
		StringBuilder rows = new StringBuilder(), cols = new StringBuilder(), units = new StringBuilder();
		Connection db = q.sql() == null ? null : warehouse(store, q);
		if (db != null)
			synchronized (db) {
				try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(q.sql())) {
					ResultSetMetaData m = rs.getMetaData();
					for (int i = 1, ref = 1; i <= m.getColumnCount(); i++) {
						String name = m.getColumnLabel(i);
						int type = m.getColumnType(i), unit = ++ref;
						boolean number = Warehouse.isNumber(type);
						in.append("<oi id=\"").append(unit).append("\" did=\"").append(ownId(q.report, name))
								.append(number ? "\" tp=\"4\" stp=\"1024\" n=\"" : "\" tp=\"12\" stp=\"3072\" n=\"").append(ObjectXml.esc(name)).append("\"/>");
						if (number) {
							cols.append("<template_metric><mt rfd=\"").append(unit).append("\"/></template_metric>");
							units.append("<unit_object><mt rfd=\"").append(unit).append("\"/></unit_object>");
							continue;
						}
						int form = ++ref;
						in.append("<oi id=\"").append(form).append("\" did=\"").append(ownId(q.report, name, "ID")).append("\" tp=\"21\" stp=\"5376\" n=\"ID\"/>");
						rows.append("<tu><template_attribute><at rfd=\"").append(unit).append("\"/><attribute_forms view_lzd=\"1\"/></template_attribute></tu>");
						units.append("<unit_object><at rfd=\"").append(unit).append("\"/><attribute_forms><attribute_form on_view=\"1\" vdx=\"1\" on_base=\"1\" bix=\"1\" tix=\"1\" id_form=\"1\">")
								.append("<fm rfd=\"").append(form).append("\"/><form_details><use_name>ID</use_name><use_description>").append(ObjectXml.esc(name))
								.append("</use_description><base_form_type>").append(type == Types.TIMESTAMP ? 1 : type == Types.DATE ? 8 : type == Types.TIME ? 9 : 3)
								.append("</base_form_type></form_details></attribute_form></attribute_forms></unit_object>");
					}
				}
			}
		return new StringBuilder("<working_set><unit_objects_collection>").append(units).append("</unit_objects_collection></working_set>")
				.append("<view_report><view_template><axe><ax ix=\"1\">").append(rows).append("</ax><ax ix=\"2\">")
				.append(cols.length() == 0 ? "" : "<tu><mts>" + cols + "</mts></tu>").append("</ax></axe></view_template></view_report>");
	}

	/** An id of the report's own object named by these parts. */
	private static String ownId(String... parts) {
		return UUID.nameUUIDFromBytes(String.join("\n", parts).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").toUpperCase(Locale.ROOT);
	}

	/** The index attribute, which must name one of count items. */
	private static int index(Element e, String name, int count) throws SQLException {
		int i = e == null || e.getAttribute(name).isEmpty() ? -1 : Integer.parseInt(e.getAttribute(name));
		if (i < 0 || i >= count)
			throw new SQLException("No item at the index " + (e == null ? "" : e.getAttribute(name)) + " (" + name + ").");
		return i;
	}

	/** An inner join of each table with the first before it that has a column of the same name. */
	private static void generateJoins(Store store, Query q) throws Exception {
		Connection db = warehouse(store, q);
		List<List<String>> names = new ArrayList<List<String>>();
		synchronized (db) {
			for (String[] t : q.tables) {
				List<String> cols = new ArrayList<String>();
				try (ResultSet rs = db.getMetaData().getColumns(null, t[0].isEmpty() ? null : t[0], t[1], "%")) {
					while (rs.next())
						cols.add(rs.getString("COLUMN_NAME"));
				}
				names.add(cols);
			}
		}
		q.joins.clear();
		for (int r = 1; r < q.tables.size(); r++)
			for (int l = 0; l < r && q.joins.size() < r; l++)
				for (String col : names.get(r))
					if (names.get(l).contains(col) && q.joins.size() < r) {
						q.joins.add(new String[] { String.valueOf(l), String.valueOf(r), "0",
								DataImportCommands.quoted(q.tables.get(l)[2]) + "." + DataImportCommands.quoted(col) + " = " + DataImportCommands.quoted(q.tables.get(r)[2]) + "." + DataImportCommands.quoted(col) });
					}
	}

	/** A new cube in the query-builder report's folder, named after it, holding the DB role and the SQL. */
	private static void cube(Store store, Query q) throws Exception {
		if (q.sql() == null)
			throw new SQLException("The query selects no columns: there is nothing to keep in a cube.");
		Store.Obj report = store.get(q.report);
		int n = 1;
		while (store.childNamed(report.parent, report.name + " Cube " + n, 3) != null)
			n++;
		q.cube = keep(store, q, new Store.Obj(), report.parent, report.name + " Cube " + n, "", SUBTYPE_CUBE).id;
	}

	/** The query kept as the object o (a report of the subtype) in the folder, with its DB role and SQL. */
	private static Store.Obj keep(Store store, Query q, Store.Obj o, String folder, String name, String description, int subtype) throws Exception {
		if (o.id == null)
			o.id = Store.newId();
		o.type = 3;
		o.subtype = subtype;
		o.name = name;
		o.description = description;
		o.parent = folder;
		o.project = store.get(folder).project;
		o.definition = "<mi rfd=\"1\"><in><oi id=\"1\" did=\"" + o.id + "\" tp=\"3\" stp=\"" + subtype + "\" n=\"" + ObjectXml.esc(o.name)
				+ "\"/></in><qb dbrid=\"" + ObjectXml.esc(warehouseRole(store, q)) + "\" sql=\"" + ObjectXml.esc(q.sql()) + "\"/></mi>";
		store.put(o);
		return o;
	}

	/**
	 * svas: the instance saved in the folder fdid as rptn (description rptd), a cube when dmd is 9
	 * (the cube its conversion kept, moved there), else a report; a report or cube of that name is
	 * replaced only with the overwrite flag (32). Answers the saved object's id.
	 */
	private static Commands.Reply saveAs(Store store, Query q, Element c) throws Exception {
		Store.Obj folder = store.get(c.getAttribute("fdid"));
		if (folder == null)
			return Commands.notFound(c.getAttribute("fdid"));
		if (q.sql() == null)
			throw new SQLException("The query selects no columns: there is nothing to save.");
		boolean cube = Commands.intAttr(c, "dmd") == 9;
		Store.Obj o = cube && q.cube != null && store.get(q.cube) != null ? store.get(q.cube) : new Store.Obj();
		Store.Obj same = store.childNamed(folder.id, c.getAttribute("rptn"), 3);
		if (same != null && same != o) {
			if ((Commands.intAttr(c, "fg") & 32) == 0)
				return Commands.Reply.error(NAME_TAKEN, "An object named '" + c.getAttribute("rptn") + "' is already in the folder.");
			store.remove(same.id);
		}
		keep(store, q, o, folder.id, c.getAttribute("rptn"), c.getAttribute("rptd"), cube ? SUBTYPE_CUBE : 768);
		return Commands.Reply.ok(o.id);
	}

	/** Publishing a cube: its SQL run and the rows kept in its definition's qb (pub: when). */
	private static void publish(Store store, Store.Obj cube, Query q) throws Exception {
		if (cube.subtype != SUBTYPE_CUBE || q.freeForm == null)
			throw new SQLException("'" + cube.name + "' is not a cube.");
		String rows = rows(store, q).toString();
		Document doc = ObjectXml.parse(cube.definition);
		Element qb = Commands.firstChild(doc.getDocumentElement(), "qb");
		qb.setAttribute("pub", java.time.Instant.now().toString());
		qb.setTextContent(rows);
		cube.definition = ObjectXml.serialize(doc.getDocumentElement());
		store.put(cube);
	}

	/** braj: the binding tables, the selected columns, the SQL and, if asked, the rows it gives. */
	private static String preview(Store store, Query q, boolean data) throws Exception {
		JSONArray tis = new JSONArray(), clis = new JSONArray();
		for (String[] t : q.tables)
			tis.put(new JSONObject().put("ns", t[0]).put("tbn", t[1]).put("alias", t[2]));
		for (String[] c : q.columns)
			clis.put(new JSONObject().put("exp", c[0]).put("alias", c[1]).put("gb", c[2]));
		JSONObject r = new JSONObject().put("dbrid", warehouseRole(store, q)).put("tis", tis).put("clis", clis)
				.put("sql", q.sql() == null ? "" : q.sql());
		if (data && q.sql() != null)
			r.put("dp", rows(store, q));
		return r.toString();
	}

	/** The rows of the query's SQL as its report's grid has them: the titles, then a line per row; the attributes (the columns not of numbers), then the metrics. */
	private static List<List<String>> grid(Store store, Query q) throws Exception {
		List<List<String>> lines = new ArrayList<List<String>>();
		Connection db = q.sql() == null ? null : warehouse(store, q);
		if (db != null)
			synchronized (db) {
				try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(q.sql())) {
					ResultSetMetaData m = rs.getMetaData();
					List<Integer> order = new ArrayList<Integer>();
					for (boolean number : new boolean[] { false, true })
						for (int i = 1; i <= m.getColumnCount(); i++)
							if (Warehouse.isNumber(m.getColumnType(i)) == number)
								order.add(i);
					for (boolean title = true; title || rs.next(); title = false) {
						List<String> line = new ArrayList<String>();
						for (int i : order)
							line.add(title ? m.getColumnLabel(i) : rs.getString(i) == null ? "" : rs.getString(i));
						lines.add(line);
					}
				}
			}
		return lines;
	}

	/** Runs the query's SQL: one entry per column, its definition and its values in row order. */
	private static JSONArray rows(Store store, Query q) throws Exception {
		Connection db = warehouse(store, q);
		JSONArray cols = new JSONArray();
		synchronized (db) {
			try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(q.sql())) {
				ResultSetMetaData m = rs.getMetaData();
				for (int i = 1; i <= m.getColumnCount(); i++)
					cols.put(new JSONObject().put("dcns", new JSONObject().put("cln", m.getColumnLabel(i))).put("dvs", new JSONArray()));
				while (rs.next())
					for (int i = 1; i <= m.getColumnCount(); i++) {
						Object v = rs.getObject(i);
						cols.getJSONObject(i - 1).getJSONArray("dvs").put(v == null ? JSONObject.NULL
								: v instanceof Number || v instanceof Boolean ? v : rs.getString(i));
					}
			}
		}
		return cols;
	}

	/** The DB role the query runs on: its own, else the first with a DB connection that its project lists. */
	private static String warehouseRole(Store store, Query q) throws SQLException {
		if (!q.dbRole.isEmpty())
			return q.dbRole;
		for (Store.Obj role : CatalogCommands.dbRoles(store, q.project))
			if (role.definition != null && role.definition.contains("<dbc"))
				return role.id;
		throw new SQLException("The project lists no DB instance with a DB connection to run the query on.");
	}

	private static Connection warehouse(Store store, Query q) throws Exception {
		return Warehouse.open(store, warehouseRole(store, q));
	}

	/** The reply that the instance is in the message mid and ready. */
	private Commands.Reply message(String mid, Query q) {
		instances.put(mid.toUpperCase(Locale.ROOT), q);
		Commands.Reply r = Commands.Reply.ok();
		r.code = ReportCommands.STATUS_READY;
		r.messageId = new byte[16];
		// the bytes Frame.idString reads as this id
		for (int i = 0; i < 4; i++)
			for (int j = 3; j >= 0; j--)
				r.messageId[i * 4 + j] = (byte) Integer.parseInt(mid.substring(2 * (i * 4 + 3 - j), 2 * (i * 4 + 3 - j) + 2), 16);
		return r;
	}
}
