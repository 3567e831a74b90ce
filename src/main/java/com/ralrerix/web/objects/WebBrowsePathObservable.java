/*
 * Lets a hierarchy item's selected-element map signal changes back to the browse path that owns
 * it.
 */
package com.ralrerix.web.objects;

interface WebBrowsePathObservable {

	/**
	 * Called only when the selection map actually changes, and only once an owning path is
	 * attached.
	 */
	void notifyObservers();

}
