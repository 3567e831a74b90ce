/*
 * Defines the checked exception used for failures while parsing the layout contents of a web
 * document. All but the no-argument constructor hand their arguments straight to the
 * MSTRCheckedException superclass: a localizable message, an error id with parameters and locale,
 * a plain message, or a cause.
 */
package com.ralrerix.web.transform;

import com.ralrerix.utils.LocalizableMessage;
import com.ralrerix.utils.MSTRCheckedException;

import java.util.Locale;

/**
 * A LayoutParsingException reports any exception occurred during
 * the parsing of the layout contents of a web document.
 * 
 *
 */
public class LayoutParsingException extends MSTRCheckedException
{
    public LayoutParsingException(LocalizableMessage message) {
        super(message);
    }

    public LayoutParsingException(LocalizableMessage message, Throwable cause) {
        super(message, cause);
    }

    public LayoutParsingException(int errorId, Object []parms, Locale locale) {
        super(errorId, parms, locale);
    }

    public LayoutParsingException(int errorId, Object []parms, Throwable cause, Locale locale) {
        super(errorId, parms, cause, locale);
    }

    public LayoutParsingException() {
    }

    public LayoutParsingException(String message) {
        super(message);
    }

    public LayoutParsingException(Throwable cause) {
        super(cause);
    }

    /**
     * Unlike the message-only constructor, this one calls a three-argument superclass constructor,
     * passing 0 between the message and the cause.
     */
    public LayoutParsingException(String message, Throwable root) {
        super(message, 0, root);
    }

}
