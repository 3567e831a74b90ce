package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.MSTRMessage;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebTools;
import com.ralrerix.utils.cache.CacheBase;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.concurrent.ReadWriteLock;
import com.ralrerix.utils.concurrent.ReadWriteLockFactory;
import com.ralrerix.utils.localization.LocaleInfo;
import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

/**
 * Provides a cached lookup of <code>WebProjectInstance</code> objects by project ID
 * or project name on an Intelligence Server.
 *<p>
 *Cache entries are kept for each server and port, grouped by metadata locale,
 *until <code>flush()</code> is called for the server.
 *<p>
 *If a project cannot be found in the cached entry for the server and port,
 *the entry is refreshed once; if the project is still not found, the lookup fails.
 *<p>
 *Project locales are cached separately, per server and project or per session.
 */
public class WebProjectLookup
{	
    private static final String CLASSNAME =
        "com.ralrerix.web.objects.WebProjectLookup";
    
	/**
	 * This class is implemented as a singleton.
	 */
	private static final WebProjectLookup _instance = new WebProjectLookup();

	/**
	 * Caches available project locales.
	 */
	private ProjectLocalesCache projectLocalesCache = new ProjectLocalesCache();

	/**
	 * Caches available project locales for sessions that have a session ID.
	 */
	private AvailableLocalesCache availableLocalesCache = new AvailableLocalesCache();
	
	/**
	 * Caches available project IDs or names by server.
	 */
	private ProjectIDNameByServerCache cache = new ProjectIDNameByServerCache();

    /**
     * Projects loaded from the cluster are filed under this neutral locale, and every lookup falls
     * back to it.
     */
    private static Locale NOT_SPECIFIED = LocaleInfo.NEUTRAL;

	/** 
	 * Returned when no locales are available.
	 */
	static final Locale [] EMPTY_LOCALES = new Locale [] {NOT_SPECIFIED};
    
	/**
	 * The instance is created eagerly when the class loads, so the synchronization only serializes
	 * calls and does no lazy setup.
	 */
	public static synchronized WebProjectLookup getInstance()
	{
		return _instance;
	}	
	/**
	 * Returns available projects metadata locales.
	 */
	public Locale[] getProjectMetadataLocales(WebIServerSession session)
        throws WebObjectsException
	{
        // A CacheException that wraps a WebObjectsException is rethrown unwrapped, so callers see
        // the original error.
        try {    		
			ProjectLocalesHandler handler = getLocales(session);
        	if (handler != null) {
        		return handler.localesMD;
        	}
		} catch (CacheException e) {
			// TODO: See if more specific exceptions can be returned from cache
			if(e.getCause() instanceof WebObjectsException) {
				throw (WebObjectsException)e.getCause();
			}
			throw new WebObjectsException(e);
		}
		// Reached only when the locale cache yields null; callers then get a single neutral
		// locale, never an empty array.
		return EMPTY_LOCALES;
	}
	
	/** 
	 * Returns available projects warehouse data locales.
	 */
	public Locale[] getProjectWarehouseDataLocales(WebIServerSession session) 
        throws WebObjectsException
	{
        try {    		
	        ProjectLocalesHandler handler = getLocales(session);
        	if (handler != null) {
        		return handler.localesWHD;
        	}
		} catch (CacheException e) {
			// TODO: See if more specific exceptions can be returned from cache
			if(e.getCause() instanceof WebObjectsException) {
				throw (WebObjectsException)e.getCause();
			}
			throw new WebObjectsException(e);
		}
		return EMPTY_LOCALES;
	}

	/** 
	 * Returns project messages locales.
	 */
	public Locale[] getProjectMessagesLocales(WebIServerSession session) 
        throws WebObjectsException
	{
        try {    		
        	ProjectLocalesHandler handler = getLocales(session);
        	if (handler != null) {
        		return handler.localesMsgs;
        	}
		} catch (CacheException e) {
			// TODO: See if more specific exceptions can be returned from cache
			if(e.getCause() instanceof WebObjectsException) {
				throw (WebObjectsException)e.getCause();
			}
			throw new WebObjectsException(e);
		}
		return EMPTY_LOCALES;
	}
	
	/**
	 * Looks up the project ID for a project name on the session's server and port.
	 * 
	 * @param session		session object that has server name, port and metadata locale information
	 * @param projectName	name of the project to look up
	 * @return			project ID for the given project name, or <code>null</code> if no name was given
	 */
	public String getProjectID(WebIServerSession session, String projectName)
        throws WebObjectsException
    {
        // Returns null for a null session or an empty name; a name that is not found throws
        // instead.
        WebProjectInstance prj = getProjectByName(session, projectName);
        
        return (prj == null) ? null : prj.getProjectDSSID();
    }

	/**
	 * Looks up the project ID for the session's project name on the session's server and port.
	 * 
	 * @param session		session object that has server name, port, project name and metadata locale information
	 * @return			project ID for the session's project name
	 */
	public String getProjectID(WebIServerSession session)
		throws WebObjectsException
	{
		return getProjectID(session, session.getProjectName());	
	}
	
	/**
	 * Looks up the project name for a project ID on the session's server and port.
	 * 
	 * @param session		session object that has server name, port and metadata locale information
	 * @param projectID	ID of the project to look up
	 * @return			project name for the given project ID, or <code>null</code> if no ID was given
	 */
	public String getProjectName(WebIServerSession session, String projectID)
        throws WebObjectsException
	{
        WebProjectInstance prj = getProjectByDSSID(session, projectID);
        
        return (prj != null) ? prj.getProjectName() : null;
	}

    /**
     * An empty or null server name clears the entries for every server.
     */
    public void flush(String serverName)
    {
      if (StringUtils.isEmpty(serverName)) {
          cache.clear();
          return;
      }
      // A blank session is enough to build the key, because only the server name and port feed
      // into it.
      WebIServerSession iServerSession = 
        	WebObjectsFactory.getInstance().getIServerSession();
      
      iServerSession.setServerName(serverName);
      
      try {
      	// The blank session's port is used, so an entry stored under a non-default port may not
      	// match this key.
      	cache.remove (iServerSession);
      } catch (CacheException e) {
      	// Do nothing here.
      }
    }

	public WebProjectInstance getProject(WebIServerSession session)
		throws WebObjectsException
    {
        return getProjectByDSSID(session, session.getProjectID());
    }

	private WebProjectInstance getProjectByName(WebIServerSession session, String projectName)
		throws WebObjectsException
    {
        // Null input gives null rather than an error, which keeps the public getters
        // null-tolerant.
        if (!(session != null && !StringUtils.isEmpty(projectName))) {
            return null;
        }
        
        // A session that has a session ID is copied, so cache hints and later changes never touch
        // the caller's live session.
        if (StringUtils.isNotEmpty(session.getSessionID(false)))
        {
            session = session.createCopy();
        }
        
        try {
        	WebProjectInstance prj = this.findProjectByName(session, projectName, (Lookup)cache.get(session));

        	if (prj == null) {
        		// A miss forces one reload from the server, so projects added since the entry was
        		// cached can be found; a second miss is an error.
        		prj = this.findProjectByName(session, projectName, (Lookup)cache.refresh(session));
        		
        		if (prj == null) {
        			WebObjectsException e = new WebObjectsException("Could not find project '" + projectName + "' on " + 
        					session.getServerName() + ":" + session.getServerPort(), -2147209151);
        			Log.logger.logp(Level.SEVERE, CLASSNAME, "getProjectByName", "EXCEPTION", e);
        			
        			throw e;
        		}
        	}

        	return prj;
        }
        catch (CacheException e) {
            throw new WebObjectsException(e);
        }
    }

    /**
     * The copy carries only the server, port and metadata locale, which is all the cache key and
     * the cluster calls need.
     */
    private static WebIServerSession copySession(WebIServerSession session)
	{
		WebIServerSession iServerSession = 
			WebObjectsFactory.getInstance().getIServerSession();
        
        iServerSession.setServerName(session.getServerName());
        iServerSession.setServerPort(session.getServerPort());
        iServerSession.setMetadataLocale(session.getMetadataWebLocale().getLocale());
        
        return iServerSession;
    }
    
	/**
	 * lookup is dereferenced on the locale branch before its null check further down, so callers
	 * must pass a non-null Lookup.
	 */
	private WebProjectInstance findProjectByName(WebIServerSession session, String projectName, Lookup lookup)
		throws WebObjectsException
    {
        Locale locale = session.getMetadataWebLocale().getLocale();
        WebProjectInstance prj = null;
        
		// Look in the entry for the session's metadata locale first, then fall back
		// to the neutral entry and to the entries of all other locales.
		
        if(locale != null) {            
            // A locale that has its own entry is answered from that entry alone, even when it
            // returns null, with no fallback.
            if(lookup.containsEntryForLocale(locale))
                return lookup.getProjectByName(locale, projectName);

			prj = lookup.getProjectByName(NOT_SPECIFIED, projectName);
            
            if(prj != null) {
                // A name found only under the neutral locale is searched for again by ID in the
                // session's locale, so the instance carries that locale's data.
                WebProjectInstance prjByID = lookup.getProjectByID(session, prj.getProjectDSSID(), true);
                
                if(prjByID != null)
                    return prjByID;
            }
        }
        
        if(lookup != null) {
        	prj = lookup.getProjectByName(NOT_SPECIFIED, projectName);
            if(prj != null) 
                return prj;
                
            try {
				// Last resort: the first match in any locale entry wins, in HashMap order.
				return lookup.traverseProjectByName(projectName);
			} catch (InterruptedException e) {
				throw new WebObjectsException(e);
			}
        }
        
        return null;
    }

    private WebProjectInstance getProjectByDSSID(WebIServerSession session, String projectID)
    	throws WebObjectsException
    {
        // Unlike the name lookup, an empty but non-null ID passes this check and is looked up.
        if (!(session != null && projectID != null)) {
            return null;
        }
        
        if (StringUtils.isNotEmpty(session.getSessionID(false)))
        {
            session = session.createCopy();
        }
        
        try {
        	WebProjectInstance prj = this.findProjectByDSSID(session, projectID, (Lookup)cache.get(session));

        	if (prj == null) {
        		prj = this.findProjectByDSSID(session, projectID, (Lookup)cache.refresh(session));
        		
        		if (prj == null) {
        			WebObjectsException e = new WebObjectsException("Could not find project '" + projectID + "' on " + 
        					session.getServerName() + ":" + session.getServerPort(), -2147209151);
        			Log.logger.logp(Level.SEVERE, CLASSNAME, "getProjectByDSSID", "EXCEPTION", e);
        			
        			throw e;
        		}
        	}
        	
        	return prj;
        }
        catch (CacheException e) {
            throw new WebObjectsException(e);
        }
    }

    /**
     * This follows the same order as findProjectByName, but the keys are project IDs.
     */
    private WebProjectInstance findProjectByDSSID(WebIServerSession session, String projectID, Lookup lookup)
    	throws WebObjectsException
    {
        Locale locale = session.getMetadataWebLocale().getLocale();
        WebProjectInstance prj = null;
        
		// Look in the entry for the session's metadata locale first, then fall back
		// to the neutral entry and to the entries of all other locales.
		
        if(locale != null) {
            if(lookup.containsEntryForLocale(locale))
                return lookup.getProjectByID(locale, projectID);

            prj = lookup.getProjectByID(NOT_SPECIFIED, projectID);
            
            if(prj != null) {
                WebProjectInstance prjByID = lookup.getProjectByID(session, projectID, true);
                
                if(prjByID != null)
                    return prjByID;
            }
        }
        
        if(lookup != null) {
        	prj = lookup.getProjectByID(NOT_SPECIFIED, projectID);
            if(prj != null) 
                return prj;
                
            try {
				return lookup.traverseProjectByID(projectID);
			} catch (InterruptedException e) {
				throw new WebObjectsException(e);
			}
        }
        
        return null;
    }

    
	/**
	 * Retrieves the project locales from cache: by server and project when the session
	 * has no session ID, otherwise by session.
	 *
	 * @return the cached project locales.
	 * @throws WebObjectsException or CacheException
	 */
    private ProjectLocalesHandler getLocales(WebIServerSession session) throws WebObjectsException, CacheException
{
		// Without a session ID, locales are shared per server and project; with one, they are
		// cached per session.
		if(StringUtils.isEmpty(session.getSessionID(false))) {    
			return (ProjectLocalesHandler) projectLocalesCache.get(session);
}
		
		return (ProjectLocalesHandler) availableLocalesCache.get(session);
    }
    
    /**
     * Merges externally obtained projects under the session's metadata locale, or under the
     * neutral locale when none is set.
     */
    void addProjects(WebIServerSession session, WebProjectInstances prjs)
    throws CacheException
    {
    	Lookup lookup = (Lookup)cache.get(session);
    	
        try {
        	lookup.add(getLocale(session), prjs);
        } catch (InterruptedException e) {
        	throw new CacheException(e);
        }
    }
        
    private static Locale getLocale(WebIServerSession session)
    {
        if (session != null && session.getMetadataWebLocale().getLocale() != null)
        {
            return session.getMetadataWebLocale().getLocale();
        }
        return NOT_SPECIFIED;
    }

	/**
	 * Keyed by server and port only, so all sessions on one server share a single Lookup across
	 * locales.
	 */
	private final class ProjectIDNameByServerCache extends CacheBase
	{
		/**
		 * Initializes cache for project IDs and names by server/port.
		 */
		protected ProjectIDNameByServerCache() throws IllegalArgumentException {
			super("pidn2", false, -3, -2);
		}
		
		protected Object getKey(CacheHint hint) throws CacheException {
			if (hint instanceof WebIServerSession) { 
		    	WebIServerSession session = (WebIServerSession) hint;
		        // The key uses the server and port's info since only 
		        // the project IDs and their Locales need to be cached.
		        //
				return normalize(session.getServerName(), session.getServerPort());
			} else {
				// Non-session hints all share one empty key, and load returns an empty Lookup for
				// them.
				return "";
			}
		}
		
		protected Object load(CacheHint hint) throws CacheException {
			Lookup lookup = new Lookup();
			
			if(hint instanceof WebIServerSession) {
				populate((WebIServerSession) hint, lookup);
			}
			
			return lookup;
		}
		
		private void populate(WebIServerSession session, Lookup lookup)
			throws CacheException
		{
	        // The check fails fast with a localized message when the server is not connected,
	        // instead of loading an empty list.
	        if (!WebTools.isConnected(session.getServerName(), session.getServerPort())) {
	            MSTRMessage msg = new MSTRMessage(-2147206923, 
	                                             new String [] {session.getServerName()}, 
	                                             session.getDisplayLocale());
	            
	            throw new CacheException(msg);
	        }
	        
	        // The copy is made so the cluster calls below cannot change the caller's session.
	        session = copySession(session);
	
	        WebClusterAdmin clusterAdmin = session.getFactory().getClusterAdmin();
	        
	        try {
				WebClusterImpl cluster = (WebClusterImpl) clusterAdmin.getCluster(session.getServerName());
				// With no cluster, the Lookup stays empty and every lookup misses.
				if (cluster != null) {
		            WebProjectInstances prjs = cluster.getProjects(session.getFactory());	
		            // Cluster projects always go under the neutral locale; locale-specific entries
		            // are added later by addProjects.
		            lookup.add(NOT_SPECIFIED, prjs);			
				}
			} catch (InterruptedException e) {
				CacheException ce = new CacheException(e);

				Log.logger.logp(Level.SEVERE, CLASSNAME, "populate", "EXCEPTION", ce);
	            throw ce;
			} catch (WebObjectsException e) {
	            throw new CacheException(e);
			}
		}

        /**
         * This method normalizes the server name and port to prevent duplicate key entries.
         */
        private String normalize(String serverName, int serverPort) {
            // Lowercasing and mapping the default port to 0 make "Host" on 34952 and "host" on 0
            // share one entry.
            String normalizedServerName = serverName != null ? serverName.toLowerCase() : "";

            // the default port is keyed the same as an unspecified port
            if (serverPort == 34952) {
                serverPort = 0;
            }

            // Example: "srv" on port 34952 becomes "srv", then the line separator, then "0".
            return normalizedServerName + StringUtils.NEWLINE + serverPort;
        }
	}

    /**
     * Holds per-locale maps from project ID and from name; the maps are read under the read lock
     * and changed only under the write lock.
     */
    private class Lookup
	{
        private ReadWriteLock lock = ReadWriteLockFactory.getInstance().createLock();
        
        private class LookupByProject
		{
            Map /* <String (project guid) -> WebProjectInstance> */<String, WebProjectInstance> id2Project = new HashMap<String, WebProjectInstance>();
            Map /* <String (project name) -> WebProjectInstance> */<String, WebProjectInstance> name2Project= new HashMap<String, WebProjectInstance>();
		}
        
		private Map  /* <Locale -> Lookup.LookupByProject> */<Locale, LookupByProject> locale2Lookup = new HashMap<Locale, LookupByProject>();
		
        private boolean containsEntryForLocale(Locale locale)
            throws WebObjectsException
        {
            try {
                lock.readLock().acquire();
                
                return this.locale2Lookup.containsKey(locale);
            }
            catch (InterruptedException e) {
                throw new WebObjectsException(e);
            }	
            finally {
                lock.readLock().release();
            }
        }
        
        private WebProjectInstance getProjectByID(WebIServerSession session, String projectID, boolean searchCluster)
            throws WebObjectsException
        {
            try {
                lock.readLock().acquire();
                
                WebProjectInstance retVal = null;
                
                try {
                    // The read lock is released before find() runs, because find makes server
                    // calls that could hold up writers.
                    retVal = this.getProjectByIDInternal(getLocale(session), projectID);
                }
                finally {
                    lock.readLock().release();
                }
                
                if(retVal == null && searchCluster) {
                	
                    retVal = this.find(session, projectID);
                }
                
                return retVal;
            }
            catch (InterruptedException e) {
                throw new WebObjectsException(e);
            }
        }
        
        private WebProjectInstance getProjectByID(Locale locale, String projectID)
        	throws WebObjectsException
        {
            try {
                lock.readLock().acquire();
                
                return this.getProjectByIDInternal(locale, projectID);
            }
            catch (InterruptedException e) {
                throw new WebObjectsException(e);
            }	
            finally {
                lock.readLock().release();
            }        	
        }

        private WebProjectInstance getProjectByName(Locale locale, String projectName)
            throws WebObjectsException
        {
            try {
                lock.readLock().acquire();
                
                return this.getProjectByNameInternal(locale, projectName);
            }
            catch (InterruptedException e) {
                throw new WebObjectsException(e);
            }	
            finally {
                lock.readLock().release();
            }        	
        }

		/**
		 * Fetches the project list for the session's metadata locale, and only when the project's
		 * own metadata locales include that locale.
		 */
		private WebProjectInstance find(WebIServerSession session, String projectID)
			throws WebObjectsException, InterruptedException
		{
            WebIServerSession lookupSession = WebProjectLookup.copySession(session);
            lookupSession.setProjectID(projectID);
            // This goes through the outer locale caches, keyed here by server and projectID.
            Locale [] metadataLocales = getProjectMetadataLocales(lookupSession);
            WebProjectInstances prjs = null;
            
			if (metadataLocales != null && metadataLocales.length > 0) {
				WebClusterImpl cluster = (WebClusterImpl) lookupSession.getFactory().getClusterAdmin().getCluster(lookupSession.getServerName());			
				for (int i = 0; i < metadataLocales.length; i++)
				{
					if (metadataLocales[i].equals(getLocale(session))) 
					{
						lookupSession.setMetadataLocale(metadataLocales[i]);
						prjs = cluster.getProjects(lookupSession.getFactory(), true);
	
						try {
							if (projectID == null) {
								continue;
							}
							// itemByDSSID signals an absent project with IllegalArgumentException,
							// which is caught below so the loop goes on and null is returned.
							return prjs.itemByDSSID(projectID);
						}
						catch (IllegalArgumentException e) {
							// project is not in this list
						}
					}
				}
			}
			
			return null;
		}
		
		private void add(Locale locale, WebProjectInstances prjs)
			throws InterruptedException
		{
			if(prjs == null) {
				return;
			}
			
			if(locale == null) {
				locale = NOT_SPECIFIED;
			}
			
			Lookup.LookupByProject existing = null;
			Lookup.LookupByProject addition = null;
			
			// The new map is built under the read lock, so concurrent readers are not blocked
			// while projects are listed.
			lock.readLock().acquire();
			
			try {
				existing = locale2Lookup.get(locale); 
				
				if(existing == null) {
					addition = new Lookup.LookupByProject();
			        Enumeration e = prjs.elements();
		
			        while (e.hasMoreElements()) {
			            WebProjectInstanceImpl prj = (WebProjectInstanceImpl) e.nextElement();
						addition.id2Project.put(prj.getProjectDSSID(), prj);
						addition.name2Project.put(prj.getProjectName(), prj);				
			        }
				}
			}
			finally {
				lock.readLock().release();
			}
			
			if(addition != null) {
				lock.writeLock().acquire();
				
				try {
					// verify that there are still no entries for this locale
					existing = locale2Lookup.get(locale);
		
					if(existing == null) {
						locale2Lookup.put(locale, addition);
					}
					else {
						this.addMissingProjectsInternal(prjs, existing);
					}
				}
				finally {
					lock.writeLock().release();
				}
			}
			else {
				boolean hasToBeAdded = false;
				
				lock.readLock().acquire();
				
				try {
					// The read-only check avoids taking the write lock when nothing is new.
					hasToBeAdded = !this.findMissingProjectsInternal(prjs, existing).isEmpty();
				}
				finally {
					lock.readLock().release();
				}
				
				if(hasToBeAdded) {
					lock.writeLock().acquire();
					
					try {
						// Missing projects are computed again under the write lock, so duplicates
						// added in the meantime are skipped.
						this.addMissingProjectsInternal(prjs, existing);
					}
					finally {
						lock.writeLock().release();
					}
				}
			}
		}
		
		private WebProjectInstance traverseProjectByID(String projectID)
			throws InterruptedException
		{
	        WebProjectInstance result = null;
			lock.readLock().acquire();
			
			try {
		        Iterator i = locale2Lookup.entrySet().iterator();
		        
		        while(i.hasNext()) {
		            Map.Entry nextEntry = (Map.Entry) i.next();
		            Locale locale = (Locale) nextEntry.getKey();
		            
		            result = this.getProjectByIDInternal(locale, projectID);
		            
		            if(result != null)
		                break;
		        }
			}
			finally {
				lock.readLock().release();
			}	
	
			return result;  
		}

        private WebProjectInstance traverseProjectByName(String projectName)
        	throws InterruptedException
        {
            WebProjectInstance result = null;
			lock.readLock().acquire();
			
			try {
		        Iterator i = locale2Lookup.entrySet().iterator();
		        
		        while(i.hasNext()) {
		            Map.Entry nextEntry = (Map.Entry) i.next();
		            Locale locale = (Locale) nextEntry.getKey();
		            
		            result = this.getProjectByNameInternal(locale, projectName);
		            
		            if(result != null)
		                break;
		        }
			}
			finally {
				lock.readLock().release();
			}        	
            
            return result;             
        }
		
        /**
         * The caller must hold the lock; this method does no locking of its own.
         */
        private WebProjectInstance getProjectByIDInternal(Locale locale, final String id)
        {
            WebProjectInstance prj = null;
            LookupByProject entry = locale2Lookup.get(locale);
            
            if(entry != null) {
                prj = entry.id2Project.get(id);
            }
            
            return prj;
        }
        
        private WebProjectInstance getProjectByNameInternal(Locale locale, String name)
        {
            LookupByProject entry = locale2Lookup.get(locale);
            WebProjectInstance prj = null;
            
            if(entry != null) {
                prj = entry.name2Project.get(name);
            }
            
            return prj;
        }

		/**
		 * Only projects with an unseen ID are added; existing entries, including renamed ones, are
		 * never replaced.
		 */
		private void addMissingProjectsInternal(WebProjectInstances prjs, LookupByProject existing)
		{
            Set missing = this.findMissingProjectsInternal(prjs, existing);
            
            if(!missing.isEmpty()) {
				Iterator ii = missing.iterator();
				
				while(ii.hasNext()) {
				    WebProjectInstance prj = (WebProjectInstance) ii.next();
				    existing.id2Project.put(prj.getProjectDSSID(), prj);
				    existing.name2Project.put(prj.getProjectName(), prj);
				}
            }
		}
        
        private Set<WebProjectInstance> findMissingProjectsInternal(WebProjectInstances prjs, LookupByProject existing)
        {
            Set<WebProjectInstance> missing = new HashSet<WebProjectInstance>();
            Enumeration e = prjs.elements();
            
            while (e.hasMoreElements()) {
                WebProjectInstance prj = (WebProjectInstance) e.nextElement();
                if(!existing.id2Project.containsKey(prj.getProjectDSSID())) {
                    missing.add(prj);
                }
            }
            
            return missing;
        }
	}
	
    /**
     * Caches available project metadata information (locales) by server name and project ID.
     */
	private static class ProjectLocalesCache extends CacheBase
	{
		/**
		 * Initializes cache for project metadata information (locales) by server name and project ID.
		 */
		protected ProjectLocalesCache() {
			super("lcls.prj", false, -3, -2, "lcpr");
		}
		
		/**
		 * The key is the server name alone, without port or case normalization, plus the project
		 * ID when one is set.
		 */
		protected Object getKey(CacheHint hint) throws CacheException {
            WebIServerSession session = (WebIServerSession) hint;
            if (session != null) {
                try {
                	String serverName = session.getServerName();
	                if ( StringUtils.isNotEmpty(serverName))
	                {
		               	String projectID = session.getProjectID();
	
		               	if ( StringUtils.isNotEmpty(projectID) )
		               	{
		               		return serverName + StringUtils.NEWLINE + projectID;
	               		}
		               	return serverName;
	                }
                } catch (WebObjectsException e) {}
            }
            return null;
		}
		
		protected Object load(CacheHint hint) throws CacheException {
            WebIServerSession session = (WebIServerSession) hint;
            WebProjectSourceImpl projectSource = (WebProjectSourceImpl) session.getFactory().getProjectSource();
            
            try {
            	String projectID = session.getProjectID();

            	// With no project ID, this loads locales for all projects on the project source.
            	if ( StringUtils.isNotEmpty(projectID) ) {
            		return projectSource.getProjectLocales(session.getProjectID());
            	} else {
            		return projectSource.getProjectLocales();
            	}
            } catch (WebObjectsException e) {
            	throw new CacheException(e);
            } catch (MSTRWebAPIException e) {
            	throw new CacheException(e);
			} catch (SAXException e)
			{
				throw new CacheException(e);
			}
		}
	}
 	
    /**
     * Caches all available project metadata information (locales).
     */
	private static class AvailableLocalesCache extends SessionCacheBase
	{
		/**
		 * Initializes cache for available project locales.
		 */
		protected AvailableLocalesCache() {
			super("al");
		}
		
		protected Object load(CacheHint hint) throws CacheException {
			WebIServerSession session = (WebIServerSession) hint;
			WebProjectSourceImpl projectSource;
			
	        try {
	        	if(StringUtils.isEmpty(session.getSessionID(false))) {    
	        		// This should be unreachable, since getLocales sends sessions without an ID to
	        		// ProjectLocalesCache; the exception is caught below, logged and wrapped.
	        		throw new IllegalStateException("This method should not be triggered if no session ID is available");
	    		}
	
	            projectSource = (WebProjectSourceImpl) session.getFactory().getProjectSource();
				
				return projectSource.getProjectLocales();
			} catch (MSTRCheckedException e) {
				throw new CacheException(e);
			} catch (Exception e) {
				Log.logger.logp(Level.SEVERE, "com.ralrerix.web.objects.WebProjectLookup$AvailableLocalesCache", "load", "EXCEPTION", e);
				throw new CacheException(e);
			}
		}
	}
	
}
