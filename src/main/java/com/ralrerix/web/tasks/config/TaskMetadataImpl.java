package com.ralrerix.web.tasks.config;

import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.web.tasks.TaskMetadata;
import com.ralrerix.web.tasks.TaskParameterMetadata;

/**
 * The metadata of a task: its description and its parameters, in the order they were
 * added. Bean tasks read it from the <code>basicInfo</code> element of their
 * definition file.
 */
public class TaskMetadataImpl extends AbstractConfigurationElementList implements TaskMetadata
{
    public static final String NODE_BASIC_INFO = "basicInfo";

    private static final String ATT_DESC = "desc";

    public TaskMetadataImpl()
    {
        super();
        setNodeName(NODE_BASIC_INFO);
        registerElementInList(TaskParameterMetadataImpl.NODE_PARAMETER, TaskParameterMetadataImpl.class);
    }

    public String getDescription()
    {
        return getStrAttribute(ATT_DESC);
    }

    public void setDescription(String description)
    {
        setStrAttribute(ATT_DESC, description);
    }

    public int getParameterCount()
    {
        return size();
    }

    public TaskParameterMetadata getParameterMetadata(int index)
    {
        return (TaskParameterMetadata) get(index);
    }

    public boolean hasParameterMetadata(String name)
    {
        return get(name) != null;
    }

    /**
     * Adds the parameter; a parameter of the same name replaces the earlier one.
     */
    public void addParameterMetadata(TaskParameterMetadataImpl parameterMetadata)
    {
        put(parameterMetadata);
    }
}
