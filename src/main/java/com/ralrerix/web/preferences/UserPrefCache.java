/*
 * A concrete user-level preference cache with the short name "up", which getInstance uses to find
 * it in the CacheRegistry. doStore and doLoad read and write a user's PreferencesMap at the
 * "WebPreferences"/"PreferenceValues" location of the session's user item from
 * WebLinkConfigurationCache. The base class decides when these two methods run.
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
 * Cache to hold user preferences that should only apply to this user, on any project
 */
class UserPrefCache extends UserPrefCacheBase
{
    private static final String CLASSNAME = "com.ralrerix.web.preferences.UserPrefCache";

    static UserPrefCache getInstance()
    {
        return (UserPrefCache) CacheRegistry.getInstance().getCache("up");
    }

    /**
     * An MSTRCheckedException is wrapped as is; any other exception is first logged at SEVERE.
     * Either way, callers only ever see CacheException.
     */
    void doStore(PreferencesMap preferencesMap, WebIServerSession session) throws CacheException
    {
        try 
        {
            WebLinkConfigurationCache cache = WebLinkConfigurationCache.getInstance();
            WebLinkItem item = cache.getUserItem(session);
            preferencesMap.save(item, "WebPreferences", "PreferenceValues", session);
        } catch (MSTRCheckedException me)
        {
            throw new CacheException(me);
        } catch (Exception e)
        {
            Log.logger.logp(Level.SEVERE, CLASSNAME, "doStore", "EXCEPTION", e);
            throw new CacheException(e);
        }
    }
        
    /**
     * Fills the given map from the same user item and location that doStore writes, with the same
     * exception handling.
     */
    void doLoad(PreferencesMap preferencesMap, WebIServerSession session) throws CacheException
    { 
        try 
        {
            WebLinkConfigurationCache cache = WebLinkConfigurationCache.getInstance();
            WebLinkItem item = cache.getUserItem(session);
            preferencesMap.load(item, "WebPreferences", "PreferenceValues");
        } catch (MSTRCheckedException me)
        {
            throw new CacheException(me);
        } catch (Exception e)
        {
            Log.logger.logp(Level.SEVERE, CLASSNAME, "doLoad", "EXCEPTION", e);
            throw new CacheException(e);
        }
    }

    UserPrefCache()
    {
        super("up");
    }
        
    /**
     * Constructs the single instance when the class initializes, which is what lets getInstance
     * find it under "up".
     */
    static
    {
        new UserPrefCache();
    }       
}
