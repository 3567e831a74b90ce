package com.ralrerix.web.preferences;

import java.util.Map;
import java.util.Set;

/**
 * Like a Map (we can put(),get()), but allows return of null values.
 * used to look-up preferences when evaluating a reference
 */

interface PrefValues
{
	/**
	 * Unlike a Map lookup, a null from get may be a real stored value, so it does not prove the
	 * name is absent.
	 */
	Object get(Object name);
	Object put(Object name, Object value);
	void   putAll(Map t);
	Object remove(Object name);
	Set    keySet();
	void   clear();
}
