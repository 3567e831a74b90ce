/*
 * Stand-in for the BI server's transaction reports (Commands.Area): grpttmaps answers a
 * transaction report's mappings (the objects and forms it writes back, each with its input index:
 * the report's own definition, mi with its in and tmaps), and the changed rows a document sends
 * (rbd, manipulation 109 on a grid bound to a transaction report: rw_node_key the grid, tinix the
 * input changed, ei the element of the row's key, value) are kept in the report's rows; a value
 * of an input that maps a metric is written to that metric for the row's element, so the data
 * sets that show the metric show it. The transaction settings an rbd sends for its grids (the
 * transaction report, change type, automatic record number, each object's input and its control,
 * the transaction thresholds) are kept in the instance's definition (keepSettings). The rbd goes on to DocumentCommands, which answers it. gdde answers the elements of an attribute in a
 * document's data set (the data set's report must name the attribute), as ge answers them; the
 * transaction editor and the custom sort browse them. Listed in Commands.AREAS before
 * DocumentCommands.
 */
package com.ralrerix.stubs.server;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class TransactionCommands implements Commands.Area {

	/** The manipulations that set a grid's transaction report, change type and automatic record number, a grid's report manipulations, add and remove a transaction threshold. */
	private static final int SET_REPORT = 104, SET_CHANGE_TYPE = 110, SET_RECORD_NUMBER = 151, GRID_MANIPULATION = 19, ADD_THRESHOLD = 53, REMOVE_THRESHOLD = 55;
	/** A grid's report manipulations that map an object (a metric, an attribute's form) to a transaction input and remove the mapping. */
	private static final int MAP_INPUT = 91, UNMAP_INPUT = 92;
	/** The transaction flag of an editable input. */
	private static final int EDITABLE = 1;

	@Override
	public Commands.Reply run(Commands commands, Commands.Session s, Element c) throws Exception {
		if ("rbd".equals(c.getTagName()) && s != null) {
			DocumentCommands.Instance in = DocumentCommands.instance(c.getAttribute("mid"));
			if (in != null) {
				keepRows(commands.store, in, c);
				keepSettings(commands.store, in, c);
			}
			return null;
		}
		if (!"grpttmaps".equals(c.getTagName()) && !"gdde".equals(c.getTagName()))
			return null;
		if (s == null)
			return Commands.noSession();
		if ("gdde".equals(c.getTagName()))
			return dataSetElements(commands.store, c);
		Store.Obj report = commands.store.get(c.getAttribute("did"));
		if (report == null || report.definition == null)
			return Commands.notFound(c.getAttribute("did"));
		Document doc = ObjectXml.parse(report.definition);
		Element mi = doc.getDocumentElement();
		if (Commands.firstChild(mi, "tmaps") == null)
			return Commands.Reply.error(Commands.ERR_GENERAL, "The report '" + report.name + "' is not a transaction report.");
		Element answer = doc.createElement("mi");
		answer.appendChild(Commands.firstChild(mi, "in").cloneNode(true));
		answer.appendChild(Commands.firstChild(mi, "tmaps").cloneNode(true));
		return Commands.Reply.ok(ObjectXml.serialize(answer));
	}

	/**
	 * The transaction settings the rbd c sends for its grids, kept in the instance's definition:
	 * the grid's transaction report (manipulation 104: its rwte, and the document's rwtes/rwte with
	 * the report's mappings), change type (110, ctp), automatic record number (151, atrn), each
	 * object's input (19, report manipulation 91: tinix, tf and its input control rwctl on the
	 * template's mt, or tmapsfs/tmapf of the attribute's form; 92 removes it), and the transaction
	 * thresholds of a grid, field or control (53 adds one at its ix, 55 removes the one at ix).
	 */
	private static void keepSettings(Store store, DocumentCommands.Instance in, Element c) throws Exception {
		Document doc = ObjectXml.parse(DocumentCommands.definition(store, in));
		Element mi = doc.getDocumentElement();
		boolean kept = false;
		NodeList ms = c.getElementsByTagName("rw_manipulation");
		for (int i = 0; i < ms.getLength(); i++) {
			Element m = (Element) ms.item(i);
			int method = intText(m, "rw_manipulation_method");
			Element node = DocumentCommands.element(mi, "rwn", "nk", text(m, "rw_node_key"));
			if (node == null)
				continue;
			kept |= method == SET_REPORT || method == SET_CHANGE_TYPE || method == SET_RECORD_NUMBER || method == ADD_THRESHOLD || method == REMOVE_THRESHOLD;
			if (method == SET_REPORT)
				setReport(store, mi, node, text(m, "rw_transaction_report_id"));
			else if (method == SET_CHANGE_TYPE || method == SET_RECORD_NUMBER) {
				String tag = method == SET_CHANGE_TYPE ? "ctp" : "atrn";
				Element e = Commands.firstChild(node, tag);
				(e != null ? e : (Element) node.appendChild(doc.createElement(tag))).setTextContent(text(m, tag));
			} else if (method == ADD_THRESHOLD || method == REMOVE_THRESHOLD)
				keepThreshold(mi, m, node, method == ADD_THRESHOLD);
			else if (method == GRID_MANIPULATION)
				for (Element rm = Commands.firstChild(m, "report_manipulation"); rm != null; rm = Commands.next(rm)) {
					int rmm = intText(rm, "report_manipulation_method");
					if (rmm == MAP_INPUT || rmm == UNMAP_INPUT) {
						mapInput(mi, node, rm, rmm == MAP_INPUT);
						kept = true;
					}
				}
		}
		if (kept) {
			// an object they name that the store lacks refuses them all: the instance stays as it was
			ReportCommands.describeObjects(store, mi, "document");
			in.edited = ObjectXml.serialize(mi);
		}
	}

	/** The grid's transaction report (none if empty) and the document's transaction element of it. */
	private static void setReport(Store store, Element mi, Element grid, String reportId) throws Exception {
		Document doc = mi.getOwnerDocument();
		Element rwte = Commands.firstChild(grid, "rwte");
		if (rwte != null)
			grid.removeChild(rwte);
		Store.Obj report = store.get(reportId);
		if (report == null || report.definition == null)
			return;
		String rfd = ReportWorkingSet.rfd(mi, report.id);
		((Element) grid.appendChild(doc.createElement("rwte")).appendChild(doc.createElement("rd"))).setAttribute("rfd", rfd);
		Element rwdef = (Element) mi.getElementsByTagName("rwdef").item(0);
		Element rwtes = Commands.firstChild(rwdef, "rwtes");
		if (rwtes == null)
			rwtes = (Element) rwdef.insertBefore(doc.createElement("rwtes"), Commands.firstChild(rwdef, "rwts"));
		for (Element e = Commands.firstChild(rwtes, "rwte"); e != null; e = Commands.next(e))
			if (Commands.firstChild(e, "rd").getAttribute("rfd").equals(rfd))
				return;
		rwte = (Element) rwtes.appendChild(doc.createElement("rwte"));
		((Element) rwte.appendChild(doc.createElement("rd"))).setAttribute("rfd", rfd);
		Element reportMi = ObjectXml.parse(report.definition).getDocumentElement();
		if (Commands.firstChild(reportMi, "tmaps") != null)
			rwte.appendChild(imported(mi, Commands.firstChild(reportMi, "tmaps"), reportMi));
	}

	/** The object's input on the grid's template (report manipulation rm): set, or removed. */
	private static void mapInput(Element mi, Element grid, Element rm, boolean set) {
		Document doc = mi.getOwnerDocument();
		boolean metric = "4".equals(text(rm, "unit_type"));
		Element template = Commands.firstChild(grid, "view_template"), unit = null;
		if (template == null)
			return;
		NodeList refs = template.getElementsByTagName(metric ? "mt" : "at");
		for (int i = 0; i < refs.getLength(); i++)
			if (ReportCommands.didOf(mi, ((Element) refs.item(i)).getAttribute("rfd")).equals(text(rm, "unit_id")))
				unit = (Element) refs.item(i);
		if (unit == null)
			return;
		if (!metric) {
			// the attribute's form: tmapf oid=<form> under the template attribute's tmapsfs
			Element forms = Commands.firstChild((Element) unit.getParentNode(), "tmapsfs");
			if (forms == null)
				forms = (Element) unit.getParentNode().appendChild(doc.createElement("tmapsfs"));
			unit = DocumentCommands.element(forms, "tmapf", "oid", text(rm, "form_id"));
			if (unit != null && !set)
				forms.removeChild(unit);
			if (!set)
				return;
			if (unit == null) {
				unit = (Element) forms.appendChild(doc.createElement("tmapf"));
				unit.setAttribute("oid", text(rm, "form_id"));
			}
		}
		for (Element ctls = Commands.firstChild(unit, "rwctls"); ctls != null; ctls = Commands.firstChild(unit, "rwctls"))
			unit.removeChild(ctls);
		unit.removeAttribute("tinix");
		unit.removeAttribute("tf");
		if (!set)
			return;
		unit.setAttribute("tinix", text(rm, "column"));
		unit.setAttribute("tf", text(rm, "flags"));
		if ((intText(rm, "flags") & EDITABLE) == 0)
			return;
		// an editable input's control (a transaction selector) and its properties
		Element ctl = (Element) unit.appendChild(doc.createElement("rwctls")).appendChild(doc.createElement("rwctl"));
		ctl.setAttribute("ck", text(rm, "rw_control_key"));
		ctl.setAttribute("rwctlt", "1");
		Element pr = (Element) ctl.appendChild(doc.createElement("rwfmt")).appendChild(doc.createElement("prs")).appendChild(doc.createElement("pr"));
		((Element) pr.getParentNode()).setAttribute("n", "FormattingTransactions");
		pr.setAttribute("n", "InputControlSetting");
		pr.setAttribute("v", text(rm, "format_xml"));
	}

	/** A transaction threshold of the grid (or of the field or control the manipulation m names) added at its ix, or the one at ix removed. */
	private static void keepThreshold(Element mi, Element m, Element grid, boolean add) throws Exception {
		Document doc = mi.getOwnerDocument();
		Element target = !text(m, "rw_control_key").isEmpty() ? DocumentCommands.element(mi, "rwctl", "ck", text(m, "rw_control_key"))
				: !text(m, "rw_field_key").isEmpty() ? DocumentCommands.element(mi, "rwn", "nk", text(m, "rw_field_key")) : grid;
		if (target == null)
			throw new IllegalArgumentException("The document has no field or control " + text(m, "rw_field_key") + text(m, "rw_control_key") + ".");
		Element holder = Commands.firstChild(target, "transaction_thresholds");
		if (holder == null)
			holder = (Element) target.appendChild(doc.createElement("transaction_thresholds"));
		Element thresholds = Commands.firstChild(holder, "thresholds");
		if (thresholds == null)
			thresholds = (Element) holder.appendChild(doc.createElement("thresholds"));
		Element sent = (Element) m.getElementsByTagName("threshold").item(0);
		List<Element> kept = new ArrayList<Element>();
		for (Element t = Commands.firstChild(thresholds, "threshold"); t != null; t = Commands.next(t))
			kept.add(t);
		int at = Math.min(Math.max(Commands.intAttr(sent, "ix"), 1), kept.size() + 1) - 1;
		if (!add) {
			if (at < kept.size())
				thresholds.removeChild(kept.remove(at));
		} else {
			// its properties, and its condition (the expression of the filter sent) over the document's objects
			Element t = doc.createElement("threshold");
			t.setAttribute("enabled", sent.getAttribute("enabled"));
			t.appendChild(doc.importNode(Commands.firstChild(sent, "threshold_properties"), true));
			Element condition = Commands.firstChild(sent, "mi");
			if (condition != null && Commands.firstChild(condition, "exp") != null)
				t.appendChild(imported(mi, Commands.firstChild(condition, "exp"), condition));
			thresholds.insertBefore(t, at < kept.size() ? kept.get(at) : null);
			kept.add(at, t);
		}
		for (int i = 0; i < kept.size(); i++)
			kept.get(i).setAttribute("ix", String.valueOf(i + 1));
		thresholds.setAttribute("cn", String.valueOf(kept.size()));
	}

	/** A copy of the part of the mi from, its objects (rfd) the mi's own. */
	static Element imported(Element mi, Element part, Element from) {
		Element copy = (Element) mi.getOwnerDocument().importNode(part, true);
		NodeList all = copy.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			Element e = (Element) all.item(i);
			if (e.hasAttribute("rfd"))
				e.setAttribute("rfd", ReportWorkingSet.rfd(mi, ReportCommands.didOf(from, e.getAttribute("rfd"))));
		}
		return copy;
	}

	/** gdde: the elements of the attribute oid in the data set dsid (blocks bb, bc). */
	private static Commands.Reply dataSetElements(Store store, Element c) throws Exception {
		Store.Obj dataSet = store.get(c.getAttribute("dsid"));
		Store.Obj attribute = store.get(c.getAttribute("oid"));
		if (dataSet == null || dataSet.definition == null)
			return Commands.notFound(c.getAttribute("dsid"));
		if (attribute == null || attribute.type != 12 || !dataSet.definition.contains("did=\"" + attribute.id + "\""))
			return Commands.Reply.error(Commands.ERR_GENERAL, "The data set '" + dataSet.name + "' has no attribute " + c.getAttribute("oid") + ".");
		return Commands.Reply.ok(ReportWebCommands.elementsXml(attribute, ReportWebCommands.elements(attribute), c));
	}

	/** The changed rows (manipulations 109) of the rbd c on the instance's grids bound to a transaction report, kept. */
	private static void keepRows(Store store, DocumentCommands.Instance in, Element c) throws Exception {
		NodeList ms = c.getElementsByTagName("rw_manipulation");
		Element mi = null;
		for (int i = 0; i < ms.getLength(); i++) {
			Element m = (Element) ms.item(i);
			if (!"109".equals(text(m, "rw_manipulation_method")))
				continue;
			// the document's definition, read once: the rows change the reports and metrics, not the document
			if (mi == null)
				mi = ObjectXml.parse(DocumentCommands.definition(store, in)).getDocumentElement();
			Element grid = DocumentCommands.element(mi, "rwn", "nk", text(m, "rw_node_key"));
			Element rwte = grid == null ? null : Commands.firstChild(grid, "rwte");
			Store.Obj report = rwte == null ? null : store.get(ReportCommands.didOf(mi, Commands.firstChild(rwte, "rd").getAttribute("rfd")));
			if (report == null || report.definition == null)
				throw new IllegalArgumentException("The grid " + text(m, "rw_node_key") + " is bound to no transaction report.");
			Document rdoc = ObjectXml.parse(report.definition);
			Element rmi = rdoc.getDocumentElement();
			Element rows = Commands.firstChild(rmi, "rows");
			if (rows == null)
				rows = (Element) rmi.appendChild(rdoc.createElement("rows"));
			Element row = (Element) rows.appendChild(rdoc.createElement("row"));
			for (String tag : new String[] { "tinix", "ei", "value" })
				row.setAttribute(tag, text(m, tag));
			report.definition = ObjectXml.serialize(rmi);
			// the metric that the input changed maps, its value for the row's element
			NodeList tmapms = rmi.getElementsByTagName("tmapm");
			for (int j = 0; j < tmapms.getLength(); j++) {
				Element tmapm = (Element) tmapms.item(j);
				if (!tmapm.getAttribute("tinix").equals(text(m, "tinix")))
					continue;
				Store.Obj metric = store.get(ReportCommands.didOf(rmi, Commands.firstChild(tmapm, "mt").getAttribute("rfd")));
				String element = text(m, "ei").substring(text(m, "ei").indexOf(':') + 1);
				Document mdoc = ObjectXml.parse(metric.definition);
				Element vs = (Element) mdoc.getElementsByTagName("vs").item(0);
				Element v = null;
				for (Element e = Commands.firstChild(vs, "v"); e != null; e = Commands.next(e))
					if (e.getAttribute("e").equals(element))
						v = e;
				if (v == null) {
					v = (Element) vs.appendChild(mdoc.createElement("v"));
					v.setAttribute("e", element);
				}
				v.setTextContent(number(text(m, "value")));
				metric.definition = ObjectXml.serialize(mdoc.getDocumentElement());
			}
		}
	}

	/** A value as the client formats numbers for the server (the session's locale, en-US: "1,500.5"), plain ("1500.5"). */
	private static String number(String value) {
		try {
			Number n = NumberFormat.getNumberInstance(Locale.US).parse(value);
			return n.doubleValue() == Math.rint(n.doubleValue()) ? String.valueOf(n.longValue()) : String.valueOf(n.doubleValue());
		} catch (ParseException e) {
			throw new IllegalArgumentException("The value '" + value + "' is not a number.");
		}
	}

	private static int intText(Element e, String tag) {
		return text(e, tag).isEmpty() ? 0 : Integer.parseInt(text(e, tag));
	}

	private static String text(Element e, String tag) {
		NodeList n = e.getElementsByTagName(tag);
		return n.getLength() == 0 ? "" : n.item(0).getTextContent().trim();
	}
}
