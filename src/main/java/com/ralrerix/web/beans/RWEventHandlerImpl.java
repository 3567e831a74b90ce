package com.ralrerix.web.beans;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralrerix.utils.EnumTriStateIndicator;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.SerializerParameters;
import com.ralrerix.utils.xml.XMLUtils;
import com.ralrerix.web.objects.EnumWebMRPFunction;
import com.ralrerix.web.objects.RWIterateSettings;
import com.ralrerix.web.objects.RWViewLimitHelper;
import com.ralrerix.web.objects.WebAssociatedSchedules;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebAxis;
import com.ralrerix.web.objects.WebConstantNode;
import com.ralrerix.web.objects.WebContentStatement;
import com.ralrerix.web.objects.WebDefaultSort;
import com.ralrerix.web.objects.WebDrillElements;
import com.ralrerix.web.objects.WebElementHelper;
import com.ralrerix.web.objects.WebExpression;
import com.ralrerix.web.objects.WebExpressionParser;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebFormSort;
import com.ralrerix.web.objects.WebFormSortConfig;
import com.ralrerix.web.objects.WebFormat;
import com.ralrerix.web.objects.WebHyperLinkContainer;
import com.ralrerix.web.objects.WebMetric;
import com.ralrerix.web.objects.WebMetricSort;
import com.ralrerix.web.objects.WebMetricSortConfig;
import com.ralrerix.web.objects.WebNode;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebOperatorNode;
import com.ralrerix.web.objects.WebParsedTokenStreamParser;
import com.ralrerix.web.objects.WebProperty;
import com.ralrerix.web.objects.WebSchedule;
import com.ralrerix.web.objects.WebScheduleSource;
import com.ralrerix.web.objects.WebScheduleTrigger;
import com.ralrerix.web.objects.WebShortcutNode;
import com.ralrerix.web.objects.WebSort;
import com.ralrerix.web.objects.WebSortConfig;
import com.ralrerix.web.objects.WebSorts;
import com.ralrerix.web.objects.WebSubscription;
import com.ralrerix.web.objects.WebSubscriptionAssociatedUsers;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateMetric;
import com.ralrerix.web.objects.WebTemplateMetrics;
import com.ralrerix.web.objects.WebTemplateUnit;
import com.ralrerix.web.objects.WebViewInstance;
import com.ralrerix.web.objects.WebViewMediaSettings;
import com.ralrerix.web.objects.WebVisualizationSettings;
import com.ralrerix.web.objects.WebWorkingSet;
import com.ralrerix.web.objects.rw.EnumRWExecutionModes;
import com.ralrerix.web.objects.rw.EnumRWGroupByLevels;
import com.ralrerix.web.objects.rw.EnumRWUnitTypes;
import com.ralrerix.web.objects.rw.EnumWebControlSubType;
import com.ralrerix.web.objects.rw.RWActionSelector;
import com.ralrerix.web.objects.rw.RWAttributeSelector;
import com.ralrerix.web.objects.rw.RWClipboard;
import com.ralrerix.web.objects.rw.RWConditionSelector;
import com.ralrerix.web.objects.rw.RWControl;
import com.ralrerix.web.objects.rw.RWControlDef;
import com.ralrerix.web.objects.rw.RWControlGroupBys;
import com.ralrerix.web.objects.rw.RWDataSet;
import com.ralrerix.web.objects.rw.RWDataSetItem;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWElementSelector;
import com.ralrerix.web.objects.rw.RWExcelExportSettings;
import com.ralrerix.web.objects.rw.RWExportSettings;
import com.ralrerix.web.objects.rw.RWFieldDef;
import com.ralrerix.web.objects.rw.RWGridGraphDef;
import com.ralrerix.web.objects.rw.RWGroupBy;
import com.ralrerix.web.objects.rw.RWGroupBys;
import com.ralrerix.web.objects.rw.RWImageDef;
import com.ralrerix.web.objects.rw.RWIncrementalFetchSettings;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWLayoutSectionDef;
import com.ralrerix.web.objects.rw.RWLineDef;
import com.ralrerix.web.objects.rw.RWManipulation;
import com.ralrerix.web.objects.rw.RWObject;
import com.ralrerix.web.objects.rw.RWPanelStackDef;
import com.ralrerix.web.objects.rw.RWSection;
import com.ralrerix.web.objects.rw.RWSectionDef;
import com.ralrerix.web.objects.rw.RWSelectorControl;
import com.ralrerix.web.objects.rw.RWShapeDef;
import com.ralrerix.web.objects.rw.RWSubsectionDef;
import com.ralrerix.web.objects.rw.RWSubtotals;
import com.ralrerix.web.objects.rw.RWTextDef;
import com.ralrerix.web.objects.rw.RWUnitDef;
import com.ralrerix.web.objects.rw.RWUserAttribute;
import com.ralrerix.web.objects.rw.RWUserMetric;
import com.ralrerix.web.objects.rw.RWVisitor;
import com.ralrerix.web.transform.ActualParameter;
import com.ralrerix.web.transform.Style;
import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLFunction;
import com.ralrerix.webapi.EnumDSSXMLNodeType;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLViewMedia;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <code>RWEventHandlerImpl</code> is the event handler of the RWBean.
 * It is passed the request keys for events, and then performs the necessary
 * action/update on its contained object, the RWBean.
 * It handles report and document events, among them adding and removing subsections and images,
 * drill and group-by requests, and property updates, and provides default event handling logic
 * for executing the actions.
 * 
 * 
 * @see RWBeanImpl
 */
class RWEventHandlerImpl extends ObjectEventHandlerImpl implements EnumRWBeanEvents, EnumViewBeanEvents {

	/**
	 * Column titles for each record parsed in handleSetUnitProps; their order fixes the propData
	 * indexes 0 to 3 used there.
	 */
	private static final String[] KEYED_PROPERTY_TITLES = {"nodeKey", "parameterSet", "parameterName", "parameterValue"};

	private static final String[] PROPERTY_TITLES = {"parameterSet", "parameterName", "parameterValue"};

	private static final String[] DERIVED_METRIC_TITLES = {"dataSetID", "metricID"};

	private static final String[] DERIVED_ATTRIBUTE_TITLES = {"datasetID", "attrID"};

	private static final String CLASSNAME = "com.ralrerix.web.beans.RWEventHandlerImpl";
	
	private RequestKeys keys = null;

	/**
	 * Set by handlers whose result can be redrawn by refreshing only the affected units.
	 */
	private boolean partialDisplayEvent = false;

	// Separator between the unit keys in a node ID argument
	static final String ID_SEPARATOR = "\u001e";

	private static final String ANALYTICAL_ENGINE_PROPERTIES = "AnalyticalEngineProperties";

	private static final String REMOVE_MISSING_UNITS = "RemoveMissingUnits";

	private static final String SINGLE_SOURCE_GRID = "SingleSourceGrid";

	private static final String VLDB_SELECT = "VLDB Select";

	private static final String MCE_JOIN = "MCE Join To Get Data Combination";

	/**
	 * Parallel to KEYED_PROPERTY_TITLES: true marks a column that may be inherited from the previous
	 * record. This array has four entries, matching the four KEYED_PROPERTY_TITLES rather than the
	 * three PROPERTY_TITLES.
	 */
	private static final boolean[] INHERIT_PARAMETERS = {true, true, true, false};


	@Override
	public boolean processRequest(RequestKeys keys) throws WebException {
		boolean result = false;

		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "processRequest"); //$NON-NLS-1$
			}
			
			// The keys are kept in a field so the handlers can read further request values besides
			// the event arguments.
			this.keys = keys;
			RWBeanImpl rw = (RWBeanImpl) getWebComponent();

			// This check runs before the RequestKeys check and before setObjectBean, because both
			// later steps need a bean.
			if (rw == null) {
				WebException ex = new WebException(
						"Null RWBean attached with the event handler");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "processRequest", "EXCEPTION", 
						ex); 

				throw ex;
			}

			// The bean is attached before keys are validated, so it stays set even when a null
			// keys object causes a throw.
			setObjectBean(rw);

			if (keys == null) {
				WebException ex = new WebException(
						"Illegal Argument: Null RequestKeys object.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "processRequest", "EXCEPTION", 
						ex); 

				throw ex;
			}

			WebEvent webEvent = getWebEvent(keys);

			// A request that carries no recognized event is not an error. It returns false and
			// leaves the bean and partial display state unchanged.
			if (webEvent == null) {
				return result;
			}

			// Check the required arguments:
			GenericWebEvent genEvent = (GenericWebEvent) webEvent;
			// Required arguments are checked before dispatch, so handlers can read them without
			// their own presence checks.
			genEvent.validateRequiredArguments();
			int eventID = webEvent.getID();
			
			// A missing "partialUpdate" key parses as false, so partial display is disabled unless
			// the request asks for it with "true".
			partialDisplayEvent = Boolean.parseBoolean(keys.getValue("partialUpdate"));

			switch (eventID) {

				case REPORT_WRITER_EVENT_EXECUTE: {
					result = handleExecuteEvent(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_ADD_GROUP: {
					result = handleAddGroup(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_ADD_TEXT: {
					result = handleAddText(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_REMOVE_OBJECT: {
					result = handleRemoveObject(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_MOVE_OBJECT: {
					result = handleMoveObject(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SAVE_AS: {
					result = handleSaveAs(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_ADD_DATA_SET: {
					result = handleAddDataSet(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_REMOVE_DATA_SET: {
					result = handleRemoveDataSet(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_UNIT_PROPS: {
					// Do not allow this when the feature is turned off
					if (rw.getFeaturesManager().isFeatureAvailable("grid-graph-formatting")) {
						result = handleSetUnitProps(rw, webEvent);
					}
				}
					break;

				case REPORT_WRITER_EVENT_MOVE_GROUP: {
					result = handleMoveGroup(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_REMOVE_GROUP: {
					result = handleRemoveGroup(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_EDIT_TEXT: {
					result = handleEditText(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_APPLY_NOW: {
					result = handleApplyNow(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_ADD_SUBSECTION: {
					result = handleAddSubsection(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_REMOVE_SUBSECTION: {
					result = handleRemoveSubsection(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_ADD_TEMPLATE: {
					result = handleAddTemplate(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_ADD_IMAGE: {
					result = handleAddImage(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_EDIT_IMAGE: {
					result = handleEditImage(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SORTS: {
					result = handleSorts(rw, webEvent);
				}
					break;

				// This case and the other schedule, subscription and cancel cases return directly
				// instead of breaking, which skips the partial display reset below.
				case REPORT_WRITER_EVENT_SAVE_SCHEDULE: {
					result = handleSaveSchedule(rw, webEvent);
				}
					return result;

				case REPORT_WRITER_EVENT_SAVE_EMAIL_SUBSCRIPTION: {
					result = handleSaveEmailSubscription(rw, webEvent);
				}
					return result;

				case REPORT_WRITER_EVENT_INITIALIZE_FROM_SCHEDULE: {
					result = handleInitializeFromSchedule(rw, webEvent);
				}
					return result;

				case REPORT_WRITER_EVENT_INITIALIZE_FROM_SUBSCRIPTION: {
					result = handleInitializeFromSubscription(rw, webEvent);
				}
					return result;

				case REPORT_WRITER_EVENT_CANCEL_REQUEST: {
					result = handleCancelRequest(rw, webEvent);
				}
					return result;

				case REPORT_WRITER_EVENT_CANCEL_REPROMPT_REQUEST: {
					result = handleCancelRepromptRequest(rw, webEvent);
				}
					return result;

				case REPORT_WRITER_EVENT_SET_CURRENT_GROUP_BY_ELEMENT: {
					result = handleSetCurrentGroupByElement(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_REFRESH: {
					result = handleRefresh(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_ADD_LINE: {
					result = handleAddLine(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_VIEW_PROPS: {
					result = handleSetViewProps(rw, webEvent);
				}
					break;

				// Both event IDs share one handler, so any change to handleSetRWProps affects
				// both.
				case REPORT_WRITER_EVENT_SET_RW_PROPS: 
				case REPORT_WRITER_EVENT_SET_DOCUMENT_ZOOM: {
					result = handleSetRWProps(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_AS_DEFAULT_PROPERTIES: {
					result = handleSetAsDefaultProperties(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_PASTE_FORMATTING: {
					result = handleCopyFormatting(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_COPY_OBJECT: {
					result = handleCopyObject(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_EDIT_LINE: {
					result = handleEditLine(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SAVE_TO_INBOX: {
					result = handleSaveToInbox(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_DEFAULT_DATA_SET: {
					result = handleSetDefaultDataSet(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_ADD_DERIVED_METRIC: {
					result = handleAddUserDerivedMetric(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_EDIT_DERIVED_METRIC: {
					result = handleEditDerivedMetric(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_REMOVE_DERIVED_METRICS: {
					result = handleRemoveDerivedMetrics(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_ADD_SHAPE: {
					result = handleAddShape(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_EDIT_SHAPE: {
					result = handleEditShape(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_COPY_TO_CLIPBOARD: {
					result = handleCopyToClipboard(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_CUT_TO_CLIPBOARD: {
					result = handleCutToClipboard(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_PASTE_FROM_CLIPBOARD: {
					result = handlePasteFromClipboard(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_DETAILS_SORTS: {
					result = handleDetailsSorts(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SORTS_CLEAR: {
					result = handleSortsClear(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_REVERT_TO_FORMAT_DEFAULTS: {
					result = handleRevertToFormatDefaults(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_FIX_STATE: {
					result = handleFixState(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_ADD_DATA_SET_TEMPLATE: {
					result = handleAddDataSetTemplate(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_PAGE_BY_STYLE: {
					result = handleSetPageByStyle(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_NEXT_CURRENT_GROUP_BY_ELEMENT: {
					result = handleSetNextCurrentGroupByElement(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SAVE_FILE_SUBSCRIPTION: {
					result = handleSaveFileSubscription(rw, webEvent);
				}
					return result;

				case REPORT_WRITER_EVENT_SAVE_PRINT_SUBSCRIPTION: {
					result = handleSavePrintSubscription(rw, webEvent);
				}
					return result;

				case REPORT_WRITER_EVENT_FORMAT_DERIVED_METRIC: {
					result = handleFormatDerivedMetric(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_EXECUTION_MODE: {
					result = handleSetExecutionMode(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_CONFIGURE_EXPORT_SETTINGS: {
					result = handleSetExportSettings(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_CHANGE_DATA_SET: {
					result = handleChangeDataSet(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_TOGGLE_THRESHOLDS: {
					result = handleToggleThresholds(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_VISUALIZATION_MODE: {
					result = handleSetVisualizationMode(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_VISUALIZATION_PROPS: {
					result = handleSetVisualizationProperties(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_CONTROL_TARGETS: {
					result = handleSetControlTargets(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_ADD_CONTROL: {
					result = handleAddControl(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_CONTROL_SOURCE: {
					result = handleSetControlSource(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_ADD_PANEL_STACK: {
					result = handleAddPanelStack(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_ADD_PANEL: {
					result = handleAddPanel(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_REMOVE_PANEL: {
					result = handleRemovePanel(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_CURRENT_PANEL: {
					result = handleSetCurrentPanel(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_MOVE_PANEL: {
					result = handleMovePanel(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_CONTROL_STYLE: {
					result = handleSetControlStyle(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_CONTROL_TYPE: {
					result = handleSetControlType(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_CONTROL_MULTISELECT: {
					result = handleSetControlMultiSelect(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_APPLY_GRAPH_CONTROL_ACTION: {
					result = handleApplyGraphControlAction(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_CONTROL_SHOW_ALL: {
					result = handleSetControlShowAll(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_SELECTOR_CONTROL_ELEMENTS: {
					result = handleSetControlCurrentElements(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_ADD_CONTROL_TO_GRID: {
					result = handleAddControlToGrid(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_CONTROL_ALL_ALIAS: {
					result = handleSetControlAllAlias(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_ADD_DATASET_AND_TEMPLATE: {
					result = handleAddDataSetAndTemplate(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_POPULATE_TEMPLATE_FROM_DATASET: {
					result = handlePopulateTemplateFromDataset(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_CONTROL_MOUSE_OVER_ACTION: {
					result = handleSetControlMouseOverAction(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_GRID_GRAPH_DISPLAY_MODE: {
					result = handleSetGridGraphDisplayMode(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_CONTROL_AUTO_SYNC: {
					result = handleSetControlAutoSync(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_CURRENT_LAYOUT: {
					result = handleSetCurrentLayout(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_ADD_LAYOUT: {
					result = handleAddLayout(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_MOVE_LAYOUT: {
					result = handleMoveLayout(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_REMOVE_LAYOUT: {
					result = handleRemoveLayout(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_ADD_HTML_CONTAINER: {
					result = handleAddHtmlContainer(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_ADD_HYPERLINK: {
					result = handleAddHyperLink(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_EDIT_HYPERLINK: {
					result = handleEditHyperLink(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_IMPORT_DOCUMENT: {
					result = handleImportDocument(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_DATASET_JOIN_MODE: {
					result = handleDatasetJoinMode(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_FILTER_DETAILS_FORMATTING: {
					result = handleSetFilterDetailsFormatting(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_CHANGE_TEMPLATE_ORIGIN: {
					result = handleChangeTemplateOrigin(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_VIEW_MEDIA_SETTINGS: {
					result = handleSetViewMediaSettings(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_INCREMENTAL_FETCH: {
					result = handleIncrementalFetch(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_INCREMENTAL_FETCH_SETTINGS: {
					result = handleIncrementalFetchSettings(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_EDIT_HYPERLINKS: {
					result = handleEditHyperLinks(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_CLEAR_HYPERLINKS: {
					result = handleClearHyperLinks(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_CONTROL_SHOW_TOTAL: {
					result = handleSetControlShowTotal(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_CONTROL_TOTAL_POSITION: {
					result = handleSetControlTotalPosition(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_DUPLICATE_PANEL_STACK: {
					result = handleDuplicatePanelStack(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_DUPLICATE_PANEL: {
					result = handleDuplicatePanel(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_REORDER_CONTROL_GROUP_BY: {
					result = handleReorderControlGroupBy(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_GRID_IF: {
					result = handleGridIncrementalFetch(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_REMOVE_CONTROL_FROM_GRID: {
					result = handleRemoveControlFromGrid(rw, webEvent);
				}
					break;

				case REPORT_WRITER_NUMBER_FORMAT: {
					result = handleNumberFormat(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_CONTROL_DATA_FILTER_MODE: {
					result = handleSetControlDataFilterMode(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_DRILL: {
					result = handleGridDrill(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SORT_GRID: {
					result = handleSortGrid(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_PIVOT_WITHIN_TEMPLATE: {
					result = handlePivotWithinTemplate(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_ADD_ATTRIBUTE_FORM: {
					result = handleAddAttributeForm(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_ADD_DELTAXML: {
					result = handleAddDeltaXML(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_UNSET_SELECTOR_CONTROL: {
					result = handleUnsetSelectorControl(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_CHANGE_UNSET_SELECTOR_PROPERTIES: {
					result = handleChangeUnsetSelectorProperties(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_GRID_VIEW_FILTER: {
					result = handleSetGridViewFilter(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_REPLACE_DATASET: {
					result = handleReplaceDataSet(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_CONTROL_EXPRESSION: {
					result = handleSetControlExpression(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_CONTROL_IS_IN_LIST: {
					result = handleSetControlIsInList(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_PERFORM_ACTION_ON_CONTROL: {
					result = handlePerformActionOnControl(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_ADD_TRANSACTION_CHANGES: {
					result = handleAddTransactionChanges(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_CONTROL_ACTIONS: {
					result = handleSetControlActions(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_CONTROL_SUBSEQUENT_ACTIONS: {
					result = handleSetControlSubsequentActions(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_CONTROL_DISPLAY_TEXT: {
					result = handleSetControlDisplayText(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_CURRENT_DOCUMENT_VIEW: {
					result = handleSetCurrentDocumentView(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_REMOVE_DOCUMENT_VIEW: {
					result = handleRemoveDocumentView(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_ADD_DOCUMENT_VIEW: {
					result = handleAddDocumentView(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_EDIT_DOCUMENT_VIEW: {
					result = handleEditDocumentView(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_ASSOCIATED_NODES: {
					result = handleSetAssociatedNodes(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_CONTROL_FORMS_DELIMITER: {
					result = handleSetControlFormsDelimiter(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_CONTROL_FORMS_DISPLAY_TYPE: {
					result = handleSetControlFormsDisplayType(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_CONTROL_FORMS: {
					result = handleSetControlForms(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_CONTROL_SORTS: {
					result = handleSetControlSorts(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_ADD_SHORTCUT_METRIC: {
					result = handleAddShortcutMetric(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_GROUPBY_DISPLAY_TYPE: {
					result = handleSetGroupByFormsDisplayType(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_GROUPBY_DISPLAY_ATTR_FORMS: {
					result = handleSetGroupByDisplayAttrForms(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_UPDATE_ASSOCIATED_SCHEDULES: {
					result = handleUpdateAssociatedSchedule(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_APPLY_ATTRIBUTE_REMAPPING: {
					result = handleApplyAttributeRemapping(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_CHANGE_UNIT_DISPLAY_NAME: {
					result = handleChangeUnitName(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SHOW_SUBTOTALS: {
					result = handleShowSubtotals(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_UPDATE_TEMPLATE_UNITS: {
					result = handleAddTemplateUnit(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_ADVANCED_SORT: {
					result = handleAdvancedSort(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_UPDATE_PROPS_JSON: {
					result = handleUpdateUnitPropsViaJSON(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_SET_GRID_VIEW_LIMIT: {
					result = handleSetGridViewLimit(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_RESET_SELECTIONS: {
					result = handleResetSelections(rw, webEvent);
				}
					break;

				case REPORT_WRITER_EVENT_UPDATE_ASSOCIATED_USERS: {
					result = handleSubscriptionUpdateAssociatedUsers(rw, webEvent);
					break;
				}

				case REPORT_WRITER_EVENT_SET_TEMPLATE_UNIT_PROPS: {
					handleSetTemplateUnitProps(rw, webEvent);
					break;
				}

				case REPORT_WRITER_EVENT_SET_CONTROL_TEXTS: {
					result = handleSetControlTexts(rw, webEvent);
					break;
				}

				case REPORT_WRITER_EVENT_TOGGLE_DATA_SERVE_MODE: {
					result = handleToggleDataServeMode(rw, webEvent);
					break;
				}

				case REPORT_WRITER_EVENT_REMOVE_DERIVED_ATTRIBUTES: {
					result = handleRemoveDerivedAttributes(rw, webEvent);
					break;
				}

				case REPORT_WRITER_EVENT_REMOVE_TARGETED_PLACEHOLDERS: {
					handleRemovePlaceHolders(rw, webEvent);
					break;
				}

				case REPORT_WRITER_EVENT_LINK_ATTRIBUTES: {
					result = handleLinkAttributes(rw, webEvent);
					break;
				}
				case REPORT_WRITER_EVENT_APPLY_THEME: {
					result = handleApplyTheme(rw, webEvent);
					break;
				}
				case REPORT_WRITER_EVENT_REMOVE_THEME:{
					result = handleRemoveTheme(rw, webEvent);
					break;
				}
				// Event IDs this class does not handle go to the parent handler. Its result is
				// returned as this method's result.
				default : {
					result = super.processRequest(keys);
					break;
				}
			}
			
			// The cases that return early (schedules, subscriptions, cancel requests) never reach
			// this line, so they leave partial display untouched whatever "partialUpdate" says.
			if (!partialDisplayEvent) {
				rw.disablePartialDisplay();
			}

		} catch (WebObjectsException ex) {
			throw new WebException(ex);
		} catch (WebBeanException ex) {
			throw new WebException(ex);
		} finally {
			// The exit log runs on every path, including throws. On a throw it records the result
			// as it stood, which is false unless a handler had already set it.
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "processRequest", String.valueOf(result)); //$NON-NLS-1$
			}
		}

		return result;
	}

	private boolean handleApplyTheme(RWBeanImpl rw, WebEvent webEvent) throws WebObjectsException, WebBeanException {
		boolean result = true;
		// A theme name is required. The link option defaults to false when absent.
		String themeName = webEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_THEME_ID);
		boolean option = getBooleanValue(webEvent, REPORT_WRITER_EVENT_ARGUMENT_IS_LINK, false);
		
		String unitKeys = webEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_KEYS);		
		
		// A missing theme name returns false before any unit lookup, so nothing is sent to the
		// manipulator and applyChanges is not called.
		if (StringUtils.isEmpty(themeName)) {
			//Theme name should not be empty or null
			result = false;
			return result;			
		}
		
		// A non-empty key list limits the theme to the listed units. An empty or null list applies
		// the theme to the whole document instead.
		if(StringUtils.isNotEmpty(unitKeys)){
			// Enumerate through each unit and apply the theme change
			StringTokenizer token = new StringTokenizer(unitKeys, ID_SEPARATOR);
			// The definition is fetched once and reused for every key in the list.
			RWDefinition definition = getDefinition(rw);
			while (token.hasMoreTokens()) {
				String currentKey = token.nextToken();
				RWUnitDef unitDef = definition.findUnit(currentKey);
				if (unitDef == null) {
					// IllegalArgumentException is not one of the caught types, so it escapes
					// processRequest unwrapped. Units handled before the missing key have already
					// been passed to the manipulator, but applyChanges is never reached.
					throw new IllegalArgumentException("Could not find unit with key: " + currentKey);
				}
				getRWManipulator(rw).applyThemeOnNode(themeName, unitDef, option, false);
			}
		}
		else{
			getRWManipulator(rw).applyTheme(themeName, false);
		}

		// Every per-unit or document-wide theme call above passes false as its last argument, and
		// applyChanges then commits them all together.
		getRWManipulator(rw).applyChanges();
		return result;		
	}
	
	private boolean handleRemoveTheme(RWBeanImpl rw, WebEvent webEvent) throws WebObjectsException, WebBeanException {
		boolean result = true;
		
		String unitKeys = webEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_KEYS);		
		
		// With no unit keys no theme is removed, yet applyChanges below still runs.
		if(StringUtils.isNotEmpty(unitKeys)){
			// Enumerate through each unit and remove the theme
			StringTokenizer token = new StringTokenizer(unitKeys, ID_SEPARATOR);
			RWDefinition definition = getDefinition(rw);
			while (token.hasMoreTokens()) {
				String currentKey = token.nextToken();
				RWUnitDef unitDef = definition.findUnit(currentKey);
				if (unitDef == null) {
					// The same unwrapped escape applies here: removals queued for earlier keys are
					// not applied when a later key is unknown.
					throw new IllegalArgumentException("Could not find unit with key: " + currentKey);
				}
				getRWManipulator(rw).removeThemeOnNode(unitDef, false);
			}
		}

		getRWManipulator(rw).applyChanges();
		return result;		
	}
	
	private boolean handleAdvancedSort(RWBeanImpl rwBean, WebEvent event) throws WebBeanException, WebObjectsException,
			WebException {

		partialDisplayEvent = true;

		String[] sortKeyFormat = { "TYPE", "ID", "FORM_ID", "FORM_TYPE", "ELEM_LIST", "AXIS" };

		boolean isLast = false;
		boolean isFirst = true;
		int templateIndex = -1;
		// get the sort scope
		int sortScope = Integer.parseInt(event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_TREE_TYPE));
		// get the Unit key
		String unitKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);

		// getting the string which contains all the sorts.
		String aSortKeysList = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_ADVANCED_SORT_KEYS);

		// An empty sort list clears every sort on the unit for this scope instead of adding any.
		if (aSortKeysList.isEmpty()) {
			getRWManipulator(rwBean).clearAllSorts(unitKey, sortScope);
			return true;
		}

		String[] allSortKeys = aSortKeysList.split("\u001e");

		// process the sort keys in reverse order
		for (int i = allSortKeys.length - 1; i >= 0; i--) {
			String sortKey = allSortKeys[i];
			String sortOrder;

			String[] sortKeyTokens = sortKey.split("\u001f");

			if (sortKeyTokens.length != 2 || sortKeyTokens[0].length() == 0 || sortKeyTokens[1].length() == 0)
				throw new WebException("Invalid sortKey format");

			sortOrder = sortKeyTokens[1];

			// Only the order value "1" means ascending; any other non-empty value sorts
			// descending.
			boolean isAscending = sortOrder.equals(String.valueOf(1));

			int sortType;
			String objectKey;
			int axis;
			String elements;
			int templateUnitIndex;
			String formKey;
			int formType;

			// Descriptor fields are matched to sortKeyFormat by position, so "4!ID1" fills only
			// TYPE and ID, and the later fields read as null.
			Map<String, String> formatToValue = mapInput(sortKeyFormat, sortKeyTokens[0].split("!"));
			if (formatToValue != null) {
				try {
					sortType = Integer.parseInt(formatToValue.get("TYPE"));
					objectKey = formatToValue.get("ID");
					formKey = formatToValue.get("FORM_ID");
					// AXIS falls back to 1 when the descriptor has too few fields to reach it.
					axis = formatToValue.get("AXIS") != null ? Integer.parseInt(formatToValue
							.get("AXIS")) : 1;
					elements = formatToValue.get("ELEM_LIST");
					// This is the count of values for the argument, not a value it carries, and it
					// is the same for every key in the loop.
					templateUnitIndex = event.getArgumentValueCount(REPORT_WRITER_EVENT_ARGUMENT_SUBTOTALS_POSITION);
					// An absent or empty FORM_TYPE becomes -1 instead of failing to parse.
					formType = formatToValue.get("FORM_TYPE") != null
							&& !formatToValue.get("FORM_TYPE").isEmpty() ? Integer.parseInt(formatToValue
							.get("FORM_TYPE")) : -1;
				} catch (NumberFormatException ex) {
					WebException e = new WebException("Illegal parameter type ", ex);
					Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAdvancedSort",
							"EXCEPTION", e);
					throw new WebException("Invalid sortKey value format");
				}
			} else
				continue;
			// map the object type of the sort key to a sort type
			int type;
			// Sort keys of type 4 build a metric sort (type 4), and types 12 and 47 build a form
			// sort (type 2); type 47 also needs a form key.
			if (sortType == EnumDSSXMLObjectTypes.DssXmlTypeMetric) {
				type = 4;
			} else if (sortType == EnumDSSXMLObjectTypes.DssXmlTypeAttribute) {
				type = 2;
			} else if (sortType == EnumDSSXMLObjectTypes.DssXmlTypeConsolidation && StringUtils.isNotEmpty(formKey)) {
				type = 2;
			} else {
				throw new WebException("Invalid unit type value");
			}

			WebSortConfig sortConfig = getRWManipulator(rwBean).getNewSortConfig(type);

			setupGridSort(type, sortConfig, axis, isAscending, templateUnitIndex, sortType, objectKey, formKey, elements);

			if (i == 0)
				isLast = true;

			// Each key is sent to advSort separately; the first and last flags tell it where the
			// batch begins and ends.
			getRWManipulator(rwBean).advSort(unitKey, sortScope, isFirst, sortConfig, isLast, true);

			// This clears isFirst after the first call, since the loop starts at the last index.
			if (i == allSortKeys.length - 1)
				isFirst = false;
		}

		return true;

	}

	/*
	 * 
	 * Convert array of strings to map. For e.g. parameters in array: SDID1,
	 * SDID2, SDID3 keyValueArr: FORM, ID, AXIS Resulting map:
	 * 
	 * FORM --> SDID1 ID --> SDID2 AXIS --> SDID3
	 */
	private static Map<String, String> mapInput(String[] aKeyValueArr, String[] aIndexValueArr) {

		Map<String, String> aMap = null;
		if (aIndexValueArr != null) {
			aMap = new HashMap<String, String>(10);
			int argsToExtract = aIndexValueArr.length > aKeyValueArr.length ? aKeyValueArr.length : aIndexValueArr.length;
			for (int i = 0; i < argsToExtract; i++) {
				String keyValue = aIndexValueArr[i];
				aMap.put(aKeyValueArr[i], keyValue);
			}
		}
		return aMap;
	}

	/**
	 * Reads the sort parameters from the event arguments and builds a sort config of the requested
	 * type.
	 */
	private WebSortConfig setupGridSort(RWBeanImpl rwBean, int type, WebEvent evt) throws WebObjectsException, WebBeanException,
			WebException {

		WebSortConfig sortConfig = getRWManipulator(rwBean).getNewSortConfig(type);

		int axis = getIntValue(evt, REPORT_WRITER_EVENT_ARGUMENT_AXIS);
		boolean ascending = getBooleanValue(evt, REPORT_WRITER_EVENT_ARGUMENT_IS_ASCENDING, false);
		// -1 is used as the subtotals position when the argument is missing.
		int templateUnitIndex = getIntValue(evt, REPORT_WRITER_EVENT_ARGUMENT_SUBTOTALS_POSITION, -1);
		int objectType = getIntValue(evt, REPORT_WRITER_EVENT_ARGUMENT_OBJECT_TYPE);
		String objectKey = evt.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_ID);
		String formKey = evt.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_FORM_ID);
		String elements = evt.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_ELEMENT_LIST);

		setupGridSort(type, sortConfig, axis, ascending, templateUnitIndex, objectType, objectKey, formKey, elements);
		return sortConfig;
	}

	/**
	 * The config must be of the class that matches sortType, because the switch casts it to a
	 * metric or form sort config.
	 */
	private void setupGridSort(int sortType, WebSortConfig sortConfig, int axis, boolean ascending, int templateUnitIndex,
			int objectType, String objectKey, String formKey, String elements) throws WebObjectsException {
		// The object is looked up before the switch, so every sort type resolves objectKey with
		// the given objectType.
		WebObjectInfo objectInfo = this.getObject(objectKey, objectType);
		sortConfig.setAxis(axis);
		sortConfig.setSubtotalsPosition(templateUnitIndex);
		sortConfig.setAscending(ascending);

		switch (sortType) {
		case 4:
			WebMetricSortConfig metricSortConfig = (WebMetricSortConfig) sortConfig;
			// A metric sort also requires the object itself to be of type 4, so it can be cast to
			// WebMetric.
			if (objectType != EnumDSSXMLObjectTypes.DssXmlTypeMetric)
				throw new IllegalArgumentException("Invalid Unit Type passed");
			WebMetric wm = (WebMetric) objectInfo;
			metricSortConfig.setMetric(wm);
			String[] stringArray = elements.split("\u001e");
			metricSortConfig.setElements(stringArray);
			break;
		case 2:
		case 24:
			WebFormSortConfig formSortConfig = (WebFormSortConfig) sortConfig;
			// The form is always looked up as type 21, whatever formType value was parsed.
			WebAttributeForm form = (WebAttributeForm) this.getObject(formKey, EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm);
			formSortConfig.setTarget(objectInfo);
			formSortConfig.setForm(form);
			break;
		default:
			throw new UnsupportedOperationException("Only Attribute and Metric Sorts are suppored");
		}

	}

	private boolean handleSortGrid(RWBeanImpl rwBean, WebEvent event) throws WebException, WebObjectsException, WebBeanException {
		partialDisplayEvent = true;

		String unitKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
		boolean applyNow = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_NOW, true);

		int type = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_SORT_TYPE);

		int sortScope = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_TREE_TYPE);

		// The sort is applied with the given applyNow flag, and only the sorted unit is marked for
		// partial redisplay.
		WebSortConfig sortConfig = setupGridSort(rwBean, type, event);
		getRWManipulator(rwBean).sortGrid(unitKey, sortScope, true, sortConfig, applyNow);
		rwBean.addPartialDisplayUnit(unitKey);

		return true;
	}

	private boolean handleSetGridViewFilter(RWBeanImpl rwBean, WebEvent event) throws WebException, WebObjectsException,
			WebBeanException {
		String unitKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
		String filterXML = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_FILTER_XML);
		boolean applyNow = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_NOW, false);
		boolean isSimplifiedXML = "1".equals(event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_EXPAND_XML));
		boolean usePartialDisplay = "1".equals(event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_USE_PARTIAL_DISPLAY));

		// Simplified filter XML is parsed into a new filter and wrapped in <f>, so the manipulator
		// always receives full filter XML.
		if (isSimplifiedXML) {
			// Convert simplified filter xml to mco filter xml
			WebObjectsFactory objFactory = rwBean.getWebObjectsFactory();
			WebFilter filter = (WebFilter) rwBean.getObjectSource().getNewObject(EnumDSSXMLObjectTypes.DssXmlTypeFilter, EnumDSSXMLObjectSubTypes.DssXmlSubTypeFilter);
			WebExpressionParser parser = new WebExpressionParser(objFactory, WebExpressionParser.ExpressionXMLTypes.SIMPLIFIED,
					filterXML, filter);
			parser.parse();
			filterXML = "<f>" + filter.getXML() + "</f>";
		}

		getRWManipulator(rwBean).setGridViewFilter(unitKey, filterXML); 		
		if (applyNow)
			getRWManipulator(rwBean).applyChanges();
		
		// Partial redisplay is turned on only when the client asks for it.
		if (usePartialDisplay) {
			partialDisplayEvent = true;
			rwBean.addUpdatedNode(unitKey);
		}

		return true;
	}

	private boolean handleSetGridViewLimit(RWBeanImpl rwBean, WebEvent event) throws WebException, WebObjectsException,
			WebBeanException {

		String unitKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
		String filterXML = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_FILTER_XML);
		boolean applyNow = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_NOW, false);

		// Parse the filter xml and create a filter.

		WebObjectsFactory objFactory = rwBean.getWebObjectsFactory();
		// Limit XML is always parsed as the simplified format.
		WebFilter filter = (WebFilter) rwBean.getObjectSource().getNewObject(EnumDSSXMLObjectTypes.DssXmlTypeFilter, EnumDSSXMLObjectSubTypes.DssXmlSubTypeFilter);
		WebExpressionParser parser = new WebExpressionParser(objFactory, WebExpressionParser.ExpressionXMLTypes.SIMPLIFIED,
				filterXML, filter);
		parser.parse();

		// Find unit from unit key. If it is a grid, change the limit. Otherwise throw.
		RWUnitDef unit = rwBean.getRWInstance().getDefinition().findUnit(unitKey);
		// Only grid/graph units can take a view limit; any other unit key, including an unknown
		// one, throws.
		if (unit instanceof RWGridGraphDef) {
			RWGridGraphDef rwGraphDef = (RWGridGraphDef) unit;
			RWViewLimitHelper limitHelper = new RWViewLimitHelper(rwGraphDef.getViewInstance(), null);
			// Existing limits are removed first, so the new set replaces the old one instead of
			// adding to it.
			limitHelper.removeLimits();

			/*
			 * The root node must be an AND operator node; each of its children is applied as a unit limit.
			 */
			WebNode root = filter.getExpression().getRootNode();
			// Expression type 14 with function 19 is taken here as the AND operator node; any
			// other root is rejected after the old limits are already removed.
			if (root.getExpressionType() == EnumDSSXMLExpressionType.DssXmlFilterBranchQual && ((WebOperatorNode)root).getFunction() == EnumDSSXMLFunction.DssXmlFunctionAnd)
			for (int i = 0; i < root.getChildCount(); i++) {
					WebNode andChildNode = root.getChild(i);
					limitHelper.replaceUnitLimit(andChildNode);
			}
			else {
				throw new WebException("Limit root must be AND node");
			}
            
			if (applyNow)
				getRWManipulator(rwBean).applyChanges();
			partialDisplayEvent = true;
			rwBean.addUpdatedNode(unitKey);

		}

		else {
			throw new WebException("Invalid template unit key");
		}

		return true;
	}

	private boolean handleSetControlShowTotal(RWBeanImpl rwBean, WebEvent event) throws WebBeanException, WebObjectsException {

		String controlKey = null;
		boolean showTotal = false;
		RWUnitDef controlUnitDef = null;

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetControlShowTotal", "ENTRY");

		try {
			controlKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_KEY);
			showTotal = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_CONTROL_SHOW_TOTAL, false);
			controlUnitDef = getDefinition(rwBean).findUnit(controlKey);

			// The key has to name a control unit, or the cast fails; controls without subtotals
			// are left unchanged.
			RWSubtotals subTotals = ((RWControlDef) controlUnitDef).getControl().getSubtotals();
			if (subTotals != null) {
				subTotals.setShowTotal(showTotal);
			}

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetControlShowTotal", "RETURN");
		}
		return true;
	}

	/**
	 * This handler only logs entry and return; it changes nothing.
	 */
	private boolean handleSetControlTotalPosition(RWBeanImpl rwBean, WebEvent event) throws WebBeanException, WebObjectsException {

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetControlTotalPosition",
					"ENTRY");

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetControlTotalPosition",
					"RETURN");
		return true;
	}

	private boolean handleSetControlCurrentElements(RWBeanImpl rwBean, WebEvent event) throws WebBeanException, WebObjectsException 
	{
		String controlKey = null;
		List elements;
		boolean applyNow;
		boolean useOldValue;

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetControlCurrentElements");

		partialDisplayEvent = true;

		elements = new ArrayList();

		int elemCount = event.getArgumentValueCount(REPORT_WRITER_EVENT_ARGUMENT_ELEMENT_LIST);

		if (elemCount > 1) {
			for (int i = 0; i < elemCount; i++) {
				String elem = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_ELEMENT_LIST, i);
				elements.add(WebElementHelper.decodeHTML(elem));
			}
		} else {			
			String elemList = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_ELEMENT_LIST);
			if (elemList == null)
				elemList = "";
			
			elemList=WebElementHelper.decodeHTML(elemList); //decode it
			
		    StringTokenizer st = new StringTokenizer(elemList, "\u001e");
		    while (st.hasMoreTokens()) {
		        elements.add(st.nextToken());
		    }
		}

		String targets = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_UNIT_KEY_CONTEXT);

		if (targets != null)
			targets = targets.replaceAll(";", "\u001e");

		applyNow = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_NOW, true);
		useOldValue = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_IS_IN_LIST, true);

		// When no targets are given, the control key itself is the target.
		if (StringUtils.isEmpty(targets))
			targets = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_KEY);

		getRWManipulator(rwBean).setCurrentControlElements(targets, elements, useOldValue, applyNow);

		if ("1".equals(event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_USE_PARTIAL_DISPLAY))) {
			String updatedKeys = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_TARGET_KEY_STR);
			if (StringUtils.isNotEmpty(updatedKeys)) {
		        StringTokenizer st = new StringTokenizer(updatedKeys, "\u001e");
		        List keyList = new ArrayList(st.countTokens());
		        while (st.hasMoreTokens()) {
		            keyList.add(st.nextToken());
		        }
				rwBean.addPartialDisplayUnitKeys(Collections.enumeration(keyList));
			} else {
				controlKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_KEY);
				if (StringUtils.isEmpty(controlKey) && StringUtils.isNotEmpty(targets)) {
					controlKey = targets.split("\u001e")[2];
				}
				if (StringUtils.isNotEmpty(controlKey)) {
					rwBean.addUpdatedControlUnit(controlKey);
				}
			}
		} else {
			// Without the partial-display flag, the whole document is redisplayed.
			rwBean.disablePartialDisplay();
		}

		return true;
	}

	private boolean handleApplyGraphControlAction(RWBeanImpl rwBean, WebEvent event) throws WebBeanException, WebObjectsException {

		// Partial display stays off unless one of the refresh branches below turns it on.
		partialDisplayEvent = false;

		String targets = null;
		String graphKey = null;
		RWGridGraphDef graphDef = null;
		int xGridIndex = 0;
		int yGridIndex = 0;
		int action = 0;
		int flags = -1;

		targets = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_UNIT_KEY_CONTEXT);
		xGridIndex = Integer.parseInt(event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_X_COORDINATE));
		yGridIndex = Integer.parseInt(event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_Y_COORDINATE));
		action = Integer.parseInt(event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SLICE_ID));
		// Explicit targets are used first; otherwise the graph key must resolve to a grid/graph
		// unit.
		if (StringUtils.isNotEmpty(targets)){
			getRWManipulator(rwBean).applyGraphControlAction(targets, action, xGridIndex, yGridIndex);
		} else {
			graphKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SECTION_KEY);
			graphDef = (RWGridGraphDef) getDefinition(rwBean).findUnit(graphKey);
			
			if (graphDef == null) {
				throw new IllegalArgumentException("Could not find grid graph object with key: " + graphKey);
			} else {
				getRWManipulator(rwBean).applyGraphControlAction(graphKey, action, xGridIndex, yGridIndex);
			}
		}

		String partialUpdatedUnits = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_TARGET_KEY_STR);
		String updatedTargets = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_KEYS);
		// Listed unit keys take priority over listed control targets; both are ignored unless
		// partial display is requested.
		if (StringUtils.isNotEmpty(partialUpdatedUnits) || StringUtils.isNotEmpty(updatedTargets)) {
	        if ("1".equals(event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_USE_PARTIAL_DISPLAY))) {
	            partialDisplayEvent = true;
	            if (StringUtils.isNotEmpty(partialUpdatedUnits)) {
			        StringTokenizer st = new StringTokenizer(partialUpdatedUnits, "\u001e");
			        List keyList = new ArrayList(st.countTokens());
			        while (st.hasMoreTokens()) {
			            keyList.add(st.nextToken());
			        }
	                rwBean.addPartialDisplayUnitKeys(Collections.enumeration(keyList));
	            } else {
	                String[] updatedTargetsArr = updatedTargets.split("\u001e");
	                for (int i = 0; i < updatedTargetsArr.length; i++) {
	                    rwBean.addUpdatedControlUnit(updatedTargetsArr[i]);
	                }
	            }
	        } else {
	            rwBean.disablePartialDisplay();
	        }
		} else if (graphDef != null) {
			String updatedUnitIndexList = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_AXES_BIT_MAP);
			if (StringUtils.isNotEmpty(updatedUnitIndexList)) {
				partialDisplayEvent = true;
				// bit flags selecting the template axes whose controls are refreshed
				flags = Integer.parseInt(updatedUnitIndexList);
				if ((flags & 1) == 1) {
					this.addPartialDisplayUnits(rwBean, graphDef, 1);
				}
				if ((flags & 2) == 2) {
					this.addPartialDisplayUnits(rwBean, graphDef, 2);
				}
			}
		}

		return true;
	}
	
	private void addPartialDisplayUnits(RWBean rwBean, RWGridGraphDef rwGraphDef, int axis) {
		WebTemplate webTemplate = null;
		
    	// If the template cannot be read, the error is swallowed and no units are added.
    	try {
    		webTemplate = rwGraphDef.getViewInstance().getTemplate();
    	} catch (WebObjectsException e) {
    	}
    	
		if (webTemplate != null) {
			WebAxis unitAxis = webTemplate.getAxis(axis);
			int axisSize = unitAxis.size();
			for (int axisIndex = 0; axisIndex < axisSize; axisIndex ++) {
				WebTemplateUnit templateUnit = unitAxis.get(axisIndex);
				if (templateUnit.getControl() != null) {
					rwBean.addPartialDisplayUnits(templateUnit.getControl().getTargets());
				}
			}
		}
	}

	private boolean handleSetFilterDetailsFormatting(RWBeanImpl rwBean, WebEvent event) throws WebException, WebBeanException, WebObjectsException {

		String unitKey = null;
		RWFieldDef field = null;

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
					"handleSetFilterDetailsFormatting", "ENTRY");

		try {
			unitKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
			
			// A unit key limits the change to that field and must name a field; without it, the
			// document-level filter-details formatting is changed.
			if (!StringUtils.isEmpty(unitKey)) {
				field = getField(rwBean, event);
			}
			
			final String propertyName = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_FILTER_DETAIL_FORMAT_KEY);
			final String propertyValue = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_FILTER_DETAIL_FORMAT_VALUE);
			
            
			// The property is set only when both its name and its value are non-empty.
			if (!StringUtils.isEmpty(propertyName) && !StringUtils.isEmpty(propertyValue)) {
				if (field != null) {
					field.getFilterDetailsFormatting().set(propertyName, propertyValue);
				} else {
					rwBean.getRWInstance().getDefinition().getFilterDetailsFormatting().set(propertyName, propertyValue);
				}							
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
						"handleSetFilterDetailsFormatting", "RETURN");
		}

		return true;
	}

	private RWFieldDef getField(RWBeanImpl rwBean, WebEvent event) throws WebObjectsException, WebBeanException, WebException {
		String unitKey = null;
		RWUnitDef unitDef = null;
		unitKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
		
		unitDef = rwBean.getRWInstance().getDefinition().findUnit(unitKey);
		
		// A missing unit also fails here, since instanceof is false for null.
		if (!(unitDef instanceof RWFieldDef)) {
			throw new WebException("Invalid unit key passed in. The key does not correspond to a field");
		}
		
		return (RWFieldDef) unitDef;
	}	

	private boolean handleAddHtmlContainer(RWBeanImpl rwBean, WebEvent event) throws WebObjectsException, WebBeanException {
		String sectionKey = null;
		RWSectionDef section = null;

		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddHtmlContainer", "ENTRY");

		try {
			sectionKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SECTION_KEY);
			String htmlContainerKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);

			section = (RWSectionDef) getDefinition(rwBean).findUnit(sectionKey);

			if (section == null) {
				throw new IllegalArgumentException("Could not find section with key: " + sectionKey);
			}
			
			// 107 is the child type passed to create the HTML container in the section.
			RWFieldDef rwFieldDef = (RWFieldDef) section.addChild(EnumRWUnitTypes.RWUNIT_HTML, htmlContainerKey);
			setObjectFieldProperties(event, rwFieldDef);
			setObjectPosition(event, rwFieldDef.getFormat());
			setPropertyValueWithDependencies(event, REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_HORIZONTAL_ALIGN, rwFieldDef.getFormat(),
							"FormattingAlignment", "Horizontal");
			setHtmlContainerProperties(event, rwFieldDef.getFormat());
			// Format changes are flushed only when the client asks for it.
			if (getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_TO_ALL_VIEWS, false))
				rwFieldDef.flushFormatChanges(true);

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddHtmlContainer", "RETURN");
		}
		return true;
	}

	private boolean handleSetCurrentLayout(RWBeanImpl rwBean, WebEvent event) throws WebObjectsException, WebBeanException {

		boolean retVal = false;
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetCurrentLayout");
			String layoutKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SECTION_KEY);

			// The layout can only be switched once the bean's result set is ready.
			if (!rwBean.isReady()) {
				throw new WebBeanException("Result set is not ready.");
			}

			getRWManipulator(rwBean).setCurrentLayout(layoutKey);
			retVal = true;
			return retVal;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetCurrentLayout", String.valueOf(retVal));
		}
	}

	/**
	 * Email subscription settings read straight from the event arguments. The zip argument ID is
	 * the same one that file subscriptions use.
	 */
	private class RWEmailSubscriptionConfig extends RWSubscriptionConfig implements EmailSubscriptionConfig {

		RWEmailSubscriptionConfig(WebEvent event) {
			super(event);
		}

		@Override
		public String getAddressID() {
			return event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_ADDRESS_ID);
		}

		@Override
		public String getDeviceID() {
			return event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_DEVICE_ID);
		}

		@Override
		public String getSubject() {
			return event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_EMAIL_SUBJECT);
		}

		@Override
		public String getZip() {
			return event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_ZIP_CONTENTS);
		}
	}

	/**
	 * File subscription settings, including where notifications are sent, read from the event
	 * arguments on each call.
	 */
	private class RWFileSubscriptionConfig extends RWSubscriptionConfig implements FileSubscriptionConfig {

		RWFileSubscriptionConfig(WebEvent event) {
			super(event);
		}

		@Override
		public String getFileName() {
			return event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_FILE_NAME);
		}

		@Override
		public String getNotificationAddressID() {
			return event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_NOTIFICATION_ADDRESS_ID);
		}

		@Override
		public String getNotificationAddressValue() {
			return event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_NOTIFICATION_ADDRESS_VALUE);
		}

		@Override
		public String getNotificationDeviceID() {
			return event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_NOTIFICATION_DEVICE_ID);
		}

		@Override
		public String getZip() {
			return event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_ZIP_CONTENTS);
		}
	}

	private boolean handleRemoveLayout(RWBeanImpl impl, WebEvent event) throws WebObjectsException, WebBeanException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleRemoveLayout");
			}

			// Get the key of the layout to remove.
			String layoutKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SECTION_KEY);
			// Get the 'recursive' flag.
			String recursiveText = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_IS_CURRENT);
			// An absent or empty recursive argument means non-recursive. Otherwise only text that
			// Boolean.valueOf reads as "true" enables recursion.
			boolean recursive = (StringUtils.isNotEmpty(recursiveText) ? Boolean.valueOf(recursiveText).booleanValue() : false);
			// Remove layout.
			getRWManipulator(impl).removeLayout(layoutKey, recursive);

			result = true;
			return result;

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleRemoveLayout", String.valueOf(result));
			}
		}
	}

	private boolean handleMoveLayout(RWBeanImpl impl, WebEvent event) throws WebObjectsException, WebBeanException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleMoveLayout");
			}

			// Get the key of the layout to move.
			String layoutKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SECTION_KEY);
			// Get unit definition.
			RWUnitDef def = getDefinition(impl).findUnit(layoutKey);
			// The key is checked against the definition before the manipulator is called, so an
			// unknown key or a non-layout unit fails early with IllegalArgumentException.
			if (def == null) {
				throw new IllegalArgumentException("Could not find any unit definition with key: " + layoutKey);
			}
			if (!(def instanceof RWLayoutSectionDef)) {
				throw new IllegalArgumentException("Unit with key '" + layoutKey + "' is not a layout.");
			}
			// Get the target key.
			String targetKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_BEFORE_KEY);
			// Move layout.
			getRWManipulator(impl).moveLayout(layoutKey, targetKey);

			result = true;
			return result;

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleMoveLayout", String.valueOf(result));
			}
		}
	}

	private boolean handleAddLayout(RWBeanImpl impl, WebEvent event) throws WebObjectsException, WebBeanException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddLayout");
			}

			// Get the layout key.
			String parentKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SECTION_KEY);
			// Get the target key.
			String targetKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_BEFORE_KEY);
			// Get the type of layout to add.
			String layoutType = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_NAME);
			// Add layout.
			getRWManipulator(impl).addLayout(parentKey, targetKey, layoutType);

			result = true;
			return result;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddLayout", String.valueOf(result));
			}
		}
	}

	private boolean handleImportDocument(RWBeanImpl impl, WebEvent event) throws WebObjectsException, WebBeanException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleImportDocument");
			}

			// Get the ID of the document to import.
			String documentId = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_ID);
			// Get the target key.
			String targetKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_BEFORE_KEY);
			// Get the 'replace' flag.
			boolean replace = StringUtils.isEqual(event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_TEMPLATE), "1");
			// Import document.
			getRWManipulator(impl).importDocument(documentId, targetKey, replace);

			result = true;
			return result;

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleImportDocument", String.valueOf(result));
			}
		}
	}

	private boolean handleChangeDataSet(RWBeanImpl impl, WebEvent event) throws WebObjectsException, WebBeanException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleChangeDataSet");
			}

			// Get the key of the unit to change the data set for.
			String unitKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
			// Get unit definition.
			RWUnitDef def = getDefinition(impl).findUnit(unitKey);
			if (def == null) {
				throw new IllegalArgumentException("Could not find any unit definition with key: " + unitKey);
			}
			// Only grid/graph units (type 52) have a data set.
			if (def.getType() != EnumRWUnitTypes.RWUNIT_GRIDGRAPH) {
				throw new IllegalArgumentException("Given key '" + unitKey + "' is not type '" + 52 + "', but instead '" + def.getType() + "'");
			}

			// Get the data set to use.
			String dataSet = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DATA_SET_ID);
			((RWGridGraphDef) def).setDataSet(dataSet);

			// The manipulator applies its changes only when the data set is cleared; a non-empty
			// data set is only stored on the definition. An absent argument counts as empty too,
			// so it both sets a null or empty data set and applies the changes.
			if (StringUtils.isEmpty(dataSet)) {
				getRWManipulator(impl).applyChanges();
			}

			result = true;
			return result;

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleChangeDataSet", String.valueOf(result));
			}
		}
	}

	private boolean handleToggleThresholds(RWBeanImpl impl, WebEvent event) throws WebObjectsException, WebBeanException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleToggleThresholds");
			}

			// Toggle thresholds in the definition.
			getDefinition(impl).toggleThresholds();

			result = true;
			return result;

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleToggleThresholds", String.valueOf(result));
			}
		}
	}

	private boolean handleSetExportSettings(RWBeanImpl impl, WebEvent event) throws WebBeanException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetExportSettings");
			}

			// Get the export mode from the event arguments.
			String modeText = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_EXPORT_MODE);
			// Get the export settings ID from the event arguments.
			String settingsIdText = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_EXECUTION_MODE);
			// Get the Excel range from the event arguments.
			String rangeText = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_EXPORT_RANGE);

			int mode = -1;
			RWExportSettings exportSettings = null;
			if (StringUtils.isNotEmpty(settingsIdText)) {
				try {
					// A non-numeric ID, or any failure while looking up the settings, is swallowed
					// here. The lookup then falls through to the range check and, after that, to
					// the default settings.
					int settingsId = Integer.parseInt(settingsIdText);
					exportSettings = impl.getRWInstance().getExportSettings(settingsId);
				} catch (Exception e) {
					// Default to null
				}
			}
			if (StringUtils.isNotEmpty(modeText)) {
				try {
					mode = Integer.parseInt(modeText);
				} catch (Exception e) {
					// Default to -1
				}
			}
			if (StringUtils.isNotEmpty(rangeText)) {
				// A non-empty range always switches to the Excel export settings, whatever
				// settings ID was given. An unparsable range falls back to 1 instead of being
				// rejected.
				exportSettings = impl.getRWInstance().getExportSettings(4); // Excel export settings
				int range = 1;
				try {
					range = Integer.parseInt(rangeText);
				} catch (Exception e) {
					// Default to 1
				}
				((RWExcelExportSettings) exportSettings).setRange(range);
			}
			if (exportSettings == null) {
				exportSettings = impl.getRWInstance().getExportSettings();
			}
			// When both the settings ID and the range are absent or unparsable, the default
			// settings receive mode -1. A range argument always overrides the settings chosen by
			// ID, because the Excel settings (ID 4) replace them before the mode is set.
			exportSettings.setMode(mode);

			result = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetExportSettings", String.valueOf(result));
			}
		}
		return result;
	}

	/**
	 * Sets the execution mode of the RWBean from the event argument, keeping the current mode if the argument is missing or not a number.
	 * 
	 * @param bean the RWBean to set the execution mode for
	 * @param e the WebEvent to handle
	 * @return the execution mode used as an int
	 */
	private int setExecutionMode(RWBeanImpl bean, WebEvent e) {
		// Starting from the bean's current mode means a missing or non-numeric argument simply
		// writes the same mode back.
		int execMode = bean.getExecutionMode();
		// execution mode is optional
		if (!WebEventUtils.isEmpty(e, REPORT_WRITER_EVENT_ARGUMENT_EXECUTION_MODE)) {
			try {
				execMode = Integer.parseInt(e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_EXECUTION_MODE));
			} catch (NumberFormatException nfe) {
				// keep the current execution mode
			}
		}
		bean.setExecutionMode(execMode);
		return execMode;
	}

	/**
	 * The mode is applied through setExecutionMode, but this handler always returns false,
	 * whatever mode was set.
	 */
	private boolean handleSetExecutionMode(RWBeanImpl impl, WebEvent event) {
		boolean result = false;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetExecutionMode", "ENTRY");
		}
		try {
			setExecutionMode(impl, event);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetExecutionMode", "RETURN");
			}
		}
		return result;
	}

	/**
	 * Implements revert to format defaults.
	 * 
	 * @param event Event from handleEvent.
	 * @param impl A RWBeanImpl.
	 * @return True if it was event was handled, otherwise false.
	 */
	private boolean handleRevertToFormatDefaults(RWBeanImpl impl, WebEvent event) throws WebBeanException, WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleRevertToFormatDefaults", "ENTRY");
		}
		try {
			String keysText = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_KEYS);
			// Unit keys are separated by the record separator character.
			StringTokenizer st = new StringTokenizer(keysText, "\u001e");

			RWDefinition def = getDefinition(impl);
			while (st.hasMoreTokens()) {
				String key = st.nextToken();
				RWUnitDef unit = def.findUnit(key);
				if (unit == null) {
					throw new IllegalArgumentException("Could not find unit with key: " + key);
				}
				unit.revertToFormatDefaults();
			}

			return true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleRevertToFormatDefaults", "RETURN");
			}
		}
	}

	/**
	 * Implement refresh. This handles the various refresh event arguments.
	 */
	private boolean handleRefresh(RWBeanImpl impl, WebEvent event) throws WebBeanException, WebObjectsException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleRefresh");
			}

			String data = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_REPROMPT);
			String cache = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_REEXECUTE_FRESH);
			String prompts = event.getArgumentValue(2048143);
			int queue = -1;
			try {
				// A missing or non-numeric queue argument leaves -1, which selects the refresh
				// overload that takes no queue.
				queue = Integer.parseInt(event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_STATE_ID));
			} catch (Exception e) {
				// Default to -1
			}

			boolean refreshCache = false;
			boolean refreshData = false;
			boolean refreshPrompts = false;
			boolean newInstance = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_IGNORE_MESSAGE_STATUS, false);
			// Each refresh flag is true only for text that Boolean.valueOf accepts as "true",
			// ignoring case. Empty, absent or any other text means false.
			if (StringUtils.isNotEmpty(cache)) {
				refreshCache = Boolean.valueOf(cache).booleanValue();
			}
			if (StringUtils.isNotEmpty(data)) {
				refreshData = Boolean.valueOf(data).booleanValue();
			}
			if (StringUtils.isNotEmpty(prompts)) {
				refreshPrompts = Boolean.valueOf(prompts).booleanValue();
			}

			// With the new-instance flag set, the queue argument is ignored and the bean's
			// instance is replaced by the one that the manipulator's refresh returns. Otherwise
			// the bean is refreshed in place, using the queue overload only for a queue of 0 or
			// more.
			if (newInstance) {
				// Create a new instance via RWManipulator
				impl.setRWInstanceInternal(impl.getRWInstance().getRWManipulator(false).refresh(refreshData, refreshCache, refreshPrompts));
			} else {
				if (queue > -1) {
					impl.refresh(refreshData, refreshCache, refreshPrompts, queue);
				} else {
					impl.refresh(refreshData, refreshCache, refreshPrompts);
				}
			}

			result = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleRefresh", String.valueOf(result));
			}
		}
		return result;
	}

	private boolean handleSaveSchedule(RWBean bean, WebEvent event) throws WebObjectsException, WebException, WebBeanException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSaveSchedule");
			}

			String triggerID = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_TRIGGER_ID);
			String rm = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SCHEDULE_REUSE_MESSAGE);
			String replace = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SCHEDULE_OVERWRITE);
			String flags = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SCHEDULE_EXECUTION_FLAGS);
			String mobile = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_MOBILE);

			boolean reuse = false;
			boolean replaceExisting = false;
			boolean mobileEnabled = false;
			// Checked before any object lookup, so a missing trigger fails without touching the
			// object source.
			if (triggerID == null || triggerID.length() == 0) {
				WebException ex = new WebException("A valid trigger needs to be specified before the schedule can be saved");
				Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSaveSchedule", "EXCEPTION", ex);
				throw ex;
			}

			if ("1".equals(rm)) {
				reuse = true;
			}
			if ("1".equals(replace)) {
				replaceExisting = true;
			}
			// The mobile argument accepts "1", "checked" or "on", so both numeric and
			// checkbox-style values enable it.
			if ("1".equals(mobile) || "checked".equals(mobile) || "on".equals(mobile)) {
				mobileEnabled = true;
			}

			WebScheduleTrigger trigger = (WebScheduleTrigger) getObjectsFactory().getObjectSource().getObject(triggerID, EnumDSSXMLObjectTypes.DssXmlTypeScheduleTrigger, false);
			WebSchedule schedule = bean.getRWInstance().createNewSchedule(trigger);
			// When no schedule is created, nothing is saved but the handler still reports true.
			if (null != schedule) {
				WebContentStatement statement = (WebContentStatement) schedule.getRequest().getStatement();
				statement.setReuseMessage(reuse);
				// Execution flags are optional, but text that is present and non-numeric aborts
				// the save with a WebException.
				if (flags != null && flags.length() > 0) {
					try {
						statement.setExecutionFlags(Integer.parseInt(flags));
					} catch (NumberFormatException ne) {
						throw new WebException(ne);
					}
				}
				if (mobileEnabled) {
					statement.setMobileEnabled(true);
				}
				try {
					schedule.save();
				} catch (WebObjectsException e) {
					// On this error code, replace the existing schedule if requested.
					if (e.getErrorCode() == -2147074340 && replaceExisting) {
						schedule.delete();
						schedule.save();
					} else {
						throw new WebException(e);
					}
				}
			}

			result = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSaveSchedule", String.valueOf(result));
			}
		}
		return result;
	}

	private boolean handleInitializeFromSchedule(RWBean bean, WebEvent event) throws WebObjectsException, WebBeanException, WebException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleInitializeFromSchedule");
			}
			String targetID = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_TARGET_ID);
			// When the event has no target, the bean's own object ID is used instead. Any
			// exception from that lookup is ignored, so both cases end in the same "Target ID
			// missing" error.
			if (targetID == null || targetID.length() == 0) {
				try {
					// Fall back to the bean's own object ID.
					targetID = bean.getObjectID();
				} catch (Exception ex) {
					// ignored; a missing ID is reported below
				}
				if (targetID == null || targetID.length() == 0) {
					WebException ex = new WebException("Target ID missing");
					Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleInitializeFromSchedule", "EXCEPTION", ex);
					throw ex;
				}
			}
			String triggerID = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_TRIGGER_ID);
			if (triggerID == null || triggerID.length() == 0) {
				WebException ex = new WebException("Trigger ID missing");
				Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleInitializeFromSchedule", "EXCEPTION", ex);
				throw ex;
			}
			WebScheduleSource scheduleSource = bean.getSessionInfo().getFactory().getScheduleSource();
			WebObjectSource source = bean.getSessionInfo().getFactory().getObjectSource();
			// The target is loaded as object type 55 and the trigger as type 51. The final true is
			// passed through to the schedule source's getUserSchedule.
			bean.initializeFromSchedule(scheduleSource.getUserSchedule(source.getObject(targetID, EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition), (WebScheduleTrigger) source.getObject(triggerID, EnumDSSXMLObjectTypes.DssXmlTypeScheduleTrigger), true));

			result = true;

			return result;

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleInitializeFromSchedule", String.valueOf(result));
			}
		}
	}

	/**
	 * Helper method that creates a SubscriptionEventHelper and sets the document instance as its content. This can then be used to save a subscription.
	 * 
	 * @param bean RWBean, must not be null.
	 * @param subscriptionType Eg. FILE, PRINT, etc.
	 * @return SubscriptionEventHelper.
	 */
	private SubscriptionEventHelper getSubscriptionHelper(RWBean bean, int subscriptionType) throws WebObjectsException, WebBeanException, WebException {

		// A new helper is created for every save, so no subscription state carries over between
		// events.
		SubscriptionEventHelper helper = new SubscriptionEventHelper(getObjectsFactory());

		// Set subscription content
		helper.setSubscriptionContent(bean.getRWInstance(), subscriptionType);

		return helper;
	}

	private boolean handleSaveFileSubscription(RWBean bean, WebEvent event) throws WebObjectsException, WebException, WebBeanException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSaveFileSubscription");
			}

			// Subscription type 2 is used for file, 4 for print and 1 for email. These values must
			// stay in line with what the helper's setSubscriptionContent expects.
			SubscriptionEventHelper helper = getSubscriptionHelper(bean, 2);

			result = helper.saveSubscription(new RWFileSubscriptionConfig(event));

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSaveFileSubscription", String.valueOf(result));
			}
		}
		return result;
	}

	private boolean handleSavePrintSubscription(RWBean bean, WebEvent event) throws WebObjectsException, WebException, WebBeanException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSavePrintSubscription");
			}

			SubscriptionEventHelper helper = getSubscriptionHelper(bean, 4);

			result = helper.saveSubscription(new RWPrintSubscriptionConfig(event));

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSavePrintSubscription", String.valueOf(result));
			}
		}
		return result;
	}

	private boolean handleSaveEmailSubscription(RWBean bean, WebEvent event) throws WebObjectsException, WebException, WebBeanException {
		boolean result = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSaveEmailSubscription");
			}

			SubscriptionEventHelper helper = getSubscriptionHelper(bean, 1);

			result = helper.saveSubscription(new RWEmailSubscriptionConfig(event));

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSaveEmailSubscription", String.valueOf(result));
			}
		}
		return result;
	}

    /*
     * Handles an InitializeFromSubscription Event.
     * 
     * @param bean The bean that should be targeted
     * @param event The event that is supposed to be handled
     * @return <code>true</code> if the event was successfully handled, <code>false</code> otherwise
     * @throws WebObjectsException
     * @throws WebBeanException
     * @throws WebException
     */
	private boolean handleInitializeFromSubscription(RWBean bean, WebEvent event) throws WebObjectsException, WebBeanException, WebException {
		boolean returnCode = false;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleInitializeFromSubscription");
		}

		try {
			// A missing or empty target ID is logged as severe and thrown, so the bean is never
			// initialized without a subscription.
			String targetID = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_ID);
			// TargetID must be given
			if (targetID == null || targetID.length() == 0) {
				WebException exp = new WebException("Target ID missing");
				Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleInitializeFromSubscription",
						"EXCEPTION", exp);
				throw exp;
			}
			// Initialize the bean from the subscription with this ID
			bean.initializeFromSubscription((WebSubscription) bean.getSessionInfo().getFactory()
					.getSubscriptionsSource()
					.getObject(targetID, 1018, true));
			// The subscription must already be applied before the JSON mode is set. JSON mode
			// changes only when the key holds a non-empty value, and any text other than "true"
			// (ignoring case) sets it to false.
			String jsonMode = keys.getValue("jsonMode");
			if (StringUtils.isNotEmpty(jsonMode)) {
				bean.setJsonMode(Boolean.valueOf(jsonMode));
			}
			returnCode = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleInitializeFromSubscription", String
						.valueOf(returnCode));
			}
		}
		return returnCode;
	}

	/**
	 * Returns the type of event handler. This type needs to correspond to the
	 * value of the bean that this event handler is working on.
	 * 
	 * @return the event handlers type
	 */
	@Override
	public int getHandlerType() {
		return 2048;
	}

    /*
     * Handles an ExecuteEvent.
     * Executes a Component
     */
	private boolean handleExecuteEvent(RWBeanImpl bean, WebEvent event) throws WebException, WebBeanException, WebObjectsException {
		boolean returnCode = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleExecuteEvent", "ENTRY");
			}
			// The execution mode is read first because the conversion switch below depends on it.
			int executionMode = setExecutionMode(bean, event);
			// Set execution flags
			if (!WebEventUtils.isEmpty(event, REPORT_WRITER_EVENT_ARGUMENT_EXEC_FLAGS)) {
				try {
					int executionFlags = Integer.parseInt(event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_EXEC_FLAGS));
					bean.setExecutionFlags(executionFlags);
				} catch (NumberFormatException exp) {
					// Ignore this exception
				}
			}

			// The conversion mode defaults to 55 when the argument is absent. Any value other than
			// 14082 or 3 takes the plain document path.
			int conversionMode = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_OBJECT_TYPE, EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition);
			String messageID = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_MESSAGE_ID);
			String objectID = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_ID);
			// Set Message ID or Object ID of the Bean
			switch (conversionMode) {
				case EnumDSSXMLObjectSubTypes.DssXmlSubTypeDocumentTheme:
					if (StringUtils.isNotEmpty(objectID)) {
						bean.getTheme2RWSettings().setThemeID(objectID);
					} else {
						WebException exp = new WebException("For theme conversion, please specify a valid theme ID.");
						Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleExecuteEvent", "EXCEPTION", exp);
						throw exp;
					}
					break;
				case EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition:
					// Under conversion mode 3, a message ID is applied to the bean directly only
					// when the execution mode is 18. Otherwise the message ID, together with a
					// state ID that defaults to -1, feeds the report-to-document conversion.
					if (executionMode == EnumRWExecutionModes.RW_MODE_MSTR && StringUtils.isNotEmpty(messageID)) {
						bean.setMessageID(messageID);
					} else {
						if (StringUtils.isNotEmpty(messageID)) {
							int stateID = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_REPORT_STATE_ID, -1);
							bean.getReport2RWSettings().setMessageID(messageID);
							bean.getReport2RWSettings().setStateID(stateID);
						} else if (StringUtils.isNotEmpty(objectID)) {
							bean.getReport2RWSettings().setReportID(objectID);
						} else {
							WebException exp = new WebException("For report conversion, please specify either a valid report ID, or message ID + state ID.");
							Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleExecuteEvent", "EXCEPTION", exp);
							throw exp;
						}

						// check for a display mode of the report from the view
						String viewDisplayMode = event.getArgumentValue(VIEW_EVENT_ARGUMENT_VIEW_MODE);
						if (StringUtils.isNotEmpty(viewDisplayMode)) {
							// A non-numeric display mode throws NumberFormatException here,
							// because no catch surrounds this parse.
							bean.getReport2RWSettings().setDisplayMode(ViewDisplayModeHelper.view2DisplayMode(Integer.parseInt(viewDisplayMode)));
						}

						String creationFlags = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CREATION_FLAGS);
						String templateID = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CREATION_TEMPLATE_ID);
						// if no creation flags are sent skip setting them
						if (StringUtils.isNotEmpty(creationFlags)) {
							try {
								// creating an analysis requires the matching user privilege
								if (Integer.parseInt(creationFlags) == 16 && !this.getObjectsFactory().checkUserPrivilege(233)) {
									throw new WebBeanException(bean.getDescriptor(726) + ".\n" + bean.getDescriptor(727) + "'CreationAnalysisDocument'", -9);
								} else {
									bean.getReport2RWSettings().setCreationFlags(Integer.parseInt(creationFlags));
									bean.setNewAnalysis(Integer.parseInt(creationFlags) == 16);
								}
							} catch (NumberFormatException e) {
								Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleExecuteEvent", "EXCEPTION", e);
							}
						}
						if (StringUtils.isNotEmpty(templateID)) {
							bean.getReport2RWSettings().setTemplateID(templateID);
						}
					}
					break;
				default:
					if (StringUtils.isNotEmpty(messageID)) {
						bean.setMessageID(messageID);
					} else {
						if (objectID != null && objectID.length() > 0) {
							if (!XMLUtils.isValidGUID(objectID)) {
								WebException exp = new WebException("Please specify a valid document ID.");
								Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleExecuteEvent", "EXCEPTION", exp);
								throw exp;
							}
							// The bean's current object ID is stored back into the event before it
							// is replaced, so the previous document stays available to later
							// handling.
							event.setArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_ORIGIN_ID, bean.getObjectID());
							bean.setObjectID(objectID);
						} else {
							String objectName = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_NAME);
							if (objectName != null && objectName.length() > 0) {
								bean.setObjectName(objectName);
							} else if (StringUtils.isEmpty(bean.getObjectID()) && StringUtils.isEmpty(bean.getMessageID()) && StringUtils.isEmpty(bean.getObjectName())) {
								WebException exp = new WebException("Please specify either a valid document ID, document name or a message ID.");
								Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleExecuteEvent", "EXCEPTION", exp);
								throw exp;
							}
						}
						String rwPreviousMessageID = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_PREVIOUS_MESSAGE_ID);
						String promptInstanceID = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_ORIGIN_MESSAGE_ID);
						String selectorMode = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SELECTOR_MODE);
						// An explicit previous message ID takes precedence. A prompt instance ID
						// is used only when a selector mode accompanies it.
						if (StringUtils.isNotEmpty(rwPreviousMessageID)) {
							bean.getRWSettings().getSelectorInfo().setPreviousMessageID(rwPreviousMessageID);
						} else if (StringUtils.isNotEmpty(promptInstanceID) && StringUtils.isNotEmpty(selectorMode)) {
							bean.getRWSettings().getSelectorInfo().setPreviousMessageID(promptInstanceID);
							bean.getRWSettings().getSelectorInfo().setSelectorMode(selectorMode);
						}
					}
					break;
			}

			String jsonMode = keys.getValue("jsonMode");
			if (StringUtils.isNotEmpty(jsonMode)) {
				bean.setJsonMode(Boolean.valueOf(jsonMode));
			}

            // Set max wait time
            String sMaxWaitTime = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_MAX_WAIT);
            if (!StringUtils.isEmpty(sMaxWaitTime)) {
                try {
                    int nMaxWaitTime = Integer.parseInt(sMaxWaitTime);
                    bean.setMaxWait(nMaxWaitTime);
                } catch (NumberFormatException e) {
                }
            }

            // Set polling frequency
            String sPollingFreq = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_POLLING_FREQUENCY);
            if (!StringUtils.isEmpty(sPollingFreq)) {
                try {
                    int nPollingFreq = Integer.parseInt(sPollingFreq);
                    bean.setPollingFrequency(nPollingFreq);
                } catch (NumberFormatException e) {
                }
            }
            
            String vizMode = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_VISUALIZATION_MODE);
            if (StringUtils.isNotEmpty(vizMode)) {
            	try {
            		int visualViewMode = Integer.parseInt(vizMode);
            		bean.setVisualizationViewMode(visualViewMode);
            	} catch (NumberFormatException nfe) {
            	}
            }

            boolean bImportFresh = WebEventUtils.getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_REEXECUTE_FRESH, false);
			boolean bDefaultPromptAnswers = WebEventUtils.getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_USE_DEFAULT_PROMPT_ANSWERS, false);
			boolean bBackgroundExecution = WebEventUtils.getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_EXECUTE_BACKGROUND, false);
			String bCacheUpdate = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DO_NOT_UPDATE_CACHES);
			if (StringUtils.isNotEmpty(bCacheUpdate)) {
				// The request value means "use the cache", so dataset cache updating is set to its
				// negation.
				boolean bCache = Boolean.valueOf(bCacheUpdate).booleanValue();
				getObjectsFactory().getRWSource().setUpdateDSCaches(!bCache);
			}
			// These three source flags are applied on every execution and default to false, so
			// earlier values on the shared source do not carry over.
			getObjectsFactory().getRWSource().setFreshDocumentExecution(bImportFresh);
			getObjectsFactory().getRWSource().setUseDefaultPromptAnswers(bDefaultPromptAnswers);
			getObjectsFactory().getRWSource().setBackgroundDocumentExecution(bBackgroundExecution);
			
			ReportEventHandlerImpl.setSaveToInboxFlagForPreAnswerPrompts(bean);
			
			String executionDelta = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DELTAXML);
			if (StringUtils.isNotEmpty(executionDelta)) {
				bean.getRWSettings().setExecutionDelta(executionDelta);
			} else if (StringUtils.isNotEmpty(objectID)) {
				try {
					WebObjectInfo webInfo = bean.getObjectInfo();
					if (webInfo != null) {
						WebViewMediaSettings mediaSettings = webInfo.getViewMediaSettings();
						// Only a default mode of 2048 (0x800) is rewritten; 2048 is dropped from
						// the available-mode bit mask and 8192 (0x2000) is added. Example:
						// available 0x0C00 becomes 0x2400.
						if (mediaSettings.getDefaultMode() == EnumDSSXMLViewMedia.DssXmlViewMediaViewAnalysis) {
							// replace mode 0x800 by mode 0x2000 and make the latter the default
							mediaSettings.setAvailableModes((mediaSettings.getAvailableModes() & ~EnumDSSXMLViewMedia.DssXmlViewMediaViewAnalysis) | EnumDSSXMLViewMedia.DSSXmlViewMediaHTML5Dashboard);
							mediaSettings.setDefaultMode(EnumDSSXMLViewMedia.DSSXmlViewMediaHTML5Dashboard);
							
							// The media-settings delta is wrapped in a rw_manipulations element
							// and used as the execution delta, but only when the request gave no
							// explicit delta.
							executionDelta = "<" + "rw_manipulations" + ">" + mediaSettings.addDelta(null).getXml() + "</" + "rw_manipulations" + ">";
							bean.getRWSettings().setExecutionDelta(executionDelta);
						}
					}
				}
				catch (Exception e) {
					Log.logger.logp(Level.SEVERE, "handleExecuteEvent", "processRequest", "Error while trying to retrieve RWBean ObjectInfo: " + e.getMessage());
				}
				// do not rethrow, also do NOT set the returnCode to false.
			}
			
			// answer prompts again in case of prompting
			String answerPrompts = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_PROMPT_ANSWER_MODE_OPTION);
			// answer the prompts
			if (!String.valueOf(0).equals(answerPrompts)) {
				PromptsBean promptBean = bean.getPromptsBean();
				// On this path the return code comes only from answering prompts. When prompts are
				// skipped, the method returns false even after a successful setup.
				returnCode = WebBeanUtils.AnswerPromptsInAdvance(promptBean, keys, event);
			}
			
            // process requested partial display units
            String partialDisplayUnits = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_PARTIAL_DISPLAY_KEYS);
            if (StringUtils.isNotEmpty(partialDisplayUnits)) {
            	// This flag stays set on the handler instance once any request carries partial
            	// display units; it is never reset here.
            	partialDisplayEvent = true;
                StringTokenizer st = new StringTokenizer(partialDisplayUnits, "\u001e");
                while (st.hasMoreTokens()) {
                    String partialDisplayUnit = st.nextToken();
                    bean.addPartialDisplayUnit(partialDisplayUnit);
                }
            }
            
            String fromVizInsightStr = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONVERT_FROM_VI);
            if (StringUtils.isNotEmpty(fromVizInsightStr)) {
            	try {
            		int fromVizInsight = Integer.parseInt(fromVizInsightStr);
            		bean.getRWSettings().setConvertFromVI(fromVizInsight);
            	} catch (NumberFormatException nfe) {
            	}
            }
            
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleExecuteEvent", "RETURN", String.valueOf(returnCode));
			}
		}
		return returnCode;
	}

	/**
	 * Handles an event that adds a group to the document.
	 */
	private boolean handleAddGroup(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException, WebException {
		boolean returnCode = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddGroup", "ENTRY");
			}

			// Get what has to be set
			String keyParent = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_GROUP_KEY);
			String groupKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_BEFORE_KEY);
			String gbDynGroupKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_HEADER_SECTION_KEY);
			String gbElementTitle = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_HEADER_SUBSECTION_KEY);
			String gbElementID = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_FOOTER_SECTION_KEY);
			String gbAttributeID = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_FOOTER_SUBSECTION_KEY);
			String targetID = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_GROUP_OBJECT_ID);
			int targetType = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_GROUP_OBJECT_TYPE);
			
			String targetSubTypeStr = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_GROUP_OBJECT_SUBTYPE);
			int targetSubType = -1;
			// A missing subtype stays -1, which selects the object lookup without a subtype. A
			// non-numeric subtype throws NumberFormatException.
			if (!StringUtils.isEmpty(targetSubTypeStr))
				targetSubType = Integer.parseInt(targetSubTypeStr);
			
			RWDefinition definition = getDefinition(bean);
			String selectedDatasetID = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DATA_SET_ID);
			if (StringUtils.isNotEmpty(selectedDatasetID)) {
				getDefinition(bean).getDataSets().setDefault(selectedDatasetID);
			}

			RWGroupBys gbs = definition.getGroupBys();
			WebObjectInfo targetInfo = null;
			if (targetSubType == -1) {
				targetInfo = bean.getWebObjectsFactory().getObjectSource().getObject(targetID, targetType);
			} else {
				targetInfo = bean.getWebObjectsFactory().getObjectSource().getObject(targetID, targetType, targetSubType);
			}
			// Any existing grouping on the same target is removed first, so a target never appears
			// twice among the group-bys.
			removeGroupBy(gbs, targetInfo);

			RWGroupBy gb1 = gbs.add(targetInfo, keyParent, groupKey, gbDynGroupKey, gbElementTitle, gbElementID, gbAttributeID);
			// Add the default sort to the new group-by
			addDefaultSort(gb1.getUnit().getTarget(), gb1.getSorts(), "");
			returnCode = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddGroup", "RETURN", String
						.valueOf(returnCode));
			}
		}
		return returnCode;
	}
	
	/**
	 * Removes a groupBy if it exists already for this object
	 * 
	 * @param gbs The group Bys
	 * @param targetInfo The target info
	 */
    void removeGroupBy(RWGroupBys gbs, WebObjectInfo targetInfo) {
        // Remove the group-by, if one already exists for this target
		for(int i=0;i<gbs.size();i++) {
			RWGroupBy gb = gbs.get(i);
			if (gb.getUnit() != null && targetInfo.equals(gb.getUnit().getTarget())) {
				gbs.removeByKey(gb.getKey());
			}
		}
    }

	/**
	 * Handles an event that removes a group from the document.
	 */
	private boolean handleRemoveGroup(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException {
		boolean returnCode = false;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleRemoveGroup", "ENTRY");
		}
		try {
			// Get what has to be removed
			String groupKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_GROUP_KEY);

			// Remove the group by its key
			RWGroupBys gbs = getDefinition(bean).getGroupBys();
			gbs.removeByKey(groupKey);
			returnCode = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleRemoveGroup", "RETURN",
						String.valueOf(returnCode));
			}
		}
		return returnCode;
	}

	/**
	 * Handles an event that moves a group within the document.
	 */
	private boolean handleMoveGroup(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException {
		boolean returnCode = false;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleMoveGroup", "ENTRY");
		}
		try {
			// Get what has to be moved
			String groupKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_GROUP_KEY);
			String newPos = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_BEFORE_KEY);

			// Move the group by its key
			RWGroupBys gbs = getDefinition(bean).getGroupBys();
			gbs.moveByKey(groupKey, newPos);
			returnCode = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleMoveGroup", "RETURN", String
						.valueOf(returnCode));
			}
		}
		return returnCode;
	}
	
	/**
	 * Handles an event that sets the attribute forms display type of a group.
	 */
	private boolean handleSetGroupByFormsDisplayType(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException, WebException {
		boolean returnCode = false;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetGroupByFormsDisplayType", "ENTRY");
		}
		try {
			// Get the group to modify
			String groupKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_GROUP_KEY);
			int displayMode = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_CONTROL_FORMS_DISPLAY_TYPE);

			// Look up the group by its key
			RWGroupBys gbs = getDefinition(bean).getGroupBys();
			// An unknown group key is passed straight through to the lookup, and its result is
			// used without a null check.
			RWGroupBy gb = gbs.getByKey(groupKey);
			gb.setAttributeFormsDisplayType(displayMode);
			returnCode = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetGroupByFormsDisplayType", "RETURN", String
						.valueOf(returnCode));
			}
		}
		return returnCode;
	}
	
	/**
	 * Handles an event that sets the displayed attribute forms of a group.
	 */
	private boolean handleSetGroupByDisplayAttrForms(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException, WebException {
		boolean returnCode = false;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetGroupByFormsDisplayType", "ENTRY");
		}
		try {
			// Get the group to modify
			String groupKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_GROUP_KEY);
			String displayAttrFormIDs = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_FORMS);
			// An empty or missing form list returns false without touching the group.
			if (!StringUtils.isNotEmpty(displayAttrFormIDs))
				return returnCode;
			ArrayList formIDs = new ArrayList();
			// Form IDs are separated by U+001E, and their order is kept.
			StringTokenizer st = new StringTokenizer(displayAttrFormIDs, "\u001e");
            while (st.hasMoreTokens()) {
                String formID = st.nextToken();
                formIDs.add(formID);
            }
            
            RWGroupBys gbs = getDefinition(bean).getGroupBys();
			RWGroupBy gb = gbs.getByKey(groupKey);
			gb.setDisplayAttributeForms(formIDs);
			// This early return bypasses returnCode, so the exit log in the finally block reports
			// false even on success.
			return true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetGroupByFormsDisplayType", "RETURN", String
						.valueOf(returnCode));
			}
		}
	}
	
	/**
	 * Handles an Event to add a text field to a section.
	 */
	private boolean handleAddText(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException {
		
		boolean returnCode = false;
		
		int nIndex = 0;
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddText", "ENTRY");
		}
		
		try {
			
			String keySection = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SECTION_KEY);
			String xTitle = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
			String pTitle = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_LABEL_VALUE);

			RWDefinition definition = getDefinition(bean);
			RWSectionDef sectionDef = (RWSectionDef) definition.findUnit(keySection);
			if (sectionDef == null) {
				throw new IllegalArgumentException("Could not find section with key: " + keySection);
			}
			// Unit type 106 is a text field. The same constant is checked when editing.
			RWTextDef newTextDef = (RWTextDef) sectionDef.addChild(EnumRWUnitTypes.RWUNIT_TEXT, xTitle);
			// A missing text argument becomes an empty string before it is applied.
			if (pTitle == null) {
				pTitle = "";
			}
			newTextDef.setText(pTitle);
			setObjectFieldProperties(event, newTextDef);
			setObjectPosition(event, newTextDef.getFormat());
			setPropertyValueWithDependencies(event, REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_HORIZONTAL_ALIGN,
					newTextDef.getFormat(), "FormattingAlignment",
					"Horizontal");
			// Format changes are flushed only when the request asks for it; the default is not to
			// flush.
			boolean flushChanges = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_TO_ALL_VIEWS, false);
			// flush the format changes when requested
			if (flushChanges) {
				newTextDef.flushFormatChanges(true);
			}
			returnCode = true;
			
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddText", "RETURN");
			}
		}
		
		return returnCode;
	}


	/**
	 * Handles an Event to modify a RW text field.
	 */
	private boolean handleEditText(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException {
		
		boolean returnCode = false;
		
		int nIndex = 0;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleEditText", "ENTRY");
		}
		
		try {
			
			String keyElement = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
			String pTitle = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_LABEL_VALUE);
			String xTitle = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_NAME);
						
			RWUnitDef unitDef = getDefinition(bean).findUnit(keyElement);
			if (unitDef == null) {
				throw new IllegalArgumentException("Could not find any unit definition with key: " + keyElement);
			} else if (unitDef.getType() != EnumRWUnitTypes.RWUNIT_TEXT) {
				throw new IllegalArgumentException("Given key '" + keyElement + "' is not type '" + 106 + "', but instead '" + unitDef.getType() + "'");
			} else {
				RWTextDef textDef = (RWTextDef)unitDef;
				textDef.setText(pTitle);
				// The name changes only when a non-empty new name is given. The text is always
				// set, even when it is null.
				if (!StringUtils.isEmpty(xTitle)) {
					textDef.setName(xTitle);
				}
			}
			returnCode = true;
			
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleEditText", "RETURN");
			}
		}
		
		return returnCode;
	}
  
  private boolean handleAddTemplate(RWBeanImpl rwb, WebEvent event)
    throws WebException, WebBeanException, WebObjectsException
  {
    boolean success = false;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddTemplate");
      }
      // The value read here is discarded; addTemplate reads the same argument again.
      event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
      addTemplate(rwb, event);
      // Changes are forced to apply so the new template takes effect in this event.
      getRWManipulator(rwb).forceApplyChanges();
      success = true;
      return success;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddTemplate", String.valueOf(success));
      }
    }
  }
  
  private void setSpecificGraphProperties(RWGridGraphDef gg) throws WebObjectsException {
    gg.getViewInstance().getGraphObject().getGraphProperties().add(9999, 10053, "true");
  }
  

  private RWGridGraphDef addTemplate(RWBeanImpl rwb, WebEvent event)
    throws WebBeanException, WebObjectsException, WebException
  {
    String parentKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SECTION_KEY);
    String target = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
    String dataSet = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DATA_SET_ID);
    int mode = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_TEMPLATE_DISPLAY_MODE, 1);
    String objectName = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_NAME);
    
    RWSectionDef section = (RWSectionDef)getDefinition(rwb).findUnit(parentKey);
    // The parent must be a section; the cast fails if parentKey names another unit type. A
    // parentKey that matches no unit is not checked here.
    RWGridGraphDef gg = (RWGridGraphDef)section.addChild(EnumRWUnitTypes.RWUNIT_GRIDGRAPH, target);
    

    if (dataSet != null) {
      gg.setDataSet(dataSet);
    }
    
    // A mode of zero or less keeps the grid's default display mode. The argument defaults to 1
    // when absent.
    if (mode > 0) {
      gg.setDisplayMode(mode);
    }
    
    setObjectPosition(event, gg.getFormat());
    
    boolean flushChanges = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_TO_ALL_VIEWS, false);
    if (flushChanges)
    {
      gg.flushFormatChanges(true);
    }
    
    // A non-empty explicit name wins. Otherwise the name is derived from the dataset, and with
    // neither the grid keeps its default name.
    if (StringUtils.isNotEmpty(objectName)) {
      gg.setName(objectName);
    }
    else if (StringUtils.isNotEmpty(dataSet)) {
      gg.setName(getGridName(rwb, dataSet));
    }
    
    setSpecificGraphProperties(gg);
    WebViewInstance viewInstance = gg.getViewInstance();
    // Every new template gets these drilling properties, whatever the event arguments.
    viewInstance.setTemplateProperty("GeneralTemplateProperties", "DrillingEnableRWDDrilling", "-1");
    viewInstance.setTemplateProperty("GeneralTemplateProperties", "DrillingOptions", "2");
    
    return gg;
  }
  
  private boolean handleMoveObject(RWBeanImpl rwb, WebEvent event)
    throws WebObjectsException, WebBeanException
  {
    boolean success = false;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleMoveObject");
      }
      
      String key = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
      String target = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SECTION_KEY);
      event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_LEFT_POS);
      event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_TOP_POS);
      
      RWManipulation rwm = getRWManipulator(rwb);

      RWUnitDef unit = rwm.moveUnit(key, target, null);
      // When flushing is requested, format changes are flushed with false before the Top/Left
      // update and with true after it, bracketing the position writes.
      boolean flushChanges = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_TO_ALL_VIEWS, false);
      if (flushChanges)
      {
        // Flush before writing the new Top and Left; the argument here is false, unlike the true
        // used after the writes.
        unit.flushFormatChanges(false);
      }
      
      setPropertyValueWithDependencies(event, REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_TOP_POS, unit.getFormat(), "FormattingPosition", "Top");
      setPropertyValueWithDependencies(event, REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_LEFT_POS, unit.getFormat(), "FormattingPosition", "Left");
      
      if (flushChanges)
      {
        unit.flushFormatChanges(true);
      }
      success = true;
      return success;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleMoveObject", String.valueOf(success));
      }
    }
  }
  
  private boolean handleRemoveObject(RWBeanImpl rwb, WebEvent event)
    throws WebObjectsException, WebBeanException
  {
    boolean success = false;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleRemoveObject");
      }
      
      String key = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
      
      RWUnitDef unit = getDefinition(rwb).findUnit(key);
      if (unit != null)
      {
        // Only type 1 (group-by) is rejected; every other unit type falls through to removal.
        switch (unit.getType())
        {
        case EnumRWUnitTypes.RWUNIT_GROUPBY: 
          throw new IllegalArgumentException("Group-by units can only be deleted by the removeGroup event");
        }
      }
      else {
        throw new IllegalArgumentException("No unit found for key '" + key + "'");
      }
      

      getRWManipulator(rwb).removeUnit(key);
      success = true;
      return success;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleRemoveObject", String.valueOf(success));
      }
    }
  }
  
  private boolean handleSaveAs(RWBeanImpl rwb, WebEvent event)
    throws WebBeanException, WebException, WebObjectsException
  {
    boolean success = false;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSaveAs");
      }
      
      String folderID = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SAVE_AS_PARENT_FOLDER_ID);
      WebFolder folder = (WebFolder)getObject(folderID, EnumDSSXMLObjectTypes.DssXmlTypeFolder);
      
      String objectName = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SAVE_AS_NAME);
      if (objectName == null) {
        objectName = "";
      }
      
      String desc = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SAVE_AS_DESCRIPTION);
      if (desc == null) {
        desc = "";
      }
      
      RWInstance rwi = rwb.getRWInstance();
      
      String saveAsFlags = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SAVE_AS_FLAGS);
      // The flags and display mode are set only when given, so absent arguments keep the
      // instance's current settings.
      if (saveAsFlags != null) {
        rwi.setSaveAsFlags(getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_SAVE_AS_FLAGS));
      }
      
      String saveAsDisplayMode = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DISPLAY_FLAGS);
      if (saveAsDisplayMode != null) {
        rwi.setSaveAsDisplayMode(getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_DISPLAY_FLAGS));
      }
      
      WebObjectInfo rwi2 = rwi.saveAs(folder, objectName, desc);
      
      // The bean is repointed to the saved copy, so later events act on the new object rather than
      // the source.
      rwb.setObjectID(rwi2.getID());
      success = true;
      return success;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSaveAs", String.valueOf(success));
      }
    }
  }
  
  private boolean handleApplySegment(RWBeanImpl rwb, WebEvent event)
    throws WebException, WebBeanException, WebObjectsException
  {
    boolean success = false;
    // Set before the try, so the event is marked as a partial display even if the segment cannot
    // be applied.
    partialDisplayEvent = true;
    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleApplySegment");
      }

      String key = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SEGMENT_ID);
      if (key == null) {
        key = "";
      }
      // A key context from the event takes precedence; rwContext is used as the unit context only
      // when keyContext is null or empty.
      String keyContext = getKeyOrKeyContext(event);
      String rwContext = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
      // Only a non-empty rwContext is recorded as an updated unit.
      if ((rwContext != null) && (rwContext.length() > 0))
      {
        rwb.addUpdatedUnits(rwContext);
      }
      String unitContext = StringUtils.isNotEmpty(keyContext) ? keyContext : rwContext;
      
      RWManipulation rwm = getRWManipulator(rwb);
      rwm.applySegment(key, unitContext, true);
      success = true;
      return success;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleApplySegment", String.valueOf(success));
      }
    }
  }
  
  private boolean handleAddDataSet(RWBeanImpl rwb, WebEvent event)
    throws WebBeanException, WebException, WebObjectsException
  {
    boolean success = false;
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddDataSet", "ENTRY");
    }
    try {
      String datasetIds = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DATA_SET_OBJECT_ID);
      int dataSetDisplayMode = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_DATA_SET_OBJECT_TYPE);
      boolean highDensity = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_IS_DEFAULT, false);
      boolean includeData = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_NOW, true);
      
      // Dataset IDs are separated by the \036 character. Duplicates are rejected, so "A\036B\036A"
      // throws, while "A\036B" yields {"A","B"}. A null argument would fail in the StringTokenizer
      // constructor.
      StringTokenizer tokens = new StringTokenizer(datasetIds, "\036");
      List dataSetIds = new ArrayList();
      while (tokens.hasMoreTokens()) {
        String datasetId = tokens.nextToken();
        if (dataSetIds.contains(datasetId))
          throw new IllegalArgumentException("You must specify unique dataset IDs in " + event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DATA_SET_OBJECT_ID));
        dataSetIds.add(datasetId);
      }
      String[] unitId = (String[])dataSetIds.toArray(new String[dataSetIds.size()]);

      getRWManipulator(rwb).addDataSet(unitId, dataSetDisplayMode, highDensity, includeData);
      success = true;
      return success;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddDataSet", "RETURN", String.valueOf(success));
      }
    }
  }
  
  private boolean handleToggleDataServeMode(RWBeanImpl rwb, WebEvent event)
    throws WebBeanException, WebException, WebObjectsException
  {
    boolean success = false;
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddDataSet", "ENTRY");
    }
    try {
      String unitId = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DATA_SET_OBJECT_ID);
      int dataSetDisplayMode = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_DATA_SET_OBJECT_TYPE);
      int dataServeMode = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_DATA_SERVE_MODE);
      
      RWManipulation rwm = getRWManipulator(rwb);
      rwm.toggleDataServeMode(unitId, dataSetDisplayMode, dataServeMode);
      success = true;
      return success;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddDataSet", "RETURN", String.valueOf(success));
      }
    }
  }
  
  private boolean handleReplaceDataSet(RWBeanImpl rwb, WebEvent event)
    throws WebBeanException, WebException, WebObjectsException
  {
    boolean success = false;
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddDataSet", "ENTRY");
    }
    try {
      String datasetID = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OLD_DATASET_ID);
      String datasetVersion = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_NEW_DATASET_ID);
      int displayMode = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_OLD_DATASET_TYPE);
      int datasetAppendMode = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_NEW_DATASET_TYPE);
      
      boolean includeData = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_NOW, true);
      

      getRWManipulator(rwb).replaceDataSet(datasetID, datasetVersion, displayMode, datasetAppendMode, includeData);
      success = true;
      return success;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddDataSet", "RETURN", String.valueOf(success));
      }
    }
  }
  
  private boolean handleAddDataSetAndTemplate(RWBeanImpl rwb, WebEvent event) throws WebBeanException, WebException, WebObjectsException
  {
    boolean success = false;
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddDataSetAndTemplate", "ENTRY");
    }
    try
    {
      String datasetIds = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DATA_SET_OBJECT_ID);
      int dataSetDisplayMode = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_DATA_SET_OBJECT_TYPE);
      
      String key = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
      int k = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_POPULATE_OPTION);
      
      RWManipulation rwm = getRWManipulator(rwb);
      // Pending manipulations are applied and the instance polled before the dataset and template
      // are added, so the add runs against an up-to-date instance.
      rwm.applyChanges();
      rwb.getRWInstance().pollStatus();
      rwm.addDataSetAndTemplate(datasetIds, dataSetDisplayMode, key, k);
      success = true;
      return success;
    }
    catch (WebObjectsException e) {
      rwb.setErrorInfo(new WebBeanErrorImpl(e));
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddDataSetAndTemplate", "RETURN", String.valueOf(success));
      }
    }
    // Reached only when a WebObjectsException is caught: the error is stored on the bean and the
    // handler still reports true, so callers see success and must check the bean's error info.
    return true;
  }
  



  private boolean handlePopulateTemplateFromDataset(RWBeanImpl rwb, WebEvent event)
    throws WebBeanException, WebException, WebObjectsException
  {
    boolean success = false;
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handlePopulateTemplateFromDataset", "ENTRY");
    }
    try
    {
      String datasetIds = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DATA_SET_OBJECT_ID);
      int dataSetDisplayMode = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_DATA_SET_OBJECT_TYPE);
      
      String key = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
      int mode = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_POPULATE_OPTION);
      
      RWManipulation rwm = getRWManipulator(rwb);
      // Same order as in handleAddDataSetAndTemplate: apply pending changes and poll before
      // populating, so the population sees a current definition.
      rwm.applyChanges();
      rwb.getRWInstance().pollStatus();
      rwm.populateTemplateFromDataSet(datasetIds, dataSetDisplayMode, key, mode);
      success = true;
      
      return success;
    } catch (Exception e) {
      rwb.setErrorInfo(new WebBeanErrorImpl(e));
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handlePopulateTemplateFromDataset", "RETURN", String.valueOf(success));
      }
    }
    // Any Exception, not only WebObjectsException, is caught, stored on the bean as error info and
    // turned into a true return; nothing from the manipulator propagates.
    return true;
  }
  
  private boolean handleRemoveDataSet(RWBeanImpl rwb, WebEvent event)
    throws WebBeanException, WebObjectsException
  {
    boolean success = false;
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleRemoveDataSet", "ENTRY");
    }
    try
    {
      RWInstance rwi = rwb.getRWInstance();
      // Pending edits are applied only when the instance is modified, so the dataset removal below
      // is not mixed with unapplied changes.
      if (rwi.isModified()) {
        getRWManipulator(rwb).applyChanges();
        rwb.getRWInstance().pollStatus();
      }
      

      String datasetId = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DATA_SET_OBJECT_ID);
      boolean removeUnusedUnits = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_DATA_SET_FORCE, false);
      
      RWDefinition def = getDefinition(rwb);
      def.getDataSets().remove(datasetId, removeUnusedUnits);
      // The removal is made on the definition, and this second applyChanges pushes it to the
      // instance; without it the dataset would stay until the next apply.
      getRWManipulator(rwb).applyChanges();
      success = true;
      return success;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleRemoveDataSet", "RETURN", String.valueOf(success));
      }
    }
  }
  
  private boolean handleSetGridGraphDisplayMode(RWBeanImpl rwb, WebEvent event)
    throws WebBeanException, WebObjectsException
  {
    boolean success = false;
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetGridGraphDisplayMode", "ENTRY");
    }
    try {
      String key = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_UNIT_KEY_CONTEXT);
      int displayMode = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_TEMPLATE_DISPLAY_MODE, 1);
      
      // Set after the arguments are read and before the manipulator runs, so any later failure
      // still leaves the flag true.
      partialDisplayEvent = true;
      

      RWManipulation manip = getRWManipulator(rwb);
      manip.setDisplayMode(key, displayMode);
      success = true;
      return success;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetGridGraphDisplayMode", "RETURN", String.valueOf(success));
      }
    }
  }
  

  private boolean handleDatasetJoinMode(RWBeanImpl rwb, WebEvent event)
    throws WebBeanException, WebObjectsException
  {
    boolean success = false;
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleDatasetJoinMode", "ENTRY");
    }
    try
    {
      String datasetId = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DATA_SET_OBJECT_ID);
      boolean joinMode = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_IS_JOIN_PRIMARY, false);
      
      getDefinition(rwb).getDataSets().getByKey(datasetId).setJoinPrimary(joinMode);
      success = true;
      return success;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleDatasetJoinMode", "RETURN", String.valueOf(success));
      }
    }
  }
  
  private boolean handleSetUnitProps(RWBeanImpl rwb, WebEvent event) throws WebBeanException, WebObjectsException {
    boolean success = false;
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetUnitProps", "ENTRY");
    }
    try {
      String partialFlag = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_USE_PARTIAL_DISPLAY);
      // Only the exact string "1" turns on partial display; any other value leaves the flag as it
      // was.
      if ("1".equals(partialFlag)) {
        partialDisplayEvent = true;
      }
      
      String encodedProperties = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SET_UNIT_PROPS_DATA);
      // Records are split by \036 and fields by \037 into nodeKey, parameterSet, parameterName and
      // parameterValue. Per INHERIT_PARAMETERS, the first three may be inherited from the previous
      // record and the value may not, so a record can give only a new name and value.
      String[][] properties = WebEventUtils.parseArgumentValue(encodedProperties, KEYED_PROPERTY_TITLES, "\036", "\037", INHERIT_PARAMETERS);
      
      for (int i = 0; i < properties.length; i++) {
        String[] propData = properties[i];
        String unitKey = propData[0];
        String optionSet = propData[1];
        String optionName = propData[2];
        String optionValue = propData[3];
        
        // Key, set and name must be non-empty after inheritance. The value may be empty.
        if (StringUtils.isEmpty(unitKey)) {
          throw new IllegalArgumentException("Key must be defined for property in " + event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SET_UNIT_PROPS_DATA));
        }
        if (StringUtils.isEmpty(optionSet)) {
          throw new IllegalArgumentException("Property set name must be defined for property in " + event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SET_UNIT_PROPS_DATA));
        }
        
        if (StringUtils.isEmpty(optionName)) {
          throw new IllegalArgumentException("Property name must be defined for property in " + event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SET_UNIT_PROPS_DATA));
        }
        

        // The format ID and immediate-update flag are event-wide, so every record gets the same
        // values. Without a format ID the format is 1, and a non-numeric ID throws
        // NumberFormatException.
        String formatID = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_FORMAT_TYPE);
        
        int format = 1;
        if (StringUtils.isNotEmpty(formatID)) {
          format = Integer.parseInt(formatID);
        }
        
        boolean updateImmediate = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_TO_ALL_VIEWS, false);
        updateRWUnitProperty(rwb, format, updateImmediate, unitKey, optionSet, optionName, optionValue);
      }
      success = true;
      return success;
    } finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetUnitProps", "RETURN", String.valueOf(success));
      }
    }
  }
  
  private boolean handleUpdateUnitPropsViaJSON(RWBeanImpl rwb, WebEvent event) throws WebBeanException, WebObjectsException, WebException {
    // Starts true and is never changed; failures surface only as exceptions.
    boolean success = true;
    
    String unitKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
    



    String formatID = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_FORMAT_TYPE);
    
    int format = 1;
    if (StringUtils.isNotEmpty(formatID)) {
      format = Integer.parseInt(formatID);
    }
    
    String jsonPropertyUpdates = event.getArgumentValue(2048272);
    if (StringUtils.isEmpty(jsonPropertyUpdates)) {
      throw new WebException("Missing unit property updates parameter.");
    }
    

    JsonParser parser = new JsonParser();
    // The top level must be a JSON object; anything else fails the cast with ClassCastException.
    // Its shape is {propertySet: {propertyName: value}}.
    JsonObject updateProperties = (JsonObject)parser.parse(jsonPropertyUpdates);
    

    Set<Map.Entry<String, JsonElement>> unitsWithUpdates = updateProperties.entrySet();
    for (Map.Entry<String, JsonElement> propertySetAndValuesForUnit : unitsWithUpdates)
    {
      String propertySet = propertySetAndValuesForUnit.getKey();
      


      // Each property set's value must itself be a JSON object.
      Set<Map.Entry<String, JsonElement>> unitPropertiesToUpdate = ((JsonObject)propertySetAndValuesForUnit.getValue()).entrySet();
      for (Map.Entry<String, JsonElement> unitPropertyToUpdate : unitPropertiesToUpdate)
      {
        String propertyName = unitPropertyToUpdate.getKey();
        




        // FormattingSize/LayoutXML takes a JSON object value and is written straight to the unit
        // format. Every other property is reduced to a string with getAsString.
        if (("FormattingSize".equals(propertySet)) && ("LayoutXML".equals(propertyName)))
        {
          RWDefinition def = getDefinition(rwb);
          RWUnitDef unit = def.findUnit(unitKey);
          if (unit != null) {
            setXMLLayoutProperty(unit.getFormat(format), propertySet, propertyName, (JsonObject)unitPropertyToUpdate.getValue());
            continue;
          }
          
          // Reached only for the LayoutXML case when unitKey matches no unit; other properties are
          // passed on without this lookup.
          throw new IllegalArgumentException("Could not find unit definition with key: " + unitKey);
        }
        


        // JSON updates are never applied immediately, unlike handleSetUnitProps, which reads the
        // flag from the event.
        boolean updateImmediate = false;
        String stringValue = unitPropertyToUpdate.getValue().getAsString();
        updateRWUnitProperty(rwb, format, updateImmediate, unitKey, propertySet, propertyName, stringValue);
      }
    }
    
    return success;
  }
    private void updateRWUnitProperty(RWBeanImpl rwBeanImpl, int formatType, boolean needFlush, String targetKey,
                                      String categoryName, String propertyName, String propertyValue) throws WebBeanException, WebObjectsException
    {
        RWDefinition rwDef = getDefinition(rwBeanImpl);
        RWUnitDef targetRwUnit = rwDef.findUnit(targetKey);

        if (targetRwUnit == null)
        {
            // When no unit has this key, the key is tried as a control and its parent unit is
            // used. The second argument is true only when the definition has transaction elements.
            RWControl control = rwDef.findControl(targetKey, rwDef.getTransactionElements() != null);
            if (control != null)
            {
                targetRwUnit = control.getParent();
            }
        }

        if (targetRwUnit == null)
        {
            throw new IllegalArgumentException("Could not find unit definition with key: " + targetKey); //$NON-NLS-1$
        }

        // The lookup key is recorded, not the key of the resolved unit. So when a control key was
        // passed, the control key is what gets added.
        if (this.partialDisplayEvent)
        {
            rwBeanImpl.addPartialDisplayUnit(targetKey);
        }
        // The format is fetched before the branches run, so any branch that writes to it uses the
        // format of formatType.
        WebFormat rwUnitFormat = targetRwUnit.getFormat(formatType);

        if ("FormattingAppearance".equals(categoryName) && "Name".equals(propertyName))
        {
            // the name is stored on the unit itself, not in its format
            targetRwUnit.setName(propertyValue);
        }
        else if (categoryName.equalsIgnoreCase("FormattingWidget") && "ClassName".equals(propertyName))
        {
            // "none" clears the widget class
            String className = "";
            if (StringUtils.isNotEmpty(propertyValue) && !propertyValue.equalsIgnoreCase("none"))
            {
                className = propertyValue;
            }
            setPropertyValueWithDependencies(rwUnitFormat, "FormattingWidget", "ClassName", className);
        }
        else if (categoryName.equalsIgnoreCase("FormattingWidget") && "RSLPath".equals(propertyName))
        {
            // "none" clears the RSL path
            String className = "";
            if (StringUtils.isNotEmpty(propertyValue) && !propertyValue.equalsIgnoreCase("none"))
            {
                className = propertyValue;
            }
            setPropertyValueWithDependencies(rwUnitFormat, "FormattingWidget", "RSLPath", className);
        }
        else if (categoryName.equalsIgnoreCase("FormattingTransitions") && "Transition".equals(propertyName))
        {
            // Transition also drives the Enable flag
            if (propertyValue.equalsIgnoreCase("none"))
            {
                setPropertyValueWithDependencies(rwUnitFormat, "FormattingTransitions", "Enable", "0");
            }
            else
            {
                setPropertyValueWithDependencies(rwUnitFormat, "FormattingTransitions", "Enable", "-1");
                setPropertyValueWithDependencies(rwUnitFormat, categoryName, propertyName, propertyValue);
            }
        }
        else if ("FormattingWidget".equals(categoryName) && "IsApp".equals(propertyName))
        {
            // boolean flag stored as "-1" (true) or "0" (false)
            String v = "0";
            // Any non-null value other than "false" in any letter case means true. A null value
            // means false.
            if (propertyValue != null && !"false".equalsIgnoreCase(propertyValue))
            {
                v = "-1";
            }
            setPropertyValueWithDependencies(rwUnitFormat, categoryName, propertyName, v);
        }
        else if ("FormattingWidget".equals(categoryName) && "SecondaryDataProviders".equals(propertyName))
        {
            // Secondary data providers are kept by the instance's helper, not in the unit format.
            rwBeanImpl.getRWInstance().getSecondaryDataProviderHelper().setProviders(targetRwUnit, propertyValue);

        }
        else if (propertyName.equals("IsDataHorizontal") || propertyName.equals("IsChildrenHorizontal"))
        {
            setSectionOrientationProps(targetRwUnit, categoryName, propertyName, propertyValue);
        }
        else if (isSubsectionHeightProperty(categoryName, propertyName, targetRwUnit))
        {
            // size properties of a section are applied through its subsection
            setSubsectionHeightProperty(targetRwUnit, categoryName, propertyName, propertyValue);
        }
        else if ("FormattingWidget".equals(categoryName) && "WidgetProps".equals(propertyName))
        {
            if (propertyValue == null)
            {
                propertyValue = "";
            }

            // layout sections keep the widget properties as visualization properties
            if (targetRwUnit instanceof RWLayoutSectionDef)
            {
                setPropertyValueWithDependencies(rwUnitFormat, "Visualization", "VisProps", propertyValue);
            }
            else
            {
                setPropertyValueWithDependencies(rwUnitFormat, categoryName, propertyName, propertyValue);
            }

        }
        else if ("FormattingNumber".equals(categoryName) && "Category".equals(propertyName) && "-2".equals(propertyValue))
        {
            // "-2" means use the default; store the default indicator as the Category
            rwUnitFormat.setValue("FormattingNumber", "Category", "USE_DEFAULT_INDICATOR");
        }
        else
        {
            // A null value is stored as an empty string.
            if (propertyValue == null)
            {
                propertyValue = "";
            }
            setPropertyValueWithDependencies(rwUnitFormat, categoryName, propertyName, propertyValue);
        }

        // Without this flush the format changes stay pending on the unit.
        if (needFlush)
        {
            targetRwUnit.flushFormatChanges(true);
        }
    }

    private void addXmlLayoutChild(Document doc, Element parent, JsonObject node)
    {
        // Recursion depth follows the nesting of "b" nodes. Every node must have a "children"
        // array, or the cast or the iterator fails. A node whose "t" is "c" becomes a leaf that
        // takes its "k". Any other node becomes a "b" node and recurses.
        for (Iterator<JsonElement> itr = ((JsonArray) node.get("children")).iterator(); itr.hasNext();)
        {
            JsonElement childNode = itr.next();
            JsonObject childObj = childNode.getAsJsonObject();

            Element childElem;
            if ("c".equalsIgnoreCase(childObj.get("t").getAsString()))
            {
                childElem = doc.createElement("c");
                childElem.setAttribute("k", childObj.get("k").getAsString());
            }
            else
            {
                childElem = doc.createElement("b");
                addXmlLayoutChild(doc, childElem, childObj);
            }
            // Every child, leaf or branch, must have an "l" attribute. A missing member fails on
            // getAsString.
            childElem.setAttribute("l", childObj.get("l").getAsString());
            parent.appendChild(childElem);
        }
    }

    private void setXMLLayoutProperty(WebFormat rwUnitFormat, String categoryName, String propertyName, JsonObject rootObj) throws WebBeanException,
        IllegalArgumentException, WebObjectsException, UnsupportedOperationException
    {
        DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder;
        try
        {
            documentBuilder = domFactory.newDocumentBuilder();
        }
        catch (ParserConfigurationException ex)
        {
            WebBeanException wbe = new WebBeanException("DOM parser creation failed.", ex);
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "setXMLLayoutProperty", "EXCEPTION", wbe);
            throw wbe;
        }
        Document xmlDoc = documentBuilder.newDocument();

        Element rootElem = xmlDoc.createElement("b");
        xmlDoc.appendChild(rootElem);

        // The root node's "o" becomes the "d" attribute of the root "b" element.
        rootElem.setAttribute("d", rootObj.get("o").getAsString());
        addXmlLayoutChild(xmlDoc, rootElem, rootObj);

        DOMSupport domSupport = DOMSupport.newInstance();
        SerializerParameters sParams = new SerializerParameters();
        // Serialized with no XML declaration, no indentation and no encoding, so the stored value
        // is just the bare element markup.
        sParams.setSystemId(null);
        sParams.setIndentation(0);
        sParams.setOmitXMLDeclaration(true);
        sParams.setEncoding(null);
        String propertyValue = domSupport.serialize(xmlDoc, sParams);

        setPropertyValueWithDependencies(rwUnitFormat, categoryName, propertyName, propertyValue);
    }

    private void setSubsectionHeightProperty(RWUnitDef rwUnit, String categoryName, String propertyName, String propertyValue) throws WebObjectsException
    {
        if (rwUnit.getType() != EnumRWUnitTypes.RWUNIT_SUBSECTION) // only sections are handled
        {
            return;
        }

        RWSectionDef rwSection = (RWSectionDef)rwUnit;

        if (!rwSection.isHorizontal())
        {
            setPropertyValueWithDependencies(rwUnit.getFormat(), categoryName, propertyName, propertyValue);
        }
        else
        {
            // Horizontal sections share one height, so the value is written on the first
            // subsection of the outermost horizontal ancestor. It is not written on the section
            // that was targeted.
            RWSectionDef horizontalRoot = getHorizontalRoot(rwSection);
            RWSectionDef firstSec = getFirstSubSection(horizontalRoot);
            // horizontal sections keep the value on the first subsection of the horizontal root
            firstSec.getFormat().setValue(categoryName, propertyName, propertyValue);
            // The horizontal flag is set again on the first subsection, unless its parent's type
            // is 5.
            if (firstSec.getParent().getType() != EnumRWUnitTypes.RWUNIT_DETAILS)
            {
                firstSec.setHorizontal(true);
            }
        }
    }

    private static RWSectionDef getFirstSubSection(RWSectionDef rootSection)
    {
        // returns the first section below the root's first child, or that child itself
        RWSectionDef sec = (RWSectionDef)rootSection.getChild(0);

        for (int i = 0; i < sec.getChildCount(); ++i)
        {
            if (sec.getChild(i).getType() == EnumRWUnitTypes.RWUNIT_SUBSECTION)
            {
                return (RWSectionDef)sec.getChild(i);
            }
        }
        return sec;
    }

    private RWSectionDef getHorizontalRoot(RWSectionDef currentSection)
    {
        // walk up while the parent is horizontal
        while (currentSection.getParent().isHorizontal())
        {
            currentSection = currentSection.getParent();
        }

        return currentSection;
    }

    private boolean isSubsectionHeightProperty(String categoryName, String propertyName, RWUnitDef targetRwUnit)
    {
        boolean rc = false;
        if (targetRwUnit.getType() == EnumRWUnitTypes.RWUNIT_SUBSECTION &&
            categoryName.equals("FormattingSize") &&
            (propertyName.equals("Height") ||
                propertyName.equals("HeightMode") ||
                propertyName.equals("CanGrow") ||
            propertyName.equals("CanShrink")))
        {
            rc = true;
        }
        return rc;
    }

    private void setSectionOrientationProps(RWUnitDef rwUnit, String categoryName, String propName, String propValue) throws WebObjectsException
    {
        // This applies only to units of type 1, and only when the value is not empty. Otherwise
        // the property is silently ignored and nothing is stored.
        if (rwUnit.getType() != EnumRWUnitTypes.RWUNIT_GROUPBY)
        {
            return;
        }
        if (categoryName.equals("FormattingGroup") && (propName.equals("IsDataHorizontal") || propName.equals("IsChildrenHorizontal")))
        {
            if (!StringUtils.isEmpty(propValue))
            {
                RWSectionDef rwSection = (RWSectionDef)rwUnit;
                // At the details level, each combination of property and value is handled on its
                // own. Only IsDataHorizontal set to "-1" leaves the horizontal flag untouched.
                // IsChildrenHorizontal set to "0" also clears the flag on the section of the
                // previous group-by, if there is one.
                if (rwSection.getGroupByLevel() == EnumRWGroupByLevels.RWLEVEL_BODY) // details section
                {
                    if (propName.equals("IsChildrenHorizontal") && "0".equals(propValue))
                    {
                        setPropertyValueWithDependencies(rwSection.getFormat(), categoryName, propName, propValue);
                        if (rwSection.getGroupBy().getPrevious() != null)
                        {
                            rwSection.getGroupBy().getPrevious().getSection().setHorizontal(false);
                        }
                    }
                    else if (propName.equals("IsDataHorizontal") && "-1".equals(propValue))
                    {
                        setPropertyValueWithDependencies(rwSection.getFormat(), categoryName, propName, propValue);
                    }
                    else if (propName.equals("IsDataHorizontal") && "0".equals(propValue))
                    {
                        setPropertyValueWithDependencies(rwSection.getFormat(), categoryName, propName, propValue);
                        rwSection.setHorizontal(false);

                    }
                    else
                    {
                        // Any other value sets the flag directly: only "-1" means horizontal, and
                        // everything else means not horizontal.
                        rwSection.setHorizontal("-1".equals(propValue));
                    }
                }
                else
                {
                    // give the first subsection the largest height found below this section before flipping
                    RWSectionDef rwSubSection = getFirstSubSection(rwSection);
                    setPropertyValueWithDependencies(rwSubSection.getFormat(), "FormattingSize", "Height", getMaxHeight(rwSection, null));
                    rwSection.setHorizontal("-1".equals(propValue));
                }
            }
            return;
        }
    }

    private String getMaxHeight(RWSectionDef currentDef, RWSectionDef previousHeight) throws WebObjectsException
    {
        // Folds header, then footer, into the running maximum carried in from outer levels. The
        // result is the section with the largest height, not the height itself, so the string can
        // be read from its format at the end.
        previousHeight = maxHeight(previousHeight, getHeader(currentDef));
        previousHeight = maxHeight(previousHeight, getFooter(currentDef));
        if (currentDef.getGroupByLevel() == EnumRWGroupByLevels.RWLEVEL_BODY)
        {
            previousHeight = maxHeight(previousHeight, getDetails(currentDef));
            if (previousHeight != null)
            {
                return previousHeight.getFormat().getValue("FormattingSize", "Height");
            }
            else
            {
                // no details
                return String.valueOf(0.0);
            }
        }
        else
        {
            // Not at the details level yet, so recurse into child 1 and carry the tallest section
            // found so far. The recursion ends only at a section whose group-by level is 100.
            return getMaxHeight((RWSectionDef)currentDef.getChild(1), previousHeight);
        }

    }

    private static RWSectionDef maxHeight(RWSectionDef first, RWSectionDef second) throws NumberFormatException, WebObjectsException
    {
        // Ties go to the first argument, so a section found earlier keeps its place when a later
        // one has the same height; a null argument counts as height 0.0 and loses to any non-null
        // section of positive height.
        return getHeight(first) >= getHeight(second) ? first : second;
    }

    private static double getHeight(RWSectionDef section) throws WebObjectsException
    {
        double sectionHeight = 0;
        if (section != null)
        {
            WebFormat sectionFormat = section.getFormat();
            try
            {
                // A missing height defaults to "0", and a value that does not parse also counts as
                // 0.0. So a malformed height never aborts the search for the tallest section.
                sectionHeight = Double.parseDouble(sectionFormat.getValue("FormattingSize", "Height", "0"));
            }
            catch (NumberFormatException e)
            {
                sectionHeight = 0.0;
            }
            return sectionHeight;
        }
        return sectionHeight;
    }

    private static RWSectionDef getHeader(RWSectionDef group)
    {
        return getFirstSubSection((RWSectionDef)group.getChild(0));
    }

    private static RWSectionDef getFooter(RWSectionDef group)
    {
        RWSectionDef footer = null;
        // Footer and details are only read when the group has exactly three children. With any
        // other count both stay null and only the header takes part in the height comparison.
        if (group.getChildCount() == 3)
        {
            footer = getFirstSubSection((RWSectionDef)group.getChild(2));
        }
        return footer;
    }

    private static RWSectionDef getDetails(RWSectionDef group)
    {
        RWSectionDef details = null;
        if (group.getChildCount() == 3)
        {
            details = getFirstSubSection((RWSectionDef)group.getChild(1));
        }
        return details;
    }

    private boolean handleApplyNow(RWBeanImpl rwBean, WebEvent rwEvent) throws WebBeanException, WebObjectsException
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleApplyNow", "ENTRY");
        boolean rc = false;
        try
        {
            // The result stays false in the log if applyChanges throws.
            getRWManipulator(rwBean).applyChanges();
            rc = true;
            return rc;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleApplyNow", "RETURN", String.valueOf(rc));
        }
    }

    private boolean handleSortsClear(RWBeanImpl rwBean, WebEvent rwEvent) throws WebBeanException, WebObjectsException
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSortsClear", "ENTRY");
        try
        {
            // The sorts are cleared in place. A group by with no sorts is also treated as success.
            String sectionKey = rwEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SECTION_KEY);
            RWUnitDef unit = getDefinition(rwBean).findUnit(sectionKey);
            if (unit == null)
            {
                throw new IllegalArgumentException("Could not find section with key '" + sectionKey + "'");
            }
            else
            {
                if (!(unit instanceof RWSectionDef))
                {
                    throw new IllegalArgumentException("Key '" + sectionKey + "' does not correspond to a section definition");
                }
                else
                {
                    RWSectionDef section = (RWSectionDef)unit;
                    if (section.getGroupBy() == null)
                    {
                        throw new IllegalArgumentException("Section '" + section.getKey() + "' does not have a corresponding group by - sorting aborted");
                    }
                    else
                    {
                        WebSorts sortArguments = section.getGroupBy().getSorts();
                        if (sortArguments != null)
                            sortArguments.clear();
                        return true;
                    }
                }
            }
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSortsClear", "RETURN");
        }
    }

    private boolean handleSorts(RWBeanImpl rwBean, WebEvent rwEvent) throws WebBeanException, WebException, WebObjectsException
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSorts", "ENTRY");
        try
        {
            int numUnits = 1;
            // An absent or empty count means one sort. A count that is not a number is rethrown as
            // a WebException after logging.
            String n_args = rwEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SORTS_COUNT);
            try
            {
                if (n_args != null && n_args.length() > 0)
                    numUnits = Integer.parseInt(n_args);
            }
            catch (NumberFormatException e)
            {
                WebException e2 = new WebException("Illegal argument", e);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSorts", "EXCEPTION", e2);
                throw e2;
            }

            for (int i = 0; i < numUnits; ++i)
            {
                String sortBy = rwEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_GROUP_BY_SORT_KEY, i);
                String sortAscending = rwEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SORT_ORDER, i);

                String sectionKey = null, columnKey = null;
                // Each sort argument has the form "section;column". The column part is optional.
                StringTokenizer tokenizer = new StringTokenizer(sortBy, ";");
                sectionKey = getNextToken(tokenizer, sortBy, true);
                if (tokenizer.hasMoreTokens())
                {
                    columnKey = getNextToken(tokenizer, sortBy, false);
                }
                handleSingleSort(rwBean, sectionKey, sortAscending, columnKey);
            }

            return true;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSorts", "RETURN");
        }
    }

    private boolean handleDetailsSorts(RWBeanImpl rwBean, WebEvent rwEvent) throws WebBeanException, WebException, WebObjectsException
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleDetailsSorts", "ENTRY");
        try
        {
            int numUnits = 1;
            String n_args = rwEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SORTS_COUNT);
            try
            {
                if (n_args != null && n_args.length() > 0)
                    numUnits = Integer.parseInt(n_args);
            }
            catch (NumberFormatException e)
            {
                WebException e2 = new WebException("Illegal argument", e);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleDetailsSorts", "EXCEPTION", e2);
                throw e2;
            }

            for (int i = 0; i < numUnits; ++i)
            {
                String sortBy = rwEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_GROUP_BY_SORT_KEY, i);
                String sortAscending = rwEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SORT_ORDER, i);

                String sectionKey = null, columnKey = null;
                String objectId = null, objectType = null;
                // Each sort argument has the form "section;objectId;objectType;column", and any
                // part after the section may be missing. Missing id or type is rejected by
                // handleSingleDetailsSort.
                StringTokenizer tokenizer = new StringTokenizer(sortBy, ";");
                sectionKey = getNextToken(tokenizer, sortBy, true);
                if (tokenizer.hasMoreTokens())
                {
                    objectId = getNextToken(tokenizer, sortBy, false);
                }
                if (tokenizer.hasMoreTokens())
                {
                    objectType = getNextToken(tokenizer, sortBy, false);
                }
                if (tokenizer.hasMoreTokens())
                {
                    columnKey = getNextToken(tokenizer, sortBy, false);
                }
                handleSingleDetailsSort(rwBean, sectionKey, objectId, objectType, sortAscending, columnKey);
            }

            return true;
        }
        finally
        {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleDetailsSorts", "RETURN");
        }
    }

    private void handleSingleDetailsSort(RWBeanImpl rwBean, String sectionKey, String objID, String objType, String isAscending, String formValueFrom)
        throws WebBeanException, WebObjectsException
    {
        RWUnitDef unit = getDefinition(rwBean).findUnit(sectionKey);

        if (unit == null)
        {
            throw new IllegalArgumentException("Could not find section with key '" + sectionKey + "'");
        }
        if (!(unit instanceof RWSectionDef))
        {
            throw new IllegalArgumentException("Key '" + sectionKey + "' does not correspond to a section definition");
        }

        RWSectionDef section = (RWSectionDef)unit;
        if (section.getGroupBy() == null)
        {
            throw new IllegalArgumentException("Section '" + section.getKey() + "' does not have a corresponding group by - sorting aborted");
        }
        if (StringUtils.isEmpty(objID))
        {
            throw new IllegalArgumentException("objectID specified was invalid");
        }
        if (StringUtils.isEmpty(objType))
        {
            throw new IllegalArgumentException("objectType specified was invalid");
        }

        WebSorts sortArguments = section.getGroupBy().getSorts();

        // A type that is not numeric throws NumberFormatException here, after the sorts were
        // fetched but before any are changed.
        int object_type = Integer.parseInt(objType);
        WebObjectInfo targetObject = getObject(objID, object_type);

        if (object_type == EnumDSSXMLObjectTypes.DssXmlTypeAttribute) // attribute
        {
            addFormSort(section, targetObject, formValueFrom, sortArguments, isAscending);
        }
        else if (object_type == EnumDSSXMLObjectTypes.DssXmlTypeMetric) // metric
        {
            // Adds a new metric sort to the existing sorts. Earlier sorts are not cleared in this
            // method.
            WebMetricSort sort = (WebMetricSort)sortArguments.add(4);
            sort.setMetric((WebMetric)targetObject);
            sort.setAscending(getSortAscending(isAscending));
        }
        else
        {
            applyDefaultSortArguments(targetObject, sortArguments, isAscending);
        }
    }

    private void handleSingleSort(RWBeanImpl rwBean, String sectionKey, String isAscending, String formValueFrom) throws WebBeanException, WebObjectsException
    {
        RWUnitDef unit = getDefinition(rwBean).findUnit(sectionKey);

        if (unit == null)
        {
            throw new IllegalArgumentException("Could not find section with key '" + sectionKey + "'");
        }
        if (!(unit instanceof RWSectionDef))
        {
            throw new IllegalArgumentException("Key '" + sectionKey + "' does not correspond to a section definition");
        }

        RWSectionDef section = (RWSectionDef)unit;
        if (section.getGroupBy() == null)
        {
            throw new IllegalArgumentException("Section '" + section.getKey() + "' does not have a corresponding group by - sorting aborted");
        }
        else if (section.getGroupBy().getUnit() == null)
        {
            throw new IllegalArgumentException("Section '" + section.getKey() + "' does not have a corresponding group by unit - sorting aborted");
        }
        else if (section.getGroupBy().getUnit().getTarget() == null)
        {
            throw new IllegalArgumentException("Section '" + section.getKey() + "' does not have a corresponding group by unit target - sorting aborted");
        }

        WebObjectInfo targetObject = section.getGroupBy().getUnit().getTarget();
        WebSorts sortArguments = section.getGroupBy().getSorts();

        if (targetObject.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute) // attribute
        {
            applyAttributeSortArguments(section, targetObject, formValueFrom, sortArguments, isAscending);
        }
        else
        {
            applyDefaultSortArguments(targetObject, sortArguments, isAscending);
        }
    }

    private boolean applyAttributeSortArguments(RWSectionDef section, WebObjectInfo targetObject, String formValueFrom, WebSorts sortArguments, String isAscending) throws WebObjectsException
    {
        // 1. The section already has some sorting
        if (!sortArguments.isEmpty())
        {
            // 1a. A form is given - replace the existing sorting with a sort on that form
            if (!StringUtils.isEmpty(formValueFrom))
            {
                sortArguments.clear();
                addFormSort(section, targetObject, formValueFrom, sortArguments, isAscending);
            }
            else
            {
                // 1b. No form given - act on the type of the first existing sort
                WebSort sort = sortArguments.get(0);
                switch (sort.getSortType())
                {
                    // If the target is no longer in the working set or the user attributes, the
                    // sort is left unchanged.
                    case 3:
                        // rebuild the sort as a form sort if the target is still available
                        if (targetExists(section, targetObject))
                        {
                            sortArguments.clear();
                            addFormSort(section, targetObject, null, sortArguments, isAscending);
                        }
                        break;
                    case 2:
                    case 24:
                        // use the requested direction if given, otherwise flip the sort
                        if (!StringUtils.isEmpty(isAscending))
                        {
                            sort.setAscending(getSortAscending(isAscending));
                        }
                        else
                        {
                            // Reverses the current direction, so applying the event twice brings
                            // back the original order.
                            sort.setAscending(!sort.isAscending());
                        }
                        // For any other sort type, nothing changes and true is still returned.
                        break;
                }
            }
        }
        // 2. No sorting defined yet - add a form sort
        else
        {
            addFormSort(section, targetObject, formValueFrom, sortArguments, isAscending);
        }
        return true;
    }

    private boolean targetExists(RWSectionDef section, WebObjectInfo targetObject)
    {
        RWDataSet dataSet = section.getRwDefinition().getDataSets().getDefault();
        WebWorkingSet workingSet = dataSet.getWorkingSet();

        // check that the attribute still exists in the working set
        boolean targetExists = true;
        try
        {
            // The working set reports a missing object by throwing IllegalArgumentException. That
            // exception is treated as "not found".
            workingSet.getObject(targetObject.getID(), targetObject.getType());
        }
        catch (IllegalArgumentException e)
        {
            targetExists = false;
        }

        // otherwise it may still exist as a user attribute of the data set
        if (!targetExists)
        {
            // User attributes are looked up by ID only.
            if (dataSet.getUserAttributes().get(targetObject.getID()) != null)
            {
                targetExists = true;
            }
        }
        return targetExists;
    }

  private void addFormSort(RWSectionDef parRWSectionDef, WebObjectInfo parNDF, String parViewFormNodeKey, WebSorts parSorts, String parAscending) throws WebObjectsException {

    WebAttributeForm viewForm = null;

    // Try to get the view form
    if (!StringUtils.isEmpty(parViewFormNodeKey))
    {
      // The node key "-1" asks for the default sort in place of a form sort.
      if ("-1".equals(parViewFormNodeKey))
      {
        // It's a request to choose the default form
        addDefaultSort(parNDF, parSorts, parAscending);
        return;
      }
      else
      {
        // We got a form identifier, and have to find the form object
        viewForm = (WebAttributeForm)getObject(parViewFormNodeKey, EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm);
      }
    }

    // If the form didn't come in from the client, grab the first one from the working set or the user attribute
    if (viewForm == null)
    {
      // When no form comes from the client, the first view form in the working set is used, then
      // the first form of the matching user attribute; if both are missing the form stays null.
      RWDataSet defaultDS = parRWSectionDef.getRwDefinition().getDataSets().getDefault();
      // check working set first
      if (defaultDS.getWorkingSet().getWorkingSetObjects().contains(parNDF))
        viewForm = defaultDS.getWorkingSet().getViewForms((WebAttribute)parNDF).get(0);
      // need to check user attributes
      if (viewForm == null)
      {
        RWUserAttribute rwUserAtt = defaultDS.getUserAttributes().get(parNDF.getID());
        if (rwUserAtt != null)
          viewForm = rwUserAtt.getAttribute().getForms().get(0);
      }
    } // end (viewForm == null)

    // Now we add the sort to the parSorts and set its properties
    WebFormSort ws = (WebFormSort)parSorts.add(parNDF.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute ? 2 : 24);
    ws.setTarget(parNDF);
    ws.setAscending(getSortAscending(parAscending));
    ws.setForm(viewForm);
  }

  /*
   * return true when parIsAscending is empty,
   * or when it parses to 1
   */
  private boolean getSortAscending(String parIsAscending)
  {
    // An empty value means ascending; a value that is not an integer throws NumberFormatException.
    // For example "1" gives true and "0" gives false.
    return (!StringUtils.isEmpty(parIsAscending))
           ? 1 == Integer.parseInt(parIsAscending)
           : true;
  }

  private void applyDefaultSortArguments(WebObjectInfo parTarget, WebSorts parSorts, String parAscending) throws IllegalArgumentException, WebObjectsException {
    // When sorts already exist and the target has type 47, the first sort flips its direction if
    // no direction is given, or takes the given one. Other types leave existing sorts as they are.
    if (!parSorts.isEmpty())
    {
      WebSort sort = parSorts.get(0);

      if (parTarget.getType() == EnumDSSXMLObjectTypes.DssXmlTypeConsolidation)
      {
        if (StringUtils.isEmpty(parAscending))
        {
          sort.setAscending(!sort.isAscending());
        }
        else
        {
          sort.setAscending(getSortAscending(parAscending));
        }
      }
    } // end (!sorts.isEmpty())
    else
    {
      addDefaultSort(parTarget, parSorts, parAscending);
    }
  }

  private void addDefaultSort(WebObjectInfo parTarget, WebSorts parSorts, String parAscending) throws WebObjectsException {

    WebDefaultSort ws = null;

    // A null target adds nothing.
    if (parTarget == null)
      return;

    switch (parTarget.getType())
    {
      case EnumDSSXMLObjectTypes.DssXmlTypeAttribute:
        ws = (WebDefaultSort)parSorts.add(3);
        break;
      case EnumDSSXMLObjectTypes.DssXmlTypeDimension:
        ws = (WebDefaultSort)parSorts.add(9);
        break;
      case EnumDSSXMLObjectTypes.DssXmlTypeConsolidation:
        ws = (WebDefaultSort)parSorts.add(10);
        ws.setAscending(getSortAscending(parAscending));
        break;
      case EnumDSSXMLObjectTypes.DssXmlTypeFilter:
        // The flags are saved and put back in the finally block, so the temporary setFlags(2) used
        // to populate the target does not remain on the caller's object.
        int objFlags = parTarget.getFlags();
        try
        {
          if (parTarget.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeUnknown
            && !parTarget.isPopulated())
          {
            parTarget.setFlags(2);
            parTarget.populate();
          }
          if (parTarget.getSubType() == 257)
          {
            ws = (WebDefaultSort)parSorts.add(11);
          }
        }
        finally
        {
          parTarget.setFlags(objFlags);
        }
        break;
      // An unsupported target type is logged before being thrown.
      default:
        IllegalArgumentException ex = new IllegalArgumentException(
          "Cannot add default sort to WebObjectInfo of type="
            + parTarget.getType()
            + " and subtype=" + parTarget.getSubType());
        Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "addDefaultSort", "EXCEPTION", ex); //$NON-NLS-1$
        throw ex;
    } //end switch

    if (ws != null)
    {
      ws.setTarget(parTarget);
    }
  }

  private String getNextToken(StringTokenizer parTokenizer, String parSortKey, boolean endReached) throws WebException {
    // Returns null when the tokens run out, unless endReached is set, in which case it throws.
    if (parTokenizer.hasMoreTokens()) {
      return parTokenizer.nextToken();
    } else if (endReached) {
      throw new WebException("Invalid sortKey " + parSortKey); //$NON-NLS-1$
    }

    return null;
  }

  private boolean handleAddSubsection(RWBeanImpl parBean, WebEvent parEvent) throws  WebBeanException, WebObjectsException {
    if (Log.logger.isLoggable(Level.FINE))
    {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddSubsection", "ENTRY");  //$NON-NLS-1$  //$NON-NLS-2$
    }
    boolean success = false;
    try {
      String sectionKey = parEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SECTION_KEY);
      String subsectionKey = parEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SUBSECTION_KEY);
      String baseSubsectionKey = parEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_BASE_KEY);
      String internalPosition = parEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_WHERE);
      RWSectionDef sectionDef = (RWSectionDef) getDefinition(parBean).findUnit(sectionKey);
      if (null == sectionDef) {
        throw new IllegalArgumentException("Could not find section " + sectionKey); //$NON-NLS-1$
      }

      // A base subsection is optional; when one is named but not found, the method throws.
      RWUnitDef baseSubsection = null;
      if (StringUtils.isNotEmpty(baseSubsectionKey))
      {
        baseSubsection = sectionDef.getChildByKey(baseSubsectionKey);
        if (null == baseSubsection)
            throw new IllegalArgumentException("Could not find base subsection " + baseSubsectionKey); //$NON-NLS-1$
      }

      RWSubsectionDef newSubsection = null;
      String nextKey = null;
      if (null != baseSubsection) {
        // "after" inserts before the base subsection's next sibling, or at the end if it has none.
        // "before" inserts before the base itself. Any other position gives a null next key.
        if ("after".equals(internalPosition))
        {
          RWUnitDef ndef = baseSubsection.nextSibling();
          if (null != ndef)
            nextKey = ndef.getKey();
        } else if ("before".equals(internalPosition))
          nextKey = baseSubsection.getKey();
      }

      newSubsection = (RWSubsectionDef)sectionDef.addChild(EnumRWUnitTypes.RWUNIT_SUBSECTION, subsectionKey, nextKey);
      // baseSubsection may be null here when no base key was given.
      newSubsection.inheritFormat(baseSubsection);
      success = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddSubsection", "RETURN", String.valueOf(success)); //$NON-NLS-1$  //$NON-NLS-2$
      }
    }
    return success;
  }

  private boolean handleRemovePanel(RWBeanImpl parBean, WebEvent parEvent) throws WebBeanException, WebObjectsException {
    return handleRemoveObject(parBean, parEvent);
  }

  private boolean handleRemoveSubsection(RWBeanImpl parBean, WebEvent parEvent) throws WebBeanException, WebObjectsException {
    if (Log.logger.isLoggable(Level.FINE))
    {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleRemoveSubsection", "ENTRY");  //$NON-NLS-1$  //$NON-NLS-2$
    }
    boolean success = false;
    try {
      String unitKey = parEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SUBSECTION_KEY);

      RWManipulation manipulator = getRWManipulator(parBean);
      manipulator.removeUnit(unitKey);
      success = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleRemoveSubsection", "RETURN", String.valueOf(success)); //$NON-NLS-1$  //$NON-NLS-2$
      }
    }
    return success;
  }

  private boolean handleAddImage(RWBeanImpl parBean, WebEvent parEvent) throws WebObjectsException, WebBeanException {
    boolean success = false;
    if (Log.logger.isLoggable(Level.FINE))
    {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddImage", "ENTRY");  //$NON-NLS-1$  //$NON-NLS-2$
    }

    try {
      String sectionKey = parEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SECTION_KEY);
      String unitName = parEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
      String path = parEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_IMAGE_URL);
      RWSectionDef section = (RWSectionDef) getDefinition(parBean).findUnit(sectionKey);
      if (section == null)
              throw new IllegalArgumentException("Could not find section with key: " + sectionKey); //$NON-NLS-1$
      // Type 102 is the image unit added under the section.
      RWImageDef image = (RWImageDef)section.addChild(EnumRWUnitTypes.RWUNIT_IMAGE, unitName);
      image.setPath(path);
      setObjectFieldProperties(parEvent, image);
      setObjectPosition(parEvent, image.getFormat());
      // Format changes are flushed only when the apply-to-all-views argument is true; it defaults to false.
      if (getBooleanValue(parEvent, REPORT_WRITER_EVENT_ARGUMENT_APPLY_TO_ALL_VIEWS, false))
      {
        image.flushFormatChanges(true);
      }
      success = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddImage", "RETURN", String.valueOf(success)); //$NON-NLS-1$  //$NON-NLS-2$
      }
    }
    // Returns true no matter what; a failure can only surface as an exception.
    return true;
  }

  private boolean handleEditImage(RWBeanImpl parBean, WebEvent parEvent) throws WebObjectsException, WebBeanException {
    boolean success = false;
    if (Log.logger.isLoggable(Level.FINE))
    {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleEditImage", "ENTRY");  //$NON-NLS-1$ //$NON-NLS-2$
    }

    try {
      String imageKey = parEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
      String path = parEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_IMAGE_URL);
      // A missing or non-numeric URL type throws NumberFormatException before the image is looked
      // up.
      int urlType = Integer.parseInt(parEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_IMAGE_URL_TYPE));
      RWImageDef image = (RWImageDef) getDefinition(parBean).findUnit(imageKey);
      if (image == null) {
        throw new IllegalArgumentException("Could not find label for key: " + imageKey); //$NON-NLS-1$
      }
      image.setURLType(urlType);
      image.setPath(path);
      success = true;
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleEditImage", "RETURN", String.valueOf(success)); //$NON-NLS-1$  //$NON-NLS-2$
      }
    }
    return true;
  }

  private void setUserFilter(List<String> parElement, WebDrillElements parDrillElements, String[] parIDs) throws WebBeanException, WebObjectsException, WebException
  {
    // parIDs must be at least as long as parElement, or the loop throws
    // ArrayIndexOutOfBoundsException.
    if (parElement != null) {
      int numElem = parElement.size();
      for(int i=0; i<numElem; i++) {
        String path = parElement.get(i);
        if (parDrillElements != null)
          parDrillElements.add(path);
        if (parIDs != null)
          parIDs[i] = path;
      }
    }
  }

  private boolean handleGridDrill(RWBeanImpl parBean, WebEvent parEvent) throws WebBeanException, WebException, WebObjectsException {

    boolean success = false;

    if (Log.logger.isLoggable(Level.FINE))
    {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleGridDrill", "ENTRY");  //$NON-NLS-1$  //$NON-NLS-2$
    }

    try
    {
      // This flag is set before the arguments are read, so it stays true even if the drill then
      // fails.
      partialDisplayEvent = true;
      String key = parEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DRILL_PATH_KEY);
      String keepObjects = parEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DRILL_RETAIN_PARENT);
      String keepTarget = parEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DRILL_RETAIN_THRESHOLDS);
      String path = parEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DRILL_ELEMENT_LIST);
      String sliceID = parEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SLICE_ID);

      EnumTriStateIndicator apiKeepObjects = EnumTriStateIndicator.MAYBE;
      EnumTriStateIndicator keepTargetObjects = EnumTriStateIndicator.MAYBE;
      // This indicator is never changed from MAYBE, so "fpb" is never put into the options map.
      EnumTriStateIndicator keepTargetFilter = EnumTriStateIndicator.MAYBE;

      // A blank or missing argument leaves the option at MAYBE, so it is left out of the options
      // map. "1" maps to YES and any other non-blank value maps to NO.
      if ((keepObjects != null) && (keepObjects.trim().length() > 0))
      {
        apiKeepObjects = ("1".equals(keepObjects)) ? EnumTriStateIndicator.YES : EnumTriStateIndicator.NO; //$NON-NLS-1$
      }

      if ((keepTarget != null) && (keepTarget.trim().length() > 0))
      {
        keepTargetObjects = ("1".equals(keepTarget)) ? EnumTriStateIndicator.YES : EnumTriStateIndicator.NO; //$NON-NLS-1$
      }

      List<String> filter = InputArgumentHelper.parseInput(path, ",");

      // With no key the drill is skipped, yet the method still reports success.
      if ((key != null) && (key.length() > 0)) {

        // filterArray stays null when the path parses to nothing; when it is not null,
        // setUserFilter fills it in the same order as the list.
        String[] filterArray = null;
        if (null != filter)
          filterArray = new String[filter.size()];
        setUserFilter(filter, null, filterArray);

        // container for all options
        HashMap<String,Object> options = new HashMap<String,Object>();

        // add drill options

        if (apiKeepObjects != EnumTriStateIndicator.MAYBE)
          options.put("ko", apiKeepObjects.mapToBooleanObject());
        if (keepTargetObjects != EnumTriStateIndicator.MAYBE)
          options.put("kt", keepTargetObjects.mapToBooleanObject());
        if (keepTargetFilter != EnumTriStateIndicator.MAYBE)
          options.put("fpb", keepTargetFilter.mapToBooleanObject());
        if (StringUtils.isNotEmpty(sliceID))
          options.put("slice_id", sliceID);

        getRWManipulator(parBean).drill(key, filterArray, options);

        // get the node key. first try to get it from the argument, if not, populate it from the unit key
        String nodeKey = parEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
        // If no node key comes with the event, it is taken from the unit key.
        if (StringUtils.isEmpty(nodeKey))
        {
          nodeKey = getNodeKey(key);
        }

        // Depending on the bean, the drilled node is either marked as updated or queued for
        // partial display.
        if (parBean.useManipulatorForDrill())
        {
          parBean.addUpdatedNode(nodeKey);
        }
        else
        {
          parBean.addPartialDisplayUnit(nodeKey);
        }
      }
      success = true;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleGridDrill", String.valueOf(success)); //$NON-NLS-1$  //$NON-NLS-2$
      }
    }

    return success;
  }

  private boolean handleSetCurrentGroupByElement(RWBeanImpl parBean, WebEvent parEvent) throws WebBeanException, WebObjectsException {
	    boolean success = false;
	    if (Log.logger.isLoggable(Level.FINE))
	    {
	      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetCurrentGroupByElement", "ENTRY");  //$NON-NLS-1$ //$NON-NLS-2$
	    }

	    try {
	      String path = parEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_GROUP_BY_UNITS);
          String delta = parEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_GB_FLAGS);
          int deltaI = 0;
          // An empty delta counts as 0; a value that is not a number throws NumberFormatException.
          if (StringUtils.isNotEmpty(delta))
            deltaI = Integer.parseInt(delta);
  
          String key = null;
          String element = null;
          if(StringUtils.isNotEmpty(path)){
            StringTokenizer st = new StringTokenizer(path, "\u001f");
            while(st.hasMoreElements()){
              if(key == null)
                key = (String)st.nextElement();
              else{
                element = (String)st.nextElement();
                // tokens alternate between a group-by key and its element
                getRWManipulator(parBean).setCurrentGroupByElement(key, WebElementHelper.decodeHTML(element), deltaI, false);
                key = null;
              }
            }
          }else{
	        // With no path, a single key and element are read from separate arguments.
	        element = parEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_ELEMENT_ID);
	        key = parEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_GROUP_KEY);
	  
	        RWManipulation manipulator = getRWManipulator(parBean);
	  
	        element = WebElementHelper.decodeHTML(element);
	  
	        manipulator.setCurrentGroupByElement(key, element, deltaI, false);
          
          }

	      success = true;
	    }
	    finally {
	      if (Log.logger.isLoggable(Level.FINE))
	      {
	        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetCurrentGroupByElement", "RETURN", String.valueOf(success)); //$NON-NLS-1$ //$NON-NLS-2$
	      }
	    }
	    return success;
	  }

    private boolean handleSetNextCurrentGroupByElement(RWBeanImpl parBean, WebEvent parEvent) throws WebBeanException, WebException, WebObjectsException {
	    boolean success = false;
	    if (Log.logger.isLoggable(Level.FINE))
	    {
	      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetNextCurrentGroupByElement", "ENTRY");  //$NON-NLS-1$ //$NON-NLS-2$
	    }

	    try {
	      int delta = getIntValue(parEvent, REPORT_WRITER_EVENT_ARGUMENT_ELEMENT_ACTION);
	      RWManipulation manipulator = getRWManipulator(parBean);
	      manipulator.setNextCurrentGroupByElement(delta);
	      success = true;
	    }
	    finally {
	      if (Log.logger.isLoggable(Level.FINE))
	      {
	        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetNextCurrentGroupByElement", "RETURN", String.valueOf(success)); //$NON-NLS-1$ //$NON-NLS-2$
	      }
	    }
	    return success;
	  }

    private boolean handleSetPageByStyle(RWBeanImpl parBean, WebEvent parEvent) throws WebBeanException, WebException, WebObjectsException {
        boolean success = false;
        if (Log.logger.isLoggable(Level.FINE))
        {
          Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetPageByStyle", "ENTRY");  //$NON-NLS-1$ //$NON-NLS-2$
        }

        try {
          String key = parEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_GROUP_KEY);
          int pageByStyle = getIntValue(parEvent, REPORT_WRITER_EVENT_ARGUMENT_PAGE_BY_STYLE);
          // Throws NullPointerException if no group-by matches the key.
          getDefinition(parBean).getGroupBys().getByKey(key).getUnit().setPageByStyle(pageByStyle);
          success = true;
        }
        finally {
          if (Log.logger.isLoggable(Level.FINE))
          {
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetPageByStyle", "RETURN", String.valueOf(success)); //$NON-NLS-1$ //$NON-NLS-2$
          }
        }
        return success;
      }

    private boolean handleSetViewProps(RWBeanImpl parBean, WebEvent parEvent) throws WebObjectsException, WebBeanException {
    boolean instructionsProcessed = true;
    if (Log.logger.isLoggable(Level.FINE))
    {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetViewProps", "ENTRY");  //$NON-NLS-1$ //$NON-NLS-2$
    }
    try {
      String propItems = parEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SET_VIEW_PROPS_DATA);
      String[][] instructions = WebEventUtils.parseArgumentValue(propItems, KEYED_PROPERTY_TITLES,
                                                                 "\u001e",
                                                                 "\u001f",
                                                                 true);

      for(int i=0, instructionLen=instructions.length; i < instructionLen; i++)
      {
        String instruction[] = instructions[i];

        // The node key is column 0 because KEYED_PROPERTY_TITLES starts with "nodeKey"; the other
        // three columns follow in the order parameterSet, parameterName, parameterValue.
        boolean nodeKeyEmpty = StringUtils.isEmpty(instruction[0]);

        if (nodeKeyEmpty)
        {
          throw new IllegalArgumentException("The template key must be specified (at least once, so it may be inherited by subsequent properties): " + propItems); //$NON-NLS-1$
        }

        parBean.getRWInstance().setProperty(instruction[0], instruction[1], instruction[2], instruction[3]);
      }
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetViewProps", "RETURN");  //$NON-NLS-1$ //$NON-NLS-2$
      }
    }
    return instructionsProcessed;
  }

  private boolean handleSetRWProps(RWBeanImpl parBean, WebEvent parEvent) throws WebObjectsException, WebBeanException {
    boolean instructionsProcessed = true;
    if (Log.logger.isLoggable(Level.FINE))
    {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetRWProps", "ENTRY");  //$NON-NLS-1$ //$NON-NLS-2$
    }
    try {
      String propItems = parEvent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SET_RW_PROPS_DATA);
      String[][] instructions = WebEventUtils.parseArgumentValue(propItems, PROPERTY_TITLES,
                                                                 "\u001e",
                                                                 "\u001f",
                                                                 true);

      for(int i=0, instructionLen=instructions.length; i < instructionLen; i++)
      {
        String instruction[] = instructions[i];

        // Pattern and border formats, and any ZoomFactor, go to the current layout's format when
        // the document has several layouts; ZoomFactor is also written as a document property so
        // both places hold it.
        if (instruction[0].equals("FormattingPatterns")
            || instruction[0].equals("FormattingBorder")
            || instruction[1].equals("ZoomFactor"))
        {
            RWDefinition rwDefinition = parBean.getRWInstance().getDefinition();

            if (rwDefinition.isMultiLayout())
            {
                WebFormat docFormat = rwDefinition.getCurrentLayout().getFormat();

                docFormat.setValue(instruction[0], instruction[1], instruction[2]);

                if (instruction[1].equals("ZoomFactor"))
                {
                    parBean.getRWInstance().setDocumentProperty(instruction[0], instruction[1], instruction[2]);
                }
            } else {
                parBean.getRWInstance().setDocumentProperty(instruction[0], instruction[1], instruction[2]);
            }
        } else if ("AnalyticalEngineProperties".equals(instruction[0]) &&
                    ("RemoveMissingUnits".equals(instruction[1]) ||
					 "SingleSourceGrid".equals(instruction[1])))
        {
        	WebProperty webProperty = parBean.getRWProperty(instruction[0], instruction[1]);
        	
        	if (webProperty != null)
        	{
        		// The incoming value is a three-way choice: "0" falls back to the default, "1"
        		// stores "-1" and "2" stores "0". Any other value leaves the property unchanged.
        		if ("0".equals(instruction[2]))
        		{
        			webProperty.setUseDefault(true);
        		}
        		else if ("1".equals(instruction[2]))
            	{
            		webProperty.setValue("-1");
            	}
        		else if ("2".equals(instruction[2]))
        		{
        			webProperty.setValue("0"); //$NON-NLS-1$
        		}
        	}
        }
        else if("VLDB Select".equals(instruction[0]) &&
        		"MCE Join To Get Data Combination".equals(instruction[1]))
        {
        	WebProperty webProperty = parBean.getRWProperty(instruction[0], instruction[1]);
        	
        	if (webProperty != null)
			{
				// Here "-1" means use the default; any other value is stored as it is.
				if ("-1".equals(instruction[2]))
        		{
					webProperty.setUseDefault(true);
        		}
				else
				{
					webProperty.setValue(instruction[2]);
				}
			}
        	
        }
        else if("RWDocumentProperties".equals(instruction[0]) &&
                "SmartClientDoc".equals(instruction[1]))
        {

            WebProperty webProperty = parBean.getRWProperty(
                        "RWDocumentProperties",
                        "SmartClientDoc");
            if (webProperty != null)
            {
              // Uses the same three-way mapping as the analytical engine properties: "0" for
              // default, "1" for "-1", "2" for "0".
              if ("0".equals(instruction[2]))
              {
                webProperty.setUseDefault(true);
              }
              else if ("1".equals(instruction[2]))
              {
                webProperty.setValue("-1");
              }
              else if ("2".equals(instruction[2]))
              {
                webProperty.setValue("0");
              }
            }
        } else {
            // Any property without a special case is written straight to the document.
            parBean.getRWInstance().setDocumentProperty(instruction[0], instruction[1], instruction[2]);
        }
      }
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE))
      {
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetRWProps", "RETURN");  //$NON-NLS-1$ //$NON-NLS-2$
      }
    }
    return instructionsProcessed;
  }

    /**
     * Makes the unit named by the request argument the source of the document's default format. An
     * unknown key is rejected before the definition is changed.
     */
    private boolean handleSetAsDefaultProperties(RWBeanImpl iRWBeanImpl, WebEvent webevent)
        throws WebObjectsException, WebBeanException
    {
        boolean flag = true;
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetAsDefaultProperties", "ENTRY");
        try
        {
            // The unit key comes from the request. A key with no matching unit throws instead of
            // returning false.
            String s = webevent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
            RWDefinition rwdefinition = getDefinition(iRWBeanImpl);
            RWUnitDef rwunitdef = rwdefinition.findUnit(s);
            if(rwunitdef == null)
            {
                throw new IllegalArgumentException("Could not find unit with key: " + s);
            } else
            {
                rwdefinition.setDefaultFormat(rwunitdef);
                return flag;
            }
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetAsDefaultProperties", "RETURN");
        }
    }

    /**
     * Copies the format of the single clipboard unit onto each comma-separated target unit.
     */
    private boolean handleCopyFormatting(RWBeanImpl iRWBeanImpl, WebEvent webevent)
        throws WebObjectsException, WebBeanException
    {
        boolean flag = true;
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleCopyFormatting", "ENTRY");
        try
        {
            String as[] = WebEventUtils.parseArgumentValue(webevent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_TARGET_OBJECT_KEY), ",");
            RWClipboard rwclipboard = getDefinition(iRWBeanImpl).getClipboard();
            // A source is only clear when the clipboard holds exactly one unit. An empty clipboard
            // and a clipboard with several units both fail here.
            if(rwclipboard.size() != 1)
                throw new IllegalArgumentException("Clipboard shall contain exactly one unit for this action.");
            RWUnitDef rwunitdef = rwclipboard.get(0);
            // Targets are handled in order, so when a later key is missing, the targets before it
            // keep the format already copied.
            for(int i = 0; i < as.length; i++)
            {
                // Keys are trimmed, so "K1, K2" and "K1,K2" name the same targets.
                String s = as[i].trim();
                RWUnitDef rwunitdef1 = getDefinition(iRWBeanImpl).findUnit(s);
                if(rwunitdef1 == null)
                    throw new IllegalArgumentException("Could not find target unit with key: " + s);
                rwunitdef1.copyFormat(rwunitdef);
            }

            return flag;
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleCopyFormatting", "RETURN");
        }
    }

    /**
     * Copies one unit into a parent container and then sets the copy's Left and Top.
     */
    private boolean handleCopyObject(RWBeanImpl iRWBeanImpl, WebEvent webevent)
        throws WebObjectsException, WebBeanException
    {
        boolean flag = true;
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleCopyObject", "ENTRY");
        try
        {
            String s = webevent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
            String s1 = webevent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_TARGET_OBJECT_KEY);
            String s2 = webevent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SECTION_KEY);
            String s3 = webevent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_LEFT_POS);
            String s4 = webevent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_TOP_POS);
            RWUnitDef rwunitdef = getDefinition(iRWBeanImpl).findUnit(s);
            if(rwunitdef == null)
                throw new IllegalArgumentException("Could not find unit with key: " + s);
            // With no parent given, the copy goes into the parent of the source unit.
            if(StringUtils.isEmpty(s2))
                s2 = rwunitdef.getParent().getKey();
            RWUnitDef rwunitdef1 = getRWManipulator(iRWBeanImpl).copyUnit(s, s1, s2, null);
            // The copy sits 3 units right and 3 units down from the source only when no explicit
            // position is given and no parent key is known. For example, a source with Left "10"
            // gives a copy with Left "13". A Left value that is not an integer falls back to "0".
            if(StringUtils.isEmpty(s3) && s2 == null)
            {
                String s5 = rwunitdef.getFormat().getValue("FormattingPosition", "Left");
                try
                {
                    s3 = String.valueOf(Integer.parseInt(s5) + 3);
                }
                catch(Exception exception)
                {
                    s3 = "0";
                }
            }
            // The Left value is written even when it is empty or null, as passed in by the
            // request.
            setPropertyValueWithDependencies(rwunitdef1.getFormat(), "FormattingPosition", "Left", s3);
            if(StringUtils.isEmpty(s4) && s2 == null)
            {
                String s6 = rwunitdef.getFormat().getValue("FormattingPosition", "Top");
                try
                {
                    s4 = String.valueOf(Integer.parseInt(s6) + 3);
                }
                catch(Exception exception1)
                {
                    s4 = "0";
                }
            }
            setPropertyValueWithDependencies(rwunitdef1.getFormat(), "FormattingPosition", "Top", s4);
            return flag;
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleCopyObject", "RETURN");
        }
    }

    /**
     * Pastes the clipboard units into the target container, names them, applies the offsets, and
     * pushes server-side changes when the pasted units need them.
     */
    private boolean handlePasteFromClipboard(RWBeanImpl iRWBeanImpl, WebEvent webevent)
        throws WebObjectsException, WebBeanException
    {
        boolean flag = true;
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handlePasteFromClipboard", "ENTRY");
        try
        {
            String s = webevent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_TARGET_OBJECT_KEY);
            String s1 = webevent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SECTION_KEY);
            String s2 = webevent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_LEFT_POS);
            String s3 = webevent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_TOP_POS);
            // Keys are separated by the record-separator character (U+001E), so keys may contain
            // commas.
            String as[] = WebEventUtils.parseArgumentValue(s, "\u001e");
            RWUnitDef arwunitdef[] = getRWManipulator(iRWBeanImpl).pasteFromClipboard(s1, as);
            // Names are set before the positions are shifted, so the names depend only on the unit
            // type and key.
            setDefaultUnitNames(iRWBeanImpl, arwunitdef);
            // This flag makes every moved unit flush its format at once. The same flag also forces
            // the grid/graph apply below.
            boolean flag1 = getBooleanValue(webevent, REPORT_WRITER_EVENT_ARGUMENT_APPLY_TO_ALL_VIEWS, false);
            changePosition(arwunitdef, "Left", s2, flag1);
            changePosition(arwunitdef, "Top", s3, flag1);
            // The loop stops at the first unit that needs an apply, so changes are applied at most
            // once per paste.
            for(int i = 0; i < arwunitdef.length; i++)
            {
                RWUnitDef rwunitdef = arwunitdef[i];
                if(rwunitdef instanceof RWGridGraphDef)
                {
                    int j = ((RWGridGraphDef)rwunitdef).getDisplayMode();
                    // Grids and graphs in display mode 2 or 7, grids and graphs with controls, and
                    // any paste with the flush flag set switch the instance to terse element IDs.
                    // The instance then applies the changes and polls, so its status reflects the
                    // pasted unit.
                    if(j == 2 || j == 7 || flag1 || ((RWGridGraphDef)rwunitdef).hasControls())
                    {
                        iRWBeanImpl.getRWInstance().getGridGraphSettings().setTerseElementIDs(true);
                        getRWManipulator(iRWBeanImpl).applyChanges();
                        iRWBeanImpl.getRWInstance().pollStatus();
                        break;
                    }
                }
                // A pasted panel stack always forces an apply, even when nothing else would
                // trigger one.
                if(rwunitdef instanceof RWPanelStackDef)
                {
                    getRWManipulator(iRWBeanImpl).forceApplyChanges();
                    break;
                }
            }

            return flag;
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handlePasteFromClipboard", "RETURN");
        }
    }

    /**
     * Duplicates each listed panel stack under a generated name. The numeric argument is parsed
     * with the locale of the server session.
     */
    private boolean handleDuplicatePanelStack(RWBeanImpl iRWBeanImpl, WebEvent webevent)
        throws WebObjectsException, WebBeanException
    {
        boolean flag = true;
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleDuplicatePanelStack", "ENTRY");
        try
        {
            String s = webevent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
            String s1 = webevent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OFFSET);
            float f = 0.0F;
            NumberFormat numberformat = NumberFormat.getNumberInstance(getObjectsFactory().getIServerSession().getLocale());
            // An empty value leaves the number at 0. A value that cannot be parsed in that locale
            // fails the event, wrapped as WebBeanException.
            if(StringUtils.isNotEmpty(s1))
                try
                {
                    f = numberformat.parse(s1).floatValue();
                }
                catch(ParseException parseexception)
                {
                    throw new WebBeanException(parseexception);
                }
            String as[] = WebEventUtils.parseArgumentValue(s, "\u001e");
            String as1[] = new String[as.length];
            RWDefinition rwdefinition = getDefinition(iRWBeanImpl);
            // Each new name joins the localized type-8 prefix with the digits of the current auto
            // key. The auto key is read again for every stack.
            for(int i = 0; i < as.length; i++)
                as1[i] = getNamePrefix(iRWBeanImpl, 8) + getNameSuffix(rwdefinition.getAutoKey());

            getRWManipulator(iRWBeanImpl).duplicatePanelStacks(as, as1, f);
            return flag;
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleDuplicatePanelStack", "RETURN");
        }
    }

    private boolean handleDuplicatePanel(RWBeanImpl iRWBeanImpl, WebEvent webevent)
        throws WebObjectsException, WebBeanException
    {
        boolean flag = true;
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleDuplicatePanel", "ENTRY");
        try
        {
            // The key is looked up without a null check before it is passed to duplicatePanel.
            String s = webevent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_PANEL_KEY);
            RWUnitDef rwunitdef = getDefinition(iRWBeanImpl).findUnit(s);
            getRWManipulator(iRWBeanImpl).duplicatePanel(rwunitdef, null);
            return flag;
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleDuplicatePanel", "RETURN");
        }
    }

    private void setDefaultUnitNames(RWBeanImpl iRWBeanImpl, RWUnitDef arwunitdef[])
    {
        for(int i = 0; i < arwunitdef.length; i++)
            setDefaultUnitName(iRWBeanImpl, arwunitdef[i]);

    }

    private void setDefaultUnitName(RWBeanImpl iRWBeanImpl, RWUnitDef rwunitdef)
    {
        Object obj = null;
        rwunitdef.setName(getNamePrefix(iRWBeanImpl, rwunitdef) + getNameSuffix(rwunitdef));
    }

    private String getNameSuffix(RWUnitDef rwunitdef)
    {
        return getNameSuffix(rwunitdef.getKey());
    }

    /**
     * Returns the key from its first digit to the end. For example, "W12" gives "12" and "K3a"
     * gives "3a". A key with no digit, or an empty key, gives "".
     */
    private String getNameSuffix(String s)
    {
        String s1 = "";
        int i = -1;
        int j = s.length();
        for(int k = 0; k < j; k++)
            if(Character.isDigit(s.charAt(k)))
            {
                i = k;
                break;
            }

        if(i >= 0 && i < s.length())
            s1 = s.substring(i);
        return s1;
    }

    private String getNamePrefix(RWBeanImpl iRWBeanImpl, RWUnitDef rwunitdef)
    {
        return getNamePrefix(iRWBeanImpl, rwunitdef.getType());
    }

    /**
     * Maps a unit type to a localized name prefix through message IDs in the display locale. A
     * type not listed here, or a message that comes back empty, yields "Unknown".
     */
    private String getNamePrefix(RWBeanImpl iRWBeanImpl, int i)
    {
        Integer integer = null;
        String s = null;
        switch(i)
        {
        case EnumRWUnitTypes.RWUNIT_PANEL_STACK:
            integer = Integer.valueOf(-2147481105);
            break;

        case EnumRWUnitTypes.RWUNIT_PANEL:
            integer = Integer.valueOf(-2147481104);
            break;

        case EnumRWUnitTypes.RWUNIT_GRIDGRAPH:
            integer = Integer.valueOf(-2147481106);
            break;

        case EnumRWUnitTypes.RWUNIT_SHAPE:
            integer = Integer.valueOf(-2147481107);
            break;

        case EnumRWUnitTypes.RWUNIT_IMAGE:
            integer = Integer.valueOf(-2147481109);
            break;

        case EnumRWUnitTypes.RWUNIT_LINE:
            integer = Integer.valueOf(-2147481108);
            break;

        case EnumRWUnitTypes.RWUNIT_TEXT:
            integer = Integer.valueOf(-2147481110);
            break;

        case EnumRWUnitTypes.RWUNIT_HTML:
            integer = Integer.valueOf(-2147481102);
            break;

        case EnumRWUnitTypes.RWUNIT_CONTROL:
            integer = Integer.valueOf(-2147481103);
            break;
        }
        if(integer != null)
            s = ErrorMsgLib.getAndFormatString(iRWBeanImpl.getSessionInfo().getDisplayLocale(), integer.intValue());
        if(StringUtils.isEmpty(s))
            s = "Unknown";
        return s;
    }

    /**
     * Adds a locale-parsed offset to the named FormattingPosition property of every unit. For
     * example, with offset "5", a Left of "10" becomes "15". An empty offset leaves all units
     * unchanged.
     */
    private void changePosition(RWUnitDef arwunitdef[], String s, String s1, boolean flag)
        throws WebObjectsException
    {
        if(StringUtils.isNotEmpty(s1))
        {
            NumberFormat numberformat = NumberFormat.getNumberInstance(getObjectsFactory().getIServerSession().getLocale());
            try
            {
                // A ParseException, whether in the offset or in any unit's current value, ends the
                // loop silently. Units already shifted stay shifted, and the rest keep their old
                // values.
                float f = numberformat.parse(s1).floatValue();
                for(int i = 0; i < arwunitdef.length; i++)
                {
                    float f1 = numberformat.parse(arwunitdef[i].getFormat().getValue("FormattingPosition", s)).floatValue();
                    arwunitdef[i].getFormat().setValue("FormattingPosition", s, numberformat.format(f1 + f));
                    // When the flag is set, each unit flushes its format right after the shift,
                    // inside the loop.
                    if(flag)
                        arwunitdef[i].flushFormatChanges(true);
                }

            }
            catch(ParseException parseexception) { }
        }
    }

    /**
     * Copies the listed units to the clipboard. It then applies the changes once, if any copied
     * unit is a grid/graph with controls or a panel stack.
     */
    private boolean handleCopyToClipboard(RWBeanImpl iRWBeanImpl, WebEvent webevent)
        throws WebObjectsException, WebBeanException
    {
        boolean flag = true;
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleCopyToClipboard", "ENTRY");
        try
        {
            String as[] = WebEventUtils.parseArgumentValue(webevent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY), "\u001e");
            getRWManipulator(iRWBeanImpl).copyToClipboard(as);
            RWDefinition rwdefinition = getDefinition(iRWBeanImpl);
            for(int i = 0; i < as.length; i++)
            {
                RWUnitDef rwunitdef = rwdefinition.findUnit(as[i]);
                // A key with no unit gives null, which is not an instance of either type, so that
                // key is simply skipped.
                if(rwunitdef instanceof RWGridGraphDef && ((RWGridGraphDef)rwunitdef).hasControls())
                {
                    getRWManipulator(iRWBeanImpl).applyChanges();
                    iRWBeanImpl.getRWInstance().pollStatus();
                    break;
                }
                if(rwunitdef instanceof RWPanelStackDef)
                {
                    getRWManipulator(iRWBeanImpl).forceApplyChanges();
                    break;
                }
            }

            return flag;
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleCopyToClipboard", "RETURN");
        }
    }

    private boolean handleCutToClipboard(RWBeanImpl iRWBeanImpl, WebEvent webevent)
        throws WebObjectsException, WebBeanException
    {
        boolean flag = true;
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleCutToClipboard", "ENTRY");
        try
        {
            // Cut needs no follow-up apply, unlike copy and paste.
            String as[] = WebEventUtils.parseArgumentValue(webevent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY), "\u001e");
            getRWManipulator(iRWBeanImpl).cutToClipboard(as);
            return flag;
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleCutToClipboard", "RETURN");
        }
    }

    /**
     * Any value other than "false", including a missing argument, cancels the request. Only an
     * explicit "false" sets XML status 5 instead.
     */
    private boolean handleCancelRequest(RWBeanImpl iRWBeanImpl, WebEvent webevent)
    {
        boolean flag = false;
        try
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleCancelRequest");
            String s = webevent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_REMOVE_MESSAGE);
            if(!"false".equalsIgnoreCase(s))
                flag = iRWBeanImpl.cancelRequest();
            else
                iRWBeanImpl.setXMLStatus(5);
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleCancelRequest", String.valueOf(flag));
        }
        return flag;
    }

    private boolean handleCancelRepromptRequest(RWBeanImpl iRWBeanImpl, WebEvent webevent)
        throws WebObjectsException, WebBeanException
    {
        boolean flag = false;
        try
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleCancelRepromptRequest");
            flag = iRWBeanImpl.cancelRequest();
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleCancelRepromptRequest", String.valueOf(flag));
        }
        return flag;
    }

    /**
     * Adds a line unit to a section, positions it, and sets its orientation from the request.
     */
    private boolean handleAddLine(RWBeanImpl iRWBeanImpl, WebEvent webevent)
        throws WebObjectsException, WebBeanException
    {
        boolean flag = false;
        try
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddLine");
            String s = webevent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SECTION_KEY);
            String s1 = webevent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
            // The cast fails with ClassCastException when the key names a unit that is not a
            // section. A null result reaches the explicit check.
            RWSectionDef rwsectiondef = (RWSectionDef)getDefinition(iRWBeanImpl).findUnit(s);
            if(rwsectiondef == null)
                throw new IllegalArgumentException("Could not find section with key: " + s);
            RWLineDef rwlinedef = (RWLineDef)rwsectiondef.addChild(EnumRWUnitTypes.RWUNIT_LINE, s1);
            setObjectFieldProperties(webevent, rwlinedef);
            setObjectPosition(webevent, rwlinedef.getFormat());
            setPropertyValueWithDependencies(webevent, REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_LINE_ORIENTATION, rwlinedef.getFormat(), "FormattingLine", "LineOrientation");
            String s2 = webevent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_LINE_ORIENTATION);
            String s3 = "Width";
            // Orientation "0" makes the line's Height zero. Any other or absent orientation makes
            // its Width zero.
            if(StringUtils.isNotEmpty(s2) && s2.equalsIgnoreCase("0"))
                s3 = "Height";
            setPropertyValueWithDependencies(rwlinedef.getFormat(), "FormattingSize", s3, "0");
            // The format is flushed at once only when the request asks for it.
            if(getBooleanValue(webevent, REPORT_WRITER_EVENT_ARGUMENT_APPLY_TO_ALL_VIEWS, false))
                rwlinedef.flushFormatChanges(true);
            flag = true;
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddLine", String.valueOf(flag));
        }
        return flag;
    }

    /**
     * Each position, size and orientation argument is applied through the setter that also handles
     * dependent properties. The line must already exist and be an RWLineDef.
     */
    private boolean handleEditLine(RWBeanImpl iRWBeanImpl, WebEvent webevent)
        throws WebObjectsException, WebBeanException
    {
        boolean flag = false;
        try
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleEditLine");
            String s = webevent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
            RWUnitDef rwunitdef = getDefinition(iRWBeanImpl).findUnit(s);
            if(rwunitdef == null)
                throw new IllegalArgumentException("Could not find line with key: " + s);
            if(!(rwunitdef instanceof RWLineDef))
                throw new IllegalArgumentException("Key '" + s + "' is not a RWLineDef, but is of type '" + rwunitdef.getType() + "'");
            RWLineDef rwlinedef = (RWLineDef)rwunitdef;
            setPropertyValueWithDependencies(webevent, REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_TOP_POS, rwlinedef.getFormat(), "FormattingPosition", "Top");
            setPropertyValueWithDependencies(webevent, REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_LEFT_POS, rwlinedef.getFormat(), "FormattingPosition", "Left");
            setPropertyValueWithDependencies(webevent, REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_WIDTH, rwlinedef.getFormat(), "FormattingSize", "Width");
            setPropertyValueWithDependencies(webevent, REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_HEIGHT, rwlinedef.getFormat(), "FormattingSize", "Height");
            setPropertyValueWithDependencies(webevent, REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_LINE_ORIENTATION, rwlinedef.getFormat(), "FormattingLine", "LineOrientation");
            flag = true;
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleEditLine", String.valueOf(flag));
        }
        return flag;
    }

    /**
     * Saving requires the message ID of the bean. A null or empty ID is logged as SEVERE and
     * thrown before any inbox bean is created.
     */
    private boolean handleSaveToInbox(RWBeanImpl iRWBeanImpl, WebEvent webevent)
        throws WebBeanException, WebException
    {
        boolean flag = false;
        try
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSaveToInbox");
            String s = iRWBeanImpl.getMessageID();
            if(s == null || s.length() == 0)
            {
                WebException webexception = new WebException("Missing message ID on the RW Bean");
                Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSaveToInbox", "EXCEPTION", webexception);
                throw webexception;
            }
            int i = iRWBeanImpl.getStateID();
            // A new inbox bean shares the session of the report bean, so the save runs under the
            // same user session.
            InboxBean inboxbean = (InboxBean)BeanFactory.getInstance().newBean("InboxBean");
            inboxbean.setSessionInfo(iRWBeanImpl.getSessionInfo());
            inboxbean.saveToInbox(s, i);
            flag = true;
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSaveToInbox", String.valueOf(flag));
        }
        return flag;
    }

    private boolean handleSetDefaultDataSet(RWBeanImpl iRWBeanImpl, WebEvent webevent)
        throws WebBeanException, WebObjectsException
    {
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetDefaultDataSet", "ENTRY");
        try
        {
            String s = webevent.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DATA_SET_ID);
            getDefinition(iRWBeanImpl).getDataSets().setDefault(s);
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetDefaultDataSet", "RETURN");
        }
        return true;
    }

    /**
     * Round-trips an expression from the short token-stream XML, through server validation, and
     * back to the long form. Any reject code other than 0 from the validated stream throws.
     */
    private String getParsedDerivedMetricTokenStreamXML(RWBeanImpl iRWBeanImpl, String s)
        throws WebObjectsException, WebBeanException
    {
        WebParsedTokenStreamParser webparsedtokenstreamparser = new WebParsedTokenStreamParser(WebObjectsFactory.getInstance(), com.ralrerix.web.objects.WebParsedTokenStreamParser.ParsedTokenStreamXMLTypes.SHORT, s, null);
        webparsedtokenstreamparser.parse();
        String s1 = webparsedtokenstreamparser.getTokenStreamXML();
        String s2 = getRWManipulator(iRWBeanImpl).validateExpression(s1, true, 0x70000, -1);
        WebParsedTokenStreamParser webparsedtokenstreamparser1 = new WebParsedTokenStreamParser(WebObjectsFactory.getInstance(), com.ralrerix.web.objects.WebParsedTokenStreamParser.ParsedTokenStreamXMLTypes.LONG, s2);
        webparsedtokenstreamparser1.parse();
        if(webparsedtokenstreamparser1.getRejectErrorCode() != 0)
            throw new WebBeanException();
        else
            return webparsedtokenstreamparser1.getTokenStreamXML();
    }

	
	private boolean handleAddUserDerivedMetric(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddUserDerivedMetric",
				"ENTRY");
		}

		try {
			String formula = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_FORMULA);
			String dataSetID = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DATA_SET_ID);
			String alias = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_ALIAS);
			// Only the exact string "1" turns redirection on; any other value, including "true",
			// leaves it off.
			boolean redirectUnqualified = "1".equals(event.getArgumentValue(REPORT_WRITE_EVENT_ARGUMENT_IS_AGGREGATE_FROM_BASE));
			// Boolean.valueOf gives false for null or any text other than "true" (case ignored),
			// so a missing argument means the formula is taken as given.
			boolean parseTokenStream = Boolean.valueOf(event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_IS_TOKENSTREAM)).booleanValue();
			
			if (parseTokenStream) {
				formula = getParsedDerivedMetricTokenStreamXML(bean, formula);
			}
			// An empty data set ID falls back to the default data set's source object.
			if (StringUtils.isEmpty(dataSetID)) {
				dataSetID = getDefinition(bean).getDataSets().getDefault().getSourceObject().getID();
			}
			
			String templateKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_TARGET_OBJECT_KEY);
			
			// With no template key, the metric is added to the data set. With a key, it is added
			// to that template and only that unit is marked for partial redisplay.
			if (StringUtils.isEmpty(templateKey)) {
				getRWManipulator(bean).addDerivedMetricToDataSet(
					dataSetID, 
					formula, 
					alias, 
					redirectUnqualified,
					parseTokenStream
				);
				partialDisplayEvent = true;
			} else {
				// Defaults to position 1 when the argument is missing or not a number.
				int ordinalPosition = 1;
				String ordinalPositionStr = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DERIVED_METRIC_POSITION);
				if (ordinalPositionStr != null) {
					try {
						ordinalPosition = Integer.parseInt(ordinalPositionStr);
					} catch (NumberFormatException e) {				
						//leave as default
					}
				}
				
				getRWManipulator(bean).addDerivedMetricToTemplate(
					templateKey, 
					formula, 
					ordinalPosition, 
					alias, 
					null, 
					Boolean.valueOf(parseTokenStream)
				);
				partialDisplayEvent = true;
				bean.addPartialDisplayUnit(templateKey);
			}			
			return true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddUserDerivedMetric",
					"RETURN");
			}
		}
	}

	private boolean handleEditDerivedMetric(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleEditDerivedMetric",
				"ENTRY");
		}

		try {
			//get arguments
			String id = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_ID);
			String formula = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_FORMULA);
			String alias = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_ALIAS);
			String dataSetID = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DATA_SET_ID);
			String redirect = event.getArgumentValue(REPORT_WRITE_EVENT_ARGUMENT_IS_AGGREGATE_FROM_BASE);
			boolean parseTokenStream = Boolean.valueOf(event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_IS_TOKENSTREAM)).booleanValue();
			
			if (parseTokenStream) {
				formula = getParsedDerivedMetricTokenStreamXML(bean, formula);
			}
	
			String templateKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_TARGET_OBJECT_KEY);
			
			//perform edit
			if (StringUtils.isEmpty(templateKey)) {			
				getRWManipulator(bean).changeDerivedMetric(
					id, 
					dataSetID, 
					formula, 
					alias, 
					Boolean.valueOf(parseTokenStream),
					Boolean.valueOf(Boolean.parseBoolean(redirect))
				);
			} else {
				boolean redirectUnqualified = "1".equals(event.getArgumentValue(REPORT_WRITE_EVENT_ARGUMENT_IS_AGGREGATE_FROM_BASE));
				// Assumes the key names a grid or graph unit; any other unit type causes a
				// ClassCastException, and an unknown key causes a NullPointerException.
				RWGridGraphDef rwGridDef = (RWGridGraphDef) getDefinition(bean).findUnit(templateKey);
				
				try {
					WebTemplate webViewTemplate = rwGridDef.getViewInstance().getTemplate();
					WebTemplateMetrics webTemplateMetrics = webViewTemplate.getTemplateMetrics();
					WebTemplateMetric  webTemplateMetric  = webTemplateMetrics.getItemById(id);
					if (webTemplateMetric == null) {
						throw new IllegalArgumentException("Metric with the given did, " + id + ", cannot be found" );
					}
					webTemplateMetric.setAlias(alias);
					// The formula's redirection flag is passed as 1 or 0. Changes are applied
					// right after, because the template is edited directly instead of through the
					// manipulator.
					webTemplateMetric.setFormula(formula, redirectUnqualified ? 1 : 0, -1, Boolean.valueOf(parseTokenStream));
					getRWManipulator(bean).applyChanges();
				} catch (WebObjectsException ex) {
					// Wraps object-layer failures so that this path reports a WebBeanException.
					throw new WebBeanException(ex);
				}
				partialDisplayEvent = true;
				bean.addPartialDisplayUnit(templateKey);
			
			}	
			//reset the expression beans
			bean.resetExpressionBeans();
			return true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleEditDerivedMetric",
					"RETURN");
			}
		}
	}

	private boolean handleFormatDerivedMetric(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleFormatDerivedMetric",
				"ENTRY");
		}

		try {
			//get arguments
			String dataSetID = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DATA_SET_ID);
			String metricID = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_ID);
			
			RWDataSet dataSet;
			
			// A given data set ID must exist, otherwise an exception is thrown. An empty ID means
			// the default data set.
			if (!StringUtils.isEmpty(dataSetID)) {
				dataSet = getDefinition(bean).getDataSets().getByKey(dataSetID);
				if (dataSet == null) {
					throw new IllegalArgumentException(
						"Data set ID '" + dataSetID + "' does not correspond "
						+ "to any associated data set"
					);
				}
			} else {
				dataSet = getDefinition(bean).getDataSets().getDefault();
			}
			
			RWUserMetric metric = dataSet.getUserMetrics().get(metricID);
			if (metric == null) {
				throw new IllegalArgumentException(
					"Could not find derived metric with key '" + metricID + "'"
				);
			}
			WebFormat format = metric.getFormat();
	
			String propString = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SET_UNIT_PROPS_DATA);
			
			String[][] properties = WebEventUtils.parseArgumentValue(
				propString, 
				PROPERTY_TITLES, 
				"\u001e", 
				"\u001f", 
				true
			);
			
			for (int i = 0; i < properties.length; i++) {
				String[] property = properties[i];
				
				// Set and property names are required and the whole event fails on the first bad
				// entry. Entries processed before it have already changed the format.
				if (StringUtils.isEmpty(property[0])) {
					throw new IllegalArgumentException(
						"Property set name must be defined for property in "
						+ event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SET_UNIT_PROPS_DATA)
					);					
				}					
	
				if (StringUtils.isEmpty(property[1])) {
					throw new IllegalArgumentException(
						"Property name must be defined for property in "
						+ event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SET_UNIT_PROPS_DATA)
					);					
				}					
	
				setPropertyValueWithDependencies( 
					format, 
					property[0], 
					property[1], 
					property[2]				
				);
			}
			return true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleFormatDerivedMetric",
					"RETURN");
			}
		}
	}
	
	private boolean handleRemoveDerivedMetrics(RWBeanImpl bean, WebEvent event) throws WebBeanException, WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleRemoveDerivedMetrics",
				"ENTRY");
		}

		try {
			String metricsListStr = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_USER_DERIVED_METRICS);
			
			ParameterGroupTokenizer tokenizer = new ParameterGroupTokenizer(
				DERIVED_METRIC_TITLES,  
				"\u001e".charAt(0),
				"\u001f".charAt(0),
				false	
			);
			tokenizer.setData(metricsListStr);
			
			RWDataSet dataSet = null;
			while (tokenizer.hasNext()) {
				String[] tokens = tokenizer.next();
				// Each record names its own data set, and an empty ID falls back to the default. A
				// bad ID aborts the loop, and earlier removals stay in place.
				if (!StringUtils.isEmpty(tokens[0])) {
					dataSet = getDefinition(bean).getDataSets().getByKey(tokens[0]);
					if (dataSet == null) {
						throw new IllegalArgumentException(
							"Data set ID '" + tokens[0] + "' does not correspond "
							+ "to any associated data set"
						);
					}
				} else {
					dataSet = getDefinition(bean).getDataSets().getDefault();
				}
				dataSet.getUserMetrics().remove(tokens[1]);
			}
	
			// Removals are applied at once only in execution mode 2; in other modes they stay
			// pending.
			if (bean.getExecutionMode() == EnumRWExecutionModes.RW_MODE_DESIGN) {
				getRWManipulator(bean).applyChanges();
			}
			return true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleRemoveDerivedMetrics",
					"RETURN");
			}
		}
	}

	private boolean handleRemoveDerivedAttributes(RWBeanImpl bean, WebEvent event) throws WebBeanException, WebObjectsException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleRemoveDerivedAttributes",
				"ENTRY");
		}

		try {
			String attributesListStr = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_USER_DERIVED_ATTRIBUTES);
			
			ParameterGroupTokenizer tokenizer = new ParameterGroupTokenizer(
				DERIVED_ATTRIBUTE_TITLES,
				"\u001e".charAt(0),
				"\u001f".charAt(0),
				false	
			);
			tokenizer.setData(attributesListStr);
	
			RWDataSet dataSet = null;
			while (tokenizer.hasNext()) {
				String[] tokens = tokenizer.next();
				// Same rules as the derived metric removal, except that user attributes are
				// removed instead.
				if (!StringUtils.isEmpty(tokens[0])) {
					dataSet = getDefinition(bean).getDataSets().getByKey(tokens[0]);
					if (dataSet == null) {
						throw new IllegalArgumentException(
							"Data set ID '" + tokens[0] + "' does not correspond "
							+ "to any associated data set"
						);
					}
				} else {
					dataSet = getDefinition(bean).getDataSets().getDefault();
				}
				dataSet.getUserAttributes().remove(tokens[1]);
			}
	
			if (bean.getExecutionMode() == EnumRWExecutionModes.RW_MODE_DESIGN) {
				getRWManipulator(bean).applyChanges();
			}
			return true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleRemoveDerivedAttributes",
					"RETURN");
			}
		}
	}

	private boolean handleAddShape(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException{
		RWSectionDef sectionDef = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddShape");
			}
			String sectionKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SECTION_KEY);
			String key = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
			
			sectionDef = (RWSectionDef)getDefinition(bean).findUnit(sectionKey);
			if (sectionDef == null) {
				throw new IllegalArgumentException(
					"Could not find section with key: " + sectionKey
				);
			}
			
			// Unit type 101 is added under the section, and the cast assumes that type produces a
			// shape definition.
			RWShapeDef shapeDef = (RWShapeDef)sectionDef.addChild(EnumRWUnitTypes.RWUNIT_SHAPE, key);			
			//set the corner style from the shape type
			String shapeType = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SHAPE_TYPE);
			// Only shape type 5 gets rounded corners; -1 sets the flag on and 0 sets it off.
			if (String.valueOf(5).equals(shapeType)) {
				setPropertyValueWithDependencies(shapeDef.getFormat(), "FormattingAppearance", "HasRoundedCorners", "-1");
			} else {
				setPropertyValueWithDependencies(shapeDef.getFormat(), "FormattingAppearance", "HasRoundedCorners", "0");
			}
			
			//set the position, size, and formats
			setObjectFieldProperties(event, shapeDef);
			// Field properties are applied before position, so that position values set here are
			// the last ones written to the format.
			setObjectPosition(event, shapeDef.getFormat());	
			
			// Format changes are flushed right away only when the event asks for it.
			if (getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_TO_ALL_VIEWS, false)) {
				shapeDef.flushFormatChanges(true);
			}
			return true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddShape");
			}
		}
	}

	private boolean handleEditShape(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException{
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleEditShape");
			}
			String unitKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);	
			String shapeType = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SHAPE_TYPE);
			
	
			RWUnitDef unit = getDefinition(bean).findUnit(unitKey);
			if (unit == null) {
				throw new IllegalArgumentException(
					"Could not find shape with key: " + unitKey
				);
			} else if (!(unit instanceof RWShapeDef)) {
				throw new IllegalArgumentException(
					"Key '" + unitKey + "' is not a RWShapeDef, but is of type '" + unit.getType() + "'"
				);
			}
			RWShapeDef shapeDef = (RWShapeDef)unit;
			// A shape type that is present but not numeric throws NumberFormatException. An empty
			// one keeps the current type.
			if (!StringUtils.isEmpty(shapeType)) {
				shapeDef.setShapeType(Integer.parseInt(shapeType));
			}
			
			setPropertyValueWithDependencies(event, REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_TOP_POS, shapeDef.getFormat(), "FormattingPosition", "Top");
			setPropertyValueWithDependencies(event, REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_LEFT_POS, shapeDef.getFormat(), "FormattingPosition", "Left");
			setPropertyValueWithDependencies(event, REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_WIDTH, shapeDef.getFormat(), "FormattingSize", "Width");
			setPropertyValueWithDependencies(event, REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_HEIGHT, shapeDef.getFormat(), "FormattingSize", "Height");
			
			return true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleEditShape");
			}
		}
	}

	private boolean handleFixState(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException{
		try{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleFixState");
		}
		
		// Drops the bean's saved state.
		bean.discardState();
		
		return true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleFixState");
			}
		}
	}
	
	private boolean handleChangeTemplateOrigin(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException{
		try{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleChangeTemplateOrigin");
		}
		
		String templateKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
		String dataSetID = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DATA_SET_ID);
		boolean link = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_ADD_DATASET_TEMPLATE_AS_LINKED, false);
				
		getRWManipulator(bean).changeTemplateLinkToDataSet(templateKey, dataSetID, link);
		return true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleChangeTemplateOrigin");
			}
		}		
	}

	private boolean handleSetViewMediaSettings(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException, WebException{
		boolean rval = false;
		try {
			String modes = event.getArgumentValue( REPORT_WRITER_EVENT_ARGUMENT_AVAILABLE_MODES );
			String defaultMode = event.getArgumentValue( REPORT_WRITER_EVENT_ARGUMENT_DEFAULT_MODE);
			String addModes = event.getArgumentValue(2048290);
			String subtractModes = event.getArgumentValue(2048291);
			WebViewMediaSettings ms = bean.getRWInstance().getViewMediaSettings();
			// Full replacement runs before the add and subtract masks, so when both are sent the
			// masks apply to the new set.
			if (StringUtils.isNotEmpty(modes)) {
				int imodes = Integer.parseInt(modes);
				ms.setAvailableModes(imodes);
				bean.setAvailableViewModes(imodes);
			}
			if (StringUtils.isNotEmpty(defaultMode)) {
				int idefaultMode = Integer.parseInt(defaultMode);
				ms.setDefaultMode(idefaultMode);
				bean.setDefaultViewMode(idefaultMode);
			}
			if (StringUtils.isNotEmpty(addModes)) {
			    // A malformed add or subtract value is silently ignored, while a malformed full
			    // modes or default mode value is turned into a WebException below.
			    try {
	                int mode = Integer.parseInt(addModes);
	                // Adds bits on top of the current modes instead of replacing them. Example:
	                // available 5 (101) with add 2 (010) gives 7 (111).
	                ms.setAvailableModes(ms.getAvailableModes() | mode);
	                // Reads the value back from the settings after the update, so the bean mirrors
	                // whatever the settings object holds.
	                bean.setAvailableViewModes(ms.getAvailableModes());
			    }
			    catch (NumberFormatException ne) {
			        
			    }
			    
			}
			
			if (StringUtils.isNotEmpty(subtractModes)) {
			    try {
	                int mode = Integer.parseInt(subtractModes);
	                // Clears only the bits set in the argument and keeps the rest. Example:
	                // available 7 (binary 111) with subtract 2 (010) leaves 5 (101).
	                ms.setAvailableModes(ms.getAvailableModes() & ~mode);
	                bean.setAvailableViewModes(ms.getAvailableModes());
			    }
			    catch (NumberFormatException ne) {
			        
			    }
			}
			rval = true;
		} catch (NumberFormatException e) {
			WebException x = new WebException("Illegal argument", e);
			Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetViewMediaSettings",
					"EXCEPTION", x);
			throw x;
		}
		finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetViewMediaSettings",
					"RETURN", String.valueOf(rval));
			}
		}
		return rval;
	}

	private boolean handleAddDataSetTemplate(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException, WebException{
		try{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddDataSetTemplate");
		}
		
		String top = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_TOP_POS);
		String left = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_LEFT_POS);
		String height = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_HEIGHT);
		String width = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_WIDTH);
		String hAlign = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_Z_INDEX);
		String name = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
		boolean autoPlace = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_USE_VIEW_TEMPLATE, true);
		boolean desktopFactoring = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_ADD_DATASET_TEMPLATE_AS_LINKED, false);
		
		// Either flag sends the template through the manipulator, which builds and places it from
		// the data set. Otherwise the grid is built here, object by object, from the data set's
		// working set.
		if (autoPlace || desktopFactoring) {
			String sectionKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SECTION_KEY);
			String dataSetID = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DATA_SET_ID);
			String title = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_NAME);			
			
			if (StringUtils.isEmpty(title)) {
				title = getGridName(bean, dataSetID);
			}
			int groupByState = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_TEMPLATE_DISPLAY_MODE, -1);
			String styleKey = null;
			
			// Desktop factoring keeps styleKey null, so no preference-level default style is
			// applied.
			if (!desktopFactoring) 
			{
				styleKey = bean.getPrefLevelDefaultStyleID();
			}
				
			getRWManipulator(bean).addTemplateFromDataSet(
				dataSetID, 
				name, 
				sectionKey, 
				title, 
				left, 
				top, 
				width, 
				height, 
				hAlign, 
				groupByState, 
				desktopFactoring,
				styleKey,
				getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_TO_ALL_VIEWS, false)
			);
		} else {
			RWGridGraphDef newTemplate = addTemplate(bean, event);									
			
			//add the working set objects
			WebTemplate template = newTemplate.getViewInstance().getTemplate();
			
			Enumeration deObjects = 
				newTemplate.getDataSet().getWorkingSet().getWorkingSetObjects().elements();
			Enumeration userMetrics = 
				newTemplate.getDataSet().getUserMetrics().elements();
			
			// Row ordinal positions start at 1 and advance only for non-metric objects, so rows
			// stay contiguous even when metrics are mixed in.
			int ordinalposition = 1;
			while (deObjects.hasMoreElements()) {
				WebObjectInfo weboi = (WebObjectInfo)deObjects.nextElement();			
				switch (weboi.getType()) {
					// metrics go to the template metrics, all other objects to the rows
					case EnumDSSXMLObjectTypes.DssXmlTypeMetric:
						template.getTemplateMetrics().add( weboi, false );
						break;					
					default:
						template.add( weboi, 1, ordinalposition++, false );
						break;
				}				
			}
			
			//add the user metrics
			while (userMetrics.hasMoreElements()) {
				newTemplate.addUserMetric( (RWUserMetric) userMetrics.nextElement() );
			}			
		
			// Forces changes to be applied after the batch of adds, each of which was made with
			// its apply flag set to false.
			getRWManipulator(bean).forceApplyChanges();
		}
		return true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddDataSetTemplate");
			}
		}
	}
	
	/**
	* Generates a default template name based on the name of the 
	* data set passed in as an input argument.  This method will ensure
	* uniqueness throughout the document by generating a new name once
	* a name is found to be non-unique.
	*/
	private String getGridName(RWBeanImpl bean, String dataSetID) throws WebBeanException, WebObjectsException {
		RWDefinition root = getDefinition(bean);
		// Throws NullPointerException when dataSetID matches no data set; callers must pass a key
		// that exists in the document.
		String rootName = 
			root.getDataSets().getByKey(dataSetID).getSourceObject().getName();
		
		String newName = rootName;
		RWUnitDef[] grids = root.findUnitsByType(EnumRWUnitTypes.RWUNIT_GRIDGRAPH);
		boolean nameFound = true;
		// Suffixes start at 2, so the first duplicate of "Sales" becomes "Sales (2)" and the bare
		// name counts as the first copy.
		int counterMax = 2;
		
		// rescan all grids each time a new name is generated
		while (nameFound) {
			nameFound = false;
			for (int i = 0; i < grids.length; i++) {
				if (StringUtils.isEqual(grids[i].getName(), newName)) {
					// Each clash bumps the suffix and restarts the scan over every grid, so a
					// later grid holding an earlier name is still caught. Example: with grids
					// named "Sales" and "Sales (2)", the first pass yields "Sales (2)", the rescan
					// yields "Sales (3)", and the third pass finds no match.
					newName = rootName + " (" + counterMax++ + ")";
					nameFound = true;
					break;
				}
			}
		}
		return newName;
	}

	private boolean handleSetVisualizationMode(RWBeanImpl bean, WebEvent event) throws WebBeanException, WebObjectsException {	
        try {
            WebVisualizationSettings ws = getVisualizationSettings(bean, event);
            // A null settings object is still reported as handled, while a NumberFormatException
            // reports the event as not handled.
            if (ws != null)
                setVisualizationMode(bean, event, ws);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
		
	}

	/**
	 * Store the visualization specific data for both the entire document and a layout. The
	 * visualization specific data for the document is stored on the RWInstance, whereas for a
	 * layout, it's stored on the layout definition.
	 * 
	 * @param bean
	 *            the RealTimeView bean object
	 * @param event
	 *            the WebEvent object
	 * @return boolean true for the successful completion of action, false otherwise
	 */
	private boolean handleSetVisualizationProperties(RWBeanImpl bean, WebEvent event) throws WebBeanException,
		WebObjectsException {
		boolean success = false;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl",
				"handleSetVisualizationProperties");
		}

		try {
			// get the visualization from RWInstance or the layout depending on layout ID
			WebVisualizationSettings visSettings = getVisualizationSettings(bean, event);

			if (visSettings != null) {
				// set visualization view mode
				setVisualizationMode(bean, event, visSettings);

				// set selected visualization
				if (event.getArgumentValueCount(REPORT_WRITER_EVENT_ARGUMENT_SELECTED_VISUALIZATION) > 0) {
					visSettings.setSelectedVisualization(event
						.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SELECTED_VISUALIZATION));
				}

				// set enabled
				if (event.getArgumentValueCount(REPORT_WRITER_EVENT_ARGUMENT_ENABLED) > 0) {
					// Both "1" and "-1" count as enabled; any other value disables.
					visSettings.setEnabled("1".equals(event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_ENABLED))
						|| "-1".equals(event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_ENABLED)));
				}

				// set the list of visualizations
				if (event.getArgumentValueCount(REPORT_WRITER_EVENT_ARGUMENT_VISUALIZATION_LIST) > 0) {
					final String list = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_VISUALIZATION_LIST);

					// The list is cleared whenever the argument is present, so an empty value
					// leaves an empty list.
					visSettings.clearList();
					if (StringUtils.isNotEmpty(list)) {
						final StringTokenizer token = new StringTokenizer(list, ",");

						while (token.hasMoreElements()) {
							visSettings.addToList((String) token.nextElement());
						}
					}
				}

				// The file name comes from the selected visualization's style; it is read after
				// the selection above so it matches the new selection.
				if ((bean.getBeanContext() != null)
					&& (StringUtils.isNotEmpty(visSettings.getSelectedVisualization()))) {
					final Style style = bean.getBeanContext().getStyleCatalog().getStyles()
						.getStyle(visSettings.getSelectedVisualization());
					if (style != null) {
						try {
							final ActualParameter swfPath = style.getActualParams().getActualParameter("flashFile");
							if (swfPath != null) {
								String fileName = swfPath.getValue().toString();
								// Keeps only the part after the last slash, for example
								// "swf/Map.swf" gives "Map.swf". A path whose only slash is at
								// position 0 is left unchanged.
								if (fileName.lastIndexOf("/") > 0) {
									fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
								}

								if (StringUtils.isNotEmpty(fileName)) {
									visSettings.setFileName(fileName);
								}
							}
						} catch (IllegalArgumentException e) {

						}
					}
				}

				// set IncludeMetadataProperties
				if (event.getArgumentValueCount(REPORT_WRITER_EVENT_ARGUMENT_INCLUDE_MD_PROPERTIES) > 0) {
					visSettings.setIncludeMDProps(event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_INCLUDE_MD_PROPERTIES));
				}

				// set visualization image
				if (event.getArgumentValueCount(REPORT_WRITER_EVENT_ARGUMENT_VISUALIZATION_IMAGE) > 0) {
					visSettings.setImage(event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_VISUALIZATION_IMAGE));
				}

				// set visualization properties
				if (event.getArgumentValueCount(REPORT_WRITER_EVENT_ARGUMENT_VISUALIZATION_PROPERTIES) > 0) {
					visSettings.setProps(event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_VISUALIZATION_PROPERTIES));
				}
			}
			success = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl",
					"handleSetVisualizationProperties", String.valueOf(success));
			}
		}

		// The result is true even when no visualization settings were found; the success flag only
		// feeds the exit trace.
		return true;
	}

	/**
	 * Returns the RWInstance or layout visualization settings per user's selected layout ID
	 * 
	 * @param bean
	 *            the realtime view bean object
	 * @param event
	 *            the event object
	 * @return the visualization settings
	 */
	private WebVisualizationSettings getVisualizationSettings(RWBean bean, WebEvent event) throws WebBeanException,
		WebObjectsException {
		final String LAYOUT_ID_DOCUEMTN = "-1";

		// get the document level visualization settings
		WebVisualizationSettings visSettings = bean.getRWInstance().getVisualizationSettings();

		final String layoutID = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_LAYOUT_ID);
		if (StringUtils.isNotEmpty(layoutID)) {
			try {
				RWLayoutSectionDef layout = null;
				// A layout ID of "-1" selects the current layout; any other value is parsed as a
				// layout index.
				if (LAYOUT_ID_DOCUEMTN.equals(layoutID)) {
					layout = bean.getRWInstance().getDefinition().getCurrentLayout();
				} else {
					layout = bean.getRWInstance().getDefinition().getLayout(Integer.parseInt(layoutID));
				}

				// If no layout matches, the document-level settings are used.
				if (layout != null) {
					visSettings = layout.getVisualizationSettings();
				}
			} catch (NumberFormatException e) {
				Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl",
					"getVisualizationSettings", "Incorrect layout ID: " + layoutID, e);
			}
		}

		return visSettings;
	}

	/**
	 * Store the visualization mode on the given visualization settings if layout ID is specified,
	 * otherwise store it on the bean
	 * 
	 * @param bean
	 *            the RealTimeView bean object
	 * @param event
	 *            the event object
	 * @param vs
	 *            the visualization settings
	 */
	private void setVisualizationMode(RWBeanImpl bean, WebEvent event, WebVisualizationSettings vs)
		throws WebBeanException {
		if (event.getArgumentValueCount(REPORT_WRITER_EVENT_ARGUMENT_VISUALIZATION_MODE) > 0) {
			String mode = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_VISUALIZATION_MODE);

			// An unparsable mode falls back to 0.
			int modeInt = 0;
			try {
				modeInt = Integer.parseInt(mode);
			} catch (NumberFormatException e) {
				// ignore
			}

			// The mode goes to the layout settings when a layout ID is given, and to the bean
			// otherwise, mirroring getVisualizationSettings.
			if (StringUtils.isNotEmpty(event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_LAYOUT_ID))) {
				vs.setMode(modeInt);
			} else {
				bean.setVisualizationViewMode(modeInt);
			}
		}
	}

	// /////////////// Layout Actions (non-handlers) //////////////////

	/**
	 * Sets the name of a RWFieldDef from the event.
	 * 
	 * @param event
	 *            event being handled.
	 * @param def
	 *            The RWFieldDef to apply the changes to.
	 */
	private void setObjectFieldProperties(WebEvent event, RWFieldDef def) {
		String name = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_NAME);
		if (!StringUtils.isEmpty(name)) {
			if (def != null) {
				def.setName(name);
			}
		}
	}

	/**
	 * A helper method used to transfer the name, position, size and order settings of an object
	 * from the event to its format.
	 * 
	 * @param event
	 *            The event.
	 * @param format
	 *            The format to apply the settings to
	 * @throws WebObjectsException
	 */
	private void setObjectPosition(WebEvent event, WebFormat format) throws WebObjectsException {
		setPropertyValueWithDependencies(event, REPORT_WRITER_EVENT_ARGUMENT_OBJECT_NAME, format, "FormattingAppearance", "Name");
		setPropertyValueWithDependencies(event, REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_TOP_POS, format, "FormattingPosition", "Top");
		setPropertyValueWithDependencies(event, REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_LEFT_POS, format, "FormattingPosition", "Left");
		setPropertyValueWithDependencies(event, REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_HEIGHT, format, "FormattingSize", "Height");
		setPropertyValueWithDependencies(event, REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_WIDTH, format, "FormattingSize", "Width");
		setPropertyValueWithDependencies(event, REPORT_WRITER_EVENT_ARGUMENT_Z_INDEX, format, "FormattingOrder", "ZIndex");
	}

	/**
	 * A helper method used to transfer over the settings for an HTML container from the event to
	 * its format.
	 * 
	 * @param event
	 *            The event.
	 * @param format
	 *            The format to apply the settings to
	 * @throws WebObjectsException
	 */
	private void setHtmlContainerProperties(WebEvent event, WebFormat format) throws WebObjectsException {
		setPropertyValueWithDependencies(event, REPORT_WRITER_EVENT_ARGUMENT_HTML_TYPE, format, "FormattingHTML", "HTMLType");
		setPropertyValueWithDependencies(event, REPORT_WRITER_EVENT_ARGUMENT_HTML_URL, format, "FormattingHTML", "URL");
		setPropertyValueWithDependencies(event, REPORT_WRITER_EVENT_ARGUMENT_HTML_TEXT, format, "FormattingHTML", "HTMLText");
		setPropertyValueWithDependencies(event, REPORT_WRITER_EVENT_ARGUMENT_FORMAT_PROPS_HORIZONTAL_ALIGN, format, "FormattingAlignment",
			"Horizontal");
	}

	/**
	 * A helper method that takes a category, a property, and an event and looks for an existing value in
	 * the event with that argument ID. If it is there, it gets the value and saves it to the specified
	 * category/property.
	 * 
	 * @throws WebObjectsException
	 */
	private void setPropertyValueWithDependencies(WebEvent event, int argID, WebFormat format, String category,
		String propertyName) throws WebObjectsException {
		String value = event.getArgumentValue(argID);

		// Empty or missing values are skipped, so an event cannot clear a property through this
		// path.
		if (StringUtils.isNotEmpty(value)) {
			setPropertyValueWithDependencies(format, category, propertyName, value);
		}
	}

	/**
	 * A helper method that saves a value to the specified category/property of the format and
	 * updates the properties that depend on it.
	 * 
	 * @throws WebObjectsException
	 * @throws UnsupportedOperationException
	 * @throws IllegalArgumentException
	 */
	private void setPropertyValueWithDependencies(WebFormat format, String category, String propertyName, String value)
		throws IllegalArgumentException, WebObjectsException, UnsupportedOperationException {
		format.setValue(category, propertyName, value);

		// If you set the fill color, you also need to set the fill style
		if (("FillColor".equals(propertyName)) && (format.hasProperty(category, "FillStyle"))) {
			// Setting FillColor also writes FillStyle 0, but only when the category has that
			// property.
			format.setValue(category, "FillStyle", "0");
		}

		// If you set the RSL path or class name, you need to enable the control
		if ("FormattingWidget".equals(category) && ("RSLPath".equals(propertyName) || "ClassName".equals(propertyName))) {
			if (StringUtils.isEmpty(value)) {
				// If the other is empty as well, disable the control; otherwise we need to leave it
				// enabled
				if (StringUtils.isEmpty(format.getValue(category, "RSLPath".equals(propertyName) ? "ClassName" : "RSLPath"))) {
					format.setValue(category, "Enable", "0");
				}
			} else {
				// A non-empty RSL path or class name sets Enable to -1, the enabled value.
				format.setValue(category, "Enable", "-1");
			}
		}
	}

	/**
	 * Helper method to get a numeric value from an event.
	 * 
	 * @param event
	 *            The event
	 * @param arg
	 *            The argument
	 * @return val The value
	 * @exception WebException
	 *                Thrown if the value is not a number
	 */
	private int getIntValue(WebEvent event, int arg) throws WebException {
		String val = event.getArgumentValue(arg);

		try {
			// A missing argument also fails here, since parseInt of null throws
			// NumberFormatException.
			return Integer.parseInt(val);
		} catch (NumberFormatException e) {
			String argStr = event.getArgumentName(arg);
			throw new WebException("Required integer argument value for " + argStr + " was empty");
		}
	}

	/**
	 * Helper method to get a numeric value from an event. If the value is not a number, defaultVal
	 * is used
	 * 
	 * @param event
	 *            The event
	 * @param arg
	 *            The argument
	 * @param defaultVal
	 *            value to use if arg doesn't exist
	 * @return val The value
	 */
	private int getIntValue(WebEvent event, int arg, int defaultVal) {
		return getIntFromString(event.getArgumentValue(arg), defaultVal);
	}

	/**
	 * Helper method to get a numeric value from the value string. If the value is not a number, defaultVal
	 * is used
	 * 
	 * @param value
	 *            The value string
	 * @param defaultVal
	 *            value to use if value string doesn't have a value
	 * @return val The value
	 */
	private int getIntFromString(String value, int defaultVal) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return defaultVal;
		}
	}

	/**
	 * Helper method to get a boolean value from an event.
	 * 
	 * @param event
	 *            The event
	 * @param arg
	 *            The argument
	 * @param defaultValue
	 *            The value to return if the event does not contain the argument
	 * @return val The value
	 */
	private boolean getBooleanValue(WebEvent event, int arg, boolean defaultValue) {
		String val = event.getArgumentValue(arg);
		if (val != null) {
			// Accepts "true" in any case or "1"; every other present value is false, and the
			// default applies only when the argument is absent.
			return Boolean.valueOf(val).booleanValue() || "1".equals(val);
		}
		return defaultValue;
	}

	/**
	 * Returns the RWDefinition for the RWInstance that the RWBean is configured to handle
	 */
	private RWDefinition getDefinition(RWBeanImpl bean) throws WebBeanException, WebObjectsException {
		RWInstance inst = bean.getRWInstance();
		if (inst == null) {
			throw new IllegalStateException(
				"No RWInstance available - please ensure RWBean is configured properly: " + bean.getName());
		}
		// The definition is fetched twice; the check relies on it being non-null both times.
		if (inst.getDefinition() == null) {
			throw new IllegalStateException("Could not obtain definition from RWInstance");
		}
		return inst.getDefinition();
	}

	/**
	 * Returns the RWManipulation for the RWInstance that the RWBean is configured to handle
	 */
	private RWManipulation getRWManipulator(RWBeanImpl bean) throws WebBeanException, WebObjectsException {
		if (bean.getRWInstance() == null) {
			throw new IllegalStateException("No RWInstance available - please ensure RWBean is configured properly");
		}
		return bean.getRWInstance().getRWManipulator();
	}

	@Override
	public Class getSupportedWebComponentType() {
		return RWBean.class;
	}

	private RWSelectorControl getRWSelectorControl(RWBeanImpl bean, WebEvent event, boolean createIfNotFound)
		throws WebException, WebBeanException, WebObjectsException {
		String sectionKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SECTION_KEY);
		String controlType = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
		String controlKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_ID);
		int controlIndex = 0;
		// The index is required only when a control key is given; otherwise index 0 is used.
		if (StringUtils.isNotEmpty(controlKey)) {
			controlIndex = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_OBJECT_TYPE);
		}
		// The cast means the section key must name a grid/graph unit; any other unit type fails
		// with ClassCastException.
		RWGridGraphDef def = (RWGridGraphDef) getDefinition(bean).findUnit(sectionKey);
		if (def == null) {
			throw new IllegalArgumentException("Could not find section with key: " + sectionKey);
		}

		RWSelectorControl control = (RWSelectorControl) def.getControl(controlKey, controlIndex);
		if (control == null && createIfNotFound) {
			// Creation is done only by the add handler; the remove handler passes false so it can
			// report a missing control.
			control = (RWSelectorControl) def.addControl(controlType, controlKey, controlIndex);
		}
		return control;
	}

	/**
	 * Adds a control to the grid for use in filtering.
	 * 
	 * @param event
	 *            The event being handled
	 * @return true
	 */
	private boolean handleAddControlToGrid(RWBeanImpl bean, WebEvent event) throws WebException, WebObjectsException,
		WebBeanException {
		int handled = 0;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
				"handleAddControlToGrid", "ENTRY");
		}

		try {
			RWSelectorControl control = getRWSelectorControl(bean, event, true);

			String showAll = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_SHOW_ALL);
			if (StringUtils.isNotEmpty(showAll)) {
				control.setShowAll("1".equals(showAll));
			}

			String showTotal = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_SHOW_TOTAL);
			if (StringUtils.isNotEmpty(showTotal) && control.canUseSubtotals()) {
				control.getSubtotals().setShowTotal("1".equals(showTotal));
			}

			// Auto-sync mode is 3 when the flag is set and 2 otherwise.
			control.setAutoSyncMode(getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_CTL_AUTO_SYNC, false) ? 3 : 2);
			int targetType = 0;
			try {
				// A missing or non-numeric target type falls back to 0.
				targetType = Integer.parseInt(event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_TARGET_TYPE));
			} catch (NumberFormatException _e) {
			}
			control.setTargetType(targetType);

			// set the data set targets
			setControlDatasetTargets(event, control, targetType);

			// set the normal grid targets.
			setControlTargets(event, control);

			// set the data filter mode for the grid targets and dataset targets
			setControlDataFilterMode(event, control);

			setControlInfoWinTarget(event, control, bean);

			control.setTopMost(getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_CONTROL_SELECT_TOPMOST, false));

			// The format delta is generated after every target and flag above has been applied so
			// it reflects the final control state.
			control.generateGridControlFormatDelta();

			String multiSelect = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_MULTISELECT);
			if (StringUtils.isNotEmpty(multiSelect)) {

				String firstSectionKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SECTION_KEY);

				RWGridGraphDef def = (RWGridGraphDef) getDefinition(bean).findUnit(firstSectionKey);
				if (def != null) {
					def.getFormat().setValue(
						"FormattingSelector",
						"Multiselect", "1".equals(multiSelect));
				}
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
					"handleAddControlToGrid", "RETURN");
			}
		}
		return true;
	}

	/**
	 * Removes a control from the grid
	 * 
	 * @param event
	 *            The event being handled
	 * @return true if the control was found and removed
	 */
	private boolean handleRemoveControlFromGrid(RWBeanImpl bean, WebEvent event) throws WebException,
		WebObjectsException, WebBeanException {
		int handled = 0;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
				"handleRemoveControlFromGrid", "ENTRY");
		}

		try {
			RWSelectorControl control = getRWSelectorControl(bean, event, false);
			// Returning from inside try still runs the finally block, so the exit trace is always
			// logged.
			if (control == null) {
				return false;
			}

			String sectionKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SECTION_KEY);
			RWGridGraphDef def = (RWGridGraphDef) getDefinition(bean).findUnit(sectionKey);

			// def is not null-checked here because getRWSelectorControl already threw if this
			// section was missing.
			def.removeControl(control.getKey());
			handled = 1;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
					"handleRemoveControlFromGrid", "RETURN");
			}
		}
		return handled != 0;
	}

	private void setControlTargetDatasets(WebEvent event, RWControl control) throws WebObjectsException {
		// get all the selected new targets
		Map targets = getNewTargets(event);

		if (control.getTargetType() != 1) {
			return;
		}

		// Walks the existing dataset targets from the end so removing one does not shift the
		// indexes still to be visited.
		for (int i = control.getDatasetTargets().size() - 1; i >= 0; i--) {
			String targetKey = control.getDatasetTargets().get(i);
			// A key present in both the old and new target sets is kept and dropped from the map,
			// so the map is left holding only targets that still need adding.
			if (targets.containsKey(targetKey)) {
				// if the old targets contains the current target,
				// we don't need to add it back since it's in addition
				targets.remove(targetKey);
			} else {
				control.removeDatasetTarget(targetKey);
			}
		}
		// set the data filter mode for th grid targets and dataset targets
		setControlDataFilterMode(event, control);

		// after check the old one and remove from selected metric map,
		// adds the remaining targets from the selected metrics
		Iterator iter = targets.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			control.addDatasetTarget((String) entry.getKey(), 1);
		}
	}

	/**
	 * Sets the target list for a filter
	 */
	private boolean handleSetControlTargets(RWBeanImpl bean, WebEvent event) throws WebException, WebObjectsException,
		WebBeanException {
		int handled = 0;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
				"handleSetControlTargets", "ENTRY");
		}
		try {
			String sectionKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_KEY);
			RWDefinition definition = getDefinition(bean);
			RWControlDef controlDef = (RWControlDef) definition.findUnit(sectionKey);

			int targettype = 0;
			// parseInt is not guarded here, so a non-numeric target type throws instead of
			// defaulting to 0.
			if (event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_TARGET_TYPE) != null) {
				targettype = Integer.parseInt(event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_TARGET_TYPE));
				controlDef.setControlTargteType(targettype);
			}

			// The second argument is true only when the definition has transaction elements.
			RWControl control = definition.findControl(sectionKey,
				(definition.getTransactionElements() == null) ? false : true);

			if (targettype == 1) {
				setControlTargetDatasets(event, control);
			} else {
				// When the candidate-attribute argument is present, the second list is read and
				// split too, so it must also be present or split fails on null.
				if ((event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CANDIDATE_ID) != null) && (control instanceof RWAttributeSelector)) {
					((RWAttributeSelector) control).setCandidateAttributes(event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CANDIDATE_ID).split("\u001e"),
						event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CANDIDATE_TYPE).split("\u001e"));
				} else {
					setControlTargets(event, control);
				}
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
					"handleSetControlTargets", "RETURN");
			}
		}
		return true;
	}

	/**
	 * Deletes a place holder from cube z axis
	 */
	private boolean handleRemovePlaceHolders(RWBeanImpl bean, WebEvent event) throws WebException, WebObjectsException,
		WebBeanException {
		int handled = 0;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
				"handleRemovePlaceHolders", "ENTRY");
		}
		try {
			String key = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_PLACEHOLDER_KEYS_STR);
			if (StringUtils.isNotEmpty(key)) {
				// The key has the form section_z1_z2..., for example "W12_0_3" gives section "W12"
				// and z-axes {0, 3}. A non-numeric z part throws NumberFormatException out of the
				// handler.
				String[] keys = key.split("_");
				String sectionKey = keys[0];
				Set zaxises = new HashSet();
				int length = keys.length;
				for (int i = 1; i < length; i++) {
					zaxises.add(Integer.parseInt(keys[i]));
				}
				RWDefinition definition = getDefinition(bean);
				RWUnitDef gridDef = definition.findUnit(sectionKey);
				// Units that are missing or are not grid/graph definitions are ignored rather than
				// reported.
				if ((gridDef != null) && (gridDef instanceof RWGridGraphDef)) {
					((RWGridGraphDef) gridDef).removePlaceHolderTargets(zaxises);
				}
			}

		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
					"handleRemovePlaceHolders", "RETURN");
			}
		}
		return true;
	}

	/**
	 * parse the new targets in selector property dialog to a map
	 * 
	 * @param event
	 * @return map of target key to highlight value
	 */
	private Map getNewTargets(WebEvent event) {

		Map targets = new HashMap();
		String targetList = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_TARGET_KEY_STR);
		if (StringUtils.isNotEmpty(targetList)) {
			StringTokenizer str = new StringTokenizer(targetList, "\u001e");
			String highlightValue = "";
			StringTokenizer str2 = null;
			String highlights = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_GROUPBY_KEYS);
			if (StringUtils.isNotEmpty(highlights)) {
				str2 = new StringTokenizer(highlights, "\u001e");

			}
			// Highlights are paired with targets by position. If the highlight list is shorter
			// than the target list, nextToken throws; if it is absent, every target maps to an
			// empty string.
			while (str.hasMoreTokens()) {
				if (str2 != null) {
					highlightValue = str2.nextToken();
				}
				// A duplicate target key keeps only the last highlight value given for it.
				targets.put(str.nextToken(), highlightValue);
			}
		} else {
			// otherwise read the targets passed one by one
			int count = event.getArgumentValueCount(REPORT_WRITER_EVENT_ARGUMENT_TARGET_KEY);
			for (int i = 0; i < count; i++) {
				String oneTarget = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_TARGET_KEY, i);
				if (StringUtils.isNotEmpty(oneTarget)) {
					targets.put(oneTarget, "");
				}
			}
		}
		return targets;
	}

	/**
	 * Set the selected target list from selector property dialog for one control into cube
	 * 
	 * @param event
	 * @param control
	 * @throws WebObjectsException
	 */
	private void setControlTargets(WebEvent event, RWControl control) throws WebObjectsException {
		// get all the selected new targets
		Map targets = getNewTargets(event);

		// parse the palceholer targets.
		Map newZAxises = retrieveNewPhTargets(targets);

		// Iterates backwards because removeTarget shrinks the target list while the loop is still
		// indexing into it.
		for (int i = control.getTargetCount() - 1; i >= 0; i--) {
			String targetKey = control.getTarget(i).getKey();
			if (targets.containsKey(targetKey)) {
				// if the old targets contains the current target,
				// we don't need to add it back since it's in addition
				targets.remove(targetKey);
			} else {
				control.removeTarget(targetKey);
			}
		}

		// Type 1 is treated as an element selector, whose DDIC targets are reconciled against the
		// same target map as the ordinary targets.
		if (control.getType() == 1) {
			RWElementSelector selector = (RWElementSelector) control;
			for (int i = selector.getDDICTargetCount() - 1; i >= 0; i--) {
				String targetKey = selector.getDDICTarget(i).getKey();
				if (targets.containsKey(targetKey)) {
					// if the old targets contains the current target,
					// we don't need to add it back since it's in addition
					targets.remove(targetKey);
				} else {
					selector.removeTarget(targetKey);
				}

			}
		}

		// parse the placeHoder Targets
		Map removeZs = new HashMap();
		// Compares each old placeholder key's z-axis set with the requested one. Axes present in
		// both are left unchanged, axes only in the old set are queued for removal, and axes only
		// in the new set stay in newZAxises to be added.
		Map oldTargets = control.getPlaceHolderTargets();
		Iterator iter = oldTargets.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			Set zAxises = (Set) oldTargets.get(key);
			Set targetZs = (Set) newZAxises.get(key);
			Set removeAxises = new HashSet();
			Iterator zIter = zAxises.iterator();
			while (zIter.hasNext()) {
				Integer z = (Integer) zIter.next();
				if ((targetZs != null) && (targetZs.contains(z))) {
					// contained, means no change.
					targetZs.remove(z);
				} else {
					// need to remove
					removeAxises.add(z);
				}
			}
			// A key whose requested axes all already exist has nothing left to add, so it is
			// dropped to avoid adding an empty set.
			if ((targetZs != null) && (targetZs.isEmpty())) {
				newZAxises.remove(key);
			}
			if (!removeAxises.isEmpty()) {
				removeZs.put(key, removeAxises);
			}
		}

		/** remove place holders from controls ***********/
		iter = removeZs.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			Set axises = (Set) removeZs.get(key);
			control.removePlaceHolderTarget(key, axises);
		}

		// The data filter mode is set after stale targets are removed and before new ones are
		// added, matching the order used for dataset targets.
		setControlDataFilterMode(event, control);

		// after check the old one and remove from selected map,
		// adds the remaining targets from the selected.
		iter = targets.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			control.addTarget((String) entry.getKey(), (String) entry.getValue());
		}

		iter = newZAxises.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			Set axises = (Set) newZAxises.get(key);
			control.addPlaceHolderTarget(key, axises);
		}

		// The submission order is taken from the same separator-joined list as the targets, so the
		// order follows the sequence in that argument.
		if ((event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_ENABLE_SUBMISSION_ORDER) != null) && (control instanceof RWActionSelector)) {
			String orders = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_TARGET_KEY_STR);
			if (StringUtils.isNotEmpty(orders)) {
				((RWActionSelector) control).setSubmissionOrder(orders.split("\u001e"));
			}
		}
	}

    /**
     * Brings the control's dataset targets in line with the event's target arguments, touching
     * only the ones that differ.
     */
    private void setControlDatasetTargets(WebEvent e, RWControl ctrl, int targetCount)
        throws WebObjectsException {

        // A target count of zero clears every dataset target, whatever values the event carries
        // for the target argument.
        if (targetCount == 0) {
            ctrl.removeAllDatasetTargets();
            return;
        }

        // Collect the requested dataset targets
        List newTargets = new ArrayList<>();
        int count = e.getArgumentValueCount(REPORT_WRITER_EVENT_ARGUMENT_DATASET_TARGET_ID);
        for (int i = 0; i < count; i++) {
            String target = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DATASET_TARGET_ID, i);
            // Empty argument values are skipped, so a blank entry never becomes a target.
            if (StringUtils.isNotEmpty(target))
                newTargets.add(target);
        }

        // Drop the current targets that are no longer requested; keep the rest
        for (int i = ctrl.getDatasetTargets().size() - 1; i >= 0; i--) {
            String target = ctrl.getDatasetTargets().get(i);
            if (newTargets.contains(target))
                newTargets.remove(target);
            else
                ctrl.removeDatasetTarget(target);
        }

        // Add the targets that were not there yet
        int size = newTargets.size();
        for (int i = 0; i < size; i++)
            ctrl.addDatasetTarget((String)newTargets.get(i));
    }

    /**
     * Splits keys of the form "key_n_m" into key -> {n, m} and removes those keys from the given map.
     */
    private Map<String, Set<Integer>> retrieveNewPhTargets(Map phTargets) {
        Map newTargets = new HashMap<>();
        Set compositeKeys = new HashSet<>();
        Set keys = phTargets.keySet();
        for (String key : (Set<String>) keys) {
            // Only keys holding an underscore are treated as composite; plain keys stay in the
            // map. Example: "P1_2_5" gives P1 -> {2, 5}, and "P1_7" adds 7 to the same set.
            if (key.contains("_")) {
                compositeKeys.add(key);
                String[] parts = key.split("_");
                String targetKey = parts[0];
                Set indexes = (Set) newTargets.get(targetKey);
                if (indexes == null) {
                    indexes = new HashSet<>();
                    newTargets.put(targetKey, indexes);
                }
                for (int i = 1; i < parts.length; i++)
                    indexes.add(Integer.parseInt(parts[i]));
            }
        }
        // The composite keys are removed through the key set view once the loop is over, because
        // removing them while iterating the same map would throw ConcurrentModificationException.
        // This changes the caller's map.
        keys.removeAll(compositeKeys);
        return newTargets;
    }
	
	private boolean handleAddControl(RWBeanImpl order, WebEvent e)
    throws WebObjectsException, WebBeanException, IllegalArgumentException, WebException {

    if (Log.logger.isLoggable(Level.FINE))
        Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddControl");

    boolean done = false;
    try {
        // Check for mandatory arguments
        String parentKey    = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SECTION_KEY);
        String key          = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
        int controlType     = getIntValue(e, REPORT_WRITER_EVENT_ARGUMENT_CONTROL_TYPE);
        String sourceKey    = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_NODE_KEY);

        // A parent key that does not resolve to a unit gives null and the section check below; a
        // key that resolves to a unit of another kind fails the cast first.
        RWSectionDef sd = (RWSectionDef)getDefinition(order).findUnit(parentKey);
        if (sd == null)
            throw new IllegalArgumentException("Could not find section with key: " + parentKey);

        String controlSubTypeStr     = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_SOURCE_TYPE);
        EnumWebControlSubType controlSubType = EnumWebControlSubType.UNSPECIFIED;
        // The condition-selector subtype is used only when the subtype argument is 4 and the
        // control type is 1; every other pair gets UNSPECIFIED. A subtype argument that is not a
        // number throws NumberFormatException.
        if (StringUtils.isNotEmpty(controlSubTypeStr) && (Integer.parseInt(controlSubTypeStr)==4 && controlType == 1))
        {
        	controlSubType = EnumWebControlSubType.CONDITION_SELECTOR;
        }
        	

        // Add the control
        RWControlDef cd = sd.addControl(key, controlType, controlSubType, sourceKey);

        // Set control source
        setControlSource(order, e, cd.getControl());

        // Set control target 
        setControlTargets(e,cd.getControl());

        // Set control style, if present
        String styleArg = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_STYLE);
        if (StringUtils.isNotEmpty(styleArg))
            cd.setStyle(Integer.parseInt(styleArg));

        // Set the control orientation, that is, vertical or horizontal layout
        if (StringUtils.isNotEmpty(e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_ORIENTATION))){
        	setPropertyValueWithDependencies(e,
        	REPORT_WRITER_EVENT_ARGUMENT_CONTROL_ORIENTATION, cd.getFormat(),
        	"FormattingSelector", "Orientation");
        }
        
        // Multi-select or not?
        String selectionArg = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_MULTISELECT);
        if (StringUtils.isNotEmpty(selectionArg))
            cd.setMultiSelect(!"0".equals(selectionArg));

        // Show All?
        String showAllArg = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_SHOW_ALL);
        if (StringUtils.isNotEmpty(showAllArg))
            cd.setShowAll(!"0".equals(showAllArg));
        
        // set the position of the newly added control.
        setObjectPosition(e, cd.getFormat());

        // check whether to apply the new formatting changes.
        if (getBooleanValue(e, REPORT_WRITER_EVENT_ARGUMENT_APPLY_TO_ALL_VIEWS, false))
            cd.flushFormatChanges(true);
        
        //You always want ctrl filter as chained filter.
        if(controlType == 4)
        {
        	// For control type 4, action type 8 is taken out of the available and subsequent
        	// actions and the title bar is hidden.
        	getRWManipulator(order).setAvailableActionTypesForControl(key,8,false);
        	getRWManipulator(order).setControlSubsquentAction(key, 8, false);
        	setPropertyValueWithDependencies(cd.getFormat(5), "FormattingView", "ShowTitleBar", "0");		
        }
        done = true;
    } finally {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddControl", String.valueOf(done));
    }
    // Returns true in every case; failures come back as exceptions, not as false.
    return true;
}

    private boolean handleSetControlStyle(RWBeanImpl order, WebEvent e)
        throws WebException, WebObjectsException, WebBeanException {

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                            "handleSetControlStyle", "ENTRY");
        boolean done = false;
        try {
            String key = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_KEY);
            int style = getIntValue(e, REPORT_WRITER_EVENT_ARGUMENT_CONTROL_STYLE);
            RWControlDef cd = (RWControlDef)getDefinition(order).findUnit(key);
            // There is no null check here, so a key that matches no unit ends in
            // NullPointerException.
            cd.setStyle(style);
            done = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                                "handleSetControlStyle", "RETURN");
        }
        return true;
    }

    private boolean handleSetControlType(RWBeanImpl order, WebEvent e)
            throws WebException, WebObjectsException, WebBeanException {

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                            "handleSetControlType", "ENTRY");
        boolean done = false;
        try {
            String key = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_KEY);
            int controlType = getIntValue(e, REPORT_WRITER_EVENT_ARGUMENT_CONTROL_TYPE);
            RWControlDef cd = (RWControlDef)getDefinition(order).findUnit(key);
            cd.setControlType(controlType);
            done = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                                "handleSetControlType", "RETURN");
        }
        return true;
    }

    private boolean handleSetControlMultiSelect(RWBeanImpl order, WebEvent e)
        throws WebException, WebObjectsException, WebBeanException {

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                            "handleSetControlMultiSelect", "ENTRY");
        boolean done = false;
        try {
            String key = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_KEY);
            boolean multiSelect = getBooleanValue(e, REPORT_WRITER_EVENT_ARGUMENT_CONTROL_MULTISELECT, false);
            RWControlDef cd = (RWControlDef)getDefinition(order).findUnit(key);
            cd.setMultiSelect(multiSelect);
            done = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                                "handleSetControlMultiSelect", "RETURN");
        }
        return true;
    }

    private boolean handleSetControlShowAll(RWBeanImpl order, WebEvent e)
        throws WebException, WebObjectsException, WebBeanException {

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                            "handleSetControlShowAll", "ENTRY");
        boolean done = false;
        try {
            String key = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_KEY);
            boolean showAll = getBooleanValue(e, REPORT_WRITER_EVENT_ARGUMENT_CONTROL_SHOW_ALL, false);
            RWControlDef cd = (RWControlDef)getDefinition(order).findUnit(key);
            cd.setShowAll(showAll);
            done = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                                "handleSetControlShowAll", "RETURN");
        }
        return true;
    }

    private boolean handleSetControlAutoSync(RWBeanImpl order, WebEvent e)
        throws WebException, WebObjectsException, WebBeanException {

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                            "handleSetControlAutoSync", "ENTRY");
        boolean done = false;
        try {
            String key = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_KEY);
            boolean autoSync = getBooleanValue(e, REPORT_WRITER_EVENT_ARGUMENT_CTL_AUTO_SYNC, false);
            RWDefinition def = getDefinition(order);
            RWSelectorControl ctrl =
                (RWSelectorControl)def.findControl(key, def.getTransactionElements() != null);
            // Auto-sync on stores mode 3 and off stores mode 2.
            ctrl.setAutoSyncMode(autoSync ? 3 : 2);
            done = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                                "handleSetControlAutoSync", "RETURN");
        }
        return true;
    }

    private boolean handleSetControlAllAlias(RWBeanImpl order, WebEvent e)
        throws WebException, WebObjectsException, WebBeanException {

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                            "handleSetControlAllAlias", "ENTRY");
        boolean done = false;
        try {
            String key = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_KEY);
            String allAlias = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CTL_ALL_ALIAS);
            RWControlDef cd = (RWControlDef)getDefinition(order).findUnit(key);
            if (StringUtils.isNotEmpty(allAlias))
                cd.setAllAlias(allAlias);
            else
                cd.setAllAlias(null);
            done = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                                "handleSetControlAllAlias", "RETURN");
        }
        return true;
    }

    private boolean handleSetControlMouseOverAction(RWBeanImpl order, WebEvent e)
        throws WebException, WebObjectsException, WebBeanException {

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                            "handleSetControlMouseOverAction", "ENTRY");
        boolean done = false;
        try {
            String key = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_KEY);
            int mouseOverAction = getIntValue(e, REPORT_WRITER_EVENT_ARGUMENT_CTL_MOUSE_OVER_ACTION, 0);
            RWControlDef cd = (RWControlDef)getDefinition(order).findUnit(key);
            cd.setMouseOverAction(mouseOverAction);
            done = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                                "handleSetControlMouseOverAction", "RETURN");
        }
        return true;
    }

    private boolean handleSetControlSource(RWBeanImpl order, WebEvent e)
        throws WebException, WebObjectsException, WebBeanException {

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                            "handleSetControlSource", "ENTRY");
        boolean done = false;
        try {
            String key = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_KEY);
            RWControl ctrl = getDefinition(order).findControl(key);
            setControlSource(order, e, ctrl);
            done = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl",
                                "handleSetControlSource", "RETURN");
        }
        return true;
    }
   
    
    
    
    private void setControlSource(RWBeanImpl order, WebEvent e, RWControl ctrl)
        throws WebObjectsException, WebException, WebBeanException {

        // Controls that are not element selectors are left alone with no error.
        if (!(ctrl instanceof RWElementSelector))
            return;

        // Only element selectors can have dataset items for source
        String sourceKey = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_SOURCE_ID);

        if (StringUtils.isEmpty(sourceKey)) {
            // No source specified - remove previously set source.
            ((RWElementSelector)ctrl).setSource(null);
            return;
        }

        // the control sub type has to be a valid number.
        getIntValue(e, REPORT_WRITER_EVENT_ARGUMENT_CONTROL_SOURCE_TYPE);

        WebObjectInfo source = null;       

		// Look up the dataset item with the sourceKey
        RWDataSetItem dsi = getDefinition(order).getDataSets().getAllItems().get(sourceKey);

        // A key with no matching dataset item leaves source as null, so the selector's source is
        // cleared as if no key had been given.
        if (dsi != null) {
            source = dsi.getObject();
            RWDataSetItem rwSourceItem = dsi;
            RWDataSet rwSourceDs = rwSourceItem.getDataSet();

            WebObjectInfo rwSourceObject = rwSourceItem.getObject();
            RWUserAttribute rwSourceAttr = rwSourceDs.getUserAttributes().get(rwSourceObject.getID());

            //Check whether the dataset items' corresponding source is an OLAP attribute.
            //If so, reset the DataFilterMode and drop the place holder targets.
            if (rwSourceAttr != null && rwSourceAttr.isOLAP())
            {
                RWElementSelector rwElementSelector = (RWElementSelector) ctrl;
                rwElementSelector.setDataFilterMode(0);

                Map placeHolderTargets = ctrl.getPlaceHolderTargets();
	            Set keys = placeHolderTargets.keySet();
                Iterator iter = keys.iterator();
                while (iter.hasNext())
                {
                    // The control's placeholder map is iterated while its targets are removed;
                    // this depends on removePlaceHolderTarget not changing that same map during
                    // the loop.
                    String homePageID = (String)iter.next();
                    ctrl.removePlaceHolderTarget(homePageID, (Set) placeHolderTargets.get(homePageID));
                }
            }
        }
        ((RWElementSelector)ctrl).setSource(source);
        
    }

    private boolean handleAddPanelStack(RWBeanImpl order, WebEvent e)
        throws WebObjectsException, WebBeanException {

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddPanelStack");

        boolean done = false;
        try {
            // Check for mandatory arguments
            String parentKey    = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SECTION_KEY);
            String key          = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
            String panelKey     = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_PANEL_KEY);

            RWSectionDef sd = (RWSectionDef)getDefinition(order).findUnit(parentKey);
            if (sd == null)
                throw new IllegalArgumentException("Could not find section with key: " + parentKey);

            RWPanelStackDef psd   = (RWPanelStackDef)sd.addChild(EnumRWUnitTypes.RWUNIT_PANEL_STACK, key);
            // A new panel stack always starts with one panel, which is named and made the current
            // panel.
            RWUnitDef pd   = psd.addChild(EnumRWUnitTypes.RWUNIT_PANEL, panelKey);

            setDefaultUnitName(order ,pd);

            psd.setCurrentPanel(panelKey);
            // set the position of the newly added object.
            setObjectPosition(e, psd.getFormat());                   

            // check whether to apply the new formatting changes.
            if (getBooleanValue(e, REPORT_WRITER_EVENT_ARGUMENT_APPLY_TO_ALL_VIEWS, false))
                 psd.flushFormatChanges(true);

            done = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddPanelStack", String.valueOf(done));
         }
        return true;
    }

    private boolean handleAddPanel(RWBeanImpl order, WebEvent e)
        throws WebObjectsException, WebBeanException {

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddPanel");

        boolean done = false;
        try {
            // Check for mandatory arguments
            String pssKey   = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SECTION_KEY);
            String panelKey = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_PANEL_KEY);

            RWPanelStackDef psd = (RWPanelStackDef)getDefinition(order).findUnit(pssKey);
            if (psd == null)
                throw new IllegalArgumentException("Could not find panel stack with key: " + pssKey);

            // check if the current panel is the last panel in the panel stack.
            RWUnitDef pd = null;
            // The new panel goes right after the current one: it is appended if the current panel
            // is last, and otherwise inserted before the current panel's next sibling.
            if (psd.getCurrentPanel().isLast())
                pd = psd.addChild(EnumRWUnitTypes.RWUNIT_PANEL, panelKey);
            else
                pd = psd.addChild(EnumRWUnitTypes.RWUNIT_PANEL, panelKey,
                                    psd.getCurrentPanel().nextSibling().getKey());
            
            setDefaultUnitName(order, pd);

            psd.setCurrentPanel(panelKey);

            done = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddPanel", String.valueOf(done));
         }
        return true;
    }

    private boolean handleSetCurrentPanel(RWBeanImpl order, WebEvent e)
        throws WebObjectsException, WebBeanException {

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetCurrentPanel");

        boolean done = false;
        try {

            // The flag stays set once this event is handled; nothing in this class sets it back to
            // false.
            partialDisplayEvent = true;

            // Check for mandatory arguments
            String pssKey           = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SECTION_KEY);
            String panelKey         = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_PANEL_KEY);
            String panelStackKey    = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_UNIT_KEY_CONTEXT);
            String partialUnits     = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DIRTY_KEYS);

            // When a panel-stack key is given, the switch goes through the manipulator and the
            // parent-key lookup is not used.
            if (StringUtils.isNotEmpty(panelStackKey)) {
                getRWManipulator(order).setCurrentPanel(panelStackKey, panelKey);
            } else {
                RWPanelStackDef psd = (RWPanelStackDef)getDefinition(order).findUnit(pssKey);
                if (psd == null)
                    throw new IllegalArgumentException("Could not find panel stack with key: " + pssKey);

                psd.setCurrentPanel(panelKey);
            }

            if (StringUtils.isNotEmpty(partialUnits)){
                // The partial-display unit keys come as one comma-separated list; empty tokens are
                // not returned, so ",," adds nothing.
                StringTokenizer partialUnitsKeysToken = new StringTokenizer(partialUnits, ",");
                while (partialUnitsKeysToken.hasMoreTokens()) {
                	order.addPartialDisplayUnit(partialUnitsKeysToken.nextToken());
                }
            }
            done = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetCurrentPanel", String.valueOf(done));
         }
        return true;
    }

    private boolean handleMovePanel(RWBeanImpl order, WebEvent e)
        throws WebObjectsException, WebBeanException {

        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleMovePanel");

        boolean done = false;
        try {
            // Check for mandatory arguments
            String pssKey       = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SECTION_KEY);
            String panelKey     = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_PANEL_KEY);
            String incDecStr    = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_MOVE_DIRECTION);

            RWPanelStackDef psd = (RWPanelStackDef)getDefinition(order).findUnit(pssKey);
            // the panel is looked up in the whole definition
            RWUnitDef pd = getDefinition(order).findUnit(panelKey);
            if (psd == null)
                throw new IllegalArgumentException("Could not find panel stack with key: " + pssKey);
            if (pd == null)
                throw new IllegalArgumentException("Could not find panel with key: " + panelKey);

            // determine in which direction it needs to move.
            if ("0".equals(incDecStr)){
                // place the panel before its previous sibling.
                String prevKey = pd.prevSibling().getKey();
                getRWManipulator(order).moveUnit(panelKey, pssKey, prevKey);                
            }
            else{
            	// place the next sibling before the panel.
                String nextKey = pd.nextSibling().getKey();
                // A move down puts the next sibling before the panel, so the two panels change
                // places.
                getRWManipulator(order).moveUnit(nextKey, pssKey, panelKey);
            }

            // now make the moved panel the current panel.
            psd.setCurrentPanel(panelKey);

            done = true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleMovePanel", String.valueOf(done));
         }
        return true;
    }

    private boolean handleIncrementalFetch(RWBeanImpl rwb, WebEvent e) throws WebException, WebBeanException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleIncrementalFetch");
        }
        boolean handled = false;

        try {
            // The argument is optional; when it is absent the settings are left unchanged and the
            // event still counts as handled.
            String blockBegin = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_INCR_FETCH_POS);
            if (StringUtils.isNotEmpty(blockBegin)) {
                RWIncrementalFetchSettings ifs = rwb.getRWInstance().getIncrementalFetchSettings();
                try {
                    ifs.setBlockBegin(Integer.parseInt(blockBegin));

                } catch (NumberFormatException exc) {
                    // A bad number is logged at SEVERE and rethrown as a WebException with the
                    // parsed text in the message.
                    WebException webExc = new WebException("Illegal value for Y position " + blockBegin, exc);
                    Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleIncrementalFetch", "EXCEPTION", webExc);
                    throw webExc;
                }
            }
            handled = true;
            return handled;

        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleIncrementalFetch", String.valueOf(handled));
            }
        }
    }

    private boolean handleIncrementalFetchSettings(RWBeanImpl rwb, WebEvent e) throws WebException, WebBeanException, WebObjectsException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleIncrementalFetchSettings");
        }
        boolean handled = false;

        try {
            RWIncrementalFetchSettings ifs = rwb.getRWInstance().getIncrementalFetchSettings();
            String argVal = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_INCR_FETCH_LEVEL);
            if (StringUtils.isNotEmpty(argVal)) {
                ifs.setGBKey(argVal);
            }
            argVal = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_INCR_FETCH_ENABLED);
            if (StringUtils.isNotEmpty(argVal)) {
                // Only the exact string "0" disables the setting; any other non-empty value
                // enables it.
                ifs.setEnabled(!"0".equals(argVal));
            }
            argVal = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_INCR_FETCH_BLOCK_SIZE);
            if (StringUtils.isNotEmpty(argVal)) {
                // Unlike the block begin, a non-numeric block count propagates as a raw
                // NumberFormatException.
                ifs.setBlockCount(Integer.parseInt(argVal));
            }
            handled = true;
            return handled;

        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleIncrementalFetchSettings", String.valueOf(handled));
            }
        }
    }

    private boolean handleClearHyperLinks(RWBeanImpl rwb, WebEvent e) throws WebBeanException, WebObjectsException, WebException {
        WebHyperLinkContainer container = getHyperLinkContainer(rwb, e);
        if (container != null) {
            HyperLinksEventHandlerHelper helper = new HyperLinksEventHandlerHelper(container, e);
            helper.clear();

            // This runs only after the links have changed and only when a container was found;
            // otherwise the method returns false.
            checkAndApply(rwb, e);
            return true;
        }

        return false;
    }

    private boolean handleEditHyperLinks(RWBeanImpl rwb, WebEvent e) throws WebBeanException, WebObjectsException, WebException {
        WebHyperLinkContainer container = getHyperLinkContainer(rwb, e);
        if (container != null) {
            HyperLinksEventHandlerHelper helper = new HyperLinksEventHandlerHelper(container, e);
            helper.editHyperLinks();

            checkAndApply(rwb, e);
            return true;
        }

        return false;
    }

    private boolean handleEditHyperLink(RWBeanImpl rwb, WebEvent e) throws WebObjectsException, IllegalArgumentException, WebBeanException, WebException {
        WebHyperLinkContainer container = getHyperLinkContainer(rwb, e);
        if (container == null) {
            return false;
        }

        HyperLinksEventHandlerHelper helper = new HyperLinksEventHandlerHelper(container, e);
        helper.editHyperLink(rwb.getSessionInfo().getFactory());

        checkAndApply(rwb, e);
        return true;
    }

    /**
     * Base method for applying change on web bean
     * 
     * @param rwb
     *            current web bean
     * @param e
     *            web event of the change
     */
    private void checkAndApply(RWBeanImpl rwb, WebEvent e) throws WebBeanException {
    }

    /**
     * Any lookup failure is swallowed and treated the same as a missing field. Null is returned
     * unless the field is a hyperlink container.
     */
    private WebHyperLinkContainer getHyperLinkContainer(RWBeanImpl rwb, WebEvent e) {
        // find the field
        RWFieldDef unit = null;
        try {
            unit = getField(rwb, e);
        } catch (WebObjectsException exc) {
        } catch (WebBeanException exc) {
        } catch (WebException exc) {
        }

        if (unit == null || !(unit instanceof WebHyperLinkContainer)) {
            return null;
        }

        return (WebHyperLinkContainer) unit;
    }

    private boolean handleAddHyperLink(RWBeanImpl rwb, WebEvent e) throws WebObjectsException, WebBeanException, WebException {
        boolean handled = false;

        WebHyperLinkContainer container = getHyperLinkContainer(rwb, e);
        if (container != null) {
            HyperLinksEventHandlerHelper helper = new HyperLinksEventHandlerHelper(container, e);
            helper.addHyperLink(rwb.getSessionInfo().getFactory());

            checkAndApply(rwb, e);
            handled = true;
        }

        return handled;
    }

    private boolean handleReorderControlGroupBy(RWBeanImpl rwb, WebEvent e) throws WebBeanException, WebObjectsException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleReorderControlGroupBy");
        }
        boolean handled = false;

        try {
            String controlKey = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
            RWDefinition d = getDefinition(rwb);
            RWUnitDef rwc = d.findUnit(controlKey);
            RWControlGroupBys controlGBs = rwc.getElementControlGroupBys();
            String reordered = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_GROUP_BY_REORDER_INSTRUCTIONS);
            if (StringUtils.isNotEmpty(reordered)) {
                // comma separated "key!direction" pairs
                StringTokenizer reorderTokenizer = new StringTokenizer(reordered, ",");
                while (reorderTokenizer.hasMoreTokens()) {
                    String curGBArg = reorderTokenizer.nextToken();
                    StringTokenizer curGBTokenizer = new StringTokenizer(curGBArg, "!");
                    String curGBKey = curGBTokenizer.nextToken();

                    // Each pair is split on "!" into key then direction; a pair without "!" makes
                    // the second nextToken throw NoSuchElementException. Direction "2" moves the
                    // key down one place, any other value moves it up one place.
                    if (curGBTokenizer.nextToken().equals(String.valueOf(2))) {
                        controlGBs.moveDown(curGBKey);

                    } else {
                        controlGBs.moveUp(curGBKey);
                    }
                }
            } else {
                // keys in their new order, separated by "!"
                String[] idsPos = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_GROUP_BY_FINAL_ORDER).split("!");
                for (int i = 0; i < idsPos.length; i++) {
                    String opID = idsPos[i];

                    if (!StringUtils.isEmpty(opID)) {
                        // Empty entries, such as the one between two adjacent "!", are skipped
                        // without taking up a position, so later keys aim at an index one lower.
                        int pos = 0;
                        int j;
                        // The search starts at i because positions 0..i-1 already hold the keys
                        // placed earlier in this loop, so pos counts the steps from i to the key's
                        // current slot. Example: the key sits at index 5 with i = 2, so pos = 3
                        // and three moveUp calls bring it to index 2.
                        for (j = i; j < controlGBs.size(); j++) {
                            if (opID.equals(controlGBs.get(j).getKey())) {
                                break;
                            }
                            pos++;
                        }

                        // If the key is not found, pos ends as size - i and the key is still moved
                        // up that many times.
                        for (j = 1; j <= pos; j++) {
                            controlGBs.moveUp(opID);
                        }
                    }
                }
            }
            handled = true;
            return handled;

        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleReorderControlGroupBy", String.valueOf(handled));
            }
        }
    }

    private boolean handleGridIncrementalFetch(RWBeanImpl rwb, WebEvent e) throws WebBeanException, WebObjectsException {
        boolean handled = true;
        // Setting this flag marks the request as a partial display; the grid key is then
        // registered so that only this unit is redrawn.
        partialDisplayEvent = true;

        String gridKey = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
        // All four bounds are required; a missing or non-numeric value throws
        // NumberFormatException before any state changes.
        int startRow = Integer.parseInt(e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_ROW_POSITION));
        int startCol = Integer.parseInt(e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_MAX_ROWS));
        int endRow = Integer.parseInt(e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_COL_POSITION));
        int endCol = Integer.parseInt(e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_MAX_COLUMNS));

        // The block height and width default to 1 when they are absent, but a non-numeric value
        // still throws.
        int defaultBlockHeight = 1;
        String blockHeight = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_IF_ROW_MODE);
        if (StringUtils.isNotEmpty(blockHeight)) {
            defaultBlockHeight = Integer.parseInt(blockHeight);
        }

        int defaultBlockWidth = 1;
        String blockWidth = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_IF_COL_MODE);
        if (StringUtils.isNotEmpty(blockWidth)) {
            defaultBlockWidth = Integer.parseInt(blockWidth);
        }

        rwb.getRWInstance().setGridIncrementalFetch(gridKey, defaultBlockHeight, startRow, startCol, defaultBlockWidth, endRow, endCol);

        rwb.addPartialDisplayUnit(gridKey);

        return handled;
    }

    private boolean handleNumberFormat(RWBeanImpl rwb, WebEvent e) throws WebException, WebBeanException, WebObjectsException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleNumberFormat", new Object[] { e, rwb, keys });
        }

        try {
            // The checks are tried in a fixed order: currency, then the second preset, then
            // thousand separator, then decimal delta. The first argument present wins, so a
            // request that carries several of them applies only one.
            if (keys.getValue(e.getArgumentName(REPORT_WRITER_NUMBER_FORMAT_ARGUMENT_CURRENCY)) != null) {
                return processNumberFormatting(rwb, e, REPORT_WRITER_NUMBER_FORMAT_ARGUMENT_CURRENCY);
            }

            if (keys.getValue(e.getArgumentName(REPORT_WRITER_NUMBER_FORMAT_ARGUMENT_PERCENTAGE)) != null) {
                return processNumberFormatting(rwb, e, REPORT_WRITER_NUMBER_FORMAT_ARGUMENT_PERCENTAGE);
            }

            if (keys.getValue(e.getArgumentName(REPORT_WRITER_NUMBER_FORMAT_ARGUMENT_THOUSAND)) != null) {
                return processNumberFormatting(rwb, e, REPORT_WRITER_NUMBER_FORMAT_ARGUMENT_THOUSAND);
            }

            if (keys.getValue(e.getArgumentName(REPORT_WRITER_NUMBER_FORMAT_ARGUMENT_DELTA_DECIMAL)) != null) {
                return processNumberFormatting(rwb, e, REPORT_WRITER_NUMBER_FORMAT_ARGUMENT_DELTA_DECIMAL);
            }

            return false;

        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleNumberFormat");
            }
        }
    }

    private boolean processNumberFormatting(RWBeanImpl rwb, WebEvent e, final int unitNumberEventType) throws WebBeanException, WebObjectsException,
            WebException {
        String controlKey = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
        RWDefinition d = getDefinition(rwb);
        RWUnitDef unit = d.findUnit(controlKey);
        WebFormat format = unit.getFormat();
        // The delta is read here for every event type but is used only by the decimal-places case.
        String decimalPlacesDelta = keys.getValue(e.getArgumentName(REPORT_WRITER_NUMBER_FORMAT_ARGUMENT_DELTA_DECIMAL));
        String unitType = "FormattingNumber";

        String formatByForNumberFormatEvent = GridWebFormatHelper.getPropertyValue(format, unitType, "Category", String.valueOf(0));

        String thousandSeparatorForNumberFormatEvent = GridWebFormatHelper.getPropertyValue(format, unitType, "ThousandSeparator", String.valueOf(0));
        // The length check keeps the comparison to multi-character values, so the only value
        // affected is "-1".
        if (thousandSeparatorForNumberFormatEvent.length() > 1 && "-1".equals(thousandSeparatorForNumberFormatEvent)) {
            // "-1" is handled as "1"
            thousandSeparatorForNumberFormatEvent = "1";
        }

        String decimalPlacesForNumberFormatEvent = GridWebFormatHelper.getPropertyValue(format, unitType, "DecimalPlaces", "0");
        String currencySymbolForNumberFormatEvent = GridWebFormatHelper.getPropertyValue(format, unitType, "CurrencySymbol", rwb.getBeanContext().getMessages().getString("mstrWeb.2369"));
        String currencyPositionForNumberFormatEvent = GridWebFormatHelper.getPropertyValue(format, unitType, "CurrencyPosition", String.valueOf(0));
        String negativeNumbersForNumberFormatEvent = GridWebFormatHelper.getPropertyValue(format, unitType, "NegativeNumbers", String.valueOf(1));

        switch (unitNumberEventType) {
            case REPORT_WRITER_NUMBER_FORMAT_ARGUMENT_DELTA_DECIMAL:
                // change the decimal places by the given amount, kept within 0..10
                int delta = fixInt(decimalPlacesDelta, 0);
                // A delta or stored value that cannot be parsed is logged and treated as 0 instead
                // of failing. Example: stored "9" and delta "+3" give 12, which is clamped to 10.
                int formattingDecimalPlaces = fixInt(decimalPlacesForNumberFormatEvent, 0) + delta;
                if (formattingDecimalPlaces < 0) {
                    formattingDecimalPlaces = 0;

                } else if (formattingDecimalPlaces > 10) {
                    formattingDecimalPlaces = 10;
                }

                decimalPlacesForNumberFormatEvent = String.valueOf(formattingDecimalPlaces);

                // Changing the decimals moves a category "8" format back to category "0", so the
                // new decimal places take effect.
                if (formatByForNumberFormatEvent.equals(String.valueOf(8))) {
                    formatByForNumberFormatEvent = String.valueOf(0);
                }
                break;
            case REPORT_WRITER_NUMBER_FORMAT_ARGUMENT_CURRENCY:
                // currency
                formatByForNumberFormatEvent = String.valueOf(1);
                thousandSeparatorForNumberFormatEvent = String.valueOf(1);
                currencyPositionForNumberFormatEvent = String.valueOf(0);
                decimalPlacesForNumberFormatEvent = rwb.getBeanContext().getMessages().getString("mstrWeb.2472");
                break;
            case REPORT_WRITER_NUMBER_FORMAT_ARGUMENT_PERCENTAGE:
                formatByForNumberFormatEvent = String.valueOf(4);
                thousandSeparatorForNumberFormatEvent = String.valueOf(0);
                decimalPlacesForNumberFormatEvent = "0";
                negativeNumbersForNumberFormatEvent = String.valueOf(1);
                break;
            case REPORT_WRITER_NUMBER_FORMAT_ARGUMENT_THOUSAND:
                // thousand-separator
                formatByForNumberFormatEvent = String.valueOf(0);
                thousandSeparatorForNumberFormatEvent = String.valueOf(1);
                negativeNumbersForNumberFormatEvent = String.valueOf(1);
                break;
            default:
                // Do nothing
                break;
        }

        String customNumberFormatForNumberFormatEvent = GridWebFormatHelper.constructNumberFormat(formatByForNumberFormatEvent, thousandSeparatorForNumberFormatEvent, decimalPlacesForNumberFormatEvent, currencySymbolForNumberFormatEvent, currencyPositionForNumberFormatEvent, negativeNumbersForNumberFormatEvent, "");

        // back to calling the same "Set Unit Properties" handler with own event
        handleSetUnitProps(rwb, buildUnitNumberFormatEvent(rwb, controlKey, unitNumberEventType, formatByForNumberFormatEvent, currencySymbolForNumberFormatEvent, currencyPositionForNumberFormatEvent, decimalPlacesForNumberFormatEvent, negativeNumbersForNumberFormatEvent, thousandSeparatorForNumberFormatEvent, customNumberFormatForNumberFormatEvent));

        // This always returns false, even though the format was applied.
        return false;
    }

    /**
     * Builds one argument string that sets several properties of the unit's "FormattingNumber"
     * group. It returns null when the bean is not an RWBean or has no set-properties event.
     */
    private WebEvent buildUnitNumberFormatEvent(WebComponent bean, final String unitKey, final int unitNumberEventType, String formatByForNumberFormatEvent, String currencySymbolForNumberFormatEvent, String currencyPositionForNumberFormatEvent, String decimalPlacesForNumberFormatEvent, String negativeNumbersForNumberFormatEvent, String thousandSeparatorForNumberFormatEvent, String customNumberFormatForNumberFormatEvent) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "buildUnitNumberFormatEvent", new Object[] { bean, unitKey, String.valueOf(unitNumberEventType), formatByForNumberFormatEvent, currencySymbolForNumberFormatEvent, currencyPositionForNumberFormatEvent, decimalPlacesForNumberFormatEvent, negativeNumbersForNumberFormatEvent, thousandSeparatorForNumberFormatEvent, customNumberFormatForNumberFormatEvent });
        }

        WebEvent webEvt = null;
        if (bean instanceof RWBean) {
            webEvt = ((RWBean) bean).getWebEvent(REPORT_WRITER_EVENT_SET_UNIT_PROPS);
            if (webEvt != null) {
                // ARGUMENTB_SEPARATOR is used to separate different set props, like:
                // event argument1 ARGUMENTB_SEPARATOR event argument2 ...
                // ARGUMENT_SEPARATOR is used to separate one set prop event, like:
                // event argument1 ARGUMENT_SEPARATOR event argument2 ARGUMENT_SEPARATOR ... ...
                final String ARGUMENTB_SEPARATOR = "\u001E" + "\u001F" + "\u001F";
                final String ARGUMENT_SEPARATOR = "\u001F";

                StringBuffer argumentsValue = new StringBuffer();
                argumentsValue.append(unitKey);
                argumentsValue.append(ARGUMENT_SEPARATOR).append("FormattingNumber");
                argumentsValue.append(ARGUMENT_SEPARATOR);

                switch (unitNumberEventType) {
                    case REPORT_WRITER_NUMBER_FORMAT_ARGUMENT_DELTA_DECIMAL:
                        argumentsValue.append("DecimalPlaces");
                        argumentsValue.append(ARGUMENT_SEPARATOR).append(decimalPlacesForNumberFormatEvent);
                        break;
                    case REPORT_WRITER_NUMBER_FORMAT_ARGUMENT_CURRENCY:
                        // currency
                        argumentsValue.append("CurrencyPosition");
                        argumentsValue.append(ARGUMENT_SEPARATOR).append(currencyPositionForNumberFormatEvent);
                        argumentsValue.append(ARGUMENTB_SEPARATOR).append("CurrencySymbol");
                        argumentsValue.append(ARGUMENT_SEPARATOR).append(currencySymbolForNumberFormatEvent);
                        argumentsValue.append(ARGUMENTB_SEPARATOR).append("DecimalPlaces");
                        argumentsValue.append(ARGUMENT_SEPARATOR).append(decimalPlacesForNumberFormatEvent);
                        argumentsValue.append(ARGUMENTB_SEPARATOR).append("NegativeNumbers");
                        argumentsValue.append(ARGUMENT_SEPARATOR).append(negativeNumbersForNumberFormatEvent);
                        argumentsValue.append(ARGUMENTB_SEPARATOR).append("ThousandSeparator");
                        argumentsValue.append(ARGUMENT_SEPARATOR).append(thousandSeparatorForNumberFormatEvent);
                        break;
                    case REPORT_WRITER_NUMBER_FORMAT_ARGUMENT_PERCENTAGE:
                        argumentsValue.append("DecimalPlaces");
                        argumentsValue.append(ARGUMENT_SEPARATOR).append(decimalPlacesForNumberFormatEvent);
                        argumentsValue.append(ARGUMENTB_SEPARATOR).append("NegativeNumbers");
                        argumentsValue.append(ARGUMENT_SEPARATOR).append(negativeNumbersForNumberFormatEvent);
                        break;
                    case REPORT_WRITER_NUMBER_FORMAT_ARGUMENT_THOUSAND:
                        // thousand-separator
                        argumentsValue.append("ThousandSeparator");
                        argumentsValue.append(ARGUMENT_SEPARATOR).append(thousandSeparatorForNumberFormatEvent);
                        break;
                    default:
                        // do nothing
                        break;
                }
                // Category and Format are always appended last, whatever the event type.
                argumentsValue.append(ARGUMENTB_SEPARATOR).append("Category");
                argumentsValue.append(ARGUMENT_SEPARATOR).append(formatByForNumberFormatEvent);
                argumentsValue.append(ARGUMENTB_SEPARATOR).append("Format");
                argumentsValue.append(ARGUMENT_SEPARATOR).append(customNumberFormatForNumberFormatEvent);

                webEvt.setArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SET_UNIT_PROPS_DATA, argumentsValue.toString());
            }
        }

        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "buildUnitNumberFormatEvent", webEvt);
        }
        return webEvt;
    }

    /**
     * This parses an integer and falls back to defaultVal when the text is not numeric; the
     * failure is logged at SEVERE and never thrown. A null string also falls back, because
     * parseInt(null) throws NumberFormatException.
     */
    private int fixInt(String str, int defaultVal) throws WebException {
        int content = defaultVal;
        try {
            content = Integer.parseInt(str);

        } catch (NumberFormatException exc) {
            Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "fixInt", "EXCEPTION", exc);
        }
        return content;
    }

    private boolean handleSetControlDataFilterMode(RWBeanImpl rwb, WebEvent e) throws WebObjectsException, WebBeanException {
        String controlKey = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_KEY);
        RWDefinition d = getDefinition(rwb);
        // A definition with transaction elements looks the control up in transaction mode.
        boolean inTransactionMode = (d.getTransactionElements() != null);
        RWControl rwc = d.findControl(controlKey, inTransactionMode);
        setControlDataFilterMode(e, rwc);
        return true;
    }

    private void setControlDataFilterMode(WebEvent e, RWControl rwc) {
        // The mode is applied only to controls of type 1, which are then cast to an element
        // selector. Other types are ignored without error.
        if (rwc.getType() == 1) {
            String scrollSize = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_DATA_FILTER_MODE);
            if (StringUtils.isNotEmpty(scrollSize)) {
                int dataFilterMode = Integer.parseInt(scrollSize);
                RWElementSelector rwec = (RWElementSelector) rwc;
                rwec.setDataFilterMode(dataFilterMode);
            }
        }
    }

    private void setControlInfoWinTarget(WebEvent e, RWControl rwc, RWBeanImpl rwb) throws WebBeanException, WebObjectsException {
        String target = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_INFOWIN_TARGET);
        // An empty target is still applied, because only null is skipped.
        if (target != null) {
            rwc.setInfoWindowTarget(target);

            RWDefinition d = getDefinition(rwb);
            RWUnitDef unit = d.findUnit(target);
            if (unit != null) {
                int type = unit.getType();

                // When the target unit is of type 8, it is flagged to be used as an information
                // window, together with the properties that depend on that flag.
                if (type == EnumRWUnitTypes.RWUNIT_PANEL_STACK) {
                    WebFormat format = unit.getFormat();
                    String formattingParent = "FormattingView";
                    String truePropertyValue = "1";

                    setPropertyValueWithDependencies(format, formattingParent, "UseAsInformationWindow", truePropertyValue);
                }
            }
        }
    }

    // begin pivot template related events
    private boolean handlePivotWithinTemplate(RWBeanImpl rwb, WebEvent e) throws WebObjectsException, WebBeanException {
        int unitType;
        String unitKey;
        String unitID;
        int count = 0;
        partialDisplayEvent = true;
        boolean emptyValue = false;

        String templateKey = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_UNIT_KEY_CONTEXT);
        String unitKeysStr = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_ID);
        String unitTypesStr = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_TYPE);
        String target = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_AXIS);
        int targetType = Integer.parseInt(e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_TEMPLATE_POSITION));

        // A target that is present but not numeric throws NumberFormatException.
        int position = -1; // -1 when no target position is given
        if (StringUtils.isNotEmpty(target)) {
            position = Integer.parseInt(target);
        }

        // If either list is empty, both are tokenized from "". Each then holds one empty token, so
        // the counts match and the loop runs once with an empty ID and type 0.
        emptyValue = StringUtils.isEmpty(unitTypesStr) || StringUtils.isEmpty(unitKeysStr);

        StringSplitTokenizer unitKeysTokens = new StringSplitTokenizer(
                emptyValue ? "" : unitKeysStr,
                "\u001E");
        StringSplitTokenizer unitTypesTokens = new StringSplitTokenizer(
                emptyValue ? "" : unitTypesStr,
                "\u001E");

        // Keys and types are paired by position, so a length mismatch is rejected before any unit
        // is changed.
        if (unitKeysTokens.getTokenCount() != unitTypesTokens.getTokenCount()) {
            throw new WebBeanException("The number of IDs provided must match the number of types provided in order to pivot");
        }

        while (unitTypesTokens.hasMoreTokens()) {
            unitID = unitKeysTokens.nextToken();
            // The names are swapped here: unitID holds the key token and unitKey holds the type
            // token.
            unitKey = unitTypesTokens.nextToken();
            // An empty type token is read as type 0.
            unitType = StringUtils.isEmpty(unitKey) ? 0 : Integer.parseInt(unitKey);

            switch (unitType) {
                case 0:
                case EnumDSSXMLObjectTypes.DssXmlTypeAttribute:
                case EnumDSSXMLObjectTypes.DssXmlTypeDimension:
                case EnumDSSXMLObjectTypes.DssXmlTypeConsolidation:
                case EnumDSSXMLObjectTypes.DssXmlTypeFilter:
                    getRWManipulator(rwb).pivotTemplateUnit(templateKey, unitID, unitType, position, targetType);
                    break;
                case EnumDSSXMLObjectTypes.DssXmlTypeAggMetric:
                case EnumDSSXMLObjectTypes.DssXmlTypeMetric:
                    getRWManipulator(rwb).addMetric(templateKey, null, unitID, unitType, targetType);
                    break;
                default:
                    // An unknown type throws partway through the loop, so units already pivoted in
                    // earlier iterations stay changed.
                    throw new WebBeanException("Unable to pivot type " + unitType);
            }
        }

        rwb.addPartialDisplayUnit(templateKey);
        return true;
    }

    private boolean handleAddTemplateUnit(RWBeanImpl rwb, WebEvent e) throws WebObjectsException, WebBeanException {
        int unitType, unitsPivotLevel;
        String unitKey;
        String unitID;
        int count = 0;
        partialDisplayEvent = true;
        boolean emptyValue = false;

        String templateKey = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_UNIT_KEY_CONTEXT);
        String unitKeysStr = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_ID);
        String unitTypesStr = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_TYPE);
        String target = e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_AXIS);
        // Both pivot level and target level are required; a missing or non-numeric value throws
        // NumberFormatException.
        unitsPivotLevel = Integer.parseInt(e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_TEMPLATE_ACTION));
        int targetLevel = Integer.parseInt(e.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_TEMPLATE_POSITION));

        // A target that is present but not numeric throws NumberFormatException.
        int position = -1; // -1 when no target position is given
        if (StringUtils.isNotEmpty(target)) {
            position = Integer.parseInt(target);
        }

        emptyValue = StringUtils.isEmpty(unitTypesStr) || StringUtils.isEmpty(unitKeysStr);

        StringSplitTokenizer unitKeysTokens = new StringSplitTokenizer(
                emptyValue ? "" : unitKeysStr,
                "\u001E");
        StringSplitTokenizer unitTypesTokens = new StringSplitTokenizer(
                emptyValue ? "" : unitTypesStr,
                "\u001E");

        // As in the pivot handler, keys and types must pair one to one before the template is
        // touched.
        if (unitKeysTokens.getTokenCount() != unitTypesTokens.getTokenCount()) {
            throw new WebBeanException("The number of IDs provided must match the number of types provided in order to update the template");
        }

        while (unitTypesTokens.hasMoreTokens()) {
            unitID = unitKeysTokens.nextToken();
            unitKey = unitTypesTokens.nextToken();
            // An empty type token is read as type 0, the same as in the pivot handler.
            unitType = StringUtils.isEmpty(unitKey) ? 0 : Integer.parseInt(unitKey);

            getRWManipulator(rwb).updateTemplateUnits(templateKey, unitID, unitType, position, targetLevel, unitsPivotLevel);
        }

        rwb.addPartialDisplayUnit(templateKey);
        return true;
    }

    // end pivot template related events


  private boolean handleChangeUnitName(RWBeanImpl rw, WebEvent event) throws WebObjectsException, WebBeanException {
    this.partialDisplayEvent = true;
    String keyContext = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_UNIT_KEY_CONTEXT);
    String name = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_ID);
    String displayStatusStr = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_TYPE);
    String numDisplaysPerLineStr = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_NAME);
    // A missing display status defaults to 0; a non-numeric one throws NumberFormatException.
    int displayStatus = StringUtils.isEmpty(displayStatusStr) ? 0 : Integer.parseInt(displayStatusStr);

    getRWManipulator(rw).changeUnitName(keyContext, name, displayStatus, numDisplaysPerLineStr);

    rw.addPartialDisplayUnit(keyContext);

    return true;
  }

  private boolean handleShowSubtotals(RWBeanImpl rw, WebEvent event) throws WebObjectsException, WebBeanException
  {
    this.partialDisplayEvent = true;
    String unitKeyContext = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_UNIT_KEY_CONTEXT);
    String unitKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_ID);
    String displayStatusStr = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_TYPE);
    String showSubtotalsStr = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SUBTOTAL_TYPE);
    String hideSubtotalsStr = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CLEAR_SUBTOTAL_TYPE);
    int displayStatus = StringUtils.isEmpty(displayStatusStr) ? 0 : Integer.parseInt(displayStatusStr);
    // Hidden subtotals are submitted before shown ones, so a key present in both lists ends up
    // shown.
    submitShowSubtotalsToDelta(rw, unitKeyContext, unitKey, hideSubtotalsStr, displayStatus, false);
    submitShowSubtotalsToDelta(rw, unitKeyContext, unitKey, showSubtotalsStr, displayStatus, true);
    rw.addPartialDisplayUnit(unitKeyContext);

    return true;
  }
  /**
   * Sends one showSubtotals call per key in the record-separator list; an empty or null list sends
   * nothing.
   */
  private void submitShowSubtotalsToDelta(RWBeanImpl rw, String unitKeyContext, String unitKey, String keylist, int displayStatus, boolean show) throws WebBeanException, WebObjectsException {
    if (StringUtils.isNotEmpty(keylist)) {
      String[] keyContext = keylist.split("\036");
      for (int i = 0; i < keyContext.length; i++) {
        getRWManipulator(rw).showSubtotals(unitKeyContext, unitKey, displayStatus, keyContext[i], show);
      }
    }
  }

  private boolean handleAddDeltaXML(RWBeanImpl rw, WebEvent event) throws WebBeanException, WebObjectsException {
    boolean retVal = false;

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddDeltaXML", "ENTRY");
    }
    try
    {
      String deltaXML = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DELTAXML);
      // Unlike most handlers here, changes are applied by default when the argument is absent.
      boolean applyChanges = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_NOW, true);

      getRWManipulator(rw).addDeltaXML(deltaXML);

      if (applyChanges)
        getRWManipulator(rw).applyChanges();

      // retVal is set before returning so the finally block logs true on success and false if the
      // manipulator throws.
      retVal = true; return retVal;
    }
    finally
    {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddDeltaXML", "RETURN", String.valueOf(retVal));
    }
  }

  private boolean handleAddAttributeForm(RWBeanImpl rw, WebEvent event)
    throws WebObjectsException, WebBeanException
  {
    this.partialDisplayEvent = true;
    String keyContext = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_UNIT_KEY_CONTEXT);
    String attribName = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_ID);
    String addedFormsStr = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_FORM_ID);
    String insertPosStr = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_INDEX);
    // No default here: a missing or non-numeric insert position throws NumberFormatException, and
    // a null form list throws NullPointerException.
    int insertPos = Integer.parseInt(insertPosStr);
    String[] addedForms = addedFormsStr.split("\036");

    for (String addedForm : addedForms) {
      // Each added form takes the next slot, so forms listed as A and B with a start of 3 are
      // inserted at 3 and 4, keeping their listed order.
      getRWManipulator(rw).addAttributeForm(keyContext, attribName, addedForm, insertPos++);
    }
    return true;
  }

  private boolean handleUnsetSelectorControl(RWBeanImpl rw, WebEvent event)
    throws WebBeanException, WebObjectsException
  {
    this.partialDisplayEvent = true;

    String keyContext = getKeyOrKeyContext(event);

    boolean applyChanges = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_NOW, false);

    getRWManipulator(rw).setControlCurrentElementStatusToUnset(keyContext, applyChanges);

    String unitName = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_KEY);
    if (StringUtils.isNotEmpty(unitName)) {
      rw.addUpdatedControlUnit(unitName);
    }
    return true;
  }

  private boolean handleChangeUnsetSelectorProperties(RWBeanImpl rw, WebEvent event)
    throws WebBeanException, WebObjectsException
  {
    String keyContext = getKeyOrKeyContext(event);

    boolean applyChanges = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_NOW, false);
    int fromSelector = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_STATUS, -1);
    int toSelector = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_COUNT, -1);

    // A source state of 1 is only kept when the target is also 1; otherwise it is rewritten to 2
    // before being passed on, so 1 reaches the manipulator only as a 1-to-1 change.
    if ((fromSelector == 1) && (toSelector != 1)) {
      fromSelector = 2;
    }
    getRWManipulator(rw).setControlUnsetStatus(keyContext, fromSelector, toSelector, applyChanges);

    return true;
  }

  private boolean handleSetControlExpression(RWBeanImpl rw, WebEvent event)
    throws WebException, WebBeanException, WebObjectsException
  {
    this.partialDisplayEvent = true;
    String keyContext = getKeyOrKeyContext(event);
    String unitKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_KEY);
    String displayStatusStr = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_ID);
    int displayStatus = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_OBJECT_TYPE);

    int function = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_EXPRESSION_FUNCTION);
    int functionType = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_EXPRESSION_FUNCTION_TYPE);
    String value1 = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_EXPRESSION_CONSTANTS);

    // For output format 4, semicolons in the first value are turned into record separators before
    // the expression is built.
    if (rw.getOutputFormat() == 4) {
      value1 = value1.replace(";", "\036");
    }
    String value2 = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DATA_TYPE);
    boolean applyChanges = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_NOW, false);

    // The in-list flag follows from whether the chosen function is an include function.
    setInList(rw, unitKey, RWConditionSelectorHelper.isIncludeFunc(functionType, function));

    WebExpression expression = RWConditionSelectorHelper.getControlExpression(rw.getSessionInfo().getFactory(), displayStatusStr, displayStatus, keyContext, function, functionType, value1, value2);

    getRWManipulator(rw).setControlExpression(keyContext, 1, expression, applyChanges);

    String submit = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_USE_PARTIAL_DISPLAY);
    // Only a submit value of exactly "1" keeps partial display and marks the control unit as
    // updated; anything else, including no value, turns partial display off for the whole
    // document.
    if ((submit != null) && (submit.equals("1"))) {
      if (StringUtils.isNotEmpty(unitKey)) {
        rw.addUpdatedControlUnit(unitKey);
      }
    }
    else {
      rw.disablePartialDisplay();
    }
    return true;
  }

  private void setInList(RWBeanImpl rw, String unitKey, boolean inList) throws WebBeanException, WebObjectsException
  {
    // The unit must exist and be a control definition; an unknown key throws from the cast or the
    // dereference.
    RWControlDef controlDef = (RWControlDef)getDefinition(rw).findUnit(unitKey);
    RWControl control = controlDef.getControl();
    if (control.getType() == 1) {
      ((RWElementSelector)control).setIsInList(inList);
    }
  }

  private boolean handleSetControlIsInList(RWBeanImpl rw, WebEvent event)
    throws WebException, WebBeanException, WebObjectsException
  {
    this.partialDisplayEvent = true;
    String unitKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_KEY);
    RWControlDef controlDef = (RWControlDef)getDefinition(rw).findUnit(unitKey);
    RWControl control = controlDef.getControl();

    boolean isInList = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_IS_IN_LIST, true);

    // The in-list flag is stored on element selectors (type 1) before the condition-selector
    // expression is rebuilt below.
    setInList(rw, unitKey, isInList);
    if (StringUtils.isNotEmpty(unitKey)) {
      rw.addUpdatedControlUnit(unitKey);
    }
    if ((control instanceof RWConditionSelector)) {
      RWConditionSelector conditionSelector = (RWConditionSelector)control;
      WebExpression expression = conditionSelector.getExpression();
      if ((expression != null) && (expression.getRootNode() != null))
      {
        ExpressionSplitter expressionSplitter = new ExpressionSplitter(expression);
        String keyContext = getKeyOrKeyContext(event);

        int functionType = expressionSplitter.functionType;
        int function = expressionSplitter.function;
        // The function is flipped to its in-list or not-in-list partner, for example 17 and 44 map
        // to 17 when in list and to 44 otherwise; -1 means the function has no partner and the
        // expression is left untouched.
        int newFuncGrid = getToggledFunction(functionType, function, isInList);
        if (newFuncGrid != -1)
        {
          String value1 = expressionSplitter.constants;
          // The splitter's data type is passed in the second value slot, as a string.
          String value2 = expressionSplitter.dataType + "";
          String displayStatusStr = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_ID);
          int displayStatus = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_OBJECT_TYPE);
          WebExpression ex = RWConditionSelectorHelper.getControlExpression(rw.getSessionInfo().getFactory(), displayStatusStr, displayStatus, keyContext, newFuncGrid, functionType, value1, value2);

          // The rebuilt expression is always applied at once, whatever the apply-changes argument
          // says.
          getRWManipulator(rw).setControlExpression(keyContext, 1, ex, true);
        }
      }
    }

    return true;
  }

  /**
   * Maps a function to the member of its include or exclude pair that matches isInList, with pairs
   * chosen per function type; types 2 and 3 share one table, and any unlisted type or function
   * yields -1.
   */
  private int getToggledFunction(int functionType, int function, boolean isInList)
  {
    switch (functionType) {
    case 1:
      switch (function)
      {
      case EnumDSSXMLFunction.DssXmlFunctionBetween:
      case EnumDSSXMLFunction.DssXmlFunctionNotBetween:
        return isInList ? EnumDSSXMLFunction.DssXmlFunctionBetween : EnumDSSXMLFunction.DssXmlFunctionNotBetween;
      case EnumDSSXMLFunction.DssXmlFunctionIn:
      case EnumDSSXMLFunction.DssXmlFunctionNotIn:
        return isInList ? EnumDSSXMLFunction.DssXmlFunctionIn : EnumDSSXMLFunction.DssXmlFunctionNotIn;
      case EnumDSSXMLFunction.DssXmlFunctionLess:
      case EnumDSSXMLFunction.DssXmlFunctionGreaterEqual:
        return isInList ? EnumDSSXMLFunction.DssXmlFunctionGreaterEqual : EnumDSSXMLFunction.DssXmlFunctionLess;
      case EnumDSSXMLFunction.DssXmlFunctionGreater:
      case EnumDSSXMLFunction.DssXmlFunctionLessEqual:
        return isInList ? EnumDSSXMLFunction.DssXmlFunctionLessEqual : EnumDSSXMLFunction.DssXmlFunctionGreater;
      case EnumDSSXMLFunction.DssXmlFunctionIsNull:
      case EnumDSSXMLFunction.DssXmlFunctionIsNotNull:
        return isInList ? EnumDSSXMLFunction.DssXmlFunctionIsNull : EnumDSSXMLFunction.DssXmlFunctionIsNotNull;
      case EnumDSSXMLFunction.DssXmlFunctionEquals:
      case EnumDSSXMLFunction.DssXmlFunctionNotEqual:
        return isInList ? EnumDSSXMLFunction.DssXmlFunctionEquals : EnumDSSXMLFunction.DssXmlFunctionNotEqual;
      }
      return -1;
    case 2:
    case 3:
      switch (function)
      {
      case EnumWebMRPFunction.WebMRPFunctionBottom:
      case EnumWebMRPFunction.WebMRPFunctionExcludeBottom:
        return isInList ? EnumWebMRPFunction.WebMRPFunctionBottom : EnumWebMRPFunction.WebMRPFunctionExcludeBottom;
      case EnumWebMRPFunction.WebMRPFunctionInDescending:
      case EnumWebMRPFunction.WebMRPFunctionNotInDescending:
        return isInList ? EnumWebMRPFunction.WebMRPFunctionInDescending : EnumWebMRPFunction.WebMRPFunctionNotInDescending;
      case EnumWebMRPFunction.WebMRPFunctionGreaterEqualAscending:
      case EnumWebMRPFunction.WebMRPFunctionLessAscending:
        return isInList ? EnumWebMRPFunction.WebMRPFunctionGreaterEqualAscending : EnumWebMRPFunction.WebMRPFunctionLessAscending;
      case EnumWebMRPFunction.WebMRPFunctionGreaterEqualDescending:
      case EnumWebMRPFunction.WebMRPFunctionLessDescending:
        return isInList ? EnumWebMRPFunction.WebMRPFunctionGreaterEqualDescending : EnumWebMRPFunction.WebMRPFunctionLessDescending;
      case EnumWebMRPFunction.WebMRPFunctionInAscending:
      case EnumWebMRPFunction.WebMRPFunctionNotInAscending:
        return isInList ? EnumWebMRPFunction.WebMRPFunctionInAscending : EnumWebMRPFunction.WebMRPFunctionNotInAscending;
      case EnumWebMRPFunction.WebMRPFunctionTop:
      case EnumWebMRPFunction.WebMRPFunctionExcludeTop:
        return isInList ? EnumWebMRPFunction.WebMRPFunctionTop : EnumWebMRPFunction.WebMRPFunctionExcludeTop;
      case EnumWebMRPFunction.WebMRPFunctionBetween:
      case EnumWebMRPFunction.WebMRPFunctionNotBetween:
        return isInList ? EnumWebMRPFunction.WebMRPFunctionBetween : EnumWebMRPFunction.WebMRPFunctionNotBetween;
      case EnumWebMRPFunction.WebMRPFunctionEquals:
      case EnumWebMRPFunction.WebMRPFunctionDifferentFrom:
        return isInList ? EnumWebMRPFunction.WebMRPFunctionEquals : EnumWebMRPFunction.WebMRPFunctionDifferentFrom;
      case EnumWebMRPFunction.WebMRPFunctionBetweenDescending:
      case EnumWebMRPFunction.WebMRPFunctionNotBetweenDescending:
        return isInList ? EnumWebMRPFunction.WebMRPFunctionBetweenDescending : EnumWebMRPFunction.WebMRPFunctionNotBetweenDescending;
      case EnumWebMRPFunction.WebMRPFunctionEqualsDescending:
      case EnumWebMRPFunction.WebMRPFunctionDifferentFromDescending:
        return isInList ? EnumWebMRPFunction.WebMRPFunctionEqualsDescending : EnumWebMRPFunction.WebMRPFunctionDifferentFromDescending;
      }
      return -1;
    }

    return -1;
  }

  private boolean handleAddTransactionChanges(RWBeanImpl rw, WebEvent event)
    throws WebException, WebObjectsException, WebBeanException
  {
    this.partialDisplayEvent = true;
    String changes = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_TRANSACTION_STRING);
    boolean applyChanges = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_NOW, false);
    getRWManipulator(rw).updateTransactionData(changes, applyChanges);

    return true;
  }

  private boolean handlePerformActionOnControl(RWBeanImpl rw, WebEvent event) throws WebException, WebObjectsException, WebBeanException {
    this.partialDisplayEvent = true;
    String keyContext = getKeyOrKeyContext(event);
    int actionIndex = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_ACTION_TYPE, 0);
    boolean applyChanges = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_NOW, false);

    getRWManipulator(rw).performActionOnActionSelector(keyContext, actionIndex, applyChanges);

    // A compound key context is split on the record separator and its third field (index 2) is
    // taken as the unit key; a context with fewer than three fields throws
    // ArrayIndexOutOfBoundsException after the action has already been performed.
    if (keyContext.contains("\036")) {
      keyContext = keyContext.split("\036")[2];
    }
    rw.addUpdatedControlUnit(keyContext);

    return true;
  }

  private boolean handleSetControlActions(RWBeanImpl rw, WebEvent event) throws WebException, WebObjectsException, WebBeanException {
    String keyContext = getKeyOrKeyContext(event);
    int actions = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_ACTION_TYPE);
    boolean applyChanges = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_NOW, false);

    getRWManipulator(rw).setAvailableActionTypesForControl(keyContext, actions, applyChanges);

    return true;
  }

  private boolean handleSetControlSubsequentActions(RWBeanImpl rw, WebEvent event) throws WebException, WebBeanException, WebObjectsException {
    String parentUnitKeyContext = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_UNIT_KEY_CONTEXT);
    if (StringUtils.isEmpty(parentUnitKeyContext)) {
      String unitKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_KEY);
      // With no parent key context, it is looked up from the unit key, which must then name a
      // control definition.
      parentUnitKeyContext = ((RWControlDef)getDefinition(rw).findUnit(unitKey)).getKeyContext();
    }
    int actions = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_SUBSEQUENT_ACTION);

    getRWManipulator(rw).setControlSubsquentAction(parentUnitKeyContext, actions, false);

    String message = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONFIRM_MESSAGE);
    // The display message is stored only when bit 0x1 is set in the action flags and a message is
    // present.
    if ((StringUtils.isNotEmpty(message)) && ((actions & 0x1) != 0)) {
      getRWManipulator(rw).setControlSubsquentDisplayMessage(parentUnitKeyContext, message, false);
    }

    // Bit 0x10 selects an action object, which is only stored when an object ID is given.
    if ((actions & 0x10) != 0) {
      String actionObjectID = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SUBSEQUENT_ACTION_OBJECT_ID);
      int actionType = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_SUBSEQUENT_ACTION_OBJECT_TYPE);
      String actionObjectInfo = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SUBSEQUENT_ACTION_OBJECT_NAME);

      if (StringUtils.isNotEmpty(actionObjectID)) {
        getRWManipulator(rw).setControlSubsquentActionObject(parentUnitKeyContext, 4, actionObjectID, actionType, actionObjectInfo, false);
      }
    }

    boolean applyChanges = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_NOW, false);
    if (applyChanges) getRWManipulator(rw).applyChanges();

    return true;
  }

  private boolean handleSetControlDisplayText(RWBeanImpl rw, WebEvent event) throws WebException, WebBeanException, WebObjectsException {
    String keyContext = getKeyOrKeyContext(event);
    String actionName = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_DISPLAY_TEXT);
    boolean applyChanges = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_NOW, false);

    getRWManipulator(rw).setControlDisplayText(keyContext, actionName, applyChanges);

    return true;
  }

  private boolean handleSetControlTexts(RWBeanImpl rw, WebEvent event) throws WebObjectsException, WebBeanException {
    this.partialDisplayEvent = true;
    List texts = new ArrayList();
    int num = event.getArgumentValueCount(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_TEXTS);

    // Several values of the text argument are taken as given; a single value is instead split on
    // the record separator, and empty tokens are dropped by StringTokenizer.
    if (num > 1) {
      for (int i = 0; i < num; i++)
        texts.add(event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_TEXTS, i));
    }
    else {
      String textseconds = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_TEXTS);
      // A missing text argument yields an empty list rather than a null.
      if (textseconds == null) {
        textseconds = "";
      }
      StringTokenizer st = new StringTokenizer(textseconds, "\036");
      while (st.hasMoreTokens())
        texts.add(st.nextToken());
    }
    String controlKeyContext = getKeyOrKeyContext(event);
    String unitKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_KEY);

    boolean applyChanges = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_NOW, false);

    getRWManipulator(rw).setControlTexts(controlKeyContext, texts, applyChanges);

    String submit = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_USE_PARTIAL_DISPLAY);
    if ((submit != null) && (submit.equals("1"))) {
      if (StringUtils.isNotEmpty(unitKey)) {
        rw.addUpdatedControlUnit(unitKey);
      }
    }
    else rw.disablePartialDisplay();

    return true;
  }

  private boolean handleSetCurrentDocumentView(RWBeanImpl rw, WebEvent event) throws WebException, WebBeanException, WebObjectsException
  {
    String idxStr = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DOCUMENT_VIEW_INDEX);
    try {
      int idx = Integer.valueOf(idxStr).intValue();
      boolean applyChanges = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_NOW, false);

      getRWManipulator(rw).setCurrentDocumentView(idx, applyChanges);
    }
    catch (NumberFormatException e) {
      // The exception is created but not thrown, so a bad index is ignored and the handler still
      // returns true.
      new WebBeanException("Invalide document view index.");
    }
    return true;
  }

  private boolean handleRemoveDocumentView(RWBeanImpl rw, WebEvent event) throws WebException, WebBeanException, WebObjectsException {
    String idxStr = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DOCUMENT_VIEW_INDEX);
    try {
      int idx = Integer.valueOf(idxStr).intValue();
      boolean applyChanges = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_NOW, false);

      getRWManipulator(rw).removeDocumentView(idx, applyChanges);
    }
    catch (NumberFormatException e) {
      new WebBeanException("Invalide document view index.");
    }
    return true;
  }

  private boolean handleAddDocumentView(RWBeanImpl rw, WebEvent event) throws WebException, WebBeanException, WebObjectsException {
    int idx = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_DOCUMENT_VIEW_INDEX);
    String viewName = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DOCUMENT_VIEW_NAME);
    int section = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_DOCUMENT_VIEW_RESOLUTION_X);
    int col = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_DOCUMENT_VIEW_RESOLUTION_Y);
    int row = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_DOCUMENT_VIEW_DENSITY, 0);
    int type = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_DOCUMENT_VIEW_ORIENTATION);
    boolean applyChanges = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_NOW, false);

    getRWManipulator(rw).addDocumentView(viewName, section, col, row, type, idx, applyChanges);
    return true;
  }

  private boolean handleEditDocumentView(RWBeanImpl rw, WebEvent event) throws WebException, WebBeanException, WebObjectsException
  {
    int idx = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_DOCUMENT_VIEW_INDEX);
    String viewName = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DOCUMENT_VIEW_NAME);
    int section = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_DOCUMENT_VIEW_RESOLUTION_X);
    int col = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_DOCUMENT_VIEW_RESOLUTION_Y);
    int row = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_DOCUMENT_VIEW_DENSITY, 0);
    int type = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_DOCUMENT_VIEW_ORIENTATION);
    boolean applyChanges = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_NOW, false);

    getRWManipulator(rw).editDocumentView(viewName, section, col, row, type, idx, applyChanges);
    return true;
  }

  private boolean handleSetControlForms(RWBeanImpl rw, WebEvent event) throws WebObjectsException, WebBeanException {
    String controlKeyContext = getKeyOrKeyContext(event);
    boolean applyChanges = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_NOW, false);
    String formIDs = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_FORMS);

    ArrayList forms = new ArrayList();
    // Empty or missing form IDs send an empty list, which clears the forms.
    if (StringUtils.isNotEmpty(formIDs)) {
      StringTokenizer st = new StringTokenizer(formIDs, "\036");
      while (st.hasMoreTokens()) {
        forms.add(st.nextToken());
      }
    }
    getRWManipulator(rw).setControlAttributeForms(controlKeyContext, forms, applyChanges);

    return true;
  }

  private boolean handleSetControlFormsDelimiter(RWBeanImpl rw, WebEvent event) throws WebObjectsException, WebBeanException {
    String controlKeyContext = getKeyOrKeyContext(event);
    boolean applyChanges = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_NOW, false);
    String delim = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_FORMS_DELIMITER);
    // The literal word SPACE stands for a space character in the delimiter; a missing delimiter
    // throws NullPointerException.
    delim = delim.replace("SPACE", " ");
    getRWManipulator(rw).setControlAttributeFormsDelimeter(controlKeyContext, delim, applyChanges);

    return true;
  }

  private boolean handleSetControlFormsDisplayType(RWBeanImpl rw, WebEvent event) throws WebException, WebObjectsException, WebBeanException {
    String controlKeyContext = getKeyOrKeyContext(event);
    boolean applyChanges = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_NOW, false);
    int displayType = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_CONTROL_FORMS_DISPLAY_TYPE);
    getRWManipulator(rw).setControlAttributeFormsDisplayType(controlKeyContext, displayType, applyChanges);

    return true;
  }

  private boolean handleSetControlSorts(RWBeanImpl rw, WebEvent event) throws WebObjectsException, WebException, WebBeanException {
    String controlKeyContext = getKeyOrKeyContext(event);
    boolean applyChanges = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_NOW, false);
    int numSorts = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_SORTS_COUNT, 0);
    // Existing sorts are cleared first, so the listed sorts replace them rather than being
    // appended.
    getRWManipulator(rw).clearControlSorts(controlKeyContext, applyChanges);
    for (int i = 0; i < numSorts; i++) {
      String sortedFormEID = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_SORTS, i);
      boolean sortAscending = getSortAscending(event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SORT_ORDER, i));

      // Each sort entry holds object type, sort key type, sort key and object subtype separated by
      // record separators, with an optional link key; missing numeric fields fall back to 3, 4 and
      // 12.
      StringTokenizer st = new StringTokenizer(sortedFormEID, "\036");
      int objectType = getIntFromString(getNextToken(st, sortedFormEID, true), 3);
      int sortKeyType = getIntFromString(getNextToken(st, sortedFormEID, true), 4);
      String sortKey = getNextToken(st, sortedFormEID, true);
      int objectSubType = getIntFromString(getNextToken(st, sortedFormEID, true), 12);
      String sortKeyForLink = null;
      if (st.hasMoreTokens()) {
        sortKeyForLink = getNextToken(st, sortedFormEID, false);
      }
      getRWManipulator(rw).addControlSort(controlKeyContext, objectType, sortAscending, sortKeyType, sortKey, objectSubType, sortKeyForLink, applyChanges);
    }

    return true;
  }

    /**
     * Handles an event to set/change the RW nodes associated with an
     * axis. This involves comparing previously which previous RW nodes
     * were associated with that axis and which one needed to added and/or
     * deleted. 
     * 
     * @param rwBean Bean to which this event is targeted
     * @param event The actual event
     */
    private boolean handleSetAssociatedNodes(RWBeanImpl rwBean, WebEvent event)
            throws WebException, WebObjectsException, WebBeanException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, 
                    "com.ralrerix.web.beans.RWEventHandlerImpl",
                    "handleSetAssociatedRWNodes",
                    "ENTRY");
        }
        try {
            // Units that are missing or are not grid/graph definitions are skipped silently and
            // the method still returns true.
            RWUnitDef unitDef = getDefinition(rwBean).findUnit(event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY));
            if (unitDef != null && unitDef instanceof RWGridGraphDef) {
                RWGridGraphDef graph = (RWGridGraphDef) unitDef;
                Set nodesToAdd = new HashSet();
                String nodeList = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_ASSOCIATED_NODES);
                int axis = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_MANIPULATION_CATEGORY);
    
                if (StringUtils.isNotEmpty(nodeList)) {
                    // Node keys arrive joined by the record separator character U+001E. Duplicates
                    // collapse because they go into a Set.
                    StringTokenizer st = new StringTokenizer(nodeList, "\u001e");
                    while (st.hasMoreTokens()) {
                        nodesToAdd.add(st.nextToken());
                    }
                }
    
                // now, figure out which nodes we have to add and delete, since we
                // need to make the least number of add/delete calls needed
                Set previousNodes = graph.getAssociatedNodes(axis);
                Set nodesToDelete = new HashSet();
                Iterator it = previousNodes.iterator();
                while (it.hasNext()) {
                    String node = (String) it.next();
                    if (nodesToAdd.contains(node)) {
                        // node does not need to be added since it was previously associated
                        nodesToAdd.remove(node);
                    } else {
                        // next "previousNode" needs to be removed from the current graph definition
                        nodesToDelete.add(node);
                    }
                }
    
                // Every node listed in the event is now either already associated (and dropped
                // from nodesToAdd) or new, so only the difference is sent. An empty or missing
                // node list leaves nodesToAdd empty and every previous node lands in
                // nodesToDelete, which clears the axis.
                graph.addAssociatedNodes(nodesToAdd, axis);
    
                graph.removeAssociatedNodes(nodesToDelete, axis);
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, 
                        "com.ralrerix.web.beans.RWEventHandlerImpl",
                        "handleSetAssociatedRWNodes",
                        "RETURN");
            }
        }

        return true;
    }

    private boolean handleSetTemplateUnitProps(RWBeanImpl rwBean, WebEvent event)
            throws WebException, WebObjectsException, WebBeanException {
        // Marks this event for partial display so only affected units are re-rendered.
        partialDisplayEvent = true;
        
        // Get the display mode from the event
        int displayMode = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_TREE_TYPE, 1);

        // Gets the grid/graph key
        String unitKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);

        // Get the metric id, metric type and boolean value from the event
        String metricId = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_ID);
        int metricType = getIntValue(event, REPORT_WRITER_EVENT_ARGUMENT_OBJECT_TYPE);
        boolean isEmpty = getBooleanValue(event, REPORT_WRITER_EVENT_ARGUMENT_APPLY_NOW, false);

        // parse the parameter keys
        Enumeration parmKeys = keys.getKeyListByPrefix(event
                .getArgumentName(VIEW_EVENT_ARGUMENT_SET_PROPERTY_VALUE));
        while (parmKeys.hasMoreElements()) {
            // Get the property string
            String key = (String) parmKeys.nextElement();
            String property = keys.getValue(key, 0);

            // Split the property string into its parts
            String[] args = new String[4];
            // Each parameter value must hold a property string; an empty one aborts the whole
            // event, and properties already applied earlier in the loop stay applied.
            if (StringUtils.isEmpty(property)) {
                throw new WebException("The property String passed in is null");
            }
            // The string is split on "!" into up to four parts: name, value, a third argument and
            // a mode flag. A fourth part of "dft" resets the property to its default and ignores
            // the third part.
            InputArgumentHelper.parseInput(property, "!", args);

            // Get the ViewWeb template and template metric to set the
            // template unit properties
            RWUnitDef unitDef = rwBean.getRWInstance().getDefinition().findUnit(unitKey);
            if (!(unitDef instanceof RWGridGraphDef)) {
                throw new WebException("Invalid template unit key");
            }
            WebTemplate viewTemplate = ((RWGridGraphDef) unitDef)
                    .getViewInstance().getTemplate();
            WebTemplateMetric viewTemplateMetric = viewTemplate
                    .getTemplateMetrics().getItemById(metricId);
            // A metric not found among the template metrics is searched for in the disabled
            // metrics; if it is in neither, the property is skipped without error.
            if (viewTemplateMetric == null) {
                // try metrics which were removed from the Template Objects to the Disabled collection
                Iterator disabledMetrics = viewTemplate.getDisabledMetrics();
                while (disabledMetrics.hasNext()) {
                    WebTemplateMetric m = (WebTemplateMetric) disabledMetrics.next();
                    if (!m.getMetric().getID().equals(metricId)) {
                        continue;
                    }
                    viewTemplateMetric = m;
                    break;
                }                    
            }

            if (viewTemplateMetric != null) {
                if ("dft".equals(args[3])) {
                    viewTemplateMetric.setDefaultForTemplateUnitProperty(
                            args[0], args[1]);
                } else {
                    viewTemplateMetric.setTemplateUnitProperty(args[0], args[1],
                        args[2]);
                }
            }

        }
        
        // Commit the template unit properties to the ViewWeb manipulator
        RWManipulation manipulator = getRWManipulator(rwBean);
        manipulator.setTemplateUnitProperties(unitKey, displayMode, metricId, metricType,
                isEmpty);
        return true;
    }
    
    /**
     * Handles an event to update associated schedules.
     * 
     * @param rwBean Bean to which this event is targeted
     * @param event The actual event
     * @return <code>true</code>, in all cases 
     */
    private boolean handleUpdateAssociatedSchedule(RWBeanImpl rwBean, WebEvent event)
        throws WebException, WebObjectsException, WebBeanException
    {
        WebAssociatedSchedules schedules =
            getObjectsFactory().getAssociatedScheduleSource().
                getWebAssociatedSchedulesForObject(rwBean);
        
        String delimiters = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_NON_SCHEDULABLE);
        String scheduleIds = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SCHEDULE_LIST);

        // Schedule IDs are split with the delimiters sent on the request, and the record separator
        // is passed as a second separator.
        SubscriptionEventHelper.handleAssociatedSchedulesEvent(scheduleIds, 
                schedules, delimiters, getObjectsFactory(), "\u001E");
        return true;
    }
    
    /**
     * @param rwBean Bean to which this event is targeted
     * @param event The actual event
     * @return <code>true</code>, in all cases 
     */
    private boolean handleSubscriptionUpdateAssociatedUsers(RWBeanImpl rwBean, WebEvent event)
    throws WebException, WebObjectsException, WebBeanException {
        WebObjectsFactory factory = this.getObjectsFactory();
        WebSubscriptionAssociatedUsers users = 
            factory.getAssociatedScheduleSource().getWebSubscriptionAssociatedUsers(rwBean);
        
        String delimiters = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_ALLOW_USER_SUBSCRIBE);
        String userIDs = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_USER_LIST);
        
        SubscriptionEventHelper.handleAssociatedUsersEvent(userIDs,
                users, delimiters, factory, "\u001E");
        return true;
    }

    /**
     * The key context argument takes precedence; the plain key is used only when the context is
     * null or empty.
     */
    private static String getKeyOrKeyContext(WebEvent event) {
        String keyctx = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_UNIT_KEY_CONTEXT);
        if (StringUtils.isEmpty(keyctx)) {
            keyctx = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_CONTROL_KEY);
        }
        return keyctx;
    }

    /**
     * The key context is a flat state string whose first five fields are integers; the node key is
     * the sixth field, if present. A null context returns null.
     */
    private static String getNodeKey( String keyCtx ){
        String nodeKey = null;
        if (keyCtx != null) {
            FlatStateTokenizer fst = new FlatStateTokenizer(keyCtx);
            // skip the five leading integer fields
            fst.nextInt();
            fst.nextInt();
            fst.nextInt();
            fst.nextInt();
            fst.nextInt();
            if (fst.hasMoreTokens()) {
                nodeKey = fst.nextStr();
            }
        }
        return nodeKey;
    }

    /**
     * Adds a shortcut metric using the information that comes on the request.
     */
    private boolean handleAddShortcutMetric(RWBeanImpl rwBean, WebEvent event)
            throws WebObjectsException, WebBeanException, WebException {

        try {
            String functionName = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DATA_SET_OBJECT_ID);
            String function = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DATA_SET_OBJECT_TYPE);
            String unitKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_OBJECT_KEY);
            String displayMode = event
                    .getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_TREE_TYPE);
            // A missing or non-numeric formatting mode throws NumberFormatException, which is
            // logged and rethrown as WebException below.
            int numberFormattingMode = Integer.parseInt(event
                    .getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_FUNCTION_TYPE));
            
            // -1 means no summary type was sent.
            int summaryType = -1;
            if (event.getArgumentValueCount(REPORT_WRITER_EVENT_ARGUMENT_FUNCTION_TYPE2) > 0) {
                summaryType = Integer.parseInt(event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_FUNCTION_TYPE2));
            }
            
            // The list stays null when no objects are sent, and that null is passed to the
            // manipulator.
            List c = null;
            
            String objectList = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_UNITS_COLLECTION);
            if(!StringUtils.isEmpty(objectList)) {
                c = new ArrayList();
                
                // The object list is "id,type" pairs separated by "!", for example "A1,12!B2,4"
                // gives two objects. A pair without a comma throws ArrayIndexOutOfBoundsException,
                // which the catch below does not handle.
                String[] objectParts = StringUtils.split(objectList, "!");
                for(int i = 0; i < objectParts.length; i++) {
                    String[] infos = StringUtils.split(objectParts[i],",");
                    
                    WebObjectInfo object = getObject(infos[0], Integer.parseInt(infos[1]));
                    c.add(object); 
                }   
            }
            
            getRWManipulator(rwBean).addShortcutMetric(functionName, function, unitKey,
                    displayMode, numberFormattingMode, summaryType, c);
            
        } catch (NumberFormatException e) {
            Log.logger.logp(Level.WARNING, "com.ralrerix.web.beans.RWEventHandlerImpl",
                    "handleAddShortcutMetric", "Illegal Function Type", e);
            throw new WebException(e);
        }
        return true;
    }
    
    /**
     * Handle event for linking Attributes
     */
    private boolean handleLinkAttributes(RWBeanImpl rwBean, WebEvent event) {
        // Only the exact string "true" links; anything else, including a missing value, unlinks.
        boolean isLinked = "true".equals(event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_UNLINK));
        
        String attributeKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SOURCE_ATT_ID);       
        String attributeID1 = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SOURCE_FORM_IDS);       
        String attributeID2 = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_TARGET_ATTRIBUTE_IDS);       
        String datasetKey2 = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_TARGET_FORM_IDS);
                
        // Failures are recorded on the bean as error info instead of thrown, so the event still
        // counts as handled.
        try {
            getRWManipulator(rwBean).applyAttributeLinking(isLinked, attributeKey, attributeID1, attributeID2, datasetKey2);
        } catch (WebObjectsException e) {
            rwBean.setErrorInfo(new WebBeanErrorImpl(e));
        } catch (WebBeanException e) {
            rwBean.setErrorInfo(new WebBeanErrorImpl(e));
        }
        return true;
    }

    private boolean handleApplyAttributeRemapping(RWBeanImpl rwBean, WebEvent event) throws WebBeanException, WebObjectsException {
            String mappedKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_DATA_SET_OBJECT_ID);
            String sourceKey = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_TARGET_DATASET_ID);

            String mappedLevel = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SOURCE_ATT_ID);
            String sourceLevel = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_TARGET_ATT_ID);
            
            event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SOURCE_ATT_NAME);
            event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SOURCE_ATT_NAME);

            // The mapped dataset key must exist, or this dereferences null. The source key is
            // optional, and its level stays 0 when it is absent.
            int level = getDefinition(rwBean).getDataSets().getByKey(mappedKey).getSourceObject().getType();
            
            int sourceLevelID = 0;
            if(StringUtils.isNotEmpty(sourceKey)) {
                sourceLevelID = getDefinition(rwBean).getDataSets().getByKey(sourceKey).getSourceObject().getType();
            }
        
            // Pending changes are applied and the instance status is polled before remapping, so
            // the remap runs against the current document state.
            RWManipulation rwManipulator = getRWManipulator(rwBean);
            rwManipulator.applyChanges();
            rwBean.getRWInstance().pollStatus();
            try {
                rwManipulator.applyAttributeRemapping(mappedKey, level, sourceKey, sourceLevelID, mappedLevel, sourceLevel);
            }
            catch(WebObjectsException e) {
                rwBean.setErrorInfo(new WebBeanErrorImpl(e));
            }
    
            
        return true;
        
    }

    /**
     * Re-sets all user's selection.
     */
    private boolean handleResetSelections(final RWBeanImpl rwBean, WebEvent event)
            throws WebObjectsException, WebBeanException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE,
                    "com.ralrerix.web.beans.RWEventHandlerImpl",
                    "handleResetDocument",
                    "ENTRY");
        }
        partialDisplayEvent = true;

        // The key context is split on U+001E here; its third part is the node key used to refresh
        // only that control.
        String unitKey = getKeyOrKeyContext(event);

        try {
            getRWManipulator(rwBean).resetSelections(unitKey);
            String partialDisplay = event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_USE_PARTIAL_DISPLAY);
            // Only a value of "1" keeps partial display; any other value renders the whole
            // document.
            if (partialDisplay != null && partialDisplay.equals("1")) {
                rwBean.includeFilterUnits();
                if (StringUtils.isNotEmpty(unitKey)) {
                    // the node key is the third part of the key context
                    String[] keyParts = unitKey.split("\u001e");
                    String nodeKey = keyParts.length > 2 ? keyParts[2] : null;
                    if (StringUtils.isNotEmpty(nodeKey)) {
                        rwBean.addUpdatedControlUnit(nodeKey);
                    }
                } else {
                    // 
                    // since we don't get a node key as the unit id, we need
                    // to iterate the entire report to find those controls that
                    // are impacted by this reset selections and add them to the
                    // list of "units to update" to really do no more work than
                    // required.
                    //
                    RWIterateSettings settings = rwBean.getSessionInfo().getFactory().getRWSource().createIterateSettings();
                    settings.setDesignMode(true);
                    settings.setVisitVisibleOnly(RWIterateSettings.VISIBLE_ONLY_NONE);

                    rwBean.getRWInstance().iterate(new RWVisitor() {
                        public void onStartSection(RWSection section) {
                            switch (section.getDefinition().getType()) {
                            // Section type 8 is always added as a partial display unit.
                            case EnumRWUnitTypes.RWUNIT_PANEL_STACK:
                                rwBean.addPartialDisplayUnit(section.getDefinition().getKey());
                                break;
                            default:
                                break;
                            }
                        }
                        public void onEndSection(RWSection section) {
                            
                        }
                        public void onObject(RWObject object) {
                            switch (object.getDefinition().getType()) {
                            // Grid/graph units are refreshed only when they carry controls, and
                            // then each of their controls is too.
                            case EnumRWUnitTypes.RWUNIT_GRIDGRAPH :
                                RWGridGraphDef unit = (RWGridGraphDef)object.getDefinition();
                                if (unit.hasControls()) {
                                    rwBean.addPartialDisplayUnit(unit.getKey());
                                    List controls = unit.getControls();
                                    for (int i = 0; i < controls.size(); i++) {
                                        RWControl control = (RWControl)controls.get(i);
                                        rwBean.addUpdatedControlUnit(control.getKey());
                                    }
                                }
                                break;
                            // A standalone control refreshes itself and the node that holds it.
                            case EnumRWUnitTypes.RWUNIT_CONTROL :
                                RWControlDef cd = (RWControlDef)object.getDefinition();
                                rwBean.addUpdatedControlUnit(cd.getKey());
                                rwBean.addPartialDisplayUnit(cd.getControlNodeKey());
                                break;
                            }                            
                        }
                    }, settings);
                }
            } else {
                rwBean.disablePartialDisplay();
            }
            return true;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, 
                        "com.ralrerix.web.beans.RWEventHandlerImpl", 
                        "handleResetDocument", 
                        "RETURN");
            }
        }        
    }

    /**
     * Unlike StringTokenizer, the delimiter is a regular expression and empty inner tokens are
     * kept; trailing empty tokens are dropped by split. A null string gives no tokens, and a null
     * delimiter means a single space.
     */
    static class StringSplitTokenizer {
        String[] tokens;
        int      ptr = 0;

        /**
         * Divides the string <code>s</code> into one or more substrings
         * using the String.split() method internally.
         * 
         * @param s
         *            The String to tokenize
         * @param delim
         *            String to tokenize at. Note: '.' and other regular
         *            expression symbols may need a '\' to escape the character.
         * @see java.lang.String#split(String)
         */
        StringSplitTokenizer(String s, String delim) {
            if (delim == null) {
                delim = " ";
            }
            if (s == null) {
                tokens = new String[0];
            } else {
                tokens = s.split(delim);
            }
        }

        boolean hasMoreTokens() {
            return ptr != tokens.length;
        }

        /**
         * Throws NoSuchElementException past the last token, as StringTokenizer does.
         */
        String nextToken() {
            if (hasMoreTokens()) {
                return tokens[ptr++];
            }
            else {
                throw new NoSuchElementException("There are no more tokens available in this tokenizer");
            }
        }

        int getTokenCount() {
            return tokens.length;
        }
    }

    /**
     * Flattens an expression into one shortcut target, one operator function and the constants.
     * When the tree holds several of one kind, the last node visited in pre-order wins, except
     * constants, which are all kept.
     */
    private static class ExpressionSplitter {

        private static final int UNINITIALIZED = -1;
        WebObjectInfo            object;
        int                      functionType  = UNINITIALIZED;
        int                      function      = UNINITIALIZED;
        int                      dataType      = UNINITIALIZED;
        String                   constants;
        private StringBuffer     conststBf;

        ExpressionSplitter(WebExpression exp) {
            split(exp.getRootNode());
            // constants stays null, not empty, when the expression has no constant node.
            constants = (conststBf == null) ? null : conststBf.toString();
        }

        /**
         * Walks the expression tree, collecting constants, the shortcut target
         * and the operator function.
         */
        private void split(WebNode n) {
            switch (n.getExpressionType()) {

            case EnumDSSXMLExpressionType.DssXmlExpressionGeneric:
                switch (n.getNodeType()) {
                case EnumDSSXMLNodeType.DssXmlNodeConstant:
                    // Constants are joined with U+001E; for example the values 5 and 10 give "5" +
                    // U+001E + "10". dataType keeps the type of the last constant.
                    if (conststBf == null)
                        conststBf = new StringBuffer();
                    else
                        conststBf.append("\u001e");
                    WebConstantNode node = (WebConstantNode) n;
                    conststBf.append(node.getValue());
                    dataType = node.getDataType();
                    break;
                case EnumDSSXMLNodeType.DssXmlNodeShortcut:
                    object = ((WebShortcutNode) n).getTarget();
                    break;
                }
                break;
            case EnumDSSXMLExpressionType.DssXmlFilterSingleMetricQual:
                if (n.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeOperator) {
                    WebOperatorNode opnode = (WebOperatorNode) n;
                    functionType = opnode.getFunctionType();
                    function = opnode.getFunction();
                }
                break;
            }
            for (int j = 0; j < n.getChildCount(); j++) {
                split(n.getChild(j));
            }
        }
    }


    /**
     * Common subscription configuration data.
     */
    private class RWSubscriptionConfig implements SubscriptionConfig {
        /**
         * Every getter reads the request argument at call time, so the config follows the event it
         * wraps and stores no copy.
         */
        WebEvent event;

        RWSubscriptionConfig(WebEvent event) {
            this.event = event;
        }

        /**
         * The generic config has no address ID; the email config overrides this with a value from
         * the request.
         */
        public String getAddressID() {
            return null;
        }

        public String getLocationKey() {
            return event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_LOCATION_KEY);
        }

        public String getAddressValues() {
            return event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_ADDRESS_VALUES);
        }

        public String getSendNow() {
            return event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_SEND_NOW);
        }

        public String getCustomMessage() {
            return event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_CUSTOM_MESSAGE);
        }

        public String getFormatState() {
            return event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_FORMAT_STATE);
        }

        public String getTriggerID() {
            return event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_TRIGGER_ID);
        }

        public String getFormatModeAllPages() {
            return event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_CONTENT_FORMAT_MODE_ALL_PAGES);
        }

        public String getFormatModeSeparatedPages() {
            return event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_CONTENT_FORMAT_MODE_SEPARATED_PAGES);
        }
    }

    private class RWPrintSubscriptionConfig extends RWSubscriptionConfig
            implements PrintSubscriptionConfig {
        RWPrintSubscriptionConfig(WebEvent event) {
            super(event);
        }

        public String getCopies() {
            return event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_COPIES);
        }

        public String getIsCollated() {
            return event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_IS_COLLATED);
        }

        public String getIsPortrait() {
            return event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_IS_PORTRAIT);
        }

        public String getPrintAll() {
            return event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_PRINT_ALL);
        }

        public String getRangeStart() {
            return event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_RANGE_START);
        }

        public String getRangeEnd() {
            return event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_RANGE_END);
        }

        public String getNotificationAddressID() {
            return event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_NOTIFICATION_ADDRESS_ID);
        }

        public String getNotificationAddressValue() {
            return event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_NOTIFICATION_ADDRESS_VALUE);
        }

        public String getNotificationDeviceID() {
            return event.getArgumentValue(REPORT_WRITER_EVENT_ARGUMENT_SUBSCRIPTION_NOTIFICATION_DEVICE_ID);
        }
    }

}
