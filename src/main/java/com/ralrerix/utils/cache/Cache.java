package com.ralrerix.utils.cache;

/**
 * The Cache interface, all cahces must implement this interface.
 */
public interface Cache
{
	/**
	 * Gets the instance name of the cache.
	 *
	 * @return String the cache name, or null if not set
	 */
	public abstract String getName();
	
	/**
	 * Gets the object fro the cache
	 * @param hint
	 * @return
	 * @throws CacheException
	 */
	public abstract Object get(CacheHint hint) throws CacheException;
	
	/**
	 * Puts the object in the cache
	 * @param hint
	 * @param obj
	 * @throws CacheException
	 */
	public abstract void put(CacheHint hint, Object obj) throws CacheException;
	
	/**
	 * Removes the object from the cache
	 * @param hint
	 * @throws CacheException
	 */
	public abstract void remove(CacheHint hint) throws CacheException;
	
	/**
	 * Save the object in the cache and the underlying store
	 * @param hint
	 * @param obj
	 * @throws CacheException
	 */
	public abstract void save(CacheHint hint, Object obj)
		throws CacheException;
	
	/**
	 * Deletes the object in the cache and the underlying store
	 * @param hint
	 * @throws CacheException
	 */
	public abstract void delete(CacheHint hint) throws CacheException;
	
	/**
	 * Refresh the cache, return the new value of the object
	 * @param hint
	 * @return
	 * @throws CacheException
	 */
	public abstract Object refresh(CacheHint hint) throws CacheException;
	
	/**
	 * Close the cache, that is to unregister it from the registry
	 * no more operations are allowed after close.
	 */
	public abstract void close();
	
	/**
	 * call this when the hint is closed
	 * @param hint
	 */
	public abstract void onHintClose(CacheHint hint);
	
	/*
	 * clear all the objects in the cache
	 */
	public abstract void clear();
	
	/**
	 * does the cache contain the key specified in the hint
	 * @param hint
	 * @return
	 */
	public boolean contains(CacheHint hint) throws CacheException;
}
