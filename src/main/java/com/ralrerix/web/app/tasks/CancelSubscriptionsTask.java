/*
 * Deletes each subscription whose ID appears in the request, using the caller's I-Server session.
 * The no-argument constructor registers an optional session-state parameter and a required
 * subscriptionID parameter. processRequest checks the required parameters, reads the IDs as an
 * array and requires a session. It then looks each ID up in the session's subscriptions source and
 * deletes it. Any WebObjectsException is rethrown as a TaskInternalException.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSubscription;
import com.ralrerix.web.objects.WebSubscriptionsSource;
import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

public class CancelSubscriptionsTask extends AbstractBaseTask
{
    private static final String PARAM_NAME_SUBSCRIPTION_ID = "subscriptionID";
    protected TaskParameterMetadata subscriptionIDParam;

    public CancelSubscriptionsTask(String taskDesc)
    {
        super(taskDesc);
    }

    public CancelSubscriptionsTask() {
        super("This task cancel subscriptons.");
        addSessionStateParam(false, null);
        // Required, so checkForRequiredParameters rejects a request that has no subscriptionID
        // before any lookup.
        subscriptionIDParam = addParameterMetadata("subscriptionID", "The subscription IDs to unsubscribe", true, null);
    }
    @Override
    public void processRequest(TaskRequestContext trc, TaskOutput to) throws TaskException {
        RequestKeys reqKeys = trc.getRequestKeys();
        checkForRequiredParameters(reqKeys);
        String[] arrStr = subscriptionIDParam.getArrayValue(reqKeys);
        WebIServerSession wiSession = trc.getWebIServerSession(sessionStateParam.getName(), null);
        // A missing session stops the request with a malformed-request error before any
        // subscription is touched.
        if (wiSession == null) {
          throw new TaskRequestMalformedException("Unable to obtain I-Server session.");
        }
        try {
        WebSubscriptionsSource wss = trc.getWebIServerSession("sessionState", null).getFactory().getSubscriptionsSource();
        WebSubscription ws = null;
        // Deletes in request order. A WebObjectsException on one ID ends the loop, so IDs before
        // it stay deleted and IDs after it are not attempted.
        for(int i=0;i<arrStr.length;i++){
          ws = (WebSubscription)wss.getObject(arrStr[i], 1018, false);
          ws.delete();
        }
        }
        catch(WebObjectsException woe)
        {
            throw new TaskInternalException(woe);
        }
      }

}
