package com.ralrerix.utils.config;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

/**
 * Package-internal logger.  Use Log.logger to log from classes in this package.
 */

class Log extends LoggerConfigurator
{
	/**
	 * Created once when the class loads and shared by every class in this package.
	 */
	final static Logger logger = new Log().createLogger();


}
