/*
 * Declares server administration calls. These purge statistics between two dates, run project load
 * balancing, and list and act on jobs, user connections, database connections and caches. The
 * listing calls page with blockBegin and blockCount and return Strings. KillJobs and the
 * Disconnect calls take their IDs as a single String.
 */
package com.ralrerix.webapi;

import java.util.Date;

public abstract interface IDSSXMLServerAdmin
{
  public abstract void PurgeServerStats(String sessionState, Date beforeTime, Date afterTime, int interval)
    throws MSTRWebAPIException;

  /**
   * This overload adds flags as a String, not an int.
   */
  public abstract void PurgeServerStats(String sessionState, Date beforeTime, Date afterTime, int interval, String flags)
  throws MSTRWebAPIException;

  public abstract void PerformProjectLoadBalancing(String sessionState)
    throws MSTRWebAPIException;

  public abstract String GetJobInfo(String sessionState, int blockBegin, int blockCount, String searchTokens, String fieldid, String jobIDs)
  throws MSTRWebAPIException;

  public abstract String KillJobs(String sessionState, String jobIDs)
    throws MSTRWebAPIException;

  public abstract String GetUserConnectionInfo(String sessionState, int blockBegin, int blockCount, String connInfo, String userSearchTokens, String futureConnInfo)
  throws MSTRWebAPIException;

  public abstract String DisconnectUserConnections(String sessionState, String connectionIDs)
    throws MSTRWebAPIException;

  public abstract String GetDBConnectionInfo(String sessionState, int blockBegin, int blockCount, String connInfo, String searchTokens, String fieldid)
  throws MSTRWebAPIException;

  public abstract String DisconnectDBConnections(String sessionState, String connectionIDs)
    throws MSTRWebAPIException;

  public abstract String GetCacheInfo(String sessionState, int cacheType, int blockBegin, int blockCount, String cacheGroup, String searchTokens, String fieldid)
  throws MSTRWebAPIException;

  /**
   * This overload puts cacheType before sessionState and adds cacheIDFlags. It and the int-first
   * ManipulateCaches overload are the only calls here that do not start with sessionState.
   */
  public abstract String GetCacheInfo(int cacheType, String sessionState, int blockBegin, int blockCount, int cacheIDFlags, String cacheGroup, String searchTokens, String fieldid)
  throws MSTRWebAPIException;

  public abstract String ManipulateCaches(String sessionState, String cacheGroup)
    throws MSTRWebAPIException;

  public abstract String ManipulateCaches(int cacheType, String sessionState, String cacheGroup)
  throws MSTRWebAPIException;

  public abstract void PurgeCaches(String sessionState, String emptyStr, int objectFlags)
  throws MSTRWebAPIException;
}
