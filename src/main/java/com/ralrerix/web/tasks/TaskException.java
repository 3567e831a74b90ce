package com.ralrerix.web.tasks;

/**
 * The base of the exceptions a task throws. It carries the HTTP status code sent back
 * for the failure (0 when the exception gives none, which the task processor sends as
 * 500) and an optional task error code, which the task processor maps to a localized
 * message.
 */
public class TaskException extends Exception
{
    private static final long serialVersionUID = 1L;

    private int statusCode;

    private Integer taskErrorCode;

    private String genericMessage;

    public TaskException(String message)
    {
        super(message);
    }

    public TaskException(Throwable cause)
    {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public TaskException(String message, Throwable cause)
    {
        super(message, cause);
    }

    protected TaskException(int statusCode, String message)
    {
        super(message);
        this.statusCode = statusCode;
    }

    protected TaskException(int statusCode, String message, Throwable cause)
    {
        super(message, cause);
        this.statusCode = statusCode;
    }

    /**
     * @return the HTTP status code for this failure, or 0 if it gives none
     */
    public int getStatusCode()
    {
        return statusCode;
    }

    public void setStatusCode(int statusCode)
    {
        this.statusCode = statusCode;
    }

    /**
     * @return the task error code, or <code>null</code> if none was set
     */
    public Integer getTaskErrorCode()
    {
        return taskErrorCode;
    }

    public void setTaskErrorCode(int taskErrorCode)
    {
        this.taskErrorCode = Integer.valueOf(taskErrorCode);
    }

    /**
     * @return the message shown instead of the detailed one when the application does
     * not render request details; the detailed message if no generic one was set
     */
    public String getGenericMessage()
    {
        return (genericMessage != null) ? genericMessage : getMessage();
    }

    public void setGenericMessage(String genericMessage)
    {
        this.genericMessage = genericMessage;
    }
}
