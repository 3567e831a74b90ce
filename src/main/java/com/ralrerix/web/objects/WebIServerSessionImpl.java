package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRMessage;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.NativeUtils;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebTools;
import com.ralrerix.utils.WebURLDecoder;
import com.ralrerix.utils.WebURLEncoder;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.log.LoggerHelper;
import com.ralrerix.utils.serialization.FlatStateSerializer;
import com.ralrerix.utils.serialization.FlatStateTokenizer;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.utils.xml.XMLUtils;
import com.ralrerix.web.objects.admin.licensing.LicenseSource;
import com.ralrerix.web.objects.admin.users.WebUser;
import com.ralrerix.web.objects.admin.users.WebUserEntity;
import com.ralrerix.web.objects.localization.RegionalOptionsHelper;
import com.ralrerix.web.objects.localization.WebLocale;
import com.ralrerix.web.objects.localization.WebLocalizationFactory;
import com.ralrerix.web.preferences.EnumPreferenceLevels;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.EnumCipher;
import com.ralrerix.webapi.EnumDSSXMLAuthModes;
import com.ralrerix.webapi.EnumDSSXMLFolderNames;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.IDSSXMLObjectServer;
import com.ralrerix.webapi.IDSSXMLServerSession;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.ietf.jgss.GSSCredential;
import org.xml.sax.SAXException;

/**
 * WebIServerSessionImpl: internal implementation of WebIServerSession
 */
class WebIServerSessionImpl extends WebSessionInfoImpl implements
		WebIServerSession, WebIServerSessionTrusted {
	private String serverName;
	private String projectName;
	private String clientID;

	private int regularWorkingSetSize;
	private int searchWorkingSetSize;
	private int sessionFlags;
	private int portNumber;
	private int authMode;
	private boolean authModeSet;
	private WebObjectInfo userInfo;
	private boolean hydraSessionExists;

	private int applicationType;
	private String clientVersion;
	private static final String CLASSNAME = WebIServerSessionImpl.class
			.getName();

	List<WebLicenseDetails> invalidLicenses;
	private boolean trimPreferenceKnown;
	private boolean trimPreference;
	private String ntSID;
	private String projectDSSID;
	private String trustToken;
	private String LDAPDN;
	private GSSCredential delegCred = null;

	private String sessionKey;
	private String twoStepVerificationCode;
	private String accessToken;
	private String orgID;

	private String lastMessageID;
	private String confSessionID;

	/* these are the locales associated with a session */
	protected WebLocale mdLocale;
	protected WebLocale whdLocale;
	protected WebLocale msgsLocale;

	/* time of the last successful alive check */
	private Long lastAlive;
	private HashMap<String, String> extraProps;

	/**
	 * Private utility class to hold information for string lookups
	 */
	private static class StringLookupContainer {
		int serverNameKey = -1;
		int projectNameKey = -1;
		int clientIDKey = -1;
	}

	private static long isAliveCheckInterval;
	private static int isAliveRequestTimeout;

	private UsherSessionHelper usherSession; // created lazily
	static {
		// Defaults are used when a preference is missing or not a number; the
		// isAliveRequestTimeout default is kept only if reading the first value worked.
		isAliveCheckInterval = 30000L;
		isAliveRequestTimeout = 40000;
		try {
			isAliveCheckInterval = Long.parseLong(PreferencesMgr.getInstance()
					.getSysDefaultPreferences()
					.getValue("isAliveCheckIntervalMillis"));
			isAliveRequestTimeout = Integer.parseInt(PreferencesMgr
					.getInstance().getSysDefaultPreferences()
					.getValue("isAliveRequestTimeoutMillis"));
		} catch (Exception e) {
		}
	}

	private String partialURL = "";

	/**
	 * A reference to the object server for this implementation
	 */
	private static IDSSXMLObjectServer os = WebUtils.getObjectServer();

	/**
	 * A transient container for string cache keys needed to be resolved after
	 * deserializing
	 */
	private WebIServerSessionImpl.StringLookupContainer strLookup = null;

	private static final String NT_LOGIN_SUPPORT_LIBRARY_NAME = "MBNTVSUP";

	/* load the NT login support native library */
	private static boolean _libInitSuccessful;

	static {
		try {
			// Without this library the NT SID calls are skipped instead of failing at link time.
			NativeUtils.loadMSTRLibrary(NT_LOGIN_SUPPORT_LIBRARY_NAME);
			_libInitSuccessful = true;
		} catch (UnsatisfiedLinkError e) {
			_libInitSuccessful = false;
			Log.logger.logp(
							Level.WARNING,
							CLASSNAME,
							"<clinit>",
							"Unable to load native library ("
									+ NT_LOGIN_SUPPORT_LIBRARY_NAME + "): "
									+ e.getMessage(), e);
		}
	}

	private String messageID;
	private String extraParams;
	private String resCode;

	/**
	 * Constructor
	 */
	WebIServerSessionImpl(WebObjectsFactory factory,
			WebIServerSessionList ownerList) {
		super(factory, ownerList);
		this.sessionType = 1;
		this.serverName = "";
		this.portNumber = 0;
		this.projectName = "";
		this.clientID = "";
		// default the client version to the Web API version
		this.clientVersion = this.getWebVersion();
		this.regularWorkingSetSize = 10;
		this.searchWorkingSetSize = 1;
		this.sessionFlags = 0;

		// do not spam log with error messages if this fails
		LoggerHelper.setSuppressNextErrorLog(true);

		try {
			final Preferences prefs = PreferencesMgr.getInstance()
					.getUserDefaultPreferences();

			try {
				// Both values must parse; the flags are their bitwise OR, for example 2 and 4 give
				// 6.
				final int rj = Integer.parseInt(prefs
						.getValueAt("rj", EnumPreferenceLevels.SYSTEM));
				final int cr = Integer.parseInt(prefs
						.getValueAt("cr", EnumPreferenceLevels.SYSTEM));
				this.configureSessionFlag(rj, cr);
			} catch (Exception e) {
			}
			try {
				this.regularWorkingSetSize = Integer.parseInt(prefs.getValueAt(
						"workingSetSize", EnumPreferenceLevels.SYSTEM));
			} catch (Exception e) {
			}
		} catch (PreferencesException e) {
		} finally {
			// restore logging
			LoggerHelper.setSuppressNextErrorLog(false);
		}

		this.userInfo = null;
		this.hydraSessionExists = false;
		// default auth. mode is BASIC
		this.authMode = Integer.parseInt("1");
		this.authModeSet = false;
		// default application type
		this.applicationType = 6;
		this.invalidLicenses = null;
		this.trimPreferenceKnown = false;
		this.ntSID = null;
		this.trustToken = null;
		this.sessionKey = null;
	} // end of constructor

	private void configureSessionFlag(int rj, int cr) {
		this.sessionFlags = rj | cr;
	}

	/**
	 * Returns the server name of this session.
	 * 
	 * @return java.lang.String
	 */
	public String getServerName() {
		return this.serverName;
	}

	/**
	 * Sets the Object Server (actually it is called a cluster node) in the
	 * server cluster will be used during login.
	 * 
	 * @param serverName
	 *            Name of the object server. if <code>null</code> will revert to
	 *            default
	 */
	public void setServerName(String serverName) {
		if (serverName == null) {
			this.serverName = "";
		} else {
			// The name is stored upper-cased in the default locale; null becomes "", and any
			// change drops the current session.
			this.serverName = serverName.toUpperCase(Locale.getDefault());
		}

		// must clear the session, if any, because request going to
		// different server
		clearSession();
	}

	/**
	 * Return true if we were the last one to load this server hydra session
	 */
	boolean hasHydraSession() {
		return this.hydraSessionExists;
	}

	/**
	 * Returns the Port Number for this session.
	 * 
	 * @return port number to be used to connect to ObjectServer
	 */
	public int getServerPort() {
		return this.portNumber;
	}

	/**
	 * 
	 * @param portNumber
	 *            int
	 */
	public void setServerPort(int portNumber) {
		this.portNumber = portNumber;
		clearSession();
	}

	/**
	 * Returns the name of the current project
	 * 
	 * @return project name
	 */
	public String getProjectName() {
		// if they've called to set project name, return without any look-up
		// if they are trying to get project name after having set the projectDSSID,
		// let's try to find out the project name
		if (StringUtils.isEmpty(this.projectName)) {
			if (StringUtils.isEmpty(this.projectDSSID)) {
				return "";
			}
			try{
				// The name is looked up from the ID only once and then cached; a lookup failure is
				// rethrown unchecked.
				this.projectName = WebProjectLookup.getInstance().getProjectName(this, this.projectDSSID);
			}catch(WebObjectsException e){
				throw new MSTRUncheckedException(e);
			}
		}

		return this.projectName;
	}

	/**
	 * Returns the value to be used for the <code>&lt;webserver&gt;</code> tag
	 * of the request XML
	 * 
	 * @return {@link WebIServerSessionImpl#partialURL}
	 */
	public String getPartialURL() {
		return this.partialURL;
	}

	/**
	 * Sets the partial URL
	 * 
	 * @param partialURL
	 *            The partial URL to set
	 */
	public void setPartialURL(String partialURL) {
		this.partialURL = partialURL;
	}

	/**
	 * Writes the webserver tag containing the value of partialURL associated
	 * with this session. If the partial URL is empty, nothing will be added.
	 * 
	 * @param xmlBldr
	 *            The XMLBuilder where the partial URL should be appended to
	 */
	void addWebServerExtParam(XMLBuilder xmlBldr) {
		if (StringUtils.isNotEmpty(this.partialURL)) {
			xmlBldr.addChild("webserver").addText(this.partialURL)
					.closeElement();
		}
	}

	/**
	 * Returns the ID of the current project
	 * 
	 * @return Project ID
	 */
	public String getProjectID() throws WebObjectsException {
		if (StringUtils.isEmpty(this.projectDSSID)) {
			if (StringUtils.isEmpty(this.projectName)) {
				return null;
			}
			// The ID is looked up from the name on demand and cached until the name or ID is set
			// again.
			this.projectDSSID = WebProjectLookup.getInstance().getProjectID(
					this, this.projectName);
		}
		return this.projectDSSID;
	}

	/**
	 * Sets the name of the current project.
	 * 
	 * @param projectName
	 *            The name of the Project
	 */
	public void setProjectName(String projectName) {
		// Name and ID are exclusive: setting one clears the other so it is looked up again from
		// the new value.
		this.projectName = projectName;
		this.projectDSSID = null;
		clearSession();
	}

	/**
	 * Sets the ID of the current project.
	 * 
	 * @param projectDSSID
	 *            The ID of the Project
	 */
	public void setProjectID(String projectDSSID) {
		this.projectDSSID = projectDSSID;
		this.projectName = null;
		clearSession();
	}

	/**
	 * 
	 * @return int authMode
	 */
	public int getAuthMode() {
		return this.authMode;
	}

	public GSSCredential getGSSCredential() {
		return this.delegCred;
	}

	public void setGSSCredential(GSSCredential delegCred) {
		this.delegCred = delegCred;
	}

	public void setAuthMode(int authMode) {
		this.authMode = authMode;
		clearSession();
		this.authModeSet = true;
	}

	/**
	 * 
	 * @return String ClientID
	 */
	public String getClientID() {
		return this.clientID;
	}

	/**
	 * 
	 * @param clientID
	 *            String
	 */
	public void setClientID(String clientID) {
		this.clientID = clientID;
		clearSession();
	}

	/**
	 * Returns the client version sent to the server when creating a session.
	 * 
	 * @return String ClientVersion
	 */
	public String getClientVersion() {
		return this.clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	/**
	 * 
	 * @return int RegularWorkingSetSize
	 */
	public int getRegularWorkingSetSize() {
		return this.regularWorkingSetSize;
	}

	/**
	 * 
	 * @param regularWorkingSetSize
	 *            int
	 */
	public void setRegularWorkingSetSize(int regularWorkingSetSize) {
		this.regularWorkingSetSize = regularWorkingSetSize;
		// not part of session identity
	}

	/**
	 * 
	 * @return int SearchWorkingSetSize
	 */
	public int getSearchWorkingSetSize() {
		return this.searchWorkingSetSize;
	}

	/**
	 * 
	 * @param searchWorkingSetSize
	 *            int
	 */
	public void setSearchWorkingSetSize(int searchWorkingSetSize) {
		this.searchWorkingSetSize = searchWorkingSetSize;
	}

	/**
	 * 
	 * @return int SessionFlags
	 */
	public int getSessionFlags() {
		return this.sessionFlags;
	}

	public void setSessionFlags(int sessionFlags) {
		this.sessionFlags = sessionFlags;
		// not part of session identity
		setDirty(true);
	}

	/**
	 * Initializes the given <code>IDSSXMLServerSession</code>'s connection and
	 * authentication info using the given <code>WebIServerSession</code>.
	 */
	static void initAuthInfo(IDSSXMLServerSession serverSession,
			WebIServerSession webSession) throws WebObjectsException {
		// set connection info
		initConnInfo(serverSession, webSession);

		// set connection and working set info
		try {
			// The server is checked for reachability first, so an unreachable server fails with a
			// specific message before any auth data is set.
			boolean serverExists = WebTools.checkConnection(webSession
					.getServerName(), webSession.getServerPort());
			if (serverExists) {
				serverSession.putRegularWorkingSetSize(webSession
						.getRegularWorkingSetSize());
				serverSession.putSearchWorkingSetSize(webSession
						.getSearchWorkingSetSize());
			} else {
				String[] substituteStrings = { webSession.getServerName() };
				MSTRMessage message = new MSTRMessage(
						-2147206923, substituteStrings,
						webSession.getDisplayLocale());
				WebObjectsException wex = new WebObjectsException(message);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "initAuthInfo",
						"EXCEPTION", wex);
				throw wex;
			}
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}

		// set auth info
		serverSession.setGSSCredential(webSession.getGSSCredential());
		if (webSession.getLDAPDistinguishedName() != null) {
			serverSession.setLDAPDistinguishedName(webSession
					.getLDAPDistinguishedName());
		}
		if (webSession.getTrustToken() != null) {
			serverSession.setTrustToken(webSession.getTrustToken());
		}
		if (webSession.getSessionKey() != null) {
			serverSession.setSessionKey(webSession.getSessionKey());
		}
	}

	static void initConnInfo(IDSSXMLServerSession serverSession,
			WebIServerSession webSession) {
		// set connection info
		serverSession.putServerName(webSession.getServerName());
		serverSession.putPort(webSession.getServerPort());
		serverSession.putApplicationType(webSession.getApplicationType());

	}

	/**
	 * Native hooks that set and clear the NT SID used during login.
	 */
	private static native void setSID(String sidLsa);

	private static native void clearSID();

	/**
	 * Invalidate current session ID and create a new one.
	 * 
	 * @throws WebObjectsException
	 */
	protected void createNewSessionID() throws WebObjectsException {
		IDSSXMLServerSession iServerSession = DSSXMLClassFactory
				.getServerSessionInstance();

		try {
			// Auth mode 8 without an explicit set comes from setSessionID's fallback; creating a
			// session from that state is refused because the real mode is unknown.
			if (!this.authModeSet && this.authMode == EnumDSSXMLAuthModes.DssXmlAuthAnonymous) {
				throw new WebObjectsException(
						"Authentication mode has not been set or set before "
								+ "setting session ID. Authentication mode "
								+ "(and other information) needs to be "
								+ "set before setting session ID.");
			}

			// initialize authentication
			initAuthInfo(iServerSession, this);
			// The NT SID is set on the native side only for the duration of the create call and is
			// always cleared in the finally block, even if creation throws.
			setNTSID();

			String newSessionID = null;
			try {

				// The returned ID can carry a message ID and result code; they are kept only when
				// present, and the stored session ID is the part left after removing them.
				newSessionID = createSession(iServerSession);
				final String newMessageID = StringUtils
						.getMessageIDFromSessionID(newSessionID);
				final String newResCode = StringUtils
						.getResultCodeFromSessionID(newSessionID);

				if (newMessageID != null) {
					this.messageID = newMessageID;
				}

				if (newResCode != null) {
					this.resCode = newResCode;
				}

				// remove messageId and rescode from session id
				this.sessionID = StringUtils.getSessionInfoFromSessionID(newSessionID);
			} finally {
				clearNTSID();
			}

			// obtain the server name from the Server request
			this.serverName = StringUtils.getServerNameFromSessionID(this.sessionID);

			this.userInfo = null;
			this.authModeSet = true;
			this.invalidLicenses = null;
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
		// The session changed, so its persisted state must be written again.
		setDirty(true);

		// run any requested actions right after session creation
		WebRunUponLoginMgr.getInstance().run(this);

	}

	/**
	 * Set the session ID and the machine that service the request.
	 * 
	 * @param guid
	 *            java.lang.String
	 */
	public void setSessionID(String guid) {
		// Setting an ID from outside replaces the server name with the one embedded in the ID and
		// drops user info cached for the previous session.
		super.setSessionID(guid);

		// obtain the server name from the Server request
		this.serverName = StringUtils.getServerNameFromSessionID(guid);

		// clear cached user info since it is now for the wrong
		// session
		this.userInfo = null;
		// An ID set before any auth mode leaves the mode unknown; mode 8 is used, which
		// createNewSessionID then refuses until a mode is set.
		if (!this.authModeSet) {
			// the auth mode was not set before, so fall back to mode 8
			this.authMode = EnumDSSXMLAuthModes.DssXmlAuthAnonymous;
		}

		// if we were invalid before, say so no longer
		this.invalidLicenses = null;
	}

	/**
	 * 
	 * @param oldPassword
	 *            java.lang.String
	 * @param newPassword
	 *            java.lang.String
	 */
	public void changePassword(String oldPassword, String newPassword)
			throws WebObjectsException {
		// Only mode 1 (basic, the constructor default) allows a password change.
		if (this.authMode != Integer.parseInt("1")) {
			throw new WebObjectsException(
					"Can not change password for non-basic authentication mode.");

		}

		String sessionID = null;
		IDSSXMLServerSession servSession = DSSXMLClassFactory
				.getServerSessionInstance();

		// initialize the authentication
		initAuthInfo(servSession, this);

		// if no session was created yet
		// then we create one and close it.
		if (this.sessionID.length() == 0) {
			try {
				if (!this.authModeSet && this.authMode == EnumDSSXMLAuthModes.DssXmlAuthAnonymous) {
					throw new WebObjectsException(
							"Authentication mode has not been set or set before "
									+ "setting session ID. Authentication mode "
									+ "(and other information) needs to be "
									+ "set before setting session ID.");
				}

				setNTSID();
				try {
					sessionID = createSession(servSession, oldPassword,
							newPassword, 4098);
				} finally {
					clearNTSID();
				}
				servSession.CloseSession(sessionID, 2);

			} catch (MSTRWebAPIException e) {
				throw new WebObjectsException(e);
			}

		} else {

			try {
				servSession.ChangePassword(this.sessionID, oldPassword,
						newPassword);
			} catch (MSTRWebAPIException e) {
				throw new WebObjectsException(e);
			}
		}

		// store the changed password
		this.password = newPassword;

		// iterate through the active session list
		// and set all the session passwords with a specific username
		// to the new one
		if (getLogin() != null) {
			WebIServerSession[] sessions = ((WebIServerSessionList) this
					.ownerList).getByServer(this.getServerName(),
					this.getServerPort());
			for (int i = 0; i < sessions.length; i++) {
				WebIServerSession sess = sessions[i];
				// The current session is skipped because its password is already updated above.
				if (sess != this) {
					if (this.getLogin().equals(sess.getLogin())) {
						((WebIServerSessionImpl) sess)
								.setPasswordInternally(this.password);
					}
				}
			}
		}
	}

	/*
	 * Sets the NT SID on the native side if one is available.
	 */
	public void setNTSID() {
		// Each native call needs the library loaded and a non-empty SID; otherwise nothing
		// happens.
		if (this.ntSID != null && this.ntSID.length() > 0 && _libInitSuccessful) {
			setSID(this.ntSID);
		}
	}

	/*
	 * Clears the NT SID on the native side if one is available.
	 */
	public void clearNTSID() {
		if (this.ntSID != null && this.ntSID.length() > 0 && _libInitSuccessful) {
			clearSID();
		}
	}

	/**
	 * An internal function to sync the passwords in the cached
	 * session pool
	 * 
	 * @param newPassword
	 */
	private void setPasswordInternally(String newPassword) {
		this.password = newPassword;
	}

	/**
	 * 
	 * @param newPassword
	 *            java.lang.String
	 */
	public void changePassword(String newPassword) throws WebObjectsException {
		if (this.authMode != Integer.parseInt("1")) {
			throw new WebObjectsException(
					"Can not change password for non-basic authentication mode.");

		}

		IDSSXMLServerSession servSession = DSSXMLClassFactory
				.getServerSessionInstance();

		// if no session exists, create one with the new password
		// and close it again
		if (this.sessionID.length() == 0) {
			try {
				if (!this.authModeSet && this.authMode == EnumDSSXMLAuthModes.DssXmlAuthAnonymous) {
					throw new WebObjectsException(
							"Authentication mode has not been set or set before "
									+ "setting session ID. Authentication mode "
									+ "(and other information) needs to be "
									+ "set before setting session ID.");
				}

				// initialize the authentication
				initAuthInfo(servSession, this);

				String sessionID = null;
				setNTSID();
				try {
					sessionID = createSession(servSession, this.password,
							newPassword, this.sessionFlags);
				} finally {
					clearNTSID();
				}

				servSession.CloseSession(sessionID, this.sessionFlags);
			} catch (MSTRWebAPIException e) {
				throw new WebObjectsException(e);
			}
		} else {
			try {
				servSession.ChangePassword(this.sessionID, this.password,
						newPassword);
			} catch (MSTRWebAPIException e) {
				throw new WebObjectsException(e);
			}
		}

	}

	/**
	 * 
	 * @return boolean true - if connection mode is basic and the user's
	 *         password can be modified
	 */
	public boolean canChangePassword() {
		if (this.authMode == Integer.parseInt("1")) {
			try {
				WebUser userInfo = (WebUser) getUserInfo();
				if (userInfo == null) {
					return false;
				}
				if (!userInfo.isPopulated()) {
					userInfo.populate();
				}
				return userInfo.getStandardLoginInfo().isPasswordModifiable();
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * 
	 */
	public void closeSession() throws WebObjectsException {
		super.closeSession();
		accessToken = null;
		// The check comes after super.closeSession, so a missing session still clears the access
		// token before the error is thrown.
		if (this.sessionID.length() == 0) {
			// session does not exist
			// create an exception and report problem
			String[] substituteStrings = { ErrorMsgLib.getAndFormatString(
					getDisplayLocale(), -2147481523) };
			String errMsg = ErrorMsgLib.getAndFormatString(getDisplayLocale(),
					-2147205069, substituteStrings);
			throw new WebObjectsException(errMsg, -2147205069);
		}
		try {
			LastAccessTimeCache.getInstance().remove(this);
		} catch (CacheException e1) {
		}

		this.hydraSessionExists = false;

		IDSSXMLServerSession aSession = DSSXMLClassFactory
				.getServerSessionInstance();
		try {
			//closing the serverSession might log duplicative errors we are not interested in.
			LoggerHelper.setSuppressNextErrorLog(true);
			aSession.CloseSession(this.sessionID, this.sessionFlags);
		} catch (MSTRWebAPIException e) {
			// errors on close are ignored
		}finally{
			LoggerHelper.setSuppressNextErrorLog(false);
		}

		// Cached state is cleared only after the server close was attempted.
		this.clearSession();
	}

	/**
	 * An internal function to return a prefixed string
	 * 
	 * @param src
	 *            - null or empty string is acceptable
	 * @return non-empty prefixed string
	 */
	String getPrefixedString(String src) {
		// The result is never empty: null or "" gives just the prefix, any other value is appended
		// to it, so "x" gives "ax".
		String dest = "a";
		if (src != null && src.length() > 0) {
			dest = dest + src;
		}
		return dest;
	}

	/**
	 * An internal function to set the hydra session flag to true.
	 */
	void setHydraSessionFlag() {
		this.hydraSessionExists = true;
	}

	/**
	 * Factory method used for creating new instances through "copySession"
	 * processing.
	 */
	protected WebSessionInfoImpl createSessionObject() {
		return new WebIServerSessionImpl(factory,
				(WebIServerSessionList) ownerList);
	}

	/**
	 * Copies the Intelligence Server specific session settings from the source
	 * session to the destination session.
	 */
	protected void copySession(WebSessionInfoImpl src, WebSessionInfoImpl dest) {
		super.copySession(src, dest);
		WebIServerSessionImpl source = (WebIServerSessionImpl) src;
		WebIServerSessionImpl dst = (WebIServerSessionImpl) dest;

		dst.authMode = source.authMode;
		dst.authModeSet = source.authModeSet;
		dst.clientID = source.clientID;
		dst.clientVersion = source.clientVersion;
		dst.portNumber = source.portNumber;
		dst.projectName = source.projectName;
		dst.projectDSSID = source.projectDSSID;
		dst.regularWorkingSetSize = source.regularWorkingSetSize;
		dst.searchWorkingSetSize = source.searchWorkingSetSize;
		dst.serverName = source.serverName;
		dst.sessionFlags = source.sessionFlags;
		dst.userInfo = source.userInfo;
		dst.hydraSessionExists = source.hydraSessionExists;
		dst.strLookup = source.strLookup;
		dst.LDAPDN = source.LDAPDN;
		dst.trustToken = source.trustToken;
		dst.sessionKey = source.sessionKey;
		dst.ntSID = source.ntSID;
		dst.delegCred = source.delegCred;

		if (source.mdLocale != null) {
			dst.mdLocale = source.mdLocale.createCopy();
		} else {
			dst.mdLocale = null;
		}

		if (source.whdLocale != null) {
			dst.whdLocale = source.whdLocale.createCopy();
		} else {
			dst.whdLocale = null;
		}

		if (source.msgsLocale != null) {
			dst.msgsLocale = source.msgsLocale.createCopy();
		} else {
			dst.msgsLocale = null;
		}

		dst.messageID = source.messageID;
		dst.lastAlive = source.lastAlive;
		dst.extraParams = source.extraParams;
		dst.extraProps = source.extraProps;
		dst.twoStepVerificationCode = source.twoStepVerificationCode;
		dst.resCode = source.resCode;
		dst.accessToken = source.accessToken;

	}

	public WebObjectInfo getUserInfo() throws WebObjectsException {

		return getUserInfo(true);
	}

	/**
	 * Returns the WebObjectInfo for the user associated with this session. The
	 * userInfo reflects the user name returned from Object Sever at session
	 * creation time.
	 */
	public WebObjectInfo getUserInfo(boolean refresh)
			throws WebObjectsException {
		// Cached user info is reused only while a session ID exists; with refresh false a miss
		// returns null instead of querying the server.
		if (this.userInfo == null || !StringUtils.isNotEmpty(this.sessionID)) {
			if (!refresh) {
				return null;
			}

			IDSSXMLServerSession aSession = DSSXMLClassFactory
					.getServerSessionInstance();
			String key = this.getSessionID();
			StringWrapper userId = new StringWrapper();
			StringWrapper userName = new StringWrapper();
			StringWrapper fullName = new StringWrapper();

			try {
				aSession.GetUserInfo(key, userId, userName, fullName);
			} catch (MSTRWebAPIException e) {
				throw new WebObjectsException(e);
			}

			WebObjectSource source = factory.getObjectSource();

			// make sure to return all objects for this source
			int flags = source.getFlags();
			// Flags are set to 3 for the lookup and the old value is restored afterwards; an
			// exception in between leaves the flags changed.
			source.setFlags(3);

			switch (this.getAuthMode()) {
			case EnumDSSXMLAuthModes.DssXmlAuthAnonymous:
				this.userInfo = source.getObject(userId.getString(), EnumDSSXMLObjectTypes.DssXmlTypeUser, EnumDSSXMLObjectSubTypes.DssXmlSubTypeUser,
						false);
				break;
			case EnumDSSXMLAuthModes.DssXmlAuthLDAP:
			case EnumDSSXMLAuthModes.DssXmlAuthWarehousePassthrough:
			case EnumDSSXMLAuthModes.DssXmlAuthIntegrated:
				try {
					this.userInfo = source.getObject(userId.getString(), EnumDSSXMLObjectTypes.DssXmlTypeUser,
							true);
				} catch (WebObjectsException e) {
					// retry the lookup as a user group
					if (e.getErrorCode() == -2147216373) {
						this.userInfo = source.getObject(userId.getString(),
								EnumDSSXMLObjectTypes.DssXmlTypeUser, EnumDSSXMLObjectSubTypes.DssXmlSubTypeUserGroup, false);
					} else {
						throw e;
					}
				}
				break;
			default:
				this.userInfo = source.getObject(userId.getString(), EnumDSSXMLObjectTypes.DssXmlTypeUser, true);
				break;
			}

			((WebObjectInfoImpl) this.userInfo).setNameImpl(userName
					.getString());
			source.setFlags(flags);
		}
		return this.userInfo;
	}

	/**
	 * 
	 * @return java.lang.String
	 */
	public String getWebVersion() {
		IDSSXMLServerSession servSession = DSSXMLClassFactory
				.getServerSessionInstance();

		return servSession.GetWebAPIVersion();
	}

	/**
	 * 
	 * @return java.lang.String
	 */
	public String getServerVersion() throws WebObjectsException {
		return WebUtils.getServerVersion(this);
	}

	/**
	 * check if connection is alive.
	 * 
	 * @return true if connection still alive.
	 */
	public boolean isAlive() throws WebObjectsException {
		try {
			// A successful check within the interval (default 30000 ms, or the system preference)
			// is trusted without contacting the server.
			if (this.lastAlive != null
					&& System.currentTimeMillis() - this.lastAlive < isAliveCheckInterval) {
				return true;
			}

			if (this.sessionID == null || this.sessionID.length() == 0) {
				this.lastAlive = null;
				return false;
			}
			if (!WebTools.isConnected(this.getServerName(), this
					.getServerPort())) {
				this.lastAlive = null;
				return false;
			}

			// A cheap folder-ID request with its own timeout (default 40000 ms) proves the session
			// is still valid on the server.
			os.GetFolderID(this.sessionID, EnumDSSXMLFolderNames.DssXmlFolderNameRoot, isAliveRequestTimeout);

			this.lastAlive = System.currentTimeMillis();
			((WebIServerSessionImpl.LastAccessTime) LastAccessTimeCache
					.getInstance().get(this)).setTime(lastAlive);

			return true;
		} catch (MSTRWebAPIException e) {

			// if alive check failed, the session cannot be alive
			this.lastAlive = null;

			if (this.sessionID != null) {
				try {
					LastAccessTimeCache.getInstance().remove(this);
				} catch (CacheException e1) {
				}
			}

			// this error code means the session is not alive
			if (e.getErrorCode() == -2147209051) {
				return false;
			}

			throw new WebObjectsException(e);
		} catch (Throwable e) { // isAlive() returns false if any other
								// exception is thrown
			this.lastAlive = null;

			if (this.sessionID != null) {
				try {
					LastAccessTimeCache.getInstance().remove(this);
				} catch (CacheException e1) {
				}
			}

			return false;
		}
	}

	public long getLastAccessTime() {
		WebIServerSessionImpl.LastAccessTime accessTime = null;
		try {
			accessTime = (WebIServerSessionImpl.LastAccessTime) LastAccessTimeCache
					.getInstance().get(this);
		} catch (CacheException e) {
		}

		if (accessTime != null) {
			return accessTime.getTime();
		}

		// -1 means no access time is known, for example after the cache entry was removed.
		return -1;
	}

	/**
	 * This method will throw exception if there is major failure (e.g.
	 * connection is no longer supported) during isAlive verification.
	 * 
	 */
	public void refresh() throws WebObjectsException {

		// A dead session is cleared and getSessionID is called to log in again with the stored
		// credentials.
		if (isAlive() == false) {
			this.clearSession();
			this.getSessionID();
		}

	}

	public void reconnect() throws WebObjectsException {
		this.clearSession();
		this.getSessionID();
	}

	/**
	 * 
	 * @return java.lang.String
	 */
	public String toString() {
		return super.toString() + "\n Server  " + this.serverName
				+ "\n Project " + this.projectName + "\n Port    "
				+ this.portNumber;
	}

	/**
	 * creates a copy of the current session An empty session ID is returned.
	 * 
	 * @see #copySession
	 * @return WebIServerSession
	 */
	public WebIServerSession createCopy() {
		// The copy is a new session from the factory, so it has no session ID; only login and
		// connection settings are copied, and the locale objects are shared, not copied.
		WebIServerSessionImpl dest = (WebIServerSessionImpl) (WebObjectsFactory
				.getInstance().getIServerSession());

		dest.serverName = this.serverName;
		dest.portNumber = this.portNumber;
		dest.projectName = this.projectName;
		dest.authMode = this.authMode;
		dest.authModeSet = this.authModeSet;
		dest.login = this.login;
		dest.password = this.password;
		dest.regularWorkingSetSize = this.regularWorkingSetSize;
		dest.searchWorkingSetSize = this.searchWorkingSetSize;
		dest.sessionFlags = this.sessionFlags;
		dest.applicationType = this.applicationType;
		dest.clientVersion = this.clientVersion;
		dest.displayLocale = this.displayLocale;
		dest.locale = this.locale;
		dest.mdLocale = this.mdLocale;
		dest.whdLocale = this.whdLocale;
		dest.trustToken = this.trustToken;
		dest.extraParams = this.extraParams;
		dest.accessToken = this.accessToken;
		dest.twoStepVerificationCode = this.twoStepVerificationCode;
		
		// always pass the same reference of message manager to the copy
		dest.getFactory().setMessagesManager(this.getFactory().messages);

		dest.getFactory().setBrowserType(getFactory().getBrowserType());
		return dest;
	}

	/**
	 * @return int
	 */
	public int getApplicationType() {
		return this.applicationType;
	}

	/**
	 * 
	 * @param iType
	 *            int
	 */
	public void setApplicationType(int iType) {
		this.applicationType = iType;
	}

	private List<WebLicenseDetails> getOutOfComplianceLicenses()
			throws WebObjectsException {
		/**
		 * If the Intelligence Server version is smaller than 8.0.450.0392, the
		 * function will call getOutOfComplianceLicensesBefore802(). Otherwise,
		 * it will call LicenseSource::GetComplianceLevel() function.
		 */

		String minReqVersion = "8.0.450.392";
		String version;

		try {
			version = WebUtils.getServerVersion(this.factory
					.getIServerSession());
		} catch (Exception e) {
			// If the version cannot be read, the minimum version is assumed so the newer
			// compliance API is used.
			version = minReqVersion;
		}

		if (StringUtils.compareServerVersion(version, minReqVersion) < 0) {
			return getOutOfComplianceLicensesBefore802();
		}

		// The result is cached until clearSession or a new session ID resets it to null; levels
		// are checked in the order 3, 1, 2.
		if (this.invalidLicenses == null) {
			WebLicenseDetails detailMRD = null;
			WebLicenseDetails detailMRC = null;
			WebLicenseDetails detailUC = null;

			LicenseSource licSource = factory.getLicenseSource();

			// check compliance for licensing level 3
			if (!licSource.isServerCompliant(3)) {
				detailMRD = licSource.GetComplianceLevel(3);

			}

			// check compliance for licensing level 1
			if (!licSource.isServerCompliant(1)) {
				detailMRC = licSource.GetComplianceLevel(1);
			}

			// check compliance for licensing level 2
			if (!licSource.isServerCompliant(2)) {
				detailUC = licSource.GetComplianceLevel(2);
			}

			this.invalidLicenses = new ArrayList<WebLicenseDetails>();
			if (detailMRD != null) {
				this.invalidLicenses.add(detailMRD);
			}

			if (detailMRC != null) {
				this.invalidLicenses.add(detailMRC);
			}

			if (detailUC != null) {
				this.invalidLicenses.add(detailUC);
			}
		}

		return this.invalidLicenses;
	}

	private List<WebLicenseDetails> getOutOfComplianceLicensesBefore802()
			throws WebObjectsException {

		if (this.invalidLicenses == null) {
			IDSSXMLServerSession aSession = DSSXMLClassFactory
					.getServerSessionInstance();
			String key = this.getSessionID();
			IntWrapper count = new IntWrapper();

			String allInvalidLicenses = "";
			try {
				allInvalidLicenses = aSession.GetLicensingInfo(key, 0, count);
			} catch (MSTRWebAPIException e) {
				throw new WebObjectsException(e);
			}

			// parse the XML
			if (count.getInt() == 0) {
				this.invalidLicenses = new ArrayList<WebLicenseDetails>();
			} else {
				LicenseInfoHandler handler;
				try {
					handler = new LicenseInfoHandler();
					SAXSupport.getInstance().parse(allInvalidLicenses, handler);
				} catch (SAXException e) {
					// After a parse failure the cache is reset so the next call tries again
					// instead of returning a partial list.
					this.invalidLicenses = null;
					throw new WebObjectsException(e);
				}
			}
		}

		return this.invalidLicenses;
	}

	/**
	 * Creates and returns a SimpleList of WebLicenseDetails objects representing
	 * the licenses that are beyond the compliance level for a user
	 * 
	 * @param complianceMask
	 *            The list of compliance levels that we are interested in.
	 *            If this list is null or empty, an empty list is returned.
	 * @return A SimpleList of WebLicenseDetails objects, one per license.
	 * 
	 */

	public SimpleList getOutOfComplianceLicenses(int[] complianceMask)
			throws WebObjectsException {
		SimpleListImpl licList = new SimpleListImpl();
		licList.setObjectTypeAllowed(WebLicenseDetails.class);
		licList.setReadOnly(false);

		try {
			List<WebLicenseDetails> invalidLicenses = getOutOfComplianceLicenses();

			// A null or empty mask returns an empty list, and only details whose compliance level
			// is in the mask are kept.
			if (complianceMask != null && complianceMask.length > 0
					&& invalidLicenses != null && invalidLicenses.size() > 0) {
				Set<Integer> complianceMaskSet = new HashSet<Integer>();
				for (int i = 0; i < complianceMask.length; i++) {
					complianceMaskSet.add(complianceMask[i]);
				}

				WebLicenseDetails detail = null;
				for (int i = 0; i < invalidLicenses.size(); i++) {
					detail = invalidLicenses.get(i);
					if (detail != null
							&& complianceMaskSet.contains(detail
									.getComplianceLevel())) {
						licList.add(detail);
					}
				}
			}
		} finally {
			// The list is made read-only even if the lookup throws.
			licList.setReadOnly(true);
		}

		return licList;
	}

	/**
	 * Clears information cached by the object
	 */
	protected void clearSession() {
		super.clearSession();
		this.invalidLicenses = null;

		// clear cached usher info as well
		if (this.usherSession != null) {
			this.usherSession.clear();
		}
	}

	boolean getTrimReportCellPreference() {
		// The preference is read once per instance; any failure or a missing, empty or "0" value
		// means false and is cached as well.
		if (!trimPreferenceKnown) {
			trimPreferenceKnown = true;
			try {
				PreferencesMgr mgr = PreferencesMgr.getInstance();
				if (mgr.isConfigured()) {
					Preferences usrPrefs = mgr.getUserPreferences(this);
					String val = usrPrefs
							.getValue("trimWarehouseData");
					if ("0".equals(val) || val == null || val.length() == 0) {
						trimPreference = false;
					} else {
						trimPreference = true;
					}
				} else {
					trimPreference = false;
				}
			} catch (Exception e) {
				trimPreference = false;
			}
		}
		return trimPreference;
	}

	/**
	 * Initialize all session properties to those of a peer WebIServerSession
	 * object
	 * <p>
	 * 
	 * @param session
	 *            A WebIServerSession object whose properties should be copied
	 */
	public void populate(WebIServerSession session) {
		// The key is saved before copying and restored afterwards so this session keeps its own
		// identity in the owner list.
		String key = getKey();

		if (session == null) {
			throw new IllegalArgumentException(
					"Cannot populate from a null session.");
		}
		copySession((WebIServerSessionImpl) session, this);

		this.setKey(Integer.parseInt(key));
	}

	/**
	 * Determine whether this session is the active session in the list of
	 * WebIServerSessions.
	 * 
	 * @return true if this object is the active one in the list of
	 *         WebIServerSessions
	 */
	public boolean isActive() {
		// If we have an owner list, call the typical equality
		// check for objects in a list, otherwise just return 'false'
		return (this.ownerList != null) ? (this.ownerList.getActiveSession() == this)
				: false;
	}

	/**
	 * Make this session the active session in the list of WebIServerSessions
	 */
	public void setActive() {
		if (this.ownerList != null) {
			this.ownerList.setActiveSession(this);
		}
	}

	/**
	 * 
	 * @param detailLevel
	 *            int 0 - minimal, otherwise maximal
	 * @param table
	 *            StringCacheTable
	 */
	protected void fillSpecificInfo(FlatStateSerializer sctr, int detailLevel,
			WebIServerSessionListImpl.StateStringTable table) {
		// add the port number
		sctr.addInt(this.portNumber);
		// The order of the values written here is the read order in restoreSpecificInfo; adding or
		// moving a field means changing both methods together.
		sctr.addInt(this.authMode);
		sctr.addBoolean(this.authModeSet);

		// the server name is sent if and only if there is no session id

		if (this.sessionID == null || this.sessionID.length() == 0) {
			addCachableField(sctr, this.serverName, table);
		}
		addCachableField(sctr, this.projectName, table);

		// The project ID may need a server lookup; if that fails either way, the stored ID,
		// possibly null, is written so the field count stays the same.
		try {
			String projDSSID = getProjectID();
			sctr.addStr(projDSSID);
		} catch (WebObjectsException e) {
			sctr.addStr(this.projectDSSID);
		} catch (MSTRUncheckedException e){
			sctr.addStr(this.projectDSSID);
		}

		sctr.addBoolean(this.hydraSessionExists);

		sctr.addObject(getMetadataWebLocale());
		sctr.addObject(getWarehouseDataWebLocale());
		sctr.addObject(getMessagesWebLocale());

		sctr.addInt(this.regularWorkingSetSize);
		sctr.addInt(this.searchWorkingSetSize);
		sctr.addInt(this.sessionFlags);

		// always write the message ID, so that we can send it on subsequent
		// logins
		sctr.addStr(this.messageID);

		// Detail level 0 writes only the minimal state; the encrypted extra params, extra
		// properties, client ID, application type, client version, user info and verification code
		// follow only for other levels.
		if (detailLevel != 0) {
			// the extra params are written encrypted
			sctr.addStr(DSSXMLClassFactory.getEncryptorInstance().Encrypt(
					WebUtils.getSearchCookie(), this.extraParams,
					EnumCipher.getBestSupported().getVersion()));

			// write out the size of the extra properties
			try {
				if (this.extraProps != null) {
					// only non-empty values are written, so count them first
					int count = 0;
					for (String value : this.extraProps.values()) {
						if (StringUtils.isNotEmpty(value)) {
							count++;
						}
					}
					sctr.addInt(count);

					for (String key : this.extraProps.keySet()) {
						if (StringUtils.isNotEmpty(this.extraProps.get(key))) {
							sctr.addStr(WebURLEncoder.encode(key, "UTF-8"));
							sctr
									.addStr(WebURLEncoder.encode(this.extraProps
											.get(key), "UTF-8"));
						}
					}
				} else {
					sctr.addInt(0);
				}

				addCachableField(sctr, WebURLEncoder.encode(this.clientID,
						"UTF-8"), table);
			} catch (UnsupportedEncodingException e) {

			}

			sctr.addInt(this.applicationType);
			sctr.addStr(this.clientVersion);

			if (this.userInfo == null) {
				// A single placeholder is written instead of the three user fields when no user
				// info is cached.
				sctr.addStr("e");
			} else {
				sctr.addStr(this.userInfo.getID());
				sctr.addStr(this.userInfo.getName());
				sctr.addInt(this.userInfo.getSubType());
			}

			// the verification code is written encrypted
			sctr.addStr(DSSXMLClassFactory.getEncryptorInstance().Encrypt(
					WebUtils.getSearchCookie(),
					this.twoStepVerificationCode,
					EnumCipher.getBestSupported().getVersion()));
		}

		// we should write the result code, so that we can send that on subsequent
		// logins, if available
		sctr.addStr(this.resCode);
	}

	/**
	 * 
	 * @param parser
	 *            FlatStateTokenizer
	 * @param detailLevel
	 *            int
	 * @param expectIndices
	 *            boolean
	 */
	protected void restoreSpecificInfo(
			FlatStateTokenizer parser,
			int detailLevel, boolean expectIndices) {
		// the string lookup should be managed properly
		if (expectIndices) {
			// With indices the string fields arrive as keys into a shared string table, resolved
			// later by resolveCachedStrings; this container holds them until then.
			this.strLookup = new WebIServerSessionImpl.StringLookupContainer();
		}

		// Fields are read in exactly the order fillSpecificInfo writes them; any change on one
		// side must be made on the other or every later token is misread.
		this.portNumber = parser.nextInt();
		this.authMode = parser.nextInt();
		this.authModeSet = parser.nextBoolean();

		// the server name was sent if and only if there was no session id
		if ("".equals(this.sessionID)) {
			if (expectIndices) {
				this.strLookup.serverNameKey = parser.nextInt();
			} else {
				this.serverName = parser.nextStr();
			}
		} else {
			this.serverName = StringUtils.getServerNameFromSessionID(this
					.sessionID);
		}

		if (expectIndices) {
			this.strLookup.projectNameKey = parser.nextInt();
		} else {
			this.projectName = parser.nextStr();
		}
		this.projectDSSID = parser.nextStr();
		this.hydraSessionExists = parser.nextBoolean();

		// read the metadata locale
		String s = parser.nextStr();
		// Locale getters create an empty locale on demand, so restoring state never hits a null
		// locale.
		getMetadataWebLocale().restoreState(s);

		// read the warehouse data locale
		s = parser.nextStr();
		getWarehouseDataWebLocale().restoreState(s);

		s = parser.nextStr();
		getMessagesWebLocale().restoreState(s);

		this.regularWorkingSetSize = parser.nextInt();
		this.searchWorkingSetSize = parser.nextInt();
		this.sessionFlags = parser.nextInt();

		// set the message id
		this.messageID = parser.nextStr();

		if (detailLevel != 0) {
			// the extra params are stored encrypted
			String memberValue;
			memberValue = parser.nextStr();
			if (StringUtils.isNotEmpty(memberValue)) {
				this.extraParams = DSSXMLClassFactory.getEncryptorInstance()
						.Decrypt(WebUtils.getSearchCookie(), memberValue);
			}

			// read the size of the extra properties
			try {
				int size = parser.nextInt();

				// The map is created only when pairs follow; with size 0 an existing map is left
				// as it is.
				if (size > 0 && this.extraProps == null) {
					this.extraProps = new HashMap<String, String>();
				}

				for (int i = 0; i < size; i++) {
					this.extraProps.put(WebURLDecoder.decode(parser.nextStr(),
							"UTF-8"), WebURLDecoder.decode(parser.nextStr(),
							"UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
			}

			if (expectIndices) {
				this.strLookup.clientIDKey = parser.nextInt();
			} else {
				try {
					this.clientID = WebURLDecoder.decode(parser.nextStr(),
							"UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
			}

			this.applicationType = parser.nextInt();
			this.clientVersion = parser.nextStr();

			// creating and retrieving the user info
			String userID = parser.nextStr();
			// A lone "e" marks that no user info was written; otherwise three values follow (ID,
			// name, subtype) and all three must be consumed.
			if (userID != null && userID.length() > 0 && !userID.equals("e")) {
				String id = userID;
				String name = parser.nextStr();
				int subType = parser.nextInt();

				// The user object is rebuilt only when the restored state has a session ID;
				// without one the ID, name and subtype are still read so later fields stay
				// aligned.
				if (id.trim().length() > 0 && name != null
						&& name.length() > 0 && this.sessionID.length() != 0) {
					try {
						WebObjectsFactory factory = WebObjectsFactory
								.getInstance();

						((WebIServerSessionImpl) factory.getIServerSession()).sessionID = this.getSessionID();
						
						this.userInfo = factory.getObjectSource().getObject(
								id, EnumDSSXMLObjectTypes.DssXmlTypeUser, subType, false);
						((WebObjectInfoImpl) this.userInfo).setNameImpl(name);
					}
					// try to populate the user info but don't stress about it
					// if it fails.
					catch (WebObjectsException e) {
					}
				}
			}

			// the verification code is stored encrypted
			memberValue = parser.nextStr();
			if (StringUtils.isNotEmpty(memberValue)) {
				this.twoStepVerificationCode = DSSXMLClassFactory
						.getEncryptorInstance().Decrypt(
								WebUtils.getSearchCookie(), memberValue);
			}
		}

		// restore message resultCode
		this.resCode = parser.nextStr();
	}

	/**
	 * Resolve the cached strings after having deserialized the session state
	 * 
	 * @param stringTable
	 *            The state string cache
	 */
	protected void resolveCachedStrings(
			WebIServerSessionListImpl.StateStringTable stringTable) {
		// Call the parent initialization
		super.resolveCachedStrings(stringTable);

		// If there are string keys to resolve, resolve them
		if (this.strLookup != null) {
			// A key of -1, the container default, means the field was not read as an index and
			// keeps the value already set.
			if (this.strLookup.serverNameKey >= 0) {
				this.serverName = stringTable.get(this.strLookup.serverNameKey);
			}

			if (this.strLookup.projectNameKey >= 0) {
				this.projectName = stringTable
						.get(this.strLookup.projectNameKey);
			}

			if (this.strLookup.clientIDKey >= 0) {
				this.clientID = stringTable.get(this.strLookup.clientIDKey);
			}

			// the keys have been resolved
			this.strLookup = null;
		}
	}

	/**
	 * 
	 * @return true if the session user is a metadata user; looking up the
	 *         user info may throw an exception.
	 */
	public boolean isMDUser() throws WebObjectsException {
		// Mode 8 is never a metadata user, modes 16 and 32 are only when the user subtype is 8704,
		// and every other mode counts as one.
		switch (this.authMode) {
		case EnumDSSXMLAuthModes.DssXmlAuthAnonymous:
			return false;

		case EnumDSSXMLAuthModes.DssXmlAuthLDAP:
		case EnumDSSXMLAuthModes.DssXmlAuthWarehousePassthrough:
			return this.getUserInfo().getSubType() == EnumDSSXMLObjectSubTypes.DssXmlSubTypeUser;
		case EnumDSSXMLAuthModes.DssXmlAuthStandard:
		case EnumDSSXMLAuthModes.DssXmlAuthPassThrough:
		case 64:
		case 68:
		case EnumDSSXMLAuthModes.DssXmlAuthIntegrated:
		case EnumDSSXMLAuthModes.DssXmlAuthSessionID:
		case 4096:
		case 8192:
		default:
			return true;
		}
	}

	public void setToken(Object token) {
		this.ntSID = (String) token;
	}

	public void clearToken() {
		this.ntSID = null;
	}

	public void setTrustToken(String token) {
		this.trustToken = token;
	}

	public String getTrustToken() {
		return this.trustToken;
	}

	public void setLDAPDistinguishedName(String LDAPDN) {
		this.LDAPDN = LDAPDN;
	}

	public String getLDAPDistinguishedName() {
		return this.LDAPDN;
	}

	/**
	 * Set the metadata locale.
	 * 
	 * @param jLocale
	 *            java.util.Locale
	 */
	public void setMetadataLocale(Locale jLocale) {
		getMetadataWebLocale().setLocale(jLocale);
		// not part of session identity
		setDirty(true);
	}

	public WebLocale getMetadataWebLocale() {
		if (this.mdLocale == null) {
			this.mdLocale = WebLocalizationFactory.getInstance()
					.createWebLocale();
		}

		return this.mdLocale;
	}

	/**
	 * Set the warehouse locale.
	 * 
	 * @param jLocale
	 *            java.util.Locale
	 */
	public void setWarehouseDataLocale(Locale jLocale) {
		getWarehouseDataWebLocale().setLocale(jLocale);
		// not part of session identity
		setDirty(true);
	}

	public WebLocale getWarehouseDataWebLocale() {
		if (this.whdLocale == null) {
			this.whdLocale = WebLocalizationFactory.getInstance()
					.createWebLocale();
		}

		return this.whdLocale;
	}

	public void setMessagesLocale(Locale jLocale) {
		getMessagesWebLocale().setLocale(jLocale);

		// not part of session identity
		setDirty(true);
	}

	public WebLocale getMessagesWebLocale() {
		if (this.msgsLocale == null) {
			this.msgsLocale = WebLocalizationFactory.getInstance()
					.createWebLocale();
		}

		return this.msgsLocale;
	}

	private String createSession(IDSSXMLServerSession is)
			throws MSTRWebAPIException, WebObjectsException {
		return createSession(is, this.password, "", this.sessionFlags);
	}

	private String createSession(IDSSXMLServerSession is, String password,
			String newPassword, int flags) throws MSTRWebAPIException,
			WebObjectsException {
		// fall back to the old request for servers without V9
		// internationalization support
		if (RegionalOptionsHelper.supportsV9Internationalization(this
				.getServerName(), this.getServerPort()) == true) {
			StringWrapper xmlBuilder = RegionalOptionsHelper
					.getXMLStringWrapper(this);
			return is
					.CreateSessionEx(this.login, password, newPassword, this
							.getProjectID(), xmlBuilder, false, this.clientID,
							this.clientVersion, this.authMode, flags, this
									.getExtraParams(), accessToken,
							lastMessageID, confSessionID);
		} else {
			return is.CreateSession(this.login, password, newPassword, this
					.getProjectName(), ErrorMsgLib
					.convertJavaLocaleToLCID(this.getLocale()), this.clientID,
					this.authMode, flags, this.getExtraParams(),
					confSessionID);
		}
	}

	/**
	 * Registers the given web server as trusted and returns its trust token.
	 * 
	 * @param webServerID
	 *            web server's ID.
	 * @return String the trust token.
	 */
	public String generateNewTrustToken(String webServerID)
			throws WebObjectsException {
		IDSSXMLServerSession is = DSSXMLClassFactory
				.getServerSessionInstance();
		try {
			WebIServerSessionImpl.initAuthInfo(is, this);
			return is.RegisterTrustedWebServer(this.getSessionID(), webServerID);
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}

	/**
	 * Removes the trust token of the given web server.
	 * 
	 * @param webServerID
	 *            web server's ID
	 * @param token
	 *            the trust token.
	 */
	public void deleteTrustToken(String webServerID, String token)
			throws WebObjectsException {
		IDSSXMLServerSession is = DSSXMLClassFactory
				.getServerSessionInstance();
		try {
			WebIServerSessionImpl.initAuthInfo(is, this);
			is.removeTrustedWebServer(this.getSessionID(), webServerID, token);
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}

	public void setNumberLocale(Locale jLocale) {
		setLocale(jLocale);
	}

	/**
	 * Initiates create session request to resolve the defined Java Locales
	 * against Intelligence Server. The resolved values can then be retrieved
	 * using the getLocale(), getMetadataLocale(), getWarehouseDataLocale(),
	 * getMessagesLocale(), and getNumberLocale() methods. Neither user
	 * credentials nor the user name is verified.
	 */
	public void resolveLocalesOnly() throws WebObjectsException {
		WebIServerSessionImpl.resolveLocalesOnly(this);
	}

	/**
	 * Initiates create session request to resolve the defined Java Locales
	 * against Intelligence Server. The resolved values can then be retrieved
	 * using getLocale(), getMetadataLocale(), getWarehouseDataLocale(),
	 * getMessagesLocale(), and getNumberLocale() methods. Neither user
	 * credentials nor the user name is verified.
	 * 
	 * @param entity
	 *            Determines the validity of a given user name at the system
	 *            level
	 */
	public void resolveLocalesOnly(WebUserEntity entity)
			throws WebObjectsException {
		WebIServerSessionImpl.resolveLocalesOnly(this, entity);
	}

	/**
	 * Initiates create session request to resolve the defined Java Locales
	 * against Intelligence Server. The resolved values can then be retrieved
	 * using getLocale(), getMetadataLocale(), getWarehouseDataLocale(),
	 * getMessagesLocale(), and getNumberLocale() methods. Neither user
	 * credentials nor the user name is verified.
	 * 
	 * @param webSession
	 *            The target WebIServerSession object
	 */
	static void resolveLocalesOnly(WebIServerSession webSession)
			throws WebObjectsException {
		if (RegionalOptionsHelper.supportsV9Internationalization(webSession
				.getServerName(), webSession.getServerPort())) {
			IDSSXMLServerSession is = DSSXMLClassFactory
					.getServerSessionInstance();
			try {
				WebIServerSessionImpl.initAuthInfo(is, webSession);
				StringWrapper xmlSW = RegionalOptionsHelper
						.getXMLStringWrapper(webSession);

				is.CreateSessionEx(webSession.getLogin(), null, null,
						webSession.getProjectID(), xmlSW, true, webSession
								.getClientID(), webSession.getAuthMode(), 0);

			} catch (MSTRWebAPIException e) {
				throw new WebObjectsException(e);
			}
		} else {
			throw new IllegalStateException(
					"Intelligence Server does not support advanced "
							+ "internationalization features");
		}
	}

	/**
	 * Initiates create session request to resolve the defined Java Locales
	 * against Intelligence Server. The resolved values can then be retrieved
	 * using getLocale(), getMetadataLocale(), getWarehouseDataLocale(),
	 * getMessagesLocale(), and getNumberLocale() methods. Neither user
	 * credentials nor the user name is verified.
	 * 
	 * @param webSession
	 *            The target WebIServerSession object
	 * @param entity
	 *            Determines the validity of a given user name at the system
	 *            level
	 */
	static void resolveLocalesOnly(WebIServerSession webSession,
			WebUserEntity entity) throws WebObjectsException {
		if (RegionalOptionsHelper.supportsV9Internationalization(webSession
				.getServerName(), webSession.getServerPort())) {
			IDSSXMLServerSession is = DSSXMLClassFactory
					.getServerSessionInstance();
			try {
				WebIServerSessionImpl.initAuthInfo(is, webSession);
				StringWrapper xmlSW = RegionalOptionsHelper
						.getXMLStringWrapper(webSession);
				is.CreateSessionEx(entity, null, null, webSession
						.getProjectID(), xmlSW, true, webSession.getClientID(),
						webSession.getAuthMode(), 0);

			} catch (MSTRWebAPIException e) {
				throw new WebObjectsException(e);
			}
		} else {
			throw new IllegalStateException(
					"Intelligence Server does not support advanced "
							+ "internationalization features");
		}
	}

	/**
	 * Sends the session flags and working set sizes of this session to the
	 * server.
	 */
	public void updateSessionParameters() throws WebObjectsException {
		// An empty session ID still passes this check; only null skips the update.
		if (this.sessionID != null) {
			IDSSXMLServerSession obj = DSSXMLClassFactory
					.getServerSessionInstance();
			try {
				WebIServerSessionImpl.initAuthInfo(obj, this);
				obj.modifySession(this.sessionID, this.sessionFlags,
						this.regularWorkingSetSize, this.searchWorkingSetSize);
			} catch (MSTRWebAPIException e) {
				throw new WebObjectsException(e);
			}
		}
	}

	public boolean checkUserPrivilege(int privID) throws WebObjectsException {
		return this.factory.checkUserPrivilege(privID, this);
	}

	/**
	 * Set session key for usher login
	 * 
	 * @param sessionKey
	 */
	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	/**
	 * Get session key for usher login
	 * 
	 * @return session key
	 */
	public String getSessionKey() {
		return this.sessionKey;
	}

	/**
	 * Method to return the message ID associated with the session.
	 * 
	 * @return The message ID
	 * @see com.ralrerix.web.objects.WebIServerSession#getMessageID()
	 */
	public String getMessageID() {
		return this.messageID;
	}// getMessageID

	/**
	 * Set the message ID associated with the session.
	 * 
	 * @param messageID
	 *            The message ID
	 */
	public void setMessageID(String messageID) {
		this.messageID = messageID;
		// not part of session identity
	}// setMessageID

	public void setExtraParams(String dssXML) {
		this.extraParams = dssXML;

		// not part of session identity
	}

	/**
	 * This joins the stored params, the verification code element and the org element; it returns
	 * null, not "", when all are empty.
	 */
	public String getExtraParams() {
		final StringBuilder extrParInternal = new StringBuilder();

		if (StringUtils.isNotEmpty(this.extraParams)) {
			extrParInternal.append(this.extraParams);
		}

		if (StringUtils.isNotEmpty(this.twoStepVerificationCode)) {
			extrParInternal
					.append("<sefaau vcode=\""
							+ XMLUtils
									.encodeXMLAttribute(this.twoStepVerificationCode)
							+ "\"/>");
		}

		if (StringUtils.isNotEmpty(this.orgID)) {
			extrParInternal.append("<org id=\""
					+ XMLUtils.encodeXMLAttribute(this.orgID) + "\"/>");
		}

		if (extrParInternal.length() > 0) {
			return extrParInternal.toString();
		}

		return null;
	}

	public String getResultCode() {
		return this.resCode;
	}

	/**
	 * Returns the preferences for this session
	 * 
	 * @return Preferences for this session
	 */
	public Preferences getUserPreferences() throws WebObjectsException {

		Preferences prefs = null;
		final PreferencesMgr prefMgr = PreferencesMgr.getInstance();
		try {
			if (prefMgr.isConfigured()) {
				prefs = prefMgr.getUserPreferences(this);
			}
			return prefs;
		} catch (final PreferencesException e) {
			throw new WebObjectsException(e);
		}
	}

	public String getExtraProperty(String key) {
		return this.extraProps != null ? this.extraProps.get(key)
				: null;
	}

	public void setExtraProperty(String key, String value) {
		if (this.extraProps == null) {
			this.extraProps = new HashMap<String, String>();
		}

		this.extraProps.put(key, value);
	}

	public void setLastMsgID(String lastMessageID) {
		this.lastMessageID = lastMessageID;
		// not part of session identity
	}

	public void setTwoStepVerificationCode(String vCode) {
		this.twoStepVerificationCode = vCode;
		// not part of session identity
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
		// not part of session identity
	}

	public String getAccessToken() {
		return this.accessToken;
	}

	public void setOrgID(String orgID) {
		this.orgID = orgID;
		// not part of session identity
	}

	public String getOrgID() {
		return this.orgID;
	}

	public UsherSessionHelper getUsherSessionHelper() {
		if (this.usherSession == null) {
			this.usherSession = new UsherSessionHelperImpl(this);
		}

		return this.usherSession;
	}

	/**
	 * Creates a session that sets up an usher account and returns the server
	 * response.
	 */
	public String createUsherAccount(String usherInfo)
			throws WebObjectsException {
		try {
			IDSSXMLServerSession iServerSession = DSSXMLClassFactory
					.getServerSessionInstance();
			// Same guard as createNewSessionID; the cached user info and licenses are then reset
			// before the new session is created.
			if (!this.authModeSet && this.authMode == EnumDSSXMLAuthModes.DssXmlAuthAnonymous) {
				throw new WebObjectsException(
						"Authentication mode has not been set or set before "
								+ "setting session ID. Authentication mode "
								+ "(and other information) needs to be "
								+ "set before setting session ID.");
			}

			// initialize authentication
			initAuthInfo(iServerSession, this);
			setNTSID();
			try {
				this.userInfo = null;
				this.authModeSet = true;
				this.invalidLicenses = null;
				StringWrapper xmlBuilder = RegionalOptionsHelper
						.getXMLStringWrapper(this);
				return iServerSession.CreateSessionEx(usherInfo, this.login,
						this.password, null, null, xmlBuilder, false,
						this.clientID, this.authMode, this.sessionFlags,
						this.getExtraParams(), this.accessToken);
			} finally {
				clearNTSID();
			}
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}

	public void setConfSessionID(String confSessionID) {
		this.confSessionID = confSessionID;
	}

	// ================== private class definition

	/**
	 * Helper class to populate the details of a WebLicenseDetails object
	 * 
	 */
	private class LicenseInfoHandler extends AbstractHandler {
		private static final String CLASSNAME = "com.ralrerix.web.objects.WebIServerSessionImpl$LicenseInfoHandler";

		/**
		 * Constructor
		 * 
		 */
		LicenseInfoHandler() {
			// Building the handler resets the session's license list; parsing then fills that same
			// list.
			invalidLicenses = new ArrayList<WebLicenseDetails>();
		}

		/**
		 * 
		 * @param uri
		 *            java.lang.String
		 * @param localName
		 *            java.lang.String
		 * @param qName
		 *            java.lang.String
		 * @param attributes
		 *            com.ralrerix.utils.xml.AttributesXt
		 */
		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt attributes) throws SAXException {
			if ("prohibited_type".equals(localName)) {
				invalidLicenses.add(new WebLicenseDetailsImpl());
			}
		}

		/**
		 * 
		 * @param uri
		 *            java.lang.String
		 * @param localName
		 *            java.lang.String
		 * @param qName
		 *            java.lang.String
		 */
		protected void doEndElement(String uri, String localName, String qName)
				throws SAXException {
			// values are added to the most recent license detail object.

			if ("license_type".equals(localName)) {
				// End tags apply to the most recently added detail; a value tag before any
				// prohibited_type element would fail on index -1.
				try {
					((WebLicenseDetailsImpl) invalidLicenses
							.get(invalidLicenses.size() - 1))
							.setLicenseType(Integer.parseInt(getText().trim()));
				} catch (NumberFormatException e) {
					Log.logger.logp(Level.SEVERE, CLASSNAME, "doEndElement",
							"Illegal Numeric value encountered in License XML "
									+ "for license type", e);
					throw new SAXException(e);
				}
			} else if ("level".equals(localName)) {
				try {
					((WebLicenseDetailsImpl) invalidLicenses
							.get(invalidLicenses.size() - 1))
							.setComplianceLevel(Integer.parseInt(getText()
									.trim()));
				} catch (NumberFormatException e) {
					Log.logger.logp(Level.SEVERE, CLASSNAME, "doEndElement",
							"Illegal Numeric value encountered in License XML "
									+ "for compliance level", e);
					throw new SAXException(e);
				}
			} else if ("days".equals(localName)) {
				try {
					((WebLicenseDetailsImpl) invalidLicenses
							.get(invalidLicenses.size() - 1))
							.setOutOfComplianceDays(Integer.parseInt(getText()
									.trim()));
				} catch (NumberFormatException e) {
					Log
							.logger
							.logp(
									Level.SEVERE,
									CLASSNAME,
									"doEndElement",
									"Illegal Numeric value encountered in License XML "
											+ "for out-of-compliance days", e);
					throw new SAXException(e);
				}
			} else if ("remainingdays".equals(localName)) {
				try {
					((WebLicenseDetailsImpl) invalidLicenses
							.get(invalidLicenses.size() - 1))
							.setRemainingDaysAtThisLevel(Integer
									.parseInt(getText().trim()));
				} catch (NumberFormatException e) {
					Log
							.logger
							.logp(
									Level.SEVERE,
									CLASSNAME,
									"doEndElement",
									"Illegal Numeric value encountered in License XML "
											+ "for out-of-compliance days", e);
					throw new SAXException(e);
				}
			}
		}
	} // end LicenseInfoHandler

	private static class LastAccessTimeCache extends SessionCacheBase {
		private static final LastAccessTimeCache instance = new LastAccessTimeCache();

		static LastAccessTimeCache getInstance() {
			return instance;
		}

		private LastAccessTimeCache() {
			// One shared cache keeps the last access time per session.
			super("session-lat", true, -3);
		}

		protected Object load(CacheHint hint) throws CacheException {
			return new LastAccessTime();
		}
	}

	private static class LastAccessTime {
		private long time = -1;

		long getTime() {
			return this.time;
		}

		void setTime(long time) {
			this.time = time;
		}
	}
}
