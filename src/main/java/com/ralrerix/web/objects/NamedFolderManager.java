/*
 * Resolves a numeric named-folder id to the server's folder ID string and memoizes the result. Ids
 * 19 to 23 are cached per user session and other ids are cached per project. When the session has
 * no server or project name, the lookup skips caching. Each cache entry is a HashMap created empty
 * by load, and reads and writes to it are synchronized on that map. Misses call getNamedFolder,
 * which asks the object server and, when verify is set, confirms the folder with FindObject. A
 * not-found result is stored as null, so later calls return null without asking the server again.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.IDSSXMLObjectServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.HashMap;
import java.util.Map;

class NamedFolderManager {

  private static class UserCache extends SessionCacheBase {
    private UserCache() { super("uf"); }
    protected Object load(CacheHint key) throws CacheException {
      return new HashMap();
    }		
  }

  private static class ProjectCache extends ProjectCacheBase {
    private ProjectCache() { super("pf"); }
    protected Object load(CacheHint key) throws CacheException {
      return new HashMap();
    }		
  }

  private static ProjectCache projectCache = new ProjectCache();
  private static UserCache userCache = new UserCache();
  private final static String CLASSNAME = "com.ralrerix.web.objects.NamedFolderManager";

  static String getDSSID(WebObjectsFactory factory, int id) throws WebObjectsException {
    return getDSSID(factory, id, true);
  }

  /**
   * The verify flag only applies to cached ids. The uncached path always uses getNamedFolder
   * without verification.
   */
  static String getDSSID(WebObjectsFactory factory, int id, boolean verify) throws WebObjectsException {
    String dssid = "";
    Map myTable = null;
    WebIServerSession iSess = factory.getIServerSession();

    try {
      // folder types 19..23 are cached per user session
      if (id >= 19 &&
        id <= 23) {
        myTable = (Map) userCache.get(iSess);
      } 
      else {
        String s = null;
        String p = null;
        s = iSess.getServerName();
        p = iSess.getProjectName();
        if (s==null || s.length() == 0 || p == null || p.length() == 0) {
          // without server and project name the lookup is not cached
          return getNamedFolder(factory, id);
        }
        myTable = (Map) projectCache.get(iSess);
      }

      boolean table_contains;
      // hashtable auto-boxing Integer
      synchronized (myTable) {
        // containsKey is used instead of a null check, so a stored null counts as a hit and is not
        // looked up again.
        table_contains = myTable.containsKey(id);
        dssid = (String)myTable.get(id);
      }

      // The read and the put sit in separate synchronized blocks, so two threads can both look up
      // the same id. The later put replaces the earlier value.
      if (!table_contains) {	
        dssid = getNamedFolder(factory, id,verify);
        synchronized (myTable) {
          myTable.put(id,dssid);
        }
      }
    } 
    catch (CacheException e) {
      WebObjectsException we = null;
      // A WebObjectsException raised during cache load is rethrown as it is. Any other cause is
      // wrapped and logged at SEVERE first.
      if (e.getCause()!=null && e.getCause() instanceof WebObjectsException) {
        we = (WebObjectsException) e.getCause();
      } 
      else {
        we = new WebObjectsException(e);
        Log.logger.logp(Level.SEVERE, CLASSNAME, "getDSSID", "EXCEPTION", we);
      }
      throw we;
    }
    return dssid;
  }

  private static String getNamedFolder(WebObjectsFactory factory, int id) throws WebObjectsException {
    return getNamedFolder(factory, id,false);
  }

  private static String getNamedFolder(WebObjectsFactory factory, int id, boolean usedFindObject) throws WebObjectsException {
    IDSSXMLObjectServer is=null;
    String dssid = null;
    is = WebUtils.getObjectServer();

    try {
      dssid = is.GetFolderID(factory.getIServerSession().getSessionID(), id);
    } 
    catch (MSTRWebAPIException e) {
      // This one server error code means no such folder and yields null. Every other server error
      // is rethrown as WebObjectsException.
      if(e.getErrorCode()!=-2147216373) {
        throw new WebObjectsException(e);
      }
      dssid = null;
    }
  
    // verify that the folder can actually be found
    if(usedFindObject && (dssid != null) && dssid.length()>0){
      try {
        is.FindObject(factory.getIServerSession().getSessionID(), dssid,
          8, 2, 0,
          1,
          -1);
      }catch (MSTRWebAPIException e) {
        // The same not-found code from FindObject turns the id into null. Other FindObject errors
        // are logged at WARNING, and the id from GetFolderID is still returned.
        if(e.getErrorCode()==-2147216373) {
          dssid=null;
        }else{
          Log.logger.logp(Level.WARNING, CLASSNAME, "getNamedFolder", e.getMessage(), e);
        } 		
      }
    }
    return dssid;
  }
	
}
