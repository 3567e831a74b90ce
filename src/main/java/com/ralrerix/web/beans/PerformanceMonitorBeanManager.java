package com.ralrerix.web.beans;

import com.ralrerix.utils.cache.CacheBase;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.log.Level;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide holder of monitor beans, each kept in one shared cache under a generated
 * "PerfMonitorBean<n>" identifier. A bean is reachable only between saveMonitorBean and
 * freeMonitorBean or the cache timeout.
 */
public class PerformanceMonitorBeanManager
{
    /**
     * Created eagerly during class initialization, so getInstance never returns null and needs no
     * locking.
     */
    private static PerformanceMonitorBeanManager managerSingleton = new PerformanceMonitorBeanManager();
    private PerfMonitorBeanCache persistanceCache = new PerfMonitorBeanCache("pmbc");
    /**
     * Kept here for getMonitorBeanTimeout; the cache itself only picks it up once
     * setMonitorBeanTimeout is called.
     */
    private int monitorBeanTimeout = 600;

    private static final String idPrefix = "PerfMonitorBean";
    /**
     * Guarded by the lock on this instance in saveMonitorBean; never read or written outside that
     * block.
     */
    private int nextID = 1;

    
	private static final String CLASSNAME="com.ralrerix.web.beans.PerformanceMonitorBeanManager";
    private PerformanceMonitorBeanManager() 
    {}

    public static PerformanceMonitorBeanManager getInstance()
	{
        return managerSingleton;
    }

    /**
     * Returns a new uninitialized PerformanceMonitorBean. The new
     * monitor bean is not saved in the cache until the saveMonitorBean
     * method is called. 
     */
    public PerformanceMonitorBean newMonitorBean()
	{
		if ( Log.logger.isLoggable(Level.FINE) )
			    		Log.logger.logp(Level.FINE,CLASSNAME, "newMonitorBean", "Property value");
	
        return new PerformanceMonitorBeanImpl();
    }


    /**
     * Sets the monitor bean timeout and applies it to the cache.
     */
    public void setMonitorBeanTimeout(int mbt) 
	{
		if ( Log.logger.isLoggable(Level.FINE) )
			    		Log.logger.logp(Level.FINE,CLASSNAME, "setMonitorBeanTimeout", "Property value", String.valueOf(mbt));
			
        this.monitorBeanTimeout = mbt;
        // The field is updated before the cache so getMonitorBeanTimeout reports the new value
        // even if the cache call throws.
        persistanceCache.setTimeout(this.monitorBeanTimeout);
        
    }

    /**
     * Returns the monitor bean timeout.
     */
    public int getMonitorBeanTimeout() 
    {
		if ( Log.logger.isLoggable(Level.FINE) )
			    		Log.logger.logp(Level.FINE,CLASSNAME, "getMonitorBeanTimeout", "Property value", String.valueOf(monitorBeanTimeout));

	    return this.monitorBeanTimeout;
    }


    /**
     * Saves the PerformanceMonitorBean object to cache and returns an identifier string.
     * 
     * @return Object identifier string
     *  
     * @throws CacheException if an error occurs when saving the object in cache.
     * @throws IllegalArgumentException if parameter is null.
     *   
     * @see com.ralrerix.web.beans.PerformanceMonitorBean
     * 
     */
    public String saveMonitorBean(PerformanceMonitorBean bean) throws CacheException, IllegalArgumentException
	{
		String val = null;
		if ( Log.logger.isLoggable(Level.FINE) )
			    		Log.logger.logp(Level.FINE,CLASSNAME, "saveMonitorBean", "ENTRY");
	
        if (bean == null)
        {
        	IllegalArgumentException e = new IllegalArgumentException("Null object passed to save");
    		Log.logger.logp(Level.WARNING, CLASSNAME, "saveMonitorBean", "EXCEPTION", e);
            throw e;
		
        }

        // Building the id, advancing the counter and storing the bean happen under one lock so two
        // concurrent saves never get the same id.
        synchronized (this) {
	        String id = idPrefix + this.nextID;
	        this.nextID += 1;
	        // The counter wraps back to 1 after 100000000 ids, so "PerfMonitorBean1" can be handed
	        // out again; a bean still cached under that id is then put again under the same key.
	        if (this.nextID > 100000000) {
                this.nextID = 1;
            }

	        // If put throws CacheException the counter has already advanced, so that id is simply
	        // skipped.
	        persistanceCache.put(new MonitorCacheHint(id), bean);
	
	        val = id;
        }
		if ( Log.logger.isLoggable(Level.FINE) )
			    		Log.logger.logp(Level.FINE,CLASSNAME, "saveMonitorBean", "RETURN", val);
	
        return val;
    }
    

    /**
     * Get the PerformanceMonitorBean object from cache.
     * 
     * @param id object identifier returned by saveMonitorBean
     * @return PerformanceMonitorBean stored under the given identifier
     * @throws IllegalArgumentException if the PerformanceMonitorBean object stored for the
     * identifier cannot be found in cache. 
     */
    public PerformanceMonitorBean getMonitorBean(String id)  throws IllegalArgumentException 
	{
		Object dval = null;
		if ( Log.logger.isLoggable(Level.FINE) )
			    		Log.logger.logp(Level.FINE,CLASSNAME, "getMonitorBean", "ENTRY", id);
		PerformanceMonitorBean returnObj = null;
		try
		{
	        // A null or empty id maps to CacheBase.NO_KEY in getKey, and load always returns null,
	        // so an unknown, expired or freed id all end up in the not-found exception below.
	        dval = persistanceCache.get(new MonitorCacheHint(id));
	        if (dval == null) 
	        {
	        	IllegalArgumentException e = new IllegalArgumentException("Cannot find object with identifier " + id);
	    		Log.logger.logp(Level.WARNING, CLASSNAME, "getMonitorBean", "EXCEPTION", e);
	            throw e;
			
	        }
            else
            {
                returnObj = (PerformanceMonitorBean)dval;
            }
        }  
        catch (CacheException ce)
        {
            // Cache failures are reported as IllegalArgumentException, so callers only ever see
            // that one exception type from this method.
            throw new IllegalArgumentException("Cannot retrieve object with identifier " + id + " from cache.");
        }
		finally
		{
			if ( Log.logger.isLoggable(Level.FINE) )
				    		Log.logger.logp(Level.FINE,CLASSNAME, "getMonitorBean", "RETURN");
		}
		
        return returnObj; 			
    }


    /**
     * Removes the PerformanceMonitorBean object from cache.
     */
    public void freeMonitorBean(String id) 
	{
		if ( Log.logger.isLoggable(Level.FINE) )
			    		Log.logger.logp(Level.FINE,CLASSNAME, "freeMonitorBean", "ENTRY", id);
	
        try {
            persistanceCache.remove(new MonitorCacheHint(id));}
        catch (CacheException ce)
        {
            // removal failures are ignored
        }
        finally
        {
			if ( Log.logger.isLoggable(Level.FINE) )
				    		Log.logger.logp(Level.FINE,CLASSNAME, "freeMonitorBean", "RETURN");
        }
    }


	/**
	 * Carries the identifier used as the cache key, plus per-name cache state ids that CacheBase
	 * may store on the hint.
	 */
	static class MonitorCacheHint implements CacheHint
    {
        private String identifier;
        private Map cacheStateIdMap = new HashMap();

        MonitorCacheHint(String identifier)
        {
            this.identifier = identifier;
        }

        String getIdentifier() { return identifier; }
        
        public Long getCacheStateId(String ignore) { return (Long) this.cacheStateIdMap.get(ignore); }
        public void setCacheStateId(String ignore, Long id) { this.cacheStateIdMap.put(ignore, id); }
        
    }


    static class PerfMonitorBeanCache extends CacheBase
    {
		PerfMonitorBeanCache (String key)
        {
            // Uses the fixed timeout settings -3 and -2 and loadAsPrivate false; their meaning is
            // defined by CacheBase.
            super(key, false, -3, -2);
        }

        PerfMonitorBeanCache(String key, boolean loadAsPrivate, int memTimeout, int diskTimeout)
        {
            super(key, loadAsPrivate, memTimeout, diskTimeout);
        }

		// Read method is not implemented
        protected Object load(CacheHint cacheHint)
        {
            // Beans exist only when put by saveMonitorBean, so a cache miss yields null rather
            // than a rebuilt object.
            return(null);
        }

		// The hint's identifier is the cache key
        protected Object getKey(CacheHint cacheHint)
        {
             
			String id = ((MonitorCacheHint)cacheHint).getIdentifier();
			if ( (id== null) || (id.length() == 0) )
            {            	 
					return CacheBase.NO_KEY;
			
            }
			return id;
            
        }
    }
}
