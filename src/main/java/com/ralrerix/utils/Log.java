package com.ralrerix.utils;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

/**
 * Contains a {@link Logger} instance for use by all classes in the com.ralrerix.utils package. 
 */
class Log extends LoggerConfigurator{
	/**
	 * Shared logger for this package, created once when the class is initialized.
	 */
	final public static Logger logger = new Log().createLogger();
}
