/*
 * Declares the contract for a session against a server project. It covers the server name and
 * port, the project name and ID, the authentication mode, the client identity, working set sizes
 * and flags, and the tokens and credentials a session carries. It also covers copying, locale
 * resolution, privilege checks and extra name-value properties.
 */
package com.ralrerix.web.objects;

import com.ralrerix.web.objects.admin.users.WebUserEntity;
import com.ralrerix.web.objects.localization.RegionalOptions;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.webapi.ServerInfo;

import org.ietf.jgss.GSSCredential;

public interface WebIServerSession extends WebSessionInfo, RegionalOptions, ServerInfo
{
  String getServerName();

  void setServerName(String serverName);

  int getServerPort();

  void setServerPort(int serverPort);

  String getProjectName();

  /**
   * Unlike getProjectName, this may fail with WebObjectsException;
   * WebIServerSessionListImpl.getByServerProject catches that and then relies on the name check
   * alone.
   */
  String getProjectID()
    throws WebObjectsException, IllegalArgumentException;

  void setProjectName(String projectName);

  void setProjectID(String projectID);

  int getAuthMode();

  void setAuthMode(int authMode);

  String getClientID();

  void setClientID(String clientID);

  String getClientVersion();

  void setClientVersion(String clientVersion);

  int getRegularWorkingSetSize();

  void setRegularWorkingSetSize(int size);

  int getSearchWorkingSetSize();

  void setSearchWorkingSetSize(int size);

  int getSessionFlags();

  void setSessionFlags(int flags);

  String getWebVersion();

  String getServerVersion()
    throws WebObjectsException;

  /**
   * Returns a new session, while populate fills this session from another one that already exists.
   */
  WebIServerSession createCopy();

  SimpleList getOutOfComplianceLicenses(int[] licenseTypes)
    throws WebObjectsException;

  int getApplicationType();

  void setApplicationType(int applicationType);

  /**
   * WebIServerSessionListImpl matches this with equals in getByKey and parses it as an integer
   * when restoring, so a stored session needs a numeric key.
   */
  String getKey();

  void populate(WebIServerSession session);

  boolean isMDUser()
    throws WebObjectsException;

  void setToken(Object token);

  void clearToken();

  String getPartialURL();

  void setPartialURL(String partialURL);

  String getLDAPDistinguishedName();

  void setLDAPDistinguishedName(String distinguishedName);

  String getTrustToken();

  void setTrustToken(String trustToken);

  /**
   * Takes the URL the token is issued for; deleteTrustToken takes the same URL together with the
   * token to remove.
   */
  String generateNewTrustToken(String url)
    throws WebObjectsException;

  void deleteTrustToken(String trustToken, String url)
    throws WebObjectsException;

  /**
   * One form works on the current session, the other on a given user entity; both may fail with
   * WebObjectsException.
   */
  void resolveLocalesOnly()
    throws WebObjectsException;

  void resolveLocalesOnly(WebUserEntity user)
    throws WebObjectsException;

  void updateSessionParameters()
    throws WebObjectsException;

  boolean checkUserPrivilege(int privilege)
    throws WebObjectsException;

  GSSCredential getGSSCredential();

  void setGSSCredential(GSSCredential credential);

  void setSessionKey(String sessionKey);

  String getSessionKey();
  
  void setExtraParams(String extraParams);
  
  String getExtraParams();
  
  String getMessageID();

  String getResultCode();
  
  /**
   * Stores a free-form string property under a name; getExtraProperty reads it back by that name.
   */
  void setExtraProperty(String name, String value);

  String getExtraProperty(String name);
  
  Preferences getUserPreferences()
    throws WebObjectsException;
  
  long getLastAccessTime();
  
  void setLastMsgID(String msgID);
  
  void setAccessToken(String accessToken);

  String getAccessToken();
  
  void setOrgID(String orgID);

  String getOrgID();
  
  void setTwoStepVerificationCode(String twoStepVerificationCode);
  
  UsherSessionHelper getUsherSessionHelper();
  
  String createUsherAccount(String secondaryToken)
          throws WebObjectsException;

  void setConfSessionID(String confSessionID);
}
