package com.ralrerix.web.app;

import com.ralrerix.web.app.beans.ServletWebComponent;
import com.ralrerix.web.beans.WebSessionManager;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;

import java.util.ArrayList;

/**
 * The WebAppSessionManager is an extension of the WebSessionManager interface
 * to provide the specific Web App and MSTR application/platform functionality
 *
 * @see WebSessionManager
 */
public interface WebAppSessionManager extends WebSessionManager
{
    /**
     * Changes the locale of the session.
     */
    abstract public void changeLocale();

    /**
     * Set session flags that can be changed by the user
     */
    public void changeSessionFlags();

    /**
     * Changes the password
     *
     * @param oldPswd      Old password of the user
     * @param newPswd      New password of the user
     */
    public void changePassword(String oldPswd, String newPswd) throws WebAppException;

    /**
     * Get the session associated with the given parameters
     *
     * @param login        User name
     * @param mode         The authentication mode (MSTR, ODBC, etc)
     * @param pswd         User password for the project
     *
     * @return Session appropriate to the credentials and mode
     */
    public WebIServerSession getSession(String login, int mode, String pswd);

    /**
     * Is the current user an administrator?
     *
     * @return TRUE if, and only if, the current user is an administrator
     */
    public boolean isAdminUser();

    /**
     * Returns a list of projects that the current session knows about
     *
     * @return A list (array) of WebProject objects
     */
    public ArrayList getProjectsList() throws WebAppException;

    /**
     * Returns a list of projects that the current session knows about
     *
     * @param includeHidden Show me all of them, especially if flagged hidden
     * @return A list (array) of WebProject objects
     */
    public ArrayList getProjectsList(boolean includeHidden) throws WebAppException;

    /**
     * Destroys the current session and cookie if one is active.
     */
    public void removeAllSessions();

    /**
     * Destroys the active session and login information cookies
     * if one is active.
     */
    public void removeActiveSession();

    /**
     * Validates that an active session is valid.
     */
    public void validateSession() throws WebAppException;

    /**
     * Validates that an active session is valid.
     *
     * @param force Force validation of the session, ignoring the
     *              time since the last session check.
     */
    public void validateSession(boolean force) throws WebAppException;

    /**
     * Validates that an active session is valid.
     *
     * @param forceSession The session to validate.
     */
    public void validateSession(WebIServerSession forceSession) throws WebAppException;

    /**
     * Initialize the 'active session' each time from information in request.
     * The active session may change to reflect project/mode/login changes.
     * If a current and valid session exists, then nothing happens.
     *
     * @return An active session object
     */
    public WebIServerSession initActiveSessionFromRequest() throws WebAppException;

    /**
     * Initialize the 'active session' each time from information in request.
     * The active session may change to reflect project/mode/login changes.
     * If a current and valid session exists, then nothing happens.
     *
     * @param cmp          Web object that was instantiated on the page,
     *                       used for page-specific initialization.
     *                       
     * @return An active session object
     */
    public WebIServerSession initActiveSessionFromRequest(ServletWebComponent cmp)
                                                                     throws WebAppException;

    /**
     * Initialize the 'active session' each time from information in request.
     * The active session may change to reflect project/mode/login changes.
     * 
     * @param cmp          Web object that was instantiated on the page,
     *                       used for page-specific initialization.
     * @param update  <code>false</code> if we only want to initialize the 
     *                  active session if it is null.
     *                       
     * @return An active session object
     */
    public WebIServerSession initActiveSessionFromRequest(ServletWebComponent cmp, boolean update)
                                                                      throws WebAppException;

    /**
     * Set the default login and password
     *
     * @param l            Login name to assign
     * @param p            Password to assign
     * @param authMode     Authentication mode that goes with the given
     *                     credentials
     */
    public void setCredentials(String l, String p, int authMode) throws WebAppException;

    /**
     * Indicates whether the session has credentials - credentials are needed
     * to actually perform the login function of accessing the Intelligence
     * Server.
     *
     * @return <code>true</code> if credentials are available, and
     *         <code>false</code> otherwise
     */
    public boolean hasCredentials();

    /**
     * Returns the user name associated with the current session.
     *
     * @return User name associated with the current session
     */
    public String getUserName();

    /**
     * Get a bitmask of authentication modes the given session supports
     *
     * @param session Session object to check for authentication mode support
     * @return bitmask of authentication modes that are supported
     */
    public int getAvailableAuthModes(WebIServerSession session) throws WebAppException;

    /**
     * Get a bitmask of web login modes the given session supports
     *
     * @param session Session object to check for login mode support
     * @return bitmask of login modes that are supported
     */
    public int getAvailableWebLoginModes(WebIServerSession session) throws WebAppException;

    /**
     * The unique identifier used to store a session in a servlet environment
     * is returned here.
     *
     * @return unique ID associated with this session
     */
    public String getKey();

    /**
     * Do we need a new password?
     */
    public boolean needNewPswd();

    /**
     * Have the manager update its active session.
     *
     * @param sess The session object to set as the active one in the request
     *             context
     */
    public void updateActiveSession(WebIServerSession sess) throws WebObjectsException;

    /**
     * build the key from the grid key and/or subscription id (if any) on the source message
     *
     * @param action        the subscribe action
     * 
     * @return the key for the action
     */
    public int buildLastMessageKey(String... action);

    /*
     * Returns the last message key.
     *  
     * @return message index
     */
    public int getLastMessageKey();

    /**
     * Return the message ID in the cookie
     * 
     * @return message ID
     */
    public String getLastMsgIDFromCookie(int messageID);
    
    /**
     * Creates the session used before the user has logged in; getLoginFirstSession reads it back.
     */
    public WebIServerSession createLoginFirstSession() throws WebAppException;
    
    public WebIServerSession getLoginFirstSession() throws WebAppException;

}
