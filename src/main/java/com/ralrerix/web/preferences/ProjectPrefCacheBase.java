/*
 * Shared load and store flow for project-scoped preference caches. load creates a ProjectMap named
 * after the cache and its key, then has the subclass fill it through doLoad. store hands a map to
 * doStore only when it is dirty. A ProjectMap's own save goes back through the owning cache's save
 * with the hint, so persistence always passes through the cache rather than the map.
 */
package com.ralrerix.web.preferences;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.web.objects.ProjectCacheBase;
import com.ralrerix.web.objects.WebIServerSession;

abstract class ProjectPrefCacheBase extends ProjectCacheBase
{

    ProjectPrefCacheBase(String name)
    {
        super(name);
    }

    ProjectPrefCacheBase(String name, String prefix)
    {
        super(name, prefix);
    }

    protected void store(WebIServerSession iSession, Object obj)
        throws CacheException, ClassCastException
    {
        PreferencesMap preferencesMap = (PreferencesMap)obj;
        // A clean map is skipped, so an unchanged map never reaches doStore.
        if(preferencesMap.isDirty())
            doStore(preferencesMap, iSession);
    }

    protected Object load(CacheHint cacheHint)
        throws CacheException, ClassCastException
    {
        WebIServerSession iSession = (WebIServerSession)cacheHint;
        PreferencesMap rc = null;
        // A session with no project name loads nothing and returns null, so callers must handle a
        // null entry.
        if(StringUtils.isNotEmpty(iSession.getProjectName()))
        {
            rc = createPreferencesMap(cacheHint);
            doLoad(rc, iSession);
        }
        return rc;
    }

    abstract void doStore(PreferencesMap preferencemap, WebIServerSession iserversession)
        throws CacheException;

    abstract void doLoad(PreferencesMap preferencemap, WebIServerSession iserversession)
        throws CacheException;

    PreferencesMap createPreferencesMap(CacheHint cacheHint)
        throws CacheException
    {
        return new ProjectMap(getPrefMapName(cacheHint));
    }

    private String getPrefMapName(CacheHint cacheHint)
        throws CacheException
    {
        // The name is cache name, a dot, then the key; for cache "pp" and key "k1" it is "pp.k1".
        return getName() + '.' + getKey(cacheHint).toString();
    }

    private class ProjectMap extends PreferencesMap
    {

        private static final long serialVersionUID = 8178133988793288552L;

        void save(CacheHint cacheHint)
            throws PreferencesException
        {
            try
            {
                ProjectPrefCacheBase.this.save(cacheHint, this);
            }
            catch(CacheException e)
            {
                // Cache failures are turned into PreferencesException, the type the map's save
                // declares.
                throw new PreferencesException(e);
            }
        }

        ProjectMap(String name)
        {
            super(name, EnumPreferenceLevels.PROJECT);
        }
    }
}
