/*
 * Singleton cache that maps a bundle name and locale to one flat bundle. Loading copies the bundle
 * found through the default class loader, then overlays the same bundle from each customization's
 * class loader in order, so later sources win per key. The static getBundle methods read through
 * the cache and turn both a null result and a CacheException into MissingResourceException. Hints
 * match on the bundle name ignoring case plus the locale, with a null locale replaced by the
 * default one.
 */
package com.ralrerix.utils.cache;

import com.ralrerix.utils.CustomizationInfo;
import com.ralrerix.utils.Customizations;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The registry of all the resource bundles for all the UTILS components used by
 * the web application.
 */
public class ResourceBundleCache extends CustomizationsAwareCache {
	
	private static final String CLASSNAME = ResourceBundleCache.class.getName();
    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static ResourceBundleCache _instance = new ResourceBundleCache();
    
    private ResourceBundleCache() {
        super("resource-bundles", -3, -2);
    }
    
    public static ResourceBundleCache getInstance() {
        return _instance;
    }
        
    /**
     * Looks up a resource bundle using current Locale
     * @param resourceName  The name of the resource used for lookup
     */
    public static ResourceBundle getBundle(String resourceName) {
        return getBundle(resourceName, Locale.getDefault());
    }

    /**
     * Looks up a resource bundle using the specified Locale
     * @param resourceName  The name of the resource used for lookup
     * @param locale Instance of <code>Locale</code> to use for the bundle search
     */
    
    public static ResourceBundle getBundle(String resourceName, Locale locale) {
        try {
            ResourceBundle localeSpecific = (ResourceBundle)getInstance().get(new ResourceBundleCacheHint(resourceName, locale));
            if (localeSpecific == null) {
                // Null comes back when neither the default class loader nor any customization has
                // the bundle.
                throw new MissingResourceException("Couldn't find resource bundle for bundleName "+resourceName+" and language "+(locale!=null?locale.getLanguage():""), CLASSNAME, "");
            }
            return localeSpecific;
        } catch (CacheException e) {
            throw new MissingResourceException("Unexpected error while loading resource bundle for bundleName "+resourceName+" and language "+(locale!=null?locale.getLanguage():""), CLASSNAME, "");
        }
    }
    

    
    /**
     * Looks up a resource bundle.
     * 
     * @param resourceBundleCacheHint Instance implementation of <code>ResourceBundleCacheHint</code>
     */
    protected Object load(CacheHint resourceBundleCacheHint) throws CacheException {
        CustomizableResourceBundle res = null;
        String resourceName = ((ResourceBundleCacheHint)resourceBundleCacheHint)._bundleName;
        Locale locale = ((ResourceBundleCacheHint)resourceBundleCacheHint)._locale;

        try {
            // The standard lookup applies locale fallback, and getKeys on the result also returns
            // parent bundle keys, so the copy is flattened.
            ResourceBundle orig = ResourceBundle.getBundle(resourceName, locale);

            res = new CustomizableResourceBundle();
            res.addResources(orig);
            
        } catch (MissingResourceException e) {
        }

        // Open customization files, if present.
        // Get all customizations for this file
        CustomizationInfo[] customizations = Customizations.getInstance().getCustomizations();
        
        for (int i = 0; i < customizations.length; i++) {
            try {    
                // Each customization's copy overwrites matching keys: base title=A then a
                // customization with title=B leaves B.
                ResourceBundle orig = ResourceBundle.getBundle(resourceName, locale, customizations[i].getClassLoader());
                
                // Created lazily so a bundle that exists only in a customization still loads.
                if (res == null)
                    res = new CustomizableResourceBundle();
                res.addResources(orig);
                
            } catch (MissingResourceException e) {}            
        }

        return res;
    }
    
    protected Object getKey(CacheHint hint) throws CacheException {
        return hint;
    }

    static class CustomizableResourceBundle extends ResourceBundle {
        HashMap _lookup = new HashMap();

        public CustomizableResourceBundle() {
            
        }
        
        void addResources(ResourceBundle orig) {
            Enumeration keys = orig.getKeys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                // Values are read with getString, so every entry must be a String.
                _lookup.put(key, orig.getString(key));
            }
        }
        
        public Enumeration getKeys() {
            return Collections.enumeration(_lookup.keySet());
        }

        protected Object handleGetObject(String key) {
            // Returns null for an unknown key; with no parent set, ResourceBundle.getObject then
            // throws MissingResourceException.
            return (String) _lookup.get(key);
        }
    }

    static class ResourceBundleCacheHint implements CacheHint {
        private static final String CLASSNAME = ResourceBundleCacheHint.class.getName();
		String _bundleName;
        Locale _locale;
        /**
         * Zero means not yet computed; the hash is filled on first use and reused after.
         */
        private int _hash = 0;

        ResourceBundleCacheHint(String bundleName, Locale locale) {
            if (StringUtils.isEmpty(bundleName)) {
                IllegalArgumentException e = new IllegalArgumentException("Need to provide a non-empty bundleName to the CacheHint");
                Log.logger.logp(Level.WARNING, CLASSNAME, "<init>", "EXCEPTION", e);
                throw e;
            }
            // Replacing null lets getBundle(name, null) share an entry with the default locale.
            if (locale == null)
                locale = Locale.getDefault();

            _bundleName = bundleName;
            _locale = locale;
        }

        public Long getCacheStateId(String pkey) {
            // This hint keeps no per-key state, so setCacheStateId ignores its input.
            return ZERO_STATE_ID;
        }

        public void setCacheStateId(String key, Long stateid) {
        }
        
        public boolean equals(Object other) {
            
            if (this==other)
                return true;            
            
            if (other instanceof ResourceBundleCacheHint) {                
                ResourceBundleCacheHint otherKey = (ResourceBundleCacheHint) other;                    
                return (this._bundleName.equalsIgnoreCase(otherKey._bundleName)
                    && this._locale.equals(otherKey._locale));
            }

            return false;
        }
        
        public int hashCode() {
            if (_hash == 0) {
                _hash = this._bundleName.hashCode() ^ this._locale.hashCode();
            }
            return _hash;
        }        
    }    
}
