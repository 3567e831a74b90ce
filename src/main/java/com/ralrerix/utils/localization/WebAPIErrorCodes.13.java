package com.ralrerix.utils.localization;

public class WebAPIErrorCodes {

	public static final int MSI_DSSDocumentExecuteTask_MSIException =
		0x8000392f;
	public static final int MSI_DSSDocumentExecuteTask_SystemException =
		0x80003930;
	public static final int MSI_DSSDocumentSenderTask_NoProcessContext =
		0x80003931;
	public static final int MSI_DSSDocumentSenderTask_NoDocumentInstance =
		0x80003932;
	public static final int MSI_DSSDocumentSenderTask_NoOutMessage =
		0x80003933;
	public static final int MSI_DSSDocumentSenderTask_MsgBegin = 0x80003934;
	public static final int MSI_DSSDocumentSenderTask_HTMLOutput =
		0x80003935;
	public static final int MSI_DSSDocumentSenderTask_PutReportStatus =
		0x80003936;
	public static final int MSI_DSSDocumentSenderTask_SaveToStream =
		0x80003937;
	public static final int MSI_DSSDocumentSenderTask_PutReturnCode =
		0x80003938;
	public static final int MSI_DSSDocumentSenderTask_MSIException =
		0x80003939;
	public static final int MSI_DSSDocumentSenderTask_SystemException =
		0x8000393a;

	public static final int MSI_INBOX_FULL = 0x8004393b;
	public static final int MSI_INBOX_MSG_HAS_NO_RESULTS = 0x8004393c;
	public static final int MSI_INBOX_NO_PROJREPSOURCE = 0x8003393d;
	public static final int MSI_INBOX_INVALID_REQTYPE = 0x8003393e;
	public static final int MSI_INBOX_NOT_PERSISTENTMSG = 0x8003393f;
	public static final int MSI_INBOX_NOT_REPORTREQ = 0x80033940;
	public static final int MSI_INVALID_AUTHMODE = 0x80003941;
	public static final int MSI_MD4_NOT_SUPPORTED = 0x80003942;
	public static final int MSI_INBOX_INVALID_RQSTSTATUS = 0x80033943;
	public static final int E_MSI_XML_UNKNOWN_FOLDERNAME = 0x80003944;
	public static final int E_MSI_XML_PROFILE_NOTEXISING = 0x80003945;
	public static final int MSI_INBOX_MSG_NOT_FOUND = 0x80003946;

	public static final int DFC_E_COM_INTERFACE = 0x80043947;
	public static final int DFC_E_COM_QI = 0x80043948;
	public static final int DFC_E_COM_NULLPTR = 0x80043949;
	public static final int DFC_E_SCHEMA_NOOBJ = 0x8004394a;
	public static final int DFC_E_INVALIDCASE = 0x8004394b;
	public static final int DFC_E_MEMERR = 0x8004394c;

	public static final int MSI_INBOX_GETUSERINBOX_FAILED = 0x8000394d;
	public static final int MSI_INBOX_USERINBOX_NOT_FOUND = 0x8000394e;
	public static final int MSI_INBOX_INIT_MSG_FAILED = 0x8000394f;
	public static final int MSI_INBOX_CREATE_MSG_FAILED = 0x80003950;
	public static final int MSI_INBOX_CHANGE_MSGSTATUS_FAILED = 0x80003951;
	public static final int MSI_INBOX_DELETE_MSG_FAILED = 0x80003952;
	public static final int MSI_INBOX_CHILDRPT_MSG = 0x80003953;
	public static final int MSI_INBOX_SET_RQST_STATUS_FAILED = 0x80003954;
	public static final int MSI_INBOX_DUPLICATE_MSG_FAILED = 0x80003955;

	public static final int DFC_E_EMPTY_TEMPLATE = 0x80043956;
	public static final int DFC_E_OBJ_REPORT = 0x80043957;
	public static final int DFC_E_OBJ_TEMPATTR = 0x80043958;
	public static final int DFC_E_OBJ_TEMP = 0x80043959;
	public static final int DFC_E_OBJ_DIMMETRIC = 0x8004395a;
	public static final int E_SERVER_BUSY = 0x80043962;
	public static final int E_WAIT_FOR_CONNECTION_FAILED = 0x80043963;
	public static final int E_NO_CONNECTION_FOUND = 0x80043964;
	public static final int E_NO_MEMBERSHIP_INFO = 0x80043965;
	public static final int E_SERVER_OUT_CLUSTER = 0x80043966;
	public static final int E_RESPONSE_OBJECT_NOT_FOUND = 0x80043968;
	public static final int DFC_E_OBJ_FILTER = 0x80043969;
	public static final int DFC_E_OBJ_ROLE = 0x8004396a;
	public static final int DFC_E_OBJ_FACT = 0x8004396b;
	public static final int DFC_E_OBJ_FUNC = 0x8004396c;
	public static final int DFC_E_OBJ_TABLE = 0x8004396d;
	public static final int DFC_E_OBJ_DIM = 0x8004396e;
	public static final int DFC_E_OBJ_FACTGRP = 0x8004396f;
	public static final int DFC_E_OBJ_ATTR = 0x80043970;
	public static final int DFC_E_OBJ_REL = 0x80043971;
	public static final int DFC_E_OBJ_COL = 0x80043972;
	public static final int DFC_E_OBJ_DIMTY = 0x80043973;
	public static final int DFC_E_NOSUBOBJ = 0x80043974;
	public static final int DFC_E_OBJ_LINK = 0x80043975;
	public static final int MSI_PRIVILEGE_MASK_TOO_LONG = 0x80043976;
	public static final int SCRSVR_E_CLOSED = 0x80043977;
	public static final int SCRSVR_E_MSG_CORRUPT = 0x80043978;

	public static final int MSI_DSSMessageSenderTask_ErrorGettingJobManager =
		0x80003979;
	public static final int
		MSI_DSSMessageSenderTask_ErrorGettingParentJobID =
		0x8000397a;
	public static final int
		MSI_DSSMessageSenderTask_ErrorGettingReportInstance =
		0x8000397b;
	public static final int MSI_DSSMessageSenderTask_ErrorGettingUserData =
		0x8000397c;
	public static final int MSI_DSSMessageSenderTask_ErrorGettingJobStatus =
		0x8000397d;
	public static final int
		MSI_DSSMessageSenderTask_ErrorGettingParentProcessContext =
		0x8000397e;
	public static final int
		MSI_DSSMessageSenderTask_ErrorGettingParentDocumentInstance =
		0x8000397f;
	public static final int MSI_INBOX_NOT_ACTIVEMSG = 0x80003980;
	public static final int
		MSI_DSSMessageSenderTask_ErrorSettingDocumentReportStatus =
		0x80003981;
	public static final int
		MSI_DSSMessageSenderTask_ErrorGettingSessionManager =
		0x80003982;
	public static final int
		MSI_DSSMessageSenderTask_ErrorCreatingXMLDOMDocument =
		0x80003983;
	public static final int
		MSI_DSSMessageSenderTask_ErrorGettingInBoxMessageResult =
		0x80003984;
	public static final int MSI_DSSMessageSenderTask_ErrorGettingOutXMLNode =
		0x80003985;
	public static final int MSI_DSSMessageSenderTask_ErrorGettingOutXML =
		0x80003986;
	public static final int MSI_DSSMessageSenderTask_ErrorSettingXMLOnDocument =
		0x80003987;
	public static final int MSI_DSSMessageSenderTask_CachingGraphBinary =
		0x80003988;
	public static final int MSI_DSSMessageSenderTask_ErrorFindingParentJob =
		0x80003989;
	public static final int MSI_XML_NOTICE_NOT_SENT = 0x8000398a;
	public static final int MSI_XML_CACHE_NOT_FOUND = 0x8007398b;
	public static final int MSI_DSSDocumentExecuteTask_PutExecuteFlags =
		0x8000398c;
	public static final int
		MSI_DSSDocumentExecuteTask_ErrorCreatingXMLDocument =
		0x8000398d;
	public static final int MSI_DSSDocumentExecuteTask_PopulateXMLContext =
		0x8000398e;
	public static final int MSI_DSSDocumentExecuteTask_PutXMLContext =
		0x8000398f;
	public static final int MSI_DSSDocumentExecuteTask_PutReportInBoxID =
		0x80003990;
	public static final int MSI_DSSDocumentExecuteTask_GetSessionManager =
		0x80003991;
	public static final int
		MSI_DSSDocumentExecuteTask_ErrorCreatingXMLContext =
		0x80003992;
	public static final int MSI_DSSDocumentExecuteTask_GetInBoxMessageResult =
		0x80003993;
	public static final int MSI_DSSDocumentExecuteTask_GetOutXMLNode =
		0x80003994;
	public static final int MSI_DSSDocumentExecuteTask_GetNodeXML =
		0x80003995;
	public static final int MSI_DSSDocumentExecuteTask_PutElementXML =
		0x80003996;
	public static final int MSI_DSSDocumentExecuteTask_CacheGraphBinary =
		0x80003997;
	public static final int MSI_INBOX_MSG_REACTIVATED = 0x80003998;
	public static final int MSI_INBOX_MSG_RSLT_NOT_READY = 0x80003999;
	public static final int MSI_INBOX_ZERO_MAXMSGCOUNT = 0x8000399a;
	public static final int MSI_USER_SESSION_CLOSED = 0x8000399b;
	public static final int MSITIMESERIES_INVALID_BEGINTIME = 0x8008399c;
	public static final int MSITIMESERIES_NOLEGALDAY = 0x8008399d;

	public static final int QE_E_POPU_REPORT = 0x8004399e;
	public static final int QE_E_CUBE_FROM_TABULAR_DATA = 0x8004399f;
	public static final int AE_E_LOAD_OBJECTS = 0x800439a0;
	public static final int DFC_E_TYPE_MISMATCH = 0x800439a1;
	public static final int DFC_OBJ_CUSTOM_GRP = 0x800439a2;
	public static final int DFC_E_OBJ_CRT_ATTR = 0x800439a3;
	public static final int MSI_DSSDocumentInstance_ErrorOpeningHTMLTemplate =
		0x800039a4;
	public static final int MSI_DSSDocumentInstance_ErrorOpeningXSLFile =
		0x800039a5;
	public static final int MSI_DSSDocumentInstance_ErrorWritingGraphFiles =
		0x800039a6;
	public static final int DSS_REPORTCOMERROR2 = 0x800039a7;
	public static final int MSI_INBOXMSG_RSLTREADY = 0x800039a8;
	public static final int MSI_INBOXMSG_RQSTQUEUED = 0x800039a9;
	public static final int MSI_INBOXMSG_XTABING = 0x800039aa;
	public static final int MSI_INBOXMSG_RESOLVINGRQST = 0x800039ab;
	public static final int MSI_INBOXMSG_WAITINGFORCACHE = 0x800039ac;
	public static final int MSI_INBOXMSG_UPDATINGCACHE = 0x800039ad;
	public static final int MSI_INBOXMSG_PACKINGOUTPUT = 0x800039ae;
	public static final int MSI_INBOXMSG_WAITINGFORPROMPT = 0x800039af;
	public static final int MSI_INBOXMSG_WAITINGFORPROJECT = 0x800039b0;
	public static final int MSI_INBOXMSG_WAITINGFORCHILD = 0x800039b1;
	public static final int MSI_INBOXMSG_RQSTCANCELLED = 0x800039b2;
	public static final int MSI_INBOXMSG_GENERATINGSQL = 0x800039b3;
	public static final int MSI_INBOXMSG_EXECUTINGSQL = 0x800039b4;
	public static final int MSI_INBOXMSG_UNKNOWNSTATUS = 0x800039b5;
	public static final int MSI_INBOXMSG_WAITINGFORPU = 0x800039b6;
	public static final int MSI_INBOXMSG_WAITINGONGOVERNOR = 0x800039b7;
	public static final int MSIDATEIME_INVALIDTIME = 0x800839b8;
	public static final int MSI_INBOXMSG_NOOBJNAME = 0x800039b9;
	public static final int MSI_INBOXMSG_NOOBJDESC = 0x800039ba;
	public static final int MSI_INBOXMSG_NOOBJCREATORNAME = 0x800039bb;
	public static final int MSI_INBOXMSG_NOFOLDERNAME = 0x800039bc;
	public static final int MSI_INBOXMSG_NOPROJNAME = 0x800039bd;
	public static final int MSI_INBOXMSG_DUPLICATEMSG = 0x800039be;
	public static final int MSI_INBOXMSG_CONSTRUCTRSLTERROR = 0x800039bf;
	public static final int MSI_CDSSINBOX_CLEAR_ERROR = 0x800039c0;
	public static final int E_MSI_SERVER_STARTING = 0x800839c1;
	public static final int ENGINE_WARNING_RESULT_TRUNC = 0x800439c2;
	public static final int MSI_INBOXMSG_GENERAL_MSGTITLE = 0x800039c3;
	public static final int MSI_INBOX_NOT_GUEST_INBOX = 0x800039c4;
	public static final int MSI_XML_FOLDER_NOTFOUND = 0x800739c5;
	public static final int MSI_GRAPH_INSUFFICIENT_DATA = 0x800039c6;
	public static final int MSI_GRAPH_NO_DATA = 0x800039c7;
	public static final int MSI_GRAPH_ENGINE_ERROR = 0x800039c8;
	public static final int MSI_GRAPH_CANNOT_LOAD_DEFAULTTEMPLATE =
		0x800039c9;
	public static final int MSI_INBOXMSG_PERSISTRSLTERROR = 0x800039ca;
	public static final int MSI_DSSREQUESTEXECUTETASK_NOPROCESSCONTEXT =
		0x800039cb;
	public static final int MSI_DSSREQUESTEXECUTETASK_NOJOBID = 0x800039cc;
	public static final int MSI_DSSREQUESTEXECUTETASK_NOPROJECT =
		0x800039cd;
	public static final int MSI_DSSREQUESTEXECUTETASK_EXECUTE = 0x800039ce;
	public static final int MSI_DSSREQUESTEXECUTETASK_MSIEXCEPTION =
		0x800039cf;
	public static final int MSI_DSSREQUESTEXECUTETASK_SYSTEMEXCEPTION =
		0x800039d0;
	public static final int MSI_INBOX_PERSIST_ERROR = 0x800039d1;
	public static final int MSI_DSSREQUESTINSTANCE_CORRUPT_REQUEST =
		0x800039d2;
	public static final int MSI_DSSREQUESTINSTANCE_REPORT_NOT_FOUND =
		0x800039d3;
	public static final int MSI_DSSREQUESTINSTANCE_USER_NOT_EXISTED =
		0x800039d4;
	public static final int
		MSI_DSSREQUESTINSTANCE_CONSTRUCT_USERRUNTIME_FAIL = 0x800039d5;
	public static final int MSI_DSSREQUESTINSTANCE_NO_REPORT_EXECUTE_RIGHT =
		0x800039d6;
	public static final int MSI_LOGUNPACKMSG_STRINGONLY = 0x800039d7;
	public static final int MSI_INBOXMSG_RSLTNOTFOUND = 0x800039d8;
	public static final int MSI_INBOX_PARENT_NOT_FOUND = 0x800039d9;
	public static final int DFC_E_TEMP_DUP_ATTR = 0x800439da;
	public static final int DFC_E_BINDTABLE = 0x800439db;
	public static final int DFC_N_DIMENSION = 0x800439dc;
	public static final int DFC_N_FORMS = 0x800439dd;
	public static final int DFC_N_TEMP_ATTR = 0x800439de;
	public static final int DFC_N_TEMP_CONSOLID = 0x800439df;
	public static final int DFC_N_TEMP_DIMENSION = 0x800439e0;
	public static final int DFC_N_ATTR_FORM = 0x800439e1;
	public static final int DFC_N_OBJ_INFO = 0x800439e2;
	public static final int DFC_N_TEMP = 0x800439e3;
	public static final int DFC_N_AXES = 0x800439e4;
	public static final int DFC_N_AXIS = 0x800439e5;
	public static final int DFC_N_TEMP_UNIT = 0x800439e6;
	public static final int DFC_N_TEMP_METRICS = 0x800439e7;
	public static final int DFC_N_METRIC_LIMIT = 0x800439e8;
	public static final int DFC_N_ROOT = 0x800439e9;
	public static final int DFC_N_TEMP_METRIC = 0x800439ea;
	public static final int DFC_N_METRIC = 0x800439eb;
	public static final int DFC_N_TEMP_UNIT_METRICS = 0x800439ec;
	public static final int DFC_N_EXPR = 0x800439ed;
	public static final int DFC_N_AGG_METRIC = 0x800439ee;
	public static final int DFC_N_RPT_DEF = 0x800439ef;
	public static final int DFC_N_SOURCE = 0x800439f0;
	public static final int DFC_N_PROJ = 0x800439f1;
	public static final int DFC_E_PATH = 0x800439f2;
	public static final int DFC_N_ATTR_FORMS = 0x800439f3;
	public static final int DFC_N_BASE_ATTR_FORMS = 0x800439f4;
	public static final int DFC_N_BASE_ATTR_FORM = 0x800439f5;
	public static final int DFC_N_TYPE = 0x800439f6;
	public static final int DFC_N_AGG_METRIC_EXPR = 0x800439f7;
	public static final int DFC_N_SHORTCUT = 0x800439f8;
	public static final int DFC_N_AGG_METRIC_SHORTCUT = 0x800439f9;
	public static final int DFC_N_NODE = 0x800439fa;
	public static final int DFC_N_AGG_METRIC_BRANCH = 0x800439fb;
	public static final int DFC_N_AGG_METRIC_LEAF = 0x800439fc;
	public static final int DFC_N_OPERATOR = 0x800439fd;
	public static final int DFC_N_VALUE = 0x800439fe;
	public static final int DFC_N_DIMTY_UNIT = 0x800439ff;
	public static final int DFC_N_CONST = 0x80043a00;
	public static final int DFC_N_FILTER_UNIT = 0x80043a01;
	public static final int DFC_N_FILTER_ENTITY = 0x80043a02;
	public static final int DFC_N_EXPR_FUNC = 0x80043a03;
	public static final int DFC_N_CONDITION = 0x80043a04;
	public static final int DFC_N_FILTER_METRIC = 0x80043a05;
	public static final int DFC_N_CONSOLID = 0x80043a06;
	public static final int DFC_N_ELM_COLLECT = 0x80043a07;
	public static final int DFC_N_ELEMENTS = 0x80043a08;
	public static final int DFC_N_ELM = 0x80043a09;
	public static final int DFC_N_CUSTOM_GROUP = 0x80043a0a;
	public static final int DFC_N_ELM_OBJ = 0x80043a0b;
	public static final int DFC_N_REL_NODE = 0x80043a0c;
	public static final int DFC_N_REL = 0x80043a0d;
	public static final int DFC_N_FORM_SHORTCUT = 0x80043a0e;
	public static final int DFC_N_FORM = 0x80043a0f;
	public static final int DFC_N_TIME_NODE = 0x80043a10;
	public static final int DFC_N_OLAP_SORTS = 0x80043a11;
	public static final int DFC_N_SORTS = 0x80043a12;
	public static final int DFC_N_SORT = 0x80043a13;
	public static final int DFC_N_USER_SEC_FILTERS = 0x80043a14;
	public static final int DFC_N_MD_SEC_FILTER = 0x80043a15;
	public static final int DFC_N_FOLDER = 0x80043a16;
	public static final int DFC_N_SEARCH = 0x80043a17;
	public static final int DFC_N_TABLE_SOURCE = 0x80043a18;
	public static final int DFC_N_DBMS = 0x80043a19;
	public static final int DFC_N_DB_ROLE = 0x80043a1a;
	public static final int DFC_N_DB_VER = 0x80043a1b;
	public static final int DFC_N_TABLE_SPACE = 0x80043a1c;
	public static final int DFC_N_ROLES = 0x80043a1d;
	public static final int DFC_N_ROLE = 0x80043a1e;
	public static final int DFC_N_FACTS = 0x80043a1f;
	public static final int DFC_N_FUNCS = 0x80043a20;
	public static final int DFC_N_SQL_PATT = 0x80043a21;
	public static final int DFC_N_DB_TABLE = 0x80043a22;
	public static final int DFC_N_TABLES = 0x80043a23;
	public static final int DFC_N_TABLE = 0x80043a24;
	public static final int DFC_N_DIMENSIONS = 0x80043a25;
	public static final int DFC_N_FACT_GROUPS = 0x80043a26;
	public static final int DFC_N_FACT_GROUP = 0x80043a27;
	public static final int DFC_N_ATTRIBUTES = 0x80043a28;
	public static final int DFC_N_GUIDE = 0x80043a29;
	public static final int DFC_N_ATTR_RELS = 0x80043a2a;
	public static final int DFC_N_ATTR_REL = 0x80043a2b;
	public static final int DFC_N_ATTR_INFO = 0x80043a2c;
	public static final int DFC_N_ATTR_INFOS = 0x80043a2d;
	public static final int DFC_N_FACT_INFO = 0x80043a2e;
	public static final int DFC_N_EXTS = 0x80043a2f;
	public static final int DFC_N_EXT = 0x80043a30;
	public static final int DFC_N_EXT_UNITS = 0x80043a31;
	public static final int DFC_N_EXT_UNIT = 0x80043a32;
	public static final int DFC_N_DIR_ATTRS = 0x80043a33;
	public static final int DFC_N_DIR_ATTR = 0x80043a34;
	public static final int DFC_E_SCHEMA = 0x80043a35;
	public static final int MSI_SESSIONMGR_MAXSERVERUSERS_EXCEEDED =
		0x80003a98;
	public static final int MSI_INBOXMSG_MAXSERVERUSERS_EXCEEDED =
		0x80003a99;
	public static final int MSI_INBOX_UNEXPECTED_MSGRSLT = 0x80003a9a;
	public static final int MSI_INBOX_GETMSGRSLT_ERROR = 0x80003a9b;
	public static final int MSI_SERVERADMIN_NO_OBJSRC_IN_SESSION =
		0x80003a9c;
	public static final int MSIDATETIME_INVALIDDAY = 0x80083a9d;
	public static final int MSIDATETIME_INVALIDMONTH = 0x80083a9e;
	public static final int MSI_REQUEST_TIMEOUT = 0x80043a9f;
	public static final int MSIDATETIME_INVALIDTIMESPAN = 0x80083aa0;
	public static final int MSI_INBOX_DIRECTORY_ERROR = 0x80003aa1;
	public static final int MSI_INBOXMSG_EXECUTION_INTERRUPTED = 0x80003aa2;
	public static final int
		MSI_DSSDocumentInstance_ErrorOpeningHTMLTemplatePara =
		0x80003aa3;
	public static final int MSI_DSSDocumentInstance_ErrorOpeningXSLFilePara =
		0x80003aa4;
	public static final int DFC_UTIL_OPR_EQ = 0x80043aa5;
	public static final int DFC_UTIL_SET_INT = 0x80043aa6;
	public static final int DFC_UTIL_OR_ECL = 0x80043aa7;
	public static final int DFC_UTIL_XOR_ECL = 0x80043aa8;
	public static final int DFC_UTIL_RESET_INT = 0x80043aa9;
	public static final int DFC_UTIL_NOT_ECL = 0x80043aaa;
	public static final int DFC_UTIL_BV_ASSIGN = 0x80043aab;
	public static final int DFC_UTIL_OPR_INT = 0x80043aac;
	public static final int DFC_UTIL_OPR_AND_ASG = 0x80043aad;
	public static final int DFC_UTIL_OPR_OR_ASG = 0x80043aae;
	public static final int DFC_UTIL_OPR_XOR_ASG = 0x80043aaf;
	public static final int DFC_UTIL_FLIP = 0x80043ab0;
	public static final int DFC_UTIL_INPUT_NOT_INI = 0x80043ab1;
	public static final int DFC_UTIL_NOT_INI = 0x80043ab2;
	public static final int DFC_UTIL_OUT_RANGE = 0x80043ab3;
	public static final int DFC_UTIL_EXP_NO_FACT = 0x80043ab4;
	public static final int DFC_UTIL_BUF_OUT_MEM = 0x80043ab5;
	public static final int DFC_ENG_AGGMETRIC_GENSTRINGRES = 0x80043ab6;
	public static final int DFC_ENG_AGGMETRIC_REMOVE = 0x80043ab7;
	public static final int DFC_ENG_AGGMETRIC_BRANCH_GETMAXTREE = 0x80043ab8;
}
