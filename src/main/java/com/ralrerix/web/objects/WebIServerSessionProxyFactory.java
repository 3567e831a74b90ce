/*
 * Singleton that creates session proxies with or without a proxy user, plus an inner variant whose
 * proxy identity is a WebUserEntity, which may be a user or a group. Its getCacheKey builds cache
 * keys from session ID, project ID and proxy user ID, and a static registry of proxy sets keyed by
 * session ID lets cleanupCacheProxies clear every proxy's stored cache selections. The Proxy
 * interface lets callers ask whether a session carries a proxy user and reach the wrapped session.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheBase;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.admin.users.WebUser;
import com.ralrerix.web.objects.admin.users.WebUserEntity;

import java.util.HashSet;
import java.util.Set;

public class WebIServerSessionProxyFactory {

    /**
     * Package-visible registry keyed by session ID, read by cleanupCacheProxies, which reaches
     * into each proxy's cacheState directly.
     */
    static SessionProxies sessionProxies = new SessionProxies();
    private static WebIServerSessionProxyFactory instance = new WebIServerSessionProxyFactory();

    public static WebIServerSessionProxyFactory getInstance() {
        return instance;
    }

    /**
     * Every call returns a new proxy; instances are not reused.
     */
    public WebIServerSession newInstance(WebIServerSession session, String proxyProjectDSSID) {
        return new WebIServerSessionProxyImpl(session, proxyProjectDSSID);
    }

    public WebIServerSession newInstance(WebIServerSession session, WebUser proxyUser, String proxyProjectDSSID) {
        return new WebIServerSessionProxyImpl(session, proxyUser, proxyProjectDSSID);
    }

    public WebIServerSession newInstanceForUserEntity(WebIServerSession session, WebUserEntity proxyUserEntity, String proxyProjectDSSID) {
        return new WebIServerSessionProxyForUserEntityImpl(session, proxyUserEntity, proxyProjectDSSID);
    }

    /**
     * The result has type Object because it is CacheBase.NO_KEY when the session has no ID yet.
     * Otherwise it is a string such as "S1\nP9\nU4": session ID, then project ID and proxy user
     * ID, each added only when non-empty. A null session gives null.
     */
    public static Object getCacheKey(WebIServerSession session) throws WebObjectsException {
        if (session != null) {
            StringBuilder key = new StringBuilder();
            if (StringUtils.isEmpty(session.getSessionID(false))) {
                // No session yet, so nothing to key on
                return CacheBase.NO_KEY;
            }
            key.append(session.getSessionID());
            String projectID = session.getProjectID();
            if (StringUtils.isNotEmpty(projectID)) {
                key.append("\n").append(projectID);
            }
            // The user ID is appended only when the session is a Proxy that reports a proxy user,
            // so the same session and project used with different proxy users get distinct keys.
            if (session instanceof Proxy) {
                Proxy proxy = (Proxy)session;
                // For the user-entity proxy, getUserInfo returns the entity, so a group's ID can
                // end up in the key.
                if (proxy.hasProxyUser() && session.getUserInfo() != null) {
                    String proxyUserID = session.getUserInfo().getID();
                    if (StringUtils.isNotEmpty(proxyUserID)) {
                        key.append("\n").append(proxyUserID);
                    }
                }
            }
            
            return key.toString();
        }
        return null;
    }
    

    static void cleanupCacheProxies(WebSessionInfo sessionInfo) {
        try {
            // Clears every stored cache selection of each proxy registered for the session's ID,
            // and ignores any CacheException.
            for (WebIServerSessionProxyImpl proxy : sessionProxies.get(sessionInfo)) {
                WebSessionInfoImpl.cleanupCaches(proxy.cacheState.keySet().iterator(), proxy);
            }
        } catch (CacheException e) {
        }
    }



    /**
     * Non-static inner class, so each instance keeps a reference to the factory that created it,
     * normally the singleton through newInstanceForUserEntity. It reads the superclass fields
     * session and proxyProjectDSSID.
     */
    class WebIServerSessionProxyForUserEntityImpl extends WebIServerSessionProxyImpl {

        private WebUserEntity proxyUserEntity;

        /**
         * Leaves proxyUserEntity null, so login, user info and hasProxyUser fall back to the
         * wrapped session.
         */
        WebIServerSessionProxyForUserEntityImpl(WebIServerSession session, String proxyProjectDSSID) {
            super(session, proxyProjectDSSID);
        }

        WebIServerSessionProxyForUserEntityImpl(WebIServerSession session, WebUserEntity proxyUserEntity, String proxyProjectDSSID) {
            this(session, proxyProjectDSSID);
            this.proxyUserEntity = proxyUserEntity;
        }

        public WebIServerSession createCopy() {
            // The copy keeps the same wrapped session, entity and project ID.
            return new WebIServerSessionProxyForUserEntityImpl(session, proxyUserEntity, proxyProjectDSSID);
        }

        public String getLogin() {
            // Only a non-group entity is treated as a WebUser; a group, or no entity at all, falls
            // back to the wrapped session's login.
            if (proxyUserEntity != null && !proxyUserEntity.isGroup()) {
                WebUser user = (WebUser)proxyUserEntity;
                if (user.getLoginName() == null) {
                    // The login name is loaded on demand. If populate fails, the error is logged
                    // at SEVERE and the still-null login name is returned.
                    try
                    {
                        user.setFlags(1);
                        user.populate();
                    }
                    catch (WebObjectsException e)
                    { Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.WebIServerSessionProxyForUserEntityImpl", "getLogin", "EXCEPTION", e);}
                }
                return user.getLoginName();
            } else {
                return session.getLogin();
            }
        }

        public WebObjectInfo getUserInfo() throws WebObjectsException {
            // The entity is returned even when it is a group, hiding the wrapped session's user.
            return proxyUserEntity != null ? proxyUserEntity : session.getUserInfo();
        }

        public WebObjectInfo getUserInfo(boolean override_iServer_caching) throws WebObjectsException {
            return proxyUserEntity != null ? proxyUserEntity : session.getUserInfo(override_iServer_caching);
        }

        public boolean hasProxyUser() {
            // Also true when the wrapped session is itself a Proxy with a proxy user, so nested
            // proxies still report one to getCacheKey.
            return proxyUserEntity != null || (session instanceof Proxy && ((Proxy)session).hasProxyUser());
        }
    }

    /**
     * Same keying and loading rules as the registry in WebIServerSessionProxy, but it holds
     * WebIServerSessionProxyImpl sets.
     */
    static class SessionProxies extends CacheBase {
        SessionProxies() throws IllegalArgumentException {
            super("pxs", false, -2, -1);
        }

        protected String getKey(CacheHint cacheHint) throws CacheException {
            try {
                return ((WebIServerSession) cacheHint).getSessionID();
            } catch (WebObjectsException e) {
                throw new CacheException(e);
            }
        }

        protected Set<WebIServerSessionProxyImpl> load(CacheHint cacheHint) throws CacheException {
            return new HashSet<WebIServerSessionProxyImpl>();
        }

        public Set<WebIServerSessionProxyImpl> get(CacheHint cacheHint) throws CacheException {
            return (Set<WebIServerSessionProxyImpl>)super.get(cacheHint);
        }
    }


    /**
     * Implemented by proxy sessions; getCacheKey uses hasProxyUser to decide whether to add the
     * user ID to the key.
     */
    public interface Proxy {
        boolean hasProxyUser();

        WebIServerSession getUnderlyingSession();
    }

}
