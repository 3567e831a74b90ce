/*
 * Stand-in for the BI server's answers to the object builders of com.daldario.mstr.util, kept in
 * the Store: the colour palettes (get_palettes: every palette, type 71, with its colours as saved
 * by saveas_object), a theme's palettes (update_theme: the palettes added to it and its default
 * one, kept as "thm" in the theme's definition), a filter's text parsed into its expression
 * (FilterExp: comparisons of the project's attributes and their forms with constants, In, joined
 * by And, Or, Not and parentheses, and ApplyComparison; a name the project lacks is an error) and
 * a table's size in a schema instance (schml manipulation 36, through SchemaCommands), and the
 * document manipulations of the dashboard and colour theme builders (rbd, through DocumentCommands):
 * a data set added, a unit's format set, a selector added, default formats set, a theme applied.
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

final class BuilderCommands implements Commands.Area {

	static final int TYPE_PALETTE = 71;
	static final int TYPE_ATTRIBUTE = 12;
	static final int TYPE_FORM = 21;
	/** Functions (EnumDSSXMLFunction) by the operator the text names. */
	private static final Map<String, Integer> FUNCTIONS = new LinkedHashMap<String, Integer>();
	static {
		String[] ops = { ">=", "10", "<=", "11", "<>", "7", "=", "6", ">", "8", "<", "9", "AND", "19", "OR", "20",
				"NOT", "21", "IN", "22", "APPLYCOMPARISON", "52" };
		for (int i = 0; i < ops.length; i += 2)
			FUNCTIONS.put(ops[i], Integer.valueOf(ops[i + 1]));
	}

	@Override
	public Commands.Reply run(Commands commands, Commands.Session s, Element c) throws Exception {
		String tag = c.getTagName();
		if (!"get_palettes".equals(tag) && !"update_theme".equals(tag) && !"FilterExp".equals(tag))
			return null;
		if (s == null)
			return Commands.noSession();
		if ("get_palettes".equals(tag))
			return Commands.Reply.ok(palettes(commands.store, s));
		if ("update_theme".equals(tag))
			return updateTheme(commands.store, c);
		Element text = Commands.firstChild(c, "FilterExp");
		try {
			return Commands.Reply.ok(new FilterText(commands.store, s.project, text == null ? "" : text.getTextContent()).parse());
		} catch (IllegalArgumentException e) {
			return Commands.Reply.error(Commands.ERR_GENERAL, e.getMessage());
		}
	}

	/**
	 * A metric's go/gobp reply: besides the definition the client saved (its mt and token stream),
	 * the parts a metric's object carries: its properties (mprs), its formula as an expression tree
	 * (exp), its subtotals by name (msbs) and its dimensionality (dmy).
	 */
	@Override
	public void describe(Commands commands, Store.Obj o, ObjectXml.Extra extra) throws Exception {
		if (o.type != MetricCommands.TYPE_METRIC || o.definition == null)
			return;
		Element mi = ObjectXml.parse(o.definition).getDocumentElement();
		Element mt = Commands.firstChild(mi, "mt");
		Element inner = mt == null ? null : Commands.firstChild(mt, "mi");
		if (inner == null || Commands.firstChild(mi, "exp") != null)
			return;
		Element in = Commands.firstChild(inner, "in");
		for (String part : new String[] { "mprs", "msbs", "dmy" }) {
			Element e = Commands.firstChild(inner, part);
			if (e != null)
				extra.body.append(ObjectXml.serialize(refer(commands.store, e, in, extra)));
		}
		Element tokens = Commands.firstChild(mi, "tknstrm");
		if (tokens != null && Commands.firstChild(tokens, "mi") != null)
			extra.body.append("<exp>").append(new Formula(commands.store, Commands.firstChild(tokens, "mi"), extra).tree())
					.append("</exp>");
	}

	/** e with each rfd turned into the reply's ref of the object the saved "in" names; a subtotal's mt also names it. */
	private static Element refer(Store store, Element e, Element in, ObjectXml.Extra extra) {
		if (e.hasAttribute("rfd")) {
			Store.Obj o = store.get(did(in, e.getAttribute("rfd")));
			if (o != null) {
				e.setAttribute("rfd", extra.ref(o));
				if ("mt".equals(e.getTagName()) && o.type == MetricCommands.TYPE_METRIC)
					e.setTextContent(o.name);
			}
		}
		for (Element c = Commands.firstChild(e, null); c != null; c = Commands.next(c))
			refer(store, c, in, extra);
		return e;
	}

	private static String did(Element in, String ref) {
		for (Element oi = in == null ? null : Commands.firstChild(in, "oi"); oi != null; oi = Commands.next(oi))
			if (oi.getAttribute("id").equals(ref))
				return oi.getAttribute("did");
		return null;
	}

	/**
	 * A metric's parsed token stream as an expression tree: + - * / between terms, functions of the
	 * project (Sum, Count, Avg, Min, Max) called on their arguments, facts, attributes, metrics and
	 * constants; each operator node lists its arguments first, then its op, and counts them (cc).
	 */
	static final class Formula {
		private static final String[] FUNCTION_NAMES = { "Sum", "12", "Count", "13", "Avg", "14", "Min", "15", "Max", "16" };
		private final Store store;
		private final Element stream;
		private final ObjectXml.Extra extra;
		private final List<Element> tokens = new ArrayList<Element>();
		private int pos;

		Formula(Store store, Element stream, ObjectXml.Extra extra) {
			this.store = store;
			this.stream = stream;
			this.extra = extra;
			for (Element t = Commands.firstChild(stream, "tkn"); t != null; t = Commands.next(t))
				if (!"38".equals(t.getAttribute("tp")) && !"-1".equals(t.getAttribute("tp")))
					tokens.add(t);
		}

		String tree() {
			return tokens.isEmpty() ? "" : sum();
		}

		private String v() {
			return pos < tokens.size() ? tokens.get(pos).getAttribute("v") : "";
		}

		private String sum() {
			String left = product();
			while (v().equals("+") || v().equals("-")) {
				int fn = v().equals("+") ? 1 : 2;
				pos++;
				left = operator(fn, left + product(), 2);
			}
			return left;
		}

		private String product() {
			String left = factor();
			while (v().equals("*") || v().equals("/")) {
				int fn = v().equals("*") ? 3 : 4;
				pos++;
				left = operator(fn, left + factor(), 2);
			}
			return left;
		}

		private String factor() {
			if (pos >= tokens.size())
				return "";
			Element t = tokens.get(pos++);
			String value = t.getAttribute("v");
			if (value.equals("(")) {
				String inner = sum();
				pos++;
				return inner;
			}
			Store.Obj o = object(t);
			if (o != null && o.type == MetricCommands.TYPE_FUNCTION) {
				int fn = function(o.name);
				StringBuilder args = new StringBuilder();
				int count = 0;
				if (v().equals("<"))
					while (pos < tokens.size() && !tokens.get(pos++).getAttribute("v").equals(">"))
						;
				if (v().equals("(")) {
					pos++;
					while (pos < tokens.size() && !v().equals(")")) {
						args.append(sum());
						count++;
						if (v().equals(","))
							pos++;
					}
					pos++;
				}
				return operator(fn, args.toString(), count);
			}
			if (o != null) {
				String tag = o.type == 13 ? "fc" : o.type == 12 ? "at" : "mt";
				return "<nd et=\"1\" nt=\"5\" dmt=\"1\" ddt=\"-1\"><" + tag + " rfd=\"" + extra.ref(o) + "\"/></nd>";
			}
			String tp = t.getAttribute("tp");
			int type = "262".equals(tp) ? 5 : "263".equals(tp) ? 6 : "261".equals(tp) ? 8 : -1;
			if (type < 0)
				return "<nd et=\"1\" nt=\"9\" dmt=\"1\" ddt=\"-1\"/>";
			if (type == 8)
				value = value.substring(1, value.length() - 1);
			return "<nd et=\"1\" nt=\"3\" dmt=\"1\" ddt=\"" + type + "\"><cst ddt=\"" + type + "\">" + ObjectXml.esc(value)
					+ "</cst></nd>";
		}

		private Store.Obj object(Element t) {
			Element orf = Commands.firstChild(t, "orf");
			Element obj = orf == null ? null : Commands.firstChild(orf, "obj");
			return obj == null ? null : store.get(did(Commands.firstChild(stream, "in"), obj.getAttribute("rfd")));
		}

		private static int function(String name) {
			for (int i = 0; i < FUNCTION_NAMES.length; i += 2)
				if (FUNCTION_NAMES[i].equalsIgnoreCase(name))
					return Integer.parseInt(FUNCTION_NAMES[i + 1]);
			return 0;
		}

		private static String operator(int function, String args, int count) {
			return "<nd et=\"1\" nt=\"4\" dmt=\"1\" ddt=\"-1\" cc=\"" + count + "\">" + args + "<op fnt=\"" + function
					+ "\"/></nd>";
		}
	}

	/** get_palettes: {"palettes":[{"n","pltid","cfi","colors":[...]}]}, the colours of each as saved. */
	private static String palettes(Store store, Commands.Session s) throws Exception {
		StringBuilder sb = new StringBuilder("{\"palettes\":[");
		boolean first = true;
		for (Store.Obj p : store.all(s.project)) {
			if (p.type != TYPE_PALETTE)
				continue;
			sb.append(first ? "" : ",").append("{\"n\":\"").append(json(p.name)).append("\",\"pltid\":\"").append(p.id)
					.append("\",\"cfi\":\"\",\"colors\":[");
			first = false;
			NodeList colors = p.definition == null ? null : ObjectXml.parse(p.definition).getElementsByTagName("e");
			for (int i = 0; colors != null && i < colors.getLength(); i++)
				sb.append(i == 0 ? "" : ",").append(Integer.parseInt(((Element) colors.item(i)).getAttribute("v")));
			sb.append("]}");
		}
		return sb.append("]}").toString();
	}

	/** update_theme: the palettes of thm (each "e did") added to the theme, dplt its default palette. */
	private static Commands.Reply updateTheme(Store store, Element c) throws Exception {
		Store.Obj theme = store.get(c.getAttribute("oid"));
		if (theme == null)
			return Commands.notFound(c.getAttribute("oid"));
		Element request = Commands.firstChild(c, "thm");
		Document def = ObjectXml.parse(theme.definition != null ? theme.definition
				: "<mi rfd=\"1\"><in><oi id=\"1\" did=\"" + theme.id + "\"/></in></mi>");
		Element thm = (Element) def.getElementsByTagName("thm").item(0);
		if (thm == null)
			thm = (Element) def.getDocumentElement().appendChild(def.createElement("thm"));
		for (Element e = request == null ? null : Commands.firstChild(request, "e"); e != null; e = Commands.next(e)) {
			Store.Obj palette = store.get(e.getAttribute("did"));
			if (palette == null || palette.type != TYPE_PALETTE)
				return Commands.notFound(e.getAttribute("did"));
			boolean listed = false;
			for (Element old = Commands.firstChild(thm, "e"); old != null; old = Commands.next(old))
				listed |= old.getAttribute("did").equalsIgnoreCase(palette.id);
			if (!listed)
				((Element) thm.appendChild(def.createElement("e"))).setAttribute("did", palette.id);
		}
		if (request != null && !request.getAttribute("dplt").isEmpty()) {
			if (store.get(request.getAttribute("dplt")) == null)
				return Commands.notFound(request.getAttribute("dplt"));
			thm.setAttribute("dplt", request.getAttribute("dplt"));
		}
		theme.definition = ObjectXml.serialize(def.getDocumentElement());
		store.put(theme);
		return Commands.Reply.ok();
	}

	/** schml manipulation 36: the size sz of the instance's table tbid; null if the instance holds no such table. */
	static Store.Obj tableSize(SchemaCommands.Instance si, Element oi) throws Exception {
		Store.Obj t = si.get(oi.getAttribute("tbid"));
		if (t == null || t.type != SchemaCommands.TYPE_TABLE)
			return null;
		Element def = SchemaCommands.def(t);
		def.setAttribute("sz", oi.getAttribute("sz"));
		t.definition = ObjectXml.serialize(def.getOwnerDocument().getDocumentElement());
		si.changed.add(t.id.toUpperCase(Locale.ROOT));
		return t;
	}

	/** The document manipulations (rbd) of the dashboard and colour theme builders that change the definition. */
	static final int ADD_DATA_SET = 1, SET_FORMAT = 7, SET_GRID_DATA_SET = 8, GRID_MANIPULATION = 19, ADD_SELECTOR = 171,
			SET_THEME = 197, SET_DEFAULT_FORMATS = 208;
	/** The report manipulations (of a grid, GRID_MANIPULATION) kept: the widget type, a unit put on a drop zone. */
	static final int SET_WIDGET_TYPE = 137, ADD_UNIT = 135;

	/** rbd: a manipulation m (its method given) of the dashboard and colour theme builders applied to the document instance's definition. */
	static void manipulate(Store store, DocumentCommands.Instance in, Element m, int method) throws Exception {
		if (method == ADD_DATA_SET || method == SET_FORMAT || method == SET_GRID_DATA_SET || method == GRID_MANIPULATION
				|| method == ADD_SELECTOR || method == SET_THEME || method == SET_DEFAULT_FORMATS)
			in.edited = manipulate(store, DocumentCommands.definition(store, in), m);
	}

	/**
	 * A document instance's definition (mi) with the manipulation m applied: a data set (a report)
	 * added to rwdss, a unit's format properties set (its rwfmt; a unit the definition lacks keeps
	 * none; one that another names refuses it), a grid's data set (ds, and its rd) and its report manipulations (the widget type wtp, a unit on a
	 * drop zone kept in "dzs"), a selector on an attribute added under a unit (rwn rwnt=6 with its rwctl: the
	 * attribute's elements, its target grids), default formats (rwfmt's property sets for each rw_default_format_type) kept
	 * in rwdef's "dfmts", or a theme (a document of the theme subtype) set: its default formats
	 * taken and its id kept as rwdef's "thm".
	 */
	static String manipulate(Store store, String definition, Element m) throws Exception {
		Document doc = ObjectXml.parse(definition);
		Element mi = doc.getDocumentElement();
		Element rwdef = (Element) mi.getElementsByTagName("rwdef").item(0);
		int method = Integer.parseInt(m.getElementsByTagName("rw_manipulation_method").item(0).getTextContent().trim());
		if (method == SET_FORMAT || method == SET_GRID_DATA_SET || method == GRID_MANIPULATION || method == ADD_SELECTOR) {
			String key = m.getElementsByTagName(method == ADD_SELECTOR ? "rw_node_key_parent" : "rw_node_key").item(0).getTextContent().trim();
			Element unit = DocumentCommands.element(rwdef, "rwn", "nk", key);
			if (unit == null && method != SET_FORMAT)
				throw new IllegalArgumentException("The document has no unit " + key + ".");
			if (unit == null)
				return definition;
			if (method == SET_GRID_DATA_SET || method == GRID_MANIPULATION) {
				Element report = (Element) m.getElementsByTagName("report_manipulation").item(0);
				int manipulation = report == null ? -1 : Integer.parseInt(report.getElementsByTagName("report_manipulation_method").item(0).getTextContent().trim());
				if (method == SET_GRID_DATA_SET || manipulation == ADD_UNIT) {
					String id = m.getElementsByTagName("rw_data_set_id").item(0).getTextContent().trim();
					Store.Obj dataSet = store.get(id);
					if (dataSet == null || dataSet.type != 3)
						throw new IllegalArgumentException("The data set " + id + " is not a report in the metadata.");
					unit.setAttribute("ds", ref(mi, dataSet));
					// as the client reads it: the grid's rd
					Element rd = Commands.firstChild(unit, "rd");
					if (rd == null)
						rd = (Element) unit.appendChild(doc.createElement("rd"));
					rd.setAttribute("rfd", unit.getAttribute("ds"));
				}
				if (manipulation == SET_WIDGET_TYPE)
					unit.setAttribute("wtp", report.getElementsByTagName("wtp").item(0).getTextContent().trim());
				if (manipulation == ADD_UNIT) {
					String id = report.getElementsByTagName("unit_id").item(0).getTextContent().trim();
					Store.Obj o = store.get(id);
					if (o == null && !id.matches("0+"))
						throw new IllegalArgumentException("The unit " + id + " is not in the metadata.");
					Element dzs = Commands.firstChild(unit, "dzs");
					if (dzs == null)
						dzs = (Element) unit.appendChild(doc.createElement("dzs"));
					String zone = report.getElementsByTagName("dropzone").item(0).getTextContent().trim();
					Element dz = null;
					for (Element e = Commands.firstChild(dzs, "dz"); e != null; e = Commands.next(e))
						if (e.getAttribute("id").equals(zone))
							dz = e;
					if (dz == null) {
						dz = (Element) dzs.appendChild(doc.createElement("dz"));
						dz.setAttribute("id", zone);
					}
					Element u = (Element) dz.appendChild(doc.createElement("u"));
					if (o != null)
						u.setAttribute("rfd", ref(mi, o));
					else
						u.setAttribute("did", id);
				}
				return ObjectXml.serialize(mi);
			}
			if (method == ADD_SELECTOR) {
				String id = ReportWebCommands.text(m, "unit_id");
				Store.Obj attribute = store.get(id);
				if (!id.isEmpty() && (attribute == null || attribute.type != TYPE_ATTRIBUTE)) // none: a control of no source (an action selector, a text box)
					throw new IllegalArgumentException("The attribute " + id + " is not in the metadata.");
				Element node = (Element) unit.appendChild(doc.createElement("rwn"));
				node.setAttribute("rwnt", "6");
				node.setAttribute("nk", m.getElementsByTagName("rw_node_key").item(0).getTextContent().trim());
				Element ctl = (Element) node.appendChild(doc.createElement("rwctl"));
				ctl.setAttribute("ck", m.getElementsByTagName("rw_control_key").item(0).getTextContent().trim());
				ctl.setAttribute("rwctlt", m.getElementsByTagName("rw_control_type").item(0).getTextContent().trim());
				DocumentControlCommands.source(store, mi, ctl, attribute);
				NodeList targets = m.getElementsByTagName("target_key");
				StringBuilder tgt = new StringBuilder();
				for (int i = 0; i < targets.getLength(); i++)
					tgt.append(i == 0 ? "" : " ").append(targets.item(i).getTextContent().trim());
				ctl.setAttribute("tgt", tgt.toString());
				return ObjectXml.serialize(mi);
			}
			Element format = Commands.firstChild(unit, "rwfmt");
			if (format == null)
				format = (Element) unit.insertBefore(doc.createElement("rwfmt"), unit.getFirstChild());
			Element sent = (Element) m.getElementsByTagName("rwfmt").item(0);
			for (Element prs = Commands.firstChild(sent, "prs"); prs != null; prs = Commands.next(prs)) {
				Element set = null;
				for (Element e = Commands.firstChild(format, "prs"); e != null; e = Commands.next(e))
					if (e.getAttribute("n").equals(prs.getAttribute("n")))
						set = e;
				if (set == null) {
					set = (Element) format.appendChild(doc.createElement("prs"));
					set.setAttribute("n", prs.getAttribute("n"));
				}
				for (Element pr = Commands.firstChild(prs, "pr"); pr != null; pr = Commands.next(pr)) {
					for (Element old = Commands.firstChild(set, "pr"); old != null; old = Commands.next(old))
						if (old.getAttribute("pri").equals(pr.getAttribute("pri"))) {
							set.removeChild(old);
							break;
						}
					set.appendChild(doc.importNode(pr, true));
				}
			}
		} else if (method == ADD_DATA_SET) {
			String id = m.getElementsByTagName("rw_data_set_id").item(0).getTextContent().trim();
			Store.Obj report = store.get(id);
			if (report == null || report.type != 3)
				throw new IllegalArgumentException("The data set " + id + " is not a report in the metadata.");
			String rfd = ref(mi, report);
			Element rwdss = Commands.firstChild(rwdef, "rwdss");
			if (rwdss == null)
				rwdss = (Element) rwdef.insertBefore(doc.createElement("rwdss"), rwdef.getFirstChild());
			NodeList rds = rwdss.getElementsByTagName("rd");
			for (int i = 0; i < rds.getLength(); i++)
				if (((Element) rds.item(i)).getAttribute("rfd").equals(rfd))
					return definition;
			Element rd = (Element) rwdss.appendChild(doc.createElement("rwds")).appendChild(doc.createElement("rd"));
			rd.setAttribute("rfd", rfd);
		} else if (method == SET_DEFAULT_FORMATS) {
			Element dfmts = Commands.firstChild(rwdef, "dfmts");
			if (dfmts == null)
				dfmts = (Element) rwdef.appendChild(doc.createElement("dfmts"));
			Element rwfmt = (Element) m.getElementsByTagName("rwfmt").item(0);
			NodeList types = m.getElementsByTagName("rw_default_format_type");
			for (int i = 0; i < types.getLength(); i++) {
				String type = types.item(i).getTextContent().trim();
				Element dfmt = null;
				for (Element e = Commands.firstChild(dfmts, "dfmt"); e != null; e = Commands.next(e))
					if (e.getAttribute("tp").equals(type))
						dfmt = e;
				if (dfmt == null) {
					dfmt = (Element) dfmts.appendChild(doc.createElement("dfmt"));
					dfmt.setAttribute("tp", type);
				}
				for (Element prs = Commands.firstChild(rwfmt, "prs"); prs != null; prs = Commands.next(prs)) {
					for (Element old = Commands.firstChild(dfmt, "prs"); old != null; old = Commands.next(old))
						if (old.getAttribute("n").equals(prs.getAttribute("n"))) {
							dfmt.removeChild(old);
							break;
						}
					dfmt.appendChild(doc.importNode(prs, true));
				}
			}
		} else {
			String id = ((Element) m.getElementsByTagName("set_theme").item(0)).getAttribute("thmid");
			Store.Obj theme = store.get(id);
			if (theme == null || theme.type != DocumentCommands.TYPE_DOCUMENT || theme.subtype != 14082 || theme.definition == null)
				throw new IllegalArgumentException("The theme " + id + " is not in the metadata.");
			for (String part : new String[] { "dfmts", "thm" }) {
				Element old = Commands.firstChild(rwdef, part);
				if (old != null)
					rwdef.removeChild(old);
			}
			Element formats = (Element) ObjectXml.parse(theme.definition).getElementsByTagName("dfmts").item(0);
			if (formats != null)
				rwdef.appendChild(doc.importNode(formats, true));
			((Element) rwdef.appendChild(doc.createElement("thm"))).setAttribute("id", theme.id);
		}
		return ObjectXml.serialize(mi);
	}

	/** The id (rfd) of the object o in the mi's "in", an oi added for it if none. */
	static String ref(Element mi, Store.Obj o) {
		Element in = Commands.firstChild(mi, "in");
		int last = 0;
		for (Element oi = Commands.firstChild(in, "oi"); oi != null; oi = Commands.next(oi)) {
			if (oi.getAttribute("did").equalsIgnoreCase(o.id))
				return oi.getAttribute("id");
			last = Math.max(last, Integer.parseInt(oi.getAttribute("id")));
		}
		Element oi = (Element) in.appendChild(mi.getOwnerDocument().createElement("oi"));
		oi.setAttribute("id", String.valueOf(last + 1));
		oi.setAttribute("did", o.id);
		oi.setAttribute("tp", String.valueOf(o.type));
		return oi.getAttribute("id");
	}

	static String json(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * A filter's text parsed into the expression the client reads ("exp": the text, then its tree of
	 * "nd" nodes; the objects they name in "in"). Operands are [Attribute]@Form, [Attribute] or a
	 * bracketed path whose last part names the attribute; constants are numbers or quoted text.
	 */
	static final class FilterText {
		private final Store store;
		private final String project;
		private final String text;
		private final List<String> tokens = new ArrayList<String>();
		private int pos;
		private final StringBuilder in = new StringBuilder();
		private final Map<String, Integer> refs = new LinkedHashMap<String, Integer>();

		FilterText(Store store, String project, String text) {
			this.store = store;
			this.project = project;
			this.text = text.trim();
		}

		String parse() {
			tokenize();
			if (tokens.isEmpty())
				throw new IllegalArgumentException("The filter expression is empty.");
			String nodes = or();
			if (pos < tokens.size())
				throw new IllegalArgumentException("Unexpected '" + tokens.get(pos) + "' in the filter expression '" + text + "'.");
			return "<mi><in>" + in + "</in><exp>" + ObjectXml.esc(text) + nodes + "</exp></mi>";
		}

		private void tokenize() {
			int i = 0;
			while (i < text.length()) {
				char ch = text.charAt(i);
				int end;
				if (Character.isWhitespace(ch)) {
					i++;
					continue;
				}
				if (ch == '[')
					end = close(i, ']');
				else if (ch == '"' || ch == '\'')
					end = close(i, ch);
				else if ("<>=".indexOf(ch) >= 0)
					end = i + 1 < text.length() && "<>=".indexOf(text.charAt(i + 1)) >= 0 ? i + 2 : i + 1;
				else if ("(),@".indexOf(ch) >= 0)
					end = i + 1;
				else {
					end = i;
					while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || ".-_".indexOf(text.charAt(end)) >= 0))
						end++;
					if (end == i)
						throw new IllegalArgumentException("Unexpected '" + ch + "' in the filter expression '" + text + "'.");
				}
				tokens.add(text.substring(i, end));
				i = end;
			}
		}

		private int close(int start, char quote) {
			int end = text.indexOf(quote, start + 1);
			if (end < 0)
				throw new IllegalArgumentException("Unclosed " + text.charAt(start) + " in the filter expression '" + text + "'.");
			return end + 1;
		}

		private String peek() {
			return pos < tokens.size() ? tokens.get(pos) : "";
		}

		private String next() {
			if (pos >= tokens.size())
				throw new IllegalArgumentException("The filter expression '" + text + "' ends too early.");
			return tokens.get(pos++);
		}

		private void expect(String token) {
			if (!next().equals(token))
				throw new IllegalArgumentException("'" + token + "' expected in the filter expression '" + text + "'.");
		}

		private String or() {
			return joined("OR", and());
		}

		private String and() {
			return joined("AND", not());
		}

		private String joined(String op, String first) {
			if (!peek().equalsIgnoreCase(op))
				return first;
			StringBuilder children = new StringBuilder(first);
			while (peek().equalsIgnoreCase(op)) {
				pos++;
				children.append("OR".equals(op) ? and() : not());
			}
			return operator(1, op, children.toString());
		}

		private String not() {
			if (peek().equalsIgnoreCase("NOT")) {
				pos++;
				return operator(1, "NOT", not());
			}
			if (peek().equals("(")) {
				pos++;
				String inner = or();
				expect(")");
				return inner;
			}
			if (peek().equalsIgnoreCase("ApplyComparison")) {
				pos++;
				expect("(");
				StringBuilder children = new StringBuilder(constant(next()));
				while (peek().equals(",")) {
					pos++;
					children.append(operand());
				}
				expect(")");
				return operator(1, "APPLYCOMPARISON", children.toString());
			}
			return comparison();
		}

		private String comparison() {
			boolean form = pos + 1 < tokens.size() && tokens.get(pos + 1).equals("@");
			String left = operand();
			String op = next().toUpperCase(Locale.ROOT);
			if (!FUNCTIONS.containsKey(op) || FUNCTIONS.get(op) > 11 && !"IN".equals(op))
				throw new IllegalArgumentException("'" + op + "' is no comparison in the filter expression '" + text + "'.");
			StringBuilder children = new StringBuilder(left);
			if ("IN".equals(op)) {
				expect("(");
				children.append(constant(next()));
				while (peek().equals(",")) {
					pos++;
					children.append(constant(next()));
				}
				expect(")");
			} else {
				children.append(constant(next()));
			}
			return operator(form ? 2 : 1, op, children.toString());
		}

		/** [Attribute]@Form (a form shortcut) or [Attribute] (a shortcut to the attribute). */
		private String operand() {
			String name = next();
			if (name.startsWith("["))
				name = name.substring(1, name.length() - 1);
			name = name.substring(name.lastIndexOf('\\') + 1);
			Store.Obj attribute = named(name, TYPE_ATTRIBUTE, "attribute");
			if (!peek().equals("@"))
				return "<nd et=\"1\" nt=\"5\" dmt=\"1\" ddt=\"-1\"><at rfd=\"" + ref(attribute) + "\"/></nd>";
			pos++;
			Store.Obj form = named(next(), TYPE_FORM, "attribute form");
			return "<nd et=\"1\" nt=\"1\" dmt=\"1\" ddt=\"-1\"><at rfd=\"" + ref(attribute) + "\"/><fm rfd=\"" + ref(form)
					+ "\"/></nd>";
		}

		private Store.Obj named(String name, int type, String what) {
			for (Store.Obj o : store.all(project))
				if (o.type == type && !o.project.isEmpty() && o.name.equalsIgnoreCase(name))
					return o;
			throw new IllegalArgumentException("The " + what + " '" + name + "' is not in the project.");
		}

		private int ref(Store.Obj o) {
			Integer ref = refs.get(o.id);
			if (ref == null) {
				ref = refs.size() + 1;
				refs.put(o.id, ref);
				in.append("<oi id=\"").append(ref).append("\" did=\"").append(o.id).append("\" tp=\"").append(o.type)
						.append("\" stp=\"").append(o.subtype).append("\" n=\"").append(ObjectXml.esc(o.name)).append("\"/>");
			}
			return ref;
		}

		/** A number (integer 1 or double 6) or quoted text (varchar 9). */
		private String constant(String token) {
			String value;
			int type;
			if (token.startsWith("\"") || token.startsWith("'")) {
				value = token.substring(1, token.length() - 1);
				type = 9;
			} else if (token.matches("-?[0-9]+")) {
				value = token;
				type = 1;
			} else if (token.matches("-?[0-9]*\\.[0-9]+")) {
				value = token;
				type = 6;
			} else {
				throw new IllegalArgumentException("'" + token + "' is no constant in the filter expression '" + text + "'.");
			}
			return "<nd et=\"1\" nt=\"3\" dmt=\"1\" ddt=\"" + type + "\"><cst ddt=\"" + type + "\">" + ObjectXml.esc(value)
					+ "</cst></nd>";
		}

		private static String operator(int expressionType, String op, String children) {
			return "<nd et=\"" + expressionType + "\" nt=\"4\" dmt=\"1\" ddt=\"-1\"><op fnt=\"" + FUNCTIONS.get(op) + "\"/>"
					+ children + "</nd>";
		}
	}
}
