/*
 * Holds one boolean setting. It can be copied, read from the v attribute of an XML element, and
 * written out as a block with a Boolean v property.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

class BooleanSettingImpl {
    private boolean _value;

    BooleanSettingImpl(boolean value) {
        _value = value;
    }

    private BooleanSettingImpl(BooleanSettingImpl that) {
        _value = that._value;
    }

    BooleanSettingImpl getCopy() {
        return new BooleanSettingImpl(this);
    }

    void setValue(boolean value) {
        _value = value;
    }

    void loadFromXML(SAXSupport parser, String localName, AttributesXt attrs) throws SAXException {
        // The current value is passed as the fallback. When v is absent, the value from the
        // constructor or from setValue acts as the default.
        _value = XMLHelper.getBoolValue(attrs, "v", _value);
    }

    Block getBlockRepresentation(BlockGenerationContext context) {
        Block b = context.getBlockFactory().newBlock();
        b.setOrCreateProperty("v" , "Boolean", _value);

        return b;
    }
    
}
