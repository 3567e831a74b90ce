/*
 * Keeps browser settings in three scopes loaded on first use: general values loaded and stored by
 * subclasses, HTTP-session values kept in the session attribute bSetTemp, and per-project values
 * kept under a key built from the server session's server name and project ID. Every getter and
 * setter loads its scope if needed, and getters read through getValue, which falls back to the
 * definition default for a missing value or one failing the XSS check. Changes reach the container
 * only when flush is called, and the two session scopes are written only if modified since load.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebURLEncoder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.preferences.Preferences;

public abstract class AbstractBrowserSettings extends GenericBrowserSettings
{
	/**
	 * A null field means the scope is not loaded yet, so the next access calls its load method.
	 */
	protected BrowserSettingElement _bSet;
	protected BrowserSettingElement _bSetHttpSession;
	protected BrowserSettingElement _bSetSession;

	protected AbstractBrowserSettings(BrowserSettingDefinitionList list, Preferences preferences, ContainerServices container)
	{
		// The container may be null; session loads then return empty elements and session stores
		// do nothing.
		_containerServices = container;
		setDefinitionList(list);
		setPreferences(preferences);
	}

	public void setSession(WebIServerSession session)
	{
		super.setSession(session);
		// Switching session drops both session-bound caches so they reload for the new session;
		// their unflushed changes are lost, while _bSet is kept.
		_bSetHttpSession = null;
		_bSetSession = null;
	}

	public void setValue(String name, String value)
	{
		if (null == _bSet)
		{
			_bSet = loadValues();
		}
		_bSet.setValue(name, value);
	}

	public String getValue(String name)
	{
		if (null == _bSet)
		{
			_bSet = loadValues();
		}
		return getValue(_bSet, name, true);
	}
	
	public boolean hasValueSet(String name) {

    	if (null == _bSet)
    	{
    		_bSet = loadValues();
    	}
    	
    	// Unlike getValue, this checks the raw stored value with no default fallback or XSS check,
    	// so a value that getValue would replace still counts as set.
    	return _bSet.getValue(name) != null;
	}

	public void setHttpSessionValue(String name, String value)
	{
		if (null == _bSetHttpSession)
		{
			_bSetHttpSession = loadHttpSessionValues();
		}
		_bSetHttpSession.setValue(name, value);
	}

	public String getHttpSessionValue(String name)
	{
		if (null == _bSetHttpSession)
		{
			_bSetHttpSession = loadHttpSessionValues();
		}
		return getValue(_bSetHttpSession, name, true);
	}

	public void setSessionValue(String name, String value)
	{
		if (null == _bSetSession)
		{
			_bSetSession = loadSessionValues();
		}
		_bSetSession.setValue(name, value);
	}

	public void setSessionValue(String name, String value, WebIServerSession iSession)
	{
		// Setting the session first drops the cached project scope, so the value is written into
		// the scope loaded for iSession.
		setSession(iSession);
		setSessionValue(name, value);
	}

	public String getSessionValue(String name)
	{
		if (null == _bSetSession)
		{
			_bSetSession = loadSessionValues();
		}
		return getValue(_bSetSession, name, true);
	}

	public String getSessionValue(String name, WebIServerSession iSession)
	{
		setSession(iSession);
		return getSessionValue(name);
	}

	/**
	 * Store the values... this should be done by the container services.
	 */
	public void flush() 
	{
		// The session stores skip any scope canStore rejects, so a scope never loaded or not
		// modified is not written back.
		storeValues(_bSet);
		storeHttpSessionValues(_bSetHttpSession);
		storeSessionValues(_bSetSession);
	}
	
	public void clearSessionValues()
	{
		clearSessionValues(getSession());
	}
	
	public void clearSessionValues( WebIServerSession iSession )
	{
		String projectKey = getProjectKey(iSession);
		if(_containerServices != null && projectKey != null)
		{
			// An empty string is written rather than the attribute being removed, and the cache is
			// reset to an element built from that empty string instead of being reloaded.
			_containerServices.setSessionAttribute(projectKey, "");
		}
		_bSetSession = new BrowserSettingElement("");
	}
	
	public void clearHttpSessionValues()
	{
		if(_containerServices != null)
		{
			_containerServices.setSessionAttribute("bSetTemp", "");
		}
		_bSetHttpSession = new BrowserSettingElement("");
	}
	
	/**
	 * Load the browser settings from the container services
	 */
	protected abstract BrowserSettingElement loadValues();

	/**
	 * Store the browser settings to the container services
	 */
	protected abstract void storeValues(BrowserSettingElement element);
	
	protected BrowserSettingElement loadHttpSessionValues()
	{
		BrowserSettingElement bSetTemp;
		if( _containerServices == null )
		{
			bSetTemp = new BrowserSettingElement();			
		}
		else
		{
			// The attribute holds the serialized string written by storeHttpSessionValues and is
			// parsed back into an element here.
			bSetTemp = new BrowserSettingElement((String) _containerServices.getSessionAttribute("bSetTemp"));
		}
		return bSetTemp;
	}

	protected void storeHttpSessionValues(BrowserSettingElement element)
	{
		if (canStore(element))
		{
			if( _containerServices != null )
			{
				_containerServices.setSessionAttribute("bSetTemp", element.getValue());
			}
		}
	}

	protected BrowserSettingElement loadSessionValues()
	{
		String projectKey = getProjectKey(getSession());
		BrowserSettingElement bSetTemp;
		if( projectKey == null || _containerServices == null )
		{
			bSetTemp = new BrowserSettingElement();			
		}
		else
		{
			bSetTemp = new BrowserSettingElement( (String)_containerServices.getSessionAttribute(projectKey) );
		}
		return bSetTemp;
	}

	protected void storeSessionValues(BrowserSettingElement element)
	{
		String projectKey = getProjectKey(getSession());
		if (canStore(element) && projectKey != null)
		{
			if( _containerServices != null )
			{
				_containerServices.setSessionAttribute(projectKey, element.getValue());
			}
		}
	}

	protected String getValue(BrowserSettingElement element, String name, boolean checkXSS)
	{
		String val = element.getValue(name);

		// A null value, or one rejected by isValueSafeForXSS when checkXSS is true, is replaced by
		// the definition default; every getter in this class passes true.
		if((val == null) || (checkXSS && !isValueSafeForXSS(name, val)))
		{
			val = getDefaultValue(name);
		}
		
		return val;
	}
	
	protected String getProjectKey(WebIServerSession iSession)
	{
		String key = null;

		if( iSession != null && StringUtils.isNotEmpty(iSession.getServerName()) )
		{
			try {
				if(StringUtils.isNotEmpty(iSession.getProjectID())) {					
					// For server "s1" and project "P9" the key is "bProj_s1P9", then URL-encoded
					// as UTF-8; an exception here leaves the key null, which turns off project
					// session loading and storing.
					key = "bProj_" + iSession.getServerName() + iSession.getProjectID();
					key = WebURLEncoder.encode(key,"UTF-8");
				}
			} catch (Exception e) {
				//do nothing here
			}			
		}
		return key;
	}
	
	protected boolean canStore(BrowserSettingElement element)
	{
		// Storing needs a loaded element that has been modified and whose serialized value is not
		// null.
		return element != null && element.isModified() && element.getValue() != null;
	}
}
