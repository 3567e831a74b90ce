/*
 * Models one "provider" element, keyed by its mode attribute, and exposes the class name given in
 * its class attribute.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

import org.w3c.dom.Node;

public class WebLoginProviderInfo extends AbstractConfigurationElement {
	private static final String ATT_MODE = "mode";
	private static final String ATT_CLASS = "class";
	public static final String NODE_PROVIDER = "provider";
	
	public WebLoginProviderInfo(){
		super();
		setNodeName(NODE_PROVIDER);
	}
	
	public WebLoginProviderInfo(Node node){
		this();
		
		initFromXML(node);
	}		
	
	protected String getKeyAttribute() {
		return ATT_MODE;
	}

	public String getProviderClassName() {
		return getStrAttribute(ATT_CLASS);
	}
}
