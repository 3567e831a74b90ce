/*
 * Pairs content with a settable format object, a compression flag and a format mode; the content
 * type can only be read.
 */
package com.ralrerix.web.objects;

public interface WebSubscriptionContentProperties {
	WebSubscriptionContentFormat getFormat();

	void setFormat(WebSubscriptionContentFormat format);

	boolean isFormatCompressed();

	void setCompressed(boolean compressed);

	int getContentType();

	int getFormatMode();

	void setFormatMode(int formatMode);
}
