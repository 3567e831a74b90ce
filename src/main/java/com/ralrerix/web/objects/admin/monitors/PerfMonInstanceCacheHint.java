/*
 * Carries the server name used as the cache key, along with a map from cache name to state id that
 * the CacheHint methods read and write.
 */
package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.cache.CacheHint;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class PerfMonInstanceCacheHint implements CacheHint {
    
	private String serverName;
	
    private Map cacheStateIdMap = new HashMap();                

    //------------------------------------------------------------------------------------------
    /**
     * Constructor.
     */
    protected PerfMonInstanceCacheHint(String serverName) {
    	// Upper-casing makes names that differ only in case map to one key, so "srv1" and "SRV1"
    	// both become "SRV1". A null name throws a NullPointerException here.
    	this.serverName = serverName.toUpperCase(Locale.getDefault());
    }
    
    /**
     * @return String the name of the server
     */
    String getServerName() {
    	return this.serverName;
    }
    
    /**
     * @see com.ralrerix.utils.cache.CacheHint#getCacheStateId(java.lang.String)
     */
    public Long getCacheStateId(String cacheName) {
        // Returns null for a cache name with no stored state id.
        return (Long) cacheStateIdMap.get(cacheName);
    }
    
    /**
     * @see com.ralrerix.utils.cache.CacheHint#setCacheStateId(java.lang.String, java.lang.Long)
     */
    public void setCacheStateId(String cacheName, Long stateId) {
        // Storing again under the same cache name replaces the earlier id.
        cacheStateIdMap.put(cacheName, stateId);
    }   
}
