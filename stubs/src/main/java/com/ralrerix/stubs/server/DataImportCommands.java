/*
 * Stand-in for the BI server's data import and its cubes (Commands.Area). A data import report
 * instance (rr of the data import report, an object whose definition holds "emma", or of a cube
 * saved from one) is kept as that definition: <mi><emma cube dbrid><tb did xt dict n src rdtr qt
 * chrn dbt><col did n sql tp on/>...</tb>...</emma></mi>. rrex applies the report manipulations
 * the tasks send to it into a new message: 115 adds a source table (its target_info names the
 * cube id and the DB instance), 116 renames it or sets its refresh type (without a table: the
 * cube's partition), 117 removes tables, 118 imports a table's data: the file at its URL
 * (url/address, one the project's setting 153 lists) or path (fl/file_name), CSV with the delimiter
 * rdtr, the quote qt and chrn rows skipped (not given: the table's own), or a table of a DB role's warehouse (dtable), into a table of the DB instance's
 * warehouse database (Warehouse), each column mapped at once (numbers to metrics, the rest to
 * attributes; one the table held keeps its id, type and mapping), or an MDX source's cubes (xcb) found in its definition in the store; 159 a table's
 * shell or its source (a URL, a file's sheet, an OAuth source), 107 a table's DB role, 114 a table imported again from the warehouse tables named (the columns clis names);
 * 119 maps columns (cube_map: col n tp on, or mpc by did: alias and object type ot),
 * 123/124/178 edit, detect from the data and clear the relationships of its attribute columns,
 * 146/147 start and cancel a refine stage, 158 a table's execution action, 160 the cube's search
 * indexes, 163 the partition tables, 170/171 an aggregation and filter change, 173 the serve mode,
 * 110 (converted to a cube) gives an instance without a target cube one, 165/166/167 add an
 * incremental refresh's tables from its base cube, change their refresh and source, remove them,
 * 39 keeps its filter.
 * An instance with a target cube is kept in the store as that cube (type 3, subtype 776) after
 * each change, each time a job of its own (gses of the cube names the last, kjs ends it); svas saves it in a folder under a name (the cube moved there). stdp answers the tables of a message with their columns and rows, read from the
 * warehouse; e_vsf checks that each table's source (an OAuth source it keeps: with its account's token) can be imported again (eirr_vsf one table's);
 * baaj lists the attribute columns; ssfs/gsfs set and read
 * a cube's security filters per user or group; sti puts a message in the user's inbox, updmn
 * renames it, gi lists the inbox, ri removes messages and ends them; crrs asks a remote server
 * (another BI server) for its projects. Also the session user (gui), object locks (objlk), a
 * project's data import settings (gpdis) and its features (ife), arts (the settings applied) and gorc
 * (the port of the data wrangling server).
 */
package com.ralrerix.stubs.server;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class DataImportCommands implements Commands.Area {

	static final int SUBTYPE_CUBE = 776;
	private static final int TYPE_SERVER_DEF = 33;

	private static final SecureRandom RANDOM = new SecureRandom();
	/** The objects locked (objlk), by upper-case id: the lock type. */
	private final Map<String, Integer> locks = new ConcurrentHashMap<String, Integer>();
	/** The messages each user sent to the inbox (sti), by user id: message id and name. */
	private final Map<String, List<String[]>> inboxes = new ConcurrentHashMap<String, List<String[]>>();
	/** When data import last changed each cube, by upper-case id (ms since 1970). */
	private final Map<String, Long> updated = new ConcurrentHashMap<String, Long>();
	/** The jobs run (each publish of a cube), by job id: the cube's upper-case id; kept until killed (kjs). */
	private final Map<Integer, String> jobs = new ConcurrentHashMap<Integer, String>();
	private final java.util.concurrent.atomic.AtomicInteger lastJob = new java.util.concurrent.atomic.AtomicInteger();
	/** The data import instances by upper-case message id: their definition. */
	private final Map<String, String> messages = new ConcurrentHashMap<String, String>();

	@Override
	public Commands.Reply run(Commands commands, Commands.Session s, Element c) throws Exception {
		String tag = c.getTagName();
		if (("go".equals(tag) || "gfid".equals(tag)) && !c.getAttribute("dbrid").isEmpty() && messages.containsKey(c.getAttribute("mid").toUpperCase(Locale.ROOT)))
			return s == null ? Commands.noSession() : remote(commands.store, c);
		switch (tag) {
		case "gui": case "objlk": case "gpdis": case "ife": case "rr": case "rrex": case "grt": case "grtex": case "stdp":
		case "ims": case "ssfs": case "gsfs": case "sti": case "updmn": case "gi": case "ri": case "e_vsf":
		case "crrs": case "svas": case "gsdid": case "get_fence": case "modify_server_def": case "kjs": case "gcut": case "gses":
		case "braj": case "baaj": case "eirr_vsf": case "gpa": case "gorc": case "arts": case "bagij":
			break;
		default:
			return null;
		}
		if ("rr".equals(tag) && emma(commands.store.get(text(c, "rid"))) == null)
			return null;
		if (("rrex".equals(tag) || "grt".equals(tag) || "grtex".equals(tag) || "stdp".equals(tag) || "ims".equals(tag) || "sti".equals(tag)
				|| "e_vsf".equals(tag) || "svas".equals(tag) || "braj".equals(tag) || "baaj".equals(tag) || "eirr_vsf".equals(tag) || "gpa".equals(tag)
				|| "bagij".equals(tag)) && !messages.containsKey(c.getAttribute("mid").toUpperCase(Locale.ROOT)))
			return null;
		if ("ri".equals(tag) && !mine(c.getElementsByTagName("fe")))
			return null;
		// gi: this area's inbox when the filter names its messages, or, unfiltered, when the user has any here
		if ("gi".equals(tag) && (c.getElementsByTagName("fe").getLength() > 0 ? !mine(c.getElementsByTagName("fe"))
				: s == null || inboxes.getOrDefault(s.user.id, java.util.Collections.emptyList()).isEmpty()))
			return null;
		if (s == null)
			return Commands.noSession();
		switch (tag) {
		case "gui":
			return Commands.Reply.ok(s.user.id, s.user.name);
		case "objlk":
			return lock(Commands.firstChild(c, "olcmd"));
		case "gpdis":
			return settings(commands.store, c.getAttribute("pgd"));
		case "ife":
			return feature(commands.store, s.project, c.getAttribute("finm"));
		case "rr": {
			// the manipulations the execution carries (an incremental refresh's delta) applied to the new instance
			Document doc = ObjectXml.parse(emma(commands.store.get(text(c, "rid"))));
			NodeList ms = c.getElementsByTagName("report_manipulation");
			try {
				for (int i = 0; i < ms.getLength(); i++)
					apply(commands.store, s.project, (Element) doc.getElementsByTagName("emma").item(0), (Element) ms.item(i));
			} catch (SQLException | IllegalArgumentException e) {
				return Commands.Reply.error(Commands.ERR_GENERAL, e.getMessage());
			}
			return message(ObjectXml.serialize(doc.getDocumentElement()));
		}
		case "braj":
			return Commands.Reply.ok(definition(c.getAttribute("mid")));
		case "arts":
			// the server definition's settings applied: the stand-in reads them from the store at each use
			return Commands.Reply.ok();
		case "gorc": {
			// the port of the data wrangling server on this host: the setting stubs.dataWranglerPort
			String port = System.getProperty("stubs.dataWranglerPort", "");
			if (!port.matches("[0-9]+"))
				return Commands.Reply.error(Commands.ERR_GENERAL, "No data wrangling server is set (stubs.dataWranglerPort).");
			return Commands.Reply.ok("<orc pot=\"" + port + "\"/>");
		}
		case "gpa":
			// a data import instance is never prompted
			return Commands.Reply.error(SubscriptionCommands.NO_PROMPT_ANSWER, "The report instance has no prompt answers.");
		case "rrex":
			return manipulate(commands.store, s, c);
		case "grt": case "grtex":
			return result(commands.store, c.getAttribute("mid"));
		case "ims": {
			// saved: the message's instance is kept as its cube
			Commands.Reply r = Commands.Reply.ok();
			r.ints.add(commands.store.get(cube(c.getAttribute("mid"))) == null ? 0 : 1);
			return r;
		}
		case "stdp":
			return tables(commands.store, c);
		case "e_vsf": case "eirr_vsf":
			return validate(commands.store, s.project, c);
		case "baaj": {
			// the instance's attributes: each attribute column of its tables (did, n its object's name, tbid)
			Element emma = instance(c.getAttribute("mid"));
			StringBuilder r = new StringBuilder("<atts>");
			NodeList cols = emma.getElementsByTagName("col");
			for (int i = 0; i < cols.getLength(); i++) {
				Element col = (Element) cols.item(i);
				if ("attribute".equals(col.getAttribute("tp")))
					r.append("<att did=\"").append(col.getAttribute("did")).append("\" n=\"").append(ObjectXml.esc(col.getAttribute("on")))
							.append("\" tbid=\"").append(((Element) col.getParentNode()).getAttribute("did")).append("\"/>");
			}
			return Commands.Reply.ok(r.append("</atts>").toString());
		}
		case "bagij": {
			// the selected attributes (ats/at oid: attribute columns, of the table tbid if given), each with its elements: the column's distinct values in the warehouse
			Element emma = instance(c.getAttribute("mid"));
			StringBuilder r = new StringBuilder("<atgs>");
			NodeList ats = c.getElementsByTagName("at");
			for (int i = 0; i < ats.getLength(); i++) {
				String id = ((Element) ats.item(i)).getAttribute("oid");
				Element col = columnById(emma, id);
				Element tb = (Element) col.getParentNode();
				while (!"tb".equals(tb.getTagName()))
					tb = (Element) tb.getParentNode();
				if (!"attribute".equals(col.getAttribute("tp")) || !c.getAttribute("tbid").isEmpty() && !c.getAttribute("tbid").equals(tb.getAttribute("did")))
					return Commands.Reply.error(Commands.ERR_GENERAL, "The instance has no attribute column " + id + ".");
				java.util.Set<String> values = new java.util.LinkedHashSet<String>();
				if (!tb.getAttribute("dbt").isEmpty()) {
					Connection db = Warehouse.open(commands.store, emma.getAttribute("dbrid"));
					synchronized (db) {
						try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery("SELECT DISTINCT " + quoted(col.getAttribute("n"))
								+ " FROM " + quoted(tb.getAttribute("dbt")) + " ORDER BY 1")) {
							while (rs.next())
								values.add(String.valueOf(rs.getObject(1)));
						}
					}
				}
				r.append("<atg did=\"").append(id).append("\" n=\"").append(ObjectXml.esc(col.getAttribute("on"))).append("\" tbid=\"")
						.append(tb.getAttribute("did")).append("\" cc=\"").append(values.size()).append("\">");
				for (String v : values)
					r.append("<e n=\"").append(ObjectXml.esc(v)).append("\"/>");
				r.append("</atg>");
			}
			return Commands.Reply.ok(r.append("</atgs>").toString());
		}
		case "svas":
			return saveAs(commands.store, s, c);
		case "gsdid": {
			// the server definition: the object of its type in the store
			for (Store.Obj o : commands.store.all(""))
				if (o.type == TYPE_SERVER_DEF)
					return Commands.Reply.ok(o.id);
			return Commands.Reply.error(Commands.ERR_GENERAL, "The metadata holds no server definition.");
		}
		case "modify_server_def":
			return modifyServerDef(commands.store, c);
		case "kjs": {
			// the jobs to kill (jl/job jid): a job kept is ended, an unknown one is a failure (failj)
			StringBuilder r = new StringBuilder("<fls>");
			NodeList jobs = c.getElementsByTagName("job");
			for (int i = 0; i < jobs.getLength(); i++)
				if (this.jobs.remove(Commands.intAttr((Element) jobs.item(i), "jid")) == null)
					r.append("<failj jid=\"").append(Commands.intAttr((Element) jobs.item(i), "jid")).append("\" errc=\"").append(Commands.ERR_GENERAL)
						.append("\" emsg=\"The job ").append(Commands.intAttr((Element) jobs.item(i), "jid")).append(" is not running.\"/>");
			return Commands.Reply.ok(r.append("</fls>").toString());
		}
		case "gcut": {
			// the caches' update times (ci cid tp): a cube's, when data import last changed it (GMT)
			java.text.SimpleDateFormat gmt = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
			gmt.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
			StringBuilder r = new StringBuilder("<cis>");
			for (Element ci = Commands.firstChild(c, "ci"); ci != null; ci = Commands.next(ci)) {
				Long at = updated.get(ci.getAttribute("cid").toUpperCase(Locale.ROOT));
				r.append("<ci cid=\"").append(ObjectXml.esc(ci.getAttribute("cid"))).append("\" tp=\"").append(ci.getAttribute("tp")).append('"');
				if (at != null)
					r.append(" utm=\"").append(gmt.format(new java.util.Date(at))).append('"');
				r.append("/>");
			}
			return Commands.Reply.ok(r.append("</cis>").toString());
		}
		case "gses": {
			// the cubes' status (data did): each kept cube, its name and when data import last changed it
			if (Commands.intAttr(c, "tp") == 255)
				return scheduleStatus(commands.store, c);
			if (Commands.intAttr(c, "tp") != 3)
				return Commands.Reply.error(Commands.ERR_GENERAL, "The stand-in server keeps no schedules of type " + c.getAttribute("tp") + ".");
			StringBuilder r = new StringBuilder("<gses cn=\"").append(c.getAttribute("cn")).append("\" tp=\"3\">");
			for (Element d = Commands.firstChild(c, "data"); d != null; d = Commands.next(d)) {
				Store.Obj cube = commands.store.get(d.getAttribute("did"));
				if (cube == null || emma(cube) == null)
					return Commands.notFound(d.getAttribute("did"));
				Long at = updated.get(cube.id.toUpperCase(Locale.ROOT));
				r.append("<data did=\"").append(cube.id).append("\" n=\"").append(ObjectXml.esc(cube.name)).append("\" utm=\"")
						.append(at == null ? 0 : at / 1000).append('"');
				// its last job still kept
				int job = jobs.entrySet().stream().filter(j -> j.getValue().equals(cube.id.toUpperCase(Locale.ROOT))).mapToInt(Map.Entry::getKey).max().orElse(0);
				r.append(job == 0 ? "" : " jid=\"" + job + "\"").append("/>");
			}
			return Commands.Reply.ok(r.append("</gses>").toString());
		}
		case "get_fence": {
			// the fences of the server definition (server_def_id): those its definition holds
			Store.Obj def = commands.store.get(c.getAttribute("server_def_id"));
			if (def == null || def.type != TYPE_SERVER_DEF)
				return Commands.notFound(c.getAttribute("server_def_id"));
			StringBuilder r = new StringBuilder("<fences>");
			NodeList fences = def.definition == null ? null : ObjectXml.parse(def.definition).getElementsByTagName("fence");
			for (int i = 0; fences != null && i < fences.getLength(); i++)
				r.append(ObjectXml.serialize(fences.item(i)));
			return Commands.Reply.ok(r.append("</fences>").toString());
		}
		case "crrs": {
			// the remote server kept on the data import instance (mid), for its folders
			String mid = c.getAttribute("mid").toUpperCase(Locale.ROOT);
			if (messages.containsKey(mid)) {
				Document doc = ObjectXml.parse(messages.get(mid));
				Element emma = (Element) doc.getElementsByTagName("emma").item(0);
				emma.setAttribute("rsrv", c.getAttribute("server_name"));
				emma.setAttribute("rpot", c.getAttribute("pot"));
				messages.put(mid, ObjectXml.serialize(doc.getDocumentElement()));
			}
			return remoteProjects(c.getAttribute("server_name"), Commands.intAttr(c, "pot"));
		}
		case "ssfs":
			return setFilters(commands.store, c);
		case "sti": case "updmn": case "gi":
			return inbox(commands.store, s, c);
		case "ri": {
			// the messages removed from the inbox and ended (if/fe mid)
			NodeList fe = c.getElementsByTagName("fe");
			List<String[]> inbox = inboxes.getOrDefault(s.user.id, new ArrayList<String[]>());
			for (int i = 0; i < fe.getLength(); i++) {
				String mid = ((Element) fe.item(i)).getAttribute("mid");
				messages.remove(mid.toUpperCase(Locale.ROOT));
				inbox.removeIf(m -> m[0].equalsIgnoreCase(mid));
			}
			return Commands.Reply.ok("");
		}
		default:
			return filters(commands.store, c);
		}
	}

	/** The server definition's body (svrd): a project reference per project, with the project's settings (ps) as its definition holds them. */
	@Override
	public void describe(Commands commands, Store.Obj o, ObjectXml.Extra extra) throws Exception {
		if (o.type != TYPE_SERVER_DEF)
			return;
		List<Store.Obj> projects = commands.store.projects();
		extra.body.append("<svrd rfd=\"1\"><prjrefs cn=\"").append(projects.size()).append("\">");
		for (Store.Obj p : projects) {
			extra.body.append("<prjref pgd=\"").append(p.id).append("\" n=\"").append(ObjectXml.esc(p.name)).append("\"><prjss>")
					.append(projectSettings(p)).append("</prjss></prjref>");
		}
		extra.body.append("</prjrefs></svrd>");
	}

	/**
	 * modify_server_def: the server definition's manipulations; 5 sets a project's settings
	 * (project_guid, pss/ps ix dt v), kept in that project's definition.
	 */
	private static Commands.Reply modifyServerDef(Store store, Element c) throws Exception {
		Store.Obj def = store.get(c.getAttribute("server_def_id"));
		if (def == null || def.type != TYPE_SERVER_DEF)
			return Commands.notFound(c.getAttribute("server_def_id"));
		NodeList ms = c.getElementsByTagName("serverdef_manipulation");
		for (int i = 0; i < ms.getLength(); i++) {
			Element m = (Element) ms.item(i);
			if (!"5".equals(text(m, "serverdef_manipulation_method")))
				return Commands.Reply.error(Commands.ERR_GENERAL, "The stand-in server does not apply the server definition manipulation "
						+ text(m, "serverdef_manipulation_method") + ".");
			Store.Obj p = store.get(text(m, "project_guid"));
			if (p == null || p.type != Store.TYPE_PROJECT)
				return Commands.notFound(text(m, "project_guid"));
			Document doc = ObjectXml.parse(p.definition == null ? "<mi/>" : p.definition);
			Element prjss = (Element) doc.getElementsByTagName("prjss").item(0);
			if (prjss == null)
				prjss = (Element) doc.getDocumentElement().appendChild(doc.createElement("prjss"));
			NodeList ps = m.getElementsByTagName("ps");
			for (int j = 0; j < ps.getLength(); j++) {
				Element set = (Element) ps.item(j);
				NodeList held = prjss.getElementsByTagName("ps");
				for (int k = held.getLength() - 1; k >= 0; k--)
					if (((Element) held.item(k)).getAttribute("ix").equals(set.getAttribute("ix")))
						prjss.removeChild(held.item(k));
				prjss.appendChild(doc.importNode(set, true));
			}
			p.definition = ObjectXml.serialize(doc.getDocumentElement());
		}
		return Commands.Reply.ok("");
	}

	/** Whether each of the elements names (mid) a data import message. */
	private boolean mine(NodeList l) {
		for (int i = 0; i < l.getLength(); i++)
			if (!messages.containsKey(((Element) l.item(i)).getAttribute("mid").toUpperCase(Locale.ROOT)))
				return false;
		return l.getLength() > 0;
	}

	/** crrs: the projects of the remote server (server_name, pot), asked of it over the server protocol (gps). */
	private static Commands.Reply remoteProjects(String server, int port) {
		try (java.net.Socket remote = new java.net.Socket()) {
			remote.connect(new java.net.InetSocketAddress(server, port), 5000);
			remote.setSoTimeout(30000);
			Frame answer = ask(remote, "<gps in_cluster=\"1\"/>");
			if (answer == null)
				return Commands.Reply.error(Commands.ERR_GENERAL, "The server " + server + ":" + port + " closed the connection.");
			String text = answer.readString();
			return answer.resultCode() < 0 ? Commands.Reply.error(answer.resultCode(), text) : Commands.Reply.ok(text);
		} catch (java.io.IOException e) {
			return Commands.Reply.error(Commands.ERR_GENERAL, "The server " + server + ":" + port + " cannot be reached: " + e.getMessage());
		}
	}

	/**
	 * go, gfid with dbrid: asked of the remote server the instance (mid) names (crrs kept it), in a
	 * session opened there with the DB role's login (its DB login ln, password) in the project its
	 * connection names (connstr); the command goes on as it came, with that session's id.
	 */
	private Commands.Reply remote(Store store, Element c) throws Exception {
		Element emma = instance(c.getAttribute("mid"));
		if (emma.getAttribute("rsrv").isEmpty())
			return Commands.Reply.error(Commands.ERR_GENERAL, "The report instance names no remote server.");
		Element[] login;
		try {
			login = Warehouse.connection(store, c.getAttribute("dbrid"));
		} catch (SQLException e) {
			return Commands.Reply.error(Commands.ERR_GENERAL, e.getMessage());
		}
		String server = emma.getAttribute("rsrv");
		int port = Integer.parseInt(emma.getAttribute("rpot"));
		try (java.net.Socket remote = new java.net.Socket()) {
			remote.connect(new java.net.InetSocketAddress(server, port), 5000);
			remote.setSoTimeout(30000);
			Frame answer = ask(remote, "<crs ln=\"" + ObjectXml.esc(login[1].getAttribute("ln")) + "\" pwd=\""
					+ ObjectXml.esc(login[1].getAttribute("password")) + "\" pn=\"" + ObjectXml.esc(login[0].getAttribute("connstr")) + "\"/>");
			if (answer == null || answer.resultCode() < 0)
				return Commands.Reply.error(answer == null ? Commands.ERR_GENERAL : answer.resultCode(), answer == null
						? "The server " + server + ":" + port + " closed the connection." : answer.readString());
			Element command = (Element) c.cloneNode(true);
			command.setAttribute("sid", answer.sessionId());
			command.removeAttribute("mid");
			command.removeAttribute("dbrid");
			answer = ask(remote, ObjectXml.serialize(command));
			if (answer == null)
				return Commands.Reply.error(Commands.ERR_GENERAL, "The server " + server + ":" + port + " closed the connection.");
			String text = answer.readString();
			return answer.resultCode() < 0 ? Commands.Reply.error(answer.resultCode(), text) : Commands.Reply.ok(text);
		} catch (java.io.IOException e) {
			return Commands.Reply.error(Commands.ERR_GENERAL, "The server " + server + ":" + port + " cannot be reached: " + e.getMessage());
		}
	}

	/** The remote server's answer to the command, null when it closed the connection. */
	private static Frame ask(java.net.Socket remote, String command) throws java.io.IOException {
		Frame ask = Frame.newCommand();
		ask.writeString("<st><sst><st><cmd>" + command + "</cmd></st></sst></st>");
		ask.writeTo(remote.getOutputStream());
		return Frame.read(remote.getInputStream());
	}

	/** The definition of a data import report or cube (its mi holds "emma"), or null. */
	private static String emma(Store.Obj o) throws Exception {
		if (o == null || o.type != 3 || o.definition == null
				|| ObjectXml.parse(o.definition).getElementsByTagName("emma").getLength() == 0)
			return null;
		return o.definition;
	}

	private static String text(Element c, String tag) {
		NodeList l = c.getElementsByTagName(tag);
		return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
	}

	/** A new message holding the instance's definition. */
	private Commands.Reply message(String definition) {
		Commands.Reply r = Commands.Reply.ok();
		r.code = ReportCommands.STATUS_READY;
		r.first = 0;
		r.messageId = newMessage(definition);
		return r;
	}

	private byte[] newMessage(String definition) {
		byte[] raw = new byte[16];
		RANDOM.nextBytes(raw);
		messages.put(Frame.idString(raw, 0), definition);
		return raw;
	}

	/** The instance (emma) of the message, read from its definition. */
	private Element instance(String mid) throws Exception {
		return (Element) ObjectXml.parse(messages.get(mid.toUpperCase(Locale.ROOT))).getElementsByTagName("emma").item(0);
	}

	/** The id of the cube the message's instance is kept as, empty when none. */
	private String cube(String mid) throws Exception {
		return instance(mid).getAttribute("cube");
	}

	/**
	 * grt, grtex: the message's result, its inbox message (its report: the cube, or none before it
	 * has one); a kept cube is also its report definition (rd), in its project, not saved in the inbox.
	 */
	private Commands.Reply result(Store store, String mid) throws Exception {
		Store.Obj cube = store.get(cube(mid));
		Commands.Reply r = Commands.Reply.ok(cube == null ? "<mi><im mid=\"" + ObjectXml.esc(mid) + "\" oid=\"" + cube(mid) + "\" mst=\""
				+ ReportCommands.STATUS_READY + "\"/></mi>"
				: "<mi rfd=\"1\"><in><oi id=\"1\" did=\"" + cube.id + "\" tp=\"3\" stp=\"" + cube.subtype + "\" n=\"" + ObjectXml.esc(cube.name)
				+ "\"/></in><rit><rd rfd=\"1\"/></rit><im mid=\"" + ObjectXml.esc(mid) + "\" oid=\"" + cube.id + "\" pgd=\"" + cube.project
				+ "\" msvd=\"0\" mst=\"" + ReportCommands.STATUS_READY + "\"/></mi>");
		r.code = ReportCommands.STATUS_READY;
		return r;
	}

	/** braj: the instance's definition as JSON: its cube, DB role and tables, each with its columns (did, n, tp, on). */
	private String definition(String mid) throws Exception {
		Element emma = instance(mid);
		org.json.JSONArray tables = new org.json.JSONArray();
		NodeList tbs = emma.getElementsByTagName("tb");
		for (int i = 0; i < tbs.getLength(); i++) {
			Element tb = (Element) tbs.item(i);
			org.json.JSONArray cols = new org.json.JSONArray();
			NodeList cl = tb.getElementsByTagName("col");
			for (int j = 0; j < cl.getLength(); j++) {
				Element col = (Element) cl.item(j);
				cols.put(new org.json.JSONObject().put("did", col.getAttribute("did")).put("n", col.getAttribute("n"))
						.put("tp", col.getAttribute("tp")).put("on", col.getAttribute("on")));
			}
			tables.put(new org.json.JSONObject().put("did", tb.getAttribute("did")).put("n", tb.getAttribute("n")).put("cols", cols));
		}
		return new org.json.JSONObject().put("mid", mid).put("cube", emma.getAttribute("cube")).put("dbrid", emma.getAttribute("dbrid"))
				.put("tables", tables).toString();
	}

	/** ife: whether the project's definition enables the feature (ftr n, v 1). */
	private static Commands.Reply feature(Store store, String project, String name) throws Exception {
		Store.Obj p = store.get(project);
		int on = 0;
		NodeList ftrs = p == null || p.definition == null ? null : ObjectXml.parse(p.definition).getElementsByTagName("ftr");
		for (int i = 0; ftrs != null && i < ftrs.getLength(); i++)
			if (((Element) ftrs.item(i)).getAttribute("n").equals(name))
				on = "1".equals(((Element) ftrs.item(i)).getAttribute("v")) ? 1 : 0;
		Commands.Reply r = Commands.Reply.ok();
		r.ints.add(on);
		return r;
	}

	/** rrex: the manipulations applied to the message's instance, into a new message. */
	private Commands.Reply manipulate(Store store, Commands.Session s, Element c) throws Exception {
		Document doc = ObjectXml.parse(messages.get(c.getAttribute("mid").toUpperCase(Locale.ROOT)));
		Element emma = (Element) doc.getElementsByTagName("emma").item(0);
		NodeList ms = c.getElementsByTagName("report_manipulation");
		try {
			for (int i = 0; i < ms.getLength(); i++)
				apply(store, s.project, emma, (Element) ms.item(i));
		} catch (SQLException e) {
			return Commands.Reply.error(Commands.ERR_GENERAL, e.getMessage());
		} catch (IllegalArgumentException e) {
			return Commands.Reply.error(Commands.ERR_GENERAL, e.getMessage());
		}
		String definition = ObjectXml.serialize(doc.getDocumentElement());
		if (!emma.getAttribute("cube").isEmpty())
			saveCube(store, s, emma, definition);
		return message(definition);
	}

	private static void apply(Store store, String project, Element emma, Element m) throws Exception {
		String method = text(m, "report_manipulation_method");
		switch (method) {
		case "115": {
			Element stb = Commands.firstChild(m, "stb");
			Element tb = emma.getOwnerDocument().createElement("tb");
			tb.setAttribute("did", stb.getAttribute("did"));
			tb.setAttribute("xt", stb.getAttribute("xt"));
			tb.setAttribute("dict", stb.getAttribute("dict"));
			emma.appendChild(tb);
			Element target = Commands.firstChild(m, "target_info");
			if (target != null) {
				emma.setAttribute("cube", target.getAttribute("rid"));
				emma.setAttribute("dbrid", target.getAttribute("dbrid"));
			}
			return;
		}
		case "116": {
			Element stb = Commands.firstChild(m, "stb");
			if (!stb.hasAttribute("did")) {
				partition(emma, stb);
				return;
			}
			Element tb = table(emma, stb.getAttribute("did"));
			for (String a : new String[] { "n", "tp" })
				if (stb.hasAttribute(a))
					tb.setAttribute(a, stb.getAttribute(a));
			return;
		}
		case "158": {
			Element stb = Commands.firstChild(m, "stb");
			Element tb = table(emma, stb.getAttribute("did"));
			tb.setAttribute("exef", stb.getAttribute("exef"));
			tb.setAttribute("bin", stb.getAttribute("bin"));
			return;
		}
		case "160": {
			// the search indexes: delete 1 drops those held, 0 adds one (stat, stafid)
			NodeList sidx = m.getElementsByTagName("sidx");
			for (int i = 0; i < sidx.getLength(); i++) {
				Element x = (Element) sidx.item(i);
				if ("1".equals(x.getAttribute("delete"))) {
					for (Element held; (held = Commands.firstChild(emma, "sidx")) != null;)
						emma.removeChild(held);
				} else {
					Element kept = (Element) emma.appendChild(emma.getOwnerDocument().createElement("sidx"));
					kept.setAttribute("stat", x.getAttribute("stat"));
					kept.setAttribute("stafid", x.getAttribute("stafid"));
				}
			}
			return;
		}
		case "117": {
			NodeList stbs = m.getElementsByTagName("stb");
			for (int i = 0; i < stbs.getLength(); i++)
				emma.removeChild(table(emma, ((Element) stbs.item(i)).getAttribute("did")));
			return;
		}
		case "118": {
			Element idc = Commands.firstChild(m, "idc");
			Element dtable = Commands.firstChild(idc, "dtable");
			if (Commands.firstChild(idc, "xcb") != null)
				mdxCubes(store, table(emma, idc.getAttribute("tbid")), Commands.firstChild(idc, "xcb"));
			else if (dtable != null)
				loadTable(store, emma, table(emma, idc.getAttribute("tbid")), dtable.getAttribute("dbiid"), dtable.getAttribute("ns"), dtable.getAttribute("n"), "*");
			else
				load(store, project, emma, idc);
			return;
		}
		case "159": {
			// a table's shell: the warehouse table it will be imported from, no data yet; or its
			// source changed: a URL (address, its DB role dbrid), a file's sheet (sheet_index) or an
			// OAuth source (oasrc: kept as it came, with its DB role dbrid)
			Element idc = Commands.firstChild(m, "idc");
			Element dtable = Commands.firstChild(idc, "dtable");
			Element tb = table(emma, idc.getAttribute("tbid"));
			Element url = Commands.firstChild(idc, "url"), fl = Commands.firstChild(idc, "fl"), oasrc = Commands.firstChild(idc, "oasrc");
			String dbrid = url != null ? text(url, "dbrid") : oasrc != null ? oasrc.getAttribute("dbrid") : "";
			if (!dbrid.isEmpty())
				tb.setAttribute("dbrid", dbrid);
			if (url != null)
				tb.setAttribute("src", text(url, "address"));
			if (fl != null)
				tb.setAttribute("sht", text(fl, "sheet_index"));
			if (oasrc != null || url != null)
				keep(tb, "oasrc", oasrc);
			if (dtable == null)
				return;
			tb.setAttribute("n", dtable.getAttribute("n"));
			tb.setAttribute("dtns", dtable.getAttribute("ns"));
			tb.setAttribute("dtn", dtable.getAttribute("n"));
			tb.setAttribute("dbrid", dtable.getAttribute("dbiid"));
			return;
		}
		case "107": {
			// a table's DB role (and the instance's, when it has none)
			Element role = Commands.firstChild(m, "dbrole_id");
			table(emma, role.getAttribute("tbid")).setAttribute("dbrid", role.getTextContent().trim());
			if (emma.getAttribute("dbrid").isEmpty())
				emma.setAttribute("dbrid", role.getTextContent().trim());
			return;
		}
		case "114": {
			// the warehouse tables changed: the source table imported again from each (ti ns tbn), its
			// columns those clis names (all when it names none)
			Element tb = table(emma, text(m, "source_table_id"));
			NodeList tis = m.getElementsByTagName("ti");
			for (int i = 0; i < tis.getLength(); i++) {
				List<String> columns = new ArrayList<String>();
				NodeList clis = ((Element) tis.item(i)).getElementsByTagName("cli");
				for (int j = 0; j < clis.getLength(); j++)
					columns.add(quoted(((Element) clis.item(j)).getAttribute("cln")));
				loadTable(store, emma, tb, tb.getAttribute("dbrid"), ((Element) tis.item(i)).getAttribute("ns"), ((Element) tis.item(i)).getAttribute("tbn"),
						columns.isEmpty() ? "*" : String.join(", ", columns));
			}
			return;
		}
		case "119": {
			Element map = Commands.firstChild(m, "set_cube_mapping");
			Element tb = table(emma, map.getAttribute("tbid"));
			// remapped: each column by did (mpc) named alias and mapped to the object type ot (12 attribute, 4 metric)
			NodeList mpcs = map.getElementsByTagName("mpc");
			for (int i = 0; i < mpcs.getLength(); i++) {
				Element to = (Element) mpcs.item(i);
				Element col = columnById(tb, to.getAttribute("did"));
				if (to.hasAttribute("ot") && !"12".equals(to.getAttribute("ot")) && !"4".equals(to.getAttribute("ot")))
					throw new IllegalArgumentException("A column maps to an attribute (12) or a metric (4), not the type " + to.getAttribute("ot") + ".");
				if (to.hasAttribute("ot"))
					col.setAttribute("tp", "12".equals(to.getAttribute("ot")) ? "attribute" : "metric");
				if (!to.getAttribute("alias").isEmpty())
					col.setAttribute("on", to.getAttribute("alias"));
			}
			NodeList cols = Commands.firstChild(map, "cube_map").getElementsByTagName("col");
			for (int i = 0; i < cols.getLength(); i++) {
				Element to = (Element) cols.item(i);
				Element col = column(tb, to.getAttribute("n"));
				if (!"attribute".equals(to.getAttribute("tp")) && !"metric".equals(to.getAttribute("tp")))
					throw new IllegalArgumentException("A column maps to an attribute or a metric, not '" + to.getAttribute("tp") + "'.");
				col.setAttribute("tp", to.getAttribute("tp"));
				if (!to.getAttribute("on").isEmpty())
					col.setAttribute("on", to.getAttribute("on"));
			}
			return;
		}
		case "123":
			editRelationships(table(emma, Commands.firstChild(m, "stb").getAttribute("tbid")), m);
			return;
		case "124": case "178": {
			NodeList stbs = m.getElementsByTagName("stb");
			for (int i = 0; i < stbs.getLength(); i++) {
				Element tb = table(emma, ((Element) stbs.item(i)).getAttribute("did"));
				NodeList rels = tb.getElementsByTagName("relationship");
				for (int j = rels.getLength() - 1; j >= 0; j--)
					if ("178".equals(method) || "1".equals(((Element) rels.item(j)).getAttribute("relationship_type")))
						tb.removeChild(rels.item(j));
				if ("124".equals(method))
					detectRelationships(store, emma, tb);
			}
			return;
		}
		case "146": case "147": {
			// a refine stage started on a table (its flag and steps kept) or cancelled
			Element rimp = Commands.firstChild(m, "rimp");
			Element tb = table(emma, rimp.getAttribute("tbid"));
			keep(tb, "rimp", "146".equals(method) ? rimp : null);
			return;
		}
		case "163":
			partitionTables(emma, m);
			return;
		case "170": case "171": {
			Element tb = table(emma, Commands.firstChild(m, "stb").getAttribute("did"));
			if ("170".equals(method))
				tb.setAttribute("aggf", "1");
			else
				tb.removeAttribute("aggf");
			return;
		}
		case "173":
			emma.setAttribute("dsm", text(m, "dsm"));
			return;
		case "165": {
			// an incremental refresh's source tables: each table tbid of the base cube (brid, else the
			// instance's own) taken in with its refresh type crt, replacing one of that id
			Element ts = Commands.firstChild(m, "ts");
			String brid = ts.getAttribute("brid").isEmpty() ? emma.getAttribute("cube") : ts.getAttribute("brid");
			String base = emma(store.get(brid));
			if (base == null)
				throw new IllegalArgumentException("The object '" + brid + "' is no cube of data import.");
			Element baseEmma = (Element) ObjectXml.parse(base).getElementsByTagName("emma").item(0);
			// from now on the instance refreshes that cube: it is no longer kept as the cube itself
			emma.setAttribute("irr", brid);
			emma.removeAttribute("cube");
			for (Element stb = Commands.firstChild(ts, "stb"); stb != null; stb = Commands.next(stb)) {
				Element tb = (Element) emma.getOwnerDocument().importNode(table(baseEmma, stb.getAttribute("tbid")), true);
				tb.setAttribute("crt", stb.getAttribute("crt"));
				NodeList held = emma.getElementsByTagName("tb");
				for (int i = held.getLength() - 1; i >= 0; i--)
					if (((Element) held.item(i)).getAttribute("did").equalsIgnoreCase(tb.getAttribute("did")))
						emma.removeChild(held.item(i));
				emma.appendChild(tb);
			}
			return;
		}
		case "166": {
			// an incremental refresh's table: its refresh type, whether its source is deleted after,
			// and the source it is refreshed from (a URL, or a warehouse table)
			Element stb = Commands.firstChild(m, "stb");
			Element tb = table(emma, stb.getAttribute("tbid"));
			for (String a : new String[] { "crt", "delete" })
				if (stb.hasAttribute(a))
					tb.setAttribute(a, stb.getAttribute(a));
			if (Commands.firstChild(stb, "url") != null)
				tb.setAttribute("src", text(stb, "address"));
			Element dtable = Commands.firstChild(stb, "dtable");
			if (dtable != null) {
				tb.setAttribute("dbrid", dtable.getAttribute("dbiid"));
				tb.setAttribute("dtns", dtable.getAttribute("ns"));
				tb.setAttribute("dtn", dtable.getAttribute("n"));
			}
			return;
		}
		case "167": {
			NodeList stbs = m.getElementsByTagName("stb");
			for (int i = 0; i < stbs.getLength(); i++)
				emma.removeChild(table(emma, ((Element) stbs.item(i)).getAttribute("tbid")));
			return;
		}
		case "39": {
			// the incremental refresh's filter: the expression given, kept (replacing the one held)
			for (Element held; (held = Commands.firstChild(emma, "irrf")) != null;)
				emma.removeChild(held);
			Element irrf = (Element) emma.appendChild(emma.getOwnerDocument().createElement("irrf"));
			for (Element e = Commands.firstChild(m, null); e != null; e = Commands.next(e))
				if (!"report_manipulation_method".equals(e.getTagName()))
					irrf.appendChild(emma.getOwnerDocument().importNode(e, true));
			return;
		}
		case "110":
			// converted to a cube: an instance without a target cube gets one
			if (emma.getAttribute("cube").isEmpty())
				emma.setAttribute("cube", Store.newId());
			return;
		default:
			throw new IllegalArgumentException("The stand-in server does not apply the report manipulation " + method + ".");
		}
	}

	/**
	 * 123: the table's relationships between attribute columns (paid the parent, atid the child):
	 * tp 1 creates one (ert, relationship_type, status), 2 changes its ert, 3 removes it.
	 */
	private static void editRelationships(Element tb, Element m) {
		NodeList edits = m.getElementsByTagName("relationship");
		for (int i = 0; i < edits.getLength(); i++) {
			Element e = (Element) edits.item(i);
			Element held = null;
			NodeList rels = tb.getElementsByTagName("relationship");
			for (int j = 0; j < rels.getLength(); j++)
				if (((Element) rels.item(j)).getAttribute("paid").equalsIgnoreCase(e.getAttribute("paid"))
						&& ((Element) rels.item(j)).getAttribute("atid").equalsIgnoreCase(e.getAttribute("atid")))
					held = (Element) rels.item(j);
			if (!"1".equals(e.getAttribute("tp")) && held == null)
				throw new IllegalArgumentException("The source table has no relationship from '" + e.getAttribute("paid")
						+ "' to '" + e.getAttribute("atid") + "'.");
			if ("3".equals(e.getAttribute("tp"))) {
				tb.removeChild(held);
			} else if ("2".equals(e.getAttribute("tp"))) {
				held.setAttribute("ert", e.getAttribute("ert"));
			} else {
				if (held != null)
					tb.removeChild(held);
				Element r = (Element) tb.appendChild(tb.getOwnerDocument().createElement("relationship"));
				for (String a : new String[] { "paid", "atid", "ert", "relationship_type", "status" })
					r.setAttribute(a, e.getAttribute(a));
			}
		}
	}

	/**
	 * 124: the relationships the table's data shows between its attribute columns, found anew
	 * (relationship_type 1): a column is the parent of another when each value of the other goes
	 * with one value of it, ert 1 when the two go one to one, 2 when one to many.
	 */
	private static void detectRelationships(Store store, Element emma, Element tb) throws Exception {
		if (tb.getAttribute("dbt").isEmpty())
			return;
		List<Element> attributes = new ArrayList<Element>();
		NodeList cols = tb.getElementsByTagName("col");
		for (int i = 0; i < cols.getLength(); i++)
			if ("attribute".equals(((Element) cols.item(i)).getAttribute("tp")))
				attributes.add((Element) cols.item(i));
		Connection db = Warehouse.open(store, emma.getAttribute("dbrid"));
		synchronized (db) {
			for (Element parent : attributes)
				for (Element child : attributes) {
					if (parent == child)
						continue;
					String p = quoted(parent.getAttribute("n")), c = quoted(child.getAttribute("n"));
					long[] n = new long[3];
					try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery("SELECT COUNT(DISTINCT " + p + "), COUNT(DISTINCT "
							+ c + "), (SELECT COUNT(*) FROM (SELECT DISTINCT " + p + ", " + c + " FROM " + quoted(tb.getAttribute("dbt"))
							+ ")) FROM " + quoted(tb.getAttribute("dbt")))) {
						rs.next();
						for (int i = 0; i < 3; i++)
							n[i] = rs.getLong(i + 1);
					}
					// the child's values each with one parent; a one-to-one pair is kept once
					if (n[2] != n[1] || (n[0] == n[1] && parent.getAttribute("n").compareTo(child.getAttribute("n")) > 0))
						continue;
					Element r = (Element) tb.appendChild(tb.getOwnerDocument().createElement("relationship"));
					r.setAttribute("paid", parent.getAttribute("did"));
					r.setAttribute("atid", child.getAttribute("did"));
					r.setAttribute("ert", n[0] == n[1] ? "1" : "2");
					r.setAttribute("relationship_type", "1");
					r.setAttribute("status", "0");
				}
		}
	}

	/**
	 * 163: partition tables (ptabs tbid): op 1 makes one, 4 edits it; each ptab adds a part (op 2 or
	 * none: a table of the instance, stb did, or a source: url address, dtable n, fl shn) or removes
	 * the part at ix (op 3).
	 */
	private static void partitionTables(Element emma, Element m) {
		NodeList ptabs = m.getElementsByTagName("ptabs");
		for (int i = 0; i < ptabs.getLength(); i++) {
			Element asked = (Element) ptabs.item(i);
			Element held = null;
			for (Element e = Commands.firstChild(emma, "ptabs"); e != null; e = Commands.next(e))
				if ("ptabs".equals(e.getTagName()) && e.getAttribute("tbid").equalsIgnoreCase(asked.getAttribute("tbid")))
					held = e;
			if (held == null && "4".equals(asked.getAttribute("op")))
				throw new IllegalArgumentException("The report instance has no partition table '" + asked.getAttribute("tbid") + "'.");
			if (held == null) {
				held = (Element) emma.appendChild(emma.getOwnerDocument().createElement("ptabs"));
				held.setAttribute("tbid", asked.getAttribute("tbid"));
			}
			List<Element> parts = new ArrayList<Element>();
			for (Element e = Commands.firstChild(held, "ptab"); e != null; e = Commands.next(e))
				parts.add(e);
			for (Element ptab = Commands.firstChild(asked, "ptab"); ptab != null; ptab = Commands.next(ptab)) {
				if ("3".equals(ptab.getAttribute("op"))) {
					held.removeChild(parts.get(Integer.parseInt(ptab.getAttribute("ix"))));
					continue;
				}
				Element part = (Element) held.appendChild(emma.getOwnerDocument().createElement("ptab"));
				Element source = Commands.firstChild(ptab, null);
				if ("stb".equals(source.getTagName()))
					part.setAttribute("did", table(emma, source.getAttribute("did")).getAttribute("did"));
				else
					part.setAttribute("src", "url".equals(source.getTagName()) ? text(source, "address")
							: "fl".equals(source.getTagName()) ? source.getAttribute("shn") : source.getAttribute("n"));
			}
		}
	}

	/** 116 without a table: the cube's partition, pf its count, autopa, pas/at the attributes (delete 1 drops those held). */
	private static void partition(Element emma, Element stb) {
		Element part = Commands.firstChild(emma, "part");
		if (part == null)
			part = (Element) emma.appendChild(emma.getOwnerDocument().createElement("part"));
		part.setAttribute("pf", stb.getAttribute("pf"));
		if (stb.hasAttribute("autopa"))
			part.setAttribute("autopa", stb.getAttribute("autopa"));
		NodeList ats = stb.getElementsByTagName("at");
		for (int i = 0; i < ats.getLength(); i++) {
			Element at = (Element) ats.item(i);
			if ("1".equals(at.getAttribute("delete"))) {
				while (part.getFirstChild() != null)
					part.removeChild(part.getFirstChild());
			} else {
				Element kept = (Element) part.appendChild(emma.getOwnerDocument().createElement("at"));
				kept.setAttribute("atid", at.getAttribute("atid"));
			}
		}
	}

	private static Element table(Element emma, String id) {
		NodeList tbs = emma.getElementsByTagName("tb");
		for (int i = 0; i < tbs.getLength(); i++)
			if (((Element) tbs.item(i)).getAttribute("did").equalsIgnoreCase(id))
				return (Element) tbs.item(i);
		throw new IllegalArgumentException("The report instance has no source table '" + id + "'.");
	}

	private static Element column(Element tb, String name) {
		NodeList cols = tb.getElementsByTagName("col");
		for (int i = 0; i < cols.getLength(); i++)
			if (((Element) cols.item(i)).getAttribute("n").equals(name))
				return (Element) cols.item(i);
		throw new IllegalArgumentException("The source table has no column '" + name + "'.");
	}

	private static Element columnById(Element tb, String did) {
		NodeList cols = tb.getElementsByTagName("col");
		for (int i = 0; i < cols.getLength(); i++)
			if (((Element) cols.item(i)).getAttribute("did").equalsIgnoreCase(did))
				return (Element) cols.item(i);
		throw new IllegalArgumentException("The source table has no column '" + did + "'.");
	}

	/**
	 * e_vsf: whether each table's source (stb did) can be imported again: it is read, and its
	 * columns must be those the table holds, their values fitting their types as a re-import
	 * (write) takes them (st 0; else st 1 and why, msg).
	 */
	private Commands.Reply validate(Store store, String project, Element c) throws Exception {
		Element emma = instance(c.getAttribute("mid"));
		StringBuilder r = new StringBuilder("<vsf>");
		NodeList stbs = c.getElementsByTagName("stb");
		// eirr_vsf names its one table by tbid
		for (int i = 0; i < (c.hasAttribute("tbid") ? 1 : stbs.getLength()); i++) {
			String did = c.hasAttribute("tbid") ? c.getAttribute("tbid") : ((Element) stbs.item(i)).getAttribute("did");
			String problem = "";
			try {
				Element tb = table(emma, did);
				// read as a re-import reads it (load): through the OAuth source the table keeps (its object fl, else src), else the file at src, a URL of the white list
				Element oasrc = Commands.firstChild(tb, "oasrc"), fl = oasrc == null ? null : Commands.firstChild(oasrc, "fl");
				if (oasrc == null)
					requireWhiteListed(store, project, tb.getAttribute("src"));
				String source = fl != null ? fl.getAttribute("address") : tb.getAttribute("src");
				char delimiter = tb.getAttribute("rdtr").charAt(0), quote = tb.getAttribute("qt").isEmpty() ? 0 : tb.getAttribute("qt").charAt(0);
				List<List<String>> rows = read(store, oasrc, source, delimiter, quote, Integer.parseInt(tb.getAttribute("chrn")));
				List<String> header = rows.remove(0);
				NodeList cols = tb.getElementsByTagName("col");
				for (int j = 0; j < cols.getLength() && problem.isEmpty(); j++) {
					Element col = (Element) cols.item(j);
					int at = header.indexOf(col.getAttribute("n"));
					if (at < 0)
						problem = "The source has no column '" + col.getAttribute("n") + "'.";
					else
						problem = misfit(col, rows, numeric(rows, at));
				}
			} catch (Exception e) {
				problem = e.getMessage();
			}
			r.append("<stb did=\"").append(ObjectXml.esc(did)).append("\" st=\"").append(problem.isEmpty() ? 0 : 1)
					.append("\" msg=\"").append(ObjectXml.esc(problem)).append("\"/>");
		}
		return Commands.Reply.ok(r.append("</vsf>").toString());
	}

	/** The rows of the CSV source: an object of the OAuth source oasrc, read from its provider with its account's token, else the file (read). */
	private static List<List<String>> read(Store store, Element oasrc, String source, char delimiter, char quote, int skip) throws Exception {
		return oasrc != null && !source.isEmpty() ? csv(OAuthSourceCommands.open(store, oasrc, source), delimiter, quote, skip)
				: read(source, delimiter, quote, skip);
	}

	/** The rows of the CSV file at the source (a URL, or a path from the working directory). */
	private static List<List<String>> read(String source, char delimiter, char quote, int skip) throws Exception {
		if (source.isEmpty())
			throw new IllegalArgumentException("The source table names no file.");
		try (InputStream in = source.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*") ? new URL(source).openStream() : Files.newInputStream(Paths.get(source))) {
			return csv(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)), delimiter, quote, skip);
		}
	}

	/** Whether every value of the column is a number (and there is a value). */
	private static boolean numeric(List<List<String>> rows, int column) {
		boolean numeric = !rows.isEmpty();
		for (List<String> row : rows)
			numeric &= row.get(column).matches("-?[0-9]+(\\.[0-9]+)?");
		return numeric;
	}

	/** Why a column the table held does not fit its new values (numbers: whether they all are): a number column (DOUBLE) given another; "" where it fits or there are none. */
	private static String misfit(Element col, List<List<String>> rows, boolean numbers) {
		return "DOUBLE".equals(col.getAttribute("sql")) && !numbers && !rows.isEmpty() ? "The column '" + col.getAttribute("n") + "' is no longer of the type DOUBLE." : "";
	}

	/** 118: the table's data read from its file and written to the warehouse, its columns mapped. */
	private static void load(Store store, String project, Element emma, Element idc) throws Exception {
		Element tb = table(emma, idc.getAttribute("tbid"));
		String source = text(idc, "address").isEmpty() ? text(idc, "file_name") : text(idc, "address");
		// an OAuth source's object (oasrc/fl address), read from its provider (OAuthSourceCommands);
		// with no source given, the table's own: the OAuth source it keeps, else its file
		Element oasrc = Commands.firstChild(idc, "oasrc");
		if (oasrc == null && source.isEmpty())
			oasrc = Commands.firstChild(tb, "oasrc");
		if (source.isEmpty())
			source = tb.getAttribute("src");
		if (oasrc == null)
			requireWhiteListed(store, project, source);
		if (oasrc != null && Commands.firstChild(oasrc, "fl") != null)
			source = Commands.firstChild(oasrc, "fl").getAttribute("address");
		NodeList dl = idc.getElementsByTagName("rdtr");
		NodeList ql = idc.getElementsByTagName("qt");
		// not given: the table's own, when it was imported before
		String heldDelimiter = tb.getAttribute("rdtr").isEmpty() ? "," : tb.getAttribute("rdtr");
		char delimiter = dl.getLength() == 0 || dl.item(0).getTextContent().isEmpty() ? heldDelimiter.charAt(0) : dl.item(0).getTextContent().charAt(0);
		char quote = ql.getLength() == 0 ? (tb.hasAttribute("qt") ? (tb.getAttribute("qt").isEmpty() ? 0 : tb.getAttribute("qt").charAt(0)) : '"')
				: ql.item(0).getTextContent().isEmpty() ? 0 : ql.item(0).getTextContent().charAt(0);
		int skip = text(idc, "chrn").isEmpty() ? (tb.getAttribute("chrn").isEmpty() ? 0 : Integer.parseInt(tb.getAttribute("chrn")))
				: (int) Double.parseDouble(text(idc, "chrn"));
		List<List<String>> rows = read(store, oasrc, source, delimiter, quote, skip);
		List<String> header = rows.remove(0);
		boolean[] numeric = new boolean[header.size()];
		for (int i = 0; i < numeric.length; i++)
			numeric[i] = numeric(rows, i);
		write(store, emma.getAttribute("dbrid"), tb, header, rows, numeric);
		// the table keeps the OAuth source it was read from (none for a file)
		if (oasrc == null || oasrc.getParentNode() != tb)
			keep(tb, "oasrc", oasrc);
		tb.setAttribute("src", source);
		tb.setAttribute("rdtr", String.valueOf(delimiter));
		tb.setAttribute("qt", quote == 0 ? "" : String.valueOf(quote));
		tb.setAttribute("chrn", String.valueOf(skip));
		if (!tb.hasAttribute("n"))
			tb.setAttribute("n", source.replaceAll(".*[/\\\\:]", "").replaceAll("\\.[^.]*$", ""));
	}

	/** The table keeps a copy of the element (an OAuth source oasrc, a refine stage rimp) in place of those of its tag it held; none when it is null. */
	private static void keep(Element tb, String tag, Element e) {
		for (Element held; (held = Commands.firstChild(tb, tag)) != null;)
			tb.removeChild(held);
		if (e != null)
			tb.appendChild(tb.getOwnerDocument().importNode(e, true));
	}

	/** A source that is a URL must be one the project's setting 153 lists (whiteListed); a path is not checked. */
	private static void requireWhiteListed(Store store, String project, String source) throws Exception {
		if (source.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*") && !whiteListed(store, project, source))
			throw new IllegalArgumentException("The URL '" + source + "' is not in the project's list of URLs data may be imported from.");
	}

	/** Whether the URL matches a pattern (* any text) of the project's setting 153, the URLs data may be imported from. */
	private static boolean whiteListed(Store store, String project, String url) throws Exception {
		Store.Obj p = store.get(project);
		NodeList ps = p == null ? null : ObjectXml.parse("<prjss>" + projectSettings(p) + "</prjss>").getElementsByTagName("ps");
		for (int i = 0; ps != null && i < ps.getLength(); i++)
			if ("153".equals(((Element) ps.item(i)).getAttribute("ix")))
				for (String pattern : ((Element) ps.item(i)).getAttribute("v").split(";"))
					if (!pattern.trim().isEmpty() && url.matches(java.util.regex.Pattern.quote(pattern.trim()).replace("*", "\\E.*\\Q")))
						return true;
		return false;
	}

	/**
	 * The rows written to the table's own table in the DB role's warehouse (DI_ and its id), its new columns mapped (numbers to
	 * metrics); a column the table held (by name) keeps its id, type and mapping, and a value that does not fit its type is refused;
	 * the relationships between two columns it keeps stay.
	 */
	private static void write(Store store, String dbrid, Element tb, List<String> header, List<List<String>> rows, boolean[] numeric) throws Exception {
		String dbt = "DI_" + tb.getAttribute("did").toUpperCase(Locale.ROOT);
		Element[] held = new Element[header.size()];
		List<String> kept = new ArrayList<String>();
		NodeList cols = tb.getElementsByTagName("col");
		for (int j = 0; j < cols.getLength(); j++) {
			int i = header.indexOf(((Element) cols.item(j)).getAttribute("n"));
			if (i < 0)
				continue;
			held[i] = (Element) cols.item(j);
			kept.add(held[i].getAttribute("did").toUpperCase(Locale.ROOT));
			String misfit = misfit(held[i], rows, numeric[i]);
			if (!misfit.isEmpty())
				throw new IllegalArgumentException(misfit);
			numeric[i] = "DOUBLE".equals(held[i].getAttribute("sql"));
		}
		StringBuilder create = new StringBuilder("CREATE TABLE ").append(quoted(dbt)).append(" (");
		StringBuilder insert = new StringBuilder("INSERT INTO ").append(quoted(dbt)).append(" VALUES (");
		for (int i = 0; i < header.size(); i++) {
			create.append(i == 0 ? "" : ", ").append(quoted(header.get(i))).append(numeric[i] ? " DOUBLE" : " VARCHAR(255)");
			insert.append(i == 0 ? "?" : ", ?");
		}
		Connection db = Warehouse.open(store, dbrid);
		synchronized (db) {
			try (Statement st = db.createStatement()) {
				st.execute("DROP TABLE IF EXISTS " + quoted(dbt));
				st.execute(create.append(")").toString());
			}
			try (PreparedStatement ps = db.prepareStatement(insert.append(")").toString())) {
				for (List<String> row : rows) {
					for (int i = 0; i < row.size(); i++)
						ps.setObject(i + 1, numeric[i] && row.get(i) != null ? (Object) Double.valueOf(row.get(i)) : row.get(i));
					ps.executeUpdate();
				}
			}
		}
		// the columns found anew (an OAuth source the table names stays), those it held kept with the relationships between two of them
		for (org.w3c.dom.Node n = tb.getFirstChild(), next; n != null; n = next) {
			next = n.getNextSibling();
			if (!"oasrc".equals(n.getNodeName()) && !("relationship".equals(n.getNodeName()) && kept.contains(((Element) n).getAttribute("paid")
					.toUpperCase(Locale.ROOT)) && kept.contains(((Element) n).getAttribute("atid").toUpperCase(Locale.ROOT))))
				tb.removeChild(n);
		}
		tb.setAttribute("dbt", dbt);
		for (int i = 0; i < header.size(); i++) {
			if (held[i] != null) {
				tb.appendChild(held[i]);
				continue;
			}
			Element col = tb.getOwnerDocument().createElement("col");
			col.setAttribute("did", Store.newId());
			col.setAttribute("n", header.get(i));
			col.setAttribute("sql", numeric[i] ? "DOUBLE" : "VARCHAR");
			col.setAttribute("tp", numeric[i] ? "metric" : "attribute");
			col.setAttribute("on", header.get(i));
			tb.appendChild(col);
		}
	}

	/**
	 * 118, 114: the table's data (its columns, a select list) read from a table of a DB role's warehouse (ns, n), written to the
	 * instance's warehouse (the DB role's, when the instance has none) and its columns mapped.
	 */
	private static void loadTable(Store store, Element emma, Element tb, String dbrid, String ns, String name, String columns) throws Exception {
		if (dbrid.isEmpty())
			dbrid = tb.getAttribute("dbrid").isEmpty() ? emma.getAttribute("dbrid") : tb.getAttribute("dbrid");
		List<String> header = new ArrayList<String>();
		List<List<String>> rows = new ArrayList<List<String>>();
		boolean[] numeric;
		Connection from = Warehouse.open(store, dbrid);
		synchronized (from) {
			try (Statement st = from.createStatement();
					ResultSet rs = st.executeQuery("SELECT " + columns + " FROM " + (ns.isEmpty() ? "" : quoted(ns) + ".") + quoted(name))) {
				java.sql.ResultSetMetaData md = rs.getMetaData();
				numeric = new boolean[md.getColumnCount()];
				for (int i = 1; i <= numeric.length; i++) {
					header.add(md.getColumnLabel(i));
					numeric[i - 1] = Warehouse.isNumber(md.getColumnType(i));
				}
				while (rs.next()) {
					List<String> row = new ArrayList<String>();
					for (int i = 1; i <= numeric.length; i++)
						row.add(rs.getString(i));
					rows.add(row);
				}
			}
		}
		if (emma.getAttribute("dbrid").isEmpty())
			emma.setAttribute("dbrid", dbrid);
		write(store, emma.getAttribute("dbrid"), tb, header, rows, numeric);
		tb.setAttribute("dbrid", dbrid);
		tb.setAttribute("dtns", ns);
		tb.setAttribute("dtn", name);
		if (!tb.hasAttribute("n"))
			tb.setAttribute("n", name);
	}

	/**
	 * 118 with xcb: the MDX cubes (cui ctn tn n) of the MDX source dbiid kept as the table's source,
	 * each found in the source's definition in the store (its catalog xctg, its cube xcb); an empty
	 * xcb updates the cubes held, found again in their source.
	 */
	private static void mdxCubes(Store store, Element tb, Element xcb) throws Exception {
		Element held = Commands.firstChild(tb, "xcb");
		Element asked = Commands.firstChild(xcb, "cui") == null && held != null ? held : xcb;
		String dbiid = asked.getAttribute("dbiid");
		Store.Obj source = store.get(dbiid);
		Element xsrc = source == null || source.definition == null ? null : Commands.firstChild(ObjectXml.parse(source.definition).getDocumentElement(), "xsrc");
		if (xsrc == null)
			throw new IllegalArgumentException("The DB instance '" + dbiid + "' is no MDX source.");
		Element kept = tb.getOwnerDocument().createElement("xcb");
		kept.setAttribute("dbiid", source.id);
		for (Element cui = Commands.firstChild(asked, "cui"); cui != null; cui = Commands.next(cui)) {
			Element cube = null;
			for (Element ctg = Commands.firstChild(xsrc, "xctg"); ctg != null && cube == null; ctg = Commands.next(ctg))
				if (ctg.getAttribute("tn").equals(cui.getAttribute("ctn")) || ctg.getAttribute("n").equals(cui.getAttribute("ctn")))
					for (Element c = Commands.firstChild(ctg, "xcb"); c != null && cube == null; c = Commands.next(c))
						if (c.getAttribute("tn").equals(cui.getAttribute("tn")) || c.getAttribute("n").equals(cui.getAttribute("tn")))
							cube = c;
			if (cube == null)
				throw new IllegalArgumentException("The MDX source '" + source.name + "' has no cube '" + cui.getAttribute("tn")
						+ "' in a catalog '" + cui.getAttribute("ctn") + "'.");
			Element k = (Element) tb.getOwnerDocument().importNode(cui, false);
			k.setAttribute("did", cube.getAttribute("did"));
			kept.appendChild(k);
		}
		if (held != null)
			tb.removeChild(held);
		tb.appendChild(kept);
		tb.setAttribute("dbrid", source.id);
		Element first = Commands.firstChild(kept, "cui");
		if (!tb.hasAttribute("n") && first != null)
			tb.setAttribute("n", first.getAttribute("n"));
	}

	static String quoted(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/** The rows of a CSV file (the first after those skipped is the header); each must have the header's fields. */
	static List<List<String>> csv(BufferedReader in, char delimiter, char quote, int skip) throws Exception {
		List<List<String>> rows = new ArrayList<List<String>>();
		int line = 0;
		for (String l; (l = in.readLine()) != null;) {
			line++;
			if (line <= skip || l.isEmpty())
				continue;
			List<String> fields = new ArrayList<String>();
			StringBuilder f = new StringBuilder();
			boolean quoted = false;
			for (int i = 0; i < l.length(); i++) {
				char ch = l.charAt(i);
				if (quote != 0 && ch == quote && quoted && i + 1 < l.length() && l.charAt(i + 1) == quote) {
					f.append(ch);
					i++;
				} else if (quote != 0 && ch == quote) {
					quoted = !quoted;
				} else if (ch == delimiter && !quoted) {
					fields.add(f.toString().trim());
					f.setLength(0);
				} else {
					f.append(ch);
				}
			}
			if (quoted)
				throw new IllegalArgumentException("The file is malformed: line " + line + " opens a quote it does not close.");
			fields.add(f.toString().trim());
			if (!rows.isEmpty() && fields.size() != rows.get(0).size())
				throw new IllegalArgumentException("The file is malformed: line " + line + " has " + fields.size()
						+ " fields, its header " + rows.get(0).size() + ".");
			rows.add(fields);
		}
		if (rows.isEmpty())
			throw new IllegalArgumentException("The file is malformed: it has no header line.");
		return rows;
	}

	/** The instance kept as its target cube: a new cube in the user's project, or the cube updated. */
	private void saveCube(Store store, Commands.Session s, Element emma, String definition) {
		Store.Obj cube = store.get(emma.getAttribute("cube"));
		if (cube == null) {
			cube = new Store.Obj();
			cube.id = emma.getAttribute("cube");
			cube.type = 3;
			cube.subtype = SUBTYPE_CUBE;
			cube.project = s.project;
			Store.Obj root = store.rootFolder(s.project);
			cube.parent = root == null ? "" : root.id;
			store.put(cube);
		}
		NodeList tbs = emma.getElementsByTagName("tb");
		cube.name = !emma.getAttribute("n").isEmpty() ? emma.getAttribute("n") : tbs.getLength() == 0 || ((Element) tbs.item(0)).getAttribute("n").isEmpty() ? cube.id
				: ((Element) tbs.item(0)).getAttribute("n");
		cube.definition = definition;
		updated.put(cube.id.toUpperCase(Locale.ROOT), System.currentTimeMillis());
		jobs.put(lastJob.incrementAndGet(), cube.id.toUpperCase(Locale.ROOT));
	}

	/**
	 * svas: the message's cube saved in the folder fdid as rptn (description rptd), moved there from
	 * where it was kept; another object of that name is replaced only with the overwrite flag (32).
	 * Answers the cube's id.
	 */
	private Commands.Reply saveAs(Store store, Commands.Session s, Element c) throws Exception {
		Store.Obj folder = store.get(c.getAttribute("fdid"));
		if (folder == null || folder.type != Store.TYPE_FOLDER)
			return Commands.notFound(c.getAttribute("fdid"));
		String mid = c.getAttribute("mid").toUpperCase(Locale.ROOT);
		Document doc = ObjectXml.parse(messages.get(mid));
		Element emma = (Element) doc.getElementsByTagName("emma").item(0);
		if (emma.getAttribute("cube").isEmpty())
			emma.setAttribute("cube", Store.newId());
		Store.Obj same = store.childNamed(folder.id, c.getAttribute("rptn"), 3);
		if (same != null && !same.id.equalsIgnoreCase(emma.getAttribute("cube"))) {
			if ((Commands.intAttr(c, "fg") & 32) == 0)
				return Commands.Reply.error(-2147217373, "An object named '" + c.getAttribute("rptn") + "' is already in the folder.");
			store.remove(same.id);
		}
		emma.setAttribute("n", c.getAttribute("rptn"));
		String definition = ObjectXml.serialize(doc.getDocumentElement());
		messages.put(mid, definition);
		saveCube(store, s, emma, definition);
		Store.Obj cube = store.get(emma.getAttribute("cube"));
		cube.parent = folder.id;
		cube.project = folder.project;
		cube.description = c.getAttribute("rptd");
		return Commands.Reply.ok(cube.id);
	}

	/** stdp: the message's tables (ts/tb did), each with its columns, relationships, MDX cubes and its rows from the warehouse. */
	private Commands.Reply tables(Store store, Element c) throws Exception {
		Element emma = instance(c.getAttribute("mid"));
		StringBuilder r = new StringBuilder("<ts>");
		NodeList asked = c.getElementsByTagName("tb");
		try {
			for (int i = 0; i < asked.getLength(); i++) {
				Element tb = table(emma, ((Element) asked.item(i)).getAttribute("did"));
				r.append("<tb did=\"").append(ObjectXml.esc(tb.getAttribute("did"))).append("\" n=\"")
						.append(ObjectXml.esc(tb.getAttribute("n"))).append("\"><cols>");
				NodeList cols = tb.getElementsByTagName("col");
				for (int j = 0; j < cols.getLength(); j++) {
					Element col = (Element) cols.item(j);
					r.append("<col did=\"").append(col.getAttribute("did")).append("\" n=\"").append(ObjectXml.esc(col.getAttribute("n"))).append("\" tp=\"")
							.append(col.getAttribute("tp")).append("\" on=\"").append(ObjectXml.esc(col.getAttribute("on"))).append("\"/>");
				}
				r.append("</cols><rels>");
				NodeList rels = tb.getElementsByTagName("relationship");
				for (int j = 0; j < rels.getLength(); j++)
					r.append(ObjectXml.serialize(rels.item(j)));
				r.append("</rels>");
				if (Commands.firstChild(tb, "xcb") != null)
					r.append(ObjectXml.serialize(Commands.firstChild(tb, "xcb")));
				r.append("<rows>");
				if (!tb.getAttribute("dbt").isEmpty()) {
					Connection db = Warehouse.open(store, emma.getAttribute("dbrid"));
					synchronized (db) {
						try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery("SELECT * FROM " + quoted(tb.getAttribute("dbt")))) {
							while (rs.next()) {
								r.append("<r>");
								for (int j = 1; j <= rs.getMetaData().getColumnCount(); j++)
									r.append("<v>").append(ObjectXml.esc(String.valueOf(rs.getObject(j)))).append("</v>");
								r.append("</r>");
							}
						}
					}
				}
				r.append("</rows></tb>");
			}
		} catch (IllegalArgumentException e) {
			return Commands.Reply.error(Commands.ERR_GENERAL, e.getMessage());
		}
		return Commands.Reply.ok(r.append("</ts>").toString());
	}

	/**
	 * sti: the message put in the user's inbox, named after its cube; updmn: messages renamed
	 * (if/fe mid disp_n); gi: the inbox (ic, an im per message).
	 */
	private Commands.Reply inbox(Store store, Commands.Session s, Element c) throws Exception {
		List<String[]> inbox = inboxes.computeIfAbsent(s.user.id, k -> new java.util.concurrent.CopyOnWriteArrayList<String[]>());
		if ("sti".equals(c.getTagName()) && inbox.stream().noneMatch(m -> m[0].equalsIgnoreCase(c.getAttribute("mid")))) {
			Store.Obj cube = store.get(cube(c.getAttribute("mid")));
			inbox.add(new String[] { c.getAttribute("mid").toUpperCase(Locale.ROOT), cube == null ? "Data Import" : cube.name });
		}
		NodeList fe = c.getElementsByTagName("fe");
		for (int i = 0; i < fe.getLength(); i++)
			for (String[] m : inbox)
				if (m[0].equalsIgnoreCase(((Element) fe.item(i)).getAttribute("mid")))
					m[1] = ((Element) fe.item(i)).getAttribute("disp_n");
		StringBuilder r = new StringBuilder("<ic cn=\"").append(inbox.size()).append("\">");
		for (int i = 0; i < inbox.size(); i++) {
			String[] m = inbox.get(i);
			r.append("<im mid=\"").append(m[0]).append("\" msgt=\"").append(ObjectXml.esc(m[1])).append("\" disp_n=\"")
					.append(ObjectXml.esc(m[1])).append("\" oid=\"").append(messages.containsKey(m[0]) ? cube(m[0]) : "")
					.append("\" mst=\"").append(ReportCommands.STATUS_READY).append("\" disp_id=\"").append(i).append("\"/>");
		}
		return Commands.Reply.ok(r.append("</ic>").toString());
	}

	/** ssfs: the cube's security filters, one per user or group (u uid fg and its filter's XML), replacing theirs. */
	private Commands.Reply setFilters(Store store, Element c) throws Exception {
		Store.Obj cube = store.get(c.getAttribute("cube_id"));
		if (cube == null || emma(cube) == null)
			return Commands.notFound(c.getAttribute("cube_id"));
		Document doc = ObjectXml.parse(cube.definition);
		Element emma = (Element) doc.getElementsByTagName("emma").item(0);
		Element sfs = Commands.firstChild(emma, "sfs");
		if (sfs == null)
			sfs = (Element) emma.appendChild(doc.createElement("sfs"));
		for (Element u = Commands.firstChild(c, "u"); u != null; u = Commands.next(u)) {
			if (store.get(u.getAttribute("uid")) == null)
				return Commands.notFound(u.getAttribute("uid"));
			NodeList held = sfs.getElementsByTagName("u");
			for (int i = held.getLength() - 1; i >= 0; i--)
				if (((Element) held.item(i)).getAttribute("uid").equalsIgnoreCase(u.getAttribute("uid")))
					sfs.removeChild(held.item(i));
			sfs.appendChild(doc.importNode(u, true));
		}
		cube.definition = ObjectXml.serialize(doc.getDocumentElement());
		// the answer: a new message on the cube as it is now
		return Commands.Reply.ok(Frame.idString(newMessage(cube.definition), 0));
	}

	/** gsfs: the cube's security filters, those of the user uid when given, with the cube and each user's name. */
	private static Commands.Reply filters(Store store, Element c) throws Exception {
		Store.Obj cube = store.get(c.getAttribute("cube_id"));
		if (cube == null || emma(cube) == null)
			return Commands.notFound(c.getAttribute("cube_id"));
		StringBuilder r = new StringBuilder("<sfs cube_id=\"").append(cube.id).append("\" n=\"").append(ObjectXml.esc(cube.name)).append("\">");
		Element sfs = Commands.firstChild((Element) ObjectXml.parse(cube.definition).getElementsByTagName("emma").item(0), "sfs");
		for (Element u = sfs == null ? null : Commands.firstChild(sfs, "u"); u != null; u = Commands.next(u)) {
			if (!c.getAttribute("uid").isEmpty() && !c.getAttribute("uid").equalsIgnoreCase(u.getAttribute("uid")))
				continue;
			Store.Obj who = store.get(u.getAttribute("uid"));
			u.setAttribute("n", who == null ? "" : who.name);
			r.append(ObjectXml.serialize(u));
		}
		return Commands.Reply.ok(r.append("</sfs>").toString());
	}

	/** olcmd: 1 locks the object oid (its lock type oltp), 2 unlocks it, 3 answers its lock state (0: none). */
	private Commands.Reply lock(Element olcmd) {
		if (olcmd == null)
			return Commands.Reply.error(Commands.ERR_GENERAL, "The lock command names no object.");
		String id = olcmd.getAttribute("oid").toUpperCase(Locale.ROOT);
		switch (olcmd.getTextContent().trim()) {
		case "1":
			locks.put(id, Commands.intAttr(olcmd, "oltp"));
			return Commands.Reply.ok("");
		case "2":
			locks.remove(id);
			return Commands.Reply.ok("");
		default:
			Integer state = locks.get(id);
			return Commands.Reply.ok("<olk><state>" + (state == null ? 0 : state) + "</state></olk>");
		}
	}

	/**
	 * gses of type 255 (subscription did): each subscription's status, its name, its schedule, the
	 * cube it refreshes and when data import last changed that cube.
	 */
	private Commands.Reply scheduleStatus(Store store, Element c) {
		StringBuilder r = new StringBuilder("<gses cn=\"").append(c.getAttribute("cn")).append("\" tp=\"255\">");
		for (Element d = Commands.firstChild(c, "subscription"); d != null; d = Commands.next(d)) {
			Store.Obj sub = store.get(d.getAttribute("did"));
			if (sub == null || sub.type != SubscriptionCommands.TYPE_SUBSCRIPTION)
				return Commands.notFound(d.getAttribute("did"));
			Store.Obj trigger = store.get(sub.props.get("trigger"));
			Long at = updated.get(sub.props.get("content").toUpperCase(Locale.ROOT));
			r.append("<subscription did=\"").append(sub.id).append("\" n=\"").append(ObjectXml.esc(sub.name)).append("\" cid=\"")
					.append(sub.props.get("content")).append("\" trn=\"").append(trigger == null ? "" : ObjectXml.esc(trigger.name))
					.append("\" utm=\"").append(at == null ? 0 : at / 1000).append("\"/>");
		}
		return Commands.Reply.ok(r.append("</gses>").toString());
	}

	/** gpdis: the project's data import settings. */
	private static Commands.Reply settings(Store store, String project) throws Exception {
		Store.Obj p = store.get(project);
		if (p == null || p.type != Store.TYPE_PROJECT)
			return Commands.notFound(project);
		return Commands.Reply.ok("<prjrefs cn=\"1\"><prjref pgd=\"" + p.id + "\" n=\"" + ObjectXml.esc(p.name) + "\"><prjss>"
				+ projectSettings(p) + "</prjss></prjref></prjrefs>");
	}

	/**
	 * The data import settings every project has (ix: dt, v) while it holds no value of its own: 115
	 * the upload size limit (MB), 116 the cube quota (MB), 128-131 URL, HTTP, FTP and file imports
	 * on, 153 the URLs data may be imported from.
	 */
	private static final String[][] DEFAULT_SETTINGS = { { "115", "3", "100" }, { "116", "3", "1024" }, { "128", "3", "1" },
			{ "129", "3", "1" }, { "130", "3", "1" }, { "131", "3", "1" }, { "153", "9", "http://*;https://*;ftp://*;" } };

	/** The project's settings: the "ps" entries (ix, dt, v) of its definition, and the defaults of those it does not hold. */
	private static String projectSettings(Store.Obj p) throws Exception {
		StringBuilder r = new StringBuilder();
		java.util.Set<String> held = new java.util.HashSet<String>();
		NodeList ps = p.definition == null ? null : ObjectXml.parse(p.definition).getElementsByTagName("ps");
		for (int i = 0; ps != null && i < ps.getLength(); i++) {
			r.append(ObjectXml.serialize(ps.item(i)));
			held.add(((Element) ps.item(i)).getAttribute("ix"));
		}
		for (String[] d : DEFAULT_SETTINGS)
			if (!held.contains(d[0]))
				r.append("<ps ix=\"").append(d[0]).append("\" dt=\"").append(d[1]).append("\" v=\"").append(ObjectXml.esc(d[2])).append("\"/>");
		return r.toString();
	}
}
