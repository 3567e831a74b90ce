package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

/**
 * All internal classes use the same logging construct.
 */
class Log extends LoggerConfigurator
{
	/**
	 * One logger is shared by every class in this package.
	 */
	static final Logger logger = new Log().createLogger();
}
