package com.ralrerix.utils.localization;

public class WebAPIErrorCodes {
    // Scheduling
    public static final int MSI_E_SCHEDULEALREADYEXISTS = 0x80063EDC;
    public static final int MSIDATETIME_E_INVALIDYEAR = 0x80063EDD;
    // error for LDAP setting
    public static final int MSI_E_LDAP_FUNTION_NOT_FIND = 0x80043EDE;
    public static final int MSI_E_LDAP_SERVER_NOT_CONFIG = 0x80043EDF;
    public static final int MSI_E_LDAP_NO_DLLS= 0x80043EE0;
    public static final int MSI_E_LDAP_SESSION_INIT = 0x80043EE1;
    public static final int MSI_E_LDAP_ANONYMOUS_BIND_FAIL = 0x80043EE2;
    public static final int MSI_E_INCORRECT_LDAP_CONFIG_AUTH_USER = 0x80043EE3;
    public static final int MSI_E_LDAP_VENDOR_NO_SSL = 0x80043EE4;
    public static final int MSI_E_SCHEDULER_SCHEDULEINSTANCES = 0x80043EE5;
    public static final int MSI_E_SCHEDULER_LOADSCHEDULEOBJECT = 0x80043EE6;
    public static final int MSI_E_SCHEDULER_LOADSCHEDULEOBJECTS = 0x80043EE7;
    public static final int MSI_E_SCHEDULER_UNLOADSCHEDULEINSTANCES = 0x80043EE8;
    public static final int MSI_E_SCHEDULER_FIREEVENT = 0x80043EE9;
    public static final int MSI_E_SCHEDULER_SCHEDULEINSTANCESALL = 0x80043EEA;
    public static final int MSI_E_SCHEDULER_SCHEDULEINSTANCESGENERAL = 0x80043EEB;
    public static final int MSI_E_SCHEDULER_SCHEDULEINSTANCESREPORT = 0x80043EEC;
    public static final int MSI_E_SCHEDULER_SCHEDULEINSTANCESDOCUMENT = 0x80043EED;
    public static final int MSI_E_SCHEDULER_SCHEDULEINSTANCESCONFIGURATION = 0x80043EEE;
    public static final int MSI_E_SCHEDULER_SCHEDULE = 0x80043EEF;
    public static final int MSI_E_SCHEDULER_UNSCHEDULE = 0x80043EF0;
    public static final int MSI_E_SCHEDULER_UNSCHEDULEALL = 0x80043EF1;
    public static final int MSI_E_SCHEDULER_UNSCHEDULEGENERAL = 0x80043EF2;
    public static final int MSI_E_SCHEDULER_UNSCHEDULEREPORT = 0x80043EF3;
    public static final int MSI_E_SCHEDULER_UNSCHEDULEDOCUMENT = 0x80043EF4;
    public static final int MSI_E_SCHEDULER_UNSCHEDULECONFIGURATION = 0x80043EF5;
    public static final int MSI_E_SCHEDULER_COPYSCHEDULE = 0x80043EF6;
    public static final int MSI_E_SCHEDULER_GETSERVERLOCALTIME = 0x80043EF7;
    public static final int MSI_E_SCHEDULER_GETPERSONALIZATION = 0x80043EF8;
    public static final int MSI_E_SCHEDULER_UNLOAD = 0x80043EF9;
    public static final int MSI_E_UNKNOWN_REQUEST = 0x80043EFA;
    public static final int MSI_E_DSSDocumentInstance_HTMLTemplate_ElemIDNotFound = 0x80063EFB;
    public static final int MSI_E_DSSDocumentInstance_HTMLTemplate_XSLNotFound = 0x80063EFC;
    public static final int MSI_E_DocumentInstance_HTMLTemplate_IncompleteXSLFileName = 0x80063EFD;
    public static final int MSI_E_DocumentInstance_HTMLTemplate_XSLFileNameEndNotFound = 0x80063EFE;
    public static final int MSI_E_DocumentInstance_HTMLTemplate_AbruptEnd = 0x80063EFF;
    public static final int MSI_DSSDocumentExecuteTask_ReportPutExecutionStatus = 0x80063F00;
    public static final int MSI_INBOXMSG_SUBSETTINGMSG = 0x80003F01;
    public static final int MSI_INBOX_REBUILD_UNFINISHED = 0x80003F02;
    public static final int MSI_E_ETL_SERVICE_NOT_AVAILABLE = 0x80063F03;
    public static final int MSI_NO_ENCRYPTION_SUPPORT = 0x80043F04;
    public static final int MSI_E_ETL_FAIL_EXECUTE = 0x80063F05;
    public static final int MSI_E_LDAP_SETTING_INCOMPLETE = 0x80043F06;
    public static final int QE_STR_STAT_SQL_PASSES                   = 0x80003F48;
    public static final int QE_STR_STAT_ANA_PASSES                   = 0x80003F49;
    public static final int QE_STR_STAT_DB_USER                      = 0x80003F4A;
    public static final int QE_STR_STAT_DB_INSTANCE                  = 0x80003F4B;
    public static final int QE_STR_STAT_TABLE_ACCESSED               = 0x80003F4C;
    public static final int QE_STR_STAT_ACCESSED                     = 0x80003F4D;
    public static final int QE_STR_STAT_SQLS                         = 0x80003F4E;
    public static final int QE_STR_STAT_SQL_PASS                     = 0x80003F4F;
    public static final int QE_STR_STAT_SQL_PASS_DURA                = 0x80003F50;
    public static final int E_SPACE_NOT_ENOUGH = 0x80063F51;
    public static final int DFC_E_RAF_LOOP = 0x80043F52;
    public static final int DFC_E_RAF_CG = 0x80043F53;
    public static final int DFC_E_RAF_DATAMART = 0x80043F54;
    public static final int DFC_E_RAF_SUBSET = 0x80043F55;
    public static final int DFC_ENG_CROSSJOIN_ABORT = 0x80043F56;
    public static final int E_CANNOT_INSTANTIATE_LICENSE = 0x80043F57;
    public static final int E_CANNOT_LOCATE_LICENSE_FILE = 0x80043F58;
    public static final int E_CANNOT_OPEN_LICENSE_FILE = 0x80043F59;
    public static final int E_LICENSE_FEATURE_AUTHENTICATION_FAILED = 0x80043F5A;
    public static final int E_SYSTEM_TIMER_MODIFIED = 0x80043F5B;
    public static final int E_LICENSE_VERSION_OLD = 0x80043F5C;
    public static final int MSI_SETTING_EXCEED_LICENSE_LIMIT = 0x80043F5D;
    public static final int E_MSI_NO_SERVER_AVAILABLE = 0x80043F5E;
    public static final int MSI_E_UNKNOWN_EXCEPTION_CAUGHT = 0x80043F5F;
    public static final int MSI_E_CONTRACT_MANAGER_ALLOC_FAIL = 0x80043F60;
    public static final int MSI_E_DUPLICATE_RI_FAILED = 0x80003F61;
    public static final int MSI_E_ETL_MUST_USE_PROJ_SESSION = 0x80063F62;
    public static final int MSI_E_REMOVE_CACHED_DBCONNECTION = 0x80043F63;
    public static final int MSI_DSSDocumentInstance_ErrorPopulatingGraphBinary = 0x80003F64;
    public static final int MSI_GRAPH_INVALID_ATTRIBUTE_VALUE = 0x80003F65;
    public static final int MSI_E_SCHEDULER_NOT_INITIALIZED = 0x80043F66;
    public static final int MSI_IDLEPROJECT_QUERYCANCEL_ERROR = 0x80003F67;
    public static final int MSI_E_LOAD_CACHED_BASE_ERROR = 0x80003F68;
    public static final int MSI_E_LDAP_SERVER_ERROR = 0x80043F69;
    public static final int MSI_JOB_DESC_METADATA = 0x80063F6A;
    public static final int MSI_JOB_DESC_ELEMENT = 0x80063F6B;
    public static final int MSI_JOB_DESC_REPORT = 0x80063F6C;
    public static final int MSI_JOB_DESC_DOCUMENT = 0x80063F6D;
    public static final int MSI_JOB_DESC_BATCH_CHILD_REPORT = 0x80063F6E;
    public static final int MSI_JOB_DESC_BATCH_REQUEST_EXECUTE = 0x80063F6F;
    public static final int MSI_JOB_DESC_DATAMART_REPORT = 0x80063F70;
    public static final int MSI_JOB_DESC_UNKNOWN = 0x80063F71;
    public static final int MSI_JOB_DESC_DYNAMIC_REPORT = 0x80063F72;
    public static final int MSI_JOB_DESC_CHILD_REPORT = 0x80063F73;
    public static final int MSI_E_ETL_FAILED_CONNECT_REPOSITORY = 0x80043F74;
    public static final int MSI_E_ETL_FAILED_LOAD_MAPPINGS = 0x80043F75;
    public static final int MSI_DSSDocumentSenderTask_PutCommandID = 0x80003F76;
    public static final int MSI_INBOXMSG_LOADINGPROMPT = 0x80003F77;
    public static final int POOL_MAXIMUM_OBJECT_COUNT_REACHED = 0x80003F78;
    public static final int POOL_MAXIMUM_MEMORY_CONSUMPTION_REACHED = 0x80003F79;
    public static final int POOL_OBJECT_NOT_FOUND_BY_ID = 0x80003F7A;
    public static final int POOL_GET_OBJECT_SIZE_FAIL = 0x80003F7B;
    public static final int POOL_OBJECT_SAVETOFILE_FAIL = 0x80003F7C;
    public static final int POOL_OBJECT_LOADFROMFILE_FAIL = 0x80003F7D;
    public static final int POOL_SWAPPATH_ERROR = 0X80003F7E;
    public static final int E_MSI_ERROR_DECOMPRESS_MSTR_FILE = 0x80043F80;
    public static final int E_MSI_ERROR_COMPRESS_MSTR_FILE = 0x80043F81;
    public static final int E_MSI_EMPTY_MSTR_FILE = 0x80043F82;
    public static final int E_MSI_UNSUPPORTED_DASHBOARD_TYPE_TO_IMPORT = 0x80043F83;
    public static final int E_MSI_UNSUPPORTED_DASHBOARD_BY_CURRENT_MAD = 0x80043F84;
    public static final int E_MSI_ERROR_MSTR_FILE_DATASET_SIZE_EXCEED_MAXIMUM_CUBE_SETTING = 0x80043F85;
    // SDK messages
    public static final int SDK_E_DISPID_NOTFOUND = 0x80044000;
    public static final int SDK_E_DSSID_REQUIRED = 0x80044001;
    public static final int SDK_E_XMLROOT_NULL = 0x80044002;
    public static final int SDK_E_XML_INVALID = 0x80044003;
    public static final int SDK_E_RFD_NOTFOUND = 0x80044004;
    public static final int SDK_E_XMLNODE_NOTFOUND = 0x80044005;
    public static final int SDK_E_STATUS_UNEXPECTED = 0x80044006;
    public static final int SDK_E_XMLATTR_NOTFOUND = 0x80044007;
    public static final int SDK_E_ATTRIBUTE_UNINIT = 0x80044008;
    public static final int SDK_E_ELEMENTID_INVALID = 0x80044009;
    public static final int SDK_E_BEFORE_DISPID_NOTFOUND = 0x8004400A;
    public static final int SDK_E_DISP_NEGATIVE = 0x8004400B;
    public static final int SDK_E_EXPRESSION_NULL = 0x8004400C;
    public static final int SDK_E_INPUT_INVALID = 0x8004400D;
    public static final int SDK_E_CHILD_NULL = 0x8004400E;
    public static final int SDK_E_PARENT_INVALID = 0x8004400F;
    public static final int SDK_E_CHILD_INDEX_INVALID = 0x80044010;
    // The type is not supported in the toString function for hierarchy
    public static final int SDK_E_TYPE_UNSUPPORTED = 0x80044011;
    // The prompt type is incorrect in generating xml for prompt.
    public static final int SDK_E_PROMPTTYPE_INCORRECT = 0x80044012;
    // Prompt is required in filter or template's toXMLstring.
    public static final int SDK_E_PROMPT_REQUIRED = 0x80044013;
    // The prompt has too few answers.
    public static final int SDK_E_PROMPT_TOOFEW = 0x80044014;
    // The prompt has too many answers.
    public static final int SDK_E_PROMPT_TOOMANY = 0x80044015;
    // The axis type is incorrect.
    public static final int SDK_E_AXIS_INCORRECT = 0x80044016;
    // The data retrieved has not been initialized.
    public static final int SDK_E_RESULTDATA_UNINIT = 0x80044017;
    // "The usage type is incorrect."
    public static final int SDK_E_USAGE_TYPEINCORRECT = 0x80044018;
    // The searchID is invalid.
    public static final int SDK_E_SEARCHID_INVALID = 0x80044019;
    // "No index is found."
    public static final int SDK_E_INDEX_NOTFOUND = 0x8004401A;
    // The format in XML is unexpected.
    public static final int SDK_E_FORMAT_UNEXPECTED = 0x8004401B;
    // The axis is not found in template unit, in CAxisFormVector.getByAxis.
    public static final int SDK_E_AXIS_NOTFOUND = 0x8004401C;
//    "The answer for the prompt is not specified in a prompt object."
    public static final int SDK_E_ANSWER_UNSPECIFIED = 0x8004401D;
//    "The member of Object is not assigned when generating XML string for the object."
    public static final int SDK_E_OBJMEMBER_UNSPECIFIED = 0x8004401E;
//    "The item to add is incompatible with the list."
    public static final int SDK_E_ITEM_ADD = 0x8004401F;
//    The item to get is incompatible with the list.
    public static final int SDK_E_ITEM_GET = 0x80044020;
//    The RangeList should only have nontidentity inside.
    public static final int SDK_E_NONTIDENTITY = 0x80044021;
//    The index is 1 based, so it should not be less than 1.
    public static final int SDK_E_INDEX_ONEBASED = 0x80044022;
//    THe imported DOM, for serialization purpose, should have a bin.
    public static final int SDK_E_DOM_SERIALIZATION = 0x80044023;
//    When calling copy function, source object of the CDSSObjectContentHeader is NULL.
    public static final int SDK_E_OBJ_NULL = 0x80044024;
//    When calling copy function, destination object of the CDSSObjectContentHeader is NULL.
    public static final int SDK_E_NO_DEST_PROJ = 0x80044025;
//    Source project is NULL.
    public static final int SDK_E_NO_SOURCE_PROJ = 0x80044026;
//    The schemas of source and destination are not related.
    public static final int SDK_E_UNRELATED_SCHEMAS = 0x80044027;
//    The cached information for the data source or the data source itself is not initialized.
    public static final int SDK_E_UNINIT_DATA_SOURCE = 0x80044028;
//    The source object is neither in source metadata nor in destination metadata.
    public static final int SDK_E_MISSING_SOURCE_OBJECT = 0x80044029;
//    The source object is not in destination metadata.
    public static final int SDK_E_MISSING_DEST_OBJECT = 0x8004402A;
//    The destination folder is missing.
    public static final int SDK_E_MISSING_DEST_FOLDER = 0x8004402B;
    //"The CObject cannot be changed."
    public static final int SDK_E_OBJECT_READONLY = 0x8004402C;
    //"The statement is used incorrectly. The statement or the Type seems to be wrong."
    public static final int SDK_E_STATEMENT_USAGE_WRONG = 0x8004402D;
    //"there are multiple elements at one axis and that axis does not have its own type."
    public static final int SDK_E_RETRIEVE_TYPE_INCORRECT = 0x8004402E;
    //"While getting the parents by rank, the ancestor of the element with the required rank is not found."
    public static final int SDK_E_RANK_CHILD_NOTFOUND = 0x8004402F;
    //"In CreateObjectByType(), it does not find the schema of one type."
    public static final int SDK_E_OBJ_NOTFOUND_XML = 0x80044030;
    //"In SweepObjectFormDefinition, it exists a formdef which is not in the generated xml."
    public static final int SDK_E_OBJECT_XML_MISMATCH = 0x80044031;

    //"In SDK, the xml of the object schema does not follow the defined schema."
    public static final int SDK_E_XML_ERROR = 0x80044032;

    //"the object or its child object is released without being committed by BinDataManager"
    public static final int SDK_E_INVALID = 0x80044033;

    //"CPromptAnswerRealBase cannot populate the object"
    public static final int SDK_E_ERROR_POPULATING_OBJ = 0x80044034;

    // "Format properties are not loaded in CFileProperties::saveToFileProperties."
    public static final int SDK_E_FORMAT_PROP_NOT_LOADED = 0x80044035;

    //"Invalid Boolean property in CFileProperties::saveToFileProperties"
    public static final int SDK_E_UNABLE_SAVE_INVALID_PROP = 0x80044036;

    //"can't save projection, table options, formatting to intermediate format XML"
    public static final int SDK_E_UNABLE_SAVE_INDEP_PROP = 0x80044037;

    //"can't populate projection, table options, formatting from intermediate format XML"
    public static final int SDK_E_POPULATE_NON_INDEP_PROP = 0x80044038;

    //"FileProperties has some property that is not in MetaData"
    public static final int SDK_E_SAVE_PROP_NOT_IN_METADATA = 0x80044039;

    //"JNI Error"
    public static final int SDK_E_JNI_ERROR = 0x8004403A;

    //"Java Exception occured"
    public static final int SDK_E_JAVA_EXCEPTION = 0x8004403B;

    //"Win32 API Error"
    public static final int SDK_E_WIN32API_ERROR = 0x8004403C;

    //"Empty Result XML generated"
    public static final int SDK_E_EMPTY_RESULT_XML = 0x8004403D;

    //"Attribute not editable due to LOCKED restriction"
    public static final int SDK_E_LOCKED_ATTRIBUTE = 0x8004403E;

    //"Attribute not found in system dimension"
    public static final int SDK_E_ATTR_NOT_IN_SYS_DIM = 0x8004403F;

    //"System Dimension not found"
    public static final int SDK_E_SYS_DIM_NOTFOUND = 0x80044040;

    // "Input is empty when performing promote operation"
    public static final int SDK_E_INPUT_NULL = 0x80044041;

    // "Input is root when performing promote operation"
    public static final int SDK_E_INPUT_ROOT = 0x80044042;

    // "The parent contains two or less children when performing promote operation"
    public static final int SDK_E_TWO_OR_LESS_CHILDREN = 0x80044043;

    // "There is no next sibiling of the input node when performing demote operation"
    public static final int SDK_E_NO_NEXT_SIB = 0x80044044;

    // "There is no previous sibiling of the input node when performing promote operation"
    public static final int SDK_E_NO_PRE_SIB = 0x80044045;

    // "Parent tree node is not branch qualified when performing demote operation"
    public static final int SDK_E_PARENT_NOT_BRANCH_QUA = 0x80044046;

    // "The left sibling and the right sibling have different parent node when performing CreateParentAboveSiblings operation"
    public static final int SDK_E_CHILDREN_NO_SAME_PARENT = 0x80044047;

    // "The input node is root node when performing demote or promote operation"
    public static final int SDK_E_ROOT_IS_NOT = 0x80044048;

    // "Waiting for loading MSTR Style time out"
    public static final int SDK_E_TIMEOUT_LOAD_USER_STYLE = 0x80044049;

    // Node has parent and has more than 2 children.
    public static final int SDK_E_NOT_NODE_HAS_MORE_CHILDREN = 0x8004404A;

    // "The input node is a child of root node when performing demote operation"
    public static final int SDK_E_INPUT_ROOT_CHILD = 0x8004404B;

    // "Missing template unit information when performing drilling."
    public static final int SDK_E_MISSING_TEMPLATE_UNIT_DRILLING = 0x8004404C;

    // "Empty attribute forms when performing drilling."
    public static final int SDK_E_EMPTY_ATTR_FORMS_DRILLING = 0x8004404D;

    // "Empty object ID returned when performing SaveAs operation."
    public static final int SDK_E_EMPTY_OBJECTID_RETURNED_SAVEAS = 0x8004404E;

    //"Node to be moved is the root node."
    public static final int SDK_E_INPUT_IS_ROOT = 0x8004404F;

    //"Unexpected promptstatus detected, such as daterangeprompt does not have correct status."
    public static final int SDK_E_UNEXPECTED_STATUS = 0x80044050;

    //"The content of report ignores the schedule cache purge interval, please set the schedule cache to none."
    public static final int SDK_E_CACHE_SCHEDULE_ELEM_PURGE_VIOLATION = 0x80044051;

    //"Invalid cache option specified for async submit of pdf request."
    public static final int SDK_E_CACHE_SCHEDULE_INVALID_CACHE_OPTION = 0x80044052;

    //"PDF support lib not loaded properly."
    public static final int SDK_E_PDF_SUPPORT_LIB_NOT_LOADED = 0x80044053;

    //"File read error."
    public static final int SDK_E_FILE_READ_ERROR = 0x80044054;

    //"File size is too large."
    public static final int SDK_E_FILE_SIZE_TOO_LARGE = 0x80044055;

    //"Elements prompt do not permit numerical input."
    public static final int SDK_E_PROMPT_NUMERICAL_VALUES = 0x80044056;

    //"Derived metric expression is either unbalanced or incorrect."
    public static final int SDK_E_INCORRECT_DERIVED_METRIC_FORMULA = 0x80044057;

    //"Cannot remove report objects that have dependent report objects."
    public static final int SDK_E_REMOVING_REPORT_OBJECT_HAVING_DEPN = 0x80044058;

    //"Error removing oldest error messages in inbox."
    public static final int SDK_E_ERROR_REMOVING_OLDEST_MESSAGE = 0x80044059;

    //"Elements prompt should not be emptied."
    public static final int SDK_E_PROMPT_EMPTY_VALUES = 0x8004405A;

    //"Between/Not Between operator requires two values."
    public static final int SDK_E_PROMPT_NEED_TWO_VALUES = 0x8004405B;

    //"Object not prompt answers."
    public static final int SDK_E_BRIDGE_ERROR = 0x8004405C;

    //"Date time does not support numerical input."
    public static final int SDK_E_PROMPT_DATE_TIME = 0x8004405D;

    //"Failure to execute document after answer prompts."
    public static final int SDK_E_DOCUMENT_EXECUTION_FAILURE = 0x8004405E;

    //"A dataset with the same ID already exists in the document."
    public static final int SDK_E_DUPLICATE_DATA_SET = 0x8004405F;

    //"To unsubscribe, a single recipient must be specified."
    public static final int SDK_E_UNSUBSCRIBE_NOTHING = 0x80044060;

    //"Incorrect "Between" operator syntax."
    public static final int SDK_E_INCORRECT_BETWEEN_SYNTAX = 0x80044061;

    //"Incorrect "Not Between" operator syntax."
    public static final int SDK_E_INCORRECT_NOT_BETWEEN_SYNTAX = 0x80044062;

    //"Oops! some fields were not properly answered. Please try again."
    public static final int SDK_E_EMPTY_ANSWER = 0x80044063;

    //"Oops! some fields were not properly answered. Please try again."
    public static final int SDK_E_EMPTY_LIST = 0x80044064;

    //"The selection made for one or more questions do not match the expected format."
    public static final int SDK_E_INVALID_DATE_FORMAT = 0x80044065;

    //"The selection made for one or more questions do not match the expected format."
    public static final int SDK_E_INVALID_NUMBER_FORMAT = 0x80044066;

    //"An error occured in an expression. Please check your syntax and parenthesis and then try again."
    public static final int SDK_E_EXPRESSION_GENERIC = 0x80044067;

    //"Illegal argument."
    public static final int SDK_E_ILLEGAL_ARGUMENT = 0x80044068;

    //"Unable to remove the last lable of an attribute."
    public static final int SDK_E_CANNOT_REMOVE_LAST_VIEW_FORM = 0x80044069;

    //"Unable to remove attribute ID."
    public static final int SDK_E_CANNOT_REMOVE_ID_FORM = 0x8004406A;

    //"The selection made for one or more questions do not match the expected format."
    public static final int SDK_E_INVALID_NUMBER_OR_DATE_FORMAT = 0x8004406B;

    //"Unable to find a field name in a report."
    public static final int SDK_E_CANNOT_RESOLVE_NAME = 0x8004406C;

    //"Bulk export feature is not enabled in Command Manager."
    public static final int SDK_E_BULK_EXPORT_NOT_CONFIGURED_IN_NCS = 0x8004406D;

    //"Element details could not be fetched from the server."
    public static final int SDK_E_ELEMENT_FETCH_FAILURE = 0x8004406E;

    //"This object's name contains one or more invalid characters and cannot be used. Please correct and try again."
    public static final int SDK_E_INVALID_OBJECT_NAME = 0x8004406F;

    //"An error occurred.  Please try again."
    public static final int SDK_E_ERROR_STATUS = 0x80044070;

    //"Failure to find chapter ID"
    public static final int SDK_E_INVALID_STYLEID = 0x80044071;

    //"The address is not an UNC path"
    public static final int SDK_E_ADDRESS_NOT_UNC = 0x80044072;

    //"Invalid filter objects were found in the filter selected."
    public static final int SDK_E_FILTER_CIRCULAR_REFERENCE = 0x80044073;

    //"incorrect answer"
    public static final int SDK_E_SAP_VARIABLE_INCORRECT_ANSWER = 0x80044074;

    //"Failed to retrieve subscriptions"
    public static final int SDK_E_MONITOR_MANIPULATION_FAILURE = 0x80044075;

    //"A required privilege is missing"
    public static final int SDK_E_PRIVILEGE_MISSING = 0x80044076;

    //"Mobile document could not be found in the server."
    public static final int SDK_E_MOBILE_SCHEDULE_NOT_FOUND = 0x80044077;

    //"The result set is too large for the device"
    public static final int SDK_E_MOBILE_RESULTS_TOO_LARGE = 0x80044078;

    //"Invalid expression date"
    public static final int SDK_E_INVALID_EXP_DATE = 0x80044079;

    //"There is at least one prompt that was not answered"
    public static final int SDK_E_UNANSWERED_PROMPT = 0x8004407A;

    //"The filter is the same"
    public static final int SDK_E_SAME_FILTER = 0x8004407B;

    //"Cannot remove filter which is used in other filters."
    public static final int SDK_E_CANNOT_REMOVE_USED_IN_FILTER = 0x8004407C;

    //" Specified recipient's email address is invalid."
    public static final int SDK_E_INVALID_EMAIL_ADDRESS = 0x8004407D;

    //"Specified file path is invalid."
    public static final int SDK_E_INVALID_FILE_PATH = 0x8004407E;

    //"Specified printer name is invalid."
    public static final int SDK_E_INVALID_PRINTER_NAME = 0x8004407F;

    //"Specified recipient address is invalid."
    public static final int SDK_E_INVALID_ADDRESS_GENERIC = 0x80044080;

    //"Cookie validation failed"
    public static final int SDK_E_COOKIE_MISMATCH = 0x80044081;

    //"Mobile subscription execution is already in progress."
    public static final int SDK_E_MOBILE_SUBSCRIPTION_EXECUTING = 0x80044082;

    //"Not supported subtotal format exists in the metric template of that ratio metric."
    public static final int SDK_E_SUBTOTALFMT_NOTSUPPORTEDBY_METRICTEMPLATE = 0x80044083;

    //"No supported device is found"
    public static final int SDK_E_NO_DEVICE_FOUND = 0x80044084;

    //"Editing multiple-recipient subscription is not allowed."
    public static final int SDK_E_CANNOT_EDIT_MULTIPLE_RECIPIENT_SUBSCRIPTION = 0x80044085;

    //"Deleting multiple-recipient subscription is not allowed."
    public static final int SDK_E_CANNOT_DELETE_MULTIPLE_RECIPIENT_SUBSCRIPTION = 0x80044086;

    //"No required privilege"
    public static final int SDK_E_NO_REQUIRED_PRIVILEGE_EDIT_SUBSCRIPTION = 0x80044087;

    //"No required privilege"
    public static final int SDK_E_NO_REQUIRED_PRIVILEGE_DELETE_SUBSCRIPTION = 0x80044088;

    //"Cannot find subsctiption which may be deleted by other user."
    public static final int SDK_E_CANNOT_FIND_SUBSCRIPTION_MAY_BE_DELETED = 0x80044089;

    //"Mobile configuration could not be found in the server."
    public static final int SDK_E_MOBILE_CONFIGURATION_NOT_FOUND = 0x8004408A;

    //"Mobile configuration with the same name already exists."
    public static final int SDK_E_MOBILE_CONFIGURATION_NAME_ALREADY_EXISTS = 0x8004408B;

    //"Login to mobile server is disabled."
    public static final int SDK_E_MOBILE_LOGIN_DISABLED = 0x8004408C;

    //"Failed to find credentials"
    public static final int SDK_E_NO_CRED = 0x8004408D;

    //"Failed to find trust token"
    public static final int SDK_E_NO_TRUST_TOKEN = 0x8004408E;

    //"is not a valid file name"
    public static final int SDK_E_FILE_NAME_INVALID = 0x8004408F;

    //"zip file name cannot end with .zip or .."
    public static final int SDK_E_ZIP_FILE_NAME_INVALID = 0x80044090;

    //"parameter to double.parseDouble() is empty"
    public static final int SDK_E_EMPTY_NUM_STR = 0x80044091;

    // "Java Date Parse Error"
    public static final int SDK_E_PARSE_DATE_FAILED = 0x80044092;

    // "Java Number Parse Error"
    public static final int SDK_E_PARSE_NUM_FAILED = 0x80044093;
    // "Java Integer Parse Error"
    public static final int SDK_E_PARSE_INT_FAILED = 0x80044094;

    // "Java Time Parse Error"
    public static final int SDK_E_PARSE_TIME_FAILED = 0x80044095;

    //"The user's email is not found on cloud."
    public static final int SDK_E_CLOUD_USER_NOT_FOUND = 0x80044096;

    //"The user's cloud password is incorrect."
    public static final int SDK_E_CLOUD_PASSWORD_INCORRECT = 0x80044097;

    //"The cloud account status is invalid."
    public static final int SDK_E_CLOUD_ACCOUNT_STATUS_INVALID = 0x80044098;

    //"The server used for user to login it not optimized"
    public static final int SDK_E_CLOUD_WRONG_SHARD = 0x80044099;

    //"The cloud user has NOT accepted the terms and condition."
    public static final int SDK_E_CLOUD_USER_HAS_NOT_ACCEPTED_TERMS = 0x8004409A;
}
