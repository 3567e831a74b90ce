/*
 * Applies a project action across the whole cluster by calling ManageClusterProject with the
 * session ID and the project's DSS ID, then repopulating the connected cluster membership.
 */
package com.ralrerix.web.objects;

import com.ralrerix.webapi.IDSSXMLClusterAdmin;
import com.ralrerix.webapi.MSTRWebAPIException;

class WebProjectManipulatorClusterImpl extends WebProjectManipulatorImpl implements WebProjectManipulator
{
    WebProjectManipulatorClusterImpl(WebObjectsFactory factory, IDSSXMLClusterAdmin admin)
    {
        super(factory, admin);
    }

	public void applyChanges(WebProjectInstance project)
		throws WebObjectsException
	{
        if(!this.actionChanged) {
            throw new UnsupportedOperationException("Action not specified");
        }

        try {
            String sessionID = factory.getIServerSession().getSessionID();
            
            if(!this.statusChanged) {
                // With no status set, the status is derived from the action, e.g. action 1 gives
                // status -1.
                this.setDefaultStatus();
            }
            
            admin.ManageClusterProject(sessionID, project.getProjectDSSID(), status, action);
            this.setProjectStatus(project);
        }
        catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
        catch (WebFailedServerException e) {
            throw new WebObjectsException(e);
        }
        finally {
            // Clearing the flags in finally means every call, even a failing one, needs setAction
            // again before the next applyChanges.
            this.resetChangeFlags();
        }
	}
}
