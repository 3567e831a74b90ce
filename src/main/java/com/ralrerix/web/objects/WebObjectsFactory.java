package com.ralrerix.web.objects;

import com.ralrerix.utils.StringStore;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.web.beans.MessagesManager;
import com.ralrerix.web.objects.admin.ObjectLockSource;
import com.ralrerix.web.objects.admin.ObjectLockSourceImpl;
import com.ralrerix.web.objects.admin.licensing.LicenseSource;
import com.ralrerix.web.objects.admin.monitors.MonitorFactory;
import com.ralrerix.web.objects.admin.monitors.MonitorSource;
import com.ralrerix.web.objects.rw.RWSource;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLUserPrivilege;
import com.ralrerix.webapi.MSTRWebAPIException;

/**
 * Factory for web objects. Used to obtain references to web objects. Returns
 * interface type rather than implementation type.
 */

public final class WebObjectsFactory {
	private WebIServerSessionList iServerSessionList;

	private WebScheduleSourceImpl scheduleSource;

	private WebElementSourceImpl elementSource;

	private WebObjectSourceImpl objectSource;

	private WebReportSourceImpl reportSource;

	private WebDocumentSourceImpl documentSource;

	private WebInboxSourceImpl inboxSource;

	private WebProjectSourceImpl projectSource;

	private WebSubscriptionsSource subscriptionsSource;

	private WebClusterSourceImpl clusterSource;

	private WebMDUpdateSource mdUpdateSource;

	private WebEncryptionKeysSource encryptionKeysSource;

	private WebClusterAdmin clusterAdmin;
   
	private LicenseSourceImpl licenseSource;

	private RWSourceImpl rwSource;

	private WebIServerSession proxy;

	private int browserType = -1;

	MessagesManager messages;

	private MonitorFactory monitorFactory;
	
   private ObjectLockSource objectLockSource;
   
	private WebAssociatedScheduleSource associatedScheduleSource;
   
	private IDSSXMLUserPrivilege cachedPrivileges;
   /**
    * The four caches are static, so every factory shares them; entries are looked up by the
    * session passed as the cache hint.
    */
   private static UserPrivilegesCache userPrivilegesCache = new UserPrivilegesCache();
   private static UserPrivilegesXmlCache userPrivilegesXmlCache = new UserPrivilegesXmlCache();
   private static FlexSettingsXmlCache flexSettingsXmlCache = new FlexSettingsXmlCache();
   private static UserAnalysisQuotaCache userAnalysisQuotaCache = UserAnalysisQuotaCache.getInstance();

	private boolean formEditingSupported = false;

	private boolean formEditingChecked = false;

	private StringStore stringStore;

	/**
	 * Constructor.
	 */
	private WebObjectsFactory() {
		iServerSessionList = new WebIServerSessionListImpl(this);

		scheduleSource = null; // delay initialization

		elementSource = null; // delay initialization

		objectSource = null; // delay initialization

		reportSource = null;

		inboxSource = null;

		projectSource = null; // delay initialization

		cachedPrivileges = null; // delay initialization

		subscriptionsSource = null; // delay initialization

		clusterAdmin = null;  // delay initialization

		licenseSource = null;

		monitorFactory = null;
	 
	    objectLockSource = null;
	 
		clusterSource = null;
      
		mdUpdateSource = null;

		encryptionKeysSource = null;
      
		associatedScheduleSource = null;
	}

	/**
	 * Constructor.
	 * 
	 * @param p
	 *          Proxy session.
	 */
	WebObjectsFactory(WebIServerSession p) {
		this();
		// The proxy set here takes precedence over the active session of the session list in
		// getIServerSession().
		proxy = p;
	}

	/**
	 * Gets an instance of this
	 */
	public static WebObjectsFactory getInstance() {
		// Each call builds a new factory with its own session list and no proxy; nothing is shared
		// except the static caches.
		return new WebObjectsFactory();
	}

	/**
	 * Gets the object source.
	 * 
	 * @return Object source.
	 */
	public WebObjectSource getObjectSource() {
		if (objectSource == null) {
			objectSource = new WebObjectSourceImpl(this);
		}
		return objectSource;
	}

	/**
	 * Gets the schedule source.
	 * 
	 * @return Schedule source.
	 */
	public WebScheduleSource getScheduleSource() {
		if (scheduleSource == null) {
			scheduleSource = new WebScheduleSourceImpl(this);
		}
		return scheduleSource;
	}

	public WebAssociatedScheduleSource getAssociatedScheduleSource() {
		if (associatedScheduleSource == null) {
			associatedScheduleSource = new WebAssociatedScheduleSourceImpl(this);
		}
		return associatedScheduleSource;
	}
	
	/**
	 * Gets the report source.
	 * 
	 * @return Report source.
	 */
	public WebReportSource getReportSource() {
		if (reportSource == null) {
			reportSource = new WebReportSourceImpl(this);
		}
		return reportSource;
	}

	/**
	 * Gets the element source.
	 * 
	 * @return Element source.
	 */
	public WebElementSource getElementSourceObject() {
		if (elementSource == null) {
			elementSource = new WebElementSourceImpl(this);
		}
		return elementSource;
	}

	/**
	 * Gets the iServer session associated with these other web objects.
	 * 
	 * @return <code>WebIServerSession</code>
	 */
	public WebIServerSession getIServerSession() {
		// With no proxy, the session comes from the list's active session, which may be null if
		// none is active.
		if (proxy != null) {
			return proxy;
		} else {
			return (WebIServerSession) iServerSessionList.getActiveSession();
		}
	}

	/**
	 * Gets the document source.
	 */
	public WebDocumentSource getDocumentSource() {
		if (documentSource == null) {
			documentSource = new WebDocumentSourceImpl(this);
		}
		return documentSource;
	}

	/**
	 * Gets the inbox source.
	 */
	public WebInboxSource getInboxSource() {
		if (inboxSource == null) {
			inboxSource = new WebInboxSourceImpl(this);
		}
		return inboxSource;
	}

	/**
	 * Gets the subscriptions source.
	 */
	public WebSubscriptionsSource getSubscriptionsSource() {
		if (subscriptionsSource == null) {
			subscriptionsSource = new WebIServerSubscriptionsSourceImpl(this);
		}
		return subscriptionsSource;
	}

	/**
	 * Gets the project source.
	 */
	public WebProjectSource getProjectSource() {
		if (projectSource == null) {
			projectSource = new WebProjectSourceImpl(this);
		}
		return projectSource;
	}

	/**
	 * Gets the cluster source.
	 */
	public WebClusterSource getClusterSource() {
		if (clusterSource == null) {
			clusterSource = new WebClusterSourceImpl(this);
		}
		return clusterSource;
	}

	/**
	 * Gets the MD Update source.
	 */
	public WebMDUpdateSource getMDUpdateSource() {
		if (mdUpdateSource == null) {
			mdUpdateSource = new WebMDUpdateSourceImpl(this);
		}
		return mdUpdateSource;
	}

	public WebEncryptionKeysSource getEncryptionKeysSource() {
		if (encryptionKeysSource == null) {
			encryptionKeysSource = new WebEncryptionKeysSourceImpl(this);
		}
		return encryptionKeysSource;
	}
   
	/**
	 * Gets the cluster administration object.
	 */
	public WebClusterAdmin getClusterAdmin() {
		if (clusterAdmin == null) {
			clusterAdmin = new WebClusterAdminImpl(this);
		}
		return clusterAdmin;
	}
   
	/**
	 * Checks to whether a user as the specified privilege. Checks are cached and
	 * loaded from the Application Cache Framework.
	 */
	public boolean checkUserPrivilege(int privilegeCode)
			throws WebObjectsException {
		return checkUserPrivilege(privilegeCode, getIServerSession());
	}

	/**
	 * Checks to whether a user as the specified privilege. Checks are cached and
	 * loaded from the Application Cache Framework.
	 * 
	 * @param privilegeCode
	 * @param session
	 *            The session which issued the command and which will perform the
	 *            check for privilege.
	 * @return <code>true</code> if the user has the privilege specified,
	 *         otherwise <code>false</code>. If the session if not alive,
	 *         returns <code>false</code>
	 * @throws WebObjectsException
	 */
	protected boolean checkUserPrivilege(int privilegeCode,
			WebIServerSession session) throws WebObjectsException {
		boolean result = false;

		try {
         // A session that is not alive yields false without touching the cache, so no privilege
         // load is attempted for it.
         if (session.isAlive()) {
            // The last privileges read are kept in this field as a side effect; each call
            // overwrites them for the session checked.
            cachedPrivileges = (IDSSXMLUserPrivilege) userPrivilegesCache.get(session);           
            result = cachedPrivileges.CheckPrivilege(privilegeCode);
         }
		} catch (CacheException e1) {
			WebObjectsException e2 = null;

			// A WebObjectsException thrown inside the cache loader is rethrown as is; any other
			// cause is wrapped. The test against null is always true, so the method always throws
			// here.
			if ((e2 = (e1.getCause() != null && e1.getCause() instanceof WebObjectsException)
                  ? (WebObjectsException) e1.getCause() : new WebObjectsException(e1)) != null) {
				throw e2;
			}
		} catch (MSTRWebAPIException e) {

			throw new WebObjectsException(e);
		}

		return result;
	}
   
	/**
	 * Returns the user's privilege list, represented by XML (translated
	 * internally from the Intelligence Server binary privilege list).
	 * 
	 * @return The user's privilege XML.
	 */
	public String getUserPrivilegeXml() throws WebObjectsException {
		// Always returns the cached string or throws; the trailing null is reached only if the
		// cache gives back null.
		try {
			return (String) userPrivilegesXmlCache.get(iServerSessionList
					.getActiveSession());
		} catch (CacheException e1) {
			WebObjectsException e2 = null;
			if ((e2 = (e1.getCause() != null && e1.getCause() instanceof WebObjectsException)
                  ? (WebObjectsException) e1.getCause() : new WebObjectsException(e1)) != null) {
				throw e2;
			}
		}
		return null;
	}

	/**
	 * Returns the Flash Access/Usage settings, for the cluster, in the form of
	 * DSSXML (XML encoding actually handled internally by the Intelligence Server).
	 * 
	 * @return The settings DSSXML.
	 */
	public String getFlexSettingsXml() throws WebObjectsException {

		try {
         // The Flash settings are cached per session, so a change on the server shows only once
         // the entry is reloaded.
         return (String)flexSettingsXmlCache.get(iServerSessionList.getActiveSession());
		} catch (CacheException e1) {
			WebObjectsException e2 = null;
			if ((e2 = (e1.getCause() != null && e1.getCause() instanceof WebObjectsException)
                  ? (WebObjectsException) e1.getCause() : new WebObjectsException(e1)) != null) {
				throw e2;
			}
		}
		return null;
	}

	/**
	 * Unlike checkUserPrivilege, this does not check that the session is alive and lets any cache
	 * failure pass out unwrapped.
	 */
	IDSSXMLUserPrivilege getPrivilege() throws Exception {
      return (IDSSXMLUserPrivilege) userPrivilegesCache.get(iServerSessionList.getActiveSession());
	}

	public LicenseSource getLicenseSource() {
		if (licenseSource == null) {
			licenseSource = new LicenseSourceImpl(this);
		}
		return licenseSource;
	}

	public RWSource getRWSource() {
		if (rwSource == null) {
			rwSource = new RWSourceImpl(this);
		}
		return rwSource;
	}

	boolean serverSupportsFormEditing() {
		// The server version is read once per factory; the first outcome, true or false, is reused
		// afterwards.
		if (formEditingChecked) {
			return formEditingSupported;
		}
		//check server Version
		String version = null;
		try {
			version = WebUtils.getServerVersion(getIServerSession());
		} catch (Exception e) {
			// If the version cannot be read, form editing is assumed supported and nothing is
			// remembered, so the next call tries again.
			return true;
		}
		String versiontem = version;
		String[] str = new String[4];
		for (int i = 0; i < 3; i++) {
			int pos = versiontem.indexOf(".");
			if (pos != -1) {
				str[i] = versiontem.substring(0, pos);
				versiontem = versiontem.substring(pos + 1);
			}
		}
		str[3] = versiontem;
		boolean result = false;
		boolean noProblem = true;
		for (int i = 0; i < 4; i++) {
			if (str[i] == null)
				noProblem = false;
		}
		if (noProblem) {
			try {
				int main = Integer.parseInt(str[0]);
				int sub = Integer.parseInt(str[1]);
				int minor = Integer.parseInt(str[3]);
				if (main == 7) {
					if (sub == 2) {
						if (minor >= 256) {
							result = true;
						}
					} else if (sub > 2) {
						result = true;
					}
				} else if (main > 7) {
					result = true;
				}
			} catch (NumberFormatException nfe) {

			}
		}

		// A false result is cached as well, so a version that failed to parse is not parsed again.
		formEditingChecked = true;
		formEditingSupported = result;
		return result;
	}

	public WebIServerSessionList getIServerSessionList() {
		return iServerSessionList;
	}

	public MonitorSource getMonitorSource(int type) {
		if (monitorFactory == null) {
			// The monitor factory is created once and then answers for every type passed in.
			monitorFactory = MonitorFactory.getInstance(this);
		}
		return monitorFactory.getMonitorSource(type);
	}
	
	public ObjectLockSource getObjectLockSource() {
		if (objectLockSource == null) {
			objectLockSource = new ObjectLockSourceImpl(this);
		}
		return objectLockSource;
	}

	Preferences getPreferences() {

		WebIServerSession session = getIServerSession();
		if (session != null) {
			PreferencesMgr mgr = PreferencesMgr.getInstance();
			if (mgr.isConfigured()) {
				try {
					return mgr.getUserPreferences(session);
				} catch (PreferencesException pe) {}
			}
		}

		return null;
	}

	StringStore getStringStore() {
      if (stringStore == null) {
         stringStore = new StringStore();
      }
		return stringStore;
	}

	/**
	 * Set the messages manager for the current application.
	 */
	public void setMessagesManager(MessagesManager mm) {
		messages = mm;
	}

	/**
	 * Set the user's browser type.
	 */
	public void setBrowserType(int bt) {
		browserType = bt;
	}

	/**
	 * @return the user's browser type.
	 */
	public int getBrowserType() {
		return browserType;
	}

	boolean hasDescriptors() {
		return (messages) != null;
	}

	String getDescriptor(String key) {
		if (hasDescriptors()) {
			// Needs an active session for its display locale; with no session this throws a
			// NullPointerException.
			return messages.getMessages(getIServerSession().getDisplayLocale())
					.getString(key);
		} else {
			// With no messages manager, the key comes back in brackets, so "title" shows as
			// "[title]".
			return "[" + key + "]";
		}
	}

	/**
	 * Gets the appropriate descriptor based on the display locale; if no
	 * messages manager is set, the given default is returned.
	 */
	public String getDescriptor(String key, String defaultValue) {
		if (hasDescriptors()) {
			return messages.getMessages(getIServerSession().getDisplayLocale())
					.getString(key);
		}
		// The default is used only when no messages manager is set; with a manager set, the
		// catalog's value is returned even if the key has no entry.
		return defaultValue;
	}

	/**
	 * Returns the user's resolved analysis quota - taking into account user and
	 * user group settings.
	 */
	public int getResolvedAnalysisQuota() throws WebObjectsException {
		// With no cached quota for the session, the quota is 0.
		int result = 0;
		try {
         // Fetches the singleton again instead of using the static field; both refer to the same
         // instance.
         Integer obj = (Integer) UserAnalysisQuotaCache.getInstance().get(getIServerSession());
         if (obj != null) {
            result = obj.intValue();
         }
		} catch (CacheException e1) {
			WebObjectsException e2 = null;
			if ((e2 = (e1.getCause() != null && e1.getCause() instanceof WebObjectsException)
                  ? (WebObjectsException) e1.getCause() : new WebObjectsException(e1)) != null) {
				throw e2;
			}
		}
		return result;
	}

	private static class UserPrivilegesCache extends SessionCacheBase {

      private UserPrivilegesCache() {
         super("upriv");
      }

		protected Object load(CacheHint hint) throws CacheException {
         try {
				// The cache hint is the session itself, so callers must pass a WebIServerSession.
				WebIServerSession session = (WebIServerSession) hint;
            return DSSXMLClassFactory.getServerSessionInstance()
                  .GetUserPrivilege(session.getSessionID());
         } catch (WebObjectsException e) {
            throw new CacheException(e);
         } catch (MSTRWebAPIException e) {
            // API errors are wrapped in WebObjectsException first, so callers above can unwrap the
            // cause as a WebObjectsException.
            throw new CacheException(new WebObjectsException(e));
         }
		}
	}

	private static class UserPrivilegesXmlCache extends SessionCacheBase {

      private UserPrivilegesXmlCache() {
         super("uprivXml");
      }

      protected Object load(CacheHint hint) throws CacheException {
         try {
				WebIServerSession session = (WebIServerSession) hint;
            return DSSXMLClassFactory.getServerSessionInstance()
                  .GetUserPrivilegeXML(session.getSessionID());
			} catch (WebObjectsException e) {
				throw new CacheException(e);
         } catch (MSTRWebAPIException e) {
				throw new CacheException(new WebObjectsException(e));
			}
		}
	}

	private static class FlexSettingsXmlCache extends SessionCacheBase {

      private FlexSettingsXmlCache() {
			super("flexXml");
		}

		protected Object load(CacheHint hint) throws CacheException {
			
			try {
				WebIServerSession session = (WebIServerSession) hint;
				return WebUtils.getObjectServer().GetFlexProperties(session.getSessionID());
			} catch (WebObjectsException e) {
				throw new CacheException(e);
			} catch (MSTRWebAPIException e) {
				// This cache wraps API errors without a WebObjectsException, so callers wrap the
				// CacheException itself instead.
				throw new CacheException(e);
			}
		}
	}

}
