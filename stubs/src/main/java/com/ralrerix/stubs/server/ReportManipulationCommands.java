/*
 * Stand-in for the BI server's report manipulations beyond the template's units, sorts and
 * subtotals (ReportWebCommands.manipulate hands them here): 17 a derived metric (its
 * derived_metric_formula over the report's metrics by [name], + - * / and parentheses; name, unit_position
 * among the metrics from 1), 18 its formula changed (the derived metric named, else the last), 19 a metric made a derived one
 * of itself, 23 a percent to total of metric_id (axes_bitmap 1 rows, 2 columns, 4 pages: their
 * attributes totalled over, with those of axes_units; units_collection's kept), 24 a rank of
 * metric_id (is_ascending, by the elements of unit_id), 25 a transformation metric of metric_id (its value for each element
 * of the attribute of the transformation's member taken from the element that the member's exp, over the element's ID, maps it to), each kept in the definition as a template metric
 * whose object (oi emb="1") the metadata does not hold, its values computed from the report's metrics
 * for the grid (derive); 29 the graph properties sent kept in the
 * report's gpp, 34 and 35 a metric's thresholds shown or hidden, 36 a grid style by name and 37 by
 * id (a stored style, type 6) kept as the report's WebProperties' WebGridAutoStyle, 28 a unit's name shown (its alias), 53 an
 * object added to the report's objects, 80 every attribute to the rows, the metrics to the columns, 122 the tokens of the expression sent, each name resolved to an object of the report (tp, did) or
 * marked unknown (sta 1), 94 a shortcut metric (function_type 1 to 4: the metrics of fprms added, subtracted, multiplied or
 * divided; 23 a rank of the first), 69 a derived element of an attribute (a list of its elements, or all the others), 77 and 78
 * a list or calculation group of its elements, kept on the template attribute (cde) whose rows they group, 70 one changed (sent
 * as 69 sends it, in its place) or moved, 75 its properties sent kept on it, 39 and 40 the report's and the view's filter (the f sent, kept as text in the rit, shown in the result's
 * working set and view_report/view_filter): its element lists keep their attribute's elements (as a data set's filter reads
 * them), its metric qualifications (a metric compared with numbers) the grid's rows whose values they hold for. Any other
 * method is refused by name.
 */
package com.ralrerix.stubs.server;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class ReportManipulationCommands {

	private ReportManipulationCommands() {
	}

	/** A manipulation refused: its text the client reads as the error. */
	static final class Refused extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Refused(String message) {
			super(message);
		}
	}

	/** Applies the manipulation m (its method) to the definition mi; the tokens a validation (122) answers, else null. */
	static String apply(Store store, Document doc, Element mi, Element m, int method) throws Exception {
		switch (method) {
		case 17:
		case 18:
			String formula = formula(m);
			check(store, mi, formula);
			Element tm = method == 18 ? derived(mi, ReportWebCommands.text(m, "metric_id"), ReportWebCommands.text(m, "name")) : null;
			if (method == 18 && tm == null)
				throw new Refused("The report has no derived metric to change.");
			if (tm == null)
				tm = addMetric(doc, mi, ReportWebCommands.text(m, "name").isEmpty() ? formula : ReportWebCommands.text(m, "name"), position(mi, ReportWebCommands.text(m, "unit_position")));
			Element f = formulaOf(tm);
			f.setTextContent(formula);
			f.setAttribute("afb", "1".equals(ReportWebCommands.text(m, "aggregate_from_base")) ? "1" : "0");
			return null;
		case 19:
			Store.Obj metric = reportMetric(store, mi, ReportWebCommands.text(m, "metric_id"));
			Element shown = templateMetric(mi, metric.id);
			if (shown == null)
				throw new Refused("The template shows no metric " + metric.id + ".");
			Element made = addMetric(doc, mi, metric.name, shown);
			formulaOf(made).setTextContent("[" + metric.name + "]");
			shown.getParentNode().removeChild(shown);
			return null;
		case 94:
			// a shortcut metric: function_type 1 to 4 (+ - * /) over the metrics of fprms, 23 a rank of the first (descending)
			String function = ReportWebCommands.text(m, "function_type");
			NodeList params = m.getElementsByTagName("fprm");
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < params.getLength(); i++)
				names.add("[" + reportMetric(store, mi, ReportWebCommands.text((Element) params.item(i), "unit_id")).name + "]");
			int op = "1234".indexOf(function);
			if (op >= 0 && function.length() == 1 && names.size() >= 2) {
				String shortcut = String.join(" " + "+-*/".charAt(op) + " ", names);
				formulaOf(addMetric(doc, mi, shortcut, position(mi, ReportWebCommands.text(m, "unit_position")))).setTextContent(shortcut);
				return null;
			}
			if (!"23".equals(function) || names.isEmpty())
				throw new Refused("The stand-in does not apply the shortcut metric of the function " + function + " over " + names.size() + " metric(s).");
			Element shortcutRank = formulaOf(addMetric(doc, mi, "Rank (" + names.get(0).substring(1, names.get(0).length() - 1) + ")", position(mi, ReportWebCommands.text(m, "unit_position"))));
			shortcutRank.setTextContent("Rank(" + names.get(0) + ")");
			shortcutRank.setAttribute("fn", "rank");
			shortcutRank.setAttribute("mt", ReportWebCommands.text((Element) params.item(0), "unit_id"));
			shortcutRank.setAttribute("asc", "0");
			return null;
		case 23:
		case 24:
			Store.Obj base = reportMetric(store, mi, ReportWebCommands.text(m, "metric_id"));
			Element next = templateMetric(mi, base.id);
			Element added = addMetric(doc, mi, (method == 23 ? "Percent to Total (" : "Rank (") + base.name + ")",
					next == null ? null : Commands.next(next));
			Element calc = formulaOf(added);
			calc.setTextContent((method == 23 ? "PercentToTotal([" : "Rank([") + base.name + "])");
			calc.setAttribute("fn", method == 23 ? "percent" : "rank");
			calc.setAttribute("mt", base.id);
			if (method == 24) {
				calc.setAttribute("asc", ReportWebCommands.text(m, "is_ascending"));
				calc.setAttribute("by", ReportWebCommands.text(m, "unit_id"));
			} else {
				calc.setAttribute("axes", ReportWebCommands.text(m, "axes_bitmap"));
				calc.setAttribute("over", ids(m, "axes_units"));
				calc.setAttribute("by", ids(m, "units_collection"));
			}
			return null;
		case 25:
			// a transformation metric: the metric's value for each element taken from the element the transformation's member maps it to
			Store.Obj shifted = reportMetric(store, mi, ReportWebCommands.text(m, "metric_id")), transformation = store.get(ReportWebCommands.text(m, "transformation_id"));
			if (transformation == null || transformation.type != 43)
				throw new Refused("No transformation with the id '" + ReportWebCommands.text(m, "transformation_id") + "' (25).");
			member(store, mi, transformation);
			Element tmShown = templateMetric(mi, shifted.id);
			Element tf = formulaOf(addMetric(doc, mi, transformation.name + " (" + shifted.name + ")", tmShown == null ? null : Commands.next(tmShown)));
			tf.setTextContent(transformation.name + "([" + shifted.name + "])");
			tf.setAttribute("fn", "transformation");
			tf.setAttribute("mt", shifted.id);
			tf.setAttribute("tr", transformation.id);
			return null;
		case 29:
			Element sent = (Element) m.getElementsByTagName("gpp").item(0);
			if (sent == null)
				throw new Refused("The report manipulation 29 sends no graph properties (gpp).");
			Element gpp = DocumentCommands.child(DocumentCommands.child(Commands.firstChild(mi, "rit"), "vws", null, null), "gpp", null, null);
			for (int i = 0; i < sent.getAttributes().getLength(); i++)
				gpp.setAttribute(sent.getAttributes().item(i).getNodeName(), sent.getAttributes().item(i).getNodeValue());
			// each property (its object, attribute and series) replaces the one kept
			for (Element p = Commands.firstChild(sent, null); p != null; p = Commands.next(p)) {
				for (Element old = Commands.firstChild(gpp, p.getTagName()), n; old != null; old = n) {
					n = Commands.next(old);
					if (old.getTagName().equals(p.getTagName()) && old.getAttribute("goid").equals(p.getAttribute("goid"))
							&& old.getAttribute("gaid").equals(p.getAttribute("gaid")) && old.getAttribute("gsid").equals(p.getAttribute("gsid")))
						gpp.removeChild(old);
				}
				gpp.appendChild(doc.importNode(p, true));
			}
			return null;
		case 34:
		case 35:
			// a metric's (metric_id) or an attribute's (attribute_id)
			Element metrics = ReportWebCommands.text(m, "metric_id").isEmpty() ? templateAttribute(mi, ReportWebCommands.text(m, "attribute_id")) : templateMetric(mi, ReportWebCommands.text(m, "metric_id"));
			if (metrics == null)
				throw new Refused("The template shows no unit " + ReportWebCommands.text(m, "metric_id") + ReportWebCommands.text(m, "attribute_id") + " for its thresholds.");
			DocumentCommands.child(metrics, "thresholds", null, null).setAttribute("enabled", method == 34 ? "1" : "0");
			if (!"template_metric".equals(metrics.getTagName()))
				return null;
			// the metrics' thresholds enabled while one of them shows its own, last in the mts
			Element mts = (Element) metrics.getParentNode(), all = Commands.firstChild(mts, "thresholds");
			if (all == null)
				all = doc.createElement("thresholds");
			mts.appendChild(all).setTextContent("");
			all.setAttribute("enabled", "0");
			for (Element t = Commands.firstChild(mts, "template_metric"); t != null; t = Commands.next(t))
				if (Commands.firstChild(t, "thresholds") != null && "1".equals(Commands.firstChild(t, "thresholds").getAttribute("enabled")))
					all.setAttribute("enabled", "1");
			return null;
		case 36:
		case 37:
			String style = ReportWebCommands.text(m, "style_name");
			if (method == 37) {
				Store.Obj o = store.get(ReportWebCommands.text(m, "style_id"));
				if (o == null || o.type != 6)
					throw new Refused("No style with the id '" + ReportWebCommands.text(m, "style_id") + "'.");
				style = o.name;
			}
			if (style.isEmpty())
				throw new Refused("The report manipulation 36 names no style.");
			Element props = DocumentCommands.child(Commands.firstChild(mi, "rit"), "prs", "n", "WebProperties");
			DocumentCommands.child(props, "pr", "n", "WebGridAutoStyle").setAttribute("v", style);
			return null;
		case 80:
			Element rows = ReportWebCommands.axis(doc, mi, "1"), columns = ReportWebCommands.axis(doc, mi, "2");
			for (String ix : new String[] { "2", "3" }) {
				Element ax = ReportWebCommands.axis(doc, mi, ix);
				for (Element tu = Commands.firstChild(ax, "tu"), n; tu != null; tu = n) {
					n = Commands.next(tu);
					if (tu.getElementsByTagName("at").getLength() > 0) {
						if (Commands.firstChild(tu, "current_element") != null)
							tu.removeChild(Commands.firstChild(tu, "current_element"));
						rows.appendChild(tu);
					}
				}
			}
			for (Element tu = Commands.firstChild(rows, "tu"), n; tu != null; tu = n) {
				n = Commands.next(tu);
				if (tu.getElementsByTagName("mts").getLength() > 0)
					columns.appendChild(tu);
			}
			return null;
		case 28:
			// a unit's name shown (alias): an attribute's, a metric's (a derived one's object named so too), else the metrics'
			String unit = ReportWebCommands.text(m, "unit_id");
			Element named = unit.isEmpty() ? (Element) mi.getElementsByTagName("mts").item(0) : templateMetric(mi, unit);
			named = named != null ? named : templateAttribute(mi, unit);
			if (named == null)
				throw new Refused("The template shows no unit " + unit + " to name.");
			DocumentCommands.child(named, "alias", null, null).setTextContent(ReportWebCommands.text(m, "unit_display_name"));
			for (Element oi = Commands.firstChild(Commands.firstChild(mi, "in"), "oi"); oi != null; oi = Commands.next(oi))
				if ("1".equals(oi.getAttribute("emb")) && oi.getAttribute("did").equalsIgnoreCase(unit))
					oi.setAttribute("n", ReportWebCommands.text(m, "unit_display_name"));
			return null;
		case 53:
			// an object added to the working set (the report's objects)
			if (store.get(ReportWebCommands.text(m, "unit_id")) == null)
				throw new Refused("No object with the id '" + ReportWebCommands.text(m, "unit_id") + "' to add to the report.");
			ReportWebCommands.ref(doc, mi, ReportWebCommands.text(m, "unit_id"), ReportWebCommands.text(m, "unit_type"));
			return null;
		case 69:
		case 77:
		case 78:
			group(store, doc, mi, m, method);
			return null;
		case 70:
			update(store, doc, mi, m);
			return null;
		case 75:
			// the derived element's properties sent (dea, atao, is) kept on it
			Element de = derivedElement(templateAttributeOf(mi, m), ReportWebCommands.text(m, "consolidation_element_id"));
			if (de == null)
				throw new Refused("The attribute has no derived element " + ReportWebCommands.text(m, "consolidation_element_id") + " (75).");
			for (Element p = Commands.firstChild(m, null); p != null; p = Commands.next(p))
				if (!p.getTagName().matches("report_manipulation_method|attribute_id|consolidation_element_id"))
					de.setAttribute(p.getTagName(), p.getTextContent().trim());
			return null;
		case 122:
			return tokens(store, mi, m);
		case 39:
		case 40:
			filter(store, doc, mi, m, method);
			return null;
		default:
			throw new Refused("The stand-in does not apply the report manipulation " + method + ".");
		}
	}

	/** The filters kept in the definition's rit, each the f sent as text (its objects apart from the definition's): rm 39 the report's, 40 the view's. */
	private static final String FILTER = "kept_filter";

	/** A metric qualification of a filter: the metric compared (fnt: 6 =, 7 <>, 8 >, 9 <, 10 >=, 11 <=, 17 between) with the numbers. */
	record Qualification(Store.Obj metric, int function, List<BigDecimal> numbers) {
		boolean holds(BigDecimal v) {
			int c = v.compareTo(numbers.get(0));
			return switch (function) {
			case 6 -> c == 0;
			case 7 -> c != 0;
			case 8 -> c > 0;
			case 9 -> c < 0;
			case 10 -> c >= 0;
			case 11 -> c <= 0;
			default -> c >= 0 && v.compareTo(numbers.get(1)) <= 0;
			};
		}
	}

	/** 39 the report filter, 40 the view filter: the expression sent (f) read, so that one the stand-in cannot read is refused, and kept in place of the one before. */
	private static void filter(Store store, Document doc, Element mi, Element m, int method) throws Exception {
		Element f = Commands.firstChild(m, "f");
		if (f == null || Commands.firstChild(f, "mi") == null)
			throw new Refused("The report manipulation " + method + " sends no filter expression (f/mi).");
		read(store, Commands.firstChild(f, "mi"), method, new java.util.HashMap<String, Set<String>>(), new ArrayList<Qualification>());
		Element rit = Commands.firstChild(mi, "rit");
		for (Element k = Commands.firstChild(rit, FILTER), n; k != null; k = n) {
			n = Commands.next(k);
			if (FILTER.equals(k.getTagName()) && k.getAttribute("rm").equals(String.valueOf(method)))
				rit.removeChild(k);
		}
		Element kept = (Element) rit.appendChild(doc.createElement(FILTER));
		kept.setAttribute("rm", String.valueOf(method));
		kept.setTextContent(ObjectXml.serialize(f));
	}

	/**
	 * A filter's expression (mi/exp) read: under And (or alone), each metric qualification (et 10) into metrics, the elements that
	 * each other part keeps (element lists, In or Not In, under And, Or or Not, as a data set's filter reads them) into kept, by
	 * attribute; what the stand-in cannot read refused by name.
	 */
	private static void read(Store store, Element fmi, int method, java.util.Map<String, Set<String>> kept, List<Qualification> metrics) throws Exception {
		Element exp = Commands.firstChild(fmi, "exp"), root = exp == null ? null : Commands.firstChild(exp, "nd");
		List<Element> parts = new ArrayList<Element>();
		boolean and = root != null && !"5".equals(root.getAttribute("et")) && Commands.firstChild(root, "op") != null
				&& Commands.intAttr(Commands.firstChild(root, "op"), "fnt") == 19;
		for (Element p = and ? Commands.firstChild(root, "nd") : root; p != null; p = and ? Commands.next(p) : null)
			if ("nd".equals(p.getTagName()))
				parts.add(p);
		for (Element p : parts) {
			if ("10".equals(p.getAttribute("et"))) {
				metrics.add(qualification(store, fmi, p, method));
				continue;
			}
			try {
				DocumentDataSetCommands.keep(store, fmi, p).forEach((a, es) -> kept.merge(a, es, ReportWebCommands::both));
			} catch (IllegalArgumentException e) {
				throw new Refused(e.getMessage().replace("data set filter", "filter").replace("data set manipulation 39", "report manipulation " + method));
			}
		}
	}

	/** A metric qualification node: a metric of the metadata compared with numbers by the functions Qualification reads; another refused by name. */
	private static Qualification qualification(Store store, Element fmi, Element nd, int method) {
		Element op = Commands.firstChild(nd, "op");
		int fn = op == null ? 0 : Commands.intAttr(op, "fnt");
		Store.Obj metric = null;
		List<BigDecimal> numbers = new ArrayList<BigDecimal>();
		for (Element a = Commands.firstChild(nd, "nd"); a != null; a = Commands.next(a)) {
			if (Commands.firstChild(a, "mt") != null)
				metric = store.get(ReportCommands.didOf(fmi, Commands.firstChild(a, "mt").getAttribute("rfd")));
			if (Commands.firstChild(a, "cst") != null && number(Commands.firstChild(a, "cst").getTextContent().trim()) != null)
				numbers.add(number(Commands.firstChild(a, "cst").getTextContent().trim()));
		}
		if (metric == null || metric.type != 4)
			throw new Refused("The metric qualification names no metric of the metadata (report manipulation " + method + ").");
		if (fn < 6 || fn > 11 && fn != 17 || numbers.size() != (fn == 17 ? 2 : 1) || op.getAttributes().getLength() > 1)
			throw new Refused("The stand-in does not apply a metric qualification of the function " + fn + " over " + numbers.size()
					+ " number(s) (report manipulation " + method + ").");
		return new Qualification(metric, fn, numbers);
	}

	/** The filters kept in the definition read: the elements they keep merged into kept (by attribute), their metric qualifications returned. */
	static List<Qualification> filters(Store store, Element mi, java.util.Map<String, Set<String>> kept) throws Exception {
		List<Qualification> metrics = new ArrayList<Qualification>();
		for (Element k = Commands.firstChild(Commands.firstChild(mi, "rit"), FILTER); k != null; k = Commands.next(k))
			if (FILTER.equals(k.getTagName()))
				read(store, Commands.firstChild(ObjectXml.parse(k.getTextContent()).getDocumentElement(), "mi"), Commands.intAttr(k, "rm"), kept, metrics);
		return metrics;
	}

	/**
	 * The grid's rows that the metric qualifications of the filters keep: those where, for some column's attribute elements, each
	 * qualification's metric has a value for the row's elements that it holds for.
	 */
	static void qualify(Store store, ReportWebCommands.Grid g, List<Qualification> metrics, java.util.Collection<String> fixed, Set<String> dropped) throws Exception {
		if (metrics.isEmpty())
			return;
		List<List<ReportWebCommands.Cell>> rows = new ArrayList<List<ReportWebCommands.Cell>>();
		List<String[]> values = new ArrayList<String[]>();
		for (int r = 0; r < g.rows.size(); r++) {
			boolean kept = false;
			for (int c = 0; c < Math.max(g.cols.size(), 1) && !kept; c++) {
				kept = true;
				for (Qualification q : metrics) {
					List<ReportWebCommands.Cell> cell = new ArrayList<ReportWebCommands.Cell>(g.rows.get(r));
					if (c < g.cols.size())
						cell.addAll(g.cols.get(c));
					cell.removeIf(x -> x.metric != null);
					cell.add(new ReportWebCommands.Cell(q.metric().id, q.metric().name, q.metric()));
					BigDecimal v = number(ReportWebCommands.value(cell, fixed, dropped));
					kept &= v != null && q.holds(v);
				}
			}
			if (kept) {
				rows.add(g.rows.get(r));
				values.add(g.values[r]);
			}
		}
		g.rows = rows;
		g.values = values.toArray(new String[0][]);
	}

	/** The result's rit showing the filters kept: the view filter's f in view_report/view_filter, the report filter's in the working set. */
	static void showFilters(Document doc, Element rit) throws Exception {
		for (Element k = Commands.firstChild(rit, FILTER), n; k != null; k = n) {
			n = Commands.next(k);
			if (!FILTER.equals(k.getTagName()))
				continue;
			Element f = (Element) doc.importNode(ObjectXml.parse(k.getTextContent()).getDocumentElement(), true);
			Element at = "39".equals(k.getAttribute("rm")) ? Commands.firstChild(rit, "working_set")
					: Commands.firstChild(Commands.firstChild(rit, "view_report"), "view_filter");
			if (at == null)
				at = (Element) Commands.firstChild(rit, "view_report").appendChild(doc.createElement("view_filter"));
			at.appendChild(f);
			rit.removeChild(k);
		}
	}

	/** A derived element of an attribute as a grid's header: the elements it groups, their values summed, or combined by its function (1 to 4: + - * /). */
	static final class Group extends ReportWebCommands.Cell {
		final List<String> members;
		final String function;

		Group(String id, String name, List<String> members, String function) {
			super(id, name, null);
			this.members = members;
			this.function = function;
		}
	}

	/** The template attribute of the manipulation's attribute_id; refused when the template shows none. */
	private static Element templateAttributeOf(Element mi, Element m) {
		Element ta = templateAttribute(mi, ReportWebCommands.text(m, "attribute_id"));
		if (ta == null)
			throw new Refused("The template shows no attribute " + ReportWebCommands.text(m, "attribute_id") + " for its derived elements.");
		return ta;
	}

	/**
	 * 69 a derived element sent (its mi: the name of its object, pr's tp 1 a list of the exp's elements, 4 all the others, sch
	 * and spr 0 its elements and itself shown), 77 a list group and 78 a calculation group (function_type) of the attribute's
	 * elements at the ordinals (from 1), each kept on the template attribute as a cde at position (from 1), else last.
	 */
	private static void group(Store store, Document doc, Element mi, Element m, int method) throws Exception {
		Element ta = templateAttributeOf(mi, m), sent = Commands.firstChild(m, "mi");
		Store.Obj attribute = store.get(ReportWebCommands.text(m, "attribute_id"));
		List<String> all = new ArrayList<String>(), members = new ArrayList<String>();
		for (String[] e : ReportWebCommands.elements(attribute))
			all.add(e[0]);
		String id = ReportWebCommands.text(m, "consolidation_element_id"), name = ReportWebCommands.text(m, "name"), type = method == 77 ? "1" : "2";
		Element de = doc.createElement("cde");
		if (method == 69) {
			Element pr = sent == null ? null : Commands.firstChild(sent, "pr");
			type = pr == null ? "" : pr.getAttribute("tp");
			if (!type.matches("[14]"))
				throw new Refused("The stand-in does not apply a derived element of the type '" + type + "' (69): only lists (1) and all the others (4).");
			for (Element oi = Commands.firstChild(Commands.firstChild(sent, "in"), "oi"); oi != null; oi = Commands.next(oi))
				name = oi.getAttribute("did").equalsIgnoreCase(id) ? oi.getAttribute("n") : name;
			NodeList es = sent.getElementsByTagName("e");
			for (int i = 0; i < es.getLength(); i++)
				members.add(((Element) es.item(i)).getAttribute("ei").substring(((Element) es.item(i)).getAttribute("ei").indexOf(':') + 1));
			de.setAttribute("sch", pr.getAttribute("sch"));
			de.setAttribute("spr", pr.getAttribute("spr"));
		} else {
			NodeList ordinals = m.getElementsByTagName("ordinal");
			for (int i = 0; i < ordinals.getLength(); i++) {
				String o = ordinals.item(i).getTextContent().trim();
				if (!o.matches("\\d+") || Integer.parseInt(o) < 1 || Integer.parseInt(o) > all.size())
					throw new Refused("The attribute " + attribute.name + " has no element at the ordinal " + o + " (" + method + ").");
				members.add(all.get(Integer.parseInt(o) - 1));
			}
			if (method == 78 && !ReportWebCommands.text(m, "function_type").matches("[1-4]"))
				throw new Refused("The stand-in does not apply the calculation group of the function " + ReportWebCommands.text(m, "function_type") + " (78).");
			de.setAttribute("fn", ReportWebCommands.text(m, "function_type"));
			de.setAttribute("sch", "1");
			de.setAttribute("spr", "0");
		}
		if (derivedElement(ta, id) != null)
			throw new Refused("The attribute " + attribute.name + " already has the derived element " + id + " (" + method + ").");
		for (String e : members)
			if (!all.contains(e))
				throw new Refused("The attribute " + attribute.name + " has no element '" + e + "'.");
		de.setAttribute("id", id);
		de.setAttribute("n", name);
		de.setAttribute("tp", type);
		for (String e : members)
			de.appendChild(doc.createElement("e")).setTextContent(e);
		ta.insertBefore(de, ReportWebCommands.text(m, "position").isEmpty() ? null : nth(Commands.firstChild(ta, "cde"), ReportWebCommands.text(m, "position")));
	}

	/**
	 * 70: the derived element sent (its mi, as 69 sends it) in place of the one with its id, where it stood, or the one
	 * moved to the position sent (from 1); an id the attribute's derived elements lack refused.
	 */
	private static void update(Store store, Document doc, Element mi, Element m) throws Exception {
		Element ta = templateAttributeOf(mi, m), old = derivedElement(ta, ReportWebCommands.text(m, "consolidation_element_id"));
		if (old == null)
			throw new Refused("The attribute has no derived element " + ReportWebCommands.text(m, "consolidation_element_id") + " (70).");
		Element after = Commands.next(old);
		ta.removeChild(old);
		if (Commands.firstChild(m, "mi") == null) {
			ta.insertBefore(old, nth(Commands.firstChild(ta, "cde"), ReportWebCommands.text(m, "position")));
			return;
		}
		group(store, doc, mi, m, 69);
		if (ReportWebCommands.text(m, "position").isEmpty())
			ta.insertBefore(ta.getLastChild(), after);
	}

	/**
	 * The headers of an attribute's unit (its template attribute ta) for the elements it shows: where it holds derived
	 * elements (cde), each in turn, shown as itself (spr 0: a group of its elements) and as its elements (sch 0); all the
	 * others (tp 4) grouping the elements that no other groups.
	 */
	static List<ReportWebCommands.Cell> grouped(Element ta, List<ReportWebCommands.Cell> shown) {
		if (Commands.firstChild(ta, "cde") == null)
			return shown;
		java.util.Set<String> others = new java.util.LinkedHashSet<String>();
		shown.forEach(c -> others.add(c.id));
		for (Element de = Commands.firstChild(ta, "cde"); de != null; de = Commands.next(de))
			for (Element e = Commands.firstChild(de, "e"); e != null && !"4".equals(de.getAttribute("tp")); e = Commands.next(e))
				others.remove(e.getTextContent());
		List<ReportWebCommands.Cell> r = new ArrayList<ReportWebCommands.Cell>();
		for (Element de = Commands.firstChild(ta, "cde"); de != null; de = Commands.next(de)) {
			if (!"cde".equals(de.getTagName()))
				continue;
			List<ReportWebCommands.Cell> members = new ArrayList<ReportWebCommands.Cell>();
			for (ReportWebCommands.Cell c : shown)
				if ("4".equals(de.getAttribute("tp")) ? others.contains(c.id) : hasMember(de, c.id))
					members.add(c);
			if ("0".equals(de.getAttribute("spr")) && !members.isEmpty())
				r.add(new Group(de.getAttribute("id"), de.getAttribute("n"), members.stream().map(c -> c.id).toList(), de.getAttribute("fn")));
			if ("0".equals(de.getAttribute("sch")))
				r.addAll(members);
		}
		return r;
	}

	/** The derived element (cde) of the template attribute with this id (the last such), null if none. */
	private static Element derivedElement(Element ta, String id) {
		Element de = null;
		for (Element e = Commands.firstChild(ta, "cde"); e != null; e = Commands.next(e))
			de = e.getAttribute("id").equals(id) ? e : de;
		return de;
	}

	/** The element at the position (from 1; no number: the first) among first and the elements after it, null past the last. */
	private static Element nth(Element first, String position) {
		int n = first == null || !position.matches("\\d+") ? 0 : Integer.parseInt(position);
		for (int p = 1; first != null && p < n; p++)
			first = Commands.next(first);
		return first;
	}

	private static boolean hasMember(Element de, String id) {
		for (Element e = Commands.firstChild(de, "e"); e != null; e = Commands.next(e))
			if (e.getTextContent().equals(id))
				return true;
		return false;
	}

	/** The value of a cell holding the group g: the values of the cell for each of its elements, summed or combined by its function. */
	static String combined(List<ReportWebCommands.Cell> cell, Group g, java.util.Collection<String> drilled, Set<String> dropped) throws Exception {
		BigDecimal r = null;
		for (String e : g.members) {
			List<ReportWebCommands.Cell> one = new ArrayList<ReportWebCommands.Cell>(cell);
			one.set(one.indexOf(g), new ReportWebCommands.Cell(e, e, null));
			BigDecimal v = number(ReportWebCommands.value(one, drilled, dropped));
			if (v == null)
				continue;
			switch (r == null ? "" : g.function) {
			case "":
				r = r == null ? v : r.add(v);
				break;
			case "1":
				r = r.add(v);
				break;
			case "2":
				r = r.subtract(v);
				break;
			case "3":
				r = r.multiply(v);
				break;
			default:
				r = v.signum() == 0 ? null : r.divide(v, MathContext.DECIMAL64);
			}
			if (r == null)
				return "";
		}
		return r == null ? "" : r.stripTrailingZeros().toPlainString();
	}

	/** The object did taken out of the definition's objects (its oi), unless a unit, sort or other element still refers to it. */
	static void removeFromBase(Element mi, String did) {
		for (Element oi = Commands.firstChild(Commands.firstChild(mi, "in"), "oi"); oi != null; oi = Commands.next(oi))
			if (oi.getAttribute("did").equalsIgnoreCase(did)) {
				NodeList all = mi.getElementsByTagName("*");
				for (int i = 0; i < all.getLength(); i++)
					if (oi.getAttribute("id").equals(((Element) all.item(i)).getAttribute("rfd")) || did.equalsIgnoreCase(((Element) all.item(i)).getAttribute("did")) && all.item(i) != oi)
						return;
				oi.getParentNode().removeChild(oi);
				return;
			}
	}

	/** The formula sent: its text, or the values of its tokens (itknstrm). */
	private static String formula(Element m) {
		Element f = (Element) m.getElementsByTagName("derived_metric_formula").item(0);
		if (f == null)
			throw new Refused("The derived metric has no formula (derived_metric_formula).");
		NodeList tkns = f.getElementsByTagName("tkn");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tkns.getLength(); i++)
			sb.append(((Element) tkns.item(i)).getAttribute("v"));
		return (tkns.getLength() > 0 ? sb.toString() : f.getTextContent()).trim();
	}

	/** The formula checked: each [name] a metric of the report, the whole an expression the stand-in computes. */
	private static void check(Store store, Element mi, String formula) {
		new Expression(formula, name -> {
			reportMetricNamed(store, mi, name);
			return BigDecimal.ONE;
		}).parse();
	}

	/** The report's metric (a stored metric its definition names) with this id; refused when it names none. */
	private static Store.Obj reportMetric(Store store, Element mi, String id) {
		for (Element oi = Commands.firstChild(Commands.firstChild(mi, "in"), "oi"); oi != null; oi = Commands.next(oi)) {
			Store.Obj o = store.get(oi.getAttribute("did"));
			if (o != null && o.type == 4 && o.id.equalsIgnoreCase(id))
				return o;
		}
		throw new Refused("The report has no metric " + id + ".");
	}

	/** The report's stored metric named so; refused when it has none. */
	static Store.Obj reportMetricNamed(Store store, Element mi, String name) {
		for (Element oi = Commands.firstChild(Commands.firstChild(mi, "in"), "oi"); oi != null; oi = Commands.next(oi)) {
			Store.Obj o = store.get(oi.getAttribute("did"));
			if (o != null && o.type == 4 && o.name.equals(name))
				return o;
		}
		throw new Refused("The report has no metric named '" + name + "'.");
	}

	/** The unit ids (unit_id) listed in the child tag of m, joined by ";". */
	private static String ids(Element m, String tag) {
		Element list = (Element) m.getElementsByTagName(tag).item(0);
		List<String> r = new ArrayList<String>();
		NodeList ids = list == null ? null : list.getElementsByTagName("unit_id");
		for (int i = 0; ids != null && i < ids.getLength(); i++)
			r.add(ids.item(i).getTextContent().trim());
		return String.join(";", r);
	}

	/** The template metric showing the metric id (a stored or a derived one), null if none. */
	private static Element templateMetric(Element mi, String id) {
		NodeList mts = mi.getElementsByTagName("mt");
		for (int i = 0; i < mts.getLength(); i++)
			if (ReportCommands.didOf(mi, ((Element) mts.item(i)).getAttribute("rfd")).equalsIgnoreCase(id)
					&& "template_metric".equals(((Element) mts.item(i).getParentNode()).getTagName()))
				return (Element) mts.item(i).getParentNode();
		return null;
	}

	/** The template attribute showing the attribute id, null if none. */
	private static Element templateAttribute(Element mi, String id) {
		NodeList ats = mi.getElementsByTagName("at");
		for (int i = 0; i < ats.getLength(); i++)
			if (ReportCommands.didOf(mi, ((Element) ats.item(i)).getAttribute("rfd")).equalsIgnoreCase(id)
					&& "template_attribute".equals(((Element) ats.item(i).getParentNode()).getTagName()))
				return (Element) ats.item(i).getParentNode();
		return null;
	}

	/** The derived template metric of the metric id, else the one named so (its alias), else the last; null if none. */
	private static Element derived(Element mi, String id, String name) {
		if (!id.isEmpty()) {
			Element tm = templateMetric(mi, id);
			return tm == null || Commands.firstChild(tm, "derived_metric_formula") == null ? null : tm;
		}
		NodeList fs = mi.getElementsByTagName("derived_metric_formula");
		Element r = null;
		for (int i = 0; i < fs.getLength(); i++) {
			Element tm = (Element) fs.item(i).getParentNode();
			if (name.isEmpty() || name.equals(ReportWebCommands.text(tm, "alias")))
				r = tm;
		}
		return r;
	}

	/** The template metric at the position (from 1) among the metrics, null past the last or with none. */
	private static Element position(Element mi, String position) {
		Element tm = (Element) mi.getElementsByTagName("template_metric").item(0);
		int p = position.matches("\\d+") ? Integer.parseInt(position) : 0;
		for (int i = 1; tm != null && p > 0 && i < p; i++)
			tm = Commands.next(tm);
		return p > 0 ? tm : null;
	}

	/** A derived metric named so added to the metrics (the unit made on the columns where there is none) before the template metric given. */
	private static Element addMetric(Document doc, Element mi, String name, Element before) {
		Element in = Commands.firstChild(mi, "in");
		int id = ReportWorkingSet.nextId(in);
		Element oi = (Element) in.appendChild(doc.createElement("oi"));
		oi.setAttribute("id", String.valueOf(id));
		oi.setAttribute("did", Store.newId());
		oi.setAttribute("tp", "4");
		oi.setAttribute("stp", "1024");
		oi.setAttribute("n", name);
		oi.setAttribute("emb", "1");
		Element mts = (Element) mi.getElementsByTagName("mts").item(0);
		if (mts == null)
			mts = (Element) ReportWebCommands.axis(doc, mi, "2").appendChild(doc.createElement("tu")).appendChild(doc.createElement("mts"));
		Element tm = doc.createElement("template_metric");
		mts.insertBefore(tm, before != null && before.getParentNode() == mts ? before : Commands.firstChild(mts, "thresholds"));
		((Element) tm.appendChild(doc.createElement("mt"))).setAttribute("rfd", oi.getAttribute("id"));
		tm.appendChild(doc.createElement("alias")).setTextContent(name);
		return tm;
	}

	/** The template metric's derived_metric_formula, made where it has none. */
	private static Element formulaOf(Element tm) {
		return DocumentCommands.child(tm, "derived_metric_formula", null, null);
	}

	/**
	 * 122: the tokens of the expression sent (its tkn v, else its text): each name ([...] or a word) an object of the report
	 * (tp, did: its metrics and attributes) or unknown (sta 1), each number, operator or parenthesis as it stands.
	 */
	private static String tokens(Store store, Element mi, Element m) {
		NodeList tkns = m.getElementsByTagName("tkn");
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < tkns.getLength(); i++)
			text.append(((Element) tkns.item(i)).getAttribute("v"));
		Element exp = (Element) m.getElementsByTagName("exp").item(0);
		String expression = tkns.getLength() > 0 ? text.toString() : exp != null ? exp.getTextContent() : "";
		StringBuilder sb = new StringBuilder("<mi><tknstrm>");
		java.util.regex.Matcher t = java.util.regex.Pattern.compile("\\[([^\\]]*)\\]|[A-Za-z_][\\w ]*\\w|[A-Za-z_]|\\d+(\\.\\d+)?|\\S").matcher(expression);
		boolean unknown = false;
		while (t.find()) {
			String v = t.group(), name = t.group(1) != null ? t.group(1) : v.matches("[A-Za-z_].*") ? v : null;
			sb.append("<tkn v=\"").append(ObjectXml.esc(v)).append('"');
			if (name != null) {
				Store.Obj o = null;
				for (Element oi = Commands.firstChild(Commands.firstChild(mi, "in"), "oi"); oi != null && o == null; oi = Commands.next(oi)) {
					Store.Obj s = store.get(oi.getAttribute("did"));
					o = s != null && (s.type == 4 || s.type == 12) && s.name.equals(name) ? s : null;
				}
				sb.append(o == null ? " sta=\"1\"" : " tp=\"" + o.type + "\" did=\"" + o.id + "\"");
				unknown |= o == null;
			}
			sb.append("/>");
		}
		return sb.append("</tknstrm><sta>").append(unknown ? 1 : 0).append("</sta></mi>").toString();
	}

	/** The derived metric of an object (oi emb="1") of the definition as a grid's metric: its id and name, no values of its own; null for another. */
	static Store.Obj derivedMetric(Element mi, String rfd) {
		for (Element oi = Commands.firstChild(Commands.firstChild(mi, "in"), "oi"); oi != null; oi = Commands.next(oi))
			if (oi.getAttribute("id").equals(rfd) && "1".equals(oi.getAttribute("emb"))) {
				Store.Obj o = new Store.Obj();
				o.id = oi.getAttribute("did");
				o.type = 4;
				o.name = oi.getAttribute("n");
				return o;
			}
		return null;
	}

	/**
	 * The values of the grid's derived metrics, from the report's metrics for each cell's elements (and those fixed,
	 * without those dropped): a formula computed over them, a percent to total of its metric for the elements kept over
	 * those totalled over, a rank of its metric's value among the rows of the same column (and break-by element).
	 */
	static void derive(Store store, Element mi, ReportWebCommands.Grid g, java.util.Collection<String> fixed, Set<String> dropped) throws Exception {
		for (int c = 0; c < g.cols.size(); c++)
			for (int r = 0; r < g.rows.size(); r++) {
				List<ReportWebCommands.Cell> cells = new ArrayList<ReportWebCommands.Cell>(g.rows.get(r));
				cells.addAll(g.cols.get(c));
				Element f = formulaOf(mi, cells);
				if (f == null)
					continue;
				String v;
				if ("rank".equals(f.getAttribute("fn"))) {
					BigDecimal own = number(value(store, mi, g, r, c, f.getAttribute("mt"), null, fixed, dropped));
					int by = g.rowUnitIds.indexOf(f.getAttribute("by")), rank = 1;
					for (int o = 0; o < g.rows.size() && own != null; o++) {
						BigDecimal other = number(value(store, mi, g, o, c, f.getAttribute("mt"), null, fixed, dropped));
						if (other != null && (by < 0 || g.rows.get(o).get(by).id.equals(g.rows.get(r).get(by).id))
								&& other.compareTo(own) * ("1".equals(f.getAttribute("asc")) ? -1 : 1) > 0)
							rank++;
					}
					v = own == null ? "" : String.valueOf(rank);
				} else if ("transformation".equals(f.getAttribute("fn"))) {
					// the metric's value with the element of the member's attribute taken by the one it maps to
					Element member = member(store, mi, store.get(f.getAttribute("tr")));
					List<ReportWebCommands.Cell> shiftedCells = new ArrayList<ReportWebCommands.Cell>();
					for (int u = 0; u < g.rows.get(r).size() + g.cols.get(c).size(); u++) {
						boolean row = u < g.rows.get(r).size();
						ReportWebCommands.Cell x = row ? g.rows.get(r).get(u) : g.cols.get(c).get(u - g.rows.get(r).size());
						if (x.metric == null)
							shiftedCells.add(member.getAttribute("atid").equalsIgnoreCase(row ? g.rowUnitIds.get(u) : g.colUnitIds.get(u - g.rows.get(r).size()))
									? new ReportWebCommands.Cell(String.valueOf(shift(member, x.id)), x.name, null) : x);
					}
					Store.Obj base = store.get(f.getAttribute("mt"));
					shiftedCells.add(new ReportWebCommands.Cell(base.id, base.name, base));
					v = ReportWebCommands.value(shiftedCells, fixed, dropped);
				} else if ("percent".equals(f.getAttribute("fn"))) {
					// the attributes totalled over: those of the axes of the bitmap and those named, less the break-by ones
					List<String> over = new ArrayList<String>(Arrays.asList(f.getAttribute("over").split(";")));
					int axes = f.getAttribute("axes").matches("\\d+") ? Integer.parseInt(f.getAttribute("axes")) : 0;
					if ((axes & 1) != 0)
						over.addAll(g.rowUnitIds);
					if ((axes & 2) != 0)
						over.addAll(g.colUnitIds);
					if ((axes & 4) != 0)
						g.pageUnits.forEach(p -> over.add(p.id));
					over.removeAll(Arrays.asList(f.getAttribute("by").split(";")));
					BigDecimal part = number(value(store, mi, g, r, c, f.getAttribute("mt"), null, fixed, dropped));
					BigDecimal total = number(value(store, mi, g, r, c, f.getAttribute("mt"), over, fixed, dropped));
					v = part == null || total == null || total.signum() == 0 ? "" : part.divide(total, MathContext.DECIMAL64).stripTrailingZeros().toPlainString();
				} else {
					final int row = r, col = c;
					BigDecimal d;
					try {
						d = new Expression(f.getTextContent(), name -> {
							BigDecimal x = number(value(store, mi, g, row, col, reportMetricNamed(store, mi, name).id, null, fixed, dropped));
							if (x == null)
								throw new ArithmeticException();
							return x;
						}).parse();
					} catch (ArithmeticException e) {
						d = null;
					}
					v = d == null ? "" : d.round(MathContext.DECIMAL64).stripTrailingZeros().toPlainString();
				}
				g.values[r][c] = v;
			}
	}

	/** The transformation's member (ms/m) over an attribute of the report (atid, its exp over the attribute's ID column); refused where it has none. */
	private static Element member(Store store, Element mi, Store.Obj transformation) throws Exception {
		NodeList ms = transformation.definition == null ? null : ObjectXml.parse(transformation.definition).getElementsByTagName("m");
		for (int i = 0; ms != null && i < ms.getLength(); i++)
			if (templateAttribute(mi, ((Element) ms.item(i)).getAttribute("atid")) != null)
				return (Element) ms.item(i);
		throw new Refused("The transformation " + transformation.name + " has no member over an attribute of the report (25).");
	}

	/** The element that the member's expression (its column, the element's ID, in brackets) maps the element id to; null where it gives no number. */
	private static String shift(Element member, String id) {
		try {
			return new Expression(member.getAttribute("exp"), name -> new BigDecimal(id)).parse().stripTrailingZeros().toPlainString();
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The derived_metric_formula of the cell's metric, null where it is a stored one. */
	private static Element formulaOf(Element mi, List<ReportWebCommands.Cell> cells) {
		for (ReportWebCommands.Cell cell : cells)
			if (cell.metric != null && cell.metric.definition == null) {
				Element tm = templateMetric(mi, cell.id);
				return tm == null ? null : Commands.firstChild(tm, "derived_metric_formula");
			}
		return null;
	}

	/** The value of the stored metric for the elements of the grid's cell (r, c), those of the attributes over left out. */
	private static String value(Store store, Element mi, ReportWebCommands.Grid g, int r, int c, String metric, List<String> over,
			java.util.Collection<String> fixed, Set<String> dropped) {
		List<ReportWebCommands.Cell> cells = new ArrayList<ReportWebCommands.Cell>();
		for (int u = 0; u < g.rows.get(r).size(); u++)
			if (g.rows.get(r).get(u).metric == null && (over == null || !over.contains(g.rowUnitIds.get(u))))
				cells.add(g.rows.get(r).get(u));
		for (int u = 0; u < g.cols.get(c).size(); u++)
			if (g.cols.get(c).get(u).metric == null && (over == null || !over.contains(g.colUnitIds.get(u))))
				cells.add(g.cols.get(c).get(u));
		Store.Obj m = store.get(metric);
		cells.add(new ReportWebCommands.Cell(m.id, m.name, m));
		List<String> kept = new ArrayList<String>(fixed);
		if (over != null)
			for (int i = 0; i < g.pageUnits.size(); i++)
				if (over.contains(g.pageUnits.get(i).id))
					kept.remove(g.pageChosen.get(i));
		try {
			return ReportWebCommands.value(cells, kept, dropped);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static BigDecimal number(String v) {
		try {
			return v == null || v.isEmpty() ? null : new BigDecimal(v);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** A formula: sums of products of numbers, [names] (their values) and parenthesised formulas; a slip in it is refused. */
	private static final class Expression {
		private final String s;
		private final java.util.function.Function<String, BigDecimal> names;
		private int at;

		Expression(String s, java.util.function.Function<String, BigDecimal> names) {
			this.s = s;
			this.names = names;
		}

		BigDecimal parse() {
			BigDecimal v = sum();
			if (skip() < s.length())
				throw new Refused("The formula '" + s + "' does not parse at '" + s.substring(at) + "'.");
			return v;
		}

		private int skip() {
			while (at < s.length() && s.charAt(at) == ' ')
				at++;
			return at;
		}

		private BigDecimal sum() {
			BigDecimal v = product();
			while (skip() < s.length() && (s.charAt(at) == '+' || s.charAt(at) == '-'))
				v = s.charAt(at++) == '+' ? v.add(product()) : v.subtract(product());
			return v;
		}

		private BigDecimal product() {
			BigDecimal v = factor();
			while (skip() < s.length() && (s.charAt(at) == '*' || s.charAt(at) == '/')) {
				boolean times = s.charAt(at++) == '*';
				BigDecimal w = factor();
				v = times ? v.multiply(w) : v.divide(w, MathContext.DECIMAL64);
			}
			return v;
		}

		private BigDecimal factor() {
			if (skip() >= s.length())
				throw new Refused("The formula '" + s + "' ends early.");
			char ch = s.charAt(at);
			if (ch == '(') {
				at++;
				BigDecimal v = sum();
				if (skip() >= s.length() || s.charAt(at++) != ')')
					throw new Refused("The formula '" + s + "' misses a ')'.");
				return v;
			}
			if (ch == '-') {
				at++;
				return factor().negate();
			}
			if (ch == '[') {
				int end = s.indexOf(']', at);
				if (end < 0)
					throw new Refused("The formula '" + s + "' misses a ']'.");
				String name = s.substring(at + 1, end);
				at = end + 1;
				return names.apply(name);
			}
			int start = at;
			while (at < s.length() && (Character.isDigit(s.charAt(at)) || s.charAt(at) == '.'))
				at++;
			if (start == at)
				throw new Refused("The formula '" + s + "' does not parse at '" + s.substring(at) + "'.");
			return new BigDecimal(s.substring(start, at));
		}
	}
}
