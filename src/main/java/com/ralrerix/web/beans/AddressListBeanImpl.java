/*
 * Manages one user's subscription addresses for a single delivery mode, plus one "active" address
 * that is being created, edited, saved or deleted. Address lists and devices come from the
 * subscriptions source _wss and are cached in fields. Changing the delivery mode, sort field or
 * sort direction marks the bean stale, so getAddresses fetches the list again. save runs three
 * kinds of check before writing through saveAddress: required fields, duplicates against a freshly
 * read list, and a pattern match on the value for its mode. In e-mail mode, ensureDefaultExists
 * and pickDefaultAddress keep one address flagged as default. State round-trips as flat tokens in
 * doFlatState, and as XML written by saveXMLState and read back by StateHandler.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.SimpleListObj;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSessionInfo;
import com.ralrerix.web.objects.WebSubscriptionAddress;
import com.ralrerix.web.objects.WebSubscriptionDevice;
import com.ralrerix.web.objects.WebSubscriptionHelper;
import com.ralrerix.web.objects.WebSubscriptionLocationAttributes;
import com.ralrerix.web.objects.WebSubscriptionsSource;

import org.w3c.dom.Document;

/**
 * The bean keeps its own state in the fields below, and setSessionInfo must run before any method
 * that reads _wss.
 */
class AddressListBeanImpl extends AbstractWebBean implements AddressListBean
{

    // State XML Tag
    ////////////////////////////////////////////////////////////////
    private static final String ADDRESS_LIST_BEAN_HEADER = "alb";
    
    /**
     * These names are written by saveXMLBody and matched by StateHandler, so any rename must
     * change both sides at once.
     */
    private static final String ADDRESS_LIST_BEAN_FIELD_ACTIVE_ADDRESS = "aa";
    private static final String ADDRESS_LIST_BEAN_FIELD_ACTIVE_ADDRESS_ID = "id";
    private static final String ADDRESS_LIST_BEAN_FIELD_SORT_FIELD = "srtfd";
    private static final String ADDRESS_LIST_BEAN_FIELD_SORT_ASC = "srtAsc";
    
    /**
     * Null when nothing is being edited; save, both saveAddress variants' callers, deleteAddress
     * and cancel set it back to null.
     */
    WebSubscriptionAddress _activeAddress;
    WebSubscriptionsSource _wss;
    /**
     * Rebuilt by getAddresses whenever it is null or the bean is stale; otherwise the cached list
     * is returned as is.
     */
    SimpleList _addressesByDeliveryMode;    //available addresses for the current DeliveryMode
    /**
     * Null means "fetch again"; setDeliveryMode clears it so devices are reloaded for the new
     * mode.
     */
    SimpleList _availableDevices;
    private int _sortField;
    private boolean _isAscending;
    /**
     * checkNameValidity overwrites this with the active address's mode while it checks, then
     * restores the old value.
     */
    int _currentMode = 1; // e-mail delivery
    
    
    private static final String CLASSNAME = "com.ralrerix.web.beans.AddressListBeanImpl";
    
    /**
     * If no address in the list is the default one, makes the first address the default
     * and saves it in the subscription server.
     * @param addressesByDeliveryMode the addresses to check
     */
    private void ensureDefaultExists(SimpleList addressesByDeliveryMode) {
    	// A default is looked for in order, and the loop stops at the first one found; otherwise
    	// item 0 is promoted. Example: for [A, B, C] with no default, A gets the flag and is
    	// saved.
    	boolean defaultAddressContained = false;
    	WebSubscriptionAddress address = null;
    	
    	// A null or empty list has nothing to promote, so it returns before touching item 0.
    	if(addressesByDeliveryMode == null || addressesByDeliveryMode.size()<=0) {
    		return;
    	}
    	
    	for(int i = 0; i < addressesByDeliveryMode.size(); i ++) {
    		address = (WebSubscriptionAddress)addressesByDeliveryMode.item(i);
    		if(address.isDefault()) {
    			defaultAddressContained = true;
    			break;
    		}
    	}
    	
    	if(!defaultAddressContained) {
    		address = (WebSubscriptionAddress)addressesByDeliveryMode.item(0);
    		address.setDefault();
    		try {
				// A WebObjectsException from this save is caught here, so getAddresses still
				// returns the list with A flagged in memory.
				saveAddress(address);
			} catch (WebObjectsException e) {
			}
    	}
    }
    
    /**
     * Returns the source cached by setSessionInfo; null before that call.
     */
    WebSubscriptionsSource getSubscriptionSource()
    {
        return _wss;
    }

    public WebSubscriptionAddress getNewAddress() throws WebBeanException
    { 
        // The public form always makes the new blank address the active one.
        return getNewAddress(true);
    }

    WebSubscriptionAddress getNewAddress( boolean setAsActiveAddress )
    {
        // The blank object comes from a fresh factory lookup rather than _wss. On a
        // WebObjectsException it returns null and leaves the active address unchanged, yet the XML
        // status is set to 6 either way.
        WebSubscriptionAddress subscriptionAddress = null;
        
        try {
            subscriptionAddress = (WebSubscriptionAddress) getWebObjectsFactory().getSubscriptionsSource().getNewObject(1006);
            if (setAsActiveAddress){
                setActiveAddress(subscriptionAddress);
            }
        } catch (WebObjectsException e){
        }
        setXMLStatus(6);
        return subscriptionAddress;
    }
    
    /**
     * The checks run in a fixed order and each throws a logged WebBeanException: name missing (5),
     * then blank value vs device (6), non-empty value for a subtype-3 device (16), and finally
     * device missing or without an ID (7).
     */
    private void ensureNonNullFields() throws WebObjectsException, WebBeanException
    {
        WebSubscriptionDevice webSubscriptionDevice = _activeAddress.getDevice();
        String value = _activeAddress.getValue();
        
        if (_activeAddress != null){
            if (StringUtils.isEmpty(_activeAddress.getName())){
                //generate some error message
                WebBeanException wbException = new WebBeanException("Name missing", 5);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "ensureNonNullFields", "EXCEPTION", wbException);
                throw wbException;
            }
            if (StringUtils.isEmpty(value)){
                // A blank value passes here when the device is not a
                // WebSubscriptionLocationAttributes, and also when it is one that has a path.
                if(webSubscriptionDevice instanceof WebSubscriptionLocationAttributes) {
                	/*
                	 * If the device support path, can submit even though no value provided.
                	 */
                	if(((WebSubscriptionLocationAttributes)webSubscriptionDevice).hasPath()) {
                		;
                	}
                	else {
	                	/*
	                	 * Address value left blank but location not support path.
	                	 */
	                    WebBeanException wbException = new WebBeanException("Address Value missing", 6);
	                    Log.logger.logp(Level.SEVERE, CLASSNAME, "ensureNonNullFields", "EXCEPTION", wbException);
	                    throw wbException;
                	}
                }
            } else {
            	// Only reached with a non-empty value; a null device skips this check and is then
            	// rejected below with code 7.
            	if(webSubscriptionDevice != null && webSubscriptionDevice.getSubtype() == 3){
                	/*
                	 * Address value not necessary for fixed devices but user entered value.
                	 */
                    WebBeanException wbException = new WebBeanException("Address Value unwanted", 16);
                    Log.logger.logp(Level.SEVERE, CLASSNAME, "ensureNonNullFields", "EXCEPTION", wbException);
                    throw wbException;
            	}
            }
            // Example: a null device with a blank value passes both value checks above and fails
            // here with code 7.
            if ( webSubscriptionDevice == null || StringUtils.isEmpty(webSubscriptionDevice.getID())){
                //generate some error message
                WebBeanException wbException = new WebBeanException("No Device or Device ID missing", 7);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "ensureNonNullFields", "EXCEPTION", wbException);
                throw wbException;
            }
        }
    }

    /**
     * Setting the same mode is a no-op, so the caches survive. A real change drops the device
     * cache and marks the bean stale, so the next getAddresses and getAvailableDevices read for
     * the new mode.
     */
    public void setDeliveryMode(int deliveryMode) {
        
        if(_currentMode != deliveryMode){
            _currentMode = deliveryMode;
            _availableDevices = null;
            setStale(true);
        }
    }

    public int getDeliveryMode() {
        return _currentMode;
    }

    /**
     * On success the active address is written and cleared, and the list is marked stale so it
     * reloads with the change. A WebBeanException is rethrown unchanged, while a
     * WebObjectsException is wrapped and logged; both set status 4. Status 3 is set after success,
     * and also when there is no active address.
     */
    public void save() throws WebBeanException
    {
        // save the active address (if any)
        // and reset everything
        if (_activeAddress != null){
            try{
                // Required fields are checked before anything is read from the server, so a bad
                // form fails without a fetch.
                ensureNonNullFields();
                // refresh _addressesByDeliveryMode before the duplicate checks
                getAddresses();
                // The name and duplicate checks run before the pattern check, so a duplicate is
                // reported even when its value is malformed.
                checkNameValidity();
                checkValueValidity();
                
                // if there is no address yet and the current delivery mode is e-mail, make it default
                if(_addressesByDeliveryMode != null && _addressesByDeliveryMode.size() == 0 && _currentMode == 1) {
                	_activeAddress.setDefault(true);
                }
                
                saveAddress();
                _activeAddress = null;
                setStale(true);
            } catch (WebBeanException e) {
                setXMLStatus(4);
                throw e;
            } catch (WebObjectsException e){
                setXMLStatus(4);
                WebBeanException wbException = new WebBeanException(e);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "save", "EXCEPTION", wbException);
                throw wbException;
            }
        }
        setXMLStatus(3);
    }

    protected void saveAddress() throws WebObjectsException
    {
        // If the save throws, the assignment below is skipped and the active address stays set, so
        // the user can correct it and retry.
        if (_activeAddress != null)
            saveAddress(_activeAddress);
        _activeAddress = null; // remove it from the cache
    }

    protected void changeDefaultAddress(String addressID) throws WebObjectsException, WebBeanException
    {
        // Loads the address by ID, flags it default and saves it. saveAddress then clears the
        // active address.
        setActiveAddress(addressID);
        if (_activeAddress != null){
            _activeAddress.setDefault();
        }
        saveAddress();
    }

    private void checkNameValidity() throws WebBeanException
    {
        if (_activeAddress != null){
            try {
                String name = _activeAddress.getName();
                String addrID = _activeAddress.getID();
                String val = _activeAddress.getValue();
                WebSubscriptionDevice webSubscriptionDevice = _activeAddress.getDevice();
                // The list used for the duplicate checks is read under the address's own delivery
                // mode; a mode of 0 means the bean's current mode is kept.
                int oldDelMod = _currentMode;
                _currentMode = _activeAddress.getDeliveryMode();
                if (_currentMode == 0){
                    _currentMode = oldDelMod;
                }
                
                if (getAddresses() != null && name != null){
                    String newName = name.trim();
                    if (val != null)
                        val = val.trim();
                    for (int i = 0; i < getAddresses().size(); i++){
                        WebSubscriptionAddress address = (WebSubscriptionAddress) getAddresses().item(i);
                        String name2 = address.getName();
                        String value2 = address.getValue();
                        WebSubscriptionDevice       webSubscriptionDeviceTmp = address.getDevice();
                        if (name2 != null)
                            name2 = name2.trim();
                        if (value2 != null)
                            value2 = value2.trim();
                        String addrID2 = address.getID();
                        // Names match after trimming and ignoring case, and the address's own
                        // entry is skipped by ID. Example: " Work " against "work" with a
                        // different ID throws code 4.
                        if (newName.equalsIgnoreCase(name2)
                                && !addrID.equals(addrID2)){
                            throw new WebBeanException("An address with the same name, ("
                                                               + newName
                                                               + "), already exists for the same device",
                                                       4);
                        }
                        if ((StringUtils.isEqualWithEmpty(val, value2)
                                    || StringUtils.isEqualIgnoreCase(val, value2))
                                    && webSubscriptionDevice != null    
                                    && webSubscriptionDevice.equals(webSubscriptionDeviceTmp)
                                    && !addrID.equals(addrID2)){
                            throw new WebBeanException("An address with the same value, ("
                                                           + val
                                                           + "), already exists for the same device",
                                                       14 );
                        }
                    }
                }
                // Puts back the mode saved above, so the bean's mode is unchanged after a
                // successful check.
                _currentMode = oldDelMod;
            } catch (WebObjectsException e){
                throw new WebBeanException(e);
            }
        }

    }
    
    /**
     * A default address hands its flag to another address before it is deleted. The bean is then
     * marked stale so the list reloads, and status 4 is set on failure, 3 otherwise.
     */
    public void delete() throws WebBeanException
    {
        if (_activeAddress != null){
            try{
                if (_activeAddress.isDefault()){
                    pickDefaultAddress();
                }
                deleteAddress();
                setStale(true);
            } catch (WebObjectsException e){
                setXMLStatus(4);
                WebBeanException wbException = new WebBeanException(e);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "delete", "EXCEPTION", wbException);
                throw wbException;
            }
        }
        setXMLStatus(3);
    }

    protected void deleteAddress() throws WebObjectsException
    {
        // Callers must check that _activeAddress is non-null first, because this dereferences it
        // directly.
        _activeAddress.delete();
        _activeAddress = null; // remove it from the cache
    }

    /**
     * Pick the default address. This needs to be called if
     * the active address is default and needs to be deleted.
     */
    protected void pickDefaultAddress() throws WebBeanException 
    {
        // pick the first address other than the active one
        SimpleList addressList = getAddresses();
        // At least two entries are needed, since one of them is the address being deleted.
        // Example: for [X (active), Y], Y is flagged, saved, and the loop stops.
        if (addressList != null && addressList.size() > 1){
            for (int i = 0; i < addressList.size(); i++)
            {
                WebSubscriptionAddress address = (WebSubscriptionAddress) addressList.item(i);
                if (!address.getID().equals(_activeAddress.getID()))
                {
                    address.setDefault(true);
                    try{
                        saveAddress(address);
                    } catch (WebObjectsException e){// a failed save is ignored
                        return;
                    }
                    break;
                }
            }
        }
    }

    protected void saveAddress(WebSubscriptionAddress address) throws WebObjectsException
    {
        // Every write of an address goes through this protected method, so a subclass can override
        // it to intercept them all.
        address.save();
    }

    public AddressListBeanImpl()
    {
        super();
        // Status 1 marks a bean that has not yet collected data or received an edit.
        setXMLStatus(1);
    }

    public void setSessionInfo(WebSessionInfo sessionInfo) throws IllegalArgumentException
    {
        super.setSessionInfo(sessionInfo);
        // _wss is fetched once here and reused by every later call that reaches the server.
        _wss = getWebObjectsFactory().getSubscriptionsSource();
    }

    public WebSubscriptionAddress getActiveAddress()
    {
        return _activeAddress;
    }

    /** 
     * Returns the given devices without the fixed ones.
     * @deprecated
     */
    @Deprecated
    protected SimpleList filterFixedDevices(SimpleList subscriptionDevices)
    {
    	// Builds a new list holding the devices whose subtype is not 3, in their original order;
    	// the input list is not changed.
    	SimpleListObj addrList = new SimpleListObj();
    	for(int i=0; i<subscriptionDevices.size(); i++){
    		WebSubscriptionDevice wsd = (WebSubscriptionDevice) subscriptionDevices.item(i);
    		if (wsd.getSubtype() != 3){
    			addrList.add( subscriptionDevices.item(i) );
    		}
    	}
    	return addrList;
    }
    
    public SimpleList getAvailableDevices() throws WebBeanException
    {
        SimpleList list = null;

        // Entry and exit are logged only at FINE. The exit log in the finally block reports null
        // when the fetch threw.
        if (Log.logger.isLoggable(Level.FINE)){
            Log.logger.entering(CLASSNAME, "getAvailableDevices");
        }
        try{
            try {
                // Devices are fetched and access-filtered once, then cached. A later mode change
                // clears _availableDevices, so they are fetched again for the new mode.
                if (_availableDevices == null){
                    _availableDevices = _wss.getDevicesByDeliveryMode(getDeliveryMode());
                    _availableDevices = WebSubscriptionHelper.filterDeviceByAccessGranted(_availableDevices,65);
                }
            } catch (WebObjectsException e){
                WebBeanException wbException = new WebBeanException(e);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "getAvailableDevices", "EXCEPTION", wbException);
                throw wbException;
            }
            list = _availableDevices;
            return list;
        } finally{
            if (Log.logger.isLoggable(Level.FINE)){
                Log.logger.exiting(CLASSNAME, "getAvailableDevices", list);
            }
        }
    }

    public void setActiveAddress( String id ) throws WebBeanException
    {
        try{
            // The lookup uses the factory's source and the three-argument getObject, while
            // getAddress uses _wss with two arguments; lookup failures are wrapped.
            setActiveAddress((WebSubscriptionAddress) getWebObjectsFactory().getSubscriptionsSource().getObject(id, 1006, true));
        } catch (WebObjectsException e){
            throw new WebBeanException(e);
        }
    }

    protected void setActiveAddress( WebSubscriptionAddress address )
    {
        _activeAddress = address;
        // Status 6 tells the XML output that an address is being edited.
        setXMLStatus(6);
    }

    public void setSortField( int field )
    {
        // The bean is marked stale only on a real change, so setting the same sort twice triggers
        // no refetch.
        if (field != _sortField){
            _sortField = field;
            setStale( true );
        }
    }

    public void setSortAscending( boolean isAscending )
    {
        if (_isAscending != isAscending){
            _isAscending = isAscending;
            setStale( true );
        }
    }

    public boolean isSortAscending()
    {
        return _isAscending;
    }

    public int getSortField()
    {
        return _sortField;
    }

    public int getType()
    {
        return 32;
    }

    public Document getDocument()
    {
    	// This bean exposes no DOM; its state is only available through doFlatState and
    	// saveXMLState.
    	throw new UnsupportedOperationException();
    }

    protected void doCollectData() throws WebBeanException
    {
        // Clears any earlier error, then fills both caches. Status 3 means only the list is shown;
        // status 6 means an address is active.
        setErrorInfo(null);
        getAddresses();
        getAvailableDevices();
        if ( _activeAddress == null )
        	setXMLStatus(3);
        else
        	setXMLStatus(6);	
    }
    
    protected void doFlatState(FlatStateSerializer serializer, int flags, FlatStateTokenizer tokenizer)
    {
        
        // One method both writes (no tokenizer) and reads (a tokenizer), so the token order must
        // match on both paths: level 0, sort field, ascending flag, then the active address or "".
        boolean restore = tokenizer != null;
        if (restore)
        {
            int bookLevel = tokenizer.nextInt();
            // Only level 0 is written, so any other level read back is rejected.
            if (bookLevel != 0)
                throw new UnsupportedOperationException("Only minimal flat state is supported");
        }
        else
            serializer.addInt( 0);
        if (restore)
            _sortField = tokenizer.nextInt();
        else
            serializer.addInt( _sortField);
        if (restore)
            _isAscending = tokenizer.nextBoolean();
        else
            serializer.addBoolean( _isAscending);
        if (restore){
            try{
                if (tokenizer.hasMoreTokens()){
                    String activeAddressID = tokenizer.nextStr();
                    if (activeAddressID != null && activeAddressID.length() > 0){
                        // The restored object supplies only its ID; the address is then read again
                        // from the server, so the active address is the server's copy.
                        _activeAddress = (WebSubscriptionAddress) _wss.restoreObject(activeAddressID, 1006);
                        _activeAddress = getAddress(_activeAddress.getID());
                        setXMLStatus(6);
                    }
                }
            } catch (Exception e){
            }
        } else
        {
            if (_activeAddress != null)
                serializer.addObject( _activeAddress);
            else
                serializer.addStr( "");
        }
    }

    protected void saveXMLState(XMLStateSerializer builder, int howMuchState) throws UnsupportedOperationException 
    {
        // verify the validity of passed in parameters
        if (howMuchState == 0)
        {
            UnsupportedOperationException e = new UnsupportedOperationException(
                    "Schedule Bean does not support this method for howMuchState = " + howMuchState);
            Log.logger.logp(Level.WARNING, CLASSNAME, "saveXMLState", "EXCEPTION", e);
            throw e;
        } 
        else if ((howMuchState != 1)
                && (howMuchState != 2))
        {
            IllegalArgumentException e = new IllegalArgumentException(
                    "Input parameter for howMuchState should be a value in EnumWebPersistableState.");
            Log.logger.logp(Level.WARNING, CLASSNAME, "saveXMLState", "EXCEPTION", e);
            throw e;
        } 
        else if (builder == null)
        {
            IllegalArgumentException e = new IllegalArgumentException("Input parameter for builder is null.");
            Log.logger.logp(Level.WARNING, CLASSNAME, "saveXMLState", "EXCEPTION", e);
            throw e;
        }

        // build the bean XML node
        builder.addChild("bean").addAttribute("bt", ADDRESS_LIST_BEAN_HEADER);

        // add innerXML
        builder.addChild(ADDRESS_LIST_BEAN_HEADER);
        builder.addAttribute("hms", howMuchState);
        saveXMLBody(builder, howMuchState);
        // Closes the open elements up to and including bean, so the body may leave its own child
        // open.
        builder.closeElements("bean", true);     // close the bean element at the end of saveXMLState()
    }

    protected void saveXMLBody(XMLStateSerializer builder, int howMuchState) 
    {
        // always save sort field and direction information
        builder.addAttribute( ADDRESS_LIST_BEAN_FIELD_SORT_FIELD, _wss.getSortField());
        builder.addAttribute( ADDRESS_LIST_BEAN_FIELD_SORT_ASC, String.valueOf(_wss.isSortAscending()));

        // save the active address (if any)
        if (_activeAddress != null){
            // The active address goes in an aa child with its ID, and the address's own state is
            // nested inside it at the same level of detail.
            builder.addChild( ADDRESS_LIST_BEAN_FIELD_ACTIVE_ADDRESS);
            builder.addAttribute( ADDRESS_LIST_BEAN_FIELD_ACTIVE_ADDRESS_ID, _activeAddress.getID());
            builder.addChildStage(_activeAddress, howMuchState);
            builder.closeElement();
        }
    }


    protected AbstractHandler getStateHandler() throws UnsupportedOperationException
    {
        // A new handler is made per restore; as an inner class it writes straight into this bean's
        // fields.
        return new StateHandler();
    }
    
    /**
     * Filter out fixed addresses for delivery modes 2 and 4.
     * @param addressCollection the addresses to filter
     * @return the addresses that are kept
     */
    private SimpleList filterFixedAddresses( SimpleList addressCollection )
    {
    	// Only delivery modes 2 and 4 drop addresses whose device has subtype 3. A null device is
    	// kept, and other modes keep every address. An address that throws is logged and left out,
    	// since it is never added.
    	SimpleListObj addressCollectionFiltered = new SimpleListObj();
    	for(int i=0; i<addressCollection.size(); i++) {
    		WebSubscriptionAddress address = (WebSubscriptionAddress)addressCollection.item(i);
    		try {
				switch(address.getDeliveryMode()) {
				case 2:
				case 4:
					WebSubscriptionDevice subscriptionDevice = address.getDevice();
					if(subscriptionDevice == null || subscriptionDevice.getSubtype() != 3){
						addressCollectionFiltered.add(address);
					}
					break;
				default:
					addressCollectionFiltered.add(address);
					break;
				}
			} catch (Exception e) {
				Log.logger.logp(Level.WARNING, CLASSNAME, "filterFixedAddresses", "Error while filtering fixed addresses: " + e.getLocalizedMessage());
			}
    	}
    	
    	return addressCollectionFiltered;
    }
    
    public SimpleList getAddresses() throws WebBeanException
    {
        try
        {
            if (_addressesByDeliveryMode == null || isStale())
            {
                // The sort settings are pushed to _wss before the fetch, so the server returns the
                // list already sorted.
                _wss.setSortAscending( isSortAscending());
                _wss.setSortField( getSortField());
                _addressesByDeliveryMode = getAddressesFromServer( getDeliveryMode() );
                // Only e-mail mode guarantees a default, and the check runs only when the list was
                // just fetched.
                if(_currentMode == 1) {	//just fit for the email delivery mode(default)
                	ensureDefaultExists(_addressesByDeliveryMode);
                }
            }
        } catch (WebObjectsException e)
        {
            throw new WebBeanException(e);
        }

        return _addressesByDeliveryMode;
    }

    protected SimpleList getAddressesFromServer( int deliverMode )
        throws WebBeanException, WebObjectsException
    {
    	// A protected hook, so a subclass can change where the address list comes from.
    	return _wss.getAddressesByDeliveryMode( deliverMode );
    }

    protected WebEventHandler newDefaultEventHandler()
    {
        return new AddressListEventHandlerImpl();
    }

    public void cancel()
    {
        // Drops an unsaved edit; the cached lists and the sort settings are left as they are.
        _activeAddress = null;
    }
    
    protected WebSubscriptionAddress getAddress(String id) throws WebObjectsException
    {
    	// A plain two-argument lookup on _wss, used by both restore paths to fetch a fresh copy by
    	// ID.
    	return (WebSubscriptionAddress)_wss.getObject(id, 1006);
    }

    /**
     * Check if the given address(value) is valid according to its address type(email, file, FTP, printers).
     * 
     * @param addressValue
     * @param deliveryMode
     * @return true if the value matches the pattern of the delivery mode
     */

    private static boolean isAddressValueValid(String addressValue, int deliveryMode)
    {
        final String EXPR_FOR_EMAIL_VALUE = "^([&a-zA-Z0-9_.'-])+@(([&a-zA-Z0-9-])+[.])+([a-zA-Z0-9])+$";

        // local drive or network drive(windows)
        // the normalized path name does NOT contain '\\' in the middle of the path
        // but can contain '\\' at the beginning of the UNC path name to distinguish it from the "local drive" case
        final String EXPR_FOR_FILE_VALUE_WINDOWS = "^([a-zA-Z]:|\\\\\\\\[^:*?\"<>|/\\\\]+|[^:*?\"<>|/\\\\]*)(\\\\[^:*?\"<>|/\\\\]+)*(\\\\){0,1}$";
        // local drive or network drive(UNIX)
        // the leading '/' is always optional for unix platform
        final String EXPR_FOR_FILE_VALUE_UNIX = "^(/){0,1}([^:*?\"<>|/\\\\]+/)*([^:*?\"<>|/\\\\]+){0,1}$";

        // This matches any string without the listed characters, including the empty string.
        final String EXPR_FOR_FTP_VALUE_WINDOWS = "^[^$%:*?\"<>|/\\\\]*$";
        final String EXPR_FOR_FTP_VALUE_UNIX = "^((/|\\\\\\\\)[^$%:*?\"<>|/\\\\]+)((/|\\\\)[^$%:*?\"<>|/\\\\]+)*(/|\\\\){0,1}$";

        boolean validAddressValue = false;

        // The caller must pass a non-null value. An unknown mode leaves the result false, so
        // checkValueValidity rejects the value using its default error.
        switch (deliveryMode){
            case 1: // e-mail
                validAddressValue = addressValue.matches(EXPR_FOR_EMAIL_VALUE);
                break;
            case 4: // FTP
                validAddressValue = (addressValue.matches(EXPR_FOR_FTP_VALUE_WINDOWS) || addressValue.matches(EXPR_FOR_FTP_VALUE_UNIX));
                break;
            case 2: // file
            case 8192: // print
                validAddressValue = (addressValue.matches(EXPR_FOR_FILE_VALUE_WINDOWS) || addressValue.matches(EXPR_FOR_FILE_VALUE_UNIX));
                break;
            default:
                break;
        }
        return validAddressValue;
    }

    private void checkValueValidity() throws WebBeanException
    {
        if (_activeAddress != null){
            int deliveryMode;
            try{
                deliveryMode = _activeAddress.getDeliveryMode();
            } catch (WebObjectsException e)
            {
                throw new WebBeanException(e);
            }
            // A mode of 0 falls back to the bean's current mode, as checkNameValidity also does.
            if (deliveryMode == 0)
            {
                deliveryMode = _currentMode;
            }
            String addressValue = _activeAddress.getValue();
            // A null value skips the pattern check; emptiness is judged earlier by
            // ensureNonNullFields.
            if (addressValue != null && !isAddressValueValid(addressValue, deliveryMode))
            {
                // the error message depends on the delivery mode
                int errorCode;
                String[] errorParam;
                // Each known mode passes the value as the only message parameter, while the
                // default branch also passes the mode number.
                switch (deliveryMode)
                {
                    case 1:
                        errorCode = -2147204995;
                        errorParam = new String[]
                        { addressValue };
                        break;
                    case 2:
                        errorCode = -2147204994;
                        errorParam = new String[]
                        { addressValue };
                        break;
                    case 4:
                        errorCode = -2147204993;
                        errorParam = new String[]
                        { addressValue };
                        break;
                    case 8192:
                        errorCode = -2147204960;
                        errorParam = new String[]
                        { addressValue };
                        break;
                    default:
                        errorCode = -2147204992;
                        errorParam = new String[]
                        { addressValue, String.valueOf(deliveryMode) };
                        break;
                }
                // The message is looked up and formatted in the session's display locale, so
                // getSessionInfo must be set.
                throw new WebBeanException(ErrorMsgLib.getAndFormatString( getSessionInfo().getDisplayLocale(), errorCode, errorParam ));
            }
        }
    }
    
    // inner class for manual xml restore
    protected class StateHandler extends AbstractHandler
    {

        protected void doStartElement(String namespaceURI, String localName, String qName, AttributesXt atts) 
        {
            try{
                // bean and alb are only checked at depths 1 and 2, while aa is handled at any
                // depth.
                if ("bean".equals(localName) && depth == 1) //only the outermost bean element is checked here
                {

                    String beanType = atts.getValue("bt");
                    if (beanType == null || beanType.length() == 0)
                    {
                        throw new IllegalArgumentException("Bean Type not present");

                    } else if (!ADDRESS_LIST_BEAN_HEADER.equals(beanType))
                    {
                        throw new IllegalArgumentException("Bean Type incorrect : " + beanType);
                    }
                } else if (ADDRESS_LIST_BEAN_HEADER.equals(localName) && depth == 2)
                {

                    // A missing hms makes Integer.parseInt throw NumberFormatException, which this
                    // handler does not catch.
                    int hms = Integer.parseInt(atts.getValue("hms"));
                    if (hms != 1 && hms != 2)
                    {
                        throw new IllegalArgumentException("Only state XML with Typical and Maximal states are allowed");
                    }

                    // set sort field and direction
                    setSortField(Integer.parseInt(atts.getValue( ADDRESS_LIST_BEAN_FIELD_SORT_FIELD)));
                    setSortAscending(Boolean.valueOf(atts.getValue( ADDRESS_LIST_BEAN_FIELD_SORT_ASC)));

                } else if (ADDRESS_LIST_BEAN_FIELD_ACTIVE_ADDRESS.equals(localName))
                {
                    String activeAddressID = atts.getValue( ADDRESS_LIST_BEAN_FIELD_ACTIVE_ADDRESS_ID);
                    // The address is first read from the server by ID, then it reads its own
                    // nested state from the same parser.
                    _activeAddress = getAddress(activeAddressID);
                    _activeAddress.restoreState(parser, namespaceURI, localName, qName, atts);
                }
            } catch (WebObjectsException e){
            }
            
        }

        /**
         * Nothing is done at end tags; all restoring happens in doStartElement.
         */
        protected void doEndElement(String namespaceURI, String localName, String qName) 
        { 
        }

    }

}
