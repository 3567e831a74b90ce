/*
 * Contract for exceptions exposing a localizable message, error code and default locale.
 */
package com.ralrerix.utils;

import java.util.Locale;

public interface LocalizableException {
	LocalizableMessage getLocalizableMessage();
	String getMessage();
	String getMessage(Locale loc);
	int getErrorCode();
	Locale getDefaultLocale();
	void setDefaultLocale(Locale loc);
}
