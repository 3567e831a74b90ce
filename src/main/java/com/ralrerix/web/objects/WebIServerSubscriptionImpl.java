/*
 * Holds one subscription in memory: its trigger, owner, content, recipient list, delivery-mode
 * settings, and its bursting, alert, push and EMMA cube options, all edited through setters. save
 * validates that state and adjusts the content format for delivery mode 128. It then writes
 * everything as subscription_instance XML through buildSubscriptionXML, buildBody and
 * buildSubscriptionPersonalization, sends it to the subscription server and takes the new id from
 * the response. The same writer with forState true serves saveXMLState, while doFlatState keeps
 * only ids and message data. Loading runs the other way: handleSubscription picks a definition
 * handler by delivery mode, and it and its nested handlers resolve rfd references through the
 * shared map into these fields.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.DateTimeConverter;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebUtilsException;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.localization.LocaleInfo;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.SAXXMLStringDumper;
import com.ralrerix.web.objects.admin.users.WebUserEntity;
import com.ralrerix.web.objects.localization.RegionalOptionsHelper;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.objects.rw.RWLayoutSectionDef;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.IDSSXMLSubscriptionServer;
import com.ralrerix.webapi.StringWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.SAXException;

/*package*/
class WebIServerSubscriptionImpl extends WebIServerSubscriptionComponentImpl implements WebSubscription {

    private static final String WEB_EDIT_MODE = "webEditMode";
    /**
     * Set from outside through setRfdMap, or created empty on first use by myRfdMap. getDependent
     * resolves every rfd read during parsing against this map, so a reference that is not a key
     * here makes parsing throw.
     */
    private Map rfdMap; // maps rfd values to the dependent objects
    private WebIServerSubscriptionTriggerImpl trigger;
    private WebUserEntityImpl owner;
    private WebSubscriptionRecipientListImpl recipientList;
    /**
     * Read from the tp attribute on load, defaulting to 1, and written back only in state XML.
     * Values 2 and 3 make isMultiRecipient true whatever the size of the recipient list.
     */
    private int subscriptionType = 1; // default
    private WebIServerSubscriptionNotificationImpl notification;
    private String creationTime;
    private String modificationTime;
    /**
     * Holds the report or document being delivered. It stays null until a setContent overload, a
     * parsed content element or doFlatState supplies it. validateConfiguration rejects a null
     * value, and buildSubscriptionPersonalization dereferences it directly, so a definition can
     * only be built once it is set.
     */
    public WebIServerSubscriptionContentResultSetImpl content;
    /**
     * When true, validation accepts a missing trigger and the triggers element gets sendnow=1. If
     * there is also no trigger, the session's regional options are added to
     * transformation_settings.
     */
    private boolean isSendNowSet = false;
    private String _customMessage;
    /**
     * Created lazily by getDeliveryMode in email mode, or replaced by setDeliveryMode whenever the
     * mode number changes. Its runtime class depends on the mode, and many methods cast it on that
     * basis; for example mode 128 is cast to mobile properties and mode 4096 to personal view
     * properties.
     */
    private WebSubscriptionDeliveryModeProperties delSettings;
    private boolean isAlertingSubscription = false;
    /**
     * The object referenced by the alert element. It is set directly, or copied from the report
     * target by setAlertingSubscription, and the XML builders dereference it whenever
     * isAlertingSubscription is true.
     */
    private WebObjectInfoImpl contentForAlert;
    /**
     * Consulted only when building non-state XML for personalized content that is not message
     * driven; only then are prompt short answers written into pa.
     */
    private boolean includePrompts;
    private boolean _isReuseDataSetCache;
    private boolean _isBursting = false;
    private boolean invalidScheduleFlag=false;
    /**
     * Together with _lowerBound, filled from the segment element's ubd and lbd attributes, each 0
     * when absent, or from the bursting bound setters.
     */
    private int _upperBound;
    private int _lowerBound;
    /**
     * Each entry has the form "id~name". buildSubscriptionPersonalization splits it at the first
     * '~' and writes the id always but the name only in state XML; for example "a1~Region" yields
     * id a1 and, in state, n Region. A non-empty list also lets validation pass with zero
     * recipients.
     */
    private ArrayList<String> _burstList = new ArrayList<String>();
    private String _burstAddressAttID;
    private String _burstFormID;
    /**
     * Defaults to true. It is written as SendPushNotification only for alerting subscriptions in
     * delivery mode 128, and read back from that element by the email and file handlers.
     */
    private boolean _isPushNotify=true;
    private boolean _isUpdateBadge=false;
    private String _badgeMetricId=null;
    private String _burstDeviceID;
    /**
     * Null unless getOrCreateEMMACubeOptions creates it or an emma_cube_options element is parsed.
     * When present, its IRR state decides whether content is written as a message instance, and
     * which use_instance value delta_xml gets.
     */
    private WebSubscriptionEMMACubeOptionsImpl emmaCubeOptions;
    private static final String CLASSNAME = WebIServerSubscriptionImpl.class.getName();
    /**
     * Reads the burst_xml subtree back into the outer object's bursting fields, the reverse of the
     * burst part of buildSubscriptionPersonalization. A burst_atts element replaces the list with
     * a new one sized by cn, so entries from earlier are dropped before the burst_att entries are
     * appended.
     */
    private class BurstingInfoHandler extends AbstractHandler {

        BurstingInfoHandler(SAXSupport parser) {
            super(parser);
        }

        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attrs)
                throws SAXException
            {
                if("segment".equals(localName)) {
                    _upperBound = attrs.getIntValue("ubd", 0);
                    _lowerBound = attrs.getIntValue("lbd", 0);
                } else if("burst_atts".equals(localName)){
                    _burstList = new ArrayList<String>(attrs.getIntValue("cn"));
                } else if("burst_att".equals(localName)){
                    // Joins id and name with '~', the form that the XML writer later splits at the
                    // first '~'.
                    _burstList.add(attrs.getValue("id")+"~"+attrs.getValue("n"));
                } else if("burst_address".equals(localName)){
                    setBurstAddressAttributeId(attrs.getValue("id"));
                    setBurstFormId(attrs.getValue("form_id"));
                    setBurstDeviceId(attrs.getValue("device_id"));
                }
            }

        @Override
        protected void doEndElement(String namespaceURI, String localName, String qName) throws Exception {
            // do nothing
        }
    }

    /**
     * Creates an unsaved subscription with no id, so isNew stays true until save stores the id
     * that the server returns.
     */
    WebIServerSubscriptionImpl(WebObjectsFactory objectsFactory) {
        this(objectsFactory, null/*noID*/, EnumWebSubscriptionObjectTypes.WEB_SUBSCRIPTION);
    }

    /*package*/WebIServerSubscriptionImpl(WebObjectsFactory objectsFactory, String objectID, int objectType) {
        super(objectsFactory, objectID, objectType);
        // Starting false means prompt answers are left out of the server definition unless
        // setIncludePrompts(true) is called.
        this.includePrompts = false;
    }

    public boolean isNew() {
        // True while the id is null or empty. For message-driven content this also sets
        // use_instance to 1 in delta_xml.
        return StringUtils.isEmpty(getID());
    }

    public WebSubscriptionTrigger getTrigger() throws WebObjectsException {
        return trigger;
    }

    public void setTrigger(WebSubscriptionTrigger webSubscriptionTrigger) {
        trigger = (WebIServerSubscriptionTriggerImpl) webSubscriptionTrigger;
    }

    /**
     * Multi-recipient subscriptions read the first recipient's location; others use getLocation,
     * which does the same behind an empty-list check. Returns null when no location exists.
     */
    public WebSubscriptionAddress getAddress() throws WebObjectsException {
        WebSubscriptionAddress address = null;
        WebSubscriptionLocation location = null;

        if(isMultiRecipient())  {
            location = getRecipients().get(0).getLocation();
        } else  {
            location = getLocation();
        }
        if(location != null) {
            address = location.getAddress();
        }
        return address;
    }

    public void setAddress(WebSubscriptionAddress webSubscriptionAddress) {
        // The cast requires the address implementation class; setLocation then replaces all
        // recipients with a single one at this address.
        setLocation((WebIServerSubscriptionAddressImpl) webSubscriptionAddress);
    }

    public WebSubscriptionContent getContent() throws WebObjectsException {
        return content;
    }

    public WebSubscriptionContent setContent(WebObjectInfo oi) throws WebObjectsException {
        // The factory chooses the content subclass for the object info. The result is cast to the
        // result-set base type, which every later use of content relies on.
        content =  (WebIServerSubscriptionContentResultSetImpl) WebIServerSubscriptionContentImpl.getInstance(_factory, oi, this);
        return content;
    }

    public boolean isPersonalized() throws WebObjectsException {
        if (content != null) {
            return content.isPersonalized();
        } else {
            return false;
        }
    }

    /**
     * Discards every existing recipient and keeps one new recipient, whose class matches the
     * current delivery mode, at the given location. Set the delivery mode first, because the
     * recipient's type is fixed when it is created here.
     */
    public void setLocation(WebSubscriptionLocation webSubscriptionLocation1) {
        WebSubscriptionRecipientImpl recipient =
            WebSubscriptionRecipientListImpl.getInstance(getDeliveryMode().getMode(), _factory);
        recipient.setLocation(webSubscriptionLocation1);
        getRecipientsImpl().clear();
        getRecipientsImpl().addRecipientInternal(recipient);
    }

    private boolean isMultiRecipient() {
        // Example: type 1 with two recipients counts as multi-recipient because the size is
        // greater than 1, while type 1 with one recipient does not. Type 2 or 3 counts whatever
        // the size.
        return getSubscriptionType() == 2 ||
            getSubscriptionType() == 3 ||
            getRecipientsImpl().size() > 1;
    }

    public WebSubscriptionLocation getLocation() {
        WebSubscriptionLocation location = null;
        if(getRecipients().size() > 0) {
            WebSubscriptionRecipient recipient = getRecipients().get(0);
            location = recipient.getLocation();
        }
        return location;
    }

    public WebSubscriptionNotification getNotification() {
        // Created on first request. buildBody writes notification XML only after this has run,
        // because it checks the field, not this getter.
        if(notification == null) {
            notification = new WebIServerSubscriptionNotificationImpl(_factory, this);
        }
        return notification;
    }

    public void setSendNow(boolean flag) {
        isSendNowSet = flag;
    }

    public boolean isSendNowSet() {
        return isSendNowSet;
    }

    public void setCustomMessage(String s) {
        _customMessage = s;
    }

    public String getCustomMessage() {
        return _customMessage;
    }
    /**
     * Indicates if the push notification should be sent to the mobile device. Default is true.
     */
    public boolean isPushNotify() {
        return _isPushNotify;
    }

    /**
     *
     * @param pushNotify True to sends a push notification; false otherwise
     */
    public void setIsPushNotify(boolean pushNotify) {
        this._isPushNotify = pushNotify;
    }
    public boolean isUpdateBadge() {
        return _isUpdateBadge;
    }

    public void setIsUpdateBadge(boolean updateBadge) {
        this._isUpdateBadge=updateBadge;
    }

    /**
     * Gets the metric id for the badge value. Optional. The default value is null.
     */
    public String getBadgeMetricId() {
        return _badgeMetricId;
    }

    public void setBadgeMetricId(String metricID) {
        this._badgeMetricId=metricID;
    }
    /**
     * Replaces the list by reference. Every entry must contain '~', because the writer takes
     * substrings around the position of '~' and an entry without one makes substring throw while
     * the definition is built.
     */
    public void setBurstList(ArrayList burstList) {
        _burstList = burstList;
    }

    public ArrayList getBurstList() {
        return _burstList;
    }

    public String getBurstAddressAttributeId(){
        return _burstAddressAttID;
    }

    public void setBurstAddressAttributeId(String burstAddressAttID){
        _burstAddressAttID = burstAddressAttID;
    }
    /**
     * Returns the same content object, seen through its properties interface; null until content
     * is set.
     */
    public WebSubscriptionContentProperties getContentProperties() {
        return this.content;
    }

    public void setBurstDeviceId(String deviceID){
        _burstDeviceID = deviceID;
    }
    public String getBurstDeviceId(){
        return _burstDeviceID;
    }
    public String getBurstFormId() {
        return _burstFormID;
    }

    public void setBurstFormId(String burstFormId) {
        this._burstFormID = burstFormId;
    }
    /**
     * Rebuilds the properties only when the mode number differs, so repeating the current mode
     * keeps any settings already made. A real change discards all earlier mode settings and, if
     * the recipient list exists, passes the new mode to it.
     */
    public void setDeliveryMode(int i) {
        if((delSettings == null)||(delSettings.getMode() != i)) {
            delSettings = WebSubscriptionDeliveryModePropertiesFactory.createIServerImplementation(i);
            if(recipientList != null)
                recipientList.setDeliveryMode(i);
        }

    }

    public WebSubscriptionDeliveryModeProperties getDeliveryMode() {
        // The first access defaults to email mode, so a recipient list created before any mode is
        // set is built for email.
        if(delSettings == null)
            setDeliveryMode(EnumWebSubscriptionDeliveryMode.SUBSCRIPTION_DELIVERY_MODE_EMAIL);
        return delSettings;
    }

    /**
     * Steps run in a fixed order: validation, then pending alert changes on report content, then
     * the forced format for mode 128, then building and sending the XML. The server's subscription
     * id replaces _id, so a new subscription stops being new. Every exception, validation failures
     * included, is wrapped in a new WebObjectsException, logged and rethrown.
     */
    public void save() throws WebObjectsException {
        if (Log.logger.isLoggable(Level.FINE))
            Log.logger.entering(CLASSNAME, "save");
        try {
            validateConfiguration();
            applyChangesOnContent();
            // Mode 128 settings are mobile properties, as the casts below assume. The content gets
            // the PDF format when isRWDiPhonePDF says so and HTML otherwise, always in the
            // current-page format mode.
            if (delSettings.getMode() == 128) {
                WebSubscriptionContentFormat format;
                if (isRWDiPhonePDF()) {
                    format = WebIServerSubscriptionContentFormatsFactory.getInstance().getFormat(
                            content.getContentType(),
                            delSettings.getMode(),
                            EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_PDF,
                            content.getTarget().getSubType());
                } else {
                    format = WebIServerSubscriptionContentFormatsFactory.getInstance().getFormat(
                            content.getContentType(), delSettings.getMode(),
                            EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_HTML,
                            content.getTarget().getSubType());
                }
                content.setFormat(format);
                content.setFormatMode(EnumWebSubscriptionContentFormatModes.FORMAT_MODE_DELIVERY_CURRENT_PAGE);
                // For report content, the report-as-RW flag is set exactly when the mobile client
                // type is 2 or 4.
                if (content.getContentType() == EnumWebSubscriptionContentTypes.CONTENT_TYPE_REPORT) {
                    WebSubscriptionDeliveryModeMobileProperties mobileDeliverySettings = (WebSubscriptionDeliveryModeMobileProperties)delSettings;
                    ((WebIServerSubscriptionContentReportImpl)content).setReportAsRW(isMobileClientTypeiOS(mobileDeliverySettings));
                }
            }
            String subscriptionDefinition = buildMDSubscriptionXML();
            // An empty definition skips the server call and leaves the id unchanged.
            if (StringUtils.isNotEmpty(subscriptionDefinition)) {
                IDSSXMLSubscriptionServer server = WebUtils.getSubscriptionServer();
                StringWrapper responseXML = new StringWrapper();
                server.SaveSubscription(_factory.getIServerSession().getSessionID(), subscriptionDefinition, responseXML);
                SaveSubscriptionReturnHandler saveReturnHandler = new SaveSubscriptionReturnHandler();
                WebUtils.parseXML(responseXML.getString(), saveReturnHandler);
                // The handler starts with an empty id and overwrites it only from a subscription
                // element, so a response without one leaves _id empty.
                _id = saveReturnHandler.subscriptionID;
            }
        } catch (Exception e) {
            WebObjectsException exception = new WebObjectsException(e);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "save", "EXCEPTION", exception);
            throw exception;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "save");
        }
    }

    /**
     * Only document content with mobile client type 2 can yield true. The document instance's
     * state is discarded and polled again with fixed result flags, so save changes that instance
     * as a side effect. The result is true when the current layout has no IPhoneVisualization
     * value under Visualization, or when there is no current layout at all.
     */
    private boolean isRWDiPhonePDF() throws WebObjectsException {
        boolean isRWDiPhonePDF = false;
        if (content.getContentType() == EnumWebSubscriptionContentTypes.CONTENT_TYPE_RW_DOCUMENT) {
            if (((WebSubscriptionDeliveryModeMobileProperties) delSettings).getMobileClientType() == 2) {
                boolean isEditable = false;
                RWInstance rwDoc = (RWInstance) content.getResultSetInstance();
                rwDoc.discardState();
                rwDoc.getResultSettings().setResultFlags(524353);
                rwDoc.pollStatus();
                String visualizationMode="";
                //retrieve the value from format
                RWLayoutSectionDef currentLayout = rwDoc.getDefinition().getCurrentLayout();
                if (currentLayout != null) {
                    visualizationMode = currentLayout.getFormat().getValue("Visualization", "IPhoneVisualization", "");
                }
                isEditable = !StringUtils.isEmpty(visualizationMode);
                isRWDiPhonePDF = !isEditable;
            }
        }
        return isRWDiPhonePDF;
    }

    /**
     * Only alerting subscriptions whose content is a report get their pending changes applied; any
     * other content is left as it is.
     */
    private void applyChangesOnContent() throws WebObjectsException {
        if (isAlertingSubscription()) {
            WebSubscriptionContent content = this.getContent() ;
            if (content instanceof WebSubscriptionContentReport) {
                ((WebIServerSubscriptionContentReportImpl)content).applyChanges();
            }
        }
    }
    /**
     * Throws on the first failed check, with a localized message and its error code. The checks
     * run in order: missing content; no trigger and no send-now; no recipients and no burst
     * attributes; then, for file or email mode, an invalid file name or zip file name.
     */
    private void validateConfiguration() throws WebObjectsException{
        /*
         * Early validation of configuration before trying
         * the save.
         */
         if (content == null) {
             String msg = ErrorMsgLib.getAndFormatString(
   				 _factory.getIServerSession().getDisplayLocale(), 
				-2147204964);
			WebObjectsException we = new WebObjectsException(msg, -2147204964);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "validateConfiguration", "EXCEPTION", we);
			throw we;
		}
		// Mode 4096 skips the trigger and recipient checks. Calling getDeliveryMode here also
		// creates delSettings if it is missing, which the direct reads of the field below rely on.
		boolean personalView = 4096 == getDeliveryMode().getMode() ? true: false ;

		if (!personalView && trigger == null && !isSendNowSet) {
			String msg = ErrorMsgLib.getAndFormatString(
                    _factory.getIServerSession().getDisplayLocale(), 
                    -2147204963);

			WebObjectsException we;		
			we = new WebObjectsException( msg, -2147204963);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "validateConfiguration", "EXCEPTION", we);
			throw we;
		}
		// A non-empty burst list is enough to pass even with zero recipients.
		if (!personalView && getRecipientsImpl().size() == 0 && getBurstList().size() == 0) {
		    String msg = ErrorMsgLib.getAndFormatString(					
				_factory.getIServerSession().getDisplayLocale(), 
				-2147204962);
			
				WebObjectsException we;
				we = new WebObjectsException(msg, -2147204962);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "validateConfiguration", "EXCEPTION", we);
				throw we;
		}
		
		// Check file names
		if ((delSettings.getMode() == EnumWebSubscriptionDeliveryMode.SUBSCRIPTION_DELIVERY_MODE_FILE)
		        || (EnumWebSubscriptionDeliveryMode.SUBSCRIPTION_DELIVERY_MODE_EMAIL == delSettings.getMode())) {
		    // Both names start empty, and an empty name counts as valid, so other modes and unset
		    // names pass.
		    String filename = "";
		    String Zipfilename = "";
		    if(delSettings.getMode() ==  EnumWebSubscriptionDeliveryMode.SUBSCRIPTION_DELIVERY_MODE_EMAIL){
		        filename = ((WebSubscriptionDeliveryModeEmailProperties)delSettings).getFileName();
		        Zipfilename = ((WebSubscriptionDeliveryModeEmailProperties)delSettings).getZipFileName();
		    }
		    else if(delSettings.getMode() ==  EnumWebSubscriptionDeliveryMode.SUBSCRIPTION_DELIVERY_MODE_FILE){
		        filename = ((WebSubscriptionDeliveryModeFileProperties)delSettings).getFileName();
		        Zipfilename = ((WebSubscriptionDeliveryModeFileProperties)delSettings).getZipFileName();
		    }                
			if (!isFilenameValid(filename)) {
			    String msg = ErrorMsgLib.getAndFormatString(
							_factory.getIServerSession().getDisplayLocale(), 
							-2147204977);
		
				WebObjectsException we;
				we = new WebObjectsException(msg, -2147204977);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "validateConfiguration", "EXCEPTION", we);
				throw we;
			}
			if (!isFilenameValid(Zipfilename)) {
			    String msg = ErrorMsgLib.getAndFormatString(
                                _factory.getIServerSession().getDisplayLocale(), 
				-2147204976);

                WebObjectsException we;
			    we = new WebObjectsException( msg, -2147204976);
			    Log.logger.logp(Level.SEVERE, CLASSNAME, "validateConfiguration", "EXCEPTION", we);
			    throw we;
			}
		}
        
    }

	// FileName cannot have following special chars when used as
	// file or exported file name.
	//  \ / : * ? " < >
	private boolean isFilenameValid(String filename) {
		// Null or empty names pass, so an unset name never blocks a save.
		if(StringUtils.isEmpty(filename)){
			return true;
		}
		
		// matches requires the whole string to be one or more allowed characters, so an empty
		// string would fail; that is why it is handled above. For example, report_1.pdf passes and
		// Q1:sales fails on the colon. The doubled escaping puts a single backslash into the
		// excluded character class.
		return filename.matches("[^:*?\"<>/\\\\]+" ); 
		// do not allow ':', '*', '?', '"', '<', '>', '/' and '\\' 
	}
	
    private String buildMDSubscriptionXML() throws WebObjectsException{
        // Built with forState false, so the state-only attributes tp and forState, and the burst
        // attribute names, are left out of what the server receives.
        WebXMLBuilder builder = new WebXMLBuilder();
        buildSubscriptionXML(builder, false);
        return builder.getBuffer().toString();
    }

    /**
     * Removes the subscription on the server by its current id; the local object is not changed.
     * Any failure is wrapped, logged and rethrown.
     */
    public void delete() throws WebObjectsException {
        try {
            IDSSXMLSubscriptionServer server = WebUtils.getSubscriptionServer();
            server.RemoveSubscription(_factory.getIServerSession().getSessionID(), getID());
        } catch (Exception e) {
            WebObjectsException exception = new WebObjectsException(e);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "delete", "EXCEPTION", exception);
            throw exception;
        } finally {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.exiting(CLASSNAME, "delete");
        }
    }

    protected AbstractHandler getStateHandler() {
        // Reads back the state XML that saveXMLState writes, populating this same object.
        return new SubscriptionInstanceParser(_factory, this);
    }
 
    /**
     * Writes subscription_instance: mi/in holding every referenced object info, then the
     * subscription element with id, name, delivery type, recipient change mask and per-mode
     * extras, then buildBody. The server definition and saved state share this path. forState adds
     * tp and forState=1, and on load forState=1 makes prompts restore through restoreState instead
     * of setPromptAnswer.
     */
    private void buildSubscriptionXML(WebXMLBuilder builder, boolean forState) throws WebObjectsException {

        try {
            builder.addChild("subscription_instance");
                builder.addChild("mi");
                    builder.addChild("in");
                        buildOis(builder);
                    builder.closeElements("mi", true);

                    builder.addChild("subscription");
                        builder.addAttribute("id", getID());
                        builder.addAttribute("n", getName());
                        builder.addAttribute("delivery_type", getDeliveryMode().getMode());
                        builder.addAttribute("change_mask", getRecipients().getChangeableMask());
                        // Modes 128 and 64 both write mct, each read from its own properties
                        // class; mode 4096 writes pv_mode instead.
                        if (getDeliveryMode().getMode() == 128) {
                            builder.addAttribute("mct", ((WebSubscriptionDeliveryModeMobileProperties)getDeliveryMode()).getMobileClientType());
                        }
                        if (getDeliveryMode().getMode() == 64) {
                            builder.addAttribute("mct", ((WebIServerSubscriptionDeliveryModeCachePropertiesImpl)getDeliveryMode()).getMobileClientType());
                        }
                        if (getDeliveryMode().getMode() == 4096) {
                            builder.addAttribute("pv_mode", ((WebIServerSubscriptionDeliveryModePersonalViewPropertiesImpl)getDeliveryMode()).getPersonalViewMode());
                        }
                        if(forState) {
                            builder.addAttribute("tp", getSubscriptionType());
                            builder.addAttribute("forState", "1");
                        }
                        // dt is left out while no content is set.
                        if(this.content != null)
                            builder.addAttribute("dt", this.content.getTargetType());
                        buildBody(builder, forState);
                    builder.closeElements("subscription_instance", true);
        } catch (Exception e) {
            WebObjectsException exception = new WebObjectsException(e);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "buildSubscriptionXML", "EXCEPTION", exception);
            throw exception;
        }
    }
    
    /**
     * Failures become UnsupportedOperationException, because this method declares no checked
     * exception.
     */
    protected void saveXMLState(WebXMLBuilder sb, int flags) {
        try {
            buildSubscriptionXML(sb, true);
        } catch (WebObjectsException e) {
            Log.logger.logp(Level.SEVERE, CLASSNAME, "saveXMLState", "EXCEPTION", e);
            throw new UnsupportedOperationException(e);
        }
        
    }

    /**
     * Handles only a minimal version 0 form: subscription id, content id, content target type,
     * message id, and a state id only for report definitions. A tokenizer means read, otherwise
     * write; both directions follow the same token order, so a change on one side needs the same
     * change on the other.
     */
    protected void doFlatState(FlatStateSerializer serializer, int version,
            FlatStateTokenizer tokenizer) {
        
        boolean isDeserialize = tokenizer != null;
        if(isDeserialize){
            int versionFromToken = tokenizer.nextInt();
            // Any leading number other than 0 is rejected, so tokens in another layout are not
            // misread.
            if(versionFromToken != 0){
                throw new UnsupportedOperationException("Only minimal flat state is supported");
            }
        }
        else{
            serializer.addInt(0);
        }
        
        //reconstruct report instance by fetching the report and running execute operation
        if (isDeserialize)
            setID(tokenizer.nextStr());
        else
            serializer.addStr(getID());
        
        // On write, content must already be set, since its _id and target type are read without a
        // check.
        String contentID = null;
        if (isDeserialize)
            contentID = tokenizer.nextStr();
        else
            serializer.addStr(content._id);
        
        int contentType = -1;
        if (isDeserialize)
            contentType = tokenizer.nextInt();
        else{
            serializer.addInt(content.getTargetType());
        }

        if(isDeserialize){
            try {
                // Content is rebuilt by fetching the object from the stored id and type, not from
                // serialized content data.
                WebObjectInfo oi = _factory.getObjectSource().getObject(contentID, contentType, false);
                content = (WebIServerSubscriptionContentResultSetImpl)WebIServerSubscriptionContentResultSetImpl.getInstance(_factory, oi, this);

                content.msgID = tokenizer.nextStr();
                // A null message id is what the writer stores when no instance could be read; in
                // that case no state id follows, so none is read.
                if (content.msgID != null) {
                    if (contentType == EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition) {
                        ((WebIServerSubscriptionContentReportImpl)content).stateID = tokenizer.nextInt();
                    }
                }
            } catch (WebObjectsException e) {
                // A failed lookup leaves the subscription without content instead of failing the
                // whole restore.
                content = null;
	       }
        }
        else{
            try {
                // Passing false to getResultSetInstance reads the ids of the existing instance.
                // Any failure writes a null message id, which the reader takes to mean no state id
                // follows.
                WebResultSetInstance instance = content.getResultSetInstance(false);
                serializer.addStr(instance.getMessageID());
                if (content.getTargetType() == EnumDSSXMLObjectTypes.DssXmlTypeReportDefinition) {
                    serializer.addInt(instance.getStateID());
                }
            } catch(WebObjectsException e){
                serializer.addStr(null);
            }
        }
    }


    /**
     * Writes, in order: triggers (count 1, with the sendnow and current_recipient flags and the
     * trigger's node), the owner reference, the content node, recipients, personalization,
     * destinations and the notification. Owner, content and trigger are referenced through the
     * same object infos that buildOis placed in mi.
     */
    private void buildBody(WebXMLBuilder builder, boolean forState) throws WebObjectsException {
        builder.addChild("triggers");
        builder.addAttribute("cn", 1);
        if(isSendNowSet)
            builder.addAttribute("sendnow", "1");
        if (getDeliveryMode().getMode() == 128) {
            builder.addAttribute("current_recipient", 1);
        }
        if(trigger != null)
            trigger.buildObjectNode(builder);
        builder.closeElement();
        if(owner != null) {
            builder.addChild("ow");
            builder.addAttribute("rfd", owner.getIdAttrInternally());
            builder.closeElements("ow", true);
        }
        // When the EMMA options have IRR state set, a content node that points at the options'
        // message id, with state id -1, replaces the normal content body. Its rfd falls back to 1
        // when there is no content.
        if(emmaCubeOptions != null && emmaCubeOptions.getIRRState()) {
            builder.addChild("content");
            if(content != null)
                builder.addAttribute("rfd", content.getTargetImpl().getIdAttrInternally());
            else
                builder.addAttribute("rfd", 1);
            builder.addChild("content_instance");
            builder.addAttribute("mid", emmaCubeOptions.getMessageID());
            builder.addAttribute("stid", -1);
            builder.closeElement(); //content_instance
            builder.closeElement(); //content
        }
        else if(content != null) {
            content.buildBody(builder);
        }
        getRecipientsImpl().buildBody(builder, forState);
        buildSubscriptionPersonalization(builder, forState);
        getRecipientsImpl().buildDestinations(builder, forState);
        if(notification != null)
            notification.buildBody(builder, forState);
    }

    /**
     * Writes the psl element: optional burst_xml, pa with prompt answers, delta_xml with
     * use_instance, then transformation_settings with regional options, delimiter, message, file
     * format, export settings, delivery settings and mobile extras, and finally the alert
     * reference.
     */
    private void buildSubscriptionPersonalization(WebXMLBuilder builder, boolean forState) throws WebObjectsException {
        builder.addChild("psl");
        if(_burstList != null && _burstList.size() > 0){
            // Build burst_xml tag
            Locale webLocale = ((WebIServerSession)getSessionInfo()).getMetadataWebLocale().getLocale();
            builder.addChild("burst_xml").addAttribute("lcl", LocaleInfo.convertJavaLocaleToLCID(webLocale));
            builder.addChild("burst_atts").addAttribute("cn", _burstList.size());
            for(int i=0; i<_burstList.size(); i++){
                String burstAtt = _burstList.get(i);
                builder.addChild("burst_att").addAttribute("id", burstAtt.substring(0,burstAtt.indexOf("~")));
                if(forState){
                    builder.addAttribute("n", burstAtt.substring(burstAtt.indexOf("~")+1));
                }
                builder.closeElement();
            }
            builder.closeElements("burst_atts", true);
            builder.addChild("burst_address");
            if(StringUtils.isNotEmpty(getBurstAddressAttributeId()))
                builder.addAttribute("id", getBurstAddressAttributeId());
            if(StringUtils.isNotEmpty(getBurstFormId()))
                builder.addAttribute("form_id", getBurstFormId());
            if(StringUtils.isNotEmpty(getBurstDeviceId()))
                builder.addAttribute("device_id", getBurstDeviceId());
            builder.closeElements("burst_address", true);
            builder.closeElements("burst_xml", true);
        }
        
        builder.addChild("pa");
        // Three cases follow. State XML saves the full prompt state; message-driven content writes
        // use_instance=1; otherwise short answers are written only if includePrompts is on and
        // prompts exist, else pa stays empty. Content without personalization always leaves pa
        // empty.
        if(content.isPersonalized()) {
            WebPrompts promptsInfo = content.getPrompts();
            if(forState){
                if(promptsInfo != null){
                    builder.addRawXML(((WebPromptsImpl)promptsInfo).saveState(2, false));
                }
            }
            else{
                if (isContentMessageDriven())
                    builder.addAttribute("use_instance", 1);
                else {
                    if (includePrompts && promptsInfo != null)
                        builder.addRawXML(((WebPromptsImpl)promptsInfo).getShortAnswerXMLEx(false,true));
                    // else default
                }                    
            }
        }
        builder.closeElements("pa", true); //pa

        builder.addChild("delta_xml");
        if (isContentMessageDriven())
        {
            // Example: a new message-driven subscription writes 1. After save gives it an id, it
            // writes 0 unless it is alerting.
            builder.addAttribute("use_instance", isNew() || isAlertingSubscription() ? 1 : 0);
        } else if (emmaCubeOptions != null) {
            // EMMA options give 1 when IRR is on, -1 when only the old IRR state was on, and 0
            // otherwise. With neither message-driven content nor options, no attribute is written.
            int raw = 0; //false
            if (emmaCubeOptions.getIRRState())
                raw = 1;
            else if (emmaCubeOptions.getOldIRRState())
                raw = -1;
            builder.addAttribute("use_instance", raw);
        }
        
        builder.closeElements("delta_xml", true); //delta_xml

        builder.addChild("transformation_settings"); //transformation_settings
        // Regional options are added only for a one-off send that has no trigger.
        if(isSendNowSet && trigger == null)
            builder.addRawXML(RegionalOptionsHelper.getXML((WebIServerSession)this.getSessionInfo()));

        // Add space delimiter below transformation_settings
        String spaceDelimiter = null;
        // The first matching properties type supplies the delimiter. Other modes leave it null,
        // and buildSpaceDelimiter then writes nothing.
        if (this.getDeliveryMode() instanceof WebSubscriptionDeliveryModeFileProperties) {
            spaceDelimiter = ((WebSubscriptionDeliveryModeFileProperties)this.getDeliveryMode()).getSpaceDelimiter();
        } else if (this.getDeliveryMode() instanceof WebSubscriptionDeliveryModeEmailProperties) {
            spaceDelimiter = ((WebSubscriptionDeliveryModeEmailProperties)this.getDeliveryMode()).getSpaceDelimiter();
        } else if (this.getDeliveryMode() instanceof WebSubscriptionDeliveryModeFTPProperties) {
            spaceDelimiter = ((WebSubscriptionDeliveryModeFTPProperties)this.getDeliveryMode()).getSpaceDelimiter();
        }
        buildSpaceDelimiter(builder, spaceDelimiter);
        
        if(_customMessage != null) {
            builder.addChild("Message");
            builder.addText(_customMessage);
            builder.closeElement();
        }

        if (content != null && content.getFormat() != null) {
            int contentFormat = content.getFormat().getType();
            builder.addChild("FileFormat"); //FileFormat
            // The web format type is mapped to the server's numbering. Streaming also sets
            // isBulkExport, which FileSubscriptionDefinitionHandler reads on load to restore a
            // fixed format.
            int iserverFormat = WebIServerSubscriptionContentFormatsFactory.mapToIServerFormat(contentFormat);
            if (contentFormat == EnumWebSubscriptionContentFormatTypes.SUBSCRIPTION_CONTENT_FORMAT_STREAMING)
                builder.addAttribute("isBulkExport", "1");
            builder.addText(String.valueOf(iserverFormat));
            builder.closeElement(); //fileformat

            builder.addChild("export_settings");
            content.addExtParameter(builder);
            builder.closeElements("export_settings", true);
        }
        // ReuseDataSetCache is written only for mode 64 with a document-definition target.
        if(this.getDeliveryMode().getMode() == 64 && getTargetOiImpl().getType() == EnumDSSXMLObjectTypes.DssXmlTypeDocumentDefinition) {
            builder.addValueTag("ReuseDataSetCache", isReuseDataSetCache());
        }
        // delSettings is read directly here; getDeliveryMode has already run above, so it is set.
        builder.addRawXML(delSettings.saveState());
        // Push and badge flags are written only for alerting subscriptions in mode 128. The metric
        // id is added only when the badge is on and the id is not empty.
        if(isAlertingSubscription()&& this.getDeliveryMode().getMode() == 128) {
            builder.addChild("SendPushNotification");
            if(isPushNotify())
                builder.addText("1");
            else
                builder.addText("0");
            builder.closeElements("SendPushNotification", true);

            boolean badge_value = isUpdateBadge();
            builder.addChild("SendBadge");
            if(badge_value)
                builder.addText("1");
            else
                builder.addText("0");
            builder.closeElements("SendBadge", true);
            if(badge_value) {
                String metricId = getBadgeMetricId();
                if (!StringUtils.isEmpty(metricId)) {
                    builder.addChild("BadgeMetricID");
                    builder.addText(metricId);
                    builder.closeElements("BadgeMetricID", true);
                }
            }
        }

        if (getDeliveryMode().getMode() == 128) {
            WebSubscriptionDeliveryModeMobileProperties mobileDelivery = (WebSubscriptionDeliveryModeMobileProperties) getDeliveryMode();
            // client_alerting_message is added for alerting subscriptions with client type 2 or 4,
            // while the device id is written for every mode 128 subscription.
            if (this.isAlertingSubscription() && isMobileClientTypeiOS(mobileDelivery)) {
                builder.addChild("client_alerting_message");
                builder.addText("1");
                builder.closeElements("client_alerting_message", true);
            }
            builder.addChild("MobileAppDeviceID");
            builder.addText(mobileDelivery.getMobileAppDeviceId());
            builder.closeElements("MobileAppDeviceID", true);
        }
        if(emmaCubeOptions != null) {
            builder.addRawXML(emmaCubeOptions.getRawXML());
        }
        builder.closeElements("transformation_settings", true); //transformation_settings

        // Alerting subscriptions reference contentForAlert by rfd and type, so it must be non-null
        // whenever alerting is on.
        if(isAlertingSubscription()) {
            builder.addChild("alert");
            builder.addAttribute("rfd", contentForAlert.getIdAttrInternally());
            builder.addAttribute("tp", contentForAlert.getType());
            builder.closeElement();
        }
        builder.closeElements("psl", true); //psl
    }


    private void buildSpaceDelimiter(WebXMLBuilder builder, String spaceDelimiter) {
        // A null or empty delimiter produces no element at all.
        if(StringUtils.isNotEmpty(spaceDelimiter) ) {
            builder.addChild("SpaceDelimiter");
            builder.addText(spaceDelimiter);
            builder.closeElement();
        }
    }

    private static boolean isMobileClientTypeiOS(WebSubscriptionDeliveryModeMobileProperties mobileDeliverySettings) {
        // True for client types 4 and 2 only; for example type 1, the load default, gives false.
        int mobileClientType = mobileDeliverySettings.getMobileClientType();
        return mobileClientType == 4 || mobileClientType == 2;
    }

    /**
     * Utility method that checks if the content specified by the current subscription is message driven
     * (report instance is obtained from message)
     * @throws WebObjectsException
     */
    private boolean isContentMessageDriven() throws WebObjectsException {
        // False whenever content is null, so callers need no separate null check.
        return content != null && content.isInstanceFromExistingMessage();
    }
    /*
     * Build all object info (oi) nodes in subscription XML
     */
    private void buildOis(WebXMLBuilder builder) throws WebObjectsException {
        // Adds the object infos behind the rfd values that buildBody writes: owner, content
        // target, trigger, the recipients' objects and, for alerts, the alert content.
        if(owner != null)
            owner.addOi(builder, false);
        getTargetOiImpl().addOi(builder, false);
        if(trigger != null)
            trigger.addOi(builder, false);
        getRecipientsImpl().buildOis(builder);
        if(isAlertingSubscription()) {
            contentForAlert.addOi(builder, false);
        }
    }
    private WebObjectInfoImpl getTargetOiImpl() throws WebObjectsException {
        WebObjectInfoImpl oi = null;
        if(content != null)
            oi = content.getTargetImpl();
        return oi;
    }
    public WebUserEntity getOwner() throws WebObjectsException {
        return owner;
    }
    public WebSubscriptionRecipientList getRecipients()  {
        return getRecipientsImpl();
    }
    /*package*/ WebSubscriptionRecipientListImpl getRecipientsImpl() {
        // Created lazily for the current delivery mode; later mode changes reach it through
        // setDeliveryMode.
        if(recipientList ==  null) {
            recipientList = new WebSubscriptionRecipientListImpl(_factory, getDeliveryMode().getMode());
        }
        return recipientList;
    }
    public int getSubscriptionType() {
        return subscriptionType ;
    }
    /*
     * Complete the xml parsing for subscription element
     */
    void handleSubscription(SAXSupport parser, String localName, AttributesXt attrs, boolean isPopulated) throws SAXException {

        // The delivery type must be set first because it chooses the handler class: 8192 gets FTP,
        // then print, then email, and file for file, inbox, 64, 128 and 4096. Any other mode
        // throws. The chosen handler then receives the subscription element itself, so
        // loadSubscriptionAttributes runs through it.
        setDeliveryMode(attrs.getIntValue("delivery_type"));
        SubscriptionDefinitionHandler handler = null;
        switch(getDeliveryMode().getMode()) {
            case 8192:
                handler = new FTPSubscriptionDefinitionHandler(parser, isPopulated);
                break;
            case EnumWebSubscriptionDeliveryMode.SUBSCRIPTION_DELIVERY_MODE_PRINT:
                handler = new PrintSubscriptionDefinitionHandler(parser, isPopulated);
                break;
            case EnumWebSubscriptionDeliveryMode.SUBSCRIPTION_DELIVERY_MODE_EMAIL:
                handler = new EmailSubscriptionDefinitionHandler(parser, isPopulated);
                break;
                case EnumWebSubscriptionDeliveryMode.SUBSCRIPTION_DELIVERY_MODE_FILE:
                case EnumWebSubscriptionDeliveryMode.SUBSCRIPTION_DELIVERY_MODE_INBOX:
                case 64:
                case 128:
                case 4096:
                    handler = new FileSubscriptionDefinitionHandler(parser, isPopulated);
                break;
            default:
                throw new UnsupportedOperationException("Unsupported delivery mode");
        }
        handler.doStartElement(null, localName, null, attrs);
    }

    /*
     * the method is used to provide access to this object's rfdMap to it's children
     * Its mostly for trigger, and owner which are created in a nested xml inside subscription element and not in the
     * top level hierarchy and hence don't get the map
     */
    void setRfdMap(Map rfdMap) {
        this.rfdMap = rfdMap;
    }

    /*
     * Use rfd to locate the object in the rfd based heirarchy
     */
    WebObjectInfoImpl getDependent(String rfd) throws SAXSupportException {
        // Looks up the exact rfd string; a missing key is logged and thrown as
        // SAXSupportException, which aborts the parse.
        WebObjectInfoImpl dependent = (WebObjectInfoImpl) myRfdMap().get(rfd);
        if (dependent == null) {
            SAXSupportException exception = new SAXSupportException("dependent object with id=" + rfd + " not found");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "getDependent", "EXCEPTION", exception);
            throw exception;
        }
        return dependent;
    }
    /*
     * Lazily creates the map of rfd values to dependent objects
     */
    private Map myRfdMap() {
        if (rfdMap == null) {
            rfdMap = new HashMap();
        }
        return rfdMap;
    }

    /**
     * Load the other subscription attributes not handled by the object loader
     * @param attrs
     */
    void loadSubscriptionAttributes(AttributesXt attrs) throws SAXSupportException, SAXException {
        // Missing id and name become empty strings, type defaults to 1 and change mask to 0;
        // delivery_type has no default. The delivery mode is set before the mode-specific casts
        // below, since those casts depend on the class setDeliveryMode creates. Times are
        // converted to local time, and become empty if that fails.
        _id = attrs.getStrValue("id", "");
        _name = attrs.getStrValue("n", "");
        subscriptionType = attrs.getIntValue("tp", 1);
        int deliveryMode = attrs.getIntValue("delivery_type");
        setDeliveryMode(deliveryMode);
        modificationTime = getLocalTime(_factory, attrs.getStrValue("mdt", ""));
        creationTime = getLocalTime(_factory, attrs.getStrValue("ct", ""));
        getRecipients().setChangeableMask(attrs.getIntValue("change_mask", 0));
        if (deliveryMode == 128) {
            String value = attrs.getValue("mct");
            int mobileClientType;
            // A missing or empty mct falls back to client type 1; non-numeric text makes
            // Integer.parseInt throw NumberFormatException.
            if (StringUtils.isNotEmpty(value))
                mobileClientType = Integer.parseInt(value);
            else 
                mobileClientType = 1;
            ((WebSubscriptionDeliveryModeMobileProperties) delSettings).setMobileClientType(mobileClientType);
            String mobileAppId = attrs.getValue("mobile_app_id");
            ((WebSubscriptionDeliveryModeMobileProperties) delSettings).setMobileAppId(mobileAppId);
        }
        if (deliveryMode == 4096){
            WebIServerSubscriptionDeliveryModePersonalViewPropertiesImpl deliveryMode2 = (WebIServerSubscriptionDeliveryModePersonalViewPropertiesImpl)getDeliveryMode();
            int pv_mode = attrs.getIntValue("pv_mode",0);
            // Only pv_mode 1 is copied; any other value leaves the personal view mode as it was
            // created.
            if(pv_mode == 1){
                deliveryMode2.setPersonalViewMode(1);
            }
        }
    }

    /**
     * Returns the subscription trigger.
     * @throws WebObjectsException
     */
    public WebIServerSubscriptionTrigger getSubscriptionTrigger() throws WebObjectsException {
        return trigger;
    }

    /**
     * If the message's object id cannot be read, a warning is logged and the content is still
     * created, with a null id and the instance attached.
     */
    void setContent(WebReportInstance instance) {
        String contentID = null;
        try {
            contentID = instance.getMessage(true).getObjectID();
        } catch(WebObjectsException e) {
            Log.logger.logp(Level.WARNING, CLASSNAME, "setContent", "Could not retrieve the report DSSID", e);
        }
        content = new WebIServerSubscriptionContentReportImpl(_factory, contentID, this);
        content.setResultSetInstance((WebResultSetInstanceImpl)instance);
    }
    
    /**
     * Same as the report overload, but builds document content from the message object of the
     * document instance.
     */
    void setContent(CommonDocumentInstanceImpl instance) {
        String contentID = null;
        try {
            contentID = instance.getMessageObject(true).getObjectID();
        } catch(WebObjectsException e) {
            Log.logger.logp(Level.WARNING, CLASSNAME, "setContent", "Could not retrieve the document DSSID", e);
        }

        content = new WebIServerSubscriptionContentDocumentImpl(_factory, contentID, this);
        content.setResultSetInstance(instance);
    }

    public boolean isAlertingSubscription() {
        return isAlertingSubscription;
    }

    /**
     * Whether the flag is turned on or off, missing alert content is copied from the report's
     * target. Non-report content throws, after the flag has already been stored.
     */
    public void setAlertingSubscription(boolean setAlert) throws WebObjectsException {
        isAlertingSubscription = setAlert;
        // Use the report content as the alert content if none is set yet
        if((contentForAlert == null) && (getContent() != null)) {
            if (getContent().getContentType() != EnumWebSubscriptionContentTypes.CONTENT_TYPE_REPORT) {
                throw new WebObjectsException("Cannot send alert for a content which is not a report");
            }
            WebSubscriptionContentReport report = (WebSubscriptionContentReport)(getContent());
            contentForAlert = (WebObjectInfoImpl)(report.getTarget());
        }
    }

    public WebObjectInfo getContentForAlert() {
        return contentForAlert;
    }

    /**
     * Also derives the alerting flag from whether the object is null, so passing null turns
     * alerting off.
     */
    public void setContentForAlert(WebObjectInfo wOi) {
        contentForAlert = (WebObjectInfoImpl) wOi;
        isAlertingSubscription = wOi == null ? false : true;
    }
    
    public void setOwner(WebUserEntity wUserEntity) {
        owner = (WebUserEntityImpl) wUserEntity;
    }

    /**
     * With no content yet, builds document or report content according to the instance type,
     * checking documents first; other types are ignored. With existing content, only the instance
     * is swapped in, and the content object with its settings is kept.
     */
    public void setContent(WebResultSetInstance instance) throws WebObjectsException {
        if(content == null) {
            if(instance instanceof CommonDocumentInstanceImpl) {
                setContent((CommonDocumentInstanceImpl) instance);
            } else if (instance instanceof WebReportInstance) {
                setContent((WebReportInstance) instance);
            }
        } else {
            if(instance instanceof WebResultSetInstanceImpl) {
                WebResultSetInstanceImpl resultSet = (WebResultSetInstanceImpl) instance;
                content.setResultSetInstance(resultSet);
            }
        }
    }

    public String getModificationTime() {
        return modificationTime;
    }

    public String getCreationTime() {
        return creationTime;
    }

    /**
     * Returns the local time for an UTC time
     * @param factory
     * @param utcTime
     * @return locale time string
     */
    private static String getLocalTime(WebObjectsFactory factory, String utcTime) {
        // Returns an empty string when the input is empty, there is no session or converter, or
        // the conversion throws.
        if(StringUtils.isNotEmpty(utcTime) && factory.getIServerSession() != null) {
            WebIServerSession session = factory.getIServerSession();
            DateTimeConverter converter = ((WebIServerSessionImpl)session).getDateTimeConverter();
            if(converter != null) {
                try {
                    return converter.convert(utcTime);
                } catch(WebUtilsException e) {
                    Log.logger.logp(Level.WARNING, CLASSNAME, "getLocalTime",
                            "Could not convert the specified time", e);
                }
            }
        }
        return "";
    }

    /**
     * returns the XML of prompts' answer.
     */
    public String getPromptAnswerXML() throws WebObjectsException {

        // Null when no content is set; otherwise whatever the content reports as its current
        // prompt answer.
        String promptsXML = null;
        if (content != null)
            promptsXML = content.getCurrentPromptAnswer();
        return promptsXML;
    }

    /**
     * Whether to include prompt answers in the subscription definition
     * @return true to include the prompt answers
     */
    public boolean getIncludePrompts() {
        return this.includePrompts ;
    }
    
    /**
     * Specify whether to include prompt answers in the subscription definition
     * @param includePrompts true to include the prompt answers
     */
    public void setIncludePrompts(boolean includePrompts) {
        this.includePrompts = includePrompts ;
    }

    /**
     * Tells if reports/documents bursting is enabled.
     *
     * @return  true if bursting is enabled, false otherwise
     */
    public boolean isBursting() {
        return _isBursting ;
    }

    /**
    * Enable or disable reports/documents bursting.
    *
    * @param isBursting true to enable bursting, false to disable
    */
   public void setIsBursting(boolean isBursting) {
       _isBursting = isBursting;
   }

    /**
     * Refers whether schedule is invalid or not.
     * @return True if schedule is invalid, otherwise false
     */
    public boolean isInvalidSchedule() {
        return invalidScheduleFlag;
    }
    
    public void setIsInvalidScheduleFlag(boolean invalidScheduleFlag) {
        this.invalidScheduleFlag=invalidScheduleFlag;
    }

    /**
    * Gets the lower bound for the burst range.
    *
    * @return lower bound
    */
    public int getBurstingLowerBound() {
        return _lowerBound;
    }

    /**
    * Sets the lower bound for the burst range.
    *
    * @param bound lower bound
    */
    public void setBurstingLowerBound(int bound) {
        _lowerBound = bound;
    }

    /**
    * Gets the upper bound for the burst range.
    *
    * @return upper bound
    */
    public int getBurstingUpperBound() {
        return _upperBound ;
    }

    /**
    * Sets the upper bound for the burst range.
    *
    * @param bound upper bound
    */
    public void setBurstingUpperBound(int bound) {
       _upperBound = bound;
    }

    /**
     * Builds a new options object from ts elements (all levels) and tb elements (per table, keyed
     * by did). It is assigned to the subscription only at the closing emma_cube_options tag, so a
     * parse that stops early keeps the existing options.
     */
    private class EmmaCubeOptionsHandler extends AbstractHandler {
        private WebSubscriptionEMMACubeOptionsImpl emmaCubeOptions = null;

        public EmmaCubeOptionsHandler (SAXSupport parser) {
            super(parser);
            this.emmaCubeOptions = new WebSubscriptionEMMACubeOptionsImpl();
        }

        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attrs) throws Exception {
            if(localName.equals("ts")) {
                try {
                    // Both attributes are read before either is set, so a ts element missing ac
                    // leaves the refresh type unset too.
                    int refreshType = attrs.getIntValue("crt");
                    int action = attrs.getIntValue("ac");
                    emmaCubeOptions.setAllLevelRefreshType(refreshType);
                    emmaCubeOptions.setAllLevelAction(action);
                } catch(SAXSupportException e) {
                    // missing attributes are ignored
                }
            } else if (localName.equals("tb")) {
                try {
                    String did = attrs.getStrValue("did");
                    int refreshType = attrs.getIntValue("crt");
                    int action = attrs.getIntValue("ac");
                    emmaCubeOptions.setTableRefreshType(did, refreshType);
                    emmaCubeOptions.setTableAction(did, action);
                } catch(SAXSupportException e) {
                    // missing attributes are ignored
                }
            }
        }

        protected void doEndElement(String namespaceURI, String localName, String qName) throws Exception {
            if(localName.equals("emma_cube_options")) {
                setEMMACubeOptions(emmaCubeOptions);
            }
        }
    }

    /**
     * Turns the contacts subtree into recipients. Each address or device under a contact becomes
     * one recipient sharing that contact. A contact with neither becomes one recipient without a
     * location at its closing tag; recipientAdded records which case applies.
     */
    private class ContactsHandler extends AbstractHandler {
        private WebIServerSubscriptionContactImpl currentContact = null;
        private String subscriptionId;
        private boolean recipientAdded = false;

        ContactsHandler(SAXSupport parser) {
            super(parser);
        }

        protected void doEndElement(String namespaceURI, String localName, String qName) throws SAXException {
            if(localName.equals("contact")) {
                // Runs only for a contact that produced no recipient from an address or device,
                // and it clears subscriptionId afterwards.
                if(!recipientAdded) {
                    WebSubscriptionRecipientImpl recipient =
                        WebSubscriptionRecipientListImpl.getInstance(WebIServerSubscriptionImpl.this.getDeliveryMode().getMode(), _factory);
                    recipient.setContact(currentContact);
                    if(StringUtils.isNotEmpty(subscriptionId)){
                        recipient.setSubscriptionID(subscriptionId);
                    }
                    WebIServerSubscriptionImpl.this.getRecipientsImpl().addRecipientInternal(recipient);
                    recipientAdded = true;
                    subscriptionId = null;
                }
            }
        }

        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attrs) throws SAXException {
            if(localName.equals("contact")) {
                currentContact = new WebIServerSubscriptionContactImpl(_factory);
                currentContact.handleContact(parser, localName, attrs);
                // An absent subscription_id gives an empty string, which the closing-tag branch
                // skips.
                subscriptionId = attrs.getStrValue("subscription_id", "");
                recipientAdded = false;
            } else if (localName.equals("address")) {
                WebIServerSubscriptionAddressImpl address = new WebIServerSubscriptionAddressImpl(_factory);
                address.handleAddress(parser, localName, attrs);
                address.setRfdMap(myRfdMap());
                addRecipient(attrs, address);

            } else if (localName.equals("device")) {
                // Devices are resolved by rfd from the shared map and given sub type 3 before
                // becoming a recipient's location.
                WebIServerSubscriptionDeviceLocationImpl dependent = (WebIServerSubscriptionDeviceLocationImpl)WebIServerSubscriptionImpl.this.getDependent(attrs.getValue("rfd"));
                if (dependent != null) {
                    dependent.setSubTypeInternally(3);
                    addRecipient(attrs, dependent);
                }
            }
        }
        private void addRecipient(AttributesXt attrs, WebSubscriptionLocation location) {
            WebSubscriptionRecipientImpl recipient =
                WebSubscriptionRecipientListImpl.getInstance(WebIServerSubscriptionImpl.this.getDeliveryMode().getMode(), _factory);
            recipient.setContact(currentContact);
            recipient.setLocation(location);
            recipient.setSubscriptionID(attrs.getValue("subscription_id"));
            WebIServerSubscriptionImpl.this.getRecipientsImpl().addRecipientInternal(recipient);
            recipientAdded = true;
        }
    }

    /**
     * Base handler for the subscription definition XML, shared by all delivery modes. Start tags
     * assign trigger, owner, content, alert content and flags, and hand nested subtrees to
     * dedicated handlers. pa and delta_xml are captured as raw strings and applied to content only
     * at the closing subscription tag, when content is known.
     */
    private class SubscriptionDefinitionHandler extends AbstractHandler {
        private SAXXMLStringDumper sDumper;
        private String _answerString;
        private String _deltaXML;
        boolean forState;

        SubscriptionDefinitionHandler(SAXSupport parser, boolean isPopulated) {
            super(parser);
            _isPopulated = isPopulated;
        }

        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attrs) throws SAXException {
            if ("subscription".equals(localName)) {
                loadSubscriptionAttributes(attrs);
                // True only for XML written with forState; it decides how prompt answers are
                // restored at the closing subscription tag.
                forState = "1".equals(attrs.getValue("forState"));
            } else if ("schtr".equals(localName)) {
                trigger = (WebIServerSubscriptionTriggerImpl) getDependent(attrs.getValue("rfd"));
            } else if ("ow".equals(localName)) {
                owner = (WebUserEntityImpl) getDependent(attrs.getValue("rfd"));
            } else if ("content".equals(localName)) {
                WebObjectInfoImpl dependent = getDependent(attrs.getValue("rfd"));
                _isBursting = attrs.getBoolValue("is_bursting",false);
                invalidScheduleFlag= attrs.getBoolValue("invalid_schedule_flag", false);
                content = (WebIServerSubscriptionContentResultSetImpl) WebIServerSubscriptionContentImpl.getInstance(_factory, dependent, WebIServerSubscriptionImpl.this);
                content.handleContent(parser, localName, attrs);
            } else if ("contacts".equals(localName)) {
                // No reference to the new handler is kept here; it is only constructed with the
                // parser.
                new ContactsHandler(parser);
            } else if("burst_xml".equals(localName)){
                new BurstingInfoHandler(parser);
            } else if ("pa".equals(localName)) {
                // A dumper pushed on the parser captures pa content verbatim, and the closing pa
                // tag reads it back as a string.
                sDumper = new SAXXMLStringDumper();
                parser.pushContentHandler(sDumper);
            } else if ("delta_xml".equals(localName)) {
                sDumper = new SAXXMLStringDumper();
                parser.pushContentHandler(sDumper);
            } else if ("export_settings".equals(localName)) {
                // Export settings need content, so the content element must come before
                // export_settings in the XML.
                content.handleExportSettings(parser);
            } else if ("alert".equals(localName)) {
                setContentForAlert(getDependent(attrs.getValue("rfd")));
            } else if ("triggers".equals(localName)) {
                isSendNowSet = "1".equals(attrs.getValue("sendnow"));
            } else if("emma_cube_options".equals(localName)) {
                new EmmaCubeOptionsHandler(parser);
            }
        }

        protected void doEndElement(String namespaceURI, String localName,
                String qName) throws SAXException {
            if ("pa".equals(localName)) {
                if (sDumper != null)
                    _answerString = sDumper.getString();
                sDumper = null;
            } else if ("subscription".equals(localName)) {
                // Prompt answers are applied only when content exists and the captured string is
                // not empty; state XML restores the full prompts, anything else sets the answer
                // string.
                if (content != null && StringUtils.isNotEmpty(_answerString)){
                    if(forState) {
                        try {
                            ((WebPromptsImpl)content.getPrompts()).restoreState(_answerString);
                        } catch (WebObjectsException e) {
                            throw new SAXException(e);
                        }
                    } else {
                        content.setPromptAnswer(_answerString);
                    }
                }
                if (content != null && StringUtils.isNotEmpty(_deltaXML))
                    content.setDeltaXML(_deltaXML);
            } else if ("FileFormat".equals(localName)) {
                try {
                    // The element text is the server-side format number, passed to content as it
                    // stands.
                    content.setIserverFormat(Integer.parseInt(getText()));
                } catch(WebObjectsException e) {
                    throw new SAXException(e);
                }
            } else if ("delta_xml".equals(localName)) {
                if (sDumper != null)
                    _deltaXML = sDumper.getString();
                sDumper = null;
            } else if ((delSettings != null) &&  ((WebIServerSubscriptionDeliveryModePropertiesImpl) delSettings).isDeliverySettingsProperty(localName)) {
                ((WebIServerSubscriptionDeliveryModePropertiesImpl) delSettings).setStringValue(localName, getText());
            } else if ("MobileAppDeviceID".equals(localName)) {
                String mobileAppDeviceId = getText();
                if(StringUtils.isNotEmpty(mobileAppDeviceId)) {
                    if(delSettings instanceof WebSubscriptionDeliveryModeMobileProperties) {
                        ((WebSubscriptionDeliveryModeMobileProperties)delSettings).setMobileAppDeviceId(mobileAppDeviceId);
                    }
                }
            } else if ("ReuseDataSetCache".equals(localName)) {
                // Only the value 1 turns cache reuse on; any other value turns it off.
                setReuseDataSetCache(getIntValue() == 1);
            }
        }

    }

    /**
     * Reads only the id of a subscription element in the save response. If several appear, the
     * last one wins; with none, the id stays empty.
     */
    private static class SaveSubscriptionReturnHandler extends AbstractHandler {

        String subscriptionID = "";

        public SaveSubscriptionReturnHandler() {
        }

        protected void doEndElement(String namespaceURI, String localName, String qName) throws Exception {
        }

        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attrs) throws SAXException {
            if ("subscription".equals(localName)) {
                subscriptionID = attrs.getStrValue("id", ""); //-- Subscription ID
            }
        }

    }

    /**
     * Adds include-type handling for email. Subscription ids seen on contacts or addresses are
     * collected. At each closing destination tag, every recipient that has a contact, whose key is
     * in that set and whose include type is unset gets the destination's tp, and then the set is
     * cleared. Contact and address start tags are not passed to the base handler.
     */
    private class EmailSubscriptionDefinitionHandler extends SubscriptionDefinitionHandler {
        /**
         * Set from each destination's tp and reset to -1 once that destination closes.
         */
        private int currType = -1;
        private Map includeTypeMap;
        private String currSubscriptionId = null;
        private boolean addedToMap = false;

        EmailSubscriptionDefinitionHandler(SAXSupport parser, boolean isPopulated) {
            super(parser, isPopulated);
        }
        private Map getIncludeTypeMap() {
            if(includeTypeMap == null)
                includeTypeMap = new HashMap();
            return includeTypeMap;
        }

        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attrs) throws SAXException {
            if ("destination".equals(localName)) {
                currType = attrs.getIntValue("tp");
            } else if ("contact".equals(localName)) {
                currSubscriptionId = attrs.getValue("subscription_id");
                addedToMap = false;
            } else if ("address".equals(localName)) {
                currSubscriptionId = attrs.getValue("subscription_id");
                if (StringUtils.isNotEmpty(currSubscriptionId)) {
                    addSubscriptionIDToMap();
                }
            } else {
                super.doStartElement(namespaceURI, localName, qName, attrs);
            }
        }

        protected void doEndElement(String namespaceURI, String localName, String qName) throws SAXException {
            // A destination can point to multiple recipients
            if ("destination".equals(localName)) {
                int recipientCount = getRecipientsImpl().size();
                // Since recipients can point to different contacts, parsing is needed to
                // set the include_type property.
                // Hence fetching each recipient one by one from the recipientList.
                for (int i=0; i< recipientCount; i++) {
                    // Example: destination tp 2 after addresses with ids s1 and s2 gives include
                    // type 2 to the recipients keyed s1 and s2 that have none yet. A recipient
                    // already set by an earlier destination keeps its value.
                    WebSubscriptionRecipientEmailImpl recipient = (WebSubscriptionRecipientEmailImpl) getRecipientsImpl().get(i);
                    if (recipient.getContact() != null &&
                        getIncludeTypeMap().containsKey(recipient.getKeyForIncludeTypeMap()) &&
                        !recipient.hasIncludeTypeBeenSet()) {
                        recipient.setIncludeTypeInternally(currType);
                        getIncludeTypeMap().remove(recipient.getKeyForIncludeTypeMap());
                    }
                }
                getIncludeTypeMap().clear();
                currType = -1;
            } else if ("contact".equals(localName) && !addedToMap && StringUtils.isNotEmpty(currSubscriptionId)) {
                // Add the subscriptionID to the map
                addSubscriptionIDToMap();
            } else if("SpaceDelimiter".equals(localName)) {
                ((WebSubscriptionDeliveryModeEmailProperties)getDeliveryMode()).setSpaceDelimiter(getText());
            } else if("Message".equals(localName)) {
                _customMessage = getText();
            } else if("SendPushNotification".equals(localName)) {
                _isPushNotify = "1".equals(getText());
            } else if("SendBadge".equals(localName)) {
                _isUpdateBadge = "1".equals(getText());
            } else if("BadgeMetricID".equals(localName)) {
                _badgeMetricId = getText();
            } else {
                super.doEndElement(namespaceURI, localName, qName);
            }
        }

        private void addSubscriptionIDToMap() {
            // Only the keys matter; the values stay null. Clearing currSubscriptionId and setting
            // addedToMap keep the closing contact tag from adding the same id again.
            getIncludeTypeMap().put(currSubscriptionId, null);
            currSubscriptionId = null;
            addedToMap = true;
        }
    }
    /**
     * Behaves exactly like the file handler; print mode gets its own class but no overrides.
     */
    private class PrintSubscriptionDefinitionHandler extends FileSubscriptionDefinitionHandler {
        PrintSubscriptionDefinitionHandler(SAXSupport parser, boolean isPopulated) {
            super(parser, isPopulated);
        }
    }
    /**
     * Used for file, inbox, print and modes 64, 128 and 4096. It routes notification to the lazily
     * created notification object with the shared rfd map, and reads message, push, badge and
     * delimiter values at closing tags.
     */
    private class FileSubscriptionDefinitionHandler extends SubscriptionDefinitionHandler {

        private boolean isBulkExport = false;

    	FileSubscriptionDefinitionHandler(SAXSupport parser, boolean isPopulated) {
            super(parser, isPopulated);
        }

        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt attrs) throws SAXException {
        	if (localName.equals("notification")) {
                ((WebIServerSubscriptionNotificationImpl) getNotification()).setRfdMap(rfdMap);
                ((WebIServerSubscriptionNotificationImpl) getNotification()).handleNotification(parser, localName, attrs);
            } else if (localName.equals("FileFormat")) {
            	// The flag is taken from the start tag because the format itself is only handled
            	// at the closing tag.
            	isBulkExport = "1".equals(attrs.getValue("isBulkExport"));
            } else {
                super.doStartElement(namespaceURI, localName, qName, attrs);
            }          
        }
        
        protected void doEndElement(String namespaceURI, String localName, String qName) throws SAXException {
        	if ("FileFormat".equals(localName) && isBulkExport) {
        		// A bulk-export file format is replaced by a fixed format from the factory instead
        		// of the number in the element, and the base FileFormat handling is not run. The
        		// flag is then reset for the next FileFormat.
        		content.setFormatImpl(WebIServerSubscriptionContentFormatsFactory.getInstance().getFormat(content.getContentType(),
                        2,
                        9,
                        775));
        		isBulkExport = false;
        	} else if ("SpaceDelimiter".equals(localName)) {
        		// Casts the delivery settings to file properties; FTP mode intercepts this element
        		// in its own subclass before reaching here.
        		setSpaceDelimiter();
        	} else if("Message".equals(localName)) {
                _customMessage = getText();
            } else if("SendPushNotification".equals(localName)) {
                _isPushNotify = "1".equals(getText());
            } else if("SendBadge".equals(localName)) {
                _isUpdateBadge = "1".equals(getText());
            } else if("BadgeMetricID".equals(localName)) {
                _badgeMetricId = getText();
            } else {
                super.doEndElement(namespaceURI, localName, qName);
            }          
        }
        
        private void setSpaceDelimiter() {
            ((WebSubscriptionDeliveryModeFileProperties)getDeliveryMode()).setSpaceDelimiter(getText());
        }        
    }
    
    /**
     * Same as file handling, except that the delimiter goes into FTP properties. This override is
     * needed because the file handler's private setSpaceDelimiter casts to file properties.
     */
    private class FTPSubscriptionDefinitionHandler extends FileSubscriptionDefinitionHandler {

        FTPSubscriptionDefinitionHandler(SAXSupport parser, boolean isPopulated) {
            super(parser, isPopulated);
        }
        
        protected void doEndElement(String namespaceURI, String localName, String qName) throws SAXException {
        	if ("SpaceDelimiter".equals(localName)) {
        		setSpaceDelimiter();
        	} else {
        		super.doEndElement(namespaceURI, localName, qName);
        	}          
        }
        
        private void setSpaceDelimiter() {
            ((WebSubscriptionDeliveryModeFTPProperties)getDeliveryMode()).setSpaceDelimiter(getText());
        }        
    }

    public void setReuseDataSetCache(boolean isReuseDataSetCache){
        this._isReuseDataSetCache = isReuseDataSetCache;
    }
    public boolean isReuseDataSetCache(){
        return this._isReuseDataSetCache;
    }
    public WebSubscriptionEMMACubeOptions getOrCreateEMMACubeOptions() {
        // Creates an empty options object on the first call; from then on buildBody and
        // buildSubscriptionPersonalization include its data.
        if(emmaCubeOptions == null)
            emmaCubeOptions = new WebSubscriptionEMMACubeOptionsImpl();
        return emmaCubeOptions;
    }
    public WebSubscriptionEMMACubeOptions getEMMACubeOptions() {
        return emmaCubeOptions;
    }
    private void setEMMACubeOptions(WebSubscriptionEMMACubeOptionsImpl emmaCubeOptionsImpl) {
        // Replaces the options as a whole; EmmaCubeOptionsHandler calls it at the end of its
        // element.
        emmaCubeOptions = emmaCubeOptionsImpl;
    }
 
}
