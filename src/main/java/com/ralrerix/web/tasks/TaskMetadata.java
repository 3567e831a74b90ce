package com.ralrerix.web.tasks;

/**
 * The description of a task and of the parameters it takes.
 */
public interface TaskMetadata
{
    public String getDescription();

    public int getParameterCount();

    /**
     * @return the metadata of the parameter at the index, in the order they were added
     */
    public TaskParameterMetadata getParameterMetadata(int index);

    public boolean hasParameterMetadata(String name);
}
