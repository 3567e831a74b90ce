/*
 * Checked exception for configuration failures; every constructor only forwards its arguments to
 * MSTRCheckedException, covering plain messages, causes, localizable messages and numeric error
 * codes with optional parameters and locale.
 */
package com.ralrerix.utils.config;

import com.ralrerix.utils.LocalizableMessage;
import com.ralrerix.utils.MSTRCheckedException;

import java.util.Locale;

public class ConfigException extends MSTRCheckedException {
    public ConfigException () {
        super();

    }

    /**
     * @param message
     */
    public ConfigException (String message) {
        super(message);

    }

    /**
     * @param th
     */
    public ConfigException (Throwable th) {
        super(th);

    }

    public ConfigException (LocalizableMessage msg) {
        super(msg);
    }
    
    /**
     * @param message
     * @param th
     */
    public ConfigException (String message,
                            Throwable th) {
        // The message-and-cause form passes an error code of 0 to the superclass.
        super(message, 0, th);

    }

    /**
     * @param message
     * @param th
     */
    public ConfigException (LocalizableMessage message,
                            Throwable th) {
        super(message, th);

    }

    public ConfigException (int errorCode) {
        super(errorCode);
    }
    
    public ConfigException (String message, int errorCode) {
        super(message, errorCode);
    }
    
    public ConfigException (int errorCode, Object[] params, Locale locale) {
        super(errorCode, params, locale);
    }

    public ConfigException (int errorCode, Object[] params, Throwable th, Locale locale) {
        super(errorCode, params, th, locale);
    }
}
