package com.ralrerix.web.tasks;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebIServerSession;

/**
 * The login task of the mobile clients. A mobile client names its project by id, and
 * the session check may be retried once.
 */
public class MobileLoginTask extends LoginTask
{
    private static final String CLASS_NAME = "com.ralrerix.web.tasks.MobileLoginTask";

    /** The project by its id; "project" names a project by its name, as the application reads it. */
    public static final String PARAM_NAME_PROJECT_ID = "projectID";

    private static final String TASK_DESC = "This task validates the credentials of a mobile user and creates an Intelligence Server session.";

    public MobileLoginTask()
    {
        super(TASK_DESC, PARAM_NAME_PROJECT_ID, "The id of the project to connect to.");
    }

    protected void configureWebIServerSession(TaskRequestContext context, WebIServerSession session, String server, int port,
            String projectID, String login, String password, int authMode, String clientStamp, String clientName) throws TaskException
    {
        configureWebIServerSession(context, session, server, port, projectID, login, password, authMode, clientStamp, clientName,
                context.getContentType());
    }

    /**
     * Configures the session as the login task does, but names the project by its id.
     * The content type the client asked for is passed on for subclasses; the base
     * configuration does not depend on it.
     */
    protected void configureWebIServerSession(TaskRequestContext context, WebIServerSession session, String server, int port,
            String projectID, String login, String password, int authMode, String clientStamp, String clientName, String contentType)
            throws TaskException
    {
        super.configureWebIServerSession(context, session, server, port, null, login, password, authMode, clientStamp, clientName);
        session.setProjectID(projectID);
    }

    /**
     * Checks the session; with <code>allowRetry</code>, a failed check is tried once more.
     */
    protected void checkSession(TaskRequestContext context, WebIServerSession session, boolean allowRetry) throws TaskException
    {
        try
        {
            checkSession(context, session);
        }
        catch (TaskInternalException e)
        {
            if (!allowRetry)
            {
                throw e;
            }
            Log.logger.logp(Level.FINE, CLASS_NAME, "checkSession", "Retrying the session check: " + e.getMessage());
            checkSession(context, session);
        }
    }
}
