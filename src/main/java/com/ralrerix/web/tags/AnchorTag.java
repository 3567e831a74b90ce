package com.ralrerix.web.tags;

/**
 * An HTML link, <code>a</code>.
 */
public class AnchorTag extends Tag {

	AnchorTag() {
		super("a");
	}
}
