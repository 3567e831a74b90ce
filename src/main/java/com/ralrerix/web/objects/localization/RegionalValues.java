/*
 * Read-only access to the five per-area WebLocale values: metadata, display, messages, number and
 * warehouse data.
 */
package com.ralrerix.web.objects.localization;

public interface RegionalValues
{
	/* Get WebLocale objects */
	WebLocale getMetadataWebLocale();
	WebLocale getDisplayWebLocale();
	WebLocale getMessagesWebLocale();
	WebLocale getNumberWebLocale();
	WebLocale getWarehouseDataWebLocale();
}
