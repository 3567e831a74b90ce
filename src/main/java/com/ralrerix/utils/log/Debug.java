package com.ralrerix.utils.log;

/**
 * Debug utilities used to help output debugging information of different kinds. 
 * These objects predefine certain logging functionality to streamline debugging 
 * information collection to a unique location and according to a unique set of 
 * formatters. Loggers are predefined in the log configuration file by the name of 
 * the static Strings in this class, such as 'webReport' etc.
 * 
 *  
 */
public class Debug 
{
  /**
   * Home of web reports. Web reports will be always enabled 
   * when this logger is configured. This is a facility for
   * loggining SQL prepares, submits, and such, as well as
   * other debug information, like subscription status trace messages
   */
  public static final Logger webReport = newInstance("com.ralrerix.web.objects.debug.webReport");

  /**
   * Home of client-side 'heartbeat' messages notifying server of client activity
   */
  public static final Logger usage = newInstance("com.ralrerix.web.objects.debug.statusReadyCheck");
  
  /**
   * The default logger to debug. 
   */
  public static final Logger generic = newInstance("com.ralrerix.debug.generic");
  
  /**
   * Constructor
   */
  private Debug()
  {
  }
  
  /**
   * Construct a new common debug logger that has been configured from 
   * the logging configuration file.
   * 
   * @param alias The configuration alias by which to configure this logger
   * @return The configured logger
   */
  protected static Logger newInstance(String alias)
  {
    Logger ret = null;
    // The result comes straight from LoggerHelper, so configuration is done by the helper for this
    // alias.
    return LoggerHelper.getLogger(alias);

  }
}
