/*
 * Declares the exception for a requested transform that cannot be found. Every constructor only
 * forwards to the MSTRCheckedException constructor with the same parameters. The forms cover a
 * localizable message, an error code with arguments and a locale, a plain message, or nothing,
 * each with or without a cause where offered.
 */
package com.ralrerix.web.transform;

import com.ralrerix.utils.LocalizableMessage;
import com.ralrerix.utils.MSTRCheckedException;

import java.util.Locale;

/**
 * @brief Thrown when a requested transform does not exist.
 *
 * @see TransformDefn
 */
public class TransformDoesNotExistException extends MSTRCheckedException {
    public TransformDoesNotExistException(
            LocalizableMessage localizableMessage) {
        super(localizableMessage);
    }

    public TransformDoesNotExistException(
            LocalizableMessage localizableMessage,
            java.lang.Throwable cause) {
        super(localizableMessage, cause);
    }

    public TransformDoesNotExistException(int errorCode, Object[] arguments,
            Locale defaultLocale) {
        super(errorCode, arguments, defaultLocale);
    }

    /**
     * Here the cause is passed as embedded, placed before the locale, whereas in the
     * LocalizableMessage form it comes last.
     */
    public TransformDoesNotExistException(int errorCode, Object[] arguments,
            java.lang.Throwable embedded, Locale defaultLocale) {
        super(errorCode, arguments, embedded, defaultLocale);
    }

    public TransformDoesNotExistException() {
        super();
    }

    public TransformDoesNotExistException(String message) {
        super(message);
    }
}
