package com.ralrerix.web.preferences;

/**
 * An Object to handle the caching for MD locale.
 */
class SessionedLocaleMDCaches extends SessionedLocaleCaches {
    // singleton
    private static SessionedLocaleMDCaches instance = 
        new SessionedLocaleMDCaches();
    
    /**
     * Constructor.
     */
    private SessionedLocaleMDCaches() {        
        // MD locale: key "localeMD", no legacy value.
        super("prf.ses.loc.md", "LocaleForMD", "localeMD", false, "lcmd");
    }

    /**
     * Get the singleton.
     */
    static SessionedLocaleMDCaches getInstance() {
        return instance;
    }
}
