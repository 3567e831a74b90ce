package com.ralrerix.web.objects;

import com.ralrerix.utils.serialization.Persistable;

/**
 * A delivery destination for a subscription, resolved through a device, with an optional PIN and
 * delivery window.
 */
public interface WebSubscriptionAddress extends WebSubscriptionComponent, EditableObject, Persistable {
	/**
	 * Returns the device that this address resolves to.
	 * 
	 * @return WebSubscriptionDevice
	 */
	public WebSubscriptionDevice getDevice() throws WebObjectsException;

	/**
	 * Sets the device for this address to resolve to.
	 */
    void setDevice (WebSubscriptionDevice device);
	/**
	 * Sets the device with ID of input deviceID for this address to resolve to.
	 */
    void setDevice (String deviceID) throws WebObjectsException;

    /**
	 * Sets this address as the default.
	 * 
	 * <pre>
	 * </pre>
	 */
    void setDefault ();
	
	/**
	 * Sets whether this address is the default.
	 * 
	 * <pre>
	 * </pre>
	 * @param is_default
	 * 					- true, the address is set as the default, false, as !default
	 */
	void setDefault (boolean is_default);
	
	/**
	 * Returns the ID of the transmission properties to use with this address.
	 * 
	 * @return String
	 */
	public String getTranspropsID();

	/**
	 * Returns the delivery window to use when sending notification to this
	 * address.
	 * 
	 * @return String
	 */
	public String getDeliveryWindow();

	/**
	 * Sets the delivery window for notification to this address.
	 * 
	 * @param deliveryWindow
	 */
	public void setDeliveryWindow(String deliveryWindow);

	/**
	 * Gets the PIN of the address if it needs one to be delivered.
	 * 
	 * @return String
	 */
	public String getPIN();

	/**
	 * Sets the PIN for this address.
	 * 
	 * @param PIN
	 */
	public void setPIN(String PIN);

	/**
	 * Returns true if this is the default address for the tied device
	 * 
	 * @return boolean 
	 */
	public boolean isDefault();

	/**
	 * Sets the value of this address.
	 * 
	 * <pre>
	 * </pre>
	 * @param value
	 */
	public void setValue(String value);

	/**
	 * Sets the name of the address.
	 * 
	 * <pre>
	 * </pre>
	 * @param name
	 */
	public void setName(String name);
	
	/**
	 * Returns the value of this address, such as an e-mail address.
	 * 
	 * <pre>
	 * </pre>
	 * 
	 * @return The value of this address.
	 */
	public String getValue();

	/**
	 * Returns the delivery mode of the tied device.
	 * 
	 * <pre>
	 * </pre>
	 * 
	 * @return The delivery mode of the device tied to this address.
	 */
	public int getDeliveryMode() throws WebObjectsException;
	
	/**
	 * Returns <code>true</code> if this address has not been saved.
	 * <pre>
	 * </pre>
	 */
	public boolean isNew();

	/**
	 * Returns the full set of subscriptions associated with this <code>WebSubscriptionAddress</code>
	 * <pre>
	 * </pre>
	 */
	public SimpleList getSubscriptions() throws WebObjectsException;

	/**
	 * Returns the sub-set of subscriptions associated with this <code>WebSubscriptionAddress</code>
	 * starting from position beginIndex, with size of size.
	 * <pre>
	 * </pre>
	 */
	public SimpleList getSubscriptions(int beginIndex, int size) throws WebObjectsException;

	/**
	 * Returns the sub-set of subscriptions associated with this <code>WebSubscriptionAddress</code>
	 * starting from position beginIndex, with size of size, filtered by filter.
	 * <pre>
	 * </pre>
	 */
	public SimpleList getSubscriptions(WebSubscriptionsFilter filter, int beginIndex, int size) throws WebObjectsException;

	/**
	 * Sets the ID of the delivery mode of this address.
	 * 
	 * <pre>
	 * </pre>
	 */
	public void setDeliveryMode(int deliveryModeID);
	
	/**
	 * Sets the contact for this address.
	 */
	public void setContact(String value);

}
