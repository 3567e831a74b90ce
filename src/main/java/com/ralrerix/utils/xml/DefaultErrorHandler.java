package com.ralrerix.utils.xml;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * The DefaultErrorHandler is an error handler for
 * an XML parser. It sends messages to a MessageRouter
 * as errors or warnings.
 */
public class DefaultErrorHandler
    implements ErrorHandler
{
    /**
     * The Content Handler - the Default Error Handler uses it to build an human readable
     * error message.
     */
    protected DefaultContentHandler contentHandler;
    /**
     * The Message Router receiving the messages.
     */
    protected MessageRouter router;

    private final static String CLASS_NAME = "com.ralrerix.utils.xml.DefaultErrorHandler";

    /**
     * Constructor.
     *
     * @param contentHandler the content handler receiving all of the xml events.
     * @param router the message router used to report the messages.
     */
    public DefaultErrorHandler(final DefaultContentHandler contentHandler,
                               final MessageRouter router)
    {
        super();
        this.contentHandler = contentHandler;
        this.router = router;
    }

    /**
     * Implement the error() method specified
     * in the org.xml.sax.ErrorHandler
     * interface. Reports the error to the message router.
     *
     * @param exception The xml information passed
     *			during the exception.
     */
    public void error(final SAXParseException exception)
        throws SAXException
    {
        // Errors are never rethrown here. Without a router they are dropped entirely.
        if (router != null)
        {
            if (contentHandler != null)
            {
                // Counting the error makes the content handler's endDocument fail the document.
                router.error(contentHandler.generateErrorMessage(exception.getMessage()));
                this.contentHandler.incrementValidationErrorCount();
            }
            else
            {
                // Without a content handler the message has no location prefix and is not counted.
                router.error(exception.getMessage());
            }
        }
    }

    /**
     * Implement the fatalError() method specified
     * in the org.xml.sax.ErrorHandler
     * interface. Handled the same way as error().
     *
     * @param exception The information passed
     *			during the exception.
     */
    public void fatalError(final SAXParseException exception)
        throws SAXException
    {
        // Fatal errors are reported and counted the same way as recoverable ones.
        error(exception);
    }

    /**
     * Implement the warning() method specified
     * in the org.xml.sax.ErrorHandler
     * interface. Reports the warning to the message router.
     * @param exception The information passed
     *			during the exception.
     */
    public void warning(final SAXParseException exception)
        throws SAXException
    {
        // Warnings are reported but never counted, so they never fail the document.
        if (router != null)
        {
            if (contentHandler != null)
            {
                router.warning(contentHandler.generateErrorMessage(exception.getMessage()));
            }
            else
            {
                router.warning(exception.getMessage());
            }
        }

    }
}
