/*
 * Message text per locale, with an error code and default locale.
 */
package com.ralrerix.utils;

import java.util.Locale;

public interface LocalizableMessage {
	String getMessage();
	String getMessage(Locale loc);
	int getErrorCode();
	Locale getDefaultLocale();
	void setDefaultLocale(Locale loc);
}
