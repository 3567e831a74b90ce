package com.ralrerix.web.objects;

/**
 * Read and write access to the column widths, the row heights and the width scenarios of a grid
 * view. Setters that take widths generally accept -1 as a "use the default" or "clear" marker and
 * reject anything lower.
 */
public interface WebGridWidths {
    /**
     * Name of the template property set that holds ColumnScenario, HeaderWidth, GridWidth,
     * ExtraWidth, RowScenario and RowHeight.
     */
    public static final String PROPERTY_SET_CW_NAME = "ColumnWidthProperties";
    /**
     * Template Formatting property set
     */
    public static final String PROPERTY_SET_TEMPLATE_FORMATTING = "Template Formatting"; 
    
    /**
     * Gets the Column Scenario
     * The column scenario indicates how column width is determined. 
     * @return  one of EnumDSSColumnWidthScenario
     * @throws WebObjectsException 
     */
    public int getColumnScenario() throws WebObjectsException;

    /**
     * Gets the default header width.
     * This value is used when no column width is specified. It can be set 
     * thru setColumnScenario
     * @return value of the default column header width 
     * @throws WebObjectsException
     */
    public int getDefaultHeaderWidth() throws WebObjectsException;

    /**
     * Gets the default grid column width.
     * This value is used when no column width is specified. It can be set 
     * thru setColumnScenario()
     * @return  value of the default grid column width
     * @throws WebObjectsException
     */
    public int getDefaultGridWidth() throws WebObjectsException;

    /**
     * Sets column scenario. The column scenario indicates how column width
     * is determined. If the column scenario is auto, the width of columns is 
     * adjusted to fit the grid. If the column scenario is fixed, the width
     * itself is used when rendering the grid. Using this method, the default 
     * header width and grid column width will not be overridden.
     * The defaults can be optionally set using setColumnScenario()
     * @param scenario see com.ralrerix.webapi.EnumDSSColumnWidthScenario
     * @throws IllegalArgumentException if the scenario is not valid
     * @see WebGridWidths#setColumnScenario(int, int)
     */
    public void setColumnScenario(int scenario) 
        throws IllegalArgumentException;
     
    /** Sets column scenario and widths. Column scenario indicates how column 
     * width is determined. If column scenario is auto, the width of the column
     * is adjusted to fit the grid. If column scenario is fix, the specified 
     * width itself is used. Default header width and grid column width are used 
     * only when width is unspecified.
     * 
     * @param scenario see EnumDSSColumnWidthScenario
     * @param defaultHeaderWidth -1 for the wide column width default and 0+ for
     * average space for one character
     * @param defaultColumnWidth -1 for the wide column width default and 0+ for
     * average space for one character
     * @throws IllegalArgumentException
     * 
     * @see #setColumnScenario(int)
     * @see #getDefaultHeaderWidth()
     * @see #getDefaultGridWidth()
     */
    public void setColumnScenario(int scenario, 
                                  int defaultHeaderWidth, 
                                  int defaultColumnWidth)
    throws IllegalArgumentException;

    
    /** Gets the extra width.
     * This value is used when rendering the view.   
     * @return the extra width set for the view
     * @throws WebObjectsException 
     */
    public int getExtraWidth()
        throws WebObjectsException;

    /** Sets the extra width. This value is used when rendering the view.
     * 
     * @param extraWidth 0 for no extra width, -1 for default extra width by 
     * the style template
     * @throws WebObjectsException 
     */
    public void setExtraWidth(int extraWidth)
        throws WebObjectsException; 
    
    /** Gets the Row Scenario
     * The row scenario indicates how row height is determined. 
     * @return  one of EnumDSSRowHeightScenario
     * @throws WebObjectsException 
     */
    public int getRowScenario() throws WebObjectsException;
    
    /** Gets the row height
     * The row height is only meaningful for fixed scenario. 
     * @return the row height
     * @throws WebObjectsException 
     */
    public int getRowHeight() throws WebObjectsException;

    /**
     * set the row scenario
     * @param scenario
     * @throws IllegalArgumentException
     */
    public void setRowScenario(int scenario)
    throws IllegalArgumentException;
    
    /**
     * set the row scenario
     * @param scenario
     * @param rowHeight
     * @throws IllegalArgumentException
     */
    public void setRowScenario(int scenario,
                               int rowHeight)
    throws IllegalArgumentException;

    /** Set the width for a metric or attribute element tree.
     * @param width 0 or positive integer, or -1
     * @param target A WebObjectInfo specifying an attribute form or metric
     */
    public void setWidth(int width, WebObjectInfo target);

    /** Set the width for a tree of headers.
     * @param width 0 or positive integer, and -1 is allowed for clearing
     * the tree's width explicitly.
     * @param target A WebObjectInfo specifying an attribute element
     * @param level level in the tree (starting from 1) to set the width for; 
     * a negative level "-1" will be interpreted as splitting the width among 
     * all the leaf nodes that roll up to the specified node and a positive  
     * value "1" indicate to set the same width for every node at specified level
     */
    public void setWidth(int width, WebObjectInfo target, int level);

    /** Sets the headers width before all attribute columns.
     * 
     * @param width The width you are setting for this area
     */
    public void setMetricsHeaderWidth(int width);

    /** Clears the width for some area or column class.  When you clear the
     * entire area, every column width within it will automatically be set to
     * the column scenario's default. 
     * @param columnClass a column class in com.ralrerix.webapi.EnumDSSXMLColumnClass
     * @throws WebObjectsException
     */
    public void clearWidth(int columnClass)
        throws WebObjectsException;

    /** Clears all widths for every column.
     * 
     * @throws WebObjectsException
     */
    public void clearAllWidths()
        throws WebObjectsException;

    /** Set column scenario and header width 
     * 
     * @param scenario
     * @param headerWidth
     * @throws IllegalArgumentException if scenario is not one of the 
     * EnumDSSColumnWidthScenario
     */
    public void setColumnScenario(int scenario, int headerWidth) 
    throws IllegalArgumentException;


    /** Obtains a WebColumns object which provides access to all the columns 
     * on diffent positions of a grid (mainly about width).
     * 
     * @return the columns of the grid
     * @throws WebObjectsException
     */
    public WebColumns getColumns() throws WebObjectsException;

    /**
     * Returns the columns of the grid; when compact is true the implementation returns the result
     * of compact() on the cached columns instead of the full list. The columns are built once and
     * cached, so later calls reuse the first result whatever arguments they pass.
     */
    public WebColumns getColumns(boolean compact) throws WebObjectsException;

    /**
     * Same as getColumns(boolean), but the second flag is handed to the columns object only when
     * it is first created. Once the columns are cached, a later call with a different flag still
     * gets the first list.
     */
    public WebColumns getColumns(boolean compact, boolean visibleColumn) throws WebObjectsException;
        
    
    /** Obtains a column width based on input column key
     * 
     * @param columnKey key for the column, it is provided in the getKey() 
     * function of the WebColumn interface
     * @return the width of the column, or -1 if no column matches
     * @throws IllegalArgumentException
     * @throws WebObjectsException
     */
    public int getWidth(String columnKey) 
    throws WebObjectsException, IllegalArgumentException;

    /** Sets a column width, based on column key.
     * 
     * @param newWidth new width
     * @param columnKey
     * @throws IllegalArgumentException
     * @throws WebObjectsException
     */
    public void setWidth(int newWidth, String columnKey)
    throws WebObjectsException, IllegalArgumentException; 
}
