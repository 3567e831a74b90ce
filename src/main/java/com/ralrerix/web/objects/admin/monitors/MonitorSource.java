package com.ralrerix.web.objects.admin.monitors;

/**
 * MonitorSource is the abstract parent interface for all monitor model types.
 * <p>
 * MonitorSource defines the commonly used properties for all monitor model types.
 */
public interface MonitorSource {
    
    /**
     * Provides access to setting the aggregation types for 
     * instance level monitor models.
     *
     * @return <code>CountSettings</code> returns the aggregation 
     * type settings of the <code>MonitorSource</code>.
     */
    public CountSettings getCountSettings();

    /**
     * Provides access to creating and modifying the contents of
     * the filter for the model source.
     *
     * @return <code>MonitorFilter</code> returns the filter
     * conditions for the model.
     */
    public MonitorFilter getFilter();

    /**
     * Provides access to creating and modifying the sort
     * criteria for the model source.
     *
     * @return <code>MonitorSort</code> returns the sort
     * criteria for the model source.
     */
    public MonitorSort getSortCriteria();	

    /**
     * Returns the object level of the <code>MonitorSource</code>.
     *
     * @return <code>int</code> returns the object level of the <code>MonitorSource</code>.
     */	
    public int getLevel();
    
    /**
     * Sets the object level of the <code>MonitorSource</code>.
     *
     * @param monitorSourceLevel <code>int</code> sets the object level of the <code>MonitorSource</code>.
     */	
    public void setLevel(int monitorSourceLevel);
    
    /**
     * Resets all fields of the <code>MonitorSource</code> like
     * level, count setting, filter and sorting criteria,
     * back to their initial values.
     * 
     */
    public void reset();
    
    /**
     * Returns the monitor source type.
     *
     * @return <code>int</code> returns the monitor source type.
     */
    public int getType();
  
}
