package com.ralrerix.web.objects;

/**
 * The WebFilter interface provides properties and methods used to expose
 * information and functionality for a simple (not Advanced Qualification) RalreRix Filter.
 * 
 * @see WebFilterBase for all properties and methods available for a filter.
 * 
 */
public interface WebFilter extends WebFilterBase {
	/**
	 * Populates this filter using the given shortXML string.
	 * 
	 * @param shortXML
	 *            The shortXML string to use to populate this filter.
	 * 
	 * @throws WebObjectsException
	 *             If initialization fails.
	 */
	void populateFromShortXML(String shortXML) throws WebObjectsException;

	/**
	 * Returns a boolean value indicating whether the filter is empty or not.
	 * 
	 * @return false if the filter is not empty.
	 */
	boolean isEmpty();

}
