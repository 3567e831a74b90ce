package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * The DBParamValInfo class encapsulates information related to a connection
 * string attribute.  It holds its name and value.
 */
public class DBParamValInfo extends AbstractConfigurationElement {

    //name of the node this class encapsulates
    public static final String NODE_DBPARAMVAL = "dbParamVal";

    // DBParamValInfo attributes names
    protected static final String ATT_NAME = "n";
    protected static final String ATT_VALUE = "v";
    protected static final String ATT_DESCID = "ids";


    /**
     * default constructor
     */

    public DBParamValInfo() {
        setNodeName(NODE_DBPARAMVAL);
    }

    /**
     * Retrieves the key used for the element, the name attribute.
     * implemented as required in abstract class.
     *
     */
    protected String getKeyAttribute(){
        // Values are keyed by "n", so two values with the same name share one key.
        return ATT_NAME;
    }

    /* Name */
    public String getName() {
        String value = getStrAttribute(ATT_NAME);
        return (value == null ? "" : value);
    }
    public void setName(String name) {
        setStrAttribute(ATT_NAME, name);
    }

    /* Value */
    public String getValue() {
        // Unlike getName, this returns null when "v" is absent; callers must check.
        return getStrAttribute(ATT_VALUE);
    }
    public void setValue(String value) {
        setStrAttribute(ATT_VALUE, value);
    }

    /* Description */
    public int getDescId() {
        // No default is given for a missing "ids" attribute.
        return getIntAttribute(ATT_DESCID);
    }
    public void setDescId(int descId) {
        setIntAttribute(ATT_DESCID, descId);
    }
}
