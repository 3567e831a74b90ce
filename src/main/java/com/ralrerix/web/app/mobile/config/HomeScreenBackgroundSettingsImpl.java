/*
 * Describes the home screen background as either a fill or an image, chosen by a type code.
 * loadFromXML reads tp and pushes a handler that gives a direct fll child to the fill and a direct
 * img child to the image, and each of these may push handlers of its own. Both parts are kept,
 * loaded and copied regardless of the type. getBlockRepresentation writes tp plus only the part
 * that the type selects.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class HomeScreenBackgroundSettingsImpl {

    /**
     * Fill (1) is the starting type and the one used when tp is missing.
     */
    private static final int DEFAULT_BACKGROUND_TYPE = EnumHomeScreenBackgroundTypes.Fill;

    private int _backgroundType = DEFAULT_BACKGROUND_TYPE;

    private final FillImpl _fill;

    private final ImageImpl _image;

    HomeScreenBackgroundSettingsImpl() {
        _fill = new FillImpl();
        _image = new ImageImpl();
    }

    /**
     * Both parts are duplicated through their own getCopy, including the one the current type does
     * not use.
     */
    private HomeScreenBackgroundSettingsImpl(HomeScreenBackgroundSettingsImpl that) {
        _backgroundType = that._backgroundType;
        _fill = that._fill.getCopy();
        _image = that._image.getCopy();
    }

    HomeScreenBackgroundSettingsImpl getCopy() {
        return new HomeScreenBackgroundSettingsImpl(this);
    }

    void loadFromXML(SAXSupport parser, String localName, AttributesXt attrs) throws SAXException {
        // A missing tp resets the type to Fill, even if another type was loaded before.
        _backgroundType = attrs.getIntValue("tp", DEFAULT_BACKGROUND_TYPE);

        parser.pushContentHandler(new BackgroundHandler());
    }

    private class BackgroundHandler extends AbstractHandler {

        @Override
        protected void doStartElement(String uri, String localName, String qName,
                AttributesXt attrs) throws Exception {

            // Only direct children are dispatched. Each part is loaded when its element is
            // present, whatever tp says.
            if (depth == 1) {
                if (localName.equals("fll")) {
                    _fill.loadFromXML(parser, localName, attrs);
                } else if (localName.equals("img")) {
                    _image.loadFromXML(parser, localName, attrs);
                }
            }
        }

        @Override
        protected void doEndElement(String uri, String localName, String qName) throws Exception { }

    }

    Block getBlockRepresentation(BlockGenerationContext context) {
        Block b = context.getBlockFactory().newBlock();
        b.setOrCreateProperty("tp", "Integer", _backgroundType);

        // Type 1 emits fll and type 2 emits img. Any other code emits only tp, so tp=3 gives a
        // block with neither fll nor img.
        if (_backgroundType == EnumHomeScreenBackgroundTypes.Fill) {
            b.setOrCreateProperty("fll", "Block", _fill.getBlockRepresentation(context));
        } else if (_backgroundType == EnumHomeScreenBackgroundTypes.Image) {
            b.setOrCreateProperty("img", "Block", _image.getBlockRepresentation(context));
        }

        return b;
    }

}
