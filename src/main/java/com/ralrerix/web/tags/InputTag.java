package com.ralrerix.web.tags;

/**
 * An HTML form input, <code>input</code>, of the type it was made with.
 */
public class InputTag extends Tag {

	InputTag(String type) {
		super("input");
		setAttribute("type", type);
	}

	public void setValue(String value) {
		setAttribute("value", value);
	}

	public void setTitle(String title) {
		setAttribute("title", title);
	}
}
