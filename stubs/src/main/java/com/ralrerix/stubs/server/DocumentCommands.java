/*
 * Stand-in for the BI server's document execution (Commands.Area): ro runs a document (type 55)
 * into a new message, grtex answers the message's result (while it waits: the prompts and the message), rbd applies the manipulations (deltas)
 * the client sends to the instance (a grid copied, 35, among them; a layout made current, 51, answered first, its grids alone with rows), dsvas saves the instance as a document (dsvasthm as a theme;
 * each data set merged into it kept as merged, which ro takes up again),
 * gpa answers the prompts of its data sets (reports whose filter names a prompt) as questions with
 * the answers kept (none: "no prompt answers"), ap takes their answers (a run waits for them,
 * status 2; the grids keep the rows of the elements answered), rfrs refreshes the instance with
 * the answers sent (a reprompt, exef 0x400000, waits again, the answers kept), gjs answers the result as JSON, ims whether sti saved the message in the inbox, gfd
 * exports the instance's grids (ef 1: an Excel workbook in the XML spreadsheet format, ef 2: a
 * plain PDF of their rows, ef 3: CSV, ef 11: a web archive (MHT) of HTML tables, ef 18: the
 * document file, a zip of its definition and result) with an export cache id, manifest_objects lists the objects
 * the instance uses, get_binary_data answers an object's binary data (its definition's bin). rbd
 * also keeps the document's and nodes' properties the client sets (answered in rwp: the
 * document's in rwtp, as the definition holds them, each node's in rwnp). The result
 * is the document's own definition in the store (mi with its rwi/rwdef: data sets, layout,
 * sections, grids "rwn rwnt=3 ds=<data set rfd>" and selectors
 * "rwctl ck src=<attribute rfd> tgt=<grid nk>" with their elements "es/e"), the selectors' current
 * elements as the instance holds them ("ces/e"), and in rwdata each grid's rows: its data set, a
 * report, run as ReportCommands runs it (one merged from a report message, merge_dupri, with its
 * template's axes and sorts, as ReportWebCommands shows it), keeping the rows whose element of a selector's attribute
 * is among that selector's current ones (of a merged one, its elements on either axis, as ReportWebCommands keeps a prompt's answers). Listed in Commands.AREAS before ReportCommands: grtex
 * names a document's message or a report's. The graphs of a document (lg, geg) are DocumentGraphs'.
 */
package com.ralrerix.stubs.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class DocumentCommands implements Commands.Area {

	/** The document type. */
	static final int TYPE_DOCUMENT = 55;
	/** The subtypes of a document and of a theme. */
	private static final int SUBTYPE_DOCUMENT = 14081, SUBTYPE_THEME = 14082;
	/** The export formats the stand-in writes. */
	private static final int EXPORT_EXCEL = 1, EXPORT_PDF = 2, EXPORT_CSV = 3, EXPORT_MHT = 11, EXPORT_MSTR = 18;
	/** The length of the stream header before an object's binary data. */
	private static final int STREAM_HEADER_LENGTH = 9;
	/** The manipulations that set a selector's current elements, a node's format, the document's properties, a grid's sort. */
	private static final int SET_CURRENT_ELEMENTS = 63, CHANGE_NODE_FORMAT = 7, SET_DOCUMENT_PROPERTIES = 20, SORT_GRID = 19;
	/** The property set of a document's own properties. */
	private static final String DOCUMENT_PROPERTIES = "RWDocumentProperties";
	/** The execution flag of a refresh that asks the prompts again. */
	private static final int REPROMPT = 0x400000;
	/** The manipulation that copies a grid or graph node. */
	private static final int COPY_GRID_GRAPH = 35;
	/** A grid's report manipulations: set a sort, clear the sorts of an axis, pivot a unit. */
	private static final int SET_SORT = 26, CLEAR_SORTS = 27, PIVOT = 7;
	/** A grid's report manipulation that sets its template's properties (answered, as the grids' template properties are, in rwtp). */
	private static final int SET_TEMPLATE_PROPERTIES = 38;
	/** A data set's element holding, as text, the definition merged into it (merge_dupri) when the document was saved. */
	private static final String MERGED_DATA_SET = "merged_definition";
	/** The manipulation that makes a layout current (by its rw_node_key or its index among the layouts as answered). */
	private static final int SET_CURRENT_LAYOUT = 51;

	private static final SecureRandom RANDOM = new SecureRandom();

	/** A running document: the document and its selectors' current element ids by control key. */
	static final class Instance {
		/** The definition as the builders' manipulations changed it (BuilderCommands.manipulate), null while unchanged. */
		String edited;
		final String document;
		byte[] messageId;
		final Map<String, List<String>> current = new LinkedHashMap<String, List<String>>();
		/** The properties set on the instance (set name, then property name or pri -> pr), by node key ("" the document). */
		final Map<String, Map<String, Map<String, Element>>> properties = new LinkedHashMap<String, Map<String, Map<String, Element>>>();
		/** True once the instance's message is saved in the user's inbox (sti). */
		boolean inInbox;
		/** Each grid's sort (its report manipulation 26: unit_id, is_ascending), by node key. */
		final Map<String, Element> sorts = new LinkedHashMap<String, Element>();
		/** The answers of its data sets' prompts (prompt id -> element ids), and whether it waits for them again (a reprompt). */
		final Map<String, List<String>> answers = new ConcurrentHashMap<String, List<String>>();
		boolean reprompted;
		/** A data set's definition as a report message duplicated from it was edited (ReportWebCommands: merge_dupri), by report id. */
		final Map<String, String> dataSets = new ConcurrentHashMap<String, String>();
		/** The key of the current layout (manipulation 51), null for the first. */
		String layout;

		Instance(String document) {
			this.document = document;
		}

		/** The instance as it was (a copy) again: an rbd refused. */
		void restore(Instance saved) {
			edited = saved.edited;
			current.clear();
			current.putAll(saved.current);
			properties.clear();
			properties.putAll(saved.properties);
			sorts.clear();
			sorts.putAll(saved.sorts);
			dataSets.clear();
			dataSets.putAll(saved.dataSets);
			layout = saved.layout;
		}

		/** dum: a copy of the instance (its selections, properties, sorts and changes), for a new message. */
		Instance copy() {
			Instance copy = new Instance(document);
			copy.edited = edited;
			copy.current.putAll(current);
			for (Map.Entry<String, Map<String, Map<String, Element>>> node : properties.entrySet())
				for (Map.Entry<String, Map<String, Element>> set : node.getValue().entrySet())
					copy.properties.computeIfAbsent(node.getKey(), k -> new LinkedHashMap<String, Map<String, Element>>())
							.put(set.getKey(), new LinkedHashMap<String, Element>(set.getValue()));
			copy.sorts.putAll(sorts);
			copy.answers.putAll(answers);
			copy.dataSets.putAll(dataSets);
			copy.layout = layout;
			return copy;
		}
	}

	/** Message id -> the document instance run into it. */
	private static final Map<String, Instance> instances = new ConcurrentHashMap<String, Instance>();

	/** The document instance of the message, null if none. */
	static Instance instance(String mid) {
		return instances.get(mid.toUpperCase(Locale.ROOT));
	}

	@Override
	public Commands.Reply run(Commands commands, Commands.Session s, Element c) throws Exception {
		String tag = c.getTagName();
		Instance in = c.hasAttribute("mid") ? instance(c.getAttribute("mid")) : null;
		if ("get_binary_data".equals(tag) && (in != null || !c.hasAttribute("mid")))
			return s == null ? Commands.noSession() : binary(commands.store, c.getAttribute("did"));
		if ("manifest_objects".equals(tag) && in != null)
			return s == null ? Commands.noSession() : Commands.Reply.ok(manifest(commands.store, in, c.getAttribute("dsid")));
		if (!"ro".equals(tag) && !(in != null && ("grtex".equals(tag) || "rbd".equals(tag) || "dsvas".equals(tag) || "gpa".equals(tag) || "ims".equals(tag) || "gfd".equals(tag) || "dsvasthm".equals(tag) || "gjs".equals(tag) || "dum".equals(tag) || "vdls".equals(tag) || "sti".equals(tag) || "saseg".equals(tag) || "lg".equals(tag) || "geg".equals(tag) || "ap".equals(tag) || "rfrs".equals(tag))))
			return null;
		if (s == null)
			return Commands.noSession();
		switch (tag) {
		case "ro":
			return execute(commands.store, c);
		case "rbd":
			// the instance changes in place and answers under its message; a manipulation refused leaves it as it was
			Instance before = in.copy();
			try {
				manipulate(commands.store, in, c);
			} catch (IllegalArgumentException e) {
				in.restore(before);
				return Commands.Reply.error(Commands.ERR_GENERAL, e.getMessage());
			}
			Commands.Reply rebuilt = Commands.Reply.ok();
			rebuilt.messageId = in.messageId;
			rebuilt.code = ReportCommands.STATUS_READY;
			return rebuilt;
		case "ims":
			// saved in the inbox: once sti saved it there
			Commands.Reply saved = Commands.Reply.ok();
			saved.first = in.inInbox ? 1 : 0;
			return saved;
		case "sti":
			in.inInbox = true;
			return Commands.Reply.ok();
		case "saseg":
			return segment(commands.store, in, c);
		case "lg":
			return DocumentGraphs.load(result(commands.store, in), c);
		case "geg":
			return Commands.Reply.ok(DocumentGraphs.element(commands.store, result(commands.store, in), c));
		case "vdls":
			return Commands.Reply.ok(links(commands.store, in, c));
		case "gfd":
			return export(commands.store, in, Commands.intAttr(c, "ef"));
		case "dum":
			return newMessage(in.copy(), Commands.Reply.ok());
		case "gpa":
			List<String> prompts = prompts(commands.store, in);
			if (prompts.isEmpty())
				return Commands.Reply.error(SubscriptionCommands.NO_PROMPT_ANSWER, "The document instance holds no prompt answers.");
			return Commands.Reply.ok(ReportWebCommands.questions(commands.store, prompts, in.answers));
		case "ap":
		case "rfrs":
			// the answers (ap's, or those a refresh sends back); a reprompt waits for them again
			List<String> answering = prompts(commands.store, in);
			in.reprompted = ReportWebCommands.answer(answering, in.answers, c, REPROMPT);
			Commands.Reply answered = Commands.Reply.ok();
			answered.messageId = in.messageId;
			answered.code = status(in, answering);
			return answered;
		case "grtex":
			List<String> waitingFor = prompts(commands.store, in);
			if (status(in, waitingFor) == ReportWebCommands.STATUS_PROMPT) {
				// the prompts, and the message as a result names it
				Document asked = ObjectXml.parse(ReportWebCommands.questions(commands.store, waitingFor, in.answers));
				asked.getDocumentElement().appendChild(message(commands.store, in, asked));
				Commands.Reply waiting = Commands.Reply.ok(ObjectXml.serialize(asked.getDocumentElement()));
				waiting.code = ReportWebCommands.STATUS_PROMPT;
				return waiting;
			}
			Commands.Reply r = Commands.Reply.ok(result(commands.store, in));
			r.code = ReportCommands.STATUS_READY;
			return r;
		case "gjs":
			// the result as JSON (an element an object of its attributes and children)
			Commands.Reply json = Commands.Reply.ok(org.json.XML.toJSONObject(result(commands.store, in)).toString());
			json.code = ReportCommands.STATUS_READY;
			return json;
		case "dsvasthm":
			return saveAs(commands, s, in, c, SUBTYPE_THEME);
		default:
			return saveAs(commands, s, in, c, SUBTYPE_DOCUMENT);
		}
	}

	/** ro: the document doid (or object_id) run into a new message, its selectors at their first elements. */
	private Commands.Reply execute(Store store, Element c) throws Exception {
		NodeList ids = c.getElementsByTagName("doid");
		if (ids.getLength() == 0)
			ids = c.getElementsByTagName("object_id");
		String id = ids.getLength() == 0 ? "" : ids.item(0).getTextContent().trim();
		Store.Obj doc = store.get(id);
		if (doc == null || doc.type != TYPE_DOCUMENT)
			return Commands.notFound(id);
		Instance in = new Instance(doc.id);
		if (doc.definition != null) {
			Element mi = ObjectXml.parse(doc.definition).getDocumentElement();
			NodeList ctls = mi.getElementsByTagName("rwctl");
			for (int i = 0; i < ctls.getLength(); i++) {
				Element ctl = (Element) ctls.item(i);
				in.current.put(ctl.getAttribute("ck"), currentOf(ctl));
			}
			// the data sets saved as merged (saveAs), merged again
			NodeList merged = mi.getElementsByTagName(MERGED_DATA_SET);
			for (int i = 0; i < merged.getLength(); i++)
				in.dataSets.put(ReportCommands.didOf(mi, Commands.firstChild((Element) merged.item(i).getParentNode(), "rd").getAttribute("rfd")),
						merged.item(i).getTextContent());
		}
		Commands.Reply r = Commands.Reply.ok();
		r.first = 0;
		newMessage(in, r);
		r.code = status(in, prompts(store, in));
		return r;
	}

	/** The prompts the filters of the instance's data sets (reports) name, in the data sets' order. */
	private static List<String> prompts(Store store, Instance in) throws Exception {
		Element mi = ObjectXml.parse(definition(store, in)).getDocumentElement();
		List<String> prompts = new ArrayList<String>();
		NodeList rds = mi.getElementsByTagName("rd");
		for (int i = 0; i < rds.getLength(); i++) {
			Store.Obj report = store.get(ReportCommands.didOf(mi, ((Element) rds.item(i)).getAttribute("rfd")));
			if (report != null && report.definition != null)
				for (String prompt : ReportWebCommands.filterPrompts(report.definition))
					if (!prompts.contains(prompt))
						prompts.add(prompt);
		}
		return prompts;
	}

	/** 2 while a prompt of its data sets (prompts) has no answer (or the instance was reprompted), else 1. */
	private static int status(Instance in, List<String> prompts) {
		for (String prompt : prompts)
			if (in.reprompted || !in.answers.containsKey(prompt))
				return ReportWebCommands.STATUS_PROMPT;
		return ReportCommands.STATUS_READY;
	}

	/** A new message holding a copy of the instance of the document message mid (as dum makes), its id; null when mid names none. */
	static String copy(String mid) {
		Instance in = instance(mid);
		return in == null ? null : Frame.idString(newMessage(in.copy(), Commands.Reply.ok()).messageId, 0);
	}

	/** The instance under a new message id, the reply ready. */
	private static Commands.Reply newMessage(Instance in, Commands.Reply r) {
		byte[] raw = new byte[16];
		RANDOM.nextBytes(raw);
		instances.put(Frame.idString(raw, 0), in);
		in.messageId = raw;
		r.messageId = raw;
		r.code = ReportCommands.STATUS_READY;
		return r;
	}

	/** A selector's current elements as stored (ces/e), else its first element. */
	static List<String> currentOf(Element ctl) {
		List<String> ids = new ArrayList<String>();
		Element ces = Commands.firstChild(ctl, "ces");
		for (Element e = ces == null ? null : Commands.firstChild(ces, "e"); e != null; e = Commands.next(e))
			ids.add(e.getAttribute("id"));
		Element es = Commands.firstChild(ctl, "es");
		Element first = es == null ? null : Commands.firstChild(es, "e");
		if (ids.isEmpty() && first != null)
			ids.add(first.getAttribute("id"));
		return ids;
	}

	/**
	 * rbd: the deltas (rw_manipulation) in the command, each applied in turn: by this class, the
	 * builders' (BuilderCommands), the transactions' (TransactionCommands, before this area), or
	 * else by the first of the areas' own classes whose apply takes it (a grid's report
	 * manipulation that none of these knows is asked of them alone, in a copy of its rw_manipulation).
	 * A method none applies is refused by name.
	 */
	private static void manipulate(Store store, Instance in, Element c) throws Exception {
		// the instance's document properties (properties_xml directly in rw_manipulations)
		Element deltas = (Element) c.getElementsByTagName("rw_manipulations").item(0);
		for (Element p = deltas == null ? null : Commands.firstChild(deltas, "properties_xml"); p != null; p = Commands.next(p))
			if ("properties_xml".equals(p.getTagName()))
				keepProperties(in, "", p);
		NodeList ms = c.getElementsByTagName("rw_manipulation");
		for (int i = 0; i < ms.getLength(); i++) {
			Element m = (Element) ms.item(i);
			int method = Integer.parseInt(text(m, "rw_manipulation_method", "0"));
			if (method == SORT_GRID)
				for (Element rm : SchemaCommands.children(m, "report_manipulation")) {
					int rmm = Integer.parseInt(text(rm, "report_manipulation_method", "0"));
					if (!APPLIED_REPORT.contains(rmm) && !applyElsewhere(store, in, alone(m, rm)))
						throw new IllegalArgumentException("The stand-in does not apply the report manipulation " + rmm + " (of the document manipulation " + method + ").");
				}
			apply(store, in, m, method);
			if (method == COPY_GRID_GRAPH)
				copyUnit(store, in, m);
			BuilderCommands.manipulate(store, in, m, method);
			if (!APPLIED.contains(method) && !applyElsewhere(store, in, m))
				throw new IllegalArgumentException("The stand-in does not apply the document manipulation " + method + ".");
		}
	}

	/** The manipulations this class, BuilderCommands and TransactionCommands apply. */
	private static final java.util.Set<Integer> APPLIED = new java.util.HashSet<Integer>(java.util.Arrays.asList(1, 7, 8, 19, 20, 35, 51, 53, 55, 63, 104, 109, 110, 151, 171, 197, 208));
	/** A grid's report manipulations (in 19) that they apply. */
	private static final java.util.Set<Integer> APPLIED_REPORT = new java.util.HashSet<Integer>(java.util.Arrays.asList(SET_SORT, CLEAR_SORTS, SET_TEMPLATE_PROPERTIES, PIVOT,
			BuilderCommands.ADD_UNIT, BuilderCommands.SET_WIDGET_TYPE, 91, 92));

	/** The manipulation applied by the first of the areas' own classes that takes it; false when none does. */
	private static boolean applyElsewhere(Store store, Instance in, Element m) throws Exception {
		return DocumentControlCommands.apply(store, in, m) || DocumentStructureCommands.apply(store, in, m) || DocumentDataSetCommands.apply(store, in, m);
	}

	/** A copy of the rw_manipulation m holding, of its report manipulations, rm alone. */
	private static Element alone(Element m, Element rm) {
		Element copy = (Element) m.cloneNode(true);
		for (Element e : SchemaCommands.children(copy, "report_manipulation"))
			copy.removeChild(e);
		copy.appendChild(rm.cloneNode(true));
		return copy;
	}

	/** One rbd delta m (its method given) that this class applies. */
	private static void apply(Store store, Instance in, Element m, int method) throws Exception {
		if (method == SET_DOCUMENT_PROPERTIES || method == CHANGE_NODE_FORMAT) {
			Element holder = (Element) m.getElementsByTagName(method == CHANGE_NODE_FORMAT ? "rwfmt" : "properties_xml").item(0);
			if (holder != null)
				keepProperties(in, method == CHANGE_NODE_FORMAT ? text(m, "rw_node_key", "") : "", holder);
		}
		if (SET_CURRENT_ELEMENTS == method) {
			List<String> ids = new ArrayList<String>();
			NodeList es = m.getElementsByTagName("element_id");
			for (int j = 0; j < es.getLength(); j++)
				ids.add(elementId(es.item(j).getTextContent().trim()));
			in.current.put(text(m, "rw_control_key", ""), ids);
			DocumentControlCommands.apply(store, in, m);
		}
		if (SET_CURRENT_LAYOUT == method) {
			List<Element> layouts = layouts(ObjectXml.parse(definition(store, in)).getDocumentElement(), in);
			in.layout = m.getElementsByTagName("index").getLength() == 0 ? text(m, "rw_node_key", "") : layouts.get(Integer.parseInt(text(m, "index", "0"))).getAttribute("nk");
			boolean held = false;
			for (Element layout : layouts)
				held |= layout.getAttribute("nk").equals(in.layout);
			if (!held)
				throw new IllegalArgumentException("The document has no layout " + in.layout + ".");
		}
		if (SORT_GRID == method) {
			// the grid's sorts cleared (27) and set (26) in turn, its template's properties (38) kept,
			// a unit pivoted (7) in its data set's template, kept as the data set merged
			NodeList rms = m.getElementsByTagName("report_manipulation");
			boolean pivoted = false;
			for (int j = 0; j < rms.getLength(); j++) {
				int rm = Integer.parseInt(text((Element) rms.item(j), "report_manipulation_method", "0"));
				if (rm == CLEAR_SORTS)
					in.sorts.remove(text(m, "rw_node_key", ""));
				else if (rm == SET_SORT)
					in.sorts.put(text(m, "rw_node_key", ""), (Element) rms.item(j));
				else if (rm == SET_TEMPLATE_PROPERTIES)
					keepProperties(in, "", (Element) rms.item(j));
				else if (rm == PIVOT)
					pivoted = true;
			}
			if (pivoted)
				manipulateDataSet(store, in, m);
		}
	}

	/** The report manipulations (as rrex applies them) of the grid rw_node_key applied to its data set's definition. */
	private static void manipulateDataSet(Store store, Instance in, Element m) throws Exception {
		Element mi = ObjectXml.parse(definition(store, in)).getDocumentElement();
		Element grid = element(mi, "rwn", "nk", text(m, "rw_node_key", ""));
		Store.Obj report = grid == null ? null : store.get(ReportCommands.didOf(mi, grid.getAttribute("ds")));
		if (report == null)
			return;
		ReportWebCommands.Instance edited = new ReportWebCommands.Instance(report.id, in.dataSets.getOrDefault(report.id, report.definition));
		ReportWebCommands.manipulate(store, edited, m);
		in.dataSets.put(report.id, edited.definition);
	}

	/**
	 * A copy of a grid or graph (manipulation 35): the node rw_node_key copied
	 * under the key rw_node_key_dest into the section rw_node_key_parent, kept in the instance's definition.
	 */
	private static void copyUnit(Store store, Instance in, Element m) throws Exception {
		Element mi = ObjectXml.parse(definition(store, in)).getDocumentElement();
		Element source = element(mi, "rwn", "nk", text(m, "rw_node_key", "")), parent = element(mi, "rwn", "nk", text(m, "rw_node_key_parent", ""));
		if (source == null || parent == null)
			throw new IllegalArgumentException("The document has no unit " + text(m, "rw_node_key", "") + " or section " + text(m, "rw_node_key_parent", "") + ".");
		Element copy = (Element) source.cloneNode(true);
		copy.setAttribute("nk", text(m, "rw_node_key_dest", ""));
		parent.appendChild(copy);
		in.edited = ObjectXml.serialize(mi);
	}

	/** The properties (prs/pr) under the holder kept on the instance for the node key, each by its name or pri. */
	private static void keepProperties(Instance in, String nodeKey, Element holder) {
		Map<String, Map<String, Element>> sets = in.properties.computeIfAbsent(nodeKey, k -> new LinkedHashMap<String, Map<String, Element>>());
		NodeList prss = holder.getElementsByTagName("prs");
		for (int i = 0; i < prss.getLength(); i++) {
			Element prs = (Element) prss.item(i);
			Map<String, Element> set = sets.computeIfAbsent(prs.getAttribute("n"), k -> new LinkedHashMap<String, Element>());
			for (Element pr = Commands.firstChild(prs, "pr"); pr != null; pr = Commands.next(pr))
				if (pr.hasAttribute("v"))
					set.put(pr.hasAttribute("n") ? pr.getAttribute("n") : "pri" + pr.getAttribute("pri"), pr);
		}
	}

	/** An element id as the client sends it: the id itself, or h<id>;<attribute id>. */
	private static String elementId(String sent) {
		if (sent.startsWith("h") && sent.indexOf(';') > 0)
			return sent.substring(1, sent.indexOf(';'));
		return sent;
	}

	static String text(Element e, String tag, String dflt) {
		NodeList n = e.getElementsByTagName(tag);
		return n.getLength() == 0 ? dflt : n.item(0).getTextContent().trim();
	}

	/** The instance's result: the definition with the current selections, and each grid's rows. */
	static String result(Store store, Instance in) throws Exception {
		Document doc = ObjectXml.parse(definition(store, in));
		Element mi = doc.getDocumentElement();
		Element rwi = Commands.firstChild(mi, "rwi");
		if (rwi == null)
			throw new IllegalStateException("The document's definition has no rwi.");
		Element rwdata = doc.createElement("rwdata");
		// the current layout first (the client takes the first layout as current), its grids alone with data
		List<Element> layouts = layouts(mi, in);
		if (!layouts.isEmpty())
			layouts.get(0).getParentNode().insertBefore(layouts.get(0), Commands.firstChild((Element) layouts.get(0).getParentNode(), "rwn"));
		NodeList rwns = mi.getElementsByTagName("rwn");
		for (int i = 0; i < rwns.getLength(); i++) {
			Element grid = (Element) rwns.item(i);
			boolean shown = layouts.isEmpty();
			for (org.w3c.dom.Node at = grid; !shown && at != null; at = at.getParentNode())
				shown = at == layouts.get(0);
			if (!"3".equals(grid.getAttribute("rwnt")) || grid.getAttribute("ds").isEmpty() || !shown)
				continue;
			Store.Obj report = store.get(ReportCommands.didOf(mi, grid.getAttribute("ds")));
			NodeList ctls = mi.getElementsByTagName("rwctl");
			Element gr;
			if (report != null && in.dataSets.containsKey(report.id)) {
				// a merged data set's grid shows its template's axes and sorts, as its report message did
				ReportWebCommands.Instance merged = new ReportWebCommands.Instance(report.id, in.dataSets.get(report.id));
				merged.answers.putAll(in.answers);
				// its selectors, as its prompts' answers, keep their attribute's elements on whichever axis it is
				for (int j = 0; j < ctls.getLength(); j++) {
					Element ctl = (Element) ctls.item(j);
					if (DocumentControlCommands.filters(mi, ctl, grid))
						merged.kept.merge(ReportCommands.didOf(mi, ctl.getAttribute("src")).toUpperCase(Locale.ROOT), ids(Commands.firstChild(ctl, "ces")), ReportWebCommands::both);
				}
				DocumentDataSetCommands.keep(store, in.dataSets.get(report.id), merged.kept);
				gr = (Element) ObjectXml.parse(ReportWebCommands.gridXml(ReportWebCommands.grid(store, merged), null)).getElementsByTagName("gr").item(0);
			} else {
				gr = (Element) ObjectXml.parse(ReportCommands.result(store, report)).getElementsByTagName("gr").item(0);
				// a prompted data set: the rows of the elements answered
				for (String prompt : ReportWebCommands.filterPrompts(report.definition))
					keep(store, gr, store.get(ReportWebCommands.promptAttribute(store, prompt)), answered(store, prompt, in.answers.get(prompt)));
				for (int j = 0; j < ctls.getLength(); j++) {
					Element ctl = (Element) ctls.item(j);
					if (DocumentControlCommands.filters(mi, ctl, grid))
						keep(store, gr, store.get(ReportCommands.didOf(mi, ctl.getAttribute("src"))), Commands.firstChild(ctl, "ces"));
				}
				DocumentControlCommands.viewFilter(store, mi, grid, gr);
			}
			Element sort = in.sorts.get(grid.getAttribute("nk"));
			if (sort != null)
				sort(store, gr, sort);
			Element rwgd = doc.createElement("rwgd");
			rwgd.setAttribute("nk", grid.getAttribute("nk"));
			rwgd.appendChild(doc.importNode(gr, true));
			rwdata.appendChild(rwgd);
			if (Commands.firstChild(grid, "gpp") != null)
				DocumentGraphs.decorate(rwgd, Commands.firstChild(grid, "gpp"), (Element) rwgd.getLastChild());
			addNodeData(rwdata, grid, rwgd);
		}
		rwi.appendChild(rwdata);
		mi.appendChild(message(store, in, doc));
		return ObjectXml.serialize(mi);
	}

	/** The document's layouts (its sections of type 14), the instance's current one first, the others in the definition's order. */
	private static List<Element> layouts(Element mi, Instance in) {
		List<Element> layouts = new ArrayList<Element>();
		NodeList rwns = mi.getElementsByTagName("rwn");
		for (int i = 0; i < rwns.getLength(); i++)
			if ("14".equals(((Element) rwns.item(i)).getAttribute("sctt")))
				layouts.add(((Element) rwns.item(i)).getAttribute("nk").equals(in.layout) ? 0 : layouts.size(), (Element) rwns.item(i));
		return layouts;
	}

	/** The instance's message: its document, which a subscription targets, and its name, which the client names an export after. */
	private static Element message(Store store, Instance in, Document doc) {
		Store.Obj document = store.get(in.document);
		Element im = doc.createElement("im");
		im.setAttribute("mid", Frame.idString(in.messageId, 0));
		im.setAttribute("oid", document.id);
		im.setAttribute("msgt", document.name);
		im.setAttribute("disp_n", document.name);
		im.setAttribute("mty", "3");
		im.setAttribute("rtp", "8");
		return im;
	}

	/** The document's definition as the instance holds it: the objects as stored, each selector's current elements in ces. */
	static String definition(Store store, Instance in) throws Exception {
		Store.Obj document = store.get(in.document);
		if (document == null || document.definition == null)
			throw new IllegalStateException("The document has no definition in the metadata.");
		Document doc = ObjectXml.parse(in.edited != null ? in.edited : document.definition);
		Element mi = doc.getDocumentElement();
		// the data sets saved as merged are the instance's (ro)
		NodeList saved = mi.getElementsByTagName(MERGED_DATA_SET);
		while (saved.getLength() > 0)
			saved.item(0).getParentNode().removeChild(saved.item(0));
		ReportWorkingSet.addDataSetUnits(store, mi, in.dataSets);
		ReportCommands.describeObjects(store, mi, "document");
		DocumentDataSetCommands.describe(in, mi);
		NodeList ctls = mi.getElementsByTagName("rwctl");
		for (int i = 0; i < ctls.getLength(); i++) {
			Element ctl = (Element) ctls.item(i);
			Element ces = Commands.firstChild(ctl, "ces");
			if (ces != null)
				ctl.removeChild(ces);
			ces = doc.createElement("ces");
			Element es = Commands.firstChild(ctl, "es");
			for (String id : in.current.getOrDefault(ctl.getAttribute("ck"), new ArrayList<String>()))
				for (Element e = es == null ? null : Commands.firstChild(es, "e"); e != null; e = Commands.next(e))
					if (e.getAttribute("id").equals(id))
						ces.appendChild(e.cloneNode(true));
			ctl.appendChild(ces);
		}
		// the document's properties (RWDocumentProperties) at their defaults where the definition holds none
		Store.Obj defaults = null;
		for (Store.Obj o : store.all(document.project))
			if (o.type == MetricCommands.TYPE_PROPERTY_SET && DOCUMENT_PROPERTIES.equals(o.name))
				defaults = o;
		Element documentProperties = child(child(child(mi, "rwp", null, null), "rwtp", null, null), "properties_xml", null, null);
		if (defaults != null && defaults.definition != null && !ObjectXml.serialize(documentProperties).contains("\"" + DOCUMENT_PROPERTIES + "\"")) {
			Element prs = child(documentProperties, "prs", "n", DOCUMENT_PROPERTIES);
			NodeList prDefs = ObjectXml.parse(defaults.definition).getElementsByTagName("pr");
			for (int i = 0; i < prDefs.getLength(); i++)
				child(prs, "pr", "n", ((Element) prDefs.item(i)).getAttribute("n")).setAttribute("v", ((Element) prDefs.item(i)).getAttribute("pdv"));
		}
		if (!in.properties.isEmpty()) {
			// the properties set on the instance: the document's in rwp/rwtp/properties_xml, each
			// node's in rwp/rwnp nk=<node key>
			Element rwp = child(mi, "rwp", null, null);
			for (Map.Entry<String, Map<String, Map<String, Element>>> node : in.properties.entrySet()) {
				Element holder = node.getKey().isEmpty() ? child(child(rwp, "rwtp", null, null), "properties_xml", null, null)
						: child(rwp, "rwnp", "nk", node.getKey());
				for (Map.Entry<String, Map<String, Element>> set : node.getValue().entrySet()) {
					Element prs = child(holder, "prs", "n", set.getKey());
					for (Element pr : set.getValue().values()) {
						Element kept = pr.hasAttribute("n") ? child(prs, "pr", "n", pr.getAttribute("n")) : child(prs, "pr", "pri", pr.getAttribute("pri"));
						kept.setAttribute("v", pr.getAttribute("v"));
					}
				}
			}
		}
		return ObjectXml.serialize(mi);
	}

	/**
	 * A grid's or graph's data as the client reads a unit's data: under rwn elements (nk) that follow the
	 * unit's sections in the definition, its slice, properties and grid.
	 */
	private static void addNodeData(Element rwdata, Element unit, Element rwgd) {
		Document doc = rwdata.getOwnerDocument();
		Element inner = null;
		for (Element at = unit; at != null && "rwn".equals(at.getTagName()); at = (Element) at.getParentNode()) {
			Element rwn = doc.createElement("rwn");
			rwn.setAttribute("nk", at.getAttribute("nk"));
			if (inner == null)
				for (Element e = Commands.firstChild(rwgd, null); e != null; e = Commands.next(e))
					rwn.appendChild(e.cloneNode(true));
			else
				rwn.appendChild(inner);
			inner = rwn;
		}
		rwdata.appendChild(inner);
	}

	/** The first element of this tag under e whose attribute has the value (a node by its key nk, a control by its ck), null if none. */
	static Element element(Element e, String tag, String attribute, String value) {
		NodeList es = e.getElementsByTagName(tag);
		for (int i = 0; i < es.getLength(); i++)
			if (((Element) es.item(i)).getAttribute(attribute).equals(value))
				return (Element) es.item(i);
		return null;
	}

	/** The child of e with this tag (and attribute value, when named), added when there is none. */
	static Element child(Element e, String tag, String attribute, String value) {
		for (Element c = Commands.firstChild(e, tag); c != null; c = Commands.next(c))
			if (c.getTagName().equals(tag) && (attribute == null || c.getAttribute(attribute).equals(value)))
				return c;
		Element c = e.getOwnerDocument().createElement(tag);
		if (attribute != null)
			c.setAttribute(attribute, value);
		e.appendChild(c);
		return c;
	}

	/** The elements answered for an element prompt, as a selector's current ones (ces/e n), null when unanswered. */
	private static Element answered(Store store, String prompt, List<String> elements) throws Exception {
		if (elements == null)
			return null;
		Element ces = ObjectXml.parse("<ces/>").getDocumentElement();
		for (String[] e : ReportWebCommands.elements(store.get(ReportWebCommands.promptAttribute(store, prompt))))
			if (elements.contains(e[0]))
				((Element) ces.appendChild(ces.getOwnerDocument().createElement("e"))).setAttribute("n", e[1]);
		return ces;
	}

	/** The ids of a selector's current elements (ces/e). */
	private static java.util.Set<String> ids(Element ces) {
		java.util.Set<String> ids = new java.util.HashSet<String>();
		for (Element e = Commands.firstChild(ces, "e"); e != null; e = Commands.next(e))
			ids.add(e.getAttribute("id"));
		return ids;
	}

	/** Drops the grid's rows whose element of the attribute is not among the current ones (ces/e). */
	static void keep(Store store, Element gr, Store.Obj attribute, Element ces) {
		if (attribute == null || ces == null)
			return;
		List<String> names = new ArrayList<String>();
		for (Element e = Commands.firstChild(ces, "e"); e != null; e = Commands.next(e))
			names.add(e.getAttribute("n"));
		int column = -1;
		NodeList titles = ((Element) gr.getElementsByTagName("rt").item(0)).getElementsByTagName("t");
		for (int i = 0; i < titles.getLength(); i++)
			if (titles.item(i).getTextContent().equals(attribute.name))
				column = i;
		if (column < 0)
			return;
		NodeList rows = gr.getElementsByTagName("rw");
		for (int i = rows.getLength() - 1; i >= 0; i--) {
			Element row = (Element) rows.item(i);
			if (!names.contains(row.getElementsByTagName("fv").item(column).getTextContent()))
				row.getParentNode().removeChild(row);
		}
	}

	/**
	 * Puts the grid's rows (rh/rw) in the order of the sort's unit: a metric's values (mv, its
	 * column among cts/t) as numbers, an attribute's elements (fv, its column among rt/t) as text.
	 * With subtotals (rows whose h tl="1" names the level, dpt), as ReportWebCommands sorts a report:
	 * each outer unit's group sorted within itself (the groups in their order, or by that unit's
	 * elements), its subtotal rows after it in their order, the grand ones last.
	 */
	private static void sort(Store store, Element gr, Element sort) {
		Store.Obj unit = store.get(text(sort, "unit_id", ""));
		boolean metric = unit != null && unit.type == 4;
		Element titles = unit == null ? null : (Element) gr.getElementsByTagName(metric ? "cts" : "rt").item(0);
		NodeList ts = titles == null ? null : titles.getElementsByTagName("t");
		int column = -1;
		for (int i = 0; ts != null && i < ts.getLength(); i++)
			if (ts.item(i).getTextContent().equals(unit.name))
				column = i;
		Element rh = (Element) gr.getElementsByTagName("rh").item(0);
		if (column < 0 || rh == null)
			return;
		final int at = column;
		String asc = text(sort, "is_ascending", "0");
		int sign = "1".equals(asc) || "-1".equals(asc) || "true".equals(asc) ? 1 : -1;
		List<Element> rows = new ArrayList<Element>();
		Map<String, List<Element>> subtotals = new LinkedHashMap<String, List<Element>>();
		for (Element rw = Commands.firstChild(rh, "rw"); rw != null; rw = Commands.next(rw)) {
			Element total = subtotalHeader(rw);
			if (total == null)
				rows.add(rw);
			else // kept by the group of the row it follows
				subtotals.computeIfAbsent(group(rows.get(rows.size() - 1), Commands.intAttr(total, "dpt")), k -> new ArrayList<Element>()).add(rw);
		}
		java.util.Comparator<Element> by = (a, b) -> {
			String x = a.getElementsByTagName(metric ? "mv" : "fv").item(at).getTextContent().trim();
			String y = b.getElementsByTagName(metric ? "mv" : "fv").item(at).getTextContent().trim();
			return sign * (metric ? Double.compare(Double.parseDouble(x), Double.parseDouble(y)) : x.compareTo(y));
		}, cmp = by;
		int units = ((Element) gr.getElementsByTagName("rt").item(0)).getElementsByTagName("t").getLength();
		List<Element> before = new ArrayList<Element>(rows);
		for (int u = units - 2; u >= 0 && !subtotals.isEmpty(); u--) {
			final int level = u + 1;
			java.util.Comparator<Element> kept = (a, b) -> group(a, level).equals(group(b, level)) ? 0 : Integer.compare(before.indexOf(a), before.indexOf(b));
			cmp = (metric || u != at ? kept : by).thenComparing(cmp);
		}
		rows.sort(cmp);
		List<Element> lines = new ArrayList<Element>();
		for (int i = 0; i < rows.size(); i++) {
			lines.add(rows.get(i));
			// after the last row of a group, its subtotal rows, the deepest level first
			for (int level = units - 1; level >= 0; level--) {
				if (i + 1 < rows.size() && group(rows.get(i), level).equals(group(rows.get(i + 1), level)))
					break;
				lines.addAll(subtotals.getOrDefault(group(rows.get(i), level), new ArrayList<Element>()));
			}
		}
		for (int i = 0; i < lines.size(); i++) {
			lines.get(i).setAttribute("o", String.valueOf(i));
			rh.appendChild(lines.get(i));
		}
	}

	/** The row's subtotal header (h tl="1"), null for a row of elements. */
	private static Element subtotalHeader(Element rw) {
		NodeList hs = rw.getElementsByTagName("h");
		for (int i = 0; i < hs.getLength(); i++)
			if ("1".equals(((Element) hs.item(i)).getAttribute("tl")))
				return (Element) hs.item(i);
		return null;
	}

	/** The level (how many first units) and the row's elements of those units: the group a subtotal of that level totals. */
	private static String group(Element rw, int level) {
		StringBuilder sb = new StringBuilder().append(level);
		for (int i = 0; i < level; i++)
			sb.append('\u001f').append(rw.getElementsByTagName("fv").item(i).getTextContent().trim());
		return sb.toString();
	}

	/** gfd: the instance's grids in the export format, then a new export cache id. */
	private static Commands.Reply export(Store store, Instance in, int format) throws Exception {
		if (format != EXPORT_EXCEL && format != EXPORT_CSV && format != EXPORT_PDF && format != EXPORT_MHT && format != EXPORT_MSTR)
			return Commands.Reply.error(Commands.ERR_GENERAL, "The stand-in server exports a document to Excel (1), PDF (2), CSV (3), MHT (11) or its file (18), not to format " + format + ".");
		String result = result(store, in);
		Element mi = ObjectXml.parse(result).getDocumentElement();
		List<String> lines = new ArrayList<String>();
		StringBuilder sb = new StringBuilder(format != EXPORT_EXCEL ? "" : WORKBOOK);
		NodeList grids = mi.getElementsByTagName("rwgd");
		for (int g = 0; g < grids.getLength(); g++) {
			Element gr = (Element) grids.item(g);
			List<List<String>> rows = new ArrayList<List<String>>();
			List<String> titles = new ArrayList<String>();
			NodeList ts = gr.getElementsByTagName("t");
			for (int i = 0; i < ts.getLength(); i++)
				if (!"pts".equals(ts.item(i).getParentNode().getNodeName())) // a page-by's title is no column
					titles.add(ts.item(i).getTextContent());
			rows.add(titles);
			NodeList rws = gr.getElementsByTagName("rw");
			for (int i = 0; i < rws.getLength(); i++) {
				List<String> row = new ArrayList<String>();
				for (Element e = Commands.firstChild((Element) rws.item(i), null); e != null; e = Commands.next(e)) {
					row.add(e.getTextContent().trim());
					// a subtotal's name spans the units below its level: an empty cell for each
					for (int u = 1; u < Commands.intAttr(e, "csp"); u++)
						row.add("");
				}
				rows.add(row);
			}
			if (format == EXPORT_PDF) {
				lines.add(gr.getAttribute("nk"));
				for (List<String> row : rows)
					lines.add(String.join("    ", row));
				lines.add("");
				continue;
			}
			if (format == EXPORT_MHT) {
				// each grid an HTML table of the web archive's one page
				sb.append("<h2>").append(ObjectXml.esc(gr.getAttribute("nk"))).append("</h2><table border=\"1\">");
				for (List<String> row : rows) {
					sb.append("<tr>");
					for (String v : row)
						sb.append("<td>").append(ObjectXml.esc(v)).append("</td>");
					sb.append("</tr>");
				}
				sb.append("</table>");
				continue;
			}
			if (format == EXPORT_CSV) {
				for (List<String> row : rows) {
					for (int i = 0; i < row.size(); i++)
						sb.append(i == 0 ? "" : ",").append('"').append(row.get(i).replace("\"", "\"\"")).append('"');
					sb.append("\r\n");
				}
				continue;
			}
			worksheet(sb, gr.getAttribute("nk"), rows);
		}
		if (format == EXPORT_EXCEL)
			sb.append("</Workbook>");
		byte[] data = format == EXPORT_PDF ? pdf(lines) : sb.toString().getBytes("UTF-8");
		if (format == EXPORT_MHT)
			data = webArchive("rw-export", "document.htm", sb.toString());
		if (format == EXPORT_MSTR) {
			// the document file: a zip of the instance's definition and its result
			java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
			try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(zip)) {
				out.putNextEntry(new java.util.zip.ZipEntry("definition.xml"));
				out.write(ObjectXml.serialize(savedDefinition(store, in)).getBytes("UTF-8"));
				out.putNextEntry(new java.util.zip.ZipEntry("result.xml"));
				out.write(result.getBytes("UTF-8"));
			}
			data = zip.toByteArray();
		}
		byte[] cacheId = new byte[16];
		RANDOM.nextBytes(cacheId);
		Commands.Reply r = Commands.Reply.ok();
		r.code = ReportCommands.STATUS_READY;
		r.binaries.add(data);
		r.binaries.add(cacheId);
		return r;
	}

	/** The opening of an Excel workbook in the XML spreadsheet format, before its worksheets. */
	static final String WORKBOOK = "<?xml version=\"1.0\"?><?mso-application progid=\"Excel.Sheet\"?>"
			+ "<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">";

	/** A web archive (MHT) of one HTML page, its body this (the part marked off by the boundary, at the location given). */
	static byte[] webArchive(String boundary, String location, String body) {
		return ("MIME-Version: 1.0\r\nContent-Type: multipart/related; boundary=\"" + boundary + "\"; type=\"text/html\"\r\n\r\n--" + boundary + "\r\n"
				+ "Content-Type: text/html; charset=\"utf-8\"\r\nContent-Location: " + location + "\r\n\r\n<html><body>" + body
				+ "</body></html>\r\n--" + boundary + "--\r\n").getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	/** A worksheet of the workbook: a row per row, each value a number where it reads as one, else a string. */
	static void worksheet(StringBuilder sb, String name, List<List<String>> rows) {
		sb.append("<Worksheet ss:Name=\"").append(ObjectXml.esc(name)).append("\"><Table>");
		for (List<String> row : rows) {
			sb.append("<Row>");
			for (String v : row)
				sb.append("<Cell><Data ss:Type=\"").append(v.matches("-?[0-9]+(\\.[0-9]+)?") ? "Number" : "String")
						.append("\">").append(ObjectXml.esc(v)).append("</Data></Cell>");
			sb.append("</Row>");
		}
		sb.append("</Table></Worksheet>");
	}

	/** A PDF of the lines (Helvetica 10pt, 60 lines a page). */
	static byte[] pdf(List<String> lines) throws Exception {
		int perPage = 60, pages = Math.max(1, (lines.size() + perPage - 1) / perPage);
		List<String> objects = new ArrayList<String>();
		objects.add("<< /Type /Catalog /Pages 2 0 R >>");
		StringBuilder kids = new StringBuilder();
		for (int p = 0; p < pages; p++)
			kids.append(4 + 2 * p).append(" 0 R ");
		objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages + " >>");
		objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
		for (int p = 0; p < pages; p++) {
			StringBuilder text = new StringBuilder("BT /F1 10 Tf 12 TL 40 800 Td\n");
			for (String line : lines.subList(p * perPage, Math.min(lines.size(), (p + 1) * perPage)))
				text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
			text.append("ET");
			objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents " + (5 + 2 * p) + " 0 R >>");
			objects.add("<< /Length " + text.toString().getBytes("ISO-8859-1").length + " >>\nstream\n" + text + "\nendstream");
		}
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		List<Integer> offsets = new ArrayList<Integer>();
		for (int i = 0; i < objects.size(); i++) {
			offsets.add(pdf.toString().getBytes("ISO-8859-1").length);
			pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
		}
		int xref = pdf.toString().getBytes("ISO-8859-1").length;
		pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
		for (int offset : offsets)
			pdf.append(String.format("%010d 00000 n \n", offset));
		pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return pdf.toString().getBytes("ISO-8859-1");
	}

	/** manifest_objects: the objects the instance's document uses (of the data set dsid only, when named), as JSON. */
	private static String manifest(Store store, Instance in, String dataSet) throws Exception {
		Element mi = ObjectXml.parse(definition(store, in)).getDocumentElement();
		List<Store.Obj> objects = new ArrayList<Store.Obj>();
		NodeList ois = mi.getElementsByTagName("oi");
		for (int i = 0; i < ois.getLength(); i++) {
			Store.Obj o = store.get(((Element) ois.item(i)).getAttribute("did"));
			if (o != null && o.type != TYPE_DOCUMENT && (dataSet == null || dataSet.isEmpty() || o.id.equals(dataSet)))
				objects.add(o);
		}
		// with a data set named, the objects of its definition as well
		for (int i = 0, n = objects.size(); i < n; i++) {
			if (dataSet == null || dataSet.isEmpty() || objects.get(i).definition == null)
				continue;
			NodeList its = ObjectXml.parse(objects.get(i).definition).getElementsByTagName("oi");
			for (int j = 0; j < its.getLength(); j++) {
				Store.Obj o = store.get(((Element) its.item(j)).getAttribute("did"));
				if (o != null && !objects.contains(o))
					objects.add(o);
			}
		}
		StringBuilder sb = new StringBuilder("{\"mid\":\"").append(Frame.idString(in.messageId, 0)).append("\",\"objects\":[");
		for (int i = 0; i < objects.size(); i++) {
			Store.Obj o = objects.get(i);
			sb.append(i == 0 ? "" : ",").append("{\"did\":\"").append(o.id).append("\",\"t\":").append(o.type).append(",\"st\":").append(o.subtype)
					.append(",\"n\":\"").append(o.name.replace("\\", "\\\\").replace("\"", "\\\"")).append("\"}");
		}
		return sb.append("]}").toString();
	}

	/** get_binary_data: the object's binary data as kept in its definition (bin, base64), after the stream header. */
	private static Commands.Reply binary(Store store, String id) throws Exception {
		Store.Obj o = store.get(id);
		NodeList bins = o == null || o.definition == null ? null : ObjectXml.parse(o.definition).getElementsByTagName("bin");
		if (bins == null || bins.getLength() == 0)
			return Commands.notFound(id);
		byte[] data = java.util.Base64.getMimeDecoder().decode(bins.item(0).getTextContent().trim());
		byte[] stream = new byte[STREAM_HEADER_LENGTH + data.length];
		System.arraycopy(data, 0, stream, STREAM_HEADER_LENGTH, data.length);
		Commands.Reply r = Commands.Reply.ok();
		r.binaries.add(stream);
		return r;
	}

	/** The instance's definition as saved (dsvas, saseg, the document file): each data set merged from a report message (merge_dupri) kept with its definition as merged. */
	private static Element savedDefinition(Store store, Instance in) throws Exception {
		Element mi = ObjectXml.parse(definition(store, in)).getDocumentElement();
		NodeList rds = mi.getElementsByTagName("rd");
		for (int i = 0; i < rds.getLength(); i++) {
			String merged = in.dataSets.get(ReportCommands.didOf(mi, ((Element) rds.item(i)).getAttribute("rfd")));
			if (merged != null)
				rds.item(i).getParentNode().appendChild(mi.getOwnerDocument().createElement(MERGED_DATA_SET)).setTextContent(merged);
		}
		return mi;
	}

	/**
	 * dsvas, dsvasthm: the instance saved as a document (or a theme, the document subtype that keeps
	 * its format) docn in the folder fdid, one of that name and subtype replaced.
	 */
	private Commands.Reply saveAs(Commands commands, Commands.Session s, Instance in, Element c, int subtype) throws Exception {
		Store store = commands.store;
		Store.Obj folder = store.get(c.getAttribute("fdid"));
		if (folder == null)
			return Commands.notFound(c.getAttribute("fdid"));
		Element mi = savedDefinition(store, in);
		Store.Obj o = store.childNamed(folder.id, c.getAttribute("docn"), TYPE_DOCUMENT);
		if (o == null || o.subtype != subtype)
			o = Commands.newObject(mi, Store.newId(), TYPE_DOCUMENT, folder.id, folder.project);
		o.subtype = subtype;
		o.name = c.getAttribute("docn");
		o.description = c.getAttribute("docd");
		Element main = ObjectXml.mainOi(mi);
		if (main != null)
			main.setAttribute("stp", String.valueOf(subtype));
		keep(store, o, mi);
		return Commands.Reply.ok(o.id);
	}

	/**
	 * Keeps the document o with the definition mi, whose main oi takes o's id and name, and where it
	 * names no access (an imported file's object), the access a new document carries: all of it (acg 255).
	 */
	static void keep(Store store, Store.Obj o, Element mi) throws Exception {
		Element main = ObjectXml.mainOi(mi);
		if (main != null) {
			main.setAttribute("did", o.id);
			main.setAttribute("n", o.name);
			if (!main.hasAttribute("acg"))
				main.setAttribute("acg", "255");
		}
		o.definition = ObjectXml.serialize(mi);
		store.put(o);
	}

	/**
	 * saseg: the unit nk of the instance saved as a document n (description des) of its own in the
	 * folder fdid (none: the document's folder), its layout the top section holding that unit alone.
	 */
	private static Commands.Reply segment(Store store, Instance in, Element c) throws Exception {
		Store.Obj document = store.get(in.document);
		Store.Obj folder = store.get(c.hasAttribute("fdid") ? c.getAttribute("fdid") : document.parent);
		if (folder == null)
			return Commands.notFound(c.getAttribute("fdid"));
		Element mi = savedDefinition(store, in);
		Element unit = element(mi, "rwn", "nk", c.getAttribute("nk"));
		Element top = unit == null ? null : (Element) mi.getElementsByTagName("rwt").item(0);
		if (top == null)
			return Commands.Reply.error(Commands.ERR_GENERAL, "The document has no unit " + c.getAttribute("nk") + ".");
		Element section = Commands.firstChild(top, "rwn");
		unit = (Element) unit.cloneNode(true);
		while (section.getFirstChild() != null)
			section.removeChild(section.getFirstChild());
		section.appendChild(unit);
		Store.Obj o = Commands.newObject(mi, Store.newId(), TYPE_DOCUMENT, folder.id, folder.project);
		o.subtype = document.subtype;
		o.name = c.getAttribute("n");
		o.description = c.getAttribute("des");
		keep(store, o, mi);
		return Commands.Reply.ok(o.id);
	}

	/**
	 * vdls: the document's links between its data sets' attributes. ac 1: each attribute asked (at
	 * atid, frmid) with the data sets of the document that hold it (ds did, n), those it can be
	 * linked across; ac 2: each link or unlink asked (al fg, its source and target at) with v=1 when
	 * both attributes are in the document's data sets, else v=0 and the reason (msg).
	 */
	private static String links(Store store, Instance in, Element c) throws Exception {
		Element mi = ObjectXml.parse(definition(store, in)).getDocumentElement();
		Map<String, List<Store.Obj>> holders = new LinkedHashMap<String, List<Store.Obj>>();
		NodeList rds = ((Element) mi.getElementsByTagName("rwdss").item(0)).getElementsByTagName("rd");
		for (int i = 0; i < rds.getLength(); i++) {
			Store.Obj report = store.get(ReportCommands.didOf(mi, ((Element) rds.item(i)).getAttribute("rfd")));
			NodeList ois = report == null || report.definition == null ? null : ObjectXml.parse(report.definition).getElementsByTagName("oi");
			for (int j = 0; ois != null && j < ois.getLength(); j++)
				if ("12".equals(((Element) ois.item(j)).getAttribute("tp")))
					holders.computeIfAbsent(((Element) ois.item(j)).getAttribute("did"), k -> new ArrayList<Store.Obj>()).add(report);
		}
		Document doc = ObjectXml.parse("<als/>");
		Element root = doc.getDocumentElement();
		if (Commands.intAttr(c, "ac") == 1) {
			doc = ObjectXml.parse("<ats/>");
			root = doc.getDocumentElement();
			NodeList ats = c.getElementsByTagName("at");
			for (int i = 0; i < ats.getLength(); i++) {
				Element at = (Element) doc.importNode(ats.item(i), false);
				for (Store.Obj report : holders.getOrDefault(at.getAttribute("atid"), new ArrayList<Store.Obj>())) {
					Element ds = doc.createElement("ds");
					ds.setAttribute("did", report.id);
					ds.setAttribute("n", report.name);
					at.appendChild(ds);
				}
				root.appendChild(at);
			}
			return ObjectXml.serialize(root);
		}
		NodeList als = c.getElementsByTagName("al");
		for (int i = 0; i < als.getLength(); i++) {
			Element al = (Element) doc.importNode(als.item(i), true);
			String missing = null;
			for (Element at = Commands.firstChild(al, "at"); at != null; at = Commands.next(at))
				if (missing == null && !holders.containsKey(at.getAttribute("atid")))
					missing = at.getAttribute("atid");
			al.setAttribute("v", missing == null ? "1" : "0");
			if (missing != null)
				al.setAttribute("msg", "The attribute " + missing + " is in no data set of the document.");
			root.appendChild(al);
		}
		return ObjectXml.serialize(root);
	}

}
