/*
 * Resolves string feature IDs to booleans for a report bean through one long if/else chain on the
 * ID. Each branch combines checks on the report instance, such as archive state, the source
 * table's XDA type, object subtype, view media bits, grid autofit scenarios, property values and
 * user privileges. IDs not matched here go to a ViewBeanFeaturesImpl built in the constructor from
 * the bean's view bean. Several branches call resolveFeature again or go through
 * isFeatureAvailable, so one ID's answer can depend on others. Visualization settings are fetched
 * lazily and cached on the instance.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.config.Visualization;
import com.ralrerix.web.objects.WebInboxSource;
import com.ralrerix.web.objects.WebMessage;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProperty;
import com.ralrerix.web.objects.WebPropertySet;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebTable;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateAttributes;
import com.ralrerix.web.objects.WebViewMediaSettings;
import com.ralrerix.web.objects.WebVisualizationSettings;

/**
 * A feature resolver class for the ReportBean.
 */
class ReportBeanFeaturesImpl extends AbstractWebFeatures implements
		EnumWebFeatures {
	
	private static final String CLASSNAME = "com.ralrerix.web.beans.ReportBeanFeaturesImpl";
	
	/**
	 * Fallback resolver for every feature ID not matched in resolveFeature; it is created once in
	 * the constructor, so the view bean must be obtainable when this object is built.
	 */
	private ViewBeanFeaturesImpl viewBeanFeatures;
	/**
	 * Filled on first successful fetch in getVisualizationSettings; while a fetch fails it stays
	 * null, so each later call tries again.
	 */
	private WebVisualizationSettings _visualizationSettings = null;
	
	/**
	 * This set name and the property name below locate the full-screen flag in property set type 1
	 * of the report instance.
	 */
	private static String PROPERTYSET_WEB_PROPERTIES = "WebProperties";
	private static String PROPERTY_EXECUTION_FULL_SCREEN_MODE = "ExecutionFullScreenMode";

	ReportBeanFeaturesImpl(ReportBean wc)  throws MSTRUncheckedException {
		super(wc);
		try {
			// The cast requires getViewBean() to return a ViewBeanImpl; a WebBeanException is
			// rethrown unchecked, so construction fails instead of leaving the view delegate null.
			viewBeanFeatures = new ViewBeanFeaturesImpl((ViewBeanImpl)wc.getViewBean());
		} catch (WebBeanException e) {
			throw new MSTRUncheckedException (e);
		}
	}	


	@Override
	public boolean resolveFeature(String featureID) {
		// Starts as true, and an exception thrown while a branch is evaluated skips its
		// assignment. For example, if reading the report instance throws inside the "publish"
		// branch, the method returns true.
		boolean result=true;

		try {
			if (featureID.equals ("not-datamart")) {  // old usage was to not show these features for a datamart.
				result=!resolveDatamart();
			} else if(featureID.equals("publish")) {
				// publish to important reports should show up if not archived
				result= resolveNotArchived();
			} else if (featureID.equals("modify-report-list")) {
				// Should not show these features for exported views. (XDA reports).
				result = (resolveNotArchived() && checkUserPrivilege(73) && !resolveFeature("xda-customsql-report") && !resolveFeature("is-view-report"));
			} else if (featureID.equals("report-objects-window")) {
				// report-objects window should not show up for archived reports
				result = (resolveNotArchived() && checkUserPrivilege(74));
			} else if (featureID.equals("savetemplatefilter")) {
				result = resolveNotArchived();
			} else if (featureID.equals("save-report-privilege")){
				result = resolveNotArchived();
			} else if (featureID.equals("use-report-filter-editor")) {
				// Should not show these features for exported views. (XDA reports).
				result = (resolveNotArchived() && checkUserPrivilege(79) && !resolveFeature("xda-customsql-report"));
			} else if(featureID.equals("show-report-sql")){
				result=(resolveNotArchived() && checkUserPrivilege(31));
			} else if (featureID.equals("reprompt")) {
				// don't display this button if the report won't ever prompt, or if canReprompt() is false
				// (ie archived)
				result = (resolveNotArchived() && getReportBean().getCanReprompt() && getReportBean().isPrompted());
			} else if (featureID.equals("refresh")) {
				// don't display this button in the dropdown if this is HTML doc
				result = !resolveReportType(5);
			} else if (featureID.equals("quicklinks-refresh")) {
				// Goes through the bean's isFeatureAvailable for "reexecute", so whenever
				// reexecute is reported available, this quick link resolves false even when
				// refresh is available.
				result = (resolveNotArchived() && isFeatureAvailable("refresh") && !getReportBean().isFeatureAvailable("reexecute"));
			} else if (featureID.equals("reexecute")){
				// Re-execution is offered when refresh is, or for non-viewable reports, which
				// refresh alone does not cover; privilege 80 is required in both cases.
				result = (isFeatureAvailable("refresh") || resolveNonViewableReport()) && checkUserPrivilege(80);
			} else if (featureID.equals("auto-pageby")){
				result = resolveOutputFormat(2);
			} else if (featureID.equals("check-merge-col-header")){
				result = resolveMergeCols();
			} else if (featureID.equals("report-fixed-row-height")){
				result = resolveRowScenario(3);
			} else if (featureID.equals("report-fixed-column-width")){
				result = resolveColumnScenario(3);
			} else if (featureID.equals("add-to-history-list")) {
				result = checkUserPrivilege(36) && resolveAddToHistoryList() &&	resolveNotArchived();
			} else if (featureID.equals("xda-mdx-report")) {
				result = resolveXDAType(2);
			} else if (featureID.equals("not-xda-mdx-report")) {
				result = !resolveXDAType(2);
			} else if (featureID.equals("xda-customsql-report")) {
				// Custom SQL covers two XDA types, 3 and 4; either one makes the report count.
				result = resolveXDAType(3) || resolveXDAType(4);
			} else if (featureID.equals("enable-report-redo")){
				result = getReportBean().canRedo();
			} else if (featureID.equals("enable-report-undo")){
				result = getReportBean().canUndo();
			}  else if (featureID.equals("has-attributes-template")){
				result = hasAttributes();
			} else if (featureID.equals("check-autofit-window")){
				result = resolveColumnScenario(1);
			} else if (featureID.equals("check-autofit-content")){
				result = resolveColumnScenario(2);
			} else if (featureID.equals("active-autofit-window")){
				// The two "active" IDs invert the "check" IDs. For example, column scenario 1
				// makes check-autofit-window true and active-autofit-window false.
				result = !resolveFeature("check-autofit-window");
			} else if (featureID.equals("active-autofit-content")){
				result = !resolveFeature("check-autofit-content");
			} else if (featureID.equals("is-visualization-mode")){
				result = resolveIsVisualizationMode();
			} else if (featureID.equals("visualization-enabled")){
				result = resolveVisualizationModeEnabled();
			} else if (featureID.equals("show-visualization-pulldown")){
				result = resolveShowVisualizationPulldown();
			} else if (featureID.equals("visualizations-supported")) {
				result = resolveVisualizationsSupported();
			} else if (featureID.equals("is-view-report")){
				result = resolveSubsetReport();
			} else if (featureID.equals("is-datamart")){
				result = resolveDatamart();
			} else if (featureID.equals("is-cube-report")){
				result = resolveCubeReport();
			} else if (featureID.equals("is-not-cube-report")){
				result = !resolveCubeReport();
			} else if (featureID.equals("is-non-viewable-report")) {
				result = resolveNonViewableReport();
			} else if (featureID.equals("is-subscribable-report")) {
				result = resolveSubscribableReport();
			} else if (featureID.equals("edit-report-filter")) {
				result = (resolveFeature("use-report-filter-editor") && resolveFeature("modify-report-list"));
			} else if (featureID.equals("web-export-to-excel")) {
				// Each export format tests one bit of the view media mask: Excel 16, PDF 32, HTML
				// 64, Excel plain text 256, CSV 512, plain text 1024.
				result = resolveViewMedia(16);
			} else if (featureID.equals("web-export-to-plaintext")) {
				result = resolveViewMedia(1024);
			} else if (featureID.equals("web-export-to-html")) {
				result = resolveViewMedia(64);
			} else if (featureID.equals("web-export-to-csv")) {
				result = resolveViewMedia(512);
			} else if (featureID.equals("web-export-to-excelPlainText")) {
				result = resolveViewMedia(256);
			} else if (featureID.equals("web-export-to-pdf")) {
				result = resolveViewMedia(32);
			} else if(featureID.equals("report-is-grid-view-mode")) {
				result = isViewMode(1);
			}else if(featureID.equals("report-is-graph-view-mode")) {
				// Graph mode matches either view mode 2 or view mode 3.
				result = isViewMode(2) || isViewMode(3);
			}else if (featureID.equals("is-not-single-row-report")){
				// Compares against exactly 1, so a report with zero grid rows also counts as not
				// single-row.
				result = getReportBean().getReportData().getGridTotalRows() != 1;
			} else if (featureID.equals("check-empty-axis-displayed")) {
				// Non-viewable reports resolve false here without asking the view bean features.
				result = !resolveNonViewableReport() && viewBeanFeatures.resolveFeature(featureID);
			} else if (featureID.equals("execution-full-screen-mode")) {
				result = isExecutionFullScreenMode();
			}else{
				result = viewBeanFeatures.resolveFeature(featureID);
			}
			
		} catch (Exception ex) {
			// errors are ignored; the result resolved so far is returned
		}

		return result;
	}

	/**
	 * True only when the request type is not 2 and the message is not archived; either exception
	 * is logged and leaves false.
	 */
	private boolean resolveSubscribableReport() {
		boolean result = false;
		try {
			result = (!resolveReportType(2) && !getReportBean().getReportInstance().getMessage().isArchivedMessage());
		} catch (WebBeanException err) {
			Log.logger.logp(Level.WARNING, CLASSNAME, "resolveSubscribableReport", "EXCEPTION", err);
		} catch (WebObjectsException err) {
			Log.logger.logp(Level.WARNING, CLASSNAME, "resolveSubscribableReport", "EXCEPTION", err);
		}
		return result;
	}

	/**
	 * When the bean reports visualization mode, the visualization view mode is compared; otherwise
	 * the plain view mode is. A failure to read the visualization mode gives false.
	 */
	private boolean isViewMode(int nViewMode) {
		boolean result = false;
		
		if (getReportBean().isFeatureAvailable("is-visualization-mode")) {
			try {
				result = (getReportBean().getVisualizationViewMode() == nViewMode);
			} catch (WebBeanException ex) {
				Log.logger.logp(Level.WARNING, CLASSNAME, "isViewMode", "Could not get visualization view mode: "
						+ ex.getLocalizedMessage());
			}
		} else {
			result = (getReportBean().getViewMode() == nViewMode);
		}
		
		return result;
	}

	/**
	 * Default media settings allow every format. Otherwise any shared bit counts: available modes
	 * 48 with mask 32 gives 32, which is true; with mask 64 it gives 0, which is false.
	 */
	private boolean resolveViewMedia(int mediaMasks) throws WebBeanException, WebObjectsException {
		boolean result = false;
		
		final WebViewMediaSettings wvms = getReportBean().getReportInstance().getViewMediaSettings();
		if (wvms.isDefault()) {
			result = true;
		} else {
			int availableModes = wvms.getAvailableModes();
			if ((availableModes & mediaMasks) > 0) {
				result = true;
			}
		}
		
		return result;
	}

	/**
	 * _wc holds the bean passed to the constructor; every resolver reads the report through this
	 * cast.
	 */
	public ReportBean getReportBean() {
		return (ReportBean) _wc;
	}

	/**
	 * XML status 3 is treated as results ready; a null bean gives false.
	 */
	private boolean resultsReady() {
		return (getReportBean() != null && getReportBean().getXMLStatus() == 3);
	}

	/**
	 * Answers false whenever the type cannot be read: results not ready, no source table, or any
	 * exception, which is logged.
	 */
	private boolean resolveXDAType(int xdaType) {
		try {
			if (!resultsReady()) {
				return false; // Can't be sure if the report is custom sql if resultsReady() = false.
			} else {
				WebTable reportTable = getReportBean().getReportInstance().getSourceTable();
				if (reportTable == null) {
					return false;  // col map not present
				}

				return (reportTable.getXDAType() == xdaType);
			}
		} catch (Exception ex) {
			Log.logger.logp(Level.WARNING, CLASSNAME, "resolveXDAType", ex.getMessage());
		}

		return false;
	}

	/**
	 * True when the template has at least one attribute; a null template or a lookup failure gives
	 * false.
	 */
	private boolean hasAttributes() {
		boolean result = false;

		ReportBean reportBean = getReportBean();
		WebReportInstance reportInstance;
		try {
			reportInstance = reportBean.getReportInstance();
			WebTemplate template = reportInstance.getTemplate();
			if (template != null) {
				WebTemplateAttributes webTemplateAttributes = template.getTemplateAttributesCollection();
				if (webTemplateAttributes.size() > 0) {
					result = true;
				}
			}

		} catch (WebBeanException e) {
			Log.logger.logp(Level.WARNING, CLASSNAME, "hasAttributes", e.getMessage());
		} catch (WebObjectsException e) {
			Log.logger.logp(Level.WARNING, CLASSNAME, "hasAttributes", e.getMessage());
		}

		return result;
	}

	/**
	 * A report with no message ID counts as not archived. Any failure is logged and leaves false,
	 * which hides every feature that depends on this check.
	 */
	private boolean resolveNotArchived() {
		boolean result = false;

		try{
			// The cast requires the bean to be an AbstractResultSetBean to reach its message ID.
			if(((AbstractResultSetBean)getReportBean()).getMessageIDImpl() == null){
				result = true;  // if the report doesn't have a message ID yet, we should show the features
			} else {
				result = !getReportBean().getReportInstance().getMessage().isArchivedMessage();
			}
		}catch (Exception ex) {
			Log.logger.logp(Level.WARNING, CLASSNAME, "resolveNotArchived", ex.getMessage());
		}

		return result;
	}

	private boolean resolveOutputFormat(int outputFormat) {
		return (getReportBean().getOutputFormat() == outputFormat);
	}

	private boolean resolveRowScenario(int rowAutoFitMode) {
		boolean result = false;
		try {
			if (getReportBean().getReportInstance().getGridWidths().getRowScenario() == rowAutoFitMode) {
				result = true;
			}
		} catch (Exception ex) {
			Log.logger.logp(Level.WARNING, CLASSNAME, "resolveRowScenario", ex.getMessage());
		}
		return result;
	}

	private boolean resolveColumnScenario(int colAutoFitMode) {
		boolean result = false;
		try {
			if (getReportBean().getReportInstance().getGridWidths().getColumnScenario() == colAutoFitMode) {
				result = true;
			}
		} catch (Exception ex) {
			Log.logger.logp(Level.WARNING, CLASSNAME, "resolveColumnScenario", ex.getMessage());
		}
		return result;
	}

	private boolean resolveReportType(int reportType) {
		boolean result = false;
		try {
			if (getReportBean().getReportInstance().getMessage().getRequestType() == reportType) {
				result = true;
			}
		} catch (Exception ex) {
			Log.logger.logp(Level.WARNING, CLASSNAME, "resolveReportType", ex.getMessage());
		}
		return result;
	}

	/**
	 * Reads MergeColumnCells from the "Template Formatting" property set of type 4. An absent,
	 * empty or unreadable value gives true; otherwise only "-1", in any case, gives true, so "0"
	 * gives false.
	 */
	private boolean resolveMergeCols() {
		String value = "";
		try {
			WebPropertySet propertySet = getReportBean().getReportInstance().getPropertySet(
					4, "Template Formatting");
			WebProperty webProperty = propertySet.getItemByName("MergeColumnCells");
			value = webProperty.getValue();
		} catch (Exception e) {
			Log.logger.logp(Level.WARNING, CLASSNAME, "resolveMergeCols", e.getMessage());
		}

		// value keeps its initial empty string when the lookup throws, so a failed read takes this
		// branch and returns true.
		if (value == null || value.length() <= 0) {
			return true;
		}

		return value.equalsIgnoreCase("-1");
	}

	private boolean resolveAddToHistoryList() {
		boolean result = false;
		
		try{
			WebInboxSource iboxSource;
			WebMessage msg;
			
			// With results ready, the message comes from the report instance, which does not need
			// a message ID on the bean; a null message leaves false.
			if(getReportBean().getXMLStatus() == 3 ){
				// the report bean may not be all the way initialized at this point.
				// we may not have our message id, but we do have the report instance.
				msg = getReportBean().getReportInstance().getMessage(true);
				if( msg != null)
					result = !msg.isSavedInInbox();
			}else{
				// Without ready results, the inbox is asked by message ID. A null ID gives true; a
				// null inbox source leaves false.
				iboxSource = getReportBean().getSessionInfo().getFactory().getInboxSource();
				String msgId = ((AbstractResultSetBean)getReportBean()).getMessageIDImpl();
				if(msgId == null){
					result = true;
				} else if(iboxSource != null){
					result = !iboxSource.isSavedInInbox(msgId);
				}
			}
		}catch (Exception ex) {
			Log.logger.logp(Level.WARNING, CLASSNAME, "resolveAddToHistoryList", ex.getMessage());
		}

		
		return result;
	}

	/**
	 * Checks in order: non-viewable reports are never in visualization mode, then the bean must
	 * report visualizations supported, then the visualization view mode is tested. A
	 * WebBeanException gives false.
	 */
	private boolean resolveIsVisualizationMode() {
		try {
			if (resolveNonViewableReport()) {
				return false;
			}
			if (!getReportBean().isFeatureAvailable("visualizations-supported")) {
				return false;
			}
			return Visualization.isObjectInVisualizationMode(getReportBean().getVisualizationViewMode());
		} catch (WebBeanException e) {
			return false;
		}
		
	}

	private boolean resolveVisualizationModeEnabled() {
		// Requires both visualization support and the enabled flag on the cached settings.
		return (isFeatureAvailable("visualizations-supported") && getVisualizationSettings().isEnabled());
	}

	private boolean resolveShowVisualizationPulldown() {
		// The pulldown needs visualization mode and more than one entry in the visualization list;
		// a single visualization hides it.
		return (resolveIsVisualizationMode() && getVisualizationSettings().getVisualizationsList().length > 1);
	}

	private boolean resolveVisualizationsSupported() {
		// supported only for viewable reports that have visualization settings
		if (!resolveNonViewableReport()) {
			// Viewable reports are supported only when settings could be fetched; a fetch failure
			// leaves null and so gives false.
			return getVisualizationSettings() != null;
		}
		return false;
	}

	private WebVisualizationSettings getVisualizationSettings() {
		if (_visualizationSettings == null) {
			try {
				_visualizationSettings = getReportBean().getReportInstance().getVisualizationSettings();
			} catch (WebObjectsException e) {
			} catch (WebBeanException e) {
			}
		}
		return _visualizationSettings;
	}

	private boolean resolveSubsetReport() {
		boolean result = false;
		// The subset check is made only once XML status is 3; before that the report is not
		// treated as a subset report.
		if(getReportBean().getXMLStatus() == 3 ){
			result =  getReportBean().isSubsetReport();
		}
		return result;
	}

	private boolean resolveDatamart() {
		return isObjectOfType(772);
	}
	
	private boolean resolveCubeReport() {
		// Either subtype 776 or 779 counts as a cube report.
		return isObjectOfType(776)
				|| isObjectOfType(779);
	}
	
	private boolean resolveIncRefreshReport() {
		return isObjectOfType(777);
	}
	
	private boolean resolveNonViewableReport() {
		// datamarts, cubes and incremental refresh reports are treated as non-viewable
		return resolveDatamart() || resolveCubeReport() || resolveIncRefreshReport();
	}
	
	/**
	 * Compares the bean's object subtype against nType; null object info or a WebBeanException,
	 * which is logged, gives false.
	 */
	private boolean isObjectOfType(int nType) {
		boolean fResult = false;
		
		try {
			WebObjectInfo objInfo = getReportBean().getObjectInfo();
			if (objInfo != null) {
				fResult = objInfo.getSubType() == nType;
			}
		} catch (WebBeanException e) {
			Log.logger.logp(Level.WARNING, CLASSNAME, "isObjectOfType", e.getLocalizedMessage());
		}
		
		return fResult;
	}
	
	/**
	 * Reads the full-screen flag for viewable reports. True only when the property holds "-1" in
	 * any case; a missing set or property, a non-viewable report, or a logged exception all give
	 * false.
	 */
	private boolean isExecutionFullScreenMode() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME, "isExecutionFullScreenMode");
		}
		ReportBean rb = this.getReportBean();
		WebProperty executionFullScreenModeProperty = null;
		// non-viewable reports have no execution full screen mode property
		try {
			// The property set is not read for non-viewable reports, so
			// executionFullScreenModeProperty stays null and the method returns false.
			if (!rb.isFeatureAvailable("is-non-viewable-report")) {
				WebPropertySet propertySet = rb.getReportInstance().getPropertySet(
						1, PROPERTYSET_WEB_PROPERTIES);
				if (propertySet != null && propertySet.hasItemByName(PROPERTY_EXECUTION_FULL_SCREEN_MODE)) {
					executionFullScreenModeProperty = propertySet.getItemByName(PROPERTY_EXECUTION_FULL_SCREEN_MODE);
				}
			}
		} catch (MSTRCheckedException e) {
			Log.logger.logp(Level.WARNING, CLASSNAME, "isExecutionFullScreenMode",
					"error in retrieving property sets from report instance", e);
		} catch (IllegalArgumentException e) {
			Log.logger.logp(Level.WARNING, CLASSNAME, "isExecutionFullScreenMode",
					"error in retrieving property sets from report instance", e);
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASSNAME, "isExecutionFullScreenMode");
		}
		if (executionFullScreenModeProperty == null) {
			return false;
		} else {
			return "-1".equalsIgnoreCase(executionFullScreenModeProperty.getValue());
		}
	}
}
