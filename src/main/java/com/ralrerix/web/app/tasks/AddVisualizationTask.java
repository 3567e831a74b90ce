/*
 * Registers a Flash visualization by writing two configuration files: a style in the style catalog
 * that names the Flash transform and its parameters, and a matching entry in the visualizations
 * XML. processRequest reads the request parameters, then classifies the scope bit flags. A pure
 * report or pure RW scope yields one style and entry under the given name, while a mix of both
 * yields two pairs whose names end in "Rpt" and "Doc". For each pair the style is created and
 * saved before the visualization entry, and existing items with the same name are replaced or
 * updated, so repeating a request overwrites rather than duplicates.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.utils.config.ConfigurationFilesCache;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.config.Visualization;
import com.ralrerix.web.config.VisualizationList;
import com.ralrerix.web.config.Visualizations;
import com.ralrerix.web.controller.ControllerHelper;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.web.transform.ActualParameter;
import com.ralrerix.web.transform.Style;
import com.ralrerix.web.transform.StyleCatalog;
import com.ralrerix.web.transform.StyleCatalogImpl;
import com.ralrerix.web.transform.WebTransformException;

public class AddVisualizationTask extends AbstractAppTask {

	private static final String TASK_DESC = "This adds a visualization to RalreRix Web by adding a style to the Style Catalog and an entry to the visualizations XML.";
	
	// parameter names
	private static final String PARAM_NAME_STYLE_NAME = "visualizationName";
	private static final String PARAM_NAME_DESCRIPTION = "description";
	private static final String PARAM_NAME_FLASH_FILE = "swfPath";
	private static final String PARAM_NAME_WIDTH = "width";
	private static final String PARAM_NAME_HEIGHT = "height";
	private static final String PARAM_NAME_SCOPE = "scope";
	private static final String PARAM_NAME_INCLUDE_BASE_URL = "includeBaseURL";
	private static final String PARAM_NAME_APPLY_TO_CURRENT_PROJECT = "applyToCurrentProject";
	private static final String PARAM_NAME_MIN_SECONDARY_PROVIDERS = "minSecondaryProviders";
	private static final String PARAM_NAME_MAX_SECONDARY_PROVIDERS = "maxSecondaryProviders";
	private static final String PARAM_NAME_INCLUDE_MD_PROPS = "includeMDProperties";
	private static final String PARAM_NAME_ID = "id";
	
	// Name of the transform that handles Flash visualizations for Reports.
	public final static String REPORT_FLASH_TRANSFORM_NAME = "ReportFlashTransform";
	
	// Name of the transform that handles Flash visualizations for RW's.
	public final static String RW_FLASH_TRANSFORM_NAME = "RWFlashTransform";
	
	/**
	 * Names of the actual parameters that setFormalParametersOnStyle adds to every new style;
	 * their values come straight from the request.
	 */
	public final static String FLASH_FILE_FORMAL_PARAMETER_NAME = "flashFile";
	public final static String CONTAINER_WIDTH_FORMAL_PARAMETER_NAME = "containerWidth";
	public final static String CONTAINER_HEIGHT_FORMAL_PARAMETER_NAME = "containerHeight";
	public final static String INCLUDE_BASE_URL_FORMAL_PARAMETER_NAME = "includeBaseURL";
	
	public final static String INCLUDE_BASE_APPLY_TO_CURRENT_PROJECT = "applyToCurrentProject";
	
	// arguments
	private TaskParameterMetadata styleNameTaskParam;
	private TaskParameterMetadata descTaskParam;
	private TaskParameterMetadata flashFileTaskParam;
	private TaskParameterMetadata scopeTaskParam;
	private TaskParameterMetadata widthTaskParam;
	private TaskParameterMetadata heightTaskParam;
	private TaskParameterMetadata includeBaseURLTaskParam;
	private TaskParameterMetadata applyToCurrentProjectTaskParam;
	private TaskParameterMetadata minSecondaryProvidersTaskParam;
	private TaskParameterMetadata maxSecondaryProvidersTaskParam;
	private TaskParameterMetadata includeMDPropertiesTaskParam;
	private TaskParameterMetadata idPropertiesTaskParam;
	
	/**
	 * Registers the request parameters; name, description, swf path and scope are required, and
	 * the optional ones get the defaults given here.
	 */
	public AddVisualizationTask() {
		super(TASK_DESC);
		
		this.addSessionStateParam(false, null);
		
        this.styleNameTaskParam = addParameterMetadata(
        		PARAM_NAME_STYLE_NAME, 
        		"The style name that will be used as the visualization's ID", 
        		true, 
        		null,
        		"simplestring",
                null);

        this.descTaskParam = addParameterMetadata(
        		PARAM_NAME_DESCRIPTION, 
        		"The visualization's description", 
        		true, 
        		null);
        
        this.flashFileTaskParam = addParameterMetadata(
        		PARAM_NAME_FLASH_FILE, 
        		"The flash (.swf) file name. If path is not specified, it is assumed to be on the applications' default folder (as defined in ReportFlashTransform.VISUALIZATIONS_DEFAULT_LOCATION)", 
        		true, 
        		null);
        
        // Read as an int bit set; processRequest accepts bits 1 and 2 for reports and bits 4 and 8
        // for RW, and rejects values that use neither group.
        this.scopeTaskParam = addParameterMetadata(
        		PARAM_NAME_SCOPE, 
        		"Sets a bitwise flag that the termines what type of object does this visualization applies to: "
        		+ "Visualization.SCOPE_REPORT (0x01), "
        		+ "Visualization.SCOPE_RW_GRID (0x02), "
        		+ "Visualization.SCOPE_RW (0x04)", 
        		true, 
        		null,
        		"int",
                null);
        
        // Width and height are kept as strings and copied unparsed into the style, so the default
        // reaches the style as the text "-1".
        this.widthTaskParam = addParameterMetadata(
        		PARAM_NAME_WIDTH, 
        		"The visualization's width. A value of -1 indicates that it should grow to the maximum to fill the screen.", 
        		false, 
        		"-1",
        		"int",
                null);
        
        this.heightTaskParam = addParameterMetadata(
        		PARAM_NAME_HEIGHT, 
        		"The visualization's height. A value of -1 indicates that it should grow to the maximum to fill the screen.", 
        		false, 
        		"-1",
        		"int",
                null);
        
        this.includeBaseURLTaskParam = addParameterMetadata(
        		PARAM_NAME_INCLUDE_BASE_URL, 
        		"Adds a FlashVar named \"baseURL\" that contains a URL that can be used to access RalreRix Web from Flash. This link includes the session manager state which is used to restore the session", 
        		false, 
        		"false",
        		"boolean",
                null);
        
        this.applyToCurrentProjectTaskParam = addParameterMetadata(
        		PARAM_NAME_APPLY_TO_CURRENT_PROJECT, 
        		"Whether the new visualization only applies to the current project", 
        		false, 
        		"false",
        		"boolean",
                null);
        
        this.minSecondaryProvidersTaskParam = addParameterMetadata(
        		PARAM_NAME_MIN_SECONDARY_PROVIDERS, 
        		"The minimum number of secondary data providers supported by the visualization", 
        		false, 
        		"0",
        		"int",
                null);
        
        this.maxSecondaryProvidersTaskParam = addParameterMetadata(
        		PARAM_NAME_MAX_SECONDARY_PROVIDERS, 
        		"The maximum number of secondary data providers supported by the visualization", 
        		false, 
        		"0",
        		"int",
                null);
        
        // Declared as an int but read with getValue as a string; createStyle only acts on the
        // exact text "1", so the default "0" adds no extra parameter.
        this.includeMDPropertiesTaskParam = addParameterMetadata(
        		PARAM_NAME_INCLUDE_MD_PROPS, 
        		"Whether the XML passed to the visualization should include the MD properties.", 
        		false, 
        		"0",
        		"int",
                null);
        
        // Defaults to an empty string, in which case createVisualization uses the style name as
        // the ID.
        this.idPropertiesTaskParam = addParameterMetadata(
        		PARAM_NAME_ID, 
        		"The visualization's ID property", 
        		false, 
        		"",
        		"simplestring",
                null);
	}
	
    @Override
    public void processRequest(final TaskRequestContext taskContext, TaskOutput o)throws TaskException {
    	// The cast requires the task to run with an AppTaskRequestContext; any other context type
    	// throws ClassCastException here.
    	AppTaskRequestContext context = (AppTaskRequestContext) taskContext;
    	RequestKeys rk = taskContext.getRequestKeys();

    	String styleName;
    	String desc;
    	String flashFile;
    	String width;
    	String height;
    	int scope;
    	boolean includeBaseURL;
    	boolean applyToCurrentProject;
    	int minSecondaryProviders;
    	int maxSecondaryProviders;
    	String includeMDProperties;
    	String idProperty;
    	
    	checkForRequiredParameters(rk);

    	styleName = this.styleNameTaskParam.getValue(rk);
        desc = this.descTaskParam.getValue(rk);
        flashFile = this.flashFileTaskParam.getValue(rk);
        includeMDProperties = this.includeMDPropertiesTaskParam.getValue(rk);
        idProperty = this.idPropertiesTaskParam.getValue(rk);
        
        // Only a name with no slash is prefixed: "chart.swf" becomes "../VisFramework/chart.swf",
        // while "vis/chart.swf" is kept as given. An empty value is left alone.
        if (StringUtils.isNotEmpty(flashFile) && flashFile.lastIndexOf("/") < 0) {
        	flashFile = "../VisFramework/" + flashFile; // a bare file name is taken from the VisFramework folder
        }
        
        width = this.widthTaskParam.getValue(rk);
        height = this.heightTaskParam.getValue(rk);
        includeBaseURL = this.includeBaseURLTaskParam.getBooleanValue(rk);
        applyToCurrentProject = this.applyToCurrentProjectTaskParam.getBooleanValue(rk);
        scope = this.scopeTaskParam.getIntValue(rk);
        minSecondaryProviders = this.minSecondaryProvidersTaskParam.getIntValue(rk);
        maxSecondaryProviders = this.maxSecondaryProvidersTaskParam.getIntValue(rk);

        // scope bits: 1 and 2 are report scopes, 4 and 8 are RW scopes
        if (isReportVisualizationOnly(scope) || isRWVisualizationOnly(scope)) {
        	// Scopes 1, 2, 3, 4, 8 and 12 touch only one group, so one style and one entry are
        	// made under the plain name with the scope unchanged.
        	createStyleAndVisualization(context, styleName, desc, flashFile, width, height, includeBaseURL, applyToCurrentProject, scope, minSecondaryProviders, maxSecondaryProviders, includeMDProperties, idProperty);
        }
        else if (((scope & 1) > 0 || (scope & 2) > 0)
        		&& ((scope & 4) > 0 || (scope & 8) > 0)) { // scope is for both RW and Report. Must create two sets of visualizations, one for Report and one for RW
            // First create styles for Report
        	createStyleAndVisualization(context, styleName+"Rpt", desc, flashFile, width, height, includeBaseURL, applyToCurrentProject, scope & ~4 & ~8, minSecondaryProviders, maxSecondaryProviders, includeMDProperties, idProperty);
            
            // Next create styles for RW docs
        	createStyleAndVisualization(context, styleName+"Doc", desc, flashFile, width, height, includeBaseURL, applyToCurrentProject, scope & ~1 & ~2, minSecondaryProviders, maxSecondaryProviders, includeMDProperties, idProperty);        	
        }
        else {
        	// Reached when neither group's bits are set, for example 0 or 16.
        	throw new TaskRequestMalformedException("Scope :'" + scope + "' not supported");
        }
    }
	
	/**
	 * The style is saved before the visualization entry is touched, so if createVisualization
	 * fails the new style stays in the catalog, while a failure in createStyle stops before the
	 * visualizations file is read.
	 */
	private void createStyleAndVisualization(AppTaskRequestContext context, String styleName, String desc, String flashFile, String width, String height, boolean includeBaseURL, boolean applyToCurrentProject, int scope, int minSecondaryProviders, int maxSecondaryProviders, String includeMDProperties, String idProperty) throws TaskException {
		createStyle(styleName, flashFile, width, height, scope, includeBaseURL, context, includeMDProperties);
		createVisualization(styleName, desc, scope, applyToCurrentProject, minSecondaryProviders, maxSecondaryProviders, context, includeMDProperties, idProperty);
	}

	/**
	 * Returns a ref to the styles catalog.
	 */
	private StyleCatalog getStyleCatalog(AppContext appCtx) throws WebTransformException, CacheException {
        // Resolves the catalog path through ControllerHelper with "styleCatalog.xml" and
        // "styleCatalogFile" as inputs, then takes the catalog object for that path from
        // ConfigurationFilesCache.
        String styleCatalogFile = ControllerHelper.resolveFilePathParameter(appCtx, "styleCatalog.xml", "styleCatalogFile");
        StyleCatalog styleCatalog = (StyleCatalog)ConfigurationFilesCache.getConfiguration(styleCatalogFile, StyleCatalogImpl.class);
        // Records the resolved path on the catalog, which createStyle then edits and saves.
        styleCatalog.setFileName(styleCatalogFile);
        return styleCatalog;		
	}

	private boolean isReportVisualizationOnly(int scope) {
		// True for 1, 2 and 3, the values built only from bits 1 and 2; getTransformName and
		// setXMLStyleFormatParameters use it to pick the report variants.
		return scope == 1 || scope == 2 || scope == 3;
	}

	private boolean isRWVisualizationOnly(int scope) {
		// True for the three values built only from bits 4 and 8.
		return scope == 4 || scope == 8 || scope == 12;
	}

	private void createVisualization(String styleName, String desc, int scope, boolean applyToCurrentProject, int minSecondaryProviders, int maxSecondaryProviders, AppTaskRequestContext context, String includeMDProperties, String idProperty) throws TaskException {
		try {
	        // Only the path of the page manager's visualizations file is used here; a fresh
	        // Visualizations object is loaded from it, edited and saved at the end.
	        String initFile = context.getAppContext().getPageManager().getVisualizations().getSelfInitPath();
	        
	        Visualizations visConfig = new Visualizations();
	        try {
	            visConfig.load(initFile);
	        }
	        catch (ConfigException ex) {
	            // A load failure is reported as an internal error carrying the loader's error
	            // code, not as the configuration error used for the failures below.
	            throw new TaskInternalException(ex.getErrorCode(), "Error Loading Visualization file");
	        }

            VisualizationList visList = visConfig.getVisualizationListForViewMode(50);

            // Looking up by style name first means a repeated request updates the existing entry
            // instead of adding a second one.
            Visualization vis = visList.getVisualization(styleName);
            
            if (vis == null) { // if it doesn't exist then create a new one
            	vis = visList.newVisualization(styleName, desc);
            }
            
            // These setters run for both new and existing entries, so every request overwrites the
            // scope, descriptor and provider limits.
            vis.setScope(scope);
            vis.setDescriptor(desc);
            vis.setMinSecondaryProviders(minSecondaryProviders);
            vis.setMaxSecondaryProviders(maxSecondaryProviders);
            
            if (applyToCurrentProject) {
            	WebIServerSession wiSession = context.getWebIServerSession("sessionState", null);
	            try {
					// The returned ID is ignored; the call only checks the session, and a failure
					// becomes an "Invalid Session" error with the session's error code.
					wiSession.getSessionID();
				} catch (WebObjectsException e) {
		            throw new TaskInternalException(e.getErrorCode(), "Invalid Session");
				}
	            // Restricts the entry to the session's project; when applyToCurrentProject is
	            // false, the projects value of an existing entry is left as it was.
	            vis.setProjects(wiSession.getProjectName());
            }
            
            vis.setIncludeMDProperties(includeMDProperties);
            
            // With no ID given the style name is used, e.g. "myVisRpt" for the report half of a
            // mixed scope.
            if (StringUtils.isEmpty(idProperty)) {
            	idProperty = styleName;
            }
            vis.setId(idProperty);

            visConfig.save();
		}
		catch (ConfigException ce) {
        	// Configuration errors other than the load failure, such as one raised by save, end up
        	// here.
        	throw new TaskConfigurationException("Error saving visualizations XML file: " + ce.getMessage());
		}
	}

	private void createStyle(String styleName, String flashFile, String width, String height, int scope, boolean includeBaseURL, AppTaskRequestContext context, String includeMDProperties) throws TaskException {
		try {
			StyleCatalog styleCatalog = getStyleCatalog(context.getAppContext());
			Style style = null;
			
			// An existing style with this name is removed and rebuilt, so none of its old
			// parameters survive.
			style = styleCatalog.getStyles().getStyle(styleName);
			if (style != null) {
				styleCatalog.getStyles().remove(styleName);
			}

			style = styleCatalog.getStyles().newStyle(styleName);
			
			// set transform
			style.setTransformName(getTransformName(scope));

			// set parameters
			setFormalParametersOnStyle(style, flashFile, width, height, includeBaseURL);
			
			// Only the exact string "1" adds the XML style parameter for MD properties.
			if ("1".equals(includeMDProperties)) {
				setXMLStyleFormatParameters(style, scope);
			}
			
			// The catalog is saved once, after the transform and all parameters are set.
			styleCatalog.save();
		} catch (WebTransformException e) {
			throw new TaskInternalException(e);
		} catch (CacheException e) {
			throw new TaskInternalException(e);
		}
	}

	
	private void setXMLStyleFormatParameters(Style style, int scope) {
		String styleFormat = "";
		ActualParameter ap;
		// Report-only scopes get reportXMLStyle; every other scope, including the RW half of a
		// split, gets documentXMLStyle.
		if (isReportVisualizationOnly(scope)) {
			ap = style.getActualParams().newActualParameter("reportXMLStyle");
			styleFormat = "ReportDataVisualizationXMLWithMDPropertiesStyle";
		}
		else {
			ap = style.getActualParams().newActualParameter("documentXMLStyle");
			styleFormat = "RWDataVisualizationXMLWithMDPropertiesStyle";
		}
		ap.setCatalogValue(styleFormat);
	}
	
	private String getTransformName(int scope) {
		// Any scope that is not report-only, such as 4 or 12, uses the RW transform.
		if (isReportVisualizationOnly(scope)) {
			return REPORT_FLASH_TRANSFORM_NAME;
		}
		else {
			return RW_FLASH_TRANSFORM_NAME;
		}
	}

	/**
	 * Adds four actual parameters to the style; includeBaseURL is stored as the text "true" or
	 * "false".
	 */
	private void setFormalParametersOnStyle(Style style, String flashFile, String width, String height, boolean includeBaseURL) throws TaskRequestMalformedException {
		try {
			ActualParameter ap = style.getActualParams().newActualParameter(FLASH_FILE_FORMAL_PARAMETER_NAME);
			ap.setCatalogValue(flashFile);

			ap = style.getActualParams().newActualParameter(CONTAINER_WIDTH_FORMAL_PARAMETER_NAME);
			ap.setCatalogValue(width);

			ap = style.getActualParams().newActualParameter(CONTAINER_HEIGHT_FORMAL_PARAMETER_NAME);
			ap.setCatalogValue(height);
			
			ap = style.getActualParams().newActualParameter(INCLUDE_BASE_URL_FORMAL_PARAMETER_NAME);
			ap.setCatalogValue(String.valueOf(includeBaseURL));
		}
		catch (IllegalArgumentException e) {
			// An IllegalArgumentException from any of these calls is turned into a
			// malformed-request error with the same message.
			throw new TaskRequestMalformedException(e.getMessage());
		}
	}

}
