package com.ralrerix.web.objects;

import com.ralrerix.webapi.MSTRWebAPIException;

/**
 * Cache for project DI settings.
 *
 * <p><b>For internal use only.</b></p>
 *
 */
class DISettingsProjectReferenceCache extends AbstractProjectSettingCache {

    /**
     * The only instance of this cache.
     */
    private static DISettingsProjectReferenceCache theInstance = new DISettingsProjectReferenceCache();

    /**
     * Returns the only instance of this cache.
     * <p/>
     * <b>For internal use only.</b>
     *
     * @return the only instance of this class
     */
    static DISettingsProjectReferenceCache getInstance() {
        return theInstance;
    }

    /**
     * Creates a new object instance of DISettingsProjectReferenceCache.
     * <p/>
     * <b>For internal use only.</b>
     */
    private DISettingsProjectReferenceCache() {
        // The name under which the shared project setting cache keeps these entries.
        super("DIPrjRfr");
    }

    /**
     * Tells the super to get the project settings xml via a lower level API.
     * <p/>
     * <b>For internal use only.</b>
     *
     * @param projectID the project ID
     * @param settingsID the setting ID
     *
     * @return the settings XML
     *
     * @exception com.ralrerix.webapi.MSTRWebAPIException if API call fails.
     */
    protected String getProjectSettingXML(String projectID, String settingsID) throws MSTRWebAPIException {

        // DI settings come from the report server, while the DS settings cache reads from the
        // subscription server.
        return WebUtils.getReportServer().GetProjectDISettings(projectID, settingsID);
    }
}
