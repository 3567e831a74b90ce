package com.ralrerix.web.app;

/**
 * The SessionManager class holds session related flags and the last known exception.
 *
 */
public class SessionManager {

    /**
     * The two flags are separate bits, so they can be combined, for example 0x1 | 0x2 = 0x3.
     */
    public static final int USE_LOCAL_CANCEL_JOBS_SESSION_FLAG = 0x1;

    public static final int USE_LOCAL_DELETE_JOBS_SESSION_FLAG = 0x2;

    public static final String PREFERENCE_SERVER_LOCALE_DEFAULT = "0000";

    /**
     * Nothing shown ever assigns this field, so getExceptionInfo returns null here.
     */
    private WebAppException _exception = null;

    /**
     * Returns the last known exception stored by this session manager.
     *
     * @return WebAppException The last known exception, or null if none was stored
     */
    public WebAppException getExceptionInfo() {
        return this._exception;
    }

}
