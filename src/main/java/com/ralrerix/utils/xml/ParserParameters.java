package com.ralrerix.utils.xml;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;

/**
 * This class is a container for the parameters
 * needed to parsers.
 * <BR> <BR>
 * If you plan to parse more than one file with
 * the same XML document, it is recommended that
 * you configure the error handler on the ParserParameters
 * and send the same object to DOMSupport parsing methods.
 *
 * @see DOMSupport
 */
public class ParserParameters
{
    /**
     * One instance can be passed to many parse calls. Each call reads it into a new factory, so
     * any change takes effect on the next parse.
     */
    private boolean _isValidating;
    private ErrorHandler _errorHandler;
    private boolean _namespaceAware;
    private EntityResolver _entityResolver;

    /**
     * Creates a new instance of ParserParameters with
     * default parameters
     */
    public ParserParameters()
    {
        // These are the defaults that DOMSupportImpl uses when it is given null parameters.
        _isValidating = false;
        _namespaceAware = false;
        _errorHandler = null;
        _entityResolver = null;
    }

    /**
     * Retrieve the isValidating setting
     *
     * @return Whether the objects created by the setting
     *         should be validating
     */
    public boolean isValidating()
    {
        return (_isValidating);
    }

    /**
     * Retrieve the isNamespaceAware setting
     *
     * @return If the newly created documents are namespace
     *         aware
     */
    public boolean isNamespaceAware()
    {
        return (_namespaceAware);
    }

    /**
     * Gets the error handler used in the parser.
     *
     * @return The error handler. Null if the default
     *         error handler is being used.
     */
    public ErrorHandler getErrorHandler()
    {
        return (_errorHandler);
    }

    /**
     * Gets the EntityResolver used by the parser.
     *
     * @return The EntityResolver object. Null if
     *         no resolver is being used.
     */
    public EntityResolver getEntityResolver()
    {
        return (_entityResolver);
    }

    /**
     * Sets a custom EntityResolver to be used by the parser.
     *
     * @param resolver The EntityResolver object
     */
    public void setEntityResolver(EntityResolver resolver)
    {
        _entityResolver = resolver;
    }

    /**
     * Sets whether parsed documents should be namespace aware
     *
     * @param value namespace aware behaviour.
     */
    public void setIsNamespaceAware(boolean value)
    {
        _namespaceAware = value;
    }

    /**
     * Sets whether parsed documents should be validating
     * or not.
     *
     * @param value The validating behavior
     */
    public void setIsValidating(boolean value)
    {
        _isValidating = value;
    }

    /**
     * Set a custom error handler.
     *
     * @param handler The error handler to be used.
     */
    public void setErrorHandler(ErrorHandler handler)
    {
        // The same handler serves every parse that receives this object. A DefaultErrorHandler
        // keeps counting into its content handler until that handler's data is reset.
        _errorHandler = handler;
    }

}
