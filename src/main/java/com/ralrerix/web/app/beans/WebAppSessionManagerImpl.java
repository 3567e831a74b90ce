package com.ralrerix.web.app.beans;

import java.security.SecureRandom;
import java.util.ArrayList;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.EnumWebParameters;
import com.ralrerix.web.app.ProjectInformation;
import com.ralrerix.web.app.WebAppException;
import com.ralrerix.web.app.WebAppSessionManager;
import com.ralrerix.web.app.utils.HTTPHelper;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebSessionManagerImpl;
import com.ralrerix.web.controller.ControllerHelper;
import com.ralrerix.web.objects.WebClusterNode;
import com.ralrerix.web.objects.WebClusters;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebProjectInstance;
import com.ralrerix.web.objects.WebProjectInstances;

/**
 * The web application's session manager: the server sessions of a browser session, the one
 * active for the request, and the credentials used to open new ones.
 */
public class WebAppSessionManagerImpl extends WebSessionManagerImpl implements WebAppSessionManager {

	private static final String CLASS_NAME = WebAppSessionManagerImpl.class.getName();

	private static final SecureRandom RANDOM = new SecureRandom();

	protected final AppContext _appContext;

	private String _login;
	private String _password;
	private int _authMode;
	private boolean _needNewPassword;
	private int _lastMessageKey;
	private WebIServerSession _loginFirstSession;

	public WebAppSessionManagerImpl(AppContext appContext) {
		_appContext = appContext;
	}

	/**
	 * Returns a new random token that ties a redirect to the browser that asked for it.
	 */
	public static String getNewRedirectToken() {
		return Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
	}

	public void changeLocale() {
		WebIServerSession session = getActiveSession();
		if (session != null) {
			try {
				session.setLocaleID(Integer.parseInt(_appContext.getBrowserLocaleId()));
			} catch (NumberFormatException e) {
				Log.logger.logp(Level.FINE, CLASS_NAME, "changeLocale", e.toString());
			}
		}
	}

	public void changeSessionFlags() {
		WebIServerSession session = getActiveSession();
		if (session != null) {
			session.setDirty(true);
		}
	}

	public void changePassword(String oldPswd, String newPswd) throws WebAppException {
		WebIServerSession session = getActiveSession();
		if (session == null) {
			throw new WebAppException("No session was provided.", -1);
		}
		try {
			session.changePassword(oldPswd, newPswd);
			_password = newPswd;
			_needNewPassword = false;
		} catch (WebObjectsException e) {
			throw new WebAppException(e);
		}
	}

	/**
	 * Returns the session open on the given server, port and project, creating it (with the
	 * stored credentials) when there is none. The interface names the parameters login, mode and
	 * password, but its caller (the login task) passes the server, port and project.
	 */
	public WebIServerSession getSession(String serverName, int port, String projectName) {
		WebIServerSession[] found = getSessionList().getByServerProject(serverName, port, projectName);
		if (found != null && found.length > 0) {
			return found[0];
		}
		WebIServerSession session = getSessionList().newSession(getActiveSession(), projectName, serverName, port);
		applyCredentials(session);
		return session;
	}

	private void applyCredentials(WebIServerSession session) {
		if (session != null && hasCredentials()) {
			session.setLogin(_login);
			session.setPassword(_password);
			session.setAuthMode(_authMode);
		}
	}

	public boolean isAdminUser() {
		return false;
	}

	public ArrayList getProjectsList() throws WebAppException {
		return getProjectsList(false);
	}

	public ArrayList getProjectsList(boolean includeHidden) throws WebAppException {
		ArrayList result = new ArrayList();
		WebIServerSession session = (_loginFirstSession != null) ? _loginFirstSession : getActiveSession();
		if (session == null) {
			return result;
		}
		try {
			if (session.getServerName() == null || session.getServerName().length() == 0) {
				// No server named yet: the projects of each server the application is connected to.
				String serverName = session.getServerName();
				int serverPort = session.getServerPort();
				WebClusters clusters = session.getFactory().getClusterAdmin().getClusters();
				try {
					for (int c = 0; c < clusters.size(); c++) {
						WebClusterNode node = clusters.get(c).get(0);
						session.setServerName(node.getNodeName());
						session.setServerPort(node.getPort());
						addProjects(result, session, includeHidden);
					}
				} finally {
					session.setServerName(serverName);
					session.setServerPort(serverPort);
				}
			} else {
				addProjects(result, session, includeHidden);
			}
		} catch (WebObjectsException e) {
			throw new WebAppException(e);
		}
		return result;
	}

	private static void addProjects(ArrayList result, WebIServerSession session, boolean includeHidden)
			throws WebObjectsException {
		WebProjectInstances projects = includeHidden
				? session.getFactory().getProjectSource().getProjectsInCluster()
				: session.getFactory().getProjectSource().getAccessibleProjectsInCluster();
		for (int i = 0; i < projects.size(); i++) {
			WebProjectInstance project = projects.get(i);
			result.add(new ProjectInformation(project, session.getServerName(), session.getServerPort()));
		}
	}

	public void removeAllSessions() {
		getSessionList().removeAll(true);
		_loginFirstSession = null;
	}

	public void removeActiveSession() {
		WebIServerSession session = getActiveSession();
		if (session != null) {
			getSessionList().remove(session, true);
		}
	}

	public void validateSession() throws WebAppException {
		validateSession(false);
	}

	public void validateSession(boolean force) throws WebAppException {
		WebIServerSession session = getActiveSession();
		if (session == null) {
			if (force) {
				throw new WebAppException("No session was provided.", -1);
			}
			return;
		}
		validateSession(session);
	}

	public void validateSession(WebIServerSession forceSession) throws WebAppException {
		try {
			if (!forceSession.isAlive()) {
				forceSession.reconnect();
			}
		} catch (WebObjectsException e) {
			throw new WebAppException(e);
		}
	}

	public WebIServerSession initActiveSessionFromRequest() throws WebAppException {
		return initActiveSessionFromRequest(null, true);
	}

	public WebIServerSession initActiveSessionFromRequest(ServletWebComponent cmp) throws WebAppException {
		return initActiveSessionFromRequest(cmp, true);
	}

	/**
	 * Makes the session named by the request's login parameters (server, port, project, and the
	 * user's credentials when given) the active one; without a server, or with update unset and
	 * a session already active, the active session stays.
	 */
	public WebIServerSession initActiveSessionFromRequest(ServletWebComponent cmp, boolean update)
			throws WebAppException {
		RequestKeys keys = _appContext.getRequestKeys();
		String server = (keys != null) ? keys.getValue(EnumWebParameters.WebParameterLoginServerName) : null;
		if (server == null || server.length() == 0 || (!update && getActiveSession() != null)) {
			return getActiveSession();
		}
		String user = keys.getValue(EnumWebParameters.WebParameterLoginUser);
		if (user != null) {
			setCredentials(user, keys.getValue(EnumWebParameters.WebParameterLoginPassword),
					HTTPHelper.fixInt(keys, EnumWebParameters.WebParameterLoginAuthenticationMode, 1));
		}
		int port = HTTPHelper.fixInt(keys, EnumWebParameters.WebParameterLoginPort, 0);
		WebIServerSession session = getSession(server, port,
				keys.getValue(EnumWebParameters.WebParameterLoginProjectName));
		if (session != null) {
			setActiveSession(session.getKey());
		}
		return session;
	}

	public void setCredentials(String l, String p, int authMode) throws WebAppException {
		_login = l;
		_password = p;
		_authMode = authMode;
	}

	public boolean hasCredentials() {
		return _login != null;
	}

	public String getUserName() {
		WebIServerSession session = getActiveSession();
		return (session != null && session.getLogin() != null) ? session.getLogin() : _login;
	}

	public int getAvailableAuthModes(WebIServerSession session) throws WebAppException {
		return ControllerHelper.getAdminPrefs().getIntValue("loginMode", 1);
	}

	public int getAvailableWebLoginModes(WebIServerSession session) throws WebAppException {
		return ControllerHelper.getAdminPrefs().getIntValue("webLoginMode", getAvailableAuthModes(session));
	}

	public boolean needNewPswd() {
		return _needNewPassword;
	}

	public void updateActiveSession(WebIServerSession sess) throws WebObjectsException {
		if (sess != null) {
			if (getSessionList().getByKey(sess.getSessionKey()) == null) {
				getSessionList().newSession(sess, sess.getProjectName());
			}
			setActiveSession(sess.getSessionKey());
		}
	}

	public int buildLastMessageKey(String... action) {
		int key = 17;
		WebIServerSession session = getActiveSession();
		if (session != null) {
			key = 31 * key + String.valueOf(session.getServerName()).hashCode();
			key = 31 * key + String.valueOf(session.getProjectName()).hashCode();
			key = 31 * key + String.valueOf(session.getLogin()).hashCode();
		}
		for (String a : action) {
			key = 31 * key + String.valueOf(a).hashCode();
		}
		_lastMessageKey = key;
		return key;
	}

	public int getLastMessageKey() {
		return _lastMessageKey;
	}

	/**
	 * Returns the message ID the "lastMsgID" browser setting holds for the given key, or null.
	 */
	public String getLastMsgIDFromCookie(int messageID) {
		String cookie = (_appContext.getBrowserSettings() != null)
				? _appContext.getBrowserSettings().getValue("lastMsgID") : null;
		if (cookie == null) {
			return null;
		}
		String key = "\"" + messageID + "\":\"";
		int start = cookie.indexOf(key);
		if (start < 0) {
			return null;
		}
		start += key.length();
		int end = cookie.indexOf('"', start);
		return (end > start) ? cookie.substring(start, end) : null;
	}

	/**
	 * A session with no project on the server and port of the active session (the request's).
	 */
	public WebIServerSession createLoginFirstSession() throws WebAppException {
		_loginFirstSession = getSessionList().newSession(getActiveSession(), null);
		applyCredentials(_loginFirstSession);
		return _loginFirstSession;
	}

	public WebIServerSession getLoginFirstSession() throws WebAppException {
		return (_loginFirstSession != null) ? _loginFirstSession : createLoginFirstSession();
	}
}
