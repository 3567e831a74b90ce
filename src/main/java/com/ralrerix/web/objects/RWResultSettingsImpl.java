/*
 * Holds the result options for a document request and turns them into two integer bit masks, one
 * from getResult2Flags and one from getResult3Flags, built by OR-ing one bit per enabled option.
 * Drill path settings are created lazily on the first call to getOptimizedDrillPathSettings, which
 * takes the drilling flag current at that moment; calling setDrillingEnabled later does not change
 * an object that already exists. The nested settings class reads the user's preferences and a
 * privilege check once, in its constructor, to choose importance, within, include and desired
 * values. Some operations do nothing or throw UnsupportedOperationException.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;

class RWResultSettingsImpl implements WebResultSettings {

	private static final String CLASSNAME = "com.ralrerix.web.objects.RWResultSettingsImpl";

	private boolean columnWidthEnabled;
	private boolean rawDataEnabled;
	private boolean xdaHierarchis;
	private boolean enhancedGraphXML;
	private boolean firstOrderPageTree;
	/**
	 * Image maps start enabled, so the 0x400000 bit is set by default when results are not taken
	 * from the template.
	 */
	private boolean useImageMaps = true;
	private boolean isDrillingEnabled;
	
	private boolean optimizeProperties = false;
	private WebObjectsFactory factory ;
	private WebOptimizedDrillPathSettings drillSettings;
	private boolean useNewCssAndColumnHeaders;
	private boolean noFormatInXMLEnabled;
	private boolean useTerseElementIDs; 
	private boolean includeObjectComments;
	private boolean includeHeaderFooter;
	private boolean includeOnlyCurrentElementsInPageBy;
	/**
	 * Threshold details start excluded and the view filter starts included; getResult3Flags sets a
	 * bit for each of these options when it is turned off rather than on.
	 */
	private boolean includeThresholdDetails = false;
	private boolean includeMetricUnitLimits = true;
	private boolean includeViewFilterInTemplateNode = true;
	
	public RWResultSettingsImpl(WebObjectsFactory factory)
	{
		this.factory = factory;
	}
	
	public boolean getColumnWidthEnabled() {
		return columnWidthEnabled;
	}

	public void setColumnWidthEnabled(boolean columnWidthEnabled) {
		this.columnWidthEnabled = columnWidthEnabled;
	}

	/**
	 * Export mode cannot be changed here; getExportMode always reports 0.
	 */
	public void setExportMode(int exportMode) {
		
		throw new UnsupportedOperationException("This operation is not supported for the Report writing documents");
		
	}

	public int getExportMode() {
		return 0;
	}
	
	public boolean getRawDataEnabled() {
		
		return rawDataEnabled;
	}

	public void setRawDataEnabled(boolean rawDataEnabled) {
		this.rawDataEnabled = rawDataEnabled;
		
	}

	public void setOptimizePropertiesInXML(boolean setOptimizeProperty) {
		this.optimizeProperties = setOptimizeProperty; 
		
		
	}



	public boolean isPropertyOptimizationSet() {
		return this.optimizeProperties;
	}


	public WebOptimizedDrillPathSettings getOptimizedDrillPathSettings() {

		// The drill setting is copied only when the object is built, so setDrillingEnabled must be
		// called before the first call to this method for the change to take effect.
		if(drillSettings == null)
			drillSettings = new RWWebOptimizedDrillPathSettingsImpl(factory, isDrillingEnabled());

		return drillSettings;	
	}


	public void setXDAHierarchies(boolean enable) {
		xdaHierarchis = enable;

	}

	

	public boolean getXDAHierarchies() {
		return xdaHierarchis;
	}
	
	public void setEnhancedGraphXMLEnabled(boolean enable)
	{
		this.enhancedGraphXML = enable;
	}
	
	public boolean getEnhancedGraphXMLEnabled()
	{
		return enhancedGraphXML;
	}
	
	public boolean useFirstOrderPageTree()
	{
		return firstOrderPageTree ;
	}

	public void setFirstOrderPageTree(boolean flag) {
		firstOrderPageTree = flag;
		
	}

	public void setImageMapsEnabled(boolean useImageMaps) {
		this.useImageMaps = useImageMaps;
		
	}
	
	public boolean getImageMapsEnabled() {
		return useImageMaps;
	}
	
	public boolean getNoFormatInXMLEnabled()
	{
		return noFormatInXMLEnabled;
	}
	public void setNoFormatInXMLEnabled(boolean enable) {
		noFormatInXMLEnabled = enable;
	}
	
	/**
	 * When the template supplies the results, only the two leading bits can be set; every other
	 * option is considered only when useTemplateToGetResults is false.
	 */
	int getResult2Flags(boolean useTemplateToGetResults)
	{
		int flags = 0;
		// always requested
		flags = flags | 0x20000;
	
		// With the default settings and the template in use, the result is 0x20000 | 0x800 =
		// 0x20800.
		if (includeMetricUnitLimits)
		{
			flags = flags | 0x800;
		}
		
		if(!useTemplateToGetResults)
		{
				
			if (columnWidthEnabled)
			{
				flags = flags | 1;			
			}
			
			if(optimizeProperties)
			{
				flags = flags | 0x200;
			}
			
			if (rawDataEnabled)
			{
				flags = flags | 8;
			}
			
			// always requested when the template is not used
			flags = flags | 0x40000;
			if(useNewCssAndColumnHeaders)
			{
				// 0x80000000 is the sign bit of an int, so the mask becomes negative when this
				// option is on.
				flags |= 0x80000000;
			}
			
			if(xdaHierarchis)
			{
				flags = flags | 0x100000;
			}
			
			if(enhancedGraphXML)
			{
				flags = flags | 0x80000;
			}

			if(firstOrderPageTree)
			{
				flags = flags | 0x200000;
			}
			
			if(useImageMaps)
			{
				flags = flags | 0x400000;
			}
			
			if(isDrillingEnabled)
			{
				// Drill bits come from getReportlResult2DrillFlags, which may build the drill path
				// settings on first use.
				flags = flags | getReportlResult2DrillFlags();
			}
			
			if(noFormatInXMLEnabled)
			{
				flags = flags | 0x40;
			}
				if(includeOnlyCurrentElementsInPageBy)
				{
					flags = flags | 0x1000;
				}
				
		
		}
		return flags;
	}


	/**
	 * With default settings only the 0x40 bit is set, because threshold details start excluded and
	 * the view filter starts included.
	 */
	int getResult3Flags() {
		int flags = 0;
		if(useTerseElementIDs)
		{
			flags = flags | 1;
		}
		
		if(includeObjectComments)
		{
			flags = flags | 2;
		}
		
		if(includeHeaderFooter)
		{
			flags = flags | 4;
		}
		
		if (!includeThresholdDetails)
		{
			flags = flags | 0x40;
		}
		if (!includeViewFilterInTemplateNode)
		{
			flags = flags | 0x400;
		}
		return flags;
	}

	public WebDetailsFormatter getDetailsFormatter()
	{
		throw new UnsupportedOperationException("This operation is not supported for the Report writing documents. Cannot change the details formatter");
	}
	/**
	 * The value is ignored, and showExpandedRowPage always returns false.
	 */
	public void setShowExpandedRowPage(boolean show)
	{
		
	}
	public boolean showExpandedRowPage()
	{
		return false;
	}
	
	/**
	 * For within true, desired true and minimum importance 2, the result is 0x800000 | 0x1000000 |
	 * 0x4000 = 0x1804000.
	 */
	private int getReportlResult2DrillFlags()
	{
		int drillFlags = 0;
		
		WebOptimizedDrillPathSettings opt = getOptimizedDrillPathSettings();
		
		if(opt.getWithin())
		{
			drillFlags = drillFlags | 0x800000;
		}
		
		if(opt.getDesired())
		{
			drillFlags = drillFlags | 0x1000000;
		}
		
		if(opt.isIncludeTemplateDrillPathsSet())
		{
			drillFlags = drillFlags | 0x8000;
		}
		
		// Importance 3 sets both the 0x2000 and the 0x4000 bits; 0 and any value outside 1 to 3
		// add no bits.
		switch(opt.getMinImportance())
		{
		case 1:
		{
			drillFlags = drillFlags | 0x2000;
			break;
		}
		case 2:
		{
			drillFlags = drillFlags | 0x4000;
			break;
		}
		case 3:
		{
			drillFlags = drillFlags | 0x6000;
			break;
		}
		default:
		}
		return drillFlags;
	}

	public boolean isDrillingEnabled() {
		return isDrillingEnabled;
	}

	public void setDrillingEnabled(boolean isDrillingEnabled) {
		this.isDrillingEnabled = isDrillingEnabled;
	}
	
	/**
	 * Stores the drill path options read from user preferences when it is built; its drilling flag
	 * is a copy taken from the outer settings at construction time.
	 */
	private static class RWWebOptimizedDrillPathSettingsImpl implements  WebOptimizedDrillPathSettings
	{

		/**
		 * Starts at 0, which adds no importance bits and does not count as optimization.
		 */
		private int minImp ; 
		boolean include;
		private boolean desired = false;
		private boolean within = false;
		private static final String CLASS_NAME = "com.ralrerix.web.objects.RWResultSettingsImpl$RWWebOptimizedDrillPathSettingsImpl" ;
		private WebObjectsFactory objFactory;
		private boolean isDrillingEnabled = false;
		
		/**
		 * The drilling flag must be set before the preferences are read, because
		 * setOptimizedDrillpathSettings checks it first.
		 */
		public RWWebOptimizedDrillPathSettingsImpl(WebObjectsFactory fact, boolean _isDrillingEnabled)
		{
			objFactory = fact;
			isDrillingEnabled = _isDrillingEnabled;
			// Optimize only if drilling is enabled.
			setOptimizedDrillpathSettings();
		}

		public void setMinImportance(int importance, boolean includeTemplate) {
			this.minImp = importance;
			this.include = includeTemplate;

		}

		public int getMinImportance() {

			return minImp;
		}

		public boolean isIncludeTemplateDrillPathsSet() {
			return this.include;
		}

		public void excludeDrillPathsInXML() {
			this.include = false;

		}

		public boolean isDrillPathsOptimizationSet() {

			// True when within is set or the minimum importance is 1 or higher, as happens after
			// any setMinImportance call from the preference branches.
			return getWithin()||(minImp >=1);
		}

		public void setDesired(boolean value) {
			this.desired = value;

		}

		public boolean getDesired() {
			return this.desired; 
		}

		public void setWithin(boolean value) {
			this.within = value; 

		}

		public boolean getWithin() {
			return this.within;
		}

		private boolean isHyperlinkDrillenabled(Preferences P)
		{
			// Only the exact value "0" enables hyperlink drilling; a missing value or any other
			// string disables it.
			boolean isDrillingEnabled = false; 

			String hyperlinkDrillDisabled = P.getValue("drillDisableHyperlinkDrill");

			// drillDisableHyperlinkDrill = 0 means hyperlink drilling is not disabled.

			if("0".equals(hyperlinkDrillDisabled))
				isDrillingEnabled = true;
			else
				isDrillingEnabled = false;

			return isDrillingEnabled;
		}

		private boolean isDHTML(Preferences P)
		{
			boolean isDHTML = false; 

			// A missing value also counts as DHTML, because only the exact string "2" turns it
			// off.
			String dhtml = P.getValue("useDHTML");

			// Any useDHTML value other than 2 is treated as DHTML drilling.

			if(!"2".equals(dhtml))
				isDHTML = true;
			else
				isDHTML = false;

			return isDHTML;
		}

		/**
		 * A WebObjectsException is logged, and the privilege is treated as not granted.
		 */
		private boolean getPrivilege(int id)
		{
			boolean hasPrivilege = false;
			try {

				hasPrivilege = objFactory.checkUserPrivilege(id);

			} catch (WebObjectsException e) {
				Log.logger.logp(Level.WARNING, CLASS_NAME, "getPrivilege", "Unable to read user previlege.");
			}

			return hasPrivilege;
		}

		private void setOptimizedDrillpathSettings() 
		{
			try{
				PreferencesMgr  prefMgr = PreferencesMgr.getInstance();
				Preferences pref = null;
				// When the preferences manager is not configured, nothing is read and every option
				// keeps its default.
				if (prefMgr.isConfigured())
				{
					pref = prefMgr.getUserPreferences(objFactory.getIServerSession());

					String drillingoption = pref.getValue("rwDrillOption");

					// If drilling is enabled.
					if(isDrillingEnabled())
					{

						// Each rwDrillOption value sets the options differently: "2" uses
						// hyperlink drilling, "3" sets within and then lets DHTML's importance of
						// 2 override the hyperlink value of 1, "6" sets only within, "5" prefers
						// DHTML with importance 3 or 2 depending on privilege 25 and otherwise
						// falls back to hyperlink importance 1, and any other value sets nothing.
						if("2".equals(drillingoption) && isHyperlinkDrillenabled(pref))
						{
							setMinImportance(1, false);
						} 
						else if ("3".equals(drillingoption))
						{
							//Check for both Links and DHTML
							setWithin(true);
							if(isHyperlinkDrillenabled(pref))
								setMinImportance(1, false);
							if(isDHTML(pref))
								setMinImportance(2, false);
						} 
						else if("6".equals(drillingoption))
						{

							// if either hyperlink or DHTML drilling is enabled, set within to true.
							if(isDHTML(pref) || isHyperlinkDrillenabled(pref))
								setWithin(true);
						}
						else if("5".equals(drillingoption))
						{

							if(isDHTML(pref))
							{
								if(getPrivilege(25))
								{
									setMinImportance(3, false);
								}else
								{
									setMinImportance(2, false);
								}
							}else if(isHyperlinkDrillenabled(pref))
							{
								setMinImportance(1, false);
							}

						}

						// Include drill paths if metric value drilling is enabled as a link or in the context menu.
						include = "1".equals(pref.getValue("drillShowMetricValueLink")) || "1".equals(pref.getValue("drillShowMetricValueRMC"));

					}

				}
			}catch(PreferencesException e)
			{
				// Desired is set here as well, so a failed preference read still produces the
				// desired drill bit.
				setDesired(true);; // In case of preference exception, set the desired to true.
				Log.logger.logp(Level.WARNING, CLASS_NAME, "setOptimizedDrillpathSettings", "Unable to set drill path settings.");
			}

			// If drill path optimization is set, setDesired to true.
			if(isDrillPathsOptimizationSet())
				setDesired(true);


		}
		
		
		
		
		public boolean isDrillingEnabled() {
			return isDrillingEnabled;
		}

		public void setDrillingEnabled(boolean isDrillingEnabled) {
			this.isDrillingEnabled = isDrillingEnabled;
		}
		
		
	}

	@Override
	public void setNewCssAndColumnHeader(boolean useNewCssAndColumnHeaders) {
		this.useNewCssAndColumnHeaders = useNewCssAndColumnHeaders;
	}
	@Override
	public boolean useNewCssAndColumnHeader()
	{
		return useNewCssAndColumnHeaders;
	}

	@Override
	public boolean useTerseElementIDs() {
		return useTerseElementIDs;
	}

	@Override
	public void setTerseElementIDs(boolean useTerseElementIDs) {
		this.useTerseElementIDs = useTerseElementIDs;
		
	}
	
	public void setIncludeObjectComments(boolean includeObjectComments)
	{
		this.includeObjectComments = includeObjectComments;
	}
	
	public boolean getIncludeObjectComments()
	{
		return this.includeObjectComments;
	}

	@Override
	public boolean getIncludeHeaderFooter() {
		return includeHeaderFooter;
	}

	@Override
	public void setIncludeHeaderFooter(boolean includeHeaderFooter) {
		this.includeHeaderFooter = includeHeaderFooter;
		
	}

	@Override
	public boolean getIncludeThresholdDetails() {
		return this.includeThresholdDetails;
	}

	@Override
	public void setIncludeThresholdDetails(boolean includeThresholdDetails) {
		this.includeThresholdDetails = includeThresholdDetails;
		
	}
	
	public boolean  getIncludeOnlyCurrentElementsInPageBy()
	{
		return this.includeOnlyCurrentElementsInPageBy;
	}
	
	public void setIncludeOnlyCurrentElementsInPageBy(boolean value)
	{
		this.includeOnlyCurrentElementsInPageBy = value;
		
	}
	/**
	 * 
	 *<pre>
	 *<li>Set the option to enable metric level unit limits to be included in the result.</li>
	 *</pre>
	 *
	 * @param includeMetricUnitLimits
	 *       if Boolean. TRUE, include metric level unit limits in the result.
	 *      if Boolean.FALSE, do not include metric level unit limits in the result.
	 */
	@Override
	public void setIncludeMetricUnitLimits(boolean includeMetricUnitLimits) {
	this.includeMetricUnitLimits = includeMetricUnitLimits;

	}

	@Override
	public boolean getIncludeMetricUnitLimits() {
	return this.includeMetricUnitLimits;
	}

	@Override
	public boolean getIncludeViewFilterInTemplateNode() {
		return this.includeViewFilterInTemplateNode;
	}

	@Override
	public void setIncludeViewFilterInTemplateNode(
			boolean includeViewFilterInTemplateNode) {
		this.includeViewFilterInTemplateNode = includeViewFilterInTemplateNode;
	}	
}
