package com.ralrerix.utils.xml;

import org.xml.sax.Attributes;

/**
 * A small extension to the Attributes interface class.
 */
public interface AttributesXt extends org.xml.sax.Attributes {

    /** returns null if attribute is absent */
    public String getStrValue(String attrName) throws SAXSupportException ;

    /** returns defaultVal if attribute is absent */
    public String getStrValue(String attrName, String defaultVal);
    
    /** throws exception if attribute is absent or invalid */
    public int getIntValue(String attrName) throws SAXSupportException ;

    /** returns defaultVal if attribute is absent */
    public int getIntValue(String attrName, int defaultVal) throws SAXSupportException ;

    /** returns false if attribute is absent */
    public boolean getBoolValue(String attrName) throws SAXSupportException ;

    /** returns defaultVal if attribute is absent */
    public boolean getBoolValue(String attrName, boolean defaultVal) throws SAXSupportException ;

    /**
     * Exposes the underlying SAX attributes for code that needs the plain interface.
     */
    public Attributes getAttrs(); 
}
