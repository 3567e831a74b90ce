package com.ralrerix.web.preferences;

/**
 * An Object to handle the caching for data (WHD) locale.
 */
class SessionedLocaleWHDCaches extends SessionedLocaleCaches {
    // singleton
    private static SessionedLocaleWHDCaches instance = 
        new SessionedLocaleWHDCaches();
    
    /**
     * Constructor.
     */
    private SessionedLocaleWHDCaches() {        
        // Data locale: key "localeWHD", no legacy value.
        super("prf.ses.loc.whd", "LocaleForData", "localeWHD", false, "lcwh");
    }

    /**
     * Get the singleton.
     */
    static SessionedLocaleWHDCaches getInstance() {
        return instance;
    }
}
