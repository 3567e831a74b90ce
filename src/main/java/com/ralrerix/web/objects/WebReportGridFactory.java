/*
 * Builds and wires together the objects of one report grid for a view instance, including the grid
 * itself, its titles, headers, rows, drill maps and CSS helper, passing itself to each so they
 * share its state. That shared state is the current grid, one title cache per axis, the element
 * map, the metric CSS class list, a lazily made CSS helper and a cached attribute-forms flag. The
 * two attribute-driven header methods pick a header subclass from the type of the object that the
 * "rfd" attribute refers to. They then apply unit index, depth and mix, attach an element when
 * "ei" is present, and copy the title units from the TitleInfo. getWebReportGrid creates the grid
 * on first use, while createWebReportGrid always replaces it.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.webapi.EnumDSSXMLAxisName;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Creates instances of the Report Grid related classes.
 */
class WebReportGridFactory {
    /**
     * Used as the source class name in the severe log entry written by showAttributeForms.
     */
    private final static String CLASSNAME = "com.ralrerix.web.objects.WebReportGridFactory";

	/**
	 * Source of grid data, object infos, the CSS handler and template properties. isShowBanding,
	 * getWebObjectInfo, getWebObjectsFactory and getCSSHandler dereference it without a null
	 * check, so they need a non-null instance; read checks for null itself.
	 */
	private WebViewInstanceImpl gridInstance;
	/**
	 * Null until createWebReportGrid runs; each later call to that method overwrites it.
	 */
	private WebReportGridImpl grid;
    /**
     * Copied from the view instance at construction and left null when the instance is null; read
     * through getFactory for the user preference lookup in showAttributeForms.
     */
    private WebObjectsFactory factory;
	
	TitleInfoCache getRowTitleCache() {
		return rowCache;
	}
	TitleInfoCache getColumnTitleCache() {
		return columnCache;
	}
	TitleInfoPageByCache getPageTitleCache() {
		return pageCache;
	}

	/**
	 * One final cache per axis (rows, columns, pages), created with this factory and handed out
	 * through the getters above.
	 */
	private final TitleInfoCache rowCache = new TitleInfoCache();
	private final TitleInfoCache columnCache = new TitleInfoCache();
	private final TitleInfoPageByCache pageCache = new TitleInfoPageByCache();
	/**
	 * Created on first use by getMetricCssList; holds distinct, non-empty class names in the order
	 * they were first added.
	 */
	private List<String> metricCssList;
		
	/**
	 * Element ID and display name -> element map
	 */
	final WebElementHelper.WebElementDisplayNameMap webElements = new WebElementHelper.WebElementDisplayNameMap();
	
	protected WebReportGridFactory(WebViewInstanceImpl instance) {
		gridInstance = instance;
        if (instance != null) {
            this.factory = instance.factory;
        }        
	}

	/**
	 * Any WebObjectsException from reading grid data turns into false, so banding is treated as
	 * off when the data cannot be read.
	 */
	protected boolean isShowBanding() {
	    try {
	        return this.gridInstance.getGridData().isShowBanding();
	    } catch (WebObjectsException e) {
	        return false;
	    }
    }

	protected WebObjectInfo getWebObjectInfo(String infoWindowKey) throws WebObjectsException
	{
		return gridInstance.getWebObjectInfo(infoWindowKey);
	}

    /**
     * Retrieves (or creates) a WebElement
     * 
     * @param elementId
     * @param titleInfo
     * @param theObjectInfo
     * @param header
     * @return the known element, or a new one bound to the header
     * @throws WebObjectsException
     */
    WebElementImpl getWebElement(String elementId, 
            TitleInfo titleInfo,
            WebObjectInfo theObjectInfo,
            WebHeaderImpl header) throws WebObjectsException {
        // The lookup is keyed by both element id and the header's display name. On a hit, the
        // stored impl is returned and the given header is not attached to it. On a miss, a new
        // element is built and bound to this header but is not stored in webElements, so a second
        // miss with the same key builds another object.
        WebElementHelper.IndexedWebElement we = null;
        we = webElements.get(elementId, header.getDisplayName());
        if (we!=null) {
            return we.impl;
        } else { 
            WebElementImpl e;
            e = new WebElementImpl(this.getWebObjectsFactory(),
                        theObjectInfo, elementId,
                        WebElementHelper.getElementType(elementId, true));
            e.setWebHeader(header);
           return e;
        }
    }

	protected WebViewInstanceImpl getGridInstance() {
		return gridInstance;
	}

    public WebObjectsFactory getWebObjectsFactory() {
        return gridInstance.getWebObjectsFactory();
    }
    
    /**
     * Create a new WebReportGrid.  Used for both normal and recreated reports.
     *
     * @return new WebReportGrid object
     */
    public WebReportGridImpl createWebReportGrid() {
        // Any earlier grid held in the field is replaced; getWebReportGrid returns the newest one.
        grid = new WebReportGridImpl(this);
        
        return grid;
    }

    /**
     * gets an already created WebReportGrid.
     * <p>
     * @return the current WebReportGrid atached to this factory
     */
    public WebReportGridImpl getWebReportGrid()
    {
    	// Lazily creates the grid so callers get one even if createWebReportGrid was never called.
    	if(grid == null)
	    	createWebReportGrid();

       return grid;
    }

   	/**
    * Creates and returns an empty WebGridTitles.
    */
	public WebGridTitlesImpl createGridTitles(int axisIndex)	{
		return new WebGridTitlesImpl(this, axisIndex);	
	}
	
   	/**
    * Creates and returns an empty WebTitle.
    * <p>
    */
	public WebTitleImpl createGridTitle(int axisIndex)	{
		return new WebTitleImpl(this, null);	
	}

   	/**
    * Creates and returns an empty WebGridSubTitles.
    * <p>
    */
	public WebSubTitlesImpl createGridSubTitles()	{
		return new WebSubTitlesImpl(this);	
	}

   	/**
    * Creates and returns an empty WebSubTitle.
    * <p>
    */
	public WebSubTitleImpl createGridSubTitle(WebTitleUnit templateUnit)	{
		return new WebSubTitleImpl(this, templateUnit);	
	}
	
	public WebObjectInfo createWebObjectInfo(String objectID, int objectType) throws WebObjectsException
	{
    	// Resolves through the session's object source, not through the grid instance as
    	// getWebObjectInfo does.
    	WebObjectSource source = this.getWebObjectsFactory().getObjectSource();
    	WebObjectInfo obj = source.getObject(objectID, objectType);
    	return obj;
	}

	public WebDrillMapImpl createWebDrillMap()	{
		return new WebDrillMapImpl(this);	
	}
	
	public WebDrillPathImpl createDrillPath()	{
		return new WebDrillPathImpl(this);	
	}
	
    public WebGridRowsImpl createGridRows()	{
		return new WebGridRowsImpl(this);	
	}

    public WebRowImpl createGridRow()	{
		return new WebRowImpl(this);	
	}
	
	public WebGridRowHeadersImpl createGridRowHeaders() {
		return new WebGridRowHeadersImpl(this);
	}
	
	public WebGridColumnHeadersImpl createGridColumnHeaders() {
		return new WebGridColumnHeadersImpl(this);
	}

	public WebGridPageHeadersImpl createGridPageHeaders() {
		return new WebGridPageHeadersImpl(this);
	}
	
	public WebRowHeadersImpl createRowHeaderElements() {
		return new WebRowHeadersImpl(this);
	}
	
	public WebColumnHeadersImpl createColumnHeaderElements() {
		return new WebColumnHeadersImpl(this);
	}

	public WebPageHeadersImpl createPageHeaderElements() {
		return new WebPageHeadersImpl(this);
	}
	
	public WebHeaderImpl createHeaderElement(int axis) {
    // Same result as the attribute-driven overload when there is no "rfd": a generic header with
    // no target.
    WebHeaderImpl retVal = new WebHeaderImpl(this, axis);
    // simple header
    retVal.setType(EnumWebHeaderType.WebHeaderGeneric);
		return retVal;
	}
	
	/** TheCSSHelper used by the grid components of this instance of 
	 * the report grid 
	 */
	private WebCSSHelper cssHelper;
	
	/**
	 * Gets the current Grid User's CSS layer
	 */
	public WebCSSHelper getCSSHelper() {
		// Created once per factory and then reused by every grid component that asks.
		if (cssHelper == null) {			
			cssHelper = new WebCSSHelperImpl(this);
		}
		return cssHelper ;
	}

	public WebCSSHandler getCSSHandler() {
		return this.gridInstance.getCSSHandler();
	}
	
    
	WebHeaderImpl createHeaderElement(String qName, Attributes attributes, 
	                                  TitleInfo titleInfo, int axis) 
	    throws WebObjectsException, SAXSupportException 
	{
	    WebObjectInfo objectInfo = null;
	    WebHeaderImpl header = null;
	    // Both "rfd" (object reference) and "ei" (element id) are optional and read as null when
	    // absent.
	    String rfd = SAXSupport.getStrAttribute(attributes, "rfd", null);
	    String elementId = SAXSupport.getStrAttribute(attributes, "ei", null);
	    
	    // TitleInfo is required on this path, unlike createPageHeaderElement, where a null
	    // TitleInfo only leaves the title fields unset.
	    if (titleInfo == null) {
	        // There are cases where TitleInfo is supposed to exist so if it doesn't, there's something wrong bombs away!
	        throw new MSTRUncheckedException("TitleInfo may not be null");
	    }
	    // WebHeader - If there is no reference id we create a WebHeader
	    if(rfd == null){
	      // Without a reference id the header stays generic, objectInfo stays null, and the ra_*
	      // attributes are not read.
	      header = new WebHeaderImpl(this, axis);
	      header.setType(EnumWebHeaderType.WebHeaderGeneric);
	    }
	    // Otherwise we have a valid reference id for an object., i.e. Metric, Attribute form, etc..
	    else {
	      // The object type chooses the header class: metric, attribute (split further by title
	      // unit type), or generic for everything else.
	      objectInfo = this.getWebObjectInfo(rfd);
		  switch (objectInfo.getType()) {
		  	// Metric Header
		    case EnumDSSXMLObjectTypes.DssXmlTypeMetric:
          		WebMetricHeaderImpl metricHeader = new WebMetricHeaderImpl(this, axis);
          		try {
          			// A metric-typed object that is not a WebMetric is reported as a
          			// WebObjectsException instead of a ClassCastException.
          			metricHeader.setWebMetric((WebMetric)objectInfo);
                } catch(ClassCastException cce){
                    throw new WebObjectsException("Metric column header referenced object is not a WebMetric: " + cce.getMessage());
                }
                
                try {
                  try {
                    // Max and min share one try block, so max="abc" raises NumberFormatException,
                    // skips min and still reads the count. A SAXException from any of the three
                    // reads skips everything left, including the count.
                    metricHeader.setMaxValue(Double.parseDouble(SAXSupport.getStrAttribute(qName, attributes, "max")));
                    metricHeader.setMinValue(Double.parseDouble(SAXSupport.getStrAttribute(qName, attributes, "min")));
                  }
                  catch (NumberFormatException e)
                  {
                    // do nothing for now.
                  }
                  

                  metricHeader.setCount(SAXSupport.getIntAttribute(qName, attributes, "cn"));
                }
                catch (SAXException e)
                {
                  // do nothing for now.
                }
                
                header = metricHeader;
                header.setType(EnumWebHeaderType.WebHeaderMetric);
		    	break;
		    // Dimension Header
		    case EnumDSSXMLObjectTypes.DssXmlTypeAttribute:
		      // Assume a dimension header
		      // Exception to the rule, not using type of component
		      // but type of the title unit involved
		      if (titleInfo.getTitle().getType() == 2) {
		        // Title unit type 2 gives a dimension header carrying both the attribute and its
		        // form. Type 5 gives a generic header, and any other type gives an attribute
		        // header carrying only the form.
		        WebDimensionHeaderImpl dimensionHeader = new WebDimensionHeaderImpl(this, axis);
		        dimensionHeader.setWebAttribute(titleInfo.getAttribute());
		        dimensionHeader.setWebAttributeForm(titleInfo.getAttributeForm());
		        header = dimensionHeader;
		        header.setType(EnumWebHeaderType.WebHeaderDimension);
		       
		      } 
		      // This is a transaction...treat it like a simple header.
		      else if (titleInfo.getTitle().getType() == 5) {
		        WebHeaderImpl simpleHeader = new WebHeaderImpl(this, axis);
		        header = simpleHeader;
		        header.setType(EnumWebHeaderType.WebHeaderGeneric);
		      }
		      // Finally the attribute column header case
		      else {
		        // Reached for every title unit type other than 2 and 5.
		        WebAttributeHeaderImpl attributeHeader = new WebAttributeHeaderImpl(this, axis);
		        attributeHeader.setWebAttributeForm(titleInfo.getAttributeForm());
		        header = attributeHeader;
		        header.setType(EnumWebHeaderType.WebHeaderAttribute);
		      }		    	
		      break;		      
		    default:
		      // Any object type other than metric or attribute gets a generic header that still
		      // keeps the target below.
		      header = new WebHeaderImpl(this, axis);
		      header.setType(EnumWebHeaderType.WebHeaderGeneric);
		      break;
		  }
		  // Every header built from an "rfd" reference gets the resolved object as its target,
		  // whatever its class.
		  header.setTarget(objectInfo);

		    // Retrieve the raLevel, raHcrd (hasRa?Children), and raEpd (isRaExpand?) for raTree.
		    header.setRALevel(SAXSupport.getIntAttribute(qName, attributes, "ra_level", 0));
		    // The ra_* flags default to false when absent, and ra_level defaults to 0, so headers
		    // without tree data read as a collapsed top level.
		    header.setHasRaChildren(SAXSupport.getBoolAttribute(attributes, "ra_hcd", false));
		    header.setRaExpanded(SAXSupport.getBoolAttribute(attributes, "ra_epd", false));
	    }
	    
	    // Associate the TitleUnit and TitleInfo with the WebHeader
	    header.setTitle(titleInfo.getTitle());
	    
        // Applied to every header, with or without a reference id.
        configureHeaderForWebElement(qName, attributes, header);
	    
	    // Now populate the comprising WebElements for this header
	    if(elementId != null){
	      // objectInfo is still null here when there was no "rfd", so a new element gets no object
	      // info.
	      header.setWebElement(this.getWebElement(elementId, titleInfo, objectInfo, header));
	    } 
	    
	    // Parent and element title units come straight from the TitleInfo, which the check above
	    // guarantees is non-null.
	    header.tuParent = titleInfo.getTitleUnitParent();
	    header.tuMain = titleInfo.getTitleUnitElements();
	    
	    return header;
	}
	
	/**
	 * Page-axis variant: the axis is always pages and only metric versus generic is distinguished.
	 * No max, min, count or ra_* attributes are read, and titleInfo may be null.
	 */
	WebHeaderImpl createPageHeaderElement(String qName, Attributes attributes, TitleInfo titleInfo) 
	    throws WebObjectsException, SAXSupportException 
	{
	    WebObjectInfo objectInfo = null;
	    WebHeaderImpl header = null;
	    String rfd = SAXSupport.getStrAttribute(attributes, "rfd", null);
	    String elementId = SAXSupport.getStrAttribute(attributes, "ei", null);
	    
	    if(rfd != null) {
	      objectInfo = this.getWebObjectInfo(rfd);
	      switch(objectInfo.getType()){
	        // Metric Header
	        case EnumDSSXMLObjectTypes.DssXmlTypeMetric:
	          WebMetricHeaderImpl metricHeader = new WebMetricHeaderImpl(this, EnumDSSXMLAxisName.DssXmlAxisNamePages);
	          try {
	            metricHeader.setWebMetric((WebMetric)objectInfo);
	          }
	          catch (ClassCastException cce) {
	            throw new WebObjectsException("Metric page header element is not a WebMetric: " + cce.getMessage());
	          }
	          header = metricHeader;
	          header.setType(EnumWebHeaderType.WebHeaderMetric);
	          break;
	        
	        default:
	          // Any other object type gets a simple header
	          header = new WebHeaderImpl(this, EnumDSSXMLAxisName.DssXmlAxisNamePages);
	          header.setType(EnumWebHeaderType.WebHeaderGeneric);
	          break;
	      }
	      header.setTarget(objectInfo);
	    }
	    else {
	      // No reference id gives a generic page header with no target.
	      header = new WebHeaderImpl(this, EnumDSSXMLAxisName.DssXmlAxisNamePages);
	      header.setType(EnumWebHeaderType.WebHeaderGeneric);
	    }
	    
	    configureHeaderForWebElement(qName, attributes, header);
	    
	    if(elementId != null) {
	      header.setWebElement(this.getWebElement(elementId, titleInfo, objectInfo, header));
	    }
	    
	    // A null TitleInfo leaves the title, tuMain and tuParent unset on the header.
	    if(titleInfo != null) {
            header.setTitle(titleInfo.getTitle());
            header.tuMain = titleInfo.getTitleUnitElements();
            header.tuParent = titleInfo.getTitleUnitParent();	        
	    }
	    
	    return header;
	}

  /**
   * Sets the unit index, depth and mix of the header from the attributes
   *
   * @param qName
   * @param attributes
   * @param header
   * @throws SAXSupportException
   */
  private void configureHeaderForWebElement(String qName,
      Attributes attributes, WebHeaderImpl header) throws SAXSupportException
  {
      // Defaults when the attribute is absent: unit index -1, depth -1, mix 0.
      header.setUnitIndex(SAXSupport.getIntAttribute(qName, attributes, "ui", -1));
      header.setDepth(SAXSupport.getIntAttribute(qName, attributes, "dpt", -1));
      header.setMix(SAXSupport.getIntAttribute(qName, attributes, "mix", 0));
  }
  
  
    /**
     * Skips null, empty and already-listed names with a linear search, so adding "m1", "m1", ""
     * leaves just ["m1"].
     */
    void addToMetricCssList( String metricCssClass){
        if(StringUtils.isNotEmpty(metricCssClass) && 
                !getMetricCssList().contains(metricCssClass))
            getMetricCssList().add(metricCssClass);
    }
    
    List<String> getMetricCssList(){
        if(metricCssList == null)
            metricCssList = new ArrayList<String>();
        return metricCssList;
    }
    
    WebObjectsFactory getFactory() {
        return factory;
    }
    

    
    private Boolean showAttributeForms;
    
    /**
     * Resolved once and cached in the Boolean field, where null means not yet resolved. The user
     * preference "showSubtitle" maps "0" to false and "1" to true. "3" defers to the template
     * property LongNames, and any other value gives false.
     */
    boolean showAttributeForms(){
        if(showAttributeForms == null){
            // Set before the try block, so a failed lookup also caches false. MSTRCheckedException
            // is dropped silently and any other exception is logged as severe.
            showAttributeForms = false;
            try{
              String showSubtitle = PreferencesMgr.getInstance().getUserPreferences(getFactory().getIServerSession()).getValue("showSubtitle");
              if (showSubtitle.equalsIgnoreCase("0")) {
                showAttributeForms = false;
              } else if (showSubtitle
                  .equalsIgnoreCase("1")) {
                showAttributeForms = true;
              } else if (showSubtitle
                  .equalsIgnoreCase("3")) {
                // With showSubtitle "3", LongNames "1" yields true, while a null, blank or "0"
                // value leaves false.
                String sTemp = read("Template Formatting", "LongNames");
                if ((sTemp == null) || "".equalsIgnoreCase(sTemp.trim()) ||
                    "0".equalsIgnoreCase(sTemp)) {
                  // long form names off
                } else {// long form names on
                  showAttributeForms = true;
                }
              }
            } catch (MSTRCheckedException mce) {
              // ignored: keep the default
            } catch (Exception e) {
              Log.logger.logp(Level.SEVERE, CLASSNAME, "showAttributeForms", 
                "showAttributeForms will not be properly resolved", e);
            }
        }
        return showAttributeForms;
    }
    
    /**
     * Returns null when there is no grid instance, the named template property set is missing, or
     * the property is not in it.
     */
    String read(String setName, String propertyName)
    throws WebObjectsException, IllegalArgumentException {
      String sTemp = null;
      if (getGridInstance() != null) {
        
        WebPropertySet set = getGridInstance().getTemplatePropertySet(setName);
        if (set != null) {
          WebProperty p = set.getItemByName(propertyName);
          if (p != null) {
            sTemp = p.getValue();
          }
        }
      }
      return sTemp;
    }
}
