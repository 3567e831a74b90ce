/*
 * Top-level propertySets container whose propertySet children are each read as a PropertySet, with
 * a two-step lookup that finds a set by name and then a property inside it.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.utils.log.Level;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class PropertySets extends AbstractConfigurationElementList {
	protected static final String NODE_PROPERTY_SETS = "propertySets";
	protected static final String ATT_NAME = "name";
	
	private static final String CLASS_NAME = "com.ralrerix.web.app.PropertySets";
		
	public PropertySets() {
		super();
		setNodeName(PropertySets.NODE_PROPERTY_SETS);
		registerElementInList(PropertySet.NODE_PROPERTY_SET, PropertySet.class);
	}

	@Override
	protected void initDefaultAttributes() {
		setStrAttribute(ATT_NAME, "");
	}

	public PropertySets(Node elementNode) {
		this();
		if (elementNode != null) {
			initFromXML(elementNode);
		}
	}
	
	public PropertySets(Document doc) {
		this();
		if (doc != null) {
			initFromXML(doc.getDocumentElement());
		}
	}	
	
	public PropertySet getPropertySet(String name) {
		return (PropertySet)get(name);
	}
	
	public Property getProperty(String propSetName, String propName) {
		// Entry and exit tracing run only when FINE is loggable, and the entry record carries only
		// the set name, not the property name.
		if ( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.entering(CLASS_NAME, "getProperty", new Object[] {propSetName});
		}	
		Property prop = null;
		PropertySet set;
		set = (PropertySet)get(propSetName);
		// If no set matches propSetName, the property lookup is skipped and null is returned.
		if (set != null) {
			prop = set.getProperty(propName);
		}
		if ( Log.logger.isLoggable(Level.FINE) ) {
			Log.logger.exiting(CLASS_NAME, "getProperty", prop);
		}
		return prop;
	}
	
}
