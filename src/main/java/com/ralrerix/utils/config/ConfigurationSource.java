/*
 * Names one source of a configuration value by a key, and carries an optional customization, an
 * init path, a last-loaded time and a loaded flag. Equality and hashing use only the key, so two
 * sources with the same key but different customizations are equal and land on the same map entry.
 * ConfigurationValue stores its per-source values keyed by these objects.
 */
package com.ralrerix.utils.config;

import com.ralrerix.utils.CustomizationInfo;
import com.ralrerix.utils.log.Level;

/*****************************************************************************************
 *
 * A ConfigurationSource is intended to be a class that will be used in the ConfigurationInfo
 * for providing the customization value of a property.
 *
 *
 *****************************************************************************************/
public class ConfigurationSource implements java.lang.Cloneable {
    private static final String CLASS_NAME = "com.ralrerix.utils.config.ConfigurationSource";

    private String _initPath = null;
    /**
     * Stays -1 until setLastLoaded is called.
     */
    private long _lastLoaded = -1;
    private CustomizationInfo _customization = null;
    /**
     * Starts true, so a new source counts as loaded until unload is called.
     */
    private boolean _loaded = true;
    private String _key = null;

    /*****************************************************************************************
     * ConfigurationSource
     *****************************************************************************************/
    public ConfigurationSource (String key, CustomizationInfo customization) {
        super ();
        _key = key;

        _customization = customization;
    }

    /*****************************************************************************************
     * getKey
     *****************************************************************************************/
    public String getKey () {
        return _key;
    }

    /**
     * If a source is already used as a hash key, changing its key also changes its hashCode, so
     * that entry can no longer be found.
     */
    void setKey (String key) {
        _key = key;
    }

    /*****************************************************************************************
     * getInitPath
     *****************************************************************************************/
    public String getInitPath () {
        return _initPath;
    }

    public void setInitPath (String path) {
        _initPath = path;
    }

    /*****************************************************************************************
     * getCustomization
     *****************************************************************************************/
    public CustomizationInfo getCustomization () {
        return _customization;
    } // getCustomization

    /*****************************************************************************************
     * getLastLoaded
     *****************************************************************************************/
    public long getLastLoaded () {
        return _lastLoaded;
    }

    public void setLastLoaded (long time) {
        _lastLoaded = time;
    }

    public void unload () {
        _loaded = false;
    }

    public void load () {
        _loaded = true;
    }

    public boolean isLoaded () {
        return _loaded;
    }

    public Object clone () {
        try {
            // A shallow copy: the clone shares the same key string and customization object.
            return super.clone ();
        } catch (CloneNotSupportedException cnse) {
            Log.logger.logp (Level.INFO, CLASS_NAME, "clone", "EXCEPTION", cnse);
            // The class implements Cloneable, so this exception is not thrown and the null return
            // is not reached in practice.
            return null;
        }
    }

    public boolean equals (Object other) {
        if (other == null) {
            return false;
        }
        if (other instanceof ConfigurationSource) {
            // Two sources with null keys count as equal.
            if (_key == null) {
                return ((ConfigurationSource)other)._key == null;
            }
            return _key.equals (((ConfigurationSource)other)._key);
        } else {
            return false;
        }
    }

    public int hashCode () {
        if (_key == null) {
            // A fixed hash for a null key, which matches equals treating all null-key sources as
            // equal.
            return 2;
        }
        return _key.hashCode ();
    }
}
