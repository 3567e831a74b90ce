/*
 * Supplies the one logger that the serialization classes share for their trace and error messages.
 */
package com.ralrerix.utils.serialization;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

/*
 * Logging support
 */

class Log extends LoggerConfigurator {
	/**
	 * Created once when the class loads, so every caller uses this same logger.
	 */
	final static Logger logger = new Log().createLogger();
}
