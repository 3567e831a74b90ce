package com.ralrerix.web.tags;

/**
 * A tag that the layout parser tells when all its children have been added.
 */
public interface LayoutParserAware {

	void childrenAdded();
}
