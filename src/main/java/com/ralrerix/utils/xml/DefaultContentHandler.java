package com.ralrerix.utils.xml;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * DefaultContentHandler is a default SAX content handler - it provides all of the standard plumbing
 * including the error handling and messaging interface.
 */
public abstract class DefaultContentHandler
    extends DefaultHandler
{
    /**
     * The locator as set by the SAX Content Handler
     */
    protected Locator locator;

    /**
     * The message router is a handler for messages coming out of the document processor.
     */
    protected MessageRouter messageRouter;

    /**
     * The source of the information being processed by the parser - not needed, but can be helpful when
     * dealing with multiple files.
     */
    protected String sourceLocation;
    /**
     * The number of errors ecountered during the parsing process -
     * used when report the extent of errrors in a document.
     */
    protected int validationErrorCount;
    /**
     * The string buffer used to receive character data.
     */
    private StringBuilder builder;

    /**
     * Used to save all characters for an element.
     */
    private String chars;

    /**
     * The xml reader used for parsing documents.
     */
    protected XMLReader xmlReader;

    /**
     * Creates a content handler for the given source location, reporting
     * messages to the given message router.
     */
    public DefaultContentHandler(final String sourceLocation, final MessageRouter messageRouter)
    {
        // resetData clears every field, so it must run before the setters; otherwise it would wipe
        // the location and router just set.
        super();
        resetData();
        setSourceLocation(sourceLocation);
        setMessageRouter(messageRouter);
    }

    /**
     * Generate the text for an error -
     * the prefix is added automatically.
     *
     * @param errorText the public error text
     * @return the errorText prefixed by the current location information,
     *     if available.
     */
    public String generateErrorMessage(final String errorText)
    {
        final StringBuilder buf = generateErrorMessagePrefix();
        buf.append(errorText);
        return buf.toString();
    }

    /**
     * Sets the source location.
     *
     * @param sourceLocation the source location.
     */
    public void setSourceLocation(final String sourceLocation)
    {
        this.sourceLocation = sourceLocation;
    }

    /**
     * Sets the message router.
     *
     * @param messageRouter the message router.
     */
    public void setMessageRouter(final MessageRouter messageRouter)
    {
        this.messageRouter = messageRouter;
    }

    /**
     * Sets the XMLReader.
     *
     * @param xmlReader The XMLReader for parsing
     */
    public void setXMLReader(final XMLReader xmlReader)
    {
        this.xmlReader = xmlReader;
    }

    /**
     * Reset all common data, preparing the processor for another document.
     */
    public void resetData()
    {
        // The message router is cleared too, so setMessageRouter must be called again after a
        // reset before validationError is used, because that method dereferences the router.
        locator = null;
        messageRouter = null;
        sourceLocation = null;
        validationErrorCount = 0;
        builder = new StringBuilder();
        chars = null;
        xmlReader = null;
    }

    /**
     * Report that a validation error has occurred.
     */
    public void incrementValidationErrorCount()
    {
        validationErrorCount++;
    }

	/**
     * Receive an object for locating the origin of SAX document events.
     * This is usually only called once at the start of processing a
     * document.
     */
    public void setDocumentLocator(final Locator locator)
    {
        this.locator = locator;
    }

    /**
     * Receive notification of the beginning of an element.
     */
    public void startElement(final String uri,
                             final String localName,
                             final String qName,
                             final Attributes attributes)
        throws SAXException
     {
        // Each start tag discards text collected so far, so text a parent has before a child
        // element is lost.
        builder.setLength(0);
        chars = null;
    }

    /**
     * Receive notification of character data.
     */
    public void characters(final char[] ch, final int start, final int length)
        throws SAXException
    {
        builder.append(ch, start, length);
    }

    /**
     * Receive notification of ignorable whitespace in element content.
     * Just treat this as a string of characters.
     */
    public void ignorableWhitespace(final char[] ch, final int start, final int length)
        throws SAXException
    {
        characters(ch, start, length);
    }

    /**
     * Receive notification of the end of an element.
     * Saves the trimmed character data collected for the element,
     * unless it has already been saved.
     */
    public void endElement(final String uri, final String localName, final String qName)
        throws SAXException
    {
        // Only the first end tag after a start tag saves text. For <a>x<b>y</b>z</a>, ending b
        // saves "y", and ending a keeps "y" because chars is already set.
        if (chars == null)
        {
            chars = builder.toString().trim();
        }
    }

    /**
     * Receive notification of the end of a document.
     * Throw an exception if there have been any validation errors during the processing
     * of this document.
     */
    public void endDocument()
        throws SAXException
    {
        // Validation errors are only counted during parsing, so every one can be reported. The
        // document then fails once, here at its end.
        if (validationErrorCount > 0)
        {
            throw new SAXException("Validation of the document failed.");
        }
    }

    /**
     * Get the saved character data for this element, and return it.
     */
    protected String getCharacters()
    {
        return chars;
    }

    /**
     * Clear the saved character data.
     */
    protected void clearChars()
    {
        // Uses "" rather than null so that a following endElement with no start tag in between
        // does not capture the buffer again.
        chars = "";
    }


	////////////////////////////////////////////////////
    /////////////////////////////////////////////////////     Error Methods
    ////////////////////////////////////////////////////

    /**
     * Get the current line number, or -1 if no locator has been set.
     */
    protected int getCurrentLineNumber()
    {
        if (locator == null)
        {
            return -1;
        }
        else
        {
            return (locator.getLineNumber());
        }
    }
    /**
     * Report a validation error.  This is used when a piece of data in the
     * document is found to be incorrect or a set of data is incorrectly constructed - 
     * the document will be not be usable.
     *
     * @param errorText the text to be used for reporting - the line number and file
     *     name of the source is automatically prefixed to the message.
     */
    protected void validationError(final String errorText)
    {
        incrementValidationErrorCount();
        // The message router must be set. The error is counted, so endDocument later fails the
        // document.
        messageRouter.error(generateErrorMessage(errorText));
    }
    /**
     * Report a internal error during conversion.  This is used when capabilities
     * of this class are not as expected though no incorrect data can be found,
     * such as hitting an unimplemented capability.
     *
     * @param errorText the text to be used for reporting -
     *     the line number and file name of the source is automatically prefixed
     *     to the message - the inernal error prefix is also included.
     * @throws SAXException this allows classes to cause SAX to die.
     */
    protected void internalError(final String errorText)
        throws SAXException
    {
        // Throwing stops the parse at once, unlike validationError, which lets parsing continue.
        throw new SAXException(generateErrorMessage("Internal Error: " + errorText));
    }

    /**
     * Generate prefix for the error -
     * usually this includes file name and line number, if available.
     *
     * @return prefix for an error message.
     */
    private StringBuilder generateErrorMessagePrefix()
    {
        final StringBuilder buf = new StringBuilder();
        buf.append("In ");
        if (sourceLocation != null)
        {
            buf.append(sourceLocation);
        }
        else
        {
            buf.append("XML input stream");
        }
        buf.append(": ");
        final int line = getCurrentLineNumber();
        // Line numbers below 1, including the -1 returned when there is no locator, are left out
        // of the prefix.
        if (line > 0)
        {
            buf.append("line ").append(line).append(": ");
        }
        return buf;
    }
}
