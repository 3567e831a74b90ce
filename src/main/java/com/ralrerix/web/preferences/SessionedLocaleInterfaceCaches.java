package com.ralrerix.web.preferences;

/**
 * An Object to handle the caching for Interface locale.
 */
class SessionedLocaleInterfaceCaches extends SessionedLocaleCaches {
    // singleton
    private static SessionedLocaleInterfaceCaches instance = 
        new SessionedLocaleInterfaceCaches();
    
    /**
     * Constructor.
     */
    private SessionedLocaleInterfaceCaches() {    
        // Interface locale: key "locale", with the legacy value kept in step.
        super("prf.ses.loc.face", "LocaleForInterface", "locale", true, "lcface");
    }

    /**
     * Get the singleton.
     */
    static SessionedLocaleInterfaceCaches getInstance() {
        return instance;
    }
}
