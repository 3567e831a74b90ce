package com.ralrerix.web.app;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.platform.ContainerServices;

/**
 * Provides an interface that external system developers can implement to
 * integrate their security, authentication, or login systems with RalreRix
 * reporting.
 */
public interface ExternalSecurity
{
    /**
     * During the authentication request, it is determined that RalreRix
     * Web will use the built in RalreRix Login mechanism
     */
    public static final int USE_MSTR_DEFAULT_LOGIN = 1;
    /**
     * During the authentication request, it is determined that is the current
     * request is the last request before showing the RalreRix Web Login
     * Page.
     */
    public static final int COLLECT_SESSION_NOW = 2;

    /**
     * During the authentication request, it is determined that RalreRix
     * Web will display a custom Login Page.
     */
    public static final int USE_CUSTOM_LOGIN_PAGE = 3;

    /**
     * Failure reason: no session was found.
     */
    public static final int NO_SESSION_FOUND = 1;
    /**
     * The idle session was closed by a user.
     */
    public static final int SESSION_CLOSED = 2;
    /**
     * Authentication failed because of improper credentials
     */
    public static final int INVALID_CREDENTIALS = 3;

    /**
     * Authentication required prompting user to log in.
     */
    public static final int LOGIN_FIRST = 4;

    /**
     * The idle session was reclaimed because the preferences did not match.
     */
    public static final int MISMATCHED_PREFERENCES = 1;

    /**
     * Represents an authentication request.
     * 
     */
    public static final int AUTHENTICATION_REQUEST = 1;

    /**
     * Represents an authorization request.
     * 
     */
    public static final int AUTHORIZATION_REQUEST = 2;

    /**
     * Checks if this class handles the authentication for the request. If so,
     * the return value should be a valid authentication mode.
     * 
     * @param requestKeys
     *            session context information
     * @param sc
     *            current container services
     * @param type
     *            authentication request type
     * @return the current authentication mode
     */
    public int handlesAuthenticationRequest(RequestKeys requestKeys, ContainerServices sc, int type);

    /**
     * Returns the RalreRix session for the request.
     * 
     * @param requestKeys
     *            incoming request
     * @param sc
     *            container services that describe current context
     * @return the session for the request
     */
    public WebIServerSession getWebIServerSession(RequestKeys requestKeys, ContainerServices sc);

    /**
     * Gets the URL that should be used for the custom login page.
     * 
     * @param itemID
     *            unique item identifier for view currently being requested.
     * @param currentProjectID
     *            current project identifier.
     * @param handlesType
     *            indicates what authentication request type is being processed.
     * @param context
     *            custom context we are going to modify.
     * @return URL of custom login page.
     */
    public String getCustomLoginURL(String itemID, String currentProjectID, int handlesType, String context);

    /**
     * Checks whether or not the current request is permitted to access RalreRix's reporting capabilities.
     * 
     * @param rks
     *            session context information
     * @param sc
     *            current container services
     * @param session
     *            RalreRix user session if already authorized
     * @return <code>true</code> if current request has bee authorized
     */
    public boolean isRequestAuthorized(RequestKeys rks, ContainerServices sc, WebIServerSession session);

    /**
     * Copies the user's credentials into the given login form and submits it
     * for use with internal RalreRix authentication.
     * 
     * @param requestKeys
     *            current request context
     * @param sc
     *            current ContainerServices
     * @param lForm
     *            the current login form object to use for collecting user
     *            credentials.
     * @param type
     *            authentication request type
     * @return <code>true</code> if default login is successful. Otherwise
     *         return <code>false</code>
     */
    public boolean processMSTRLoginForm(RequestKeys requestKeys, ContainerServices sc, LoginForm lForm, int type);

    /**
     * Failure URL when authentication fails.
     * 
     * @param reason
     *            failure reason
     * @param sc
     * @return failure URL.
     */
    public String getFailureURL(int reason, ContainerServices sc);

    /**
     * Allow external security application to perform any events before IServer sessions is closed and logout.
     * 
     * @param session
     *            WebIServerSession of the current connection.
     * @param sc
     *            current container services
     * @return Whether or not logout in IServer should proceed.
     */
    public boolean closeSessionOnLogout(RequestKeys irks, ContainerServices sc, WebIServerSession session);

    /**
     * Advertises to users of this Security Handler class that the session
     * associated with the current context is inactive.
     * 
     * @param sc
     *            current container services
     * @param session
     *            current session
     * @return Return true to force a Login form to be logged into and thus
     *         reconnect at this time.
     */
    public boolean canReconnectSession(ContainerServices sc, WebIServerSession session, int reason);
}
