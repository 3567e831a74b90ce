package com.ralrerix.web.beans;

import com.ralrerix.utils.EnumTriStateIndicator;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportValidationException;
import java.util.HashMap;

/**
 * Dispatches report-bean events by numeric ID and, for most events, snapshots the bean's flags,
 * view mode, result-window limits and page info first, so they can be put back after the handler
 * runs.
 */
class ReportEventHandlerImpl extends ObjectEventHandlerImpl implements EnumReportBeanEvents {

    private ReportBeanImpl _rb = null;

    private WebEvent event = null;

    private RequestKeys keys = null;

    private boolean applyNow = true;

    /**
     * Defaults are used only if no snapshot was taken; the finally block restores these fields
     * only when resetOriginal is not NO, which means a snapshot was made for this request.
     */
    private int originalResultFlags = 131104;

    private int originalExecutionFlags = 16777600;

    /**
     * The four result-window limits are captured and restored only when resetOriginal reaches YES,
     * which needs an existing report instance.
     */
    private int originalGridMaxRows = -1;

    private int originalGridMaxCols = -1;

    private int originalGraphMaxRows = -1;

    private int originalGraphMaxCols = -1;

    private int originalViewMode = 1;

    /**
     * NO means restore nothing, MAYBE means restore flags and view mode only, and YES also
     * restores the result-window limits.
     */
    private EnumTriStateIndicator resetOriginal = EnumTriStateIndicator.NO;

    /**
     * Nothing is added to this map in the class as shown, so as written the page-info snapshot
     * branch never runs.
     */
    private static final HashMap eventsWithPageInfoRestoration = new HashMap();
    
    /**
     * Snapshot of page info 1 taken before the handler runs. The values -1, -1, 0, 0 mean that no
     * page info has been set.
     */
    private int rpiX = 0;
    private int rpiY = 0;
    private int rpiCPP = -1;
    private int rpiRPP = -1;
    
    private boolean resetRPI = false;

    /**
     * When this is not -1, it replaces the saved view mode at restore time, so a drill can leave
     * the bean in a different view.
     */
    int _postDrillViewMode = -1;

    /**
     * Always returns false when the request carries no event. Checked exceptions from the object
     * layer are rethrown as WebException.
     */
    @Override
    public boolean processRequest(RequestKeys reqKeys) throws WebException {

        boolean result = false;
        // Per-request state is cleared first, because the handler instance can be reused and stale
        // flags would restore values from an earlier request.
        resetRPI = false;
        resetOriginal = EnumTriStateIndicator.NO;
        // Stays -1 if the method exits before the event is known, which makes the finally block
        // skip all restoration.
        int eventID = -1;

        try {

            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "processRequest", new Object[] { reqKeys });

            this.keys = reqKeys;

            _rb = (ReportBeanImpl) getWebComponent();
            if (_rb == null) // no ReportBean instance
            {
                WebException e = new WebException("Null ReportBean attached with the event handler");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "processRequest", "EXCEPTION", e);
                throw e;
            }

            // This must run before the null-keys check and before any default dispatch to
            // super.processRequest.
            setObjectBean(_rb);

            if (this.keys == null) // no RequestKeys
            {
                WebException e = new WebException("Illegal Argument: Null RequestKeys object.");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "processRequest", "EXCEPTION", e);
                throw e;
            }

            event = getWebEvent(keys);
            if (event == null) {
                return false;
            }

            eventID = event.getID();

            String note = getArgumentValue(4110);
            // Argument 4110 is parsed as a boolean and defaults to true when it is absent.
            applyNow = parseBoolean(note, true);

            try {

                // These events keep whatever settings they leave behind, so no snapshot is taken
                // and nothing is restored.
                if (eventID == 4001 || eventID == 4033 || eventID == 4031 || eventID == 4073 || eventID == 4079) {
                    resetOriginal = EnumTriStateIndicator.NO;
                } else {
                    originalResultFlags = _rb.getResultFlags();
                    originalExecutionFlags = _rb.getExecutionFlags();
                    originalViewMode = _rb.getViewMode();
                    resetOriginal = EnumTriStateIndicator.MAYBE;

                    // These events change the result window or page info on purpose, so their grid
                    // and graph limits are not saved. In that case resetOriginal stays MAYBE.
                    if (eventID != 4009 && eventID != 4049 && eventID != 4050) {
                        WebReportInstance instance = _rb.getReportInstance();

                        // With no report instance there are no limits to save, so only flags and
                        // view mode are restored.
                        if (instance != null) {
                            originalGridMaxRows = instance.getResultWindow().getGridMaxRows();
                            originalGridMaxCols = instance.getResultWindow().getGridMaxCols();
                            originalGraphMaxRows = instance.getResultWindow().getGraphMaxRows();
                            originalGraphMaxCols = instance.getResultWindow().getGraphMaxCols();

                            resetOriginal = EnumTriStateIndicator.YES; // Reset these only when the report instance exists
                        }
                    }
                }

                if (eventsWithPageInfoRestoration.containsKey(eventID)) {
                    rpiCPP = _rb.getReportPageInfo(1).getColumnsPerPage();
                    rpiX = _rb.getReportPageInfo(1).getPageXPosition();
                    rpiY = _rb.getReportPageInfo(1).getPageYPosition();
                    rpiRPP = _rb.getReportPageInfo(1).getRowsPerPage();
                    
                    // Page info is restored only when the snapshot differs from the unset state
                    // -1, -1, 0, 0. For example, CPP -1, RPP 50, X 0, Y 0 counts as set and will
                    // be restored.
                    if( rpiCPP==-1 && rpiRPP==-1 && rpiX==0 && rpiY==0 )
                        resetRPI = false;
                    else
                        resetRPI = true;
                }

                switch (eventID) {

                case 4001:
                    result = handleExecuteEvent();
                    break;

                case 4002:
                    result = handlePivot();
                    break;

                case 4003:
                    result = handleRemoveTemplateUnitEvent();
                    break;

                case 4004:
                    result = handleSortEvent();
                    break;

                case 4005:
                    result = handleAliasEvent();
                    break;

                case 4006:
                    result = handleEnableSubTotalsEvent();
                    break;

                case 4007:
                    result = handleDisableSubTotalsEvent();
                    break;

                case 4008:
                    result = handleSetPageByElementEvent();
                    break;

                case 4009:
                    result = handleSetResultWindowEvent();
                    break;

                case 4010:
                    result = handleAddTemplateUnitEvent();
                    break;

                case 4011:
                    result = handleMoveMetricEvent();
                    break;

                case 4012:
                    result = handleGridDrillEvent();
                    break;

                case 4013:
                    result = handleGraphDrillEvent();
                    break;

                case 4014:
                    result = handleAddDerivedMetricEvent();
                    break;

                case 4015:
                    result = handleMetricFormulaEvent();
                    break;

                case 4016:
                    result = handleSaveAsEvent();
                    break;

                case 4017:
                    result = handleChangeStyleEvent();
                    break;

                case 4018:
                    result = handleSaveFontProperties();
                    break;

                case 4019:
                    result = handleRemoveWorkingSetUnitEvent();
                    break;

                case 4020:
                    result = handleSaveNumberProperties();
                    break;

                case 4021:
                    result = handleSaveAlignmentProperties();
                    break;

                case 4022:
                    result = handleSaveBorderProperties();
                    break;

                case 4023:
                    result = handleSavePatternProperties();
                    break;

                case 4024:
                    result = handleSaveBandingProperties();
                    break;

                case 4025:
                    result = handleSaveGraphProperties();
                    break;

                case 4026:
                    result = handleSaveGraphFormatProperties();
                    break;

                case 4027:
                    result = handleSaveGraphAxisProperties();
                    break;

                case 4028:
                    result = handleApplyChangesEvent();
                    break;

                case 4029:
                    result = handleResetChangesEvent();
                    break;

                case 4030:
                    result = handleSaveToInbox();
                    break;

                case 4031:
                    result = handleChangeViewMode();
                    break;

                case 4032:
                    result = handleShowSubtotals();
                    break;

                case 4033:
                    result = handleExecuteTempFilterEvent();
                    break;

                case 4034:
                    result = handleShowOutlineMode();
                    break;

                case 4035:
                    result = handleRemoveMetricEvent();
                    break;

                case 4036:
                    result = handleAddMetricEvent();
                    break;

                case 4037:
                    result = handleClearSortsEvent();
                    break;

                case 4038:
                    result = handleMultipleSortsEvent();
                    break;

                case 4039:
                    result = handleHierarchicalMetricSort();
                    break;

                case 4040:
                    result = handleGridDrillFixTemplateEvent();
                    break;

                case 4041:
                    result = handleShowBanding();
                    break;

                case 4042:
                    result = handleCancelRequest();
                    break;

                case 4043:
                    result = handleSaveScheduleRequest();
                    break;

                case 4044:
                    result = handleSaveEmailSubscription();
                    break;

                case 4045:
                    result = handlePageByNavigation();
                    break;

                case 4046:
                    result = handleCancelRepromptRequest();
                    break;

                case 4047:
                    result = handleRefreshEvent();
                    break;

                case 4048:
                    result = handleResetState();
                    break;

                case 4049:
                    result = handleSetReportPageInfo();
                    break;
                
                case 4050:
                    result = handleIncrementalFetch();
                    break;
                
                case 4051:
                    result = handleClearPageByEvent();
                    break;

                case 4052:
                    result = handleSetPropertyValues();
                    break;

                case 4053:
                    result = handleResizeColumnWidths();
                    break;

                case 4054:
                    result = handleResizeColumnWidth();
                    break;

                case 4055:
                    result = handleSetColumnScenario();
                    break;

                case 4056:
                    result = handleSetRowScenario();
                    break;
                    
                case 4057:
                    result = handleInitializeFromSchedule();
                    break;
                    
                case 4058:
                    result = handleInitializeFromSubscription();
                    break;
                    
                case 4059:
                    result = handleAddFormEvent();
                    break;
                    
                case 4060:
                    result = handleRemoveFormEvent();
                    break;

                case 4061:
                    result = handleRemoveAllWorkingSetMetrics();
                    break;

                case 4064:
                    result = handlerRedoEvent();
                    break;

                case 4065:
                    result = handleUndoEvent();
                    break;
                    
                case 4066:
                    result = handleThresholdsDisplay();
                    break;
                case 4067:
                    result = handleEditAttributeForms();
                    break;
                case 4070:
                    result = handleSaveFileSubscription();
                    break;
                case 4071:
                    result = handleSavePrintSubscription();
                    break;
                case 4072:
                    result = handleDefineDatamartEvent();
                    break;

                case 4073:
                    result = handleUnsetDatamartEvent();
                    break;

                case 4074:
                    result = handleRemoveMultipleUnitsFromWorkingSet();
                    break;
                    
                case 4075:
                    result = handleGridDrillFromDocumentToReportEvent();
                    break;    
                case 4076:
                    result = handleGraphDrillFromDocumentToReportEvent();
                    break;
                case 4077:
                    result = handleDrillToFixedTemplateFromDocumentToReportEvent();
                    break;
                case 4078:
                    result = handleSetViewMediaSettings();
                    break;
                case 4079:
                    result = handleSetResultSettings();
                    break;
                case 4081:
                    result = handleAddShortcutMetric();
                    break;
                case 4082:
                    result = handleSaveAssociatedSchedules();
                    break;
                case 4083:
                    result = handleSaveAssociatedUsers();
                    break;
                    
                // Events not handled here go to the object-level handler, which still gets the
                // snapshot and restore around it.
                default:
                    result = super.processRequest(keys);
                } // switch

            } catch (WebObjectsException e) {
                throw new WebException(e);
            } catch (WebReportValidationException e) {
                throw new WebException(e);
            } catch (WebBeanException e) {
                throw new WebException(e);
            }

        } // try

        finally {

            // The finally block runs even when the handler throws. A non-null event is not enough
            // on its own, because eventID stays -1 if reading the event ID failed.
            if (event != null && eventID != -1) {

                if (resetOriginal != EnumTriStateIndicator.NO) {
                    if (_rb != null) {
                        _rb.setResultFlags(originalResultFlags);
                        _rb.setExecutionFlags(originalExecutionFlags);
                        // The view mode is restored even for events that change it, unless a drill
                        // has set _postDrillViewMode.
                        _rb.setViewMode(_postDrillViewMode != -1 ? _postDrillViewMode : originalViewMode);
                    }
                    // Each limit is written only if it has changed, which avoids needless set
                    // calls on the result window.
                    if (resetOriginal == EnumTriStateIndicator.YES) {

                        try {
                            WebReportInstance instance = _rb.getReportInstance();
                            if (instance != null) {
                                if (instance.getResultWindow().getGridMaxRows() != originalGridMaxRows)
                                    instance.getResultWindow().setGridMaxRows(originalGridMaxRows);
                                if (instance.getResultWindow().getGridMaxCols() != originalGridMaxCols)
                                    instance.getResultWindow().setGridMaxCols(originalGridMaxCols);
                                if (instance.getResultWindow().getGraphMaxCols() != originalGraphMaxCols)
                                    instance.getResultWindow().setGraphMaxCols(originalGraphMaxCols);
                                if (instance.getResultWindow().getGraphMaxRows() != originalGraphMaxRows)
                                    instance.getResultWindow().setGraphMaxRows(originalGraphMaxRows);
                            }
                        } catch (WebBeanException e) {
                            // ignorable
                        }

                    }
                }

                // A failure while restoring page info is only logged, so it does not replace the
                // outcome of the main handler.
                if (resetRPI) {
                    try {
                        _rb.getReportPageInfo(1).setColumnsPerPage(rpiCPP);
                        _rb.getReportPageInfo(1).setPageXPosition(rpiX);
                        _rb.getReportPageInfo(1).setPageYPosition(rpiY);
                        _rb.getReportPageInfo(1).setRowsPerPage(rpiRPP);
                        _rb.restorePageInfoOnApplyChanges();
                    } catch (Exception e) {
                        Log.logger.logp(Level.WARNING, "com.ralrerix.web.beans.ReportEventHandlerImpl", "processRequest", e.getMessage(), e);
                    }
                } else if (eventID != 4049 && eventID != 4050) {
                    // Setting the result window and applying changes keep the current page info.
                    // Every other event resets it and clears it on apply.
                    if (eventID == 4009 || eventID == 4028) {
                    	_rb.ignorePageInfoOnApplyChanges();
                    } else {
                        _rb.ensurePageInfoReset();
                        _rb.clearPageInfoOnApplyChanges();
                    }
                } else {
                    // The page-info event (4049) and incremental-fetch event (4050) keep the
                    // position they just set.
                    _rb.restorePageInfoOnApplyChanges();
                }

            }

            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "processRequest", String.valueOf(result));

        } // finally
        return result;
    }

  }
