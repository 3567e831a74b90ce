/*
 * Contract for a persistable localization service. It reports whether the feature is available and
 * lists available locales per localization area, for a project, a session or with no explicit
 * context. It also resolves or reads a user's per-area locales, sets one area's locale, and gives
 * a lookup of the server's available locales.
 */
package com.ralrerix.web.objects.localization;

import com.ralrerix.utils.serialization.Persistable;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebLocaleObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProjectInstance;
import com.ralrerix.web.objects.admin.users.WebUserEntity;

import java.util.Locale;
import java.util.Map;

public interface WebLocalizationManager extends Persistable
{
	boolean isFeatureAvailable();
	Map<EnumLocalizationType,Locale[]> getAvailableLocales(int selection, WebProjectInstance webProject) throws WebObjectsException;
	Map<EnumLocalizationType,Locale[]> getAvailableLocales(int selection, WebIServerSession webSession) throws WebObjectsException;
	Map<EnumLocalizationType,Locale[]> getAvailableLocales(int selection) throws WebObjectsException;
	
	/**
	 * Argument order differs: project then user here, but user then project in getLocales.
	 */
	RegionalValues getResolvedLocales(WebProjectInstance webProject, WebUserEntity webUser) throws WebObjectsException;
	RegionalValues getLocales(WebUserEntity webUser, WebProjectInstance webProject) throws WebObjectsException;
	/* setLocale source types */
	void setLocale(int type, WebUserEntity webUser, WebProjectInstance webProject, Locale locale) throws WebObjectsException;
	
	/**
	 * Keyed by Locale, giving the server's info object for each available locale.
	 */
	Map<Locale,WebLocaleObjectInfo> getServerAvailableLocalesLookup() throws WebObjectsException;
}
