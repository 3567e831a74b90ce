package com.ralrerix.web.app.utils.upgrade;

import com.ralrerix.web.beans.MessagesManager;

/**
 * This module takes the locales xml files in all plug-in folders, identifies
 * their differences, and saves the result as the locales.xml for the
 * plug-in.
 */
public class LocalesModule extends AbstractXMLConfigModule {

    // Class name of this class.
    private static final String CLASS_NAME = "com.ralrerix.utils.upgrade.LocalesModule";

    public LocalesModule(UpgradeManager upgradeManager) {
        super(upgradeManager);
    }
    
    /**
     * The configuration type the locales file is read into; AbstractXMLConfigModule works with it
     * as a generic AbstractConfigurationElement.
     */
    protected Class elementClass() {
        return MessagesManager.class;
    }
    
    /**
     * Name of the init parameter that names the locales file to upgrade.
     */
    protected String initParameterName() {
        return "localesFile";
    }

    /**
     * Returns the name of the module.
     * @return name of the module.
     */
    public String getName() {
        return "Locales";
    }

    /**
     * Returns the description of the module which typically reproduces what the module does.
     * @return description of the module.
     */
    public String getDescription() {
        return "Upgrades the locales.xml file.";
    }

}
