package com.ralrerix.web.preferences;

import com.ralrerix.utils.FileFinder;
import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.ReflectionHelper;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.cache.Cache;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.objects.ProjectCacheBase;
import com.ralrerix.web.objects.SessionCacheBase;
import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.UsherSessionHelper;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebSessionInfoList;
import com.ralrerix.web.objects.admin.users.WebUserEntity;
import com.ralrerix.web.objects.localization.WebLocale;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

import org.ietf.jgss.GSSCredential;
import org.xml.sax.Attributes;

/**
 * Singleton entry point for preference lookups. It holds the system-definition, user and
 * unsessioned preference caches and turns cache failures into PreferencesException for callers.
 */
public class PreferencesMgr {

	/**
	 * EmptyWebIServerSession without server connections 
	 * to be think of this way:
	 * <p>
	 * <code>if getServerName().equals("") then there is no server name</code>
	 *
	 */
	private static final WebIServerSession EMPTY_SESSION = new EmptyWebIServerSession();

	/**
	 * Static initializers run in textual order, so this block runs before theInstance and the
	 * cache fields below are created. The preference caches and the unsessioned system, server and
	 * project caches therefore exist before any of this class's own caches are built.
	 */
	static
	{
	   // These will do the initialization when the class is loaded
	   ServerPrefCache.getInstance();
	   ProjectPrefCache.getInstance();
	   UserPrefCache.getInstance();
	   UserProjectPrefCache.getInstance();
		
	   // getSystem, getServer and getProject are called only for their side effect of creating
	   // those caches now. Their return values are deliberately discarded.
	   UnsessionedCaches.getInstance().getSystem();
	   UnsessionedCaches.getInstance().getServer();
	   UnsessionedCaches.getInstance().getProject();
	   
		// These will initialize the sessioned caches
		SessionedLocaleMDCaches.getInstance();
		SessionedLocaleWHDCaches.getInstance();
		SessionedLocaleMessagesCaches.getInstance();
		SessionedLocaleNumberDateCaches.getInstance();
		SessionedLocaleInterfaceCaches.getInstance();			
		
		// an empty WebIServerSession that can be used on the runtime path when we lack project/server information
		// general idea is to eliminate null parameters to the cache manager
		EMPTY_SESSION.setServerName("");
	}
	
	/**
	 * Static reference to the instance of this class.
	 * <p>
	 */
	private static final PreferencesMgr theInstance = new PreferencesMgr();
	
	private static final String CLASSNAME = "com.ralrerix.web.preferences.PreferencesMgr";

	private PreferencesMgr() {}
	
	/** 
	 * Returns an instance of this class.
	 * @return PreferencesMgr the only instance of this class
	 */
	public static PreferencesMgr getInstance() { return theInstance; }

	/** the loaded version **/
	private String _version;
	
	/** contains all of the definitions for the system in the system scope */
	private static final Cache sessionDefinitionCache = new SessionedDefinitionsCache();
	/** contains all of the system definitions for the unsessioned scopes (server and project) */
	private static final Cache unsessionedDefinitionCache = UnsessionedCaches.getInstance().getDefinition();
	/** contains all of the user-scope preferences **/
	private static final Cache userPreferencesCache = new UserPreferencesCache();
	/** contains all of the unsessioned preferences **/
	private static final Cache unsessionedPreferencesCache = new UnsessionedPreferencesCache();	

	/**
	 * Maps server name to the session built for it, so repeated lookups reuse one session object
	 * as the cache hint. The WeakHashMap releases an entry once its name key is no longer strongly
	 * referenced elsewhere.
	 */
	private Map serverSessions = new WeakHashMap();
	/**
	 * Same as serverSessions, but for the IPA lookup path. The two are kept apart because that
	 * path also calls setExtraParams on the stored session.
	 */
	private Map ipaserverSessions = new WeakHashMap();
	/**
	 * A zero-length array used only as a lock. serverSessions and ipaserverSessions are
	 * WeakHashMaps, which are not synchronized, so every get/put pair on them must happen inside
	 * this lock.
	 */
	private int [] serverSessionSync = new int[0];
	
	// Are we configured equals True
	private static final int CONFIGURED_TRUE = 1;
	// Are we configured equals False
	private static final int CONFIGURED_FALSE = -1;
	// Are we configured has not been initialized yet (Default State)
	private static final int CONFIGURED_NOT_INITIALIZED = 0;
	
	// Initial value is CONFIGURED_NOT_INITIALIZED
	private int isConfigured = CONFIGURED_NOT_INITIALIZED;
	
	/**
	 * Gets the system default preferences using an empty session without server or project information.
	 * @return the system default preferences
	 */
	public Preferences getSysDefaultPreferences() throws PreferencesException {	
		// Uses the shared empty session, whose server name is "". UnsessionedPreferencesCache
		// therefore files the result under the key "".
		return getSysDefaultPreferences(EMPTY_SESSION);
	}

	/**
	 * Gets the system default preferences for the named server.
	 * @param serverName name of the server to return preferences
	 * @return the system default preferences for the given server
	 */
	public Preferences getSysDefaultPreferences(String serverName) throws PreferencesException {	
		// The lookup and the put run under one lock so that two threads asking for the same name
		// end up sharing one session. The cache read itself happens outside the lock.
		WebIServerSession serverSession;
		synchronized (this.serverSessionSync) {
			serverSession = (WebIServerSession) this.serverSessions.get(serverName);
			if (serverSession == null) {
				serverSession = WebObjectsFactory.getInstance().getIServerSession();
				serverSession.setServerName(serverName);
				this.serverSessions.put(serverName, serverSession);
			}
		}
		return getSysDefaultPreferences(serverSession);					
	}
	
	/**
	 * With an empty or null serverName, a new IPAEmptyWebIServerSession is built on every call and
	 * is never stored. Its server name, and so its cache key, is the properties string. With a
	 * non-empty name, one session per name is reused from ipaserverSessions.
	 */
	public  Preferences getIPASysDefaultPreferences(String serverName, String properties) throws PreferencesException
	{
		 WebIServerSession serverSession;
	        synchronized (this.serverSessionSync) {
	            if (StringUtils.isEmpty(serverName)) {
	            	IPAEmptyWebIServerSession  emptySession =new IPAEmptyWebIServerSession();
	            	emptySession.setServerName(properties);
	            	serverSession = emptySession;
	               
	            } else {
	                serverSession = (WebIServerSession) this.ipaserverSessions.get(serverName);
	                if (serverSession == null) {
	                    serverSession = WebObjectsFactory.getInstance().getIServerSession();
	                    serverSession.setServerName(serverName);
	                    this.ipaserverSessions.put(serverName, serverSession);
	                }
	            }
	            // This runs on every call, including for a reused session, so the extra params of
	            // a stored session are overwritten by the latest caller's properties string.
	            serverSession.setExtraParams(properties);
	        }
	        return getSysDefaultPreferences(serverSession);	
	}	
	/**
	 * Gets the system default preferences for the named project on the named server.
	 * @param server_name name of the server to return preferences
	 * @param project_name name of the project to return preferences
	 * @return the system default preferences for the given server and project
	 */
	public Preferences getSysDefaultPreferences(String server_name, String project_name) throws PreferencesException {	
		// A new factory session is created on every call and is not kept. Empty names are not set,
		// so the session keeps whatever default values the factory gives it.
		try {
			WebIServerSession serverSession = WebObjectsFactory.getInstance().getIServerSession();
			if (StringUtils.isNotEmpty(server_name)) {
				serverSession.setServerName(server_name);
			}
			if (StringUtils.isNotEmpty(project_name)) {
				serverSession.setProjectName(project_name);
			}
			// The cache key comes from getServerName and getProjectID, not from the project name.
			// The name is set here, but the ID only takes part in the key if the session resolves
			// it.
			Preferences preferences = (Preferences) unsessionedPreferencesCache.get(serverSession);
			return preferences;					
		} 
		catch(CacheException cache_ex) {
			// Now all cache exceptions are wrapped into PreferencesExceptions - should they be?
			throw new PreferencesException(cache_ex);
		}
	}

	/**
	 * 
	 * @param server_session webIServerSession
	 * @return Preferences
	 */
	public Preferences getSysDefaultPreferences(WebIServerSession server_session) throws PreferencesException {	
		try {
			// A null session is replaced with EMPTY_SESSION, so a null caller shares the "" cache
			// entry with the no-argument overload.
			if (server_session == null) {
				server_session = EMPTY_SESSION;
			}
			Preferences preferences = (Preferences) unsessionedPreferencesCache.get(server_session);
			return preferences;					
		} 
		catch(CacheException cache_ex) {
			// Now all cache exceptions are wrapped into PreferencesExceptions - should they be?
			throw new PreferencesException(cache_ex);
		}
		
	}
	
	public Preferences getUserPreferences(WebIServerSession hint) throws PreferencesException
	{
		// A null hint yields null rather than an exception, so callers must handle a null result.
		if(hint == null)
		{
			return null;
		}
		
		try {
			PreferencesImpl preferences = (PreferencesImpl) userPreferencesCache.get(hint);
	        // The hint is written onto the cached, shared instance. Later callers that reach the
	        // same entry overwrite it, so the last caller's session is the one that stays
	        // attached.
	        preferences.hint = hint;
			return preferences;						
		} catch (CacheException e) {
			throw new PreferencesException(e);
		}
	}
	
	public Preferences getUserDefaultPreferences() throws PreferencesException
	{
		try {
			// The result is built fresh and is not cached. The null session means it has no user
			// context, only the definitions.
			PreferenceDefinitionsMap definitions = (PreferenceDefinitionsMap) getSessionDefinitionCache().get(SysPrefType.getDefinition());
			Preferences preferences = new UserPreferencesImpl(null, definitions);
			return preferences;			
		} 
		catch(CacheException ex) {
			throw new PreferencesException(ex);
		}		
	}

	/**
	 * This method will test if we the Preferences is already configured
	 * 
	 * @return boolean will return true if there is no exception else will return false \
	 *         when sys_definition.xml and sys_defaults.xml are not found in the class path
	 */
	public boolean isConfigured()
	{
		// After a successful check the state never goes back to not-configured, so later calls
		// skip the lock entirely. isConfigured is read outside the lock and is not volatile.
		boolean configured = false;

		// In case if we already have a valid isConfigured, there is no need to do an
		// extra check
		if (isConfigured != CONFIGURED_TRUE)
		{
			// On the first check verbose stays true. On a recheck after an earlier failure,
			// verbose becomes false.
			boolean verbose = true;

			synchronized (this)
			{
				switch (isConfigured)
				{
					// CONFIGURED_FALSE falls through on purpose, so every call after a failure
					// repeats the file search. A file added later can therefore still flip the
					// state to true.
					case CONFIGURED_FALSE:
						verbose = false;
						// no break so fall through...
					case CONFIGURED_NOT_INITIALIZED:

						try
						{
							// This will try to obtain the name of the file that would appear in
							// the exception in case if the sys_definition.xml and
							// sys_defaults.xml file names were change in the XML files
							String definitionFile = SysPrefType.getDefinition().getFilePath();
							String defaultsFile = SysPrefType.getUnsessionedDefaults()
									.getFilePath();

							// If the type did not report a file path, the default names are used
							// for the search.
							if (StringUtils.isEmpty(definitionFile))
							{
								// Got to set it to default name if the parse did set it
								definitionFile = "sys_definitions.xml";
							}
							if (StringUtils.isEmpty(defaultsFile))
							{
								// Got to set it to default name if the parse did set it
								defaultsFile = "sys_defaults.xml";
							}

							String definitionPath = FileFinder.findPathJar(definitionFile);
							String defaultPath = FileFinder.findPathJar(defaultsFile);

							// We for sure know that starting now isConfigured would either be
							// CONFIGURED_TRUE or CONFIGURED_FALSE
							configured = ((definitionPath != null) && (defaultPath != null));
							// Both files must be found for the state to become true. On an
							// IOException neither assignment runs, so the state keeps its previous
							// value.
							isConfigured = (configured) ? CONFIGURED_TRUE : CONFIGURED_FALSE;

							// A SEVERE message is logged only on a recheck that fails, that is,
							// after a previous check had already set the state to false. The very
							// first failure is not logged.
							if (!verbose && !configured)
							{
								String msg = "Preferences not configured. sys_defaults.xml='"
										+ defaultPath + "' sys_definitions.xml='" + definitionFile + "'";
								Log.logger.logp(Level.SEVERE, CLASSNAME, "isConfigured", msg,
										new MSTRCheckedException(msg));
							}
						}
						catch (IOException ioe)
						{
							// ignored
						}

						break;

					default:
						break;

				}
			}
		}

		// The result is read back from the stored state rather than from the local variable. This
		// way an IOException, or another thread's update, is reflected in what is returned.
		configured = (isConfigured == CONFIGURED_TRUE);

		return configured;
	}
	
	PreferenceDefinition createPreference(String name, PreferenceLevels level) {
		return new PreferenceDefinitionImpl(name, level);
	}
	
	/**
	 * preferenceClass must have a public no-argument constructor and must produce a
	 * PreferenceDefinitionImpl. Any reflection or cast failure surfaces as a PreferencesException.
	 */
	PreferenceDefinitionImpl createPreference(String name, PreferenceLevels level, Class preferenceClass) throws PreferencesException {
		PreferenceDefinitionImpl instance;
		try {
			instance = (PreferenceDefinitionImpl) preferenceClass.newInstance();
		}
		catch(Exception ex) {
			throw new PreferencesException(ex);
		}
		instance.setName(name);
		instance.setEnumPreferenceLevels(level);

		return instance;
	}

	/**
	 * A missing or empty "class" attribute gives the base PreferenceDefinitionImpl. Otherwise the
	 * named class is created reflectively, and any failure is logged as SEVERE before being
	 * rethrown.
	 */
	PreferenceDefinitionImpl createPreference(Attributes atts, PreferenceLevels level) throws PreferencesException {
		String className = SAXSupport.getStrAttribute(atts, "class", null);
		PreferenceDefinitionImpl instance;
		if (className == null || "".equals(className)) {
			instance = new PreferenceDefinitionImpl();
		}
		else {
			try {
				instance = (PreferenceDefinitionImpl) ReflectionHelper.newInstance(className);
			}
			catch(Exception ex) {
				Log.logger.logp(
					Level.SEVERE,
					CLASSNAME,
					"createPreference",
					ex.getClass().getName(),
					ex
				);
				throw new PreferencesException(ex);
			}
		}
		// Attributes are applied only after the instance exists, so a subclass receives the same
		// XML attributes as the base type.
		instance.setAttributes(atts, level);
		return instance;
	}		
	
	void setVersion(String version) {
		this._version = version;
	}
	
	String getVersion() {
		return this._version;
	}
	
	static Cache getSessionDefinitionCache() {
		return PreferencesMgr.sessionDefinitionCache;
	}
	
	static Cache getUnsessionedDefinitionCache() {
		return PreferencesMgr.unsessionedDefinitionCache;
	}

	private static class EmptyWebIServerSession implements WebIServerSession {
		
		/**
		 * One shared locale stub is returned by every WebLocale getter, so those getters never
		 * return null.
		 */
		private static final WebLocale EMPTY_WEB_LOCALE = new EmptyWebLocaleImpl();
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#saveState(java.lang.StringBuffer, int)
		 */
		public void saveState(StringBuffer buffer, int mode) throws UnsupportedOperationException {
			// do nothing
		}
		
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#saveState(java.lang.StringBuffer, int, int)
		 */
		public void saveState(StringBuffer buffer, int mode, int flags) throws UnsupportedOperationException {
			// do nothing
		}
		
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#restoreState(com.ralrerix.utils.xml.SAXSupport, java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
		 */
		public boolean restoreState(SAXSupport support, String uri, String localName, String qName, Attributes attributes) {
			return false;
		}
		
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#setConfSessionID(java.lang.String)
		 */
		public void setConfSessionID(String id) {
			// do nothing
		}
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#checkUserPrivilege(int)
		 */
		public boolean checkUserPrivilege(int privilege_id) throws WebObjectsException {
			return false;
		}

		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getServerName()
		 */
		public String getServerName() { return ""; } 
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#setServerName(java.lang.String)
		 */
		public void setServerName(String server_name) { } 
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getServerPort()
		 */
		public int getServerPort() { return 0; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#setServerPort(int)
		 */
		public void setServerPort(int port) {} 
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#setGSSCredential(org.ietf.jgss.GSSCredential)
		 */
		public void setGSSCredential(GSSCredential credential) {}	
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getProjectName()
		 */
		public String getProjectName() { return "";	} 
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#setLDAPDistinguishedName(java.lang.String)
		 */
		public void setLDAPDistinguishedName(String name){}
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getLDAPDistinguishedName()
		 */
		public String getLDAPDistinguishedName(){
			return null;
		}		
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getGSSCredential()
		 */
		public GSSCredential getGSSCredential(){
			return null;
		}
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getProjectID()
		 */
		public String getProjectID() throws WebObjectsException, IllegalArgumentException { return ""; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#setProjectName(java.lang.String)
		 */
		public void setProjectName(String name) { }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#setProjectID(java.lang.String)
		 */
		public void setProjectID(String id) { }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getAuthMode()
		 */
		public int getAuthMode() { return 0; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#setAuthMode(int)
		 */
		public void setAuthMode(int auth_mode) { }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getClientID()
		 */
		public String getClientID() { return null; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#setClientID(java.lang.String)
		 */
		public void setClientID(String id) { }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getClientVersion()
		 */
		public String getClientVersion() { return null; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#setClientVersion(java.lang.String)
		 */
		public void setClientVersion(String version) { }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getRegularWorkingSetSize()
		 */
		public int getRegularWorkingSetSize() { return 0; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#setRegularWorkingSetSize(int)
		 */
		public void setRegularWorkingSetSize(int size) { }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getSearchWorkingSetSize()
		 */
		public int getSearchWorkingSetSize() { return 0; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#setSearchWorkingSetSize(int)
		 */
		public void setSearchWorkingSetSize(int size) { }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getSessionFlags()
		 */
		public int getSessionFlags() { return 0; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#setSessionFlags(int)
		 */
		public void setSessionFlags(int flags) { }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getWebVersion()
		 */
		public String getWebVersion() { return null; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getServerVersion()
		 */
		public String getServerVersion() throws WebObjectsException { return null; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#createCopy()
		 */
		public WebIServerSession createCopy() { return this; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getOutOfComplianceLicenses(int[])
		 */
		public SimpleList getOutOfComplianceLicenses(int[] product_code) throws WebObjectsException { return null; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getApplicationType()
		 */
		public int getApplicationType() { return 0; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#setApplicationType(int)
		 */
		public void setApplicationType(int app_type) { }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getKey()
		 */
		public String getKey() { return ""; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#populate(com.ralrerix.web.objects.WebIServerSession)
		 */
		public void populate(WebIServerSession server_session) { }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#isMDUser()
		 */
		public boolean isMDUser() throws WebObjectsException { return false; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#setToken(java.lang.Object)
		 */
		public void setToken(Object token) { }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#clearToken()
		 */
		public void clearToken() { }

        public void setMetadataLocale(WebLocale metadataWebLocale) {}

		public Locale getMetadataLocale() {
			return null;
		}

		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getSessionType()
		 */
		public int getSessionType() { return 0; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getSessionID()
		 */
		public String getSessionID() throws WebObjectsException { return getKey(); }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getSessionID(boolean)
		 */
		public String getSessionID(boolean flag) throws WebObjectsException { return getKey();	}
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#setSessionID(java.lang.String)
		 */
		public void setSessionID(String session_id) { }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getLocaleID()
		 */
		public int getLocaleID() { return 0; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#setLocaleID(int)
		 */
		public void setLocaleID(int locale_id) { }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getLocale()
		 */
		public Locale getLocale() { return null; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#setLocale(java.util.Locale)
		 */
		public void setLocale(Locale locale) { }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getTimeZoneID()
		 */
		public String getTimeZoneID() { return null; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#setTimeZoneID(java.lang.String)
		 */
		public void setTimeZoneID(String id) { }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getTimeZone()
		 */
		public TimeZone getTimeZone() { return null; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#setTimeZone(java.util.TimeZone)
		 */
		public void setTimeZone(TimeZone timezone) { }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getLogin()
		 */
		public String getLogin() { return null; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#setLogin(java.lang.String)
		 */
		public void setLogin(String login) { }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#setPassword(java.lang.String)
		 */
		public void setPassword(String password) { }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#changePassword(java.lang.String)
		 */
		public void changePassword(String new_password) throws WebObjectsException { }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#changePassword(java.lang.String, java.lang.String)
		 */
		public void changePassword(String old_password, String new_password) throws WebObjectsException { }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#canChangePassword()
		 */
		public boolean canChangePassword() { return false; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#closeSession()
		 */
		public void closeSession() throws WebObjectsException { }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getUserInfo()
		 */
		public WebObjectInfo getUserInfo() throws WebObjectsException { return null; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getUserInfo(boolean)
		 */
		public WebObjectInfo getUserInfo(boolean force_refresh) throws WebObjectsException { return null; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#isAlive()
		 */
		public boolean isAlive() throws WebObjectsException { return false; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#refresh()
		 */
		public void refresh() throws WebObjectsException { }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#reconnect()
		 */
		public void reconnect() throws WebObjectsException { }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getFactory()
		 */
		public WebObjectsFactory getFactory() { return null; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#isDirty()
		 */
		public boolean isDirty() { return false; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#setDirty(boolean)
		 */
		public void setDirty(boolean dirty) { }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getDisplayLocale()
		 */
		public Locale getDisplayLocale() { return null; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#setDisplayLocale(java.util.Locale)
		 */
		public void setDisplayLocale(Locale locale) { }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getSessionList()
		 */
		public WebSessionInfoList getSessionList() { return null; }
		/* (non-Javadoc) 
		 * @see com.ralrerix.web.objects.WebIServerSession#setActive()
		 */
		public void setActive() { }
		/* (non-Javadoc) 
		 * @see com.ralrerix.web.objects.WebIServerSession#isActive()
		 */
		public boolean isActive() { return false; }
		/* (non-Javadoc) 
		 * @see com.ralrerix.web.objects.WebIServerSession#getLastAccessTime()
		 */
		public long getLastAccessTime() { return -1; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#getCacheStateId(java.lang.String)
		 */
		public Long getCacheStateId(String cache_id) { return null; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#setCacheStateId(java.lang.String, java.lang.Long)
		 */
		public void setCacheStateId(String cache_id, Long cache_state_id) { }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#saveState(int)
		 */
		public String saveState(int level) { return null; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#saveState()
		 */
		public String saveState() { return null; }
		/* (non-Javadoc)
		 * @see com.ralrerix.web.objects.WebIServerSession#restoreState(java.lang.String)
		 */
		public boolean restoreState(String str) { return false; }

        /* (non-Javadoc)
         * @see com.ralrerix.web.objects.WebIServerSession#setWarehouseDataLocale(java.util.Locale)
         */
        public void setWarehouseDataLocale(Locale warehouseDataLocale) {
            // do nothing
        }
		public String getPartialURL() {
			return null;
		}

		public void setPartialURL(String url){
		}
		public String generateNewTrustToken(String userID){
			return null;
			
		}
		public void deleteTrustToken(String token, String userID){
			
		}
		public String getTrustToken(){
			return null;
		}
		public void setTrustToken(String token){
			
		}
		public String getSessionKey(){
			return null;
		}
		public void setSessionKey(String sessionID){
			
		}
        /* (non-Javadoc)
         * @see com.ralrerix.web.objects.WebIServerSession#getMessagesLocale()
         */
        public Locale getMessagesLocale() {
            return null;
        }

        /* (non-Javadoc)
         * @see com.ralrerix.web.objects.WebIServerSession#setMessagesLocale(java.util.Locale)
         */
        public void setMessagesLocale(Locale metadataLocale) {
            // do nothing
        }

        /* (non-Javadoc)
         * @see com.ralrerix.web.objects.WebIServerSession#setNumberLocale(java.util.Locale)
         */
        public void setNumberLocale(Locale numbersLocale) {
            // do nothing
        }

        public void setMetadataLocale(Locale locale) {
            // do nothing
        }
        public WebLocale getNumberWebLocale() {
            return EMPTY_WEB_LOCALE;
        }

        public WebLocale getDisplayWebLocale() {
            return EMPTY_WEB_LOCALE;
        }

        public WebLocale getMessagesWebLocale() {
            return EMPTY_WEB_LOCALE;
        }

        public WebLocale getMetadataWebLocale() {
            return EMPTY_WEB_LOCALE;
        }

        public WebLocale getWarehouseDataWebLocale() {
            return EMPTY_WEB_LOCALE;
        }

        private static class EmptyWebLocaleImpl implements WebLocale {
            public Locale getLocale() {
                return null;
            }
            public void setLocale(Locale locale) {
                // we don't have to do any thing
            }
            public void setResolution(int resolution) {
                // we don't have to do any thing
            }
            public int getResolution() {
                // The stub always reports a resolution of 1 and reports the feature as available,
                // whatever setResolution received.
                return 1;
            }
            public boolean isFeatureAvailable() {
                return true;
            }
            public boolean restoreState(String stateString) {
                return false;
            }
            public boolean restoreState(
                SAXSupport sax, 
                String uri, 
                String localName, 
                String qName, 
                Attributes attr
            ) {
                return false;
            }
            public String saveState(int mode) {
                return null;
            }
            public String saveState() {
                return null;
            }
            public void saveState(StringBuffer buffer, int mode) throws UnsupportedOperationException {
                // do nothing
            }
            public void saveState(StringBuffer buffer, int mode, int infoLevel) throws UnsupportedOperationException {
                // do nothing
            }
            public WebLocale createCopy() {
                return this;
            }
        }
        
        public void resolveLocalesOnly() throws WebObjectsException {
            // do nothing
        }
        
        public void resolveLocalesOnly(WebUserEntity userEntity) throws WebObjectsException{
            // do nothing
        }
        
        public void updateSessionParameters() throws WebObjectsException {
        	//do nothing
        }
        
		public String getMessageID() {
			return null;
		}
		
        public void setExtraParams(String extraParams){
        	
        }
      
        public String getExtraParams() {
        	return null;
        }
        

        public void setExtraProperty(String key, String value) {
           
        }
        
        public String getExtraProperty(String key) {
        	return null;
        }
		public Preferences getUserPreferences() throws WebObjectsException {
			return null;
		}
		public void setLastMsgID(String msgId){
			
		}
		
		public String getResultCode(){
			return null;
		}
		public void setTwoStepVerificationCode(String twoStepVerificationCode){
			// do nothing
		}

		public String getAccessToken() {
			return null;
		}

		public void setAccessToken(String ssoAccessToken) {
			// do nothing
		}
		public UsherSessionHelper getUsherSessionHelper(){
			return null;
		}
		public java.lang.String createUsherAccount(java.lang.String accountType) 
				throws com.ralrerix.web.objects.WebObjectsException{
			//do nothing
			return null;   
		}
		public void setOrgID(String orgID) {
			//do nothing
			
		}
		public String getOrgID() {
			//do nothing
			return null;
		}
	}

	/**
	 * EmptyWebIServerSession without server connections that keeps a server name and extra parameters
	 * 
	 */

	private static class IPAEmptyWebIServerSession extends
			EmptyWebIServerSession {

		private String mServerName;
		private String mExtraPara;
		
		@Override
		public String getKey() {
		
			return mServerName;
		}

		@Override
		public void setExtraParams(String str) {
		 this.mExtraPara = str;
		}

		
		@Override
		public String getServerName() {
		
			return mServerName;
		}

		@Override
		public void setServerName(String str) {
		   this.mServerName = str;
		}

		@Override
		public String getExtraParams() {
			return mExtraPara;
		}
		
	}
	
	/**
	 * Caches system default preferences per server, or per server and project. The cache name and
	 * prefix are passed to ProjectCacheBase.
	 */
	private static class UnsessionedPreferencesCache extends ProjectCacheBase {
		protected UnsessionedPreferencesCache() {
			super("prfs.uns","prun");
		}
		/**
		 * Key rules: an empty server name gives "". A server without a project ID gives the server
		 * name alone. Otherwise the key is server name + NEWLINE + project ID, for example "srv"
		 * then a newline then "P1".
		 */
		protected Object getKey(CacheHint hint) throws CacheException {
			
			WebIServerSession session = (WebIServerSession) hint;
			if(StringUtils.isEmpty(session.getServerName())){
				
				return "";
			} else{
				try {
					if (StringUtils.isEmpty(session.getProjectID())) {
						return session.getServerName();
					} 
						
					return session.getServerName() + StringUtils.NEWLINE + session.getProjectID();
								
				} catch (WebObjectsException e) {
				 throw new CacheException(e);
				}	
			}			
		}	
		protected Object load(CacheHint hint) throws CacheException {
			if(Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(
							Level.FINE,
							"com.ralrerix.web.preferences.PreferencesMgr$UnsessionedPreferencesCache",
							"load",
							"ENTRY",
							hint
							);
			}
			try {
				SysDefaultPrefType type = SysPrefType.getDefault((WebIServerSession) hint);
				// The definitions come from the unsessioned definition cache and are shared by
				// every server and project entry. Only the default type varies with the session.
				PreferenceDefinitionsMap definitions = (PreferenceDefinitionsMap) getUnsessionedDefinitionCache().get(SysPrefType.getUnsessionedDefaults());
				SysDefaultPreferencesImpl preferences = new SysDefaultPreferencesImpl(type, definitions);
				return preferences;			
			} 
			catch(PreferencesException ex) {
				throw new CacheException(ex);
			}
			finally {
				if(Log.logger.isLoggable(Level.FINE)) {
					Log.logger.logp(
							Level.FINE,
							"com.ralrerix.web.preferences.PreferencesMgr$UnsessionedPreferencesCache",
							"load",
							"RETURN");
				}
			}
		}
	}
	
	/**
	 * Caches user preferences per session. SessionCacheBase is given the cache name and prefix,
	 * and getKey is inherited.
	 */
	private static class UserPreferencesCache extends SessionCacheBase {
		protected UserPreferencesCache() {
			super("prfs.usr","prup");
		}
		
		protected Object load(CacheHint hint) throws CacheException {
			if(Log.logger.isLoggable(Level.FINE)) {
						Log.logger.logp(
							Level.FINE,
							"com.ralrerix.web.preferences.PreferencesMgr$UserPreferencesCache",
							"load",
							"ENTRY",
							hint
						);
			}
			try {
				WebIServerSession session = (WebIServerSession) hint;
				// The definitions come from the sessioned definition cache. A CacheException from
				// that cache propagates unchanged, since only the logging happens in finally.
				PreferenceDefinitionsMap definitions = (PreferenceDefinitionsMap) getSessionDefinitionCache().get(SysPrefType.getDefinition());
				Preferences preferences = new UserPreferencesImpl(session, definitions);
				return preferences;						
			}
			finally {
				if(Log.logger.isLoggable(Level.FINE)) {
					Log.logger.logp(
							Level.FINE,
							"com.ralrerix.web.preferences.PreferencesMgr$UserPreferencesCache",
							"load",
							"RETURN");
				}
			}
		}
	}
}
