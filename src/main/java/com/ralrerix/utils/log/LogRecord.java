package com.ralrerix.utils.log;

import com.ralrerix.utils.LocalizableException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;

/**
 * Log Entry that will be passed down the line
 * to the configured Loggers.
 * <p>
 * Nearly identical to the java.util.LogRecord, with
 * a few exceptions:<ul>
 * 	<li>Supports setting the thread ID
 *  <li>Constructor with only a level and message
 *  <li>thrown info is not a serialized exception, but a proper exception
 *  <li>logTime isn't final, so you can have LogRecords that store future or past info
 *      which you originally dropped in the logger methods.
 * </ul>
 * 
 *
 */

public class LogRecord {
	private Level level;

	private String className;
	private String methodName;
	private String loggerName;
	private String message;
	private Object args[];
	private long logTimeMs;
	private Throwable thrown;
	private String stackTrace;
	private int threadID;

	// contains the thread ID
	private static ThreadLocal threadLocal = new ThreadLocal();
	private static int nextThreadId = 0;

	/**
	 * Constructs a LogRecord and sets the class and method names.
	 * @param level
	 * @param message
	 * @param className
	 * @param methodName
	 */
	public LogRecord(Level level, String message, String className, String methodName){
		this(level, message);
		setSourceClassName(className);
		setSourceMethodName(methodName);
	}

	/**
	 * Constructs a LogRecord with a specified message and logging level.
	 * @param level
	 * @param message
	 */
	public LogRecord(Level level, String message){
		this.level = level;
		this.message = message;

		// Thread ids are numbers this class hands out, starting at 0, not ids from
		// java.lang.Thread; each thread gets its id on its first record.
		Integer i = (Integer)threadLocal.get();
		if (i == null) {
			synchronized (LogRecord.class) {
				// The counter is only changed under the class lock, so two threads never get the
				// same id.
				i = nextThreadId++;
				threadLocal.set(i);
			}
		}
		threadID = i.intValue();
		logTimeMs = System.currentTimeMillis();
	}

	/**
	 * Returns the Level of this Log Record
	 * @return
	 */
	public Level getLevel(){
		return level;
	}

	/**
	 * Returns the message with this Log Record. If the message is missing or
	 * "EXCEPTION" and a Throwable is set, describes the Throwable instead.
	 * @return
	 */
	public String getMessage(){
		// && binds tighter than ||, so the stored message is returned if it is non-null and not
		// "EXCEPTION", or if nothing was thrown. A null message with no Throwable returns null.
		if (this.message != null && !"EXCEPTION".equals(this.message) || this.thrown == null){
			return message;
		}
		return this.thrown.getMessage() + " (" + this.thrown.getClass().getName() + ")";
	}

	/**
	 * Returns the name of the Logger associated with this Log Record
	 * @return
	 */
	public String getLoggerName(){
		return loggerName;
	}

	/**
	 * The time of record creation (a millisecond value since Jan 1, 1970)
	 */
	public long getMillis(){
		return logTimeMs ;
	}

	/**
	 * Returns the parameters with this Log Record
	 * @return
	 */
	public Object [] getParameters(){
		return args;
	}

	/**
	 * Obtains the name of the class that issued the logging request. Returns the class
	 * name as specified by the user at log time of null if it is not available.
	 * @return
	 */
	public String getSourceClassName(){
		return className;
	}

	/**
	 * Obtains the name of the method that issued the logging request
	 * @return
	 */
	public String getSourceMethodName(){
		return methodName;
	}

	/**
	 * Returns an ID for the executing thread
	 * @return
	 */
	public int getThreadID(){
		return threadID;
	}

	/**
	 * An object of thrown indicator ... can be an Exception or an Error
	 * @return
	 */
	public Throwable getThrown(){
		return thrown;
	}

	/**
	 * The stack trace from the exception, or null if no exception is set
	 * @return String - the printed stack trace of the exception
	 */
	public String getStackTrace(){
		// The trace is built once and cached; calling setThrown later does not clear this cache.
		if (stackTrace != null) {
			return stackTrace;
		}
		if (thrown == null) {return null;}

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);

		// default to the current system's locale; set the thrown
		// locale first, then reset it.
		Locale stackLocal = null;
		if (thrown instanceof LocalizableException){
			// The exception's own locale is saved and replaced with the JVM default only while the
			// trace is printed, then put back.
			stackLocal = ((LocalizableException) thrown).getDefaultLocale();
			((LocalizableException) thrown).setDefaultLocale(Locale.getDefault());
		}

		thrown.printStackTrace(pw);
		pw.close();
		stackTrace = sw.toString();

		// If printing throws, the locale is not put back.
		if (thrown instanceof LocalizableException){
			((LocalizableException) thrown).setDefaultLocale(stackLocal);
		}

		return stackTrace;
	}

	/**
	 * Sets the logging level
	 * @param level
	 */
	public void setLevel(Level level){
		this.level = level;
	}

	/**
	 * Sets the name of the logger using this log record
	 * @param name
	 */
	public void setLoggerName(String name){
		loggerName = name;
	}

	/**
	 * Sets the message to this log record entry
	 * @param message
	 */
	public void setMessage(String message){
		this.message = message;
	}

	/**
	 * Sets the time of record creation (a millisecond value since Jan 1, 1970)
	 * @param l
	 */
	public void setlogTimeMs(long l){
		// Only the stored time changes; the thread id and message are left as they are.
		logTimeMs = l;
	}

	/**
	 * Sets the parameters passed to this record entty
	 * @param args
	 */
	public void setParameters(Object[] args){
		this.args = args;
	}

	/**
	 * Sets the name of the class that issued the logging request
	 * @param className
	 */
	public void setSourceClassName(String className){
		this.className = className;
	}

	/**
	 * Sets the name of the method that issued the logging request
	 * @param methodName
	 */
	public void setSourceMethodName(String methodName){
		this.methodName = methodName;
	}

	/**
	 * Sets the ID of the thread executing this log request
	 * @param id
	 */
	public void setThreadID(int id){
		threadID = id;
	}

	/**
	 * Sets a Throwable indicator
	 * @param t
	 */
	public void setThrown(Throwable t){
		thrown = t;
	}

}
