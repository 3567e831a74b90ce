package com.ralrerix.utils.xml;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * This class supplies a unified support for parsing of xml files and xml input streams. This is
 * wrapper for SAXSupport class which adds the ability to work with centralized messages logger.
 */
public class SAXHelper {

    private static final String CLASS_NAME = "com.ralrerix.utils.xml.SAXHelper"; //$NON-NLS-1$

    private SAXHelper() {
        // This is utility class - keep instantiation private
    }

    /**
     * Parses the input file using the parser that is supplied by <code>getInstance()</code>
     * factory method using the passed handler and optional enabled xml validation.
     * 
     * @param input1 XML imput file
     * @param handler DefaultContentHandler object that will get the SAX events from the parser
     * @param validateXML true if xml will be validated, false otherwise
     * @param logger instance of MessageRouter class to report errors
     * @throws SAXParsingException - if the SAX parsing fails.
     * @see SAXSupport
     */
    public static void parseXmlFile(File input1, DefaultContentHandler handler,
            boolean validateXML,
            MessageRouter logger) throws SAXParsingException {
        // Kept outside the try so the finally block can close the stream whether parsing succeeds
        // or throws.
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(input1));
            // The system ID lets the parser resolve relative references against the file's own
            // location.
            parseXmlStream(in, getSystemID(input1), handler, validateXML, logger);
        } catch (FileNotFoundException e) {
            // Only a missing file is wrapped here; parse failures already arrive as
            // SAXParsingException from parseXmlStream.
            throw new SAXParsingException(e);
        } finally {
            if (in != null) {
                try {
                    // A failure to close is ignored so it cannot hide the result or exception of
                    // the parse itself.
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Parses the input stream using the parser that is supplied by <code>getInstance()</code>
     * factory method using the passed handler and optional enabled xml validation.
     * 
     * @param inputStream the xml input stream
     * @param systemID the system ID of the input source
     * @param handler DefaultContentHandler object that will get the SAX events from the parser
     * @param validateXML true if xml will be validated, false otherwise
     * @param logger instance of MessageRouter class to report errors
     * @throws SAXParsingException - if the SAX parsing fails.
     * @see SAXSupport
     */
    public static void parseXmlStream(InputStream inputStream, String systemID, DefaultContentHandler handler,
            boolean validateXML, MessageRouter logger) throws SAXParsingException {
        // The caller keeps ownership of the stream; nothing in this method closes it.
        InputSource inputSource = new InputSource(inputStream);
        inputSource.setSystemId(systemID);
        parseXmlSource(inputSource, handler, validateXML, logger);
    }

    /**
     * Parses the input XML using the parser that is supplied by <code>getInstance()</code>
     * factory method using the passed handler and optional enabled xml validation.
     * 
     * @param inputSource the xml input source
     * @param handler DefaultContentHandler object that will get the SAX events from the parser
     * @param validateXML true - if xml will be validated, false otherwise
     * @param logger instance of MessageRouter class to report errors
     * @throws SAXParsingException if the SAX parsing fails.
     * @see SAXSupport
     */
    public static void parseXmlSource(InputSource inputSource, DefaultContentHandler handler,
            boolean validateXML, MessageRouter logger)
            throws SAXParsingException {
        try {
            // Each call gets a fresh SAXSupport, so the reader, handler stack and context are
            // never shared between parses.
            SAXSupport saxSupport = SAXSupport.getInstance();
            XMLReader reader = saxSupport.getXMLReader();
            // The error handler is installed before the parse so errors reach the logger while
            // parsing is still running.
            reader.setErrorHandler(new DefaultErrorHandler(handler, logger));
            if (validateXML) {
                // Validation is only switched on, never off; with false the reader keeps the
                // factory's own setting.
                reader.setFeature(SAXHelper.XML_FEATURE_VALIDATION, true);
            }
            // The handler receives the reader before parsing begins, so it can use it from its
            // first callback onward.
            handler.setXMLReader(reader);
            saxSupport.parse(inputSource, handler);
        } catch (XMLSupportRuntimeException e) {
            // Only the message is carried over and the original cause is dropped, so callers see
            // one exception type for all parse failures.
            throw new SAXParsingException(e.getMessage());
        } catch (SAXException e) {
            throw new SAXParsingException(e.getMessage());
        } catch (IOException e) {
            throw new SAXParsingException(e.getMessage());
        }
    }

    /**
     * parses a supplied file's path to system ID (URL path)
     * 
     * @param file the file to be parsed
     * @return system ID (URL path)
     */
    public static String getSystemID(File file) {
        try {
            // Gives a file: URL, for example "file:/tmp/a.xml" for /tmp/a.xml.
            return file.toURI().toURL().toString();
        } catch (MalformedURLException e) {
            Log.logger.throwing(CLASS_NAME, "getSystemID", e);
            // On failure an empty system ID is returned in place of an exception, so parsing still
            // goes ahead.
            return "";
        }
    }

    public static final String XML_FEATURE_VALIDATION = "http://xml.org/sax/features/validation"; //$NON-NLS-1$
}
