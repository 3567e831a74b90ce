package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebPerformanceMonitor;
import com.ralrerix.web.objects.admin.monitors.Categories;

/**
 * This web bean provides the setup and restoring of a Performance Monitor.
 * It does NOT advertise a document.
 * <p>
 * Use the following methods to save and restore custom state of the bean:
 * <br>WebBean saveState()
 * <br>boolean restoreState( String xmlState)
 */
public interface PerformanceMonitorBean extends com.ralrerix.web.beans.WebBean {
	
	/**
	 * Sets the category, instance and counter to be monitored.
	 * @param category String value of the category.
	 * @param instance String value of the instance.
	 * @param counter String value of the counter.
	 * @return void
	 * @throws WebBeanException 
	 * @throws IllegalArgumentException
	 */
	public void addCounter(String category, String instance, String counter) throws WebBeanException, IllegalArgumentException;

	/**
	 * Sets the category, instance and counter to be monitored.
	 * @param monitorType String value of the monitor type.
	 * @param category String value of the category.
	 * @param instance String value of the instance.
	 * @param counter String value of the counter.
	 * @return void
	 * @throws WebBeanException 
	 * @throws IllegalArgumentException 
	 */
	public void addCounter(String monitorType, String category, String instance, String counter) throws WebBeanException, IllegalArgumentException;

	/**
	 * Removes a monitored counter.
	 * @param category the String value of the category to be removed.
	 * @param instance the String value of the instance to be removed.
	 * @param counter the String value of the counter to be removed.
	 * @return void
	 * @throws WebBeanException 
	 * @throws IllegalArgumentException 
	 */
	public void removeCounter(String category, String instance, String counter) throws WebBeanException, IllegalArgumentException;

	/**
	 * Removes a monitored counter.
	 * @param monitorType String value of the monitor type.
	 * @param category String value of the category.
	 * @param instance String value of the instance.
	 * @param counter String value of the counter.
	 * @return void
	 * @throws WebBeanException 
	 * @throws IllegalArgumentException 
	 */
	public void removeCounter(String monitorType, String category, String instance, String counter) throws WebBeanException, IllegalArgumentException;

	/**
	 * Returns a collection containing the categories added to the monitor.
	 * @param monitorType String value of the monitor type.
	 * @return com.ralrerix.web.objects.admin.monitors.Categories
	 * @throws WebBeanException 
	 */
	public Categories getMonitoredCategories(String monitorType) throws WebBeanException;

	/**
	 * Returns a Categories Collection containing the Categories available for the given monitor type.
	 * @param monitorType String value of the monitor type.
	 * @return com.ralrerix.web.objects.admin.monitors.Categories
	 */
	public Categories getAvailableCategories(String monitorType);
	
	/**
	 * Sets the monitor of this bean by loading it with the given ID.
	 *  
	 * @param monitorID - the string providing the id of the wPerformanceMonitor that needs to be restored
	 * @return void
	 * @throws IllegalArgumentException if the monitor object can not be obtained
	 */
	public void setMonitorID(String monitorID) throws IllegalArgumentException;
	/**
	 * Retrieves the ID of the monitor of this bean.
	 *  
	 * @return the monitor ID of the wPerformanceMonitorBean
	 */
	public String getMonitorID();
	/**
	 * Sets the monitor of this bean without having to use the factory.
	 *  
	 * @param monitor - the wPerformanceMonitor object that needs to be assigned to the wPerformanceMonitorBean object
	 * @return void
	 */
	public void setMonitor(WebPerformanceMonitor monitor);
	
	/**
	 * Retrieves the populated wPerformanceMonitor object of this bean.
	 * 
	 * @return the wPerformanceMonitor object belonging to this bean; a new one is created if no monitor was set
	 */
	public WebPerformanceMonitor getMonitor() throws WebBeanException;
	
	/**
	 * a utility method that will check if the counter as defined by
	 * monitorType category instance and counter 
	 * was already added to the list of counters.
	 * <p/><b>Note:</b> it will just check if such counter is already added to the list of counters,
	 * not take into account if the monitoring will be performed 
	 *  
	 * @param monitorType String value of the monitor type.
	 * @param category String value of the category.
	 * @param instance String value of the instance.
	 * @param counter String value of the counter.
	 * @return true if this counter was already added, false otherwise
	 */
	public boolean isMonitored(String monitorType, String category, String instance, String counter) throws WebBeanException;
	
}
