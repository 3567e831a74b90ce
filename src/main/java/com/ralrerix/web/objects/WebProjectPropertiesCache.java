/*
 * Caches named property sets per server and project, each wrapped in a WebPropertyGroupImpl built
 * on the project's object info. On a miss, load builds the group and fills it with one named set
 * from the object server's XML response, parsed by PropsHandler. save writes a dirty set to the
 * server first, then stores it in the same wrapped form. PropertyCacheKey carries the session, so
 * load can reach the server, and it carries the set name used both in the request and in key
 * equality.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.cache.CacheBase;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.webapi.IDSSXMLObjectServer;
import com.ralrerix.webapi.MSTRWebAPIException;

import org.xml.sax.SAXException;

/**
 * Cache to store and retrieve property sets for projects (project properties).
 * A property set can be broadcasting properties or alert properties etc.
 */
/* package */class WebProjectPropertiesCache extends CacheBase {
	public static final String SUBSCRIPTION_PROPERTY_SET = "NarrowcastProperties";

	public static final String DEFAULT_PROPERTY_SET = "DefaultProjectProperties";
	
	/**
	 * Singleton instance.
	 */
	private static WebProjectPropertiesCache _instance;

	/**
	 * Gets singleton instance of cache.
	 */
	public static synchronized WebProjectPropertiesCache getInstance() {
		// Creation is lazy, and the method is synchronized, so callers racing on the first call
		// still get one shared instance.
		if (_instance == null) {
			_instance = new WebProjectPropertiesCache();
		}
		return _instance;
	}
	
	WebProjectPropertiesCache() {
		this("np", false, -3, -2);
	}
	
	WebProjectPropertiesCache(String name, boolean enabled, int minlevel, int maxlevel) {

		super(name, enabled, minlevel, maxlevel);
	}
	
	/**
	 * Saves the property set if it is dirty and stores it in the cache.
	 */
	protected void save(WebIServerSession session, Object object) throws WebObjectsException, ClassCastException {
		// A non-null object that is not a WebPropertySet throws the declared ClassCastException
		// here; a null object skips everything, and nothing is cached.
		WebPropertySet set = (WebPropertySet) object;
		if (set != null) {
			// Only a dirty set gets the session's factory and is written to the server; a clean
			// set goes straight into the cache.
			if (set.isDirty()) {
				((WebPropertySetImpl) set).setFactory(session.getFactory());
				set.save();
			}
		
			// wrap in a property group, the same form load() returns
			try {
				// The group is built from the same project object lookup that load uses, so a
				// saved entry has the same shape as a loaded one, though it holds only this set.
				WebObjectInfo info = session.getFactory().getObjectSource().getObject(session.getProjectID(),
					32, false);
				WebPropertyGroupImpl set2 = new WebPropertyGroupImpl(session.getFactory(), info);
				set2.addPropertySet(set);
				// The key comes from this session and the set's own name, so a later
				// getPropertySet with that name and the same server and project finds this entry.
				super.save(new PropertyCacheKey(session, set.getName()), set2);
			} catch (CacheException e) {
				throw new WebObjectsException(e);
			}
		}
	}

	/**
	 * Builds the value for a cache miss: it resolves the project's object info, creates an empty
	 * group on it and fills that group with the single set named in the key.
	 */
	protected Object load(CacheHint hint) throws CacheException {
		try {
			PropertyCacheKey key = (PropertyCacheKey) hint;
			WebIServerSession session = key.getSession();
			String name = key.getPropertySetName();
			WebObjectInfo info = session.getFactory().getObjectSource().getObject(session.getProjectID(),
				32, false);
			WebPropertyGroupImpl set = new WebPropertyGroupImpl(session.getFactory(), info);
			populatePropertySets(session, info, set, name);
			return set;
		} catch (MSTRWebAPIException e) {
			// This one server error code becomes a null value rather than an exception, so
			// getPropertySet returns null for it; every other failure is wrapped in
			// CacheException.
			if (-2147217383 == e.getErrorCode()) {
				return null;
			} else {
				throw new CacheException(e);
			}
		} catch (Exception e) {
			throw new CacheException(e);
		}
	}

	/**
	 * The hint itself is the key, so PropertyCacheKey's equals and hashCode decide which lookups
	 * hit the same entry.
	 */
	public Object getKey(CacheHint hint) {
		return hint;
	}
	
	/**
	 * Returns the named property set of the session's project.
	 * 
	 * @return the property set, or null if none was found
	 */
	public WebPropertySet getPropertySet(WebIServerSession session, String name) throws WebObjectsException,
			IllegalArgumentException {
		WebPropertySet ps = null;

		WebPropertyGroup set;
		try {
			set = (WebPropertyGroup) get(new PropertyCacheKey(session, name));
		} catch (CacheException e) {
			throw new WebObjectsException(e);
		}

		if (set != null) {
			// The cached group was filled for this same name, so this picks that set out of it; a
			// null group or a missing name gives null.
			ps = set.getItemByName(name);
		}
		return ps;
	}

	public WebPromptCustomStyles getPromptCustomStyles(WebIServerSession session) throws WebObjectsException,
			IllegalArgumentException {
		// Each caller gets its own styles object, bound to the caller's session.
		return new WebPromptCustomStylesImpl(session);
	}

	private void populatePropertySets(WebIServerSession session, WebObjectInfo info, WebPropertyGroupImpl set, String name)
			throws MSTRWebAPIException, SAXException, WebObjectsException {

		IDSSXMLObjectServer server = WebUtils.getObjectServer();
		// For name "NarrowcastProperties" the body becomes <preq><oi did='…' tp='…'><prs
		// n='NarrowcastProperties'/></oi></preq>, with did and tp taken from the project's object
		// info.
		StringBuffer sb = new StringBuffer(1024);
		sb.append("<preq>");
		sb.append("<oi did='").append(info.getID()).append("' tp='").append(info.getType()).append("'>");
		sb.append("<prs n='").append(name).append("'/>");
		sb.append("</oi>");
		sb.append("</preq>");

		String s = server.GetProperties(session.getSessionID(), sb.toString(), 0);
		// The response is parsed into the group passed in, so the caller's group is filled in
		// place.
		SAXSupport.getInstance().parse(s, new PropsHandler(set));
	}
	
	/**
	 * Private handler to parse response and populate project configuration
	 * object.
	 */
	private static class PropsHandler extends AbstractHandler {
		WebPropertyGroupImpl _group;

		private PropsHandler(WebPropertyGroupImpl group) {
			_group = group;
		}

		protected void doStartElement(String uri, String localName,
				String name, AttributesXt attributes) throws SAXException {
			if ("oi".equals(localName)) {
				// On each oi element, the group takes over reading from the parser and adds the
				// property sets nested under it.
				_group.handlePropertySets(parser);
			}
		}

		protected void doEndElement(String uri, String localName, String name)
				throws SAXException {
		}
	}

	/**
	 * This key is also the CacheHint handed to load, which is why it holds the whole session and
	 * not only its identifiers.
	 */
	private static class PropertyCacheKey implements CacheHint {
		private WebIServerSession _session;
		private String _name;

		private PropertyCacheKey(WebIServerSession session, String name) {
			_session = session;
			_name = name;
		}

		public String getPropertySetName() {
			return _name;
		}

		public WebIServerSession getSession() {

			return _session;
		}

		public boolean equals(Object obj) {
			if (obj instanceof PropertyCacheKey) {
				PropertyCacheKey other = (PropertyCacheKey) obj;
				try {
					// Keys match when the server name, project ID and set name all match, so
					// different sessions on the same server and project share one entry.
					return other._session.getServerName().equals(_session.getServerName())
						&& other._session.getProjectID().equals(_session.getProjectID()) && _name.equals(other._name);
				} catch (WebObjectsException e) {
					// equals and hashCode cannot throw checked exceptions, so session lookup
					// failures are rethrown unchecked.
					throw new MSTRUncheckedException(e);
				}
			} else {
				return false;
			}
		}

		public int hashCode() {
			try {
				// For project ID "P1" and name "DefaultProjectProperties", this hashes
				// "P1DefaultProjectProperties"; the server name is left out, which still agrees
				// with equals because equal keys have equal project IDs and names.
				return (_session.getProjectID() + _name).hashCode();
			} catch (WebObjectsException e) {
				throw new MSTRUncheckedException(e);
			}
		}

		public Long getCacheStateId(String prefix) {
			// Every key reports the same fixed state ID, and the matching setter ignores what it
			// is given.
			return ZERO_STATE_ID;
		}

		public void setCacheStateId(String prefix, Long lastPollNumber) {
		}
	}

}
