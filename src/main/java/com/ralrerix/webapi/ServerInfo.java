package com.ralrerix.webapi;

import com.ralrerix.utils.cache.CacheHint;

/**
 * ServerInfo is a CacheHint that provides
 * information about a server name and port
 * number. It is used to exchange information
 * between clients and caches.
 *  
 *
 */
public interface ServerInfo extends CacheHint {

  /** 
   * Returns the 'host' name of the
   * server
   */
  public String getServerName();


  /**
   * Returns the port number
   * on which the server is listening
   * for client requests. 
   */
  public int getServerPort();

}
