package com.ralrerix.web.objects;

import java.util.List;

/**
 * Read-only view of parsed grid data, including Forms transaction markings.
 */
public interface WebGridData {

	public WebCSSHelper getCSSHelper();

	/**
	 * Return the total number of grid columns.
	 * 
	 * @return the total number of grid columns
	 */
	public int getGridTotalColumns();

	/**
	 * Return the total number of grid rows.
	 * 
	 * @return the total number of grid row 
	 */
	public int getGridTotalRows();

	/**
	 * Can be null when no grid element has been parsed.
	 */
	public WebReportGrid getWebReportGrid() throws WebObjectsException;

	/**
	 * Returns whether the XML was truncated due to the report exceeding the governing settings
	 */
	public boolean isReportTruncated();

	/**
	 * Returns whether the total is shown within the report
	 */
	public boolean isTotalAvailable();

	/**
	 * Return whether the banding is available.
	 * 
	 * @throws WebObjectsException
	 */
	public boolean isShowBanding() throws WebObjectsException;

	/**
	 * Return whether the report has subtotal available
	 */
	public boolean hasSubtotals()  throws WebObjectsException;

	/**
	 * Can be null when no message is configured or the lookup fails.
	 */
	public String getNoDataCustomMessage();

	/**
	 * Gets all the graph areas
	 * 
	 * @return SimpleList - list of graph areas defined in this graph
	 * @throws WebObjectsException
	 */
	public SimpleList getGraphAreas() throws WebObjectsException;

	/**
	 * Returns a list of ordinals of the rows in the grid marked by a Forms transactional operation.
	 * 
	 * @return list of ordinals of the rows marked for the forms operation
	 */
	public List<Integer> getMarkedRowIndices();
	/**
	 * Return the value for gridTotalRowBlocks
	 * 
	 * @return gridTotalRowBlocks
	 */
	public int getGridTotalRowBlocks();
	/**
	 * Counterpart of getGridTotalRowBlocks for the column axis.
	 */
	public int getGridTotalColumnBlocks();
	/**
	 * Returns an error message, if any
	 */
	public String getErrorMsg();	
}
