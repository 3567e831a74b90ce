package com.ralrerix.web.objects;

import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.IDSSXMLObjectServer;
import com.ralrerix.webapi.MSTRWebAPIException;

/**
 * Cache of <code>WebServerDef</code>-objects<br>
 *  <br>
 * The cache  gets information from the server if the information about any particular 
 * <code>ServerConnection</code> is requested for the first time in a <code>CacheSubContext</code>. 
 */
public class ServerDefCache extends ServerCacheBase
{

    private static final String CLASS_NAME = "com.ralrerix.web.objects.ServerDefCache";
    private final static ServerDefCache _instance = new ServerDefCache();

    private ServerDefCache()
    {
        super("server-def");
    }

    /**
     * Returns singleton instance of this cache store.   You can then use either the
     * <code>add</code>- or <code>get</code>-methods from <code>CacheBase</code> to
     * either set or retrieve data from the cache store.
     *
     * @return Server Definition Cache.
     */
    public static ServerDefCache getInstance()
    {
        return _instance;
    }

    /**
     * This method is triggered and called by <code>CacheBase</code>. It should retrieve the
     * data object that will be stored in the cache store. </p>
     *
     * @param cacheHint This parameter is of type <code>WebIServerSession</code> and contains
     * the bound session for which this method is retrieving the <code>WebServerDef</code> object.
     *
     * @return The <code>WebServerDef</code> object that will be cached.
     * @throws CacheException if the object can't be created.
     */
    protected Object load(CacheHint cacheHint) throws CacheException
    {
        // Resolves the definition id, then loads that object through the factory's object source.
        WebServerDef serverDef = null;

        WebIServerSession session = (WebIServerSession)cacheHint;
        WebObjectSource source = session.getFactory().getObjectSource();

        try
        {
            IDSSXMLObjectServer         iServer;
            String                      definition;

            iServer = WebUtils.getObjectServer();
            definition = iServer.GetServerDefID(session.getSessionID());
            serverDef = (WebServerDef)source.getObject(definition, EnumDSSXMLObjectTypes.DssXmlTypeServerDef, true);
        }
        catch (MSTRWebAPIException mstrweb_e)
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, CLASS_NAME, "load", "EXCEPTION", mstrweb_e);
            }
            throw new CacheException(mstrweb_e);
        }
        catch (WebObjectsException webobjects_e)
        {
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, CLASS_NAME, "load", "EXCEPTION", webobjects_e);
            }
            throw new CacheException(webobjects_e);
        }
        return serverDef;
    }
}
