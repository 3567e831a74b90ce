package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.admin.WebObjectsAdminException;
import com.ralrerix.webapi.IDSSXMLServerAdmin;
import com.ralrerix.webapi.MSTRWebAPIException;

/**
 * This class performs a search and returns cache search results.
 */

class CacheSourceImpl extends IncrementalFetchSourceImpl
	implements CacheSource
{
	private static final String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.CacheSourceImpl";

	private int cacheType;

	// Cache types follow the monitor levels at an offset of three
	static int toCacheType(int level)
	{
		// Example: monitor level 4 gives cache type 1 and level 6 gives type 3. Only levels 4 to 6
		// yield types that the tag arrays accept.
		return level - 3;
	}

	public CacheSourceImpl(WebObjectsFactory factory, int monitorLevel)
	{
		super(factory, monitorLevel);
		this.cacheType = toCacheType(monitorLevel);
	}

	/**
	 * Retrieves caches matching the filter criteria and monitor level set
	 * on this source.
	 *
	 * @return Cache result set.
	 * @throws MonitorCommunicationException Cannot connect to the monitored
	 * Intelligence Server or other problem in the communication of the information.
	 * @throws InvalidMonitorSourceException Invalid source settings passed to the server.
	 * @throws InvalidMonitorFilterException Invalid filter settings in the source.
	 * @throws WebObjectsAdminException For other run-time exceptions.
	 */
    public CacheResults getCaches() throws WebObjectsAdminException
    {
    	if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getCaches", "ENTRY");
        }
    	CacheResultsImpl cacheResults = null;
		try
		{
			// Build XML strings out of the collections passed to the server.
			IDSSXMLServerAdmin serverAdmin = MonitorUtils.getServerAdmin();
			// The filter, sort criteria and count settings must be the Impl classes, or these
			// casts throw ClassCastException.
			String filterXML = ((MonitorFilterImpl)this.getFilter()).buildXML();
			String sortXML = ((MonitorSortImpl)this.getSortCriteria()).buildXML();
			String countSettingsXML = ((CountSettingsImpl)this.getCountSettings()).buildXML();

			// Fetches one block, set by the inherited blockBegin and blockCount, at this source's
			// level and cache type.
			String reply =  serverAdmin.GetCacheInfo(this.cacheType, getSessionID(), blockBegin, blockCount, level, filterXML,  countSettingsXML, sortXML);

			//populate the cache results.
			cacheResults = new CacheResultsImpl(this, this.level, this.factory, this.cacheType);
			cacheResults.populate(reply);
		}
		catch (MSTRWebAPIException e)
		{
			throw new WebObjectsAdminException(e);
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
	        {
	            Log.logger.logp(Level.FINE, CLASSNAME, "getCaches", "RETURN", cacheResults);
	        }
		}
		return cacheResults;
    }

    /**
     * Creates, if necessary, and returns the cache manipulator.
     *
     * @return Cache manipulator object for this source.
     */

    public CacheManipulator getManipulator()
    {
    	if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getManipulator", "ENTRY");
        }
		try
		{
	        // The manipulator is created once and then reused. Every caller of this source shares
	        // the same instance and its queued tasks.
	        if (manipulator == null)
	        {
				// Create new manipulator object.
				manipulator= new CacheManipulatorImpl(this.factory, this.cacheType);
	        }
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
	        {
	            Log.logger.logp(Level.FINE, CLASSNAME, "getManipulator", "RETURN", manipulator);
	        }
		}
        return (CacheManipulator)manipulator;
    }

    /**
     * Purges the caches in a project with the supplied action.
     * @param projectDSSID The DSSID of the project whose caches are to be purged.
     * @param action The action type on the cache.
     * @throws WebObjectsAdminException For general error in processing.
     */
    public void purgeCache(String projectDSSID, int action)
    	throws WebObjectsAdminException
    {
    	if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "purgeCache", "ENTRY");
        }
		try
		{
			IDSSXMLServerAdmin serverAdmin = MonitorUtils.getServerAdmin();
			// Unlike GetCacheInfo and ManipulateCaches, this call takes no cache type.
			serverAdmin.PurgeCaches(getSessionID(), projectDSSID, action);
		}
		catch (MSTRWebAPIException e)
		{
			throw new WebObjectsAdminException(e);
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
	        {
	            Log.logger.logp(Level.FINE, CLASSNAME, "purgeCache", "RETURN", manipulator);
	        }
		}
    }

	 /**
     * Purges all the caches in the Intelligence Server with the supplied action.
     * @param action The action type on the cache.
     * @throws WebObjectsAdminException For general error in processing.
     */
    public void purgeCache(int action) throws WebObjectsAdminException
    {
    	// A null project ID makes the purge cover every project on the server.
    	this.purgeCache(null, action);
    }
}
