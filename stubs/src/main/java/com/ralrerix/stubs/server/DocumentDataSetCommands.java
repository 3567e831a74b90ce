/*
 * Stand-in for the BI server's manipulations of a document's data sets (rbd, DocumentCommands):
 * each applied to the instance's definition (its rwds, by the data set's report id rw_data_set_id)
 * and to the data set's own definition, which the instance then holds as merged (Instance.dataSets:
 * its grids show that definition's template and rows, a save keeps it). A data set removed (2: its
 * rwds gone, its grids without data), renamed (164: the rwds' n, which its oi then carries), replaced
 * (97: its rwds and grids on the new report), converted to managed (207: its oi img), its join
 * primary set (58: the rwds' ipm); its objects edited (142: report manipulations 1/2 an object added,
 * 4 one removed, 47/49 an attribute's form added or removed, kept as the data set oi's "xfm" and
 * dropped from its unit's forms; 39 its filter, kept in its definition: its grids keep the elements
 * of its element lists, In or Not In, under And, or Or or Not over one attribute); a shortcut metric
 * added (115, to the data set or a grid's) or changed (195): a derived metric of the metrics it names
 * added, subtracted, multiplied, divided (function 1 to 4) or the first ranked (23: Rank(...), the
 * greatest first); a derived metric added to the data set (40) or to a grid's template
 * (19 with report manipulation 17; 23 a metric's percent to total, [Metric] / Sum([Metric])), edited (41, 19/18), formatted (46), removed (42): a metric object
 * of its own (in no project or folder: a search finds none) whose values (vs/v) are its formula (+ - * /, numbers, the data set's metrics by name,
 * in brackets) over the data set's metrics' values, row by row, listed in the rwds' rwdsdms/rwdsdm;
 * the data set refreshed (191: its derived metrics' values computed again); a managed consolidation
 * removed (206: its rwdscon); a derived attribute added to the data set (172) or to a grid's template (19
 * with report manipulation 120), renamed or its form's formula set (173), removed (174): an attribute
 * object of its own whose elements are those of the data set's attribute its formula names; the objects reconciled (140: each key object's oi, in the document and
 * in its data sets, on the value object). Also every data set removed (3), each grid's data set made
 * tabular (79: report manipulation 80), a grid put on a data set with the data set's template (80;
 * 39 and 59 a grid added so, under rw_node_key_parent at index, 59's template linked to the data set's: rwtm temp_origin 2),
 * a data set's serve mode kept (200: the rwds' dsm), an attribute of a data set remapped to another
 * (149: in that data set's definition).
 */
package com.ralrerix.stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class DocumentDataSetCommands {

	/** The document manipulations applied here. */
	private static final int REMOVE_DATA_SET = 2, GRID_MANIPULATION = 19, ADD_DERIVED_METRIC = 40, UPDATE_DERIVED_METRIC = 41,
			REMOVE_DERIVED_METRIC = 42, FORMAT_DERIVED_METRIC = 46, EDIT_DATA_SET = 58, REPLACE_DATA_SET = 97, APPLY_RECONCILIATION = 140,
			DATA_SET_MANIPULATION = 142, RENAME_DATA_SET = 164, REFRESH_REPORT = 191,
			REMOVE_CONSOLIDATION = 206, CONVERT_TO_MANAGED = 207, ADD_DERIVED_ATTRIBUTE = 172, UPDATE_DERIVED_ATTRIBUTE = 173,
			REMOVE_DERIVED_ATTRIBUTE = 174, ADD_SHORTCUT_METRIC = 115, UPDATE_SHORTCUT_METRIC = 195, CLEAR_DATA_SETS = 3, MAKE_TABULAR = 79,
			POPULATE_GRID = 80, SERVE_MODE = 200, ATTRIBUTE_REMAPPING = 149, ADD_COPIED_TEMPLATE = 39, ADD_LINKED_TEMPLATE = 59;
	/** The report manipulation that puts every attribute on the rows and the metrics on the columns. */
	private static final int TABULAR = 80;
	/** The report manipulations of a data set: an object added (an attribute, a metric), removed, an attribute's form added, removed. */
	private static final int ADD_OBJECT = 1, ADD_METRIC = 2, REMOVE_OBJECT = 4, ADD_FORM = 47, REMOVE_FORM = 49, SET_FILTER = 39;
	/** The element of a data set's definition that keeps the filter set on it (142/39): its f as sent, as text (its objects apart from the definition's). */
	private static final String DATA_SET_FILTER = "data_set_filter";
	/** An expression's element list node, and the functions of its nodes that a data set filter's are read with. */
	private static final String ELEMENT_LIST = "5";
	private static final int AND = 19, OR = 20, NOT = 21, IN = 22, NOT_IN = 57;
	/** A grid's report manipulations: a derived metric added to its template, one edited, a metric's percent to total added, a derived attribute added. */
	private static final int ADD_TRANSFORMATION = 17, EDIT_TRANSFORMATION = 18, PERCENT_TO_TOTAL = 23, ADD_DERIVED_ATTRIBUTE_TO_TEMPLATE = 120;

	private DocumentDataSetCommands() {
	}

	/** Applies the manipulation m to the instance when it is a data set's; false when it is none of them. */
	static boolean apply(Store store, DocumentCommands.Instance in, Element m) throws Exception {
		int method = Integer.parseInt(ReportWebCommands.text(m, "rw_manipulation_method"));
		if (method == GRID_MANIPULATION)
			return gridMetric(store, in, m);
		if (method == ADD_SHORTCUT_METRIC || method == UPDATE_SHORTCUT_METRIC)
			return shortcutMetric(store, in, m, method);
		if (method == CLEAR_DATA_SETS || method == MAKE_TABULAR)
			return allDataSets(store, in, method);
		if (method == ATTRIBUTE_REMAPPING)
			return remapAttribute(store, in, m);
		if (method != REMOVE_DATA_SET && method != ADD_DERIVED_METRIC && method != UPDATE_DERIVED_METRIC && method != REMOVE_DERIVED_METRIC
				&& method != FORMAT_DERIVED_METRIC && method != EDIT_DATA_SET && method != REPLACE_DATA_SET && method != APPLY_RECONCILIATION
				&& method != DATA_SET_MANIPULATION && method != RENAME_DATA_SET && method != REFRESH_REPORT
				&& method != REMOVE_CONSOLIDATION && method != CONVERT_TO_MANAGED && method != ADD_DERIVED_ATTRIBUTE && method != UPDATE_DERIVED_ATTRIBUTE
				&& method != REMOVE_DERIVED_ATTRIBUTE && method != POPULATE_GRID && method != SERVE_MODE && method != ADD_COPIED_TEMPLATE
				&& method != ADD_LINKED_TEMPLATE)
			return false;
		Element mi = ObjectXml.parse(DocumentCommands.definition(store, in)).getDocumentElement();
		if (method == APPLY_RECONCILIATION)
			reconcile(store, in, mi, m);
		else {
			String id = ReportWebCommands.text(m, method == REPLACE_DATA_SET ? "rw_old_data_set_id" : "rw_data_set_id");
			Element rwds = dataSet(mi, id);
			if (rwds == null)
				throw new IllegalArgumentException("The document has no data set " + id + " (manipulation " + method + ").");
			Element rd = Commands.firstChild(rwds, "rd");
			Store.Obj report = store.get(ReportCommands.didOf(mi, rd.getAttribute("rfd")));
			switch (method) {
			case REMOVE_DATA_SET:
				remove(in, mi, rwds, report);
				break;
			case ADD_COPIED_TEMPLATE:
			case ADD_LINKED_TEMPLATE:
			case POPULATE_GRID:
				// the grid on the data set, its template the data set's (39 and 59: a grid rw_node_key added under
				// rw_node_key_parent at index, from 1; 59's linked to the data set's, read-only, as 60 makes it)
				if (method != POPULATE_GRID) {
					Element parent = DocumentCommands.element(mi, "rwn", "nk", ReportWebCommands.text(m, "rw_node_key_parent")), grid = mi.getOwnerDocument().createElement("rwn");
					if (parent == null || DocumentCommands.element(mi, "rwn", "nk", ReportWebCommands.text(m, "rw_node_key")) != null)
						throw new IllegalArgumentException("The document has no section " + ReportWebCommands.text(m, "rw_node_key_parent") + " or has a unit " + ReportWebCommands.text(m, "rw_node_key") + " already (manipulation " + method + ").");
					grid.setAttribute("nk", ReportWebCommands.text(m, "rw_node_key"));
					grid.setAttribute("rwnt", "3");
					DocumentStructureCommands.insert(parent, grid, ReportWebCommands.text(m, "index").isEmpty() ? -1 : Integer.parseInt(ReportWebCommands.text(m, "index")) - 1);
					if (method == ADD_LINKED_TEMPLATE)
						((Element) grid.appendChild(mi.getOwnerDocument().createElement("rwtm"))).setAttribute("temp_origin", "2");
				}
				Element populated = DocumentCommands.element(mi, "rwn", "nk", ReportWebCommands.text(m, "rw_node_key"));
				if (populated == null || !"3".equals(populated.getAttribute("rwnt")))
					throw new IllegalArgumentException("The document has no grid " + ReportWebCommands.text(m, "rw_node_key") + " (manipulation 80).");
				populated.setAttribute("ds", rd.getAttribute("rfd"));
				if (Commands.firstChild(populated, "rd") != null)
					populated.removeChild(Commands.firstChild(populated, "rd"));
				if (Commands.firstChild(populated, "view_template") != null)
					populated.removeChild(Commands.firstChild(populated, "view_template"));
				populated.insertBefore(rd.cloneNode(true), populated.getFirstChild());
				break;
			case SERVE_MODE:
				rwds.setAttribute("dsm", ReportWebCommands.text(m, "dsm"));
				break;
			case RENAME_DATA_SET:
				rwds.setAttribute("n", ReportWebCommands.text(m, "name"));
				break;
			case REPLACE_DATA_SET:
				Store.Obj replacing = store.get(ReportWebCommands.text(m, "rw_new_data_set_id"));
				if (replacing == null || replacing.type != 3 || replacing.definition == null)
					throw new IllegalArgumentException("The data set " + ReportWebCommands.text(m, "rw_new_data_set_id") + " is not a report in the metadata (manipulation 97).");
				String rfd = ReportWorkingSet.rfd(mi, replacing.id);
				oi(mi, rfd).setAttribute("tp", "3");
				for (Element grid : grids(mi, rd.getAttribute("rfd"))) {
					grid.setAttribute("ds", rfd);
					if (Commands.firstChild(grid, "rd") != null)
						Commands.firstChild(grid, "rd").setAttribute("rfd", rfd);
					if (Commands.firstChild(grid, "view_template") != null)
						grid.removeChild(Commands.firstChild(grid, "view_template"));
				}
				rd.setAttribute("rfd", rfd);
				if (Commands.firstChild(rwds, "unit_objects_collection") != null)
					rwds.removeChild(Commands.firstChild(rwds, "unit_objects_collection"));
				in.dataSets.remove(report.id);
				break;
			case CONVERT_TO_MANAGED:
				oi(mi, rd.getAttribute("rfd")).setAttribute("img", "1");
				break;
			case EDIT_DATA_SET:
				rwds.setAttribute("ipm", "1".equals(ReportWebCommands.text(m, "rw_prm")) ? "1" : "0");
				break;
			case REMOVE_CONSOLIDATION:
				Element con = null;
				NodeList cons = rwds.getElementsByTagName("rwdscon");
				for (int i = 0; i < cons.getLength(); i++)
					if (ReportCommands.didOf(mi, Commands.firstChild((Element) cons.item(i), "con").getAttribute("rfd")).equalsIgnoreCase(ReportWebCommands.text(m, "consolidation_id")))
						con = (Element) cons.item(i);
				if (con == null)
					throw new IllegalArgumentException("The data set " + id + " has no consolidation " + ReportWebCommands.text(m, "consolidation_id") + " (manipulation 206).");
				con.getParentNode().removeChild(con);
				break;
			case DATA_SET_MANIPULATION:
				objects(store, in, report, m);
				break;
			case REFRESH_REPORT:
				Element dms = Commands.firstChild(rwds, "rwdsdms");
				for (Element dm = dms == null ? null : Commands.firstChild(dms, "rwdsdm"); dm != null; dm = Commands.next(dm)) {
					Store.Obj metric = store.get(ReportCommands.didOf(mi, Commands.firstChild(dm, "mt").getAttribute("rfd")));
					derive(store, in, report, metric.id, metric.name, ReportWebCommands.text(dm, "derived_metric_formula"));
				}
				break;
			case ADD_DERIVED_ATTRIBUTE:
			case UPDATE_DERIVED_ATTRIBUTE:
			case REMOVE_DERIVED_ATTRIBUTE:
				derivedAttribute(store, in, mi, rwds, report, m, method);
				break;
			default:
				derivedMetric(store, in, mi, rwds, report, m, method);
			}
		}
		in.edited = ObjectXml.serialize(mi);
		return true;
	}

	/** The data set removed from the document (its rwds), its grids without data. */
	private static void remove(DocumentCommands.Instance in, Element mi, Element rwds, Store.Obj report) {
		Element rd = Commands.firstChild(rwds, "rd");
		rwds.getParentNode().removeChild(rwds);
		for (Element grid : grids(mi, rd.getAttribute("rfd"))) {
			grid.removeAttribute("ds");
			if (Commands.firstChild(grid, "rd") != null)
				grid.removeChild(Commands.firstChild(grid, "rd"));
		}
		in.dataSets.remove(report.id);
	}

	/** Every data set of the document removed (3), or each grid's data set made tabular (79: report manipulation 80, its attributes on the rows and its metrics on the columns). */
	private static boolean allDataSets(Store store, DocumentCommands.Instance in, int method) throws Exception {
		Element mi = ObjectXml.parse(DocumentCommands.definition(store, in)).getDocumentElement();
		for (Element rwds : DocumentStructureCommands.list(mi, "rwds")) {
			Element rd = Commands.firstChild(rwds, "rd");
			if (rd == null)
				continue;
			Store.Obj report = store.get(ReportCommands.didOf(mi, rd.getAttribute("rfd")));
			if (method == CLEAR_DATA_SETS)
				remove(in, mi, rwds, report);
			else if (!grids(mi, rd.getAttribute("rfd")).isEmpty()) {
				ReportWebCommands.Instance edited = new ReportWebCommands.Instance(report.id, in.dataSets.getOrDefault(report.id, report.definition));
				ReportWebCommands.manipulate(store, edited, ObjectXml.parse("<m><report_manipulation><report_manipulation_method>" + TABULAR
						+ "</report_manipulation_method></report_manipulation></m>").getDocumentElement());
				in.dataSets.put(report.id, edited.definition);
			}
		}
		in.edited = ObjectXml.serialize(mi);
		return true;
	}

	/** A derived metric of the data set added (40), edited (41), formatted (46) or removed (42): its object and its rwdsdm. */
	private static void derivedMetric(Store store, DocumentCommands.Instance in, Element mi, Element rwds, Store.Obj report, Element m, int method) throws Exception {
		Document doc = mi.getOwnerDocument();
		Element dms = Commands.firstChild(rwds, "rwdsdms");
		if (dms == null)
			dms = (Element) rwds.appendChild(doc.createElement("rwdsdms"));
		String id = ReportWebCommands.text(m, method == ADD_DERIVED_METRIC ? "new_object_id" : "metric_id");
		Element dm = null;
		for (Element e = Commands.firstChild(dms, "rwdsdm"); e != null && !id.isEmpty(); e = Commands.next(e))
			if (ReportCommands.didOf(mi, Commands.firstChild(e, "mt").getAttribute("rfd")).equalsIgnoreCase(id))
				dm = e;
		if (method != ADD_DERIVED_METRIC && dm == null)
			throw new IllegalArgumentException("The data set " + report.id + " has no derived metric " + id + " (manipulation " + method + ").");
		if (method == REMOVE_DERIVED_METRIC) {
			dms.removeChild(dm);
			Element named = oi(mi, Commands.firstChild(dm, "mt").getAttribute("rfd"));
			named.getParentNode().removeChild(named);
			ReportWebCommands.Instance edited = new ReportWebCommands.Instance(report.id, in.dataSets.getOrDefault(report.id, report.definition));
			// out of the data set's template (report manipulation 3) and objects
			ReportWebCommands.manipulate(store, edited, ObjectXml.parse("<m><report_manipulation><report_manipulation_method>3</report_manipulation_method><unit_id>"
					+ id + "</unit_id><unit_type>4</unit_type></report_manipulation></m>").getDocumentElement());
			Element def = ObjectXml.parse(edited.definition).getDocumentElement();
			Element oi = oi(def, ReportWorkingSet.rfd(def, store.get(id).id));
			oi.getParentNode().removeChild(oi);
			in.dataSets.put(report.id, ObjectXml.serialize(def));
			return;
		}
		if (method == FORMAT_DERIVED_METRIC) {
			if (Commands.firstChild(dm, "rwfmt") != null)
				dm.removeChild(Commands.firstChild(dm, "rwfmt"));
			Element format = (Element) m.getElementsByTagName("rwfmt").item(0);
			if (format == null)
				throw new IllegalArgumentException("The derived metric's format (manipulation 46) holds no rwfmt.");
			dm.insertBefore(doc.importNode(format, true), Commands.firstChild(dm, "derived_metric_formula"));
			return;
		}
		Store.Obj metric = dm == null ? null : store.get(id);
		String name = ReportWebCommands.text(m, "name").isEmpty() && metric != null ? metric.name : ReportWebCommands.text(m, "name");
		String formula = formula(m, dm);
		metric = derive(store, in, report, id, name, formula);
		if (dm == null) {
			dm = (Element) dms.appendChild(doc.createElement("rwdsdm"));
			((Element) dm.appendChild(doc.createElement("mt"))).setAttribute("rfd", ReportWorkingSet.rfd(mi, metric.id));
			dm.appendChild(doc.createElement("derived_metric_formula"));
		}
		dm.setAttribute("afb", "1".equals(ReportWebCommands.text(m, "aggregate_from_base")) ? "1" : "0");
		Commands.firstChild(dm, "derived_metric_formula").setTextContent(formula);
		oi(mi, Commands.firstChild(dm, "mt").getAttribute("rfd")).setAttribute("tp", "4");
	}

	/**
	 * A grid's report manipulations 17 (a derived metric added to its template at unit_position) and 18
	 * (one edited): applied to its data set as 40 and 41 are, the one added shown on the data set's template.
	 */
	private static boolean gridMetric(Store store, DocumentCommands.Instance in, Element m) throws Exception {
		boolean applied = false;
		NodeList rms = m.getElementsByTagName("report_manipulation");
		for (int i = 0; i < rms.getLength(); i++) {
			Element rm = (Element) rms.item(i);
			int method = Integer.parseInt(ReportWebCommands.text(rm, "report_manipulation_method"));
			if (method != ADD_TRANSFORMATION && method != EDIT_TRANSFORMATION && method != ADD_DERIVED_ATTRIBUTE_TO_TEMPLATE && method != PERCENT_TO_TOTAL)
				continue;
			Element mi = ObjectXml.parse(DocumentCommands.definition(store, in)).getDocumentElement();
			Element grid = DocumentCommands.element(mi, "rwn", "nk", ReportWebCommands.text(m, "rw_node_key"));
			Element rwds = grid == null ? null : dataSetOf(mi, grid.getAttribute("ds"));
			if (rwds == null)
				throw new IllegalArgumentException("The document has no grid " + ReportWebCommands.text(m, "rw_node_key") + " with a data set (report manipulation " + method + ").");
			Store.Obj report = store.get(ReportCommands.didOf(mi, grid.getAttribute("ds")));
			String id = method != EDIT_TRANSFORMATION ? ReportWebCommands.text(m, "new_object_id") : ReportWebCommands.text(rm, "metric_id");
			if (method != EDIT_TRANSFORMATION && id.isEmpty())
				id = Store.newId();
			Element sent = (Element) ObjectXml.parse("<m><rw_manipulation_method/><new_object_id>" + id + "</new_object_id><metric_id>" + id + "</metric_id></m>").getDocumentElement();
			for (Element e = Commands.firstChild(rm, null); e != null; e = Commands.next(e))
				if (!"metric_id".equals(e.getTagName()))
					sent.appendChild(sent.getOwnerDocument().importNode(e, true));
			if (method == PERCENT_TO_TOTAL) {
				// the metric's share of its sum over the data set's rows, added as a derived metric is (17)
				Store.Obj base = store.get(ReportWebCommands.text(rm, "metric_id"));
				if (base == null || base.type != MetricCommands.TYPE_METRIC)
					throw new IllegalArgumentException("The metric " + ReportWebCommands.text(rm, "metric_id") + " is not in the metadata (report manipulation 23).");
				sent.appendChild(sent.getOwnerDocument().createElement("name")).setTextContent("Percent to Total (" + base.name + ")");
				sent.appendChild(sent.getOwnerDocument().createElement("derived_metric_formula")).setTextContent("[" + base.name + "] / Sum([" + base.name + "])");
				method = ADD_TRANSFORMATION;
			}
			if (method == ADD_DERIVED_ATTRIBUTE_TO_TEMPLATE) {
				derivedAttribute(store, in, mi, rwds, report, sent, ADD_DERIVED_ATTRIBUTE);
				// on the data set's template at the axis and position asked (report manipulation 1)
				ReportWebCommands.Instance edited = new ReportWebCommands.Instance(report.id, in.dataSets.get(report.id));
				ReportWebCommands.manipulate(store, edited, ObjectXml.parse("<m><report_manipulation><report_manipulation_method>1</report_manipulation_method><unit_id>" + id
						+ "</unit_id><unit_type>12</unit_type><axis_name>" + (ReportWebCommands.text(rm, "axis_name").matches("[12]") ? ReportWebCommands.text(rm, "axis_name") : "1")
						+ "</axis_name><unit_position>" + ReportWebCommands.text(rm, "unit_position") + "</unit_position></report_manipulation></m>").getDocumentElement());
				in.dataSets.put(report.id, edited.definition);
			} else
				derivedMetric(store, in, mi, rwds, report, sent, method == ADD_TRANSFORMATION ? ADD_DERIVED_METRIC : UPDATE_DERIVED_METRIC);
			if (method == ADD_TRANSFORMATION)
				showMetric(store, in, report, id, ReportWebCommands.text(rm, "unit_position"));
			in.edited = ObjectXml.serialize(mi);
			applied = true;
		}
		return applied;
	}

	/** The data set's metric id shown on its template at the position (from 1; none: after the others), as report manipulation 2 puts it. */
	private static void showMetric(Store store, DocumentCommands.Instance in, Store.Obj report, String id, String position) throws Exception {
		ReportWebCommands.Instance edited = new ReportWebCommands.Instance(report.id, in.dataSets.get(report.id));
		ReportWebCommands.manipulate(store, edited, ObjectXml.parse("<m><report_manipulation><report_manipulation_method>2</report_manipulation_method><unit_id>"
				+ id + "</unit_id><unit_position>" + (position.isEmpty() ? "1000" : position) + "</unit_position></report_manipulation></m>").getDocumentElement());
		in.dataSets.put(report.id, edited.definition);
	}

	/**
	 * A shortcut metric added (115: to the data set rw_data_set_id, else to the grid rw_node_key's data
	 * set and shown on that grid at unit_position) or changed (195: metric_id): function_type 1 to 4
	 * the metrics of fprms added, subtracted, multiplied or divided, 23 a rank of the first (the
	 * greatest first), as the report's shortcut metric (report manipulation 94), kept as a derived
	 * metric of the data set ([A] + [B], Rank([A])); another function is refused by name.
	 */
	private static boolean shortcutMetric(Store store, DocumentCommands.Instance in, Element m, int method) throws Exception {
		Element mi = ObjectXml.parse(DocumentCommands.definition(store, in)).getDocumentElement();
		Element grid = ReportWebCommands.text(m, "rw_node_key").isEmpty() ? null : DocumentCommands.element(mi, "rwn", "nk", ReportWebCommands.text(m, "rw_node_key"));
		Element rwds = !ReportWebCommands.text(m, "rw_data_set_id").isEmpty() ? dataSet(mi, ReportWebCommands.text(m, "rw_data_set_id")) : grid == null ? null : dataSetOf(mi, grid.getAttribute("ds"));
		if (rwds == null)
			throw new IllegalArgumentException("The document has no data set " + ReportWebCommands.text(m, "rw_data_set_id") + (ReportWebCommands.text(m, "rw_data_set_id").isEmpty() ? "of the grid " + ReportWebCommands.text(m, "rw_node_key") : "")
					+ " (manipulation " + method + ").");
		Store.Obj report = store.get(ReportCommands.didOf(mi, Commands.firstChild(rwds, "rd").getAttribute("rfd")));
		List<String> names = new ArrayList<String>();
		NodeList params = m.getElementsByTagName("fprm");
		for (int i = 0; i < params.getLength(); i++) {
			Store.Obj metric = store.get(ReportWebCommands.text((Element) params.item(i), "unit_id"));
			if (metric == null || metric.type != MetricCommands.TYPE_METRIC)
				throw new IllegalArgumentException("The metric " + ReportWebCommands.text((Element) params.item(i), "unit_id") + " is not in the metadata (manipulation " + method + ").");
			names.add("[" + metric.name + "]");
		}
		String function = ReportWebCommands.text(m, "function_type"), formula, name;
		int op = "1234".indexOf(function);
		if (op >= 0 && function.length() == 1 && names.size() >= 2)
			formula = name = String.join(" " + "+-*/".charAt(op) + " ", names);
		else if ("23".equals(function) && !names.isEmpty()) {
			formula = "Rank(" + names.get(0) + ")";
			name = "Rank (" + names.get(0).substring(1, names.get(0).length() - 1) + ")";
		} else
			throw new IllegalArgumentException("The stand-in does not apply the shortcut metric of the function " + function + " over " + names.size()
					+ " metric(s) (manipulation " + method + ").");
		String id = method == UPDATE_SHORTCUT_METRIC ? ReportWebCommands.text(m, "metric_id") : ReportWebCommands.text(m, "new_object_id").isEmpty() ? Store.newId() : ReportWebCommands.text(m, "new_object_id");
		Element sent = (Element) ObjectXml.parse("<m><new_object_id>" + id + "</new_object_id><metric_id>" + id + "</metric_id><name>" + ObjectXml.esc(name)
				+ "</name><derived_metric_formula>" + ObjectXml.esc(formula) + "</derived_metric_formula></m>").getDocumentElement();
		derivedMetric(store, in, mi, rwds, report, sent, method == ADD_SHORTCUT_METRIC ? ADD_DERIVED_METRIC : UPDATE_DERIVED_METRIC);
		if (method == ADD_SHORTCUT_METRIC && grid != null)
			showMetric(store, in, report, id, ReportWebCommands.text(m, "unit_position"));
		in.edited = ObjectXml.serialize(mi);
		return true;
	}

	/**
	 * A derived attribute of the data set added (172), renamed or given a form's formula (173) or
	 * removed (174): an attribute object of its own whose elements are those of the data set's
	 * attribute that its (first) form's formula names ([Name], Name, or Name@Form: the elements' names
	 * those of that form, ID their ids), so the data set's values hold for them; listed in the rwds'
	 * rwdsdas/rwdsda (its at) and among the data set's objects.
	 */
	private static void derivedAttribute(Store store, DocumentCommands.Instance in, Element mi, Element rwds, Store.Obj report, Element m, int method) throws Exception {
		Document doc = mi.getOwnerDocument();
		Element das = Commands.firstChild(rwds, "rwdsdas");
		if (das == null)
			das = (Element) rwds.appendChild(doc.createElement("rwdsdas"));
		String id = ReportWebCommands.text(m, method == ADD_DERIVED_ATTRIBUTE ? "new_object_id" : "attribute_id");
		Element da = null;
		for (Element e = Commands.firstChild(das, "rwdsda"); e != null && !id.isEmpty(); e = Commands.next(e))
			if (ReportCommands.didOf(mi, Commands.firstChild(e, "at").getAttribute("rfd")).equalsIgnoreCase(id))
				da = e;
		if (method != ADD_DERIVED_ATTRIBUTE && da == null)
			throw new IllegalArgumentException("The data set " + report.id + " has no derived attribute " + id + " (manipulation " + method + ").");
		String held = in.dataSets.getOrDefault(report.id, report.definition);
		Element def = ObjectXml.parse(held).getDocumentElement();
		if (method == REMOVE_DERIVED_ATTRIBUTE) {
			das.removeChild(da);
			Element named = oi(mi, Commands.firstChild(da, "at").getAttribute("rfd"));
			named.getParentNode().removeChild(named);
			if (onTemplate(held, id)) {
				ReportWebCommands.Instance edited = new ReportWebCommands.Instance(report.id, held);
				ReportWebCommands.manipulate(store, edited, ObjectXml.parse("<m><report_manipulation><report_manipulation_method>3</report_manipulation_method><unit_id>"
						+ id + "</unit_id><unit_type>12</unit_type></report_manipulation></m>").getDocumentElement());
				def = ObjectXml.parse(edited.definition).getDocumentElement();
			}
			Element oi = oi(def, ReportWorkingSet.rfd(def, id));
			oi.getParentNode().removeChild(oi);
			in.dataSets.put(report.id, ObjectXml.serialize(def));
			return;
		}
		Store.Obj attribute = da == null ? new Store.Obj() : store.get(id);
		if (da == null) {
			attribute.id = id.isEmpty() ? Store.newId() : id;
			attribute.type = BuilderCommands.TYPE_ATTRIBUTE;
			attribute.subtype = 3072;
			attribute.definition = "<mi><es/></mi>";
		}
		if (!ReportWebCommands.text(m, "name").isEmpty())
			attribute.name = ReportWebCommands.text(m, "name");
		Element sent = (Element) m.getElementsByTagName("base_form_formula").item(0);
		String formula = sent == null ? "" : sent.getTextContent().trim();
		if (sent != null && "1".equals(((Element) sent.getParentNode()).getAttribute("itknstrm")))
			throw new IllegalArgumentException("The stand-in server reads a derived attribute's formula as text, not as a token stream.");
		if (!formula.isEmpty()) {
			// the attribute named and its form
			java.util.regex.Matcher f = java.util.regex.Pattern.compile("\\[?([^\\]@]+)\\]?(@(\\w+))?").matcher(formula);
			Store.Obj base = null;
			for (Element oi = Commands.firstChild(Commands.firstChild(def, "in"), "oi"); f.matches() && oi != null; oi = Commands.next(oi)) {
				Store.Obj o = store.get(oi.getAttribute("did"));
				if (o != null && o.type == BuilderCommands.TYPE_ATTRIBUTE && o.name.equalsIgnoreCase(f.group(1).trim()) && !o.id.equalsIgnoreCase(attribute.id))
					base = o;
			}
			if (base == null)
				throw new IllegalArgumentException("The formula " + formula + " names no attribute of the data set " + report.id + ".");
			StringBuilder es = new StringBuilder("<es>");
			for (String[] e : ReportWebCommands.elements(base))
				es.append("<e id=\"").append(ObjectXml.esc(e[0])).append("\" n=\"").append(ObjectXml.esc("ID".equalsIgnoreCase(f.group(3)) ? e[0] : e[1])).append("\"/>");
			attribute.definition = "<mi><in><oi id=\"1\" did=\"" + attribute.id + "\" tp=\"12\" stp=\"3072\" n=\"" + ObjectXml.esc(attribute.name) + "\"/></in><daf>"
					+ ObjectXml.esc(formula) + "</daf>" + es + "</es></mi>";
		} else if (da == null)
			throw new IllegalArgumentException("The derived attribute has no form formula.");
		store.put(attribute);
		oi(def, ReportWorkingSet.rfd(def, attribute.id)).setAttribute("tp", "12");
		in.dataSets.put(report.id, ObjectXml.serialize(def));
		if (da == null) {
			da = (Element) das.appendChild(doc.createElement("rwdsda"));
			da.setAttribute("cn", "0");
			((Element) da.appendChild(doc.createElement("at"))).setAttribute("rfd", ReportWorkingSet.rfd(mi, attribute.id));
		}
		oi(mi, Commands.firstChild(da, "at").getAttribute("rfd")).setAttribute("tp", "12");
	}

	/** The derived metric's formula as sent (derived_metric_formula), else as kept in its rwdsdm. */
	private static String formula(Element m, Element dm) {
		Element sent = (Element) m.getElementsByTagName("derived_metric_formula").item(0);
		if (sent != null && "1".equals(sent.getAttribute("itknstrm")))
			throw new IllegalArgumentException("The stand-in server reads a derived metric's formula as text, not as a token stream.");
		String formula = sent != null ? sent.getTextContent().trim() : dm == null ? "" : ReportWebCommands.text(dm, "derived_metric_formula");
		if (formula.isEmpty())
			throw new IllegalArgumentException("The derived metric has no formula.");
		return formula;
	}

	/**
	 * The derived metric id (name, formula) of the data set (the report) kept as a metric object: its
	 * values the formula over the data set's metrics' values, row by row (by each element key that
	 * all of them have a value for), and the data set's definition naming it (an oi of type 4).
	 */
	private static Store.Obj derive(Store store, DocumentCommands.Instance in, Store.Obj report, String id, String name, String formula) throws Exception {
		Element def = ObjectXml.parse(in.dataSets.getOrDefault(report.id, report.definition)).getDocumentElement();
		Map<String, Store.Obj> metrics = new LinkedHashMap<String, Store.Obj>();
		for (Element oi = Commands.firstChild(Commands.firstChild(def, "in"), "oi"); oi != null; oi = Commands.next(oi)) {
			Store.Obj o = store.get(oi.getAttribute("did"));
			if (o != null && o.type == MetricCommands.TYPE_METRIC && !o.id.equalsIgnoreCase(id))
				metrics.put(o.name.toLowerCase(Locale.ROOT), o);
		}
		Formula f = new Formula(formula, metrics.keySet());
		Map<String, Map<String, Double>> rows = new LinkedHashMap<String, Map<String, Double>>();
		for (String used : f.names) {
			Store.Obj metric = metrics.get(used);
			NodeList vs = metric.definition == null ? null : ObjectXml.parse(metric.definition).getElementsByTagName("v");
			for (int i = 0; vs != null && i < vs.getLength(); i++)
				rows.computeIfAbsent(((Element) vs.item(i)).getAttribute("e"), k -> new LinkedHashMap<String, Double>())
						.put(used, Double.parseDouble(vs.item(i).getTextContent().trim()));
		}
		int finest = 0;
		for (Map.Entry<String, Map<String, Double>> row : rows.entrySet())
			if (row.getValue().keySet().containsAll(f.names))
				finest = Math.max(finest, row.getKey().split(";").length);
		for (Map.Entry<String, Map<String, Double>> row : rows.entrySet())
			if (row.getValue().keySet().containsAll(f.names) && row.getKey().split(";").length == finest)
				f.all.add(row.getValue());
		StringBuilder values = new StringBuilder();
		for (Map.Entry<String, Map<String, Double>> row : rows.entrySet())
			if (row.getValue().keySet().containsAll(f.names)) {
				double v = f.value(row.getValue());
				if (!Double.isNaN(v) && !Double.isInfinite(v))
					values.append("<v e=\"").append(ObjectXml.esc(row.getKey())).append("\">")
							.append(java.math.BigDecimal.valueOf(v).stripTrailingZeros().toPlainString()).append("</v>");
			}
		Store.Obj metric = store.get(id);
		if (metric == null) {
			metric = new Store.Obj();
			metric.id = id.isEmpty() ? Store.newId() : id;
			metric.type = MetricCommands.TYPE_METRIC;
			metric.subtype = 1024;
		} else if (metric.type != MetricCommands.TYPE_METRIC || !metric.parent.isEmpty())
			throw new IllegalArgumentException("The object " + id + " is no derived metric.");
		metric.name = name;
		metric.definition = "<mi><in><oi id=\"1\" did=\"" + metric.id + "\" tp=\"4\" stp=\"1024\" n=\"" + ObjectXml.esc(name) + "\"/></in><dmf>"
				+ ObjectXml.esc(formula) + "</dmf><vs>" + values + "</vs></mi>";
		store.put(metric);
		oi(def, ReportWorkingSet.rfd(def, metric.id)).setAttribute("tp", "4");
		in.dataSets.put(report.id, ObjectXml.serialize(def));
		return metric;
	}

	/** A derived metric's formula: numbers, the metrics named (in brackets, by name), + - * /, parentheses, Sum(...) (over the data set's rows) and Rank(...) (among them). */
	private static final class Formula {
		final List<String> names = new ArrayList<String>();
		private final List<String> tokens = new ArrayList<String>();
		private int at;
		private Map<String, Double> row;
		/** The data set's finest rows (of the most elements), which Sum(...) sums over. */
		final List<Map<String, Double>> all = new ArrayList<Map<String, Double>>();

		Formula(String formula, java.util.Set<String> known) {
			java.util.regex.Matcher t = java.util.regex.Pattern.compile("\\s*(\\[[^\\]]*\\]|[0-9]+(\\.[0-9]+)?|[-+*/()]|(?i)sum\\b|(?i)rank\\b)").matcher(formula);
			int end = 0;
			while (t.lookingAt()) {
				String token = t.group(1);
				if (token.startsWith("[")) {
					token = token.substring(1, token.length() - 1).trim().toLowerCase(Locale.ROOT);
					if (!known.contains(token))
						throw new IllegalArgumentException("The formula " + formula + " names " + token + ", no metric of the data set.");
					if (!names.contains(token))
						names.add(token);
					token = "[" + token;
				}
				tokens.add(token);
				end = t.end();
				t.region(end, formula.length());
			}
			if (!formula.substring(end).trim().isEmpty() || tokens.isEmpty())
				throw new IllegalArgumentException("The stand-in server cannot read the formula " + formula + " at '" + formula.substring(end).trim() + "'.");
		}

		double value(Map<String, Double> values) {
			row = values;
			at = 0;
			double v = sum();
			if (at != tokens.size())
				throw new IllegalArgumentException("The formula ends early at '" + tokens.get(at) + "'.");
			return v;
		}

		private double sum() {
			double v = product();
			while (at < tokens.size() && ("+".equals(tokens.get(at)) || "-".equals(tokens.get(at))))
				v = "+".equals(tokens.get(at++)) ? v + product() : v - product();
			return v;
		}

		private double product() {
			double v = factor();
			while (at < tokens.size() && ("*".equals(tokens.get(at)) || "/".equals(tokens.get(at))))
				v = "*".equals(tokens.get(at++)) ? v * factor() : v / factor();
			return v;
		}

		/** The position after the parenthesized expression at from (evaluated on no row). */
		private int skip(int from) {
			int depth = 0, i = from;
			do
				depth += "(".equals(tokens.get(i)) ? 1 : ")".equals(tokens.get(i)) ? -1 : 0;
			while (++i < tokens.size() && depth > 0);
			return i;
		}

		private double factor() {
			if (at >= tokens.size())
				throw new IllegalArgumentException("The formula ends early.");
			String token = tokens.get(at++);
			if ("-".equals(token))
				return -factor();
			if ("(".equals(token)) {
				double v = sum();
				if (at >= tokens.size() || !")".equals(tokens.get(at++)))
					throw new IllegalArgumentException("The formula misses a ')'.");
				return v;
			}
			if (token.startsWith("["))
				return row.get(token.substring(1));
			if (token.equalsIgnoreCase("sum")) {
				// the sum over the finest rows of the expression in parentheses
				Map<String, Double> current = row;
				int from = at, to = at;
				double v = 0;
				for (Map<String, Double> r : all) {
					row = r;
					at = from;
					v += factor();
					to = at;
				}
				row = current;
				at = to == from ? skip(from) : to;
				return v;
			}
			if (token.equalsIgnoreCase("rank")) {
				// the row's place (from 1) among the finest rows by the expression in parentheses, the greatest first
				Map<String, Double> current = row;
				int from = at;
				double v = factor(), rank = 1;
				int to = at;
				for (Map<String, Double> r : all) {
					row = r;
					at = from;
					rank += factor() > v ? 1 : 0;
				}
				row = current;
				at = to;
				return rank;
			}
			if (!Character.isDigit(token.charAt(0)))
				throw new IllegalArgumentException("The formula has '" + token + "' where a value belongs.");
			return Double.parseDouble(token);
		}
	}

	/**
	 * 142: the data set's report manipulations applied to its definition: an object added (1, 2) to its
	 * objects, or to its template on an axis (axis_name 1 or 2), one removed (4) from both, an attribute's
	 * form added (47) or removed (49); any other is refused by its number.
	 */
	private static void objects(Store store, DocumentCommands.Instance in, Store.Obj report, Element m) throws Exception {
		NodeList rms = m.getElementsByTagName("report_manipulation");
		for (int i = 0; i < rms.getLength(); i++) {
			Element rm = (Element) rms.item(i);
			int method = Integer.parseInt(ReportWebCommands.text(rm, "report_manipulation_method"));
			if (method == SET_FILTER) {
				filter(store, in, report, rm);
				continue;
			}
			if (method != ADD_OBJECT && method != ADD_METRIC && method != REMOVE_OBJECT && method != ADD_FORM && method != REMOVE_FORM)
				throw new IllegalArgumentException("The stand-in server does not apply the data set manipulation " + method + " (document manipulation 142).");
			ReportWebCommands.Instance edited = new ReportWebCommands.Instance(report.id, in.dataSets.getOrDefault(report.id, report.definition));
			String id = ReportWebCommands.text(rm, method == ADD_FORM || method == REMOVE_FORM ? "attribute_id" : "unit_id");
			Store.Obj o = store.get(id);
			if (o == null)
				throw new IllegalArgumentException("The object " + id + " is not in the metadata (data set manipulation " + method + ").");
			if (method == REMOVE_OBJECT && onTemplate(edited.definition, o.id) || (method == ADD_OBJECT || method == ADD_METRIC) && ReportWebCommands.text(rm, "axis_name").matches("[12]")) {
				Element one = (Element) ObjectXml.parse("<m/>").getDocumentElement();
				one.appendChild(one.getOwnerDocument().importNode(rm, true));
				if (method == REMOVE_OBJECT)
					((Element) one.getElementsByTagName("report_manipulation_method").item(0)).setTextContent("3");
				ReportWebCommands.manipulate(store, edited, one);
			}
			Element def = ObjectXml.parse(edited.definition).getDocumentElement();
			Element oi = oi(def, ReportWorkingSet.rfd(def, o.id));
			oi.setAttribute("tp", String.valueOf(o.type));
			if (method == REMOVE_OBJECT)
				oi.getParentNode().removeChild(oi);
			else if (method == ADD_FORM || method == REMOVE_FORM) {
				// the forms off (xfm), which the data set's unit of the attribute leaves out
				List<String> off = new ArrayList<String>(List.of(oi.getAttribute("xfm").split(" ")));
				off.remove("");
				off.remove(ReportWebCommands.text(rm, "form_id"));
				if (method == REMOVE_FORM)
					off.add(ReportWebCommands.text(rm, "form_id"));
				oi.setAttribute("xfm", String.join(" ", off));
			}
			in.dataSets.put(report.id, ObjectXml.serialize(def));
		}
	}

	/**
	 * 39: the data set's filter (f, as sent) kept in its definition, replacing the one set before; one
	 * that keeps is read at once (keep), so one the stand-in cannot read is refused.
	 */
	private static void filter(Store store, DocumentCommands.Instance in, Store.Obj report, Element rm) throws Exception {
		Element f = Commands.firstChild(rm, "f");
		if (f == null || Commands.firstChild(f, "mi") == null)
			throw new IllegalArgumentException("The data set filter (data set manipulation 39) holds no expression (f/mi).");
		keep(store, Commands.firstChild(f, "mi"));
		Element def = ObjectXml.parse(in.dataSets.getOrDefault(report.id, report.definition)).getDocumentElement();
		if (Commands.firstChild(def, DATA_SET_FILTER) != null)
			def.removeChild(Commands.firstChild(def, DATA_SET_FILTER));
		def.appendChild(def.getOwnerDocument().createElement(DATA_SET_FILTER)).setTextContent(ObjectXml.serialize(f));
		in.dataSets.put(report.id, ObjectXml.serialize(def));
	}

	/** The elements (by attribute id, upper case) that the filter set on the data set of this definition (39) keeps merged into kept; none when it has none. */
	static void keep(Store store, String definition, Map<String, java.util.Set<String>> kept) throws Exception {
		Element f = definition == null ? null : Commands.firstChild(ObjectXml.parse(definition).getDocumentElement(), DATA_SET_FILTER);
		if (f != null)
			for (Map.Entry<String, java.util.Set<String>> e : keep(store, Commands.firstChild(ObjectXml.parse(f.getTextContent()).getDocumentElement(), "mi")).entrySet())
				kept.merge(e.getKey(), e.getValue(), ReportWebCommands::both);
	}

	/** The elements that a filter's expression (mi/exp) keeps, by attribute id. */
	private static Map<String, java.util.Set<String>> keep(Store store, Element fmi) throws Exception {
		Element exp = Commands.firstChild(fmi, "exp");
		return exp == null || Commands.firstChild(exp, "nd") == null ? new LinkedHashMap<String, java.util.Set<String>>() : keep(store, fmi, Commands.firstChild(exp, "nd"));
	}

	/**
	 * The elements that the node keeps, by attribute id: an element list (et 5) those it lists (In, 22,
	 * or no function) or the others of its attribute (Not In, 57); And (19) those all keep, Or (20) and
	 * Not (21) over the elements of one attribute; any other node is refused by its type.
	 */
	static Map<String, java.util.Set<String>> keep(Store store, Element fmi, Element nd) throws Exception {
		Element op = Commands.firstChild(nd, "op");
		int fn = op == null ? 0 : Commands.intAttr(op, "fnt");
		List<Element> args = new ArrayList<Element>();
		for (Element a = Commands.firstChild(nd, "nd"); a != null; a = Commands.next(a))
			if ("nd".equals(a.getTagName()))
				args.add(a);
		Map<String, java.util.Set<String>> kept = new LinkedHashMap<String, java.util.Set<String>>();
		if (ELEMENT_LIST.equals(nd.getAttribute("et")) && (fn == 0 || fn == IN || fn == NOT_IN) && args.size() == 2 && args.get(0).getElementsByTagName("at").getLength() > 0) {
			Store.Obj attribute = store.get(ReportCommands.didOf(fmi, ((Element) args.get(0).getElementsByTagName("at").item(0)).getAttribute("rfd")));
			if (attribute == null || attribute.type != BuilderCommands.TYPE_ATTRIBUTE)
				throw new IllegalArgumentException("The data set filter's element list names no attribute of the metadata (data set manipulation 39).");
			java.util.Set<String> listed = new java.util.LinkedHashSet<String>();
			NodeList es = args.get(1).getElementsByTagName("e");
			for (int i = 0; i < es.getLength(); i++) {
				String ei = ((Element) es.item(i)).getAttribute("ei");
				listed.add(ei.substring(ei.indexOf(':') + 1));
			}
			kept.put(attribute.id.toUpperCase(Locale.ROOT), fn == NOT_IN ? others(attribute, listed) : listed);
			return kept;
		}
		if ((fn == AND || fn == OR || fn == NOT && args.size() == 1) && !args.isEmpty() && !ELEMENT_LIST.equals(nd.getAttribute("et"))) {
			for (Element a : args)
				for (Map.Entry<String, java.util.Set<String>> e : keep(store, fmi, a).entrySet())
					kept.merge(e.getKey(), e.getValue(), fn == AND ? ReportWebCommands::both : (x, y) -> {
						java.util.Set<String> all = new java.util.LinkedHashSet<String>(x);
						all.addAll(y);
						return all;
					});
			if (fn == AND || kept.size() == 1) {
				if (fn == NOT)
					for (Map.Entry<String, java.util.Set<String>> e : kept.entrySet())
						e.setValue(others(store.get(e.getKey()), e.getValue()));
				return kept;
			}
		}
		throw new IllegalArgumentException("The stand-in server reads a data set filter of element lists (In, Not In) under And, and under Or or Not over one attribute, not its node of type "
				+ nd.getAttribute("et") + " with the function " + fn + " (data set manipulation 39).");
	}

	/** The attribute's elements other than those named. */
	private static java.util.Set<String> others(Store.Obj attribute, java.util.Set<String> named) throws Exception {
		java.util.Set<String> others = new java.util.LinkedHashSet<String>();
		for (String[] e : ReportWebCommands.elements(attribute))
			if (!named.contains(e[0]))
				others.add(e[0]);
		return others;
	}

	/**
	 * The document's definition mi as its data sets show: each renamed one's oi carrying its name (its
	 * rwds' n), and each attribute unit's forms without those its data set leaves out (its oi's xfm).
	 */
	static void describe(DocumentCommands.Instance in, Element mi) throws Exception {
		NodeList rwdss = mi.getElementsByTagName("rwds");
		for (int i = 0; i < rwdss.getLength(); i++) {
			Element rwds = (Element) rwdss.item(i), rd = Commands.firstChild(rwds, "rd");
			if (rd == null)
				continue;
			if (rwds.hasAttribute("n"))
				oi(mi, rd.getAttribute("rfd")).setAttribute("n", rwds.getAttribute("n"));
			String definition = in.dataSets.get(ReportCommands.didOf(mi, rd.getAttribute("rfd")));
			if (definition == null || !definition.contains("xfm=\""))
				continue;
			Element def = ObjectXml.parse(definition).getDocumentElement();
			NodeList units = rwds.getElementsByTagName("attribute_forms");
			for (int j = 0; j < units.getLength(); j++) {
				Element forms = (Element) units.item(j);
				Element at = Commands.firstChild((Element) forms.getParentNode(), "at");
				String attribute = at == null ? "" : ReportCommands.didOf(mi, at.getAttribute("rfd"));
				List<String> off = new ArrayList<String>();
				for (Element oi = Commands.firstChild(Commands.firstChild(def, "in"), "oi"); oi != null; oi = Commands.next(oi))
					if (oi.getAttribute("did").equalsIgnoreCase(attribute))
						off.addAll(List.of(oi.getAttribute("xfm").split(" ")));
				for (Element af = Commands.firstChild(forms, "attribute_form"), next; af != null; af = next) {
					next = Commands.next(af);
					if (off.contains(ReportCommands.didOf(mi, Commands.firstChild(af, "fm").getAttribute("rfd"))))
						forms.removeChild(af);
				}
			}
		}
	}

	/**
	 * 140: each member's key object (oid) taken by its value object, in the document's objects and in
	 * each data set's definition (the data set then held as merged); a member without a value is refused.
	 */
	private static void reconcile(Store store, DocumentCommands.Instance in, Element mi, Element m) throws Exception {
		Map<String, Store.Obj> map = new LinkedHashMap<String, Store.Obj>();
		NodeList members = m.getElementsByTagName("member");
		for (int i = 0; i < members.getLength(); i++) {
			Element key = Commands.firstChild((Element) members.item(i), "key"), value = Commands.firstChild((Element) members.item(i), "value");
			Store.Obj to = value == null ? null : store.get(value.getAttribute("oid"));
			if (key == null || to == null)
				throw new IllegalArgumentException("The reconciliation maps " + (key == null ? "nothing" : key.getAttribute("oid")) + " to no object of the metadata (manipulation 140).");
			map.put(key.getAttribute("oid").toUpperCase(Locale.ROOT), to);
		}
		NodeList rds = mi.getElementsByTagName("rd");
		List<String> reports = new ArrayList<String>();
		for (int i = 0; i < rds.getLength(); i++)
			reports.add(ReportCommands.didOf(mi, ((Element) rds.item(i)).getAttribute("rfd")));
		for (String id : reports) {
			Store.Obj report = store.get(id);
			if (report == null || report.definition == null)
				continue;
			Element def = ObjectXml.parse(in.dataSets.getOrDefault(report.id, report.definition)).getDocumentElement();
			if (remap(def, map))
				in.dataSets.put(report.id, ObjectXml.serialize(def));
		}
		remap(mi, map);
	}

	/**
	 * 149: in the data set source_data_set_id's definition (then held as merged) its attribute idp/id1
	 * taken by the attribute idp/id2 (of the data set target_data_set_id, when named); a data set the
	 * document lacks, an attribute the metadata lacks or one the data set lacks refuses it.
	 */
	private static boolean remapAttribute(Store store, DocumentCommands.Instance in, Element m) throws Exception {
		Element mi = ObjectXml.parse(DocumentCommands.definition(store, in)).getDocumentElement();
		String source = ReportWebCommands.text(m, "source_data_set_id"), target = ReportWebCommands.text(m, "target_data_set_id");
		Element rwds = dataSet(mi, source), idp = (Element) m.getElementsByTagName("idp").item(0);
		if (rwds == null || !target.isEmpty() && dataSet(mi, target) == null)
			throw new IllegalArgumentException("The document has no data set " + (rwds == null ? source : target) + " (manipulation 149).");
		Store.Obj to = idp == null ? null : store.get(idp.getAttribute("id2"));
		if (to == null || to.type != BuilderCommands.TYPE_ATTRIBUTE)
			throw new IllegalArgumentException("The remapping names no attribute of the metadata to map to (manipulation 149).");
		Store.Obj report = store.get(ReportCommands.didOf(mi, Commands.firstChild(rwds, "rd").getAttribute("rfd")));
		Element def = ObjectXml.parse(in.dataSets.getOrDefault(report.id, report.definition)).getDocumentElement();
		Map<String, Store.Obj> map = new LinkedHashMap<String, Store.Obj>();
		map.put(idp.getAttribute("id1").toUpperCase(Locale.ROOT), to);
		if (!remap(def, map))
			throw new IllegalArgumentException("The data set " + report.id + " has no attribute " + idp.getAttribute("id1") + " (manipulation 149).");
		in.dataSets.put(report.id, ObjectXml.serialize(def));
		in.edited = ObjectXml.serialize(mi);
		return true;
	}

	/** Each oi of the definition whose did the map holds on the object it maps to; whether any was. */
	private static boolean remap(Element mi, Map<String, Store.Obj> map) {
		boolean changed = false;
		for (Element oi = Commands.firstChild(Commands.firstChild(mi, "in"), "oi"); oi != null; oi = Commands.next(oi)) {
			Store.Obj to = map.get(oi.getAttribute("did").toUpperCase(Locale.ROOT));
			if (to != null) {
				oi.setAttribute("did", to.id);
				oi.setAttribute("tp", String.valueOf(to.type));
				changed = true;
			}
		}
		return changed;
	}

	/** Whether the definition's template shows the object id (a unit or a metric naming its oi). */
	private static boolean onTemplate(String definition, String id) throws Exception {
		Element def = ObjectXml.parse(definition).getDocumentElement();
		NodeList units = def.getElementsByTagName("view_template").getLength() == 0 ? null
				: ((Element) def.getElementsByTagName("view_template").item(0)).getElementsByTagName("*");
		for (int i = 0; units != null && i < units.getLength(); i++)
			if (("at".equals(units.item(i).getNodeName()) || "mt".equals(units.item(i).getNodeName()))
					&& ReportCommands.didOf(def, ((Element) units.item(i)).getAttribute("rfd")).equalsIgnoreCase(id))
				return true;
		return false;
	}

	/** The rwds whose rd names the report id, null if none. */
	static Element dataSet(Element mi, String id) {
		NodeList rwdss = mi.getElementsByTagName("rwds");
		for (int i = 0; i < rwdss.getLength(); i++) {
			Element rd = Commands.firstChild((Element) rwdss.item(i), "rd");
			if (rd != null && ReportCommands.didOf(mi, rd.getAttribute("rfd")).equalsIgnoreCase(id))
				return (Element) rwdss.item(i);
		}
		return null;
	}

	/** The rwds of the data set of this rfd, null if none. */
	private static Element dataSetOf(Element mi, String rfd) {
		return rfd.isEmpty() ? null : dataSet(mi, ReportCommands.didOf(mi, rfd));
	}

	/** The document's grids (and graphs) on the data set of this rfd. */
	private static List<Element> grids(Element mi, String rfd) {
		List<Element> grids = DocumentStructureCommands.list(mi, "rwn");
		grids.removeIf(rwn -> !rwn.getAttribute("ds").equals(rfd));
		return grids;
	}

	/** The oi of the definition's in with this id. */
	private static Element oi(Element mi, String rfd) {
		for (Element oi = Commands.firstChild(Commands.firstChild(mi, "in"), "oi"); oi != null; oi = Commands.next(oi))
			if (oi.getAttribute("id").equals(rfd))
				return oi;
		throw new IllegalArgumentException("The definition has no object " + rfd + ".");
	}
}
