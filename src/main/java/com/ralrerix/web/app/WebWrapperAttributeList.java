/*
 * Reuses WebAttributeList with "wrapper-attributes" as the list element and "attribute" as each
 * child element.
 */
package com.ralrerix.web.app;

public class WebWrapperAttributeList extends WebAttributeList {
	
	public static final String NODE_PROPERTIES = "wrapper-attributes";
	public static final String NODE_PROPERTY = "attribute";

	@Override
	protected String getPropertyNode() {
		return NODE_PROPERTY;
	}

	/**
	 * Being static, this hides rather than overrides any parent method of the same name.
	 */
	protected static String getPropertiesNode() {
		return NODE_PROPERTIES;
	}
}
