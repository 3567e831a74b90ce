/*
 * Stand-in for the BI server's document manipulations (rbd, through DocumentCommands) of the
 * document's controls and selections, applied to the instance's definition (a control "rwctl ck
 * rwctlt src=<attribute rfd> tgt=<node keys>" with its elements es and, as the client reads them,
 * its targets rwtgs/rwtg, target data sets rwtg_datasets/rwtg_dataset/rpt/rd, show-all sa, all
 * alias aals and unset iatu) and to its current elements: a control added on a grid (61, its source
 * the data set's first attribute) or removed (70; 170 with its selector node), its source an attribute (73, the control unset),
 * show-all (78), all alias (81), totals (84/85: sbt), element source (158: ceso) and a node's filter
 * mode (176: flm) kept; its targets added, removed and cleared (67/154, 68/155, 69), its target data
 * sets (127, 128, 129); a control group-by section (rwn gbut) inserted around a unit (64), switched
 * to a unit condition (94: uc) and removed (66); a node's associated nodes (rwans/rwan) added and
 * cleared (131, 132); current elements set from a condition's elements (99; under Not the others) or a metric's comparison with a number kept as its condition (cnd mt fnt v, the target's rows whose value meets it), from a graph's bar
 * (75), toggled (100, and 63 with nin: the elements not sent), unset or chosen (82: ests), a
 * control's group-by element (44); a grid's view filter of elements (49: rwvf, nin when it excludes them); the document's links
 * (187: rwdef/als, an unlink dropping one); an action selector's actions (105: ac), subsequent actions (107: sac),
 * their object (111: sao/rd or dd), confirmation message (112: sdm), display text (114: dtxt) and units'
 * submission order (212: txn_order, as sent); a target's place holders added and removed (192, 193:
 * rwphtgs/rwphtg/rwphs/rwph ix); a selector's forms delimiter (116: attribute_form_delimiter), a
 * text selector's values (153: rw_control_values); the selections reset (169: each control, or the one named,
 * back to its elements, status and condition as the document holds them). A control filters the grids it targets (or that are in a
 * section it targets, or use a data set it targets) by its current elements, unless unset.
 */
package com.ralrerix.stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

final class DocumentControlCommands {

	private static final int SET_GROUP_BY_ELEMENT = 44, SET_VIEW_FILTER = 49, ADD_CONTROL = 61, SET_CURRENT_ELEMENTS = 63, INSERT_GROUP_BY = 64,
			REMOVE_GROUP_BY = 66, ADD_TARGET = 67, REMOVE_TARGET = 68, CLEAR_TARGETS = 69, REMOVE_CONTROL = 70, SET_SOURCE = 73,
			ELEMENTS_FROM_GRAPH = 75, SHOW_ALL = 78, ALL_ALIAS = 81, ELEMENT_STATUS = 82, ADD_TOTALS = 84, REMOVE_TOTALS = 85,
			TO_UNIT_CONDITION = 94, CHANGE_CONDITION = 99, TOGGLE_SELECTION = 100, ADD_TARGET_DATA_SET = 127, REMOVE_TARGET_DATA_SET = 128,
			CLEAR_TARGET_DATA_SETS = 129, ADD_ASSOCIATED = 131, CLEAR_ASSOCIATED = 132, ADD_TARGET_EX = 154, REMOVE_TARGET_EX = 155,
			ELEMENT_SOURCE = 158, REMOVE_CONTROL_MACRO = 170, FILTER_MODE = 176, DOCUMENT_LINKS = 187;
	/** An action selector's actions, subsequent actions, their object, confirmation message, display text and units' submission order; a selector's forms delimiter, a text selector's values; the selections reset. */
	private static final int ACTIONS = 105, SUBSEQUENT_ACTIONS = 107, SUBSEQUENT_OBJECT = 111, CONFIRM_MESSAGE = 112, DISPLAY_TEXT = 114,
			SUBMIT_ORDER = 212, FORMS_DELIMITER = 116, CONTROL_TEXTS = 153, RESET_SELECTIONS = 169, ADD_PLACE_HOLDERS = 192, REMOVE_PLACE_HOLDERS = 193;
	/** The report type: an action selector's object that is a report is named by rd, another by dd. */
	private static final int TYPE_REPORT = 3;
	/** The element statuses that unset a control (its selection cleared, filtering nothing) and that choose its elements. */
	private static final int UNSET = 1, CHOSEN = 2;
	/** The comparisons a metric condition may make: =, <>, >, <, >=, <=. */
	private static final List<String> COMPARISONS = Arrays.asList("6", "7", "8", "9", "10", "11");
	/** The function Not of an expression's operator. */
	private static final int NOT = 21;
	/** The section type of a control group-by section. */
	private static final int CONTROL_GROUP_BY_SECTION = 15;

	private DocumentControlCommands() {
	}

	/** The manipulation m applied to the instance's definition and current elements; false when it is none of the controls'. */
	static boolean apply(Store store, DocumentCommands.Instance in, Element m) throws Exception {
		int method = Integer.parseInt(DocumentCommands.text(m, "rw_manipulation_method", "0"));
		if (!Arrays.asList(SET_GROUP_BY_ELEMENT, SET_VIEW_FILTER, ADD_CONTROL, SET_CURRENT_ELEMENTS, INSERT_GROUP_BY, REMOVE_GROUP_BY, ADD_TARGET,
				REMOVE_TARGET, CLEAR_TARGETS, REMOVE_CONTROL, SET_SOURCE, ELEMENTS_FROM_GRAPH, SHOW_ALL, ALL_ALIAS, ELEMENT_STATUS, ADD_TOTALS,
				REMOVE_TOTALS, TO_UNIT_CONDITION, CHANGE_CONDITION, TOGGLE_SELECTION, ADD_TARGET_DATA_SET, REMOVE_TARGET_DATA_SET,
				CLEAR_TARGET_DATA_SETS, ADD_ASSOCIATED, CLEAR_ASSOCIATED, ADD_TARGET_EX, REMOVE_TARGET_EX, ELEMENT_SOURCE,
				REMOVE_CONTROL_MACRO, FILTER_MODE, DOCUMENT_LINKS, ACTIONS, SUBSEQUENT_ACTIONS, SUBSEQUENT_OBJECT, CONFIRM_MESSAGE, DISPLAY_TEXT,
				SUBMIT_ORDER, FORMS_DELIMITER, CONTROL_TEXTS, RESET_SELECTIONS, ADD_PLACE_HOLDERS, REMOVE_PLACE_HOLDERS).contains(method))
			return false;
		// a graph's bar is found in the result before the definition changes
		String result = method == ELEMENTS_FROM_GRAPH ? DocumentCommands.result(store, in) : null;
		Document doc = ObjectXml.parse(DocumentCommands.definition(store, in));
		Element mi = doc.getDocumentElement(), rwdef = (Element) mi.getElementsByTagName("rwdef").item(0);
		String nodeKey = DocumentCommands.text(m, "rw_node_key", "");
		Element node = DocumentCommands.element(rwdef, "rwn", "nk", nodeKey);
		if (method == RESET_SELECTIONS) {
			// each control (the one named) back to its selection as the document holds it: its elements, status and condition
			Element saved = (Element) ObjectXml.parse(store.get(in.document).definition).getDocumentElement().getElementsByTagName("rwdef").item(0);
			String only = DocumentCommands.text(m, "rw_control_key", "");
			for (Element ctl : DocumentStructureCommands.list(rwdef, "rwctl")) {
				String ck = ctl.getAttribute("ck");
				if (!only.isEmpty() && !only.equals(ck))
					continue;
				Element own = DocumentCommands.element(saved, "rwctl", "ck", ck);
				Element from = own != null ? own : ctl;
				for (String a : new String[] { "ests", "iatu" })
					if (own != null && own.hasAttribute(a))
						ctl.setAttribute(a, own.getAttribute(a));
					else
						ctl.removeAttribute(a);
				Element cnd = Commands.firstChild(ctl, "cnd");
				if (cnd != null)
					ctl.removeChild(cnd);
				if (own != null && Commands.firstChild(own, "cnd") != null)
					ctl.appendChild(doc.importNode(Commands.firstChild(own, "cnd"), true));
				in.current.put(ck, DocumentCommands.currentOf(from));
			}
			if (!only.isEmpty() && DocumentCommands.element(rwdef, "rwctl", "ck", only) == null)
				throw new IllegalArgumentException("The document has no control " + only + " (manipulation " + method + ").");
		} else if (method == DOCUMENT_LINKS) {
			// each link kept in rwdef's als (an unlink, fg 1, drops it)
			Element als = DocumentCommands.child(rwdef, "als", null, null);
			for (Element al = first(m, "al"); al != null; al = Commands.next(al)) {
				for (Element at = Commands.firstChild(al, "at"); at != null; at = Commands.next(at))
					if (store.get(at.getAttribute("atid")) == null)
						throw new IllegalArgumentException("The attribute " + at.getAttribute("atid") + " is not in the metadata.");
				String link = link(al);
				for (Element old : SchemaCommands.children(als, "al"))
					if (link(old).equals(link))
						als.removeChild(old);
				if (!"1".equals(al.getAttribute("fg")))
					als.appendChild(doc.importNode(al, true));
			}
		} else if (method == INSERT_GROUP_BY || method == REMOVE_GROUP_BY || method == TO_UNIT_CONDITION || method == SET_VIEW_FILTER
				|| method == FILTER_MODE || method == ADD_ASSOCIATED || method == CLEAR_ASSOCIATED || method == ADD_CONTROL) {
			Element unit = method == INSERT_GROUP_BY ? DocumentCommands.element(rwdef, "rwn", "nk", DocumentCommands.text(m, "rw_node_key_child", "")) : node;
			if (unit == null)
				throw new IllegalArgumentException("The document has no unit " + (method == INSERT_GROUP_BY ? DocumentCommands.text(m, "rw_node_key_child", "") : nodeKey)
						+ " (manipulation " + method + ").");
			if (method == INSERT_GROUP_BY) {
				// a control group-by section (cgb: its unit type; its unit) around the unit
				Element section = doc.createElement("rwn");
				section.setAttribute("rwnt", "1");
				section.setAttribute("sctt", String.valueOf(CONTROL_GROUP_BY_SECTION));
				section.setAttribute("gbut", DocumentCommands.text(m, "rw_group_by_unit_type", "1"));
				section.setAttribute("nk", nodeKey);
				if (m.getElementsByTagName("unit_id").getLength() > 0)
					section.setAttribute("u", reference(store, mi, DocumentCommands.text(m, "unit_id", "")));
				unit.getParentNode().replaceChild(section, unit);
				section.appendChild(unit);
			} else if (method == REMOVE_GROUP_BY) {
				if (!unit.hasAttribute("gbut"))
					throw new IllegalArgumentException("The unit " + nodeKey + " is no control group-by section.");
				while (unit.getFirstChild() != null)
					unit.getParentNode().insertBefore(unit.getFirstChild(), unit);
				unit.getParentNode().removeChild(unit);
			} else if (method == TO_UNIT_CONDITION) {
				if (!unit.hasAttribute("gbut"))
					throw new IllegalArgumentException("The unit " + nodeKey + " is no control group-by section.");
				unit.setAttribute("uc", "1");
			} else if (method == FILTER_MODE)
				unit.setAttribute("flm", DocumentCommands.text(m, "flags", "0"));
			else if (method == SET_VIEW_FILTER) {
				// the elements the view filter keeps, by attribute, as the grid's rwvf
				Element old = Commands.firstChild(unit, "rwvf");
				if (old != null)
					unit.removeChild(old);
				Element rwvf = DocumentCommands.child(unit, "rwvf", null, null);
				if (excludes(m))
					rwvf.setAttribute("nin", "1");
				for (String[] e : elements(m))
					if (store.get(e[0]) != null) {
						Element kept = (Element) rwvf.appendChild(doc.createElement("e"));
						kept.setAttribute("at", reference(store, mi, e[0]));
						kept.setAttribute("id", e[1]);
					}
			} else if (method == ADD_CONTROL) {
				// a control on the grid itself (a visualization as a filter), its source the data set's first attribute
				Store.Obj attribute = firstAttribute(store, in, mi, unit);
				Element ctl = doc.createElement("rwctl");
				ctl.setAttribute("ck", DocumentCommands.text(m, "rw_control_key", ""));
				ctl.setAttribute("rwctlt", DocumentCommands.text(m, "rw_control_type", "6"));
				ctl.setAttribute("sa", bool(DocumentCommands.text(m, "show_all", "0")));
				unit.appendChild(ctl);
				source(store, mi, ctl, attribute);
			} else {
				Element nodes = DocumentCommands.child(unit, "rwans", null, null);
				NodeList sent = m.getElementsByTagName("rw_associated_node");
				Set<String> keys = new LinkedHashSet<String>();
				for (int i = 0; i < sent.getLength(); i++)
					keys.add(((Element) sent.item(i)).getAttribute("nk"));
				for (Element old : SchemaCommands.children(nodes, "rwan"))
					if (keys.contains(old.getAttribute("nk")) || method == CLEAR_ASSOCIATED && keys.isEmpty())
						nodes.removeChild(old);
				for (int i = 0; method == ADD_ASSOCIATED && i < sent.getLength(); i++) {
					Element an = (Element) sent.item(i);
					if (DocumentCommands.element(rwdef, "rwn", "nk", an.getAttribute("nk")) == null)
						throw new IllegalArgumentException("The document has no unit " + an.getAttribute("nk") + ".");
					Element kept = (Element) nodes.appendChild(doc.createElement("rwan"));
					kept.setAttribute("nk", an.getAttribute("nk"));
					kept.setAttribute("cat", an.getAttribute("cat"));
				}
			}
		} else {
			Element ctl = control(rwdef, DocumentCommands.text(m, "rw_control_key", ""), node);
			if (ctl == null && method == SET_GROUP_BY_ELEMENT)
				return false; // a group-by section's element (DocumentStructureCommands)
			if (ctl == null)
				throw new IllegalArgumentException("The document has no control " + DocumentCommands.text(m, "rw_control_key", nodeKey) + " (manipulation " + method + ").");
			String ck = ctl.getAttribute("ck");
			List<String> targets = new ArrayList<String>(Arrays.asList(ctl.getAttribute("tgt").trim().split("\\s+")));
			targets.remove("");
			if (method == REMOVE_CONTROL || method == REMOVE_CONTROL_MACRO) {
				Element holder = (Element) ctl.getParentNode();
				holder.removeChild(ctl);
				if ("rwctls".equals(holder.getTagName()) && Commands.firstChild(holder, "rwctl") == null)
					(holder = (Element) holder.getParentNode()).removeChild(Commands.firstChild(holder, "rwctls"));
				// a selector's node goes with it
				if (method == REMOVE_CONTROL_MACRO && "6".equals(holder.getAttribute("rwnt")) && Commands.firstChild(holder, "rwctl") == null)
					holder.getParentNode().removeChild(holder);
				in.current.remove(ck);
			} else if (method == ADD_TARGET || method == ADD_TARGET_EX) {
				if (DocumentCommands.element(rwdef, "rwn", "nk", DocumentCommands.text(m, "target_key", "")) == null)
					throw new IllegalArgumentException("The document has no unit " + DocumentCommands.text(m, "target_key", "") + " to target.");
				if (!targets.contains(DocumentCommands.text(m, "target_key", "")))
					targets.add(DocumentCommands.text(m, "target_key", ""));
			} else if (method == REMOVE_TARGET || method == REMOVE_TARGET_EX)
				targets.remove(DocumentCommands.text(m, "target_key", ""));
			else if (method == CLEAR_TARGETS)
				targets.clear();
			else if (method == ADD_TARGET_DATA_SET || method == REMOVE_TARGET_DATA_SET || method == CLEAR_TARGET_DATA_SETS) {
				Element sets = DocumentCommands.child(ctl, "rwtg_datasets", null, null);
				String rfd = method == CLEAR_TARGET_DATA_SETS ? null : reference(store, mi, DocumentCommands.text(m, "rw_data_set_id", ""));
				for (Element set : SchemaCommands.children(sets, "rwtg_dataset"))
					if (rfd == null || set.getElementsByTagName("rd").getLength() > 0
							&& ((Element) set.getElementsByTagName("rd").item(0)).getAttribute("rfd").equals(rfd))
						sets.removeChild(set);
				if (method == ADD_TARGET_DATA_SET)
					((Element) sets.appendChild(doc.createElement("rwtg_dataset")).appendChild(doc.createElement("rpt")).appendChild(doc.createElement("rd")))
							.setAttribute("rfd", rfd);
				ctl.setAttribute("is_target_dataset", Commands.firstChild(sets, "rwtg_dataset") == null ? "0" : "1");
			} else if (method == SET_SOURCE) {
				Store.Obj attribute = store.get(DocumentCommands.text(m, "unit_id", ""));
				if (attribute == null || attribute.type != BuilderCommands.TYPE_ATTRIBUTE)
					return false; // a transaction input control's source (DocumentStructureCommands)
				// its selection cleared: unset until elements are chosen
				source(store, mi, ctl, attribute);
				in.current.put(ck, new ArrayList<String>());
				ctl.setAttribute("ests", String.valueOf(UNSET));
				ctl.setAttribute("iatu", "1");
			} else if (method == SHOW_ALL)
				ctl.setAttribute("sa", bool(DocumentCommands.text(m, "show_all", "0")));
			else if (method == ALL_ALIAS)
				ctl.setAttribute("aals", DocumentCommands.text(m, "rw_all_alias", ""));
			else if (method == ADD_TOTALS || method == REMOVE_TOTALS)
				ctl.setAttribute("sbt", method == ADD_TOTALS ? DocumentCommands.text(m, "subtotal_type", "") : "");
			else if (method == ELEMENT_SOURCE)
				ctl.setAttribute("ceso", DocumentCommands.text(m, "rw_control_element_source_option", "1"));
			else if (method == ACTIONS || method == SUBSEQUENT_ACTIONS)
				ctl.setAttribute(method == ACTIONS ? "ac" : "sac", DocumentCommands.text(m, "flags", "0"));
			else if (method == CONFIRM_MESSAGE || method == DISPLAY_TEXT)
				ctl.setAttribute(method == CONFIRM_MESSAGE ? "sdm" : "dtxt", DocumentCommands.text(m, "display_text", ""));
			else if (method == SUBSEQUENT_OBJECT) {
				// the object the action opens: sao/rd (a report) or sao/dd, by its rfd
				Store.Obj o = store.get(DocumentCommands.text(m, "unit_id", ""));
				if (o == null)
					throw new IllegalArgumentException("The object " + DocumentCommands.text(m, "unit_id", "") + " is not in the metadata (manipulation " + method + ").");
				Element old = Commands.firstChild(ctl, "sao");
				if (old != null)
					ctl.removeChild(old);
				((Element) DocumentCommands.child(ctl, "sao", null, null).appendChild(doc.createElement(o.type == TYPE_REPORT ? "rd" : "dd"))).setAttribute("rfd", reference(store, mi, o.id));
			} else if (method == FORMS_DELIMITER)
				DocumentCommands.child(ctl, "attribute_form_delimiter", null, null).setTextContent(first(m, "attribute_form_delimiter") == null ? "" : first(m, "attribute_form_delimiter").getTextContent());
			else if (method == ADD_PLACE_HOLDERS || method == REMOVE_PLACE_HOLDERS) {
				// a target's place holders (rwphtgs/rwphtg nk/rwphs/rwph ix), the target dropped with its last
				String target = DocumentCommands.text(m, "target_key", "");
				if (DocumentCommands.element(rwdef, "rwn", "nk", target) == null)
					throw new IllegalArgumentException("The document has no unit " + target + " to target (manipulation " + method + ").");
				Element tgs = DocumentCommands.child(ctl, "rwphtgs", null, null), tg = null;
				for (Element e : SchemaCommands.children(tgs, "rwphtg"))
					if (e.getAttribute("nk").equals(target))
						tg = e;
				if (tg == null) {
					tg = (Element) tgs.appendChild(doc.createElement("rwphtg"));
					tg.setAttribute("nk", target);
				}
				Element phs = DocumentCommands.child(tg, "rwphs", null, null);
				Set<String> indexes = new LinkedHashSet<String>();
				for (Element ph : SchemaCommands.children(phs, "rwph"))
					indexes.add(phs.removeChild(ph) == null ? "" : ph.getAttribute("ix"));
				NodeList sent = first(m, "rwphs") == null ? m.getElementsByTagName("index") : first(m, "rwphs").getElementsByTagName("index");
				for (int i = 0; i < sent.getLength(); i++)
					if (method == ADD_PLACE_HOLDERS)
						indexes.add(sent.item(i).getTextContent().trim());
					else
						indexes.remove(sent.item(i).getTextContent().trim());
				for (String ix : indexes)
					((Element) phs.appendChild(doc.createElement("rwph"))).setAttribute("ix", ix);
				if (indexes.isEmpty())
					tgs.removeChild(tg);
				if (Commands.firstChild(tgs, "rwphtg") == null)
					ctl.removeChild(tgs);
			} else if (method == CONTROL_TEXTS || method == SUBMIT_ORDER) {
				// the values (rw_control_values, cn their count) or the units' order (txn_order/rwn nk) as sent
				String tag = method == CONTROL_TEXTS ? "rw_control_values" : "txn_order";
				Element sent = first(m, tag), old = Commands.firstChild(ctl, tag);
				if (sent == null)
					throw new IllegalArgumentException("The manipulation " + method + " names no " + tag + ".");
				for (Element n = Commands.firstChild(sent, "rwn"); n != null; n = Commands.next(n))
					if (DocumentCommands.element(rwdef, "rwn", "nk", n.getAttribute("nk")) == null)
						throw new IllegalArgumentException("The document has no unit " + n.getAttribute("nk") + " (manipulation " + method + ").");
				if (old != null)
					ctl.removeChild(old);
				Element kept = (Element) ctl.appendChild(doc.importNode(sent, true));
				if (method == CONTROL_TEXTS)
					kept.setAttribute("cn", String.valueOf(kept.getElementsByTagName("rw_control_value").getLength()));
			}
			else if (method == ELEMENT_STATUS) {
				int status = Integer.parseInt(DocumentCommands.text(m, "element_status", "0"));
				ctl.setAttribute("ests", String.valueOf(status));
				ctl.setAttribute("iatu", status == UNSET ? "1" : "0");
				if (status == UNSET)
					in.current.put(ck, new ArrayList<String>());
			} else {
				// the current elements: set (63, already taken; nin: the others), toggled, from a condition, a graph's bar or a group-by element
				List<String> all = new ArrayList<String>();
				for (Element e = first(ctl, "es") == null ? null : Commands.firstChild(first(ctl, "es"), "e"); e != null; e = Commands.next(e))
					all.add(e.getAttribute("id"));
				List<String> current = new ArrayList<String>(in.current.getOrDefault(ck, new ArrayList<String>()));
				Element old = Commands.firstChild(ctl, "cnd");
				if (old != null)
					ctl.removeChild(old);
				Element metric = method == CHANGE_CONDITION ? first(m, "mt") : null;
				if (metric != null) {
					// a metric's qualification (its value compared with a constant): kept as the control's condition cnd
					Element cnd = (Element) ctl.appendChild(doc.createElement("cnd"));
					cnd.setAttribute("mt", reference(store, mi, ReportCommands.didOf(first(m, "mi"), metric.getAttribute("rfd"))));
					cnd.setAttribute("fnt", ((Element) first(m, "exp").getElementsByTagName("op").item(0)).getAttribute("fnt"));
					cnd.setAttribute("v", DocumentCommands.text(m, "cst", ""));
					if (!COMPARISONS.contains(cnd.getAttribute("fnt")) || !cnd.getAttribute("v").matches("-?[0-9]+(\\.[0-9]+)?"))
						throw new IllegalArgumentException("The stand-in compares a metric with a number (functions 6 to 11), not by function "
								+ cnd.getAttribute("fnt") + " (manipulation 99).");
					current.clear();
				} else if (method == CHANGE_CONDITION || method == ELEMENTS_FROM_GRAPH || method == SET_GROUP_BY_ELEMENT) {
					String source = ReportCommands.didOf(mi, ctl.getAttribute("src"));
					current.clear();
					List<String[]> sent = method == CHANGE_CONDITION ? elements(m)
							: method == SET_GROUP_BY_ELEMENT ? Arrays.asList(new String[][] { { source, id(DocumentCommands.text(m, "element_id", ""))[1] } })
									: elements(ObjectXml.parse(DocumentGraphs.element(store, result, graphClick(m))).getDocumentElement());
					for (String[] e : sent)
						if (e[0].isEmpty() || e[0].equalsIgnoreCase(source))
							current.add(e[1]);
					if (sent.isEmpty() && method != ELEMENTS_FROM_GRAPH)
						throw new IllegalArgumentException("The condition of control " + ck + " names no elements (manipulation " + method + ").");
				}
				if (method == TOGGLE_SELECTION || method == SET_CURRENT_ELEMENTS && "1".equals(DocumentCommands.text(m, "nin", "0")) || method == CHANGE_CONDITION && excludes(m)) {
					List<String> others = new ArrayList<String>(all);
					others.removeAll(current);
					current = others;
				}
				in.current.put(ck, current);
				ctl.setAttribute("iatu", "0");
				ctl.setAttribute("ests", String.valueOf(CHOSEN));
			}
			if (method == ADD_TARGET || method == ADD_TARGET_EX || method == REMOVE_TARGET || method == REMOVE_TARGET_EX || method == CLEAR_TARGETS) {
				// the targets as the stand-in reads them (tgt) and as the client does (rwtgs/rwtg)
				ctl.setAttribute("tgt", String.join(" ", targets));
				Element old = Commands.firstChild(ctl, "rwtgs");
				if (old != null)
					ctl.removeChild(old);
				Element rwtgs = DocumentCommands.child(ctl, "rwtgs", null, null);
				for (String target : targets)
					rwtgs.appendChild(doc.createElement("rwtg")).setTextContent(target);
			}
		}
		in.edited = ObjectXml.serialize(mi);
		return true;
	}

	/** True when the control filters the grid by its elements: it is set, names no metric condition, and targets the grid, a section holding it or the grid's data set. */
	static boolean filters(Element mi, Element ctl, Element grid) {
		return !"1".equals(ctl.getAttribute("iatu")) && Commands.firstChild(ctl, "cnd") == null && targets(mi, ctl, grid);
	}

	/** True when the control targets the grid, a section holding it or the grid's data set. */
	private static boolean targets(Element mi, Element ctl, Element grid) {
		List<String> targets = Arrays.asList(ctl.getAttribute("tgt").trim().split("\\s+"));
		for (Node at = grid; at instanceof Element; at = at.getParentNode())
			if ("rwn".equals(at.getNodeName()) && targets.contains(((Element) at).getAttribute("nk")))
				return true;
		NodeList rds = first(ctl, "rwtg_datasets") == null ? null : first(ctl, "rwtg_datasets").getElementsByTagName("rd");
		for (int i = 0; rds != null && i < rds.getLength(); i++)
			if (ReportCommands.didOf(mi, ((Element) rds.item(i)).getAttribute("rfd")).equalsIgnoreCase(ReportCommands.didOf(mi, grid.getAttribute("ds"))))
				return true;
		return false;
	}

	/** The metric conditions of the controls targeting the grid, then its view filter (rwvf): its rows whose element of each attribute named is among those kept (nin: among the others), as a selector keeps them. */
	static void viewFilter(Store store, Element mi, Element grid, Element gr) throws Exception {
		// the metric conditions of the controls that target it: the rows whose value meets each
		NodeList ctls = mi.getElementsByTagName("rwctl");
		for (int i = 0; i < ctls.getLength(); i++) {
			Element cnd = Commands.firstChild((Element) ctls.item(i), "cnd");
			if (cnd != null && !"1".equals(((Element) ctls.item(i)).getAttribute("iatu")) && targets(mi, (Element) ctls.item(i), grid))
				qualify(gr, store.get(ReportCommands.didOf(mi, cnd.getAttribute("mt"))), Integer.parseInt(cnd.getAttribute("fnt")), Double.parseDouble(cnd.getAttribute("v")));
		}
		Element rwvf = Commands.firstChild(grid, "rwvf");
		for (Element e = rwvf == null ? null : Commands.firstChild(rwvf, "e"); e != null; e = Commands.next(e)) {
			Store.Obj attribute = store.get(ReportCommands.didOf(mi, e.getAttribute("at")));
			Set<String> kept = new LinkedHashSet<String>();
			for (Element k = Commands.firstChild(rwvf, "e"); k != null; k = Commands.next(k))
				if (k.getAttribute("at").equals(e.getAttribute("at")))
					kept.add(k.getAttribute("id"));
			Element ces = ObjectXml.parse("<ces/>").getDocumentElement();
			for (String[] element : ReportWebCommands.elements(attribute))
				if (kept.contains(element[0]) != "1".equals(rwvf.getAttribute("nin")))
					((Element) ces.appendChild(ces.getOwnerDocument().createElement("e"))).setAttribute("n", element[1]);
			DocumentCommands.keep(store, gr, attribute, ces);
		}
	}

	/** Drops the grid's rows whose value of the metric (its column among cts/t) does not compare with v as the function (6 =, 7 <>, 8 >, 9 <, 10 >=, 11 <=) asks. */
	private static void qualify(Element gr, Store.Obj metric, int function, double v) {
		NodeList titles = metric == null || gr.getElementsByTagName("cts").getLength() == 0 ? null
				: ((Element) gr.getElementsByTagName("cts").item(0)).getElementsByTagName("t");
		int column = -1;
		for (int i = 0; titles != null && i < titles.getLength(); i++)
			if (titles.item(i).getTextContent().trim().equals(metric.name))
				column = i;
		NodeList rows = column < 0 ? null : gr.getElementsByTagName("rw");
		for (int i = rows == null ? -1 : rows.getLength() - 1; i >= 0; i--) {
			int c = Double.compare(Double.parseDouble(((Element) rows.item(i)).getElementsByTagName("mv").item(column).getTextContent().trim()), v);
			boolean kept = function == 6 ? c == 0 : function == 7 ? c != 0 : function == 8 ? c > 0 : function == 9 ? c < 0 : function == 10 ? c >= 0 : c <= 0;
			if (!kept)
				rows.item(i).getParentNode().removeChild(rows.item(i));
		}
	}

	/** The control ck (none: the first control of the node). */
	private static Element control(Element rwdef, String ck, Element node) {
		if (!ck.isEmpty())
			return DocumentCommands.element(rwdef, "rwctl", "ck", ck);
		return node == null ? null : first(node, "rwctl");
	}

	/** The control's source the attribute (src), its elements (es) the attribute's. */
	static void source(Store store, Element mi, Element ctl, Store.Obj attribute) throws Exception {
		Element es = Commands.firstChild(ctl, "es");
		if (es != null)
			ctl.removeChild(es);
		if (attribute == null)
			return;
		ctl.setAttribute("src", reference(store, mi, attribute.id));
		Element elements = attribute.definition == null ? null : (Element) ObjectXml.parse(attribute.definition).getElementsByTagName("es").item(0);
		if (elements != null)
			ctl.insertBefore(mi.getOwnerDocument().importNode(elements, true), ctl.getFirstChild());
	}

	/** The first attribute of the grid's data set (its definition as the instance holds it), null if none. */
	private static Store.Obj firstAttribute(Store store, DocumentCommands.Instance in, Element mi, Element grid) throws Exception {
		Store.Obj report = store.get(ReportCommands.didOf(mi, grid.getAttribute("ds")));
		String definition = report == null ? null : in.dataSets.getOrDefault(report.id, report.definition);
		NodeList ois = definition == null ? null : ObjectXml.parse(definition).getElementsByTagName("oi");
		for (int i = 0; ois != null && i < ois.getLength(); i++)
			if (String.valueOf(BuilderCommands.TYPE_ATTRIBUTE).equals(((Element) ois.item(i)).getAttribute("tp")))
				return store.get(((Element) ois.item(i)).getAttribute("did"));
		return null;
	}

	/** The object's id (rfd) in mi's "in", added if none; the object must be in the store. */
	private static String reference(Store store, Element mi, String id) {
		Store.Obj o = store.get(id);
		if (o == null)
			throw new IllegalArgumentException("The object " + id + " is not in the metadata.");
		return BuilderCommands.ref(mi, o);
	}

	/**
	 * The elements an expression names, each its attribute's id (empty when unnamed) and its own:
	 * the ei of each element (h<id>;<attribute id>, <attribute id>:<id>) and the elements of each
	 * element list (es/e under an node naming its attribute's oi).
	 */
	private static List<String[]> elements(Element e) {
		List<String[]> found = new ArrayList<String[]>();
		NodeList all = e.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			Element x = (Element) all.item(i);
			if (x.hasAttribute("ei"))
				found.add(id(x.getAttribute("ei")));
			else if ("element_id".equals(x.getTagName()))
				found.add(id(x.getTextContent().trim()));
		}
		return found;
	}

	/** True when the manipulation's expression is under Not (an operator of function 21): it keeps the elements it does not name. */
	private static boolean excludes(Element m) {
		NodeList ops = m.getElementsByTagName("op");
		for (int i = 0; i < ops.getLength(); i++)
			if (((Element) ops.item(i)).getAttribute("fnt").equals(String.valueOf(NOT)))
				return true;
		return false;
	}

	/** An element id as sent: the attribute's id (empty when it names none) and the element's own. */
	private static String[] id(String sent) {
		if (sent.startsWith("h") && sent.indexOf(';') > 0)
			return new String[] { sent.substring(sent.indexOf(';') + 1).split(";")[0], sent.substring(1, sent.indexOf(';')) };
		int colon = sent.indexOf(':');
		return colon > 0 ? new String[] { sent.substring(0, colon), sent.substring(colon + 1) } : new String[] { "", sent };
	}

	/** The request for the graph's element at the point the manipulation names (as geg sends it). */
	private static Element graphClick(Element m) throws Exception {
		Element c = ObjectXml.parse("<geg><loc/></geg>").getDocumentElement();
		c.setAttribute("nk", DocumentCommands.text(m, "rw_node_key", ""));
		Element loc = Commands.firstChild(c, "loc");
		loc.setAttribute("x", DocumentCommands.text(m, "x_coordinate", "0"));
		loc.setAttribute("y", DocumentCommands.text(m, "y_coordinate", "0"));
		return c;
	}

	/** A link's attributes and forms, as a key. */
	private static String link(Element al) {
		StringBuilder sb = new StringBuilder();
		for (Element at = Commands.firstChild(al, "at"); at != null; at = Commands.next(at))
			sb.append(at.getAttribute("atid")).append('/').append(at.getAttribute("frmid")).append(' ');
		return sb.toString();
	}

	private static String bool(String v) {
		return "1".equals(v) || "true".equalsIgnoreCase(v) || "-1".equals(v) ? "1" : "0";
	}

	private static Element first(Element e, String tag) {
		NodeList n = e.getElementsByTagName(tag);
		return n.getLength() == 0 ? null : (Element) n.item(0);
	}
}
