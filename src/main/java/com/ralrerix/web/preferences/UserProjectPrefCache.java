/*
 * A concrete user-project preference cache with the short name "upp", which getInstance uses to
 * find it in the CacheRegistry. It keeps preferences for one user on one project. Its doStore and
 * doLoad read and write the "WebPreferences"/"PreferenceValues" location of the session's
 * user-project item from WebLinkConfigurationCache. The base class decides when they run, and
 * skips loading entirely for sessions without a project.
 */
package com.ralrerix.web.preferences;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheRegistry;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebLinkConfigurationCache;
import com.ralrerix.web.objects.WebLinkItem;

/**
 * Cache to hold user preferences that will only apply to this user, on this project
 */
class UserProjectPrefCache extends UserProjectPrefCacheBase
{
    private static final String CLASSNAME = "com.ralrerix.web.preferences.UserProjectPrefCache";

    static UserProjectPrefCache getInstance()
    {
        return (UserProjectPrefCache) CacheRegistry.getInstance().getCache("upp");
    }

    UserProjectPrefCache()
    {
        super("upp");
    }

    /**
     * Writes to the user-project item rather than the user item. An MSTRCheckedException is
     * wrapped directly, while other exceptions are logged at SEVERE before wrapping, so callers
     * only see CacheException.
     */
    void doStore(PreferencesMap preferencesMap, WebIServerSession session) throws CacheException
    {
        try
        {
            WebLinkConfigurationCache cache = WebLinkConfigurationCache.getInstance();
            WebLinkItem item = cache.getUserProjectItem(session);
            preferencesMap.save(item,
                        "WebPreferences",
                        "PreferenceValues",
                        session);
        }
        catch (MSTRCheckedException me)
        {
            throw new CacheException(me);
        }
        catch (Exception e)
        {
            Log.logger.logp(Level.SEVERE, CLASSNAME, "doStore", "EXCEPTION", e);
            throw new CacheException(e);
        }
    }

    /**
     * Reads the same user-project item and location that doStore writes, with identical exception
     * handling.
     */
    void doLoad(PreferencesMap preferencesMap, WebIServerSession session) throws CacheException
    {
        try
        {
            WebLinkConfigurationCache cache = WebLinkConfigurationCache.getInstance();
            WebLinkItem item = cache.getUserProjectItem(session);
            preferencesMap.load(item, "WebPreferences", "PreferenceValues");
        }
        catch (MSTRCheckedException me)
        {
            throw new CacheException(me);
        }
        catch (Exception e)
        {
            Log.logger.logp(Level.SEVERE, CLASSNAME, "doLoad", "EXCEPTION", e);
            throw new CacheException(e);
        }
    }

    /**
     * Constructs the single instance when the class initializes, so getInstance can find it under
     * "upp".
     */
    static
    {
        new UserProjectPrefCache();
    }
}
