package com.ralrerix.web.tasks;

/**
 * The HTTP status codes with which the task framework reports the outcome of a request.
 */
public interface TaskStatusCodes
{
    /** The task ran. */
    public static final int STATUS_CODE_OK = 200;

    /** The request was malformed: a parameter was missing or illegal. */
    public static final int STATUS_CODE_BAD_REQUEST = 400;

    /** The invoker may not run the requested task. */
    public static final int STATUS_CODE_FORBIDDEN = 403;

    /** No task is registered under the requested id. */
    public static final int STATUS_CODE_NOT_FOUND = 404;

    /** The task failed inside, or is not configured properly. */
    public static final int STATUS_CODE_INTERNAL_ERROR = 500;
}
