/*
 * Gives this package one shared logger, created once when the class initializes.
 */
package com.ralrerix.utils.localization;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

class Log 
extends LoggerConfigurator
{
  public static final Logger logger = 
    new Log().createLogger();  
}
