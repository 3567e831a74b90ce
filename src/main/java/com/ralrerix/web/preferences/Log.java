/*
 * Gives the package one shared logger, created when the class loads.
 */
package com.ralrerix.web.preferences;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

class Log extends LoggerConfigurator
{
	public static final Logger logger = new Log().createLogger();
}
