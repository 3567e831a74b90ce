package com.ralrerix.utils.localization;

public class WebAPIErrorCodes
{
  
	public final static int CLISVC_E_DELTA_REPEAT_OBJECT = 0x80041E31;
	public final static int CLISVC_E_UNDO_KEEPBOTH = 0x80041E32;
	public final static int CLISVC_E_REPEATED_MAP_REFERENCE	= 0x80041E33;				
	public final static int CLISVC_E_UNEXPECTED_SEARCH_OR_REPLACE_REFERENCE = 0x80041E34;		
	public final static int CLISVC_E_UNEXPECTED_REPLACE_REFERENCE = 0x80041E35;					
	public final static int CLISVC_E_DELETE_OBJECT_CONTEXT = 0x80041E36;	
	
	public final static int MDSVR_E_COUNT_METRIC_WARNING = 0x80041E64;
	
	public static final int CATSVR_E_SQL_MISSING_PATTERN = 0x80041E65;

	public static final int MDUPD_E_CANNOT_LOAD_BINARY_GRAPH_DATA = 0x80041E66;

	public static final int DSSCOM_E_MULTILINGUAL_STRING_TOO_LONG = 0x80041E67;

	public static final int MDSVR_E_INVALID_SEARCH_DOMAIN = 0x80041E68;
	public static final int MDSVR_E_CANNOT_SEARCH_PROJECT = 0x80041E69;

	public static final int DSSCOM_E_STRING_TOO_LONG = 0x80041E6A;


	
	public static final int DSSCOM_E_STRING_TRUNCATED = 0x80041E6B;

	public static final int DSSCOM_E_STRING_REQUIRED = 0x80041E6C;

	public static final int DSSCOM_E_STRING_INVALID_CHARS = 0x80041E6D;

	public static final int DSSCOM_E_INVALID_MULTILINGUAL_STRING_KEY = 0x80041E6E;
	
	
	public static final int MDUPD_E_TARGET_VERSION = 0x80041F40;
	public static final int MDUPD_E_UNSUPPORTED_VERSION = 0x80041F41;
	public static final int MDUPD_E_OPEN_LOGFILE = 0x80041F42;
	public static final int MDUPD_E_UPDATE_FAILED = 0x80041F43;

	public static final int MDSVR_E_OBJECT_LOCKED = 0x80041F44;
	public static final int OBJSVR_E_SCHDREQ_STMT_NOTFOUND = 0x80041F45;

	public static final int MDSVR_E_UNLOCK_NO_PERMISSION = 0x80041F46;
	public static final int MDSVR_E_OBJECT_NOT_LOCKED = 0x80041F47;
	public static final int MDSVR_E_LOCK_KIND_MISMATCH = 0x80041F48;

	public static final int MDSVR_E_MISSING_DESC_FORM = 0x80041F49;

	public static final int CATSVR_E_UNSUPPORTED_FLAGS = 0x80041F4A;
	public static final int CATSVR_E_TABLE_KEYS_NOTAVAIL = 0x80041F4B;
	public static final int CATSVR_E_TABLE_KEYS_ERROR = 0x80041F4C;
	public static final int CATSVR_E_DBMS_DEFAULT_SQL = 0x80041F4D;
	public static final int CATSVR_E_EXPECT_COLUMN_RESTR = 0x80041F4E;

	public static final int MDUPD_E_COMPLETE_WITH_ERRORS = 0x80041F4F;
	public static final int MDUPD_E_DATASOURCE_TYPE = 0x80041F50;
	public static final int MDUPD_E_LOAD_SCRIPT = 0x80041F51;
	public static final int MDUPD_E_PROPNAME_CHANGE = 0x80041F52;
	public static final int MDUPD_E_PROPTYPE_CHANGE = 0x80041F53;
	public static final int MDUPD_E_UPDATE_WITH_ERROR = 0x80041F54;

	public static final int OBJSVR_E_ADMINISTRATOR_PROTECTION = 0x80041F55;
	public static final int MDSVR_E_CONSTITUENT_LOCKED = 0x80041F56;
	public static final int MDSVR_E_DYNAMIC_DATE = 0x80041F57;
	public static final int CLNTCONN_E_LDAP_NO_2TIER_LDAP_AUTH = 0x80041F58;
	public static final int CLISVC_E_PREDEFINED_USER_OR_GROUP_NOT_EXISTED	= 0x80041F59;
	public static final int MDSVR_E_OPEN_IDMAP = 0x80041F5A;
	public static final int MDSVR_E_INVALID_ID_MAP = 0x80041F5B;
	public static final int MDSVR_E_WRITE_IDMAP = 0x80041F5C;
	public static final int CLISVC_E_USERPROFILE_ROOTFOLDER_NOT_EXIST = 0x80041F5D;
	public static final int CLISVC_E_PROMPT_UNKNOWN = 0x80041F5E;

	public static final int CLISVC_E_AUDITOR_HANDLE_TOO_MANY = 0x80041F5F;
	public static final int CLISVC_E_AUDITOR_HANDLE_EXPIRED = 0x80041F60;
	public static final int CLISVC_E_AUDITOR_HANDLE_MISMATCH = 0x80041F61;

	public static final int DSSCOM_E_COPY_EMBEDDED_OBJECT = 0x80041F67;

	public static final int RPTSVR_E_RCM_DISK_FULL = 0x80001F68;
	public static final int RPTSVR_E_NO_CACHEACTION_FOR_ELEMENT = 0x80001F69;
	public static final int RPTSVR_E_NO_ELEMENT = 0x80001F6A;
	public static final int RPTSVC_E_CLOSED = 0x80041F6B;
	public static final int RPTSVC_E_NOTINITIALIZED = 0x80041F6C;
	public static final int OBJSVR_E_OLD_METADATA = 0x80041F6D;
	public static final int AUTHEN_E_PUT_LDAPDN = 0x80041F6E;
	public static final int DSSCOM_E_FEATURE_NOT_SUPPORTED = 0x80041F6F;
	public static final int RPTSVC_E_SQL_NOT_ACCEPTED = 0x80041F70;
	public static final int MDSVR_E_CORRUPT_LOCK = 0x80041F71;
	public static final int DSSCOM_E_STYLE_ON_REPORT = 0x80041F72;
	public static final int SRCLNT_E_NO_EVENT_HANDLER = 0x80041F73;
	public static final int DSSCOM_E_UNSUPPORTED_TYPE = 0x80041F74;
	public static final int OBJSVR_E_UNABLE_SET_DEST_FOLDER = 0x80041F75;
	public static final int RPTSVC_E_INVALID_INSTANCE = 0x80041F76;
	public static final int RPTSVC_E_ADDUNIT_BAD_OBJECT = 0x80041F77;
	public static final int RPTSVC_E_EVALUATION_ORDER_CONFLICT = 0x80041F78;
	public static final int RPTSVC_E_ADD_TRANSFORMATION_BAD_INPUT_METRIC = 0x80041F79;
	public static final int RPTSVC_E_SORT_HIERARCHICAL_BAD_SUBTOTAL = 0x80041F7A;
	public static final int RPTSVC_E_ADDITION_ON_LINKED_TEMPLATE_NOT_ALLOWED = 0x80041F7B;
	public static final int RPTSVC_E_METRIC_NOT_FOUND_BY_NAME_ON_THE_REPORT = 0x80041F7C;

	public static final int RPTSVC_E_SQL_MANIPULATION_NO_PRIV = 0x80041F7D;
	public static final int RPTSVC_E_SQL_METRIC_ON_BASE_EMBEDDED_IN_VIEW = 0x80041F7E;
	public static final int RPTSVC_E_CANNOT_EDIT_NON_SQL_METRIC_TO_SQL = 0x80041F7F;

	
	public static final int RPTSVC_E_DEPENDENCY_CYCLE_IN_METRIC_DEFINITION	= 0x80041F80;

	public static final int RPTSVC_E_CANNOT_USE_DERIVED_METRIC_IN_SQL_METRIC = 0x80041F81;
	
	public static final int MDUPD_E_PROPNAME_CHANGE_EX = 0x80041F82;
	public static final int MDUPD_E_PROPTYPE_CHANGE_EX = 0x80041F83;
	public static final int RPTSVC_E_CANNOT_PERFORM_MANIPULATIONS = 0x80041F84;
	public static final int RPTSVC_E_METRIC_NOT_EDITABLE = 0x80041F85;
	public static final int RPTSVC_E_INVALID_SORT_TYPE = 0x80041F86; 

	public static final int RPTSVR_E_BNDTBL_OBJECTNOTFOUND = 0x80041F87;

	public static final int XERCESXMLDOM_UNDEFINE_ERR = 0x80041F88;
	public static final int XERCESXMLDOM_INDEX_SIZE_ERROR = 0x80041F89;
	public static final int XERCESXMLDOM_DOMSTRING_SIZE_ERROR = 0x80041F8A;
	public static final int XERCESXMLDOM_HIERARCHY_REQUEST_ERR = 0x80041F8B;
	public static final int XERCESXMLDOM_WRONG_DOCUMENT_ERR = 0x80041F8C;
	public static final int XERCESXMLDOM_INVALID_CHARACTER_ERR = 0x80041F8D;
	

	public static final int RPTSVC_E_ADDUNITTOBASE_ALREADY_EXISTS = 0x80041F8E;

	public static final int SER_E_READ_EXCEPTION_W_PARAM = 0x80041F8F;
	public static final int SER_E_WRITE_EXCEPTION_W_PARAM = 0x80041F90;

	public static final int RPTSVC_E_CANNOT_SET_DATAMART_WITHOUT_CONVERSION = 0x80041F91;
	public static final int RPTSVC_E_CANNOT_UNSET_DATAMART = 0x80041F92;
	public static final int OBJSVR_E_UNIT_EXISTS_IN_THE_AXIS = 0x80041F93;

	public static final int MDSVR_E_WRONG_MD_VERSION_EX2 = 0x80041F97;

	public static final int XERCESXMLDOM_NO_DATA_ALLOWED_ERR = 0x80041F98;
	public static final int XERCESXMLDOM_NO_MODIFICATION_ALLOWED_ERR = 0x80041F99;
	public static final int XERCESXMLDOM_NOT_FOUND_ERR = 0x80041F9A;
	public static final int XERCESXMLDOM_NOT_SUPPORTED_ERR = 0x80041F9B;
	public static final int XERCESXMLDOM_INUSE_ATTRIBUTE_ERR = 0x80041F9C;
	public static final int XERCESXMLDOM_INVALID_STATE_ERR = 0x80041F9D;
	public static final int XERCESXMLDOM_SYNTAX_ERR = 0x80041F9E;
	public static final int XERCESXMLDOM_INVALID_MODIFICATION_ERR = 0x80041F9F;
	public static final int XERCESXMLDOM_NAMESPACE_ERR = 0x80041FA0;
	public static final int XERCESXMLDOM_INVALID_ACCESS_ERR = 0x80041FA1;

	public static final int DSSCOM_E_LOCALE_NOT_SUPPORTED_BY_CONFIGURATION = 0x80041FA2;

	public static final int MDSVR_E_OBJECT_LOCKED_EX = 0x80041FA3;

	public static final int MDSVR_E_GOVERNOR_LOCKED_EX = 0x80041FA4;
	public static final int OBJSVR_E_OLD_SERVER = 0x80041FA5;
	public static final int AUTHEN_E_OPEN_TOO_MANY_PROJECTS = 0x80041FA6;
	public static final int MDSVR_E_WRONG_MD_RDBMS = 0x80041FA7;
	public static final int MDSVR_E_WRONG_MD_VERSION_EX = 0x80041FA8;
	public static final int MDSVR_E_MISSING_OR_INVALID_TRIGGER = 0x80041FA9;

	public static final int DSSCOM_E_OBJECT_INVISIBLE_EX = 0x80041FAA;
	public static final int ELESVR_E_UNSUPPORTED_SUBTYPE = 0x80041FAB;

	public static final int SEC_E_ADMINISTRATOR_PRIVS = 0x80041FAC;
	public static final int RPTSVC_E_CIRCULAR_ACTION = 0x80041FAD;
	public static final int DOCSVR_E_NO_EVENT_HANDLER = 0x80041FAE;

	public static final int MDUPD_E_VALIDATION_FAILURE = 0x80041FAF;
	public static final int MDUPD_E_LANGUAGE_MISMATCH = 0x80041FB0;
	public static final int MDUPD_E_PROJECT_LANGUAGE = 0x80041FB1;


	public static final int RPTSVR_E_SAVEAS_STATIC_LINK = 0x80041FB2;
	public static final int RPTSVR_E_SAVEAS_BADTEMPLATE = 0x80041FB3;

	public static final int DSSCOM_E_XML_INVALID_REQUEST_ROOT_NODE = 0x80041FB4;

	public static final int DSSCOM_E_LANGUAGE_MISMATCH = 0x80041FB5;
	public static final int DSSCOM_E_LANGUAGE_MISMATCH_CLIENT_SERVER = 0x80041FB6;

	public static final int RPTSVR_E_CACHE_KEEPASIS_NO_BASE = 0x80001FB7;

	public static final int XSLSTYLESHEET_NOSUPPORTED_ERR = 0x80041FB8;

	public static final int SER_E_READ_EXCEPTION = 0x80041FB9;
	public static final int SER_E_WRITE_EXCEPTION = 0x80041FBA;

	public static final int MDUPD_E_OLD_SERVER_VERSION = 0x80041FBB;

	public static final int MDUPD_E_OBJECT_NAME_CHANGE = 0x80041FBC;

	public static final int MDUPD_E_LINK_DIMENSIONALITY_CHANGE = 0x80041FBD;
	public static final int MDUPD_E_LINK_DIMENSION_CHANGE = 0x80041FBE;
	public static final int CONTEXT_E_OBJECT_MISSING = 0x80041FBF;
	public static final int CONTEXT_E_READ_ONLY = 0x80041FC0;
	public static final int CONTEXT_E_INVALID_TYPE = 0x80041FC1;
	public static final int CONTEXT_E_READ_ONLY_IN_CHILD = 0x80041FC2;
	public static final int CONTEXT_E_TEMPORARY_REFERENCE = 0x80041FC3;
	public static final int CONTEXT_E_CHILD_READ_WRITE = 0x80041FC4;
	public static final int CONTEXT_E_CHILD_READ_ONLY = 0x80041FC5;
	public static final int CONTEXT_E_CYCLIC_DEPENDENCY = 0x80041FC6;
	public static final int CONTEXT_E_AMBIGUOUS_MEMBER = 0x80041FC7;
	public static final int CONTEXT_E_OVERRIDDEN_MEMBER = 0x80041FC8;
	public static final int CONTEXT_E_OVERRIDDEN_DEPENDENT = 0x80041FC9;
	public static final int CONTEXT_E_DIFFERENT_RUNTIME = 0x80041FCA;
	public static final int DOCSVR_E_EXECUTION_IN_PROGRESS = 0x80041FCB;
	public static final int DOCIST_E_NODEFN = 0x80041FCC;
	public static final int DOCIST_E_ELEMENT_LIST_NOT_READY = 0x80041FCD;
	public static final int DOCSVR_E_WAIT_FOR_PROMPT = 0x80041FCE;
	public static final int DOCSVR_E_DOC_EXEC_FLAG_NOT_SET = 0x80041FCF;
	public static final int DOCSVR_E_NO_GRAPH_DATA = 0x80041FD0;
	public static final int DOCSVR_E_NO_IMAGEPATH = 0x80041FD1;
	public static final int DOCIST_E_RWNODE_TYPE_NOT_SUPPORT = 0x80041FD2;
	public static final int DOCSVR_E_RW_ELEMENT_TYPE_NOT_SUPPORT = 0x80041FD3;
	public static final int DOCIST_E_NO_PARENT_GROUPBYPATH = 0x80041FD4;
	public static final int DOCIST_E_NO_RW_ELEMENT_OBJECT = 0x80041FD5;
	public static final int DOCIST_E_OBJECT_TYPE_NOT_SUPPORT = 0x80041FD6;	
	public static final int DSSCOM_E_INVALID_MANAGED_OBJECT_TYPE = 0x80041FD7;
	public static final int DOCIST_E_DATASET_NOT_READY = 0x80041FD8;


	public static final int DSSCOM_E_INVALID_MANAGED_OBJECTS_FOLDER_OPERATION = 0x80041FD9;

	public static final int DSSCOM_E_RWDVALIDATION = 0x80041FDA;

	public static final int DSSCOM_E_RWDFIXISSUE = 0x80041FDB;

	public static final int DSSCOM_E_RWRESOLVE_DATA_SOURCE = 0x80041FDC;
	public static final int DSSCOM_E_RWRESOLVE_METRIC_IN_MORE_DATA_SOURCE = 0x80041FDD;
	public static final int DSSCOM_E_RWRESOLVE_METRIC = 0x80041FDE;
	public static final int DSSCOM_E_RWRESOLVE_ATTRIBUTEFORM = 0x80041FDF;
	public static final int DSSCOM_E_RWDTEMPLATENODE = 0x80041FE0;

	public static final int OBJSRV_E_NEEDS_CONTEXT = 0x80041FE1;

	public static final int CONTEXT_E_REPLACE_WITH_MISSING = 0x80041FE2;
	public static final int CONTEXT_E_REPLACE_WITH_EXISTING = 0x80041FE3;
	public static final int MDSVR_E_UNSUPPORTED_SEARCH_PATTERN = 0x80041FE4;
	public static final int DSSCOM_E_GENERICS_UNCHECKED = 0x80041FE5;
	public static final int DSSCOM_E_GENERICS_READONLY = 0x80041FE6;
	public static final int DSSCOM_E_HOLDER_INCONSISTENT = 0x80041FE7;
	public static final int DSSCOM_E_GENERICS_UNKNOWN = 0x80041FE8;

	public static final int CONTEXT_E_EDIT_CONTEXT = 0x80041FE9;
	public static final int DSSCOM_E_EMPTY_PROPERTY_TYPE = 0x80041FEA;
	public static final int CONTEXT_E_SOLE_MERGED_CHILD = 0x80041FEB;
	public static final int DSSCOM_E_UNSUPPORTED_ASYNCH_BULK_OPERATION = 0x80041FEC;
	public static final int DSSCOM_E_UNSUPPORTED_FLAGS = 0x80041FED;
	public static final int DOCIST_E_SAVEAS_FLAG_NOT_SUPPORT = 0x80041FEE;
	public static final int RESSVR_E_BAD_SF_PROMPT = 0x80041FEF;
	public static final int DSSCOM_E_TOO_MANY_PROJECTS = 0x80041FF0;
	public static final int DSSCOM_E_FOLDER_TYPES_COLLECTION_NOT_SUPPORTED = 0x80041FF1;

	public static final int DSSCOM_E_XML_BUFFER_EXCEPTION = 0x80041FF2;

	public static final int DOCIST_E_REPORT_TYPE_NOT_SUPPORT = 0x80041FF3;
	public static final int DOCIST_E_NULL_OBJECT_ELEMENT = 0x80041FF4;
	public static final int MDSVR_E_SAVE_NEW_MANAGED_OBJECT = 0x80041FF5;
	public static final int BIGINT_E_INVALID_BIG_DECIMAL = 0x80041FF6;
	public static final int BIGINT_E_FORMAT = 0x80041FF7;
	public static final int DSSCOM_E_PRIMARY_LOCALE_NOT_SET = 0x80041FF8;
	public static final int DSSCOM_E_PRIMARY_LOCALE_CHANGE = 0x80041FF9;
	public static final int DSSCOM_E_DUPLICATE_LOCALE = 0x80041FFA;
	public static final int AUTHEN_E_DATE_OUT_OF_RANGE = 0x80041FFB;
	public static final int DSSCOM_E_UNSUPPORTED_LOCALE = 0x80041FFC;
	public static final int DSSCOM_E_METADATA_INTERNATIONALIZATION_NOT_SUPPORTED = 0x80041FFD;
	public static final int DSSCOM_E_STYLE_NOTFOUND = 0x80041FFE;
	public static final int DSSCOM_E_INVALID_LOCALE = 0x80041FFF;

	public static final int DSSCOM_E_TEXT_TO_DOUBLE = 0x80042000;

	// Engine common errors
	public static final int Engine_E_INTERNAL_ERROR = 0x80042001;
	public static final int Engine_E_UNKNOWN_EXCEPTION = 0x80042002;
	public static final int Engine_E_PROPERTY_NOTSUPPORT = 0x80042003;
	public static final int Engine_E_METHOD_NOTSUPPORT = 0x80042004;
	public static final int Engine_E_INDEX_OUTOFRANGE = 0x80042005;
	public static final int Engine_E_OBJECT_DELETED = 0x80042006;
	public static final int Engine_E_REINITIALIZATION = 0x80042007;
	public static final int Engine_E_NOTINITIALIZED = 0x80042008;

	public static final int ENGINE_E_OBSOLETE_FUNC = 0x80042009;
	public static final int ENGINE_E_TERMINATED = 0x8004200A;
	public static final int ENGINE_E_OUT_OF_MEMORY = 0x8004200B;
	public static final int DFC_ENG_TOO_MANY_TEMP_TABLE = 0x8004200C;
	public static final int DFC_ENG_NO_FACT_IN_CALC = 0x8004200D;


	public static final int DFC_E_MISSING_TEMPLATE_OBJECT = 0x8004200E;

	public static final int LINKED_ATTRS_IN_SAME_DATASET = 0x8004200F;
	public static final int E_MODIFY_BETWEEN_SIMPLE_AND_OLAP = 0x80042010;

	public static final int SQL_E_NOT_COMPLETE = 0x80042100;
	public static final int SQL_E_CORRUPT_STREAM = 0x80042101;

	public static final int SE_E_DFC_EXCEPTION = 0x80042200;
	public static final int SE_E_DFC_UNKNOWN_EXCEPTION = 0x80042201;
	public static final int SE_E_SCHEMA_CONVERSION = 0x80042202;
	public static final int SE_E_REPORT_CONVERSION = 0x80042203;
	public static final int SE_E_UNRECOVERABLE_ERROR = 0x80042204;
	public static final int DFC_E_SEC_FILTER_MISSING = 0x80042205;



	public static final int SE_E_FREE_SQL_EXCEPTION = 0x80042206;
	public static final int SE_E_MDX_EXCEPTION = 0x80042207;
	public static final int SE_E_QUERY_WIZARD_EXCEPTION = 0x80042208;

	public static final int QE_E_GENERAL = 0x80042300;
	public static final int QE_E_ExecuteID_ALREADY_EXIST = 0x80042301;
	public static final int QE_E_CANNOT_CONNECT_WH = 0x80042302;
	public static final int QE_E_ELEMENT_INVALID_DATA = 0x80042303;
	public static final int QE_E_NOELEMENTS_RETURNED = 0x80042304;
	public static final int QE_E_UNEXPECTED_DATA_TYPE = 0x80042305;
	public static final int QE_E_MSI_DB_LOGIC_ERROR_EXECPTION = 0x80042306;
	public static final int QE_E_MSI_DB_EXCEPTION = 0x80042307;
	public static final int QE_E_CANNOT_CANCEL = 0x80042308;
	public static final int QE_E_INTERNAL_ERROR		= 0x80042309;
	public static final int QE_E_POPULATE_DATA_TYPE_MISMATCH = 0x8004230A;
	public static final int QE_E_POPULATE_DATA_TYPE_UNKOWN = 0x8004230B;
	public static final int QE_E_POPULATION_AE_REDUCE = 0x8004230C;

	public static final int DSSCOM_E_TEXT_TO_LONGLONG = 0x8004230D;
	public static final int DSSCOM_E_TEXT_TO_LONG = 0x80042328;
	public static final int DSSCOM_E_INVALID_NUMERIC_ELEMENT_VALUE = 0x80042329;

	public static final int DSSCOM_E_CANNOT_MERGE_USER_AND_GROUP = 0x8004232A;	
	public static final int OBJSVR_E_CANT_LINK_SYSTEM_USER_GROUP = 0x8004232B;

	public static final int RPTSVR_RCM_UNKNOWN_DBTABLE = 0x8000232C;

	public static final int RPTSVR_E_VIEW_ELEMENT_NOCUBE= 0x8004232D;
	public static final int RPTSVR_E_VIEW_ELEMENT_NOSOURCE= 0x8004232E;
	public static final int RPTSVR_E_VIEW_OBJECT_NOSOURCE= 0x8004232F;

}
