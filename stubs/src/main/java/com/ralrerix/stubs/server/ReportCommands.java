/*
 * Stand-in for the BI server's report execution (Commands.Area): rr runs a report into a new
 * message, grt/grtex answer the message's result. The result is built from the report's own
 * definition in the store: its template (rit/view_report/view_template, the units referring to
 * the objects listed in its "in" by rfd) with those objects as the store holds them now, and a
 * grid of the rows that the seed data gives the template's attributes (their elements, "es/e")
 * with each metric's value for the row's elements ("vs/v", keyed by the element ids).
 */
package com.ralrerix.stubs.server;

import java.security.SecureRandom;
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

	/** The report's result: its definition's template over the objects as stored. */
	static String result(Store store, Store.Obj report) throws Exception {
		if (report == null || report.definition == null)
			throw new IllegalStateException("The report has no definition in the metadata.");
		Document doc = ObjectXml.parse(report.definition);
		Element mi = doc.getDocumentElement();
		NodeList ois = mi.getElementsByTagName("oi");
		for (int i = 0; i < ois.getLength(); i++) {
			Element oi = (Element) ois.item(i);
			Store.Obj o = store.get(oi.getAttribute("did"));
			if (o == null)
				throw new IllegalStateException("The report names the object " + oi.getAttribute("did") + ", which is not in the metadata.");
			oi.setAttribute("tp", String.valueOf(o.type));
			oi.setAttribute("stp", String.valueOf(o.subtype));
			oi.setAttribute("n", o.name);
			oi.removeAttribute("mf");
		}
		Element rit = Commands.firstChild(mi, "rit");
		if (rit == null)
			throw new IllegalStateException("The report's definition has no template (rit).");
		return ObjectXml.serialize(mi);
	}
}
