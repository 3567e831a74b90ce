package com.ralrerix.web.objects.admin.monitors;

/**
 * UserDisconnectionFailure
 * 
 * Holds information on why a user failed to disconnect.
 */
public interface UserDisconnectionFailure extends MonitorManipulationFailure
{
	/**
	 * Identifies the session that could not be disconnected.
	 */
	public String getSessionID();

	public int getProjectID();
}
