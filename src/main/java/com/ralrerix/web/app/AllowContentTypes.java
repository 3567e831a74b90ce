/*
 * Configuration list for the allow-content-types node, parsing each content-type child as a
 * ContentType element.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

public class AllowContentTypes extends AbstractConfigurationElementList {

	public static final String NODE_ALLOW_CONTENT_TYPES = "allow-content-types";
	
	public AllowContentTypes() {
		super();		
		setNodeName(NODE_ALLOW_CONTENT_TYPES);
		registerElementInList("content-type", ContentType.class);
	}
}
