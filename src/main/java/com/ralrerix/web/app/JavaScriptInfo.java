/*
 * Describes one configured script as a configuration element read from or written to a
 * "javascript" XML node. Its name, triggering event, script code, base bean and feature id are
 * string attributes, and the name is the key that JavaScriptInfoList uses to find it.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

import org.w3c.dom.Node;

public class JavaScriptInfo extends AbstractConfigurationElement {
	public static final String NODE_JAVASCRIPT = "javascript";
	public static final String ATT_NAME = "name";
	public static final String ATT_EVENT = "event";
	public static final String ATT_JAVASCRIPT_CODE = "javascript-code";
	public static final String ATT_BASE_BEAN = "base-bean";
	public static final String ATT_FEATURE = "feature-id";

	public JavaScriptInfo() {
		setNodeName(NODE_JAVASCRIPT);
	}

	@Override
	protected String getKeyAttribute() {
		return ATT_NAME;
	}

	/**
	 * Name, event, code and feature default to empty strings; base-bean gets no default here, so
	 * getBaseBean returns whatever the base class gives for an unset attribute.
	 */
	@Override
	protected void initDefaultAttributes() {
		setStrAttribute(ATT_NAME, "");
		setStrAttribute(ATT_EVENT, "");
		setStrAttribute(ATT_JAVASCRIPT_CODE, "");
		setStrAttribute(ATT_FEATURE, "");
	}

	public JavaScriptInfo(Node domNode) {
		this();
		// Runs after the node name is set, so attributes present in the node override the
		// defaults.
		initFromXML(domNode);
	}
	
	public JavaScriptInfo(String name) {
		this();
		setStrAttribute(ATT_NAME, name);
	}
	
	public String getName() {
		return getStrAttribute(ATT_NAME);
	}
	
	public void setName(String name) {
		setStrAttribute(ATT_NAME, name);
	}
	
	public String getEvent() {
		return getStrAttribute(ATT_EVENT);
	}
	
	public void setEvent(String event) {
		setStrAttribute(ATT_EVENT, event);
	}
	
	public String getJavaScriptCode() {
		return getStrAttribute(ATT_JAVASCRIPT_CODE);
	}
	
	public void setJavaScriptCode(String code) {
		setStrAttribute(ATT_JAVASCRIPT_CODE, code);
	}
	
	public String getBaseBean() {
		return getStrAttribute(ATT_BASE_BEAN);
	}
	
	public void setBaseBean(String baseBean) {
		setStrAttribute(ATT_BASE_BEAN, baseBean);
	}
	
	public String getFeature() {
		return getStrAttribute(ATT_FEATURE);
	}
	
	public void setFeature(String feature) {
		setStrAttribute(ATT_FEATURE, feature);
	}
}
