package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.SAXException;

/**
 * Implementation of {@link JobDeletionFailure}. This interface is used to
 * return an attempt to delete a job that failed.
 * <p>
 * NOTE: An instance of this object should only be returned by an instantiation
 * of {@link MonitorManipulationException}.
 * 
 */
class JobDeletionFailureImpl extends MonitorManipulationFailureImpl
  implements JobDeletionFailure {

    // The CLASSNAME Constant is used for logging
    private final static String CLASSNAME =
      "com.ralrerix.web.objects.admin.monitors.JobDeletionFailureImpl"; //$NON-NLS-1$
    
    /** 
     * The ID of the job whose deletion failed.
     */
    private int jobID;

    /**
     * Constructs a <tt>JobDeletionFailureImpl</tt> object. The
     * <tt>monitorType</tt> will be set
     * to {@link EnumWebMonitorType#WebMonitorTypeJob}.
     * <p>
     * NOTE: This constructor is only intended to be used within the package
     * that implements the monitors feature. Objects of class are not expected to
     * be directly instantiated, but are to be created by parsing the
     * <tt>JobDeletionFailure</tt> of an {@link MonitorManipulationException}
     * during instantiation.
     * 
     * @see JobDeletionFailure
     * @see MonitorManipulationException#MonitorManipulationException
     */
    JobDeletionFailureImpl() {
        // The monitor type is fixed to the job type; jobID stays 0 until handleTypeSpecific reads
        // the jid attribute.
        super(EnumWebMonitorType.WebMonitorTypeJob);
    }

    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
    // J o b D e l e t i o n F a i l u r e M e t h o d s
    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
    
    /**
     * Returns the ID of the job whose deletion failed.
     * 
     * @see JobDeletionFailure#getJobID()
     * @return The ID of the job whose deletion failed.
     */
    public int getJobID() {
        // The level check avoids building the String value when FINE logging is off.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getJobID", //$NON-NLS-1$
              "Property value", String.valueOf(this.jobID)); //$NON-NLS-1$ 
        }
        
        // The returned ID is the one reported in the failure XML, which lets callers match it to
        // the job they asked to delete.
        return this.jobID;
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
        
        // Get the job ID that failed deletion
        this.jobID = attrs.getIntValue("jid"); //$NON-NLS-1$
    }
}
