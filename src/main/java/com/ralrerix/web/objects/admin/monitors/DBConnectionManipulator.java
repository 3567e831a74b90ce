package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.web.objects.admin.WebObjectsAdminException;

/**
 * Allows disconnecting database connections by connection number
 * and connection ID.
 */
public interface DBConnectionManipulator extends MonitorManipulator {
    /**
     * Disconnects the specified database connection.
     * 
     * @param connectionNumber The connection number for the database connection
     * @param connectionID The connection ID for the database connection
     * 
     * @throws MonitorManipulationException
     * @throws WebObjectsAdminException
     */
    void disconnect(int connectionNumber, String connectionID) throws MonitorManipulationException,
                                                                   WebObjectsAdminException;   
     
    
    /**
     * Adds a disconnection task to a list of pending disconnection tasks yet to be run.
     * This method is to be used along with <tt>submit</tt> to run disconnection
     * tasks together.
     * 
     * @param connectionNumber The connection number for the database connection
     * @param connectionID The connection ID for the database connection
     * 
     */
    public void addDisconnectionTask(int connectionNumber, String connectionID);
    
}
