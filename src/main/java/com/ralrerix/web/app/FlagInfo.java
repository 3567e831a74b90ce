/*
 * A configuration element for one "flag" node that stores an integer value, an action, a type, an
 * id and an exclude-drill-path boolean as attributes. The element is keyed by the value attribute,
 * not by the id.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.config.AbstractConfigurationElement;

import org.w3c.dom.Node;

/**
 * This class holds information about each flag, how it should work, and what it
 * will affect.
 */

public class FlagInfo extends AbstractConfigurationElement
{
    public static final String NODE_FLAG = "flag";
    /**
     * The id is stored under the attribute name "XMLmerge_id", not "id".
     */
    public static final String ATT_ID = "XMLmerge_id";
    public static final String ATT_VALUE = "value";
    public static final String ATT_ACTION = "action";
    public static final String ATT_TYPE = "type";
    public static final String ATT_ExcludeDrillPath = "excludeDrillPath";

    public FlagInfo()
    {
        super();
        this.setNodeName(NODE_FLAG);
    }

    @Override
    protected String getKeyAttribute() {
        // Entries are keyed by the integer value attribute.
        return ATT_VALUE;
    }

    @Override
    protected void initDefaultAttributes()
    {
        // The value defaults to 0.
        this.setIntAttribute(ATT_VALUE, 0);
    }

    public FlagInfo(Node node)
    {
        this();
        // Defaults come from the no-argument constructor, and the node's attributes are then
        // applied.
        this.initFromXML(node);
    }

    public void setValue(int value)
    {
        this.setIntAttribute(ATT_VALUE, value);
    }

    public int getValue()
    {
        return this.getIntAttribute(ATT_VALUE);
    }

    public void setAction(String action)
    {
        this.setStrAttribute(ATT_ACTION, action);
    }

    public String getAction()
    {
        return this.getStrAttribute(ATT_ACTION);
    }

    public void setType(String type)
    {
        this.setStrAttribute(ATT_TYPE, type);
    }

    public String getType()
    {
        return this.getStrAttribute(ATT_TYPE);
    }

    public void setID(String id)
    {
        this.setStrAttribute(ATT_ID, id);
    }

    public String getID()
    {
        return this.getStrAttribute(ATT_ID);
    }

    public void setExculdeDrillPath(boolean dp)
    {
        // Stored as the boolean attribute "excludeDrillPath".
        this.setBoolAttribute(ATT_ExcludeDrillPath, dp);
    }

    public boolean getExculdeDrillPath()
    {
        return this.getBoolAttribute(ATT_ExcludeDrillPath);
    }
}
