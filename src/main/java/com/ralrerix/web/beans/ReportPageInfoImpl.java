package com.ralrerix.web.beans;

import com.ralrerix.utils.EnumTriStateIndicator;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.config.Visualization;
import com.ralrerix.web.objects.WebGridHeaders;
import com.ralrerix.web.objects.WebHeader;
import com.ralrerix.web.objects.WebHeaders;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportData;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.objects.WebResultWindow;
import com.ralrerix.web.objects.WebTemplateUnit;
import com.ralrerix.web.objects.WebTitle;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.web.transform.KeyAlreadyExistsException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Stack;

import org.xml.sax.SAXException;

class ReportPageInfoImpl implements ReportPageInfo {
   /**
    * Marks a row/column mode or page position that has no explicit
    * setting.
    */
   private static final int ID_OF_EMPTY_MRO_MODE = -2;
   
   protected static final String REPORT_PAGE_INFO = "pi";
   final static String SEPERATOR = "_";
   int _rowsPerPage;
   int _colsPerPage;
   int _dRowsPerPage;
   int _dColsPerPage;
   int _xPos;
   int _yPos;
   int _xPosPrevious;
   int _yPosPrevious;

   ReportBeanImpl _rb;
   private static final String CLASSNAME = "com.ralrerix.web.beans.ReportPageInfoImpl";

   private int _pageByPos;
   private ArrayList _pages;
   private boolean _cleanPageBy;
   private WebReportInstance _localWri;
   private boolean _isTruncated;
   private WebReportInstance _baseReportInstance;
   
   private int _rowMode = ID_OF_EMPTY_MRO_MODE;
   private int _colMode = ID_OF_EMPTY_MRO_MODE;
   private boolean _modeSynched;
   private boolean m_inInit;

   ReportPageInfoImpl(ReportBean rb) {
      this(rb, 0, 0);
   }

   ReportPageInfoImpl(ReportBean rb, int x, int y) {
      int viewMode = rb.getViewMode();
        if (viewMode == 1) {
            int rowsPerPage = getPref(rb, "maxRow");
            int colsPerPage = getPref(rb, "maxCol");
            this.init(rb, x, y, rowsPerPage, colsPerPage, false);
        } else {
            this.init(rb, x, y, -1, -1, false);
        }
   }

   /**
    * Creates page info with the given position and page sizes.
    */
   ReportPageInfoImpl(ReportBean rb, int x, int y, int rowsPerPage, int colsPerPage) {
   	init(rb, x, y, rowsPerPage, colsPerPage, false);
   }
   private int getPref(ReportBean rb, String name) {
      int pref = -1;
      if (PreferencesMgr.getInstance().isConfigured()) {
         try {
            String valueStr = PreferencesMgr.getInstance().getUserPreferences(rb.getSessionInfo().getFactory().getIServerSession()).getValue(name);
            pref = Integer.parseInt(valueStr);
         }
         catch (PreferencesException e) {
            pref = -1;
         }
      }
      return pref;
   }
   private void init(ReportBean rb, int x, int y, int rowsPerPage, int colsPerPage,
    boolean setWindowToo) {
	   init(rb, x, y, x, y, rowsPerPage, colsPerPage, setWindowToo);
   }

   private void init(ReportBean rb, int x, int y, int px, int py, int rowsPerPage, int colsPerPage,
   boolean setWindowToo) {

      _rb = (ReportBeanImpl) rb;
      _xPos = x;
      _yPos = y;
      _xPosPrevious = px;
      _yPosPrevious = py;      
      _pageByPos = -1;
      _pages = new ArrayList();
      _cleanPageBy = true;
      _isTruncated = false;
      try {
         m_inInit = true;
         setRowsColsPerPage(rowsPerPage, colsPerPage, setWindowToo);
      }
      finally {
         m_inInit = false;
      }
   }

   protected void setRowsColsPerPage(int rowsPerPage, int colsPerPage,
   boolean setWindowToo) {
      if (setWindowToo) {
         setRowsPerPage(rowsPerPage);
         setColumnsPerPage(colsPerPage);
      }
      else {
         setRowsPerPageWithoutUpdate(rowsPerPage);
         setColumnsPerPageWithoutUpdate(colsPerPage);
      }
   }

   /**
    * Returns the number of rows to be displayed on the page.
    *
    * @return The number of rows to be displayed on the page.
    */
   public int getRowsPerPage() {
      int i = 0;
      i = _rowsPerPage;

      if (Log.logger.isLoggable(Level.FINE)) {
         Log.logger.logp(Level.FINE, CLASSNAME, "getRowsPerPage", "Property value", String.valueOf(i));
      }
      return i;
   }

   /**
    * Sets the number of rows to be displayed on the page.
    *
    * @param rowsPerPage  The number of rows to be displayed on the
    * page.
    *
    * @throws IllegalArgumentException if 'rowsPerPage' &lt; 1 and not -1.
    */
   public void setRowsPerPage(int rowsPerPage) throws IllegalArgumentException {
      if (Log.logger.isLoggable(Level.FINE)) {
         Log.logger.logp(Level.FINE, CLASSNAME, "setRowsPerPage", "Property value", new Object[] { String.valueOf(rowsPerPage) });
      }

      int yPos = _yPos;
      // When the page size changes outside init, the page index is rescaled so the same first row
      // stays in view, rounding down. For example, page 3 at 10 rows per page starts at row 30; at
      // 20 rows per page that is 30 / 20 = page 1. During init the position is taken exactly as
      // given.
      if (_rowsPerPage != rowsPerPage && !m_inInit) {
         yPos = _yPos*_rowsPerPage;
         _rowsPerPage = rowsPerPage;
         yPos = rowsPerPage > 0 ? yPos/rowsPerPage : 0;
      }
      // Validation runs after the rescale above, so an invalid size has already changed the stored
      // value by the time the exception is thrown.
      validateAndSetRowsPerPage(rowsPerPage);
      try {
         // This pushes the rescaled position and the new page size into the live report instance's
         // result window.
         setPageYPosition(yPos);
      }
      catch (WebBeanException wbex) {
      	// don't want to throw the exception here on a single setRowsPerPage
      }
   }

   /**
    * Performs the actual logic of ensuring the value for rows per page
    * is valid and sets it.  These are extracted here as they are needed in multiple
    * places including in init.
    * 
    * @param rowsPerPage the number of rows to set on the ReportPageInfoImpl
    */
   private void validateAndSetRowsPerPage(int rowsPerPage) {
      // The value -1 is accepted as a valid page size. Any other value below 1 is rejected.
      if (rowsPerPage < 1 && rowsPerPage != -1) {
         IllegalArgumentException iae =
          new IllegalArgumentException("Expect a positive number : " + rowsPerPage);

         Log.logger.logp(Level.WARNING, CLASSNAME,
          "validateAndSetRowsPerPage", "EXCEPTION", iae);
         throw iae;
      }
      // A new page size discards any earlier truncation, and the value also becomes the default
      // that cleanPageByInfo restores.
      _isTruncated = false;
      _rowsPerPage = rowsPerPage;
      _dRowsPerPage = _rowsPerPage;
   }
   
   /**
    * Sets the number of rows to be displayed on the page.
    *
    * @param rowsPerPage  The number of rows to be displayed on the
    * page.
    *
    * @throws IllegalArgumentException if 'rowsPerPage' &lt; 1 and not -1.
    */
   private void setRowsPerPageWithoutUpdate(int rowsPerPage) throws IllegalArgumentException {
   	validateAndSetRowsPerPage(rowsPerPage);
      // Set up for the resultset window.
      try {
         // This writes to the bean's proxy instead of the live instance, so the report instance is
         // neither fetched nor created while a bean is being set up.
         setPageYPositionWithoutUpdate(_yPos);
      }
      catch (WebBeanException wbex) {
         Log.logger.logp(Level.WARNING, CLASSNAME, "setRowsPerPageWithoutUpdate", wbex.getLocalizedMessage());
      }
   }

   void handlePageInfo(SAXSupport handler, String rootName, AttributesXt atts) throws SAXException {
      (new StateHandler(handler)).doStartElement(null, rootName, null, atts);
   }

   /**
    * Returns the number of columns to be displayed on the page.
    *
    * @return The number of columns to be displayed on the page.
    */
   public int getColumnsPerPage() {
   	int i = 0;
   	i = _colsPerPage;
      if( Log.logger.isLoggable(Level.FINE) ){
         Log.logger.logp(Level.FINE, CLASSNAME, "getColumnsPerPage", "Property value", String.valueOf(i));
      }
      return i;
   }

   /**
    * Sets the number of columns to be displayed on the page.
    *
    * @param colsPerPage The number of columns to be displayed on
    * the page.
    *
    * @throws IllegalArgumentException if 'colsPerPage' &lt; 1 and not -1.
    */
   public void setColumnsPerPage(int colsPerPage) throws IllegalArgumentException {
      if( Log.logger.isLoggable(Level.FINE) )
         Log.logger.logp(Level.FINE, CLASSNAME, "setColumnsPerPage", "Property value", new Object[] { String.valueOf(colsPerPage) });

      int xPos = _xPos;
      // Mirrors setRowsPerPage. The column page index is rescaled so the first visible column is
      // kept. For example, x = 2 at 5 columns per page becomes 10 / 10 = 1 at 10 columns per page.
      if (_colsPerPage != colsPerPage && !m_inInit) {
         xPos = _xPos*_colsPerPage;
         _colsPerPage = colsPerPage;
         xPos = colsPerPage > 0 ? xPos/colsPerPage : 0;
      }
      validateAndSetColsPerPage(colsPerPage);
      try {
         setPageXPosition(xPos);
      }
      catch (WebBeanException wbex) {
      	// don't want to throw the exception here on a single setColsPerPage
      }
   }

   /**
    * Sets the number of cols to be displayed on page.
    *
    * @param colsPerPage  The number of cols to be displayed on the
    * page.
    *
    * @throws IllegalArgumentException if 'colsPerPage' &lt; 1 and not -1.
    */
   private void setColumnsPerPageWithoutUpdate(int colsPerPage) throws IllegalArgumentException {
      validateAndSetColsPerPage(colsPerPage);
      // Set up for the resultset window.
      try {
         setPageXPositionWithoutUpdate(_xPos);
      }
      catch (WebBeanException wbex) {
        // Error can be ignored.
      }
   }
   
   /**
    * Performs the logic to ensure that the columns per page is valid and then
    * sets it.
    * @param colsPerPage
    */
   private void validateAndSetColsPerPage(int colsPerPage) {
      if (colsPerPage < 1 && colsPerPage != -1) {
         IllegalArgumentException iae =
          new IllegalArgumentException("Expect a positive number : " + colsPerPage);

         Log.logger.logp(Level.WARNING, CLASSNAME,
          "validateAndSetColsPerPage", "EXCEPTION", iae);
         throw iae;
      }
      _isTruncated = false;
      _colsPerPage = colsPerPage;
      _dColsPerPage = colsPerPage;
   }

   /**
    * Returns the x position (column) of the current page.
    * @return The x position (column) of the current page.
    */
   public int getPageXPosition() {
   	int i = 0;
      i = _xPos;
      if( Log.logger.isLoggable(Level.FINE)){
         Log.logger.logp(Level.FINE, CLASSNAME, "getPageXPosition", "Property value", String.valueOf(i));
      }
      return i;
   }

   /**
    * Sets the x position (column) of the current page.
    *
    * @param xPos The x position (column) of the current page.
    * NOTE: x is zero-based.
    *
    * @throws WebBeanException on error.
    */
   public void setPageXPosition(int xPos) throws WebBeanException {
      if (Log.logger.isLoggable(Level.FINE)) {
         Log.logger.logp(Level.FINE, CLASSNAME, "setPageXPosition", "Property value", new Object[] { String.valueOf(xPos) });
      }
      setPageXPosition(xPos, _rb.getReportInstance());
   }

   void setPageXPositionWithoutUpdate(int xPos) throws WebBeanException {
      setPageXPosition(xPos, _rb._reportProxy);
   }

   /**
    * Stores the old x position as the previous one before overwriting it, then pushes the new
    * window into ri. When ri is null, only the fields change.
    */
   private void setPageXPosition(int xPos, WebReportInstance ri) throws WebBeanException {
      // Set up for the resultset window.
      _xPosPrevious = getPageXPosition();
      _xPos = xPos;

      // Since this is a zero-based indexing scheme, we have to bump by one.
      int startCol = _xPos * _colsPerPage + 1;

      if (ri != null) {
         WebResultWindow wri = ri.getResultWindow();
         switch (_rb.getViewMode()) {
            case 1 :
               // The column mode is sent only when it has been set explicitly. Otherwise the
               // window keeps its own mode.
               if (this._colMode != ID_OF_EMPTY_MRO_MODE) {
                  wri.setGridColMode(this._colMode);
               }
               wri.setGridStartCol(startCol);
               wri.setGridMaxCols(_colsPerPage);
               break;
            case 2 :
               wri.setGraphStartCol(startCol);
               wri.setGraphMaxCols(_colsPerPage);   
               wri.setGridMaxCols(_colsPerPage);
               break;
            case 3 :
               wri.setGridStartCol(startCol);
               wri.setGridMaxCols(_colsPerPage);
               wri.setGraphStartCol(startCol);
               wri.setGraphMaxCols(_colsPerPage);
               break;
         }
         // Cached state depends on the window, so it is cleared after every change that reaches a
         // report instance.
         _rb.clearStateCache(1);
      }
   }

   /**
    * Returns the y position (row) of the current page.
    *
    * @return The y position (row) of the current page.
    */
   public int getPageYPosition() {
   	int i = 0;
   	i = _yPos;
      if( Log.logger.isLoggable(Level.FINE) ){
         Log.logger.logp(Level.FINE, CLASSNAME, "getPageYPosition", "Property value", String.valueOf(i));
      }
      return i;
   }

   /**
    * Sets the y position (row) of the current page.
    *
    * @param yPos The y position (row) of the current page.
    * NOTE: y is zero-based.
    *
    * @throws WebBeanException on error.
    */
   public void setPageYPosition(int yPos) throws WebBeanException {
      if (Log.logger.isLoggable(Level.FINE)) {
         Log.logger.logp(Level.FINE, CLASSNAME, "setPageYPosition", "Property value", new Object[] { String.valueOf(yPos)});
      }
      setPageYPosition(yPos, _rb.getReportInstance());
   }

   public void setPageYPositionWithoutUpdate(int yPos) throws WebBeanException {
      setPageYPosition(yPos, _rb._reportProxy);
   }

   private void setPageYPosition(int yPos, WebReportInstance ri) throws WebBeanException {
      if (Log.logger.isLoggable(Level.FINE)) {
         Log.logger.logp(Level.FINE, CLASSNAME, "setPageYPosition", "Property value", new Object[] { String.valueOf(yPos)});
      }
      // Set up for the resultset window.
      _yPosPrevious = getPageYPosition();
      _yPos = yPos;

      // A y position equal to ID_OF_EMPTY_MRO_MODE is passed through as the start row unchanged,
      // so the window receives the unset marker instead of a computed row. ensureWindowSettings
      // later resolves it from the window's start row.
      int startRow = _yPos;
      if (yPos != ID_OF_EMPTY_MRO_MODE) {
         // Since this is a zero-based indexing scheme, we have to bump by one.
         startRow = _yPos * _rowsPerPage + 1;
      }

      if (ri != null) {
         WebResultWindow wri = ri.getResultWindow();
         switch (_rb.getViewMode()) {
            case 1 :
               if (this._rowMode != ID_OF_EMPTY_MRO_MODE) {
                  wri.setGridRowMode(this._rowMode);
               }
               wri.setGridStartRow(startRow);
               wri.setGridMaxRows(_rowsPerPage);
               break;
            case 2 :
               wri.setGraphStartRow(startRow);
               wri.setGraphMaxRows(_rowsPerPage);
               // In graph view the grid is fetched with the same window only in visualization
               // mode. Otherwise the grid gets a single row.
               if (Visualization.isObjectInVisualizationMode(_rb.getVisualizationViewMode())) {
               	wri.setGridStartRow(startRow);
               	wri.setGridMaxRows(_rowsPerPage);
               } else
               	wri.setGridMaxRows(1);  // keep the grid fetch minimal in graph view
               break;
            case 3 :
               wri.setGridStartRow(startRow);
               wri.setGridMaxRows(_rowsPerPage);
               wri.setGraphStartRow(startRow);
               wri.setGraphMaxRows(_rowsPerPage);
               break;
         }
         _rb.clearStateCache(1);
      }
   }

   /**
    * Returns the x position (column) of the page loaded previously.
    *
    * @return The x position (column) of the page loaded previously.
    */
   public int getPreviousPageXPosition() {
   	int i = 0;
   	i = _xPosPrevious;
      if( Log.logger.isLoggable(Level.FINE)){
         Log.logger.logp(Level.FINE, CLASSNAME, "getPreviousPageXPosition", "Property value", String.valueOf(i));
      }
      return i;
   }

   /**
    * Returns the y position (row) of the page loaded previously.
    *
    * @return The y position (row) of the page loaded previously.
    */
   public int getPreviousPageYPosition() {
   	int i = 0;
   	i = _yPosPrevious;
      if( Log.logger.isLoggable(Level.FINE)){
         Log.logger.logp(Level.FINE, CLASSNAME, "getPreviousPageYPosition", "Property value", String.valueOf(i));
      }
      return i;
   }

   /**
    * Returns the number of pages across the report's columns.
    *
    * @return The number of pages across the report's columns.
    *
    * @throws WebBeanException on error.
    */
   public int getPageSetWidth() throws WebBeanException {
   	int width = 0;
   	try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "getPageSetWidth");
			
			WebReportData rd = _rb.getReportData();
			if( rd != null ){
				int totalCols = 0;
				if (_rb.getViewMode() != 1)
					totalCols = rd.getGraphTotalColumns();
				else {
					// Column mode 2 counts pages in column blocks instead of individual columns.
					// getPageSetHeight treats rows the same way.
					if (this._colMode == 2) {
						totalCols = rd.getGridTotalColumnBlocks();		                    	
					}
					else{
						totalCols = rd.getGridTotalColumns();		                    	
					}
				}
				// With a page size of -1 or 0, getPageSetSize reports a single page.
				width = getPageSetSize(totalCols, _colsPerPage);
			}
			return width;
   	}
		finally{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "getPageSetWidth", String.valueOf(width));
		}
   }
      
   /**
    * Returns the number of pages down the report's rows.
    *
    * @return The number of pages down the report's rows.
    *
    * @throws WebBeanException on error.
    */
   public int getPageSetHeight() throws WebBeanException {
   	int height = 0;
   	int totalRows = 0;
   	
   	try{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "getPageSetHeight");
   		
	      WebReportData rd = _rb.getReportData();
	      if( rd !=null ){
				if( _rb.getViewMode() != 1 )
					totalRows = rd.getGraphTotalRows();
				else{
					if (_rowMode == 2) {
						totalRows = rd.getGridTotalRowBlocks();		                    	
					}
					else {
						totalRows = rd.getGridTotalRows();
					}
				}
				height = getPageSetSize(totalRows, _rowsPerPage);
	      }
	      return height;
   	}
   	finally{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "getPageSetHeight", String.valueOf(height));  		   		
   	}
   }

   /**
    * Returns the index of the row in the current result set to
    * begin displaying.
    *
    * @return The index of the row in the current result set to
    * begin displaying.
    *
    * @throws WebBeanException on error.
    */
   public int getStartingRow() throws WebBeanException {
   	int start = 1;
   	
   	try{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "getStartingRow");   		
   		
			WebReportInstance ri = _rb.getReportInstance();
			if( ri != null ){
				if( _rb.getViewMode() != 1 )
					start = ri.getResultWindow().getGraphStartRow();
				else
					start = ri.getResultWindow().getGridStartRow();
			}
			return start;
   	}
   	finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "getStartingRow", String.valueOf(start));	      		
   	}
   }

   protected void ensureWindowSettings() throws WebBeanException {
   	try{
         // ensure the resultwindow has gotten its settings if we don't know them.
         if (_rb.getXMLStatus() == 3) {
            if (!_modeSynched) {
               if (_rb.getXMLStatus() == 3 && _rb.getViewMode() == 1) {
                 // guard against recursive calls
                 _modeSynched = true;
                     WebResultWindow wri = null;
                     try {
                        wri = _rb.getReportInstance().getResultWindow();
                        // Parent notification is switched off while the window settings are
                        // adjusted here, and the finally block switches it back on.
                        wri.setNorifyParent(false);
                        // A mode of -1 means the template property decides. Mode 0 uses the user
                        // preference for the page size. Any other mode uses the template's
                        // maximum, with the current page size as the fallback.
                        if( this._rowMode == -1 )
                        {
                  	      this._rowMode = getProperty("IFRowMode", 1);
	                        wri.setGridRowMode( this._rowMode );		                        
	                        if (this._rowMode != 0)
	                        {
	                           int desiredRows = getProperty("IFMaxRows", _rowsPerPage);
	                           // The template or preference value goes through the same check as a
	                           // caller-supplied size, so a stored value such as 0 raises
	                           // IllegalArgumentException here.
	                           validateAndSetRowsPerPage(desiredRows);
	                           wri.setGridMaxRows(desiredRows);
	                        }
	                        else
	                        {
	                        	int desiredRows = getPref(_rb, "maxRow");
	                        	validateAndSetRowsPerPage(desiredRows);
	                        	wri.setGridMaxRows(desiredRows);			                        	
	                        }		                                             
                        } 
                        else {
                        	   // A mode other than -1 is replaced by the window's own mode. This
                        	   // includes ID_OF_EMPTY_MRO_MODE.
                        	   this._rowMode = wri.getGridRowMode();	                        	   
                            
                        }
                        if( this._colMode == -1 )
                        {
                 	      this._colMode = getProperty("IFColumnMode", 1);
	                        wri.setGridColMode( this._colMode );			                        
	                        if (this._colMode != 0)
	                        {
	                           int desiredCols = getProperty("IFMaxColumns", _colsPerPage);
	                           validateAndSetColsPerPage(desiredCols);
	                           wri.setGridMaxCols(desiredCols);
	                        }
	                        else
	                        {
	                        	int desiredCols = getPref(_rb, "maxCol");
	                        	validateAndSetColsPerPage(desiredCols);
	                        	wri.setGridMaxCols(desiredCols);	                           	
	                        }
                        } 
                        else{
                        	 this._colMode = wri.getGridColMode();                           
                        }
                	}
                	catch (WebBeanException be) {
	                    Log.logger.logp(Level.WARNING, CLASSNAME, "sync", be.getLocalizedMessage());
	                }
                 finally {
                    if (wri != null) {
                       wri.setNorifyParent(true);
                    }
                 }
               }
            }
            WebReportData rd = _rb.getReportData();
            // A truncated result in any mode other than row-block mode shrinks the page size to
            // the number of rows actually returned and marks the page as truncated.
            if (rd.isReportTruncated() && this._rowMode != 2) {
   		      _rowsPerPage = rd.getWebReportGrid().getGridRows().size();
   	         _isTruncated = true;
            } else {
	            // sync current page position with resultwindow settings if it has not been set
	            if (_yPos == ID_OF_EMPTY_MRO_MODE && _rowsPerPage > 0) {
	               // yPos is zero-based.
	               _yPos = (rd.getResultWindow().getGridStartRow() - 1)/_rowsPerPage;
	            }
            }
         }
      } catch (WebObjectsException e){
   		throw new WebBeanException(e);
   	}
   }
   
   /**
    * Returns the last row of the current result window, or -1.
    * 
    * @return int
    * @throws WebBeanException
    */
   int getEndingRow() throws WebBeanException {
   	// Returns -1 when there is no report instance or the window's maximum is negative. Otherwise
   	// returns the start plus the maximum minus 1; for example, start 26 with a maximum of 25 gives
   	// 50.
   	int end = -1;
   	
   	if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, "getEndingRow");   		   		
   	
   	WebReportInstance ri = _rb.getReportInstance();
   	if( ri != null ){
	   	if( _rb.getViewMode() != 1 ){	
	   		end = ri.getResultWindow().getGraphMaxRows();
	   		if( end >= 0 ){
	   			end += (ri.getResultWindow().getGraphStartRow()-1);
	   		}
	   	} else {
	   		end = ri.getResultWindow().getGridMaxRows();
	   		if( end >= 0 ){
	   			end += (ri.getResultWindow().getGridStartRow()-1);
	   		}
	   	}
   	}
   	return end;
   }
   
   protected int getDefaultRowsPerPage() {
   	return this._dRowsPerPage;
   }
      
   protected int getDefaultColsPerPage() {
      return this._dColsPerPage;
   }
   
   protected void setDefaultRowsPerPage(int val) {
   	this._dRowsPerPage = val;
   }
   
   protected void setDefaultColsPerPage(int val) {
   	this._dColsPerPage = val;
   }
   
   void setTruncated(boolean b) {
   	_isTruncated = b;
   }
   
   /**
    * Returns the last column of the current result window, or -1.
    * 
    * @return int
    * @throws WebBeanException
    */
   int getEndingColumn() throws WebBeanException {
   	int end = -1;
   	
   	WebReportInstance ri = _rb.getReportInstance();
   	if( ri != null ){
	   	if( _rb.getViewMode() != 1 ){	
	   		end = ri.getResultWindow().getGraphMaxCols();
	   		if( end >= 0 ){
	   			end += (ri.getResultWindow().getGraphStartCol()-1);
	   		}
	   	} else {
	   		end = ri.getResultWindow().getGridMaxCols();
	   		if( end >= 0 ){
	   			end += (ri.getResultWindow().getGridStartCol()-1);
	   		}
	   	}
   	}
   	return end;
   }
   
   /**
    * Returns the number of rows to be displayed on the current
    * page.
    *
    * @return The number of rows to be displayed on the current
    * page.
    * @throws IllegalStateException if no report data is available.
    * 
    */
   public int getRowsOnPage() throws IllegalStateException,WebBeanException {
   	int pagesize  = 0;
   	
   	try{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "getRowsOnPage");   		   	
   	
   		WebReportData rd = _rb.getReportData();
      	if(rd == null) {
         	IllegalStateException iae = new IllegalStateException("No report data available.");
         	Log.logger.logp(Level.WARNING, CLASSNAME, "getRowsOnPage", "EXCEPTION", iae);
         	throw iae;
      	}
      
      	WebResultWindow rw = rd.getResultWindow();
      	int maxcount = 0;
      	int start = 0;
      	int total = 0;
      	if( _rb.getViewMode() != 1 ){
         	maxcount = rw.getGraphMaxRows();
         	start = rw.getGraphStartRow();
         	total = rd.getGraphTotalRows();      
      	}
      	else 
      	{
         	maxcount = rw.getGridMaxRows();
         	start = rw.getGridStartRow();
         	total = rd.getGridTotalRows();
      	}
      	// Rows from start to the end inclusive. For example, 60 total rows from start row 51
      	// leaves 10, which is capped at the window maximum.
      	int left = (total - start) + 1;
      	if( left > maxcount )
        	 pagesize = maxcount;
      	else
         	pagesize = left;
   	} finally {
        	if( Log.logger.isLoggable(Level.FINE))
			Log.logger.exiting(CLASSNAME, "getRowsOnPage", String.valueOf(pagesize));
		}
		return pagesize;
   }

   /**
    * Returns the index of the column in the current result set to
    * begin displaying.
    *
    * @return index of the column in the current result set to
    * begin displaying.
    *
    * @throws WebBeanException on error.
    */
   public int getStartingColumn() throws WebBeanException {
   	int start = 1;
   	
   	try{
   		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, "getStartingColumn");
			
   		WebReportInstance ri = _rb.getReportInstance();
   		if( ri != null ){
				if( _rb.getViewMode() != 1 )
					start = ri.getResultWindow().getGraphStartCol();
				else
					start = ri.getResultWindow().getGridStartCol();
   		}
		return start;
   	}
		finally {
   			if (Log.logger.isLoggable(Level.FINE))
			Log.logger.exiting(CLASSNAME, "getStartingColumn", String.valueOf(start));   		   		
		}
   }

   /**
    * Returns the number of columns to be displayed on the current
    * page.
    *
    * @return The number of columns to be displayed on the current
    * page.
    * @throws IllegalStateException if no report data is available.
    *
    * @throws WebBeanException on error.
    */
   public int getColumnsOnPage() throws IllegalStateException,WebBeanException {
   	int pagesize = 0;
   	try{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "getColumnsOnPage");   		
		
	      	WebReportData rd = _rb.getReportData();
	      	if(rd == null) {
	         	IllegalStateException iae = new IllegalStateException("No report data available.");
	         	Log.logger.logp(Level.WARNING, CLASSNAME, "getColumnsOnPage", "EXCEPTION", iae);
	         	throw iae;
	      	}
	      
	      	WebResultWindow rw = rd.getResultWindow();
	      	int maxcount = 0;
	      	int start = 0;
	      	int total = 0;
	      	if( _rb.getViewMode() != 1 ){
	         	maxcount = rw.getGraphMaxCols();
	         	start = rw.getGraphStartCol();
	         	total = rd.getGraphTotalColumns();      
	      	}
	      	else 
	      	{
	         	maxcount = rw.getGridMaxCols();
	         	start = rw.getGridStartCol();
	         	total = rd.getGridTotalColumns();
	      	}
	      	int left = (total - start) + 1;
	      	if( left > maxcount )
	        	 pagesize = maxcount;
	      	else
	         	pagesize = left;
   	} finally {
        	if( Log.logger.isLoggable(Level.FINE))
			Log.logger.exiting(CLASSNAME, "getColumnsOnPage", String.valueOf(pagesize));
		}
		return pagesize;
   }

   /**
    * Creates an instance of ReportBean associated with
    * the page location specified by the x and y positions.
    *
    * @param xPage The x position (column) of the page where the ReportBean
    * is to be created.
    * NOTE:  xPage is zero-based.
    * @param yPage The y position (row) of the page where the ReportBean
    * is to be created.
    * NOTE:  yPage is zero-based.
    *
    * @return A ReportBean object for the page.
    *
    * @throws WebBeanException on error.
    */
   public ReportBean getReportAtPage(int xPage, int yPage) throws WebBeanException {
   	ReportBeanImpl rb = null;
   	 	
   	try{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "getReportAtPage", new Object[] { String.valueOf(xPage), String.valueOf(yPage) });   		   		
   			
	      // The new bean is named parentName_x_y, and any child already registered on the parent
	      // under that name is replaced in passReportBeanProperties.
	      rb =  new ReportBeanImpl(false);
	      StringBuffer id = new StringBuffer();
	      id.append( this._rb.getName() ).append(SEPERATOR).append(xPage).append(SEPERATOR).append(yPage);
	      rb.setName(id.toString());
	      passReportBeanProperties(_rb, rb);
	      // The page size is set through the public setters after construction. This pushes it
	      // into the new bean's report window and overrides the preference-based size the
	      // constructor picked.
	      ReportPageInfoImpl rpi = new ReportPageInfoImpl(rb, xPage, yPage);
	      rpi.setRowsPerPage(_rowsPerPage);
	      rpi.setColumnsPerPage(_colsPerPage);
	      rb.setReportPageInfo(rpi);						
	      return rb;
   	}
   	finally {
   			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "getReportAtPage", rb);  		   		
   	}
   }

   /**
    * Returns the number of pages needed to show indexCount items,
    * displaySize per page; 1 if displaySize is not positive.
    */
   int getPageSetSize(int indexCount, int displaySize) {
      // A page size of 0 or -1 counts as one page.
      if( displaySize <= 0 )
         return 1;

      // This is a ceiling division. For example, 101 items at 25 per page gives 4 remainder 1, so
      // 5 pages.
      int val = indexCount / displaySize;
      if( (indexCount % displaySize) == 0 )
         return val;
      return val+1;
   }

   /**
    * Returns the total number of pages in the pageset.
    *
    * @return The total number of pages in the pageset.
    *
    * @throws WebBeanException on error.
    */
   public int getTotalPages() throws WebBeanException {
   	int total = 0;
   	try{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "getTotalPages");
	   
			int width = getPageSetWidth();
			int height = getPageSetHeight();
	
	      // When one dimension reports zero pages, the other dimension alone is the total, so an
	      // empty axis does not zero the product. When both are zero, the total is 0.
	      if( width == 0 && height != 0 ) 
	         total = height;
	      else
	      if( width != 0 && height == 0 ) 
	         total = width;
	      else           
	         total = width * height;
	         
			return total;
   	}
   	finally{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "getTotalPages", String.valueOf(total));
   	}
   }

   /**
    * Returns the zero based index into the pageset for the single
    * dimension specified.
    *
    * @param axis The axis pointing to the single dimension;
    * 1 indexes along the x axis, any other value along the y axis.
    *
    * @return The zero based index into the pageset for the single
    * dimension specified.
    *
    * @throws WebBeanException on error.
    */
   public int getPageIndex(int axis) throws WebBeanException {
   	int index = 0;
   	try{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "getPageIndex", new Object[] { String.valueOf(axis) });   		   		
	
			// Axis 1 orders pages row by row and any other axis orders them column by column. For
			// example, x = 1, y = 2 on a grid 3 pages wide gives 2 * 3 + 1 = 7.
			if (axis == 1) {
					int width = getPageSetWidth();
				index = _yPos*width + _xPos;
			} else {
				int height = getPageSetHeight();
				index = _xPos * height + _yPos;
			}
			return index;
   	}
   	finally{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "getPageIndex", String.valueOf(index));
   	}
   }

   /**
    * Creates an instance of ReportBean associated with the
    * current page.
    *
    * @return ReportBean associated with the current page.
    *
    * @throws WebBeanException on error.
    */
   public ReportBean getReportAtCurrentPage() throws WebBeanException {
   	ReportBean rb = null;
   	try{
   		if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "getReportAtCurrentPage", new Object[] { String.valueOf(_xPos), String.valueOf(_yPos) });   		   		
		
			rb = getReportAtPage(_xPos, _yPos);
			return rb;
   	}
   	finally {
	   	if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "getReportAtCurrentPage", rb);
   	}
   }

   /**
    * Returns the type of the current pages (PAGE_BY) for this
    * ReportPageInfo.
    *
    * @return The type of the current pages (PAGE_BY) for this
    * ReportPageInfo.
    */
   public int getPageType() {
      return 1;
   }

   /**
    * Does nothing for page-by pages.
    *
    * @throws WebBeanException on error.
    */
   public void generateAllPages() throws WebBeanException {
   }

   /**
    * Changes the page by position.
    *
    * @param delta The change in page by position.
    *
    * @return The page by position after the change.
    *
    * @throws WebBeanException on error.
    */
   public int changePageByPosition(int delta) throws WebBeanException {
   	int newPos = 0;   	
   	try{
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "changePageByPosition", new Object[] { String.valueOf(delta) });
   			
	      int pos = getPageByPosition();
	      int count = getPageByCount();
	      // Page-by positions are 1-based. A position of 0 means no header was marked current, and
	      // that is rejected along with a position beyond the count.
	      if( pos < 1 || count < pos ) {
	         WebBeanException wbex = new WebBeanException("Illegal state for PageBy.");
	         Log.logger.logp(Level.SEVERE, CLASSNAME, "changePageByPosition", "EXCEPTION", wbex);
	         throw wbex;
	      }
	      // The new position is clamped to the range 1..count instead of wrapping or failing.
	      newPos = pos + delta;
	      if( newPos < 1 )
	         newPos = 1;
	      if( newPos > count )
	         newPos = count;
	
	      // applyPageBy takes a 0-based index into _pages. The position is recorded only after the
	      // change succeeds.
	      applyPageBy(newPos-1);
	      _pageByPos = newPos;
	      return newPos;
   	}
   	finally {
   			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "changePageByPosition", String.valueOf(newPos));   		
   	}
   }

   /**
    * Returns the position of the current page by unit in the
    * available page bys.
    *
    * @return The position of the current page by unit in the
    * available page bys.
    *
    * @throws WebBeanException on error.
    */
   public int getPageByPosition() throws WebBeanException {
   	int position = 0;
   	
   	try{
   		if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "getPageByPosition");   		   		
			
   		// A position of -1 marks the page-by list as not yet loaded. The list is loaded lazily on
   		// first use.
   		if (_pageByPos == -1) {
         loadPageByPages();
      	}
      
	      position = _pageByPos;
	      return position;      
   	}
   	finally {
	   	if( Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "getPageByPosition", String.valueOf(position));   		
   	
   	}
   }

   /**
    * Returns the count of the available page bys.
    *
    * @return The count of the available page bys.
    *
    * @throws WebBeanException on error.
    */
   public int getPageByCount() throws WebBeanException {
   	int count = 0;
   	
   	try{
   		if( Log.logger.isLoggable(Level.FINE))
   			Log.logger.entering(CLASSNAME, "getPageByCount");   		   		
			
	      if (_pageByPos == -1) {
         	loadPageByPages();
      	}
      	count = _pages.size();
      	return count;
   	}
   	finally {
   		if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "getPageByCount", String.valueOf(count));   		   		
   	}
   }

   void cleanPageByInfo(boolean resetXY) {
      // This is skipped while applyPageBy is replacing the report instance, so the page list it is
      // iterating survives the switch.
      if (_cleanPageBy) {
         _pageByPos = -1;
         _pages.clear();
         _localWri = null;
         _rowsPerPage = _dRowsPerPage;
         _colsPerPage = _dColsPerPage;
         if (resetXY) {
            _xPos = 0;
            _yPos = 0;
         }
         _isTruncated = false;
      }
   }

   private void loadPageByPages() throws WebBeanException {
      WebReportInstance ri = _rb.getReportInstance();
      if (ri == null) {
         WebBeanException wbex = new WebBeanException("Illegal state for PageBy: no report instance");
         Log.logger.logp(Level.SEVERE, CLASSNAME, "loadPageByPages", "EXCEPTION", wbex);
         throw wbex;
      }

      try {
      // use the local instance unless the current results carry both flags and are ready
         boolean doLocal = (ri.getResultFlags() & 0x40000000) == 0
         || (ri.getResultFlags() & 0x800000) == 0
         || !_rb._hasCollectedData
         || !ri.isResultStatus();  	         
         if (doLocal) {
         	ri = getLocalReportInstance();
         }

         WebGridHeaders ghs = ri.getResults().getWebReportGrid().getPageHeaders();
         // Only the first page-header group is walked. Each leaf path from a top header down
         // becomes one entry in _pages.
         if (ghs != null && ghs.size() > 0) {
            WebHeaders h = ghs.get(0);
            for (int i = 0; i < h.size(); i++) {
               WebHeader wh = h.get(i);
               Stack s = new Stack();
               s.push(wh);
               loadPageHeaders(h.get(i), s);
               s.pop();
            }
         }
      }
      catch (WebObjectsException woex) {
         throw new WebBeanException(woex);
      }
   }

   /**
    * Performs a depth-first walk. A header without children ends a path, and the path is copied
    * from the stack in order from root to leaf. The leaf marked current sets the 1-based
    * _pageByPos.
    */
   private void loadPageHeaders(WebHeader wh, Stack s) {
      WebHeaders hs = wh.getChildren();
      if (hs == null) {
         WebHeader[] ws = new WebHeader[s.size()];
         s.copyInto(ws);
         _pages.add(ws);
         if (wh.isCurrentElement()) {
            _pageByPos = _pages.size();
         }
      }
      else {
         for (int i = 0; i < hs.size(); i++) {
            s.push(hs.get(i));
            loadPageHeaders(hs.get(i), s);
            s.pop();
         }
      }
   }

   private void applyPageBy(int index) throws WebBeanException {
      WebHeader[] ws = (WebHeader[]) _pages.get(index);
      WebReportInstance ri = _rb.getReportInstance();
      XMLBuilder xml = null;
      // With a base instance, the selection is sent as a manipulation XML document. Otherwise each
      // header's element is set as current directly on the template units.
      boolean doBase = _baseReportInstance != null;
      if (doBase) {
         ri = _baseReportInstance;
         xml = new XMLBuilder(1024);
         xml.addChild("vss");
         xml.addChild("vpr");
         xml.addChild("report_manipulations");
      }
      // The window is read before any switch to the local instance, so the current page size and
      // position are copied onto the instance that results from the change.
      WebResultWindow rw = ri.getResultWindow();
      boolean doLocal = _localWri != null;
      if (doLocal) {
         ri = getLocalReportInstance();
      }
      try {
         for (int i = 0; i < ws.length; i++) {
            WebHeader wh = ws[i];
            String id = wh.getWebElement().getElementID();
            if (doBase) {
               xml.addChild("report_manipulation");
               xml.addChild("report_manipulation_method");
               xml.addText("9");
               xml.closeElements("report_manipulation_method", true);
               xml.addChild("element_id");
               xml.addText(id);
               xml.closeElements("element_id", true);
               xml.addChild("element_status");
               xml.addText("3");
               xml.closeElements("element_status", true);
               xml.closeElements("report_manipulation", true);
            }
            else {
               WebTitle at = wh.getTitle();
               if (at != null) {
                  at.getWebTemplateUnit().setCurrentElement(id);

                  WebTemplateUnit atu = at.getWebTemplateUnit();
                  // Template unit positions are 1-based, and the axis list is indexed from 0.
                  WebTemplateUnit btu = ri.getTemplate().getAxis(3).get(atu.getPosition() - 1);
                  btu.setCurrentElement(id);
               }
            }
         }
         if (doBase) {
            xml.addChild("accept_partial_result");
            xml.addText("1");
            xml.closeElements("accept_partial_result", true);
            xml.addChild("accept_sql_manipulation");
            xml.addText("1");
            xml.closeElements("accept_sql_manipulation", true);
            xml.closeElements("vss", true);
         }
      }
      catch (WebObjectsException woex) {
         throw new WebBeanException(woex);
      }
      try {
         // Clearing this flag stops cleanPageByInfo from wiping the page list while
         // setReportInstance runs. The finally block always restores it.
         _cleanPageBy = false;
         WebReportInstance oldRpt = ri;
         // When no base instance is set, null is passed, so the changes already made to the
         // template are the ones applied.
         ri = oldRpt.getReportManipulator().applyChanges(xml != null ? xml.toString() : null);
         if (doLocal) {
            // Place the new ReportInstance into the ReportBean.
            _rb.setReportInstance(ri, false);

            ri.setResultFlags(_rb.getResultFlags());	
            int maxWait = _rb.getMaxWait();
            // A maximum wait of zero makes execution asynchronous.
            ri.setAsync(0 == maxWait);
            ri.setMaxWait(maxWait);
            ri.setPollingFrequency(_rb.getPollingFrequency());

            copyResultWindow(rw, ri.getResultWindow());
         }
         else if (doBase) {
            _rb.setReportInstance(ri);
         }
      }
      catch (WebObjectsException woex) {
         throw new WebBeanException(woex);
      }
      catch (WebReportValidationException we) {
         throw new WebBeanException(we);
      }
      finally {
         _cleanPageBy = true;
      }
   }

   private WebReportInstance getLocalReportInstance() throws WebBeanException {
      // The local instance is created once from the bean's message and state IDs and is reused
      // until cleanPageByInfo discards it.
      if (_localWri == null) {
         try {
            String mid = _rb.getMessageID();
            int sid = _rb.getStateID();
            _localWri = _rb.getWebObjectsFactory().getReportSource().getInstance(mid, sid);
            _localWri.setResultFlags(1082261504);
            _localWri.getResultSettings().setFirstOrderPageTree(true);
            _localWri.setAsync(true);
            WebResultWindow window = _localWri.getResultWindow();
            // The local instance starts with the same page window as the bean's live report.
            copyResultWindow(_rb.getReportInstance().getResultWindow(), window);
            _localWri.pollStatus();
         }
         catch (WebObjectsException we) {
            throw new WebBeanException(we);
         }
      }
      return _localWri;
   }

   private void copyResultWindow(WebResultWindow rw, WebResultWindow newRw) {
      newRw.setGraphMaxCols(rw.getGraphMaxCols());
      newRw.setGraphMaxRows(rw.getGraphMaxRows());
      newRw.setGraphStartCol(rw.getGraphStartCol());
      newRw.setGraphStartRow(rw.getGraphStartRow());
      newRw.setGridMaxCols(rw.getGridMaxCols());
      newRw.setGridMaxRows(rw.getGridMaxRows());
      newRw.setGridStartCol(rw.getGridStartCol());
      newRw.setGridStartRow(rw.getGridStartRow());
      newRw.setGridRowMode(rw.getGridRowMode());
      newRw.setGridColMode(rw.getGridColMode());
   }

   static void passReportBeanProperties(ReportBeanImpl fromRb, ReportBeanImpl rb) throws WebBeanException {
      rb.setSessionInfo(fromRb.getSessionInfo());
      rb.setMessageID(fromRb.getMessageID());
      rb.setStateID(fromRb.getStateID());
      rb.setExecutionFlags(fromRb.getExecutionFlags());
      rb.setResultFlags(fromRb.getResultFlags());
      rb.setBeanContext(fromRb.getBeanContext());
      rb.setPersistMode(fromRb.getPersistMode());
      // Any stale child with the same name is detached from the parent before the new bean is
      // attached.
      if (fromRb.getChild(rb.getName()) != null) {
         fromRb.removeChild(rb.getName());
      }
      rb.setParent(fromRb);
      // Name not set.  Be sure to do this manually.
      rb.setOutputFormat(fromRb.getOutputFormat());
      rb.setViewMode(fromRb.getViewMode());

      boolean iResult = fromRb.getReportInstance().getResultSettings().getColumnWidthEnabled();
      rb.getReportInstance().getResultSettings().setColumnWidthEnabled( iResult );          
      // Property set filters 1 through 9 are copied one by one. A failure on one filter is logged
      // and the remaining ones are still copied.
      for (int i = 1; i <= 9; i++) {
         try {
            rb.getReportInstance().getPropertySetFilter(i).clear();
            rb.getReportInstance().getPropertySetFilter(i).addAll(fromRb.getReportInstance().getPropertySetFilter(i));
         }
         catch (RuntimeException wbex) {
            Log.logger.logp(Level.WARNING, CLASSNAME, "passReportBeanProperties", "EXCEPTION", wbex);
         }
      }
      passTransforms(fromRb, rb);
   }

   static void passTransforms(ReportBeanImpl fromRb, ReportBeanImpl rb) {
      // Associate Transforms with new ReportBean.
      Enumeration en = fromRb.getMyTransformInstances();
      TransformInstance oti = null;
      TransformInstance nti = null;
      String key = null;
      while (en.hasMoreElements()) {
         oti = (TransformInstance) en.nextElement();
         nti = rb.addTransform(oti.getTransform());
         if (oti.isDefault()) {
            nti.setDefault(true);
         }
         key = oti.getKey();
         if (key != null) {
            try {
               // A key that is already bound on the target keeps its existing transform.
               rb.bindKeyWithTransform(key, nti);
            }
            catch (KeyAlreadyExistsException ignore) {
            }
         }
      }
   }

   /**
    * Gets whether the current matrix is truncated or not with
    * the maximum number of rows defined for the image.
    *
    * @return <code>true</code> if the current matrix is truncated;
    * <code>false</code> otherwise.
    */
   public boolean isTruncated() {
      if (Log.logger.isLoggable(Level.FINE)) {
         Log.logger.logp(Level.FINE, CLASSNAME, "isTruncated", "Property value", String.valueOf(_isTruncated));
      }
      return _isTruncated;
   }

   /**
    * Sets the ReportInstance used to perform page by operations.
    * 
    * @param wri  The ReportInstance to use for page by operations.
    */
   public void setBaseReportInstance(WebReportInstance wri) {
      // For a proxy, the instance it wraps is stored instead of the proxy itself.
      if (wri instanceof ReportInstanceProxy) {
         _baseReportInstance = ((ReportInstanceProxy)wri).getInstance();
      }
      else {
         _baseReportInstance = wri;
      }
   }

   public void doFlatState(FlatStateSerializer s, FlatStateTokenizer t) {
      if (t != null) {
         // load
      	int x = t.nextInt();
      	int y = t.nextInt();
      	int px = t.nextInt();
      	int py = t.nextInt();
         int rpp = t.nextInt();
         int cpp = t.nextInt();
         int drpp = t.nextInt();
         int dcpp = t.nextInt();
         boolean trunc = t.nextBoolean();
      
	      // Restoring with setWindowToo pushes the page sizes into the report instance. The
	      // defaults and truncation are set afterwards because init overwrites them.
	      init(_rb, x, y, px, py, rpp, cpp, true);
	      setDefaultRowsPerPage(drpp);
	      setDefaultColsPerPage(dcpp);
         setTruncated(trunc);
		 
   	   // The modes are restored after init, so init's window update never sees them.
   	   this._rowMode = t.nextInt();		
		   this._colMode = t.nextInt();
		 
      }
      else {
         // save
         s.addInt(getPageXPosition());
         s.addInt(getPageYPosition());
         s.addInt(getPreviousPageXPosition());
         s.addInt(getPreviousPageYPosition());
         s.addInt(getRowsPerPage());
         s.addInt(getColumnsPerPage());
         s.addInt(getDefaultRowsPerPage());
         s.addInt(getDefaultColsPerPage());
         s.addBoolean(isTruncated());         
		   s.addInt(this._rowMode);		   
		   s.addInt(this._colMode);
		   	
      }
   }

   protected void saveXMLState(XMLStateSerializer s) {
      s.addChild(getPageInfoXMLNode());
      s.addAttribute("x", getPageXPosition());
      s.addAttribute("y", getPageYPosition());
      s.addAttribute("rpp", getRowsPerPage());
      s.addAttribute("cpp", getColumnsPerPage());
      s.addAttribute("drpp", getDefaultRowsPerPage());
      s.addAttribute("dcpp", getDefaultColsPerPage());
      s.addAttribute("rmd", this._rowMode);
      s.addAttribute("cmd", this._colMode);
      // The tr attribute is written only when truncated. When it is absent, the flag is read back
      // as false.
      if (isTruncated()) {
         s.addAttribute("tr", "1");
      }
      s.closeElements(getPageInfoXMLNode(), true);
   }

   protected String getPageInfoXMLNode() {
      return REPORT_PAGE_INFO;
   }
   
   /**
    * Describes how the page info (X & Y position and page x & y size)
    * is treated by synchRIWithPageInfo.
    * 
    * EnumTriStateIndicator.MAYBE - nothing done - default. 
    * EnumTriStateIndicator.YES - the current values are applied again.
    * EnumTriStateIndicator.NO - the page positions are reset to 0.
    */
    
   private EnumTriStateIndicator restorePageInfoOnApplyChanges = EnumTriStateIndicator.MAYBE;

   /**
    * Makes synchRIWithPageInfo apply the current page info again.
    */
    
   void restorePageInfoOnApplyChanges() {
   	restorePageInfoOnApplyChanges = EnumTriStateIndicator.YES;
   }
   
   /**
    * Sets how synchRIWithPageInfo treats the page info.
    */
   
   void setRestorePageInfoOnApplyChanges(EnumTriStateIndicator flag) {
   	restorePageInfoOnApplyChanges = flag;
   }
   
   /**
    * Returns how synchRIWithPageInfo treats the page info.
    */
    
   EnumTriStateIndicator getRestorePageInfoOnApplyChanges() {
      return restorePageInfoOnApplyChanges;
   }

   void clearPageInfoOnApplyChanges() {
   	restorePageInfoOnApplyChanges = EnumTriStateIndicator.NO;
   }
   
   void ignorePageInfoOnApplyChanges() {
   	restorePageInfoOnApplyChanges = EnumTriStateIndicator.MAYBE;
   }

   // Applies the page info to the report instance as restorePageInfoOnApplyChanges requests
   void synchRIWithPageInfo() { 	
      try {
      	// YES applies all four values again and pushes them to the report instance. NO moves to
      	// the first page, and MAYBE does nothing. The flag falls back to MAYBE in every case.
      	if (restorePageInfoOnApplyChanges == EnumTriStateIndicator.YES) {
      		setRowsPerPage(getRowsPerPage());
      		setColumnsPerPage(getColumnsPerPage());
      		setPageXPosition(getPageXPosition());
      		setPageYPosition(getPageYPosition());      		
      	} else if (restorePageInfoOnApplyChanges == EnumTriStateIndicator.NO){      		
      		setPageXPosition(0);
      		setPageYPosition(0);
      	}
      } catch (WebBeanException wbe){
      		Log.logger.logp(Level.WARNING, CLASSNAME, "synchRIWithPageInfo", "Could not setup Report Page Info upon apply changes", wbe);         	            	
      } finally {
      	restorePageInfoOnApplyChanges = EnumTriStateIndicator.MAYBE;      	  	      		      
      }
   }
	   
   public void setRowMode(int reportBlockLevel) throws WebBeanException {
   	if( this._rowMode != reportBlockLevel )
   	{
	   	int oldBlockLevel = this._rowMode;
	   	this._isTruncated = false;
	   	this._rowMode = reportBlockLevel;
	   	// Switching into or out of block mode 2 changes what a page index counts, so the position
	   	// goes back to the first page.
	   	if( oldBlockLevel == 2 || reportBlockLevel == 2)
	   		setPageYPosition(0);
   	}
   }

   public int getRowMode()
   {
   	return this._rowMode;
   }

   public void setColMode(int reportBlockLevel) throws WebBeanException {
   	if( this._colMode != reportBlockLevel )
   	{
	   	int oldBlockLevel = this._colMode;
	   	this._isTruncated = false;
	   	this._colMode = reportBlockLevel;		   	 
	   	if( oldBlockLevel == 2 || reportBlockLevel == 2)
	   		setPageXPosition(0);
	   }
   }

   public int getColMode()
   {
   	return this._colMode;
   }
   
   // Reads an integer template property; falls back to dval if it can't be read.
   private int getProperty(String key, int dval) throws WebBeanException {
	   int ret = dval;
      try {
         // A property that is missing, unreadable or not numeric leaves the default in place. All
         // exceptions are swallowed.
         ret = Integer.parseInt(_rb.getReportInstance().getTemplatePropertySet("GeneralTemplateProperties").getItemByName(key).getValue());
      }
      catch (Exception e) {
      }      
	   return ret;	   
   }
   
   private class StateHandler extends AbstractHandler {
      private static final String CLASSNAME = "com.ralrerix.web.beans.ReportPageInfoImpl";

      StateHandler(SAXSupport support) {
         super(support);
      }

      protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt kids) throws SAXException {
         // Only the root element carries the state. Nested elements are ignored.
         if (this.depth == 0) {
         	int x = kids.getIntValue("x");
            int y = kids.getIntValue("y");
      		int rpp = kids.getIntValue("rpp");
	         int cpp = kids.getIntValue("cpp");			                 
	         int drpp = kids.getIntValue("drpp");				
	         int dcpp = kids.getIntValue("dcpp");
	         boolean trunc = kids.getBoolValue("tr");
	         // Unlike doFlatState, the previous positions are not read here; init sets them equal
	         // to x and y.
	         init(_rb, x, y, rpp, cpp, true);	
            setDefaultRowsPerPage(drpp);
            setDefaultColsPerPage(dcpp);
            if (trunc)
               setTruncated(true);
		
				_rowMode = kids.getIntValue("rmd");
		      _colMode = kids.getIntValue("cmd");		
		   }
      }                

      protected void doEndElement(String namespaceURI, String localName,
                                  String qName) throws SAXException{
            // DO NOTHING
      }
   }
}
