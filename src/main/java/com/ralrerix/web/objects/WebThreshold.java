package com.ralrerix.web.objects;

/**
 * <b>WebThreshold</b> represents the common behavior and properties of a
 * threshold object, which is commonly attached to a metric or subtotal and has
 * a specified color format. The color is used to highlight the cell based on
 * threshold conditions.
 */
public interface WebThreshold
{
	/**
	 * Get the color format attached to the cell while the threshold condition is
     * true
	 * 
	 * @return the color format
     *
	 */
	public WebFormat getFormat();

	/**
	 * Use this flag to determine if a threshold has been enabled. Enabled
	 * thresholds will have effect on metrics. Not enabled thresholds will not
	 * have effect on metrics.
	 * 
	 * @return true if the threshold is enabled, false otherwise
     *
	 */
	public boolean isEnabled();

	/**
	 * Set the flag to enable a threshold.
	 * 
	 * @param enabled -
	 *            <code>true</code> for enabling the threshold,
	 *            <code>false</code> otherwise
     *
	 */
	public void setEnabled(boolean enabled);
    
	/**
	 * Returns the expression for this Threshold
	 * 
	 * @return WebExpression representing this Threshold
     *
	 */
	public WebExpression getExpression();
    
	/**
	 * Set the name of threshold 
	 * 
     *
	 */ 
	public void setName(String thresholdName);
    
	/**
	 * Get the name of the threshold 
	 * 
     *
	 */ 
	public String getName();
	
	/**
	 * Get the ID of threshold
     *
	 */
	public String getId();

	/**
	 * Get the threshold type
	 * 
	 * @return int The threshold type. The possible values are: <li>
	 *         Constants.THRESHOLD_TYPE_PLAIN <li>
	 *         Constants.THRESHOLD_TYPE_INCREMENTAL
     *
	 */
	public int getThresholdType();
    
	/**
	 * Does the threshold have it's replace type defined?
	 * 
	 * @return True, if yes. False otherwise
     *
	 */
	public boolean isReplaceTypeDefined();

	/**
	 * Get the floor value in the incremental threshold.
	 * 
	 * @return - The floor value that defines the next step to be placed.
     *
	 */
	public double getFloor();

	/**
	 * Get the ceiling value in the incremental threshold.
	 * 
	 * @return The ceiling value that defines the previous step to be placed.
	 * 
     *
	 */
	public double getCeiling();

	/**
	 * Returns the threshold target.
	 *  
	 * @return WebObjectInfo. The object that serves as the target for this
	 *         threshold.
	 * 
     *
	 */
	public WebObjectInfo getTarget();

	/**
	 * Get the dataset object that holds the current threshold object.
	 * 
	 * @return the dataset object on which threshold object will be taken into
	 *         account. The DataSet can be either a view or cube.
	 *
	 * @see WebCube
	 * @see WebView
	 *
     *
	 */
	public WebObjectInfo getDataSetObj(); 
    
	/**
	 * Get the replace type. This is effective only when the threshold type is
	 * plain and the threshold displays a text format instead of color.
	 * 
	 * @return the replace type. Check to see if
	 *         the replace type has been set by
	 *         com.ralrerix.web.objects.WebThreshold.isReplaceTypeDefined()
     *
	 */
	public int getReplaceType();
    
	/**
	 * Get the replace text. This is effective only when the threshold type is
	 * plain and the threshold displays a text format instead of color.
	 * 
	 * @return the replace text.
	 *         Check to see if the replace type has been set by
	 *         com.ralrerix.web.objects.WebThreshold.isReplaceTypeDefined()
     *
	 */
	public String getReplaceText();
	
	/**
	 * Get the scope of threshold. Called only for Dynamic and DHTML grids.
	 * 
	 * @return the scope of the threshold.
	 * <li>Constants.THRESHOLD_SCOPE_COLUMN.
	 * <li>Constants.THRESHOLD_SCOPE_COLUMN_SUBTOTALS
	 * <li>Constants.THRESHOLD_SCOPE_AXIS
	 * <li>Constants.THRESHOLD_SCOPE_AFFECTED_CELLS
	 * <li>Constants.THRESHOLD_SCOPE_AFFECTED_CELLS_SUBTOTALS		
     *
	 */
	public int getScope();

	/**
	 * Set the scope of threshold. Called only for Dynamic and DHTML grids.  
	 * 
	 * @param aThresholdscope the scope of the threshold. Valid values are: 
	 * <li>Constants.THRESHOLD_SCOPE_COLUMN.
	 * <li>Constants.THRESHOLD_SCOPE_COLUMN_SUBTOTALS
	 * <li>Constants.THRESHOLD_SCOPE_AXIS
	 * <li>Constants.THRESHOLD_SCOPE_AFFECTED_CELLS
	 * <li>Constants.THRESHOLD_SCOPE_AFFECTED_CELLS_SUBTOTALS		
     *
	 */
	public void setScope(int aThresholdscope);
    
	/**
	 * Set the action to be performed when threshold condition is met on metric value.
	 * 
	 * @param aThresholdAction the action to be performed when the threshold is met
     *
	 */
	public void setThresholdAction(String aThresholdAction);

	/**
	 * Get the action to be performed when threshold condition is met on metric value.
	 * THRESHOLD_ACTION_NEXUS = RalreRix Agent
	 * THRESHOLD_ACTION_MAIL = Mail
	 * THRESHOLD_ACTION_LIST  = Mail List
	 * THRESHOLD_ACTION_SCRIPT = Script
	 * THRESHOLD_ACTION_NONE = No action is associated with the threshold
     *
	 */
	public int getThresholdAction();
	
	/**
	* check whether this theshold is transaction action.	 
    *
	*/
	public boolean isTransaction();
}
