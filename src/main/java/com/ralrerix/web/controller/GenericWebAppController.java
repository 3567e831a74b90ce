/*
 * Runs a servlet web application in two phases. initializeApp runs once: it reads configuration
 * parameters into a shared global AppContext and sets up logging, caches, preferences, licensing,
 * event handlers and shared factories. processRequest runs for each request: it builds a
 * per-request AppContext, restores the session manager, optionally checks a session token, checks
 * licenses, and lets a ServletWebComponent handle the request keys and choose a page. The chosen
 * page either writes binary content at once, or is stored on the MSTRWebRequest as a component or
 * path, which getPage hands back to the servlet for forwarding. Login and session-creation
 * exceptions become redirect URLs built from the request keys, and any other throwable is routed
 * to a configured error page, with at most one cluster failover retry. Fields filled by
 * initializeApp, such as the reload flag, the JSP paths and the license array, are read while
 * requests are processed, so initializeApp must run before processRequest.
 */
package com.ralrerix.web.controller;

import com.ralrerix.utils.Customizations;
import com.ralrerix.utils.GUID_Generator;
import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.MSTRJMXManager;
import com.ralrerix.utils.MSTRUncheckedException;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.WebURLEncoder;
import com.ralrerix.utils.cache.CacheRegistry;
import com.ralrerix.utils.cache.ResourceBundleCache;
import com.ralrerix.utils.licensing.LicensingException;
import com.ralrerix.utils.licensing.LicensingSupport;
import com.ralrerix.utils.licensing.ProductLicenseInfo;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.admin.beans.AdminServersHelper;
import com.ralrerix.web.app.BrowserSettings;
import com.ralrerix.web.app.DefaultExternalSecurity;
import com.ralrerix.web.app.ErrorInfo;
import com.ralrerix.web.app.ExternalSecurity;
import com.ralrerix.web.app.MSTRWebRequest;
import com.ralrerix.web.app.PageInfo;
import com.ralrerix.web.app.PageManager;
import com.ralrerix.web.app.RedirectCreateHttpSessionException;
import com.ralrerix.web.app.RedirectLoginException;
import com.ralrerix.web.app.StatsHandler;
import com.ralrerix.web.app.StatsHandlerSupport;
import com.ralrerix.web.app.ThreadSessionMap;
import com.ralrerix.web.app.WebAppException;
import com.ralrerix.web.app.WebAppSessionManager;
import com.ralrerix.web.app.beans.AppBeanError;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.beans.HttpRequestKeys;
import com.ralrerix.web.app.beans.PageComponent;
import com.ralrerix.web.app.beans.ServletWebComponent;
import com.ralrerix.web.app.beans.WebAppFactory;
import com.ralrerix.web.app.beans.WebAppSessionManagerImpl;
import com.ralrerix.web.app.mobile.config.MobileConfigurationManager;
import com.ralrerix.web.app.utils.HTTPHelper;
import com.ralrerix.web.app.utils.licensing.LicensingHelper;
import com.ralrerix.web.beans.BeanFactory;
import com.ralrerix.web.beans.GenericWebEvent;
import com.ralrerix.web.beans.MessagesManager;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebEvent;
import com.ralrerix.web.beans.WebException;
import com.ralrerix.web.objects.WebCluster;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.localization.WebLocalizationFactory;
import com.ralrerix.web.platform.AbstractConfigurableContainerServices;
import com.ralrerix.web.platform.ContainerServices;
import com.ralrerix.web.platform.ContainerStringCollection;
import com.ralrerix.web.platform.DefaultURIBuilderImpl;
import com.ralrerix.web.platform.DisconnectedContainerServices;
import com.ralrerix.web.platform.ParameterBuilder;
import com.ralrerix.web.platform.RandomNumberMap;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;
import com.ralrerix.web.transform.StyleCatalog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * Adds configuration-driven startup and the per-request pipeline on top of AppControllerImpl;
 * terminateApp only delegates to the superclass.
 */
public class GenericWebAppController extends AppControllerImpl {

	/**
	 * The name of this class to be used in log messages.
	 */
	private static final String CLASS_NAME = "com.ralrerix.web.controller.GenericWebAppController";

	// Strings
	protected static final String SESSION_SESSION_MANAGER = "mstrSmgr";

	// Managers
	protected PageManager _pageManager = null;

	// App context
	protected AppContext _globalAppContext = null;

	// Other App-Level Settings
	protected MessagesManager   _messagesManager = null;
	protected StyleCatalog      _styleCatalog = null;
	/**
	 * Starts at 3001 and is replaced only when the defaultEvent config parameter is a non-empty
	 * integer string; a non-numeric value logs a warning and keeps 3001.
	 */
	protected int               _defaultEvent = 3001;
	/**
	 * Set once in initializeApp. When true, Customizations are reloaded on every request and the
	 * block library is rebuilt whenever it reports a change.
	 */
	protected boolean           _reloadConfigFiles = false;
	protected String            _configServletPath = "";
	/**
	 * Forward target for iframe-style pages when the xhr request key is exactly "true"; the xhrJSP
	 * config parameter replaces this default.
	 */
	protected String            _xhrJSP = "/jsp/xhr.jsp";
	/**
	 * Forward target for other iframe-style pages; the iframeJSP config parameter replaces this
	 * default.
	 */
	protected String            _iframeJSP = "/jsp/iframe.jsp";
	/**
	 * Kept as a string, in milliseconds by default, and passed unparsed to scheduleIServerConnect;
	 * the intelligenceServerPollingFrequency parameter replaces it.
	 */
	protected String            _iserverPollingFreq = "300000";
	/**
	 * Overwritten with the global context's root name each time getBaseURL runs.
	 */
	protected String            _servletName = "mstrWeb";
	protected String            _servletPath = "/mstrWeb";


	// Modified Check
	protected long              _pageConfigLastModified;
	protected long              _styleCatalogLastModified;
	protected long              _messagesLastModified;


	/**
	 * Stays null if getApplicableLicenses throws, and checkLicenses then rejects every request
	 * with code -39. An empty array instead skips every license check.
	 */
	private ProductLicenseInfo[] _licenses  = null;
	/**
	 * Produced by initializeBlockFactory at startup; processRequest replaces it only when
	 * reloading is on and hasChanged returns true.
	 */
	protected ControllerHelper.BlockLibraryInfo  _blockLibraryInfo;

	/**
	 * Constructor
	 *
	 * Initializes objects that don't depend on App Config
	 *
	 */
	public GenericWebAppController() {

		// The global context is built at construction so the localization factory can hold it from
		// the start; its container services are attached later, in initializeApp.
		_globalAppContext = WebAppFactory.getInstance().newAppContext();
		WebLocalizationFactory.setBeanContext(_globalAppContext);
	}


	/**
	 * Called by the controller servlet during its initialization. The main resources available to the application are a ContainerServices object representing the associated servlet's environment (servlet config, servlet engine), and an AppContext object that
	 * is available for storing shared information.
	 *
	 * @param services
	 *            Container services
	 */
	public void initializeApp(ContainerServices services) {

		// Support JMX monitoring
		MSTRJMXManager.init();

		// Set the container services
		_globalAppContext.setContainerServices(services);

		// re-direct stdout and stderr
		ControllerHelper.initializeStdOutRedirect(_globalAppContext);

		// Configuration file refresh flag
		if (ControllerHelper.getRequiredParameter(_globalAppContext, "reloadConfigurationFiles") != null) {
			// Only the text "true", in any letter case, turns reloading on; any other non-null
			// value leaves the flag false.
			_reloadConfigFiles = ControllerHelper.getRequiredParameter(_globalAppContext, "reloadConfigurationFiles").equalsIgnoreCase("true");
		}

		if (_reloadConfigFiles) {
			CacheRegistry registry = CacheRegistry.getInstance();
			// With reloading on, the default file refresh time of the cache registry is set to
			// zero; this pairs with the per-request Customizations reload in
			// checkReloadConfigFiles.
			registry.setDefaultFileRefreshTime(0);
		}

		// Initialize logging using parameters in app config.
		ControllerHelper.initializeDefaultLogging(_globalAppContext, "serverLogPropertiesFile",
							"logger.properties", "serverLogFilesDefaultLocation");

		// Initialize Cache
		ControllerHelper.initializeCacheConfig(_globalAppContext);
		// Prepare preference mapping
		ControllerHelper.initializeSysAdminPrefs(_globalAppContext, "sysPreferenceDefinitionFile");

		// init sys server defaults
		ControllerHelper.initializeSysServerDefaultPrefs(_globalAppContext, "sysServerDefaultsFile");

		// Get user preference groups info
		ControllerHelper.initializePrefsGroups(_globalAppContext, "preferencesGroupsFile");

		// Prepare MessagesManager
		ControllerHelper.initializeMessagesManager(_globalAppContext, "locales.xml");

		// Initialize formatting info
		ControllerHelper.initializeFormatter(_globalAppContext);

		// Initialize format properties mapping info
		ControllerHelper.initializeFormatPropertiesMapping(_globalAppContext);

		// customized logging
		ControllerHelper.initializeCustomLogging(_globalAppContext);

		// Dispense the WebAPI error properties via AppContext
		ControllerHelper.dispenseWebAPIErrorProperties(_globalAppContext);

		ControllerHelper.initializeSSL(_globalAppContext);

		// Initialize licensing
		initWebLicenseInfo();

		// Initialize JavaScript Dependency Analyzer
		ControllerHelper.initializeJavaScriptDependencyAnalyzer(_globalAppContext);

		// Default Event
		try {
			// A missing or empty value skips parsing and keeps the current default. A value such
			// as "abc" throws NumberFormatException, which is caught below and logged.
			final String sDefaultEvent = _globalAppContext.getConfigParameter("defaultEvent");
			if (StringUtils.isNotEmpty(sDefaultEvent)) {
				_defaultEvent = Integer.parseInt(sDefaultEvent);
			}
		} catch (NumberFormatException ex) {
			// Write a warning to the log.
			Log.logger.logp(Level.WARNING, CLASS_NAME, "initializeApp",
						"Number format exception to get default event from app context. EventID:"
						+ _globalAppContext.getConfigParameter("defaultEvent"), ex);
		}

		// Config Servlet Path comes from the app config
		if (ControllerHelper.getRequiredParameter(_globalAppContext, "configServletPath") != null) {
			// The path is kept both in this field and in the global context; createNewAppContext
			// copies the field into every per-request context.
			_configServletPath = ControllerHelper.getRequiredParameter(_globalAppContext, "configServletPath");
			_globalAppContext.setConfigServletPath(_configServletPath);
		}

		// Disable automatic cluster connection
		WebObjectsFactory.getInstance().getClusterAdmin().setAutoConnect(false);

		// scheduled intelligence server connection
		if (ControllerHelper.getRequiredParameter(_globalAppContext, "intelligenceServerPollingFrequency") != null) {
			// getRequiredParameter is called again to read the value; a null result keeps
			// "300000".
			_iserverPollingFreq = ControllerHelper.getRequiredParameter(_globalAppContext,
					"intelligenceServerPollingFrequency");
		}
		// Server connections are scheduled here, after automatic cluster connection was switched
		// off just above.
		AdminServersHelper.getInstance().scheduleIServerConnect(_iserverPollingFreq, _globalAppContext);

		// Subscription parameters
		ControllerHelper.initializeSubscriptionSetup(_globalAppContext, "subscriptionEngine.properties",
							"subscriptionPortal.properties",
							"subscriptionapi.properties", "subscriptionapi.properties",
							"serverConfigFilesDefaultLocation");

		// Event handlers for app beans and SDK beans
		ControllerHelper.initializeAppEventHandlers(_globalAppContext, "appBeanEventsFile");
		ControllerHelper.initializeSDKEventHandlers(_globalAppContext, "mdBeanEventsFile");

		// Read after the preference definition files above have been loaded; processRequest
		// fetches the admin preferences again through the same helper on each request.
		Preferences adminPrefs = ControllerHelper.getAdminPrefs();

		// Pick up stats details from preferences
		StatsHandlerSupport statsHandler = StatsHandler.getInstance();
		// The statistics file name is passed through without any check.
		statsHandler.setLogFileName(adminPrefs.getValue("statisticsFile"));
		try {
			// A missing statisticsMode also reaches the fallback, because Integer.parseInt(null)
			// throws NumberFormatException.
			int mode = Integer.parseInt(adminPrefs.getValue("statisticsMode"));
			// Any valid integer is accepted as is; only a parse failure selects mode 8.
			statsHandler.setMode(mode);
		} catch (NumberFormatException ex) {
			// Squash
			statsHandler.setMode(8);
		}
		// Encryption settings are derived from the same admin preferences used for statistics.
		ControllerHelper.setEncryption(adminPrefs);

		// Initialize the BlockFactory
		_blockLibraryInfo = ControllerHelper.initializeBlockFactory(_globalAppContext, "blockLibrary");

		// Each JSP path keeps its default unless the matching config parameter is present.
		if (ControllerHelper.getRequiredParameter(_globalAppContext, "iframeJSP") != null) {
			_iframeJSP = ControllerHelper.getRequiredParameter(_globalAppContext, "iframeJSP");
		}

		if (ControllerHelper.getRequiredParameter(_globalAppContext, "xhrJSP") != null) {
			_xhrJSP = ControllerHelper.getRequiredParameter(_globalAppContext, "xhrJSP");
		}

		// Called only for its side effect of copying the root name into _servletName; the returned
		// string is discarded.
		getBaseURL(services);

		// Locking on the class object makes the check-then-set of the shared BeanFactory path, and
		// the one-time mobile configuration setup, atomic across controller instances loaded by
		// the same class loader.
		synchronized (GenericWebAppController.class) {
			BeanFactory factory = BeanFactory.getInstance();
			// The default bean factory path is applied only when no path has been set yet, so an
			// earlier setting is never replaced.
			if (StringUtils.isEmpty(factory.getConfigurationPath())) {
				factory.setConfigurationPath("/WEB-INF/xml/config/beanFactoryConfig.xml");
			}

			MobileConfigurationManager manager = MobileConfigurationManager.getInstance();
			// Initialization runs only once per class loader, using the global context of
			// whichever controller gets there first.
			if (!manager.isInitialized()) {
				manager.initialize(_globalAppContext);
			}
		}
	}

	/**
	 * Retrieves a new MSTRWebRequest object for processing
	 *
	 * @return a new MSTRWebRequest
	 */
	public RequestState newRequestState() {

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "newRequestState");
		}
		// Each call returns a fresh MSTRWebRequest. processRequest, preRedirectURL and getPage all
		// cast the RequestState back to MSTRWebRequest, so another RequestState type would throw
		// ClassCastException there.
		RequestState rs = new MSTRWebRequest();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "newRequestState", rs);
		}
		return rs;
	}

	/**
	 * Called by the controller servlet each time it receives a new request from the container.
	 *
	 * @param mstrRequest
	 *            The RequestState object containing the associated servlet request.
	 * @return true if processing of this request is complete.
	 */
	public boolean processRequest(RequestState mstrRequest) {
		// The public entry always allows failover. failoverRetry calls the private overload with
		// false, so a request is retried at most once.
		return processRequest(mstrRequest, true);
	}

	private boolean processRequest(RequestState mstrRequest, boolean failoverAllowed) {
		// Taken before any other work and passed to the statistics handler as the start time of
		// the request.
		long startTime = System.currentTimeMillis();

		// Cleared first, so nothing left in the per-thread map by an earlier call on this thread
		// is seen by this request.
		ThreadSessionMap.clear();

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "processRequest", mstrRequest);
		}

		// pessimistically assume the pipeline should continue after this request
		boolean completePipeline = false;

		// With reloading on, Customizations are reloaded before any request data is read.
		checkReloadConfigFiles();

		ContainerServices servletServices = mstrRequest.getContainerServices();

		// Without container services nothing can be read or written, so the request is logged as
		// severe and reported as complete (true), ending the pipeline with no page.
		if (servletServices == null) {
			Log.logger.logp(Level.SEVERE, CLASS_NAME,
						"processRequest", "ContainerServices not associated with RequestState");

            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.exiting(CLASS_NAME, "processRequest", String.valueOf(true));
            }
			return true;
		}


		// processing config information / data
		Preferences adminPrefs = ControllerHelper.getAdminPrefs();

		// Read once here and reused by both redirect handlers when they save the session manager.
		boolean useSessionCookie = ControllerHelper.getSessionCookieUsage(adminPrefs);

		// The one-argument form passes false, so the style catalog, page manager and messages
		// manager are not copied from the global context at this point.
		AppContext appContext = createNewAppContext(servletServices);

		// Statistics for the request start here, using the request keys of the new context and the
		// start time taken above.
		StatsHandler.getInstance().startRequest(null, appContext.getRequestKeys(), startTime);

		// The base URL passed in is the global root name, as returned by getBaseURL.
		ServletWebComponent scomponent = ControllerHelper.initializeServletWebComponent(appContext, adminPrefs,
				getBaseURL(servletServices));

		try {

			// application processing logic

			// process the request state.
			setupSessionManager(appContext, scomponent);

			// Validate security token
			String toCheck = adminPrefs.getValue("validateRandNum");
			// Cleared on every request before any check, so a message from an earlier request in
			// the same session does not remain; validateRandomNum writes a message here when its
			// check fails.
			servletServices.setSessionAttribute("CSRFError", "");
			// The token check runs only when the validateRandNum preference is exactly "1". Its
			// outcome reaches later code through the CSRFError session attribute rather than
			// through the return value.
			if ("1".equals(toCheck)) {
				validateRandomNum(servletServices, appContext);
			}

			// A licensing failure throws WebAppException with a code from -39 to -42, which the
			// general Throwable handler below turns into an error page.
			checkLicenses(appContext);

			// Reloading configurations
			if (_reloadConfigFiles) {
				// Skipped entirely unless reloading is on, so a normal run keeps the block library
				// loaded at startup.
				if (_blockLibraryInfo != null) {
					if(_blockLibraryInfo.hasChanged())
						_blockLibraryInfo = ControllerHelper.initializeBlockFactory(_globalAppContext, "blockLibrary");

				}
			}

			// Exceptions from here or from the session setup above, including the two redirect
			// exceptions, are handled by the catch blocks below.
			scomponent.handleRequest(appContext.getRequestKeys());

			// A null page skips headers, forwarding and failover, and the method falls through to
			// return false.
			PageComponent pageComp = scomponent.getPage();

			if (pageComp != null) {

				// Cache headers come first, so a same-named header in the extra-header bundle,
				// which is set last, is written after them.
				setupCacheHeaders(servletServices, adminPrefs, pageComp);

				// ClickJacking protection
				setupXFrameOptionsHeader(servletServices, adminPrefs);

				// Ask IE to use edge mode
				setupXUACompatibleHeader(servletServices, appContext);

				// Every entry of the extra-header resource bundle is sent after the fixed headers
				// above.
				setupExtraHttpHeaders(servletServices);

				// Data is collected for the first page only when no events are still pending.
				if (scomponent.getPendingEvents().size() == 0) {
					pageComp.collectData();
				}

				// Follows a chain of XML status pages. Each switch replaces the current page
				// inside scomponent, so the page is read again and its data collected, until a
				// page has no status page.
				while (pageComp.hasXMLStatusPage()) {
					pageComp.switchPage(pageComp.getXMLStatusPageName(), scomponent);
					pageComp = scomponent.getPage();
					pageComp.collectData();
				}

				// Saved only after the status-page chain is resolved, so the final page is the one
				// recorded.
				pageComp.saveLastPage();

				PageInfo currPageInfo = pageComp.getPageInfo();

				if (currPageInfo != null) {
					// Preferences are saved only for pages that require login. The session manager
					// is saved only for persistable pages; the two checks are independent.
					if (currPageInfo.isLoginRequired()) {
						ControllerHelper.savePreferences(appContext, adminPrefs, pageComp);
					}
					if(currPageInfo.isPersistable()) {
						ControllerHelper.saveSessionManager(appContext,
							ControllerHelper.getSessionCookieUsage(adminPrefs),
							appContext.getAppSessionManager().getKey());
					}
				}

				// Status 3 with binary content is written directly by the helper. The request is
				// marked complete and true is returned before any forward page is set, which also
				// skips the browser-settings flush below.
				if (pageComp.getXMLStatus() == 3 && pageComp.hasBinaryContent()) {
					ControllerHelper.handleBinaryPage(servletServices, pageComp);
					MSTRWebRequest myRequest = (MSTRWebRequest) mstrRequest;
					completePipeline = true;
					myRequest.setRequestIsComplete(true);

                    if (Log.logger.isLoggable(Level.FINE)) {
                        Log.logger.exiting(CLASS_NAME, "processRequest", String.valueOf(completePipeline));
                    }
					return completePipeline;
				}

				// Clears the redirect and SSO tokens from the browser settings before the flush
				// below writes them out.
				processRequestKeys(appContext);

				// Catch and flush any browser loggable settings, regardless
				// of whether a cookie is used to store this information
				(appContext.getBrowserSettings()).flush();
				// Exposed as the mstrPage request attribute so the forwarded page can reach the
				// component.
				servletServices.setRequestAttribute("mstrPage", pageComp);

				// set up the pagecomponent to be used for future forwarding
				if (useIframe(scomponent)) {
					// Iframe-style pages forward to a fixed JSP: the xhr JSP when the xhr key is
					// exactly "true", otherwise the iframe JSP. Other pages store the component
					// itself for forwarding.
					if ("true".equals(scomponent.getAppContext().getRequestKeys().getValue("xhr"))) {
						((MSTRWebRequest) mstrRequest).setPage(_xhrJSP);
					} else {
						((MSTRWebRequest) mstrRequest).setPage(_iframeJSP);
					}

				} else {
					((MSTRWebRequest) mstrRequest).setPageComponent(pageComp);
				}

				// Retry on another cluster node if a node is unavailable
				if (failoverAllowed
							&& pageComp.getXMLStatus() == 4
							&& pageComp.getErrorInfo() != null) {
					// Status 4 with error info on a first attempt lets failoverRetry rerun the
					// whole request with failover off; that run may store a different page on the
					// same request.
					failoverRetry(pageComp.getErrorInfo().getErrorCode(),
										mstrRequest, appContext);
				}
			}

		} catch (RedirectLoginException rle) { // End of try
			// Builds a redirect of the form
			// base?target-or-event-args&Server=..&Port=..&Project=..&r_d4776, stores it as the
			// page and returns true.
			RequestKeys rKeys = appContext.getRequestKeys();
			
			// start: expand the r_d4776
			StringBuffer url = preRedirectURL(mstrRequest, servletServices, useSessionCookie, appContext);

			// The target key holds a query string to return to; the session-manager parameter is
			// stripped from it on the next line before reuse.
			String target = rKeys.getValue("target");

			// remove mstrSmgr & validateRandNum
			target = extractParameterFromURL(target, SESSION_SESSION_MANAGER);
			String validateRandNum = adminPrefs.getValue("validateRandNum");
			// With token checking on, the token is also removed from the target and carried in the
			// browser settings instead. A session token marked new ("true") is preferred;
			// otherwise the value from the form or query string is used.
			if ("1".equals(validateRandNum)) {
				target = extractParameterFromURL(target, "validateRandNum");
				String validateRandNumValue = null;
				if (servletServices.getSessionAttribute("isRandNumNew") != null
						&& "true".compareToIgnoreCase((String) servletServices
								.getSessionAttribute("isRandNumNew")) == 0) {
					validateRandNumValue = (String) servletServices
							.getSessionAttribute("validateRandNum");
				} else {
					validateRandNumValue = servletServices
							.getFormAndQueryStrings().getStringValue(
									"validateRandNum");
				}
				if (StringUtils.isNotEmpty(validateRandNumValue)) {
					appContext.getBrowserSettings().setValue(
							"validateRandNum", validateRandNumValue);
				}
			}

			// Flushing here sends the token set above with this redirect response.
			appContext.getBrowserSettings().flush(); // will write cookie out

			// A target that starts with "ForwardedRequest" is handled like a missing one: the URL
			// is rebuilt from the event and its declared arguments.
			if (StringUtils.isNotEmpty(target) && !target.startsWith("ForwardedRequest")) {

				// The target plus a trailing "&" is appended only if the total stays under 2000
				// characters; otherwise the link for event 3010 is appended.
				StringBuffer targetBuffer = new StringBuffer(target);
				targetBuffer.append("&");

				if (!addUrl(url, targetBuffer)) {
					url.append(getDefaultURLLink(scomponent)).append("&");
				}
			}else{
				// The source, event and three display keys are each added only when non-empty,
				// UTF-8 encoded by addArgument.
				String s = rKeys.getValue(GenericWebEvent.URL_SOURCE_NAME);

				addArgument(url, GenericWebEvent.URL_SOURCE_NAME, s);

				String str = rKeys.getValue(GenericWebEvent.URL_EVENT_NAME);

				addArgument(url, GenericWebEvent.URL_EVENT_NAME, str);

				addArgument(url, "share", rKeys.getValue("share"));
				addArgument(url, "hiddensections", rKeys.getValue("hiddensections"));
				addArgument(url, "mstrwid", rKeys.getValue("mstrwid"));

				try {

					// A missing or non-numeric event key makes parseInt throw
					// NumberFormatException. This is logged, and the URL keeps only the arguments
					// added so far.
					WebEvent evt = scomponent.getWebEvent(Integer.parseInt(str));

					Enumeration args = evt.getArguments();

					StringBuffer redirectTargetBuffer = new StringBuffer();
					WebEvent.Argument arg;
					// Each argument declared by the event is copied from the request keys into a
					// separate buffer, skipping empty ones, so addUrl's 2000-character limit keeps
					// or drops the whole set together.
					while (args.hasMoreElements()) {
						arg = (WebEvent.Argument) args.nextElement();
						String argVal = rKeys.getValue(arg.getName());
						addArgument(redirectTargetBuffer, arg.getName(), argVal);
					}

					addUrl(url, redirectTargetBuffer);

				} catch (NumberFormatException e) {
					Log.logger.logp(Level.SEVERE, CLASS_NAME, "processRequest", e.getMessage(), e);
				}

			}

			// These keep the plain request values unless the encryption branch below replaces
			// them.
			String server = rKeys.getValue("Server");
			String project = rKeys.getValue("Project");
			String port = rKeys.getValue("Port");

			String encrytedServer = server;
			String encrytedPort = port;
			String encrytedProject = project;
			
			boolean include_session_url_parameter = true;			
			try {
				PreferencesMgr prefsMgr = PreferencesMgr.getInstance();
				Preferences sysPref = prefsMgr.getSysDefaultPreferences();
				// includeSessionUrl equal to "1" keeps plain values. Any other value allows
				// encryption. A preferences failure keeps the default true, so the values stay
				// plain.
				include_session_url_parameter = ("1".equals(sysPref.getValue("includeSessionUrl")) ? true : false);

			} catch (PreferencesException ex) {
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "processRequest", ex.getMessage(), ex);
			}

			// Encryption needs configurable container services as well as the preference being
			// off.
			if (servletServices instanceof AbstractConfigurableContainerServices
					&& !include_session_url_parameter) {
				AbstractConfigurableContainerServices containerServices = (AbstractConfigurableContainerServices) servletServices;

				encrytedServer = containerServices.encrypt(server);
				encrytedPort = containerServices.encrypt(port);
				encrytedProject = containerServices.encrypt(project);
			}

			// Each value is appended only when non-empty and when "&Name=" is not already in the
			// URL. Server and Project are URL-encoded; Port is appended as is.
			if (StringUtils.isNotEmpty(encrytedServer) && url.indexOf("&Server=") == -1) {
				url.append("Server").append("=").append(getEncodedStr(encrytedServer)).append("&");
			}

			if (StringUtils.isNotEmpty(encrytedPort) && url.indexOf("&Port=") == -1) {
				url.append("Port").append("=").append(encrytedPort).append("&");
			}

			if (StringUtils.isNotEmpty(encrytedProject) && url.indexOf("&Project=") == -1) {
				url.append("Project").append("=").append(getEncodedStr(encrytedProject)).append("&");
			}

			// encryptedByRedir=true is added in exactly the case where the three values were
			// encrypted above.
			if (servletServices instanceof AbstractConfigurableContainerServices
					&& !include_session_url_parameter) {
				url.append("encryptedByRedir")
						 .append("=")
						 .append("true")
						 .append("&");
			}
			// Every earlier append ends with "&", so the URL ends with the bare r_d4776 key with
			// no value.
			url.append("r_d4776");

			((MSTRWebRequest) mstrRequest).setPage(url.toString());

			// end: expand the r_d4776

			return true; // will finish the pipeline

		} catch (RedirectCreateHttpSessionException rchse) {
			// creating http session to store application specific information

			StringBuffer url = preRedirectURL(mstrRequest, servletServices, useSessionCookie, appContext);

			// For POST, only DisconnectedContainerServices gets status 307, which in HTTP asks the
			// client to repeat the request with the same method and body; the parameters are not
			// copied into the URL.
			if ("POST".equalsIgnoreCase(servletServices.getMethod())) {
				if (servletServices instanceof DisconnectedContainerServices) {
					servletServices.setStatusCode(307);
				}
			} else {
				// For other methods, keys from key space 2 of the HTTP request are copied into the
				// redirect URL through the container's parameter builder.
				HttpRequestKeys httpKeys = new HttpRequestKeys(appContext.getContainerServices());
				httpKeys.setKeySpace(2);

				if (!httpKeys.isEmpty()) {
					ParameterBuilder paramBuilder = servletServices.newURIParameterBuilder();
					for (Enumeration e = httpKeys.getKeyListByPrefix(""); e.hasMoreElements();) {
						String s = e.nextElement().toString();
						paramBuilder.addParameter(s, httpKeys.getValue(s));
					}

					if (!paramBuilder.isEmpty()) {
						url.append(paramBuilder.toString());
					}
				}
			}

			// Refresh the redirect token in the browser settings.
			appContext.getBrowserSettings().setValue("r_d1446", WebAppSessionManagerImpl.getNewRedirectToken());

			// An SSO token held in the session is moved into the browser settings;
			// processRequestKeys clears it on a later normal request.
			String usherAuthToken = (String) servletServices.getSessionAttribute("usherLogin");
			if (StringUtils.isNotEmpty(usherAuthToken)) {
				appContext.getBrowserSettings().setValue("usherLogin", usherAuthToken);
			}

			appContext.getBrowserSettings().flush();

			((MSTRWebRequest) mstrRequest).setPage(url.toString());
			// True finishes the pipeline, so the servlet follows the redirect URL instead of
			// forwarding to a page.
			return true;

		} catch (Throwable unCheckedEx) { // Component logic didn't handle the
			// exception
			try {
				// The session manager is saved even on failure; an error while saving is only
				// logged, so the error page is still built.
				ControllerHelper.saveSessionManager(appContext,
							ControllerHelper.getSessionCookieUsage(adminPrefs),
							appContext.getAppSessionManager().getKey());
			} catch (Throwable ioTh) {
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "processRequest", ioTh.getMessage(), ioTh);
			}

			// Only MSTRCheckedException carries an error code that failover can use; other
			// throwables are logged here instead.
			if (failoverAllowed && unCheckedEx instanceof MSTRCheckedException) {
				failoverRetry(((MSTRCheckedException) unCheckedEx).getErrorCode(),
									mstrRequest, appContext);
			} else {
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "processRequest", "EXCEPTION", unCheckedEx);
			}

			try {
				// Picks the page mapped to the exception's error code when one is configured,
				// otherwise the page named "error".
				PageInfo ePageInfo = getErrorPageInfo(appContext.getPageManager(), unCheckedEx);

				if (ePageInfo != null) {
					// The AppBeanError constructor is chosen by type: the two application
					// exception types keep the context and page, a plain Exception is passed as
					// is, and an Error is first wrapped in MSTRCheckedException.
					PageComponent pComp = (PageComponent) ePageInfo.getPageInstance(appContext);
					AppBeanError error = null;
					if (unCheckedEx instanceof MSTRCheckedException) {
						error = new AppBeanError((MSTRCheckedException) unCheckedEx, appContext, pComp);
					} else if (unCheckedEx instanceof MSTRUncheckedException) {
						error = new AppBeanError((MSTRUncheckedException) unCheckedEx, appContext, pComp);
					} else if (unCheckedEx instanceof Exception) {
						error = new AppBeanError((Exception) unCheckedEx);
					} else {
						error = new AppBeanError(new MSTRCheckedException(unCheckedEx));
					}
					pComp.setErrorInfo(error);
					pComp.setParent(scomponent);

					// The error page replaces any page stored earlier in this request and becomes
					// the context's current page.
					servletServices.setRequestAttribute("mstrPage", pComp);

					((MSTRWebRequest) mstrRequest).setPageComponent(pComp);

					appContext.setCurrentPage(pComp);
				} else {
					Log.logger.logp(Level.SEVERE, CLASS_NAME, "processRequest",
								"Could not find the corresponding error page in the pageconfig-xml configuration file.", unCheckedEx);
					// No matching error page is configured, so the client receives 404.
					servletServices.sendError(404);
				}
			} catch (Throwable eEx) {
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "processRequest", eEx.getMessage(), eEx);
				// Building the error page failed in turn, so the client receives 500.
				servletServices.sendError(500);
			}
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "processRequest", String.valueOf(completePipeline));
		}
		// Both the normal page path and the error path return false, so the servlet goes on to
		// forward to the stored page.
		return completePipeline; // will not finish the pipeline

	}

	/**
	 * Returns the parameter string for event 3010, built with addEventInfo(evt, 352, 0), or null
	 * when the component is null or has no such event.
	 */
	protected String getDefaultURLLink(ServletWebComponent scomponent) {
		String url = null;
		WebEvent evt = null;
		if (scomponent != null) {

			evt = scomponent.getWebEvent(3010);
			if (evt != null) {
				ParameterBuilder paramBuilder = new DefaultURIBuilderImpl();

				paramBuilder.addEventInfo(evt, 352, 0);
				url = paramBuilder.toString();
			}
		}
		return url;
	}

	private boolean addUrl(StringBuffer streUrl, StringBuffer streTarget) {
		// The limit is strict: a combined length of 1999 appends, 2000 does not. On false, neither
		// buffer changes.
		if ((streUrl.length() + streTarget.length()) < 2000) {

			streUrl.append(streTarget);

			return true;
		}
		return false;
	}

	private void addArgument(StringBuffer url, String key, String value) {
		// Null or empty values add nothing. Others become key=encoded&; for example, key "share"
		// with value "a b" gives "share=" plus the encoded value, then "&".
		if (StringUtils.isNotEmpty(value)) {

			try {
				String encodedURIString = WebURLEncoder.encode(value, "UTF-8");
				url.append(key).append("=").append(encodedURIString).append("&");

			} catch (UnsupportedEncodingException ex) {
				// Failures are logged under the processRequest method name, the only caller.
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "processRequest", ex.getMessage(), ex);
			}
		}
	}

	/**
	 * Shared by both redirect handlers. It saves the session manager, marks the request as not
	 * complete, and returns the base URL followed by "?"; for example, root name "app" gives
	 * "app?".
	 */
	private StringBuffer preRedirectURL(RequestState mstrRequest, ContainerServices servletServices,
										boolean useSessionCookie, AppContext appContext) {

		ControllerHelper.saveSessionManager(appContext, useSessionCookie,
							appContext.getAppSessionManager().getKey());

		MSTRWebRequest myRequest = (MSTRWebRequest) mstrRequest;
		myRequest.setRequestIsComplete(false);

		String baseURL = getBaseURL(servletServices);
		StringBuffer url = new StringBuffer();

		url.append(baseURL);
		url.append("?");

		return url;
	}

	private void setupXFrameOptionsHeader(ContainerServices servletServices,
											Preferences adminPrefs) {

		String xFrameOptionsValue = "";
		// Only the value "2" gives SAMEORIGIN; any other value, including null, sends no
		// X-Frame-Options header.
		String hijackProtectionOption = adminPrefs.getValue("xFrameOptions");

		if ("2".equals(hijackProtectionOption)) {
			xFrameOptionsValue = "SAMEORIGIN";
		}

		if (StringUtils.isNotEmpty(xFrameOptionsValue)) {
			servletServices.setHeaderValue("X-Frame-Options", xFrameOptionsValue);
		}

	}

    private void setupXUACompatibleHeader(ContainerServices servletServices,
                                            AppContext appContext) {
        // The compatibility header is sent only when the browser settings report edge mode
        // enabled.
        if(appContext.getBrowserSettings().isEdgeModeEnabled()) {
            servletServices.setHeaderValue("X-UA-Compatible", "IE=edge");
        }
    }

	private void setupExtraHttpHeaders(ContainerServices servletServices) {
		// Every key in the resources.httpExtraHeaders bundle becomes a header with its bundle
		// value; an empty bundle adds nothing.
		ResourceBundle httpBundle = ResourceBundleCache.getBundle("resources.httpExtraHeaders");
		Enumeration httpHeaderNames = httpBundle.getKeys();

		while (httpHeaderNames.hasMoreElements()) {
			String curr = (String) httpHeaderNames.nextElement();
			servletServices.setHeaderValue(curr, httpBundle.getString(curr));
		}
	}

	private void failoverRetry(final int errorCode, RequestState mstrRequest, AppContext appContext) {
		Throwable ex = null;

		// Missing context, request or request keys end the method quietly with no retry.
		if (appContext == null
					|| mstrRequest == null
					|| appContext.getRequestKeys() == null) {

			return;
		}

		// Without a session manager there is no active session to look up a cluster for, so
		// nothing is retried.
		if (appContext.getAppSessionManager() == null) { return;

		}

		// Error codes for an unreachable server, project or cluster node
		switch (errorCode) {
		case -2147207419:
		case -2147206922:
		case -2147206919:
		case -2147206918:
		case -2147206497:
			// Retries only when the active session's server belongs to a cluster with more than
			// one node. The failure is logged as severe, and the whole request runs again with
			// failover off, so each original request retries at most once.
			WebIServerSession iss = appContext.getAppSessionManager().getActiveSession();

			try {
				WebCluster cluster = iss.getFactory().getClusterAdmin().getCluster(iss.getServerName());

				if (cluster != null && cluster.size() > 1) {
					String str = "Cluster node failure - retrying. If you see this message repeatedly, there "
								 + "may be a problem with one of the cluster nodes, or the network.";

					ex = new Exception(str);
					Log.logger.logp(Level.SEVERE, CLASS_NAME, "failoverRetry", str, ex);

					processRequest(mstrRequest, false);
				}
			} catch (WebObjectsException pcse) {
				// squash
			}
			// A WebObjectsException while looking up the cluster is swallowed, which leaves the
			// request without a retry.
			break;
		default:
			break;
		}

	}

	private void processRequestKeys(AppContext appContext) {
		BrowserSettings setting = appContext.getBrowserSettings();

		// The iframe visibility in the browser settings follows the showIframe request key on
		// every request.
		setting.setIframeVisibility(appContext.getRequestKeys().getValue("showIframe"));

		// remove the redirect token from browser settings if has.
		setting.setValue("r_d1446", "");
		// remove SSO Token from browser settings if has.
		setting.setValue("usherLogin", "");
	}

	/**
	 * Called by the controller servlet when the forward implied by the page returned by getPage() results in an exception - this exception is passed as a parameter.
	 *
	 * @param mstrRequest
	 *            The RequestState object containing the associated servlet request.
	 * @param sle
	 *            The exception caught during the forward to the page returned by getPage().
	 */
	public void errorAfterRedirect(RequestState mstrRequest, Exception sle) {
		// Only logs the failure: the stack trace goes to standard error, and a severe message with
		// the exception text is logged.
		sle.printStackTrace();
		Log.logger.logp(Level.SEVERE, CLASS_NAME, "errorAfterRedirect",
					"The URL you have selected for re-direction is invalid. Please verify that the URL syntax is correct, and note that it must be relative and not absolute. ("
					+ sle.getMessage() + ")");
	}

	/**
	 * Called by the controller servlet after successfully processing a request, to determine what page should be forwarded to.
	 *
	 * @param mstrRequest
	 *            The RequestState object containing the associated servlet request.
	 * @return A string specifying a relative URL for a page that will be forwarded to.
	 */
	public String getPage(RequestState mstrRequest) {

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "getPage", mstrRequest);
		}
		// Returns whatever processRequest stored with setPage, such as a redirect URL or a JSP
		// path; the cast needs an MSTRWebRequest as created by newRequestState.
		String sPage = ((MSTRWebRequest) mstrRequest).getPage();

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "getPage", sPage);
		}
		return sPage;
	}

	public String getBaseURL(ContainerServices servletServices) {
		// The base URL comes from the global context's root name rather than from the per-request
		// services, and each call also stores it in _servletName.
		String appNameStr = _globalAppContext.getRootName();
		_servletName = appNameStr;

		return appNameStr;
	}
	/**
	 * Any external security being used by the app should implement this method. This method provides the ExternalSecurity object in order to provide bookkeeping functionality between the external security world and the Web app (like user idle
	 * timeout).
	 *
	 * @return The ExternalSecurity object being used by the app.
	 */
	public ExternalSecurity newExternalSecurity() {

		// createNewAppContext calls this once per request; a null result there is replaced with a
		// DefaultExternalSecurity.
		ExternalSecurity es = ControllerHelper.initializeExternalSecurityComponent(_globalAppContext);

		return es;
	}

	/**
	 * This method is called to terminate the application.
	 */
	public void terminateApp() {
		// Adds nothing beyond the superclass shutdown.
		super.terminateApp();
	}


	public AppContext createNewAppContext(ContainerServices servletServices) {
		return createNewAppContext(servletServices, false);
	}

	/**
	 * Only the flag true copies the style catalog, page manager and messages manager from the
	 * global context; processRequest uses false.
	 */
	public AppContext createNewAppContext(ContainerServices servletServices, boolean fromGlobalAppContext) {
		AppContext appContext = WebAppFactory.getInstance().newAppContext();
		appContext.setContainerServices(servletServices);

		if (fromGlobalAppContext) {
			appContext.setStyleCatalog(_globalAppContext.getStyleCatalog());
			appContext.setPageManager(_globalAppContext.getPageManager());
			appContext.setMessagesManager(_globalAppContext.getMessagesManager());
		}

		// Request keys are set before features are built, because initializeFeatures receives this
		// context.
		appContext.setRequestKeys(ControllerHelper.initializeRequestKeys(servletServices));

		ExternalSecurity securityObject = newExternalSecurity();
		// A null external security is replaced with the default one and logged at INFO, so every
		// context ends up with a non-null security object.
		if (securityObject == null) {
			securityObject = new DefaultExternalSecurity();
			Log.logger.logp(Level.INFO, CLASS_NAME, "createNewAppContext",
						"ExternalSecurity instance provided by the newExternalSecurity() method was null. Creating default instance of ExternalSecurity.");
		}

		appContext.setExternalSecurity(securityObject);
		appContext.setFeatures(ControllerHelper.initializeFeatures(appContext));
		appContext.setConfigServletPath(_configServletPath);

		appContext.getServletPath();

		return appContext;
	}





	protected void setupSessionManager(AppContext appContext, ServletWebComponent scomponent) throws WebAppException{
		WebAppSessionManager sessionManager = appContext.getAppSessionManager();
		// State is restored from the request keys before the active session is initialized from
		// the component. Any WebAppException code other than -28 propagates to the catch blocks in
		// processRequest.
		sessionManager.restoreStateFromRequest(appContext.getRequestKeys());

		try {
			sessionManager.initActiveSessionFromRequest(scomponent);
		} catch(WebAppException e) {
			// -28: the login form exception is consumed here instead of being rethrown
			if (e.getErrorCode() == -28) {
				Log.logger.logp(Level.FINE, CLASS_NAME, "setupSessionManager", "consumed login form exception in controller.");
			} else {
				throw e;
			}
		}
	}

	/**
	 * Returns the last modified time of a configuration file.
	 */
	protected long getLastModifiedTime(AppContext appContext, String fileName) {
		// Returns 1 when the path cannot be resolved, has no real path, or names a missing file.
		// File.lastModified itself returns 0 on an I/O error.
		long modTime = 1;

		String path = ControllerHelper.resolveFilePathParameter(appContext, "", fileName);

		/// Check the mod time of the file.
		if (path != null && appContext.getRealPath(path) != null) {
			File f = new File(appContext.getRealPath(path));
			if (f.exists()) {
				modTime = f.lastModified();
			}
		}

		return modTime;
	}

	/**
	 * Returns all product licenses relevant to this Web application.
	 * <p>
	 * The default implementation in the base class returns an empty array, which allows the Web application to start without any product licensing. Subclasses may override this method to return a product license array with Web related
	 * licenses.
	 * </p>
	 *
	 * @return all product licenses relevant to this Web application
	 * @throws LicensingException
	 *             if an error occurs
	 */
	protected ProductLicenseInfo[] getApplicableLicenses() throws LicensingException {
		// Returns an empty array, which makes checkLicenses skip all checks.
		return new ProductLicenseInfo[0];
	}

	private void checkLicenses(AppContext appContext) throws WebAppException {
		// Checks run in a fixed order: an empty array skips them all. A null array or missing
		// licensing support gives -39, no licensed product gives -40, and no functional product
		// gives -41 or -42.
		if (_licenses != null && _licenses.length == 0) {
		    // No licenses to check
    		return;
		}

		if (!LicensingSupport.getInstance().isRequiredSupportAvailable()
    					|| _licenses == null) {
			String msg = appContext.getMessages().getString("mstrWeb.3962");
			throw new WebAppException(msg, -39);
		}

		if (!LicensingHelper.containsLicensedProduct(_licenses)) {
			String msg = appContext.getMessages().getString("mstrWeb.3964");
			throw new WebAppException(msg, -40);
		}

		if (!LicensingHelper.containsFunctionalProduct(_licenses)) {
			ProductLicenseInfo product = LicensingHelper.getNonfunctionalProductForError(_licenses);
			String msg = LicensingHelper.getLicensingMessage(product, appContext.getMessages());
			int exCode = -42;
			// A nonfunctional product with status -2 maps to -41; any other status keeps -42.
			if (product.getStatus() == -2) {
				exCode = -41;
			}
			throw new WebAppException(msg, exCode);
		}
	}

	private void initWebLicenseInfo() {
		try {
			// An exception leaves _licenses null, so every later request fails the license check
			// with -39.
			_licenses = getApplicableLicenses();
		} catch (LicensingException ex) {
    		if (Log.logger.isLoggable(Level.WARNING)) {
    			Log.logger.logp(Level.WARNING, CLASS_NAME, "initWebLicenseInfo",
    						"Unable to access product license information.", ex);
    		}
		}
	}

	private void checkReloadConfigFiles() {

		// With reloading off, Customizations stay as loaded.
		if (_reloadConfigFiles) {
			Customizations cust = Customizations.getInstance();
			cust.reload();
		}
	}

	private void setupCacheHeaders(ContainerServices servletServices, Preferences adminPrefs, PageComponent pageComp) {
		PageInfo pageInfo = pageComp.getPageInfo();

		if (pageInfo != null) {
			// The page config decides first. "on" and "off", in any letter case, are handled
			// directly; any other value, including null, falls back to the preventBrowserCaching
			// admin preference.
			String cacheSetting = pageInfo.getCacheControl();

			if ("on".equalsIgnoreCase(cacheSetting)) {
				addStandardCacheHeaders(servletServices);
			}else if ("off".equalsIgnoreCase(cacheSetting)) {
				// For "off", pages with the IE9Pre feature get Cache-Control no-store and expires
				// -1; all other pages get the standard no-cache pair.
				if(pageComp.getAppContext().getFeatures()
									.isFeatureAvailable("IE9Pre")) {
					servletServices.setHeaderValue("Cache-Control", "no-store");
					servletServices.setHeaderValue("expires", "-1");
				} else {
					addStandardCacheHeaders(servletServices);
				}
			} else {
				// Standard no-cache headers are added only when preventBrowserCaching is "1".
				if (adminPrefs.getValue("preventBrowserCaching")
							.equals("1")) {
					addStandardCacheHeaders(servletServices);
				}
			}
		}
	}

	protected void addStandardCacheHeaders(ContainerServices servletServices) {
		servletServices.setHeaderValue("Cache-Control", "no-cache, no-store");
		servletServices.setHeaderValue("Pragma", "no-cache");
	}

	private PageInfo getErrorPageInfo(PageManager pageManager, Throwable unCheckedEx) {

		if (pageManager == null) {
			return null;
		}

		String target = "error";

		// Only the two application exception types carry an error code to look up. Example: an
		// exception with a code whose ErrorInfo target is "loginError" selects the page named
		// "loginError"; an unmapped code or an empty target keeps "error".
		if ((unCheckedEx instanceof MSTRCheckedException || unCheckedEx instanceof MSTRUncheckedException) && pageManager.getErrorInfoList() != null) {
			// Currently only support RalreRix exception error message.
			int errorCode = unCheckedEx instanceof MSTRCheckedException ? ((MSTRCheckedException) unCheckedEx).getErrorCode() : ((MSTRUncheckedException) unCheckedEx).getErrorCode();

			ErrorInfo errorInfo = pageManager.getErrorInfoList().getErrorInfo(errorCode);

			if (errorInfo != null && StringUtils.isNotEmpty(errorInfo.getTarget())) {
				target = errorInfo.getTarget();
			}
		}

		// May return null when no page has that name, which makes processRequest send 404.
		return pageManager.getPage(target);
	}

	private boolean useIframe(ServletWebComponent scomponent) {
		return HTTPHelper.isIFrameRequest(scomponent.getPage());
	}

	public String extractParameterFromURL(String url, String parameterName){
		// Removes only the first "name=value" pair together with its "&". For example,
		// "a=1&mstrSmgr=x&b=2" gives "a=1&b=2", and "a=1&mstrSmgr=x" gives "a=1&". A URL without
		// the parameter comes back unchanged.
		if (url == null) { return null;}

		final String mstrSmgrString = parameterName + "=";
		int start = url.indexOf(mstrSmgrString);

		if (start == -1){
			return url;
		}

		int end = url.indexOf("&", start);
		if (end == -1) {
			return url.substring(0, start);
		} else {
			return url.substring(0, start) + url.substring(end+1);
		}
	}

	private String getEncodedStr(String target) {
		// Null or empty input is returned as is. Other input is form-encoded in UTF-8, so a space
		// becomes "+", and it falls back to the raw text if the encoding is unavailable.
		if (StringUtils.isEmpty(target))
			return target;
		try {
			return URLEncoder.encode(target, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "getEncodedStr", e.getMessage(), e);
			return target;
		}
	}

	/**
	 * Returns false only on a first request, when a token was just stored in the session. The
	 * success path, both failure paths and null services return true; failures are reported
	 * through the CSRFError session attribute.
	 */
	protected boolean validateRandomNum(ContainerServices servletServices, AppContext appContext) throws WebException {
		boolean toContinue = true;

		if (servletServices != null) {

			String valInSession = (String) servletServices.getSessionAttribute("validateRandNum");

			// With no token in the session, a request value found in RandomNumberMap is adopted
			// and removed from the map, so it can be used only once. Otherwise a new secure random
			// long is stored as its decimal string, which may be negative.
			if (valInSession == null || valInSession.length() == 0) {
				// initial, first request
				String valFromAjax = servletServices.getFormAndQueryStrings().getStringValue("validateRandNum");
				if (StringUtils.isNotEmpty(valFromAjax) && RandomNumberMap.getInstance().contains(valFromAjax)) {
					servletServices.setSessionAttribute("validateRandNum", valFromAjax);
					servletServices.setSessionAttribute("isRandNumNew", "false");
					RandomNumberMap.getInstance().delete(valFromAjax);
				} else {
					long tokenLong = GUID_Generator.getSecureRandom().nextLong();
					String token = String.valueOf(tokenLong);
					servletServices.setSessionAttribute("validateRandNum", token);
					servletServices.setSessionAttribute("isRandNumNew", "true");
				}
				toContinue = false;
				return toContinue;
			}

			// From here on the session token already exists, so it is marked as no longer new.
			servletServices.setSessionAttribute("isRandNumNew", "false");
			ContainerStringCollection form = servletServices.getFormAndQueryStrings();
			String randNumberToCheckFromField = form.getStringValue("validateRandNum");

			final String REDIRECTION_TOKEN = "validateRandNum";
			String state = form.getStringValue("state");
			// A state value such as "validateRandNum12345" overrides the form field and yields the
			// token "12345".
			if ((state != null) && state.startsWith(REDIRECTION_TOKEN)) {//validate the randomnum with the form field "state"
				randNumberToCheckFromField = state.substring(REDIRECTION_TOKEN.length());
			}

			String randNumberInRequest = null;
			String allowRandNumOnUrl = ControllerHelper.getAdminPrefs().getValue("allowRandNumOnURL");
			// With allowRandNumOnURL "0", any query string containing "validateRandNum=" fails at
			// once, even when the token matches.
			if ("0".equals(allowRandNumOnUrl)) {
				randNumberInRequest = servletServices.getQueryString();
				if (randNumberInRequest != null
									&& randNumberInRequest.indexOf("validateRandNum=") >= 0) {
					final String ERRORMSG = "The CSRF token check failed. Token exposed in URL";
					servletServices.setSessionAttribute("CSRFError", ERRORMSG);
					return true;
				}
			}

			// Without a token in the request, the browser-settings value is used and then cleared,
			// so it serves for one check only.
			if (StringUtils.isEmpty(randNumberToCheckFromField)) {
				// not in the request, fall back to the browser settings
				randNumberInRequest = appContext.getBrowserSettings().getValue("validateRandNum");
				appContext.getBrowserSettings().setValue("validateRandNum", "");
			} else {
				randNumberInRequest = randNumberToCheckFromField;
			}

			// valInSession is non-empty here, so a null or different request value fails the
			// check.
			if (!valInSession.equals(randNumberInRequest)) {
				final String ERRORMSG = "The CSRF token check failed.";
				servletServices.setSessionAttribute("CSRFError", ERRORMSG);
				return true;
			}
		}
		return toContinue;
	}
}
