/*
 * Returns one shared auto-styles cache for the user context, created when the class loads.
 */
package com.ralrerix.web.objects;

class UserStylesCache extends AutoStylesCache {

	private static UserStylesCache theInstance = new UserStylesCache();

	public static UserStylesCache getInstance() {
		return theInstance;
	}

	private UserStylesCache() {
		// user context level
		super("us", 23);
	}

}
