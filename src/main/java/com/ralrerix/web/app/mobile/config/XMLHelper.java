/*
 * Reads a boolean attribute: an absent attribute gives the default, otherwise only "true", in any
 * case, gives true.
 */
package com.ralrerix.web.app.mobile.config;

import org.xml.sax.Attributes;

class XMLHelper {

    static public boolean getBoolValue(Attributes attributes, String attrName, boolean defaultValue) {
        String str = attributes.getValue(attrName);
        if (str == null) {
            return defaultValue;
        } else {
            return (Boolean.valueOf(str)).booleanValue();
        }
    }


}
