package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * DBVLDBProperty element
 *
 */
public class DBVLDBProperty extends AbstractConfigurationElement {

    public static final String NODE_VLDBPROPERTY = "dbVLDBProperty";
    
    public static final String ATT_PROPERTY_SET = "propset";
    public static final String ATT_PROPERTY_NAME = "prop";

    /**
     * default constructor
     */
    public DBVLDBProperty() {
        setNodeName(NODE_VLDBPROPERTY);
    }

    protected String getKeyAttribute() {
        // Properties are keyed by "prop" rather than "n", so two entries with the same prop name
        // collide even if their propset differs.
        return ATT_PROPERTY_NAME;
    }

    /**
     * This simply gets the property set attribute.
     *
     * @return - the property set, empty if not found
     */
    public String getPropSet() {
        String s = getStrAttribute(ATT_PROPERTY_SET);
        return (s == null ? "" : s);
    }
    public void setPropSet(String propSet) {
        setStrAttribute(ATT_PROPERTY_SET, propSet);
    }

    /**
     * This simply gets the property name attribute.
     *
     * @return - the property name, empty if not found
     */
    public String getPropName() {
        String s = getStrAttribute(ATT_PROPERTY_NAME);
        return (s == null ? "" : s);
    }
    public void setPropName(String propName) {
        setStrAttribute(ATT_PROPERTY_NAME, propName);
    }
}
