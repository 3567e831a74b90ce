package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.admin.WebObjectsAdminException;

import org.xml.sax.SAXException;

/**
 * Implementation of {@link DBConnectionResults}. This interface is used to
 * return results from {@link DBConnectionSource#getDBConnections()} and contain
 * the results themselves, and additional information.<br>
 * 
 */
class DBConnectionResultsImpl extends MonitorResultsImpl implements
    DBConnectionResults {

    // The CLASSNAME Constant is used for logging
    private final static String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.DBConnectionResultsImpl"; //$NON-NLS-1$

    /**
     * Constructs an {@link DBConnectionResultsImpl} object. The
     * <tt>monitorType</tt>, inherited from {@link MonitorResults}, will be set
     * to {@link EnumWebMonitorType#WebMonitorTypeDBConnection}.
     * <p> 
     * NOTE: This constructor is only intended to be used within the package that
     * implements the monitors feature. Objects of class are not expected to be
     * directly instantiated, but are to be returned by using
     * {@link DBConnectionSource#getDBConnections()}.
     * 
     * @see DBConnectionResults
     * @see DBConnectionSource#getDBConnections()
     * @see MonitorResultsImpl#MonitorResultsImpl
     * @param source
     *            The {@link DBConnectionSource} used to generate this object.
     * @param serverXMLVersion
     *            The version of the Intelligence Server's XML (an
     *            {@link EnumDSSXMLVersions}) that corresponds to the version of
     *            the XML processed by Java.
     */
    DBConnectionResultsImpl(DBConnectionSource source, int serverXMLVersion) {
        // Monitor type is left to the superclass; this class only passes the source and XML
        // version through so that disconnect can later cast the source back to DBConnectionSource.
        super(source, serverXMLVersion);
    }

    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
    // D B C o n n e c t i o n R e s u l t s I n t e r f a c e M e t h o d s
    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =

    /**
     * Returns an individual database connection within the collection.
     * <p> 
     * NOTE: If the <tt>index</tt> parameter is out of the collection
     * boundaries, an <tt>IndexOutOfBoundsException</tt> will be thrown.
     * 
     * @see DBConnectionResults#get(int)
     * @param index
     *            The index of the element to be returned.
     * @return The DBConnection at the specified position.
     * @throws IndexOutOfBoundsException
     *             if the index is out of range ( <tt>index < 0 || index >= this.size()</tt>).
     */
    public DBConnection get(int index) {

        // The level check guards the logging call so that the index is converted to a String only
        // when FINE logging is on.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "get", "ENTRY", String //$NON-NLS-1$ //$NON-NLS-2$
                .valueOf(index));
        }

        DBConnection rv = null;

        try {
            // The bounds check runs before the list access, so a bad index fails here rather than
            // inside the list itself.
            MonitorUtils.checkListIndex(index, this.resultElements);
            rv = (DBConnection) this.resultElements.get(index);
        } finally {

            // for calls at FINE or lower, log at exit
            if (Log.logger.isLoggable(Level.FINE)) {
                // Because this runs in finally, a failed bounds check still logs the exit, with rv
                // still null.
                Log.logger.exiting(CLASSNAME, "get", rv); //$NON-NLS-1$
            }
        }

        return rv;
    }

    /**
     * Disconnects one or more database connections.
     * <p> 
     * NOTE: The collection is unchanged after this method; to get updated
     * information, a new collection must be obtained from the
     * {@link DBConnectionSource}.
     * 
     * @see DBConnectionResults#disconnect(DBConnection[])
     * @param dbConnections The database connections to disconnect.
     * @throws MonitorManipulationException 
     *             if the disconnection attempt was not
     *             completely successful. This exception contains detailed 
     *             information about which disconnections succeeded and which 
     *             failed.
     * @throws WebObjectsAdminException 
     *             if an error occurs during disconnection. The 
     *             WebObjectsAdminException, being detected before any 
     *             disconnections occur, does not contain information on which 
     *             disconnections have succeeded and which have failed.
     * 
     */
    public void disconnect(DBConnection[] dbConnections)
        throws MonitorManipulationException, WebObjectsAdminException {
        // for calls at FINE or lower, log at entry
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger
                .logp(Level.FINE, CLASSNAME, "disconnect", "ENTRY", dbConnections); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // Steps run in a fixed order: validate the array, clear the shared manipulator, queue one
        // task per connection, then submit once.
        try {
            // Check that the database connection array is non-empty
            MonitorUtils.checkEmptyArray(dbConnections);

            // Get the web manipulator and clear it
            DBConnectionManipulator manip = ((DBConnectionSource) this.source)
                .getManipulator();
            // The manipulator may be shared with other actions on the source, so clearing it first
            // keeps tasks queued elsewhere out of this batch.
            manip.clear();

            // Add all the database connections to disconnect to the manipulator
            int arrayStop = dbConnections.length;
            // Each task uses the connection number and connection ID together; a null element in
            // the array fails on this line after the manipulator has already been cleared.
            for (int i = 0; i < arrayStop; i++) {
                manip.addDisconnectionTask(dbConnections[i]
                    .getDBConnectionNumber(), dbConnections[i].getConnectionID());
            }

            // Submit runs once for the whole batch, so partial success or failure is reported per
            // connection from this single call.
            manip.submit();
        } finally {
            // for calls at FINE or lower, log at exit
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "disconnect"); //$NON-NLS-1$
            }
        }
    }

    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
    // M o n i t o r R e s u l t s I m p l M e t h o d s
    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =

    /**
     * Handles the type-specific elements of the response XML.
     * 
     * @see MonitorResultsImpl#handleTypeSpecific
     * @param parser
     *            The <tt>SAXSupport</tt> object, used to parse the XML.
     * @param attrs
     *            The attributes for the element that we are now starting to
     *            parse.
     * @throws SAXException
     *             Thrown if the parsing failed for some reason.
     */
    void handleTypeSpecific(SAXSupport parser, AttributesXt attrs)
        throws SAXException {
        // Get the count off this element; the information for each
        // database connection is contained in a child element.
        this.count = attrs.getIntValue("cn", 0); //$NON-NLS-1$

        // Start the parser on the list of database connections
        // to create and populate them.
        new DBConnectionInfosHandler(parser);
    }

    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
    // I n s i d e C l a s s D e f i n i t i o n s
    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =

    /**
     * Process the database connection information in the XML response from the
     * Intelligence Server, each <dbci> element.
     */
    private class DBConnectionInfosHandler extends AbstractHandler {

        /**
         * Passing the parser to the superclass installs this handler for the child elements of the
         * current element.
         */
        DBConnectionInfosHandler(SAXSupport parser) {
            super(parser);
        }

        /**
         * Elements named anything other than dbci are ignored, so the list holds only connection
         * records, in document order.
         */
        protected void doStartElement(String uri, String localName,
            String qName, AttributesXt attrs) throws SAXException {
            // Get the specific information off this element
            if ("dbci".equals(localName)) { //$NON-NLS-1$
                // Create a database connection object and add it to the results
                DBConnectionImpl dbConnection = new DBConnectionImpl();
                // The connection is added to the results before it is populated, so it keeps its
                // position even though its fields are filled in afterward.
                resultElements.add(dbConnection);

                // Populate the DBConnection object
                dbConnection.handleDBConnectionInfo(this.parser, attrs);
            }
        }

        /**
         * No end-of-element work is needed, because every connection is complete once its start
         * element has been handled.
         */
        protected void doEndElement(String uri, String localName, String qName) {
        }
    }
}
