/*
 * Wraps one report instance for the web layer and rebuilds it lazily from whichever input was set
 * last. Setters record a change code (1 by name, 2 by object ID, 8 or 16 by message and state, 32
 * refresh only, 256 or 512 from template and filter, 4096 from a data source, 8192 from RW drill
 * settings) and mark the bean stale; update() later turns that code into a new instance through
 * ReportSourceProxy and wraps it in a ReportInstanceProxy. collectData polls the instance, maps
 * its status onto the bean's XML status and feeds the filter beans, prompts bean and page infos.
 * Inputs, flags, page infos and undo bounds round-trip through a flat token stream and an XML
 * form. The inner ReportViewBean snapshots flags and result-window sizes before a view event and
 * restores them afterwards, while ReportSourceProxy resets the undo and redo bounds for most
 * instances it hands out.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.EnumTriStateIndicator;
import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebURLDecoder;
import com.ralrerix.utils.WebURLEncoder;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLSupportException;
import com.ralrerix.utils.xml.XMLUtils;
import com.ralrerix.web.objects.EnumWebReportViewMode;
import com.ralrerix.web.objects.RWDrill2ReportSettings;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebDatamart;
import com.ralrerix.web.objects.WebDerivedElements;
import com.ralrerix.web.objects.WebFeatures;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebFormat;
import com.ralrerix.web.objects.WebGraph;
import com.ralrerix.web.objects.WebGraphProperties;
import com.ralrerix.web.objects.WebMessage;
import com.ralrerix.web.objects.WebMetric;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPercentToTotalMetric;
import com.ralrerix.web.objects.WebProperties;
import com.ralrerix.web.objects.WebProperty;
import com.ralrerix.web.objects.WebPropertySet;
import com.ralrerix.web.objects.WebRankMetric;
import com.ralrerix.web.objects.WebReportData;
import com.ralrerix.web.objects.WebReportExecutionSettings;
import com.ralrerix.web.objects.WebReportExportSettings;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportManipulation;
import com.ralrerix.web.objects.WebReportMessage;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.objects.WebReportStatement;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.objects.WebResultSetInstance;
import com.ralrerix.web.objects.WebResultSettings;
import com.ralrerix.web.objects.WebResultWindow;
import com.ralrerix.web.objects.WebSchedule;
import com.ralrerix.web.objects.WebSubscription;
import com.ralrerix.web.objects.WebSubscriptionContentReport;
import com.ralrerix.web.objects.WebTable;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateAttribute;
import com.ralrerix.web.objects.WebTransformationMetric;
import com.ralrerix.web.objects.WebViewInstance;
import com.ralrerix.web.objects.WebVisualizationSettings;
import com.ralrerix.web.transform.TransformDoesNotExistException;

import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLRequestTypes;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.xml.sax.Attributes;

/**
 * Holds the inputs that identify a report (object ID or name, message and state ID, template and
 * filter IDs, source ID) next to the live instance proxy. After a flat or XML restore of a live
 * instance, the message ID, state ID, result flags, max wait and polling frequency are copied back
 * from the instance so the fields and the proxy agree.
 */
class ReportBeanImpl extends AbstractResultSetBean implements ReportBean {

    /**
     * XML attribute names shared by saveXMLState, which writes them, and StateHandler, which reads
     * them back; changing one string here changes both sides together.
     */
    private static final String REPORT_STATE_ID = "sid";

    private static final String REPORT_VIEW_MODE = "vm";

    private static final String REPORT_FILTER_ID = "fid";

    private static final String REPORT_TEMPLATE_ID = "tid";

    private static final String REPORT_IS_DERIVED = "rid";

    private static final String REPORT_INSTANCE = "rit";

    /**
     * Result flags and execution mode are written as attributes only when the bean has no live
     * instance; with an instance they travel inside the serialized instance element instead.
     */
    private static final String REPORT_RESULT_FLAGS = "rf";
    private static final String REPORT_EXECUTION_MODE = "rem";

    /**
     * Undo and redo bounds are written only when they differ from REDO_UNDO_DISABLED_STATE, so a
     * missing attribute restores as disabled.
     */
    private static final String MIN_UNDO_STATE = "mUndo";

    private static final String MAX_REDO_STATE = "mRedo";

    /**
     * Written as "1" only while changes are pending; the companion rpiac attribute carries the
     * page-info restore setting that goes with them.
     */
    private static final String ATT_APPLY_CHANGES_ON_COLLECT_DATA = "ac";

    private static final String ATT_RESTORE_PAGEINFO_ON_APPLY_CHANGES = "rpiac";

    /**
     * Base result flags that setReportExecutionResultFlags puts on the report source before a new
     * instance is created; the 0x400 bit is added on top of them for view modes graph and both.
     */
    private static final int BASIC_EXECUTION_TIME_RESULT_FLAGS = 33685536;

    /**
     * State ID used when no message is known; init and clean put it back and the XML restore falls
     * back to it when the sid attribute is missing.
     */
    static final int DEFAULT_STATE_ID = -1;

    /**
     * View mode set by init and used for a schedule or subscription whose statement supplies no
     * other value.
     */
    private static final int DEFAULT_VIEW_MODE = EnumWebReportViewMode.ReportViewModeGrid;

    /**
     * Execution flags that init restores on every reset; doFlatState and the XML restore replace
     * them with the saved value.
     */
    private static final int DEFAULT_EXECUTION_FLAGS = 16777600;

    /**
     * Result flags that init restores and that StateHandler uses when the rf attribute is absent.
     */
    private static final int DEFAULT_RESULT_FLAGS = 131104;

    /**
     * Value that switches undo or redo off: canUndo and canRedo return false while the matching
     * bound holds it, and a message state ID of -1 is read as an intermediate state that needs a
     * fresh message lookup.
     */
    private static final int REDO_UNDO_DISABLED_STATE = -1;

    /**
     * Class name passed to the logger's entering, exiting and logp calls.
     */
    private static final String CLASSNAME = "com.ralrerix.web.beans.ReportBeanImpl";

    /**
     * These four report IDs count as empty reports in isEmptyReport, which makes getInstance apply
     * an auto style before creating the instance; initializeFromSource picks the XDA or subset one
     * as the object ID.
     */
    final static String REPORT_BUILDER_ID = "57048C6611D437E2C000039187BD3A4F";

    final static String BLANK_REPORT_ID = "05B202B9999F4C1AB960DA6208CADF3D";

    final static String BLANK_XDA_REPORT_ID = "1ADEAA2C4754E2DE5DFEC08022DAFDC6";

    final static String BLANK_SUBSET_REPORT_ID = "DB8D5B064BBE3C24F541DAA81A507FDC";

    /**
     * Created on first use by getReportSourceProxy; its rptSrc field is the lock that update,
     * initializeFromScheduleOrSubscription and redoOrUndoTo hold while they change report-source
     * settings.
     */
    ReportSourceProxy _reportSource;

    /**
     * Wrapper around the current report instance, or null when none exists yet;
     * changeReportInstance replaces it and detaches the old wrapper's owner.
     */
    ReportInstanceProxy _reportProxy;

    // duplicates the view mode of the report instance so it is available
    // before the message is executed
    int _viewMode;

    /**
     * Absolute page info, built on demand by getReportPageInfo or localCollectData and dropped by
     * invalidatePageInfo, applyViewModeChange and both restore paths.
     */
    ReportPageInfoImpl _absPageInfo;

    /**
     * Template and filter IDs are used together: when either is non-empty, update (change codes
     * 256 and 512) asks the source for an instance built from the pair instead of from an object
     * ID.
     */
    String _templateID;

    String _filterID;

    /**
     * Result flags sent to every new or refreshed instance; setResultFlagsImpl keeps bit 0x20 set,
     * and bits 0x20000 and 0x400 mirror view-mode bits 1 and 2.
     */
    int _resultFlags;

    /**
     * MAYBE until isDrilled reads the report data; clean sets it back to MAYBE so a new instance
     * is checked again.
     */
    EnumTriStateIndicator _isDrilled;

    /**
     * Name given to the graph bean that ReportViewBean.getGraphBean creates, when non-empty.
     */
    private String _graphBeanName;

    ExpressionBeanImpl _viewFilterBean; //filter-bean at view

    ExpressionBeanImpl _reportFilterBean; //filter-bean at report

    private int _xdaType = -1; // XDA type of the base table.

    /**
     * When true, localCollectData does not create an absolute page info for the grid view, so no
     * user page settings are applied to the result window.
     */
    private boolean _ignoreUserGridPrefs = false;

    /**
     * Pending-changes flag: doCollectData applies the instance's manipulations before polling
     * while it is true; ReportViewBean.applyChanges sets it and clearApplyChangesOnCollectData
     * clears it.
     */
    boolean applyChangesOnCollectData = false;

    /**
     * Limit beans are created lazily by their getters and stay null while the matching filter type
     * is not supported.
     */
    ExpressionBeanImpl _reportLimitBean;

    ExpressionBeanImpl _viewLimitBean;

    ExpressionBeanImpl _unitLimitBean;

    /**
     * Undo and redo bounds on _stateID: canUndo needs _stateID above minUndoState and canRedo
     * needs it below maxRedoState; both are REDO_UNDO_DISABLED_STATE when history is off.
     */
    int minUndoState;

    int maxRedoState;

    /**
     * True when the bean was derived from a relative page info; it then has no absolute page info
     * of its own, getReportPageInfo refuses the absolute type, and putReportSettings leaves the
     * result window sizes alone.
     */
    boolean _isDerivedFromPageInfo;

    ReportPageInfo _relativePageInfo;

    /**
     * Handler held until the view bean exists; the ReportViewBean constructor takes it, and from
     * then on setViewEventHandler forwards to the view bean.
     */
    WebEventHandler viewEventHandler = new ViewEventHandlerImpl();

    /**
     * Set in init through getViewBean, which keeps an existing view bean, so a reset does not
     * replace it.
     */
    ViewBeanImpl viewBean;

    /**
     * Source ID and type come from initializeFromSource; getInstance passes them to the execution
     * settings only while isValidSource holds, and update case 4096 clears them once used.
     */
    private String _sourceID;

    private int _sourceType = -1;

    /**
     * Null means not yet known; getVisualizationViewMode fills it from the object info, and while
     * it is non-null and non-zero setResultFlagsImpl stops deriving the view mode from the flags.
     */
    private Integer _visualizationViewMode;

    /**
     * Created on first call to getRWDrill2ReportSettings and consumed by update when the change
     * code is 8192.
     */
    private RWDrill2ReportSettings rwDrill2ReportSettings;

    /**
     * Child names that getChild and searchChild answer by creating the view bean or a filter or
     * limit bean on request.
     */
    final static String VIEW_BEAN_NAME = "vb";

    private static final String ATT_VISUALIZATION_MODE = "vis_mode";

    final static String REPORT_FILTER_BEAN_NAME = "rfb";

    final static String REPORT_LIMIT_BEAN_NAME = "rlb";

    final static String VIEW_FILTER_BEAN_NAME = "vfb";

    final static String VIEW_LIMIT_BEAN_NAME = "vlb";

    final static String UNIT_LIMIT_BEAN_NAME = "unlb";

    /**
     * MAYBE until isSubsetReport reads the report data type; drilling through ReportViewBean sets
     * it back to MAYBE.
     */
    private EnumTriStateIndicator _isSubsetReport = EnumTriStateIndicator.MAYBE;

    /**
     * When false, getReportPageInfo returns a ReadOnlyPageInfoImpl for the absolute type and
     * localCollectData does not size the window from page info; invalidatePageInfo clears it and
     * ensurePageInfoReset, graph category and series setters set it again.
     */
    private boolean isPageInfoValid = true;

    /**
     * Set by onReportPropertyChanged when a grid IF property changes the page info;
     * eventPostProcessing then keeps the new grid sizes instead of restoring the snapshot, and
     * clears the flag.
     */
    private boolean gridIFPropertiesChanged = false;

    private boolean isViewModeSwitched = false;

    private boolean isSaved = false;

    /**
     * Net number of undo steps taken: undo adds one, redo subtracts one, and getHasUndo reports
     * whether it is above zero.
     */
    private int _undoCounts;

    private boolean hasReset = false;

    /**
     * Set once getRWDrill2ReportSettings is called; isDrilled then reports true whatever the
     * report data says.
     */
    private boolean _isDrilledFromRW = false;

    /**
     * Folder ID preferred by getParentFolderBean over the inherited lookup when non-empty.
     */
    private String saveFolderId;

    /**
     * Set by raExpandCollapse; the next localCollectData asks the result settings for the expanded
     * row page and clears the flag once results are ready.
     */
    private boolean _expandFlag;

    /**
     * Result settings used only while no instance exists; getResultSettings creates it on demand
     * and clean drops it.
     */
    private WebResultSettings _resultSettings;

    /**
     * Guards getObjectInfo so the lookup runs once; clean and update case 8192 clear it so the
     * next call looks again.
     */
    private boolean _getObjInfoCalled;

    /**
     * Set when setAutoStyle stored a style ID on the session's report source; getInstance then
     * clears that style ID after creating the new instance.
     */
    private boolean revertRptSrcStyleID;

    /**
     * Execution mode: 1 is the mode in which localCollectData populates the report object cache,
     * and 2 through 5 are the modes isExportMode treats as export.
     */
    private int _executionMode = 1;

    /**
     * Caller-set permission to re-prompt; getCanReprompt also asks the live instance when results
     * are ready.
     */
    private boolean canRePrompt = true;

    /**
     * View event IDs for which ReportViewBean.eventPreprocessing records the absolute page info so
     * eventPostProcessing can put it back; entries are boxed ints matched with
     * Integer.valueOf(event.getID()).
     */
    static Set eventsWithPageInfoRestoration = new HashSet();

    static {
        eventsWithPageInfoRestoration.add(EnumViewBeanEvents.VIEW_EVENT_SORT);
        eventsWithPageInfoRestoration.add(EnumViewBeanEvents.VIEW_EVENT_TEMPLATE_UNIT_ALIAS);
        eventsWithPageInfoRestoration.add(EnumViewBeanEvents.VIEW_EVENT_ADD_TEMPLATE_UNIT);
        eventsWithPageInfoRestoration.add(EnumViewBeanEvents.VIEW_EVENT_ADD_METRIC);
        eventsWithPageInfoRestoration.add(EnumViewBeanEvents.VIEW_EVENT_MOVE_METRIC);
        eventsWithPageInfoRestoration.add(EnumViewBeanEvents.VIEW_EVENT_ADD_DERIVED_METRIC);
        eventsWithPageInfoRestoration.add(EnumViewBeanEvents.VIEW_EVENT_CHANGE_METRIC_FORMULA);
        eventsWithPageInfoRestoration.add(EnumViewBeanEvents.VIEW_EVENT_CHANGE_STYLE);
        eventsWithPageInfoRestoration.add(EnumViewBeanEvents.VIEW_EVENT_SAVE_GRID_FONT_PROPERTIES);
        eventsWithPageInfoRestoration.add(EnumViewBeanEvents.VIEW_EVENT_SAVE_GRID_NUMBER_PROPERTIES);
        eventsWithPageInfoRestoration.add(EnumViewBeanEvents.VIEW_EVENT_SAVE_GRID_ALIGNMENT_PROPERTIES);
        eventsWithPageInfoRestoration.add(EnumViewBeanEvents.VIEW_EVENT_SAVE_GRID_BORDER_PROPERTIES);
        eventsWithPageInfoRestoration.add(EnumViewBeanEvents.VIEW_EVENT_SAVE_GRID_PATTERN_PROPERTIES);
        eventsWithPageInfoRestoration.add(EnumViewBeanEvents.VIEW_EVENT_SAVE_GRID_BANDING_PROPERTIES);
        eventsWithPageInfoRestoration.add(EnumViewBeanEvents.VIEW_EVENT_SAVE_GRAPH_PROPERTIES);
        eventsWithPageInfoRestoration.add(EnumViewBeanEvents.VIEW_EVENT_SAVE_GRAPH_TEXT_PROPERTIES);
        eventsWithPageInfoRestoration.add(EnumViewBeanEvents.VIEW_EVENT_SAVE_GRAPH_AXIS_PROPERTIES);
        eventsWithPageInfoRestoration.add(EnumViewBeanEvents.VIEW_EVENT_SHOW_OUTLINE_MODE);
        eventsWithPageInfoRestoration.add(EnumViewBeanEvents.VIEW_EVENT_CLEAR_SORTS);
        eventsWithPageInfoRestoration.add(EnumViewBeanEvents.VIEW_EVENT_MULTIPLE_SORTS);
        eventsWithPageInfoRestoration.add(EnumViewBeanEvents.VIEW_EVENT_HIERARCHICAL_METRIC_SORT);
        eventsWithPageInfoRestoration.add(EnumViewBeanEvents.VIEW_EVENT_SHOW_BANDING);
        eventsWithPageInfoRestoration.add(EnumViewBeanEvents.VIEW_EVENT_SET_PROPERTY_VALUES);
        eventsWithPageInfoRestoration.add(EnumViewBeanEvents.VIEW_EVENT_SET_COLUMN_SCENARIO);
        eventsWithPageInfoRestoration.add(EnumViewBeanEvents.VIEW_EVENT_SET_ROW_SCENARIO);
        eventsWithPageInfoRestoration.add(EnumViewBeanEvents.VIEW_EVENT_RESIZE_COLUMN_WIDTH);
        eventsWithPageInfoRestoration.add(EnumViewBeanEvents.VIEW_EVENT_RESIZE_COLUMN_WIDTHS);
        eventsWithPageInfoRestoration.add(EnumViewBeanEvents.VIEW_EVENT_RA_EXPAND);
    }

    /**
     * Default constructor; passes true to the constructor below.
     */
    ReportBeanImpl() {
        this(true);
    }

    /**
     * The flag goes to the superclass unchanged; init then sets this class's defaults, which runs
     * after the field initializers such as viewEventHandler.
     */
    ReportBeanImpl(boolean requiresSparselyPopulatedSubComponents) {
        super(requiresSparselyPopulatedSubComponents);
        init();
    }

    /**
     * Runs the base reset before init so both the inherited and this class's fields return to
     * their defaults.
     */
    protected void reset() {
        super.reset();
        init();
    }

    /**
     * Puts every input, flag and page-info field back to its starting value and ends with the base
     * init; the view bean is kept if one already exists.
     */
    void init() {
        this._objectType = EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition;
        this._msgID = null;
        this._stateID = DEFAULT_STATE_ID;
        this._undoCounts = 0;

        // Max wait of 180000 and polling frequency of 250 match the fallbacks StateHandler uses
        // when the mw and pf attributes are missing.
        this._maxWait = 180000;
        this._pollingFrequency = 250;
        this._expirationTime = -1;

        this._reportSource = null;
        this._reportProxy = null;
        this._viewMode = DEFAULT_VIEW_MODE;
        this._absPageInfo = null;
        this._templateID = null;
        this._filterID = null;
        this._isDerivedFromPageInfo = false;
        this._relativePageInfo = null;

        // Default for executionFlags
        this._executionFlags = DEFAULT_EXECUTION_FLAGS;

        // Default for ResultFlags
        this._resultFlags = DEFAULT_RESULT_FLAGS;
        // Drilled state and undo bounds start unknown and disabled until an instance is created or
        // restored.
        this._isDrilled = EnumTriStateIndicator.MAYBE;
        this.minUndoState = REDO_UNDO_DISABLED_STATE;
        this.maxRedoState = REDO_UNDO_DISABLED_STATE;

        this._reportFilterBean = null;
        this._reportLimitBean = null;
        this._viewFilterBean = null;
        this._viewLimitBean = null;
        this._unitLimitBean = null;
        _xdaType = -1;

        this._visualizationViewMode = null;

        // getViewBean creates a ReportViewBean only when viewBean is null, so this keeps the field
        // pointing at the same view bean after a reset.
        viewBean = (ViewBeanImpl) getViewBean();

        super.init();
    }

    /**
     * Drops pending changes and clears the filter beans' expressions with applyOnly set to true.
     */
    protected void clearApplyChangesOnCollectData() {
        setApplyChangesOnCollectData(false);
        clearFilters(true);
    }

    /**
     * The view bean caches its own transforms, so it is cleared along with the bean's.
     */
    public void clearTransforms() {
        super.clearTransforms();
        if (viewBean != null) {
            viewBean.clearTransforms();
        }
    }

    /**
     * Collects data first so the instance has results, then parses the XML results into a DOM;
     * returns null when there is no instance or the instance gives no XML.
     */
    public Document getDocument() throws WebBeanException {
        Document doc = null;

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASSNAME, "getDocument");
        }
        try {
            WebReportInstance ri = getReportInstance();

            if (ri != null) {

                String xml;
                try {
                    internalCollectData();
                    xml = ri.getResultsAsXML();
                    if (xml != null) {
                        doc = DOMSupport.newInstance().parse(xml);
                    }
                } catch (WebObjectsException e) {
                    throw new WebBeanException(e);
                } catch (XMLSupportException e) {
                    throw new WebBeanException(e);
                }
            }

            return doc;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getDocument", doc);
            }
        }
    }

    /**
     * Runs update when stale so that a pending change (for example a new object ID) has produced
     * its instance and message before the ID is read.
     */
    public String getMessageID() throws WebBeanException {
        String returnValue = null;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASSNAME, "getMessageID");
        }
        try {
            if (isStale()) {
                update();
            }
            returnValue = this._msgID;
            return returnValue;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getMessageID", returnValue);
            }
        }
    }

    /**
     * Does nothing when the value is unchanged; a non-empty value must be a valid GUID, while null
     * or empty clears the message. Change code 8 makes the next update fetch the instance by
     * message and state ID.
     */
    public void setMessageID(String newValue) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setMessageID", "Property value", new Object[] {
                newValue
            });
        }
        if (StringUtils.isNotEqual(newValue, this._msgID)) {
            if (StringUtils.isNotEmpty(newValue)) {
                if (!XMLUtils.isValidGUID(newValue)) {
                    IllegalArgumentException ex = new IllegalArgumentException("Invalid Message ID.");
                    Log.logger.logp(Level.WARNING, CLASSNAME, "setMessageID", "EXCEPTION", ex);
                    throw ex;
                }
            }
            setStaleAndClean(8);
            this._msgID = newValue;
        }

    }

    /**
     * Like getMessageID, runs a pending update first so the state ID belongs to the current
     * instance.
     */
    public int getStateID() throws WebBeanException {
        int returnValue = 0;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASSNAME, "getStateID");
        }
        try {
            if (isStale()) {
                update();
            }
            returnValue = this._stateID;
            return returnValue;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getStateID", String.valueOf(returnValue));
            }
        }
    }

    /**
     * Unlike setMessageID this does not clean the bean; change code 16 is handled by update
     * exactly as 8, fetching the instance for the current message at the new state.
     */
    public void setStateID(int newValue) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setStateID", "Property value", new Object[] {
                String.valueOf(newValue)
            });
        }
        setStale(true);
        setChangeBy(16);

        this._stateID = newValue;
    }

    /**
     * True after more undo than redo steps, counted in undo and redo.
     */
    public boolean getHasUndo() {
        return this._undoCounts > 0;
    }

    /**
     * Creates the proxy over the factory's report source on first use and keeps it for later
     * calls.
     */
    ReportSourceProxy getReportSourceProxy() {
        if (this._reportSource == null) {
            this._reportSource = new ReportSourceProxy(getWebObjectsFactory().getReportSource(), this);
        }
        return this._reportSource;
    }

    /**
     * Pushes the bean's execution and result flags onto the report source before it creates an
     * instance; in export modes the view mode also goes to the export settings for the current
     * execution mode.
     */
    void applyLocalSettings(final ReportSourceProxy rptSrcProxy) {
        rptSrcProxy.setExecutionFlags(this._executionFlags);
        rptSrcProxy.setResultFlags(this._resultFlags);
        if (isExportMode()) {
            rptSrcProxy.getExportSettings(this._executionMode).setViewMode(this._viewMode);
        }
    }

    /**
     * Execution modes 2, 3, 4 and 5 are export modes; mode 1 is not.
     */
    boolean isExportMode() {
        return this._executionMode == 4 || this._executionMode == 3 || this._executionMode == 2 || this._executionMode == 5;
    }

    /**
     * Returns the locally cached settings without creating them, unlike getResultSettings.
     */
    WebResultSettings getResultSettingsImpl() {
        return this._resultSettings;
    }

    void clearResultSettings() {
        this._resultSettings = null;
    }

    /**
     * Without an instance, returns a ResultSettingsProxy cached on the bean so settings can be
     * made before execution; once an instance exists, its own result settings are returned.
     */
    public WebResultSettings getResultSettings() throws WebBeanException {
        if (this._reportProxy == null) {
            if (this._resultSettings == null) {
                this._resultSettings = ResultSettingsProxy.create(null, this);
            }
            return _resultSettings;
        } else {
            return getReportInstance().getResultSettings();
        }
    }

    public WebResultSetInstance getResultSetInstance() throws WebBeanException {
        return getReportInstance();
    }

    /**
     * Returns the proxy as it is, without running a pending update.
     */
    WebResultSetInstance getResultSetInstanceImpl() throws WebBeanException {
        return this._reportProxy;

    }

    /**
     * Runs any pending update first, so the returned instance reflects the last change; in export
     * mode the instance's export view mode is synced to the bean's view mode.
     */
    public WebReportInstance getReportInstance() throws WebBeanException {
        WebReportInstance returnValue = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getReportInstance");
            }
            // updateIfStale may replace _reportProxy, which is why the field is read after this
            // call.
            updateIfStale(this._reportProxy);
            returnValue = this._reportProxy;
            if (this._reportProxy != null && isExportMode()) {
                this._reportProxy.getExportSettings().setViewMode(this._viewMode);
            }
            return returnValue;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getReportInstance", returnValue);
            }
        }
    }

    /**
     * A report instance without a manipulator is left unrefreshed and the method returns quietly.
     * Otherwise the base refresh runs, the bean's flags are copied onto the manipulator with bit
     * 0x800 (the bit setSaveToInbox controls) cleared, and the full flags are restored in the
     * finally block even when the refresh throws.
     */
    private void refresh(String msgID, int stateID, boolean clearAnswers) throws WebObjectsException, WebBeanException {

        // Refresh Report Instance
        try {
            getNonNullReportInstance().getReportManipulator();
        } catch (WebObjectsException ex) {
            //Return if ReportInstance has no manipulation.
            return;
        }

        super.refresh(clearAnswers);
        WebReportManipulation manipulation = getNonNullReportInstance().getReportManipulator();
        int tempExecutionFlags = this._executionFlags;
        this._executionFlags &= ~0x800;

        try {
            applyLocalSettings(manipulation);
            manipulation.refresh(clearAnswers);
        } finally {
            this._executionFlags = tempExecutionFlags;
        }
    }

    /**
     * Same as getReportInstance but throws, after logging, when no instance could be produced.
     */
    private WebReportInstance getNonNullReportInstance() throws WebBeanException {
        WebReportInstance returnValue = getReportInstance();
        if (returnValue == null) {
            WebBeanException ex = new WebBeanException("Null report instance in the ReportBean");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "getNonNullReportInstance", "EXCEPTION", ex);
            throw ex;
        }
        return returnValue;
    }

    /**
     * Copies the bean's execution and result flags onto a manipulator.
     */
    void applyLocalSettings(WebReportManipulation manipulation) {
        manipulation.setExecutionFlags(this._executionFlags);
        manipulation.setResultFlags(this._resultFlags);
    }

    public void refresh() throws WebBeanException {
        refresh(false);
    }

    /**
     * With clearAnswers, an instance that is still waiting on prompts is left alone. Otherwise the
     * instance is refreshed, the absolute page info's page-by data is cleaned, and change code 32
     * keeps the instance for the next update. When the refresh fails, the report is re-run from
     * its object ID with caches off.
     */
    public void refresh(boolean clearAnswers) throws WebBeanException {

        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "refresh", new Object[] {
                    String.valueOf(clearAnswers)
                });
            }

            try {
                WebResultSetInstance instance;
                if (clearAnswers) {
                    instance = getResultSetInstance();
                    try {
                        instance.pollStatusOnly();
                        if (instance.isPromptStatus()) {
                            return;
                        }
                    } catch (WebObjectsException e) {
                        //Do nothing here
                    }
                }
                refresh(this.getMessageID(), this.getStateID(), clearAnswers);
                if (this._absPageInfo != null) {
                    this._absPageInfo.cleanPageByInfo(true);
                }
                // Code 32 tells update to keep the refreshed instance rather than build a new one.
                this.setChangeBy(32);
                if (clearAnswers) {
                    clearFilters();
                }
            } catch (WebObjectsException ex) {
                // Current report doesn't have a real message.
                this.setObjectID(this.getObjectID());
                // Turning caches off makes the re-run fetch fresh data instead of a cached result.
                this.setUseCaches(false);
                this.update();
                if (clearAnswers) {
                    clearFilters();
                }
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "refresh");
            }
        }
    }

    /**
     * Collects data first, then returns the instance's results, or null when there is no instance.
     */
    public WebReportData getReportData() throws WebBeanException {
        WebReportData returnValue = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getReportData");
            }
            try {
                internalCollectData();
                WebReportInstance ri = getReportInstance();
                if (ri != null) {
                    returnValue = ri.getResults();
                }
                return returnValue;
            } catch (WebObjectsException ex) {
                throw new WebBeanException(ex);
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getReportData", returnValue);
            }
        }
    }

    /**
     * Returns the stored max wait; logs it at FINE level.
     */
    public int getMaxWait() {
        int returnValue = 0;
        returnValue = this._maxWait;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getMaxWait", "Property value", String.valueOf(returnValue));
        }

        return returnValue;
    }

    /**
     * Public setter; passes local=true so the change is also pushed to the live instance.
     */
    public void setMaxWait(int newValue) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setMaxWait", "Property value", new Object[] {
                String.valueOf(newValue)
            });
        }
        setMaxWait(newValue, true);
    }

    /**
     * Unchanged values return early. With local=true the new value is pushed to the proxy with
     * local=false so the proxy does not call back, and a max wait of 0 turns the instance
     * asynchronous; for example setMaxWait(0) makes the proxy async and setMaxWait(5000) makes it
     * synchronous again.
     */
    void setMaxWait(int newValue, boolean local) {
        if (this._maxWait == newValue) {
            return;
        }
        this._maxWait = newValue;
        clearStateCache(0);

        if (local && this._reportProxy != null) {
            this._reportProxy.setMaxWait(newValue, false);
            this._reportProxy.setAsync(newValue == 0, false);
        }
    }

    public int getPollingFrequency() {
        int returnValue = 0;
        returnValue = this._pollingFrequency;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getPollingFrequency", "Property value", String.valueOf(returnValue));
        }
        return returnValue;
    }

    /**
     * Public setter; passes local=true so the live instance is updated too.
     */
    public void setPollingFrequency(int newValue) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setPollingFrequency", "Property value", new Object[] {
                String.valueOf(newValue)
            });
        }
        setPollingFrequency(newValue, true);
    }

    /**
     * Same pattern as setMaxWait: early return when unchanged, state cache cleared, and the proxy
     * updated with local=false.
     */
    void setPollingFrequency(int newValue, boolean local) {
        if (this._pollingFrequency == newValue) {
            return;
        }
        this._pollingFrequency = newValue;
        clearStateCache(0);

        if (local && this._reportProxy != null) {
            this._reportProxy.setPollingFrequency(newValue, false);
        }

    }

    public boolean isPrompted() throws WebBeanException {
        return isPrompted(false);
    }

    /**
     * getLeaf is passed straight to the instance; with no instance the answer is false.
     */
    public boolean isPrompted(boolean getLeaf) throws WebBeanException {
        boolean returnValue = false;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "isPrompted", "ENTRY", String.valueOf(getLeaf));
            }
            try {
                if (getReportInstance() != null) {
                    returnValue = getReportInstance().isPrompted(getLeaf);
                }
                return returnValue;
            } catch (WebObjectsException ex) {
                throw new WebBeanException(ex);
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "isPrompted", String.valueOf(returnValue));
            }
        }

    }

    /**
     * Starts from the RW-drill flag and the cached tri-state. While the state is MAYBE, reading
     * the report data (which collects data) settles it and caches the result; an RW drill forces
     * true.
     */
    public boolean isDrilled() throws WebBeanException {
        boolean returnValue = this._isDrilledFromRW || this._isDrilled.mapToBoolean();
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "isDrilled");
            }
            if (this._isDrilled == EnumTriStateIndicator.MAYBE) {
                WebReportData data = getReportData();
                if (data != null) {
                    this._isDrilled = EnumTriStateIndicator.mapFromBoolean(data.isDrilledReport());
                    returnValue = this._isDrilled.mapToBoolean();
                }

                if (this._isDrilledFromRW) {
                    returnValue = true;
                }
            }
            return returnValue;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "isDrilled", String.valueOf(returnValue));
            }
        }
    }

    /**
     * After the base cancel, XML status 5 marks the request as cancelled whatever the base call
     * returned.
     */
    public boolean cancelRequest() {
        boolean ret = super.cancelRequest();
        setXMLStatus(5);
        return ret;
    }

    /**
     * Returns the expiration time; -1 is the value init sets.
     */
    public int getExpiration() {
        int returnValue = 0;
        returnValue = this._expirationTime;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getExpiration", "Property value", String.valueOf(returnValue));
        }

        return returnValue;
    }

    /**
     * Stores the expiration and clears the cached state so the next save writes the new value.
     */
    public void setExpiration(int newValue) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setExpiration", "Property value", new Object[] {
                String.valueOf(newValue)
            });
        }
        this._expirationTime = newValue;
        clearStateCache(0);
    }

    /**
     * Sets or clears bit 0x800 of the execution flags; getSaveToInbox reads the same bit and the
     * private refresh clears it while refreshing.
     */
    public void setSaveToInbox(boolean newValue) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setSaveToInbox", "Property value", new Object[] {
                String.valueOf(newValue)
            });
        }
        if (newValue) {
            this._executionFlags = this._executionFlags | 0x800;
        } else {
            this._executionFlags = this._executionFlags & ~0x800;
        }
    }

    /**
     * Single place that reads the pending-changes flag, used by applyChanges and both state
     * writers.
     */
    private boolean applyChangesPending() {
        return this.applyChangesOnCollectData;
    }

    /**
     * Does nothing without an instance or without pending changes. The manipulator receives the
     * bean's current result and execution flags, then applies its changes; on failure the changes
     * are reset and the error is rethrown. In every case the absolute page info is resynced with
     * the instance. The pending flag is not cleared here.
     */
    public void applyChanges() throws WebBeanException {
        WebReportInstance reportInstance = getReportInstance();
        if (reportInstance == null) {
            return;
        }

        if (applyChangesPending()) {
            WebReportManipulation repMan = null;
            try {
                repMan = reportInstance.getReportManipulator();
                repMan.setResultFlags(getResultFlags());
                repMan.setExecutionFlags(getExecutionFlags());
                repMan.applyChanges();
            } catch (WebObjectsException ex) {
                if (repMan != null) {
                    repMan.resetChanges();
                }
                throw new WebBeanException(ex);
            } catch (WebReportValidationException ex) {
                repMan.resetChanges();
                throw new WebBeanException(ex);
            } finally {
                if (this._absPageInfo != null) {
                    this._absPageInfo.synchRIWithPageInfo();
                }
            }

        }
    }

    /**
     * Clears the last error, applies pending changes, then polls and collects. Data-import errors
     * are rethrown wrapped with message and cube details; other errors pass through unchanged.
     */
    protected void doCollectData() throws WebBeanException {
        try {
            setErrorInfo(null);
            applyChangesIfRequired();
            localCollectData();
        } catch (WebBeanException e) {
            if (isDataImportError(e)) {
                wrapAndThrowDataImportException(e);
            } else {
                throw e;
            }
        }
    }

    /**
     * Adds the message ID, except for the one error code tested here, plus the report ID, cube
     * name, optional description and parent folder ID when object info is available; the method
     * always ends by throwing.
     */
    private void wrapAndThrowDataImportException(MSTRCheckedException e) throws WebBeanException {
        // Wrap the exception to add the message, cube and folder details
        WebBeanScalableException wrappedException = new WebBeanScalableException(e);

        if (e.getErrorCode() != -2147071874) {
            wrappedException.setExtProperty("MsgId", getMessageID());
        }

        WebObjectInfo cubeInfo = getObjectInfo();
        if (cubeInfo != null) {
            wrappedException.setExtProperty("ReportId", cubeInfo.getID());
            if (StringUtils.isNotEmpty(cubeInfo.getDescription())) {
                wrappedException.setExtProperty("CubeDesc", cubeInfo.getDescription());
            }
            wrappedException.setExtProperty("CubeName", cubeInfo.getName());
            wrappedException.setExtProperty("FolderId", cubeInfo.getParent().getID());
        }

        throw wrappedException;
    }

    /**
     * Polls the instance and maps its status onto the bean: statuses 1 and 21 give XML status 3
     * and load the filter beans and page info, 2 gives 6 and collects the prompts bean, 3 gives 4
     * with a formatted error, and any other gives 2. Any WebBeanException records the error, sets
     * status 4 and is rethrown.
     */
    private void localCollectData() throws WebBeanException {
        setErrorInfo(null);
        try {
            this._hasCollectedData = true;
            WebReportInstance instance = getReportInstance();
            if (instance == null) {
                return;
            }

            // In grid view, unless the bean is derived, page info is invalid or user grid
            // preferences are ignored, an absolute page info is created before polling so its
            // window settings take part.
            if (!this._isDerivedFromPageInfo && isPageInfoValid) {
                if (this._absPageInfo == null && this._viewMode == EnumWebReportViewMode.ReportViewModeGrid && !this._ignoreUserGridPrefs) {
                    this._absPageInfo = (ReportPageInfoImpl) getReportPageInfo(EnumReportPageType.ReportPageAbsolute);
                }
            }

            // Set by raExpandCollapse; only the expanded row page is requested here, and the flag
            // is cleared once results are ready.
            if (this._expandFlag)
                instance.getResultSettings().setShowExpandedRowPage(true);

            int status;
            try {
                // Poll errors are rewrapped with the same message and error code so the catch
                // below records them.
                status = instance.pollStatus();
            } catch (WebObjectsException ex) {
                throw new WebBeanException(ex.getMessage(), ex.getErrorCode(), ex);
            }

            switch (status) {
            case 1:
            case 21:
                setXMLStatus(3);
                this._expandFlag = false;

                // Filter and limit beans are refreshed only after results exist, so they read the
                // executed definition.
                if (this._reportFilterBean != null) {
                    this._reportFilterBean.collectData();
                }
                if (this._reportLimitBean != null) {
                    this._reportLimitBean.collectData();
                }
                if (this._viewFilterBean != null) {
                    this._viewFilterBean.collectData();
                }
                if (this._viewLimitBean != null) {
                    this._viewLimitBean.collectData();
                }
                if (this._unitLimitBean != null) {
                    this._unitLimitBean.collectData();
                }
                // If not in normal execution mode, there is no need to populate the report object.
                if (getExecutionMode() == 1) {
                    // Marks when the cached report data was loaded.
                    this._cacheInitTime = System.currentTimeMillis();
                    try {
                        if (!this._isDerivedFromPageInfo) {
                            // Outside the grid view, page info is sized from the graph window: new
                            // page info starts at page 0,0 with the graph's max rows and columns,
                            // and existing page info is resized when the graph's major type
                            // matches the tested value or both its sizes are still -1.
                            if (this._viewMode != EnumWebReportViewMode.ReportViewModeGrid) {
                                WebResultWindow rw = this._reportProxy.getResults().getResultWindow();
                                if (isPageInfoValid) {
                                    if (this._absPageInfo == null) {
                                        this._absPageInfo = new ReportPageInfoImpl(this, 0, 0, rw.getGraphMaxRows(), rw.getGraphMaxCols());
                                    } else if ((instance.getGraphObject() != null && instance.getGraphObject().getMajorType() == 33554432) || this._absPageInfo.getRowsPerPage() == -1 && this._absPageInfo.getColumnsPerPage() == -1) {
                                        this._absPageInfo.setRowsPerPage(rw.getGraphMaxRows());
                                        this._absPageInfo.setColumnsPerPage(rw.getGraphMaxCols());
                                    }
                                }
                            }

                            // For view mode both, one synchronous poll is made and the async
                            // setting is then put back to what it was.
                            if (this._viewMode == EnumWebReportViewMode.ReportViewModeBoth) {
                                // poll synchronously once, then restore the async setting
                                boolean oldState = this._reportProxy.isAsync();
                                this._reportProxy.setAsync(false);

                                this._reportProxy.pollStatus();
                                this._reportProxy.setAsync(oldState);
                            }

                            // Applies the page info's window settings to the instance after the
                            // graph sizing above.
                            if (this._absPageInfo != null) {
                                this._absPageInfo.ensureWindowSettings();
                            }
                        }
                    } catch (WebObjectsException ignore) {
                        // ignore the error here, the caller will handle
                    }

                    try {
                        // Loads object name, ID, display name and parent folder from the results;
                        // failures are ignored because none of it is needed to show the data.
                        populateReportObjectCache(false);
                    } catch (WebBeanException ex) {
                        // ignore this error
                    }
                }

                // Runs only for statuses 1 and 21, after the results were loaded.
                onRepromptSuccessAdjustHistoryList();
                break;
            case 2:
                setXMLStatus(6);
                PromptsBeanImpl promptsBean = (PromptsBeanImpl) getPromptsBean();
                promptsBean.collectData();

                break;
            case 3:
                // The inner message is formatted first and passed as the single parameter of the
                // outer message.
                String[] params = new String[1];
                params[0] = ErrorMsgLib.getAndFormatString(getSessionInfo().getDisplayLocale(), -2147481506);

                String errorMsg = ErrorMsgLib.getAndFormatString(getSessionInfo().getDisplayLocale(), -2147205008, params);
                setErrorInfo(new WebBeanErrorImpl(-2147205008, errorMsg));
                setXMLStatus(4);
                break;
            default:
                setXMLStatus(2);
                break;
            }
        } catch (WebBeanException e) {
            // this is needed in case getPromptsBean().collectData throws
            setErrorInfo(new WebBeanErrorImpl(e));
            setXMLStatus(4);
            this._hasCollectedData = true;
            throw e;
        }
    }

    /**
     * Applies pending changes only when the flag is set.
     */
    private void applyChangesIfRequired() throws WebBeanException {
        if (applyChangesPending()) {
            applyChanges();
        }
    }

    /**
     * Turns the change code into a new instance while holding the report source's lock, so flags
     * set by applyLocalSettings are not mixed with another bean's. Codes 8/16 fetch by message and
     * state, 1 searches by name, 2 and 4096 run by object ID, 256/512 use template and filter,
     * 8192 uses RW drill settings, and 32 keeps the current instance. Finally the change code and
     * stale flag are reset.
     */
    protected void update() throws WebBeanException {
        WebReportInstance ri = null;
        ReportSourceProxy rsp = getReportSourceProxy();
        boolean changeRI = true;

        synchronized (rsp.rptSrc) {

            // Flags must be on the source before any of the getInstance calls below, since the
            // source uses them when it creates the instance.
            applyLocalSettings(rsp);

            switch (getChangeBy()) {
            case 16:
            case 8:
                try {
                    ri = rsp.getInstance(this._msgID, this._stateID, _executionMode);
                    putReportSettings(ri, false, true);
                } catch (WebObjectsException e) {
                    throw new WebBeanException(e);
                }
                break;
            case 1:
                try {
                    // A name that finds no object raises IllegalStateException naming the object
                    // and type.
                    this._objectInfo = searchObject(_objectName, this._objectType);
                    if (this._objectInfo != null) {
                        ri = getInstance(rsp, false, this._objectInfo.getID());
                    } else {
                        throw new IllegalStateException("Could not locate object: " + getObjectName() + " (type=" + getObjectType() + ")");
                    }
                } catch (WebObjectsException wex) {
                    throw new WebBeanException(wex);
                }
                break;
            case 2:
                try {
                    ri = getInstance(rsp, false, this._objectID);
                } catch (WebBeanException wex) {
                    // That error code means the object ID was not found, reported as
                    // IllegalStateException; other errors are rethrown unchanged.
                    if (wex.getErrorCode() == -2147024809) {
                        throw new IllegalStateException("Could not locate object with ID: " + getObjectID() + " (type=" + getObjectType() + ")");
                    }
                    throw wex;
                }
                break;
            case 32:
                // Only a refresh of the data is needed, the instance stays.
                changeRI = false;
                break;

            case 256:
            case 512:
                // 256 and 512 are handled alike: the instance is built from _filterID and
                // _templateID together.
                ri = getInstance(rsp, true, null);
                break;
            case 4096:
                ri = getInstance(rsp, false, this._objectID);
                // Source ID and type are cleared after use, so a later update by object ID does
                // not run against the data source again.
                _sourceID = null;
                _sourceType = -1;
                break;
            case 8192:
                // don't use the value of message ID, state ID
                try {
                    // _reportSource is the same object as rsp here, since getReportSourceProxy
                    // created it. Object ID and info are cleared so getObjectInfo resolves them
                    // again from the new message, and putReportSettings copies the new message and
                    // state IDs back.
                    ri = _reportSource.getInstanceFromRWDrill(rwDrill2ReportSettings);
                    this._objectID = null;
                    this._objectInfo = null;
                    this._getObjInfoCalled = false;
                    this.putReportSettings(ri, true, true);
                } catch (WebObjectsException e) {
                    throw new WebBeanException(e);
                }
                break;
            default:
                break;
            }
        }

        // Code 32 and a null result leave the current instance as it is.
        if (changeRI && ri != null) {
            changeReportInstance(ri);
        }

        setChangeBy(0); // reset changeBy
        setStale(false);
    }

    /**
     * Copies polling settings and result-window sizes from the bean onto ri. Grid view sets grid
     * max rows and columns from the page info; other views set the graph window, and graph view
     * limits the grid to one row. Example: graph view with 10 rows and 5 columns per page gives
     * graph 10×5 and grid 1×5. Without page info, non-grid views still get one grid row.
     */
    private void putReportSettings(WebReportInstance ri, boolean updateIDs, boolean updateResultFlags) {
        if (ri != null) {
            ri.setAsync(this._maxWait == 0);
            ri.setMaxWait(this._maxWait);
            ri.setPollingFrequency(this._pollingFrequency);

            WebResultWindow resultWindow = ri.getResultWindow();
            if (!this._isDerivedFromPageInfo) {
                if (this._absPageInfo != null) {
                    int rowsPerPage = this._absPageInfo.getRowsPerPage();
                    int columnsPerPage = this._absPageInfo.getColumnsPerPage();
                    if (this._viewMode == EnumWebReportViewMode.ReportViewModeGrid) {
                        resultWindow.setGridMaxCols(columnsPerPage);
                        resultWindow.setGridMaxRows(rowsPerPage);
                    } else {
                        resultWindow.setGraphMaxCols(columnsPerPage);
                        resultWindow.setGraphMaxRows(rowsPerPage);
                        if (this._viewMode == EnumWebReportViewMode.ReportViewModeGraph) {
                            resultWindow.setGridMaxRows(1);
                            resultWindow.setGridMaxCols(columnsPerPage);
                        } else {
                            resultWindow.setGridMaxCols(columnsPerPage);
                            resultWindow.setGridMaxRows(rowsPerPage);
                        }
                    }
                } else if (this._viewMode != EnumWebReportViewMode.ReportViewModeGrid) {
                    resultWindow.setGridMaxRows(1);
                }
            }

            //set the message and stateID
            if (updateIDs) {
                updateMsgIDAndStateID(ri);
            }

            //set the resultFlags of the instance
            if (updateResultFlags) {
                ri.setResultFlags(this._resultFlags);
            }
        }
    }

    /**
     * Collects data before reading the graph so the graph object reflects executed results; null
     * without an instance.
     */
    public WebGraph getWebGraph() throws WebBeanException {
        WebGraph returnValue = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getWebGraph");
            }
            WebReportInstance ri = getReportInstance();
            if (ri != null) {
                internalCollectData();
                try {
                    returnValue = ri.getGraphObject();
                } catch (WebObjectsException ex) {
                    throw new WebBeanException(ex);
                }
            }
            return returnValue;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getWebGraph", returnValue);
            }
        }
    }

    /**
     * One method for both directions: tok null writes and a tokenizer reads, so each field must
     * sit at the same position in both branches. Fields that name an input also set the matching
     * change code on restore, so the next update rebuilds the instance.
     */
    protected void doFlatState(FlatStateSerializer flat, int stateChecksum, FlatStateTokenizer tok) {
        // the same method writes the state when tok is null and reads it otherwise
        boolean restore = (tok != null);
        int intTemp = 0;

        // Check to ensure minimal state
        if (restore) {
            // Leading 0 marks minimal state; any other value is rejected on restore.
            if (tok.nextInt() != 0) {
                throw new UnsupportedOperationException("Only minimal flat state is supported");
            }
        } else {
            flat.addInt(0);
        }

        // handle the case that uses an existing Filter & Template
        int viewbyID = 0;
        if (restore) {
            viewbyID = tok.nextBoolean() ? 1 : 0;
        } else {
            // The boolean written is true when either the template or the filter ID is non-empty;
            // that decides whether the pair or the object ID follows.
            boolean useFT = (this._templateID == null || this._templateID.length() <= 0) && (this._filterID == null || this._filterID.length() <= 0);
            flat.addBoolean(!useFT);
            viewbyID = useFT ? 0 : 1;
        }

        // Handle passed in objectID - ReportID.
        if (restore) {
            // When both IDs are present, setChangeBy gets 256 and then 512; update treats the two
            // codes the same way.
            if (viewbyID == 1) {
                this._objectID = null;
                this._templateID = tok.nextStr();
                if (this._templateID != null && this._templateID.length() > 0) {
                    setChangeBy(256);
                }

                this._filterID = tok.nextStr();
                if (this._filterID != null && this._filterID.length() > 0) {
                    setChangeBy(512);
                }
            } else {
                this._templateID = null;
                this._filterID = null;
                this._objectID = tok.nextStr();
                if (this._objectID != null && this._objectID.length() > 0) {
                    setChangeBy(2);
                }
            }
        } else {
            if (viewbyID == 1) {
                flat.addStr(_templateID);
                flat.addStr(_filterID);
            } else {
                flat.addStr(_objectID);
            }

        }
        // Handle passed in objectName, run time parameter value.
        if (restore) {
            // A run time parameter value overwrites the default object name.
            this._objectName = null;
            // The name is double URL-decoded on restore; a decoding failure keeps the raw token.
            this._objectName = tok.nextStr();

            if (this._objectName != null && this._objectName.length() > 0) {
                try {
                    this._objectName = WebURLDecoder.doubleDecode(_objectName, "UTF-8");
                } catch (Exception ignore) {
                }

                // Change code 1 (search by name) is set only when neither an object ID nor a
                // template/filter pair identifies the report.
                if (viewbyID != 1 && (_objectID == null || _objectID.length() == 0))
                    setChangeBy(1);
            }
        } else {
            try {
                // Double encoding keeps separators inside the name from breaking the token stream;
                // if encoding fails the raw name is written.
                flat.addStr(WebURLEncoder.doubleEncode(_objectName, "UTF-8"));
            } catch (Exception ex) {
                flat.addStr(_objectName);
            }
        }

        if (restore) {
            // Expiration, execution flags, view mode, undo bounds, undo count and derived flag
            // follow in fixed order.
            this._expirationTime = tok.nextInt();
        } else {
            flat.addInt(this._expirationTime);
        }
        if (restore) {
            this._executionFlags = tok.nextInt();
        } else {
            flat.addInt(this._executionFlags);
        }

        if (restore) {
            this._viewMode = tok.nextInt();
        } else {
            flat.addInt(this._viewMode);
        }

        if (restore) {
            this.minUndoState = tok.nextInt();
        } else {
            flat.addInt(this.minUndoState);
        }

        if (restore) {
            this.maxRedoState = tok.nextInt();
        } else {
            flat.addInt(this.maxRedoState);
        }

        if (restore) {
            this._undoCounts = tok.nextInt();
        } else {
            flat.addInt(this._undoCounts);
        }

        if (restore) {
            this._isDerivedFromPageInfo = tok.nextBoolean();
        } else {
            flat.addBoolean(this._isDerivedFromPageInfo);
        }

        if (restore) {
            if (tok.nextBoolean()) {
                setApplyChangesOnCollectData(true);
            }
        } else {
            flat.addBoolean(applyChangesPending());
        }

        // This entry exists only while changes are pending; the writer adds it only when page info
        // is also valid.
        if (applyChangesPending()) {
            if (restore) {
                ((ReportPageInfoImpl) getReportPageInfo()).setRestorePageInfoOnApplyChanges(EnumTriStateIndicator.mapFromInt(tok.nextInt()));
            } else if (isPageInfoValid) {
                flat.addInt(((ReportPageInfoImpl) getReportPageInfo()).getRestorePageInfoOnApplyChanges().mapToInt());
            }
        }

        // page infos: 1 marks the absolute one, 2 the relative one
        if (restore) {
            this._absPageInfo = null;
            this._relativePageInfo = null;

            // The count is a bit sum: 1 for absolute, 2 for relative. Example: 3 reads the
            // relative page info first, subtracts 2, then reads the absolute one from its own
            // nested tokenizer.
            intTemp = tok.nextInt();
            //restore the relative page info at first
            if (intTemp >= 2) {
                this._relativePageInfo = new RelativeReportPageInfoImpl(this);
                ((ReportPageInfoImpl) this._relativePageInfo).doFlatState(flat, tok.nextTokenizer());
                intTemp -= 2;
            }

            //restore absolute page info
            if (intTemp >= 1) {
                this._absPageInfo = new ReportPageInfoImpl(this);
                this._absPageInfo.doFlatState(flat, tok.nextTokenizer());
            }
        } else {
            // Each page info is written into its own string so the reader can hand it a separate
            // tokenizer.
            if (_absPageInfo != null) {
                intTemp++;
            }
            if (_relativePageInfo != null) {
                intTemp += 2;
            }
            flat.addInt(intTemp);

            if (intTemp >= 2) {
                StringBuffer message = new StringBuffer();
                FlatStateSerializer serializer = new FlatStateSerializer(message);
                ((ReportPageInfoImpl) _relativePageInfo).doFlatState(serializer, null);
                intTemp -= 2;
                flat.addStr(message.toString());
            }

            if (intTemp >= 1) {
                StringBuffer message = new StringBuffer();
                FlatStateSerializer serializer = new FlatStateSerializer(message);
                _absPageInfo.doFlatState(serializer, null);
                flat.addStr(message.toString());
            }
        }

        // serialize the report instance
        boolean live;
        // A live flag says whether a serialized instance follows; without one the proxy is dropped
        // and the plain message fields are read instead.
        if (restore) {
            live = tok.nextBoolean();
            if (!live) {
                this._reportProxy = null;
            }
        } else {
            live = (this._reportProxy != null);
            flat.addBoolean(live);
        }

        if (live) {
            if (restore) {
                // The instance is rebuilt from its serialized ID without an undo record; if it is
                // unavailable the fields keep their old values, but change code 32 is still set.
                String serialID = tok.nextStr();
                ReportSourceProxy rsp = getReportSourceProxy();

                WebReportInstance ri = null;
                try {
                    ri = rsp.getInstanceFromState(serialID);
                } catch (WebObjectsException ex) {
                    Log.logger.logp(Level.WARNING, CLASSNAME, "doFlatState", "EXCEPTION", ex);
                }

                // ri is null if the message is no longer available
                if (ri != null) {
                    //set report instance, don't record it in the undo history
                    changeReportInstance(ri, false);

                    this._msgID = ri.getMessageID();
                    this._stateID = ri.getStateID();
                    this._resultFlags = ri.getResultFlags();
                    this._maxWait = ri.getMaxWait();
                    this._pollingFrequency = ri.getPollingFrequency();
                }
                setChangeBy(32);
            } else {
                // The proxy serializes itself here instead of the message fields; the execution
                // mode is not written on this path.
                flat.addObject(this._reportProxy);
            }
        } else {
            if (restore) {
                // A non-empty message ID sets change code 8, so the next update fetches the
                // instance by message and state ID.
                this._msgID = tok.nextStr();
                if (this._msgID != null && this._msgID.length() > 0) {
                    setChangeBy(8);
                }
            } else {
                flat.addStr(this._msgID);
            }

            if (restore) {
                this._stateID = tok.nextInt();
            } else {
                flat.addInt(this._stateID);
            }

            if (restore) {
                this._resultFlags = tok.nextInt();
            } else {
                flat.addInt(this._resultFlags);
            }

            if (restore) {
                this._maxWait = tok.nextInt();
            } else {
                flat.addInt(this._maxWait);
            }

            if (restore) {
                this._pollingFrequency = tok.nextInt();
            } else {
                flat.addInt(this._pollingFrequency);
            }

            if (restore) {
                this._executionMode = tok.nextInt();
            } else {
                flat.addInt(this._executionMode);
            }
        }

        // A non-empty source ID sets change code 4096, so the next update runs against that
        // source.
        if (restore) {
            this._sourceID = tok.nextStr();
            if (this._sourceID != null && this._sourceID.length() > 0) {
                setChangeBy(4096);
            }
        } else {
            flat.addStr(_sourceID);
        }
        if (restore) {
            _sourceType = tok.nextInt();
        } else {
            flat.addInt(_sourceType);
        }

        if (restore) {
            _xdaType = tok.nextInt();
        } else {
            // getXdaType may read the instance's source table to fill the value in before writing
            // it.
            flat.addInt(getXdaType());
        }

        if (restore) {
            String mode = tok.nextStr();
            if (StringUtils.isNotEmpty(mode)) {
                // An empty token leaves the visualization mode unset, so it is read from the
                // object info later.
                _visualizationViewMode = Integer.valueOf(mode);
            }
        } else {
            flat.addStr(_visualizationViewMode != null ? _visualizationViewMode.toString() : null);
        }

        // Last-prompt message data from the base class: ID, inbox flag and child flag, in that
        // order.
        if (restore) {
            _lastPromptMsgID = tok.nextStr();
            _lastPromptMsgInInbox = tok.nextBoolean();
            _isLastPromptMsgChild = tok.nextBoolean();
        } else {
            flat.addStr(_lastPromptMsgID);
            flat.addBoolean(_lastPromptMsgInInbox);
            flat.addBoolean(_isLastPromptMsgChild);
        }

        // Handle passed in run time parameter DISPLAYNAME.
        if (restore) {
            // Display name is double URL-decoded like the object name; failures keep the raw
            // token.
            this._displayName = null;
            this._displayName = tok.nextStr();

            if (this._displayName != null && this._displayName.length() > 0) {
                try {
                    this._displayName = WebURLDecoder.doubleDecode(_displayName, "UTF-8");
                } catch (Exception ignore) {
                }
            }
        } else {
            try {
                flat.addStr(WebURLEncoder.doubleEncode(_displayName, "UTF-8"));
            } catch (Exception ex) {
                flat.addStr(_displayName);
            }
        }

        if (restore) {
            // Subset state is stored as its tri-state int and may restore as MAYBE.
            _isSubsetReport = EnumTriStateIndicator.mapFromInt(tok.nextInt());
        } else {
            flat.addInt(_isSubsetReport.mapToInt());
        }

        if (restore) {
            this.isPageInfoValid = tok.nextBoolean();
        } else {
            flat.addBoolean(this.isPageInfoValid);
        }

        if (restore) {
            this.canRePrompt = tok.nextBoolean();
        } else {
            flat.addBoolean(this.canRePrompt);
        }

        if (restore) {
            this._isDrilledFromRW = tok.nextBoolean();
        } else {
            flat.addBoolean(this._isDrilledFromRW);
        }
        
        if (restore) {
            _expandFlag = tok.nextBoolean();
        } else {
            flat.addBoolean(_expandFlag);
        }
        
        if (restore) {
            saveFolderId = tok.nextStr();
        } else {
            flat.addStr(saveFolderId);
        }
    }

    /**
     * Accepts only state strings whose header is "rb", the tag this bean writes.
     */
    protected boolean checkStateHeader(String asString) {
        return "rb".equals(asString);
    }

    /**
     * Wraps ri directly instead of going through changeReportInstance, so the undo bounds are not
     * touched. The bean counts as collected with XML status 3, page info is invalidated, and the
     * message ID and object cache are filled from ri with errors ignored.
     */
    public void setReportInstance(WebReportInstance ri) {
        this._hasCollectedData = true;
        this._reportProxy = new ReportInstanceProxy(ri, this);
        setXMLStatus(3);
        invalidatePageInfo();
        try {
            this._msgID = ri.getMessage(false).getID();
            populateReportObjectCache(false);
        } catch (MSTRCheckedException e) {
            // ignore, this information is not required
        }
    }

    /**
     * Same as the three-argument form with update set to false.
     */
    ReportInstanceProxy setReportInstance(WebReportInstance ri, boolean isObjectName) {
        return setReportInstance(ri, isObjectName, false);
    }

    /**
     * Acts only when ri differs from the wrapped instance. Change code 32 plus stale keeps the new
     * instance through the next update; update=true copies max wait, polling and result flags from
     * ri, and isObjectName=true clears the object name so populateReportObjectCache reads it again
     * from the results.
     */
    ReportInstanceProxy setReportInstance(WebReportInstance ri, boolean isObjectName, boolean update) {
        if (ri != null) {
            if (this._reportProxy == null || this._reportProxy.getInstance() != ri) {
                setChangeBy(32);
                setStale(true);
                changeReportInstance(ri);
                if (update) {
                    readInstanceProperties(this._reportProxy);
                }
                updateMsgIDAndStateID(this._reportProxy);
                if (isObjectName) {
                    this._objectName = null;
                }
                if (this._absPageInfo != null) {
                    this._absPageInfo.cleanPageByInfo(false);
                }
            }
        }
        return this._reportProxy;
    }

    /**
     * Records the change in the undo history.
     */
    private void changeReportInstance(WebReportInstance ri) {
        changeReportInstance(ri, true);
    }

    /**
     * Refuses a proxy so proxies are not wrapped twice. With record true the undo bounds are
     * updated first, while the old instance is still reachable for comparison; the old proxy's
     * owner is then cleared before the new wrapper is created, and null leaves the bean without an
     * instance.
     */
    void changeReportInstance(WebReportInstance ri, boolean record) {
        if (ri != null && ri instanceof ReportInstanceProxy) {
            throw new IllegalArgumentException("Must be a real instance");
        }

        if (record) {
            setRedoUndoState(ri);
        }

        if (this._reportProxy != null) {
            this._reportProxy.setOwner(null);
        }

        if (ri != null) {
            this._reportProxy = new ReportInstanceProxy(ri, this);
        } else {
            this._reportProxy = null;
        }
    }

    /**
     * Same instance: no change. Null: history off. For a new instance on the same message only
     * maxRedoState moves, so older states stay reachable; a different message sets both bounds to
     * the new state; a null message or a lookup error turns history off. Example: old message M at
     * state 3, new instance M at state 4 gives max 4 and min unchanged.
     */
    private void setRedoUndoState(WebReportInstance ri) {
        WebReportInstance oldInstance = null;
        if (this._reportProxy != null) {
            oldInstance = this._reportProxy.getInstance();
        }

        if (ri != oldInstance) {
            if (ri == null) {
                setMinUndoState(REDO_UNDO_DISABLED_STATE);
                setMaxRedoState(REDO_UNDO_DISABLED_STATE);
            } else {
                //get the message of the new instance
                try {
                    String newMsgID = ri.getMessageID();
                    int newStateID = ri.getMessage(false).getStateID();
                    if (newMsgID != null && newStateID == REDO_UNDO_DISABLED_STATE) {
                        // a state ID of -1 indicates an intermediate state
                        newStateID = ri.getMessage(true).getStateID();
                    }

                    if (oldInstance != null) {
                        String oldMessageID = oldInstance.getMessageID();
                        // same message: don't add one more undo step
                        if (newMsgID != null && newMsgID.equals(oldMessageID)) {
                            setMaxRedoState(newStateID);
                        } else if (newMsgID != null) {
                            setMinUndoState(newStateID);
                            setMaxRedoState(newStateID);
                        } else {
                            setMinUndoState(REDO_UNDO_DISABLED_STATE);
                            setMaxRedoState(REDO_UNDO_DISABLED_STATE);
                        }

                    } else {
                        setMinUndoState(newStateID);
                        setMaxRedoState(newStateID);
                    }

                } catch (WebObjectsException e) {
                    setMinUndoState(REDO_UNDO_DISABLED_STATE);
                    setMaxRedoState(REDO_UNDO_DISABLED_STATE);
                }
            }
        }
    }

    /**
     * Takes polling settings and result flags from ri and derives the view mode from two flag
     * bits; for example flags with 0x20000 and 0x400 both set give view mode 3, with only 0x20000
     * give 1.
     */
    private void readInstanceProperties(WebReportInstance ri) {
        this._maxWait = ri.getMaxWait();
        this._pollingFrequency = ri.getPollingFrequency();
        this._resultFlags = ri.getResultFlags();
        this._viewMode = 0 | ((_resultFlags & 0x20000) != 0 ? 1 : 0) | ((_resultFlags & 0x400) != 0 ? 2 : 0);
    }

    /**
     * Clears the state cache because the saved state contains the message and state IDs.
     */
    private void updateMsgIDAndStateID(WebReportInstance ri) {
        if (ri != null) {
            this._msgID = ri.getMessageID();
            this._stateID = ri.getStateID();
            clearStateCache(0);
        }
    }

    /**
     * Returns whether grid page preferences are skipped in localCollectData.
     */
    public boolean getIgnoreUserGridPrefs() {
        return this._ignoreUserGridPrefs;
    }

    public void setIgnoreUserGridPrefs(boolean newValue) {
        this._ignoreUserGridPrefs = newValue;
    }

    /**
     * Bean type for report beans is 2.
     */
    public int getType() {
        int returnValue = 0;
        returnValue = 2;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getType", "Property value", String.valueOf(returnValue));
        }
        return returnValue;
    }

    public ReportPageInfo getReportPageInfo() {
        return getReportPageInfo(EnumReportPageType.ReportPageAbsolute);
    }

    // page type 1 is the absolute page info, 2 the relative one
    public ReportPageInfo getReportPageInfo(int pageType) {
        // Absolute type: refused for derived beans, read-only when page info is invalid, otherwise
        // created at page 0,0 on first use. Relative type: created at 0,0 on first use. Any other
        // type is rejected.
        ReportPageInfo returnValue = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getReportPageInfo");
            }
            if (this._isDerivedFromPageInfo && pageType == EnumReportPageType.ReportPageAbsolute) {
                UnsupportedOperationException ex = new UnsupportedOperationException("The Report Bean has been derived from a Relative Page Info and does not have an Absolute Page Info of its own");
                Log.logger.logp(Level.WARNING, CLASSNAME, "getReportPageInfo", "EXCEPTION", ex);
                throw ex;
            }

            if (pageType == EnumReportPageType.ReportPageAbsolute && !isPageInfoValid) {
                returnValue = new ReadOnlyPageInfoImpl(this);
            } else if (pageType == EnumReportPageType.ReportPageAbsolute) {
                if (this._absPageInfo == null) {
                    this._absPageInfo = new ReportPageInfoImpl(this, 0, 0);
                }
                returnValue = this._absPageInfo;
            } else if (pageType == EnumReportPageType.ReportPageRelative) {
                if (this._relativePageInfo == null) {
                    this._relativePageInfo = new RelativeReportPageInfoImpl(this, 0, 0);
                }
                returnValue = this._relativePageInfo;
            } else {
                IllegalArgumentException ex = new IllegalArgumentException("Invalid Report Page Type");
                Log.logger.logp(Level.WARNING, CLASSNAME, "getReportPageInfo", "EXCEPTION", ex);
                throw ex;
            }
            return returnValue;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getReportPageInfo", returnValue);
            }
        }
    }

    /**
     * Makes page info valid again (creating it when needed) and moves it to page 0,0 without
     * triggering an update; failures are only logged.
     */
    void ensurePageInfoReset() {
        try {
            if (!this.isPageInfoValid) {
                this.isPageInfoValid = true;
                this._absPageInfo = (ReportPageInfoImpl) getReportPageInfo();
            }
            if (this._absPageInfo != null) {
                this._absPageInfo.setPageXPositionWithoutUpdate(0);
                this._absPageInfo.setPageYPositionWithoutUpdate(0);
            }
        } catch (WebBeanException e) {
            Log.logger.logp(Level.WARNING, CLASSNAME, "ensurePageInfoReset", "Could not reset report page info", e);
        }
    }

    /**
     * Drops the instance and the inputs that the current change code does not need: message and
     * state survive codes 8 and 16, template and filter survive 256 and 512, source ID and type
     * survive 4096. Code 2 also drops pending changes and filter expressions. Drilled, object-info
     * and visualization state are reset for all codes.
     */
    protected void clean() {
        super.clean();
        changeReportInstance(null);

        int changeBy = getChangeBy();
        if (changeBy != 8 && changeBy != 16) {
            this._msgID = null;
            this._stateID = DEFAULT_STATE_ID;
        }
        if (changeBy != 256 && changeBy != 512) {
            this._templateID = null;
            this._filterID = null;
        }
        if (changeBy != 4096) {
            this._sourceID = null;
            this._sourceType = -1;
        }
        this._isDerivedFromPageInfo = false;
        this._isDrilled = EnumTriStateIndicator.MAYBE;
        if (this._absPageInfo != null) {
            // true disposes the page info's page-by data.
            this._absPageInfo.cleanPageByInfo(true); // dispose the page info
        }
        clearResultSettings();
        if (changeBy == 2) {
            clearApplyChangesOnCollectData();
        }
        this._getObjInfoCalled = false;
        this._visualizationViewMode = null;
    }

    public int getViewMode() {
        int returnValue = 0;
        returnValue = this._viewMode;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getViewMode", "Property value", String.valueOf(returnValue));
        }
        return returnValue;
    }

    /**
     * Unknown modes are ignored. The result flags get 0x20000 always plus 0x400 when mode bit 2 is
     * set; for example mode 2 clears both bits and sets 0x20400, mode 1 sets only 0x20000. The
     * flags go to the proxy through setResultFlagsImpl, and the result window is adjusted for the
     * mode change.
     */
    public void setViewMode(int newValue) {
        int oldViewMode = -1;
        int viewModeFlags = 0;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setViewMode", "Property value", new Object[] {
                String.valueOf(newValue)
            });
        }
        if (!isReportBeanViewMode(newValue)) {
            return;
        }
        oldViewMode = this._viewMode;
        this._viewMode = newValue;
        clearStateCache(0);
        viewModeFlags = 0x20000 | ((_viewMode & 2) != 0 ? 1024 : 0);
        this._resultFlags &= ~0x20400;
        this._resultFlags |= viewModeFlags;
        if (this._reportProxy != null) {
            this._reportProxy.setResultFlagsImpl(this._resultFlags);
        }
        applyViewModeChange(oldViewMode);
    }

    /**
     * Accepts the grid, graph, both and non-interactive modes; setViewMode ignores all other
     * values.
     */
    static boolean isReportBeanViewMode(int viewMode) {
        return viewMode == EnumWebReportViewMode.ReportViewModeGrid || viewMode == EnumWebReportViewMode.ReportViewModeGraph || viewMode == EnumWebReportViewMode.ReportViewModeBoth || viewMode == EnumWebReportViewMode.ReportViewModeNonInteractive;
    }

    /**
     * Code 512 makes the next update build the instance from the filter and template pair.
     */
    public void setFilterID(String newValue) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setFilterID", "Property value", new Object[] {
                newValue
            });
        }
        setStaleAndClean(512);
        this._filterID = newValue;
    }

    /**
     * Code 256 is handled by update the same way as 512.
     */
    public void setTemplateID(String newValue) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setTemplateID", "Property value", new Object[] {
                newValue
            });
        }
        setStaleAndClean(256);
        this._templateID = newValue;
    }

    /**
     * Rejects IDs that are not valid GUIDs before the base class records the change.
     */
    public void setObjectID(String objectID) {
        if (!XMLUtils.isValidGUID(objectID)) {
            IllegalArgumentException ex = new IllegalArgumentException("Invalid Object ID.");
            Log.logger.logp(Level.WARNING, CLASSNAME, "setObjectID", "EXCEPTION", ex);
            throw ex;
        }
        super.setObjectID(objectID);
    }

    /**
     * Replaces the absolute page info; the value must be a ReportPageInfoImpl or the cast fails.
     */
    void setReportPageInfo(ReportPageInfo newValue) {
        this._absPageInfo = (ReportPageInfoImpl) newValue;
    }

    void setDerivedFromPageInfo(boolean newValue) {
        this._isDerivedFromPageInfo = newValue;
    }

    /**
     * Transforms the view bean supports are run by the view bean; others fall back to the base
     * class.
     */
    protected MarkupOutput transform(TransformInstance ti) throws TransformDoesNotExistException {
        if (ti.getTransform().supports(getViewBean())) {
            return ((ViewBeanImpl) getViewBean()).transform(ti);
        } else {
            return super.transform(ti);
        }
    }

    /**
     * Either the base bean or the view bean may handle the transform; a null instance is refused.
     */
    protected boolean canTransform(TransformInstance ti) {
        return ti != null && (super.canTransform(ti) || ((ReportViewBean) getViewBean()).canTransform(ti));
    }

    /**
     * The view bean's transform instance takes precedence; the base one is used when the view bean
     * has none.
     */
    public TransformInstance getTransformInstance() {
        TransformInstance ti = getViewBean().getTransformInstance();
        if (ti == null) {
            ti = super.getTransformInstance();
        }
        return ti;
    }

    public WebObjectInfo getObjectInfo() throws WebBeanException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASSNAME, "getObjectInfo");
        }
        try {
            // With no ID, message or name there is nothing to look up, so null is returned without
            // setting the once-only flag.
            if (this._objectInfo == null && this._objectID == null && this._msgID == null && this._objectName == null) {
                return null;
            }

            // The lookup runs once: by object ID, else through the message (which may fill in the
            // ID or name), else by name. If it fails, the flag stays set and later calls return
            // null until clean resets it.
            if (this._objectInfo == null && !this._getObjInfoCalled) {
                this._getObjInfoCalled = true;
                if (_objectID != null && _objectID.length() != 0) {
                    this._objectInfo = findObject(this._objectID, EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition);
                } else if (this._msgID != null) {
                    populateReportObjectCache(true);
                    if (this._objectID != null && this._objectID.length() > 0) {
                        this._objectInfo = findObject(this._objectID, EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition);
                    } else if (_objectName != null && _objectName.length() > 0 && getMessage().getRequestType() != EnumDSSXMLRequestTypes.DssXmlRequestTypeDynamicReport) {
                        this._objectInfo = searchObject(_objectName, EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition);
                        if (this._objectInfo == null) {
                            WebBeanException ex = new WebBeanException("Failed to get the object info.");
                            // only log when the report is not built from a template or filter
                            if ((_templateID == null || _templateID.length() <= 0) && (_filterID == null || _filterID.length() <= 0)) {
                                Log.logger.logp(Level.SEVERE, CLASSNAME, "getObjectInfo", "EXCEPTION", ex);
                            }
                            throw ex;
                        }
                    }
                } else if (_objectName != null && _objectName.length() > 0) {
                    this._objectInfo = searchObject(_objectName, EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition);
                    if (this._objectInfo == null) {
                        WebBeanException ex = new WebBeanException("Failed to get the object info.");
                        // only log when the report is not built from a template or filter
                        if ((_templateID == null || _templateID.length() <= 0) && (_filterID == null || _filterID.length() <= 0))
                            Log.logger.logp(Level.SEVERE, CLASSNAME, "getObjectInfo", "EXCEPTION", ex);
                        throw ex;
                    }
                }
            }
            return this._objectInfo;
        } catch (WebObjectsException ex) {
            throw new WebBeanException(ex);
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getObjectInfo", this._objectInfo);
            }
        }
    }

    /**
     * fromMessage fetches a separate instance for the current message with its own result flags
     * and async on; otherwise the bean's instance is used. Details are read only when the object
     * ID, name or parent folder is missing: from the results when ready, otherwise from the
     * message.
     */
    private void populateReportObjectCache(boolean fromMessage) throws WebBeanException {
        WebFolder parentFolder = null;
        WebReportInstance reportInstance = null;

        try {
            if (fromMessage) {
                reportInstance = getReportSourceProxy().getInstance(this._msgID, this._stateID, _executionMode);
                reportInstance.setResultFlags(135790592);
                reportInstance.setAsync(true);
            } else {
                reportInstance = getReportInstance();
            }

            if (_objectID == null || _objectID.length() == 0 || _parentFolderBean == null || _objectName == null || _objectName.length() == 0) {
                int status = -1;
                try {
                    // A status that cannot be read stays -1 and the message branch below is used.
                    status = reportInstance.getStatus();
                } catch (WebObjectsException ex) {
                    /* nothing */
                }
                WebReportData rdata = null;
                WebReportMessage msg = null;

                if (reportInstance.isResultStatus(status)) {
                    rdata = reportInstance.getResults();
                } else {
                    this._getObjInfoCalled = false;
                    msg = reportInstance.getMessage(true);
                }

                if (this._parentFolderBean == null) {
                    // The parent folder is taken from the results only when reading from the
                    // message or when the instance's result flags include both bits tested here.
                    if (rdata != null && (fromMessage || (reportInstance.getResultFlags() & 0x100000) != 0 && (reportInstance.getResultFlags() & 0x80000) != 0)) {
                        parentFolder = rdata.getFolder();
                        if (parentFolder != null) {
                            this._parentFolderBean = new FolderBeanImpl(parentFolder);
                            this._parentFolderBean.setSessionInfo(getSessionInfo());
                            this._parentFolderBean.setName("fb_" + getName());
                        }
                    }
                }

                if (rdata != null) {
                    String reportName = rdata.getReportName();
                    if (StringUtils.isNotEmpty(reportName)) {
                        this._objectName = reportName;
                    }
                } else if (msg != null) {
                    this._objectName = msg.getDisplayName();
                }

                // Get report / filter save as name.
                String displayName = reportInstance.getMessage().getDisplayName(false);
                if (!StringUtils.isEmpty(displayName)) {
                    _displayName = displayName;
                }
                if (this._objectID == null || this._objectID.length() == 0) {
                    if (rdata != null) {
                        // Results give the original report ID; a message gives its object ID only
                        // for report, datamart, cube and child report requests.
                        this._objectID = rdata.getOriginalReportID();
                    } else if (msg != null && (msg.getRequestType() == EnumDSSXMLRequestTypes.DssXmlRequestTypeReport || msg.getRequestType() == EnumDSSXMLRequestTypes.DssXmlRequestTypeDatamartReport || msg.getRequestType() == EnumDSSXMLRequestTypes.DssXmlRequestTypeCube
                            || msg.getRequestType() == EnumDSSXMLRequestTypes.DssXmlRequestTypeChildReport)) {
                        this._objectID = msg.getObjectID();
                    }
                }
            }
        } catch (WebObjectsException e) {
            throw new WebBeanException(e);
        }
    }

    /**
     * State compression follows the CompressXMLState feature.
     */
    protected boolean isXMLStateZipped() {
        return isFeatureAvailable("CompressXMLState");
    }

    public int getResultFlags() {
        int returnValue = 0;
        returnValue = this._resultFlags;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getResultFlags", "Property value", String.valueOf(returnValue));
        }
        return returnValue;
    }

    /**
     * Adjusts the flags for the execution flags, stores them and passes the stored value to the
     * live proxy.
     */
    public void setResultFlags(int newValue) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setResultFlags", "Property value", new Object[] {
                String.valueOf(newValue)
            });
        }

        newValue = adjustResultFlags(newValue);
        setResultFlagsImpl(newValue);
        if (this._reportProxy != null) {
            this._reportProxy.setResultFlagsImpl(this._resultFlags);
        }
    }

    /**
     * When execution flag 0x4000000 is set, result flag 0x20000000 is added; for example 0x20
     * becomes 0x20000020. getInstance applies the same rule for new instances.
     */
    int adjustResultFlags(int resultFlags) {
        if ((this._executionFlags & 0x4000000) != 0) {
            resultFlags |= 0x20000000;
        }
        return resultFlags;
    }

    /**
     * Bit 0x20 is forced on, and nothing happens when the result equals the stored flags. A change
     * may re-derive the view mode from bits 0x20000 (mode bit 1) and 0x400 (mode bit 2); for
     * example 0x20420 gives mode 3, while flags with neither bit leave the mode alone. Transform
     * caches are invalidated when an instance exists.
     */
    void setResultFlagsImpl(int newValue) {
        int localFlags = newValue | 0x20;

        if (localFlags != this._resultFlags) {
            this._resultFlags = localFlags;

            // derive the view mode from the flags unless a visualization is shown
            // or the text view (single grid row) is kept by the flags
            if ((_visualizationViewMode == null || _visualizationViewMode.intValue() == 0) && (this._viewMode != EnumWebReportViewMode.ReportViewModeGraph || this._reportProxy == null || this._reportProxy.getResultWindow().getGridMaxRows() != 1 || ((localFlags & 0x20000) != 0) && ((localFlags & 0x400) == 0))) {
                int oldViewMode = this._viewMode;
                int viewModeFlags = 0 | ((localFlags & 0x20000) != 0 ? 1 : 0) | ((localFlags & 0x400) != 0 ? 2 : 0);
                if (viewModeFlags != 0) {
                    this._viewMode = viewModeFlags;
                    applyViewModeChange(oldViewMode);
                }
            }

            if (this._reportProxy != null) {
                invalidateAllTransformCaches();
            }

            clearStateCache(0);
        }
    }

    /**
     * For a derived bean, window sizes and start positions are copied between the grid and graph
     * windows according to the old and new mode, and graph view limits the grid to one row.
     * Otherwise a real mode change clears the window, drops the absolute page info and limits
     * non-grid modes to one grid row.
     */
    void applyViewModeChange(int oldViewMode) {
        if (this._reportProxy != null) {
            WebResultWindow rw = this._reportProxy.getResultWindow();
            if (this._isDerivedFromPageInfo) {
                if (this._viewMode == EnumWebReportViewMode.ReportViewModeBoth) {
                    if (oldViewMode == EnumWebReportViewMode.ReportViewModeGrid) {
                        rw.setGraphMaxCols(rw.getGridMaxCols());
                        rw.setGraphStartCol(rw.getGridStartCol());
                        rw.setGraphMaxRows(rw.getGridMaxRows());
                        rw.setGraphStartRow(rw.getGridStartRow());
                    } else if (oldViewMode == EnumWebReportViewMode.ReportViewModeGraph) {
                        rw.setGridMaxCols(rw.getGraphMaxCols());
                        rw.setGridStartCol(rw.getGraphStartCol());
                        rw.setGridMaxRows(rw.getGraphMaxRows());
                        rw.setGridStartRow(rw.getGraphStartRow());
                    }
                } else if (this._viewMode == EnumWebReportViewMode.ReportViewModeGraph) {
                    if (oldViewMode == EnumWebReportViewMode.ReportViewModeGrid) {
                        rw.setGraphMaxCols(rw.getGridMaxCols());
                        rw.setGraphStartCol(rw.getGridStartCol());
                        rw.setGraphMaxRows(rw.getGridMaxRows());
                        rw.setGraphStartRow(rw.getGridStartRow());
                    }
                    rw.setGridMaxRows(1);
                } else if (oldViewMode == EnumWebReportViewMode.ReportViewModeGraph) {
                    rw.setGridMaxCols(rw.getGraphMaxCols());
                    rw.setGridStartCol(rw.getGraphStartCol());
                    rw.setGridMaxRows(rw.getGraphMaxRows());
                    rw.setGridStartRow(rw.getGraphStartRow());
                }
            } else if (oldViewMode != this._viewMode) {
                rw.clear();
                this.isPageInfoValid = true;
                this._absPageInfo = null;
                if (_viewMode != EnumWebReportViewMode.ReportViewModeGrid) {
                    rw.setGridMaxRows(1);
                }
            }
        }
    }

    /**
     * Writes the bean as XML under a bean element tagged "rb"; howMuchState 0 is unsupported and
     * anything other than 1 or 2 is rejected.
     */
    protected void saveXMLState(XMLStateSerializer serializer, int howMuchState) throws UnsupportedOperationException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "saveXMLState", "ENTRY", String.valueOf(howMuchState));
        }
        if (howMuchState == 0) {
            UnsupportedOperationException ex = new UnsupportedOperationException("Report Bean does not support this method for howMuchState = " + howMuchState);
            Log.logger.logp(Level.WARNING, CLASSNAME, "saveXMLState", "EXCEPTION", ex);
            throw ex;
        }
        if (howMuchState != 1 && howMuchState != 2) {
            // caller specified unexpected value for howMuchState -- just bail out
            IllegalArgumentException ex = new IllegalArgumentException("Input parameter for howMuchState should be a value in EnumWebPersistableState.");
            Log.logger.logp(Level.WARNING, CLASSNAME, "saveXMLState", "EXCEPTION", ex);
            throw ex;
        }

        // normal processing
        serializer.addChild("bean").addAttribute("bt", "rb");
        serializer.addChild("rb");
        serializer.addAttribute("hms", howMuchState);
        serializer.addAttribute("n", this._objectName);
        serializer.addAttribute("xdaType", this._xdaType);
        serializer.addAttribute("isSubset", this._isSubsetReport.mapToInt());
        // Either the template/filter pair or the object ID is written, matching the choice
        // doFlatState makes.
        if ((this._templateID != null && this._templateID.length() > 0) || (this._filterID != null && this._filterID.length() > 0)) {
            serializer.addAttribute(REPORT_TEMPLATE_ID, this._templateID);
            serializer.addAttribute(REPORT_FILTER_ID, this._filterID);
        } else {
            serializer.addAttribute("did", this._objectID);
        }
        serializer.addAttribute("et", this._expirationTime);
        serializer.addAttribute("ef", this._executionFlags);
        serializer.addAttribute(REPORT_IS_DERIVED, (this._isDerivedFromPageInfo ? 1 : 0));
        serializer.addAttribute(REPORT_VIEW_MODE, this._viewMode);
        if (this._visualizationViewMode != null)
            serializer.addAttribute(ATT_VISUALIZATION_MODE, this._visualizationViewMode.toString());
        if (applyChangesPending()) {
            serializer.addAttribute(ATT_APPLY_CHANGES_ON_COLLECT_DATA, "1");
            // The page info must exist here because getReportPageInfo creates it; the cast fails
            // for a read-only page info.
            serializer.addAttribute(ATT_RESTORE_PAGEINFO_ON_APPLY_CHANGES, ((ReportPageInfoImpl) getReportPageInfo()).getRestorePageInfoOnApplyChanges().mapToInt());
        }

        serializer.addAttribute("pageInfoValid", this.isPageInfoValid ? "1" : "0");

        if (this.minUndoState != REDO_UNDO_DISABLED_STATE) {
            serializer.addAttribute(MIN_UNDO_STATE, this.minUndoState);
        }

        if (this.maxRedoState != REDO_UNDO_DISABLED_STATE) {
            serializer.addAttribute(MAX_REDO_STATE, this.maxRedoState);
        }

        if (StringUtils.isNotEmpty(getLastPromptMessageID())) {
            serializer.addAttribute("lpmid", getLastPromptMessageID());
            serializer.addAttribute("lpmidin", _lastPromptMsgInInbox ? "1" : "0");
            serializer.addAttribute("lpmidc", _isLastPromptMsgChild ? "1" : "0");
        }
        
        if (_expandFlag) {
            serializer.addAttribute("expdFlag", "1");
        }
        
        if (StringUtils.isNotEmpty(saveFolderId)) {
            serializer.addAttribute("saveFolderId", saveFolderId);
        }

        // Without an instance the plain message fields are written; with one the instance writes
        // itself under "rit" and StateHandler copies those fields back from it at the element's
        // end.
        if (this._reportProxy == null) {
            serializer.addAttribute("mid", this._msgID);
            serializer.addAttribute(REPORT_STATE_ID, this._stateID);
            serializer.addAttribute("mw", this._maxWait);
            serializer.addAttribute("pf", this._pollingFrequency);
            serializer.addAttribute(REPORT_RESULT_FLAGS, this._resultFlags);
            serializer.addAttribute(REPORT_EXECUTION_MODE, this._executionMode);
        } else {
            // add report proxy information

            serializer.addChild(REPORT_INSTANCE);
            serializer.addChildStage(this._reportProxy, howMuchState);
            serializer.closeElements(REPORT_INSTANCE, true);
        }

        // Add result set viewing and prompts information
        if (this._absPageInfo != null) {
            this._absPageInfo.saveXMLState(serializer);
        }
        if (this._relativePageInfo != null) {
            ((ReportPageInfoImpl) this._relativePageInfo).saveXMLState(serializer);
        }

        // The prompts bean is saved only alongside a live instance.
        if (this._reportProxy != null) {
            if (this._promptsBean != null) {
                serializer.addChildStage(this._promptsBean, howMuchState);
            }
        }

        if (this._viewFilterBean != null) {
            serializer.addChild("view_filter_bean");
            this._viewFilterBean.saveXMLState(serializer, howMuchState);
            serializer.closeElements("view_filter_bean", true);
        }
        // The report filter is saved only while supported, so MDX reports skip it.
        if (this._reportFilterBean != null && isFilterSupported(EnumExpressionBeanType.ExpressionBeanTypeReportFilter)) {
            serializer.addChild("report_filter_bean");
            this._reportFilterBean.saveXMLState(serializer, howMuchState);
            serializer.closeElements("report_filter_bean", true);
        }

        if (this._reportLimitBean != null) {
            serializer.addChild("report_limit_bean");
            this._reportLimitBean.saveXMLState(serializer, howMuchState);
            serializer.closeElements("report_limit_bean", true);
        }

        if (this._viewLimitBean != null) {
            serializer.addChild("view_limit_bean");
            this._viewLimitBean.saveXMLState(serializer, howMuchState);
            serializer.closeElements("view_limit_bean", true);
        }
        if (this._unitLimitBean != null) {
            serializer.addChild("unit_limit_bean");
            this._unitLimitBean.saveXMLState(serializer, howMuchState);
            serializer.closeElements("unit_limit_bean", true);
        }

        serializer.closeElements("bean", true);
    }

    /**
     * Change code and stale flag are reset before the base restore; if the restore set a change
     * code, the bean is marked stale so the next access runs update.
     */
    public boolean restoreState(SAXSupport parser, String namespaceURI, String localName, String qName, Attributes atts) {
        doPreRestoreState();
        boolean ret = super.restoreState(parser, namespaceURI, localName, qName, atts);
        if (ret) {
            doPostRestoreState();
        }
        return ret;
    }

    /**
     * A blank string skips the reset before the base restore; the stale check after it runs only
     * when the restore succeeded.
     */
    public boolean restoreState(String xmlState) {
        if (xmlState != null && !"".equals(xmlState.trim())) {
            doPreRestoreState();
        }

        boolean ret = super.restoreState(xmlState);

        if (ret) {
            doPostRestoreState();
        }

        return ret;
    }

    /**
     * Starts the restore from no pending change so only codes set by the restored attributes
     * count.
     */
    private void doPreRestoreState() {
        setChangeBy(0);
        setStale(false);
    }

    /**
     * Marks the bean stale only when a restored attribute set a change code.
     */
    private void doPostRestoreState() {
        if (getChangeBy() != 0) {
            setStale(true);
        }
    }

    /**
     * SAX handler for the bean's XML state: depth 1 checks the bean type, depth 2 reads the "rb"
     * attributes, depth 3 rebuilds the instance, page infos, prompts and filter beans.
     */
    private class StateHandler extends AbstractHandler {

        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attribs) throws Exception {
            if (this.depth == 1 && "bean".equals(localName)) {
                checkBeanType(attribs, "rb");

            } else if (this.depth == 2 && "rb".equals(localName)) {
                // The current instance and page infos are dropped first, without an undo record,
                // so the children below start from nothing.
                changeReportInstance(null, false);
                _absPageInfo = null;
                _relativePageInfo = null;

                handleStateAttributes(attribs);

                _xdaType = attribs.getIntValue("xdaType", -1);
                _isSubsetReport = EnumTriStateIndicator.mapFromInt(attribs.getIntValue("isSubset", EnumTriStateIndicator.MAYBE.mapToInt()));

                // Non-empty filter, template and message IDs each set their change code; the
                // message's code 8 is set last.
                if (StringUtils.isNotEmpty(_filterID = attribs.getValue(REPORT_FILTER_ID))) {
                    setChangeBy(512);
                }

                if (StringUtils.isNotEmpty(_templateID = attribs.getValue(REPORT_TEMPLATE_ID))) {
                    setChangeBy(256);
                }

                _isDerivedFromPageInfo = attribs.getBoolValue(REPORT_IS_DERIVED);
                _viewMode = attribs.getIntValue(REPORT_VIEW_MODE);
                _expirationTime = attribs.getIntValue("et");
                _executionFlags = attribs.getIntValue("ef");

                if (StringUtils.isNotEmpty(ReportBeanImpl.this._msgID = attribs.getValue("mid"))) {
                    setChangeBy(8);
                }
                _stateID = attribs.getIntValue(REPORT_STATE_ID, DEFAULT_STATE_ID);
                _resultFlags = attribs.getIntValue(REPORT_RESULT_FLAGS, DEFAULT_RESULT_FLAGS);
                // Missing polling and wait attributes fall back to the values init uses.
                _pollingFrequency = attribs.getIntValue("pf", 250);
                _maxWait = attribs.getIntValue("mw", 180000);

                minUndoState = attribs.getIntValue(MIN_UNDO_STATE, REDO_UNDO_DISABLED_STATE);
                maxRedoState = attribs.getIntValue(MAX_REDO_STATE, REDO_UNDO_DISABLED_STATE);

                _lastPromptMsgID = attribs.getStrValue("lpmid", null);
                _lastPromptMsgInInbox = attribs.getBoolValue("lpmidin", true);

                if (attribs.getBoolValue(ATT_APPLY_CHANGES_ON_COLLECT_DATA, false)) {
                    setApplyChangesOnCollectData(true);
                }
                _isLastPromptMsgChild = attribs.getBoolValue("lpmidc", false);
                // The restore setting for page info is read only after the pending-changes flag
                // has been restored.
                if (applyChangesPending()) {
                    ((ReportPageInfoImpl) getReportPageInfo()).setRestorePageInfoOnApplyChanges(EnumTriStateIndicator.mapFromInt(attribs.getIntValue(ATT_RESTORE_PAGEINFO_ON_APPLY_CHANGES)));
                }
                _executionMode = attribs.getIntValue(REPORT_EXECUTION_MODE, 1);
                ReportBeanImpl.this.isPageInfoValid = attribs.getBoolValue("pageInfoValid");
                String visualizationMode = attribs.getValue(ATT_VISUALIZATION_MODE);
                if (StringUtils.isNotEmpty(visualizationMode)) {
                    _visualizationViewMode = Integer.valueOf(visualizationMode);
                }
                _expandFlag = attribs.getBoolValue("expdFlag", false);
                saveFolderId = attribs.getStrValue("saveFolderId", null);

            } else if (this.depth == 3 && REPORT_INSTANCE.equals(localName)) {
                // Rebuilds the instance from the nested element; doEndElement then copies its IDs
                // and flags back to the bean.
                WebReportInstance ri = getReportSourceProxy().getInstanceFromState(parser, namespaceURI, localName, qName, attribs);
                ReportBeanImpl.this.changeReportInstance(ri, false);

            } else if (this.depth == 3 && "pi".equals(localName)) {
                _absPageInfo = new ReportPageInfoImpl(ReportBeanImpl.this);
                _absPageInfo.handlePageInfo(parser, localName, attribs);

            } else if (this.depth == 3 && "rpi".equals(localName)) {
                _relativePageInfo = new RelativeReportPageInfoImpl(ReportBeanImpl.this);
                ((ReportPageInfoImpl) _relativePageInfo).handlePageInfo(parser, localName, attribs);

                // the prompts bean is restored even if prompts are not pending,
                // so previous answers are available for re-prompting
            } else if (this.depth == 3 && "pb".equals(localName)) {
                ((PromptsBeanImpl) getPromptsBean()).handleEmbedded(parser, localName, attribs);

            } else if (this.depth == 3 && "view_filter_bean".equals(localName)) {
                getViewFilterBean().restoreState(parser, "", localName, "", attribs);
            } else if (this.depth == 3 && "report_filter_bean".equals(localName)) {
                getReportFilterBean().restoreState(parser, "", localName, "", attribs);
            } else if (this.depth == 3 && "report_limit_bean".equals(localName)) {
                getReportLimitBean().restoreState(parser, "", localName, "", attribs);
            } else if (this.depth == 3 && "view_limit_bean".equals(localName)) {
                getViewLimitBean().restoreState(parser, "", localName, "", attribs);
            } else if (this.depth == 3 && "unit_limit_bean".equals(localName)) {
                getUnitLimitBean().restoreState(parser, "", localName, "", attribs);
            }
        }

        // Invoked when the end of an element is reached.
        protected void doEndElement(String namespaceURI, String localName, String qName) {
            // Once the instance element closes, its message, state, flags and timing replace the
            // attribute values read earlier, and code 32 marks the bean stale without replacing
            // the instance.
            if (REPORT_INSTANCE.equals(localName) && ReportBeanImpl.this._reportProxy != null) {
                ReportBeanImpl.this._msgID = ReportBeanImpl.this._reportProxy.getMessageID();
                ReportBeanImpl.this._stateID = ReportBeanImpl.this._reportProxy.getStateID();
                ReportBeanImpl.this._resultFlags = ReportBeanImpl.this._reportProxy.getResultFlags();
                ReportBeanImpl.this._maxWait = ReportBeanImpl.this._reportProxy.getMaxWait();
                ReportBeanImpl.this._pollingFrequency = ReportBeanImpl.this._reportProxy.getPollingFrequency();

                ReportBeanImpl.this.setChangeBy(32);
                ReportBeanImpl.this.setStale(true);
            }
        }
    }

    /**
     * Each restore gets a new handler instance.
     */
    protected AbstractHandler getStateHandler() {
        return new StateHandler();
    }

    /**
     * Created on first request and kept.
     */
    public WebFeatures getFeaturesManager() {
        if (this._features == null) {
            this._features = new ReportBeanFeaturesImpl(this);
        }
        return this._features;
    }

    /**
     * Builds the instance from a schedule's request.
     */
    public void initializeFromSchedule(WebSchedule ws) throws WebBeanException {
        initializeFromScheduleOrSubscription(ws);
    }

    /**
     * Builds the instance from a subscription's content.
     */
    public void initializeFromSubscription(WebSubscription subscription) throws WebBeanException {
        initializeFromScheduleOrSubscription(subscription);
    }

    /**
     * Runs the schedule or subscription through the report source with the bean's execution flags,
     * copies polling and window settings onto the instance, records it with an undo entry, and
     * finally applies the view mode taken from the statement or content. Data-import errors from a
     * subscription are rethrown with extra details.
     */
    private void initializeFromScheduleOrSubscription(Object input) throws WebBeanException {
        setStaleAndClean(32);
        WebReportInstance ri = null;
        int viewMode = DEFAULT_VIEW_MODE;
        ReportSourceProxy rsp = getReportSourceProxy();

        synchronized (rsp.rptSrc) {
            rsp.setExecutionFlags(this._executionFlags);
        }

        try {
            if (input instanceof WebSchedule) {
                WebSchedule inptWS = (WebSchedule) input;
                ri = rsp.getInstanceFromSchedule(inptWS);
                viewMode = ((WebReportStatement) inptWS.getRequest().getStatement()).getReportViewMode();
                this._objectInfo = ((WebReportStatement) inptWS.getRequest().getStatement()).getTarget();
                if (this._objectInfo != null) {
                    this._objectID = this._objectInfo.getID();
                    this._objectName = this._objectInfo.getName();
                }
            } else if (input instanceof WebSubscription) {
                WebSubscription inptWS = (WebSubscription) input;
                this._objectInfo = ((WebSubscriptionContentReport) inptWS.getContent()).getTarget();
                if (this._objectInfo != null) {
                    this._objectID = this._objectInfo.getID();
                }
                try {
                    ri = rsp.getInstanceFromSubscription(inptWS);
                } catch (WebObjectsException e) {
                    //Wrap WebObjectsException while it represents error while Data Importing
                    if (isDataImportError(e)) {
                        wrapAndThrowDataImportException(e);
                    } else {
                        throw e;
                    }
                }
                viewMode = ((WebSubscriptionContentReport) inptWS.getContent()).getViewMode();
            }

            putReportSettings(ri, false, true);
            this.setReportInstance(ri, true);
        } catch (WebObjectsException ex) {
            throw new WebBeanException(ex);
        }
        setViewMode(viewMode);
    }

    /**
     * Type 1 runs the blank XDA report with XDA type 2, which makes isMdxReport true; type 2 runs
     * the blank subset report. Change code 4096 makes the next update build the instance with this
     * source.
     */
    public void initializeFromSource(String sourceID, int sourceType) {
        setStaleAndClean(4096);
        switch (sourceType) {
        case 1:
            this._objectID = BLANK_XDA_REPORT_ID;
            this._xdaType = 2;
            break;
        case 2:
            this._objectID = BLANK_SUBSET_REPORT_ID;
            break;
        default:
            throw new IllegalArgumentException("Invalid source type");
        }
        this._sourceID = sourceID;
        this._sourceType = sourceType;
    }

    /**
     * With reportSourceAPI, the style ID is set on the session's report source only when it has
     * none, and revertRptSrcStyleID makes getInstance clear it again; otherwise the style is
     * applied to the current instance's manipulator.
     */
    void setAutoStyle(String styleName, String styleID, boolean reportSourceAPI) throws WebObjectsException, WebBeanException, WebReportValidationException {
        if (reportSourceAPI) {
            WebReportSource reportSource = getSessionInfo().getFactory().getReportSource();
            if (StringUtils.isEmpty(reportSource.getStyleID())) {
                reportSource.setStyleID(styleID);
                revertRptSrcStyleID = true;
            }
        } else {
            getReportInstance().getReportManipulator().applyStyleByID(styleID);
        }
    }

    /**
     * True for the four blank or builder report IDs defined at the top.
     */
    private boolean isEmptyReport(String objectID) {
        return BLANK_REPORT_ID.equals(objectID) || REPORT_BUILDER_ID.equals(objectID) || BLANK_XDA_REPORT_ID.equals(objectID) || BLANK_SUBSET_REPORT_ID.equals(objectID);
    }

    /**
     * Applies the auto style before an empty report is executed, rewrapping failures.
     */
    private void setAutostyleIfEmpty(String objectID) throws WebBeanException {
        if (isEmptyReport(objectID)) {
            try {
                applyAutoStyle(true, true);
            } catch (MSTRCheckedException e) {
                throw new WebBeanException(e);
            }
        }
    }

    /**
     * Sets execution-time result flags on the source, then creates the instance from the
     * template/filter pair or from objectID with source or execution mode settings. Afterwards the
     * window and flags are copied onto the instance and the source's result flags are set back to
     * the bean's.
     */
    private WebReportInstance getInstance(ReportSourceProxy rsp, boolean useFT, String objectID) throws WebBeanException {
        WebReportInstance ret = null;
        setReportExecutionResultFlags(rsp);

        try {
            if (useFT) {
                ret = rsp.getNewInstanceFT(this._filterID, this._templateID);
            } else {
                setAutostyleIfEmpty(objectID);
                WebReportExecutionSettings settings = rsp.rptSrc.newExecutionSettings();
                settings.setReportID(objectID);
                if (isValidSource()) {
                    settings.setSource(_sourceID, _sourceType);
                } else {
                    settings.setExecutionMode(_executionMode);
                }
                ret = rsp.getNewInstance(settings);
                if (revertRptSrcStyleID) {
                    getSessionInfo().getFactory().getReportSource().setStyleID(null);
                }
            }
        } catch (WebObjectsException e) {
            throw new WebBeanException(e);
        }

        // Same adjustment as adjustResultFlags, applied only to instances created by object ID.
        if (!useFT && (_executionFlags & 0x4000000) != 0) {
            _resultFlags |= 0x20000000;
        }

        putReportSettings(ret, true, true);
        rsp.setResultFlags(_resultFlags);
        return ret;
    }

    /**
     * A source is used only when its ID is non-empty and its type is 1 or 2.
     */
    private boolean isValidSource() {
        return (StringUtils.isNotEmpty(_sourceID)) && (_sourceType == 1 || _sourceType == 2);
    }

    /**
     * Graph and both views add 0x400 to the base flags, so the first execution also returns graph
     * data.
     */
    void setReportExecutionResultFlags(final ReportSourceProxy rsp) {
        int newFlags = 0;
        newFlags = BASIC_EXECUTION_TIME_RESULT_FLAGS;

        if (_viewMode == EnumWebReportViewMode.ReportViewModeGraph || _viewMode == EnumWebReportViewMode.ReportViewModeBoth) {
            newFlags = newFlags | 0x400;
        }
        rsp.setResultFlags(newFlags);
    }

    /**
     * Once the view bean exists it owns the handler; before that the field keeps it for the view
     * bean's constructor.
     */
    public void setViewEventHandler(WebEventHandler newValue) {
        if (viewBean != null) {
            viewBean.setWebEventHandler(newValue);
        } else {
            viewEventHandler = newValue;
        }
    }

    public WebEventHandler getViewEventHandler() {
        return viewBean != null ? viewBean.getWebEventHandler() : viewEventHandler;
    }

    /**
     * Creates the view bean on first use.
     */
    public ViewBean getViewBean() {
        if (viewBean == null) {
            viewBean = new ReportViewBean();
        }
        return viewBean;
    }

    /**
     * Falls back to the view bean for its name when the base search finds no child.
     */
    public WebComponent searchChild(String name) {
        WebComponent displayBean = super.searchChild(name);
        if (displayBean == null && VIEW_BEAN_NAME.equals(name)) {
            displayBean = getViewBean();
        }
        return displayBean;
    }

    public void setGraphBeanName(String name) {
        _graphBeanName = name;
    }

    public String getGraphBeanName() {
        return _graphBeanName;
    }

    /**
     * Known child names create their bean on request when the base lookup finds nothing.
     */
    public WebComponent getChild(String name) {
        WebComponent displayBean = super.getChild(name);
        if (displayBean == null && VIEW_BEAN_NAME.equals(name)) {
            displayBean = getViewBean();
        }
        if (displayBean == null && REPORT_FILTER_BEAN_NAME.equals(name)) {
            displayBean = getReportFilterBean();
        }
        if (displayBean == null && REPORT_LIMIT_BEAN_NAME.equals(name)) {
            displayBean = getReportLimitBean();
        }
        if (displayBean == null && VIEW_FILTER_BEAN_NAME.equals(name)) {
            displayBean = getViewFilterBean();
        }
        if (displayBean == null && VIEW_LIMIT_BEAN_NAME.equals(name)) {
            displayBean = getViewLimitBean();
        }

        return displayBean;
    }

    /**
     * Sets the instance's result flags, collects data without applying pending changes, and reads
     * the template so the working set is loaded.
     */
    void validateWorkingSetReady() throws WebException, WebObjectsException, WebBeanException {
        getReportInstance().setResultFlags(8388736);
        localCollectData();
        getReportInstance().getTemplate();
    }

    /**
     * A populated template is returned as is. Otherwise the instance is asked for optimized XML
     * properties so the template is not filled one unit at a time, data is collected without
     * applying pending changes, and the template is read again.
     */
    WebTemplate getTemplate() throws WebObjectsException, WebBeanException {
        WebTemplate template = getNonNullReportInstance().getTemplate(false);
        if (template == null || !template.isPopulated()) {
            getNonNullReportInstance().setResultFlags(8388608);

            // do not auto-populate the unpopulated template object, as this would
            // lead to calls for each individual attribute and metric
            getNonNullReportInstance().getResultSettings().setOptimizePropertiesInXML(true);
            localCollectData(); // we only need to collect the data here.
            template = getNonNullReportInstance().getTemplate();
        }
        return template;
    }

    /**
     * Builds result flags from the drill importance: for example importance 2 with the template
     * hidden gives 33554432 | 0x100 | 0x20000 | 0xC000. A non-numeric importance throws
     * NumberFormatException, and values other than 1 to 3 throw WebException. The grid window is
     * cut to 1×1, drill-path optimization settings are saved, excluded for the collect, and
     * restored in the finally block.
     */
    void validateDrillReadyState(String reportIF, boolean isTemplateHiddenRequired, boolean isDrillThemeRequired) throws WebBeanException, WebException, WebObjectsException {
        int flags = 33554432;
        if (isTemplateHiddenRequired) {
            flags |= 0x100;
        }

        if (reportIF != null && reportIF.length() > 0) {
            int importance = Integer.parseInt(reportIF);
            int drillFlags = flags | 0x20000;
            switch (importance) {
            case 1:
                flags = drillFlags | 0x1c000;
                break;
            case 2:
                flags = drillFlags | 0xc000;
                break;
            case 3:
                flags = drillFlags | 0x4000;
                break;
            default:
                throw new WebException("Invalid value specified for the drill importance argument." + " It should one of the values defined in EnumReportBeanEvents");
            }
        }
        if (isDrillThemeRequired) {
            getNonNullReportInstance().getPropertySetFilter(4).add("GeneralTemplateProperties");
            // The drill theme adds bit 0x80000 only when no other bits were added to the base
            // flags.
            if (flags == 33554432) {
                flags |= 0x80000;
            }
        }
        getNonNullReportInstance().setResultFlags(flags);

        // set the grid max rows and columns to 1
        getNonNullReportInstance().getResultWindow().setGridMaxRows(1);
        getNonNullReportInstance().getResultWindow().setGridMaxCols(1);
        // save the drill path optimization values
        int minImportance = getNonNullReportInstance().getResultSettings().getOptimizedDrillPathSettings().getMinImportance();
        boolean incTempPathsSet = getNonNullReportInstance().getResultSettings().getOptimizedDrillPathSettings().isIncludeTemplateDrillPathsSet();
        boolean noTemplateDrillPaths = getNonNullReportInstance().getResultSettings().getOptimizedDrillPathSettings().getDesired();
        boolean templateRef = getNonNullReportInstance().getResultSettings().getOptimizedDrillPathSettings().getWithin();

        // exclude drill paths from the XML so a later collectData doesn't return them;
        // the saved values are restored in the finally block
        getNonNullReportInstance().getResultSettings().getOptimizedDrillPathSettings().excludeDrillPathsInXML();

        try {
            collectData();
        } finally {
            // restore the drill path optimization values
            getNonNullReportInstance().getResultSettings().getOptimizedDrillPathSettings().setMinImportance(minImportance, incTempPathsSet);
            getNonNullReportInstance().getResultSettings().getOptimizedDrillPathSettings().setDesired(noTemplateDrillPaths);
            getNonNullReportInstance().getResultSettings().getOptimizedDrillPathSettings().setWithin(templateRef);
        }
    }

    void validateTemplateReadyState() throws WebObjectsException, WebBeanException {
        getTemplate();
    }

    /**
     * Example: minUndoState 3 with _stateID 5 allows undo; at _stateID 3 it does not.
     */
    public boolean canUndo() {
        if (this.minUndoState == REDO_UNDO_DISABLED_STATE) {
            return false;
        }
        return this._stateID > this.minUndoState;
    }

    /**
     * Example: maxRedoState 6 with _stateID 4 allows redo; at 6 it does not.
     */
    public boolean canRedo() {
        if (this.maxRedoState == REDO_UNDO_DISABLED_STATE) {
            return false;
        }
        return this._stateID < this.maxRedoState;
    }

    // if stateID > _stateID, that is redo
    // otherwise, undo 
    private void redoOrUndoTo(String msgID, int stateID) throws WebBeanException {
        // Fetches the instance for the given message and state while affectRedoUndo is off, so the
        // source does not reset the bounds, and without recording an undo entry. Code 32 then
        // keeps the new instance, filter expressions are cleared with applyOnly true, and
        // affectRedoUndo is restored in the finally block.
        WebReportInstance ri = null;
        ReportSourceProxy rsp = getReportSourceProxy();
        boolean oldValue = rsp.affectRedoUndo;

        try {
            synchronized (rsp.rptSrc) {
                applyLocalSettings(rsp);

                // it can get instance directly without setting the changeBy
                rsp.affectRedoUndo = false;

                ri = rsp.getInstance(msgID, stateID, _executionMode);

                putReportSettings(ri, false, true);

                changeReportInstance(ri, false);

                updateMsgIDAndStateID(this._reportProxy);
                setChangeBy(32);
                setStale(true);

                clearFilters(true);
            }
        } catch (WebObjectsException e) {
            throw new WebBeanException(e);
        } finally {
            rsp.affectRedoUndo = oldValue;
        }
    }

    /**
     * Example: at state 5, undo adds one to the undo count and loads state 4 of the same message.
     */
    public void undo() throws WebBeanException {
        if (!canUndo()) {
            Log.logger.logp(Level.SEVERE, CLASSNAME, "undo", "Can not perform undo.");
            throw new WebBeanException("Can not perform undo.");
        }
        this._undoCounts++;
        redoOrUndoTo(this._msgID, this._stateID - 1);
    }

    /**
     * Example: at state 4, redo subtracts one from the undo count and loads state 5.
     */
    public void redo() throws WebBeanException {
        if (!canRedo()) {
            Log.logger.logp(Level.SEVERE, CLASSNAME, "redo", "Can not perform redo.");
            throw new WebBeanException("Can not perform redo.");
        }
        this._undoCounts--;
        redoOrUndoTo(this._msgID, this._stateID + 1);
    }

    void setMinUndoState(int stateID) {
        this.minUndoState = stateID;
    }

    void setMaxRedoState(int stateID) {
        this.maxRedoState = stateID;
    }

    /**
     * A live instance's mode wins and is copied into the field.
     */
    public int getExecutionMode() {
        if (_reportProxy != null) {
            this._executionMode = _reportProxy.getExecutionMode();
        }
        return this._executionMode;
    }

    /**
     * Sets the mode on the live instance when one exists and keeps it for instances created later.
     */
    public void setExecutionMode(int mode) {
        if (_reportProxy != null) {
            _reportProxy.setExecutionMode(mode);
        }
        this._executionMode = mode;
    }

    /**
     * Without an instance, the source's export settings for the current execution mode are
     * returned.
     */
    public WebReportExportSettings getExportSettings() {
        if (_reportProxy == null) {
            return getReportSourceProxy().getExportSettings(getExecutionMode());
        } else {
            return _reportProxy.getExportSettings();
        }
    }

    /**
     * Reads the bit that setSaveToInbox sets.
     */
    public boolean getSaveToInbox() {
        boolean returnValue = (this._executionFlags & 0x800) != 0;
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getSaveToInbox", "Property value", String.valueOf(returnValue));
        }
        return returnValue;
    }

    /**
    * Returns the view filter bean, creating it on first use if view filters are supported.
    */
    public ExpressionBean getViewFilterBean() {
        // Created on first use only while view filters are supported; otherwise null is returned.
        // The new bean is registered as a child under its name.
        if (this._viewFilterBean == null && isFilterSupported(EnumExpressionBeanType.ExpressionBeanTypeViewFilter)) {
            this._viewFilterBean = new ViewFilterExpressionBeanImpl(getSessionInfo(), this);
            this._viewFilterBean.setPersistMode(EnumBeanPersistMode.BeanPersistModeDefault);
            this._viewFilterBean.setName(VIEW_FILTER_BEAN_NAME);
            addChild(this._viewFilterBean.getName(), this._viewFilterBean);
        }
        return this._viewFilterBean;
    }

    // filter types: 1 view filter, 2 report filter, 7 report limit, 8 view limit
    public ExpressionBean getFilterBean(int filterType) {
        // Filter types outside the four handled here are rejected.
        ExpressionBean returnBean = null;
        switch (filterType) {
        case EnumExpressionBeanType.ExpressionBeanTypeViewFilter:
            returnBean = getViewFilterBean();
            break;
        case EnumExpressionBeanType.ExpressionBeanTypeReportFilter:
            returnBean = getReportFilterBean();
            break;
        case EnumExpressionBeanType.ExpressionBeanTypeReportLimit:
            returnBean = getReportLimitBean();
            break;
        case EnumExpressionBeanType.ExpressionBeanTypeViewLimit:
            returnBean = getViewLimitBean();
            break;
        default:
            throw new IllegalArgumentException("Wrong expression bean type.");
        }
        return returnBean;
    }

    /**
     * View filters and view limits are off for datamart, cube and Emma cube subtypes; an error
     * while reading the object info is logged and leaves them on. Report filters need a non-MDX
     * report and report limits an MDX one.
     */
    public boolean isFilterSupported(int filterType) {
        boolean returnValue = true;
        switch (filterType) {
        case EnumExpressionBeanType.ExpressionBeanTypeViewFilter:
        case EnumExpressionBeanType.ExpressionBeanTypeViewLimit:
            // not supported for some report subtypes
            try {
                if (getObjectInfo() != null && (getObjectInfo().getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportDatamart || getObjectInfo().getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportCube || getObjectInfo().getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportEmmaCube)) {
                    returnValue = false;
                }
            } catch (Exception e) {
                Log.logger.logp(Level.WARNING, CLASSNAME, "isFilterSupported", e.getMessage());
            }
            break;
        case EnumExpressionBeanType.ExpressionBeanTypeReportFilter:
            returnValue = !(isMdxReport());
            break;
        case EnumExpressionBeanType.ExpressionBeanTypeReportLimit:
            returnValue = isMdxReport();
            break;
        default:
            returnValue = false;
            break;
        }

        return returnValue;
    }

    /**
    * Returns the report filter bean, creating it on first use if report filters are supported.
    */
    public ExpressionBean getReportFilterBean() {
        // Created on first use only for non-MDX reports; otherwise null is returned.
        if (this._reportFilterBean == null && isFilterSupported(EnumExpressionBeanType.ExpressionBeanTypeReportFilter)) {
            this._reportFilterBean = new ReportFilterExpressionBeanImpl(getSessionInfo(), this);
            this._reportFilterBean.setPersistMode(EnumBeanPersistMode.BeanPersistModeDefault);
            this._reportFilterBean.setName(REPORT_FILTER_BEAN_NAME);
            addChild(this._reportFilterBean.getName(), this._reportFilterBean);
        }
        return this._reportFilterBean;
    }

    //Currently, report limit is MDX report only

    public ExpressionBean getReportLimitBean() {
        // Created on first use only for MDX reports and registered as a child.
        if (this._reportLimitBean == null && isFilterSupported(EnumExpressionBeanType.ExpressionBeanTypeReportLimit)) {
            this._reportLimitBean = new MDXReportLimitBeanImpl(getSessionInfo(), this);
            this._reportLimitBean.setPersistMode(EnumBeanPersistMode.BeanPersistModeDefault);
            this._reportLimitBean.setName(REPORT_LIMIT_BEAN_NAME);
            this._reportLimitBean.setIsEditable(isMdxReport());
            addChild(this._reportLimitBean.getName(), this._reportLimitBean);
        }
        return this._reportLimitBean;

    }

    public ExpressionBean getViewLimitBean() {
        // Created on first use while view limits are supported.
        if (this._viewLimitBean == null && isFilterSupported(EnumExpressionBeanType.ExpressionBeanTypeViewLimit)) {
            this._viewLimitBean = new SubsetViewLimitBeanImpl(getSessionInfo(), this);
            this._viewLimitBean.setPersistMode(EnumBeanPersistMode.BeanPersistModeDefault);
            this._viewLimitBean.setName(VIEW_LIMIT_BEAN_NAME);
            addChild(this._viewLimitBean.getName(), this._viewLimitBean);
        }
        return this._viewLimitBean;
    }

    public ExpressionBean getUnitLimitBean() {
        // Uses the same support check as the view limit bean.
        if (this._unitLimitBean == null && isFilterSupported(EnumExpressionBeanType.ExpressionBeanTypeViewLimit)) {
            this._unitLimitBean = new SubsetUnitLimitBeanImpl(getSessionInfo(), this);
            this._unitLimitBean.setPersistMode(EnumBeanPersistMode.BeanPersistModeDefault);
            this._unitLimitBean.setName(UNIT_LIMIT_BEAN_NAME);
            addChild(this._unitLimitBean.getName(), this._unitLimitBean);
        }

        return this._unitLimitBean;
    }

    /**
     * Computed once results are ready (XML status 3): the source table's XDA type, or 0 without a
     * table. Before that, or after an error, it stays -1 and is tried again on the next call.
     */
    private int getXdaType() {
        if (this._xdaType == -1) {
            try {
                if (getXMLStatus() == 3) {
                    WebTable table = getReportInstance().getSourceTable();
                    if (table != null)
                        this._xdaType = table.getXDAType();
                    else
                        this._xdaType = 0;
                }
            } catch (Exception e) {
                Log.logger.logp(Level.WARNING, CLASSNAME, "getXdaType", e.getMessage());
            }
        }
        return this._xdaType;
    }

    /**
     * @return true if this is a MDX cube report, otherwise return false
     */
    public boolean isMdxReport() {
        // MDX means XDA type 2.
        boolean ret = false;
        if (this.getFeaturesManager() != null) {
            ret = (getXdaType() == 2);
        }
        return ret;
    }

    /**
    *@return true if this report is a subset report, otherwise return false
    */
    public boolean isSubsetReport() {
        // Reads the report data once while unknown and caches whether its type is 8; errors are
        // logged and the cached value is returned.
        try {
            if (_isSubsetReport == EnumTriStateIndicator.MAYBE && getReportData() != null)
                _isSubsetReport = EnumTriStateIndicator.mapFromBoolean(getReportData().getType() == 8);
        } catch (WebBeanException e) {
            Log.logger.logp(Level.SEVERE, CLASSNAME, "isSubsetReport", e.getMessage());
        }

        return _isSubsetReport.mapToBoolean();
    }

    /**
     * Clears filter expressions fully, not only the applied ones.
     */
    void clearFilters() {
        clearFilters(false);
    }

    /**
     * applyOnly is passed to each filter and limit bean that exists.
     */
    void clearFilters(boolean applyOnly) {
        if (_viewFilterBean != null)
            _viewFilterBean.clearExpression(applyOnly);

        if (_reportFilterBean != null)
            _reportFilterBean.clearExpression(applyOnly);

        if (_reportLimitBean != null)
            _reportLimitBean.clearExpression(applyOnly);

        if (_viewLimitBean != null)
            _viewLimitBean.clearExpression(applyOnly);
    }

    /**
     * Set to make the next collectData apply the instance's pending manipulations first.
     */
    public void setApplyChangesOnCollectData(boolean newValue) {
        applyChangesOnCollectData = newValue;
    }

    /**
     * Calling this marks the bean as drilled from RW, even before the settings are used.
     */
    RWDrill2ReportSettings getRWDrill2ReportSettings() {
        if (rwDrill2ReportSettings == null) {
            rwDrill2ReportSettings = new RWDrill2ReportSettingsNotifier(this);
        }
        this._isDrilledFromRW = true;
        return rwDrill2ReportSettings;
    }

    /**
     * Makes page info valid again and restores it when changes are applied.
     */
    void restorePageInfoOnApplyChanges() {
        isPageInfoValid = true;
        ((ReportPageInfoImpl) getReportPageInfo()).restorePageInfoOnApplyChanges();
    }

    /**
     * Makes page info valid again and clears it when changes are applied.
     */
    void clearPageInfoOnApplyChanges() {
        isPageInfoValid = true;
        ((ReportPageInfoImpl) getReportPageInfo()).clearPageInfoOnApplyChanges();
    }

    /**
     * Only a valid page info is told to ignore the apply.
     */
    void ignorePageInfoOnApplyChanges() {
        if (isPageInfoValid) {
            ((ReportPageInfoImpl) getReportPageInfo()).ignorePageInfoOnApplyChanges();
        }
    }

    /**
     * Report beans handle events with ReportEventHandlerImpl.
     */
    protected WebEventHandler newDefaultEventHandler() {
        return new ReportEventHandlerImpl();
    }

    /**
     * MDX reports populate type 12 objects through the MDX cube source with the instance's source
     * table; everything else populates itself. Failures set the error, XML status 4, and are
     * rethrown.
     */
    public void populateObject(WebObjectInfo objectInfo) throws WebBeanException {
        try {
            if (isMdxReport() && objectInfo.getType() == 12) {
                WebTable table = getReportInstance().getSourceTable();
                getWebObjectsFactory().getObjectSource().getMDXCubeSource().populateObject(objectInfo, table);
            } else {
                objectInfo.populate();
            }
        } catch (WebObjectsException e) {
            setErrorInfo(new WebBeanErrorImpl(e));
            setXMLStatus(4);
            throw new WebBeanException(e);
        }
    }

    /**
     * Read once from the object info and cached; without object info the mode is 0.
     */
    public int getVisualizationViewMode() throws WebBeanException {
        if (_visualizationViewMode == null) {
            WebObjectInfo objectInfo = getObjectInfo();
            if (objectInfo == null) {
                _visualizationViewMode = 0;
            } else {
                _visualizationViewMode = objectInfo.getVisualizationViewMode();
            }
        }
        return _visualizationViewMode;
    }

    /**
     * Without an instance the mode is only cached; with one it is also set on the visualization
     * settings, and a failure to get those settings is ignored.
     */
    public void setVisualizationViewMode(int viewMode) throws WebBeanException {
        if (_reportProxy == null) { // No instance yet, just cache the viewMode.
            _visualizationViewMode = viewMode;
        } else { // Instance already created, apply the change to its visualization settings.
            WebVisualizationSettings vs = null;
            try {
                vs = _reportProxy.getVisualizationSettings();
            } catch (WebObjectsException ignore) {
            }
            if (vs != null) {
                vs.setMode(viewMode);
            }
            _visualizationViewMode = viewMode;
        }
    }

    /**
     * Null without an instance.
     */
    WebMessage getMessage() throws WebBeanException {
        try {
            if (_reportProxy == null) {
                return null;
            } else {
                return _reportProxy.getMessage();
            }
        } catch (WebObjectsException e) {
            throw new WebBeanException(e);
        }
    }

    WebResultSetInstance getResultsetInstanceImpl() {
        return this._reportProxy;
    }

    /**
     * Makes getReportPageInfo hand out a read-only page info until page info is made valid again.
     */
    void invalidatePageInfo() {
        this.isPageInfoValid = false;
        this._absPageInfo = null;
    }

    /**
     * Requires the caller's permission; with an instance that has results (XML status 3), the
     * instance must also be repromptable.
     */
    public boolean getCanReprompt() {
        return this.canRePrompt && (this._reportProxy == null || getXMLStatus() != 3 || this._reportProxy.isRepromptable());
    }

    public void setCanRePrompt(boolean canRePrompt) {
        this.canRePrompt = canRePrompt;
    }

    /**
     * Setting both bounds to the current state makes canUndo and canRedo false until the state
     * moves.
     */
    public void clearUndoAndRedo() {
        this.minUndoState = _stateID;
        this.maxRedoState = _stateID;
    }

    /**
     * Four error codes count as data-import errors.
     */
    private boolean isDataImportError(MSTRCheckedException e) {
        boolean ret = false;
        int eCode = e.getErrorCode();
        if (eCode == -2147071874 || (eCode == -2147071873) || (eCode == -2147071872) || (eCode == -2147071871)) {
            ret = true;
        }
        return ret;
    }

    public void setViewModeSwitched(boolean flag) {
        isViewModeSwitched = flag;
    }

    public boolean isViewModeSwitched() {
        return isViewModeSwitched;
    }

    public void setSaved(boolean flag) {
        this.isSaved = flag;
    }

    public boolean getSaved() {
        return isSaved;
    }

    public void setHasReset(boolean flag) {
        hasReset = flag;
    }

    public boolean getHasReset() {
        return hasReset;
    }
    
    /**
     * For GeneralTemplateProperties, IF row and column modes and page sizes are copied into the
     * absolute page info; the flag set here stops eventPostProcessing from restoring the old grid
     * sizes. A non-numeric value throws NumberFormatException.
     */
    void onReportPropertyChanged(String objectTarget, String propertyId, String propertyValue) throws NumberFormatException, WebBeanException {
        // Trigger flags for Grid Dimension Properties
        if ("GeneralTemplateProperties".equals(objectTarget)) {
            ReportPageInfo pi = getReportPageInfo(EnumReportPageType.ReportPageAbsolute);
            if ("IFRowMode".equals(propertyId)) {
                pi.setRowMode(Integer.parseInt(propertyValue));
                gridIFPropertiesChanged = true;
            } else if ("IFColumnMode".equals(propertyId)) {
                pi.setColMode(Integer.parseInt(propertyValue));
                gridIFPropertiesChanged = true;
            } else if ("IFMaxRows".equals(propertyId)) {
                pi.setRowsPerPage(Integer.parseInt(propertyValue));
                gridIFPropertiesChanged = true;
            } else if ("IFMaxColumns".equals(propertyId)) {
                pi.setColumnsPerPage(Integer.parseInt(propertyValue));
                gridIFPropertiesChanged = true;
            }
        }
    }

    /**
     * A prompted report passes its save-as flags plus 32 and 64 so prompt settings are saved; for
     * example flags 1 become 97. Otherwise -1 is passed.
     */
    public void directSave() throws WebBeanException {
        // a prompted report needs the prompt settings in the save flags
        directSave(null, isPrompted() ? getReportInstance().getSaveAsFlags() + 32 + 64 : -1);
    }

    /**
     * Saves under the given name with -1 as the display-mode mask.
     */
    public void directSave(String name) throws WebBeanException {
        directSave(name, -1);
    }

    /**
     * When the save returns a new instance, pending changes are dropped and the new instance
     * replaces the old without an update of its properties; the bean is then marked saved and undo
     * history collapses to the current state.
     */
    public void directSave(String name, int currentDisplayModeBitmask) throws WebBeanException {
        WebReportInstance ri;
        try {
            ri = getReportInstance().directSave(getDisplayMode(getViewMode()), name, currentDisplayModeBitmask);
            if (ri != null) {
                clearApplyChangesOnCollectData();
                setReportInstance(ri, false);
            }

            setSaved(true);
            clearUndoAndRedo();
        } catch (WebObjectsException e) {
            throw new WebBeanException(getDescriptor(10038), e);
        }

    }

    /**
     * View modes 1, 2 and 3 map to display modes 1, 2 and 7; any other view mode gives -1.
     */
    private int getDisplayMode(int viewMode) {
        int displayMode = -1;
        switch (viewMode) {
        case 1:
            displayMode = 1;
            break;
        case 2:
            displayMode = 2;
            break;
        case 3:
            displayMode = 7;
            break;
        default:
            break;
        }
        return displayMode;
    }
    
    /**
     * Returns the folder set for saving, or null.
     */
    public String getSaveFolderId() {
        return this.saveFolderId;
    }

    public void setSaveFolderId(String folderId) {
        this.saveFolderId = folderId;
    }

    /**
     * A non-empty save folder ID is looked up as type 8, optionally populated and wrapped in a
     * folder bean that also becomes the parent folder bean; any error falls back to the inherited
     * lookup.
     */
    public FolderBean getParentFolderBean(String name, boolean populate) throws WebBeanException {
        FolderBean returnValue = null;

        if (StringUtils.isNotEmpty(this.saveFolderId)) {
            try {
                WebFolder folder = (WebFolder) getSessionInfo().getFactory().getObjectSource().getObject(this.saveFolderId, 8, false);
                if (folder != null) {
                    if (populate) {
                        // make sure the folder is populated
                        folder.populate();
                    }

                    returnValue = new FolderBeanImpl(folder);
                    returnValue.setSessionInfo(getSessionInfo());
                    returnValue.setName(name);
                    this._parentFolderBean = returnValue;
                }
            } catch (Exception e) {
                // do nothing.
            }
        }

        if (returnValue == null) {
            returnValue = super.getParentFolderBean(name, populate);
        }
        return returnValue;
    }
    
    /**
     * View bean that runs the report's view events: eventPreprocessing snapshots the bean's flags,
     * view mode and window sizes, configure gives every manipulator those snapshot values, and
     * eventPostProcessing writes them back, restoring or resetting the page info.
     */
    class ReportViewBean extends ViewBeanImpl {

        /**
         * Snapshot taken in eventPreprocessing; these stay 0 until the first event.
         */
        private int originalViewMode;

        private int originalResultFlags;

        private int originalExecutionFlags;

        private int originalGridMaxRows;

        private int originalGridMaxCols;

        private int originalGraphMaxRows;

        private int originalGraphMaxCols;

        /**
         * Page-info snapshot for listed events; -1 sizes and position 0,0 match a page info that
         * was never set.
         */
        private int rpiX = 0;

        private int rpiY = 0;

        private int rpiCPP = -1;

        private int rpiRPP = -1;

        /**
         * True when the snapshot differs from the default, so eventPostProcessing restores it
         * instead of resetting to the first page.
         */
        private boolean resetRPI = false;

        private GraphBeanImpl graphBean;

        private static final String CLASSNAME = "com.ralrerix.web.beans.ReportBeanImpl$ReportViewBean";

        private static final int REPORT_SHOW_TOTALS_PROPID = 13;

        /**
         * Registered under the vb name with the outer bean's held event handler.
         */
        ReportViewBean() {
            super(ReportBeanImpl.this, VIEW_BEAN_NAME, viewEventHandler);
            super.init(ReportBeanImpl.this);
            graphBean = null;
        }

        /**
         * Numeric height and width fix the graph size and turn autosize off on that axis; a
         * non-numeric value throws. If either was set, the changes are applied, the result flags
         * replaced and data collected.
         */
        void applyGraphPropertiesBeforeDrilling(String viewHeight, String viewWidth) throws WebBeanException, WebObjectsException {
            boolean doIt = false;
            if (viewHeight != null && viewHeight.length() > 0) {
                try {
                    int height = Integer.parseInt(viewHeight);
                    this.getReportManipulator().getGraphProperties().setHeight(height);
                    this.getReportManipulator().getGraphProperties().setAutosizeVertical(false);
                    doIt = true;
                } catch (NumberFormatException nfe) {
                    WebBeanException e = new WebBeanException("Invalid value for Graph Height");
                    Log.logger.logp(Level.WARNING, CLASSNAME, "applyGraphPropertiesBeforeDrilling", "EXCEPTION", nfe);
                    throw e;
                }
            }
            if (viewWidth != null && viewWidth.length() > 0) {
                try {
                    int graphWidth = Integer.parseInt(viewWidth);
                    this.getReportManipulator().getGraphProperties().setWidth(graphWidth);
                    this.getReportManipulator().getGraphProperties().setAutosizeHorizontal(false);
                    doIt = true;
                } catch (NumberFormatException nfe) {
                    WebBeanException e = new WebBeanException("Invalid value for Graph Width");
                    Log.logger.logp(Level.WARNING, CLASSNAME, "applyGraphPropertiesBeforeDrilling", "EXCEPTION", nfe);
                    throw e;
                }
            }
            if (doIt) {
                try {
                    this.getReportManipulator().applyChanges();
                } catch (WebReportValidationException e) {
                    throw new WebBeanException(e);
                }
                ReportBeanImpl.this.setResultFlags(33554688);
                collectData();
            }
        }

        /**
         * Sets the datamart table name and append mode; a non-empty role ID is looked up as object
         * type 29.
         */
        void defineDatamart(String tableName, String dbRoleID, boolean overwriteTable, boolean appendTable) throws WebBeanException, WebObjectsException {
            WebDatamart dmartInfo = ReportBeanImpl.this.getReportInstance().getDatamartInfo(true);
            if (dmartInfo != null) {
                dmartInfo.getTable().setName(tableName, overwriteTable);
                dmartInfo.getTable().setAppendToTable(appendTable);
                if (dbRoleID != null && dbRoleID.length() > 0) {
                    dmartInfo.setDBRole(getSessionInfo().getFactory().getObjectSource().getObject(dbRoleID, 29, false));
                }
            }
        }

        /**
         * Removes the datamart settings from the report instance.
         */
        void clearDatamart() throws WebBeanException, WebObjectsException {
            ReportBeanImpl.this.getReportInstance().clearDatamartInfo();
        }

        /**
         * Only the transform decides; null is refused.
         */
        protected boolean canTransform(TransformInstance ti) {
            return ti != null && ti.getTransform().canTransform(this);
        }

        /**
         * View mode belongs to the outer bean.
         */
        public void setViewMode(int newValue) {
            ReportBeanImpl.this.setViewMode(newValue);
        }

        public int getViewMode() {
            return ReportBeanImpl.this.getViewMode();
        }

        public void setVisualizationViewMode(int viewMode) throws WebBeanException {
            ReportBeanImpl.this.setVisualizationViewMode(viewMode);
        }

        public int getVisualizationViewMode() throws WebBeanException {
            return ReportBeanImpl.this.getVisualizationViewMode();
        }

        /**
         * Returns null instead of throwing when no instance can be produced.
         */
        public WebViewInstance getViewInstance() {
            WebViewInstance returnValue = null;
            try {
                returnValue = getNonNullReportInstance();
            } catch (WebBeanException ex) {
                returnValue = null;
            }
            return returnValue;
        }

        /**
         * Uses -1 for data type and decimals, no percent setting and no auto scaling.
         */
        void changeDerivedMetric(int pageX, String newMetricName, String newMetricExpression) throws WebBeanException {
            changeDerivedMetric(pageX, newMetricName, newMetricExpression, -1, -1, null, false);
        }

        /**
         * Validation and object errors are rewrapped as WebBeanException.
         */
        void changeDerivedMetric(int pageX, String newMetricName, String newMetricExpression, int dataType, int decimals, Boolean isPercent, boolean autoScale) throws WebBeanException {
            try {
                this.getReportManipulator().changeDerivedMetric(pageX, newMetricName, newMetricExpression, dataType, decimals, isPercent, autoScale);
            } catch (WebObjectsException e) {
                throw new WebBeanException(e);
            } catch (WebReportValidationException e) {
                throw new WebBeanException(e);
            }
        }

        String getMessageID() throws WebBeanException {
            return ReportBeanImpl.this.getMessageID();
        }

        int getStateID() throws WebBeanException {
            return ReportBeanImpl.this.getStateID();
        }

        /**
         * Created through the bean factory on first use, bound to this view as a report graph, and
         * named after the outer bean's graph bean name when one is set.
         */
        public GraphBean getGraphBean() {
            if (this.graphBean == null) {
                this.graphBean = (GraphBeanImpl) BeanFactory.getInstance().newBean("GraphBean");
                this.graphBean.setSessionInfo(getSessionInfo());
                this.graphBean.setOwnerViewType(GraphViewType.REPORT_GRAPH);
                this.graphBean.setViewBean(this);
                if (ReportBeanImpl.this.getGraphBeanName() != null && ReportBeanImpl.this.getGraphBeanName().length() > 0) {
                    this.graphBean.setName(ReportBeanImpl.this.getGraphBeanName());
                }
            }
            return this.graphBean;
        }

        public WebVisualizationSettings getVisualizationSettings() throws WebObjectsException, WebBeanException {
            return ReportBeanImpl.this.getReportInstance().getVisualizationSettings();
        }

        /**
         * Resets the post-drill view mode, clears execution flag 0x4000000 for event 4096047
         * before the snapshot (so the cleared value is restored later), and records flags and
         * window sizes. For listed events the page info is recorded as well.
         */
        public void eventPreprocessing(WebEvent event) throws WebBeanException {
            this.originalViewMode = getViewMode();
            _postDrillViewMode = -1;
            if (event.getID() == 4096047) {
                ReportBeanImpl.this.setExecutionFlags(ReportBeanImpl.this.getExecutionFlags() & ~0x4000000);
            }
            this.originalResultFlags = ReportBeanImpl.this.getResultFlags();
            this.originalExecutionFlags = ReportBeanImpl.this.getExecutionFlags();
            this.originalGridMaxRows = ReportBeanImpl.this.getNonNullReportInstance().getResultWindow().getGridMaxRows();
            this.originalGridMaxCols = ReportBeanImpl.this.getNonNullReportInstance().getResultWindow().getGridMaxCols();
            this.originalGraphMaxRows = ReportBeanImpl.this.getNonNullReportInstance().getResultWindow().getGraphMaxRows();
            this.originalGraphMaxCols = ReportBeanImpl.this.getNonNullReportInstance().getResultWindow().getGraphMaxCols();

            if (eventsWithPageInfoRestoration.contains(Integer.valueOf(event.getID()))) {
                this.rpiCPP = ReportBeanImpl.this.getReportPageInfo(EnumReportPageType.ReportPageAbsolute).getColumnsPerPage();
                this.rpiX = ReportBeanImpl.this.getReportPageInfo(EnumReportPageType.ReportPageAbsolute).getPageXPosition();
                this.rpiY = ReportBeanImpl.this.getReportPageInfo(EnumReportPageType.ReportPageAbsolute).getPageYPosition();
                this.rpiRPP = ReportBeanImpl.this.getReportPageInfo(EnumReportPageType.ReportPageAbsolute).getRowsPerPage();
                boolean changed = true;
                if (this.rpiCPP == -1 && this.rpiRPP == -1 && this.rpiX == 0 && this.rpiY == 0) {
                    changed = false;
                }
                this.resetRPI = changed;
            }
        }

        /**
         * Restores result flags, then view mode (the post-drill mode when set), then execution
         * flags, and the graph window sizes; grid window sizes and page info come back only when
         * no IF property changed. Without a page-info snapshot, page info is moved to the first
         * page and cleared on apply.
         */
        void eventPostProcessing(boolean isSubscribedEvent) throws WebBeanException {
            ReportBeanImpl.this.setResultFlags(this.originalResultFlags);
            int newViewMode = _postDrillViewMode != -1 ? _postDrillViewMode : this.originalViewMode;
            setViewMode(newViewMode);
            ReportBeanImpl.this.setExecutionFlags(this.originalExecutionFlags);
            if (!ReportBeanImpl.this.gridIFPropertiesChanged) {
                ReportBeanImpl.this.getNonNullReportInstance().getResultWindow().setGridMaxRows(this.originalGridMaxRows);
                ReportBeanImpl.this.getNonNullReportInstance().getResultWindow().setGridMaxCols(this.originalGridMaxCols);
            }
            ReportBeanImpl.this.getNonNullReportInstance().getResultWindow().setGraphMaxRows(this.originalGraphMaxRows);
            ReportBeanImpl.this.getNonNullReportInstance().getResultWindow().setGraphMaxCols(this.originalGraphMaxCols);
            if (this.resetRPI) {
                try {
                    if (!ReportBeanImpl.this.gridIFPropertiesChanged) {
                        ReportBeanImpl.this.getReportPageInfo(EnumReportPageType.ReportPageAbsolute).setColumnsPerPage(this.rpiCPP);
                        ReportBeanImpl.this.getReportPageInfo(EnumReportPageType.ReportPageAbsolute).setPageXPosition(this.rpiX);
                        ReportBeanImpl.this.getReportPageInfo(EnumReportPageType.ReportPageAbsolute).setPageYPosition(this.rpiY);
                        ReportBeanImpl.this.getReportPageInfo(EnumReportPageType.ReportPageAbsolute).setRowsPerPage(this.rpiRPP);
                        ReportBeanImpl.this.restorePageInfoOnApplyChanges();
                    }
                } catch (Exception e) {
                    Log.logger.logp(Level.WARNING, CLASSNAME, "eventPostProcessing", e.getMessage(), e);
                } finally {
                    this.resetRPI = false;
                }

            } else {
                ReportBeanImpl.this.ensurePageInfoReset();
                ReportBeanImpl.this.clearPageInfoOnApplyChanges();
            }
            ReportBeanImpl.this.gridIFPropertiesChanged = false;
        }

        /**
         * Defers the changes: the outer bean applies them on its next collectData.
         */
        public void applyChanges() throws WebBeanException {
            ReportBeanImpl.this.setApplyChangesOnCollectData(true);
        }

        /**
         * Categories on the horizontal axis set rows per page, otherwise columns per page.
         */
        public void setGraphCategories(int value, boolean horizontalAxis) throws WebBeanException, WebObjectsException {
            ReportBeanImpl.this.isPageInfoValid = true;
            super.setGraphCategories(value, horizontalAxis);
            if (horizontalAxis) {
                ReportBeanImpl.this.getReportPageInfo(EnumReportPageType.ReportPageAbsolute).setRowsPerPage(value);
            } else {
                ReportBeanImpl.this.getReportPageInfo(EnumReportPageType.ReportPageAbsolute).setColumnsPerPage(value);
            }
        }

        /**
         * Series on the horizontal axis set columns per page, otherwise rows per page.
         */
        public void setGraphSeries(int value, boolean horizontalAxis) throws WebBeanException, WebObjectsException {
            ReportBeanImpl.this.isPageInfoValid = true;
            super.setGraphSeries(value, horizontalAxis);
            if (horizontalAxis) {
                ReportBeanImpl.this.getReportPageInfo(EnumReportPageType.ReportPageAbsolute).setColumnsPerPage(value);
            } else {
                ReportBeanImpl.this.getReportPageInfo(EnumReportPageType.ReportPageAbsolute).setRowsPerPage(value);
            }
        }

        /**
         * "-1" or "1" is YES, "0" is NO, any other value is MAYBE, and a missing property is
         * MAYBE.
         */
        EnumTriStateIndicator getReportProperty(String propertyID) throws WebObjectsException, WebBeanException {
            WebProperties webProperties = ReportBeanImpl.this.getReportData().getReportProperties();
            EnumTriStateIndicator property = EnumTriStateIndicator.MAYBE;
            if (webProperties != null) {
                WebProperty prop = webProperties.getByName(propertyID);
                if (prop != null) {
                    String val = prop.getValue();
                    if (val != null) {
                        if (val.equalsIgnoreCase("-1") || val.equalsIgnoreCase("1")) {
                            property = EnumTriStateIndicator.YES;
                        } else if (val.equalsIgnoreCase("0")) {
                            property = EnumTriStateIndicator.NO;
                        } else {
                            property = EnumTriStateIndicator.MAYBE;
                        }
                    }
                }
            }
            return property;
        }

        /**
         * Only "-1" is YES here; "1" counts as MAYBE.
         */
        EnumTriStateIndicator getTemplateProperty(String viewID, String propertyID) throws WebObjectsException, IllegalArgumentException, WebBeanException, WebException {
            WebPropertySet ps = ReportBeanImpl.this.getNonNullReportInstance().getPropertySet(4, viewID);
            EnumTriStateIndicator returnValue = EnumTriStateIndicator.MAYBE;
            if (ps != null) {
                WebProperty prop = ps.findItemByName(propertyID);
                if (prop != null) {
                    String value = prop.getValue();
                    if (value != null) {
                        if (value.equalsIgnoreCase("-1")) {
                            returnValue = EnumTriStateIndicator.YES;
                        } else if (value.equalsIgnoreCase("0")) {
                            returnValue = EnumTriStateIndicator.NO;
                        } else {
                            returnValue = EnumTriStateIndicator.MAYBE;
                        }
                    }
                }
            }
            return returnValue;
        }

        /**
         * A drill can change whether the report is a subset, so that state is read again on next
         * use.
         */
        public void drillByPathKey(String drillID, String[] selectedElements, Map options) throws WebObjectsException, WebBeanException {
            this.getReportManipulator().drill(drillID, selectedElements, options);
            resetIsSubsetReport();
        }

        public void filterOnSelections(String[] unitIDs, Map options) throws WebObjectsException, WebBeanException {
            this.getReportManipulator().filterOnSelections(unitIDs, options);
        }

        public void changeDerivedMetricAggFromBase(String targetMetricID, int astNodeType, String basedOnObjectID, Boolean ignoreMetricDirectionality) throws WebObjectsException, WebBeanException {
            try {
                this.getReportManipulator().changeDerivedMetricAggFromBase(targetMetricID, astNodeType, basedOnObjectID, ignoreMetricDirectionality);
            } catch (WebReportValidationException e) {
                throw new WebBeanException(e);
            }
        }

        public void addDerivedMetric(String metricName, int AstNodeType, String expression) throws WebObjectsException, WebBeanException {
            addDerivedMetric(metricName, AstNodeType, expression, -1, -1, null, false);
        }

        public void addDerivedMetric(String metricName, int AstNodeType, String expression, int dataType, int decimals, Boolean isPercent, boolean autoScale) throws WebObjectsException, WebBeanException {
            try {
                this.getReportManipulator().addDerivedMetric(metricName, AstNodeType, expression, dataType, decimals, isPercent, autoScale);
            } catch (WebReportValidationException e) {
                throw new WebBeanException(e);
            }
        }

        /**
         * Finds the template metric with the given ID (type 4), creates a rank metric next to it,
         * and sets a break-by attribute (type 12) only when the trimmed ID is 32 characters long.
         */
        void insertRankMetric(String insertNextTo, String breakByID, boolean ascending) throws WebObjectsException, WebBeanException {
            // find the metric to insert next to
            int index = getTemplate().getTemplateMetrics().keyOf(getSessionInfo().getFactory().getObjectSource().getObject(insertNextTo, 4, false));
            WebMetric metricInfo = getTemplate().getTemplateMetrics().getItemByKey(index).getMetric();

            try {
                WebRankMetric newMetric = this.getReportManipulator().getNewRankMetric(metricInfo);
                if (newMetric != null) {
                    newMetric.setAscending(ascending);
                    if (breakByID != null && breakByID.trim().length() == 32) {
                        newMetric.setBreakByUnit(getSessionInfo().getFactory().getObjectSource().getObject(breakByID, 12, false));
                    }
                    this.getReportManipulator().addRankMetric(newMetric);
                }
            } catch (WebReportValidationException wex) {
                throw new WebBeanException(wex);
            }
        }

        // insert percent to total metric
        void insertPercentToTotalMetric(String insertNextTo, int axisType, String[] totalingAxes, String[] breakByAttrs) throws WebObjectsException, WebBeanException {
            // find the metric to insert next to
            int index = getTemplate().getTemplateMetrics().keyOf(getSessionInfo().getFactory().getObjectSource().getObject(insertNextTo, 4, false));
            // Blank totaling-axis and break-by entries are skipped; a null array leaves the
            // metric's list as it was, while a non-null one replaces it.
            WebMetric metricInfo = getTemplate().getTemplateMetrics().getItemByKey(index).getMetric();

            try {
                WebPercentToTotalMetric newMetric = this.getReportManipulator().getNewPercentToTotalMetric(metricInfo);
                if (newMetric != null) {
                    newMetric.setAxesBitMap(axisType);
                    if (totalingAxes != null) {
                        SimpleList axesList = newMetric.getAxesUnits();
                        axesList.clear();
                        for (int i = 0; i < totalingAxes.length; i++) {
                            if (totalingAxes[i] != null && totalingAxes[i].trim().length() > 0) {
                                axesList.add(getSessionInfo().getFactory().getObjectSource().getObject(totalingAxes[i], 12, false));
                            }
                        }
                    }
                    if (breakByAttrs != null) {
                        SimpleList brkList = newMetric.getUnits();
                        brkList.clear();
                        for (int i = 0; i < breakByAttrs.length; i++) {
                            if (breakByAttrs[i] != null && breakByAttrs[i].trim().length() > 0) {
                                brkList.add(getSessionInfo().getFactory().getObjectSource().getObject(breakByAttrs[i], 12, false));
                            }
                        }
                    }
                    this.getReportManipulator().addPercentToTotalMetric(newMetric);
                }
            } catch (WebReportValidationException wex) {
                throw new WebBeanException(wex);
            }
        }

        // insert a transformation metric.
        void insertTransformationMetric(String insertNextTo, String transformID, int axisType) throws WebObjectsException, WebBeanException {
            // find the metric to insert next to
            int index = getTemplate().getTemplateMetrics().keyOf(getSessionInfo().getFactory().getObjectSource().getObject(insertNextTo, 4, false));
            WebMetric metricInfo = getTemplate().getTemplateMetrics().getItemByKey(index).getMetric();

            // Looks up the transformation object with the type and subtype given here.
            WebObjectInfo transformInfo = getSessionInfo().getFactory().getObjectSource().getObject(transformID, 43, 11009, false);

            try {
                WebTransformationMetric newMetric = this.getReportManipulator().getNewTransformationMetric(metricInfo, transformInfo);
                if (newMetric != null) {
                    newMetric.setFormulaType(axisType);
                    this.getReportManipulator().addTransformationMetric(newMetric);
                }
            } catch (WebReportValidationException wex) {
                throw new WebBeanException(wex);
            }
        }

        /**
         * Validation errors are rewrapped as WebBeanException.
         */
        public void applyStyleByName(String styleName) throws IllegalArgumentException, WebObjectsException, WebBeanException {
            try {
                this.getReportManipulator().applyStyleByName(styleName);
            } catch (WebReportValidationException e) {
                throw new WebBeanException(e);
            }
        }

        /**
         * Taken from the configured manipulator, so the snapshot flags are applied first.
         */
        public WebGraphProperties getGraphProperties() throws WebBeanException, WebObjectsException {
            return this.getReportManipulator().getGraphProperties();
        }

        public WebProperties getProperties() throws WebBeanException, WebObjectsException {
            return this.getReportManipulator().getReportProperties();
        }

        /**
         * Thresholds are toggled on both metrics and attributes, and only when the template has
         * metrics.
         */
        public void showAllThresholds(boolean showTemplThrs) throws WebBeanException, WebObjectsException {
            WebReportInstance ri = ReportBeanImpl.this.getNonNullReportInstance();
            if (ri.getTemplate().hasMetrics()) {
                ri.getTemplate().getTemplateMetrics().setShowThresholds(showTemplThrs);
                ri.getTemplate().getTemplateAttributesCollection().setShowThresholds(showTemplThrs);
            }
        }

        public void applyStyleByID(String styleID) throws IllegalArgumentException, WebObjectsException, WebBeanException {
            try {
                this.getReportManipulator().applyStyleByID(styleID);
            } catch (WebReportValidationException e) {
                throw new WebBeanException(e);
            }
        }

        /**
         * Returns the instance's manipulator configured with the snapshot. For the error code
         * tested here, the instance is reloaded with new result flags and data collected before
         * one retry; other errors are rethrown.
         */
        private WebReportManipulation getReportManipulator() throws WebBeanException, WebObjectsException {

            try {
                WebReportManipulation manipulator = ReportBeanImpl.this.getNonNullReportInstance().getReportManipulator();
                configure(manipulator);

                return manipulator;
            } catch (WebObjectsException e) {
                int errorCode = e.getErrorCode();
                // the instance must be reloaded before it can be manipulated
                if (errorCode == -2147205114) {
                    ReportBeanImpl.this.getNonNullReportInstance().setResultFlags(33554432);
                    collectData();

                    WebReportManipulation manipulator = ReportBeanImpl.this.getNonNullReportInstance().getReportManipulator();
                    configure(manipulator);
                    return manipulator;
                } else {
                    throw e;
                }
            }
        }

        /**
         * Applies the pre-event snapshot to the manipulator, so changes run with the flags and
         * window sizes in force before the event.
         */
        private void configure(WebReportManipulation manipulator) {
            manipulator.setExecutionFlags(this.originalExecutionFlags);
            manipulator.setResultFlags(this.originalResultFlags);
            manipulator.getResultWindow().setGridMaxRows(this.originalGridMaxRows);
            manipulator.getResultWindow().setGridMaxCols(this.originalGridMaxCols);
            manipulator.getResultWindow().setGraphMaxRows(this.originalGraphMaxRows);
            manipulator.getResultWindow().setGraphMaxCols(this.originalGraphMaxCols);
        }

        public void associateDataSet(String filePath) {
        }

        /**
         * Report property 13, HasSubtotals, is "1" to show the checkbox and "0" to hide it.
         */
        void setShowSubtotalsCheckbox(boolean showCheckbox) throws WebBeanException, WebObjectsException {
            getReportManipulator().getReportProperties().add(REPORT_SHOW_TOTALS_PROPID, "HasSubtotals", showCheckbox ? "1" : "0");
        }

        /**
         * "-1" for the same property disables the checkbox.
         */
        void disableSubtotalsCheckbox() throws WebBeanException, WebObjectsException {
            getReportManipulator().getReportProperties().add(REPORT_SHOW_TOTALS_PROPID, "HasSubtotals", "-1");
        }

        /**
         * An empty name does nothing; otherwise the style is reapplied and the template is made
         * ready again.
         */
        void checkNeedToApplyOldStyleAndTemplateReady(String oldStyleName) throws WebObjectsException, WebBeanException {
            if (StringUtils.isNotEmpty(oldStyleName)) {
                try {
                    //Apply the Old Style
                    getReportManipulator().applyStyleByName(oldStyleName);
                } catch (WebReportValidationException e) {
                    throw new WebBeanException(e);
                }

                //Make Dataset ready, since calling the applyStyleByName resets the report
                ReportBeanImpl.this.validateTemplateReadyState();
            }
        }

        /**
         * Clears filter expressions fully on the outer bean.
         */
        void clearFilters() {
            ReportBeanImpl.this.clearFilters();
        }

        /**
         * Delegates to the outer bean's populateObject.
         */
        public void populateObject(WebObjectInfo webObjectInfo) throws WebBeanException {
            ReportBeanImpl.this.populateObject(webObjectInfo);
        }

        /**
         * Delegates to the outer bean's drill readiness check.
         */
        void validateDrillReadyState(String importance, boolean isTemplateHiddenRequired, boolean isDrillThemeRequired) throws WebBeanException, WebException, WebObjectsException {
            ReportBeanImpl.this.validateDrillReadyState(importance, isTemplateHiddenRequired, isDrillThemeRequired);
        }

        /**
         * Delegates to the outer bean's getTemplate.
         */
        WebTemplate getTemplate() throws WebBeanException, WebObjectsException {
            return ReportBeanImpl.this.getTemplate();
        }

        /**
         * Delegates to the outer bean's validateWorkingSetReady.
         */
        void validateWorkingSetReady() throws WebException, WebObjectsException, WebBeanException {
            ReportBeanImpl.this.validateWorkingSetReady();
        }

        /**
         * Get the name of the report
         */
        public String getViewName() throws WebBeanException {
            // Populates the object info when needed and returns its name; null without object
            // info.
            String ivName = null;
            try {
                WebObjectInfo objInfo = ReportBeanImpl.this.getObjectInfo();
                if (objInfo != null) {
                    if (!objInfo.isPopulated()) {
                        objInfo.populate();
                    }
                    ivName = objInfo.getName();
                }
            } catch (WebObjectsException ex) {
                throw new WebBeanException(ex);
            }

            return ivName;
        }

        /**
         * On the horizontal axis the page info's rows and columns swap and the page-info snapshot
         * is not restored. Example: 10 rows and 5 columns become 5 rows and 10 columns, with graph
         * max 10 columns and 5 rows and grid max 10 columns.
         */
        public void setSeriesByColumns(boolean value, boolean horizontalAxis) throws WebBeanException, WebObjectsException {
            super.setSeriesByColumns(value, horizontalAxis);
            if (horizontalAxis) {
                resetRPI = false;
                int rowsPerPage = ReportBeanImpl.this.getReportPageInfo().getRowsPerPage();
                int columnsPerPage = ReportBeanImpl.this.getReportPageInfo().getColumnsPerPage();
                ReportBeanImpl.this.getReportPageInfo().setRowsPerPage(columnsPerPage);
                ReportBeanImpl.this.getReportPageInfo().setColumnsPerPage(rowsPerPage);
                WebReportManipulation manipulator = getReportManipulator();
                manipulator.getResultWindow().setGraphMaxCols(rowsPerPage);
                manipulator.getResultWindow().setGraphMaxRows(columnsPerPage);
                manipulator.getResultWindow().setGridMaxCols(rowsPerPage);
            }
        }

        /**
         * Returns null for every format type.
         */
        public WebFormat getFormat(int formatType) {
            return null;
        }

        /**
         * The attribute comes from the working set (type 12); after the group is added the pending
         * flag is cleared.
         */
        public void addQuickListGroup(String newGroupName, String attributeID, int sortBy, int[] attachedElements, String newGroupPos) throws WebObjectsException, WebBeanException {
            try {
                WebAttribute attribute = (WebAttribute) this.getViewInstance().getWorkingSet().getObject(attributeID, 12);
                WebDerivedElements derivedElements = getDerivedElements(attribute);
                this.getReportManipulator().addQuickListGroup(newGroupName, attributeID, sortBy, attachedElements, derivedElements);
                ReportBeanImpl.this.setApplyChangesOnCollectData(false);
            } catch (WebReportValidationException e) {
                throw new WebBeanException(e);
            }
        }

        /**
         * Same flow as addQuickListGroup, with the calculation passed to the manipulator.
         */
        public void addQuickCalculationGroup(String newGroupName, String attributeID, int sortBy, int[] attachedElements, int calculation, String insertPos) throws WebObjectsException, WebBeanException {
            try {
                WebAttribute attribute = (WebAttribute) this.getViewInstance().getWorkingSet().getObject(attributeID, 12);
                WebDerivedElements derivedElements = getDerivedElements(attribute);
                this.getReportManipulator().addQuickCalculationGroup(newGroupName, attributeID, sortBy, attachedElements, calculation, derivedElements);
                ReportBeanImpl.this.setApplyChangesOnCollectData(false);
            } catch (WebReportValidationException e) {
                throw new WebBeanException(e);
            }
        }

        /**
         * The expand flag makes the next collect request the expanded row page; rpiY is set to -2
         * after the call.
         */
        public void raExpandCollapse(String driverUnitID, int leadingColumns, int panelStackOrdinal, int newExpandPathIndex, boolean isExpand) throws WebBeanException, WebObjectsException {
            try {
                ReportBeanImpl.this._expandFlag = true;
                this.getReportManipulator().raExpandCollapse(driverUnitID, leadingColumns, panelStackOrdinal, newExpandPathIndex, isExpand);
                this.rpiY = -2; // flag value
                ReportBeanImpl.this.setApplyChangesOnCollectData(false);
            } catch (WebReportValidationException e) {
                throw new WebBeanException(e);
            }
        }

        /**
         * Forces isSubsetReport to read the report data again.
         */
        void resetIsSubsetReport() {
            ReportBeanImpl.this._isSubsetReport = EnumTriStateIndicator.MAYBE;
        }

        /**
         * Subset reports take derived elements from the template attribute; other reports take
         * them from the working set.
         */
        public WebDerivedElements getDerivedElements(WebAttribute attribute) throws WebObjectsException, WebBeanException {
            WebDerivedElements derivedElements = null;

            if (ReportBeanImpl.this.isSubsetReport()) {
                WebTemplateAttribute templateAttribute = (WebTemplateAttribute) getTemplate().getTemplateUnit(attribute).getTarget();
                derivedElements = templateAttribute.getDerivedElements();
            } else {
                derivedElements = getViewInstance().getWorkingSet().getDerivedElements(attribute);
            }

            return derivedElements;
        }
    }

    /**
     * Wraps the report source for one bean and resets the bean's undo and redo bounds on most
     * instances it returns, unless affectRedoUndo is off.
     */
    private static class ReportSourceProxy {

        WebReportSource rptSrc;

        ReportBeanImpl rBean;

        boolean affectRedoUndo;

        ReportSourceProxy(WebReportSource rptSrc, ReportBeanImpl rBean) {
            if (rptSrc == null) {
                throw new IllegalArgumentException("report source is null.");
            }
            if (rBean == null) {
                throw new IllegalArgumentException("report bean is null");
            }
            this.rptSrc = rptSrc;
            this.rBean = rBean;
            this.affectRedoUndo = true;
        }

        /**
         * A state ID of -1 is looked up again from a fresh message; a valid state sets both bounds
         * to it, while -1 or an error turns history off.
         */
        private void updateRedoUndoStates(WebReportInstance instance) {
            if (!this.affectRedoUndo) {
                return;
            }

            try {
                int newStateID = instance.getMessage(false).getStateID();
                if (newStateID == REDO_UNDO_DISABLED_STATE) {
                    // a state ID of -1 indicates an intermediate state
                    newStateID = instance.getMessage(true).getStateID();
                }

                if (newStateID != REDO_UNDO_DISABLED_STATE) {
                    this.rBean.setMinUndoState(newStateID);
                    this.rBean.setMaxRedoState(newStateID);
                } else {
                    this.rBean.setMinUndoState(REDO_UNDO_DISABLED_STATE);
                    this.rBean.setMaxRedoState(REDO_UNDO_DISABLED_STATE);
                }
            } catch (Exception e) {
                // Clean redo / undo history
                this.rBean.setMinUndoState(REDO_UNDO_DISABLED_STATE);
                this.rBean.setMaxRedoState(REDO_UNDO_DISABLED_STATE);
            }
        }

        /**
         * Fetches by message and state, applies the execution mode, then updates the bounds.
         */
        WebReportInstance getInstance(String msgID, int stateID, int execMode) throws WebObjectsException {
            WebReportInstance ri = this.rptSrc.getInstance(msgID, stateID);
            ri.setExecutionMode(execMode);
            updateRedoUndoStates(ri);
            return ri;
        }

        /**
         * Builds execution settings with the report ID and mode and delegates to the settings
         * form.
         */
        WebReportInstance getNewInstance(String objectID, int execMode) throws WebObjectsException {
            WebReportExecutionSettings settings = this.rptSrc.newExecutionSettings();
            settings.setReportID(objectID);
            settings.setExecutionMode(execMode);
            return getNewInstance(settings);
        }

        /**
         * Creates the instance from the settings and updates the bounds.
         */
        WebReportInstance getNewInstance(WebReportExecutionSettings settings) throws WebObjectsException {
            WebReportInstance ri = this.rptSrc.getNewInstance(settings);
            updateRedoUndoStates(ri);
            return ri;
        }

        /**
         * Creates the instance from filter and template and updates the bounds.
         */
        WebReportInstance getNewInstanceFT(String filterID, String templateID) throws WebObjectsException {
            WebReportInstance ri = this.rptSrc.getNewInstanceFT(filterID, templateID);
            updateRedoUndoStates(ri);
            return ri;
        }

        /**
         * Sets the source's flags for the next instance it creates.
         */
        void setExecutionFlags(int executionFlags) {
            this.rptSrc.setExecutionFlags(executionFlags);
        }

        void setResultFlags(int resultFlags) {
            this.rptSrc.setResultFlags(resultFlags);
        }

        WebReportInstance getInstanceFromSchedule(WebSchedule schedule) throws WebObjectsException {
            WebReportInstance ri = this.rptSrc.getInstanceFromSchedule(schedule);
            updateRedoUndoStates(ri);
            return ri;
        }

        WebReportInstance getInstanceFromSubscription(WebSubscription subscription) throws WebObjectsException {
            WebReportInstance ri = this.rptSrc.getInstanceFromSubscription(subscription);
            updateRedoUndoStates(ri);
            return ri;
        }

        // not recorded in the undo history
        WebReportInstance getInstanceFromRWDrill(RWDrill2ReportSettings settings) throws WebObjectsException {
            return this.rptSrc.getInstanceFromRWDrill(settings);
        }

        /**
         * Refreshes through the source without touching the undo bounds.
         */
        WebReportInstance refresh(String msgID, int stateID, boolean clearAnswers) throws WebObjectsException {
            return this.rptSrc.refresh(msgID, stateID, clearAnswers);
        }

        /**
         * Restores an instance from its flat-state string without touching the undo bounds.
         */
        WebReportInstance getInstanceFromState(String state) throws WebObjectsException {
            return this.rptSrc.getInstanceFromState(state);
        }

        WebReportInstance getInstanceFromState(SAXSupport parser, String namespaceURI, String localName, String qName, Attributes atts) throws WebObjectsException {
            return this.rptSrc.getInstanceFromState(parser, namespaceURI, localName, qName, atts);
        }

        /**
         * Returns the source's export settings for the given mode.
         */
        WebReportExportSettings getExportSettings(int exportMode) {
            WebReportExportSettings set = this.rptSrc.getExportSettings(exportMode);
            return set;
        }
    }

}
