package com.ralrerix.web.tasks;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.webapi.EnumDSSXMLStatus;
import com.ralrerix.webapi.MSTRWebAPIException;

/**
 * The base of the tasks that change an executed report or document and answer with its
 * results once the Intelligence Server has finished the job. <code>processRequest</code>
 * runs <code>preCollectData</code>, then polls <code>getStatus</code> every
 * "pollingFrequency" milliseconds for at most "maxWait" seconds, and, when the job is
 * done, runs <code>createResponse</code>; if the job is still running it answers that
 * the client should poll.
 */
public abstract class AbstractResultSetResultsTask extends AbstractBaseTask
{
    /** The name of the parameter holding the longest wait for the results, in seconds. */
    public static final String PARAM_NAME_MAX_WAIT = "maxWait";

    /** The polling frequency used when the request gives none, in milliseconds. */
    private static final int DEFAULT_POLLING_FREQUENCY = 100;

    /** Set by <code>addMaxWaitParam</code>. */
    protected TaskParameterMetadata maxWaitParam;

    public AbstractResultSetResultsTask(String description)
    {
        super(description);
    }

    /**
     * Declares the "maxWait" parameter: how long, in seconds, to wait for the results
     * (-1 for no limit, the default).
     */
    protected TaskParameterMetadata addMaxWaitParam(boolean required)
    {
        maxWaitParam = addParameterMetadata(PARAM_NAME_MAX_WAIT, "How long, in seconds, to wait for the results; -1 for no limit.",
                required, "-1", "int", null);
        return maxWaitParam;
    }

    public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException
    {
        RequestKeys keys = context.getRequestKeys();
        checkForRequiredParameters(keys);
        preCollectData(context, output);

        WebIServerSession session = context.getWebIServerSession(PARAM_NAME_SESSION_STATE, null);
        if (session == null)
        {
            throw new TaskRequestMalformedException("Unable to obtain I-Server session for task.");
        }
        int maxWait = (maxWaitParam == null) ? -1 : maxWaitParam.getIntValue(keys);
        int pollingFrequency = (pollingFreqParam == null) ? 0 : pollingFreqParam.getIntValue(keys);
        if (pollingFrequency <= 0)
        {
            pollingFrequency = DEFAULT_POLLING_FREQUENCY;
        }
        long deadline = (maxWait < 0) ? Long.MAX_VALUE : System.currentTimeMillis() + maxWait * 1000L;
        try
        {
            String sessionID = session.getSessionID();
            int status = getStatus(keys, sessionID);
            while (isRunning(status) && System.currentTimeMillis() < deadline)
            {
                Thread.sleep(pollingFrequency);
                status = getStatus(keys, sessionID);
            }
            if (isRunning(status) || !createResponse(context, output))
            {
                context.setIsPolling(true);
            }
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            throw new TaskInternalException(0, "Interrupted while waiting for the results.", e);
        }
        catch (WebObjectsException e)
        {
            throw new TaskInternalException(e.getErrorCode(), e.getMessage(), e);
        }
        catch (MSTRWebAPIException e)
        {
            throw new TaskInternalException(e.getErrorCode(), e.getMessage(), e);
        }
    }

    /**
     * @return whether the status tells that the job is still running or waiting
     */
    private static boolean isRunning(int status)
    {
        return status >= EnumDSSXMLStatus.DssXmlStatusJobRunning && status <= EnumDSSXMLStatus.DssXmlStatusConstructResult
                || status == EnumDSSXMLStatus.DssXmlStatusRunningOnOtherNode;
    }

    /**
     * Makes the changes of the task on the instance, before its status is polled.
     */
    protected abstract void preCollectData(TaskRequestContext context, TaskOutput output) throws TaskException;

    /**
     * @return the status of the job of the instance (see EnumDSSXMLStatus)
     */
    protected abstract int getStatus(RequestKeys keys, String sessionID) throws MSTRWebAPIException;

    /**
     * Writes the results once the job is done.
     *
     * @return <code>false</code> if the results are not ready and the client should poll
     */
    protected abstract boolean createResponse(TaskRequestContext context, TaskOutput output)
            throws MSTRWebAPIException, TaskException, WebObjectsException;
}
