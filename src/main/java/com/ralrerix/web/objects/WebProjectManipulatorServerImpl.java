/*
 * Applies a project action on one named machine: applyChanges needs setAction first, derives a
 * default status if none was set, and calls ManageServerProject with the session ID, project ID,
 * machine name, status and action.
 */
package com.ralrerix.web.objects;

import com.ralrerix.webapi.IDSSXMLClusterAdmin;
import com.ralrerix.webapi.MSTRWebAPIException;

class WebProjectManipulatorServerImpl extends WebProjectManipulatorImpl implements WebProjectManipulator
{
    private String name;

    WebProjectManipulatorServerImpl(String machine, WebObjectsFactory factory, IDSSXMLClusterAdmin admin)
    {
        super(factory, admin);
        this.name = machine;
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
                this.setDefaultStatus();
            }
            
            // Unlike the cluster variant, this passes project.getID() and the machine name stored
            // at construction.
            admin.ManageServerProject(
            	sessionID,
            	project.getID(),
            	name,
            	status,
            	action);
            this.setProjectStatus(project);
        }
        catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
        finally {
            // Flags reset even on failure, so each call needs a fresh setAction.
            resetChangeFlags();
        }
	}
}
