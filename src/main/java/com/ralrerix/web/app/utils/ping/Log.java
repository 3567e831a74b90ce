/*
 * Holds one shared logger, built once by a Log configurator when the class is first loaded.
 */
package com.ralrerix.web.app.utils.ping;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

public class Log extends LoggerConfigurator
{

  public Log()
  {
  }

  static final Logger logger = new Log().createLogger();

}
