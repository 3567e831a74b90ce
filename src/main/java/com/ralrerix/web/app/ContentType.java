/*
 * Content-type configuration element with no key attribute, flagged to take its content from the
 * node value.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

public class ContentType extends AbstractConfigurationElement {

	public static final String NODE_CONTENT_TYPE = "content-type";
	
	protected String getKeyAttribute() {
		return null;
	}
	
	protected boolean useNodeValue()
	{
		return true;
	}
	
}
