/*
 * Defines the exception raised for faulty styles, transforms and transform definitions, for
 * example by TransformDefnImpl when a definition has no implementation class or its class cannot
 * be found. Each constructor only forwards its arguments to the matching ConfigException
 * constructor, so message, error code, locale and cause handling all come from that superclass.
 */
package com.ralrerix.web.transform;

import com.ralrerix.utils.LocalizableMessage;
import com.ralrerix.utils.config.ConfigException;

import java.util.Locale;

/**
 * This class represents missbehavior of style, transforms, transform defn
 *
 */
public final class WebTransformException extends ConfigException {
    public WebTransformException(
            LocalizableMessage localizableMessage) {
        super(localizableMessage);
    }

    public WebTransformException(
            LocalizableMessage localizableMessage,
            java.lang.Throwable t) {
        super(localizableMessage, t);
    }

    public WebTransformException(int errorCode, Object[] params,
            Locale locale) {
        super(errorCode, params, locale);
    }

    public WebTransformException(int errorCode, Object[] params,
            java.lang.Throwable th, Locale locale) {
        super(errorCode, params, th, locale);
    }
    // Default constructor
    public WebTransformException() {
        super();
    }

    // This constructor passes message to superclass
    public WebTransformException(String msg) {
        super(msg);
    }
    
    /**
     * Passes only an integer code, with no message text or cause.
     */
    public WebTransformException(int i) {
        super(i);
    }

    public WebTransformException(String s, int i) {
        super(s, i);
    }

    /**
     * Wraps a cause with no message of its own. TransformDefnImpl instead uses the
     * message-plus-cause form, so that the definition and class names appear in the text.
     */
    public WebTransformException(java.lang.Throwable throwable) {
        super(throwable);
    }

    public WebTransformException(String s, java.lang.Throwable throwable) {
        super(s, throwable);
    }
}
