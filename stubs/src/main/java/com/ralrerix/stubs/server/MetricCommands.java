/*
 * Stand-in for the BI server's metric parser and property sets: pm (a metric's formula parsed
 * against the objects of the store, then validated, saved or loaded; the client's ParseMetric),
 * gopr and sopr (an object's property sets read and written; the client's GetProperties and
 * SetProperties). A saved metric keeps its definition (the metric XML the client sent, its token
 * stream as parsed, its property values) as the object's definition in the Store. Property sets
 * are type 28 objects of the seed data: their definition lists the object types they apply to
 * ("ot") and each property with its default ("pdv"); the values set on an object are kept as prs
 * elements of that object's definition (of a report's template, rit, where its results read them).
 */
package com.ralrerix.stubs.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class MetricCommands implements Commands.Area {

	static final int TYPE_METRIC = 4;
	static final int TYPE_FUNCTION = 11;
	static final int TYPE_PROPERTY_SET = 28;
	/** Requested actions of pm: new object, load, validate, save, save as, replace one of the same name. */
	static final int NEW = 1, LOAD = 2, SAVE = 8, SAVE_AS = 16, REPLACE = 32;
	/** Token levels: as the client typed it, split but not resolved, parsed. */
	static final int LEVEL_LEXED = 2, LEVEL_PARSED = 4;
	/** Metric type of a subtotal, whose formula names the metric subtotalled as x. */
	static final int SUBTOTAL_METRIC = -9;

	@Override
	public Commands.Reply run(Commands commands, Commands.Session s, Element c) throws Exception {
		String tag = c.getTagName();
		if (!"pm".equals(tag) && !"gopr".equals(tag) && !"sopr".equals(tag))
			return null;
		if (s == null)
			return Commands.noSession();
		// pm's XML body (the metric, its token stream, its local symbols) comes as its text.
		Element body = Commands.firstChild(c, null) != null ? c
				: ObjectXml.parse("<body>" + c.getTextContent() + "</body>").getDocumentElement();
		if ("pm".equals(tag))
			return parseMetric(commands, s, c, body);
		Element oi = (Element) body.getElementsByTagName("oi").item(0);
		Store.Obj o = oi == null ? null : commands.store.get(oi.getAttribute("did"));
		if (o == null && oi != null && oi.getAttribute("did").isEmpty() && "gopr".equals(tag)) {
			// no object named: the property sets defined for the type tp in the session's project
			o = new Store.Obj();
			o.id = "";
			o.type = Commands.intAttr(oi, "tp");
			o.project = s.project;
		}
		if (o == null)
			return Commands.notFound(oi == null ? "" : oi.getAttribute("did"));
		return "gopr".equals(tag) ? getProperties(commands.store, o, oi) : setProperties(commands.store, o, oi);
	}

	/** pm: the formula in the token stream parsed; with SAVE or SAVE_AS kept under oid in folder fdid. */
	private Commands.Reply parseMetric(Commands commands, Commands.Session s, Element c, Element body) throws Exception {
		Store store = commands.store;
		int action = Commands.intAttr(c, "ac");
		Store.Obj o = store.get(c.getAttribute("oid"));
		Element mt = Commands.firstChild(body, "mt");
		Element tokens = Commands.firstChild(body, "tknstrm");
		if ((action & LOAD) != 0 || mt == null) {
			if (o == null || o.definition == null)
				return Commands.notFound(c.getAttribute("oid"));
			Element saved = ObjectXml.parse(o.definition).getDocumentElement();
			mt = Commands.firstChild(saved, "mt");
			tokens = Commands.firstChild(saved, "tknstrm");
		}
		Element mprs = (Element) mt.getElementsByTagName("mprs").item(0);
		int metricType = mprs == null || mprs.getAttribute("mtp").isEmpty() ? -8 : Commands.intAttr(mprs, "mtp");
		Element main = ObjectXml.mainOi((Element) mt.getElementsByTagName("mi").item(0));
		String name = main.getAttribute("n");
		if ((action & (SAVE | SAVE_AS)) != 0) {
			Store.Obj folder = store.get(c.getAttribute("fdid"));
			if (o == null && folder == null)
				return Commands.notFound(c.getAttribute("fdid"));
			String parent = folder != null ? folder.id : o.parent;
			Store.Obj same = store.childNamed(parent, name, TYPE_METRIC);
			if (same != null && same != o) {
				if ((action & REPLACE) == 0)
					return Commands.Reply.error(Commands.ERR_GENERAL,
							"An object named '" + name + "' is already in the folder.");
				o = same;
			}
			if (o == null) {
				o = new Store.Obj();
				o.id = c.getAttribute("oid").isEmpty() ? Store.newId() : c.getAttribute("oid");
				o.type = TYPE_METRIC;
				o.project = s.project;
			}
			o.subtype = metricType == SUBTOTAL_METRIC ? 1025 : 1024;
			o.parent = parent;
			if (!name.isEmpty() || o.name == null)
				o.name = name;
			if (main.hasAttribute("des"))
				o.description = main.getAttribute("des");
		}
		if (o != null) {
			main.setAttribute("did", o.id);
			if (name.isEmpty() || (action & LOAD) != 0)
				main.setAttribute("n", o.name);
			main.setAttribute("tp", String.valueOf(o.type));
			main.setAttribute("stp", String.valueOf(o.subtype));
			main.removeAttribute("new");
		} else if (main.getAttribute("did").isEmpty()) {
			main.setAttribute("did", Store.newId());
		}
		main.setAttribute("mf", "1");
		String parsed = tokenStream(commands, s, tokens, metricType);
		String reply = "<mi>" + ObjectXml.serialize(mt) + parsed + "</mi>";
		if (o != null && (action & (SAVE | SAVE_AS)) != 0) {
			StringBuilder def = new StringBuilder("<mi><in><oi id=\"1\" did=\"").append(o.id).append("\"/></in>")
					.append(ObjectXml.serialize(mt)).append(parsed);
			if (o.definition != null)
				for (Element prs : children(ObjectXml.parse(o.definition).getDocumentElement(), "prs"))
					def.append(ObjectXml.serialize(prs));
			o.definition = def.append("</mi>").toString();
			store.put(o);
		}
		return Commands.Reply.ok(reply);
	}

	/**
	 * The token stream parsed: the text of its tokens (but the start and end ones) split into
	 * tokens again, each name resolved against the objects of the project. A token that names no
	 * object stays at LEVEL_LEXED, which the client reports as an incorrect token.
	 */
	private static String tokenStream(Commands commands, Commands.Session s, Element tokens, int metricType) {
		StringBuilder text = new StringBuilder();
		if (tokens != null) {
			NodeList tkns = tokens.getElementsByTagName("tkn");
			for (int i = 0; i < tkns.getLength(); i++) {
				Element t = (Element) tkns.item(i);
				String tp = t.getAttribute("tp");
				if (!"38".equals(tp) && !"-1".equals(tp))
					text.append(t.getAttribute("v"));
			}
		}
		List<Store.Obj> refs = new ArrayList<Store.Obj>();
		StringBuilder tkns = new StringBuilder("<tkn v=\"&amp;\" tp=\"38\" lv=\"4\"/>");
		String f = text.toString();
		int count = 2;
		boolean inParameters = false;
		for (int i = 0; i < f.length();) {
			char ch = f.charAt(i);
			int end = i + 1;
			int type = ch;
			int level = LEVEL_PARSED;
			Store.Obj ref = null;
			if (Character.isWhitespace(ch)) {
				i++;
				continue;
			}
			if (ch == '[' || Character.isLetter(ch) || ch == '_') {
				String name;
				if (ch == '[') {
					end = f.indexOf(']', i) < 0 ? f.length() : f.indexOf(']', i) + 1;
					name = f.substring(i + 1, Math.max(i + 1, end - 1));
				} else {
					while (end < f.length() && (Character.isLetterOrDigit(f.charAt(end)) || f.charAt(end) == '_'))
						end++;
					name = f.substring(i, end);
				}
				int next = end;
				while (next < f.length() && Character.isWhitespace(f.charAt(next)))
					next++;
				boolean call = ch != '[' && next < f.length() && (f.charAt(next) == '(' || f.charAt(next) == '<');
				type = 0x103;
				if (inParameters && ch != '[') {
					type = name.equalsIgnoreCase("true") ? 0x12b : name.equalsIgnoreCase("false") ? 0x12c : 0x103;
				} else if (metricType == SUBTOTAL_METRIC && name.equals("x")) {
					type = 0x103;
				} else {
					ref = resolve(commands, s, name, call);
					if (ref == null)
						level = LEVEL_LEXED;
					else
						type = ref.type == TYPE_FUNCTION ? 0x117 : ref.type == 13 ? 0x10c : ref.type == 12 ? 0x108 : 0x10a;
					inParameters = call && f.charAt(next) == '<';
				}
			} else if (Character.isDigit(ch)) {
				while (end < f.length() && (Character.isDigit(f.charAt(end)) || f.charAt(end) == '.'))
					end++;
				type = f.substring(i, end).indexOf('.') < 0 ? 0x106 : 0x107;
			} else if (ch == '"') {
				end = f.indexOf('"', i + 1) < 0 ? f.length() : f.indexOf('"', i + 1) + 1;
				type = 0x105;
			} else if (ch == '>' && inParameters) {
				inParameters = false;
			}
			tkns.append("<tkn v=\"").append(ObjectXml.esc(f.substring(i, end))).append("\" tp=\"").append(type)
					.append("\" lv=\"").append(level).append("\"");
			if (ref != null) {
				if (!refs.contains(ref))
					refs.add(ref);
				tkns.append("><orf><obj rfd=\"").append(refs.indexOf(ref) + 1).append("\"/></orf></tkn>");
			} else {
				tkns.append("/>");
			}
			count++;
			i = end;
		}
		tkns.append("<tkn v=\"\" tp=\"-1\" lv=\"4\"/>");
		StringBuilder sb = new StringBuilder("<tknstrm resf=\"0\"><mi cn=\"").append(count).append("\"><in>");
		for (int i = 0; i < refs.size(); i++) {
			Store.Obj r = refs.get(i);
			sb.append("<oi id=\"").append(i + 1).append("\" did=\"").append(r.id).append("\" tp=\"").append(r.type)
					.append("\" stp=\"").append(r.subtype).append("\" n=\"").append(ObjectXml.esc(r.name)).append("\"/>");
		}
		return sb.append("</in>").append(tkns).append("</mi></tknstrm>").toString();
	}

	/**
	 * The object a name stands for: a path from the project's top folder (with a backslash), a
	 * function (when called), else a fact, attribute or metric of that name.
	 */
	private static Store.Obj resolve(Commands commands, Commands.Session s, String name, boolean call) {
		if (name.indexOf('\\') >= 0)
			return commands.byPath(s, name, 0);
		List<Integer> types = call ? Arrays.asList(TYPE_FUNCTION) : Arrays.asList(13, 12, TYPE_METRIC);
		for (int type : types)
			for (Store.Obj o : commands.store.all(s.project))
				if (o.type == type && o.name.equalsIgnoreCase(name))
					return o;
		return null;
	}

	/** gopr: the property sets that apply to the object's type (those named in oi, if any), with values. */
	private static Commands.Reply getProperties(Store store, Store.Obj o, Element request) throws Exception {
		List<String> wanted = new ArrayList<String>();
		for (Element prs : children(request, "prs"))
			wanted.add(prs.getAttribute("n"));
		List<Element> values = values(o);
		StringBuilder sb = new StringBuilder("<preq><oi did=\"").append(o.id).append("\" tp=\"").append(o.type)
				.append("\">");
		for (Element set : propertySets(store, o)) {
			String setName = set.getAttribute("n");
			if (!wanted.isEmpty() && !wanted.contains(setName))
				continue;
			sb.append("<prs n=\"").append(ObjectXml.esc(setName)).append("\" did=\"").append(set.getAttribute("did"))
					.append("\">");
			for (Element pr : children(set, "pr")) {
				Element v = value(values, setName, pr.getAttribute("n"));
				sb.append("<pr pri=\"").append(pr.getAttribute("pri")).append("\" n=\"")
						.append(ObjectXml.esc(pr.getAttribute("n"))).append("\" dt=\"").append(pr.getAttribute("dt"))
						.append("\" pps=\"").append(ObjectXml.esc(setName)).append("\" pdv=\"")
						.append(ObjectXml.esc(pr.getAttribute("pdv"))).append("\" v=\"")
						.append(ObjectXml.esc(v == null ? pr.getAttribute("pdv") : v.getAttribute("v")))
						.append("\" pru=\"").append(v == null ? 1 : 0).append("\"/>");
			}
			sb.append("</prs>");
		}
		return Commands.Reply.ok(sb.append("</oi></preq>").toString());
	}

	/** sopr: each property given set on the object, or put back to its default (pru="1"). */
	private static Commands.Reply setProperties(Store store, Store.Obj o, Element request) throws Exception {
		Document def = ObjectXml.parse(o.definition != null ? o.definition
				: "<mi><in><oi id=\"1\" did=\"" + o.id + "\"/></in></mi>");
		Element top = valuesHolder(def.getDocumentElement());
		List<Element> sets = propertySets(store, o);
		for (Element prs : children(request, "prs")) {
			String setName = prs.getAttribute("n");
			for (Element pr : children(prs, "pr")) {
				String name = pr.getAttribute("n");
				if (!defined(sets, setName, name))
					return Commands.Reply.error(Commands.ERR_GENERAL,
							"The property '" + name + "' is not in the property set '" + setName + "' of this object.");
				Element old = value(children(top, "prs"), setName, name);
				if (old != null)
					old.getParentNode().removeChild(old);
				if ("1".equals(pr.getAttribute("pru")) || "true".equals(pr.getAttribute("pru")))
					continue;
				Element holder = null;
				for (Element e : children(top, "prs"))
					if (e.getAttribute("n").equals(setName))
						holder = e;
				if (holder == null) {
					holder = def.createElement("prs");
					holder.setAttribute("n", setName);
					top.appendChild(holder);
				}
				Element v = def.createElement("pr");
				v.setAttribute("n", name);
				v.setAttribute("v", pr.getAttribute("v"));
				holder.appendChild(v);
			}
		}
		o.definition = ObjectXml.serialize(def.getDocumentElement());
		store.put(o);
		return Commands.Reply.ok();
	}

	/** The prs definitions of the property sets whose "ot" lists the object's type. */
	private static List<Element> propertySets(Store store, Store.Obj o) throws Exception {
		List<Element> r = new ArrayList<Element>();
		for (Store.Obj ps : store.all(o.project)) {
			if (ps.type != TYPE_PROPERTY_SET || ps.definition == null)
				continue;
			for (Element prs : children(ObjectXml.parse(ps.definition).getDocumentElement(), "prs")) {
				if (Arrays.asList(prs.getAttribute("ot").split(" ")).contains(String.valueOf(o.type))) {
					prs.setAttribute("did", ps.id);
					r.add(prs);
				}
			}
		}
		return r;
	}

	private static boolean defined(List<Element> sets, String setName, String name) {
		for (Element set : sets)
			if (set.getAttribute("n").equals(setName))
				for (Element pr : children(set, "pr"))
					if (pr.getAttribute("n").equals(name))
						return true;
		return false;
	}

	/** The prs elements of the object's definition: the values set on it. */
	private static List<Element> values(Store.Obj o) throws Exception {
		return o.definition == null ? new ArrayList<Element>()
				: children(valuesHolder(ObjectXml.parse(o.definition).getDocumentElement()), "prs");
	}

	/** Where a definition keeps the property values set on its object: a report's template (rit), else its top. */
	private static Element valuesHolder(Element mi) {
		Element rit = Commands.firstChild(mi, "rit");
		return rit != null ? rit : mi;
	}

	private static Element value(List<Element> sets, String setName, String name) {
		for (Element set : sets)
			if (set.getAttribute("n").equals(setName))
				for (Element pr : children(set, "pr"))
					if (pr.getAttribute("n").equals(name))
						return pr;
		return null;
	}

	private static List<Element> children(Element e, String tag) {
		List<Element> r = new ArrayList<Element>();
		for (Element c = Commands.firstChild(e, tag); c != null; c = Commands.next(c))
			if (tag.equals(c.getTagName()))
				r.add(c);
		return r;
	}
}
