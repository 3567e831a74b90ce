package com.ralrerix.web.objects;

/**
 * 
 * A <code>WebTransformationMetric</code> object represents a transformation metric in the transformation group in the client object.     
 *
 */
public interface WebTransformationMetric {
	/**
	 * Returns the metric belonging to the transformation group in the client object.
     * @return The metric belonging to the transformation group in the client object.
     */
	public WebMetric getMetric();
	
	/**
	 * Returns the dimensionality role specific to the metric in transformation's pane.
     * @return The dimensionality role specific to the metric in transformation's pane.
     */
	public WebObjectInfo getTransformationRole();
	
	/**
	 * Sets the formula type of the metric in aggregation pane.
     * @param formulaType Formula type of the transformation function
     * 
     */
	public void setFormulaType(int formulaType);
	
	/**
	 * Returns the formula type for the metric in the transformation pane.
     * @return The formula type for the metric in transformation pane
     */
	public int getFormulaType();
}
