/*
 * Stand-in for the BI server's transaction reports (Commands.Area): grpttmaps answers a
 * transaction report's mappings (the objects and forms it writes back, each with its input index:
 * the report's own definition, mi with its in and tmaps), and the changed rows a document sends
 * (rbd, manipulation 109 on a grid bound to a transaction report: rw_node_key the grid, tinix the
 * input changed, ei the element of the row's key, value) are kept in the report's rows; a value
 * of an input that maps a metric is written to that metric for the row's element, so the data
 * sets that show the metric show it. The rbd goes on to DocumentCommands, which answers it. gdde answers the elements of an attribute in a
 * document's data set (the data set's report must name the attribute), as ge answers them; the
 * transaction editor and the custom sort browse them. Listed in Commands.AREAS before
 * DocumentCommands.
 */
package com.ralrerix.stubs.server;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class TransactionCommands implements Commands.Area {

	@Override
	public Commands.Reply run(Commands commands, Commands.Session s, Element c) throws Exception {
		if ("rbd".equals(c.getTagName()) && s != null) {
			DocumentCommands.Instance in = DocumentCommands.instance(c.getAttribute("mid"));
			if (in != null)
				keepRows(commands.store, in, c);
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
		for (int i = 0; i < ms.getLength(); i++) {
			Element m = (Element) ms.item(i);
			if (!"109".equals(text(m, "rw_manipulation_method")))
				continue;
			Store.Obj document = store.get(in.document);
			Element mi = ObjectXml.parse(document.definition).getDocumentElement();
			Element grid = null;
			NodeList rwns = mi.getElementsByTagName("rwn");
			for (int j = 0; j < rwns.getLength(); j++)
				if (((Element) rwns.item(j)).getAttribute("nk").equals(text(m, "rw_node_key")))
					grid = (Element) rwns.item(j);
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

	private static String text(Element e, String tag) {
		NodeList n = e.getElementsByTagName(tag);
		return n.getLength() == 0 ? "" : n.item(0).getTextContent().trim();
	}
}
