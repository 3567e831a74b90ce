package com.ralrerix.web.app;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.validator.ValidationUtils;
import com.ralrerix.web.app.utils.HTTPHelper;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.WebBeanFactory;
import com.ralrerix.web.blocks.ContentTypes;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.platform.ContainerStringCollection;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * GenericBrowserSettings.java
 *
 * GenericBrowserSettings is a helper object used to
 * decide the CSS and DHTML features which the browser supports.
 *
 */
public abstract class GenericBrowserSettings implements BrowserSettings {

	/**
	 * Key under which the browser settings are stored.
	 */
	protected static final String GENERIC_KEY = "bSet";
	protected static final String GENERIC_HTTP_SESSION_KEY = "bSetTemp";

	/**
	 * Prefix of project-specific keys.
	 */
	protected static final String GENERIC_PROJECT_KEY_PREFIX = "bProj_";

	/** The container services. */
	protected ContainerServices _containerServices;

	/** The session. */
	protected WebIServerSession _session;

	/** The bs definition list. */
	private BrowserSettingDefinitionList _bsDefinitionList;

	/** The _cache. */
	private Hashtable<String, BrowserSettingElement> _cache = null;

	/** The _preferences. */
	private Preferences _preferences;

	/**
	 * Used to cache the browser info, so only initialize once in
	 * getBrowserTypeAndVersion function
	 */
	private boolean _browserInfoInitialized = false;

	/** The _browser name. */
	private String _browserName = "";

	/** The _browser compat name. */
	private String _browserCompatName = "";
	private static final String CLASS_NAME = "com.ralrerix.web.app.GenericBrowserSettings";

	/**
	 * Initializes a new instance of the <code>GenericBrowserSettings</code>
	 * class with an empty cache and no definition list.
	 */
	public GenericBrowserSettings() {
		super();
		_cache = new Hashtable<String, BrowserSettingElement>();
		_bsDefinitionList = null;
	}

	/**
	 * Sets the preferences.
	 * 
	 * @param p_preferences
	 *            the new preferences
	 */
	public void setPreferences(Preferences p_preferences) {
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASS_NAME, "setPreferences", "Property value", p_preferences);
		}
		_preferences = p_preferences;

		return;
	}

	/**
	 * Gets the preferences.
	 * 
	 * @return _preferences
	 */
	public Preferences getPreferences() {
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASS_NAME, "getPreferences", "Property value", _preferences);
		}
		return _preferences;

	}

	/**
	 * Sets the session.
	 * 
	 * @param p_session
	 *            the new session
	 */
	public void setSession(WebIServerSession p_session) {
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "setSession", p_session);
		}
		this._session = p_session;
		// Changing the session always reloads the preferences, replacing any set through
		// setPreferences.
		updatePreference();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "setSession");
		}

		return;
	}

	/**
	 * Update preference.
	 */
	private void updatePreference() {
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "updatePreference");
		}
		// Cleared first so that a failed lookup never leaves the preferences of an earlier session
		// in place.
		this._preferences = null;

		if (this._session != null) {
			try {
				PreferencesMgr preferencesMgr = PreferencesMgr.getInstance();
				Preferences newPreferences = preferencesMgr.getUserPreferences(_session);
				if (newPreferences != null)
					this._preferences = newPreferences;
			} catch (Exception e) {
			    if (Log.logger.isLoggable(Level.WARNING)) {
			        Log.logger.logp(Level.WARNING, CLASS_NAME, "updatePreference", e.getMessage());
                }
			}
		}

		// Falls back to the system defaults when there is no session, the user lookup failed or it
		// returned null; if that also fails, _preferences stays null.
		if (this._preferences == null) {
			try {
				PreferencesMgr preferencesMgr = PreferencesMgr.getInstance();
				Preferences defaultPreferences = preferencesMgr.getSysDefaultPreferences();
				if (defaultPreferences != null)
					this._preferences = defaultPreferences;
			} catch (Exception e) {
			    if (Log.logger.isLoggable(Level.WARNING)) {
			        Log.logger.logp(Level.WARNING, CLASS_NAME, "updatePreference", e.getMessage());
                }
			}
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "updatePreference");
		}

	}

	/**
	 * Gets the session.
	 * 
	 * @return _session
	 */
	public WebIServerSession getSession() {
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASS_NAME, "getSession", "Property value", _session);
		}
		return _session;

	}

	/*
	 * Returns the browser type derived from the user agent: 256 for Internet
	 * Explorer, 0 for Mozilla based browsers, 8192 for Android and 512 if the
	 * type cannot be determined.
	 */
	public int getBrowserType() {
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "getBrowserType");
		}
		// 512 is returned when the container services or the user agent header is missing, or when
		// no known token is found.
		int iBrowserType = 512;
		if (_containerServices == null) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "getBrowserType",
					"ContainerServices instance not provided when trying to obtain browser type.");
		} else {
			String szUserAgent = _containerServices.getHeaderValue("user-agent");
			if (szUserAgent != null) {
				// "MSIE" is tested before "Mozilla" because IE user agents also start with
				// "Mozilla".
				if (szUserAgent.indexOf("MSIE") >= 0) {
					iBrowserType = 256;
				} else if (szUserAgent.indexOf("Mozilla") >= 0){
					iBrowserType = 0;
				}else if (szUserAgent.toLowerCase().indexOf("android") >= 0 ){
					iBrowserType = 8192;
				}
			}
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "getBrowserType", String.valueOf(iBrowserType));
		}
		return iBrowserType;

	}

	/*
	 * Returns a code combining the browser type and version, derived from the
	 * user agent, and sets the browser name (and compat name for IE7 compat
	 * mode). Returns 512 if the browser cannot be determined.
	 */
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.web.app.BrowserSettings#getBrowserTypeAndVersion()
	 */
	@Override
	public int getBrowserTypeAndVersion() {
		
		int iBrowserTypeAndVersion = 512;

		// Reset on every call; the compat name is not reset and keeps any earlier value.
		_browserName = "unsupported-browser";

		String szUserAgent = _containerServices.getHeaderValue("user-agent");
		if (szUserAgent != null) {
			// A user agent with either "MSIE" or "Trident" is handled as IE, so IE11, which has no
			// "MSIE" token, is still matched here.
			if ((szUserAgent.indexOf("MSIE") >= 0) || ((szUserAgent.indexOf("Trident") > -1))) {
				// We have a Microsoft Client
				iBrowserTypeAndVersion = 256;
				_browserName = "ie";
				if (isEdgeModeEnabled()) {
					// In edge mode the Trident token decides the version; its absence means IE7,
					// and a Trident version not listed keeps the generic code 256 and name "ie".
					if (szUserAgent.indexOf("Trident") == -1) { // IE7
						iBrowserTypeAndVersion = 368;
						_browserName = "ie7";
					} else if (szUserAgent.indexOf("Trident/4.0") > 0) {// IE8
						iBrowserTypeAndVersion = 384;
						_browserName = "ie8";
					} else if (szUserAgent.indexOf("Trident/5.0") > 0) {// IE9
						iBrowserTypeAndVersion = 400;
						_browserName = "ie9";
					} else if (szUserAgent.indexOf("Trident/6.0") > 0) {// IE10
						iBrowserTypeAndVersion = 416;
						_browserName = "ie10";
					} else if (szUserAgent.indexOf("Trident/7.0") > 0) {// IE11
						iBrowserTypeAndVersion = 432;
						_browserName = "ie11";
					}
				} 
				else{
					if (szUserAgent.indexOf("MSIE 6") >= 0) {
						// IE6
						iBrowserTypeAndVersion = 352;
						_browserName = "ie6";
					} else if (szUserAgent.indexOf("MSIE 7") >= 0) {
						// IE7
						iBrowserTypeAndVersion = 368;
						_browserName = "ie7";
						// An "MSIE 7" agent that also carries a Trident token is a newer IE in
						// compatibility mode; the browser name stays "ie7" and only the compat
						// name records the real engine.
						if (szUserAgent.indexOf("Trident/4.0") > 0) {// IE8
							// compat mode
							// Trident represents the IE8
							_browserCompatName = "ie8c";
						} else if (szUserAgent.indexOf("Trident/5.0") > 0) {// IE9
							// compat
							// mode
							_browserCompatName = "ie9c";
						} else if (szUserAgent.indexOf("Trident/6.0") > 0) {// IE10
							// compat
							// mode
							_browserCompatName = "ie10c";
						}
					} else if (szUserAgent.indexOf("MSIE 8") >= 0) {
						// IE8
						iBrowserTypeAndVersion = 384;
						_browserName = "ie8";
					} else if (szUserAgent.indexOf("MSIE 9") >= 0) {
						// IE9
						iBrowserTypeAndVersion = 400;
						_browserName = "ie9";
					} else if (szUserAgent.indexOf("MSIE 10") >= 0) {
						// IE10
						iBrowserTypeAndVersion = 416;
						_browserName = "ie10";
					} else if (szUserAgent.indexOf("Trident/7.0") >= 0) {
						iBrowserTypeAndVersion = 432; // IE11
						_browserName = "ie11";
					}
				}
			} else if (szUserAgent.indexOf("Firefox") >= 0) {
				// We have a Firefox client (checked before Safari)
				iBrowserTypeAndVersion = 1024;
				_browserName = "firefox";

				if (szUserAgent.indexOf("Firefox/2.") >= 0) {
					iBrowserTypeAndVersion = 1056;
					_browserName = "firefox2";
				} else if (szUserAgent.indexOf("Firefox/3.") >= 0) {
					iBrowserTypeAndVersion = 1072;
					_browserName = "firefox3";

					// Checked inside the 3.x branch so that 3.5 overrides the generic Firefox 3
					// code set just above.
					if (szUserAgent.indexOf("Firefox/3.5") >= 0) {
						iBrowserTypeAndVersion = 1077;
						_browserName = "firefox3-5";
					}
				}
			} else if (szUserAgent.indexOf("Edge") >= 0) {
				// We have a Microsoft Edge Client; checked before Chrome and
				// Safari
				iBrowserTypeAndVersion = 12288;
				_browserName = "edge";
			} else if (szUserAgent.indexOf("Chrome") >= 0) {
				// We have a Chrome client (checked before Safari)
				iBrowserTypeAndVersion = 4096;
				_browserName = "chrome";
			} else if (szUserAgent.indexOf("Safari") >= 0) {
				// We have a Mac Safari client
				iBrowserTypeAndVersion = 2048;
				_browserName = "safari";
				if (szUserAgent.indexOf("Version/3.1") >= 0) {
					iBrowserTypeAndVersion = 2097;
					_browserName = "safari3-1";
				} else if(szUserAgent.indexOf("Version/4") >= 0) { 
					iBrowserTypeAndVersion = 2112;
					_browserName = "safari4";
				}
			} else if (szUserAgent.indexOf("Mozilla") >= 0) {
				// Must be a Netscape client
				iBrowserTypeAndVersion = 0;
				// A Mozilla agent with a Trident token that reached this branch has no "MSIE"
				// token and gets code 16 instead of 0.
				if (szUserAgent.indexOf("Trident") >= 0) {
					iBrowserTypeAndVersion = 16;
				}
			}

		}

		// Marks the name fields as filled so getBrowserName and getBrowserCompatName call this
		// method only once per instance.
		_browserInfoInitialized = true;
		return iBrowserTypeAndVersion;
	}

	/*
	 * Returns the browser version as a string, or "0" if it cannot be
	 * determined.
	 */
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.web.app.BrowserSettings#getBrowserVersion()
	 */
	public String getBrowserVersion() {
		
		String szUserAgent = _containerServices.getHeaderValue("user-agent");
		String szVersion = "0";
		// The version is parsed only for type 256 (MSIE) and type 0 (Mozilla); every other type
		// keeps "0".
		int iBrowserType = getBrowserType();
		if (iBrowserType == 256) {
			if (isEdgeModeEnabled()) {
				int iStart = szUserAgent.indexOf("Trident/");
				// In edge mode an IE user agent without a Trident token is reported as version 7.
				if (iStart == -1) {
					szVersion = "7";
				} else {
					// Skips the 8 characters of "Trident/" so iStart points at the major version
					// digit.
					iStart += 8;
					int iEnd = szUserAgent.indexOf(".", iStart);
					String szTempVersion = szUserAgent.substring(iStart, iEnd);
					try {
						// The Trident major version plus 4 gives the IE version, for example
						// "Trident/7.0" gives 7 + 4 = 11 and "Trident/5.0" gives 9.
						szVersion = String.valueOf(Integer.parseInt(szTempVersion) + 4);// convert
						// to
						// version
						// value
					} catch (NumberFormatException nfe) {
						szVersion = "7";
						Log.logger.logp(Level.WARNING, CLASS_NAME, "getBrowserVersion",
								"Parsing Trident version error.");
					}
				}
			} else {
				// Adds 5 to skip "MSIE " and the version runs up to the next dot, for example
				// "MSIE 10.0;" gives "10".
				int iStart = szUserAgent.indexOf("MSIE") + 5;
				int iEnd = szUserAgent.indexOf(".", iStart);
				szVersion = szUserAgent.substring(iStart, iEnd);
			}
		} else if (iBrowserType == 0) {
			int iIndex = szUserAgent.indexOf("Netscape");
			if (iIndex > 0) {
				// With Netscape browsers, the version should follow the string
				// "Netscape"
				iIndex = iIndex + 8;
				int iStart = iIndex; // backup of iIndex
				szVersion = szUserAgent.substring(iIndex, iIndex + 1);
				// A value of 0 from fixInt means the character was not a digit (such as the "/" in
				// "Netscape/7"), so the character after it is used instead.
				if (HTTPHelper.fixInt(szVersion, 0) == 0) {
					// The character following "Netscape" is not a number, so
					// use the next character instead.
					szVersion = szUserAgent.substring(iStart + 1, iStart + 2);
				}
			} else if (szUserAgent.indexOf("AppleWebKit") >= 0) {
				// With AppleWebkit browsers, the version follows the string
				// "Version"
				iIndex = szUserAgent.indexOf("Version");
				if (iIndex > 0) {
					// Adds 8 to skip "Version" plus one separator character; only the first digit
					// of the version is kept.
					iIndex = iIndex + 8;
					szVersion = szUserAgent.substring(iIndex, iIndex + 1);
				}
			} else if (szUserAgent.indexOf("Gecko") > 0) {
				// With Gecko browsers, the version follows "Mozilla/"
				iIndex = szUserAgent.indexOf("Mozilla");
				if (iIndex >= 0) {
					// Adds 8 to skip "Mozilla/", so "Mozilla/5.0" gives "5".
					iIndex = iIndex + 8;
					szVersion = szUserAgent.substring(iIndex, iIndex + 1);
				}
			}
		}
		return szVersion;
	}

	/*
	 * Returns whether CSS 2 is supported or not
	 */
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.web.app.BrowserSettings#isCSS2Supported()
	 */
	public boolean isCSS2Supported() {
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "isCSS2Supported");
		}
		boolean bCSS2Supported = true;
		int iBrowserType = getBrowserType();
		if (_containerServices == null) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "isCSS2Supported",
					"ContainerServices instance not provided when trying to find if DHTML is supported or not.");
		} else {
			String szUserAgent = _containerServices.getHeaderValue("user-agent");

			if (iBrowserType == 0) {
				// Only Mozilla-type agents are checked; a major version of 4 or less, or a
				// non-digit which fixInt turns into 0, marks CSS2 as unsupported.
				int iIndex = szUserAgent.indexOf("Mozilla");
				if (iIndex >= 0) {
					iIndex = iIndex + 8;
					String szVersion = szUserAgent.substring(iIndex, iIndex + 1);
					int iVersion = HTTPHelper.fixInt(szVersion, 0);
					if (iVersion <= 4) {
						bCSS2Supported = false;
					}
				}
			}
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "isCSS2Supported", String.valueOf(bCSS2Supported));
		}
		return bCSS2Supported;

	}

	/**
	 * Gets the user agent header string
	 * 
	 * @see com.ralrerix.web.app.BrowserSettings#getUserAgent()
	 * @return usrAg user agent string
	 */
	public String getUserAgent() {
		String usrAg = _containerServices.getHeaderValue("user-agent");
		return usrAg;
	}

	/*
	 * Returns whether DHTML is supported or not
	 */
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.web.app.BrowserSettings#isDHTMLSupported()
	 */
	public boolean isDHTMLSupported() {
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "isDHTMLSupported");
		}
		boolean bDHTMLSupported = false;
		int iBrowserType = getBrowserType();
		if (_containerServices == null) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "isDHTMLSupported",
					"ContainerServices instance not provided when trying to find if DHTML is supported or not.");
		} else {

			String szUserAgent = _containerServices.getHeaderValue("user-agent");

			if (iBrowserType == 256) {
				// Same "MSIE " offset as getBrowserVersion: the text up to the first dot is taken
				// as the major version.
				int iStart = szUserAgent.indexOf("MSIE") + 5;
				int iEnd = szUserAgent.indexOf(".", iStart);
				String szVersion = szUserAgent.substring(iStart, iEnd);
				int iVersion = HTTPHelper.fixInt(szVersion, 0);
				if (iVersion >= 6) {
					// This is IE 6.x and higher
					bDHTMLSupported = true;
				} else {
					// MSIE version 5.5 also supports DHTML
					int iIndex = szUserAgent.indexOf("MSIE") + 5;
					// Compares the three characters after "MSIE " with "5.5", since the major
					// version alone cannot tell 5.5 from 5.0.
					if (szUserAgent.substring(iIndex, iIndex + 3).compareTo("5.5") == 0) {
						bDHTMLSupported = true;
					}
				}
			} else if (iBrowserType == 0) {
				int iIndex = szUserAgent.indexOf("Netscape");
				if (iIndex > 0) {
					// This is Netscape, with iIndex pointing to the
					// "Netscape"
					// word index value.
					iIndex = iIndex + 8;
					int iStart = iIndex; // backup of iIndex
					String szVersion = szUserAgent.substring(iIndex, iIndex + 1);
					int iVersion = HTTPHelper.fixInt(szVersion, 0);
					if (iVersion == 0) {
						// The character following "Netscape" is not a
						// number, so use the next character instead.
						iVersion = HTTPHelper.fixInt(szUserAgent.substring(iStart + 1, iStart + 2), 0);
					}
					// Netscape needs at least version 7 to count as supporting DHTML.
					if (iVersion >= 7) {
						bDHTMLSupported = true;
					}
				} else if (szUserAgent.indexOf("Chrome") >= 0) {
					bDHTMLSupported = true;
				} else if (szUserAgent.indexOf("AppleWebKit") >= 0) {
					bDHTMLSupported = true;
				} else if (szUserAgent.indexOf("Gecko") > 0) {
					// this may be a gecko based browser
					iIndex = szUserAgent.indexOf("Mozilla");
					if (iIndex >= 0) {
						iIndex = iIndex + 8;
						String szVersion = szUserAgent.substring(iIndex, iIndex + 1);
						int iVersion = HTTPHelper.fixInt(szVersion, 0);
						// A Gecko agent needs Mozilla major version 5 or higher.
						if (iVersion >= 5) {
							bDHTMLSupported = true;
						}

					}
				}
			} else {
				int iIndex = -1;
				// Agents of other types support DHTML only when they carry one of these three
				// markers; a null user agent is checked here and leaves DHTML off.
				if (szUserAgent != null && szUserAgent.indexOf("MSTRMobile") >= 0) {
					bDHTMLSupported = true;
				}
				iIndex = (szUserAgent != null) ? szUserAgent.indexOf("MFC Blaster") : -1;
				if (iIndex >= 0) {
					bDHTMLSupported = true;
				}
				iIndex = (szUserAgent != null) ? szUserAgent.indexOf("Opera") : -1;
				if (iIndex >= 0) {
					bDHTMLSupported = true;
				}
			}
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "isDHTMLSupported", String.valueOf(bDHTMLSupported));
		}
		return bDHTMLSupported;
	}

	/**
	 * Method getLocale.
	 * 
	 * @return String
	 */
	public String getLocale() {
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "getLocale");
		}
		String locale = getValue("locale");
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "getLocale", locale);
		}
		return locale;
	}

	/**
	 * Each value under p_key is expected to hold exactly two whitespace-separated tokens, a name
	 * and a value; entries with any other token count are skipped.
	 */
	protected String getValueFromQueryString(String p_key, String p_name) {
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "getValueFromQueryString", new Object[]{p_key, p_name});
		}
		String szValue = null;
		if (_containerServices == null) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "getValueFromQueryString",
					"ContainerServices instance was not provided.");
		} else {
			ContainerStringCollection query = _containerServices.getFormAndQueryStrings();
			if (query != null) {
				int iStringValueCount = query.getStringValueCount(p_key);
				for (int i = 0; i < iStringValueCount; i++) {
					StringTokenizer st = new StringTokenizer(query.getStringValue(p_key, i));
					if (st.countTokens() == 2) {
						String szTempName = st.nextToken();
						// Names are matched without regard to case, and the first match wins.
						if (szTempName.equalsIgnoreCase(p_name)) {
							szValue = st.nextToken();
							// Setting the index to the count ends the loop after the first match.
							i = iStringValueCount;
						}
					}
				}
			}
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "getValueFromQueryString", szValue);
		}
		return szValue;
	}

	/**
	 * Method setDefinitionList. List of supported settings.
	 * 
	 * @param p_bsDefinitionList
	 *            BrowserSettingDefinitionList
	 */
	public void setDefinitionList(BrowserSettingDefinitionList p_bsDefinitionList) {
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASS_NAME, "setDefinitionList", "Property value", p_bsDefinitionList);
		}
		this._bsDefinitionList = p_bsDefinitionList;

		return;
	}

	/**
	 * Method getDefinitionList. List of supported settings.
	 * 
	 * @return BrowserSettingDefinitionList
	 */
	public BrowserSettingDefinitionList getDefinitionList() {
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASS_NAME, "getDefinitionList", "Property value", _bsDefinitionList);
		}
		return _bsDefinitionList;

	}

	/**
	 * Returns the default value for the specified setting. If the definitions
	 * list hasn't been assigned, or no definition can be found for the
	 * specified (via the key), then it returns a null value
	 * 
	 * @param p_key
	 *            string containing the setting's name
	 * @return szValue default value for the setting specified in the key
	 */
	public String getDefaultValue(String p_key) {
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "getDefaultValue", p_key);
		}
		String szValue = null;
		BrowserSettingDefinition bsDefinition = null;
		if (this._bsDefinitionList != null) {
			bsDefinition = (BrowserSettingDefinition) _bsDefinitionList.get(p_key);
			if (bsDefinition != null)
				szValue = bsDefinition.getValue();
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "getDefaultValue", szValue);
		}
		return szValue;

	}

	/*
	 * Returns whether a setting key has a value set; always false here.
	 */
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrerix.web.app.BrowserSettings#hasValueSet(java.lang.String
	 * )
	 */
	public boolean hasValueSet(String p_setting) {
		
		// Always false in this class.
		boolean valid = false;
		return valid;
	}

	/**
	 * Gets the cache value.
	 * 
	 * @param p_key
	 *            the key
	 * @param p_subKey
	 *            the sub key
	 * @return the cache value
	 */
	protected String getCacheValue(String p_key, String p_subKey) {
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "getCacheValue", new Object[]{p_key, p_subKey});
		}
		String szValue = null;

		// A missing key or subkey only logs a warning and returns null.
		if (p_key != null && p_subKey != null && _cache != null) {
			BrowserSettingElement element = _cache.get(p_key);
			if (element != null)
				szValue = element.getValue(p_subKey);
		} else {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "getCacheValue",
					"Value was requested, but no key/subkey was provided or cache was found empty.");
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "getCacheValue", szValue);
		}
		return szValue;
	}

	/**
	 * Gets the cache value.
	 * 
	 * @param p_key
	 *            the key
	 * @return the cache value
	 */
	protected String getCacheValue(String p_key) {
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "getCacheValue", p_key);
		}
		String szValue = null;

		if (p_key != null && _cache != null) {
			BrowserSettingElement element = _cache.get(p_key);
			if (element != null)
				szValue = element.getValue();
		} else {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "getCacheValue",
					"Value was requested, but no key/subkey was provided or cache was found empty.");
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "getCacheValue", szValue);
		}
		return szValue;
	}

	/**
	 * Checks if is cache value persistable.
	 * 
	 * @param p_key
	 *            the key
	 * @return true, if is cache value persistable
	 */
	protected boolean isCacheValuePersistable(String p_key) {
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "isCacheValuePersistable", p_key);
		}
		boolean result = false;
		if (p_key != null && _cache != null) {
			BrowserSettingElement element = _cache.get(p_key);
			if (element != null)
				result = element.isPersistable();
		} else {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "isCacheValuePersistable",
					"Value was requested, but no key/subkey was provided or cache was found empty.");
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "isCacheValuePersistable", String.valueOf(result));
		}
		return result;
	}

	/**
	 * Sets the cache value persistable.
	 * 
	 * @param p_key
	 *            the key
	 * @param p_isPersistable
	 *            the flag is persistable
	 */
	protected void setCacheValuePersistable(String p_key, boolean p_isPersistable) {
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "setCacheValuePersistable", new Object[]{p_key, String.valueOf(p_isPersistable)});
		}
		if (p_key != null && _cache != null) {
			BrowserSettingElement element = _cache.get(p_key);
			if (element != null)
				element.setPersistable(p_isPersistable);
		} else {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "setCacheValuePersistable",
					"Value was requested, but no key/subkey was provided or cache was found empty.");
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "setCacheValuePersistable");
		}
		return;
	}

	/**
	 * Checks if is cache value modified.
	 * 
	 * @param p_key
	 *            the key
	 * @return true, if is cache value modified
	 */
	protected boolean isCacheValueModified(String p_key) {
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "isCacheValueModified", new Object[]{p_key});
		}
		boolean result = false;
		if (p_key != null && _cache != null) {
			BrowserSettingElement element = _cache.get(p_key);
			if (element != null)
				result = element.isModified();
		} else {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "isCacheValueModified",
					"Value was requested, but no key/subkey was provided or cache was found empty.");
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "isCacheValueModified", String.valueOf(result));
		}
		return result;
	}

	/**
	 * Checks if is value cached.
	 * 
	 * @param p_key
	 *            the key
	 * @return true, if is value cached
	 */
	protected boolean isValueCached(String p_key) {
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "isValueCached", new Object[]{p_key});
		}
		boolean bReturn = false;
		if (p_key != null && _cache != null) {
			bReturn = _cache.containsKey(p_key);
		} else {
			_cache = new Hashtable<String, BrowserSettingElement>();
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "isValueCached", String.valueOf(bReturn));
		}
		return bReturn;
	}

	/**
	 * Gets the cache names.
	 * 
	 * @return the cache names
	 */
	protected Enumeration getCacheNames() {
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "getCacheNames");
		}
		Enumeration names;

		if (_cache == null)
			_cache = new Hashtable<String, BrowserSettingElement>();

		names = _cache.keys();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "getCacheNames", names);
		}
		return names;
	}

	/**
	 * Adds the cache value.
	 * 
	 * @param p_key
	 *            the key
	 * @param p_value
	 *            the value
	 */
	protected void addCacheValue(String p_key, String p_value) {
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "addCacheValue", new Object[]{p_key, p_value});
		}
		addCacheValue(p_key, p_value, false);

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "addCacheValue");
		}
	}

	/**
	 * Adds the cache value.
	 * 
	 * @param p_key
	 *            the key
	 * @param p_value
	 *            the value
	 * @param p_isPersistable
	 *            the flag is persistable
	 */
	protected void addCacheValue(String p_key, String p_value, boolean p_isPersistable) {
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "addCacheValue", new Object[]{p_key, p_value, String.valueOf(p_isPersistable)});
		}
		if (_cache == null)
			_cache = new Hashtable<String, BrowserSettingElement>();

		// An empty or null value removes the key instead of storing an empty element, so
		// isValueCached then reports false for it.
		if (p_value == null || p_value.length() == 0) {
			if (_cache.get(p_key) != null) {
				_cache.remove(p_key);
			}
		} else {
			// A new element always replaces the old one, so its modified flag starts from the
			// element's default and any earlier subkeys are dropped.
			BrowserSettingElement element = new BrowserSettingElement(p_value);
			element.setPersistable(p_isPersistable);
			_cache.put(p_key, element);
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "addCacheValue");
		}
	}
    
    protected boolean isValueSafeForXSS(String p_setting, String p_value) {
        boolean bIsSafe = true;

        // The "rtt" setting skips validation and is always accepted.
        if (!StringUtils.isEmpty(p_setting) && "rtt".equalsIgnoreCase(p_setting)) {
            return true;
        }

        // Empty or null values are accepted; any other value must pass the simple-string check.
        if (!StringUtils.isEmpty(p_value)) {
            bIsSafe = ValidationUtils.isValidSimpleString(p_value);
        }
        return bIsSafe;
    }
    
	protected String updateCacheValue(String p_key, String p_subKey, String p_value) {
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "updateCacheValue", new Object[]{p_key, p_subKey, p_value});
		}
		String szUpdated = null;

		if (_cache == null)
			_cache = new Hashtable<String, BrowserSettingElement>();

		// A null p_value with an existing element is passed to setValue; with no element, the new
		// element is built from an empty string.
		if (p_key != null && p_subKey != null) {
			BrowserSettingElement element = _cache.get(p_key);
			if (element != null) {
				element.setValue(p_subKey, p_value);
				szUpdated = element.getValue();
			} else {
				// A new element is built from a single "subKey=value" pair, for example subkey "w"
				// and value "10" give "w=10".
				element = new BrowserSettingElement((p_value != null) ? p_subKey + "=" + p_value : "");
				szUpdated = element.getValue();

				// Mark the new element as modified
				element.setModified(true);
			}
			// Put back even when the element already existed, so the new element is stored under
			// the key.
			_cache.put(p_key, element);
		} else {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "updateCacheValue",
					"Value was requested to be updated, but no key/subkey was provided or new value was null.");
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "updateCacheValue", szUpdated);
		}
		return szUpdated;
	}

	/**
	 * Gets debug output for this object.
	 * 
	 * @return MarkupOutput DebugOut as a markup Output
	 */
	public MarkupOutput getDebugOut() {
		MarkupOutput out = WebBeanFactory.getInstance().newMarkupOutput();
		ContentTypes cTypes = ContentTypes.getInstance();
		out.setContentType(cTypes.getContentType("xml").getMimeType());

		out.append("<browser-settings ");
		out.append("class=\"" + this.getClass().getName() + "\" ");
		out.append(">\n");

		// user agent
		out.append("<userAgent>");
		// The user agent is appended without escaping into the XML output.
		out.append(getUserAgent());
		out.append("</userAgent>");
		out.append("\n");

		// is css 2 supported
		out.append("<isCss2Supported>");
		out.append(Boolean.valueOf(isCSS2Supported()));
		out.append("</isCss2Supported>");
		out.append("\n");

		// is dhtml supported
		out.append("<isDHTMLSupported>");
		out.append(Boolean.valueOf(isDHTMLSupported()));
		out.append("</isDHTMLSupported>");
		out.append("\n");

		out.append("</browser-settings>\n");
		return out;
	}

	/**
	 * Sets the iframe visibility.
	 * 
	 * @param p_visibility
	 *            the new iframe visibility
	 */
	public void setIframeVisibility(String p_visibility) {
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "setIframeVisibility", p_visibility);
		}
		// Only "true" or "false", in any case, change the setting; any other value is ignored.
		if (p_visibility != null) {
			if (p_visibility.equalsIgnoreCase("true"))
				setValue("iframeVisible", "1");
			else if (p_visibility.equalsIgnoreCase("false"))
				setValue("iframeVisible", "0");
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "setIframeVisibility");
		}
		return;
	}

	/**
	 * Gets the browser name.
	 * 
	 * @return _browserName
	 */
	public String getBrowserName() {
		if (!_browserInfoInitialized) {
			getBrowserTypeAndVersion();
		}
		return _browserName;
	}

	/**
	 * Gets the browser compat name.
	 * 
	 * @return _browserCompatName
	 */
	public String getBrowserCompatName() {
		if (!_browserInfoInitialized) {
			getBrowserTypeAndVersion();
		}
		return _browserCompatName;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.app.BrowserSettings#isEdgeModeEnabled()
	 */
	public boolean isEdgeModeEnabled() {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "isEdgeModeEnabled");
		}
		boolean isEdgeEnabled = false;
		// Only bit 0x100 is tested, so any type code with that bit set counts as IE here;
		// getBrowserType returns 256 only when the user agent contains "MSIE".
		boolean isBrowserTypeIe = (getBrowserType() & 0x100) == 256;
		if (isBrowserTypeIe) {
			try {
				// Edge mode is read from the system default preferences, not from the user
				// preferences held in _preferences, so a user-level value has no effect here.
				Preferences prefForEdgeMode = PreferencesMgr.getInstance().getSysDefaultPreferences();

				if (prefForEdgeMode != null) {
					// If the value is 1: support IE Edge mode.
					String ieEdgemode = prefForEdgeMode.getValue("useIEEdgeMode");
					if (ieEdgemode != null) {
					    // Only the exact string "1" turns edge mode on; a missing value, any other
					    // value or a PreferencesException leaves it off.
					    isEdgeEnabled = "1".equals(ieEdgemode);
                    }
				}
			} catch (PreferencesException err) {
			}
		}
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "isEdgeModeEnabled");
		}
		return isEdgeEnabled;
	}
}
