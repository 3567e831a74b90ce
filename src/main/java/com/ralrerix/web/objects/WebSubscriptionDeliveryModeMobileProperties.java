/*
 * Mobile delivery settings, each as a getter and setter pair: overwriting older versions, not
 * creating or updating caches, the ReRunHL flag, mobile client type, message title, mobile app
 * device id and app id.
 */
package com.ralrerix.web.objects;

public interface WebSubscriptionDeliveryModeMobileProperties extends WebSubscriptionDeliveryModeProperties {
	void setOverwriteOlderVersion(boolean overwrite);

	boolean isOverwriteOlderVersion();

	void setDoNotCreateUpdateCaches(boolean doNotCreateUpdateCaches);

	boolean isDoNotCreateUpdateCaches();

	void setReRunHL(boolean reRun);

	boolean isReRunHL();

	void setMobileClientType(int clientType);

	int getMobileClientType();

	String getMessageTitle();

	void setMessageTitle(String title);

	void setMobileAppDeviceId(String deviceId);

	String getMobileAppDeviceId();

	void setMobileAppId(String appId);

	String getMobileAppId();
}
