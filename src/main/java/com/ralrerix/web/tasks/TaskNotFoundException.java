package com.ralrerix.web.tasks;

/**
 * Thrown when no task is registered under the requested id.
 */
public class TaskNotFoundException extends TaskException
{
    private static final long serialVersionUID = 1L;

    public TaskNotFoundException(String message)
    {
        super(TaskStatusCodes.STATUS_CODE_NOT_FOUND, message);
    }

    public TaskNotFoundException(Throwable cause)
    {
        super(TaskStatusCodes.STATUS_CODE_NOT_FOUND, cause == null ? null : cause.getMessage(), cause);
    }
}
