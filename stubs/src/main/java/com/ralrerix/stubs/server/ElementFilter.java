/*
 * Stand-in for the BI server's filter on an attribute's elements (ge's f/mi/exp, as the client's
 * element search builds it): the operators AND (19), OR (20), NOT (21), = (6), <> (7) and Like (18,
 * % any text, _ any character) over an attribute form of the attribute (at, fm) and a constant
 * (cst), the form through Ucase (56) for a match without case. An element's ID form is its id, any
 * other form its name. An expression the stand-in doesn't read keeps every element.
 */
package com.ralrerix.stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

final class ElementFilter {

	private ElementFilter() {
	}

	/** The elements (id, name) that the command's filter keeps. */
	static List<String[]> keep(Element ge, List<String[]> elements) {
		Element f = Commands.firstChild(ge, "f");
		Element mi = f == null ? null : Commands.firstChild(f, "mi");
		Element exp = mi == null ? null : Commands.firstChild(mi, "exp");
		Element root = exp == null ? null : Commands.firstChild(exp, "nd");
		if (root == null)
			return elements;
		List<String[]> r = new ArrayList<String[]>();
		for (String[] e : elements) {
			Boolean kept = test(mi, root, e);
			if (kept == null || kept)
				r.add(e);
		}
		return r;
	}

	/** Whether the element passes the node; null where the stand-in doesn't read it. */
	private static Boolean test(Element mi, Element nd, String[] e) {
		Element op = Commands.firstChild(nd, "op");
		List<Element> args = new ArrayList<Element>();
		for (Element a = Commands.firstChild(nd, "nd"); a != null; a = next(a))
			args.add(a);
		int fn = op == null ? -1 : Commands.intAttr(op, "fnt");
		if (fn == 19 || fn == 20 || fn == 21) {
			Boolean r = fn == 19 ? Boolean.TRUE : Boolean.FALSE;
			for (Element a : args) {
				Boolean t = test(mi, a, e);
				if (t == null)
					return null;
				r = fn == 19 ? r && t : fn == 20 ? r || t : !t;
			}
			return r;
		}
		if ((fn != 6 && fn != 7 && fn != 18) || args.size() != 2)
			return null;
		String left = value(mi, args.get(0), e), right = value(mi, args.get(1), e);
		if (left == null || right == null)
			return null;
		if (fn == 18) {
			StringBuilder re = new StringBuilder();
			for (char ch : right.toCharArray())
				re.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
			return Pattern.compile(re.toString(), Pattern.DOTALL).matcher(left).matches();
		}
		return left.equals(right) == (fn == 6);
	}

	/** A constant's text, a form's value for the element, either through Ucase; null otherwise. */
	private static String value(Element mi, Element nd, String[] e) {
		Element cst = Commands.firstChild(nd, "cst");
		if (cst != null)
			return cst.getTextContent();
		Element fm = Commands.firstChild(nd, "fm");
		if (fm != null) {
			org.w3c.dom.NodeList ois = mi.getElementsByTagName("oi");
			for (int i = 0; i < ois.getLength(); i++)
				if (((Element) ois.item(i)).getAttribute("id").equals(fm.getAttribute("rfd")))
					return "ID".equals(((Element) ois.item(i)).getAttribute("n")) ? e[0] : e[1];
			return e[1];
		}
		Element op = Commands.firstChild(nd, "op");
		Element arg = Commands.firstChild(nd, "nd");
		if (op == null || Commands.intAttr(op, "fnt") != 56 || arg == null)
			return null;
		String v = value(mi, arg, e);
		return v == null ? null : v.toUpperCase(Locale.ROOT);
	}

	/** The next sibling nd. */
	private static Element next(Element e) {
		for (Element n = Commands.next(e); n != null; n = Commands.next(n))
			if ("nd".equals(n.getTagName()))
				return n;
		return null;
	}
}
