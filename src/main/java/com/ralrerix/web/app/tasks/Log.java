package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

/**
 * Package-wide logger for the tasks in this package.
 */
class Log extends LoggerConfigurator {

    public static final Logger logger = new Log().createLogger();

}
