package com.ralrerix.utils.log;

/**
 * Starts at OFF with a SimpleFormatter and no filter, so nothing is published until a level is
 * set.
 */
public abstract class Handler implements Configurable {
	private Formatter formatter = new SimpleFormatter();
	private Level level;

	private Filter filter = null;
	private Exception lastException = null;
	private String encoding = null;

	protected Handler() {
		level = Level.OFF;
	}

	/**
	 * Overrides: configure in interface Configurable
	 */
	public void configure( String loggerName ){
		// Any exception is printed and skips the remaining settings; those already applied stay. A
		// missing level keeps the current one.
		try {
        			// Level of the Handler
        			String level = LogManager.getLogManager().getProperty(loggerName, "level");
        			if (level != null) {
        				setLevel( Level.parse( level ) );
        			}

			setEncoding(      LogManager.getLogManager().getProperty( loggerName, "encoding") );

			// Filter of the Handler
			String filterProp = LoggerHelper.propPath(loggerName, "filter");
			Object f = LoggerHelper.createLoggingObject(LogManager.getLogManager().getProperty( filterProp ), filterProp);
			if ( f != null )
            			{
                				// A created filter or formatter is configured with its own
                				// property path before it is installed.
                				if ( f instanceof Configurable )
                						((Configurable)f).configure( filterProp );
                				setFilter((Filter)f);
            			}

			// Formatter of the Handler
			String formatterProp = LoggerHelper.propPath(loggerName, "formatter");
			Object fr = LoggerHelper.createLoggingObject(LogManager.getLogManager().getProperty( formatterProp ), formatterProp);
			if ( fr != null )
            			{
                				if ( fr instanceof Configurable )
                						((Configurable)fr).configure( formatterProp );
                				setFormatter((Formatter)fr);
            			}
                                             
          }
          catch( Exception e ) {
              e.printStackTrace();
          }

	}

	public void setEncoding(String encoding){
		this.encoding = encoding;
	}

	public String getEncoding(){ return encoding;}
	public void setFilter( Filter filter ) {
		this.filter = filter;
	}

	public Filter getFilter () {
		return this.filter;
	}

	public Exception getException() {
		// Flushes first so a failure while writing buffered output is reported.
		flush();
		return lastException;
	}

	protected void setException( Exception e ) {
		this.lastException = e;
	}

	public void setFormatter( Formatter newFormatter ) {
		formatter = newFormatter;
	}

	public Formatter getFormatter() {
		return formatter;
	}

	public synchronized void setLevel( Level newLevel ) {
		level = newLevel;
	}

	public synchronized Level getLevel()
	{
		return level;
	}

	public boolean isLoggable( LogRecord record ) {

		// The filter is consulted only after the level check passes, so with a handler at INFO a
		// FINE record is dropped without calling it.
		boolean result = true;
		/*
		 * if the level of the record is lower than that of the handler, or the
		 * record level is OFF, it is not loggable and should returns false.
		 */
		if( getLevel().intValue() > record.getLevel().intValue() || record.getLevel().intValue() == Level.OFF.intValue() )
            result = false;

		// filtering possible, let filter do the job
		else
        {
            Filter filter = getFilter();
			if ( filter != null )
            result = filter.isLoggable(record);
		}

		return result;
	}

	/**
	 * Flush any buffered output.
	 */
	public abstract void flush();

	/**
	 * Close the handler and free all associated resources. All subclasses should
	 * override the close method. The close method should flush and close any
	 * associated OutputStreams.
	 * 
	 */
	public abstract void close();

	/**
	 * Publish a LogRecord. The logging request was made initially to a Logger
	 * object, which initialized the LogRecord and forwarded it here.
	 * 
	 * @param record
	 *          description of the log event
	 */
	public abstract void publish( LogRecord record );

	// For handlers
	protected Level getLevelSetting(String lev) {

		// A missing or unparsable level means OFF.
		Level level = Level.OFF;
		String s = LogManager.getLogManager().getProperty(lev+".level");
		if ( s != null ) {
			try {
				level = Level.parse( s.trim() );
			} catch (Exception ex) {
			}
		}
		return level;

	}

	protected Filter getFilterSetting(String filter) {
		return (Filter) getObjectSettingWithDefaultValue(filter + ".filter", null);
	}

	protected Formatter  getFormatterSetting(String formatter) {
		return (Formatter) getObjectSettingWithDefaultValue(formatter + ".formatter", new SimpleFormatter());
	}

	protected String getStringSettingWithDefaultValue(String section, String defaultValue) {
		String s = LogManager.getLogManager().getProperty(section);
		if ( s == null )
			s = defaultValue;
		// defaultValue must be non-null whenever the property may be absent.
		return s.trim();
	}

	int getIntegerSettingWithDefaultValue(String section, int defaultValue) {
		String s = LogManager.getLogManager().getProperty(section);
		int i = defaultValue;
		if ( s != null ) {
			try {
				// A non-numeric value falls back to the default.
				i = Integer.parseInt(s.trim());
			} catch (Exception ex){}
		}
		return i;
	}

	protected String getEncodingSchemeSetting(String encoding){
		String s  = LogManager.getLogManager().getProperty(encoding+".encoding");
		if ( s != null )
            s = s.trim();
		return s;
	}

	private Object getObjectSettingWithDefaultValue(String prop, Object defaultObject) {
		Object obj = defaultObject;
		String classStr = LogManager.getLogManager().getProperty(prop);
		if ( classStr != null ) {
			try {
				// Loads the class through this handler's class loader and needs a no-arg
				// constructor. Any failure returns the default: a new SimpleFormatter for
				// formatters, null for filters.
				Class theClass = this.getClass().getClassLoader().loadClass( classStr );
				obj = theClass.newInstance();
			} catch (Exception ex) {
				obj = defaultObject;
			}
		}
		return obj;
	}
}
