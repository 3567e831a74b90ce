package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.web.objects.admin.WebObjectsAdminException;

/**
 * This interface manipulates the connected user.
 * (Disconnect the connected user.)
 */
public interface UserConnectionManipulator extends MonitorManipulator {

    /**
     * Disconnect the user with the specified session ID under the specified
     * project ID.
     *
     * @param sessionID -- ID for the user whose session is to be terminated.
     * @param projectID -- ID for the project whose session is to be terminated.
     */
    public void disconnect(String sessionID, int projectID)
                        throws MonitorManipulationException, WebObjectsAdminException ;


    /**
     * Queues the user with the specified session ID for disconnection
     * when the tasks are submitted.
     *
     * @param sessionID -- ID for the user whose session is to be terminated.
     */
    public void addDisconnectionTask(String sessionID);

    /**
     * Queues the session for disconnection under the given project when the tasks are submitted.
     */
    public void addDisconnectionTask(String sessionID, int projectID);

    /**
     * Disconnect the user with the specified session ID.
     *
     * @param sessionID -- ID for the user whose session is to be terminated.
     */
    public void disconnect(String sessionID)
                        throws MonitorManipulationException, WebObjectsAdminException;
}
