/*
 * Adds a widget entry to the widgets XML configuration, or updates the entry that already has the
 * same id. processRequest reads each value through the parameter metadata registered in the field
 * initializers, fills in derived defaults for the toolbar image and class, and passes everything
 * to createWidget. createWidget loads the widget file from the path the page manager's widgets
 * report, finds or creates the entry, and sets every attribute it receives. It then saves the file
 * and rewrites the widgets CSS file for that widget, turning configuration and checked failures
 * into TaskInternalException.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.Widget;
import com.ralrerix.web.app.Widgets;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

public class AddWidgetTask extends AbstractWidgetTask {
	/**
	 * Passed as the source class name to the warning log call in createWidget.
	 */
	private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.AddWidgetTask";

	private static final String TASK_DESC = "This provides the ability to add or update a widget entry into the widgets.xml.";

	private static final String PARAM_NAME_ID = "id";
	private static final String PARAM_NAME_SCOPE = "scope";
	private static final String PARAM_NAME_FQCN = "fqcn";
	private static final String PARAM_NAME_SWFPATH = "swfPath";
	private static final String PARAM_NAME_TITLE = "title";
	private static final String PARAM_NAME_TITLE_WEB_DESC_ID = "titleWebDescId";
	private static final String PARAM_NAME_TITLE_DESKTOP_DESC_ID = "titleDesktopDescId";
	private static final String PARAM_NAME_TOOLBAR_IMAGE = "tbImage";
	private static final String PARAM_NAME_TOOLBAR_CLASS = "tbClass";
	private static final String PARAM_NAME_PREVIEW_IMAGE = "previewImage";
	private static final String PARAM_NAME_IS_APP = "isApp";
	private static final String PARAM_NAME_MIN_SECONDARY_PROVIDERS = "minSecondaryProviders";
	private static final String PARAM_NAME_MAX_SECONDARY_PROVIDERS = "maxSecondaryProviders";

	private static final String PARAM_NAME_IS_IVE = "isIVE";

	// required
	private TaskParameterMetadata idTaskParam = addParameterMetadata(PARAM_NAME_ID, "The id of the widget.", true,
			null);

	// optional
	private TaskParameterMetadata fqcnTaskParam = addParameterMetadata(PARAM_NAME_FQCN,
			"The fully qualified class name of the widget.", false, "");

	// optional, default is 52
	private TaskParameterMetadata scopeTaskParam = addParameterMetadata(PARAM_NAME_SCOPE,
			"The scope is what type of object the widget is based on. By default it is 52, which is Grid or Graph. See EnumRWUnitTypes. ",
			false, "52");

	// optional
	private TaskParameterMetadata swfPathTaskParam = addParameterMetadata(PARAM_NAME_SWFPATH,
			"The widget swf file path. The path is relative to the RalreRix Web template page.", false, "");

	// optional
	private TaskParameterMetadata titleTaskParam = addParameterMetadata(PARAM_NAME_TITLE, "The title of the widget.",
			false, "");

	// optional
	private TaskParameterMetadata titleWebIDTaskParam = addParameterMetadata(PARAM_NAME_TITLE_WEB_DESC_ID,
			"The Web descriptor id for the title of this widget. It will be used by Web to get the localized string.",
			false, "");

	// optional
	private TaskParameterMetadata titleDesktopIDTaskParam = addParameterMetadata(PARAM_NAME_TITLE_DESKTOP_DESC_ID,
			"The Desktop descriptor id for the title of this widget. It will be used by Desktop to get the localized string",
			false, "");

	// optional
	private TaskParameterMetadata tbImageTaskParam = addParameterMetadata(PARAM_NAME_TOOLBAR_IMAGE,
			"The file path of the toolbar image for this widget. The path is relative to the RalreRix Web template page.",
			false, "");

	// optional, default is tb + widget id
	private TaskParameterMetadata tbClassTaskParam = addParameterMetadata(PARAM_NAME_TOOLBAR_CLASS,
			"The CSS class of the toolbar for this widget.", false, "");

	// optional
	private TaskParameterMetadata previewImageTaskParam = addParameterMetadata(PARAM_NAME_PREVIEW_IMAGE,
			"The file path of the preview image for this widget. The path is relative to the RalreRix Web template page.",
			false, "");

	// optional
	private TaskParameterMetadata isAppTaskParam = addParameterMetadata(PARAM_NAME_IS_APP,
			"Whether this widget is an application widget or a component widget.", false, "false");

	// optional
	private TaskParameterMetadata minSecondaryProvidersTaskParam = addParameterMetadata(
			PARAM_NAME_MIN_SECONDARY_PROVIDERS,
			"The minimum number of secondary data providers supported by the visualization", false,
			"0");
	// optional
	private TaskParameterMetadata maxSecondaryProvidersTaskParam = addParameterMetadata(
			PARAM_NAME_MAX_SECONDARY_PROVIDERS,
			"The maximum number of secondary data providers supported by the visualization", false,
			"0");
	// optional
	private TaskParameterMetadata isIVETaskParam = addParameterMetadata(PARAM_NAME_IS_IVE,
			"Whether this widget is available for IVE", false, "true");

	/**
	 * The field initializers, each of which calls addParameterMetadata, run right after this super
	 * call, so every instance registers its own parameter set.
	 */
	public AddWidgetTask() {
		super(TASK_DESC);
	}

	@Override
	public void processRequest(TaskRequestContext context, TaskOutput taskOutput) throws TaskException {

		// The cast assumes the framework always supplies an AppTaskRequestContext; any other
		// context type fails here with a ClassCastException before any parameter is read.
		AppTaskRequestContext appRequestContext = (AppTaskRequestContext) context;
		RequestKeys requestKeys = context.getRequestKeys();

		// Of the parameters registered by this class, only id is marked required, and this check
		// runs before any value is read.
		checkForRequiredParameters(requestKeys);

		String id = idTaskParam.getValue(requestKeys);
		int scope = scopeTaskParam.getIntValue(requestKeys);
		String fqcn = fqcnTaskParam.getValue(requestKeys);
		String swfPath = swfPathTaskParam.getValue(requestKeys);
		String title = titleTaskParam.getValue(requestKeys);
		String titleWebId = titleWebIDTaskParam.getValue(requestKeys);
		String titleDesktopId = titleDesktopIDTaskParam.getValue(requestKeys);
		String previewImage = previewImageTaskParam.getValue(requestKeys);

		// if there's tbImage specified, use it. Else if there's previewImage specified, derive it from that.
		String toolbarImage = tbImageTaskParam.getValue(requestKeys);
		// An explicit tbImage always wins; otherwise a previewImage of "img/chart.png" gives
		// "../../swf/img/chart.png". When both are empty, the toolbar image stays empty.
		if (StringUtils.isEmpty(toolbarImage) && StringUtils.isNotEmpty(previewImage)) {
			toolbarImage = "../../swf/" + previewImage;
		}

		String toolbarClass = tbClassTaskParam.getValue(requestKeys);
		// For an id of "Heatmap" with no tbClass given, the toolbar class becomes "tbHeatmap".
		if (StringUtils.isEmpty(toolbarClass)) {
			toolbarClass = "tb" + id;
		}

		// The remaining values are read inline with their registered defaults: isApp false, zero
		// for both provider counts, and isIVE true.
		createWidget(appRequestContext, id, scope, fqcn, swfPath, title, titleWebId, titleDesktopId, toolbarImage,
				toolbarClass, previewImage, isAppTaskParam.getBooleanValue(requestKeys),
				minSecondaryProvidersTaskParam.getIntValue(requestKeys),
				maxSecondaryProvidersTaskParam.getIntValue(requestKeys), isIVETaskParam
						.getBooleanValue(requestKeys));
	}

	/**
	 * The request names map onto widget attributes as follows: fqcn becomes javaClass, swfPath
	 * becomes rslPath, titleWebDescId becomes titleId, and titleDesktopDescId becomes titleDescId.
	 */
	private void createWidget(AppTaskRequestContext context, String widgetId, int scope, String javaClass,
			String rslPath, String title, String titleId, String titleDescId, String toolbarImage, String toolbarClass,
			String previewImage, boolean isApp, int minSecondaryProviders, int maxSecondaryProviders, boolean isIVE)
			throws TaskConfigurationException, TaskInternalException {

		AppContext appContext = context.getAppContext();

		// Only the file path is taken from the page manager's widgets; the edit is made on a
		// separate Widgets loaded from that file, and this method leaves the page manager's
		// instance untouched.
		String selfInitPath = appContext.getPageManager().getWidgets().getSelfInitPath();

		// get widgets through the XML configuration file directly.
		Widgets widgets = new Widgets();
		try {
			// A load failure is logged and ends the task: with no file read, the save below would
			// write nothing, yet the task would answer as if the widget were added.
			widgets.load(selfInitPath);
		} catch (ConfigException e) {
			// Unlike the save and CSS failures below, a load failure is also logged at WARNING
			// before it is rethrown.
			Log.logger.logp(Level.WARNING, CLASS_NAME, "createWidget", "EXCEPTION", e);
			throw new TaskInternalException(e);
		}

		// get the widget based on the ID or create a new one.
		Widget widget = widgets.getWidget(widgetId);
		// A null result means no entry with this id exists. An existing entry keeps its position
		// and id and only has its attributes overwritten.
		if (widget == null) {
			widget = widgets.newWidget(widgetId);
		}

		// set the attributes for the widget.
		widget.setScope(scope);
		// Each setter runs unconditionally, so updating an existing widget without an optional
		// parameter replaces its stored value with the registered default, which is usually an
		// empty string.
		widget.setJavaClass(javaClass);
		widget.setRslPath(rslPath);
		widget.setTitle(title);
		widget.setTitleId(titleId);
		widget.setTitleDescId(titleDescId);
		widget.setToolbarImage(toolbarImage);
		widget.setToolbarClass(toolbarClass);
		widget.setPreviewImage(previewImage);
		widget.setIsApp(isApp);
		widget.setMinSecondaryProviders(minSecondaryProviders);
		widget.setMaxSecondaryProviders(maxSecondaryProviders);
		widget.setIsIVE(isIVE);

		// save the widgets data back to the XML file.
		try {
			// The CSS update below runs only after a successful save, so a failed save leaves the
			// CSS file unchanged but ends the task with an exception.
			widgets.save();
		} catch (ConfigException e) {
			throw new TaskInternalException(e);
		}

		// update the .css file.
		try {
			// The CSS file path comes from the application context's request keys through a
			// parameter declared by the superclass, not from the request keys read in
			// processRequest.
			updateWidgetsCssFile(appContext, cssFilePathTaskParam.getValue(appContext.getRequestKeys()), widget);
		} catch (MSTRCheckedException e) {
			throw new TaskInternalException(e);
		}
	}
}
