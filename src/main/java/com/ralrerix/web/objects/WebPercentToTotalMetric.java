package com.ralrerix.web.objects;

/**
 * <p>
 * The Web object specifying an advanced sub-total metric definition.
 * <p>
 */
public interface WebPercentToTotalMetric {

	/**
	 * Gets the metric for the advanced sub-total metric.
	 * 
	 * @return the metric for the advanced sub-total metric. This metric has to
	 *         be either in the document's template or pre-loaded into the
	 *         document's working set.
	 * 
	 */
	public WebMetric getMetric();

	/**
	 * <p>
	 * Gets the value of the axes bitmap for the level.
	 * <p>
	 * 
	 * @return the axes bitmap for the level. Each bit corresponds to an axis in
	 *         the grid.
	 */
	public int getAxesBitMap();

	/**
	 * <p>
	 * Sets the value of axes bitmap field for the level.
	 * <p>
	 * 
	 * @param axesBitMap
	 *            the axes bitmap for the level. Each bit corresponds to an axis
	 *            in the grid.
	 */
	public void setAxesBitMap(int axesBitMap);

	/**
	 * <p>
	 * Returns the value of the axes for the axes-based sub-total metric level.
	 * <p>
	 * 
	 * @return a TemplateObjectsList containing WebTemplateUnit objects.
	 */
	public SimpleList getAxesUnits();

	/**
	 * <p>
	 * Returns the value of the units for the axes-based sub-total metric level.
	 * <p>
	 * 
	 * @return a TemplateObjectsList containing WebTemplateUnit objects.
	 */
	public SimpleList getUnits();
}
