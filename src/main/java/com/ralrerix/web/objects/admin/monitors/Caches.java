package com.ralrerix.web.objects.admin.monitors;

/**
 * This interface encapsulates cached documents and reports for a given project.
 */

public interface Caches
{
	/**
     * Returns the specified cache object by using a valid index number.
     *
     * @param index Index number of the cache.
     * @return On success, the cache, or <code>null</code> otherwise.
     */
    public Cache get(int index);

    /**
     * Returns the project name of this result set.
     *
     * @return Project name for the caches in this object.
     */
    public String getProjectName();

    /**
     * Returns the project DSSID of this result set.
     *
     * @return Project DSSID for the caches in this object.
     */
    public String getProjectDSSID();

    /**
     * Returns number of caches in the specified project.
     *
     * @return Cache count.
     */
    public int getCount();
}
