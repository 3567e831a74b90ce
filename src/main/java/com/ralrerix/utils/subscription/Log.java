/*
 * Gives this package one shared logger, created once when the class loads.
 */
package com.ralrerix.utils.subscription;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

class Log extends LoggerConfigurator
{

   public static final Logger logger = new Log().createLogger();

}
