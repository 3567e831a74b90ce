/*
 * Error handler for SAX parsing that logs each problem with the document path given at
 * construction and the line and column. error and fatalError log at SEVERE and then throw, which
 * stops the parse; warning logs at WARNING and returns, so parsing continues.
 */
package com.ralrerix.utils.xml;

import com.ralrerix.utils.log.Level;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/*
 * Simple ErrorHandler implementation that logs the errors, and propagates
 * them thorugh a SAXException
 */
public class SimpleErrorHandler implements ErrorHandler {

    private static final String CLASS_NAME = "com.ralrerix.utils.xml.SimpleErrorHandler"; //$NON-NLS-1$

    /**
     * Used only in log messages; a null path is printed as "null".
     */
    private String _path = null;

    public SimpleErrorHandler(String path) {
        _path = path;
    }

    @Override
    public void error(SAXParseException exception) throws SAXException {
        // The line and column come from the SAXParseException and are -1 when the parser cannot
        // tell the position.
        Log.logger.logp(
                Level.SEVERE,
                CLASS_NAME,
                "error", "Error parsing '" + _path + "' line=" + exception.getLineNumber() + " column=" + exception.getColumnNumber(), exception); //$NON-NLS-1$		//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

        // The parse exception is wrapped rather than rethrown, so callers get a SAXException whose
        // cause holds the position details.
        throw new SAXException(exception);
    }

    @Override
    public void fatalError(SAXParseException exception) throws SAXException {
        Log.logger.logp(
                Level.SEVERE,
                CLASS_NAME,
                "fatalError", "Error parsing '" + _path + "' line=" + exception.getLineNumber() + " column=" + exception.getColumnNumber(), exception); //$NON-NLS-1$		//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

        throw new SAXException(exception);
    }

    @Override
    public void warning(SAXParseException exception) throws SAXException {
        Log.logger.logp(
                Level.WARNING,
                CLASS_NAME,
                "warning", "Warning parsing '" + _path + "' line=" + exception.getLineNumber() + " column=" + exception.getColumnNumber(), exception); //$NON-NLS-1$		//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

    }
}
