package com.ralrerix.web.tasks;

import com.ralrerix.web.objects.WebPrivilegesExpression;
import com.ralrerix.web.platform.ContainerServices;

/**
 * A unit of work run by the task processor. One instance serves every request for its
 * task id: it is initialized once, asked for a new request context per request, and
 * keeps no per-request state of its own.
 */
public interface Task
{
    public void init(ContainerServices containerServices);

    public void destroy();

    /**
     * @return the description of the task and its parameters
     */
    public TaskMetadata getMetadata();

    /**
     * @return the privileges a user needs to run the task, or <code>null</code> if none
     */
    public WebPrivilegesExpression getPrivileges();

    /**
     * @return whether the output of the task should be compressed
     */
    public boolean getCompressOutput();

    /**
     * @return a new context for one request to this task
     */
    public TaskRequestContext newRequestContext();

    /**
     * Runs the task for one request, writing its content to the output.
     */
    public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException;
}
