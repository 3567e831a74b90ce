package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.LocaleInfo;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.objects.WebDBConnection;
import com.ralrerix.web.objects.WebDBLogin;
import com.ralrerix.web.objects.WebDBRole;
import com.ralrerix.web.objects.WebObjectCouple;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.admin.users.WebMDSecurityFilter;
import com.ralrerix.web.objects.admin.users.WebUser;

import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

/**
 * Cache info filled from one SAX element by readCacheAttributes. The maps and couple sets are
 * created once in the constructor and refilled on each read.
 */
class CacheImpl implements Cache {

	private static final String CLASSNAME = "com.ralrerix.web.objects.admin.monitors.CacheImpl";

	private Date creationTime;

	private Date expirationTime;

	private int hitCount;

	private String ID;

	private Date lastHitTime;

	private Date lastUpdateTime;

	private String projectName;

	private String cacheSourceId;

	private String cacheSourceName;

	private int status;

	private int type;

	private int size;

	private String projectDSSID;

	private Map<String, WebMDSecurityFilter> securityFilters;

	private WebUser user;

	private Map<String, WebDBLogin> dbLogins;

	private Map<String, WebDBConnection> dbConnections;

	private Map<String, WebDBRole> dbRoles;

	private Set<WebObjectCouple<WebDBRole, WebDBConnection>> connectionCouples;
	
	private Set<WebObjectCouple<WebDBRole, WebDBLogin>> loginCouples;

	private Locale locale;

	private String promptAnswers;

	// monitor level for which this cache was created.
	protected int level;

	WebObjectsFactory factory;

	/**
	 * Used as a 1-based index into the CacheTagMapper attribute arrays (subtract 1), so it must
	 * stay at least 1 and within the bounds of those arrays.
	 */
	int cacheType = 1;

	CacheImpl(String inputSourceType, WebObjectsFactory wObjFactory,
			int monitorLevel) {

		securityFilters = new HashMap<String, WebMDSecurityFilter>();
		dbLogins = new HashMap<String, WebDBLogin>();
		dbConnections = new HashMap<String, WebDBConnection>();
		dbRoles = new HashMap<String, WebDBRole>();
		connectionCouples = new HashSet<WebObjectCouple<WebDBRole, WebDBConnection>>();
		loginCouples = new HashSet<WebObjectCouple<WebDBRole, WebDBLogin>>();
		
		
		// The input source type argument is stored as the project DSSID, and getProjectDSSID
		// returns it.
		this.projectDSSID = inputSourceType;
		this.factory = wObjFactory;
		// Starts as an empty string, but after readCacheAttributes it holds whatever
		// bar.getValue("pa") returns.
		promptAnswers = "";
		level = monitorLevel;

	}

	// -----------------------------------------------------------------------------------------------

	/**
	 * returns the object id (DSSID) for a cache object, from which it was
	 * created
	 * 
	 * @return object id of cached source object
	 */

	public String getCacheSourceID() {

		if (Log.logger.isLoggable(Level.FINE)) {
			String entryType = "Property value";

			Log.logger.logp(Level.FINE, CLASSNAME, "getCacheSourceID",
					entryType, cacheSourceId);

		}

		return cacheSourceId;

	}

	/**
	 * returns the name of the cache object source.
	 * 
	 * @return name of the cache object source
	 */

	public String getCacheSourceName() {

		if (Log.logger.isLoggable(Level.FINE)) {
			String entryType = "Property value";

			Log.logger.logp(Level.FINE, CLASSNAME, "getCacheSourceName",
					entryType, cacheSourceName);

		}

		return cacheSourceName;

	}

	/**
	 * returns the project name for the current cache object, from which it was
	 * created
	 * 
	 * @return name of the project for the current cache object
	 */

	public String getProjectName() {

		if (Log.logger.isLoggable(Level.FINE)) {
			String entryType = "Property value";

			Log.logger.logp(Level.FINE, CLASSNAME, "getProjectName",
					entryType, projectName);

		}

		return projectName;

	}

	/**
	 * returns the current status of the cache object
	 * 
	 * @return a constant specifying the status of the cache (@link
	 *         WebCache#CACHE_STATUS_ACTIVE, @link WebCache#CACHE_STATUS_EMPTY,
	 *         @link WebCache#CACHE_STATUS_INVALID, @link
	 *         WebCache#CACHE_STATUS_INVALIDATED)
	 */

	public int getStatus() {

		if (Log.logger.isLoggable(Level.FINE)) {
			String entryType = "Property value";

			Log.logger.logp(Level.FINE, CLASSNAME, "getStatus", entryType,
					String.valueOf(status));

		}

		return status;

	}

	/**
	 * returns the last update time of the cache object
	 * 
	 * @return a Date object representing the last update time of the cache
	 *         object
	 */

	public Date getLastUpdateTime() {

		if (Log.logger.isLoggable(Level.FINE)) {
			String entryType = "Property value";

			Log.logger.logp(Level.FINE, CLASSNAME, "getLastUpdateTime",
					entryType, lastUpdateTime);

		}

		return lastUpdateTime;

	}

	/**
	 * returns the size in bytes used for the cache object from the iServer
	 * cache memory
	 * 
	 * @return the size in bytes of the cache object
	 */

	public int size() {

		if (Log.logger.isLoggable(Level.FINE)) {
			String entryType = "Property value";

			Log.logger.logp(Level.FINE, CLASSNAME, "size", entryType,
					String.valueOf(size));

		}

		return size;

	}

	/**
	 * returns the last cache hit time of the cache object
	 * 
	 * @return a Date object representing the last cache hit time
	 */

	public Date getLastHitTime() {

		if (Log.logger.isLoggable(Level.FINE)) {
			String entryType = "Property value";

			Log.logger.logp(Level.FINE, CLASSNAME, "getLastHitTime",
					entryType, lastHitTime);

		}

		return lastHitTime;

	}

	/**
	 * returns the number of cache hit for the cache object, since it was
	 * indepenedent cache files are not included in this count
	 * 
	 * @return the number of cache hit
	 */

	public int getHitCount() {

		if (Log.logger.isLoggable(Level.FINE)) {
			String entryType = "Property value";

			Log.logger.logp(Level.FINE, CLASSNAME, "getHitCount", entryType,
					String.valueOf(hitCount));

		}

		return hitCount;

	}

	/**
	 * returns the expiry time for a cache object, specified only for certain
	 * caches
	 * 
	 * @return a Date object representing the expiry time of the cache object
	 */

	public Date getExpirationTime() {

		if (Log.logger.isLoggable(Level.FINE)) {
			String entryType = "Property value";

			Log.logger.logp(Level.FINE, CLASSNAME, "getExpirationTime",
					entryType, expirationTime);

		}

		return expirationTime;

	}

	/**
	 * returns the type of cache, can be independent, report cache or element
	 * cache (OBSOLETE)
	 * 
	 * @return the type of cache @link (@link #WEBCACHE_TYPE_DEPENDENT_REPORT,
	 *         @link #WEBCACHE_TYPE_DEPENDENT_ELEMENT,@link
	 *         #WEBCACHE_TYPE_INDEPENDENT, @link #WEBCACHE_TYPE_INVALID, @link
	 *         #WEBCACHE_TYPE_DEPENDENT_DOCUMENT)
	 */

	public int getType() {

		if (Log.logger.isLoggable(Level.FINE)) {
			String entryType = "Property value";

			Log.logger.logp(Level.FINE, CLASSNAME, "getType", entryType, String
					.valueOf(type));

		}

		return type;

	}

	/**
	 * returns the date of the cache object was created
	 * 
	 * @return a Date object representing the creation time of the cache object
	 */

	public Date getCreationTime() {

		if (Log.logger.isLoggable(Level.FINE)) {
			String entryType = "Property value";

			Log.logger.logp(Level.FINE, CLASSNAME, "getCreationTime",
					entryType, creationTime);

		}

		return creationTime;

	}

	/**
	 * returns the cache ID for the cache object and used in an OLAP services
	 * session
	 * 
	 * @return the cache ID of the cache object
	 */

	public String getID() {

		if (Log.logger.isLoggable(Level.FINE)) {
			String entryType = "Property value";

			Log.logger.logp(Level.FINE, CLASSNAME, "getID", entryType, ID);

		}

		return ID;

	}

	/**
	 * returns whether the cache, for which this object is returned, has
	 * additional information. If the installed monitor level is set to detail
	 * (higher than low or none), this method will return a true in all cases.
	 * If the monitor level is set to low, this method will return false.
	 * 
	 * @return true if the cache information has cache details information.
	 *         False otherwise.
	 */

	public boolean hasDetails() {

		// bit 4 of the monitor level marks the detail level
		boolean hasDetails = ((level & 4) != 0);

		if (Log.logger.isLoggable(Level.FINE)) {
			String entryType = "Property value";

			Log.logger.logp(Level.FINE, CLASSNAME, "hasDetails", entryType,
					Boolean.valueOf(hasDetails));

		}

		return hasDetails;

	}

	/**
	 * returns a collection of the database connection objects for the cache
	 * object.
	 * 
	 * @return A map containing admin business objects used in the process. It
	 *         is accessed through the key (DSSID) of the objects
	 */

	public Map<String, WebDBConnection> getDBConnections() {

		if (Log.logger.isLoggable(Level.FINE)) {
			String entryType = "Property value";

			Log.logger.logp(Level.FINE, CLASSNAME, "getDBConnections",
					entryType, dbConnections);

		}

		// The caller gets a read-only view of the live map, so a later readCacheAttributes call
		// changes what the caller sees.
		return Collections.unmodifiableMap(dbConnections);

	}

	/**
	 * returns a collection of the database login objects for the cache object.
	 * 
	 * @return A collection of the database login objects for the current cache
	 *         object
	 */

	public Map<String, WebDBLogin> getDBLogins() {

		if (Log.logger.isLoggable(Level.FINE)) {
			String entryType = "Property value";

			Log.logger.logp(Level.FINE, CLASSNAME, "getDBLogins", entryType,
					dbLogins);

		}

		return Collections.unmodifiableMap(dbLogins);

	}

	/**
	 * returns a collection of the database role objects for the cache object.
	 * 
	 * @return A collection of the database role objects for the current cache
	 *         object
	 */

	public Map<String, WebDBRole> getDBRoles() {

		if (Log.logger.isLoggable(Level.FINE)) {
			String entryType = "Property value";

			Log.logger.logp(Level.FINE, CLASSNAME, "getDBRoles", entryType,
					dbRoles);

		}

		return Collections.unmodifiableMap(dbRoles);

	}

	/**
	 * returns the <code>Locale</code> for the cache. This applies only to
	 * caches that have a report source (include report, cube and element). It
	 * returns null for cubes and maps.
	 * 
	 * @return locale <code>Locale</code>
	 */

	public Locale getLocale() {

		if (Log.logger.isLoggable(Level.FINE)) {
			String entryType = "Property value";

			Log.logger.logp(Level.FINE, CLASSNAME, "getLocale", entryType,
					String.valueOf(locale));

		}

		return locale;

	}

	/**
	 * This returns a hash of WebMDSecurityFilter object corresponding to the
	 * particularity of the cache instance. If a cache instance is composed of
	 * different reports, each relying on a security filter, it will return all
	 * the security filter for which it is dependent.
	 * 
	 * @return a hashtable of these WebMDSecurityFilter object. The key of the
	 *         table is the ID of the security filter object (DSSID).
	 */

	public Map<String, WebMDSecurityFilter> getSecurityFilters() {

		if (Log.logger.isLoggable(Level.FINE)) {
			String entryType = "Property value";

			Log.logger.logp(Level.FINE, CLASSNAME, "getSecurityFilters",
					entryType, securityFilters);

		}

		return Collections.unmodifiableMap(securityFilters);

	}

	/**
	 * returns the user object, if any, for the cache object. Generic caches
	 * does not have associated user objects.
	 * 
	 * @return user for which this cache belongs to
	 */

	public WebUser getUser() {

		if (Log.logger.isLoggable(Level.FINE)) {
			String entryType = "Property value";

			Log.logger.logp(Level.FINE, CLASSNAME, "getUser", entryType, user);

		}

		return user;
	}

	/**
	 * returns the prompt answers in String format for this cache. The caller is
	 * responsible for parsing the string.
	 * 
	 * @return prompt answers xml string.
	 */
	public String getPromptAnswers() {

		return promptAnswers;

	}

	// -----------------------------------------------------------------------------------------------

	String getProjectDSSID() {

		return projectDSSID;

	}

	void handleCacheInfo(SAXSupport foo, AttributesXt bar)
			throws SAXException, WebObjectsException {

		readCacheAttributes(bar);

	}

	void readCacheAttributes(AttributesXt bar) throws SAXSupportException,
			WebObjectsException {

		hitCount = bar.getIntValue("hct", 0);
		// The attribute names for ID, source ID, source name and locale depend on cacheType; the
		// other attributes use fixed names.
		ID = bar.getStrValue(CacheTagMapper.attId[cacheType - 1]);
		projectName = bar.getStrValue("pn");
		status = bar.getIntValue("status");
		type = bar.getIntValue("tp", 0);
		size = bar.getIntValue("sz");
		cacheSourceId = bar.getStrValue(CacheTagMapper.attDSSID[cacheType - 1]);
		cacheSourceName = bar.getStrValue(CacheTagMapper.attReportName[cacheType - 1]);

		// -1 is the default when the locale attribute is missing, and it is the signal that no
		// locale applies.
		int LCID = bar.getIntValue(CacheTagMapper.attDataLocale[cacheType - 1], -1);

		if (LCID == -1) {
			locale = null; // null locale means cache of cube/map
		} else {
			locale = LocaleInfo.convertLCIDToJavaLocale(LCID);
		}

		// adds filter to collection via DSSID
		String collectionOfFilters = bar.getValue("usrsecflts");
		// Clearing before refilling keeps filter IDs from an earlier read from staying in the map.
		securityFilters.clear();
		if (StringUtils.isNotEmpty(collectionOfFilters)) {
			final String[] filterIDs = collectionOfFilters.split(",");
			// Filter IDs that fail to load are skipped silently, because the helper returns null
			// and nothing is put in the map.
			for (String filterID : filterIDs) {

				addObjectToMapIfNotDuplicate(filterID, securityFilters, 58);
			}
		}

		String userDSSID = bar.getValue("user_id");
		// An empty or missing user_id means the cache has no user; it is not an error.
		if (StringUtils.isEmpty(userDSSID))
			user = null;
		else {
			user = (WebUser) factory.getObjectSource().getObject(userDSSID,
					34, 8704);
		}

		// Roles for both logins and connections go into the shared dbRoles map, which is not
		// cleared here.
		parseIDsAndAddObjects(bar.getValue("dbloginid"), dbLogins,
				30, loginCouples);

		// Parse database connection objects
		parseIDsAndAddObjects(bar.getValue("dbcid"), dbConnections,
				31, connectionCouples);

		// Can be overwritten with null when the "pa" attribute is missing.
		promptAnswers = bar.getValue("pa");

		try {
			// Each missing date attribute is passed on as null to parseDateTime. The first date
			// that fails to parse stops the remaining ones from being read.
			creationTime = MonitorUtils.parseDateTime(bar.getStrValue("ct",
					null));
			expirationTime = MonitorUtils.parseDateTime(bar.getStrValue("etm",
					null));

			lastHitTime = MonitorUtils.parseDateTime(bar.getStrValue("htm",
					null));
			lastUpdateTime = MonitorUtils.parseDateTime(bar.getStrValue("utm",
					null));
		} catch (ParseException pe) {
			SAXSupportException se = new SAXSupportException(pe);

			Log.logger.logp(Level.SEVERE, CLASSNAME, "readCacheAttributes",
					"EXCEPTION", se);

			throw se;
		}

	}

	private <T extends WebObjectInfo> void parseIDsAndAddObjects(
			String collectionOfObjectCouples, Map<String, T> map, int objType,
			Set<WebObjectCouple<WebDBRole, T>> objectCouples) {

		// Only the object map is cleared; the couple set and dbRoles keep entries from earlier
		// reads.
		map.clear();
		if (StringUtils.isNotEmpty(collectionOfObjectCouples)) {
			// Splitting on ")" gives one piece per couple. For example "(r1,c1)(r2,c2)" gives
			// "(r1,c1" and "(r2,c2".
			final String[] objectCouplesArr = collectionOfObjectCouples
					.split("\\)");
			for (String objCouple : objectCouplesArr) {
				WebDBRoleCoupleImpl<T> couple = getCouple(objCouple, ",", map,
						objType);
				// A couple is dropped when either of its objects cannot be loaded.
				if (couple != null) {
					objectCouples.add(couple);
				}
			}
		}
	}

	public Set<WebObjectCouple<WebDBRole, WebDBConnection>> getConnectionCouples() {
		return Collections.unmodifiableSet(connectionCouples);
	}

	
	public Set<WebObjectCouple<WebDBRole, WebDBLogin>> getLoginCouples() {
		return Collections.unmodifiableSet(loginCouples);
	}

	
	private <T extends WebObjectInfo> T addObjectToMapIfNotDuplicate(
			final String key_ID, Map<String, T> map, int objType) {

		// type cast object to T
		T obj;
		// Each ID is looked up in the object source only once per map. Repeated IDs reuse the
		// object already stored.
		if (!map.containsKey(key_ID)) {
			try {
				obj = (T) factory.getObjectSource()
						.getObject(key_ID, objType);
			} catch (WebObjectsException e) {
				// A load failure returns null and leaves the map unchanged, so a later call will
				// try that ID again.
				return null;
			}
			map.put(key_ID, obj);
		} else {
			obj = map.get(key_ID);
		}
		return obj;
	}

	// returns a WebObjectCouple object containing instances to two objects of
	// types defined by the element params.
	private <T extends WebObjectInfo> WebDBRoleCoupleImpl<T> getCouple(
			String objCoupleID, String seperator, Map<String, T> map,
			int objType) {

		// Each piece must contain the separator. A piece without a second part, such as an empty
		// piece, makes objCoupleArr[1] throw ArrayIndexOutOfBoundsException.
		final String[] objCoupleArr = objCoupleID.split(seperator);

		// substring(1) removes the leading "(" from the role ID: "(r1" becomes "r1".
		final WebDBRole dbRoleLeft = addObjectToMapIfNotDuplicate(objCoupleArr[0]
				.substring(1), dbRoles, 29);
		if (dbRoleLeft == null) {
			return null;
		}

		// The substring covers the whole string, so the right-hand ID is used exactly as it was
		// split.
		final T objRight = addObjectToMapIfNotDuplicate(objCoupleArr[1]
				.substring(0, objCoupleArr[1].length()), map, objType);
		if (objRight == null) {
			return null;
		}
		return new WebDBRoleCoupleImpl<T>(dbRoleLeft, objRight);

	}

}
