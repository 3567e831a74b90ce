package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.web.objects.admin.WebObjectsAdminException;

/**
 * This interface is the source of the user connection monitor.
 */
public interface UserConnectionSource extends FlatFetchSettings, MonitorSource {

    /**
     * Retrieves the user connections.
     *
     * @return UserConnectionResults Collection of results
     */
    public UserConnectionResults getUserConnections()
                    throws WebObjectsAdminException;

    /** 
     * This allows the user to manipulate the user connections.
     *
     * @return UserConnectionManipulator Object
     */
    public UserConnectionManipulator getManipulator();
}
