package com.ralrerix.web.tasks;

/**
 * Thrown when the invoker may not run the requested task.
 */
public class TaskUnauthorizedException extends TaskException
{
    private static final long serialVersionUID = 1L;

    public TaskUnauthorizedException(String message)
    {
        super(TaskStatusCodes.STATUS_CODE_FORBIDDEN, message);
    }

    public TaskUnauthorizedException(Throwable cause)
    {
        super(TaskStatusCodes.STATUS_CODE_FORBIDDEN, cause == null ? null : cause.getMessage(), cause);
    }
}
