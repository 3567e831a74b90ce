package com.ralrerix.web.objects;

import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.serialization.Persistable;
import com.ralrerix.utils.xml.SAXSupport;

import org.xml.sax.Attributes;

/**
 * Notification settings owned by one subscription: an address plus an enabled flag. The flat state
 * holds the address state first, then the enabled flag.
 */
class WebSubscriptionNotificationImpl implements WebSubscriptionNotification, Persistable {
    private WebSubscription _subscription;
    private WebSubscriptionAddress _address;
    private boolean enabled;

    /**
     * Constructor
     *
     * @param subscription
     *            the owning subscription; must not be null
     */
    WebSubscriptionNotificationImpl(WebSubscription subscription) {
        // The subscription is required because content, delivery mode and session are all read
        // through it later.
        if (subscription == null) {
            throw new IllegalArgumentException("Subscription must not be null for WebSubscriptionNotification instance");
        }

        _subscription = subscription;
    }

    /**
     * This will set the specified WebSubscriptionAddress instance on the subscription
     * notification object.
     *
     * @param address
     *            WebSubscriptionAddress instance
     */
    @Override
    public void setAddress(WebSubscriptionAddress address) {
        _address = address;
    }

    /**
     * This method will return a WebSubscriptionAddress instance wrapping the address information
     * on the subscription notification object.
     *
     * @return WebSubscriptionAddress instance
     */
    @Override
    public WebSubscriptionAddress getAddress() {
        return _address;
    }

    /**
     * This method will return a SimpleList of String instances representing all devices and
     * device/address pairs supported by the server for the subscription delivery mode.
     *
     * @return SimpleList SimpleList of device and device/address pair Strings
     *
     * @throws WebObjectsException
     */
    @Override
    public SimpleList getAvailableDevices() throws WebObjectsException {
        // Content must be configured first; without it this fails with IllegalStateException
        // before any server call.
        if (_subscription.getContent() == null) {
            throw new IllegalStateException("Please configure subscription content before attempting to retrieve available notification devices");
        }

        // The device list depends on the subscription's current delivery mode, so it can change
        // when that mode changes.
        return getSubscriptionsSource().getNotificationDevices(_subscription.getDeliveryMode().getMode(), 1);
    }

    /**
     * This method will return a SimpleList of String instances representing all the addresses
     * supported by the server for the subscription delivery mode.
     *
     * @return SimpleList of address Strings
     * @throws WebObjectsException
     */
    @Override
    public SimpleList getAvailableAddresses() throws WebObjectsException {
        if (_subscription.getContent() == null) {
            throw new IllegalStateException("Please configure subscription content before attempting to retrieve available notification addresses");
        }

        return getSubscriptionsSource().getNotificationAddresses(_subscription.getDeliveryMode().getMode(), 1);
    }

    /**
     * The subscriptions source is reached through the owning subscription's session factory on
     * each call, not cached.
     */
    private WebSubscriptionsSource getSubscriptionsSource() {
        return _subscription.getSessionInfo().getFactory().getSubscriptionsSource();
    }

    /**
     * This method will return a boolean indicating whether or not the subscription notification is
     * enabled.
     *
     * @return boolean - true if subscription notification is enabled, false if not enabled
     */
    @Override
    public boolean isEnabled() {
        // With no address the notification is never reported as enabled, whatever setEnable last
        // stored.
        if (_address == null) {
            return false;
        } else {
            return enabled;
        }
    }

    /**
     * This method will enable or disable this subscription notification. Note that the
     * WebSubscriptionAddress instance associated with the subscription notification must be set
     * for the notification to be reported as enabled.
     *
     * @param enabled
     *            boolean indicating whether or not to enable the subscription notification
     */
    @Override
    public void setEnable(boolean enabled) {
        // Only the flag is stored; isEnabled still reports false until an address is set.
        this.enabled = enabled;
    }

    /**
     * This method saves the state of a subscription notification object.
     *
     * @param version
     *            int value indicating the version of subscription properties to be saved
     * @return String representation of the subscription notification object state
     */
    @Override
    public String saveState(int version) {
        FlatStateSerializer s = new FlatStateSerializer();
        // The address state goes first, or null when there is no address. restoreState reads the
        // tokens in this same order.
        s.addStr(this._address == null ? null : this._address.saveState(version));
        s.addBoolean(this.enabled);
        return s.getState();
    }

    /**
     * This method saves the state of a subscription notification object.
     *
     * @return String representation of the subscription notification object state
     */
    @Override
    public String saveState() {
        // The no-argument form always saves version 1.
        return saveState(1);
    }

    /**
     *
     * This method restores the state of a subscription notification object from a String
     *
     * @param s
     *            String representation of the SubscriptionNotification object state
     * @return boolean indicating whether or not the restore was successful
     */
    @Override
    public boolean restoreState(String s) {
        // Tokens must be read in the order saveState wrote them: address string, then enabled
        // flag.
        FlatStateTokenizer t = new FlatStateTokenizer(s);

        String sAddress = t.nextStr();
        this.enabled = t.nextBoolean();
        // An existing address restores itself from the saved address string, and its result is
        // returned.
        if ((this._address != null) && (sAddress != null))
            return _address.restoreState(sAddress);

        return false;
    }

    /**
     * This method saves the state of a subscription notification object.
     *
     * @param buf
     *            StringBuffer to contain the object state to be saved
     * @param version
     *            int value indicating the version of subscription properties to be saved
     * @param messageFormat
     *            int message format; ignored
     * @throws UnsupportedOperationException
     */
    @Override
    public void saveState(StringBuffer buf, int version, int messageFormat) throws UnsupportedOperationException {
        // messageFormat is not used; the output is the same as the two-argument form.
        saveState(buf, version);
    }

    /**
     * This method saves the state of a subscription notification object.
     * 
     * @param buf
     *            StringBuffer to contain the object state to be saved
     * @param version
     *            int value indicating the version of subscription properties to be saved
     * @throws UnsupportedOperationException
     */
    @Override
    public void saveState(StringBuffer buf, int version) throws UnsupportedOperationException {
        buf.append(saveState(version));
    }

    /**
     *
     * This method restores the state of a subscription notification object from XML
     *
     * @param handler
     * @param namespaceURI
     * @param localName
     * @param qName
     * @param a
     * @return boolean indicating whether or not object state was restored
     */
    @Override
    public boolean restoreState(SAXSupport handler, String namespaceURI, String localName, String qName, Attributes a) {

        // XML restore is handled entirely by the address; with no address nothing is restored and
        // the result is false.
        if (this._address != null) {
            return _address.restoreState(handler, namespaceURI, localName, qName, a);
        }
        return false;
    }

    /**
     * This method will return a boolean indicating whether or not parental email notification is
     * enabled.
     *
     * @return boolean - always false for this method
     * @see com.ralrerix.web.objects.WebSubscriptionNotification#isEnabledOnParent()
     */
    @Override
    public boolean isEnabledOnParent() {
        return false;
    }
}
