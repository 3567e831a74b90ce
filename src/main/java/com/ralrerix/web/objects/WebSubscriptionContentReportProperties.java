/*
 * Adds a view mode, readable and settable, to the content properties.
 */
package com.ralrerix.web.objects;

public interface WebSubscriptionContentReportProperties extends WebSubscriptionContentProperties {
	int getViewMode();

	void setViewMode(int viewMode);
}
