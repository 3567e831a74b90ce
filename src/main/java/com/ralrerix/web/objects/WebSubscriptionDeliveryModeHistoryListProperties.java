/*
 * History list delivery extends the mobile settings with a history link URL and web server, each
 * readable and settable, and an isOverwriteOlderVersionSet check.
 */
package com.ralrerix.web.objects;

public interface WebSubscriptionDeliveryModeHistoryListProperties extends WebSubscriptionDeliveryModeMobileProperties {
	void setHistoryLinkURL(String url);

	void setHistoryLinkWebServer(String webServer);

	String getHistoryLinkURL();

	String getHistoryLinkWebServer();

	boolean isOverwriteOlderVersionSet();
}
