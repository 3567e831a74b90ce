/*
 * Wraps an existing WebIServerSession and forwards most calls to it, but keeps its own project ID,
 * an optional proxy user, a lazily built objects factory and a map of cache state IDs. Project
 * queries and setters act on the proxy's own project ID, never the wrapped session's. When a proxy
 * user is set, login and user info come from that user instead. Storing a cache state ID also
 * registers the proxy in a static registry of proxy sets keyed by session ID, and
 * cleanupCacheProxies walks that registry to clear each proxy's cache entries. Equality and
 * hashing depend only on session ID and project ID.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheBase;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.admin.users.WebUser;
import com.ralrerix.web.objects.admin.users.WebUserEntity;
import com.ralrerix.web.objects.localization.WebLocale;
import com.ralrerix.web.preferences.Preferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.ietf.jgss.GSSCredential;
import org.xml.sax.Attributes;

public class WebIServerSessionProxy implements WebIServerSession
{
    /**
     * Shared by every proxy instance: maps a session ID to the set of proxies that stored cache
     * state for that session. setCacheStateId fills it and cleanupCacheProxies reads it.
     */
    private static SessionProxies sessionProxies = new SessionProxies();

    /**
     * Fixed at construction; almost every method delegates to it, and createCopy shares the same
     * object with the copy.
     */
    private final WebIServerSession session;
    /**
     * Reported by getProjectID and used for project name lookups, independent of whatever project
     * the wrapped session holds.
     */
    private String proxyProjectDSSID;
    /**
     * Only the three-argument constructor sets it; while null, getLogin and getUserInfo fall back
     * to the wrapped session.
     */
    private WebUser proxyUser;
    private WebObjectsFactory factory;
    /**
     * Keyed by cache selection hash string; each proxy has its own map, and cleanupCacheProxies
     * passes its keys to WebSessionInfoImpl.cleanupCaches.
     */
    private Map<String, Long> cacheState = new HashMap<String, Long>();

    /**
     * No proxy user is set, so login and user info come from the wrapped session.
     */
    public WebIServerSessionProxy(WebIServerSession session,
                                  String proxyProjectDSSID)
    {
        this.session = session;
        this.proxyProjectDSSID = proxyProjectDSSID;
    }

    public WebIServerSessionProxy(WebIServerSession session,
                                  WebUser proxyUser,
                                  String proxyProjectDSSID)
    {
        this.session = session;
        this.proxyProjectDSSID = proxyProjectDSSID;
        this.proxyUser = proxyUser;
    }

    /*
     * @see com.ralrerix.web.objects.WebIServerSession#isMDUser()
     */
    public boolean isMDUser() throws WebObjectsException {
        return session.isMDUser();
    }

    /*
     * @see com.ralrerix.web.objects.WebIServerSession#getCacheStateId(java.lang.String)
     */
    public Long getCacheStateId(String cacheSelHashStr) {
        // Returns null when no state ID was stored for this hash string.
        return cacheState.get(cacheSelHashStr);
    }

    /*
     * @see com.ralrerix.web.objects.WebIServerSession#setCacheStateId(java.lang.String, java.lang.Long)
     */
    public void setCacheStateId(String cacheSelHashStr, Long stateId) {
        // The entry is stored locally before registration, so it stays even if the registry step
        // below fails or is skipped.
        cacheState.put(cacheSelHashStr, stateId);
        // A WebObjectsException or CacheException during registration is swallowed; the proxy then
        // simply isn't in the registry for cleanup.
        try {
            // Registers only when the wrapped session already has a non-empty session ID;
            // createIfNeeded is false, so this check does not ask for a new one.
            if (StringUtils.isNotEmpty(session.getSessionID(false))) {
                // The registry set is a HashSet that uses this class's equals and hashCode, so two
                // proxies with the same session ID and project ID occupy one entry.
                sessionProxies.get(session).add(this);
            }
        } catch (WebObjectsException e) {
        } catch (CacheException e) {
        }
    }

    /*
     * @see com.ralrerix.web.objects.WebIServerSession#getServerName()
     */
    public String getServerName() {
        return session.getServerName();
    }

    /*
     * @see com.ralrerix.web.objects.WebIServerSession#setServerName(java.lang.String)
     */
    public void setServerName(String serverName) {
        session.setServerName(serverName);
    }

    /*
     * @see com.ralrerix.web.objects.WebIServerSession#getServerPort()
     */
    public int getServerPort() {
        return session.getServerPort();
    }

    /*
     * @see com.ralrerix.web.objects.WebIServerSession#setServerPort(int)
     */
    public void setServerPort(int serverPort) {
        session.setServerPort(serverPort);
    }

    /*
     * @see com.ralrerix.web.objects.WebIServerSession#getProjectName()
     */
    public String getProjectName() {
        try {
            // A non-empty proxy project ID is looked up directly against the wrapped session.
            if (StringUtils.isNotEmpty(proxyProjectDSSID)) {
                return WebProjectLookup.getInstance().getProjectName(session, proxyProjectDSSID);
            } else {
                return WebProjectLookup.getInstance().getProjectName(session, getProjectID());
            }
        } catch (WebObjectsException e) {
            // The lookup's checked exception is rethrown unchecked, because the method declares no
            // checked exceptions.
            throw new MSTRUncheckedException(e);
        }
    }

    /*
     * @see com.ralrerix.web.objects.WebIServerSession#getProjectID()
     */
    public String getProjectID() throws WebObjectsException, IllegalArgumentException {
        // Returns the proxy's own field as is, which may be null or empty; the wrapped session's
        // project ID is never consulted.
        return proxyProjectDSSID;
    }

    /*
     * @see com.ralrerix.web.objects.WebIServerSession#setProjectName(java.lang.String)
     */
    public void setProjectName(String projectName) {
        try {
            // If the lookup fails, the previous project ID is kept and the exception is passed on.
            proxyProjectDSSID = WebProjectLookup.getInstance().getProjectID(session, projectName);
        } catch (WebObjectsException wos) {
            throw new MSTRUncheckedException(wos);
        }
    }

    /*
     * @see com.ralrerix.web.objects.WebIServerSession#setProjectID(java.lang.String)
     */
    public void setProjectID(String projectID) {
        // Unlike setProjectName, no lookup or check is made; the value is stored exactly as given.
        proxyProjectDSSID = projectID;
    }

    /*
     * @see com.ralrerix.web.objects.WebIServerSession#getAuthMode()
     */
    public int getAuthMode() {
        return session.getAuthMode();
    }

    /*
     * @see com.ralrerix.web.objects.WebIServerSession#setAuthMode(int)
     */
    public void setAuthMode(int authMode) {
        session.setAuthMode(authMode);
    }

    /*
     * @see com.ralrerix.web.objects.WebIServerSession#getClientID()
     */
    public String getClientID() {
        return session.getClientID();
    }

    /*
     * @see com.ralrerix.web.objects.WebIServerSession#setClientID(java.lang.String)
     */
    public void setClientID(String clientID) {
        session.setClientID(clientID);
    }

    /*
     * @see com.ralrerix.web.objects.WebIServerSession#getRegularWorkingSetSize()
     */
    public int getRegularWorkingSetSize() {
        return session.getRegularWorkingSetSize();
    }

    /*
     * @see com.ralrerix.web.objects.WebIServerSession#setRegularWorkingSetSize(int)
     */
    public void setRegularWorkingSetSize(int regularWorkingSetSize) {
        session.setRegularWorkingSetSize(regularWorkingSetSize);
    }

    /*
     * @see com.ralrerix.web.objects.WebIServerSession#getSearchWorkingSetSize()
     */
    public int getSearchWorkingSetSize() {
        return session.getSearchWorkingSetSize();
    }

    /*
     * @see com.ralrerix.web.objects.WebIServerSession#setSearchWorkingSetSize(int)
     */
    public void setSearchWorkingSetSize(int searchWorkingSetSize) {
        session.setSearchWorkingSetSize(searchWorkingSetSize);
    }

    /*
     * @see com.ralrerix.web.objects.WebIServerSession#getSessionFlags()
     */
    public int getSessionFlags() {
        return session.getSessionFlags();
    }

    /*
     * @see com.ralrerix.web.objects.WebIServerSession#setSessionFlags(int)
     */
    public void setSessionFlags(int newSessionFlags) {
        session.setSessionFlags(newSessionFlags);
    }

    /*
     * @see com.ralrerix.web.objects.WebIServerSession#getWebVersion()
     */
    public String getWebVersion() {
        return session.getWebVersion();
    }

    /*
     * @see com.ralrerix.web.objects.WebIServerSession#getServerVersion()
     */
    public String getServerVersion() throws WebObjectsException {
        return session.getServerVersion();
    }

    /*
     * @see com.ralrerix.web.objects.WebIServerSession#createCopy()
     */
    public WebIServerSession createCopy() {
        // The copy shares the same wrapped session, proxy user and project ID, but it starts with
        // an empty cache state map and no factory, and it is not registered until it stores state.
        return new WebIServerSessionProxy(session, proxyUser, proxyProjectDSSID);
    }

    public SimpleList getOutOfComplianceLicenses(int[] licensesToCheck) throws WebObjectsException {
        return session.getOutOfComplianceLicenses(licensesToCheck);
    }

    public int getApplicationType() {
        return session.getApplicationType();
    }

    public void setApplicationType(int applicationType) {
        session.setApplicationType(applicationType);
    }

    public int getSessionType() {
        return session.getSessionType();
    }

    public String getSessionID() throws WebObjectsException {
        return session.getSessionID();
    }

    public String getSessionID(boolean createIfNeeded) throws WebObjectsException {
        return session.getSessionID(createIfNeeded);
    }

    public void setSessionID(String sessionID) {
        session.setSessionID(sessionID);
    }

    public int getLocaleID() {
        return session.getLocaleID();
    }

    public void setLocaleID(int localeID) {
        session.setLocaleID(localeID);
    }

    public Locale getLocale() {
        return session.getLocale();
    }

    public void setLocale(Locale locale) {
        session.setLocale(locale);
    }

    public String getTimeZoneID() {
        return (session.getTimeZoneID());
    }

    public void setTimeZoneID(String newTimeZoneID) {
        session.setTimeZoneID(newTimeZoneID);
    }

    public TimeZone getTimeZone() {
        return (session.getTimeZone());
    }

    public void setTimeZone(TimeZone newTimeZone) {
        session.setTimeZone(newTimeZone);
    }

    public String getLogin() {
        // A proxy user's login name wins over the wrapped session's login.
        if (proxyUser != null) {
            return proxyUser.getLoginName();
        } else {
            return session.getLogin();
        }
    }

    public String getLDAPDistinguishedName() {
        return session.getLDAPDistinguishedName();
    }

    public void setLogin(String newLogin) {
        // The login cannot be changed through the proxy; the same holds for the password
        // operations below, and canChangePassword returns false to match.
        throw new UnsupportedOperationException("setLogin(String)");
    }

    public void setLDAPDistinguishedName(String dn) {
        session.setLDAPDistinguishedName(dn);
    }

    public void setPassword(String newPassword) {
        throw new UnsupportedOperationException("setPassword(String password)");
    }

    public void changePassword(String newPassword) throws WebObjectsException {
        throw new UnsupportedOperationException("changePassword(String newPassword)");
    }

    public void changePassword(String oldPassword, String newPassword) throws WebObjectsException {
        throw new UnsupportedOperationException("changePassword(String oldPassword, String newPassword)");
    }

    public boolean canChangePassword() {
        return false;
    }

    public void closeSession() throws WebObjectsException {
        session.closeSession();
    }

    public WebObjectInfo getUserInfo() throws WebObjectsException {
        // The WebUser itself is returned as the user info, so the wrapped session's user is hidden
        // whenever a proxy user is set.
        return proxyUser != null ? proxyUser : session.getUserInfo();
    }

    public WebObjectInfo getUserInfo(boolean override_iServer_caching) throws WebObjectsException {
        // The caching override flag only reaches the wrapped session when there is no proxy user.
        return proxyUser != null ? proxyUser : session.getUserInfo(override_iServer_caching);
    }

    public boolean isAlive() throws WebObjectsException {
        return session.isAlive();
    }

    public void refresh() throws WebObjectsException {
        session.refresh();
    }

    public void reconnect() throws WebObjectsException {
        session.reconnect();
    }

    public WebObjectsFactory getFactory() {
        // Built on first use and kept afterwards; it is constructed with this proxy, not with the
        // wrapped session.
        if (factory == null) {
            factory = new WebObjectsFactory(this);
        }
        return factory;
    }

    public boolean isDirty() {
        return session.isDirty();
    }

    public void setDirty(boolean dirty) {
        session.setDirty(dirty);
    }

    public Locale getDisplayLocale() {
        return session.getDisplayLocale();
    }

    public void setDisplayLocale(Locale displayLocale) {
        session.setDisplayLocale(displayLocale);
    }

    public String saveState(int flags) {
        return session.saveState(flags);
    }

    public String saveState() {
        return session.saveState();
    }

    public boolean restoreState(String state) {
        return session.restoreState(state);
    }

    public void saveState(StringBuffer xml, int indentLevel) throws UnsupportedOperationException {
        session.saveState(xml, indentLevel);
    }

    public void saveState(StringBuffer xml, int indentLevel, int optionFlag)
            throws UnsupportedOperationException
    {
        session.saveState(xml, indentLevel, optionFlag);
    }

    public boolean restoreState(SAXSupport support, String namespaceURI, String localName, String qName,
                                Attributes atts)
    {
        return session.restoreState(support, namespaceURI, localName, qName, atts);
    }

    public String getKey() {
        return session.getKey();
    }

    public void populate(WebIServerSession newValue) {
        session.populate(newValue);
    }

    public boolean isActive() {
        return session.isActive();
    }

    public void setActive() {
        session.setActive();
    }

    public WebSessionInfoList getSessionList() {
        return session.getSessionList();
    }

    public void setToken(Object token) {
        session.setToken(token);
    }

    public void clearToken() {
        session.clearToken();
    }

    public void setMetadataLocale(Locale locale) {
        session.setMetadataLocale(locale);
    }

    public WebLocale getMetadataWebLocale() {
        return session.getMetadataWebLocale();
    }

    public void setWarehouseDataLocale(Locale locale) {
        session.setWarehouseDataLocale(locale);
    }

    public WebLocale getWarehouseDataWebLocale() {
        return session.getWarehouseDataWebLocale();
    }

    public WebLocale getDisplayWebLocale() {
        return session.getDisplayWebLocale();
    }

    public void setMessagesLocale(Locale locale) {
        session.setMessagesLocale(locale);
    }

    public WebLocale getMessagesWebLocale() {
        return session.getMessagesWebLocale();
    }

    public void setNumberLocale(Locale locale) {
        session.setNumberLocale(locale);
    }

    public WebLocale getNumberWebLocale() {
        return session.getNumberWebLocale();
    }

    public String getPartialURL() {
        return session.getPartialURL();
    }

    public void setPartialURL(String notUsed) {
        session.setPartialURL(notUsed);
    }

    public String generateNewTrustToken(String reportID) throws WebObjectsException {
        return session.generateNewTrustToken(reportID);
    }

    public void deleteTrustToken(String reportID, String oldToken) throws WebObjectsException {
        session.deleteTrustToken(reportID, oldToken);
    }

    public String getTrustToken() {
        return session.getTrustToken();
    }

    public void setTrustToken(String trustToken) {
        session.setTrustToken(trustToken);
    }

    public String getSessionKey() {
        return session.getSessionKey();
    }

    public void setSessionKey(String trustTokenKey) {
        session.setSessionKey(trustTokenKey);
    }

    public void resolveLocalesOnly() throws WebObjectsException {
        // Passes the proxy rather than the wrapped session to the static helper, so it works
        // against the proxy's project and user.
        WebIServerSessionImpl.resolveLocalesOnly(this);
    }

    public void resolveLocalesOnly(WebUserEntity ownerObj) throws WebObjectsException {
        WebIServerSessionImpl.resolveLocalesOnly(this, ownerObj);
    }

    public void updateSessionParameters() throws WebObjectsException {
        session.updateSessionParameters();
    }

    public boolean checkUserPrivilege(int privilege) throws WebObjectsException {
        return session.checkUserPrivilege(privilege);
    }

    public GSSCredential getGSSCredential() {
        return null;
    }

    public void setGSSCredential(GSSCredential gssCredentials) {
    }

    /**
     * Builds the session ID, then a newline and the project ID when that is non-empty. For session
     * "S1" and project "P9" the key is "S1\nP9"; with an empty project it is just "S1". A null
     * session gives null.
     */
    public static String getCacheKey(WebIServerSession session) throws WebObjectsException {
        if (session != null) {
            StringBuilder key = new StringBuilder();
            key.append(session.getSessionID());
            if (StringUtils.isNotEmpty(session.getProjectID())) {
                key.append("\n").append(session.getProjectID());
            }
            return key.toString();
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        // Any WebIServerSession, proxy or not, counts as equal when both session ID and project ID
        // match by StringUtils.isEqual.
        if (obj == this) return true;

        if (!(obj instanceof WebIServerSession)) return false;

        WebIServerSession sess = (WebIServerSession)obj;
        try {
            return StringUtils.isEqual(this.getSessionID(), sess.getSessionID()) &&
                    StringUtils.isEqual(this.getProjectID(), sess.getProjectID());
        } catch (WebObjectsException e) {
            // A failure reading either ID surfaces as an unchecked exception, because equals
            // cannot declare checked ones.
            throw new MSTRUncheckedException(e);
        }
    }

    @Override
    public int hashCode() {
        try {
            // XORs the session ID hash with the project ID hash shifted left 8 bits, and skips
            // empty values. For a session hash of 5 and a project hash of 3 the result is 5 ^ (3
            // << 8) = 5 ^ 768 = 773. With both IDs empty the result is 0.
            int hashcode = 0;
            if (StringUtils.isNotEmpty(getSessionID())) {
                hashcode ^= (getSessionID().hashCode());
            }
            if (StringUtils.isNotEmpty(getProjectID())) {
                hashcode ^= (getProjectID().hashCode() << 8);
            }
            return hashcode;
        } catch (WebObjectsException e) {
            throw new MSTRUncheckedException(e);
        }
    }

    /**
     * Fetches the proxy set for the session ID of sessionInfo and clears every stored cache
     * selection of each proxy. SessionProxies.getKey casts the hint to WebIServerSession, so
     * sessionInfo must also be one. A CacheException is ignored.
     */
    static void cleanupCacheProxies(WebSessionInfo sessionInfo) {
        try {
            for (WebIServerSessionProxy proxy : sessionProxies.get(sessionInfo)) {
                WebSessionInfoImpl.cleanupCaches(proxy.cacheState.keySet().iterator(), proxy);
            }
        } catch (CacheException e) {
        }
    }

    public void setExtraParams(String extraParams) {
        session.setExtraParams(extraParams);
    }
    public String getExtraParams() {
        return session.getExtraParams();
    }
    public String getExtraProperty(String name) {
        return session.getExtraProperty(name);
    }
    public void setExtraProperty(String name, String value) {
        session.setExtraProperty(name, value);
    }

    public String getMessageID() {
        return session.getMessageID();
    }

    public Preferences getUserPreferences() throws WebObjectsException {
        return session.getUserPreferences();
    }

    public long getLastAccessTime() {
        return session.getLastAccessTime();
    }

    public void setLastMsgID(String msgID) {

    }

    public String getResultCode() {
        return null;
    }

    public void setTwoStepVerificationCode(String twoStepVerificationCode) {

        session.setTwoStepVerificationCode(twoStepVerificationCode);
    }

    public String getAccessToken() {
        return session.getAccessToken();
    }

    public void setAccessToken(String accessToken) {
        session.setAccessToken(accessToken);
    }

    public UsherSessionHelper getUsherSessionHelper() {
        return session.getUsherSessionHelper();
    }

    public String createUsherAccount(String secondaryToken) throws WebObjectsException {

        return session.createUsherAccount(secondaryToken);
    }

    public String getClientVersion() {
        return session.getClientVersion();
    }

    public void setClientVersion(String clientVersion) {
        session.setClientVersion(clientVersion);
    }

    public void setOrgID(String orgID) {
        session.setOrgID(orgID);
    }

    public String getOrgID() {
        return session.getOrgID();
    }

    public void setConfSessionID(String confSessionID) {

        session.setConfSessionID(confSessionID);
    }

    /**
     * The cache is named "pxs" and keyed by session ID. Its only values are sets of proxies that
     * have registered through setCacheStateId.
     */
    private static class SessionProxies extends CacheBase {
        SessionProxies() throws IllegalArgumentException {
            super("pxs", false, -2, -1);
        }

        protected String getKey(CacheHint cacheHint) throws CacheException {
            try {
                // Uses the no-argument getSessionID, and a failure there becomes a CacheException
                // for the caller of get.
                return ((WebIServerSession) cacheHint).getSessionID();
            } catch (WebObjectsException e) {
                throw new CacheException(e);
            }
        }

        protected Set<WebIServerSessionProxy> load(CacheHint cacheHint) throws CacheException {
            // Each load builds a new empty HashSet for a session, to which setCacheStateId then
            // adds proxies.
            return new HashSet<WebIServerSessionProxy>();
        }

        public Set<WebIServerSessionProxy> get(CacheHint cacheHint) throws CacheException {
            // The cast is unchecked, which holds because load only ever stores HashSets of
            // proxies.
            return (Set<WebIServerSessionProxy>)super.get(cacheHint);
        }
    }

}
