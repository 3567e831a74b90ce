package com.ralrerix.web.tasks;

/**
 * Thrown when a request to a task is malformed: a required parameter is missing, or a value is illegal.
 */
public class TaskRequestMalformedException extends TaskException
{
    private static final long serialVersionUID = 1L;

    public TaskRequestMalformedException(String message)
    {
        super(TaskStatusCodes.STATUS_CODE_BAD_REQUEST, message);
    }

    public TaskRequestMalformedException(Throwable cause)
    {
        super(TaskStatusCodes.STATUS_CODE_BAD_REQUEST, cause == null ? null : cause.getMessage(), cause);
    }
}
