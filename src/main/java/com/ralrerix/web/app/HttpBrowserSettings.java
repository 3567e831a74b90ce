/*
 * Keeps browser settings as key/value pairs packed into a few cookies, and caches each cookie's
 * whole decoded value in the inherited cache so that reads and writes work on the cache and only
 * touch cookies on a miss or a write. There are three groups of settings: general settings in
 * "bSet", temporary values in "bSetTemp" (written with max age -1) and per-project values in a
 * cookie named from the session's server and project names. Values are URL-encoded as UTF-8 when
 * written to a cookie and decoded when read. With automatic flushing each write reaches the
 * response at once; otherwise flush() writes every cache entry marked modified.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebURLDecoder;
import com.ralrerix.utils.WebURLEncoder;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.platform.ContainerStringCollection;
import com.ralrerix.web.platform.GenericCookie;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class HttpBrowserSettings extends GenericBrowserSettings {
	/**
	 * Prefix of the per-project cookie names built by getProjectKey.
	 */
	private static final String PROJECT_PREFIX = "MSTRPrj_";
	/**
	 * Max age given to cookies whose cache entry is persistable; non-persistable ones get -1 and
	 * cleared project cookies get 0.
	 */
	private static final int COOKIE_MAXAGE = 13478400;
	private static final String CLASS_NAME = "com.ralrerix.web.app.HttpBrowserSettings";

	/**
	 * Sets permanence only for the public setValue; URL settings, temporary values and project
	 * values pass their own flag.
	 */
	private boolean _usePermanentCookies = true;
	/**
	 * When true, each private setValue writes the cookie to the response at once; when false,
	 * changes wait in the cache for flush().
	 */
	private boolean _automaticFlush = true;

	public HttpBrowserSettings(BrowserSettingDefinitionList definitionList, ContainerServices containerServices) {
		this(definitionList, containerServices, true, true, true);
	}

	public HttpBrowserSettings(BrowserSettingDefinitionList definitionList, ContainerServices containerServices, boolean usePermanentCookies) {
		this(definitionList, containerServices, true, usePermanentCookies, true);
	}

	public HttpBrowserSettings(BrowserSettingDefinitionList definitionList, ContainerServices containerServices, boolean inspectUrlForSettings, boolean usePermanentCookies) {
		this(definitionList, containerServices, inspectUrlForSettings, usePermanentCookies, true);
	}

	public HttpBrowserSettings(BrowserSettingDefinitionList definitionList, ContainerServices containerServices,
			boolean inspectUrlForSettings, boolean usePermanentCookies, boolean automaticFlush) {
		_containerServices = containerServices;
		setDefinitionList(definitionList);

		if (inspectUrlForSettings) {
			// Check if any value should be set, based on the URL
			if (_containerServices != null) {
				// Runs before the two flags below are assigned, while _automaticFlush still holds
				// its initial true, so URL-supplied settings are written to the response at once
				// as permanent cookies whatever the arguments say.
				processURLBrowserSettings();
			}
		}

		_usePermanentCookies = usePermanentCookies;
		_automaticFlush = automaticFlush;
	}

	@Override
	public void flush() {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASS_NAME, "flush");
		// Any exception ends the loop and is only logged, so cookies after the failing name are
		// not written in this call.
		try {
			if (_containerServices != null) {
				Enumeration cacheKeys = this.getCacheNames();
				while (cacheKeys.hasMoreElements()) {
					String keyName = (String) cacheKeys.nextElement();
					GenericCookie cookie = _containerServices.getCookie(keyName);
					String newCookieValue = getCacheValue(keyName);
					boolean cookiePermanent = isCacheValuePersistable(keyName);

					// Only modify the cookies if the cache is different: add new or update existing
					if (isCacheValueModified(keyName)) {
						if (newCookieValue != null) {
							newCookieValue = WebURLEncoder.encode(newCookieValue, "UTF-8");
						}
						if (cookie != null)
							cookie.setValue(newCookieValue);
						else
							cookie = _containerServices.newCookie(keyName, newCookieValue);

						// The lifetime comes from the cache entry's persistable flag, which the
						// private setValue resets on each write.
						if (cookiePermanent) {
							cookie.setMaxAge(COOKIE_MAXAGE);
						} else {
							cookie.setMaxAge(-1);
						}
						_containerServices.addCookieToResponse(cookie);
					}
				}
			}
		} catch (Exception ex) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "flush", "An exception has happened while flushing BrowserSettings: " + ex.getMessage());
		}
		
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.exiting(CLASS_NAME, "flush");
	}

	@Override
	public String getValue(String Key) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASS_NAME, "getValue", Key);
		// General settings are sub-keys of the "bSet" cookie; a missing or XSS-unsafe value yields
		// getDefaultValue(Key).
		String val = getValue("bSet", Key);
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.exiting(CLASS_NAME, "getValue", val);
		return val;
	}

	@Override
	public void setValue(String Key, String value) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASS_NAME, "setValue", new Object[] { Key, value });
		setValue("bSet", Key, value, _usePermanentCookies);
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.exiting(CLASS_NAME, "setValue");
	}

	@Override
	public String getHttpSessionValue(String key) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASS_NAME, "getHttpSessionValue", key);
		String val = getValue("bSetTemp", key);
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.exiting(CLASS_NAME, "getHttpSessionValue", val);
		return val;
	}

	@Override
	public void setHttpSessionValue(String key, String value) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASS_NAME, "setHttpSessionValue", new Object[] { key, value });
		// Always non-permanent, so the "bSetTemp" cookie is written with max age -1.
		setValue("bSetTemp", key, value, false);
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.exiting(CLASS_NAME, "setHttpSessionValue");
	}

	@Override
	public String getSessionValue(String key) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASS_NAME, "getSessionValue", key);
		String val = getSessionValue(key, _session);
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.exiting(CLASS_NAME, "getSessionValue", val);
		return val;
	}

	@Override
	public String getSessionValue(String key, WebIServerSession is) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASS_NAME, "getSessionValue", new Object[] { key, is });
		String val = null;
		// Unlike the other getters, no default is applied when the project key cannot be built:
		// the result stays null.
		String mainKey = getProjectKey(is);
		if (mainKey != null)
			val = getValue(mainKey, key);
		else
			Log.logger.logp(Level.WARNING, CLASS_NAME, "getSessionValue", "Session value for key " + key
					+ " might not be accurate. Main key not found.");
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.exiting(CLASS_NAME, "getSessionValue", val);
		return val;
	}

	@Override
	public void setSessionValue(String key, String val) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASS_NAME, "setSessionValue", new Object[] { key, val });
		setSessionValue(key, val, _session);
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.exiting(CLASS_NAME, "setSessionValue");
	}

	@Override
	public void setSessionValue(String key, String val, WebIServerSession is) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASS_NAME, "setSessionValue", new Object[] { key, val, is });
		// Project values are always non-permanent; without both a server name and a project name
		// nothing is stored.
		String mainKey = getProjectKey(is);
		if (mainKey != null)
			setValue(mainKey, key, val, false);
		else
			Log.logger.logp(Level.WARNING, CLASS_NAME, "setSessionValue", "Session value for key " + key
					+ " was not set. Main key not found.");
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.exiting(CLASS_NAME, "setSessionValue");
	}

	@Override
	public void clearSessionValues() {
		// Uses the session held by this object; a null session makes the call do nothing but log.
		clearSessionValues(_session);
	}

	@Override
	public void clearSessionValues(WebIServerSession is) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASS_NAME, "clearSessionValues");
		String mainKey;
		if (is != null) {
			mainKey = getProjectKey(is);

			if (mainKey != null && mainKey.length() > 0) {
				try {
					// Cookie names are stored encoded, matching setValue and getValue; if encoding
					// fails the raw key is used.
					mainKey = WebURLEncoder.encode(mainKey, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					Log.logger.logp(Level.WARNING, CLASS_NAME, "clearSessionValues", "Error while trying to encode key name " + mainKey + ": "
							+ e.getMessage());
				} catch (Exception e) {
					Log.logger.logp(Level.WARNING, CLASS_NAME, "clearSessionValues", "Error while trying to encode key name " + mainKey + ": "
							+ e.getMessage());
				}

				// The browser copy is expired with max age 0 and a placeholder value, and any
				// cached copy is then replaced by an empty, non-persistable entry.
				GenericCookie cookie = _containerServices.getCookie(mainKey);
				if (cookie != null) {
					cookie.setMaxAge(0);
					cookie.setValue("@=@");
					_containerServices.addCookieToResponse(cookie);
				}

				if (isValueCached(mainKey))
					this.addCacheValue(mainKey, "", false);
			}
		}
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.exiting(CLASS_NAME, "clearSessionValues");
	}

	/**
	 * Writes key=value into the cookie named mainKey. The cookie's full value comes from the cache
	 * or, on a miss, from the request cookie, which seeds the cache; updateCacheValue then changes
	 * the one sub-key and returns the whole new string. permanent becomes the entry's persistable
	 * flag, so the latest write decides the lifetime of every sub-key in that cookie. Needs
	 * non-null mainKey, key and container services; otherwise only a warning is logged.
	 */
	private void setValue(String mainKey, String key, String value, boolean permanent) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASS_NAME, "setValue", new Object[] { mainKey, key, value, String.valueOf(permanent) });

		String newValue = value;

		if (mainKey != null && key != null && _containerServices != null) {
			try {
				// The encoded name is both the cookie name and the cache key; on failure the raw
				// name is used for both.
				mainKey = WebURLEncoder.encode(mainKey, "UTF-8");
			} catch (Exception e) {
				Log.logger.logp(Level.WARNING, CLASS_NAME, "setValue", "Exception while encoding key name: " + e.getMessage());
			}

			GenericCookie cookie = _containerServices.getCookie(mainKey);
			String cookieValue = "";

			// If the value is cached, just use the cache; if not, we need to load it from the browser
			if (isValueCached(mainKey)) {
				cookieValue = updateCacheValue(mainKey, key, newValue);
				setCacheValuePersistable(mainKey, permanent);
			} else {
				// If the cache is not being used, then we are going to refresh the cache, just in case the
				// cookie has been modified in runtime.
				// Although we are refreshing the cache, the internal cache will always be used afterwards
				if (cookie != null) {
					cookieValue = cookie.getValue();
					if (cookieValue != null) {
						try {
							cookieValue = WebURLDecoder.decode(cookieValue, "UTF-8");
						} catch (Exception e) {
							Log.logger.logp(Level.WARNING, CLASS_NAME, "setValue", "Exception while encoding cookie value: " + e.getMessage());
						}
					}
					addCacheValue(mainKey, cookieValue, permanent);
					cookieValue = updateCacheValue(mainKey, key, newValue);
				}
			}

			// Reached when neither the cache nor a cookie supplied a value, so the entry is built
			// from this single key/value, or when the update produced an empty string.
			if (cookieValue.length() == 0) {
				cookieValue = updateCacheValue(mainKey, key, newValue);
				setCacheValuePersistable(mainKey, permanent);
			}

			// With automatic flushing the whole encoded cookie value is written now; otherwise the
			// change is left in the cache for flush().
			if (_automaticFlush) {
				if (cookieValue != null) {
					try {
						cookieValue = WebURLEncoder.encode(cookieValue, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						Log.logger.logp(Level.SEVERE, CLASS_NAME, "setValue", "Error encoding: \"" + cookieValue + "\" using UTF-8", e);
					}
				}
				if (cookie != null)
					cookie.setValue(cookieValue);
				else
					cookie = _containerServices.newCookie(mainKey, cookieValue);
				if (permanent)
					cookie.setMaxAge(COOKIE_MAXAGE);
				else
					cookie.setMaxAge(-1);
				_containerServices.addCookieToResponse(cookie);
			}

			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASS_NAME, "setValue");
		} else {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "setValue", "ContainerServices instance not found, or key/subkey (" + mainKey
					+ "/" + key + ") were not correctly provided. Value could not be saved.");
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASS_NAME, "setValue");
		}
	}

	/**
	 * Looks up key inside the cookie named mainKey in this order: cache, request parameters
	 * through getValueFromQueryString, then the request cookie, which is decoded and cached as
	 * non-persistable. A query-string value that passes isValueSafeForXSS is returned at once
	 * without being cached. A result that is still null or fails isValueSafeForXSS, including a
	 * cached one, is replaced by getDefaultValue(key).
	 */
	private String getValue(String mainKey, String key) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.entering(CLASS_NAME, "getValue", new Object[] { mainKey, key });
		String value = null;
		try {
			try {
				mainKey = WebURLEncoder.encode(mainKey, "UTF-8");
			} catch (Exception e) {
				Log.logger.logp(Level.WARNING, CLASS_NAME, "getValue", "Exception while encoding key name: " + e.getMessage());
			}
			if (isValueCached(mainKey)) {
				value = getCacheValue(mainKey, key);
			}

			// On a cache miss value is still null here, so this branch runs on every miss.
			if (!isValueCached(mainKey) && (value == null || !isValueSafeForXSS(mainKey, value))) {
				// Check query string values
				value = getValueFromQueryString(mainKey, key);
				if (value != null && isValueSafeForXSS(mainKey, value)) {
					return value;
				}
				if (_containerServices == null) {
					Log.logger.logp(Level.WARNING, CLASS_NAME, "getValue", "ContainerServices instance not found. Result for (" + mainKey
							+ ", " + key + ") might not be accurated.");
				} else {
					// Not cached: use cookie value
					ContainerStringCollection cookieValues = _containerServices.getCookieStrings();
					if (cookieValues != null) {
						String cookieValueForKey = cookieValues.getStringValue(mainKey);
						if (cookieValueForKey != null) {
							try {
								cookieValueForKey = WebURLDecoder.decode(cookieValueForKey, "UTF-8");
							} catch (Exception e) {
								Log.logger.logp(Level.WARNING, CLASS_NAME, "getValue", "Exception while decoding cookie value: " + e.getMessage());
							}
							// Caching the whole cookie means later reads of any sub-key in it skip
							// the query string and cookie lookups.
							addCacheValue(mainKey, cookieValueForKey, false);
							value = getCacheValue(mainKey, key);
						}
					}
				}
			}
			// Either the key was not found, or the value was unsafe: get
			// default value
			if (value == null || !isValueSafeForXSS(mainKey, value))
				value = getDefaultValue(key);
			return value;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASS_NAME, "getValue", value);
		}
	}

	/**
	 * Returns null when the session, its server name or its project name is missing or empty. The
	 * names are joined with no separator, so server "ab" with project "c" and server "a" with
	 * project "bc" both give "MSTRPrj_abc".
	 */
	private String getProjectKey(WebIServerSession wiss) {
		String mainKey = null; // Main key will be "MSTRPrj_ServerNameProjectName"
		if (wiss != null) {
			if (StringUtils.isNotEmpty(wiss.getServerName()) && StringUtils.isNotEmpty(wiss.getProjectName())) {
				String projectID = wiss.getServerName() + wiss.getProjectName();
				mainKey = PROJECT_PREFIX + projectID;
			}
		}
		return mainKey;
	}

	private void processURLBrowserSettings() {
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASS_NAME, "processURLBrowserSettings");

			ContainerStringCollection params = _containerServices.getFormAndQueryStrings();
			if (params == null) {
				Log.logger.logp(Level.WARNING, CLASS_NAME, "processURLBrowserSettings",
						"ContainerServices instance not found. Settings could not be processed.");
				return;
			}
			int size = params.getStringValueCount("bSet");
			for (int i = 0; i < size; i++) {
				StringTokenizer st = null;
				// A null parameter value makes the tokenizer throw; the exception is logged and
				// rethrown, escaping the constructor.
				try {
					st = new StringTokenizer(params.getStringValue("bSet", i), ",");
				} catch (NullPointerException e) {
					Log.logger.logp(Level.SEVERE, CLASS_NAME, "processURLBrowserSettings", "Got NullPointerException, i = " + i + ", count = " + size);
					throw e;
				}
				// Each "bSet" parameter holds one "name,value" pair: "bSet=theme,dark" stores
				// theme=dark in the "bSet" cookie as permanent. StringTokenizer skips empty
				// tokens, so "theme,,dark" is accepted too, while "theme" or "a,b,c" are ignored.
				if (st.countTokens() == 2) {
					setValue("bSet", st.nextToken(), st.nextToken(), true);
				}
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASS_NAME, "processURLBrowserSettings");
		}
	}

	@Override
	public void clearHttpSessionValues() {
		// Only logs; the "bSetTemp" cookie is left as it is.
		Log.logger.logp(Level.WARNING, CLASS_NAME, "clearHttpSessionValues", "Not supported method");
	}

	@Override
	public void clearSessionBrowserSettings() {
		clearSessionValues();
	}
}
