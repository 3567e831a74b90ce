/*
 * Shared load and store flow for server-scoped preference caches, keyed by the inherited server
 * cache key. load always creates a ServerMap at SERVER level and fills it through the subclass
 * doLoad. store writes only dirty maps through doStore. A ServerMap's save goes through the owning
 * cache's save and converts CacheException to PreferencesException.
 */
package com.ralrerix.web.preferences;

import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.web.objects.ServerCacheBase;
import com.ralrerix.web.objects.WebIServerSession;

abstract class ServerPrefCacheBase extends ServerCacheBase
{

    ServerPrefCacheBase(String name)
    {
        super(name);
    }

    ServerPrefCacheBase(String name, String prefix)
    {
        super(name, prefix);
    }

    protected void store(WebIServerSession iSession, Object obj)
        throws CacheException, ClassCastException
    {
        PreferencesMap preferencesMap = (PreferencesMap)obj;
        // Maps with no pending changes are not written.
        if(preferencesMap.isDirty())
            doStore(preferencesMap, iSession);
    }

    protected Object load(CacheHint cacheHint)
        throws CacheException, ClassCastException
    {
        // Unlike the project base, there is no guard here, so a map is always created and loaded
        // and null is never returned.
        PreferencesMap rc = createPreferencesMap(cacheHint);
        doLoad(rc, (WebIServerSession)cacheHint);
        return rc;
    }

    abstract void doStore(PreferencesMap preferencemap, WebIServerSession iserversession)
        throws CacheException;

    abstract void doLoad(PreferencesMap preferencemap, WebIServerSession iserversession)
        throws CacheException;

    PreferencesMap createPreferencesMap(CacheHint cacheHint)
        throws CacheException
    {
        return new ServerMap(getPrefMapName(cacheHint));
    }

    private String getPrefMapName(CacheHint cacheHint)
        throws CacheException
    {
        // For cache "sp" and key "k1" the map name is "sp.k1".
        return getName() + '.' + getKey(cacheHint).toString();
    }

    private class ServerMap extends PreferencesMap
    {

        private static final long serialVersionUID = -3363182392115771019L;

        void save(CacheHint cacheHint)
            throws PreferencesException
        {
            try
            {
                // The outer cache's save is used, so storing stays under the cache's control.
                ServerPrefCacheBase.this.save(cacheHint, this);
            }
            catch(CacheException e)
            {
                throw new PreferencesException(e);
            }
        }

        ServerMap(String name)
        {
            super(name, EnumPreferenceLevels.SERVER);
        }
    }
}
