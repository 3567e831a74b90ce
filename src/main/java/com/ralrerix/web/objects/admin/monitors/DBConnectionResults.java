package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.web.objects.admin.WebObjectsAdminException;

/**
 * Results returned from a database connection monitor.
 * 
 */
public interface DBConnectionResults extends MonitorResults {

    /**
     * Gets a dbConnection object reference at location index. 
     * The dbConnection object represents information about a single database connection. 
     * Returns the dbConnection object reference.
     *
     * @param index Index of the location of DBconnection object reference to
     *                   retrieve.
     */

    DBConnection get(int index);

    /**Instructs the server to disconnect the given database connections.
     * 
     * @param dbConnection The database connections to disconnect
     *
     * @throws MonitorManipulationException
     * @throws WebObjectsAdminException
     * 
     */

    void disconnect(DBConnection[] dbConnection)
                                                    throws MonitorManipulationException,
                                                           WebObjectsAdminException;
}
