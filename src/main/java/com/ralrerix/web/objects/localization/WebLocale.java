/*
 * A locale with its resolution code and an availability flag, persistable and copyable as an
 * independent instance.
 */
package com.ralrerix.web.objects.localization;

import com.ralrerix.utils.serialization.Persistable;

import java.util.Locale;

public interface WebLocale extends Persistable
{
	/* Locale */ 
	Locale getLocale();
	void setLocale(Locale locale);
	
	/* Locale Resolution */
	void setResolution(int resolution);
	int getResolution();
	
	boolean isFeatureAvailable();

	WebLocale createCopy();
	
}
