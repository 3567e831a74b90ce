package com.ralrerix.web.app.transforms;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

/**
 * Holds the one logger shared by the classes in this package.
 */
class Log extends LoggerConfigurator {
	static final Logger logger = new Log().createLogger();
}
