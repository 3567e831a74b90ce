/*
 * Stand-in for the BI server's report execution (Commands.Area): rr runs a report into a new
 * message, grt/grtex answer the message's result. The result is built from the report's own
 * definition in the store: its template (rit/view_report/view_template, the units referring to
 * the objects listed in its "in" by rfd) with those objects as the store holds them now, and a
 * grid of the rows that the seed data gives the template's attributes (their elements, "es/e")
 * with each shown metric's value for the row ("vs/v", e: the row's element ids joined by ";").
 */
package com.ralrerix.stubs.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class ReportCommands implements Commands.Area {

	/** The status the client reads as "results ready". */
	static final int STATUS_READY = 1;

	private static final SecureRandom RANDOM = new SecureRandom();
	/** Message id -> the report run into it. */
	private final Map<String, String> messages = new ConcurrentHashMap<String, String>();

	@Override
	public Commands.Reply run(Commands commands, Commands.Session s, Element c) throws Exception {
		String tag = c.getTagName();
		if (!"rr".equals(tag) && !"grt".equals(tag) && !"grtex".equals(tag))
			return null;
		if (s == null)
			return Commands.noSession();
		if ("rr".equals(tag)) {
			Element rid = (Element) c.getElementsByTagName("rid").item(0);
			String id = rid == null ? "" : rid.getTextContent().trim();
			Store.Obj report = commands.store.get(id);
			if (report == null || report.type != 3)
				return Commands.notFound(id);
			byte[] raw = new byte[16];
			RANDOM.nextBytes(raw);
			messages.put(Frame.idString(raw, 0), report.id);
			Commands.Reply r = Commands.Reply.ok();
			r.code = STATUS_READY;
			r.first = 0;
			r.messageId = raw;
			return r;
		}
		String report = messages.get(c.getAttribute("mid").toUpperCase(Locale.ROOT));
		if (report == null)
			return Commands.Reply.error(Commands.ERR_GENERAL, "No report message with the id '" + c.getAttribute("mid") + "'.");
		Commands.Reply r = Commands.Reply.ok(result(commands.store, commands.store.get(report)));
		r.code = STATUS_READY;
		return r;
	}

	/**
	 * Gives each object (oi) that the definition mi names its type, subtype and name as stored; one
	 * the store lacks is an error that names the owner of the definition (a report, a document).
	 */
	static void describeObjects(Store store, Element mi, String owner) {
		NodeList ois = mi.getElementsByTagName("oi");
		for (int i = 0; i < ois.getLength(); i++) {
			Element oi = (Element) ois.item(i);
			Store.Obj o = store.get(oi.getAttribute("did"));
			// a derived metric of the definition's own (emb) is no object of the metadata
			if (o == null && "1".equals(oi.getAttribute("emb")))
				continue;
			if (o == null)
				throw new IllegalStateException("The " + owner + " names the object " + oi.getAttribute("did") + ", which is not in the metadata.");
			oi.setAttribute("tp", String.valueOf(o.type));
			oi.setAttribute("stp", String.valueOf(o.subtype));
			oi.setAttribute("n", o.name);
		}
	}

	/** The report's result: its definition's template over the objects as stored. */
	static String result(Store store, Store.Obj report) throws Exception {
		if (report == null || report.definition == null)
			throw new IllegalStateException("The report has no definition in the metadata.");
		Document doc = ObjectXml.parse(report.definition);
		Element mi = doc.getDocumentElement();
		describeObjects(store, mi, "report");
		NodeList ois = mi.getElementsByTagName("oi");
		for (int i = 0; i < ois.getLength(); i++)
			((Element) ois.item(i)).removeAttribute("mf");
		Element rit = Commands.firstChild(mi, "rit");
		if (rit == null)
			throw new IllegalStateException("The report's definition has no template (rit).");
		List<Store.Obj> attributes = new ArrayList<Store.Obj>(), metrics = new ArrayList<Store.Obj>();
		for (String unit : new String[] { "at", "mt" }) {
			NodeList refs = mi.getElementsByTagName(unit);
			for (int i = 0; i < refs.getLength(); i++) {
				Element ref = (Element) refs.item(i);
				if ("disabled_metrics".equals(((Element) ref.getParentNode().getParentNode()).getTagName()))
					continue;
				Store.Obj o = store.get(didOf(mi, ref.getAttribute("rfd")));
				if (o != null)
					("at".equals(unit) ? attributes : metrics).add(o);
			}
		}
		rit.appendChild(doc.importNode(ObjectXml.parse(grid(attributes, metrics)).getDocumentElement(), true));
		return ObjectXml.serialize(mi);
	}

	/** The did of the oi with this id (rfd) in the mi. */
	static String didOf(Element mi, String rfd) {
		NodeList ois = mi.getElementsByTagName("oi");
		for (int i = 0; i < ois.getLength(); i++)
			if (((Element) ois.item(i)).getAttribute("id").equals(rfd))
				return ((Element) ois.item(i)).getAttribute("did");
		return "";
	}

	/** The grid: row titles (the attributes), column titles (the metrics), a row per element combination. */
	static String grid(List<Store.Obj> attributes, List<Store.Obj> metrics) throws Exception {
		List<String[][]> rows = new ArrayList<String[][]>();
		rows.add(new String[0][]);
		for (Store.Obj a : attributes) {
			List<String[][]> next = new ArrayList<String[][]>();
			List<String[]> es = ReportWebCommands.elements(a);
			for (String[][] row : rows)
				for (String[] e : es) {
					String[][] r = Arrays.copyOf(row, row.length + 1);
					r[row.length] = e;
					next.add(r);
				}
			rows = next;
		}
		StringBuilder sb = new StringBuilder("<vw><gr><ly><rt>");
		for (int i = 0; i < attributes.size(); i++)
			sb.append("<t spn=\"1\" dpt=\"0\" ui=\"").append(i).append("\" hc=\"").append(rows.size()).append("\">")
					.append(ObjectXml.esc(attributes.get(i).name)).append("</t>");
		sb.append("</rt><cts>");
		for (int i = 0; i < metrics.size(); i++)
			sb.append("<t spn=\"1\" tp=\"3\" dpt=\"0\" ui=\"").append(i).append("\" hc=\"1\">")
					.append(ObjectXml.esc(metrics.get(i).name)).append("</t>");
		sb.append("</cts></ly><rh>");
		int o = 0;
		for (String[][] row : rows) {
			StringBuilder key = new StringBuilder();
			sb.append("<rw o=\"").append(o).append("\">");
			for (String[] e : row) {
				key.append(key.length() == 0 ? "" : ";").append(e[0]);
				sb.append("<h rs=\"1\" csp=\"1\" o=\"").append(o).append("\"><fv>").append(ObjectXml.esc(e[1])).append("</fv></h>");
			}
			for (Store.Obj m : metrics)
				sb.append("<mv>").append(ObjectXml.esc(value(m, key.toString()))).append("</mv>");
			sb.append("</rw>");
			o++;
		}
		return sb.append("</rh></gr></vw>").toString();
	}

	/** The metric's value for the row's elements, from its definition's vs/v; empty if none. */
	private static String value(Store.Obj metric, String key) throws Exception {
		NodeList vs = metric.definition == null ? null : ObjectXml.parse(metric.definition).getElementsByTagName("v");
		for (int i = 0; vs != null && i < vs.getLength(); i++)
			if (((Element) vs.item(i)).getAttribute("e").equals(key))
				return vs.item(i).getTextContent().trim();
		return "";
	}
}
