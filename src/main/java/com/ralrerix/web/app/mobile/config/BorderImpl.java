/*
 * Holds a border color that can be copied, loaded from the clr attribute, and written back as an
 * Integer clr block property.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class BorderImpl {

    private static final int DEFAULT_COLOR = 0;

    private int _color = DEFAULT_COLOR;

    BorderImpl() { }

    private BorderImpl(BorderImpl that) {
        _color = that._color;
    }

    BorderImpl getCopy() {
            return new BorderImpl(this);
    }

    void loadFromXML(SAXSupport parser, String localName, AttributesXt attrs) throws SAXException {
        // A missing clr resets the color to DEFAULT_COLOR (0). It does not keep the earlier color,
        // unlike the boolean and double settings.
        _color = attrs.getIntValue("clr", DEFAULT_COLOR);
    }

    Block getBlockRepresentation(BlockGenerationContext context) {
        Block b = context.getBlockFactory().newBlock();
        b.setOrCreateProperty("clr", "Integer", _color);

        return b;
    }

}
