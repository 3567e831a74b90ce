package com.ralrerix.web.app.maps.kml;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Prints the parser's warnings and errors in an invalid KML file, with the position that the
 * {@link KMLContentHandler} knows. Errors count as validation errors of the handler, which fails
 * the parse at the end of the document.
 */
public class DefaultErrorHandler implements ErrorHandler {

  private final KMLContentHandler contentHandler;

  public DefaultErrorHandler(KMLContentHandler contentHandler) {
    this.contentHandler = contentHandler;
  }

  public void warning(SAXParseException exception) throws SAXException {
    System.out.println(contentHandler.generateErrorMessage("Warning: " + exception.getMessage()));
  }

  public void error(SAXParseException exception) throws SAXException {
    contentHandler.incrementValidationErrorCount();
    System.out.println(contentHandler.generateErrorMessage(exception.getMessage()));
  }

  public void fatalError(SAXParseException exception) throws SAXException {
    error(exception);
  }
}
