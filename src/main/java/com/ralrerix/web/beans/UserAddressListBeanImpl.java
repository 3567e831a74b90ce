package com.ralrerix.web.beans;

import com.ralrerix.utils.SimpleListObj;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSubscriptionAddress;
import com.ralrerix.web.objects.WebSubscriptionDevice;
import com.ralrerix.web.objects.WebSubscriptionLocationAttributes;
import com.ralrerix.web.objects.admin.users.WebSubscriptionUserAddresses;
import com.ralrerix.web.objects.admin.users.WebUser;

import java.util.Enumeration;

/**
 * Bean used to manage the subscription addresses of a user.
 */

class UserAddressListBeanImpl extends AddressListBeanImpl {
    private static final String CLASSNAME = "com.ralrerix.web.beans.UserAddressListBeanImpl";

    public void setDeliveryMode(int deliveryMode) {
        _currentMode = deliveryMode;
    }

    /**
     * Gets the user's addresses from the server. NOTE: Since the super class
     * caches _addresses, filtering this list will be problematic. Instead, use
     * filterForCurrentMode to filter acceptable addresses, excluding all others.
     */
    protected SimpleList getAddressesFromServer(int mode) throws WebBeanException, WebObjectsException {
        SimpleList addresses = new SimpleListObj();

        if (getUserBean() != null && getUserBean().getUserEntityObject() != null) {

            WebSubscriptionUserAddresses userAddresses = ((WebUser) getUserBean().getUserEntityObject()).getAddresses();
            int i;
            for (i = 0; i < userAddresses.size(); i++) {
                WebSubscriptionAddress userAddress = userAddresses.get(i);
                addresses.add(userAddress);
            }
        }
        return addresses;
    }

    public SimpleList getAddresses() throws WebBeanException {

        try {
            // The cached superclass list is filtered per call instead of being pruned, so other
            // modes' addresses survive.
            SimpleList allAdd = super.getAddresses();
            return filterForCurrentMode(allAdd, getDeliveryMode());
        } catch (WebObjectsException e) {
            throw new WebBeanException(e);
        }
    }

    /**
     * Filters the passed addresses, leaving only those of the given delivery
     * mode. A brand-new location address without a value or path becomes the
     * active address unless an address of this mode is already active.
     */
    private SimpleList filterForCurrentMode(SimpleList addresses, int mode) throws WebObjectsException {

        SimpleListObj acceptedAddresses = null;

        if (addresses != null) {
            acceptedAddresses = new SimpleListObj();
            Enumeration addressEnum = addresses.elements();
            while (addressEnum.hasMoreElements()) {
                WebSubscriptionAddress address = (WebSubscriptionAddress) addressEnum.nextElement();
                if (address.getDeliveryMode() == mode) {

                    acceptedAddresses.add(address);

                    // The active address is re-read each pass, so after one new blank location
                    // address is made active, later ones in the same mode are not.
                    WebSubscriptionAddress activeAddress = getActiveAddress();
                    if (!(activeAddress != null && activeAddress.getDeliveryMode() == mode) && address.isNew()
                            && StringUtils.isEmpty(address.getValue())
                            && address.getDevice() instanceof WebSubscriptionLocationAttributes
                            && !((WebSubscriptionLocationAttributes) address.getDevice()).hasPath()) {
                        setActiveAddress(address);
                    }
                }
            }
        }
        return acceptedAddresses;
    }

    /**
     * Without a user, lookup is left to the superclass.
     */
    protected WebSubscriptionAddress getAddress(String addressId) throws WebObjectsException {
        if (getUser() != null) {
            return getUser().getAddresses().getAddress(addressId);
        } else {
            return super.getAddress(addressId);
        }
    }

    /**
     * Does nothing when there is no user.
     */
    protected void changeDefaultAddress(String addressId) throws WebObjectsException, WebBeanException {
        if (getUser() != null) {
            getUser().getAddresses().setDefaultAddress(addressId);
        }
    }

    public void setActiveAddress(String addressId) throws WebBeanException {
        try {
            _activeAddress = getAddress(addressId);
        } catch (WebObjectsException e) {
            throw new WebBeanException(e);
        }
    }

    protected void saveAddress(WebSubscriptionAddress address) throws WebObjectsException {
        if (getUser() != null) {
            getUser().getAddresses().saveAddress(address);
        }
    }

    /**
     * The active address is cleared even when there is no user to remove it from.
     */
    protected void deleteAddress() throws WebObjectsException {
        if (getUser() != null) {
            getUser().getAddresses().remove(_activeAddress);
        }
        _activeAddress = null;
    }

    /**
     * Clears temporary address list, first deleting the active address if it
     * is new and was left behind without a device.
     */
    public void cancel() {
        // A new address that never got a device is removed before the temporary list is cleared; a
        // remove failure is only logged.
        try {
            if (_activeAddress != null && _activeAddress.isNew() && _activeAddress.getDevice() == null) {
                deleteAddress();
            }
            super.cancel();
        } catch (WebObjectsException e) {
            // handle remove failure
            Log.logger.logp(Level.WARNING, CLASSNAME, "cancel", e.getLocalizedMessage());
        }
    }

    /**
     * Creates a new Address and returns it.
     */
    WebSubscriptionAddress getNewAddress(boolean makeActive) {

        // May return null when there is no user or creation fails; the XML status is set to 6 in
        // every case.
        WebSubscriptionAddress address = null;
        try {
            if (getUser() != null) {
                address = getUser().getAddresses().addNewAddress(getDeliveryMode());
            }
            if (makeActive) {
                setActiveAddress(address);
            }
        } catch (WebObjectsException e) {
            // unable to create address
        }
        setXMLStatus(6);
        return address;
    }

    /**
     * Gets the user of the target user bean, or null if there is none.
     */
    WebUser getUser() {
        if (getUserBean() != null) {
            try {
                return (WebUser) getUserBean().getUserEntityObject();
            } catch (WebBeanException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Gets the target bean of this bean if it is a UserBean.
     * @return user bean, or null otherwise
     */
    UserBean getUserBean() {
        if (getTargetBean() instanceof UserBean) {
            return (UserBean) getTargetBean();
        } else {
            return null;
        }
    }

    /**
     * Gets all of the possible subscription devices that the user can add. If
     * not already retrieved, it first gets them from the server.
     */
    public SimpleList getAvailableDevices() throws WebBeanException {
        SimpleList theDeviceList = null;
        try {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.entering(CLASSNAME, "getAvailableDevices");
            }
            // Devices are fetched from the server once and cached; later calls only re-filter by
            // the current delivery mode.
            if (_availableDevices == null) {
                try {
                    _availableDevices = _wss.getDevices();
                } catch (WebObjectsException e) {
                    WebBeanException ue = new WebBeanException(e);
                    Log.logger.logp(Level.SEVERE, CLASSNAME, "getAvailableDevices", "EXCEPTION", ue);
                    throw (ue);
                }
            }
            theDeviceList = filterDevicesByDeliveryMode();
            return theDeviceList;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASSNAME, "getAvailableDevices", theDeviceList);
            }
        }
    }

    private SimpleList filterDevicesByDeliveryMode() {
        int i;
        SimpleList theDeviceList = new SimpleListObj();

        if (_availableDevices == null) {
            return theDeviceList;
        }

        for (i = 0; i < _availableDevices.size(); i++) {
            WebSubscriptionDevice device = (WebSubscriptionDevice) _availableDevices.item(i);
            if (device.getDeliveryMode() == getDeliveryMode()) {
                theDeviceList.add(device);
            }
        }
        return theDeviceList;
    }

    /**
     * This procedure deletes the selected address.
     */
    public void delete() throws WebBeanException {
        // Switches the mode to the active address's mode so the superclass deletes within the
        // right mode; errors are swallowed.
        if (_activeAddress != null) {
            try {
                setDeliveryMode(_activeAddress.getDeliveryMode());
                super.delete();
            } catch (WebObjectsException e) {
            }
        }
    }
}
