/*
 * Supplies the shared logger that the licensing classes use for tracing.
 */
package com.ralrerix.utils.licensing;

import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;

class Log extends LoggerConfigurator {
  static final Logger logger = new Log().createLogger();
}
