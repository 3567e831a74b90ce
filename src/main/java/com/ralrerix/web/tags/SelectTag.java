package com.ralrerix.web.tags;

/**
 * An HTML drop-down, <code>select</code>.
 */
public class SelectTag extends Tag {

	SelectTag() {
		super("select");
	}

	/**
	 * Adds a new <code>option</code> child and returns it.
	 */
	public Tag addOption() {
		return addChild("option");
	}
}
