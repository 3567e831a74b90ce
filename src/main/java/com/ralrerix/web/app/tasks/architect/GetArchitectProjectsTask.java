/*
 * Lists projects like its parent task, but first requires the current user to hold a specific
 * privilege, checked through the session's factory. Control reaches the parent's processRequest
 * only when that check passes.
 */
package com.ralrerix.web.app.tasks.architect;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.GetProjectsTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;

public class GetArchitectProjectsTask extends GetProjectsTask {

	
    public GetArchitectProjectsTask() {     
        addSessionStateParam(false, null);
    }
    
    /**
     * A failed check and a WebObjectsException both end as a TaskException, but the
     * WebObjectsException case keeps only the original message and not the exception as its cause.
     */
    protected void checkUserPrivilege(WebIServerSession iSession) throws TaskException{ 
		try {
			int requiredPrivilege = 198;
			if(!iSession.getFactory().checkUserPrivilege(requiredPrivilege)){
				// If the user lacks the required privilege, simply throw a task exception with an error message.
				throw new TaskException("Please contact the RalreRix Intelligence Server Administrator to verify that the required privilege is granted.");
			}	
		} catch (WebObjectsException e) {
			throw new TaskException(e.getMessage());
		}
	}
    
    public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException {
    	
    	RequestKeys requestKeys = context.getRequestKeys();
        checkForRequiredParameters(requestKeys);
    	WebIServerSession iSession = context.getWebIServerSession("sessionState", null);

    	// The check must run before the parent call, so a user who lacks the privilege gets no
    	// project list.
    	checkUserPrivilege(iSession);
    	
    	//If it succeeds, continue to call the parent.
    	super.processRequest(context, output);
    }
}
