/*
 * Holds the notification settings of one subscription: whether notification is on, whether it is
 * on at the parent contact level, and the address that notifications go to. handleNotification
 * reads both flags from XML and, only when notification is enabled, registers a handler that
 * parses the nested address using the rfd map set beforehand. buildBody writes the flags back and
 * includes the address only while notification is enabled. The available devices and addresses
 * come from the subscriptions source of the owning subscription's factory and require the
 * subscription to have content set.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;

import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Implementation class for the WebSubscriptionNotification interface.
 */
class WebIServerSubscriptionNotificationImpl extends
        AbstractPersistableWebObject implements WebSubscriptionNotification {

    /** Subscription owning this notification */
    private WebSubscription _subscription;
    /**
     * Set from XML or by setAddress; setEnable(false) drops it, so it must be set again after
     * notification is re-enabled.
     */
    private WebIServerSubscriptionAddressImpl _address;
    private Map rfdMap;
    private boolean isEnabled;
    private WebObjectsFactory _factory;
    /**
     * Filled on the first call to getAvailableAddresses and returned from then on; it is never
     * cleared, so later changes to recipients or delivery mode are not reflected.
     */
    private SimpleList _notificationAddresses = null;
    private boolean isParentEnabled;

    /**
     * The factory is stored before the null check, but a null subscription still ends construction
     * with IllegalArgumentException.
     */
    WebIServerSubscriptionNotificationImpl(WebObjectsFactory factory,
            WebSubscription sub) {
        this._factory = factory;
        if (sub == null) {
            throw new IllegalArgumentException(
                    "Subscription must not be null for "
                            + "WebSubscriptionNotification instance");
        }

        this._subscription = sub;
    }

    public void setAddress(WebSubscriptionAddress address) {
        this._address = (WebIServerSubscriptionAddressImpl) address;
    }

    public WebSubscriptionAddress getAddress() {
        return this._address;
    }

    /**
     * Asks the source for the devices of the subscription's delivery mode and passes them through
     * filterDeviceByAccessGranted; nothing is cached, so each call goes to the source.
     */
    public SimpleList getAvailableDevices() throws WebObjectsException {
        if (_subscription.getContent() == null) {
            throw new IllegalStateException(
                    "Please configure subscription content before attempting"
                            + " to retrieve available notification devices");
        }
        return WebSubscriptionHelper.filterDeviceByAccessGranted(this
                .getSubscriptionsSource().getNotificationDevices(
                        this._subscription.getDeliveryMode().getMode(),
                        1), 65);
    }

    public SimpleList getAvailableAddresses() throws WebObjectsException {
        if (_notificationAddresses == null) {
            if (_subscription.getContent() == null) {
                throw new IllegalStateException(
                        "Please configure subscription content before attempting"
                                + " to retrieve available notification addresses");
            }
            // With exactly one recipient the addresses come from that recipient's contact; with
            // zero or several recipients they come from the source for the delivery mode.
            if (_subscription.getRecipients().size() == 1) {
                // for subscription to one recipient, we should use the
                // addresses of recipient's contact
                _notificationAddresses = _subscription.getRecipients().get(0)
                        .getContact().getAddressesByDeliveryMode(
                                1);
            } else {
                _notificationAddresses = this.getSubscriptionsSource()
                        .getNotificationAddresses(
                                _subscription.getDeliveryMode().getMode(),
                                1);
            }
        }
        return _notificationAddresses;
    }

    /**
     * Uses the factory of the subscription's session, not the _factory field.
     */
    private WebSubscriptionsSource getSubscriptionsSource() {
        return this._subscription.getSessionInfo().getFactory()
                .getSubscriptionsSource();
    }

    void buildBody(WebXMLBuilder builder, boolean bFullXML)
            throws WebObjectsException {
        builder.addChild("notification");
        // Both flags are always written, even when the address is left out.
        builder.addBoolAttribute("enabled", isEnabled);
        builder.addBoolAttribute("parent_notification_enabled", isParentEnabled);

        // A disabled notification never writes its address, even if one is still held.
        if (isEnabled && this._address != null) {
            _address.buildBody(builder, bFullXML);
        }

        builder.closeElements("notification", true);
    }

    void handleNotification(SAXSupport parser, String expectedElementName,
            AttributesXt atts) throws SAXException {
        // enabled is read without a default, while parent_notification_enabled falls back to false
        // when it is missing.
        isEnabled = atts.getBoolValue("enabled");
        isParentEnabled = atts.getBoolValue("parent_notification_enabled", false);
        if (isEnabled) {
            // The handler is built with the parser and not kept here; it fills _address when an
            // address element follows.
            new NotificationHandler(parser);
        }
    }

    void setRfdMap(Map map) {
        this.rfdMap = map;
    }

    public void setEnable(boolean isEnabled) {
        this.isEnabled = isEnabled;
        // clear the address when false.
        if (!isEnabled) {
            this._address = null;
        }
    }

    public boolean isEnabled() {
        return this.isEnabled;
    }

    /**
     * Test if notification is enabled or disabled at the contact group/contact
     * level, as read from the "parent_notification_enabled" attribute.
     */
    public boolean isEnabledOnParent() {
        return this.isParentEnabled;
    }

    /**
     * Handles only address start elements; any other element and all end elements are ignored.
     */
    private class NotificationHandler extends AbstractHandler {
        NotificationHandler(SAXSupport parser) {
            super(parser);
        }

        protected void doStartElement(String namespaceURI, String localName,
                String qName, AttributesXt atts) throws SAXException {
            if (localName.equals("address")) {
                // Each address element replaces the previous address with a new one built from the
                // subscription's session factory.
                _address = new WebIServerSubscriptionAddressImpl(
                        _subscription.getSessionInfo().getFactory());
                _address.setRfdMap(rfdMap);
                _address.handleAddress(parser, localName, atts);
            }
        }

        protected void doEndElement(String namespaceURI, String localName, String qName)
                throws SAXException {
        }
    }

}
