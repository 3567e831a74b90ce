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

    /**
     * @return the metadata of the parameter with the name, or <code>null</code>
     */
    public TaskParameterMetadata getParameterMetadata(String name);

    public boolean hasParameterMetadata(String name);
}
