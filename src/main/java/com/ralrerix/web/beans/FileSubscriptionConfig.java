package com.ralrerix.web.beans;

/**
 * <p>
 * This interface specifies the UI Dependent subscription configuration items
 * which can be customized in the Subscription Configuration User Interface
 * </p>
 */
interface FileSubscriptionConfig extends SubscriptionConfig
{

	/**
	 * Returns the default file name used for subscription deliveries<br>
	 * If no filename is supplied, returns null
	 * 
	 * @return : the file name <br>
	 *         can be <code>null</code>
	 */
	public abstract String getFileName();

	/**
	 * Returns the default zip format used for subscription deliveries<br>
	 * If no zip format is supplied, returns null
	 * 
	 * @return : the zip format <br>
	 *         can be <code>null</code>
	 */
	public abstract String getZip();
	
    /**
     * Returns the id of the address property (e.g. email) for this subscription.
     * 
     * @return String containing the id of the address
     */
    public abstract String getNotificationAddressID();
    
    /**
     * Returns the value of the address property (e.g. email) for this subscription.
     * 
     * @return String containing the value of the address
     */
    public abstract String getNotificationAddressValue();

    /**
     * Returns the id of the device property for this subscription.
     * 
     * @return String containing the id of the device
     */
    public abstract String getNotificationDeviceID();

}
