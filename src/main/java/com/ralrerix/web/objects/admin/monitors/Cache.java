package com.ralrerix.web.objects.admin.monitors;

import com.ralrerix.web.objects.WebDBConnection;
import com.ralrerix.web.objects.WebDBLogin;
import com.ralrerix.web.objects.WebDBRole;
import com.ralrerix.web.objects.WebObjectCouple;
import com.ralrerix.web.objects.admin.users.WebMDSecurityFilter;
import com.ralrerix.web.objects.admin.users.WebUser;

import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A <code>Cache</code> object represent an iServer in-memory cache. Not to be
 * confused with a static cache file on the system.
 * 
 */
public interface Cache {

	/**
	 * returns the name of the object source for a cache object, from which it
	 * was created
	 * 
	 * @return name of cached source object
	 */
	public String getCacheSourceName();


	/**
	 * returns the object ID (DSSID) for a cache library object(report or
	 * document), from which it was created
	 * 
	 * @return DSSID of cached report/document object
	 */
	public String getCacheSourceID();

	/**
	 * returns the name of the project for the current cache object, from which
	 * it was created
	 * 
	 * @return name of the project for the current cache object
	 */
	public String getProjectName();

	/**
	 * returns the current status of the cache object
	 * 
	 * @return a constant specifying the status of the cache (@link
	 *         WebCache#CACHE_STATUS_ACTIVE, @link WebCache#CACHE_STATUS_EMPTY,
	 *         @link WebCache#CACHE_STATUS_INVALID, @link
	 *         WebCache#CACHE_STATUS_INVALIDATED)
	 */
	public int getStatus();

	/**
	 * returns the last update time of the cache object
	 * 
	 * @return a Date object representing the last update time of the cache
	 *         object
	 */
	public Date getLastUpdateTime();

	/**
	 * returns the size in bytes used for the cache object from the iServer
	 * cache memory
	 * 
	 * @return the size in bytes of the cache object
	 */
	public int size();

	/**
	 * returns the last cache hit time of the cache object
	 * 
	 * @return a Date object representing the last cache hit time
	 */
	public Date getLastHitTime();

	/**
	 * returns the number of cache hit for the cache object, since it was
	 * independent cache files are not included in this count
	 * 
	 * @return the number of cache hit
	 */
	public int getHitCount();

	/**
	 * returns the expiry time for a cache object, specified only for certain
	 * caches
	 * 
	 * @return a Date object representing the expiry time of the cache object
	 */
	public Date getExpirationTime();

	/**
	 * returns the type of cache, can be independent, report cache, or element
	 * cache (OBSOLETE)
	 * 
	 * @return the type of cache @link (@link #WEBCACHE_TYPE_DEPENDENT_REPORT,
	 *         @link #WEBCACHE_TYPE_DEPENDENT_ELEMENT,@link
	 *         #WEBCACHE_TYPE_INDEPENDENT, @link #WEBCACHE_TYPE_INVALID, @link
	 *         #WEBCACHE_TYPE_DEPENDENT_DOCUMENT)
	 */
	public int getType();

	/**
	 * returns the date of the cache object was created
	 * 
	 * @return a Date object representing the creation time of the cache object
	 */
	public Date getCreationTime();

	/**
	 * returns the cache ID for the cache object and used in an OLAP services
	 * session. For cubes/maps, the OLAP service session ID is returned.
	 * 
	 * @return the cache ID of the cache object
	 */
	public String getID();

	/**
	 * returns whether the cache, for which this object is returned, has
	 * additional information. If the installed monitor level is set to detail
	 * (higher than low or none), this method will return a true in all cases.
	 * If the monitor level is set to low, this method will return false.
	 * 
	 * @return true if the cache information has cache details information.
	 *         False otherwise.
	 */
	public boolean hasDetails();

	/**
	 * returns the table of the security filter, if any, for the cache object.
	 * The key of the table is the ID of the security filter object (DSSID)
	 * 
	 * @return an unmodifiable hashtable of the security filters to which this
	 *         cache is dependent.
	 */
	public Map<String, WebMDSecurityFilter> getSecurityFilters();

	/**
	 * returns the user object, if any, for the cache object. Generic caches
	 * does not have associated user objects.
	 * 
	 * @return user for which this cache belongs to
	 */
	public WebUser getUser();

	/**
	 * returns a collection of the database login objects for the cache object.
	 * 
	 * @return An unmodifiable hashtable collection of the database login
	 *         objects for the current cache object. Keys are the DSSIDs of the
	 *         objects.
	 */
	public Map<String, WebDBLogin> getDBLogins();

	/**
	 * returns a collection of the database connection objects for the cache
	 * object.
	 * 
	 * @return An unmodifiable hashtable collection of the database connection
	 *         objects for the current cache object. Keys are the DSSIDs of the
	 *         objects.
	 */
	public Map<String, WebDBConnection> getDBConnections();

	/**
	 * returns a collection of the database role objects for the cache object.
	 * 
	 * @return An unmodifiable hashtable collection of the database role objects
	 *         for the current cache object. The key is the DSSID of the object.
	 */
	public Map<String, WebDBRole> getDBRoles();

	/**
	 * returns the <code>Locale</code> for the cache. This applies only to
	 * caches that have a report source (include report, cube and element). It
	 * returns null for cubes and maps.
	 * 
	 * @return locale <code>Locale</code>
	 */
	public Locale getLocale();

	/**
	 * returns the prompt answers in String format for this cache. The caller is
	 * responsible for parsing the string.
	 * 
	 * @return prompt answers xml string.
	 */
	public String getPromptAnswers();
	
	/**
	 * gets the collection of couples object  (includes <code>WebDBRole</code> and <code>WebDBConnection</code>) 
	 * @return the collection of the connection couples.
	 */
	public Set<WebObjectCouple<WebDBRole, WebDBConnection>> getConnectionCouples();

	
	/**
	  * gets the collection of couples object  (includes <code>WebDBRole</code> and <code>WebDBLogin</code>)
	 * @return the collection of the login couples.
	 */
	public Set<WebObjectCouple<WebDBRole, WebDBLogin>> getLoginCouples();
}
