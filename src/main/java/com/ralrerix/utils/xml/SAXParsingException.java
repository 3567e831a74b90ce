/*
 * Checked exception that SAXHelper throws when a file cannot be opened or parsing fails; the
 * constructors only pass message and cause to Exception.
 */
package com.ralrerix.utils.xml;

public class SAXParsingException extends Exception {

    private static final long serialVersionUID = -3015720638652655958L;

    public SAXParsingException() {
        super();
    }

    public SAXParsingException(String message) {
        super(message);
    }

    public SAXParsingException(Throwable cause) {
        super(cause);
    }

    public SAXParsingException(String message, Throwable cause) {
        super(message, cause);
    }

}
