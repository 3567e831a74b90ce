package com.ralrerix.web.app.utils;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLSupportRuntimeException;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.config.Visualization;
import com.ralrerix.web.config.VisualizationList;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWLayoutSectionDef;
import com.ralrerix.web.objects.rw.RWUnitDef;

import org.xml.sax.SAXException;

/**
 * Utility methods for iPhone.
 */

public class IPhoneUtils {
	/**
	 * Each constant is a bit set of result flags passed to the API that returns report XML; the
	 * per-style values differ only in which bits are set.
	 */
	static public final int TIME_SERIES_RESULT_FLAGS = 1266823584;

	static public final int INTERACTIVE_GRID_RESULT_FLAGS = 143016064;

	static public final int MAP_RESULT_FLAGS = 143024256;

	static public final int MOJO_GRID_RESULT_FLAGS = 142758016;

	/**
	 * Same value as MAP_RESULT_FLAGS, so an unrecognised style gets the map flag set.
	 */
	static public final int DEFAULT_RESULT_FLAGS = 143024256;

	/**
	 * Get the grid key of the active visualization. If current is IPhone visualization, use the grid key of the first
	 * grid node in the visualization.  If not, return the first grid key in the report definition.
	 * @param instance the RWInstance used to get the grid key.
	 * @return the grid key.
	 * @throws WebObjectsException.
	 */
	public static String getGridKey(RWInstance instance) throws WebObjectsException, WebBeanException {
		RWDefinition definition = instance.getDefinition();

		// 52 is the grid unit type
		RWUnitDef[] gridUnits = definition.findUnitsByType(52);
		// With no grid units at all the caller gets null, not an empty key, even for an iPhone
		// layout.
		if (gridUnits.length == 0) return null;

		RWLayoutSectionDef currentLayout = definition.getCurrentLayout();

		// Fallback key; it is replaced only when the RL yields a key that the definition can still
		// find as a unit.
		String str = gridUnits[0].getKey();

		// Only the time series style is checked here, so a map layout falls through to the first
		// grid, unlike getGridKeys.
		if (isIPhoneTimeSeriesStyle(currentLayout)) {
			try {
				String firstGridKey = getGridKeyForTimeSeries(instance);
				if (StringUtils.isNotEmpty(firstGridKey)) {
					// The parsed key must also exist in the definition; a stale RL key is ignored
					// and the first grid is kept.
					if (definition.findUnit(firstGridKey) != null) {
						str = firstGridKey;
					}
				}
			} catch (Exception ex) {
				// Ignore RL parsing exception.
			}
		}

		return str;
	}

	/**
	 * get an array of grid keys of the active visualization. If current is IPhone visualization, use the grid keys of the
	 * grid nodes in the visualization.  If not, return the grid keys of all the grids in the report definition.
	 * @param instance the RWInstance used to get the grid key.
	 * @return the grid keys.
	 * @throws WebObjectsException.
	 */
	public static String[] getGridKeys(RWInstance instance) throws WebObjectsException,
	                                                               WebBeanException {
		RWDefinition definition = instance.getDefinition();
		// 52 is the grid unit type
		RWUnitDef[] gridUnits = definition.findUnitsByType(52);
		if (gridUnits.length == 0) {
			// Returns null rather than an empty array, so callers must check for null before
			// reading the length.
			return null;
		}

		RWLayoutSectionDef currentLayout = definition.getCurrentLayout();
		String viz = "";
		if (currentLayout != null) {
			viz = currentLayout.getFormat().getValue("Visualization", "IPhoneVisualization", "");
		}

		String[] result = null;
		// Time series and map layouts each use a single grid, named inside the visualization
		// properties.
		if (isIPhoneTimeSeriesStyle(viz) || isIPhoneMapStyle(viz)) {
			result = new String[1];
			try {
				String firstGridKey = "";
				if (isIPhoneTimeSeriesStyle(viz)) {
					firstGridKey = getGridKeyForTimeSeries(instance);
				} else if (isIPhoneMapStyle(viz)) {
					firstGridKey = getGridKeyForMap(instance);
				}
				if (StringUtils.isNotEmpty(firstGridKey)) {
					if (definition.findUnit(firstGridKey) != null) {
						result[0] = firstGridKey;
					}
				}
			} catch (Exception ex) {
				// Ignore RL parsing exception.
			}

			// Parsing failed, gave an empty key, or named a unit that no longer exists, so fall
			// back to the first grid.
			if (StringUtils.isEmpty(result[0])) {
				result[0] = gridUnits[0].getKey();
			}
		} else if (isIPhoneInteractiveGridStyle(viz)) {
			// In InteractiveGrid Style, only the first Grid is used.
			result = new String[1];
			result[0] = gridUnits[0].getKey();
		} else {
			// Any other style, including no layout, returns every grid key in definition order.
			result = new String[gridUnits.length];
			for (int i = 0; i < gridUnits.length; i++) {
				result[i] = gridUnits[i].getKey();
			}
		}

		return result;
	}

	/**
	 * parse the first NodeKey from the RL
	 *
	 */
	public static String getGridKeyForTimeSeries(RWInstance rwi) throws WebObjectsException,
	                                                                    WebBeanException {
		String sGridKey = null;

		RWDefinition rwDef = rwi.getDefinition();
		RWLayoutSectionDef rwLayout = rwDef.getCurrentLayout();
		if(rwLayout != null){
			// Parse errors are swallowed, so a malformed RL yields null instead of an exception.
			String visProps = rwLayout.getVisualizationSettings().getProps();
			try {
				String rl = getRLFromVisProps(visProps);
				sGridKey = getFirstNodeKeyFromRL(rl);
			} catch (Exception ex) {
				// Ignore RL parsing exception.
			}
		}
		return sGridKey;
	}

	/**
	 * parse the first NodeKey from the RL
	 * @param rl
	 * @return grid key
	 * @throws XMLSupportRuntimeException
	 * @throws SAXException
	 */
	public static String getFirstNodeKeyFromRL(final String rl) throws XMLSupportRuntimeException, SAXException {
		final StringBuilder nodeKey = new StringBuilder();
		AbstractHandler ah = new AbstractHandler() {
			@Override
			protected void doEndElement(String uri, String localName, String name) throws Exception {
				if ("nk".equals(localName)) {
					// Keeps only the first non-empty nk element; later ones are ignored. An RL
					// with no nk gives an empty string, not null.
					if (nodeKey.length() <= 0) {
						String value = getText();
						if (StringUtils.isNotEmpty(value)) {
							nodeKey.append(value);
						}
					}
				}
			}
		};
		SAXSupport.getInstance().parse(rl, ah);
		return nodeKey.toString();
	}

	/**
	 * parse the GridKey for Map from the visualization properties
	 *
	 */
	public static String getGridKeyForMap(RWInstance rwi) throws WebObjectsException,
																													WebBeanException {
		String sGridKey = null;

		RWDefinition rwDef = rwi.getDefinition();
		RWLayoutSectionDef rwLayout = rwDef.getCurrentLayout();
		if(rwLayout != null){
			String visProps = rwLayout.getVisualizationSettings().getProps();
			try {
				// The map grid key is read straight from the value of the pgk element, not from a
				// nested RL.
				sGridKey = getGridKeyFromVisProps(visProps, "pgk");
			} catch (Exception ex) {
				// Ignore RL parsing exception.
			}
		}
		return sGridKey;
	}

	public static boolean isIPhoneTimeSeriesStyle(RWLayoutSectionDef currentLayout) throws WebObjectsException, WebBeanException {
		if (currentLayout != null) {
			// A missing IPhoneVisualization format value reads as "", which matches no style.
			String viz = currentLayout.getFormat().getValue("Visualization", "IPhoneVisualization", "");
			return isIPhoneTimeSeriesStyle(viz);
		} else {
			return false;
		}
	}

	public static boolean isIPhoneTimeSeriesStyle(String viz) {
		return "IPhoneTimeSeriesStyle".equals(viz);
	}

	public static boolean isIPhoneInteractiveGridStyle(String viz) {
		return "IPhoneInteractiveGridStyle".equals(viz);
	}

	public static boolean isIPhoneMapStyle(String viz) {
		return "IPhoneMapStyle".equals(viz);
	}

	public static boolean isIPhoneMojoGridStyle(String viz) {
		return "MojoXtabStyle".equals(viz);
	}

   /*
    * Given the visualization properties xml, extract the nested RL xml
    */
	public static String getRLFromVisProps(String visProps) throws WebBeanException{
		// The RL is stored as the decoded value attribute of an rl element inside the properties
		// XML.
		return getGridKeyFromVisProps(visProps,"rl");
	}

	private static String getGridKeyFromVisProps(String visProps,final String propName) throws WebBeanException{
		final StringBuilder key = new StringBuilder();
		AbstractHandler gridKeyProcessor = new AbstractHandler() {
			protected void doEndElement(java.lang.String uri,
                                        java.lang.String localName,
                                        java.lang.String name)
					throws java.lang.Exception
      {
			    //don't need to do anything here
			}
			protected void doStartElement(java.lang.String uri,
										  java.lang.String localName,
										  java.lang.String name,
										  com.ralrerix.utils.xml.AttributesXt attributes)
				throws java.lang.Exception {
				// Matching elements are appended, so several elements with the same name
				// concatenate their values into one string.
				if(propName.equals(localName)){
					key.append(HTMLHelper.decode(attributes.getValue("value")));
				}
			}
		};
		try{
			SAXSupport.getInstance().parse(visProps, gridKeyProcessor);
		}catch(SAXException ex){
			// SAX errors are wrapped so that callers only deal with WebBeanException.
			throw new WebBeanException(ex);
		}

		return key.toString();
	}

	/**
	 * for the given IPhone Visualization style, return the resultFlags used by the std api to return xml
	 */
	public static int getResultFlagsForIPhoneVisualization(String viz) {
		// Unknown or null styles fall through to DEFAULT_RESULT_FLAGS, because equals on a literal
		// accepts null.
		if (isIPhoneInteractiveGridStyle(viz)) {
			return INTERACTIVE_GRID_RESULT_FLAGS;
		} else if (isIPhoneTimeSeriesStyle(viz)) {
			return TIME_SERIES_RESULT_FLAGS;
		} else if (isIPhoneMapStyle(viz)) {
			return MAP_RESULT_FLAGS;
		} else if ( isIPhoneMojoGridStyle(viz)){
			return MOJO_GRID_RESULT_FLAGS;
		}else {
			return DEFAULT_RESULT_FLAGS;
		}
	}

	/**
	 * Verify if the visualization in current pageManager is in IPhone visualizations List.
	 * @param visualizationKey visualization to be verified.
	 * @return boolean, if the visualization is in the visuzaliation List, return true, else return false.
	 */
	public static boolean isIPhoneVisualization(String visualizationKey, AppContext appContext) {
		// A null context or page manager means no visualization list to check, so the answer is
		// false.
		if(appContext != null && appContext.getPageManager() != null){
			com.ralrerix.web.app.PageManager pageManager = appContext.getPageManager();
			// 70 is the IPhone view mode
			VisualizationList visualizationList = pageManager.getVisualizations().getVisualizationListForViewMode(70);
			if(visualizationList != null) {
				// Verify IPhone Visualizations List
				Visualization visualization = (Visualization)visualizationList.get(visualizationKey);
       			// True only if the key is registered for the iPhone view mode; other view modes
       			// are not consulted.
       			return (visualization != null);
			}
		}

		return false;
	}
}
