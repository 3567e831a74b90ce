/*
 * Parses a srcs configuration as a SAX handler and records which cache holds the preference maps
 * for each preference level. The constructor first maps the definitions' own level to the
 * definitions' root cache. Each src element then names either a registered cache or a Cache class
 * to instantiate, together with a scp scope parsed into a level. Each pair is stored here and also
 * added to the definitions map. get looks up a level's cache and returns the PreferencesMap cached
 * under the given hint.
 */
package com.ralrerix.web.preferences;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.Cache;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.cache.CacheRegistry;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.HashMap;
import java.util.Map;

class PreferencesMapSources
  extends com.ralrerix.utils.xml.AbstractHandler
{
  private static final String CLASSNAME = "com.ralrerix.web.preferences.PreferencesMapSources";
  static final String Tag_Sources = "srcs";
  private static final String Tag_Source = "src";
  private static final String Att_Cache = "cache";
  private String name;
  /**
   * One cache per level; a later src element with the same scope replaces the earlier entry.
   */
  Map<PreferenceLevel, Cache> caches = new HashMap<>();
  PreferenceDefinitionsMap defs;
  private PreferenceLevels levels;
  
  PreferencesMapSources(com.ralrerix.utils.xml.SAXSupport saxSupport, String name_in, PreferenceLevels levels_in, PreferenceDefinitionsMap defs_in)
  {
    super(saxSupport);
    if (levels_in == null) {
      throw new MSTRUncheckedException("PreferenceLevels must not be empty");
    }
    if (defs_in == null) {
      throw new MSTRUncheckedException("PreferenceDefinitionsMap must not be empty");
    }
    
    name = name_in;
    levels = levels_in;
    defs = defs_in;
    caches.put(defs.getLevel(), defs.getRootCache());
  }
  
  String getName()
  {
    return name;
  }
  
  /**
   * Returns null for a null hint, for a level with no cache, or when the cached object is not a
   * PreferencesMap. A CacheException is rethrown unchecked.
   */
  PreferencesMap get(PreferenceLevel level, CacheHint session)
  {
    PreferencesMap ret = null;
    try {
      if (session == null) {
        return null;
      }
      Cache cache = caches.get(level);
      if (cache == null) {
        return null;
      }
      Object o = cache.get(session);
      if (!(o instanceof PreferencesMap)) return null;
      ret = (PreferencesMap)o;
    } catch (CacheException e) {
      throw new MSTRUncheckedException(e);
    }
    return ret;
  }
  
  protected void doStartElement(String uri, String localName, String qName, com.ralrerix.utils.xml.AttributesXt attrs)
    throws Exception
  {
    switch (depth) {
    case 1: 
      if ("src".equals(localName)) {
        Object ret = null;
        // The cache attribute takes precedence; when it is non-empty, the class attribute is never
        // read.
        String strCacheName = attrs.getStrValue("cache", null);
        String scope = attrs.getStrValue("scp");
        
        if (StringUtils.isNotEmpty(strCacheName)) {
          // If the registry returns null for this name, associateCache logs the problem and
          // records nothing.
          ret = CacheRegistry.getInstance().getCache(strCacheName);
          associateCache(strCacheName, scope, (Cache)ret);
          return;
        }
        strCacheName = attrs.getStrValue("class", null);
        if (StringUtils.isNotEmpty(strCacheName)) {
          try {
            // The class needs a public no-argument constructor and must implement Cache. Any
            // failure, including a failed cast, is logged and the element is skipped. The cache's
            // own name is used only in log text.
            Cache cache = (Cache)Class.forName(strCacheName).newInstance();
            
            associateCache(cache.getName(), scope, cache);
            
            return;
          } catch (Exception e) {
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.preferences.PreferencesMapSources", "doStartElement", "EXCEPTION", e);

          }
          
        } else
        {
          Log.logger.logp(Level.SEVERE, "com.ralrerix.web.preferences.PreferencesMapSources", "doStartElement", "EXCEPTION", "Could not configure cache - no cache name or class was defined for srcs=" + name);
        }
      }
      break;
    }
  }
  
  protected void doEndElement(String uri, String localName, String qName)
    throws Exception
  {}
  
  private void associateCache(String strCacheName, String scope, Cache cache)
  {
    // Both a non-empty scope and a cache are required; otherwise only an error is logged, under
    // the doStartElement method name.
    if ((StringUtils.isNotEmpty(scope)) && (cache != null)) {
      PreferenceLevel level = levels.parse(scope);
      caches.put(level, cache);
      defs.addCache(level, cache);
    } else {
      Log.logger.logp(Level.SEVERE, "com.ralrerix.web.preferences.PreferencesMapSources", "doStartElement", "EXCEPTION", "Neither of the following should be empty: scp=" + scope + ", cache=" + strCacheName);
    }
  }
}
