package com.ralrerix.web.objects;

import com.ralrerix.utils.SimpleListObj;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.serialization.AbstractPersistable;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.XMLStateSerializer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.admin.users.WebSubscriptionUserAddresses;

/**
 * Keeps one user's subscription addresses in three lists: those loaded from the server, pending
 * saves and pending deletes. size() and get() see the server list first, then the pending saves.
 * The delete list is never indexed.
 */
class WebSubscriptionUserAddressesImpl extends AbstractPersistable implements WebSubscriptionUserAddresses {

	// Reference to user
	WebUserImpl user;

	// List of addresses
	private SimpleList addressesToBeSaved;

	private SimpleList addressesToBeDeleted;

	private SimpleList addressesFromServer;

	/**
	 * 8199 is 1 + 2 + 4 + 8192, the same delivery modes that isAddressValid accepts.
	 */
	private static final int ALL_MODES = 8199;

	/**
	 * Constructor.
	 * 
	 * @param user
	 *            User represented by this set of subscription addresses
	 */
	WebSubscriptionUserAddressesImpl(final WebUserImpl user) {

		this.user = user;
		this.addressesToBeSaved = new SimpleListObj();
		this.addressesToBeDeleted = new SimpleListObj();
		this.addressesFromServer = new SimpleListObj();
	}

	/**
	 * Every change to the three lists marks the owning user's body dirty.
	 */
	private void setUserDirty() {
		user.setBodyDirty(true);
	}

	/**
	 * A new user has nothing on the server, so the server list stays empty. Otherwise the server
	 * list is replaced outright and the pending lists are untouched.
	 */
	void populate() throws WebObjectsException {
		if (!user.isNew()) {
			this.addressesFromServer = getFactory().getSubscriptionsSource().getAddressesByDeliveryMode(ALL_MODES, user);
		}

	}

	/**
	 * @return WebObjectsFactory this object belongs to
	 */
	WebObjectsFactory getFactory() {
		return user.getFactory();
	}

	/**
	 * Adds new user subscription address. Returns newly created subscription
	 * address with parameters set to default values.
	 */
	public WebSubscriptionAddress addNewAddress(final int deliveryMode) throws WebObjectsException {

		WebSubscriptionAddress address = (WebSubscriptionAddress) getFactory().getSubscriptionsSource().getNewObject(
				1006);

		if (getFactory().getSubscriptionsSource().isIServerNCSSource()) {
			((WebIServerSubscriptionAddressImpl) address).setUser(user);
		}
		((WebIServerSubscriptionAddressImpl) address).setDeliveryMode(deliveryMode);
		this.addressesToBeSaved.add(address);
		setUserDirty();
		return address;
	}

	/**
	 * Removes address
	 * 
	 * @param address
	 *            the address to remove
	 */
	public void remove(final WebSubscriptionAddress address) {
		// A null address, such as getAddress returns for an unknown id, is ignored and does not
		// mark the user dirty.
		if (address == null) {

			return;
		}

		setUserDirty();

		// If it is in the addresses to be saved just remove it
		if (this.addressesToBeSaved.contains(address)) {
			this.addressesToBeSaved.remove(address);
		}

		// If it is in the list of fresh addresses just remove it
		if (this.addressesFromServer.contains(address)) {
			this.addressesFromServer.remove(address);
		}

		// An address that already exists is queued for deletion
		if (!address.isNew()) {
			this.addressesToBeDeleted.add(address);
		}
	}

	/**
	 * Returns number of addresses
	 */
	public int size() {

		// Pending deletes are not counted.
		return this.addressesToBeSaved.size() + this.addressesFromServer.size();
	}

	/**
	 * Returns address by index
	 */
	public WebSubscriptionAddress get(final int index) throws WebObjectsException, IllegalArgumentException {

		// Example: with 3 server addresses and 2 pending saves, index 4 is pending item 1 and
		// index 5 throws.
		if (index < this.addressesFromServer.size()) {
			return (WebSubscriptionAddress) this.addressesFromServer.item(index);
		} else if (index < size()) {
			return (WebSubscriptionAddress) this.addressesToBeSaved.item(index - this.addressesFromServer.size());
		}

		throw new IllegalArgumentException("Invalid index");
	}

	/**
	 * Save pending addresses and delete removed ones
	 */
	void save() throws WebObjectsException {

		// All saves run before any delete.
		for (int i = 0; i < this.addressesToBeSaved.size(); i++) {
			WebIServerSubscriptionAddressImpl address = (WebIServerSubscriptionAddressImpl) this.addressesToBeSaved
					.item(i);

			// Only save address that was changed or the one that has a device
			if (address.isNew() && address.getDevice() == null) {
				/*
				 * A new address without a device is not saved.
				 */
				continue;
			}
			// An address needs a non-empty name and a value valid for its mode. One that fails is
			// not written, yet it is still cleared from the pending list below.
			if (StringUtils.isNotEmpty(address.getName()) && isAddressValid(address.getValue(), address.getDeliveryMode())) {
				address.setUser(this.user);
				address.save();
			}

		}

		for (int i = 0; i < this.addressesToBeDeleted.size(); i++) {

			WebIServerSubscriptionAddressImpl address = (WebIServerSubscriptionAddressImpl) this.addressesToBeDeleted
					.item(i);
			address.setUser(this.user);
			address.delete();
		}

		// If a save or delete throws, these lines are not reached and both lists keep every entry,
		// including ones already written.
		this.addressesToBeSaved.clear();

		this.addressesToBeDeleted.clear();
	}

	/**
	 * Validates the subscription address in the following way:
	 * 
	 * <pre>
	 * Delivery mode 1: regular expression pattern for an email address.
	 * Delivery modes 2 and 8192: regular expression pattern for a file path.
	 * Delivery mode 4: regular expression pattern for a printer path.
	 * Any other mode is invalid.
	 * </pre>
	 * 
	 * @param address
	 * @param deliveryMode
	 * @return true if the address is valid for the delivery mode
	 */
	private boolean isAddressValid(final String address, final int deliveryMode) {
		boolean isValid = false;
		// Any other delivery mode yields false. Email needs a non-empty value, while file and
		// printer paths accept an empty one.
		switch (deliveryMode) {
		case 1:
			isValid = StringUtils.isNotEmpty(address)
					&& address.matches("^([&a-zA-Z0-9_.-])+@(([&a-zA-Z0-9-])+[.])+([a-zA-Z0-9])+$");
			break;
		// The first pattern takes Windows forms (a drive such as "C:", a UNC "\\server" or a
		// relative name, then backslash segments). The second takes slash-separated paths with an
		// optional leading slash.
		case 2:
		case 8192:
			// File Path
			isValid = StringUtils.isEmpty(address)
					|| address
							.matches("^([a-zA-Z]:|\\\\\\\\[^:*?\"<>|/\\\\]+|[^:*?\"<>|/\\\\]*)(\\\\[^:*?\"<>|/\\\\]+)*(\\\\){0,1}$")
					|| address.matches("^(/){0,1}([^:*?\"<>|/\\\\]+/)*([^:*?\"<>|/\\\\]+){0,1}$");

			break;
		// Either a bare name without $, %, :, *, ?, ", <, >, |, / or \, or a path starting with
		// "/" or "\\", such as "\\host\queue".
		case 4:
			// Printer File Path
			isValid = StringUtils.isEmpty(address)
					|| address.matches("^[^$%:*?\"<>|/\\\\]+$")
					|| address
							.matches("^((/|\\\\\\\\)[^$%:*?\"<>|/\\\\]+)((/|\\\\)[^$%:*?\"<>|/\\\\]+)*(/|\\\\){0,1}$");
			break;
		default:
			break;
		}
		return isValid;
	}

	/**
	 * Write or restore state
	 */
	protected void doFlatState(final FlatStateSerializer fss, final int intent, final FlatStateTokenizer tokenizer) {
		// A non-null tokenizer means restore. Writing and reading both go save list then delete
		// list, and that order must stay matched.
		boolean restore = tokenizer != null;

		FlatStateTokenizer tk = null;
		if (restore) {

			// Restore state

			if (tokenizer.hasMoreTokens()) {
				tk = tokenizer.nextTokenizer();
			} else {
				return;
			}

			// The list is replaced only when its section has tokens. An empty section keeps the
			// current contents.
			if (tk.hasMoreTokens()) {
				this.addressesToBeSaved = new SimpleListObj();
			}

			while (tk.hasMoreTokens()) {
				String value = tk.nextStr();

				// A state string that fails to restore is dropped and the rest still load.
				try {
					WebSubscriptionComponent address = getFactory().getSubscriptionsSource()
							.restoreObject(value, 1006);
					this.addressesToBeSaved.add(address);
				} catch (WebObjectsException e) {
				}

			}
		} else {

			// Write state into serializer

			fss.addObjects(this.addressesToBeSaved.elements());

		}

		// A missing second section leaves the delete list as it was.
		if (restore) {

			// Restore state

			if (tokenizer.hasMoreTokens()) {
				tk = tokenizer.nextTokenizer();
			} else {
				return;
			}

			if (tk.hasMoreTokens()) {
				this.addressesToBeDeleted = new SimpleListObj();
			}

			while (tk.hasMoreTokens()) {
				String value = tk.nextStr();

				try {
					WebSubscriptionComponent address = getFactory().getSubscriptionsSource()
							.restoreObject(value, 1006);
					this.addressesToBeDeleted.add(address);
				} catch (WebObjectsException e) {
				}

			}
		} else {

			// Write state into serializer

			fss.addObjects(this.addressesToBeDeleted.elements());

		}

	}

	/**
	 * Write into XML serializer
	 */
	protected void saveXMLBody(final XMLStateSerializer serializer, final int intent) {

		// These element names must match the ones UserAddressStateHandler checks.
		saveAddressesState(this.addressesToBeSaved, "toSave", serializer, intent);
		saveAddressesState(this.addressesToBeDeleted, "toDelete", serializer, intent);

	}

	/**
	 * Get state handler
	 */
	protected AbstractHandler getStateHandler() throws UnsupportedOperationException {
		return new UserAddressStateHandler();

	}

	/**
	 * Save state of addresses
	 * 
	 * @param list
	 *            List of addresses
	 * @param addressesName
	 *            Name of list of addresses
	 */
	private void saveAddressesState(final SimpleList list, final String addressesName,
			final XMLStateSerializer serializer, final int intent) {

		// Add list
		if (list != null && list.size() > 0) {
			// A null or empty list writes no element, so on restore that list keeps its contents.
			serializer.addChild(addressesName);

			// Add addresses
			for (int i = 0; i < list.size(); i++) {
				WebSubscriptionAddress address = (WebSubscriptionAddress) list.item(i);

				// The handler reloads each address by this id through getObject, then applies the
				// stored state.
				serializer.addChild("address").addAttribute("id", address.getID());
				serializer.addChildStage(address, intent);
				serializer.closeElement();
			}

			serializer.closeElement();
		}

	}

	/**
	 * Get Address by ID
	 * 
	 * @param id
	 *            Address ID
	 */
	public WebSubscriptionAddress getAddress(final String id) throws WebObjectsException, IllegalArgumentException {
		// A linear search over server and pending addresses. Returns null when no id matches.
		for (int i = 0; i < size(); i++) {
			WebSubscriptionAddress tmp = get(i);
			if (tmp.getID().equals(id)) {
				return tmp;
			}
		}

		return null;
	}

	/**
	 * Within the address's delivery mode, makes it the only default. The address and the last
	 * default that was cleared both move to pending saves.
	 */
	public void setDefaultAddress(final WebSubscriptionAddress address) throws WebObjectsException {
		WebSubscriptionAddress tmpAddress = null;

		for (int i = 0; i < size(); i++) {
			WebSubscriptionAddress tmp = get(i);
			if (tmp.getDeliveryMode() == address.getDeliveryMode()) {

				if (tmp.equals(address)) {
					if (!tmp.isDefault()) {
						tmp.setDefault(true);
					}

				} else {
					if (tmp.isDefault()) {
						tmp.setDefault(false);
						tmpAddress = tmp;
					}

				}
			}
		}

		// saveAddress ignores null, which covers the case where no earlier default existed.
		saveAddress(address);
		saveAddress(tmpAddress);
	}

	/**
	 * An unknown id gives null, which remove ignores.
	 */
	public void remove(final String id) throws WebObjectsException, IllegalArgumentException {
		remove(getAddress(id));
	}

	public void setDefaultAddress(final String id) throws WebObjectsException {

		setDefaultAddress(getAddress(id));
		return;
	}

	/**
	 * Handle addresses
	 * 
	 * @param sax
	 *            The sax support
	 */
	void handleAddresses(final SAXSupport sax) {
		new UserAddressStateHandler(sax);
	}

	/**
	 * State handler
	 */
	protected class UserAddressStateHandler extends AbstractHandler {

		/**
		 * This is null outside toSave and toDelete, so an address element found there goes to the
		 * base handler.
		 */
		SimpleList currentList = null;

		protected UserAddressStateHandler(final SAXSupport sax) {
			super(sax);

		}

		protected UserAddressStateHandler() {

		}

		protected void doStartElement(final String uri, final String localName, final String qName,
				final AttributesXt attributes) {

			try {
				// Restored entries are appended to whatever the lists already hold.
				if ("toSave".equals(localName)) {
					this.currentList = addressesToBeSaved;

				} else if ("toDelete".equals(localName)) {
					this.currentList = addressesToBeDeleted;
				} else if ("address".equals(localName) && this.currentList != null) {
					String id = attributes.getValue("id");

					// Load address
					WebSubscriptionAddress address = (WebSubscriptionAddress) getFactory().getSubscriptionsSource()
							.getObject(id, 1006);

					address.restoreState(this.parser, uri, localName, qName, attributes);

					currentList.add(address);

					// An address restored into either pending list leaves the server list, so
					// size() and get() never count it twice. Any exception in this block drops
					// that element quietly.
					if (addressesFromServer.contains(address)) {
						addressesFromServer.remove(address);
					}

				} else {
					super.doStartElement(uri, localName, qName, attributes);
				}

			} catch (Exception ex) {

			}

		}

		protected void doEndElement(final String uri, final String localName, final String qName) {

			if ("toSave".equals(localName) || "toDelete".equals(localName)) {
				this.currentList = null;
			}

		}

	}

	/**
	 * Moves the address to the end of the pending saves so it appears once. Its index in get()
	 * changes as a result.
	 */
	public void saveAddress(final WebSubscriptionAddress address) {
		if (address == null) {
			return;
		}

		// If it is in the addresses to be saved just remove it
		if (this.addressesToBeSaved.contains(address)) {
			this.addressesToBeSaved.remove(address);
		} else if (this.addressesFromServer != null && this.addressesFromServer.contains(address)) {
			// If it is in the list of fresh addresses just remove it
			this.addressesFromServer.remove(address);

		}

		this.addressesToBeSaved.add(address);

		setUserDirty();

	}

}
