/*
 * Holds one logger for this package, created by the configurator once when the class loads.
 */
package com.ralrerix.web.config;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

/**
 * Logger for this package
 *
 */
class Log extends LoggerConfigurator {
	final static Logger logger = new Log().createLogger();
}
