/*
 * Writes visualization settings for one report or document into its Visualization property set and
 * then saves the object. processRequest reads the request parameters and loads the object by ID
 * and type. It fills the property set through setPropertyValue and addToVisList. When a
 * visualization name is given, it also calls setFileNameProperty and
 * setIncludeMDPropertiesProperty, which look that name up in the style catalog and in the
 * visualizations file. Properties missing from the set are skipped, and the set is saved before
 * the object itself is saved through its object source.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.utils.config.ConfigurationFilesCache;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.config.Visualization;
import com.ralrerix.web.config.Visualizations;
import com.ralrerix.web.controller.ControllerHelper;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProperty;
import com.ralrerix.web.objects.WebPropertySet;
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

import java.util.StringTokenizer;

/**
 * SetVisualizationPropertiesTask is used to set the visualization properties to Report and Document,
 * like custom metadata properties, specific visualization properties and also to set the
 * visualization name and view mode
 * 
 */
public class SetVisualizationPropertiesTask extends AbstractAppTask {
	private static final String TASK_DESC 	= "This sets the visualization properties on a Report or Report Writer Document.";
	
	private static final String PARAM_NAME_ENABLED 	  = "enabled";
	private static final String PARAM_NAME_SELECTED_VISUALIZATION = "visualizationName";
	private static final String PARAM_NAME_VIEW_MODE   = "viewMode";
	private static final String PARAM_NAME_OBJECT_ID  = "objectID";
	private static final String PARAM_NAME_OBJECT_TYPE  = "objectType";
	private static final String PARAM_NAME_CUSTOM_PROPS  = "customProps";
	private static final String PARAM_NAME_VIS_PROPS  = "visProps";

	private static final String VISUALIZATIONS_PROPERTY_SET_NAME = "Visualization";
	private static final String VIEW_MODE_PROPERTY_NAME = "ViewMode";
	private static final String ENABLED_PROPERTY_NAME = "VisualizationsEnabled";
	private static final String SELECTED_PROPERTY_NAME = "SelectedVisualization";
	private static final String FILE_NAME_PROPERTY_NAME =  "FileName";
	private static final String LIST_PROPERTY_NAME = "VisualizationList";
	private static final String CUSTOM_PROPS_PROPERTY_NAME = "CustomProps";
	private static final String VIS_PROPS_PROPERTY_NAME = "VisProps";
	private static final String INCLUDE_MD_PROPERTIES_PROPERTY_NAME = "IncludeMDProperties";

	private TaskParameterMetadata objectTypeParam;
	private TaskParameterMetadata viewModeParam;
	private TaskParameterMetadata selectedVisParam;
	private TaskParameterMetadata enabledParam;
	private TaskParameterMetadata customPropsParam;
	private TaskParameterMetadata visPropsParam;

	public SetVisualizationPropertiesTask() {
		super(TASK_DESC);
		addSessionStateParam(false, null);
		enabledParam = addParameterMetadata(PARAM_NAME_ENABLED,
				"Whether to enable visualizations.", false, "true", "boolean", null );
		selectedVisParam = addParameterMetadata(PARAM_NAME_SELECTED_VISUALIZATION,
				"The selected visualization name.", true, null, "simplestring", null);
		viewModeParam = addParameterMetadata(PARAM_NAME_VIEW_MODE,
				"The view mode. EnumWebVisualizationViewModes.VisualizationViewModeFlash (50) to turn on Flash Visualization and '0' to turn it off.", true, null);
		objectIDParam = addParameterMetadata(PARAM_NAME_OBJECT_ID,
				"The object ID." , true, null, "guid", null);
		objectTypeParam = addParameterMetadata(PARAM_NAME_OBJECT_TYPE,
				"The object type. The supported types are EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition (3) or EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition (55)",
				true, null, "int", null);
		customPropsParam = addParameterMetadata(PARAM_NAME_CUSTOM_PROPS,
				"The custom properties. Any property that should be persisted in Metadata.", false, null);
		visPropsParam = addParameterMetadata(PARAM_NAME_VIS_PROPS,
				"The visualization properties.", false, null);
	}
	
	@Override
	public void processRequest(TaskRequestContext context, TaskOutput out)
	throws TaskException 
	{
		AppTaskRequestContext ctx = (AppTaskRequestContext) context;
		try{
			RequestKeys requestKeys = context.getRequestKeys();
			checkForRequiredParameters(requestKeys);
			
			String objectID = objectIDParam.getValue(requestKeys);
			int objectType = objectTypeParam.getIntValue(requestKeys);
			boolean enabled = enabledParam.getBooleanValue(requestKeys);
			
			String visualizationName = selectedVisParam.getValue(requestKeys);
			String viewMode = viewModeParam.getValue(requestKeys);
			String customProps = customPropsParam.getValue(requestKeys);
			String visProps = visPropsParam.getValue(requestKeys);

			// The session is obtained through the sessionState parameter, and its factory's object
			// source is used both to load the object here and to save it at the end.
			WebObjectSource objectSource = ctx.getWebIServerSession("sessionState", null).getFactory().getObjectSource();
			WebObjectInfo objInfo = objectSource.getObject(objectID, objectType);
			// The Visualization set is named in the object's property set filter before the sets
			// are read; if the lookup below still returns null, the method ends without changing
			// or saving anything.
			objInfo.getPropertySetFilter().add(VISUALIZATIONS_PROPERTY_SET_NAME);
			
			WebPropertySet ps = objInfo.getPropertySets().findItemByName(VISUALIZATIONS_PROPERTY_SET_NAME);
			if (ps != null)
			{
				// The boolean is stored as a string flag: true becomes "-1" and false becomes "0",
				// so the enabled parameter's default of true writes "-1".
				setPropertyValue(ps, ENABLED_PROPERTY_NAME, enabled ? "-1" : "0");

				if (StringUtils.isNotEmpty(visualizationName))
				{
					setPropertyValue(ps, SELECTED_PROPERTY_NAME, visualizationName);
				}
				// The selected name, custom props and vis props are written only when non-empty,
				// but the view mode is written as given.
				setPropertyValue(ps, VIEW_MODE_PROPERTY_NAME, viewMode);
				WebProperty p = ps.findItemByName(LIST_PROPERTY_NAME);
				if (p != null && StringUtils.isNotEmpty(visualizationName))
				{
					// The name joins the VisualizationList only when that property exists and a
					// name was sent.
					addToVisList(p, visualizationName);
				}
				if (StringUtils.isNotEmpty(customProps))
				{
					setPropertyValue(ps, CUSTOM_PROPS_PROPERTY_NAME, customProps);
				}
				if (StringUtils.isNotEmpty(visProps))
				{
					setPropertyValue(ps, VIS_PROPS_PROPERTY_NAME, visProps);
				}

				// Both lookups are keyed on the visualization name, so without one the FileName
				// and IncludeMDProperties properties keep their stored values.
				if (StringUtils.isNotEmpty(visualizationName))
				{
					setFileNameProperty(ctx, visualizationName, ps);
					setIncludeMDPropertiesProperty(ctx, visualizationName, ps);
				}

				// The property set is saved first; the object is then repopulated with flag value
				// 2 and given the view mode as its abbreviation before the source saves it.
				ps.save();
				objInfo.setFlags(2);
				objInfo.populate();
				objInfo.setAbbreviation(viewMode);
				// The source's flags are switched to 2 only around the save and then put back, so
				// later calls on the same source see the flags it had before.
				int origFlags = objectSource.getFlags();
				objectSource.setFlags(2);
				objectSource.save(objInfo);
				objectSource.setFlags(origFlags);
			}
		} catch (WebObjectsException exc) {
			// Only WebObjectsException is wrapped here; task exceptions thrown by the helpers
			// propagate unchanged.
			throw new TaskConfigurationException(exc);
		}
	}

	/**
	 * Reads the visualizations configuration from its self-init path on every call, finds the
	 * named visualization in the full list and copies its IncludeMDProperties value. An unknown
	 * name leaves the property untouched, and a load failure becomes a TaskInternalException
	 * carrying the config error code.
	 */
	private void setIncludeMDPropertiesProperty(AppTaskRequestContext ctx,
			String visualizationName, WebPropertySet ps)
			throws TaskInternalException {
		String fileName = ctx.getAppContext().getPageManager().getVisualizations().getSelfInitPath();
		Visualizations visualizations= new Visualizations();
        try
        {
            visualizations.load(fileName);
            Visualization visualization = visualizations.getAllVisualizations().getVisualization(visualizationName);
            if (visualization != null)
            {
            	setPropertyValue(ps, INCLUDE_MD_PROPERTIES_PROPERTY_NAME, visualization.getIncludeMDProperties());
            }
        }
        catch (ConfigException e)
        {
        	throw new TaskInternalException(e.getErrorCode(), "Error Loading Visualization file");
        }
	}

	/**
	 * Copies the style's flashFile parameter, reduced to its last path segment, into the FileName
	 * property. An IllegalArgumentException from the style lookup is reported as a malformed
	 * request, while one from the parameter lookup is ignored and leaves FileName unchanged.
	 */
	private void setFileNameProperty(AppTaskRequestContext ctx,
			String visualizationName, WebPropertySet ps)
			throws TaskConfigurationException, TaskRequestMalformedException {
		StyleCatalog catalog = null;
		try {
			catalog = getStyleCatalog(ctx.getAppContext());
		} catch (WebTransformException e) {
			throw new TaskConfigurationException(e);
		} catch (CacheException e) {
			throw new TaskConfigurationException(e);
		}
		if (catalog != null)
		{
			try{
				Style style = catalog.getStyles().getStyle(visualizationName);
				if (style != null)
				{
					try{
						ActualParameter param = style.getActualParams().getActualParameter("flashFile");
						if (param != null)
						{
							String fileName = param.getValue().toString();
							// The cut happens only when a slash appears after the first character:
							// "swf/Chart.swf" becomes "Chart.swf", but "/Chart.swf" is kept whole
							// because lastIndexOf returns 0.
							if (fileName.lastIndexOf("/") > 0)
							{
								fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
							}
							// A value ending in a slash, such as "swf/", leaves an empty name,
							// which is not written.
							if (StringUtils.isNotEmpty(fileName))
							{
								setPropertyValue(ps, FILE_NAME_PROPERTY_NAME, fileName);
							}
						}
					} catch(IllegalArgumentException ae){
						
					}
				}
				} catch(IllegalArgumentException exc) {
					throw new TaskRequestMalformedException("Unable to find the style: " +
							exc.getMessage());
				}
		}
	}

	/**
	 * Writes the value only if the set already has a property of that name; names not present in
	 * the set are skipped without error.
	 */
	private void setPropertyValue(WebPropertySet ps, String name, String value)
	{
		WebProperty p = ps.findItemByName(name);
		if (p != null)
		{
			p.setValue(value != null ? value : null);
		}
	}
	
	/**
	 * Treats the property value as a comma-separated list and appends the name only if no token
	 * equals it exactly. For "Grid,Map" and the name "Chart" the value becomes "Grid,Map,Chart";
	 * for the name "Map" setValue is not called; an empty value is replaced by the name alone.
	 */
	private void addToVisList(WebProperty p, String name)
	{
		String visList = p.getValue();
		boolean isChanged = false;
		if (!StringUtils.isEmpty(visList))
		{
			StringTokenizer tokenizer = new StringTokenizer(visList, ",");
			boolean found = false;
			while (tokenizer.hasMoreElements()) 
			{
				if (tokenizer.nextToken().equals(name)) 
				{
					found = true;
					break;
				}
			}
			if (!found)
			{
				visList += "," + name;
				isChanged = true;
			}
		}
		else 
		{
			visList = name;
			isChanged = true;
		}
		if (isChanged)
		{
			//Save the visualization list
			p.setValue(visList);
		}
	}

    /**
     * The default file name is passed to ControllerHelper together with the parameter name
     * styleCatalogFile, and the resolved path is the key into ConfigurationFilesCache.
     */
    private StyleCatalog getStyleCatalog(AppContext ctx) throws WebTransformException, CacheException {
        String path = "styleCatalog.xml";
        path = ControllerHelper.resolveFilePathParameter(ctx, path, "styleCatalogFile");
        // The catalog comes from a shared configuration cache and is only read here: its path stays
        // the one it was loaded from, under which a reload finds the plugins' catalogs.
        StyleCatalog catalog = (StyleCatalog) ConfigurationFilesCache.getConfiguration(path, StyleCatalogImpl.class);
        return catalog;
    }
}
