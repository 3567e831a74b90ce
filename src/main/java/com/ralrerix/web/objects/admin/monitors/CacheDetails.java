package com.ralrerix.web.objects.admin.monitors;

import java.util.Date;
import java.util.Locale;

/**
 * Cache entry with extra details: file name, waiting list and last load time. Its data locale is
 * the same as the locale of the base cache.
 */
public interface CacheDetails extends Cache {

	/**
	 * returns the locale for the cache object
	 * 
	 * @return data locale of the cache object
	 */
	public Locale getDataLocale();

	/**
	 * returns the filename on disk (if applicable) of a cache
	 * 
	 * @return filename of the cache
	 */

	public String getFileName();

	/**
	 * returns the waiting list of the cache, or null if there is none.
	 * 
	 * @return a String represent the wait states for the cache
	 */
	public String getWaitingList();

	/**
	 * 
	 * returns the date the cache was last loaded (if loaded from disk)
	 * 
	 * @return a Date object representing the last time the cache was loaded
	 * 
	 */
	public Date getLastLoadTime();
}
