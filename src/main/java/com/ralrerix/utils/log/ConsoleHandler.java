package com.ralrerix.utils.log;

/**
 * A simple handler for sending log messages to System.out.
 * 
 * 
 */

public class ConsoleHandler 
extends StreamHandler
{  
  private static final String
  alias = ConsoleHandler.class.getName();
  
  public ConsoleHandler()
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

    // The handler writes to System.out as it was when the handler was built; a later System.setOut
    // has no effect on it.
    setOutputStream(System.out);
  }

  /**
   * Close the console. It only flushes.
   */
  public void close()
  {
    // Only flushing here keeps System.out open for the rest of the process.
    this.flush();
  }

  /**
   * Publish a LogRecord.
   * 
   * @param record
   *          description of the log event
   */
  public void publish(LogRecord record)
  {    
    super.publish(record);
    // Each record is flushed immediately, so console output is never held in a buffer.
    flush();    
  }   
}
