/*
 * Builds the cache package's shared logger once, at class load, through the inherited
 * configurator.
 */
package com.ralrerix.web.app.utils.cache;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

class Log extends LoggerConfigurator {
	public static final Logger logger;

	static {
		logger = new Log().createLogger();
	}
}
