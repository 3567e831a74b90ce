package com.ralrerix.webapi;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheBase;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;

/**
 * This provides a cache for the server version. Requests for the version from
 * the cache will be forwarded onto the server if no value is in the cache.
 * 
 *  
 */
final class ServerVersionCache extends CacheBase {

  private static ServerVersionCache _instance = new ServerVersionCache();

  /**
   * Gets the singleton instance of this cache for use.
   */
  public static ServerVersionCache getInstance() {
    return _instance;
  }

  private ServerVersionCache() {
    super("svcp", // 4 char cache name prefix
        false,
        -3,
        -2);
  }

  // Implement our template methods...

  protected Object getKey(CacheHint hint) throws CacheException {
    return hint;
  }

  /**
   * Returns a "String" value for the version.
   */
  protected Object load(CacheHint hint) throws CacheException {
    String serverName = ((ServerInfoImpl) hint).getServerName();
    int port = ((ServerInfoImpl) hint).getServerPort();
    
    CDSSXMLServerSessionImpl serverSession = new CDSSXMLServerSessionImpl();
    serverSession.putServerName(serverName);
    serverSession.putPort(port);
    String version = "";

    try {
      version = serverSession.loadServerVersion();
    } catch (MSTRWebAPIException e) {
      // Load failures are wrapped as CacheException rather than cached as "".
      throw new CacheException(e);
    }

    // return version string
    return version;
  }
  
  /**
   * Primary accessor for cache based results. This is the API that
   * callers to this cache should be using. 
   * @return Server Version String
   * @throws CacheException
   */
  public String getVersion(String serverName, int port) throws CacheException {
    return (String)get(new ServerInfoImpl(serverName, port));
  }

  /**
   * Returns false on any failure, including an unparseable session ID or an unreachable server, so
   * an unknown version counts as older than the one given.
   */
  boolean checkVersion(String sessionID, int port, String version) {
    boolean result = false;
    try {
      String serverName = StringUtils.getServerNameFromSessionID(sessionID);
      result = StringUtils.compareServerVersion(getVersion(serverName, port), version) >= 0;
    } catch (Exception e) {
    }

    return result;
  }
}
