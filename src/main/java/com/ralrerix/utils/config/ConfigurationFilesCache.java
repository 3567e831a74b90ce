/*
 * Caches loaded configuration files in one shared instance, keyed by a hint built from a file path
 * and a ConfigurationFile class. getConfiguration and removeConfiguration each build a
 * ConfigurationFileCacheHint and pass it to the inherited cache. The overridden load, reLoad and
 * getKey are how this cache turns a hint into an entry. load creates the class through its
 * no-argument constructor, loads the path and applies customizations. reLoad refreshes an object
 * it already holds. Failures are logged and rethrown as CacheException.
 */
package com.ralrerix.utils.config;

import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.cache.CustomizationsAwareCache;
import com.ralrerix.utils.cache.SimpleHint;
import com.ralrerix.utils.log.Level;

/*****************************************************************************************
 *  Config Files Cache
 *****************************************************************************************/
public class ConfigurationFilesCache extends CustomizationsAwareCache {
    private static final String CLASS_NAME = "com.ralrerix.utils.config.ConfigurationFilesCache";

    // implement as a Singleton
    private static ConfigurationFilesCache _instance = new ConfigurationFilesCache();

    /*****************************************************************************************
     * ConfigurationFilesCache
     *****************************************************************************************/
    private ConfigurationFilesCache () {
        // The constructor is private, so the eagerly created _instance is the only instance; the
        // two negative arguments are passed to the superclass unchanged.
        super("config-files", -3, -3);
    } // ConfigurationFilesCache

    /*****************************************************************************************
     * getInstance
     *****************************************************************************************/
    public static ConfigurationFilesCache getInstance () {
        return _instance;
    } // getInstance

    protected Object reLoad (CacheHint hint, Object object) throws CacheException {
        // With no cached object there is nothing to refresh, so a full load from the hint is done
        // instead.
        if (object == null) {
            return load (hint);
        }

        try {
            ConfigurationFile cf = (ConfigurationFile)object;
            // The object already held is reloaded in place and then returned, so callers keep the
            // same reference rather than getting a new one.
            cf.reload ();
        } catch (ConfigException ce) {
            // A failed reload is logged at WARNING, while load failures are logged at SEVERE; both
            // reach the caller as a CacheException wrapping the cause.
            Log.logger.logp (Level.WARNING, CLASS_NAME, "reLoad", "EXCEPTION", ce);
            throw new CacheException (ce);
        }

        return object;
    }

    protected Object load (CacheHint hint) throws CacheException {
        try {
            // The hint must be a ConfigurationFileCacheHint; any other hint type fails this cast
            // with a ClassCastException, which is not caught here.
            ConfigurationFileCacheHint cfHint = (ConfigurationFileCacheHint)hint;

            // newInstance needs an accessible no-argument constructor. An abstract class or
            // interface gives InstantiationException, and an inaccessible constructor gives
            // IllegalAccessException; both are wrapped below.
            ConfigurationFile cf = (ConfigurationFile)cfHint.getConfigurationFileClass ().newInstance ();
            cf.load (cfHint.getPath ());

            // Customizations are applied only after the base file is loaded, so the returned
            // object carries both.
            cf.applyCustomizations ();

            return cf;
        } catch (IllegalAccessException iae) {
            Log.logger.logp (Level.SEVERE, CLASS_NAME, "load", "EXCEPTION", iae);
            throw new CacheException (iae);
        } catch (InstantiationException ie) {
            Log.logger.logp (Level.SEVERE, CLASS_NAME, "load", "EXCEPTION", ie);
            throw new CacheException (ie);
        } catch (ConfigException ce) {
            Log.logger.logp (Level.SEVERE, CLASS_NAME, "load", "EXCEPTION", ce);
            throw new CacheException (ce);
        }
    } // load

    protected Object getKey (CacheHint hint) throws CacheException {
        // The hint itself is the cache key, so key matching rests on the hint's equals and
        // hashCode.
        return hint;
    }

    /*****************************************************************************************
     * getConfiguration
     *****************************************************************************************/
    public static ConfigurationFile getConfiguration (String configFilePath, Class configClass) throws CacheException {
        // Each call builds a fresh hint, and two calls with the same path and class produce the
        // same hint string.
        ConfigurationFileCacheHint hint = new ConfigurationFileCacheHint (configFilePath, configClass);
        Object cfg = getInstance ().get (hint);
        return (ConfigurationFile)cfg;
    }

    public static void removeConfiguration (String configFilePath, Class configClass) {
        ConfigurationFileCacheHint hint = new ConfigurationFileCacheHint (configFilePath, configClass);

        try {
            // A CacheException on removal is caught and ignored, so this method always returns
            // normally.
            getInstance ().remove (hint);
        } catch (CacheException ce) {
        }
    }

    /*****************************************************************************************
     * ConfigurationFileCacheHint
     *****************************************************************************************/
    public static class ConfigurationFileCacheHint extends SimpleHint {
        private static final String CLASS_NAME = "com.ralrerix.utils.config.ConfigurationFilesCache$ConfigurationFileCacheHint";

        private String _filePath;
        private Class _configClass;

        /*****************************************************************************************
         * ConfigurationFileCacheHint
         *****************************************************************************************/
        public ConfigurationFileCacheHint (
            String path,
            Class configurationClass) {
            // The check throws only when both are null; if just one is null it is kept and shows
            // up as null in the hint string.
            if (path == null && configurationClass == null) {
                IllegalArgumentException ia = new IllegalArgumentException (
                    "A ConfigurationFileCacheHint requires both, a filePath and the corresponding ConfigurationFile class (filePath/class).");

                Log.logger.logp (Level.SEVERE, CLASS_NAME, "<init>", "EXCEPTION", ia);
                throw ia;
            }
            setPath (path);
            setConfigurationFileClass (configurationClass);
            // calculateHint must run after both setters, because it concatenates the two fields.
            calculateHint ();
        }

        /*****************************************************************************************
         * ConfigurationFileCacheHint
         *****************************************************************************************/
        public ConfigurationFileCacheHint () {
            // Leaves path and class null and computes no hint.
            super ();
        }

        protected void calculateHint () {
            // Class.toString prefixes the name with "class " or "interface ", so path "a.xml" with
            // class com.x.Cfg gives "a.xml::class com.x.Cfg".
            setHint (_filePath + "::" + _configClass);
        }

        public Class getConfigurationFileClass () {
            return _configClass;
        }

        protected void setConfigurationFileClass (Class configClass) {
            _configClass = configClass;
        }

        public String getPath () {
            return _filePath;
        }

        protected void setPath (String filePath) {
            _filePath = filePath;
        }

        public int hashCode () {
            // Delegates only, so equality and hashing stay as SimpleHint defines them.
            return super.hashCode ();
        }

        public boolean equals (Object other) {
            return super.equals (other);
        }
    }
}
