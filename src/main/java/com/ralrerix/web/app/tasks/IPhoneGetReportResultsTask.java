/*
 * Fetches one page of a grid report's results for a mobile style and returns the transformed
 * markup. processRequest gets the report instance from its message and state IDs through
 * setUpInstance and applies page-by selections. It then sets the fetch window in
 * setUpIncrementalFetch and the result flags and settings in setFlagsBasedOnStyle, polls the
 * instance, and renders it through a ReportBean with the requested style. The style name drives
 * the flags, threshold details, raw data and default column count. All of these settings are
 * placed on the instance before it is polled.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.utils.AndroidUtils;
import com.ralrerix.web.app.utils.IPhoneUtils;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebBeanFactory;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.web.tasks.AnswerPromptsTask;
import com.ralrerix.web.tasks.BaseTaskRequestContext;
import com.ralrerix.web.tasks.ReportGridDrillTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

public class IPhoneGetReportResultsTask extends AbstractAppTask {
	private TaskParameterMetadata messageIDParam;

	private TaskParameterMetadata stateIDParam;

	private TaskParameterMetadata pageByElementsParam;

	private TaskParameterMetadata xPosParam;

	private TaskParameterMetadata yPosParam;

	private TaskParameterMetadata rowsPerPageParam;

	private TaskParameterMetadata columnsPerPageParam;

	private TaskParameterMetadata styleNameParam;

	/**
	 * Only the value 1 turns on terse element IDs; the default is 0.
	 */
	private TaskParameterMetadata useTerseElementId;

	/**
	 * Passed to the transform as its zoomFactor formal parameter, 100 by default.
	 */
	private TaskParameterMetadata zoomFactor;

	private static final String PARAM_NAME_MESSAGE_ID = "messageID";
	private static final String PARAM_NAME_STATE_ID = "stateID";
	private static final String PARAM_NAME_PAGE_BY = "pageByKeys";
	private static final String PARAM_NAME_INC_X_FETCH = "xPos";
	private static final String PARAM_NAME_INC_Y_FETCH = "yPos";
	private static final String PARAM_NAME_ROWS_PER_PAGE = "rowsPerPage";
	private static final String PARAM_NAME_COLUMNS_PER_PAGE = "colsPerPage";
	private static final String PARAM_NAME_STYLE_NAME = "styleName";
	private static final String PARAM_NAME_USE_TERSE_ELEMENT_ID = "useTerseElementId";
	private static final String PARAM_NAME_ZOOM_FACTOR = "zoomFactor";



	public IPhoneGetReportResultsTask() {
		this("This task retrieves the results of a grid report execution.");
	}

	public IPhoneGetReportResultsTask(String desc) {
		super(desc);
		addSessionStateParam(false, null);

		messageIDParam = addParameterMetadata(PARAM_NAME_MESSAGE_ID,
				"The message ID of the report.", true, null);

		// Defaults to -1 when the request gives no state ID.
		stateIDParam = addParameterMetadata(PARAM_NAME_STATE_ID,
				"The state ID of the report.", false, "-1");

		pageByElementsParam = addParameterMetadata(PARAM_NAME_PAGE_BY,
				"Selected Page By elements", false, null);

		xPosParam = addParameterMetadata(PARAM_NAME_INC_X_FETCH,
				"The page number of the column axis", false, "0");

		yPosParam = addParameterMetadata(PARAM_NAME_INC_Y_FETCH,
				"The page number of the row axis", false, "0");

		// No default: when empty, setUpIncrementalFetch falls back to the user's maxRow
		// preference.
		rowsPerPageParam = addParameterMetadata(PARAM_NAME_ROWS_PER_PAGE,
				"The page number of the column axis", false, null);

		// No default: when empty, the column count comes from the user's maxCol preference, or is
		// 0 for map and interactive-grid styles.
		columnsPerPageParam = addParameterMetadata(PARAM_NAME_COLUMNS_PER_PAGE,
				"The page number of the row axis", false, null);

		styleNameParam = addParameterMetadata(PARAM_NAME_STYLE_NAME,
				 "The style to use for the transform.", false,
				 "IPhoneReportStyle");

		useTerseElementId = addParameterMetadata(PARAM_NAME_USE_TERSE_ELEMENT_ID, 
	             "Use terse element ID.", false, "0");

	     zoomFactor = addParameterMetadata(PARAM_NAME_ZOOM_FACTOR, 
	             "The zoom level to use when calculating font sizes and column widths.", false, "100");

	}

	@Override
	public void processRequest(TaskRequestContext ctx, TaskOutput output)
			throws TaskException {
		// The same context is later cast to AppTaskRequestContext for the bean, so another context
		// type throws ClassCastException.
		BaseTaskRequestContext tctx = (BaseTaskRequestContext) ctx;
		// collect data
		RequestKeys keys = tctx.getRequestKeys();
		String styleName = styleNameParam.getValue(keys);
		// When setPageByElements reports a change, the instance is replaced by the one
		// applyChanges returns, so the fetch window, flags and poll below act on the updated
		// instance.
		try {

			// create report instance
			WebReportInstance instance = setUpInstance(tctx);

			// apply the page by information
			if (ReportGridDrillTask.setPageByElements(instance
					.getReportManipulator(false), pageByElementsParam
					.getValue(keys))) {
				// re-obtain instance
				instance = instance
						.getReportManipulator(false).applyChanges();
			}

			// set up the partial fetch
			setUpIncrementalFetch(instance, tctx);

			// Set the result flag to accommodate the IPhone.
			setFlagsBasedOnStyle(instance, styleName);

			// poll this instance
			instance.pollStatus();

			// create a report bean
			ReportBean bean = (ReportBean) WebBeanFactory.getInstance()
					.newBean("ReportBean");
			bean.setSessionInfo(ctx.getWebIServerSession("sessionState", null));
			bean.setBeanContext(((AppTaskRequestContext) ctx).getAppContext());
			bean.setReportInstance(instance);

			bean.addTransformByStyle(styleNameParam.getValue(keys));
            
            // A transform without a zoomFactor parameter throws IllegalArgumentException, which is
            // ignored so such styles still render.
            try {
                bean.getTransformInstance().setFormalParameter("zoomFactor", zoomFactor.getValue(keys));
            } catch (IllegalArgumentException e) {
                // transform does not have zoomFactor defined
            }
            
			MarkupOutput markup = bean.transform();
			output.getPrimaryContent(true).append(markup);
		} catch (WebReportValidationException e) {
			// Validation errors keep their error code and message; other checked errors are
			// wrapped whole.
			throw new TaskInternalException(e.getErrorCode(), e.getMessage());
		} catch (MSTRCheckedException e) {
			throw new TaskInternalException(e);
		}
	}

	/**
	 * Sets the flags the style needs with the 0x200 bit added and drill-path minimum importance 1.
	 * It limits page-by to current elements and turns on raw data for styles
	 * AndroidUtils.isAndroidTimeSeriesDataStyle accepts. It also adds Visualization to
	 * property-set filter 1 without duplicating it.
	 */
	private void setFlagsBasedOnStyle(WebReportInstance instance, String styleName) {
		instance.setResultFlags(IPhoneUtils
				.getResultFlagsForIPhoneVisualization(styleName)
				| 0x200);

		instance.getResultSettings().getOptimizedDrillPathSettings()
				.setMinImportance(1, false);

		instance.getResultSettings().setIncludeThresholdDetails(includeThresholds(styleName));
		instance.getResultSettings().setIncludeOnlyCurrentElementsInPageBy(true);

	    if (AndroidUtils.isAndroidTimeSeriesDataStyle(styleName)) {
	    	instance.getResultSettings().setRawDataEnabled(true);
	    }

		// add "Visualization" to the propertySetFilter
		SimpleList propertySetFilter = instance.getPropertySetFilter(1);
		if (!propertySetFilter.contains("Visualization")) {
			propertySetFilter.add("Visualization");
		}
	}

	/**
	 * True only for ImageMapVisualizationDataStyle and MapVisualizationDataStyle; a null style
	 * gives false.
	 */
	private boolean includeThresholds(String styleName) {
		return "ImageMapVisualizationDataStyle".equals(styleName) || "MapVisualizationDataStyle".equals(styleName);

	}

	private void setUpIncrementalFetch(WebReportInstance instance, TaskRequestContext ctx)
			throws WebObjectsException, PreferencesException, TaskException {
		RequestKeys keys = ctx.getRequestKeys();
		String styleName = styleNameParam.getValue(keys);

		// the x, y pos
		int xPos = xPosParam.getIntValue(keys);
		int yPos = yPosParam.getIntValue(keys);

		// get the rows/cols.
		String rowsPP = rowsPerPageParam.getValue(keys);
		String colsPP = columnsPerPageParam.getValue(keys);

		// if either is empty, use user prefs
		WebIServerSession webIServerSession = ctx.getWebIServerSession(
				"sessionState", null);
		// User preferences are read only when a count is missing and preferences are configured;
		// otherwise a missing count stays empty and becomes -1 below.
		if ((StringUtils.isEmpty(rowsPP) || StringUtils.isEmpty(colsPP))
				&& PreferencesMgr.getInstance().isConfigured()) {
			Preferences userPrefs = PreferencesMgr.getInstance()
					.getUserPreferences(webIServerSession);
			if (StringUtils.isEmpty(rowsPP)) {
				rowsPP = userPrefs.getValue("maxRow");
			}
			if (StringUtils.isEmpty(colsPP)) {
				//if the map or IG style show all columns
				if(IPhoneUtils.isIPhoneMapStyle(styleName) || IPhoneUtils.isIPhoneInteractiveGridStyle(styleName)){
					colsPP = "0";
				}
				else{
					colsPP = userPrefs.getValue("maxCol");
				}
			}
		}

		// parse rows/cols per page
		int rPP = -1, cPP = -1;
		// A non-numeric count makes Integer.parseInt throw NumberFormatException.
		if (StringUtils.isNotEmpty(rowsPP))
			rPP = Integer.parseInt(rowsPP);
		if (StringUtils.isNotEmpty(colsPP))
			cPP = Integer.parseInt(colsPP);

		// correct for 1-based arrays
		int startRow = yPos * rPP + 1;
		// Positions are page numbers: yPos 2 with 50 rows per page gives startRow 2*50+1 = 101,
		// yPos 0 gives 1 whatever the count, and a column count of 0 gives startCol 1 for any
		// xPos.
		int startCol = xPos * cPP + 1;

		// set the fetch window
		instance.getResultWindow().setGridStartRow(startRow);
		instance.getResultWindow().setGridStartCol(startCol);
		// A count of -1 means none was found, so no maximum is set; 0 is passed through as the
		// maximum.
		if (rPP > -1)
			instance.getResultWindow().setGridMaxRows(rPP);
		if (cPP > -1)
			instance.getResultWindow().setGridMaxCols(cPP);

		// set terse element IDs
		if ("1".equals(useTerseElementId.getValue(keys))) {
			instance.getResultSettings().setTerseElementIDs(true);
		}
	}

	/**
	 * Looks up the report instance from the message ID and state ID through
	 * AnswerPromptsTask.getResultSetInstance using the session's factory.
	 */
	protected WebReportInstance setUpInstance(BaseTaskRequestContext ctx)
			throws TaskException, WebObjectsException {
		// collect parameters
		RequestKeys keys = ctx.getRequestKeys();

		checkForRequiredParameters(keys);

		WebIServerSession webServerSession = ctx.getWebIServerSession(
				"sessionState", null);

        String messageID = messageIDParam.getValue(keys);
        // An empty message ID is rejected as a malformed request before any lookup.
        if (messageID.equals("")) {
            throw new TaskRequestMalformedException(
                    "The 'messageID' parameter is empty.");
        }

        int stateID = stateIDParam.getIntValue(keys);

        // Get the report
		return (WebReportInstance) AnswerPromptsTask.getResultSetInstance(
				webServerSession.getFactory(), messageID, stateID,
				3);
	}
}
