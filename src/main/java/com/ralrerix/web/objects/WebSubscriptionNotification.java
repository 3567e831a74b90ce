/*
 * Notification settings for a subscription: an address, the devices and addresses available to
 * choose from, and enabled states for the notification itself and for its parent.
 */
package com.ralrerix.web.objects;

public interface WebSubscriptionNotification {
       public WebSubscriptionAddress getAddress();
       public void setAddress(WebSubscriptionAddress address);
       public SimpleList getAvailableDevices() throws WebObjectsException;
       public SimpleList getAvailableAddresses() throws WebObjectsException;
       public boolean isEnabled();
       public void setEnable(boolean enable);
       public boolean isEnabledOnParent();
}
