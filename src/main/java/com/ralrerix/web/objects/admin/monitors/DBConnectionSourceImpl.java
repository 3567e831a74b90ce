package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.admin.WebObjectsAdminException;
import com.ralrerix.webapi.IDSSXMLServerAdmin;
import com.ralrerix.webapi.MSTRWebAPIException;

/**
 * This interface serves as an interface into the database connections and a
 * class for the filter options.
 * 
 * NOTE: All filter criteria that are primitive types (e.g. int, boolean) are
 * initialized with the default value of 0 for this filter. <br/>
 * Note that all filter criteria referenced by an object are initalized to null,
 * with the exceptions of the boolean filters FilterUserIDIsNot and
 * FilterConfigObjectIDIsNot, which are initialized as false.<br/>
 * Also note that the parameters for setFilterStartUpTime, setFilterStartDownTime,
 * setFilterEndUpTime and setFilterEndDownTime correspond to the time in UTC time
 * zone.
 * 
 */
class DBConnectionSourceImpl extends FlatFetchSourceImpl 
                             implements DBConnectionSource {

    // The CLASSNAME Constant is used for logging
    private final static String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.DBConnectionSourceImpl"; //$NON-NLS-1$

    /**
     * Constructs an <tt>DBConnectionSourceImpl</tt>, setting the
     * <tt>monitorType</tt>, inherited from <tt>MonitorSourceImpl</tt> to
     * {@link EnumWebMonitorType#WebMonitorTypeDBConnection}.
     * <p>
     * NOTE: This constructor is only intended to be used within the package
     * that implements the monitors feature. Objects of class are not expected
     * to be directly instantiated.
     * 
     * @see DBConnectionSource
     * @see MonitorSourceImpl#MonitorSourceImpl
     * @param f
     *            The {@link com.ralrerix.web.objects.WebObjectsFactory}
     *            that constructed this object.
     */
    DBConnectionSourceImpl(WebObjectsFactory f) {
        // The monitor type is fixed to the database connection type, so the server admin call and
        // result parsing below always match it.
        super(f, EnumWebMonitorType.WebMonitorTypeDBConnection);
    }

    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
    // D B C o n n e c t i o n S o u r c e I n t e r f a c e M e t h o d s
    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =

    /**
     * Fetches a collection of the database connections. This is a blocking
     * call. No other request should be issued before this call finishes.
     * <p> 
     * NOTE: The results returned contain only the database connections that
     * match the filter criteria (defined by editing this object's filter), and
     * are sorted according to the sort criteria (defined by editing this
     * object's sort). (Note that if the filter and sort have not been edited,
     * all the database connections should be returned.)
     * 
     * @see DBConnectionSource#getDBConnections
     * @return Returns the results of this request.
     * @throws WebObjectsAdminException 
     *             Thrown on failure.
     */
    public DBConnectionResults getDBConnections() throws WebObjectsAdminException {
        
        // for calls at FINE or lower, log at entry
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getDBConnections", "ENTRY"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        DBConnectionResultsImpl rv = null;

        try {
            
            // The admin object is looked up on every call rather than cached, so each fetch uses
            // whatever MonitorUtils currently provides.
            IDSSXMLServerAdmin svrAdmin = MonitorUtils.getServerAdmin();

            // Set up the filter, sort and count settings
            String filter = ((MonitorFilterImpl) this.getFilter())
                .buildXML();
            // The casts assume the filter, sort and count settings are the package's own
            // implementations; a foreign implementation causes a ClassCastException.
            String sort = ((MonitorSortImpl) this.getSortCriteria())
                .buildXML();
            String count = ((CountSettingsImpl) this.getCountSettings())
                .buildXML();

            // Call the API Server admin method
            String endResults = svrAdmin.GetDBConnectionInfo(this
                .getSessionID(), this.maxCount, 
                this.level, filter, count, sort);

            // Fill the results object with the XML information returned
            rv = new DBConnectionResultsImpl(this, this.level);
            // populate parses the server XML into the results object; a parse failure leaves rv
            // partly filled and does not turn into a WebObjectsAdminException here.
            rv.populate(endResults);
        } catch (MSTRWebAPIException ex) {
            // Only API exceptions are wrapped; runtime exceptions pass through unchanged, and the
            // finally block still logs rv, which may be null.
            throw new WebObjectsAdminException(ex);
        } finally {
            // for calls at FINE or lower, log at exit
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "getDBConnections", "RETURN", rv); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        // A new results object is built on every call; earlier results are never refreshed by
        // later fetches.
        return rv;
    }
    
    /**
     * Returns a {@link DBConnectionManipulator} object that provides
     * the ability to perform actions on database connections.
     * 
     * @see DBConnectionSource#getManipulator()
     * @return A newly created DBConnectionManipulator, or an existing one
     *         that is being used to perform other actions
     */
    public DBConnectionManipulator getManipulator() {
        // for calls at FINE or lower, log at entry, providing method 
        // name and specific parameter names
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getManipulator", "ENTRY"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        try {
            // The manipulator is created lazily and reused afterward, so every caller shares one
            // instance and its queued tasks.
            if (this.manipulator == null) {
                this.manipulator = new DBConnectionManipulatorImpl(this.factory);
            }
        
            // The cast relies on the manipulator field having been set only to a
            // DBConnectionManipulator, which is the only assignment made in this class.
            return (DBConnectionManipulator) this.manipulator;
        } finally {
            // for calls at FINE or lower, log at exit
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "getManipulator", "RETURN", this.manipulator); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }
}
