package com.ralrerix.web.app.maps;

import java.util.Map;

/**
 * interface for geo/map object repository
 * 
 * @param <T>
 */
public interface MapObjectRepository<T extends MapObject> extends GeoDataRequestResultVisitor<T> {

    /**
     * Returns the lookup key for the loaded objects, or null if loading failed.
     */
    String loadObjects(String file, Integer tag);

    /**
     * load objects from an external file
     */
    String loadObjects(String file, Integer tag, Map<String, String> configOptions);

    /**
     * return the cached geodata of a map object identified by the given key
     */
    GeoData getCachedGeoData(String cacheKey);
}
