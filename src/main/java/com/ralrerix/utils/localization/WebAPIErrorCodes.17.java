package com.ralrerix.utils.localization;

/**
 * Declares the error codes used throughout the WebAPI.
 */
public class WebAPIErrorCodes {

    public final static int SE_CMI_DIMMETRIC_BRANCH_IN_CUBE                                       = -2147202473;
    public final static int SE_CMI_UNSUPPORTED_METRIC_TYPE                                        = -2147202472;
    public final static int SE_CMI_NONAGGREGATION_IN_METRIC                                       = -2147202471;
    public final static int SE_CMI_METRIC_AND_TEMPLATE_LVL_NOT_MATCHING_IN_CUBE                   = -2147202470;
    public final static int SE_CMI_FACT_ENTRY_LVL_ERROR                                           = -2147202469;
    public final static int SE_CMI_NO_CU_FOUND                                                    = -2147202468;
    public final static int SE_CMI_TABLE_EXPR_GENERATION_ERROR                                    = -2147202467;
    public final static int SE_CMI_METRIC_FITLER_KEY_NOT_IN_TEMPLATE                              = -2147202466;
    public final static int SE_CMI_METRIC_GROUP_BY_KEY_NOT_IN_TEMPLATE                            = -2147202465;
    public final static int SE_CMI_AGG_METRIC_BRANCH_WITH_ZERO_CHECKING                           = -2147202464;
    public final static int SE_CMI_METRIC_NOT_SAFE                                                = -2147202463;
    public final static int SE_CMI_OLD_OLAP_FUNCTION_IN_METRIC                                    = -2147202462;
    public final static int SE_CMI_OVERFLOW_IN_METRIC_CALCULATION                                 = -2147202461;
    public final static int SE_CMI_FACT_ENTRY_LVL_GREATER_THAN_A_FILTER_LEVEL                     = -2147202460;
    public final static int SE_CMI_DUPLICATED_ROWS_OR_NULLCHECKING_SETTINGS_READING_ERROR         = -2147202459;
    public final static int SE_CMI_METRICS_WITH_NESTED_AGGREGATION_NOT_SUPPORTED                  = -2147202458;
    public final static int SE_CMI_DB_ONLY_FUNCTION_IN_METRIC_FORMULA                             = -2147202457;
    public final static int SE_CMI_COMPLEX_METRIC_EXPRESSION_ON_CUBE                              = -2147202456;
    public final static int SE_CMI_GENERIC_ERROR_IN_FILTER                                        = -2147202455;
    public final static int SE_CMI_NULL_IN_FILTER                                                 = -2147202454;
    public final static int SE_CMI_BAD_OR_IN_FILTER                                               = -2147202453;
    public final static int SE_CMI_ANDNOT_OR_ORNOT_IN_FILTER                                      = -2147202452;
    public final static int SE_CMI_UNSUPPORTED_FILTER_NODE                                        = -2147202451;
    public final static int SE_CMI_UNSUPPORTED_FUNCTION_IN_FILTER                                 = -2147202450;
    public final static int SE_CMI_UNSUPPORTED_EXPR_TYPE_IN_FILTER                                = -2147202449;
    public final static int SE_CMI_UNSUPPORTED_MERGE_TYPE_IN_FILTER                               = -2147202448;
    public final static int SE_CMI_GENERIC_FILTER_CONSTRUCTION_ERROR                              = -2147202447;
    public final static int SE_CMI_REPORT_TEMPLATE_ATTRIBUTE_FORM_MISSING_FROM_CUBE_TEMPLATE      = -2147202446;
    public final static int SE_CMI_NO_GOOD_CANDIDATE_METRICS_FOUND                                = -2147202445;
    public final static int SE_CMI_METRIC_CROSS_JOINED_NO_GROUP_BY                                = -2147202444;
    public final static int SE_CMI_REPORT_OLAP_METRIC_BREAK_BY_MISSING_FROM_CUBE_TEMPLATE         = -2147202443;
    public final static int SE_CMI_REPORT_OLAP_METRIC_SORT_BY_MISSING_FROM_CUBE_TEMPLATE          = -2147202442;
    public final static int SE_CMI_GENERIC_CUBE_MISMATCH_ERROR                                    = -2147202441;
    public final static int SE_CMI_ATTRIBUTE_UNAVAILABLE                                          = -2147202440;
    public final static int SE_CMI_ZERO_METRICS_NEEDED                                            = -2147202439;
    public final static int SE_CMI_SECURITY_FILTER_KEY_ATTRIBUTE_UNAVAILABLE                      = -2147202438;
    public final static int SE_CMI_SECURITY_FILTER_LEVEL_ATTRIBUTE_UNAVAILABLE                    = -2147202437;
    public final static int SE_CMI_DIFFERENT_DB_ROLES                                             = -2147202436;
    public final static int SE_CMI_IF_NO_METRIC_REPORT_AND_CUBE_LOWEST_LVL_MUST_BE_THE_SAME       = -2147202435;
    public final static int SE_CMI_NON_HDA_USER_CANNOT_USE_HDA_CUBE                               = -2147202434;
    public final static int SE_CMI_REPORTS_WITH_ZERO_RL_METRICS_CAN_ONLY_HIT_CUBE_WITH_FOJ_SUPPORT= -2147202433;
    public final static int SE_CMI_DISTINGUISH_DUPLICATED_ROWS_MISMATCH_FOR_CUBE_AND_REPORT       = -2147202432;
    public final static int SE_CMI_VLDB_SETTING_MISMATCH_FOR_CUBE_AND_REPORT                      = -2147202431;
    public final static int SE_CMI_USER_LOCALE_NOT_SUPPORTED_IN_CUBE                              = -2147202430;
    public final static int SE_CMI_GENERIC_METRIC_MISMATCH_ERROR                                  = -2147202429;
    public final static int SE_CMI_GROUP_BY_ATTRIBUTE_UNAVAILABLE                                 = -2147202428;
    public final static int SE_CMI_FILTER_KEY_ATTRIBUTE_UNAVAILABLE                               = -2147202427;
    public final static int SE_CMI_FILTERING_KEY_ATTRIBUTE_UNAVAILABLE                            = -2147202426;
    public final static int SE_CMI_GENERIC_METRIC_VS_METRIC_MISMATCH_ERROR                        = -2147202425;
    public final static int SE_CMI_FILTER_NOT_RESTRICTIVE_ENOUGH                                  = -2147202424;
    public final static int SE_CMI_FILTER_UNIT_ROOT_NODE_NOT_SUPPORTED                            = -2147202423;
    public final static int SE_CMI_FILTER_PRED_NODE_NOT_SUPPORTED                                 = -2147202422;
    public final static int SE_CMI_FILTER_TABLE_NODE_NOT_SUPPORTED                                = -2147202421;
    public final static int SE_CMI_FILTER_METRIC_NODE_NOT_SUPPORTED                               = -2147202420;
    public final static int SE_CMI_FILTER_METRIC_EXPR_NODE_NOT_SUPPORTED                          = -2147202419;
    public final static int SE_CMI_FILTER_RELATIONSHIP_NODE_NOT_SUPPORTED                         = -2147202418;
    public final static int SE_CMI_FILTER_FACT_NODE_NOT_SUPPORTED                                 = -2147202417;
    public final static int SE_CMI_PERFORM_OR_FAILED                                              = -2147202416;
    public final static int SE_CMI_DB_ONLY_FUNCTION_IN_FILTER                                     = -2147202415;
    public final static int SE_CMI_INVALID_BETWEEN_IN_FILTER                                      = -2147202414;
    public final static int SE_CMI_STRING_COMPARISON_NOT_ALLOWED                                  = -2147202413;
    public final static int SE_CMI_INCOMPATIBLE_DATA_TYPES_IN_FILTER                              = -2147202412;
    public final static int SE_CMI_UNSUPPORTED_ELEMENT_IN_FILTER                                  = -2147202411;
    public final static int SE_CMI_UNSATISFIABLE_CONDITION_IN_FILTER                              = -2147202410;
    public final static int SE_CMI_STRING_COMPARISON_NOT_ALLOWED_IN_SORT_BY                       = -2147202409;
    public final static int SE_CMI_FILTERS_CANNOT_ENSURE_ALL_DATA_NEEDED_IS_IN_CUBE               = -2147202408;
    public final static int SE_CMI_DIM_METRIC_LEAF_EXPECTED                                       = -2147202407;
    public final static int SE_CMI_NULL_AGG_METRIC                                                = -2147202406;
    public final static int SE_CMI_AGG_METRIC_LEAF_EXPECTED                                       = -2147202405;
    public final static int SE_CMI_NON_AGG_FUNCTION_FOUND                                         = -2147202404;
    public final static int SE_CMI_DIFFERENT_AGG_TABLE_HIT                                        = -2147202403;
    public final static int SE_CMI_DISTINCT_FOUND_ON_AGGREGATION_FUNCTION                         = -2147202402;
    public final static int SE_CMI_NONAGGREGATABLE_METRIC                                         = -2147202401;
    public final static int SE_CMI_FUNCTION_EXPECTED                                              = -2147202400;
    public final static int SE_CMI_ADDITIONAL_CHECKS1                                             = -2147202399;
    public final static int SE_CMI_ADDITIONAL_CHECKS2                                             = -2147202398;
    public final static int SE_CMI_ADDITIONAL_CHECKS3                                             = -2147202397;
    public final static int SE_CMI_ADDITIONAL_CHECKS4                                             = -2147202396;
    public final static int SE_CMI_NULL_CHECKING_FOR_ANALYTICAL_ENGINE_MISMATCH                   = -2147202395;
    public final static int SE_CMI_DIFFERENT_METRIC_FORMULA                                       = -2147202394;
    public final static int SE_CMI_DIFFERENT_TRANSORMATIONS_USED                                  = -2147202393;
    public static final int SE_CMI_AGGREGATION_ON_ATTRIBUTES_RELATED_TO_TRANSFORMATION_ATTRIBUTES = -2147202392;
    public final static int QE_E_TOO_MANY_ROWS                                                    = -2147202391;
    public final static int SE_CMI_NONAGG_TYPE_MISMATCH                                           = -2147202390;
    public final static int SE_CMI_SAME_LEVEL_METRIC_REQUIRED_FOR_NONAGG_BY_REL                   = -2147202389;
    public final static int SE_CMI_NONAGG_ON_DIFFERENT_HIERARCHIES                                = -2147202388;
    public final static int SE_CMI_UNSUPPORTED_ELEMENT_IN_NESTED_AGG_METRIC                       = -2147202387;
    public final static int SE_CMI_NESTED_AGG_METRIC_WITH_TRANSFORMATION                          = -2147202386;
    public final static int SE_CMI_CANNOT_PERFROM_NONAGG_BY_FACT_ON_CUBE_METRIC                   = -2147202385;
    public final static int SE_CMI_USER_DOESNT_HAVE_DYNAMIC_SOURCING_PRIVILEGE                    = -2147202384;
	public final static int DFC_E_USER_GROUP_LOOP_DEF                                             = -2147202383;
    public final static int SE_CMI_DIFFERENT_MDX_SOURCE_TABLE_USED                                = -2147202382;
    public final static int SE_CMI_UNEXPECTED_COMP_UNIT_STRUCTURE                                 = -2147202381;
    public final static int SE_CMI_NEED_ATTRIBUTE_OUTER_JOINS_FOR_NON_AGG_BY_LOOK_UP              = -2147202380;
    public final static int SE_CMI_PARENT_CHILD_ORDER_PROBLEM                                     = -2147202379;
    public final static int SE_CMI_UNSUPPORTED_FUNCTION_IN_METRIC_FORMULA                         = -2147202378;
    public final static int SE_CMI_SAME_NONAGGREGATION_METRIC_WITH_DIFFERENT_GROUP_BYS            = -2147202377;
    public final static int SE_CMI_NONAGG_ON_ATTR_RELATED_TO_SECURITY_FILTER_BOTTOM_ATTR          = -2147202376;
    public final static int SE_CMI_VLDB_NONAGG_OPTIMIZATION_PROBLEM                               = -2147202375;
    public final static int SE_CMI_NONAGG_ON_NESTED_AGG_NOT_SUPPORTED                             = -2147202374;
    public final static int SE_CMI_NONE_FILTERING_NONAGG_BY_LKP_NOT_SUPPORTED                     = -2147202373;
    public final static int DFC_E_CUBE_IR_DEL_FILTER                                              = -2147202372;
    public final static int DFC_E_CUBE_IR                                                         = -2147202371;
    public final static int DFC_E_CUBE_IR_FILTER_QB_FFSQL                                         = -2147202370;
    public final static int DFC_E_CUBE_IR_REPORT_TEMP_ADD                                         = -2147202369;
    public final static int DFC_E_CUBE_IR_REPORT_TEMP_DELETE                                      = -2147202368;
    public final static int DFC_E_CUBE_IR_REPORT_TEMP_UPDATE                                      = -2147202367;
    public final static int DFC_E_CUBE_DR_TEMP                                                    = -2147202366;
    public final static int DFC_E_CUBE_IR_DR_TEMP                                                 = -2147202365;
    public static final int SE_CMI_VLDB_NESTED_AGG_OUTER_JOIN_UNSUPPORTED_VALUE                   = -2147202364;
    public static final int SE_CMI_UNSUPPORTED_INCREMENTAL_REFRESH                                = -2147202363;
    public final static int SE_CMI_NULLCHECK_UNDER_UNSUPPORTED_FUNC                               = -2147202361;
    public static final int SE_CMI_DIFFERENT_METRIC_GROUP_BY_LEVELS                               = -2147202360;
    public final static int SE_CMI_NONAGG_BY_LKP_ON_INCR_REFR_CUBE_NOT_SUPPORTED                  = -2147202359;
    public final static int SE_CMI_METRIC_FILTER_KEY_NOT_IN_TEMPLATE                              = -2147202358;
    public final static int DFC_E_IRR_CS_CG                                       				  = -2147202357;

	public final static int QE_STR_STAT_SQL_GENERATION				= -2147464500;
	public final static int QE_STR_STAT_SQL_EXEC_DBROLE				= -2147464499;
 	public final static int QE_STR_STAT_DATA_FETCH 					= -2147464498;
 	public final static int QE_STR_STAT_OTHER_PROC_DURA				= -2147464497;
 	public final static int QE_STR_STAT_EXEC_DURA					= -2147464496;
 	public final static int QE_STR_STAT_DATA_FETCH_DURA				= -2147464495;
 	public final static int QE_STR_STAT_DATA_FETCH_FROM_DS			= -2147464494;
 	public final static int QE_STR_STAT_TOTAL_DATA_FETCH_DURA		= -2147464493;
 	
 	public final static int DFC_E_CUBE_IR_FILTER_DELETE_MDX = -2147202348;
 	
 /** PSE Related Error Codes **/
 	public final static int QE_STR_STAT_QUERY_GEN	= -2147464491;
    public final static int QE_STR_STAT_QUERY_EXEC	= -2147464490;
    public final static int QE_STR_STAT_PROJ_EXEC_TIME_PSE	= -2147464489;
    public final static int QE_STR_STAT_TOTAL_ELAPSED_TIME	= -2147464488;
    public final static int QE_STR_STAT_PSE_EXPLAIN	= -2147464487;
    public final static int QE_STR_STAT_SUM_DATA_FETCHING	= -2147464486;
    public final static int QE_STR_STAT_SUM_DATA_TRANSFER	= -2147464485;
    public final static int QE_STR_STAT_SUM_ANA_PROC_TIME	= -2147464484;
    public final static int QE_STR_STAT_SUM_OTHER_PROC	= -2147464483;
    public final static int QE_STR_STAT_NUM_DS_QUERY_PASSES	= -2147464482;
    public final static int QE_STR_STAT_NUM_ANA_PASSES	= -2147464481;
    public final static int QE_STR_STAT_QUERY_EXECUTION	= -2147464480;
    public final static int QE_STR_STAT_DATA_FETCH_PROC	= -2147464479;
    public final static int QE_STR_STAT_DATA_XFER_FROM_DS	= -2147464478;
    public final static int QE_STR_STAT_ANA_PROCESSING	= -2147464477;
    public final static int QE_STR_STAT_OTHER_PROCESSING	= -2147464476;
    public final static int QE_STR_STAT_PSE_NOT_SUPPORTED	= -2147464475;
    
    public final static int SE_CMI_REPORT_HAS_SAP_VARIABLE						= -2147202330;

    public final static int QE_STR_STAT_PSE_NOT_SUPPORTED_HDA        = -2147464473;
    public final static int QE_STR_STAT_PSE_NOT_SUPPORTED_UD         = -2147464472;
    public final static int QE_STR_STAT_PSE_NOT_SUPPORTED_HDA_UD     = -2147464471;
    
 	public final static int DSSCOM_E_MESSAGE_CURRUPTED = -2147202326;
 	
 	/** Error Codes for parameters**/
    public final static int DFC_E_NOT_PARAMS  = -2147202325;
    public final static int DFC_BDE_CONNECTION_ERROR = -2147071252;
    
    public final static int DSSCOM_E_RELATIONSHIP_NOTEXIST  = -2147202316;
    public final static int MDSVR_E_GARBAGE_INFO = -2147202315;
    public final static int MDSVR_E_FORCE_COLLECTED_GARBAGE = -2147202314;
    public final static int DSSCOM_E_CUBE_DEFN_CHANGED = -2147202313;

    public final static int MDSRV_E_DUP_ID = -2147202312;
    public final static int DSSCOM_E_CHANGE_OBJECT_ID = -2147202311;
    public final static int MDSRV_E_CHANGE_SYSTEM_OBJECT_ID = -2147202310;
    public final static int MDSRV_E_WELL_KNOWN_ID = -2147202309;
    public final static int MDSRV_E_CHANGE_LOCALE_ID = -2147202308;
    
    public final static int DSSCOM_E_CUBE_INSTANCE_LINKED = -2147202307;

    public static final int OBJSVR_E_BAD_DIMENSION_TYPE = -2147202306;
    public static final int OBJSVR_E_BAD_CONSOLIDATIONELEMENT_TYPE = -2147202305;
    public static final int OBJSVR_E_DIMENSION_FIXED = -2147202304;
    public static final int DSSCOM_E_CANNOT_COPY_DUE_TO_CUBE_QUOTA_EXCEEDED = -2147202303;

    public static final int DSSCOM_E_OVERWRITE_REPORT_IN_DOCUMENT = -2147202302;

    public static final int DSSCOM_E_NO_RELATED_TABLE = -2147202301;
    
    public static final int DSSCOM_E_UNRECOGNIZED_XDATYPE = -2147202300;
    
    public static final int DSSCOM_E_APPLY_OPERATIONS_FAILED = -2147202299;

    public static final int AUTHEN_E_REMOVE_USER_FROM_USER			= -2147202298;
    public static final int DSSCOM_E_UNSUPPORTED_XDATYPE = -2147202297;
    public static final int DSSCOM_E_UNSUPPORTED_FILETYPE = -2147202296;
    public static final int DSSCOM_E_FFSQL_ERROR_OBTAIN_DATA = -2147202295;
    
	public static final int DSSCOM_E_CLIENTID_SECRET_NOFOUND = -2147202294;
	public static final int DSSCOM_E_NOTSUPPORT_ODBC = -2147202293;
	
	/* Two Factor Authentication */
	public final static int AUTHEN_E_SECOND_FACTOR_AUTH_FAIL		= -2147202292;
	
	/* RalreRix_Usher_QR_Code_Login */
	public final static int AUTHEN_E_USHER_QR_CODE_LOGIN_FAIL		= -2147202291;
	
	public final static int DSSCOM_E_CANNOT_EXPORT_DUE_TO_DSN_CONVERSION_FAILURE = -2147202290;
	
	public final static int DSSCOM_E_CANNOT_IMPORT_DUE_TO_MISSING_CUBE = -2147202289;

    public final static int AUTHEN_E_LOGIN_EMPTY_USERNAME           = -2147202288;
    public final static int AUTHEN_E_USER_LOCKED_EXCEED_FAIL_ATTEPTS= -2147202287;
    public final static int AUTHEN_E_LOGIN_PASSWORD_FAIL            = -2147202286;
    public final static int AUTHEN_E_LOGIN_CANNOT_FIND_USER         = -2147202285;  
    public final static int AUTHEN_E_LOGIN_WITH_INFO                = -2147202284;
    
    public final static int DSSCOM_E_CANNOT_SAVE_DUE_TO_BROKEN_SUBSCRIPTION_DEPENDENCY = -2147202283;
    
	public final static int DSSCOM_E_URL_IMPORT_NOTALLOWED = -2147071210;

	public final static int DFC_ENG_LESS_TRANS_ATTR_DEFUNITS         = -2147202281;

	public final static int AUTHEN_E_LDAP_PLATFORM_NOT_FOUND = -2147202280;
	public final static int AUTHEN_E_USHER_NO_ORGID = -2147202279; 
	public final static int AUTHEN_E_USHER_NO_URL = -2147202278;

    public final static int AUTHEN_E_USHER_NO_ADMIN_TOKEN = -2147202277;

	public final static int DSSCOM_E_THUMBNAIL_EXCEED_SIZELIMIT = -2147202276;

	public final static int	DSSCOM_E_SHAREDPERSONALVIEWLINK_CANNOT_BE_FIND = -2147464419;

    // MCE link error codes
    public final static int MCE_LINK_E_RELATION = -2147464148;
    public final static int MCE_LINK_E_DATASET = -2147464147;
    public final static int MCE_LINK_E_GENERAL = -2147464146;

	public final static int MWS_E_INACTIVE_SESSION			= -2147201023;
	public final static int MWS_E_ROOTFOLDER_ACCESS			= -2147201022;
	public final static int MWS_E_ROOTFOLDER_SEARCH			= -2147201021;
	public final static int MWS_E_SEARCHROOT_NOT_FOUND		= -2147201020;
	public final static int MWS_E_JAVA_STRING_TO_INT		= -2147201019;
	public final static int MWS_E_GETOBJECT_BY_ID			= -2147201018;
	public final static int MWS_E_POPULATE_OBJ				= -2147201017;
	public final static int MWS_E_GETOBJECT_OWNER			= -2147201016;
	public final static int MWS_E_GETINBOX_MSGS				= -2147201015;
	public final static int MWS_E_LOGON_FAILED				= -2147201014;
	public final static int MWS_E_PROJECT_SRCS_XML			= -2147201013;
	public final static int MWS_E_EXECUTION_STATUS			= -2147201012;
	public final static int MWS_E_INVALID_INPUTS			= -2147201011;
	public final static int MWS_E_CATCHALL_THROWABLE		= -2147201010;
	public final static int MWS_E_LICENSE_CHECK				= -2147201008;
	public final static int MWS_E_USER_MISSING				= -2147201005;
	public final static int MWS_I_EXECUTION_CANCELLED		= -2147201004;
	public final static int MWS_W_SESSION_NOT_CLOSED		= -2147201003;
	public final static int MWS_W_BAD_INBOX_ITEM_ID			= -2147201002;
	public final static int MWS_W_BAD_INBOX_ITEM_LINK		= -2147201001;
	public final static int MWS_W_BROWSE_IS_CANCELLED			= -2147201000;
	public final static int MWS_E_BROWSE_CANCEL_FAILED		= -2147200999;
	public final static int MWS_W_NO_ATTR_ELEMENTS			= -2147200998;
	public final static int MWS_E_BAD_OBJECT_ID				= -2147200997;
	public final static int MWS_E_ATTR_ELEMENTS_FAILED		= -2147200996;
	public final static int MWS_W_SEARCH_PURGE_FAILED		= -2147200995;
	public final static int MWS_E_USERINFO_FAILED			= -2147200994;
	public final static int MWS_W_BEGIN_END_MISMATCH		= -2147200993;
	public final static int MWS_E_WEBSEARCH_EXCEPTION 		= -2147200992;
	public final static int MWS_W_FOLDERPATH_CALC			= -2147200991;
	public final static int MWS_I_BROWSE_CANCEL_STATUS		= -2147200990;
	public final static int MWS_W_BROWSE_CANCEL_STATUS		= -2147200989;
	
}
