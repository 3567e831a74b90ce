package com.ralrerix.web.tasks;

import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;

/**
 * Closes the Intelligence Server session of the "sessionState" parameter: the task that
 * the data service tasks run after their main task ("logout"). The response is an empty
 * block.
 */
public class LogoutTask extends AbstractBaseTask
{
    private static final String TASK_DESC = "This task closes an Intelligence Server session.";

    public LogoutTask()
    {
        super(TASK_DESC);
        addSessionStateParam(true, null);
    }

    public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException
    {
        checkForRequiredParameters(context.getRequestKeys());
        WebIServerSession session = context.getWebIServerSession(PARAM_NAME_SESSION_STATE, null);
        try
        {
            session.closeSession();
        }
        catch (WebObjectsException e)
        {
            throw new TaskInternalException(e.getErrorCode(), e.getMessage(), e);
        }
        context.getRootBlock(null, output.getPrimaryContent(true));
    }
}
