package com.ralrerix.web.tasks.config;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

import java.util.regex.Pattern;

/**
 * The metadata of one task parameter: its name, description, whether it is required,
 * its default value and the type and name of its validator. Tasks build it in code;
 * bean tasks read it from the <code>parameter</code> elements of their basic info.
 */
public class TaskParameterMetadataImpl extends AbstractConfigurationElement implements TaskParameterMetadata
{
    public static final String NODE_PARAMETER = "parameter";

    private static final String ATT_NAME = "name";
    private static final String ATT_DESC = "desc";
    private static final String ATT_REQUIRED = "required";
    private static final String ATT_DEFAULT_VALUE = "defaultValue";
    private static final String ATT_TYPE = "type";
    private static final String ATT_VALIDATOR = "validator";

    /**
     * The default value as a task gave it in code; a default read from configuration is
     * only kept as a string.
     */
    private Object defaultValueObject;

    public TaskParameterMetadataImpl()
    {
        super();
        setNodeName(NODE_PARAMETER);
    }

    /**
     * @param defaultValue the default value; any object, kept as its string form
     */
    public TaskParameterMetadataImpl(String name, String description, boolean required, Object defaultValue, String type, String validator)
    {
        this();
        setStrAttribute(ATT_NAME, name);
        setStrAttribute(ATT_DESC, description);
        setBoolAttribute(ATT_REQUIRED, required);
        if (defaultValue != null)
        {
            setStrAttribute(ATT_DEFAULT_VALUE, defaultValue.toString());
        }
        this.defaultValueObject = defaultValue;
        if (type != null)
        {
            setStrAttribute(ATT_TYPE, type);
        }
        if (validator != null)
        {
            setStrAttribute(ATT_VALIDATOR, validator);
        }
    }

    public String getName()
    {
        return getStrAttribute(ATT_NAME);
    }

    public String getDescription()
    {
        return getStrAttribute(ATT_DESC);
    }

    public boolean isRequired()
    {
        return getBoolAttribute(ATT_REQUIRED);
    }

    private String getDefaultValue()
    {
        return getStrAttribute(ATT_DEFAULT_VALUE);
    }

    public Object getDefaultValueObject()
    {
        return (defaultValueObject != null) ? defaultValueObject : getDefaultValue();
    }

    public String getType()
    {
        return getStrAttribute(ATT_TYPE);
    }

    public String getValidator()
    {
        return getStrAttribute(ATT_VALIDATOR);
    }

    /**
     * The request's value, else the default (added to the request); with no request keys (as
     * FolderBrowseTask reads it at registration) the default.
     */
    public String getValue(RequestKeys requestKeys)
    {
        String value = (requestKeys != null) ? requestKeys.getValue(getName()) : null;
        if (value == null)
        {
            value = getDefaultValue();
            if (value != null && requestKeys != null)
            {
                requestKeys.add(getName(), value);
            }
        }
        return value;
    }

    /**
     * @return the value as an int; 0 when the request and the default give none
     * @throws TaskRequestMalformedException if the value is not an int
     */
    public int getIntValue(RequestKeys requestKeys) throws TaskRequestMalformedException
    {
        return (int) getLongValue(requestKeys);
    }

    /**
     * @return the value as a long; 0 when the request and the default give none
     * @throws TaskRequestMalformedException if the value is not a number
     */
    public long getLongValue(RequestKeys requestKeys) throws TaskRequestMalformedException
    {
        String value = getValue(requestKeys);
        if (StringUtils.isEmpty(value))
        {
            return 0;
        }
        try
        {
            return Long.parseLong(value.trim());
        }
        catch (NumberFormatException e)
        {
            throw new TaskRequestMalformedException("The value of parameter '" + getName() + "' is not a number: " + value);
        }
    }

    /**
     * @return <code>true</code> for "true" (in any letter case) or "1",
     * <code>false</code> for "false", "0" or no value
     * @throws TaskRequestMalformedException for any other value
     */
    public boolean getBooleanValue(RequestKeys requestKeys) throws TaskRequestMalformedException
    {
        String value = getValue(requestKeys);
        if (StringUtils.isEmpty(value))
        {
            return false;
        }
        value = value.trim();
        if (value.equalsIgnoreCase("true") || value.equals("1"))
        {
            return true;
        }
        if (value.equalsIgnoreCase("false") || value.equals("0"))
        {
            return false;
        }
        throw new TaskRequestMalformedException("The value of parameter '" + getName() + "' is not a boolean: " + value);
    }

    public String[] getArrayValue(RequestKeys requestKeys)
    {
        return getArrayValue(requestKeys, ",");
    }

    public String[] getArrayValue(RequestKeys requestKeys, String separator)
    {
        String value = getValue(requestKeys);
        if (StringUtils.isEmpty(value))
        {
            return new String[0];
        }
        String[] items = value.split(Pattern.quote(separator));
        for (int i = 0; i < items.length; i++)
        {
            items[i] = items[i].trim();
        }
        return items;
    }

    protected String getKeyAttribute()
    {
        return ATT_NAME;
    }
}
