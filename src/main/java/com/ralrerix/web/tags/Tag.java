package com.ralrerix.web.tags;

import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.WebBeanFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An element of HTML output: a name, attributes in the order set, and children that are tags,
 * text (written as given) or markup. A tag renders as <code>&lt;name a="v"&gt;children&lt;/name&gt;</code>;
 * an empty element that HTML allows to stand alone (img, input, br...) renders as
 * <code>&lt;name a="v"/&gt;</code>. Attribute values are HTML-encoded. Children are written one
 * after the other, or one per line when the content is not inline.
 * <p>
 * The tags of a parsed layout are sealed: changing them throws {@link UnmodifiableException}.
 */
public class Tag implements Cloneable {

	private static final Set<String> EMPTY_ELEMENTS = new HashSet<String>(Arrays.asList("area", "base", "br", "col",
			"embed", "hr", "img", "input", "link", "meta", "param", "source", "track", "wbr"));

	private final String tagName;

	private Map<String, String> attributes = new LinkedHashMap<String, String>();

	private List<Object> children = new ArrayList<Object>();

	private boolean contentInline = true;

	private boolean sealed;

	private int lineNumber;

	private Tag rootTag;

	protected Tag(String tagName) {
		this.tagName = tagName;
	}

	public String getTagName() {
		return tagName;
	}

	/**
	 * True for the tags of the layout language (render, if...), which act instead of being
	 * written.
	 */
	public boolean isDynamic() {
		return false;
	}

	/**
	 * True when the element needs an end tag even when empty.
	 */
	public boolean isClosedRequired() {
		return tagName == null || !EMPTY_ELEMENTS.contains(tagName.toLowerCase());
	}

	/**
	 * Sets an attribute; a null value removes it.
	 */
	public void setAttribute(String name, String value) {
		checkModifiable();
		if (value == null) {
			attributes.remove(name);
		} else {
			attributes.put(name, value);
		}
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public Enumeration getAttributeNames() {
		return Collections.enumeration(attributes.keySet());
	}

	public void setId(String id) {
		setAttribute("id", id);
	}

	public void setCssClass(String cssClass) {
		setAttribute("class", cssClass);
	}

	/**
	 * Sets whether the children are written one after the other (true, the default) or one per
	 * line.
	 */
	public void setIsContentInline(boolean inline) {
		checkModifiable();
		contentInline = inline;
	}

	/**
	 * Adds a child tag and returns it.
	 */
	public Tag addChild(Tag child) {
		checkModifiable();
		children.add(child);
		return child;
	}

	/**
	 * Adds a new child tag of that name and returns it.
	 */
	public Tag addChild(String childTagName) {
		return addChild(TagsFactory.getInstance().newTag(childTagName));
	}

	/**
	 * Adds text, written as given (encode it first if it comes from the user).
	 */
	public void addTextChild(String text) {
		checkModifiable();
		children.add(text);
	}

	/**
	 * Returns the markup child that raw content can be appended to, adding it if needed.
	 */
	public MarkupOutput getContent() {
		checkModifiable();
		for (Object c : children) {
			if (c instanceof MarkupOutput) {
				return (MarkupOutput) c;
			}
		}
		MarkupOutput content = WebBeanFactory.getInstance().newMarkupOutput();
		children.add(content);
		return content;
	}

	/**
	 * Returns the children: Tags, Strings and MarkupOutputs.
	 */
	public Enumeration getChildren() {
		return Collections.enumeration(children);
	}

	public int getLineNumber() {
		return lineNumber;
	}

	/**
	 * Sets the line of the layout the tag was read from.
	 */
	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public Tag getRootTag() {
		return rootTag;
	}

	/**
	 * Sets the root tag of the layout the tag belongs to.
	 */
	public void setRootTag(Tag rootTag) {
		checkModifiable();
		this.rootTag = rootTag;
	}

	/**
	 * Seals the tag and the tags below it.
	 */
	public void setSealed() {
		sealed = true;
		for (Object c : children) {
			if (c instanceof Tag) {
				((Tag) c).setSealed();
			}
		}
	}

	protected void checkModifiable() {
		if (sealed) {
			throw new UnmodifiableException("The tag '" + tagName + "' (line " + lineNumber + ") is sealed.");
		}
	}

	/**
	 * Writes the tag, with no layout context.
	 */
	public void render(MarkupOutput out) {
		try {
			render(out, null);
		} catch (MalformedMethodException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * Writes the tag; the layout tags below it act in the context.
	 */
	public void render(MarkupOutput out, LayoutContext context) throws MalformedMethodException {
		if (children.isEmpty() && !isClosedRequired()) {
			out.append(openTag(true));
			return;
		}
		renderOpenTag(out);
		renderChildren(out, context);
		renderCloseTag(out);
	}

	public void renderOpenTag(MarkupOutput out) {
		out.append(openTag(false));
	}

	public void renderCloseTag(MarkupOutput out) {
		out.append("</" + tagName + ">");
	}

	/**
	 * Writes the children.
	 */
	protected void renderChildren(MarkupOutput out, LayoutContext context) throws MalformedMethodException {
		for (Object c : children) {
			if (c instanceof Tag) {
				((Tag) c).render(out, context);
			} else if (c instanceof MarkupOutput) {
				out.append((MarkupOutput) c);
			} else {
				out.append(String.valueOf(c));
			}
			if (!contentInline) {
				out.append("\n");
			}
		}
	}

	private String openTag(boolean empty) {
		StringBuilder sb = new StringBuilder("<").append(tagName);
		for (Map.Entry<String, String> a : attributes.entrySet()) {
			sb.append(' ').append(a.getKey()).append("=\"").append(encode(a.getValue())).append('"');
		}
		return sb.append(empty ? "/>" : ">").toString();
	}

	private static String encode(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns an unsealed copy of the tag and the tags below it; text and markup children are
	 * shared.
	 */
	protected Tag copy() {
		try {
			Tag t = (Tag) super.clone();
			t.sealed = false;
			t.attributes = new LinkedHashMap<String, String>(attributes);
			t.children = new ArrayList<Object>(children.size());
			for (Object c : children) {
				t.children.add(c instanceof Tag ? ((Tag) c).copy() : c);
			}
			return t;
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns the children list itself, for the tags of this package.
	 */
	List<Object> childList() {
		return children;
	}
}
