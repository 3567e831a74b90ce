package com.ralrerix.web.beans;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * Contains the definition for a single event argument (like the mouse button for a click event).
 * Event arguments simply hold a name and value pair with some additional structuring capabilities
 * like unique id keys. 
 * <p>
 */
public class EventArgumentInfo extends AbstractConfigurationElement
{
    /**
     * Node name for an object implementing this class. (value is 'argument').
     */
    public static final String NODE_EVENT_ARGUMENT = "argument";

    /**
     * ATT_ID = 'id'
     */
    public static final String ATT_ID = "id";

    /**
     * ATT_NAME = 'name'
     */
    public static final String ATT_NAME = "name";

    /**
     * ATT_INDEX = 'index'
     */
    public static final String ATT_INDEX = "index";

    /**
     * ATT_REQUIRED = 'required'
     */
    public static final String ATT_REQUIRED = "required";

    /**
     * ATT_VALUE = 'value'
     */
    public static final String ATT_VALUE = "value";

    /**
     * ATT_TYPE = 'type'
     */
    public static final String ATT_TYPE = "type";

    /**
     * ATT_VALIDATOR = 'validator'
     */
    public static final String ATT_VALIDATOR = "validator";

    /**
     * Constructor when the node implementation (versus object implementation) is used
     */
    public EventArgumentInfo()
    {
        // The node name must be set before any attribute is written, which is why the other
        // constructors call this() first.
        setNodeName(NODE_EVENT_ARGUMENT);
    }

    /**
     * Node and object implementation constructor with id provided.
     */
    public EventArgumentInfo(int id) 
    {
        // The id attribute is the key for this element in EventArgumentInfoList, so set it before
        // the argument is put into a list.
        this();
        setIntAttribute(ATT_ID, id);
    }

    /**
     * Node and object implementation constructor with id and name provided.
     */
    public EventArgumentInfo(int id, String name)
    {
        this();
        setIntAttribute(ATT_ID, id);
        setStrAttribute(ATT_NAME, name);
    }

    /**
     * The id attribute is the map key. Changing this would break lookups such as
     * EventArgumentInfoList.getArgument, which search by Integer.toString(id).
     */
    protected String getKeyAttribute()
    {
        return ATT_ID;
    }

    /**
     * Returns the unique id of the argument.
     */
    public int getID() 
    {
        return getIntAttribute(ATT_ID);
    }
    /**
     * Sets the unique id of the argument.
     */
    public void setID(int id) 
    {
        setIntAttribute(ATT_ID, id);
    }
    /**
     * Returns the name of the argument.
     */
    public String getName()
    {
        return getStrAttribute(ATT_NAME);
    }

    /**
     * Sets the name of the argument.
     */
    public void setName(String name)
    {
        setStrAttribute(ATT_NAME, name);
    }
    /**
     * Returns the default value of the argument.
     */
    public String getValue()
    {
        return getStrAttribute(ATT_VALUE);
    }

    /**
     * Sets the default value of the argument.
     */
    public void setValue(String value)
    {
        setStrAttribute(ATT_VALUE, value);
    }
    /**
     * Returns the required group of the argument (0 when the argument is not required).
     */
    public int getRequiredGroup()
    {
        // A missing required attribute reads as 0, which means the argument is not required.
        return getIntAttribute(ATT_REQUIRED, 0);
    }

    /**
     * Sets the required group of the argument.
     */
    public void setRequiredGroup(int requiredGroup)
    {
        setIntAttribute(ATT_REQUIRED, requiredGroup);
    }
    /**
     * Returns whether the argument is required when firing the event.
     */
    public boolean isRequired()
    {
        // Any nonzero group, including a negative one, counts as required.
        return getRequiredGroup() != 0;
    }

    /**
     * Returns the data type on the client (String, Integer, Double ...) of this argument.
     */
    public String getType()
    {
        return getStrAttribute(ATT_TYPE);
    }

    /**
     * Sets the data type of the argument.
     */
    public void setType(String type)
    {
        setStrAttribute(ATT_TYPE, type);
    }
    /**
     * Returns the name of the validator object needed to validate this argument.
     */
    public String getValidator()
    {
        return getStrAttribute(ATT_VALIDATOR);
    }

    /**
     * Sets the name of the validator object needed to validate this argument.
     */
    public void setValidator(String validator)
    {
        setStrAttribute(ATT_VALIDATOR, validator);
    }
}
