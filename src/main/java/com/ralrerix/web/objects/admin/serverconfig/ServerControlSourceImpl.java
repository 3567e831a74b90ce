/*
 * Implements server control by delegating machine listing, locale and timeout calls to a lazily
 * created ServerControlBridgeImpl. Each public method creates the bridge on first use, so no
 * explicit setup call is needed after construction. Connect methods hand this source to new
 * ServerMachineImpl objects, which can reach the same bridge through getBridge. Logging refresh
 * and statistics purges instead go through a fresh server session from the class factory and the
 * caller's session ID. release frees the bridge and is also called from finalize.
 */
package com.ralrerix.web.objects.admin.serverconfig;

import com.ralrerix.utils.SimpleListObj;
import com.ralrerix.utils.localization.LocaleInfo;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLServerSession;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.Date;
import java.util.Locale;

class ServerControlSourceImpl extends ServerControlSource {

  /**
   * Null until the first method needing it runs initialize; release does not reset it.
   */
  private ServerControlBridgeImpl bridge = null;

  /**
   * Java-side copy of the locale; it starts as the JVM default and is not pushed to the bridge
   * until setLocale is called.
   */
  private Locale locale = Locale.getDefault();

  private static final String CLASSNAME = "com.ralrerix.web.objects.admin.serverconfig.ServerControlSourceImpl";

  ServerControlSourceImpl() {
  }

  private void initialize() {

    this.bridge = new ServerControlBridgeImpl();
    
  }   

  /**
   * Releases the bridge when the object is garbage collected, as a fallback for callers that never
   * call release.
   */
  protected void finalize() {
    this.release();
  }

  public Locale getLocale() {

    final String METHOD = "getLocale";
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "Property value", locale
          .toString());
    return locale;
  }

  /**
   * The field is assigned only after the bridge call returns, so a failure there leaves the
   * previous locale in place.
   */
  public void setLocale(Locale locale) throws ServerConfigException {

    final String METHOD = "setLocale";
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "Property value", locale
          .toString());
    if (bridge == null)
      this.initialize();
    // The bridge takes a numeric LCID rather than a Locale.
    bridge.SetLocale(LocaleInfo.convertJavaLocaleToLCID(locale));
    this.locale = locale;
  }

  public int getNetworkTimeout() throws com.ralrerix.web.objects.admin.serverconfig.ServerConfigException {

    final String METHOD = "getNetworkTimeout";
    if (bridge == null)
      this.initialize();
    int retValue = bridge.GetNetworkTimeout();
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "Property value",
          String.valueOf(retValue));
    return retValue;
  }

  public void setNetworkTimeout(int seconds)
  throws com.ralrerix.web.objects.admin.serverconfig.ServerConfigException {

    if (bridge == null)
      this.initialize();
    final String METHOD = "setNetworkTimeout";
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "Property value",
          String.valueOf(seconds));
    bridge.SetNetworkTimeout(seconds);
  }

  /**
   * Copies the bridge's array into a SimpleListObj; an empty array yields an empty list.
   */
  public SimpleList getLocalNetworkServers(int nameType)
  throws com.ralrerix.web.objects.admin.serverconfig.ServerConfigException {

    if (bridge == null)
      this.initialize();

    final String METHOD = "getLocalNetworkServers";
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "ENTRY",
          new Object[]{String.valueOf(nameType)});

    SimpleListObj list = null;
    try {
      String[] retValue = bridge
      .GetListOfServerMachinesOnLocalNetworkFiltered(ServerMachineImpl
          .convertIntToServerName(nameType));
      // The list is built only after the bridge call returns, so on failure the exit log records
      // null.
      list = new SimpleListObj();
      for (int i = 0; i < retValue.length; i++)
        list.add(retValue[i]);
      return list;
    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, METHOD, list);
    }
  }

  public SimpleList getLocalNetworkServers()
      throws com.ralrerix.web.objects.admin.serverconfig.ServerConfigException {
    
    if (bridge == null)
      this.initialize();
    
    final String METHOD = "getLocalNetworkServers";
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "ENTRY");

    SimpleListObj list = null;
    try {
      String[] retValue = bridge
          .GetListOfServerMachinesOnLocalNetwork();
      list = new SimpleListObj();
      for (int i = 0; i < retValue.length; i++)
        list.add(retValue[i]);
      return list;
    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, METHOD, list);
    }
  }
  
  /**
   * No server name is passed, unlike connect, and the machine is given this source rather than the
   * bridge.
   */
  public ServerMachine connectLocal()
  throws com.ralrerix.web.objects.admin.serverconfig.ServerConfigException {

    if (bridge == null) 
      this.initialize();
    final String METHOD = "connectLocal";

    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "ENTRY");

    ServerMachineImpl machine = null;
    try {
      machine = new ServerMachineImpl(this);
      return ((ServerMachine) (machine));
    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, METHOD, machine);
    }
  }

  public ServerMachine connect(String serverName)
  throws com.ralrerix.web.objects.admin.serverconfig.ServerConfigException {

    if (bridge == null) 
      this.initialize();
    final String METHOD = "connect";

    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "ENTRY",
          new Object[]{serverName});

    ServerMachineImpl machine = null;
    try {
      machine = new ServerMachineImpl(this, serverName);
      return ((ServerMachine) (machine));
    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, METHOD, machine);
    }
  }

  public ServerMachine getServerMachine(String serverName)
  throws com.ralrerix.web.objects.admin.serverconfig.ServerConfigException {

    if (bridge == null) 
      this.initialize();
    final String METHOD = "getServerMachine";

    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "ENTRY",
          new Object[]{serverName});

    ServerMachineImpl machine = null;
    try {
      // Same as connect except for the extra true argument passed to ServerMachineImpl.
      machine = new ServerMachineImpl(this, serverName, true);
      return ((ServerMachine) (machine));
    } finally {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.exiting(CLASSNAME, METHOD, machine);
    }
  }

  /**
   * Package-private accessor that also performs lazy creation, so callers in this package never
   * see a null bridge.
   */
  ServerControlBridgeImpl getBridge() {
    if (bridge == null) 
      this.initialize();
    return bridge;
  }
  
  public void SetNetworkClientReceiveTimeoutInMilliSeconds(int timeoutInMilliSeconds) throws ServerControlException {
    final String METHOD = "SetNetworkClientReceiveTimeoutInMilliSeconds";
    if (Log.logger.isLoggable(Level.FINE))
      Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "Property value",
          String.valueOf(timeoutInMilliSeconds));
    getBridge().SetNetworkClientReceiveTimeoutInMilliSeconds(timeoutInMilliSeconds);
  }
  
  public void release() {
    final String METHOD = "release";
    if (Log.logger.isLoggable(Level.FINE)) 
          Log.logger.logp(Level.FINE, CLASSNAME, METHOD, "ENTRY");
      try {
          // Skips release when the bridge was never created, so calling release on an unused
          // source does nothing.
          if (bridge != null)
        	  bridge.release();
      } finally {
          if (Log.logger.isLoggable(Level.FINE))
              Log.logger.exiting(CLASSNAME, METHOD);
      }
 }

 /**
  * Does not use the bridge; a new server session performs the refresh, keyed by the given
  * session's ID.
  */
 public void refreshPerformanceLoggingSettings(WebIServerSession session) throws ServerConfigException, WebObjectsException {                
    IDSSXMLServerSession serverSession = DSSXMLClassFactory.getServerSessionInstance();
	 try {
		serverSession.getConfigServer().RefreshPerformanceLoggingSettings(session.getSessionID());
	} catch (MSTRWebAPIException e) {
		throw new ServerConfigException(e);
	}
 }

 public void refreshDiagnosticsLoggingSettings(WebIServerSession session) throws ServerConfigException, WebObjectsException {                
	IDSSXMLServerSession serverSession = DSSXMLClassFactory.getServerSessionInstance();
	 try {
		serverSession.getConfigServer().RefreshDiagnosticsLoggingSettings(session.getSessionID());
	} catch (MSTRWebAPIException e) {
		throw new ServerConfigException(e);
	}
 }
 
 /**
  * Supplies an empty memo to the five-argument overload.
  */
 public void purgeServerStatistics(WebIServerSession session, Date start, Date finish, int statType) throws ServerConfigException, WebObjectsException {
	 purgeServerStatistics(session, start, finish, statType, "");
 }
 public void purgeServerStatistics(WebIServerSession session, Date start, Date finish, int statType, String memo) throws ServerConfigException, WebObjectsException {
	   IDSSXMLServerSession serverSession = DSSXMLClassFactory.getServerSessionInstance();
		 try {
			// The date range and statistics type pass through unchanged; API errors are wrapped in
			// ServerConfigException.
			serverSession.getServerAdmin().PurgeServerStats(session.getSessionID(),start, finish, statType, memo);
		} catch (MSTRWebAPIException e) {
			throw new ServerConfigException(e);
		}
 }
}
