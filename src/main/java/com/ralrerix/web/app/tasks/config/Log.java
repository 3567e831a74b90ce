package com.ralrerix.web.app.tasks.config;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

/**
 * This class allows us to put all logger code in one place that
 * gets shared across several files.
 */
class Log extends LoggerConfigurator
{
	/**
	 * Created once when the class loads and shared by every class in this package.
	 */
	public static final Logger logger = new Log().createLogger();
}
