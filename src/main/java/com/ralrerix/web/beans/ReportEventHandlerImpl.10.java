package com.ralrerix.web.beans;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.config.Visualization;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateMetrics;

/**
 * This class is used to handle the events for the ReportBean extends the
 * ObjectEventHandler.
 */
class ReportEventHandlerImpl extends ObjectEventHandlerImpl 
                             implements EnumReportBeanEvents {

    /**
     * The report bean whose events are handled
     */
    private ReportBeanImpl _rb = null;

   
  

    /**
     * This is the handler for the save as event
     */
    private boolean handleSaveAsEvent() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException {
        boolean success = false;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveAsEvent");
            }

            WebFolder folder;
            WebObjectInfo newReport;
            String parentFolderID = this.getArgumentValue(4040);
            // An empty folder id is rejected the same way as a missing one, before any object
            // lookup or instance change happens.
            if(parentFolderID == null || parentFolderID.length() == 0) {
                String message = "Null parent folder id.";
                WebException e = new WebException(message);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveAsEvent", "EXCEPTION", e);
                throw e;
            }

            folder = (WebFolder)this.getObject(parentFolderID, 8);
            
            String name = this.getArgumentValue(4038);
            // A missing name or description is passed to saveAs as an empty string, never as null.
            if(name == null) {
                name = "";
            }

            String description = this.getArgumentValue(4039);
            if(description == null) {
                description = "";
            }

            WebReportInstance ri = this.getReportInstance();
            
            String outlineLevel = this.getArgumentValue(4173);
            // Without an outline level argument no changes are applied and no ready wait happens,
            // so the save goes ahead on the instance as it stands.
            if (outlineLevel != null) {
			// -1 means expand all
            if(outlineLevel.equals("-1")) {
                ri.setProperty(4,
                        "Template Formatting", 
                        "OutlineLevelsExpanded", 
                        "-1");           
            } else {         
                // The parse only validates the value. Any non-integer text is replaced by "0"
                // rather than rejected, so a bad outline level collapses all levels instead of
                // failing the save.
                try {// This would throw an exception if it is not an int
                		   Integer.parseInt(outlineLevel) ; 
                		   } catch (java.lang.NumberFormatException e1 ) {
					//Send request to collapse all if its not an int
                		   outlineLevel = "0";
                }
                // A specific level is sent as two properties: the expanded flag is reset to "0"
                // and the wanted level goes into OutlineLevelExpanding. For example, "2" gives
                // OutlineLevelsExpanded "0" and OutlineLevelExpanding "2", while "abc" gives "0"
                // for both.
                ri.setProperty(4,
	                        "Template Formatting", 
	                        "OutlineLevelsExpanded", 
	                        "0");           
	                    ri.setProperty(4,
	                        "Template Formatting", 
	                        "OutlineLevelExpanding", 
	                        outlineLevel);
	            	}
                		
             // applyChanges returns the instance to use from here on; ri is reassigned so that the
             // save-as flags and saveAs below act on the instance that carries the new outline
             // settings.
             ri = ri.getReportManipulator().applyChanges();
            // Saving must not start until the applied outline change has finished, so this waits
            // for a ready status and throws if there is none.
            this.checkReadyStatus(ri);
            }
            
            // Both flag arguments are optional and left unchanged when absent; a value that is
            // present but not an integer aborts the save with a WebException and nothing is
            // written.
            String flags = this.getArgumentValue(4005);
            if(flags != null) {
                try { 
                    int saveAsFlags = Integer.parseInt(flags);

                    ri.setSaveAsFlags(saveAsFlags);
                } catch(NumberFormatException ne) {
                    String message = "Illegal saveAs flag " + flags;
                    WebException e = new WebException(message, ne);
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveAsEvent", "EXCEPTION", e);
                    throw e;
                }
            }
                
            flags = this.getArgumentValue(4004);
            if(flags != null) {
                try { 
                    int saveAsDisplayFlags = Integer.parseInt(flags);

                    ri.setSaveAsDisplayMode(saveAsDisplayFlags);
                } catch(NumberFormatException ne) {
                    String message = "Illegal display flags " + flags;
                    WebException e = new WebException(message, ne);
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveAsEvent", "EXCEPTION", e);
                    throw e;
                }
            }
            
            // After a successful saveAs the bean is pointed at the new object, so later events act
            // on the copy and not on the source report.
            newReport = ri.saveAs(folder, name, description);
            _rb.setObjectID(newReport.getID());
            success = true;
            
            return success;
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveAsEvent", String.valueOf(success));
            }
        }
    }
   
    /**
     * Waits synchronously until the instance reports a ready status after
     * changes were applied, then restores its async, max wait and result flag settings.
     */
    private void checkReadyStatus(WebReportInstance ri) throws WebBeanException, WebObjectsException {
        // The three settings are captured before anything is changed, since the finally block
        // below restores exactly these values.
        boolean isAsync = ri.isAsync();
        int resultFlags = ri.getResultFlags();
        int maxWait = ri.getMaxWait();

        try {
            ri.setAsync(false);
            ri.setMaxWait(-1);
            ri.setResultFlags(33554432);

            // The poll runs with async off, an unlimited max wait and a single result flag, so it
            // blocks until the instance settles; a status that is still not a result status after
            // that is treated as a failure, not retried.
            if (!ri.isResultStatus(ri.pollStatus())) {
                String message = "Report not in ready state after applyChanges.";
                WebBeanException wbe = new WebBeanException(message);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "checkReadyStatus", "EXCEPTION", wbe);
                throw wbe;
            }
        }
        finally {
            ri.setMaxWait(maxWait);
            ri.setResultFlags(resultFlags);
            ri.setAsync(isAsync);
        }
    }
    
    /**
     * This is the handler for the save to inbox event
     */
    private boolean handleSaveToInbox() throws WebBeanException, WebException {
        boolean success = false;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveToInbox");
            }

            // Saving to the inbox needs the bean's message id; a missing or empty one throws
            // before any inbox bean is created.
            String msgID = _rb.getMessageID();
            if(msgID == null || msgID.length() == 0) {
                String message = "No report message id from the report bean";
                WebException e = new WebException(message);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveToInbox", "EXCEPTION", e);
                throw e;
            }

            int stateId = _rb.getStateID();

            // A new inbox bean is created for each call and given this report bean's session, so
            // the save runs under the same user session.
            InboxBean bean = (InboxBean)BeanFactory.getInstance().newBean("InboxBean");
            bean.setSessionInfo(_rb.getSessionInfo());
            bean.saveToInbox(msgID, stateId);
            success = true;
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveToInbox", String.valueOf(success));
            }
        }

        return success;
    }
    
    /**
     * This is the handler for the set report page info event
     */
    private boolean handleSetReportPageInfo() throws WebException, WebBeanException, 
    WebReportValidationException, WebObjectsException {
        boolean success = false;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSetReportPageInfo");
            }

            int columnsPerPage = 0;
            int rowsPerPage = 0;
            ReportPageInfo reportPageInfo = null;
            int reportPageType = 1;
            
            String reportPageTypeStr = this.getArgumentValue(4139);
            if(reportPageTypeStr != null && reportPageTypeStr.length() > 0) {
                try {
                    reportPageType = Integer.parseInt(reportPageTypeStr);
                    // Only page types 1 and 2 are accepted. A missing type is an error here,
                    // unlike in handleIncrementalFetch, which falls back to type 1.
                    if ( reportPageType != 1 &&
                            reportPageType != 2) {
                        String message = "Only types listed under EnumReportPageType are allowed : " + 
                        reportPageType;
                        WebException e = new WebException(message);
                        Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSetReportPageInfo", "EXCEPTION", e);
                        throw e;
                    }
                } catch (NumberFormatException e) {
                    String message = "Illegal value for report page type " + 
                    reportPageTypeStr;
                    WebException e1 = new WebException(message, e);
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSetReportPageInfo", "EXCEPTION", e1);
                    throw e1;
                }
            } else {
                String message = "report page type not provided";
                WebException e = new WebException(message);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSetReportPageInfo", "EXCEPTION", e);
                throw e;
            }
            reportPageInfo = _rb.getReportPageInfo(reportPageType);
            
            // If the bean holds no page info for this type, nothing is set and the handler returns
            // false without throwing.
            if (reportPageInfo != null) {
                // Columns and rows are required and throw when absent or not integers; the X and Y
                // positions are optional and reset to 0 when absent.
                columnsPerPage = setColumsPerPage(reportPageInfo);
                rowsPerPage = setRowsPerPage(reportPageInfo);
                setPageXPosition(reportPageInfo);
                setPageYPosition(reportPageInfo);
                success = true;
                
                //Apply changes if required
                if (reportPageType == 1) {
                    boolean applyChanges = false;
                    String applyChangesStr = this.getArgumentValue(4149);
                    if (applyChangesStr != null && applyChangesStr.length() > 0) {
                        applyChanges = Boolean.valueOf(applyChangesStr).booleanValue();
                    }
                
                    if (applyChanges) {
                        //Clear any existing window information
                        this.getReportManipulator().getResultWindow().clear();
                        
                        // View mode 1 pages the grid window and every other mode pages the graph
                        // window. The start row and column are copied from the current instance,
                        // so only the page size changes and the current position is kept.
                        if (_rb.getViewMode() == 1) {
                            this.getReportManipulator().getResultWindow().setGridMaxCols(columnsPerPage);
                            this.getReportManipulator().getResultWindow().setGridMaxRows(rowsPerPage);
                            this.getReportManipulator().getResultWindow().setGridStartRow
                                (this.getReportInstance().getResultWindow().getGridStartRow());
                            this.getReportManipulator().getResultWindow().setGridStartCol
                                (this.getReportInstance().getResultWindow().getGridStartCol());
                        } else { //otherwise page the graph window
                            this.getReportManipulator().getResultWindow().setGraphMaxCols(columnsPerPage);
                            this.getReportManipulator().getResultWindow().setGraphMaxRows(rowsPerPage);
                            this.getReportManipulator().getResultWindow().setGraphStartRow
                                (this.getReportInstance().getResultWindow().getGraphStartRow());
                            this.getReportManipulator().getResultWindow().setGraphStartCol
                                (this.getReportInstance().getResultWindow().getGraphStartCol());
                        }

                        // The manipulator changes above take effect only through this call;
                        // setting the window without it changes nothing on the report.
                        applyChangesOnCollectData();
                        success = true;
                    }
                }
            }            
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSetReportPageInfo", String.valueOf(success));
            }
        }
        return success;
    }

    /**
     * Reads the columns per page argument and sets it on the page info.
     * @return the columns per page
     */
    private int setColumsPerPage(ReportPageInfo reportPageInfo)
                                    throws WebException {
       // The returned value is what was set on the page info; the caller also uses it as the grid
       // or graph column limit.
       int columnsPerPage = 0;
        
        String columns = this.getArgumentValue(4140);
        if(columns != null && columns.length() > 0) {
            try {
                columnsPerPage = Integer.parseInt(columns);
                reportPageInfo.setColumnsPerPage(columnsPerPage);
            } catch (NumberFormatException e) {
                String message = "Illegal value for columns per page" + 
                columns;
                WebException e1 = new WebException(message, e);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "setColumsPerPage", "EXCEPTION", e1);
                throw e1;
            }
        } else {
            String message = "columns per page not provided";
            WebException e = new WebException(message);
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "setColumsPerPage", "EXCEPTION", e);
            throw e;
        }
        
        return columnsPerPage;
    }
    
    /**
     * Reads the rows per page argument and sets it on the page info.
     * @return the rows per page
     */
    private int setRowsPerPage(ReportPageInfo reportPageInfo)
                                                    throws WebException {
       int rowsPerPage = 0;
       String rows = this.getArgumentValue(4141);
        if(rows != null && rows.length() > 0) {
            try {
                rowsPerPage = Integer.parseInt(rows);
                reportPageInfo.setRowsPerPage(rowsPerPage);
            } catch (NumberFormatException e) {
                String message = "Illegal value for rows per page" + 
                rows;
                WebException e1 = new WebException(message, e);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "setRowsPerPage", "EXCEPTION", e1);
                throw e1;
            }
        } else {
            String message = "rows per page not provided";
            WebException e = new WebException(message);
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "setRowsPerPage", "EXCEPTION", e);
            throw e;
        }
        
        return rowsPerPage;
    }
    
    /**
     * Sets the page X position from the request, or 0 if none is given.
     */
    private void setPageXPosition(ReportPageInfo reportPageInfo)
                                            throws WebBeanException, WebException {
        // An absent or empty position resets the page to X position 0 instead of keeping the
        // previous value.
        String pageXPosition = this.getArgumentValue(4142);
        if(pageXPosition != null && pageXPosition.length() > 0) {
            try {
                reportPageInfo.setPageXPosition(Integer.parseInt(pageXPosition));
            } catch (NumberFormatException e) {
                String message = "Illegal value for page X Position" + 
                pageXPosition;
                WebException e1 = new WebException(message, e);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "setPageXPosition", "EXCEPTION", e1);
                throw e1;
            }
        } else {
            reportPageInfo.setPageXPosition(0);
        }
    }
    
    /**
     * Sets the page Y position from the request, or 0 if none is given.
     */
    private void setPageYPosition(ReportPageInfo reportPageInfo)
                                            throws WebBeanException, WebException {
        // An absent or empty position resets the page to Y position 0 instead of keeping the
        // previous value.
        String pageYPosition = this.getArgumentValue(4143);
        if(pageYPosition != null && pageYPosition.length() > 0) {
            try {
                reportPageInfo.setPageYPosition(Integer.parseInt(pageYPosition));
            } catch (NumberFormatException e) {
                String message = "Illegal value for page Y Position" + 
                pageYPosition;
                WebException e1 = new WebException(message, e);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "setPageYPosition", "EXCEPTION", e1);
                throw e1;
            }
        } else {
            reportPageInfo.setPageYPosition(0);
        }
    }
    
    /**
     * This is the handler for the incremental fetch event
     */
    private boolean handleIncrementalFetch() throws WebException, WebBeanException {
        boolean success = false;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleIncrementalFetch");
            }

            ReportPageInfo reportPageInfo = null;
            // Page type defaults to 1 when the argument is missing; a value other than 1 or 2, or
            // one that is not an integer, still throws.
            int reportPageType = 1;
            String reportPageTypeStr = this.getArgumentValue(4139);
            if(reportPageTypeStr != null && reportPageTypeStr.length() > 0) {
                try {
                    reportPageType = Integer.parseInt(reportPageTypeStr);
                    if ( reportPageType != 1 &&
                            reportPageType != 2) {
                        String message = "Only types listed under EnumReportPageType are allowed : " + 
                        reportPageType;
                        WebException e = new WebException(message);
                        Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleIncrementalFetch", "EXCEPTION", e);
                        throw e;
                    }
                } catch (NumberFormatException e) {
                    String message = "Illegal value for report page type " + 
                    reportPageTypeStr;
                    WebException e1 = new WebException(message, e);
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleIncrementalFetch", "EXCEPTION", e1);
                    throw e1;
                }
            }
            reportPageInfo = _rb.getReportPageInfo(reportPageType);
            
            if (reportPageInfo != null) {
                // Unlike setPageXPosition, a missing position here leaves the current position
                // unchanged instead of resetting it to 0, so an incremental fetch can move along
                // only one axis.
                String pageXPosition = this.getArgumentValue(4142);
                if(pageXPosition != null && pageXPosition.length() > 0) {
                    try {
                        reportPageInfo.setPageXPosition(Integer.parseInt(pageXPosition));
                    } catch (NumberFormatException e) {
                        String message = "Illegal value for X position " + 
                        pageXPosition;
                        WebException e1 = new WebException(message, e);
                        Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleIncrementalFetch", "EXCEPTION", e1);
                        throw e1;
                    }
                }
                    
                String pageYPosition = this.getArgumentValue(4143);
                if(pageYPosition != null && pageYPosition.length() > 0) {
                    try {
                        reportPageInfo.setPageYPosition(Integer.parseInt(pageYPosition));
                    } catch (NumberFormatException e) {
                        String message = "Illegal value for Y position " + 
                        pageYPosition;
                        WebException e1 = new WebException(message, e);
                        Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleIncrementalFetch", "EXCEPTION", e1);
                        throw e1;
                    }
                }                
                // Success only means the page info was found and updated; no data is fetched or
                // applied here.
                success = true;
            }            
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleIncrementalFetch", String.valueOf(success));
            }
        }

        return success;        
    }

    /**
     * This is the handler for the refresh report event
     */
    private boolean handleRefreshEvent() throws WebBeanException 
{
        boolean success = false;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRefreshEvent");
            }
            
            String rePromptStr = this.getArgumentValue(4136);
            String refreshStr = this.getArgumentValue(4145);
            String selectedReportState = this.getArgumentValue(4113);
            
            // see if a different state is selected
            if (selectedReportState != null && selectedReportState.length() > 0) {
                try {
                    int selectedReportStateId = Integer.parseInt(selectedReportState);
    
                    _rb.setStateID(selectedReportStateId);
                } catch(NumberFormatException ne) {
                    Log.logger.logp(Level.WARNING, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRefreshEvent", "EXCEPTION", ne);
                }
            } 
            
            // see if a refresh is requested
            if (refreshStr != null && refreshStr.length() > 0) {
                boolean refresh = false;
                try {
                    // Boolean.valueOf does not throw on bad text, so any value other than a
                    // case-insensitive "true" simply means no refresh; the catch is never reached
                    // by parsing alone.
                    refresh = Boolean.valueOf(refreshStr).booleanValue();
                } catch (Exception e1) {
                    Log.logger.logp(Level.WARNING, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRefreshEvent", "The fresh Argument could not be parsed");            	
                }
                if (refresh) {
                    // replace the execution flags with 0x101, keeping only bit 0x4000000 of the current ones
                    int executionFlags = 0x101 | (_rb.getExecutionFlags() & 0x4000000);
                    _rb.setExecutionFlags(executionFlags);
                }
            }
            
            // see if the report should be re-prompted
            boolean rePrompt = false;
            // The re-prompt flag follows the same rule: anything other than "true" means false,
            // and a missing value leaves it false.
            if(rePromptStr != null && rePromptStr.length() > 0) {
                try {
                    rePrompt = Boolean.valueOf(rePromptStr).booleanValue();
                } catch (Exception e) {
                    Log.logger.logp(Level.WARNING, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRefreshEvent", "The rePrompt Argument could not be parsed");
                }
            } 
        
            // The refresh always runs, whether or not a state change or the refresh flag was
            // given.
            _rb.refresh(rePrompt);
            success = true;
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRefreshEvent", String.valueOf(success));
            }
        }

        return success;
    }
    
    /**
     * This is the handler for the change view mode event
     */
    private boolean handleChangeViewMode() 
        throws WebException, WebBeanException, WebObjectsException, WebReportValidationException {
        boolean success = false;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleChangeViewMode");
            }

            String viewMode = this.getArgumentValue(4115);
            if (viewMode == null || viewMode.length() == 0) {
                String message = "No view mode specified.";
                WebException e = new WebException(message);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleChangeViewMode", "EXCEPTION", e);
                throw e;
            }
            
            try {
                int newViewMode = Integer.parseInt(viewMode);

                // Values that are not one of the bean's own view modes are stored as the
                // visualization view mode, and the bean's own view mode is left as it was.
                if (ReportBeanImpl.isReportBeanViewMode(newViewMode)) {
                    // change the viewMode of the bean
                    // and set the boolean to true, if the view mode was 
                    // actually changed
                    _rb.setViewModeSwitched(_rb.getViewMode() != newViewMode);
                    _rb.setViewMode(newViewMode);
                    
                    // reset a possible previous visualization viewMode set
                    if ( Visualization.isObjectInVisualizationMode(_rb.getVisualizationViewMode())) {
                        _rb.setVisualizationViewMode(0);
                    }

                } else {
                    // Beside the bean's own view modes, a custom visualization 
                    // viewMode might be passed in
                    _rb.setVisualizationViewMode(newViewMode);
                }

                // Changes are applied for both branches, so a plain view mode and a visualization
                // mode both reach the report in this request.
                applyChangesOnCollectData();
                success = true;                        
            } catch(NumberFormatException ne) {
                String message = "Illegal view mode " + viewMode;
                WebException e = new WebException(message, ne);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleChangeViewMode", "EXCEPTION", e);
                throw e;
            }
        }
        finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleChangeViewMode", String.valueOf(success));
            }
        }

        return success;
    }

    /**
     * Save the XTab properties.
     * 
     * @param templateID passed on as the first argument of applyGridProperties
     * @param properties rendering options
     * @param template template whose format container receives the properties
     * @throws WebException if it fails to save properties for the template
     */
    private void saveGridProperties(int templateID, String[]properties, WebTemplate template) 
        throws WebException, WebObjectsException, UnsupportedOperationException {
            
        // The XTab properties always go to the template's own format container, with 6 and -1 as
        // the fixed second and third arguments.
        applyGridProperties(templateID, 6, -1,
                               properties, template.getFormatContainer());
    }
    
    /**
     * Save the customized properties to the matching format containers of the template.
     * 
     * @param properties rendering options
     * @param template template whose format containers receive the properties
     * @throws WebException if it fails to save properties for the template
     */
    private void saveProperties(int windowType, int templateID, int unitID, int unitType, int toRenderID, String[] properties,
                                   WebTemplate template) throws WebException, UnsupportedOperationException {
        WebTemplateMetrics templateMetrics;

        templateMetrics = null;
        // Template id 7 writes the same properties into format containers 3, 4 and 5 in turn.
        if (templateID == 7) {
            // apply to the format containers 3, 4 and 5
            applyGridProperties(windowType, toRenderID, templateID, properties,
                                   getFormatContainer(3, unitID, unitType, template));
            applyGridProperties(windowType, toRenderID, templateID, properties,
                                   getFormatContainer(4, unitID, unitType, template));
            applyGridProperties(windowType, toRenderID, templateID, properties,
                                   getFormatContainer(5, unitID, unitType, template));
        } else if (templateID == 6) {
            // For template id 6, properties are applied only when toRenderID is 5 or 1, and they
            // are then applied with 2 in place of toRenderID.
            if (toRenderID == 5 || toRenderID == 1) {
                applyGridProperties(windowType, 2, templateID, properties, 
                                       getFormatContainer(templateID, unitID, unitType, template));                
            }
        } else {
            applyGridProperties(windowType, toRenderID, templateID, properties, getFormatContainer(templateID, unitID, unitType, template));
        }

        // also apply the properties to each of the template's metrics
        if ((toRenderID == 5 || toRenderID == 2)
                && (templateID == 7 || templateID == 6)) {
            templateMetrics = template.getTemplateMetrics();
            if (templateMetrics != null) {
                for (int i = 0; i < templateMetrics.size(); i++) {
                    applyGridProperties(windowType, 2, 2, 
                                           properties, templateMetrics.get(i).getFormatContainer());
                }
            }
        }            
    }

}
