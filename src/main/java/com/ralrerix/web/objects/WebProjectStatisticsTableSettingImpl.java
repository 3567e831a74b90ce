package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;

/**
 * Type of setting that contains a table, which provides information about the
 * Enterprise Manager (EM) project statistics.
 */
class WebProjectStatisticsTableSettingImpl extends WebProjectSettingImpl {
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebProjectStatisticsTableSettingImpl";
	
	WebProjectStatisticsTableSettingImpl (WebObjectsFactory factory,
                                WebServerDefImpl ownerServerDef,
                                WebProjectReferenceImpl ownerProject,
                                int id,
                                int dataType,
                                String value) {
        super(factory, ownerServerDef, ownerProject, id, dataType, value);
	}
	
	/**
     * Sets the value of the setting property, and saves the setting to the project
     * statistics property set.
     * 
     * @param value Desired value of the setting property
     */
    public void setValue(String value) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setValue", "ENTRY", value);
        }
        try {
            // Records the change in the server-definition delta; it is sent to the server later,
            // not here.
            ownerServerDef.getServerDefDelta().appendSetProjectStatisticsTableSetting(
                ownerProject.getProjectDSSID(), id, dataType, value);
        	// Updated only after the append succeeds, so the local value and the pending delta
        	// stay in step.
        	this.value = value;
        	
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "setValue", "RETURN");
            }
        }    	
	}
}
