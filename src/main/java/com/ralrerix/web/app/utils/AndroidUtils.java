package com.ralrerix.web.app.utils;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.RWSettings;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWGridGraphSettings;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWLayoutSectionDef;
import com.ralrerix.web.objects.rw.RWUnitDef;

public class AndroidUtils
{

	/**
	 * Configure the Result Flag on an RWInstance to match what the android client needs
	 * @param rwBean The rwBean on which the flags need to be set. Must not be <code>null</code>
	 * 
	 * @throws WebBeanException
	 */
	public static void setFlagsForAndroidVisualizations(RWBean rwBean) throws WebBeanException
	{		
		RWInstance rwInstance = rwBean.getRWInstance();
		if(rwInstance != null)
		{
			// Set flags for grid results
			rwInstance.getGridGraphSettings().setIncludeThresholdDetails(true); 

			RWSettings rs = rwInstance.getResultSettings();
			int rf = rs.getResultFlags();
			
			// Execute the transactions when the feature is available
			if(rwBean.isFeatureAvailable("execute-transactions"))
			{
				// The bits are OR-ed in, so flags already present in the result settings are kept.
				rf |= 0x10800000;
			}
			
			rs.setResultFlags(rf);
			
			RWGridGraphSettings gridgraphs = rwInstance.getDefaultGridGraphSettings();
			// Flags are built from a fixed value rather than from the current settings; only bit
			// 0x4000 is then cleared.
			int flags = 0x4b8671a0; 
			// Turn off flags that android can't use
			flags &= ~0x4000;	
			gridgraphs.setEnabled(true);
			gridgraphs.setResultFlags(flags); 
			gridgraphs.setColumnWidthEnabled(true);
			gridgraphs.setTerseElementIDs(true);
			gridgraphs.setRetrieveMultipleRowsForGraphs(true);
			gridgraphs.setRawDataEnabled(true);
		}
	}

	/**
	 * Helper method to find out whether Android supports a certain time series type or not.
	 * @param styleKey style internal key to be evaluated
	 * @return whether the style is the time series style
	 */
	public static boolean isAndroidTimeSeriesStyle(String styleKey) {
		return ("TimeSeriesAjaxVisualizationStyle".equals(styleKey));
	}

	/**
	 * Helper method to determine whether a selected visualization style is supported on Android as an interactive Android Grid.
	 * @param styleKey style internal key to be evaluated.
	 * @return If the selected chart style is supported by Android.
	 */
	public static boolean isAndroidInteractiveGridStyle(String styleKey)
	{
		return "InteractiveGridAjaxVisualizationStyle".equals(styleKey);
	}
	
	/**
	 * Helper method to determine whether a selected visualization style is supported on Android Map.
	 * @param styleKey style internal key to be evaluated.
	 * @return If the selected chart style is supported by Android Map.
	 */
	public static boolean isAndroidMapStyle(String styleKey)
	{
		return "AndroidMapStyle".equals(styleKey) || isAndroidImageMapStyle(styleKey);
	}

	/**
	 * Helper method to determine whether a selected visualization style is supported on Android ImageMap.
	 * @param styleKey style internal key to be evaluated.
	 * @return If the selected chart style is supported by Android ImageMap.
	 */
	public static boolean isAndroidImageMapStyle(String styleKey)
	{
		return "ImageMapAjaxVisualizationStyle".equals(styleKey);
	}

	/**
	 * Helper method to determine whether a style is the time series data style.
	 * @param styleKey style internal key to be evaluated.
	 * @return whether the style is the time series data style
	 */
	public static boolean isAndroidTimeSeriesDataStyle(String styleKey)
	{
		return "TimeSeriesVisualizationDataStyle".equals(styleKey);
	}


	/**
	 * Returns the keys of all grids that need to be returned in the data section.
	 * 
	 * @param rwi RWInstance for a document. Must not be <code>null</code>
	 * @return the grid keys for grids that need to be returned to the client. If no grids should be returned, returns <code>null</code>.
	 * 
	 * @throws WebBeanException 
	 * @throws WebObjectsException 
	 */
	public static String[] getGridKeys(RWInstance rwi) throws WebObjectsException, WebBeanException {
		// Returns null when the document holds no type 52 units; otherwise the array is never
		// empty.
		String[] keys = null;
		
		RWDefinition rwd = rwi.getDefinition();

		RWUnitDef[] units = rwd.findUnitsByType(52);
		if (units.length == 0)
		{
			return null;
		}

		RWLayoutSectionDef layout = rwd.getCurrentLayout();
		String style = "";
		if (layout != null) {
			// The style falls back to an empty string when there is no current layout, which
			// matches none of the Android styles and so returns every grid.
			style = layout.getFormat().getValue("Visualization","APhoneVisualization", "");
		}

		if (isAndroidInteractiveGridStyle(style) || isAndroidMapStyle(style)) {
			// Android produces one grid that the client renders as a single chart. In case if the
			// style is Android compatible map style then select only the first grid.

			keys = new String[]{units[0].getKey()};
		} else {
			keys = new String [units.length];

			for (int i = 0; i < units.length; i++)
			{
				keys[i] = units[i].getKey();
			}
        
	        if(isAndroidTimeSeriesStyle(style)){
				// The array has the same length as keys; if gridKey occurs exactly once among
				// keys, every slot is filled with gridKey first and the other keys after it in
				// their original order.
				String tsGrid[] = new String[units.length];
				try {
					   String gridKey = IPhoneUtils.getGridKeyForTimeSeries(rwi);
					   if(StringUtils.isNotEmpty(gridKey) && rwd.findUnit(gridKey)!= null) {
						   // the time series grid goes first
						   int index=0;
						   tsGrid[index++] = gridKey;
	                        for(String key : keys) 
	                        	if(!key.equals(gridKey)) tsGrid[index++] = key;
	
	                        keys=tsGrid;
					   }
	               } catch (Exception e) {}
            }
		}
		
		return keys;
		
	} 
    
    
}
