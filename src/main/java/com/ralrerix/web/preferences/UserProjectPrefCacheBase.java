/*
 * Base for session caches of user-project preferences. load builds a UserProjectMap only when the
 * session has a project name, keys it by cache name plus the session's proxy cache key, and fills
 * it through the subclass's doLoad when the persistent store may be read. store persists through
 * doStore only when the map is dirty, and UserProjectMap.save routes back into this cache's save.
 */
package com.ralrerix.web.preferences;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.web.objects.SessionCacheBase;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebIServerSessionProxyFactory;
import com.ralrerix.web.objects.WebObjectsException;

/**
 * Class to manage user preferences that will only apply to this user, on this project for the entire session
 */
abstract class UserProjectPrefCacheBase extends SessionCacheBase
{
    UserProjectPrefCacheBase(String shortName)
    {
        super(shortName);
    }

    UserProjectPrefCacheBase(String name, String shortName)
    {
        super(name, shortName);
    }

    abstract void doStore(PreferencesMap preferencesMap, WebIServerSession session) throws CacheException;

    abstract void doLoad(PreferencesMap preferencesMap, WebIServerSession session) throws CacheException;

    PreferencesMap createPreferencesMap(CacheHint cacheHint) throws CacheException
    {
        return new UserProjectMap(getPrefMapName(cacheHint));
    }

    /**
     * Example: a cache named "upp" gives "upp\n" followed by the session's cache key. A
     * WebObjectsException from building the key becomes a CacheException, while the
     * IllegalArgumentException for a non-session hint passes through unwrapped.
     */
    private String getPrefMapName(CacheHint cacheHint) throws CacheException
    {
        try
        {
            if (cacheHint instanceof WebIServerSession)
            {
                WebIServerSession session = (WebIServerSession) cacheHint;
                StringBuilder keybuf = new StringBuilder();
                keybuf.append(getName());
                keybuf.append('\n');
                keybuf.append(WebIServerSessionProxyFactory.getCacheKey(session));
                return keybuf.toString();
            }
            else
            {
                throw new IllegalArgumentException("CacheHint must be instanceof WebIServerSession");
            }
        }
        catch (WebObjectsException e)
        {
            throw new CacheException(e);
        }
    }

    // User-project-level preferences map that saves through this cache
    private class UserProjectMap extends PreferencesMap
    {
        UserProjectMap(String serverProjectLogin)
        {
            super(serverProjectLogin, EnumPreferenceLevels.USER_PROJECT);
        }

        /**
         * Converts a CacheException from the cache save into a PreferencesException.
         */
        void save(CacheHint cacheHint) throws PreferencesException
        {
            try
            {
                UserProjectPrefCacheBase.this.save(cacheHint, this);
            }
            catch (CacheException e)
            {
                throw new PreferencesException(e);
            }
        }

        private static final long serialVersionUID = -7429224682892005170L;
    }

    /**
     * Clean maps are skipped, so only dirty maps reach doStore.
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
     * A non-session hint fails at the cast with ClassCastException, before the instanceof check in
     * getPrefMapName. When the project name is empty, null is returned instead of a map.
     */
    protected Object load(CacheHint cacheHint) throws CacheException, ClassCastException
    {
        PreferencesMap preferencesMap = null;
        WebIServerSession session = (WebIServerSession) cacheHint;
        // without a project there is no user-project map
        if (StringUtils.isNotEmpty(session.getProjectName()))
        {
            preferencesMap = createPreferencesMap(cacheHint);
            // A map created when loading is not allowed stays empty but is still returned.
            if (canLoadFromPersistentStore(cacheHint))
            {
                doLoad(preferencesMap, session);
            }
        }
        return preferencesMap;
    }

}
