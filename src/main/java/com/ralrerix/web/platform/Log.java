/*
 * Supplies this package's shared logger, created once when the class is first loaded.
 */
package com.ralrerix.web.platform;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

class Log extends LoggerConfigurator {
    public static final Logger logger = new Log().createLogger();
}
