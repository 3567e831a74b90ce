/*
 * Root of the visualizations configuration: a list of named visualization-list nodes, each holding
 * Visualization entries. It builds merged views across all lists, either every visualization or
 * only those in lists shown on the web. It caches these views and the per-locale JSON, and
 * initFromFile clears the caches after reloading. Views by name list, scope bit or view mode are
 * built on demand from the merged lists. The instance registers itself in ObjectRegistry at
 * construction.
 */
package com.ralrerix.web.config;

import com.ralrerix.utils.CustomizationInfo;
import com.ralrerix.utils.GenericJsonGenerator;
import com.ralrerix.utils.ObjectRegistry;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.config.AbstractConfigurationElementList;
import com.ralrerix.utils.config.ConfigException;
import com.ralrerix.web.beans.Messages;
import com.ralrerix.web.objects.WebIServerSession;

import java.util.HashMap;

import org.w3c.dom.Node;

public class Visualizations extends AbstractConfigurationElementList {

	private static final String CLASS_NAME = "com.ralrerix.web.config.Visualizations";
	public static final String NODE_VISUALIZATIONS = "visualizations";

	/**
	 * Lazy caches built on first use; only clean resets them.
	 */
	private VisualizationList _allVisualizationsList = null;
	private VisualizationList _allWebVisualizationsList = null;
	/**
	 * Keyed by the Messages locale id, so each locale gets its own JSON with localized
	 * descriptions.
	 */
	private HashMap<String, GenericJsonGenerator> _allVisListJson = null;

	public Visualizations() {
		this.setNodeName(NODE_VISUALIZATIONS);
		registerElementInList(VisualizationList.NODE_VISUALIZATION_LIST,
				VisualizationList.class);
        ObjectRegistry.getInstance().bind(NODE_VISUALIZATIONS, this);
	}

	public Visualizations(Node node) 
	{
		this();
		initFromXML(node);
	}

	@Override
	public String getNodeName() {
		return NODE_VISUALIZATIONS;
	}

	/**
	 * The caches are cleared after the parent reload so the next getter rebuilds them from the
	 * newly loaded lists.
	 */
	protected void initFromFile(String path, CustomizationInfo customInfo)
			throws ConfigException {
		super.initFromFile(path, customInfo);
		clean();
	}

	private void clean() {
		_allVisualizationsList = null;
		_allWebVisualizationsList = null;
		_allVisListJson = null;
	}

	/**
	 * Names are looked up in the web-visible merged list, so names of hidden, deleted or unknown
	 * visualizations are skipped; a null array yields an empty list.
	 */
	public VisualizationList getVisualizationListFromNames(String[] list) {
		VisualizationList tmp = new VisualizationList();
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				Visualization vis = getAllWebVisualizations().getVisualization(
						list[i]);
				if (vis != null)
					tmp.put(list[i], vis);
			}
		}
		return tmp;
	}

	public VisualizationList getAllVisualizations() {
		if (_allVisualizationsList == null) {
			_allVisualizationsList = new VisualizationList();
			// Each child goes through VisualizationList.put, so an entry with an empty key is
			// logged and left out.
			for (int i = 0; i < size(); i++) {
				VisualizationList vList = getVisualizationList(i);

				for (int j = 0; j < vList.size(); j++) {
					Visualization vis = vList.getVisualization(j);
					String visName = vis.getKey().toString();					
					// Adding only once.
					_allVisualizationsList.put(visName, vis);
				}
			}
		}
		return _allVisualizationsList;
	}

	public VisualizationList getAllWebVisualizations() {
		if (_allWebVisualizationsList == null) {
			_allWebVisualizationsList = new VisualizationList();
			for (int i = 0; i < size(); i++) {
				VisualizationList vList = getVisualizationList(i);
				// Whole lists are filtered by their own show-in-web flag here; a hidden
				// visualization inside a shown list is still included.
				if (vList.getShowInWeb()) {
					for (int j = 0; j < vList.size(); j++) {
						Visualization vis = vList.getVisualization(j);
						String visName = vis.getKey().toString();	
						// Adding only once.
						_allWebVisualizationsList.put(visName, vis);
					}
				}
			}
		}
		return _allWebVisualizationsList;
	}

	/**
	 * Returns true at the first visualization that is both valid for the given major and minor
	 * node types in the session and shown in web; a null or empty list gives false.
	 */
	public static boolean areVisualizationsAvailable(int minorNodeType,
			int majorNodeType, VisualizationList vList, WebIServerSession iSess) {
		boolean visAvailable = false;
		if (vList == null)
			return visAvailable;
		for (int i = 0; i < vList.size(); i++) {
			Visualization vis = vList.getVisualization(i);
			if (vis.isValid(majorNodeType, minorNodeType, iSess)
					&& vis.getShowInWeb()) {
				visAvailable = true;
				break;
			}

		}
		return visAvailable;
	}

	public VisualizationList getAllVisualizations(int scope) {
		VisualizationList list = new 	VisualizationList();		
		VisualizationList allVisualizations = getAllVisualizations();
		for (int i = 0; i < allVisualizations.size(); i++) {
            Visualization visualization = allVisualizations.getVisualization(i);
			// Scope is a bit mask: a visualization with scope 3 matches a request for 2 because 3
			// & 2 is 2, while scope 1 does not.
			if((visualization.getScope() & scope)!=0)
			{
			    list.put(visualization.getKey().toString(), visualization);
			}
		}
		return list;
	}

	public VisualizationList getVisualizationList(int index) {
		return (VisualizationList) get(index);
	}

	public VisualizationList getVisualizationList(Object name) {
		return (VisualizationList) get(name);
	}
	public VisualizationList getVisualizationListForViewMode(int viewMode) {
		return getVisualizationList(getVisualizationListName(viewMode));
	}
	/**
	 * The first list whose view mode equals the argument wins; with no match, the empty name is
	 * returned and passed on to the lookup by name.
	 */
	public String getVisualizationListName(int viewMode) {

		for (int i = 0; i < size(); i++) {
			VisualizationList visList = getVisualizationList(i);
			if (visList.getViewMode() == viewMode)
				return visList.getName();
		}
		return "";
	}
	
	public String getAllVisualizationsJson(Messages msgs)
	{
			return generateAllVisualizationsJson(msgs).toString();
	}	
	
	public GenericJsonGenerator generateAllVisualizationsJson(Messages msgs)
	{
		String locale = msgs.getLocaleId();
		// The JSON is built from every visualization, not only the web ones, and cached per locale
		// on first request.
		if ((_allVisListJson == null) || (_allVisListJson.get(locale) == null)) {
			GenericJsonGenerator genJson = generateVisualizationsJson(msgs,
					getAllVisualizations());
			if (_allVisListJson == null)
				_allVisListJson = new HashMap<String, GenericJsonGenerator>();
			_allVisListJson.put(locale, genJson);
		}
		return _allVisListJson.get(locale);
	}

	public GenericJsonGenerator generateVisualizationsJson(Messages msgs,
			VisualizationList vList) {
		GenericJsonGenerator genJson = new GenericJsonGenerator();
		for (int i = 0; i < vList.size(); i++) {
			Visualization vis = vList.getVisualization(i);			
			GenericJsonGenerator visJson = new GenericJsonGenerator();
			String visDescription = vis.getDescriptor();
			// A descriptor id takes precedence and is resolved through msgs for the current
			// locale.
			if(StringUtils.isNotEmpty(vis.getDescriptorId()))
			{
				visDescription = msgs.getString(vis.getDescriptorId());
			}
			visJson.setProperty("d", visDescription);
			visJson.setProperty("vm", vis.getViewMode());
			String strProp = vis.getIncludeMDProperties();
			// Optional keys: ip is omitted when its value is "0", im is omitted when the image is
			// empty, and sw is written as "0" only for hidden visualizations, so a missing sw
			// means shown.
			if (!"0".equals(strProp))
				visJson.setProperty("ip", strProp);
			genJson.setProperty(vis.getStyleName(), visJson);
			strProp = vis.getImage();
			if (StringUtils.isNotEmpty(strProp))
				visJson.setProperty("im", strProp);
			if(!vis.getShowInWeb())
				visJson.setProperty("sw", "0");
			visJson.setProperty("id", vis.getId());
		}
		return genJson;
	}

}
