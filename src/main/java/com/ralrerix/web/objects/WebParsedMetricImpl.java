/*
 * Holds the editable state of a parsed metric (identity, metric properties, formats, subtotals,
 * token stream and local symbol folder) and exchanges it with the object server. The load,
 * validate, save and saveAs calls each pick a requestedAction bit set and call
 * ParseMetricAndAttribute with the session, message ID, ID, type and form ID. Load sends no XML,
 * while the other three first serialize the current state into up to three separate XML strings.
 * The XML the server returns is handed, together with this object, to WebParsedMetricParser.
 * buildXML writes the same metric tree plus the token stream and local symbols inside one "mi"
 * element.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.GUID_Generator;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.List;

/**
 * Package-private, so instances come from the constructors below; the factory given there supplies
 * the server session used by every server round trip.
 */
class WebParsedMetricImpl implements WebParsedMetric, WebFormatHost
{
    //FIELDS    
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebParsedMetricImpl";
    
    /**
     * Supplies the session ID for server calls and is passed to a lazily created token stream and
     * to the parser.
     */
    private WebObjectsFactory factory;
    
    /**
     * Must be non-empty before load; saveAs generates one when the metric is new and has none.
     */
    private String dssID;
    private String name;
    private String desc;
    private int type;
    private int subType;
    private WebPropertyGroup propertySets;
    private List<WebMetricSubtotal> subtotals;
    
    private WebDataTypeImpl dataType;
    private WebTokenStreamImpl tokenStream;
    private WebFolder localSymbolFolder;
    private WebFolder searchResultsFolder;
    private WebFormatImpl headerFormat;
    private WebFormatImpl gridFormat;
    
    /**
     * Starts at 0 and changes only through the package-private setter; getRejectErrorCode returns
     * it unchanged.
     */
    private int rejectErrorCode;
    private String rejectErrorDescription;
    private String metricEditType;

    private int allChildrenJoinType;
    
    /**
     * These five ints are seeded by resetProperties; the first four are written as attributes of
     * "mprs", while fromBaseFlag is kept and returned but not written into the XML built here.
     */
    private int metricType;
    private int decomposable;
    private int aggregateFromBase;
    private int subtotalFromBase;
    private int fromBaseFlag;
    
    /**
     * When true, adds bit 1 to the validate and saveAs actions and lets saveAs generate a missing
     * ID.
     */
    private boolean isNew;
    private String messageID;
    
    /**
     * Sent as the last argument of every server call, null if never set.
     */
    private String formId;
    
    /**
     * Copied into the token stream only when the stream is created or set; changing it later does
     * not touch an existing stream.
     */
    private boolean isIDForm;


    WebParsedMetricImpl(WebObjectsFactory factory)
    {
    	// Leaves the ID null, so load throws until setID supplies one.
    	this(factory, null);
    }
    
    WebParsedMetricImpl(WebObjectsFactory factory, String dssID)
    {
    	this.factory = factory;
    	this.dssID = dssID;
    	// These defaults for type and subType are what the server call and the "tp" and "stp"
    	// attributes carry unless changed.
    	this.type = 4;
    	this.subType = 1024;
    	this.propertySets = null;
    	this.subtotals = null;
    	this.dataType = null;
    	this.localSymbolFolder = null;
    	this.searchResultsFolder = null;
    	this.headerFormat = null;
    	this.gridFormat = null;
    	this.rejectErrorCode = 0;
    	this.rejectErrorDescription = null;
    	this.metricEditType = null;
    	this.isNew = false;
    	this.isIDForm = false;
    	// Runs last so the six metric properties start from their defaults on every new instance.
    	resetProperties();
    }

    @Override
    public String getDescription()
    {
        return desc;
    }
    
    @Override
    public void setDescription(String desc)
    {
        this.desc = desc;
    }
    
    @Override
    public String getID()
    {
        return dssID;
    }

    void setID(String dssID)
    {
        this.dssID = dssID;
    }
    
    @Override
    public String getName()
    {
        return name;
    }
    
    @Override
    public void setName(String name)
    {
        this.name = name;
    }
    
    @Override
    public int getSubType()
    {
        return subType;
    }
    
    void setSubType(int subType)
    {
        this.subType = subType;
    }
    
    @Override
    public int getType()
    {
        return type;
    }
    
    @Override
    public void setType(int type)
    {
        this.type = type;
    }

    @Override
    public WebFormat getGridFormat()
    {
        return gridFormat;
    }
    
    @Override
    public WebFormat getHeaderFormat()
    {
        return headerFormat;
    }
    
    void setGridFormat(WebFormat format)
    {
        // The argument must be a WebFormatImpl or the cast throws ClassCastException; null is
        // accepted and simply suppresses the format in the XML.
        this.gridFormat = (WebFormatImpl) format;
    }
    
    void setHeaderFormat(WebFormat format)
    {
        this.headerFormat = (WebFormatImpl) format;
    }

    @Override
    public WebPropertyGroup getPropertySets()
    {
        return propertySets;
    }

    void setPropertySets(WebPropertyGroup propertySets)
    {
        this.propertySets = propertySets;
    }

    @Override
    public List<WebMetricSubtotal> getSubtotals()
    {
        return subtotals;
    }
    
    void setSubtotals(List<WebMetricSubtotal> subtotals)
    {
        this.subtotals = subtotals;
    }

    @Override
    public WebDataType getDataType()
    {
        return dataType;
    }
    
    void setDataType(WebDataTypeImpl dataType)
    {
        this.dataType = dataType;
    }

    @Override
    public WebFolder getLocalSymbolFolder()
    {
        return localSymbolFolder;
    }
    
    @Override
    public WebFolder getSearchResultsFolder()
    {
        return searchResultsFolder;
    }

    void setLocalSymbolFolder(WebFolder localSymbolFolder)
    {
        this.localSymbolFolder = localSymbolFolder;
    }
    
    void setSearchResultsFolder(WebFolder searchResultsFolder)
    {
        this.searchResultsFolder = searchResultsFolder;
    }
    
    @Override
    public void setIsIDForm(boolean isIDForm)
    {
        this.isIDForm = isIDForm;
    }

    
    @Override
    public WebTokenStream getTokenStream()
    {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering(CLASSNAME, "getTokenStream");
        
        // The first call creates an empty stream bound to the factory; later calls return that
        // same instance, so edits made through it are what parseMetric serializes.
        if (tokenStream == null)
        {
            tokenStream = new WebTokenStreamImpl(factory);
            tokenStream.setIsIDForm(this.isIDForm);            
        }
        
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.exiting(CLASSNAME, "getTokenStream");
        
        return tokenStream;
    }

    void setTokenStream(WebTokenStream tokenStream)
    {
        // The argument must be a non-null WebTokenStreamImpl: a null one passes the cast but fails
        // with NullPointerException on the next line.
        this.tokenStream = (WebTokenStreamImpl) tokenStream;
        this.tokenStream.setIsIDForm(this.isIDForm);
    }

    @Override
    public int getAllChildrenJoin()
    {
        return allChildrenJoinType;
    }

    @Override
    public void setAllChildrenJoin(int allChildrenJoinType)
    {
        this.allChildrenJoinType = allChildrenJoinType;
    }

    @Override
    public int getDecomposable()
    {
        return decomposable;
    }

    @Override
    public void setDecomposable(int decomposable)
    {
        this.decomposable = decomposable;
    }

    @Override
    public int getMetricType()
    {
        return metricType;
    }

    @Override
    public void setMetricType(int metricType)
    {
        this.metricType = metricType;
    }

    @Override
    public int getAggregateFromBase()
    {
        return aggregateFromBase;
    }

    @Override
    public void setAggregateFromBase(int aggregateFromBase)
    {
        this.aggregateFromBase = aggregateFromBase;
    }

    @Override
    public int getSubtotalFromBase()
    {
        return subtotalFromBase;
    }

    @Override
    public void setSubtotalFromBase(int subtotalFromBase)
    {
        this.subtotalFromBase = subtotalFromBase;
    }

    @Override
    public int getFromBaseFlag()
    {
        return fromBaseFlag;
    }

    @Override
    public void setFromBaseFlag(int fromBaseFlag)
    {
        this.fromBaseFlag = fromBaseFlag;
    }

    private void resetProperties()
    {
        // After construction the fields hold exactly these values; for example, an untouched
        // metric writes macj=1, mtp=-8, mstl=1, afb=0 and sfb=1.
        allChildrenJoinType = 1;
        metricType = -8;
        decomposable = 1;
        aggregateFromBase = 0;
        subtotalFromBase = 1;
        fromBaseFlag = 0;
    }
    
    @Override
    public boolean canBeSmart()
    {
        // True only when a token stream exists and bit 0 of its result flags is clear: flags 2
        // gives 2&1=0 and true, flags 3 gives 3&1=1 and false, and no stream at all gives false.
        return tokenStream != null &&
                ((tokenStream.getResultFlags() & 1) != 1);
    }

    void setRejectErrorCode(int rejectErrorCode)
    {
        this.rejectErrorCode = rejectErrorCode;
    }

    void setRejectErrorDescription(String rejectErrorDescription)
    {
        this.rejectErrorDescription = rejectErrorDescription;
    }
    
    
    @Override
    public void setMessageID(String id)
    {
        messageID = id;
    }
    
    @Override
    public String getMessageID()
    {
        return messageID;
    }
    
    @Override
    public void setFormId(String formId)
    {
        this.formId = formId;
    }
    
    String getFormId()
    {
        return this.formId;
    }
       
    
	@Override
	public void load(int parseMode) throws WebObjectsException {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering(CLASSNAME, "load");
        
        // Rejects a missing ID before any server call is made.
        if(StringUtils.isEmpty(dssID)) {
            throw new IllegalArgumentException("No metric DSS id is specified.");
            
        }
        
        // Load sends no metric, token or symbol XML, only action 2 with the ID, so the server's
        // reply is what supplies the content.
        parseMetric(null, null, null, 2, parseMode, null);
        
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.exiting(CLASSNAME, "load");		
		
	}

	@Override
	public void validate(int parseMode) throws WebObjectsException {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering(CLASSNAME, "validate");
        
        // Action 4 alone for an existing metric, or 4|1 = 5 for a new one.
        int requestedAction = 4;
        
        if (this.isNew())
        {
            requestedAction |= 1;
        }
        
        parseMetric(requestedAction, parseMode, null);
        
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.exiting(CLASSNAME, "validate");
		
	}

	@Override
	public void save(int parseMode) throws WebObjectsException {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering(CLASSNAME, "save");
        
        // Save never adds the new bit or a new name, unlike saveAs.
        int requestedAction = 8;
        
        parseMetric(requestedAction, parseMode, null);
                
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.exiting(CLASSNAME, "save");
		
	}
	
	@Override
	public void saveAs(String newName, boolean replaceIfExists, int parseMode) throws WebObjectsException {
		if(Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASSNAME, "saveAs");
		
		// The GUID is assigned before serialization so both the "did" attribute and the server
		// call carry it.
		if (isNew() && StringUtils.isEmpty(dssID))
		{
            dssID = GUID_Generator.getGUID();
		}
		
		// For example, a new metric saved with replaceIfExists gives 16|1|0x20 = 49; an existing
		// one without replace gives 16.
		int requestedAction = 16;
		if (this.isNew())
		{
		    requestedAction |= 1;
		}
		
		if (replaceIfExists)
		{
		    requestedAction |= 0x20;
		}
				
        parseMetric(requestedAction, parseMode, newName);
		
		if(Log.logger.isLoggable(Level.FINE))
			Log.logger.exiting(CLASSNAME, "saveAs");
	}
	
    /**
     * Lowest-level call: only MSTRWebAPIException is wrapped into WebObjectsException, so any
     * other runtime exception reaches the caller unchanged.
     */
    private void parseMetric(String serverResultXML,
	                         String tokenStreamXML,
	                         String localSymbolFolderXML, 
	                         int requestedAction, 
	                         int parseMode,
	                         String newObjectName)
	    throws WebObjectsException
	{
	    try
	    {
	        // Null XML arguments are passed through as null, which is how load sends only the ID.
	        String sessionXML =
	            WebUtils.getObjectServer().ParseMetricAndAttribute(
	            	factory.getIServerSession().getSessionID(),
	                this.getMessageID(),
	                this.getID(),
	                this.getType(),
	                serverResultXML,
	                tokenStreamXML,
	                localSymbolFolderXML,
	                requestedAction,
	                parseMode,
	                newObjectName,
	                this.getFormId());
	        
	        // The reply is parsed as backend-origin XML with this object as the target.
	        WebParsedMetricParser parser =
	            new WebParsedMetricParser(
	                factory,
	                WebTokenStreamParser.XMLOriginType.BACKEND,
	                sessionXML,
	                this);
	        parser.parse();
	    }
	    catch (MSTRWebAPIException ex)
	    {
	        throw new WebObjectsException(ex);
	    }
	    
	}
    
    
	
    private void parseMetric(int requestedAction, int parseMode, String newObjectName)
	    throws WebObjectsException
	{
		// Each XML piece uses a fresh buffer and builder so the three strings stay separate
		// documents instead of one concatenated text.
		StringBuffer buf = new StringBuffer();
		WebXMLBuilder builder = new WebXMLBuilder(buf, true);

		String serverResultXML = null;
		String tokenStreamXML = null;
		String localSymbolXML = null;

		// The metric tree is always sent, even when every optional field is null.
		buildScaledDownXML(builder);
		serverResultXML = builder.getBuffer().toString();

		// Without a token stream the token argument stays null; getTokenStream must have been
		// called or a stream set for one to be sent.
		if (tokenStream != null)
		{
			buf = new StringBuffer();
			builder = new WebXMLBuilder(buf, true);
			tokenStream.buildXML(builder);
			tokenStreamXML = builder.getBuffer().toString();
		}

		if (localSymbolFolder != null)
		{
			buf = new StringBuffer();
			builder = new WebXMLBuilder(buf, true);
			// The symbol XML is wrapped in an "lsymfd" element by the helper.
			buildLocalSymbolFolerXML(builder);
			localSymbolXML = builder.getBuffer().toString();
		}
		
		parseMetric(serverResultXML, tokenStreamXML, localSymbolXML, requestedAction, parseMode, newObjectName);
		
	}

    
    private boolean isNew()
    {
        return isNew;
    }
    
    @Override
    public void setNew(boolean isNew)
    {
        // Logs under the method name "isNew", not "setNew".
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering(CLASSNAME, "isNew");

        this.isNew = isNew;
        
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.exiting(CLASSNAME, "isNew");
    }

    @Override
    public int getRejectErrorCode()
    {
        return rejectErrorCode;
    }

    @Override
    public String getRejectErrorDescription()
    {
        return rejectErrorDescription;
    }

    @Override
    public void setMetricEditType(String metricEditType)
    {
        this.metricEditType = metricEditType;
    }

    @Override
    public String getMetricEditType()
    {
        return metricEditType;
    }

    @Override
    public void generateFormatDelta(WebFormat tempFormat, WebPropertyObj propertyObj)
    {
    }

    @Override
    public WebObjectsFactory getFactory()
    {
        return factory;
    }

    void buildXML(WebXMLBuilder builder)
    {
    	// Order inside "mi" is metric tree, then token stream, then local symbols, each of the
    	// last two only if present.
    	builder.addChild("mi");  // metric info
	    buildScaledDownXML(builder);
	    
	    buildTokenStreamXML(builder);
	    
	    buildLocalSymbolFolerXML(builder); 
	    
	    // Closes the outer "mi" opened above, after all three parts are written.
	    builder.closeElement();
    }
    
    private void buildScaledDownXML(WebXMLBuilder builder)
	{
	    // <mt></mt> metric tree
	    builder.addChild("mt");
	    
	    // <mi rfd="0"></mi>
	    builder.addChild("mi");
	    // The "rfd" attribute is always 0 here.
	    builder.addAttribute("rfd", 0);
	    
	    
	    // <in></in>
	    builder.addChild("in"); // identity
	    // The identity block lists the metric's own object info followed by its subtotal objects.
	    buildOis(builder);
	    builder.closeElement(); // </in>
	    
	    // metric properties 
	    builder.addChild("mprs"); // metric properties
	    // Attribute names differ from field names: "mstl" carries decomposable, "macj" the
	    // all-children join type.
	    builder.addAttribute("macj", this.allChildrenJoinType);
	    builder.addAttribute("mtp", this.metricType);
	    builder.addAttribute("mstl", this.decomposable);
	    builder.addAttribute("afb", this.aggregateFromBase);
	    builder.addAttribute("sfb", this.subtotalFromBase);
	    builder.closeElement(); // closes </mprs>
	    
	    // Optional children appear only when set, in a fixed order: data type, header format, grid
	    // format, subtotals.
	    if(dataType != null)
	    {
	        dataType.buildXML(builder);
	    }
	    
	    if (headerFormat != null)
	    {
	        headerFormat.buildXMLBody(builder);
	    }

	    if (gridFormat != null)
	    {
	        gridFormat.buildXMLBody(builder);
	    }

	    // A null list omits "msbs" entirely, while an empty list writes an empty "msbs" element.
	    if (subtotals != null)
	    {
	        builder.addChild("msbs"); //Subtotal List
	        
            for (WebMetricSubtotal subtotal : subtotals)
            {
                builder.addChild("msb"); // Subtotal
                
                if (subtotal.getDefinition() != null)
                {
                    builder.addChild("sbdm"); // Subtotal Definition
                    // Definitions and implementations must be WebObjectInfoImpl instances or the
                    // casts throw ClassCastException.
                    WebObjectInfoImpl def = (WebObjectInfoImpl) subtotal.getDefinition();
                    def.buildObjectNode(builder);
                    builder.closeElement(); // End of </sbdm>
                }

                if (subtotal.getImplementation() != null)
                {
                    builder.addChild("sbim"); // Subtotal Impl
                    WebObjectInfoImpl impl = (WebObjectInfoImpl) subtotal.getImplementation();
                    impl.buildObjectNode(builder);
                    builder.closeElement(); // End of </sbim>
                }

                builder.closeElement(); // End of </msb>
            }    
            // Closes "msbs" after all subtotal entries.
            builder.closeElement();
	    }

	    // The builder closes the innermost open element first, so "mi" must be closed before "mt".
	    builder.closeElement(); // closes </mi>
	    builder.closeElement(); // <close metric tree </mt>
	}


	private void buildTokenStreamXML(WebXMLBuilder builder)
	{
	    if (tokenStream != null)
	    {
	        tokenStream.buildXML(builder);
	    }
	}
	
	private void buildLocalSymbolFolerXML(WebXMLBuilder builder)
	{
	    if (localSymbolFolder != null)
	    {
	        builder.addChild("lsymfd");
	        // The folder's XML is inserted raw, not escaped, so it must already be well-formed.
	        builder.addRawXML(localSymbolFolder.getXML(true));
	        builder.closeElement();
	    }
	}
	
	
    private void buildOis(WebXMLBuilder builder)
	{
	    // The metric itself is written with id 0; subtotal definition and implementation objects
	    // follow via addOi with false.
	    buildOi(builder, 0);
	                    
	    if (subtotals != null)
	    {   
            for (WebMetricSubtotal subtotal : subtotals)
            {
                if (subtotal.getDefinition() != null)
                {
                    WebObjectInfoImpl def = 
                        (WebObjectInfoImpl) subtotal.getDefinition();
                    def.addOi(builder, false);
                    
                }

                if (subtotal.getImplementation() != null)
                {
                    WebObjectInfoImpl impl = 
                        (WebObjectInfoImpl) subtotal.getImplementation();
                    impl.addOi(builder, false);
                }
            }        
	    }
	}

	/**
	 * oisCount becomes the "id" attribute; the only caller passes 0.
	 */
	private void buildOi(WebXMLBuilder builder, int oisCount)
	{
	    builder.addChild("oi");
	    builder.addAttribute("id", oisCount);
	    builder.addAttribute("n", getName());
	    builder.addAttribute("des", getDescription());
	    builder.addAttribute("did", getID());
	    builder.addAttribute("tp", getType());
	    builder.addAttribute("stp", getSubType());
	    // The property group is nested inside the "oi" element and must be a WebPropertyGroupImpl
	    // for the cast to succeed.
	    if (propertySets != null)
	    {
	        ((WebPropertyGroupImpl) propertySets).buildXMLBody(builder);
	    }
	    builder.closeElement();
	}
}
