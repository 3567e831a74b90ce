/*
 * Holds description text that can be copied, set directly, read from the txt attribute, and
 * written back as a String txt property.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class DescriptionImpl {

    private String _text;

    DescriptionImpl() { }

    private DescriptionImpl(DescriptionImpl that) {
        _text = that._text;
    }

    DescriptionImpl getCopy() {
        return new DescriptionImpl(this);
    }

    void setText(String text) {
        _text = text;
    }

    void loadFromXML(SAXSupport parser, String localName, AttributesXt attrs) throws SAXException {
        // No fallback is given. When txt is absent, the text becomes whatever getValue returns for
        // a missing attribute, which replaces any earlier setText value.
        _text = attrs.getValue("txt");
    }

    Block getBlockRepresentation(BlockGenerationContext context) {
        Block b = context.getBlockFactory().newBlock();
        b.setOrCreateProperty("txt", "String", _text);

        return b;
    }

}
