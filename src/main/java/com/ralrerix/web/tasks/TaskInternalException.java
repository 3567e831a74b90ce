package com.ralrerix.web.tasks;

import com.ralrerix.utils.MSTRCheckedException;

/**
 * Thrown when a task fails inside. The error code of the failure (given, or the cause's), if any,
 * becomes the task error code; a code of 0 means no specific code.
 */
public class TaskInternalException extends TaskException
{
    private static final long serialVersionUID = 1L;

    public TaskInternalException(String message)
    {
        super(TaskStatusCodes.STATUS_CODE_INTERNAL_ERROR, message);
    }

    public TaskInternalException(Throwable cause)
    {
        this(cause instanceof MSTRCheckedException ? ((MSTRCheckedException) cause).getErrorCode() : 0,
                cause == null ? null : cause.getMessage(), cause);
    }

    /** No cause is set, so that the caller may give one later (initCause). */
    public TaskInternalException(int errorCode, String message)
    {
        super(TaskStatusCodes.STATUS_CODE_INTERNAL_ERROR, message);
        if (errorCode != 0)
        {
            setTaskErrorCode(errorCode);
        }
    }

    public TaskInternalException(int errorCode, String message, Throwable cause)
    {
        super(TaskStatusCodes.STATUS_CODE_INTERNAL_ERROR, message, cause);
        if (errorCode != 0)
        {
            setTaskErrorCode(errorCode);
        }
    }
}
