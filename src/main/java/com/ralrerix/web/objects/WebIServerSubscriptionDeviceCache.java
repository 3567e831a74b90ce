/*
 * Keeps one shared session cache of device lookups under the name "idvc". When a value must be
 * built, load treats the hint as the session and asks the subscription server for all devices. It
 * then parses the reply and wraps the device list in a sorted, indexed lookup.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.webapi.IDSSXMLSubscriptionServer;
import com.ralrerix.webapi.MSTRWebAPIException;

class WebIServerSubscriptionDeviceCache extends SessionCacheBase
{
    
    private WebIServerSubscriptionDeviceCache()
    {
        super("idvc");
    }
    
    private static WebIServerSubscriptionDeviceCache theInstance =
                                    new WebIServerSubscriptionDeviceCache();
    
    static WebIServerSubscriptionDeviceCache getInstance()
    {
        return theInstance;
    }
    
    protected Object load(CacheHint hint) throws CacheException
    {
        WebIServerSubscriptionDeviceLookUpImpl lkup
                    = new WebIServerSubscriptionDeviceLookUpImpl();
		WebSessionInfo session1 = (WebSessionInfo)hint;
		IDSSXMLSubscriptionServer subsvr = WebUtils.getSubscriptionServer();
		// Both checked failures are wrapped in CacheException so that callers of the cache see one
		// error type.
		try
        {
			String s = subsvr.GetAllDevices(session1.getSessionID());
			// The parser gets mask 0x6fff, the same mask the lookup treats as selecting every
			// delivery mode.
			DevicesParser parser = new DevicesParser(session1.getFactory(), 0x6fff);
			SimpleListImpl l = (SimpleListImpl)parser.getDevices(s);
			lkup.populate(l);
		} catch (MSTRWebAPIException e)
        {
			throw new CacheException(e);
		} catch (WebObjectsException e)
        {
			throw new CacheException(e);
		}
        return lkup;
    }
        
    public WebIServerSubscriptionDeviceLookUp get(CacheHint hint)
                    throws CacheException
    {
        // Narrows the cached object to the lookup interface, since load is what builds it.
        return (WebIServerSubscriptionDeviceLookUp)super.get(hint);
    }
}
