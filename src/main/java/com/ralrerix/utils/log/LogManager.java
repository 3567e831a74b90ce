package com.ralrerix.utils.log;

import com.ralrerix.utils.FileFinder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * A LogManager object maintains a pool of Loggers, LogHandlers and Formatters
 * and it also holds the configuration for each LogManager. There is a single LogManager
 * instance per Web Server.
 */

public class LogManager {

	/** Logger manager singleton  */
	private static LogManager logManager = new LogManager();

	/** This is the head logger in the architecture */
	private PackageLogger topLevelLogger = new PackageLogger();

	/** Resource bundle which will read in configuration params */
	private ResourceBundle rb = null;

	private static final String LOGGER_PROPS = "logger.properties";

	/** Holds the level and the logger registered under one name */
	private static class PackageLogger {
		/**
		 * Children PackageLoggers (if any), keyed by logger name. Only the top level
		 * PackageLogger holds children; every named logger is registered directly under it.
		 */
	 	Hashtable childLoggers = null;
	 	/**
	 	 * OFF is the default, so a logger logs nothing until a level is set.
	 	 */
	 	Level level = Level.OFF; //default to the least detail logging
	 	Logger logger;	

	 	Logger getLogger(){
	 		return logger;
	 	}

	 	/**
	 	 * Returns all the child Loggers(if any)
	 	 * @return
	 	 */
	 	Hashtable getChildLoggers(){
	 		return getChildLoggers(false);
	 	}

	 	/**
	 	 * Returns the Child loggers. If force(the arg) is true, the child Loggers
	 	 * attribute will be created if it doesn't exist; otherwise it will not be created.
	 	 * @param force
	 	 * @return
	 	 */
	 	Hashtable getChildLoggers(boolean force){
	 		if (childLoggers == null && force ) {
				childLoggers = new Hashtable<String, PackageLogger>();
			}
	 		return childLoggers;
	 	}

	 	void setLogger(Logger logger){
	 		this.logger = logger;
	 		// The new logger takes the level already stored for its name, so a level set before
	 		// the logger is registered still applies.
	 		logger.setLevel(level);
	 	}

	 	/**
	 	 * Set the LogLevel for this package. If there are child PackageLoggers defined, they
	 	 * will be given the same level.
	 	 * @param level The Log Level represented on this level of the Logging package tree
	 	 */
	 	void setLevel(Level level){
	 		this.level = level;
	 		Logger logger = getLogger();
	 		if (logger != null){
	 			logger.setLevel(level);
	 		}
	 		// reset the children's levels
	 		if ( childLoggers == null) {
				return;
			}
	 		// Only the stored level of each child changes; a Logger already attached to a child
	 		// keeps its old level.
	 		for (Iterator i = childLoggers.values().iterator(); i.hasNext(); ){
	 			((PackageLogger)i.next()).level = level;
	 		}
	 	} // end setLevel()

	} // end Class PackageLogger


	/**
	 * Returns the single instance of this class
	 * @return LogManager - The LogManager singleton
	 */
	public static LogManager getLogManager() {
		return logManager;
	}

	static ClassLoader getClassLoader() {
		return LogManager.class.getClassLoader() != null ? 
				LogManager.class.getClassLoader(): ClassLoader.getSystemClassLoader();
	}

	static {
		InputStream in = null;
		try{
			// With no properties file, rb stays null and the root logger is never registered, so
			// publish finds no top-level logger and does nothing.
			if (FileFinder.findResource(LOGGER_PROPS, getClassLoader()) == null){
				// server was started without RalreRix Web logger.properties. Don't disturb
				// - consider turning off all logging just to be safe.
				System.out.println("RalreRix Web logging disabled - could not find configuration file");
			}else{
				in = FileFinder.getResourceAsStream(LOGGER_PROPS, getClassLoader());
				logManager.rb = new PropertyResourceBundle(in);
				
				// force the initialization below... it's necessary.
				logManager.addLogger(new Logger(""));
				LoggerHelper.initLogger(logManager.topLevelLogger.getLogger());			
			}
		}catch (FileNotFoundException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try{
				if( in != null ){
					in.close();
				}
			}catch(IOException ioe){
			}
		}
	}

	/**
	 * Adds a Logger in the registry. If a Logger by that name is already registered,
	 * it is kept and false is returned.
	 * @param logger
	 * @return registered true/false
	 */
	synchronized boolean addLogger(Logger logger_) {
		// if we exist do not register this name
		PackageLogger p = findLogger(logger_.getName(), true);
		if(p.getLogger() == null){
			p.setLogger(logger_);
		}else{
			return false;
		}
		return true;
	}

	/**
	 * Returns the Logger registered under the given name, or null if there is none.
	 * @param name
	 * @return Logger
	 */
	public synchronized Logger getLogger(String name) {
		PackageLogger p = findLogger(name, false);
		if(p == null){
			return null;
		}
		return p.getLogger();
	}

	/**
	 * Returns the property value specified as a String.
	 * If there is no such value then null is returned.
	 * @param key
	 * @return
	 */
	public String getProperty(String key){
		return LoggerHelper.getProperty(rb,key);
	}	

	/**
	 * Returns the property specified by key and logger loggerName.
	 * If there is no such value null is returned.
	 * @param key
	 * @return
	 */
	public String getProperty(String loggerName,String key){
		return LoggerHelper.getProperty(rb, loggerName, key);
	}	

	/**
	 * Returns a property's value specified as a String.
	 * The default value will be returned, if the property could not be found.
	 * @param loggerName
	 * @param key
	 * @return
	 */
	public String getProperty(String loggerName,String key, String defaultValue){
		return LoggerHelper.getProperty(rb, loggerName, key, defaultValue);
	}

	/**
	 * Returns the property value as an Integer.
	 * The default value is returned, if the property could not be found
	 * or can't be converted into an integer.
	 * @param loggerName
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public int getIntProperty(String loggerName,String key, int defaultValue){
		int targetValue = defaultValue; 
		String value = getProperty(loggerName, key);
		if(value != null && value.length() > 0){
			try {
				targetValue = Integer.parseInt(value);
			}
			catch(NumberFormatException e) {
			}
		}
		return targetValue;
	}

	/**
	 * Returns the property value as a boolean.
	 * Only "true" (ignoring case) gives true; the default value is returned
	 * if the property could not be found.
	 * @param loggerName
	 * @param key
	 * @param defaultValue
	 * @return
	 */
	public boolean getBooleanProperty(String loggerName,String key, boolean defaultValue){
		boolean targetValue = defaultValue; 
		String value = getProperty(loggerName, key);
		if(value != null && value.length() > 0){
			try {
				// Boolean.valueOf never throws; any text other than "true", ignoring case, gives
				// false.
				targetValue = Boolean.valueOf(value).booleanValue();
			}
			catch(MissingResourceException e) {
			}
		}
		return targetValue;
	}

	
	/**
	 * Publishing a log Request to a generic publishing mechanism. Servers
	 * may implement ways of collating logs from different parts of a distributed
	 * system. The location (i.e. log4j server) of the listening service can be determined either
	 * by the logger parameter or by local registries
	 * 
	 * @param lr - the Logging Record
	 */
	public void publish(LogRecord lr){
		// publish from the top level logs
		Logger topLevel = findLogger("", false).getLogger();

		if (topLevel != null){
			/*
			 * Set publish to root to false. The way Java logging works
			 * is that a record gets sent to the logger's handlers, and
			 * then it goes to the parent logger if publishToRoot is
			 * set to true.
			 * 
			 * The top level (or 'root' logger) has no name, so the 
			 * normal logging algorithm will send the log to all  
			 * of the handlers for that logger TWICE!
			 * 
			 * To fix this, use this handy personalized logger to 
			 * set the publishToRoot to false, then invoke log.
			 */
			topLevel.setPublishToRoot(false);
			topLevel.log(lr);
		}
	}

	/**
	 * This method will read the logger.properties file and
	 * configure itself. 
	 */
	
	public synchronized void readConfiguration() throws MissingResourceException{
		// reset the manager
		reset();

		// figure out handlers
		rb = ResourceBundle.getBundle("logger");

		// configure all the loggers.
		initAllLoggers();
	} // end readConfiguration()

	/**
	 * Helper to initialize all the loggers. For now, it's
	 * really simple, and just sets the levels for the logger.
	 */
	private void initAllLoggers(){
		// the root logger doesn't have a name.
		LoggerHelper.initLogger("");
		// The name enumeration always includes "", so the root is skipped inside the loop after it
		// was set up above.
		for (Enumeration e = getLoggerNames();
			e.hasMoreElements();
		){
			String loggerName = (String) e.nextElement();
			if (loggerName != null && loggerName.length() != 0){
				LoggerHelper.initLogger(loggerName);
			}
		} // end loop	
	}

	/**
	 * Resets the manager and reads its configuration from the given stream.
	 * 
	 * @param in - the InputStream of the LogManager's configuration file
	 * @throws IOException
	 */
	public synchronized void readConfiguration(InputStream in) throws IOException{
		reset();
		rb = new PropertyResourceBundle (in);

		initAllLoggers();
	}

	synchronized void setLevel(String loggerName, Level newLevel)  {
		if (newLevel == null || loggerName == null) {
			throw new NullPointerException();
		}

		// Creating the entry here keeps a level set before its logger exists; addLogger applies it
		// later.
		PackageLogger pl = findLogger(loggerName, true);
		pl.setLevel(newLevel);
	} // end setLevel()

	/**
	 * Finds a logger by name. Creating logger were necessary (if "create" it is true).
	 * A null or blank name gives the top level logger.
	 * @param loggerName
	 * @param create
	 * @return Logger
	 */
	private PackageLogger findLogger(String loggerName, boolean create){
		// Names that are blank after trim also give the root, so " " refers to the root logger.
		if (loggerName == null || loggerName.trim().length() == 0) {
			return topLevelLogger; 
		}
		Hashtable childLoggers = topLevelLogger.getChildLoggers(create);
		if(childLoggers == null){
			return null;
		}
		PackageLogger p = (PackageLogger)childLoggers.get(loggerName);

		if(p == null){
			if(create){
				p = new PackageLogger();
				topLevelLogger.getChildLoggers().put(loggerName, p);
				// A new child starts at the root's current level.
				p.setLevel(topLevelLogger.level);
			}else{
				return null;
			}
		}
		return p;
	} // end findLogger()

	/**
	 * Resets the loggers registered in the manager.
	 * 
	 */
	public synchronized void reset(){
		// getLoggerNames never returns null, so this check never returns early.
		Enumeration loggersS = getLoggerNames();
		if (loggersS == null) {
			return;
		}
		while(loggersS.hasMoreElements()){
			// A name may have a level entry but no Logger yet, and so may the root before
			// registration; getLogger then returns null and the name is skipped.
			Logger l = getLogger((String)loggersS.nextElement());
			// reset the loggers
			if (l != null) {
				l.reset();
			}

		} // end loop
	} // end reset()

	/**
	 * Iterator for the byNAme ref space
	 * @return
	 */
	public synchronized Enumeration getLoggerNames(){
		Hashtable loggers = new Hashtable();
		// not every logger has children
		if(topLevelLogger.getChildLoggers() != null){
			loggers.putAll(topLevelLogger.getChildLoggers());
		}
		// A Hashtable cannot hold a null key, so the root goes in under "".
		loggers.put("",topLevelLogger);
		return loggers.keys();
	}

	/**
	 * Generates the error that is thrown when a
	 * log wasnt set correctly
	 * @param e
	 */
	public static void generateLogSettingError(Exception e){
		System.out.println("----------------------------------------------------------");
		System.out.println("Unexpected exception caught while setting logging defaults:\n");
		e.printStackTrace();
		System.out.println("Server logging will not become enabled.");
		System.out.println("----------------------------------------------------------");
	}
	
}
