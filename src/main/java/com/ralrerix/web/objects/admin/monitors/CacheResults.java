package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.web.objects.admin.WebObjectsAdminException;

/**
 * This interface provides multiple cached Caches retrieved from a CacheInfoResults SAX document.
 */

public interface CacheResults extends MonitorResults
{
	/**
     * Retrieves the specified cache project by using a valid index number.
     *
     * @param index Index number of the cache.
     * @return On success, the cache project, or <code>null</code> otherwise.
     */
	public Caches get(int index);

	/**
	 * Manipulates all of the caches specified in this result list.
	 *
	 * @param caches Array of caches to be manipulated.
     * @param action To specify what type of action would be applied on the caches.
     *               {@link CacheAction}.
	 * @throws MonitorManipulationException Some caches were not found or there
	 * 										is some problem with the access to them.
	 * 										getFailuresIterator() can be called to find out more.
	 * @throws WebObjectsAdminException For general error in processing.
	 * @exception IllegalArgumentException If any of the paramaters are found to be <code>null</code>
	 */
    public void alter(Cache[] caches, int action)
    	throws MonitorManipulationException, WebObjectsAdminException;

    /**
     * Retrieves the number of caches in the result set.
     *
     * @return Number of caches in the result set.
     */
    public int size();

    /**
     * Retrieves the cache info for the supplied project ID.
     *
     * @param projectDSSID DSSID of the project whose caches are of interest.
     * @return Cache info for the project identified by the supplied DSSID.
     */
    public Caches item(String projectDSSID);
}
