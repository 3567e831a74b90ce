package com.ralrerix.webapi;

import com.ralrerix.utils.cache.CacheHint;

/**
 *  Represents a Server.
 */
class ServerInfoImpl implements ServerInfo {

  private final String serverName;
  private final int port;
  
  /**
   * Constructor that accepts a server name and port number
   */
  public ServerInfoImpl(String serverName, int port) {
    // A null name becomes "" so equals and hashCode never dereference null.
    this.serverName = serverName == null ? "" : serverName;
    this.port = port;
  }

  /** 
   * Accesor to get the port number
   */
  public int getServerPort() {
    return port;
  }

  /**
   * Implements value based equality, based on 
   * server name and port number
   */ 
  public boolean equals(Object o) {
    return (o != null && (o instanceof ServerInfoImpl))
      &&
      (((ServerInfoImpl) o).serverName.equals(serverName))
      &&
      (((ServerInfoImpl)o).port == port);
  }
  
  /**
   * hashCode implementation
   */
  public int hashCode() {
    // Name hash XOR port; equal objects agree because equals compares the same two fields.
    return serverName.hashCode() ^ port;
  }

  /** 
   * Accessor to get the server name
   */
  public String getServerName() {
    return serverName;
  }

    
  // Methods below are from CacheHint
  
  public Long getCacheStateId(String cacheName) {
    // A fixed state ID means entries are never invalidated by state changes.
    return CacheHint.ZERO_STATE_ID;
  }

  /**
   * For a ServerInfo, there is no concept
   * of a changing state ID, so this operation does nothing
   */
  
  public void setCacheStateId(String cacheName, Long cacheStateId) {
  }
}
