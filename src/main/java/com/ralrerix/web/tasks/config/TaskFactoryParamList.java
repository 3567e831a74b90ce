package com.ralrerix.web.tasks.config;

import com.ralrerix.utils.config.AbstractConfigurationElementList;

/**
 * The parameters of a task factory, by name.
 */
public class TaskFactoryParamList extends AbstractConfigurationElementList
{
    public static final String NODE_PARAMS = "params";

    public TaskFactoryParamList()
    {
        super();
        setNodeName(NODE_PARAMS);
        registerElementInList(TaskFactoryParam.NODE_PARAM, TaskFactoryParam.class);
    }

    /**
     * @return the parameter with the name, or <code>null</code>
     */
    public TaskFactoryParam getParam(String name)
    {
        return (TaskFactoryParam) get(name);
    }
}
