/*
 * Base class giving subclasses the shared message constants and a logger named after their runtime
 * class.
 */
package com.ralrerix.utils.log;

public abstract class LoggerConfigurator
{

  public static final String EXCEPTION = "EXCEPTION";
  public static final String ENTER = "ENTRY";
  public static final String EXIT = "RETURN";
  public static final String THROWING = "THROW";
  public static final String PROPERTY = "Property value";

  protected Logger createLogger() {
    String s = null;
    // getClass gives a subclass a logger under its own name.
    return LoggerHelper.getLogger(this.getClass().getName());
  }

}
