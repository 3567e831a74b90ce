/*
 * Wraps a SAX parser behind a per-instance handler stack and supplies static helpers that read
 * typed attributes or throw SAXSupportException on bad input. getInstance returns a new
 * SAXSupportImpl built from a shared namespace-aware factory. Its parse methods install the top
 * handler, after which handlers call pushContentHandler to route events to sub-handlers and
 * popContentHandler to take them back. Loading the class sets the entityExpansionLimit system
 * property unless it is already set. A string-keyed context map lets handlers of one instance pass
 * objects to each other.
 */
package com.ralrerix.utils.xml;

import com.ralrerix.utils.log.Level;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * This is a wrapper for the SAXParser object. It contains a stack of content handlers which allows
 * for a delegation model when passing SAX events from a top level handler to its subhandlers. The
 * method parse(...) must be called before content handlers are pushed.
 * <p>
 * Facilities are also provided for supporting xml tree string dumps.
 */
public abstract class SAXSupport {

    /**
     * Shared by the getInstance overloads that take no factory, so changes made to it through
     * getDefaultFactory affect every parser created from it afterwards.
     */
    private static SAXParserFactory defaultFactory = null;

    static {
        defaultFactory = SAXParserFactory.newInstance();
        defaultFactory.setNamespaceAware(true);

        // System.setProperty may throw, for example a SecurityException; that is logged as a
        // warning and class loading still succeeds.
        try {
            // Set the entity expansion limit system property unless already set
            if (System.getProperty(SAXSupport.PROPERTY_ENTITY_EXPANSION_LIMIT) == null) {
                // Set only when absent, so a value given on the command line wins; as a system
                // property it applies to the whole JVM, not only to this class.
                System.setProperty(SAXSupport.PROPERTY_ENTITY_EXPANSION_LIMIT,
                        SAXSupport.VALUE_ENTITY_EXPANSION_LIMIT);
            }
        } catch (Exception e) {
            Log.logger.logp(
                    Level.WARNING,
                    "com.ralrerix.utils.xml.SAXSupport", "<clinit>", "Could not set the entity expansion limit", e); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * A single wrapper per instance, refilled by getAttWrapper on each call rather than allocated
     * anew.
     */
    private AttributesXtImpl attrWrapper = new AttributesXtImpl();

    // a way of passing objects to handlers
    private Map parsingContext = new HashMap();

    public abstract SAXParser getParser();

    public abstract XMLReader getXMLReader();

    public Object getContextObject(String key) {
        return parsingContext.get(key);
    }

    public void putContextObject(String key, Object obj) {
        parsingContext.put(key, obj);
    }

    public abstract void parse(String xml, ContentHandler dh) throws SAXException;

    public abstract void parse(File file, ContentHandler dh) throws SAXException, IOException;

    public abstract void parse(InputSource src, ContentHandler dh) throws SAXException,
            IOException;

    public abstract void pushContentHandler(AbstractHandler dh);

    public abstract void pushContentHandler(ContentHandler dh);

    public abstract ContentHandler popContentHandler(String uri, String localName, String qName)
            throws SAXException,
            IllegalStateException;

    abstract void endDocument();

    /** Returns a new instance using the default SAXParserFactory */
    public static SAXSupport getInstance() throws SAXException, XMLSupportRuntimeException {
        // Each call builds a new SAXSupportImpl with its own parser, reader, handler stack and
        // context map.
        return getInstance(defaultFactory);
    }

    /** Returns a new instance using the default SAXParserFactory and Entity Resolver. */
    public static SAXSupport getInstance(Set<String> allowEntityPath) throws SAXException,
            XMLSupportRuntimeException {
        return getInstance(defaultFactory, allowEntityPath);
    }

    /** Returns a new instance using <code>factory</code> */
    public static SAXSupport getInstance(SAXParserFactory factory) throws SAXException,
            XMLSupportRuntimeException {
        try {
            return new SAXSupportImpl(factory);
        } catch (ParserConfigurationException e) {
            // Only the message survives; the ParserConfigurationException itself is not attached
            // as a cause.
            throw new XMLSupportRuntimeException(e.getMessage());
        }
    }

    /** Returns a new instance using <code>factory</code> */
    public static SAXSupport getInstance(SAXParserFactory factory, Set<String> allowEntityPath) throws SAXException,
            XMLSupportRuntimeException {
        try {
            return new SAXSupportImpl(factory, allowEntityPath);
        } catch (ParserConfigurationException e) {
            throw new XMLSupportRuntimeException(e.getMessage());
        }
    }

    public static SAXParserFactory getDefaultFactory() {
        return defaultFactory;
    }

    public static void unexpectedEndDocument(Object handler) throws IllegalStateException {
        throw new IllegalStateException(
                "endDocument received while in internal handler " + handler.getClass()); //$NON-NLS-1$
    }

    public static void unexpectedEndElement(Object handler) throws IllegalStateException {
        throw new IllegalStateException(
                "endDocument received wheb element level is zero in handler " + handler.getClass()); //$NON-NLS-1$
    }

    /**
     * A missing attribute makes missingAttribute throw, so this never returns null; an empty value
     * is returned as is.
     */
    public static String getStrAttribute(String tag, Attributes attrs, String name)
            throws SAXSupportException {
        String val = attrs.getValue(name);
        if (val == null) {
            missingAttribute(tag, name);
        }
        return val;
    }

    /**
     * dflt is used only when the attribute is absent; an attribute present with an empty value
     * yields the empty string.
     */
    public static String getStrAttribute(Attributes attrs, String name, String dflt) {
        String val = attrs.getValue(name);
        return (val == null ? dflt : val);
    }

    /**
     * Absence throws via missingAttribute; a value Integer.parseInt rejects, such as "12a" or "",
     * throws via invalidAttrFormat with that value in the message.
     */
    public static int getIntAttribute(String tag, Attributes attrs, String name)
            throws SAXSupportException {
        String val = attrs.getValue(name);
        if (val == null) {
            missingAttribute(tag, name);
        }
        try {
            return Integer.parseInt(val);
        } catch (Exception e) {
            invalidAttrFormat(tag, name, val);
        }
        // Not reached, since invalidAttrFormat always throws; the return only satisfies the
        // compiler.
        return 0;
    }
    
    /**
     * An absent or empty attribute yields dflt, but a present unparsable one still throws: ""
     * gives dflt, "x" throws.
     */
    public static int getIntAttribute(String tag, Attributes attrs, String name, int dflt)
            throws SAXSupportException {
        String val = attrs.getValue(name);
        if (val == null || val.length() == 0) {
            return dflt;
        }
        try {
            return Integer.parseInt(val);
        } catch (Exception e) {
            invalidAttrFormat(tag, name, val);
        }
        return 0;
    }

    public static boolean getBoolAttribute(Attributes attrs, String name)
            throws SAXSupportException {
        return getBoolAttribute(attrs, name, false);
    }

    /**
     * Only the exact text "0" is false; any other present value, including "false" or "", gives
     * true, and absence gives dvalue.
     */
    public static boolean getBoolAttribute(Attributes attrs, String name, boolean dvalue)
            throws SAXSupportException {
        String val = attrs.getValue(name);
        if (val == null) {
            return dvalue;
        }
        if (val.equals("0")) { //$NON-NLS-1$
            return false;
        }
        return true;
    }

    public static void missingAttribute(String tag, String name) throws SAXSupportException {
        throw new SAXSupportException("Missing attribute " + name + " in element  " + tag); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    public static void invalidAttrFormat(String tag, String name, String value)
            throws SAXSupportException {
        throw new SAXSupportException("Invalid attribute value format. Element: " + tag + " Attribute : " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                + name
                + " Value: " + value); //$NON-NLS-1$
    }

    public static void unexpectedElement(String elem, String parent) throws SAXSupportException {
        throw new SAXSupportException(
                "Unexpected element " + elem + " inside " + parent); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /**
     * Returns a cached wrapper for the current attributes. This wrapper may be modified by later
     * calls to startElement.
     */
    AttributesXtImpl getAttWrapper(String tag, Attributes a) {
        // The shared wrapper is overwritten in place, so a caller holding the result across
        // another getAttWrapper call sees the newer tag and attributes.
        attrWrapper.attrs = a;
        attrWrapper.tag = tag;
        return attrWrapper;
    }

    private static final String PROPERTY_ENTITY_EXPANSION_LIMIT = "entityExpansionLimit"; //$NON-NLS-1$

    private static final String VALUE_ENTITY_EXPANSION_LIMIT = "150000"; //$NON-NLS-1$
}
