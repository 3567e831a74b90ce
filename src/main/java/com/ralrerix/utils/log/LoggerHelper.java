/*
 * Static helpers that create Logger instances and configure them from LogManager properties, plus
 * the string, date and file utilities the logging code uses. getLogger registers a new logger and
 * runs initLogger. initLogger reads the handler list, resets the logger, sets its level and
 * filter, then builds each listed handler reflectively through createLoggingObject, which gives
 * Configurable objects their property prefix. It also holds a per-thread flag that Logger.log
 * consults to drop one SEVERE record, and a shared daemon Timer created on first use.
 */
package com.ralrerix.utils.log;

import com.ralrerix.utils.FileUtil;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.platform.ThreadRegistry;

import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Timer;

public class LoggerHelper
{
    
    //logging string constants
    public static final String NATIVE_BASE = "MBNTVSUP";

    public static final String EXCEPTION = "EXCEPTION";
    public static final String ENTER = "ENTRY";
    public static final String EXIT = "RETURN";
    public static final String THROWING = "THROW";
    public static final String PROPERTY = "Property value";
    public static final String STATISTIC = "STATISTIC";
    private static Timer timer = null;
    /**
     * Unset on a thread reads as false in getSuppressNextErrorLog.
     */
    private static ThreadLocal<Boolean> suppressNextErrorLog = new ThreadLocal<Boolean>();

    public LoggerHelper()
    {
    }
    
    /**
     * For an unregistered name, getLogger has already configured the logger once, so this
     * configures it again; for an existing logger it re-reads its configuration.
     */
    public static Logger initLogger(String name)
    {
        Logger logger = getLogger(name);
        initLogger(logger);
        return logger;
    }
    
    //returns an instance of logger. if the logger doesn't exist in loggerManager
    //then it creates the logger instance
    public static synchronized Logger getLogger(String name)
    {
        // The class lock keeps two threads from both creating a logger for one name. The logger is
        // re-read after addLogger, so the caller gets whatever instance the manager holds.
        Logger logger = LogManager.getLogManager().getLogger(name);
        if(logger == null) {
            LogManager.getLogManager().addLogger(new Logger(name));
            logger = LogManager.getLogManager().getLogger(name);
            initLogger(logger);
        }
        return logger;
    }
    
    public static void initLogger(Logger logger)
    {
        String handlerString;
        // The root logger is the one with the empty name; it reads "handlers", others read
        // "<name>.handlers". A missing property gives an empty list from getItemList.
        if(logger.getName().equals("")) 
            handlerString = LogManager.getLogManager().getProperty("handlers");
		else
            handlerString = LogManager.getLogManager().getProperty(logger.getName() + '.' + "handlers");    
        
		String itemList[] = getItemList(handlerString, ",");
        // configureLogger calls reset, which clears the handler list, so it must run before the
        // handlers are added or they would be wiped.
        configureLogger(logger);
        for(int i = 0; i < itemList.length; i++)
            configureHandler(logger, itemList[i]);
	}
    
    /**
     * Returns null both for a null bundle and for a missing key.
     */
    static String getProperty(ResourceBundle res, String key)
    {
        if(res==null)
        	return null;
        try{
            return res.getString(key);
        }
        catch(MissingResourceException e)
        {
        }
        return null;
    }
    
    /**
     * With baseName "a" and key "b", the lookup key is "a.b"; an empty baseName leaves the key
     * unchanged. defaultValue is returned when the bundle is null or the key is missing.
     */
    static String getProperty(ResourceBundle res, String baseName, String key, String defaultValue)
    {
    	String rtnVal = defaultValue;
    	if (null != res)
    	{
        	if(StringUtils.isNotEmpty(baseName))
            	key = baseName + '.' + key;
	        try{
	            rtnVal = res.getString(key);
	        }
	        catch(MissingResourceException e)
	        {
	        }
    	}
    	return rtnVal;
	}
    
    static String getProperty(ResourceBundle res, String baseName, String key)
    {
    	return getProperty(res, baseName, key, null);
    }

    public static String getStackTrace(Throwable t)
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        return sw.getBuffer().toString();
    }



	// clear the log file, which is corrupted, so it can be accessed to write new log entries.
	public static void fixCorruptedLogFile(String logFileName) {
    	// The copy name puts "Bad" and the unpadded hour, minute and second before the extension:
    	// "app.log" at 14:05:09 becomes "appBad1459.log". The name must contain a dot, otherwise
    	// substring(0, -1) throws StringIndexOutOfBoundsException.
    	GregorianCalendar dateNow = new GregorianCalendar();
    	int dotPosition = logFileName.lastIndexOf('.');
    	String copyLogName = logFileName.substring(0, dotPosition)
    			+ "Bad" + dateNow.get(Calendar.HOUR_OF_DAY) + dateNow.get(Calendar.MINUTE) + dateNow.get(Calendar.SECOND) + logFileName.substring(dotPosition);
    	try {
    		// A failed copy is only reported, and the file is still truncated below.
    		FileUtil.copy(logFileName, copyLogName);
    	}
    	catch (Exception e) {
            System.out.println("LoggerHelper::fixCorruptedLogFile copy failed." + e.getMessage());
    	}
    	
    	LogManager logManager = LogManager.getLogManager();
    	Enumeration loggerNames = logManager.getLoggerNames();
		while (loggerNames.hasMoreElements()) {
			String loggerName = (String) loggerNames.nextElement();
	    	// Every handler writing this file is moved to its next file before the file is
	    	// truncated. A name with no registered logger is skipped.
	    	Logger logger = logManager.getLogger(loggerName);
	    	if (logger == null)
	    		continue;
	    	Handler handlers[] = logger.getHandlers();
	    	for (int i = 0; i < handlers.length; i++) {
	    		Handler h = handlers[i];
    			// Both handler types are matched by exact string equality with the given file
    			// name.
    			if (h instanceof FileHandler) {
    				FileHandler fileHandler = (FileHandler)h;
    				if (logFileName.equals(fileHandler.getLogFileName()))
    					fileHandler.writeToNextFile();
    			}
    			else if (h instanceof DatedFileHandler) {
    				DatedFileHandler dateHandler = (DatedFileHandler)h;
    				if (logFileName.equals(dateHandler.getLogFileName()))
    					dateHandler.writeToNextFile();
    			}
			}
		}

        RandomAccessFile out = null;
        try {
             // Mode "rw" creates the file if it is missing; setLength(0) empties it in place.
             out = new RandomAccessFile(logFileName, "rw");
             out.setLength(0);
             out.close();
        }
        catch (Exception e) {
            System.out.println("LoggerHelper::fixCorruptedLogFile clear failed. " + e.getMessage());
        }
    }
	
    /**
     * Level resolution: a non-root logger reads "<name>.level" and falls back to the root logger's
     * current level. The root reads "level" and uses OFF when it is empty. If parsing throws one
     * of the caught exceptions, the logger keeps the OFF level that reset set.
     */
    private static void configureLogger(Logger logger)
    {
		try
		{
            Level level = Level.OFF;
            String s = Level.OFF.getName();
            logger.reset();
            if(!logger.getName().equals(""))
                s = LogManager.getLogManager().getProperty(logger.getName() + '.' + "level");
            if (s == null)
            {
                Logger logger1 = LogManager.getLogManager().getLogger("");
                if (logger1 != null)
                {
                    level = logger1.getLevel();
                    if (level != null)
                        s = level.getName();
                }
            }
			if(logger.getName().equals("")) {
                s = LogManager.getLogManager().getProperty("level");
                if(StringUtils.isEmpty(s))
                    s = Level.OFF.getName();
            }
			Level logLevel = Level.parse(s);
			logger.setLevel(logLevel);
            // Mirrors the resolved level into the LogManager under this logger's name.
            LogManager.getLogManager().setLevel(logger.getName(), logger.getLevel());
        }
        catch (MissingResourceException e1) { }
        catch (IllegalArgumentException e1) { }
        
        // The key is "<name>.filter", or plain "filter" for the root. A missing property yields a
        // null filter, which clears any earlier one.
        String filterName = propPath(logger.getName(), "filter");
        String filterClassName = LogManager.getLogManager().getProperty(filterName);
        logger.setFilter((Filter)createLoggingObject(filterClassName, filterName));
    }
    
	private static void configureHandler(Logger logger, String handlerName) {
		String className = null;
		// The handler's property prefix is "<logger>.<handler>" (just the handler name for the
		// root); it is used both to look up the class and as the Configurable prefix.
		String handlerKey = propPath(logger.getName(), handlerName);
		className = LogManager.getLogManager().getProperty(handlerKey,"class");
		configureHandler(logger,handlerKey,className);
    }

	static void configureHandler(Logger logger, String handlerName, String className)
    {
        // obj is null when no class is configured or creation failed, and then nothing is added.
        // An object that is not a Handler makes the cast throw ClassCastException.
        Object obj = createLoggingObject(className, handlerName);
        if(obj != null)
            logger.addHandler((Handler)obj);
    }	

    static String propPath(String baseProperty, String filename)
	{
		// "app" with "filter" gives "app.filter"; a null or empty base returns "filter" alone.
		if(baseProperty!=null && baseProperty.length()>0) {
			return baseProperty + '.' + filename;
		}
		return filename;
	}

    static Object createLoggingObject(String s, String s1)
    {
        Object obj = null;
        if(s == null)
            return null;
        try {
			// Loaded with this class's loader and built with its no-argument constructor. A
			// Configurable gets s1 so it can read its own properties. Only the three caught
			// exceptions are printed and turned into a null result; anything else propagates.
			obj = LoggerHelper.class.getClassLoader().loadClass(s).newInstance();
			if(obj instanceof Configurable)
				((Configurable)obj).configure(s1);
        } catch(ClassNotFoundException classnotfoundexception) {
			classnotfoundexception.printStackTrace();
        } catch(InstantiationException instantiationexception) {
			instantiationexception.printStackTrace();
        } catch(IllegalAccessException illegalaccessexception) {
			illegalaccessexception.printStackTrace();
        }
        return obj;
    }

    /**
     * Splits on delim and trims each item. "a, b,c" with "," gives boundaries -1, 1, 4, 6 and
     * items "a", "b", "c". The boundary array holds 100 entries, so there can be at most 98
     * delimiters.
     */
    static String[] getItemList(String itemText, String delim)
    {
        String itemList[];
        
        if(itemText != null && !itemText.trim().equalsIgnoreCase("")) {
			int inx = 0;
			int list[] = new int[100];
			String temp = itemText;
			// A boundary of -1 makes the first item start at index 0.
			list[0] =- 1;
			inx++;
			int search = temp.indexOf(delim);
			while(search != -1) {
				// search is an index into the shortened temp; adding the previous boundary plus
				// one converts it to an index into itemText.
				list[inx] = (search + list[inx-1]) + 1;
				inx++;
				// A delimiter at the very end stops the loop and leaves a trailing empty item:
				// "a," gives boundaries -1, 1, 2 and items "a" and "".
				if(search >= temp.length() - 1)
					break;
				temp = temp.substring(search + 1);
				search = temp.indexOf(delim);
			}
        
			itemList = new String[inx];
			list[inx] = itemText.length();
			for(int i = 0; i < itemList.length; i++)
				itemList[i] = itemText.substring(list[i] + 1, list[i + 1]).trim();

        } else {
			itemList = new String[0];
        }
        
        return itemList;
    }
    
    static String replaceString(String String_, String old_str, String new_str)
    {
        String fin = null;
        // A null argument or a blank input returns the input unchanged.
        if(String_ == null || old_str == null || new_str == null || String_.trim().equalsIgnoreCase("")) {
			fin = String_;
        } else {
			int pos = String_.indexOf(old_str);
			fin = String_;
			while(pos != -1) {
				fin = fin.substring(0, pos) + new_str + fin.substring(pos + old_str.length());
				// The search resumes after the inserted text, so a replacement that contains
				// old_str is not replaced again. "aXbX" with "X"→"YX" gives "aYXbYX".
				pos = fin.indexOf(old_str, pos + new_str.length());
			}
        }
        return fin;
    }
    
    /**
     * Returns month and day zero-padded to two digits, then the year: month 3, day 7 gives "0307"
     * followed by the year.
     */
    static String getFormattedDate()
    {
        GregorianCalendar calendar = new GregorianCalendar();
        StringBuffer str = new StringBuffer();
        int month = calendar.get(Calendar.MONTH) + 1;
        if(month < 10)
            str.append("0");
        str.append(month);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if(day < 10)
            str.append("0");
        str.append(day);
        str.append(calendar.get(Calendar.YEAR));
        return str.toString();
    }
    
    static String getDate()
    {
        GregorianCalendar gregcal = new GregorianCalendar();
        StringBuffer str = new StringBuffer();
        // Unlike getFormattedDate, nothing is padded, so month 1 day 12 and month 11 day 2 both
        // start with "112".
        str.append(gregcal.get(Calendar.MONTH) + 1);
        str.append(gregcal.get(Calendar.DAY_OF_MONTH));
        str.append(gregcal.get(Calendar.YEAR));
        return str.toString();
    }
    
    static synchronized Timer getTimer() {
        if(timer == null) {
            // A daemon timer does not keep the JVM alive. It is created once under the class lock
            // and registered with ThreadRegistry.
            timer = new Timer(true);
            ThreadRegistry.getInstance().register(timer);
        }
        return timer;
    }

    /**
     * Get a human readable date and time from a long value.
     * @param timeStamp - the time in milliseconds
     * @return the date and time as a human readable string
     */
    public static String getDateTime(long timeStamp){
        Date date = new Date();
        date.setTime(timeStamp);
        // A new formatter is built on each call, so there is no shared formatter state between
        // threads. It uses the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat( "MM/dd/yyyy HH:mm:ss:SSS" );
        return sdf.format(date);
    }
    
    /**
     * Indicates if the next error log should be skipped.
     * @param suppress True if log should be skipped, false otherwise.
     */
    public static void setSuppressNextErrorLog(boolean suppress) {
        // The flag is per thread, so it affects only SEVERE records logged later on the calling
        // thread.
        suppressNextErrorLog.set(suppress ? Boolean.TRUE : Boolean.FALSE);
    }
    
    /**
     * Returns true if the next error log should be skipped.
     * @return suppressNextErrorLog
     */
    public static boolean getSuppressNextErrorLog() {
        Boolean ret = suppressNextErrorLog.get();
        if(ret != null) {
            return ret.booleanValue();
        }
        return false;
    }
    
}
