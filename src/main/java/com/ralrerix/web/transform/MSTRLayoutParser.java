package com.ralrerix.web.transform;

import com.ralrerix.utils.Customizations;
import com.ralrerix.utils.FileFinder;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.tags.IncludeTag;
import com.ralrerix.web.tags.LayoutParserAware;
import com.ralrerix.web.tags.LayoutTag;
import com.ralrerix.web.tags.ReplaceTag;
import com.ralrerix.web.tags.SlotTag;
import com.ralrerix.web.tags.Tag;
import com.ralrerix.web.tags.TagsFactory;
import com.ralrerix.web.tags.UnmodifiableException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * Layout parser for recognizing RalreRix layouts.  It recognizes layout 
 * definitions that conform to the mstrlayout.dtd schema definition.
*/
public class MSTRLayoutParser implements LayoutParser
{
    private static final String LAYOUT_DTD_BASE_NAME = "mstrlayout.dtd";
    private static final String DEFAULT_LAYOUT_PREFIX = "mstrlayout";
    private static final String XML_FEATURE_VALIDATION = "http://xml.org/sax/features/validation";
    private static final String CLASSNAME = MSTRLayoutParser.class.getName();
    private static final String BASE_URI = "";

    private boolean DEBUG = false;
    private LayoutSource _layoutSource = null;

    /**
     * Constructor for the parser.
     */
    public MSTRLayoutParser()
    {
        this(false);
    }

    /**
     * Constructor for the parser.
     */
    public MSTRLayoutParser(boolean debug)
    {
        DEBUG = debug;
    }

    /**
     * @return a localizable description of this layout parser.
     */
    public String getDescription() 
    {
        return "This layout parser recognizes the standard schema for RalreRix layout definitions.  Special tags include layout, render, argument, if, then, else, list and next.";
    }

    public LayoutTag parseLayout(String layoutXhtmlString, String layoutLocation, LayoutParser.MessageListener msgListener)
        throws LayoutParsingException
    {
        return parseLayout(layoutXhtmlString, layoutLocation, (String)null, (LayoutSource)null, msgListener);
    }

    public LayoutTag parseLayout(String layoutXhtmlString, String layoutLocation, LayoutSource layoutSource, LayoutParser.MessageListener msgListener)
        throws LayoutParsingException
    {
        return parseLayout(layoutXhtmlString, layoutLocation, (String)null, layoutSource, msgListener);
    }

    /**
     * @param layoutXhtmlString String containing the layout XHTML.
     * @param layoutLocation String containing the name of the layout.  This is informational only.
     * @param layoutSource LayoutSource.  This is the source of the layout itself (used to process include tags)
     * @param msgListener LayoutParser.MessageListener The handler for errors and warning messages 
     * @return A LayoutTag object containing the parsed layout.
     * @exception LayoutParsingException Thrown if the layout could not be parsed.
     */
    private LayoutTag parseLayout(String layoutXhtmlString, String layoutLocation, String entitySearchDir, LayoutSource layoutSource, LayoutParser.MessageListener msgListener)
        throws LayoutParsingException
    {
        // Held in a field that getContentHandler reads, so calls that share one parser instance
        // overwrite each other's source.
        _layoutSource = layoutSource;

        InputSource inputSource = getInputSource(layoutXhtmlString);
        LayoutTag layoutTag = loadDocument(inputSource, layoutLocation, entitySearchDir, msgListener);
        // The checks also run when loadDocument returned null, so an override must accept a null
        // layoutTag.
        performStaticSemanticChecks(layoutTag, msgListener);
        if (layoutTag != null)
        {
            // Runs before sealing, because setting root tags on a sealed tree would no longer be
            // allowed.
            setRootTag(layoutTag);

            // seal off the tag tree so that no future modification is allowed.  
            // This is primarily because some tags cache information that is gener-
            // ally not cacheable.
            layoutTag.setSealed();
        }
        return layoutTag;
    }

    /**
     * @param layoutString String containing the layout XHTML.
     * @return org.xml.sax.InputSource InputSource containing the layout supplied in layoutString.
     */
    protected InputSource getInputSource(String layoutString)
        throws LayoutParsingException
    {
        if (layoutString == null || layoutString.equals(""))
        {
            // programmer error
            LayoutParsingException e = new LayoutParsingException("Invalid input: null or empty layout XHTML string.");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "getInputSource", "EXCEPTION", e);
            throw e;
        }
        StringReader reader = new StringReader(layoutString);
        InputSource inputSource = new InputSource(reader);
        // The empty base URI means relative system ids get no directory; ParserEntityResolver
        // strips them to a file name anyway.
        inputSource.setSystemId(BASE_URI);
        return inputSource;
    }

    /**
     * Gets the xml entity resolver.  By default, ParserEntityResolver is used.
     * @param entitySearchDirectory where to look for entity.
     * @return org.xml.sax.EntityResolver object the entity resolver for the XML parser.
     */
    protected EntityResolver getEntityResolver(String entitySearchDirectory)
    {        
        return new ParserEntityResolver(entitySearchDirectory);
    }
    
    /**
     * @param msgListener The handler for errors and warning messages.
     * @param parserContentHandler The parserContentHandler that is used for this parse operation.
     * @return ErrorHandler The handler for SAX parser errors and warnings.
     */
    protected ErrorHandler getErrorHandler(LayoutParser.MessageListener msgListener, ParserContentHandler parserContentHandler)
    {
        return new ParserErrorHandler(msgListener, parserContentHandler);
    }

    /**
     * @param layoutLocation String containing the name of the layout.  This is informational only.
     * @return ParserContentHandler The handler for SAX parser document content events.
     */
    protected ParserContentHandler getContentHandler(String layoutLocation)
    {
        return new ParserContentHandler(layoutLocation, _layoutSource, this);
    }

    /**
     * Builds the layout tag tree from the supplied XML
     * document.  The document is validated against the
     * mstrlayout.dtd file.
     */
    protected LayoutTag loadDocument(InputSource inputSource, String layoutLocation, String entitySearchDirectory, LayoutParser.MessageListener msgListener)
        throws LayoutParsingException
    {
        if (inputSource == null)
        {
            // programmer error
            LayoutParsingException e = new LayoutParsingException("No input source supplied for parsing!");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "loadDocument", "EXCEPTION", e);
            throw e;
        }

        if (DEBUG) System.err.println("loadDocument InputSource.systemId=" + inputSource.getSystemId() + " InputSource.publicId=" + inputSource.getPublicId() + " layoutLocation=" + layoutLocation + " entitySearchDir=" + entitySearchDirectory);
    
        try
        {
            SAXSupport saxSupport = SAXSupport.getInstance();
            XMLReader reader = saxSupport.getXMLReader();
            ParserContentHandler contentHandler = getContentHandler(layoutLocation);
            ErrorHandler errorHandler = null;
            // Without a listener no error handler is installed, so validation errors are neither
            // reported nor counted and the parse can succeed on a document that fails validation.
            if (msgListener != null)
            {
                errorHandler = getErrorHandler(msgListener, contentHandler); 

                // you will need the msgListener inside of the content handler for validation purposes
                contentHandler.setMessageListener(msgListener);
                reader.setErrorHandler(errorHandler);
            }
            EntityResolver entityResolver = getEntityResolver(entitySearchDirectory);
            if (entityResolver != null) reader.setEntityResolver(entityResolver);
            // Validation is switched on for every parse, so the layout must declare a DTD that the
            // entity resolver can load.
            reader.setFeature(XML_FEATURE_VALIDATION, true);
            saxSupport.parse(inputSource, contentHandler);
    
            LayoutTag layoutTag = contentHandler.getLayoutTag();
    
            return layoutTag;
        }
        catch (SAXNotRecognizedException e)
        {
            // internal parser error
            LayoutParsingException lpe = new LayoutParsingException("Internal Parser Error:" + e.getMessage());
            lpe.setCause(e);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "loadDocument", "EXCEPTION", lpe);
            throw lpe;
        }
        catch (SAXException e)
        {
            // we could have a number of problems here so
            // we're just going to say that the dtd validation failed
            // and return a pretty generic-sounding message.  Since most
            // contentCreators are not programmers, the stuff from the 
            // e.message is likely to be useless.
            LayoutParsingException lpe = new LayoutParsingException("The layout definition contains either invalid XHTML or layout tags, or does not contain well-formed XHTML.");
            lpe.setCause(e);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "loadDocument", "EXCEPTION", lpe);
            throw lpe;
        }
        catch (IOException e)
        {
            // internal parser error
            LayoutParsingException lpe = new LayoutParsingException("Internal Parser Error:" + e.getMessage());
            lpe.setCause(e);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "loadDocument", "EXCEPTION", lpe);
            throw lpe;
        }
    }

    /**
     * Performs static semantic checks on the supplied layout tag.
     * This is a placeholder, so there is nothing implemented.
     * Override as desired to implement, and that method will be called
     * by parseLayout() on the layoutTag that is returned by loadDocument()
     * @param layoutTag The LayoutTag which represents the root of the layout.
     * @param msgListener LayoutParser.MessageListener The handler for errors and warning messages.
     */
    protected void performStaticSemanticChecks(LayoutTag layoutTag, LayoutParser.MessageListener msgListener)
        throws LayoutParsingException
    {
        // do nothing for now
    }

    /**
     * Returns the supplied entity DTD as an InputStream.
     * @param entityName The name of the DTD to get.
     * @return InputStream The returned DTD input stream, or null if it couldn't be found.
     */
    protected InputStream getEntityAsStream(String entityName)
        throws IOException
    {
        InputStream input = FileFinder.getResourceAsStream(entityName);
            
        return input;
    }

    /*****************************************************************************
     **
     **  DOM utility methods
     **
     *****************************************************************************/

    /**
     * Dumps the supplied tag's start tag, indented by the supplied amount.
     * @param tag The tag for which the start is to be dumped.
     * @param indent The level of indentation.
     * @param namespacePrefix The optional namespace prefix to dump.
     * @return boolean, true if this tag has children and needs a close tag.
     */
    private static boolean dumpOpenTag(PrintStream output, Tag tag, int indent, String namespacePrefix)
    {
        StringBuffer startTagName = new StringBuffer();
        
        // The prefix is added only to dynamic tags; static tags keep their plain names.
        if (namespacePrefix != null && tag.isDynamic())
        {
            // if an explicit prefix was given and this tag is dynamic,
            // then it is defined in the dynamic space, so dump that prefix here
            startTagName.append(namespacePrefix).append(":");
        }
        startTagName.append(tag.getTagName());

        String startTag = startTagName.toString();
        
        // A tag with no children still gets an explicit end tag when isClosedRequired is true;
        // otherwise it is written self-closed.
        boolean requiresEndTag = tag.getChildren().hasMoreElements() || tag.isClosedRequired();

        // Print the element qualified name
        if (startTag != null && startTag.length() > 0)
        {
            dumpLeadingIndent(output, indent);
            output.print("<");
            output.print(startTag);

            // Print the attributes, standard output
            Enumeration names = tag.getAttributeNames();
            while (names.hasMoreElements()) 
            {
               String name = (String) names.nextElement();
               String value = tag.getAttribute(name);

               output.print(" ");
               output.print(name);
               output.print("=\"");
               output.print(value);
               output.print("\"");
            }
        
            if (requiresEndTag)
            {
                output.println(">");
            }
            else 
            {
                output.println("/>");
            }
        }
        
        return requiresEndTag;
    }

    /**
     * Dumps the supplied tag, indented by the supplied indent.
     * @param tag The Tag to dump.
     * @param indent The level of indentation.
     * @param namespacePrefix The optional namespace prefix used for tags in a dynamic namespace.
     */
    private static void dumpTag(PrintStream output, Tag tag, int indent, String namespacePrefix)
    {
        if (tag == null) throw new IllegalArgumentException("inside dumpTag: Supplied tag is null");
        
        // print the open tag - note that this determines if it must be closed, since we will have the same
        // test again below and we don't want to recompute it
        boolean requiresEndTag = dumpOpenTag(output, tag, indent, namespacePrefix);
        // A self-closed tag has already been fully written, so neither children nor an end tag
        // follow.
        if (!requiresEndTag) return;

        // Visit each of the child nodes
        Enumeration children = tag.getChildren();
        while (children.hasMoreElements()) 
        {
            Object o = children.nextElement();
            if (o instanceof IncludeTag)
            {
                // An include is dumped as the template content it pulled in, not as an include
                // element.
                dumpTag(output, ((IncludeTag)o).getTemplateContent(), indent + 2, namespacePrefix);
            }
            else if (o instanceof Tag)
            {
               dumpTag(output, (Tag)o, indent + 2, namespacePrefix);
            }
            else if (o instanceof MarkupOutput)
            {
                dumpLeadingIndent(output, indent + 2);
                output.println(((MarkupOutput)o).getCopyAsString());
            }
            else if (o instanceof String)
            {
                dumpLeadingIndent(output, indent + 2);
                output.println((String)o);
            }
            else
            {
                // Any child that is not a tag, markup or string stops the dump instead of being
                // skipped.
                throw new IllegalArgumentException("Unexpected child object in tag '" + tag.getTagName() + "': found object of type: " + o.getClass().getName());
            }
        }
        
        StringBuffer endTagName = new StringBuffer();
        if (namespacePrefix != null && tag.isDynamic())
        {
            // if an explicit prefix was given and this tag is dynamic,
            // then it is defined in the dynamic space, so dump that prefix here
            endTagName.append(namespacePrefix).append(":");
        }
        endTagName.append(tag.getTagName());
        String endTag = endTagName.toString();
        // Print the element qualified name
        if (endTag != null && endTag.length() > 0)
        {
            dumpLeadingIndent(output, indent);
            output.print("</");
            output.print(endTag);
            output.println(">");
        }
    }

    /**
     * Dumps the specified number of spaces to the console.
     * @param indent The number of spaces to dump.
     */
    private static void dumpLeadingIndent(PrintStream output, int indent)
    {
        for (int i = 0; i < indent; ++i)
        {
            output.print(" ");
        }
    }

    /**
     * Set the parent of each tag to be the top-most tag.
     * This is because in some cases (e.g. a render tag embedded in an include tag
     * that followed a slot tag) it is impossible to set the parent correctly
     * so must accept the top-most incorrect one for now.
     * @param layoutTag The tag for which to walk and set root.
     */
    private void setRootTag(LayoutTag layoutTag)
    {
        Enumeration children = layoutTag.getChildren();
        while (children.hasMoreElements()) 
        {
            Object o = children.nextElement();
            if (o instanceof Tag) 
            {
                // Only Tag children are walked; text and markup children carry no root.
                setRootTagRecursively((Tag) o, layoutTag);
            }
        }
    }

    /**
     * @see #setRootTag(LayoutTag)
     * @param tag The tag for which to walk and set root.
     * @param layoutTag The layout tag (the current top-most one).
     */
    private void setRootTagRecursively(Tag tag, Tag layoutTag)
    {
        tag.setRootTag(layoutTag);
        Enumeration children = tag.getChildren();
        while (children.hasMoreElements()) 
        {
            Object o = children.nextElement();
            if (o instanceof Tag) 
            {
                setRootTagRecursively((Tag) o, layoutTag);
            }
        }
    }

    /**
     * Layout source that reads layouts from the web application's html folder
     * relative to the working directory.
     */
    private static class AppValidationLayoutSource extends LayoutSourceFile
    {
        public AppValidationLayoutSource()
        {
        }

        protected InputStream getLayoutAsStream(String layoutName)
            throws WebTransformException
        {
            try
            {
                // The layout name is appended straight to the path with no separator, so it is
                // expected to begin with "/".
                File layoutFile = new File("../code/html/MSTRWeb" + layoutName);
                try
                {
                    return new FileInputStream(layoutFile);
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                    return null;
                }
            }
            catch (NullPointerException e)
            {
                return null;
            }
        }
    }

    /**
     * Dummy MessageListener to troubleshoot this parser,
     * doesn't do anything fancy.
     */
    private static class LayoutListener implements LayoutParser.MessageListener
    {
        /**
         * @param msg String containing a warning message generated during parsing.
         */
        public void warning(String msg)
        {
            System.out.println("Warning: " + msg);
        }

        /**
         * @param msg String containing an error message generated during parsing.
         */
        public void error(String msg)
        {
            System.out.println("Error: " + msg);
        }
    }

    /**
     * Inner class for parsing content of this layout
     */
    protected static class ParserContentHandler extends AbstractHandler
    {
        /**
         * The root of the tag tree.
         */
        private LayoutTag _layoutTag = null;

        /**
         * Stack of the include tags currently open.  A replace tag's end
         * uses the innermost include tag's template content.
         */
        private Stack _includeTagStack = null;

        /**
         * Locator used to report parse positions.
         */
        private Locator _locator = null;

        /**
         * The stack of tags currently open; index 0 holds the innermost one.
         */
        private ArrayList _tagStack = null;
        
        /**
         * The currentTag being worked on by the parser.
         */
        private Tag _currentTag = null;

        /**
         * A String representing the source we're parsing.
         */
        private String _layoutLocation = null;

        /**
         * A count of the number of validation errors while parsing
         */
        private int _validationErrorCount = 0;

        private LayoutParser.MessageListener _msgListener = null;

        /**
         * Instance of layout source
         */
        private LayoutSource _layoutSource = null;
        private LayoutParser _layoutParser = null;

        /**
         * Sets up the parser.
         * @param layoutLocation String containing the name of the layout.  This is informational only.
         */
        public ParserContentHandler(String layoutLocation)
        {
            _layoutLocation = layoutLocation;
            setLogErrors(false);
        }

        /**
         * Sets up the parser.
         * @param layoutLocation String containing the name of the layout.  This is informational only.
         * @param layoutSource Instance of the LayoutSource
         * @param parser Instance of attaching layout parser
         */
        public ParserContentHandler(String layoutLocation, LayoutSource layoutSource, LayoutParser parser)
        {
            _layoutLocation = layoutLocation;
            _layoutSource = layoutSource;
            _layoutParser = parser;
            setLogErrors(false);
        }

        public LayoutParser.MessageListener getMessageListener()
        {
            return _msgListener;
        }

        public void setMessageListener(LayoutParser.MessageListener msgListener)
        {
            _msgListener = msgListener;
        }

        /**
         * @return LayoutTag the root LayoutTag that was the result of the parse.
         */
        public LayoutTag getLayoutTag()
        {
            return _layoutTag;
        }

        /**
         * Increments the number of validation errors that have occurred.
         * Called from the error handling inner class.
         */
        public void validationError()
        {
            _validationErrorCount++;
        }

        /**
         * Returns a message prefixed with the error context prefix.
         * @param message The message to append to the prefix.
         * @return a message prefixed with the error context prefix.
         */
        public String generateErrorMessage(String message)
        {
            StringBuffer errMsg = generateErrorMessagePrefix();
            errMsg.append(message);
            return errMsg.toString();
        }

        /*****************************************************************************
         **
         **  org.xml.sax.ContentHandler interface methods
         **
         *****************************************************************************/

        /**
         * Collects the Locator object which can be used to report parse positions.
         * @param locator org.xml.sax.Locator object to report parse positions.
         */
        public void setDocumentLocator(Locator locator)
        {
            _locator = locator;
        }

        /**
         * Called when the document starts.  Allocates the parsing data structures.
         */
        public void startDocument()
            throws SAXException
        {
            initParserDataStructures();
        }

        public void doStartElement(String uri, String localName, String qName, Attributes atts)
            throws SAXException
        {
            try
            {
                Tag tag = null;
                if (localName.equals("layout"))
                {
                    String value = atts.getValue("version");
                    if (value == null)
                    {
                        sendErrorMsg(generateErrorMessage("Missing layout version attribute."));
                        throw new SAXException("Missing layout version attribute.");
                    }
                    else if (!isVersionValid(value))
                    {
                        sendErrorMsg(generateErrorMessage("Invalid version number detected: " + value));
                        throw new SAXException("Invalid version number detected: " + value);
                    }
                    // The layout element is the only one that does not attach to a parent; every
                    // other element needs a current tag, so a document whose root is not layout
                    // fails in addToCurrentTag.
                    _layoutTag = TagsFactory.getInstance().newLayoutTag();
                    _layoutTag.setLayoutLocation(_layoutLocation);
                    tag = _layoutTag;
                }
                else if (localName.equals("replace"))
                {
                    String value = atts.getValue("slot");
                    if (value == null || value.length() <= 0)
                    {
                        sendErrorMsg(generateErrorMessage("Missing replace tag slot attribute."));
                        throw new SAXException("Missing replace tag slot attribute.");
                    }
                    tag = TagsFactory.getInstance().newReplaceTag();
                    ((ReplaceTag)tag).setSlotName(value);
                    addToCurrentTag(tag);
                }
                else if (localName.equals("slot"))
                {
                    String value = atts.getValue("name");
                    if (value == null || value.length() <= 0)
                    {
                        sendErrorMsg(generateErrorMessage("Missing slot tag name attribute."));
                        throw new SAXException("Missing slot name tag attribute.");
                    }
                    tag = TagsFactory.getInstance().newSlotTag();
                    ((SlotTag)tag).setSlotName(value);
                    addToCurrentTag(tag);
                }
                else if (localName.equals("include"))

                {
                    String value = atts.getValue("file");
                    if (value == null || value.length() <= 0)
                    {
                        sendErrorMsg(generateErrorMessage("Missing include tag file attribute."));
                        throw new SAXException("Missing include tag file attribute.");
                    }
                    tag = TagsFactory.getInstance().newIncludeTag();
                    ((IncludeTag)tag).populateTemplate(value, _layoutSource, _layoutParser);
                    addToCurrentTag(tag);
                    // Pushed only after the tag is attached; it is popped in doEndElement on the
                    // matching end, keeping this stack in step with nested include elements.
                    _includeTagStack.push(tag);
                }
                else
                {
                    // All the other tags
                    tag = TagsFactory.getInstance().newTag(localName);
                    addToCurrentTag(tag);
                }

                // Stash the tag attributes
                for (int i = 0; i < atts.getLength(); i++) 
                {
                    String name = atts.getLocalName(i);
                    tag.setAttribute(name, atts.getValue(i));
                } 
                
                int lineno = getCurrentLineNumber();
                tag.setLineNumber(lineno);
 
                // The tag becomes current only after its attributes and line number are set, so
                // error messages raised above still name the parent element.
                pushTag(tag);
            }
            catch (UnmodifiableException e)
            {
                // internal parser error
                sendErrorMsg(generateInternalError("inside doStartElement: " + e.getMessage()));
                throw new SAXException(e.getMessage());
            }
        }

        /**
         * Adds the supplied Tag to the current tag at the top of the layout tree.
         * @param tag The tag to add to the current layout tag tree.
         * @exception SAXException if there is no current Tag to which to add the new Tag.
         */
        private void addToCurrentTag(Tag tag)
            throws SAXException
        {
            final String methodName = "addToCurrentTag";

            Tag currentTag = getCurrentTag();
            if (currentTag != null)
            {
                currentTag.addChild(tag);
            }
            else
            {
                // programmer error.
                sendErrorMsg(generateInternalError("inside " + methodName + ": CurrentTag is null."));
                throw new SAXException("Internal Parser Error");
            }
        }

        public void characters(char[] ch, int start, int length)
            throws SAXException
        {
            Tag currentTag = getCurrentTag();
            if (currentTag != null)
            {
                try
                {
                    // Whitespace-only runs, such as indentation between elements, are dropped. A
                    // text run that the parser splits across several calls becomes several trimmed
                    // text children.
                    String text = new String(ch, start, length).trim();
                    if (!text.equals(""))
                    {
                        currentTag.addTextChild(text);
                    }
                }
                catch (UnmodifiableException e)
                {
                    sendErrorMsg(generateInternalError("inside characters: CurrentTag is unmodifiable."));
                    throw new SAXException("Internal Parser Error");
                }
            }
            else
            {
                // programmer error.
                sendErrorMsg(generateInternalError("inside characters: CurrentTag is null--cannot add text."));
                throw new SAXException("Internal Parser Error");
            }
        }

        public void doEndElement(String uri, String localName, String qName)
            throws SAXException
        {
            Tag tag = this.getCurrentTag();
             
            if (localName.equals("slot"))
            {
                // Every slot tag found anywhere in the document is registered on the single root
                // layout tag, so slot tags are expected only after the layout element has opened.
                _layoutTag.addSlotTag((SlotTag) tag);
            }
            else if (localName.equals("replace"))
            {
                // A replace tag is resolved against the innermost open include, so it has to
                // appear inside an include element; outside one, peek on the empty stack throws
                // EmptyStackException.
                Object includeTag = _includeTagStack.peek();
                ((ReplaceTag) tag).replaceSlot(((IncludeTag)includeTag).getTemplateContent());
            }
            else if(localName.equals("include"))
            {
                _includeTagStack.pop();
            }

            // notify the tags that their children have been set
            if (tag instanceof LayoutParserAware)
            {
                ((LayoutParserAware)tag).childrenAdded();
            }            
            this.popTag();
        }

        /**
         * Called when the end of the document is encountered.  Releases collaborators.
         */
        public void endDocument()
            throws SAXException
        {
            try
            {
                // After a balanced document, the last popTag clears _currentTag, so a non-null
                // value here means start and end events did not match.
                if (_currentTag != null)
                {
                    // programmer error
                    sendErrorMsg(generateInternalError("There is still open tag at the end of the document."));
                    throw new SAXException("Internal Parser Error");
                }
                // Validation errors do not stop the parser. They are counted by ParserErrorHandler
                // and reported here as one failure once the whole document has been read.
                if (_validationErrorCount > 0)
                {
                    throw new SAXException("Validation of the document failed.");
                }
            }
            finally
            {
                // Released even on failure; the parsed tree in _layoutTag is kept so getLayoutTag
                // can still return it after the parse.
                releaseParserDataStructures();
            }
        }

        /**
         * Returns true if the supplied version string contains
         * a version string which the current transformer handles.
         * Currently, only 1.0 is the legal value.
         * @param version String containing the supplied version.
         * @return boolean, true if the version is a the version that
         *        is handled by the current transformer.
         */
        protected boolean isVersionValid(String version)
        {
            // Only the exact string "1.0" passes; "1" or "1.00" are rejected.
            if (version == null)
            {
                return false;
            }
            else if (version.equals("1.0"))
            {
                return true;
            }

            return false;
        }

        /**
         * Allocate all the data structures needed during parsing.
         */
        protected void initParserDataStructures()
        {
            _tagStack = new ArrayList();
            _includeTagStack = new Stack();
        }

        /**
         * Release all the data structures used during parsing.
         */
        protected void releaseParserDataStructures()
        {
            // Release collaborators and other expensive objects
            _tagStack = null;
            _locator = null;
            _currentTag = null;
            _layoutLocation = null;
            _includeTagStack = null;
        }

        /**
         * Sends the supplied error message to the external error handler, if any.
         */
        protected void sendErrorMsg(String msg)
        {
            if (_msgListener != null)
            {
                _msgListener.error(msg);
            }
        }

        /**
         * Generates an internal error (indicating a programmer error).
         * @param msg The internal error message.
         * @return The generated internal error.
         */
        protected String generateInternalError(String msg)
        {
            String errMsg = generateErrorMessage("INTERNAL ERROR: " + msg);
            Log.logger.log(Level.SEVERE, errMsg);
            return errMsg;
        }

        /**
         * Generates the prefix to the message to add to the user-friendly message.
         * @return A String containing the message indicating where in the code the message was generated.
         */
        protected StringBuffer generateErrorMessagePrefix()
        {
            StringBuffer sb = new StringBuffer();
            sb.append("in layout");

            if (_layoutLocation != null)
            {
                sb.append(" '").append(_layoutLocation).append("'");
            }
            sb.append(": ");

            // Line numbers of 0 or -1, meaning unknown or no locator, are left out of the prefix.
            int lineNumber = getCurrentLineNumber();
            if (lineNumber > 0)
            {
                sb.append("line ").append(lineNumber).append(": ");
            }

            Tag currentTag = getCurrentTag();
            String currentTagString = (currentTag != null) ? "inside " + currentTag.getTagName() + " element: " : "";
            sb.append(currentTagString);

            return sb;
        }

        /**
         * Push a Tag object onto the tag stack, and set the CurrentTag appropriately.
         * @param tag The tag to push onto the stack.
         */
        private void pushTag(Tag tag)
        {
            // The newest tag is inserted at index 0, which makes the list work as a stack whose
            // top is always element 0.
            _tagStack.add(0, tag);
            _currentTag = tag;
        }

        /**
         * @return int the current line number into the stream being parsed, if available, otherwise -1.
         */
        private int getCurrentLineNumber()
        {
            // -1 means no locator was supplied, which SAX parsers are allowed to do.
            if (_locator == null) return -1;
            return _locator.getLineNumber();
        }

        /**
         * Pop to parent Tag off the stack(s), resetting the CurrentTag as well.
         * @return The Tag that was on the top of the stack, or null if the stack is empty.
         */
        private Tag popTag()
        {
            // Index 0 is the innermost tag. Popping an empty stack returns null without changing
            // anything.
            if (_tagStack.size() == 0)
            {
                // stack is empty
                return null;
            }
            Tag topTag = (Tag)_tagStack.remove(0);

            if (_tagStack.size() == 0)
            {
                _currentTag = null;
            }
            else
            {
                _currentTag = (Tag)_tagStack.get(0);
            }
            return topTag;
        }

        /**
         * Return the Tag on the top of the stack (the one currently being built).
         * @return The current Tag being constructed.
         */
        private Tag getCurrentTag()
        {
            return _currentTag;
        }
    }

    /**
     * Inner class for handling parser errors.
     */
    protected static class ParserErrorHandler
        implements ErrorHandler
    {
        private LayoutParser.MessageListener _listener;
        private ParserContentHandler _parserContentHandler;

        /**
         * Sets up the error handler.
         * @param msgListener LayoutParser.MessageListener The MessageListener that receives the parse errors and warnings.
         * @param parserContentHandler The content handler used to build the error context.
         */
        public ParserErrorHandler(LayoutParser.MessageListener msgListener,
                                  ParserContentHandler parserContentHandler)
        {
            _listener = msgListener;
            _parserContentHandler = parserContentHandler;
        }
        
        /**
         * Generates a warning error message and sends it to the message handler.
         * @param saxpe SAXParseException to pass to the handler.
         */
        public void warning(SAXParseException saxpe) throws SAXException
        {
            // Without a listener, warnings and errors are dropped and not counted, so validation
            // errors then do not fail the parse in endDocument.
            if (_listener != null)
            {
                if (_parserContentHandler != null)
                {
                    _listener.warning(_parserContentHandler.generateErrorMessage(saxpe.getMessage()));
                }
                else
                {        
                    _listener.warning(saxpe.getMessage());
                }
            }
        }
        
        /**
         * Generates an error error message and sends it to the message handler.
         * It also increases the validation error count managed by the content handler
         * @param saxpe SAXParseException to pass to the handler.
         */
        public void error(SAXParseException saxpe) throws SAXException
        {
            if (_listener != null)
            {
                if (_parserContentHandler != null)
                {
                    _listener.error(_parserContentHandler.generateErrorMessage(saxpe.getMessage()));
                    // Errors are counted only when a content handler is attached; without one,
                    // endDocument would not see them.
                    _parserContentHandler.validationError();
                }
                else
                {        
                    _listener.error(saxpe.getMessage());
                }
            }
        }
        
        /**
         * Pass the exception into the error handler.
         * @param saxpe SAXParseException to pass to the handler.
         */
        public void fatalError(SAXParseException saxpe) throws SAXException
        {
            // Fatal errors are reported like ordinary errors and are not rethrown, so the parser
            // itself decides whether to stop after a fatal error.
            error(saxpe);
        }
    }

    /**
     * A class for overriding the entity resolution semantics for loading
     * dtds.
     */
    protected class ParserEntityResolver
        implements EntityResolver
    {
        private HashMap _entityMap = new HashMap();
        private String _searchDir;

        private static final String CLASSNAME = "com.ralrerix.web.transform.MSTRLayoutParser$ParserEntityResolver";

        public ParserEntityResolver(String entitySearchDir)
        {
            super();
            // An empty or missing search directory, or one that is not an existing directory,
            // leaves _searchDir null, and entities are then loaded as resources through
            // getEntityAsStream.
            if (entitySearchDir != null && !entitySearchDir.equals(""))
            {
                File entrySearchDirFile = new File(entitySearchDir);
                if (entrySearchDirFile.exists() && entrySearchDirFile.isDirectory())
                {
                    _searchDir = entitySearchDir; 
                }
                else
                {
                    Log.logger.logp(Level.WARNING, CLASSNAME, "<init>", "Invalid entity search directory");
                    if (DEBUG)
                    {
                        System.err.println("ParserEntityResolver: Invalid entity search directory: " + entitySearchDir);
                    }
                }
            }
            else
            {
                if (DEBUG)
                {
                    System.err.println("ParserEntityResolver: Supplied entity search directory is null or empty.");
                }
            }
        }

        /**
         * Resolves an entity from the search directory or as a resource, caching
         * resolved entities by system id.
         */
        public InputSource resolveEntity(String publicId, String systemId)
            throws SAXException, IOException
        {
            if (DEBUG) System.err.println("resolveEntity: publicId=" + publicId + ", systemId=" + systemId);
            if (systemId != null && systemId.length() > 0)
            {
                // A cached InputSource is handed back as is, so its stream or reader is reused on
                // a later lookup of the same system id within this resolver.
                if (_entityMap.containsKey(systemId))
                {
                    if (DEBUG) System.err.println("resolveEntity: find InputSource in cache for systemId: " + systemId);
                    return (InputSource)_entityMap.get(systemId);
                }
                else
                {
                    String systemName = systemId;
                    int lastPathIndex = systemId.lastIndexOf('/');
                    
                    if (lastPathIndex >= 0) 
                    {
                        // Strip the path and only use the file name
                        systemName = systemId.substring(lastPathIndex + 1);
                    }
    
                    InputSource entitySource = null;
                    if (_searchDir != null && _searchDir.length() > 0)
                    {
                        // The search directory wins outright: when it is set, the resource lookup
                        // is skipped and a missing file raises FileNotFoundException out of the
                        // parse instead of falling back.
                        entitySource = new InputSource(new FileReader(_searchDir+File.separator+systemName));
                        if (DEBUG) System.err.println("resolveEntity: using " + _searchDir+File.separator+systemName);
                    }
                    else
                    {
                        InputStream entityStream = getEntityAsStream(systemName);
                        if (entityStream != null)
                        {
                            entitySource = new InputSource(entityStream);
                        }
                        if (DEBUG) {
                            System.err.println("resolveEntity: using entity as stream " + systemName);
                            System.err.println(" FileFinder.findPath(" + systemName + "," + Customizations.class.getClassLoader() + ")=" + FileFinder.findPath(systemName,Customizations.class.getClassLoader()));
                        }
                    }

                    if (entitySource != null)
                    {
                        // The resolved entity gets the same empty base URI as the layout itself,
                        // so relative references inside the DTD resolve against the same base.
                        entitySource.setSystemId(BASE_URI);
                        // The cache is keyed by the full system id, not the stripped file name, so
                        // two ids that end in the same file name are resolved and cached
                        // separately.
                        _entityMap.put(systemId, entitySource);
                        return  entitySource;
                    }
                    else
                    {
                        if (DEBUG) System.err.println("resolveEntity: Unable to read the entity = '" + systemName + "'");
                    }
                }
            }

            // couldn't resolve the potential entity...
            InputSource is = new InputSource();
            is.setPublicId(publicId);
            is.setSystemId(systemId);
            return is;
        }

        protected HashMap getEntityMap()
        {
            return _entityMap;
        }
    }

}
