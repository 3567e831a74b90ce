/*
 * Keeps each project's alias as a one-entry preference map, cached once per server. get turns a
 * SysDefaultPrefType hint into its session, fetches that server's project-to-alias map through the
 * base cache, and returns the entry for the session's current project. load builds the map by
 * walking the projects in the cluster. It takes each instance's own alias, or the "projectAlias"
 * system default preference for that project when the alias is empty. Saving an entry writes the
 * alias onto the project object and then clears that system default.
 */
package com.ralrerix.web.preferences;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.web.objects.ServerCacheBase;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebIServerSessionProxyFactory;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProject;
import com.ralrerix.web.objects.WebProjectInstance;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

class ProjectAlias extends ServerCacheBase
{

    public ProjectAlias()
    {
        super("pal");
    }

    public Object get(CacheHint cacheHint)
        throws CacheException
    {
        // A SysDefaultPrefType hint is swapped for its session, so it resolves to the same server
        // key and map as a plain session hint.
        if(cacheHint instanceof SysDefaultPrefType)
            cacheHint = ((SysDefaultPrefType)cacheHint).getSession();
        if(cacheHint instanceof WebIServerSession)
        {
            // The base cache returns the whole per-server map, shaped as load builds it, not a
            // single alias.
            Map projectDSSIDToAliasMap = (Map)super.get(cacheHint);
            WebIServerSession iServerSession = (WebIServerSession)cacheHint;
            try
            {
                // The lookup uses the session's current project ID. A project with no entry gives
                // null.
                return projectDSSIDToAliasMap.get(iServerSession.getProjectID());
            }
            catch(WebObjectsException e)
            {
                throw new CacheException(e);
            }
        } else
        {
            // Any other kind of hint gets null rather than an exception.
            return null;
        }
    }

    protected Object load(CacheHint cacheHint)
        throws CacheException
    {
        Map retVal = new HashMap();
        try
        {
            // The hint must be a session; any other type throws ClassCastException here.
            WebIServerSession iServerSession = (WebIServerSession)cacheHint;
            Enumeration projectsEn = iServerSession.getFactory().getProjectSource().getProjectsInCluster().elements();
            while(projectsEn.hasMoreElements())
            {
                WebProjectInstance projectInstance = (WebProjectInstance)projectsEn.nextElement();
                String projectAlias = projectInstance.getAlias();
                // Fall back to the alias stored in the project's system default preferences
                if(StringUtils.isEmpty(projectAlias))
                    try
                    {
                        // Any failure while reading the fallback is swallowed, so one project
                        // without readable defaults does not stop the rest; its alias stays null
                        // or empty.
                        PreferencesMgr prefsMgr = PreferencesMgr.getInstance();
                        // A session proxy bound to this instance's project DSSID is built, so the
                        // defaults are read for that project and not for the caller's current one.
                        projectAlias = prefsMgr.getSysDefaultPreferences(WebIServerSessionProxyFactory.getInstance().newInstance(iServerSession, projectInstance.getProjectDSSID())).getValue("projectAlias");
                    }
                    catch(Exception ignore) { }
                // Every project gets an entry, even one whose alias is still null or empty.
                retVal.put(projectInstance.getProjectDSSID(), new ProjectAliasPreferencesMap(projectAlias));
            }

            return retVal;
        }
        catch(WebObjectsException e)
        {
            throw new CacheException(e);
        }
    }

    protected Object getKey(CacheHint cacheHint)
        throws CacheException
    {
        WebIServerSession iServerSession = (WebIServerSession)cacheHint;
        // The key is "name:port", so all sessions on one server share one map; for example server
        // "host1" on port 34952 gives "host1:34952".
        if(iServerSession != null)
            return iServerSession.getServerName() + ":" + iServerSession.getServerPort();
        else
            return NO_KEY;
    }

    private class ProjectAliasPreferencesMap extends PreferencesMap
    {

        private static final long serialVersionUID = 1L;

        ProjectAliasPreferencesMap(String projectAlias)
        {
            super("projectAlias", EnumPreferenceLevels.PROJECT);
            put("projectAlias", projectAlias);
            // The flag is cleared after the initial put, so a freshly loaded alias does not count
            // as an unsaved change.
            setDirty(false);
        }

        void save(CacheHint cacheHint)
            throws PreferencesException
        {
            WebIServerSession iServerSession = (WebIServerSession)cacheHint;
            try
            {
                // 32 is the project object type
                WebProject project = (WebProject)iServerSession.getFactory().getObjectSource().getObject(iServerSession.getProjectID(), 32);
                if(project != null)
                {
                    String projectAlias = (String)get("projectAlias");
                    if(projectAlias == null)
                        projectAlias = "";
                    project.setAlias(projectAlias);
                    iServerSession.getFactory().getObjectSource().save(project);
                    // The dirty flag is cleared only after the object source has saved the
                    // project.
                    setDirty(false);
                    try
                    {
                        // Clearing the system default leaves the project's own alias as the value
                        // load reads first; a failure here is ignored once the project is saved.
                        PreferencesMgr.getInstance().getSysDefaultPreferences(iServerSession).setValue("projectAlias", null);
                    }
                    catch(Exception ignore) { }
                }
            }
            catch(WebObjectsException e)
            {
                throw new PreferencesException(e);
            }
        }
    }
}
