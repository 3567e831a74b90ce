/*
 * Lazily created, synchronized singleton project cache with ID ncs whose loader yields the Integer
 * 2 for every hint, so each entry it fills holds that same value.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.cache.CacheHint;

class SubscriptionStatusCache extends ProjectCacheBase
{
    private static SubscriptionStatusCache _instance = null;
    static synchronized SubscriptionStatusCache getInstance() 
    {
       if (_instance == null) {
           _instance = new SubscriptionStatusCache();
       }
       
       return _instance;
    }
    
    private SubscriptionStatusCache()
    {
        super("ncs");
    }

    protected Object load(CacheHint key)
    {
        return 2;
    }
    
    
}
