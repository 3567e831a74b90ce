package com.ralrerix.web.tasks;

import com.ralrerix.web.platform.ContainerServices;

import java.util.List;

/**
 * Creates the tasks registered with it. The task processor instantiates the factory
 * named by its "taskFactoryClass" init-param (the class needs a public no-argument
 * constructor), initializes it once, and asks it for a new task the first time each
 * task id is requested.
 */
public interface TaskFactory
{
    /**
     * The categories of registered tasks: ADMIN tasks may only be run by an
     * administrator, USER tasks by anyone; ALL is both. PRIVATE tasks are not listed
     * by the task viewer.
     */
    public static enum TaskCategory
    {
        USER,
        ADMIN,
        ALL,
        PRIVATE
    }

    public void init(ContainerServices cs);

    /**
     * @return a new instance of the task registered under the id
     * @throws TaskNotFoundException if no task is registered under the id
     * @throws TaskException if the task cannot be created
     */
    public Task newTask(String taskID) throws TaskException;

    /**
     * @return the ids of the tasks registered in the category
     */
    public List<String> getRegisteredTaskIDList(TaskCategory category);

    public void destroy();
}
