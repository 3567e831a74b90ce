/*
 * Extends the shared configuration with general and home-screen settings. Reading reuses the base
 * attribute loading but installs its own handler. That handler first lets the base handler take
 * the cty and lnk children, then takes gnl and hsc itself. The block form is the base cnf block
 * with gnl and hsc blocks added.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

/**
 * Configuration for device types other than 5, adding general and home-screen settings. The
 * general settings are the Android implementation for the Android device types 3 and 4.
 */
class NonBlackBerryConfigurationImpl extends MobileConfigurationImpl {
    private final GeneralSettingsImpl _generalSettings;
    private final HomeScreenSettingsImpl _homeScreenSettings;

    NonBlackBerryConfigurationImpl(int deviceType) {
        super(deviceType);

        _generalSettings = isAndroidConfiguration(deviceType) ? new AndroidGeneralSettingsImpl() : new GeneralSettingsImpl();

        _homeScreenSettings = new HomeScreenSettingsImpl();
    }

    private NonBlackBerryConfigurationImpl(NonBlackBerryConfigurationImpl confImpl) {
        super(confImpl);

        _generalSettings = confImpl._generalSettings.getCopy();
        _homeScreenSettings = confImpl._homeScreenSettings.getCopy();
    }

    GeneralSettingsImpl getGeneralSettings() {
        return _generalSettings;
    }

    HomeScreenSettingsImpl getHomeScreenSettings() {
        return _homeScreenSettings;
    }

    @Override
    NonBlackBerryConfigurationImpl getCopy() {
        return new NonBlackBerryConfigurationImpl(this);
    }

    @Override
    void loadFromXML(SAXSupport parser, String namespaceURI, AttributesXt attrs) throws SAXException {
        // Calls loadAttributes rather than super.loadFromXML, so only
        // NonBlackBerryConfigurationHandler is pushed; calling super.loadFromXML as well would
        // push a second handler for the same element.
        super.loadAttributes(parser, namespaceURI, attrs);
        parser.pushContentHandler(new NonBlackBerryConfigurationHandler());
    }

    @Override
    Block getBlockRepresentation(BlockGenerationContext bgc) {
        // Builds on the base block, so gnl and hsc are added after the shared properties and the
        // lnk and cty blocks.
        Block confBlock = super.getBlockRepresentation(bgc);

        confBlock.setOrCreateProperty("gnl", "Block", _generalSettings
                .getBlockRepresentation(bgc));

        confBlock.setOrCreateProperty("hsc", "Block", _homeScreenSettings
                .getBlockRepresentation(bgc));

        return confBlock;
    }

    private static boolean isAndroidConfiguration(int deviceType) {
        return deviceType == 3 || deviceType == 4;
    }

    private class NonBlackBerryConfigurationHandler extends ConfigurationHandler {
        @Override
        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attrs)
                throws Exception {
            // The base handler runs first and takes cty and lnk; it ignores every other name, so
            // its checks and the ones below never handle the same element.
            super.doStartElement(namespaceURI, localName, qName, attrs);

            if (depth == 1) {
                if (localName.equals("gnl")) {
                    _generalSettings.loadFromXML(parser, localName, attrs);
                } else if (localName.equals("hsc")) {
                    _homeScreenSettings.loadFromXML(parser, localName, attrs);
                }
            }
        }

        @Override
        protected void doEndElement(String namespaceURI, String localName, String qName) throws Exception {
            super.doEndElement(namespaceURI, localName, qName);
        }
    }
}
