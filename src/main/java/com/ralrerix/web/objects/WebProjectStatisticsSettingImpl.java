package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

/**
 * Type of setting for defining the project statistics related setting information.
 */
class WebProjectStatisticsSettingImpl extends WebProjectSettingImpl {
    /**
     * Passed with every statistics-setting change so the server delta records which module the
     * change applies to.
     */
    int moduleID;
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebProjectStatisticsSettingImpl";
    
    /**
     * Creates a project statistics setting.
     */
    WebProjectStatisticsSettingImpl(WebObjectsFactory factory,
            WebServerDefImpl ownerServerDef, WebProjectReferenceImpl ownerProject, int id,
            int dataType, String value, int moduleID) {
        super(factory, ownerServerDef, ownerProject, id, dataType, value);
        this.moduleID = moduleID;
    }
    
    /**
     * Sets the value of the statistics property, and saves the setting to the project
     * statistics property set.
     * 
     * @param value Desired value of the setting property
     */
    public void setValue(String value) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setValue", "ENTRY", value);
        }
        
        // The delta is appended before the local value changes, so a failure while appending
        // leaves the old value in place.
        try {
            ownerServerDef.getServerDefDelta().appendSetProjectStatisticsSetting(
                    ownerProject.getProjectDSSID(), id, dataType, 
                    value, moduleID);
                    
        	this.value = value;
        	
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "setValue", "RETURN");
            }
        }     
    }
}
