package com.ralrerix.web.objects.admin.monitors;

/**
 * Contains information about an attempted dissconection of a database connection
 * that failed.
 * 
 */
public interface DBDisconnectionFailure extends MonitorManipulationFailure {
    /**
     * Returns the number of the database connection whose disconnection failed.
     * 
     * @return The number of the database connection whose disconnection failed.
     */
    int getDBConnectionNumber();
}
