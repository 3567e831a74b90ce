/*
 * Wraps a SAX Attributes object and adds typed lookups by attribute name. The standard Attributes
 * methods forward straight to the wrapped attrs. The getStrValue, getIntValue and getBoolValue
 * variants either fall back to a default or report problems through SAXSupport, passing the tag
 * field to name the element. This class never assigns attrs or tag, so package code must fill both
 * before any lookup, since every method reads attrs at call time.
 */
package com.ralrerix.utils.xml;

import org.xml.sax.Attributes;

/**
 * A small extension to the Attributes  interface class.
 *
 */
class AttributesXtImpl implements AttributesXt {
	/**
	 * The wrapped attributes that every method here dereferences.
	 */
	Attributes attrs;
	/**
	 * Element name passed to SAXSupport when an attribute is missing or malformed.
	 */
	String tag;

	public Attributes getAttrs() {
		return attrs;
	}

	public final int getIndex(String qName) {
        return attrs.getIndex(qName);
    }

	public final int getIndex(String uri, String localName) {
        return attrs.getIndex(uri, localName);
    }

	public final int getLength() {
        return attrs.getLength();
    }

	public final String getLocalName(int index) {
        return attrs.getLocalName(index);
    }

	public final String getQName(int index) {
        return attrs.getQName(index);
    }

	public final String getType(int index) {
        return attrs.getType(index);
    }

	public final String getType(String qName) {
        return attrs.getType(qName);
    }

	public final String getType(String uri, String localName) {
        return attrs.getType(uri, localName);
    }

	public final String getURI(int index) {
        return attrs.getURI(index);
    }

	public final String getValue(int index) {
        return attrs.getValue(index);
    }

	public String getValue(String qName) {
        return attrs.getValue(qName);
    }

	public String getValue(String uri, String localName) {
        return attrs.getValue(uri, localName);
    }

    /** returns null if attribute is absent */
	public String getStrValue(String attrName) throws SAXSupportException {
		// Unlike the two-argument overload, an absent attribute is reported through
		// SAXSupport.missingAttribute with the element tag.
		String result = attrs.getValue(attrName);
		if (result == null)
			SAXSupport.missingAttribute(tag, attrName);
		
		return result;
	}

    /** returns defaultVal if attribute is absent */
	public String getStrValue(String attrName, String defaultVal) {
		String result = attrs.getValue(attrName);
		if (result == null)
			return defaultVal;
		
		return result;
	}
	
    /** throws exception if attribute is absent */
	public int getIntValue(String attrName) throws SAXSupportException {
		
		int result = 0;
		// An absent attribute is reported as missing, and a present but non-numeric one, such as
		// "abc", is reported through invalidAttrFormat.
		String value = attrs.getValue(attrName);
		if (value == null)
			SAXSupport.missingAttribute(tag, attrName);
		
		try {
			result = Integer.parseInt(value);
		} catch (Exception e) {
			 SAXSupport.invalidAttrFormat( tag, attrName, value );
		}		
		
		return result;
	}

    /** returns defaultVal if attribute is absent */
	public int getIntValue(String attrName, int defaultVal) 
		throws SAXSupportException {
		
		int result = 0;
		String value = attrs.getValue(attrName);
		// Unlike the one-argument form, an empty string also returns defaultVal, so value=""
		// yields defaultVal rather than a format report.
		if (value == null || value.length() == 0)
			return defaultVal;
		
		try {
			// A value such as "12" yields 12, while "x1" goes to SAXSupport.invalidAttrFormat.
			result = Integer.parseInt(value);
		} catch (Exception e) {
			 SAXSupport.invalidAttrFormat( tag, attrName, value );
		}		
		
		return result;
	}

    /** returns false if attribute is absent */
	public boolean getBoolValue(String attrName) throws SAXSupportException {
		// With no default given, an absent attribute reads as false.
		return getBoolValue(attrName, false);
	}
	
    /** returns defaultVal if attribute is absent */
	public boolean getBoolValue(String attrName, boolean defaultVal) 
		throws SAXSupportException {

		// XSL types must be 1 or -1 to be 'true" and 0 to be "false"		
		String value = attrs.getValue(attrName);
		
		if (value == null)
			return defaultVal;
		
		// Only "1" and "-1" mean true and only "0" means false. Values such as "true" or "" throw
		// SAXSupportException, although ValidationUtils.isValidBoolean accepts true and false.
		if (value.equals("1"))
			return true;

		if (value.equals("-1"))
			return true;

		if (value.equals("0"))
			return false;
		
		throw new SAXSupportException(
				 "Boolean attribute '" + attrName + "' must be 0 or 1 or -1 - instead encountered: " + value);
	}
}
