/*
 * Contract for reading and writing named browser settings at three scopes: a persistent value, the
 * HTTP session, and a server session. The server session is passed explicitly or taken from the
 * one set with setSession. It also exposes browser detection, user preferences, and the definition
 * list that supplies default values. Writes may be held until flush is called.
 */
package com.ralrerix.web.app;

import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.objects.EnumBrowserType;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.preferences.Preferences;

public interface BrowserSettings extends EnumBrowserType {
	
	public void setSession(WebIServerSession session);
	
	public WebIServerSession getSession();
	
	public String getValue(String elementKey);
	
	public boolean hasValueSet(String elementKey);
	
	public String getHttpSessionValue(String elementKey);
	
	/**
	 * In CookieBrowserSettings this single-argument read finds its project cookie through
	 * getSession, so setSession should be called first.
	 */
	public String getSessionValue(String elementKey);
	
	public String getSessionValue(String elementKey, WebIServerSession session);
	
	public void setValue(String elementKey, String elementValue);
	
	public void setHttpSessionValue(String elementKey, String elementValue);
	
	public void setSessionValue(String elementKey, String elementValue);
	
	public void setSessionValue(String elementKey, String elementValue, WebIServerSession session);
	
	public int getBrowserType();
	
	public int getBrowserTypeAndVersion();
	
	public String getBrowserName();
	
	public String getBrowserCompatName();
	
	public String getBrowserVersion();
	
	public boolean isDHTMLSupported();
	
	public boolean isCSS2Supported();
	
	public String getUserAgent();
	
	public String getLocale();
	
	public void setPreferences(Preferences prefs);
	
	public Preferences getPreferences();
	
	public void clearSessionBrowserSettings();
	
	public void clearSessionValues();
	
	public void clearSessionValues(WebIServerSession session);
	
	public void flush();
	
	public void setDefinitionList(BrowserSettingDefinitionList settings);
	
	public BrowserSettingDefinitionList getDefinitionList();

	/**
	 * The default value comes from the definition list set through setDefinitionList.
	 */
	public String getDefaultValue(String elementKey);
	
	public void setIframeVisibility(String visible);

	public void clearHttpSessionValues();
	
	/**
	 * Debug helper method.
	 * @return Debug markup output
	 */
	public MarkupOutput getDebugOut();

	/**
	 * Check if the page layout should be done in edge/standards mode.
	 *
	 * @return True if edge mode is enabled
	 */
	public boolean isEdgeModeEnabled();
	
}
