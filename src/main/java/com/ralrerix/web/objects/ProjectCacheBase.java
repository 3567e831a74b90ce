/*
 * Caches objects per server and project, using a session passed as the cache hint to build the
 * key, and on each store drops the same project's entries held for other cluster nodes. getKey
 * joins the server name and project ID; store runs the subclass hook first, then removes one entry
 * per peer session from getClusteredServers. A failed cluster lookup gives an empty peer array, so
 * the store still succeeds with no invalidation.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.cache.CacheBase;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLCluster;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;
import java.util.List;

public abstract class ProjectCacheBase extends CacheBase {

  protected ProjectCacheBase(String name, boolean shared, int version, int maxAge) {
    super(name, shared, version, maxAge);
  }

  protected ProjectCacheBase(String name, boolean shared, int version, int maxAge, String nameGroup) {
    super(name, shared, version, maxAge, nameGroup);
  }

  protected ProjectCacheBase(String name) {
    this(name, false, -3, -2);
  }

  protected ProjectCacheBase(String name, String nameGroup) {
    this(name, false, -3, -2, nameGroup);
  }

  @Override
  protected Object getKey(CacheHint hint) throws CacheException {
    // The hint must be a WebIServerSession, or the cast throws ClassCastException.
    WebIServerSession is = (WebIServerSession) hint;
    String server = is.getServerName();
    String projName = null;
    try {
      projName = is.getProjectID();
    } catch (WebObjectsException e) {
      // getKey only declares CacheException, so the checked exception is wrapped in an unchecked
      // one.
      throw new MSTRUncheckedException(e);
    }
    
    // Example: server "srvA" and project "P1" give the key "srvA\nP1"; a null or empty server or
    // project leaves NO_KEY.
    Object key = NO_KEY;
    if (server != null && server.length() != 0 && projName != null && projName.length() != 0)
      key = server + "\n" + projName;

    return key;
  }

  final protected void store(CacheHint hint, Object object)
    throws CacheException {
    // Each peer session holds that node's name and the same project ID, so remove targets the same
    // key on each other node.
    store((WebIServerSession) hint, object);
    WebIServerSession[] sessions = getClusteredServers((WebIServerSession) hint);
    for (int x=0; x < sessions.length; x++) {
      remove(sessions[x]);
    }
  }

  /**
   * Empty by default; subclasses override it to do the actual storing.
   */
  protected void store(WebIServerSession is, Object object) throws CacheException {
    
  }

  protected static WebIServerSession[] getClusteredServers(WebIServerSession session) {
    List sessions = new ArrayList();
    try {
      IDSSXMLCluster cluster = DSSXMLClassFactory.getAdminInstance().GetCluster(session.getServerName());
      // A single-node or missing cluster yields no peers.
      if (cluster != null && cluster.getCount() > 1) {
        for (int x = 0; x < cluster.getCount(); x++) {
          // Items are fetched at x+1, so the indexes run from 1 to getCount.
          String node = cluster.getItem(x+1).getNodeName();
          // Skips the calling session's own node so its fresh entry is not removed.
          if (!session.getServerName().equals(node)) {
            WebIServerSession is = new WebIServerSessionImpl(null, null);
            is.setServerName(node);
            is.setProjectID(session.getProjectID());
            sessions.add(is);
          }
        }
      }
    }
    catch (WebObjectsException wex) {
    }
    catch (MSTRWebAPIException mex) {
    }

    // Both exceptions are swallowed, so a failure mid-loop returns only the peers gathered so far.
    return (WebIServerSession[]) sessions.toArray(new WebIServerSession[sessions.size()]);
  }

}
