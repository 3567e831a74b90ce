package com.ralrerix.utils.localization;

public class WebAPIErrorCodes {
	
	public static final int IMPORT_E_OBJECT_WITH_INCOMPATIBLE_XDATYPE      = 0x80041810;
	public static final int IMPORT_E_OBJECTS_RELATIONSHIP_AMBIGUITY        = 0x80041811;
	public static final int IMPORT_E_OBJECT_TYPE_MISMATCH_FOR_REPLACEOBJECT= 0x80041812;
	public static final int IMPORT_E_NEW_OBJECT_FOR_REPLACEMENT_ALREADY_MAPPED=0x80041813;
	public static final int IMPORT_E_CANNOT_MAP_A_COMPOUND_FORM_OF_AN_ATTRIBUTE=0x80041814;
	public static final int IMPORT_E_CANNOT_MAP_ATTRIBUTE_WITH_COMPOUND_ID = 0x80041815;
	public static final int IMPORT_E_REPLACEMENT_WITH_INCOMPATIBLE_PROMPT  = 0x80041816;
	public static final int IMPORT_E_CANNOT_DETERMINE_ORIGIN_FOR_PROMPT    = 0x80041817;
	public static final int IMPORT_E_NOT_INITIALIZED                       = 0x80041818;
	public static final int IMPORT_E_INITIALIZATION_FAILED                 = 0x80041819;
	public static final int IMPORT_E_INVALID_DBROLE_CHANGE_REQUEST         = 0x8004181A;
	public static final int IMPORT_E_ATTRIBUTE_NOT_SUPPORTED_BY_TABLE      = 0x80041820;
	public static final int IMPORT_E_ATTRIBUTE_CANNOT_BE_MAPPED_TWICE_DIFFERENTLY= 0x80041821;
	public static final int IMPORT_E_DDASUPPORT_INCOMPATIBLE               = 0x80041822;
	public static final int IMPORT_E_MERGE_INVALID_XDATYPE                 = 0x80041823;
	public static final int IMPORT_E_CUBEEDIT_REMOTESOURCE                 = 0x80041824;
	public static final int IMPORT_E_MERGE_PRIVILEGE                  = 0x80041825;
	
	public static final int RPTNETSVR_E_MSG_CORRUPT                 = 0x80041900;
	public static final int RPTNETSVR_E_UNKNOWN_COMMAND             = 0x80041901;
	public static final int DSSRPTNET_E_NOINSTANCEPTR               = 0x80041902;
	public static final int DSSRPTNET_E_NOTCACHED                   = 0x80041903;
	public static final int DSSRPTNET_E_NOMSGPTR	                = 0x80041904;
	public static final int DSSRPTNET_E_PENDING			= 0x80041905;
	public static final int DSSRPTNET_E_PROMPTS         = 0x80041906;
	
	public static final int ELENETSVR_E_CORRUPT_HEADER              = 0x80041980;
	public static final int ELENETSVR_E_LOAD_ELEMENT                = 0x80041981;
	public static final int ELENETSVR_E_LOAD_ELEMENTS               = 0x80041982;
	public static final int ELENETSVR_E_COMMAND                     = 0x80041983;
	
	public static final int PARSER_E_NO_SEARCH_SPACE                = 0x80041A00;
	public static final int PARSER_E_FIND_ERROR                     = 0x80041A01;
	public static final int PARSER_E_MULTIPLE_DEFS                  = 0x80041A02;
	public static final int PARSER_E_NO_DEFS                        = 0x80041A03;
	public static final int PARSER_E_NO_SOURCE                      = 0x80041A04;
	public static final int PARSER_E_NO_MORE_TOKENS_EXPECTING       = 0x80041A05;
	public static final int PARSER_E_EXTRA_TOKENS_AT_END            = 0x80041A06;
	public static final int PARSER_E_FOUND_TOKEN_EXPECTING          = 0x80041A07;
	public static final int PARSER_E_INVALID_CHARACTERS             = 0x80041A08;
	public static final int PARSER_E_INVALID_EXPRESSION             = 0x80041A09;
	public static final int PARSER_E_NO_SYS_FUNCTIONS_FOLDER        = 0x80041A0A;
	public static final int PARSER_E_TOO_FEW_FUNCTION_ARGS          = 0x80041A0B;
	public static final int PARSER_E_TOO_MANY_FUNCTION_ARGS         = 0x80041A0C;
	public static final int PARSER_E_INVALID_FUNCTION_ARG           = 0x80041A0D;
	public static final int PARSER_E_NO_TARGET_OBJECT               = 0x80041A0E;
	public static final int PARSER_E_INVALID_TARGET_TYPE            = 0x80041A0F;
	public static final int PARSER_E_INCOMPLETE_EXPRESSION          = 0x80041A10;
	public static final int PARSER_E_EMPTY_EXPRESSION               = 0x80041A11;
	public static final int PARSER_E_DIMENSIONALITY_NOT_ALLOWED     = 0x80041A12;
	public static final int PARSER_E_INTERNAL_ERROR                 = 0x80041A13;
	public static final int PARSER_E_PROMPT_OF_TYPE_NOT_ALLOWED     = 0x80041A14;
	public static final int PARSER_E_CONDITION_NOT_ALLOWED          = 0x80041A15;
	public static final int PARSER_E_INVALID_LIST_SEPARATOR         = 0x80041A16;
	public static final int PARSER_E_OBJECT_OF_TYPE_NOT_ALLOWED     = 0x80041A17;
	public static final int PARSER_E_ATTR_MULTIFORM_NOT_ALLOWED     = 0x80041A18;
	public static final int PARSER_E_SORTBY_NOT_ALLOWED             = 0x80041A19;
	public static final int PARSER_E_SORTBY_INVALID_DIRECTION       = 0x80041A1a;
	public static final int PARSER_E_SORTBY_INVALID_AXIS            = 0x80041A1b;
	public static final int PARSER_E_ATTR_FORM_NOT_FOUND_ON_ATTR    = 0x80041A1c;
	public static final int PARSER_E_INVALID_ATTR_FORM_ID_INFO      = 0x80041A1d;
	public static final int PARSER_E_OBJECT_PATH_NOT_FOUND          = 0x80041A1e;
	public static final int PARSER_E_INVALID_DATE_TIME              = 0x80041A1f;
	public static final int PARSER_E_JOIN_ATTRS_NOT_ALLOWED         = 0x80041A20;
	public static final int PARSER_E_INVALID_JOIN_TYPE_OPTION       = 0x80041A21;
	public static final int PARSER_E_REF_ALLOWED_ONLY_IN_SUBTOTALS  = 0x80041A22;
	public static final int PARSER_E_INVALID_PROPERTY_FOR_OP_NODE   = 0x80041A23;
	public static final int PARSER_E_INVALID_SYMBOLIC_AXIS          = 0x80041A24;
	public static final int PARSER_E_INVALID_DIMTY_MERGE_RULE       = 0x80041A25;
	public static final int PARSER_E_OUTPUT_LEVEL_REQUIRED          = 0x80041A26; 
	public static final int PARSER_E_INVALID_OUTPUT_LEVEL           = 0x80041A27; 
	public static final int PARSER_E_OBJ_OF_TYPE_NOT_ALLOWED        = 0x80041a28;
	public static final int PARSER_E_OBJ_OF_TYPE_NOT_ALLOWED_IN_ATTR_FORM = 0x80041a29;
	public static final int PARSER_E_SORTBY_INVALID_LIST_CONTENT    = 0x80041a2A;
	public static final int PARSER_E_BANDING_FUN_ARGS_BAD           = 0x80041A30;
	public static final int PARSER_E_BANDINGP_FUN_ARGS_BAD          = 0x80041A31;	
	public static final int PARSER_E_TOKENIZE_OBJ_EXPR_NOT_SUPPORTED= 0x80041A50;
	public static final int PARSER_E_TOKENIZE_INVALID_OBJ_EXPR      = 0x80041A51;
	public static final int PARSER_E_OBJ_OF_SUBTYPE_NOT_ALLOWED     = 0x80041a52; 
	public static final int PARSER_E_FUNC_NOT_AVAILABLE             = 0x80001a53;
	public static final int PARSER_E_OLAP_FUNCTION_NOT_ALLOWED      = 0x80041a54;
	
	public static final int CLNTCONN_E_3_TIER_PROJECT_DELETION_CLOSE_PROJECT = 0x80041A7D;
	public static final int CLNTCONN_E_3_TIER_PROJECT_CREATION_ONLY         = 0x80041A7E;
	public static final int CLNTCONN_E_SERVER_NO_PASSTHROUGH                = 0x80041A7F;
	public static final int CLNTCONN_E_DATASOURCE_EXIST                     = 0x80041A80;
	public static final int CLNTCONN_E_DATASOURCE_NONEXIST                  = 0x80041A81;
	
	public static final int CLNTCONN_E_INCONSISTENT_DATASOURCE_EXIST        = 0x80041A82;
	public static final int CLNTCONN_E_WRONG_PLACE_ADD_PROJECT              = 0x80041A83;
	public static final int CLNTCONN_E_WRONG_PLACE_ADD_SERVER               = 0x80041A84;
	
	public static final int CLNTCONN_E_TIER_MODE_NOT_SET                    = 0x80041A85;
	public static final int CLNTCONN_E_PROPERTY_NOT_SET                     = 0x80041A86;
	public static final int CLNTCONN_E_1_2_TIER_NO_ADMIN                    = 0x80041A87;
	public static final int CLNTCONN_E_KEY_NOT_IN_REGISTRY                  = 0x80041A88;
	public static final int CLNTCONN_E_VALUE_NOT_IN_REGISTRY                = 0x80041A89;
	public static final int CLNTCONN_E_INVALID_MDVERSION                    = 0x80041A8A;
	public static final int CLNTCONN_E_REGISTRY_READ_FAIL                   = 0x80041A8B;
	public static final int CLNTCONN_E_VALUE_WRITE_FAILURE                  = 0x80041A8C;
	public static final int CLNTCONN_E_KEY_WRITE_FAILURE                    = 0x80041A8D;
	public static final int CLNTCONN_E_REGISTRY_DELETE_FAIL                 = 0x80041A8E;
	public static final int CLNTCONN_E_DATASOURCE_INITIALIZED               = 0x80041A8F;
	public static final int CLNTCONN_E_SERVER_UNINIT                        = 0x80041A90;
	public static final int CLNTCONN_E_PROPERTY_GET_PROJECT_LEVEL           = 0x80041A91;
	public static final int CLNTCONN_E_PROPERTY_PUT_PROJECT_LEVEL           = 0x80041A92;
	public static final int CLNTCONN_E_PROPERTY_GET_SERVER_LEVEL            = 0x80041A93;
	public static final int CLNTCONN_E_PROPERTY_PUT_SERVER_LEVEL            = 0x80041A94;
	public static final int CLNTCONN_E_PROPERTY_GET_2TIER                   = 0x80041A95;
	public static final int CLNTCONN_E_PROPERTY_PUT_2TIER                   = 0x80041A96;
	public static final int CLNTCONN_E_PROPERTY_GET_34TIER                  = 0x80041A97;
	public static final int CLNTCONN_E_PROPERTY_PUT_34TIER                  = 0x80041A98;
	public static final int CLNTCONN_E_PROPERTY_GET_4TIER                   = 0x80041A99;
	public static final int CLNTCONN_E_PROPERTY_PUT_4TIER                   = 0x80041A9A;
	public static final int CLNTCONN_E_COMPONENT_2TIER                      = 0x80041A9B;
	public static final int CLNTCONN_E_COMPONENT_34TIER                     = 0x80041A9C;
	public static final int CLNTCONN_E_UNDEFINED_ROLE                       = 0x80041A9D;
	public static final int CLNTCONN_E_CREATE_SESSION_SERVER_LEVEL          = 0x80041A9E;
	public static final int CLNTCONN_E_DATASOURCE_NOT_INDEPENDENT           = 0x80041A9F;
	public static final int CLNTCONN_E_DATASOURCE_SERVER_NOT_CONNECTED      = 0x80041AA0;
	public static final int CLNTCONN_E_DATASOURCE_PROJECTID_NOT_NULL        = 0x80041AA1;

	public static final int CLNTCONN_E_DATASOURCE_CONFIGURATIONID_NULL      = 0x80041AA2;
	public static final int CLNTCONN_E_DATASOURCE_CONFIGURATIONID_NOT_NULL  = 0x80041AA3;
	public static final int CLNTCONN_E_DATASOURCE_NOT_2TIER                 = 0x80041AA4;
	public static final int CLNTCONN_E_DATASOURCE_2TIER_NOPROJECT_SESSION   = 0x80041AA5;
	public static final int CLNTCONN_E_SESSION_CLOSED                       = 0x80041AA6;
	public static final int CLNTCONN_E_DATASOURCE_CREATE_EXISTEDPROJECT     = 0x80041AA7;
	public static final int CLNTCONN_E_DATASOURCE_CREATE_EXISTEDCONFIG      = 0x80041AA8;
	public static final int CLNTCONN_E_DATASOURCE_CREATE_EXISTEDSERVERDEF   = 0x80041AA9;
	public static final int CLNTCONN_E_SESSION_MISMATCH_MDSRV               = 0x80041AAA;
	public static final int CLNTCONN_E_MD4_AUTH_NOTSUPPORT                  = 0x80041AAB;
	public static final int CLNTCONN_E_MD6_AUTH_NOTSUPPORT                  = 0x80041AAC;
	public static final int CLNTCONN_E_3T_CREATE_NO_RESULT                  = 0x80041AAD;
	public static final int CLNTCONN_E_3T_CREATE_RESULT_CORRUPTED           = 0x80041AAE;
	public static final int CLNTCONN_E_3T_PROJECT_NOT_ACTIVE                = 0x80041AAF;
	public static final int CLNTCONN_E_DATASOURCE_NOT_MD6_PROJECT           = 0x80041AB0;
	public static final int CLNTCONN_E_SCRIPT_NOT_FOUND                     = 0x80041AB1;
	public static final int CLNTCONN_E_SESSION_NO_USER                      = 0x80041AB2;
	public static final int CLNTCONN_E_DATASOURCE_DELETE_USER_NO_PRIV       = 0x80041AB3;
	public static final int CLNTCONN_E_DATASOURCE_INVALID_AUTH              = 0x80041AB4;
	public static final int CLNTCONN_E_PASSWD_ENCRYPTION_FAILURE            = 0x80041AB5;
	public static final int CLNTCONN_E_3TIER_NO_CONFIG_TYPE                 = 0x80041AB6;
	public static final int CLNTCONN_E_TRUSTED_AUTH_WIN95                   = 0x80041AB7;
	public static final int CLNTCONN_E_DATA_SOURCE_PORT_NO_NEGATIVE         = 0x80041AB8;
	public static final int CLNTCONN_E_PROJECT_NOT_FOUND                    = 0x80041AB9;

	public static final int SCR_E_ATTR_TYPE_MISMATCH                        = 0x80041ABA;
	public static final int SCR_E_UNSPECIFIED_SCRIPT_ERROR                  = 0x80041ABB;
	public static final int SCR_E_SYMBOL_NOT_DEFINED                        = 0x80041ABC;
	public static final int SCR_E_ATTR_EXPECTED                             = 0x80041ABD;
	public static final int SCR_E_SCRIPT_ATTR_VALUE                         = 0x80041ABE;
	public static final int SCR_E_SCRIPT_URL                                = 0x80041ABF;
	public static final int SCR_E_SCRIPT_FORMAT                             = 0x80041AC0;
	public static final int SCR_E_INVALID_ROOT_TAG_NAME                     = 0x80041AC1;

	public static final int PRJCRE_E_INVALID_PROJECT_DEFN_SCRIPT            = 0x80041AC2;
	public static final int PRJCRE_E_INVALID_MD4_PROJECT_DEFN_SCRIPT        = 0x80041AC3;
	public static final int PRJCRE_E_INVALID_CONFIGURATION_DEFN_SCRIPT      = 0x80041AC4;
	public static final int PRJCRE_E_SYMBOL_NOT_DEFINED                     = 0x80041AC5;

	public static final int PRJCRE_E_PROJECT_CREATION_FAILED                = 0x80041AC7;
	public static final int PRJCRE_E_PROJECT_CREATION_AND_CLEANUP_FAILED    = 0x80041AC8;
	public static final int PRJCRE_E_CONFIGURATION_CREATION_FAILED          = 0x80041AC9;
	public static final int PRJCRE_E_TEMP_FILE_CREATION_FAILED              = 0x80041ACA;

	// Security error codes
	public static final int SEC_E_CANT_CONSTRUCT_TOKEN    =   0x80041B00;
	public static final int SEC_E_BAD_TOKEN_STRING        =   0x80041B01;
	public static final int SEC_E_MISSING_TOKEN_ELEMENT   =   0x80041B02;
	public static final int SEC_E_MAX_LIMIT_ON_TOKEN_ELEMENT = 0x80041B03;
	public static final int SEC_E_MISMATCHED_PRIV_SIZE    =   0x80041B04;
	public static final int SEC_E_TOKEN_ALREADY_CONTAINS_PROJECT = 0x80041B05;
	public static final int SEC_E_TOKEN_MISSING_PROJECT = 0x80041B06;
	public static final int SEC_E_CANT_GET_SID		= 0x80041B07;
	public static final int SEC_E_INVALID_USER_RUNTIME = 0x80041B08;
	public static final int SEC_E_INCORRECT_TOKEN_TYPE	= 0x80041B09;
	public static final int SEC_E_TOKEN_ELEMENT_ALREADY_DEFINED = 0x80041B0A;
	public static final int SEC_E_CANT_CREATE_OBJECT = 0x80041B0B;
	public static final int SEC_E_CANT_USE_APPLICATION = 0x80041B0C;
	public static final int SEC_E_ACCESS_DENIED  	= 0x80041B0D;
	public static final int SEC_E_NO_ACCESS_TO_PROJECT = 0x80041B0E;
	public static final int SEC_E_ACCESS_RIGHT_NAME_NOT_FOUND = 0x80041B0F;
	public static final int SEC_E_ACCESS_RIGHT_DESC_NOT_FOUND = 0x80041B10;
	public static final int SEC_E_NOT_CONTAINER_OBJECT	 = 0x80041B11;
	public static final int SEC_E_NOT_USER_OBJECT		 = 0x80041B12;
	public static final int SEC_E_CANT_GET_NT_IDENTITY	 = 0x80041B13;
	public static final int SEC_E_ENCRYPT_ACCESS_TOKEN_FAIL=0x80041B14;
	public static final int SEC_E_DECRYPT_ACCESS_TOKEN_FAIL=0x80041B15;
    public static final int SEC_E_ACCESS_DENIED_NONAME    = 0x80041B16;
    
	public static final int RSLSVR_E_NO_DEFINITION                          = 0x80041C00;
	public static final int RSLSVR_E_CYCLIC_DEFINITION                      = 0x80041C01;
	public static final int RSLSVR_E_INCONSISTENT_PROMPTS                   = 0x80041C02;
	public static final int RSLSVR_E_INCONSISTENT_BLANK_PROMPTS             = 0x80041C03;
	public static final int RSLSVR_E_BAD_EMBEDDED                           = 0x80041C04;
	public static final int RSLSVR_E_ROOT_CONTAINER_IN_RESOLUTION           = 0x80041C05;
	public static final int RSLSVR_E_ROOT_IS_EMBEDDED                       = 0x80041C06;
	public static final int RSLSVR_E_SUBST_CYCLE                            = 0x80041C07;
	
	public static final int RPTSVR_E_LINKED_VIEWTEMPOLATE = 0x80041C08;
	
	//DssCommon error code
	public static final int DSSCOM_E_FTN_CANNOTSET = 0x80041C80;
	
	public static final int SCHDLR_OBJ_CORRUPTED                            = 0x80041D00;
	public static final int SCHDLR_NOT_EVENT_TYPE                           = 0x80041D01;
	public static final int SCHDLR_NOT_TPOINTSERIES_TYPE                    = 0x80041D02;
	
	// Resolution Server Error Code
	public static final int RESSVR_E_NOT_PART_NOT_LOADED                    = 0x80041D03;
	
	// Catalog Server Error Code
	public static final int CATSVR_E_CATSQL_MISSING_COLUMN                  = 0x80041E00;

    // Context Server Error Code
    public static final int CTXSVR_E_PROJECT_NOT_REGISTERED                 = 0x80041E01;
    
    public static final int RPTSVR_E_CANNOT_HANDLE_PROMPT        			= 0x80041E02;
    
    public static final int RPTSVR_E_RCM_LOAD_CACHE_FILE				    = 0x80041E03;
    public static final int RPTSVR_E_NO_PROJECT				                = 0x80041E04;
    public static final int RPTSVR_E_RCM_LOAD_VERSION				        = 0x80041E05;
    public static final int RPTSVR_E_RCM_WRONG_VERSION				        = 0x80041E06;
    
    public static final int RPTSVR_E_RCM_INIT_INVALID_RPTSVR				= 0x80041E07;
    public static final int RPTSVR_E_NO_OBJSRC_IN_SESSION					= 0x80041E08;
    public static final int RPTSVR_E_NO_OBJSRC_IN_RPT_DEF                   = 0x80041E09;
    public static final int RPTSVR_E_RCM_UPDATE_MEMORY_SIZE                 = 0x80041E0A;
    public static final int RPTSVR_E_RCM_CREATE_CACHE_DIR                   = 0x80041E0B;
    public static final int RPTSVR_E_RCM_GET_CURRENT_DIR                    = 0x80041E0C;
    public static final int RPTSVR_E_RCM_CREATE_CACHE_FILE                  = 0x80041E0D;
    public static final int RPTSVR_E_RCM_SAVE_VERSION                       = 0x80041E0E;
    public static final int RPTSVR_E_RCM_INVALID_CACHE_FILE_NAME            = 0x80041E0F;
    public static final int RPTSVR_E_RCM_SAVE_CACHE                         = 0x80041E10;
    public static final int RPTSVR_E_RCM_LOAD_CACHE_INFO                    = 0x80041E11;
    public static final int RPTSVR_MAXIMUM_CACHE_COUNT_REACHED            	= 0x80041E12;
    public static final int RPTSVR_MAXIMUM_CACHE_MEMORY_USAGE_REACHED       = 0x80041E13;
    public static final int RPTSVR_E_RCM_CORRUPTED_CACHE_ENTRY              = 0x80041E14;
    public static final int RPTSVR_E_CANNOT_FIND_SECURITYFILTER             = 0x80041E15;
    public static final int RPTSVR_E_RCM_INVALID_CACHE_IDTYPE				= 0x80041E16;
    public static final int RPTSVR_E_RCM_INSERT_LKUPTABLE             		= 0x80041E17;
    public static final int RPTSVR_E_RCM_ADD_RESULT							= 0x80041E18;
    public static final int RPTSVR_E_RCM_NULL_CACHE_ID						= 0x80041E19;
     
    public static final int CLISVC_E_USERPROFILE_PROJECT_LEVEL				= 0x80041E1A;
    public static final int CATSVR_E_NO_DBROLE								= 0x80041E1B;
    public static final int CATSVR_E_NO_DBMS								= 0x80041E1C;
    public static final int CLISVC_E_DUP_USERLOGIN                          = 0x80041E1D;
    public static final int CLISVC_E_DUP_DBMSLOGIN                          = 0x80041E1E;
    public static final int CLISVC_E_DUP_NTSID                              = 0x80041E1F;
    
	public static final int AUTHEN_E_LOGIN_FAIL_NO_STANDARD_AUTH                   = 0x80041e20;
	public static final int AUTHEN_E_LOGIN_FAIL_GET_CLIENT_NTSID                    = 0x80041e21;
	
    public static final int OBJSVR_E_PROMPT_VALIDATION                      = 0x80041e22;
    public static final int AUTHEN_E_LOGIN_BAD_TOKEN_STRING                 = 0x80041e23;
    public static final int ELESVR_E_PROMPT_FILTER                          = 0x80041E24;

 	public static final int DSSCOM_E_WRITE_FILE                            = 0x80041E25;
    public static final int CATSVR_E_INCOMPLETE_CATALOG_SQL                 = 0x80041E26;
    public static final int AUTHEN_E_LOGIN_FAIL_CHANGED_PASSWORD            = 0x80041E27;
    public static final int AUTHEN_E_USER_NO_PRIV                           = 0x80041E28;
    public static final int AUTHEN_E_SYSTEM_PRIVILEGE                       = 0x80041E29;
    public static final int RPTSVR_E_SAVEAS_VIEWTEMPLATE					= 0x80041E2A;
	public static final int OBJSRV_E_VIEWFILTER_LINKED						= 0x80041E2B;
	public static final int OBJSRV_E_VIEWTEMPLATE_LINKED					= 0x80041E2C;

    public static final int CLISVC_E_NOT_DELTA_FILE                         = 0x80041E2D;
    public static final int CLISVC_E_BAD_DELTA_VERSION                      = 0x80041E2E;
    public static final int CLISVC_E_DELTA_MD_VERSION_INCOMPATIBLE          = 0x80041E2F;
    public static final int CLISVC_E_DELTA_SCHEMA_INCOMPATIBLE              = 0x80041E30;
    
}
