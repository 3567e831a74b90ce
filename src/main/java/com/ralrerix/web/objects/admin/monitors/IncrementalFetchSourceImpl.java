package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebObjectsFactory;

/**
 * internal implementation of the {@link IncrementalFetchSettings} interface.
 * 
 */
abstract class IncrementalFetchSourceImpl extends MonitorSourceImpl
                                          implements IncrementalFetchSettings {

    // The CLASSNAME Constant is used for logging
    private final static String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.IncrementalFetchSourceImpl"; //$NON-NLS-1$
    
    /**
     * Represents the starting block number for this source. Uses 1-based
     * counting. Default 1.
     * 
     */
    int blockBegin = 1;
    
    /**
     * Represents the number of items per each block for this source. Default -1
     * (unlimited).
     * 
     */
    int blockCount = -1;
    
    /**
     * Constructs a <tt>IncrementalFetchSourceImpl</tt>. The parameter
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
    IncrementalFetchSourceImpl(WebObjectsFactory f, int monitorType) {
        // The block settings start at begin 1 and count -1 and are not set through the
        // constructor.
        super(f, monitorType);
    }

    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
    // I n c r e m e n t a l F e t c h S o u r c e I n t e r f a c e M e t h o d s
    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =

    /**
     * Returns the beginning block. This acts as an offset, indicating which
     * element to start returning.
     * 
     * @return The block number.
     * @see IncrementalFetchSettings#getBlockBegin
     */
    public int getBlockBegin() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getBlockBegin", //$NON-NLS-1$
                    "Property value", String.valueOf(this.blockBegin)); //$NON-NLS-1$
        }
        
        // blockBegin uses 1-based counting, so the first element is block 1, not block 0.
        return this.blockBegin;
    }

    /**
     * Sets the beginning block. This acts as an offset, indicating which
     * element to start returning.
     * 
     * @param blockBegin
     *            The block number.
     * @see IncrementalFetchSettings#setBlockBegin
     */
    public void setBlockBegin(int blockBegin) {
     // for calls at FINE or lower, log at entry, providing method 
        // name and specific parameter names
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setBlockBegin", //$NON-NLS-1$
                    "Property value", String.valueOf(blockBegin)); //$NON-NLS-1$
        }
        
        // No validation is done here, so 0 or a negative begin value reaches the server unchanged.
        this.blockBegin = blockBegin;
    }

    /**
     * Returns the number of elements that will be returned. If this is -1 (the
     * default), then Intelligence Server will return the default number of
     * elements.
     * 
     * @return The number of elements.
     * @see IncrementalFetchSettings#getBlockCount
     */
    public int getBlockCount() {
     // for calls at FINE or lower, log at entry, providing method 
        // name and specific parameter names
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getBlockCount", //$NON-NLS-1$
                    "Property value", String.valueOf(this.blockCount)); //$NON-NLS-1$
        }
        
        // The default of -1 asks the server for its default number of elements rather than meaning
        // zero.
        return this.blockCount;
    }

    /**
     * Sets the number of elements that will be returned. If this is -1, then
     * Intelligence Server will return the default number of elements.
     * 
     * @param blockCount
     *            The number of elements. If this is -1, then Intelligence
     *            Server will return the default number of elements.
     * @see IncrementalFetchSettings#setBlockCount
     */
    public void setBlockCount(int blockCount) {
        // for calls at FINE or lower, log at entry, providing method 
        // name and specific parameter names
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setBlockCount", //$NON-NLS-1$
                    "Property value", String.valueOf(blockCount)); //$NON-NLS-1$
        }
        
        // No range check is done; only -1 carries the server-default meaning described above.
        this.blockCount = blockCount;
    }

    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =
    // M o n i t o r S o u r c e I m p l M e t h o d s
    // = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = = =

    /**
     * Resets the block settings to their defaults (begin 1, count -1) and
     * then resets the parent's settings.
     * 
     */
    public void reset() {
        // for calls at FINE or lower, log at entry
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "reset", "ENTRY"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // The block values are restored before super.reset, so they are at their defaults even if
        // the parent reset throws.
        try {
            // Reset the block values
            this.blockBegin = 1;
            // The count is -1, not 0; resetting it to 0 would change what the server returns.
            this.blockCount = -1;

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
