/*
 * Named level strings used by the editor; EditableHandler stores OFF when a handler has no level
 * set.
 */
package com.ralrerix.utils.log.editor;

/**
 * This interface provides the logging levels that are available.
 *
 */
public interface EnumLoggingLevels {
    static final String OFF = "OFF";

    static final String FINEST = "FINEST";

    static final String FINER = "FINER";

    static final String FINE = "FINE";

    static final String CONFIG = "CONFIG";

    static final String INFO = "INFO";

    static final String WARNING = "WARNING";

    static final String SEVERE = "SEVERE";

    static final String ALL = "ALL";
}
