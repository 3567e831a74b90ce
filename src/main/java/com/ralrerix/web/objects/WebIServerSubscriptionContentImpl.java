/*
 * Base class for the content unit of a subscription: the report or document it delivers, its
 * output format, and how it is written to and read from the subscription XML. getInstance picks
 * the document or report subclass from the target's type. Subclasses supply the target type,
 * attributes, export settings and parse hooks. The format is held twice: as the server integer
 * iServerFormatType, and as a cached WebSubscriptionContentFormat that getFormat rebuilds from it
 * whenever the cache is cleared. The target is loaded on demand by ID, and offered formats are
 * filtered by view media, flash availability and the subscription's delivery mode.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLViewMedia;

import org.xml.sax.SAXException;

/**
 * WebIServerSubscriptionContentImpl defines the subscription unit object
 */

abstract class WebIServerSubscriptionContentImpl extends
		WebIServerSubscriptionComponentImpl implements WebSubscriptionContent 
{
	private final static String CLASSNAME = "com.ralrerix.web.objects.WebIServerSubscriptionContentImpl"; //$NON-NLS-1$
	
	protected WebSubscription _subscription;	
	/**
	 * Loaded lazily by getTarget when the object was built from an ID only.
	 */
	private WebObjectInfo _target;
	/**
	 * Cache for getFormat; null means it is rebuilt from iServerFormatType on the next call.
	 */
	WebSubscriptionContentFormat _contentFormat;
	// Storing the format type as an IServer integer type so that we don't need mappings when encoding the rfd_format attribute
	int iServerFormatType;
	/**
	 * 0 is treated as unset, and getFormatMode then fills it from the subclass's export settings.
	 */
	private int _formatMode;	
	
	//this flag should be cleared once we update the content to the iserver
	protected boolean _clearExportSettings = false;

	/**
	 * factory to create an instance
	 * @param factory
	 * @param target
	 * @param subscription
	 * @return
	 */
	static WebSubscriptionContent getInstance(WebObjectsFactory factory, WebObjectInfo target, WebSubscription subscription)
	{
		// Rejects a null target, and any type other than document or report definition, with
		// IllegalArgumentException.
		if (target == null)
			throw new IllegalArgumentException("Invalid target specified"); //$NON-NLS-1$
		switch (target.getType())
		{
		
			case EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition :
			{
				return new WebIServerSubscriptionContentDocumentImpl(factory, target, subscription);
			}
			case EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition :
			{
				return new WebIServerSubscriptionContentReportImpl(factory, target, subscription);
			}
			default :
			{
				throw new IllegalArgumentException("Invalid target specified"); //$NON-NLS-1$
			}
			
		}
	}
	
	/**
	 * Used when only the content ID is known; the target stays null until getTarget fetches it.
	 */
	WebIServerSubscriptionContentImpl(WebObjectsFactory factory, String id, WebSubscription subscription) 
	{
		super(factory, id, EnumWebSubscriptionObjectTypes.WEB_SUBSCRIPTION_CONTENT);
		init(subscription);
	}

	WebIServerSubscriptionContentImpl(WebObjectsFactory factory, WebObjectInfo target, WebSubscription subscription) 
	{
		// Takes the ID from the target and keeps the object, so getTarget needs no lookup.
		super(factory, target.getID(), 16);
		_target = target;
		init(subscription);
	}
	
	/**
	 * Runs inside the constructor, so overrides of getDefaultFormatType and the methods it calls
	 * run before subclass field initializers have run.
	 */
	private void init(WebSubscription subscription)
	{
		_subscription = subscription;
        // Must follow the assignment above, because getDefaultFormatType reads the subscription's
        // delivery mode. The default standard type is stored as the server integer, while
        // _contentFormat stays null until getFormat builds it.
        iServerFormatType = WebIServerSubscriptionContentFormatsFactory.mapToIServerFormat(getDefaultFormatType());
	}
	
	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebSubscriptionContent#getAvailableFormats()
	 */
	public SimpleList getAvailableFormats() throws WebObjectsException 
	{
		// Stays null when the factory has no subscriptions source.
		SimpleList formatsList = null;
		WebSubscriptionsSource source = _subscription.getSessionInfo().getFactory().getSubscriptionsSource();
		if (source != null) {
			// For an alert whose content differs from this content, formats are looked up and
			// filtered for the alert's object instead of this target.
			if (isAlertContentDifferentFromSubscriptionContent()) {
				formatsList = source.getAvailableFormats(mapOIToContentType(_subscription.getContentForAlert()), _subscription
						.getDeliveryMode().getMode());
				formatsList = filterAvailableFormats(formatsList, _subscription.getContentForAlert());
			} else {
				formatsList = source.getAvailableFormats(getContentType(), _subscription.getDeliveryMode().getMode());
				formatsList = filterAvailableFormats(formatsList);
			}
		}
		return formatsList;
	}
	
    /**
     * Null gives the report type, and so does a report definition. Any other object gives RW
     * document when its subtype is the report writing document, and plain document otherwise.
     */
    private int mapOIToContentType(WebObjectInfo oi){
        int type = EnumWebSubscriptionContentTypes.CONTENT_TYPE_REPORT; // default
        if (oi == null) {
        	return type;
        }
        if (oi.getType() == EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition)
            type = EnumWebSubscriptionContentTypes.CONTENT_TYPE_REPORT;
        else if(oi.getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeReportWritingDocument)
            type = EnumWebSubscriptionContentTypes.CONTENT_TYPE_RW_DOCUMENT;
        else
            type = EnumWebSubscriptionContentTypes.CONTENT_TYPE_DOCUMENT;
        return type;
    }
    
    /**
     * Subclass filter for this content's own target.
     */
    abstract SimpleList filterAvailableFormats(SimpleList alist) throws WebObjectsException;

    
    /**
     * Keeps only the formats that are supported for the given object.
     * @param formats
     * @param oi
     * @return
     * @throws WebObjectsException
     */
    SimpleList filterAvailableFormats(SimpleList formats, WebObjectInfo oi) throws WebObjectsException
    {
        // Null input returns null; otherwise a new list keeps the supported formats in their
        // original order. oi must not be null, since its view media settings are read for each
        // format.
        if (formats == null) return null;
        SimpleList list = new SimpleListImpl();
        
        for (int index=0; index < formats.size(); index++) {
        WebSubscriptionContentFormat formatImpl = (WebSubscriptionContentFormat)formats.item(index);
            if (isFormatSupported(formatImpl.getType(), oi.getViewMediaSettings(), oi))
            {
                list.add(formatImpl);    
            }
        }
        return list;
    }
   
    
    boolean isStreaming(int formatType) {
    	return formatType == EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_STREAMING;
    }
    
    /**
     * @param formatType
     * @return
     */
    int mapFormatToViewMedia(int formatType)
    {
        // Maps a subscription format type to the view media bit that isFormatSupported tests.
        // SWF_MHT and SWF_HTML share one value, and any type not listed ends at the
        // IllegalArgumentException below.
        switch (formatType)
        {
            case EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_PLAIN_TEXT:
            {
                return EnumDSSXMLViewMedia.DssXmlViewMediaExportPlainText;
            }
            case EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_EXCEL:
            {
                return EnumDSSXMLViewMedia.DssXmlViewMediaExportExcel;
            }
            case EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_HTML:
            {
                return 71;
            }
            case EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_PDF:
            {
                return EnumDSSXMLViewMedia.DssXmlViewMediaExportPDF;
            }
            case EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_SWF_MHT:
                //$FALL-THROUGH$
            case EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_SWF_HTML:
            {
                return 136;
            }
            case EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_CSV:
            {
                return EnumDSSXMLViewMedia.DssXmlViewMediaExportCSV;
            }
            case EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_VIEW:
            {
                return EnumDSSXMLViewMedia.DssXmlViewMediaViewStatic;
            }
            case EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_INTERACTIVE:
            {
                return EnumDSSXMLViewMedia.DssXmlViewMediaViewInteractive;
            }
            case EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_EDITABLE:
            {
                return EnumDSSXMLViewMedia.DssXmlViewMediaViewEditable;
            }
            case EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_EXPORT_FLASH:
            {
                return EnumDSSXMLViewMedia.DssXmlViewMediaExportFlash;
            }
            case EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_PHONE:
            {
            	return EnumDSSXMLViewMedia.DssXmlViewMediaExportPhone;
            }
            case EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_TABLET:
            {
            	return EnumDSSXMLViewMedia.DssXmlViewMediaExportTablet;
            }
            case EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_JSON:
            {
            	return EnumDSSXMLViewMedia.DssXmlViewMediaExportJSON;
            }
        }
        throw new IllegalArgumentException("Unsupported format type: " + formatType); //$NON-NLS-1$
    }
    
	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebSubscriptionContent#getTriggers()
	 */
	public SimpleList getTriggers() throws WebObjectsException 
	{		
		// Report and document targets query triggers for the target's ID and the session's
		// project; other target types query with both set to null. The -1 is passed through
		// unchanged.
		if(getTargetType() == EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition || getTargetType() == EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition)
			return  getTriggers(getTarget().getID(), ((WebIServerSession)getSessionInfo()).getProjectID() );
		else 
			return getTriggers(null, null);
	}
	
	public SimpleList getTriggers(String objectID, String projectID) throws WebObjectsException {		
		return _factory.getSubscriptionsSource().getTriggers( objectID, getTargetType(), -1, projectID);
	}
	
	/**
	 * Same target test as getTriggers, but only asks the source whether the triggers are
	 * non-schedulable.
	 */
	public boolean getTriggerNonSchedulable() throws WebObjectsException{
		if(getTargetType() == EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition || getTargetType() == EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition)
			return  getTriggerNonSchedulable(getTarget().getID(), ((WebIServerSession)getSessionInfo()).getProjectID() );
		else 
			return getTriggerNonSchedulable(null, null);
	}
	
	public boolean getTriggerNonSchedulable(String objectID, String projectID) throws WebObjectsException{
		return _factory.getSubscriptionsSource().getTriggers(objectID, getTargetType(), projectID).isNonSchedulable();
	}

	public SimpleList getAddresses() throws WebObjectsException 
	{
		// Addresses and locations depend only on the subscription's delivery mode, not on the
		// target.
		return _factory.getSubscriptionsSource().getAddressesByDeliveryMode(_subscription.getDeliveryMode().getMode());
	}

	public SimpleList getLocations() throws WebObjectsException 
	{

		return _factory.getSubscriptionsSource().getLocationsByDeliveryMode(_subscription.getDeliveryMode().getMode());
	}

    public boolean isFormatCompressed(){
        // Stays false when there is no subscription, or when the delivery mode has no case below.
        // Each case casts the delivery mode object to the properties class for that mode.
        boolean value = false;
        if (_subscription != null)
        {
            switch (_subscription.getDeliveryMode().getMode())
            {
                case EnumWebSubscriptionDeliveryMode.SUBSCRIPTION_DELIVERY_MODE_EMAIL:
                    WebSubscriptionDeliveryModeEmailProperties emailProperties = ((WebSubscriptionDeliveryModeEmailProperties)_subscription.getDeliveryMode());
                    value = emailProperties.isCompressed();
                    break;
                case EnumWebSubscriptionDeliveryMode.SUBSCRIPTION_DELIVERY_MODE_FILE:
                    WebSubscriptionDeliveryModeFileProperties fileProperties = ((WebSubscriptionDeliveryModeFileProperties)_subscription.getDeliveryMode());
                    value = fileProperties.isCompressed();
                    break;
                case 8192:
                    WebSubscriptionDeliveryModeFTPProperties ftpProperties = ((WebSubscriptionDeliveryModeFTPProperties)_subscription.getDeliveryMode());
                    value = ftpProperties.isCompressed();
                    break;
            }
        }
        return value;
    }

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebSubscriptionContent#getFormat()
	 */
	public WebSubscriptionContentFormat getFormat() 
	{				
		// Built once and cached. A WebObjectsException below leaves it null, so this call returns
		// null and the next call tries again.
		if (_contentFormat == null )
		{
			try {
			    // If the content is bulk-exportable a predefined format is used
			    if (WebSubscriptionHelper.isBulkExportable(getTarget()))
			    {
			        // Bulk-exportable targets always get format 9 with subtype 775, ignoring
			        // iServerFormatType.
			        _contentFormat = WebIServerSubscriptionContentFormatsFactory.getInstance().getFormat(getContentType(), 
			                _subscription.getDeliveryMode().getMode(), 9, 775);
                }
			    else
			    {
                    // Otherwise the stored server type is mapped back to a standard format type
                    // and looked up with the target's own subtype.
                    int standardFormatType = WebIServerSubscriptionContentFormatsFactory.mapFromIServerFormat(iServerFormatType);
	                _contentFormat = WebIServerSubscriptionContentFormatsFactory.getInstance().getFormat(getContentType(), 
	                        _subscription.getDeliveryMode().getMode(), standardFormatType, getTarget().getSubType());
			        
			    }
			} catch (WebObjectsException e) {
				//ignored
			}
		}
		// Runs on every call, cached or not, so the subclass sees the returned format each time;
		// it can receive null when the lookup failed.
		setDelimiterOnContentFormat();
		return _contentFormat;
	}

	abstract void setDelimiterOnContentFormat();
	
	/**
	 * Falls back to Excel when the lookup throws or returns an empty list. A preference, when a
	 * subclass reports one, wins over the first available format; for example, available formats
	 * [PDF, CSV] with no preference give PDF.
	 */
	int getDefaultFormatType()
	{
		int type = EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_EXCEL;
		SimpleList allFormats = null;
		try {
			allFormats = WebIServerSubscriptionContentFormatsFactory.getInstance().getAvailableFormats(getContentType(), _subscription.getDeliveryMode().getMode());
		} catch (WebObjectsException e) {
			return type;
		}
		if(isDefaultFormatSpecifiedInPreference()){
			type = getDefaultFormatFromPreference();
		}else if (allFormats.size() > 0){
			WebIServerSubscriptionContentFormatImpl contentFormat = (WebIServerSubscriptionContentFormatImpl)allFormats.item(0);
			type = contentFormat.getType();
		}
		return type;
	}
	
	/**
	 * Used only when isDefaultFormatSpecifiedInPreference is overridden to return true.
	 */
	int getDefaultFormatFromPreference(){
		return 12;
	}
	
	boolean isDefaultFormatSpecifiedInPreference(){
		return false;
	}

	/**
	 * The full list that validateFormat checks against, independent of content type or delivery
	 * mode.
	 */
	SimpleList getAllFormats() throws WebObjectsException {
		return WebIServerSubscriptionContentFormatsFactory.getInstance().getAllFormats();
	}
	
	public String getName() {
		// Re-reads the name from the target on each call; on failure it logs a warning and returns
		// the last stored _name.
		try {
			_name = getTarget().getName();
		} catch (WebObjectsException e) {
			Log.logger.logp(Level.WARNING, "com.ralrerix.web.objects.WebIServerSubscriptionContentImpl", "getName", //$NON-NLS-1$ //$NON-NLS-2$
				"Error while getting the name of the content", e); //$NON-NLS-1$			
		}			
		return _name;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebSubscriptionContent#setFormat(com.ralrerix.web.objects.WebSubscriptionContentFormat)
	 */
	public void setFormat(WebSubscriptionContentFormat format) {
		// Validation runs first, so a rejected format leaves the current format and server type
		// untouched.
		validateFormat(format);
		this._contentFormat = format;
		// Keeps the server integer in step with the cached object.
		iServerFormatType = WebIServerSubscriptionContentFormatsFactory.mapToIServerFormat(format.getType());
		
		//update the flag
		_clearExportSettings = true;
	}

	/**
	 * Compares the format with each entry of getAllFormats using equals, and throws
	 * IllegalArgumentException when none matches; a null format also fails. If getAllFormats
	 * throws WebObjectsException, no check is made and the format is accepted.
	 */
	private void validateFormat(WebSubscriptionContentFormat format) throws IllegalArgumentException{
		boolean isValidFormat = false;
		try {
			SimpleList allowedContentFormats = getAllFormats();
			for(int index=0; index< allowedContentFormats.size(); index++){
				WebSubscriptionContentFormat formatImpl = (WebSubscriptionContentFormat)allowedContentFormats.item(index);
				if(formatImpl.equals(format)){
					isValidFormat = true;
					break;
				}
			}
			if(!isValidFormat)
				throw new IllegalArgumentException(
				"The format specified is not one of the formats allowed: " + format); //$NON-NLS-1$ 
		} catch (WebObjectsException e) {
		}		
	}
	
	/**
	 * @param format the IServer format type
	 * @throws WebObjectsException
	 */
	void setIserverFormat(int format) throws WebObjectsException { 
		// Setting the same value does nothing, keeping the cache and the flag. A new value drops
		// the cached format so that getFormat rebuilds it.
		if (format != iServerFormatType){
			this.iServerFormatType = format;
			_contentFormat = null;

			//update the flag
			_clearExportSettings = true;
		}
	}
	
	/**
	 * Replaces the cache directly: no validation, no change to iServerFormatType and no change to
	 * _clearExportSettings.
	 */
	void setFormatImpl(WebSubscriptionContentFormat format) {
		this._contentFormat = format;
	}
	
	/**
	 * Returns the raw cache, which may be null; unlike getFormat it builds nothing.
	 */
	WebSubscriptionContentFormat getFormatImpl() {
		return this._contentFormat;
	}
	
    public void setCompressed(boolean compressed){
        if (_subscription != null)
        {
            // Like isFormatCompressed, only email (1), file (2) and FTP (8192) delivery modes
            // carry a compression flag.
            switch (_subscription.getDeliveryMode().getMode())
            {
                case EnumWebSubscriptionDeliveryMode.SUBSCRIPTION_DELIVERY_MODE_EMAIL:
                    WebSubscriptionDeliveryModeEmailProperties emailProperties = ((WebSubscriptionDeliveryModeEmailProperties)_subscription.getDeliveryMode());
                    emailProperties.setCompression(compressed);
                     break;
                case EnumWebSubscriptionDeliveryMode.SUBSCRIPTION_DELIVERY_MODE_FILE:
                    WebSubscriptionDeliveryModeFileProperties fileProperties = ((WebSubscriptionDeliveryModeFileProperties)_subscription.getDeliveryMode());
                    fileProperties.setCompression(compressed);
                    break;
                case 8192:
                    WebSubscriptionDeliveryModeFTPProperties ftpProperties = ((WebSubscriptionDeliveryModeFTPProperties)_subscription.getDeliveryMode());
                    ftpProperties.setCompression(compressed);
                    break;
            }
        }
    }
    
    /**
     * Setting 0 makes the next getFormatMode read the export settings again.
     */
    public void setFormatMode(int mode)
    { 
        _formatMode =  mode;
        
    }
    public int getFormatMode()
    {
        
        // A 0 from the export settings is stored as well, so the lookup repeats on each call until
        // it yields a non-zero value.
        if (_formatMode == 0) 
        {
            _formatMode = getFormatModeFromExportSettings();
        }
        return _formatMode;
    }

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebSubscriptionContent#getTarget()
	 */
	public WebObjectInfo getTarget() throws WebObjectsException 
	{
		// Cached after the first lookup. With a null ID the target stays null and the lookup is
		// retried on later calls.
		if (_target == null) 
		{
		    String id = getID();
		    WebObjectInfo oi = null;
		    if (id != null) 
		    {
		        WebObjectSource source = _factory.getObjectSource();
		        // The flags belong to the factory's shared object source, so they are saved here
		        // and restored in finally even when getObject throws.
		        int oldFlag = source.getFlags();		        
		        try{
		            //	By default the getObjectInfo doesn't include the security info.
		            source.setFlags(70);
		            oi = source.getObject(id, getTargetType(), true);
		            
		        }finally{
		            source.setFlags(oldFlag);
		        }
		        
		    }
			_target = oi;
		}
		return _target;
	}

	WebObjectInfoImpl getTargetImpl() throws WebObjectsException
	{
		return (WebObjectInfoImpl)getTarget();
	}
    
	void buildBody(WebXMLBuilder builder) throws WebObjectsException 
	{
		// Writes a content element with the target's ID in rfd. is_bursting="1" is added only for
		// bursting subscriptions, followed by the subclass attributes and is_personalization "1"
		// or "0". A content_instance child filled by the subclass comes last.
		builder.addChild("content");	            		             //$NON-NLS-1$
		builder.addAttribute("rfd", getTargetImpl().getIdAttrInternally()); //$NON-NLS-1$
		
		if (_subscription.isBursting())
		    builder.addAttribute("is_bursting", "1");                   //$NON-NLS-1$	//$NON-NLS-2$
			
		addAttributes(builder);
		builder.addAttribute("is_personalization", isPersonalized()?"1":"0");	//$NON-NLS-1$   //$NON-NLS-2$

		// All content attributes are added before this child opens; the first closeElement below
		// ends content_instance and the second ends content.
		builder.addChild("content_instance");
		addContentInstanceAttributes(builder);
		builder.closeElement();

		builder.closeElement();			
	}

    abstract void addAttributes(WebXMLBuilder builder) throws WebObjectsException;
	abstract void addContentInstanceAttributes(WebXMLBuilder builder) throws WebObjectsException;

	
	/**
	 * Loads the content element's own attributes, then creates a ContentInstanceHandler on the
	 * same SAXSupport for the nested content_instance and wds elements.
	 */
	void handleContent(SAXSupport saxSupport, String localName,
			AttributesXt attributes) throws SAXException {

		loadFromAttributes(attributes);
		
		new ContentInstanceHandler(saxSupport);
	}

	public boolean isAlertContentDifferentFromSubscriptionContent() {
		boolean different = false;
		// Only alerting subscriptions can differ, and a null alert content or null ID counts as
		// not different. For example, alert content ID A with content ID B gives true, while equal
		// IDs give false.
		if (this._subscription.isAlertingSubscription()) {
			WebObjectInfo alertContent = this._subscription.getContentForAlert();
			if (alertContent != null && getID() != null && !getID().equals(alertContent.getID()))
				different = true;
		}	
		return different;

	}
	
	/**
	 * Handles the children of the content element; it ignores end elements and any start element
	 * other than the two below.
	 */
	private class ContentInstanceHandler extends AbstractHandler
	{

		ContentInstanceHandler(SAXSupport saxSupport)
		{
			super(saxSupport);
		}

		/* (non-Javadoc)
		 * @see com.ralrerix.utils.xml.AbstractHandler#doEndElement(java.lang.String, java.lang.String, java.lang.String)
		 */
		protected void doEndElement(String uri, String localName, String qName) throws SAXException {
		}

		/* (non-Javadoc)
		 * @see com.ralrerix.utils.xml.AbstractHandler#doStartElement(java.lang.String, java.lang.String, java.lang.String, com.ralrerix.utils.xml.AttributesXt)
		 */
		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attributes) throws SAXException {
			if (localName.equals("content_instance")) {
				// content_instance attributes go through the same loadFromAttributes hook as the
				// content element.
				loadFromAttributes(attributes);
			} else if (localName.equals("wds")) {
				handleWindowSetting(attributes);
			}
		}
	}
	
    /**
     * The three flash-based format types; isFormatSupported makes all of them depend on
     * isFlashAvailable.
     */
    protected boolean isFlashFormat(int formatType)
    {
        return (formatType == EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_EXPORT_FLASH || 
            formatType == EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_SWF_MHT ||
            formatType == EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_SWF_HTML);
    }
    
    abstract protected boolean isFlashAvailable() throws WebObjectsException;
    
	/***
	 * check whether the format is supported for current view mode
	 * 
	 * @param formatType
	 * @param viewMediaSettings
	 * @param oi
	 * @return
	 */
	protected boolean isFormatSupported(int formatType,
			WebViewMediaSettings viewMediaSettings, WebObjectInfo oi)
			throws WebObjectsException {
		// Checks run in order. Streaming is always supported; flash formats need isFlashAvailable;
		// phone and tablet need a delivery mode of 64. Any other format is supported when
		// viewMediaSettings is null, is the default, or has the format's bit among its available
		// modes. For example, PDF is rejected when the available modes lack the PDF export bit and
		// isDefault is false.
		boolean supported = true;
		// The view mode doesn't apply to streaming.
		if (isStreaming(formatType))
		{
		    return supported;
		}else if (isFlashFormat(formatType))
		{
		    supported = isFlashAvailable();
		}else if(isPhoneFormat(formatType) || isTabletFormat(formatType)){
			supported = isCacheSubscription();
		}
		else {
			if (viewMediaSettings != null) {
				int viewMedia = viewMediaSettings.getAvailableModes();
				// Throws IllegalArgumentException for a format type that mapFormatToViewMedia does
				// not list.
				int formatViewMedia = mapFormatToViewMedia(formatType);
				if (viewMediaSettings.isDefault()
						|| (viewMedia & formatViewMedia) != 0)
					supported = true;
				else
					supported = false;
			}
		}
		return supported;
	}
	
	private boolean isPhoneFormat(int formatType){
		return (formatType == EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_PHONE);
	}
	
	private boolean isTabletFormat(int formatType){
		return (formatType == EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_TABLET);
	}
	
	/**
	 * Compares the delivery mode with 64; used only for phone and tablet formats.
	 */
	private boolean isCacheSubscription(){
		return _subscription.getDeliveryMode().getMode() == 64;
	}
		

	/**
	 * Supplies the value that getFormatMode stores when _formatMode is 0.
	 */
	abstract int getFormatModeFromExportSettings();

	abstract int getTargetType();

	/**
	 * Called for both the content element and its content_instance child, so it receives
	 * attributes of either.
	 */
	abstract void loadFromAttributes(AttributesXt attributes) throws SAXException;

	/**
	 * Called for each wds element inside the content.
	 */
	abstract void handleWindowSetting(AttributesXt attributes) throws SAXException;

	abstract void setPromptAnswer(String promptAnswer);
	
	public abstract boolean hasPageBy() throws WebObjectsException;


	abstract boolean isInstanceFromExistingMessage()
			throws WebObjectsException;
	
}
