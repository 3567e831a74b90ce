/*
 * Supplies one shared logger, built at class load, for this package's error and warning reports.
 */
package com.ralrerix.web.objects.localization;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

class Log extends LoggerConfigurator
{
	public static final Logger logger = new Log().createLogger();
}
