package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.web.objects.admin.WebObjectsAdminException;

/**
 * This interface serves as an interface into the database connections and a
 * class for the filter options.
 * <p> 
 * NOTE: All filter criteria that are primitive types (e.g. int, boolean) are
 * initialized with the default value of 0 for this filter. <br>
 * All filter criteria referenced by an object are initalized to null, with the
 * exceptions of the boolean filters userIDIsNot and configObjectIDIsNot, which
 * are initialized as false.<br>
 * The parameters for setFilterStartUpTime, setFilterStartDownTime,
 * setFilterEndUpTime and setFilterEndDownTime correspond to the time in UTC time
 * zone.
 * 
 */
public interface DBConnectionSource extends MonitorSource, FlatFetchSettings {

    /**
     * Fetches a collection of the database connections. This is a blocking call.
     * No other request should be issued before this call finishes.
     * <p> 
     * NOTE: The results returned contain only the database connections that
     * match the filter criteria (defined by editing this object's filter), and
     * are sorted according to the sort criteria (defined by editing this
     * object's sort). (Note that if the filter and sort have not been edited,
     * all the database connections should be returned.)
     * 
     * @return Returns the results of this request.
     * @throws WebObjectsAdminException
     *             Thrown on failure.
     * 
     * 
     */
    public DBConnectionResults getDBConnections()
        throws WebObjectsAdminException;

    /**
     * Returns a {@link DBConnectionManipulator} object that provides the
     * ability to perform actions on database connections.
     * 
     * @return A newly created DBConnectionManipulator, or an existing one that
     *         is being used to perform other actions
     */
    public DBConnectionManipulator getManipulator();
}
