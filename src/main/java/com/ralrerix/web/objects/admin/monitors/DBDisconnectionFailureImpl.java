package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

/**
 * Implementation of {@link DBDisconnectionFailure}. This interface is used to
 * return an attempt to disconnect a database connection that failed.
 * <p>
 * NOTE: An instance of this object should only be returned by an instantiation
 * of {@link MonitorManipulationException}.
 * 
 */
class DBDisconnectionFailureImpl extends MonitorManipulationFailureImpl
  implements DBDisconnectionFailure {

    // The CLASSNAME Constant is used for logging
    private final static String CLASSNAME =
      "com.ralrerix.web.objects.admin.monitors.DBDisconnectionFailureImpl"; //$NON-NLS-1$
    
    /** 
     * The number of the database connection whose disconnection failed.
     */
    private int dbConnectionNumber;

    /**
     * Constructs a <tt>DBDisconnectionFailureImpl</tt> object. The
     * <tt>monitorType</tt> will be set
     * to {@link EnumWebMonitorType#WebMonitorTypeDBConnection}.
     * <p>
     * NOTE: This constructor is only intended to be used within the package
     * that implements the monitors feature. Objects of class are not expected to
     * be directly instantiated, but are to be created by parsing the
     * <tt>DisconnctionFailure</tt> of an {@link MonitorManipulationException}
     * during instantiation.
     * 
     * @see DBDisconnectionFailure
     * @see MonitorManipulationException#MonitorManipulationException
     */
    DBDisconnectionFailureImpl() {
        // The monitor type is fixed here; the failure fields are filled in later by
        // handleTypeSpecific during exception parsing.
        super(EnumWebMonitorType.WebMonitorTypeDBConnection);
    }

    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
    // D B D i s c o n n e c t i o n F a i l u r e M e t h o d s
    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
 
    /**
     * Returns the number of the database connection whose disconnection failed.
     * 
     * @see DBDisconnectionFailure#getDBConnectionNumber()
     * @return The number of the database connection whose disconnection failed.
     */
    public int getDBConnectionNumber() {
        // This getter only logs and returns the field; before handleTypeSpecific runs, the value
        // is the int default, 0.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getDBConnectionNumber", //$NON-NLS-1$
              "Property value", String.valueOf(this.dbConnectionNumber)); //$NON-NLS-1$ 
        }
        
        // The number returned is the one read from the dbcno attribute; it pairs with the
        // connection number passed to addDisconnectionTask.
        return this.dbConnectionNumber;
    }

    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
    // M o n i t o r M a n i p u l a t i o n F a i l u r e I m p l M e t h o d s
    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
 
    /**
     * Handles the type-specific elements of the response XML.
     * 
     * @see MonitorManipulationFailureImpl#handleTypeSpecific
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

        // Get the common error information from the parent class
        super.readErrorInfo(attrs);
        
        // Get the number of the database connection that failed disconnection
        this.dbConnectionNumber = attrs.getIntValue("dbcno"); //$NON-NLS-1$
    }
}
