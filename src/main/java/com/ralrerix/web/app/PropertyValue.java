/*
 * One propertyValue entry inside a Property, pairing an HTML value with the mapped value that
 * serves as its key, plus a flag marking the default choice.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

import org.w3c.dom.Node;

public class PropertyValue extends AbstractConfigurationElement {
	
	public static final String NODE_PROPERTY_VALUE = "propertyValue";
	public static final String ATT_HTML_VALUE = "htmlValue";
	public static final String ATT_MAPPED_VALUE = "mappedValue";
	public static final String ATT_DEFAULT = "default";
	
	public PropertyValue() {
		super();
		setNodeName(PropertyValue.NODE_PROPERTY_VALUE);
	}
	
	@Override
	protected String getKeyAttribute() {
		// The mapped value is the key, so entries in one Property are told apart by their
		// mappedValue.
		return PropertyValue.ATT_MAPPED_VALUE;
	}
	
	@Override
	protected void initDefaultAttributes() {
		// Only the default flag gets an initial value, false; htmlValue and mappedValue are not
		// given one here.
		setBoolAttribute(ATT_DEFAULT, false);		
	}
	
	public PropertyValue(String targetValue, String mappedValue) {
		this();
		// The first argument is stored as htmlValue, not under a target attribute.
		setStrAttribute(ATT_HTML_VALUE, targetValue);
		setStrAttribute(ATT_MAPPED_VALUE, mappedValue);
	}
	
	public PropertyValue(Node elementNode) {
		initFromXML(elementNode);
	}
	
	public String getHTMLValue() {
		return getStrAttribute(ATT_HTML_VALUE);
	}
	
	public void setHTMLValue(String htmlValue) {
		setStrAttribute(ATT_HTML_VALUE, htmlValue);
	}
	
	public String getMappedValue() {
		return getStrAttribute(ATT_MAPPED_VALUE);
	}
	
	public void setMappedValue(String mappedValue) {
		setStrAttribute(ATT_MAPPED_VALUE, mappedValue);
	}
	
	public boolean getDefaultValue() {
		return getBoolAttribute(ATT_DEFAULT);
	}
	
	public void setDefaultValue(boolean defaultValue) {
		setBoolAttribute(ATT_DEFAULT, defaultValue);
	}
}
