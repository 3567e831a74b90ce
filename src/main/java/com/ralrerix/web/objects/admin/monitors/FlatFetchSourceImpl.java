package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebObjectsFactory;

/**
 * Implements the {@link FlatFetchSettings} interface.
 * 
 */
abstract class FlatFetchSourceImpl extends MonitorSourceImpl
                                   implements FlatFetchSettings {

    // The CLASSNAME Constant is used for logging
    private final static String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.FlatFetchSourceImpl"; //$NON-NLS-1$

    /**
     * Determines how many elements to fetch. If the max number is -1, then
     * Intelligence Server will fetch the default number of elements.
     * 
     */
    int maxCount = -1;

    /**
     * Constructs a <tt>FlatFetchSourceImpl</tt>. The parameter
     * <tt>monitorType</tt> is an {@link EnumWebMonitorType}
     * <p>
     * NOTE: This constructor is only intended to be used within the package
     * that implements the monitors feature. Objects of class are not expected to
     * be directly instantiated, but are to be constructed by their respective
     * source factories.
     * 
     * @param f
     *            The {@link WebObjectsFactory} that constructed this
     *            object.
     * @param monitorType
     *            The numerical code specifying the type of monitor set this is
     *            a source {@link EnumWebMonitorType}.
     */
    FlatFetchSourceImpl(WebObjectsFactory f, int monitorType) {
        // maxCount is not passed in; it starts at -1, which asks the server for its default number
        // of elements.
        super(f, monitorType);
    }

    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
    // F l a t F e t c h S o u r c e I n t e r f a c e M e t h o d s
    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =

    /**
     * Returns the maximum number of elements that will be returned.
     * 
     * @return The number of elements.
     * @see FlatFetchSettings#getMaxCount()
     */
    public int getMaxCount() {
        // The logging cost is paid only when FINE logging is on; otherwise this is a plain field
        // read.
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getMaxCount", //$NON-NLS-1$
                    "Property value", String.valueOf(this.maxCount)); //$NON-NLS-1$
        }
        
        return this.maxCount;
    }

    /**
     * Sets the maximum number of elements that will be returned.
     * 
     * @param max
     *            The number of elements. If this is -1, then Intelligence
     *            Server will return the default number of elements.
     * @see FlatFetchSettings#setMaxCount(int)
     */
    public void setMaxCount(int max) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setMaxCount", //$NON-NLS-1$
                    "Property value", String.valueOf(max)); //$NON-NLS-1$
        }
        
        // No range check is done: 0, negative values and values other than -1 are passed to the
        // server as given.
        this.maxCount = max;
    }

    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
    // M o n i t o r S o u r c e I m p l M e t h o d s
    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =

    public void reset() {        
        // for calls at FINE or lower, log at entry
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "reset", "ENTRY"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // The subclass state is reset before the parent's, so maxCount is already -1 whatever the
        // parent reset does or throws.
        try {
            // Reset the maxcount to the default for all objects.
            this.maxCount = -1;
            
            // Reset the parent's parameters
            super.reset();
        } finally {
            // for calls at FINE or lower, log at exit
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "reset", "RETURN"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }
}
