/*
 * Holds five background-sync settings, each wrapped in a setting object seeded from a public
 * default. loadFromXML pushes BssHandler onto the parser, and that handler routes each depth-1
 * element by tag name ("ebs", "tod", "ui", "co", "wo") to the matching setting's own loader. The
 * private copy constructor rebuilds all five through getCopy. getBlockRepresentation writes only
 * the "ebs", "tod" and "ui" entries, so the charging-only and Wi-Fi-only values are loaded and
 * copied but not emitted.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class BackgroundSyncSettingsImpl
{
    private static final boolean TRANSMIT_CLIENT_SETTINGS = false;

    public static final boolean DEFAULT_ENABLED = false;
    public static final int DEFAULT_UPDATE_INTERVAL = 4;
    public static final int DEFAULT_TIME_OF_DAY = 0;
    public static final boolean DEFAULT_WIFI_ONLY = false;
    public static final boolean DEFAULT_CHARGING_ONLY = false;

    /**
     * Every field starts from its default, so an object that never sees a "bss" element still
     * reports a value for each setting.
     */
    private BooleanSettingImpl isEnabled = new BooleanSettingImpl(DEFAULT_ENABLED);
    private IntegerSettingImpl updateInterval = new IntegerSettingImpl(DEFAULT_UPDATE_INTERVAL);
    private IntegerSettingImpl timeOfDay = new IntegerSettingImpl(DEFAULT_TIME_OF_DAY);
    private BooleanSettingImpl ifWifiOnly = new BooleanSettingImpl(DEFAULT_WIFI_ONLY);
    private BooleanSettingImpl ifChargingOnly = new BooleanSettingImpl(DEFAULT_CHARGING_ONLY);

    private class BssHandler extends AbstractHandler
    {
        @Override
        protected void doStartElement(String uri, String localName, String qName, AttributesXt atts) throws Exception
        {
            // Only depth-1 elements are matched, and tag names not listed here fall through all
            // branches and are ignored, leaving that setting unchanged.
            if (depth == 1) {
                if (localName.equals("ebs")) {
                    isEnabled.loadFromXML(parser, localName, atts);
                } else if (localName.equals("tod")) {
                    timeOfDay.loadFromXML(parser, localName, atts);
                } else if (localName.equals("ui")) {
                    updateInterval.loadFromXML(parser, localName, atts);
                } else if (localName.equals("co")) {
                    ifChargingOnly.loadFromXML(parser, localName, atts);
                } else if (localName.equals("wo")) {
                    ifWifiOnly.loadFromXML(parser, localName, atts);
                }
            }
        }

        /**
         * Values are taken when an element starts, so nothing has to happen when it ends.
         */
        @Override
        protected void doEndElement(String uri, String localName, String qName) throws Exception
        {
        }
    }

    BackgroundSyncSettingsImpl()
    {
    }

    /**
     * The source's settings replace the default instances set by the field initialisers. Each is
     * taken through getCopy, so the copy holds its own setting objects rather than the source's
     * references.
     */
    private BackgroundSyncSettingsImpl(BackgroundSyncSettingsImpl other)
    {
        isEnabled = other.isEnabled.getCopy();
        updateInterval = other.updateInterval.getCopy();
        timeOfDay = other.timeOfDay.getCopy();
        ifChargingOnly = other.ifChargingOnly.getCopy();
        ifWifiOnly = other.ifWifiOnly.getCopy();
    }

    BackgroundSyncSettingsImpl getCopy()
    {
        return new BackgroundSyncSettingsImpl(this);
    }

    /**
     * The element name and attributes of the "bss" element itself are not read; the settings come
     * only from the child elements that the pushed handler receives.
     */
    void loadFromXML(SAXSupport parser, String localName, AttributesXt atts) throws SAXException
    {
        parser.pushContentHandler(new BssHandler());
    }

    Block getBlockRepresentation(BlockGenerationContext ctx)
    {
        Block res = ctx.getBlockFactory().newBlock();
        // The property keys equal the XML tag names used by BssHandler for the same settings.
        res.setOrCreateProperty("ebs", "Block", isEnabled.getBlockRepresentation(ctx));
        res.setOrCreateProperty("tod", "Block", timeOfDay.getBlockRepresentation(ctx));
        res.setOrCreateProperty("ui", "Block", updateInterval.getBlockRepresentation(ctx));
        return res;
    }
}
