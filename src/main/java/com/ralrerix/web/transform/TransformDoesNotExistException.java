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
    /**
     * Checked exception for a transform lookup that finds nothing. The constructors only forward
     * to MSTRCheckedException.
     */
    public TransformDoesNotExistException(
            LocalizableMessage localizableMessage) {
        super(localizableMessage);
    }

    public TransformDoesNotExistException(
            LocalizableMessage localizableMessage,
            java.lang.Throwable cause) {
        super(localizableMessage, cause);
    }

    public TransformDoesNotExistException(int arg0, Object[] arg1,
            Locale arg2) {
        super(arg0, arg1, arg2);
    }

    public TransformDoesNotExistException(int arg0, Object[] arg1,
            java.lang.Throwable arg2, Locale arg3) {
        super(arg0, arg1, arg2, arg3);
    }

    public TransformDoesNotExistException() {
        super();
    }

    public TransformDoesNotExistException(String arg0) {
        super(arg0);
    }
}
