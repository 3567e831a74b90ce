package com.ralrerix.utils.xml;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.log.Level;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This base class can be used to avoid the effort of implementing DefaultHandler.
 * Also manages pushes and pops of content handlers automatically.
 *
 */
abstract public class AbstractHandler extends DefaultHandler {
    /**
     * Class name passed to the logger as the source class of each logged exception.
     */
    private final static String CLASSNAME =         "com.ralrerix.utils.xml.AbstractHandler";
    private final static boolean TRACE =                                               false;    

    /**
     * This buffer is never cleared in this class; text collection uses buildBuf.
     */
    protected StringBuffer buf = new StringBuffer();
    private StringBuilder buildBuf =             new StringBuilder();
    
    /**
     * Counts elements opened under this handler; at zero the next end tag belongs to the element
     * that pushed it.
     */
    protected int depth;
    /**
     * Only the parser constructor uses its argument, and it never assigns this field, so
     * startElement and endElement depend on it being set elsewhere.
     */
    protected SAXSupport parser;
    private boolean logErrors = true;
    
    // =================================================================
    
    /**
     * Provided for derived classes that do not want to pass 
     *  the SAXSupport parameter and call SAXSpport.pushContentHandler().
     *  Normally, such classes will return from doEndElement() one of:
     *		"null" or "SAXSupport .expectTag()"
     */
    protected AbstractHandler() {
    }
    
    protected void setLogErrors(boolean b) {
        logErrors = b;
    }
    
    /**
     * Derived classes should call this constructor.
     */
    protected AbstractHandler(SAXSupport parser) {
        // Registering in the constructor makes this handler receive events from the next element
        // onward.
        parser.pushContentHandler(this);  	// pushed on parser stack
    }

    // ==================================================================
    
    /**
     * Called by the parser when a new element started. 
     */
    public void startElement(String uri, String localName, String qName,
            Attributes attrs) throws SAXException {
    	// Incremented before dispatch, so depth is already counted if the subclass throws.
    	depth++;
        
        try {
        	doStartElement(uri, localName, qName, parser.getAttWrapper(localName, attrs));
        } catch (MSTRCheckedException ex) {
            // Checked application exceptions are wrapped without logging; other failures are
            // logged only when logErrors is set.
            throw new SAXException(ex);
            
        } catch (SAXException ex) {
            if (logErrors)
                Log.logger.logp(Level.SEVERE, CLASSNAME, "startElement", "EXCEPTION", ex);
            throw ex;

        } catch (Exception ex) {
            if (logErrors)
                Log.logger.logp(Level.SEVERE, CLASSNAME, "startElement", "EXCEPTION", ex);
            throw new SAXException(ex);
        }
        
    	// must reset the buildBuf at end of every start/endElements to be
    	// usable for text processing
    	buildBuf.setLength(0);
    }

    /**
     * All derived classes (except for the document handler) implement this method.
     */
    protected void doStartElement(
            String uri, String localName, String qName,
                            AttributesXt attrs) throws Exception {
    	// Unwraps to the plain SAX attributes so subclasses can override the legacy overload
    	// instead.
    	doStartElement(uri, localName, qName, attrs.getAttrs());
    }

    /*
     * This method is optionally overridden by derived classes
     * to support deprecated or legacy XML implementations.  
     */
    protected void doStartElement(
            String uri, String localName, String qName,
                            Attributes attrs) throws Exception {
    	//noop unless overridden
    }

    // ==================================================================
    
    public void endElement(String uri, String localName, String qName) 
	    										throws SAXException {    	
    	try {
            // The subclass sees the element end while the text collected since the last start or
            // end tag is still in buildBuf.
            doEndElement( uri, localName, qName );
        } catch (MSTRCheckedException ex) {
            throw new SAXException(ex);

        } catch (SAXException ex) {
            if (logErrors)
                Log.logger.logp(Level.SEVERE, CLASSNAME, "endElement", "EXCEPTION", ex);
            throw ex;

        } catch (Exception ex) {
            if (logErrors)
                Log.logger.logp(Level.SEVERE, CLASSNAME, "endElement", "EXCEPTION", ex);
            throw new SAXException(ex);
        }
        
        // the depth == 0 test must be done so that we pop only 
        //   once the first handler
        if (depth == 0)  			// hit the end tag of the dummy tag
            popContentHandler(uri, localName, qName);
        else
    	    depth--;  

        // allow these buffers to be used again
    	buildBuf.setLength(0);
    }

    /**
     * May be overridden by derived classes if desired.
     * If not overridden, default action is to pop the current twiddlet.
     */
    protected void popContentHandler(String uri, String localName, String qName) throws SAXException {
        // Override to change what happens when the handler's own enclosing element ends.
        parser.popContentHandler(uri, localName, qName);
    }

    /**
     * Derived classes implement this method
     * if they have some action to take when an end tag occurs.
     * Implementation is up to the derived class.  
     */
    protected abstract void doEndElement( String uri, String localName, String qName )
                                                            throws Exception;

    
    public void characters(char[] ch, int start, int length)
                                                    throws SAXException {
    	// SAX may deliver one text node in several chunks, so they are appended rather than
    	// replaced.
    	buildBuf.append(ch, start, length);
    }

//  ============================================================
    
    /**
     * Can be used by derived classes if the handler is a document handler
     *  and wants to pop itself off the content handler stack
     */
    public void endDocument() throws SAXException {
    	// Forwards to the parser helper instead of handling the end of the document itself.
    	parser.endDocument();
    }

    // ---------------------------------------------------------------
    // Utilities helpful to derived classes
    // ---------------------------------------------------------------
    
    /**
     * returns the last integer value parsed 
     */
    public int getIntValue() {
        // Throws NumberFormatException when the collected text is empty, has surrounding
        // whitespace or is not an int.
        return Integer.parseInt(buildBuf.toString());
    }

    /**
     * returns the last string value parsed
     */
    public String getText() {
        // Returns raw text, including whitespace, collected since the most recent start or end
        // tag.
        return buildBuf.toString();
    }

    public void clearText() {
        buildBuf.setLength(0);
    }
}
