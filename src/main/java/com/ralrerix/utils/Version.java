package com.ralrerix.utils;

import com.ralrerix.utils.xml.XMLBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;

/**
 * This class provides access to the product version.
 * 
 * 
 */
public class Version {

	/**
	 * The build version of the library
	 */
	static final String BUILD = "10.5.0024.0041";

    /**
     * Attribute name used both to write and to read the build on XML root elements, so writers and
     * readers must agree on it.
     */
    public static final String ATT_VERSION = "version";

	/**
	 * Returns a string containing the current built version of the library.
	 * 
	 * @return the build version
	 */
	public static String getBuild() {
		return BUILD;
	}

    /**
     * Sets the value of the version attribute of the root element of a given document.
     *
     * @param document DOM document
     */
    public static void setBuildAttribute(Document document) {
        // A document with no root element is left unchanged.
        Element rootElement = document.getDocumentElement();
        if (rootElement != null) {
            rootElement.setAttribute(ATT_VERSION, Version.getBuild());
        }
    }

    /**
     * Adds the version attribute to the XMLBuilder root tag.
     * 
     * @param builder XMLBuilder object
     */
    public static void addBuildAttribute(XMLBuilder builder) {
        // The attribute goes on whichever tag the builder currently has open, so call this while
        // the root tag is current.
        builder.addAttribute(ATT_VERSION, Version.getBuild());
    }

    /**
     * Gets the product version of the DOM.
     * 
     * @param document DOM
     * @return the product version of the DOM.
     */
    public static String getBuild(Document document) {
        Element rootElement = document.getDocumentElement();
        // Returns "" when there is no root element; DOM getAttribute also returns "" when the
        // attribute is absent, so callers never get null.
        return rootElement != null ? rootElement.getAttribute(ATT_VERSION) : "";
    }

    /**
     * Returns the build version from the attributes of XML.
     * 
     * @param xmlAttributes XML attributes
     * @return the build version string
     */
    public static String getBuild(Attributes xmlAttributes) {
        String value = xmlAttributes.getValue(ATT_VERSION);
        // SAX getValue gives null for a missing attribute; this is normalized to "" to match
        // getBuild(Document).
        return value != null ? value : "";
    }
}
