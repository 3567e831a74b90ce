package com.ralrerix.web.beans;

import com.ralrerix.utils.EnumTriStateIndicator;
import com.ralrerix.utils.StringTokenizerWithEscape;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.config.Visualization;
import com.ralrerix.web.objects.EnumWebReportViewMode;
import com.ralrerix.web.objects.RWDrill2ReportSettings;
import com.ralrerix.web.objects.WebAssociatedSchedules;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebDatamart;
import com.ralrerix.web.objects.WebDrillAction;
import com.ralrerix.web.objects.WebDrillElements;
import com.ralrerix.web.objects.WebDrillInstance;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebFormSort;
import com.ralrerix.web.objects.WebFormatContainer;
import com.ralrerix.web.objects.WebGraphCoordinatesDrillAction;
import com.ralrerix.web.objects.WebGraphProperties;
import com.ralrerix.web.objects.WebGridHeaders;
import com.ralrerix.web.objects.WebGridWidths;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebMetric;
import com.ralrerix.web.objects.WebMetricHierarchicalSort;
import com.ralrerix.web.objects.WebMetricSort;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProperties;
import com.ralrerix.web.objects.WebProperty;
import com.ralrerix.web.objects.WebPropertySet;
import com.ralrerix.web.objects.WebReportGrid;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportManipulation;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.objects.WebResultWindow;
import com.ralrerix.web.objects.WebSchedule;
import com.ralrerix.web.objects.WebScheduleSource;
import com.ralrerix.web.objects.WebScheduleTrigger;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.web.objects.WebSorts;
import com.ralrerix.web.objects.WebSubscription;
import com.ralrerix.web.objects.WebSubscriptionAssociatedUsers;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateAttribute;
import com.ralrerix.web.objects.WebTemplateMetric;
import com.ralrerix.web.objects.WebTemplateMetricSubtotal;
import com.ralrerix.web.objects.WebTemplateMetricSubtotals;
import com.ralrerix.web.objects.WebTemplateMetrics;
import com.ralrerix.web.objects.WebTemplateSubtotal;
import com.ralrerix.web.objects.WebTemplateUnit;
import com.ralrerix.web.objects.WebViewMediaSettings;
import com.ralrerix.web.objects.WebWorkingSet;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.webapi.EnumDSSXMLDrillType;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Event handler for report bean events; it works through _rb and the current event. It
 * dispatches report-bean events by numeric ID and, for most events, snapshots the bean's flags,
 * view mode, result-window limits and page info first, so they can be put back after the handler
 * runs. It handles aliases, execution, temporary filters, pivoting, execution flags, and lookups
 * of report and template properties, together with small helpers for argument access.
 */
class ReportEventHandlerImpl
    extends ObjectEventHandlerImpl
	implements EnumReportBeanEvents {
	

    /**
     * Sentinel for an integer argument that was not given or did not parse.
     * handleRemoveMetricEvent compares against it to choose between removal by key, removal by
     * position and removal of the whole metrics unit. Several other handlers use the literal -100
     * in the same role.
     */
    private static final int DEFAULT_INT_ARG_VALUE = -100;

    /**
     * Separates a column key from its new size inside one resize request, as in "col1:120".
     * splitResizeRequests uses the same character as a literal.
     */
    private static final String COLUMN_RESIZE_REQUEST_DELIMITOR = ":";

    /**
     * Separates individual resize requests, as in "col1:120_col2:80". splitResizeRequests splits
     * on the same character as a literal, so a column key cannot contain it.
     */
    private static final String COLUMN_RESIZE_REQUESTS_SEPERATOR = "_";

    /**
     * The six GRID_PROPS_* codes name the kind of formatting a save handler passes to
     * doSharedGridFormattingSteps. applyGridProperties switches on the same numbers: 1 alignment,
     * 2 banding, 3 border, 4 font, 5 number and 6 pattern.
     */
    private static final int GRID_PROPS_ALIGNMENT = 1;

    private static final int GRID_PROPS_BANDING = 2;

    private static final int GRID_PROPS_BORDER = 3;

    private static final int GRID_PROPS_FONT = 4;

    private static final int GRID_PROPS_NUMBER = 5;

    private static final int GRID_PROPS_PATTERN = 6;

    /**
     * The report bean whose events are handled
     */
    private ReportBeanImpl _rb = null;

    /**
     * Event of the request being handled. processRequest sets it before dispatching, and every
     * getArgumentValue call and every subscription config object reads from it at call time, so
     * none of them may be used outside processRequest.
     */
    private WebEvent event = null;

    /**
     * Request keys of the current request. Most handlers read arguments through the event, but
     * handleSetPropertyValues scans these keys by name prefix, handleHierarchicalMetricSort reads
     * suffixed argument names from them, and the execute handlers pass them on to prompt
     * answering.
     */
    private RequestKeys keys = null;

    /**
     * Parsed from the apply-now argument on every request, defaulting to true when it is absent or
     * empty. When false, applyChangesOnCollectData leaves the bean's apply flag alone, and
     * handleSetPropertyValues applies a given style before writing properties rather than after.
     */
    private boolean applyNow = true;

    /**
     * Starting value of the result flags kept as the original, before any event changes them.
     * Defaults are used only if no snapshot was taken; the finally block restores these fields
     * only when resetOriginal is not NO, which means a snapshot was made for this request. These
     * originals are also written back to the report manipulator by getReportManipulator,
     * according to resetOriginal.
     */
    private int originalResultFlags = 131104;

    /**
     * Saved execution flags of the bean, written back in the finally block of processRequest. The
     * no-argument getReportManipulator also passes this value on, and the manipulator receives it
     * as its execution flags whenever a snapshot was taken.
     */
    private int originalExecutionFlags = 16777600;

    /**
     * The four original grid and graph size limits start at -1, so they have no value until they
     * are set. The four result-window limits are captured and restored only when resetOriginal
     * reaches YES, which needs an existing report instance.
     */
    private int originalGridMaxRows = -1;

    private int originalGridMaxCols = -1;

    private int originalGraphMaxRows = -1;

    private int originalGraphMaxCols = -1;

    /**
     * Saved view mode, restored after the handler runs unless a drill handler set
     * _postDrillViewMode through setupViewMode.
     */
    private int originalViewMode = 1;

    /**
     * Starts at NO, so the original settings are not reset unless an event sets it otherwise.
     * NO means restore nothing, MAYBE means restore flags and view mode only, and YES also
     * restores the result-window limits.
     */
    private EnumTriStateIndicator resetOriginal = EnumTriStateIndicator.NO;

    // Event IDs after which the page information is restored
    private static final HashMap eventsWithPageInfoRestoration = new HashMap<>();

    /**
     * Horizontal page position saved for the events listed in eventsWithPageInfoRestoration. With
     * rpiY, rpiCPP and rpiRPP it forms the page-info snapshot that the finally block writes back
     * when resetRPI is true.
     */
    private int rpiX = 0;

    /**
     * Vertical page position, saved and restored together with rpiX.
     */
    private int rpiY = 0;

    private static final String CLASSNAME = "com.ralrerix.web.beans.ReportEventHandlerImpl";

    /**
     * Report property ID for "HasSubtotals". setShowSubtotals writes the same ID as the hex
     * literal 0x0D, and resetReportSubtotalProperty writes it as the literal 13.
     */
    static final int REPORT_SHOW_TOTALS_PROPID = 13;


    static {
        // Only the keys of this map matter; every value is null and processRequest calls nothing
        // but containsKey. The int event IDs are boxed to Integer here and again at lookup, so
        // they match. Adding an event ID here makes processRequest save the absolute page info
        // before that event and restore it afterwards.
        eventsWithPageInfoRestoration.put(4004,
                                          null);
        eventsWithPageInfoRestoration.put(4005,
                                          null);
        eventsWithPageInfoRestoration.put(4010,
                                          null);
        eventsWithPageInfoRestoration.put(4036,
                                          null);
        eventsWithPageInfoRestoration.put(4011,
                                          null);
        eventsWithPageInfoRestoration.put(4014,
                                          null);
        eventsWithPageInfoRestoration.put(4015,
                                          null);
        eventsWithPageInfoRestoration.put(4017,
                                          null);
        eventsWithPageInfoRestoration.put(4018,
                                          null);
        eventsWithPageInfoRestoration.put(4020,
                                          null);
        eventsWithPageInfoRestoration.put(4021,
                                          null);
        eventsWithPageInfoRestoration.put(4022,
                                          null);
        eventsWithPageInfoRestoration.put(4023,
                                          null);
        eventsWithPageInfoRestoration.put(4024,
                                          null);
        eventsWithPageInfoRestoration.put(4025,
                                          null);
        eventsWithPageInfoRestoration.put(4026,
                                          null);
        eventsWithPageInfoRestoration.put(4027,
                                          null);
        eventsWithPageInfoRestoration.put(4034,
                                          null);
        eventsWithPageInfoRestoration.put(4037,
                                          null);
        eventsWithPageInfoRestoration.put(4038,
                                          null);
        eventsWithPageInfoRestoration.put(4039,
                                          null);
        eventsWithPageInfoRestoration.put(4041,
                                          null);
        eventsWithPageInfoRestoration.put(4052,
                                          null);
        eventsWithPageInfoRestoration.put(4055,
                                          null);
        eventsWithPageInfoRestoration.put(4056,
                                          null);
        eventsWithPageInfoRestoration.put(4054,
                                          null);
        eventsWithPageInfoRestoration.put(4053,
                                          null);
        eventsWithPageInfoRestoration.put(4066,
                                          null);
    }

    /**
     * Saved columns per page. -1 together with rpiRPP of -1 and both positions at 0 counts as an
     * unset page, and in that case processRequest does not restore anything.
     */
    private int rpiCPP = -1;

    /**
     * Saved rows per page; see rpiCPP for how the all-default snapshot is recognized.
     */
    private int rpiRPP = -1;

    /**
     * True only when this request saved a page-info snapshot that differs from the all-default
     * state; it is cleared at the start of every request.
     */
    private boolean resetRPI = false;

    /**
     * Stays at -1 until a view mode for after a drill is set. When this is not -1, it replaces the
     * saved view mode at restore time, so a drill can leave the bean in a different view.
     */
    int _postDrillViewMode = -1;


    /**
     * Registers this handler as the report handler type through the inherited setter, before any
     * request arrives.
     */
    ReportEventHandlerImpl() {
        super();

        setHandlerType(EnumEventHandlerTypes.HANDLER_TYPE_REPORT);
    }

    /**
     * Entry point for one request. It resets the per-request fields, resolves the bean and the
     * event, saves flags, view mode, limits and page info according to the event ID, runs the
     * matching handler, and in finally writes the saved values back and chooses how the bean
     * treats page info at its next apply-changes. A checked exception from the object layer leaves
     * as WebException, and the finally block runs in either case.
     */
    @Override
    public boolean processRequest(RequestKeys reqKeys) throws WebException {

        // The handler object is reused across requests, so these fields are cleared first;
        // otherwise a resetOriginal or _postDrillViewMode left over from an earlier request would
        // steer this request's finally block.
        boolean result = false;
        resetRPI = false;
        resetOriginal = EnumTriStateIndicator.NO;
        _postDrillViewMode = -1;
        // Stays -1 when the method leaves before the event is read, and the finally block then
        // skips all restoration.
        int eventID = -1;

        try {

            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "processRequest", new Object[] { reqKeys });

            this.keys = reqKeys;

            // The cast throws ClassCastException if the attached component is not a
            // ReportBeanImpl; a null component falls through to the explicit check below.
            _rb = (ReportBeanImpl) getWebComponent();
            if (_rb == null) // no ReportBean instance
            {
                WebException e = new WebException("Null ReportBean attached with the event handler");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "processRequest", "EXCEPTION", e);
                throw e;
            }

            // Hands the bean to the inherited object-handler state before any event is dispatched,
            // including events passed to super.processRequest in the default case.
            setObjectBean(_rb);

            // Checked after the bean, so a request missing both reports the missing bean.
            if (this.keys == null) // no RequestKeys
            {
                WebException e = new WebException("Illegal Argument: Null RequestKeys object.");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "processRequest", "EXCEPTION", e);
                throw e;
            }

            // With no event the method returns false at once; event stays null and the finally
            // block therefore restores nothing.
            event = getWebEvent(keys);
            if (event == null) {
                return false;
            }

            eventID = event.getID();

            // parseBoolean treats "1", "true" and "yes" (any case) as true and any other non-empty
            // text as false. For example "0" or "no" gives false, while an absent argument leaves
            // applyNow true.
            String note = getArgumentValue(REPORT_EVENT_ARGUMENT_APPLY_NOW);
            applyNow = parseBoolean(note, true);

            try {

                // The handlers for these five events set flags, view mode or result settings on
                // purpose. With resetOriginal left at NO, the finally block keeps what they set
                // instead of undoing it.
                if (eventID == REPORT_EVENT_EXECUTE || eventID == REPORT_EVENT_EXECUTE_TEMPLATE_FILTER || eventID == REPORT_EVENT_CHANGE_VIEW_MODE || eventID == REPORT_EVENT_UNSET_DATAMART || eventID == REPORT_EVENT_SET_RESULT_SETTINGS) {
                    resetOriginal = EnumTriStateIndicator.NO;
                } else {
                    // Every other event first saves the bean's flags and view mode, and MAYBE
                    // makes the finally block put them back.
                    originalResultFlags = _rb.getResultFlags();
                    originalExecutionFlags = _rb.getExecutionFlags();
                    originalViewMode = _rb.getViewMode();
                    resetOriginal = EnumTriStateIndicator.MAYBE;

                    // These three events change the result window or page size themselves. Were
                    // resetOriginal YES, each getReportManipulator call would write the saved
                    // limits back into the manipulator. For example, in handleSetReportPageInfo,
                    // the grid max columns set on one call would be overwritten by the next call
                    // before the rows were set.
                    if (eventID != REPORT_EVENT_SET_RESULT_WINDOW && eventID != REPORT_EVENT_SET_REPORT_PAGE_INFO && eventID != REPORT_EVENT_INCREMENTAL_FETCH) {
                        WebReportInstance instance = _rb.getReportInstance();

                        // The limits can only be read from an existing instance; with no instance
                        // resetOriginal stays MAYBE and the limits are neither saved nor restored.
                        if (instance != null) {
                            originalGridMaxRows = instance.getResultWindow().getGridMaxRows();
                            originalGridMaxCols = instance.getResultWindow().getGridMaxCols();
                            originalGraphMaxRows = instance.getResultWindow().getGraphMaxRows();
                            originalGraphMaxCols = instance.getResultWindow().getGraphMaxCols();

                            resetOriginal = EnumTriStateIndicator.YES; // Reset these only when the report instance exists
                        }
                    }
                }

                // For listed events the absolute page info is saved. Example: a snapshot of
                // columns -1, rows -1, X 0, Y 0 leaves resetRPI false, while rows per page 50 at
                // any position sets resetRPI true, and those four values are written back after
                // the handler.
                if (eventsWithPageInfoRestoration.containsKey(eventID)) {
                    rpiCPP = _rb.getReportPageInfo(EnumReportPageType.ReportPageAbsolute).getColumnsPerPage();
                    rpiX = _rb.getReportPageInfo(EnumReportPageType.ReportPageAbsolute).getPageXPosition();
                    rpiY = _rb.getReportPageInfo(EnumReportPageType.ReportPageAbsolute).getPageYPosition();
                    rpiRPP = _rb.getReportPageInfo(EnumReportPageType.ReportPageAbsolute).getRowsPerPage();
                    
                    if( rpiCPP==-1 && rpiRPP==-1 && rpiX==0 && rpiY==0 )
                        resetRPI = false;
                    else
                        resetRPI = true;
                }

                // Each case calls one private handler whose boolean becomes the method's result;
                // event IDs not listed here go to the inherited handler.
                switch (eventID) {

                case REPORT_EVENT_EXECUTE:
                    result = handleExecuteEvent();
                    break;

                case REPORT_EVENT_PIVOT:
                    result = handlePivot();
                    break;

                case REPORT_EVENT_REMOVE_TEMPLATE_UNIT:
                    result = handleRemoveTemplateUnitEvent();
                    break;

                case REPORT_EVENT_SORT:
                    result = handleSortEvent();
                    break;

                case REPORT_EVENT_TEMPLATE_UNIT_ALIAS:
                    result = handleAliasEvent();
                    break;

                case REPORT_EVENT_ENABLE_SUB_TOTALS:
                    result = handleEnableSubTotalsEvent();
                    break;

                case REPORT_EVENT_DISABLE_SUB_TOTALS:
                    result = handleDisableSubTotalsEvent();
                    break;

                case REPORT_EVENT_SET_PAGE_BY_ELEMENT:
                    result = handleSetPageByElementEvent();
                    break;

                case REPORT_EVENT_SET_RESULT_WINDOW:
                    result = handleSetResultWindowEvent();
                    break;

                case REPORT_EVENT_ADD_TEMPLATE_UNIT:
                    result = handleAddTemplateUnitEvent();
                    break;

                case REPORT_EVENT_MOVE_METRIC:
                    result = handleMoveMetricEvent();
                    break;

                case REPORT_EVENT_GRID_DRILL:
                    result = handleGridDrillEvent();
                    break;

                case REPORT_EVENT_GRAPH_DRILL:
                    result = handleGraphDrillEvent();
                    break;

                case REPORT_EVENT_ADD_DERIVED_METRIC:
                    result = handleAddDerivedMetricEvent();
                    break;

                case REPORT_EVENT_CHANGE_METRIC_FORMULA:
                    result = handleMetricFormulaEvent();
                    break;

                case REPORT_EVENT_SAVE_AS:
                    result = handleSaveAsEvent();
                    break;

                case REPORT_EVENT_CHANGE_STYLE:
                    result = handleChangeStyleEvent();
                    break;

                case REPORT_EVENT_SAVE_GRID_FONT_PROPERTIES:
                    result = handleSaveFontProperties();
                    break;

                case REPORT_EVENT_REMOVE_WORKING_SET_OBJECT:
                    result = handleRemoveWorkingSetUnitEvent();
                    break;

                case REPORT_EVENT_SAVE_GRID_NUMBER_PROPERTIES:
                    result = handleSaveNumberProperties();
                    break;

                case REPORT_EVENT_SAVE_GRID_ALIGNMENT_PROPERTIES:
                    result = handleSaveAlignmentProperties();
                    break;

                case REPORT_EVENT_SAVE_GRID_BORDER_PROPERTIES:
                    result = handleSaveBorderProperties();
                    break;

                case REPORT_EVENT_SAVE_GRID_PATTERN_PROPERTIES:
                    result = handleSavePatternProperties();
                    break;

                case REPORT_EVENT_SAVE_GRID_BANDING_PROPERTIES:
                    result = handleSaveBandingProperties();
                    break;

                case REPORT_EVENT_SAVE_GRAPH_PROPERTIES:
                    result = handleSaveGraphProperties();
                    break;

                case REPORT_EVENT_SAVE_GRAPH_FORMAT_PROPERTIES:
                    result = handleSaveGraphFormatProperties();
                    break;

                case REPORT_EVENT_SAVE_GRAPH_AXIS_PROPERTIES:
                    result = handleSaveGraphAxisProperties();
                    break;

                case REPORT_EVENT_APPLY_CHANGES:
                    result = handleApplyChangesEvent();
                    break;

                case REPORT_EVENT_RESET_CHANGES:
                    result = handleResetChangesEvent();
                    break;

                case REPORT_EVENT_SAVE_TO_INBOX:
                    result = handleSaveToInbox();
                    break;

                case REPORT_EVENT_CHANGE_VIEW_MODE:
                    result = handleChangeViewMode();
                    break;

                case REPORT_EVENT_SHOW_SUBTOTALS:
                    result = handleShowSubtotals();
                    break;

                case REPORT_EVENT_EXECUTE_TEMPLATE_FILTER:
                    result = handleExecuteTempFilterEvent();
                    break;

                case REPORT_EVENT_SHOW_OUTLINE_MODE:
                    result = handleShowOutlineMode();
                    break;

                case REPORT_EVENT_REMOVE_METRIC:
                    result = handleRemoveMetricEvent();
                    break;

                case REPORT_EVENT_ADD_METRIC:
                    result = handleAddMetricEvent();
                    break;

                case REPORT_EVENT_CLEAR_SORTS:
                    result = handleClearSortsEvent();
                    break;

                case REPORT_EVENT_MULTIPLE_SORTS:
                    result = handleMultipleSortsEvent();
                    break;

                case REPORT_EVENT_HIERARCHICAL_METRIC_SORT:
                    result = handleHierarchicalMetricSort();
                    break;

                case REPORT_EVENT_GRID_DRILL_FIX_TEMPLATE:
                    result = handleGridDrillFixTemplateEvent();
                    break;

                case REPORT_EVENT_SHOW_BANDING:
                    result = handleShowBanding();
                    break;

                case REPORT_EVENT_CANCEL_REQUEST:
                    result = handleCancelRequest();
                    break;

                case REPORT_EVENT_SAVE_SCHEDULE:
                    result = handleSaveScheduleRequest();
                    break;

                case REPORT_EVENT_SAVE_SUBSCRIPTION:
                    result = handleSaveEmailSubscription();
                    break;

                case REPORT_EVENT_PAGE_BY_NAVIGATE:
                    result = handlePageByNavigation();
                    break;

                case REPORT_EVENT_CANCEL_REPROMPT_REQUEST:
                    result = handleCancelRepromptRequest();
                    break;

                case REPORT_EVENT_REFRESH:
                    result = handleRefreshEvent();
                    break;

                case REPORT_EVENT_RESET_STATE:
                    result = handleResetState();
                    break;

                case REPORT_EVENT_SET_REPORT_PAGE_INFO:
                    result = handleSetReportPageInfo();
                    break;
                
                case REPORT_EVENT_INCREMENTAL_FETCH:
                    result = handleIncrementalFetch();
                    break;
                
                case REPORT_EVENT_CLEAR_PAGE_BY:
                    result = handleClearPageByEvent();
                    break;

                case REPORT_EVENT_SET_PROPERTY_VALUES:
                    result = handleSetPropertyValues();
                    break;

                case REPORT_EVENT_RESIZE_COLUMN_WIDTHS:
                    result = handleResizeColumnWidths();
                    break;

                case REPORT_EVENT_RESIZE_COLUMN_WIDTH:
                    result = handleResizeColumnWidth();
                    break;

                case REPORT_EVENT_SET_COLUMN_SCENARIO:
                    result = handleSetColumnScenario();
                    break;

                case REPORT_EVENT_SET_ROW_SCENARIO:
                    result = handleSetRowScenario();
                    break;
                    
                case REPORT_EVENT_INITIALIZE_FROM_SCHEDULE:
                    result = handleInitializeFromSchedule();
                    break;
                    
                case REPORT_EVENT_INITIALIZE_FROM_SUBSCRIPTION:
                    result = handleInitializeFromSubscription();
                    break;
                    
                case REPORT_EVENT_ADD_FORM:
                    result = handleAddFormEvent();
                    break;
                    
                case REPORT_EVENT_REMOVE_FORM:
                    result = handleRemoveFormEvent();
                    break;

                case REPORT_EVENT_REMOVE_ALL_WORKING_SET_METRICS:
                    result = handleRemoveAllWorkingSetMetrics();
                    break;

                case REPORT_EVENT_REDO:
                    result = handlerRedoEvent();
                    break;

                case REPORT_EVENT_UNDO:
                    result = handleUndoEvent();
                    break;
                    
                case REPORT_EVENT_SET_THRESHOLDS_DISPLAY:
                    result = handleThresholdsDisplay();
                    break;
                case REPORT_EVENT_EDIT_ATTRIBUTE_FORMS:
                    result = handleEditAttributeForms();
                    break;
                case REPORT_EVENT_SAVE_FILE_SUBSCRIPTION:
                    result = handleSaveFileSubscription();
                    break;
                case REPORT_EVENT_SAVE_PRINT_SUBSCRIPTION:
                    result = handleSavePrintSubscription();
                    break;
                case REPORT_EVENT_DEFINE_DATAMART:
                    result = handleDefineDatamartEvent();
                    break;

                case REPORT_EVENT_UNSET_DATAMART:
                    result = handleUnsetDatamartEvent();
                    break;

                case REPORT_EVENT_REMOVE_MULTIPLE_UNITS_FROM_WORKING_SET:
                    result = handleRemoveMultipleUnitsFromWorkingSet();
                    break;
                    
                case REPORT_EVENT_GRID_DRILL_FROM_DOCUMENT_TO_REPORT:
                    result = handleGridDrillFromDocumentToReportEvent();
                    break;    
                case REPORT_EVENT_GRAPH_DRILL_FROM_DOCUMENT_TO_REPORT:
                    result = handleGraphDrillFromDocumentToReportEvent();
                    break;
                case REPORT_EVENT_DRILL_TO_FIXED_TEMPLATE_FROM_DOCUMENT_TO_REPORT:
                    result = handleDrillToFixedTemplateFromDocumentToReportEvent();
                    break;
                case REPORT_EVENT_SET_VIEW_MEDIA_SETTINGS:
                    result = handleSetViewMediaSettings();
                    break;
                case REPORT_EVENT_SET_RESULT_SETTINGS:
                    result = handleSetResultSettings();
                    break;
                case REPORT_EVENT_ADD_SHORTCUT_METRIC:
                    result = handleAddShortcutMetric();
                    break;
                case REPORT_EVENT_SAVE_ASSOCIATED_SCHEDULES:
                    result = handleSaveAssociatedSchedules();
                    break;
                case REPORT_EVENT_SAVE_ASSOCIATED_USERS:
                    result = handleSaveAssociatedUsers();
                    break;
                    
                // Events not handled here, such as generic object events, are passed to the parent
                // handler with the same keys.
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

            // Runs after normal return and after exceptions alike, but only when an event was
            // actually read for this request.
            if (event != null && eventID != -1) {

                // MAYBE and YES both restore flags and view mode; a view mode chosen by a drill
                // handler through setupViewMode wins over the saved one.
                if (resetOriginal != EnumTriStateIndicator.NO) {
                    if (_rb != null) {
                        _rb.setResultFlags(originalResultFlags);
                        _rb.setExecutionFlags(originalExecutionFlags);
                        _rb.setViewMode(_postDrillViewMode != -1 ? _postDrillViewMode : originalViewMode);
                    }
                    // The limits are written only where they differ from the saved values, which
                    // leaves an unchanged window untouched.
                    if (resetOriginal == EnumTriStateIndicator.YES) {

                        // A bean error while reaching the instance is dropped here, so the
                        // handler's own result or exception is what reaches the caller.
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

                // Puts the saved absolute page info back and tells the bean to restore it when
                // changes are next applied. Errors here are only logged as warnings.
                if (resetRPI) {
                    try {
                        _rb.getReportPageInfo(EnumReportPageType.ReportPageAbsolute).setColumnsPerPage(rpiCPP);
                        _rb.getReportPageInfo(EnumReportPageType.ReportPageAbsolute).setPageXPosition(rpiX);
                        _rb.getReportPageInfo(EnumReportPageType.ReportPageAbsolute).setPageYPosition(rpiY);
                        _rb.getReportPageInfo(EnumReportPageType.ReportPageAbsolute).setRowsPerPage(rpiRPP);
                        _rb.restorePageInfoOnApplyChanges();
                    } catch (Exception e) {
                        Log.logger.logp(Level.WARNING, "com.ralrerix.web.beans.ReportEventHandlerImpl", "processRequest", e.getMessage(), e);
                    }
                } else if (eventID != REPORT_EVENT_SET_REPORT_PAGE_INFO && eventID != REPORT_EVENT_INCREMENTAL_FETCH) {
                    if (eventID == REPORT_EVENT_SET_RESULT_WINDOW || eventID == REPORT_EVENT_APPLY_CHANGES) {
                    	_rb.ignorePageInfoOnApplyChanges();
                    } else {
                        _rb.ensurePageInfoReset();
                        _rb.clearPageInfoOnApplyChanges();
                    }
                } else {
                    _rb.restorePageInfoOnApplyChanges();
                }

            }

            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "processRequest", String.valueOf(result));

        } // finally
        return result;
    }

    /**
     * Edits the instance's view media settings: the available modes bit mask, the default mode,
     * and bits to add or remove. Example: available "6", add "8", remove "2" gives 6, then 6|1 = 7
     * when bit 1 is forced on, then 7|8 = 15, then 15 & ~2 = 13. Removal runs last, so it can
     * clear even the forced bit.
     */
    private boolean handleSetViewMediaSettings() throws WebObjectsException, WebException, WebBeanException
    {
        boolean result = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSetViewMediaSettings", "ENTRY");

        try
        {
            String availableModes = getArgumentValue(REPORT_EVENT_ARGUMENT_AVAILABLE_VIEW_MODES);
            String defaultMode = getArgumentValue(REPORT_EVENT_ARGUMENT_DEFAULT_VIEW_MODE);
            String modesToAdd = getArgumentValue(REPORT_EVENT_ARGUMENT_ADD_AVAILABLE_VIEW_MODES);
            String modesToRemove = getArgumentValue(REPORT_EVENT_ARGUMENT_REMOVE_AVAILABLE_VIEW_MODES);
            // Reads the instance straight from the bean rather than through getReportInstance, so
            // a missing instance surfaces as a NullPointerException rather than the logged
            // WebException.
            WebViewMediaSettings settings = _rb.getReportInstance().getViewMediaSettings();
            // Captured before anything is changed, so both checks below see the settings as they
            // were on entry.
            boolean isDefault = settings.isDefault();

            // A malformed available-modes or default-mode value is not caught here; it reaches the
            // outer catch and becomes an "Illegal argument" WebException.
            if (StringUtils.isNotEmpty(availableModes))
                settings.setAvailableModes(Integer.parseInt(availableModes));

            // Settings that were still at their defaults get default mode 0 when the request names
            // none; non-default settings keep their current default mode.
            if (StringUtils.isNotEmpty(defaultMode))
                settings.setDefaultMode(Integer.parseInt(defaultMode));
            else if (isDefault)
                settings.setDefaultMode(0);

            // Default settings with no explicit modes take the report's default set of modes;
            // otherwise bit 1 is ORed in, so it is set after this step even when the request left
            // it out.
            if (isDefault && StringUtils.isEmpty(availableModes))
                settings.setReportDefaultAvailableModes();
            else
                settings.setAvailableModes(settings.getAvailableModes() | 1);

            // optional bit masks; malformed values are ignored
            if (StringUtils.isNotEmpty(modesToAdd))
            {
                try
                {
                    settings.setAvailableModes(settings.getAvailableModes() | Integer.parseInt(modesToAdd));
                }
                catch (NumberFormatException e)
                {
                }
            }
            if (StringUtils.isNotEmpty(modesToRemove))
            {
                try
                {
                    // Clears every bit given in the remove mask. For example, with the mask at 15,
                    // remove "5" gives 15 & ~5 = 10.
                    settings.setAvailableModes(settings.getAvailableModes() & ~Integer.parseInt(modesToRemove));
                }
                catch (NumberFormatException e)
                {
                }
            }

            // Always followed by a return, so the result variable keeps its initial value.
            applyChangesOnCollectData();
            return result;
        }
        catch (NumberFormatException formatException)
        {
            WebException exception = new WebException("Illegal argument", formatException);
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSetViewMediaSettings", "EXCEPTION", exception);
            throw exception;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSetViewMediaSettings", "RETURN", String.valueOf(result));
        }
    }

    /**
     * Prepares the bean for a minimal on-demand drill response, but only when the minimal-XML
     * argument parses as true with Boolean.parseBoolean, which accepts only "true" in any case.
     * Because this event skips the snapshot in processRequest, the result flags set here stay in
     * place after the request.
     */
    private boolean handleSetResultSettings() throws WebBeanException
    {
        int i = 0;
        // getArgumentValue is called twice; both calls read the same event, so they return the
        // same value.
        if (getArgumentValue(REPORT_EVENT_ARGUMENT_ONDEMAND_DRILL_MINIMAL_XML) != null ? Boolean.parseBoolean(getArgumentValue(REPORT_EVENT_ARGUMENT_ONDEMAND_DRILL_MINIMAL_XML)) : false)
        {
            // Read before any change, so the drill-path settings, result flags and page info all
            // follow the view mode in force when the event arrived.
            int viewMode = _rb.getViewMode();
            setDrillpathSettings(viewMode);
            _rb.setResultFlags(getMinimalResultFlags(viewMode));
            // Only the grid view shrinks the absolute page to a single row.
            if (viewMode == EnumWebReportViewMode.ReportViewModeGrid)
                setMinimalReportPageInfo();
            // Turns off formatting in the XML result for this minimal response.
            _rb.getResultSettings().setNoFormatInXMLEnabled(true);
        }
        return true;
    }

    /**
     * Sets the absolute page to one row starting at position (0, 0), with columns per page -1.
     */
    private void setMinimalReportPageInfo() throws WebBeanException
    {
        ReportPageInfo pageInfo = _rb.getReportPageInfo(EnumReportPageType.ReportPageAbsolute);
        pageInfo.setColumnsPerPage(-1);
        pageInfo.setRowsPerPage(1);
        pageInfo.setPageXPosition(0);
        pageInfo.setPageYPosition(0);
    }

    /**
     * Chooses result flags by view mode. For example, the grid view returns 33685536 unchanged,
     * while the graph view or the grid-and-graph view returns 33685536 | 0x400 = 33686560.
     */
    private int getMinimalResultFlags(int viewMode)
    {
        int flags = 33685536;
        // graph view modes need one more flag
        if (viewMode == EnumWebReportViewMode.ReportViewModeGraph || viewMode == EnumWebReportViewMode.ReportViewModeBoth)
            flags |= 0x400;
        return flags;
    }

    /**
     * Sets the minimum importance of the optimized drill paths to 3. It passes true as the second
     * value only when the user's preferences enable either metric-value drill link, and it enables
     * image maps for graph views.
     */
    private void setDrillpathSettings(int viewMode) throws WebBeanException
    {
        PreferencesMgr mgr = PreferencesMgr.getInstance();
        WebSessionInfo sessionInfo = _rb.getSessionInfo();
        Object unused = null;
        boolean showMetricValueDrill = false;
        // Preferences are read only for a server session; any other session info, or none, leaves
        // showMetricValueDrill false.
        if (sessionInfo != null && sessionInfo instanceof WebIServerSession)
        {
            try
            {
                Preferences userPreferences = mgr.getUserPreferences((WebIServerSession) sessionInfo);
                // Either preference equal to "1" is enough; an absent preference yields null and
                // counts as off.
                showMetricValueDrill = "1".equals(userPreferences.getValue("drillShowMetricValueLink"))
                        || "1".equals(userPreferences.getValue("drillShowMetricValueRMC"));
            }
            catch (PreferencesException e)
            {
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "setDrillpathSettings", "PreferencesException ");
                throw new WebBeanException(e);
            }
        }
        // Reached for every session kind, so the importance of 3 is applied even when no
        // preferences could be read.
        _rb.getResultSettings().getOptimizedDrillPathSettings().setMinImportance(3, showMetricValueDrill);
        if (viewMode == EnumWebReportViewMode.ReportViewModeGraph || viewMode == EnumWebReportViewMode.ReportViewModeBoth)
            _rb.getResultSettings().setImageMapsEnabled(true);
    }

    /**
     * Removes many working-set units in one event. Each '!'-separated entry starts with an integer
     * object type, and the type decides how the remaining comma-separated fields are read. A
     * non-numeric type throws NumberFormatException and a missing field throws
     * NoSuchElementException, and neither is wrapped.
     */
    private boolean handleRemoveMultipleUnitsFromWorkingSet() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException
    {
        boolean result = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRemoveMultipleUnitsFromWorkingSet", "ENTRY");

        try
        {
            // The working set must be ready before any unit is looked up or removed.
            validateWorkingSetReadyState();
            // list of "type,id[,formID]" entries separated by '!'
            String unitList = event.getArgumentValue(REPORT_EVENT_ARGUMENT_MULTIPLE_UNITS);
            // A null argument makes the StringTokenizer constructor throw NullPointerException.
            StringTokenizer st = new StringTokenizer(unitList, "!");
            WebReportInstance ri = getReportInstance();
            WebWorkingSet wset = ri.getWorkingSet();
            WebTemplate template = ri.getTemplate();
            while (st.hasMoreTokens())
            {
                String tk = st.nextToken();
                StringTokenizer st1 = new StringTokenizer(tk, ",");
                // The continue statements inside the switch continue this while loop, moving on to
                // the next entry.
                int type = Integer.parseInt(st1.nextToken());
                switch (type)
                {
                    case EnumDSSXMLObjectTypes.DssXmlTypeFilter:
                    case EnumDSSXMLObjectTypes.DssXmlTypeMetric:
                    case EnumDSSXMLObjectTypes.DssXmlTypeAggMetric:
                    case EnumDSSXMLObjectTypes.DssXmlTypePrompt:
                    case EnumDSSXMLObjectTypes.DssXmlTypeAttribute:
                    case EnumDSSXMLObjectTypes.DssXmlTypeDimension:
                    case EnumDSSXMLObjectTypes.DssXmlTypeConsolidation:
                    {
                        String objID = st1.nextToken();
                        WebObjectInfo obj;
                        // Prompts are looked up under the prompt-objects subtype; the other types
                        // go through getObjectReplaceFilterWithCG, which adds an extra lookup
                        // value for type 1.
                        if (type == EnumDSSXMLObjectTypes.DssXmlTypePrompt)
                            obj = getObject(objID, type, EnumDSSXMLObjectSubTypes.DssXmlSubTypePromptObjects);
                        else
                            obj = getObjectReplaceFilterWithCG(objID, type);
                        // removeUnit refuses locked template units and metrics before touching the
                        // working set.
                        removeUnit(wset, template, obj);
                        continue;
                    }
                    // Attribute-form entries carry the attribute ID and then the form ID; the form
                    // is removed only from that attribute's working-set forms.
                    case EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm:
                    {
                        String attID = st1.nextToken();
                        String formID = st1.nextToken();
                        WebAttributeForms forms = wset.getWorkingSetForms((WebAttribute) getObject(attID, EnumDSSXMLObjectTypes.DssXmlTypeAttribute));
                        try
                        {
                            // A form not in the collection raises IllegalArgumentException, which
                            // is rethrown as a WebBeanException.
                            forms.remove((WebAttributeForm) getObject(formID, EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm));
                            continue;
                        }
                        catch (IllegalArgumentException e)
                        {
                            throw new WebBeanException(e);
                        }
                    }
                    // An entry of any other type removes every metric from the working set and the
                    // template rather than a single unit.
                    default:
                        removeAllMetrics(wset);
                        continue;
                }
            }
            // The pending removals are applied at the next data collection only; nothing is sent
            // while the loop runs.
            applyChangesOnCollectData();
            return result;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRemoveMultipleUnitsFromWorkingSet", "RETURN", String.valueOf(result));
        }
    }

    /**
     * Removes all metrics from the working set and the template. It returns true only when a
     * working set exists; without one nothing is changed and the result is false.
     */
    private boolean handleRemoveAllWorkingSetMetrics() throws WebObjectsException, WebBeanException, WebException, WebReportValidationException
    {
        boolean result = false;
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRemoveAllWorkingSetMetrics", "ENTRY");

        try
        {
            WebWorkingSet wset = getReportInstance().getWorkingSet();
            if (wset != null)
            {
                removeAllMetrics(wset);
                applyChangesOnCollectData();
                // Clears the bean's filters after the metric removal is marked, as several
                // structural handlers here do.
                _rb.clearFilters();
                result = true;
            }
            return result;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRemoveAllWorkingSetMetrics", "RETURN", String.valueOf(result));
        }
    }

    /**
     * Removes each metric and aggregate metric of the working set, without the lock check of
     * removeUnit, and then removes the metrics unit from the template.
     */
    private void removeAllMetrics(WebWorkingSet set) throws WebObjectsException, WebReportValidationException, WebBeanException, WebException
    {
        Enumeration en = set.getWorkingSetObjects().elements();
        while (en.hasMoreElements())
        {
            WebObjectInfo info = (WebObjectInfo) en.nextElement();
            switch (info.getType())
            {
                case EnumDSSXMLObjectTypes.DssXmlTypeMetric:
                case EnumDSSXMLObjectTypes.DssXmlTypeAggMetric:
                    set.removeUnit(info, false);
                    continue;
                default:
                    continue;
            }
        }
        // Runs after the loop, so the template's metrics unit goes even when the working set held
        // no metrics.
        getTemplate().removeMetrics();
    }

    /**
     * Rebuilds the form lists of one attribute from a list of form IDs with displayed flags.
     * Example: "F1!1;F2!0" makes F1 and F2 the working-set forms, keeps only F1 on the template,
     * and drops any other working-set forms of that attribute.
     */
    private boolean handleEditAttributeForms() throws WebBeanException, WebObjectsException, WebException
    {
        boolean result = false;
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleEditAttributeForms");

            String attributeID = getArgumentValue(REPORT_EVENT_ARGUMENT_ATTRIBUTE_ID);
            String formSettings = getArgumentValue(REPORT_EVENT_ARGUMENT_FORM_LIST);
            // formIDs holds every listed form and displayedFormIDs only those flagged "1".
            List<String> formIDs = new ArrayList<>();
            List<String> displayedFormIDs = new ArrayList<>();
            // entries are "formID!displayed" separated by ';'
            List entries = InputArgumentHelper.parseInput(formSettings, ";");
            // An empty or absent list becomes empty collections, which removes every template and
            // working-set form of the attribute.
            if (entries == null)
                entries = new ArrayList<>();
            for (int i = 0; i < entries.size(); i++)
            {
                String entry = (String) entries.get(i);
                // An entry without '!' gives an index of -1, and the substring call throws
                // StringIndexOutOfBoundsException.
                int separator = entry.indexOf("!");
                String formID = entry.substring(0, separator);
                String displayed = entry.substring(separator + "!".length());
                formIDs.add(formID);
                if ("1".equals(displayed))
                    displayedFormIDs.add(formID);
            }

            // Validation runs after parsing, so a malformed list fails before the working set or
            // template is checked.
            validateWorkingSetReadyState();
            validateTemplateReadyState();

            WebAttribute attribute = (WebAttribute) getObjectSource().getObject(attributeID, EnumDSSXMLObjectTypes.DssXmlTypeAttribute);
            WebAttributeForms wsetForms = getReportInstance().getWorkingSet().getWorkingSetForms(attribute);
            // Forms missing from the working set are added first, because the template loop below
            // looks each displayed form up in the working-set collection.
            for (int i = 0; i < formIDs.size(); i++)
            {
                String formID = formIDs.get(i);
                WebAttributeForm form = (WebAttributeForm) getObjectSource().getObject(formID, EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm);
                if (!wsetForms.contains(form))
                    wsetForms.add(form);
            }

            // An attribute not yet on the template is appended at the end of axis 1, at position
            // row count + 1.
            if (!getTemplate().contains(attribute))
            {
                int rowCount = getTemplate().getRows().size();
                getTemplate().add(attribute, 1, rowCount + 1);
            }

            WebTemplateUnit templateUnit = getReportInstance().getTemplate().getTemplateUnit(attribute);
            if (templateUnit != null)
            {
                WebAttributeForms templateForms = ((WebTemplateAttribute) templateUnit.getTarget()).getForms();
                // Inserting each displayed form at index 0 while walking the list backwards leaves
                // them at the front in request order. For displayed [A, B], B is inserted and then
                // A, giving A, B.
                for (int i = displayedFormIDs.size() - 1; i >= 0; i--)
                {
                    String formID = displayedFormIDs.get(i);
                    templateForms.add(wsetForms.get(wsetForms.indexOf((WebAttributeForm) getObjectSource().getObject(formID, EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm))), 0);
                }
                // The backwards walk means a removal never shifts a form that has not been checked
                // yet.
                for (int i = templateForms.size() - 1; i >= 0; i--)
                {
                    WebAttributeForm form = templateForms.get(i);
                    if (!displayedFormIDs.contains(form.getID()))
                        templateForms.remove(form);
                }
            }

            // The working set is trimmed last; trimming earlier would remove forms that the
            // template step still looks up by index.
            for (int i = wsetForms.size() - 1; i >= 0; i--)
            {
                WebAttributeForm form = wsetForms.get(i);
                if (!formIDs.contains(form.getID()))
                    wsetForms.remove(form);
            }

            applyChangesOnCollectData();
            result = true;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleEditAttributeForms", String.valueOf(result));
        }
        return result;
    }

    /**
     * Delegates to the bean's redo; true unless the bean throws.
     */
    private boolean handlerRedoEvent() throws WebBeanException
    {
        boolean result = false;
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handlerRedoEvent");
            _rb.redo();
            result = true;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handlerRedoEvent", String.valueOf(result));
        }
        return result;
    }

    /**
     * Delegates to the bean's undo; true unless the bean throws.
     */
    private boolean handleUndoEvent() throws WebBeanException
    {
        boolean result = false;
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleUndoEvent");
            _rb.undo();
            result = true;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleUndoEvent", String.valueOf(result));
        }
        return result;
    }

    /**
     * Marks the bean as reset with state ID 0, flags changes to apply and clears filters; it
     * always returns true unless something throws.
     */
    private boolean handleResetState() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException
    {
        boolean result = false;
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleResetState");
            _rb.setHasReset(true);
            _rb.setStateID(0);
            applyChangesOnCollectData();
            _rb.clearFilters();
            result = true;
            return true;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleResetState", String.valueOf(result));
        }
    }

    /**
     * Returns false for the ten listed graph object IDs and true for any other, so
     * handleSaveGraphFormatProperties writes no show property for those ten.
     */
    private boolean isShowApplicable(int type)
    {
        boolean applicable = true;
        switch (type)
        {
            case 1:
            case 2:
            case 6:
            case 286:
            case 444:
            case 9999:
            case 10000:
            case 10001:
            case 10002:
            case 10003:
                applicable = false;
                break;
            default:
                break;
        }
        return applicable;
    }

    /**
     * Writes any number of report property values, each sent as a separate argument whose key
     * starts with the set-property-value argument name. An optional style name is applied either
     * before the values (applyNow false) or instead of the plain apply flag (applyNow true).
     */
    private boolean handleSetPropertyValues () throws WebObjectsException, WebException, WebBeanException, WebReportValidationException
    {
        boolean res = false;
        
        try
        {

		    if(Log.logger.isLoggable(Level.FINE))
		    {
    	    	Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSetPropertyValues");
		    }

		    // The report manipulator must be obtainable; this may first collect data once to make
		    // it available.
		    validateReportManipulatorReadyState();
		
		    String style = getArgumentValue(REPORT_EVENT_ARGUMENT_STYLE_NAME);

            // With applyNow off, the style is applied first, so the property values written next
            // are not overwritten by it.
            if(applyNow == false && style != null && style.length() > 0)
            {
                getReportManipulator().applyStyleByName(style);      
                validateReportManipulatorReadyState();
            }
    		

            // Matching by prefix lets one request carry the argument many times under suffixed key
            // names.
            Enumeration it = keys.getKeyListByPrefix(event.getArgumentName(REPORT_EVENT_ARGUMENT_SET_PROPERTY_VALUE));

		    while(it.hasMoreElements())
		    {
			    // Only the first value stored under each matching key is used.
			    String elem = keys.getValue((String)it.nextElement(), 0);
                
                // An empty or missing value aborts the whole event with a WebException; values
                // already written by earlier keys stay written.
                if(elem != null && elem.length() != 0)
                {
				    // parseInput gets '!' and a four-slot array, whose slots are read as
				    // property-set ID, set key, property ID and value. For example "4!Template
				    // Formatting!OutlineLevelsExpanded!-1" becomes setProperty(4, "Template
				    // Formatting", "OutlineLevelsExpanded", "-1").
				    String arr[] = new String[4];

				    InputArgumentHelper.parseInput(elem, "!", arr);         

                  	// A non-numeric set ID throws an unwrapped NumberFormatException.
                  	int propSetId = Integer.parseInt(arr[0]);
 			        String propSetKey = arr[1];
			        String propId = arr[2];
			        String propValue = arr[3];

   			        this.getReportInstance().setProperty(propSetId, propSetKey, propId, propValue);
                }
                else
                {
                     throw new WebException("The property String passed in is null");
                }
		    }
		
		
		    // With applyNow on and a style given, applying the style stands in for the apply flag;
		    // otherwise the bean is only marked to apply at the next collection.
		    if(applyNow == true)
		    {
                if(style != null && style.length() > 0)            
                    getReportManipulator().applyStyleByName(style);      
                else              
			        applyChangesOnCollectData();
    		}
            
            res = true;
        }
        finally
        {
    	    if(Log.logger.isLoggable(Level.FINE))
		    {
    			Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSetPropertyValues", String.valueOf(res));
    	    }
	    }
	    
	    return res;
    }

    /**
     * A new helper is built for each call with the report instance, the given content type and the
     * bean's current view mode.
     */
    private SubscriptionEventHelper getSubscriptionHelper(int contentType) throws WebObjectsException, WebBeanException, WebException
    {
        SubscriptionEventHelper helper = new SubscriptionEventHelper(getObjectsFactory());
        helper.setSubscriptionContent(getReportInstance(), contentType, _rb.getViewMode());
        return helper;
    }

    private boolean handleSaveFileSubscription() throws WebObjectsException, WebException, WebBeanException
    {
        boolean result = false;
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveFileSubscription");

            // Content type 2 together with the file config, whose getters read the file arguments
            // of the current event.
            result = getSubscriptionHelper(2).saveSubscription(new ReportFileSubscriptionConfig());

            return result;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveFileSubscription", String.valueOf(result));
        }
    }

    private boolean handleSavePrintSubscription() throws WebObjectsException, WebException, WebBeanException
    {
        boolean result = false;
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSavePrintSubscription");

            // Content type 4 together with the print config.
            result = getSubscriptionHelper(4).saveSubscription(new ReportPrintSubscriptionConfig());

            return result;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSavePrintSubscription", String.valueOf(result));
        }
    }

    private boolean handleSaveEmailSubscription() throws WebObjectsException, WebException, WebBeanException
    {
        boolean result = false;
        try
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveEmailSubscription");

            // Content type 1 together with the email config.
            result = getSubscriptionHelper(1).saveSubscription(new ReportEmailSubscriptionConfig());

            return result;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveEmailSubscription", String.valueOf(result));
        }
    }

    /**
     * Schedules the report instance on a trigger, passing three yes/no options read from the
     * request; a missing trigger ID fails before any lookup.
     */
    private boolean handleSaveScheduleRequest() throws WebException, WebObjectsException, WebBeanException {
        boolean retVal = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveScheduleRequest");
            String scheduleID = this.getArgumentValue(REPORT_EVENT_ARGUMENT_TRIGGER_ID);
            String allVersions = this.getArgumentValue(REPORT_EVENT_ARGUMENT_SCHEDULE_REUSE_MESSAGE);

            // The savePrompts value is read from the schedule-overwrite argument, and
            // overwriteExisting from the mobile argument; both feed the schedule call below in
            // that order.
            String savePrompts =  this.getArgumentValue(REPORT_EVENT_ARGUMENT_SCHEDULE_OVERWRITE);
            String overwriteExisting = this.getArgumentValue(REPORT_EVENT_ARGUMENT_MOBILE);
            boolean owEx = false;
            boolean saveAll = false;
            boolean savePrmpt = false;
            // An empty ID counts as missing, the same as null.
            if(scheduleID ==  null || scheduleID.length() == 0){
                WebException wex = new WebException("A valid trigger needs to be specified before the schedule can be saved");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveScheduleRequest","EXCEPTION",wex);
                throw wex;
            }
            if("1".equals(allVersions)){
                saveAll = true;
            }
            if("1".equals(savePrompts )){
                savePrmpt = true;
            }
            // Accepts the usual checkbox values "1", "checked" and "on"; anything else leaves the
            // flag false.
            if ("1".equals(overwriteExisting) || "checked".equals((overwriteExisting)) || "on".equals((overwriteExisting)) ) {
                owEx = true;
            }

            WebScheduleTrigger sched = (WebScheduleTrigger)this.getObject(scheduleID, EnumDSSXMLObjectTypes.DssXmlTypeScheduleTrigger);
            // The argument order is trigger, saveAll, savePrmpt, owEx.
            _rb.getReportInstance().schedule(sched, saveAll, savePrmpt, owEx);
            retVal = true;

        }finally{
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveScheduleRequest", String.valueOf(retVal));
        }
    	return retVal;
    }


    /**
     * Applies the pending manipulator changes, or runs the bean's auto style when argument 4074 is
     * "1" and applyAutoStyle reports success. A failed apply resets the pending changes before the
     * exception leaves, so the manipulator does not keep the changes that just failed.
     */
    private boolean handleApplyChangesEvent() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException {
        boolean retVal = false;
        try {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleApplyChangesEvent");
            // Fetched through the helper, so the saved flags, and the limits when a snapshot was
            // taken, are written into the manipulator before applying.
            WebReportManipulation reportManipulation = this.getReportManipulator();
            String autoStyleString = this.getArgumentValue(4074);
            // When auto style is requested but applyAutoStyle returns false, the normal apply path
            // runs instead.
            if ("1".equals(autoStyleString) && this._rb.applyAutoStyle(false,false)) {
                retVal = true;
            } else {
	            try {
	            	reportManipulation.applyChanges();
	            	retVal = true;
	            	
	            } catch (WebObjectsException ex) {
	            	reportManipulation.resetChanges();
	            	throw ex;
	            } catch (WebReportValidationException ex) {
	            	reportManipulation.resetChanges();
	            	throw ex;
	            }
            }
            return retVal;
        }finally{
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleApplyChangesEvent", String.valueOf(retVal));
        }

    }

    /**
     * Drops pending manipulator changes and clears the bean's filters. The manipulator comes
     * straight from the instance, so the saved flags are not written into it first.
     */
    private boolean handleResetChangesEvent() throws WebBeanException, WebException, WebObjectsException {
    	boolean retVal = false;
    	try {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleResetChangesEvent");
            WebReportManipulation reportManipulator = this.getReportInstance().getReportManipulator();
            reportManipulator.resetChanges();
            this._rb.clearFilters();
            retVal = true;
            return retVal;
        }finally{
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleResetChangesEvent", String.valueOf(retVal));
        }
    }


    /**
     * Sets report property 5 "Indented" to "-1" when the outline argument is 1 and to "0"
     * otherwise. A missing argument makes parseInt throw, which also yields 0.
     */
    private boolean handleShowOutlineMode() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException {
        boolean retVal = false;
        try {

            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleShowOutlineMode");

            int showOutlineFlag;
            // Integer.parseInt throws NumberFormatException for null as well as for bad text, so
            // both land in the catch.
            try {
                showOutlineFlag = Integer.parseInt(this.getArgumentValue(REPORT_EVENT_ARGUMENT_OUTLINE_MODE));
            } catch(NumberFormatException nfex) {
                showOutlineFlag = 0;
            }
            WebTemplate template = null;
            WebProperties reportProperties = this.getReportManipulator().getReportProperties();

            if (showOutlineFlag == 1) {
                reportProperties.add(5, "Indented", "-1");
            } else {
                reportProperties.add(5, "Indented", "0");
            }

            this.applyChangesOnCollectData();
            retVal = true;
            return retVal;

        } finally {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleShowOutlineMode", String.valueOf(retVal));
        }
    }

    /**
     * Writes formatting properties of one graph object, and of one series when a series ID is
     * given. Each property is written only when its argument is non-empty; the argument IDs and
     * property IDs in the calls below pair up one to one.
     */
    private boolean handleSaveGraphFormatProperties() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException {
        boolean retVal = false;
        try {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveGraphFormatProperties");

            this.validateReportManipulatorReadyState();
            WebReportManipulation rm = this.getReportInstance().getReportManipulator();
            WebGraphProperties gp = rm.getGraphProperties();

            // The object ID is required: a missing or non-numeric value ends the event with
            // "Illegal objectID".
            String objectIDStr = this.getArgumentValue(REPORT_EVENT_ARGUMENT_GRAPHPROPS_OBJECTID);

            int objectID;
            try{
                objectID = Integer.parseInt(objectIDStr);
            }catch(NumberFormatException nfex){
                WebException wex = new WebException("Illegal objectID", nfex);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveGraphFormatProperties","EXCEPTION",wex);
                throw wex;
            }

            String seriesIDStr = this.getArgumentValue(REPORT_EVENT_ARGUMENT_GRAPHPROPS_SERIESID);
            // The series ID is optional and stays -1 when absent; only text that does not parse is
            // an error.
            int seriesID = -1;
            try{
                if(seriesIDStr != null && seriesIDStr.length() > 0){
                    seriesID = Integer.parseInt(seriesIDStr);
                }
            }catch(NumberFormatException nfex){
                WebException wex = new WebException("Illegal seriesID", nfex);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveGraphFormatProperties","EXCEPTION",wex);
                throw wex;
            }

            // For object 9999 an attribute ID argument is required, and its number is used as the
            // property ID under which argument 4203's value is stored.
            if(objectID == 9999){
                String trendLineAttributeIDStr = this.getArgumentValue(REPORT_EVENT_ARGUMENT_GRAPHPROPS_ATTRIBUTEID);
                if(StringUtils.isEmpty(trendLineAttributeIDStr)){
                    WebException wex = new WebException("No Attribute ID specified");
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveGraphFormatProperties","EXCEPTION",wex);
                    throw wex;
                }else{
                    try{
                        int trendLineAttributeID = Integer.parseInt(trendLineAttributeIDStr);
                        this.addGraphProperty(gp, 4203, objectID, trendLineAttributeID, seriesID);
                    }catch(NumberFormatException nfex){
                        WebException wex = new WebException("Illegal attributeID", nfex);
                        Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveGraphFormatProperties","EXCEPTION",wex);
                        throw wex;
                    }
                }
            }

            // For objects that allow it, the show attribute ID for this object and series is
            // looked up and stored on object 9999 from argument 4084; -1 from the lookup is an
            // error.
            if(isShowApplicable(objectID)){
                int show = ViewEventHandlerImpl.getGraphShowAttributeID(objectID, seriesID);
                if(show == -1){
                    WebException wex = new WebException("The objectID was invalid");
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveGraphFormatProperties","EXCEPTION",wex);
                    throw wex;
                }
                this.addGraphProperty(gp, 4084, 9999, show);
            }

            // Stores argument 4091's value on this object under property ID 9999.
            this.addGraphProperty(gp, 4091, objectID, 9999);

            this.addGraphProperty(gp, 4086, objectID, 570, seriesID );

            // Each color call pairs a color property with its transparency property; see
            // addColorGraphProperty for the "-1" case.
            this.addColorGraphProperty(gp, objectID, seriesID, 574, 573, 4087);

            this.addGraphProperty(gp, 4088, objectID, 576, seriesID );

            this.addGraphProperty(gp, 4089, objectID, 584, seriesID);

            this.addGraphProperty(gp, 4090, objectID, 603, seriesID);

            this.addColorGraphProperty(gp, objectID, seriesID, 588, 587, 4210);

            this.addColorGraphProperty(gp, objectID, seriesID, 564, 563, 4211);

            // Only marks the bean; the graph properties are sent at the next data collection.
            this.applyChangesOnCollectData();
            retVal = true;
        } finally {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveGraphFormatProperties", String.valueOf(retVal));
        }
        return retVal;
    }

    /**
     * Writes a color from the given argument when it is non-empty. Example: with seriesID 2,
     * property 564 and value "255", the value goes to object 9999, property 556, series 2. With
     * seriesID -1 and value "-1", the transparency property gets "true" on the given object.
     */
    private void addColorGraphProperty(WebGraphProperties gp, int objectID, int seriesID, int propertyID, int transparentPropertyID, int colorArgument){
        String value = this.getArgumentValue(colorArgument);
        if(value != null && value.length() > 0){
           // Only property 564 with a real series (greater than -1) takes the 9999/556 branch;
           // that branch writes the value as given, even "-1".
           if (seriesID <= -1 || propertyID != 564) {
             // "-1" marks the color as transparent
             if ("-1".equalsIgnoreCase(value)) {
               gp.add(objectID, transparentPropertyID, seriesID, "true");
             } else {
               gp.add(objectID, propertyID, seriesID, value);
             }
           } else {
             // Written with the original series ID, on object 9999 rather than on objectID.
             gp.add(9999, 556, seriesID, value);
           }
        }
    }

    /**
     * Turns template banding on for any non-zero argument and off for 0, a missing argument or
     * non-numeric text. A style named in the request is applied first.
     */
    private boolean handleShowBanding() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException {
        boolean retVal = false;
        try {

            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleShowBanding");

            // Applies the style named in the request, if any, so banding is set on top of it
            // rather than replaced by it.
            this.checkNeedToApplyOldStyle();
            this.validateTemplateReadyState();

            int value = 0;
            // A missing or malformed value leaves value at 0, which switches banding off.
            try {
                value = Integer.parseInt(this.getArgumentValue(REPORT_EVENT_ARGUMENT_SHOW_BANDING));
            } catch(NumberFormatException ex) {   }

            WebTemplate template = this.getTemplate();
            template.showBanding(value != 0);
            this.applyChangesOnCollectData();
            retVal = true;
            return retVal;

        } finally {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleShowBanding", String.valueOf(retVal));
        }
    }

    /**
     * Shows or hides subtotals in both the report property and the template. Unlike banding, it
     * defaults to showing: a missing or non-numeric argument keeps showValue at 1.
     * handleEnableSubTotalsEvent also calls it after adding subtotals.
     */
    private boolean handleShowSubtotals() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException {
        boolean retVal = false;
        try {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleShowSubtotals");

            this.validateReportManipulatorReadyState();

            // Default of 1 means "show" whenever the argument cannot be parsed.
            int showValue = 1;
            try {
                showValue = Integer.parseInt(this.getArgumentValue(REPORT_EVENT_ARGUMENT_SHOW_SUBTOTALS));
            } catch(NumberFormatException ex) { }

            // The report property is written before the template flag; both receive the same
            // boolean.
            this.setShowSubtotals(showValue != 0);

            WebTemplate template = this.getTemplate();
            template.showSubtotals(showValue != 0);

            this.applyChangesOnCollectData();

            retVal = true;
            return retVal;
        } finally {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleShowSubtotals", String.valueOf(retVal));
        }
    }

    /**
     * Writes "HasSubtotals" as "1" or "0" on the manipulator's report properties, using the same
     * property ID as REPORT_SHOW_TOTALS_PROPID.
     */
    private void setShowSubtotals(boolean showSubtotals) throws WebBeanException, WebException, WebObjectsException {
    	int HAS_SUBTOTAL_PROPERTY_ID = 0x0D;
    	WebReportManipulation manip = getReportManipulator();
    	WebProperties props = manip.getReportProperties();
        props.add(HAS_SUBTOTAL_PROPERTY_ID, "HasSubtotals", (showSubtotals) ? "1" : "0");
	}

    /**
     * Writes "-1" to the same "HasSubtotals" property that setShowSubtotals uses.
     */
    private void resetReportSubtotalProperty() throws WebObjectsException, WebBeanException, WebException{
        WebReportManipulation manip = this.getReportManipulator();
        WebProperties props = manip.getReportProperties();
        props.add(13, "HasSubtotals", "-1");
    }

    /**
     * Copies sixteen axis arguments onto graph object 9999, each under its own property ID and
     * only when the argument is non-empty.
     */
    private boolean handleSaveGraphAxisProperties() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException {
        boolean retVal = false;
        try {

            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveGraphAxisProperties");

            this.validateReportManipulatorReadyState();
            WebReportManipulation rm = this.getReportInstance().getReportManipulator();
            WebGraphProperties gp = rm.getGraphProperties();

            this.addGraphProperty(gp, 4092, 9999, 117 );
            this.addGraphProperty(gp, 4093, 9999, 127 );
            this.addGraphProperty(gp, 4094, 9999, 128 );
            this.addGraphProperty(gp, 4095, 9999, 129 );
            this.addGraphProperty(gp, 4096, 9999, 318 );
            this.addGraphProperty(gp, 4099, 9999, 325 );
            this.addGraphProperty(gp, 4097, 9999, 321 );
            this.addGraphProperty(gp, 4098, 9999, 323 );
            this.addGraphProperty(gp, 4100, 9999, 647 );
            this.addGraphProperty(gp, 4101, 9999, 645 );
            this.addGraphProperty(gp, 4102, 9999, 646 );
            this.addGraphProperty(gp, 4103, 9999, 665 );
            this.addGraphProperty(gp, 4104, 9999, 92 );
            this.addGraphProperty(gp, 4105, 9999, 93 );
            this.addGraphProperty(gp, 4106, 9999, 94 );
            this.addGraphProperty(gp, 4107, 9999, 659 );
            this.applyChangesOnCollectData();
            retVal = true;

        }finally{
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveGraphAxisProperties", String.valueOf(retVal));
        }
        return retVal;

    }

    /**
     * Shorthand that uses series -1, meaning no particular series.
     */
    private void addGraphProperty(WebGraphProperties gp, int arg, int objectID, int propertyID){
        this.addGraphProperty(gp, arg, objectID, propertyID, -1);
    }

    /**
     * Looks the argument up by its ID and stores the text unchanged; an empty or absent argument
     * leaves the property untouched.
     */
    private void addGraphProperty(WebGraphProperties gp, int arg, int objectID, int propertyID, int seriesID){
        String value = this.getArgumentValue(arg);
        if(value != null && value.length() > 0){
            gp.add(objectID, propertyID, seriesID, value);
         }
    }

    /**
     * Sets graph size, type and layout flags. Numeric values apply only when they parse and are
     * positive: "400" sets the height, while "0" or "abc" changes nothing. For the flags, "1" sets
     * true, any other non-empty text sets false, and an empty value leaves the flag alone.
     */
    private boolean handleSaveGraphProperties()throws WebBeanException, WebException, WebObjectsException, WebReportValidationException {
        boolean retVal = false;
        try {

            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveGraphProperties");

            this.validateReportManipulatorReadyState();
            WebReportManipulation rm = this.getReportInstance().getReportManipulator();
            WebGraphProperties gp = rm.getGraphProperties();

            // The same string variable is reused for each argument in turn.
            String value = this.getArgumentValue(REPORT_EVENT_ARGUMENT_GRAPHPROPS_HEIGHT);
            int height;
            if(value != null && value.length() > 0){
                try{
                    height = Integer.parseInt(value);
                    // Zero and negative sizes are skipped, as are non-numeric ones through the
                    // empty catch.
                    if(height > 0){
                        gp.setHeight(height);
                    }
                }catch(NumberFormatException nfex){
                }
            }

            value = this.getArgumentValue(REPORT_EVENT_ARGUMENT_GRAPHPROPS_WIDTH);
            int width;
            if(value != null && value.length() > 0){
                try{
                    width = Integer.parseInt(value);
                    if(width > 0){
                        gp.setWidth(width);
                    }
                }catch(NumberFormatException nfex){
                }
            }

            value = this.getArgumentValue(REPORT_EVENT_ARGUMENT_GRAPHPROPS_MAJORTYPE);
            int majorType;
            if(value != null && value.length() > 0){
                try{
                    majorType = Integer.parseInt(value);
                    if(majorType > 0){
                        gp.setMajorType(majorType);
                    }
                }catch(NumberFormatException nfex){
                }
            }

            value = this.getArgumentValue(REPORT_EVENT_ARGUMENT_GRAPHPROPS_MINORTYPE);
            int minorType;
            if(value != null && value.length() > 0){
                try{
                    minorType = Integer.parseInt(value);
                    if(minorType > 0){
                        gp.setMinorType(minorType);
                    }
                }catch(NumberFormatException nfex){
                }
            }

            value = this.getArgumentValue(REPORT_EVENT_ARGUMENT_AUTOSIZE_HORIZONTAL);
            if(value != null && value.length() > 0){
                gp.setAutosizeHorizontal("1".equals(value));
            }

            // Read through the event directly; this gives the same value as the getArgumentValue
            // helper.
            value = event.getArgumentValue(REPORT_EVENT_ARGUMENT_SERIES_BY_COLUMNS);
            if(value != null && value.length() > 0){
                gp.setSeriesByColumns("1".equals(value));
            }

            value = event.getArgumentValue(REPORT_EVENT_ARGUMENT_ENABLE_TOTALS);
            if(value != null && value.length() > 0){
                gp.setTotalsEnabled("1".equals(value));
            }


            value = this.getArgumentValue(REPORT_EVENT_ARGUMENT_AUTOSIZE_VERTICAL);
            if(value != null && value.length() > 0){
                gp.setAutosizeVertical("1".equals(value));
            }

            // Nothing is sent yet; the pending graph changes are applied at the next data
            // collection.
            this.applyChangesOnCollectData();
            retVal= true;

        }finally{
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveGraphProperties", String.valueOf(retVal));
        }
        return retVal;
    }


        /**
         * Removes one unit from the working set by ID and type, with an optional subtype. It sets
         * the bean's apply flag directly rather than through applyChangesOnCollectData, so the
         * flag is set even when applyNow is false.
         */
        private boolean handleRemoveWorkingSetUnitEvent() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException {
            boolean retVal = false;
            try {
                if(Log.logger.isLoggable(Level.FINE))
                    Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRemoveWorkingSetUnitEvent");

                WebObjectInfo oi;

                int parentID = -1;
                this.validateWorkingSetReadyState();
                // An empty ID is rejected the same as a null one.
                String id = this.getArgumentValue(REPORT_EVENT_ARGUMENT_WORKING_SET_OBJECT_ID);
                if(id == null || id.length() == 0){
                    WebException wex = new WebException("Null object id");
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRemoveWorkingSetUnitEvent","EXCEPTION",wex);
                    throw wex;
                }
                // A missing type makes parseInt throw, which is reported as "Illegal object type".
                int type;
                try {
                    type = Integer.parseInt(this.getArgumentValue(REPORT_EVENT_ARGUMENT_WORKING_SET_OBJECT_TYPE));
                } catch(NumberFormatException ex) {
                    WebException wex = new WebException("Illegal object type", ex);
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRemoveWorkingSetUnitEvent","EXCEPTION",wex);
                    throw wex;
                }
                // Prompts always use the prompt-objects subtype; for other types a missing or bad
                // subtype leaves parentID at -1.
                try {
                    if(type == EnumDSSXMLObjectTypes.DssXmlTypePrompt){
                        parentID = EnumDSSXMLObjectSubTypes.DssXmlSubTypePromptObjects;
                    }else{
                        parentID = Integer.parseInt(this.getArgumentValue(REPORT_EVENT_ARGUMENT_WORKING_SET_OBJECT_SUB_TYPE));
                    }
                } catch(NumberFormatException ex) {
                }
                WebReportInstance ri = this.getReportInstance();
                // Without a subtype the lookup goes through getObjectReplaceFilterWithCG; with
                // one, the three-argument lookup uses it as the parent.
                oi = (parentID == -1) ? this.getObjectReplaceFilterWithCG(id, type) : this.getObject(id, type, parentID);
                removeUnit(ri.getWorkingSet(), ri.getTemplate(), oi);
                this._rb.setApplyChangesOnCollectData(true);
                this._rb.clearFilters();
                retVal = true;
            }finally{
                if(Log.logger.isLoggable(Level.FINE))
                    Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRemoveWorkingSetUnitEvent", String.valueOf(retVal));
            }
            return retVal;
        }

    /**
     * Removes an object from the working set unless its template counterpart is locked. Metrics
     * are checked among the template metrics and other types among template units. A specific
     * object error code is turned into a localized WebException; every other error is rethrown
     * unchanged.
     */
    private void removeUnit(WebWorkingSet wsSnapShot, WebTemplate tm, WebObjectInfo oi) throws WebException, WebReportValidationException, WebBeanException, WebObjectsException {
        // Refuse to remove a unit that is locked on the template; types 4 and 7
        // are looked up among the template metrics, all others as template units.
        if(oi.getType() != EnumDSSXMLObjectTypes.DssXmlTypeMetric
                && oi.getType() != EnumDSSXMLObjectTypes.DssXmlTypeAggMetric) {
            WebTemplateUnit twasqunit = null;
            // A lookup that throws IllegalArgumentException means the object is not on the
            // template, so there is no lock to check.
            try {
                twasqunit = tm.getTemplateUnit(oi);
            } catch(IllegalArgumentException ex) {
            }
            if(twasqunit != null) {
                if(twasqunit.isLocked()) {
                    throw this.lockedObjectException();
                }
            }
        } else {
            // A template without a metrics unit has no metric locks to check.
            if(tm.hasMetrics()){
                WebTemplateMetrics tMetrics = tm.getTemplateMetrics();
                WebTemplateMetric twasqmet = null;
                try {
                    // keyOf maps the object to its template-metric key, which getItemByKey then
                    // resolves.
                    twasqmet = tMetrics.getItemByKey(tMetrics.keyOf(oi));
                } catch(IllegalArgumentException ex) {
                }
                if(twasqmet != null) {
                    if(twasqmet.isLocked()) {
                        throw this.lockedObjectException();
                    }
                }
            }
        }
        // Not locked: remove it from the working set.
        try {
            // The second argument passed to removeUnit is false here, as in every call in this
            // file.
            wsSnapShot.removeUnit(oi, false);
            switch (oi.getType()) {
                case EnumDSSXMLObjectTypes.DssXmlTypeMetric:
                case EnumDSSXMLObjectTypes.DssXmlTypeAggMetric:
                    // Drop the empty metrics container once no such units are left.
                    if (wsSnapShot.getWorkingSetObjects().findTypedObjects(new int[] {EnumDSSXMLObjectTypes.DssXmlTypeMetric, EnumDSSXMLObjectTypes.DssXmlTypeAggMetric}).isEmpty()) {
                        // The metrics unit is dropped only when the template still has one and it
                        // holds no metrics.
                        if (getTemplate().hasMetrics()) {
                            if (getTemplate().getTemplateMetrics().isEmpty()) {
                                getTemplate().removeMetrics();
                            }
                        }
                    }

                default:
                    break;
            }
        } catch(WebObjectsException e) {
            // Only this error code is translated into a localized message; the original exception
            // is kept as the cause.
            if(e.getErrorCode() == -2147213395) {
                final String message = ErrorMsgLib.getAndFormatString(_rb.getSessionInfo().getDisplayLocale(), -2147205032);
                WebException exception = new WebException(message, -2147205032, e);
                Log.logger.logp(Level.WARNING, "com.ralrerix.web.beans.ReportEventHandlerImpl", "removeUnit", "EXCEPTION", exception);
                throw exception;
            }
            throw e;
        }
    }

	/**
	 *  Save the number formatting changes given in the request arguments.
	 *  @return always true
	 *  @throws WebBeanException
	 *  @throws WebObjectsException
	 *  @throws WebReportValidationException
	 *  @throws WebException
	 *  @throws UnsupportedOperationException
	 */
	private boolean handleSaveNumberProperties() throws WebBeanException,
			WebObjectsException, WebReportValidationException, WebException,
			UnsupportedOperationException {
		// Collects the seven number-format arguments and hands them on with GRID_PROPS_NUMBER; the
		// array order must match the indices read in applyNumberProperties.
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSaveNumberProperties");
			}
			// A missing argument leaves a null slot, which the apply*Property setters skip.
			String[] strs = new String[7];
			strs[0] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_NUM_CATEGORY);
			strs[1] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_NUM_DECIMAL_PLACES);
			strs[2] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_NUM_THOUSAND_SEP);
			strs[3] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_NUM_CURRENCY_SYMBOL);
			strs[4] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_NUM_CURRENCY_POS);
			strs[5] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_NUM_FORMAT);
			strs[6] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_NUM_NEGATIVE_NUMS);
			result = doSharedGridFormattingSteps(GRID_PROPS_NUMBER,
					strs);
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.exiting(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSaveNumberProperties", String
										.valueOf(result));
			}
		}
	}

	/**
	 *  @param container
	 */
	private void applyNumberProperties(int nConstFormatUnitType,
			String[] strs, WebFormatContainer container)
			throws UnsupportedOperationException {
		// Maps the seven slots onto "FormattingNumber" properties: slots 0, 1, 4 and 6 are
		// integers, slot 2 is a boolean, and slots 3 and 5 are strings.
		applyIntegerProperty(nConstFormatUnitType, "FormattingNumber",
				"Category", strs[0], container);
		applyIntegerProperty(nConstFormatUnitType, "FormattingNumber",
				"DecimalPlaces", strs[1], container);
		applyBooleanProperty(nConstFormatUnitType, "FormattingNumber",
				"ThousandSeparator", strs[2], container);
		applyStringProperty(nConstFormatUnitType, "FormattingNumber",
				"CurrencySymbol", strs[3], container);
		applyIntegerProperty(nConstFormatUnitType, "FormattingNumber",
				"CurrencyPosition", strs[4], container);
		applyStringProperty(nConstFormatUnitType, "FormattingNumber", "Format",
				strs[5], container);
		applyIntegerProperty(nConstFormatUnitType, "FormattingNumber",
				"NegativeNumbers", strs[6], container);
	}

	/**
	 *  Save the alignment formatting changes given in the request arguments
	 *  (horizontal, vertical, text wrap).
	 *  @return always true
	 *  @throws WebBeanException
	 *  @throws WebObjectsException
	 *  @throws WebReportValidationException
	 *  @throws WebException
	 *  @throws UnsupportedOperationException
	 */
	private boolean handleSaveAlignmentProperties() throws WebBeanException,
			WebObjectsException, WebReportValidationException, WebException,
			UnsupportedOperationException {
		// Collects horizontal, vertical and wrap arguments for GRID_PROPS_ALIGNMENT; the slot
		// order matches applyAlignmentProperties.
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSaveAlignmentProperties");
			}
			// Three slots: horizontal, vertical and text wrap.
			String[] strs = new String[3];
			strs[0] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_ALIGNMENT_HORIZONTAL);
			strs[1] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_ALIGNMENT_VERTICAL);
			strs[2] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_ALIGNMENT_WRAP);
			result = doSharedGridFormattingSteps(GRID_PROPS_ALIGNMENT,
					strs);
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.exiting(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSaveAlignmentProperties", String
										.valueOf(result));
			}
		}
	}

	/**
	 *   @param container
	 */
	private void applyAlignmentProperties(int nConstFormatUnitType,
			String[] strs, WebFormatContainer container)
			throws UnsupportedOperationException {
		applyIntegerProperty(nConstFormatUnitType, "FormattingAlignment",
				"Horizontal", strs[0], container);
		applyIntegerProperty(nConstFormatUnitType, "FormattingAlignment",
				"Vertical", strs[1], container);
		applyBooleanProperty(nConstFormatUnitType, "FormattingAlignment",
				"TextWrap", strs[2], container);
	}

	/**
	 *  Save the border formatting changes given in the request arguments
	 *  (styles and colors of the inside, top, left, bottom and right borders).
	 *  @return always true
	 *  @throws WebBeanException
	 *  @throws WebObjectsException
	 *  @throws WebReportValidationException
	 *  @throws WebException
	 *  @throws UnsupportedOperationException
	 */

	private boolean handleSaveBorderProperties() throws WebBeanException,
			WebObjectsException, WebReportValidationException, WebException,
			UnsupportedOperationException {
		// Collects six border styles and six border colors for GRID_PROPS_BORDER.
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSaveBorderProperties");
			}
			// Slots 0 to 5 hold styles and slots 6 to 11 hold colors, in the order hinside,
			// vinside, top, left, bottom and right for both.
			String[] strs = new String[12];
			strs[0] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_BORDER_HINSIDE_STYLE);
			strs[1] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_BORDER_VINSIDE_STYLE);
			strs[2] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_BORDER_TOP_STYLE);
			strs[3] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_BORDER_LEFT_STYLE);
			strs[4] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_BORDER_BOTTOM_STYLE);
			strs[5] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_BORDER_RIGHT_STYLE);
			strs[6] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_BORDER_HINSIDE_COLOR);
			strs[7] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_BORDER_VINSIDE_COLOR);
			strs[8] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_BORDER_TOP_COLOR);
			strs[9] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_BORDER_LEFT_COLOR);
			strs[10] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_BORDER_BOTTOM_COLOR);
			strs[11] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_BORDER_RIGHT_COLOR);
			result = doSharedGridFormattingSteps(GRID_PROPS_BORDER,
					strs);
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.exiting(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSaveBorderProperties", String
										.valueOf(result));
			}
		}
	}

	/**
	 *   @param container
	 */
	private void applyBorderProperties(int nConstFormatUnitType, String[] strs,
			WebFormatContainer container) throws UnsupportedOperationException {
		// Styles are applied as integers, so "-2" or non-numeric text leaves only the reset to
		// default.
		applyIntegerProperty(nConstFormatUnitType, "FormattingBorder",
				"HInsideStyle", strs[0], container);
		applyIntegerProperty(nConstFormatUnitType, "FormattingBorder",
				"VInsideStyle", strs[1], container);
		applyIntegerProperty(nConstFormatUnitType, "FormattingBorder",
				"TopStyle", strs[2], container);
		applyIntegerProperty(nConstFormatUnitType, "FormattingBorder",
				"LeftStyle", strs[3], container);
		applyIntegerProperty(nConstFormatUnitType, "FormattingBorder",
				"BottomStyle", strs[4], container);
		applyIntegerProperty(nConstFormatUnitType, "FormattingBorder",
				"RightStyle", strs[5], container);
		// Colors are applied as plain strings without parsing.
		applyColorProperty(nConstFormatUnitType, "FormattingBorder",
				"HInsideColor", strs[6], container);
		applyColorProperty(nConstFormatUnitType, "FormattingBorder",
				"VInsideColor", strs[7], container);
		applyColorProperty(nConstFormatUnitType, "FormattingBorder",
				"TopColor", strs[8], container);
		applyColorProperty(nConstFormatUnitType, "FormattingBorder",
				"LeftColor", strs[9], container);
		applyColorProperty(nConstFormatUnitType, "FormattingBorder",
				"BottomColor", strs[10], container);
		applyColorProperty(nConstFormatUnitType, "FormattingBorder",
				"RightColor", strs[11], container);
	}

	/**
	 *  @param nConstFormatUnitType
	 *  @param nConstGridAxis
	 *  @param nUnitIndex
	 *  @param template
	 *  @return WebFormatContainer
	 */
	private WebFormatContainer getFormatContainer(int nConstFormatUnitType,
			int nConstGridAxis, int nUnitIndex, WebTemplate template)
			throws WebException {
		// Picks a format container by its first argument: 1 is the template unit at (second
		// argument as axis, third as index), 2 is the template metric at the third argument's
		// index, 3, 4 and 5 are the rows, columns and pages axes, and 6 is the metrics unit. Any
		// other value, or a null container, throws "Invalid format unit type.".
		WebFormatContainer container = null;
		switch (nConstFormatUnitType) {
		// Here the second argument serves as the axis and the third as the position on it.
		case 1:
			container = template.getTemplateUnit(nConstGridAxis, nUnitIndex)
					.getFormatContainer();
			break;
		// Only the third argument is used, as an index into the template metrics.
		case 2:
			container = template.getTemplateMetrics().get(nUnitIndex)
					.getFormatContainer();
			break;
		case 3:
			container = template.getRows().getFormatContainer();
			break;
		case 4:
			container = template.getColumns().getFormatContainer();
			break;
		case 5:
			container = template.getPages().getFormatContainer();
			break;
		// The metrics unit itself, as opposed to a single metric.
		case 6:
			container = template.getTemplateMetrics().getTemplateUnit()
					.getFormatContainer();
			break;
		default:
			break;
		}
		// Also reached for unknown types, where container was never assigned.
		if (container == null) {
			WebException we = new WebException("Invalid format unit type.");
			Log.logger
					.logp(
							Level.SEVERE,
							"com.ralrerix.web.beans.ReportEventHandlerImpl",
							"getFormatContainer", "EXCEPTION", we);
			throw we;
		}
		return container;
	}

	/**
	 *  @param nConstFormatUnitType
	 *  @param strPropGroup
	 *  @param strPropName
	 *  @param arg
	 *  @param container
	 */
	private void applyIntegerProperty(int nConstFormatUnitType,
			String strPropGroup, String strPropName, String arg,
			WebFormatContainer container) throws UnsupportedOperationException {
		// Resets the property to its default and then sets it when the text is an integer other
		// than -2. Example: "3" resets and then sets "3"; "-2" only resets; "x" also only resets,
		// because the reset happens before parsing fails.
		int val;
		if (arg != null && arg.length() > 0) {
			try {
				// The reset runs before parsing, so even invalid text clears an earlier value.
				container.setDefaultForProperty(nConstFormatUnitType,
						strPropGroup, strPropName, true);
				val = Integer.parseInt(arg);
				// -2 means "reset to default only"; the original text, not the parsed number, is
				// what gets stored.
				if (val != -2) {
					container.setFormatProperty(nConstFormatUnitType,
							strPropGroup, strPropName, arg);
				}
			} catch (NumberFormatException nfe) {
			}
		}
	}

	/**
	 *  @param nConstFormatUnitType
	 *  @param strPropGroup
	 *  @param strPropName
	 *  @param arg
	 *  @param container
	 */
	private void applyColorProperty(int nConstFormatUnitType,
			String strPropGroup, String strPropName, String arg,
			WebFormatContainer container) throws UnsupportedOperationException {
		// Resets the color to default and stores the text as given unless it is "-2".
		if (arg != null && arg.length() > 0) {
			container.setDefaultForProperty(nConstFormatUnitType, strPropGroup,
					strPropName, true);
			if (!arg.equals(Integer.toString(-2))) {
				container.setFormatProperty(nConstFormatUnitType,
						strPropGroup, strPropName, arg);
			}
		}
	}

	/**
	 *  @param nConstFormatUnitType
	 *  @param strPropGroup
	 *  @param strPropName
	 *  @param arg
	 *  @param container
	 */
	private void applyBooleanProperty(int nConstFormatUnitType,
			String strPropGroup, String strPropName, String arg,
			WebFormatContainer container) throws UnsupportedOperationException {
		// Resets to default and then stores "0" for "0" and "-1" for any other text except "-2".
		// For example "1", "true" and "yes" all become "-1".
		if (arg != null && arg.length() > 0) {
			container.setDefaultForProperty(nConstFormatUnitType, strPropGroup,
					strPropName, true);
			if (!arg.equals(Integer.toString(-2))) {
				// Only the exact text "0" counts as false.
				if (!arg.equals("0")) {
					arg = "-1";
				}
				container.setFormatProperty(nConstFormatUnitType,
						strPropGroup, strPropName, arg);
			}
		}
	}

	/**
	 *  @param nConstFormatUnitType
	 *  @param strPropGroup
	 *  @param strPropName
	 *  @param arg
	 *  @param container
	 */
	private void applyStringProperty(int nConstFormatUnitType,
			String strPropGroup, String strPropName, String arg,
			WebFormatContainer container) throws UnsupportedOperationException {
		// string value.
		// set only if arg is not empty and doesn't equal -2
		if (arg != null && arg.length() > 0) {
			// The reset to default happens even when the value is "-2".
			container.setDefaultForProperty(nConstFormatUnitType, strPropGroup,
					strPropName, true);
			if (!arg.equals(Integer.toString(-2))) {
				container.setFormatProperty(nConstFormatUnitType,
						strPropGroup, strPropName, arg);
			}
		}
	}

	/**
	 *  Apply the style by name to the current ReportBeanImpl
	 *  @param strName name of style to be applied
	 *  @param bReportCollectData should we apply changes only on collect data or not
	 *  @throws WebReportValidationException
	 *  @throws WebObjectsException
	 *  @throws WebBeanException
	 *  @throws WebException
	 */
	private WebReportInstance applyStyleName(String strName,
			boolean bReportCollectData) throws WebBeanException,
			WebObjectsException, WebReportValidationException, WebException {

		// Applies a style by name through the report manipulator. When bReportCollectData is true,
		// the manipulator is fetched with 65536, which it receives as its execution flags whenever
		// a snapshot was taken. The returned instance is not used by the one caller.
		validateReportManipulatorReadyState();

		// Get the style by the name
		if (bReportCollectData) {
			// The one-argument getReportManipulator writes this value as execution flags only when
			// resetOriginal is not NO.
			return getReportManipulator(
					65536)
					.applyStyleByName(strName);
		} else {
			return getReportManipulator().applyStyleByName(strName);
		}
	}

	// ******************************************************************************************
	// Save Pattern Properties event --Start
	// ******************************************************************************************

	/**
	 *  Save the pattern formatting changes given in the request arguments
	 *  (fill color, pattern color, pattern style).
	 *  @return always true
	 *  @throws WebBeanException
	 *  @throws WebObjectsException
	 *  @throws WebReportValidationException
	 *  @throws WebException
	 *  @throws UnsupportedOperationException
	 */

	private boolean handleSavePatternProperties() throws WebBeanException,
			WebObjectsException, WebReportValidationException, WebException,
			UnsupportedOperationException {
		// Collects fill color, pattern color and pattern style for GRID_PROPS_PATTERN.
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSavePatternProperties");
			}
			// Three slots, all applied later as color-style strings.
			String[] strs = new String[3];
			strs[0] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_PATTERN_FILL_COLOR);
			strs[1] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_PATTERN_COLOR);
			strs[2] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_PATTERN_STYLE);
			result = doSharedGridFormattingSteps(GRID_PROPS_PATTERN,
					strs);
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleSavePatternProperties", String.valueOf(result));
			}
		}
	}

	/**
	 * Steps shared by all formatting events: saves the given values either at
	 * grid level or on the selected template unit, then applies the changes.
	 *
	 * @param formattingUnitType
	 * @param strs
	 * @return always true
	 * @throws WebReportValidationException
	 * @throws WebObjectsException
	 * @throws WebBeanException
	 * @throws WebException
	 */
	private boolean doSharedGridFormattingSteps(int formattingUnitType,
			String[] strs) throws WebReportValidationException,
			WebObjectsException, WebBeanException, WebException {
		// Shared by the six formatting save handlers. It applies a requested style, checks the
		// template, works out the target from the level and unit arguments, saves the values and
		// marks changes. Example: level 1, unit 1, axis 2, position 3 ends in the template unit at
		// axis 2, index 3, formatted for region 1. Any missing or non-numeric required argument
		// becomes an "Illegal argument" WebException.
		int nRow = -1;
		int nColumn = -1;

		// Applying a requested style comes first, so the saved values end up on top of it.
		checkNeedToApplyOldStyle();
		validateTemplateReadyState();

		try {
			int nFormatLevelType = Integer
					.parseInt(getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_LEVEL));
			// Level 6 formats the whole grid through the template's own container; other levels
			// need a unit type.
			if (nFormatLevelType == 6) {
				saveGridProperties(formattingUnitType, strs, getTemplate());
			} else {
				int nFormatUnitType = Integer
						.parseInt(getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_UNIT));
				// Unit type 1 needs an axis, read from the origin-axis argument into nColumn.
				if (nFormatUnitType == 1) {
					nColumn = Integer
							.parseInt(getArgumentValue(REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_ORIGIN_AXIS));
				}
				// Unit types 1 and 2 need a position; other unit types use neither argument and
				// keep -1.
				if (nFormatUnitType == 1
						|| nFormatUnitType == 2) {
					nRow = Integer
							.parseInt(getArgumentValue(REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_ORIGIN_POSITION));
				}
				// The arguments are passed in the order saveProperties expects: kind, unit type,
				// axis, position and then level.
				saveProperties(formattingUnitType, nFormatUnitType, nColumn,
						nRow, nFormatLevelType, strs, getTemplate());
			}

		} catch (NumberFormatException n) {
			WebException wo = new WebException("Illegal argument", n);
			Log.logger
					.logp(
							Level.SEVERE,
							"com.ralrerix.web.beans.ReportEventHandlerImpl",
							"doSharedGridFormattingSteps", "EXCEPTION", wo);
			throw wo;
		}
		// Reached only after saving succeeds; the method either returns true or throws.
		applyChangesOnCollectData();
		return true;
	}

	/**
	 *  @param container
	 */
	private void applyPatternProperties(int nConstFormatUnitType,
			String[] strs, WebFormatContainer container)
			throws UnsupportedOperationException {
		// All three pattern slots go through the color setter, so none of them is parsed as a
		// number.
		applyColorProperty(nConstFormatUnitType, "FormattingPatterns",
				"FillColor", strs[0], container);
		applyColorProperty(nConstFormatUnitType, "FormattingPatterns",
				"PatternColor", strs[1], container);
		applyColorProperty(nConstFormatUnitType, "FormattingPatterns",
				"PatternStyle", strs[2], container);
	}

	/**
	 *  Save the banding formatting changes given in the request arguments
	 *  (enabled, rows/columns, group 1, group 2, color group 1, color group 2).
	 *  @return always true
	 *  @throws WebBeanException
	 *  @throws WebObjectsException
	 *  @throws WebReportValidationException
	 *  @throws WebException
	 *  @throws UnsupportedOperationException
	 */
	private boolean handleSaveBandingProperties() throws WebBeanException,
			WebObjectsException, WebReportValidationException, WebException,
			UnsupportedOperationException {
		// Collects the banding arguments for GRID_PROPS_BANDING.
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSaveBandingProperties");
			}
			// Slot 0 is the enabled flag, slot 1 rows or columns, slots 2 and 3 the group sizes,
			// and slots 4 and 5 the group colors.
			String[] strs = new String[6];
			strs[0] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_BANDING_ENABLED);
			strs[1] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_BANDING_ROWSCOLS);
			strs[2] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_BANDING_GROUP1);
			strs[3] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_BANDING_GROUP2);
			strs[4] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_BANDING_COLOR_GROUP1);
			strs[5] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_BANDING_COLOR_GROUP2);
			result = doSharedGridFormattingSteps(GRID_PROPS_BANDING,
					strs);
			return result;

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleSaveBandingProperties", String.valueOf(result));
			}
		}
	}

	/**
	 *   @param container
	 */
	private void applyBandingProperties(int nConstFormatUnitType,
			String[] strs, WebFormatContainer container)
			throws UnsupportedOperationException {
		applyBooleanProperty(nConstFormatUnitType, "FormattingBanding",
				"Enabled", strs[0], container);
		applyIntegerProperty(nConstFormatUnitType, "FormattingBanding",
				"RowsColumns", strs[1], container);
		applyIntegerProperty(nConstFormatUnitType, "FormattingBanding",
				"Group1", strs[2], container);
		applyIntegerProperty(nConstFormatUnitType, "FormattingBanding",
				"Group2", strs[3], container);
		applyColorProperty(nConstFormatUnitType, "FormattingBanding",
				"ColorGroup1", strs[4], container);
		applyColorProperty(nConstFormatUnitType, "FormattingBanding",
				"ColorGroup2", strs[5], container);
	}

	/**
	 *  Save the font formatting changes given in the request arguments
	 *  (name, bold, italic, size, strikeout, underline, color, script).
	 *  @return always true
	 *  @throws WebBeanException
	 *  @throws WebObjectsException
	 *  @throws WebReportValidationException
	 *  @throws WebException
	 *  @throws UnsupportedOperationException
	 */
	private boolean handleSaveFontProperties() throws WebBeanException,
			WebObjectsException, WebReportValidationException, WebException,
			UnsupportedOperationException {
		// Collects the font arguments for GRID_PROPS_FONT.
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSaveFontProperties");
			}
			// Slot order: name, bold, italic, size, strikeout, underline, color, script, which
			// must match applyFontProperties.
			String[] strs = new String[8];
			strs[0] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_FONT_NAME);
			strs[1] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_FONT_BOLD);
			strs[2] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_FONT_ITALIC);
			strs[3] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_FONT_SIZE);
			strs[4] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_FONT_STRIKEOUT);
			strs[5] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_FONT_UNDERLINE);
			strs[6] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_FONT_COLOR);
			strs[7] = getArgumentValue(REPORT_EVENT_ARGUMENT_GRIDPROPS_FONT_SCRIPT);
			result = doSharedGridFormattingSteps(GRID_PROPS_FONT,
					strs);
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.exiting(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSaveFontProperties", String
										.valueOf(result));
			}
		}
	}

	/**
	 *   @param container
	 */
	private void applyFontProperties(int nConstFormatUnitType, String[] strs,
			WebFormatContainer container) throws UnsupportedOperationException {
		// string value.
		applyStringProperty(nConstFormatUnitType, "FormattingFont", "Name",
				strs[0], container);

		// boolean values:
		// anything other than "0" is stored as -1 (true)
		applyBooleanProperty(nConstFormatUnitType, "FormattingFont", "Bold",
				strs[1], container);
		applyBooleanProperty(nConstFormatUnitType, "FormattingFont", "Italic",
				strs[2], container);

		// integers
		applyIntegerProperty(nConstFormatUnitType, "FormattingFont", "Size",
				strs[3], container);

		applyBooleanProperty(nConstFormatUnitType, "FormattingFont",
				"Strikeout", strs[4], container);
		applyBooleanProperty(nConstFormatUnitType, "FormattingFont",
				"Underline", strs[5], container);

		// color values
		// If -2 leave it alone.
		applyColorProperty(nConstFormatUnitType, "FormattingFont", "Color",
				strs[6], container);

		// string value.
		applyStringProperty(nConstFormatUnitType, "FormattingFont", "Script",
				strs[7], container);
	}

	/**
	 * @throws WebReportValidationException
	 * @throws WebObjectsException
	 * @throws WebException
	 * @throws WebBeanException
	 */
	private boolean handleChangeStyleEvent() throws WebBeanException,
			WebException, WebObjectsException, WebReportValidationException {
		// Applies a style by ID, or by name when no ID is given. It does not mark changes for the
		// next collection, and it fails when neither is present.
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleChangeStyleEvent");
			}
			// The manipulator must be obtainable before any style lookup.
			validateReportManipulatorReadyState();

			// A non-empty ID takes precedence over the style name argument.
			String strNewStyleID = getArgumentValue(REPORT_EVENT_ARGUMENT_CHANGE_STYLE_ID);
			if (strNewStyleID != null && strNewStyleID.length() > 0) {
				// Any ID whose length is not 32 characters is rejected with a localized message
				// before the manipulator is asked.
				if (strNewStyleID.length() != 32) {
					String strMessage = ErrorMsgLib
							.getAndFormatString(
									_rb.getSessionInfo().getDisplayLocale(),
									-2147205007);
					WebException we = new WebException(strMessage,
							-2147205007);
					Log.logger
							.logp(
									Level.WARNING,
									"com.ralrerix.web.beans.ReportEventHandlerImpl",
									"handleChangeStyleEvent", "EXCEPTION", we);
					throw we;
				}
				// Get the style by the ID, and set it
				getReportManipulator().applyStyleByID(strNewStyleID);
			} else {
				// Read only when no ID was sent.
				String styleName = getArgumentValue(REPORT_EVENT_ARGUMENT_STYLE_NAME);
				if (styleName != null && styleName.length() > 0) {
					// Get the style by the name, and set it
					getReportManipulator().applyStyleByName(styleName);
				} else {
					WebException we = new WebException("Null style ID and Name.");
					Log.logger
							.logp(
									Level.SEVERE,
									"com.ralrerix.web.beans.ReportEventHandlerImpl",
									"handleChangeStyleEvent", "EXCEPTION", we);
					throw we;
				}
			}
			result = true;
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.exiting(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleChangeStyleEvent", String
										.valueOf(result));
			}
		}
	}

	/**
	 * Add derived metric to the grid, using the name, formula and position
	 * given in the request arguments.
	 *
	 * @return boolean
	 *
	 * @throws WebBeanException
	 * @throws WebException
	 * @throws WebObjectsException
	 * @throws WebReportValidationException
	 */
	private boolean handleAddDerivedMetricEvent() throws WebBeanException,
			WebException, WebObjectsException, WebReportValidationException {

		// Adds a derived metric from a formula, a name and a position. Three object error codes
		// that the code groups under an invalid formula are reported as one localized
		// WebException; other object errors pass through unchanged.
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleAddDerivedMetricEvent");
			}

			String strNewObjectName = getArgumentValue(REPORT_EVENT_ARGUMENT_METRIC_ALIAS_NAME);
			String formulaString = getArgumentValue(REPORT_EVENT_ARGUMENT_METRIC_FORMULA);
			String position = getArgumentValue(REPORT_EVENT_ARGUMENT_METRIC_DESTINATION_POSITION);

			// default position when none or an invalid one is given
			int insertPostion = 1;
			// A missing or malformed position leaves insertPostion at 1.
			try {
				insertPostion = Integer.parseInt(position);
			} catch (NumberFormatException nfe) {

			}

			// The manipulator call both creates the metric and places it; result is true only when
			// it returns normally.
			try {
				getReportManipulator().addDerivedMetric(formulaString,
						insertPostion, strNewObjectName);
				result = true;
			} catch (WebObjectsException woe) {
				// catch errors from adding derived metric creation and display
				// a meaningful error message
				// to the end user
				if (woe.getErrorCode() == -2147214845
						|| woe.getErrorCode() == -2147214808
						|| woe.getErrorCode() == -2147214839) {
					// catch minor errors created by invalid formula:
					String strMessage = ErrorMsgLib
							.getAndFormatString(
									_rb.getSessionInfo().getDisplayLocale(),
									-2147205033);
					WebException we = new WebException(strMessage,
							-2147205033,
							woe);
					Log.logger
							.logp(
									Level.WARNING,
									"com.ralrerix.web.beans.ReportEventHandlerImpl",
									"handleAddDerivedMetricEvent", "EXCEPTION",
									we);
					throw we;
				} else {
					// Errors other than the three formula codes are rethrown as they are.
					throw woe;
				}
			}
			return result;

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.exiting(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleAddDerivedMetricEvent", String
										.valueOf(result));
			}
		}
	}

	/**
	 * Used to edit derived metric formulas, using the name, formula and
	 * metric key given in the request arguments.
	 *
	 * @return boolean
	 *
	 * @throws WebBeanException
	 * @throws WebException
	 * @throws WebObjectsException
	 * @throws WebReportValidationException
	 */
	private boolean handleMetricFormulaEvent() throws WebBeanException,
			WebException, WebObjectsException, WebReportValidationException {

		// Edits a template metric's formula and name, identified by its key. Derived metrics are
		// changed in place, a formula that only names the metric itself renames it, and any other
		// formula replaces the metric with a new derived one at the same position. Example: alias
		// "Rev", metric name "Revenue", formula "[Rev] * 2" becomes a derived metric "[Revenue] *
		// 2".
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleMetricFormulaEvent");
			}
			WebTemplateMetrics templateMetrics = null;
			WebTemplateMetric templateMetric = null;
			// Holds the position of a metric that is being replaced; -100 until it is read.
			int pos = -100;
			validateTemplateReadyState();

			String strNewObjectName = getArgumentValue(REPORT_EVENT_ARGUMENT_METRIC_ALIAS_NAME);
			String formulaString = getArgumentValue(REPORT_EVENT_ARGUMENT_METRIC_FORMULA);
			int idOfMetric;
			// The metric key is required; a missing or bad key becomes "Illegal argument".
			try {
				idOfMetric = Integer
						.parseInt(getArgumentValue(REPORT_EVENT_ARGUMENT_METRIC_KEY));
			} catch (NumberFormatException n) {
				WebException wo = new WebException("Illegal argument", n);
				Log.logger
						.logp(
								Level.SEVERE,
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleMetricFormulaEvent", "EXCEPTION", wo);
				throw wo;
			}
			// The metric object found here is kept and read again after its removal, for its alias
			// and its metric name.
			templateMetrics = getTemplate().getTemplateMetrics();
			templateMetric = templateMetrics.getItemByKey(idOfMetric);

			// Derived metrics are changed through the manipulator, without the apply flag that the
			// rename path sets.
			if (templateMetric.isDerived()) {
				getReportManipulator().changeDerivedMetric(idOfMetric,
						formulaString, strNewObjectName);
			} else if (formulaString.equals("[" + templateMetric.getAlias()
					+ "]")) {
				// the formula only references the metric itself:
				// just rename it
				templateMetric.setAlias(strNewObjectName);
				// A rename only needs the apply flag; no new metric is created.
				applyChangesOnCollectData();
			} else {
				// replace the metric with a derived metric whose formula
				// uses the metric's name instead of its alias
				pos = templateMetrics.getItemByKey(idOfMetric).getPosition();
				// The position was read just before, because the item cannot be found by key once
				// it is removed.
				templateMetrics.removeItemByKey(idOfMetric);
				// Every occurrence of the alias text is replaced by the metric's name before the
				// formula is sent.
				formulaString = StringUtils
						.replaceString(formulaString, templateMetric
								.getAlias(), templateMetric.getMetric()
								.getName());
				// The new derived metric takes the old metric's position and the requested name.
				getReportManipulator().addDerivedMetric(formulaString, pos,
						strNewObjectName);
			}
			result = true;
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleMetricFormulaEvent", String.valueOf(result));
			}
		}
	}

    /**
     * Drills from a grid cell or along a drill path. With a path key, the manipulator drills with
     * user elements and explicit flags. Otherwise a four-part key "row,col,headerRef,path" drives
     * the report's drill instance; for example "1,2,0,3" takes header 0 of row-header column 2 and
     * drill path 3. Afterwards it sets the post-drill view mode and clears filters when user
     * elements were sent.
     */
    private boolean handleGridDrillEvent() throws WebBeanException, WebException, WebObjectsException {
        boolean handled = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleGridDrillEvent");

            String drillKeyStr = getArgumentValue(REPORT_EVENT_ARGUMENT_DRILLTO_KEY);
            String drillPathKey = getArgumentValue(REPORT_EVENT_ARGUMENT_DRILL_PATH_KEY);
            String keepOriginalStr = getArgumentValue(REPORT_EVENT_ARGUMENT_DRILL_RETAIN_PARENT);
            String keepThresholdsStr = getArgumentValue(REPORT_EVENT_ARGUMENT_DRILL_RETAIN_THRESHOLDS);
            String userElementsStr = getArgumentValue(REPORT_EVENT_ARGUMENT_DRILL_ELEMENT_LIST);
            String drillTemplateKey = getArgumentValue(REPORT_EVENT_ARGUMENT_DRILL_IMPORTANCE);
            String pageByToFilterStr = getArgumentValue(REPORT_EVENT_ARGUMENT_DRILL_FILTER_ON_PAGE_BY);
            String viewMode = getArgumentValue(REPORT_EVENT_ARGUMENT_DISPLAY_MODE);
            // Each flag becomes YES for "1", NO for any other non-blank text, and MAYBE when blank
            // or absent.
            EnumTriStateIndicator keepOriginal = getTriStateValue(keepOriginalStr);
            EnumTriStateIndicator keepThresholds = getTriStateValue(keepThresholdsStr);
            EnumTriStateIndicator filterOnPageBy = getTriStateValue(pageByToFilterStr);
            // A comma-separated list of user-chosen drill elements; it is null or empty when none
            // are sent.
            List userElementsVec = InputArgumentHelper.parseInput(userElementsStr, ",");

            // The drill-path route only checks readiness with default arguments.
            if (drillPathKey != null && drillPathKey.length() > 0) {
                validateDrillReadyState();

                // Sized from the user list, so setUserFilter can fill every slot; it stays null
                // when the list is null.
                String[] drillElements = null;
                if (userElementsVec != null)
                    drillElements = new String[userElementsVec.size()];

                // Only copies the elements into the output array; no drill-elements collection is
                // passed.
                setUserFilter(userElementsVec, null, drillElements/* out */);
                // Only flags that were actually given are put into the map, so MAYBE flags are
                // left to the server.
                HashMap properties = getDrillProperties(keepOriginal, keepThresholds, filterOnPageBy);
                getReportManipulator().drill(drillPathKey, drillElements, properties);
            } else {
                // Anything but exactly four comma-separated parts is rejected before parsing.
                List drillKeys = InputArgumentHelper.parseInput(drillKeyStr, ",");
                if (drillKeys == null || drillKeys.size() != 4)
                    throw new WebException("The drillKey " + drillKeyStr
                            + " could not be parsed properly. Please make sure it is in the right format");
                // All four must be integers; any failure becomes one "Illegal argument"
                // WebException.
                int row = 0, col = 0, headerRef = 0, dp = 0;
                try {
                    row = Integer.parseInt((String) drillKeys.get(0));
                    col = Integer.parseInt((String) drillKeys.get(1));
                    headerRef = Integer.parseInt((String) drillKeys.get(2));
                    dp = Integer.parseInt((String) drillKeys.get(3));
                    // Passes the drill template key from the importance argument. Saving is
                    // requested when keepOriginal or keepThresholds is MAYBE, and the object-drill
                    // flag is set when filterOnPageBy is MAYBE.
                    validateDrillReadyState(
                            drillTemplateKey,
                            keepOriginal == EnumTriStateIndicator.MAYBE
                                    || keepThresholds == EnumTriStateIndicator.MAYBE,
                            filterOnPageBy == EnumTriStateIndicator.MAYBE);
                } catch (NumberFormatException err) {
                    // Rethrow to caller
                    WebException ex = new WebException(
                            "Illegal argument -- one of the required integer arguments had an invalid format", err);
                    Log.logger
                            .logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl",
                                    "handleGridDrillEvent", "EXCEPTION", ex);
                    throw ex;
                }

                // check and override with page defaults if needed
                if (keepOriginal == EnumTriStateIndicator.MAYBE)
                    keepOriginal = getReportProperty("DrillingKeepParentEx");

                // Flags left as MAYBE fall back to the report's or template's own properties; a
                // property of "-1" gives YES, "0" gives NO, and anything else leaves MAYBE.
                if (keepThresholds == EnumTriStateIndicator.MAYBE)
                    keepThresholds = getReportProperty("DrillingThresholds");

                // The page-by fallback comes from the template property set rather than the report
                // properties.
                if (filterOnPageBy == EnumTriStateIndicator.MAYBE)
                    filterOnPageBy = getTemplateProperty("GeneralTemplateProperties", "DrillingPagebyToFilterBody");

                // perform the drilling
                WebDrillInstance drillInst = getReportInstance().getDrillInstance();
                // Clears the template unit, elements and actions left by any earlier drill on this
                // instance.
                clearDrillElements(drillInst);
                
                // Sets the drill source to the template unit at this row and column before the
                // path's actions are loaded.
                drillInst.setDrillTemplateUnit(row, col);
                // Loads the actions of drill path number dp; the loop below then adjusts each
                // loaded action.
                drillInst.loadActionsFromDrillPath(dp);
                // mapToBoolean is applied even when the flag is still MAYBE after the fallback.
                drillInst.setFilterOnPageBy(filterOnPageBy.mapToBoolean());
                // A flag still MAYBE after the fallback is not set on the actions, so each action
                // keeps its own value.
                for (int i = 0; i < drillInst.getDrillActions().size(); i++) {
                    WebDrillAction i_drillaction = drillInst.getDrillActions().get(i);
                    if (i_drillaction != null) {
                        if (keepOriginal != EnumTriStateIndicator.MAYBE)
                            i_drillaction.setKeepOriginal(keepOriginal.mapToBoolean());
                        if (keepThresholds != EnumTriStateIndicator.MAYBE)
                            i_drillaction.setKeepThresholds(keepThresholds.mapToBoolean());
                    }
                }

                // The header element clicked in the grid goes in first, followed by any
                // user-chosen elements.
                WebDrillElements i_drillElements = drillInst.getDrillElements();
                // Adds nothing when headerRef is -1 or the row is not 1, 2 or 3.
                setUserFilter(row, col, headerRef, i_drillElements);
                setUserFilter(userElementsVec, i_drillElements, null);
                // The drill runs now on the drill instance, not through the manipulator.
                drillInst.drill();
            }
            // Sets _postDrillViewMode, which the finally block of processRequest uses instead of
            // the saved view mode.
            setupViewMode(viewMode);
            // Filters are cleared only when the request carried user elements.
            if (userElementsVec != null && userElementsVec.size() > 0)
                _rb.clearFilters();
            handled = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleGridDrillEvent", String
                        .valueOf(handled));
        }
        return handled;
    }

    /**
     * Records a grid drill that starts from a document, to be carried out later. Nothing is
     * drilled here: the path key, elements, flags, optional slice ID and message ID are stored in
     * the bean's drill-to-report settings. Group-by elements and the post-drill view mode are set
     * even without a path key.
     */
    private boolean handleGridDrillFromDocumentToReportEvent() throws WebBeanException, WebException,
            WebObjectsException {
        boolean handled = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl",
                        "handleGridDrillFromDocumentToReportEvent");

            String drillPathKey = getArgumentValue(REPORT_EVENT_ARGUMENT_DRILL_PATH_KEY);
            String keepOriginalStr = getArgumentValue(REPORT_EVENT_ARGUMENT_DRILL_RETAIN_PARENT);
            String keepThresholdsStr = getArgumentValue(REPORT_EVENT_ARGUMENT_DRILL_RETAIN_THRESHOLDS);
            String userElementsStr = getArgumentValue(REPORT_EVENT_ARGUMENT_DRILL_ELEMENT_LIST);
            String pageByToFilterStr = getArgumentValue(REPORT_EVENT_ARGUMENT_DRILL_FILTER_ON_PAGE_BY);
            String messageID = getArgumentValue(REPORT_EVENT_ARGUMENT_MESSAGE_ID);
            String viewMode = getArgumentValue(REPORT_EVENT_ARGUMENT_DISPLAY_MODE);
            EnumTriStateIndicator keepOriginal = getTriStateValue(keepOriginalStr);
            EnumTriStateIndicator keepThresholds = getTriStateValue(keepThresholdsStr);
            EnumTriStateIndicator filterOnPageBy = getTriStateValue(pageByToFilterStr);
            // Parsed for two purposes: the drill elements and the later filter clearing.
            List userElementsVec = InputArgumentHelper.parseInput(userElementsStr, ",");

            // Without a path key, the drill-to-report settings are left unchanged.
            if (drillPathKey != null && drillPathKey.length() > 0) {
                String[] drillElements = null;
                if (userElementsVec != null)
                    drillElements = new String[userElementsVec.size()];
                setUserFilter(userElementsVec, null, drillElements/* out */);
                Map properties = getDrillProperties(keepOriginal, keepThresholds, filterOnPageBy);
                // The slice ID is added under "slice_id" only when present.
                String slideID = getArgumentValue(REPORT_EVENT_ARGUMENT_SLICE_ID);
                if (StringUtils.isNotEmpty(slideID)) {
                   properties.put("slice_id", slideID);
                }
                
                // The settings object comes from the bean; it is filled here and read when the
                // drill is later performed.
                RWDrill2ReportSettings drill2ReportSettings = _rb.getRWDrill2ReportSettings();
                drill2ReportSettings.setDrillElements(drillElements);
                drill2ReportSettings.setDrillPathKey(drillPathKey);
                drill2ReportSettings.setDrillProperties(properties);
                drill2ReportSettings.setRWMessageID(messageID);
            }
            // Runs whether or not a drill path was given.
            setGroupByElements();
            setupViewMode(viewMode);
            if (userElementsVec != null && userElementsVec.size() > 0)
                _rb.clearFilters();
            handled = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl",
                        "handleGridDrillFromDocumentToReportEvent", String.valueOf(handled));
        }
        return handled;
    }

    /**
     * Copies the comma-separated group-by elements into the bean's drill-to-report settings. Empty
     * entries stay null in the array, so positions line up with the input list. An absent or empty
     * list leaves the settings unchanged.
     */
    private void setGroupByElements() {
        String groupByElement = getArgumentValue(REPORT_EVENT_ARGUMENT_RW_GROUP_BY_ELEMENTS);
        // A null or empty argument gives no list, and the method does nothing.
        List groupByVec = InputArgumentHelper.parseInput(groupByElement, ",");
        if (groupByVec != null && groupByVec.size() > 0) {
            String[] groupByElements = new String[groupByVec.size()];
            for (int i = 0; i < groupByVec.size(); i++) {
                String element = (String) groupByVec.get(i);
                // Empty elements are skipped rather than stored as empty strings.
                if (StringUtils.isNotEmpty(element)) {
                   groupByElements[i] = element;
                }
            }
            _rb.getRWDrill2ReportSettings().setGroupByElements(groupByElements);
        }
    }

    /**
     * Records a drill to a fixed template from a document. It stores the message ID, node key and
     * tree type, and always sets "kt" (keep thresholds) to true; the slice ID is added when
     * present. A missing or non-numeric tree type throws an unwrapped NumberFormatException.
     */
    private boolean handleDrillToFixedTemplateFromDocumentToReportEvent() throws WebBeanException,
            WebException, WebObjectsException {
        boolean handled = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl",
                        "handleDrillToFixedTemplateFromDocumentToReportEvent");

            String nodeKey = getArgumentValue(REPORT_EVENT_ARGUMENT_NODE_KEY);
            String treeType = getArgumentValue(REPORT_EVENT_ARGUMENT_TREE_TYPE);
            String messageID = getArgumentValue(REPORT_EVENT_ARGUMENT_MESSAGE_ID);
            String viewMode = getArgumentValue(REPORT_EVENT_ARGUMENT_DISPLAY_MODE);

            // The same settings object used by the grid and graph document drills; the
            // fix-template flag marks which kind is stored.
            RWDrill2ReportSettings drill2reportSettings = _rb.getRWDrill2ReportSettings();
            drill2reportSettings.setRWMessageID(messageID);
            drill2reportSettings.setDrillToFixTemplate(true);
            drill2reportSettings.setNodeKey(nodeKey);
            drill2reportSettings.setTreeType(Integer.parseInt(treeType));

            Map properties = new HashMap();
            // Keep-thresholds is always on for this drill type, whatever the request says.
            properties.put("kt", Boolean.TRUE);
            String slideID = getArgumentValue(REPORT_EVENT_ARGUMENT_SLICE_ID);
            if (StringUtils.isNotEmpty(slideID)) {
               properties.put("slice_id", slideID);
            }
            // Replaces any drill properties stored by an earlier drill-to-report event.
            drill2reportSettings.setDrillProperties(properties);

            setupViewMode(viewMode);
            setGroupByElements();
            handled = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl",
                        "handleDrillToFixedTemplateFromDocumentToReportEvent", String.valueOf(handled));
        }
        return handled;
    }

    /**
     * Records a graph drill from a document at pixel coordinates. The x and y pixels are required
     * integers and are stored as strings under "x" and "y". There is no filter-on-page-by flag,
     * because null is passed for it. The view mode is set before the path key is checked.
     */
    private boolean handleGraphDrillFromDocumentToReportEvent() throws WebBeanException, WebException,
            WebObjectsException {
        boolean handled = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl",
                        "handleGraphDrillFromDocumentToReportEvent");

            String drillPathKey = getArgumentValue(REPORT_EVENT_ARGUMENT_DRILL_PATH_KEY);
            String keepOriginalStr = getArgumentValue(REPORT_EVENT_ARGUMENT_DRILL_RETAIN_PARENT);
            String keepThresholdsStr = getArgumentValue(REPORT_EVENT_ARGUMENT_DRILL_RETAIN_THRESHOLDS);
            String messageID = getArgumentValue(REPORT_EVENT_ARGUMENT_MESSAGE_ID);
            // parseInt throws an unwrapped NumberFormatException when either pixel argument is
            // missing or not an integer.
            int xPixel = Integer.parseInt(getArgumentValue(REPORT_EVENT_ARGUMENT_DRILL_GRAPH_XPIXEL));
            int yPixel = Integer.parseInt(getArgumentValue(REPORT_EVENT_ARGUMENT_DRILL_GRAPH_YPIXEL));
            String viewMode = getArgumentValue(REPORT_EVENT_ARGUMENT_DISPLAY_MODE);
            // Unlike the grid variant, the view mode is set even when no path key is given.
            setupViewMode(viewMode);
            EnumTriStateIndicator keepOriginal = getTriStateValue(keepOriginalStr);
            EnumTriStateIndicator keepThresholds = getTriStateValue(keepThresholdsStr);

            if (drillPathKey != null && drillPathKey.length() > 0) {
                // Passing null for filterOnPageBy keeps "fpb" out of the map.
                HashMap properties = getDrillProperties(keepOriginal, keepThresholds, null);
                properties.put("x", String.valueOf(xPixel));
                properties.put("y", String.valueOf(yPixel));
                // Read through the event directly; this gives the same value as the
                // getArgumentValue helper.
                String slideID = event.getArgumentValue(REPORT_EVENT_ARGUMENT_SLICE_ID);
                if (StringUtils.isNotEmpty(slideID)) {
                   properties.put("slice_id", slideID);
                }

                RWDrill2ReportSettings drill2ReportSettings = _rb.getRWDrill2ReportSettings();
                drill2ReportSettings.setDrillPathKey(drillPathKey);
                drill2ReportSettings.setDrillProperties(properties);
                drill2ReportSettings.setRWMessageID(messageID);
            }
            // Group-by elements are stored regardless of the path key.
            setGroupByElements();
            handled = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl",
                        "handleGraphDrillFromDocumentToReportEvent", String.valueOf(handled));
        }
        return handled;
    }

    /**
     * Maps request text to a tri-state: null or blank gives MAYBE, exactly "1" gives YES, and any
     * other text gives NO. For example "0", "true" or " 1" give NO, because the comparison does
     * not trim.
     */
    private EnumTriStateIndicator getTriStateValue(String tristateStr) {
        EnumTriStateIndicator tristate = EnumTriStateIndicator.MAYBE;
        if (tristateStr != null && tristateStr.trim().length() > 0) {
            tristate = "1".equals(tristateStr) ? EnumTriStateIndicator.YES : EnumTriStateIndicator.NO;
        }
        return tristate;
    }

    /**
     * Builds the drill property map. For example, keepOriginal YES with the other two MAYBE gives
     * a map with "ko" alone. Null flags are skipped like MAYBE.
     */
    private HashMap<String, Object> getDrillProperties(EnumTriStateIndicator keepOriginal,
            EnumTriStateIndicator keepThresholds, EnumTriStateIndicator filterOnPageBy) {
        // only explicitly set flags are passed on
        HashMap properties = new HashMap();
        // The keys are "ko" for keep original, "fpb" for filter on page by and "kt" for keep
        // thresholds.
        if (keepOriginal != EnumTriStateIndicator.MAYBE && keepOriginal != null)
            properties.put("ko", keepOriginal.mapToBooleanObject());
        if (filterOnPageBy != EnumTriStateIndicator.MAYBE && filterOnPageBy != null)
            properties.put("fpb", filterOnPageBy.mapToBooleanObject());
        if (keepThresholds != EnumTriStateIndicator.MAYBE && keepThresholds != null)
            properties.put("kt", keepThresholds.mapToBooleanObject());
        return properties;
    }

    /**
     * Drills to a fixed template using the given elements. Filter on page by defaults to off and
     * keep thresholds to on; for each, a value of 1 turns it on, any other integer turns it off,
     * and text that does not parse keeps the default.
     */
    private boolean handleGridDrillFixTemplateEvent() throws WebBeanException, WebException, WebObjectsException {
        boolean handled = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl",
                        "handleGridDrillFixTemplateEvent");
            // Read before validation; the list is parsed only after the drill instance is
            // prepared.
            String userElementsStr = getArgumentValue(REPORT_EVENT_ARGUMENT_DRILL_ELEMENT_LIST);
            validateReportManipulatorReadyState();
            String defaultPageByToFilterStr = getArgumentValue(REPORT_EVENT_ARGUMENT_DRILL_FILTER_ON_PAGE_BY);
            // A missing argument keeps false; "1" sets true and any other integer sets false.
            boolean filterOnPageBy = false;
            try {
                if (defaultPageByToFilterStr != null) {
                    int val = Integer.parseInt(defaultPageByToFilterStr);
                    filterOnPageBy = val == 1;
                }
            } catch (NumberFormatException e) {
                // malformed value: keep the default
            }
            String defaultKeepThresholdsStr = getArgumentValue(REPORT_EVENT_ARGUMENT_DRILL_RETAIN_THRESHOLDS);
            // Defaults to keeping thresholds; a present argument of "0" or "2" turns it off.
            boolean keepThresholds = true;
            try {
                if (defaultKeepThresholdsStr != null) {
                    int val = Integer.parseInt(defaultKeepThresholdsStr);
                    keepThresholds = val == 1;
                }
            } catch (NumberFormatException e) {
                // malformed value: keep the default
            }

            // perform the drilling
            WebDrillInstance drillInst = getReportInstance().getDrillInstance();
            // Clearing first makes sure the fix-template action is the only one on the instance.
            clearDrillElements(drillInst);
            drillInst.setFilterOnPageBy(filterOnPageBy);
            WebDrillElements srcDrillElements = drillInst.getDrillElements();
            // Adds a single fix-template action; keep thresholds is set on it only when the add
            // returns an action.
            WebDrillAction drillAction = drillInst.getDrillActions().add(EnumDSSXMLDrillType.DssXmlDrillFixTemplate);
            if(drillAction != null){
                 drillAction.setKeepThresholds(keepThresholds);
            }
            boolean isFixTemplateDrill = false;

            // Each listed element is added to the drill elements; filters are cleared afterwards
            // only if at least one was listed.
            if (userElementsStr != null) {
                List userElementsVec = InputArgumentHelper.parseInput(userElementsStr, ",");
                if (userElementsVec != null) {
                    if (userElementsVec.size() > 0) {
                        isFixTemplateDrill = true;
                    }
                    for (int i = 0; i < userElementsVec.size(); i++) {
                        String element = (String) userElementsVec.get(i);
                        srcDrillElements.add(element);
                    }
                }
            }
            drillInst.drill();
            if (isFixTemplateDrill) {
                _rb.clearFilters();
            }
            handled = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl",
                        "handleGridDrillFixTemplateEvent", String.valueOf(handled));
        }
        return handled;
    }

    /**
     * Copies user elements into a drill-elements collection, an output array, or both, whichever
     * is not null. The array must be at least as long as the list; the callers size it from the
     * list.
     */
    private void setUserFilter(List userElements, WebDrillElements drillElements, String[] externDElements)
            throws WebBeanException, WebObjectsException, WebException {
        // copies the user elements into the drill elements and/or the output array
        if (userElements != null) {
            // The size is read once; a null list does nothing.
            for (int i = 0, n = userElements.size(); i < n; i++) {
                String element = (String) userElements.get(i);
                if (drillElements != null) {
                    drillElements.add(element);
                }
                if (externDElements != null) {
                    externDElements[i] = element;
                }
            }
        }
    }

    /**
     * Adds the drill element of one grid header cell. The row picks the header set (1 rows, 2
     * columns, 3 pages), the column is 1-based and the header reference is a 0-based index within
     * it. For example row 2, column 1, header 4 takes the fifth header of the first column-header
     * set.
     */
    private void setUserFilter(int row, int col, int headerref, WebDrillElements drillElements)
            throws WebBeanException, WebObjectsException, WebException {
        // -1 means the cell has no header to drill on.
        if (headerref != -1) {
            WebReportGrid webReportGrid = getReportInstance().getResults().getWebReportGrid();
            WebGridHeaders gridHeaders = null;
            // Any other row value leaves gridHeaders null, and nothing is added.
            switch (row) {
                case 1:
                    gridHeaders = webReportGrid.getRowHeaders();
                    break;
                case 2:
                    gridHeaders = webReportGrid.getColumnHeaders();
                    break;
                case 3:
                    gridHeaders = webReportGrid.getPageHeaders();
                    break;
                default:
                    break;
            }
            if (gridHeaders != null) {
                // col - 1 turns the 1-based column into an index.
                drillElements.add(gridHeaders.get(col - 1).get(headerref).getDrillElement());
            }
        }
    }
    
    /**
     * Drills a graph at pixel coordinates. The x and y pixels are required; keep thresholds is
     * taken from the request or, when blank, from the report property. Any size change in the
     * request is applied before the drill action is built.
     */
    private boolean handleGraphDrillEvent() throws WebBeanException, WebException, WebObjectsException {
        boolean handled = false;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleGraphDrillEvent");
            try {
                // Both pixel arguments are required; a missing or bad value becomes "Illegal
                // argument".
                int xPixel = Integer.parseInt(getArgumentValue(REPORT_EVENT_ARGUMENT_DRILL_GRAPH_XPIXEL));
                int yPixel = Integer.parseInt(getArgumentValue(REPORT_EVENT_ARGUMENT_DRILL_GRAPH_YPIXEL));
                // Parsed inline with the same rules as getTriStateValue.
                String keepThresholdsStr = getArgumentValue(REPORT_EVENT_ARGUMENT_DRILL_RETAIN_THRESHOLDS);
                EnumTriStateIndicator keepThresholds = EnumTriStateIndicator.MAYBE;
                if (keepThresholdsStr != null && keepThresholdsStr.trim().length() > 0) {
                    keepThresholds = "1".equals(keepThresholdsStr) ? EnumTriStateIndicator.YES
                            : EnumTriStateIndicator.NO;
                }
                // May collect data once if the manipulator is not yet available.
                validateReportManipulatorReadyState();

                // graph properties
                String graphType = getArgumentValue(REPORT_EVENT_ARGUMENT_GRAPHPROPS_HEIGHT);
                String graphSubType = getArgumentValue(REPORT_EVENT_ARGUMENT_GRAPHPROPS_WIDTH);
                // These two variables carry the height and width arguments into the size update.
                applyGraphPropertiesBeforeDrilling(graphType, graphSubType);

                // check and override with page defaults if needed
                if (keepThresholds == EnumTriStateIndicator.MAYBE)
                    keepThresholds = getReportProperty("DrillingThresholds");

                // perform the drilling
                WebDrillInstance drillInst = getReportInstance().getDrillInstance();
                // Clears earlier drill state before the graph-coordinates action is added.
                clearDrillElements(drillInst);
                if (drillInst != null) {
                    // The cast expects the added action to be a graph-coordinates drill action.
                    WebGraphCoordinatesDrillAction drillAction = (WebGraphCoordinatesDrillAction) drillInst
                            .getDrillActions().add(EnumDSSXMLDrillType.DssXmlDrillToGraphCoordinates);
                    // Thresholds stay with the action's own setting when neither the request nor
                    // the report property decides.
                    if (keepThresholds != EnumTriStateIndicator.MAYBE)
                        drillAction.setKeepThresholds(keepThresholds.mapToBoolean());
                    drillAction.setXPixel(xPixel);
                    drillAction.setYPixel(yPixel);
                    // The drill runs on the instance directly, within this request.
                    drillInst.drill();
                }
                handled = true;
            } catch (NumberFormatException err) {
                // Rethrow to caller
                WebException ex = new WebException("Illegal argument", err);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl",
                        "handleGraphDrillEvent", "EXCEPTION", ex);
                throw ex;
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleGraphDrillEvent",
                        String.valueOf(handled));
        }
        return handled;
    }

	/**
	 * Sets graph height and width from the given strings and turns off autosize in the matching
	 * direction. If either was set, it applies the changes, sets result flags 33554432 on the bean
	 * and collects data before returning. Non-numeric text fails with a WebException and is logged
	 * as a warning.
	 */
	private void applyGraphPropertiesBeforeDrilling(String heightString,
			String widthString) throws WebBeanException, WebException,
			WebObjectsException {
		boolean changed = false;
		// An empty or null string leaves that dimension untouched.
		if (heightString != null && heightString.length() > 0) {
			try {
				getReportManipulator().getGraphProperties().setHeight(
						Integer.parseInt(heightString));
				// A fixed height turns off vertical autosize; a fixed width turns off horizontal
				// autosize.
				getReportManipulator().getGraphProperties()
						.setAutosizeVertical(false);
				changed = true;
			} catch (NumberFormatException nfe) {
				WebException e = new WebException("Invalid value for Graph Height");
				Log.logger.logp(Level.WARNING,
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"applyGraphPropertiesBeforeDrilling", "EXCEPTION", nfe);
				throw e;
			}
		}

		if (widthString != null && widthString.length() > 0) {
			try {
				getReportManipulator().getGraphProperties().setWidth(
						Integer.parseInt(widthString));
				getReportManipulator().getGraphProperties()
						.setAutosizeHorizontal(false);
				changed = true;
			} catch (NumberFormatException nfe) {
				WebException e = new WebException("Invalid value for Graph Width");
				Log.logger.logp(Level.WARNING,
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"applyGraphPropertiesBeforeDrilling", "EXCEPTION", nfe);
				throw e;
			}
		}

		// Nothing is applied or collected when neither dimension was given.
		if (changed) {
			try {
				// A validation failure here is wrapped in WebException, since this method declares
				// no validation exception.
				getReportManipulator().applyChanges();
			} catch (WebReportValidationException e) {
				throw new WebException(e);
			}
			// The same result-flag value that validateReportManipulatorReadyState and
			// checkReadyStatus use.
			_rb.setResultFlags(33554432);
			_rb.collectData();
		}
	}

	/**
	 * Adds an object to the template at a given axis and position, with an optional display name
	 * and alias. The axis, position and object type must be integers; any of them missing or
	 * malformed ends the event with "Illegal argument".
	 */
	private boolean handleAddTemplateUnitEvent() throws WebBeanException,
			WebException, WebObjectsException, WebReportValidationException {
		boolean retVal = false;
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleAddTemplateUnitEvent");

			// Despite its name, dropUnitIndexString carries the destination axis and
			// dropInIndexString the position on that axis.
			String dropUnitIndexString = getArgumentValue(REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_DESTINATION_AXIS);
			String dropInIndexString = getArgumentValue(REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_DESTINATION_POSITION);
			String objID = getArgumentValue(REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_ID);
			String objType = getArgumentValue(REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_TYPE);
			String name = getArgumentValue(REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_NAME);
			String newlabel = getArgumentValue(REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_ALIAS_NAME);

			try {
				validateWorkingSetReadyState();

				// Parsing runs after the working set is validated, so an unready working set is
				// reported first.
				int dropUniIdx = Integer.parseInt(dropUnitIndexString);
				int dropInIdx = Integer.parseInt(dropInIndexString);
				int objectType = Integer.parseInt(objType);
				WebObjectInfo tempObj = null;
				// Type 1 objects are looked up with the extra value that
				// getObjectReplaceFilterWithCG adds.
				tempObj = getObjectReplaceFilterWithCG(objID, objectType);
				// A non-empty name overrides the display name of the looked-up object before it is
				// added.
				if (name != null && name.length() > 0)
					tempObj.setDisplayName(name);
				// The alias below is set on the unit that add returns, not on the object looked
				// up.
				WebTemplateUnit unit = getTemplate().add(tempObj, dropUniIdx,
						dropInIdx);

				if (newlabel != null && newlabel.length() > 0) {
					unit.setAlias(newlabel);
				}
				applyChangesOnCollectData();
				retVal = true;
			} catch (NumberFormatException nfe) {
				WebException e = new WebException("Illegal argument", nfe);
				Log.logger.logp(Level.SEVERE,
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleAddTemplateUnitEvent", "EXCEPTION", e);
				throw e;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger
						.exiting(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleAddTemplateUnitEvent", String
										.valueOf(retVal));
		}

		return retVal;
	}

	/**
	 * Adds an attribute form, either to the working set or to the template. In template mode the
	 * attribute is placed first when needed; an attribute that was not already on the template
	 * keeps only the new form. Otherwise the form is inserted at a 1-based position or appended.
	 */
	private boolean handleAddFormEvent() throws WebBeanException, WebException,
			WebObjectsException, WebReportValidationException {
		boolean retVal = false;

		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleAddFormEvent");

			String attributeIDString = getArgumentValue(REPORT_EVENT_ARGUMENT_ATTRIBUTE_ID);
			String formIDString = getArgumentValue(REPORT_EVENT_ARGUMENT_FORM_ID);
			String inWorkingSetString = getArgumentValue(REPORT_EVENT_ARGUMENT_IS_BASE);
			// Only "1" selects the working set; anything else, including absent, selects the
			// template.
			boolean inWorkingSet = ("1".equals(inWorkingSetString));
			String addInIndexString = getArgumentValue(REPORT_EVENT_ARGUMENT_FORM_POSITION);
			String dropUnitIndexString = getArgumentValue(REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_DESTINATION_AXIS);
			String dropUnitInIndexString = getArgumentValue(REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_DESTINATION_POSITION);

			// The attribute is looked up before any readiness check.
			WebAttribute attribute = (WebAttribute) this.getObject(
					attributeIDString, EnumDSSXMLObjectTypes.DssXmlTypeAttribute);

			boolean newAdded = false;
			// In working-set mode, newAdded stays false, so the form is always added alongside the
			// existing ones.
			if (inWorkingSet) {
				validateWorkingSetReadyState();
			} else {
				validateTemplateReadyState();

				WebTemplate template = getTemplate();

				// Both the axis and the position must be present to place the attribute at a given
				// spot; otherwise it is appended to the rows only when missing.
				if (dropUnitIndexString != null
						&& dropUnitInIndexString != null) {
					int dropInUnit = 1;
					int dropInIndex = 1;

					try {
						dropInUnit = Integer.parseInt(dropUnitIndexString);
						dropInIndex = Integer.parseInt(dropUnitInIndexString);
					} catch (java.lang.NumberFormatException nfe) {

						Log.logger
								.logp(
										Level.WARNING,
										"com.ralrerix.web.beans.ReportEventHandlerImpl",
										"handleAddFormEvent", "EXCEPTION", nfe);
						throw new WebException(
								"Illegal values for Attribute Axis and Position");
					}

					// place this attribute in the template
					if (!template.contains(attribute)) {
						// Recorded before add so the form handling below knows whether the
						// attribute is new to the template.
						newAdded = true;
					}

					// Called even when the attribute is already on the template, which places it
					// at the given axis and position.
					getTemplate().add(attribute, dropInUnit, dropInIndex);

				} else {
					if (!template.contains(attribute)) {
						int rows = getTemplate().getRows().size();
						newAdded = true;
						// Appends at the end of axis 1, at position row count + 1.
						getTemplate().add(attribute, 1, rows + 1);
					}

				}
			}

			// The forms come from the working set, or from the attribute's template unit; a
			// missing unit leaves forms null and nothing is added.
			WebAttributeForms forms = null;
			if (inWorkingSet) {
				forms = getReportInstance().getWorkingSet()
						.getWorkingSetForms(attribute);

			} else {
				WebTemplateUnit unit = getTemplate().getTemplateUnit(attribute);
				if (unit != null) {
					forms = ((WebTemplateAttribute) unit.getTarget())
							.getForms();
				}

			}

			if (forms != null) {
				// A newly placed attribute ends up with only this form.
				if (newAdded) {
					addSingleForm(forms, (WebAttributeForm) getObject(
							formIDString, EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm));
				} else {
					// Example: position "2" inserts at index 1; "0", a negative value, a missing
					// value or text that does not parse appends instead.
					int formPos = -1;
					try {
						if (addInIndexString != null) {
							formPos = Integer.parseInt(addInIndexString);
						}
					} catch (NumberFormatException nfe) {
					}

					if (formPos > 0) {

						forms
								.add(
										(WebAttributeForm) getObject(
												formIDString, EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm),
										formPos - 1);
					} else {
						forms.add((WebAttributeForm) getObject(formIDString,
								EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm));
					}

				}

			}
			// apply the changes
			applyChangesOnCollectData();
			retVal = true;

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleAddFormEvent", String.valueOf(retVal));
		}
		return retVal;
	}

	/**
	 * Leaves the collection holding only the given form. Example: [A, B, C] with form B becomes
	 * [B]; with form D it becomes [], and then [D].
	 */
	private void addSingleForm(WebAttributeForms forms,
			WebAttributeForm webAttributeForm) {

		boolean exists = false;
		// Walking backwards lets removal by index proceed without skipping elements.
		for (int i = forms.size() - 1; i >= 0; i--) {
			if ((forms.get(i)).equals(webAttributeForm)) {
				exists = true;
			} else {
				forms.remove(i);
			}
		}

		// Appended only when it was not already present, so the form is never added twice.
		if (exists != true) {
			forms.add(webAttributeForm);
		}

	}

	/**
	 * Removes one form from an attribute. The working set is chosen by the base argument;
	 * otherwise, if the template holds the attribute, its template unit forms are used, and if
	 * not, the working set's view forms are used. Removing a form that is not present is reported
	 * as a WebException with its own code.
	 */
	private boolean handleRemoveFormEvent() throws WebBeanException,
			WebException, WebObjectsException, WebReportValidationException {
		boolean retVal = false;
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleRemoveFormEvent");

			String attributeIDString = getArgumentValue(REPORT_EVENT_ARGUMENT_ATTRIBUTE_ID);
			String formIDString = getArgumentValue(REPORT_EVENT_ARGUMENT_FORM_ID);

			String inWorkingSetString = getArgumentValue(REPORT_EVENT_ARGUMENT_IS_BASE);
			// Only "1" selects the working set; anything else selects the template, with the
			// view-form fallback below.
			boolean inWorkingSet = ("1".equals(inWorkingSetString));

			WebAttribute attribute = (WebAttribute) this.getObject(
					attributeIDString, EnumDSSXMLObjectTypes.DssXmlTypeAttribute);

			// True means "use the working set" (its forms or its view forms); false means "use the
			// template unit".
			boolean workingSetContainsTheAttr = false;

			if (inWorkingSet) {
				validateWorkingSetReadyState();
				workingSetContainsTheAttr = true;
			} else {
				// check to see whether the attribute belong to template or
				// not.
				validateTemplateReadyState();
				WebTemplate template = getTemplate();

				// Only template attributes skip the working-set readiness check.
				if (template.contains(attribute)) {
					workingSetContainsTheAttr = false;
				} else {
					validateWorkingSetReadyState();
					workingSetContainsTheAttr = true;
				}
			}

			WebAttributeForms forms = null;
			if (workingSetContainsTheAttr) {
				WebWorkingSet workingSet = getReportInstance()
						.getWorkingSet();
				// The attribute is fetched again by ID for each branch below.
				if (inWorkingSet) {
					forms = workingSet
							.getWorkingSetForms((WebAttribute) getObject(
									attributeIDString, EnumDSSXMLObjectTypes.DssXmlTypeAttribute));
				} else {
					// An attribute absent from the template is looked up among the working set's
					// view forms.
					forms = workingSet.getViewForms((WebAttribute) getObject(
							attributeIDString, EnumDSSXMLObjectTypes.DssXmlTypeAttribute));
				}
			} else {
				WebTemplateUnit unit = getTemplate().getTemplateUnit(
						getObject(attributeIDString, EnumDSSXMLObjectTypes.DssXmlTypeAttribute));
				if (unit != null) {
					forms = ((WebTemplateAttribute) unit.getTarget())
							.getForms();
				}
			}
			if (forms != null) {
				try {
					forms.remove((WebAttributeForm) getObject(formIDString,
							EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm));
				} catch (IllegalArgumentException exc) {
					// The form is missing from the chosen collection.
					throw new WebException(-2147205016, exc);
				}
			}
			// apply the changes
			applyChangesOnCollectData();

			retVal = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleRemoveFormEvent", String.valueOf(retVal));
		}
		return retVal;
	}

	/**
	 * Adds a metric to the template, creating the metrics unit first when there is none. An
	 * explicit add index wins; otherwise a 1-based unit position inside the current metric count
	 * inserts relative to the metric there, and anything else appends. The new metric becomes the
	 * current element and gets the optional alias.
	 */
	private boolean handleAddMetricEvent() throws WebBeanException,
			WebException, WebObjectsException, WebReportValidationException {
		boolean retVal = false;
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleAddMetricEvent");

			String objID = getArgumentValue(REPORT_EVENT_ARGUMENT_METRIC_ID);
			String name = getArgumentValue(REPORT_EVENT_ARGUMENT_METRIC_NAME);
			// The add index is read from the metric-key argument.
			String addMetricInIndexString = getArgumentValue(REPORT_EVENT_ARGUMENT_METRIC_KEY);
			// Holds a 1-based position among the existing metrics.
			String metricUnitInIndexString = getArgumentValue(REPORT_EVENT_ARGUMENT_METRIC_DESTINATION_POSITION);
			String newlabel = getArgumentValue(REPORT_EVENT_ARGUMENT_METRIC_ALIAS_NAME);
			try {

				validateWorkingSetReadyState();

				// Both start at -1 and stay there when their argument is missing or malformed.
				int addIndex = -1;
				int unitIndex = -1;

				try {
					addIndex = Integer.parseInt(addMetricInIndexString);
				} catch (NumberFormatException nfe) {

				}
				try {
					unitIndex = Integer.parseInt(metricUnitInIndexString);
				} catch (NumberFormatException nfe) {

				}

				// A template without metrics gets a metrics unit before the metric is added.
				if (!getTemplate().hasMetrics()) {
					try {
						String axisString = getArgumentValue(REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_DESTINATION_AXIS);
						String axisPositionString = getArgumentValue(REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_DESTINATION_POSITION);
						// When both destination arguments are given they place the unit; a
						// malformed value is swallowed and no unit is created.
						if (axisString != null && axisPositionString != null) {
							// place the metrics at the given axis and position
							int axis = Integer.parseInt(axisString);
							int position = Integer.parseInt(axisPositionString);

							getTemplate().addMetrics(axis, position);

						} else {
							// if no axis or position specified, default:
							// show in columns
							getTemplate().addMetrics(2, 1);
						}

					} catch (NumberFormatException nfe) {
					}
				}

				WebTemplateMetrics metrics = getTemplate()
						.getTemplateMetrics();

				WebTemplateMetric tmpMetric = null;

				WebObjectInfo tmpObject = null;
				// The object is always looked up as a metric type, whatever kind of metric it is.
				tmpObject = this.getObject(objID, EnumDSSXMLObjectTypes.DssXmlTypeMetric);
				if (name != null && name.length() > 0)
					tmpObject.setDisplayName(name);

				// An explicit index from the metric-key argument takes precedence over the unit
				// position.
				if (addIndex != -1) {
					tmpMetric = metrics.add(tmpObject, addIndex);

				} else if (unitIndex > 0 && unitIndex <= metrics.size()) {
					// Example: unitIndex 2 with three metrics passes the key of the metric at
					// index 1 to add.
					tmpMetric = metrics.add(tmpObject, metrics.get(unitIndex
							- 1).getKey());
				} else {
					tmpMetric = metrics.add(tmpObject);
				}

				// When add returns null, the metric is not made current and no alias is set.
				if (tmpMetric != null) {
					// Makes the new metric the template's current element before the alias is set.
					tmpMetric.makeCurrentElement();

					if (newlabel != null && newlabel.length() > 0) {
						tmpMetric.setAlias(newlabel);
					}
				}
				// apply the changes
				applyChangesOnCollectData();
				retVal = true;
			} catch (NumberFormatException nfe) {
				WebException e = new WebException("Illegal argument", nfe);
				Log.logger.logp(Level.SEVERE,
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleAddMetricEvent", "EXCEPTION", e);
				throw e;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger
						.exiting(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleAddMetricEvent", String.valueOf(retVal));
		}
		return retVal;
	}

	/**
	 * Moves a template metric from one position to another. Both positions must be integers; a
	 * missing or bad value becomes "Illegal argument".
	 */
	private boolean handleMoveMetricEvent() throws WebBeanException,
			WebException, WebObjectsException, WebReportValidationException {
		boolean retVal = false;

		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleMoveMetricEvent");

			String swapMetricIndexString = getArgumentValue(REPORT_EVENT_ARGUMENT_METRIC_ORIGIN_POSITION);
			String moveInIndexString = getArgumentValue(REPORT_EVENT_ARGUMENT_METRIC_DESTINATION_POSITION);
			// Validation runs between reading and parsing, so an unready template is reported
			// before bad numbers.
			validateTemplateReadyState();
			int swapIdx = 0;
			int moveInIdx = 0;

			// Both values are parsed inside one try, so either failing gives the same message.
			try {
				swapIdx = Integer.parseInt(swapMetricIndexString);
				moveInIdx = Integer.parseInt(moveInIndexString);
			} catch (NumberFormatException nfe) {
				WebException e = new WebException("Illegal argument", nfe);
				Log.logger.logp(Level.SEVERE,
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleMoveMetricEvent", "EXCEPTION", e);
				throw e;
			}

			// move metrics in the template
			getTemplate().getTemplateMetrics().move(swapIdx, moveInIdx);

			// apply the changes
			applyChangesOnCollectData();
			retVal = true;

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger
						.exiting(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleMoveMetricEvent", String.valueOf(retVal));
		}

		return retVal;
	}

	/**
	 * Sets the start row, start column and maximum rows and columns of the grid and graph windows
	 * on the manipulator's result window. Each of the eight arguments is optional, and text that
	 * does not parse is skipped. Because processRequest does not snapshot the limits for this
	 * event, the new limits remain after the request.
	 */
	private boolean handleSetResultWindowEvent() throws WebBeanException,
			WebObjectsException, WebReportValidationException, WebException {
		boolean retVal = false;
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSetResultWindowEvent");

			// Taken from the instance's manipulator directly, so the saved flags are not written
			// into it here.
			WebResultWindow _resultWin = getReportInstance()
					.getReportManipulator().getResultWindow();

			// Each of the eight values is read up front and applied in its own try, so one bad
			// value leaves the others intact.
			String gridStartRowString = getArgumentValue(REPORT_EVENT_ARGUMENT_GRID_START_ROW);
			String gridMaxRowsString = getArgumentValue(REPORT_EVENT_ARGUMENT_GRID_MAX_ROWS);

			String gridStartColString = getArgumentValue(REPORT_EVENT_ARGUMENT_GRID_START_COLUMN);
			String gridMaxColsString = getArgumentValue(REPORT_EVENT_ARGUMENT_GRID_MAX_COLUMNS);

			String graphStartRowString = getArgumentValue(REPORT_EVENT_ARGUMENT_GRAPH_START_ROW);
			String graphMaxRowsString = getArgumentValue(REPORT_EVENT_ARGUMENT_GRAPH_MAX_ROWS);

			String graphStartColString = getArgumentValue(REPORT_EVENT_ARGUMENT_GRAPH_START_COLUMN);
			String graphMaxColsString = getArgumentValue(REPORT_EVENT_ARGUMENT_GRAPH_MAX_COLUMNS);

			// set the grid window
			try {
				// Each setter is called only when its argument is present and parses.
				if (gridStartRowString != null) {
					_resultWin.setGridStartRow(Integer
							.parseInt(gridStartRowString));
				}
			} catch (NumberFormatException nfe) {
			}

			try {
				if (gridMaxRowsString != null) {
					_resultWin.setGridMaxRows(Integer
							.parseInt(gridMaxRowsString));
				}
			} catch (NumberFormatException nfe) {
			}

			try {
				if (gridStartColString != null) {
					_resultWin.setGridStartCol(Integer
							.parseInt(gridStartColString));
				}
			} catch (NumberFormatException nfe) {
			}

			try {
				if (gridMaxColsString != null) {
					_resultWin.setGridMaxCols(Integer
							.parseInt(gridMaxColsString));
				}
			} catch (NumberFormatException nfe) {
			}

			// set the graph window
			try {
				if (graphStartRowString != null) {

					_resultWin.setGraphStartRow(Integer
							.parseInt(graphStartRowString));
				}
			} catch (NumberFormatException nfe) {
			}

			try {
				if (graphMaxRowsString != null) {
					_resultWin.setGraphMaxRows(Integer
							.parseInt(graphMaxRowsString));
				}
			} catch (NumberFormatException nfe) {
			}

			try {
				if (graphStartColString != null) {
					_resultWin.setGraphStartCol(Integer
							.parseInt(graphStartColString));
				}
			} catch (NumberFormatException nfe) {
			}

			try {
				if (graphMaxColsString != null) {
					_resultWin.setGraphMaxCols(Integer
							.parseInt(graphMaxColsString));
				}
			} catch (NumberFormatException nfe) {
			}

			// Invalidates the bean's page info before the new window is applied.
			_rb.invalidatePageInfo();

			// apply the changes
			applyChangesOnCollectData();
			retVal = true;

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger
						.exiting(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSetResultWindowEvent", String
										.valueOf(retVal));
		}
		return retVal;
	}

	private boolean handleSetPageByElementEvent() throws WebBeanException,
			WebException, WebObjectsException, WebReportValidationException {
		boolean retVal = false;
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSetPageByElementEvent");

			// The template must be ready before any page-by unit is looked up.
			validateTemplateReadyState();

			String units = getArgumentValue(REPORT_EVENT_ARGUMENT_PAGE_BY_KEY);
			String valueIndex = getArgumentValue(REPORT_EVENT_ARGUMENT_CURRENT_ELEMENT_STATUS);

			// Entries are separated by the ASCII unit-separator character.
			List elementList = InputArgumentHelper.parseInput(units,
					"\u001f");
			// Returns true without marking changes when the argument is absent.
			if (elementList == null) {
				retVal = true;
				return retVal;
			}
			// the list alternates template unit positions and element IDs
			int size = elementList.size();
			// The loop steps two entries at a time; a trailing entry without its partner is
			// ignored.
			for (int i = 0; i < size; i += 2) {

				String rcdTotemplateUnitIndex = (String) elementList.get(i);
				int delIndex = i + 1;
				if (delIndex < size) {
					String elementIndex = (String) elementList.get(delIndex);
					WebTemplateUnit unit = null;
					try {
						// Axis 3 is the page axis used for all page-by units here.
						unit = getTemplate().getTemplateUnit(
								3,
								Integer.parseInt(rcdTotemplateUnitIndex
										.toString()));
					} catch (NumberFormatException nfe) {
						WebException e = new WebException("Illegal position "
								+ rcdTotemplateUnitIndex.toString(), nfe);
						Log.logger.logp(Level.SEVERE,
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSetPageByElementEvent", "EXCEPTION", e);
						throw e;
					}

					if (unit != null) {
						// The status is parsed once per pair; a malformed status aborts the event
						// on the first pair.
						if (valueIndex != null && valueIndex.length() > 0) {
							try {
								unit.setCurrentElement(elementIndex, Integer
										.parseInt(valueIndex));
							} catch (NumberFormatException nfe) {
								WebException e = new WebException(
										"Illegal element status", nfe);
								Log.logger
										.logp(
												Level.SEVERE,
												"com.ralrerix.web.beans.ReportEventHandlerImpl",
												"handleSetPageByElementEvent",
												"EXCEPTION", e);
								throw e;
							}
						} else {
							// Without a status, the one-argument form sets only the element.
							unit.setCurrentElement(elementIndex);
						}
					}
				}
			}
			// Changes are marked only after every pair has been processed.
			applyChangesOnCollectData();
			retVal = true;

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger
						.exiting(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSetPageByElementEvent", String
										.valueOf(retVal));
		}
		return retVal;

	}

	/**
	 * Clears the current elements of every page-by unit on the template and marks changes for the
	 * next collection.
	 */
	private boolean handleClearPageByEvent() throws WebBeanException,
			WebException, WebObjectsException, WebReportValidationException {
		boolean retVal = false;
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleClearPageByEvent");

			validateTemplateReadyState();

			// All page-by selections are cleared; this handler reads no arguments.
			getTemplate().clearCurrentElements();

			applyChangesOnCollectData();

			retVal = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleClearPageByEvent", String.valueOf(retVal));
		}
		return retVal;
	}

	/**
	 * Removes a metric by key, by position or by 32-character ID; when none of these is given, it
	 * removes the whole metrics unit. Each path refuses locked items, and the metrics unit is
	 * dropped once it is empty. Example: position "3" removes the metric at index 2.
	 */
	private boolean handleRemoveMetricEvent() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException {
		boolean bHandled = false;
		try {
	    	if (Log.logger.isLoggable(Level.FINE)) {
	    		Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRemoveMetricEvent");
	    	}
	        
	        // Both indices start at the sentinel, which later picks the removal path.
	        int intMetricIndex = DEFAULT_INT_ARG_VALUE;
	        String strMetricIndex = null;
	        int intMetricKeyToRemove = DEFAULT_INT_ARG_VALUE;
	        
	        // The template must be ready before its metrics are read.
	        validateTemplateReadyState();
			strMetricIndex = getArgumentValue(REPORT_EVENT_ARGUMENT_METRIC_KEY);
	        WebTemplateMetrics metrics = getTemplate().getTemplateMetrics();
			// Strongly recommend removing metric by key:
			if (metrics != null) {
				// A key that does not parse leaves the sentinel and moves on to the position
				// argument.
				try {
					intMetricKeyToRemove = Integer.parseInt(strMetricIndex);
				} catch (NumberFormatException ex) {
				    //do nothing.
				}
				
				// The position argument is used only when no key was given.
				if (intMetricKeyToRemove == DEFAULT_INT_ARG_VALUE) {
					try {
						String mIndex = getArgumentValue(REPORT_EVENT_ARGUMENT_METRIC_ORIGIN_POSITION);
						if (StringUtils.isNotEmpty(mIndex)) {
							// A 32-character value is treated as an ID and looked up with indexOf;
							// any other value is a 1-based number.
							if (mIndex.length() == 32) {
								intMetricIndex = metrics.indexOf(mIndex);
							}
							else {
								// convert the 1-based index to a 0-based one
								intMetricIndex = Integer.parseInt(mIndex) - 1;
							}
						}
					} catch (NumberFormatException ex) {
						//do nothing.
					}
				}

				// Removal by key is preferred when a key was parsed.
				if (intMetricKeyToRemove != DEFAULT_INT_ARG_VALUE) {
					WebTemplateMetric metric = metrics.getItemByKey(intMetricKeyToRemove);
					if (metric.isLocked()) {
						throw lockedObjectException();
					}
					metrics.removeItemByKey(intMetricKeyToRemove);
					// An empty metrics collection after removal drops the metrics unit from the
					// template as well.
					if (metrics.isEmpty()) {
						getTemplate().removeMetrics();
					}
				} else if (intMetricIndex != DEFAULT_INT_ARG_VALUE) {
					WebTemplateMetric metric = metrics.get(intMetricIndex);
					if (metric.isLocked()) {
						throw lockedObjectException();
					}
					// A lookup that returned -1 removes nothing.
					if (intMetricIndex != -1) {
						metrics.remove(intMetricIndex);
					}
					if (metrics.isEmpty()) {
						getTemplate().removeMetrics();
					}
				} else {
					// Without a key or position, the whole metrics unit goes, unless it is locked.
					if (metrics.getTemplateUnit().isLocked()) {
						throw lockedObjectException();
					}
					getTemplate().removeMetrics();
				}
			}
	        
			applyChangesOnCollectData();
	        bHandled = true;
	        return bHandled;
	    
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRemoveMetricEvent", String.valueOf(bHandled));
			}
		}
	}
		
	/**
	 * Shared error for refused removals, created with code 8.
	 */
	private WebException lockedObjectException() {
		return new WebException("This object is locked and cannot be removed from the template.", 8);
	}

    /**
     * Adds subtotals of a given type and function to the template metrics, on one axis when given
     * and otherwise on axes 1, 2 and 3. It then runs handleShowSubtotals, which turns subtotal
     * display on unless its own argument says 0.
     */
    private boolean handleEnableSubTotalsEvent() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException  {
    	boolean bHandled = false;
    	try {
	 
	     	if (Log.logger.isLoggable(Level.FINE)) {
	     		Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleEnableSubTotalsEvent");
	     	}
	     	
	     	int subtotalType = -1;
	     	int subtotalFunction = -1;
	     	int axis = -1;
	     	
	     	// The template must be ready before any argument is parsed.
	     	validateTemplateReadyState();
	        try {
	            // Type and style are required; a missing value makes parseInt fail, which becomes
	            // "Illegal argument".
	            subtotalType = Integer.parseInt(getArgumentValue(REPORT_EVENT_ARGUMENT_SUBTOTAL_TYPE));
	            subtotalFunction = Integer.parseInt(getArgumentValue(REPORT_EVENT_ARGUMENT_SUBTOTAL_STYLE));
	            
	            // The axis argument is optional; without it, -1 selects all three axes.
	            String strAxis = getArgumentValue(REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_ORIGIN_AXIS);
	            if(strAxis !=null){
	            	axis = Integer.parseInt(strAxis);
	            }
	         
	        } catch (NumberFormatException nfe) {
	        	WebException wex = new WebException("Illegal argument");
	     		Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleEnableSubTotalsEvent", "EXCEPTION", wex);
	        	throw wex;
	        }
	
	        // An explicit "-1" for either value is rejected as well.
	        if(subtotalType == -1 || subtotalFunction == -1) {
	        	WebException wex = new WebException("One of the required parameters was passed in with an incorrect value");
	     		Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleEnableSubTotalsEvent", "EXCEPTION", wex);
	        	throw wex;
	        }
	     
	        WebTemplateMetrics metrics= getTemplate().getTemplateMetrics();
		        	 
	     	// A null metrics collection skips the subtotal step, but display is still switched
	     	// below.
	     	if(metrics != null && axis != -1){
	     		metrics.addSubtotal(subtotalType, subtotalFunction, axis);
	     	}
	     	else if(metrics != null && axis == -1){
	     		// Adds the subtotal to axes 1, 2 and 3.
	     		metrics.addSubtotal(subtotalType, subtotalFunction, 1);
	     		metrics.addSubtotal(subtotalType, subtotalFunction, 2);
	     		metrics.addSubtotal(subtotalType, subtotalFunction, 3);
	     	}
	     	
	        // Returns whatever handleShowSubtotals returns.
	        bHandled = handleShowSubtotals();
	        return bHandled;
	    
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleEnableSubTotalsEvent", String.valueOf(bHandled));
			}
		}   
    }
    
    /**
     * Removes subtotals from the template metrics. With a type, only that type is removed, and the
     * report property is reset once no metric has any subtotal left. Without one, display is
     * turned off, all subtotals are removed and the property is reset.
     */
    private boolean handleDisableSubTotalsEvent() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException  {
    	boolean bHandled = false;
        
    	try {
	 
	     	if (Log.logger.isLoggable(Level.FINE)) {
	     		Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleDisableSubTotalsEvent");
	     	}
	     	
	        int intSubtotalType = -1;
	        String subtotalType = null;
	     
	        validateTemplateReadyState();
	       
	        // An empty or missing type selects the "remove all" path; text that does not parse is
	        // an error.
	        subtotalType =  getArgumentValue(REPORT_EVENT_ARGUMENT_SUBTOTAL_TYPE);
	        if (subtotalType != null && subtotalType.length() > 0) {
	            try {
	                intSubtotalType = Integer.parseInt(subtotalType);
	            } catch (NumberFormatException nfe) {
	            	WebException wex = new WebException("Illegal subtotal type " + subtotalType, nfe);
		     		Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleDisableSubTotalsEvent", "EXCEPTION", wex);
		        	throw wex;
	            }
	        } 
	     
	        WebTemplateMetrics metrics = getTemplate().getTemplateMetrics();
	        if (metrics != null) {
	            // A type was given: only that subtotal type is removed.
	            if (intSubtotalType != -1) {
	                metrics.removeSubtotal(intSubtotalType);
	                
	                // The report property is reset only when this removal left no metric with
	                // subtotals.
	                if (hasSubtotals(metrics)==false){
	     	           resetReportSubtotalProperty();
	                }
	            } 
			    else {
				    // "0" is written first and then "-1" through resetReportSubtotalProperty, both
				    // on property 13.
				    setShowSubtotals(false);
				    metrics.removeAllSubtotals();
				    resetReportSubtotalProperty();
			    }
			}
	        
	 		applyChangesOnCollectData();
	        bHandled = true;
	        return bHandled;
	    
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleDisableSubTotalsEvent", String.valueOf(bHandled));
			}
		}
    }
     
    
    /*
     * Private to this file
     */
    private boolean hasSubtotals(WebTemplateMetrics metrics){
        	// Returns true as soon as one metric has at least one subtotal; it returns false for
        	// null metrics and for an empty collection.
        	boolean bHas = false;
        	if(metrics != null){
        	    for (int i=0;i<metrics.size();i++){
        	        WebTemplateMetric m = metrics.get(i);
        	        if(m.getSubtotals().size() > 0){
        	            bHas = true;
        	            break;
        	        }
        	    }
        	}
        	
        	return bHas;
   }

   /**
    * Clears sorts on one axis, or on the rows, columns and pages axes when no axis is given. An
    * axis value that does not parse falls back to axis 1.
    */
   private boolean handleClearSortsEvent() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException {
    	boolean bHandled = false;
		try {
	    	if (Log.logger.isLoggable(Level.FINE)) {
	    		Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleClearSortsEvent");
	    	}
	    	
			validateTemplateReadyState();
			int axis;
			String axisStr = getArgumentValue(REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_ORIGIN_AXIS);
			// An empty or absent axis argument clears the sorts on all three axes.
			if (axisStr == null || axisStr.length() <= 0) {
				// Kill all sorts
				getTemplate().getRows().getSorts().clear();
				getTemplate().getColumns().getSorts().clear();
				getTemplate().getPages().getSorts().clear();
			} else {
				// Axis 1 is used when the given text does not parse.
				axis = 1;
				try {
					axis = Integer.parseInt(axisStr);
				} catch (NumberFormatException ex) {
					//do nothing.
				}

				getTemplate().getAxis(axis).getSorts().clear();
			}
		
			applyChangesOnCollectData();
	        bHandled = true;
	        return bHandled;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleClearSortsEvent", String.valueOf(bHandled));
			}
		}
    }

	/**
	 * Removes one template unit, found by its unit key or else by axis and position. A locked unit
	 * is refused. When there is no key, both axis and position are required.
	 */
	private boolean handleRemoveTemplateUnitEvent() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException {
    	boolean bHandled = false;
		try {
	    	if (Log.logger.isLoggable(Level.FINE)) {
	    		Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRemoveTemplateUnitEvent");
	    	}
	    	
			// All three start at -100 and keep that value until they are parsed.
			int iAxis = -100;
			int iElementIndex = -100;
			int iUnitId = -100;

			// Validation sits in the same try as the key parse, but only a NumberFormatException
			// from the parse is caught.
			try {
				validateTemplateReadyState();
				iUnitId = Integer.parseInt(getArgumentValue(REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_KEY));
			} catch (NumberFormatException ex) {
			  //do nothing
			}

			// Without a usable key, axis and position are both required.
			if (iUnitId == -100) {
				try {
					iAxis = Integer.parseInt(getArgumentValue(REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_ORIGIN_AXIS));
					iElementIndex = Integer.parseInt(getArgumentValue(REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_ORIGIN_POSITION));
				} catch (NumberFormatException nfe) {
					WebException wex = new WebException("Illegal argument", nfe);
		     		Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRemoveTemplateUnitEvent", "EXCEPTION", wex);
		    	    throw wex;
				}
			}

			if ((iAxis == -100 || iElementIndex == -100) && iUnitId == -100) {
            	WebException wex = new WebException("One of the required parameters was passed in with an incorrect value");
	     		Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRemoveTemplateUnitEvent", "EXCEPTION", wex);
        	    throw wex;
			} else {
				WebTemplateUnit wtme = null;
				// The unit key takes precedence over axis and position.
				if (iUnitId != -100) {
					wtme = getTemplate().findTemplateUnit(iUnitId);
				} else {
					wtme = getTemplate().getTemplateUnit(iAxis, iElementIndex);
				}

				if (wtme.isLocked()) {
					throw lockedObjectException();
				}

				// Removal is marked for the next collection only after the lock check passes.
				getTemplate().remove(wtme);
				
				applyChangesOnCollectData();
			}
	        bHandled = true;
	        return bHandled;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRemoveTemplateUnitEvent", String.valueOf(bHandled));
			}
		}
    }

    /**
     * Applies a numbered series of sorts from indexed argument values. Only the first may clear
     * existing sorts. The count must be an integer.
     */
    private boolean handleMultipleSortsEvent() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException {
        
    	boolean bHandled = false;
		try {
	    	if (Log.logger.isLoggable(Level.FINE)) {
	    		Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleMultipleSortsEvent");
	    	}
	    	
	    	validateTemplateReadyState();
            // A missing count makes parseInt fail, which is reported as "Illegal argument".
            int argsCount = 0;
            String strArgCount = getArgumentValue(REPORT_EVENT_ARGUMENT_SORTS_COUNT);
            
            try {
                argsCount = Integer.parseInt(strArgCount);
            } catch (NumberFormatException nfe) {
				WebException wex = new WebException("Illegal argument", nfe);
	     		Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleMultipleSortsEvent", "EXCEPTION", wex);
        	    throw wex;

            }
            
            String muInfo = "", elemList = "";
			// The clear argument applies to the first sort only; later iterations force "0".
			String clearStr = getArgumentValue(REPORT_EVENT_ARGUMENT_SORT_CLEAR);
			for (int i = 0; i < argsCount; i++) {

                // The two-argument getArgumentValue reads occurrence i of each argument.
                muInfo = getArgumentValue(REPORT_EVENT_ARGUMENT_SORT_KEY, i);
                elemList = getArgumentValue(REPORT_EVENT_ARGUMENT_SORT_ORDER, i);
                applySortArguments(muInfo, elemList, clearStr, false, 0);
                // only the first sort may clear the existing sorts
                clearStr = "0";
            }

            applyChangesOnCollectData();
	        bHandled = true;
	        return bHandled;
        
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleMultipleSortsEvent", String.valueOf(bHandled));
			}
		}
    }
    
    /**
     * Applies a numbered series of hierarchical metric sorts using the subtotal given by the
     * subtotal-type argument. Argument names after the first carry a suffix, and they are read
     * straight from the request keys.
     */
    private boolean handleHierarchicalMetricSort() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException {
        
    	boolean bHandled = false;
		try {
	    	if (Log.logger.isLoggable(Level.FINE)) {
	    		Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleHierarchicalMetricSort");
	    	}
            
	    	validateTemplateReadyState();
	    	int iSize = 0;

            // The count is required; a missing or bad value is reported as "Illegal argument".
            String strSize = getArgumentValue(REPORT_EVENT_ARGUMENT_SORTS_COUNT);
            
            try {
                iSize = Integer.parseInt(strSize);
            } catch (NumberFormatException nfe) {
                WebException wex = new WebException("Illegal argument", nfe);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleHierarchicalMetricSort", "EXCEPTION", wex);
                throw wex;
            }
            
            String muInfo = "", elemList = "";

            String subtotalType = getArgumentValue(REPORT_EVENT_ARGUMENT_SUBTOTAL_TYPE);
            String clearStr = getArgumentValue(REPORT_EVENT_ARGUMENT_SORT_CLEAR);
            
            // -10 marks a subtotal type that was missing or did not parse.
            int subotalFunction = -10;
            try {
                subotalFunction = Integer.parseInt(subtotalType);
            } catch (NumberFormatException nfex) {    
                // do nothing.
            }
            // Both buffers are reset on each iteration, so each name is built from scratch.
            StringBuffer sbm = new StringBuffer();
            StringBuffer sbe = new StringBuffer();
			for (int i = 0; i < iSize; i++) {

                sbm.setLength(0);
                sbm.append(event.getArgumentName(REPORT_EVENT_ARGUMENT_SORT_KEY));
                sbe.setLength(0);
                sbe.append(event.getArgumentName(REPORT_EVENT_ARGUMENT_SORT_ORDER));
                
                // argument names after the first carry an "_<index>" suffix
                if (i != 0) {
                    sbm.append("_").append(String.valueOf(i));
                    sbe.append("_").append(String.valueOf(i));
                }
                
                // Read from the request keys by the constructed name rather than through the
                // event. For example, iteration 2 reads "<sortKeyName>_2".
                muInfo = keys.getValue(sbm.toString());
                elemList = keys.getValue(sbe.toString());
                // true marks the sort as hierarchical, which makes applySortArguments look for a
                // subtotal.
                applySortArguments(muInfo, elemList, clearStr, true, subotalFunction);
                clearStr = "0";
            }
					
            applyChangesOnCollectData();
	        bHandled = true;
	        return bHandled;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleHierarchicalMetricSort", String.valueOf(bHandled));
			}
		}
    }

    /**
     * Applies a single sort from the sort-key, order and clear arguments, then marks changes for
     * the next collection.
     */
    private boolean handleSortEvent() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException {
        
    	boolean bHandled = false;
		try {
	    	if (Log.logger.isLoggable(Level.FINE)) {
	    		Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSortEvent");
	    	}
	    	
			String strObjectInfo = getArgumentValue(REPORT_EVENT_ARGUMENT_SORT_KEY);
			String strElementOrder = getArgumentValue(REPORT_EVENT_ARGUMENT_SORT_ORDER);
			String strClear = getArgumentValue(REPORT_EVENT_ARGUMENT_SORT_CLEAR);
			
			validateTemplateReadyState();

            // The boolean result of applySortArguments is not used; the handler returns true
            // either way.
            applySortArguments(strObjectInfo, strElementOrder, strClear, false, 0);

            applyChangesOnCollectData();
            bHandled = true;
            return bHandled;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSortEvent", String.valueOf(bHandled));
			}
		}
    }
    
	/**
	 * Parses one sort description and adds the sort to its axis. muInfo is '!'-separated in the
	 * order type, ID, form ID, form type, element list, axis. Order "1" or null sorts ascending
	 * and any other text descending; clear "1" empties the axis first. It returns false when
	 * muInfo yields no map or the axis has no sorts.
	 */
	private boolean applySortArguments(String muInfo, String strOrder, String strClear, boolean isSubtotal, int subotalFunction)  throws WebBeanException, WebException, WebObjectsException {
        // mapInput names the fields by position; missing trailing fields are absent from the map.
        Map map = mapInput(InputArgumentHelper.parseInput(muInfo, "!"));
        int subtotalPositionInReport = -1;
        // The subtotal position argument is read for every sort; when it is missing or malformed,
        // -1 leaves the setting untouched.
        String strSubtotalPosition = getArgumentValue(REPORT_EVENT_ARGUMENT_SORT_SUBTOTAL_POSITION);

        // Check if the subtotalPositionInReport is non-empty prior to trying to convert to int
        if (strSubtotalPosition != null && strSubtotalPosition.length() != 0) {
            try {
                subtotalPositionInReport = Integer.parseInt(strSubtotalPosition);
            } catch (NumberFormatException nfe) {
                // keep the default position of -1
            }
        }
        
		if (map != null) {
			String strType = (String)map.get("TYPE");			// object type
			String strObjectID = (String) map.get("ID");		// object ID
			String strFormId = (String) map.get("FORM_ID");	// form ID
			String strAxis = (String) map.get("AXIS");			// axis
			String strEl = (String) map.get("ELEM_LIST");		// element list in the new sort
			String strFormType = (String) map.get("FORM_TYPE");							// form type

			// The type is required, the axis defaults to 1, and the sort is ascending unless an
			// order is given.
			int intObjectType = 0;
			boolean bClear = false;
			int intOrderBy = -1;
			int intAxis = 1;
			boolean bAscending = true;
			WebSorts sorts;

			// Only the exact text "1" clears.
			if (String.valueOf(1).equals(strClear)) {
				bClear = true;
			}

			try {
				intObjectType = Integer.parseInt(strType);
			} catch (NumberFormatException nfe) {
				WebException wex = new WebException("Illegal object type " + strType, nfe);
	     		Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "applySortArguments", "EXCEPTION", wex);
			    throw wex;
			}

			// A missing or bad axis keeps axis 1.
			try {
			    if (strAxis != null) intAxis = Integer.parseInt(strAxis);
			} catch (NumberFormatException nfe) {
			    // do nothing.
			}

			// A null order keeps the sort ascending; any non-null value other than "1" makes it
			// descending.
			if (strOrder != null && !String.valueOf(1).equals(strOrder)) {
				bAscending = false;
			}

			WebObjectInfo objectToSort = null;

			// Sorts belong to the template axis chosen by the description.
			sorts = getTemplate().getAxis(intAxis).getSorts();
			
			// Clearing happens here, before the object lookup, so it applies even when the type
			// matches no sort kind below.
			if (sorts != null) {
				if (bClear == true) {
					sorts.clear();
				}

				objectToSort = getObjectReplaceFilterWithCG(strObjectID, intObjectType);

				switch (intObjectType) {
				// Type 12 adds a form sort, of sort kind 2, on the object, with an optional form.
				case 12:
				{
					WebFormSort sortType;
					sortType = (WebFormSort) sorts.add(2);
					sortType.setTarget(objectToSort);

					if (subtotalPositionInReport != -1) {
                        sortType.setSubtotalsPosition(subtotalPositionInReport); 
                    }
					
					// A form ID requires a numeric form type, which becomes the object type of the
					// form lookup.
					if (strFormId != null) {
						try {
							int intFormType = Integer.parseInt(strFormType);
							WebAttributeForm form = (WebAttributeForm) getObject(strFormId, intFormType);
							sortType.setForm(form);
						} catch (NumberFormatException nfe) {
							WebException wex = new WebException("Illegal form type " + strFormType, nfe);
				     		Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "applySortArguments", "EXCEPTION", wex);
						    throw wex;
						}
					}
					sortType.setAscending(bAscending);
					break;
				}
				// Type 4 adds a metric sort. For hierarchical requests it uses template subtotal
				// settings when the metric has any, then the metric's own subtotals, and otherwise
				// falls back to a plain metric sort.
				case 4:
					WebMetricSort singleSortType = null;
					// The metric is located through its template key, so it must already be on the
					// template.
					if (isSubtotal){
						   WebTemplateMetrics metrics =  getTemplate().getTemplateMetrics();
				           int index =  metrics.keyOf(objectToSort);
				           WebTemplateMetric metric = metrics.getItemByKey(index);
				           WebTemplateMetricSubtotals subtotals = metric.getSubtotals();				
				           Enumeration settings = metric.getTemplateSubtotals(); 
				           
						   // Template subtotal settings take precedence; getTemplateSubtotal falls
						   // back to the first template subtotal when no type matches.
						   if(settings != null){
							   WebTemplateSubtotal subtotalFromSettings = getTemplateSubtotal(subotalFunction, settings);
							   singleSortType = (WebMetricHierarchicalSort)sorts.add(5);
							   ((WebMetricHierarchicalSort) singleSortType).setSubtotal(subtotalFromSettings);								   
						   }
						   else if(subtotals.size() > 0){
							   // Without settings, the metric's subtotal of the requested type is
							   // used, or its first subtotal when getByType throws.
							   singleSortType = (WebMetricHierarchicalSort)sorts.add(5);
							   WebTemplateMetricSubtotal subtotal = null;
							   try{
								 subtotal = subtotals.getByType(subotalFunction);
							   }
							   catch(IllegalArgumentException iae){
								   subtotal = subtotals.get(0);//Gets first subtotal in metric subtotals collection
							   }					   
							   ((WebMetricHierarchicalSort) singleSortType).setSubtotal(subtotal);
					       }
						   else{	
							   // A metric without subtotals gets a plain sort, of sort kind 4,
							   // even in hierarchical mode.
							   singleSortType = (WebMetricSort) sorts.add(4);
						   } 		   
						   // In hierarchical mode the sort gets the template metric's metric
						   // rather than the looked-up object.
						   singleSortType.setMetric(metric.getMetric());  
					}
					else{			    
						singleSortType = (WebMetricSort) sorts.add(4);
						singleSortType.setMetric((WebMetric)objectToSort);
					}
						
					// The element list from the sort description is split on ';', with '\\' passed
					// as the escape character.
					StringTokenizerWithEscape tokenizer = new StringTokenizerWithEscape(strEl, ";".charAt(0), '\\');

					while (tokenizer.hasMoreTokens()) {
						singleSortType.getElements().add(tokenizer.nextToken());
					}
					if (subtotalPositionInReport != -1){
						singleSortType.setSubtotalsPosition(subtotalPositionInReport);
					}							
					singleSortType.setAscending(bAscending);
					
					break;
				// Other object types add no sort; only the clear above takes effect, and the
				// method still returns true.
				default:
					break;
				}
			} else {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}
    

	/**
	 * Returns the first template subtotal setting whose type equals subtotalId. Without a match,
	 * it returns the template's first subtotal. The enumeration is consumed in the process.
	 */
	private WebTemplateSubtotal getTemplateSubtotal(int subtotalId, Enumeration settings) throws WebBeanException, WebObjectsException, WebException {
		WebTemplateSubtotal retSubtotal = null;
		boolean foundIt = false;
		
		while (settings.hasMoreElements()){
			retSubtotal = (WebTemplateSubtotal)settings.nextElement();
			if(retSubtotal.getType() == subtotalId){
				foundIt = true;
				break;
			}
		}
		
		// Also used when the enumeration is empty.
		if(!foundIt){
			retSubtotal = getTemplate().getSubtotals().get(0);
		}
		
		return retSubtotal;
	}

	/**
	 * Routes an alias change to either a template metric or a template unit, depending on whether
	 * the metric-key argument was sent.
	 */
	private boolean handleAliasEvent() throws WebBeanException,
			WebException, WebObjectsException,
			WebReportValidationException {
		
		boolean resultBoolean = false;
		
		try
		{
		
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(ReportEventHandlerImpl.class.getName(), "handleAliasEvent");
			}
		
			// a template metric ID means the alias belongs to a metric
			if (null == getArgumentValue(REPORT_EVENT_ARGUMENT_METRIC_KEY))
				resultBoolean = handleTemplateUnitAliasEvent();
			else
				resultBoolean = handleMetricUnitAliasEvent();
				
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(ReportEventHandlerImpl.class.getName(), "handleAliasEvent", String.valueOf(resultBoolean));
			}	
		}
		
		return resultBoolean;
		
	}

	/**
	 * Sets the alias of one template unit, found by unit key or else by axis and position. A key
	 * that does not parse falls back to axis and position, and when those are missing or bad the
	 * event fails with "Illegal argument".
	 */
	private boolean handleTemplateUnitAliasEvent() throws WebBeanException,
			WebException, WebObjectsException,
			WebReportValidationException {
		int row = -100;

		int i = 0;

		int col = -100;

		int utUnitID = -100;

		WebTemplateUnit tu = null;

		String strNew = "";

		// The template must be ready before any unit lookup.
		validateTemplateReadyState();

		// get arguments
		try { 
			// An empty key is treated as absent rather than as bad input.
			String tmpIDString = getArgumentValue(REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_KEY);
			if (tmpIDString != null && tmpIDString.length() > 0)
				utUnitID = Integer.parseInt(tmpIDString);							
		} catch (NumberFormatException ex) {
			// if unitID argument is bad, ignore it and try unitrow/col search
		}		
		
		strNew = getArgumentValue(REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_ALIAS_NAME);
		// Only without a key are axis and position required.
		if (utUnitID == -100)
		{
			try {
				row = Integer.parseInt(getArgumentValue(REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_ORIGIN_AXIS));
				col = Integer.parseInt(getArgumentValue(REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_ORIGIN_POSITION));
			} catch (NumberFormatException e) {
				// The parse failure is printed to standard error before being reported as a
				// WebException.
				e.printStackTrace();
				WebException we = new WebException("Illegal argument");
				Log.logger.logp(Level.SEVERE, ReportEventHandlerImpl.class.getName(), "handleTemplateUnitAliasEvent", "EXCEPTION", we);
				throw we;
			}
		}

		// Validate that we were passed either valid row/col values
		// or a valid UnitID		
		if ((row == -100 || col == -100) && utUnitID == -100) {
			WebException ex = new WebException("One of the required parameters was passed in with an incorrect value");
			Log.logger.logp(Level.SEVERE, ReportEventHandlerImpl.class.getName(), 
					"handleTemplateUnitAliasEvent", "EXCEPTION", ex);
			throw ex;
		}

		// Delegate this to the template unit.
		if (utUnitID != -100)
			tu = getTemplate().findTemplateUnit(utUnitID);
		else 
			tu = getTemplate().getTemplateUnit(row, col);
		
		// The alias argument is used as is, so an absent argument sets a null alias.
		tu.setAlias(strNew);

		applyChangesOnCollectData();
		return true;

	}

	
	/**
	 * Sets the alias of a template metric found by key. A key that does not parse changes nothing,
	 * but the bean is still marked to apply changes.
	 */
	private boolean handleMetricUnitAliasEvent() throws WebBeanException,
			WebException, WebObjectsException,
			WebReportValidationException {
		int i = 0;
		String strNew = null;
		int tmID = -100;
		
		validateTemplateReadyState();
		// get arguments
		strNew = getArgumentValue(REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_ALIAS_NAME);
		
		// A bad key leaves -100, and the rename below is skipped.
		try { 
			tmID = Integer.parseInt(getArgumentValue(REPORT_EVENT_ARGUMENT_METRIC_KEY));
		} catch (NumberFormatException ex) {
			// if unitID argument is bad, ignore it 
		}		
		

		// Delegate this to the metric template unit.
		if (tmID != -100)
			getTemplate().getTemplateMetrics().getItemByKey(tmID).setAlias(strNew);
		
		// Marked in either case, including when no metric was renamed.
		applyChangesOnCollectData();
		return true;
	}

	/**
	 * Prepares the bean to execute a report. It takes optional graph size and view modes, then
	 * sets the target from a message ID, a report ID or a report name, in that order of
	 * precedence. For new executions it may request auto styling. Finally it sets flags, the inbox
	 * option and prompt answers. Since this event skips the snapshot, the flags and view mode set
	 * here stay after the request.
	 */
	private boolean handleExecuteEvent() throws WebException,
			WebObjectsException, WebBeanException {
		
		boolean resultBoolean = false;
		
		try
		{
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(ReportEventHandlerImpl.class.getName(), "handleExecuteEvent");
			}
		
			// The graph size goes to the report source's graph properties through the session's
			// factory, not to this bean's instance; bad values are only logged.
			String sHeight = getArgumentValue(REPORT_EVENT_ARGUMENT_GRAPHPROPS_HEIGHT);
			String sWidth = getArgumentValue(REPORT_EVENT_ARGUMENT_GRAPHPROPS_WIDTH);
			if (sHeight != null) {
				try {
					_rb.getSessionInfo().getFactory().getReportSource().getGraphProperties().setHeight(
							Integer.parseInt(sHeight));
				} catch (NumberFormatException ex) {
					Log.logger.logp(Level.WARNING, ReportEventHandlerImpl.class.getName(), "handleExecuteEvent", "EXCEPTION", ex);
					// suppress this error
				}
			}
			if (sWidth != null) {
				try {
					_rb.getSessionInfo().getFactory().getReportSource().getGraphProperties().setWidth(
							Integer.parseInt(sWidth));
				} catch (NumberFormatException ex) {
					Log.logger.logp(Level.WARNING, ReportEventHandlerImpl.class.getName(), "handleExecuteEvent", "EXCEPTION", ex);
					// suppress this error
				}
			}
	
			// A parsed value is either one of the bean's own view modes or a visualization mode;
			// text that does not parse falls back to view mode 1.
			String sViewMode = getArgumentValue(REPORT_EVENT_ARGUMENT_VIEW_MODE);
			if (sViewMode != null) {
				int viewMode;
				try {
					viewMode = Integer.parseInt(sViewMode);
					if (ReportBeanImpl.isReportBeanViewMode(viewMode))
					{	
						_rb.setViewMode(viewMode);
					}
					else
					{		
						_rb.setVisualizationViewMode(viewMode);
					}
				} catch (NumberFormatException ex) {
					// if parsing fails, fall back to view mode 1
					_rb.setViewMode(1);
					
					Log.logger.logp(Level.WARNING, ReportEventHandlerImpl.class.getName(), "handleExecuteEvent", "EXCEPTION", ex);
					// suppress this error
				}
			}
			
			// The max wait is not guarded: non-numeric text throws an unwrapped
			// NumberFormatException.
			String sMaxWait = getArgumentValue(REPORT_EVENT_ARGUMENT_MAX_WAIT);
			if (sMaxWait != null && !StringUtils.isEmpty(sMaxWait)) {
				int iMaxWait = 0;
				iMaxWait = Integer.parseInt(sMaxWait);
				_rb.setMaxWait(iMaxWait);
			}
	
			// An XML definition ID initializes the bean from source kind 1, and a cube ID from
			// kind 2; when both are present, both calls run in that order.
			String xmldefreport = getArgumentValue(REPORT_EVENT_ARGUMENT_XDA_ID);
			if (!StringUtils.isEmpty(xmldefreport))
			{
				_rb.initializeFromSource(xmldefreport, 1);
			}
			
			String reportDefInitReport = getArgumentValue(REPORT_EVENT_ARGUMENT_CUBE_ID);
			if(!StringUtils.isEmpty(reportDefInitReport))
			{
				_rb.initializeFromSource(reportDefInitReport, 2);
			}
			
			// A message ID wins over a report ID, and a report ID over a name; with none of the
			// three the event fails.
			String sMsgID = getArgumentValue(REPORT_EVENT_ARGUMENT_EXECUTION_MESSAGE_ID);
			String sStateID = getArgumentValue(REPORT_EVENT_ARGUMENT_EXECUTION_STATE_ID);		
			String sObjID = getArgumentValue(REPORT_EVENT_ARGUMENT_REPORT_ID);
			String sObjName = getArgumentValue(REPORT_EVENT_ARGUMENT_REPORT_NAME);		

			if(sMsgID != null){
				// When the duplicate option parses as true, a copy of the message is made in the
				// inbox and the bean uses the copy's ID.
				String sDuplicate = getArgumentValue(REPORT_EVENT_ARGUMENT_EXECUTION_DUPLICATE_MESSAGE_ID);
				boolean duplicate = false;
				if (sDuplicate != null) {
					try {
						duplicate = Boolean.valueOf(sDuplicate);
					} catch (Exception e) {
						duplicate = false;
					}
				}
				if (duplicate) {
					String solutionID = _rb.getSessionInfo().getFactory().getInboxSource().duplicateMessage(
							sMsgID, -1);
					_rb.setMessageID(solutionID);
				} else {
					_rb.setMessageID(sMsgID);
				}
				// A state ID is only read together with a message ID and must be an integer.
				if (sStateID != null) {
					int iState;
					try {
						iState = Integer.parseInt(sStateID);
					} catch (NumberFormatException nfe) {
						WebException ex = new WebException("The format of the StateID passed in was invalid.");
						Log.logger.logp(Level.SEVERE, ReportEventHandlerImpl.class.getName(), "handleExecuteEvent", "EXCEPTION", ex);
						throw ex;
					}
					_rb.setStateID(iState);
				}
			}else if(!StringUtils.isEmpty(sObjID)){
				// Marks the bean stale with value 2 before the report ID is set.
				_rb.setStaleAndClean(2);
				_rb.setObjectID(sObjID);
			}else if(!StringUtils.isEmpty(sObjName)){
				_rb.setObjectName(sObjName);
			}else{
				WebException we= new WebException (
				"Please specify a valid reportID, reportName or messageID for execution");
				Log.logger.logp(Level.SEVERE, ReportEventHandlerImpl.class.getName(), "handleExecuteEvent", "EXCEPTION", we);
				throw we;
			}
			
			//If this is a new report, see if we need to apply auto styling.
			if (sMsgID == null)
			{
				// Auto styling applies only to new executions, and is skipped when argument 1005
				// equals "777".
				String fmt_view_flags = getArgumentValue(1005);
				// An empty or absent 1005 argument still gets auto styling.
				if ((StringUtils.isEmpty(fmt_view_flags))
						|| !fmt_view_flags.equals(String
								.valueOf(777)))
				{
					// the default report style objects use native styling
					boolean nativeStyle = "05B202B9999F4C1AB960DA6208CADF3D".equals(sObjID)
							|| "1ADEAA2C4754E2DE5DFEC08022DAFDC6".equals(sObjID);
					
					 // set the flag to notify rb about the auto styling
					_rb.applyAutoStyle(true, nativeStyle);
				}
			}
			
			// A visualization mode argument is applied after the view mode, so it overrides a
			// visualization mode set from the view mode argument; text that does not parse sets 0.
			String sVisualizationViewMode = getArgumentValue(REPORT_EVENT_ARGUMENT_VISUALIZATION_MODE);
			if (sVisualizationViewMode != null) {
				int visualizationViewMode;
				try {
					visualizationViewMode = Integer.parseInt(sVisualizationViewMode);
					_rb.setVisualizationViewMode(visualizationViewMode);
				} catch (NumberFormatException ex) {
					// if parsing fails, fall back to visualization view mode 0
					_rb.setVisualizationViewMode(0);
					
					Log.logger.logp(Level.WARNING, ReportEventHandlerImpl.class.getName(), "handleExecuteEvent", "Error setting visualization mode: EXCEPTION",ex);
					// suppress this error
				}
			}
					
			// Execution and result flags from the request are set on the bean after the target is
			// chosen.
			setExecutionFlags();
			
			// May turn on saving to the inbox from the user's preferences; it never turns it off.
			setSaveToInboxFlagForPreAnswerPrompts(_rb);
			
			// The method's result is whatever prompt answering returns; filters are still cleared
			// afterwards.
			resultBoolean = WebBeanUtils.AnswerPromptsInAdvance(_rb.getPromptsBean(), keys, event);
			
			_rb.clearFilters();
		
		}
		finally
		{		
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(ReportEventHandlerImpl.class.getName(), "handleExecuteEvent",String.valueOf(resultBoolean));
			}	
		}
		return resultBoolean;
	}

	/**
	 * Prepares execution from a template ID and a filter ID, which are used only when both are
	 * given. Auto styling is always requested, without the native-style option. Flags, the inbox
	 * option and prompt answers follow, as in handleExecuteEvent.
	 */
	private boolean handleExecuteTempFilterEvent()
			throws WebBeanException, WebObjectsException,
			WebException {
		
		boolean resultBoolean = false;
		
		try
		{
		
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(ReportEventHandlerImpl.class.getName(), "handleExecuteTempFilterEvent");
			}
		
			// When only one of the two IDs is present, neither is set.
			String templateID = getArgumentValue(REPORT_EVENT_ARGUMENT_EXECUTION_TEMPLATE_ID);
			String filterID = getArgumentValue(REPORT_EVENT_ARGUMENT_EXECUTION_FILTER_ID);
		
			if (templateID != null && filterID != null) {
				_rb.setTemplateID(templateID);
				_rb.setFilterID(filterID);
			}
		
			// Unlike handleExecuteEvent, no argument can turn auto styling off here.
			_rb.applyAutoStyle(true, false);
			
			setExecutionFlags();
			
			setSaveToInboxFlagForPreAnswerPrompts(_rb);
									
			// The result is the return value of prompt answering.
			resultBoolean = WebBeanUtils.AnswerPromptsInAdvance(_rb.getPromptsBean(), keys, event);
			
			_rb.clearFilters();
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(ReportEventHandlerImpl.class.getName(), "handleExecuteTempFilterEvent",String.valueOf(resultBoolean));
			}	
		}
		
		return resultBoolean;
	}

	/**
	 * Sets the bean to save to the inbox when, for a server session, preferences are configured,
	 * the user's "inboxMode" is "1" and the bean offers the "add-to-history-list" feature. It
	 * never clears the flag, and any exception is swallowed.
	 */
	static void setSaveToInboxFlagForPreAnswerPrompts(ResultSetBean bean)
	{
		// use user preferences to set it
		WebSessionInfo si = bean.getSessionInfo();
		
		// Other session types, or none, leave the bean as it is.
		if(null != si && si instanceof WebIServerSession)
		{
		
			WebIServerSession is = (WebIServerSession)si;
		
			PreferencesMgr prefsMgr = PreferencesMgr.getInstance();
			try
			{
				// Unconfigured preferences mean the user setting cannot be read, so nothing is
				// changed.
				if(prefsMgr.isConfigured())
				{					
					Preferences prefs = prefsMgr.getUserPreferences(is);
					if (prefs != null)
					{
						// Only the exact value "1" counts.
						String inboxModePrefValue = prefs.getValue("inboxMode");
						if ("1".equals(inboxModePrefValue))
						{
							// The preference alone is not enough; the bean must also offer the
							// feature.
							if(bean.isFeatureAvailable("add-to-history-list"))
							{	
								bean.setSaveToInbox(true);
							}	
						}						
					}					
				}				
			}
			catch(Exception e)
			{ 
				// don't really care if getting pref fails											
			}													
		}		
	}
	
	/**
	 * Copies four optional integer arguments to the bean or instance: execution flags, result
	 * flags, save-as display mode and save-as flags. An absent or malformed value, or an explicit
	 * -1, leaves the current setting unchanged.
	 */
	private void setExecutionFlags() throws WebBeanException, WebException  {
		
		// parseInt fails on null, so an absent argument ends in the catch with -1 kept.
		String sExecFlags = getArgumentValue(REPORT_EVENT_ARGUMENT_EXECUTION_FLAGS);
		int iExecFlags = -1;
		try {
			iExecFlags = Integer.parseInt(sExecFlags);
		} catch (NumberFormatException e) {
			// no execution flags were sent
		}
		if (iExecFlags != -1) {
			_rb.setExecutionFlags(iExecFlags);
		}
		
		String sResultFlags = getArgumentValue(REPORT_EVENT_ARGUMENT_RESULT_FLAGS);
		int iResultFlags = -1;
		try {
			iResultFlags = Integer.parseInt(sResultFlags);
		} catch (NumberFormatException e) {
			// no result flags were sent
		}
		if (iResultFlags != -1) {
			_rb.setResultFlags(iResultFlags);
		}
		
		// The display-flags argument becomes the instance's save-as display mode.
		String sSavedDefinitionType = getArgumentValue(REPORT_EVENT_ARGUMENT_DISPLAY_FLAGS);
		int iSavedDefinitionType = -1;
		try {
			iSavedDefinitionType = Integer.parseInt(sSavedDefinitionType);
		} catch (NumberFormatException e) {
			// invalid action type were sent
		}
		if (iSavedDefinitionType != -1) {
			getReportInstance().setSaveAsDisplayMode(iSavedDefinitionType);
		}
		
		// The save-as flags go to the instance, not to the bean.
		String sSavedDefinitionTypeDetails = getArgumentValue(REPORT_EVENT_ARGUMENT_SAVE_AS_FLAGS);
		int iSavedDefinitionTypeDetails = -1;
		try {
			iSavedDefinitionTypeDetails = Integer.parseInt(sSavedDefinitionTypeDetails);
		} catch (NumberFormatException e) {
			// invalid action flags were sent
		}
		if (iSavedDefinitionTypeDetails != -1) {
			getReportInstance().setSaveAsFlags(iSavedDefinitionTypeDetails);
		}
	}

	/**
	 * Moves a template unit from one axis position to another. All four numbers are required. When
	 * no unit is at the origin, it returns false without changing anything. The metrics unit, unit
	 * type 3, is moved by re-creating it at the destination.
	 */
	private boolean handlePivot() throws WebBeanException,
			WebException, WebObjectsException,
			WebReportValidationException {
		
		boolean resultBoolean = false;
		
		try
		{
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.entering(ReportEventHandlerImpl.class.getName(), "handlePivot");
			}
			
			// source row, source column, target axis, target position
			int[] pivot = new int[4];
			// Validation sits in the same try, but only parse failures are caught and reported as
			// "Illegal argument".
			try {
				validateTemplateReadyState();
				pivot[0] = Integer.parseInt(getArgumentValue(REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_ORIGIN_AXIS));
				pivot[1] = Integer.parseInt(getArgumentValue(REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_ORIGIN_POSITION));
				pivot[2] = Integer.parseInt(getArgumentValue(REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_DESTINATION_AXIS));
				pivot[3] = Integer.parseInt(getArgumentValue(REPORT_EVENT_ARGUMENT_TEMPLATE_UNIT_DESTINATION_POSITION));
			} catch (NumberFormatException e) {
				WebException we = new WebException("Illegal argument", e);
				Log.logger.logp(Level.SEVERE, ReportEventHandlerImpl.class.getName(), "handlePivot", "EXCEPTION", we);
				throw we;
			}
			
			// -100 selects the lookup by axis and position.
			WebTemplateUnit templateUnit = getTemplateUnit(pivot[0], pivot[1], -100);
			// Returns false before marking any change.
			if (templateUnit == null)
				return resultBoolean;
			
			// unit type 3 is moved through the template's metrics
			if (templateUnit.getUnitType() == 3)
				getTemplate().addMetrics(pivot[2], pivot[3]);
			else
				getTemplate().add(templateUnit, pivot[2], pivot[3]);
			
			// Marked only after the unit has been moved.
			applyChangesOnCollectData();
			resultBoolean = true;
		}
		finally
		{
			if(Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.exiting(ReportEventHandlerImpl.class.getName(), "handlePivot", String.valueOf(resultBoolean));
			}	
		}
		
		return resultBoolean;
	}
	
	/**
	 * Sets the bean's apply-on-collect flag when applyNow is true and never clears it; always
	 * returns true.
	 */
	private boolean applyChangesOnCollectData() {
		if (applyNow)
			_rb.setApplyChangesOnCollectData(true);
		return true;		
	}

	/**
	 * Finds a template unit by unit ID, or, when the ID is -100, by axis and position.
	 */
	private WebTemplateUnit getTemplateUnit(int row, int col, int unitID)
			throws WebBeanException, WebException, WebObjectsException {
		WebTemplate template = null;
		WebReportInstance reportInstance = null;
		WebTemplateUnit templateUnit = null;
		
		reportInstance = getReportInstance();
		if (reportInstance == null)
			return null;
		
		template = reportInstance.getTemplate();
		
		// -100 is the same "not given" sentinel the handlers use for unit keys.
		if (unitID != -100)
			templateUnit = template.findTemplateUnit(unitID);
		else 
			templateUnit = template.getTemplateUnit(row, col);
		
		return templateUnit;
	}

	
	/**
	 * Delegates to the bean's template readiness check.
	 */
	private void validateTemplateReadyState() throws WebException,
			WebObjectsException, WebBeanException {
		//validate readiness of template first
		_rb.validateTemplateReadyState();
	}

	/**
	 * Delegates to the bean's working-set readiness check.
	 */
	private void validateWorkingSetReadyState() throws WebException,
			WebObjectsException, WebBeanException {
		//validate readiness of working set
		_rb.validateWorkingSetReady();
		
	}
	
	/**
	 * Checks drill readiness with no drill type, no saving and no object drill.
	 */
	void validateDrillReadyState() 
		throws WebBeanException, WebException, WebObjectsException {
		validateDrillReadyState( (String)null, false, false );
	}

	/**
	 * Passes the three drill options straight to the bean.
	 */
	void validateDrillReadyState (String viewDrillType, boolean saveDrills, boolean isObjectDrill )
	throws WebBeanException, WebException, WebObjectsException {
		//validate readiness of working set and template
		
		_rb.validateDrillReadyState(viewDrillType, saveDrills, isObjectDrill);

	}

	/**
	 * Reads a report property by name and maps "-1" to YES, "0" to NO, and anything else, or a
	 * missing property, to MAYBE. The grid drill handlers use it as the fallback for flags left
	 * unset in the request.
	 */
	EnumTriStateIndicator getReportProperty(String lookupName)
		throws WebObjectsException, WebBeanException
	{
		// The properties come from the bean's report data, not from the manipulator.
		WebProperties props = _rb.getReportData().getReportProperties();
		EnumTriStateIndicator rDefault = EnumTriStateIndicator.MAYBE;		
		if (props != null)
		{
			WebProperty prop = props.getByName(lookupName);
			if (prop != null)
			{
				String val = prop.getValue();
				if (val!= null)
				{										
					// The comparisons ignore case; for these numeric strings that changes nothing.
					if (val.equalsIgnoreCase("-1"))
						rDefault = EnumTriStateIndicator.YES;
				   else if (val.equalsIgnoreCase("0"))
				   	rDefault = EnumTriStateIndicator.NO;
				   else
						rDefault = EnumTriStateIndicator.MAYBE;				
				}						 
			}
		}
		return rDefault;
	}
	
	/**
	 * Reads a property from a named template property set and maps it the same way as
	 * getReportProperty: "-1" to YES, "0" to NO, otherwise MAYBE.
	 */
	EnumTriStateIndicator getTemplateProperty(String setName, String lookup)
		throws WebObjectsException, IllegalArgumentException, WebBeanException, WebException
		{
		EnumTriStateIndicator rDefault = EnumTriStateIndicator.MAYBE;
	   

		// get a template property set
		WebReportInstance instance = getReportInstance();

 		// Property set type 4, the same type handleSaveAsEvent uses for the "Template Formatting"
 		// set.
 		WebPropertySet set = instance.getPropertySet(4, setName);

		if (set != null)
		{
			// A missing property keeps MAYBE.
			WebProperty itm = set.findItemByName(lookup);
			if (itm != null)
			{
				String val = itm.getValue();
				if (val != null)
				{	
					if (val.equalsIgnoreCase("-1"))
						rDefault = EnumTriStateIndicator.YES;
				   else if (val.equalsIgnoreCase("0"))
				   	rDefault = EnumTriStateIndicator.NO;
				   else
						rDefault = EnumTriStateIndicator.MAYBE;
				}				
			}
		}
		return rDefault;
}
	
	/**
	 * Makes sure the report manipulator can be obtained. On one specific object error code it sets
	 * result flags 33554432 on the instance, collects data and asks for the manipulator again; any
	 * other error is rethrown.
	 */
	private void validateReportManipulatorReadyState () throws WebException, WebBeanException, WebObjectsException {					 		
		try{
		// Goes through the helper, so when a snapshot exists the saved flags are also written into
		// the manipulator.
		getReportManipulator();
		}catch(WebObjectsException wobex){
			// Only this error code leads to a data collection and a retry; everything else
			// propagates.
			if(wobex.getErrorCode() == -2147205114){
				  
				  //On this error code, collect data with the given result flags
				  //and then acquire the report manipulator again.
				getReportInstance().setResultFlags(33554432);  
				_rb.collectData();
				// The retry reads the manipulator from the instance directly; a failure here
				// propagates.
				getReportInstance().getReportManipulator();
			}else{
				throw wobex;				
			}
		}
		
	}
	/**
	 * Names the '!'-separated sort fields by position: TYPE, ID, FORM_ID, FORM_TYPE, ELEM_LIST,
	 * AXIS. Extra elements are ignored, and missing ones are simply absent. Example: ["a", "b"]
	 * gives {TYPE=a, ID=b}. A null list returns null.
	 */
	private static Map mapInput(List elements) {
		HashMap map= null;
		// The array order defines the field order of the sort description.
		String[] subBeanNames =  {
				"TYPE",
				"ID",
				"FORM_ID",
				"FORM_TYPE",
				"ELEM_LIST",
				"AXIS"
		};
			
		if (elements != null) {
			map= new HashMap(10);
			// At most six fields are read; a shorter list limits the loop to its own size.
			int lengthToParse = subBeanNames.length;
			if (elements.size() <= subBeanNames.length)
				lengthToParse = elements.size();
			for(int i = 0; i < lengthToParse; i++) {
				String element= (String)elements.get(i);		        
				map.put(subBeanNames[i], element);
			}
		}

		return map;
	}
	
	
	/**
	 * The template of the current report instance; getReportInstance throws when there is no
	 * instance.
	 */
	private WebTemplate getTemplate() throws WebBeanException,
			WebObjectsException, WebException {
		return getReportInstance().getTemplate();
	}

	/**
	 * Returns the bean's instance or throws a logged WebException, so the handlers that use it
	 * never get null.
	 */
	private WebReportInstance getReportInstance() throws WebBeanException,
			WebException {
		WebReportInstance inst = _rb.getReportInstance();
		if (inst == null)
		{
			WebException we= new WebException ("Null report instance in the ReportBean");
			Log.logger.logp(Level.SEVERE, ReportEventHandlerImpl.class.getName(), "getReportInstance", "EXCEPTION", we);
			throw we;
		}
		return inst;
	}

	/**
	 * Uses the saved execution flags, so the manipulator gets back the execution flags the bean
	 * had before the event.
	 */
	private WebReportManipulation getReportManipulator()
			throws WebBeanException, WebException, WebObjectsException {
		return getReportManipulator(originalExecutionFlags);
	}

	/**
	 * Fetches the instance's manipulator and writes the snapshot into it according to
	 * resetOriginal. NO writes nothing. MAYBE writes the saved result flags and the given value as
	 * execution flags. YES also writes the four saved grid and graph limits. Example:
	 * applyStyleName passes 65536, so with MAYBE the manipulator gets the saved result flags and
	 * execution flags 65536.
	 */
	private WebReportManipulation getReportManipulator(int resultFlags)
			throws WebBeanException, WebException, WebObjectsException {
		WebReportInstance reportInstance = getReportInstance();
		WebReportManipulation mp = reportInstance.getReportManipulator();

		// A null manipulator is returned as is, without any writes.
		if (mp != null) {
			// The parameter, named resultFlags, is the value written with setExecutionFlags.
			if (resetOriginal != EnumTriStateIndicator.NO) {
				mp.setResultFlags(originalResultFlags);
				mp.setExecutionFlags(resultFlags);
			}

			// The limits are written on every call when the state is YES, overwriting limits that
			// a handler set through an earlier call.
			if (resetOriginal == EnumTriStateIndicator.YES) {
				mp.getResultWindow().setGridMaxCols(originalGridMaxCols);
				mp.getResultWindow().setGridMaxRows(originalGridMaxRows);

				mp.getResultWindow().setGraphMaxCols(originalGraphMaxCols);
				mp.getResultWindow().setGraphMaxRows(originalGraphMaxRows);
			}
		}

		return mp;
	}
	
	/**
	 * Reads the single value of an argument from the current event.
	 */
	private String getArgumentValue(int argument) {
		return event.getArgumentValue(argument);
	}
	
	/**
	 * Reads numbered occurrence argNumber of a repeated argument, as used for multiple sorts.
	 */
	private String getArgumentValue(int argBaseID, int argNumber) {
		return event.getArgumentValue(argBaseID, argNumber);
	}

   
  

    /**
     * This is the handler for the save as event
     */
    private boolean handleSaveAsEvent() throws WebBeanException, WebException, WebObjectsException, WebReportValidationException {
        // Saves the report as a new object in a folder. An optional outline level first changes
        // the template formatting, applies the changes and waits until the instance is ready.
        // Save-as flags and display flags are then set, and the bean switches to the new object's
        // ID.
        boolean success = false;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveAsEvent");
            }

            WebFolder folder;
            WebObjectInfo newReport;
            // The parent folder is required; an empty ID counts as missing.
            String parentFolderID = this.getArgumentValue(REPORT_EVENT_ARGUMENT_SAVE_AS_PARENT_FOLDER_ID);
            if(parentFolderID == null || parentFolderID.length() == 0) {
                String message = "Null parent folder id.";
                WebException e = new WebException(message);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveAsEvent", "EXCEPTION", e);
                throw e;
            }

            folder = (WebFolder)this.getObject(parentFolderID, EnumDSSXMLObjectTypes.DssXmlTypeFolder);
            
            // A missing name or description is saved as an empty string.
            String name = this.getArgumentValue(REPORT_EVENT_ARGUMENT_SAVE_AS_NAME);
            if(name == null) {
                name = "";
            }

            String description = this.getArgumentValue(REPORT_EVENT_ARGUMENT_SAVE_AS_DESCRIPTION);
            if(description == null) {
                description = "";
            }

            WebReportInstance ri = this.getReportInstance();
            
            // Outline handling runs only when the argument is present; "-1" expands all levels.
            String outlineLevel = this.getArgumentValue(REPORT_EVENT_ARGUMENT_OUTLINE_LEVEL);
            if (outlineLevel != null) {
			// -1 means expand all
            if(outlineLevel.equals("-1")) {
                ri.setProperty(4,
                        "Template Formatting", 
                        "OutlineLevelsExpanded", 
                        "-1");           
            } else {         
                // A level that is not an integer is replaced by "0"; for example "2" stays "2" and
                // "abc" becomes "0".
                try {// This would throw an exception if it is not an int
                		   Integer.parseInt(outlineLevel) ; 
                		   } catch (java.lang.NumberFormatException e1 ) {
					//Send request to collapse all if its not an int
                		   outlineLevel = "0";
                }
                // For a specific level, levels-expanded is set to "0" and the chosen level goes
                // into OutlineLevelExpanding.
                ri.setProperty(4,
	                        "Template Formatting", 
	                        "OutlineLevelsExpanded", 
	                        "0");           
	                    ri.setProperty(4,
	                        "Template Formatting", 
	                        "OutlineLevelExpanding", 
	                        outlineLevel);
	            	}
                		
             // The outline change is applied at once, and ri is replaced by the instance that
             // applyChanges returns, so the save below works on it.
             ri = ri.getReportManipulator().applyChanges();
            // Blocks until that instance reports a ready status.
            this.checkReadyStatus(ri);
            }
            
            // Unlike setExecutionFlags, a malformed value here is an error rather than being
            // ignored.
            String flags = this.getArgumentValue(REPORT_EVENT_ARGUMENT_SAVE_AS_FLAGS);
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
                
            flags = this.getArgumentValue(REPORT_EVENT_ARGUMENT_DISPLAY_FLAGS);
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
            
            // The saved object's ID becomes the bean's object ID.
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
        // The three settings are saved before the temporary synchronous poll changes them.
        boolean isAsync = ri.isAsync();
        int resultFlags = ri.getResultFlags();
        int maxWait = ri.getMaxWait();

        try {
            // Synchronous polling with max wait -1 and result flags 33554432.
            ri.setAsync(false);
            ri.setMaxWait(-1);
            ri.setResultFlags(33554432);

            // Not being in a result status after applyChanges is reported as a WebBeanException.
            if (!ri.isResultStatus(ri.pollStatus())) {
                String message = "Report not in ready state after applyChanges.";
                WebBeanException wbe = new WebBeanException(message);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "checkReadyStatus", "EXCEPTION", wbe);
                throw wbe;
            }
        }
        finally {
            // Restored in the finally block, so the instance gets its settings back even when
            // polling fails.
            ri.setMaxWait(maxWait);
            ri.setResultFlags(resultFlags);
            ri.setAsync(isAsync);
        }
    }
    
    /**
     * This is the handler for the save to inbox event
     */
    private boolean handleSaveToInbox() throws WebBeanException, WebException {
        // Saves the bean's current message and state to the inbox through a new InboxBean bound to
        // the same session. The bean must already have a message ID.
        boolean success = false;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveToInbox");
            }

            // Without a message ID there is nothing to save, and the event fails.
            String msgID = _rb.getMessageID();
            if(msgID == null || msgID.length() == 0) {
                String message = "No report message id from the report bean";
                WebException e = new WebException(message);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSaveToInbox", "EXCEPTION", e);
                throw e;
            }

            int stateId = _rb.getStateID();

            // A new bean instance from the factory each time, given the report bean's session.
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
        // Sets columns and rows per page and the page position on the page info of the given type,
        // which must be 1 or 2. For type 1, a save-properties argument of "true" also copies the
        // page size into the manipulator's grid or graph window. Example: 10 columns and 50 rows
        // in grid view set grid max columns 10 and max rows 50, keeping the instance's start row
        // and column.
        boolean success = false;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSetReportPageInfo");
            }

            int columnsPerPage = 0;
            int rowsPerPage = 0;
            ReportPageInfo reportPageInfo = null;
            // The type argument is required, so this default of 1 never survives to the lookup.
            int reportPageType = 1;
            
            String reportPageTypeStr = this.getArgumentValue(REPORT_EVENT_ARGUMENT_REPORT_PAGE_INFO_TYPE);
            if(reportPageTypeStr != null && reportPageTypeStr.length() > 0) {
                try {
                    reportPageType = Integer.parseInt(reportPageTypeStr);
                    // Only types 1 and 2 are accepted.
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
            // A null page info leaves success false and changes nothing.
            reportPageInfo = _rb.getReportPageInfo(reportPageType);
            
            if (reportPageInfo != null) {
                // Columns and rows are required; the positions default to 0.
                columnsPerPage = setColumsPerPage(reportPageInfo);
                rowsPerPage = setRowsPerPage(reportPageInfo);
                setPageXPosition(reportPageInfo);
                setPageYPosition(reportPageInfo);
                success = true;
                
                //Apply changes if required
                if (reportPageType == 1) {
                    boolean applyChanges = false;
                    // Boolean.valueOf accepts only "true" in any case; "1" counts as false.
                    String applyChangesStr = this.getArgumentValue(REPORT_EVENT_ARGUMENT_REPORT_PAGE_INFO_SAVE_PROPERTIES);
                    if (applyChangesStr != null && applyChangesStr.length() > 0) {
                        applyChanges = Boolean.valueOf(applyChangesStr).booleanValue();
                    }
                
                    if (applyChanges) {
                        //Clear any existing window information
                        this.getReportManipulator().getResultWindow().clear();
                        
                        // View mode 1 pages the grid window; any other view mode pages the graph
                        // window.
                        if (_rb.getViewMode() == 1) {
                            // Each getReportManipulator call writes the saved flags into the
                            // manipulator. The limits are not written back because this event
                            // skips the limit snapshot.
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

                        // success was already true from above; the apply flag is what this branch
                        // adds.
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
       // Reads the required columns-per-page argument, sets it on the page info and returns it.
       int columnsPerPage = 0;
        
        // Missing and empty values are both rejected.
        String columns = this.getArgumentValue(REPORT_EVENT_ARGUMENT_REPORT_PAGE_INFO_COLUMNS_PER_PAGE);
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
       // Reads the required rows-per-page argument, sets it on the page info and returns it.
       int rowsPerPage = 0;
       String rows = this.getArgumentValue(REPORT_EVENT_ARGUMENT_REPORT_PAGE_INFO_ROWS_PER_PAGE);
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
        // Sets the X position from the argument or resets it to 0 when absent.
        String pageXPosition = this.getArgumentValue(REPORT_EVENT_ARGUMENT_REPORT_PAGE_INFO_XPOS);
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
            // An absent position resets to 0, unlike handleIncrementalFetch, which leaves it
            // unchanged.
            reportPageInfo.setPageXPosition(0);
        }
    }
    
    /**
     * Sets the page Y position from the request, or 0 if none is given.
     */
    private void setPageYPosition(ReportPageInfo reportPageInfo)
                                            throws WebBeanException, WebException {
        // Sets the Y position from the argument or resets it to 0 when absent.
        String pageYPosition = this.getArgumentValue(REPORT_EVENT_ARGUMENT_REPORT_PAGE_INFO_YPOS);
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
        // Moves the page position for an incremental fetch without touching page size. The type is
        // optional and defaults to 1, and positions are changed only when given. The finally block
        // of processRequest then restores this page info at the next apply-changes.
        boolean success = false;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleIncrementalFetch");
            }

            ReportPageInfo reportPageInfo = null;
            int reportPageType = 1;
            // Unlike handleSetReportPageInfo, a missing type is allowed.
            String reportPageTypeStr = this.getArgumentValue(REPORT_EVENT_ARGUMENT_REPORT_PAGE_INFO_TYPE);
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
            // The result is true only when page info of that type exists.
            reportPageInfo = _rb.getReportPageInfo(reportPageType);
            
            if (reportPageInfo != null) {
                // An absent position leaves the current one in place.
                String pageXPosition = this.getArgumentValue(REPORT_EVENT_ARGUMENT_REPORT_PAGE_INFO_XPOS);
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
                    
                String pageYPosition = this.getArgumentValue(REPORT_EVENT_ARGUMENT_REPORT_PAGE_INFO_YPOS);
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
                // Set even when neither position was given.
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
        // Refreshes the report, optionally after switching to another state, re-executing fresh,
        // and re-prompting. Refresh is not in processRequest's skip list, so the execution flags
        // changed here apply to the refresh call and are then restored from the snapshot.
        boolean success = false;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRefreshEvent");
            }
            
            // Two of these are "true"/"false" options, read with Boolean.valueOf; the third is an
            // integer state ID.
            String rePromptStr = this.getArgumentValue(REPORT_EVENT_ARGUMENT_REPROMPT);
            String refreshStr = this.getArgumentValue(REPORT_EVENT_ARGUMENT_REEXECUTE_FRESH);
            String selectedReportState = this.getArgumentValue(REPORT_EVENT_ARGUMENT_STATE_ID);
            
            // see if a different state is selected
            if (selectedReportState != null && selectedReportState.length() > 0) {
                // A malformed state ID is only logged, and the current state is kept.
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
                    // Boolean.valueOf accepts only "true" in any case.
                    refresh = Boolean.valueOf(refreshStr).booleanValue();
                } catch (Exception e1) {
                    Log.logger.logp(Level.WARNING, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRefreshEvent", "The fresh Argument could not be parsed");            	
                }
                if (refresh) {
                    // replace the execution flags with 0x101, keeping only bit 0x4000000 of the current ones
                    int executionFlags = 0x101 | (_rb.getExecutionFlags() & 0x4000000);
                    // Example: current flags 0x4000010 become 0x4000101, and current flags 0x10
                    // become 0x101.
                    _rb.setExecutionFlags(executionFlags);
                }
            }
            
            // see if the report should be re-prompted
            boolean rePrompt = false;
            // Anything other than "true" leaves rePrompt false.
            if(rePromptStr != null && rePromptStr.length() > 0) {
                try {
                    rePrompt = Boolean.valueOf(rePromptStr).booleanValue();
                } catch (Exception e) {
                    Log.logger.logp(Level.WARNING, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleRefreshEvent", "The rePrompt Argument could not be parsed");
                }
            } 
        
            // The refresh runs with the execution flags set above.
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
        // Switches the bean's own view mode or sets a visualization mode. A missing or malformed
        // value is an error. Since this event skips the snapshot, the new mode stays after the
        // request.
        boolean success = false;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleChangeViewMode");
            }

            // Both null and empty count as missing.
            String viewMode = this.getArgumentValue(REPORT_EVENT_ARGUMENT_VIEW_MODE);
            if (viewMode == null || viewMode.length() == 0) {
                String message = "No view mode specified.";
                WebException e = new WebException(message);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleChangeViewMode", "EXCEPTION", e);
                throw e;
            }
            
            try {
                int newViewMode = Integer.parseInt(viewMode);

                // A value the bean recognizes as its own view mode is set directly; any other
                // integer is treated as a visualization mode.
                if (ReportBeanImpl.isReportBeanViewMode(newViewMode)) {
                    // change the viewMode of the bean
                    // and set the boolean to true, if the view mode was 
                    // actually changed
                    _rb.setViewModeSwitched(_rb.getViewMode() != newViewMode);
                    // The switched flag is computed just before, from the mode in force before
                    // this call.
                    _rb.setViewMode(newViewMode);
                    
                    // reset a possible previous visualization viewMode set
                    if ( Visualization.isObjectInVisualizationMode(_rb.getVisualizationViewMode())) {
                        // A leftover visualization mode is reset to 0 when switching to one of the
                        // bean's own modes.
                        _rb.setVisualizationViewMode(0);
                    }

                } else {
                    // Beside the bean's own view modes, a custom visualization 
                    // viewMode might be passed in
                    _rb.setVisualizationViewMode(newViewMode);
                }

                // Both branches mark changes for the next collection.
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
            
        // Applies the properties to the template's own format container with region 6 and grid
        // region -1; region 6 is not 5, so exactly one region is formatted.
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
        // Parameter roles as called from doSharedGridFormattingSteps: windowType is the formatting
        // kind, templateID the unit type, unitID the axis, unitType the position and toRenderID
        // the level. Unit type 7 formats the rows, columns and pages containers. Unit type 6
        // formats the metrics unit, region 2 only, for levels 5 and 1. Other types format their
        // own container. For levels 5 and 2 with unit type 7 or 6, each template metric also gets
        // region 2.
        WebTemplateMetrics templateMetrics;

        templateMetrics = null;
        // Example: unit type 7 at level 5 gives the rows, columns and pages containers regions 2,
        // 1, 4 and 3 each, because grid region 7 is not 2.
        if (templateID == 7) {
            // apply to the format containers 3, 4 and 5
            applyGridProperties(windowType, toRenderID, templateID, properties,
                                   getFormatContainer(3, unitID, unitType, template));
            applyGridProperties(windowType, toRenderID, templateID, properties,
                                   getFormatContainer(4, unitID, unitType, template));
            applyGridProperties(windowType, toRenderID, templateID, properties,
                                   getFormatContainer(5, unitID, unitType, template));
        } else if (templateID == 6) {
            // For the metrics unit, levels other than 5 and 1 format nothing at this step.
            if (toRenderID == 5 || toRenderID == 1) {
                applyGridProperties(windowType, 2, templateID, properties, 
                                       getFormatContainer(templateID, unitID, unitType, template));                
            }
        } else {
            // Here getFormatContainer resolves a single unit, a single metric or an axis by the
            // unit type.
            applyGridProperties(windowType, toRenderID, templateID, properties, getFormatContainer(templateID, unitID, unitType, template));
        }

        // also apply the properties to each of the template's metrics
        if ((toRenderID == 5 || toRenderID == 2)
                && (templateID == 7 || templateID == 6)) {
            // Each metric container gets region 2 with grid region 2, so only one region per
            // metric.
            templateMetrics = template.getTemplateMetrics();
            if (templateMetrics != null) {
                for (int i = 0; i < templateMetrics.size(); i++) {
                    // A null metrics collection skips the per-metric pass.
                    applyGridProperties(windowType, 2, 2, 
                                           properties, templateMetrics.get(i).getFormatContainer());
                }
            }
        }            
    }

	/**
	 * Applies one kind of formatting to a container: 1 alignment, 2 banding, 3 border, 4 font, 5
	 * number and 6 pattern, matching the GRID_PROPS_* codes. Any other kind does nothing. The
	 * region is passed to the apply*Properties calls as their format unit type.
	 */
	private void applyGridProperties(int property, int region,
			int gridRegion, String[] args, WebFormatContainer fc)
			throws UnsupportedOperationException {
		// region 5 applies to regions 2 and 1, and also to 4 and 3 unless gridRegion is 2
		switch (property) {
		// Region 5 fans out to regions 2 and 1, and to 4 and 3 as well unless the grid region is
		// 2; every other region is applied once. The other cases follow the same pattern.
		case 1:
			if (region == 5) {
				applyAlignmentProperties(2, args, fc);
				applyAlignmentProperties(1, args, fc);
				if (gridRegion != 2) {
					applyAlignmentProperties(4, args, fc);
					applyAlignmentProperties(3, args, fc);
				}
				break;
			}
			applyAlignmentProperties(region, args, fc);
			break;
		case 2:
			if (region == 5) {
				applyBandingProperties(2, args, fc);
				applyBandingProperties(1, args, fc);
				if (gridRegion != 2) {
					applyBandingProperties(4, args, fc);
					applyBandingProperties(3, args, fc);
				}
				break;
			}
			applyBandingProperties(region, args, fc);
			break;
		case 3:
			if (region == 5) {
				applyBorderProperties(2, args, fc);
				applyBorderProperties(1, args, fc);
				if (gridRegion != 2) {
					applyBorderProperties(4, args, fc);
					applyBorderProperties(3, args, fc);
				}
				break;
			}
			applyBorderProperties(region, args, fc);
			break;
		case 4:
			if (region == 5) {
				applyFontProperties(2, args, fc);
				applyFontProperties(1, args, fc);
				if (gridRegion != 2) {
					applyFontProperties(4, args, fc);
					applyFontProperties(3, args, fc);
				}
				break;
			}
			applyFontProperties(region, args, fc);
			break;
		case 5:
			if (region == 5) {
				applyNumberProperties(2, args, fc);
				applyNumberProperties(1, args, fc);
				if (gridRegion != 2) {
					applyNumberProperties(4, args, fc);
					applyNumberProperties(3, args, fc);
				}
				break;
			}
			applyNumberProperties(region, args, fc);
			break;
		case 6:
			if (region == 5) {
				applyPatternProperties(2, args, fc);
				applyPatternProperties(1, args, fc);
				if (gridRegion != 2) {
					applyPatternProperties(4, args, fc);
					applyPatternProperties(3, args, fc);
				}
				break;
			}
			applyPatternProperties(region, args, fc);
			break;
		// An unknown property kind leaves the container untouched.
		default:
			break;
		}
	}

	/**
	 * Asks the bean to cancel its request and returns the bean's answer.
	 */
	private boolean handleCancelRequest() {
		boolean rc = false;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleCancelRequest");
		}
		try {
			rc = _rb.cancelRequest();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleCancelRequest",
						String.valueOf(rc));
			}
		}
		return rc;
	}

	/**
	 * Cancels the re-prompt request with the same bean call as a plain cancel.
	 */
	private boolean handleCancelRepromptRequest()
			throws WebObjectsException, WebBeanException {
		boolean rc = false;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleCancelRepromptRequest");
		}
		try {
			rc = _rb.cancelRequest();
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleCancelRepromptRequest",
						String.valueOf(rc));
			}
		}
		return rc;
	}

	/**
	 * Moves the page-by position by a direction value, 1 when none is given. Text that does not
	 * parse is reported as a WebException.
	 */
	private boolean handlePageByNavigation() throws WebException,
			WebBeanException, WebObjectsException {
		boolean rc = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handlePageByNavigation");
			}
			validateTemplateReadyState();
			// Default direction when the argument is absent or empty.
			int direction = 1;
			String requestValue = getArgumentValue(REPORT_EVENT_ARGUMENT_PAGE_BY_NAVIGATION_DIRECTION);
			if (requestValue != null && requestValue.length() > 0) {
				try {
					direction = Integer.parseInt(requestValue);
				} catch (NumberFormatException nfe) {
					WebException we = new WebException(
							"Invalid format for Navigation Direction", nfe);
					Log.logger.logp(Level.WARNING,
							"com.ralrerix.web.beans.ReportEventHandlerImpl",
							"handlePageByNavigation", "EXCEPTION", we);
					throw we;
				}
			}
			// Uses the bean's default page info rather than the absolute type that processRequest
			// snapshots.
			_rb.getReportPageInfo().changePageByPosition(direction);
			rc = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handlePageByNavigation",
						String.valueOf(rc));
			}
		}
		return rc;
	}

	/**
	 * Applies the style named in the request, if any, through the collect-data variant of
	 * applyStyleName, which passes 65536 to the manipulator.
	 */
	private void checkNeedToApplyOldStyle() throws WebObjectsException,
			WebException, WebReportValidationException, WebBeanException {
		String oldStyle = getArgumentValue(REPORT_EVENT_ARGUMENT_STYLE_NAME);
		if (oldStyle != null && oldStyle.length() > 0) {
			applyStyleName(oldStyle, true);
		}
	}

	/**
	 * Resets the drill source unit, the drill elements and the actions, so a new drill starts with
	 * no state from an earlier one.
	 */
	static private void clearDrillElements(WebDrillInstance drillInstance) {

		drillInstance.setDrillTemplateUnit(null);
		drillInstance.getDrillElements().clear();
		drillInstance.getDrillActions().clear();
	}

	/**
	 * Sets the column-width scenario of the grid. Scenario 3 goes through setDefaultWidths, which
	 * requires a default width and can clear all explicit widths; other scenarios are set
	 * directly. Without grid widths it only logs a warning and returns false.
	 */
	private boolean handleSetColumnScenario() throws WebObjectsException,
			WebReportValidationException, WebBeanException, WebException {
		boolean rc = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSetColumnScenario");
			}
			validateReportManipulatorReadyState();
			// A null widths object is logged and the event returns false, leaving everything else
			// untouched.
			WebGridWidths gw = getReportInstance().getGridWidths();
			if (gw != null) {
				// Missing and empty scenarios are both errors.
				String sScenario = getArgumentValue(REPORT_EVENT_ARGUMENT_COLUMN_SCENARIO);
				if (sScenario == null || sScenario.length() == 0) {
					WebException we = new WebException(
							"Column Scenario not specified");
					Log.logger.logp(Level.SEVERE,
							"com.ralrerix.web.beans.ReportEventHandlerImpl",
							"handleSetColumnScenario", "EXCEPTION", we);
					throw we;
				}
				// Rejects text that does not parse with "Illegal Column Scenario".
				int iScenario = parseIntegerValue(sScenario, "Column Scenario");

				// Scenario 3 requires default widths; clearing all explicit widths happens only
				// when the clear argument is "1".
				if (iScenario == 3)
					setDefaultWidths(true, "1"
							.equals(getArgumentValue(REPORT_EVENT_ARGUMENT_CLEAR_ALL_WIDTHS)));
				else
					gw.setColumnScenario(iScenario);
				// Marked only after the scenario has been set.
				applyChangesOnCollectData();
				rc = true;
			} else {
				Log.logger.logp(Level.WARNING,
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleSetColumnScenario", "Null Grid Widths Object");
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSetColumnScenario",
						String.valueOf(rc));
			}
		}
		return rc;
	}

	/**
	 * Sets the row scenario of the grid; scenario 3 also needs a row height. Without grid widths
	 * it only logs a warning and returns false.
	 */
	private boolean handleSetRowScenario() throws WebObjectsException,
			WebReportValidationException, WebBeanException, WebException {
		boolean rc = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSetRowScenario");
			}
			validateReportManipulatorReadyState();
			WebGridWidths gw = getReportInstance().getGridWidths();
			if (gw != null) {
				String sScenario = getArgumentValue(REPORT_EVENT_ARGUMENT_ROW_SCENARIO);
				if (sScenario == null || sScenario.length() == 0) {
					WebException we = new WebException(
							"Row Scenario not specified");
					Log.logger.logp(Level.SEVERE,
							"com.ralrerix.web.beans.ReportEventHandlerImpl",
							"handleSetRowScenario", "EXCEPTION", we);
					throw we;
				}
				int iScenario = parseIntegerValue(sScenario, "Row Scenario");

				// Only scenario 3 reads the row height, which must be present and an integer.
				if (iScenario == 3) {
					int rowHeight = 0;
					String sRH = getArgumentValue(REPORT_EVENT_ARGUMENT_ROW_HEIGHT);
					if (sRH == null || sRH.length() <= 0) {
						WebException we = new WebException("Missing Row Height");
						Log.logger.logp(Level.SEVERE,
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSetRowScenario", "EXCEPTION", we);
						throw we;
					}
					rowHeight = parseIntegerValue(sRH, "Row Height");
					// The height goes in with the scenario.
					gw.setRowScenario(iScenario, rowHeight);
				} else
					gw.setRowScenario(iScenario);
				applyChangesOnCollectData();
				rc = true;
			} else {
				Log.logger.logp(Level.WARNING,
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleSetRowScenario", "Null Grid Widths Object");
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleSetRowScenario",
						String.valueOf(rc));
			}
		}
		return rc;
	}

	/**
	 * Resizes one column, or all columns when the key is "allcolumns" in any case. The size must
	 * be an integer and the key must be non-empty. A single column first gets the default widths
	 * set without requiring them.
	 */
	private boolean handleResizeColumnWidth() throws WebObjectsException,
			WebBeanException, WebException, WebReportValidationException {
		boolean rc = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleResizeColumnWidth");
			}
			validateReportManipulatorReadyState();
			WebGridWidths gw = getReportInstance().getGridWidths();
			if (gw != null) {
				// The size is checked before the key, so a request missing both reports the size.
				String key = getArgumentValue(REPORT_EVENT_ARGUMENT_COLUMN_IDENTIFIER);
				String sWidth = getArgumentValue(REPORT_EVENT_ARGUMENT_NEW_COLUMN_SIZE);
				int iWidth = 0;
				if (sWidth == null || sWidth.length() <= 0) {
					WebException we = new WebException(
							"New Column Size Missing");
					Log.logger.logp(Level.SEVERE,
							"com.ralrerix.web.beans.ReportEventHandlerImpl",
							"handleResizeColumnWidth", "EXCEPTION", we);
					throw we;
				}
				// Rejects text that does not parse with "Illegal New Column Size".
				iWidth = parseIntegerValue(sWidth, "New Column Size");

				if (key == null || key.length() == 0) {
					WebException we = new WebException("Column Identifier Missing");
					Log.logger.logp(Level.SEVERE,
							"com.ralrerix.web.beans.ReportEventHandlerImpl",
							"handleResizeColumnWidth", "EXCEPTION", we);
					throw we;
				}
				// Matching ignores case, so "AllColumns" also resizes everything.
				if ("allcolumns".equalsIgnoreCase(key)) {
					this.resizeAllColumns(gw, iWidth);
				} else {
					// Defaults are not required here, so without default-width arguments
					// setDefaultWidths only sets scenario 3.
					setDefaultWidths(false, false);
					gw.setWidth(iWidth, key);
				}
				applyChangesOnCollectData();
				rc = true;
			} else {
				Log.logger.logp(Level.WARNING,
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleResizeColumnWidth", "Null Grid Widths Object");
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleResizeColumnWidth",
						String.valueOf(rc));
			}
		}
		return rc;
	}

	/**
	 * One parsed resize request: a column key and its new size.
	 */
	private static class ResizeRequest {
		private String key;
		private int newSize;

		/**
		 * Used when the size is already a number.
		 */
		private ResizeRequest(String key, int size) {
			this.newSize = size;
			this.key = key;
		}

		/**
		 * Parses the size text; failure raises "Illegal New Size".
		 */
		private ResizeRequest(String key, String sz) throws WebException {
			newSize = parseIntegerValue(sz, "New Size");
			this.key = key;
		}

		String getKey() {
			return key;
		}

		int getNewSize() {
			return newSize;
		}
	}

	/**
	 * Applies several resize requests from one argument. The first is handled like
	 * handleResizeColumnWidth; the later ones only set widths. Example: "allcolumns:100_c1:80"
	 * sizes every column to 100 and then c1 to 80. An empty list returns true without marking
	 * changes.
	 */
	private boolean handleResizeColumnWidths() throws WebObjectsException,
			WebBeanException, WebException, WebReportValidationException {
		boolean rc = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleResizeColumnWidths");
			}

			validateReportManipulatorReadyState();
			String request = getArgumentValue(REPORT_EVENT_ARGUMENT_RESIZE_REQUESTS);
			// Parsing happens before the grid widths are read, so a malformed list fails even when
			// no widths object exists.
			ArrayList requests = splitResizeRequests(request);

			WebGridWidths gw = getReportInstance().getGridWidths();
			if (gw != null) {

				// Returns true without marking anything when there are no requests.
				final int requestCount = requests.size();
				if (requestCount > 0) {
					// Only the first request may reset widths; the loop below starts at index 1.
					ResizeRequest rr = (ResizeRequest) requests.get(0);

					if (rr != null) {
						String key = rr.getKey();
						int newSize = rr.getNewSize();
						// An "allcolumns" request can only be first, because splitResizeRequests
						// drops everything before it.
						if ("allcolumns".equalsIgnoreCase(key)) {
							/*
							 * We are dealing with the simple case of resizing
							 * all columns. We must flush all the explicit width
							 * values since we are changing everything in a
							 * uniform fashion.
							 */
							resizeAllColumns(gw, newSize);
						} else {
							// Default widths are set once, before the first explicit width.
							setDefaultWidths(false, false);
							gw.setWidth(newSize, key);
						}
					}
					// Later requests set their width without resetting anything.
					for (int i = 1; i < requestCount; i++) {
						rr = (ResizeRequest) requests.get(i);
						if (rr != null) {
							String key = rr.getKey();
							gw.setWidth(rr.getNewSize(), key);
						}
					}
					// One apply flag covers all requests.
					applyChangesOnCollectData();
					rc = true;
				} else
					rc = true;
			} else {
				Log.logger.logp(Level.WARNING,
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleResizeColumnWidths", "Null Grid Widths Object");
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleResizeColumnWidths",
						String.valueOf(rc));
			}
		}
		return rc;
	}

	/**
	 * Sets column scenario 3 with default header and grid widths from the request. When only one
	 * width is given, it is used for both. When neither is given, an error is thrown if required
	 * and otherwise no widths are passed. An extra width still negative is set to the header
	 * width, or to 101 when no width was given.
	 */
	private void setDefaultWidths(boolean required, boolean clearWidths)
			throws WebBeanException, WebObjectsException, WebException {
		WebGridWidths gw = getReportInstance().getGridWidths();

		int defaultGridWidth = 0;
		int defaultHeaderWidth = 0;
		boolean widthsSupplied = false;

		String sGridWidth = getArgumentValue(REPORT_EVENT_ARGUMENT_DEFAULT_GRID_WIDTH);
		String sHeaderWidth = getArgumentValue(REPORT_EVENT_ARGUMENT_DEFAULT_HEADER_WIDTH);
		// Both present: each width is parsed and used separately.
		if (sGridWidth != null && sGridWidth.length() > 0
				&& sHeaderWidth != null && sHeaderWidth.length() > 0) {
			defaultGridWidth = parseIntegerValue(sGridWidth, "Default Grid Width");
			defaultHeaderWidth = parseIntegerValue(sHeaderWidth,
					"Default Header Width");
			widthsSupplied = true;
		} else if (sGridWidth != null && sGridWidth.length() > 0) {
			// Example: grid width "90" alone gives header and grid widths of 90.
			defaultGridWidth = defaultHeaderWidth = parseIntegerValue(
					sGridWidth, "Default Grid Width");
			widthsSupplied = true;
		} else if (sHeaderWidth != null && sHeaderWidth.length() > 0) {
			defaultGridWidth = defaultHeaderWidth = parseIntegerValue(
					sHeaderWidth, "Default Header Width");
			widthsSupplied = true;
		} else if (required) {
			// Only a required call fails when no width is given.
			WebException we = new WebException("Missing Default Widths");
			Log.logger.logp(Level.SEVERE,
					"com.ralrerix.web.beans.ReportEventHandlerImpl",
					"setDefaultWidths", "EXCEPTION", we);
			throw we;
		} else
			defaultGridWidth = defaultHeaderWidth = 101; // all columns should
			// be equal to
			// each other

		if (gw.getExtraWidth() < 0) // an unset extra width takes the default
			// header width
			gw.setExtraWidth(defaultHeaderWidth);

		// Explicit widths are cleared only when widths were supplied and clearing was asked for.
		if (widthsSupplied) {
			if (clearWidths)
				gw.clearAllWidths();
			// Header width comes before grid width in this call.
			gw.setColumnScenario(3, defaultHeaderWidth, defaultGridWidth);
		} else
			gw.setColumnScenario(3);
	}

	/**
	 * Clears every explicit width, then sets scenario 3 and the extra width to the same size, so
	 * all columns share one width.
	 */
	private void resizeAllColumns(WebGridWidths gw, int newSize)
			throws WebObjectsException {

		// Clearing first keeps earlier per-column widths from overriding the uniform size.
		gw.clearAllWidths();
		gw.setColumnScenario(3, newSize);
		gw.setExtraWidth(newSize);

	}

	/**
	 * Initializes the bean from a user schedule found by target object and trigger. The target
	 * defaults to the bean's object ID, and the trigger is required. Options cover saving to the
	 * inbox and a view mode; filters are cleared at the end.
	 */
	private boolean handleInitializeFromSchedule() throws WebObjectsException,
			WebBeanException, WebException {
		boolean rc = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleInitializeFromSchedule");
			}
			// Falls back to the bean's own object ID; any exception while reading it is ignored
			// and treated as missing.
			String targetID = getArgumentValue(REPORT_EVENT_ARGUMENT_TARGET_ID);
			if (targetID == null || targetID.length() == 0) {
				try {
					targetID = _rb.getObjectID();
				} catch (Exception e) {
				}
				if (targetID == null || targetID.length() == 0) {
					WebException we = new WebException("Target ID missing");
					Log.logger.logp(Level.SEVERE,
							"com.ralrerix.web.beans.ReportEventHandlerImpl",
							"handleInitializeFromSchedule", "EXCEPTION", we);
					throw we;
				}
			}

			// The trigger must be given explicitly; there is no fallback.
			String triggerID = getArgumentValue(REPORT_EVENT_ARGUMENT_TRIGGER_ID);
			
			if (triggerID == null || triggerID.length() == 0) {
				WebException we = new WebException("Trigger ID missing");
				Log.logger.logp(Level.SEVERE,
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleInitializeFromSchedule", "EXCEPTION", we);
				throw we;
			}
			// Only "1" turns saving to the inbox on; nothing here turns it off.
			if ("1".equals(getArgumentValue(REPORT_EVENT_ARGUMENT_SAVE_TO_INBOX)))
				_rb.setSaveToInbox(true);

			WebScheduleSource scheduleSource = _rb.getSessionInfo()
					.getFactory().getScheduleSource();
			WebObjectSource objSource = _rb.getSessionInfo().getFactory()
					.getObjectSource();

			// The target is looked up as a report definition and the trigger as a schedule
			// trigger, and both are passed with true.
			WebSchedule sched = scheduleSource.getUserSchedule(
					objSource.getObject(targetID, EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition), (WebScheduleTrigger) objSource
							.getObject(triggerID, EnumDSSXMLObjectTypes.DssXmlTypeScheduleTrigger),
					true);
			// The view mode below is applied after initialization, so it overrides the one the
			// schedule sets.
			_rb.initializeFromSchedule(sched);

			// An optional view mode; malformed text is an error.
			String viewModeArg = getArgumentValue(REPORT_EVENT_ARGUMENT_VIEW_MODE);
			if (viewModeArg != null && viewModeArg.length() > 0) {
				try {
					int viewMode = Integer.parseInt(viewModeArg);
					_rb.setViewMode(viewMode);
				} catch (NumberFormatException nfe) {
					WebException we = new WebException("Illegal view mode "
							+ viewModeArg, nfe);
					Log.logger.logp(Level.SEVERE,
							"com.ralrerix.web.beans.ReportEventHandlerImpl",
							"handleInitializeFromSchedule", "EXCEPTION", we);
					throw we;
				}

			}
			// Filters are cleared only when every step above succeeded.
			_rb.clearFilters();
			rc = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleInitializeFromSchedule",
						String.valueOf(rc));
			}
		}
		return rc;
	}

	/**
	 * Initializes the bean from a subscription ID with the same inbox, view-mode and filter
	 * handling as handleInitializeFromSchedule.
	 */
	private boolean handleInitializeFromSubscription()
			throws WebObjectsException, WebBeanException, WebException {
		boolean rc = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleInitializeFromSubscription");
			}
			// The subscription ID is required; there is no fallback.
			String subID = getArgumentValue(REPORT_EVENT_ARGUMENT_SUBSCRIPTION_ID);
			
			if (subID == null || subID.length() == 0) {
				WebException we = new WebException("Subscription ID missing");
				Log.logger.logp(Level.SEVERE,
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleInitializeFromSubscription", "EXCEPTION", we);
				throw we;
			}
			if ("1".equals(getArgumentValue(REPORT_EVENT_ARGUMENT_SAVE_TO_INBOX)))
				_rb.setSaveToInbox(true);

			// Fetched from the subscription source with object type 1018 and true.
			WebSubscription sub = (WebSubscription) _rb.getSessionInfo()
					.getFactory().getSubscriptionsSource()
					.getObject(subID, 1018, true);

			// A view mode given in the request is applied after this call and overrides the
			// subscription's.
			_rb.initializeFromSubscription(sub);

			String viewModeArg = getArgumentValue(REPORT_EVENT_ARGUMENT_VIEW_MODE);
			if (viewModeArg != null && viewModeArg.length() > 0) {
				try {
					int viewMode = Integer.parseInt(viewModeArg);
					_rb.setViewMode(viewMode);
				} catch (NumberFormatException nfe) {
					WebException we = new WebException("Illegal view mode "
							+ viewModeArg, nfe);
					Log.logger.logp(Level.SEVERE,
							"com.ralrerix.web.beans.ReportEventHandlerImpl",
							"handleInitializeFromSubscription", "EXCEPTION", we);
					throw we;
				}

			}

			_rb.clearFilters();

			rc = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleInitializeFromSubscription", String.valueOf(rc));
			}
		}
		return rc;
	}

    /**
     * handle set thresholds grid display event
     *
     */
     private boolean handleThresholdsDisplay() throws WebObjectsException, WebException, WebBeanException,
            WebException, WebBeanException, WebReportValidationException, WebObjectsException {
        // Shows all thresholds when the argument is "1" and hides them otherwise, then marks
        // changes for the next collection.
        boolean successful = false;
        try {

            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering( "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleThresholdsDisplay" );
            }

            // get value
            String show= getArgumentValue(REPORT_EVENT_ARGUMENT_ENABLE_THRESHOLD_DISPLAY);

            ((ViewBeanImpl)_rb.getViewBean()).showAllThresholds("1".equals(show));

            // The view bean is cast to ViewBeanImpl just before, and any other implementation
            // throws ClassCastException.
            applyChangesOnCollectData();

            successful = true;

        }
        finally {

            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.beans.ReportEventHandlerImpl", "handleThresholdsDisplay", String.valueOf(successful));
            }

        }

        return successful;
    }

    /**
     * splits the event argument specifying column size requests into requests for individual columns.
     *
     *
     * @param sizeRequestString the resize requests to be decoded.
     *
     * @return list of ResizeRequest objects matching the resize requests in the arguments of the resizeColumn event.
     * @throws WebException
     */
    private ArrayList splitResizeRequests(String sizeRequestString) throws WebException {

        // Parses "key:size" requests separated by '_'. A missing key or size is an error. An
        // "allcolumns" request drops all requests before it. Example: "c1:50_allcolumns:80_c2:60"
        // gives [allcolumns:80, c2:60].
        ArrayList result = new ArrayList();

        // A null or empty string returns an empty list.
        if (sizeRequestString != null && sizeRequestString.length() > 0) {

              // StringTokenizer skips empty tokens, so "a:1__b:2" yields two tokens.
              StringTokenizer st = new StringTokenizer(sizeRequestString, "_");

              String key = null;
              String val = null;
              String token = null;


            for (;st.hasMoreTokens();) {
                token = st.nextToken();
                if (token != null && token.length() > 0) {

                        // The key ends at the first ':'; for "a:b:c" the size text is "b:c", which
                        // fails to parse as "Illegal New Size".
                        int pos_equal = token.indexOf(":");

                        // A missing ':' or a ':' in first place means no key.
                        if (pos_equal <= 0) {
                            WebException ex = new WebException( "Illegal format for resize request. Missing Column Identifier");
                            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "splitResizeRequests", "EXCEPTION", ex);
                            throw ex;
                        }

                        key = token.substring(0, pos_equal);
                        val = token.substring(pos_equal+1);


                        if (key.length() == 0 || val.length() ==0) {
                            WebException ex = new WebException("Illegal format for resize request. Missing Column Identifier/New Size");
                            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "splitResizeRequests", "EXCEPTION", ex);
                            throw ex;
                        }

                        // Matching ignores case; later requests are still added after it.
                        if ("allcolumns".equalsIgnoreCase(key)) {
                            // all columns implies all other column resize requests are irrelevant
                            result.clear();
                        }

                        // The size is parsed here, so a bad size stops the whole split.
                        ResizeRequest r = new ResizeRequest(key, val);
                        result.add(r);

                } else {
                        WebException ex = new WebException( "Illegal format for resize requests.");
                        Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "splitResizeRequests", "EXCEPTION", ex);
                        throw ex;
                }
            }
        }
        return result;
    }



    /**
     * utility method to parse the specified input string as integer.
     *
     *
     * @param textToParse string representation of the integer to decode.
     * @param paramName the parameter name of the integer. to be used to throw proper exception.
     *
     * @return the parsed value
     * @throws WebException
     */
    static int parseIntegerValue(final String textToParse, final String paramName) throws WebException {
        // Parses an integer or throws "Illegal " plus the given name; null input fails the same
        // way as bad text.
        try {
            int val = Integer.parseInt(textToParse);
            return val;
        } catch (NumberFormatException ex) {
            WebException ex2 = new WebException("Illegal " + paramName, ex);
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.ReportEventHandlerImpl", "parseIntegerValue", "EXCEPTION", ex2);
            throw ex2;
        }
    }


    /**
     * utility method to parse the specified input string as boolean.
     *
     *
     * @param textToParse string representation of the boolean value
     * @param defaultValue the default value
     *
     * @return the parsed value or default  if no text specified.
     *
     */
    static boolean parseBoolean(final String textToParse, final boolean defaultValue) {
        // Example: "1", "TRUE" and "Yes" give true, "0" and "no" give false, and an empty or null
        // text gives the default.
        return StringUtils.isNotEmpty(textToParse)?"1".equals(textToParse) || "true".equalsIgnoreCase(textToParse) || "yes".equalsIgnoreCase(textToParse):defaultValue;
    }


    /**
     * The component type this handler accepts: the report bean interface.
     */
    public Class getSupportedWebComponentType() {
        return ReportBean.class;
    }

    /**
     * Type 1 is looked up with the extra value 257; every other type uses the two-argument lookup.
     */
    private WebObjectInfo getObjectReplaceFilterWithCG(String id, int subType) throws WebObjectsException {

        if (subType == 1) {
            return getObject(id, subType, 257);
        }
        else {
            return getObject(id, subType);
        }
    }



    /**
     * Fills in the instance's datamart table name, append and unicode options, and an optional
     * database role, then marks changes. It always returns true; a missing datamart info leaves
     * everything unchanged.
     */
    private boolean handleDefineDatamartEvent() throws WebObjectsException, WebBeanException    {
        boolean successful = false;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering( "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleDefineDatamartEvent" );
            }

            // getDatamartInfo is called with true; the rest only runs when the returned datamart
            // is non-null.
            WebDatamart  datamart = _rb.getReportInstance().getDatamartInfo(true);

            if (datamart != null) {

                boolean createTableWithUnicodeSupport = false;
                boolean appendToTable = false;

                // Only "1" turns appending on; an absent argument keeps it off.
                if (getArgumentValue(REPORT_EVENT_ARGUMENT_DM_APPEND) != null ) {
                    appendToTable = "1".equals(getArgumentValue(REPORT_EVENT_ARGUMENT_DM_APPEND));
                }

                // The unicode option is read from the name-macro argument.
                if (getArgumentValue(REPORT_EVENT_ARGUMENT_DM_NAME_MACRO) != null ) {
                    createTableWithUnicodeSupport = "1".equals(getArgumentValue(REPORT_EVENT_ARGUMENT_DM_NAME_MACRO));
                }
                // The table name is passed as given, even when the argument is absent.
                datamart.getTable().setName(getArgumentValue(REPORT_EVENT_ARGUMENT_DM_TABLE_NAME), createTableWithUnicodeSupport);
                datamart.getTable().setAppendToTable(appendToTable);

                // The role is looked up as a database role object with false, only when the
                // argument is present.
                if(getArgumentValue(REPORT_EVENT_ARGUMENT_DB_ROLE_ID) != null) {
                    datamart.setDBRole(_rb.getSessionInfo().getFactory().getObjectSource().getObject(getArgumentValue(REPORT_EVENT_ARGUMENT_DB_ROLE_ID), EnumDSSXMLObjectTypes.DssXmlTypeDBRole, false));
                }

                applyChangesOnCollectData();
            }

            successful = true;

        }   finally {

            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting( "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleDefineDatamartEvent", String.valueOf(successful) );
            }
        }
        // The return value does not depend on success.
        return true;
    }

    /**
     * Clears the instance's datamart info and removes bit 0x04000000 from the bean's execution
     * flags. Since this event skips the snapshot, the cleared bit stays after the request.
     */
    private boolean handleUnsetDatamartEvent() throws WebBeanException {
        boolean successful = false;
        try {


            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering( "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleUnsetDatamartEvent" );
            }

            _rb.getReportInstance().clearDatamartInfo();

            // Example: flags 0x4000101 become 0x101; flags without that bit are unchanged.
            _rb.setExecutionFlags( _rb.getExecutionFlags() & 0xfbffffff);

            applyChangesOnCollectData();

            successful = true;
        }  finally {

            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting( "com.ralrerix.web.beans.ReportEventHandlerImpl", "handleUnsetDatamartEvent", String.valueOf(successful) );
            }
        }
        return true;
    }


    /**
     * Maps a drill's display-mode argument to the post-drill view mode that processRequest
     * restores in place of the saved one. 1 stays 1, 2 stays 2 and 7 becomes 3; any other integer
     * gives -1. Null or text that does not parse leaves the field as it was.
     */
    private void setupViewMode(String strVM) {

        // Null leaves _postDrillViewMode at -1 from the start of the request, so the saved view
        // mode is restored.
        if (strVM == null) {
            return;
        }

        final int NONE = -1;

        int new_vm =  NONE;

        int i_vm;

        try {
            i_vm = Integer.parseInt(strVM);
        } catch (NumberFormatException e) {
            // ignore
            return;
        }


        // Any other number maps to NONE, which the finally block treats as "no post-drill mode".
        switch(i_vm) {
        case 1:
            new_vm = 1;
            break;

        case 2:
            new_vm = 2;
            break;

        case 7:
            new_vm = 3;
            break;

        default:
            new_vm = NONE;
        }

        // Read only by processRequest's finally block.
        _postDrillViewMode = new_vm;
    }


    /**
     * Adds a shortcut metric of a given function type, with an optional position and optional base
     * units. Units are sent as "id,type" entries separated by '!'. Before adding, it sets or
     * clears bit 0x40000000 in the bean's result flags depending on the "auto-pageby" feature. A
     * missing or malformed function type, position or unit type becomes a WebException.
     */
    private boolean handleAddShortcutMetric() throws WebObjectsException, WebBeanException, WebException, WebReportValidationException {
        try {

            // A missing function type makes parseInt fail, which is wrapped in WebException.
            int functionType = Integer.parseInt(event.getArgumentValue(REPORT_EVENT_ARGUMENT_FUNCTION_TYPE));

            // -1 is passed on when no position argument was sent.
            int addPosition = -1;

            // Checking the count first means a missing position is not treated as malformed.
            if ( event.getArgumentValueCount(REPORT_EVENT_ARGUMENT_FUNCTION_TYPE2) > 0) {
                addPosition = Integer.parseInt(event.getArgumentValue(REPORT_EVENT_ARGUMENT_FUNCTION_TYPE2));
            }

            String unitsStr = event.getArgumentValue(REPORT_EVENT_ARGUMENT_UNITS_COLLECTION);

            List units = null;
            // Without units, null is passed to the manipulator.
            if (! StringUtils.isEmpty(unitsStr)) {
                units = new ArrayList();
                String[] unitStrings = StringUtils.split(unitsStr, "!");
                for (int i = 0; i < unitStrings.length; i++) {
                    String unit = unitStrings[i];
                    String[] elems = StringUtils.split(unit, ",");
                    String id = elems[0];
                    // Each entry needs both an ID and a type; an entry without ',' throws
                    // ArrayIndexOutOfBoundsException.
                    int type = Integer.parseInt(elems[1]);
                    WebObjectInfo o = getObject(id,type);
                    units.add(o);
                }
            }

            // Build the page tree only when automatic page-by is available
            if (_rb.isFeatureAvailable("auto-pageby")) {
                // Sets bit 0x40000000 on the bean and asks for a first-order page tree, ignoring a
                // failure of the latter.
                _rb.setResultFlags( _rb.getResultFlags() | 0x40000000);
                try {
                    _rb.getResultSettings().setFirstOrderPageTree(true);
                } catch (WebBeanException e) {
                    // ignore
                }
            } else {
                // Clears the same bit when the feature is unavailable.
                _rb.setResultFlags( _rb.getResultFlags() & 0xbfffffff);
            }

            // Through the helper, so the saved flags are written into the manipulator before the
            // add.
            getReportManipulator().addShortcutMetric(functionType, addPosition, units);
        }
        catch(NumberFormatException ex) {
            // The parse failure is logged as a warning and then wrapped.
            Log.logger.logp(Level.WARNING,
                            "com.ralrerix.web.beans.ReportEventHandlerImpl",
                            "handleAddShortcutMetric",
                            "Illegal Function Type", ex);
            throw new WebException(ex);
        }
        return true;
    }



    /**
     * Passes the schedule list, separated by the ASCII unit-separator character, and the
     * non-schedulable argument to the subscription helper for this report's associated schedules.
     */
    private boolean handleSaveAssociatedSchedules() throws WebObjectsException, WebBeanException, WebException,
            WebReportValidationException {

        // The associated schedules are fetched for this bean from the objects factory's
        // associated-schedule source.
        WebAssociatedSchedules s = getObjectsFactory().getAssociatedScheduleSource().getWebAssociatedSchedulesForObject(_rb);

        String xml = event.getArgumentValue(REPORT_EVENT_ARGUMENT_NON_SCHEDULABLE);

        SubscriptionEventHelper.handleAssociatedSchedulesEvent(getArgumentValue(REPORT_EVENT_ARGUMENT_SCHEDULE_LIST), s, xml, getObjectsFactory(), "\u001f");

        return true;
    }

    /**
     * Passes the user list, separated by the ASCII record-separator character, and the
     * allow-subscribe argument to the subscription helper for this report's associated users.
     */
    private boolean handleSaveAssociatedUsers() throws WebObjectsException,
            WebBeanException, WebException, WebReportValidationException {
        WebSubscriptionAssociatedUsers s = getObjectsFactory()
                .getAssociatedScheduleSource()
                .getWebSubscriptionAssociatedUsers(_rb);

        String xml = event
                .getArgumentValue(REPORT_EVENT_ARGUMENT_ALLOW_USER_SUBSCRIBE);

        SubscriptionEventHelper.handleAssociatedUsersEvent(
                getArgumentValue(REPORT_EVENT_ARGUMENT_USER_LIST), s, xml,
                getObjectsFactory(), "\u001e");

        return true;
    }

    /**
     * Subscription settings read from the current event. Each getter reads its argument when it is
     * called, so these objects must be used while the request is being handled. The base class has
     * no address ID; the email subclass supplies one.
     */
    private class ReportSubscriptionConfig implements SubscriptionConfig {

        @Override
        public String getAddressID() {
            // Null in the base class; only the email config overrides it.
            return null;
        }

        @Override
        public String getLocationKey() {
            return getArgumentValue(REPORT_EVENT_ARGUMENT_LOCATION_KEY);
        }

        @Override
        public String getAddressValues() {
            return getArgumentValue(REPORT_EVENT_ARGUMENT_SUBSCRIPTION_ADDRESS_VALUES);
        }

        @Override
        public String getSendNow() {
            return getArgumentValue(REPORT_EVENT_ARGUMENT_SUBSCRIPTION_SEND_NOW);
        }

        @Override
        public String getCustomMessage() {
            return getArgumentValue(REPORT_EVENT_ARGUMENT_SUBSCRIPTION_CUSTOM_MESSAGE);
        }

        @Override
        public String getFormatState() {
            return getArgumentValue(REPORT_EVENT_ARGUMENT_SUBSCRIPTION_FORMAT_STATE);
        }

        @Override
        public String getTriggerID() {
            return getArgumentValue(REPORT_EVENT_ARGUMENT_TRIGGER_ID);
        }

        @Override
        public String getFormatModeAllPages() {
            return getArgumentValue(REPORT_EVENT_ARGUMENT_SUBSCRIPTION_CONTENT_FORMAT_MODE_ALL_PAGES);
        }

        @Override
        public String getFormatModeSeparatedPages() {
            return getArgumentValue(REPORT_EVENT_ARGUMENT_SUBSCRIPTION_CONTENT_FORMAT_MODE_SEPARATED_PAGES);
        }

    };

    /**
     * Adds the email address ID, device, subject and zip option to the common subscription
     * settings.
     */
    private class ReportEmailSubscriptionConfig extends
            ReportSubscriptionConfig implements EmailSubscriptionConfig {

        /**
         * Overrides the base null with the subscription address-ID argument.
         */
        @Override
        public String getAddressID() {
            return getArgumentValue(REPORT_EVENT_ARGUMENT_SUBSCRIPTION_ADDRESS_ID);
        }

        @Override
        public String getDeviceID() {
            return getArgumentValue(REPORT_EVENT_ARGUMENT_SUBSCRIPTION_DEVICE_ID);
        }

        @Override
        public String getSubject() {
            return getArgumentValue(REPORT_EVENT_ARGUMENT_SUBSCRIPTION_EMAIL_SUBJECT);
        }

        @Override
        public String getZip() {
            return getArgumentValue(REPORT_EVENT_ARGUMENT_SUBSCRIPTION_ZIP_CONTENTS);
        }

    };

    /**
     * Adds file name, notification address and device, and zip option to the common settings. Its
     * location key reads the same argument as the base class.
     */
    private class ReportFileSubscriptionConfig extends ReportSubscriptionConfig
            implements FileSubscriptionConfig {

        @Override
        public String getLocationKey() {
            return getArgumentValue(REPORT_EVENT_ARGUMENT_LOCATION_KEY);
        }

        @Override
        public String getFileName() {
            return getArgumentValue(REPORT_EVENT_ARGUMENT_FILE_NAME);
        }

        @Override
        public String getNotificationAddressID() {
            return getArgumentValue(REPORT_EVENT_ARGUMENT_SUBSCRIPTION_NOTIFICATION_ADDRESS_ID);
        }

        @Override
        public String getNotificationAddressValue() {
            return getArgumentValue(REPORT_EVENT_ARGUMENT_SUBSCRIPTION_NOTIFICATION_ADDRESS_VALUE);
        }

        @Override
        public String getNotificationDeviceID() {
            return getArgumentValue(REPORT_EVENT_ARGUMENT_SUBSCRIPTION_NOTIFICATION_DEVICE_ID);
        }

        @Override
        public String getZip() {
            return getArgumentValue(REPORT_EVENT_ARGUMENT_SUBSCRIPTION_ZIP_CONTENTS);
        }
    }

    /**
     * Adds copies, collation, orientation, page range and notification settings to the common
     * settings. Several getters read the event directly, which gives the same value as
     * getArgumentValue.
     */
    private class ReportPrintSubscriptionConfig extends
            ReportSubscriptionConfig implements PrintSubscriptionConfig {

        @Override
        public String getLocationKey() {
            return getArgumentValue(REPORT_EVENT_ARGUMENT_LOCATION_KEY);
        }

        /**
         * Returned as raw text; parsing is left to the subscription helper.
         */
        @Override
        public String getCopies() {
            return event.getArgumentValue(REPORT_EVENT_ARGUMENT_COPIES);
        }

        @Override
        public String getIsCollated() {
            return event.getArgumentValue(REPORT_EVENT_ARGUMENT_IS_COLLATED);
        }

        @Override
        public String getIsPortrait() {
            return event.getArgumentValue(REPORT_EVENT_ARGUMENT_IS_PORTRAIT);
        }

        @Override
        public String getPrintAll() {
            return getArgumentValue(REPORT_EVENT_ARGUMENT_SUBSCRIPTION_PRINT_ALL);
        }

        @Override
        public String getRangeStart() {
            return event.getArgumentValue(REPORT_EVENT_ARGUMENT_RANGE_START);
        }

        @Override
        public String getRangeEnd() {
            return event.getArgumentValue(REPORT_EVENT_ARGUMENT_RANGE_END);
        }

        @Override
        public String getNotificationAddressID() {
            return getArgumentValue(REPORT_EVENT_ARGUMENT_SUBSCRIPTION_NOTIFICATION_ADDRESS_ID);
        }

        @Override
        public String getNotificationAddressValue() {
            return getArgumentValue(REPORT_EVENT_ARGUMENT_SUBSCRIPTION_NOTIFICATION_ADDRESS_VALUE);
        }

        @Override
        public String getNotificationDeviceID() {
            return getArgumentValue(REPORT_EVENT_ARGUMENT_SUBSCRIPTION_NOTIFICATION_DEVICE_ID);
        }
    }

}
