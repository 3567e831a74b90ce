package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.EnumDSSXMLColumnClass;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

/**
 * The common implementation abstract super class for grid widths
 */
abstract class WebGridWidthsImpl implements WebGridWidths {
    /*
     * The session this object belongs to
     */
    WebSessionInfo session;
    /*
     * A property set contains all the properties for column width, obtained from the view instance
     */
    WebPropertySet columnWidthProperties;
    /**
     * Cached column list, built lazily by getColumns and never rebuilt afterwards. getWidth builds
     * it if needed; setWidth(int, String) reads it directly, so it depends on getColumns having
     * been called first.
     */
    WebColumnsImpl columns;
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebGridWidthsImpl";

    /**
     * The session is stored as given. The property set and the columns are fetched later, on first
     * use.
     */
    WebGridWidthsImpl(WebSessionInfo session){
        this.session = session;
    }

    /** Checks if this feature is supported by the backend
     * 
     * @return true for supported, and false for not supported
     */
    abstract boolean supported();

    /**
     * View instance that supplies the template property sets. The property set fetched from it is
     * cached on first use.
     */
    abstract WebViewInstance getViewInstance(); 

    /**
     * get the associated grid from the target object, either a view report, or view template report
     * @return the associated grid
     * @throws WebObjectsException
     */
    abstract WebReportGridImpl getGrid() throws WebObjectsException;


    /**
     * @return A property set used to get and set properties for column width
     * @throws WebObjectsException
     */
    protected WebPropertySet getCWProperties() throws WebObjectsException {
        // The property set is fetched once and reused, so later changes through setCWProperty act
        // on this same cached instance.
        if(columnWidthProperties == null)
            columnWidthProperties = getViewInstance().getTemplatePropertySet(
                    WebGridWidths.PROPERTY_SET_CW_NAME);
        return columnWidthProperties;
    }

    /*
     * Gets the Column Scenario
     * The column scenario indicates how column width is determined. 
     * @return  one of EnumDSSColumnWidthScenario
     * @throws WebObjectsException 
     */
    public int getColumnScenario() throws WebObjectsException{
        // The level check is done once, so ENTRY and RETURN are logged as a pair even if the level
        // changes in between.
        boolean isFine = Log.logger.isLoggable(Level.FINE);
        if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "getColumnScenario", "ENTRY");
        String returnValue = null;
        try {
            // A missing item, or a value that is not an integer, makes the method throw; nothing
            // here substitutes a default.
            returnValue = getCWProperties().getItemByName("ColumnScenario").getValue();
            // a stored 0 is reported as scenario 2
            if(Integer.parseInt(returnValue)==0)
                return 2;
            else
                return Integer.parseInt(returnValue);
        } finally {
            if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "getColumnScenario", 
            		"RETURN", (returnValue==null) ? null : returnValue);
        }
    }

    /*
     * Gets the default header width.  This value is used when no column width is specified. It can be set thru setColumnScenario
     * @return value of the default column header width 
     * @throws WebObjectsException
     */
    public int getDefaultHeaderWidth() throws WebObjectsException {
        boolean isFine = Log.logger.isLoggable(Level.FINE);

        if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "getDefaultHeaderWidth", "ENTRY");

        String returnValue = null;
        try {
            returnValue = getCWProperties().getItemByName("HeaderWidth").getValue();
            return Integer.parseInt(returnValue);
        } finally {
            if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "getDefaultHeaderWidth", 
            		"RETURN", (returnValue==null) ? null : returnValue);
        }
    }

    /**
     * Gets the default grid column width.  This value is used when no column width is specified. It can be set thru setColumnScenario()
     * @return  value of the default grid column width
     * @throws WebObjectsException
     */
    public int getDefaultGridWidth() throws WebObjectsException {
        boolean isFine = Log.logger.isLoggable(Level.FINE);
        if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "getDefaultGridWidth", "ENTRY");

        String returnValue = null;
        try {
            returnValue = getCWProperties().getItemByName("GridWidth").getValue();
            return Integer.parseInt(returnValue);
        } finally {
            if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "getDefaultGridWidth", 
            		"RETURN", (returnValue == null) ? null : returnValue);
        }
    }


    /**
     * Sets column scenario
     * 
     * The column scenario indicates how column width is determined. If the column scenario is auto, the width of columns is 
     * adjusted to fit the grid. If the column scenario is fixed, the width itself is used when rendering the grid. Using this method, 
     * the default header width and grid column width will not be overriden. The defaults can be optionally set using setColumnScenario(int, int)
     * @param scenario see com.ralrerix.webapi.EnumDSSColumnWidthScenario
     * @throws IllegalArgumentException if the scenario is not valid
     */
    public void setColumnScenario(int scenario) throws IllegalArgumentException {
        int defaultHeaderWidth = 0, defaultColumnWidth = 0;
        try {            
            // The stored -1 marker becomes 0 under scenario 3 alone, so that the three-argument
            // setter's check does not reject it there. If the read fails, 0 is used too, so this
            // overload never fails because a value could not be read.
            defaultHeaderWidth = (scenario != 3 || this.getDefaultHeaderWidth() != -1) ? this.getDefaultHeaderWidth() : 0;
        } catch (WebObjectsException e) {
            defaultHeaderWidth = 0;
        }

        try {
            defaultColumnWidth = (scenario != 3 || this.getDefaultGridWidth() != -1) ? this.getDefaultGridWidth() : 0;
        } catch (WebObjectsException e) {
            defaultColumnWidth = 0;
        }

        // Only the scenario changes; the current defaults are written back as they are, a -1
        // under scenario 3 as 0.
        this.setColumnScenario(scenario, defaultHeaderWidth, defaultColumnWidth);
    }

    /**
     * Sets column scenario and widths. Column scenario indicates how column width is determined. If column scenario is auto, the width of the column
     * is adjusted to fit the grid. If column scenario is fix, the specified width itself is used. Default header width and grid column width are used 
     * only when width is unspecified.
     * @param scenario see EnumDSSColumnWidthScenario
     * @param defaultHeaderWidth -1 for the wide column width default and 0+ for average space for one character
     * @param defaultColumnWidth -1 for the wide column width default and 0+ for average space for one character
     * @throws IllegalArgumentException
     * 
     * @see #setColumnScenario(int)
     * @see #getDefaultHeaderWidth()
     * @see #getDefaultGridWidth()
     */
    public void setColumnScenario(int scenario, int defaultHeaderWidth, int defaultColumnWidth) throws IllegalArgumentException {
        boolean isFine = Log.logger.isLoggable(Level.FINE);
        if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "setColumnScenario", "ENTRY", 
        		new String[]{String.valueOf(scenario), String.valueOf(defaultHeaderWidth), String.valueOf(defaultColumnWidth)});

        try {
            // Validation comes first, so an invalid call throws before anything is added to the
            // delta or written to the properties.
            this.validateScenario(scenario, defaultHeaderWidth, defaultColumnWidth);
            // append setWidth for delta information
            getDelta().appendSetWidthColumnScenario(scenario, defaultHeaderWidth, defaultColumnWidth);
            // The delta entry is already recorded at this point. A failure while writing the
            // properties is only printed, so the delta and the local properties can then disagree.
            try {
                // The properties are written without changing the dirty flags (see setCWProperty),
                // so the change reaches the server only through the delta.
                setCWProperty("ColumnScenario", String.valueOf(scenario));
                setCWProperty("HeaderWidth", String.valueOf(defaultHeaderWidth));
                setCWProperty("GridWidth", String.valueOf(defaultColumnWidth));
            } catch (WebObjectsException e) {
                e.printStackTrace();
            }
        } finally {
            if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "setColumnScenario", "RETURN");
        }
    }

    /**
     * Gets the extra width.
     * This value is used when rendering the view.   
     * @return the extra width set for the view
     * @throws WebObjectsException 
     */
    public int getExtraWidth()
            throws WebObjectsException {

        String returnValue = null;
        boolean isFine = Log.logger.isLoggable(Level.FINE);
        if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "getExtraWidth", "ENTRY");
        try {
            returnValue = getCWProperties().getItemByName("ExtraWidth").getValue();
            return Integer.parseInt(returnValue);
        } finally {
            if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "getExtraWidth", 
            		"RETURN", (returnValue==null) ? null : returnValue);
        }

    }

    /**
     * Sets the extra width. This value is used when rendering the view.
     * 
     * @param extraWidth 0 for no extra width, -1 for default extra width by the style template
     * @throws WebObjectsException 
     */
    public void setExtraWidth(int extraWidth)
            throws WebObjectsException {
        boolean isFine = Log.logger.isLoggable(Level.FINE);
        if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "setExtraWidth", "ENTRY", String.valueOf(extraWidth));
        try {
            // -1 is the only negative value accepted; it selects the property's default.
            if (extraWidth < -1) {
                throw new IllegalArgumentException("invalid width, should be greater than or equal to -1");
            }
            // Unlike the scenario setters, extra width goes straight to the view instance rather
            // than into the delta.
            if (extraWidth == -1) {
                getViewInstance().setDefaultForTemplateProperty(WebGridWidths.PROPERTY_SET_CW_NAME,
                        "ExtraWidth");
            } else {
                getViewInstance().setTemplateProperty(WebGridWidths.PROPERTY_SET_CW_NAME, 
                        "ExtraWidth", String.valueOf(extraWidth));
            }

        } finally {
            if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "setExtraWidth", "RETURN");
        }
    }

    /** Gets the Row Scenario
     * The row scenario indicates how row height is determined. 
     * @return  the row scenario
     * @throws WebObjectsException 
     */
    public int getRowScenario() throws WebObjectsException{
        boolean isFine = Log.logger.isLoggable(Level.FINE);
        if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "getRowScenario", "ENTRY");
        String returnValue = null;
        try {
            returnValue = getCWProperties().getItemByName("RowScenario").getValue();
            return Integer.parseInt(returnValue);
        } finally {
            if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "getRowScenario", "RETURN", (returnValue==null) ? null : returnValue);
        }
    }

    /** Gets the row height
     * The row height is only meaningful for fixed scenario. 
     * @return  the row height
     * @throws WebObjectsException 
     */
    public int getRowHeight() throws WebObjectsException {
        boolean isFine = Log.logger.isLoggable(Level.FINE);
        if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "getRowHeight", "ENTRY");
        String returnValue = null;
        try {
            returnValue = getCWProperties().getItemByName("RowHeight").getValue();

            return Integer.parseInt(returnValue);
        } finally {
            if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "getRowHeight", "RETURN", (returnValue==null) ? null : returnValue);
        }
    }

    public void setRowScenario(int scenario) throws IllegalArgumentException {
        // A row height of 0 always passes the height check, so this overload accepts scenario 3 as
        // well as 2.
        this.setRowScenario(scenario, 0);
    }

    public void setRowScenario(int scenario, int rowHeight) throws IllegalArgumentException{
        boolean isFine = Log.logger.isLoggable(Level.FINE);
        if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "setRowScenario", "ENTRY", 
        		new String[]{String.valueOf(scenario), String.valueOf(rowHeight)});
        try {
            // only scenarios 2 and 3 are accepted; 3 is the fixed one
            if (scenario != 2
                    && scenario != 3) {
                throw new IllegalArgumentException("Invalid scenario");
            }
            // The height is checked only for scenario 3; under scenario 2 a negative height is
            // recorded as given.
            if (scenario == 3 && rowHeight < 0) {
                throw new IllegalArgumentException("Invalid row height, for fixed setting, height should not be negative");
            } else {
                // The delta entry is recorded before the local properties are updated. Any failure
                // in the property writes is ignored without a trace.
                getDelta().appendSetWidthRowScenario(scenario, rowHeight);
                try {
                    setCWProperty("RowScenario", String.valueOf(scenario));
                    setCWProperty("RowHeight", String.valueOf(rowHeight));
                } catch (WebObjectsException e) {
                }
            }
        } finally {
            if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "setRowScenario", "RETURN");
        }
    }

    /** Set the width for a metric or attribute element.
     * @param width 0 or positive integer or -1
     * @param target A WebObjectInfo specifying an attribute form or metric
     */
    public void setWidth(int width, WebObjectInfo target) {
        // Level 0 is passed down unchanged; setWidthInternal uses the level only for non-metric
        // targets.
        this.setWidth(width, target, 0);
    }

    /** Set the width for a tree of headers.
     * @param width 0 or positive integer and -1 is allowed
     * @param target A WebObjectInfo specifying an attribute element
     * @param level level in the tree (starting from 1) to set the width for; 
     * a negative level "-1" will be interpreted as splitting the width among 
     * all the leaf nodes that roll up to the specified node and a positive  
     * value "1" indicate to set the same width for every node at specified level
     */
    public void setWidth(int width, WebObjectInfo target, int level){
        boolean isFine = Log.logger.isLoggable(Level.FINE);
        if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "setWidth", "ENTRY", 
        		new Object[]{String.valueOf(width), target, String.valueOf(level)});

        try {
            if(width < -1)
                throw new IllegalArgumentException("invalid width, should be greater than or equal to -1");
            if(target == null)
                throw new IllegalArgumentException("invalid target, which is null.");
            // Level 0 and positive levels are used as given. Only a negative level triggers the
            // split across levels 1 to |level|.
            if (level > -1)
                setWidthInternal(width, target, level);
            else {
                int levelCount = Math.abs(level);
                // The remainder goes to level 1. For example, width 10 with level -3 gives 4 for
                // level 1 and 3 each for levels 2 and 3. A width of -1 is split the same way,
                // giving -1 for level 1 and 0 for the others.
                int averageWidth = width / levelCount;      
                setWidthInternal(averageWidth + (width % levelCount), target, 1);
                for (int i=2; i <= levelCount; i++) {
                    setWidthInternal(averageWidth, target, i);
                }
            }
        } finally {
            if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "setWidth", "RETURN");
        }
    }

    public void setWidthInternal(int width, WebObjectInfo target, int level){
        // Type 4 is sent as a metric width, and the level is dropped. Every other type is sent as
        // a header width that includes its type and level.
        switch (target.getType()) {
        case EnumDSSXMLObjectTypes.DssXmlTypeMetric: // metric
            getDelta().appendSetWidthMetric(target.getID(), width);
            break;
        default:
            getDelta().appendSetWidthHeader(target.getID(), target.getType(), level, width);
            break;      
        }
    }

    /** Sets the width for a header area before all attribute columns.
     * @param width The width you are setting for this area
     */
    public void setMetricsHeaderWidth(int width) {
        boolean isFine = Log.logger.isLoggable(Level.FINE);
        if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "setMetricsHeaderWidth", 
        		"ENTRY", String.valueOf(width));
        try {
            if(width < -1) {
                throw new IllegalArgumentException("invalid width, should be greater than or equal to -1");
            }
            // Metrics header width is recorded only in the delta; no local property is changed.
            getDelta().appendSetMetricsWidthHeader(width);
        } finally {
            if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "setMetricsHeaderWidth", "RETURN");
        }
    }

    /** Clears the width for some area or column class.  When you clear the
     * entire area, every column width within it will automatically be set to
     * the column scenario's default. 
     * @param columnClass a column class
     * @see com.ralrerix.webapi.EnumDSSXMLColumnClass
     * @throws WebObjectsException
     */
    public void clearWidth(int columnClass)
            throws WebObjectsException {
        boolean isFine = Log.logger.isLoggable(Level.FINE);
        if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "clearWidth", 
        		"ENTRY", String.valueOf(columnClass));

        try {
            // classes 3 and 1 are cleared through the delta, class 2 is the extra column
            if (columnClass != EnumDSSXMLColumnClass.DssXmlColumnClassGrid
                    && columnClass != EnumDSSXMLColumnClass.DssXmlColumnClassHeader) {
                // Class 2 is the extra column, so it is cleared by resetting ExtraWidth to its
                // default instead of through the delta. Any value other than 1, 2 or 3 is
                // rejected.
                if (columnClass == EnumDSSXMLColumnClass.DssXmlColumnClassExtra)
                    setExtraWidth(-1);
                else
                    throw new IllegalArgumentException("invalid column class, only can be a value in com.ralrerix.webapi.EnumDSSXMLColumnClass");
            } else
                getDelta().appendSetWidthClear(columnClass);

        }
        finally {
            if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "clearWidth", "RETURN");
        }
    }

    /** Clears all widths.
     * @throws WebObjectsException
     */
    public void clearAllWidths()
            throws WebObjectsException {
        boolean isFine = Log.logger.isLoggable(Level.FINE);
        if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "clearAllWidths", "ENTRY");
        try {
            // Clears both delta-cleared classes (3 and 1) and then resets the extra width, which
            // matches calling clearWidth for 3, 1 and 2.
            getDelta().appendSetWidthClear(EnumDSSXMLColumnClass.DssXmlColumnClassGrid);
            getDelta().appendSetWidthClear(EnumDSSXMLColumnClass.DssXmlColumnClassHeader);
            setExtraWidth(-1);
        }
        finally {
            if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "clearAllWidths", "RETURN");
        }
    }

    /** Set column scenario and header width 
     * 
     * @param scenario
     * @param headerWidth
     * @throws IllegalArgumentException if scenario is not one of the EnumDSSColumnWidthScenario
     */
    public void setColumnScenario(int scenario, int headerWidth) throws IllegalArgumentException{
        // The header width is also used as the default column width.
        this.setColumnScenario(scenario, headerWidth, headerWidth);
    }

    public WebColumns getColumns() throws WebObjectsException {
        return this.getColumns(false);
    }
    
    /**
     * Fills the columns with the row headers, the extra column and the value columns.
     * @throws WebObjectsException
     */
    private void populateColumns() throws WebObjectsException{
    	// The metric lookup is filled first, before the columns are added. The order of the calls
    	// below is the order of the columns: row headers, then the extra column, then the value
    	// columns.
    	columns.populateTemplateMetricLookup();
        populateHeaders();                    
        populateExtra();
        populateValues();        
    }
    

    public WebColumns getColumns(boolean compact, boolean includeHiddenColumns) throws WebObjectsException {
       
        boolean isFine = Log.logger.isLoggable(Level.FINE);
        if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "getColumns", "ENTRY", 
        		new String[]{String.valueOf(compact)});
    	
        try {
    	
	    	
	        // The columns are built only once. The flag, and the grid check, apply only to the
	        // call that creates them.
	        if (columns == null) {
	            // create the object here so it can be returned early
	            columns = new WebColumnsImpl(this, includeHiddenColumns);
	            // With no grid, an empty column list is cached and returned. Because the list is
	            // no longer null, later calls will not populate it even if a grid becomes
	            // available.
	            if (getGrid() == null)
	                return columns;
	            populateColumns();
	        }
	
	        // now return compacted or full view
	        if (!compact)
	             return this.columns;
	        
	        // In both getColumns overloads, when compact is true the result of compact() is
	        // returned instead of the cached list.
	        return this.columns.compact();
	        
    	}
    	finally{
	        if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "getColumns", 
	    			"RETURN", (columns == null) ? null : columns);
    	}
    	
        
    }
    
    
    public WebColumns getColumns(boolean compact) throws WebObjectsException {
    
        boolean isFine = Log.logger.isLoggable(Level.FINE);
        if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "getColumns", "ENTRY", 
        		new String[]{String.valueOf(compact)});
    	
        try {
    	
	    	
	        if (columns == null) {
	            // create the object here so it can be returned early
	            columns = new WebColumnsImpl(this);
	            if (getGrid() == null)
	                return columns;
	            populateColumns();
	        }
	
	        // now return compacted or full view
	        if (!compact)
	             return this.columns;
	        
	        return this.columns.compact();
	        
    	}
    	finally{
	        if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "getColumns", 
	    			"RETURN", (columns == null) ? null : columns);
    	}
 
    }
    
    /**
     * Routes a width by column type: 1 is a header, 2 is the extra column, and 3 is a value
     * column.
     */
    public void setWidth(int width, WebColumn column) throws WebObjectsException, MSTRUncheckedException {
        boolean isFine = Log.logger.isLoggable(Level.FINE);
        if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "setWidth", "ENTRY", 
        		new Object[]{String.valueOf(width), column});

        try {
		    switch(column.getType()) {
		    	case EnumDSSXMLColumnClass.DssXmlColumnClassHeader:
		    	    if (column.getTarget() == null) {
		    	        // no target: the metrics header area
		    	        this.setMetricsHeaderWidth(width);
		    	    }
		    	    else {
		    	        // The column depth is passed as the level, so a negative depth splits the
		    	        // width across levels as in setWidth(int, WebObjectInfo, int).
		    	        setWidth(width, column.getTarget(), column.getDepth());
		    	    }
		    	    break;
		    	case EnumDSSXMLColumnClass.DssXmlColumnClassExtra:
		    	    this.setExtraWidth(width);
		    	    break;
		    	case EnumDSSXMLColumnClass.DssXmlColumnClassGrid:
		    	    // The current default grid width is passed as the header default, while the
		    	    // new width becomes the column default. Under scenario 3 a negative width is
		    	    // rejected by validateScenario.
		    	    if (column.getTarget() == null) {
		    	        // no target: the width goes to the column scenario defaults
		    	        this.setColumnScenario(this.getColumnScenario(), this.getDefaultGridWidth(), width);
		    	    }
		    	    else {
		    	        setWidth(width, column.getTarget());
		    	    }
		    	    break;
		    	default:
		    	    throw new MSTRUncheckedException("Unknown column type for " + column);
		    }
        } finally {
            if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "setWidth", "RETURN");
        }
    }
    

    public int getWidth(String columnKey) 
    throws WebObjectsException, IllegalArgumentException {
	    
        boolean isFine = Log.logger.isLoggable(Level.FINE);
        if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "getWidth", "ENTRY");
        int width = -1;
        
        try {
	        // Builds the cached columns if they are not built yet. If no column equals the key,
	        // -1 is returned.
	        if (this.columns == null)
	            this.getColumns();
	        WebColumn temp =WebColumnImpl.createKey(columnKey, this.columns);
	        for (int i=0;i<this.columns.size();i++){
	            WebColumn col = this.columns.get(i);
	            if (temp.equals(col)) {
	                width = col.getWidth();
	                break;
	            }
	        }    
        }finally {
		    if (isFine) Log.logger.logp(Level.FINE, CLASSNAME, "getWidth", 
		    			"RETURN", String.valueOf(width) );        	
        }   
        return width;
    }
    
    public void setWidth(int width, String columnKey) 
    throws WebObjectsException, IllegalArgumentException {
	    // A null or empty key is rejected before it reaches createKey. Other keys are passed on
	    // unchecked.
	    if (columnKey == null || "".equals(columnKey)) {
	        throw new IllegalArgumentException("Column key cannot be empty");
	    }
	    
	    WebColumn temp = WebColumnImpl.createKey(columnKey, this.columns);
	    this.setWidth(width, temp);
    }
    
    abstract ColumnWidthDelta getDelta();

    /**
     * Populate all the columns that hold the corresponding values.
     * @throws WebObjectsException
     */
    private void populateValues() throws WebObjectsException {
        // Only the last level of column headers becomes value columns, one column for each header
        // in that level.
        int last = getGrid().getColumnHeaders().size();
        if (last > 0) {
            WebHeaders lastColumnHeaders = getGrid().getColumnHeaders().get(last - 1);
            int numHeaders = lastColumnHeaders.size();
            for (int i = 0; i < numHeaders; i++) {
                WebHeaderImpl origHeader = (WebHeaderImpl) lastColumnHeaders.get(i);
                columns.addColumn(origHeader);
            }
        }
    }

    /**
     * Populate a column that takes the extra spaces in column width. 
     * @throws WebObjectsException
     */
    private void populateExtra() throws WebObjectsException {
        // also add the extra width column
        if (getGrid().getColumnTitles().size() >0 // grid has columns
                && showRowHeaders() // row headers are shown
                && (getGrid().getRowTitles().size() > 0 // row headers exist
                        || showColumnHeaders())) {
            // actual row headers exist or column headers are displayed, so we have an extra column
            WebColumnImpl column = new WebColumnImpl(EnumDSSXMLColumnClass.DssXmlColumnClassExtra, columns);
            // Reads through the view instance's grid widths rather than this object, so it
            // reflects whichever widths object that view instance holds.
            int newExtraWidth = getViewInstance().getGridWidths().getExtraWidth();

            // if there's no value, use the default header width
            if(newExtraWidth < 0) {
                // The -1 marker, meaning no extra width was set, falls back to the default header
                // width, which may itself be -1.
                newExtraWidth = getViewInstance().getGridWidths().getDefaultHeaderWidth();
            }
            columns.addColumn(column);                            
            // The width is set after the column is added to the collection.
            column.setWidth(newExtraWidth); //set the initial width
        }        
    }

    /**
     * Populate the columns collection with the row titles.
     * @throws WebObjectsException
     */
    private void populateHeaders() throws WebObjectsException {
        // do row titles
        if (showRowHeaders()) {
            // Row titles are added only when row headers are shown. populateExtra uses the same
            // condition.
            WebGridTitles rowTitles = getGrid().getRowTitles();
            for (int i=0; i<rowTitles.size(); i++) {
                WebTitleImpl origTitle = (WebTitleImpl) rowTitles.get(i);
                columns.addColumn(origTitle);
            }
        }
    }

    /**
     * Accepts scenarios 1, 2 and 3. Only scenario 3 requires both default widths to be
     * non-negative.
     */
    private void validateScenario(int scenario, int defaultHeaderWidth, int defaultColumnWidth)
    throws IllegalArgumentException{
        // valid scenarios are 1, 2 and 3; 3 is the fixed one and needs non-negative widths
        if (scenario == 2
                || scenario == 1
                || scenario == 3) {
            if (scenario == 3 
                    && (defaultHeaderWidth < 0 
                            || defaultColumnWidth < 0)) {
                throw new IllegalArgumentException("Invalid width, should not be negative");
            }
        } else {
            throw new IllegalArgumentException("Invalid scenario");
        }
    }


    /**
     * Sets the value of a property without changing the dirty flags
     * @param name The name of the property to set
     * @param value New value
     * @throws WebObjectsException
     */
    private void setCWProperty(String name, String value) 
    throws WebObjectsException{
        WebPropertySet ps = getCWProperties();
        WebProperty prop = ps.getItemByName(name);
        // Both dirty flags are saved before the new value is set and restored right after, so the
        // property set does not appear modified. Changes travel through the delta instead.
        boolean psDirty = ps.isDirty();
        boolean propDirty = prop.isDirty();
        prop.setValue(value);
        ((WebPropertyObj)prop).setDirty(propDirty);
        ((WebPropertySetImpl)ps).setDirty(psDirty);
    }

    /**
     * check the item by name
     *   if the property set or the property item is missing, return def;
     *   otherwise return whether the item's value is not "0".
     * @param setName   property set name
     * @param itemName  property item name
     * @param def       default value
     * @return the value of the property, or def
     * @throws WebObjectsException
     */
    boolean checkProperty(String setName, String itemName, boolean def) throws WebObjectsException {
        WebPropertySet ps = null;
        try {
            // An IllegalArgumentException from the lookup counts as a missing property set, so def
            // is returned.
            ps = getViewInstance().getTemplatePropertySet(setName);
        } catch (IllegalArgumentException e) {
        }
        if (ps != null) {
            WebProperty item = ps.findItemByName(itemName);
            if (item != null) {
                // Any value other than "0", including an empty string, counts as true.
                return !"0".equals(item.getValue());
            }
        }
        return def;
    }

    boolean showColumnHeaders() throws WebObjectsException {
        // When the setting is missing, column headers are treated as shown.
        return checkProperty(WebGridWidths.PROPERTY_SET_TEMPLATE_FORMATTING, "ShowColumnHeaders", true);
    }

    boolean showRowHeaders() throws WebObjectsException {
        // When the setting is missing, row headers are treated as shown.
        return checkProperty(WebGridWidths.PROPERTY_SET_TEMPLATE_FORMATTING, "ShowRowHeaders", true);
    }
}
