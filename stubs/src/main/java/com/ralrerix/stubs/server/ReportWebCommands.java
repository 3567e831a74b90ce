/*
 * Stand-in for the BI server's report instances as the web application drives them
 * (Commands.Area): rr runs a report into a message that keeps the report's definition as this
 * instance's own copy; a report whose filter (view_filter) names an element prompt waits for its
 * answer (status 2): grt/grtex then answer the prompt (with the answers kept), ap takes the
 * answers, gpa gives them back (the prompts as questions with their answers, as a document's),
 * rfrs refreshes the instance with the answers sent (a reprompt, exef 0x1000, waits again).
 * Once answered, grt/grtex answer the result (the report's template as ReportCommands builds it,
 * its working set: the attributes and metrics its definition names, and a grid of the rows that
 * the seed data gives the template's attributes, only the elements the answers keep, in the sort
 * order of the template's axes, those of the result window its wds asks; kept to the element chosen of each page-by
 * attribute, which it offers; with the subtotals its metrics ask on the rows and on the columns, computed from the grid's values); rrex makes a new
 * message of the instance with the manipulations the client sends applied (sort, pivot, remove or add a unit or a metric, subtotals, the
 * page-by element; the others as ReportManipulationCommands applies them, a method it does not apply refused by name); drl drills (the
 * drill paths of a row title: to the working set's other attributes) into a new message whose
 * template shows the attribute drilled to, its rows kept to the element drilled from; gi lists the
 * messages as the inbox does; ge lists an attribute's elements; svas saves the instance as a new
 * report; ger exports the grid in the format ef asks (2 PDF, 1 the XML spreadsheet, 3 plain text
 * delimited as the extendable parameters' ept sep asked, 7 MHTML); ims finds the message in the
 * inbox gi lists; dum copies the message; lg draws the report's graph (DocumentGraphs.draw), geg answers the elements of its bar clicked (DocumentGraphs.element); dupri runs a document's data set (a report) into a report message of its own
 * (with the document's prompt answers),
 * merge_dupri gives the document's message that message's definition for the data set. The result
 * carries the report's property sets (report_instance_properties: its definition's Visualization
 * set, the defaults of a report without one) and its graph (the definition's vws/gpp, given the
 * grid's rows and columns). The element prompt's answers and the elements
 * of an attribute come from the attribute's elements in the store (es/e), the values from the
 * metrics' vs/v (e: the cell's element ids, in any order, joined by ";"; without one for them, the sum of
 * the finest v holding them: a unit removed is summed over).
 */
package com.ralrerix.stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class ReportWebCommands implements Commands.Area {

	/** The status the client reads as "the report waits for its prompts' answers". */
	static final int STATUS_PROMPT = 2;

	/** The execution flag of a report's refresh that asks the prompts again. */
	private static final int REPROMPT = 0x1000;

	private static final SecureRandom RANDOM = new SecureRandom();

	/** A report instance: the report, its definition as manipulated, its prompts' answers. */
	static final class Instance {
		final String report;
		String definition;
		/** Prompt id -> the element ids answered; a prompt of the filter without one waits. */
		final Map<String, List<String>> answers = new ConcurrentHashMap<String, List<String>>();
		/** Refreshed with the reprompt flag (rfrs): it waits for its prompts' answers again. */
		boolean reprompted;
		/** Attribute id -> the element drilled from: the rows and values are kept to it. */
		final Map<String, String> drilled = new ConcurrentHashMap<String, String>();
		/** Run without action (rr's exef holds 0x80000): its definition alone, no prompt waits. */
		boolean noAction;
		/** The plain text export's delimiter of the export settings the message was made with (their ept sep), else a comma. */
		String separator = ",";
		/** Attribute id (upper case) -> the elements its grid keeps on either axis and sums (a unit removed) besides the prompts' answers: a document's selectors on its merged data set. */
		final Map<String, Set<String>> kept = new ConcurrentHashMap<String, Set<String>>();

		Instance(String report, String definition) {
			this.report = report;
			this.definition = definition;
		}

		/** A copy for a new message: its definition, prompts' answers and elements drilled from. */
		Instance copy() {
			Instance copy = new Instance(report, definition);
			copy.answers.putAll(answers);
			copy.drilled.putAll(drilled);
			return copy;
		}
	}

	private static final Map<String, Instance> instances = new ConcurrentHashMap<String, Instance>();

	@Override
	public Commands.Reply run(Commands commands, Commands.Session s, Element c) throws Exception {
		String tag = c.getTagName();
		switch (tag) {
		case "rr": case "grt": case "grtex": case "rrex": case "ger": case "gpa": case "ap": case "gi": case "ge": case "svas": case "drl":
		case "dupri": case "merge_dupri": case "gre": case "rfrs":
			break;
		case "ims": case "dum": case "lg": case "geg":
			if (instances.containsKey(c.getAttribute("mid").toUpperCase(Locale.ROOT)))
				break;
			return null;
		default:
			return null;
		}
		if (s == null)
			return Commands.noSession();
		Store store = commands.store;
		if ("rr".equals(tag)) {
			Element rid = (Element) c.getElementsByTagName("rid").item(0);
			String id = rid == null ? "" : rid.getTextContent().trim();
			Store.Obj report = store.get(id);
			if (report == null || report.type != 3)
				return Commands.notFound(id);
			if (report.definition == null)
				return Commands.Reply.error(Commands.ERR_GENERAL, "The report '" + report.name + "' has no definition in the metadata.");
			Instance run = new Instance(report.id, report.definition);
			run.noAction = (Commands.intAttr(c, "exef") & 0x80000) != 0;
			run.separator = separator(c, run.separator);
			return message(run, store, 0);
		}
		if ("dupri".equals(tag) || "merge_dupri".equals(tag))
			return duplicate(store, c);
		if ("gi".equals(tag))
			return Commands.Reply.ok(inbox(store, c));
		if ("ge".equals(tag)) {
			Store.Obj attribute = store.get(c.getAttribute("atid"));
			if (attribute == null || attribute.type != 12)
				return Commands.notFound(c.getAttribute("atid"));
			return Commands.Reply.ok(elementsXml(attribute, ElementFilter.keep(c, elements(attribute)), c));
		}
		Instance in = instances.get(c.getAttribute("mid").toUpperCase(Locale.ROOT));
		if (in == null)
			return Commands.Reply.error(Commands.ERR_GENERAL, "No report message with the id '" + c.getAttribute("mid") + "'.");
		switch (tag) {
		case "ims":
			// the messages are kept in the inbox that gi lists
			Commands.Reply inbox = Commands.Reply.ok();
			inbox.first = 1;
			return inbox;
		case "lg":
		case "geg":
			// the report's graph (its view's gpp) drawn from the result's grid, or the elements of its bar clicked
			NodeList gpp = ObjectXml.parse(result(store, in)).getElementsByTagName("gpp");
			if (gpp.getLength() == 0)
				return Commands.Reply.error(Commands.ERR_GENERAL, "The report has no graph.");
			Element vw = (Element) gpp.item(0).getParentNode().getParentNode();
			String graph = DocumentGraphs.graph(c.getAttribute("mid"), "");
			return "lg".equals(tag) ? DocumentGraphs.draw(vw, c, graph) : Commands.Reply.ok(DocumentGraphs.element(store, vw, c, graph));
		case "dum":
		case "rrex":
			Instance next = in.copy();
			next.separator = separator(c, next.separator);
			// a manipulation refused is the error that names it; a validation (122) answers its tokens
			try {
				String tokens = "rrex".equals(tag) ? manipulate(store, next, c) : null;
				if (tokens != null)
					return Commands.Reply.ok(tokens);
			} catch (ReportManipulationCommands.Refused e) {
				return Commands.Reply.error(Commands.ERR_GENERAL, e.getMessage());
			}
			return message(next, store, null);
		case "drl":
			Instance drilled = drill(store, in, c);
			return drilled == null ? Commands.Reply.error(Commands.ERR_GENERAL, "The drill names no template unit, element and target attribute of the report.")
					: message(drilled, store, 0);
		case "gpa":
			if (in.answers.isEmpty())
				return Commands.Reply.error(SubscriptionCommands.NO_PROMPT_ANSWER, "The report message has no prompt answers.");
			return Commands.Reply.ok(questions(store, filterPrompts(in), in.answers));
		case "svas":
			return saveAs(store, in, c);
		case "gre":
			return reportElements(store, in, c);
		case "ap":
		case "rfrs":
			in.reprompted = answer(filterPrompts(in), in.answers, c, REPROMPT);
			Commands.Reply r = Commands.Reply.ok();
			r.code = status(store, in);
			return r;
		case "ger":
			return exported(export(store, in, Commands.intAttr(c, "ef"), separator(c, in.separator)), c);
		default:
			if (status(store, in) == STATUS_PROMPT) {
				Commands.Reply p = Commands.Reply.ok(prompts(store, in));
				p.code = STATUS_PROMPT;
				return p;
			}
			Commands.Reply g = Commands.Reply.ok(result(store, in, (Element) c.getElementsByTagName("wds").item(0)));
			g.code = ReportCommands.STATUS_READY;
			return g;
		}
	}

	/** ger's reply: the export, else the error that the stand-in doesn't export to the format ef. */
	static Commands.Reply exported(byte[] exported, Element c) {
		if (exported == null)
			return Commands.Reply.error(Commands.ERR_GENERAL, "The stand-in server exports a report to PDF (2), Excel (1), plain text (3) or MHTML (7), not to format " + c.getAttribute("ef") + ".");
		Commands.Reply e = Commands.Reply.ok();
		e.code = ReportCommands.STATUS_READY;
		e.binaries.add(exported);
		return e;
	}

	/** The type of saved thresholds. */
	private static final int TYPE_THRESHOLDS = 72;

	/**
	 * Saved thresholds keep the default action (thact 0: formatting alone) of each threshold whose
	 * properties name none, and each threshold's condition as sent (its mi: the objects it names and
	 * its exp) in an exp_st, where the client reads a threshold's expression with its own objects. A save
	 * of their header alone (Commands.save: its in, as or ACL) keeps them as they are.
	 */
	@Override
	public void saved(Commands commands, Commands.Session s, Store.Obj o, Element mi) throws Exception {
		if (o.type != TYPE_THRESHOLDS || mi == null || !ObjectXml.serialize(mi).equals(o.definition))
			return;
		NodeList props = mi.getElementsByTagName("threshold_properties");
		for (int i = 0; i < props.getLength(); i++)
			if (Commands.firstChild((Element) props.item(i), "thact") == null)
				props.item(i).appendChild(mi.getOwnerDocument().createElement("thact")).setTextContent("0");
		NodeList thresholds = mi.getElementsByTagName("threshold");
		for (int i = 0; i < thresholds.getLength(); i++) {
			Element condition = Commands.firstChild((Element) thresholds.item(i), "mi");
			if (condition != null)
				thresholds.item(i).insertBefore(mi.getOwnerDocument().createElement("exp_st"), condition).appendChild(condition);
		}
		o.definition = ObjectXml.serialize(mi);
		commands.store.put(o);
	}

	/** A new message holding a copy of the instance of the report message mid (as dum makes), its id; null when mid names none. */
	static String copy(Store store, String mid) throws Exception {
		Instance in = instances.get(mid.toUpperCase(Locale.ROOT));
		return in == null ? null : Frame.idString(message(in.copy(), store, null).messageId, 0);
	}

	/** A new message of the instance: its id in the header, its status as the result code (rr: after a 0). */
	private static Commands.Reply message(Instance in, Store store, Integer first) throws Exception {
		byte[] raw = new byte[16];
		RANDOM.nextBytes(raw);
		instances.put(Frame.idString(raw, 0), in);
		Commands.Reply r = Commands.Reply.ok();
		r.code = status(store, in);
		r.first = first;
		r.messageId = raw;
		return r;
	}

	/** The delimiter of the plain text export the command's extendable parameters (ept) ask: their sep, else a comma; without ept, the message's. */
	static String separator(Element c, String message) {
		NodeList ept = c.getElementsByTagName("ept");
		if (ept.getLength() == 0)
			return message;
		return ((Element) ept.item(0)).hasAttribute("sep") ? ((Element) ept.item(0)).getAttribute("sep") : ",";
	}

	/**
	 * dupri: the data set rw_data_set_id (a report) of the document's message mid run into a new
	 * report message, from the definition the document's message holds for it; merge_dupri: the
	 * definition of the report message sim (mid) given to the document's message for that data set.
	 */
	private Commands.Reply duplicate(Store store, Element c) throws Exception {
		DocumentCommands.Instance document = DocumentCommands.instance(c.getAttribute("mid"));
		if (document == null)
			return Commands.Reply.error(Commands.ERR_GENERAL, "No document message with the id '" + c.getAttribute("mid") + "'.");
		Store.Obj report = store.get(text(c, "rw_data_set_id"));
		if (report == null || report.type != 3)
			return Commands.notFound(text(c, "rw_data_set_id"));
		NodeList ois = ObjectXml.parse(DocumentCommands.definition(store, document)).getElementsByTagName("oi");
		boolean named = false;
		for (int i = 0; i < ois.getLength(); i++)
			named |= ((Element) ois.item(i)).getAttribute("did").equalsIgnoreCase(report.id);
		if (!named)
			return Commands.Reply.error(Commands.ERR_GENERAL, "The document names no data set '" + report.id + "'.");
		if ("dupri".equals(c.getTagName())) {
			// with the document's prompt answers
			Instance copy = new Instance(report.id, document.dataSets.getOrDefault(report.id, report.definition));
			copy.answers.putAll(document.answers);
			return message(copy, store, null);
		}
		Element sim = (Element) c.getElementsByTagName("sim").item(0);
		Instance edited = sim == null ? null : instances.get(sim.getAttribute("mid").toUpperCase(Locale.ROOT));
		if (edited == null || !edited.report.equalsIgnoreCase(report.id))
			return Commands.Reply.error(Commands.ERR_GENERAL, "No report message of the data set '" + report.id + "' to merge.");
		document.dataSets.put(report.id, edited.definition);
		return Commands.Reply.ok();
	}

	/**
	 * svas: the instance's definition saved as a report named rptn (description rptd) in the
	 * folder fdid; one of that name there is replaced with the flag 32 (overwrite), else refused.
	 * The reply is the new report's id.
	 */
	private static Commands.Reply saveAs(Store store, Instance in, Element c) throws Exception {
		Store.Obj folder = store.get(c.getAttribute("fdid"));
		if (folder == null)
			return Commands.notFound(c.getAttribute("fdid"));
		String name = c.getAttribute("rptn");
		Store.Obj o = store.childNamed(folder.id, name, 3);
		if (o != null && (Commands.intAttr(c, "fg") & 32) == 0)
			return Commands.Reply.error(Commands.ERR_GENERAL, "An object named '" + name + "' already exists in the folder '" + folder.name + "'.");
		if (o == null) {
			o = new Store.Obj();
			o.id = Store.newId();
			o.type = 3;
			o.subtype = 768;
			o.parent = folder.id;
			o.project = folder.project;
		}
		o.name = name;
		o.description = c.getAttribute("rptd");
		Element mi = ObjectXml.parse(in.definition).getDocumentElement();
		NodeList ois = mi.getElementsByTagName("oi");
		for (int i = 0; i < ois.getLength(); i++) {
			Element oi = (Element) ois.item(i);
			if (oi.getAttribute("did").equalsIgnoreCase(in.report)) {
				oi.setAttribute("did", o.id);
				oi.setAttribute("n", name);
			}
		}
		o.definition = ObjectXml.serialize(mi);
		store.put(o);
		return Commands.Reply.ok(o.id);
	}

	/** gi: the messages (those the filter's fe name by mid, else all), each an im with its report. */
	private String inbox(Store store, Element c) throws Exception {
		Set<String> mids = new LinkedHashSet<String>();
		NodeList fes = c.getElementsByTagName("fe");
		for (int i = 0; i < fes.getLength(); i++)
			mids.add(((Element) fes.item(i)).getAttribute("mid").toUpperCase(Locale.ROOT));
		if (mids.isEmpty())
			mids.addAll(instances.keySet());
		StringBuilder sb = new StringBuilder("<ims>");
		for (String mid : mids) {
			Instance in = instances.get(mid);
			Store.Obj report = in == null ? null : store.get(in.report);
			if (report == null)
				continue;
			sb.append("<im mid=\"").append(mid).append("\" disp_n=\"").append(ObjectXml.esc(report.name)).append("\" msgt=\"")
					.append(ObjectXml.esc(report.name)).append("\" mty=\"3\" rtp=\"1\" oid=\"").append(report.id).append("\" rst=\"")
					.append(status(store, in)).append("\"/>");
		}
		return sb.append("</ims>").toString();
	}

	/** 2 while a prompt of the report's filter has no answer (or the instance was reprompted), else 1 (the result is ready). */
	private static int status(Store store, Instance in) throws Exception {
		for (String prompt : filterPrompts(in))
			if ((in.reprompted || !in.answers.containsKey(prompt)) && !in.noAction)
				return STATUS_PROMPT;
		return ReportCommands.STATUS_READY;
	}

	/** The ids of the prompts that the instance's filter (view_filter/pr) names. */
	private static List<String> filterPrompts(Instance in) throws Exception {
		return filterPrompts(in.definition);
	}

	/** The ids of the prompts that the filter (view_filter/pr) of a report's definition names. */
	static List<String> filterPrompts(String definition) throws Exception {
		Element mi = ObjectXml.parse(definition).getDocumentElement();
		List<String> r = new ArrayList<String>();
		NodeList filters = mi.getElementsByTagName("view_filter");
		for (int i = 0; i < filters.getLength(); i++) {
			NodeList prs = ((Element) filters.item(i)).getElementsByTagName("pr");
			for (int j = 0; j < prs.getLength(); j++)
				r.add(ReportCommands.didOf(mi, ((Element) prs.item(j)).getAttribute("rfd")));
		}
		return r;
	}

	/** The result: the template of the instance's definition as ReportCommands names it, and its grid. */
	private static String result(Store store, Instance in) throws Exception {
		return result(store, in, null);
	}

	/** The result, its grid's rows and columns those of the window wds asks (null: all). */
	private static String result(Store store, Instance in, Element wds) throws Exception {
		Store.Obj copy = new Store.Obj();
		copy.id = in.report;
		copy.definition = in.definition;
		Document doc = ObjectXml.parse(ReportCommands.result(store, copy));
		Element mi = doc.getDocumentElement();
		Element rit = Commands.firstChild(mi, "rit");
		Element vw = Commands.firstChild(rit, "vw");
		if (vw != null)
			rit.removeChild(vw);
		Grid grid = grid(store, in);
		Element view = (Element) rit.appendChild(doc.importNode(ObjectXml.parse(gridXml(grid, wds)).getDocumentElement(), true));
		// the graph of the definition (vws/gpp) in the view, over the grid's rows and columns
		Element vws = Commands.firstChild(rit, "vws");
		if (vws != null) {
			view.appendChild(vws);
			for (Element gpp = Commands.firstChild(vws, "gpp"); gpp != null; gpp = Commands.next(gpp)) {
				gpp.setAttribute("tr", String.valueOf(grid.rows.size()));
				gpp.setAttribute("tc", String.valueOf(grid.cols.size()));
			}
		}
		rit.appendChild(doc.importNode(ObjectXml.parse(properties(rit)).getDocumentElement(), true));
		// the working set, where the definition has none: the attributes and metrics it names, which the template may show
		ReportWorkingSet.add(store, doc, mi, rit);
		ReportManipulationCommands.showFilters(doc, rit);
		NodeList ois = Commands.firstChild(mi, "in").getElementsByTagName("oi");

		// the report definition (rd): the report's own oi
		for (int i = 0; i < ois.getLength(); i++)
			if (((Element) ois.item(i)).getAttribute("did").equalsIgnoreCase(in.report))
				((Element) rit.appendChild(doc.createElement("rd"))).setAttribute("rfd", ((Element) ois.item(i)).getAttribute("id"));
		return ObjectXml.serialize(mi);
	}

	/** The properties of a report without a Visualization set of its own: no visualization chosen, the grid shown. */
	private static final String VISUALIZATION_DEFAULTS = "<prs n=\"Visualization\"><pr n=\"VisualizationsEnabled\" v=\"0\"/><pr n=\"ViewMode\" v=\"1\"/>"
			+ "<pr n=\"SelectedVisualization\" v=\"\"/><pr n=\"IPhoneVisualization\" v=\"\"/><pr n=\"IPadVisualization\" v=\"\"/>"
			+ "<pr n=\"AndroidVisualization\" v=\"\"/><pr n=\"VisualizationList\" v=\"\"/></prs>";

	/**
	 * The report's property sets (report_instance_properties, of the report object 1): those its
	 * template holds (prs in rit, moved from there), with the Visualization set's defaults where it holds none.
	 */
	private static String properties(Element rit) throws Exception {
		StringBuilder sb = new StringBuilder("<report_instance_properties><report_instance_property_group><report_object>1</report_object><properties_xml>");
		boolean visualization = false;
		for (Element prs = Commands.firstChild(rit, "prs"), next; prs != null; prs = next) {
			next = Commands.next(prs);
			if ("prs".equals(prs.getTagName())) {
				visualization |= "Visualization".equals(prs.getAttribute("n"));
				sb.append(ObjectXml.serialize(prs));
				rit.removeChild(prs);
			}
		}
		if (!visualization)
			sb.append(VISUALIZATION_DEFAULTS);
		return sb.append("</properties_xml></report_instance_property_group></report_instance_properties>").toString();
	}

	/** A header of the grid: the element (or metric) of each unit of an axis, in order. */
	static class Cell {
		final String id;
		final String name;
		final Store.Obj metric;

		Cell(String id, String name, Store.Obj metric) {
			this.id = id;
			this.name = name;
			this.metric = metric;
		}
	}

	/** The grid: the unit names and the headers of each axis (rows 1, columns 2), and the values. */
	static final class Grid {
		final List<String> rowUnits = new ArrayList<String>(), colUnits = new ArrayList<String>(), colUnitIds = new ArrayList<String>();
		/** The attribute of each row unit (null for the metrics), its drill paths, and the working set's attributes. */
		final List<String> rowUnitIds = new ArrayList<String>(), rowDrillPaths = new ArrayList<String>(), attributes = new ArrayList<String>();
		List<List<Cell>> rows, cols;
		String[][] values;
		/** The page-by axis: each unit's attribute (and its oi's id), the elements it offers and the one its rows and values are kept to (its current element, else the first). */
		final List<Store.Obj> pageUnits = new ArrayList<Store.Obj>();
		final List<String> pageRefs = new ArrayList<String>();
		final List<List<Cell>> pages = new ArrayList<List<Cell>>();
		final List<String> pageChosen = new ArrayList<String>();
		/** The subtotals shown on the rows and on the columns: type -> the metrics (ids, upper case) that have it. */
		final Map<String, Set<String>> subtotals = new java.util.LinkedHashMap<String, Set<String>>(), colSubtotals = new java.util.LinkedHashMap<String, Set<String>>();
	}

	/** The subtotal types computed (subtotal_type: sum, count, average, minimum, maximum) and their names. */
	private static final Map<String, String> SUBTOTALS = Map.of("-10", "Total", "-11", "Count", "-12", "Average", "-13", "Minimum", "-14", "Maximum");

	/** A line of the grid shown: a row (its index in rows), or after it a subtotal (type) of the rows above that share the elements of the first level row units. */
	static final class Line {
		final int row, level;
		final String type;
		final String[] values;

		Line(int row, int level, String type, String[] values) {
			this.row = row;
			this.level = level;
			this.type = type;
			this.values = values;
		}
	}

	/**
	 * The grid's lines: each row, and after the last row of a run of rows that share the elements of
	 * the first units (level: how many, 0 all the rows) each subtotal of that run, the deepest level
	 * first; none with the metrics on the rows. The values those of the columns shown (columns(g)).
	 */
	static List<Line> lines(Grid g, List<Column> columns) {
		List<Line> lines = new ArrayList<Line>();
		int[] start = new int[g.rowUnits.size()];
		for (int r = 0; r < g.rows.size(); r++) {
			String[] v = values(columns, g.values[r]);
			// with the metrics on the rows, a subtotal column shows in the rows of a metric that has it
			for (int i = 0; i < v.length; i++)
				for (Cell cell : g.rows.get(r))
					if (cell.metric != null && columns.get(i).type != null && !g.colSubtotals.get(columns.get(i).type).contains(cell.metric.id.toUpperCase(Locale.ROOT)))
						v[i] = "";
			lines.add(new Line(r, -1, null, v));
			for (int level = g.rowUnits.size() - 1; level >= 0 && !g.subtotals.isEmpty() && !g.rowUnitIds.contains(null); level--) {
				if (r + 1 < g.rows.size() && same(g.rows.get(r), g.rows.get(r + 1), level))
					break;
				for (String type : g.subtotals.keySet())
					lines.add(new Line(r, level, type, values(columns, subtotal(g, start[level], r, type))));
				start[level] = r + 1;
			}
		}
		return lines;
	}

	/** Whether two headers hold the same elements in their first units (level: how many). */
	private static boolean same(List<Cell> a, List<Cell> b, int level) {
		return a.subList(0, level).stream().map(c -> c.id).toList().equals(b.subList(0, level).stream().map(c -> c.id).toList());
	}

	/** The subtotal of the type of each column's values in the rows from..to, for the columns of a metric that has it. */
	private static String[] subtotal(Grid g, int from, int to, String type) {
		String[] r = new String[g.cols.size()];
		for (int c = 0; c < r.length; c++) {
			List<String> vs = new ArrayList<String>();
			for (Cell cell : g.cols.get(c))
				for (int row = from; cell.metric != null && g.subtotals.get(type).contains(cell.metric.id.toUpperCase(Locale.ROOT)) && row <= to; row++)
					vs.add(g.values[row][c]);
			r[c] = subtotal(vs, type);
		}
		return r;
	}

	/** The subtotal of the type of the values (those that are numbers), none of none. */
	private static String subtotal(List<String> values, String type) {
		List<java.math.BigDecimal> vs = values.stream().filter(v -> !Double.isInfinite(number(v))).map(java.math.BigDecimal::new).toList();
		java.math.BigDecimal sum = vs.stream().reduce(java.math.BigDecimal.ZERO, java.math.BigDecimal::add);
		return vs.isEmpty() ? "" : (switch (type) {
		case "-11" -> java.math.BigDecimal.valueOf(vs.size());
		case "-12" -> sum.divide(java.math.BigDecimal.valueOf(vs.size()), java.math.MathContext.DECIMAL64).stripTrailingZeros();
		case "-13" -> Collections.min(vs);
		case "-14" -> Collections.max(vs);
		default -> sum;
		}).toPlainString();
	}

	/** A column of the grid shown: a column (of: its index in cols), or a subtotal (type) of the columns (of) of one metric (with the metrics on the rows, of the run); its title. */
	static final class Column {
		final String type, title;
		final List<Integer> of;

		Column(String type, String title, List<Integer> of) {
			this.type = type;
			this.title = title;
			this.of = of;
		}
	}

	/**
	 * The grid's columns shown: each column, and after the last column of a run of columns that share
	 * the elements of the first units (level: how many, 0 all the columns; an attribute's unit at that
	 * level) each subtotal of that run, of each metric in it that has it (with the metrics on the rows, of the run), the deepest level first.
	 */
	static List<Column> columns(Grid g) {
		List<Column> columns = new ArrayList<Column>();
		int[] start = new int[g.colUnits.size()];
		for (int c = 0; c < g.cols.size(); c++) {
			List<Cell> h = g.cols.get(c);
			columns.add(new Column(null, title(h), List.of(c)));
			for (int level = g.colUnits.size() - 1; level >= 0 && !g.colSubtotals.isEmpty(); level--) {
				if (c + 1 < g.cols.size() && same(h, g.cols.get(c + 1), level))
					break;
				Map<String, List<Integer>> metrics = new java.util.LinkedHashMap<String, List<Integer>>();
				for (int i = start[level]; i <= c && h.get(level).metric == null; i++)
					for (Cell cell : g.cols.get(i))
						if (cell.metric != null)
							metrics.computeIfAbsent(cell.metric.id.toUpperCase(Locale.ROOT), m -> new ArrayList<Integer>()).add(i);
				// the metrics on the rows: one subtotal of the run's columns, for the metrics of the rows (lines)
				if (g.rowUnitIds.contains(null))
					metrics.put("", java.util.stream.IntStream.rangeClosed(start[level], c).boxed().toList());
				for (String type : g.colSubtotals.keySet())
					for (Map.Entry<String, List<Integer>> m : metrics.entrySet())
						if (m.getKey().isEmpty() || g.colSubtotals.get(type).contains(m.getKey())) {
							// its title: the elements above its level, its name, the metric's below
							List<Cell> t = new ArrayList<Cell>(h.subList(0, level));
							t.add(new Cell(type, SUBTOTALS.get(type), null));
							g.cols.get(m.getValue().get(0)).subList(level + 1, h.size()).stream().filter(x -> x.metric != null).forEach(t::add);
							columns.add(new Column(type, title(t), m.getValue()));
						}
				start[level] = c + 1;
			}
		}
		return columns;
	}

	/** A line's values (those of the grid's columns) in the columns shown. */
	private static String[] values(List<Column> columns, String[] values) {
		String[] r = new String[columns.size()];
		for (int i = 0; i < r.length; i++)
			r[i] = columns.get(i).type == null ? values[columns.get(i).of.get(0)] : subtotal(columns.get(i).of.stream().map(c -> values[c]).toList(), columns.get(i).type);
		return r;
	}

	static Grid grid(Store store, Instance in) throws Exception {
		Element mi = ObjectXml.parse(in.definition).getDocumentElement();
		Map<String, Set<String>> kept = new java.util.HashMap<String, Set<String>>(in.kept);
		for (String prompt : filterPrompts(in))
			kept.merge(promptAttribute(store, prompt).toUpperCase(Locale.ROOT), new HashSet<String>(in.answers.getOrDefault(prompt, Collections.<String>emptyList())), ReportWebCommands::both);
		List<ReportManipulationCommands.Qualification> qualifications = ReportManipulationCommands.filters(store, mi, kept);
		Grid g = new Grid();
		// the page-by axis' attributes: the elements each offers, the rows and values kept to the one chosen
		Map<String, String> fixed = new java.util.HashMap<String, String>(in.drilled);
		NodeList axes = mi.getElementsByTagName("ax");
		for (int i = 0; i < axes.getLength(); i++)
			for (Element tu = "3".equals(((Element) axes.item(i)).getAttribute("ix")) ? Commands.firstChild((Element) axes.item(i), "tu") : null; tu != null; tu = Commands.next(tu)) {
				Element at = (Element) tu.getElementsByTagName("at").item(0);
				if (at == null)
					continue;
				Store.Obj a = store.get(ReportCommands.didOf(mi, at.getAttribute("rfd")));
				List<Cell> offered = shown(a, kept, in.drilled);
				String chosen = text(tu, "element_id").substring(text(tu, "element_id").indexOf(':') + 1), current = offered.isEmpty() ? null : offered.get(0).id;
				for (Cell e : offered)
					current = e.id.equals(chosen) ? chosen : current;
				g.pageUnits.add(a);
				g.pageRefs.add(at.getAttribute("rfd"));
				g.pages.add(offered);
				g.pageChosen.add(current);
				if (current != null)
					fixed.put(a.id, current);
			}
		// the subtotals of the template's metrics on the rows and on the columns (a style other than 1), where the template shows them
		Element template = (Element) mi.getElementsByTagName("view_template").item(0);
		NodeList subtotals = template != null && "0".equals(text(template, "is_subtotals_hidden")) ? mi.getElementsByTagName("subtotal") : null;
		for (int i = 0; subtotals != null && i < subtotals.getLength(); i++) {
			Element st = (Element) subtotals.item(i), mt = Commands.firstChild((Element) st.getParentNode().getParentNode(), "mt");
			for (Element a = Commands.firstChild(Commands.firstChild(st, "axes"), "axis"); mt != null && a != null; a = Commands.next(a))
				if (text(a, "index").matches("[12]") && !"1".equals(text(a, "subtotal_style")) && SUBTOTALS.containsKey(text(st, "subtotal_type")))
					("1".equals(text(a, "index")) ? g.subtotals : g.colSubtotals).computeIfAbsent(text(st, "subtotal_type"), t -> new HashSet<String>())
							.add(ReportCommands.didOf(mi, mt.getAttribute("rfd")).toUpperCase(Locale.ROOT));
		}
		g.rows = axis(store, mi, "1", g.rowUnits, g.rowUnitIds, kept, fixed);
		g.cols = axis(store, mi, "2", g.colUnits, g.colUnitIds, kept, fixed);
		// no unit on the columns and no metrics on the rows: no column of values
		if (g.colUnits.isEmpty() && !g.rowUnitIds.contains(null))
			g.cols.clear();
		NodeList ois = Commands.firstChild(mi, "in").getElementsByTagName("oi");
		for (int i = 0; i < ois.getLength(); i++)
			if ("12".equals(((Element) ois.item(i)).getAttribute("tp")))
				g.attributes.add(((Element) ois.item(i)).getAttribute("did"));
		for (String unit : g.rowUnitIds)
			g.rowDrillPaths.add(drillPaths(store, g, unit));
		// the elements the prompts' answers and selectors drop: no value of theirs is summed, their attribute shown or not
		Set<String> dropped = new HashSet<String>();
		for (Map.Entry<String, Set<String>> k : kept.entrySet())
			for (String[] e : elements(store.get(k.getKey())))
				if (!k.getValue().contains(e[0]))
					dropped.add(e[0]);
		g.values = new String[g.rows.size()][g.cols.size()];
		for (int r = 0; r < g.rows.size(); r++)
			for (int c = 0; c < g.cols.size(); c++) {
				List<Cell> cell = new ArrayList<Cell>(g.rows.get(r));
				cell.addAll(g.cols.get(c));
				g.values[r][c] = value(cell, fixed.values(), dropped);
			}
		ReportManipulationCommands.derive(store, mi, g, fixed.values(), dropped);
		ReportManipulationCommands.qualify(store, g, qualifications, fixed.values(), dropped);
		sort(mi, g);
		return g;
	}

	/** The elements two filters of an attribute both keep. */
	static Set<String> both(Set<String> a, Set<String> b) {
		Set<String> r = new HashSet<String>(a);
		r.retainAll(b);
		return r;
	}

	/** The attribute's elements that a unit of it shows: those kept (the prompts' answers, selectors) and the one drilled from. */
	private static List<Cell> shown(Store.Obj a, Map<String, Set<String>> kept, Map<String, String> drilled) throws Exception {
		List<Cell> cells = new ArrayList<Cell>();
		for (String[] e : elements(a))
			if ((!kept.containsKey(a.id.toUpperCase(Locale.ROOT)) || kept.get(a.id.toUpperCase(Locale.ROOT)).contains(e[0]))
					&& (!drilled.containsKey(a.id) || drilled.get(a.id).equals(e[0])))
				cells.add(new Cell(e[0], e[1], null));
		return cells;
	}

	/** The headers of an axis: the combinations of its attributes' elements (those kept, by attribute), and its metrics where they stand. */
	private static List<List<Cell>> axis(Store store, Element mi, String ix, List<String> units, List<String> unitIds,
			Map<String, Set<String>> kept, Map<String, String> drilled) throws Exception {
		List<List<Cell>> headers = new ArrayList<List<Cell>>();
		headers.add(new ArrayList<Cell>());
		Element ax = null;
		NodeList axes = mi.getElementsByTagName("ax");
		for (int i = 0; i < axes.getLength(); i++)
			if (ix.equals(((Element) axes.item(i)).getAttribute("ix")))
				ax = (Element) axes.item(i);
		for (Element tu = ax == null ? null : Commands.firstChild(ax, "tu"); tu != null; tu = Commands.next(tu)) {
			List<Cell> cells = new ArrayList<Cell>();
			Element at = (Element) tu.getElementsByTagName("at").item(0);
			if (tu.getElementsByTagName("mts").getLength() > 0) {
				NodeList mts = tu.getElementsByTagName("mt");
				for (int i = 0; i < mts.getLength(); i++) {
					Store.Obj m = store.get(ReportCommands.didOf(mi, ((Element) mts.item(i)).getAttribute("rfd")));
					m = m != null ? m : ReportManipulationCommands.derivedMetric(mi, ((Element) mts.item(i)).getAttribute("rfd"));
					cells.add(new Cell(m.id, alias(mts.item(i).getParentNode(), m.name), m));
				}
				units.add(alias(tu.getElementsByTagName("mts").item(0), "Metrics"));
				unitIds.add(null);
			} else if (at != null) {
				Store.Obj a = store.get(ReportCommands.didOf(mi, at.getAttribute("rfd")));
				cells.addAll(ReportManipulationCommands.grouped((Element) at.getParentNode(), shown(a, kept, drilled)));
				units.add(alias(at.getParentNode(), a.name));
				unitIds.add(a.id);
			} else
				continue;
			List<List<Cell>> next = new ArrayList<List<Cell>>();
			for (List<Cell> h : headers)
				for (Cell cell : cells) {
					List<Cell> n = new ArrayList<Cell>(h);
					n.add(cell);
					next.add(n);
				}
			headers = next;
		}
		return headers;
	}

	/** The name a unit shows: its alias (a manipulation 28's), else its own. */
	private static String alias(org.w3c.dom.Node unit, String name) {
		Element alias = Commands.firstChild((Element) unit, "alias");
		return alias == null || alias.getTextContent().isEmpty() ? name : alias.getTextContent();
	}

	/**
	 * gre: the elements of the attribute oid that the instance's definition names (those its filter
	 * keeps, the one drilled from where the instance is drilled), from bb on, bc of them.
	 */
	private static Commands.Reply reportElements(Store store, Instance in, Element c) throws Exception {
		Store.Obj attribute = store.get(c.getAttribute("oid"));
		if (attribute == null || attribute.type != 12 || !in.definition.contains("did=\"" + attribute.id + "\""))
			return Commands.Reply.error(Commands.ERR_GENERAL, "The report message has no attribute " + c.getAttribute("oid") + ".");
		List<String[]> kept = new ArrayList<String[]>();
		for (String[] e : ElementFilter.keep(c, elements(attribute)))
			if (!in.drilled.containsKey(attribute.id) || in.drilled.get(attribute.id).equals(e[0]))
				kept.add(e);
		return Commands.Reply.ok(elementsXml(attribute, kept, c));
	}

	/** The elements of an attribute in the store: id and name of each es/e. */
	static List<String[]> elements(Store.Obj attribute) throws Exception {
		List<String[]> r = new ArrayList<String[]>();
		Element list = attribute == null || attribute.definition == null ? null
				: (Element) ObjectXml.parse(attribute.definition).getElementsByTagName("es").item(0);
		NodeList es = list == null ? null : list.getElementsByTagName("e");
		for (int i = 0; es != null && i < es.getLength(); i++)
			r.add(new String[] { ((Element) es.item(i)).getAttribute("id"), ((Element) es.item(i)).getAttribute("n") });
		return r;
	}

	/**
	 * ge: the attribute's elements (all, those its filter keeps) from the command's bb (1-based) on,
	 * bc of them (none or -1: all), as es/e (ei: the attribute's id and the element's, joined by ":";
	 * disp_n its name) with cc the count.
	 */
	static String elementsXml(Store.Obj attribute, List<String[]> all, Element c) throws Exception {
		int begin = Commands.intAttr(c, "bb");
		int count = c.getAttribute("bc").isEmpty() ? -1 : Integer.parseInt(c.getAttribute("bc"));
		StringBuilder sb = new StringBuilder("<mi><in><oi id=\"1\" did=\"").append(attribute.id).append("\" tp=\"12\" stp=\"")
				.append(attribute.subtype).append("\" n=\"").append(ObjectXml.esc(attribute.name)).append("\"/></in><es cc=\"")
				.append(all.size()).append("\"><at rfd=\"1\"/>");
		int from = Math.max(begin, 1) - 1;
		for (int i = from; i < all.size() && (count < 0 || i < from + count); i++)
			sb.append("<e ei=\"").append(attribute.id).append(':').append(ObjectXml.esc(all.get(i)[0])).append("\" emt=\"1\" disp_n=\"")
					.append(ObjectXml.esc(all.get(i)[1])).append("\"/>");
		return sb.append("</es></mi>").toString();
	}

	/**
	 * The value of the cell's metric for the cell's elements and those drilled from (vs/v whose e holds the same ids), else
	 * the sum of the values of the finest v whose e holds them (a unit removed: its elements summed over); a v holding an
	 * element dropped is none.
	 */
	static String value(List<Cell> cell, java.util.Collection<String> drilled, Set<String> dropped) throws Exception {
		for (Cell c : cell)
			if (c instanceof ReportManipulationCommands.Group)
				return ReportManipulationCommands.combined(cell, (ReportManipulationCommands.Group) c, drilled, dropped);
		Store.Obj metric = null;
		Set<String> key = new HashSet<String>(drilled);
		for (Cell c : cell)
			if (c.metric != null)
				metric = c.metric;
			else
				key.add(c.id);
		if (metric == null || metric.definition == null)
			return "";
		NodeList vs = ObjectXml.parse(metric.definition).getElementsByTagName("v");
		java.math.BigDecimal sum = null;
		int finest = 0;
		for (int i = 0; i < vs.getLength(); i++) {
			Set<String> e = new HashSet<String>(Arrays.asList(((Element) vs.item(i)).getAttribute("e").split(";")));
			if (!Collections.disjoint(e, dropped))
				continue;
			if (e.equals(key))
				return vs.item(i).getTextContent().trim();
			if (e.containsAll(key) && e.size() >= finest) {
				sum = (e.size() > finest ? java.math.BigDecimal.ZERO : sum).add(new java.math.BigDecimal(vs.item(i).getTextContent().trim()));
				finest = e.size();
			}
		}
		return sum == null ? "" : sum.toPlainString();
	}

	/**
	 * The rows in the order of the row axis' sorts (sorts/sort of the axis, each naming by its at or mt
	 * an attribute, sorted by element name, or a metric, sorted by its value in the first column
	 * showing it; is_ascending 0 descending), the first sort first; with the subtotals of the outer units shown
	 * (lines), within the groups of their elements, the groups kept in their order or in their unit's sort.
	 */
	private static void sort(Element mi, Grid g) {
		Element ax = null;
		NodeList axes = mi.getElementsByTagName("ax");
		for (int i = 0; i < axes.getLength(); i++)
			if ("1".equals(((Element) axes.item(i)).getAttribute("ix")))
				ax = (Element) axes.item(i);
		NodeList sorts = ax == null ? null : ax.getElementsByTagName("sort");
		if (sorts == null || sorts.getLength() == 0)
			return;
		Integer[] order = new Integer[g.rows.size()];
		for (int i = 0; i < order.length; i++)
			order[i] = i;
		java.util.Comparator<Integer> cmp = null;
		Map<Integer, java.util.Comparator<Integer>> byUnit = new java.util.HashMap<Integer, java.util.Comparator<Integer>>();
		for (int i = 0; i < sorts.getLength(); i++) {
			Element sort = (Element) sorts.item(i), on = Commands.firstChild(sort, "at") != null ? Commands.firstChild(sort, "at") : Commands.firstChild(sort, "mt");
			String target = on == null ? "" : ReportCommands.didOf(mi, on.getAttribute("rfd"));
			boolean asc = !"0".equals(text(sort, "is_ascending"));
			java.util.Comparator<Integer> one = null;
			for (int c = 0; c < g.cols.size() && one == null; c++)
				for (Cell cell : g.cols.get(c))
					if (cell.id.equalsIgnoreCase(target)) {
						final int col = c;
						one = java.util.Comparator.comparingDouble(r -> number(g.values[r][col]));
						break;
					}
			for (int u = 0; u < g.rowUnits.size() && one == null && !g.rows.isEmpty(); u++) {
				final int unit = u;
				if (attributeOfUnit(mi, ax, u, target))
					one = java.util.Comparator.comparing(r -> g.rows.get(r).get(unit).name);
			}
			if (one == null)
				continue;
			one = asc ? one : one.reversed();
			cmp = cmp == null ? one : cmp.thenComparing(one);
			for (int u = 0; u < g.rowUnits.size(); u++)
				if (attributeOfUnit(mi, ax, u, target))
					byUnit.putIfAbsent(u, one);
		}
		if (cmp == null)
			return;
		for (int u = g.rowUnits.size() - 2; u >= 0 && !g.subtotals.isEmpty() && !g.rowUnitIds.contains(null); u--) {
			final int unit = u;
			cmp = byUnit.getOrDefault(u, (a, b) -> g.rows.get(a).get(unit).id.equals(g.rows.get(b).get(unit).id) ? 0 : Integer.compare(a, b)).thenComparing(cmp);
		}
		Arrays.sort(order, cmp);
		List<List<Cell>> rows = new ArrayList<List<Cell>>();
		String[][] values = new String[order.length][];
		for (int i = 0; i < order.length; i++) {
			rows.add(g.rows.get(order[i]));
			values[i] = g.values[order[i]];
		}
		g.rows = rows;
		g.values = values;
	}

	/** Whether the axis' template unit at this position (from 0) shows the attribute. */
	private static boolean attributeOfUnit(Element mi, Element ax, int unit, String attribute) {
		int u = 0;
		for (Element tu = Commands.firstChild(ax, "tu"); tu != null; tu = Commands.next(tu), u++) {
			Element at = (Element) tu.getElementsByTagName("at").item(0);
			if (u == unit)
				return at != null && ReportCommands.didOf(mi, at.getAttribute("rfd")).equalsIgnoreCase(attribute);
		}
		return false;
	}

	private static double number(String v) {
		try {
			return Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return Double.NEGATIVE_INFINITY;
		}
	}

	/**
	 * The drill paths of an attribute unit (a title's dp): one per other attribute of the working
	 * set, numbered (dpi) in its order from 0, each a drill to that attribute (da dtp 1, at).
	 */
	private static String drillPaths(Store store, Grid g, String attribute) {
		StringBuilder sb = new StringBuilder();
		int dpi = 0;
		for (String target : attribute == null ? Collections.<String>emptyList() : g.attributes) {
			Store.Obj t = store.get(target);
			if (t == null || target.equalsIgnoreCase(attribute))
				continue;
			sb.append("<dp n=\"").append(ObjectXml.esc(t.name)).append("\" dpi=\"").append(dpi++).append("\" imp=\"1\" dtp=\"1\"><da dtp=\"1\" n=\"")
					.append(ObjectXml.esc(t.name)).append("\"><at did=\"").append(t.id).append("\" tp=\"12\"/><da2 dus=\"1\"/></da></dp>");
		}
		return sb.toString();
	}

	/**
	 * The grid as the result's vw/gr: row titles, column titles, a row per row header with its values;
	 * the rows and columns those of the window wds asks (each keeps its ordinal in the whole grid).
	 */
	static String gridXml(Grid g, Element wds) {
		List<Column> columns = columns(g);
		int[] rows = window(wds, "wsr", "wmr", g.rows.size()), cols = window(wds, "wsc", "wmc", columns.size());
		StringBuilder sb = new StringBuilder("<vw><gr><ly><rt>");
		for (int i = 0; i < g.rowUnits.size(); i++)
			sb.append("<t spn=\"1\" dpt=\"0\" ui=\"").append(i + 1).append("\" hc=\"").append(g.rows.size()).append("\">")
					.append(ObjectXml.esc(g.rowUnits.get(i))).append(g.rowDrillPaths.get(i)).append("</t>");
		sb.append("</rt><cts>");
		for (int i = cols[0]; i < cols[1]; i++)
			sb.append("<t spn=\"1\" dpt=\"0\" ui=\"").append(i).append("\" hc=\"1\">").append(ObjectXml.esc(columns.get(i).title))
					.append("</t>");
		sb.append("</cts>");
		// the page-by axis: its titles, and the elements each unit offers (ei: its attribute's id and its own), the chosen one current (cet)
		StringBuilder pages = new StringBuilder();
		for (int i = 0; i < g.pageUnits.size(); i++) {
			sb.append(i == 0 ? "<pts>" : "").append("<t spn=\"1\" dpt=\"0\" ui=\"").append(i + 1).append("\" hc=\"").append(g.pages.get(i).size()).append("\" rfd=\"").append(g.pageRefs.get(i)).append("\">")
					.append(ObjectXml.esc(g.pageUnits.get(i).name)).append("</t>").append(i == g.pageUnits.size() - 1 ? "</pts>" : "");
			pages.append(i == 0 ? "<phs>" : "").append("<ph>");
			for (int e = 0; e < g.pages.get(i).size(); e++)
				pages.append("<h rs=\"1\" csp=\"1\" o=\"").append(e).append("\" ui=\"").append(i + 1).append("\" dpt=\"0\" ei=\"").append(g.pageUnits.get(i).id).append(':')
						.append(ObjectXml.esc(g.pages.get(i).get(e).id)).append(g.pages.get(i).get(e).id.equals(g.pageChosen.get(i)) ? "\" cet=\"1" : "").append("\"><fv sm=\"0\">")
						.append(ObjectXml.esc(g.pages.get(i).get(e).name)).append("</fv></h>");
			pages.append("</ph>").append(i == g.pageUnits.size() - 1 ? "</phs>" : "");
		}
		sb.append("</ly>").append(pages).append("<rh>");
		for (Line l : lines(g, columns)) {
			int r = l.row;
			if (r < rows[0] || r >= rows[1])
				continue;
			sb.append("<rw o=\"").append(r).append("\">");
			for (int u = 0; u < (l.type == null ? g.rows.get(r).size() : l.level); u++)
				sb.append("<h rs=\"1\" csp=\"1\" o=\"").append(r).append("\" ui=\"").append(u + 1).append("\" dpt=\"").append(u).append("\"><fv>").append(ObjectXml.esc(g.rows.get(r).get(u).name)).append("</fv></h>");
			// a subtotal: its name over the units below its level (tl, sttp its type), its values
			if (l.type != null)
				sb.append("<h rs=\"1\" csp=\"").append(g.rowUnits.size() - l.level).append("\" o=\"").append(r).append("\" ui=\"").append(l.level + 1).append("\" dpt=\"")
						.append(l.level).append("\" tl=\"1\" sttp=\"").append(l.type).append("\"><fv>").append(SUBTOTALS.get(l.type)).append("</fv></h>");
			for (int i = cols[0]; i < cols[1]; i++)
				sb.append(l.type == null && columns.get(i).type == null ? "<mv>" : "<sv>").append(ObjectXml.esc(l.values[i]))
						.append(l.type == null && columns.get(i).type == null ? "</mv>" : "</sv>");
			sb.append("</rw>");
		}
		return sb.append("</rh></gr></vw>").toString();
	}

	/** The rows (or columns) of a window wds: from its start (from 1) on, at most max of them (none or below 1: to the end). */
	private static int[] window(Element wds, String start, String max, int size) {
		int from = wds == null || Commands.intAttr(wds, start) < 1 ? 0 : Math.min(Commands.intAttr(wds, start) - 1, size);
		int most = wds == null || Commands.intAttr(wds, max) < 1 ? size : Math.min(size, Commands.intAttr(wds, max));
		return new int[] { from, Math.min(size, from + most) };
	}

	private static String title(List<Cell> header) {
		StringBuilder sb = new StringBuilder();
		for (Cell c : header)
			sb.append(sb.length() == 0 ? "" : " ").append(c.name);
		return sb.toString();
	}

	/** The export of the grid in the format ef: 2 a PDF, 1 the XML spreadsheet, 3 plain text, 7 MHTML (an HTML table); null for another. */
	private static byte[] export(Store store, Instance in, int format, String separator) throws Exception {
		Grid g = grid(store, in);
		List<List<String>> rows = new ArrayList<List<String>>();
		List<String> line = new ArrayList<String>(g.rowUnits);
		List<Column> columns = columns(g);
		for (Column c : columns)
			line.add(c.title);
		rows.add(line);
		for (Line l : lines(g, columns)) {
			line = new ArrayList<String>();
			for (int u = 0; u < g.rows.get(l.row).size(); u++)
				line.add(l.type == null || u < l.level ? g.rows.get(l.row).get(u).name : u == l.level ? SUBTOTALS.get(l.type) : "");
			line.addAll(Arrays.asList(l.values));
			rows.add(line);
		}
		return export(rows, store.get(in.report).name, format, separator);
	}

	/** The rows (the first: the titles) of the report named name exported in the format ef, as above. */
	static byte[] export(List<List<String>> rows, String name, int format, String separator) throws Exception {
		StringBuilder sb = new StringBuilder();
		switch (format) {
		case 2:
			List<String> lines = new ArrayList<String>();
			for (List<String> row : rows)
				lines.add(String.join("    ", row));
			return DocumentCommands.pdf(lines);
		case 1:
			DocumentCommands.worksheet(sb.append(DocumentCommands.WORKBOOK), name, rows);
			return sb.append("</Workbook>").toString().getBytes(StandardCharsets.UTF_8);
		case 3:
			for (List<String> row : rows)
				sb.append(csv(row, separator));
			return sb.toString().getBytes(StandardCharsets.UTF_8);
		case 7:
			sb.append("<table>");
			for (int r = 0; r < rows.size(); r++) {
				sb.append("<tr>");
				for (String v : rows.get(r))
					sb.append(r == 0 ? "<th>" : "<td>").append(ObjectXml.esc(v)).append(r == 0 ? "</th>" : "</td>");
				sb.append("</tr>");
			}
			return DocumentCommands.webArchive("report", "report.htm", sb.append("</table>").toString());
		default:
			return null;
		}
	}

	private static String csv(List<String> fields, String d) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fields.size(); i++) {
			String f = fields.get(i);
			if (i > 0)
				sb.append(d);
			sb.append(f.contains(d) || f.contains("\"") ? "\"" + f.replace("\"", "\"\"") + "\"" : f);
		}
		return sb.append("\r\n").toString();
	}

	/**
	 * rrex: the manipulations sent (report_manipulations/report_manipulation) applied to the
	 * instance's template: 26 a sort of the rows (axis_name 1) on unit_id (an attribute or a metric; is_ascending) put first, 27 the axis'
	 * sorts removed, 7 a pivot, 3 a unit removed (a metric, unit_type 4, from the metrics; 4 from the report's objects too), 1 an attribute added (unit_id, axis_name,
	 * unit_position), 9 the page-by element chosen, 12 and 16 a subtotal set and the subtotals
	 * removed, 30 and 31 the subtotals shown and hidden, 2 a metric added to the metrics (unit_id, unit_position); any
	 * other by ReportManipulationCommands, which refuses one it does not apply. The answer: a validation's tokens (122), else null.
	 */
	static String manipulate(Store store, Instance in, Element c) throws Exception {
		String answer = null;
		Document doc = ObjectXml.parse(in.definition);
		Element mi = doc.getDocumentElement();
		NodeList ms = c.getElementsByTagName("report_manipulation");
		for (int i = 0; i < ms.getLength(); i++) {
			Element m = (Element) ms.item(i);
			int method = Integer.parseInt(text(m, "report_manipulation_method"));
			Element ax = text(m, "axis_name").isEmpty() ? null : axis(doc, mi, text(m, "axis_name"));
			switch (method) {
			case 26:
				// kept as the client reads an axis' sorts (index, sort_type, its fields, the attribute at or metric mt), put first:
				// the client sends an axis' sorts last to first; the sorts ahead of the axis' units, which the units' walks start from
				String target = "12".equals(text(m, "unit_type")) ? "at" : "4".equals(text(m, "unit_type")) ? "mt" : null;
				if (target == null || !"1".equals(text(m, "axis_name")))
					throw new ReportManipulationCommands.Refused("The stand-in sorts the rows (axis 1) by an attribute or a metric, not the axis "
							+ text(m, "axis_name") + " by the object type " + text(m, "unit_type") + ".");
				Element sorts = Commands.firstChild(ax, "sorts");
				if (sorts == null)
					sorts = (Element) ax.insertBefore(doc.createElement("sorts"), ax.getFirstChild());
				Element sort = (Element) sorts.insertBefore(doc.createElement("sort"), sorts.getFirstChild());
				sort.appendChild(doc.createElement("index"));
				for (String f : new String[] { "sort_type", "is_ascending", "subtotals_position", "respect_parent" })
					if (!text(m, f).isEmpty())
						sort.appendChild(doc.createElement(f)).setTextContent(text(m, f));
				((Element) sort.appendChild(doc.createElement(target))).setAttribute("rfd", ref(doc, mi, text(m, "unit_id"), text(m, "unit_type")));
				if (!text(m, "form_id").isEmpty())
					((Element) sort.appendChild(doc.createElement("fm"))).setAttribute("rfd", ref(doc, mi, text(m, "form_id"), "21"));
				int index = 1;
				for (Element s = Commands.firstChild(sorts, "sort"); s != null; s = Commands.next(s))
					Commands.firstChild(s, "index").setTextContent(String.valueOf(index++));
				break;
			case 27:
				if (Commands.firstChild(ax, "sorts") != null)
					ax.removeChild(Commands.firstChild(ax, "sorts"));
				break;
			case 7:
				Element tu = unit(mi, text(m, "unit_id"));
				if (tu == null)
					break;
				tu.getParentNode().removeChild(tu);
				Element before = unitAt(ax, text(m, "unit_position"));
				while (before != null && !"tu".equals(before.getTagName()))
					before = Commands.next(before);
				ax.insertBefore(tu, before);
				break;
			case 3:
			case 4:
				Element gone = unit(mi, text(m, "unit_id"));
				// a metric (unit_type 4) alone leaves the metrics unit, which goes with its last metric
				boolean metric = "4".equals(text(m, "unit_type"));
				Element shown = gone == null || !metric ? null : templateMetric(mi, gone, text(m, "unit_id"));
				if (shown != null)
					shown.getParentNode().removeChild(shown);
				if (gone != null && (!metric || shown != null && gone.getElementsByTagName("template_metric").getLength() == 0))
					gone.getParentNode().removeChild(gone);
				// 4: the object leaves the working set too (its oi, where nothing else refers to it)
				if (method == 4)
					ReportManipulationCommands.removeFromBase(mi, text(m, "unit_id"));
				break;
			case 9:
				// the page-by element chosen (element_id: its attribute's id and its own, joined by ":"), status 1 none
				String ei = text(m, "element_id");
				Element paged = ei.indexOf(':') < 0 ? null : unit(mi, ei.substring(0, ei.indexOf(':')));
				if (paged == null || paged.getElementsByTagName("at").getLength() == 0)
					break;
				if (Commands.firstChild(paged, "current_element") != null)
					paged.removeChild(Commands.firstChild(paged, "current_element"));
				if (!"1".equals(text(m, "element_status"))) {
					Element current = (Element) paged.appendChild(doc.createElement("current_element"));
					current.appendChild(doc.createElement("element_type")).setTextContent("1");
					current.appendChild(doc.createElement("element_id")).setTextContent(ei);
				}
				break;
			case 12:
			case 16:
				// 12 a subtotal (subtotal_type) on an axis (axis_name) in a style (1 none), 16 all subtotals removed: of the metric metric_id, else each
				NodeList tms = mi.getElementsByTagName("template_metric");
				for (int t = 0; t < tms.getLength(); t++) {
					Element tm = (Element) tms.item(t), mt = Commands.firstChild(tm, "mt");
					if (!text(m, "metric_id").isEmpty() && (mt == null || !ReportCommands.didOf(mi, mt.getAttribute("rfd")).equalsIgnoreCase(text(m, "metric_id"))))
						continue;
					if (method == 12)
						subtotal(doc, tm, text(m, "subtotal_type"), text(m, "axis_name"), text(m, "subtotal_style"));
					else if (Commands.firstChild(tm, "subtotals") != null)
						tm.removeChild(Commands.firstChild(tm, "subtotals"));
				}
				break;
			case 30:
			case 31:
				// subtotals shown (30) or hidden (31)
				Element template = (Element) mi.getElementsByTagName("view_template").item(0);
				Element hidden = Commands.firstChild(template, "is_subtotals_hidden");
				if (hidden == null)
					hidden = (Element) template.appendChild(doc.createElement("is_subtotals_hidden"));
				hidden.setTextContent(method == 30 ? "0" : "1");
				break;
			case 2:
				// a metric added to the metrics unit at unit_position (from 1); one shown already moves there
				Element metrics = unit(mi, text(m, "unit_id"));
				if (metrics == null)
					break;
				Element mts = (Element) metrics.getElementsByTagName("mts").item(0), shownNow = templateMetric(mi, metrics, text(m, "unit_id"));
				if (shownNow != null)
					mts.removeChild(shownNow);
				Element following = Commands.firstChild(mts, "template_metric");
				for (int p = 1; following != null && p < Integer.parseInt(text(m, "unit_position")); p++)
					following = Commands.next(following);
				if (shownNow != null) {
					mts.insertBefore(shownNow, following);
					break;
				}
				shownNow = (Element) mts.insertBefore(doc.createElement("template_metric"), following);
				((Element) shownNow.appendChild(doc.createElement("mt"))).setAttribute("rfd", ref(doc, mi, text(m, "unit_id"), "4"));
				// with the subtotals the other metrics show
				Element other = shownNow == mts.getFirstChild() ? Commands.next(shownNow) : Commands.firstChild(mts, "template_metric");
				Element totals = other == null ? null : Commands.firstChild(other, "subtotals");
				if (totals != null)
					shownNow.appendChild(totals.cloneNode(true));
				break;
			case 1:
				// an attribute's unit, or a metric's: the metrics unit holding it
				Element added = doc.createElement("tu");
				if ("4".equals(text(m, "unit_type")))
					((Element) added.appendChild(doc.createElement("mts")).appendChild(doc.createElement("template_metric")).appendChild(doc.createElement("mt")))
							.setAttribute("rfd", ref(doc, mi, text(m, "unit_id"), "4"));
				else
					((Element) added.appendChild(doc.createElement("template_attribute")).appendChild(doc.createElement("at")))
							.setAttribute("rfd", ref(doc, mi, text(m, "unit_id"), text(m, "unit_type")));
				ax.insertBefore(added, unitAt(ax, text(m, "unit_position")));
				break;
			default:
				answer = ReportManipulationCommands.apply(store, doc, mi, m, method);
			}
		}
		in.definition = ObjectXml.serialize(mi);
		return answer;
	}

	/** The template metric's subtotal of the type on the axis (index) set to the style, made where it has none (subtotals/subtotal, axes/axis). */
	private static void subtotal(Document doc, Element tm, String type, String axis, String style) {
		Element subtotals = Commands.firstChild(tm, "subtotals"), subtotal = null;
		if (subtotals == null)
			subtotals = (Element) tm.appendChild(doc.createElement("subtotals"));
		for (Element st = Commands.firstChild(subtotals, "subtotal"); st != null; st = Commands.next(st))
			if (type.equals(text(st, "subtotal_type")))
				subtotal = st;
		if (subtotal == null) {
			subtotal = (Element) subtotals.appendChild(doc.createElement("subtotal"));
			subtotal.appendChild(doc.createElement("subtotal_type")).setTextContent(type);
			subtotal.appendChild(doc.createElement("axes"));
		}
		Element axes = Commands.firstChild(subtotal, "axes");
		for (Element a = Commands.firstChild(axes, "axis"), n; a != null; a = n) {
			n = Commands.next(a);
			if (axis.equals(text(a, "index")))
				axes.removeChild(a);
		}
		Element a = (Element) axes.appendChild(doc.createElement("axis"));
		a.appendChild(doc.createElement("index")).setTextContent(axis);
		a.appendChild(doc.createElement("subtotal_style")).setTextContent(style);
	}

	/** The element at the position (from 1) among the axis' children from its first unit (tu) on, null past the last or with no position. */
	private static Element unitAt(Element ax, String position) {
		Element at = Commands.firstChild(ax, "tu");
		for (int p = 1; at != null && p < (position.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(position)); p++)
			at = Commands.next(at);
		return at;
	}

	/**
	 * drl: a new instance of the message drilled (drt) on the rows: from the template unit dru (fa
	 * its axis, fps its position from 1), the element of the header dre (o its row, dpt its unit
	 * from 0), to the attribute of the action da (at did). The target takes the unit's
	 * place (after it with ko, keeping the original; a target the template shows already stays
	 * where it is), and the rows and values are kept to the element drilled from.
	 */
	private static Instance drill(Store store, Instance in, Element c) throws Exception {
		Element dru = (Element) c.getElementsByTagName("dru").item(0), dre = (Element) c.getElementsByTagName("dre").item(0),
				da = (Element) c.getElementsByTagName("da").item(0);
		Element target = da == null ? null : (Element) da.getElementsByTagName("at").item(0);
		if (dru == null || dre == null || target == null || store.get(target.getAttribute("did")) == null)
			return null;
		Grid g = grid(store, in);
		int axis = Commands.intAttr(dru, "fa"), unit = Commands.intAttr(dru, "fps") - 1, o = Commands.intAttr(dre, "o");
		int at = dre.getAttribute("dpt").isEmpty() || Commands.intAttr(dre, "dpt") < 0 ? unit : Commands.intAttr(dre, "dpt");
		if (axis != 1 || Math.max(unit, at) >= g.rowUnitIds.size() || Math.min(unit, at) < 0 || g.rowUnitIds.get(unit) == null
				|| g.rowUnitIds.get(at) == null || o < 0 || o >= g.rows.size())
			return null;
		String from = g.rowUnitIds.get(unit);
		Instance next = in.copy();
		next.drilled.put(g.rowUnitIds.get(at), g.rows.get(o).get(at).id);
		Document doc = ObjectXml.parse(in.definition);
		Element mi = doc.getDocumentElement();
		Element tu = unit(mi, from);
		String to = store.get(target.getAttribute("did")).id;
		if (unit(mi, to) == null || Commands.firstChild(unit(mi, to), "template_attribute") == null) {
			Element added = doc.createElement("tu");
			((Element) added.appendChild(doc.createElement("template_attribute")).appendChild(doc.createElement("at")))
					.setAttribute("rfd", ref(doc, mi, to, "12"));
			tu.getParentNode().insertBefore(added, da.hasAttribute("ko") ? tu.getNextSibling() : tu);
		}
		if (!da.hasAttribute("ko"))
			tu.getParentNode().removeChild(tu);
		next.definition = ObjectXml.serialize(mi);
		return next;
	}

	/** The id of the object's oi in the definition's "in", added when the definition names it nowhere. */
	static String ref(Document doc, Element mi, String did, String type) {
		NodeList ois = mi.getElementsByTagName("oi");
		int max = 0;
		for (int i = 0; i < ois.getLength(); i++) {
			Element oi = (Element) ois.item(i);
			if (oi.getAttribute("did").equalsIgnoreCase(did))
				return oi.getAttribute("id");
			max = Math.max(max, Integer.parseInt(oi.getAttribute("id")));
		}
		Element oi = (Element) Commands.firstChild(mi, "in").appendChild(doc.createElement("oi"));
		oi.setAttribute("id", String.valueOf(max + 1));
		oi.setAttribute("did", did);
		oi.setAttribute("tp", type);
		return oi.getAttribute("id");
	}

	/** The template unit (tu) of the attribute with this id, or the metrics' unit for any other id. */
	private static Element unit(Element mi, String id) {
		NodeList tus = mi.getElementsByTagName("tu");
		Element metrics = null;
		for (int i = 0; i < tus.getLength(); i++) {
			Element tu = (Element) tus.item(i);
			Element at = (Element) tu.getElementsByTagName("at").item(0);
			if (at != null && ReportCommands.didOf(mi, at.getAttribute("rfd")).equalsIgnoreCase(id))
				return tu;
			if (tu.getElementsByTagName("mts").getLength() > 0)
				metrics = tu;
		}
		return metrics;
	}

	/** The template_metric of the metrics unit that shows the metric id, null if none does. */
	private static Element templateMetric(Element mi, Element metrics, String id) {
		NodeList mts = metrics.getElementsByTagName("mt");
		for (int i = 0; i < mts.getLength(); i++)
			if (ReportCommands.didOf(mi, ((Element) mts.item(i)).getAttribute("rfd")).equalsIgnoreCase(id))
				return (Element) mts.item(i).getParentNode();
		return null;
	}

	/** The axis ax of the template with the index ix (1 rows, 2 columns), made when missing. */
	static Element axis(Document doc, Element mi, String ix) {
		NodeList axes = mi.getElementsByTagName("ax");
		for (int i = 0; i < axes.getLength(); i++)
			if (ix.equals(((Element) axes.item(i)).getAttribute("ix")))
				return (Element) axes.item(i);
		Element axe = (Element) mi.getElementsByTagName("axe").item(0);
		Element ax = (Element) axe.appendChild(doc.createElement("ax"));
		ax.setAttribute("ix", ix);
		return ax;
	}

	static String text(Element e, String tag) {
		Element t = (Element) e.getElementsByTagName(tag).item(0);
		return t == null ? "" : t.getTextContent().trim();
	}

	/** The attribute an element prompt asks the elements of (its definition's pa/at). */
	static String promptAttribute(Store store, String prompt) throws Exception {
		Store.Obj p = store.get(prompt);
		if (p == null || p.definition == null)
			return "";
		Element mi = ObjectXml.parse(p.definition).getDocumentElement();
		Element at = (Element) mi.getElementsByTagName("at").item(0);
		return at == null ? "" : ReportCommands.didOf(mi, at.getAttribute("rfd"));
	}

	/** The elements chosen for an element prompt as an answer holds them (mi/es/e ei: the attribute's id and the element's, its name). */
	private static String chosen(Store store, String prompt, List<String> elements) throws Exception {
		String attribute = promptAttribute(store, prompt);
		StringBuilder sb = new StringBuilder("<mi><es>");
		for (String[] e : elements(store.get(attribute)))
			if (elements.contains(e[0]))
				sb.append("<e ei=\"").append(attribute).append(':').append(ObjectXml.esc(e[0])).append("\" emt=\"1\" disp_n=\"")
						.append(ObjectXml.esc(e[1])).append("\"/>");
		return sb.append("</es></mi>").toString();
	}

	/**
	 * The prompts of the instance's filter, as the client reads them from a result (mi/rit/rsl):
	 * each an oi (tp 10) holding its definition (mi: its attribute in "in", pif with its number,
	 * type 7 elements, title, meaning, its location in the report, loc, its display properties, prs
	 * (its display style), and the attribute it asks the elements of, or), with the answer it holds.
	 */
	private static String prompts(Store store, Instance in) throws Exception {
		return "<mi><rit><rsl>" + questions(store, filterPrompts(in), in.answers) + "</rsl></rit></mi>";
	}

	/**
	 * The prompts as questions (mi/in/oi tp 10, as prompts): with answers (gpa's, a waiting report's), each
	 * prompt's current answer in its pif (pa ia=1: the elements chosen, none while it waits).
	 */
	static String questions(Store store, List<String> prompts, Map<String, List<String>> answers) throws Exception {
		StringBuilder sb = new StringBuilder("<mi><in>");
		int pin = 0;
		for (String id : prompts) {
			Store.Obj p = store.get(id);
			Element pr = (Element) ObjectXml.parse(p.definition).getElementsByTagName("pif").item(0);
			Store.Obj a = store.get(promptAttribute(store, id));
			sb.append("<oi id=\"").append(++pin).append("\" did=\"").append(p.id).append("\" tp=\"10\" stp=\"").append(p.subtype)
					.append("\" n=\"").append(ObjectXml.esc(p.name)).append("\"><mi><in><oi id=\"1\" did=\"").append(a.id)
					.append("\" tp=\"12\" stp=\"").append(a.subtype).append("\" n=\"").append(ObjectXml.esc(a.name))
					.append("\"/></in><pif pin=\"").append(pin).append("\" pt=\"7\" ru=\"0\" cl=\"0\" usd=\"1\" ttl=\"").append(ObjectXml.esc(pr.getAttribute("ttl")))
					.append("\" mn=\"").append(ObjectXml.esc(pr.getAttribute("mn"))).append("\"><loc did=\"").append(p.id)
					.append("\" tp=\"10\" pin=\"").append(pin).append("\" ipm=\"1\"/><prs n=\"Display\"><pr n=\"DisplayStyle\" v=\"List\"/></prs><or><at rfd=\"1\"/></or>");
			if (answers != null)
				sb.append(answers.containsKey(id) ? "<pa ia=\"1\">" + chosen(store, id, answers.get(id)) + "</pa>" : "<pa ia=\"1\"/>");
			sb.append("</pif></mi></oi>");
		}
		return sb.append("</in></mi>").toString();
	}

	/**
	 * ap and rfrs (a report's or a document's): the answers (pan) of the prompts (their ids in order) kept in
	 * answers by prompt id, each a pa naming its prompt by did (or its number, pin), or standing in
	 * its prompt's oi (the long form), with the elements chosen (e ei: the attribute's id and the
	 * element's, joined by ":"). True when it is a refresh whose exef holds the reprompt flag: the
	 * instance waits for the answers again.
	 */
	static boolean answer(List<String> prompts, Map<String, List<String>> answers, Element c, int reprompt) throws Exception {
		NodeList pas = c.getElementsByTagName("pa");
		for (int i = 0; i < pas.getLength(); i++) {
			Element pa = (Element) pas.item(i);
			String prompt = pa.getAttribute("did");
			// in the long form the pa stands in its prompt's definition: the oi (tp 10) around it
			for (org.w3c.dom.Node n = pa.getParentNode(); prompt.isEmpty() && n instanceof Element; n = n.getParentNode())
				if ("oi".equals(((Element) n).getTagName()) && "10".equals(((Element) n).getAttribute("tp")))
					prompt = ((Element) n).getAttribute("did");
			if (prompt.isEmpty() && Commands.intAttr(pa, "pin") > 0 && Commands.intAttr(pa, "pin") <= prompts.size())
				prompt = prompts.get(Commands.intAttr(pa, "pin") - 1);
			List<String> chosen = new ArrayList<String>();
			NodeList es = pa.getElementsByTagName("e");
			for (int j = 0; j < es.getLength(); j++) {
				String ei = ((Element) es.item(j)).getAttribute("ei");
				chosen.add(ei.substring(ei.lastIndexOf(':') + 1));
			}
			answers.put(prompt.toUpperCase(Locale.ROOT), chosen);
		}
		return "rfrs".equals(c.getTagName()) && (Commands.intAttr(c, "exef") & reprompt) != 0;
	}

}
