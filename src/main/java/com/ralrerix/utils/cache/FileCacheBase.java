package com.ralrerix.utils.cache;

import com.ralrerix.utils.FileLoader;

import java.util.HashMap;

/**
 * A cache that reloads an entry when its file has changed.
 */
public abstract class FileCacheBase extends CustomizationsAwareCache {
    /**
     * A missing entry or a changed time makes reLoad fetch the file again.
     */
    private HashMap _loadTimes; // associates each cache hint with the last
                                // modified time of its file when it was loaded
    
    /**
     * FileCacheBase Constructor.
     * 
     * @param name 
     *          The name of the cache. This name is used to locate the cache. 
     */    
    protected FileCacheBase(String name) {
        // Both timeouts are -3, a special value given meaning by CacheBase.
        super(name, -3, -3);
        FileLoader.getInstance().addObserver(this);
    }

    /**
     * The modified time is recorded before loading, so a change made during the load still forces
     * a reload next time.
     */
    protected Object load(CacheHint hint) throws CacheException {
    	if (_loadTimes == null)
    		_loadTimes = new HashMap();
    	_loadTimes.put(hint, FileLoader.getInstance().getLastModifiedTime(
    	        getPath(hint)));
   		return doLoad(hint);
    }

    /**
     * Reloads only when the file's current modified time differs from the one recorded at load;
     * otherwise the cached entry is returned as is.
     */
    protected Object reLoad(CacheHint hint, Object entry) throws CacheException {
    	if (_loadTimes == null || !_loadTimes.containsKey(hint) 
    	        || ((Long) _loadTimes.get(hint)).longValue() != FileLoader.getInstance().getLastModifiedTime(getPath(hint)))
    		return load(hint);
    	return entry;
    }

    protected Object getKey(CacheHint hint) throws CacheException {
        return hint;        
    }   

    /**
     * Requires a SimpleHint whose hint string is the file path; any other hint type fails the
     * cast.
     */
    protected String getPath(CacheHint hint) {
        return ((SimpleHint) hint).getHint();
    }
    
    protected abstract Object doLoad(CacheHint hint) throws CacheException;

}
