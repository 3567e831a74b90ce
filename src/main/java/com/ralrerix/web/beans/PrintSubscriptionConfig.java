/*
 * Read-only view of print subscription settings, all returned as strings: printer location key,
 * copies, collation, orientation, page range, and notification address and device.
 */
package com.ralrerix.web.beans;

interface PrintSubscriptionConfig extends SubscriptionConfig
{
    public String getLocationKey();
    public String getCopies();
    public String getIsCollated();
    public String getIsPortrait();
    public String getPrintAll();
    public String getRangeStart();
    public String getRangeEnd();    
	public String getNotificationAddressID();
	public String getNotificationAddressValue();
	public String getNotificationDeviceID();
}
