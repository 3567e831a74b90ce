/*
 * Project-level singleton cache that, for a session hint, loads the dimension attribute lock
 * settings of the project's system dimension. Loading first resolves that dimension's ID through a
 * second, nested cache. It then asks the object server for the lock data with the session ID and
 * wraps the reply in WebDimensionLockPropertiesImpl. The nested cache finds the ID through the
 * named system dimension folder. It falls back to an object search when the folder has no ID or
 * the lookup fails with a missing-key or missing-ID error. Failures reach callers as
 * CacheException.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.localization.WebAPIErrorCodes;
import com.ralrerix.webapi.EnumDSSXMLFolderNames;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.MSTRWebAPIException;

public class SysDimensionCache extends ProjectCacheBase
{
    private static SysDimensionCache theInstance = new SysDimensionCache();
    /**
     * Static, so every load shares one ID cache rather than repeating the folder lookup or search
     * itself.
     */
    private static final SystemDimensionDSSIDCache sysDimCache = new SystemDimensionDSSIDCache();
    
    public static SysDimensionCache getInstance()
    {
        return theInstance;
    }
    
    private SysDimensionCache()
    {
        super("sd");
    }

    protected Object load(CacheHint key) throws CacheException
    {
        try
        {
            // The hint is used as a session; getDSSID may itself run a folder lookup or search
            // when its cache has no entry.
            WebIServerSession session = (WebIServerSession) key;
            WebDimensionLockPropertiesImpl wdlp = new WebDimensionLockPropertiesImpl();
            wdlp.populate(WebUtils.getObjectServer().GetDimensionAttributeLock(session.getSessionID(), 
                                                                                    sysDimCache.getDSSID(key)));
            
            return wdlp;
        }
        catch (WebObjectsException we)
        {
            throw new CacheException(we);
        }
        catch (MSTRWebAPIException e)
        {
            throw new CacheException(e);
        }
    }
    
    private static class SystemDimensionDSSIDCache extends ProjectCacheBase
    {
        protected SystemDimensionDSSIDCache()
        {
            super("sdim");
        }

        protected Object load(CacheHint key) throws CacheException
        {
            WebIServerSession session = (WebIServerSession) key;

            try
            {
                String dssid = NamedFolderManager.getDSSID(session.getFactory(), EnumDSSXMLFolderNames.DssXmlFolderNameSystemDimension, false);
                
                if (dssid != null)
                {
                    return dssid;
                }
                else
                {
                    return searchForDimensionDssID(session);
                }
            }
            catch (WebObjectsException e)
            {
                // Only these two codes mean the folder ID is absent and trigger the search; any
                // other error is rethrown.
                switch (e.getErrorCode())
                {
                case WebAPIErrorCodes.DSSCOM_E_KEY_NOT_FOUND:
                case WebAPIErrorCodes.MDSVR_E_NO_ID:
                    return searchForDimensionDssID(session);
                default:
                    throw new CacheException(e);
                }
            }
        }
        
        private String searchForDimensionDssID(WebIServerSession session) throws CacheException
        {
            try
            {
                WebSearch srch = session.getFactory().getObjectSource().getNewSearchObject();

                // restrict the search to objects of type 3584
                srch.types().add(EnumDSSXMLObjectSubTypes.DssXmlSubTypeDimensionSystem);
                // The flag is ORed in so flags already set on the search are kept.
                srch.setFlags(srch.getFlags() | 0x20000000);
                srch.submit();

                // This search should not take that long.
                srch.setAsync(false);
                srch.setMaxWait(60000); // 1 minute
                srch.setPollingFrequency(300);

                WebFolder searchResults = srch.getResults();

                // An empty result and a result with no object of dimension type both end with the
                // same localized SDK_E_SYS_DIM_NOTFOUND error.
                if (searchResults.size() < 1)
                {
                    // This should not happen. There should at least be a
                    // dimension.
                    String errorMsg = ErrorMsgLib.getAndFormatString(session.getFactory().getIServerSession().getDisplayLocale(), WebAPIErrorCodes.SDK_E_SYS_DIM_NOTFOUND);
                    throw new CacheException(new WebObjectsException(errorMsg, WebAPIErrorCodes.SDK_E_SYS_DIM_NOTFOUND));
                }

                for (int i = 0; i < searchResults.size(); i++)
                {
                    WebObjectInfo sfo = searchResults.get(i);

                    // The first result whose type is dimension wins, and other results are
                    // skipped.
                    if (sfo.getType() == EnumDSSXMLObjectTypes.DssXmlTypeDimension)
                    {
                        return sfo.getID();
                    }
                }
            }
            catch (WebObjectsException e)
            {
                throw new CacheException(e);
            }
            
            String errorMsg = ErrorMsgLib.getAndFormatString(session.getFactory().getIServerSession().getDisplayLocale(), WebAPIErrorCodes.SDK_E_SYS_DIM_NOTFOUND);
            throw new CacheException(new WebObjectsException(errorMsg, WebAPIErrorCodes.SDK_E_SYS_DIM_NOTFOUND));
        }
        
        String getDSSID(CacheHint key) throws CacheException
        {
            // Runs load when there is no entry and casts the cached value, which load returns as a
            // String.
            return (String) get(key);
        }
    }
}
