package com.ralrerix.web.objects;

import com.ralrerix.web.objects.admin.monitors.Categories;
import com.ralrerix.web.objects.admin.monitors.Counter;
import com.ralrerix.utils.serialization.Persistable;

/**
 * Mainly returns information about Performance Monitor. 
 *</p>
 * 
 * <b>Use this class in the following circumstance:</b><br>
 * <p>
 * When you want to retrieve Performance Monitor settings.<br/><br/>
 * Example: <br/><br/> 
 * 
 * <code>//server name is perfhost.example
 * <br/>
 * WebPerformanceMonitor pm;
 * <br/>
 * pm = (WebPerformanceMonitor) wf.getAdminMonitor("perfhost.example", null);
 * <br/>
 * //return counters for server perfhost.example. For other servers in cluster add server's name to the getNames() 
 * <br/>
 * counters = pm.getNames();
 * <br/>
 * addC = counters.addCategory("Memory");
 * <br/>
 * addC.add("Available Bytes");
 * <br/>
 * MonitorRules = pm.getMonitorRules();
 * <br/>
 * MonitorRules.setZoom(1440);
 * <br/>
 * Servers = pm.getServers();
 * <br/>
 * for (int i = 0; i < Servers.length; i++) { <br/>
 *    counters = pm.getCounters(servers);
 * <br/>
 * </code>
 * 
 * </ul>
 * </p>
 *
 */
public interface WebPerformanceMonitor extends WebMonitor, Persistable {

	/**
	 * Returns implemented servers (COM object server)
     * If none fields return SimpleList with 0 server name
	 * @return SimpleList of strings with servers names 
	 * 
	 * @throws WebObjectsRuntimeException
	 * @see #getCategories(String)
	 */	
	public SimpleList getServers() throws WebObjectsRuntimeException;
	
	/**
	 *Returns all categories for server 
     * Note that some categories from SimpleList may not have any counters
	 * @return categories
	 * 
	 * @throws NullPointerException if The <code>server</code> is <code>null</code>.
	 * @throws WebObjectsRuntimeException
	 * @see #getServers()
	 * @see Categories
	 */
	public Categories getCategories(String server) throws WebObjectsRuntimeException;
	
	/**
	 *Returns all categories for local server 
	 * @return categories
	 * 
	 * @throws WebObjectsRuntimeException
	 * @see #getServers()
	 * @see Categories
	 */
	public Categories getCategories() throws WebObjectsRuntimeException;
	
	/**
	 * Add counter to server
	 * 
	 * @param server
	 * @param category
	 * @param counter
	 * @param instance (can be null)
	 * @throws NullPointerException if one of the <code>server</code>,
	 * 			 <code>category</code>,<code>counter</code> is <code>null</code>.
	 * @throws IllegalArgumentException if <code>server</code> was not implemented for counters.
	 * @throws WebObjectsRuntimeException
	 * @see #getServers()
	 */
	public void addCounter(String server, String category, String counter,
			String instance) throws IllegalArgumentException, WebObjectsRuntimeException;

	/**
	 * Add counter to local server
	 * 
	 * @param server
	 * @param category
	 * @param counter
	 * @throws NullPointerException if one of the <code>server</code>,
	 * 			 <code>category</code>,<code>counter</code> is <code>null</code>.
	 * @throws IllegalArgumentException if <code>server</code> was not implemented for counters.
	 * @throws WebObjectsRuntimeException
	 * 
	 * */
	public void addCounter(String server, String category, String counter)
			throws IllegalArgumentException, WebObjectsRuntimeException;

	/**
	 * Add counter to server
	 * 
	 * @param server
	 * @param counter
	 * @throws NullPointerException if <code>counter</code> is <code>null</code>.
	 * @throws IllegalArgumentException if <code>server</code> was not implemented for counters.
	 * @throws WebObjectsRuntimeException
	 */
	public void addCounter(String server, Counter counter)
			throws IllegalArgumentException, WebObjectsRuntimeException;

	/**
	 * Add counter to local server
	 * 
	 * @param counter
	 * @throws NullPointerException if <code>counter</code> is <code>null</code>.
	 * @throws IllegalArgumentException if <code>server</code> was not implemented for counters.
	 * @throws WebObjectsRuntimeException
	 */
	public void addCounter(Counter counter) throws IllegalArgumentException,
			WebObjectsRuntimeException;

	/**
	 * Remove counter from server
	 * 
	 * @param server
	 * @param category
	 * @param counter
	 * @param instance
	 * @throws NullPointerException if one of the <code>server</code>,
	 * 			 <code>category</code>,<code>counter</code> is <code>null</code>.
	 * @throws IllegalArgumentException if the specified search criteria does not match any counters.
	 *                                  Or if <code>server</code> was not implemented for counters.
	 * @throws WebObjectsRuntimeException
	 * @see #getServers()
	 */	
	public void removeCounter(String server, String category, String counter,
			String instance) throws IllegalArgumentException, WebObjectsRuntimeException;

	/**
	 * Remove counter from server
	 * 
	 * @param server
	 * @param category
	 * @param counter
	 * @throws NullPointerException if one of the <code>server</code>,
	 * 			 <code>category</code>,<code>counter</code> is <code>null</code>.
	 * @throws IllegalArgumentException if the specified search criteria does not match any counters.
	 *                                  Or if <code>server</code> was not implemented for counters.
	 * @throws WebObjectsRuntimeException
	 * @see #getServers()
	 */	
	public void removeCounter(String server, String category, String counter)
			throws IllegalArgumentException, WebObjectsRuntimeException;

	/**
	 * Remove counter from server
	 * 
	 * @param server
	 * @param counter
	 * @throws NullPointerException if <code>counter</code> is <code>null</code>.
	 * @throws IllegalArgumentException if <code>server</code> was not implemented for counters.
	 * @throws WebObjectsRuntimeException
	 */	
	public void removeCounter(String server, Counter counter)
			throws IllegalArgumentException, WebObjectsRuntimeException;

	/**
	 * Remove counter from local server
	 * 
	 * @param counter
	 * @throws NullPointerException if <code>counter</code> is <code>null</code>.
	 * @throws IllegalArgumentException if the specified search criteria does not match any counters.
	 * @throws WebObjectsRuntimeException
	 */	
	public void removeCounter(Counter counter) throws IllegalArgumentException,
			WebObjectsRuntimeException;

	/**
	 * Returns properties for counter
	 * 
	 * @param server
	 * @param category
	 * @param counter
	 * @param instance
	 * @throws NullPointerException if one of the <code>server</code>,
	 * 			 <code>category</code>,<code>counter</code> is <code>null</code>.
	 * @throws IllegalArgumentException if the specified search criteria does not match any counters.
	 *                                  Or if <code>server</code> was not implemented for counters.
	 * @return WebMonitorField
	 * @throws WebObjectsRuntimeException
	 * @see #getServers()
	 */	
	public WebMonitorField getCounterProperties(String server, String category,
			String counter, String instance) throws IllegalArgumentException,
			WebObjectsRuntimeException;

	/**
	 * Returns properties for counter
	 * 
	 * @param server
	 * @param counter
	 * @throws NullPointerException if <code>counter</code> is <code>null</code>.
	 * @throws IllegalArgumentException if <code>server</code> was not implemented for counters.
	 * @return WebMonitorField
	 * @throws WebObjectsRuntimeException
	 */	
	public WebMonitorField getCounterProperties(String server, Counter counter)
			throws IllegalArgumentException, WebObjectsRuntimeException;

	/**
	 *Returns properties for counter that is in local server
	 * 
	 * @param counter
	 * @throws NullPointerException if <code>counter</code> is <code>null</code>.
	 * @throws IllegalArgumentException if <code>server</code> was not implemented for counters.
	 * @return WebMonitorField
	 * @throws WebObjectsRuntimeException
	 */	       
	public WebMonitorField getCounterProperties(Counter counter)
			throws IllegalArgumentException, WebObjectsRuntimeException;

	/**
	 * Returns properties for first instance for counter
	 * 
	 * @param server
	 * @param category
	 * @param counter
	 * @throws NullPointerException if one of the <code>server</code>,
	 * 			 <code>category</code>,<code>counter</code> is <code>null</code>.
	 * @throws IllegalArgumentException if the specified search criteria does not match any counters.
	 *                                  Or if <code>server</code> was not implemented for counters.  or it has no instances
	 * @return WebMonitorField
	 * @throws WebObjectsRuntimeException
	 * @see #getServers()
	 */
	public WebMonitorField getCounterProperties(String server, String category,
			String counter) throws IllegalArgumentException,
			WebObjectsRuntimeException;

	/**
	 *Returns server name for counter
	 * 
	 * 
	 * @param counter
	 * @return  Server name
	 * @throws NullPointerException if <code>counter</code> is <code>null</code>.
	 * @throws IllegalArgumentException if <code>server</code> was not implemented for counters.
	 */
	public String getServerName(Counter counter) throws IllegalArgumentException;
		
}
