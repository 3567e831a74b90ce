/*
 * Defines four unsessioned preference caches for the definition, system, server and project
 * levels, constructs each once in a static initializer, and fetches them back from the
 * CacheRegistry by the same names through getters on one shared instance. Each cache supplies
 * create, which builds the PreferencesMap for its level, and correctLevel, which turns a requested
 * SysDefaultPrefType into the type that applies at that level, or into null when that level does
 * not exist. The system, server and project maps save back through their owning cache, while the
 * definition map's save does nothing.
 */
package com.ralrerix.web.preferences;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.cache.CacheRegistry;

/**
 * Hierarchy of caches for unsessioned user preferences
 */
class UnsessionedCaches
{
    private UnsessionedCaches()
    {
    }

    /**
     * Returns the eagerly built instance, which holds no state of its own; every getter reads from
     * the shared CacheRegistry.
     */
    static UnsessionedCaches getInstance()
    {
        return instance;
    }

    UnsessionedCacheBase getDefinition()
    {
        // The name must match the one the static block gives DefinitionCache; the cast throws
        // ClassCastException if whatever is registered under it is not an UnsessionedCacheBase.
        return (UnsessionedCacheBase) CacheRegistry.getInstance().getCache("sdap");
    }

    UnsessionedCacheBase getSystem()
    {
        // Looks up the cache built as SystemCache in the static block.
        return (UnsessionedCacheBase) CacheRegistry.getInstance().getCache("prf.uns.sys");
    }

    UnsessionedCacheBase getServer()
    {
        // Looks up the cache built as ServerCache in the static block.
        return (UnsessionedCacheBase) CacheRegistry.getInstance().getCache("prf.uns.svr");
    }

    UnsessionedCacheBase getProject()
    {
        // Looks up the cache built as ProjectCache in the static block.
        return (UnsessionedCacheBase) CacheRegistry.getInstance().getCache("prf.uns.prj");
    }

    /**
     * Cache for preference definitions; its maps get a reference to this cache so that definition
     * lookups can go back through it.
     */
    private static class DefinitionCache extends UnsessionedCacheBase
    {
        DefinitionCache(String name, String shortName)
        {
            super(name, shortName);
        }

        PreferencesMap create(SysDefaultPrefType sysDefaultPrefType)
        {
            return new DefaultPreferencesMap(sysDefaultPrefType, this);
        }

        SysDefaultPrefType correctLevel(SysDefaultPrefType sysDefaultPrefType)
        {
            // The requested type is ignored, so every request resolves to the same
            // unsessioned-defaults type.
            return SysPrefType.getUnsessionedDefaults();
        }

        static class DefaultPreferencesMap extends PreferenceDefinitionsMap
        {
            /**
             * Builds the map at the DEFAULT level, using the system-default level instance and
             * this cache as its definition source.
             */
            DefaultPreferencesMap(SysDefaultPrefType sysDefaultPrefType, DefinitionCache definitionCache)
            {
                super(sysDefaultPrefType.getHint(),
                        EnumPreferenceLevels.DEFAULT,
                        EnumPreferenceLevels.getSysDefaultInstance(),
                        definitionCache);

            }

            void save(CacheHint cacheHint)
            {
                // do not save Default
            }

            private static final long serialVersionUID = 5203321360633209269L;
        }
    }

    private static class SystemCache extends UnsessionedCacheBase
    {
        SystemCache(String name, String shortName)
        {
            super(name, shortName);
        }

        PreferencesMap create(SysDefaultPrefType sysDefaultPrefType)
        {
            return new SystemDefaultPreferencesMap(sysDefaultPrefType);
        }

        /**
         * Ignores the requested type and resolves to the global default; the checked
         * PreferencesException is wrapped because this signature declares none.
         */
        SysDefaultPrefType correctLevel(SysDefaultPrefType sysDefaultPrefType)
        {
            try
            {
                return SysPrefType.getDefault();
            }
            catch (PreferencesException e)
            {
                throw new MSTRUncheckedException(e);
            }
        }

        /**
         * Inner rather than static, so save can reach the enclosing SystemCache instance.
         */
        class SystemDefaultPreferencesMap extends PreferencesMap
        {
            SystemDefaultPreferencesMap(SysDefaultPrefType sysDefaultPrefType)
            {
                super(sysDefaultPrefType.getHint(), EnumPreferenceLevels.SYSTEM);
                this.sysDefaultPrefType = sysDefaultPrefType;
            }

            void save(CacheHint cacheHint) throws PreferencesException
            {
                try
                {
                    // Saves under the hint passed to save, not under the stored
                    // sysDefaultPrefType.
                    SystemCache.this.save(cacheHint, this);
                }
                catch (CacheException e)
                {
                    throw new PreferencesException(e);
                }
            }

            SysDefaultPrefType sysDefaultPrefType;
            private static final long serialVersionUID = 4262244334403671108L;
        }
    }

    private static class ServerCache extends UnsessionedCacheBase
    {
        ServerCache(String name, String shortName)
        {
            super(name, shortName);
        }

        PreferencesMap create(SysDefaultPrefType sysDefaultPrefType)
        {
            return new ServerDefaultPreferencesMap(sysDefaultPrefType);
        }

        SysDefaultPrefType correctLevel(SysDefaultPrefType sysDefaultPrefType)
        {
            try
            {
                // no server name: no server level
                if (StringUtils.isNotEmpty(sysDefaultPrefType.getServerName()))
                {
                    // Example: a server name of "srv1" resolves to SysPrefType.getDefault("srv1"),
                    // while an empty name yields null.
                    return SysPrefType.getDefault(sysDefaultPrefType.getServerName());
                }
                else
                {
                    return null;
                }
            }
            catch (PreferencesException e)
            {
                throw new MSTRUncheckedException(e);
            }
        }

        class ServerDefaultPreferencesMap extends PreferencesMap
        {
            ServerDefaultPreferencesMap(SysDefaultPrefType sysDefaultPrefType)
            {
                super(sysDefaultPrefType.getHint(), EnumPreferenceLevels.SERVER);
                this.sysDefaultPrefType = sysDefaultPrefType;
            }

            void save(CacheHint cacheHint) throws PreferencesException
            {
                try
                {
                    // Unlike the system and project maps, this saves under the map's own
                    // sysDefaultPrefType and ignores the cacheHint argument.
                    ServerCache.this.save(sysDefaultPrefType, this);
                }
                catch (CacheException e)
                {
                    throw new PreferencesException(e);
                }
            }

            SysDefaultPrefType sysDefaultPrefType;
            private static final long serialVersionUID = 4003135921483513533L;
        }
    }

    private static class ProjectCache extends UnsessionedCacheBase
    {
        protected ProjectCache(String name, String shortName)
        {
            super(name, shortName);
        }

        PreferencesMap create(SysDefaultPrefType sysDefaultPrefType)
        {
            return new ProjectDefaultPreferencesMap(sysDefaultPrefType);
        }

        SysDefaultPrefType correctLevel(SysDefaultPrefType sysDefaultPrefType)
        {
            // a project level needs both a server name and a project DSSID
            if (StringUtils.isNotEmpty(sysDefaultPrefType.getServerName()) &&
                    StringUtils.isNotEmpty(sysDefaultPrefType.getProjectDSSID()))
            {
                // The requested type is returned unchanged. For example, a server name with an
                // empty project DSSID yields null instead.
                return sysDefaultPrefType;
            }
            else
            {
                return null;
            }
        }

        @Override
        protected Object load(CacheHint hint) throws CacheException, ClassCastException
        {
            // Only delegates to the base load, so loading works the same as in the base class.
            return super.load(hint);
        }

        class ProjectDefaultPreferencesMap extends PreferencesMap
        {
            ProjectDefaultPreferencesMap(SysDefaultPrefType sysDefaultPrefType)
            {
                super(sysDefaultPrefType.getHint(), EnumPreferenceLevels.PROJECT);
                this.sysDefaultPrefType = sysDefaultPrefType;
            }

            void save(CacheHint cacheHint) throws PreferencesException
            {
                try
                {
                    ProjectCache.this.save(cacheHint, this);
                }
                catch (CacheException e)
                {
                    throw new PreferencesException(e);
                }
            }

            SysDefaultPrefType sysDefaultPrefType;
            private static final long serialVersionUID = 6242305848289057287L;
        }
    }

    /**
     * Static initializers run in textual order, so this instance exists before the caches below
     * are constructed.
     */
    private static UnsessionedCaches instance = new UnsessionedCaches();

    static
    {
        // Each cache gets a full name and a short name, and the full names are the ones the
        // getters above look up.
        new DefinitionCache("sdap", "sdap");
        new SystemCache("prf.uns.sys", "pusys");
        new ServerCache("prf.uns.svr", "pusvr");
        new ProjectCache("prf.uns.prj", "puprj");
    }

}
