/*
 * Base for caches whose entries are keyed by the server name of a session, so sessions on the same
 * server share one entry.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.cache.CacheBase;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;

/**
 * Base class for caches keyed by the server name of a <code>WebIServerSession</code>.
 */
public abstract class ServerCacheBase 
	extends CacheBase 
{
    /**
     * The two shorter constructors pass fixed values for the flag, entry and timeout arguments
     * that the longer ones take from the caller.
     */
    protected ServerCacheBase(String cacheName)
    {
        super(cacheName, false, -3, -2);
    }

    protected ServerCacheBase(String cacheName, String backupCacheName)
    {
        super(cacheName, false, -3, -2, backupCacheName);
    }

    protected ServerCacheBase(String cacheName, boolean useSR, int entries, int timeout, String backupCacheName)
    {
        super(cacheName, useSR, entries, timeout, backupCacheName);
    }

    protected ServerCacheBase(String cacheName, boolean useSR, int entries, int timeout)
    {
        super(cacheName, useSR, entries, timeout);
    }

    /**
     * The hint must be a WebIServerSession or the cast fails; a null or empty server name maps to
     * NO_KEY.
     */
    protected Object getKey(CacheHint cacheHint) throws CacheException
    {
        Object retval = null;

        WebIServerSession session = (WebIServerSession)cacheHint;
        String name = session.getServerName();
        if ((name == null) || (name.length() == 0))
        {
            retval = NO_KEY;
        }
        else
        {
            retval = name;
        }
        return retval;
    }

    /**
     * Declared final so the clustered-server cleanup always follows the subclass store hook. After
     * storing, the entry for each server clustered with this session is removed.
     */
    protected final void store(CacheHint cacheHint, Object object) throws CacheException
    {
        store((WebIServerSession)cacheHint, object);

        // now remove the entries of the clustered servers from the cache
        WebIServerSession session = (WebIServerSession)cacheHint;
        WebIServerSession [] servers = ProjectCacheBase.getClusteredServers(session);
        for (int i = 0;i < servers.length; i ++)
        {
            remove(servers[i]);
        }
    }
    
    protected void store(WebIServerSession session, Object object) throws CacheException
    {
    	// Intended to be overridden by the implementation class
    }
}
