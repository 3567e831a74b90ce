package com.ralrerix.web.app.addons;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

/**
 * Initializes the logger for the package
 */
class Log extends LoggerConfigurator {

	/**
	 * A Logger object for the package
	 */
	public static final Logger logger;

	static {
		logger = new Log().createLogger();
	}

}
