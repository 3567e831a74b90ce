/*
 * Holds the pending status and action shared by the cluster and server manipulators; setStatus and
 * setAction store a value and raise its flag, and subclasses read those flags in applyChanges.
 */
package com.ralrerix.web.objects;

import com.ralrerix.webapi.IDSSXMLClusterAdmin;

class WebProjectManipulatorImpl
{
	protected boolean actionChanged;
	protected boolean statusChanged;
	protected int status;
	protected int action;
    protected WebObjectsFactory factory;
    IDSSXMLClusterAdmin admin;

    WebProjectManipulatorImpl(WebObjectsFactory factory, IDSSXMLClusterAdmin admin)
    {
        // Both flags start false, so a new manipulator has no pending action or status.
        resetChangeFlags();

        this.factory = factory;
        this.admin = admin;
    }

	public void setStatus(int status)
    {
		this.status = status;
		this.statusChanged = true;
	}

	public void setAction(int action)
    {
		this.action = action;
		this.actionChanged = true;
	}

	/**
	 * Picks the status that goes with the current action when no status was set.
	 */
	void setDefaultStatus() throws WebObjectsException
    {
		// Without an action there is nothing to derive a status from, so status keeps its current
		// value.
		if (!actionChanged)
			return;

		switch (action)
		{
			case 0 :
			{
				status = 0;
				break;
			}
			case 1 :
			{
				status = -1;
				break;
			}
			case 2:
			case 3:
			{
				status = 7;
				break;
			}
			// Any action outside 0 to 3 fails here, before anything is sent to a server.
			default:
			{
				throw new WebObjectsException("Action " + action + " unknown");
			}
		}
	}
	
	protected void setProjectStatus(WebProjectInstance project) throws WebObjectsException {
        WebClusterMembershipImpl membership = (WebClusterMembershipImpl) factory.getClusterSource().getConnectedClusterMembership();
        membership.populate();
	}
	
	protected void resetChangeFlags() {
		statusChanged = false;
        actionChanged = false;
	}
}
