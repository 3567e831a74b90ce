package com.ralrerix.web.objects;

/**
 * Use this interface to filter a list of objects.
 * @see WebObjectInfo
 */

public interface WebObjectFilter {

	/**
	 * Determines if the <code>WebObjectInfo</code> should be included in the result of the
	 * operation.
	 * @param object the <code>WebObjectInfo</code> to be checked.
	 * @return <code>true</code> if and only if the WebObjectInfo instance passed in as argument is acceptable to include in 
	 * the result of the operation.
	 */
	public boolean accept(WebObjectInfo object);
}
