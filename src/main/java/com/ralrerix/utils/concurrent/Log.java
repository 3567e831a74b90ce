/*
 * Supplies the package's shared logger, built once through the inherited createLogger.
 */
package com.ralrerix.utils.concurrent;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

class Log
   extends LoggerConfigurator
{

   public static final Logger logger = new Log().createLogger();

}
