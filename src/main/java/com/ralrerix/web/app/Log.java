package com.ralrerix.web.app;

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
		// Created once when the class loads, and shared by the whole package.
		logger = new Log().createLogger();
	}

}
