/*
 * Server-level preference cache registered under the name "sp". It stores maps in the
 * "WebPreferences" item of the server's configuration properties, under "PreferenceValues". The
 * base class drives doLoad and doStore. Each wraps failures in CacheException, logging at SEVERE
 * only those that are not MSTRCheckedException.
 */
package com.ralrerix.web.preferences;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheRegistry;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebLinkConfigurationCache;

class ServerPrefCache extends ServerPrefCacheBase
{

    ServerPrefCache()
    {
        super("sp");
    }

    static ServerPrefCache getInstance()
    {
        // Calling this static method initialises the class first, so the static block has already
        // created the instance that the lookup by "sp" finds.
        return (ServerPrefCache)CacheRegistry.getInstance().getCache("sp");
    }

    void doStore(PreferencesMap preferencesMap, WebIServerSession iSession)
        throws CacheException
    {
        try
        {
            WebLinkConfigurationCache wlcCache = WebLinkConfigurationCache.getInstance();
            // Unlike the project cache, the storage item is found by name among the server's
            // configuration properties.
            preferencesMap.save(wlcCache.getConfigurationProperties(iSession).getItemByName("WebPreferences"), "PreferenceValues", iSession);
        }
        catch(MSTRCheckedException mstre)
        {
            // Checked framework exceptions are wrapped without logging; anything else is logged
            // below, then wrapped.
            throw new CacheException(mstre);
        }
        catch(Exception e)
        {
            Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, "com.ralrerix.web.preferences.ServerPrefCache", "doStore", "EXCEPTION", e);
            throw new CacheException(e);
        }
    }

    void doLoad(PreferencesMap preferencesMap, WebIServerSession iSession)
        throws CacheException
    {
        try
        {
            WebLinkConfigurationCache wlcCache = WebLinkConfigurationCache.getInstance();
            preferencesMap.load(wlcCache.getConfigurationProperties(iSession).getItemByName("WebPreferences"), "PreferenceValues");
        }
        catch(MSTRCheckedException mstre)
        {
            throw new CacheException(mstre);
        }
        catch(Exception e)
        {
            Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, "com.ralrerix.web.preferences.ServerPrefCache", "doLoad", "EXCEPTION", e);
            throw new CacheException(e);
        }
    }

    private static final String CLASSNAME = "com.ralrerix.web.preferences.ServerPrefCache";

    static 
    {
        // The constructed instance is not kept; getInstance fetches it from CacheRegistry by name.
        new ServerPrefCache();
    }
}
