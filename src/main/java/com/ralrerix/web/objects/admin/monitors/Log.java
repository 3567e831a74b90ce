package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

/**
 * This is the object used to write out the logs.
 */
class Log extends LoggerConfigurator {
	/**
	 * A single Logger for the whole package, created when this class is loaded.
	 */
	static final Logger logger = new Log().createLogger();

}
