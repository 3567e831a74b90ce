/*
 * Checked exception for failures while creating a transform. Each constructor passes its message,
 * message id with parameters and locale, or cause straight to the superclass.
 */
package com.ralrerix.web.transform;

import com.ralrerix.utils.LocalizableMessage;
import com.ralrerix.utils.MSTRCheckedException;

import java.util.Locale;

public class TransformCreationException extends MSTRCheckedException {

    public TransformCreationException(LocalizableMessage message) {
        super(message);
    }

    public TransformCreationException(LocalizableMessage message, Throwable cause) {
        super(message, cause);
    }

    public TransformCreationException(int id, Object[] params, Locale locale) {
        super(id, params, locale);
    }

    public TransformCreationException(int id, Object[] params, Throwable cause, Locale locale) {
        super(id, params, cause, locale);
    }

    public TransformCreationException() {
    }

    public TransformCreationException(String message) {
        super(message);
    }

}
