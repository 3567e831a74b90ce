package com.ralrerix.web.beans;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebResultWindow;

/**
 * A page info that splits the rows and columns on the current page of the parent into sub-pages,
 * addressed by _xPos and _yPos.
 */
class RelativeReportPageInfoImpl extends ReportPageInfoImpl {
    
    private static final String CLASSNAME = "com.ralrerix.web.beans.RelativeReportPageInfoImpl"; //$NON-NLS-1$
    
    protected static final String REPORT_REL_PAGE_INFO = "rpi";
    
    RelativeReportPageInfoImpl(ReportBean rb, int rowsPerPage,
            int columnsPerPage, int currXPosition, int currYPosition) {
        super(rb, rowsPerPage, columnsPerPage, currXPosition, currYPosition);
    }
    
    RelativeReportPageInfoImpl(ReportBean rb, int rowsPerPage,
            int columnsPerPage) {
        super(rb, rowsPerPage, columnsPerPage);
    }
    
    RelativeReportPageInfoImpl(ReportBean rb) {
        super(rb);
    }
    
    @Override
    protected String getPageInfoXMLNode() {
        return REPORT_REL_PAGE_INFO;
    }
    
    @Override
    protected void setRowsColsPerPage(int rowsPerPage, int columnsPerPage,
            boolean folded) {
        
        // The folded flag is ignored, and both values go through the validating setters.
        setRowsPerPage(rowsPerPage);
        setColumnsPerPage(columnsPerPage);
    }
    
    /**
     * Set the number of rows per page that will be used to break this report
     * up in to seperate pages; -1 takes all rows.
     * 
     * @param rowsPerPage
     *            a positive number of rows per page, or -1
     */
    @Override
    public void setRowsPerPage(int rowsPerPage) throws IllegalArgumentException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setRowsPerPage", "ENTRY", new Object[] { String.valueOf(rowsPerPage) }); //$NON-NLS-1$
        }
        
        try {
            // Only positive values and -1 are accepted; -1 is resolved later to all rows on the
            // parent page.
            if ((rowsPerPage < 1) && (rowsPerPage != -1)) {
                IllegalArgumentException illegalArgumentException = new IllegalArgumentException(
                        "Expected a positive number : " + rowsPerPage);
                Log.logger.logp(Level.WARNING, CLASSNAME, "setRowsPerPage", "EXCEPTION", illegalArgumentException); //$NON-NLS-1$
                throw illegalArgumentException;
            }
            
            _rowsPerPage = rowsPerPage;
            
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "setRowsPerPage", "RETURN"); //$NON-NLS-1$
            }
        }
    }
    
    /**
     * Set the number of columns per page that will be used to break this report
     * up in to seperate pages; -1 takes all columns.
     * 
     * @param columnsPerPage
     *            a positive number of columns per page, or -1
     */
    @Override
    public void setColumnsPerPage(int columnsPerPage) throws IllegalArgumentException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setColumnsPerPage", "ENTRY", new Object[] { String.valueOf(columnsPerPage) }); //$NON-NLS-1$
        }
        
        try {
            // Only positive values and -1 are accepted; -1 is resolved later to all columns on the
            // parent page.
            if ((columnsPerPage < 1) && (columnsPerPage != -1)) {
                IllegalArgumentException illegalArgumentException = new IllegalArgumentException(
                        "Expected a positive number : " + columnsPerPage);
                Log.logger.logp(Level.WARNING, CLASSNAME, "setColumnsPerPage", "EXCEPTION", illegalArgumentException); //$NON-NLS-1$
                throw illegalArgumentException;
            }
            
            _colsPerPage = columnsPerPage;
            
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "setColumnsPerPage", "RETURN"); //$NON-NLS-1$
            }
        }
    }
    
    /**
     * Set the X coordinate of the page to view.
     * 
     * @param xPosition
     *            any number
     */
    @Override
    public void setPageXPosition(int xPosition) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setPageXPosition", "Property value", new Object[] { String.valueOf(xPosition) });
        }
        
        // The position is not checked against the page set width, so a later start column can fall
        // outside the data.
        _xPos = xPosition;
    }
    
    /**
     * Set the Y coordinate of the page to view.
     * 
     * @param yPosition
     *            any number
     */
    @Override
    public void setPageYPosition(int yPosition) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setPageYPosition", "Property value", new Object[] { String.valueOf(yPosition) });
        }
        
        _yPos = yPosition;
    }
    
    @Override
    public int getPageSetWidth() throws WebBeanException {
        int pageSetWidth = 0;
        
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getPageSetWidth");//$NON-NLS-1$
            }
            
            // When columns per page is still -1, the whole width is a single page.
            if (_colsPerPage <= 0) {
                pageSetWidth = 1;
                
            } else {
                pageSetWidth = getPageSetSize(super.getColumnsOnPage(), _colsPerPage);
            }
            
            return pageSetWidth;
            
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getPageSetWidth", String.valueOf(pageSetWidth));//$NON-NLS-1$
            }
        }
    }
    
    /**
     * Get the number of sets of rows and columns for this report. In other
     * words return the number of pages vertically for this document.
     * 
     * @return number of pages vertically
     * */
    @Override
    public int getPageSetHeight() throws WebBeanException {
        int pageSetHeight = 0;
        
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getPageSetHeight");//$NON-NLS-1$
            }
            
            // When rows per page is still -1, the whole height is a single page.
            if (_rowsPerPage <= 0) {
                pageSetHeight = 1;
                
            } else {
                pageSetHeight = getPageSetSize(super.getRowsOnPage(), _rowsPerPage);
            }
            
            return pageSetHeight;
            
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getPageSetHeight", String.valueOf(pageSetHeight));//$NON-NLS-1$
            }
        }
    }
    
    /**
     * Get the starting row of the page we are currently on
     * 
     * @return the starting row of the page we are currently on
     */
    @Override
    public int getStartingRow() {
        int startingRow = 1;
        
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getStartingRow");//$NON-NLS-1$
            }
            
            // Zero-based page index to 1-based row: with _yPos of 2 and 25 rows per page, this
            // gives 2 * 25 + 1 = 51.
            startingRow = _yPos * _rowsPerPage + 1;
            return startingRow;
            
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getStartingRow", String.valueOf(startingRow));//$NON-NLS-1$
            }
        }
    }
    
    /**
     * Get the starting column of the page we are currently on
     * 
     * @return the starting column of the page we are currently on
     */
    @Override
    public int getStartingColumn() {
        int startingColumn = 1;
        
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getStartingColumn");//$NON-NLS-1$
            }
            
            // With _xPos of 1 and 10 columns per page, this gives 11.
            startingColumn = _xPos * _colsPerPage + 1;
            return startingColumn;
            
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getStartingColumn", String.valueOf(startingColumn));//$NON-NLS-1$
            }
        }
    }
    
    /**
     * Get the number of rows on the current page we are viewing. The way this
     * works for the Relative Report PageInfo is that we simply return the
     * rowsPerPage (unless we are on the last page and there are less rows left
     * then rowsPerPage so we return the rows left)
     * 
     * @return the number of rows we are viewing
     * @exception WebBeanException
     *                if this operation cannot be performed
     *  
     */
    @Override
    public int getRowsOnPage() throws WebBeanException {
        int rowsOnPage = 0;
        
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getRowsOnPage");//$NON-NLS-1$
            }
            
            // The -1 value is replaced in place by the row count of the parent page, so this
            // getter changes state, and later calls see a fixed size.
            if (_rowsPerPage == -1) {
                _rowsPerPage = super.getRowsOnPage();
                return _rowsPerPage;
            }
            
            // check to see if we have a partial last page
            int partialLastPage = (super.getRowsOnPage() % _rowsPerPage);
            
            if (partialLastPage == 0) {
                rowsOnPage = _rowsPerPage;
                
            } else {
                // see if we are on the partial last page
                if ( (_yPos + 1) > (super.getRowsOnPage() / _rowsPerPage)) {
                    rowsOnPage = partialLastPage;
                    
                } else {
                    rowsOnPage = _rowsPerPage;
                }
            }
            
            return rowsOnPage;
            
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getRowsOnPage", String.valueOf(rowsOnPage));//$NON-NLS-1$
            }
        }
    }
    
    /**
     * Get the number of columns on the current page we are viewing. This is
     * the colsPerPage, unless we are on the last page and there are less
     * columns left, in which case the columns left are returned.
     * 
     * @return the number of columns we are viewing
     * @exception WebBeanException
     *                if this operation can not be performed
     */
    @Override
    public int getColumnsOnPage() throws WebBeanException, IllegalStateException {
        int colsOnPage = 0;
        
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getColumnsOnPage");//$NON-NLS-1$
            }
            
            // The same in-place resolution of -1 as for rows: _colsPerPage is overwritten with the
            // count of the parent page.
            if (_colsPerPage == -1) {
                _colsPerPage = super.getColumnsOnPage();
                return _colsPerPage;
            }
            
            // check to see if we have a partial last page
            int partialLastPage = (super.getColumnsOnPage() % _colsPerPage);
            
            if (partialLastPage == 0) {
                colsOnPage = _colsPerPage;
                
            } else {
                // see if we are on the partial last page
                if ( (_xPos + 1) > (super.getColumnsOnPage() / _colsPerPage)) {
                    colsOnPage = partialLastPage;
                    
                } else {
                    colsOnPage = _colsPerPage;
                }
            }
            
            return colsOnPage;
            
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getColumnsOnPage", String.valueOf(colsOnPage));//$NON-NLS-1$
            }
        }
    }
    
    /**
     * Get the bean on a specified page.
     * 
     * @param pageColumn
     *            the x position
     * @param pageRow
     *            the y position
     * @return the state of the bean at the specified page
     * @exception WebBeanException
     *                if the implementer of this method cannot implement this
     *                for some reason
     */
    @Override
    public ReportBean getReportAtPage(int pageColumn, int pageRow) throws WebBeanException {
        ReportBeanImpl pageBean = null;
        
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getReportAtPage", new Object[] { String.valueOf(pageColumn), String.valueOf(pageRow) });//$NON-NLS-1$
            }
            
            // A new bean is built for each call, named and sized for the requested page, rather
            // than reusing the current one.
            ReportBeanImpl newBean = new ReportBeanImpl(false);
            
            // replace both rows and columns per page if any are set to -1
            if (_colsPerPage == -1) {
                _colsPerPage = super.getColumnsOnPage();
            }
            
            if (_rowsPerPage == -1) {
                _rowsPerPage = super.getRowsOnPage();
            }
            
            StringBuffer ret = new StringBuffer();
            // The name combines the bean name, the page position of the parent, and the requested
            // page column and row, all joined by underscores.
            ret.append(_rb.getName()).append("_"); //$NON-NLS-1$
            ret.append(super.getPageXPosition()).append("_"); //$NON-NLS-1$
            ret.append(super.getPageYPosition()).append("_"); //$NON-NLS-1$
            ret.append(pageColumn).append("_"); //$NON-NLS-1$
            ret.append(pageRow);
            newBean.setName(ret.toString());
            passReportBeanProperties(_rb, newBean);
            
            WebResultWindow window = newBean.getReportInstance().getResultWindow();
            int viewMode = _rb.getViewMode();
            // The page offset comes from pageColumn and pageRow, which also form the name.
            int startingColumn = getAbsoluteStartingColumn(pageColumn);
            int startingRow = getAbsoluteStartingRow(pageRow);
            // A column count of 10 starting at 11 gives an end of 20, and 20 - 11 + 1 = 10.
            int columnCount = getAbsoluteEndingColumn(startingColumn) - startingColumn + 1;
            int rowCount = getAbsoluteEndingRow(startingRow) - startingRow + 1;
            
            if (viewMode == 1) {
                window.setGridMaxCols(columnCount);
                window.setGridMaxRows(rowCount);
                window.setGridStartCol(startingColumn);
                window.setGridStartRow(startingRow);
                
            } else {
                window.setGraphMaxCols(columnCount);
                window.setGraphMaxRows(rowCount);
                window.setGraphStartCol(startingColumn);
                window.setGraphStartRow(startingRow);
                
                // Need to set the grid size to (1,1) in the event the bean will
                // be used
                // to render a 'partial view', which will result in a mismatch between
                // the properly
                // set graph settings, and whatever values are currently set for the
                // grid settings.
                if (viewMode == 2) {
                    // Only view mode 2 shrinks the grid to 1x1; other non-grid modes copy the
                    // graph window into the grid as well.
                    window.setGridMaxCols(1);
                    window.setGridMaxRows(1);
                    
                } else {
                    window.setGridStartCol(startingColumn);
                    window.setGridStartRow(startingRow);
                    window.setGridMaxCols(columnCount);
                    window.setGridMaxRows(rowCount);
                }
            }
            
            // Marks the bean as derived from a page info.
            newBean.setDerivedFromPageInfo(true);
            
            pageBean = newBean;
            return pageBean;
            
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getReportAtPage", pageBean);//$NON-NLS-1$
            }
        }
    }
    
    /*
     * Return the absolute starting row (1,0) indexed
     */
    private int getAbsoluteStartingRow(int pageRow) throws WebBeanException {
        int rowMode = 1;
        // This is the start of the parent page plus the page offset: with a parent start of 1,
        // pageRow of 2 and 25 per page, the result is 51.
        return super.getStartingRow() + (pageRow * _rowsPerPage);
    }
    
    /*
     * Return the absolute starting column (1,0) indexed
     */
    private int getAbsoluteStartingColumn(int pageColumn) throws WebBeanException {
        int colMode = 1;
        return super.getStartingColumn() + (pageColumn * _colsPerPage);
    }
    
    /*
     * Return the absolute ending row (1,0) indexed
     */
    private int getAbsoluteEndingRow(int startingRow) throws WebBeanException {
        int endingRow = super.getEndingRow();
        
        // Check to see if the endingRow is defined and returned a value
        // Some relative pageInfo's may not have access to a window and thus
        // not be able to say where our
        // endingRow is at.
        // So if endingRow == -1, or it lies beyond this page, use a full page
        if ( (endingRow < 0) || ( (endingRow - startingRow + 1) > _rowsPerPage)) {
            // The ending row is clamped to one full page: with a start of 51 and 25 per page, the
            // end is 75, even past the last real row.
            endingRow = startingRow + (_rowsPerPage - 1);
        }
        
        return endingRow;
    }
    
    /*
     * Return the absolute ending column (1,0) indexed
     */
    private int getAbsoluteEndingColumn(int startingColumn) throws WebBeanException {
        int endingColumn = super.getEndingColumn();
        
        // Check to see if the endingColumn is defined and returned a value
        // Some relative pageInfo's may not have access to a window and thus
        // not be able to say where our
        // endingColumn is at.
        // So if endingColumn == -1, or it lies beyond this page, use a full page
        if ( (endingColumn < 0) || ( (endingColumn - startingColumn + 1) > _colsPerPage)) {
            // The ending column is clamped the same way: with a start of 11 and 10 per page, the
            // end is 20.
            endingColumn = startingColumn + (_colsPerPage - 1);
        }
        
        return endingColumn;
    }
    
    /*
     * Get this type: report or section. Reports pieces multiple pages together
     * sequentially. Sections place them using x,y coords
     * 
     * @return returns 2
     */
    @Override
    public int getPageType() {
        return 2;
    }
    
    /**
     * Does nothing for relative pageinfo
     * 
     * @exception WebBeanException
     */
    @Override
    public void generateAllPages() throws WebBeanException {}
    
    /**
     * Not Supported for Relative Report PageInfo
     */
    @Override
    public int changePageByPosition(int pageInt) throws WebBeanException {
        // Page-by is never available here, and each call logs a warning before it throws.
        UnsupportedOperationException uoe = new UnsupportedOperationException(
                "PageBy not supported for RelativeReportPageInfo");
        Log.logger.logp(Level.WARNING, CLASSNAME, "changePageByPosition", "EXCEPTION", uoe); //$NON-NLS-1$
        throw uoe;
    }
    
    /**
     * Not Supported for Relative Report PageInfo
     */
    @Override
    public int getPageByPosition() throws WebBeanException {
        UnsupportedOperationException uoe = new UnsupportedOperationException(
                "PageBy not supported for RelativeReportPageInfo");
        Log.logger.logp(Level.WARNING, CLASSNAME, "getPageByPosition", "EXCEPTION", uoe); //$NON-NLS-1$
        throw uoe;
    }
    
    /**
     * Not Supported for Relative Report PageInfo
     */
    @Override
    public int getPageByCount() throws WebBeanException {
        UnsupportedOperationException uoe = new UnsupportedOperationException(
                "PageBy not supported for RelativeReportPageInfo");
        Log.logger.logp(Level.WARNING, CLASSNAME, "getPageByCount", "EXCEPTION", uoe); //$NON-NLS-1$
        throw uoe;
    }
    
    /**
     * Relative Report PageInfo is never truncated
     */
    @Override
    public boolean isTruncated() {
        return false;
    }
    
}
