package com.ralrerix.utils.log;

import com.ralrerix.utils.NativeUtils;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

/**
 * This is a RalreRix web logger.
 */
public class MSTRLog {
	// Log file name for error, warning and trace logs.
	private static String logFileName = null;
	
	// FileWriter for logFileName.
	private static FileWriter fileWriter = null;

    // Toggle switches for the various types of logging.
    private static boolean errIsOn = false;
    private static boolean warnIsOn = false;
    private static boolean traceIsOn = false;
    private static int performanceLogLevel = 0;

    private static boolean sendToDbgMonitor = false;
    private static boolean dbgMonitorFound = false;

	// Basename of the debug monitor service monitor. 	
	private static final String DEBUG_MONITOR_BASE = "MBNTVSUP";

	// Flag indicating if log file has been initialized or not.
	private static boolean fileIsInitialized = false;

	// Flag indicating whether the log file has been opened.
	private static boolean fileIsOpen = false;
	
	//static initializer
	static 
	{
		// If the native library fails to load, dbgMonitorFound stays false and no settings are
		// read from the registry, so every switch keeps its default of off.
		try {
			NativeUtils.loadMSTRLibrary(DEBUG_MONITOR_BASE);
			dbgMonitorFound = true;

			RegReadLogSettings();
		} catch (UnsatisfiedLinkError e) {
			System.err.println(
				"Can not load native library " 
				+ DEBUG_MONITOR_BASE
				+ ". " + e.getMessage());
		} catch (Exception e) {
			System.err.println(
				"Exception caught in static initializer of " 
				+ MSTRLog.class.getName() 
				+ '.' + e.getMessage());
		}
	}
	
	private MSTRLog() {
	}
	
	/**
	 * Fields are unpadded, e.g. 3/7/2024 9:5:7:42.
	 */
	private static String getDateTime() {
		Calendar now = Calendar.getInstance();
		
		return (now.get(Calendar.MONTH) + 1) + "/"
				+ now.get(Calendar.DAY_OF_MONTH) + '/'
				+ now.get(Calendar.YEAR) + ' '
				+ now.get(Calendar.HOUR_OF_DAY) + ':'
				+ now.get(Calendar.MINUTE) + ':'
				+ now.get(Calendar.SECOND) + ':'
				+ now.get(Calendar.MILLISECOND);
	}

    // External functions to retrive status of various logging instruments
    public static String getLogFile() { return logFileName; }
    public static boolean getErrorLogStatus() { return errIsOn; }
    public static boolean getTraceLogStatus() { return traceIsOn; }
    public static boolean getWarningLogStatus() { return warnIsOn; }
    public static int getPerformanceLogStatus() { return performanceLogLevel; }
    public static boolean getDebugMonitorStatus() { return sendToDbgMonitor; }

	/**
	 * Add an ERROR message to logFileName.
	 * @param iClassName
	 * @param iMessage
	 */
	public static void logError(String iClassName,
								String iMessage) {
		if (errIsOn) {
			StringBuffer message = new StringBuffer("[WebAPI ERROR][");
			
			message.append(getDateTime())
					.append("][")
					.append(Thread.currentThread().getName())
					.append("][")
					.append(iClassName)
					.append("] ")
					.append(iMessage)
					.append(System.getProperty("line.separator"));
			
			synchWrite(message.toString());
		}
	}

	/**
	 * Add a TRACE message to logFileName
	 * @param iClassName
	 * @param iMessage
	 */
	public static void logTrace(String iClassName,
								String iMessage) {
		if (traceIsOn) {
            StringBuffer message = new StringBuffer("[WebAPI TRACE][");
			
			message.append(getDateTime())
					.append("][")
					.append(Thread.currentThread().getName())
					.append("][")
					.append(iClassName)
					.append("] ")
					.append(iMessage)
					.append(System.getProperty("line.separator"));
			
			synchWrite(message.toString());
		}
	}

	/**
	 * Add a WARNING message to logFileName.
	 * @param iClassName
	 * @param iMessage
	 */
	public static void logWarning(String iClassName,
								  String iMessage) {
		if (warnIsOn) {

            StringBuffer message = new StringBuffer("[WebAPI WARNING][");
			
			message.append(getDateTime())
					.append("][")
					.append(Thread.currentThread().getName())
					.append("][")
					.append(iClassName)
					.append("] ")
					.append(iMessage)
					.append(System.getProperty("line.separator"));
			
			synchWrite(message.toString());
		}
	}

	/**
	 * Add a performance measuring to logFileName.
	 * @param whatIs
	 * @param iClassName
	 * @param iMessage
	 */
	
    // The 1st number of performance message specifies where it was written from:
    //   1   - as      (WebAPI)
    //   2   - jsp     (WebObjects)
    //   4   - custom code
    public static void logPerformance(int whatIs,
									  String iClassName,
									  String iMessage) {

        // whatIs is a bit mask; the entry is written only when all its bits are set in
        // performanceLogLevel, so a value of 3 needs both bits 1 and 2.
        if ((performanceLogLevel & whatIs) == whatIs) 
		{
            String PerfType = "";

            if (whatIs == 2)      // it came from WebObjects/jsp.
                PerfType = "WebObjects PERFORMANCE";
            else if (whatIs == 1) // it came from WebAPI
                PerfType = "WebAPI PERFORMANCE";
            else if (whatIs == 4) // it came from Customized code.
                PerfType = "Custom PERFORMANCE";
			else
                PerfType = "PERFORMANCE";

            StringBuffer message = new StringBuffer("[").append(PerfType).append("][");
			
			message.append(getDateTime())
					.append("][")
					.append(Thread.currentThread().getName())
					.append("][").append(iClassName)
					.append("] ")
					.append(iMessage)
					.append(System.getProperty("line.separator"));
			
			synchWrite(message.toString());
		}
	}

	/**
	 * Turn on/off all of the logging functions.
	 * @param iOnOff
	 */
	public static void setAllLogging(boolean iOnOff) {
		setErrorLog(iOnOff);
		setTraceLog(iOnOff);
		setWarningLog(iOnOff);
		if(iOnOff) {
            // 7 turns on all three sources: 1, 2 and 4.
            setPerformanceLog(7);
		} else	{
            setPerformanceLog(0);
		}
	}

	/**
	 * Turn on performance logging level
	 * @param logLevel
	 */
	public static void setPerformanceLog(int logLevel) {
        performanceLogLevel = logLevel;
	}
	
	/**
	 * Turn error logging on/off.
	 * @param iOnOff
	 */
	public static void setErrorLog(boolean iOnOff) {
		errIsOn = iOnOff;
	}

	/**
	 * Set the log file's name.
	 * @param iLogFileName
	 */
	public static synchronized void setLogFile(String iLogFileName) {
		fileIsOpen = false;
		fileIsInitialized = false;

		logFileName = iLogFileName;
		
		if (null != fileWriter) {
			try {
				synchronized (fileWriter) {
					fileWriter.close();
					fileWriter = null;
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Set the trace logging on/off.
	 * @param iOnOff
	 */
	public static void setTraceLog(boolean iOnOff) {
		traceIsOn = iOnOff;
	}

	/**
	 * Set the warning logging on/off
	 * @param iOnOff
	 */
	public static void setWarningLog(boolean iOnOff) {
		warnIsOn = iOnOff;
	}

	/**
	 * Synchronized writer to the log file.
	 * @param iMessage
	 */
	private static void synchWrite(String iMessage) {
		try {
			if (!fileIsInitialized) {
				initializeFile();
			}
			
			if (fileIsOpen) {
				// Locks on the writer, so setLogFile cannot close it in the middle of a write.
				synchronized (fileWriter) {
					 fileWriter.write(iMessage);
					 fileWriter.flush();
				}
			}

			SendToDebugMonitor(iMessage);
		} catch (Exception e) {
		}									
	}

	private static native void OutputDebugString(String iMessage);

    private static native void RegReadLogSettings();

	private static void SendToDebugMonitor(String iMessage) {
		if (dbgMonitorFound && sendToDbgMonitor) {
			try {
				OutputDebugString(iMessage);
			} catch (UnsatisfiedLinkError e) {
				// After the first link error the monitor stays off for the rest of the run.
				dbgMonitorFound = false;
			}
		}
	}

	public static void setDebugMonitor(boolean flag) {
		sendToDbgMonitor = flag;
	}

	/**
	 * Runs only once per setLogFile. A missing name or an open failure leaves the file closed
	 * until setLogFile is called again.
	 */
	private static synchronized void initializeFile() {
		if (fileIsInitialized) {
			return;
		}
		
		fileIsInitialized = true;

		if (null == logFileName || logFileName.length() == 0) {
			fileIsOpen = false;
			return;
		}
		
		try {
			fileWriter = new FileWriter(logFileName, true);
			fileIsOpen = true;
		} catch (IOException e) {
			fileIsOpen = false;
		}
	}
}
