package com.ralrerix.web.objects;

import java.util.Map;

/** This interface provides a centralized way to handle CSS styles.
    Using this interface you can get the following data:

    The CSS class definition for a report (element), in String format.
    The ID to HTMLClass/Style mapping for a report, as a Map.
    The stylesheet id to Style mapping, as a Map.
    Style information of the report, as a Map.

    You can also set the following configurations.

    Preffix used for all the CSS class name.
    Whether to render style tag in the CSS definition, that is
    <style>.....</style>
*/
public interface WebCSSHelper {

	 /** Specifies the mode to generate CSS style definitions. This mode will generate
	     CSS classes optimized for usage in a Web browser. This mode should be used when
	     generating CSS data that will be used to generate a Web page.
	 */
	public static final int CSS_MODE_GENERAL = 0;
	/** Specifies the mode to generate CSS style definitions. This mode will generate
	    CSS classes optimized for usage in Microsoft Excel. This mode should be used
	    when generating CSS data that will be used to generate an Excel spreadsheet.
	*/
	public static final int CSS_MODE_EXCEL = 1;

    /**
     *  Defines a constant to use with getStyles() method.
     *  Specifies that the Map returned by getStyles() is to contain information
     *  about the metric values.
     */
    public static final int METRIC_VALUES = 1;

    /**
     *  Defines a constant to use with getStyles() method.
     *  Specifies that the Map returned by getStyles() is to contain information
     *  about all the headers and values on the grid.
     */
    public static final int ALL_HEADERS_AND_VALUES = 0xfff;

    /** Retrieves the String to be appended to the Cell Presentation classes in Cube Grid XML document,
        if the Report Definition has changed and the CBA elements are HTML CSS Classnames.

        @return The suffix.
    */
    public String getSuffix();

    /** Sets the String to be appended to the Cell Presentation classes in Grid XML document,
        if the Report Definition has changed and the CBA elements are HTML CSS Classnames.

        @param suffix Pass in the suffix as a String.
    */
    public void setSuffix(String suffix);

    /**
     * Read and written together with setParentFontSize as a double, so fractional sizes can be
     * held.
     */
    public double getParentFontSize();

    public void setParentFontSize(double parentFontSize);

    public boolean isUseRelativeFont();

    /**
     * Unlike the other flags here, this one has no setter in this interface; it can only be read.
     */
    public boolean cssUsesFilter();

    /**
     * Pairs with isUseRelativeFont; the value set here is the one that getter reports.
     */
    public void setUseRelativeFont(boolean value);

    /** Retrieves the CSS class definition for a report in International Standardization Organization (ISO) 8859-1 format, in HTML CSS syntax.

        @return A string containing the CSS class definition for all the CBA
        elements used to display the report.
    */
    public String getCSS();

    /** Retrieves the CSS 2 class definition for the report in International Standardization Organization (ISO) 8859-1 format, in HTML CSS syntax.

        @param mode The mode used to generate the CSS style definitions, one of the CSS_MODE_* constants.

        @return A string containing the CSS class definition for all the CBA elements used to display the report.

        @exception IllegalArgumentException Thrown if off-Windows/Library style is set.

        @see getSuffix
        @see setSuffix
    */
    public String getCSS( int mode)
        throws IllegalArgumentException;

    /** Retrieves the CSS 2 class definition for the report in International Standardization Organization (ISO) 8859-1 format, in HTML CSS syntax.

        @param mode The mode used to generate the CSS style definitions, one of the CSS_MODE_* constants.
        @param bResetAllStyles Pass in either TRUE or FALSE.
        For TRUE - Returns the style definition for all the CBA(Cell-based-Attributes) elements used in the report.
        For FALSE - Returns the style definition for only new CBA elements used in the report ie.,that are not there in the previous getCSS call. The style definition for new CBA elements used has <id>_<suffix> as the class name.

        @return A string containing the CSS class definition for all the CBA elements used to display the report.

        @exception IllegalArgumentException Thrown if off-Windows/Library style is set.

        @see getSuffix
        @see setSuffix
    */
    public String getCSS( int mode, boolean bResetAllStyles)
        throws IllegalArgumentException;

    /** Sets the Preffix to be used in the CSS(Cascading Style Sheet) definition for the CBA (Cell-based-Attributes) elements.
        The preffix will be prepended to the name used for the CBA elements
        @param sPrefix Pass in a string to be used as the Preffix.
    */
    public void setPrefix(String sPrefix);

    /** Retrieves the Preffix used in the CSS(Cascading Style Sheet) definition for the CBA (Cell-based-Attributes) elements.
        The preffix will be prepended to the name used for the CBA elements

        @return The preffix as a String

    */
    public String getPrefix();

    /** Checks, if the CSS (Cascading Style Sheet 2) class definitions for the CBA(Cell-Based-Attributes)y  elements are to be rendered inside <style>...</style>

        @return TRUE if the <style type="text/css"> and </style> tags are to be rendered or else FALSE.
    */
    public boolean getRenderStyleTag();

    /** Sets to render CSS classdef inside <style>...</style>

        @param bRenderStyleTag If this parameter is TRUE then CSS class definitions for the CBA(Cell-Based-Attributes) elements are to be rendered inside <style>.......</style>
    */
    public void setRenderStyleTag(boolean bRenderStyleTag);

    /** Sets the value for id attribute of the style tags that are rendered. The style tag gets rendered when the Style_tag property of the WebCSSHelper object is set to true. By default the value of Id attribute of the style tag is set to STYLE
        @param styleTagId Pass in a string which will be used as the id attribute of the style tag.
    */
    public void setStyleTagId(String styleTagId);

    /** Retrieves a Map containing style information for the different constituents of the displayed report. This method gets a listing of the HTML class name to be used for the grid (or XML formatted Grid) cells in a Mapping format between the Cell Index(rowindex,colindex) and the Cascading Style Sheet (CSS 2) ClassName using the HTML css2 syntax.
        @param iMode Pass one of the public integers to indicate the constituent of the report for which the style information is required.
        Following are the possible constituents:
        GRID_HEADER_VIEW_ALL - The Mapping for all the row and column header cells in the grid.
        GRID_ROWHEADERS - The Mapping for only all the row header cells in the grid.
        GRID_COLHEADERS - The Mapping for only all the column header cells in the grid.
        AVAILABLE_OBJECTS_VIEW_ALL - The mapping for all the row and column header cells for the entire page.
        TEMPLATE_OBJECTS_VIEW_ALL - The Mapping for all the template cells in the report.
        MODEL_OBJECTS_BY_COLUMN - The Mapping for all the measures(metrics) column in the grid view.
        MODEL_OBJECTS_BY_ROW - The Mapping for all the measures(metrics) row in the grid view.

        @return The style information as a map with following mapping entries:
        cellIndex (cellindex) - (key) - specifies the constituent of the report.(GRID or AVAILABLE_OBJECTS or TEMPLATE_OBJECT or MODEL_OBJECTS)

        @Returns
        String of cellindex - style/htmlclass

        <cellindex> format is "<row index> , <column index>".

        @see getSuffix
        @see setSuffix
        @see getPrefix
        @see setPrefix
    */
    public Map getStyles(int iMode);

    /** Retrieves a Map containing the Cell-based-Attributes (CBAs), such as "GRID" which are the different constituents of the displayed report and the individual cells content in a String format. This method gets a listing of the HTML class name to be used for the grid (or XML formatted Grid) cells in a Mapping format between the cell object and the Cascading Style Sheet (CSS 2) ClassName using the HTML css2 syntax.
        @param iMode Pass one of the public integers to indicate the constituent of the report for which the style information is required.
        Following are the possible constituents:
        GRID_HEADER_VIEW_ALL - The Mapping for all the row and column header cells in the grid.
        GRID_ROWHEADERS - The Mapping for only all the row header cells in the grid.
        GRID_COLHEADERS - The Mapping for only all the column header cells in the grid.
        AVAILABLE_OBJECTS_VIEW_ALL - The mapping for all the row and column header cells for the entire page.
        TEMPLATE_OBJECTS_VIEW_ALL - The Mapping for all the template cells in the report.
        MODEL_OBJECTS_BY_COLUMN - The Mapping for all the measures(metrics) column in the grid view.
        MODEL_OBJECTS_BY_ROW - The Mapping for all the measures(metrics) row in the grid view.

        @return The style information as a map with following mapping entries:

        @Returns
        String of cellindex - WebFormat ( The WebFormat has the Style for the cell being refered) and the string of cell value.

        <cellindex> format is "<row index> , <column index>".
     */
    public Map<String, WebFormat> getFormats(int iMode);

    /** Ensures that the layout Grid data set is consumed and thus preparing it for rendering which guarantees a fixed layout approach to grid rendering. This allows users of this interface to provide a more accurate grid size prior to starting the grid rendering process. This method must be called prior to calling the getStyles() method.
        @param startRow The start row index of the grid.
        @param endRow The end row index of the grid.
        @param startCol The start column index of the grid.
        @param endCol The end column index of the grid.
        @param numRows The number of rows in the grid.
        @param numCols The number of columns in the grid.
    */
    public void ensureFixedCellLayout(int startRow, int endRow, int startCol, int endCol, int numRows, int numCols);

    /** Returns the number of distinct CSS (Cascading Style Sheet) classes for the CBAs (Cell-Based-Attributes). Calling the method 'getCSS()' will return the CSS class definition for all the CBAs used in CBA elements used for the report. This method can help you to know the total number of CSS classes.
        @param bCompute Pass in either TRUE or FALSE.
        For TRUE - A re-computation of the value is forced before returning the value
        For FALSE - The already computed value is returned.

        @return A Integer value is returned, report needs to be set.
    */
    public int getCSSClassCount(boolean bCompute);

    // c.f. getCSSClassCount(boolean)
    public int getCSSClassCount();

    /** Disables the fixed cell layout support for this web obj, used when the grid XMl is used for non-windows styles.
    */
    public void disableFixedCellLayout();

    // Interactive mode CBA user style ids and styles
    public void applyInteractiveGridStyle(int mode, int[] rgIds, int startIdIndex, int cbaSetCount);

}
