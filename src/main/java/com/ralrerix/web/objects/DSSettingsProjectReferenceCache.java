/*
 * Serves project DS settings XML from one shared cache named "DSPrjRfr", fetching each value from
 * the subscription server when the base cache calls getProjectSettingXML.
 */
package com.ralrerix.web.objects;

import com.ralrerix.webapi.MSTRWebAPIException;

/**
 * Cache for project DS settings, read from the subscription server.
 */
class DSSettingsProjectReferenceCache extends AbstractProjectSettingCache {

    private static DSSettingsProjectReferenceCache _theInstance = new DSSettingsProjectReferenceCache();

    DSSettingsProjectReferenceCache() {
        super("DSPrjRfr");
    }

    static DSSettingsProjectReferenceCache getInstance() {
        return _theInstance;
    }

    protected String getProjectSettingXML(String projectID, String settingsID) throws MSTRWebAPIException {

        // Any MSTRWebAPIException from this call passes up to the base cache.
        String projectSubscriptionSettings = WebUtils.getSubscriptionServer().GetProjectDSSettings(projectID, settingsID);

        return projectSubscriptionSettings;
    }
}
