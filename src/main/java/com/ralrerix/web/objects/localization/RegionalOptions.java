/*
 * Adds one setter per localization area, each taking a plain Locale, to the RegionalValues
 * getters.
 */
package com.ralrerix.web.objects.localization;

import java.util.Locale;

public interface RegionalOptions extends RegionalValues
{
	void setMetadataLocale(Locale metadata);
	void setDisplayLocale(Locale display);
	void setMessagesLocale(Locale messages);
	void setNumberLocale(Locale number);
	void setWarehouseDataLocale(Locale warehouseData);
}
