package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.LocaleInfo;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.localization.EnumLocalizationType;
import com.ralrerix.web.objects.localization.WebLocale;
import com.ralrerix.web.objects.localization.WebLocalizationFactory;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.preferences.EnumPreferenceLevels;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.web.tasks.BaseAuthenticationHelper;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;

import java.util.Locale;

import org.ietf.jgss.GSSCredential;

/**
 * Static helpers that prepare a WebIServerSession before login: trust information, NT header
 * token, GSS credential, enabled login modes and locales taken from the request.
 */
public class AuthenticationHelper extends BaseAuthenticationHelper {
	
	/**
     * A custom header that can be used to log in using an NT token
     */
    private static final String NT_LOGIN_SUPPORT_HEADER_NAME = "MstrWebAuth";

    private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.AuthenticationHelper";

	/**
     * Private static final construct to hold the English locale as the default available locale. Used in the case where
     * the localization manager cannot return a valid list.
     */
    private static final Locale[] DEFAULT_AVAILABLE_LOCALES = { Locale.US };

	
	/**
	 * Sets up trust information on the specified <code>WebIServerSession</code> using the specified <code>AppContext</code>.
	 * The <code>ContainerServices</code> of the <code>AppContext</code> are used to retrieve trust token information. See 
	 * {@link #setupTrustInformation(WebIServerSession, ContainerServices, String, String)} for more details.
	 * 
	 * @param session the <code>WebIServerSession</code> to setup trust information on
	 * @param context the <code>AppContext</code> to use for setting up trust information
	 */
	public static void setupTrustInformation(WebIServerSession session, AppContext context) {
    	// Both stay null if the preferences manager fails, and the trust provider then falls back
    	// to null instead of aborting setup.
    	Preferences defaultPrefs = null;
    	PreferencesMgr prefsMgr = null;
    	try {
    		prefsMgr = PreferencesMgr.getInstance();
    		defaultPrefs = prefsMgr.getSysDefaultPreferences();
    	} catch (PreferencesException pe) {
    		// Ignored
    	}
		
		// Get trust provider type and trust token file location
        String trustedAuthProvider = (defaultPrefs != null) ? defaultPrefs.getValue("trustedAuthProvider") : null;
        // The token file name is the default configuration location, then the server name, then
        // ".token", resolved to a real path by the context.
        String trustTokenPath = context.getRealPath(context.getConfigParameter("serverConfigFilesDefaultLocation") + session.getServerName() + ".token");
        
        // The trusted provider may be null here, when the system default preferences could not be
        // read.
        setupTrustInformation(session, context.getContainerServices(), trustedAuthProvider, trustTokenPath);
    }
    
    /**
     * Sets the token found in the NT login support header of the request, if any, on the specified
     * <code>WebIServerSession</code>.
     * @param session the <code>WebIServerSession</code> to set the token on
     * @param context the <code>AppContext</code> to access the container services
     */
	public static void setupToken(WebIServerSession session, AppContext context) {
        // The token is only applied when the header is present and non-empty, so an existing token
        // on the session is kept otherwise.
        String token = context.getContainerServices().getHeaderValue(NT_LOGIN_SUPPORT_HEADER_NAME);
        if (StringUtils.isNotEmpty(token)) {
            session.setToken(token);
        }
    }
	
	/**
     * Sets the <code>GSSCredential</code> from the container service onto the <code>WebIServerSession</code> to be
     * used for integrated authentication between the Web container and Intelligence Server.
     * 
     * @param session the <code>WebIServerSession</code> whose credentials are to be set up
     * @param context the <code>AppContext</code> to access the container services
     */
    public static void setupIntegrated(WebIServerSession session, AppContext context) {
        // Get credential from the container and set it on the session.
        session.setGSSCredential((GSSCredential) context.getContainerServices().getSessionAttribute("Credential", null));
    }
    
    /**
     * Determines whether a certain authentication mode is active based on what is selected in the Project or System default
     * preferences (dependng on which AuthMode is selected). 
     * @param context the AppTaskRequestContext to use for determining which AuthMode is selected
     * @param session the WebIServerSession to use mostly for retrieving the system default preferences from the Intelligence Server
     * @return true if the authentication mode in context is enabled
     */
    static boolean isAuthModeEnabled(AppTaskRequestContext context, WebIServerSession session) throws TaskException {
        // Checked first because the login-mode lookups read preferences through this session.
        if (session == null) {
            throw new IllegalArgumentException("Session must not be null");
        }
    
    	// Zero means no mode is enabled; with zero, the bitwise test below would reject every auth
    	// mode.
    	int enabledLoginModes = 0;
        // By default, we assume that some form of authentication is turned on.
        boolean result = true;
    	// Only "web" and "mobile" (case-insensitive) are checked; any other or empty run mode
    	// returns true without reading preferences.
    	String runMode = context.getAppContext().getConfigParameter("serverType");
    	try {
    		// Login modes are only checked for the web and mobile run modes
    		if (StringUtils.isNotEmpty(runMode) && runMode.equalsIgnoreCase("web")) {
                enabledLoginModes = getWebEnabledLoginModes(session);
            }
            else if (StringUtils.isNotEmpty(runMode) && runMode.equalsIgnoreCase("mobile")) {
                enabledLoginModes = getMobileEnabledLoginModes(session);
            }
            else {
                return result;
            }

            // The session's auth mode is a bit flag, so it passes if it shares any bit with the
            // enabled set; for example, mode 2 against enabled 6 gives 2 & 6 = 2, which is
            // enabled.
            result = (session.getAuthMode() & enabledLoginModes) != 0;
    	} catch (PreferencesException pe) {
            // Preference lookup failures are wrapped so callers only deal with TaskException.
            throw new TaskInternalException(pe);
        }
    	return result;
    }

    /**
     * Gets the list of enabled login modes for the Web runmode based on a list of integers returned from the server where each integer corresponds to 
     * a login mode (see <code>EnumAuthentication</code>) and is "enabled" in the preferences if (enabledLoginModes & AUTHFLAG) != 0, where AUTHFLAG is 
     * some integer value for an enabled login mode.
     * 
     * @param session
     *            the <code>WebIServerSession</code> that we want to check for enabled login modes
     * @return an <code>int</code> which is basically a flag used to determine which authentication options are enabled for Web
     * @throws PreferencesException
     *             if we cannot retrieve the list of enabled login modes from the Intelligence Server
     */
    private static int getWebEnabledLoginModes(WebIServerSession session) throws PreferencesException {
        Preferences servicePrefs = PreferencesMgr.getInstance().getSysDefaultPreferences(session);
        String enabledLoginModes;
        
        // Check if the system is configured to always use the system default
        // preferences
        if (Boolean.parseBoolean(servicePrefs.getValue("overrideProjectLoginModes"))) {
            // When the override is set, only the system-level value counts, and project-level
            // settings are bypassed.
            enabledLoginModes = servicePrefs.getValueFrom("enabledloginmode", EnumPreferenceLevels.SYSTEM);
        } else {
        	// Otherwise use the value resolved through the regular preference levels
            enabledLoginModes = servicePrefs.getValue("enabledloginmode");
        }
        
        // The stored value must be a decimal integer; a missing or non-numeric value throws
        // NumberFormatException, which isAuthModeEnabled does not catch.
        return Integer.parseInt(enabledLoginModes);
    }
    
    /**
     * Gets the list of enabled login modes for the Mobile runmode based on a list of integers returned from the server where each integer corresponds to 
     * a login mode (see <code>EnumAuthentication</code>) and is "enabled" in the preferences if (enabledLoginModes & AUTHFLAG) != 0, where AUTHFLAG is 
     * some integer value for an enabled login mode.
     * 
     * @param session
     *                      the <code>WebIServerSession</code> that we want to check for enabled login modes
     * @return an <code>int</code> which is basically a flag used to determine which authentication options are enabled
     * @throws PreferencesException
     *                                  if we cannot retrieve the list of enabled login modes from the Intelligence Server
     */
    private static int getMobileEnabledLoginModes(WebIServerSession session) throws PreferencesException {
        Preferences servicePrefs = PreferencesMgr.getInstance().getSysDefaultPreferences(session);
        String enabledLoginModes = servicePrefs.getValue("mobileEnabledLoginMode");

        // The mobile value comes only through the regular level resolution, since there is no
        // system-override flag here. The same parse rules apply as for web.
        return Integer.parseInt(enabledLoginModes);
    }
    
    /**
	 * Sets up locales on the specified <code>WebIServerSession</code> from the <code>ContainerServices</code>
	 * and <code>RequestKeys</code>. Locales are first chosen from the Accept-Language header of the
	 * <code>ContainerServices</code>; locale IDs given in the request keys then override them.
	 * 
	 * @param session The session to set stuff on.
	 * @param containerServices The container services to obtain initial locale information from.
	 * @param requestKeys The request keys to obtain extra locale information from.
	 */
	public static void configureLocalesFromRequest(WebIServerSession session, ContainerServices containerServices, RequestKeys requestKeys) {
		// Setup default locale for session.
		if (containerServices != null && session != null) {
			// Find out if the container (web server) suggested a good locale
	        Locale[] locales = LocaleInfo.parseAcceptLanguage(containerServices.getHeaderValue("Accept-Language"));
	        
	        // If any locales were found, attach the best one to the session; request parameters may override it below. 
	        if (locales != null && locales.length > 0) {
	        	// The display and number locales are both matched against the WEB_SUPPORTED list,
	        	// so they always resolve to the same locale here.
	        	Locale displayLocale = LocaleInfo.findBestSupportedLocale(locales, getAvailableLocales(session, EnumLocalizationType.WEB_SUPPORTED));
				session.setDisplayLocale(displayLocale);
				Locale numberLocale = LocaleInfo.findBestSupportedLocale(locales, getAvailableLocales(session, EnumLocalizationType.WEB_SUPPORTED));
				session.setNumberLocale(numberLocale);
	        	Locale messagesLocale = LocaleInfo.findBestSupportedLocale(locales, getAvailableLocales(session, EnumLocalizationType.MESSAGES));
				session.setMessagesLocale(messagesLocale);
	        	Locale metadataLocale = LocaleInfo.findBestSupportedLocale(locales, getAvailableLocales(session, EnumLocalizationType.METADATA));
				session.setMetadataLocale(metadataLocale);
	        	Locale warehouseDataLocale = LocaleInfo.findBestSupportedLocale(locales, getAvailableLocales(session, EnumLocalizationType.WAREHOUSE));
				session.setWarehouseDataLocale(warehouseDataLocale);
			}
			 
			// Parse nlid and override the session locale.
			if (requestKeys.getValueCount("nlid") > 0) {
				try {
					WebLocale nlidLocale = session.getNumberWebLocale();
					// A non-numeric value throws NumberFormatException, which is only logged; the
					// locale chosen from the header stays in place.
					nlidLocale.setLocale(LocaleInfo.getInstance(requestKeys.getIntValue("nlid", 0)).getLocale());
					// The resolution is reset to 0 on each overridden locale. The same pattern
					// repeats for dslid, mdlid and whlid.
					nlidLocale.setResolution(0);
				}
				catch (NumberFormatException e) {
					if (Log.logger.isLoggable(Level.SEVERE)) {
						Log.logger.logp(Level.SEVERE, CLASS_NAME, "setCredentials", e.getMessage(), e);
					}
				}
			}
			 
			// Parse dslid and override the session locale.
			if (requestKeys.getValueCount("dslid") > 0) {
				try {
					WebLocale dslidLocale = session.getDisplayWebLocale();
					dslidLocale.setLocale(LocaleInfo.getInstance(requestKeys.getIntValue("dslid", 0)).getLocale());
					dslidLocale.setResolution(0);
				}
				catch (NumberFormatException e) {
					if (Log.logger.isLoggable(Level.SEVERE)) {
						Log.logger.logp(Level.SEVERE, CLASS_NAME, "setCredentials", e.getMessage(), e);
					}
				}
			}
			 
			// Parse mdlid and override the session locale.
			if (requestKeys.getValueCount("mdlid") > 0) {
				try {
					WebLocale mdLocale = session.getMetadataWebLocale();
					mdLocale.setLocale(LocaleInfo.getInstance(requestKeys.getIntValue("mdlid", 0)).getLocale());
					mdLocale.setResolution(0);
				}
				catch (NumberFormatException e) {
					if (Log.logger.isLoggable(Level.SEVERE)) {
						Log.logger.logp(Level.SEVERE, CLASS_NAME, "setCredentials", e.getMessage(), e);
					}
				}
			} 
			
			// Parse whlid and override the session locale.
			if (requestKeys.getValueCount("whlid") > 0) {
				try {
					WebLocale whDataLocale = session.getWarehouseDataWebLocale();
					whDataLocale.setLocale(LocaleInfo.getInstance(requestKeys.getIntValue("whlid", 0)).getLocale());
					whDataLocale.setResolution(0);
				}
				catch (NumberFormatException e) {
					if (Log.logger.isLoggable(Level.SEVERE)) {
						Log.logger.logp(Level.SEVERE, CLASS_NAME, "setCredentials", e.getMessage(), e);
					}
				}
			}
		}
	}

	/**
     * Gets the list of Locales that is currently supported.
     *  
     * @return Locale[] which is the list of locales supported
     */
    private static Locale[] getAvailableLocales(WebIServerSession session, EnumLocalizationType type) {
        // If localization lookup fails, US English is the only candidate, so the header matching
        // can only pick from that list.
        try {
        	WebLocalizationFactory webLocalizationFactory = WebLocalizationFactory.getInstance();
    		// Get the available locales from the localization manager
            return webLocalizationFactory.createManager(session).getAvailableLocales(type.id).get(type);
        } catch (WebObjectsException e) {
            // On an unexpected error, fall back to the default English locale.
            return DEFAULT_AVAILABLE_LOCALES;
        }
    }
    
}
