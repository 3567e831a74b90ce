package com.ralrerix.web.objects;

import com.ralrerix.utils.serialization.Persistable;

/**
 * The WebFilterBase is a common interface for Filter and AdvFilter. Contains
 * methods and properties available for all filter types.
 */
public interface WebFilterBase extends WebObjectInfo, Persistable {

	/**
	 * Returns the type of this filter.
	 * 
	 * @return The integer representing the filter type.
	 */
	int getFilterType();

	/**
	 * Sets the type of this filter.
	 * 
	 * @param filterType
	 *            Type of the filter.
	 */
	void setFilterType(int filterType);

	/**
	 * Returns the WebExpression for this filter.
	 * 
	 * @return The WebExpression for this filter.
	 */
	WebExpression getExpression();

	/**
	 * Returns the WebDisplayHelper for this filter.
	 * 
	 * @return The WebDisplayHelper for this filter.
	 */
	WebDisplayHelper getDisplayHelper();

}
