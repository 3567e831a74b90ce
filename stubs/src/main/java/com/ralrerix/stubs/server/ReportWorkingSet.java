/*
 * Stand-in for the BI server's working set of a report instance (part of the result that grt/grtex
 * answer, ReportWebCommands): a unit object per attribute and metric that the report's definition
 * names, the object as the unit's child (at, mt), and each attribute's forms (attribute_forms) from
 * the attribute's definition in the store (def/fms/fm_c/e: the form fm, its names usm and usd, its
 * data type dt, browse form isbf, template form istf). Every form is on the base and the view; the
 * form named ID is the attribute's ID form. A document's data sets get theirs likewise where its
 * definition lists none (addDataSetUnits: the objects of each data set's report, each attribute's
 * forms), and the document's grids their data set's template where they hold none (of a data set merged from a report
 * message, those of the definition merged, in place of those it holds).
 */
package com.ralrerix.stubs.server;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class ReportWorkingSet {

	private ReportWorkingSet() {
	}

	/** Adds the working set to the result's rit, first, unless the definition holds one. */
	static void add(Store store, Document doc, Element mi, Element rit) throws Exception {
		if (Commands.firstChild(rit, "working_set") != null)
			return;
		Element units = (Element) rit.insertBefore(doc.createElement("working_set"), rit.getFirstChild())
				.appendChild(doc.createElement("unit_objects_collection"));
		Element in = Commands.firstChild(mi, "in");
		NodeList ois = in.getElementsByTagName("oi");
		for (int i = 0, n = ois.getLength(); i < n; i++) {
			Element oi = (Element) ois.item(i);
			String tp = oi.getAttribute("tp");
			if (!"12".equals(tp) && !"4".equals(tp))
				continue;
			Element unit = (Element) units.appendChild(doc.createElement("unit_object"));
			((Element) unit.appendChild(doc.createElement("12".equals(tp) ? "at" : "mt"))).setAttribute("rfd", oi.getAttribute("id"));
			if ("12".equals(tp))
				unit.appendChild(forms(store, doc, in, store.get(oi.getAttribute("did"))));
		}
	}

	/**
	 * Adds to each data set (rwds) of the document's definition mi its units where it lists none (its report's attributes and
	 * metrics), each attribute's forms where its unit lists none, and to each grid of the data set its report's template
	 * (view_template) where it has none; the report's definition that of the merged data sets (report id -> definition)
	 * where it is one of them, whose units and template replace those the definition holds.
	 */
	static void addDataSetUnits(Store store, Element mi, java.util.Map<String, String> merged) throws Exception {
		NodeList rwdss = mi.getElementsByTagName("rwds");
		for (int i = 0; i < rwdss.getLength(); i++) {
			Element rwds = (Element) rwdss.item(i), rd = Commands.firstChild(rwds, "rd");
			Store.Obj report = rd == null ? null : store.get(ReportCommands.didOf(mi, rd.getAttribute("rfd")));
			String definition = report == null ? null : merged.getOrDefault(report.id, report.definition);
			Element reportMi = definition == null ? null : ObjectXml.parse(definition).getDocumentElement();
			Element in = reportMi == null ? null : Commands.firstChild(reportMi, "in");
			if (in == null)
				continue;
			Element units = Commands.firstChild(rwds, "unit_objects_collection");
			if (units != null && merged.containsKey(report.id)) {
				rwds.removeChild(units);
				units = null;
			}
			if (units == null) {
				units = (Element) rwds.appendChild(mi.getOwnerDocument().createElement("unit_objects_collection"));
				for (Element oi = Commands.firstChild(in, "oi"); oi != null; oi = Commands.next(oi))
					if ("12".equals(oi.getAttribute("tp")) || "4".equals(oi.getAttribute("tp")))
						((Element) units.appendChild(mi.getOwnerDocument().createElement("unit_object"))
								.appendChild(mi.getOwnerDocument().createElement("12".equals(oi.getAttribute("tp")) ? "at" : "mt")))
								.setAttribute("rfd", rfd(mi, oi.getAttribute("did")));
			}
			for (Element unit = Commands.firstChild(units, "unit_object"); unit != null; unit = Commands.next(unit))
				if (Commands.firstChild(unit, "at") != null && Commands.firstChild(unit, "attribute_forms") == null)
					unit.appendChild(forms(store, mi.getOwnerDocument(), Commands.firstChild(mi, "in"),
							store.get(ReportCommands.didOf(mi, Commands.firstChild(unit, "at").getAttribute("rfd")))));
			Element template = (Element) reportMi.getElementsByTagName("view_template").item(0);
			NodeList rwns = mi.getElementsByTagName("rwn");
			for (int j = 0; template != null && j < rwns.getLength(); j++) {
				Element grid = (Element) rwns.item(j);
				if (!"3".equals(grid.getAttribute("rwnt")) || !grid.getAttribute("ds").equals(rd.getAttribute("rfd")))
					continue;
				if (Commands.firstChild(grid, "view_template") != null && merged.containsKey(report.id))
					grid.removeChild(Commands.firstChild(grid, "view_template"));
				if (Commands.firstChild(grid, "view_template") == null)
					grid.insertBefore(TransactionCommands.imported(mi, template, reportMi), grid.getFirstChild());
			}
		}
	}

	/** The id (rfd) of the object did among the mi's objects (in/oi), an oi added for it where there is none. */
	static String rfd(Element mi, String did) {
		Element in = Commands.firstChild(mi, "in");
		for (Element oi = Commands.firstChild(in, "oi"); oi != null; oi = Commands.next(oi))
			if (oi.getAttribute("did").equals(did))
				return oi.getAttribute("id");
		String id = String.valueOf(nextId(in));
		Element oi = (Element) in.appendChild(mi.getOwnerDocument().createElement("oi"));
		oi.setAttribute("id", id);
		oi.setAttribute("did", did);
		return id;
	}

	/** The attribute's forms, each form's object added to the result's in. */
	private static Element forms(Store store, Document doc, Element in, Store.Obj attribute) throws Exception {
		Element forms = doc.createElement("attribute_forms");
		NodeList es = attribute == null || attribute.definition == null ? null
				: ObjectXml.parse(attribute.definition).getElementsByTagName("fm_c");
		int browse = 0, template = 0;
		for (int i = 0; es != null && i < es.getLength(); i++) {
			Element e = Commands.firstChild((Element) es.item(i), "e");
			Element fm = e == null ? null : Commands.firstChild(e, "fm");
			Store.Obj form = fm == null ? null : store.get(fm.getAttribute("did"));
			if (form == null)
				continue;
			String rfd = String.valueOf(nextId(in));
			Element oi = (Element) in.appendChild(doc.createElement("oi"));
			oi.setAttribute("id", rfd);
			oi.setAttribute("did", form.id);
			oi.setAttribute("tp", String.valueOf(form.type));
			oi.setAttribute("stp", String.valueOf(form.subtype));
			oi.setAttribute("n", form.name);
			Element af = (Element) forms.appendChild(doc.createElement("attribute_form"));
			af.setAttribute("on_view", "1");
			af.setAttribute("vdx", String.valueOf(i + 1));
			af.setAttribute("on_base", "1");
			if ("1".equals(e.getAttribute("isbf")))
				af.setAttribute("bix", String.valueOf(++browse));
			if ("1".equals(e.getAttribute("istf")))
				af.setAttribute("tix", String.valueOf(++template));
			if ("ID".equals(form.name))
				af.setAttribute("id_form", "1");
			((Element) af.appendChild(doc.createElement("fm"))).setAttribute("rfd", rfd);
			Element details = (Element) af.appendChild(doc.createElement("form_details"));
			details.appendChild(doc.createElement("use_name")).setTextContent(text(e, "usm"));
			details.appendChild(doc.createElement("use_description")).setTextContent(text(e, "usd"));
			details.appendChild(doc.createElement("base_form_type")).setTextContent(e.getAttribute("dt"));
		}
		return forms;
	}

	/** One more than the largest id of the in's objects. */
	static int nextId(Element in) {
		int max = 0;
		for (Element oi = Commands.firstChild(in, "oi"); oi != null; oi = Commands.next(oi))
			max = Math.max(max, Integer.parseInt(oi.getAttribute("id")));
		return max + 1;
	}

	private static String text(Element e, String tag) {
		Element c = Commands.firstChild(e, tag);
		return c == null ? "" : c.getTextContent();
	}
}
