/*
 * Fetches the element list of an attribute or other object from one of three servers, chosen by
 * the source type: folder (1), working set (2) or document dataset (3). Setters store request
 * parameters and drop both caches, the raw XML and the parsed elements. getElements parses the XML
 * from getElementsXML, which reuses its cached string until the filter expression or the search
 * properties report a change. Before each server call the filter and browse path are turned into
 * XML, and a search pattern is added to a clone of the filter expression that is swapped back out
 * once the server returns. changeType decides which server call runs and which identifiers it
 * needs.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.DeltaProperties;
import com.ralrerix.utils.GUID_Generator;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.webapi.EnumDSSXMLAttributeLockType;
import com.ralrerix.webapi.EnumDSSXMLExpressionType;
import com.ralrerix.webapi.EnumDSSXMLFunction;
import com.ralrerix.webapi.EnumDSSXMLNodeType;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.IDSSXMLElementServer;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

class WebElementSourceImpl implements WebElementSource {

	/**
	 * Created on first use by getFilter with a new GUID. needToClearElementsCache, markNotModified
	 * and getFilterImpl all accept it still being null.
	 */
	private WebFilterCustomGroupImpl filter = null;
	/**
	 * blockBegin and blockCount are passed as they are to whichever server call runs. Changing
	 * either one drops both caches.
	 */
	private int blockBegin = 1;
	private int blockCount = -1;
	private int flags = 0;
	private boolean useBrowseForm = false;
	private boolean useClientForms;
	private int attOpts = 0;
	private int level = 1;
	private String attributeFormsXML = "";
	private String browsePathXML = "";
	private String resolutionXML = "";
	private WebObjectsFactory factory;
	/**
	 * Types 2 and 3 require this ID through changeType. For type 1, getElementsXML fills it from
	 * the factory's object source when it is empty.
	 */
	private String messageID = null;
	private String datasetID = null;
	private String controlKey, templateKey;
	private WebObjectInfo objectSource = null;
	// 1: folder, 2: working set, 3: RW dataset
	private int type = 1;
	private boolean objectLocked = false;
	/**
	 * Set only by setBlockBegin and read by isStale and internalIsStale.
	 */
	private boolean isDirty;
	private String dataSources = null;
	/**
	 * Recomputed by setDataSources when the data sources are non-empty. When it is true,
	 * getElementsXML does not turn the filter into a browse path.
	 */
	private boolean isSubset = false;
	/**
	 * Both caches are cleared together. The XML cache is filled by getElementsXML and the parsed
	 * cache by getElements.
	 */
	private WebElements elementsCache;
	private String elementsXMLCache;
	/**
	 * Created on first use by getBrowsePath or setBrowsePathXML. When set, it is the source of
	 * browsePathXML and is applied to the filter XML.
	 */
	private WebBrowsePathImpl browsePath = null;
	
	private WebAttributeForm[] searchForms;
	private String rawInput = null;
	
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebElementSourceImpl";	
	/**
	 * Holds the search pattern and match-case flag. Its modified state is checked by
	 * needToClearElementsCache and reset by markNotModified, so changing a search setting
	 * invalidates the caches without an explicit clear.
	 */
	private DeltaProperties properties = new DeltaProperties();
	
	private static final String PROP_SEARCH_PATTERN 	= "sp";
	private static final String PROP_SEARCH_MATCH_CASE  = "smc";

	/**
	 * A source built here starts as type 1, with no message, dataset or control key.
	 */
	WebElementSourceImpl(WebObjectsFactory inFactory){
		factory = inFactory;
		clearElementsCache();
	}

	private void clearElementsCache(){
		elementsCache = null;
		elementsXMLCache = null;
	}
	
	/**
	 * Builds a working-set source (type 2) around the given message ID.
	 */
	WebElementSourceImpl(WebObjectsFactory inFactory, String inMsgID){
		this(inFactory);
		type = 2;
		messageID = inMsgID;
		objectLocked = false;
	}

	public WebObjectInfo getObject(){
		return objectSource;
	}
	
	/**
	 * Rejects a null object and any change while the source is locked. In both cases the exception
	 * is logged at SEVERE before being thrown. A successful change drops both caches so the next
	 * fetch targets the new object.
	 */
	public void setObject(WebObjectInfo inObject) throws IllegalArgumentException
															, UnsupportedOperationException{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setObject", "ENTRY", inObject);
		}
		try{
			if ( inObject == null ){
				IllegalArgumentException lExcep = new IllegalArgumentException(	
                        "Cannot set the target of the element source object to null.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "setObject", "EXCEPTION", lExcep);
				throw(lExcep);											
			}
			if ( objectLocked ){
				UnsupportedOperationException lExcep = new UnsupportedOperationException(	
													"Cannot change source object on a locked element source.");
				Log.logger.logp(Level.SEVERE, CLASSNAME, "setObject", "EXCEPTION", lExcep);
				throw(lExcep);											
			}
			objectSource = inObject;
			clearElementsCache();
		}
		finally{ 
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "setObject", "RETURN");
			}
		}
	}

	/**
	 * Unlike getFilterImpl, this creates and keeps an empty custom-group filter when none exists.
	 * That is why later null checks on filter can fail before this call and pass after it.
	 */
	public WebFilter getFilter(){
		
		if (filter == null) {
			filter = new WebFilterCustomGroupImpl(factory, GUID_Generator.getGUID());
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getFilter", "Property value", filter);
		}
		return filter;
	}

    /**
     * Returns the field as it is, which may be null, without creating a filter.
     */
    WebFilterCustomGroupImpl getFilterImpl()
    {
        return filter;
    }
		
	void setFilter(WebFilterCustomGroupImpl inFilter){
		filter = inFilter;
	}	
	
	/**
	 * Returns the parsed cache when nothing has changed since the last fetch. Otherwise it parses
	 * fresh XML from getElementsXML, which may itself answer from its own cache.
	 */
	public WebElements getElements() throws WebObjectsException{
		WebElementsImpl outElements = null;
		try{
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "getElements");
			}
			if (elementsCache != null){
				if (needToClearElementsCache()){
					// The filter has changed from the last time we executed the app code.
					// Treat this as if we marked the element source as stale.
					clearElementsCache();
				}
				else{
					return elementsCache;
				}
			}
			outElements = new WebElementsImpl(factory);
			String lXML = getElementsXML();
			outElements.loadFromXML(lXML);
			// The cache is assigned only after loadFromXML returns, so a failed parse leaves no
			// parsed elements cached.
			elementsCache = outElements; // lXML will be cached when getElementsXML() is called
			return outElements;
		}
		finally{ 
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getElements", outElements);
			}
		}
	}
	
	/*
	 * When it returns false, the cached value is for 
	 * current element source parameters.
	 * Otherwise need to clear cache and then call getElementsXML()
	 * again to refresh cache.
	 */
	private boolean needToClearElementsCache() {
		// Returns true when the filter expression or the search properties were changed after the
		// last markNotModified.
		if ( (filter != null && filter.getExpression().isModified())
			|| properties.isModified() ) {
			return true;
		}
		return false;
	}
	/*
	 * Mark filter and properties not modified so that we can quickly check is any
	 * element source property has changed
	 */
	private void markNotModified() {
		// Called after a successful fetch so that the next edit to the filter or search properties
		// is detected as a change.
		if (filter != null && filter.getExpression().isModified()) {
			filter.getExpression().setModified(false);
		}
		properties.persistModifications();
	}

	/**
	 * Tries to express the filter as browse-path XML, and does so only when the browsePathXML
	 * argument is empty. The root must be an AND branch qualification. Each of its children must
	 * be an IN list qualification with two children, one of them an elements node that holds
	 * exactly one element. For example, AND(IN(A,{e1}), IN(B,{e2})) yields <es><e ei="e1"/><e
	 * ei="e2"/></es> and returns true. Any other shape returns false and leaves inBPString
	 * untouched.
	 */
	private boolean generateBrowsePath(StringWrapper inBPString, String browsePathXML) {
		// default return, false
		StringBuilder outString = new StringBuilder();
		boolean outFlag = false;
		if (filter != null && StringUtils.isEmpty(browsePathXML)) {
			WebNode rootNode = filter.getExpression().getRootNode();
			if (rootNode != null
				&& rootNode.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeOperator
				&& rootNode.getExpressionType() == EnumDSSXMLExpressionType.DssXmlFilterBranchQual
				&& ((WebOperatorNode)rootNode).getFunction() == EnumDSSXMLFunction.DssXmlFunctionAnd) {
				// is and drill node
				while (rootNode.getChildCount() == 1) {
					WebNode firstChild = rootNode.getFirstChild();
					if (firstChild.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeOperator
						&& firstChild.getExpressionType() == EnumDSSXMLExpressionType.DssXmlFilterBranchQual
						&& ((WebOperatorNode)firstChild).getFunction() == EnumDSSXMLFunction.DssXmlFunctionAnd) {
						rootNode = firstChild;
					} else {
						break;
					}
				}
				outFlag = true;
				outString.append("<es>");
				// The first child that does not fit the pattern sets the result to false and ends
				// the loop, so partial output is discarded.
				for (int i = 0; i < rootNode.getChildCount(); i++) {
					WebNode child = rootNode.getChild(i);
					if (child.getNodeType() == EnumDSSXMLNodeType.DssXmlNodeOperator
						&& child.getExpressionType() == EnumDSSXMLExpressionType.DssXmlFilterListQual
						&& child.getChildCount() == 2) {
						WebOperatorNode partNode = (WebOperatorNode)child;
						WebElements elements = null;
						if (partNode.getFunction() == EnumDSSXMLFunction.DssXmlFunctionIn) {
							if (partNode.getChild(0).getNodeType() == EnumDSSXMLNodeType.DssXmlNodeElementsObject) {
								// first child is elements node
								elements = ((WebElementsObjectNode)partNode.getChild(0)).getElements();
							} else if (partNode.getChild(1).getNodeType() == EnumDSSXMLNodeType.DssXmlNodeElementsObject) {
								// last child is elements node
								elements = ((WebElementsObjectNode)partNode.getChild(1)).getElements();
							} else {
								outFlag = false;
								break;
							}
							// Lists with zero elements or with more than one element both reject
							// the conversion.
							if (elements.size() > 1) {
								// more than one element, give up.
								outFlag = false;
								break;
							} else if (elements.size() == 1) {
								outString.append("<e ei=\"")
									.append(cleanElementID(elements.get(0).getElementID()))
									.append("\"/>");
							} else {
								outFlag = false;
								break;
							}
						} else {
							outFlag = false;
							break;
						}
					} else {
						outFlag = false;
						break;
					}
				}
				
			}
		}
		if (outFlag) {
			// An AND node with no children appends nothing. It still returns true, with an empty
			// string instead of an <es> wrapper.
			if (outString.length() <= "<es>".length()) {
				inBPString.setString("");
			} else {
				outString.append("</es>");
				inBPString.setString(outString.toString());
			}
		}
		return outFlag;
	}
	
	/**
	 * The element ID is escaped for use inside a double-quoted XML attribute, where only the
	 * characters ", & and < need escaping. For example, a"b becomes a&quot;b. A null ID yields ""
	 * and so gives ei="".
	 */
	private String cleanElementID(String element) {
		if (element == null) {
			return "";
		}
		StringBuffer outString = new StringBuffer();
		for (int i = 0; i < element.length(); i++) {
			char t = element.charAt(i);
            if (t == '\"') {
                outString.append("&quot;"); //$NON-NLS-1$
            } else if (t == '&') {
                outString.append("&amp;"); //$NON-NLS-1$
            } else if (t == '<') {
                outString.append("&lt;"); //$NON-NLS-1$
            } else {
                outString.append(t);
            }
        }
		return outString.toString();
	}
	
	/**
	 * Builds the request from the source object, search settings, filter and browse path, then
	 * calls the server that matches type. The result is cached and returned. A change to the
	 * filter or search properties drops the cache first.
	 */
	public String getElementsXML() throws WebObjectsException{
		String outXMLString = null;
		WebObjectInfo lSourceObject = getObject();
		WebExpressionImpl savedExpression = null;
		try{
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "getElementsXML");
			}
			if (elementsXMLCache != null){
				if (needToClearElementsCache()){
					// The filter has changed from the last time we executed the app code.
					// Treat this as if we marked the element source as stale.
					clearElementsCache();
				}
				else{
					return elementsXMLCache;
				}
			}
			
			// Without a source object there is nothing to query, so a localized
			// WebObjectsException is raised.
			if( lSourceObject == null ){
				String[] lSubstitution = new String[1];
				lSubstitution[0] = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(), 
                                                                  -2147481532);
				String lErrString = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(), 
                                                                   -2147205084, 
                                                                   lSubstitution);
				WebObjectsException lExcep = new WebObjectsException(
												lErrString,
												-2147205084 );
				Log.logger.logp(Level.SEVERE, CLASSNAME, "getElementsXML", "EXCEPTION", lExcep);
				throw(lExcep);
			}
			if (lSourceObject instanceof WebAttribute) {
				WebAttribute attribute = (WebAttribute) lSourceObject;
				// With a search pattern, the pattern's conditions are written into a clone of the
				// filter expression so they do not stay in the caller's filter. The original is
				// swapped back in before returning.
				if (StringUtils.isNotEmpty(getSearchPattern())) {
					if (filter != null && filter.expression != null) {
						WebExpressionImpl clonedExpression = filter.expression.createClone();
						savedExpression = filter.expression;
						filter.expression = clonedExpression;
					}
					try {
						// When no filter existed yet, getFilter creates one here, and no
						// expression is saved for swapping back.
						WebExpression expression = getFilter().
								getExpression();
						WebOperatorNode rootNode = expression.getExpressionHelper()
								.getNewRootNode();
						WebAttributeFormsImpl forms = null;
						if(searchForms != null && searchForms.length > 0)
						{
							// With client forms, the given forms are used directly. Otherwise each
							// one is looked up among the attribute's own forms, and forms that are
							// not found are dropped. For example, {ID, DESC} against an attribute
							// with only DESC gives just the attribute's DESC form.
							if(useClientForms)
							{
								forms = new WebAttributeFormsImpl(factory);
								forms.readOnly = false;
								for(int i = 0; i < searchForms.length; i++ ){
									forms.add(searchForms[i]);
								}
							}
							else
							{
								// The attribute is populated first so that its forms list can be
								// searched.
								if(attribute.getForms() == null)
									attribute.populate();
								WebAttributeForms attrForms = attribute.getForms();
								int index;
								forms = new WebAttributeFormsImpl(factory);
								forms.readOnly = false;
								for(int i = 0; i < searchForms.length; i++ )
								{
									index = attrForms.indexOf(searchForms[i]);
									if(index > -1)
										forms.add(attrForms.get(index));
								}
							}
						}
						
						WebElementSearchFilterBuilder.addElementSearchPatternFilter(
								rootNode,
								expression,
                                (WebAttribute) lSourceObject,
								forms,
								getSearchPattern(),
								getSearchMatchCase(),
								this.factory.getIServerSession().getLocale(),
								!useClientForms);
					} catch (WebElementSearchFilterBuilder.ParserException e) {
						throw new WebObjectsException(e);
					}
				}
				// Without a control key, a hierarchy attribute, detected by a custom lock type on
				// its dimension attribute, is refused. Any failure while reading the lock type
				// counts as a plain attribute.
				if( StringUtils.isEmpty(controlKey) ){
					boolean isHierarchyAttrib;
					try{
						isHierarchyAttrib = ((WebAttribute) lSourceObject).getDimensionAttribute().getLockType() == EnumDSSXMLAttributeLockType.DssXmlLockCustom;
					}
					catch (Exception e) {
						// not hierarchy attribute, is attribute
						isHierarchyAttrib = false;
					}
					if (isHierarchyAttrib) {
						// hierarchy attribute
						String lErrString = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(), 
								-2147205058);
						WebObjectsException lExcep = new WebObjectsException(	
								lErrString,
								-2147205058);
						Log.logger.logp(Level.SEVERE, CLASSNAME, "getElementsXML", "EXCEPTION", lExcep);
						throw(lExcep);
					}				
				}
			}
			// With no browse path, the filter XML (or an empty filter's XML) carries the browse
			// path through getFilterXML. With a browse path and a non-empty filter, a folder
			// source that is not a subset may send the filter as a browse path instead. Otherwise
			// the filter is sent without the browse path.
			String lFilterString = "";
			String lBrowsePathString = getBrowsePathXML();
			if (StringUtils.isEmpty(lBrowsePathString)) {
				if (filter != null && !filter.isEmpty()) {
					lFilterString = getFilterXML(filter, browsePath);
				} else {
					lFilterString = getFilterXML(new WebFilterCustomGroupImpl(getFactory()), browsePath);
				}
			} else {
				if (filter != null && !filter.isEmpty()) {
					// is AND drill node from WebBrowsePath
					StringWrapper lBP = new StringWrapper();
					// Read again because getBrowsePathXML refreshes the string from the browse
					// path object.
					lBrowsePathString = getBrowsePathXML();
					if (generateBrowsePath(lBP, lBrowsePathString)
						&& type == 1
						&& !isSubset) {
						// transfer as browse path and clean filter
						lBrowsePathString = lBP.getString();
					} else {
						lFilterString = getFilterXML(filter, null);
					}
				}
			}
	
			// Working set: elements come from the report server for the message ID.
			if( type == 2 ){
				outXMLString = WebUtils.getReportServer().GetReportElements(factory.getIServerSession().getSessionID()
																				   ,messageID	
																				   ,lSourceObject.getID()	
																				   ,lSourceObject.getType()
																				   ,lFilterString	
																				   ,blockBegin
																				   ,blockCount	
																				   ,getFlags());	
			}	
			else if( type == 3 ){
				// Document dataset: the dataset, control and template keys and the raw input are
				// sent to the document server.
				outXMLString = WebUtils.getDocumentServer().GetDocumentDatasetElements(factory.getIServerSession().getSessionID()
																						  ,messageID	
																						  ,datasetID	
																						  ,lSourceObject.getID()	
																						  ,lSourceObject.getType()
																						  ,lFilterString	
																						  ,flags
																						  ,blockBegin	
																						  ,blockCount	
																						  ,controlKey
																						  ,templateKey
																						  ,rawInput
																						  ,useBrowseForm);	
			}
			else{
				IDSSXMLElementServer elementServerProxy = WebUtils.getElementServer();
				// A folder source only serves attributes, so any other object type is refused with
				// its type number in the message.
				if (lSourceObject.getType() != EnumDSSXMLObjectTypes.DssXmlTypeAttribute){
					String[] lSubstitution = new String[2];
					lSubstitution[0] = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(), 
                                                                      -2147481531);
					lSubstitution[1] = String.valueOf(lSourceObject.getType());
					String lErrString = ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(), 
                                                                       -2147205074, 
                                                                       lSubstitution);
					WebObjectsException lExcep = new WebObjectsException(
													lErrString,
													-2147205074 );
					Log.logger.logp(Level.SEVERE, CLASSNAME, "getElementsXML", "EXCEPTION", lExcep);
					throw(lExcep);
				}
				boolean lUseLastDataSource = false;
				// The system preference is on only when its value is exactly "1". Any failure
				// while reading it leaves the option off.
				try{
				    lUseLastDataSource = 
					"1".equals( PreferencesMgr.getInstance().getSysDefaultPreferences().getValue( "useLastDataSourceToGetElements", "0") );
				}
				catch (Exception e){
				  lUseLastDataSource = false;
				}
				// The ID taken from the factory is stored in the field, so later calls reuse it.
				if (StringUtils.isEmpty(messageID)) {
					messageID = factory.getObjectSource().getMessageID();
				}
				outXMLString = elementServerProxy.GetElementsEx( factory.getIServerSession().getSessionID()
																		,messageID 
																		,lSourceObject.getID()	
																		,attributeFormsXML	
																		,lBrowsePathString
																		,lFilterString
																		,resolutionXML
																		,flags
																		,blockBegin	
																		,blockCount	
																		,(lUseLastDataSource ? WebUtils.getLastDataSource(dataSources) : dataSources));	
			}
			// The expression is swapped back and the modified flags are reset only after the
			// server call has returned.
			elementsXMLCache = outXMLString;
			if (savedExpression != null) {
				filter.expression = savedExpression;
			}
			markNotModified();
			return outXMLString;
		}
		catch (MSTRWebAPIException webapiEx) {
			throw new WebObjectsException(webapiEx);
		}
		finally{ 
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getElementsXML", outXMLString);
			}
		}
	}
	
	/**
	 * Turns empty-node removal on only while building the XML, then off again. A non-null browse
	 * path is handed the expression through addToFilter before the XML is built.
	 */
	static private String getFilterXML(WebFilterCustomGroupImpl inFilter, WebBrowsePath inBrowsePath) {
		WebExpressionImpl lExpression = (WebExpressionImpl) inFilter.getExpression();
		lExpression.setRemoveEmpty(true);
		WebXMLBuilder lBuilder = new WebXMLBuilder();
		if (inBrowsePath != null) {
			inBrowsePath.addToFilter(lExpression);
		}
		lExpression.buildXML(lBuilder, false);
		String lFilterString = lBuilder.getBuffer().toString();
		lExpression.setRemoveEmpty(false);
		return lFilterString;
	}

	public int getBlockBegin(){
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getBlockBegin", "Property value", String.valueOf(blockBegin));
		}
		return blockBegin;
	}
	
	/**
	 * This is the only setter that also marks the source dirty, which makes isStale and
	 * internalIsStale return true.
	 */
	public void setBlockBegin(int inBlockBegin){
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setBlockBegin", "Property value", String.valueOf(inBlockBegin));
		}
		blockBegin = inBlockBegin;
		isDirty = true;
		clearElementsCache();
	}
	
	public int getBlockCount(){
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getBlockCount", "Property value", String.valueOf(blockCount));
		}
		return blockCount;
	}
	
	public void setBlockCount(int inBlockCount){
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setBlockCount", "Property value", String.valueOf(inBlockCount));
		}
		blockCount = inBlockCount;
		clearElementsCache();
	}
	
	public int getFlags(){
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getFlags", "Property value", String.valueOf(flags));
		}
		return flags;
	}
	
	public void setFlags(int inFlags){
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setFlags", "Property value", String.valueOf(inFlags));
		}
		flags = inFlags;
		clearElementsCache();
	}
	
	public boolean getUseBrowseForm(){
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getUseBrowseForm", "Property value", String.valueOf(useBrowseForm));
		}
		return useBrowseForm;
	}
	
	public void setUseBrowseForm(boolean inUseBrowseForm){
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setUseBrowseForm", "Property value", String.valueOf(inUseBrowseForm));
		}
		useBrowseForm = inUseBrowseForm;
		clearElementsCache();
	}

	public void setUseClientForms(boolean value)
	{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setUseBrowseForm", "Property value", String.valueOf(value));
		}
		useClientForms=value;
		clearElementsCache();
	}
	
	public boolean getUseClientForms()
	{
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getUseBrowseForm", "Property value", String.valueOf(useBrowseForm));
		}
		return useClientForms;
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// Level of descendents 
	///////////////////////////////////////////////////////////////////////////////
	public int getLevel() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getLevel", "Property value", String.valueOf(level));
		}		
		return level;
	}

	public void setLevel(int in_level) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setLevel", "Property value", String.valueOf(in_level));
		}		
		level = in_level;
		clearElementsCache();
	}	

	public String getAttributeFormsXML() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getAttributeFormsXML", "Property value", attributeFormsXML);
		}			
		return attributeFormsXML;
	}

	public void setAttributeFormsXML(String in_afs) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setAttributeFormsXML", "Property value", in_afs);
		}			
		attributeFormsXML = in_afs;
		clearElementsCache();
	}

	/**
	 * When a browse path object exists, its XML replaces the stored string on every call.
	 */
	public String getBrowsePathXML() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getBrowsePathXML", "Property value", browsePathXML);
		}
		if (browsePath != null) {
			browsePathXML = browsePath.getBrowsePathXML();
		}
		return browsePathXML;
	}

	/**
	 * Creates the browse path if needed and restores its state from the string, so later reads
	 * come from that object.
	 */
	public void setBrowsePathXML(String in_bpath) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setBrowsePathXML", "Property value", in_bpath);
		}			
		browsePathXML = in_bpath;
		getBrowsePath().restoreState(browsePathXML);
		clearElementsCache();
	}
	
	public String getResolutionXML() {	
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getResolutionXML", "Property value", resolutionXML);
		}			
		return resolutionXML;
	}

	public void setResolutionXML(String in_resolution) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setResolutionXML", "Property value", in_resolution);
		}			
		resolutionXML = in_resolution;
		clearElementsCache();
	}

	
	public int getType(){
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getType", "Property value", String.valueOf(type));
		}			
		return type;
	}

	public void setMessageID(String inMessageID) {
		messageID = inMessageID;
		clearElementsCache();
	}
		
	public String getMessageID(){
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getMessageID", "Property value", messageID);
		}			
		return messageID;
	}

	/**
	 * These overloads fill the omitted arguments with empty strings and forward to the
	 * five-argument form.
	 */
	public void changeType(int inType) throws IllegalArgumentException{
		changeType(inType, "");
	}

	public void changeType(int inType, String inMessageID) throws IllegalArgumentException{
		changeType(inType, inMessageID, "");
	}

	public void changeType(int inType, String inMessageID, String in_datasetID) throws IllegalArgumentException{
		changeType(inType, inMessageID, in_datasetID, "");
	}
	
	public void changeType(int inType, String inMessageID, String in_datasetID, String in_controlKey) throws IllegalArgumentException{
		changeType(inType, inMessageID, in_datasetID, in_controlKey, "");
	}

	/**
	 * Both caches are cleared before validation, so even a rejected call drops them. Type 2 needs
	 * a non-empty message ID. Type 3 also needs a non-null dataset ID, and an empty one is
	 * accepted. Type 1 drops the message, dataset and control IDs. templateKey is set only for
	 * type 3. The type changes only after its arguments pass.
	 */
	public void changeType(int inType, String inMessageID, String in_datasetID, String in_controlKey
					, String templateKey) throws IllegalArgumentException{
		try{
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "changeType", new Object[] {String.valueOf(inType),inMessageID} );
			}
			clearElementsCache();
			if( inType == 2 ){
				if( (inMessageID==null) || (inMessageID.length()==0) ){
					IllegalArgumentException lExcep = new IllegalArgumentException(	
					"Cannot set an element source type of working set without supplying a message ID.");
					
					Log.logger.logp(Level.SEVERE, CLASSNAME, "changeType", "EXCEPTION", lExcep);
					throw(lExcep);											
				}
				messageID = inMessageID;
				datasetID = null;
				controlKey = null;
			}
			else if( inType == 1 ){
				messageID = null;
				datasetID = null;
				controlKey = null;
			}
			else if( inType == 3 ){
				if( (inMessageID==null) || (inMessageID.length()==0) || (in_datasetID==null) ){
					IllegalArgumentException lExcep = new IllegalArgumentException(	
					"Cannot set an element source type of RW dataset without supplying a message ID and dataset ID.");
					Log.logger.logp(Level.SEVERE, CLASSNAME, "changeType", "EXCEPTION", lExcep);
					throw(lExcep);											
				}
				messageID = inMessageID;
				datasetID = in_datasetID;
				controlKey = in_controlKey;
				this.templateKey = templateKey;
			}
			else{
				IllegalArgumentException lExcep = new IllegalArgumentException(	
										"Invalid element source type : " + inType);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "changeType", "EXCEPTION", lExcep);
				throw(lExcep);											
			}
			type = inType;		
		}
		finally{
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "changeType");
			}
		}
	}
	
	void setObjectLocked(boolean inObjectLocked){
		objectLocked = inObjectLocked;
	}
	
	/**
	 * Also reports the filter's own web state, which internalIsStale ignores.
	 */
	boolean isStale(){
		return isDirty || (filter != null && filter.isWebStateDirty());
	}
	
	boolean internalIsStale(){
		return isDirty;
	}

	/**
	 * An empty or null value leaves isSubset as it was. The caches are dropped either way.
	 */
	public void setDataSources( String in_dataSources ){
		dataSources = in_dataSources;
		if(StringUtils.isNotEmpty(dataSources))
		    isSubset = WebUtils.isSubSet(dataSources);
		clearElementsCache();		
	}

	public WebBrowsePath getBrowsePath() {
		if (browsePath == null) {
			browsePath = new WebBrowsePathImpl(getFactory());
		}
		return browsePath;
	}

	/**
	 * The cast requires a WebBrowsePathImpl, so any other implementation causes a
	 * ClassCastException.
	 */
	public void setBrowsePath(WebBrowsePath in_browsePath) {
		browsePath = (WebBrowsePathImpl) in_browsePath;
		clearElementsCache();		
	}

	/**
	 * The new path is given the dimension but not attached to this source. Pass it to
	 * setBrowsePath to use it.
	 */
	public WebBrowsePath createBrowsePath(WebDimension in_dimension) {
		WebBrowsePath outBP = new WebBrowsePathImpl(getFactory());
		outBP.setDimension(in_dimension);
		return outBP;
	}

	WebObjectsFactory getFactory() {
		return factory;
	}

    /**
     * The search setters do not clear the caches directly. needToClearElementsCache detects the
     * change through the modified state of properties.
     */
    public String getSearchPattern() {
        return properties.get(PROP_SEARCH_PATTERN);
    }

    public void setSearchPattern(String searchPattern) {
        properties.set(PROP_SEARCH_PATTERN, searchPattern);
    }

    public boolean getSearchMatchCase() {
        return properties.getBoolean(PROP_SEARCH_MATCH_CASE);
    }

    public void setSearchMatchCase(boolean matchCase) {
        properties.set(PROP_SEARCH_MATCH_CASE, matchCase);
    }

	/**
	 * The array is stored by reference and read again on every fetch while a search pattern is
	 * set.
	 */
	public void setSearchForms(WebAttributeForm[] forms)
	{
		searchForms = forms;
		clearElementsCache();
	}
	public WebAttributeForm[] getSearchForms()
	{
		return searchForms;
	}

    /**
     * Sent only with type 3 requests to the document server.
     */
    public void setRawInput(String pattern) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setRawInput", "Property value", String.valueOf(pattern));
        }
        rawInput = pattern;
        clearElementsCache();
    }

    public String getRawInput() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getRawInput", "Property value", String.valueOf(rawInput));
        }
        return this.rawInput;
    }

}
