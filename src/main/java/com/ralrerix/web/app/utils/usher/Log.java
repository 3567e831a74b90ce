/*
 * Builds the package's shared logger when the class loads and, in debug mode, also sends its
 * output to the console.
 */
package com.ralrerix.web.app.utils.usher;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.ConsoleHandler;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerConfigurator;
import com.ralrerix.web.app.utils.log.ExtendedFormatterEx;

class Log extends LoggerConfigurator {

  public static final Logger logger = new Log().createLogger();
  static final boolean DEBUG = debug();

  /**
   * Debug is on when the security property debug is "true" in any case or "1"; any failure while
   * reading it means off.
   */
  private static boolean debug(){
    try {
      String dbgGroups = UsherPropertiesBuilder.propsSecurity.getString("debug");
      return StringUtils.isEqualIgnoreCase("true", dbgGroups) || StringUtils.isEqual("1", dbgGroups); 
    } catch (Throwable t) {
      return false;
    }
  }
  
  static {
    // Runs after logger and DEBUG are set, because static initializers run in textual order. The
    // handler passes all levels, but the logger's INFO level filters first, and setup errors are
    // ignored.
    if(DEBUG) {
      try {
        ConsoleHandler consoleHandler = new ConsoleHandler();
        ExtendedFormatterEx formatter = new ExtendedFormatterEx();
        consoleHandler.setLevel(Level.ALL);
        logger.addHandler(consoleHandler);
        consoleHandler.setFormatter(formatter);
        logger.setLevel(Level.INFO);
      } catch (Throwable t) {}
    }
  }
}
