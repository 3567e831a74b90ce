/*
 * Keeps one shared instance that turns a server session into link items and stop words, both drawn
 * from the server's configuration object. Three LinkCache instances load link objects by fixed
 * IDs. The user, project and user-project item caches each take one of those links, gather the
 * session's user, project and configuration objects, and ask the link for the item keyed by that
 * array. The configuration is fetched by the ID recorded in idMap for the session's server name,
 * else by a default ID; when that fetch fails, a repository search takes the first configuration
 * found and records its ID. Stop words are parsed from the configuration's XML into a
 * locale-to-words map and read by the session's locale ID, and every method that changes an object
 * source's flags puts the old flags back in a finally block.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.Cache;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLSearchDomain;
import com.ralrerix.webapi.IDSSXMLObjectServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

public class WebLinkConfigurationCache {
	/**
	 * Prefix for the source class name in the warnings StopWordsCache logs; the nested class name
	 * is appended to it.
	 */
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebLinkConfigurationCache";

	// ------------------------------------------------------------------------
	static WebLinkConfigurationCache _instance = new WebLinkConfigurationCache();

	/**
	 * Link caches for the user, project and user-project items; each loads one link object by the
	 * ID given in the constructor.
	 */
	LinkCache _uCache;
	LinkCache _pCache;
	LinkCache _upCache;
	/**
	 * These inner-class caches need this outer instance, and each of their loads reads one of the
	 * link caches above.
	 */
	private Cache _projectItemCache = new ProjectItemCache();
	private Cache _userItemCache = new UserItemCache();
	private Cache _userProjectItemCache = new UserProjectItemCache();
	/**
	 * Resolves a project name to its ID when an item is asked for a project other than the
	 * session's own.
	 */
	WebProjectLookup projCache = WebProjectLookup.getInstance();
	
	/**
	 * Maps a server name to the configuration ID found by search; once an entry is written, later
	 * lookups for that server use it instead of the default ID.
	 */
	private HashMap idMap;
	/**
	 * Created on the first getStopWords call rather than in the constructor.
	 */
	private StopWordsCache _swCache;
	
	// ------------------------------------------------------------------------

	/**
	 * Property Set Name
	 */
	public final static String PROPERTY_SET_WEB_PREFERENCES = "WebPreferences";  //$NON-NLS-1$

	/**
	 * Property Name
	 */
	public final static String PROPERTY_WEB_PREFERENCE_VALUES = "PreferenceValues";  //$NON-NLS-1$

	/**
	 * Property Name
	 */
	public final static String PROPERTY_LOCALE_MD = "LocaleForMD";  //$NON-NLS-1$

	/**
	 * Property Name
	 */
	public final static String PROPERTY_LOCALE_WHD = "LocaleForData";  //$NON-NLS-1$

	/**
	 * Property Name
	 */
	public final static String PROPERTY_LOCALE_MESSAGES = "LocaleForMessage";  //$NON-NLS-1$

	/**
	 * Property Name
	 */
	public final static String PROPERTY_LOCALE_DATE_NUMBER = "LocaleForDateNumber";  //$NON-NLS-1$

	/**
	 * Property Name
	 */
	public final static String PROPERTY_LOCALE_INTERFACE = "LocaleForInterface";  //$NON-NLS-1$

	// ------------------------------------------------------------------------

	private String DEFAULT_CONFIG_ID = "38A062302D4411D28E71006008960167";

	public static WebLinkConfigurationCache getInstance() {
		return _instance;
	}

	private WebLinkConfigurationCache() {
		// Each link cache gets a cache name and the ID of the link object its load fetches.
		_uCache = new LinkCache("ul", "19B3954CFD524E5F9E204D6A54DF729E");
		_pCache = new LinkCache("pl", "2C7BB9A5AED945A89440925C34C38E2A");
		_upCache = new LinkCache("upl", "33131F64B5AC4870949838076109385B");
		idMap = new HashMap();
		
	}

	// ------------------------------------------------------------------------

	public WebPropertyGroup getConfigurationProperties(WebIServerSession crs)
			throws WebObjectsException {
		try {
			// Goes through loadConfigurationObject, so the fetch runs with its flags and search
			// fallback; a CacheException from it is rewrapped as WebObjectsException.
			WebObjectInfo oi = loadConfigurationObject(crs);
			WebPropertyGroup props = oi.getPropertySets();
			return props;
		} catch (CacheException ce) {
			throw new WebObjectsException(ce);
		}
	}

	// ------------------------------------------------------------------------

	public WebObjectInfo loadStopWords(WebIServerSession crs) throws CacheException {
		WebObjectSource obSrc = crs.getFactory().getObjectSource();
		String serverName = crs.getServerName();
		WebObjectInfo woi = null;
		
		// Saved before any change so the finally block can restore the source's flags whether the
		// fetch, the search or neither throws.
		int oldFlags = obSrc.getFlags();
		try {
			String configId = (String)idMap.get(serverName);
			if (configId == null) {
				configId = this.DEFAULT_CONFIG_ID;
			}
			obSrc.setFlags(3);
			try {
				// If the fetch by ID fails, the same search as findConfig runs inline and records
				// the found ID, so the next call for this server skips the default ID.
				woi = obSrc.getObject(configId, EnumDSSXMLObjectTypes.DssXmlTypeConfiguration, true);
			} catch (WebObjectsException e) {
				//configuration is not there
				WebSearch srch = obSrc.getNewSearchObject();
				srch.setDomain(EnumDSSXMLSearchDomain.DssXmlSearchDomainRepository);
				srch.types().add(EnumDSSXMLObjectTypes.DssXmlTypeConfiguration);
				srch.setMaxObjects(1);  
				srch.setAsync(false);
				srch.submit();
				woi = srch.getResults().get(0);
				String tempId  = woi.getID();			
				idMap.put(serverName, tempId);
				
			}
		} catch (WebObjectsException we) {
			// A failure of the search inside the inner catch ends up here and is wrapped as
			// CacheException.
			throw new CacheException(we);
		} finally {
			obSrc.setFlags(oldFlags );
		}
		return woi;
		
	}
	/**
	 * Returns null when the cache gives no map or the map has no entry for the session's locale;
	 * the key is the locale ID as a decimal string, matching the lcl strings stored by
	 * StopWordsHandler, so locale 7 is read under "7".
	 */
	public String [] getStopWords(WebIServerSession crs) throws CacheException {
		if (_swCache == null) {
			_swCache = new StopWordsCache();
		}
		String [] words = null;
		// The session is the cache hint that StopWordsCache.load receives, and that load builds
		// the map for all locales at once.
		Map cachedWords = (Map) _swCache.get(crs);
		if (cachedWords != null) {
			words = (String[]) cachedWords.get(String.valueOf(crs.getLocaleID()));
			
		}
		return words;
		
	}
	/**
	 * Backs getConfigurationProperties: runs the lookup with flags 35 and restores the caller's
	 * flags in finally, even when the fetch or search throws.
	 */
	protected WebObjectInfo loadConfigurationObject(WebIServerSession crs)
			throws CacheException {
		WebObjectSource obSrc = crs.getFactory().getObjectSource();
		String serverName = crs.getServerName();
		WebObjectInfo woi = null;
		
		int oldFlags = obSrc.getFlags();
		try {
			obSrc.setFlags(35);
			woi = lookUpConfigurationObject(obSrc, serverName);
		} catch (WebObjectsException we) {
			throw new CacheException(we);
		} finally {
			obSrc.setFlags(oldFlags );
		}
		return woi;
		
	}
	/**
	 * Gets the configuration object by the ID recorded for serverName, else by the default ID;
	 * a missing object is resolved through findConfig.
	 */
	private WebObjectInfo lookUpConfigurationObject(WebObjectSource obSrc, String serverName)
			throws WebObjectsException {
		String configId = (String)idMap.get(serverName);
		if (configId == null) {
			configId = this.DEFAULT_CONFIG_ID;
		}
		// The recorded or default ID is tried first; any WebObjectsException from that fetch falls
		// through to the search, whose own exceptions propagate.
		try {
			return obSrc.getObject(configId, EnumDSSXMLObjectTypes.DssXmlTypeConfiguration, true);
		} catch (WebObjectsException e) {
			//configuration is not there
			return findConfig(obSrc, serverName);
		}
	}
	/**
	 * Searches the repository for configuration objects, keeping at most one, and records its ID
	 * under serverName, replacing any earlier entry.
	 */
	private WebObjectInfo findConfig(WebObjectSource obSrc, String serverName) throws WebObjectsException {
		
		WebSearch srch = obSrc.getNewSearchObject();
		srch.setDomain(EnumDSSXMLSearchDomain.DssXmlSearchDomainRepository);
		srch.types().add(EnumDSSXMLObjectTypes.DssXmlTypeConfiguration);
		srch.setMaxObjects(1);  
		srch.setAsync(false);
		srch.submit();
		// The search was limited to one object and run synchronously, so get(0) reads its result
		// once submit returns.
		WebObjectInfo woi = srch.getResults().get(0);
		String tempId  = woi.getID();		
		idMap.put(serverName, tempId);
		return woi;
		
	}
	
	
	
	
	
	
	// ------------------------------------------------------------------------

	private WebLinkItem getLinkItem(WebLink link, WebObjectInfo[] objs,
			WebIServerSession session) throws WebObjectsException {

		WebLinkItem item = null;
		// The cast reaches the package-level overload that takes a factory, so the items are built
		// with the session's factory.
		WebLinkItems items = ((WebLinkImpl) link).getLinkItems(objs, session
				.getFactory());
		// With no item matching objs, a new one keyed by objs is added; otherwise the first match
		// is returned and any later ones are ignored.
		if (items.size() == 0)
			item = items.add(objs);
		else
			item = items.get(0);

		return item;
	}

	// ------------------------------------------------------------------------

	public WebLinkItem getUserItem(WebIServerSession crs)
			throws WebObjectsException {
		// Each getter reads its cache and turns a CacheException into WebObjectsException.
		try {
			return (WebLinkItem) _userItemCache.get(crs);
		} catch (CacheException e) {
			throw new WebObjectsException(e);
		}
	}

	public WebLinkItem getProjectItem(WebIServerSession crs)
			throws WebObjectsException {	
		try {
			return (WebLinkItem) _projectItemCache.get(crs);
		} catch (CacheException e) {
			throw new WebObjectsException(e);
		}
	}
	//getProjectItem by name
	public WebLinkItem getProjectItem(WebIServerSession session, String projName) throws WebObjectsException {	
		WebIServerSession nsis = null;
		//if new session's project is the same as old session's project
		if(StringUtils.isEqual(session.getProjectName(), projName)){
			nsis = session;
		}else{
			WebIServerSessionProxyFactory factory = WebIServerSessionProxyFactory.getInstance();
			nsis = factory.newInstance(session, projCache.getProjectID(session, projName));
		}
		try {
			return (WebLinkItem) _projectItemCache.get(nsis);
		} catch (CacheException e) {
			throw new WebObjectsException(e);
		}
	}

	public WebLinkItem getUserProjectItem(WebIServerSession crs)
			throws WebObjectsException {
		try {
			return (WebLinkItem) _userProjectItemCache.get(crs);
		} catch (CacheException e) {
			throw new WebObjectsException(e);
		}
	}
	//getUserProjectItem by name
	public WebLinkItem getUserProjectItem(WebIServerSession session, String projName) throws WebObjectsException{
		WebIServerSession nsis = null;
		//if new session's project is the same as old session's project then assign them to same
		if(StringUtils.isEqual(session.getProjectName(), projName)){
			nsis = session;
		}else{
			WebIServerSessionProxyFactory factory = WebIServerSessionProxyFactory.getInstance();
			nsis = factory.newInstance(session, projCache.getProjectID(session, projName));
		}
		try {
			return (WebLinkItem) _userProjectItemCache.get(nsis);
		} catch (CacheException e) {
			throw new WebObjectsException(e);
		}
	}

	// ------------------------------------------------------------------------

	private WebObjectInfo getConfigurationObject(WebIServerSession crs)
			throws WebObjectsException {
		// Unlike loadConfigurationObject, leaves the source's flags as they are, so the fetch runs
		// with whatever flags the source already has.
		WebObjectSource os = crs.getFactory().getObjectSource();
		return lookUpConfigurationObject(os, crs.getServerName());
	}

	// ------------------------------------------------------------------------

	private class ProjectItemCache extends ProjectCacheBase {
		protected ProjectItemCache() {
			super("it.prj", true, -1, -1, "itp");
		}

		/**
		 * Builds the project item from the project link, the session's project fetched by ID as
		 * type 32, and the configuration, keyed as {project, configuration}.
		 */
		protected Object load(CacheHint cacheHint) throws CacheException {
			WebIServerSession crs = (WebIServerSession) cacheHint;
			WebObjectsFactory f = crs.getFactory();
			// This call sits outside the try, so its CacheException leaves load unwrapped.
			WebLink link = (WebLink) _pCache.get(crs);

			try {
				String projID = crs.getProjectID();
				WebObjectInfo proj = f.getObjectSource().getObject(projID,
						32);
				WebObjectInfo config = getConfigurationObject(crs);

				WebObjectInfo[] objs = { proj, config };
				return getLinkItem(link, objs, crs);
			} catch (WebObjectsException we) {
				throw new CacheException(we);
			}
		}
	}

	private class UserProjectItemCache extends SessionCacheBase {
		protected UserProjectItemCache() {
			super("it.usr.prj", true, -1, "itup");
		}

		/**
		 * Like the project item, but with the session's user object first: {user, project,
		 * configuration}, from the user-project link.
		 */
		protected Object load(CacheHint cacheHint) throws CacheException {
			WebIServerSession crs = (WebIServerSession) cacheHint;
			WebObjectsFactory f = crs.getFactory();
			WebLink link = (WebLink) _upCache.get(crs);

			try {
				WebObjectInfo user = crs.getUserInfo();
				String projID = crs.getProjectID();
				WebObjectInfo proj = f.getObjectSource().getObject(projID,
						32);
				WebObjectInfo config = getConfigurationObject(crs);

				WebObjectInfo[] objs = { user, proj, config };
				return getLinkItem(link, objs, crs);
			} catch (WebObjectsException we) {
				throw new CacheException(we);
			}
		}
	}

	private class UserItemCache extends SessionCacheBase {
		protected UserItemCache() {
			super("it.usr", true, -1, "itu");
		}

		/**
		 * Keyed as {user, configuration}, with no project object, from the user link.
		 */
		protected Object load(CacheHint cacheHint) throws CacheException {
			WebIServerSession crs = (WebIServerSession) cacheHint;
			WebLink link = (WebLink) _uCache.get(crs);

			try {
				WebObjectInfo user = crs.getUserInfo();
				WebObjectInfo config = getConfigurationObject(crs);

				WebObjectInfo[] objs = { user, config };
				return getLinkItem(link, objs, crs);
			} catch (WebObjectsException we) {
				throw new CacheException(we);
			}
		}
	}

	// ------------------------------------------------------------------------

	private static class LinkCache extends ServerCacheBase {
		private String _linkID;

		private LinkCache(String name, String linkID) {
			super(name, false, -1, -1);
			_linkID = linkID;
		}

		/**
		 * Fetches the link by _linkID as type 52, the same type number WebLinkImpl gives its
		 * superclass, under flags 257, and restores the source's flags afterwards.
		 */
		protected Object load(CacheHint cacheHint) throws CacheException {
			WebIServerSession crs = (WebIServerSession) cacheHint;
			WebObjectsFactory f = crs.getFactory();
			WebObjectSource obSrc = f.getObjectSource();

			int oldFlags = obSrc.getFlags();
			int flags = 257;
			try {
				obSrc.setFlags(flags);
				return (WebLink) (obSrc.getObject(_linkID,
						52, true));
			} catch (WebObjectsException we) {
				throw new CacheException(we);
			} finally {
				obSrc.setFlags(oldFlags);
			}
		}
	}
	/**
	 * Fills the given map from e elements inside a stop element; the stop start tag sets inStop
	 * and its end tag clears it, so e elements elsewhere are skipped.
	 */
	private static	class StopWordsHandler extends AbstractHandler {
	private boolean inStop;
	private Map stopWords;
		StopWordsHandler(Map sw) {
			stopWords = sw;
		}
		protected void doStartElement(String uri, String localName, String qName,
				AttributesXt attrs) throws Exception {
			if ("stop".equals(localName)) {
				inStop = true;
			} else if (inStop && "e".equals(localName)) {
				// Each e gives a locale under lcl and a word list under n; a later e with the same
				// locale replaces the earlier array.
				String locale = attrs.getStrValue("lcl");
				String words = attrs.getStrValue("n");
				// Trims, then collapses each run of whitespace to one space before splitting, so "
				// a   the an " gives the array a, the, an.
				words = words.trim();
				words = words.replaceAll("\\s{1,}", " ");
				String[] term = words.split(" ");
				stopWords.put(locale, term);
			}
			
		}
		protected void doEndElement(String uri, String localName, String qName) throws Exception {
			if ("stop".equals(localName)) {
				inStop = false;
			}
			
		}
		
	}
	private class StopWordsCache extends ServerCacheBase {
		private StopWordsCache() {
			super("qssw", false, -1, -1);
		}
		
		protected Object load(CacheHint cacheHint) throws CacheException {
			WebIServerSession crs = (WebIServerSession) cacheHint;
			WebObjectsFactory f = crs.getFactory();
			WebObjectInfo woi = null;
			String serverName = crs.getServerName();
			
			// Returned even after a logged failure, holding whatever locales were parsed before
			// it.
			Map map = new HashMap();
			
			try {
				// Reads the configuration XML directly from the object server with the session's
				// ID, not through the object source.
				IDSSXMLObjectServer serv = WebUtils.getObjectServer();
				String configId = (String)idMap.get(serverName);
				if (configId == null) {
					configId = WebLinkConfigurationCache.this.DEFAULT_CONFIG_ID;
				}
				// on failure, retry once with the configuration found by search
				for (int i = 0 ; i < 2 ; i++) {
					// A MSTRWebAPIException triggers findConfig, which also records the new ID in
					// idMap, and the loop retries with that ID; if the second attempt fails too,
					// findConfig runs again and the loop ends without a parse.
					try {
						WebUtils.parseXML(serv.FindObject(f.getIServerSession().getSessionID(), configId, EnumDSSXMLObjectTypes.DssXmlTypeConfiguration, 3, -1, 1, -1), new StopWordsHandler(map));					
						break;
					} catch (MSTRWebAPIException wae) {
						WebObjectSource obSrc = f.getObjectSource();
						woi = findConfig(obSrc, serverName);
						configId = woi.getID();
					}
				}
				
				
			} catch (WebObjectsException we) {
				// A failed search or a SAX error is logged as a warning, not thrown, so the cache
				// receives the map as it stands.
				Log.logger
				.logp(com.ralrerix.utils.log.Level.WARNING, CLASSNAME+".StopWordsCache", "load", "EXCEPTION", we);
			} catch (SAXException e) {
				Log.logger
				.logp(com.ralrerix.utils.log.Level.WARNING, CLASSNAME+".StopWordsCache", "load", "EXCEPTION", e);
			}
			return map;
		}
		
	}
}
