package com.ralrerix.web.app.beans;

import java.util.Locale;

import org.w3c.dom.Document;

import com.ralrerix.web.app.BrowserSettings;
import com.ralrerix.web.app.ExternalSecurity;
import com.ralrerix.web.app.PageManager;
import com.ralrerix.web.app.WebAppSessionManager;
import com.ralrerix.web.beans.BeanContext;
import com.ralrerix.web.preferences.Preferences;

/**
 * The context of one request to the web application: the bean context plus the application's
 * page configuration, session manager, browser settings, preferences and resource access.
 */
public interface AppContext extends BeanContext {

	public WebAppSessionManager getAppSessionManager();

	public void setAppSessionManager(WebAppSessionManager sessionManager);

	public PageManager getPageManager();

	public void setPageManager(PageManager pageManager);

	public BrowserSettings getBrowserSettings();

	public Preferences getPreferences();

	public void setPreferences(Preferences preferences);

	public PageComponent getCurrentPage();

	public void setCurrentPage(PageComponent page);

	public void setExternalSecurity(ExternalSecurity externalSecurity);

	public void setConfigServletPath(String path);

	/**
	 * Returns the value of the application's named configuration (initialization) parameter.
	 */
	public String getConfigParameter(String name);

	/**
	 * Returns the file system path of an application-relative path, or null.
	 */
	public String getRealPath(String path);

	/**
	 * Returns the folder that holds the resources of the given type ("Image", "JavaScript"...).
	 */
	public String getResourcesFolder(String type);

	/**
	 * Returns the name of the application.
	 */
	public String getRootName();

	/**
	 * Writes the application's default copy of the named file at the given path when no file is
	 * there yet. A file that cannot be written is left to the caller's own read of the path.
	 */
	public void dispenseFile(String path, String fileName);

	public Document getDocumentFromFileResource(String path);

	public String getFileContentsAsString(String path);

	public String getResourceFileAsString(String path, String defaultValue);

	/**
	 * Returns the locale ID the messages of this request are shown in.
	 */
	public String getBrowserLocaleId();

	/**
	 * Returns the locale ID that best matches the request's Accept-Language header.
	 */
	public String getBrowserHeaderLocaleId();

	/**
	 * Returns the locale ID that best matches the request's Accept-Language header, or the ID of
	 * the given locale when the header names none.
	 */
	public String getBrowserHeaderLocaleId(Locale defaultLocale);

	/**
	 * Returns the locale ID of the active server session, or the header's when there is none.
	 */
	public String getBrowserServerLocaleId();
}
