/*
 * Builds an id-keyed collection of GridWidget entries from the page manager's widgets and
 * visualizations, filtered by a list type chosen at construction, and serializes it as JSON.
 * initList runs once from either constructor. It adds widgets first, then visualizations, and
 * merges each visualization into any entry already stored under the same id, so one entry can
 * gather several view modes. generateJson then walks the entries by index and writes one object
 * per id under the key lst. It folds editor and secondary-provider settings from all of an entry's
 * sources into single fields.
 */
package com.ralrerix.web.app.utils;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.Widget;
import com.ralrerix.web.app.Widgets;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.config.Visualization;
import com.ralrerix.web.config.VisualizationList;
import com.ralrerix.web.config.Visualizations;
import com.ralrerix.web.objects.WebIServerSession;

public class GridWidgetList {
	
	/**
	 * List types for the second constructor; the first constructor uses TYPE_ALL.
	 */
	public static final int TYPE_ALL = 1;
	public static final int TYPE_FLASH_WIDGET = 2;
	public static final int TYPE_DHTML_VISUALIZATION = 3;
    public static final int TYPE_MOBILE_VISUALIZATION = 4;

	/**
	 * Component passed to every Visualization.isValid check during initList.
	 */
	private WebComponent _bean = null;
	/**
	 * Entries keyed by id and also reachable by position through get(int).
	 */
	private HashList<String, GridWidget> widgetList = new HashList<String, GridWidget>();

	public GridWidgetList(AppContext context, WebComponent bean) {
		_bean = bean;
		initList(TYPE_ALL, context);
	}
	
	public GridWidgetList(int type, AppContext context, WebComponent bean) {
		_bean = bean;
		initList(type, context);
	}
	
	/**
	 * Widgets are taken only for TYPE_ALL and TYPE_FLASH_WIDGET, and only those with scope 52;
	 * every type except TYPE_FLASH_WIDGET then goes through the visualizations. A type outside the
	 * four constants gets no widgets and accepts every visualization, since match stays true.
	 */
	private void initList(int type, AppContext context) {
		
		if (type == TYPE_FLASH_WIDGET || type == TYPE_ALL) {
			Widgets widgets = context.getPageManager().getWidgets();
			int len = widgets.size();
			for (int i=0; i<len; i++) {
				Widget widget = widgets.getWidget(i);
				if (widget.getScope() == 52)
					addWidgetItemToList(new GridWidget(widget, context));
			}
		} 
		
		if (type != TYPE_FLASH_WIDGET) {
			Visualizations vizs = context.getPageManager().getVisualizations();
			// With no visualizations, the list keeps only the widgets already added.
			if (vizs == null)
				return;
			int len = vizs.size();
			for (int i=0; i<len; i++) {
				// For TYPE_DHTML_VISUALIZATION, a whole list with view mode 50 is skipped before
				// any of its members are checked.
				VisualizationList vizList = vizs.getVisualizationList(i);
				// skip Flash visualizations
				if (type == TYPE_DHTML_VISUALIZATION && vizList.getViewMode() == 50)
					continue;
				for (int m=0; m<vizList.size(); m++) {
					Visualization viz = vizList.getVisualization(m);
					// match defaults to true and is narrowed only by the three type branches
					// below.
					boolean match = true;
					WebIServerSession session = context.getAppSessionManager().getActiveSession();
					// TYPE_ALL accepts a visualization that passes any of four isValid checks.
					// TYPE_DHTML_VISUALIZATION needs the first check plus getShowInWeb, and
					// TYPE_MOBILE_VISUALIZATION uses the last three of the TYPE_ALL checks.
					if (type == TYPE_ALL) {
						match = viz.isValid(-1, 2, session, _bean) 
                                || viz.isValid(70, 10,  session, _bean)
                                || viz.isValid(71, 2, session, _bean)
                                || viz.isValid(72, 10, session, _bean)

                                ;
					} else  if (type == TYPE_DHTML_VISUALIZATION)
						match = viz.isValid(-1, 2, session, _bean) && viz.getShowInWeb();
                    else if( type == TYPE_MOBILE_VISUALIZATION){
                        match = viz.isValid(70, 10,  session, _bean)
                                || viz.isValid(71, 2, session, _bean)
                                || viz.isValid(72, 10, session, _bean);
                    }
					// A matching visualization either starts a new entry or is merged into the
					// entry already under its id, which may be a widget entry. Example: a widget
					// with id A added earlier and a matching mode 70 visualization with id A give
					// one entry with type 0x1|0x4 = 0x5.
					String vid = viz.getId();
					GridWidget gridWidget = widgetList.get(vid);
					if (match) {
						if (gridWidget == null)
							addWidgetItemToList(new GridWidget(viz, context));
						else
							gridWidget.addVisualization(viz);
					} else {
						// A visualization that does not match never creates an entry; it only
						// records its style name as propsEditor on an existing entry, and only
						// when it has a props editor.
						if (gridWidget != null) {
							if (StringUtils.isNotEmpty(viz.getPropsEditor()))
								gridWidget.propsEditor = viz.getStyleName();
						}
					}
						
				}
			}
		}
	}

	/**
	 * Positional access used by generateJson, valid from 0 to size()-1.
	 */
	public GridWidget get(int index) {
		return widgetList.get(index);
	}
	
	public int size() {
		return widgetList.size();
	}

	/**
	 * Writes ty and t for each entry, then one nested object per filled source in the order wgt,
	 * vis, iphVis, ipadVis, aVis, atVis. Each later source that sets the editor, min or max value
	 * overwrites it, so the last one wins: a widget with min 2 and an iPhone visualization with
	 * min 3 give smn 3. Zero or empty values are left out.
	 */
	public JsonGenerator generateJson() {
		JsonGenerator json = new JsonGenerator();
		JsonGenerator jsonWidgetList = new JsonGenerator();
		for (int i=0; i < size(); i++) {
            int minSecondaryProviders = 0;
            int maxSecondaryProviders = 0;
            String propsEditor = null;
			GridWidget gridWidget = get(i);
			JsonGenerator jsonGridWidget = new JsonGenerator();
			jsonGridWidget.setProperty("ty", gridWidget.getType());
			jsonGridWidget.setProperty("t", gridWidget.getName());
			
			// widget
			Widget widget = gridWidget.getWidget();
			if (widget != null) {
				JsonGenerator jsonWidget = new JsonGenerator();
				jsonWidget.setProperty("cn", widget.getJavaClass());
				jsonWidget.setProperty("rsl", widget.getRslPath());
				jsonWidget.setProperty("img", widget.getPreviewImage());
				jsonWidget.setProperty("ia", widget.isApp());
				jsonWidget.setProperty("scp", widget.getScope());
				jsonWidget.setProperty("sty", widget.getDefaultDHTMLStyel());
				jsonGridWidget.setProperty("wgt", jsonWidget);
                // The entry's own propsEditor is read only here, so it reaches the output only for
                // entries that hold a widget.
                if (StringUtils.isNotEmpty(gridWidget.propsEditor))
                    propsEditor = gridWidget.propsEditor;
                if (widget.getMinSecondaryProviders() > 0)
                    minSecondaryProviders = widget.getMinSecondaryProviders();
                if (widget.getMaxSecondaryProviders() > 0)
                    maxSecondaryProviders = widget.getMaxSecondaryProviders();
			}
			
			// Flash or DHTML visualization
			Visualization viz = gridWidget.getVisualization();
			if (viz != null) {
				JsonGenerator jsonViz = new JsonGenerator();
				jsonViz.setProperty("vm", viz.getViewMode());
				jsonViz.setProperty("s", viz.getStyleName());
				jsonGridWidget.setProperty("vis", jsonViz);
                // As in initList, a visualization with a props editor contributes its style name,
                // not the editor value.
                if (StringUtils.isNotEmpty(viz.getPropsEditor()))
                    propsEditor = viz.getStyleName();
                if (viz.getMinSecondaryProviders() > 0)
                    minSecondaryProviders = viz.getMinSecondaryProviders();
                if (viz.getMaxSecondaryProviders() > 0)
                    maxSecondaryProviders = viz.getMaxSecondaryProviders();
			}

            Visualization iphoneViz = gridWidget.getIPhoneVisualization();
            if(iphoneViz!=null){
                JsonGenerator jsonIphoneViz = new JsonGenerator();
                jsonIphoneViz.setProperty("vm", iphoneViz.getViewMode());
                jsonIphoneViz.setProperty("s", iphoneViz.getStyleName());
                jsonGridWidget.setProperty("iphVis", jsonIphoneViz);
                if (StringUtils.isNotEmpty(iphoneViz.getPropsEditor()))
                    propsEditor = iphoneViz.getStyleName();
                if (iphoneViz.getMinSecondaryProviders() > 0)
                    minSecondaryProviders = iphoneViz.getMinSecondaryProviders();
                if (iphoneViz.getMaxSecondaryProviders() > 0)
                    maxSecondaryProviders = iphoneViz.getMaxSecondaryProviders();
            }

            Visualization ipadViz = gridWidget.getIPadVisualization();
            if(ipadViz!=null){
                JsonGenerator jsonIpadViz = new JsonGenerator();
                jsonIpadViz.setProperty("vm", ipadViz.getViewMode());
                jsonIpadViz.setProperty("s", ipadViz.getStyleName());
                jsonGridWidget.setProperty("ipadVis", jsonIpadViz);
                if (StringUtils.isNotEmpty(ipadViz.getPropsEditor()))
                    propsEditor = ipadViz.getStyleName();
                if (ipadViz.getMinSecondaryProviders() > 0)
                    minSecondaryProviders = ipadViz.getMinSecondaryProviders();
                if (ipadViz.getMaxSecondaryProviders() > 0)
                    maxSecondaryProviders = ipadViz.getMaxSecondaryProviders();
            }

            Visualization androidViz = gridWidget.getAndroidVisualization();
            if(androidViz!=null){
                JsonGenerator jsonAndroidViz = new JsonGenerator();
                jsonAndroidViz.setProperty("vm", androidViz.getViewMode());
                jsonAndroidViz.setProperty("s", androidViz.getStyleName());
                jsonGridWidget.setProperty("aVis", jsonAndroidViz);
                if (StringUtils.isNotEmpty(androidViz.getPropsEditor()))
                    propsEditor = androidViz.getStyleName();
                if (androidViz.getMinSecondaryProviders() > 0)
                    minSecondaryProviders = androidViz.getMinSecondaryProviders();
                if (androidViz.getMaxSecondaryProviders() > 0)
                    maxSecondaryProviders = androidViz.getMaxSecondaryProviders();
            }

            Visualization androidTabletViz = gridWidget.getAndroidTabletVisualization();
            if(androidTabletViz!=null){
                JsonGenerator jsonAndroidTabletViz = new JsonGenerator();
                jsonAndroidTabletViz.setProperty("vm", androidTabletViz.getViewMode());
                jsonAndroidTabletViz.setProperty("s", androidTabletViz.getStyleName());
                jsonGridWidget.setProperty("atVis", jsonAndroidTabletViz);
                if (StringUtils.isNotEmpty(androidTabletViz.getPropsEditor()))
                    propsEditor = androidTabletViz.getStyleName();
                if (androidTabletViz.getMinSecondaryProviders() > 0)
                    minSecondaryProviders = androidTabletViz.getMinSecondaryProviders();
                if (androidTabletViz.getMaxSecondaryProviders() > 0)
                    maxSecondaryProviders = androidTabletViz.getMaxSecondaryProviders();
            }

            // Only positive counts are ever stored, so zero means no source set one.
            if (StringUtils.isNotEmpty(propsEditor))
                jsonGridWidget.setProperty("edt", propsEditor);
            if (minSecondaryProviders != 0)
                jsonGridWidget.setProperty("smn", minSecondaryProviders);
            if (maxSecondaryProviders != 0)
                jsonGridWidget.setProperty("smx", maxSecondaryProviders);

            jsonWidgetList.setProperty(gridWidget.getId(), jsonGridWidget);
		}
		json.setProperty("lst", jsonWidgetList);
		return json;
	}
	
	/**
	 * Stores the entry under its own id, which initList uses to find it before merging
	 * visualizations.
	 */
	void addWidgetItemToList(GridWidget widgetItem) {
		widgetList.add(widgetItem.getId(), widgetItem);
	}

}
