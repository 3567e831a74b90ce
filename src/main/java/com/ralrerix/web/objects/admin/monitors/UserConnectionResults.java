package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.web.objects.admin.WebObjectsAdminException;

/**
 * This interface is a representation of the results of the user connection monitor.
 */
public interface UserConnectionResults extends MonitorResults {

    /**
     * This method allows a user to retrieve the connection objects
     * that are returned by a UserConnectionSource's getUserConnections method.
     *
     * @param index     int index ranging from 0 to count-1
     * @return UserConnection specified element in the collection
     */
    public UserConnection get(int index);

    /**
     * This method allows a user to disconnect other users.  The array of
     * <tt>UserConnection</tt> elements identifies the users to be disconnected.
     *
     * @param arrConns  disconnect users in this array conn
     * @exception MonitorManipulationException
     * @exception WebObjectsAdminException
     *
     */
    public void disconnect(UserConnection[] arrConns)
           throws MonitorManipulationException, WebObjectsAdminException;
}
