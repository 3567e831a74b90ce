package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;

import java.util.ArrayList;

import org.xml.sax.SAXException;

/**
 * This class handles document and report cache for a specific project.
 */

class CachesImpl implements Caches
{
	private static final String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.CachesImpl";

	private String projectName;

	protected String projectDSSID;

    private int count;

    private ArrayList cacheList = new ArrayList();

    protected int level;

    private WebObjectsFactory factory;

    /**
     * This value picks both the tag names to match and the Cache class to create; only 1 to 3 are
     * valid.
     */
    private int cacheType;

     /**
     * Creates a new cache info object containing the level of details for each cache.
     *
	 * @param level Level details for each cache to expand on.
     */
    CachesImpl(int level, WebObjectsFactory factory, int cacheType)
    {
		this.level = level;
		this.factory = factory;
		this.cacheType = cacheType;
    }

    /**
     * Returns the specified cache object by using a valid index number.
     *
     * @param index Index number of the cache.
     * @return On success, the cache, or <code>null</code> otherwise.
     */
    public Cache get(int index)
    {
    	if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "get", "ENTRY", String.valueOf(index));
        }
    	Cache cache = null;
    	try
    	{
			MonitorUtils.checkListIndex(index, cacheList);
			cache = (Cache)cacheList.get(index);
    	}
    	finally
    	{
    		if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.exiting(CLASSNAME, "get", cache);
            }
    	}
    	return cache;
    }

    /**
     * Returns the project name of this result set.
     *
     * @return Project name for the caches in this object.
     */
    public String getProjectName()
    {
		if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getProjectName", "Property value", projectName);
        }
		return projectName;
	}

    /**
     * Returns the project DSSID of this result set.
     *
     * @return Project DSSID for the caches in this object.
     */
    public String getProjectDSSID()
    {
		if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getProjectDSSID", "Property value", projectDSSID);
        }
		return this.projectDSSID;
	}

    /**
     * Returns number of caches in the specified project.
     *
     * @return Cache count.
     */
    public int getCount()
    {
		if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "getCount", "Property value", String.valueOf(count));
        }
		return count;
	}


	/***************************************************************************************************
	 * Internal methods																				   *
	 ***************************************************************************************************/

	/** Reads details for the cache objects' list.
	 *
	 * @param parser Current instance of the XML parser.
     * @param attributes Attribute list of the cache info. tag to be read.
     */
	void handleCacheInfos(SAXSupport parser, AttributesXt attributes) throws SAXException
	{
		// Takes the count from the "cn" attribute, not from the number of child elements parsed.
		count = attributes.getIntValue("cn");
		// Must be set before the handler runs, because createCache passes it to every new cache.
		projectDSSID = attributes.getStrValue("pgd");
		projectName = attributes.getStrValue("pn");

		// Spawn an handler for the children.
		new CachInfoHandler(parser);
	}

	 private class CachInfoHandler extends AbstractHandler
	 {
		 CachInfoHandler(SAXSupport parser)
         {
             super(parser);
         }

		 protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes) throws SAXException, WebObjectsException
		 {
			// Only elements carrying this type's tag create caches, for example "cui" for type 3.
			// Other children are ignored.
			if(CacheTagMapper.tagCacheInfo[cacheType-1].equals(localName))
			{
				CacheImpl c = createCache(factory);
				cacheList.add(c);
				c.handleCacheInfo(parser, attributes);
			}
		 }

		 protected void doEndElement(String uri, String localName, String qname)
		 {
		 }
	 }

	 CacheImpl createCache(WebObjectsFactory factory)
	 {
		 CacheImpl cache = null;
		 // Any other type returns null, but the handler never gets here with one because its tag
		 // lookup fails first.
		 switch(cacheType)
		 {
			case 1:
				// level is a bit mask here. When the 4 bit is set, type 1 caches are created as
				// CacheDetailsImpl.
				if((level & 4) != 0)
					cache = new CacheDetailsImpl(projectDSSID, factory, level);
				else
					cache = new CacheImpl(projectDSSID, factory, level);
			break;
			case 2:
				cache = new RWDCacheImpl(projectDSSID, factory, level);
			break;
			case 3:
				cache = new CubeCacheImpl(projectDSSID, factory, level);
			break;
		 }
		 return cache;
	 }
}
