/*
 * Collects the short element and attribute names used in the mobile configuration XML, plus a few
 * numeric defaults. Names beginning ELT_ are element tags and names beginning ATTR_ are attribute
 * names; tags and attributes are matched separately, so one of each may share a string, as
 * ELT_IMAGE and ATTR_IMAGE do. Loaders such as LinkPropertiesImpl read an attribute and write the
 * block property under one and the same constant, so changing a value changes both the XML format
 * and the block format. As interface fields, every entry is implicitly public, static and final.
 */
package com.ralrerix.web.app.mobile.config;

/**
 * Contains the elements and attribute names used in mobile configuration XML file elements. Helps
 * avoid using hard-coded values.
 * 
 */
interface MobileConfigurationConstants
{

	/**
	 * The factory builds a configuration only when this tag arrives at handler depth 1; if it
	 * never does, the handler's result stays null.
	 */
	public static final String ELT_CONFIGURATION = "cnf";

	public static final String ATTR_CONFIGURATION_ID = "cid";
	/**
	 * Distinct from ATTR_WS_NAME ("nm"), which holds a link's host name.
	 */
	public static final String ATTR_NAME = "n";
	public static final String ATTR_COUNTER = "cntr";
	public static final String ATTR_IS_DEMO_CONFIG = "dmo";

	public static final String ELT_LINK = "lnk";

	public static final String ELT_GENERAL_SETTINGS = "gnl";
	public static final String ELT_IPHONE_SETTINGS = "ip";
	/**
	 * IntegerSettingImpl reads and writes its number under this name; ATTR_VERSION has the same
	 * string, so which meaning applies depends on the element being read.
	 */
	public static final String ATTR_VALUE = "v";

	public static final String ELT_GOOGLE_MAPS_ENABLED = "gme";
	public static final String ELT_GOOGLE_MAP_KEY_PREMIERE = "gmpk";
	public static final String ELT_GOOGLE_MAP_KEY = "gmk";
	public static final String ELT_GOOGLE_MAP_KEY_URL = "gmu";
	public static final String ELT_NEVER_PERSIST_CREDENTIALS = "npc";
	public static final String ELT_APPLICATION_THEME_COLOR = "atc";
	public static final String ELT_MEMORY_LIMIT = "ml";
	public static final String ELT_NETWORK_TIMEOUT = "nt";
	public static final String ELT_LOGGING_LEVEL = "ll";
	public static final String ELT_MAXIMUM_LOG_SIZE = "mls";
	/**
	 * The same string is ATTR_PROJECT_NAME; one is a tag and the other an attribute, so they are
	 * matched in separate places.
	 */
	public static final String ELT_PUSH_NOTIFICATION = "pn";
	public static final String ELT_EMAIL_SCREEN = "es";
	public static final String ELT_ENABLE_EMAILING_PRINTING_SAVING = "eps";
	public static final String ELT_ENABLE_ANNOTATING = "ea";
	public static final String ELT_DISABLE_BUILDIN_PDF_VIEWER = "dbpv";

	public static final String ELT_ALLOW_OPEN_PDF = "eopdf";
	public static final String ELT_FULL_SCREEN = "efs";

	public static final String ELT_ALLOW_USERS_TO_ACCESS_SETTINGS = "uas";
	public static final String ELT_IGNORE_PRIVILEGES_ERROR = "ipe";

	public static final String ELT_ANDROID_PASSWORD_EXPIRATION = "dx";
	public static final String ELT_ANDROID_PASSWORD_EXPIRATION_DURATION = "dxd";
	public static final String ELT_DPC_AUTHENTICATE_USING_IOS_PASSCODE = "daip";	
	public static final String ELT_CONNECTIVITY_SETTINGS = "cty";
	public static final String ELT_HOMESCREEN_SETTINGS = "hsc";
	public static final String ELT_WEB_SERVER_LIST = "wsl";
	public static final String ELT_WEB_SERVER = "ws";
	public static final String ELT_PROJECT_LIST = "pl";
	public static final String ELT_PROJECT = "prj";
	public static final String ELT_FORBID_USE_PREVIOUS_PASSWORD = "drp";

	public static final String ATTR_OVERWRITE_CREDS = "ow";
	public static final String ATTR_DEFAULT_AUTH_MODE = "dam";
	public static final String ATTR_DEFAULT_WS_LOGIN = "dl";
	public static final String ATTR_DEFAULT_WS_PWD = "dp";

	/**
	 * LinkPropertiesImpl stores this attribute as the host name and writes it back as a String
	 * block property.
	 */
	public static final String ATTR_WS_NAME = "nm";
	public static final String ATTR_WS_EXTERNAL_NAME = "enm";
	public static final String ATTR_WS_USE_EXTERNAL_ADDRESS = "uea";
	/**
	 * Read as an integer by LinkPropertiesImpl, with -1 when absent.
	 */
	public static final String ATTR_WS_PORT = "po";
	/**
	 * Same string as ATTR_PATH; both are attributes, so which one applies depends on the element
	 * carrying it.
	 */
	public static final String ATTR_WS_PATH = "pt";
	public static final String ATTR_WS_TYPE = "ty";
	/**
	 * Read with an empty-string fallback and written back as a String property.
	 */
	public static final String ATTR_BASE_URL = "bu";
	/**
	 * Read as an integer with 0 as the fallback and written back as an Integer property.
	 */
	public static final String ATTR_WS_REQ_TYPE = "rt";

	public static final String ATTR_SERVER_VERSION = "sv";

	public static final String ATTR_USE_DEFAULT_CREDS = "udc";
	/**
	 * Authentication mode of a link, read as an integer with 1 as the fallback;
	 * ATTR_DEFAULT_AUTH_MODE is a separate name.
	 */
	public static final String ATTR_AUTH_MODE = "am";
	public static final String ATTR_LOGIN = "lo";
	public static final String ATTR_PWD = "ps";

	public static final String ATTR_DEFAULT_PROJ_LOGIN = "dpl";
	public static final String ATTR_DEFAULT_PROJ_PWD = "dpp";
	/**
	 * Same string as ELT_PUSH_NOTIFICATION; here it is only used as an attribute.
	 */
	public static final String ATTR_PROJECT_NAME = "pn";
	public static final String ATTR_SERVER_NAME = "sn";
	public static final String ATTR_SERVER_PORT = "sp";
	public static final String ATTR_PROJECT_ID = "pid";

	public static final String ELT_CUSTOM = "cst";

	public static final String ATTR_DID = "did";
	public static final String ATTR_TYPE = "tp";

	// ELT_HS = Home screen settings element
	public static final String ELT_HS_FORMAT_SETTINGS = "fmt";
	// ELT_HS_BUTTONS = Home screen settings buttons element
	public static final String ELT_HS_BUTTONS = "btns";
	public static final String ELT_FONT = "fnt";
	public static final String ELT_BACKGROUND = "bkg";
	public static final String ELT_TITLE_BAR = "ttl";
	public static final String ELT_BUTTON = "btn";

	public static final String ATTR_COLOR = "clr";
	public static final String ATTR_IMAGE = "img";
	public static final String ATTR_CAPTION = "cap";
	public static final String ATTR_STYLE = "stl";
	public static final String ATTR_ROW_COUNT = "rc";
	/**
	 * Same string as ELT_CLEAR_CACHES; one is an attribute and the other a tag.
	 */
	public static final String ATTR_COL_COUNT = "cc";
	public static final String ATTR_DESCRIPTION = "dsc";
	public static final String ATTR_AVAILABLE_VIEW_MEDIA = "avm";

	public static final String ELT_ACTION = "act";

	public static final String ELT_FOLDER = "fd";
	public static final String ELT_ICON = "icn";

	public static final String ATTR_PATH = "pt";
	public static final String ATTR_CONFIGURATION_TYPE = "ct";
	/**
	 * The factory reads this as an integer on the configuration tag to pick which configuration
	 * class to build, falling back to DEFAULT_DEVICE_TYPE.
	 */
	public static final String ATTR_DEVICE_TYPE = "dt";
	/**
	 * ImageImpl reads the image source from this attribute and writes it back under the same name
	 * as a String property.
	 */
	public static final String ATTR_SRC = "src";
	public static final String ATTR_TXT = "txt";

	/**
	 * Shares "img" with ATTR_IMAGE; one names a tag, the other an attribute.
	 */
	public static final String ELT_IMAGE = "img";
	public static final String ELT_OBJECT_INFO = "oi";
	public static final String ELT_OBJECT_INFO_LIST = "ois";
	public static final String ELT_RESULT_SET = "rs";
	/**
	 * Shares "cap" with ATTR_CAPTION, as tag versus attribute.
	 */
	public static final String ELT_CAPTION = "cap";
	/**
	 * Shares "dsc" with ATTR_DESCRIPTION, as tag versus attribute.
	 */
	public static final String ELT_DESCRIPTION = "dsc";
	public static final String ELT_BORDER = "brd";
	public static final String ELT_FILL = "fll";

	public static final String ELT_CONFIGURATION_INDEX = "cnfndx";
	public static final String ELT_CONFIGURATION_LIST = "cnfs";
	public static final String ELT_BUTTON_LAYOUT = "btnl";

	public static final String ATTR_SUBTYPE = "st";
	public static final String ATTR_ABBREVIATION = "ab";
	public static final String ATTR_FOLDER_ID = "fid";
	public static final String ATTR_PARENT_SERVER_URL = "psu";
	public static final String ATTR_START_COLOR = "sclr";
	public static final String ATTR_END_COLOR = "eclr";

	public static final String ELT_GRADIENT = "gr";
	public static final String ELT_ROOT_FOLDER = "rtf";
	public static final String ELT_FOLDER_CACHING = "fc";
	public static final String ELT_MAX_COLS_IN_GRID = "mgc";
	public static final String ELT_PRE_LOAD_CACHES = "plc";
	public static final String ELT_ALLOW_USER_MODIFY_CACHE = "usc";
	public static final String ELT_ALLOW_USER_MODIFY_LOGGING = "usl";
	public static final String ELT_ALLOW_USER_ENABLE_DIAGNOSTIC = "usd";
	public static final String ELT_CLEAR_CACHES = "cc";

	public static final String ATTR_OBJECT_TYPE = "t";
	public static final String ATTR_REPORTS = "rpt";
	public static final String ATTR_RECENTS = "rct";
	public static final String ATTR_SETTINGS = "stg";
	public static final String ATTR_HELP = "hlp";
	public static final String ATTR_CLOUD = "cld";

	public static final String ELT_VIEW = "vw";

	public static final String ELT_PASSWORD_EXPIRATION = "pe";

	public static final String ELT_AUTOUPDATE_CONFIG = "uptc";
	/**
	 * Same string as ATTR_VALUE, so which meaning applies depends on the element being read.
	 */
	public static final String ATTR_VERSION = "v";
	public static final String ATTR_BUILD = "bld";

	public static final String ELT_CACHE_VALIDATION_INTERVAL = "cvi";
	public static final String ELT_CACHE_REALTIME_DATA = "crd";
	public static final String ELT_DISABLE_UNAVAILABLE_LINKS = "dul";
	public static final String ELT_SUBSCRIPTION_CHECK_INTERVAL = "sci";
	public static final String ELT_ACCEPTABLE_NETWORK_RESPONSE_TIME = "art";
	public static final String ELT_USE_CERTIFICATE_SERVER = "ucs";
	public static final String ELT_CERTIFICATE_SERVER = "cs";
	public static final String ELT_DATA_WIPE = "dw";
	public static final String ATTR_ALLOW_SUBSCRIPTION_FROM_DEVICE = "asd";
	public static final String ELT_SCHEDULE = "sc";

	public static final String ELT_DEFAULT_PROJ_CREDENTIAL = "pdc";
	public static final String ELT_PROJ_CREDENTIAL = "pc";
	public static final String ELT_DEFAULT_WS_CREDENTIAL = "wsdc";
	/**
	 * ELT_SUBMIT_WEBSERVER_CREDENTIALS also uses "wsc", so which setting a "wsc" tag stands for
	 * depends on where it appears.
	 */
	public static final String ELT_WS_CREDENTIAL = "wsc";
	public static final String ELT_TRUSTED_CERTIFICATES = "tcs";
	public static final String ELT_CERTIFICATE = "cer";
	public static final String ATTR_ID = "id";
	public static final String ATTR_URL = "url";

	public static final String ELT_MAXIMUM_CANVAS_TO_SCREEN_RATIO = "mcs";

	// Hyper-lnk
	public static final String ATTR_CHECK_SUBSCRIPTION = "csp";
	/**
	 * LinkPropertiesImpl reads this as a boolean that defaults to true and writes it back as a
	 * Boolean property.
	 */
	public static final String ATTR_INCLUDE_PORT = "ipo";

	// To Support light-weight cache reconciliation
	public static final String ATTR_PRE_CACHE_CONTENT = "pcc";
	public static final String ATTR_ENABLE_LIGHT_WEIGHT_RECONCILE = "el";
	public static final String ELT_PRE_CACHE_FOLDER = "pcf";
	public static final String ELT_SUPPORT_OBJECT_LIST = "sobs";
	public static final String ELT_SUPPORT_OBJECT = "sob";

	// ProgressBar settings
	public static final String ELT_PROGRESSBAR_SETTINGS = "pb";
	public static final String ATTR_PROGRESSBAR_ISVISIBLE = "iv";
	public static final String ATTR_PROGRESSBAR_POSITION = "pos";
	public static final String ATTR_PROGRESSBAR_OPACITY = "opa";

	public static final String ELT_REALTIME_UPDATES = "rtu";
	public static final String ELT_MIN_FLASH_FREE_MEMORY = "mff";
	public static final String ELT_TCP_CONNECTION_MODE = "tcp";
	public static final String ELT_TLS_CONNECTION_MODE = "tls";
	public static final String ELT_NET_REQ_TIMEOUT = "nrt";
	public static final String ELT_PUSH_LISTEN_PORT = "plp";
	/**
	 * Same string as ELT_WS_CREDENTIAL; which setting a "wsc" tag stands for depends on where it
	 * appears.
	 */
	public static final String ELT_SUBMIT_WEBSERVER_CREDENTIALS = "wsc";
	public static final String ELT_MAX_REPORT_SIZE = "rsl";
	public static final String ELT_STOP_ON_LOW_MEMORY = "slm";
	public static final String ELT_ROWS_PER_PAGE = "rpc";
	public static final String ELT_MAX_ROWS_IN_MEMORY = "mrl";
	public static final String ELT_STATUS_HISTORY = "ctk";
	public static final String ELT_TASK_QUEUE_SIZE = "tqs";
	public static final String ELT_SEQMENT_SIZE = "chs";
	public static final String ELT_MAX_REQ_SIZE = "mds";
	public static final String ELT_DATA_REQ_TIME = "tgt";
	public static final String ELT_DATA_RATE_SMOOTH = "scf";
	public static final String ELT_SERVER_POLL_FREQUENCY = "apf";
	public static final String ELT_RESULTSET_EXE_LIMIT = "rsel";
	public static final String ELT_DISABLE_VERSION_CHECK = "svc";
	public static final String ELT_CONSERVATIVE_REQ_TIME = "cmt";
	public static final String ELT_WAIT_BETWEEN_REQ = "cmw";
	public static final String ELT_DEVICE_IDLE_TIME_LIMIT = "cmi";
	public static final String ELT_ALLOW_USER_MODIFY_SETTING = "ums";
	public static final String ELT_SHOW_LEARN_MORE_LINK = "slml";
	public static final String ELT_LEARN_MORE_LINK = "lml";

	public static final String ELT_BACKGROUND_SYNC_SETTINGS = "bss";
	public static final String ELT_BSS_ENABLED = "ebs";
	public static final String ELT_BSS_UPDATE_INTERVAL = "ui";
	public static final String ELT_BSS_TIME_OF_DAY = "tod";
	public static final String ELT_BSS_WIFI_ONLY = "wo";
	public static final String ELT_BSS_CHARGING_ONLY = "co";
	public static final String ELT_MONITOR_NETWORK_STATUS = "mns";
	public static final String ELT_SHOW_CACHED_LOGIN = "scl";
	public static final String ELT_EXTERNAL_APP_OPEN_KEYNOTE = "eaok";
	public static final String ELT_ALLOW_LOGOUT = "aul";
	public static final String ELT_CLEAR_CACHE_ON_LOGOUT = "ccl";
	public static final String ELT_BACKGROUND_DOWNLOAD_MODE = "bgd";

	public static final String ELT_HARDWARE_ACCELERATED = "hwa";
	public static final String ELT_LIGHT_WEIGHT_RECONCILE = "lwr";
	public static final String ELT_AUTHENTICATION_VIA_PASSCODE_FOR_TOUCHID = "apt";

	public static final String ELT_DISPLAY_MY_REPORTS = "dmr";

	public static final String ELT_SHOW_AUTHENTICATION_ERROR_DURING_RECONCILE = "sae";
	
	public static final String ELT_ANDROID_VISUALIZATION_WEB_SERVER = "viws";

	/**
	 * Colors are packed as 0xRRGGBB, so white has every channel at 0xFF and black every channel at
	 * zero.
	 */
	public static final int COLOR_WHITE = 0xFFFFFF;
	public static final int COLOR_BLACK = 0x000000;
	public static final int CURRENT_BLOCK_VERSION = 1;
	/**
	 * Used by the factory when the configuration tag has no device type; any value other than 5
	 * builds a NonBlackBerryConfigurationImpl that is given that type, so the default of 1 takes
	 * that path, while 5 selects a different configuration class.
	 */
	public static final int DEFAULT_DEVICE_TYPE = 1;
	public static final String ELT_DPC_MAX_ATTEMPTS = "dmatp";
	public static final String ELT_DPC_CHAR_NUM = "dcn";
	public static final String ELT_DPC_DELAY = "dd";
	public static final String ELT_DPC_ENABLE_BACKGROUND_WAITING = "dbw";
	public static final String ELT_DPC_BACKGROUND_WAITING_TIME = "dbwt";
	public static final String ELT_DPC_TEST_MODE = "dtm";
	public static final String ELT_DPC_REQUIRE_AFTER_LOCKING_DEVICE = "drld";
	public static final String ELT_DPC_REQUIRE_NUM = "drn";
	public static final String ELT_DPC_REQUIRE_SPECIAL_CHAR = "drsc";
	public static final String ELT_DPC_REQUIRE_CAPITAL_LETTER = "drcl";
	public static final String ELT_DPC_TIMEOUT = "dpct";

	public static final String ELT_ACCENT_COLOR = "ac";
}
