/*
 * Sends formatted log records to a native output routine loaded once per class from the MBNTVSUP
 * library. Level, filter, formatter and encoding come from settings keyed by the class name. When
 * the library failed to load, or after close, publish outputs nothing and instead hands an
 * exception to setException.
 */
package com.ralrerix.utils.log;

import com.ralrerix.utils.NativeUtils;

/**
 * Handler that outputs the log messages to Debug Monitor
 * 
 *  
 */
public class DebugMonitorHandler
extends Handler
{
  private boolean dbgMonitorClosed;
  private static boolean dbgMonitorFound = false;

  /**
   * A load failure is printed to standard error rather than thrown, so the class still initializes
   * and dbgMonitorFound stays false.
   */
  static
  {
    try
    {
      NativeUtils.loadMSTRLibrary("MBNTVSUP");
      dbgMonitorFound = true;
    }
    catch(UnsatisfiedLinkError e)
    {
      System.err.println("Error in loading native library MBNTVSUP. "+e.getMessage());
    }
    catch(Exception e)
    {
      System.err.println("Error in static initializer of DebugMonitorHandler. "+e.getMessage());    
    }
  }

  private native static void OutputDebugString(String msg);

  private static final String
  alias = DebugMonitorHandler.class.getName();

  /**
   * Create. 
   */
  public DebugMonitorHandler()
  {
    setLevel(getLevelSetting(alias));    
    setFilter(getFilterSetting(alias));    
    setFormatter(getFormatterSetting(alias));

    try
    {
      setEncoding(getEncodingSchemeSetting(alias));
    }
    catch (Exception ex)
    {
      // we got a 'foo' for an encodingclass
      setEncoding(null);
    }
  }
  
  /**
   * Publish a LogRecord.
   * 
   * @param r
   *          description of the log event
   */
  public void publish(LogRecord r)
  {
    if (isLoggable(r))
    {
      // Formatting happens outside the lock; only the state checks and the native call are
      // serialized, so output from concurrent threads is not interleaved.
      String buf = getFormatter().format(r);
      synchronized(this)
      {
        if(!dbgMonitorFound)
        {
          setException(new Exception("Debug Monitor is not found!"));
        }
        else if(dbgMonitorClosed)
        {
          setException(new Exception("DebugMonitorHandler is closed!"));
        }
        else
        {
          try
          {
            OutputDebugString(buf);
          }
          catch(Exception ex){}
        }
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  public void flush()
  {

  }

  /**
   * Close the handler; later records are not output.
   */
  public synchronized void close()
  {
    dbgMonitorClosed = true;
  }
}
