package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebReportInstance;

/**
 * This is an interface to get report paging information.
 */
public interface ReportPageInfo {

    /**
     * Gets the number of rows per screen your browser can display.
     * <p>
     * Rows per page is the number of rows that will fit on the
     * screen of a browser window. This will be some fixed value
     * depending on the dimenionsns and resolution of your browser window.
     * 
     * @return the number of rows per screen
     */
    public int getRowsPerPage();

    /**
     * Sets the number of rows per screen.
     * <p>
     * Rows per page is the number of rows that will fit on the
     * screen of a browser window. This will be some fixed value
     * depending on the dimenionsns and resolution of your browser window.
     * 
     * @param rows is the number of rows you set
     */
    public void setRowsPerPage(int rows);

    /**
     * Gets the number of columns per screen your browser can display.
     * <p>
     * Columns per page is the number of columns that will fit on the
     * screen of a browser window. This will be some fixed value
     * depending on the dimenionsns and resolution of your browser window.
     * 
     * @return the number of columns per screen
     */
    public int getColumnsPerPage();

    /**
     * Sets the number of columns per screen.
     * <p>
     * Columns per page is the number of columns that will fit on the
     * screen of a browser window. This will be some fixed value
     * depending on the dimenionsns and resolution of your browser window.
     * 
     * @param cols is the number of columns you set
     */
    public void setColumnsPerPage(int cols);

    /**
     * Gets the x-axis position of the page, such as horizontal offset in the report.
     * Numbering starts from zero.
     * <p>
     * A position (x,y) = (0,0) maps to page 0, (0,1) maps to page 1, (1,0) maps to column 1, etc.
     * <p>
     * The layout of the pages is determined by the row and col group templates in
     * the report executed on the report servlet, so you must have a real report
     * executed in order to make full use of this data.
     * 
     * @return the x axis page number
     */
    public int getPageXPosition();

    /**
     * Set the page to the new x position.
     * <p>
     * A position (x,y) = (0,0) maps to page 0, (0,1) maps to page 1, (1,0) maps to column 1, etc.
     * <p>
     * If the x position is invalid, this function throws an exception.
     * 
     * @param x is the new x position
     */
    public void setPageXPosition(int x) throws WebBeanException;

    /**
     * Gets the y-axis position of the page, such as vertical page in the report.
     * Numbering starts from zero.
     * <p>
     * A position (x,y) = (0,0) maps to page 0, (0,1) maps to page 1, (1,0) maps to column 1, etc.
     * <p>
     * The layout of the pages is determined by the row and col group templates in
     * the report executed on the report servlet, so you must have a real report
     * executed in order to make full use of this data.
     * 
     * @return the y axis page number
     */
    public int getPageYPosition();

    /**
     * Set the page to the new y position.
     * <p>
     * A position (x,y) = (0,0) maps to page 0, (0,1) maps to page 1, (1,0) maps to column 1, etc.
     * <p>
     * Throws an Exception if the y position is invalid.
     * 
     * @param y is the new y position
     */
    public void setPageYPosition(int y) throws WebBeanException;

    /**
     * Gets the x-axis position the page might have had before the last
     * time a new page was set using the setPageXPosition() method, or -1
     * if no previous page is found.
     * <p>
     * A position (x,y) = (0,0) maps to page 0, (0,1) maps to page 1, (1,0) maps to column 1, etc.
     * <p>
     * The layout of the pages is determined by the row and col group templates in
     * the report executed on the report servlet, so you must have a real report
     * executed in order to make full use of this data.
     * 
     * @return the previous x axis page number, or -1 if no previous page
     */
    public int getPreviousPageXPosition();

    /**
     * Gets the y-axis position the page might have had before the last
     * time a new page was set using the setPageYPosition() method, or -1
     * if no previous page is found.
     * <p>
     * A position (x,y) = (0,0) maps to page 0, (0,1) maps to page 1, (1,0) maps to column 1, etc.
     * <p>
     * The layout of the pages is determined by the row and col group templates in
     * the report executed on the report servlet, so you must have a real report
     * executed in order to make full use of this data.
     * 
     * @return the previous y axis page number, or -1 if no previous page
     */
    public int getPreviousPageYPosition();

    /**
     * Returns the number of columns in the page set at the current position.
     * This will always be 1, if no page set is found.
     * <p>
     * This API is different than getColumnsPerPage(). getColumnsPerPage() returns
     * the number of columns that can fit on the screen. This API returns
     * the number of columns in the page as defined by the the report designer
     * in the report template.
     * <p>
     * The layout of the pages is determined by the row and col group templates in
     * the report executed on the report servlet, so you must have a real report
     * executed in order to make full use of this data.
     * 
     * @return the width of a page set in number of pages
     */
    public int getPageSetWidth() throws WebBeanException;

    /**
     * Returns the number of rows in the page set at the current position.
     * This will always return 1, if no set is found.
     * <p>
     * This API is different than getRowsPerPage(). getRowsPerPage() returns
     * the number of rows that can fit on the screen. This API returns
     * the number of rows in the page as defined by the the report designer
     * in the report template.
     * <p>
     * The layout of the pages is determined by the row and col group templates in
     * the report executed on the report servlet, so you must have a real report
     * executed in order to make full use of this data.
     * 
     * @return the height of a page set in number of pages
     */
    public int getPageSetHeight() throws WebBeanException;

    /**
     * Returns the starting row number. This depends on the row group template
     * applied to the report.
     * <p>
     * The layout of the pages is determined by the row and col group templates in
     * the report executed on the report servlet, so you must have a real report
     * executed in order to make full use of this data.
     * 
     * @return starting row number
     */
    public int getStartingRow() throws WebBeanException;

    /**
     * This is different than {@link #getRowsPerPage()}. The rows on page
     * is the number of rows of the report template displayed starting at
     * the starting row and at the current column.
     * <p>
     * The layout of the pages is determined by the row and col group templates in
     * the report executed on the report servlet, so you must have a real report
     * executed in order to make full use of this data.
     * 
     * @return the number of rows on the page
     */
    public int getRowsOnPage() throws WebBeanException;

    /**
     * Returns the starting column number.
     * <p>
     * The starting column is the leftmost column on this page set. It may be zero,
     * which is the default for the column group. This could also be
     * something other than zero, especially if you are scrolling to the right.
     * <p>
     * The layout of the pages is determined by the row and col group templates in
     * the report executed on the report servlet, so you must have a real report
     * executed in order to make full use of this data.
     * 
     * @return starting column number
     */
    public int getStartingColumn() throws WebBeanException;

    /**
     * This is different than {@link #getColumnsPerPage()}. The columns on page
     * is the number of columns of the report template displayed starting at
     * the starting column.
     * <p>
     * This is same as getPageSetWidth().
     * <p>
     * The layout of the pages is determined by the row and col group templates in
     * the report executed on the report servlet, so you must have a real report
     * executed in order to make full use of this data.
     * 
     * @return the number of columns on the page
     */
    public int getColumnsOnPage() throws WebBeanException;

    /**
     * Get the report bean at the particular page position requested. This API
     * uses the number of rows and columns per page to determine the
     * dimensions of the report to return.
     * <p>
     * Use the getTotalPages() API to determine the total number of pages. Then
     * if you call getReportAtPage() and loop it from x=0 to < total Pages, then y=0 to <totalpages,
     * this will give you the master page set from which you can create subpage sets that match your device capability
     * (especially if you need to organize your report into pages that fit
     * dimensions other than the same as the screen size of the
     * current browser, such as a wireless device).
     * <p>
     * A position (x,y) = (0,0) maps to page 0, (0,1) maps to page 1, (1,0) maps to column 1, etc.
     * 
     * @param pageX is the x position on the screen
     * @param pageY is the y position on the screen 
     * @return the report bean you can use to display from the front end
     * @throws WebBeanException if page position invalid
     */
    public ReportBean getReportAtPage(int pageX, int pageY) throws WebBeanException;

    /**
     * Get the total number of pages for this report.
     * <p>
     * Use the getTotalPages() API to determine the total number of pages. Then
     * if you call getReportAtPage() and loop it from x=0 to < total Pages, then y=0 to <totalpages,
     * this will give you the master page set from which you can create subpage sets that match your device capability
     * (especially if you need to organize your report into pages that fit
     * dimensions other than the same as the screen size of the
     * current browser, such as a wireless device).
     * 
     * @return  the total number of pages for this report
     */
    public int getTotalPages() throws WebBeanException;

    /**
     * This API will give you the index of the page from the X and Y position.
     * This index expresses in one dimension how a two dimensional grid of pages
     * should be iterated over.
     */
    public int getPageIndex(int pageCount) throws WebBeanException;

    /**
     * The report servlet knows how to map page positions onto 
     * card pages shown on the screen. This API returns the type of card
     * that shows up at the page defined by the current page position
     * (setPageXPosition() and setPageYPosition() define the current page position).
     * <p>
     * The type tells you what kind of card is showing up at this page.
     * <p>
     * You can do things like check for report or grid toggle card types,
     * then call the methods on the report bean to change the rows per page
     * for all the pages.
     * 
     * @return the type of the current page
     */
    public int getPageType();

    /**
     * This returns the report bean at the current page position.
     * 
     * @return the report bean at the current page position
     */
    public ReportBean getReportAtCurrentPage() throws WebBeanException;
    
   /**
    * If the "build_full_page_matrix" configuration for this report source is true,
    * you can call this method to get all the report beans after you run this report.
    * If the headers are template driven, the same PageSet object is reused for each page.
    * If the column and row headers are both template driven, the same GridToggleBeanImpl objects are reused.
    * By default, this method is not invoked. Web does not invoke this method because it can consume
    * tons of memory for a large report.
    */
    public void generateAllPages() throws WebBeanException;

    /**
     * Change page position by the number of pages, instead of using the x_position and y_position.
     * This is useful when you have already got the total number of pages, and you want to move to
     * the nth page of the report directly.
     * <p>
     * This API assumes that you want to move in the column growth direction.
     * 
     * @param orderNum the number of pages to move relatively in the column growth direction 
     * @throws WebBeanException if the paging failed
     */
    public int changePageByPosition(int orderNum) throws WebBeanException;

    /**
     * Gets the page by an order number that this report is currently in.
     * This provides another way to get this concept instead of using
     * the x and y position coordinates that you set into it.
     *
	 * @return the order number of the current zerobased page that this report is on.
     */
    public int getPageByPosition() throws WebBeanException;

    /**
     * Gets the total number of pages. This gives you an idea of the
     * total number of pages that this report has. You can use this value
     * with {@link #changePageByPosition(int)} for 
     * "Go to Page" functionality (such as a user entering a desired page # to go to).
     * <p>
     * In this case the implied x and y offsets will be adjusted accordingly, if it
     * cant get to the page number you specified in one iteration.
     * {@link #getPageByPosition()} tells you what page you got to (zero based)
     * if you arent sure if the page got there or not.
     *
     * @return the total number of pages
     */
    public int getPageByCount() throws WebBeanException;


    /**
     *
     * This is used to check and see if this paging pushed the user
     * past the last page with the implied smart offset.
     * If so this means that the report truncated the request,
     * and the report instance needs to be altered to reflect
     * what was the new last page.
     */
    public boolean isTruncated();

    
    /**
     * Set the original report instance so that we can create 
     * real report instances from it instead of passing around proxy
     * document nodes.
     */
    public void setBaseReportInstance(WebReportInstance ri);

    /**
     * Sets the row mode. There are 3 row modes.
     * <p>
     * 0: means the max button thing is off, and the new
     * rows per page is exactly what you asked it to be.
     * <p>
     * 1: means the max button thing is on, and whatever that you give
     * as new rows per page is valued and processed only if it is 
     * greater than the rows per page that is used by the template.
     * If rows per page is greater than the max then set it to the max.
     * <p>
     * 2: means that this is single row position, and you can be sure
     * that the current row offset is set to some greatest number
     * <p>
     * A real report instance is assumed to have been obtained by running
     * the report before setting the mode.
     */
    public void setRowMode(int mode) throws WebBeanException;

    /**
     * Gets the current row mode.
     * 
     * @return the row mode as set by {@link #setRowMode(int)}.
     */
    public int getRowMode();
    
    /**
     * Sets the column mode.
     * <p>
     * There are three column modes.
     * <p>
     * 0: means the max button thing is off, and the new
     * columns per page is exactly what you asked it to be.
     * <p>
     * 1: means the max button thing is on, and whatever that you give 
     * as new columns per page is valued and processed only if it is 
     * greater than the columns per page that is used by the template.
     * If columns per page is greater than the max then set it to the max.
     * <p>
     * 2: means that this is single column position, and you can be sure
     * that the current column offset is set to some greatest number.
     * 
     * @throws WebBeanException
     */
    public void setColMode(int mode) throws WebBeanException;
 
    
    /**
     * gets the current column mode.
     * 
     * @return the column mode as set by {@link #setColMode(int)}.
     */
    public int getColMode();
}
