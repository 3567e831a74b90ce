/*
 * Holds one double setting that can be copied, read and set, loaded from the v attribute, and
 * written back as a Double v property.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class DoubleSettingImpl {
    private double _value;

    DoubleSettingImpl(double value) {
        _value = value;
    }

    private DoubleSettingImpl(DoubleSettingImpl that) {
        _value = that._value;
    }

    DoubleSettingImpl getCopy() {
        return new DoubleSettingImpl(this);
    }

    void setValue(double value) {
        _value = value;
    }
    
    double getValue() {
        return _value;
    }
    
    void loadFromXML(SAXSupport parser, String localName, AttributesXt attrs) throws SAXException {
        // The current value is turned into a string and used as the fallback, so a missing v keeps
        // it. For example, 1.5 becomes "1.5" and parses back to 1.5. A non-numeric v makes
        // parseDouble throw NumberFormatException.
        _value = Double.parseDouble(attrs.getStrValue("v", String.valueOf(_value)));
    }

    Block getBlockRepresentation(BlockGenerationContext context) {
        Block b = context.getBlockFactory().newBlock();
        b.setOrCreateProperty("v", "Double", _value);

        return b;
    }
    
}
