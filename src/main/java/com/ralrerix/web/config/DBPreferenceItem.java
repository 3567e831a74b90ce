package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * PreferenceItem element in the database preferences<br>
 * 
 * -----------------------------------------------------------------------
 */
public class DBPreferenceItem extends AbstractConfigurationElement {
    
    public static final String NODE_PREFERENCEITEM = "dbPreferenceItem";
    
    public static final String ATT_VALUE = "value";
    public static final String ATT_NAME = "n";
    
    public DBPreferenceItem(){
        setNodeName(NODE_PREFERENCEITEM);   
    }
    
    /**
     * Retrieves the key used for the element, the name attribute.
     * implemented as required in abstract class.
     * @return the key string
     */
    protected String getKeyAttribute(){
        // Items are keyed by "n"; DBPreferenceItemList.replaceDBPreferenceItem relies on this key
        // to find the entry to overwrite.
        return ATT_NAME;
    }
    /**
     * Get the name for the object
     *
     * @return String
     */
    public String getName(){
        String s = getStrAttribute(ATT_NAME);
        return (s == null ? "" : s);
    }
    /**
     * Set the name for the object
     *
     * @param name
     */
    public void setName(String name) {
        setStrAttribute(ATT_NAME, name);
    }
    /**
     * 
     * Get the value of the path to modify
     *
     * @return path value to modify
     */
    public String getValue() {
        String s = getStrAttribute(ATT_VALUE);
        // A missing "value" attribute reads as an empty string, never null.
        return (s == null ? "" : s);
    }
    /**
     * set the value of the path to modify
     *
     * @param value
     */
    public void setValue(String value) {
        setStrAttribute(ATT_VALUE, value);
    }
    
}
