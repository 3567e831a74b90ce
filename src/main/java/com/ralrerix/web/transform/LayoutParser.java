package com.ralrerix.web.transform;

import com.ralrerix.web.tags.LayoutTag;

/**
 * Interface for parsing the layout tags within the layout definition.
 * <P>
 * Layout parsers implement this interface and will parse layout definitions
 * based on the specification of the parser for the schema, DTD, or other
 * specification that it follows, and returns a parse tree (represented using
 * a LayoutTag) representing the user interface layout.
 * 
 *
 */
public interface LayoutParser 
{
    // ---- Nested Types ----
    
    /**
     * Allows the parser to report warnings or errors back to another entity
     * that is either requesting or displaying the parsing results.
     */
    public static interface MessageListener
    {
        /**
         * Reports a warning
         * @param pDetails any details regarding the warning. This information
         * is implementation specific.
         */
        public void warning(String pDetails);
        
        /**
         * Reports an error
         * @param pDetails any details regarding the error. This information
         * is implementation specific.
         */
        public void error(String pDetails);
    }
    
    
    // ---- Public Methods ----
    
    /**
     * Returns a description of this parser, and should indicate the format
     * of the file that it can parse.
     * @return a user-friendly description
     */
    public String getDescription();
    
    /**
     * Parses the specified layout xml contents.
     * @param pName the name of the document that is being loaded
     * @param pContents contents of the layout document to be parsed
     * @param pMessageListener an object to handle messages from the parser
     * @return a LayoutTag that is the parse tree representation of the document
     * specified by pName.
     * @throws LayoutParsingException if there the content cannot be parsed successfully.
     */
    public LayoutTag parseLayout(String pName, String pContents, MessageListener pMessageListener) 
            throws LayoutParsingException;

    /**
     * Parses the specified layout xml contents that exists within the given
     * layout source.
     * <P>
     * The layout source is used during parsing, as there may be other
     * schema documents that must be parsed to determine what tags are valid 
     * for this document.
     * @param pName the name of the document that is being loaded
     * @param pContents contents of the layout document to be parsed
     * @param pLayoutSource the layout source the document comes from
     * @param pMessageListener an object to handle messages from the parser
     * @return a LayoutTag that is the parse tree representation of the document
     * specified by pName.
     * @throws LayoutParsingException if there the content cannot be parsed successfully.
     */
    public LayoutTag parseLayout(String pName, String pContents, LayoutSource pLayoutSource, MessageListener pMessageListener)
            throws LayoutParsingException;
}
