package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.admin.WebObjectsAdminException;
import com.ralrerix.webapi.IDSSXMLServerAdmin;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;

/**
 * This class provides cache manipulation support for the Administration API.
 *
 */

class CacheManipulatorImpl extends MonitorManipulatorImpl
	implements CacheManipulator
{
    private static final String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.CacheManipulatorImpl";

    //collection of the cache to be processed with the same action and filter
    private static class CacheManipulationInfo
    {
        String projectDSSID;
        int action;
        MonitorFilter filter;

        CacheManipulationInfo(String projectDSSID, int action, MonitorFilter filter)
        {
            this.projectDSSID = projectDSSID;
            this.action = action;
            this.filter = filter;
        }
    }

    /**
     * Holds queued tasks in the order they were added, and each becomes one manipulation element
     * in the batch XML. reset() empties the list; submit() leaves it as is.
     */
    private ArrayList taskList = new ArrayList();
    /**
     * This value is 1-based and indexes the CacheTagMapper arrays at cacheType - 1. Only 1 to 3
     * build valid XML; any other value throws ArrayIndexOutOfBoundsException.
     */
    private int cacheType;

    CacheManipulatorImpl(WebObjectsFactory factory, int cacheType)
	{
		super(factory);
		this.cacheType = cacheType;
	}

    void reset()
    {
        this.taskList.clear();
    }

	/**
	 * Returns a new cache filter.
	 *
	 * @return New Filter.
	 */
	public MonitorFilter newMonitorFilter()
	{
		MonitorFilterImpl filter = new MonitorFilterImpl();
		if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "newMonitorFilter", "Property value", String.valueOf(filter));
        }
		return filter;
	}

	/**
	 * Manipulate the caches pertaining to the specified project with the specified criteria.
	 *
	 * @param projectDSSID DSS ID of the project whose caches are to be manipulated.  Can be null.
	 *					   If a DSS ID is not null, the filtering criteria specified in the filter
	 *					   argument applies in the specified project only.
	 *					   If DSS ID is null, the filtering criteria specified in the filter argument
	 *					   applies to all projects.
	 * @param action To specify what type of action would be applied on the caches.
	 *               {@link CacheAction}
	 * @param filter Filtering criteria.
	 * @throws MonitorManipulationException Some caches were not found or there
	 * 										is some problem with the access to them.
	 * 										getFailuresIterator() can be called to find out more.
	 * @throws WebObjectsAdminException For general error in processing.
	 */
	public void alter(String projectDSSID, int action, MonitorFilter filter)
		throws MonitorManipulationException, WebObjectsAdminException
	{
		// Sends one manipulation straight away. Tasks queued through addManipualtionTask are
		// neither included nor removed.
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "alter", "ENTRY", new Object[]{projectDSSID, String.valueOf(action), filter});
		}
		try
		{
			// Build string XML out of the project, action and filter
			String xml = buildCacheListXML(projectDSSID, action, filter);

			// Manipulate caches
			this.manipulateCache(xml);
		}
		finally
		{
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.logp(Level.FINE, CLASSNAME, "alter", "RETURN");
			}
		}
	}

	/**
	 * Only queues the task; nothing reaches the server until submit(). A null filter is allowed,
	 * and that task's element then carries no filter.
	 */
	public void addManipualtionTask(String projectDSSID, int action, MonitorFilter filter)
	{
		if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "addManipualtionTask", "ENTRY", new Object[]{projectDSSID, String.valueOf(action), filter});
        }
		try
		{
		    taskList.add(new CacheManipulationInfo(projectDSSID, action, filter));
		}
		finally
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "addManipualtionTask", "RETURN");
            }
        }
	}

	public void submit() throws MonitorManipulationException, WebObjectsAdminException
	{
		if (Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "submit", "ENTRY");
        }
		try
		{
		    // With an empty queue no request is made, so calling submit() with no tasks does
		    // nothing.
		    if (this.taskList.size() > 0)
		    {
		        //build the xml...
		        String xml = buildCacheListXMLForBatch();

		        //Manipulate caches
		        manipulateCache(xml);
		    }
		}
		finally
        {
		    if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "submit", "RETURN");
            }
       }
	}


	/***************************************************************************************************
	 * Internal methods																				   *
	 ***************************************************************************************************/

	/** Builds XML out of the queued manipulation tasks.
	 *
	 * @return XML string.
	 */

	String buildCacheListXMLForBatch()
	{
		XMLBuilder xml = new XMLBuilder();
        // For example, cache type 2 gives a "dcms" root with one "dcm" child per queued task.
        xml.addChild(CacheTagMapper.tagCacheManipulations[cacheType-1]);

        for(int i =0; i< this.taskList.size(); i++)
        {
            xml.addChild(CacheTagMapper.tagCacheManipulation[this.cacheType-1]);
            CacheManipulationInfo task = (CacheManipulationInfo)this.taskList.get(i);
            xml.addAttribute("pgd",  task.projectDSSID);
            xml.addAttribute("ac", task.action);

            // Add filter if any
            if (task.filter != null)
            {
                ((MonitorFilterImpl)task.filter).buildXML(xml);
            }

            // Closes this task's element so the next task becomes a sibling under the root rather
            // than nested inside it.
            xml.closeElement();
        }

		xml.closeAll();
		return xml.toString();
	}
	/** Builds XML for a single manipulation.
	 *
	 * @return XML string.
	 */

	String buildCacheListXML(String projectDSSID, int action, MonitorFilter filter)
	{
		XMLBuilder xml = new XMLBuilder();
        xml.addChild(CacheTagMapper.tagCacheManipulations[cacheType-1]);

		// Builds the same shape as the batch form, with exactly one manipulation element under the
		// root.
		xml.addChild(CacheTagMapper.tagCacheManipulation[cacheType-1]);
		xml.addAttribute("pgd",  projectDSSID);
		xml.addAttribute("ac", action);

		// Add filter if any
		if (filter != null)
		{
			((MonitorFilterImpl)filter).buildXML(xml);
		}

		xml.closeAll();
		return xml.toString();
	}

	/**
	 * Performs the manipulation of monitored caches.
	 *
	 * @param xml Manipulation criteria.
	 * @throws MonitorManipulationException
	 * @throws WebObjectsAdminException For other run-time exceptions.
	 */

	protected void manipulateCache(String xml) throws WebObjectsAdminException,
			MonitorManipulationException
	{
		try
		{
			IDSSXMLServerAdmin serverAdmin = MonitorUtils.getServerAdmin();
			// The cache type chooses the server-side cache family. The reply is checked for
			// failures on individual caches.
			String reply = serverAdmin.ManipulateCaches(this.cacheType, this.getSessionID(), xml);
			this.checkManipulationResults(reply);
		}
		catch (MSTRWebAPIException e)
		{
			// API errors reach callers only as WebObjectsAdminException.
			throw new WebObjectsAdminException(e);
		}
	}

}
