package com.ralrerix.utils.localization;

/**
 * Integer error-code constants used for localized messages.
 */
public class WebAPIErrorCodes {

    /**
     * Predicates and predicate elements
     */
    public static final int SDK_C_WHERE = -2147481521;
    public static final int SDK_C_EVAL_SET = -2147481520;
    public static final int SDK_C_RELATEBY = -2147481519;
    public static final int SDK_C_RELATEBYFACT = -2147481518;
    public static final int SDK_C_RELATEBYTABLE = -2147481517;
    public static final int SDK_C_SYSTEM_DEFAULT = -2147481516;
    public static final int SDK_C_HAS = -2147481515;
    public static final int SDK_C_IS = -2147481514;
    public static final int SDK_C_METRIC = -2147481513;
    public static final int SDK_C_DRILLING_TARGET = -2147481512;
    public static final int SDK_C_OP_NOT_IN = -2147481511;
    public static final int SDK_C_OP_INTERSECT = -2147481510;

    public static final int SDK_C_OP_INTERSECTIN = -2147481509;

    /**
     * Templates
     */
    public static final int SDK_C_RW_DEFAULT_FONT_NAME = -2147481508;
    public static final int SDK_C_RW_DEFAULT_FONT_SIZE = -2147481507;

    /**
     * Report Services Client
     */
    public static final int SDK_C_REPORT = -2147481506;
    public static final int SDK_C_REPORT_SERVICES = -2147481505;
    /**
     * Month Names
     */
    public static final int SDK_C_JANUARY = -2147481504;
    public static final int SDK_C_FEBRUARY = -2147481503;
    public static final int SDK_C_MARCH = -2147481502;
    public static final int SDK_C_APRIL = -2147481501;
    public static final int SDK_C_MAY = -2147481500;
    public static final int SDK_C_JUNE = -2147481499;
    public static final int SDK_C_JULY = -2147481498;
    public static final int SDK_C_AUGUST = -2147481497;
    public static final int SDK_C_SEPTEMBER = -2147481496;
    public static final int SDK_C_OCTOBER = -2147481495;
    public static final int SDK_C_NOVEMBER = -2147481494;
    public static final int SDK_C_DECEMBER = -2147481493;

    /**
     * Period Orders
     */

    public static final int SDK_C_FIRST = -2147481492;
    public static final int SDK_C_SECOND = -2147481491;
    public static final int SDK_C_THIRD = -2147481490;
    public static final int SDK_C_FOURTH = -2147481489;
    public static final int SDK_C_FIFTH = -2147481488;

    /**
     * Week Names
     */

    public static final int SDK_C_SUNDAY = -2147481487;
    public static final int SDK_C_MONDAY = -2147481486;
    public static final int SDK_C_TUESDAY = -2147481485;
    public static final int SDK_C_WEDNESDAY = -2147481484;
    public static final int SDK_C_THURSDAY = -2147481483;
    public static final int SDK_C_FRIDAY = -2147481482;
    public static final int SDK_C_SATURDAY = -2147481481;

    /**
     * Dynamic Dates
     */

    public static final int SDK_C_PLUS = -2147481480;
    public static final int SDK_C_MINUS = -2147481479;
    public static final int SDK_C_NOW = -2147481478;
    public static final int SDK_C_THIS_FRIDAY = -2147481477;
    public static final int SDK_C_THIS_MONDAY = -2147481476;
    public static final int SDK_C_THIS_SUNDAY = -2147481475;
    public static final int SDK_C_THIS_TUESDAY = -2147481474;
    public static final int SDK_C_THIS_WEDNESDAY = -2147481473;
    public static final int SDK_C_THIS_THURSDAY = -2147481472;
    public static final int SDK_C_THIS_SATURDAY = -2147481471;
    public static final int SDK_C_THIS_WEEK = -2147481470;
    public static final int SDK_C_THIS_MONTH = -2147481469;
    public static final int SDK_C_THIS_YEAR = -2147481468;
    public static final int SDK_C_TODAY = -2147481467;
    public static final int SDK_C_TIME_OF_YEAR_WITH_OFFSET = -2147481466;
    public static final int SDK_C_TIME_WITH_OFFSET = -2147481465;
    public static final int SDK_C_TIME_OF_YEAR_WITH_DOW = -2147481464;
    public static final int SDK_C_TIME_OF_YEAR = -2147481463;
    public static final int SDK_C_DOW_OF_MONTH_WITH_OFF = -2147481462;
    public static final int SDK_C_DAY_OF_MONTH_WITH_OFF = -2147481461;
    public static final int SDK_C_LAST_OF_MONTH_WITH_OFF = -2147481460;
    public static final int SDK_C_N_TO_LAST_OF_MONTH_WITH_OFF = -2147481459;
    public static final int SDK_C_DAYS = -2147481458;
    public static final int SDK_C_WEEKS = -2147481457;
    public static final int SDK_C_MONTHS = -2147481456;
    public static final int SDK_C_YEARS = -2147481455;
    public static final int SDK_C_NTH_DOW_OF_MONTH = -2147481454;
    public static final int SDK_C_N_TO_LAST_DAY_OF_MONTH = -2147481453;
    public static final int SDK_C_DAY_OF_MONTH = -2147481452;
    public static final int SDK_C_DOW_OF_WEEK_WITH_OFF = -2147481451;
    public static final int SDK_C_DOW_OF_WEEK = -2147481450;
    public static final int SDK_C_PLUS_N_DAYS = -2147481449;


    //begin project data sets
    /**
     * Report Wizard and Report Builder
     */
    public static final int DSSCOM_C_PDS_REPORT_WIZARD_NAME = -2147481448;
    public static final int DSSCOM_C_PDS_REPORT_WIZARD_DESC = -2147481447;
    public static final int DSSCOM_C_PDS_REPORT_BUILDER_NAME = -2147481446;
    public static final int DSSCOM_C_PDS_REPORT_BUILDER_DESC = -2147481445;
    /**
     * Blank Grid Report
     */
    public static final int DSSCOM_C_PDS_BLANK_REPORT_NAME = -2147481444;
    public static final int DSSCOM_C_PDS_BLANK_REPORT_DESC = -2147481443;
    /**
     * Embedded Prompted Grid Template
     */
    public static final int DSSCOM_C_PDS_TEMPLATE_EMBEDDED_PROMPTED = -2147481442;
    /**
     * Embedded Prompted Filter
     */
    public static final int DSSCOM_C_PDS_FILTER_EMBEDDED_PROMPTED = -2147481441;
    /**
     * All Filters
     */
    public static final int DSSCOM_C_PDS_PROMPT_ALL_FILTERS_NAME = -2147481440;
    public static final int DSSCOM_C_PDS_PROMPT_ALL_FILTERS_TITLE = -2147481439;
    public static final int DSSCOM_C_PDS_PROMPT_ALL_FILTERS_MEANING = -2147481438;
    public static final int DSSCOM_C_PDS_SEARCH_ALL_FILTERS_NAME = -2147481437;
    /**
     * All Templates
     */
    public static final int DSSCOM_C_PDS_PROMPT_ALL_TEMPLATES_NAME = -2147481436;
    public static final int DSSCOM_C_PDS_PROMPT_ALL_TEMPLATES_TITLE = -2147481435;
    public static final int DSSCOM_C_PDS_PROMPT_ALL_TEMPLATES_MEANING = -2147481434;
    public static final int DSSCOM_C_PDS_SEARCH_ALL_TEMPLATES_NAME = -2147481433;
    /**
     * All Metrics
     */
    public static final int DSSCOM_C_PDS_PROMPT_ALL_METRICS_NAME = -2147481432;
    public static final int DSSCOM_C_PDS_PROMPT_ALL_METRICS_TITLE = -2147481431;
    public static final int DSSCOM_C_PDS_PROMPT_ALL_METRICS_MEANING = -2147481430;
    public static final int DSSCOM_C_PDS_SEARCH_ALL_METRICS_NAME = -2147481429;
    /**
     * All Attributes
     */
    public static final int DSSCOM_C_PDS_PROMPT_ALL_ATTRIBUTES_NAME = -2147481428;
    public static final int DSSCOM_C_PDS_PROMPT_ALL_ATTRIBUTES_TITLE = -2147481427;
    public static final int DSSCOM_C_PDS_PROMPT_ALL_ATTRIBUTES_MEANING = -2147481426;
    public static final int DSSCOM_C_PDS_SEARCH_ALL_ATTRIBUTES_NAME = -2147481425;
    /**
     * All Hierarchies
     */
    public static final int DSSCOM_C_PDS_PROMPT_ALL_HIERARCHIES_NAME = -2147481424;
    public static final int DSSCOM_C_PDS_PROMPT_ALL_HIERARCHIES_TITLE = -2147481423;
    public static final int DSSCOM_C_PDS_PROMPT_ALL_HIERARCHIES_MEANING = -2147481422;
    /**
     * All Metrics Qualification
     */
    public static final int DSSCOM_C_PDS_QUALIFY_ALL_METRICS_NAME = -2147481421;
    public static final int DSSCOM_C_PDS_QUALIFY_ALL_METRICS_TITLE = -2147481420;
    public static final int DSSCOM_C_PDS_QUALIFY_ALL_METRICS_MEANING = -2147481419;
    /**
     * Total / Aggregation
     */
    public static final int DSSCOM_C_PDS_TOT_AGG = -2147481418;
    /**
     * Form Names
     */
    public static final int DSSCOM_C_PDS_FORM_ID_NAME = -2147481417;
    public static final int DSSCOM_C_PDS_FORM_DESC_NAME = -2147481416;

    public static final int DSSCOM_C_PDS_FUNC_UNION = -2147481415;
    public static final int DSSCOM_C_PDS_FUNC_EXCEPT = -2147481414;
    public static final int DSSCOM_C_PDS_FUNC_COALESCE = -2147481410;
/*
 * Statements
 */

    public static final int DSSCOM_C_PDS_BLANK_VIEW_REPORT_NAME = -2147481413;
    public static final int DSSCOM_C_PDS_BLANK_VIEW_REPORT_DESC = -2147481412;
    public static final int DSSCOM_C_PDS_TEMPLATE_EMBEDDED_VIEW = -2147481411;
/*
 * Cube
 */
    public static final int DSSCOM_C_PDS_BLANK_OLAP_REPORT_NAME = -2147481409;
    public static final int DSSCOM_C_PDS_BLANK_OLAP_REPORT_DESC = -2147481408;
/*
 * Dashboard
 */
    public static final int DSSCOM_C_PDS_NEWPRJ_BLANKDASHBOARD      = -2147481407;
    public static final int DSSCOM_C_PDS_XDA_CELLFORMAT_MIX = -2147481406;
    public static final int DSSCOM_C_PDS_NEWPRJ_BLANKDASHBOARD_DESC = -2147481405;
    public static final int DSSCOM_C_PDS_NEWPRJ_BLANKDOCUMENT_DESC = -2147481404;
    public static final int DSSCOM_C_PDS_SVR_SEC_ADMINS_DESC = -2147481403;
    public static final int DSSCOM_C_PDS_SVR_RESOURCE_SETTING_ADMINS_DESC = -2147481402;
    public static final int DSSCOM_C_PDS_SVR_OPERATIONS_MONITORS_DESC = -2147481401;
    //end project data sets

    public static final int DSSCOM_C_PDS_SVR_OPERATIONS_ADMINS_DESC = -2147481400;
    public static final int DSSCOM_C_PDS_SVR_BULK_ADMINS_DESC = -2147481399;
    public static final int DSSCOM_C_PDS_USER_ADMINS_DESC = -2147481398;
    public static final int DSSCOM_C_PDS_SVR_CONF_ADMINS_DESC = -2147481397;

    //begin project default full privilege groups
    public static final int DSSCOM_C_PDS_PROJECT_BULK_ADMINS_NAME = -2147481396;
    public static final int DSSCOM_C_PDS_PROJECT_BULK_ADMINS_DESC = -2147481395;

    public static final int DSSCOM_C_PDS_PROJECT_OPERATIONS_ADMINS_NAME = -2147481394;
    public static final int DSSCOM_C_PDS_PROJECT_OPERATIONS_ADMINS_DESC = -2147481393;

    public static final int DSSCOM_C_PDS_PROJECT_OPERATIONS_MONITORS_NAME = -2147481392;
    public static final int DSSCOM_C_PDS_PROJECT_OPERATIONS_MONITORS_DESC = -2147481391;

    public static final int DSSCOM_C_PDS_PROJECT_RESOURCE_SETTINGS_ADMINS_NAME = -2147481390;
    public static final int DSSCOM_C_PDS_PROJECT_RESOURCE_SETTINGS_ADMINS_DESC = -2147481389;

    public static final int DSSCOM_C_PDS_PROJECT_SECURITY_ADMINS_NAME = -2147481388;
    public static final int DSSCOM_C_PDS_PROJECT_SECURITY_ADMINS_DESC = -2147481387;

    // Security role 2fa exempt
    public static final int DSSCOM_C_PDS_USER_SECOND_FACTOR_EXEMPT_DESC = -2147481386;
    //end project default full privilege groups

    //begin default dossiers
    public static final int DSSCOM_C_PDS_NEWPRJ_NEWDOSSIERS_DESC = -2147481385;
    public static final int DSSCOM_C_PDS_NEWPRJ_DOSSIERS_N = -2147481384;
    public static final int DSSCOM_C_PDS_NEWPRJ_NEWDOSSIER = -2147481383;
    public static final int AUTH_C_NO_PROJECT_ACCESSIBLE = -2147481382;
    public static final int DSSCOM_C_PDS_NEWPRJ_NEWDOSSIER_DESC = -2147481381;
    //end default dossiers

    public static final int DSSCOM_C_PDS_SEGMENT_OBJECTS = -2147481360;
    public static final int DSSCOM_C_PDS_PRIVATE_SEGMENTS_FOLDER = -2147481359;
    
    
    /**
     * Obsolete
     */
    public static final int Obsolete_SDK_C_OP_AND_Obsolete = -2147481247;
    public static final int SDK_C_COMPOUND_METRICS_FOLDER_NAME = -2147481246;
    public static final int SDK_C_TITLE_FONT_NAME = -2147481245;
    public static final int SDK_C_SELECTOR_FONT_NAME = -2147481244;
    public static final int SDK_C_TITLE_FONT_SIZE = -2147481243;
    public static final int SDK_C_SELECTOR_FONT_SIZE = -2147481242;
    public static final int SDK_C_DM_WHERE = -2147481241;

    /**
     * Metric rank presentation
     */
    public static final int SDK_C_MRP_HIGHEST = -2147481240;
    public static final int SDK_C_MRP_LOWEST = -2147481239;
    public static final int SDK_C_MRP_EXCL_HIGHEST = -2147481238;
    public static final int SDK_C_MRP_EXCL_LOWEST = -2147481237;
    public static final int SDK_C_MRP_BETWEEN = -2147481236;
    public static final int SDK_C_MRP_NOT_BETWEEN = -2147481235;
    public static final int SDK_C_MRP_EQUAL = -2147481234;
    public static final int SDK_C_MRP_NOT_EQUAL = -2147481233;
    public static final int SDK_C_MRP_RANK_TEMPLATE = -2147481232;
    public static final int SDK_C_MRP_PERCENT_TEMPLATE = -2147481231;

    /**
     * Operators
     */
    public static final int SDK_C_OP_EQUAL = -2147481230;
    public static final int SDK_C_OP_NOT_EQUAL = -2147481229;
    public static final int SDK_C_OP_GREATER = -2147481228;
    public static final int SDK_C_OP_GREATER_EQUAL = -2147481227;
    public static final int SDK_C_OP_LESS = -2147481226;
    public static final int SDK_C_OP_LESS_EQUAL = -2147481225;
    public static final int SDK_C_OP_BEGINS_WITH = -2147481224;
    public static final int SDK_C_OP_NOT_BEGINS_WITH = -2147481223;
    public static final int SDK_C_OP_ENDS_WITH = -2147481222;
    public static final int SDK_C_OP_NOT_ENDS_WITH = -2147481221;
    public static final int SDK_C_OP_CONTAINS = -2147481220;
    public static final int SDK_C_OP_NOT_CONTAINS = -2147481219;
    public static final int SDK_C_OP_IN_LIST = -2147481218;
    public static final int SDK_C_OP_NOT_IN_LIST = -2147481217;
    public static final int SDK_C_OP_IS_NULL = -2147481216;
    public static final int SDK_C_OP_IS_NOT_NULL = -2147481215;
    public static final int SDK_C_FN_APPLY_SYMPLE = -2147481214;
    public static final int SDK_C_FN_APPLY_COMPARISON = -2147481213;
    public static final int SDK_C_FN_APPLY_RELATIVE = -2147481212;
    public static final int SDK_C_FN_APPLY_LOGIC = -2147481211;
    public static final int SDK_C_FN_APPLY_AGGREGATION = -2147481210;
    public static final int SDK_C_DM_PREF_EVALSET = -2147481209;
    public static final int SDK_C_DM_PREF_SETOF = -2147481208;
    public static final int SDK_C_DM_PREF_BREAKBY = -2147481207;
    public static final int SDK_C_DM_RPT_BASE_LVL = -2147481206;
    public static final int SDK_C_OPERATOR_OR = -2147481205;
    public static final int SDK_C_OPERATOR_AND = -2147481204;


    /**
     * Filter Description
     */
    public static final int SDK_C_FD_TOP = -2147481200;
    public static final int SDK_C_FD_BOTTOM = -2147481199;
    public static final int SDK_C_FD_RANK_OF = -2147481198;
    public static final int SDK_C_FD_PERCENT_OF = -2147481197;
    public static final int SDK_C_FD_RELATE_BY = -2147481196;
    public static final int SDK_C_FD_EXCLUDE = -2147481195;
    public static final int SDK_C_FD_RELATIONSENTENCE = -2147481184;

    /**
     * Rank of sentence
     */
    public static final int SDK_C_FD_RANKOFSENTENCEFIRST = -2147481168;
    public static final int SDK_C_FD_RANKOFSENTENCE1 = -2147481167;
    public static final int SDK_C_FD_RANKOFSENTENCE2 = -2147481166;
    public static final int SDK_C_FD_RANKOFSENTENCE3 = -2147481165;
    public static final int SDK_C_NTH_TO_LAST_DAY_OF_MONTH = -2147481164;

    /**
     * Percent of sentence
     */
    public static final int SDK_C_FD_PERCENTOFSENTENCE = -2147481152;
    public static final int SDK_C_FD_PERCENTOFSENTENCE1 = -2147481151;
    public static final int SDK_C_FD_PERCENTOFSENTENCE2 = -2147481150;
    public static final int SDK_C_FD_PERCENTOFSENTENCE3 = -2147481149;

    public static final int SDK_C_FD_BETWEENSENTENCE = -2147481136;
    public static final int SDK_C_FD_LIKESENTENCE = -2147481120;
    public static final int SDK_C_NO_DAY_OF_MONTH = -2147481119;

    public static final int SDK_C_PLUS_N_MONTHS = -2147481118;
    public static final int SDK_C_MINUS_N_MONTHS = -2147481117;

    public static final int SDK_C_PLUS_N_HOURS = -2147481116;
    public static final int SDK_C_MINUS_N_HOURS = -2147481115;

    public static final int SDK_C_PLUS_N_MINUTES = -2147481114;
    public static final int SDK_C_MINUS_N_MINUTES = -2147481113;

    public static final int SDK_C_NTH_TO_LAST_OF_MONTH_WITH_OFF = -2147481112;
    public static final int SDK_C_NTH_DAY_OF_MONTH_WITH_OFF = -2147481111;

    /**
     * Report Object types
     */
    public static final int SDK_C_TEXT = -2147481110;
    public static final int SDK_C_IMAGE = -2147481109;
    public static final int SDK_C_LINE = -2147481108;
    public static final int SDK_C_RECTANGLE = -2147481107;
    public static final int SDK_C_GRIDGRAPH = -2147481106;
    public static final int SDK_C_PANEL_STACK = -2147481105;
    public static final int SDK_C_PANEL = -2147481104;
    public static final int SDK_C_SELECTOR = -2147481103;
    public static final int SDK_C_HTML = -2147481102;

    public static final int SDK_C_CHOOSE_ELEMENT_OF = -2147481101;
    public static final int SDK_C_ELEMENT_SELECTION_OF = -2147481100;
    public static final int SDK_C_QUALIFY_ON = -2147481099;
    public static final int SDK_C_QUALIFICATION_ON = -2147481098;
    public static final int SDK_C_CHOOSE_REPORTS_FROM_THE_LIST = -2147481097;
    public static final int SDK_C_LIST_OF_REPORTS = -2147481096;
    public static final int SDK_C_FILTERS = -2147481095;
    public static final int SDK_C_CHOOSE_FILETERS_FROM_THE_LIST = -2147481094;
    public static final int SDK_C_LIST_OF_FILETERS = -2147481093;
    public static final int SDK_C_OBJECTS = -2147481092;
    public static final int SDK_C_LIST_OF_OBJECTS = -2147481091;

    public static final int SDK_C_QUALIFY_ON_ATTR_OF_HIER = -2147481090;
    public static final int SDK_C_ATTR_OF_HIER = -2147481089;

    /**
     * MWS messages
     */
    public static final int MWS_C_MAX_OBJECTS = -2147481088;
    public static final int MWS_C_MAX_WAIT_TIME = -2147481087;
    public static final int MWS_C_POLL_FREQUENCY = -2147481086;
    public static final int MWS_C_USING_SEARCH = -2147481085;
    public static final int MWS_C_USEDBY_SEARCH = -2147481084;
    public static final int MWS_C_PROJ_SRCS_PATH = -2147481083;
    public static final int MWS_C_REPORT_NAME = -2147481082;
    public static final int MWS_C_REPORT_ID = -2147481081;
    public static final int MWS_C_MESSAGE_ID = -2147481080;
    public static final int MWS_C_OBJECT_NAME = -2147481079;
    public static final int MWS_C_OBJECT_ID = -2147481078;
    public static final int MWS_C_PROMPT = -2147481077;
    public static final int MWS_C_DOCUMENT_NAME = -2147481076;
    public static final int MWS_C_DOCUMENT_ID = -2147481075;
    public static final int MWS_C_DOCUMENT = -2147481074;
    public static final int MWS_C_REPORT = (-2147481073);
    public static final int MWS_C_PROPERTIES = -2147481072;
    public static final int MWS_C_ACCESS_RIGHTS = -2147481071;
    public static final int MWS_C_ATTRIBUTE = -2147481070;
    public static final int MWS_C_HIERARCHY = -2147481069;
    public static final int MWS_C_GET_HIERARCHY = -2147481068;
    public static final int MWS_C_GET_ATTRIBUTE = -2147481067;
    public static final int MWS_C_PARSING = -2147481066;
    public static final int MWS_C_CONSTRUCTION = -2147481065;
    public static final int MWS_C_TEXT_NODE = -2147481064;

    /**
     * Report Services client server
     */
    public static final int SDK_C_SEARCH_FOR_ALL_REPORTS = -2147481024;
    public static final int SDK_C_SEARCH_FOR_ALL_FILTERS = -2147481023;
    public static final int SDK_C_REPORTS1 = -2147481022;
    public static final int SDK_C_NEW_SECURITY_ROLE = -2147481021;

    /**
     * Subscription default display name.
     */
    public static final int SDK_C_SUBSCRIPTION_FILE_DISPLAY_NAME1  = -2147481020;
    public static final int SDK_C_SUBSCRIPTION_FILE_DISPLAY_NAME2  = -2147481019;

    public static final int SDK_C_SUBSCRIPTION_PRINTER_DISPLAY_NAME1 = -2147481018;
    public static final int SDK_C_SUBSCRIPTION_PRINTER_DISPLAY_NAME2 = -2147481017;

    /**
     * For SDK banding
     */
    public static final int SDK_C_OP_BANDING = -2147481016;
    public static final int SDK_C_OP_BANDINGC = -2147481015;
    public static final int SDK_C_OP_BANDINGP = -2147481014;
    public static final int SDK_C_OP_BANDINGM = -2147481013;

    /**
     * For SDK dynamic schedule
     */
    public static final int SDK_C_DYN_CURR_MINUTE = -2147481012;
    public static final int SDK_C_DYN_CURR_HOUR = -2147481011;
    public static final int SDK_C_DYN_ON_SPECIFIC_MINUTE = -2147481010;
    public static final int SDK_C_HOURS = -2147481009;
}
