package com.ralrerix.web.app;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.FileHandler;
import com.ralrerix.utils.log.Handler;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.log.LogRecord;
import com.ralrerix.utils.log.Logger;
import com.ralrerix.utils.log.LoggerHelper;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.preferences.PreferencesMgr;

import java.io.Writer;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The StatsHandler provides a unified means to collect and report
 * statistics and timing information for an HTTP request. It
 * allows applications to configure, gather, and report information
 * about their HTTP requests in a uniform and easy manner.
 */
public class StatsHandler extends FileHandler implements StatsHandlerSupport
{
  /**
   * This is defined so that the stats handler can watch for
   * the start of an RalreRix application execution.
   * This is used to determine when a "root" request should be 
   * started and finished.
   *
   * @see LogRecord#getSourceClassName
   */
  public static final String APPLICATION_REQUEST = "com.ralrerix.web.app.ServletEventHandler";
  /**
  * This is defined so that the stats handler can watch for
  * the start of an RalreRix application execution.
  * This is used to determine when a "root" request should be 
  * started and finished.
  *
  * @see LogRecord#getSourceMethodName
  */
  public static final String APPLICATION_METHOD = "mstrWeb";

  /**
  * Identifies a HTTP request that was forwarded by control applications
  * to another application, so that the stats handler can know
  * if to begin processing (if not forwarded), or continue processing after
  * a late forward (if forwarded).
  * This is a key into the request keys passed into {@link #startRequest}
  * @see #startRequest
  */
  public static final String FORWARDED_REQUEST = "ForwardedRequest";

  /** 
   * Output the stats and timing data in the HTML format in {@link #endRequest}.
   * @see #endRequest 
   */
  public static final int FORMAT_HTML = 1;

  /** 
   * Output the stats and timing data in the tab delimited format in {@link #endRequest}.
   * @see #endRequest
   */
  public static final int FORMAT_TEXT_TAB_DELIMITED = 2;

  private static final String KEY_NAME_STATS_COMMENTS = "stats.comments";
  private static final String KEY_NAME_STATS_FILE = "stats.file";
  private static final String KEY_NAME_STATS_MODE = "stats.mode";
  
  private static final String CLASS_NAME = "com.ralrerix.web.app.StatsHandler";
  
  /**
   * There is a single, eagerly created instance. Mode, file name and logger levels are therefore
   * shared by all requests.
   */
  private static final StatsHandler _instance = new StatsHandler();

  private StatsTimerWrapper statsTimerWrapper;
  private int _mode = LOG_MODE_OFF;
  private LoggerManager loggerManager;
  private Level previousLevel;
  private boolean havePreviousLevel = false;
  private String userNameFilter;

  private StatsHandler() 
  {
      statsTimerWrapper = new StatsTimerWrapper();
      loggerManager = new LoggerManager(this);
  }
  
  public static StatsHandlerSupport getInstance() 
  {
    return _instance;
  }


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
  @Override
  public synchronized void setMode(int tempMode) 
  {
      // Loggers are switched before the new mode is stored, so configureLoggers compares against
      // the state left by the previous mode.
      configureLoggers(tempMode);
      _mode = tempMode;
  }

  /**
   * Sets the log file name for the stats handler.
   * Null or empty names are ignored.
   *
   * @param logFileName The base filename to generate, can be absolute or relative
   * @see #LOG_MODE_FILE
   */
  @Override
  public void setLogFileName(String logFileName)
  {
    // Null or empty names are ignored, so the previous base file name stays in effect.
    if (logFileName != null && logFileName.length() > 0) {
      super.setBaseFileName(logFileName);
    }
  }

  /**
   * Passes the given <code>LogRecord</code> to the stats timers.
   * @param record the log record to process.
   */
  @Override
  public void publish(LogRecord record) 
  {
  	statsTimerWrapper.process(record);
  }


  /** 
   * Starts all timers, and records arguments as appropriate for the request. See {@link #startRequest(String,RequestKeys,long)}.
   * @see #endRequest
   */
  @Override
  public void startRequest(String requestName, RequestKeys keys)
  {
    startRequest(requestName, keys, System.currentTimeMillis());
  }

  /**
   * Starts all timers, and records arguments as appropriate for the 
   * request. This calls into {@link #clear} to remove any prior state
   * from the stats handler that may have been left behind by errant
   * code. If the request is not considered loggable, then this method
   * is a no-op.
   *
   * @param requestName A descriptive name such as "processServlet" or
   *        an application specific execution name.
   * @param keys the request keys. These include 
   * the headers as well as the passed in request parameters. 
   *
   * @param startTimeMillis the time in milliseconds since Jan 1, 1970 GMT 
   *                        since the start of all request processing.
   * @see #endRequest
   * @see java.lang.System#currentTimeMillis
   */
  @Override
  public void startRequest(String requestName, RequestKeys keys, long startTimeMillis)
  {
  	/* stats are enabled either for all requests, if the mode is set on server level, or
  	   only for a request that specifies the stats mode itself. */
  	
	if (isDisabled(initRequestObject(keys)))
      return;
	  
    // This runs only when stats are enabled, so disabled requests leave the per-thread comments
    // untouched.
    configureRequestObjectWhenStatsEnabled(keys);
	
    // if this is not a request that was forwarded, then start the
    // request.
    if (keys == null || keys.getValue(FORWARDED_REQUEST) == null) {

      // Only a request that was not forwarded resets and starts the timers. A forwarded request
      // keeps accumulating into the timers already running.
      clear();

      statsTimerWrapper.startRequest();

      LogRecord rec = new LogRecord(Level.FINE, "ENTRY", APPLICATION_REQUEST, APPLICATION_METHOD);
      // The record carries the caller's start time instead of the current time, so earlier
      // processing is included in the totals.
      rec.setlogTimeMs(startTimeMillis);

      rec.setParameters(new RequestKeys[] { keys });
      publish(rec);
	  
	 }		
  }

  /**
   * Indicates whether the StatsHandler is disabled for the current user and/or for all users.
   * Use this method to avoid the StatsHandler performing request handling when it is not actually
   * used, which could cause overhead.
   */
  @Override
  public boolean isDisabled()
  {
  	  // The OFF bit wins over any other bits. For example, mode 9 (SCREEN|OFF) is disabled.
  	  return (getMode() & LOG_MODE_OFF) == LOG_MODE_OFF || isUserFilteredOut();
  }
  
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
  @Override
  public Data indicateEndOfApp(String requestName)
  {
  	  return indicateEndOfAppImpl(requestName);
  }

  StatsTimer.DataImpl indicateEndOfAppImpl(String requestName)
  {
      // The RETURN record must be published before computeElapsedTimes so that the end time is
      // part of the computed data.
      LogRecord rec = new LogRecord(Level.FINE, "RETURN", APPLICATION_REQUEST, APPLICATION_METHOD);
      rec.setlogTimeMs(System.currentTimeMillis());
      publish(rec);
      StatsTimer.DataImpl data = statsTimerWrapper.computeElapsedTimes();
      statsTimerWrapper.endRequest();
      return data;
  }

  /**
   * Automatically calls {@link #endRequest(String,Writer)}
   * with a null writer. See {@link #endRequest(String,Writer) <code>endRequest(String,Writer)</code>}
   * for more information.
  */
  @Override
  public Data endRequest(String requestName)
  {
    return endRequest(requestName, null);
  }
  
  /**
   * Saves the stat values to the headers of the given response.
   * @param stats_level the stats to save
   * @param servletResponse the container services of the response
   */
  @Override
  public void saveStatsToHeaders(int stats_level, ContainerServices servletResponse)
  {
    statsTimerWrapper.saveStatsToHeaders(stats_level, servletResponse);
  }

  /**
   * Indicates the conclusion of the latest request, and prints out
   * data as required, if a writer is passed in. See more information
   * in {@link #indicateEndOfApp <code>indicateEndOfApp(String)</code>}.
   *
   * @param requestName A descriptive name such as "processServlet" or
   *        an application specific execution name.
   * @param writer Writer to output the results to. If null, then no
   *        formatted stats data is written, though if FILE logging is enabled
   *        in the stats handler, then a record will be output to the log file. 
   *
   * @return a <code>Data</code> object that contains all relevant information
   *         about the latest stats request, or <code>null</code> if stats are disabled.
   * 
   * @see #LOG_MODE_FILE                                           
   */
  @Override
  public Data endRequest(String requestName, Writer writer) 
  {
    // isDisabled is checked again here because the mode or the user filter may differ from when
    // the request started.
    if (isDisabled())
      return null;
  	
    StatsTimer.DataImpl data = indicateEndOfAppImpl(requestName);

    int mode = getMode();

    //output based on outputWriter
    if (writer != null && (mode & LOG_MODE_SCREEN) == LOG_MODE_SCREEN)
        statsTimerWrapper.print(writer, FORMAT_HTML, data);

    //output based on outputPrintStream
    if ((mode & LOG_MODE_FILE) == LOG_MODE_FILE && getWriter() != null)
    {
        // setupFile runs before printing so that the file writer matches the current base file
        // name.
        setupFile();
        statsTimerWrapper.print(getWriter(), FORMAT_TEXT_TAB_DELIMITED, data);
    }
    return data;
  }

 /**
  * Cleans up the timer state stored in the stats handler. Any
  * stats not already written to screen or file using endRequest()
  * will be lost. This is called at the beginning of startRequest(),
  * but you can call it yourself if required.
  */
  @Override
  public void clear()
  {
      statsTimerWrapper.clear();
  }


private synchronized void configureLoggers(int mode)
{
    // Turning off restores the handler level saved when stats were first turned on. Mode 0 changes
    // nothing.
    if ((mode & LOG_MODE_OFF) == LOG_MODE_OFF)            {
        loggerManager.turnOff();
        //if we have a previous level, restore it.
        if (havePreviousLevel) {                
            setLevel(previousLevel);
            havePreviousLevel = false;
        }
    } else if (mode > 0) {
        loggerManager.turnOn();
        // The previous level is saved only once, so repeated turn-ons do not overwrite it with
        // FINE.
        if (!havePreviousLevel) {
            previousLevel = getLevel();
            havePreviousLevel = true;
        }
        setLevel(Level.FINE);
    }            
}

private int initRequestObject(RequestKeys keys)
{
	int mode = 0;
	if (keys != null) {
        // A per-request stats.mode is stored as the per-thread mode, so it applies to this request
        // only. The shared loggers are turned on when needed but never turned off from here.
        String modeString = keys.getValue(KEY_NAME_STATS_MODE);
        if (StringUtils.isNotEmpty(modeString)) {
            try {
            	// Mode 0 maps to OFF. A malformed value leaves mode at 0, but stats.file can still
            	// OR in the FILE bit below.
            	mode = Integer.parseInt(modeString);
            	/* if mode is 0, we consider it off */
            	if (mode == 0) mode = LOG_MODE_OFF;
            } catch (NumberFormatException ex) {
                Log.logger.logp(Level.WARNING, CLASS_NAME, "initRequestObject", "Malformed integer for parameter '" + KEY_NAME_STATS_MODE + "': " + modeString);
            }

            // create a file with stats 
            String logFileName = keys.getValue(KEY_NAME_STATS_FILE);
            if (StringUtils.isNotEmpty(logFileName)) {
                if (isRelativeFileName(logFileName)) {
                    // For example, stats.mode=1 with a valid stats.file gives 1|2 = 3, meaning
                    // both screen and file output.
                    mode |= LOG_MODE_FILE;
                    setBaseFileName(logFileName);
                } else {
                    Log.logger.logp(Level.WARNING, CLASS_NAME, "initRequestObject", "Invalid file name for parameter '" + KEY_NAME_STATS_FILE + "': " + logFileName);
                }
            }
            ThreadSessionMap.getSessionObjects().mode = mode;
            if ((mode & LOG_MODE_OFF) != LOG_MODE_OFF) {
                configureLoggers(mode);
            }
        }
	
	}
	return mode;
}

private static boolean isRelativeFileName(String fileName)
{
    try {
        // The path is normalized first, so "a/../b" is accepted as "b". Absolute paths, empty
        // paths and paths starting with ".." are all rejected.
        Path path = Paths.get(fileName).normalize();
        return path.getRoot() == null && path.toString().length() > 0 && !path.startsWith("..");
    } catch (InvalidPathException ex) {
        return false;
    }
}

private void configureRequestObjectWhenStatsEnabled(RequestKeys keys)
{
	if (keys != null) {
	    ThreadSessionMap.getSessionObjects().comments = keys.getValue(KEY_NAME_STATS_COMMENTS);
	}
}

private int getMode() {
    // A nonzero per-thread mode overrides the handler-wide mode.
    return getMode(ThreadSessionMap.getSessionObjects().mode); 
}

private int getMode(int requestMode) {
	return requestMode != 0 ? requestMode : _mode;
}

private boolean isDisabled (int requestMode) {
	return (getMode(requestMode) & LOG_MODE_OFF) == LOG_MODE_OFF || isUserFilteredOut();
}

private boolean isUserFilteredOut() {
	String userName = ThreadLocalSession.getUserName();
	if (StringUtils.isNotEmpty(userName)) {
		// When a request sets its own stats mode, the user filter is skipped. A thread with no
		// user name is never filtered.
		if (ThreadSessionMap.getSessionObjects().mode != 0)
			/* no filtering when statsmode set explicitly */
			return false;
		// if a filter is set, allow only the filtered user
		if (StringUtils.isNotEmpty(getUserNameFilter()))
			return  !userName.equals(getUserNameFilter());
	}
	return false;
}


private String getUserNameFilter() {
  // The value is cached after the first read. A failure caches "", meaning no filter, while a null
  // result is read again on the next call.
  if (userNameFilter == null) {
    try {
      userNameFilter = PreferencesMgr.getInstance().getSysDefaultPreferences().getValue("statisticsUser");
      Log.logger.logp(Level.INFO, CLASS_NAME, "getUserNameFilter", "Statistics filtered for user \"" + userNameFilter + "\" only.");
    } catch (Exception e) {
      userNameFilter = "";
    }
  }
  return userNameFilter;
}

private static class LoggerInfo {
    private Logger logger;
    private Level levelWhenEnabled;
    private Level previousLevel;
    private Handler handler;
    
    LoggerInfo(String className, Level levelWhenEnabled, Handler handler) {
        logger = LoggerHelper.getLogger(className);
        this.levelWhenEnabled = levelWhenEnabled;
        this.handler = handler;
    }
    
    boolean isValid() {
        return logger != null;
    }
    
    void turnOn() {
        // The current level is saved so that turnOff can put it back.
        previousLevel = logger.getLevel();
        logger.setLevel(levelWhenEnabled);
        addHandlerToLogger(handler);
    }
    
    public void turnOff() {
        logger.setLevel(previousLevel);
        logger.removeHandler(handler);
    }
    
    /**
     * The identity check keeps the handler from being attached twice.
     */
    private void addHandlerToLogger(Handler handler) {
        Handler[] handlers = logger.getHandlers();
        if (handlers != null) {
            for (Handler h: handlers) {
                if (handler == h) {
                    return;
                }
            }
        }
        logger.addHandler(handler);
    }
}

private static class LoggerManager {
    private List<LoggerInfo> loggerInfos;
    /**
     * This flag makes turnOn and turnOff idempotent. Without it, a second turnOn would overwrite
     * each saved level with levelWhenEnabled.
     */
    private boolean loggersOn = false;
    private Handler handler;
    
    LoggerManager (Handler handler) {
        loggerInfos = new ArrayList<LoggerInfo>(2);
        this.handler = handler;
        addLogger("com.ralrerix.webapi.Log", Level.FINE);
        addLogger("com.ralrerix.utils.log.StatsLog", Level.FINE);
    }
    
    void turnOn() {
        if (!loggersOn) {
            for (LoggerInfo li: loggerInfos) {
                li.turnOn();
            }
            loggersOn = true;
        }
    }
    
    void turnOff() {
        if (loggersOn) {
            for (LoggerInfo li: loggerInfos) {
                li.turnOff();
            }
            loggersOn = false;
        }
    }
    
    private void addLogger(String className, Level levelWhenEnabled) {
        LoggerInfo li = new LoggerInfo(className, levelWhenEnabled, handler);
        // A logger that cannot be obtained is skipped and is never toggled.
        if (li.isValid()) {
            loggerInfos.add(li);
        }
    }
}
}
