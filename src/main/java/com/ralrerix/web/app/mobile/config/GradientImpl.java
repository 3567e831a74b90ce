/*
 * Holds the start and end colors of a gradient. Both are copied together, read from the sclr and
 * eclr attributes, and written back as two Integer block properties with the same names.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class GradientImpl {

    private static final int DEFAULT_START_COLOR = 0xFFFFFF; 

    private static final int DEFAULT_END_COLOR = 0x000000; 

    private int _startColor = DEFAULT_START_COLOR;

    private int _endColor = DEFAULT_END_COLOR;

    GradientImpl() { }

    private GradientImpl(GradientImpl that) {
        _startColor = that._startColor;
        _endColor = that._endColor;
    }

    GradientImpl getCopy() {
        return new GradientImpl(this);
    }

    /**
     * Each missing attribute resets to its own default: sclr to 0xFFFFFF and eclr to 0. An element
     * with only sclr=255 yields start 255 and end 0, even if other colors were set before.
     */
    void loadFromXML(SAXSupport parser, String localName, AttributesXt attrs) throws SAXException {
        _startColor = attrs.getIntValue("sclr", DEFAULT_START_COLOR);
        _endColor = attrs.getIntValue("eclr", DEFAULT_END_COLOR);
    }

    Block getBlockRepresentation(BlockGenerationContext context) {
        Block b = context.getBlockFactory().newBlock();
        b.setOrCreateProperty("sclr", "Integer", _startColor);
        b.setOrCreateProperty("eclr", "Integer", _endColor);

        return b;
    }

}
