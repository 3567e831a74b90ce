package com.ralrerix.web.app;

import com.ralrerix.web.objects.WebIServerSession;

/**
 * Handle Session objects for mapping local data.  This particular version
 * works for the Web product.
 */
public final class ThreadSessionMap {
    /**
     * Hide the constructor
     */
    private ThreadSessionMap() {
        //  NOOP
    }
    
    /**
     * Thread local storage of the sessions, on a per thread basis.
     */
    private static ThreadLocal<SessionObjects> sessionInfo = new ThreadLocal<SessionObjects>();
    
    /*
     * Public setter for the session.  Allows modules to initialize
     * the session associated with the current thread.
     */
    public static void set(WebIServerSession session) {
        // This creates the per-thread holder on first use, so set never fails for a fresh thread.
        SessionObjects sessionObjects = getSessionObjects();
        sessionObjects.session = session;
        // Setting a session always re-enables user-info logging, even if it was switched off
        // earlier on this thread.
        sessionObjects.sessionUserInfoLoggingEnabled = true;
    }
    
    
    
    /**
     * Public getter to allow modules to acquire the storage object containing 
     * all the session-related objects.
     */
    public static SessionObjects getSessionObjects() {
        // Each thread gets its own holder, created lazily and kept until cleanup removes it.
        SessionObjects sessionObject = sessionInfo.get();
        
        if (sessionObject == null) {
            sessionObject = new SessionObjects();
            sessionInfo.set(sessionObject);
        }
        
        return sessionObject;
    }
    
    /**
     * Getter for the session so product code can use them.  This 
     * is more readable than calling the getSessionObject method
     */
    static WebIServerSession get() {
        WebIServerSession session = null;
        // Unlike getSessionObjects, this reads without creating a holder, so a thread that never
        // set a session gets null.
        SessionObjects sessionObjects = sessionInfo.get();
        if (sessionObjects != null) {
            session = sessionObjects.session; 
        }
        
        return session;
    }
    
    /**
     * Initializes the state of session objects for a particular thread.
     */
    public static void clear() {
        // Clearing keeps the holder attached to the thread and only resets its fields. Use cleanup
        // to drop it entirely.
        SessionObjects sessionObjects = getSessionObjects();
        sessionObjects.clear();
    }

    /**
     * Removes all ThreadLocal resources.
     */
    public static void cleanup() {
        // Removes the thread's holder. On pooled threads this stops one request's session being
        // seen by the next request on the same thread.
        sessionInfo.remove();
    }

    /**
     * Generic storage object for the ThreadLocal class in this module.
     */
    public static class SessionObjects {
        /**
         * Stored session object
         */
        private WebIServerSession session;
        
        /**
         * Whether session user info logging is enabled
         */
        private boolean sessionUserInfoLoggingEnabled = false;

        /**
         * Free-form comments for this session.
         */
        String comments;
        
        /**
         * Mode we present this session.
         */
        int mode;
        
        /**
         * Dont allow other classes to construct this 
         */
        SessionObjects() {
            //  NOOP
        }

        /**
         * Clean up the session, removing references.
         */
        void clear() {
            // Clearing leaves comments as an empty string, whereas a freshly built holder has null
            // comments.
            session = null;
            sessionUserInfoLoggingEnabled = false;
            comments = "";
            mode = 0;
        }
    
        /**
         * Getter for the session
         */
        public WebIServerSession getSession() {
            return session;
        }
        
        /**
         * Getter/setter for the session user info logging flag
         */
        public void setSessionUserInfoLogging(boolean logIt) {
            sessionUserInfoLoggingEnabled = logIt;
        }
        
        public boolean sessionUserInfoLoggingEnabled() {
            // Logging reports as enabled only while a session is also bound, whatever the flag
            // holds.
            return sessionUserInfoLoggingEnabled && session != null;
        }
    }
}
