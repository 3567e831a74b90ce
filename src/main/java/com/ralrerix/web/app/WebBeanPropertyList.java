/*
 * Turns a "properties" XML element into a list of WebBeanProperty objects, one per "property"
 * child, and finds a property by its name. Each constructor calls the no-argument one first, so
 * the node name and child type are registered before any parsing; a null node or document leaves
 * the list empty.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.utils.log.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A class to model a list of task bean properties as specified by a defining xml file
 * 
 */
public class WebBeanPropertyList extends AbstractConfigurationElementList {
	public static final String NODE_PROPERTIES = "properties";

	public static final String NODE_PROPERTY = "property";

	private static final String CLASS_NAME = "com.ralrerix.web.app.WebBeanPropertyList";

	public WebBeanPropertyList() {
		super();
		setNodeName(NODE_PROPERTIES);
		//definitions of allowed children
		registerElementInList(NODE_PROPERTY, WebBeanProperty.class);
	}
	
	public WebBeanPropertyList(Node node) {
		this();
		// From XML
		if(node != null)
			initFromXML(node);
	}

	public WebBeanPropertyList(Document document) {
		this();
		if (document != null)
			initFromXML(document.getDocumentElement());
	}

	/**
	 * Scans the list in order and returns the first property whose name matches, so a duplicate
	 * name later in the list is never returned; gives null for a null name, an empty list or no
	 * match.
	 */
	public WebBeanProperty getWebBeanProperty(String name) {
		if (name == null) {
			return null;
		}
		if (isEmpty()) {
			return null;
		}
		
		AbstractConfigurationElement.FilteredList list = getFilteredList();
		for (int i = 0; i < list.size(); i++) {
			WebBeanProperty property = (WebBeanProperty) list.get(i);
			if (name.equals(property.getName())) {
				return property;
			}
		}
		return null;
	}

	protected String getPropertyNode() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASS_NAME, "getPropertyNode", "Property value", NODE_PROPERTY);
		return NODE_PROPERTY;
	}

	/**
	 * Static, so it can be called without an instance; it only logs at FINE level and returns the
	 * constant.
	 */
	protected static String getPropertiesNode() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASS_NAME, "getPropertiesNode", "Property value", NODE_PROPERTIES);
		return NODE_PROPERTIES;
	}
}
