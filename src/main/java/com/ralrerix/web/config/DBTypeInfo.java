package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * DBTypeInfo contains information related to a particular database type.
 * -----------------------------------------------------------------------
 */

public class DBTypeInfo extends AbstractConfigurationElement {

    public static final String NODE_DBTYPE = "dbType";

    // Attribute names
    protected static final String ATT_NAME = "n";
    protected static final String ATT_VALUE = "v";
    protected static final String ATT_DISPLAY = "disp";
    protected static final String ATT_CATSQL = "catSQL";


    /**
     * default constructor
     */
    public DBTypeInfo() {
        setNodeName(NODE_DBTYPE);
    }

    /**
     * Retrieves the key used for the element, the name attribute.
     * implemented as required in abstract class.
     * @return - the key string
     */
    protected String getKeyAttribute(){
        // Types are keyed by their "n" attribute.
        return ATT_NAME;
    }

    /**
     * Get the name of the type
     *
     * @return String name
     */
    public String getName() {
        String s = getStrAttribute(ATT_NAME);
        return (s == null ? "" : s);
    }
    /**
     * Set the Name of the Type
     *
     * @param name
     */
    public void setName(String name) {
        setStrAttribute(ATT_NAME, name);
    }
    /**
     * Get the type value
     *
     * @return int value
     */
    public int getValue() {
        // No default is given; a missing "v" yields getIntAttribute's missing-value result.
        return getIntAttribute(ATT_VALUE);
    }
    /**
     * Set the Value for the type
     *
     * @param value
     */
    public void setValue(int value) {
        setIntAttribute(ATT_VALUE, value);
    }
    /**
     * retrieve the display attribute value
     *
     * @return int
     */
    public int getDisplay() {
        // The display flag is stored as an int with no default for a missing attribute.
        return getIntAttribute(ATT_DISPLAY);
    }
    /**
     * Set the Display attribute
     *
     * @param display
     */
    public void setDisplay(int display) {
        setIntAttribute(ATT_DISPLAY, display);
    }
    /**
     * Get the catSQL attribute
     *
     * @return int
     */
    public int getCatSQL(){
        // The catSQL flag is stored as an int with no default for a missing attribute.
        return getIntAttribute(ATT_CATSQL);
    }
    public void setCatSQL(int catSQL){
        setIntAttribute(ATT_CATSQL, catSQL);
    }
}
