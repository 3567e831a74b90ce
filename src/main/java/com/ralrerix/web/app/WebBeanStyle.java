package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

import org.w3c.dom.Node;

/**
 * A class to model a bean style as specified by a defining xml file
 * 
 */
public class WebBeanStyle extends AbstractConfigurationElement {

	/**
	 * Styles are keyed by their name attribute, so getWebBeanStyle in the list looks them up by
	 * name.
	 */
	public static final String NODE_STYLE = "style"; 

	// XML attributes
	public static final String ATT_PREFERENCE = "preference"; 

	public static final String ATT_TRANSFORM_CLASS = "transform-class"; 

	public static final String ATT_NAME = "name"; 

	/**
	 * Constructor
	 */
	public WebBeanStyle() {
		super();
		// Registering the child lets initFromXML build the nested "properties" element as a
		// WebBeanPropertyList.
		setNodeName(NODE_STYLE);	
		// definitions of allowed children
		registerElement(WebBeanPropertyList.NODE_PROPERTIES,WebBeanPropertyList.class);
	}

	protected String getKeyAttribute() {
		return ATT_NAME;
	}	

	/**
	 * Constructor with parameters
	 */
	public WebBeanStyle(String name, String transform) {
		this();
		setName(name);
		setTransformClass(transform);
	}

	/**
	 * Creates a new instance of WebBeanStyle with information from the xml node.
	 * 
	 * @param node
	 */
	public WebBeanStyle(Node node) {
		this();
		// from XML
		if(node != null)
			initFromXML(node);
	}

	/**
	 * Sets the name for this style.
	 * 
	 * @param name
	 */
	public void setName(String name) {
		setStrAttribute(ATT_NAME, name);
	}

	/**
	 * Returns the name for this style.
	 */
	public String getName() {
		return getStrAttribute(ATT_NAME);
	}

	/**
	 * Sets the transform for this style
	 * 
	 * @param transform
	 */
	public void setTransformClass(String transform) {
		setStrAttribute(ATT_TRANSFORM_CLASS, transform);
	}

	/**
	 * Returns the transform for this style
	 */
	public String getTransformClass() {
		return getStrAttribute(ATT_TRANSFORM_CLASS);
	}

	/**
	 * Sets the property list for this style
	 * 
	 * @param properties
	 */
	public void setPropertyList(WebBeanPropertyList properties) {
		setElement(WebBeanPropertyList.NODE_PROPERTIES,properties);
	}

	/**
	 * Returns the property list for this style
	 */
	public WebBeanPropertyList getPropertyList() {
		// Returns null when no properties element was configured or set.
		return (WebBeanPropertyList)getElement(WebBeanPropertyList.NODE_PROPERTIES);
	}

	/**
	 * Sets the preference name that this style will save to or load from
	 * 
	 * @param prefName
	 */
	public void setPreferenceName(String prefName) {
		setStrAttribute(ATT_PREFERENCE, prefName);
	}

	/**
	 * Returns the preference name that this style will save to or load from
	 */
	public String getPreferenceName() {
		return getStrAttribute(ATT_PREFERENCE);
	}
}
