/*
 * Project-level singleton cache that fetches the base graph style properties for the session's
 * project from the document server as a string. Server and object errors are logged only at FINE
 * level and are not rethrown. A null or empty result becomes "{}", so a completed load never
 * returns null.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLDocumentServer;
import com.ralrerix.webapi.MSTRWebAPIException;

public class BaseGraphStylePropertiesCache extends com.ralrerix.web.objects.ProjectCacheBase
{
  private static final String CLASS_NAME = "com.ralrerix.web.objects.BaseGraphStylePropertiesCache";
  private static final BaseGraphStylePropertiesCache _instance = new BaseGraphStylePropertiesCache();

  private BaseGraphStylePropertiesCache()
  {
    super("bgspc");
  }

  public static BaseGraphStylePropertiesCache getInstance()
  {
    return _instance;
  }

  @Override
  protected Object load(CacheHint hint)
    throws CacheException
  {
    WebIServerSession session = (WebIServerSession)hint;
    // The document server comes from the global server-session instance; the hint session supplies
    // only the session and project IDs.
    IDSSXMLDocumentServer documentServer = DSSXMLClassFactory.getServerSessionInstance().getDocumentServer();
    String properties = null;
    try
    {
      properties = documentServer.getBaseGraphProperties(session.getSessionID(), session.getProjectID());
    }
    catch (MSTRWebAPIException apiException)
    {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.BaseGraphStylePropertiesCache", "load", "EXCEPTION", apiException);
    }
    catch (WebObjectsException objectsException)
    {
      if (Log.logger.isLoggable(Level.FINE))
        Log.logger.logp(Level.FINE, "com.ralrerix.web.objects.BaseGraphStylePropertiesCache", "load", "EXCEPTION", objectsException);
    }
    if (StringUtils.isEmpty(properties))
      properties = "{}";
    return properties;
  }
}
