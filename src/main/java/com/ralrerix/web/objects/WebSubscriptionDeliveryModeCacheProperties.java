/*
 * Cache delivery adds a readable and settable mobile client type and a write-only message title.
 */
package com.ralrerix.web.objects;

public interface WebSubscriptionDeliveryModeCacheProperties extends WebSubscriptionDeliveryModeProperties {
	int getMobileClientType();

	void setMobileClientType(int clientType);

	void setMessageTitle(String title);
}
