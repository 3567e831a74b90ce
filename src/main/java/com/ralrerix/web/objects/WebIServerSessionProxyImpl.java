package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.admin.users.WebUser;
import com.ralrerix.web.objects.admin.users.WebUserEntity;
import com.ralrerix.web.objects.localization.WebLocale;
import com.ralrerix.web.preferences.Preferences;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.ietf.jgss.GSSCredential;
import org.xml.sax.Attributes;

/**
 * Proxy for a <code>WebIServerSession</code>.
 *
 */
class WebIServerSessionProxyImpl implements WebIServerSessionTrusted, WebIServerSessionProxyFactory.Proxy {
    /**
     * The session proxied.
     */
    protected final WebIServerSession session;
    /**
     * Current project of the proxy.
     */
    protected String proxyProjectDSSID;
    /**
     * The proxy user. (If the proxy has one.)
     */
    private WebUser proxyUser;
    /**
     * Lazily instantiated.
     */
    private WebObjectsFactory factory;
    /**
     * Cache state ids, keyed by cache name.
     */
    Map<String, Long> cacheState = new HashMap<String, Long>();

    private static final String CLASSNAME = WebIServerSessionProxyImpl.class.getName();

    /**
     * Creates a proxy for a session and a specific project ID.
     * 
     * @param _session   The proxied session to use.
     * @param projectID  The ID of the project to proxy into.
     */
    WebIServerSessionProxyImpl(final WebIServerSession _session, final String projectID) {
        super();
        session = _session;
        proxyProjectDSSID = projectID;
    }

    /**
     * Creates a proxy for a session, a proxy user and a specific project ID.
     * 
     * @param _session
     *            The proxied session to use.
     * @param _proxyUser
     *            The proxy user. Whose privileges the proxy will use.
     * @param projectID
     *            The ID of the project to proxy into.
     */
    WebIServerSessionProxyImpl(final WebIServerSession _session, final WebUser _proxyUser, final String projectID) {
        this(_session, projectID);
        proxyUser = _proxyUser;
    }

    public boolean isMDUser() throws WebObjectsException {
        return session.isMDUser();
    }

    /**
     * Returns null for a cache name that has never been set; the map belongs to this proxy and is
     * not shared with the underlying session.
     */
    public Long getCacheStateId(String cacheName) {
        return cacheState.get(cacheName);
    }

    /**
     * Stores the id first and then registers the proxy, so the value is kept even when
     * registration fails. Failures while reading the ID or touching the cache are swallowed and
     * never reach the caller.
     */
    public void setCacheStateId(String cacheName, Long cacheId) {
        cacheState.put(cacheName, cacheId);

        // storing a new cached object implies we should be tracking this session proxy.
        try {
            // Registration happens only once the underlying session has an ID; getSessionID(false)
            // asks for the ID without creating a session, so a session that is not yet open stays
            // untracked while the state id is still stored.
            if (StringUtils.isNotEmpty(session.getSessionID(false))) {
                // This assumes the factory's sessionProxies entry for this session exists; a
                // missing entry would throw here, and that exception is not one of the two caught
                // below.
                WebIServerSessionProxyFactory.sessionProxies.get(session).add(this);
            }
        } catch (WebObjectsException ignore) {/* ignored */
        } catch (CacheException ignore) {/* ignored */
        }
    }

    /**
     * Gets the server name.
     * 
     * @return java.lang.String
     */
    public String getServerName() {
        return session.getServerName();
    }

    /**
     * Sets the server name.
     * 
     * @param serverName
     *            The new serverName value
     */
    public void setServerName(java.lang.String serverName) {
        session.setServerName(serverName);
    }

    /**
     * Gets the server port.
     * 
     * @return int
     */
    public int getServerPort() {
        return session.getServerPort();
    }

    /**
     * Sets the server port.
     * 
     * @param serverPort
     *            The new serverPort value
     */
    public void setServerPort(int serverPort) {
        session.setServerPort(serverPort);
    }

    /**
     * Gets the project name.
     * 
     * @return java.lang.String
     */
    public String getProjectName() {
        try {
            // An empty proxy project ID falls back to getProjectID(), which returns the same
            // field, so the lookup then receives that empty or null value.
            return WebProjectLookup.getInstance().getProjectName(session,
                StringUtils.isNotEmpty(proxyProjectDSSID)
                ? proxyProjectDSSID : getProjectID());
        } catch (WebObjectsException ex) {
            // Wrapped unchecked because the interface method cannot declare WebObjectsException.
            throw new MSTRUncheckedException(ex);
        }
    }

    /**
     * Gets the project ID.
     */
    public String getProjectID() throws WebObjectsException, IllegalArgumentException {
        // The project is held by the proxy and never read from the underlying session, so several
        // proxies over one session can each point at a different project.
        return proxyProjectDSSID;
    }

    /**
     * Sets the project name.
     * 
     * @param projectName
     *            The new projectName value
     */
    public void setProjectName(java.lang.String projectName) {
        try {
            // On lookup failure the previous project ID is kept and the exception is passed to the
            // caller, wrapped unchecked because the interface method cannot declare it.
            proxyProjectDSSID = WebProjectLookup.getInstance().getProjectID(session, projectName);
        } catch (WebObjectsException ex) {
            throw new MSTRUncheckedException(ex);
        }
    }

    /**
     * Sets the project ID.
     * 
     * @param id
     *            The DSSID of the new project.
     */
    public void setProjectID(String id) {
        proxyProjectDSSID = id;
    }

    /**
     * Gets the authentication mode for this session.
     * 
     * @return int
     */
    public int getAuthMode() {
        return session.getAuthMode();
    }

    /**
     * Sets the authentication mode for this session.
     * 
     * @param authMode
     *            The new authMode value
     */
    public void setAuthMode(int authMode) {
        session.setAuthMode(authMode);
    }

    /**
     * Gets the client ID.
     * 
     * @return java.lang.String
     */
    public java.lang.String getClientID() {
        return session.getClientID();
    }

    /**
     * Sets the client ID.
     * 
     * @param clientID
     *            The new clientID value
     */
    public void setClientID(java.lang.String clientID) {
        session.setClientID(clientID);
    }

    /**
     * Gets the client version number.
     * 
     * @return java.lang.String
     */
    public java.lang.String getClientVersion() {
        return session.getClientVersion();
    }

    /**
     * Sets the client version number.
     * 
     * @param clientVersion
     *            The new clientVersion value
     */
    public void setClientVersion(java.lang.String clientVersion) {
        session.setClientVersion(clientVersion);
    }

    /**
     * Gets the regularWorkingSetSize property (int) value.
     * 
     * @return The regularWorkingSetSize property value.
     */
    public int getRegularWorkingSetSize() {
        return session.getRegularWorkingSetSize();
    }

    /**
     * Sets the regularWorkingSetSize property (int) value.
     * 
     * @param size
     *            The new regularWorkingSetSize value.
     */
    public void setRegularWorkingSetSize(int size) {
        session.setRegularWorkingSetSize(size);
    }

    /**
     * Gets the searchWorkingSetSize property (int) value.
     * 
     * @return The searchWorkingSetSize property value.
     */
    public int getSearchWorkingSetSize() {
        return session.getSearchWorkingSetSize();
    }

    /**
     * Sets the searchWorkingSetSize property (int) value.
     * 
     * @param size
     *            The new searchWorkingSetSize value.
     */
    public void setSearchWorkingSetSize(int size) {
        session.setSearchWorkingSetSize(size);
    }

    /**
     * Gets the Session flags.
     * 
     * @return The session flags.
     */
    public int getSessionFlags() {
        return session.getSessionFlags();
    }

    /**
     * Sets the Session flags.
     * 
     * @param flags
     *            The new session flags.
     */
    public void setSessionFlags(int flags) {
        session.setSessionFlags(flags);
    }

    /**
     * returns the Web version
     */
    public String getWebVersion() {
        return session.getWebVersion();
    }

    /**
     * returns the server version (if available)
     */
    public String getServerVersion() throws WebObjectsException {
        return session.getServerVersion();
    }

    /**
     * Creates a copy of this session proxy, with the same underlying
     * session, proxy user and project.
     * 
     * @return A copy of this session proxy.
     */
    public WebIServerSession createCopy() {
        // The copy shares the underlying session and proxy user but gets a fresh cache-state map
        // and a fresh factory.
        return new WebIServerSessionProxyImpl(session, proxyUser, proxyProjectDSSID);
    }

    /**
     * Gets a list of the out of compliance licenses based on tokenized
     * capabilities.
     * 
     * @param licenseIDs An array of DBMS Servers to examine licensing against.
     * 
     * @return A list of out of compliance licenses based on tokenized
     *         capabilities.
     * 
     * @throws WebObjectsException when there is a problem getting the out of
     *             compliance licensing based on tokenized capabilities.
     */
    public SimpleList getOutOfComplianceLicenses(int[] licenseIDs) throws WebObjectsException {
        return session.getOutOfComplianceLicenses(licenseIDs);
    }

    /**
     * Gets the application type.
     * 
     * @return The application type.
     */
    public int getApplicationType() {
        return session.getApplicationType();
    }

    /**
     * Sets the application type.
     * 
     * @param applicationType
     *            The new application type.
     */
    public void setApplicationType(int applicationType) {
        session.setApplicationType(applicationType);
    }

    /**
     * Gets the session type.
     * 
     * @return The session type.
     */
    public int getSessionType() {
        return session.getSessionType();
    }

    /**
     * Get the current session id.
     * 
     * @return The current session id.
     * @throws WebObjectsException
     *             if there is a problem with the Object Server.
     */
    public java.lang.String getSessionID() throws WebObjectsException {
        return session.getSessionID();
    }

    /**
     * @param createSession
     *            Instantiate or retrieve an execution session?
     * 
     * @see com.ralrerix.web.objects.WebIServerSession#getSessionID(boolean)
     */
    public java.lang.String getSessionID(boolean createSession) throws WebObjectsException {
        return session.getSessionID(createSession);
    }

    /**
     * Sets the current session id.
     * 
     * @param sessionID
     *            The new sessionID value
     *            
     */
    public void setSessionID(java.lang.String sessionID) {
        session.setSessionID(sessionID);
    }

    /**
     * Gets the localeID.
     * 
     * @return The localeID.
     */
    public int getLocaleID() {
        return session.getLocaleID();
    }

    /**
     * Sets the localeID.
     * 
     * @param localeID
     *            The new localeID value
     */
    public void setLocaleID(int localeID) {
        session.setLocaleID(localeID);
    }

    /**
     * Gets the current locale.
     * 
     * @return Locale
     */
    public java.util.Locale getLocale() {
        return session.getLocale();
    }

    /**
     * @see com.ralrerix.web.objects.WebIServerSession#setLocale(java.util.Locale)
     */
    public void setLocale(Locale locale) {
        session.setLocale(locale);
    }

    /**
     * Gets the current time zone ID.
     * 
     * @return java.lang.String
     */
    public java.lang.String getTimeZoneID() {
        return session.getTimeZoneID();
    }

    /**
     * Sets the current time zone ID.
     * 
     * @param timeZoneID
     *            The new timeZoneID value
     */
    public void setTimeZoneID(java.lang.String timeZoneID) {
        session.setTimeZoneID(timeZoneID);
    }

    /**
     * Gets the current time zone.
     * 
     * @return java.util.TimeZone
     */
    public TimeZone getTimeZone() {
        return session.getTimeZone();
    }

    /**
     * Sets the current time zone.
     * 
     * @param timeZone
     *            The new time zone
     */
    public void setTimeZone(TimeZone timeZone) {
        session.setTimeZone(timeZone);
    }

    /**
     * Gets the login of whoever is accessing the project: the proxy user if
     * there is one, otherwise the underlying session's login.
     * 
     */
    public String getLogin() {
        // "virtual user" handling. Since no one will actually log in,
        // everything goes through the virtual user.
        if (proxyUser != null) {
            // A null login name means the proxy user has not been populated yet. It is loaded on
            // first use, so later calls skip the load.
            if (proxyUser.getLoginName() == null) {
                try {
                    // Flags are set before populate() so they take effect for that load.
                    proxyUser.setFlags(1);
                    proxyUser.populate();
                } catch (WebObjectsException e) {
                    // A failed load is logged, not thrown, so the method can return a null login
                    // name.
                    Log.logger.logp(Level.SEVERE, CLASSNAME, "getLogin", "EXCEPTION", e);
                }
            }

            // With a proxy user present, the underlying session's login is never consulted.
            return proxyUser.getLoginName();
        }
        return session.getLogin();
    }

    /**
     * @see com.ralrerix.web.objects.WebIServerSession#getLDAPDistinguishedName()
     */
    public java.lang.String getLDAPDistinguishedName() {
        return session.getLDAPDistinguishedName();
    }

    /**
     * @see com.ralrerix.web.objects.WebIServerSession#setLogin(java.lang.String)
     */
    public void setLogin(java.lang.String login) {
        // The proxy borrows its identity from the session or the proxy user, so credential setters
        // and password changes are refused instead of being forwarded.
        throw new UnsupportedOperationException("setLogin(String)");
    }

    /**
     * @see com.ralrerix.web.objects.WebIServerSession#setLDAPDistinguishedName(java.lang.String)
     */
    public void setLDAPDistinguishedName(java.lang.String distinguishedName) {
        session.setLDAPDistinguishedName(distinguishedName);
    }

    /**
     * @see com.ralrerix.web.objects.WebIServerSession#setPassword(java.lang.String)
     */
    public void setPassword(java.lang.String password) {
        throw new UnsupportedOperationException("setPassword(String password)");
    }

    /**
     * @see com.ralrerix.web.objects.WebIServerSession#changePassword(java.lang.String)
     */
    public void changePassword(String newPassword) throws WebObjectsException {
        throw new UnsupportedOperationException("changePassword(String newPassword)");
    }

    /**
     * @see com.ralrerix.web.objects.WebIServerSession#changePassword(java.lang.String,
     *      java.lang.String)
     */
    public void changePassword(String oldPassword, String newPassword) throws WebObjectsException {
        throw new UnsupportedOperationException("changePassword(String oldPassword, String newPassword)");
    }

    /**
     * Returns whether or not the password can be changed.
     * 
     * @return always false for a proxy.
     */
    public boolean canChangePassword() {
        return false;
    }

    /**
     * Closes the current session.
     * 
     * @throws WebObjectsException
     *             if there is a problem with the Object Server.
     */
    public void closeSession() throws WebObjectsException {
        session.closeSession();
    }

    /**
     * Gets the <code>WebUser</code> info instance associated with the current
     * session.
     * 
     * @return the <code>WebUser</code> info instance.
     * 
     * @throws WebObjectsException
     *             if there is a problem with the Object Server.
     */
    public WebObjectInfo getUserInfo() throws WebObjectsException {
        // The proxy user takes the place of the session user, so privilege-related info reflects
        // that user.
        return (proxyUser != null) ? proxyUser : session.getUserInfo();
    }

    /**
     * Gets the <code>WebUser</code> info instance associated with the current
     * session.
     * 
     * @param refresh
     *            Update the instance with data from Intelligence Server?
     * 
     * @return the <code>WebUser</code> info instance.
     * 
     * @throws WebObjectsException
     *             if there is a problem with the Object Server.
     */
    public WebObjectInfo getUserInfo(boolean refresh) throws WebObjectsException {
        // The refresh flag is ignored when a proxy user exists; the cached proxy user is returned
        // as is.
        return (proxyUser != null) ? proxyUser : session.getUserInfo(refresh);
    }

    /**
     * Determines if the session is still connected to a Object Server.
     * 
     * @return true if the Object Server session is active
     * 
     * @throws WebObjectsException
     *             if there is a problem with the Object Server.
     */
    public boolean isAlive() throws WebObjectsException {
        return session.isAlive();
    }

    /**
     * Refreshes the session data.
     * 
     * @throws WebObjectsException
     *             if there is a problem with the Object Server.
     */
    public void refresh() throws WebObjectsException {
        session.refresh();
    }

    /**
     * Reconnects a new session to the Object Server.
     * 
     * @throws WebObjectsException
     *             if there is a problem with the Object Server.
     */
    public void reconnect() throws WebObjectsException {
        session.reconnect();
    }

    /**
     * Gets a <code>WebObjectsFactory</code> for this session.
     * 
     * @return A <code>WebObjectsFactory</code> for this session.
     */
    public WebObjectsFactory getFactory() {
        // Created lazily and bound to this proxy, not the underlying session, so objects built
        // through it use the proxy's project and user.
        if (factory == null) {
            factory = new WebObjectsFactory(this);
        }
        return factory;
    }

    /**
     * @see com.ralrerix.web.objects.WebIServerSession#isDirty()
     */
    public boolean isDirty() {
        return session.isDirty();
    }

    /**
     * @see com.ralrerix.web.objects.WebIServerSession#setDirty(boolean)
     */
    public void setDirty(boolean dirty) {
        session.setDirty(dirty);
    }

    /**
     * Gets the current display locale.
     * 
     * @return The current display locale.
     */
    public Locale getDisplayLocale() {
        return session.getDisplayLocale();
    }

    /**
     * Sets the display locale.
     * 
     * @see com.ralrerix.web.objects.WebIServerSession#setDisplayLocale(java.util.Locale)
     */
    public void setDisplayLocale(Locale locale) {
        session.setDisplayLocale(locale);
    }

    /**
     * Saves the session state to a string.
     * 
     * @return A string containing the session state.
     */
    public String saveState(int stateLevel) {
        return session.saveState(stateLevel);
    }

    /**
     * Saves the session state to a string.
     * 
     * @return A string containing the session state.
     */
    public String saveState() {
        return session.saveState();
    }

    /**
     * Restores the session state from a string.
     * 
     * @param state
     *            The saved session state.
     * 
     * @return whether the state was restored.
     */
    public boolean restoreState(String state) {
        return session.restoreState(state);
    }

    /**
     * @see com.ralrerix.web.objects.WebIServerSession#saveState(java.lang.StringBuffer,
     *      int)
     */
    public void saveState(StringBuffer buffer, int stateLevel) throws UnsupportedOperationException {
        session.saveState(buffer, stateLevel);
    }

    /**
     * @see com.ralrerix.web.objects.WebIServerSession#saveState(java.lang.StringBuffer,
     *      int, int)
     */
    public void saveState(StringBuffer buffer, int stateLevel, int options) throws UnsupportedOperationException {
        session.saveState(buffer, stateLevel, options);
    }

    /**
     * @see com.ralrerix.web.objects.WebIServerSession#restoreState(SAXSupport,
     *      String, String, String, Attributes)
     */
    public boolean restoreState(SAXSupport support, String uri, String localName, String qName, Attributes attributes) {
        return session.restoreState(support, uri, localName, qName, attributes);
    }

    /**
     * Gets the key attribute of a WebObject.
     * 
     * @return A unique identifier for this object.
     */
    public String getKey() {
        return session.getKey();
    }

    /**
     * Populates this object with the data in the WebObject which is passed as
     * an argument.
     * 
     * @param source
     *            The WebObject to populate this object from.
     */
    public void populate(WebIServerSession source) {
        this.session.populate(source);
    }

    /**
     * Returns whether the Web server session is still active (not cleaned up).
     */
    public boolean isActive() {
        return session.isActive();
    }

    /**
     * Updates the Web server session to indicate that it has been accessed.
     */
    public void setActive() {
        session.setActive();
    }

    /**
     * Gets a list of Intelligence Server sessions corresponding to this
     * usersession as maintained by the Web server.
     * 
     * @return A list of Intelligence Server sessions corresponding to this
     *         usersession as maintained by the Web server.
     */
    public WebSessionInfoList getSessionList() {
        return session.getSessionList();
    }

    /**
     * Sets the authentication token in the I-Server session.
     */
    public void setToken(Object token) {
        session.setToken(token);
    }

    public void clearToken() {
        session.clearToken();
    }

    /**
     * Sets the HTTP session key (JSESSIONID).
     * 
     * @param key
     *            The HTTP session key (JSESSIONID).
     */
    public void setSessionKey(String key) {
        session.setSessionKey(key);
    }

    /**
     * Gets the HTTP session key (JSESSIONID).
     * 
     * @return The HTTP session key (JSESSIONID).
     */
    public String getSessionKey() {
        return session.getSessionKey();
    }

    /**
     * Sets the PROJECT_METADATA_LOCALE parameter of the current session.
     * 
     * @param locale
     *            the Locale to set.
     */
    public void setMetadataLocale(Locale locale) {
        session.setMetadataLocale(locale);
    }

    /**
     * Gets the PROJECT_METADATA_LOCALE parameter of the current session.
     */
    public WebLocale getMetadataWebLocale() {
        return session.getMetadataWebLocale();
    }

    /**
     * Sets the WAREHOUSE_DATA_LOCALE parameter of the current session.
     * 
     * @param locale
     *            the Locale to set.
     */
    public void setWarehouseDataLocale(Locale locale) {
        session.setWarehouseDataLocale(locale);
    }

    /**
     * Gets the WAREHOUSE_DATA_LOCALE parameter of the current session.
     */
    public WebLocale getWarehouseDataWebLocale() {
        return session.getWarehouseDataWebLocale();
    }

    public GSSCredential getGSSCredential() {
        return session.getGSSCredential();
    }

    public void setGSSCredential(GSSCredential gssCred) {
        session.setGSSCredential(gssCred);
    }

    public WebLocale getDisplayWebLocale() {
        return session.getDisplayWebLocale();
    }

    /**
     * Sets the PROJECT_MESSAGES_LOCALE parameter of the current session.
     * 
     */
    public void setMessagesLocale(Locale locale) {
        session.setMessagesLocale(locale);
    }

    /**
     * Gets the PROJECT_MESSAGES_LOCALE parameter of the current session.
     */
    public WebLocale getMessagesWebLocale() {
        return session.getMessagesWebLocale();
    }

    /**
     * Sets the PROJECT_NUMBER_LOCALE parameter of the current session.
     * 
     */
    public void setNumberLocale(Locale locale) {
        session.setNumberLocale(locale);
    }

    /**
     * Gets the PROJECT_NUMBER_LOCALE parameter of the current session.
     */
    public WebLocale getNumberWebLocale() {
        return session.getNumberWebLocale();
    }

    public String getPartialURL() {
        return session.getPartialURL();
    }

    public void setPartialURL(String partialURL) {
        session.setPartialURL(partialURL);
    }

    public String generateNewTrustToken(String contact) throws WebObjectsException {
        return session.generateNewTrustToken(contact);
    }

    public void deleteTrustToken(String contact, String token) throws WebObjectsException {
        session.deleteTrustToken(contact, token);
    }

    /**
     * @see com.ralrerix.web.objects.WebIServerSession#getTrustToken()
     */
    public String getTrustToken() {
        return session.getTrustToken();
    }

    public void setTrustToken(String pTrustToken) {
        session.setTrustToken(pTrustToken);
    }

    public void resolveLocalesOnly() throws WebObjectsException {
        // Passes the proxy rather than the underlying session, so locale resolution runs against
        // the proxy's view.
        WebIServerSessionImpl.resolveLocalesOnly(this);
    }

    /**
     * @see com.ralrerix.web.objects.WebIServerSession#resolveLocalesOnly(com.ralrerix.web.objects.admin.users.WebUserEntity)
     */
    public void resolveLocalesOnly(WebUserEntity entity) throws WebObjectsException {
        WebIServerSessionImpl.resolveLocalesOnly(this, entity);
    }

    /**
     * @throws WebObjectsException
     * @see com.ralrerix.web.objects.WebIServerSession#updateSessionParameters()
     */
    public void updateSessionParameters() throws WebObjectsException {
        session.updateSessionParameters();
    }

    /**
     * Checks user privilege.
     * 
     * @param privilege
     *            The id for the privilege being checked.
     * @return true if the user has the specified privilege.
     * @throws WebObjectsException
     *             when there is a problem checking the privilege.
     */
    public boolean checkUserPrivilege(int privilege) throws WebObjectsException {
        return session.checkUserPrivilege(privilege);
    }

    /** @see java.lang.Object#equals(java.lang.Object) */
    public boolean equals(Object obj) {
        // Equality is by session ID plus project ID, so two proxies over one session but different
        // projects differ, and a proxy can equal a plain session with the same IDs.
        if (obj == this) {
            return true;
        } else if (!(obj instanceof WebIServerSession)) {
            return false;
        }

        WebIServerSession other = (WebIServerSession) obj;

        try {
            return StringUtils.isEqual(getSessionID(), other.getSessionID())
                && StringUtils.isEqual(getProjectID(), other.getProjectID());
        } catch (WebObjectsException ex) {
            // getSessionID() may contact the server; failures surface as unchecked exceptions even
            // from equals.
            throw new MSTRUncheckedException(ex);
        }
    }

    public void setNTSID() {
        // Trusted-only operations are forwarded only when the wrapped session supports them;
        // otherwise they fail with the concrete class name in the message.
        if (session instanceof WebIServerSessionTrusted) {
            ((WebIServerSessionTrusted) session).setNTSID();
        } else {
            throw new UnsupportedOperationException("Not supported with underlying " + session.getClass().getName());
        }
    }

    public String getPassword() {
        if (session instanceof WebIServerSessionTrusted) {
            return ((WebIServerSessionTrusted) session).getPassword();
        } else {
            throw new UnsupportedOperationException("Not supported with underlying " + session.getClass().getName());
        }
    }

    public void clearNTSID() {
        if (session instanceof WebIServerSessionTrusted) {
            ((WebIServerSessionTrusted) session).clearNTSID();
        } else {
            throw new UnsupportedOperationException("Not supported with underlying " + session.getClass().getName());
        }
    }

    /** @see java.lang.Object#hashCode() */
    public int hashCode() {
        try {
            // Hash combines the same two IDs as equals, skipping empty ones; the project hash is
            // shifted left by 8 bits so that equal session and project hashes do not cancel to
            // zero under XOR.
            int code = 0;

            if (StringUtils.isNotEmpty(getSessionID())) {
                code = code ^ getSessionID().hashCode();
            }

            if (StringUtils.isNotEmpty(getProjectID())) {
                code = code ^ (getProjectID().hashCode() << Byte.SIZE);
            }

            return code;
        } catch (WebObjectsException ex) {
            throw new MSTRUncheckedException(ex);
        }
    }

    public WebIServerSession getUnderlyingSession() {
        return session;
    }

    public boolean hasProxyUser() {
        // Also true when the wrapped session is itself a proxy with a proxy user, so nested
        // proxies report the innermost user.
        return proxyUser != null
            || (session instanceof WebIServerSessionProxyFactory.Proxy
                && ((WebIServerSessionProxyFactory.Proxy) session).hasProxyUser());
    }

    public String getMessageID() {
        return session.getMessageID();
    }

    public void setExtraParams(String extraParams) {
        session.setExtraParams(extraParams);
    }

    public String getExtraParams() {
        return session.getExtraParams();
    }

    /**
     * Gets a "extra" property of the session.
     * 
     * */
    public String getExtraProperty(String key) {
        return session.getExtraProperty(key);
    }

    /**
     * Sets a "extra" property of the session.
     * 
     * */
    public void setExtraProperty(String key, String value) {
        session.setExtraProperty(key, value);
    }

    /**
     * Gets the current user's preferences on this session.
     */
    public Preferences getUserPreferences() throws WebObjectsException {
        return session.getUserPreferences();
    }
    
    @Override
    public long getLastAccessTime() {
        return session.getLastAccessTime();
    }

    /**
     * Deliberately a no-op on the proxy; the message ID is still read from the underlying session.
     */
    @Override
    public void setLastMsgID(String s) {
        // Do Nothing
    }

    @Override
    public String getResultCode() {
        // The proxy never records a result code.
        return null;
    }

    @Override
    public void setTwoStepVerificationCode(String verificationCode) {
        session.setTwoStepVerificationCode(verificationCode);
    }

    @Override
    public void setAccessToken(String accessToken) {
        session.setAccessToken(accessToken);
    }

    @Override
    public String getAccessToken() {
        return session.getAccessToken();
    }

    public UsherSessionHelper getUsherSessionHelper() {
        return session.getUsherSessionHelper();
    }

    @Override
    public String createUsherAccount(String projName) throws WebObjectsException {
        return session.createUsherAccount(projName);
    }

    /**
     * Set the current organization id
     * @param orgID
     */
    public void setOrgID(String orgID) {
        session.setOrgID(orgID);
    }
    
    /**
     * Get the current organization id
     */
    public String getOrgID() {
        return session.getOrgID();
    }
    
    public void setConfSessionID(String confSessionID) {
    	session.setConfSessionID(confSessionID);
    }
}
