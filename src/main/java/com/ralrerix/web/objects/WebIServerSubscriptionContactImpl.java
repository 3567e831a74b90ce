/*
 * Represents one subscription contact that is read from and written to the subscription server as
 * XML. populate fetches the contact's XML and parses it with a ContactHandler, which calls
 * handleContact to fill the id, type, name, description, linked user and enabled flag.
 * handleSearchContact does the same and then binds a ContactInfoHandler to the parser, so the
 * nested addresses, collections and members that follow also land in this object. save goes the
 * other way: buildXmlForSave wraps buildBody in a contact_info element and sends the string to
 * SaveContact. The _addresses, _members and _collections containers are created lazily, so each
 * may be null until something is added or parsed.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilderException;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLSubscriptionContactType;
import com.ralrerix.webapi.IDSSXMLSubscriptionServer;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

class WebIServerSubscriptionContactImpl extends WebIServerSubscriptionComponentImpl
		implements WebSubscriptionContact {

    /**
     * Id for contacts built without one; isDefaultContactId compares against it, after which
     * getKey returns an empty key and addContactAttributes leaves out the id attribute.
     */
    protected static final String DEFAULT_CONTACT_ID = "00000000000000000000000000000000";
    /**
     * When parsed XML carries this id, handleContact swaps in DEFAULT_CONTACT_ID and reads none of
     * the other attributes.
     */
    protected static final String DUMMY_CONTACT_ID = "B4759090082A4887BF2135A8C98C51A6";

	/**
	 * handleContact overwrites this from the contact_type attribute, except when the dummy id is
	 * seen.
	 */
	private int contactType = EnumDSSXMLSubscriptionContactType.DssXmlSubscriptionContactTypeMSTRUser;

	/**
	 * Cached display name that getLinkedUserName fills lazily from _linkedUserId.
	 */
	private String _linkedUserName = null;
	private String _linkedUserId = null;
	private boolean _enabled = true;
	private List<WebSubscriptionAddress> _addresses;
	private WebSubscriptionContacts _members;
	private WebSubscriptionContacts _collections;
	/**
	 * Set true only by the type-taking constructor, for the user and user-group types.
	 */
	private boolean _isDefault = false;
	/**
	 * Set by handleSearchContact for contacts parsed from search results.
	 */
	private boolean _isSearch = false;
	private boolean _isAllInfo = false;

	WebIServerSubscriptionContactImpl(WebObjectsFactory factory, String id) {
		super(factory, id, 37);
		_isAllInfo = false;
	}

	WebIServerSubscriptionContactImpl(WebObjectsFactory factory, String id,
			String name) {
		this(factory, id);
		_name = name;
	}
	
	
    WebIServerSubscriptionContactImpl(WebObjectsFactory factory) {
        this (factory, DEFAULT_CONTACT_ID);
    }

	/**
	 * Starts as a default-id contact; buildXmlForSave derives is_default_contact from contactType
	 * on its own rather than from _isDefault.
	 */
	WebIServerSubscriptionContactImpl(WebObjectsFactory factory, int contactType) {
	    this (factory, DEFAULT_CONTACT_ID);
		this.contactType = contactType;
		if (this.contactType == EnumDSSXMLSubscriptionContactType.DssXmlSubscriptionContactTypeMSTRUser
				|| this.contactType == EnumDSSXMLSubscriptionContactType.DssXmlSubscriptionContactTypeMSTRUserGroup) {
			_isDefault = true;
		}
	}

	public int getContactType() {
		return contactType;
	}

	void setContactType(int type) {
		contactType = type;
	}

	/**
	 * Looks the name up only while none is cached and a linked user id exists, by fetching the
	 * user object through the factory's object source. If that throws WebObjectsException or
	 * IllegalArgumentException the name stays null, so the next call tries again.
	 */
	public String getLinkedUserName() {
		if (_linkedUserName == null && _linkedUserId != null) {
			WebObjectSource os = _factory.getObjectSource();
			try {
				_linkedUserName = os.getObject(this._linkedUserId, EnumDSSXMLObjectTypes.DssXmlTypeUser, false).getName();
			} catch (WebObjectsException ex) {
			} catch (IllegalArgumentException ex2) {
			}
		}
		return _linkedUserName;
	}

	void handleContact(SAXSupport parser, String name, AttributesXt atts)
			throws SAXException {
   
		// A missing id attribute yields DEFAULT_CONTACT_ID.
		_id = atts.getStrValue("id",DEFAULT_CONTACT_ID);

	    if(_id.equals(DUMMY_CONTACT_ID)) {
	        // the dummy contact is treated as the default contact
	        _id = DEFAULT_CONTACT_ID;
	    } else {
	        // addContactAttributes writes contact_type, ln, des and user_id back under the same
	        // names.
	        contactType = atts
	                .getIntValue("contact_type");
	        _name = atts.getValue("ln");
	        _description = atts.getValue("des");
	        _linkedUserId = atts.getValue("user_id");
	        _enabled = atts.getBoolValue("enabled");
	    }
	}

	/**
	 * The contact's own attributes are read first; the ContactInfoHandler built afterwards on the
	 * same parser then receives the nested elements that fill addresses, collections and members.
	 */
	void handleSearchContact(SAXSupport parser, String name, AttributesXt atts)
			throws SAXException {
		handleContact(parser, name, atts);
		_isSearch = true;
		new ContactInfoHandler(parser);
	}

	/**
	 * parseId and parseName serve member and collection entries, which carry only an id and the n
	 * name attribute; a missing n leaves an empty name.
	 */
	void parseId(SAXSupport parser, String name, AttributesXt atts) {
		_id = atts.getStrValue("id", DEFAULT_CONTACT_ID);
	}

	void parseName(SAXSupport parser, String name, AttributesXt atts) {
		_name = atts.getStrValue("n","");
	}

	/**
	 * Writes attributes onto whatever element the builder has open, so callers must
	 * addChild("contact") first. Booleans go out as "1" or "0"; for example, a disabled contact
	 * gets status="0".
	 */
	void addContactAttributes(WebXMLBuilder builder) {
        if (!isDefaultContactId()) {
            builder.addAttribute("id", getID());
        }
        builder.addAttribute("ln", getName());
       
		builder.addAttribute("contact_type", getContactType());
		builder.addAttribute("des", _description);
		builder.addAttribute("status", isEnabled() ? "1" : "0");
		builder.addAttribute("user_id", _linkedUserId);
		builder.addAttribute("is_all_info", getIsAllInfo() ? "1" : "0");
	}

	private void addContactAddresses(WebXMLBuilder builder)
			throws XMLBuilderException, WebObjectsException {
		builder.addChild("addresses");
		// cn holds the address count and is 0 when the list is null.
		builder.addAttribute("cn", _addresses == null ? 0 : _addresses
				.size());
		if (_addresses != null && _addresses.size() > 0) {
			for (int i = 0; i < _addresses.size(); i++) {
				// The cast requires every entry to be a WebIServerSubscriptionAddressImpl, or a
				// ClassCastException is thrown.
				WebIServerSubscriptionAddressImpl addr = (WebIServerSubscriptionAddressImpl) _addresses
						.get(i);
				addr.buildBody(builder, false);
			}
		}
		builder.closeElements("addresses", true);
	}

	// contact has a list of contacts
	private void buildContactMembers(WebXMLBuilder builder)
			throws XMLBuilderException, WebObjectsException {
		// Members are written as id-only contact children; for example, two members give cn=2 and
		// two contact elements.
		builder.addChild("contact_member");
		builder.addAttribute("cn", _members == null ? 0 : _members
				.size());
		if (_members != null && _members.size() > 0) {
			for (int i = 0; i < _members.size(); i++) {
				WebSubscriptionContact contact;
				contact = _members.get(i);
				builder.addChild("contact").addAttribute(
						"id", contact.getID());
				builder.closeElement();
			}
		}
		builder.closeElements("contact_member", true);
	}

	/**
	 * Built without a parser, for use with WebUtils.parseXML.
	 */
	ContentHandler getContactHandler() {
		return new ContactHandler();
	}

	/**
	 * Any exception from GetContact becomes a WebObjectsRuntimeException saying the contact was
	 * not found, and a SAX failure during parsing becomes one saying population failed.
	 */
	public void populate() {
	    
		String strReturn = "";
		 IDSSXMLSubscriptionServer subServer = WebUtils
         .getSubscriptionServer();

		try {
			strReturn = subServer.GetContact(_factory.getIServerSession().getSessionID(),
					_id, -1, true);
		} catch (Exception ex) {
			throw new WebObjectsRuntimeException("Contact Not found");
		}
		try {
			WebUtils.parseXML(strReturn, this.getContactHandler());
		} catch (SAXException ex) {
			throw new WebObjectsRuntimeException("Error populating contact");
		}
	}

	/**
	 * Default-id contacts map to an empty key, all others to their id.
	 */
	String getKey() {
		if (isDefaultContactId()) {
			return "";
		} else {
			return this.getID();
		}
	}

	/**
	 * True for the default id or when the id equals the session user's id; the address and
	 * location lookups below use this to choose between the current user's data and this
	 * contact's.
	 */
	boolean isDefaultContact() throws WebObjectsException {
		return isDefaultContactId() || getID().equals(_factory.getIServerSession().getUserInfo().getID());
	}

	public void setIsAllInfo(boolean isAllInfo) {
		_isAllInfo = isAllInfo;
	}

	public boolean getIsAllInfo() {
		return _isAllInfo;
	}
	
	boolean isEnabled() {
        return _enabled;
    }

	public void setStatus(boolean enabled) {
		this._enabled = enabled;
	}

	private boolean isDefaultContactId() {
		return this.getID().equals(DEFAULT_CONTACT_ID);
	}

	public SimpleList getAddressesByDeliveryMode(int deliveryType)
			throws WebObjectsException {
	    SimpleList ret;

        // Default contacts use the helper overload without an id; others pass getID().
        if (isDefaultContact())
            ret = WebIServerSubscriptionContentHelper.getAddresses(_factory,
                    deliveryType);
        else
            ret = WebIServerSubscriptionContentHelper.getAddresses(_factory,
                    getID(), deliveryType);
        return ret;
	}

	/**
	 * Offset and length of 0 are passed unchanged to the helper.
	 */
	public SimpleList getSubscriptions(int type) throws WebObjectsException {
		return getSubscriptions(type, 0, 0);
	}
	

	public SimpleList getSubscriptions(int type, int offset, int length) 
			throws WebObjectsException {
		return getSubscriptions(new WebSubscriptionsFilterImpl(type), offset, length);
	}

	public SimpleList getSubscriptions(WebSubscriptionsFilter filter, 
			int offset, int length) throws WebObjectsException { 
		// A null filter gets a fresh WebSubscriptionsFilterImpl; a supplied filter must be that
		// class or the cast fails.
		WebSubscriptionsFilterImpl fi 
			= (filter == null) 
				? new WebSubscriptionsFilterImpl() 
				: (WebSubscriptionsFilterImpl) filter;
		// clearInternal runs before setContact, so the filter's internal state is reset and then
		// scoped to this contact; the caller's filter object itself is changed.
		fi.clearInternal();
		fi.setContact(this);		 
		return WebIServerSubscriptionContentHelper.getSubscriptions(_factory, fi, offset, length);
	}

	public SimpleList getLocationsByDeliveryMode(int deliveryType)
			throws WebObjectsException {
	    
	    SimpleList ret;
	    
		WebSubscriptionsSource source = _factory.getSubscriptionsSource();
		
		// Default contacts go through the factory's subscriptions source; others reuse the
		// per-contact address lookup.
		if (isDefaultContact()) {			
			ret = source.getLocationsByDeliveryMode(deliveryType);
		} else {
	        ret = WebIServerSubscriptionContentHelper
	                .getAddresses(_factory, getID(), deliveryType);
		}
				
		return ret;
	}

	public void save() throws WebObjectsException {		
		// The XML is built before any server call, so builder errors surface as
		// XMLBuilderException; any failure in the call itself is wrapped in WebObjectsException.
		String xmlStr = this.buildXmlForSave();
		try {
			IDSSXMLSubscriptionServer subServer = WebUtils.getSubscriptionServer();
			WebIServerSession is = _factory.getIServerSession();
			// The save is made under the current session user's id.
			subServer.SaveContact(is.getSessionID(), is.getUserInfo().getID(), xmlStr);
		} catch (Exception ex) {
			throw new WebObjectsException(ex);
		}

	}

	// ////////////////////////////////////////////////////////////////
	// Helper functions
	// ////////////////////////////////////////////////////////////////

	String buildXmlForSave() throws XMLBuilderException, WebObjectsException {
		WebXMLBuilder builder = new WebXMLBuilder();
		builder.addChild("contact_info");
		// 1 for the user and user-group types and 0 otherwise; for example, a contact collection
		// saves with 0.
		builder.addAttribute("is_default_contact",
				contactType == EnumDSSXMLSubscriptionContactType.DssXmlSubscriptionContactTypeMSTRUser
						|| contactType == EnumDSSXMLSubscriptionContactType.DssXmlSubscriptionContactTypeMSTRUserGroup ? "1"
						: "0");
		buildBody(builder);
		builder.closeElements("contact_info", true);
		return builder.toString();
	}

	private void buildBody(WebXMLBuilder builder) throws XMLBuilderException,
			WebObjectsException {
		// Element order inside contact_info is an optional mi block when addresses exist, then the
		// contact element with its attributes, its addresses and, for collection-type contacts,
		// its member ids.
		if (_addresses != null && _addresses.size() > 0) {
			buildMi(builder, _addresses);
		}
		builder.addChild("contact"); // contact
		addContactAttributes(builder);
		addContactAddresses(builder);
		if (getContactType() == EnumDSSXMLSubscriptionContactType.DssXmlSubscriptionContactTypeContactCollection) {
			buildContactMembers(builder);
		}
		builder.closeElements("contact", true); // contact
	}

	private void buildMi(WebXMLBuilder builder,
			List<WebSubscriptionAddress> addresses) {
		builder.addChild("mi"); // mi
		builder.addChild("in"); // in
		try {
			for (int i = 0; i < addresses.size(); i++) {
				WebIServerSubscriptionAddressImpl addr = (WebIServerSubscriptionAddressImpl) addresses
						.get(i);
				// Addresses without a device add nothing; a WebObjectsException stops the loop,
				// but the mi element is still closed below.
				if (addr.getDevice() != null) {
					((WebIServerSubscriptionDeviceImpl)addr.getDevice()).addOi(builder, false);
				}

			}
		} catch (WebObjectsException ex) {
		}
		builder.closeElements("mi", true); // mi
	}

	public void setDescription(String description) {
		this._description = description;

	}

	public void addAddress(WebSubscriptionAddress address) {
		// Creates the list on first use, and duplicates are allowed.
		if (_addresses == null) {
			_addresses = new ArrayList<WebSubscriptionAddress>();
		}
		_addresses.add(address);

	}

	public void removeAddress(WebSubscriptionAddress address)
			throws WebObjectsException {
		// Throws only when the list is null or empty; an address that is not in the list is
		// removed silently as a no-op, since List.remove matches by equals.
		if (_addresses == null || _addresses.isEmpty())
			throw new WebObjectsException(
					"there is no address in this contact");
		_addresses.remove(address);
	}

	public void setLinkedUser(String userId) {
		_linkedUserId = userId;
	}

	public void addCollection(WebSubscriptionContact collection) {
		// The container is created on first use, and each add marks it modified.
		if (_collections == null) {
			_collections = new WebIServerSubscriptionContactsImpl(_factory);
		}
		_collections.add(collection);
	}

	public void addMember(WebSubscriptionContact member) {
		if (_members == null) {
			_members = new WebIServerSubscriptionContactsImpl(_factory);
		}
		_members.add(member);

	}

	public WebSubscriptionContacts getMembers() {
		return _members;
	}

	public void removeMember(WebSubscriptionContact member)
			throws WebObjectsException {
		// Throws if the group is empty or no member has the given id; matching uses
		// StringUtils.isEqual on ids and removes only the first match.
		if (_members == null || _members.isEmpty())
			throw new WebObjectsException(
					"there is no member in this contact group");
		boolean bContain = false;
		for (int i = 0; i < _members.size(); i++) {
			if (StringUtils.isEqual(_members.get(i).getID(), member.getID())) {
				_members.remove(i);
				bContain = true;
				break;
			}
		}
		if (!bContain)
			throw new WebObjectsException(
					"this contact does not exist in the contact group");
	}

	// ////////////////////////////////////////////////////////////////
	// Helper classes
	// ////////////////////////////////////////////////////////////////

	class ContactHandler extends AbstractHandler {

		ContactHandler(SAXSupport parser) {
			super(parser);
		}

		ContactHandler() {
			super();
		}

		protected void doStartElement(String uri, String locName, String name,
				AttributesXt atts) throws SAXException {

			// Only contact start elements are handled; every other element in the response is
			// ignored.
			if ("contact".equals(locName)) {
				handleContact(parser, locName, atts);
			
			}

		}

		protected void doEndElement(String uri, String locName, String name)
				throws SAXException {

		}
	}
	
	/**
	 * Receives the elements nested inside a contact. Each collections or contact_member element
	 * replaces the existing container with a new one whose SimpleContactsHandler reads only the id
	 * and name of its contact children.
	 */
	private class ContactInfoHandler extends AbstractHandler {
		ContactInfoHandler(SAXSupport parser) {
			super(parser);
		}

		ContactInfoHandler() {
			super();
		}

		protected void doStartElement(String uri, String locName, String name,
				AttributesXt atts) throws SAXException {
			if ("addresses".equals(locName)) {
				if (_addresses == null) {
					// The cn attribute (default 1) only presizes the list; entries come from the
					// address elements, so the list holds what actually appears.
					_addresses = new ArrayList<WebSubscriptionAddress>(atts
							.getIntValue("cn", 1));
				}
			} else if ("collections".equals(locName)) { // contact
				// collection
				WebIServerSubscriptionContactsImpl colscontacts = new WebIServerSubscriptionContactsImpl(_factory);
				colscontacts.handleColsMemsContacts(parser);
				_collections = colscontacts;

			} else if ("contact_member".equals(locName)) { // contact
				// member
				WebIServerSubscriptionContactsImpl collContact = new WebIServerSubscriptionContactsImpl(_factory);
				collContact.handleColsMemsContacts(parser);
				_members = collContact;
			} else if ("address".equals(locName)) {

				WebIServerSubscriptionAddressImpl sa = new WebIServerSubscriptionAddressImpl(
						_factory);
				sa.handleAddress(parser, locName, atts);
				if (_addresses == null) {
					_addresses = new ArrayList<WebSubscriptionAddress>();
				}
				_addresses.add(sa);
			}
		}

		protected void doEndElement(String uri, String locName, String name)
				throws SAXException {

		}
	}

	public List<WebSubscriptionAddress> getAddreses() {
		return _addresses;
	}

	public boolean getStatus() {
		return this._enabled;
	}	
}
