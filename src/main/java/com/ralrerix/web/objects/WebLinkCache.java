/*
 * Serves link objects for one system link type from a cache, and the session is the cache hint.
 * createCache picks a project-scoped or server-scoped cache from the link type. On a load, the
 * inner cache calls getLinkFromServer, which resolves a project GUID, asks the object server for
 * the system link ID, and fetches the link through the factory's object source. getItems and
 * getLink are the entry points. Load failures travel as CacheException and come back out as
 * WebObjectsException.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheBase;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLSystemLinks;
import com.ralrerix.webapi.IDSSXMLObjectServer;
import com.ralrerix.webapi.MSTRWebAPIException;

class WebLinkCache
{
	private CacheBase _cache;
	private int linkType;
        private static final String CLASSNAME = "com.ralrerix.web.objects.WebLinkCache";

        /**
         * The cache name also serves as the link ID prefix.
         */
        public	WebLinkCache(String cacheName, int linkType) {
    	    this(cacheName, linkType, cacheName);
        }

        /**
         * The prefix reaches the inner cache as its cacheNamePrefix argument.
         */
        public	WebLinkCache(String cacheName, int linkType, String linkIDPrefix) {
		this.linkType = linkType;
		_cache = createCache(linkType, cacheName, linkIDPrefix);
	}
	
	/**
	 * Any link type outside the seven listed cases throws UnsupportedOperationException, so the
	 * constructor fails for it.
	 */
	private CacheBase createCache(int linkType, String cacheName, String linkIDPrefix) {
	    switch(linkType) {
	        // security filters, report annotations, document annotations
	        case EnumDSSXMLSystemLinks.DssXmlSystemLinkMDSecurity:
	        case EnumDSSXMLSystemLinks.DssXmlSystemLinkReportAnnotations:
	        case EnumDSSXMLSystemLinks.DssXmlSystemLinkDocumentAnnotations:
	            // Project caches load with useCurrentProject true, so the link always comes from
	            // the session's named project.
	            return(new ProjectLinkCache(cacheName, linkIDPrefix));
	        // security roles, connection maps, localized connection maps, analysis quotas
	        case EnumDSSXMLSystemLinks.DssXmlSystemLinkSecurityRole:
	        case EnumDSSXMLSystemLinks.DssXmlSystemLinkDBConnectionMap:
	        case EnumDSSXMLSystemLinks.DssXmlSystemLinkLocalizedConnectionMap:
	        case EnumDSSXMLSystemLinks.DssXmlSystemLinkQuota:
	            // Server caches load with useCurrentProject false, so a session without a project
	            // name falls back to the first active project.
	            return(new ServerLinkCache(cacheName, linkIDPrefix));
	        default:
	            throw new UnsupportedOperationException("Only link caches for Security roles, " +
	                    "filters and report/document annotations are supported");
	    }
	}
	
	WebLinkItems getItems(WebObjectInfo[] webObjectInfos, WebIServerSession session)
	throws WebObjectsException {
	    // The link comes from the cache, so the first call may trigger a server load before the
	    // items are built.
	    WebLinkItems items = getLink(session).getLinkItems(webObjectInfos, session.getFactory());
		return(items);
	}
	
	WebLinkImpl getLink(WebIServerSession session) throws WebObjectsException {
		try {
			// The same session object is the hint that load casts back to WebIServerSession, and
			// the cached value is cast to WebLinkImpl.
			return ((WebLinkImpl)_cache.get(session));
		}
		catch(CacheException e) {
		    throw new WebObjectsException(e);
		}
	}
	
	private WebProjectInstance getFirstActiveProject(WebIServerSession session)
	throws WebObjectsException {
	    WebProjectInstances projects = session.getFactory().getProjectSource().getProjectsInCluster();
        for(int i = 0; i < projects.size(); i++) {
            WebProjectInstance curProject = projects.get(i);
            // A status of 0 or more counts as active, and the first such project in cluster order
            // wins. If no project qualifies, the loop ends and the method logs and throws.
            if (curProject.getStatus() >= 0) {
                return curProject;
            }
        }        
        WebObjectsException e = new WebObjectsException("No active project found.");
        Log.logger.logp(Level.SEVERE, CLASSNAME, "getFirstActiveProject", "EXCEPTION", e);
        throw e;
	}
	
	private String getLinkID(WebIServerSession session, boolean useCurrentProject)
	throws WebObjectsException {
	    String linkID = null;
	    
	    WebObjectsFactory factory = session.getFactory();
	    String projectName = factory.getIServerSession().getProjectName();
	    String projectGUID;
	    // A non-empty project name, or useCurrentProject true, leads to a lookup by name. With
	    // useCurrentProject true, itemByName is called even when the name is empty.
	    if (!StringUtils.isEmpty(projectName) || useCurrentProject) {
	        projectGUID = factory.getProjectSource().getProjectsInCluster().itemByName(projectName)
	                                .getProjectDSSID();
	    }
	    else {
	    	WebProjectInstance curProject = getFirstActiveProject(session);
	    	projectGUID = curProject.getProjectDSSID();
	    }
	    
	    IDSSXMLObjectServer objectServer = WebUtils.getObjectServer();
	    try {
			// The link ID depends on the session, the resolved project GUID and this cache's link
			// type.
			linkID = objectServer.GetSystemLinkID(session.getSessionID(),
					projectGUID, linkType);
	    }catch(MSTRWebAPIException e) {
	        throw new WebObjectsException(e);
	    }
	    // A null or empty ID is logged at SEVERE and thrown, so callers never receive a blank link
	    // ID.
	    if (linkID == null || linkID.length() == 0) {
	        WebObjectsException e = new WebObjectsException("No DSSID for link provided.");
	        Log.logger.logp(Level.SEVERE, CLASSNAME, "getLinkID", "EXCEPTION", e);
	        throw e;
	    }

		return(linkID);
	}
	
	private WebLink getLinkFromServer(WebIServerSession session, boolean useCurrentProject)
	throws IllegalArgumentException, WebObjectsException {
		WebObjectsFactory factory = session.getFactory();
		String linkID = getLinkID(session, useCurrentProject);
		
		WebLink link = null;
		WebObjectSource objectSource = null;
		objectSource = factory.getObjectSource();
		objectSource.setFlags(257);
		// The object is fetched as a link type and cast to WebLink.
		link = (WebLink)objectSource.getObject(linkID, EnumDSSXMLObjectTypes.DssXmlTypeLink, true);

		return (link);
	}
	
	/**
	 * Cache implementation that caches security filters (or other links) by project.
	 * The link is taken from the session's current project.
	 */
	private class ProjectLinkCache extends ProjectCacheBase {
		ProjectLinkCache(String messageName, String cacheNamePrefix) {
			super(messageName, cacheNamePrefix);
		}

		/**
		 * The WebObjectsException is wrapped in CacheException because load may throw only
		 * CacheException. getLink unwraps it again.
		 */
		protected Object load(CacheHint hint) throws CacheException {
			WebIServerSession session = (WebIServerSession)hint;
			try {
				return (getLinkFromServer(session, true));
			}
			catch (WebObjectsException e) {
				throw (new CacheException(e));
			}
		}
	}
	
	/**
	 * Cache for some link types that are always cached across the server. The same
	 * connection maps apply to all projects. Without a current project the first
	 * active project is used to get the link from.
	 */
	private class ServerLinkCache extends ServerCacheBase {
		ServerLinkCache(String messageName, String cacheNamePrefix) {
			super(messageName, false, -1, -1, cacheNamePrefix);
		}

		protected Object load(CacheHint hint) throws CacheException {
			WebIServerSession session = (WebIServerSession)hint;
			try {
				return (getLinkFromServer(session, false));
			}
			catch (WebObjectsException e) {
				throw (new CacheException(e));
			}
		}
	}
}
