package com.ralrerix.web.objects;

import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.IDSSXMLObjectServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Cache of <code>WebServerDef</code>-objects excluding check of the "edit server definition"-privilege<br>
 *  <br>
 * The cache  gets information from the server if the information about any particular 
 * <code>ServerConnection</code> is requested for the first time in a <code>CacheSubContext</code>. 
 */
public class ServerDefBypassAclCache extends ServerCacheBase
{

    private static final String CLASS_NAME = "com.ralrerix.web.objects.ServerDefBypassAclCache";
    /**
     * Eagerly created singleton; the private constructor prevents other instances.
     */
    private final static ServerDefBypassAclCache _instance = new ServerDefBypassAclCache();

    private ServerDefBypassAclCache()
    {
        super("server-def-no-acl");
    }

    /**
     * Returns singleton instance of this cache store.   You can then use either the
     * <code>add</code>- or <code>get</code>-methods from <code>CacheBase</code> to
     * either set or retrieve data from the cache store.
     *
     * @return Server Definition Cache.
     */
    public static ServerDefBypassAclCache getInstance()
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
        // Fetches the server definition directly through the session instead of by object id, so
        // no object source lookup is made.
        WebServerDef serverDef = null;

        WebIServerSession session = (WebIServerSession)cacheHint;
        WebObjectsFactory factory = session.getFactory();

        try
        {
            IDSSXMLObjectServer         iServer;
            String                      definition;
            WebServerDefImpl serverDefImpl;

            iServer = WebUtils.getObjectServer();
            definition = iServer.GetServerDef(session.getSessionID());
            serverDefImpl = new WebServerDefImpl(factory);
            // The definition is wrapped in an "mi" root element before parsing.
            serverDefImpl.handleStandalone("<mi>"+definition+"</mi>");
            serverDef = serverDefImpl;
        }
        catch (MSTRWebAPIException mstrweb_e)
        {
            serverDef = null;
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, CLASS_NAME, "load", "EXCEPTION", mstrweb_e);
            }
            throw new CacheException(mstrweb_e);
        }
        catch (WebObjectsException webobjects_e)
        {
            serverDef = null;
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, CLASS_NAME, "load", "EXCEPTION", webobjects_e);
            }
            throw new CacheException(webobjects_e);
        }
        catch (SAXException sax_e)
        {
            serverDef = null;
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, CLASS_NAME, "load", "EXCEPTION", sax_e);
            }
            throw new CacheException(sax_e);
        }
        catch (IOException e)
        {
            serverDef = null;
            if (Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, CLASS_NAME, "load", "EXCEPTION", e);
            }
            throw new CacheException(e);
        }
        return serverDef;
    }
}
