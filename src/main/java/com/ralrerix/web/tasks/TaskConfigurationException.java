package com.ralrerix.web.tasks;

/**
 * Thrown when a task, or the framework, is not configured properly on the web server.
 */
public class TaskConfigurationException extends TaskException
{
    private static final long serialVersionUID = 1L;

    public TaskConfigurationException(String message)
    {
        super(TaskStatusCodes.STATUS_CODE_INTERNAL_ERROR, message);
    }

    public TaskConfigurationException(Throwable cause)
    {
        super(TaskStatusCodes.STATUS_CODE_INTERNAL_ERROR, cause == null ? null : cause.getMessage(), cause);
    }
}
