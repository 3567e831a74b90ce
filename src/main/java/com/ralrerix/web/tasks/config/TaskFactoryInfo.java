package com.ralrerix.web.tasks.config;

import com.ralrerix.utils.config.AbstractConfigurationElement;

/**
 * The configuration of a task factory: its class and its parameters, such as the folder
 * a bean task factory reads its task definitions from.
 * <code>&lt;taskFactory class="..."&gt;&lt;params&gt;&lt;param .../&gt;&lt;/params&gt;&lt;/taskFactory&gt;</code>
 */
public class TaskFactoryInfo extends AbstractConfigurationElement
{
    public static final String NODE_TASK_FACTORY = "taskFactory";

    private static final String ATT_CLASS = "class";

    public TaskFactoryInfo()
    {
        super();
        setNodeName(NODE_TASK_FACTORY);
        registerElement(TaskFactoryParamList.NODE_PARAMS, TaskFactoryParamList.class);
    }

    /**
     * @return the parameters of the factory, or <code>null</code> if it has none
     */
    public TaskFactoryParamList getParams()
    {
        return (TaskFactoryParamList) getElement(TaskFactoryParamList.NODE_PARAMS);
    }

    protected String getKeyAttribute()
    {
        return ATT_CLASS;
    }
}
