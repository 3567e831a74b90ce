package com.ralrerix.web.preferences;

/**
 * An Object to handle the caching for Number/Date locale.
 */
class SessionedLocaleNumberDateCaches extends SessionedLocaleCaches {
    // singleton
    private static SessionedLocaleNumberDateCaches instance = 
        new SessionedLocaleNumberDateCaches();
    
    /**
     * Constructor.
     */
    private SessionedLocaleNumberDateCaches() {    
        // Number and date locale: key "sLoc", with the legacy value kept in step.
        super("prf.ses.loc.num", "LocaleForDateNumber", "sLoc", true, "lcnm");
    }

    /**
     * Get the singleton.
     */
    static SessionedLocaleNumberDateCaches getInstance() {
        return instance;
    }
}
