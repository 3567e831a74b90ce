/*
 * Stand-in for the warehouse databases behind the BI server's DB instances: the connection a DB
 * instance (DB role, type 29) names. Its default DB connection (31) holds a JDBC connection string
 * ("connstr") and its DB login (30) the user ("ln") and password; the stand-in opens that
 * connection through JDBC for real and keeps it open while it runs, so a database in memory (H2,
 * from Maven Central, in stubs/metadata.xml) lives as long as the stand-in. Every area that hands
 * catalog reads or SQL on to a warehouse opens it here.
 */
package com.ralrerix.stubs.server;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class Warehouse {

	private static final Map<String, Connection> OPEN = new HashMap<String, Connection>();

	private Warehouse() {
	}

	/** The open connection of the DB instance's default DB connection, opened on first use. */
	static synchronized Connection open(Store store, String dbRoleId) throws Exception {
		Element[] login = connection(store, dbRoleId);
		Element dbc = login[0];
		Element dbl = login[1];
		String url = dbc.getAttribute("connstr");
		Connection c = OPEN.get(url);
		if (c == null || c.isClosed()) {
			c = DriverManager.getConnection(url, dbl.getAttribute("ln"), dbl.getAttribute("password"));
			OPEN.put(url, c);
		}
		return c;
	}

	/** The DB instance's default DB connection (its dbc) and that connection's DB login (its dbl). */
	static Element[] connection(Store store, String dbRoleId) throws Exception {
		Store.Obj role = store.get(dbRoleId);
		if (role == null || role.type != 29)
			throw new SQLException("No DB instance with the id '" + dbRoleId + "'.");
		Store.Obj connection = linked(store, role, "dbr", "dbc");
		return new Element[] { body(connection, "dbc"), body(linked(store, connection, "dbc", "dbl"), "dbl") };
	}

	/** Whether a column of this JDBC type (java.sql.Types) holds numbers. */
	static boolean isNumber(int type) {
		switch (type) {
		case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
		case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.DECIMAL: case Types.NUMERIC:
			return true;
		default:
			return false;
		}
	}

	/** The object that the element tag in o's body element names by its rfd. */
	private static Store.Obj linked(Store store, Store.Obj o, String bodyTag, String tag) throws Exception {
		Element ref = Commands.firstChild(body(o, bodyTag), tag);
		NodeList ois = ObjectXml.parse(o.definition).getElementsByTagName("oi");
		for (int i = 0; ref != null && i < ois.getLength(); i++) {
			Element oi = (Element) ois.item(i);
			if (oi.getAttribute("id").equals(ref.getAttribute("rfd")) && store.get(oi.getAttribute("did")) != null)
				return store.get(oi.getAttribute("did"));
		}
		throw new SQLException("'" + o.name + "' names no " + tag + " that the metadata holds.");
	}

	/** The element tag right under the definition's mi. */
	static Element body(Store.Obj o, String tag) throws Exception {
		Element e = o.definition == null ? null
				: Commands.firstChild(ObjectXml.parse(o.definition).getDocumentElement(), tag);
		if (e == null)
			throw new SQLException("'" + o.name + "' has no " + tag + " definition.");
		return e;
	}
}
