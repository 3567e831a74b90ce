package com.ralrerix.utils.cache;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

/**
 * Loggers for the UTILS cache class.
 */
class Log extends LoggerConfigurator {
    public static final boolean DEBUG = false;
    /**
     * Built once when the class loads and shared by every cache class in the package.
     */
    final static Logger logger = new Log().createLogger();
}
