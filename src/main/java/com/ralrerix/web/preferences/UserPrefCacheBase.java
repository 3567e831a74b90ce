/*
 * Base for session caches of user-level preferences. load creates a UserMap keyed by cache name,
 * server and login, and fills it through the subclass's doLoad only when the persistent store may
 * be read. store writes a map back through doStore only when it is dirty, and UserMap.save routes
 * changes back into this cache's save.
 */
package com.ralrerix.web.preferences;

import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.web.objects.SessionCacheBase;
import com.ralrerix.web.objects.WebIServerSession;

/**
 * Common abstract base class for caches to hold user preferences that should apply to this user, on any project
 */
abstract class UserPrefCacheBase extends SessionCacheBase
{
    UserPrefCacheBase(String shortName)
    {
        super(shortName);
    }

    UserPrefCacheBase(String name, String shortName)
    {
        super(name, shortName);
    }
    
    abstract void doStore(PreferencesMap preferencesMap, WebIServerSession session) throws CacheException;

    abstract void doLoad(PreferencesMap preferencesMap, WebIServerSession session) throws CacheException;

    /**
     * Example: a cache named "up", server "srv1" and login "user1" give "up\nsrv1\nuser1". The key
     * has no project, so one map serves all projects on that server. A hint that is not a
     * WebIServerSession throws ClassCastException.
     */
    private String getPrefMapName(CacheHint cacheHint)
    {
        WebIServerSession session = (WebIServerSession) cacheHint;
        StringBuffer keybuf = new StringBuffer();
        keybuf.append(getName());
        keybuf.append('\n');
        keybuf.append(session.getServerName());
        keybuf.append('\n');
        keybuf.append(session.getLogin());
        return keybuf.toString();
    }

    PreferencesMap createPreferencesMap(CacheHint cacheHint) throws CacheException
    {
        // scope need not be project as user preferences should apply to all projects
        return new UserMap(getPrefMapName(cacheHint));
    }

    // User-level preferences map that saves through this cache
    private class UserMap extends PreferencesMap
    {
        UserMap(String serverNameLogin)
        {
            super(serverNameLogin, EnumPreferenceLevels.USER);
        }

        /**
         * Converts a CacheException from the cache save into a PreferencesException for map
         * callers.
         */
        void save(CacheHint cacheHint) throws PreferencesException
        {
            try
            {
                UserPrefCacheBase.this.save(cacheHint, this);
            }
            catch (CacheException e)
            {
                throw new PreferencesException(e);
            }
        }

        private static final long serialVersionUID = 2264156010920167752L;
    }

    /**
     * Clean maps are skipped, so nothing is written unless the map reports itself dirty.
     */
    protected void store(CacheHint cacheHint, Object o) throws CacheException, ClassCastException
    {
        WebIServerSession session = (WebIServerSession) cacheHint;
        PreferencesMap preferencesMap = (PreferencesMap) o;
        if (preferencesMap.isDirty())
        {
            doStore(preferencesMap, session);
        }
    }

    /**
     * Always returns a fresh map, which stays empty when canLoadFromPersistentStore is false.
     */
    protected Object load(CacheHint cacheHint) throws CacheException, ClassCastException
    {
        PreferencesMap preferencesMap = createPreferencesMap(cacheHint);
        WebIServerSession session = (WebIServerSession) cacheHint;
        if (canLoadFromPersistentStore(cacheHint))
        {
            doLoad(preferencesMap, session);
        }
        return preferencesMap;
    }
    
}
