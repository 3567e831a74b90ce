/*
 * Builds project lists for the server session held by the factory, plus related project-level
 * services. Lists of loaded projects come from a static session cache that
 * getProjectsInClusterFromServer fills using STATUS_SET_LOADED; each read then registers the
 * instances with WebProjectLookup, and some callers filter them by the current server name. The
 * user-accessible list skips the cache: each call asks the server using _projectFlags, with either
 * the session ID or login credentials. Every server call uses a fresh IDSSXMLServerSession from
 * DSSXMLClassFactory, first given connection or authentication details from the factory's
 * WebIServerSession. Privileges, properties, status, locales, load balancing and project creation
 * delegate to caches, helpers and server calls in the same way.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.utils.xml.XMLSupportRuntimeException;
import com.ralrerix.web.objects.localization.RegionalOptionsHelper;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLServerSession;
import com.ralrerix.webapi.IDSSXMLUserProjectPrivilege;
import com.ralrerix.webapi.MSTRWebAPIException;

import org.xml.sax.SAXException;

/**
 * Contains methods used to access all projects, loaded projects or unloaded projects in a cluster.
 */
class WebProjectSourceImpl implements WebProjectSource {

    /**
     * Passed unchanged to GetUserProjectsInCluster by getUserProjectsInClusterHelper; starts at 0
     * and changes only through setProjectFlags. The cached loaded-project lists and
     * getAllProjectsInCluster do not use it.
     */
    private int _projectFlags;
    /**
     * Never null after construction, because the constructor falls back to the default factory.
     */
    private WebObjectsFactory _factory;
    /**
     * Fetched on the first checkPrivilege call and then kept for the life of this object, so later
     * checks never consult userProjectPrivilegesCache again.
     */
    private IDSSXMLUserProjectPrivilege cachedProjectPrivileges;
    
          
    /**
     * Session cache of the user's full privilege object, read by checkPrivilege. The hint given to
     * get or refresh must be a WebIServerSession.
     */
    private static class UserProjectPrivilegesCache extends SessionCacheBase {                       
        private UserProjectPrivilegesCache() {
            super("uprojpriv", "uppr");     
        }
        
        /**
         * A WebObjectsException is kept as the direct cause, and server API errors are first
         * wrapped in one. Either way the cause is a WebObjectsException, which checkPrivilege
         * unwraps and rethrows.
         */
        protected Object load(CacheHint hint) throws CacheException {
            try {
                WebIServerSession wis = (WebIServerSession)hint;
                IDSSXMLServerSession sess = DSSXMLClassFactory.getServerSessionInstance();
                // The WebObjectsException caught below can come from getSessionID here.
                return sess.GetUserAllPrivilege(wis.getSessionID(), null, true);
            } catch (WebObjectsException e) {
                throw new CacheException(e);
            } catch (MSTRWebAPIException e) {
                throw new CacheException(new WebObjectsException(e));
            }
        }
    }
    
    /**
     * One instance shared by all WebProjectSourceImpl objects; entries are separated by the
     * session hint.
     */
    private static UserProjectPrivilegesCache userProjectPrivilegesCache = new UserProjectPrivilegesCache();
    
    /**
     * Creates a cache for Project Instances.
     * <p>Project Instances will be cached in the session cache and
     * keyed by the session ID of the session. If the session has no
     * session ID, no cache key is used.
     */
    private static class ProjectInstancesCache extends SessionCacheBase {

        private ProjectInstancesCache() {
            super("prjInst");
        }

        /**
         * Keys entries by the ID returned from getSessionID(false). A null session, or an ID that
         * is null or empty such as "", falls back to NO_KEY.
         */
        protected Object getKey(CacheHint hint) throws CacheException {
            WebIServerSession sess = (WebIServerSession)hint;

            if (sess != null) {
                try {
                    String key = sess.getSessionID(false);
                    if (StringUtils.isNotEmpty(key))
                        return key;
                } catch (WebObjectsException e) {
                    throw new CacheException(e);
                }
            }

            return NO_KEY;
        }

        /**
         * Always loads with STATUS_SET_LOADED. Calling refresh from getProjects(boolean) forces
         * this load to run again for the session.
         */
        protected Object load(CacheHint hint) throws CacheException {
            WebIServerSession sess = (WebIServerSession)hint;
            try {
                return getProjectsInClusterFromServer(sess, STATUS_SET_LOADED);
            } catch (WebObjectsException e) {
                throw new CacheException(e);                                            
            }
        }
    }
           
    
    /**
     * Shared static cache that getProjects(WebIServerSession, boolean) reads and
     * getProjects(boolean) refreshes.
     */
    private static ProjectInstancesCache projectInstancesCache = new ProjectInstancesCache();
    
    /**
     * Used as the source class name in every log call in this class.
     */
    private static final String CLASSNAME = "com.ralrerix.web.objects.WebProjectSourceImpl";
    
    /**
     * Creates a new
     * <code>WebProjectSource</code> object.
     * <p>
     * If the factory is not null, it is used by this object.  Otherwise,
     * it obtains the default factory by using <code>WebObjectsFactory.getInstance()</code>.
     */
    WebProjectSourceImpl(WebObjectsFactory factory) {
        // A null factory means the default instance from WebObjectsFactory.getInstance() is used.
        if (factory == null) {
            _factory = WebObjectsFactory.getInstance();
        } else {
            _factory = factory;
        }
        this._projectFlags = 0;            
    }
    
    /**
     * Passed as the status filter both to GetProjectsInCluster, through projectInstancesCache, and
     * to GetUserProjectsInCluster. getAllProjectsInCluster passes null instead.
     */
    static  public final int STATUS_SET_LOADED[] = {0, 1, 2, 1, 1, 4, 7};

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebProjectSource#getProjects()
     */
    public WebProjectInstances getProjects() throws WebObjectsException {
        // Declared outside the try so the finally block can log it; it is still null if the helper
        // threw.
        WebProjectInstancesImpl projectInstances = null;
        // A separate collection built from empty XML, so filtering copies matching instances into
        // it and leaves the cached collection unchanged.
        WebProjectInstancesImpl projects = new WebProjectInstancesImpl(_factory, "");
        
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getProjects", "ENTRY");
        }
        
        try {
            projectInstances = getProjectsInClusterHelper();
            // Walks the cached list from the last index down to 0. The server name is read from
            // the factory's session on every pass.
            for (int i = projectInstances.size() -1 ; i >=0 ; i--)
            {
             WebProjectInstanceImpl wObj = (WebProjectInstanceImpl)projectInstances.get(i);
             // Keeps only instances loaded on the server this session is connected to; other
             // cluster members are skipped.
             if (wObj.isLoadedOnServer(this._factory.getIServerSession().getServerName()))
             {
                 projects.add(wObj);
             }
            }
            // The RETURN log in finally records the unfiltered cluster list held in
            // projectInstances, not this filtered result.
            return projects;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "getProjects", "RETURN",
                        projectInstances);
            }
        }
    }    

    /**
     * Same as <code>getProjects()</code> except that if refresh is true, refresh the projects.
     * 
     * @param refresh whether or not to flush out loaded project cache
     * @return <code>WebProjectInstances</code>
     * @throws WebObjectsException
     */
    public WebProjectInstances getProjects(boolean refresh) throws WebObjectsException {
        // Reloads this session's cache entry before the read, so getProjects() sees the server's
        // current list; a failed reload surfaces as a WebObjectsException.
        if (refresh) {
            try {
                projectInstancesCache.refresh(_factory.getIServerSession());
            } catch (CacheException e) {
                throw new WebObjectsException(e);
            }
        }
        return getProjects();
    }    
    
    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebProjectSource#getProjectsInCluster()
     */
    public WebProjectInstances getProjectsInCluster()
        throws WebObjectsException {
        WebProjectInstancesImpl projectInstances = null;
        
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getProjectsInCluster", "ENTRY");
        }
        
        try {

            // Returns the collection held in the session cache, after it has been registered with
            // WebProjectLookup.
            projectInstances = getProjectsInClusterHelper();
                        
            return projectInstances;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "getProjectsInCluster", "RETURN",
                        projectInstances);
            }
        }
    }
    
    /**
     * Gets all projects both loaded and unloaded.  Ignores the state of the
     * ProjectFlags property.
     *
     * @return
     * @throws WebObjectsException
     */
    public WebProjectInstances getAllProjectsInCluster() throws WebObjectsException {
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getAllProjectsInCluster", "ENTRY");
        
        WebIServerSession sess = _factory.getIServerSession();
        
        // Bypasses the cache and _projectFlags and passes a null status set, so every call goes to
        // the server.
        WebProjectInstances results = getProjectsInClusterFromServer(sess, null);
        
        if(Log.logger.isLoggable(Level.FINE))
            Log.logger.logp(Level.FINE, CLASSNAME, "getAllProjectsInCluster", "RETURN", results);
        
        return results;
    }
    
    private WebProjectInstancesImpl getProjectsInClusterHelper()
    throws WebObjectsException {
        
        WebIServerSession sess = _factory.getIServerSession();
        // Always registers the result with WebProjectLookup.
        return getProjects(sess, true);
    }
    
    /**
     * Reads through projectInstancesCache, keyed by session. Lookup registration runs on every
     * call, cache hit or miss, whenever addToLookup is true.
     */
    WebProjectInstancesImpl getProjects(WebIServerSession sess, boolean addToLookup)
    throws WebObjectsException {
        WebProjectInstancesImpl projectInstances = null;
        
        try {
           projectInstances = (WebProjectInstancesImpl)projectInstancesCache.get(sess);
           /* Add all project instances to project lookup */
           if (addToLookup) {
               try {
                   WebProjectLookup prjLookup = WebProjectLookup.getInstance();
                   prjLookup.addProjects(sess, projectInstances);
               } catch (CacheException e) {;} 
               // failures to add projects to the lookup are ignored
           }
        } catch(CacheException ce) {
            // Only the cache read itself can fail this method; lookup failures were already
            // swallowed above.
            throw new WebObjectsException(ce);
        } 
        
        return projectInstances;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebProjectSource#getAccessibleProjects()
     */
    public WebProjectInstances getAccessibleProjects() throws WebObjectsException {
        WebProjectInstancesImpl projectInstances = null;
        
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getAccessibleProjects", "ENTRY");
        }
        
        try {
            // A new collection parsed from a fresh server reply, so removing entries below touches
            // nothing cached.
            projectInstances = getUserProjectsInClusterHelper();
            // Walking backward means removing the element at i does not shift the indices still to
            // be visited.
            for (int i = projectInstances.size() -1 ; i >=0 ; i--)
            {
             WebProjectInstanceImpl wObj = (WebProjectInstanceImpl)projectInstances.get(i);
             // Drops instances not loaded on the server this session is connected to.
             if (!wObj.isLoadedOnServer(this._factory.getIServerSession().getServerName()))
             {
              projectInstances.remove(wObj);
             }
            }
            return projectInstances;
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "getAccessibleProjects", "RETURN",
                        projectInstances);
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebProjectSource#getAccessibleProjectsInCluster()
     */
    public WebProjectInstances getAccessibleProjectsInCluster()
        throws WebObjectsException {

        // Same server call as getAccessibleProjects, but with no server-name filtering.
        return getUserProjectsInClusterHelper();
    }

    
    private WebProjectInstancesImpl getUserProjectsInClusterHelper() throws WebObjectsException {
        IDSSXMLServerSession sess = null;
        String projectsXml = null;        
        WebIServerSessionTrusted wis = (WebIServerSessionTrusted)_factory.getIServerSession();

        // Metadata locale XML is sent only when the session's metadata web locale has a locale;
        // otherwise null is passed.
        String mdXml = (wis.getMetadataWebLocale().getLocale() == null) ? null : RegionalOptionsHelper.getMDXML(wis);
                    
        sess = DSSXMLClassFactory.getServerSessionInstance();
                        
        WebIServerSessionImpl.initAuthInfo(sess, wis);
        // The NT SID is set only for the duration of the server call; the finally block clears it
        // whether the call succeeds or throws.
        wis.setNTSID(); 
        try {
            // Prefers the session ID. With no ID, or an empty one, it authenticates with login,
            // password and auth mode instead.
            if (StringUtils.isNotEmpty(wis.getSessionID(false))) {
                projectsXml = sess.GetUserProjectsInCluster(
                        wis.getSessionID(false),  
                        _projectFlags, 
                        mdXml,
                        STATUS_SET_LOADED);    
            } else {
                projectsXml = sess.GetUserProjectsInCluster(
                        wis.getLogin(), 
                        wis.getPassword(),
                        wis.getAuthMode(),  
                        _projectFlags, 
                        mdXml,
                        STATUS_SET_LOADED);
            }        
        } catch (MSTRWebAPIException e) {
            // retry with login credentials for this error code
            if (e.getErrorCode() == -2147209160) {
                // The retry always uses credentials, even if the first attempt already did. A
                // failed retry, or any other error code, is rethrown as a WebObjectsException.
                try {
                    projectsXml = sess.GetUserProjectsInCluster(
                            wis.getLogin(), 
                            wis.getPassword(),
                            wis.getAuthMode(),  
                            _projectFlags, 
                            mdXml,
                            STATUS_SET_LOADED);
                } catch (MSTRWebAPIException e1) {
                    throw new WebObjectsException(e1);
                }                
            } else
                throw new WebObjectsException(e);
        } finally {
            wis.clearNTSID();
        }
                    
        // Built with the session's own factory rather than _factory.
        return new WebProjectInstancesImpl(wis.getFactory(), projectsXml);
    }
    
    
    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebProjectSource#getProjectFlags()
     */
    public int getProjectFlags() {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getProjectFlags", "Property value",
                    String.valueOf(this._projectFlags));
        }
        
        return this._projectFlags;
    }
    
    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebProjectSource#setProjectFlags(int)
     */
    public void setProjectFlags(int projectFlags) {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "setProjectFlags", "Property value",
                    String.valueOf(projectFlags));
        }
        
        // No validation; the new value takes effect on the next getAccessibleProjects or
        // getAccessibleProjectsInCluster call.
        this._projectFlags = projectFlags;
    }
    
    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebProjectSource#getProjectStatus()
     */
    public WebProjectStatus getProjectStatus() throws WebObjectsException {
        WebProjectStatusImpl status = new WebProjectStatusImpl(_factory);
        try {
            // A failure with error code 1004 makes this method return null instead of a status, so
            // callers must handle null; any other error is rethrown unchanged.
            status.checkPropertyAvailability();
        } catch (WebObjectsException whe) {
            if (whe.getErrorCode() == 1004)
                return null;
            throw whe;            
        }

        return status;
    }
    
    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebProjectSource#getProjectProperties()
     */
    public WebPropertySet getProjectProperties(String locale) throws WebObjectsException {
        WebPropertySet projectProperties = null;
        
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getProjectProperties", "ENTRY",
                    String.valueOf(locale));
        }
        
        try {
            // Delegates to the shared WebProjectPropertiesCache for this session and locale;
            // locale may be null, and String.valueOf keeps the ENTRY log safe.
            projectProperties = WebProjectPropertiesCache.getInstance().getPropertySet(
                    _factory.getIServerSession(), locale);
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "getProjectProperties", "RETURN",
                        projectProperties);
            }
        }
        
        return projectProperties;
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebProjectSource#getPromptCustomStyles()
     */
    public WebPromptCustomStyles getPromptCustomStyles()
            throws WebObjectsException, IllegalArgumentException {
        WebPromptCustomStyles promptCustomStyles = null;
        try {
            // Same shared properties cache as getProjectProperties, keyed only by session.
            promptCustomStyles = WebProjectPropertiesCache.getInstance().getPromptCustomStyles(_factory.getIServerSession());
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "getPromptCustomStyles", "RETURN", promptCustomStyles);
            }
        }

        return promptCustomStyles;
    }
    
    /**
     * Saves the project properties to the project source. This call is needed
     * to be invoked after the project properties are changed.
     * 
     * @param projectProperties
     */
    public void saveProjectProperties(WebPropertySet projectProperties)
        throws WebObjectsException {
        // Writes through the same cache instance that getProjectProperties reads from.
        WebProjectPropertiesCache.getInstance().save(_factory.getIServerSession(),
                projectProperties);   
    }

    /* (non-Javadoc)
     * @see com.ralrerix.web.objects.WebProjectSource#getRepositoryProjects()
     */
    public WebProjectInstances getRepositoryProjects() throws WebObjectsException {
        IDSSXMLServerSession sess;
        sess = DSSXMLClassFactory.getServerSessionInstance();
        // If the server call throws, the exception is rethrown, so this empty default never
        // reaches the constructor.
        String xml = "";
        try {
            xml = sess.getConfigServer().GetRepositoryProjects(_factory.getIServerSession().getSessionID());
        } catch (MSTRWebAPIException e) {
            Log.logger.throwing(CLASSNAME, "getRepositoryProjects", e);
            throw new WebObjectsException(e);
        }
        return new WebProjectInstancesImpl(_factory, xml);        
    }
    
    void handleRepositoryProjectsXML(String xml, WebProjectReferencesImpl projRefs) 
        throws SAXException {        
        // Parses the XML and hands each prjrefs element found at depth 2 to projRefs.
        WebUtils.parseXML(xml, new RepositoryMiHandler(projRefs)); 
    }
    
    private static class RepositoryMiHandler extends AbstractHandler {
        WebProjectReferencesImpl projRefs;
        
        RepositoryMiHandler(WebProjectReferencesImpl projRefs) throws SAXSupportException {
            this.projRefs = projRefs;                
        }
        
        protected void doStartElement (String uri, String localName,
                String qName, AttributesXt atts) throws SAXException {
            // Only a prjrefs element at depth 2 is handled; elements with that name at other
            // depths are ignored. handlePrjRefs receives the parser so it can read the element's
            // content itself.
            if (depth == 2 && localName.equals("prjrefs")) {
                projRefs.handlePrjRefs(parser);
            }
        }
        
        
        /**
         * No end-element work is needed, because handlePrjRefs consumes the element's content.
         */
        protected void doEndElement (String uri, String localName,
                String qName) throws SAXException {

        }

    }
    
    /** Asks the server to perform project load balancing
     * for the projects in the cluster.
     */
    public void updateProjectsInCluster() throws WebObjectsException {
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "updateProjectsInCluster", "ENTRY");
        }
    	
        IDSSXMLServerSession sess = DSSXMLClassFactory.getServerSessionInstance();
        try {
            // Uses the session ID from the factory's session; a WebObjectsException from
            // getSessionID propagates without the throwing log.
            sess.getServerAdmin().PerformProjectLoadBalancing(_factory.getIServerSession().getSessionID());
        } catch (MSTRWebAPIException e) {
            Log.logger.throwing(CLASSNAME, "updateProjectsInCluster", e);
            throw new WebObjectsException(e);
        } finally {
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "updateProjectsInCluster", "RETURN");
            }
        }        
    }

    public boolean checkPrivilege(String priv, int objectId) throws WebObjectsException {
        
        try {
            // Lazily fetched once per object; see the field comment.
            if (cachedProjectPrivileges == null)
                cachedProjectPrivileges = 
                    (IDSSXMLUserProjectPrivilege)WebProjectSourceImpl.userProjectPrivilegesCache.get(_factory.getIServerSession());
            return cachedProjectPrivileges.CheckPrivilege(priv, objectId);

        } catch (CacheException e) {
            WebObjectsException causedByException = null;
            // Rethrows the WebObjectsException that the privilege cache's load stored as the
            // cause, so the original error reaches the caller. Any other cache failure is wrapped
            // instead.
            if ( e.getCause() != null && e.getCause() instanceof WebObjectsException)
                causedByException = (WebObjectsException)e.getCause();
            else
                causedByException = new WebObjectsException(e);
                
            throw causedByException; 
        } catch (MSTRWebAPIException e) {
            throw new WebObjectsException(e);
        }        
    }        
    
    /**
     * Uses the current session's project ID. With no session, null is passed, which selects
     * server-wide locales.
     */
    ProjectLocalesHandler getProjectLocales()
        throws WebObjectsException, MSTRWebAPIException,
        XMLSupportRuntimeException, SAXException {

        WebIServerSession wis = _factory.getIServerSession(); 

        if (wis != null)
            return getProjectLocales(wis.getProjectID());
        return getProjectLocales(null);
    }
    
    ProjectLocalesHandler getProjectLocales(String projID)
            throws WebObjectsException, MSTRWebAPIException,
            XMLSupportRuntimeException, SAXException {

    	WebIServerSession wis = _factory.getIServerSession();
        // Returns null when the server lacks the needed internationalization support, so callers
        // must accept a null handler.
        if(!RegionalOptionsHelper.supportsV9Internationalization(wis.getServerName(), wis.getServerPort()))
    		return null;
    	
        IDSSXMLServerSession sess = DSSXMLClassFactory.getServerSessionInstance();
        WebIServerSessionImpl.initConnInfo(sess, _factory.getIServerSession());

        String projectsXml = null;
        // A null or empty project ID asks for server locales. Otherwise project locales are
        // requested, with the session ID when one exists and by project ID alone when none does.
        if(StringUtils.isNotEmpty(projID))
        {
            if (StringUtils.isNotEmpty(wis.getSessionID(false))) {
                projectsXml = sess.GetProjectLocales(wis.getSessionID(false), projID);
            } else {
                projectsXml = sess.GetProjectLocales(projID);
            }
        }
        else
            projectsXml = sess.GetServerLocales();
    
        ProjectLocalesHandler handler = new ProjectLocalesHandler(projID);
        // The handler is filled during parsing and returned as the result.
        SAXSupport.getInstance().parse(projectsXml, handler);
    
        return handler;
    }    
    
    /**
     * Static so that ProjectInstancesCache.load can call it without an instance. statusSet is
     * passed straight to the server: STATUS_SET_LOADED from the cache, and null from
     * getAllProjectsInCluster.
     */
    private static WebProjectInstances getProjectsInClusterFromServer(WebIServerSession sess, int [] statusSet)
    	throws WebObjectsException {
        String metadataLocale = null;
        IDSSXMLServerSession iSess = null;
        String projectsXml = null;        

        String srvName = sess.getServerName();
        int srvPort = sess.getServerPort();
        iSess = DSSXMLClassFactory.getServerSessionInstance();
        // Only connection info is set here; no authentication info is added.
        WebIServerSessionImpl.initConnInfo(iSess, sess);
        
        try {
	        // pass null if locales are not supported by the Metadata
	        if(RegionalOptionsHelper.supportsV9Internationalization(srvName, srvPort))
	        {
	        	// The metadata locale XML is built only on the supported path; the other branch
	        	// sends null.
	        	metadataLocale = RegionalOptionsHelper.getMDXML(sess);
				projectsXml = iSess.GetProjectsInCluster(metadataLocale, 0, statusSet);
	        }
	        else
	            projectsXml = iSess.GetProjectsInCluster(null, 0, statusSet);
        } catch (MSTRWebAPIException wae) {
        	throw new WebObjectsException(wae);
        }
        
        // Built with the session's factory, so cached entries are tied to the session they were
        // loaded for.
        return new WebProjectInstancesImpl(sess.getFactory(), projectsXml);
    }

    public WebProjectCreator getProjectCreator() {
        IDSSXMLServerSession sess;        	        	        	        	

        sess = DSSXMLClassFactory.getServerSessionInstance();
        // The creator receives this new server session, set up with connection info from the
        // factory's session.
        WebIServerSessionImpl.initConnInfo(sess, _factory.getIServerSession());
        
        return new WebProjectCreatorImpl(_factory, sess);
    }

}
