package com.ralrerix.web.objects;

import java.util.Locale;

/**
 * Represents a locale object's information. The locale object information contains the unique ID and
 * object type of a locale object. It also contains the <code>Locale</code> and the Windows
 * locale ID (LCID) corresponding to the locale object. If the <code>Locale</code> is not meaningful, it
 * may return <code>null</code>. The locale object type is 45.
 * 
 * @see WebLocaleObjectInfoImpl
 */
public interface WebLocaleObjectInfo extends WebObjectInfo {

	/**
	 * Returns the locale object's locale.
	 * 
	 * @return A <code>Locale</code> object with the language, country, and variant of this locale object.
	 */
	public Locale getLocale();

	/**
	 * Returns the locale object's LCID.
	 * 
	 * @return An integer representing the locale object's LCID. The possible values are listed
	 * in the Windows LCID table.
	 */
	public int getLCID();

}
