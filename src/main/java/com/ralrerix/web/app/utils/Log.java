package com.ralrerix.web.app.utils;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

/**
 * This is an internal class that is used to control the logging defaults.
 */
class Log extends LoggerConfigurator {

    /** A logger to be used by this package */
    static final Logger logger = new Log().createLogger();

}
