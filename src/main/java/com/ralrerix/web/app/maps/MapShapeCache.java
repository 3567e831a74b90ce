/*
 * Singleton cache of shape data. On a miss it loads the data from MapShapeRepository, keyed by the
 * hint itself.
 */
package com.ralrerix.web.app.maps;

import com.ralrerix.utils.cache.CacheBase;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.cache.SimpleHint;

public final class MapShapeCache extends CacheBase {
    private static final MapShapeCache instance = new MapShapeCache();

    public static MapShapeCache getInstance() {
        return MapShapeCache.instance;
    }

    protected MapShapeCache(String name, boolean memory, int sizeLimit, int timeout) throws IllegalArgumentException {
        super(name, memory, sizeLimit, timeout);
    }

    private MapShapeCache() {
        super("MAPS", false, -2, -3);
    }

    @Override
    protected Object getKey(CacheHint hint) throws CacheException {
        return hint;
    }

    @Override
    protected Object load(CacheHint hint) throws CacheException {
        SimpleHint geoHint = (SimpleHint) hint;
        // The hint text must be an integer string, or Integer.valueOf throws
        // NumberFormatException.
        return MapShapeRepository.getInstance().getShapeData(Integer.valueOf(geoHint.getHint()));
    }

}
