package com.ralrerix.utils.config;

import com.ralrerix.utils.CustomizationInfo;
import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.DefaultContentHandler;
import com.ralrerix.utils.xml.MessageRouter;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLSupportRuntimeException;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Configuration Element class to hold client-side layouts strings.
 */

public class ClientSideLayout extends AbstractConfigurationElement {
    
    /** Classname for logging purpose */
    private static final String CLASS_NAME = "com.ralrerix.utils.config.ClientSideLayout";
    
    /*************************************************************
     * Abstract AbstractConfigurationElement implementation 
     *************************************************************/
    
    /**
     * There is no key for this ConfigurationElement.
     * This is a file-based config element.
     */
    protected String getKeyAttribute() {
        // A null key attribute means this element is not keyed by an XML attribute.
        return null;
    }
    
    /*************************************************************
     * Class Variables 
     *************************************************************/
    /** JavaScript string representation of the layout */
    private String jsString;
    
    /*************************************************************
     * Public Interface 
     *************************************************************/
    
    /**
     * Retrieves the JavaScript string representation of this layout.
     * 
     * @return A String representing a JavaScript string representation
     * of this layout
     */
    public String getAsJavaScriptString() {
        return jsString;
    }
    
    /*******************************************************************
     * Initializers 
     ********************************************************************/
    
    /**
     * Initializes from a layout descriptor file.
     * 
     * @param fileName Name of the file to initialize from
     * @param customizationInfo Customization information
     * @exception ConfigException if loading layout file fails
     */
    protected void initFromFile(String fileName, CustomizationInfo customizationInfo)
            throws ConfigException {
        
        FileLoader fl = getFileLoader();
        // A missing file is reported as a null stream and turned into a ConfigException before any
        // parsing starts.
        InputStream is = fl.getFileInputStream(fileName);
        
        if (is == null) {
            throw new ConfigException("File does not exist: " + fileName);
        }
        
        // The modification time is read before parsing so it can be recorded with the file source
        // afterwards.
        long lastModified = fl.getLastModifiedTime(fileName);
        
        try {
            InputSource in = new InputSource(is);
            
            // define a message router that will pass through the errors
            MessageRouter messageRouter = new MessageRouter() {
                public void info(String message) {
                    Log.logger.logp(Level.INFO, CLASS_NAME, "initFromFile", message);
                }
                public void warning(String message) {
                    Log.logger.logp(Level.WARNING, CLASS_NAME, "initFromFile", message);
                }
                public void error(String message) {
                    Log.logger.logp(Level.SEVERE, CLASS_NAME, "initFromFile", message);
                }
            };
            
            // define a special content handler
            ClientSideLayoutContentHandler handler = new ClientSideLayoutContentHandler(fileName, messageRouter);

            SAXSupport xmlSupport = SAXSupport.getInstance();
            
            // turn off namespace aware
            XMLReader readerHandle = xmlSupport.getXMLReader();
            // With namespaces off, qualified names such as "xmlns:mstrlayout" reach the handler as
            // plain attributes, which is how the handler finds and drops them.
            readerHandle.setFeature("http://xml.org/sax/features/namespaces", false);
            
            xmlSupport.parse(in, handler);
            
            jsString = handler.getJavaScriptString();
            
            if (jsString != null) {
                // Wraps the markup in single quotes to make a JavaScript string literal; the
                // handler has already escaped the quotes inside it.
                jsString = "'" + jsString + "'";
            }
            
            // add the layout file as a FileSource
            addFileSource(fileName, fileName, lastModified);
            
            // trigger the source to load
            getSource(fileName).load();
        } catch (XMLSupportRuntimeException xre) { 
            throw new ConfigException(xre);           
        } catch (SAXException se) {
            // Only the message of a parse error is kept, not its cause.
            throw new ConfigException(se.getMessage());
        } catch (IOException ioe) {
            throw new ConfigException(ioe);
        } finally {
            try {
                // The finally block closes the stream on every path, failures included.
                is.close();
            } catch (IOException ioe) {
                // ignored: parsing is already done at this point
            }
        }
    }
    
    /*************************************************************
     * inner-classes
     *************************************************************/
    
    /**
     * Handles a layout file to produce its JavaScript string
     * representation.
     */
    private static class ClientSideLayoutContentHandler extends DefaultContentHandler {

        /** holds the markup code */
        private StringBuffer jsBuffer = new StringBuffer();
        
        /** holds the generated string */
        private String jsString;
        
        /**
         * Creates a new instance.
         * 
         * @param fileName Name of the file whose content is to be handled
         * @param messageRouter Router where messages from this handler are logged.
         */
        public ClientSideLayoutContentHandler(String fileName, MessageRouter messageRouter) {
            super(fileName, messageRouter);
        }

        /**
         * Returns the javascript string produced
         * 
         * @return The JavaScript string after parsing the Layout file.
         */
        public String getJavaScriptString() {
            // The string is built once and cached, so later calls do not see anything added to the
            // buffer afterwards.
            if (jsString != null) {
                return jsString;
            }

            if (jsBuffer != null) {
                jsString = jsBuffer.toString();
            }
            
            return jsString;
        }

        public void startElement(String namespaceURI,
                                 String localName,
                                 String fullName,
                                 Attributes attributes)
            throws SAXException {
            
            // The superclass is called first so its character collection stays consistent for
            // endElement.
            super.startElement(namespaceURI, localName, fullName ,attributes);
            
            jsBuffer.append("<");
            // The qualified name is written back unchanged, prefix included.
            jsBuffer.append(fullName);
         
            if (attributes != null) {
                for (int i=0; i < attributes.getLength(); i++) {

                    // we do not want to emit the namespace declaration
                    if (!attributes.getQName(i).equals("xmlns:mstrlayout")) {
                    	
                        jsBuffer.append(" ");
                        jsBuffer.append(attributes.getQName(i));
                        jsBuffer.append("=");
                        // Attribute values are wrapped in double quotes so they do not end the
                        // single-quoted JavaScript literal.
                        jsBuffer.append('\"');
                        // find any single quotes in the attribute and escape them
                        jsBuffer.append(jsEncodeAttr(attributes.getValue(i)));
                        jsBuffer.append('\"');
                    }
                }
            }
            jsBuffer.append(">");
        }
        
        public void endElement(String namespaceURI, String localName, String fullName)
            throws SAXException {

            super.endElement(namespaceURI, localName, fullName);
            
            // Collected text is written only at the element end, so text in mixed content comes
            // out after any child elements.
            jsBuffer.append(jsEncodeText(getCharacters()));
            // Clears the collected text so it is not written again by the enclosing element.
            clearChars();
            
            jsBuffer.append("</");
            jsBuffer.append(fullName);
            jsBuffer.append(">");
        }
        
        /**
         * Finds any single-quotes in the text and escape them so that we can
         * properly generate a valid Javascript string.
         */
        private String jsEncodeText(String text) {

            // each single quote is replaced by a backslash-escaped single quote
            String regEx = "'";
            // In a replaceAll replacement string a backslash must itself be escaped; this Java
            // literal is the regex text \\' and writes one backslash before each quote.
            String replacement = "\\\\'";
            
            String jsEncodedString = text.replaceAll(regEx, replacement);
            
            return jsEncodedString;
        }

        /**
         * Finds any single-quotes in the text and escape them so that we can
         * properly generate a valid Javascript string.
         */
        private String jsEncodeAttr(String attr) {

            // each single quote is replaced by a backslash-escaped single quote
            String regEx = "'";
            String replacement = "\\\\'";
            
            String jsEncodedString = attr.replaceAll(regEx, replacement);
            
            return jsEncodedString;
        }
    } // END OF CLASS ClientSideLayoutContentHandler

} // END OF CLASS ClientSideLayout
