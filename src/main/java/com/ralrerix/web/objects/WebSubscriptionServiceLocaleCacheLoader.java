/*
 * Callback contract that fills a map of cache values from a hint, reporting failure as
 * CacheException.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;

import java.util.Map;

interface WebSubscriptionServiceLocaleCacheLoader {

	void load (CacheHint hint, Map values) throws CacheException;
}
