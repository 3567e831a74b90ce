package com.ralrerix.web.preferences;

/**
 * An Object to handle the caching for Messages locale.
 */
class SessionedLocaleMessagesCaches extends SessionedLocaleCaches {
    // singleton
    private static SessionedLocaleMessagesCaches instance = 
        new SessionedLocaleMessagesCaches();
    
    /**
     * Constructor.
     */
    private SessionedLocaleMessagesCaches() {        
        // Messages locale: key "localeMsgs", with the legacy value kept in step.
        super("prf.ses.loc.msgs", "LocaleForMessage", "localeMsgs", true, "lcmsg");
    }

    /**
     * Get the singleton.
     */
    static SessionedLocaleMessagesCaches getInstance() {
        return instance;
    }
}
