/*
 * Read-only view of one translation: its owner object, key, locale ID and text.
 */
package com.ralrerix.web.objects;

public interface WebLocaleTranslation {
	WebObjectInfo getOwner();
	String getTranslationKey();
	int getLocaleID();
	String getTranslationString();	
}
