package com.ralrerix.web.objects;

import com.ralrerix.utils.EnumTriStateIndicator;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.webapi.IContentConsumer;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/*
 * This is the implementation class for the com.ralrerix.web.objects.WebGraph interface, which is
 * used to represent a graph object in a WebViewFormat object.
 *
 */

class WebViewGraphImpl implements WebGraph
{ 
	// helper class which contains logic for setting and getting GPP attributes
	WebGraphPropertiesImpl wgp;
	
	private ArrayList graphDataObjects;
	String templateKey;
	
	private static final String CLASSNAME = WebViewGraphImpl.class.getName();
	
	int height;
	int width;
	int majorType;
	int minorType;
	int imageType;
	
	// from XML
	private int graphTotalColumns = 0;
	private int graphTotalRows = 0;
	private int graphTypesAvailable = 0;
	private String errorInGraph = "";
	private boolean chartAvailable;
	
	WebObjectsFactory factory;
	WebResultSetInstanceImpl resultSet;
	
	static final int CHANGE_BY_HEIGHT		= 0x1;
	static final int CHANGE_BY_WIDTH		= 0x2;
	static final int CHANGE_BY_IMAGETYPE	= 0x4;
	static final int CHANGE_BY_MAJORTYPE	= 0x8;
	static final int CHANGE_BY_MINORTYPE	= 0x10;
	static final int CHANGE_BY_AUTOSIZE_HORIZONTAL = 0x20;
	static final int CHANGE_BY_AUTOSIZE_VERTICAL = 0x40;
	static final int CHANGE_BY_SWITCHBY = 0x80;
	static final int CHANGE_BY_SUBTOTALS = 0x100;
	
	private int categories;
	private int series;
	
	private EnumTriStateIndicator asH;
	private EnumTriStateIndicator asV;
	//List of graphAreas in this graph
	private SimpleList graphAreas;
	
	private boolean isGppPopulated = false;
	
	WebViewGraphImpl(WebObjectsFactory _fact, WebResultSetInstanceImpl _resultSet, String _templateKey)
	{
		factory = _fact;
		resultSet = _resultSet;
		
		// defaults
		imageType = -1;
		height = 0; // no default value for height or width
		width = 0;
		majorType = 0;
		minorType = 0;
		templateKey = _templateKey;
		graphDataObjects = new ArrayList();
		categories = -1;
		series = -1;
		//Default state of both the autoresize properties should be MAYBE if GPP isn't present.
		asH=EnumTriStateIndicator.MAYBE;
		asV=EnumTriStateIndicator.MAYBE;
	}
	
	void addGraphDataObject(WebGraphImpl wgraph)
	{
		graphDataObjects.add(wgraph);
	}
	
	String getTemplateKey()
	{
		return templateKey;
	}
	
	void handleGraphProperties(SAXSupport _parser, String _local, Attributes _attributes, WebResultWindowImpl _rwImpl, boolean isResultXML) throws SAXSupportException
	{
		// catch the totals from this object
		graphTotalColumns = _parser.getIntAttribute(_local, _attributes, "tc", 0);
		graphTotalRows = _parser.getIntAttribute(_local, _attributes, "tr", 0);
		
		// if specified, then cap the max rows/cols per slice
		boolean switchBy = "-1".equals(_attributes.getValue("sbc"));
		
		try
		{
			// When the "sbc" attribute is "-1" the graph is switched, so the max-rows and
			// max-columns attributes swap roles: categories come from "grmr" and series from
			// "grmc" instead of the reverse.
			String _value = _attributes.getValue(switchBy ? "grmr" : "grmc");
			
			// A missing attribute gives null and Integer.parseInt throws NumberFormatException,
			// which the RuntimeException catch logs; categories then keeps its earlier value, -1
			// on a fresh object.
			categories = Integer.parseInt(_value);
			// A negative cap means no cap, so the whole total of the matching axis is used; for
			// example unswitched, grmc="-1" with tc="40" gives categories 40.
			if (categories < 0)
				categories = switchBy ? graphTotalRows : graphTotalColumns;
		}
		catch (RuntimeException e)
		{
			Log.logger.logp(Level.WARNING, CLASSNAME, "handleGraphProperties", "Graph Max Rows missing in the Document XML", e);
		}
		
		try
		{
			String _value = _attributes.getValue(switchBy ? "grmc" : "grmr");
			
			// As above, a missing or non-numeric value leaves series unchanged and only logs a
			// warning.
			series = Integer.parseInt(_value);
			if (series < 0)
				series = switchBy ? graphTotalColumns : graphTotalRows;
		}
		catch (RuntimeException e)
		{
			Log.logger.logp(Level.WARNING, CLASSNAME, "handleGraphProperties", "Graph Max Cols missing in the Document XML", e);
		}
		
		// apply the max rows/cols and start row/col to the result window
		if (_rwImpl != null)
		{
			// The result window is told in rows and columns, so the switch is undone here:
			// unswitched, rows get series and columns get categories.
			_rwImpl.setGraphMaxRowsInternal(switchBy ? categories : series);
			_rwImpl.setGraphMaxColsInternal(switchBy ? series : categories);

			// The current start row and column act as defaults, so an absent "grsr" or "grsc"
			// leaves the window unchanged.
			_rwImpl.setGraphStartRowInternal(_parser.getIntAttribute(_local, _attributes, "grsr", _rwImpl.getGraphStartRow()));
			_rwImpl.setGraphStartColInternal(_parser.getIntAttribute(_local, _attributes, "grsc", _rwImpl.getGraphStartCol()));
		}
		
		
		//graph types available
		this.graphTypesAvailable = _parser.getIntAttribute(_local,_attributes , "gta", 0) ;
		
		//Get the error information
		this.errorInGraph = _parser.getStrAttribute(_attributes,"en","");
		
		//if associated to a chart
		String icaValue = _attributes.getValue("ica");
		
		// READ THE GPP if the property is available
		// Height, Width, MajorType and MinorType will be set only if they are 0. It indicates that we still don't know what the values for these properties are in iServer.
		initializeHeightIfRequired(_parser.getIntAttribute(_local, _attributes, "gh", 0));
		// Each initializer writes only while the field is still unset, so the first XML seen wins
		// and later parses, or values already set by the caller, are not overwritten.
		initializeWidthIfRequired(_parser.getIntAttribute(_local, _attributes, "gw", 0));
		initializeMajorTypeIfRequired(_parser.getIntAttribute(_local, _attributes, "gat", 0));
		initializeMinorTypeIfRequired(_parser.getIntAttribute(_local, _attributes, "git", 0));
		// Image type uses -1 as its unset marker rather than 0, so its default here is -1 as well.
		initializeImageTypeIfRequired(_parser.getIntAttribute(_local, _attributes, "imt", -1));
		
		//autosize
		try
		{
			// Only the string "-1" maps to true; any other present value maps to false, and an
			// absent attribute throws and leaves the flag at MAYBE.
			initializeAutosizeVerticalIfRequired(EnumTriStateIndicator.mapFromBoolean(
					"-1".equals(_parser.getStrAttribute(_local, _attributes, "asv"))));
		}
		catch (SAXSupportException e)
		{
			Log.logger.logp(Level.WARNING, CLASSNAME, "handleGraphProperties", "Autosize Vertical Property missing for Graph");
		}
		try
		{
			initializeAutosizeHorizontalIfRequired(EnumTriStateIndicator.mapFromBoolean(
					"-1".equals(_parser.getStrAttribute(_local, _attributes, "ash"))));
		}
		catch (SAXSupportException e)
		{
			Log.logger.logp(Level.WARNING, CLASSNAME, "handleGraphProperties", "Autosize Horizontal Property missing for Graph");
		}
		// Chart availability is true only for a non-empty "ica" value other than "0".
		chartAvailable = icaValue != null && icaValue.length() > 0 && !"0".equals(icaValue) ;
		//handle gpp
		handleGPP(_parser,_attributes,isResultXML);
	}
	
	/**
	 * Creates a new list for graphAreas and populates it
	 * @param _parser
	 * @param _local
	 * @param _attributes
	 */
	void handleGraphAreas(SAXSupport _parser, String _local, Attributes _attributes)
	{
		// Each call replaces any earlier list, so graph areas reflect only the latest "mpp"
		// element parsed.
		graphAreas = new SimpleListImpl();
		// The handler is constructed on the running parser and is expected to receive the child
		// "app" elements; it needs no reference kept here.
		new MppHandler(_parser);
	}
	
	private void initializeImageTypeIfRequired(int _imageType) {
		if (imageType<0)
			this.imageType=_imageType;
	}

	/**
	 * Propagates a changed value to every registered data graph. Flags without a case, such as
	 * switch-by and subtotals, do nothing here.
	 */
	void onChangeProperty(int flag, int v)
	{
		if (graphDataObjects == null) 
			return;
		
		for (int i = 0; i < graphDataObjects.size(); i++)
		{
			switch (flag)
			{
			case CHANGE_BY_MAJORTYPE:		((WebGraphImpl)graphDataObjects.get(i)).setMajorType(v);		break;
			case CHANGE_BY_MINORTYPE:		((WebGraphImpl)graphDataObjects.get(i)).setMinorType(v);		break;
			case CHANGE_BY_HEIGHT:  		((WebGraphImpl)graphDataObjects.get(i)).setHeight(v);  			break;
			case CHANGE_BY_WIDTH:			((WebGraphImpl)graphDataObjects.get(i)).setWidth(v);			break;
			case CHANGE_BY_IMAGETYPE:		((WebGraphImpl)graphDataObjects.get(i)).setImageType(v);		break;
			// The value arrives as the tri-state's int form, so it is mapped back through the enum
			// before becoming a boolean.
			case CHANGE_BY_AUTOSIZE_HORIZONTAL: ((WebGraphImpl)graphDataObjects.get(i)).setAutosizeHorizontal(EnumTriStateIndicator.mapFromInt(v).mapToBoolean());
												break;
			case CHANGE_BY_AUTOSIZE_VERTICAL:	((WebGraphImpl)graphDataObjects.get(i)).setAutosizeVertical(EnumTriStateIndicator.mapFromInt(v).mapToBoolean());
												break;
			}
				
		}
	}
	
	public WebGraphProperties getGraphProperties() throws WebObjectsException
	{
		return getGraphProperties(false);
	}
	
	public WebGraphProperties getGraphProperties(boolean loadProperties) throws WebObjectsException
	{
		if (wgp == null){
			wgp = new WebGraphPropertiesImpl(factory, this);
		}
		
		// Result XML is fetched and parsed only once; handleGPP sets isGppPopulated, so later
		// calls reuse the loaded properties.
		if(loadProperties && !isGppPopulated){
			populateUsingResultXML();
		}
		
		return wgp;
	}
	
	public byte[] getData() throws WebObjectsException
	{
		// This object holds only the graph definition, so it cannot supply image data; all three
		// data methods throw.
		throw new UnsupportedOperationException("Graph Data cannot be collected from the Template Graph Definition object");
	}
	
	public void getData(IContentConsumer icc) throws WebObjectsException
	{
		throw new UnsupportedOperationException("Graph Data cannot be collected from the Template Graph Definition object");
	}
	
	public void saveToDisk(String _nameWithPath) throws WebObjectsException
	{
		throw new UnsupportedOperationException("Graph Data cannot be collected from the Template Graph Definition object");
	}
	
	/*
	 * This routine populates the graph properties object for this graph def.
	 */
	private void populateUsingResultXML() throws WebObjectsException
	{
		try
		{
			String xmlString = resultSet.getGraphPropertiesXML(this.templateKey);
			// Parsing calls back into handleGraphProperties, which fills wgp and sets
			// isGppPopulated.
			WebUtils.parseXML(xmlString, new ResultXMLHandler());					
		}
		catch (SAXException e)
		{
			// A parse failure is only logged, so the caller gets properties that may be
			// unpopulated.
			Log.logger.logp(Level.WARNING, CLASSNAME, "populateUsingResultXML", "EXCEPTION", e);
		}
	}
	
	void handleGPP(SAXSupport parser, Attributes attrs, boolean isResultXML) throws SAXSupportException
	{
		
		if (wgp == null){
			wgp = new WebGraphPropertiesImpl(factory, this);
		}
		wgp.handleGpp(parser, attrs, isResultXML) ;
		isGppPopulated = true;
	}
	
	void initializeHeightIfRequired(int _height){
		// Zero or negative counts as unknown, so a stored height is kept once it is positive.
		if (height<=0)
			height = _height;
	}

	void initializeAutosizeHorizontalIfRequired(EnumTriStateIndicator _autoSizeHorizontal){
		// Only MAYBE is replaced, so a value the caller set explicitly survives later XML.
		if (asH==EnumTriStateIndicator.MAYBE)
			asH = _autoSizeHorizontal;
	}
	
	void initializeAutosizeVerticalIfRequired(EnumTriStateIndicator _autoSizeVertical){
		if (asV==EnumTriStateIndicator.MAYBE)
			asV = _autoSizeVertical;
	}

	void initializeWidthIfRequired(int _width)
	{
		if (width<=0)
			width = _width;
	}

	void initializeMajorTypeIfRequired(int _majorType)
	{
		if (majorType<=0)
			majorType = _majorType;
	}
	
	void initializeMinorTypeIfRequired(int _minorType)
	{
		if (minorType<=0)
			minorType = _minorType;
	}
	
	public int getGraphTotalColumns()
	{
		if (Log.logger.isLoggable(Level.FINE))
		{	
			Log.logger.logp(Level.FINE, CLASSNAME, "getGraphTotalColumns", "Property value", String.valueOf(graphTotalColumns));
		}
		return graphTotalColumns;
	}

	public int getGraphTotalRows()
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getGraphTotalRows", "Property value", String.valueOf(graphTotalRows));
		}
		return graphTotalRows;
	}

	public int getGraphTypesAvailable()
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getGraphTypesAvailable", "Property value", String.valueOf(graphTypesAvailable));
		}
		return graphTypesAvailable;
	}
	
	public String getErrorInGraph()
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getErrorInGraph", "Property value", errorInGraph);
		}
		return errorInGraph;
	}

	public boolean isChartAvailable()
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "isChartAvailable", "Property value", String.valueOf(chartAvailable));
		}
		return chartAvailable; 
	}
	
	public int getHeight()
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getHeight", "Property value", String.valueOf(height));
		}
		return height;
	}

	public int getWidth()
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getWidth", "Property value", String.valueOf(width));
		}
		return width;
	}

	public int getMajorType()
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getMajorType", "Property value", String.valueOf(majorType));
		}
		return majorType;
	}
	
	public int getMinorType()
	{	
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getMinorType", "Property value", String.valueOf(minorType));
		}
		return minorType;
	}

	public void setHeight(int h) throws IllegalArgumentException
	{	
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "setHeight", "Property value", String.valueOf(h));
		}
		validateGraphWidthAndHeightValue(h, "Graph height");
		// Listeners are notified only on a real change; setting the same value again is a no-op.
		if(this.height != h)
		{
			this.height = h;
			onChangeProperty(CHANGE_BY_HEIGHT, h);
		}
	}
	
	public void setWidth(int w) throws IllegalArgumentException
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "setWidth", "Property value", String.valueOf(w));
		}
		// Zero is allowed for width and height, unlike the type setters, which need a positive
		// value.
		validateGraphWidthAndHeightValue(w, "Graph width");
		if(this.width != w)
		{
			this.width = w;
			onChangeProperty(CHANGE_BY_WIDTH, w);
		}
	}
	
	public int getImageType()
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getImageType", "Property value", String.valueOf(imageType));
		}
		return imageType;
	}
	public void setImageType(int _imageType)
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "setImageType", "Property value", String.valueOf(_imageType));
		}
		// Image type is not validated; any int, including negatives, is accepted.
		if (imageType!=_imageType)
		{
		 this.imageType=_imageType;
		 onChangeProperty(CHANGE_BY_IMAGETYPE,this.imageType);
		}
	}
	
	public void setMajorType(int majorType) throws IllegalArgumentException
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "setMajorType", "Property value", String.valueOf(majorType));
		}
		validatePropertyValue(majorType, "Graph major type");
		if(this.majorType != majorType)
		{
			this.majorType = majorType;
			onChangeProperty(CHANGE_BY_MAJORTYPE, majorType);
		}
	}

	public void setMinorType(int minorType) throws IllegalArgumentException
	{
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "setMinorType", "Property value", String.valueOf(minorType));
		}
		
		validatePropertyValue(minorType, "Graph minor type");
		 
		if(this.minorType != minorType)
		{
			this.minorType = minorType;
			onChangeProperty(CHANGE_BY_MINORTYPE, minorType);
		}
	}
	
	public boolean getAutosizeHorizontal(){
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getAutosizeHorizontal", "Property value", String.valueOf(asH));
		}
		return asH.mapToBoolean();
	}
	
	public boolean getAutosizeVertical(){
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "getAutosizeVertical", "Property value", String.valueOf(asV));
		}
		return asV.mapToBoolean();
	}

	public void setAutosizeHorizontal(boolean autoSizeHorizontal){
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "setAutosizeHorizontal", "Property value", String.valueOf(autoSizeHorizontal));
		}
		// MAYBE always counts as a change, so the first explicit call notifies listeners even when
		// mapToBoolean would already match.
		if(this.asH == EnumTriStateIndicator.MAYBE || this.asH.mapToBoolean() != autoSizeHorizontal)
		{
			asH = EnumTriStateIndicator.mapFromBoolean(autoSizeHorizontal);
			onChangeProperty(CHANGE_BY_AUTOSIZE_HORIZONTAL, (asH.mapToInt()));
		}
	}

	@Override
	public void setAutosizeVertical(boolean autoSizeVertical) 
	{
		
		if (Log.logger.isLoggable(Level.FINE))
		{
			Log.logger.logp(Level.FINE, CLASSNAME, "setAutosizeVertical", "Property value", String.valueOf(autoSizeVertical));
		}
		if(this.asV == EnumTriStateIndicator.MAYBE || this.asV.mapToBoolean() != autoSizeVertical)
		{
			asV = EnumTriStateIndicator.mapFromBoolean(autoSizeVertical);
			onChangeProperty(CHANGE_BY_AUTOSIZE_VERTICAL, (asV.mapToInt()));
		}
	}
	
	void validatePropertyValue(int value, String property) {
		// Zero and negatives are rejected; the message has no space, for example "InvalidGraph
		// major type".
		if ( value <= 0) {
			IllegalArgumentException e = new IllegalArgumentException("Invalid" + property);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "validatePropertyValue", "EXCEPTION", e);
			throw e;
		}
	}

	void validateGraphWidthAndHeightValue(int value, String property) {
		// Only negatives are rejected, so 0 stays valid as "no size".
		if ( value <  0) {
			IllegalArgumentException e = new IllegalArgumentException("Invalid" + property);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "validatePropertyValue", "EXCEPTION", e);
			throw e;
		}
	}
	
	/*
	 * Creates the GPP XML for the properties applied on the graph object. The returned string is used to
	 * update the instance's graph properties.
	 */
	String getGraphPropertiesXML()
	{
		StringBuffer xml = new StringBuffer();
		xml.append("<gpp");
		
		// set height, width, majorType and minorType iff > 0
		if (height > 0)
			xml.append(" gh=\"" + String.valueOf(height) + "\"");
		if (width > 0)
			xml.append(" gw=\"" + String.valueOf(width) + "\"");
		if (majorType > 0)
			xml.append(" gat=\"" + String.valueOf(majorType) + "\"");
		if (minorType > 0)
			xml.append(" git=\"" + String.valueOf(minorType) + "\"");
		
		// autosize flags only once they are known
		if (asH != EnumTriStateIndicator.MAYBE)
		{
			// Booleans are written in the same "-1"/"0" form that handleGraphProperties reads.
			xml.append(" ash=\"" + (asH.mapToBoolean() ? "-1" : "0") + "\"");
		}
		if (asV != EnumTriStateIndicator.MAYBE)
		{
			xml.append(" asv=\"" + (asV.mapToBoolean() ? "-1" : "0") + "\"");
		}
		
		// trim report cell values if the session prefers it
		if (((WebIServerSessionImpl) this.factory.getIServerSession()).getTrimReportCellPreference()) 
			xml.append(" trmv=\"1\"");
		
		xml.append("/>");
		return xml.toString();
	}
	
	/* 
	 * Issue a request to resultset, which in turn fetches the correct result window. There is no
     * way to set the target result window on the corresponding WebViewGraphImpl object. 
	 */
	public WebResultWindow getResultWindow()
	{
		WebResultWindow rw = null;
		
		try
		{
			// The result set decides which window is returned; failures are logged and give null.
			rw = resultSet.getResultWindow();
			if (Log.logger.isLoggable(Level.FINE))
			{
				Log.logger.logp(Level.FINE, CLASSNAME, "getResultWindow", "Property value", rw);
			}
		}
		catch (WebObjectsException e)
		{
			Log.logger.logp(Level.WARNING, CLASSNAME, "getResultWindow", "EXCEPTION", e);
		}
		
		return rw;
	}
	
	/**
	 * @TODO: This method is not copying the loaded graphProperties associated 
	 * with the source to the target
	 * @param dest
	 */
	void copyTo(WebViewGraphImpl dest)
	{
		 copyTo(dest, false);
	}
	
	
	
	/**
	 * Copies the graph settings to the target; the graph properties are
	 * copied only for a deep copy.
	 * @param dest
	 * @param deep Flag to indicate if a deep copy is requested
	 */
	void copyTo(WebViewGraphImpl dest,boolean deep) {
	
	 // Only the plain settings are copied; the graph data objects, totals and categories and
	 // series are not.
	 dest.height = height;
     dest.majorType = majorType;
     dest.minorType = minorType;
     dest.width = width;
     dest.imageType = imageType;
     dest.asH = asH;
     dest.asV = asV;
     
     if (deep){
    	 WebGraphPropertiesImpl properties;
    	 try {
			// Forces the result XML to load so the properties are fully populated before copying (a
			// data graph's are its view graph's); a failure is rethrown unchecked.
			properties = (WebGraphPropertiesImpl) getGraphProperties(true);
		} catch (WebObjectsException e) {
			throw new MSTRUncheckedException(e);
		}
		// The destination gets its own properties object, not a shared reference, bound to the graph
		// whose properties it reads: a data graph's view graph, else dest.
		WebViewGraphImpl owner = dest instanceof WebGraphImpl && ((WebGraphImpl) dest).viewGraph != null ? ((WebGraphImpl) dest).viewGraph : dest;
		owner.wgp = new WebGraphPropertiesImpl(factory, owner);
		properties.copyTo(owner.wgp);
     }
	   
	}

	public int getCategories()
	{
		return this.categories;
	}
	
	public int getSeries()
	{
		return this.series;
	}
	
	/**
	 * The object returned shouldn't be null. If no graph areas were found in the XML,
	 * an empty list (SimpleList impl) will be returned. 
	 * @return The graph areas constructed for this graph
	 */
	public SimpleList getGraphAreas() throws WebObjectsException{
		// A fresh empty list is returned each time until an "mpp" element has been parsed, so
		// additions to that list are not kept.
		return graphAreas == null ? new SimpleListImpl() : graphAreas;
	}
	
	
	public boolean isLinkedToControl() {

		boolean isLinkedToControl = false;
		WebTemplate webTemplate = null;
		
			try
			{
				// If the template cannot be fetched the graph is treated as not linked.
				webTemplate = this.getTemplate();
			}
			catch (WebObjectsException e)
			{
				Log.logger.logp(Level.WARNING, CLASSNAME, "isLinkedToControl", "EXCEPTION", e);
			}
			
		if (webTemplate!=null){
			// check axes 1 and 2 for units with a targeting control
			isLinkedToControl = hasControl(webTemplate, 1) || hasControl(webTemplate, 2);
		}
		return isLinkedToControl;
	}

	private boolean hasControl(WebTemplate webTemplate, int axisTriad) {
		boolean hasControl = false;
		
		// Stops at the first unit whose control has targets.
		WebAxis webAxis = webTemplate.getAxis(axisTriad);
		for(int i = 0; i< webAxis.size(); i++){
			WebTemplateUnit webTemplateUnit = webAxis.get(i);
			if (webTemplateUnit.getControl() != null && webTemplateUnit.getControl().hasTargets()){
				hasControl = true;
				break;
			}
		}
		return hasControl;
	}

	WebTemplate getTemplate() throws WebObjectsException{
		return resultSet.getTemplate(this.getTemplateKey());
	}
	
	boolean isControlSupported() {
		// Controls need a template key; a null or empty key means no control support.
		return StringUtils.isNotEmpty(templateKey);
	}
	
	/**
	 * Handler to parse the result xml to populate the gpp. The mpps are handed over to {@link MppHandler}.
	 */
	private class ResultXMLHandler extends AbstractHandler {
		ResultXMLHandler(){
			
		}
		
		protected void doStartElement(String uri, String name, String qName, AttributesXt attr) throws SAXException {
			if ("gpp".equals(name)){
				try {
					// The result window is cast to the implementation type so the internal graph
					// row and column setters can be used.
					handleGraphProperties(this.parser, name, attr, (WebResultWindowImpl)resultSet.getResultWindow(), true) ;
					}
				catch (WebObjectsException e){
					// Wraps the checked exception so it can pass through the SAX callback
					// signature.
					throw new SAXException(e);
				}
			}else if("mpp".equals(name)){
				handleGraphAreas(this.parser, name, attr);
			}
		}
		
		protected void doEndElement(String uri, String name, String qName) throws SAXException {
		}
	}
	
	/**
	 * Handler to parse the results xml to construct graph areas. A graph area
	 * is created for each app node and populated from that node.
	 */
	private class MppHandler extends AbstractHandler{
		
		MppHandler(SAXSupport parser){
			super(parser);
		}
		
		protected void doStartElement(String uri, String name, String qName, AttributesXt attr) throws SAXException {
			if ("app".equals(name)){
				WebGraphAreaImpl graphArea = new WebGraphAreaImpl(factory, WebViewGraphImpl.this);
				graphArea.handleGraphArea(this.parser, name, attr);
				// Areas are appended in document order; graphAreas must already exist, which
				// handleGraphAreas ensures before creating this handler.
				graphAreas.add(graphArea);
			}
		}
		
		protected void doEndElement(String uri, String name, String qName) throws SAXException {
			
		}
		
	}
}
