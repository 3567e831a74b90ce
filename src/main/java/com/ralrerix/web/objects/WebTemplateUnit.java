package com.ralrerix.web.objects;

import com.ralrerix.web.objects.rw.RWControl;

/**
 * WebTemplateUnits represent an individual unit on an axis.  These objects are used when
 * generating a Web Grid.
 *
 *
 * @see WebOrderedUnits
 * @see WebUnitList
 * @see WebUnitTarget
 * @see WebAttribute
 * @see WebMetric
 * @see WebGrid
 */

public interface WebTemplateUnit extends WebHyperLinkContainer
{
    /**
     * Returns the alias of the template unit
     *
     * @return the alias of the template unit
     */
	public String getAlias();
	
    /**
     * Change the alias of a template unit
     *
     * @param alias  the new alias of the template unit
     */
	public void setAlias(final String alias);

    /**
     * Returns the axis index of the template unit
     *
     * @return Axis index
     *
     */
	public int getAxisIndex();
	
    /**
     * Returns the position of the template unit
     *
     * @return  Consecutive unit position on the axis
     *
     */
	public int getPosition();

    /**
     * Returns the key of the axis
     *
     * @return The key of the axis to which the template unit belongs
     *
     */
	public int getKey();

    /**
     * Gets the type of the unit (e.g. metric or attribute)
     *
     *
     * @return  Type of the WebTemplateUnit
     *
     */
	public int getUnitType();
    
    /**
     * Returns the name of the WebTemplateUnit
     *
     * @return String containing the name of the WebTemplateUnit
     *
     */
	public String getName();
	
    /**
     * Sets the current element to the specified element (text only) at index = 0
     *
     * @param  strElement       The element to be made current
     * @throws UnsupportedOperationException  if the unit type is not a metric
     * @throws IllegalArgumentException  if the unit/metric does not support the current element
     *
     */
    public void setCurrentElement(final String strElement)
    	throws UnsupportedOperationException, IllegalArgumentException;
        
    /** 
     * Sets the current element to the specified element (text only) for the specified index
     *
     * @param strElement  the new current element
     * @param index  the current element index
     *
     * @throws UnsupportedOperationException  if the unit type is not a metric
     * @throws IllegalArgumentException  if the unit/metric does not support the current element
     *
     */
	public void setCurrentElement(final String strElement,
								  final int index) 
		throws UnsupportedOperationException, IllegalArgumentException;
    
    /**
     * Sets the current element state to the desired state
     * This is only valid when modifying metrics, and 
     * <b>DOES NOT</b> apply to attribute forms.
     *
     * @param  lElementState  the state to be made current
     * @throws IllegalArgumentException if state is invalid
     *
     */
	public void setCurrentElementStatus(final int lElementState)
		throws IllegalArgumentException;
	
    /**
     * Returns the current element state of a metric
     * This is only valid when using metrics, and 
     * <b>DOES NOT</b> apply to attribute forms.
     *
     */
    
	public int getCurrentElementStatus();
    
    /**
     * Returns the current element of a particular metric
     *
     * @return  the current element of the metric
     *
     */
    
	public WebElement getCurrentElement();

    /**
     * Returns the unit target for the WebTemplateUnit
     *
     * @return Object containing the unit target
     *
     * @see WebUnitTarget
     *
     */
    public Object getTarget();
        
    /**
     * Returns the WebFormatContainer of the template unit.
     *
     * @return Format container of the WebTemplateUnit
     *
     * @see WebFormat
     * @see WebFormatContainer
     *
     */
    public WebFormatContainer getFormatContainer();
    
    /**
     * Gets whether the unit is read-only
     *
     * @return  True if the WebTemplateUnit is locked (read-only)
     *
     */
	public boolean isLocked();
	
    /**
     * Makes the WebTemplateUnit read-only
     */
	public void lock();
	
    /**
     * Makes the WebTemplateUnit editable
     */
	public void unlock();

    /**
     * Clear all parameters and limits
     *
     */
	public void clear();
    
    /**
     * Returns the drilling map of the template unit
     *
     * @return Drill map of the WebTemplateUnit
     * @throws WebObjectsException if the drill map cannot be obtained
     */
	public WebDrillMap getDrillMap()
    	throws WebObjectsException;

    /**
     * Access to internal RWControl object
     *
     * @shortdesc For internal use ONLY
     * 
     * <p class="IN"> For internal use <b>ONLY</b>.
     */
	public RWControl getControl();
	
    /**
     * Returns whether or not this unit (if a Metric) has a unitlimit defined
     *
     * @return True if this WebTemplateUnit has a unit limit, false otherwise
     *
     */
	public boolean hasUnitLimit();    
    
    /**
     * @return  the object info of the template unit
     *
     */
    public WebObjectInfo getOI();    
}
