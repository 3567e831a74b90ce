/*
 * Represents a subscription address tied to a delivery device, which is loaded from and saved to
 * the subscription server as XML and can be packed into a compact flat state. populate fetches the
 * address XML by id and parses it with AddressHandler, which loads the attributes and finds the
 * device either by id or through a map of dependents built from "mi" object infos. save needs a
 * device: new addresses go through SaveAddress and take the id the server returns, while existing
 * ones go through SaveContact wrapped in a contact element. delete sends a contact update with a
 * remove_address element. The delivery mode comes from the device when one is set, otherwise from
 * the local delMode, and setting it passes positive values on to the device.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.GUID_Generator;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.admin.users.WebUser;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.IDSSXMLSubscriptionServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Implementation class implements interface WebSubscriptionAddress
 *
 */
class WebIServerSubscriptionAddressImpl
    extends WebIServerSubscriptionComponentImpl
    implements WebSubscriptionAddress,
               WebSubscriptionLocation,
               IServerSubscriptionLocationHost {

    private String addressValue;
    /**
     * Written to and read from XML as the "isd" attribute, where "-1" means default and "0" means
     * not default.
     */
    private boolean isDefault;
    private WebIServerSubscriptionDeviceImpl device;
    /**
     * Maps rfd keys to dependent object infos, so that getDependent can resolve a device reference
     * that has no id; myRfdMap creates it when first needed.
     */
    private Map rfdMap;
    /**
     * Chooses saveNew or saveInternal, the outer save tag, and whether the id is written in
     * non-full XML; saveNew clears it once the server response carries an address element.
     */
    boolean isNew = false;

    private static final String CLASSNAME = "com.ralrerix.web.objects.WebIServerSubscriptionAddressImpl";
    /**
     * Fallback delivery mode, used when no device is set; it is loaded from delivery_type (default
     * 1), and only positive values are pushed to the device.
     */
    private int delMode;

    /**
     * A transient address writes no element from buildBody unless all attributes are requested.
     */
    private boolean isTransient = false;

    private String contactID;

    /**
     * The user's id goes with every save and delete call; with no user set, null is sent as the
     * user id.
     */
    private WebUser user;

    /**
     * Constructs a WebIServerSubscriptionAddressImpl with a random id and a default type.
     * 
     * @param factory - a WebObjectsFactory
     */
    WebIServerSubscriptionAddressImpl(WebObjectsFactory factory) {
        // 1006 is the same constant getType returns, so a new address keeps a fresh GUID and this
        // fixed type.
        this(factory, GUID_Generator.getGUID(), 1006);
        // Set after the chained constructor, so only addresses built through this constructor
        // start out as new.
        isNew = true;
    }

    /**
     * Constructs a WebIServerSubscriptionAddressImpl with a given id and object type.
     * 
     * @param factory - WebObjectsFactory
     * @param id - address id
     * @param type - object type
     */
    WebIServerSubscriptionAddressImpl(WebObjectsFactory factory, String id, int type) {
        super(factory, id, type);
    }

    /**
     * Gets the device.
     */
    public WebSubscriptionDevice getDevice() throws WebObjectsException {
        return device;
    }

    /**
     * Sets device with WebSubscriptionDevice object.
     * 
     * @param d the device
     */
    public void setDevice(WebSubscriptionDevice d) {
        // The argument must be a WebIServerSubscriptionDeviceImpl or the cast throws; unlike the
        // String overload, this does not push delMode to the device.
        device = (WebIServerSubscriptionDeviceImpl) d;
    }

    /** @see WebSubscriptionAddress#setDevice */
    public void setDevice(String deviceID) throws WebObjectsException {
        // Looks the device up by id in the subscriptions source, then copies a positive delMode
        // onto it.
        device =
            (WebIServerSubscriptionDeviceImpl)_factory.getSubscriptionsSource().getDevice(deviceID);
        setDelModeOnDevice();
    }

    public void setContact(String contactID) {
        this.contactID = contactID;
    }

    public void setDefault() {
        setDefault(true);
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * Transmission properties, delivery window and PIN are not kept by this address: these getters
     * answer null and the matching setters ignore their argument.
     */
    public String getTranspropsID() {
        return null;
    }

    public void setTranspropsID(String transpropsID) {
    }

    public String getDeliveryWindow() {
        return null;
    }

    public void setDeliveryWindow(String schedID) {
    }

    public String getPIN() {
        return null;
    }

    public void setPIN(String pinNum) {
    }

    /**
     * Answers whether this address is the default address for the device.
     * 
     * @return true if this is the default address, and false otherwise.
     */
    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Sets the address value used for the device.
     * 
     * @param address - address value.
     */
    public void setValue(String address) {
        addressValue = address;
    }

    /**
     * Gets the address value used for the device.
     */
    public String getValue() {
        return addressValue;
    }

    /**
     * A device's own mode takes precedence over delMode; for example, with no device and delMode
     * 1, the result is 1.
     */
    public int getDeliveryMode() throws WebObjectsException {
        if (getDevice() != null) {
            return getDevice().getDeliveryMode();
        }
        return delMode;
    }

    public boolean isNew() {
        return isNew;
    }

    /**
     * Gets the object type.
     * 
     * @return Returns the object type of a subscription address.
     */
    public int getType() {
        // Always 1006, whatever type was passed to the constructor.
        return 1006;
    }

    /**
     * Calls the server only while unpopulated; an empty response leaves _isPopulated false, so a
     * later call tries again. Parsing overwrites the id, name, value, flags and device through
     * AddressHandler.
     */
    public void populate() throws WebObjectsException {
        if (!isPopulated()) {
            IDSSXMLSubscriptionServer sss = WebUtils.getSubscriptionServer();
            String xml = null;
            try {
                xml = sss.GetAddress(_factory.getIServerSession().getSessionID(), getID());
                if (StringUtils.isNotEmpty(xml)) {
                    WebUtils.parseXML(xml, getStateHandler());
                    _isPopulated = true;
                }
            } catch (MSTRWebAPIException e) {
                throw new WebObjectsException(e);
            } catch (SAXException e) {
                throw new WebObjectsException(e);
            }
        }
    }

    /**
     * Saves this address.
     * 
     */
    public void save() throws WebObjectsException {
        // The device check comes before the new/existing dispatch, so neither save path can run
        // without a device.
        if (device == null) {
            WebObjectsException e =
                new WebObjectsException("Please set a valid device for the address before saving the address.");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "save", "EXCEPTION", e);
            throw e;
        }
        if (isNew()) {
            saveNew();
        } else {
            saveInternal();

        }
    }

    /**
     * Sends only when the address value is non-empty, or when it is empty but the device has a
     * path (&& binds before ||). For example, an empty value on a device without a path makes this
     * a silent no-op, with no exception thrown.
     */
    private void saveNew() throws WebObjectsException {
        if (device != null
            && (StringUtils.isNotEmpty(addressValue) || StringUtils.isEmpty(addressValue)
                && device.hasPath())) {
            String xml = getXMLForSave();
            try {
                String response =
                    WebUtils.getSubscriptionServer().SaveAddress(
                        _factory.getIServerSession().getSessionID(), user == null ? null : user
                            .getID(), xml);
                // The response is scanned for an address element whose id replaces the generated
                // one; clearing isNew sends the next save through saveInternal.
                WebUtils.parseXML(response, new AbstractHandler() {

                    @Override
                    protected void doEndElement(String namespaceURI, String localName, String qName)
                        throws Exception {
                    }

                    @Override
                    protected void doStartElement(String namespaceURI, String localName,
                                                  String qName, AttributesXt attrs)
                        throws SAXException {
                        if ("address".equals(localName)) {
                            WebIServerSubscriptionAddressImpl.this._id = attrs.getValue("id");
                            WebIServerSubscriptionAddressImpl.this.isNew = false;
                        }
                    }
                });
            } catch (MSTRWebAPIException e) {
                throw new WebObjectsException(e);
            } catch (SAXException e) {
                throw new WebObjectsException(e);
            }
        }
    }

    /**
     * Same guard as saveNew, but sent as a contact update whose response is ignored, so the id
     * never changes here.
     */
    private void saveInternal() throws WebObjectsException {
        if (device != null
            && (StringUtils.isNotEmpty(addressValue) || StringUtils.isEmpty(addressValue)
                && device.hasPath())) {
            String xml = getXMLForSave();
            try {
                WebUtils.getSubscriptionServer().SaveContact(
                    _factory.getIServerSession().getSessionID(), (user == null ? null : user.getID()), xml);
            } catch (MSTRWebAPIException e) {
                throw new WebObjectsException(e);
            }
        }
    }

    /**
     * Writes an mi element holding an in element with the device's object info, then closes back
     * up through mi.
     */
    private void buildMi(WebXMLBuilder builder) {
        builder.addChild("mi");
        builder.addChild("in");
        device.addOi(builder, true);
        builder.closeElements("mi", true);
    }

    /**
     * A new address produces address_info containing mi and address. An existing one produces
     * contact_info containing mi and contact(contact_type=4, user_id when a user is set), with the
     * address element inside contact. The address is written without full attributes, so a
     * transient address adds no element.
     */
    private String getXMLForSave() {
        StringBuffer xml = new StringBuffer();
        WebXMLBuilder builder = new WebXMLBuilder(xml);
        builder.addChild(getSaveOuterTag());
        buildMi(builder);
        if (!isNew()) {
            builder.addChild("contact");
            builder.addAttribute("contact_type", 4);
            if (user != null) {
                builder.addAttribute("user_id", user.getID());
            }
        }
        saveXMLState(builder, false);
        if (!isNew()) {
            builder.closeElements("contact", true);
        }
        builder.closeElements(getSaveOuterTag(), true);
        return xml.toString();
    }

    /**
     * Packs when tokens is null and unpacks otherwise, in one fixed order: version, isNew, id,
     * device state, name, address value. Both branches must keep this order.
     */
    @Override
    protected void doFlatState(FlatStateSerializer ss, int flags,
                               FlatStateTokenizer tokens) {
        // IMPORTANT: if you change the flat content, always keep the "version"
        // in first position so that we can handle the older versions gracefully.
        // The version can be used to parse the rest of the content.
        final boolean unpack = tokens != null;
        int version = 0;
        if (unpack) {
            version = tokens.nextInt();
            // Only version 0 exists, so any other leading number is rejected.
            if(version != 0) {
                throw new UnsupportedOperationException("Only minimal flat state is supported");
            }
        } else {
            ss.addInt(0);
        }
        if (unpack) {
            isNew = tokens.nextBoolean();
        } else {
            ss.addBoolean(isNew);
        }
        if (unpack) {
            _id = tokens.nextStr();
            // An existing address is refetched from the server once its id is known; the name and
            // value read from the tokens below then override what populate loaded.
            if (!isNew()) {
                try {
                    populate();
                } catch(WebObjectsException e) {
                    // Silently continue since isPopulated() should answer false
                }
            }
        } else {
            ss.addStr(_id);
        }
        // save full state of device
        if (unpack) {
            String deviceState = tokens.nextStr();
            // An empty device state leaves the device unchanged, which is null on a freshly built
            // object.
            if (!StringUtils.isEmpty(deviceState)) {
                try {
                    // The device is rebuilt from its own nested flat state by the object source.
                    setDevice((WebSubscriptionDevice)_factory.getObjectSource().getObjectFromState(deviceState));
                } catch (WebObjectsException e) {
                        // Silently continue since getDevice() should return null
                }
            }
        } else {
            ss.addObject(device);
        }
        if (unpack)
            _name = tokens.nextStr();
        else {
            // A null name is replaced by "" in the field itself before writing, so packing also
            // changes the object.
            if (_name == null)
                _name = "";
            ss.addStr(_name);
        }
        if (unpack)
            addressValue = tokens.nextStr();
        else {
            // As with the name, a null address value becomes "" in the field before it is written.
            if (addressValue == null)
                addressValue = "";
            ss.addStr(addressValue);
        }
    }

    private String getSaveOuterTag() {
        // The outer tag follows isNew: "address_info" for SaveAddress and "contact_info" for
        // SaveContact.
        return isNew() ? "address_info" : "contact_info";
    }

    /**
     * Produces contact_info, then contact(contact_type=4), then remove_address(id); the nested
     * braces mirror the element nesting.
     */
    private String getContactXMLForDelete() {
        StringBuffer xml = new StringBuffer();
        WebXMLBuilder builder = new WebXMLBuilder(xml);
        builder.addChild("contact_info");
        {
            builder.addChild("contact");
            {
                builder.addAttribute("contact_type", 4);
                builder.addChild("remove_address");
                builder.addAttribute("id", getID());
            }
        }
        builder.closeElements("contact_info", true);
        return xml.toString();
    }

    /**
     * Any failure is wrapped in WebObjectsException, logged as SEVERE and rethrown; the finally
     * block records the exit trace at FINE even when the call fails.
     */
    public void delete() throws WebObjectsException {

        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "delete");
            }
            try {
                String contactXML = getContactXMLForDelete();
                WebUtils.getSubscriptionServer().SaveContact(
                    _factory.getIServerSession().getSessionID(), (user == null ? null : user.getID()), contactXML);
            } catch (Exception e) {
                WebObjectsException we = new WebObjectsException(e);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "delete", "EXCEPTION", we);
                throw we;
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "delete");
            }
        }
    }

    /**
     * Used as a WebSubscriptionLocation, the address acts as its own address.
     */
    public WebSubscriptionAddress getAddress() throws WebObjectsException {
        return this;
    }

    public String getDisplayName() {
        return _name;
    }

    /**
     * Loads this element's attributes, then pushes an AddressHandler so the nested device and mi
     * content is parsed for this address.
     */
    void handleAddress(SAXSupport parser, String uri, AttributesXt attrs)
        throws SAXException {
        loadAttributes(attrs);

        parser.pushContentHandler(new AddressHandler(_factory));
    }

    /**
     * isNew and is_transient default to false and delivery_type defaults to 1; isd counts as
     * default only when it equals "-1", ignoring case.
     */
    private void loadAttributes(AttributesXt attrs) throws SAXSupportException {
        _id = attrs.getValue("id");
        isNew = attrs.getBoolValue("isNew", false);
        _name = attrs.getValue("address_name");
        addressValue = attrs.getValue("address_value");
        isDefault = attrs.getValue("isd").equalsIgnoreCase("-1");
        isTransient = attrs.getBoolValue("is_transient", false);
        _description = attrs.getValue("des");
        delMode = attrs.getIntValue("delivery_type", 1);
    }

    /**
     * @return true if this address is transient.
     */
    public boolean isTransient() {
        return isTransient;
    }

    /**
     * The three-argument form adds subscription_id when the id is non-empty and all attributes are
     * requested.
     */
    public void buildBody(WebXMLBuilder xml, boolean includeAllAttributes, String subscriptionID) {
        if (isTransient && !includeAllAttributes) {
            return;
        }
        xml.addChild("address");
        addAttributes(xml, includeAllAttributes, subscriptionID);
        xml.closeElement();
    }

    public void buildBody(WebXMLBuilder xml, boolean includeAllAttributes) {
        buildBody(xml, includeAllAttributes, null);
    }

    /**
     * The id is left out only for a new address in non-full output, so the server assigns one.
     * Full output also records isNew, the transient flag and the subscription id, so flat or XML
     * state can restore them.
     */
    private void addAttributes(WebXMLBuilder xml, boolean includeAllAttributes, String subscriptionID) {
        if (includeAllAttributes || !isNew()) {
            xml.addAttribute("id", getID());
        }

        if (includeAllAttributes) {
            xml.addAttribute("isNew", isNew ? "1" : "0");

            if (isTransient) {
                xml.addAttribute("is_transient", "1");
            }
            
            if (StringUtils.isNotEmpty(subscriptionID)) {
                xml.addAttribute("subscription_id", subscriptionID);
            }
        }

        xml.addAttribute("address_name", getName());
        xml.addAttribute("address_value", addressValue);
        xml.addAttribute("isd", isDefault() ? "-1" : "0");
        xml.addAttribute("des", getDescription());
        if (StringUtils.isNotEmpty(contactID)) {
            xml.addAttribute("contact_id", contactID);
        }
        
        try {
            // Non-full output writes the numeric mode; full output writes getDeliveryModeForState,
            // which is null when the mode is not positive. A lookup failure is swallowed, and
            // delivery_type is then not written.
            if (!includeAllAttributes) {
                xml.addAttribute("delivery_type", getDeliveryMode());
            } else {
                xml.addAttribute("delivery_type", getDeliveryModeForState());
            }
        } catch (WebObjectsException e) {}
        
        // Full output nests a device element with the id and the complete device XML; otherwise
        // only the device's object node is written.
        if (device != null) {
            if (includeAllAttributes) {
                xml.addChild("device").addAttribute("id", device.getID());
                device.buildXML(xml);
                xml.closeElement();
            } else {
                device.buildObjectNode(xml);
            }
        }
    }
    
    
    /**
     * Returns the mode as text only when it is positive. For example, no device and delMode 0 give
     * null, while delMode 2 gives "2".
     */
    private String getDeliveryModeForState() {
        String deliveryModeStr = null;
        try {
            if(getDeliveryMode() > 0) {
                deliveryModeStr = String.valueOf(getDeliveryMode());
            }
        } catch (WebObjectsException e) {
        }
        
        return deliveryModeStr;
    }

    /**
     * The mask is ignored: this variant always writes all attributes.
     */
    protected void saveXMLState(WebXMLBuilder xml, int mask) {
        saveXMLState(xml, true);
    }

    protected void saveXMLState(WebXMLBuilder xml, boolean includeAllAttributes) {
        buildBody(xml, includeAllAttributes);
    }
    
    protected AbstractHandler getStateHandler() throws UnsupportedOperationException {
        return new AddressHandler(_factory);
    }

    void setRfdMap(Map rfdMap) {
        this.rfdMap = rfdMap;

    }

    /**
     * A missing key throws SAXSupportException, which stops parsing of the device element that
     * referenced it; the failure is logged as SEVERE first.
     */
    WebObjectInfoImpl getDependent(String rfdKey) throws SAXSupportException {
        WebObjectInfoImpl dependent = (WebObjectInfoImpl) myRfdMap().get(rfdKey);
        if (dependent == null) {
            SAXSupportException e =
                new SAXSupportException("dependent object with id=" + rfdKey + " not found");
            Log.logger.logp(Level.SEVERE, CLASSNAME, "getDependent", "EXCEPTION", e);
            throw e;
        }
        return dependent;
    }

    private Map myRfdMap() {
        if (rfdMap == null) {
            rfdMap = new HashMap();
        }
        return rfdMap;
    }

    /**
     * As a location, an address needs no extra address input, has no prefix or suffix, is not
     * browsable and always reports a path.
     */
    public boolean requiresAddress() {
        return false;
    }

    public String getAddressPrefix() {
        return null;
    }

    public String getAddressSuffix() {
        return null;
    }

    public boolean isAddressPrefixBrowsable() {
        return false;
    }

    public boolean hasPath() {
        return true;
    }

    /**
     * The path is the device's path when the device has one, otherwise "".
     */
    public String getPath() {
        String path = "";
        if(device != null && device.hasPath()){
            path = device.getPath();
        }
        return path;
    }

    /**
     * Writes the device's object info with false as the flag, where buildMi passes true; with no
     * device, nothing is written.
     */
    public void buildOis(WebXMLBuilder xml) throws WebObjectsException {
        if (getDevice() != null) {
            ((WebIServerSubscriptionDeviceImpl) getDevice()).addOi(xml, false);
        }
    }

    /**
     * Keys by device and address id, for example device "D1" and address "A7" give "D1:A7";
     * without a device the key is just the id, not the base class's type:id form.
     */
    @Override
    public String getStringKey() {
        try {
            if (getDevice() != null) {
                return getDevice().getID() + ":" + getID();
            }
        } catch (WebObjectsException e) {
            throw new MSTRUncheckedException(e);
        }

        return getID();
    }

    public void setUser(WebUserImpl user) {
        this.user = user;
    }

    /**
     * delMode is stored first, so it survives even without a device; a WebObjectsException from
     * the device lookup is only logged as WARNING.
     */
    public void setDeliveryMode(int type) {
        try {
            delMode = type;
            if (getDevice() != null) {
                setDelModeOnDevice();
            }
        } catch (WebObjectsException e) {
            Log.logger.logp(Level.WARNING, CLASSNAME, "setDeliveryMode", e.getLocalizedMessage());
        }
    }

    /**
     * Zero or negative modes leave the device's mode untouched.
     */
    private void setDelModeOnDevice() {
        if (delMode > 0) {
            device.setDeliveryMode(delMode);
        }
    }

    public SimpleList getSubscriptions() throws WebObjectsException {
        // Offset 0 and limit 0 are passed through unchanged to the content helper.
        return getSubscriptions(0, 0);
    }

    public SimpleList getSubscriptions(int offset, int limit) throws WebObjectsException {
        return getSubscriptions(null, offset, limit);
    }

    /**
     * A caller's filter is reused and changed in place: cleared internally, then set to this
     * address and its current delivery mode.
     */
    public SimpleList getSubscriptions(WebSubscriptionsFilter criteria, int offset, int limit)
        throws WebObjectsException {
        WebSubscriptionsFilterImpl filter =
            criteria == null ? new WebSubscriptionsFilterImpl() : (WebSubscriptionsFilterImpl) criteria;
        filter.clearInternal();
        filter.setDeliveryType(getDeliveryMode());
        filter.setAddress(this);
        return WebIServerSubscriptionContentHelper.getSubscriptions(_factory, filter, offset, limit);
    }

    /**
     * Parses address XML for the enclosing address: address elements load its fields, device
     * elements resolve its device, and mi elements go to the base handler to collect object infos.
     */
    private class AddressHandler
        extends OIStructureHandler {

        AddressHandler(WebObjectsFactory factory) {
            super(factory);
        }

        @Override
        protected void doEndElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        }

        @Override
        protected void doStartElement(String namespaceURI, String localName, String qName,
                                      AttributesXt attrs) throws SAXException {
            if (localName.equals("address")) {
                // Attributes are loaded first, then the rfdMap in scope is handed over, so device
                // references met later can be resolved through getDependent.
                WebIServerSubscriptionAddressImpl.this.loadAttributes(attrs);
                WebIServerSubscriptionAddressImpl.this.setRfdMap(rfdMap);
            } else if (localName.equals("device")) {
                String id = attrs.getValue("id");
                String rfd = attrs.getValue("rfd");
                // A device element with no id is resolved through its rfd key, and parsing fails
                // if no dependent is registered under that key.
                if (StringUtils.isEmpty(id)) {
                    id = ((WebIServerSubscriptionDeviceImpl) WebIServerSubscriptionAddressImpl.this.getDependent(rfd)).getID();
                }
                if (StringUtils.isNotEmpty(id)) {
                    try {
                        WebSubscriptionDevice webdevice =
                            factory.getSubscriptionsSource().getDevice(id);
                        // A device of this implementation from the subscriptions source is used as
                        // is; otherwise the object source supplies one by id and type, and its
                        // state is restored from this same element.
                        if (webdevice instanceof WebIServerSubscriptionDeviceImpl) {
                            WebIServerSubscriptionAddressImpl.this.device = (WebIServerSubscriptionDeviceImpl) webdevice;
                        } else {
                            WebIServerSubscriptionAddressImpl.this.device =
                                (WebIServerSubscriptionDeviceImpl) factory.getObjectSource()
                                    .getObject(id, EnumDSSXMLObjectTypes.DssXmlTypeSubscriptionDevice);
                            WebIServerSubscriptionAddressImpl.this.device.restoreState(parser, namespaceURI, localName, qName, attrs);
                        }
                        // Runs after the device is assigned, so a positive delMode from the
                        // address attributes overrides the device's mode.
                        WebIServerSubscriptionAddressImpl.this.setDelModeOnDevice();
                    } catch (WebObjectsException e) {
                        throw new SAXException(e);
                    }
                }
            } else if (localName.equals("mi")) {
                // grab the OIs down below and create the dependents
                super.doStartElement(namespaceURI, localName, qName, attrs);
            }
        }
    }

}
