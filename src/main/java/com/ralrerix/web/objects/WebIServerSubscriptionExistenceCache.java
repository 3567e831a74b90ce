/*
 * Caches, per session, one Boolean telling whether the session's subscriptions source returns at
 * least one subscription. The single shared instance is registered under the name "wissec", and
 * load runs on a cache miss with the session info as its hint.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;

/**
 * Cache of whether the session has any subscriptions.
 */
class WebIServerSubscriptionExistenceCache extends SessionCacheBase {

    private static WebIServerSubscriptionExistenceCache theInstance = new WebIServerSubscriptionExistenceCache(); 

    static WebIServerSubscriptionExistenceCache getInstance() {
        return theInstance;
    }
    
    protected WebIServerSubscriptionExistenceCache() {
        super("wissec");
    }

    protected Object load(CacheHint hint) throws CacheException {
        Boolean exists = Boolean.FALSE;
        WebSessionInfo sessInfo = (WebSessionInfo)hint;
        // A null hint yields FALSE without any server call, and a null or empty list also counts
        // as no subscriptions.
        if (sessInfo != null){
            WebSubscriptionsSource subsSrc = sessInfo.getFactory().getSubscriptionsSource();
            try {
                SimpleList subs = subsSrc.getSubscriptions();
                exists = subs != null && subs.size() > 0; 
            } catch (WebObjectsException e) {
                throw new CacheException(e);
            }
        }
        return exists;
    }
    
 
}
