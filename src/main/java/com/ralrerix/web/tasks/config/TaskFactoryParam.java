package com.ralrerix.web.tasks.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * A named parameter of a task factory, as its configuration gives it:
 * <code>&lt;param name="dir" value="..."/&gt;</code>.
 */
public class TaskFactoryParam extends AbstractConfigurationElement
{
    public static final String NODE_PARAM = "param";

    private static final String ATT_NAME = "name";
    private static final String ATT_VALUE = "value";

    public TaskFactoryParam()
    {
        super();
        setNodeName(NODE_PARAM);
    }

    public String getName()
    {
        return getStrAttribute(ATT_NAME);
    }

    public String getValue()
    {
        return getStrAttribute(ATT_VALUE);
    }

    protected String getKeyAttribute()
    {
        return ATT_NAME;
    }
}
