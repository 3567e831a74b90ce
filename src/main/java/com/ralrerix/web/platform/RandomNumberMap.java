package com.ralrerix.web.platform;

import com.ralrerix.utils.cache.CacheBase;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.cache.SimpleHint;

/**
 * Use this class to store tokens used internally to verify that UI commands are truly from the app.
 *
 * 
 * This class is implemented as a singleton so that objects stored here are visible across different sessions.
 */

public class RandomNumberMap extends CacheBase
{
	private static final RandomNumberMap instance = new RandomNumberMap();

	private RandomNumberMap()
	{
		// The two negative arguments are handed to CacheBase as they stand; their meaning is set
		// there.
		super("randNumMap", false, -2, -3);
	}

	public static RandomNumberMap getInstance()
	{
		return instance;
	}

	protected Object getKey(CacheHint hint) throws CacheException
	{
		// The hint itself serves as the cache key, so lookups rely on SimpleHint equality for
		// equal strings.
		return hint;
	}

	protected Object load(CacheHint hint) throws CacheException
	{
		// Nothing to load
		return null;
	}




	/**
	 * A CacheException is swallowed and reported as false, the same as an absent or null-valued
	 * entry.
	 */
	public boolean contains( String key )
	{
		boolean testValue = false;
		try { testValue = super.get(new SimpleHint(key)) != null; }
		catch(CacheException ce) { }
		return testValue;
	}

	public void delete( String key )
	{
		try { super.delete(new SimpleHint(key)); }
		catch (CacheException ce) { }
    }

	/**
	 * Failures are swallowed, so the caller cannot tell whether the value was stored.
	 */
	public void put( String key, Object value )
	{
		try { super.put(new SimpleHint(key), value); }
		catch (CacheException ce) { }
    }
}
