/*
 * Abstract base for caches keyed by server sessions: each hint must be a WebIServerSession, which
 * WebIServerSessionProxyFactory turns into the cache key. Constructors that are not given them
 * default to a persistent cache and a timeout of -2, and every constructor passes -1 as the fourth
 * CacheBase argument. Updates and loads from the persistent store are allowed only when the base
 * check passes and the session's isMDUser is true. Closing a hint removes its entry.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.cache.CacheBase;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;

/**
 * The SessionCacheBase class is the base class for all WebIServerSession-specific
 * caches.
 */
public abstract class SessionCacheBase extends CacheBase {
    
    protected SessionCacheBase(String sCacheID, boolean bIsPersistent, 
                                                int iCacheTimeOut, String sPersistScope) {
        super(sCacheID, bIsPersistent, iCacheTimeOut, -1, sPersistScope);
    }
    
    protected SessionCacheBase(String sCacheID, boolean bIsPersistent, int iCacheTimeout) {
        super(sCacheID, bIsPersistent, iCacheTimeout, -1);
    }
    
    protected SessionCacheBase(String sCacheID, boolean bIsPersistent, String sPersistScope) {
        this(sCacheID, bIsPersistent, -2, sPersistScope);
    }
    
    protected SessionCacheBase(String sCacheID, boolean bIsPersistent) {
        this(sCacheID, bIsPersistent, -2);
    }
    
    protected SessionCacheBase(String sCacheID, String sPersistScope) {
        this(sCacheID, true, sPersistScope);
    }
    
    protected SessionCacheBase(String sCacheID) {
        this(sCacheID, true);
    }

    protected Object getKey(CacheHint key) throws CacheException {
        if (key instanceof WebIServerSession) {
            try {
                return WebIServerSessionProxyFactory.getCacheKey((WebIServerSession) key);
            } catch (WebObjectsException e) {
                throw new CacheException(e);
            }
        }
        
        // Reached for any other hint, including null, since instanceof is false for null.
        throw new CacheException("Hint does not implement WebIServerSesssion: " + key);
    }
    
    protected boolean canUpdate(CacheHint key) throws CacheException {
        
        if (super.canUpdate(key)) {
            try {
                // A WebObjectsException from the isMDUser lookup is rethrown as CacheException
                // rather than read as false.
                return ((WebIServerSession) key).isMDUser();
            } catch (WebObjectsException e) {
                throw new CacheException(e);
            }
        }
        
        return false;
    }
    
    protected boolean canLoadFromPersistentStore(CacheHint key) throws CacheException { 
        return canUpdate(key);
    }
    
    public void onHintClose (CacheHint key) { 
        // close this cached object
        try { 
            // A CacheException from remove is ignored, so closing a hint never reports a failed
            // removal.
            remove(key);
        }
        catch (CacheException ce) { 
        }
    }
}
