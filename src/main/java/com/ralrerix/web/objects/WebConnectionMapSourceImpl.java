/*
 * Finds and creates connection maps through two link caches: a plain one keyed by role, user and
 * project, and a localized one that adds a locale. Lookups query the localized cache and, when no
 * locale is given, the plain cache too, wrapping every hit as a stored map. Creation only builds
 * an unsaved map over a new link item, and the caller must then save it.
 */
package com.ralrerix.web.objects;

import com.ralrerix.web.objects.admin.users.WebUserEntity;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class WebConnectionMapSourceImpl implements WebConnectionMapSource{
    
    WebObjectsFactory factory;
    WebConnectionMapSourceImpl(WebObjectsFactory factory) {
        this.factory = factory;
    }
    
    
    private WebLinkCache getMapCache() throws WebObjectsException {
        return WebLinkCaches.getInstance().getConnectionMapLinkCache();
    }
    
    private WebLinkCache getLocalizedMapCache() throws WebObjectsException {
        return WebLinkCaches.getInstance().getLocalizedConnectionMapLinkCache();
    }
    
    /**
     * Returns the first match, which is a localized map whenever one exists, since those are
     * listed first. With no match it builds a map with new empty connection and login objects that
     * is not yet saved.
     */
    @Deprecated
    public WebConnectionMap get(WebDBRole role, WebUserEntity user, WebProject project) throws WebObjectsException {
        
        List matchingConnectionMaps = getMatchingConnectionMaps(role, user, project, null);
        
        if (!matchingConnectionMaps.isEmpty())
            return (WebConnectionMap)matchingConnectionMaps.get(0);
        
        // No match found: create a new, empty connection map
        WebObjectSource objectSource = factory.getObjectSource();
        WebObjectInfo conn = objectSource.getNewObject(EnumDSSXMLObjectTypes.DssXmlTypeDBConnection);        
        WebObjectInfo login = objectSource.getNewObject(EnumDSSXMLObjectTypes.DssXmlTypeDBLogin);    

        return createConnectionMap(role, user, project, null, (WebDBConnection)conn, (WebDBLogin)login);

    }
    
    public WebConnectionMap[] getAllConnectionMaps() throws WebObjectsException {
        // Passing all nulls gives an empty key array for both caches.
        List connMaps = getMatchingConnectionMaps(null, null , null, null);
        return (WebConnectionMap[])connMaps.toArray(new WebConnectionMap[connMaps.size()]);
    }
    
    /**
     * Every argument except locale is required. The locale chooses the cache and key layout:
     * without it the keys are role, user, project, connection, login; with it the locale goes
     * after project. The returned map is marked as not stored.
     */
    public WebConnectionMap createConnectionMap(WebDBRole role, WebUserEntity user, WebProject project, WebLocaleObjectInfo locale, WebDBConnection connection, WebDBLogin login) throws WebObjectsException {
                
        if (role == null) {
            throw new IllegalArgumentException("Cannot create map with null DBRole");
        }
        if (user == null) {
            throw new IllegalArgumentException("Cannot create map with null User");
        }
        if (project == null) {
            throw new IllegalArgumentException("Cannot create map with null Project");
        }        
        if (connection == null) {
            throw new IllegalArgumentException("Cannot create map with null Connection");
        }        
        if (login == null) { 
            throw new IllegalArgumentException("Cannot create map with null Login");
        }
        
        WebLinkItemImpl linkItem = null;
        WebConnectionMapImpl connMap = null;
        if (locale == null) {
            WebLinkCache linkCache = getMapCache();
             
            WebObjectInfo[] infos = new WebObjectInfo[] {role, user, project, connection, login};
            WebLinkImpl link = linkCache.getLink(factory.getIServerSession());
            
            linkItem = new WebLinkItemImpl(link, infos, factory);
            connMap = new WebConnectionMapImpl(linkItem, false);
        } else {
            WebLinkCache linkCache = getLocalizedMapCache();

            WebObjectInfo[] infos = new WebObjectInfo[] {role, user, project, locale, connection, login};
            WebLinkImpl link = linkCache.getLink(factory.getIServerSession());
            
            linkItem = new WebLinkItemImpl(link, infos, factory);
            connMap = new WebLocalizedConnectionMapImpl(linkItem, false);
        }
        return connMap;
    }
    
    public List<WebConnectionMap> getMatchingConnectionMaps(WebDBRole role, WebUserEntity user, WebProject project, WebLocaleObjectInfo locale) throws WebObjectsException {
        LinkedList connMapList = new LinkedList();
        // Null arguments are left out, so the key array holds only the given objects, in role,
        // user, project, locale order.
        List keyList = new ArrayList(4);
        if (role != null) {
            keyList.add(role);
        }
        if (user != null) {
            keyList.add(user);
        }
        if (project != null) {
            keyList.add(project);
        }
        if (locale != null) {
            keyList.add(locale);
        }
        WebObjectInfo[] keys = (WebObjectInfo[])keyList.toArray(new WebObjectInfo[keyList.size()]);
        // Localized results come first; the plain cache is searched only when no locale was given.
        addItemsToListFromCache(keys, getLocalizedMapCache(), connMapList, true);
        if (locale == null) {
            addItemsToListFromCache(keys, getMapCache(), connMapList, false);
        }
        return connMapList;
    }

    /**
     * Wraps each cached item, marked as already stored, in the map type that matches the cache.
     */
    private void addItemsToListFromCache(WebObjectInfo[] keys, WebLinkCache linkCache, List connMapList, boolean localized) throws WebObjectsException
    {
        WebLinkItems items = linkCache.getItems(keys, factory.getIServerSession());
        for (int i = 0; i < items.size(); i++) {
            connMapList.add(localized ? (WebConnectionMap)new WebLocalizedConnectionMapImpl(items.get(i), true) : (WebConnectionMap)new WebConnectionMapImpl(items.get(i), true));
        }
    }
    
    
}
