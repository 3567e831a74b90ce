/*
 * Project-level preference cache registered under the name "pp". It stores maps in the project
 * item of the web link configuration, in the "WebPreferences" section under "PreferenceValues".
 * The base class calls doLoad and doStore. Each wraps failures in CacheException, and only
 * exceptions other than MSTRCheckedException are logged at SEVERE first.
 */
package com.ralrerix.web.preferences;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheRegistry;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebLinkConfigurationCache;

class ProjectPrefCache extends ProjectPrefCacheBase
{

    ProjectPrefCache()
    {
        super("pp");
    }

    static ProjectPrefCache getInstance()
    {
        // The name must match the one passed to the constructor. Calling this static method
        // initialises the class, which runs the static block below before the lookup.
        return (ProjectPrefCache)CacheRegistry.getInstance().getCache("pp");
    }

    void doStore(PreferencesMap preferencesMap, WebIServerSession iSession)
        throws CacheException
    {
        try
        {
            WebLinkConfigurationCache wlcCache = WebLinkConfigurationCache.getInstance();
            // Saving also passes the session, which the load call does not take.
            preferencesMap.save(wlcCache.getProjectItem(iSession), "WebPreferences", "PreferenceValues", iSession);
        }
        catch(MSTRCheckedException mstre)
        {
            // Framework checked exceptions are wrapped without logging; every other exception is
            // logged in the next handler before being wrapped.
            throw new CacheException(mstre);
        }
        catch(Exception e)
        {
            Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, "com.ralrerix.web.preferences.ProjectPrefCache", "doStore", "EXCEPTION", e);
            throw new CacheException(e);
        }
    }

    void doLoad(PreferencesMap preferencesMap, WebIServerSession iSession)
        throws CacheException
    {
        try
        {
            WebLinkConfigurationCache wlcCache = WebLinkConfigurationCache.getInstance();
            preferencesMap.load(wlcCache.getProjectItem(iSession), "WebPreferences", "PreferenceValues");
        }
        catch(MSTRCheckedException mstre)
        {
            throw new CacheException(mstre);
        }
        catch(Exception e)
        {
            Log.logger.logp(com.ralrerix.utils.log.Level.SEVERE, "com.ralrerix.web.preferences.ProjectPrefCache", "doLoad", "EXCEPTION", e);
            throw new CacheException(e);
        }
    }

    private static final String CLASSNAME = "com.ralrerix.web.preferences.ProjectPrefCache";

    static 
    {
        // The instance is not kept here; getInstance later fetches it from CacheRegistry by name.
        new ProjectPrefCache();
    }
}
