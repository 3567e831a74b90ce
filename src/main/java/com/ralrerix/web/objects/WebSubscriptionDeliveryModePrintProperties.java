/*
 * Print delivery settings: number of copies, a range start and end with a flag to apply the range,
 * portrait orientation and collation, each readable and settable.
 */
package com.ralrerix.web.objects;

public interface WebSubscriptionDeliveryModePrintProperties extends WebSubscriptionDeliveryModeProperties {
	int getCopies();

	void setCopies(int copies);

	int getRangeStart();

	void setRangeStart(int rangeStart);

	int getRangeEnd();

	void setRangeEnd(int rangeEnd);

	boolean isPortrait();

	void setPortrait(boolean portrait);

	boolean isCollated();

	void setCollate(boolean collate);

	boolean usePrintRange();

	void setUsePrintRange(boolean usePrintRange);
}
