/*
 * Named logger that screens records against a level threshold and then hands them to an optional
 * filter, to its own handlers and, unless turned off, to the LogManager's publish. Every logp,
 * log, entering, exiting and throwing overload builds a LogRecord and ends in log(LogRecord). The
 * level starts at OFF, so nothing is published until setLevel lowers it; LoggerHelper sets the
 * level, filter and handlers after construction. The handler list and the level are guarded by the
 * instance lock.
 */
package com.ralrerix.utils.log;

import java.util.ArrayList;
import java.util.List;

public class Logger
{
    private String loggerName;
    private Level level = Level.OFF; 
    protected List handlers = new ArrayList();
    protected boolean publishToRoot = true;
    private Filter filter;

    /**
     * Protected, so instances come from LoggerHelper.getLogger, which registers them with the
     * LogManager and configures them.
     */
    protected Logger(String name)
    {
        loggerName = name;
        level = Level.OFF;
    }

    public synchronized Handler[] getHandlers()
    {
        Handler[] handler = new Handler[handlers.size()];
        handler = (Handler[]) handlers.toArray(handler);
        return handler;
    }
    
    /**
     * Used by LoggerHelper.configureLogger before it re-reads configuration, so handlers added
     * earlier do not pile up across reconfigurations.
     */
    synchronized void reset()
    {
        handlers.clear();
        level = Level.OFF;        
    }
    
    public synchronized void addHandler(Handler h)
    {
        handlers.add(h);
    }
    
    public synchronized void removeHandler(Handler h)
    {
        handlers.remove(h);
    }
    
    public void entering(String sourceClass, String sourceMethod)
    {
        // Checks only the lower bound; logp applies isLoggable again, so an OFF threshold still
        // blocks the record.
        if (level.intValue() <= Level.FINE.intValue()) {
          logp(Level.FINE, sourceClass, sourceMethod, "ENTRY");
        }
    }
    
    public void entering(String sourceClass, String sourceMethod, Object parm1)
    {
        if (Level.FINE.intValue() >= level.intValue()) {
            logp(Level.FINE, sourceClass, sourceMethod, "ENTRY", parm1);
        }
    }
    
    public void entering(String sourceClass, String sourceMethod, Object[] parms)
    {
        if (Level.FINE.intValue() >= level.intValue()) {
            logp(Level.FINE, sourceClass, sourceMethod, "ENTRY", parms);
        }
    }
    
    public void exiting(String sourceClass, String sourceMethod)
    {
        if (Level.FINE.intValue() >= level.intValue()) {
            logp(Level.FINE, sourceClass, sourceMethod, "RETURN");
        }
    }
    
    public void exiting(String sourceClass, String sourceMethod, Object result)
    {
        if (Level.FINE.intValue() >= level.intValue()) {
            logp(Level.FINE, sourceClass, sourceMethod, "RETURN", result);
        }
    }

    public Filter getFilter()
    {
        return filter;
    }
    
    public synchronized Level getLevel()
    {
        return level;
    }
    
    public String getName()
    {
        return loggerName;
    }
    
    public boolean isLoggable(Level levelVal)
    {
        // A record passes when its value is at least the threshold and strictly below OFF's value,
        // so a record at level OFF is never published, and with the threshold at OFF no level can
        // satisfy both tests.
        return levelVal.intValue() >= level.intValue()
                && levelVal.intValue() < Level.OFF.intValue();
    }
    
    public void log(LogRecord record)
    {
        if(isLoggable(record.getLevel())) {
            // The suppress flag is per thread and is consumed by the first SEVERE record that
            // clears the level test on that thread; it is reset before returning, so exactly one
            // record is dropped.
            if(Level.SEVERE.equals(record.getLevel()) && LoggerHelper.getSuppressNextErrorLog()) {
                LoggerHelper.setSuppressNextErrorLog(false);
                return;                
            }
            // The name is stamped before filtering so that the filter and the handlers both see
            // it.
            record.setLoggerName(loggerName);
            Filter filter = getFilter();
            if(filter != null && !filter.isLoggable(record))
                return;
            // The copy is taken under the lock, so publish runs outside it, and handlers added or
            // removed meanwhile do not change this loop.
            Handler[] handlers = getHandlers();
            for(int i = 0; i < handlers.length; i++)
                handlers[i].publish(record);
            // publishToRoot defaults to true and can only be changed from within the package.
            if(publishToRoot)
                LogManager.getLogManager().publish(record);
        }
    }
    
    public void logp(Level loglevel, String sourceClass, String sourceMethod, String msg)
    {
        if(isLoggable(loglevel))
            log(new LogRecord(loglevel, msg, sourceClass, sourceMethod));
    }
    
    public void logp(Level loglevel, String sourceClass, String sourceMethod, String msg, Object param1)
    {
        if (isLoggable(loglevel)) {
          LogRecord record = new LogRecord(loglevel, msg, sourceClass, sourceMethod);
          record.setParameters(new Object[] { param1 });
          log(record);
        }
    }
    
    public void logp(Level loglevel, String sourceClass, String sourceMethod, String msg, Object[] params)
    {
        if (isLoggable(loglevel)) {
          LogRecord record = new LogRecord(loglevel, msg, sourceClass, sourceMethod);
          record.setParameters(params);
          log(record);
        }
    }
    
    public void logp(Level loglevel, String sourceClass, String sourceMethod, String msg, Throwable thrown)
    {
        if (isLoggable(loglevel)) {
          LogRecord record = new LogRecord(loglevel, msg, sourceClass, sourceMethod);
          record.setThrown(thrown);
          log(record);
        }
    }
    
    public void log(Level loglevel, String msg)
    {
        if(isLoggable(loglevel))
            log(new LogRecord(loglevel, msg));
    }
    
    public void setFilter(Filter Filter_)
    {
        filter = Filter_;
    }
    
    public synchronized void setLevel(Level l)
    {
        level = l;
    }
    
    void setPublishToRoot(boolean val)
    {
        publishToRoot = val;
    }
    
    public void throwing(String sourceClass, String sourceMethod, Throwable thrown)
    {
        if (isLoggable(Level.FINE)) {
            // The message matches LoggerHelper.THROWING, just as the entering and exiting messages
            // match ENTER and EXIT.
            LogRecord record = new LogRecord(Level.FINE, "THROW", sourceClass, sourceMethod);
            record.setThrown(thrown);
            log(record);
        }
    }
    
    public String toString() {
        return this.loggerName + "(" + super.toString() + ")";
     }

}
