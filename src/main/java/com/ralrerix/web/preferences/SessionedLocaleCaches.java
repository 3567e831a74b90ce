package com.ralrerix.web.preferences;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.cache.Cache;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.cache.CacheRegistry;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.EnumWebPreferences;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebLinkConfigurationCache;
import com.ralrerix.web.objects.WebLinkItem;
import com.ralrerix.web.objects.WebPropertyGroup;
import com.ralrerix.web.objects.WebPropertySet;

/**
 * An instance of this class represents a set of caches which caches locale in server, project, user project, and user level.
 * Usually, one instance is needed per type of locale (Interface, MD, Messages, etc).
 *
 */
class SessionedLocaleCaches {

	// title of the new properties
    static final String propertySetName = "WebPreferences";

    // title of the old preferences
    static final String oldPropertyName = "PreferenceValues";
    
    // suffixes of the cache names, e.g. prf.ses.loc.msgs.usrprj 
    private static final String NAME_SUFFIX_USER_PROJECT = "usrprj";
    /**
     * Cache names are the adaptor plus one of these suffixes, so the four names of one instance
     * differ only after the last dot.
     */
    private static final String NAME_SUFFIX_USER = "usr";    
    private static final String NAME_SUFFIX_PROJECT = "prj";
    private static final String NAME_SUFFIX_SERVER = "svr";    
    
    // preference cache alias suffixes, appended to the alias prefix
    private static final String USER_PROJECT_CACHE_ALIAS = "up";
    private static final String SERVER_CACHE_ALIAS = "sv";
    private static final String PROJECT_CACHE_ALIAS = "pr";
    /**
     * The user alias is "upr" while the user project alias is "up"; both get the same prefix, so a
     * change here must keep the two distinct.
     */
    private static final String USER_CACHE_ALIAS = "upr";
    
    // values persisted in place of a null value    
    private static final String [] NULL_PROXIES = {EnumWebPreferences.PREFERENCE_LOCALE_DEFAULT, "0"};

    
    // names of the four caches, one per persistence level
    String userProjectCacheName;
    String userCacheName;
    String projectCacheName;
    String serverCacheName;

    // name of the new preference under the property set
    String newPropertyName;
    // key of the preference in the preferences map
    String prefKey;
    // whether the legacy value is saved/loaded as well
    boolean hasLegacyPref; 
    
    /**
     * Appended with one of the alias suffixes above; each subclass passes a different prefix so
     * aliases of different locale types do not collide.
     */
    String aliasPrefix;

    /**
     * Building an instance registers all four caches at once, so each subclass must pass an
     * adaptor unique among the locale types or the cache names would clash.
     */
    SessionedLocaleCaches(String adaptor, String newPropertyName, String prefKey, boolean hasLegacyPref, String aliasPrefix) {
        userProjectCacheName = constructName(adaptor, NAME_SUFFIX_USER_PROJECT);
        userCacheName = constructName(adaptor, NAME_SUFFIX_USER);
        projectCacheName = constructName(adaptor, NAME_SUFFIX_PROJECT);
        serverCacheName = constructName(adaptor, NAME_SUFFIX_SERVER);   
        this.newPropertyName = newPropertyName;
        this.prefKey = prefKey;
        this.hasLegacyPref = hasLegacyPref;
        this.aliasPrefix = aliasPrefix;
        initCaches();
    }

    // concatenate the adaptor, '.' and key suffix
    private static String constructName(String adaptor, String keySuffix) {
        // Example: adaptor "prf.ses.loc.msgs" with suffix "usrprj" gives
        // "prf.ses.loc.msgs.usrprj".
        return adaptor + '.' + keySuffix;
    }

    /**
     * The inner caches are built only for their constructors; the objects are not kept here and
     * are later found by name through CacheRegistry.
     */
    void initCaches() {
        // Runs from the outer constructor, so the name and alias fields must be set before this
        // call; the inner constructors read them.
        new UserProjectCache();
        new UserCache();
        new ProjectCache();        
        new ServerCache();
    }

    /**
     * Looks up by name each time rather than holding a reference, so it returns whatever the
     * registry holds under that name.
     */
    Cache getUserProject() {
        return CacheRegistry.getInstance().getCache(userProjectCacheName);
    }

    Cache getUser() {
        return CacheRegistry.getInstance().getCache(userCacheName);        
    }
    
    Cache getProject() {
        return CacheRegistry.getInstance().getCache(projectCacheName);                    
    }

    Cache getServer() {
        return CacheRegistry.getInstance().getCache(serverCacheName);                             
    }   
    
    // save the preference value into the property set of the WebLinkItem
    boolean doSave(PreferencesMap pm, WebLinkItem wli, WebIServerSession session)
            throws PreferencesException {
        // Returns false and writes nothing when the link item has no "WebPreferences" property
        // set.
        if (wli.getPropertySets().hasItemByName(propertySetName))
            return doSave(pm, wli.getPropertySets().getItemByName(
                propertySetName), session);

        return false;
    }

    // save the preference value into the WebPropertySet
    boolean doSave(PreferencesMap pm, WebPropertySet ps, WebIServerSession session)
            throws PreferencesException {
        return save(pm, ps, newPropertyName, session);
    }
    
    // real save
    private boolean save(PreferencesMap pm, WebPropertySet ps, String newPropName, WebIServerSession session)
            throws PreferencesException {
        // Only writes when the property already exists in the set; a missing property is not
        // created and the call returns false.
        if (ps.hasItemByName(newPropName)) {
            pm.save(ps, newPropName, (String) pm.get(prefKey), session);
            return true;
        }
        return false;
    }
    
    // get property value of special name from WebLinkItem and load it to preferences
    boolean doLoad(PreferencesMap pm, WebLinkItem wli) throws PreferencesException {
        if (wli.getPropertySets().hasItemByName(propertySetName))
            return doLoad(pm, wli.getPropertySets().getItemByName(propertySetName));

        return false;
    }

    // get property value of special name from WebPropertySet and load it to preferences
    private boolean doLoad(PreferencesMap pm, WebPropertySet ps) throws PreferencesException {
        // The return value tells callers whether a new-format value was found; the level caches
        // use it to decide how the legacy load marks the map.
        if (ps.hasItemByName(newPropertyName)) {
            pm.load(ps, newPropertyName, prefKey);
            return true;
        }

        return false;
    }

    // put the legacy value, converted to the new format, into the map; when the flag is set the map is marked not dirty
    void doLoadLegacy(PreferencesMap pm, PreferencesMap pmOld, boolean setDirty) throws CacheException {
        // With either map null nothing is copied and the dirty state is left as is.
        if (pm != null && pmOld != null) {
            String strValueOld = (String) pmOld.get(prefKey);
            String strValueNew = PreferenceDefinitionLocale.convertLegacy2New(strValueOld);
            pm.put(prefKey, strValueNew);
            // When no new-format value was loaded the map is set not dirty, so filling it from the
            // legacy value alone does not count as a change.
            if (setDirty)
                pm.setDirty(false);
        }
    }
    
    // transform the value into legacy format
    private String getLegacyValue(PreferencesMap pm) {
        String strValueNew = (String) pm.get(prefKey);        
        return PreferenceDefinitionLocale.convertNew2Legacy(strValueNew);
    }
    
    // user project preferences support set/load from either new or legacy preference
    private class UserProjectCache extends UserProjectPrefCacheBase {
        private final static String CLASSNAME = "com.ralrerix.web.preferences.SessionedLocaleCaches$UserProjectCache";

        UserProjectCache() {
            super(userProjectCacheName, aliasPrefix+USER_PROJECT_CACHE_ALIAS);
        }

        /* (non-Javadoc)
         * @see com.ralrerix.web.preferences.UserProjectPrefCacheBase#createPreferencesMap(com.ralrerix.utils.cache.CacheHint)
         */
        PreferencesMap createPreferencesMap(CacheHint ch) throws CacheException {
            PreferencesMap pm = super.createPreferencesMap(ch);
            pm.setPersistValueForNull(NULL_PROXIES);
            return pm;
        }

        /**
         * Save this to the WebLinkConfig.
         */
        void doStore(PreferencesMap pm, WebIServerSession session) throws CacheException {
            try {
                WebLinkItem wli = WebLinkConfigurationCache.getInstance().getUserProjectItem(session);
                // The new-format value is written first; if that throws, the legacy value is not
                // written.
                SessionedLocaleCaches.this.doSave(pm, wli, session);

                // save legacy
                if (hasLegacyPref) {
                    PreferencesMap pmLegacy = getLegacyMap(session);
                    pmLegacy.put(prefKey, getLegacyValue(pm));
                    // Saves the legacy map only if the put changed it, which avoids a write when
                    // the legacy value already matches.
                    if (pmLegacy.isDirty())
                        UserProjectPrefCache.getInstance().save(session, pmLegacy);                
                }
            } catch (MSTRCheckedException ex) {
                // Checked exceptions are wrapped without logging; any other exception is logged as
                // severe before being wrapped.
                throw new CacheException(ex);
            } catch (Exception e) {
                Log.logger.logp(Level.SEVERE, CLASSNAME, "doStore", "EXCEPTION", e);
                throw new CacheException(e);
            }
        }

        /**
         * Load this from the WebLinkConfig.
         */
        void doLoad(PreferencesMap pm, WebIServerSession session) throws CacheException {
            try {
                // get property value of special name from WebLinkItem
                WebLinkItem wli = WebLinkConfigurationCache.getInstance().getUserProjectItem(session);
                // False when the link item has no new-format property; in that case the legacy
                // value becomes the loaded one and the map is not marked dirty.
                boolean isNew = SessionedLocaleCaches.this.doLoad(pm, wli);                
                
                // load legacy
                if (hasLegacyPref) {
                    PreferencesMap pmOld = getLegacyMap(session);
                    // Runs after the new-format load and puts into the same key, so with the
                    // legacy flag set the converted legacy value ends up in the map.
                    doLoadLegacy(pm, pmOld, !isNew);
                }                
            } catch (MSTRCheckedException ex) {
                throw new CacheException(ex);
            } catch (Exception e) {
                Log.logger.logp(Level.SEVERE, CLASSNAME, "doLoad", "EXCEPTION", e);
                throw new CacheException(e);
            }
        } 
        
        // always get the legacy value as well
        private PreferencesMap getLegacyMap(WebIServerSession session) throws CacheException {
            UserProjectPrefCache upc = UserProjectPrefCache.getInstance();
            return (PreferencesMap)upc.get(session);
        }
    }
    
    // user level preferences support set/load from either new or legacy preference    
    private class UserCache extends UserPrefCacheBase {
    	private final static String CLASSNAME = "com.ralrerix.web.preferences.SessionedLocaleCaches$UserCache";

    	UserCache() {
            super(userCacheName, aliasPrefix+USER_CACHE_ALIAS);
        }

        /* (non-Javadoc)
         * @see com.ralrerix.web.preferences.UserPrefCacheBase#createPreferencesMap(com.ralrerix.utils.cache.CacheHint)
         */
        PreferencesMap createPreferencesMap(CacheHint ch) throws CacheException {
            PreferencesMap pm = super.createPreferencesMap(ch);
            pm.setPersistValueForNull(NULL_PROXIES);
            return pm;
        }

        /**
         * Save this to the WebLinkConfig.
         */
        void doStore(PreferencesMap pm, WebIServerSession session) throws CacheException {
            try {
            	WebLinkItem wli = WebLinkConfigurationCache.getInstance().getUserItem(
                        session);
            	SessionedLocaleCaches.this.doSave(pm, wli, session);                	
                
                // save legacy
                if (hasLegacyPref) {
                    PreferencesMap pmLegacy = getLegacyMap(session);
                    pmLegacy.put(prefKey, getLegacyValue(pm));
                    if (pmLegacy.isDirty())
                    	UserPrefCache.getInstance().save(session, pmLegacy);                
                }                   
	        } catch (MSTRCheckedException ex) {
	            throw new CacheException(ex);
	        } catch (Exception e) {
	            Log.logger.logp(Level.SEVERE, CLASSNAME, "doStore", "EXCEPTION", e);
	            throw new CacheException(e);
	        }  
        }

        /**
         * Load this from the WebLinkConfig.
         */
        void doLoad(PreferencesMap pm, WebIServerSession session) throws CacheException {
            try {
                // get property value of special name from WebLinkItem
                WebLinkItem wli = WebLinkConfigurationCache.getInstance().getUserItem(session);
                boolean isNew = SessionedLocaleCaches.this.doLoad(pm, wli);                
                
                // load legacy
                if (hasLegacyPref) {
                    PreferencesMap pmOld = getLegacyMap(session);
                    doLoadLegacy(pm, pmOld, !isNew);
                }                
            } catch (MSTRCheckedException ex) {
                throw new CacheException(ex);
            } catch (Exception e) {
                Log.logger.logp(Level.SEVERE, CLASSNAME, "doLoad", "EXCEPTION", e);
                throw new CacheException(e);
            }
        }        
        
        // always get the legacy value as well
        private PreferencesMap getLegacyMap(WebIServerSession session) throws CacheException {
            UserPrefCache upc = UserPrefCache.getInstance();            
            return (PreferencesMap)upc.get(session);
        }        
    }
    
    // project level preferences support set/load from either new or legacy preference
    private class ProjectCache extends ProjectPrefCacheBase {
        private final static String CLASSNAME = "com.ralrerix.web.preferences.SessionedLocaleCaches$ProjectCache";
        
        ProjectCache() {
            super(projectCacheName, aliasPrefix+PROJECT_CACHE_ALIAS);
        }

        /* (non-Javadoc)
         * @see com.ralrerix.web.preferences.ProjectPrefCacheBase#createPreferencesMap(com.ralrerix.utils.cache.CacheHint)
         */
        PreferencesMap createPreferencesMap(CacheHint ch) throws CacheException {
            PreferencesMap pm = super.createPreferencesMap(ch);
            pm.setPersistValueForNull(NULL_PROXIES);
            return pm;
        }

        /**
         * Save this to the WebLinkConfig.
         */
        void doStore(PreferencesMap pm, WebIServerSession session) throws CacheException {
            try {
                WebLinkItem wli = WebLinkConfigurationCache.getInstance().getProjectItem(
                        session);
                SessionedLocaleCaches.this.doSave(pm, wli, session);                

                // save legacy
                if (hasLegacyPref) {
                    PreferencesMap pmLegacy = getLegacyMap(session);
                    pmLegacy.put(prefKey, getLegacyValue(pm));
                    if (pmLegacy.isDirty())
                        ProjectPrefCache.getInstance().save(session, pmLegacy);                
                }                   
            } catch (MSTRCheckedException ex) {
                throw new CacheException(ex);
            } catch (Exception e) {
                Log.logger.logp(Level.SEVERE, CLASSNAME, "doStore", "EXCEPTION", e);
                throw new CacheException(e);
            }
        }

        /**
         * Load this from the WebLinkConfig.
         */
        void doLoad(PreferencesMap pm, WebIServerSession session) throws CacheException {
            try {
                // get property value of special name from WebLinkItem
                WebLinkItem wli = WebLinkConfigurationCache.getInstance().getProjectItem(session);
                boolean isNew = SessionedLocaleCaches.this.doLoad(pm, wli);                
                
                // load legacy
                if (hasLegacyPref) {
                    PreferencesMap pmOld = getLegacyMap(session);
                    doLoadLegacy(pm, pmOld, !isNew);
                }                
            } catch (MSTRCheckedException ex) {
                throw new CacheException(ex);
            } catch (Exception e) {
                Log.logger.logp(Level.SEVERE, CLASSNAME, "doLoad", "EXCEPTION", e);
                throw new CacheException(e);
            }
        }        
        
        // always get the legacy value as well
        private PreferencesMap getLegacyMap(WebIServerSession session) throws CacheException {
            ProjectPrefCache upc = ProjectPrefCache.getInstance();            
            return (PreferencesMap)upc.get(session);
        }
    }    
    
    // server level preferences support set/load from either new or legacy preference    
    private class ServerCache extends ServerPrefCacheBase {
        private final static String CLASSNAME = "com.ralrerix.web.preferences.SessionedLocaleCaches$ServerCache";
        
        ServerCache() {
            super(serverCacheName, aliasPrefix+SERVER_CACHE_ALIAS);
        }

        /* (non-Javadoc)
         * @see com.ralrerix.web.preferences.ServerPrefCacheBase#createPreferencesMap(com.ralrerix.utils.cache.CacheHint)
         */
        PreferencesMap createPreferencesMap(CacheHint ch) throws CacheException {
            PreferencesMap pm = super.createPreferencesMap(ch);
            pm.setPersistValueForNull(NULL_PROXIES);
            return pm;
        }

        /**
         * Save this to Configuration Properties.
         */
        void doStore(PreferencesMap pm, WebIServerSession session) throws CacheException {
            try {
                WebPropertyGroup configProperties = WebLinkConfigurationCache.getInstance().getConfigurationProperties(session);
                // Unlike the other levels, the server level reads from configuration properties;
                // when they have no "WebPreferences" set the new-format save is skipped but the
                // legacy save still runs.
                if (configProperties.hasItemByName(propertySetName)) {
                    WebPropertySet psConfig = configProperties.getItemByName(propertySetName);
                    SessionedLocaleCaches.this.doSave(pm, psConfig, session);                    
                }
                
                // save legacy
                if (hasLegacyPref) {
                    PreferencesMap pmLegacy = getLegacyMap(session);
                    pmLegacy.put(prefKey, getLegacyValue(pm));
                    if (pmLegacy.isDirty())
                        ServerPrefCache.getInstance().save(session, pmLegacy);                
                }                   
            } catch (MSTRCheckedException ex) {
                throw new CacheException(ex);
            } catch (Exception e) {
                Log.logger.logp(Level.SEVERE, CLASSNAME, "doStore", "EXCEPTION", e);
                throw new CacheException(e);
            }
        }

        /**
         * Load this from Configuration Properties.
         */
        void doLoad(PreferencesMap pm, WebIServerSession session) throws CacheException {
            try {
                WebPropertyGroup configProperties = WebLinkConfigurationCache.getInstance().getConfigurationProperties(session);
                // Stays false when the property set is missing, so the legacy load then treats the
                // map as clean.
                boolean isNew = false;
                if (configProperties.hasItemByName(propertySetName)) {
                    // get property value of special name from the property set
                	WebPropertySet psConfig = configProperties.getItemByName(propertySetName);
                    isNew = SessionedLocaleCaches.this.doLoad(pm, psConfig);                
                }
                
                // load legacy
                if (hasLegacyPref) {
                    PreferencesMap pmOld = getLegacyMap(session);
                    doLoadLegacy(pm, pmOld, !isNew);
                }                
            } catch (MSTRCheckedException ex) {
                throw new CacheException(ex);
            } catch (Exception e) {
                Log.logger.logp(Level.SEVERE, CLASSNAME, "doLoad", "EXCEPTION", e);
                throw new CacheException(e);
            }
        }          
        
        // always get the legacy value as well
        private PreferencesMap getLegacyMap(WebIServerSession session) throws CacheException {
            ServerPrefCache upc = ServerPrefCache.getInstance();            
            return (PreferencesMap)upc.get(session);
        }
    }    
}
