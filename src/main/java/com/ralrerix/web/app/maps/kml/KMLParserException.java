/*
 * Checked exception that KMLParser.processKMLFile throws, carrying a message, a wrapped cause, or
 * both.
 */
package com.ralrerix.web.app.maps.kml;

public class KMLParserException extends Exception {
  private static final long serialVersionUID = 7774662667404024606L;

  /**
   * Message-only form; the parser uses it for null-pointer failures after logging their stack
   * trace.
   */
  public KMLParserException(String message) {
    super(message);
  }

  public KMLParserException(Throwable cause) {
    super(cause);
  }

  public KMLParserException(String message, Throwable cause) {
    super(message, cause);
  }
}
