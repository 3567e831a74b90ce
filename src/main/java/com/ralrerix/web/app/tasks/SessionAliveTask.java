/*
 * Reports how many seconds a server session has left before it reaches its idle limit, written as
 * a plain-text number. It resolves the session from the sessionState parameter and can optionally
 * touch the session first so the check also refreshes its access time. The remaining time is the
 * session's maximum idle time minus the whole seconds elapsed since its last access. The result is
 * -1 when no time can be computed.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.utils.BeanHelper;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.BaseTaskRequestContext;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

/**
 * A task which checks the session and returns the time of session left to live in seconds as plain text.
 */
public class SessionAliveTask extends AbstractAppTask 
{

    /** whether to update the session access time while checking; off by default */
    private TaskParameterMetadata updateAccessTimeParam;
    
    private static final String PARAM_NAME_UPDATE_ACCESS_TIME = "updateAccessTime";
     
    private static final String TASK_DESC = "This task checks whether an Intelligence Server session is alive.";
    
    public SessionAliveTask() 
    {
        super(TASK_DESC);
        addSessionStateParam(false, null);
        // Typed as boolean and optional, defaulting to false, so a plain call only reads the
        // session without touching it.
        updateAccessTimeParam = addParameterMetadata(PARAM_NAME_UPDATE_ACCESS_TIME,
                "Optional parameter whether to update the access time while checking if the session is valid.", 
                false, Boolean.FALSE, "boolean", null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ralrerix.web.tasks.WebTask#processRequest(com.ralrerix
     * .web.tasks.TaskRequestContext, com.ralrerix.web.tasks.TaskOutput)
     */
    @Override
    public void processRequest(TaskRequestContext reqCtx, TaskOutput out) throws TaskException 
    {
        RequestKeys reqKeys = reqCtx.getRequestKeys();
        // Required parameters are checked before the session is looked up, so a bad request fails
        // before any session work.
        checkForRequiredParameters(reqKeys);
        
        WebIServerSession sess = ((BaseTaskRequestContext)reqCtx).getWebIServerSession(
                "sessionState", null, false);
        // Stays -1 when the session ID is empty, when the last access time is unknown (-1), or
        // when a WebObjectsException is raised.
        long sessionLeftSeconds = -1;
        try 
        {
            if (StringUtils.isNotEmpty(sess.getSessionID())) 
            {
                if (updateAccessTimeParam.getBooleanValue(reqKeys)) 
                {
                    // The return value is ignored; the call is made only for its effect on the
                    // session when the caller asks for the access time to be updated.
                    sess.isAlive();
                }
                long lastAccessTime = sess.getLastAccessTime();
                if (lastAccessTime != -1L) 
                {
                	long maxSessionIdleTimeInSecs = BeanHelper
                            .getMaxSessionIdleTime(((AppTaskRequestContext) reqCtx)
                                    .getAppContext(), sess);
                    // Integer division drops partial seconds, for example a 1800-second limit with
                    // last access 300500 ms ago gives 1800 - 300 = 1500. A session idle past its
                    // limit yields a negative number.
                    sessionLeftSeconds = maxSessionIdleTimeInSecs
                            - ((System.currentTimeMillis() - lastAccessTime) / 1000L);
                }
            }
        }
        catch (WebObjectsException e) {
            //intentionally disregarding the bogus session: just returning -1
        }
        
        // Output is always written, including the -1 case, so the caller gets a number rather than
        // an error.
        MarkupOutput mOut = out.getPrimaryContent(true);
        mOut.append(Long.valueOf(sessionLeftSeconds));
        mOut.setContentType("text/plain");
    }

}
