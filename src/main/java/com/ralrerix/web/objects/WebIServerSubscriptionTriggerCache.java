/*
 * Caches, per session, the folder of subscription triggers fetched from the schedule server. The
 * single instance registers under "itrg", and a cache miss calls load with the session as hint.
 * That load asks getFolder for the triggers with no object ID, an object type of 0 and no project.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.webapi.MSTRWebAPIException;

/**
 * Cache for I-Server subscription trigger folders.
 */
class WebIServerSubscriptionTriggerCache extends SessionCacheBase {

    private static WebIServerSubscriptionTriggerCache theInstance = new WebIServerSubscriptionTriggerCache();

    static WebIServerSubscriptionTriggerCache getInstance() {
        return theInstance;
    }

    private WebIServerSubscriptionTriggerCache() {
        super("itrg");
    }

    protected Object load(CacheHint hint) throws CacheException {
        return load(hint, null,0,null);
    }
    
    public Object load(CacheHint hint, String objectId, int objectType, String projectID) throws CacheException {

        // Any WebObjectsException from getFolder is rethrown as CacheException, so callers of the
        // cache see only that exception type.
        WebFolder folder = null;
        try {
        	folder = getFolder((WebIServerSession) hint, objectId,objectType,projectID);
        } catch (WebObjectsException e) {
            throw new CacheException(e);
        }

        return folder;
    }
    
    /**
     * Parses the trigger XML into a new folder; a null or empty reply gives an empty folder rather
     * than null, and server errors are wrapped in WebObjectsException.
     */
    static WebFolder getFolder(WebIServerSession wiss, String objectId, int objectType, String projectID)
    		throws WebObjectsException {
        try {
            String xml;
            
            xml = WebUtils.getScheduleServer().GetTriggers(wiss.getSessionID(), 1,
            		true, objectId, objectType, projectID);

            WebFolderImpl folder = new WebFolderImpl(wiss.getFactory());

            if (xml != null && xml.length() > 0) {
                folder.populate(xml);
            }

            return folder;
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }
    }
}
