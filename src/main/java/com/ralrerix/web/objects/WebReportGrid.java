package com.ralrerix.web.objects;

/**
 * Returns elements of a report grid.
 */
public interface WebReportGrid extends WebCssFormatContainer 
{
	/**
	 * Returns a <code>WebGridTitles</code> object containing 
	 * the row titles of the grid.
	 *
	 * @return Obtains the row titles. Returns <code>NULL</code> if the grid has no row titles.<br>
	 *
	 */
	public WebGridTitles getRowTitles();

	/**
	 * Returns a <code>WebGridTitles</code> object containing 
	 * the column titles of the grid.
	 *
	 * @return Obtains the column titles. Returns <code>NULL</code> if the grid has no column titles.<br>
	 *
	 */
	public WebGridTitles getColumnTitles();

	/**
	 * Returns a <code>WebGridTitles</code> object containing 
	 * the page titles of the grid.
	 *
	 * @return Obtains the page titles. Returns <code>NULL</code> if the grid has no page titles.<br>
	 *
	 */
	public WebGridTitles getPageTitles();

	/**
	 * Returns the column headers of the grid.
	 *
	 * @return Obtains the column headers.
	 *
	 */
	public WebGridHeaders getColumnHeaders();

	/**
	 * Returns the row headers of the grid.
	 *
	 * @return Obtains the row headers.
	 *
	 */
	public WebGridHeaders getRowHeaders();

	/**
	 * Returns the page headers of the grid.
	 *
	 * @return Obtains the page headers.
	 *
	 */
	public WebGridHeaders getPageHeaders();

	/**
	 * Returns the <code>WebGridRows</code> object of the grid.
	 *
	 * @return Obtains the grid rows.
	 *
	 */
	public WebGridRows getGridRows();

	/**
	 * Returns a <code>WebDrillMap</code> object containing 
	 * the drill paths and maps of the grid.
	 *
	 * @return Obtains the drill maps.
	 *
	 */
	public WebDrillMap getDrillMap();
		
	/**
	 * Returns a <code>WebGridTitles</code> object containing the titles of the current axis.
	 *
	 * @param axisIndex Specify the axis index. Possible values are defined in 
	 *		<i>WebAxis</i> interface. If the <i>axisIndex</i> argument is not 
	 *		found for the axis, the method returns <code>NULL</code>.<br>
	 *
	 * @return Obtains the titles of the specified axis.
	 */
	public WebGridTitles getTitles(int axisIndex);
    
    /**
     * Retrieves the WebTitleUnit of the grid for the given template unit
     * 
     * @param templateUnit
     * @return the matching title unit
     */
    public WebTitleUnit getTitle(WebTemplateUnit templateUnit ) throws WebObjectsException;   

}
