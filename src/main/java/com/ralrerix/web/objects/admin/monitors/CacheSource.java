package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.web.objects.admin.WebObjectsAdminException;

/**
 * This interface performs a search and returns cache search results.
 */

public interface CacheSource extends IncrementalFetchSettings, MonitorSource
{
    /**
	 * Retrieve the collection of caches matching the filter criteria and monitor level set on this source.
	 *
	 * @return Cache result set.
	 * @throws MonitorCommunicationException Cannot connect to the monitored
	 * Intelligence Server or other problem in the communication of the information.
	 * @throws InvalidMonitorSourceException Invalid source settings passed to the server.
	 * @throws InvalidMonitorFilterException Invalid filter settings in the source.
	 * @throws WebObjectsAdminException For other run-time exceptions.
	 */
    public CacheResults getCaches() throws WebObjectsAdminException;

    /**
     * Returns the cache manipulator for this source.
     *
     * @return Cache manipulator object for this source.
     */
    public CacheManipulator getManipulator();

    /**
     * Purges the caches in a project with the supplied action.
     * @param projectDSSID The DSSID of the project whose caches are to be purged.
     * @param action The action type on the cache.
     * @throws WebObjectsAdminException For general error in processing.
     */
    public void purgeCache(String projectDSSID, int action) throws WebObjectsAdminException;

    /**
     * Purges all the caches on the Intelligence Server with the supplied action.
     * @param action The action type on the cache.
     * @throws WebObjectsAdminException For general error in processing.
     */
    public void purgeCache(int action) throws WebObjectsAdminException;
}
