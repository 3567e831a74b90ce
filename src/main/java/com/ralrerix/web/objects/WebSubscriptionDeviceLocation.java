/*
 * Combines a subscription device with the location attributes into one type.
 */
package com.ralrerix.web.objects;

public interface WebSubscriptionDeviceLocation extends WebSubscriptionDevice, WebSubscriptionLocationAttributes {}
