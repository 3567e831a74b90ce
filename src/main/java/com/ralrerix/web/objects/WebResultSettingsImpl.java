/*
 * Holds the output options for a result set as plain fields with getters and setters. It packs
 * them into two integer bit masks, one from getResultFlags2 and one from getResult3Flags, each
 * computed fresh on every call from the current field values. The drill-path settings and the
 * details formatter are created on first access and kept. copySettings pushes this object's values
 * into another instance, so a second settings object can be derived from a configured one.
 */
package com.ralrerix.web.objects;

public class WebResultSettingsImpl implements WebResultSettings {
	boolean columnWidthEnabled;
	private int exportMode;
	private boolean rawDataEnabled;
	private boolean xdaHierarchis;
	boolean enhancedGraphXML;
	private boolean firstOrderPageTree;
	private WebDetailsFormatterImpl detailsFormatter;
	private WebOptimizedDrillPathSettings drillSettings;
	private boolean useNewCssAndColumnHeaders;
	private boolean useImageMaps;
	/**
	 * Defaults: optimizeProperties, includeThresholdDetails, includeMetricUnitLimits and
	 * includeViewFilterInTemplateNode start true, every other flag starts false, and exportMode
	 * starts at EXPORT_MODE_DISABLED.
	 */
	private boolean optimizeProperties = true;
	private boolean noFormatInXMLEnabled = false;
	private boolean includeOnlyCurrentElementsInPageBy = false;
	private boolean useTerseElementIDs;
	private boolean includeObjectComments;
	private boolean includeHeaderFooter;
	private boolean includeThresholdDetails = true;
	private boolean showExpandedRowPage;
	private boolean includeMetricUnitLimits = true;
	private boolean includeViewFilterInTemplateNode = true;
	
	/**
	 * These assignments repeat the values Java already gives the fields, so a new instance matches
	 * the defaults above.
	 */
	WebResultSettingsImpl() {
		 columnWidthEnabled = false;
		 exportMode = WebResultSettings.EXPORT_MODE_DISABLED;
		 rawDataEnabled = false;
	}

	public boolean getEnhancedGraphXMLEnabled() {
		return enhancedGraphXML;
	}

	public void setEnhancedGraphXMLEnabled( boolean value ) {
		enhancedGraphXML = value;
	}

	public boolean getColumnWidthEnabled() {
		return columnWidthEnabled;
	}

	public void setColumnWidthEnabled(boolean value)
	{
		columnWidthEnabled = value;
	}

    //returns the second set of result flags built from these settings
    int getResultFlags2() {
    	return getResultFlags2( false );
    }

    //forModel leaves out all flags except the always-set ones and metric unit limits
    int getResultFlags2( boolean forModel ) {
        int flags2 = 0;

        // These two bits are set on every call, in both the model and the non-model mask.
        flags2 |= 0x400;
        flags2 |= 0x20000;

        if (includeMetricUnitLimits)
            flags2 |= 0x800;

        if (!forModel) {

            if (columnWidthEnabled)
                flags2 |= 1;

            // Bits 2 and 0x40000 are set unconditionally in the non-model mask. With all defaults
            // (optimizeProperties and includeMetricUnitLimits true, the rest false), the full mask
            // is 0x400|0x20000|0x800|2|0x200|0x40000 = 0x60E02, while forModel gives 0x20C00.
            flags2 |= 2;

            if(optimizeProperties)
                flags2 |= 0x200;
            if(rawDataEnabled)
                flags2 |= 8; 

            flags2 |= 0x40000; 
            
            // 0x80000000 is the sign bit, so enabling the new CSS and column headers makes the
            // returned mask negative.
            if(useNewCssAndColumnHeaders)
                flags2 |= 0x80000000; 
            if (enhancedGraphXML) {
                flags2 |= 0x80000;
            }

            if(xdaHierarchis)
                flags2 |= 0x100000;

            if(firstOrderPageTree)
                flags2 |= 0x200000;
            
            if(useImageMaps)
            	flags2 |= 0x400000;                  
            
            // The formatter is only created by getDetailsFormatter, so this bit stays clear until
            // that method has been called and the formatter reports a modification.
            if(detailsFormatter != null && detailsFormatter.isModified())
            	flags2 |= 0x20000000;
            
            if (noFormatInXMLEnabled)
            	flags2 |= 0x40;

            if (includeOnlyCurrentElementsInPageBy) {
                flags2 |= 0x1000;
            }
        }
        return flags2;
    }

	public void setExportMode( int mode )
	{
		exportMode = mode;
	}

	public int getExportMode()
	{
		return exportMode;
	}

	public boolean getRawDataEnabled()
	{
		return rawDataEnabled;
	}

	public void setRawDataEnabled( boolean eval )
	{
		rawDataEnabled = eval;
	}


    /**
     * Returns whether the property elements in different objects are optimized in the XML.
     */     
	public boolean isPropertyOptimizationSet() {
	    return this.optimizeProperties;
	}

    /**
     * This method allows you to specify if you want to optimize the property elements in different objects
     */       
	public void setOptimizePropertiesInXML(boolean optimize) {
	    this.optimizeProperties = optimize;
	}
	
	/**
     * Created on first access and kept, so later calls return the same settings.
     */   
	public WebOptimizedDrillPathSettings getOptimizedDrillPathSettings() {
		if (drillSettings == null)
			drillSettings = new WebOptimizedDrillPathSettingsNoInstance();
		return drillSettings;
	}

   void copySettings (WebResultSettingsImpl results)
   {                
       // Copies from this object into the argument, overwriting its values. The details formatter
       // is shared by reference, so later changes made to it through either settings object show
       // in both.
       results.columnWidthEnabled = this.columnWidthEnabled;
       results.exportMode = this.exportMode;
       results.optimizeProperties = this.optimizeProperties ;
       results.rawDataEnabled = this.rawDataEnabled;
       results.xdaHierarchis = this.xdaHierarchis;
       results.firstOrderPageTree = this.firstOrderPageTree;
       results.useImageMaps = this.useImageMaps;
       
       results.enhancedGraphXML = this.enhancedGraphXML;
       results.detailsFormatter = this.detailsFormatter;
       results.useNewCssAndColumnHeaders = this.useNewCssAndColumnHeaders;
       results.noFormatInXMLEnabled = this.noFormatInXMLEnabled;

       results.useTerseElementIDs = useTerseElementIDs;
       results.includeObjectComments = includeObjectComments;
       results.includeHeaderFooter = includeHeaderFooter;
       
       results.includeOnlyCurrentElementsInPageBy = includeOnlyCurrentElementsInPageBy;
       results.includeThresholdDetails = includeThresholdDetails;
       results.showExpandedRowPage = showExpandedRowPage;
   }

	public void setXDAHierarchies (boolean useHierarchies ) {
		xdaHierarchis = useHierarchies;
	}
	
	public boolean getXDAHierarchies() {
		return xdaHierarchis;
	}
	
	public boolean useFirstOrderPageTree() {
		return firstOrderPageTree;
	}
	
	public void setFirstOrderPageTree(boolean flag) {
		firstOrderPageTree = flag;
	}
	
    public void setImageMapsEnabled( boolean flag ) {
		useImageMaps = flag;
	}
	
	public boolean getImageMapsEnabled() {
		return useImageMaps;
	}
    
	public WebDetailsFormatter getDetailsFormatter() {
		// Created on first call and kept, so a caller that changes the returned formatter changes
		// the same one that getResultFlags2 inspects.
		if (detailsFormatter == null)
			detailsFormatter = new WebDetailsFormatterImpl(); 
		return detailsFormatter;
	}

	public void setNewCssAndColumnHeader(boolean flag) {
		useNewCssAndColumnHeaders = flag;
	}

	public boolean useNewCssAndColumnHeader() {
		return useNewCssAndColumnHeaders;
	}
	
	public boolean getNoFormatInXMLEnabled() {
		return noFormatInXMLEnabled;
	}

	public void setNoFormatInXMLEnabled(boolean enable) {
		noFormatInXMLEnabled = enable;
	}

	int getResult3Flags() {
		// Built separately from getResultFlags2, and the default values give 0. When enabled,
		// terse IDs add 1, object comments add 2, header/footer adds 4 and the expanded row page
		// adds 0x800.
		int flags = 0;
		
		if (useTerseElementIDs)
			flags |= 1;

		if (includeObjectComments)
			flags |= 2;

		if (includeHeaderFooter)
			flags |= 4;

		// Inverted: this bit and 0x400 below are set when threshold details or the view filter are
		// turned off, so with both include flags at their default of true they add nothing.
		// Example: disabling both yields 0x440.
		if(!includeThresholdDetails)
			flags |= 0x40;

		if (showExpandedRowPage)
			flags |= 0x800;

	    if (!includeViewFilterInTemplateNode)
	    	flags |= 0x400;
		
		return flags;
	}
	
	
	
	public boolean useTerseElementIDs() {
		return useTerseElementIDs;
	}

	public void setTerseElementIDs( boolean value ) {
		useTerseElementIDs = value;				
	}

	public boolean getIncludeObjectComments() {
		return includeObjectComments;
	}

	public void setIncludeObjectComments( boolean value ) {
		includeObjectComments = value;
	}
	
	public boolean getIncludeHeaderFooter() {
		return includeHeaderFooter;
	}

	public void setIncludeHeaderFooter( boolean optimizeHeader ) {
		this.includeHeaderFooter = optimizeHeader;
	}

	public boolean getIncludeThresholdDetails() {
		return includeThresholdDetails;
	}

	public void setIncludeThresholdDetails( boolean optimizeHeader ) {
		this.includeThresholdDetails = optimizeHeader;
	}

	public boolean getIncludeOnlyCurrentElementsInPageBy() {
        return includeOnlyCurrentElementsInPageBy;
    }

	public void setIncludeOnlyCurrentElementsInPageBy(boolean flag) {
		this.includeOnlyCurrentElementsInPageBy = flag;
	}

    public boolean showExpandedRowPage() {
		return showExpandedRowPage;
	}

	public void setShowExpandedRowPage( boolean optimizeHeader ) {
		this.showExpandedRowPage = optimizeHeader;
	}
	
	@Override
	public boolean getIncludeMetricUnitLimits()
	{
		// Read by getResultFlags2, which sets 0x800 while this is true, in the model mask as well.
		return includeMetricUnitLimits;
	}
	
	@Override
	public void setIncludeMetricUnitLimits(boolean optimizeHeader)
	{
		this.includeMetricUnitLimits = optimizeHeader;
	}
	
	@Override
	public void setIncludeViewFilterInTemplateNode(boolean include) {
		this.includeViewFilterInTemplateNode = include;
	}
	
	@Override
	public boolean getIncludeViewFilterInTemplateNode() {
		return includeViewFilterInTemplateNode;
	}
}
