package com.ralrerix.web.app;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.platform.ContainerServices;

import java.io.Writer;
import java.util.Map;

/**
 * The LOG_MODE values are distinct bits that are combined into a mask. LOG_MODE_ACTIVE is
 * SCREEN|FILE = 3. When the OFF bit (8) is set, stats are disabled no matter which other bits are
 * set.
 */
public interface StatsHandlerSupport
{
  /** 
   * This is the screen output mode constant for the stats handler
   */
  public static final int LOG_MODE_SCREEN = 1;
  /** 
   * This is the file output mode constant for the stats handler
   */
  public static final int LOG_MODE_FILE = 2;
  /** 
   * This is the passive output mode constant for the stats handler.
   * Passive here refers to passively timing, though no output or file
   * is generated.
   * @see #LOG_MODE_FILE
   */
  public static final int LOG_MODE_PASSIVE = 4;
  /** 
   * This is the OFF output mode constant for the stats handler
   */
  public static final int LOG_MODE_OFF = 8;
  /** 
   * This is the SNAPSHOT output mode constant for the stats handler.
   */
  public static final int LOG_MODE_SNAPSHOT = 16;
  /** 
   * This is the activate stats mode constant for the stats handler
   */
  public static final int LOG_MODE_ACTIVE = LOG_MODE_SCREEN | LOG_MODE_FILE;
  
  /** Total I-Server time, in ms */
  public static final int STAT_TOTAL_ISERVER     = 0x01;  
  /** Total Webapp Time, in ms */
  public static final int STAT_WEBAPP            = 0x02;
  /** Total WebAPI Calls  */
  public static final int STAT_TOTAL_XMLAPI_CALLS = 0x04;
  /** Total WebAPI Polling Calls  */
  public static final int STAT_POLLING_XMLAPI_CALLS = 0x08;
  /** Total Bytes Sent  */
  public static final int STAT_BYTES_SENT = 0x10;
  /** Total Bytes Received */
  public static final int STAT_BYTES_RECV = 0x20;    
  /** Total Number of Transactions */
  public static final int STAT_TRANS = 0x40;


  // Header names
  public static final String HDR_TOTAL_ISERVER      = "X-MSTRStat-IServer";    
  /**
   * Each header here pairs with the STAT_ bit of the same suffix. The STAT_ values are bits, so a
   * stats_level of 0x01|0x02 = 3 selects the I-Server and Web timings for saveStatsToHeaders.
   */
  public static final String HDR_WEBAPP             = "X-MSTRStat-Web";   
  public static final String HDR_TOTAL_XMLAPI_CALLS = "X-MSTRStat-TotCalls";
  public static final String HDR_POLLING_XMLAPI_CALLS = "X-MSTRStat-PollCalls";
  public static final String HDR_BYTES_SENT         = "X-MSTRStat-BytesSent";
  public static final String HDR_BYTES_RECV         = "X-MSTRStat-BytesRecv";   
  public static final String HDR_TRANS              = "X-MSTRStat-Trans";     
  

  /** 
   * Starts all timers, and records arguments as appropriate for the request. See {@link #startRequest(String,RequestKeys,long)}.
   * @see #endRequest
   */
  void startRequest(String requestName, RequestKeys keys);
  
  /**
   * Starts all timers, and records arguments as appropriate for the 
   * request. This calls into {@link #clear()} to remove any prior state
   * from the stats handler that may have been left behind by errant
   * code.
   *
   * @param requestName A descriptive name such as "processServlet" or
   *        an application specific execution name.
   * @param keys
   *        the keys to be recorded in with the request. Typically
   *        these would be the HTTP request parameters for a page.
   * @param startTimeMillis the start time of the request, in milliseconds.
   *        
   * @see #endRequest
   */
  void startRequest(String requestName, RequestKeys keys, long startTimeMillis);
  
  
  /**
   * Indicates the conclusion of the latest request, and prints out
   * data as required, if a writer is passed in. See more information
   * in {@link #indicateEndOfApp <code>indicateEndOfApp(String)</code>}.
   *
   * @param writer Writer to output the results to. If null, then no
   *        formatted stats data is written, though if FILE logging is enabled
   *        in the stats handler, then a record will be output to the log file. 
   *
   * @return a <code>Data</code> object that contains all relevant information
   *         about the latest stats request.
   * 
   * @see #LOG_MODE_FILE                                           
   */
  Data endRequest(String requestName, Writer writer);  

  /**
   * This is the same as endRequest(requestName, null), so no formatted output goes to the screen.
   * File output still happens if the FILE bit is set.
   */
  Data endRequest(String requestName);

  /** 
   * Sets the mask of stats to log. The following flags should be used:
   * <ul>
   *   <li>{@link #LOG_MODE_SCREEN}</li>
   *   <li>{@link #LOG_MODE_FILE}</li>
   *   <li>{@link #LOG_MODE_OFF}</li>
   * </ul>
   * @see #LOG_MODE_SCREEN
   * @see #LOG_MODE_FILE
   * @see #LOG_MODE_OFF
   *
   */
  void setMode(int mode);
  
  /**
   * Null or empty names leave the current file name unchanged.
   */
  void setLogFileName(String logFileName);
  
  /**
   * Saves the stat values to the headers of the given response.
   * @param stats_level the stats to save
   * @param servletResponse the container services of the response
   */
  public void saveStatsToHeaders(int stats_level, ContainerServices servletResponse);
  
  /**
   * This returns true when the OFF bit is set or when the current user is filtered out. Callers
   * use it to skip stats work entirely.
   */
  boolean isDisabled();
  
  /**
   * Indicates the conclusion of the primary application's execution.
   * 
   * <p/>This is typically called after calling the business code
   * that started a stats handler request with {@link #startRequest(String,RequestKeys)} but before
   * the response is actually processed.
   *
   * @return a <code>Data</code> object that contains all relevant information
   *         about the latest stats request.
   *
   * @see #startRequest(String,RequestKeys)                               
   * @see #endRequest(String)
   */
  Data indicateEndOfApp(String requestName);
  
  /**
   * Cleans up the timer state stored in the stats handler. Any
   * stats not already written to screen or file using endRequest()
   * will be lost.
   */
  void clear ();
  
  /**
   * getIServerTime is documented as the sum of getIServerWebAPITime and getIServerPollingTime.
   */
  public interface Data {
    /**
     * Returns the total request time, in millisecond.
     *
     * @return The time, in milliseconds, for the WebApp/XMLAPI request in its entirety.
     * @see #getTransmissionTime
     * @see #getWebServerTime
     */
  public long getTotalTime();

  /**
   * Returns the total I-Server time, in millisecond, that this HTTP request took to
   * process.
   *
   * @return The time, in milliseconds, for the I-Server execution. This is a sum of two
   *         times: #getIServerWebAPITime() and #getIServerPollingTime().
   */
  public long getIServerTime();

  /**
   * Returns the I-Server time, in millisecond, that this HTTP request took to
   * process, excluding polling calls.
   *
   * @return The time, in milliseconds, for the I-Server execution, excluding polling calls.
   */
   public long getIServerWebAPITime();

  /**
   * Returns the I-Server time, in millisecond, that this specific HTTP request took to
   * process in polling calls.
   *
   * @return The time, in milliseconds, for the I-Server execution, but ONLY polling calls are counted.
   */
  public long getIServerPollingTime();

 /**
  * Returns the time, in pure Java code, that this HTTP request took to
  * process, excluding getIServerTime.
  *
  * @return The time, in milliseconds, for the execution inside this JVM
  *         of this specific request.
  */
  public long getWebServerTime();

 /** 
  * Returns the time, over the network, that this HTTP request took to
  * process. This time is typically the sum of all network times, including the 
  * time for the initial request to get to the J2EE server,
  * the time to get the data back to the user's browser,
  * and the rendering overhead in their browser.
  *
  * @return The time, in milliseconds, for the network overhead and 
  *         rendering overhead of this specific request.
  */
  public long getTransmissionTime();

  /** 
   * Returns the number of polling calls to the Intelligence Server 
   * when a call is made using the WebAPI.
   * 
   * @return The number of polling calls
   */

  public int getPollingCalls();

  /** 
   * Returns the number of calls to the Intelligence Server API 
   * when a call is made using the WebAPI.
   * 
   * @return number of WebAPI calls.
   */
  public int getWebAPICalls();

  /** 
   * Returns the number of bytes received from the Intelligence Server 
   * when a call is made using the WebAPI.
   * 
   * @return The number of bytes received by the Web Server from the Intelligence Server
   */
  public long getBytesReceived();

  /** 
   * Returns the number of bytes sent to the Intelligence Server 
   * when a call is made using the WebAPI.
   * 
   * @return The number of bytes sent by the Web Server to the Intelligence Server
   */
  public long getBytesSent();

  /** 
   * Returns true if there is a custom event in the event data. 
   */
  public boolean hasCustom();

  /** 
   * Returns the attribute map that contains information for a custom event.
   */
  public Map<String, String> getCustom();

  }

}
