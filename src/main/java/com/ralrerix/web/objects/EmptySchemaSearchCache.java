package com.ralrerix.web.objects;

import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.log.Level;

/*
 * A Cache uses to check if project schema is inited. Data stored in the cache is the call 
 * result of isSchemaAvailable, the key acts as session key.
 * 
 * Assumptions: 
 * 1. Once schema is available, it will not be unloaded due to idle or etc. 
 * 2. isSchemaAvailable call should always be consistent. 
 */
public class EmptySchemaSearchCache extends ProjectCacheBase {
	private static final String CLASS_NAME = "com.ralrerix.web.objects.EmptySchemaSearchCache";
	
	/**
	 * Eager singleton; every caller shares one cache.
	 */
	private static final EmptySchemaSearchCache _instance = new EmptySchemaSearchCache();
	
	private EmptySchemaSearchCache() {
		super("ssrc"); // short for schema search result cache
	}
	
	public static EmptySchemaSearchCache getInstance() {
		return _instance;
	}
	
	protected Object load(CacheHint ch) throws CacheException {		
		// The result is false, meaning not empty, when the session is dead or the search fails.
		Boolean ret = new Boolean(false);
		try {
			// The cache hint must be a WebIServerSession, else a ClassCastException is thrown.
			WebIServerSession session = (WebIServerSession) ch;
			if (session.isAlive()) {
				WebSearch s = session.getFactory().getObjectSource().getNewSearchObject();
				s.setBlockBegin(1);
				s.setMaxObjects(-1);
				
				// restrict the search to schema object types
				s.types().add( 12);
				s.types().add( 13);
				
				// Synchronous so the results can be read right after submit.
				s.setAsync(false);
				
				s.submit(); 
				
				// if children count is not 0, then schema is inited, therefore not empty.
				ret =  (s.getResults().getChildCount() <= 0);
			}
		} catch (WebObjectsException e) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "isSchemaAvailable", e.getMessage());
		}

		return ret;
	}
}
