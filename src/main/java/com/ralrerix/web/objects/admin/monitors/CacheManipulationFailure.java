package com.ralrerix.web.objects.admin.monitors;

/**
 * 
 * A <code>CacheManipulationFailure</code> class represents a failed attempt to
 * manipulate a cache. Generally, a cache is manipulated so as to invalidate or
 * delete it.
 * 
 */
public interface CacheManipulationFailure extends MonitorManipulationFailure {

	/**
	 * Gets the ID of the object for which manipulation was attempted.
	 * 
	 * @return object ID
	 */
	public String getID();

	/**
	 * Gets the name of the project in which the cache happened
	 * 
	 * @return project name
	 */
	public String getProjectName();

	/**
	 * Gets the DSSID of the project of the cache for which manipulation was
	 * attempted.
	 * 
	 * @return the DSSID of the project
	 */
	public String getProjectDSSID();

}
