/*
 * Keeps one shared repository-settings object and uses it to probe or create a metadata repository
 * through a new server session from the class factory. A caller first obtains the settings through
 * getRepositorySettings and fills them in. Only then can it call isRepositoryInitialized or
 * initRepository, since both read the field directly and fail validation while it is still null.
 * Each operation targets the given server and port, converts the locale to an LCID, and wraps
 * server errors in ServerConfigException. The shorter overloads fill in the default port and the
 * JVM default locale.
 */
package com.ralrerix.web.objects.admin.serverconfig;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLServerSession;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.Locale;

/**
 * Process-wide holder for repository connection settings; instances come from getInstance so that
 * all callers share one settings object.
 */
public class RepositorySource {

  /**
   * Created on first getRepositorySettings call and only ever assigned a RepositorySettingsImpl,
   * which is why the casts below hold.
   */
  private RepositorySettings repositorySettings = null;
  private static RepositorySource repositorySourceInstance = null;
  private static final String CLASSNAME = "com.ralrerix.web.objects.admin.serverconfig.RepositorySource";
  /**
   * Port used by the overloads that take no port argument.
   */
  private static final int DEFAULT_PORT_NUMBER = 34952;

  /**
   * Synchronized so that concurrent first calls cannot create two instances and split the shared
   * settings.
   */
  public static synchronized RepositorySource getInstance() {
    if (repositorySourceInstance == null) {
      repositorySourceInstance = new RepositorySource();
    }
    return repositorySourceInstance;
  }

  public RepositorySettings getRepositorySettings() {
    final String METHOD = "getRepositorySettings";
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "Property value");
    // Lazily creates the settings, so every caller after the first gets the same mutable object.
    if (repositorySettings == null) {
      repositorySettings = new RepositorySettingsImpl();
    }
    return repositorySettings;
  }

  /**
   * Returns true when the probe call succeeds and false when it fails with the one tolerated error
   * code; any other server error becomes a ServerConfigException.
   */
  public boolean isRepositoryInitialized(String serverName, int portNumber,
      Locale locale) throws com.ralrerix.web.objects.admin.serverconfig.ServerConfigException,
      IllegalArgumentException {

    // Starts false so the RETURN log in finally reports false when a ServerConfigException
    // escapes.
    final String METHOD = "isRepositoryInitialized";
    boolean initialized = false;

    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "ENTRY", new Object[]{
          serverName, String.valueOf(portNumber)});
    try {
      // Throws if getRepositorySettings was never called, before any server session is created.
      validateConnectionInfo();
      int lcid = ErrorMsgLib.convertJavaLocaleToLCID(locale);
      IDSSXMLServerSession serverSession = DSSXMLClassFactory.getServerSessionInstance();
      serverSession.putServerName(serverName);
      serverSession.putPort(portNumber);
      try {
        // Init type 0 is passed here, whereas initRepository passes 2 or 3; the outcome of this
        // call is what answers the question.
        serverSession.InitRepository(this.repositorySettings.getDSN(),
            this.repositorySettings.getLogin(), ((RepositorySettingsImpl)this.repositorySettings).getPassword(),
            this.repositorySettings.getODBCSettings(),
            this.repositorySettings.getMDTablePrefix(),
            this.repositorySettings.getMDTempTablePrefix(),
            this.repositorySettings.getDatabaseType(),
            0, lcid);
        initialized = true;
      }catch(MSTRWebAPIException e) {
        // Any other error code propagates as a ServerConfigException rather than a false result.
        if (e.getErrorCode() != -2147007855) {
          throw new ServerConfigException(e);
        }
        initialized = false;
      }
    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "RETURN",
            String.valueOf(initialized));
    }
    return initialized;

  }

  public boolean isRepositoryInitialized(String serverName, int portNumber)
  throws com.ralrerix.web.objects.admin.serverconfig.ServerConfigException {

    return this.isRepositoryInitialized(serverName, portNumber, Locale
        .getDefault());
  }

  public boolean isRepositoryInitialized(String serverName, Locale locale)
  throws com.ralrerix.web.objects.admin.serverconfig.ServerConfigException {

    return this.isRepositoryInitialized(serverName, DEFAULT_PORT_NUMBER,
        locale);
  }

  public boolean isRepositoryInitialized(String serverName)
  throws com.ralrerix.web.objects.admin.serverconfig.ServerConfigException {

    return this.isRepositoryInitialized(serverName, DEFAULT_PORT_NUMBER, Locale
        .getDefault());
  }

  public void initRepository(String serverName, int portNumber, Locale locale,
      boolean overwrite) throws com.ralrerix.web.objects.admin.serverconfig.ServerConfigException {

    final String METHOD = "initRepository";
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "ENTRY", new Object[]{
          serverName, String.valueOf(portNumber), String.valueOf(overwrite)});
    try {
      validateConnectionInfo();
      int lcid = ErrorMsgLib.convertJavaLocaleToLCID(locale);
      // Bit value 2 is always set and bit 1 is added for overwrite: overwrite=true gives 2|1 = 3,
      // false leaves 2.
      int initType = 2;
      if (overwrite)
        initType |= 1;
      IDSSXMLServerSession serverSession = DSSXMLClassFactory.getServerSessionInstance();
      serverSession.putServerName(serverName);
      serverSession.putPort(portNumber);
      try {
        serverSession.InitRepository(this.repositorySettings.getDSN(),
            this.repositorySettings.getLogin(), ((RepositorySettingsImpl)this.repositorySettings).getPassword(),
            this.repositorySettings.getODBCSettings(),
            this.repositorySettings.getMDTablePrefix(),
            this.repositorySettings.getMDTempTablePrefix(),
            this.repositorySettings.getDatabaseType(), initType, lcid);
      } catch(MSTRWebAPIException e) {
        // Unlike the probe, no error code is tolerated here; every API failure becomes a
        // ServerConfigException.
        throw new ServerConfigException(e);
      }

    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "RETURN");
    }
  }

  public void initRepository(String serverName, int portNumber, boolean overwrite)
  throws com.ralrerix.web.objects.admin.serverconfig.ServerConfigException {
    this.initRepository(serverName, portNumber, Locale.getDefault(), overwrite);
  }

  public void initRepository(String serverName, Locale locale, boolean overwrite)
  throws com.ralrerix.web.objects.admin.serverconfig.ServerConfigException {
    this.initRepository(serverName, DEFAULT_PORT_NUMBER, locale, overwrite);
  }

  public void initRepository(String serverName, boolean overwrite)
  throws com.ralrerix.web.objects.admin.serverconfig.ServerConfigException {
    this.initRepository(serverName, DEFAULT_PORT_NUMBER, Locale.getDefault(), overwrite);
  }

  /**
   * Fails fast with a plain-message exception when no settings exist, otherwise delegates field
   * checks to the settings implementation.
   */
  private void validateConnectionInfo()
  throws com.ralrerix.web.objects.admin.serverconfig.ServerConfigException {

    if (this.repositorySettings == null)
      throw new com.ralrerix.web.objects.admin.serverconfig.ServerConfigException(
          "Data Source Connection Information missing");
    else {
      ((RepositorySettingsImpl)this.repositorySettings).validateConnectionInfo();
    }
  }

}
