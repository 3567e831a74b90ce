package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebBrowseHierarchyItem;
import com.ralrerix.web.objects.WebBrowsePath;
import com.ralrerix.web.objects.WebDisplayUnits;

/**
 * DataExplorerBean extends ObjectBean and provides extra convenience methods for managing data explorer objects.
 */
public interface DataExplorerBean extends ObjectBean {

	/**
	 * Set the attribute RalreRix object ID and return its search hierarchy item
	 */
	public WebBrowseHierarchyItem setAttributeID(String value);

	/**
	 * Get the RalreRix object ID of the attribute being searched
	 */
	public String getAttributeID();

	/**
	 * Set the search pattern
	 */
	public void setSearchPattern(String value);

	/**
	 * Get the search pattern
	 */
	public String getSearchPattern();

	/**
	 * Set whether the search is done by matching case
	 */
	public void setSearchMatchCase(boolean value);

	/**
	 * Return whether the search is done by matching case
	 */
	public boolean getSearchMatchCase();

	/**
	 * Get the elements belonging to the browse path
	 */
	public WebDisplayUnits elements() throws WebBeanException;

	/**
	 * String with which to reset the data sources.
	 */
	public void setDataSources(String value);

	/**
	 * Return the browse path
	 */
	public WebBrowsePath getBrowsePath();

	/**
	 * Set the browse path
	 */
	public void set(WebBrowsePath browsePath);

	/**
	 * Return a new WebBrowsePath object.
	 * 
	 * @return a new WebBrowsePath object.
	 */
	public WebBrowsePath createWebBrowsePath();
}
