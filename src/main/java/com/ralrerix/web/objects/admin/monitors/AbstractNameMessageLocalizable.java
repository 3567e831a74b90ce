package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.localization.LocaleInfo;

import java.util.HashMap;
import java.util.Locale;

/**
 * 
 * Stores the localized version of a name and message for a counter or category
 * or instance.
 * 
 */
abstract class AbstractNameMessageLocalizable {

	/**
	 * Keys are LCIDs from getLocaleID, not Locale objects, so two locales that convert to the same
	 * LCID share one entry.
	 */
	private HashMap localizedNames = new HashMap();

	private HashMap localizedHelpMessages = new HashMap();

	/**
	 * Returns the localized Name for the given locale
	 * 
	 * @param loc
	 *            Locale for which name has to be returned
	 * @return Name of the Counter as per the given locale
	 */
	public String getLocalizedName(final Locale loc) {

		// Always returns a string; when nothing is stored for the locale the result is empty.
		return getFromCache(localizedNames, loc);
	}

	/**
	 * Returns the localized help message for the given locale
	 * 
	 * @param loc
	 *            Locale for which helpMessage has to be returned
	 * @return HelpMessage of the Counter as per the given locale
	 */
	public String getLocalizedHelpMessage(final Locale loc) {

		return getFromCache(localizedHelpMessages, loc);

	}

	/**
	 * Stores the localized name for the given locale.
	 * 
	 * @param loc
	 *            locale for which the name has to be added
	 * @param name
	 *            localized name, for the given locale, to be added
	 */
	void addLocalizedName(final Locale loc, final String name) {

		final Integer localeID = getLocaleID(loc);
		localizedNames.put(localeID, name);

	}

	/**
	 * Stores the localized help message for the given locale.
	 * 
	 * @param loc
	 *            locale for which the localized helpMessage has to be added
	 * @param helpMessage
	 *            localized helpMessage, for the given locale, to be added
	 */
	void addLocalizedHelpMessage(final Locale loc, final String helpMessage) {

		final Integer localeID = getLocaleID(loc);
		localizedHelpMessages.put(localeID, helpMessage);

	}

	/**
	 * Loads the localized info for the given locale into the caches. The
	 * default implementation does nothing.
	 * 
	 * @param loc
	 *            local to load information for
	 */
	void loadLocalizedInfo(final Locale loc) {

	}

	/**
	 * Helper routine which converts a java locale into a LCID
	 * 
	 * @param locale
	 *            locale name to be converted
	 * @return the LCID corresponding to the given locale
	 */
	private Integer getLocaleID(final Locale locale) {

		// Every cache read and write goes through this conversion, so both storing and lookup
		// depend on it mapping a locale consistently.
		return LocaleInfo.convertJavaLocaleToLCID(locale);

	}

	private String getFromCache(final HashMap map, final Locale loc) {

		final Integer localeID = getLocaleID(loc);

		// A locale is loaded on demand only the first time it is missing from this map. Subclasses
		// that override loadLocalizedInfo fill the caches through addLocalizedName and
		// addLocalizedHelpMessage.
		if (!map.containsKey(localeID)) {

			loadLocalizedInfo(loc);

		}

		// The key can still be absent after loading, because the default loadLocalizedInfo does
		// nothing.
		String result = (String) map.get(localeID);

		// A missing entry, or a stored null, becomes an empty string.
		result = result == null ? "" : result;

		return result;

	}

}
