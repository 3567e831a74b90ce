package com.ralrerix.web.tasks.config;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

/**
 * Utility class to create a logger for this package
 * 
 */
class Log extends LoggerConfigurator {
	/**
	 * Created once when the class loads and shared by the whole package.
	 */
	public static final Logger logger = new Log().createLogger();
}
