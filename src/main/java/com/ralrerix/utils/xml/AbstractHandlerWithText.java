package com.ralrerix.utils.xml;

/**
 * This extension of AbstractHandler can be used to parse content 
 * text between xml tags. 
 *
 */
abstract public class AbstractHandlerWithText extends AbstractHandler {
	
	/**
     * Provided for derived classes that do not want to pass 
     *  the SAXSupport parameter and call SAXSupport.pushContentHandler().
     *  Normally, such classes will return from doEndElement() one of:
     *		"null" or "SAXSupport .expectTag()"
     */
    protected AbstractHandlerWithText() {
    }
    
    /**
     * Derived classes should make this call and push their twiddlet
     * on the content handler stack.
     */
    protected AbstractHandlerWithText(SAXSupport parser) {
        // Only passes the parser on; text collection itself comes from AbstractHandler.
        super(parser);
    }
}
