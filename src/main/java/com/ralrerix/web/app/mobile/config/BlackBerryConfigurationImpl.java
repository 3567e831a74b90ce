/*
 * Builds the BlackBerry device configuration, which adds a general-settings section to the
 * inherited mobile configuration. Loading reads the inherited attributes of the configuration
 * element, then pushes a handler that runs the inherited element handling and passes a depth-1
 * "gnl" element to the general settings. Block output appends that section under "gnl", and
 * getCopy produces an independent copy through the private copy constructor.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class BlackBerryConfigurationImpl extends MobileConfigurationImpl
{
    private final BlackBerryGeneralSettingsImpl _generalSettings;

    BlackBerryConfigurationImpl()
    {
        super(EnumDeviceTypes.BlackBerry);
        _generalSettings = new BlackBerryGeneralSettingsImpl();
    }

    private BlackBerryConfigurationImpl(BlackBerryConfigurationImpl other)
    {
        super(other);
        // The general settings are copied through getCopy, so the copy does not share setting
        // objects with the source.
        this._generalSettings = other._generalSettings.getCopy();
    }

    @Override
    BlackBerryConfigurationImpl getCopy()
    {
        return new BlackBerryConfigurationImpl(this);
    }

    private class BlackBerryConfigurationHandler extends MobileConfigurationImpl.ConfigurationHandler
    {
        private BlackBerryConfigurationHandler()
        {
            super();
        }

        @Override
        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt atts) throws Exception
        {
            // The inherited handler runs before the "gnl" test, so elements known to
            // ConfigurationHandler are handled no matter which subclass is parsing.
            super.doStartElement(namespaceURI, localName, qName, atts);
            if (depth == 1 && localName.equals("gnl")) {
                _generalSettings.loadFromXML(parser, localName, atts);
            }
        }

        @Override
        protected void doEndElement(String namespaceURI, String localName, String qName) throws Exception
        {
            // Delegates only, so end-of-element handling is the same as in the inherited handler.
            super.doEndElement(namespaceURI, localName, qName);
        }
    }

    @Override
    void loadFromXML(SAXSupport parser, String localName, AttributesXt atts) throws SAXException
    {
        // Attributes of the configuration element are read before the handler is pushed, because
        // the pushed handler receives only the elements that follow this one.
        super.loadAttributes(parser, localName, atts);
        parser.pushContentHandler(new BlackBerryConfigurationHandler());
    }

    @Override
    Block getBlockRepresentation(BlockGenerationContext ctx)
    {
        // The inherited block is extended in place, so keys written by MobileConfigurationImpl
        // stay next to "gnl".
        Block res = super.getBlockRepresentation(ctx);
        res.setOrCreateProperty("gnl", "Block", _generalSettings.getBlockRepresentation(ctx));
        return res;
    }
}
