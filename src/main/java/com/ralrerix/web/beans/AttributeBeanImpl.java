/*
 * Resolves a metadata object, usually an attribute, by ID, by name or through a dimension, and
 * then pages through its elements with an element source, applying filter, browse path, search
 * settings and any attribute lock limit. Setters and state restores record request fields and a
 * change-by mode. update() turns them into _objectInfo and a configured _elemSrc, and
 * doCollectData() pushes the current settings into _elemSrc and fetches _elements, which
 * getDocument() renders as XML. Bean state is saved and restored either as an ordered flat token
 * stream in doFlatState or as XML through saveXMLState and StateHandler, and each pair must read
 * exactly what the other writes.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebURLDecoder;
import com.ralrerix.utils.WebURLEncoder;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.EnumWebPersistableState;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.XMLSupportException;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebBrowsePath;
import com.ralrerix.web.objects.WebDimension;
import com.ralrerix.web.objects.WebDimensionAttribute;
import com.ralrerix.web.objects.WebElementSource;
import com.ralrerix.web.objects.WebElements;
import com.ralrerix.web.objects.WebFilter;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebXMLBuilder;
import com.ralrerix.webapi.EnumDSSXMLAttributeLockType;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.StringTokenizer;

import org.w3c.dom.Document;

/**
 * Fields such as _objectID, _objectName, _objectType, _objectInfo, _flags, _blockBegin and
 * _blockCount are not declared here, so they come from the AbstractObjectBean hierarchy; the
 * fields this class adds are declared at the end.
 */
class AttributeBeanImpl extends AbstractObjectBean implements AttributeBean {

    /**
     * Defaults to the attribute object type, zero element-source flags and both form switches off;
     * the attribute event handler is installed before any request state is set.
     */
    public AttributeBeanImpl() {
        super();
        setWebEventHandler(WebEventHandlerFactory.getInstance().newEventHandler(EnumEventHandlerTypes.HANDLER_TYPE_ATTRIBUTE));
        _objectType = EnumDSSXMLObjectTypes.DssXmlTypeAttribute;
        _elemSrcFlags = 0;
        _useBrowseForm = false;
        _useClientForms = false;
    }

    // execute request
    protected void update() throws WebBeanException {
        // A non-empty dimension ID overrides whatever change-by mode a setter chose, so the object
        // is then resolved through the dimension.
        if (StringUtils.isNotEmpty(_dimensionID))
            setChangeBy(CHANGE_BY_DIMENSION);
        boolean hasDataSource = StringUtils.isNotEmpty(_dataSources);  
        // Population is requested only for attribute objects, and only when forms are wanted or no
        // elements are requested; for example _collectForms false with _blockCount 30 gives false,
        // while _blockCount 0 gives true.
        boolean populate = (_collectForms || _blockCount == 0) && 
                            _objectType == EnumDSSXMLObjectTypes.DssXmlTypeAttribute;
        try {
            switch (getChangeBy()) {
                case CHANGE_BY_ID:
                    // When data sources are set, the lookup skips populating, so that the sources
                    // can be attached first and populate() run afterwards.
                    _objectInfo = findObject(_objectID, _objectType, populate && !hasDataSource);
                    break;
                case CHANGE_BY_NAME:
                    _objectInfo = searchObject(_objectName, _objectType, populate && !hasDataSource);
                    break;
                case CHANGE_BY_DIMENSION:
                    // With no ID, the object is first found by name only to learn its ID; that ID
                    // then selects the item inside the dimension.
                    if (StringUtils.isEmpty(_objectID)) {
                        if (StringUtils.isNotEmpty(_objectName)) {
                            _objectInfo = searchObject(_objectName, _objectType, populate && !hasDataSource);
                        } else {
                            // no object ID or object name has been specified
                            final String methodName = "update";
                            Log.logger.logp(Level.SEVERE, CLASSNAME, methodName,
                                                 "No object ID or object Name has been specified for this attribute.");
                            throw new WebBeanException("No object ID or object Name has been specified for this attribute.");
                        }
                        _objectID = _objectInfo.getID();
                    }

                    // The attribute object held by the dimension item replaces the one found by
                    // name, so later steps use the dimension's attribute.
                    _dimension = (WebDimension)getObjectSource().getObject(_dimensionID, EnumDSSXMLObjectTypes.DssXmlTypeDimension, true);
                    _objectInfo = _dimension.itemByID(_objectID).getAttribute();
                    break;
            }

            // Deferred populate: the data sources must be on the object before populate() runs,
            // which is why the lookups above skipped it.
            if (hasDataSource && populate) {
                _objectInfo.setDataSources(_dataSources);
                _objectInfo.populate();
            }
        }
        catch (WebObjectsException e) {
            throw new WebBeanException(e);
        }
        
        // If change-by matched none of the cases, _objectInfo keeps its earlier value and may be
        // null, in which case no element source is configured.
        if (_objectInfo != null) {
            // Attributes supply their own element source; any other object type gets a fresh
            // source from the object source, bound to that object.
            if (isAttribute()) {
                _elemSrc = ((WebAttribute)_objectInfo).getElementSource();
            } else {
                _elemSrc = getObjectSource().getElementSource();
                _elemSrc.setObject(_objectInfo);
            }
            
            if (StringUtils.isNotEmpty(_messageID)) { 
                // A dataset ID or template node key selects type 3 with all four keys; a message
                // ID alone selects type 2. Empty strings count as absent here.
                if (StringUtils.isNotEmpty(_dataSetID) || StringUtils.isNotEmpty(_templateNodeKey)) {                
                    _elemSrc.changeType(3, 
                                         _messageID, _dataSetID, _controlKey, _templateNodeKey);
                } else {
                    _elemSrc.changeType(2, _messageID);
                }
            }
            
            if (hasDataSource)
                _elemSrc.setDataSources(_dataSources);
            
            _elemSrc.setBlockBegin(_blockBegin);
            // The block count pushed here is capped by the attribute's lock limit, unlike the raw
            // value pushed by setBlockCount.
            _elemSrc.setBlockCount(getAdjustedBlockCount());
        }

        // After Update(), the change-by property is set to 0
        setChangeBy(CHANGE_BY_RESERVED);

        // Marks the bean as current after the change-by mode has been cleared.
        setStale(false);
    }

    protected void doCollectData() throws WebBeanException {
        // The return value is discarded; the call only has to run before _elemSrc is used, and
        // _elemSrc is assigned nowhere in this class except update().
        getObjectInfo();

        try {
            _elemSrc.setBlockBegin(_blockBegin);
            _elemSrc.setBlockCount(getAdjustedBlockCount());
            
            // pass flags
            _elemSrc.setFlags(_elemSrcFlags);

            // use browse form
            _elemSrc.setUseBrowseForm(_useBrowseForm);
            _elemSrc.setRawInput(_rawInput);

            // With a block count of 0 only the paging and flag settings reach the source: no
            // elements are fetched and filter and browse path are not synced, so _elements keeps
            // its previous value.
            if (_blockCount != 0) {
                // if user passed in a different filter, set the element
                // source's filter to the user's filter. Otherwise, get
                // the element source filter, for returning to the user
                if (_filter != null && _filter != _elemSrc.getFilter())
                    _elemSrc.getFilter().getExpression().populate(_filter.getExpression());

                if (_browsePath != null && !_browsePath.equals(_elemSrc.getBrowsePath())) {
                    // The browse path is replaced in place, cleared first and then refilled, so
                    // the source keeps its own path object.
                    _elemSrc.getBrowsePath().clear();
                    _elemSrc.getBrowsePath().getBrowseHierarchyItems().addAll(_browsePath.getBrowseHierarchyItems());
                }

                // if user passed in a search pattern, then regenerate the
                // search
                // if not, then leave the search alone for the continued gathering
                if (StringUtils.isNotEmpty(_searchPattern)) {
                    // Only a non-empty pattern rewrites the search; otherwise the source keeps its
                    // previous search, so paging continues through the same result set.
                    _elemSrc.setSearchPattern(_searchPattern);
                    _elemSrc.setSearchMatchCase(_matchCase);
                    _elemSrc.setSearchForms(_searchForms);
                    _elemSrc.setUseClientForms(_useClientForms);
                }
                    
                _elements = _elemSrc.getElements();

                // if the isPopulated() property is false, then update
                // the display name from the first element's attribute
                if (!_objectInfo.isPopulated()) {
                    // For an unpopulated object the display name is taken from the first element's
                    // attribute, if any element came back.
                    if (_elements.size() > 0 && _elements.get(0).getAttribute() != null) {
                        _objectInfo.setDisplayName(_elements.get(0).getAttribute().getDisplayName());
                    }
                }
                // reset the filter and browse path, for return to user
                _filter = _elemSrc.getFilter();
                _browsePath = _elemSrc.getBrowsePath();

            }
        } 
        catch (WebObjectsException e) {
            // The XML status becomes 4 on failure and 3 after success.
            setXMLStatus(4);
            throw new WebBeanException(e);
        }
        setXMLStatus(3);
    }

    /**
     * Returns the smaller of the block count and the lock limit, but only when the dimension
     * attribute's lock type is the limit type. Block count 50 with limit 20 gives 20, and with
     * limit 100 gives 50; a lookup error leaves the count unchanged.
     */
    private int getAdjustedBlockCount() {
        int blockCount = getBlockCount();
        
        // When the lock limit is set and is smaller than the current block count, use the lock limit
        if (isAttribute()) {
            WebAttribute attribute = (WebAttribute) _objectInfo;
            WebDimensionAttribute dimAttribute = null;
            try {
                dimAttribute = attribute.getDimensionAttribute();
                if (dimAttribute.getLockType() == EnumDSSXMLAttributeLockType.DssXmlLockLimit) {
                    int newBlockCount = dimAttribute.getLockLimit();
                    if  (newBlockCount < blockCount) {
                        blockCount = newBlockCount;
                    }
                }
            } catch (WebObjectsException e1) {}
        }
        
        return blockCount;
    }
    
    protected boolean isAttribute() {
        // Requires _objectInfo to be set, as update() and doCollectData() ensure before calling
        // it.
        return (_objectInfo.getType() == EnumDSSXMLObjectTypes.DssXmlTypeAttribute);
    }

    //	 XML document: the elements collected (none before collectData)
    public Document getDocument() throws WebBeanException {
        // Returns null until elements have been collected; otherwise it builds the short XML of
        // the elements into a buffer and parses that text into a DOM.
        if (_elements == null)
            return null;
        WebXMLBuilder builder = new WebXMLBuilder();
        _elements.buildShortXML(builder);
        try {
            return DOMSupport.newInstance().parse(builder.getBuffer().toString());
        } catch (XMLSupportException e) {
            throw new WebBeanException(e);
        }
    }

    // type
    public int getType() {
        return EnumWebTransformableType.WEB_BEAN_ATTRIBUTE;
    }

    // methods of AbstractObjectBean
    protected void doFlatState(FlatStateSerializer flatStr, int howMuchState, FlatStateTokenizer tk) {
        // (tk != null) means restore presist state, otherwise save
        // persist state
        boolean restorePersistState = (tk != null);
        final String methodName = "doFlatState";
        String template;

        // When restoring, the tokenizer must be ready to be consumed
        if (restorePersistState) {
            // The first token is a stream version; only 0 is written and anything else is rejected
            // on restore.
            if (tk.nextInt() != 0) {
                throw new UnsupportedOperationException("Only minimal flat state is supported");
            }
        } else {
            flatStr.addInt(0); // stream version
        }

        // save object ID
        if (restorePersistState) {
            _objectID = tk.nextStr();
            // A non-empty ID selects lookup by ID.
            if (_objectID != null && _objectID.length() > 0) {
                setChangeBy(CHANGE_BY_ID);
            }
        } else
            flatStr.addStr(_objectID);

        // save object name
        if (restorePersistState) {
            _objectName = tk.nextStr();
            if (_objectName != null && _objectName.length() > 0) {
                try {
                    // Names are double URL-encoded on save and double-decoded here; if decoding
                    // fails, the raw token is kept.
                    _objectName = WebURLDecoder.doubleDecode(_objectName, "UTF-8");
                } catch (Exception e) { }
                   
                // An ID restored just before takes precedence, so a name only selects lookup by
                // name when no ID mode is set.
                if (getChangeBy() != CHANGE_BY_ID) {
                    setChangeBy(CHANGE_BY_NAME);
                }
            }
        } else {
        		try {
        			// If encoding fails, the name is written raw and restore then double-decodes
        			// that raw text.
        			flatStr.addStr(WebURLEncoder.doubleEncode(_objectName, "UTF-8"));
        		} 
        		catch (Exception e) {
        			flatStr.addStr(_objectName);
        		}
        }

        // save object type
        if (restorePersistState)
            _objectType = tk.nextInt();
        else
            flatStr.addInt(_objectType);

        // save flags
        if (restorePersistState)
            _flags = tk.nextInt();
        else
            flatStr.addInt(_flags);

        // save block count
        if (restorePersistState)
            _blockCount = tk.nextInt();
        else
            flatStr.addInt(_blockCount);

        // save block begin
        if (restorePersistState)
            _blockBegin = tk.nextInt();
        else
            flatStr.addInt(_blockBegin);

        // save match case
        if (restorePersistState)
            _matchCase = tk.nextBoolean();
        else
            flatStr.addBoolean(_matchCase);

        // save dimension
        if (restorePersistState) {
            template = tk.nextStr();
            // An empty token leaves _dimensionID as it was rather than clearing it; a non-empty
            // one forces dimension mode over the ID or name mode chosen above. The save branch
            // writes "" when there is no dimension.
            if (StringUtils.isNotEmpty(template)) {
                _dimensionID = template;
                setChangeBy(CHANGE_BY_DIMENSION);
            }
        } else if (StringUtils.isNotEmpty(_dimensionID))
            flatStr.addStr(_dimensionID);
        else
            flatStr.addStr("");

        // save filter
        if (restorePersistState) {
            template = tk.nextStr();
            if (template != null) {
                // A new filter from the object source is filled from the saved string, and a null
                // token gives no filter.
                _filter = getObjectSource().getNewFilter();
                _filter.restoreState(template);
            } else
                _filter = null;
        } else if (_filter != null)
            flatStr.addObject(_filter);
        else
            flatStr.addObject(null);

        // save browsepath
        if (restorePersistState) {
            template = tk.nextStr();
            if (template != null) {
                // A browse path taken from a fresh element source object is filled from the saved
                // string, and a null token gives none.
                _browsePath = getSessionInfo().getFactory().getElementSourceObject().getBrowsePath();
                _browsePath.restoreState(template);
            } else
                _browsePath = null;
        } else if (_browsePath != null)
            flatStr.addObject(_browsePath);
        else
            flatStr.addObject(null);

        // save search pattern
        if (restorePersistState) {
            template = tk.nextStr();
            // An empty pattern is restored as null, matching how the save branch writes "" for a
            // missing pattern.
            if (StringUtils.isNotEmpty(template))
                _searchPattern = template;
            else
                _searchPattern = null;
        } else if (StringUtils.isNotEmpty(_searchPattern))
            flatStr.addStr(_searchPattern);
        else
            flatStr.addStr("");

        // save collect forms
        if (restorePersistState)
            _collectForms = tk.nextBoolean();
        else
            flatStr.addBoolean(_collectForms);

        // save message ID
        if (restorePersistState)
            _messageID = tk.nextStr();
        else if (StringUtils.isNotEmpty(_messageID))
            flatStr.addStr(_messageID);
        else
            flatStr.addStr("");
           
        // save promt - tree style
        if (restorePersistState)
            _dataSetID = tk.nextStr();
        else if (StringUtils.isNotEmpty(_dataSetID))
            flatStr.addStr(_dataSetID);
        else
            flatStr.addStr("");   
           
        // save prompt - tree style
        if (restorePersistState)
            _controlKey = tk.nextStr();
        else if (StringUtils.isNotEmpty(_controlKey))
            flatStr.addStr(_controlKey);
        else
            flatStr.addStr("");    
           
        // save search forms
        if (restorePersistState)
            restoreSearchForms(tk.nextStr());
        else
            flatStr.addStr(genSearchFormIDs());
          
        // save template node key
        if (restorePersistState)
            _templateNodeKey = tk.nextStr();
        else if (StringUtils.isNotEmpty(_templateNodeKey))
            flatStr.addStr(_templateNodeKey);
        else
            flatStr.addStr("");    
    }

    /**
     * A null or empty list leaves _searchForms null. Otherwise the array is sized by the token
     * count and each ID is looked up in turn. Because the index is incremented before the lookup
     * runs, a failed lookup leaves a null slot: "a;b;c" with b failing gives [A, null, C], and
     * saving that again writes "a;c".
     */
    private void restoreSearchForms(String forms) {
        final String methodName = "restoreSearchForms";
        // clear search forms to null, if restore from a string that is not null,
        // create the search forms array
        _searchForms = null;
        if (StringUtils.isNotEmpty(forms)) {
            StringTokenizer st = new StringTokenizer(forms, ";");
            _searchForms = new WebAttributeForm[st.countTokens()];
            int index = 0;
            while (st.hasMoreTokens()) {
                String formID = st.nextToken();
                try {
                    _searchForms[index++] = (WebAttributeForm) getObjectSource()
                             .getObject(formID, EnumDSSXMLObjectTypes.DssXmlTypeAttributeForm);
                } catch (WebObjectsException e) {
                    // if getting a error, just write a log, the whole restore
                    // process will not fail because of it.
                    Log.logger.logp(Level.WARNING, CLASSNAME, methodName, "EXCEPTION", e);
                } catch (IllegalArgumentException e) {
                    // if getting a error, just write a log, the whole restore
                    // process will not fail because of it.
                    Log.logger.logp(Level.WARNING, CLASSNAME, methodName, "EXCEPTION", e);
                }
            }
        }
    }

    /**
     * Joins the IDs of the non-null forms with ";" and no leading separator; no forms, or only
     * null slots, give "".
     */
    private String genSearchFormIDs() {
        StringBuffer sb = new StringBuffer();
        if (_searchForms != null && _searchForms.length > 0) {
            for (int i = 0; i < _searchForms.length; i++) {
                if (_searchForms[i] == null)
                    continue;
                if (sb.length() > 0)
                    sb.append(";");
                sb.append(_searchForms[i].getID());
            }
        }
        return sb.toString();
    }

    /**
     * Minimal state is rejected, typical and maximal state write the same content, and any other
     * value is an illegal argument. The output is a bean element with bt="attb" wrapping an attb
     * element that holds the fields as attributes and the filter, browse path and search pattern
     * as child elements.
     */
    protected void saveXMLState(XMLStateSerializer xss, int howMuchState) {
        final String ATB = "attb";
        final String SESSION_STATE = "hms";
        final String OBJECT_NAME = "n";
        // The keys t, bb, bc and of written below must match the literals read back in
        // handleStateAttributes.
        final String OBJECT_ID = "did";
        final String OBJECT_FLAG = "of";
        final String OBJECT_TYPE = "t";
        final String BLOCK_COUNT = "bc";
        final String BLOCK_BEGIN = "bb";

        if (howMuchState == EnumWebPersistableState.MINIMAL_STATE_INFO) {
            UnsupportedOperationException e = new UnsupportedOperationException(
                    "Folder Bean does not support this method for howMuchState = " + howMuchState);
            Log.logger.logp(Level.WARNING, CLASSNAME, "saveXMLState", "EXCEPTION", e);
            throw e;

        } else if (howMuchState == EnumWebPersistableState.TYPICAL_STATE_INFO || howMuchState == EnumWebPersistableState.MAXIMAL_STATE_INFO) {

            // Add bean root element
            xss.addChild("bean").addAttribute("bt", ATB);

            // add parent folder element
            xss.addChild(ATB);
            xss.addAttribute(SESSION_STATE, howMuchState);
            xss.addAttribute(OBJECT_ID, _objectID);

            xss.addAttribute(OBJECT_NAME, _objectName);
            xss.addAttribute(OBJECT_TYPE, _objectType);
            xss.addAttribute(OBJECT_FLAG, _flags);
            xss.addAttribute(BLOCK_BEGIN, _blockBegin);
            xss.addAttribute(BLOCK_COUNT, _blockCount);
            
            // Booleans are written as "true"/"false" text for getBoolValue to read back.
            xss.addAttribute("collectForms", String.valueOf(_collectForms));
            xss.addAttribute("matchCase", String.valueOf(_matchCase));
            // Optional keys are written only when non-null; the restore side reads them with a
            // null default.
            if (_dimensionID != null)
                xss.addAttribute(DIM_ID, _dimensionID);
            if (_messageID != null)
                xss.addAttribute(MESSAGE_ID, _messageID);
            if (_dataSetID != null)
                xss.addAttribute(DATASET_ID, _dataSetID);
            if (_controlKey != null)
                xss.addAttribute(CTL_KEY, _controlKey);
            if (_templateNodeKey != null)
                xss.addAttribute(NODE_KEY, _templateNodeKey);

            // The filter and browse path each write their own XML state inside a wrapper element,
            // which StateHandler meets at depth 3 and hands back to a matching restoreState.
            if (_filter != null) {
                xss.addChild(FILTER);
                xss.addRawXML(_filter.saveState(howMuchState));
                xss.closeElement();
            }
            if (_browsePath != null) {
                xss.addChild(BROWSE_PATH);
                xss.addRawXML(_browsePath.saveState(howMuchState));
                xss.closeElement();
            }
            if (_searchPattern != null) {
                xss.addChild(SEARCH_PATTERN);
                xss.addText(_searchPattern);
                xss.closeElement();
            }
            if (_searchForms != null) {
                xss.addAttribute(SEARH_FORMS, genSearchFormIDs());
            }
            // close root element
            xss.closeElements("bean", true);

        } else {
            IllegalArgumentException e = new IllegalArgumentException(
                    "Input parameter for howMuchState should be a value in EnumWebPersistableState.");
            Log.logger.logp(Level.WARNING, CLASSNAME, "saveXMLState", "EXCEPTION", e);
            throw e;
        }

    }

    // Used to restore from XML
    protected AbstractHandler getStateHandler() {
        // A new handler per restore, so no parse state carries over between restores.
        return new StateHandler();
    }

    /**
     * Depth 1 must be the bean element with type attb, depth 2 the attb element carrying the
     * attributes, and depth 3 its filter and browse path children.
     */
    private class StateHandler extends AbstractHandler {
        protected void doStartElement(String uri, String localName, String qName, AttributesXt attributesXt)
                 throws Exception {
            super.doStartElement(uri, localName, qName, attributesXt);

            if ("bean".equals(localName) && depth == 1) {
                checkBeanType(attributesXt, "attb");
            } else if ("attb".equals(localName) && depth == 2) {
                // Fields that saveXMLState may leave out are cleared first, so values from before
                // the restore cannot survive; _searchForms is reset by restoreSearchForms.
                _dimension = null;
                _dimensionID = null;
                _filter = null;
                _browsePath = null;
                _elements = null;
                _searchPattern = null;
                _collectForms = false;
                _messageID = null;
                _dataSetID = null;
                _controlKey = null;
                _templateNodeKey = null;
                handleStateAttributes(attributesXt);

            } else if (depth == 3) { // within attb's element
                if ("f".equals(localName)) {
                    _filter = getObjectSource().getNewFilter();
                    // The filter takes over parsing of its own subtree from the current parser
                    // position.
                    _filter.restoreState(parser, uri, localName, qName, attributesXt);
                } else if ("browsePath".equals(localName)) {
                    _browsePath = getSessionInfo().getFactory().getElementSourceObject().getBrowsePath();
                    _browsePath.restoreState(parser, uri, localName, qName, attributesXt);
                }
            }
        }

        protected void doEndElement(String uri, String localName, String qName) throws Exception {
            // The pattern text is taken when its element closes, once all of it has been read;
            // this check does not look at depth.
            if ("searchPattern".equals(localName)) {
                _searchPattern = getText();
            }
        }

    } // end StateHandler

    /**
     * Reads the keys written by saveXMLState after the superclass has handled its own keys; absent
     * optional strings become null.
     */
    protected void handleStateAttributes(AttributesXt a) throws IllegalArgumentException, SAXSupportException {
        super.handleStateAttributes(a);
        _objectType = a.getIntValue("t");
        _blockBegin = a.getIntValue("bb");
        _blockCount = a.getIntValue("bc");
        _flags = a.getIntValue("of");
        _dimensionID = a.getStrValue(DIM_ID, null);
        _collectForms = a.getBoolValue(COLLECT_FORMS);
        _matchCase = a.getBoolValue(MATCHCASE);
        restoreSearchForms(a.getStrValue(SEARH_FORMS));
        _messageID = a.getStrValue(MESSAGE_ID, null);
        _dataSetID = a.getStrValue(DATASET_ID, null);
        _controlKey = a.getStrValue(CTL_KEY, null);
        _templateNodeKey = a.getStrValue(NODE_KEY, null);
        // As soon as this bean is restored, it has to point to a dimension
        setChangeBy(CHANGE_BY_DIMENSION);
    }

    public String getDimensionID() {
        return _dimensionID;
    }

    public void setDimensionID(String dimensionID) {
        // A null or empty ID is ignored and keeps the previous dimension. A new ID also drops the
        // cached dimension so that update() fetches it again.
        if (StringUtils.isNotEmpty(dimensionID)) {
            _dimensionID = dimensionID;
            setChangeBy(CHANGE_BY_DIMENSION);
            _dimension = null;
        }
    }

    public WebFilter getFilter() {
        // Created on first access and then kept: it comes from the element source when one exists,
        // otherwise it is a new filter that doCollectData later copies into the source.
        if (_filter == null) {
            if (_elemSrc != null)
                _filter = _elemSrc.getFilter();
            else
                _filter = getObjectSource().getNewFilter();
        }

        return _filter;
    }

    public WebBrowsePath getBrowsePath() {
        // Created on first access like getFilter, either from the element source or from a fresh
        // element source object.
        if (_browsePath == null) {
            if (_elemSrc != null)
                _browsePath = _elemSrc.getBrowsePath();
            else
                _browsePath = getSessionInfo().getFactory().getElementSourceObject().getBrowsePath();
        }

        return _browsePath;
    }

    public String getSearchPattern() {
        return _searchPattern;
    }

    public void setSearchPattern(String pattern) {
        _searchPattern = pattern;
    }

    public boolean getCollectForms() {
        return _collectForms;
    }

    public void setCollectForms(boolean on) {
        _collectForms = on;
    }

    public WebElements getAttributeElements() throws WebBeanException {
        // Collects only on first access; later calls return the cached elements, which in this
        // class are reset only by an XML restore.
        if (_elements == null)
            collectData();
        return _elements;
    }

    public void setBlockBegin(int blockBegin) {
        // The value is forwarded at once to an existing element source; the next update() or
        // doCollectData() replaces the count with the lock-limited one.
        super.setBlockBegin(blockBegin);
        if (_elemSrc != null)
            _elemSrc.setBlockBegin(blockBegin);
    }

    public void setBlockCount(int blockCount) {
        super.setBlockCount(blockCount);
        if (_elemSrc != null)
            _elemSrc.setBlockCount(blockCount);
    }

    public void setDataSources(String dataSources) {
        // Also stored for update(), which uses the sources to defer population and reapplies them
        // to the element source.
        _dataSources = dataSources;
        if (_elemSrc != null)
            _elemSrc.setDataSources(dataSources);
    }

    public boolean getSearchMatchCase() {
        return _matchCase;
    }

    public void setSearchMatchCase(boolean matchCase) {
        _matchCase = matchCase;
    }

    public void setSearchForms(WebAttributeForm[] forms) {
        _searchForms = forms;
    }

    public WebAttributeForm[] getSearchForms() {
        return _searchForms;
    }

    public String getDataSetID() {
        return _dataSetID;
    }

    public String getControlKey() {
        return _controlKey;
    }

    public String getMessageID() {
        return _messageID;
    }
    
    public String getRawInput() {
        return _rawInput;
    }
    
    public void setDataSetID(String dataSetID) {
    	_dataSetID = dataSetID;

    }

    public void setControlKey(String controlKey) {
    	_controlKey = controlKey;

    }

    public void setMessageID(String messageID) {
    	_messageID = messageID;

    }
    
    public void setRawInput(String rawInput) {
      _rawInput = rawInput;
    }

    public String getTemplateNodeKey() {
        return _templateNodeKey;
    }

    public void setTemplateNodeKey(String templateNodeKey) {
        _templateNodeKey = templateNodeKey;
    }

    public int getElementSourceFlags() {
        return _elemSrcFlags;
    }

    public void setElementSourceFlags(int elementSourceFlags) {
        // These four setters clear the state cache with clearStateCache(1); the other setters in
        // this class do not.
        _elemSrcFlags = elementSourceFlags;
        clearStateCache(1);
    }

    public boolean getUseBrowseForm() {
        return _useBrowseForm;
    }

    public void setUseBrowseForm(boolean useBrowseForm) {
        _useBrowseForm = useBrowseForm;
        clearStateCache(1);
    }

    public boolean getUseClientForms() {
        return _useClientForms;
    }

    public void setUseClientForms(boolean useClientForms) {
        _useClientForms = useClientForms;
        clearStateCache(1);
    }

    public String[] getClientFormPatterns() {
        return _clientFormPatterns;
    }

    public void setClientFormPatterns(String[] clientFormPatterns) {
        _clientFormPatterns = clientFormPatterns;
        clearStateCache(1);
    }

    /**
     * Cached by update() and dropped by setDimensionID or an XML restore.
     */
    private WebDimension _dimension = null;

    private String _dimensionID = null;

    private WebFilter _filter = null;

    private WebBrowsePath _browsePath = null;

    /**
     * Null until doCollectData fetches elements with a non-zero block count.
     */
    private WebElements _elements = null;

    /**
     * Assigned only in update(); callers that use it before that have to cope with null.
     */
    private WebElementSource _elemSrc = null;

    private String _searchPattern = null;
    
    /**
     * Not written by doFlatState or saveXMLState, so it is not part of the saved state.
     */
    private String _dataSources = null;

    private boolean _collectForms = false;

    private boolean _matchCase = false;

    /**
     * May contain null slots after a restore in which some form lookups failed.
     */
    private WebAttributeForm[] _searchForms = null;

    /**
     * This parameter is used to specify whether a template node is a smart promp
     * node or regular node used for drill browsing
     *
     */
    private String _messageID = null;
    
    /**
     * This parameter is used for promt node with message above, combine with
     * controlKey it forms the complete tree path for the promt
     *
     */
    private String _dataSetID = null;
    
    /**
     * This parameter is used for promt node with message above, combine with 
     * dataSetID it forms the complete tree path for the promt
     *
     */
    private String _controlKey = null;
    
    /**
     * This is the key to identify the node which issues the drill
     *
     */
    private String _templateNodeKey = null;
    
        /**
     * This parameter sets the element source flags. This allows creation
     * of attribute elements with additional elements.
     */
    private int _elemSrcFlags;

    // This parameter specifies whether to create a new element source for
    // advanced browsing.
    // if set to TRUE, creates a new element source for advanced browsing.
    private boolean _useBrowseForm;

    // This parameter specifies whether to use the current element source
    // for searching.
    private boolean _useClientForms;

    // This parameter specifies what browsing patterns we should use to
    // match our client
    private String[] _clientFormPatterns;
    
    // This parameter save raw input for prompt selection, it is used by smart prompt
    private String _rawInput;
 

    /**
     * Class name passed to the logger with each method name.
     */
    private static final String CLASSNAME = "com.ralrerix.web.beans.AttributeBeanImpl";

    /**
     * These keys are shared by saveXMLState and handleStateAttributes; FILTER, BROWSE_PATH and
     * SEARCH_PATTERN must also match the literals StateHandler compares against.
     */
    private static final String DIM_ID = "dimID";

    private static final String COLLECT_FORMS = "collectForms";

    private static final String FILTER = "f";

    private static final String BROWSE_PATH = "browsePath";

    private static final String SEARCH_PATTERN = "searchPattern";

    private static final String MATCHCASE = "matchCase";

    private static final String SEARH_FORMS = "searchForms";

    private static final String MESSAGE_ID = "mid";
    
    private static final String DATASET_ID = "dsetID";
    
    private static final String CTL_KEY = "ctlKey";
    
    private static final String NODE_KEY = "nk";
}
