package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.admin.WebObjectsAdminException;

/**
 * MonitorSourceImpl provides common properties for monitor models.
 */
abstract class MonitorSourceImpl implements MonitorSource {
	
	/** Classname */
	private static final String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.MonitorSourceImpl";
	
	/** Type of <code>MonitorSource</code>. One of the object types
	 * from the <code>MonitorSource</code>.
	 */	
    private int type;    
	/** Count settings*/
    private CountSettingsImpl countSettings;
	/** Filter settings*/
    private MonitorFilterImpl monitorFilter;
	/** Sort settings*/
    private MonitorSortImpl monitorSort;
	/** Level settings*/
    int level;
    
    /** Factory used to reach the server session */
    WebObjectsFactory factory;

    
	/** Manipulator for the particular monitor model object from Web API*/
	protected MonitorManipulator manipulator;	

    //------------------------------------------------------------------------------------------
    /**
     * Constructor.
     * @param webObjectsFactory factory
     * @param monitorSourceType type of model source
     */ 
	MonitorSourceImpl(WebObjectsFactory webObjectsFactory, int monitorSourceType) {
		// Count settings, filter and sort are not created here; each getter creates its object on
		// first use.
		factory = webObjectsFactory;
		this.type = monitorSourceType;
	}

    /**
     * Provides access to setting the aggregation types for 
     * instance level monitor models.
     *
     * @return <code>CountSettings</code> returns the aggregation 
     * type settings of the <code>MonitorSource</code>.
     */
	public CountSettings getCountSettings() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getCountSettings", "ENTRY");
		}
		try {
			// Lazy creation means this getter never returns null, and repeated calls return the
			// same object, so callers change shared state.
			if (countSettings == null) {
				countSettings = new CountSettingsImpl();
			}
			return countSettings;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				// Logging sits in finally so the RETURN entry is written even if creation throws.
				Log.logger.logp(Level.FINE, CLASSNAME, "getCountSettings", "RETURN", this.countSettings);
			}
		}
	}

    /**
     * Provides access to creating and modifying the contents of
     * the filter for the model source.
     *
     * @return <code>MonitorFilter</code> returns the filter
     * conditions for the model.
     */
	public MonitorFilter getFilter() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getFilter", "ENTRY");
		}
		try {		
			// As with count settings, the filter is created once and the same instance is returned
			// from then on.
			if (monitorFilter == null) {
				monitorFilter = new MonitorFilterImpl();
			}
			return monitorFilter;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "getFilter", "RETURN", this.monitorFilter);
			}
		}	
	}

    /**
     * Provides access to creating and modifying the sort
     * criteria for the model source.
     *
     * @return <code>MonitorSort</code> returns the sort
     * criteria for the model source.
     */
	public MonitorSort getSortCriteria() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getSortCriteria", "ENTRY");
		}
		try {		
			// The sort criteria are created once and the same instance is returned from then on.
			if (monitorSort == null) {
				monitorSort = new MonitorSortImpl();
			}
			return monitorSort;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "getSortCriteria", "RETURN", this.monitorSort);
            }
        }
	}

    /**
     * Returns the object level of the <code>MonitorSource</code>.
     *
     * @return <code>int</code> returns the object level of the
     * <code>MonitorSource</code>.
     */
	public int getLevel() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getLevel", "Property value", String.valueOf(this.level));
		}
		return this.level;
	}
    
    /**
     * Sets the object level of the <code>MonitorSource</code>.
     *
     * @param monitorSourceLevel <code>int</code> sets the object
     * level of the <code>MonitorSource</code>.
     */
	public void setLevel(int monitorSourceLevel) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setLevel", "Property value", String.valueOf(monitorSourceLevel));
		}
		this.level = monitorSourceLevel;
	}
	
    /**
     * Resets all fields of the <code>MonitorSource</code> like
     * level, count setting, filter and sorting criteria,
     * back to their initial values.
     *
     */
	public void reset() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "reset", "ENTRY");
		}
		try {		
			// Level goes back to 0, the default value for an int field.
			this.level = 0;
			// Reset goes through the getters, so any object not created yet is created and then
			// cleared rather than left null; references that callers already hold stay valid and
			// become empty.
			getCountSettings().clear();
			getFilter().clear();
			getSortCriteria().clear();		
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "reset", "RETURN");
			}
		}
	}
	
    /**
     * Returns the monitor source type.
     *
     * @return <code>int</code> returns the monitor source type.
     */
	public int getType() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getType", "Property value", String.valueOf(this.type));
		}
		return type;
	}

    /**
     * Gets the user's session ID from the server session.
     *
     * @return <code>String</code> session ID of the <code>MonitorSource</code>.
     * @throws WebObjectsAdminException if the session ID cannot be retrieved.
     */
	String getSessionID() throws WebObjectsAdminException  {
		try {			
			// WebObjectsException is wrapped so that callers only see WebObjectsAdminException.
			return factory.getIServerSession().getSessionID();
		} catch (WebObjectsException e) {
			throw new WebObjectsAdminException(e);
		}
	}
}
