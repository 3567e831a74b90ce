package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebReportData;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebResultWindow;

/**
 * ReadOnlyPageInfoImpl exposes the result window settings of a report bean
 * through the ReportPageInfo interface without allowing them to be changed.
 * 
 */
class ReadOnlyPageInfoImpl implements ReportPageInfo {

    /**
     * The report bean every getter reads from; the window values are looked up on each call and
     * never cached here.
     */
    ReportBeanImpl _rb;

    /**
     * Constructor for ReadOnlyPageInfoImpl
     */
    ReadOnlyPageInfoImpl(ReportBeanImpl rb) {
        _rb = rb;
    }

    /**
     * Get the number of rows per page that are being used to break this report
     * up into seperate pages.
     *
     * @return the maximum rows per page for this report
     */
    @Override
    public int getRowsPerPage() {
        try {
            // View mode 2 reads the graph limits and every other mode reads the grid limits, so a
            // new mode falls through to the grid.
            switch (_rb.getViewMode()) {
            case 2:
                return _rb.getReportInstance().getResultWindow()
                        .getGraphMaxRows();
            default:
                return _rb.getReportInstance().getResultWindow()
                        .getGridMaxRows();
            }
        } catch (WebBeanException e) {
            // A failure to reach the result window is printed and the method falls back to 0
            // instead of throwing.
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Not supported; the result window settings have to be changed directly.
     * 
     * @param rowsPerPage
     *            ignored
     */
    @Override
    public void setRowsPerPage(int rowsPerPage) {
        // Always throws, so callers have to change rows per page on the result window itself.
        throw new UnsupportedOperationException(
                "Use the window settings directly.");
    }

    /**
     * Get the number of columns per page that are being used to break this
     * report up into seperate pages.
     *
     * @return the maximum columns per page for this report
     */
    @Override
    public int getColumnsPerPage() {
        try {
            switch (_rb.getViewMode()) {
            case 2:
                return _rb.getReportInstance().getResultWindow()
                        .getGraphMaxCols();
            default:
                return _rb.getReportInstance().getResultWindow()
                        .getGridMaxCols();
            }
        } catch (WebBeanException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Not supported; the result window settings have to be changed directly.
     * 
     * @param columnsPerPage
     *            ignored
     */
    @Override
    public void setColumnsPerPage(int columnsPerPage) {
        throw new UnsupportedOperationException(
                "Use the window settings directly.");

    }

    /**
     * Get the X coordinate of the current page being viewed.
     *
     * @return the page X position. This will always return 0.
     */
    @Override
    public int getPageXPosition() {
        // There is no paging here, so the position is always 0 and the matching setter throws.
        return 0;
    }

    /**
     * Not supported; the result window settings have to be changed directly.
     * 
     * @param xPosition
     *            ignored
     * @exception WebBeanException
     *                if this operation cannot be performed
     */
    @Override
    public void setPageXPosition(int xPosition) throws WebBeanException {
        throw new UnsupportedOperationException(
                "Use the window settings directly.");
    }

    /**
     * Get the Y coordinate of the current page being viewed.
     *
     * @return the page Y position. This will always return 0.
     */
    @Override
    public int getPageYPosition() {
        return 0;
    }

    /**
     * Not supported; the result window settings have to be changed directly.
     * 
     * @param yPosition
     *            ignored
     * @exception WebBeanException
     *                if this operation can not be performed
     */
    @Override
    public void setPageYPosition(int yPosition) throws WebBeanException {
        throw new UnsupportedOperationException(
                "Use the window settings directly.");
    }

    /**
     * Get the number of pages horizontally for this report.
     * 
     * @return always 0
     * @exception WebBeanException
     *                if this operation can not be performed
     */
    @Override
    public int getPageSetWidth() throws WebBeanException {
        // No page set is tracked, so both dimensions report 0 pages rather than 1.
        return 0;
    }

    /**
     * Get the number of pages vertically for this report.
     * 
     * @return always 0
     * @exception WebBeanException
     *                if this operation can not be performed
     * */
    @Override
    public int getPageSetHeight() throws WebBeanException {
        return 0;
    }

    /**
     * Get the starting row of the page we are currently on
     * 
     * @return the starting row of the page we are currently on
     * @exception WebBeanException
     *                if this operation can not be performed
     */
    @Override
    public int getStartingRow() throws WebBeanException {
        try {
            switch (_rb.getViewMode()) {
            case 2:
                return _rb.getReportInstance().getResultWindow()
                        .getGraphStartRow();
            default:
                return _rb.getReportInstance().getResultWindow()
                        .getGridStartRow();
            }
        } catch (WebBeanException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Get the number of rows on the current page we are viewing: the rows left
     * from the starting row, but no more than the maximum rows of the window.
     * 
     * @return the number of rows we are viewing
     * @exception WebBeanException
     *                if this operation can not be performed
     */
    @Override
    public int getRowsOnPage() throws WebBeanException {
        int maxRows = 0;
        int startRow = 0;
        int totalRows = 0;
        int numRows;

        try {
            // Unlike the other getters, this reads the report data rather than the report
            // instance, and throws when no data is loaded.
            WebReportData data = _rb.getReportData();
            if (null == data) {
                throw new IllegalStateException("No report data available.");
            }

            WebResultWindow dataAccessor = data.getResultWindow();
            maxRows = startRow = totalRows = 0;

            // Here only view mode 1 selects the grid and every other mode selects the graph, which
            // is the reverse default of the switch statements above.
            if (_rb.getViewMode() == 1) {
                maxRows = dataAccessor.getGridMaxRows();
                startRow = dataAccessor.getGridStartRow();
                totalRows = data.getGridTotalRows();
            } else {
                maxRows = dataAccessor.getGraphMaxRows();
                startRow = dataAccessor.getGraphStartRow();
                totalRows = data.getGraphTotalRows();
            }
        } finally {
        }

        // Rows left from a 1-based start: with 100 total rows and a start of 91, 100 - 91 + 1 = 10
        // rows remain.
        numRows = totalRows - startRow + 1;

        // return the minimum of totalRows - startRow + 1 and maxRows
        if (numRows > maxRows) {
            // The result is capped at the window size, so with 100 total rows, a start of 1 and a
            // maximum of 50, the answer is 50.
            numRows = maxRows;
        }

        return numRows;
    }

    /**
     * Get the starting column of the page we are currently on
     * 
     * @return the starting column of the page we are currently on
     * @exception WebBeanException
     *                if this operation can not be performed
     */
    @Override
    public int getStartingColumn() throws WebBeanException {
        try {
            switch (_rb.getViewMode()) {
            case 2:
                return _rb.getReportInstance().getResultWindow()
                        .getGraphStartCol();
            default:
                return _rb.getReportInstance().getResultWindow()
                        .getGridStartCol();
            }
        } catch (WebBeanException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Get the number of columns on the current page we are viewing: the
     * columns left from the starting column, but no more than the maximum
     * columns of the window.
     * 
     * @return the number of columns we are viewing
     * @exception WebBeanException
     *                if this operation can not be performed
     */
    @Override
    public int getColumnsOnPage() throws WebBeanException {
        int maxCols = 0;
        int startCol = 0;
        int totalCols = 0;
        int numCols;

        try {
            WebReportData data = _rb.getReportData();
            if (null == data) {
                throw new IllegalStateException("No report data available.");
            }

            WebResultWindow dataAccessor = data.getResultWindow();
            // Columns follow the same selection as rows: view mode 1 means grid, and anything else
            // means graph.
            maxCols = startCol = totalCols = 0;

            if (_rb.getViewMode() == 1) {
                maxCols = dataAccessor.getGridMaxCols();
                startCol = dataAccessor.getGridStartCol();
                totalCols = data.getGridTotalColumns();
            } else {
                maxCols = dataAccessor.getGraphMaxCols();
                startCol = dataAccessor.getGraphStartCol();
                totalCols = data.getGraphTotalColumns();
            }

        } finally {
        }

        // With 12 total columns, a start of 5 and a maximum of 20, this gives 8 columns.
        numCols = totalCols - startCol + 1;

        // return the minimum of totalCols - startCol + 1 and maxCols
        if (numCols > maxCols) {
            numCols = maxCols;
        }

        return numCols;
    }

    /**
     * Get the bean on a specified page. Not available for this page info.
     * 
     * @param pageColumn
     *            the x position
     * @param pageRow
     *            the y position
     * @return always null
     * @exception WebBeanException
     *         if the implementer of this method can not implement this for some
     *         reason
     */
    @Override
    public ReportBean getReportAtPage(int pageColumn, int pageRow)
            throws WebBeanException {
        // Page beans are not produced by this page info, so callers must handle null.
        return null;
    }

    /**
     * Always returns 0 for this page info.
     */
    @Override
    public int getTotalPages() throws WebBeanException {
        return 0;
    }

    /**
     * Always returns 0 for this page info.
     * 
     * @exception WebBeanException
     */
    @Override
    public int getPageIndex(int param) throws WebBeanException {
        return 0;
    }

    /**
     * Get the type of this page info.
     * 
     * @return always 0
     */
    @Override
    public int getPageType() {
        return 0;
    }

    /**
     * Not available for this page info.
     * 
     * @return always null
     * @exception WebBeanException
     */
    @Override
    public ReportBean getReportAtCurrentPage() throws WebBeanException {
        return null;
    }

    /**
     * Does nothing for this page info.
     * 
     * @exception WebBeanException
     */
    @Override
    public void generateAllPages() throws WebBeanException {
    }

    @Override
    public int changePageByPosition(int pageInt) throws WebBeanException {
        throw new UnsupportedOperationException(
                "Use the window settings directly.");
    }

    @Override
    public int getPageByPosition() throws WebBeanException {
        return 0;
    }

    @Override
    public int getPageByCount() throws WebBeanException {
        return 0;
    }

    @Override
    public boolean isTruncated() {
        return false;
    }

    @Override
    public void setBaseReportInstance(WebReportInstance instance) {
        throw new UnsupportedOperationException(
                "Use the window settings directly.");
    }

    @Override
    public int getPreviousPageXPosition() {
        return 0;
    }

    @Override
    public int getPreviousPageYPosition() {
        return 0;
    }

    @Override
    public void setRowMode(int rowMode) {
        throw new UnsupportedOperationException(
                "Use the window settings directly.");
        
    }

    @Override
    public int getRowMode() {
        // A failure here is swallowed silently and 0 is returned, unlike the getters above that
        // print the stack trace.
        try {
            switch (_rb.getViewMode()) {
            case 2:
                // The graph view always reports row mode 1 without consulting the result window.
                return 1; // fixed mode for graph view
            default:
                return _rb.getReportInstance().getResultWindow()
                        .getGridRowMode();
            }
        } catch (WebBeanException e) {
        }

        return 0;
    }

    @Override
    public void setColMode(int colMode) {
        throw new UnsupportedOperationException(
                "Use the window settings directly.");
        
    }

    @Override
    public int getColMode() {
        try {
            switch (_rb.getViewMode()) {
            case 2:
                // The graph view always reports column mode 1, the same as the row mode.
                return 1; // fixed mode for graph view
            default:
                return _rb.getReportInstance().getResultWindow()
                        .getGridColMode();
            }
        } catch (WebBeanException e) {
        }

        return 0;
    }
}
