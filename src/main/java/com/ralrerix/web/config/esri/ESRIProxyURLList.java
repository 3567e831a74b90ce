package com.ralrerix.web.config.esri;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * ESRIProxyURLList implements the "proxyURLs" section of the ESRI 
 * configuration file.
 */
public class ESRIProxyURLList extends AbstractConfigurationElementList {
	
	public static final String NODE_PROXYURLS = "proxyURLs";
	
	public ESRIProxyURLList() {
		setNodeName(NODE_PROXYURLS);
		
		registerElementInList("proxyURL", ESRIProxyURL.class);
	}

	// There is no key attribute
	protected String getKeyAttribute() {
	
		// Elements are unkeyed, so entries can only be looked up by position through getProxyURL.
		return null;
	}
	
	/**
	 * Index is the position among registered "proxyURL" children in document order.
	 */
	public ESRIProxyURL getProxyURL(int index) {
		
		return (ESRIProxyURL)get(index);
	}
	
}
