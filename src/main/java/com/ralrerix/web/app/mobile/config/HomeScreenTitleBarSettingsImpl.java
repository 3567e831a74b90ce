/*
 * Title bar settings: a type together with a caption and an image. loadFromXML reads tp and pushes
 * a handler that loads cap and img children into the existing caption and image objects. The block
 * output writes tp and then only the part the type selects, and getCopy copies the type and both
 * parts.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class HomeScreenTitleBarSettingsImpl {
    private static final int DEFAULT_TITLE_BAR_TYPE = 1;
    /**
     * Falls back to 1 when tp is absent, so a title bar element without tp writes its caption.
     */
    private int _titleBarType = DEFAULT_TITLE_BAR_TYPE;

    private final CaptionImpl _caption;
    private final ImageImpl _image;

    HomeScreenTitleBarSettingsImpl() {
        this._caption = new CaptionImpl();
        this._image = new ImageImpl();
    }

    private HomeScreenTitleBarSettingsImpl(HomeScreenTitleBarSettingsImpl src) {
        this._titleBarType = src._titleBarType;
        this._caption = src._caption.getCopy();
        this._image = src._image.getCopy();
    }

    HomeScreenTitleBarSettingsImpl getCopy() {
        return new HomeScreenTitleBarSettingsImpl(this);
    }

    /**
     * Returns the held caption, not a copy, so changes made through it apply here.
     */
    CaptionImpl getCaption() {
        return this._caption;
    }

    void loadFromXML(SAXSupport parser, String qname, AttributesXt attributes) throws SAXException {
        this._titleBarType = attributes.getIntValue("tp", DEFAULT_TITLE_BAR_TYPE);

        TitleBarHandler handler = this.new TitleBarHandler();
        parser.pushContentHandler(handler);
    }

    Block getBlockRepresentation(BlockGenerationContext context) {
        Block block = context.getBlockFactory().newBlock();

        // tp is always written, even when the type selects neither part.
        block.setOrCreateProperty("tp", "Integer", this._titleBarType);

        // 1: caption title bar, 2: image title bar
        if (this._titleBarType == 1) {
            block.setOrCreateProperty("cap", "Block", this._caption.getBlockRepresentation(context));
        } else if (this._titleBarType == 2) {
            // A value other than 1 or 2 leaves only tp in the block.
            block.setOrCreateProperty("img", "Block", this._image.getBlockRepresentation(context));
        }

        return block;
    }

    private class TitleBarHandler extends AbstractHandler {

        @Override
        protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes)
                throws Exception {
            // Both cap and img are loaded whatever the type, so changing the type later still
            // finds the loaded data.
            if (this.depth == 1) {
                if (localName.equals("cap")) {
                    HomeScreenTitleBarSettingsImpl.this._caption.loadFromXML(this.parser, localName, attributes);
                } else if (localName.equals("img")) {
                    HomeScreenTitleBarSettingsImpl.this._image.loadFromXML(this.parser, localName, attributes);
                }
            }

        }

        @Override
        protected void doEndElement(String uri, String localName, String qName) throws Exception {
        }
    }
}
