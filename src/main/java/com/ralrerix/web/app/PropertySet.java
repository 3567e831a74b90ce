/*
 * Groups Property elements under a name, building each property child as a Property; getProperty
 * fetches one of them through the base lookup.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.utils.config.AbstractConfigurationElementList;

import org.w3c.dom.Node;

public class PropertySet extends AbstractConfigurationElementList {
	public static final String NODE_PROPERTY_SET = "propertySet";
	public static final String ATT_NAME = "name";
	
	private static final String CLASS_NAME = "com.ralrerix.web.app.PropertySet";

	public PropertySet() {
		super();
		setNodeName(NODE_PROPERTY_SET);
		registerElementInList(Property.NODE_PROPERTY, Property.class);
	}

	@Override
	protected String getKeyAttribute() {
		// The name attribute is this set's key; PropertySets.getProperty passes the set name to
		// its own lookup.
		return PropertySet.ATT_NAME;
	}
	
	public PropertySet(String name) {
		this();
		setStrAttribute(ATT_NAME,name);
	}
	public PropertySet(Node elementNode) {
		this();
		initFromXML(elementNode);
	}

	public String getName() {
		return getStrAttribute(ATT_NAME);
	}
	
	public void setName(String name) {
		setStrAttribute(ATT_NAME, name);
	}
	
	public AbstractConfigurationElement.FilteredList getPropertyList() {
		return getFilteredList();
	}
	
	public HashList getProperties() {
		return getList();
	}
	
	public Property getProperty(String propName) {
		// Casts the base lookup result, relying on Property being the only registered child type.
		return (Property)get(propName);
	}
	
}
