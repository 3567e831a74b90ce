package com.ralrerix.web.config.esri;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 *  Object storing the JS API URL
 */
public class ESRIJSAPIUrlInfo extends AbstractConfigurationElement {
	/** XML NODE name  **/
	public static final String NODE_JSAPIURL = "jsapiurl";
	/* Attributes definition */
	public static String ATT_URL = "url";

	
	/* Constructor */
	public ESRIJSAPIUrlInfo() {
		super();
		setNodeName(NODE_JSAPIURL);
	}

	@Override
	protected String getKeyAttribute() {
		return null;
	}
	
	/** Get the JS API url **/
	public String getAttUrl() {
		return getStrAttribute(ATT_URL);
	}
	
	/** Set the JS API url **/
	public void setAttUrl(String value) {
		setStrAttribute(ATT_URL, value);
	}
}
