package com.ralrerix.web.objects;

/**
 * Gives access to all translations loaded for an object.
 */
public interface WebLocaleTranslations {
	/**
	 * Retrieve the individual translations
	 * 
	 * @return An array of translations
	 * 
	 */
	WebLocaleTranslation[] getTranslations();
}
