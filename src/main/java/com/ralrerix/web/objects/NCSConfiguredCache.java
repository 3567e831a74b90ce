package com.ralrerix.web.objects;

import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.webapi.MSTRWebAPIException;

/**
 * {@link SessionCacheBase} for checking if NCS is configured for use.
 *
 */
class NCSConfiguredCache extends SessionCacheBase
{
    private static NCSConfiguredCache instance;

    /** 
     * Returns the instance.
     * @return the instance
     */
    static synchronized NCSConfiguredCache getInstance()
    {
        // The lock on getInstance makes sure only one instance is ever created.
        if (instance == null)
            instance = new NCSConfiguredCache();
        return instance;
    }
    
    /**
     * Private constructor.
     */
    private NCSConfiguredCache()
    {
        super("incs"); //$NON-NLS-1$
    }
        
    /**
     * Checks if NCS is configured for use.
     */
    protected Object load(CacheHint hint) throws CacheException
    {
        // The hint passed to this cache must be a WebIServerSessionImpl; any other type throws
        // ClassCastException.
        WebIServerSessionImpl iserverSession = (WebIServerSessionImpl) hint;

        boolean ncsConfigured = false;

        try
        {
            // Ask the subscription server whether NCS is configured for this session
            ncsConfigured =
                    WebUtils.getSubscriptionServer().CheckNCSCS(iserverSession.factory.getIServerSession().getSessionID());            
        } catch (MSTRWebAPIException e)
        {
            // Both failure types are wrapped so callers of the cache deal with one exception type.
            throw new CacheException(e);
        } catch (WebObjectsException e)
        {            
            throw new CacheException(e);
        }
        // The boolean is boxed to a Boolean, which is the value stored in the cache.
        return ncsConfigured;
    }
}
