/*
 * Lets a device act as a subscription location for itself. Subtype 2 marks a device that requires
 * an address. For subtype 3, a non-transient buildBody writes a generated address, which is built
 * with this device and saved, instead of the device node.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.localization.ErrorMsgLib;

import java.util.Locale;

class WebIServerSubscriptionDeviceLocationImpl extends
        WebIServerSubscriptionDeviceImpl implements WebSubscriptionLocation,
        IServerSubscriptionLocationHost {

    WebIServerSubscriptionDeviceLocationImpl(WebObjectsFactory factory,
            String strGUID) {
        super(factory, strGUID);
    }

    public WebSubscriptionAddress getAddress() throws WebObjectsException {
        return null;
    }

    public WebSubscriptionDevice getDevice() throws WebObjectsException {
        // The location and the device are the same object.
        return this;
    }

    public boolean requiresAddress() {
        return getSubtype() == 2;
    }

    public String getAddressPrefix() {
        return null;
    }

    public String getAddressSuffix() {
        return null;
    }

    public boolean isAddressPrefixBrowsable() {
        return getSubtype() == 2;
    }

    public void buildBody(WebXMLBuilder builder, boolean bTransient,
            String strOI) {
        // Transient bodies, and every subtype other than 3, write the device node itself.
        if (!bTransient) {
            if (getSubtype() == 3) {
                try {
                    getDummyAddress().buildBody(builder, bTransient, strOI);
                } catch (WebObjectsException e) {
                    // The checked error becomes an unchecked one because buildBody declares no
                    // exceptions.
                    throw new WebObjectsRuntimeException(
                            "Could not create Fixed-Device Address for Subscription.");
                }
            } else {
                super.buildObjectNode(builder);
            }
        } else {
            super.buildObjectNode(builder);
        }
    }

    public void buildBody(WebXMLBuilder builder, boolean bTransient) {
        buildBody(builder, bTransient, null);
    }

    private WebIServerSubscriptionAddressImpl getDummyAddress()
            throws WebObjectsException {
        // A new address object of type 1006 is taken from the subscriptions source and tied to
        // this device.
        WebIServerSubscriptionAddressImpl addr = (WebIServerSubscriptionAddressImpl) factory
                .getSubscriptionsSource().getNewObject(1006);
        addr.setDevice(this);

        Locale locale = factory.getIServerSession().getDisplayLocale();
        // Mode 4 names the address with a localized string formatted from the display name, and
        // mode 2 uses the display name as is. Any other mode leaves the name unset, while the
        // value is always the internal name.
        if (getDeliveryMode() == 4) {
            String strEmail = ErrorMsgLib.getAndFormatString(locale,
                    -2147481018,
                    new String[] { getDisplayName() });
            addr.setName(strEmail);
        } else if (getDeliveryMode() == 2) {
            addr.setName(getDisplayName());
        }
        addr.setValue(getNameInternally());
        // The address is saved before it is returned, so each call creates and saves a new one.
        addr.save();

        return addr;
    }

    public void buildOis(WebXMLBuilder builder) {
        addOi(builder, false);
    }

    public boolean isTransient() {
        return false;
    }
}
