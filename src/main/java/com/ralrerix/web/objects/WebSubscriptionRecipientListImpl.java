/*
 * Keeps a subscription's recipients in two structures kept in step: a flat list in insertion order
 * and a map from contact ID to that contact's recipients, and writes them out as XML. Add methods
 * create a recipient whose class depends on the delivery mode, set its contact, address or
 * location, then register it in both structures. Remove methods find the first recipient accepted
 * by the three matchers and drop it from both. buildBody walks the per-contact groups to emit
 * contact and location elements, and buildDestinations walks the flat list to emit email
 * destinations. The bursting flag replaces either output with a single placeholder contact.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.HashList;
import com.ralrerix.utils.SimpleListObj;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.EnumDSSXMLNCSEmailDestinationType;
import com.ralrerix.webapi.EnumDSSXMLPrivilegeTypes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class WebSubscriptionRecipientListImpl implements WebSubscriptionRecipientList {
	private WebObjectsFactory factory;
	/**
	 * Flat list in insertion order; size, get, buildOis, the filters and the destination grouping
	 * all read it.
	 */
	private ArrayList recipientList;
	/**
	 * Groups the same recipients by contact ID; every add and remove updates both this and
	 * recipientList so buildContacts sees the same set.
	 */
	private HashList internalRecipientList;
	private int changeableMask;
	/**
	 * Chooses the recipient class in getInstance and gates buildDestinations; changing it does not
	 * convert recipients already added.
	 */
	private int deliveryMode;
	/**
	 * Once set by setIsBursting it stays true, and buildBody and buildDestinations then ignore the
	 * recipients.
	 */
	private boolean _isBursting;

	private static final String CLASSNAME = "com.ralrerix.web.objects.WebSubscriptionRecipientListImpl";
	protected static final String DUMMY_CONTACT_ID = "B4759090082A4887BF2135A8C98C51A6";
	protected static final int DUMMY_CONTACT_TYPE = 64;

	WebSubscriptionRecipientListImpl(WebObjectsFactory factory) {
		this.factory = factory;
		recipientList = new ArrayList();
		internalRecipientList = new HashList();
	}

	WebSubscriptionRecipientListImpl(WebObjectsFactory factory, int deliveryMode) {
		this(factory);
		this.deliveryMode = deliveryMode;
	}

	public int size() {
		return recipientList.size();
	}

	/**
	 * Passes id as the contact ID with no address, so only matchByContact can succeed, and only
	 * for a recipient on its default location.
	 */
	public boolean remove(String id) {
		return removeAddress(id, null);
	}

	public boolean removeAddress(String address) {
		return remove(null, address, null, false);
	}
	
	/*
	 * With privilege 109 the address is removed without requiring the
	 * recipient to be a user default contact
	 */
	
	public boolean forceRemoveAddress(String address) {
		try {
			// If the check throws, the error is logged and removal falls back to the non-forced
			// path, the same as when the privilege is missing.
			if(factory.checkUserPrivilege(EnumDSSXMLPrivilegeTypes.DssXmlPrivilegesUseCommandManager))
				return remove(null,address,null,true);
		}catch(WebObjectsException e){
			Log.logger.logp(Level.SEVERE,CLASSNAME,"forceRemoveAddress","EXCEPTION",e);
		}
		return remove(null,address,null,false);
	}

	public boolean removeAddress(String contactId, String address) {
		return remove(contactId, address, null, false);
	}

	public boolean remove(WebSubscriptionRecipient obj) {
		if (obj == null)
			return false;

		// The result reports only whether the flat list held the object.
		boolean out = recipientList.remove(obj);
		removeRecipientFromInternalList(obj);
		return out;
	}

	private boolean remove(String contactId, String address, String location, boolean forceRemove) {

		// With nothing to match on it returns false without scanning; otherwise only the first
		// matching recipient is removed and later duplicates stay.
		if (StringUtils.isEmpty(contactId) && StringUtils.isEmpty(address)
				&& StringUtils.isEmpty(location))
			return false;

		int i = 0;
		int n = recipientList.size();
		WebSubscriptionRecipient recipient = null;
		
		while (i < n) {
			
			recipient = (WebSubscriptionRecipient) recipientList.get(i);
			if(matchRecipient(contactId, address, location, recipient, forceRemove)) {
				recipientList.remove(i);
				removeRecipientFromInternalList(recipient);
				return true;	
			}
			
			++i;
		}
		return false;
	}

	private void removeRecipientFromInternalList(
			WebSubscriptionRecipient recipient) {
		// Looks up the group by the recipient's current contact ID, the same key
		// addRecipientInternal used.
		String contactId = recipient.getContact().getID();
		SimpleList recipients = (SimpleList) internalRecipientList
				.get(contactId);
		recipients.remove(recipient);
	}

	private boolean matchRecipient(String contactId, String address,
			String location, WebSubscriptionRecipient recipient, boolean forceRemove) {
		// Tried in order: a personal address or location with no contact ID, then a bare contact
		// ID on its default location, then a contact ID plus an address or location. Example:
		// ("C1", null, null) can only match through matchByContact.
		return matchByPersonalList(contactId, address, location, recipient, forceRemove)
				|| matchByContact(contactId, address, location, recipient)
				|| matchByContactAndPersonalList(contactId, address, location,
						recipient);
	}

	private boolean matchByContact(String contactId, String address,
			String location, WebSubscriptionRecipient recipient) {
		try {
			// A WebObjectsException from the recipient counts as no match.
			return StringUtils.isEmpty(address)
					&& StringUtils.isEmpty(location)
					&& contactId.equals(recipient.getContact().getID())
					&& recipient.isDefaultLocation();
		} catch (WebObjectsException e) {
			return false;
		}
	}


	/*
	 * When forceRemove is set the user default contact check is skipped
	 */
	
	private boolean matchByPersonalList(String contactId, String address,
			String location, WebSubscriptionRecipient recipient, boolean forceRemove) {
		try {
			// Without forceRemove, only recipients that are user default contacts can match when
			// no contact ID is given.
			boolean userDefaultContact = (forceRemove) ? true : recipient.isUserDefaultContact();
			return StringUtils.isEmpty(contactId) && userDefaultContact
					&& matchAddressOrLocation(address, location, recipient);
		} catch (WebObjectsException e) {
			return false;
		}
	}

	private boolean matchByContactAndPersonalList(String contactId,
			String address, String location, WebSubscriptionRecipient recipient) {
		return StringUtils.isNotEmpty(contactId)
				&& contactId.equals(recipient.getContact().getID())
				&& matchAddressOrLocation(address, location, recipient);
	}

	private boolean matchAddressOrLocation(String address, String location,
			WebSubscriptionRecipient recipient) {
		return matchAddress(address, recipient)
				|| matchLocation(location, recipient);
	}

	private boolean matchAddress(String address, WebSubscriptionRecipient recipient) {
		try {
			// Any exception, including a recipient without a location, counts as no match.
			return StringUtils.isNotEmpty(address)
					&& address.equals(recipient.getLocation().getAddress().getID());
		} catch(Exception e) {
			return false;
		}
	}

	private boolean matchLocation(String location, WebSubscriptionRecipient recipient) {
		try {
		return StringUtils.isNotEmpty(location)
				&& location.equals(recipient.getLocation().getStringKey());
		} catch(Exception e) {
			return false;
		}
	}

	public WebSubscriptionRecipient get(int i) {
		return (WebSubscriptionRecipient) recipientList.get(i);
	}

	public void setChangeableMask(int mask) {
		changeableMask = mask;
	}

	public int getChangeableMask() {
		return changeableMask;
	}

	/**
	 * The contact ID is set before registering because addRecipientInternal keys the group by it.
	 */
	public WebSubscriptionRecipient add(String contactId) {
		WebSubscriptionRecipientImpl newRecipient = getNewRecipient();
		newRecipient.setContact(contactId);
		addRecipientInternal(newRecipient);
		return newRecipient;
	}

	/**
	 * Also used by clear; both structures are emptied together.
	 */
	void clearRecipients() {
		recipientList.clear();
		internalRecipientList.clear();
	}

	/**
	 * The first recipient of a contact creates its group, and later ones are appended to the
	 * existing group.
	 */
	void addRecipientInternal(WebSubscriptionRecipientImpl recipient) {
		recipientList.add(recipient);
		String contactId = recipient.getContact().getID();
		if (internalRecipientList.containsKey(contactId)) {
			((SimpleList) internalRecipientList.get(contactId)).add(recipient);
		} else {
			SimpleList recipients = new SimpleListObj();
			recipients.add(recipient);
			internalRecipientList.add(contactId, recipients);
		}
	}

	void setMaskInternal(int mask) {
		changeableMask = mask;
	}

	void buildBody(WebXMLBuilder builder, boolean oisMode) {
		// Contacts go into a separate builder so that the cn count, known only after buildContacts
		// finishes, can be set on contacts before the children are appended.
		WebXMLBuilder contactsXml = new WebXMLBuilder();

		builder.addChild("contacts");

		// Bursting writes one placeholder contact with the fixed ID and type and empty name
		// fields, with cn fixed at one.
		if ( _isBursting){
			builder.addAttribute ( "cn", "1" );
			builder.addChild ("contact");
			builder.addAttribute("id", DUMMY_CONTACT_ID);
			builder.addAttribute("contact_type", DUMMY_CONTACT_TYPE);
			builder.addAttribute("ln", "");
			builder.addAttribute("des", "");
			builder.closeElements ("contact", true);
		} else {
			builder.addAttribute ( "cn", buildContacts ( contactsXml, oisMode ) );
		}
		
		builder.append(contactsXml);
		builder.closeElements("contacts", true);
	}

	/**
	 * Returns the number of contact elements written, which buildBody stores as cn.
	 */
	private int buildContacts(WebXMLBuilder builder, boolean oisMode) {
		int count = 0;
		int sz, listSz;
		WebIServerSubscriptionContactImpl contact;
		WebSubscriptionRecipientImpl recipient;
		IServerSubscriptionLocationHost location;
		boolean saveContact;
		int i,j;
		boolean isTransient;
		SimpleList recipients;
		List nonOISLocations = new ArrayList();

		for (i = 0, sz = internalRecipientList.size(); i < sz; i++) {
			recipients = (SimpleList) internalRecipientList.get(i);
			// isTransient stays true only while every location seen so far in this group is
			// transient; saveContact true means a new contact element must be opened.
			isTransient = true;
			saveContact = true;
			if (recipients.size() > 0) {
				for (j = 0, listSz = recipients.size(); j < listSz; j++) {
					// Opening a contact element increments count.
					if (saveContact) {
						builder.addChild("contact");
						contact = (WebIServerSubscriptionContactImpl) ((WebSubscriptionRecipientImpl) recipients
								.item(j)).getContact();
						++count;
						contact.addContactAttributes(builder);
					}
					recipient = (WebSubscriptionRecipientImpl) recipients
							.item(j);
					location = (IServerSubscriptionLocationHost) recipient
							.getLocation();

					//append location
					if (location != null) {
						isTransient &= location.isTransient();
						// The location goes under the open contact in OIS mode, when it is
						// persistent, or when it is the group's last and all were transient.
						// Example, non-OIS group [transient A, transient B]: A is deferred and B
						// is written under the contact, so count gets 1 here plus 1 for A later,
						// giving 2.
						if (oisMode || !location.isTransient()
								|| (isTransient && j == listSz - 1)) {
							location.buildBody(builder, oisMode, recipient
									.getSubscriptionID());
						} else {
							nonOISLocations.add(recipient);
						}
						saveContact = false;
					} else {
						// A missing location closes this contact element at once, and the next
						// recipient in the group opens a new one.
						if (oisMode) {
							builder.addAttribute("subscription_id", recipient
									.getSubscriptionID());
						}
						saveContact = true;
						builder.closeElement();
					}//if location != null

				}// for j
				// Closes the contact left open after the last location written.
				if (saveContact == false) {
					builder.closeElement();
				}
			}//if recipients.size
		}//for i

		// Each deferred recipient gets its own contact element with no location, so each adds one
		// to the count.
		count += nonOISLocations.size();
		//append non-OIS locations
		for (Iterator it = nonOISLocations.iterator(); it.hasNext();) {
			recipient = (WebSubscriptionRecipientImpl) it.next();
			contact = (WebIServerSubscriptionContactImpl) recipient
					.getContact();
			builder.addChild("contact");
			contact.addContactAttributes(builder);
			builder.closeElement();
		}

		return count;
	}

	void buildOis(WebXMLBuilder builder) throws WebObjectsException {
		// Delegates to each recipient in flat list order.
		for (int i = 0, sz = size(); i < sz; i++) {
			((WebSubscriptionRecipientImpl) get(i)).buildOis(builder);

		}//for i

	}

	static WebSubscriptionRecipientImpl getInstance(int deliveryMode,
			WebObjectsFactory factory) {
		WebSubscriptionRecipientImpl recipient = null;

		// Email mode gets the email subclass, which getDestinationLists and buildDestination cast
		// to; every other mode gets the base class.
		switch (deliveryMode) {
		case EnumWebSubscriptionDeliveryMode.SUBSCRIPTION_DELIVERY_MODE_EMAIL:
			recipient = new WebSubscriptionRecipientEmailImpl(factory);
			break;
		default:
			recipient = new WebSubscriptionRecipientImpl(factory);
		}
		return recipient;
	}

	public void clear() {
		clearRecipients();
	}

	public WebSubscriptionRecipient addAddress(String contactId, String address)
			throws WebObjectsException {
		// add has already registered the recipient under contactId, and setting the address
		// afterwards does not change the grouping key.
		WebSubscriptionRecipientImpl recipient = (WebSubscriptionRecipientImpl) add(contactId);
		recipient.setAddress(address);
		return recipient;
	}

	public WebSubscriptionRecipient addAddress(String address)
			throws WebObjectsException {
		// No contact is set, so the group key is whatever contact ID the new recipient's
		// getContact returns.
		WebSubscriptionRecipientImpl newRecipient = getNewRecipient();
		newRecipient.setAddress(address);
		addRecipientInternal(newRecipient);
		return newRecipient;
	}

	private WebSubscriptionRecipientImpl getNewRecipient() {
		return getInstance(deliveryMode, factory);
	}

	public WebSubscriptionRecipient addLocation(String locationString)
			throws WebObjectsException {
		WebSubscriptionRecipientImpl newRecipient = getNewRecipient();

		addLocationInternal(newRecipient, locationString);
		return newRecipient;
	}

	/*
	 * Uses the address ID if the location string carries one, otherwise
	 * looks the location up in the subscriptions source.
	 */
	private void addLocationInternal(WebSubscriptionRecipientImpl recipient,
			String locationString) throws WebObjectsException {

		String addressID = WebSubscriptionHelper.getAddressID(locationString);
		if (StringUtils.isNotEmpty(addressID)) {
			recipient.setAddress(addressID);
		} else {
			recipient.setLocation(((WebIServerSubscriptionsSourceImpl) factory.getSubscriptionsSource()).getLocation(locationString));
		}
		addRecipientInternal(recipient);
	}

	public boolean removeLocation(String locationString) {
		return removeLocation(null, locationString);
	}

	public boolean removeLocation(String contactId, String locationString) {
		return remove(contactId, null, locationString, false);
	}


	public WebSubscriptionRecipient addLocation(String contactId,
			String locationString) throws WebObjectsException {
		WebSubscriptionRecipientImpl recipient = getNewRecipient();
		recipient.setContact(contactId);
		addLocationInternal(recipient, locationString);
		return recipient;
	}

	/**
	 * Unlike remove, returns every match and never forces, so matches with no contact ID need a
	 * user default contact.
	 */
	public SimpleList filterByAddress(String contactId, String address) {
		
		SimpleListImpl simpleList = new SimpleListImpl();
		WebSubscriptionRecipient recipient = null;

		for (int i = 0, sz = recipientList.size(); i < sz; i++) {
			recipient = (WebSubscriptionRecipient) recipientList.get(i);
			if (matchRecipient(contactId, address, null, recipient, false)) {
				simpleList.add(recipient);
			}
		}
		return simpleList;
	}

	public SimpleList filterByLocation(String contactId, String location) {

		SimpleListImpl simpleList = new SimpleListImpl();
		WebSubscriptionRecipient recipient = null;

		for (int i = 0, sz = recipientList.size(); i < sz; i++) {
			recipient = (WebSubscriptionRecipient) recipientList.get(i);
			if (matchRecipient(contactId, null, location, recipient, false)) {
				simpleList.add(recipient);
			}
		}
		return simpleList;
	}

	public WebSubscriptionRecipient addAddress(WebSubscriptionAddress address) {
		WebSubscriptionRecipientImpl newRecipient = getNewRecipient();
		newRecipient.setLocation((WebIServerSubscriptionAddressImpl) address);
		addRecipientInternal(newRecipient);
		return newRecipient;
	}

	int getDeliveryMode() {
		return deliveryMode;
	}

	void setDeliveryMode(int deliveryMode) {
		this.deliveryMode = deliveryMode;
	}

	/**
	 * Builds the email destination elements, grouped by include type
	 * (1 = to, 2 = cc, 4 = bcc). Does nothing for other delivery modes.
	 */
	void buildDestinations(WebXMLBuilder builder, boolean oisMode) {
		// The casts below assume every recipient was created while the mode was email.
		if (deliveryMode != EnumWebSubscriptionDeliveryMode.SUBSCRIPTION_DELIVERY_MODE_EMAIL)
			return;

		if ( _isBursting){
			// Bursting writes a single to-destination holding the placeholder contact.
			builder.addChild ("destination").addAttribute ( "tp", "1" );
			builder.addChild ("contact");
			builder.addAttribute("id", DUMMY_CONTACT_ID);
			builder.addAttribute("contact_type", DUMMY_CONTACT_TYPE);
			builder.addAttribute("ln", "");
			builder.addAttribute("des", "");
			builder.closeElements ("contact", true);
			builder.closeElements ("destination", true);
		} else {

			ArrayList toEmails = new ArrayList();
			ArrayList ccEmails = new ArrayList();
			ArrayList bccEmails = new ArrayList();

			// Destinations are written as to, then cc, then bcc.
			getDestinationLists(toEmails, ccEmails, bccEmails);
			buildDestination(builder, toEmails, EnumDSSXMLNCSEmailDestinationType.DssXmlNCSEmailDestinationTypeTo, oisMode);
			buildDestination(builder, ccEmails, EnumDSSXMLNCSEmailDestinationType.DssXmlNCSEmailDestinationTypeCC, oisMode);
			buildDestination(builder, bccEmails, EnumDSSXMLNCSEmailDestinationType.DssXmlNCSEmailDestinationTypeBCC, oisMode);
		}
	}

	private void buildDestination(WebXMLBuilder builder, List emails,
			int type, boolean oisMode) {
		// An empty group writes no destination element.
		if (emails.isEmpty())
			return;
		WebSubscriptionRecipientEmailImpl recipientImpl;
		builder.addChild("destination").addAttribute("tp", type);
		for (Iterator it = emails.iterator(); it.hasNext();) {
			recipientImpl = (WebSubscriptionRecipientEmailImpl) it.next();
			recipientImpl.buildDestination(builder, oisMode);
		}
		builder.closeElements("destination", true);
	}

	private void getDestinationLists(List toEmails, List ccEmails, List bccEmails) {
		WebSubscriptionRecipientEmailImpl recipient;
		for (int i = 0, sz = size(); i < sz; i++) {
			recipient = (WebSubscriptionRecipientEmailImpl) get(i);
			// Recipients with any other include type are left out of every destination.
			switch (recipient.getIncludeType()) {
			case EnumDSSXMLNCSEmailDestinationType.DssXmlNCSEmailDestinationTypeTo:
				toEmails.add(recipient);
				break;
			case EnumDSSXMLNCSEmailDestinationType.DssXmlNCSEmailDestinationTypeCC:
				ccEmails.add(recipient);
				break;
			case EnumDSSXMLNCSEmailDestinationType.DssXmlNCSEmailDestinationTypeBCC:
				bccEmails.add(recipient);
				break;
			}
		}
	}

	/**
	 * Nothing here sets the flag back to false.
	 */
	public void setIsBursting(){
		_isBursting = true;
	}
}
