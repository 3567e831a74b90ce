package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.web.objects.admin.WebObjectsAdminException;

/**
 * This interface provides cache manipulation support for the Administration API.
 */

public interface CacheManipulator extends MonitorManipulator
{
    /**
     * Returns a new monitor filter.
     *
     * @return New Filter.
     */
	public MonitorFilter newMonitorFilter();

	/**
     * Manipulate the caches pertaining to the specified project with the specified criteria.
     *
     * @param projectDSSID DSS ID of the project whose caches are to be manipulated.  Can be null.
     *                     If a DSS ID is not null, the filtering criteria specified in the filter
     *                     argument applies in the specified project only.
     *                     If DSS ID is null, the filtering criteria specified in the filter argument
     *                     applies to all projects.
     * @param action To specify what type of action would be applied on the caches.
     *               {@link CacheAction}
     * @param filter Filtering criteria.
     * @throws MonitorManipulationException Some caches were not found or there
     * 										is some problem with the access to them.
     * 										getFailuresIterator() can be called to find out more.
     * @throws WebObjectsAdminException For general error in processing.
     */
    public void alter(String projectDSSID, int action, MonitorFilter filter)
    	throws MonitorManipulationException, WebObjectsAdminException;

    /**
     * Add a manipulation to the cache list to be processed in batch.
     *
     * @param projectDSSID DSS ID of the project whose caches are to be manipulated.
     * @param action To specify what type of action would be applied on the caches.
     *               {@link CacheAction}
     * @param filter Filtering criteria.
     */
    public void addManipualtionTask(String projectDSSID, int action, MonitorFilter filter);
}
