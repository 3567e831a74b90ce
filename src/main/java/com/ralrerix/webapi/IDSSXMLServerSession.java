/*
 * Declares the contract for a server session. It opens and closes sessions, lists projects,
 * locales and user data, sends raw XML or binary commands, and hands out per-area server objects
 * such as the document, report, subscription and schedule servers. Connection settings are set
 * through put/set methods and read back through matching getters; these include server name, port,
 * working set sizes, trust token, session key and GSS credential. The CreateSession and
 * CreateSessionEx variants return a String, and most other calls take a sessionID String as their
 * first argument. Failures surface as the checked MSTRWebAPIException on the methods that declare
 * it, and most plain getters and setters declare none.
 */
package com.ralrerix.webapi;

import com.ralrerix.web.objects.admin.users.WebUserEntity;

import java.io.InputStream;
import java.util.Locale;

import org.ietf.jgss.GSSCredential;

public abstract interface IDSSXMLServerSession
{
	/**
	 * Each DEFAULT_ constant is named after a method and one of its parameters; for example,
	 * DEFAULT_CreateSession_authMode matches the authMode parameter of CreateSession. As interface
	 * fields they are implicitly static and final and are shared by every implementation.
	 */
	public static final String DEFAULT_CreateSession_login = "";
	public static final String DEFAULT_CreateSession_passwd = "";
	public static final String DEFAULT_CreateSession_newPasswd = "";
	public static final String DEFAULT_CreateSession_projectName = "";
	public static final int DEFAULT_CreateSession_locale = 1033;
	public static final String DEFAULT_CreateSession_clientID = "Web Server";
	public static final int DEFAULT_CreateSession_authMode = 1;
	public static final int DEFAULT_CreateSession_sessionFlags = 0;
	public static final int DEFAULT_GetProjects_flags = 0;
	/**
	 * Closing and creating use different session flag defaults (65536 here, 0 for CreateSession),
	 * so one must not stand in for the other.
	 */
	public static final int DEFAULT_CloseSession_sessionFlags = 65536;
	/**
	 * These defaults pair with putRegularWorkingSetSize and putSearchWorkingSetSize. Unlike
	 * putPort and putServerName, those two setters are declared to throw MSTRWebAPIException, so
	 * callers must handle a failed set.
	 */
	public static final int DEFAULT_putRegularWorkingSetSize_regularWorkingSetSize = 3;
	public static final int DEFAULT_putSearchWorkingSetSize_searchWorkingSetSize = 1;

	public abstract void ChangePassword(String sessionID,
			String oldPassword, String newPassword)
			throws MSTRWebAPIException;

	public abstract boolean CheckVersion(StringWrapper serverVersion,
			StringWrapper clientVersion) throws MSTRWebAPIException;

	public abstract String GetWebAPIVersion();

	public abstract void CloseSession(String sessionID, int sessionFlags)
			throws MSTRWebAPIException;

	/**
	 * CreateSession takes the locale as an int, while the CreateSessionEx family has a
	 * StringWrapper result and a boolean in that region instead. Later overloads of both add
	 * trailing extra strings.
	 */
	public abstract String CreateSession(String login,
			String passwd, String newPasswd, String projectName,
			int locale, String clientID, int authMode, int sessionFlags)
			throws MSTRWebAPIException;

	/**
	 * The CreateSessionEx overloads differ by trailing extra strings or by an extra String
	 * inserted earlier. Arguments are positional, so check which overload a call binds to before
	 * adding or removing an argument.
	 */
	public abstract String CreateSessionEx(String login,
			String passwd, String newPasswd, String projectName,
			StringWrapper result, boolean flag,
			String clientID, int authMode, int sessionFlags)
			throws MSTRWebAPIException;

	/**
	 * Matches the String-login overload above except that the user is given as a WebUserEntity.
	 */
	public abstract String CreateSessionEx(WebUserEntity user,
			String passwd, String newPasswd, String projectName,
			StringWrapper result, boolean flag,
			String clientID, int authMode, int sessionFlags)
			throws MSTRWebAPIException;

	public abstract IDSSXMLDocumentServer getDocumentServer();

	public abstract IDSSXMLElementServer getElementServer();

	public abstract IDSSXMLInbox getInbox();

	public abstract IDSSXMLObjectServer getObjectServer();

	public abstract int getPort();

	/**
	 * Project listings come back as a String; the cluster variants exist with and without a
	 * sessionID, and one adds an int[] options array.
	 */
	public abstract String GetProjects(int flags) throws MSTRWebAPIException;

	public abstract String GetProjectsInCluster(int flags)
			throws MSTRWebAPIException;

	public abstract String GetProjectsInCluster(String sessionID, int flags)
			throws MSTRWebAPIException;

	public abstract String GetProjectsInCluster(String sessionID,
			int flags, int[] options) throws MSTRWebAPIException;

	/**
	 * Locale queries exist with and without a sessionID; GetServerLocales takes neither.
	 */
	public abstract String GetProjectLocales(String projectID)
			throws MSTRWebAPIException;

	public abstract String GetProjectLocales(String sessionID,
			String projectID) throws MSTRWebAPIException;

	public abstract String GetServerLocales() throws MSTRWebAPIException;

	public abstract int getRegularWorkingSetSize();

	public abstract IDSSXMLReportServer getReportServer();

	public abstract int getSearchWorkingSetSize();

	public abstract String getServerName();

	/**
	 * Returns void, so any user data must come back through the three StringWrapper arguments.
	 */
	public abstract void GetUserInfo(String sessionID,
			StringWrapper userName, StringWrapper userID,
			StringWrapper fullName) throws MSTRWebAPIException;

	/**
	 * Privileges come either as an IDSSXMLUserPrivilege object or, from GetUserPrivilegeXML, as a
	 * String.
	 */
	public abstract IDSSXMLUserPrivilege GetUserPrivilege(String sessionID)
			throws MSTRWebAPIException;

	public abstract String GetUserPrivilegeXML(String sessionID)
			throws MSTRWebAPIException;

	public abstract void putPort(int port);

	public abstract void putRegularWorkingSetSize(int regularWorkingSetSize)
			throws MSTRWebAPIException;

	public abstract void putSearchWorkingSetSize(int searchWorkingSetSize)
			throws MSTRWebAPIException;

	public abstract void putServerName(String serverName);

	public abstract IDSSXMLScheduleServer getScheduleServer();

	/**
	 * These listings take login, password and authMode directly, while the last two
	 * GetUserProjectsInCluster overloads take a sessionID instead. The clientID and int[] options
	 * parameters are added one overload at a time.
	 */
	public abstract String GetUserProjects(String login,
			String passwd, int authMode, int flags)
			throws MSTRWebAPIException;

	public abstract String GetUserProjectsInCluster(String login,
			String passwd, int authMode, int flags)
			throws MSTRWebAPIException;

	public abstract String GetUserProjectsInCluster(String login,
			String passwd, int authMode, int flags, String clientID)
			throws MSTRWebAPIException;

	public abstract String GetUserProjectsInCluster(String login,
			String passwd, int authMode, int flags, String clientID,
			int[] options) throws MSTRWebAPIException;

	public abstract String GetUserProjectsInCluster(String sessionID,
			int flags, String clientID) throws MSTRWebAPIException;

	public abstract String GetUserProjectsInCluster(String sessionID,
			int flags, String clientID, int[] options)
			throws MSTRWebAPIException;

	public abstract void putCreateNewConnection(boolean createNewConnection);

	public abstract boolean getCreateNewConnection();

	/**
	 * The only server getter here that takes arguments and declares MSTRWebAPIException.
	 */
	public abstract IDSSXMLPerfCounterServer getPerfCounterServer(
			String serverName, String instanceName) throws MSTRWebAPIException;

	public abstract IDSSXMLConfigServer getConfigServer();

	/**
	 * IntWrapper is a mutable holder, so an implementation can report a status through it besides
	 * the returned String.
	 */
	public abstract String GetLicensingInfo(String sessionID,
			int flags, IntWrapper status) throws MSTRWebAPIException;

	public abstract void InitRepository(String dataSource,
			String login, String passwd, String prefix,
			String metadataName, String options, int dbType,
			int dbVersion, int flags) throws MSTRWebAPIException;

	public abstract void putApplicationType(int applicationType);

	public abstract int getApplicationType();

	public abstract IDSSXMLServerAdmin getServerAdmin();

	public abstract IDSSXMLMDXCubeServer getMDXCubeServer();

	public abstract IDSSXMLSubscriptionServer getSubscriptionServer();

	/**
	 * Scoped to one project through projectID, unlike GetUserPrivilege.
	 */
	public abstract IDSSXMLUserProjectPrivilege GetUserAllPrivilege(
			String sessionID, String projectID, boolean flag)
			throws MSTRWebAPIException;

	/**
	 * Registering returns a String and removing takes a trustToken. setTrustToken and
	 * getTrustToken keep a token on the session object itself and declare no exception.
	 */
	public abstract String RegisterTrustedWebServer(String sessionID,
			String webServerID) throws MSTRWebAPIException;

	public abstract void removeTrustedWebServer(String sessionID,
			String webServerID, String trustToken) throws MSTRWebAPIException;

	public abstract void setTrustToken(String trustToken);

	public abstract String getTrustToken();

	public abstract String getLDAPDistinguishedName();

	public abstract void setLDAPDistinguishedName(String ldapDistinguishedName);

	public abstract IDSSXMLClusterAdmin getClusterAdmin();

	public abstract String GetServerProperties(String sessionID)
			throws MSTRWebAPIException;

	/**
	 * The second overload adds an int flags argument; both take the default locale separately from
	 * the locale array.
	 */
	public abstract void CreateProject(String sessionID, String projectName,
			String description, Locale defaultLocale, Locale[] locales)
			throws MSTRWebAPIException;

	public abstract void CreateProject(String sessionID, String projectName,
			String description, Locale defaultLocale, Locale[] locales,
			int flags) throws MSTRWebAPIException;

	/**
	 * The three settings are boxed Integer rather than int, so each can be passed as null.
	 */
	public abstract void modifySession(String sessionID, Integer setting1,
			Integer setting2, Integer setting3)
			throws MSTRWebAPIException;

	public abstract void setGSSCredential(GSSCredential credential);

	/**
	 * Results come back through the status and errorMessage holders as well as the String return.
	 * The stream overloads pass an InputStream with an explicit long length, and one of them adds
	 * flags.
	 */
	public abstract String sendXMLCommand(String sessionID,
			String command, IntWrapper status,
			StringWrapper errorMessage) throws MSTRWebAPIException;

	public abstract String sendXMLCommand(String sessionID,
			String command, InputStream input, long length,
			IntWrapper status, StringWrapper errorMessage)
			throws MSTRWebAPIException;

	public abstract String sendXMLCommand(String sessionID,
			String command, InputStream input, long length,
			int flags, IntWrapper status, StringWrapper errorMessage)
			throws MSTRWebAPIException;

	/**
	 * Mirrors sendXMLCommand but returns raw bytes and has no flags overload.
	 */
	public abstract byte[] sendBinaryXMLCommand(String sessionID,
			String command, IntWrapper status,
			StringWrapper errorMessage) throws MSTRWebAPIException;

	public abstract byte[] sendBinaryXMLCommand(String sessionID,
			String command, InputStream input, long length,
			IntWrapper status, StringWrapper errorMessage)
			throws MSTRWebAPIException;

	/**
	 * The session key is a plain property whose accessors declare no exception.
	 */
	public abstract void setSessionKey(String sessionKey);

	public abstract String getSessionKey();

	/**
	 * This overload puts an extra String right after projectName, ahead of result, which is how it
	 * differs from the other twelve-argument CreateSessionEx.
	 */
	public abstract String CreateSessionEx(String login,
			String passwd, String newPasswd, String projectName,
			String extra, StringWrapper result,
			boolean flag, String clientID, int authMode,
			int sessionFlags, String extra1, String extra2)
			throws MSTRWebAPIException;

	public abstract String CreateSession(String login,
			String passwd, String newPasswd, String projectName,
			int locale, String clientID, int authMode, int sessionFlags,
			String extra1) throws MSTRWebAPIException;

	public abstract String CreateSession(String login,
			String passwd, String newPasswd, String projectName,
			int locale, String clientID, int authMode, int sessionFlags,
			String extra1, String extra2) throws MSTRWebAPIException;

	public abstract String CreateSessionEx(String login,
			String passwd, String newPasswd, String projectName,
			StringWrapper result, boolean flag,
			String clientID, int authMode, int sessionFlags,
			String extra1) throws MSTRWebAPIException;

	public abstract String CreateSessionEx(String login,
			String passwd, String newPasswd, String projectName,
			StringWrapper result, boolean flag,
			String clientID, int authMode, int sessionFlags,
			String extra1, String extra2) throws MSTRWebAPIException;

	public abstract String CreateSessionEx(String login,
			String passwd, String newPasswd, String projectName,
			StringWrapper result, boolean flag,
			String clientID, int authMode, int sessionFlags, String extra1,
			String extra2, String extra3) throws MSTRWebAPIException;

	/**
	 * Here the extra String sits between clientID and authMode, unlike the overload that places it
	 * after projectName.
	 */
	public abstract String CreateSessionEx(String login,
			String passwd, String newPasswd, String projectName,
			StringWrapper result, boolean flag,
			String clientID, String extra, int authMode,
			int sessionFlags, String extra1, String extra2,
			String extra3) throws MSTRWebAPIException;

	public abstract String CreateSessionEx(String login,
			String passwd, String newPasswd, String projectName,
			StringWrapper result, boolean flag,
			String clientID, String extra, int authMode,
			int sessionFlags, String extra1, String extra2,
			String extra3, String extra4) throws MSTRWebAPIException;

	/**
	 * Takes no sessionID, like GetServerLocales.
	 */
	public abstract String GetServerSettings() throws MSTRWebAPIException;

	public abstract IDSSXMLOneTierServer getOneTieeServer();
}
