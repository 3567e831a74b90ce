package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * DBPreferenceInfo contains preferences for  a particular driver
 *
 *
 */

public class DBPreferenceInfo extends AbstractConfigurationElement {

    // Node name
    public static final String NODE_DBPREFERENCE = "dbPreference";

    // Attribute Names
    protected static final String ATT_NAME = "n"; //name of the driver

    /**
     * default constructor
     */
    public DBPreferenceInfo() {
        setNodeName(NODE_DBPREFERENCE);
        // Registered as single child elements, not list entries, so each preference holds at most
        // one of each.
        registerElement(DBVLDBPropertyList.NODE_VLDBPROPERTIES, DBVLDBPropertyList.class);
        registerElement(DBPreferenceItemList.NODE_PREFERENCEITEMS, DBPreferenceItemList.class);
    }
    /**
     * Retrieves the key used for the element, the name attribute.
     * implemented as required in abstract class.
     * @return the key string
     */
    protected String getKeyAttribute(){
        // Preferences are keyed by the driver name in "n";
        // DBPreferencesInfoList.getDBPreference(Object) looks them up by this key.
        return ATT_NAME;
    }

    /**
     * get Name attribute
     *
     * @return String name
     */
    public String getName(){
        String value = getStrAttribute(ATT_NAME);
        return (value == null ? "" : value);
    }

    /**
     * set Name attribute
     *
     * @param name
     */
    public void setName(String name){
        setStrAttribute(ATT_NAME, name);
    }

    /**
     * Get the VLDB Properties for this driver
     *
     * @return DBVLDBPropertyList
     */
    public DBVLDBPropertyList getVLDBProperties(){
        // The result can be null when the driver has no dbVLDBProperties child.
        return (DBVLDBPropertyList)getElement(DBVLDBPropertyList.NODE_VLDBPROPERTIES);
    }

    /**
     * Get the preference Items for this driver
     *
     * @return DBPreferenceItemList
     */
    public DBPreferenceItemList getPreferenceItems(){
        // The result can be null when the driver has no dbPreferenceItems child.
        return (DBPreferenceItemList)getElement(DBPreferenceItemList.NODE_PREFERENCEITEMS);
    }
    
}
