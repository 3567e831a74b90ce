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
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.EnumWebDocumentViewMode;
import com.ralrerix.web.objects.EnumWebSubscriptionContentFormatTypes;
import com.ralrerix.web.objects.WebContentStatement;
import com.ralrerix.web.objects.WebDocReportInstances;
import com.ralrerix.web.objects.WebDocumentInstance;
import com.ralrerix.web.objects.WebDocumentMessage;
import com.ralrerix.web.objects.WebDocumentSource;
import com.ralrerix.web.objects.WebDocumentStatement;
import com.ralrerix.web.objects.WebFeatures;
import com.ralrerix.web.objects.WebMessage;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebResultSetInstance;
import com.ralrerix.web.objects.WebSchedule;
import com.ralrerix.web.objects.WebSubscription;
import com.ralrerix.web.transform.KeyAlreadyExistsException;
import com.ralrerix.web.transform.Transform;
import com.ralrerix.web.transform.TransformDoesNotExistException;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLRequestTypes;
import com.ralrerix.webapi.EnumDSSXMLResultFlags;
import com.ralrerix.webapi.EnumDSSXMLStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/** This class is a facade to a document instance in an Intelligence Server. It holds and manages the
 * document instance and provides easy access methods to that instance in the server.
 */
class DocumentBeanImpl extends AbstractResultSetBean implements DocumentBean
{
    
    private static final String CLASSNAME = "com.ralrerix.web.beans.DocumentBeanImpl"; //$NON-NLS-1$

    /** The document instance proxy */
    private DocumentInstanceProxy _documentInstance;
    
    /** The document source object */
    private WebDocumentSource _documentSource;
    
    /** The cached result of the document instance */
    private String _cacheResult;

    /** The contents of this report */
    private TreeMap _reportBeans;
    
    /** The grid graph view mode of this document*/
    private int _viewMode;
    
    private static final int DEFAULT_EXECUTION_FLAGS = 16777218;

    /** The default view mode for this document*/
    private int DEFAULT_VIEW_MODE = 1;

    /** Attribute for when model for grid graph view is serialized to XML state */
    private static final String DOCUMENT_VIEW_MODE = "vm";
    
    private static final String DOCUMENT_INSTANCE = "dit";


    /** 
     * User must use BeanFactory.newDocumentBean() to get a new instance of this class. 
     */
    DocumentBeanImpl()
    {        
        init();        
    }


    /**
     * Reset the bean to its initial state.
     */
    protected void reset()
    {
        // The base reset runs first, then init reapplies this bean's defaults over it.
        super.reset();
        init();
    }


    /** (non-Javadoc)
     * @see com.ralrerix.web.beans.AbstractBean#init()
     */
    void init()
    {
        super.init();
        // The initial wait is 180000 ms, polling 250 ms and expiration -1. handleStateAttributes
        // uses the same wait and polling defaults.
        _objectType = EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition;
        _msgID = null;
        _maxWait = 180000;
        _pollingFrequency = 250;
        _expirationTime = -1;

        _documentSource = null;
        _documentInstance = null;
        _cacheResult = null;
        _reportBeans = null;
        _executionFlags = DEFAULT_EXECUTION_FLAGS;
        _viewMode = DEFAULT_VIEW_MODE;
    }


    /**
     * Reset the document bean with the specified <tt>changeBy</tt> type.
     * 
     */
    protected void update() throws WebBeanException 
    {
        // The change type records how the bean was last redirected. Type 1 searches by name and
        // throws if nothing is found. Type 2 looks up by ID and silently keeps the old instance
        // when nothing is found. Type 8 reopens an existing message.
        switch(getChangeBy()) {
            case CHANGE_BY_NAME: // by object name
                try
                {
                    _objectInfo = searchObject(_objectName, _objectType);
                    if( _objectInfo != null ) {
                        changeDocumentInstance(getInstance(_objectInfo.getID(), null));
                        // The new message ID is taken from the instance, and the cached state is
                        // cleared so serialized state reflects the new message.
                        extractMessageID(_documentInstance);
                    }
                    else {
                        throw new IllegalStateException( "Could not locate object: " + //$NON-NLS-1$
                                       getObjectName() + " (type=" + getObjectType() + ")" );  //$NON-NLS-1$//$NON-NLS-2$
                    }
                }
                catch( com.ralrerix.web.objects.WebObjectsException wexc ) {                
                    WebBeanException we = new WebBeanException( wexc );                    
                    throw we;
                }
                break;
            case CHANGE_BY_ID: // by object ID
                try
                {
                    _objectInfo = findObject(_objectID, _objectType);
                    if( _objectInfo != null ) {
                        changeDocumentInstance(getInstance(_objectInfo.getID(), null));
                        extractMessageID(_documentInstance);
                    }
                }
                catch( com.ralrerix.web.objects.WebObjectsException wexc ) {
                    throw new WebBeanException(wexc);
                }
                
                break;
            case CHANGE_BY_MESSAGE_ID: // by message ID
                try
                {
                    changeDocumentInstance(this.getInstance(null, _msgID));
                }
                catch( com.ralrerix.web.objects.WebObjectsException wexc ) {
                    throw new WebBeanException(wexc);
                }
                break;
            default:
        }
        // Reset after any case, including unknown ones, so a later call does not redo the work.
        setChangeBy(CHANGE_BY_RESERVED);
        
        // Report beans and the cached result belong to the old instance and must not survive a
        // switch.
        if( _reportBeans != null )
            _reportBeans.clear();
        _cacheResult = null;
        setStale(false);
    } 


    /**
     * Creates a document instance either for the object ID or for the message ID.
     * @param objectID
     * @param messageID
     * @return
     * @throws WebObjectsException
     * @throws WebBeanException
     */
    private DocumentInstanceProxy getInstance( String objectID, String messageID )
        throws com.ralrerix.web.objects.WebObjectsException, WebBeanException
    {
        DocumentInstanceProxy ins = null;

        // Execution flags are set on the shared document source and then used by the instance
        // created from it. Holding the source's lock keeps another bean from changing the flags
        // between those two steps.
        WebDocumentSource ds = getDocumentSource();
        synchronized (ds)
        {
            applyLocalSettings(ds);

            WebDocumentInstance inst = null;
            // A non-null object ID starts a new execution. Otherwise the existing message is
            // reopened, and messageID is then expected to be set.
            if( objectID != null ) {
                try {
                    inst = ds.getNewInstance(objectID);
                } catch( WebObjectsException wo ) {
                    throw wo;
                }
            }
            else {
                inst = ds.getInstance(messageID);
            }

            // A max wait of 0 makes the instance asynchronous, so it returns at once and the
            // status is found by polling.
            inst.setAsync( _maxWait == 0 );
            inst.setMaxWait(_maxWait);
            inst.setPollingFrequency(_pollingFrequency);
            inst.setViewMode(_viewMode);
            // The proxy ties the instance back to this bean as its owner.
            ins = new DocumentInstanceProxy(inst, this);
        }

        return ins;
    }
    

    /**
     * Change the document instance.
     */
    private void changeDocumentInstance(WebDocumentInstance documentInstance)
    {
        // The previous proxy is detached from this bean before being replaced, so it no longer
        // refers to this bean as its owner. A null argument just detaches.
        if( _documentInstance != null )
            _documentInstance.setOwner(null);
        
        _documentInstance = (DocumentInstanceProxy)documentInstance;
    }


    /**
     * Can be used to populate missing document ID/ document name information from the server
     *
     */
    private void populateDocumentDetails() throws WebObjectsException, WebBeanException
    {
        // Collects first so the message is available, then fills only fields that are empty.
        internalCollectData();
        WebDocumentMessage message = getDocumentInstance().getMessage(true);
        if (message != null) {
        	if (_objectName == null || _objectName.length() == 0) {
	            _objectName = message.getDisplayName();
	        }
	        if (_objectID == null || _objectID.length() == 0) {
	            // Only request types 3, 8 and 10 carry a usable object ID. For others the ID stays
	            // empty, and getObjectInfo falls back to a name search.
	            switch (message.getRequestType()) {
	                case EnumDSSXMLRequestTypes.DssXmlRequestTypeDocument:
	                case EnumDSSXMLRequestTypes.DssXmlRequestTypeReportWritingDoc:
	                case EnumDSSXMLRequestTypes.DssXmlRequestTypeDynamicReportWritingDoc:
	                    _objectID = message.getObjectID();
	                    break;
	                default:
	            }
	        }
        }
    }

    
    /** 
     * @see com.ralrerix.web.beans.AbstractObjectBean#getObjectInfo()
     */
    public WebObjectInfo getObjectInfo() throws WebBeanException
    {        
        if(Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASSNAME,
                                "getObjectInfo" ); //$NON-NLS-1$
        }
        
        try
        {
            // The lookup order is the object ID, then details recovered from the message ID, then
            // the object name. The result is cached, and the chain runs only while _objectInfo is
            // null.
            if(_objectInfo == null) {
                if(_objectID != null && _objectID.length() != 0) {
                    _objectInfo = findObject(_objectID, EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition);
                } else
                //Case: if Object name and Object ID are not available but Message ID available
                if(_msgID != null) {
                    populateDocumentDetails();
                    
                    // try to search by objectID
                    if(_objectID != null && _objectID.length() > 0 ) {
                        _objectInfo = findObject(_objectID, EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition );
                    } else {
                        // try to search by object name.
                        if(_objectName != null && _objectName.length() > 0) {
                            _objectInfo = searchObject(_objectName, EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition);
                            // A name search that finds nothing is an error. With neither ID nor
                            // name available, the method returns null instead.
                            if(_objectInfo == null){
                                WebBeanException e = new WebBeanException( "Failed to get the object info." );
                                Log.logger.logp(Level.SEVERE, CLASSNAME, "getObjectInfo", "EXCEPTION", e); //$NON-NLS-1$ //$NON-NLS-2$
                                throw e;
                            }
                        }
                    }
                } else if(_objectName != null && _objectName.length() > 0) {
                    _objectInfo = searchObject(_objectName, EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition);
                    if(_objectInfo == null){
                        WebBeanException e = new WebBeanException( "Failed to get the object info." );
                        Log.logger.logp(Level.SEVERE, CLASSNAME, "getObjectInfo", "EXCEPTION", e); //$NON-NLS-1$ //$NON-NLS-2$
                        throw e;
                    }
                }
            }        
            return _objectInfo;            
        } catch( com.ralrerix.web.objects.WebObjectsException wexc) {
            WebBeanException wbe = new WebBeanException( wexc );
            throw wbe;
        } finally {
            if( Log.logger.isLoggable( Level.FINE ) ) {
                Log.logger.exiting( CLASSNAME, 
                                    "getObjectInfo",  //$NON-NLS-1$
                                    _objectInfo );
            }
        }
    }


    /** utility to extract the messageID from the message
      * and clearing state
      */
    private void extractMessageID(WebDocumentInstance documentInstance)
    {
        if(documentInstance != null) {
            _msgID = documentInstance.getMessageID();
            clearStateCache(0);
        }
    }


    /** 
     * @see com.ralrerix.web.beans.AbstractObjectBean#getType()
     */
    public int getType()
    {
        int value = 0;
        value = EnumWebTransformableType.WEB_BEAN_DOCUMENT;        
        
        if(Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE,CLASSNAME,"getType","Property value",String.valueOf(value)); //$NON-NLS-1$ //$NON-NLS-2$     
        }
        
        return value;
    }  
    

    /** 
     * @see com.ralrerix.web.beans.ResultSetBean#collectData(boolean)
     */
    public void collectData(boolean isFullPage) throws WebBeanException
    {
        if(Log.logger.isLoggable(Level.FINE)) {
            Log.logger.entering(CLASSNAME,
                                "collectData", //$NON-NLS-1$
                                new Object[] {String.valueOf(isFullPage) });
        }

        // The data is marked as collected before the work runs, so the flag is set even when
        // collection throws.
        _hasCollectedData = true;
        try {
            // Transform caches are cleared before polling, so output from a previous collection is
            // never reused.
            invalidateAllTransformCaches();
            doCollectData(isFullPage);
        } catch( WebBeanException wexc ) {
            setErrorInfo( new WebBeanErrorImpl( wexc ) );
            setXMLStatus( 4 );
            throw wexc;
        } finally {
            if( Log.logger.isLoggable( Level.FINE )) {
                Log.logger.exiting( CLASSNAME, 
                                    "collectData" ); //$NON-NLS-1$
            }
        }
    }


    /** 
     * Polls the document instance and sets the XML status of the bean from its status.
     */
    private void doCollectData(boolean isFullPage) 
        throws WebBeanException
    {
        try {            
            setErrorInfo( null );
            int status;
            WebDocumentInstance docInst = getDocumentInstance();
            
            if(docInst == null)
                return;
            
            // In view mode 3 the status is read after loading the full message. Every other mode
            // polls the instance status instead.
            if ( _viewMode == EnumWebDocumentViewMode.DocumentViewModeInboxDetails ) {
            	try {
                    docInst.getMessage(true);
                    status = docInst.getStatus();
                } catch (WebObjectsException excp) {
                    throw new WebBeanException(excp.getMessage(), excp.getErrorCode(), excp);
                }
            } else {
                try
                {
                    status = docInst.pollStatus();
                }
                catch (WebObjectsException excp)
                {
                    throw new WebBeanException(excp.getMessage(), excp.getErrorCode(), excp);
                }
            }

            // Status 1 and 21 both count as ready, 2 means the document waits for prompt answers,
            // 3 is an execution error, and any other status is treated as still pending (XML
            // status 2).
            switch(status) {
                case EnumDSSXMLStatus.DssXmlStatusResult:
                case EnumDSSXMLStatus.DssXmlStatusXMLResult:
                    // Store the timestamp when the page is collected successfully
                    _cacheInitTime = System.currentTimeMillis();
                    setXMLStatus(3); 
                    
                    // Report instances are preloaded only for view mode 1 on a full page. A
                    // failure there is logged and does not fail the collection.
                    if( _viewMode == EnumWebDocumentViewMode.DocumentViewModeHTML && isFullPage ) {                    
                        // To populate the report instances for the document
                    	try {
                    		docInst.getDocReportInstances();
                    	} catch (WebObjectsException we) {
                    		Log.logger.logp(Level.WARNING, CLASSNAME, "doCollectData", "Error populating the report instances for the document", we);
                    	}
                    }
                    
                    // try to repopulate the history after successful reprompt handling
                    onRepromptSuccessAdjustHistoryList();
                    
                    break;
                case EnumDSSXMLStatus.DssXmlStatusPromptXML:
                    setXMLStatus(6);
                    // The prompts bean is collected right away so the prompt page can be rendered
                    // from the same request.
                    PromptsBeanImpl promptsBeanImpl = (PromptsBeanImpl)getPromptsBean();
                    promptsBeanImpl.collectData();
                    break;
                case EnumDSSXMLStatus.DssXmlStatusErrMsgXML:
                    setErrorInfo(new WebBeanErrorImpl( "Error encountered during Document Execution" ));
                    setXMLStatus(4);
                    break;
                default:
                    setXMLStatus(2);
                    break;
            }
        } catch( WebBeanException wexc ) {
            // collect the error info 
            setErrorInfo( new WebBeanErrorImpl( wexc ) );
            setXMLStatus(4);
            throw wexc;
        }
    }
    
    /**
     * A best-effort fill from an already populated message (getMessage(false)). All failures are
     * swallowed, because it runs during serialization, which must not fail for this.
     */
    private void tryFillingObjectIDAndName()
    {
        try
        {
            if((_objectID == null || _objectID.length() == 0 ||
                _objectName == null || _objectName.length() == 0) && _documentInstance != null) {
                WebDocumentMessage msg = _documentInstance.getMessage(false);
                if(msg != null && msg.isPopulated()) {
                    if(_objectID == null || _objectID.length() == 0)
                        _objectID = msg.getObjectID();
                    if(_objectName == null || _objectName.length() == 0)
                        _objectName = msg.getDisplayName();
                }
            }
        }catch(Exception ex)
        {
        }
    }


    /** 
     * @see com.ralrerix.web.beans.ResultSetBean#getFeaturesManager()
     */
    public WebFeatures getFeaturesManager()
    {
        // Created lazily on first request and then reused for the life of the bean, including
        // across reset.
        if( _features == null )
        	_features = new DocumentBeanFeaturesImpl( this );                
        return _features;
    }




    /**
     * Serialize or restore the bean using the specified serializer and persist state setting.
     */
    protected void doFlatState( FlatStateSerializer serializer, int howMuchState, FlatStateTokenizer tokenizer )
    {
        // Flat state is positional. Restoring reads the tokens in exactly the order persisting
        // writes them, so a field added, removed or reordered on one side breaks both sides. Only
        // version 0 is accepted.
        final int kMinimalState = 0;
        
        final boolean kRestoring = (tokenizer != null);

        // Runs before anything is written, so a bean known only by its message ID still persists
        // an object ID and name when the message already has them.
        tryFillingObjectIDAndName();

        //Version
        if (kRestoring) {
            int version = tokenizer.nextInt();
            if (version != kMinimalState) {
                throw new UnsupportedOperationException("Only minimal flat state is supported");
            }
        }
        else { //persisting
            serializer.addInt(kMinimalState);
        }
        
        //ObjectID
        if (kRestoring) {
            // An object ID takes precedence. The name sets change type 1 below only when no ID was
            // restored, and a restored instance or message ID later overrides both with 128 or 8.
            _objectID = tokenizer.nextStr();
            if (_objectID != null && _objectID.length() > 0) {
                setChangeBy(CHANGE_BY_ID);
            }
        }
        else {
            serializer.addStr(this._objectID);
        }
        
        //ObjectName
        if (kRestoring) {
            _objectName = null;
            _objectName = tokenizer.nextStr();
            if (_objectName != null && _objectName.length() > 0) {
                try {
                    // The name is double-encoded on write, which keeps separator characters out of
                    // the flat token stream. If decoding fails, the raw token is kept as the name.
                    _objectName = WebURLDecoder.doubleDecode(_objectName, "UTF-8");
                }
                catch( Exception ignore ) { }
                
                //needed to reset the bean to the specified name if necessary
                if (_objectID == null || _objectID.length() == 0) {
                    setChangeBy(CHANGE_BY_NAME);
                }
            }
        }
        else {
            try {
                // If encoding throws, the name is written raw. A name containing separator
                // characters may then not restore correctly.
                serializer.addStr(WebURLEncoder.doubleEncode(_objectName, "UTF-8"));
            }
            catch( Exception e ) {
                serializer.addStr(_objectName);
            }
        }

        //View Mode       
        if (kRestoring) {
            this._viewMode = tokenizer.nextInt();
        }
        else {
            serializer.addInt(this._viewMode);
        }        
        
        //Expiration Time
        if (kRestoring) {
            this._expirationTime = tokenizer.nextInt();
        }
        else {
            serializer.addInt(this._expirationTime);
        }
       
        //Execution Flags
        if (kRestoring) {
            this._executionFlags = tokenizer.nextInt();
        }
        else {
            serializer.addInt(this._executionFlags);
        }
        
        // Serialize document message or document instance
     
        boolean hasDocumentInstance = true;
        // A boolean flag decides which branch follows. When it is true, a serialized instance
        // follows. When it is false, the message ID, max wait and polling frequency follow. Both
        // sides must take the same branch.
        if (kRestoring) {
             // Restore document Instance
        	 hasDocumentInstance = tokenizer.nextBoolean();
        	 if (!hasDocumentInstance) {
        		 this._documentInstance = null;
        	 }
        } else {
        	// Check if document instance is "null"
            hasDocumentInstance = this._documentInstance == null ? false : true;
            serializer.addBoolean(hasDocumentInstance);
        }
        
        if (hasDocumentInstance) {
        	if (kRestoring) {
        		// Restore document Instance
        		String docInstState = tokenizer.nextStr();
                WebDocumentSource ds = getDocumentSource();
                               
                WebDocumentInstance wdi = null;
                try {
                    // If the instance cannot be rebuilt, a warning is logged and the bean keeps no
                    // instance. The message ID, wait and polling values keep whatever they held
                    // before this call. Change type 128 is still set below.
                    wdi = ds.getInstanceFromState( docInstState );
                }catch(com.ralrerix.web.objects.WebObjectsException wobj){
                    Log.logger.logp(Level.WARNING, CLASSNAME, "doFlatState", "EXCEPTION", wobj ); //$NON-NLS-1$ //$NON-NLS-2$
                }
                
                if( wdi != null ) {                    
                    changeDocumentInstance( new DocumentInstanceProxy( wdi, this ) );                
                    _msgID = wdi.getMessageID();
                    _maxWait = wdi.getMaxWait();
                    _pollingFrequency = wdi.getPollingFrequency();
                }
                
                setChangeBy(CHANGE_BY_DOCUMENT_INSTANCE);

        	} else {
        		serializer.addObject(this._documentInstance);
			}
        } else {
            //MsgID
            if (kRestoring) {
                _msgID = tokenizer.nextStr();
                if (_msgID != null && _msgID.length() > 0) {
                    setChangeBy(CHANGE_BY_MESSAGE_ID);
                }
            }
            else {
                serializer.addStr(this._msgID);
            }
            
            //Max Wait
            if (kRestoring) {
                _maxWait = tokenizer.nextInt();
            }
            else {
                serializer.addInt(this._maxWait);
            }

            //Polling Frequency           
            if (kRestoring) {
                _pollingFrequency = tokenizer.nextInt();
            }
            else {
                serializer.addInt(this._pollingFrequency);
            }            
        }
        
        if (kRestoring) {
        	// These trailing fields are written last on both sides, after whichever branch above
        	// was taken.
        	_lastPromptMsgID = tokenizer.nextStr();
        	_lastPromptMsgInInbox = tokenizer.nextBoolean();
        	_isLastPromptMsgChild = tokenizer.nextBoolean();
        	_displayName = tokenizer.nextStr();
        } else {
        	serializer.addStr(_lastPromptMsgID);
            serializer.addBoolean(_lastPromptMsgInInbox);
            serializer.addBoolean(_isLastPromptMsgChild);
            serializer.addStr(_displayName);
        }
        
    }


    /** 
     * @see com.ralrerix.web.beans.AbstractObjectBean#getResult()
     */
    public String getResult() throws WebBeanException
    {
        String value = null;
        try {
            if(Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering( CLASSNAME, 
                                     "getResult" ); //$NON-NLS-1$
            }
            
            if(_cacheResult == null) {
                try
                {
                    //collect the data and populate the result object
                    internalCollectData();
                    //the document instance
                    if(_documentInstance != null)
                        _cacheResult = _documentInstance.getResults();
                }catch( com.ralrerix.web.objects.WebObjectsException wexc ){
                    WebBeanException wbe = new WebBeanException( wexc );                    
                    throw wbe;
                }
            }
        
            value = _cacheResult;
            
        } finally {
            if( Log.logger.isLoggable( Level.FINE ) ) {
                Log.logger.exiting( CLASSNAME, 
                                    "getResult", //$NON-NLS-1$
                                    value );      
            }
        }
        return value;
    }


    /** 
     * @see com.ralrerix.web.beans.AbstractObjectBean#getDocument()
     */
    public Document getDocument()
    {
        Document value = null;
        value = null;
        if(Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE,CLASSNAME,"getDocument","Property value",(Object)value); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return value;
    }
    
    
    /** 
     * @see com.ralrerix.web.beans.AbstractBean#saveXMLState(com.ralrerix.utils.serialization.XMLStateSerializer, int)
     */
    protected void saveXMLState( XMLStateSerializer xss, int howMuchState )
        throws UnsupportedOperationException
    {
        final String DOCUMENT_TYPE = "db"; //$NON-NLS-1$
        final String HOW_MUCH_STATE = "hms"; //$NON-NLS-1$

        final String DOCUMENT_NAME = "n"; //$NON-NLS-1$
        final String DOCUMENT_ID = "did"; //$NON-NLS-1$
        final String DOCUMENT_EXPIRY = "et"; //$NON-NLS-1$
        final String DOCUMENT_MAX_WAIT = "mw"; //$NON-NLS-1$
        final String DOCUMENT_POLL_INTERVAL = "pf"; //$NON-NLS-1$
        final String DOCUMENT_EXECUTION_FLAGS = "ef"; //$NON-NLS-1$
       

        final String DOCUMENT_MESSAGE = "mid"; //$NON-NLS-1$
        final String DISPLAY_NAME = "disp_n"; //$NON-NLS-1$
        final String BEAN_TYPE = "bt"; //$NON-NLS-1$
        final String BEAN_TYPE_DOCUMENT = "db"; //$NON-NLS-1$
        

        // Level 0 is rejected as unsupported. Only levels 1 and 2 are accepted, and anything else
        // is an illegal argument.
        if( howMuchState == EnumWebPersistableState.MINIMAL_STATE_INFO ) {
            UnsupportedOperationException e = new UnsupportedOperationException( "Document Bean does not support this method for howMuchState = " + howMuchState ); //$NON-NLS-1$
            Log.logger.logp(Level.WARNING,CLASSNAME,"saveXMLState", "EXCEPTION",e); //$NON-NLS-1$ //$NON-NLS-2$
            throw e;
        }
        else if( (howMuchState != EnumWebPersistableState.TYPICAL_STATE_INFO) &&
                 (howMuchState != EnumWebPersistableState.MAXIMAL_STATE_INFO) ) {
            IllegalArgumentException e = new IllegalArgumentException( "Input parameter for howMuchState should be a value in EnumWebPersistableState." ); //$NON-NLS-1$
            Log.logger.logp(Level.WARNING,CLASSNAME,"saveXMLState", "EXCEPTION",e); //$NON-NLS-1$ //$NON-NLS-2$
            throw e;
        }

        // fill in a missing object ID or name from the document message
        tryFillingObjectIDAndName();
        xss.addChild( "bean" ).addAttribute( BEAN_TYPE, BEAN_TYPE_DOCUMENT ); //$NON-NLS-1$

        xss.addChild(DOCUMENT_TYPE);
        xss.addAttribute(HOW_MUCH_STATE, howMuchState);
        xss.addAttribute( DOCUMENT_NAME, _objectName );
        xss.addAttribute( DOCUMENT_VIEW_MODE, _viewMode );
        
        xss.addAttribute( DOCUMENT_ID, _objectID );
        xss.addAttribute( DOCUMENT_EXPIRY, _expirationTime);
        xss.addAttribute( DOCUMENT_EXECUTION_FLAGS, _executionFlags);
               
        // Last-prompt flags are written as "1" or "0" and only when an ID exists.
        // handleStateAttributes defaults them to inbox true and child false when they are absent.
        if(StringUtils.isNotEmpty(getLastPromptMessageID())){
            xss.addAttribute("lpmid", getLastPromptMessageID()); //$NON-NLS-1$
            xss.addAttribute("lpmidin", _lastPromptMsgInInbox ? "1" : "0"); //$NON-NLS-1$
            xss.addAttribute("lpmidc", _isLastPromptMsgChild ? "1" : "0"); //$NON-NLS-1$
        }
        
        //Add the displayName for bean Name State
        if ( StringUtils.isNotEmpty( _displayName ) ) {                                                      
            xss.addAttribute( DISPLAY_NAME, _displayName );
        }

        // save child elements
        if( _documentInstance == null ) {
            xss.addAttribute( DOCUMENT_MESSAGE, _msgID );
            xss.addAttribute( DOCUMENT_MAX_WAIT, _maxWait );
            xss.addAttribute( DOCUMENT_POLL_INTERVAL, _pollingFrequency );
        }
        else {
        	xss.addChild(DOCUMENT_INSTANCE);
        	xss.addChildStage( _documentInstance, howMuchState );
        	xss.closeElements(DOCUMENT_INSTANCE, true);             	
        }
        
        //Adding PromptsBean as a child bean of DocumentBean.
        if( _documentInstance != null && _promptsBean != null ){                
            xss.addChildStage(_promptsBean, howMuchState);                
        }

        xss.closeElements( "bean", true ); //$NON-NLS-1$
    }

    public boolean restoreState(SAXSupport parser, String uri, String localName, String qName, Attributes attributes)
    {
        boolean restoredSuccessfully = super.restoreState(parser, uri, localName, qName, attributes);
        if(restoredSuccessfully)
            doPostRestoreState();
        return restoredSuccessfully;
    }

    public boolean restoreState(String state)
    {
        boolean restoredSuccessfully = super.restoreState(state);
        if(restoredSuccessfully)
            doPostRestoreState();
        return restoredSuccessfully;
    }

    protected AbstractHandler getStateHandler()
    {
        return new StateHandler();
    }

    /**
     * call this method from both restoreState method (from XML state) and restoreState(SAXSupport from ZXP)
     */
    private void doPostRestoreState()
    {
        // The bean is marked stale only if the restore changed what it points to. The next
        // getDocumentInstance or getMessageID then runs update.
        if(getChangeBy() != CHANGE_BY_RESERVED)
            setStale(true);
    }


    protected void handleStateAttributes(AttributesXt attributes) throws SAXSupportException
    {
        super.handleStateAttributes(attributes);
        // The wait and polling defaults of 180000 and 250 match init, so state without those
        // attributes restores the bean's initial timing.
        _viewMode = attributes.getIntValue(DOCUMENT_VIEW_MODE);
        _expirationTime = attributes.getIntValue("et"); //$NON-NLS-1$
        _executionFlags = attributes.getIntValue("ef"); //$NON-NLS-1$
        
        _msgID = attributes.getValue("mid"); //$NON-NLS-1$
        // A non-empty message ID sets change type 8. A "dit" child parsed later overrides it with
        // 128.
        if( StringUtils.isNotEmpty(_msgID))
            setChangeBy(CHANGE_BY_MESSAGE_ID);
        
        _pollingFrequency = attributes.getIntValue("pf", 250); //$NON-NLS-1$
        _maxWait = attributes.getIntValue("mw", 180000); //$NON-NLS-1$
        
        _lastPromptMsgID = attributes.getStrValue("lpmid", null); //$NON-NLS-1$
        _lastPromptMsgInInbox = attributes.getBoolValue("lpmidin", true); //$NON-NLS-1$
        _isLastPromptMsgChild = attributes.getBoolValue("lpmidc", false); //$NON-NLS-1$
        _displayName = attributes.getStrValue("disp_n", null); //$NON-NLS-1$
    }

    /** 
     * @see com.ralrerix.web.beans.ResultSetBean#cancelRequest()
     */
    public boolean cancelRequest()
    {
        boolean value = false;
        value = super.cancelRequest();
        
        // XML status 5 is set whatever the base cancel returns.
        setXMLStatus( 5 );
        
        return value;
    }


    /** utilize this method only for interface to WebDocumentResultSet
     */
    void setDocumentInstance(WebDocumentInstance documentInstance)
    {
        // Clears the old state and cached data under change type 128 before adopting the given
        // instance, then takes its message ID.
        setStaleAndClean(CHANGE_BY_DOCUMENT_INSTANCE);

        changeDocumentInstance(documentInstance);
        extractMessageID(_documentInstance);
    }

    /** utilize this method only for interface to WebPageableResultSet
     */
    public WebResultSetInstance getResultSetInstance() throws WebBeanException
    {
        return getDocumentInstance();
    }


    /** method only for interface to WebDocumentResultSet
     */
    public WebDocumentInstance getDocumentInstance() throws WebBeanException
    {
        DocumentInstanceProxy value = null;
        try {        
            if( Log.logger.isLoggable( Level.FINE ) ) {
                Log.logger.entering( CLASSNAME, 
                                     "getDocumentInstance" ); //$NON-NLS-1$ 
            }
            // updateIfStale may replace _documentInstance, so the field is read only after it
            // returns.
            updateIfStale(_documentInstance);
            
            value = _documentInstance;   
        } finally {
            if( Log.logger.isLoggable( Level.FINE ) ) {
                Log.logger.exiting( CLASSNAME, 
                                    "getDocumentInstance",  //$NON-NLS-1$
                                    value );
            }
        }
        return value;
    }
    

    /** refresh the document with/without clearing the cache
     */
    private DocumentInstanceProxy refresh(String messageID, boolean clearCache) throws WebObjectsException, WebBeanException
    {
        WebDocumentSource ds = getDocumentSource();
        WebDocumentInstance docInst = null;

        // The base refresh runs before the server refresh. The source's execution flags are set
        // under its lock, as in getInstance.
        super.refresh(clearCache);

        synchronized (ds)
        {
            applyLocalSettings(ds);
            // getMessageID may run update first if the bean is stale, so the refreshed message can
            // differ from the one held before this call.
            docInst = ds.refresh(getMessageID(), clearCache);
        }
        
        // The refreshed instance is a new object, so the wait, polling and async settings must be
        // copied onto it again.
        putDocumentSettings(docInst);

        return new DocumentInstanceProxy(docInst, this);
    }

    /**
     * 
     * @param instance
     */
    private void putDocumentSettings(WebDocumentInstance instance)
    {
        if (instance != null)
        {
            instance.setAsync(_maxWait == 0);
            instance.setMaxWait(_maxWait);
            instance.setPollingFrequency(_pollingFrequency);
        }
    }


    /**
     * Set the maximum waiting time in milliseconds before the document must
     * return a result instead of being in pending state.  If this is set to
     * 0, the execution is asynchronous.
     * 
     * @param maxWait The maximum waiting time in milliseconds
     */
    public void setMaxWait(int maxWait)
    {
        if(Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE,CLASSNAME,"setMaxWait","Property value",new Object[] { String.valueOf(maxWait) }); //$NON-NLS-1$ //$NON-NLS-2$    
        }

        setMaxWait(maxWait, true);
    }

    /**
     * Set the maximum waiting time in milliseconds before the document must
     * return a result instead of being in pending state.  If this is set to
     * 0, the execution is asynchronous.
     * 
     * @param maxWait The maximum waiting time in milliseconds
     * @param updateInstance Whether the value is also passed to the document instance
     */
    void setMaxWait(int maxWait, boolean updateInstance)
    {
        // This only acts on a real change, which clears the cached state. The instance receives
        // the value with a second argument of false, and its async flag follows the same
        // value-is-0 rule as getInstance.
        if(_maxWait != maxWait)
        {
            _maxWait = maxWait;
            clearStateCache(0);
            if( updateInstance && _documentInstance != null ){
                _documentInstance.setMaxWait(maxWait, false);
                _documentInstance.setAsync( maxWait == 0, false );
            }            
        }
    }


    /**
     * Get the maximum waiting time in milliseconds before the document must
     * return a result instead of being in pending state.  If this is set to
     * 0, the execution is asynchronous.
     * 
     * @return int The maximum waiting time in milliseconds
     */
    public int getMaxWait()
    {
        int value = 0;
        value = _maxWait;
        
        if(Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE,CLASSNAME,"getMaxWait","Property value",String.valueOf(value)); //$NON-NLS-1$ //$NON-NLS-2$    
        }
        
        return value;
    }


    /**  
     * @see com.ralrerix.web.beans.ResultSetBean#getExpiration()
     */
    public int getExpiration()
    {
        int value = 0;
        value = _expirationTime;
        
        if(Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE,CLASSNAME,"getExpiration","Property value",String.valueOf(value)); //$NON-NLS-1$ //$NON-NLS-2$    
        }
        
        return value;
    }


    /** 
     * @see com.ralrerix.web.beans.ResultSetBean#setExpiration(int)
     */
    public void setExpiration(int expirationTime)
    {
        if(Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE,CLASSNAME,"setExpiration","Property value",new Object[] { String.valueOf(expirationTime) }); //$NON-NLS-1$ //$NON-NLS-2$    
        }
        
        _expirationTime = expirationTime;
        clearStateCache(0);
    }


    /**
     * Set the polling frequency in milliseconds for the server to check for a 
     * document result.
     * 
     * @param pollingFrequency The document polling frequency in milliseconds
     */
    public void setPollingFrequency(int pollingFrequency)
    {
        if(Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE,CLASSNAME,"setPollingFrequency","Property value",new Object[] { String.valueOf(pollingFrequency) }); //$NON-NLS-1$ //$NON-NLS-2$    
        }
        
        setPollingFrequency(pollingFrequency, true);
    }


    /**
     * Set the polling frequency in milliseconds for the server to check for a 
     * document result.
     * 
     * @param pollingFrequency The document polling frequency in milliseconds
     * @param updateInstance Whether the value is also passed to the document instance
     */
    void setPollingFrequency( int pollingFrequency, boolean updateInstance)
    {
    	// As with max wait, an unchanged value leaves the cached state untouched.
    	if(_pollingFrequency != pollingFrequency)
        {
            _pollingFrequency = pollingFrequency;
            clearStateCache(0);
            if( updateInstance && _documentInstance != null )
                _documentInstance.setPollingFrequency(pollingFrequency, false);
        }
    }  


    /**
     * Get the polling frequency in milliseconds for the server to check for a 
     * document result.
     * 
     * @return int The document polling frequency in milliseconds
     */
    public int getPollingFrequency()
    {
        int value = 0;
        value = _pollingFrequency;
        
        if(Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE,CLASSNAME,"getPollingFrequency","Property value",String.valueOf(value)); //$NON-NLS-1$ //$NON-NLS-2$    
        }
        
        return value;
    }


    /** 
     * @see com.ralrerix.web.beans.AbstractObjectBean#getMessageID()
     */
    public String getMessageID() throws WebBeanException
    {
        String value = null;
        // A stale bean runs update first, so this may trigger a server lookup or execution.
        if(isStale())
        {
            update();
        }
        value = _msgID;
        
        if(Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE,CLASSNAME,"getMessageID","Property value",value); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        return value;
    }
    

    /** Returns the number of contained reports, both of type Grid and Graph.
     * @return The number of contained Report Beans in the document
     */
    public int getCount() throws WebBeanException
    {
        // Type 3 counts grids and graphs together.
        return getCount(3);
    }


    /** Returns the number of contained reports of the given report type.
     * @return The number of contained Report Beans in the document
     */
    public int getCount(int reportType) throws WebBeanException, IllegalArgumentException
    {
        int value = 0;
        try  {
            if(Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering( CLASSNAME, 
                                    "getCount", //$NON-NLS-1$
                                    new Object[] { String.valueOf(reportType) } );
            }

            // Collects data first, so counting can trigger execution or polling.
            WebDocReportInstances reports = getDocReportInstances();
            
            // Type 3 counts every embedded report without checking flags.
            if(reportType == 3) {
                value = reports.size();
                return value;
            }

            int extractFlag = getExtractFlag(reportType);
            
            int count = 0;
            Enumeration enumeration = reports.elements();
            WebReportInstance ri = null;
            while(enumeration.hasMoreElements())
            {
                ri = (WebReportInstance)enumeration.nextElement();
                // A report counts when its result flags share any bit with the extract mask of the
                // requested type.
                if((ri.getResultFlags() & extractFlag) != 0)
                    count++;
            }
            value = count;
        } finally {
            if(Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting( CLASSNAME, 
                                    "getCount", //$NON-NLS-1$
                                    String.valueOf(value) );
            }
        }
        
        return value;
    }



    /**
     * Returns the report with the specified index.
     * @param reportIndex The index of the report
     * @return The ReportBean with the specified index
     */
    public ReportBean getReport(int reportIndex) throws WebBeanException, IndexOutOfBoundsException
    {
        return getReport(reportIndex, 3);
    }



    /**
     * Returns the report with the specified index.
     * @param reportIndex The index of the report
     * @param reportType The type of the report: grid (1), graph (2) or both (3)
     * @return The ReportBean with the specified index and report type
     */
    public ReportBean getReport( int reportIndex, int reportType ) 
        throws WebBeanException, IllegalArgumentException, IndexOutOfBoundsException
    {
        ReportBean value = null;
        try  {
            if(Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering( CLASSNAME, 
                                     "getReport", //$NON-NLS-1$
                                     new Object[] { String.valueOf(reportIndex), String.valueOf(reportType) } );
            }

            WebDocReportInstances reports = getDocReportInstances();

            WebReportInstance ri = null;
            int refID = 0;
            Integer refIDInt = null; // referenceID of the WebReportInstance

            // Report beans are keyed by position in the full report list (refID), while
            // reportIndex counts only reports of the requested type. For example, with instances
            // [grid, graph, grid], getReport(1, 1) finds the second grid at refID 2. For type 3
            // both numbers are the same.
            if(reportType == 3) {
                ri = reports.get(reportIndex);
                refID = reportIndex;
            }
            else {
                boolean found = false;
                int extractFlag = getExtractFlag(reportType);                
                Enumeration enumeration = reports.elements();
                int gridIndex = 0;
                while(enumeration.hasMoreElements())
                {
                    ri = (WebReportInstance)enumeration.nextElement();
                    if((ri.getResultFlags() & extractFlag) != 0) {
                        if(gridIndex == reportIndex) {
                            found = true;
                            break;
                        }
                        gridIndex++;
                    }
                    refID++;
                }

                if(!found) {
                    IllegalArgumentException exc = new IllegalArgumentException( "No report of type passed found at index "+reportIndex+" among corresponding report types" ); //$NON-NLS-1$ //$NON-NLS-2$
                    Log.logger.logp(Level.SEVERE, CLASSNAME, "getReport", "EXCEPTION", exc);  //$NON-NLS-1$//$NON-NLS-2$
                    throw exc;
                }

            }

            /*
             * Do the TreeMap lookup to see that reportInstance with the ri 
             */
            refIDInt = Integer.valueOf(refID);
            // Each position gets at most one bean, so repeated calls return the same bean. A bean
            // created earlier by getReports is reused.
            if( getReportBeans().get(refIDInt) != null ){
                value = (ReportBean)getReportBeans().get(refIDInt);
                return value;
            }

            ReportBeanImpl reportImpl = getNewReportBean(refID);
            reportImpl.setReportInstance(ri);
            getReportBeans().put(refIDInt, reportImpl);

            // A new bean inherits the document's transforms only when it is first created.
            passTransformsToReportBean(reportImpl);
            value = reportImpl;
            return value;
        } finally {
            if( Log.logger.isLoggable( Level.FINE ) ) {
                Log.logger.exiting( CLASSNAME, 
                                    "getReport",  //$NON-NLS-1$
                                    value );
            }
        }
    }


    /** 
     * Creates the report bean for the embedded report with the given reference ID.
     */
    private ReportBeanImpl getNewReportBean(int refID) {
        // The bean is built with false and is a child of this document. It shares the context,
        // session and output format, and is named after the document plus "rb_" and its position,
        // for example "docrb_2".
        ReportBeanImpl reportImpl = new ReportBeanImpl(false);
        reportImpl.setBeanContext(getBeanContext());
        reportImpl.setSessionInfo(getSessionInfo());
        reportImpl.setName(getName() + "rb_" + refID); //$NON-NLS-1$
        reportImpl.setOutputFormat(getOutputFormat());

        reportImpl.setParent(this);

        // -1 rows and columns per page for block 1 leaves the embedded grid without paging limits.
        reportImpl.getReportPageInfo(1).setRowsPerPage(-1);
        reportImpl.getReportPageInfo(1).setColumnsPerPage(-1);
        return reportImpl;
    }


    /**
     * Returns an iterator of reports contained by the document.
     * @return An iterator of Report Beans in the document
     */
    public Iterator getReports() throws WebBeanException
    {
        return getReports(3);
    }


    /** Returns an iterator of contained report beans
     * If you want to get only grids or graphs, pass the appropriate parameter
     * For reportType, the following values can be passed: grid (1), graph (2) or both (3)
     */
    public Iterator getReports(int reportType) throws WebBeanException, IllegalArgumentException
    {
        Iterator value = null;
        try {
            if(Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering( CLASSNAME, 
                                     "getReports", //$NON-NLS-1$
                                     new Object[] { String.valueOf(reportType) } );
            }
            
            WebDocReportInstances reports = getDocReportInstances();

            if(reportType == 3) {
                // check if "reports" instance size is same as that of report beans
                if(getReportBeans().size() == reports.size()) {
                    Collection coll = getReportBeans().values();
                    value = coll.iterator();
                    return value;
                }
            }


            int extractFlag = getExtractFlag(reportType);

            Enumeration enumeration = reports.elements();
            WebReportInstance ri = null;
            int refID = 0;
            Integer refIDInt = null; // referenceID of the WebReportInstance

            ArrayList list = new ArrayList();

            while(enumeration.hasMoreElements())
            {
                ri = (WebReportInstance)enumeration.nextElement();
                // refID advances for every instance, matched or not, so the keys line up with the
                // ones getReport uses.
                if(reportType == 3 || (ri.getResultFlags() & extractFlag) != 0) {

                    refIDInt = Integer.valueOf(refID);
                    
                    /*
                     * Do the TreeMap lookup to see that reportInstance with the ri 
                     */
                    if(!getReportBeans().containsKey(refIDInt)) {                    
                        ReportBeanImpl reportImpl = getNewReportBean(refID);
                        // This path sets the instance with two extra true arguments, unlike
                        // getReport.
                        reportImpl.setReportInstance(ri, true, true);
                        passTransformsToReportBean(reportImpl);
                        getReportBeans().put(refIDInt, reportImpl);
                    }
                    list.add(getReportBeans().get(refIDInt));
                }
                refID++;
            }
            value = list.iterator();
        } finally {
            if( Log.logger.isLoggable( Level.FINE ) ) {
                Log.logger.exiting( CLASSNAME, 
                                    "getReports",  //$NON-NLS-1$
                                    value );
            }
        }
        return value;
    }

    /**
     * Pass all transforms bound to current document bean to the given report bean
     * @param reportImpl
     */
    private void passTransformsToReportBean(ReportBeanImpl reportImpl ){
        Enumeration enumeration = null;
        TransformInstance ti = null;
        Transform transform = null;
        TransformInstance reportTI = null;
        String key = null;
        
        enumeration = getMyTransformInstances();
        ti = null;
        transform = null;
        while(enumeration.hasMoreElements()) {
            ti = (TransformInstance) enumeration.nextElement();
            transform = ti.getTransform();
            
            // Only transforms that support report beans are copied. A key already bound on the
            // report bean is skipped without error.
            if(transform.supports(reportImpl)) {
                // add it to report bean
                reportTI = reportImpl.addTransform(transform);
                if(ti.isDefault()) {
                    reportTI.setDefault(true);
                }

                key = ti.getKey();
                if(key != null) {
                    try {
                        reportImpl.bindKeyWithTransform(key, reportTI);
                    }catch(KeyAlreadyExistsException ex) {
                    }
                }
            }
        }
    }    

    /**
     * Performs collectData of document message to get all the report info of documentInstance.
     * @return <code>WebDocReportInstances</code>
     * @exception WebBeanException
     */
    private WebDocReportInstances getDocReportInstances() throws WebBeanException {
        WebDocReportInstances docReportInstances = null;
        
        // Collects first so the instance is current before its report list is read.
        internalCollectData();
        
        try {
            docReportInstances = getDocumentInstance().getDocReportInstances();
        } catch (WebObjectsException e) {
            throw new WebBeanException(e);
        }
        return docReportInstances;
    }

    /**
     * Method to return the Extract Flag based on report Type passed
     * @param reportType Type of the report: grid (1), graph (2) or both (3).
     * @return Extract Flag for the report type.
     * @exception IllegalArgumentException
     */
    private int getExtractFlag(int reportType) throws IllegalArgumentException
    {
        // Grid and graph masks are single flags. Type 3 combines both: 131072 + 1024 = 132096. Any
        // other type throws.
        int extractFlag = 0;
        switch(reportType) 
        {
            case GRID_REPORTS:
                extractFlag = EnumDSSXMLResultFlags.DssXmlResultGrid; 
                break;
            case GRAPH_REPORTS:
                extractFlag = EnumDSSXMLResultFlags.DssXmlResultGraph;
                break;
            case 3:
                extractFlag = 132096;
                break;
            default:
                IllegalArgumentException exc = new IllegalArgumentException( "Only Grid, Graph or their combination can be passed as report types" );
                Log.logger.logp(Level.SEVERE, CLASSNAME, "getExtractFlag", "EXCEPTION", exc); //$NON-NLS-1$ //$NON-NLS-2$
                throw exc;                
        }
        return extractFlag;
    }


    /** (non-Javadoc) 
     * @see com.ralrerix.web.beans.AbstractBean#doCollectData()
     */
    protected void doCollectData() throws WebBeanException
    {
        // delegates without populating the report instances
        doCollectData(false);
    }

    WebDocumentSource getDocumentSource()
    {
        // The source comes from the objects factory on first use and is shared with report
        // refreshes and schedule setup.
        if(_documentSource == null)
            _documentSource = getWebObjectsFactory().getDocumentSource();
        
        return _documentSource;
    }


    /**
     * Set all local settings (as defined by the user) onto the document source
     * object
     * @param objSrc
     */
    void applyLocalSettings(WebDocumentSource objSrc)
    {
        // Callers hold the source's lock, because the flags live on a shared object.
        objSrc.setExecutionFlags(_executionFlags);
    } 



    /**
     * Check if the given transform suits this bean
     * @param transform
     */
    protected boolean isTransformSuitable(Transform transform) {
        // A transform fits if it targets this bean or embedded report beans.
        return transform.supports(this) || transform.supports(ReportBean.class);
    }

    /**
     * Perform the transform on this bean, or else on all embedded reports (without consideration of grid/graph-ness)
     * @param transform
     * @param mo
     * @throws TransformDoesNotExistException
     */
    protected void transform(Transform transform, MarkupOutput mo) throws TransformDoesNotExistException
    {
        if (transform.supports(this)) {
            transform.transform(this, mo);
        } else if (transform.supports(ReportBean.class)) {
            ReportBeanImpl reportBean = null;
            try {
            	Iterator it = getReports();
	            while (it.hasNext()) {
	                reportBean = (ReportBeanImpl)it.next();
	                try {
	                    reportBean.internalCollectData();
	                } catch (WebBeanException e) {
	                    // Do nothing
	                }
	                transform.transform(reportBean, mo);
	            }
            } catch (WebBeanException webBeanExcp) {
            	// Do nothing
            }
        }
    }

    /**
      * Bind the given key to the passed transformInstance, but in case
      * embedded report beans also support this transform, then the same
      * transform is added to those beans with the key
      *
      * @param key
      * @param transformInstance
      * @throws KeyAlreadyExistsException
      */
    void bindKeyWithTransform(String key, TransformInstance transformInstance)
        throws KeyAlreadyExistsException
    {
        Iterator reportBeanIterator = null;
        ReportBean subBean = null;
        TransformInstance ti = null;

        try {
            // An IllegalArgumentException from the base binding is swallowed, so the binding still
            // reaches the embedded reports.
            super.bindKeyWithTransform(key, transformInstance);
        } catch(IllegalArgumentException ex) {
            
        }

        /*
         * If this transform supports Embedded report beans also, then bind the
         *  key with all those report beans also.
         */
        if(transformInstance.getTransform().supports(ReportBean.class)) {
            // Only report beans that already exist receive the key. Beans created later get keys
            // through passTransformsToReportBean.
            reportBeanIterator = getReportBeans().values().iterator();
            subBean = null;
            while(reportBeanIterator.hasNext()) {
                subBean = (ReportBean) reportBeanIterator.next();
                
                if(subBean != null) {
                    ti = subBean.addTransform(transformInstance.getTransform());
                    ti.setKey(key);
                }
            }
        }
    }

    /** (non-Javadoc)
     * @see com.ralrerix.web.beans.AbstractResultSetBean#refresh()
     */
    public void refresh() throws WebBeanException
    {
        refresh(false);
    }

    /** (non-Javadoc)
     * @see com.ralrerix.web.beans.AbstractResultSetBean#refresh(boolean)
     */
    public void refresh(boolean clearCache) throws WebBeanException {
        try{
            if(Log.logger.isLoggable(Level.FINE) == true)
                Log.logger.entering(CLASSNAME, "refresh", new Object[]{String.valueOf(clearCache)}); //$NON-NLS-1$

            try{
                if( isReady() ) {
                    // Only a ready bean is refreshed. On a server error the message is assumed
                    // invalid, and the bean is re-pointed at its object ID and rebuilt from
                    // scratch.
                    changeDocumentInstance(refresh(getMessageID(), clearCache));
                    setChangeBy(CHANGE_BY_DOCUMENT_INSTANCE);                    
                }
            }catch( WebObjectsException wExcp ) {
                /* if we are here, then the current messageID we have with us may be invalid.
                 * So, try to generate it once again from objectName or objectID */
                setObjectID(getObjectID());
                update();
            }        
        }finally{
            if(Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "refresh");            
            
        }        
    }    

    protected void clean()
    {
        // This drops the instance, its owner link, the cached result and the message ID. Report
        // beans are kept.
        super.clean();
        changeDocumentInstance(null);
        _cacheResult = null;
        _msgID = null;
    }

    /**
     * Returns the object type of a document definition.
     */
    int getObjectTyep()
    {
        return EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition;
    }

    private TreeMap getReportBeans()
    {
        if( _reportBeans == null )
            _reportBeans = new TreeMap();
        return _reportBeans;
    }


    /**
     * Initialize this document from the given WebSchedule
     * 
     * @param sch The schedule object
     */
    public void initializeFromSchedule(WebSchedule sch) throws WebBeanException
    {
        initializeFromScheduleOrSubscription(sch);
    }


    /**
     * Initialize this document from the given WebSubscription
     * 
     * @param sub The subscription object
     */
    public void initializeFromSubscription(WebSubscription sub) throws WebBeanException
    {
        initializeFromScheduleOrSubscription(sub);
    }

    private void initializeFromScheduleOrSubscription(Object obj) throws WebBeanException {                                            
        // Clears the current state under change type 128 first. The execution flags are then set
        // on the shared source under its lock, like getInstance.
        setStaleAndClean(CHANGE_BY_DOCUMENT_INSTANCE);

        WebDocumentSource objSrc = null;
        WebDocumentInstance inst =null;

        objSrc = getDocumentSource();
        synchronized (objSrc) {
            objSrc.setExecutionFlags(_executionFlags);
        }

        try {
            if(obj instanceof WebSchedule) {
	            inst = objSrc.getInstanceFromSchedule((WebSchedule)obj);
	            // A schedule also supplies the target object's ID and name. A subscription leaves
	            // them unchanged.
	            _objectInfo = ((WebDocumentStatement)((WebSchedule)obj).getRequest().getStatement()).getTarget();
	            if(_objectInfo != null)
	            {
	                _objectID = _objectInfo.getID();
	                _objectName = _objectInfo.getName();
	            }
	            
	            //in case the schedule was for PDF mode, set the view mode of the instance
	            if(isPDFMode((WebSchedule)obj)) {
	                // PDF schedules and subscriptions switch the instance to view mode 2. The
	                // bean's own _viewMode field is not changed here.
	                inst.setViewMode(EnumWebDocumentViewMode.DocumentViewModePDF);
	            }
            } else if(obj instanceof WebSubscription) {
            	inst = objSrc.getInstanceFromSubscription((WebSubscription)obj);
            	
            	//in case the subscription was for PDF mode, set the view mode of the instance
            	if(isPDFMode((WebSubscription)obj)) {
            		inst.setViewMode(EnumWebDocumentViewMode.DocumentViewModePDF);
            	}            	
            }
        }catch( WebObjectsException excp ) {
            throw new WebBeanException( excp );
        }
        setDocumentInstance( new DocumentInstanceProxy(inst, this) );
        
        
    }   
    
    /**
     * Query if the subscription delivers the document as PDF.
     * 
     * @param sub The subscription object
     */
    private boolean isPDFMode(WebSubscription sub) {
    	boolean isPDFMode = false;
    	try {
			// Any failure while reading the format counts as not PDF and is logged as a warning.
			isPDFMode = sub.getContent().getFormat().getType() == EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_PDF; 
		} catch (Exception e) {
            Log.logger.logp(Level.WARNING, CLASSNAME, "isPDFMode", "EXCEPTION", e);
		}
		return isPDFMode;    	
    }

    /**
     * Query if the schedule executes the document in PDF mode.
     * 
     * @param sch The schedule object
     */
    private boolean isPDFMode(WebSchedule sch)
    {
        // A schedule counts as PDF when the target's subtype is 14081 or the content carries bit
        // 0x10000000. That bit equals the 268435456 flag setViewMode uses for mode 2.
        return   _objectInfo != null && _objectInfo.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportWritingDocument ||
        		(getContent(sch).getExecutionFlags() & 0x10000000) != 0;
    }
    
    private WebContentStatement getContent(WebSchedule sch)
    {
    	return (WebContentStatement)sch.getRequest().getStatement(); 
    }    

    /** 
     * @see com.ralrerix.web.beans.AbstractBean#getStateID()
     */
    public int getStateID() throws WebBeanException
    {
        // Documents keep no state ID, so this is always 0.
        int value = 0;
        value = 0;
        
        return value;
    }

    /** 
     * @see com.ralrerix.web.beans.AbstractBean#setStateID(int)
     */
    public void setStateID(int value)  
    {
        // Documents keep no state ID. Hence do nothing here.
    }    

    /**
     * Gets the current view mode 
     * @see com.ralrerix.web.beans.DocumentBean#getViewMode()
     */    
    public int getViewMode() {
        if(Log.logger.isLoggable(Level.FINE)){
            Log.logger.logp(Level.FINE,CLASSNAME,"getViewMode", "Property value", String.valueOf(_viewMode)); //$NON-NLS-1$ //$NON-NLS-2$
        }        
        return _viewMode;
    }

    /**
     * Sets the view mode; view mode 2 also sets the execution flags for running in background.
     *  
     * @see com.ralrerix.web.beans.DocumentBean#setViewMode(int)
     */    
    public void setViewMode(int viewMode) {
        if(Log.logger.isLoggable(Level.FINE)){
            Log.logger.logp(Level.FINE,CLASSNAME,"setViewMode", "Property value", String.valueOf(viewMode)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        // Acts only on a change. Mode 2 replaces the execution flags with 268435456, adding 0x40
        // when saveToInbox is true. Switching away from mode 2 does not restore the previous
        // flags.
        if( _viewMode != viewMode) {
            _viewMode = viewMode;
            if ( _viewMode == EnumWebDocumentViewMode.DocumentViewModePDF ) {
                int execFlags = 268435456;
                if(saveToInbox()) {
                    execFlags |= 0x40;
                }
                setExecutionFlags( execFlags );
            }
            if( _documentInstance != null )
            _documentInstance.setViewMode(viewMode);
        }        
    }

    /**
     * Sets the field only. No flags change, and nothing is passed to the instance.
     */
    void setViewModeImpl(int value) {
        _viewMode = value;        
    }
    
    /* (non-Javadoc)
     * @see com.ralrerix.web.beans.AbstractBean#setAutoStyle(java.lang.String, java.lang.String, boolean)
     */
    void setAutoStyle(String name, String path, boolean isPredefined)
        throws com.ralrerix.web.objects.WebObjectsException, WebBeanException,
                com.ralrerix.web.objects.WebReportValidationException
    {
        throw new UnsupportedOperationException("Autostyle manipulation not supported for HTML documents");
    }

    /** (non-Javadoc)
     * @see com.ralrerix.web.beans.AbstractBean#newDefaultEventHandler()
     */
    protected WebEventHandler newDefaultEventHandler()
    {
        return new DocumentEventHandlerImpl();
    }
    
    WebResultSetInstance getResultsetInstanceImpl(){
		return this._documentInstance;
	}

    WebMessage getMessage() throws WebBeanException {
        // Returns null without an instance. Unlike getDocumentInstance, this does not update a
        // stale bean first.
        try {
			if(null==_documentInstance)
		        return null;						
			WebMessage tmpWM = _documentInstance.getMessage();			
			return tmpWM;			
		} catch (WebObjectsException excp) {
			throw new WebBeanException( excp );
		}
    }
    /**
     * Parses the nested XML state. Depth 1 is the bean wrapper, depth 2 the document element and
     * depth 3 its children. A matching tag name at any other depth is ignored.
     */
    private class StateHandler extends AbstractHandler {
        protected void doStartElement(String namespaceURI, String sName,
                String qName, AttributesXt attrs) throws java.lang.Exception {
            
        	
        	// The wrapper must declare bean type "db", matching what saveXMLState writes, so state
        	// saved by another bean type is rejected here.
        	if ("bean".equals(sName) && depth == 1) { //$NON-NLS-1$
    			checkBeanType(attrs, "db"); //$NON-NLS-1$
        	}else if ("db".equals(sName) && depth == 2) { //$NON-NLS-1$
                // Drops any current instance before reading attributes, so a state without a "dit"
                // child does not keep a stale instance from before the restore.
                changeDocumentInstance(null);
                handleStateAttributes(attrs);
            } else if( DOCUMENT_INSTANCE.equals(sName) && depth == 3) {
                // The instance is rebuilt from the same parser stream, so it consumes the child
                // elements of "dit" itself.
                WebDocumentInstance wdi = getDocumentSource().getInstanceFromState( parser, namespaceURI, sName, qName, attrs);
                changeDocumentInstance(new DocumentInstanceProxy(wdi, DocumentBeanImpl.this));
            }
            else if ( "pb".equals(sName) && depth == 3) { //$NON-NLS-1$
                PromptsBeanImpl promptsBeanImpl = (PromptsBeanImpl)getPromptsBean() ;
                promptsBeanImpl.handleEmbedded(parser, sName, attrs);                
            }
            
        }

        /**
         * When the instance element closes, its message ID, wait and polling values replace the
         * ones read from the attributes. The bean is marked stale so the next access revalidates
         * through update.
         */
        protected void doEndElement(String namespaceURI, String localName,
                                    String qName ) throws SAXException {
            
            // If we have a document instance here, then we probably have parsed a
            // document's zxp and so set the flag
            if( DOCUMENT_INSTANCE.equals(localName) )
            {
                if( _documentInstance != null ) {
                    _msgID = _documentInstance.getMessageID();
                    _maxWait = _documentInstance.getMaxWait();
                    _pollingFrequency = _documentInstance.getPollingFrequency();
                    
                    // 128 is the same change type used after refresh and flat-state restore.
                    // update has no case for it, so it only resets the change type and clears the
                    // caches.
                    setChangeBy(CHANGE_BY_DOCUMENT_INSTANCE);
                    setStale(true);
                }
            }
        }
    }

    
}
