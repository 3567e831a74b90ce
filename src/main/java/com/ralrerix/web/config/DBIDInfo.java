package com.ralrerix.web.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * ConfigurationElement implementation for a <code>&lt;dbID&gt;</code>
 * node within a <code>&lt;dbIDs&gt;</code> node of <code>config.xml</code>.
 * 
 */
public class DBIDInfo extends AbstractConfigurationElement
{
    /**
     * XML Node name for the dbID element in config.xml.
     */
    public static final String NODE_DBID = "dbID";

    protected static final String ATT_NAME = "n";

    protected static final String ATT_VALUE = "v";

  /**
   * Default constructor.
   */
  public DBIDInfo()
    {
        super();
        setNodeName(NODE_DBID);
    }

    /**
     * Returns the name attribute as the key attribute to use for this
     * component child list of DBID.
     * 
     * @return ATT_NAME
     */
    protected String getKeyAttribute()
    {
        // Entries are keyed by the "n" attribute, so two dbIDs sharing a name collide.
        return ATT_NAME;
    }

    /**
     * Returns the name attribute of this DBID.
     * @return The dbID's name attribute
     */
    public String getName()
    {
        // A missing name comes back as an empty string, never null.
        String name = getStrAttribute(ATT_NAME);
        return name==null ? "" : name;
    }

    /**
     * Sets the name attribute of this DBID.
     * @param name The dbID's name to set as the name attribute.
     */
    public void setName(String name)
    {
        setStrAttribute(ATT_NAME, name);
    }


    /**
     * Returns the value attribute of this DBID.
     * @return The dbID's value attribute
     */
     public int getValue()
    {
        return getIntAttribute(ATT_VALUE);
    }

    /**
     * Sets the value attribute of this dbID.
     * @param value The dbID's value to set as the value attribute.
     */
    public void setValue(int value)
    {
        setIntAttribute(ATT_VALUE, value);
    }
}
