/*
 * Locale resolution codes: override is 0 and web is 1, written as lcl_rsl attribute values in
 * regional-options XML.
 */
package com.ralrerix.web.objects.localization;

public interface EnumLocaleResolution
{
	public static final int LOCALE_RESOLUTION_OVERRIDE = 0;
	public static final int LOCALE_RESOLUTION_WEB = 1;
}
