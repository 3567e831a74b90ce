/*
 * Collects log output per request thread while debugging is switched on for that thread.
 * startRequest with a nonzero number sets this thread's level to FINE and adds one to a count
 * shared by all threads. It also reads logger names from the "debugLogger" bundle, attaches a
 * ThreadLocalDebugHandler to each logger and lowers the logger to FINE. Records gathered in
 * logRecords are turned into text by getOutput. endRequest switches the thread off and clears its
 * records. When the shared count reaches zero, endRequest also restores each listed logger's
 * configured level.
 */
package com.ralrerix.utils.log;

import com.ralrerix.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class DebugUser
{
    /**
     * Lazily creates one DebugUser per thread, so each request thread has its own level and record
     * list.
     */
    private static ThreadLocal<DebugUser> debugUserInfo = new ThreadLocal<DebugUser>() {
        protected DebugUser initialValue() {
            return new DebugUser();
        }
    };

    /**
     * Count of threads in a debug session, shared by all instances and changed only under the
     * DebugUser.class lock; loggers are reverted when it falls back to zero.
     */
    private static int activeUsers = 0;
    private static final Level ACTIVE_LEVEL = Level.FINE;

    static final String DEBUG_LOGGER = "debugLogger";
    static final XMLDebugFormatter FORMATTER = new XMLDebugFormatter();
    static final ClassMethodTracingFilter FILTER = new ClassMethodTracingFilter();

    /**
     * Logger names read by this instance's last configureLoggers call; empty when the bundle or
     * key is missing.
     */
    private String[] loggersWithDebugHandler ;
    private Level level = Level.OFF;
    /**
     * Records gathered for this thread; getOutput and clear empty it.
     */
    List<LogRecord> logRecords = new ArrayList<LogRecord>();

    public static DebugUser getLocalInstance() {
        return debugUserInfo.get();
    }

    public void startRequest( String enable )
    {
        // isDebugOn is false while this user is already at FINE, so a repeated startRequest does
        // not count the thread twice; if the regex engine is unavailable the method returns before
        // counting, leaving the level OFF so endRequest does nothing.
        if ( isDebugOn(enable) )
        {
            //Check if Regex engine is available to be used by this product.
            if ( !RegexPattern.isAvailable() )
                return;

            synchronized( DebugUser.class )
            {
                activeUsers++;
            }
            configureLoggers();
            setLevel( ACTIVE_LEVEL );
        }
    }

    public void endRequest()
    {
        // Only a session begun by startRequest leaves the level below OFF, so a plain endRequest
        // never decrements the count.
        if (isActive()) {
            setLevel(Level.OFF);
            clear();
            synchronized( DebugUser.class )
            {
                activeUsers--;
                // Only the last active thread restores logger levels, using its own list of names;
                // while others still debug, the loggers stay at FINE.
                if (activeUsers == 0) {
                    for (int i=0; i < loggersWithDebugHandler.length; i++) {
                        revertLogger( loggersWithDebugHandler[i] );
                    }
                }
            }
        }
    }

    public String getOutput() {
        // The finally block clears the records even if formatting throws, so each record is output
        // at most once.
        try {
        	return FORMATTER.format( logRecords );
        }
        finally {
        	logRecords.clear();
        }
    }

    public boolean hasOutput()  {
    	return logRecords.size() > 0;
    }

    public boolean isActive() {
		// Any level below OFF counts as active, e.g. FINE after startRequest.
		return (getLevel().intValue() < Level.OFF.intValue()) ;
	}

    public void clear() {
    	logRecords.clear();
    }

    static synchronized boolean activeUsers() {
		return activeUsers > 1;
	}

    Level getLevel() {
    	return level;
	}
    void setLevel(Level level) {
    	this.level = level;
	}

    //Checks if debugging is requested and if the debug level is not already active for this user.
    private boolean isDebugOn(String enable )
    {
        if ( StringUtils.isNotEmpty(enable) )
        {
            // parseInt throws NumberFormatException for non-numeric text; "0" disables debugging,
            // and any other number such as "1" enables it.
            if ( Integer.parseInt(enable)!=0 && !getLevel().equals(ACTIVE_LEVEL) )
                return true;
        }
        return false;
    }

    private void configureLoggers()
    {
        try {
            ResourceBundle bunddle = ResourceBundle.getBundle( DEBUG_LOGGER );
            // Names are split on commas or semicolons and trimmed, e.g. "a.b, c;d" gives a.b, c
            // and d.
            StringTokenizer st = new StringTokenizer(bunddle.getString("debugLoggers"), ",;");
            List list = new ArrayList();
            while( st.hasMoreTokens() ) {
                String loggerName = st.nextToken().trim();
                configureLogger( bunddle, loggerName );
                list.add( loggerName );
            }
            synchronized( DebugUser.class )
            {
                loggersWithDebugHandler = (String[]) list.toArray(new String[list.size()]);
            }
        }
        catch( MissingResourceException e ) {
            synchronized( DebugUser.class )
            {
                loggersWithDebugHandler = new String[0];
            }
        }
    }

    private void configureLogger( ResourceBundle bunddle, String loggerName )
    {
        // Loggers not registered with LogManager are skipped here but still added to the list.
        Logger logger = LogManager.getLogManager().getLogger( loggerName );
        boolean ok = false;
        if( logger != null ) {
            Handler[] handlers = logger.getHandlers();
            for( int i=0; i < handlers.length; i++ ) {
                if( handlers[i] instanceof ThreadLocalDebugHandler ) {
                    ok = true;
                }
                else {
                    // Other handlers are raised to the logger's current level before the logger
                    // drops to FINE, so they keep their old threshold; e.g. logger WARNING with a
                    // handler at ALL leaves that handler at WARNING.
                    normalizeHandlerLevel( logger.getLevel(), handlers[i] );
                }
            }
            if (!ok) {
                configureDebugHandler( bunddle, logger );
            }
            logger.setLevel(ACTIVE_LEVEL);
        }
    }

    private void revertLogger( String loggerName )
    {
        Logger logger = LogManager.getLogManager().getLogger( loggerName );
        if( logger != null ) {
            Level level;
            try {
                String logLevel = LogManager.getLogManager().getProperty( loggerName + ".level");
                // Falls back to SEVERE when the "<name>.level" property cannot be read or parsed.
                level = Level.parse( logLevel );
            }
            catch (Exception e) {
                level = Level.SEVERE;
            }
            logger.setLevel( level );

        }
    }

    private static void normalizeHandlerLevel( Level loggerLevel, Handler h ) {
        if( loggerLevel != null && h.getLevel().intValue() < loggerLevel.intValue() ) {
            h.setLevel( loggerLevel );
        }
    }

    // accepts null logger
    private static void configureDebugHandler( ResourceBundle bunddle, Logger l )
    {
        if( l != null ) {
            Handler[] hh = l.getHandlers();
            for( int i=0; i < hh.length; i++) {
                // Returns early if the logger already has a handler of exactly this class.
                if( hh[i].getClass() == ThreadLocalDebugHandler.class ) {
                    return;
                }
            }

            ThreadLocalDebugHandler h = new ThreadLocalDebugHandler();
            l.addHandler( h );
            String str = getProperty( bunddle, l.getName(), "trace" );
            if ( str != null )
                str = str.trim();
            ClassMethodTracingFilter f = (ClassMethodTracingFilter)h.getFilter();
            // Tracing is on for "true" or "on" in any case, or exactly "1", after trimming; " On "
            // becomes "On" and enables it, and a missing key disables it.
            f.setTracing( "true".equalsIgnoreCase(str) || "1".equals(str) || "on".equalsIgnoreCase(str) );
            // The cast above relies on the new handler's filter being a ClassMethodTracingFilter;
            // the pattern is null when "<logger>.pattern" is absent.
            f.setPattern( getProperty( bunddle, l.getName(), "pattern" ));
        }
    }

    private static String getProperty( ResourceBundle r, String logger, String key )
  {
    try {
        // The key is the logger name, a dot and the suffix, e.g. "app.db.trace"; a missing key
        // yields null.
        return r.getString(logger + '.' + key );
      }
      catch( MissingResourceException e ) {
          return null;
      }
    }
}
