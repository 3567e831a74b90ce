package com.ralrerix.utils.cache;

import com.ralrerix.utils.CustomizationInfo;
import com.ralrerix.utils.Customizations;
import com.ralrerix.utils.FileFinder;
import com.ralrerix.utils.log.Level;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The registry for all the text properties.
 */
public class PropertiesCache extends CustomizationsAwareCache {
	
	private static final String CLASSNAME = PropertiesCache.class.getName();
    /**
     * Built when the class loads, which also registers the "properties" cache under that name.
     */
    private static PropertiesCache _instance = new PropertiesCache();
    
    private PropertiesCache() {
        super("properties", -3, -2);
    }
    
    public static PropertiesCache getInstance() {
        return _instance;
    }

    /**
     * Returns null instead of throwing when loading fails.
     */
    public static Properties getProperties(String filename) {
        Properties props = null;

        try {
            props = (Properties) getInstance().get(new SimpleHint(filename));
        } catch (CacheException e) {}
        return props;
    }

    /**
     * Loads one properties file and all possible customizations for it.
     * First loads the properties for the original file. Then, loads
     * all customized files in the order they are returned by the
     * Customizations class (e.g. layered) using the previously loaded
     * instance of the Properties object as the default. So, all of the
     * properties in the file at this specific customization point, inherit
     * any properties they don't overwrite from the next most generic 
     * customization (ultimately the original that is).
     * 
     * This allows you to change individual properties in customizations 
     * without having to re-specify properties you want to inherit.
     * 
     * @param fileCacheHint Hint holding the properties file name.
     * @return Instance of <code>Properties</code> containing all properties.
     * @exception CacheException
     */
    protected Object load(CacheHint fileCacheHint) throws CacheException {
    	Properties props = null;
        String name = ((SimpleHint)fileCacheHint).getHint();
        // "app" and "app.properties" both load "app.properties", yet they are cached under
        // different hints.
        if (!name.endsWith(".properties"))
            name += ".properties";

        try {
            try {

                // Open main file, if present
                InputStream stream = FileFinder.getResourceAsStream(name);

                // A missing main file still yields an empty Properties, so customizations have a
                // base to chain onto.
                props = new Properties();
                try {
                    props.load(stream);
                } finally {
                    if (stream != null) {
                        stream.close();
                    }
                }

            } catch (FileNotFoundException e) {
            }

            // Open customization files, if present.
            // Get all customizations for this file
            CustomizationInfo[] customizations = Customizations.getInstance().getCustomizations();

            for (int i = 0; i < customizations.length; i++) {
                if (customizations[i].isResourceCustomized(name)) {
                    InputStream stream = 
                        customizations[i].findResource(name).openStream();
                    if (stream != null) {
                        // Here is the key call. Load
                        // customized properties
                        // instead of the old ones
                        // whilst adding old props too
                        Properties newProps = new Properties(props);
                        props = newProps;
                        try {
                            props.load(stream);
                        } finally {
                            stream.close();
                        }
                    }
                }
            }
            
        } catch (IOException e) {
            CacheException ex = new CacheException("Properties file '"
                    + name + "' or one of its customizations cannot be opened.", e);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "load", "EXCEPTION", ex);
            throw ex;
        }            
        return props;
    }
    
    protected Object getKey(CacheHint hint) throws CacheException {
        return hint;
    }
    
}
