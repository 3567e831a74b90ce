/*
 * A singleton front end to one static ResourceCache: callers name a resource by path, with an
 * optional encoding and locale, and each call builds a ResourceCacheHint and reads from or writes
 * to the cache with it. The short overloads fill in empty encoding and locale. Reads log a
 * CacheException as a warning and return null; writes log it as severe and return normally.
 * Because the cache is static, init changes the FileLoader for every caller.
 */
package com.ralrerix.web.app.utils.cache;

import com.ralrerix.utils.FileLoader;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.log.Level;

import org.w3c.dom.Document;

public class ResourceCacheManager 
{
	private static final String CLASS_NAME = "com.ralrerix.web.app.utils.cache.ResourceCacheManager";

	private static final ResourceCacheManager theInstance = new ResourceCacheManager();

	private static final ResourceCache _resourceCache = new ResourceCache();

	/**
	 * Both defaults are empty, so every short overload builds the same key text, "path::::".
	 */
	private static final String DEFAULT_ENCODING = "";

	private static final String DEFAULT_LOCALEID = "";
	
	private ResourceCacheManager() 
	{
	}

	
	public static ResourceCacheManager getInstance() 
	{
		// The instance is logged on every call when FINE is enabled.
		if (Log.logger.isLoggable(Level.FINE)) 
		{
			Log.logger.logp(Level.FINE, CLASS_NAME, "getInstance",
					"Property value", theInstance);
		}
		return theInstance;
	}
	  
	/**
	 * Sets the FileLoader used to load resources into the cache.
	 */
	public void init(FileLoader fileLoader) 
	{
		// Until this runs, the cache uses FileLoader.getInstance().
		_resourceCache.setFileLoader(fileLoader);
	}
	
	public FileLoader getFileLoader() 
	{
		return _resourceCache.getFileLoader();
	}

	/**
	 * Returns the resource object stored in the cache with respect to given resource path
	 */
	public Resource getResourceObject(String path) {
		return getResourceObject(path, DEFAULT_ENCODING, DEFAULT_LOCALEID);
	}

	/**
	 * Returns the raw entry, which may be any object stored through the store methods, not only a
	 * Resource.
	 */
	public Object getCachedObject(String resourcePath) {
		return getCachedObject(resourcePath, DEFAULT_ENCODING, DEFAULT_LOCALEID);
	}

	/**
	 * Returns the resource object stored in the cache with respect to given resource path, encode and locale
	 */
	public Resource getResourceObject(String resourcePath, String encode,
			String localeID) {

		// This throws ClassCastException if the entry was stored as some other type.
		return (Resource) getCachedObject(resourcePath, encode, localeID);
	}

	private Object getCachedObject(String resourcePath, String encode,
			String localeID) {

		Object cachedObject = null;

		try {
			// A null path makes this throw IllegalArgumentException, which is not caught here and
			// reaches the caller.
			ResourceCacheHint rcHint = new ResourceCacheHint(resourcePath,
					encode, localeID);
			cachedObject = _resourceCache.get(rcHint);
		} catch (CacheException e) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "getCachedObject",
					"EXCEPTION", e);
		}
		return cachedObject;
	}
	
	/**
	 * Returns the resource object in a String represtation
	 */
	public String getResourceObjectString(String resourcePath) {
		return getResourceObjectString(resourcePath, DEFAULT_ENCODING,
				DEFAULT_LOCALEID);
	}

	public String getResourceObjectString(String resourcePath, String encode,
			String localeID) {

		String resourceObjectString = null;

		Object retVal = getCachedObject(resourcePath, encode, localeID);
		// A null entry (a miss or a cache failure) gives null. Otherwise, a Resource yields its
		// text, a String is returned as-is and any other object falls back to toString.
		if (retVal != null) {
			if (retVal instanceof Resource) {
				resourceObjectString = ((Resource) retVal).getString();
			} else if (retVal instanceof String) {
				resourceObjectString = (String) retVal;
			} else {
				resourceObjectString = retVal.toString();
			}
		}
		return resourceObjectString;
	}

	/**
	 * Returns the resource object in a Document represtation
	 */
	public Document getResourceObjectDocument(String resourcePath) {
		return getResourceObjectDocument(resourcePath, DEFAULT_ENCODING,
				DEFAULT_LOCALEID);
	}

	public Document getResourceObjectDocument(String resourcePath,
			String encode, String localeID) {

		Document resourceObjectDoc = null;

		Resource resource = getResourceObject(resourcePath, encode, localeID);
		if (resource != null) {
			// The Resource parses once and keeps the Document, so repeated calls reuse the same
			// tree.
			resourceObjectDoc = resource.getDocument();
		}
		return resourceObjectDoc;
	}

	/**
	 * Stores the resource object to the cache with respect to given
	 * resourcePath
	 */
	public void storeResourceObject(String resourcePath, Object obj) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "storeResourceObject",
					new Object[] { resourcePath, obj });
		}
		storeResourceObject(resourcePath, DEFAULT_ENCODING, DEFAULT_LOCALEID,
				obj);
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "storeResourceObject");
		}
	}
	

	/**
	 * Stores the object to the cache with respect to given path
	 */
	public void storeObjectToCache(String resourcePath, Object obj) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "storeObjectToCache", new Object[] {
					resourcePath, obj });
		}
		// Behaves the same as the two-argument storeResourceObject; only the logged method name
		// differs.
		storeResourceObject(resourcePath, DEFAULT_ENCODING, DEFAULT_LOCALEID,
				obj);
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "storeObjectToCache");
		}
	}

	public void storeResourceObject(String resourcePath, String encode,
			String localeID, Object obj) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "storeResourceObject", new Object[] {
					resourcePath, encode, localeID, obj });
		}
		try {

			ResourceCacheHint rcHint = new ResourceCacheHint(resourcePath,
					encode, localeID);
			// The object is stored as given. Resource's constructor is package-private, so callers
			// outside this package can only store other types, and those make getResourceObject
			// throw on the cast.
			_resourceCache.put(rcHint, obj);

		} catch (CacheException e) {
			Log.logger.logp(Level.SEVERE, CLASS_NAME, "storeResourceObject", e
					.getMessage(), e);
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "storeResourceObject");
		}
	}
	
}
