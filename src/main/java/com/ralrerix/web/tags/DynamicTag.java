package com.ralrerix.web.tags;

import com.ralrerix.web.beans.MarkupOutput;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * The acting tags of the layout language:
 * <ul>
 * <li><code>render method="m"</code> calls the transform's method m (see
 * {@link LayoutContext#callMethod}) with the values of its <code>argument value="..."</code>
 * children, and writes what it returns;</li>
 * <li><code>if method="m"</code> calls m in the same way and renders its <code>then</code> child
 * when the result is true, else its <code>else</code> child;</li>
 * <li><code>argument</code>, <code>then</code> and <code>else</code> act through their parent.</li>
 * </ul>
 */
class DynamicTag extends Tag {

	static final String[] NAMES = { "render", "argument", "if", "then", "else" };

	DynamicTag(String tagName) {
		super(tagName);
	}

	public boolean isDynamic() {
		return true;
	}

	public void render(MarkupOutput out, LayoutContext context) throws MalformedMethodException {
		String name = getTagName();
		if ("render".equals(name)) {
			Object r = call(out, context);
			if (r != null) {
				out.append(String.valueOf(r));
			}
		} else if ("if".equals(name)) {
			boolean test = Boolean.TRUE.equals(call(out, context));
			for (Object c : childList()) {
				if (c instanceof DynamicTag && ((DynamicTag) c).getTagName().equals(test ? "then" : "else")) {
					((DynamicTag) c).renderChildren(out, context);
				}
			}
		}
	}

	private Object call(MarkupOutput out, LayoutContext context) throws MalformedMethodException {
		String method = getAttribute("method");
		if (context == null || method == null) {
			Tag root = getRootTag();
			String where = root instanceof LayoutTag ? " of " + ((LayoutTag) root).getLayoutLocation() : "";
			throw new MalformedMethodException("The " + getTagName() + " tag at line " + getLineNumber() + where
					+ (context == null ? " has no layout context." : " names no method."));
		}
		List<String> args = new ArrayList<String>();
		for (Enumeration e = getChildren(); e.hasMoreElements();) {
			Object c = e.nextElement();
			if (c instanceof DynamicTag && "argument".equals(((DynamicTag) c).getTagName())) {
				args.add(((DynamicTag) c).getAttribute("value"));
			}
		}
		return context.callMethod(method, out, args.toArray(new String[args.size()]));
	}
}
