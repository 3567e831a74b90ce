package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.web.objects.WebPerformanceMonitor;

/** Performance Monitor interface
 */
public interface PerformanceMonitorInstance {
    
    /** Starts collection of data for a counter. 
     * 
     * When a PerfMonData instance is created, the counter 
     * is not collecting any data. startMonitoring must be used 
     * to collect data for that counter.
     * 
     * startMonitoring and stopMonitoring must match, so if 3 
     * objects call startMonitoring, the manager provides the 
     * data for that counter until each of the 3 callers have 
     * called stopMonitoring.
     * 
     * @param counter the counter to monitor
     * @throws IllegalArgumentException if the given Counter 
     * does not belong to this PerfMonData instance
     * @see #stopMonitoring(Counter)
     */
    public void startMonitoring(Counter counter);
    
    /** Starts collection of data for a counter.
     * 
     * This method is a convenience method to enable the NM to 
     * call a single method to start monitoring.
     * 
     * startMonitoring and stopMonitoring must match, so if 3 
     * objects call startMonitoring, the manager provides the 
     * data for that counter until each of the 3 callers have 
     * called stopMonitoring.
     * 
     * @param monitor the monitor to set
     * @throws IllegalArgumentException if the given monitor 
     * does not exist
     * @see #stopMonitoring(Counter)
     */
	public void startMonitoring(WebPerformanceMonitor monitor);

	/** Stops collection of data for the counter.
     * 
     * If a counter is not currently collecting data (as a result 
     * of a call to startMonitoring), calling this method causes 
     * an unspecified amount of resources to be allocated to perform 
     * initialization of this counter and then deallocate them.
     * 
     * @param counter the counter to stop monitoring<br>
     * @throws IllegalArgumentException if the given Counter does 
     * not belong to this PerfMonData instance
     */
    public void stopMonitoring(Counter counter);
    
    /** Determine if the counter was selected for monitoring. 
     * 
     * Performance counters which will be measured to collect 
     * data summaries 
     * 
     * @param counter the counter to check status<br>
     * @throws IllegalArgumentException if the given Counter 
     * does not belong to this PerfMonData instance<br>
     * @return true if the counter is actively collecting data
     */
    public boolean isMonitored(Counter counter);
    
    /** This method returns the categories associated with this 
     * PerfMonData interface. It does not return a list of counters 
     * being used to collect data. If all counters in that category 
     * are not in use, the category must still be returned. The 
     * application can look in each category to determine which 
     * counters are being used.
     * 
     * @return <code>Categories</code> all the categories associated 
     * with this PerfMonData interface<br>
     * @see #getMonitoredCategories()
     */
    public Categories getAvailableCategories();
    
    /** This method should return the categories for all Counters 
     * currently being monitored. If a Category is not used by a 
     * monitor, it will not be returned by this method.<br>
     * 
     * @return <code>Categories</code> all the categories for all 
     * Counters currently being monitored.
     */
    public Categories getMonitoredCategories();

    /** This method should return the counters for all Counters currently 
     * being used by a monitor.
     *  <br>
     * @return <code>Categories</code> all the counters for all Counters 
     * currently being used by a monitor.<br>
     * @param monitor the monitor associated with the counters
     */
    public Categories getMonitoredCategories(WebPerformanceMonitor monitor);
    /** This method should return a name and value pair for a specific 
     * counter of the object which is lookup by the parameters. 
     *
     * @param project Project object name
     * @param object Object name
     * @param counter Counter name
     * 
     * @return the performance counter object
     * 
     * @throws IllegalArgumentException if the monitor does not have any 
     * counters associated
     */
    public CounterData getValue(String project, String object, String counter)
    	throws IllegalArgumentException;

    /**
     * Check if this data source is active.
     *
     * @return true if this instance is monitoring.  False otherwise.
     */
    public boolean isActive();
    
    /**
     * Set this instance's active state to the value.
     * @param val the new active state for this instance. True for
     *            active, false for inactive.
     * @throws UnsupportedOperationException if the active state cannot be changed
     */
    public void setIsActive(boolean val) throws UnsupportedOperationException;
}
