/*
 * Browser settings kept in cookies rather than on the server. Persistent settings always go to a
 * long-lived "bSet" cookie. HTTP-session and server-session settings go to cookies only when the
 * constructor flag is set, and otherwise use the inherited storage. Every write goes through
 * storeCookieValue, which URL-encodes the value as UTF-8, reuses or creates the cookie, and adds
 * it to the response. Every read goes through loadCookieValue, which decodes it again.
 * Server-session cookies are named after the key from getProjectKey for the current session, so
 * each project keeps its own temporary settings.
 */
package com.ralrerix.web.app;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebURLDecoder;
import com.ralrerix.utils.WebURLEncoder;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.platform.GenericCookie;
import com.ralrerix.web.preferences.Preferences;

public class CookieBrowserSettings extends AbstractBrowserSettings {
    private static final String CLASS_NAME = "com.ralrerix.web.app.CookieBrowserSettings";
    /**
     * Max age for the persistent "bSet" cookie.
     */
    private static final int COOKIE_MAXAGE = 13478400;
    /**
     * Max age passed for cookies that hold temporary settings.
     */
    private static final int COOKIE_AGE_SESSION = -1;

    private boolean _storeTemporarySettingsInCookies;
    
    private boolean _useSecureCookies = false;

    /**
     * @param settings
     * @param prefs
     * @param containerServices
     * @param StoreTemporarySettingsInCookies
     */
    public CookieBrowserSettings(BrowserSettingDefinitionList settings, Preferences prefs,
    ContainerServices containerServices, boolean StoreTemporarySettingsInCookies) {
        super(settings, prefs, containerServices);
        
        _storeTemporarySettingsInCookies = StoreTemporarySettingsInCookies;
        
        // Read once, so every cookie this instance writes gets the secure flag of the request that
        // was current when it was built.
        this._useSecureCookies = containerServices != null && containerServices.isRequestSecure();
    }
    
    public void clearSessionValues(WebIServerSession sess) 
    {
        super.clearSessionValues(sess);
        
        // Cookie cleanup is needed only when temporary settings live in cookies, and it needs a
        // session to find the project key.
        if (_storeTemporarySettingsInCookies && sess != null) {
            String key = getProjectKey(sess);
            if (key != null) {
                // Overwrites the project cookie with a placeholder value and max age 0.
                storeCookieValue(key, "@=@", 0, false, _useSecureCookies);
            }
        }
    }
    
    public void clearHttpSessionValues() {
        super.clearHttpSessionValues();
        
        if (_storeTemporarySettingsInCookies) {
            storeCookieValue("bSetTemp", "@=@", 0, false, _useSecureCookies);
        }
    }
    
    protected void storeSessionValues(BrowserSettingElement bSet) {
        if (_storeTemporarySettingsInCookies) {
            // Without a project key nothing is written.
            String key = getProjectKey(getSession());
            if (key != null && canStore(bSet)) {
                // Project cookies are looked up and created through the name-plus-null overloads
                // of the container services.
                boolean isSimpleKey = false;
                storeCookieValue(key, bSet.getValue(), COOKIE_AGE_SESSION, isSimpleKey, _useSecureCookies);
            }
        }
        else {
            super.storeSessionValues(bSet);
        }
    }
    
    /**
     *
     * @param bSetTemp
     */
    protected void storeHttpSessionValues(BrowserSettingElement bSetTemp) {
        if (_storeTemporarySettingsInCookies) {
            if (canStore(bSetTemp)) {
                storeCookieValue("bSetTemp", bSetTemp.getValue(), COOKIE_AGE_SESSION, false, _useSecureCookies);
            }
        }
        else {
            super.storeHttpSessionValues(bSetTemp);
        }
    }
    
    protected void storeValues(BrowserSettingElement bSet) {
        // The persistent cookie is the only one written with the simple-name overloads.
        if (canStore(bSet)) {
            storeCookieValue("bSet", bSet.getValue(), COOKIE_MAXAGE, true, _useSecureCookies);
        }
    }
    
    protected BrowserSettingElement loadSessionValues() {
        BrowserSettingElement result;
        if (_storeTemporarySettingsInCookies) {
            // The element is built with parsing on, so its entries are ready right away; a missing
            // cookie gives a null string and so no entries.
            result = new BrowserSettingElement(loadCookieValue(getProjectKey(getSession()), false));
        } 
        else {
            result = super.loadSessionValues();
        }
        
        return result;
    }
    
    public String getSessionValue(String key) {
        // Loaded once and cached in the inherited field, so later reads in this instance do not
        // read the cookie again.
        if (_bSetSession == null) {
            _bSetSession = loadSessionValues();
        }
        
        return getValue(_bSetSession, key, _storeTemporarySettingsInCookies);
    }
    
    protected BrowserSettingElement loadHttpSessionValues() {
        BrowserSettingElement result;
        if (_storeTemporarySettingsInCookies) {
            result = new BrowserSettingElement(loadCookieValue("bSetTemp", false));
        }
        else {
            result = super.loadHttpSessionValues();
        }
        
        return result;
    }

    protected BrowserSettingElement loadValues() {
        return new BrowserSettingElement(loadCookieValue("bSet", true));
    }

    /**
     * Getting a value from the cookie.
     * @param cookieName
     * @param simpleCookieName  If true, the cookie is looked up by name only.
     * @return Decoded cookie value
     */
    private String loadCookieValue(String cookieName, boolean simpleCookieName) {
        String result = null;
        if (_containerServices != null && StringUtils.isNotEmpty(cookieName)) {
            GenericCookie cookie;
            // The lookup form must match the one used when the cookie was stored, or the cookie is
            // not found.
            if (simpleCookieName) {
                cookie = _containerServices.getCookie(cookieName);
            } 
            else {
                cookie = _containerServices.getCookie(cookieName, null);
            }
             
            if (cookie != null) {
                result = cookie.getValue();
            }
            
            // If decoding throws, the warning is logged and the raw cookie value is returned.
            if (StringUtils.isNotEmpty(result)) {
                try {
                    result = WebURLDecoder.decode(result, "UTF-8");
                }
                catch (Exception ex) {
                    Log.logger.logp(com.ralrerix.utils.log.Level.WARNING, CLASS_NAME, "loadCookieValue", 
                        "Exception while decoding cookie value: " + ex.getMessage());
                }
            }
        } 
        
        return result;
    }

    /**
     * Storing a value in the cookie.
     * @param cookieName
     * @param cookieVal
     * @param cookieMaxAge
     * @param simpleCookieName
     * @param isSecure 
     */
    private void storeCookieValue(String cookieName, String cookieVal, int cookieMaxAge, boolean simpleCookieName, boolean isSecure) {
        // A null value writes nothing.
        if (_containerServices != null && StringUtils.isNotEmpty(cookieName) && cookieVal != null) {
            try {
                // If encoding throws, the warning is logged and the unencoded value is stored
                // instead.
                cookieVal = WebURLEncoder.encode(cookieVal, "UTF-8");
            }
            catch (Exception ex) {
                Log.logger.logp(com.ralrerix.utils.log.Level.WARNING, CLASS_NAME, "storeCookieValue", 
                    "Exception while encoding cookie value: " + ex.getMessage());
            }
             
            GenericCookie cookie;
            if (simpleCookieName) {
                cookie = _containerServices.getCookie(cookieName);
            } 
            else {
                cookie = _containerServices.getCookie(cookieName, null);
            }
             
            if (cookie != null) {
                // An existing cookie keeps its value object when nothing has changed, but the age
                // and secure flag below are still reset.
                if (!cookieVal.equals(cookie.getValue())) {
                    cookie.setValue(cookieVal);
                }
            } 
            else {
                if (simpleCookieName) {
                    cookie = _containerServices.newCookie(cookieName, cookieVal);
                } 
                else {
                    cookie = _containerServices.newCookie(cookieName, cookieVal, null);
                }
            }
            cookie.setMaxAge(cookieMaxAge);
            cookie.setSecure(isSecure);
            // The cookie is added to the response on every call, even when its value did not
            // change.
            _containerServices.addCookieToResponse(cookie);
        }
    }
    
    /**
     * Calls the inherited no-argument clearSessionValues.
     */
    public void clearSessionBrowserSettings()  
    {
        //Clears the browser settings stored in the session or in the cookies (if settings are not held in session).
        super.clearSessionValues();
    }
}
