package com.ralrerix.web.objects;

/**
 * Switches that shape the XML produced for a result; the implementation turns them into result
 * flag words.
 */
public interface WebResultSettings
{
	// ---------------------------------------------------- //
	// --------- constants declaration -------------------- //
	// ---------------------------------------------------- //

	public static final int EXPORT_MODE_DISABLED = 0;
	public static final int EXPORT_MODE_PDF = 1;
	public static final int EXPORT_MODE_HTML = 2;

	// ---------------------------------------------------- //
	// --------- abstract method declaration -------------- //
	// ---------------------------------------------------- //

	public abstract boolean getColumnWidthEnabled();

	public abstract void setColumnWidthEnabled( boolean value );

	public abstract void setExportMode( int mode );

	public abstract int getExportMode();

	public abstract boolean getRawDataEnabled();

	public abstract void setRawDataEnabled( boolean value );

	/**
	 * Defaults to true, so property elements are optimized unless turned off.
	 */
	public abstract void setOptimizePropertiesInXML( boolean optimizeProperties );

	public abstract boolean isPropertyOptimizationSet();

	/**
	 * The shown implementation returns null, so callers must handle a null result.
	 */
	public abstract WebOptimizedDrillPathSettings getOptimizedDrillPathSettings();

	public abstract void setXDAHierarchies( boolean useXDAHierarchies );

	public abstract boolean getXDAHierarchies();

	public abstract void setEnhancedGraphXMLEnabled( boolean enhancedGraphXML );

	public abstract boolean getEnhancedGraphXMLEnabled();

	public abstract boolean useFirstOrderPageTree();

	public abstract void setFirstOrderPageTree( boolean firstOrderPageTree );

	public abstract void setImageMapsEnabled( boolean useImageMaps );

	public abstract boolean getImageMapsEnabled();

	public abstract WebDetailsFormatter getDetailsFormatter();
	
	public abstract void setNewCssAndColumnHeader(boolean enable);
	/*Set the flag to indicate whether the new css and new column header are used
	 * If the flag is set to true, the new css and column header will be used
	 * If this flag is set to false, old css and column header will be used
	 * By default, the flag will be false, using old css style
	 * @param boolean */
	
	public abstract boolean useNewCssAndColumnHeader();
	/*Retrieves whether the new css and column header are used
	 * If the flag is set to true, the new css and column header will be used
	 * If this flag is set to false, old css and column header will be used
	 * By default, the flag will be false, using old css style
	 * @return boolean */

	public abstract void setNoFormatInXMLEnabled(boolean noFormatInXMLEnabled);

	public abstract boolean getNoFormatInXMLEnabled();

	/**
	 * When on, shorter element IDs are requested in the generated XML; default is off.
	 */
	public abstract void setTerseElementIDs( boolean value );
	/*Setting the terse ID flag
	* @param boolean
	*/
	public abstract boolean useTerseElementIDs();
	/*Retrieving the terse ID setting
	* @return boolean
	*/
	

	public abstract void setIncludeObjectComments( boolean value );
	/*Setting the include object comments in the XML flag
	* @param boolean
	*/
	public abstract boolean getIncludeObjectComments();
	/*Retrieving the include object comments in the XML setting
	* @return boolean
	*/
	

	public abstract void setIncludeHeaderFooter( boolean optimizeHeader );
	/*Setting the include header/footer in the XML flag
	* @param boolean
	*/
	public abstract boolean getIncludeHeaderFooter();
	/*Retrieving the include header/footer in the XML setting
	* @return boolean
	*/
	

	public abstract void setIncludeThresholdDetails( boolean includeThresholdDetails );
	/*Setting the include threshold details in the XML flag
	* @param boolean
	*/
	public abstract boolean getIncludeThresholdDetails();
	/*Retrieving the include threshold details in the XML setting
	* @return boolean
	*/
	

	public abstract void setIncludeOnlyCurrentElementsInPageBy( boolean flag );
	/*Setting only current page By element drop down in generated XML flag
	* @param boolean
	*/
	public abstract boolean getIncludeOnlyCurrentElementsInPageBy();
	/*Retrieving the only current page By element drop down in the XML setting
	* @return boolean
	 */
	

	public abstract void setShowExpandedRowPage( boolean optimizeHeader );
	/*Setting the show expanded row page flag
	* @param boolean
	*/
	public abstract boolean showExpandedRowPage();
	
	
	/**
	 * Default on; this setting is also kept when flags are built for the model.
	 */
	public abstract void setIncludeMetricUnitLimits( boolean optimizeHeader );
	/*Setting the include metric unit limits in the XML flag
	 * @param boolean
	 */
	
	public abstract boolean getIncludeMetricUnitLimits();
	/*Retrieving the include metric unit limits in the XML setting
	 * @return boolean
	 */
	
	public abstract void setIncludeViewFilterInTemplateNode( boolean include );
	/*Setting include view filter flag in the XML
	* @param boolean
	*/
	public abstract boolean getIncludeViewFilterInTemplateNode();
	/*Retrieving the include view filter in the XML setting
	 * @return boolean
	 */

}
