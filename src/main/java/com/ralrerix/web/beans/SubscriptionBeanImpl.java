/*
 * Builds, edits, saves and serializes one subscription held in _ws. A subscription comes either
 * from setContent, which creates a new one for a report or document, or from setSubscriptionID,
 * which loads an existing one. Values set while no subscription exists (custom message, send-now,
 * trigger, view mode, delivery mode) wait in fields until readSubscriptionInfo copies them onto it
 * and clears most of them. Address IDs collect in _addresses, and save() checks prompts, removes
 * duplicate IDs, creates any new addresses and stores one subscription per address. Bean state
 * round-trips through doFlatState or through saveXMLState and StateHandler, and the inner
 * SubscriptionContentHelper routes prompt and view-mode work by content type.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.EnumTriStateIndicator;
import com.ralrerix.utils.HashList;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.SimpleListObj;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.utils.xml.XMLSupportException;
import com.ralrerix.web.objects.EnumWebSubscriptionContentTypes;
import com.ralrerix.web.objects.EnumWebSubscriptionObjectTypes;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebIServerSubscriptionDevice;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.web.objects.WebSubscription;
import com.ralrerix.web.objects.WebSubscriptionAddress;
import com.ralrerix.web.objects.WebSubscriptionContent;
import com.ralrerix.web.objects.WebSubscriptionContentDocument;
import com.ralrerix.web.objects.WebSubscriptionContentReport;
import com.ralrerix.web.objects.WebSubscriptionDeliveryModeEmailProperties;
import com.ralrerix.web.objects.WebSubscriptionDeliveryModeProperties;
import com.ralrerix.web.objects.WebSubscriptionHelper;
import com.ralrerix.web.objects.WebSubscriptionLocation;
import com.ralrerix.web.objects.WebSubscriptionNotification;
import com.ralrerix.web.objects.WebSubscriptionRecipient;
import com.ralrerix.web.objects.WebSubscriptionRecipientEmail;
import com.ralrerix.web.objects.WebSubscriptionTrigger;
import com.ralrerix.web.objects.WebSubscriptionsSource;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Lists of available addresses, devices, triggers and locations are cached here. Each is rebuilt
 * when it is null or when isStale() reports true.
 */
class SubscriptionBeanImpl extends AbstractSubscriptionImpl implements SubscriptionBean {

	/**
	 * Source class name passed to every log call made by the outer class.
	 */
	private static final String CLASSNAME = "com.ralrerix.web.beans.SubscriptionBeanImpl";

	/**
	 * Written as the "bt" attribute of the bean element and as the name of the child element in
	 * XML state. StateHandler checks for the same value when reading.
	 */
	private static final String SUBSCRIPTION_BEAN_HEADER = "sb";

	/**
	 * The element and attribute names below are written by saveXMLState and matched by
	 * StateHandler, so renaming one stops earlier XML state from restoring. The "triggerID" and
	 * "subj" names are only read, never written here.
	 */
	private static final String SUBSCRIPTION_FIELD_SUB_XML = "subXML";

	/**
	 * Holds the boolean _isEditMode, while "editMode" holds the integer _editMode.
	 */
	private static final String SUBSCRIPTION_FIELD_IS_EDIT_MODE = "edit";

	private static final String SUBSCRIPTION_FIELD_SEND_NOW = "sNow";

	private static final String SUBSCRIPTION_FIELD_TRIGGER_ID = "triggerID";

	private static final String SUBSCRIPTION_FIELD_EMAIL_SUBJECT = "subj";

	private static final String SUBSCRIPTION_FIELD_CUSTOM_MESSAGE = "cMsg";

	private static final String SUBSCRIPTION_FIELD_ADDRESSES = "adds";

	private static final String SUBSCRIPTION_FIELD_ADDRESS = "add";

	private static final String SUBSCRIPTION_FIELD_ADDRESS_VALUES = "addVals";

	private static final String SUBSCRIPTION_FIELD_ADDRESS_VALUES_DEVICE_ID = "addValsDevID";

	private static final String SUBSCRIPTION_FIELD_EDIT_MODE = "editMode";

	private static final String SUBSCRIPTION_FIELD_DIFFERENT_CONTENT_SELECTED = "diffCntSel";
	private static final String SUBSCRIPTION_FIELD_SHOULD_REMOVE_MESSAGE = "shouldRemoveMessage";

	/**
	 * Set in setSessionInfo, so a session must be set before any method that loads, copies or
	 * looks up subscription objects.
	 */
	WebSubscriptionsSource _wss;

	/**
	 * Null until setContent, setSubscriptionID or a state restore supplies it. Many getters return
	 * null or false, or throw, while it is null.
	 */
	WebSubscription _ws;

	/**
	 * Holds only String address IDs, as enforced in init. Cleared at the end of every save.
	 */
	SimpleListObj _addresses;

	/**
	 * So that the trigger can be set after content is set
	 */
	String _triggerID;

	/**
	 * Created lazily by getContentHelper and dropped in setContent(String, int), so a new helper
	 * reads the new content type.
	 */
	private SubscriptionContentHelper _contentHelper;

	private SimpleList _availableAddresses;

	private SimpleList _availableTriggers;

	private SimpleList _availableDevices;

	private SimpleList _availableMobileDevices;

	private SimpleList _availableLocations;

	/**
	 * Buffered custom message used while no subscription exists. clearDuplicatedFields sets it to
	 * "" once the message has been copied.
	 */
	String _customMsg;

	/**
	 * MAYBE means no value is pending. TRUE or FALSE is pushed onto the subscription by
	 * readSubscriptionInfo.
	 */
	EnumTriStateIndicator _sendNow = EnumTriStateIndicator.MAYBE;

	/**
	 * True once an existing subscription was loaded by ID. save then keeps a single subscription
	 * and uses only the first address.
	 */
	boolean _isEditMode;

	/**
	 * Bit field: the lowest bit marks that personalization is being edited, as tested by
	 * isEditingPersonalization.
	 */
	private int _editMode;

	/**
	 * -1 means no view mode is pending. Any other value is applied to report content by
	 * readSubscriptionInfo.
	 */
	private int _viewMode;

	// location
	private String _locationKey;

	/**
	 * Raw address text that save turns into new addresses, together with _addressValuesDeviceID.
	 * Both must be non-null for that to happen.
	 */
	private String _addressValues;

	private String _addressValuesDeviceID;
	
	/**
	 * Raw address text keyed by include type. Only the keys 1, 2 and 4 are read at save time.
	 */
	private HashList<Integer, String> _addressValuesByIncludeType;

	private boolean _isDifferentContentForAlertSelected = false;

	/**
	 * When true, cancel() removes the message behind the content.
	 */
	private boolean _shouldRemoveMessage= true;
	
	/**
	 * Delivery mode given to a newly created subscription. readSubscriptionInfo overwrites it with
	 * the mode of the current subscription.
	 */
	private int _deliveryMode = 1;

	/**
	 * Cached target bean. setStale(true) clears it, and getTarget rebuilds it.
	 */
	ObjectBean _ob = null;

	protected SubscriptionBeanImpl() {
		setXMLStatus(1);
	}

	/**
	 * Resets per-use state but reuses the existing list objects. Edit mode returns to 3 and the
	 * view mode to -1 (none pending).
	 */
	@Override
	void init() {
		super.init();
		if (_addresses == null) {
			_addresses = new SimpleListObj();
			_addresses.setReadOnly(false);
			_addresses.setObjectTypeAllowed(String.class);
		}
		_addresses.clear();
		_customMsg = null;
		_isEditMode = false;
		_editMode = 3;
		_viewMode = -1;
		if (_addressValuesByIncludeType == null) {
			_addressValuesByIncludeType = new HashList<Integer, String>();
		}
		_addressValuesByIncludeType.clear();
	}

	/**
	 * Returns false when no subscription is set. WebObjectsException is wrapped in
	 * WebBeanException.
	 */
	public boolean isPersonalized() throws WebBeanException {
		int loglevel = 0;
		boolean personalized;
		try {
			personalized  = _ws == null ? false : _ws.isPersonalized();
		} catch (WebObjectsException e) {
			throw new WebBeanException(e);
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "isPersonalized", "Property value",  String.valueOf(personalized) );
		}
		return personalized;
	}

	@Override
	protected void initPromptSource() throws WebObjectsException {
		getContentHelper().initPromptSource();
	}

	@Override
	protected boolean isResolved() throws WebObjectsException {
		return getContentHelper().isResolved();
	}

	/**
	 * Also fetches the subscriptions source from the new session's factory, which every later
	 * lookup relies on.
	 */
	public void setSessionInfo(WebSessionInfo sessionInfo)
			throws IllegalArgumentException {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setSessionInfo", "Property value", new Object[]{ sessionInfo } );
		}
		super.setSessionInfo(sessionInfo);
		_wss = getWebObjectsFactory().getSubscriptionsSource();
	}

	/**
	 * A null id changes nothing. Otherwise the subscription is loaded and the bean marked stale so
	 * caches and the target rebuild. Prompts are set up, buffered values applied, and _addresses
	 * replaced by the subscription's own address. A failure sets XML status 4 and rethrows.
	 */
	public void setSubscriptionID(String id, int editMode)
			throws WebBeanException {
		try {
			if (id != null) {
				_ws = (WebSubscription) _wss
						.getObject(id, EnumWebSubscriptionObjectTypes.WEB_SUBSCRIPTION, true);
				// Answers are kept open only when editMode is exactly 3.
				if (editMode == 3) {
					getContentHelper().setKeepAnswersOpen();
				}
				setStale(true);
				initPromptSource();
				readSubscriptionInfo();
				_addresses.clear();
				if (_ws.getAddress() != null) {
					_addresses.add(_ws.getAddress().getID());
				}
				_isEditMode = true;

				// Without the personalization bit, unresolved prompts force mode 3. For example,
				// editMode 2 with open prompts becomes 3, while editMode 1 is kept.
				if (!(isEditingPersonalization(editMode)) && !getContentHelper().isResolved()) {
					editMode = 3;
				}

				_editMode = editMode;
				setXMLStatus(6);
			}
		} catch (WebObjectsException e) {
			setXMLStatus(4);
			throw new WebBeanException(e);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "setSubscriptionID");
			}
		}
	}

	/**
	 * Tests the lowest bit: 3 and 1 give true, 2 gives false.
	 */
	private boolean isEditingPersonalization(int editMode) {
		return (editMode & 1) !=0;
	}

	public void setSubscriptionID(String id) throws WebBeanException {
		setSubscriptionID(id, 3);
	}

	public int getEditMode(){
		return _editMode;
	}

	void setEditMode(int editMode){
		_editMode = editMode;
	}

	public String getSubscriptionID() {
		int loglevel = 0;
		String val = _ws == null ? null : _ws.getID();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getSubscriptionID", "Property value", val );
		}
		return val;
	}

	/**
	 * The ID is only stored. It reaches the subscription on the next readSubscriptionInfo call,
	 * from setSubscriptionID, setContent or an XML restore.
	 */
	public void setTriggerID(String id) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setTriggerID", "Property value", new Object[]{ id } );
		}
		_triggerID = id;

		setXMLStatus(6);
	}

	public String getTriggerID() {
		int loglevel = 0;
		String val = _triggerID;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getTriggerID", "Property value", val);
		}
		return val;
	}

	/**
	 * The content is set even for bulk-exportable objects. In that case an error is recorded and
	 * XML status becomes 4 instead of 6.
	 */
	public void setContent(String objectID, int objectType)
			throws WebBeanException {
		try {
			// Dropping the helper forces getContentHelper to build one that reads the new
			// content's type.
			_contentHelper = null;
			WebObjectInfo object = getObject(objectID, objectType);
			setStale(true);
			setContent(object);
			if (WebSubscriptionHelper.isBulkExportable(object)) {
				// content not supported in scheduler
				String errString = ErrorMsgLib.getAndFormatString(-2147205011);
				setErrorInfo(new WebBeanErrorImpl(-2147205011, errString));
				setXMLStatus(4);
			} else {
				setXMLStatus(6);
			}
		} catch (WebObjectsException e) {
			setXMLStatus(4);
			setErrorInfo(new WebBeanErrorImpl(e));
			throw new WebBeanException(e);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "setContent");
			}
		}
	}

	public int getType() {
		int loglevel = 0;
		int type = 128;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getType", "Property value",  String.valueOf(type) );
		}
		return type;
	}

	/**
	 * Parses the subscription's saveState() string into a DOM. Returns null when there is no
	 * subscription or the state string is null.
	 */
	public Document getDocument() throws WebBeanException {
		Document val = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "getDocument");
			}
			val = null;
			try {
				if (_ws != null) {
					String xmlDoc = _ws.saveState();
					if (xmlDoc != null) {
						DOMSupport dom = DOMSupport.newInstance();
						val = dom.parse(xmlDoc);
					}
				}
			} catch (XMLSupportException e) {
				throw new WebBeanException(e);
			}
			return val;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getDocument", val);
			}
		}
	}

	/**
	 * Returns the subscription's content, if the content has been set.
	 * 
	 */
	public WebSubscriptionContent getContent() throws WebBeanException {
		WebSubscriptionContent val = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "getContent");
			}
			if (_ws != null) {
				val = _ws.getContent();
			}
			return val;
		} catch (WebObjectsException e) {
			throw new WebBeanException(e);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getContent", val);
			}
		}
	}
	
	/**
	 * Returns the live list, not a copy, so IDs added by callers are used by the next save.
	 */
	public SimpleList getAddresses() {
		SimpleList val = null;
		val = _addresses;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getAddresses", "Property value", val );
		}
		return val;
	}

	public String getAddressValues() {
		return _addressValues;
	}

	public void setAddressValues(String addressValues, String deviceID) {
		_addressValues = addressValues;
		_addressValuesDeviceID = deviceID;
	}

	/**
	 * An empty value removes the entry for includeType, otherwise it is replaced or added. The
	 * device ID is overwritten on every call: ("a",1,"d1") then ("",2,"d2") leaves {1:"a"} with
	 * device "d2".
	 */
	void setAddressValuesByIncludeType(String addressValues, int includeType, String deviceID) {
		if(StringUtils.isEmpty(addressValues)){
			if(_addressValuesByIncludeType.containsKey(includeType)){
				_addressValuesByIncludeType.remove(includeType);
			}
		}else{
			if(_addressValuesByIncludeType.containsKey(includeType)){
				_addressValuesByIncludeType.replace(includeType, addressValues);
			}else{
				_addressValuesByIncludeType.add(includeType, addressValues);
			}
		}
		_addressValuesDeviceID = deviceID;
	}

	public String getAddressValuesDeviceID() {
		return _addressValuesDeviceID;
	}

	/**
	 * Checks preconditions and moves the subscription to the location key when it differs from the
	 * saved one. It then saves per address, marks the bean stale and sets XML status 3.
	 */
	public void save() throws WebBeanException {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "save");
			}
			try {
				ensureSaveState();
				if(StringUtils.isNotEmpty(getLocationKey()) && isLocationDiffFromCurrentSavedLocation()) {
					_ws.setLocation(_wss.getLocation(getLocationKey(), _ws.getContent().getContentType(), _ws.getDeliveryMode().getMode()));
				}
				saveSubscriptionForEachAddress();
				setStale(true);
				setXMLStatus(3);
			} catch (WebObjectsException e) {
				throw new WebBeanException(e);
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "save");
			}
		}
	}

	/**
	 * True when nothing is saved or the keys differ ignoring case, so "ABC" against a saved "abc"
	 * gives false.
	 */
	private boolean isLocationDiffFromCurrentSavedLocation() throws WebBeanException, WebObjectsException {
		WebSubscriptionLocation savedLocation = _ws.getLocation();
		return (savedLocation == null ||
			!getLocationKey().equalsIgnoreCase(savedLocation.getStringKey()));
	}

	/**
	 * Include-type recipients are added first, then addresses built from _addressValues are
	 * appended to _addresses. With no addresses one save is made. In edit mode only the first ID
	 * is used, and the address is replaced only when it differs. Otherwise, with IDs A, B and C,
	 * _ws is saved with A and two copies are saved with B and C.
	 */
	private void saveSubscriptionForEachAddress() throws WebObjectsException {
		saveAddressesForMultiRecipient();
		if (_addressValues != null && _addressValuesDeviceID != null) {
			SubscriptionEventHelper sch = createSubscriptionEventHelper();
			WebSubscriptionAddress[] newAddresses = sch.createAddresses(_addressValues, _addressValuesDeviceID);
			for (int i = 0; i < newAddresses.length; i++) {
				getAddresses().add(newAddresses[i].getID());
			}
		}

		if (_addresses.isEmpty()) {
			// save the subscription any way if the addresses are empty
			_ws.save();
		} else if (_isEditMode) {
			String addressID = (String) _addresses.item(0);
			if (_ws.getAddress() == null || !_ws.getAddress().getID().equals(addressID)) {
				WebSubscriptionAddress wsa = (WebSubscriptionAddress) _wss.getObject(addressID, EnumWebSubscriptionObjectTypes.WEB_SUBSCRIPTION_ADDRESS);
				_ws.setAddress(wsa);
			}
			_ws.save();
		} else {
			// save multiple subscription, one per each address
			for (int i = 0; i < _addresses.size(); i++) {
				WebSubscriptionAddress wsa = (WebSubscriptionAddress) _wss.getObject((String) _addresses.item(i), EnumWebSubscriptionObjectTypes.WEB_SUBSCRIPTION_ADDRESS);
				WebSubscription ws = _ws;
				if (i != 0) {
					// Each copy is taken from _ws after it was given the previous address, and it
					// then receives its own address.
					ws = _wss.getCopy(_ws);
				}
				ws.setAddress(wsa);
				ws.save();
			}
		}
		// Cleared so a second save does not repeat the same addresses.
		_addresses.clear();
	}

	/**
	 * Runs only when include-type values exist, and then requires a device ID or throws
	 * IllegalArgumentException. Types are processed in the order 1, 2, 4.
	 */
	private void saveAddressesForMultiRecipient() throws WebObjectsException {
		if(_addressValuesByIncludeType!=null && _addressValuesByIncludeType.size()!=0){
			if(StringUtils.isEmpty(_addressValuesDeviceID)){
				throw new IllegalArgumentException("Device ID not set for new addresses");
			}
			saveAddressesByIncludeType(1);
			saveAddressesByIncludeType(2);
			saveAddressesByIncludeType(4);
		}
	}

	/**
	 * Adds one recipient per created address. The include type is recorded only when the delivery
	 * mode is email, through a cast to the email recipient type.
	 */
	private void saveAddressesByIncludeType(int includeType) throws WebObjectsException {
		String addresses = _addressValuesByIncludeType.get(includeType);
		if(StringUtils.isEmpty(addresses)){
			return;
		}

		SubscriptionEventHelper sch = createSubscriptionEventHelper();
		WebSubscriptionAddress[] newAddresses = sch.createAddresses(addresses, _addressValuesDeviceID);
		for(int i = 0; i < newAddresses.length; i++){
			WebSubscriptionRecipient wsr = _ws.getRecipients().addAddress(newAddresses[i].getID());
			if(getDeliveryMode().getMode() == WebSubscriptionDeliveryModeProperties.MODE_EMAIL) {
				((WebSubscriptionRecipientEmail)wsr).setIncludeType(includeType);				
			}
		}
	}

	/**
	 * Builds a new helper from the session's factory on every call.
	 */
	private SubscriptionEventHelper createSubscriptionEventHelper() {
		return new SubscriptionEventHelper(getSessionInfo().getFactory());
	}

	/**
	 * Requires a subscription, then resolved prompts; the second failure carries code 1. After
	 * that, duplicate address IDs are dropped keeping first occurrences, so [A,B,A] becomes [A,B].
	 */
	private void ensureSaveState() throws WebBeanException {
		if (_ws == null) {
			WebBeanException wbe = new WebBeanException("Please specify the content before saving");
			Log.logger.logp(Level.SEVERE, CLASSNAME, "ensureSaveState", "EXCEPTION", wbe);
			throw wbe;
		}
		boolean resolved = false;
		try {
			resolved = getContentHelper().isResolved();
		} catch (WebObjectsException e) {
			throw new WebBeanException(e);
		}
		if (!resolved) {
			WebBeanException wbe = new WebBeanException("There are open prompts to be answered", 1);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "ensureSaveState", "EXCEPTION", wbe);
			throw wbe;
		}
		if (_addresses != null && _addresses.size()>1) {
			// remove the duplicates
			SimpleListObj tempAddresses = new SimpleListObj();
			for(int i=0; i<_addresses.size(); i++){
				if(!tempAddresses.contains(_addresses.item(i))) {
					tempAddresses.add(_addresses.item(i));
				}
			}
			// Replaces _addresses with a new list object.
			_addresses = tempAddresses;
		}
		
	}

	/**
	 * Does nothing when no subscription is set. Otherwise it deletes it and sets XML status 3.
	 */
	public void delete() throws WebBeanException {
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "delete");
			}
			try {
				if (_ws != null) {
					_ws.delete();
					setXMLStatus(3);
				}
			} catch (WebObjectsException e) {
				throw new WebBeanException(e);
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "delete");
			}
		}
	}

	/**
	 * With exactly one recipient, the list is that contact's addresses for the current delivery
	 * mode; otherwise it is the content's addresses. With neither, the cached value is returned
	 * unchanged and may be null.
	 */
	public SimpleList getAvailableAddresses() throws WebBeanException {
		SimpleList val = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "getAvailableAddresses");
			}
			try {
				if (_availableAddresses == null || isStale()) {
					if (_ws == null) {
						WebBeanException wbe = new WebBeanException("Please set the content before trying to retrieve the list of addresses");
						Log.logger.logp(Level.SEVERE, CLASSNAME, "getAvailableAddresses", "EXCEPTION", wbe);
						throw wbe;
					}else if(_ws.getRecipients().size() == 1) {
						_availableAddresses = _ws.getRecipients().get(0).getContact().getAddressesByDeliveryMode(_ws.getDeliveryMode().getMode());
					} else if(_ws.getContent() != null){
						_availableAddresses = _ws.getContent().getAddresses();
					}
				}
			} catch (WebObjectsException e) {
				throw new WebBeanException(e);
			}
			val = _availableAddresses;
			return val;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getAvailableAddresses", val);
			}
		}
	}

	/**
	 * Devices for the content type and delivery mode, then filtered with the access value 65.
	 * Returns the old cache when there is no content.
	 */
	public SimpleList getAvailableDevices() throws WebBeanException {
		SimpleList val = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "getAvailableDevices");
			}
			try {
				if (_availableDevices == null || isStale()) {
					if (_ws == null) {
						WebBeanException wbe = new WebBeanException("Please set the content before trying to retrieve the list of devices");
						Log.logger.logp(Level.SEVERE, CLASSNAME, "getAvailableDevices", "EXCEPTION", wbe);
						throw wbe;
					} else if(_ws.getContent() != null){
						_availableDevices = _wss.getDevices(_ws.getContent().getContentType(), getDeliveryMode().getMode());
						_availableDevices = WebSubscriptionHelper.filterDeviceByAccessGranted(_availableDevices, 65);
					}
				}
			} catch (WebObjectsException e) {
				throw new WebBeanException(e);
			}
			val = _availableDevices;
			return val;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getAvailableDevices", val);
			}
		}
	}

	/**
	 * Keeps only the devices whose own delivery mode is one of the three listed values. Unlike the
	 * other getters it does not log entry or exit.
	 */
	public SimpleList getAvailableMobileDevices() throws WebBeanException {
		SimpleList val=null;
		try {
			if (_availableMobileDevices == null || isStale()) {
				if (_ws == null) {
					WebBeanException wbe= new WebBeanException("Please set the content before trying to retrieve the list of devices");
					Log.logger.logp(Level.SEVERE, CLASSNAME, "getAvailableDevices", "EXCEPTION", wbe);
					throw wbe;
				} else if(_ws.getContent() != null){
					SimpleList devices = _wss.getDevices(getDeliveryMode().getMode());
					SimpleList mobileDevices = new SimpleListObj();
					for (int i=0; i<devices.size(); i++) {
						WebIServerSubscriptionDevice device = (WebIServerSubscriptionDevice) devices.item(i);
						if(device.getDeliveryMode() == 512 ||
								device.getDeliveryMode() == 1024 ||
								device.getDeliveryMode() == 16384) {								
							mobileDevices.add(device);
						}
					}
					_availableMobileDevices = mobileDevices;
				}
			}
		} catch (WebObjectsException e) {
			throw new WebBeanException(e);
		}
		val = _availableMobileDevices;
		return val;
	}
	
	/**
	 * Triggers come from the content. The cache is left unchanged when there is no content.
	 */
	public SimpleList getAvailableTriggers() throws WebBeanException {
		SimpleList val = null;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.entering(CLASSNAME, "getAvailableTriggers");
			}
			try {
				if (_availableTriggers == null || isStale()) {
					if (_ws == null) {
						throw new WebBeanException(
								"Please set the content before trying to retrieve the list of triggers");
					} else if(_ws.getContent() != null){
						_availableTriggers = _ws.getContent().getTriggers();
					}
				}
			} catch (WebObjectsException e) {
				throw new WebBeanException(e);
			}
			val = _availableTriggers;
			return val;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getAvailableTriggers", val);
			}
		}
	}

	/**
	 * False when there is no subscription or no content.
	 */
	public boolean isTriggerNonSchedulable() throws WebBeanException {
		try {
			if (_ws == null || _ws.getContent() == null) {
				return false;
			}
			return _ws.getContent().getTriggerNonSchedulable();
		} catch (WebObjectsException e) {
			throw new WebBeanException(e);
		}
	}

	/**
	 * One method both writes and restores, chosen by whether ft is non-null. Both branches handle
	 * the same fields in the same order: version, send-now, alert-content flag, edit flag,
	 * addresses, address values, device ID, subscription, remove-message flag. Only version 0 is
	 * accepted. _editMode, _customMsg, the trigger and include-type values are not part of this
	 * state.
	 */
	protected void doFlatState(FlatStateSerializer ss, int howMuchState, FlatStateTokenizer ft) {
		boolean flatStateTokenizerOn = ft != null;
         if (flatStateTokenizerOn) {
            // DO RESTORE
	        int vn = ft.nextInt();
	        switch (vn) {
	        case 0:
	           break; // common fields
	        default:
	           throw new UnsupportedOperationException("Only minimal flat state is supported");
	        }
	    } else {
	    	ss.addInt(0);
	    }

	    // common fields for version 0
	    if (flatStateTokenizerOn) {
	    	_sendNow = EnumTriStateIndicator.mapFromInt(ft.nextInt());
	    } else {
	        ss.addInt(_sendNow.mapToInt());
	    }
	    if (flatStateTokenizerOn) {
	    	_isDifferentContentForAlertSelected = ft.nextBoolean();
	    } else {
	        ss.addBoolean(_isDifferentContentForAlertSelected);
	    }

	    if (flatStateTokenizerOn) {
	    	_isEditMode = ft.nextBoolean();
	    } else {
	        ss.addBoolean(_isEditMode);
	    }

	    if (flatStateTokenizerOn) {
	    	// Restored IDs are appended to whatever _addresses already holds.
	    	FlatStateTokenizer addressTokenizer = ft.nextTokenizer();
	    	while (addressTokenizer.hasMoreTokens()) {
	    		_addresses.add(addressTokenizer.nextStr());
	    	}
	    } else {
	        ss.addValues(_addresses.elements());
	    }
	    if (flatStateTokenizerOn) {
	    	_addressValues = ft.nextStr();
	    } else {
	        ss.addStr(_addressValues);
	    }
	    if (flatStateTokenizerOn) {
	    	_addressValuesDeviceID = ft.nextStr();
	    } else {
	        ss.addStr(_addressValuesDeviceID);
	    }
	    if (flatStateTokenizerOn) {
			try {
				// A blank subscription object is fetched and then filled from the saved state
				// string.
				_ws = (WebSubscription) this._wss.getObject(null, EnumWebSubscriptionObjectTypes.WEB_SUBSCRIPTION, false);
				_ws.restoreState(ft.nextStr());
			} catch (WebObjectsException e) {
			}
	    } else {
	        ss.addObject(_ws);
	    }
	    if (flatStateTokenizerOn) {
	    	_shouldRemoveMessage = ft.nextBoolean();
	    } else {
	        ss.addBoolean(_shouldRemoveMessage);
	    }
	}

	/**
	 * A non-empty buffered message is returned first. Otherwise the subscription's message is
	 * returned, when the feature is available and a subscription exists. After
	 * readSubscriptionInfo the buffer is "", so the subscription's message wins.
	 */
	public String getCustomMessage() {
		String msg = null;
		if (StringUtils.isEmpty(_customMsg) && _wss.isFeatureAvailable("subscription-cust-msg") && _ws != null) {
			return _ws.getCustomMessage();
		}

		msg = _customMsg;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getCustomMessage", "Property value", msg);
		}
		return msg;
	}

	/**
	 * Goes straight to the subscription when one exists; otherwise it is buffered for
	 * readSubscriptionInfo.
	 */
	public void setCustomMessage(String customMessage) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setCustomMessage", "Property value",  new Object[]{ customMessage });
		}
		if (_ws != null) {
			_ws.setCustomMessage(customMessage);
		} else {
			_customMsg = customMessage;
		}

		setXMLStatus(6);
	}

	/**
	 * Written to the subscription only when no value is pending. If one is pending, the buffer is
	 * overwritten: with TRUE pending, setSendNow(false) leaves FALSE pending and the subscription
	 * unchanged.
	 */
	public void setSendNow(boolean sendNow) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setSendNow", "Property value", new Object[]{  String.valueOf(sendNow) });
		}
		if (_sendNow == EnumTriStateIndicator.MAYBE && _ws != null) {
			_ws.setSendNow(sendNow);
		} else {
			_sendNow = EnumTriStateIndicator.mapFromBoolean(sendNow);
		}

		setXMLStatus(6);
	}

	/**
	 * Reads the subscription when present, otherwise the buffered value.
	 */
	public boolean isSendNowSet() {
		boolean val = false;
		if (_ws != null) {
			val = _ws.isSendNowSet();
		} else {
			val = _sendNow.mapToBoolean();
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "isSendNowSet", "Property value",  String.valueOf(val) );
			}
		}
		return val;
	}

	void setRemoveMessage(boolean removeMessage) {
		_shouldRemoveMessage = removeMessage;
	}

	/**
	 * Message removal failures are logged at WARNING, not thrown, and XML status becomes 5 in
	 * every case.
	 */
	public void cancel() {
		try {
			if (_shouldRemoveMessage && getContent() != null) {
				// drop the message behind the subscription's content
				getContent().removeMessage();
			}
		} catch (WebBeanException e) {
			Log.logger.logp(Level.WARNING, CLASSNAME, "cancel", e.getMessage(), e);
		} catch (WebObjectsException e) {
			Log.logger.logp(Level.WARNING, CLASSNAME, "cancel", e.getMessage(), e);
		}

		setXMLStatus(5);
	}

	/**
	 * Warms the address, trigger and device caches so they are filled before data is collected.
	 * Locations are not loaded here.
	 */
	protected void prepareForCollectData() throws WebBeanException {
		if (_ws != null) {
			getAvailableAddresses();
			getAvailableTriggers();
			getAvailableDevices();
		}
	}

	/**
	 * Pushes the buffered trigger, view mode, custom message and send-now values onto the
	 * subscription, then syncs _deliveryMode back from it. Trigger and view-mode failures are
	 * logged, and the remaining steps still run. _triggerID is not cleared, so the trigger is set
	 * again on each call.
	 */
	void readSubscriptionInfo() {
		if (_ws != null) {
			try {
				if (!StringUtils.isEmpty(_triggerID)) {
					WebSubscriptionTrigger trigger = (WebSubscriptionTrigger) _wss
							.getObject(_triggerID, EnumWebSubscriptionObjectTypes.WEB_SUBSCRIPTION_TRIGGER);
					_ws.setTrigger(trigger);
				}

				if (_viewMode != -1)
					getContentHelper().setViewMode(_viewMode);

			} catch (WebObjectsException e) {
				Log.logger.logp(Level.WARNING, CLASSNAME, "readSubscriptionInfo", e.getMessage(), e);
			}

			// The custom message is copied only when the feature is available and the buffer is
			// non-empty.
			if (_wss.isFeatureAvailable("subscription-cust-msg") && StringUtils.isNotEmpty(_customMsg) ) {
				_ws.setCustomMessage(_customMsg);
			}

			if (_sendNow != null && _sendNow != EnumTriStateIndicator.MAYBE) {
				_ws.setSendNow(_sendNow.mapToBoolean());
			}

			_deliveryMode = _ws.getDeliveryMode().getMode();
			clearDuplicatedFields();
		}
	}

	/**
	 * Resets the buffers so values are not applied twice; the message becomes "" rather than null.
	 */
	private void clearDuplicatedFields() {
		_sendNow = EnumTriStateIndicator.MAYBE;
		_viewMode = -1;
		_customMsg = "";
	}

	/**
	 * Creates a fresh subscription and sets the buffered delivery mode before the content. It then
	 * applies the pending values and loads prompts for the new content.
	 */
	private void setContent(WebObjectInfo object) throws WebObjectsException {
		_ws = (WebSubscription) _wss
				.getNewObject(EnumWebSubscriptionObjectTypes.WEB_SUBSCRIPTION);

		_ws.setDeliveryMode(_deliveryMode);
		_ws.setContent(object);

		readSubscriptionInfo();

		initPromptSource();
	}

	public int getViewMode(){
		return _viewMode;
	}

	public void setViewMode(int viewMode){
		_viewMode = viewMode;
	}

	/**
	 * The helper reads the content type once in its constructor and again before each operation.
	 */
	SubscriptionContentHelper getContentHelper() {
		if (_contentHelper == null)
			_contentHelper = new SubscriptionContentHelper();
		return _contentHelper;
	}

	/**
	 * Only levels 1 and 2 are written; 0 throws UnsupportedOperationException, and any other value
	 * throws IllegalArgumentException. The subscription goes under subXML. Only when it is absent
	 * is the buffered message written under cMsg, followed by any prompts bean.
	 */
	protected void saveXMLState(XMLStateSerializer ss, int howMuchState)
			throws UnsupportedOperationException {
		if (howMuchState == 0) {
			UnsupportedOperationException wbe = new UnsupportedOperationException("Schedule Bean does not support this method for howMuchState = " + howMuchState);
			Log.logger.logp(Level.WARNING, CLASSNAME, "saveXMLState", "EXCEPTION", wbe);
			throw wbe;
		} else if ((howMuchState == 1)
				|| (howMuchState == 2)) {

			ss.addChild("bean").addAttribute("bt", SUBSCRIPTION_BEAN_HEADER);
			ss.addChild(SUBSCRIPTION_BEAN_HEADER);

			// Add each state Var
			ss.addAttribute("hms", howMuchState);

			ss.addAttribute(SUBSCRIPTION_FIELD_SEND_NOW, _sendNow.mapToInt());

            ss.addRequiredBoolAttribute(SUBSCRIPTION_FIELD_DIFFERENT_CONTENT_SELECTED, _isDifferentContentForAlertSelected);
            ss.addRequiredBoolAttribute(SUBSCRIPTION_FIELD_IS_EDIT_MODE, _isEditMode);
            ss.addAttribute(SUBSCRIPTION_FIELD_EDIT_MODE, _editMode);
            ss.addRequiredBoolAttribute(SUBSCRIPTION_FIELD_SHOULD_REMOVE_MESSAGE, _shouldRemoveMessage);
			if(StringUtils.isNotEmpty (_addressValues)){
				ss.addChild(SUBSCRIPTION_FIELD_ADDRESS_VALUES);
				ss.addText(_addressValues);
				ss.closeElement();
			}
			if (StringUtils.isNotEmpty (_addressValuesDeviceID)) {
				ss.addChild(SUBSCRIPTION_FIELD_ADDRESS_VALUES_DEVICE_ID);
				ss.addText(_addressValuesDeviceID);
				ss.closeElement();
			}

			if (_addresses != null && _addresses.size() > 0) {
				ss.addChild(SUBSCRIPTION_FIELD_ADDRESSES);
				for (int i = 0; i < _addresses.size(); i++) {
					ss.addChild(SUBSCRIPTION_FIELD_ADDRESS).addAttribute("id",
							(String) _addresses.item(i)).closeElements(SUBSCRIPTION_FIELD_ADDRESS, true);
				}
				ss.closeElements(SUBSCRIPTION_FIELD_ADDRESSES, true);
			}
			if (_ws != null) {
				ss.addChild(SUBSCRIPTION_FIELD_SUB_XML);
				ss.addChildStage(_ws, howMuchState);
				ss.closeElement();
			} else {
				ss.addChild(SUBSCRIPTION_FIELD_CUSTOM_MESSAGE);
				ss.addText(_customMsg);
				ss.closeElement();
			}
			if (_promptsBean != null) {
				ss.addChildStage(_promptsBean, howMuchState);
			}
			
			ss.closeElements("bean", true);
		} else {
			IllegalArgumentException wbe = new IllegalArgumentException("Input parameter for howMuchState " +
					"should be a value in EnumWebPersistableState.");
			Log.logger.logp(Level.WARNING, CLASSNAME, "saveXMLState", "EXCEPTION", wbe);
			throw wbe;
		}
	}

	/**
	 * A new handler is returned for each restore.
	 */
	protected AbstractHandler getStateHandler() {
		return new StateHandler();
	}

	/**
	 * SAX handler that rebuilds the bean from the XML written by saveXMLState, matching elements
	 * by local name and nesting depth. Element text (messages, address values) is taken at the end
	 * tag through getText.
	 */
	private class StateHandler extends AbstractHandler {

		private static final String CLASS_NAME = "com.ralrerix.web.beans.SubscriptionBeanImpl$StateHandler";

		@Override
		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attrs) throws SAXException {
			if ("bean".equals(localName)
					&& depth == 1) {
				checkBeanType(attrs, SUBSCRIPTION_BEAN_HEADER);
			} else if (SUBSCRIPTION_BEAN_HEADER.equals(localName)
					&& depth == 2) {
				// The sb element starts a restore, so the subscription and address list are reset
				// before the attributes are read.
				checkHowMuchState(attrs);
				_ws = null;
				_addresses.clear();
				_sendNow = EnumTriStateIndicator.mapFromInt(attrs.getIntValue(SUBSCRIPTION_FIELD_SEND_NOW));
				_isDifferentContentForAlertSelected = attrs.getBoolValue(SUBSCRIPTION_FIELD_DIFFERENT_CONTENT_SELECTED, false);
				// Defaults to 2 when the attribute is missing.
				_editMode = attrs.getIntValue(SUBSCRIPTION_FIELD_EDIT_MODE, 2);
				_isEditMode = attrs.getBoolValue(SUBSCRIPTION_FIELD_IS_EDIT_MODE);
				
				_shouldRemoveMessage = attrs.getBoolValue(SUBSCRIPTION_FIELD_SHOULD_REMOVE_MESSAGE);
			} else if (SUBSCRIPTION_FIELD_SUB_XML.equals(localName)
					&& depth == 3) {
				try {
					// The subscription source reads the nested subscription XML through the same
					// parser.
					_ws = _wss.restoreSubscriptionFromState(parser, uri,
							localName, qName, attrs);
				} catch (WebObjectsException e) {
					Log.logger.logp(Level.WARNING, CLASS_NAME, "doStartElement", e.getMessage(), e);
				}
			} else if (SUBSCRIPTION_FIELD_TRIGGER_ID.equals(localName)) {
				_triggerID = attrs.getValue("id");
			} else if ("pb".equals(localName)
					&& depth == 3) {
				// An embedded prompts bean element is handed to the prompts bean to parse.
				PromptsBeanImpl promptsBeanImpl = (PromptsBeanImpl) getPromptsBean();
				promptsBeanImpl.handleEmbedded(parser, localName, attrs);
			} else if (SUBSCRIPTION_FIELD_ADDRESS.equals(localName)) {
				String id = attrs.getValue("id");
				// Address elements with an empty id are skipped.
				if (StringUtils.isNotEmpty(id)) {
					_addresses.add(id);
				}
			}
		}

		protected void doEndElement(String uri, String localName, String qName)
				{
			// When the subscription element closes, prompts are set up and the buffered values
			// applied, and then XML status becomes 6.
			if (SUBSCRIPTION_FIELD_SUB_XML.equals(localName) && depth == 3) {
				try {
					initPromptSource();
				} catch (WebObjectsException e) {
					Log.logger.logp(Level.WARNING, CLASS_NAME, "doEndElement", e.getMessage(), e);
				}
				readSubscriptionInfo();
				setXMLStatus(6);
			} else if (SUBSCRIPTION_FIELD_EMAIL_SUBJECT.equals(localName)) {
				((WebSubscriptionDeliveryModeEmailProperties) getDeliveryMode()).setEmailSubject(getText());
			} else if (SUBSCRIPTION_FIELD_CUSTOM_MESSAGE.equals(localName)) {
				_customMsg = getText();
			} else if (SUBSCRIPTION_FIELD_ADDRESS_VALUES.equals(localName)) {
				_addressValues = getText();
			} else if (SUBSCRIPTION_FIELD_ADDRESS_VALUES_DEVICE_ID.equals(localName)) {
				_addressValuesDeviceID = getText();
			}
		}
	}

	/**
	 * Routes work by content type, treating report content apart from document and RW document
	 * content. Every method first rereads contentType from the current content, because _ws can
	 * change. Without content the field keeps its last value, 0 at first.
	 */
	private class SubscriptionContentHelper {
		int contentType;

		SubscriptionContentHelper() {
			// Failure to read the type at creation is ignored; each method reads it again anyway.
			try {
				initContentType();
			} catch (WebObjectsException e) {
			}
		}

		/**
		 * False when there is no subscription, otherwise delegates to the static isResolved.
		 */
		boolean isResolved() throws WebObjectsException {
			boolean result = false;
			initContentType();
			if (_ws != null) {
				result = SubscriptionBeanImpl.isResolved(_ws.getContent());
			}
			return result;
		}

		private void initContentType() throws WebObjectsException {
			if (_ws != null && _ws.getContent() != null) {
				contentType = _ws.getContent().getContentType();
			}
		}

		/**
		 * Only report content takes a view mode; other types ignore it.
		 */
		void setViewMode(int viewMode) throws WebObjectsException {
			initContentType();
			if (_ws != null) {
				if (contentType == EnumWebSubscriptionContentTypes.CONTENT_TYPE_REPORT) {
					WebSubscriptionContentReport wr = (WebSubscriptionContentReport) _ws.getContent();
					wr.setViewMode(viewMode);
				}
			}
		}

		/**
		 * The metadata prompts source is created once through the prompts bean. Prompts load only
		 * when a subscription exists and the source holds none, so repeated calls do not reload
		 * them.
		 */
		void initPromptSource() throws WebObjectsException {
			initContentType();
			if (_mpsi == null) {
				_mpsi = (MetadataPromptsSourceImpl) getPromptsBean()
						.addPromptsSource(1);
			}
			if (_ws != null && _mpsi.getWebPrompts() == null) {
				loadPrompts();
				_mpsi.setOwner(SubscriptionBeanImpl.this);
			}
		}

		/**
		 * Unknown content types throw IllegalStateException.
		 */
		void setKeepAnswersOpen() throws WebObjectsException {
			initContentType();
			if (_ws != null) {
				switch (contentType) {
				case EnumWebSubscriptionContentTypes.CONTENT_TYPE_REPORT:
					((WebSubscriptionContentReport) _ws.getContent()).setKeepAnswersOpen();
					break;
				case EnumWebSubscriptionContentTypes.CONTENT_TYPE_DOCUMENT:
				case EnumWebSubscriptionContentTypes.CONTENT_TYPE_RW_DOCUMENT:
					((WebSubscriptionContentDocument) _ws.getContent()).setKeepAnswersOpen();
					break;
				default:
					throw new IllegalStateException("Unknown content type: " + contentType);
				}
			}
		}

		/**
		 * Replaces the prompts on the metadata prompts source with those of the current content.
		 */
		private void loadPrompts() throws WebObjectsException {
			initContentType();
			if (_ws != null) {
				switch (contentType) {
				case EnumWebSubscriptionContentTypes.CONTENT_TYPE_REPORT:
					_mpsi.setWebPrompts(((WebSubscriptionContentReport) _ws.getContent()).getPrompts());
					break;
				case EnumWebSubscriptionContentTypes.CONTENT_TYPE_DOCUMENT:
				case EnumWebSubscriptionContentTypes.CONTENT_TYPE_RW_DOCUMENT:
					_mpsi.setWebPrompts(((WebSubscriptionContentDocument) _ws.getContent()).getPrompts());
					break;
				default:
					throw new IllegalStateException("Unknown content type: " + contentType);
				}
			}
		}

		/**
		 * Reprompts the content, then reloads its prompts into the prompts source.
		 */
		void reprompt() throws WebObjectsException {
			initContentType();
			if (_ws != null) {
				switch (contentType) {
				case EnumWebSubscriptionContentTypes.CONTENT_TYPE_REPORT:
					((WebSubscriptionContentReport) _ws.getContent()).reprompt();
					break;
				case EnumWebSubscriptionContentTypes.CONTENT_TYPE_DOCUMENT:
				case EnumWebSubscriptionContentTypes.CONTENT_TYPE_RW_DOCUMENT:
					((WebSubscriptionContentDocument) _ws.getContent()).reprompt();
					break;
				default:
					throw new IllegalStateException("Unknown content type: " + contentType);
				}
			}
			loadPrompts();
		}
	}

	@Override
	protected WebEventHandler newDefaultEventHandler() {
		return new SubscriptionEventHandlerImpl();
	}

	/**
	 * Returns the live subscription object, or null.
	 */
	public WebSubscription getSubscription() throws WebBeanException {
		return _ws;
	}

	/**
	 * Level 2 is one of the two levels saveXMLState accepts.
	 */
	@Override
	public int getDefaultStateLevel() {
		return 2;
	}

	/**
	 * Accepts only ResultSetBean; null or other beans throw IllegalArgumentException. Without a
	 * subscription one is created from the result set with the buffered delivery mode, and the
	 * bean is cached as the target. With a subscription only its content is swapped, using the
	 * report proxy's wrapped instance for report beans.
	 */
	public void setContent(ObjectBean obj_bean) throws WebBeanException {
		if (obj_bean == null) {
			throw new IllegalArgumentException("Null Object bean is set on the SubscriptionBean");
		}
		try {
			if (obj_bean instanceof ResultSetBean) {
				ResultSetBean rsb = (ResultSetBean) obj_bean;
				if (_ws == null) {
					_ws = rsb.getResultSetInstance().createNewSubscription(
							_deliveryMode);
					_ob = obj_bean;
					initPromptSource();
				} else {
					if (rsb instanceof ReportBean) {
						ReportInstanceProxy rip = (ReportInstanceProxy) ((ReportBean) rsb)
								.getReportInstance();
						_ws.setContent(rip.getInstance());
					} else {
						_ws.setContent(rsb.getResultSetInstance());
					}
				}
			} else {
				throw new IllegalArgumentException(
						"Object bean should be a ResultSet Bean");
			}
		} catch (WebObjectsException e) {
			throw new WebBeanException(e);
		}
	}

	@Override
	protected boolean isXMLStateZipped() {
		return isFeatureAvailable("CompressXMLState");
	}

	/**
	 * Goes straight to the subscription when present; otherwise it is kept for the next new
	 * subscription.
	 */
	public void setDeliveryMode(int deliveryMode) {
		if (_ws != null) {
			_ws.setDeliveryMode(deliveryMode);
		} else {
			_deliveryMode = deliveryMode;
		}
	}

	/**
	 * Throws an unchecked exception when no subscription is set.
	 */
	public WebSubscriptionDeliveryModeProperties getDeliveryMode() {
		if (_ws == null)
			throw new MSTRUncheckedException(
					"Delivery mode not available - please configure subscription ID first");
		return _ws.getDeliveryMode();
	}

	/**
	 * With exactly one recipient, the contact's locations for the delivery mode are used.
	 * Otherwise they are built from the available addresses and devices, which may refresh their
	 * own caches, and filtered with the same access value as devices.
	 */
	public SimpleList getAvailableLocations() throws WebBeanException {
		SimpleList val = null;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASSNAME, "getAvailableLocations");
		}
		try {
			if (_availableLocations == null || isStale())
			{
				if (_ws == null)
				{
					WebBeanException wbe  = new WebBeanException("Please set the content before trying to retrieve the list of locations");
					Log.logger.logp(Level.SEVERE, CLASSNAME, "getAvailableLocations", "EXCEPTION", wbe);
					throw wbe;
				} else if(_ws.getRecipients().size() == 1) {
					_availableLocations = _ws.getRecipients().get(0).getContact().getLocationsByDeliveryMode(_ws.getDeliveryMode().getMode());
				} else {
					_availableLocations = WebSubscriptionHelper.getLocations(getAvailableAddresses(), getAvailableDevices());
					_availableLocations = WebSubscriptionHelper.filterDeviceByAccessGranted(_availableLocations, 65);
				}
			}
			val = _availableLocations;
			return val;
		} catch (WebObjectsException e) {
			throw new WebBeanException(e);
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting(CLASSNAME, "getAvailableLocations", val);
			}
		}
	}

	public void setLocationKey(String locationKey) {
		_locationKey = locationKey;
	}

	/**
	 * When no key was set, it is looked up from the first address ID; checked failures are
	 * rethrown unchecked. The result can be null when nothing matches.
	 */
	public String getLocationKey() {
		String locationKey = _locationKey;
		if(StringUtils.isEmpty(_locationKey) && _addresses != null && !_addresses.isEmpty()) {
			String addressID = (String) _addresses.item(0);
			try {
				locationKey = getStringKey(addressID);
			} catch (WebObjectsException woe) {
				throw new MSTRUncheckedException(woe);
			} catch (WebBeanException wbe) {
				throw new MSTRUncheckedException(wbe);
			}
		}
		return locationKey;
	}

	/**
	 * Scans available locations for one whose address ID matches. It returns that address's key
	 * only if the address is itself a location, and throws IllegalStateException otherwise.
	 * Returns null when the list is null or has no match.
	 */
	private String getStringKey(String addressID) throws WebBeanException, WebObjectsException {
		SimpleList availableLocations = getAvailableLocations();
		if(availableLocations == null) return null;
		for(int i=0; i<availableLocations.size(); i++) {
			WebSubscriptionAddress address = ((WebSubscriptionLocation)availableLocations.item(i)).getAddress();
			if(address != null && addressID.equals(address.getID())) {
				if(address instanceof WebSubscriptionLocation) {
					return ((WebSubscriptionLocation)address).getStringKey();
				} else {
					throw new IllegalStateException("Current address " + addressID + " is not a recognized location");
				}
			}
		}
		return null;
	}

	public WebSubscriptionNotification getNotification() {
		if (_ws == null)
			throw new MSTRUncheckedException(
					"Notification properties not available - please configure subscription ID first");
		return _ws.getNotification();

	}

	/**
	 * A stale bean also drops its cached target so getTarget rebuilds it.
	 */
	public void setStale(boolean isStale) {
		super.setStale(isStale);
		if(isStale) {
			_ob = null;
		}
	}

	/**
	 * Resolves the target object of report or document content and wraps it with WebBeanUtils.
	 * When there is no subscription, no content or another content type, the target passed is
	 * null. The result is cached until setStale(true).
	 */
	public ObjectBean getTarget() throws WebBeanException {
		if (_ob == null) {
			WebObjectInfo target = null;
			if (_ws != null) {
				try {
					WebSubscriptionContent wsc = _ws.getContent();
					if (wsc != null) {
						int contentType = wsc.getContentType();
						if (contentType == EnumWebSubscriptionContentTypes.CONTENT_TYPE_REPORT) {
							target = ((WebSubscriptionContentReport) wsc).getTarget();
						} else if (contentType == EnumWebSubscriptionContentTypes.CONTENT_TYPE_DOCUMENT
								|| contentType == EnumWebSubscriptionContentTypes.CONTENT_TYPE_RW_DOCUMENT) {
							target = ((WebSubscriptionContentDocument) wsc).getTarget();
						}
					}
				} catch (WebObjectsException e) {
					throw new WebBeanException(e);
				}
			}
			_ob = WebBeanUtils.getObjectBean(target, this);
		}
		return _ob;
	}
	/*
	 * Supports only report and document content.
	 */
	static boolean isResolved(WebSubscriptionContent wsc)
			throws WebObjectsException {
		if (wsc == null) {
			return false;
		}

		boolean result = false;
		int contentType = wsc.getContentType();
		switch (contentType) {
		case EnumWebSubscriptionContentTypes.CONTENT_TYPE_REPORT:
			result = ((WebSubscriptionContentReport) wsc).isResolved();
			break;
		case EnumWebSubscriptionContentTypes.CONTENT_TYPE_DOCUMENT:
		case EnumWebSubscriptionContentTypes.CONTENT_TYPE_RW_DOCUMENT:
			result = ((WebSubscriptionContentDocument) wsc).isResolved();
			break;
		default:
			throw new MSTRUncheckedException("Unknown content type: " + wsc.getContentType());
		}
		return result;
	}

	/**
	 * Wraps the helper's WebObjectsException in WebBeanException.
	 */
	public void reprompt() throws WebBeanException {
		try {
			getContentHelper().reprompt();
		} catch (WebObjectsException e) {
			throw new WebBeanException(e);
		}
	}

	/**
	 * Reloads prompts from the current content through the helper.
	 */
	void loadPrompts() throws WebObjectsException {
		getContentHelper().loadPrompts();
	}
	
	@Override
	public boolean isDiffContentForAlertSelected() {
		return _isDifferentContentForAlertSelected;
	}

	@Override
	public void setIsDiffContentForAlertSelected(boolean content) {
		_isDifferentContentForAlertSelected = content;
	}
}
