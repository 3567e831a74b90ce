package com.ralrerix.web.config;

import com.ralrerix.utils.ObjectRegistry;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElement;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;

import org.w3c.dom.Node;

/**
 * Class representing the &lt;visualization&gt; node
 */
public class Visualization extends AbstractConfigurationElement {
    /**
     * Visualization contexts indicate where this visualization is supported.
     */
	public static final int SCOPE_REPORT = 1;
	/**
	 * Scope values are single bits so that they combine with OR; isValid tests them with AND.
	 */
	public static final int SCOPE_RW_GRID = 2;
	public static final int SCOPE_RW = 4;
	public static final int SCOPE_RW_LAYOUT = 8;
	public static final int SCOPE_DASHBOARD = 16;
	/**
	 * All bits set, so it matches every scope; getScope also returns this when the attribute is
	 * absent.
	 */
	public static final int SCOPE_ALL = -1;
	
	/**
	 * View mode context indicates which display mode this visualization is supported in.
	 */
	private int _viewMode = 0;

	/**
	 * Null means not yet resolved; getShowInWeb then takes the value from the parent list.
	 */
	private Boolean _showInWeb = null;

	/**
	 * Node names
	 */
	public static final String NODE_VISUALIZATION = "visualization";
	
	/**
	 * Attributes
	 */
	protected static final String ATT_DESC = "desc";
	protected static final String ATT_DESC_ID = "desc-id";
	protected static final String ATT_SCOPE = "scope";
	protected static final String ATT_STYLE_NAME = "style-name";
	protected static final String ATT_ID = "id";
	protected static final String ATT_PROJECTS = "projects";
	protected static final String ATT_MIN_SECONDARY_PROVIDERS = "minSecondaryProviders";
	protected static final String ATT_MAX_SECONDARY_PROVIDERS = "maxSecondaryProviders";
	protected static final String ATT_INCLUDE_MD_PROPERTIES = "includeMDProperties";
	protected static final String ATT_IMAGE = "image";
	protected static final String ATT_PROPS_EDITOR = "propsEditor";
	protected static final String ATT_IS_MOJO = "is-mojo";
	protected static final String ATT_DROP_ZONES = "drop-zones";
	protected static final String ATT_EDITOR_MODEL = "editor-model";
	protected static final String ATT_ATTRIBUTE_MINIMUM = "attribute-minimum";
	protected static final String ATT_METRIC_MINIMUM = "metric-minimum";
	protected static final String ATT_FEATURE_ID = "feature-id";
	protected static final String ATT_WIDGET_TYPE = "widget-type";
	protected static final String ATT_SUBTYPES = "subtypes";
	
	/**
	 * The parent is ignored; the parent link is whatever the base class provides.
	 */
	public Visualization(Node node, VisualizationList parent) {
		this(node);
	}
	
	public Visualization(Node xml) {
		this();
		initFromXML(xml);
	}
	
	public Visualization() {
		setNodeName(NODE_VISUALIZATION);
	}

	public Visualization(String styleName, String desc, VisualizationList parent) {
		this(styleName, desc);
	}
	
	public Visualization(String styleName, String desc) {
		this();
		this.setStrAttribute(ATT_STYLE_NAME, styleName);
		this.setStrAttribute(ATT_DESC, desc);
	}
	
	@Override
	protected String getKeyAttribute() {
		// Visualizations are keyed by style name, and getKey returns that too.
		return ATT_STYLE_NAME;
	}

	/**
	 * Get the descriptor text for display to the user
	 */
	public String getDescriptor() {
		return getStrAttribute(ATT_DESC);
	}
	
	/**
	 * Set the descriptor text.  This may be a null string.
	 * @param desc The Descriptor String to associate
	 */
	public void setDescriptor(String desc) {
		this.setStrAttribute(ATT_DESC, desc);
	}

	/**
	 * Get the descriptor ID as a GUID String
	 */
	public String getDescriptorId() {
		return getStrAttribute(ATT_DESC_ID);
	}
	
	/**
	 * Set the descriptor ID.  This may be a null string.
	 * @param descrId The Descriptor String to associate
	 */
	public void setDescriptorID(String descrId) {
		this.setStrAttribute(ATT_DESC_ID, descrId);
	}
	
	
	/**
	 * Indicates in which context this visualization is supported.
	 * 
	 * @return Bitmask 
	 */
	public int getScope() {
		// With no scope attribute, the default of -1 makes the visualization valid in every scope.
		return getIntAttribute(ATT_SCOPE, -1);
	}



	/**
	 * Sets the scope attribute which indicates in which contexts this visualization is supported.
	 * @param scope Bitmask describing the scope.
	 */
	public void setScope(int scope) {
		setIntAttribute(ATT_SCOPE, scope);
	}
	
	

	/**
	 * @return minimum number of secondary dropzones this visualization requires.
	 */
	public int getMinSecondaryProviders() {
		// Defaults to 0 when the attribute is absent.
		return getIntAttribute(ATT_MIN_SECONDARY_PROVIDERS, 0);
	}
	
	/**
	 * @param minSecondaryProviders Sets the minimum number of secondary dropzones this visualization requires.
	 */
	public void setMinSecondaryProviders(int minSecondaryProviders) {
		setIntAttribute(ATT_MIN_SECONDARY_PROVIDERS, minSecondaryProviders);
	}

	/**
	 * @return maximum number of secondary dropzones this visualization allows.
	 */
	public int getMaxSecondaryProviders() {
		return getIntAttribute(ATT_MAX_SECONDARY_PROVIDERS, 0);
	}
	
	/**
	 * @param maxSecondaryProviders Sets the maximum number of secondary dropzones this visualization allows.
	 */
	public void setMaxSecondaryProviders(int maxSecondaryProviders) {
		setIntAttribute(ATT_MAX_SECONDARY_PROVIDERS, maxSecondaryProviders);
	}

	/**
	 * @return Unique key within visualization lists in order to retrieve this visualization.
	 */
	public String getStyleName() {
		return getStrAttribute(ATT_STYLE_NAME);
	}

	/**
	 * @param key Unique key for this visualization style..
	 */
	public void setStyleName(String key) {
		setStrAttribute(ATT_STYLE_NAME, key);
	}

	/**
	 * Retrieves the defining value for the view mode in which this visualization is available.  See DisplayMode::getVisualizationModeAbbreviation()
	 * If not set on this visualization, the value is taken from the parent list.
	 * @return The view mode value.
	 */
	public int getViewMode() {
		// Zero means unset, so the value is taken from the parent list and cached; a parent that
		// also returns 0 causes a lookup on every call. The parent must be a VisualizationList.
		if(_viewMode == 0)
		{
			VisualizationList parent = (VisualizationList) this.getParent();
			_viewMode = parent.getViewMode();
		}
		
		return _viewMode;
	}

	public boolean getShowInWeb() {
		// Resolved once from the parent list and cached; setShowInWeb overrides that.
		if(_showInWeb == null)
		{
			VisualizationList parent = (VisualizationList) this.getParent();
			_showInWeb = parent.getShowInWeb();
		}
		return _showInWeb;
	}

	/**
	 * Set whether this Visualization should be used in Web or not.
	 * @param showInWeb Whether or not this Visualization should be used in Web.
	 */
	public void setShowInWeb(boolean showInWeb) {
		// Autoboxed, so after this the parent is no longer consulted.
		_showInWeb = showInWeb;
	}

	/**
	 * Sets the view mode defining value for this visualization. see DisplayMode::getVisualizationModeAbbreviation()
	 * @param viewMode
	 */
	public void setViewMode(int viewMode) {
		this._viewMode = viewMode;
	}

	/**
	 * @return String listing GUID project ID's for which this visualization is available.  Null returned if visualization is universally available.
	 */
	public String getProjects() {
		return getStrAttribute(ATT_PROJECTS);
	}

	/**
	 * Sets whether this Visualization should work in all projects or just given projects.
	 * @param ids "|" delimited list of project IDs or names.
	 */
	public void setProjects(String ids) {
		setStrAttribute(ATT_PROJECTS, ids);
	}
	
	public String getIncludeMDProperties() {
		String includeMDProperties = getStrAttribute(ATT_INCLUDE_MD_PROPERTIES);
		if(includeMDProperties == null)
		{
			// An absent attribute is reported as "0" rather than null.
			includeMDProperties = "0";
		}
		
		return includeMDProperties;
	}
	
	/**
	 * @param includeMDProperties value of the includeMDProperties attribute
	 */
	public void setIncludeMDProperties(String includeMDProperties) {
		setStrAttribute(ATT_INCLUDE_MD_PROPERTIES, includeMDProperties);
	}

	/**
	 * @return The relative path to the default thumbnail image to display for this visualization
	 */
	public String getImage() {
		return getStrAttribute(ATT_IMAGE);
	}

	/**
	 * Sets the relative path to the default thumbnail image to display for this visualization.
	 * @param image The relative path to the default thumbnail image. 
	 */
	public void setImage(String image) {
		setStrAttribute(ATT_IMAGE, image);
	}
	
	/**
	 * @return class name of the properties editor to use for this visualization. May be empty if none exists.
	 */
	public String getPropsEditor() {
		return getStrAttribute(ATT_PROPS_EDITOR);
	}

	/**
	 * Defines the class name of the properties editor to use for properties which may be manipulated by the user.
	 * @param className
	 */
	public void setPropsEditor(String className) {
		setStrAttribute(ATT_PROPS_EDITOR, className);
	}

	/**
	 * @return whether or not this visualization uses the MOJO Engine
	 */
	public boolean isMojo() {
		return getBoolAttribute(ATT_IS_MOJO);
	}
	
	/**
	 * @return what dropzones the editor model requires
	 */
	public String getDropZones() {
		return getStrAttribute(ATT_DROP_ZONES);
	}
	
	/**
	 * @param dropstr Comma separated dropzone list.
	 */
	public void setDropZones(String dropstr) {
		setStrAttribute(ATT_DROP_ZONES, dropstr);
	}
	
	/**
	 * @return name of the editor model used to determine the list of available dropzones
	 */
	public String getEditorModel() {
		return getStrAttribute(ATT_EDITOR_MODEL);
	}
	
	/**
	 * @param modelName
	 */
	public void setEditorModel(String modelName) {
		setStrAttribute(ATT_EDITOR_MODEL, modelName);
	}
	
	/**
	 * @return minimum number of attributes required for a mojo visualization.
	 */
	public String getAttributeMinimum() {
		return getStrAttribute(ATT_ATTRIBUTE_MINIMUM);
	}
	
	/**
	 * @param attMinimum
	 */
	public void setAttributeMinimum(String attMinimum) {
		setStrAttribute(ATT_ATTRIBUTE_MINIMUM, attMinimum);
	}
	
	/**
	 * @return minimum number of metrics required for a mojo visualization
	 */
	public String getMetricMinimum() {
		return getStrAttribute(ATT_METRIC_MINIMUM);
	}
	
	/**
	 * @param metMinimum
	 */
	public void setMetricMinimum(String metMinimum) {
		setStrAttribute(ATT_METRIC_MINIMUM, metMinimum);
	}
	
	/**
	 * Indicated whether this visualization is comprised of Widget MOJO or not.
	 * @param isMojo 
	 */
	public void setIsMojo(boolean isMojo) {
		setBoolAttribute(ATT_IS_MOJO, isMojo);
	}

	/**
	 * @return an array of project IDs or names, or null if no project list is defined.
	 */
	public String[] getProjectList() {
		String[] sa = null;
		String projects = getProjects();
		if(StringUtils.isNotEmpty(projects))
		{
			// The projects attribute is split on "|"; for example "P1|Sales" gives two entries,
			// each matched against the session's project id or name.
			sa = StringUtils.split(projects, "|");
		}
		return sa;
	}

	/**
	 * @return id for MojoViz usage
	 */
	public String getId() {
		// Falls back to the style name when no id is set or it is empty.
		String id = getStrAttribute(ATT_ID);
		if(StringUtils.isEmpty(id))
		{
			id = getStyleName();
		}
		return id;
	}
	
	/**
	 * Sets id for MojoViz usage
	 * @param id Unique identifier.
	 */
	public void setId(String id) {
		setStrAttribute(ATT_ID, id);
	}

	@Override
	public Object getKey() {
		// Overrides the base key with the style name, keeping it consistent with getKeyAttribute.
		return getStyleName();
	}
	
	/**
	 * Gets feature ID from config file. Can be used to query feature from Web Blocks (<code>WebComponent.isFeatureAvailable()</code>)
	 * @return feature ID
	 */
	public String getFeatureID() {
		return getStrAttribute(ATT_FEATURE_ID);
	}

	/**
	 * Sets feature ID from config file. Used to determine if the visualization
	 * can be rendered
	 * @param id A Unique feature identifier.
	 */
	public void setFeatureID(String id) {
		setStrAttribute(ATT_FEATURE_ID, id);
	}
	
	/**
	 * Returns comma separated list of data visualization widget types specified for this mojo context.
	 * @return list of data visualization widget types
	 */
	public String getWidgetType() {
		return getStrAttribute(ATT_WIDGET_TYPE);
	}
	
	/**
	 * Sets the list of data visualization widget types.
	 * @param type comma separated list of data visualization widget types
	 */
	public void setWidgetType(String type) {
		setStrAttribute(ATT_WIDGET_TYPE, type);
	}
	
	public String getSubtypes() {
		return getStrAttribute(ATT_SUBTYPES);
	}
	
	public boolean isValid(int viewMode, int scope, WebIServerSession wses) {
		// Same checks with no component, so the feature check is skipped.
		return isValid(viewMode, scope, wses, null);
	}
	
	/**
	 * Determines if the visualization is valid for the given display mode, scope and session.
	 * 
	 * @return true if the visualization is valid for the given display mode, scope and session.<br/>
	 * false if any of the parameters invalidate it.
	 * 
	 */
	public boolean isValid(int viewMode, int scope, WebIServerSession wses, WebComponent wcmp) {
		// ensure this visualization is available in this view mode. 
		if((viewMode >= 0) && (viewMode != getViewMode())) {
			// A negative viewMode skips this check.
			return false;
		}
		
		// ensure this visualization is valid for this scope context. 
		if((scope >= 0) &&
			((scope & getScope()) == 0)) {
			// A negative scope skips this check; otherwise at least one bit must be shared. For
			// example scope 6 against getScope 4 passes.
			return false;
		}

		// check visualization project list
		boolean bProjectMatch = false;
		// A null session or an absent project list means the visualization is available in every
		// project.
		if(wses != null && getProjectList() != null)
		{
			try 
			{
				// If reading the project fails with either exception caught below, the project
				// check is dropped and the visualization stays valid.
				String sCurrentProjectID = wses.getProjectID();
				String sCurrentProjectName = wses.getProjectName();
				for(int i = 0; i < getProjectList().length; i++)
				{
					String sVizProjectID = getProjectList()[i];
					if(sCurrentProjectID.equals(sVizProjectID) ||
					   sCurrentProjectName.equals(sVizProjectID))
					{
						bProjectMatch = true;
						break;
					}
				}

				if(!bProjectMatch)
				{
					return false;
				}
			}
			catch (WebObjectsException e)
			{	
			}
			catch (IllegalArgumentException ex) 
			{
			}
		}
		
		if(wcmp != null)
		{
			String sFeatureID = getFeatureID();
			// An empty feature id means the visualization does not depend on any feature.
			if(StringUtils.isNotEmpty(sFeatureID) && !wcmp.isFeatureAvailable(sFeatureID))
			{
				return false;
			}
		}
		
		// passed our tests, so it is valid.
		return true;
	}

	/**
	 * Returns true if the viewMode can be validated for a known visualization context.
	 * @param viewMode
	 * @return boolean isObjectInVisualizationMode
	 */
	public static boolean isObjectInVisualizationMode(int viewMode) {
		// Only positive modes are visualization modes; a registered list for that mode can still
		// hide it via its showInWeb flag.
		boolean isObjectInVisualMode = viewMode > 0;	// 0 indicates don't care, which is a common case when no visualizations are
														// associated with a given object.
		if(isObjectInVisualMode) {
			// get the visualization object maintained in the registry
			Visualizations visualizations = (Visualizations)ObjectRegistry.getInstance().lookup("visualizations");
			
			if(visualizations != null) {
				
				VisualizationList visualizationList = visualizations.getVisualizationListForViewMode(viewMode);
				
				if(visualizationList != null) {
					
					isObjectInVisualMode &= visualizationList.getShowInWeb();

				}

			}

		}
		
		return isObjectInVisualMode;
		
	}
	
	
	/**
	 * Resolves the visualization view mode from its abbreviation.
	 * 
	 * If the input contains "|", only the part before the first "|" (and before any "^" in it)
	 * is used. The result is that part parsed as an integer.
	 * 
	 * @param sSanitizedInput The view mode abbreviation to resolve.
	 * @return the parsed view mode, or 0 if it cannot be resolved.
	 * 
	 */
	public static int resolveVisualizationViewModeFromAbbreviation(String sSanitizedInput) {
		int iDisplayMode = 0;
		long lDisplayMode = 0;
		
		try {
			// A null input throws a NullPointerException here, which the NumberFormatException
			// handler does not catch.
			if (sSanitizedInput.contains("|")) {
				
				String[] vals = sSanitizedInput.split("\\|");
				// An empty first segment, as in "|5", gives 0.
				if (vals != null && vals.length > 0 && StringUtils.isNotEmpty(vals[0])) {
				    String[] sinvals = vals[0].split("\\^");
				    if (sinvals != null) {
				    	// For example "12^a|b" gives "12" and returns 12.
				    	sSanitizedInput=sinvals[0];
				    }
				    
				} else {
					return 0;
				}
			} 
			// Non-numeric or out-of-range text is caught below and gives 0.
			lDisplayMode = Integer.parseInt(sSanitizedInput);
			
			iDisplayMode = (int) lDisplayMode;
			
		} catch (NumberFormatException e) {
			iDisplayMode = 0;
		} 
		
		return iDisplayMode;
	}
}
