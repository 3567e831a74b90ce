/*
 * A CacheBase subclass whose entries are keyed by the server name held in a
 * PerfMonInstanceCacheHint. The getInstance method builds a new cache named "mc" on each call,
 * passing false as the local flag.
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.cache.CacheBase;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;

class PerfMonInstanceCache extends CacheBase {

    //------------------------------------------------------------------------------------------
    /**
     * Creates a new cache instance.
     */
	static public PerfMonInstanceCache getInstance() {
        // Each call constructs a new cache object, so callers that need the same entries must keep
        // the returned instance.
        return new PerfMonInstanceCache("mc");
    }
    
    /**
     * Constructor.
     */
    protected PerfMonInstanceCache(String cacheName) {
        super(cacheName, false, -3, -2);
    }

    /**
     * Constructor.
     */
    protected PerfMonInstanceCache(String cacheName, boolean local, int maxCapacity, int timeoutMins) {
        super(cacheName, local, maxCapacity, timeoutMins);
    }

    /**
     * @see com.ralrerix.utils.cache.CacheBase#load(com.ralrerix.utils.cache.CacheHint)
     */
    protected Object load(CacheHint hint)
        throws CacheException {
        
        // Items are not loaded on demand.
        return null; 
    }

    /**
     * @see com.ralrerix.utils.cache.CacheBase#getKey(com.ralrerix.utils.cache.CacheHint)
     */
    protected Object getKey(CacheHint hint)
        throws CacheException {

        // The hint must be a PerfMonInstanceCacheHint; any other CacheHint type fails here with a
        // ClassCastException.
        String serverName = ((PerfMonInstanceCacheHint) hint).getServerName();
        
        // A null or empty server name yields NO_KEY rather than being used as a key itself.
        if (serverName == null || serverName.length() == 0) {
            return NO_KEY;
        } else {
            return serverName;
        }
    }
    
}
