package com.ralrerix.web.objects;

/**
 * 
 * Interface for the value data.
 * <p>
 * The <b>WebRowValue</b> interface provides methods to obtain the values of an element in the grid.
 * Each Row Value Object will as a minimum have a row elements, column elements and a value.
 * <br/>
 * <br/>
 * For more information, see the documentation for Report Grid, which is available in the
 * <i>Web Objects Javadoc Index</i>.
 * <br/>
 * 
 * 
 */
public interface WebRowValue extends WebCssFormatContainer, WebTransactableDataObject
{
  /*
  ************************************************************************************************
  * public methods
  ************************************************************************************************
  */

  /**
   * Returns the data type of the element. This method 
	 * might return STEXT or MTEXT.
   * 
   * @return   int - Data type of the element. 
	 * The data type might be one of the following:
	 * <br/>MTEXT: Text data type. Use this when the result is expected to be a number 
	 * &nbsp; (an integer, a real number, or a date). The data is typed as stored in
	 * &nbsp; the cube.
	 * <br/>STEXT: Text data type. 
	 * 
   */
  public int getType();

  /**
   * Returns the value of the element.
   * 
   * @return java.lang.String
   *         value of this element.
   */
  public String getValue();

  /**
   * Returns the raw value of the element.
   * 
   * @return java.lang.String
   *         raw value of this element.
   */
  public String getRawValue();

  /**
   * Indicates whether this row value element is the first element in its row.
   * 
   * @return boolean
	 * True if this is the first row value element in this row.
   */
  public boolean isFirst();

  /**
   * Indicates whether this row value element is the last element in its row.
   * 
   * @return boolean
	 * True if this is the last row value element in this row.
   */
  public boolean isLast();

  /**
   * Returns this row value's row.
   * 
   * @return com.ralrerix.web.objects.WebRow
	 * Row which contains this row value element.
   */
  public WebRow getContainer();

  /**
   * Returns this row value's column header.
   * 
   * @return com.ralrerix.web.objects.WebHeader
   * Column header for this row value element.
   */
  public WebHeader getColumnHeader();

  /**
   * Returns this row value's row header 
	 * for top-level row elements (metrics).
	 * <p>
	 * In case of subtotal cells, the subtotal title
   * 
   * @return com.ralrerix.web.objects.WebHeader
   * Row header for this row value element.
   */
  public WebHeader getRowHeader();

	/**
	 * Returns the column header for this row value element at the specified level.
	 * <p>
	 * for the top level metrics headers it will return the metrics
	 *
	 * @param level int - Level of the column header desired
	 * @return com.ralrerix.web.objects.WebHeader
	 * 
	 */
	public WebHeader getColumnHeader( int level );

	/**
	 * Returns the row header for this row value element at the specified level.
	 * <p>
	 * For the top level metrics headers it will return the metrics
	 * <p>
	 * Note: In case of subtotal cells, the subtotal title and elements at this level are contained
   *      in the metric column header
	 *
	 * @param level int- Level of the row header desired.
	 * @return com.ralrerix.web.objects.WebHeader
	 * 
	 */
	public WebHeader getRowHeader( int level );

	/**
	 * Returns the WebDrillMap for the row value element.
	 *
	 * @return com.ralrerix.web.objects.WebDrillMap
	 * 
	 */
	public WebDrillMap getDrillMap();

  /**
   * Returns the semantics value.
   * 
   * @return int
   *         Semantics of the object
   */
  public int getSemantics();

  /**
   * Returns the ordinal of the cell in Presentation RW Model 
	 * which is used to create this row value element.
   * 
   * @return int
   *         Ordinal of the cell.
   */
	public int getOrdinal();

  /**
   * Returns the cell's conditional CSS.
   * 
   * @return java.lang.String
	 * Conditional CSS class name for the cell.
   */
  public String getCcl();
  
  /**
   * Returns WebTitle, for the current row value object.
   * Currently used with subtotal which occupies these 
   * two rows
   * - column which this row value object belongs to
   * - total element header corresponds to the row value object.
   * 
   * @return com.ralrerix.web.objects.WebTitle
   */

  public WebTitle getSubtotalTitle();

  /**
   * Returns true if the cell is read-only
   *
   * @return boolean
   *         true if the cell is read-only
   */
  public boolean isEditDisable();
  /**
   * Sets the transaction action for WebRowValue object
   *
   */
	public void setTransactionAction(int action);

  /**
    * Returns the transaction action on the WebRowValue object
    *
    */
	public int getTransactionAction();
}
