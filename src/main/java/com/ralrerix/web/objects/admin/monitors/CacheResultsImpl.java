package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.admin.WebObjectsAdminException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * This class provides multiple cached Caches retrieved from
 * a CacheInfoResults SAX document.
 */

class CacheResultsImpl extends MonitorResultsImpl
	implements CacheResults
{
    private static final String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.CacheResultsImpl";
    protected WebObjectsFactory factory;
	private int cacheType;

    public CacheResultsImpl(CacheSource parentCollection, int monitorLevel, WebObjectsFactory factory, int cacheType)
    {
        super(parentCollection, monitorLevel);
        this.factory = factory;
		this.cacheType = cacheType;
    }

    /**
     * Reads specific details for one cache info.
     *
     * @param parser Current instance of the XML parser.
     * @param attributes Attribute list of the cache tag to be read.
     */

    void handleTypeSpecific(SAXSupport parser, AttributesXt attributes) throws SAXException
	{
		// add the project's cache collection before reading its contents
		CachesImpl cacheInfos = new CachesImpl(this.level, factory, cacheType);
		resultElements.add(cacheInfos);

		// Adds up the cache counts reported for each project. For example, projects reporting cn 3
		// and cn 5 leave count at 8.
		this.count += attributes.getIntValue("cn");

		// read the contained cache info elements
		cacheInfos.handleCacheInfos(parser, attributes);
	}

	/**
     * Retrieves the specified cache project by using a valid index number.
     *
     * @param index Index number of the cache.
     * @return On success, the cache project, or <code>null</code> otherwise.
     */
	public Caches get(int index)
	{
		if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "get", "ENTRY", String.valueOf(index));
        }
		Caches projectCacheInfo = null;
		try
		{
			// The index runs over project collections, from 0 to size() - 1, not over individual
			// caches.
			MonitorUtils.checkListIndex(index, resultElements);
			projectCacheInfo = (Caches) resultElements.get(index);
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
	        {
	            Log.logger.exiting(CLASSNAME, "get", projectCacheInfo);
	        }
		}
		return projectCacheInfo;
	}


	// Manipulate the caches inside collection.
	public void alter(Cache[] caches, int action)
		throws MonitorManipulationException, WebObjectsAdminException
	{
		if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "alter", "ENTRY", new Object[] {caches, String.valueOf(action)});
        }
		try
		{
			// Check array for nulls or blank strings.
			MonitorUtils.checkEmptyArray(caches);

			// The manipulator is shared through the source, so it is cleared before this call
			// queues its tasks.
			CacheManipulator manipulator = ((CacheSource)source).getManipulator();
			manipulator.clear();

			//group the cache to be manipulated based on the projectDSSID
			Map cacheTaskMap = new HashMap();

			for (int i = 0; i < caches.length; i++)
			{
			    // Every element must be a CacheImpl, or a ClassCastException is thrown.
			    CacheImpl cache = (CacheImpl) caches[i];
			    MonitorFilter filter = null;
			    String projectDSSID = cache.getProjectDSSID();

			    // Builds one filter per project. Five caches spread over two projects become two
			    // tasks sent in one request. A null project ID is a valid HashMap key, so such
			    // caches share one group.
			    if (cacheTaskMap.containsKey(projectDSSID)) {
			        filter = (MonitorFilter)cacheTaskMap.get(projectDSSID);
			    }
			    else {
			        filter = manipulator.newMonitorFilter();
			        cacheTaskMap.put(projectDSSID, filter);
			    }

			    filter.add(1, 4, cache.getID());
			}

			// HashMap order is unspecified, so the task order in the XML need not follow the order
			// of the input array.
			Iterator iter = cacheTaskMap.entrySet().iterator();
			while(iter.hasNext())
			{
			    Map.Entry entry = (Map.Entry) iter.next();
			    manipulator.addManipualtionTask((String)entry.getKey(), action, (MonitorFilter)entry.getValue());
			}

			manipulator.submit();
		}
		finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "alter");
            }
        }
	}

	// Get the size of the collection.
	public int size()
	{
		// Counts projects, not caches; the total number of caches is kept in count.
		int size = resultElements.size();
		if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "size", "Property value",  String.valueOf(size));
        }
		return size;
	}

	// Get the cache info of the supplied project
	public Caches item(String projectDSSID)
	{
		if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "item", "ENTRY", projectDSSID);
        }
		Caches projectCacheInfo = null;
		try
		{
			// Rejects null and empty IDs, and logs the failure at SEVERE even when FINE logging is
			// off.
			if(StringUtils.isEmpty(projectDSSID))
			{
				IllegalArgumentException excp = new IllegalArgumentException("Null or empty project DSSID");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "item", "EXCEPTION", excp);
				throw excp;
			}
			boolean projFound = false;
			// Stops at the first matching project. If no project matches, null is returned.
			for(int projectId = 0; projectId < resultElements.size() && !projFound; projectId++)
			{
				  Caches projCache = (Caches) resultElements.get(projectId);
				  if(projectDSSID.equals(projCache.getProjectDSSID()))
				  {
				  	projectCacheInfo = projCache;
					projFound = true;
				  }
			}
		}
		finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "item", projectCacheInfo);
            }
        }
		return projectCacheInfo;
	}
}
