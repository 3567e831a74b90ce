/*
 * Stand-in for the BI server's transaction reports (Commands.Area): grpttmaps answers a
 * transaction report's mappings (the objects and forms it writes back, each with its input index:
 * the report's own definition, mi with its in and tmaps), and the changed rows a document sends
 * (rbd, manipulation 109 on a grid bound to a transaction report) are kept: each row's value is
 * written to the metric its input maps, for the element of the row's key, so the data sets that
 * show that metric show the new value; the row itself is kept in the report's rows. The rbd goes
 * on to DocumentCommands, which answers it. gdde answers the elements of an attribute in a
 * document's data set (the data set's report must name the attribute), as ge answers them; the
 * transaction editor and the custom sort browse them. Listed in Commands.AREAS before
 * DocumentCommands.
 */
package com.ralrerix.stubs.server;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class TransactionCommands implements Commands.Area {

	@Override
	public Commands.Reply run(Commands commands, Commands.Session s, Element c) throws Exception {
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
		return Commands.Reply.ok(ReportWebCommands.elementsXml(attribute, Commands.intAttr(c, "bb"),
				c.getAttribute("bc").isEmpty() ? -1 : Integer.parseInt(c.getAttribute("bc"))));
	}
}
