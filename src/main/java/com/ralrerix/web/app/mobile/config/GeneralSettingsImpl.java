/*
 * Holds the general settings of the mobile app configuration as a fixed set of 60 typed setting
 * objects, each created from a default constant, and moves them between XML, a Block tree and
 * copies. Parsing starts in loadFromXML, which pushes a GeneralSettingsHandler onto the SAX
 * parser; getHandler calls resetSettings first, so two settings take load-time values before any
 * element is read. The handler routes each depth-1 element by its short name to the matching
 * setting, and getBlockRepresentation writes every setting out under that same short name. getCopy
 * builds a new holder whose fields come from each setting's own getCopy.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.Block;

import org.xml.sax.SAXException;

/**
 * Package-private holder for the general settings. Each field points to a setting object that
 * keeps its own value, so the holder never swaps fields and only the values inside them change.
 * Adding a setting needs five edits that must agree: a default constant, a field, an assignment in
 * both constructors, a key in getBlockRepresentation and a branch in the handler with that same
 * key.
 */
class GeneralSettingsImpl
{
	// default values
	private static final int DEFAULT_APPLICATION_THEME_COLOR = 1;
	/**
	 * These defaults are read only by the no-argument constructor. The public ones can also be
	 * read from elsewhere in the package, but being public does not change how this class uses
	 * them. A default holds only until loading starts, and for two settings it is replaced even
	 * then, see resetSettings.
	 */
	private static final String DEFAULT_ACCENT_COLOR = "2bacfe";
	private static final int DEFAULT_NETWORK_TIMEOUT = 60;
	private static final int DEFAULT_MAX_CANVAS_TO_SCREEN_RATIO = 25;
	private static final int DEFAULT_LOGGING_LEVEL = 12;
	private static final int DEFAULT_MAX_LOG_SIZE = 50;
	private static final boolean DEFAULT_ALLOW_USERS_TO_ACCESS_SETTINGS = true;
	public static final boolean DEFAULT_CACHE_FOLDERS = true;
	public static final int DEFAULT_MAX_COLS_IN_GRID = 100;
	private static final int DEFAULT_CACHE_PRE_LOAD_MODE = 2;
	private static final int DEFAULT_CACHE_CLEAR_MODE = 1;
	/**
	 * Stored as given; no code here reads or range-checks the value, so its meaning is left to the
	 * code that consumes the setting.
	 */
	private static final int DEFAULT_PASSWORD_EXPIRATION_TIME = -1;
	private static final int DEFAULT_VALIDATE_DEVICE_CACHE_TIME = 600;
	private static final int DEFAULT_CACHE_REALTIME_DATA = 0;
	private static final boolean DEFAULT_BACKGROUND_DOWNLOAD_MODE = false;
	private static final boolean DEFAULT_DISABLE_UNAVAILABLE_LINKS = true;
	private static final int DEFAULT_CHECK_FOR_NEW_SUBSCRIPTION_TIME = 600;
	private static final int DEFAULT_ENABLE_PUSH_NOTIFICATION = 2;
	private static final boolean DEFAULT_EMAIL_SCREEN = true;
	private static final boolean DEFAULT_ENABLE_EMAILING_PRINTING_SAVING = true;
	private static final boolean DEFAULT_ENABLE_ANNOTATING = true;
	private static final boolean DEFAULT_DISABLE_BUILDIN_PDF_VIEWER = false;
	private static final boolean DEFAULT_ALLOW_OPEN_PDF = true;
	private static final boolean DEFAULT_FULL_SCREEN = true;
	private static final int DEFAULT_ACCEPTABLE_NETWORK_RESPONSE_TIME = 2;
	private static final boolean DEFAULT_IGNORE_PRIVILEGES_ERROR = false;
	public static final boolean DEFAULT_USE_CERTIFICATE_SERVER = false;
	public static final String DEFAULT_CERTIFICATE_SERVER = "";
	public static final boolean DEFAULT_DATA_WIPE = false;
	/**
	 * Public so that callers can compare the auto-update setting, which they reach through
	 * getAutoUpdateConfigTime, with its starting value.
	 */
	public static final int DEFAULT_AUTOUPDATE_CONFIGURATION_TIME = -1;
	public static final boolean DEFAULT_ALLOW_USER_MODIFY_CACHE = true;
	public static final boolean DEFAULT_ALLOW_USER_MODIFY_LOGGING = true;
	public static final boolean DEFAULT_ALLOW_USER_ENABLE_DIAGNOSTIC = true;
	public static final boolean DEFAULT_NEVER_PERSIST_CREDENTIALS = false;
	public static final boolean DEFAULT_SHOW_LEARN_MORE_LINK = true;
	public static final String DEFAULT_LEARN_MORE_LINK = "";
	public static final boolean DEFAULT_USE_IPHONE5_FULL_SCREEN = true;
	public static final boolean DEFAULT_MONITOR_NETWORK_STATUS = true;
	public static final boolean DEFAULT_SHOW_CACHED_LOGIN = false;
	public static final boolean DEFAULT_EXTERNAL_OPEN_KEYNOTE = false;
	public static final boolean DEFAULT_ALLOW_LOGOUT = false;
	public static final boolean DEFAULT_CLEAR_CACHE_ON_LOGOUT = false;
	
	/**
	 * Defaults for the settings whose names begin with dpc. They are kept apart from the rest only
	 * for grouping and are handled the same way in every method.
	 */
	private static final int DEFAULT_DPC_MAX_ATTEMPTS = 10;
	private static final int DEFAULT_DPC_CHAR_NUM = 4;
	private static final int DEFAULT_DPC_DELAY = 0;
	/**
	 * This false value only applies to a holder that has never loaded XML. Every call to
	 * getHandler runs resetSettings, which sets the value to true, and it stays true unless the
	 * XML carries a dbw element.
	 */
	private static final boolean DEFAULT_DPC_ENABLE_BACKGROUND_WAITING = false;
	private static final int DEFAULT_DPC_BACKGROUND_WAITING_TIME = 300;
	private static final boolean DEFAULT_DPC_TEST_MODE = true;
	private static final int DEFAULT_DPC_TIMEOUT = 0;
	private static final boolean DEFAULT_DPC_REQUIRE_AFTER_LOCKING_DEVICE = false;
	private static final boolean DEFAULT_DPC_REQUIRE_NUM = false;
	private static final boolean DEFAULT_DPC_REQUIRE_SPECIAL_CHAR = false;
	private static final boolean DEFAULT_DPC_REQUIRE_CAPITAL_LETTER = false;
	private final static boolean DEFAULT_DPC_AUTHENTICATE_USING_IOS_PASSCODE = false;
	public final static boolean DEFAULT_HARDWARE_ACCELERATED = false;
	public final static boolean DEFAULT_AUTHENTICATION_VIA_PASSCODE_FOR_TOUCHID = false;
	public final static boolean DEFAULT_ANDROID_PASSWORD_EXPIRATION = false;
	public final static int DEFAULT_ANDROID_PASSWORD_EXPIRATION_DURATION = 30;
	public final static int DEFAULT_FORBID_PREVIOUS_PASSWORD_NUMBER = 1;
	public final static boolean DEFAULT_DISPLAY_MY_REPORTS = false;
	public final static boolean DEFAULT_SHOW_AUTHENTICATION_ERROR_DURING_RECONCILE = false;
	
	
	/**
	 * Every field is final, so each constructor must assign each field exactly once or the class
	 * will not compile. This is what keeps the two constructors in step with the field list.
	 */
	private final IntegerSettingImpl _applicationThemeColor;
	private final StringSettingImpl _accentColor;
	private final IntegerSettingImpl _networkTimeout;
	/**
	 * Paired with the key mcs in both the Block output and the handler.
	 */
	private final IntegerSettingImpl _canvasToScreenRatio;
	
	// log related settings
	private final IntegerSettingImpl _loggingLevel;  
	private final IntegerSettingImpl _maxLogSize;
	
	private final BooleanSettingImpl _allowUsersToAccessSettings;
	private final BooleanSettingImpl _allowUsersModifyCache;
	private final BooleanSettingImpl _allowUsersModifyLogging;
	private final BooleanSettingImpl _allowUsersEnableDiagnostic;
	private final BooleanSettingImpl _cacheFolders;
	private final IntegerSettingImpl _maxColsInGrid;
	private final IntegerSettingImpl _cachePreLoadMode;
	private final IntegerSettingImpl _cacheClearMode;
	private final IntegerSettingImpl _passwordExpirationTime;
	private final IntegerSettingImpl _autoUpdateConfigTime;
	private final IntegerSettingImpl _validateDeviceCacheTime;
	private final IntegerSettingImpl _cacheRealtimeData;
	private final BooleanSettingImpl _backgroundDownloadMode;
	private final BooleanSettingImpl _disableUnavailableLinks;
	private final IntegerSettingImpl _checkForNewSubscriptionTime;
	private final IntegerSettingImpl _enablePushNotification; // whether can enable push notification
	private final BooleanSettingImpl _emailScreen;
	private final BooleanSettingImpl _enableEmailingPrintingSaving;
	private final BooleanSettingImpl _enableAnnotating;
	private final BooleanSettingImpl _disable_buildin_pdf_viewer;
	private final BooleanSettingImpl _allowOpenPDF;
	private final BooleanSettingImpl _fullScreen;
	private final IntegerSettingImpl _acceptableNetworkResponseTime;
	private final BooleanSettingImpl _useCertificateServer;
	private final StringSettingImpl _certificateServer;
	private final BooleanSettingImpl _dataWipe;
	private final BooleanSettingImpl _ignorePrivilegeError;
	private final BooleanSettingImpl _neverPersistCredentials;
	private final BooleanSettingImpl _showLearnMoreLink;
	private final StringSettingImpl _learnMoreLink;
	private final BooleanSettingImpl _monitorNetworkStatus;
	private final BooleanSettingImpl _showCachedLogin;
	private final BooleanSettingImpl _useExternalAppToOpenKeynote;
	private final BooleanSettingImpl _allowLogout;
	private final BooleanSettingImpl _clearCacheOnLogout;
	private final BooleanSettingImpl _authenticateViaPasscodeForTouchid;
	private final BooleanSettingImpl _androidPasswordExpiration;
	/**
	 * Written under the key dxd and read from the element dxd.
	 */
	private final IntegerSettingImpl _androidPasswordExparationDuration;
	private final IntegerSettingImpl _forbidUsePreviousPasswordNumber;
	
	/**
	 * Settings with the dpc prefix. Each one is written and read under a key that starts with d,
	 * from dmatp through daip.
	 */
	private final IntegerSettingImpl _dpcMaxAttempts;
	private final IntegerSettingImpl _dpcCharNum;
	private final IntegerSettingImpl _dpcDelay;
	private final BooleanSettingImpl _dpcEnableBackgroundWaiting;
	private final IntegerSettingImpl _dpcBackgroundWaitingTime;
	private final BooleanSettingImpl _dpcTestMode;
	private final BooleanSettingImpl _dpcRequireAfterLockingDevice;
	private final BooleanSettingImpl _dpcRequireNum;
	private final BooleanSettingImpl _dpcRequireSpecialChar;
	private final BooleanSettingImpl _dpcRequireCapitalChar;
	private final IntegerSettingImpl _dpcTimeout;
	private final BooleanSettingImpl _dpcAuthenticateUsingIOSPassCode;
	private final BooleanSettingImpl _useHardwareAccelerated;
	private final BooleanSettingImpl _displayMyReports;
	private final BooleanSettingImpl _showAuthenticationErrorDuringReconcile;
	
	/**
	 * Builds a holder in its starting state by wrapping each default constant in a fresh setting
	 * object of the matching type: integer, string or boolean. The order of assignments has no
	 * effect because no setting depends on another. The result holds pure defaults until
	 * getHandler or resetSettings is called.
	 */
	GeneralSettingsImpl()
	{
		_applicationThemeColor = new IntegerSettingImpl(DEFAULT_APPLICATION_THEME_COLOR);
		_accentColor = new StringSettingImpl(DEFAULT_ACCENT_COLOR);
		_networkTimeout = new IntegerSettingImpl(DEFAULT_NETWORK_TIMEOUT);
		_canvasToScreenRatio = new IntegerSettingImpl(DEFAULT_MAX_CANVAS_TO_SCREEN_RATIO);
		
		_loggingLevel = new IntegerSettingImpl(DEFAULT_LOGGING_LEVEL);
		_maxLogSize = new IntegerSettingImpl(DEFAULT_MAX_LOG_SIZE);
		
		_allowUsersToAccessSettings = new BooleanSettingImpl(DEFAULT_ALLOW_USERS_TO_ACCESS_SETTINGS); 
		_cacheFolders = new BooleanSettingImpl(DEFAULT_CACHE_FOLDERS);
		_maxColsInGrid  = new IntegerSettingImpl(DEFAULT_MAX_COLS_IN_GRID);
		_cachePreLoadMode = new IntegerSettingImpl(DEFAULT_CACHE_PRE_LOAD_MODE);
		_cacheClearMode = new IntegerSettingImpl(DEFAULT_CACHE_CLEAR_MODE);
		_passwordExpirationTime = new IntegerSettingImpl(DEFAULT_PASSWORD_EXPIRATION_TIME);
		_autoUpdateConfigTime = new IntegerSettingImpl(DEFAULT_AUTOUPDATE_CONFIGURATION_TIME);
		_validateDeviceCacheTime = new IntegerSettingImpl(DEFAULT_VALIDATE_DEVICE_CACHE_TIME);
		_cacheRealtimeData = new IntegerSettingImpl(DEFAULT_CACHE_REALTIME_DATA);
		_backgroundDownloadMode = new BooleanSettingImpl(DEFAULT_BACKGROUND_DOWNLOAD_MODE);
		_disableUnavailableLinks = new BooleanSettingImpl(DEFAULT_DISABLE_UNAVAILABLE_LINKS);
		_checkForNewSubscriptionTime = new IntegerSettingImpl(DEFAULT_CHECK_FOR_NEW_SUBSCRIPTION_TIME);
		_enablePushNotification = new IntegerSettingImpl(DEFAULT_ENABLE_PUSH_NOTIFICATION);
		_emailScreen = new BooleanSettingImpl(DEFAULT_EMAIL_SCREEN);
		_enableEmailingPrintingSaving = new BooleanSettingImpl(DEFAULT_ENABLE_EMAILING_PRINTING_SAVING);
		_enableAnnotating = new BooleanSettingImpl(DEFAULT_ENABLE_ANNOTATING);
		_disable_buildin_pdf_viewer = new BooleanSettingImpl(DEFAULT_DISABLE_BUILDIN_PDF_VIEWER);
		_allowOpenPDF = new BooleanSettingImpl(DEFAULT_ALLOW_OPEN_PDF);
		_fullScreen = new BooleanSettingImpl(DEFAULT_FULL_SCREEN);
		_acceptableNetworkResponseTime= new IntegerSettingImpl(DEFAULT_ACCEPTABLE_NETWORK_RESPONSE_TIME);
		_useCertificateServer = new BooleanSettingImpl(DEFAULT_USE_CERTIFICATE_SERVER);
		_certificateServer = new StringSettingImpl(DEFAULT_CERTIFICATE_SERVER);
		_dataWipe = new BooleanSettingImpl(DEFAULT_DATA_WIPE);
		_ignorePrivilegeError = new BooleanSettingImpl(DEFAULT_IGNORE_PRIVILEGES_ERROR);
		_allowUsersModifyCache = new BooleanSettingImpl(DEFAULT_ALLOW_USER_MODIFY_CACHE);
		_allowUsersModifyLogging = new BooleanSettingImpl(DEFAULT_ALLOW_USER_MODIFY_LOGGING);
		_allowUsersEnableDiagnostic = new BooleanSettingImpl(DEFAULT_ALLOW_USER_ENABLE_DIAGNOSTIC);
		_neverPersistCredentials = new BooleanSettingImpl(DEFAULT_NEVER_PERSIST_CREDENTIALS);
		_showLearnMoreLink = new BooleanSettingImpl(DEFAULT_SHOW_LEARN_MORE_LINK);
		_learnMoreLink = new StringSettingImpl(DEFAULT_LEARN_MORE_LINK);
		_monitorNetworkStatus = new BooleanSettingImpl(DEFAULT_MONITOR_NETWORK_STATUS);
		_showCachedLogin = new BooleanSettingImpl(DEFAULT_SHOW_CACHED_LOGIN);
		_useExternalAppToOpenKeynote = new BooleanSettingImpl(DEFAULT_EXTERNAL_OPEN_KEYNOTE);
		_allowLogout = new BooleanSettingImpl(DEFAULT_ALLOW_LOGOUT);
		_clearCacheOnLogout = new BooleanSettingImpl(DEFAULT_CLEAR_CACHE_ON_LOGOUT);
		_dpcMaxAttempts = new IntegerSettingImpl(DEFAULT_DPC_MAX_ATTEMPTS);
		_dpcCharNum = new IntegerSettingImpl(DEFAULT_DPC_CHAR_NUM);
		_dpcDelay = new IntegerSettingImpl(DEFAULT_DPC_DELAY);
		_dpcEnableBackgroundWaiting = new BooleanSettingImpl(DEFAULT_DPC_ENABLE_BACKGROUND_WAITING);
		_dpcBackgroundWaitingTime = new IntegerSettingImpl(DEFAULT_DPC_BACKGROUND_WAITING_TIME);
		_dpcTestMode = new BooleanSettingImpl(DEFAULT_DPC_TEST_MODE);
		_dpcTimeout = new IntegerSettingImpl(DEFAULT_DPC_TIMEOUT);
		_dpcRequireAfterLockingDevice = new BooleanSettingImpl(DEFAULT_DPC_REQUIRE_AFTER_LOCKING_DEVICE);
		_dpcRequireNum = new BooleanSettingImpl(DEFAULT_DPC_REQUIRE_NUM);
		_dpcRequireSpecialChar = new BooleanSettingImpl(DEFAULT_DPC_REQUIRE_SPECIAL_CHAR);
		_dpcRequireCapitalChar = new BooleanSettingImpl(DEFAULT_DPC_REQUIRE_CAPITAL_LETTER);
		_dpcAuthenticateUsingIOSPassCode = new BooleanSettingImpl(DEFAULT_DPC_AUTHENTICATE_USING_IOS_PASSCODE);
		_useHardwareAccelerated = new BooleanSettingImpl(DEFAULT_HARDWARE_ACCELERATED);
		_authenticateViaPasscodeForTouchid = new BooleanSettingImpl(DEFAULT_AUTHENTICATION_VIA_PASSCODE_FOR_TOUCHID);
		_androidPasswordExpiration = new BooleanSettingImpl(DEFAULT_ANDROID_PASSWORD_EXPIRATION);
		_androidPasswordExparationDuration = new IntegerSettingImpl(DEFAULT_ANDROID_PASSWORD_EXPIRATION_DURATION);
		_forbidUsePreviousPasswordNumber = new IntegerSettingImpl(DEFAULT_FORBID_PREVIOUS_PASSWORD_NUMBER);
		_displayMyReports = new BooleanSettingImpl(DEFAULT_DISPLAY_MY_REPORTS);
		_showAuthenticationErrorDuringReconcile = new BooleanSettingImpl(DEFAULT_SHOW_AUTHENTICATION_ERROR_DURING_RECONCILE);
	}
	
	/**
	 * Fills each field with the result of the matching setting's getCopy on source, so the copy
	 * holds whatever values source holds at that moment, including any applied by resetSettings or
	 * parsing. source must not be null, since its fields are read directly. The constructor is
	 * protected so that only subclasses and getCopy use it.
	 */
	protected GeneralSettingsImpl(GeneralSettingsImpl source)
	{
		_applicationThemeColor = source._applicationThemeColor.getCopy();
		_accentColor = source._accentColor.getCopy();
		_networkTimeout = source._networkTimeout.getCopy();
		_canvasToScreenRatio = source._canvasToScreenRatio.getCopy();
		_loggingLevel = source._loggingLevel.getCopy();
		_maxLogSize = source._maxLogSize.getCopy();
		_allowUsersToAccessSettings = source._allowUsersToAccessSettings.getCopy();
		_cacheFolders = source._cacheFolders.getCopy();
		_maxColsInGrid  = source._maxColsInGrid.getCopy();
		_cachePreLoadMode = source._cachePreLoadMode.getCopy();
		_cacheClearMode = source._cacheClearMode.getCopy();
		_passwordExpirationTime = source._passwordExpirationTime.getCopy();
		_autoUpdateConfigTime = source._autoUpdateConfigTime.getCopy();
		_validateDeviceCacheTime = source._validateDeviceCacheTime.getCopy();
		_cacheRealtimeData = source._cacheRealtimeData.getCopy();
		_backgroundDownloadMode = source._backgroundDownloadMode.getCopy();
		_disableUnavailableLinks = source._disableUnavailableLinks.getCopy();
		_checkForNewSubscriptionTime = source._checkForNewSubscriptionTime.getCopy();
		_enablePushNotification = source._enablePushNotification.getCopy();
		_emailScreen = source._emailScreen.getCopy();
		_enableEmailingPrintingSaving = source._enableEmailingPrintingSaving.getCopy();
		_enableAnnotating = source._enableAnnotating.getCopy();
		_disable_buildin_pdf_viewer = source._disable_buildin_pdf_viewer.getCopy();
		_allowOpenPDF = source._allowOpenPDF.getCopy();
		_fullScreen = source._fullScreen.getCopy();
		_acceptableNetworkResponseTime = source._acceptableNetworkResponseTime.getCopy();
		_useCertificateServer = source._useCertificateServer.getCopy();
		_certificateServer = source._certificateServer.getCopy();
		_dataWipe = source._dataWipe.getCopy();
		_ignorePrivilegeError = source._ignorePrivilegeError.getCopy();
		_allowUsersModifyCache = source._allowUsersModifyCache.getCopy();
		_allowUsersModifyLogging = source._allowUsersModifyLogging.getCopy();
		_allowUsersEnableDiagnostic = source._allowUsersEnableDiagnostic.getCopy();
		_neverPersistCredentials = source._neverPersistCredentials.getCopy();
		_showLearnMoreLink = source._showLearnMoreLink.getCopy();
		_learnMoreLink = source._learnMoreLink.getCopy();
		_monitorNetworkStatus = source._monitorNetworkStatus.getCopy();
		_showCachedLogin = source._showCachedLogin.getCopy();
		_useExternalAppToOpenKeynote = source._useExternalAppToOpenKeynote.getCopy();
		_allowLogout = source._allowLogout.getCopy();
		_clearCacheOnLogout = source._clearCacheOnLogout.getCopy();
		_dpcMaxAttempts = source._dpcMaxAttempts.getCopy();
		_dpcCharNum = source._dpcCharNum.getCopy();
		_dpcDelay = source._dpcDelay.getCopy();
		_dpcEnableBackgroundWaiting = source._dpcEnableBackgroundWaiting.getCopy();
		_dpcBackgroundWaitingTime = source._dpcBackgroundWaitingTime.getCopy();
		_dpcTestMode = source._dpcTestMode.getCopy();
		_dpcTimeout = source._dpcTimeout.getCopy();
		_dpcRequireAfterLockingDevice = source._dpcRequireAfterLockingDevice.getCopy();
		_dpcRequireNum = source._dpcRequireNum.getCopy();
		_dpcRequireSpecialChar = source._dpcRequireSpecialChar.getCopy();
		_dpcRequireCapitalChar = source._dpcRequireCapitalChar.getCopy();
		_dpcAuthenticateUsingIOSPassCode = source._dpcAuthenticateUsingIOSPassCode.getCopy();
		_useHardwareAccelerated = source._useHardwareAccelerated.getCopy();
		_authenticateViaPasscodeForTouchid = source._authenticateViaPasscodeForTouchid.getCopy();
		_androidPasswordExpiration = source._androidPasswordExpiration.getCopy();
		_androidPasswordExparationDuration = source._androidPasswordExparationDuration.getCopy();
		_forbidUsePreviousPasswordNumber = source._forbidUsePreviousPasswordNumber.getCopy();
		_displayMyReports = source._displayMyReports.getCopy();
		_showAuthenticationErrorDuringReconcile = source._showAuthenticationErrorDuringReconcile.getCopy();
	}
	
	
	/**
	 * Returns a new holder built by the copy constructor. How separate the copy is from this one
	 * depends on what each setting's getCopy returns.
	 */
	GeneralSettingsImpl getCopy()
	{
		return new GeneralSettingsImpl(this);
	}
	
	/**
	 * Hands back the live setting object, not a copy, so a caller that changes it changes this
	 * holder too. The same is true of the three getters below.
	 */
	IntegerSettingImpl getMaxColsInGrid()
	{
		return _maxColsInGrid;
	}
	
	BooleanSettingImpl getUseCertificateServer()
	{
		return _useCertificateServer;
	}
	
	StringSettingImpl getCertificateServer()
	{
		return _certificateServer;
	}
	
	/**
	 * Only four settings have getters; the rest can be reached only through the Block output or
	 * through parsing.
	 */
	IntegerSettingImpl getAutoUpdateConfigTime()
	{
		return _autoUpdateConfigTime;
	}
	
	
	
	/**
	 * The qName and attributes are not used. Parsing is driven by the handler pushed here, which
	 * receives the events that follow from the parser. Because getHandler runs resetSettings,
	 * every call also resets two settings before any child element is seen.
	 */
	void loadFromXML(SAXSupport parser, String qName, AttributesXt attributes) throws SAXException 
	{
		parser.pushContentHandler(getHandler());
	}

	
	/**
	 * Builds a new Block from the context's factory and stores each setting's own Block under a
	 * short key, with the type name Block. A new Block is made on each call, so repeated calls do
	 * not share the result. The keys are the same element names the handler reads, so output and
	 * input line up. The order of the lines differs from the handler, which does no harm because
	 * matching is by name.
	 */
	Block getBlockRepresentation(BlockGenerationContext context)
	{
		Block retVal = context.getBlockFactory().newBlock();
		
		// Each setting builds its own Block from the same context. This method only decides under
		// which key that Block is placed.
		retVal.setOrCreateProperty("atc", "Block", _applicationThemeColor.getBlockRepresentation(context));
		retVal.setOrCreateProperty("ac", "Block", _accentColor.getBlockRepresentation(context));
		retVal.setOrCreateProperty("nt", "Block", _networkTimeout.getBlockRepresentation(context));
		retVal.setOrCreateProperty("mcs", "Block", _canvasToScreenRatio.getBlockRepresentation(context));
		retVal.setOrCreateProperty("ll", "Block", _loggingLevel.getBlockRepresentation(context));
		retVal.setOrCreateProperty("mls", "Block", _maxLogSize.getBlockRepresentation(context));
		retVal.setOrCreateProperty("uas", "Block", _allowUsersToAccessSettings.getBlockRepresentation(context));
		retVal.setOrCreateProperty("usc", "Block", _allowUsersModifyCache.getBlockRepresentation(context));
		retVal.setOrCreateProperty("usl", "Block", _allowUsersModifyLogging.getBlockRepresentation(context));
		retVal.setOrCreateProperty("usd", "Block", _allowUsersEnableDiagnostic.getBlockRepresentation(context));
		retVal.setOrCreateProperty("fc", "Block", _cacheFolders.getBlockRepresentation(context));
		retVal.setOrCreateProperty("mgc", "Block", _maxColsInGrid.getBlockRepresentation(context));
		retVal.setOrCreateProperty("plc", "Block", _cachePreLoadMode.getBlockRepresentation(context));
		retVal.setOrCreateProperty("cc", "Block", _cacheClearMode.getBlockRepresentation(context));
		retVal.setOrCreateProperty("pe", "Block", _passwordExpirationTime.getBlockRepresentation(context));
		retVal.setOrCreateProperty("uptc", "Block", _autoUpdateConfigTime.getBlockRepresentation(context));
		retVal.setOrCreateProperty("cvi", "Block", _validateDeviceCacheTime.getBlockRepresentation(context));
		retVal.setOrCreateProperty("crd", "Block", _cacheRealtimeData.getBlockRepresentation(context));
		retVal.setOrCreateProperty("bgd", "Block", _backgroundDownloadMode.getBlockRepresentation(context));
		retVal.setOrCreateProperty("dul", "Block", _disableUnavailableLinks.getBlockRepresentation(context));
		retVal.setOrCreateProperty("sci", "Block", _checkForNewSubscriptionTime.getBlockRepresentation(context));
		retVal.setOrCreateProperty("pn", "Block", _enablePushNotification.getBlockRepresentation(context));
		retVal.setOrCreateProperty("es", "Block", _emailScreen.getBlockRepresentation(context));
		retVal.setOrCreateProperty("eps", "Block", _enableEmailingPrintingSaving.getBlockRepresentation(context));
		retVal.setOrCreateProperty("ea", "Block", _enableAnnotating.getBlockRepresentation(context));
		retVal.setOrCreateProperty("dbpv", "Block", _disable_buildin_pdf_viewer.getBlockRepresentation(context));
		retVal.setOrCreateProperty("eopdf", "Block", _allowOpenPDF.getBlockRepresentation(context));
		retVal.setOrCreateProperty("efs", "Block", _fullScreen.getBlockRepresentation(context));
		retVal.setOrCreateProperty("art", "Block", _acceptableNetworkResponseTime.getBlockRepresentation(context));
		retVal.setOrCreateProperty("ucs", "Block", _useCertificateServer.getBlockRepresentation(context));
		retVal.setOrCreateProperty("cs", "Block", _certificateServer.getBlockRepresentation(context));
		retVal.setOrCreateProperty("dw", "Block", _dataWipe.getBlockRepresentation(context));
		retVal.setOrCreateProperty("ipe", "Block", _ignorePrivilegeError.getBlockRepresentation(context));
		retVal.setOrCreateProperty("npc", "Block", _neverPersistCredentials.getBlockRepresentation(context));
		retVal.setOrCreateProperty("slml", "Block", _showLearnMoreLink.getBlockRepresentation(context));
		retVal.setOrCreateProperty("lml", "Block", _learnMoreLink.getBlockRepresentation(context));
		retVal.setOrCreateProperty("mns", "Block", _monitorNetworkStatus.getBlockRepresentation(context));
		retVal.setOrCreateProperty("scl", "Block", _showCachedLogin.getBlockRepresentation(context));
		retVal.setOrCreateProperty("eaok", "Block", _useExternalAppToOpenKeynote.getBlockRepresentation(context));
		retVal.setOrCreateProperty("aul", "Block", _allowLogout.getBlockRepresentation(context));
		retVal.setOrCreateProperty("ccl", "Block", _clearCacheOnLogout.getBlockRepresentation(context));
		retVal.setOrCreateProperty("dmatp", "Block", _dpcMaxAttempts.getBlockRepresentation(context));
		retVal.setOrCreateProperty("dcn", "Block", _dpcCharNum.getBlockRepresentation(context));
		retVal.setOrCreateProperty("dd", "Block", _dpcDelay.getBlockRepresentation(context));
		retVal.setOrCreateProperty("dbw", "Block", _dpcEnableBackgroundWaiting.getBlockRepresentation(context));
		retVal.setOrCreateProperty("dbwt", "Block", _dpcBackgroundWaitingTime.getBlockRepresentation(context));
		retVal.setOrCreateProperty("dtm", "Block", _dpcTestMode.getBlockRepresentation(context));
		retVal.setOrCreateProperty("dpct", "Block", _dpcTimeout.getBlockRepresentation(context));
		retVal.setOrCreateProperty("drld", "Block", _dpcRequireAfterLockingDevice.getBlockRepresentation(context));
		retVal.setOrCreateProperty("drn", "Block", _dpcRequireNum.getBlockRepresentation(context));
		retVal.setOrCreateProperty("drsc", "Block", _dpcRequireSpecialChar.getBlockRepresentation(context));
		retVal.setOrCreateProperty("drcl", "Block", _dpcRequireCapitalChar.getBlockRepresentation(context));
		retVal.setOrCreateProperty("daip", "Block", _dpcAuthenticateUsingIOSPassCode.getBlockRepresentation(context));
		retVal.setOrCreateProperty("hwa", "Block", _useHardwareAccelerated.getBlockRepresentation(context));
		retVal.setOrCreateProperty("apt", "Block", _authenticateViaPasscodeForTouchid.getBlockRepresentation(context));
		// dx and dxd carry the expiration flag and its duration. drp sits between them here but
		// after them in the handler, and the order has no effect.
		retVal.setOrCreateProperty("dx", "Block", _androidPasswordExpiration.getBlockRepresentation(context));
		retVal.setOrCreateProperty("drp", "Block", _forbidUsePreviousPasswordNumber.getBlockRepresentation(context));
		retVal.setOrCreateProperty("dxd", "Block", _androidPasswordExparationDuration.getBlockRepresentation(context));
		retVal.setOrCreateProperty("dmr", "Block", _displayMyReports.getBlockRepresentation(context));
		retVal.setOrCreateProperty("sae", "Block", _showAuthenticationErrorDuringReconcile.getBlockRepresentation(context));
		
		// The returned Block contains all 60 keys, whatever values the settings hold.
		return retVal;
	}
	
	// values applied before a new configuration is parsed
	protected void resetSettings()
	{
		// These values replace the constructor defaults at the start of every load: the theme
		// color goes from 1 to -1 and background waiting goes from false to true. For example, XML
		// that has a dbw element but no atc element leaves the theme color at -1, not 1, while dbw
		// takes the parsed value.
		_applicationThemeColor.setValue(-1);
		// Only these two settings are reset. Every other setting keeps its current value, which is
		// its default or the value from an earlier load, until an element for it arrives.
		_dpcEnableBackgroundWaiting.setValue(true);
	}

	
	/**
	 * The order matters: resetSettings must run before the handler exists, so that parsed elements
	 * write over the reset values and not the other way round. A new handler is made on each call,
	 * and its depth count, kept by AbstractHandler, starts fresh.
	 */
	protected GeneralSettingsHandler getHandler()
	{
		// Runs on every call, so any caller that wants only the handler also resets the two
		// settings as a side effect.
		resetSettings();
		return new GeneralSettingsHandler();
	}
	
	
	/**
	 * Inner class so that it can assign the enclosing holder's final setting fields directly. It
	 * keeps no state of its own beyond what AbstractHandler provides, such as depth and parser.
	 */
	protected class GeneralSettingsHandler extends AbstractHandler{
		/**
		 * Dispatches a start tag by its local name through an if-else chain. At most one branch
		 * runs, and a name that matches nothing is skipped with no error, so XML may carry
		 * elements this code does not know. The same element given twice is passed to its setting
		 * twice, and the result then depends on that setting's loadFromXML.
		 */
		@Override
		protected void doStartElement(String uri, String localName,
				String qName, AttributesXt atts) throws Exception {
			// Only direct children of the general settings element are dispatched, using the depth
			// that AbstractHandler tracks. Elements nested deeper never reach this chain, even
			// when their name matches a key.
			if(this.depth == 1){
				// localName must not be null, because the comparison calls equals on it. Matching
				// is exact and case-sensitive, so an element named ATC would be ignored.
				if(localName.equals("atc")){
					// The setting gets the parser along with the name and attributes, so it can
					// read the element its own way, for example from attributes or by pushing its
					// own handler.
					_applicationThemeColor.loadFromXML(parser, localName, atts);
				} else if(localName.equals("nt")){
					_networkTimeout.loadFromXML(parser, localName, atts);
				} else if(localName.equals("ll")){
					_loggingLevel.loadFromXML(parser, localName, atts);	
				} else if(localName.equals("mls")){
					_maxLogSize.loadFromXML(parser, localName, atts);	
				} else if(localName.equals("uas")){
					_allowUsersToAccessSettings.loadFromXML(parser, localName, atts);
				} else if(localName.equals("usc")){
					_allowUsersModifyCache.loadFromXML(parser, localName, atts);	
				} else if(localName.equals("usl")){
					_allowUsersModifyLogging.loadFromXML(parser, localName, atts);	
				} else if(localName.equals("usd")){
					_allowUsersEnableDiagnostic.loadFromXML(parser, localName, atts);	
				} else if(localName.equals("fc")){
					_cacheFolders.loadFromXML(parser, localName, atts);						
				} else if(localName.equals("mgc")){
					_maxColsInGrid.loadFromXML(parser, localName, atts);	
				} else if(localName.equals("plc")){
					_cachePreLoadMode.loadFromXML(parser, localName, atts);	
				} else if(localName.equals("cc")){
					_cacheClearMode.loadFromXML(parser, localName, atts);	
				} else if(localName.equals("pe")){
					_passwordExpirationTime.loadFromXML(parser, localName, atts);
				} else if(localName.equals("uptc")){
					_autoUpdateConfigTime.loadFromXML(parser, localName, atts);
				} else if(localName.equals("cvi")){
					_validateDeviceCacheTime.loadFromXML(parser, localName, atts);
				} else if(localName.equals("crd")){
					_cacheRealtimeData.loadFromXML(parser, localName, atts);	
				} else if(localName.equals("bgd")){
					_backgroundDownloadMode.loadFromXML(parser, localName, atts);	
				} else if(localName.equals("dul")){
					_disableUnavailableLinks.loadFromXML(parser, localName, atts);	
				} else if(localName.equals("sci")){
					_checkForNewSubscriptionTime.loadFromXML(parser, localName, atts);	
				} else if(localName.equals("pn")){
					_enablePushNotification.loadFromXML(parser, localName, atts);	
				} else if(localName.equals("es")){
					_emailScreen.loadFromXML(parser, localName, atts);
				} else if(localName.equals("eps")){
					_enableEmailingPrintingSaving.loadFromXML(parser, localName, atts);
				} else if(localName.equals("ea")){
					_enableAnnotating.loadFromXML(parser, localName, atts);
				} else if(localName.equals("dbpv")){
					_disable_buildin_pdf_viewer.loadFromXML(parser, localName, atts);	
				} else if(localName.equals("eopdf")){
					_allowOpenPDF.loadFromXML(parser, localName, atts);	
				} else if(localName.equals("efs")){
					_fullScreen.loadFromXML(parser, localName, atts);	
				} else if(localName.equals("art")){
					_acceptableNetworkResponseTime.loadFromXML(parser, localName, atts);
				} else if(localName.equals("ucs")){
					_useCertificateServer.loadFromXML(parser, localName, atts);
				} else if(localName.equals("cs")){
					_certificateServer.loadFromXML(parser, localName, atts);
				} else if(localName.equals("dw")){
					_dataWipe.loadFromXML(parser, localName, atts);
				} else if(localName.equals("ipe")){
					_ignorePrivilegeError.loadFromXML(parser, localName, atts);
				} else if(localName.equals("mcs")){
					_canvasToScreenRatio.loadFromXML(parser, localName, atts);	
				} else if(localName.equals("npc")){
					_neverPersistCredentials.loadFromXML(parser, localName, atts);
				} else if(localName.equals("slml")){
					_showLearnMoreLink.loadFromXML(parser, localName, atts);
				} else if(localName.equals("lml")){
					_learnMoreLink.loadFromXML(parser, localName, atts);
				} else if(localName.equals("mns")){
					_monitorNetworkStatus.loadFromXML(parser, localName, atts);
				} else if(localName.equals("scl")){
					_showCachedLogin.loadFromXML(parser, localName, atts);
				} else if(localName.equals("eaok")){
					_useExternalAppToOpenKeynote.loadFromXML(parser, localName, atts);
				} else if("aul".equals(localName)){
					_allowLogout.loadFromXML(parser, localName, atts);
				} else if("ccl".equals(localName)){
					_clearCacheOnLogout.loadFromXML(parser, localName, atts);
				} else if(localName.equals("dmatp")){
					_dpcMaxAttempts.loadFromXML(parser, localName, atts);
				} else if(localName.equals("dcn")){
					_dpcCharNum.loadFromXML(parser, localName, atts);
				} else if(localName.equals("dd")){
					_dpcDelay.loadFromXML(parser, localName, atts);
				} else if(localName.equals("dbw")){
					_dpcEnableBackgroundWaiting.loadFromXML(parser, localName, atts);
				} else if(localName.equals("dbwt")){
					_dpcBackgroundWaitingTime.loadFromXML(parser, localName, atts);
				} else if(localName.equals("dtm")){
					_dpcTestMode.loadFromXML(parser, localName, atts);
				} else if(localName.equals("drld")){
					_dpcRequireAfterLockingDevice.loadFromXML(parser, localName, atts);
				} else if(localName.equals("dpct")){
					_dpcTimeout.loadFromXML(parser, localName, atts);
				} else if(localName.equals("drn")){
					_dpcRequireNum.loadFromXML(parser, localName, atts);
				} else if(localName.equals("drsc")){
					_dpcRequireSpecialChar.loadFromXML(parser, localName, atts);
				} else if(localName.equals("drcl")){
					_dpcRequireCapitalChar.loadFromXML(parser, localName, atts);
				} else if(localName.equals("daip")){
					_dpcAuthenticateUsingIOSPassCode.loadFromXML(parser, localName, atts);
				} else if(localName.equals("hwa")){
					_useHardwareAccelerated.loadFromXML(parser, localName, atts);
				} else if(localName.equals("ac")){
					_accentColor.loadFromXML(parser, localName, atts);
				} else if(localName.equals("apt")){
					_authenticateViaPasscodeForTouchid.loadFromXML(parser, localName, atts);
				} else if(localName.equals("dx")){
					_androidPasswordExpiration.loadFromXML(parser, localName, atts);
				} else if(localName.equals("dxd")){
					_androidPasswordExparationDuration.loadFromXML(parser, localName, atts);
				} else if(localName.equals("drp")){
					_forbidUsePreviousPasswordNumber.loadFromXML(parser, localName, atts);
				} else if(localName.equals("dmr")){
					_displayMyReports.loadFromXML(parser, localName, atts);
				} else if(localName.equals("sae")){
					// Last key in the chain. Past this point the element is dropped without any
					// effect on the settings.
					_showAuthenticationErrorDuringReconcile.loadFromXML(parser, localName, atts);
				}
			}
		}

		/**
		 * Nothing happens on an end tag, because values are stored by the settings during the
		 * start events and this handler holds no per-element state that would need closing.
		 */
		@Override
		protected void doEndElement(String uri, String localName, String qName)
				throws Exception {
			
		}
		
	}

}
