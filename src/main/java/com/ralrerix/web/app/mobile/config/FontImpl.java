/*
 * Holds a font color that can be copied, read from the clr attribute, and written back as an
 * Integer clr block property.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class FontImpl {

    private static final int DEFAULT_COLOR = 0xFFFFFF; 

    private int _color = DEFAULT_COLOR;

    FontImpl() { }

    private FontImpl(FontImpl that) {
        _color = that._color;
    }

    FontImpl getCopy() {
            return new FontImpl(this);
    }

    void loadFromXML(SAXSupport parser, String localName, AttributesXt attrs) throws SAXException {
        // A missing clr resets the color to DEFAULT_COLOR (0xFFFFFF), the same value a new font
        // starts with. The earlier color is not kept.
        _color = attrs.getIntValue("clr", DEFAULT_COLOR);
    }

    Block getBlockRepresentation(BlockGenerationContext context) {
        Block b = context.getBlockFactory().newBlock();
        b.setOrCreateProperty("clr", "Integer", _color);

        return b;
    }

}
