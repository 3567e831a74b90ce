package com.ralrerix.web.tasks;

/**
 * Thrown when a request names no task.
 */
public class TaskNotRequestedException extends TaskException
{
    private static final long serialVersionUID = 1L;

    public TaskNotRequestedException(String message)
    {
        super(TaskStatusCodes.STATUS_CODE_BAD_REQUEST, message);
    }

    public TaskNotRequestedException(Throwable cause)
    {
        super(TaskStatusCodes.STATUS_CODE_BAD_REQUEST, cause == null ? null : cause.getMessage(), cause);
    }
}
