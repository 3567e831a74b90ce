package com.ralrerix.utils.localization;

// Integer constants that identify localized messages for security privileges,
// metadata updates, reporting, prompts, and export engines.
public class WebAPIErrorCodes
{

    public static final int SEC_C_PRIV_NAME_VIEWSQL = 0x80000309;

    public static final int SEC_C_PRIV_DESC_VIEWSQL = 0x8000030a;

    public static final int SEC_C_PRIV_NAME_CREATENEWFOLDER = 0x8000030b;

    public static final int SEC_C_PRIV_DESC_CREATENEWFOLDER = 0x8000030c;

    public static final int SEC_C_PRIV_NAME_PIVOTREPORT = 0x8000030d;

    public static final int SEC_C_PRIV_DESC_PIVOTREPORT = 0x8000030e;

    public static final int SEC_C_PRIV_NAME_USEDESIGNMODE = 0x8000030f;

    public static final int SEC_C_PRIV_DESC_USEDESIGNMODE = 0x80000310;

    public static final int SEC_C_PRIV_NAME_ALIASOBJECTS = 0x80000311;

    public static final int SEC_C_PRIV_DESC_ALIASOBJECTS = 0x80000312;

    public static final int SEC_C_PRIV_NAME_USEGRIDOPTIONS = 0x80000313;

    public static final int SEC_C_PRIV_DESC_USEGRIDOPTIONS = 0x80000314;

    public static final int SEC_C_PRIV_LAST_ONE = 0x80000315;


    public static final int DSSCOM_C_DRILL_METRICS = 0x80000316;

    public static final int DSSCOM_C_DRILL_FILTER = 0x80000317;

    public static final int DSSCOM_C_PROPERTY = 0x80000318;

    public static final int DSSCOM_C_ROOT = 0x80000319;

    public static final int DSSCOM_C_COPY = 0x8000031a;

    public static final int DSSCOM_C_COPY_OF = 0x8000031b;

    public static final int DSSCOM_C_ELEMENT_TYPE_START = 0x80000320;

    public static final int DSSCOM_C_ELEMENT_TYPE_CONCRETE = 0x80000321;

    public static final int DSSCOM_C_ELEMENT_TYPE_METRIC = 0x80000322;

    public static final int DSSCOM_C_ELEMENT_TYPE_SUBTOTAL = 0x80000323;

    public static final int DSSCOM_C_ELEMENT_TYPE_FIRST = 0x80000324;

    public static final int DSSCOM_C_ELEMENT_TYPE_LAST = 0x80000325;

    public static final int DSSCOM_C_ELEMENT_TYPE_DIMENSION = 0x80000326;

    public static final int DSSCOM_C_ELEMENT_TYPE_CONSOLIDATION = 0x80000327;

    public static final int DSSCOM_C_ELEMENT_TYPE_FILTER = 0x80000328;

    public static final int DSSCOM_C_ELEMENT_TYPE_CUSTOM_GROUP = 0x80000329;

    public static final int DSSCOM_C_ELEMENT_TYPE_JOINT = 0x8000032a;

    public static final int DSSCOM_C_ELEMENT_TYPE_BAND = 0x8000032b;

    public static final int DSSCOM_C_ELEMENT_TYPE_RESIDUE = 0x8000032c;

    public static final int DSSCOM_C_ELEMENT_TYPE_SUBEXPRESSION = 0x8000032d;

    public static final int DSSCOM_C_ELEMENT_TYPE_RESERVED14 = 0x8000032e;

    public static final int DSSCOM_C_ELEMENT_TYPE_RESERVED15 = 0x8000032f;

    public static final int DSSCOM_C_ELEMENT_TYPE_RESERVED16 = 0x80000330;

    public static final int DSSCOM_C_ELEMENT_TYPE_RESERVED17 = 0x80000331;

    public static final int DSSCOM_C_ELEMENT_TYPE_RESERVED18 = 0x80000332;

    public static final int DSSCOM_C_ELEMENT_TYPE_RESERVED19 = 0x80000333;

    public static final int DSSCOM_C_ELEMENT_TYPE_RESERVED20 = 0x80000334;

    public static final int OBJSVR_C_DEFAULTBANDNAME = 0x80000335;

    public static final int DSSCOM_C_SCRIPT_SERVER = 0x80000336;

    public static final int DSSCOM_C_SCRIPT_ENGINE = 0x80000337;


    public static final int RPTSVR_C_METRICSTITLE = 0x80000338;

    public static final int RPTSVR_XML_MAXNODES_EXCEED = 0x80000339;

    public static final int DSSCOM_STR_USER_OR_USERGROUP = 0x8000033a;

    public static final int RPTSVR_CACHE_INVALID = 0x8000033b;

    public static final int RPTSVR_CACHE_FILE_NOT_FOUND = 0x8000033c;

    public static final int RPTSVR_CACHING_DISABLED = 0x8000033d;

    public static final int RPTSVR_MAY_HAS_PROMPT = 0x8000033e;

    public static final int MDSVR_C_MISSING_DESC_FORM = 0x8000033f;

    public static final int MDSVR_SchemaColumnsFolderName = 0x80000341;

    public static final int MDSVR_SystemLinksFolderName = 0x80000342;

    public static final int MDSVR_SystemPropertySetsFolderName = 0x80000343;

    public static final int MDSVR_SystemParserFolderName = 0x80000344;

    public static final int MDSVR_SchemaWarehouseCatalogFolderName = 0x80000345;

    public static final int MDSVR_SchemaSystemHierarchyFolderName = 0x80000346;

    public static final int MDSVR_SystemSchemaFolderName = 0x80000347;

    public static final int MDSVR_SystemDrillMapFolderName = 0x80000348;

    public static final int DSSCOM_C_NEWPROJECT = 0x80000349;

    public static final int DSSCOM_C_CACHE_FILE_SERVER = 0x8000034a;

    public static final int DSSCOM_C_DATAMART_SERVER = 0x8000034b;

    public static final int DSSCOM_C_OBJECT_NAME = 0x8000034c;

    public static final int DSSCOM_C_OBJECT_TYPE = 0x8000034d;

    public static final int DSSCOM_C_OBJECT_ID = 0x8000034e;


    public static final int RPTSVR_E_SETTING_CANNOT_DECREASE_RUNTIME = 0x8000034f;


    public static final int MDSVR_MDSecurityFiltersFolderName = 0x80000350;

    public static final int MDSVR_LDAPUserGroupName = 0x80000351;

    public static final int MDSVR_LDAPPublicGroupName = 0x80000352;


    public static final int MDUPD_C_MD_UPDATE_NAME = 0x80000353;

    public static final int MDUPD_C_DataSourceName = 0x80000354;

    public static final int MDUPD_C_ProjectName = 0x80000355;

    public static final int MDUPD_C_ConfigVersion = 0x80000356;

    public static final int MDUPD_C_VersionNotSupported = 0x80000357;

    public static final int MDUPD_C_Error = 0x80000358;

    public static final int MDUPD_C_Warning = 0x80000359;

    public static final int MDUPD_C_Update = 0x8000035a;

    public static final int MDUPD_C_Create = 0x8000035b;

    public static final int MDUPD_C_ProjectVersion = 0x8000035c;

    public static final int MDUPD_C_NoUpdate = 0x8000035d;

    public static final int MDUPD_C_UpdateComplete = 0x8000035e;

    public static final int MDUPD_C_CreateObject = 0x8000035f;

    public static final int MDUPD_C_UpdateSystemLink = 0x80000360;

    public static final int MDUPD_C_UpdateSysPropSet = 0x80000361;

    public static final int MDUPD_C_ErrorSave = 0x80000362;

    public static final int MDUPD_C_UpdatePropName = 0x80000363;

    public static final int MDUPD_C_UpdatePropDefault = 0x80000364;

    public static final int MDUPD_C_UpdatePropGroups = 0x80000365;

    public static final int MDUPD_C_CreateNewProperty = 0x80000366;

    public static final int MDUPD_C_UpdateDBMS = 0x80000367;

    public static final int MDUPD_C_UpdateUserGroup = 0x80000368;

    public static final int MDUPD_C_CheckingProgress = 0x80000369;

    public static final int MDUPD_C_VersionHistory = 0x8000036a;

    public static final int MDUPD_C_UpdateEntryName = 0x8000036b;

    public static final int MDSVR_ProjectBuilderFolderName = 0x8000036c;

    public static final int DSSCOM_C_REPORT_SERVICES = 0x8000036d;

    public static final int DSSCOM_C_PROMPT_REQ = 0x8000036e;

    public static final int DSSCOM_C_PROMPT_HIERARCHY_QUAL = 0x8000036f;

    public static final int DSSCOM_C_PROMPT_HIERARCHY_ELEMENTS = 0x80000370;

    public static final int DSSCOM_C_PROMPT_METRIC_QUAL = 0x80000371;

    public static final int DSSCOM_C_PROMPT_CHOOSE_METRIC = 0x80000372;

    public static final int DSSCOM_C_PROMPT_CHOOSE_ALLMETRICS = 0x80000373;

    public static final int DSSCOM_C_PROMPT_QUALITY_QUAL = 0x80000374;

    public static final int DSSCOM_C_PROMPT_ALL_QUALITIES = 0x80000375;

    public static final int DSSCOM_C_PROMPT_QUALITY_ELEMENTS = 0x80000376;

    public static final int DSSCOM_C_PROMPT_ATTRIBUTE_ID = 0x80000377;

    public static final int DSSCOM_C_PROMPT_ATTRIBUTE_DESC = 0x80000378;

    public static final int DSSCOM_C_PROMPT_ELEMENTS = 0x80000379;


    public static final int SEC_C_PRIV_NAME_SCHEDULEADMINISTRATION_UNUSED = 0x8000037a;

    public static final int SEC_C_PRIV_DESC_SCHEDULEADMINISTRATION_UNUSED = 0x8000037b;


    public static final int SEC_C_ACCESS_RIGHT_NEW_STARTING_INDEX = 0x8000037c;

    public static final int SEC_C_ACCESS_RIGHT_LONG_NAME_USE = 0x8000037d;

    public static final int SEC_C_ACCESS_RIGHT_SHORT_NAME_USE = 0x8000037e;

    public static final int SEC_C_ACCESS_RIGHT_DESC_USE = 0x8000037f;

    public static final int SEC_C_ACCESS_RIGHT_LONG_NAME_EXECUTE = 0x80000380;

    public static final int SEC_C_ACCESS_RIGHT_SHORT_NAME_EXECUTE = 0x80000381;

    public static final int SEC_C_ACCESS_RIGHT_DESC_EXECUTE = 0x80000382;


    public static final int MDUPD_C_UpdateEntryDescription = 0x80000383;

    public static final int MDUPD_C_DUP_LOCALE_ID = 0x80000384;

    public static final int MDUPD_C_UNIFY_NOT_DELETE = 0x80000385;

    public static final int MDUPD_C_VERSION_ID_UPDATED = 0x80000386;

    public static final int MDUPD_C_PrivilegesUpdated = 0x80000387;

    public static final int SEC_C_ACCESS_RIGHT_LAST_INDEX = 0x8000039d;


    public static final int DSSCOM_C_ETL_SERVER = 0x8000039e;

    public static final int MDUPD_C_DeleteObject = 0x8000039f;

    public static final int MDUPD_C_Delete = 0x800003a0;

    public static final int MDUPD_C_UpdateObject = 0x800003a1;

    public static final int MDUPD_C_MoveObject = 0x800003a2;

    public static final int MDUPD_C_Move = 0x800003a3;

    public static final int MDUPD_C_GrantExecuteAccess = 0x800003a4;

    public static final int MDUPD_C_UnexpectedError = 0x800003a5;

    public static final int MDUPD_C_ScriptErrorMissingSymbol = 0x800003a6;

    public static final int MDUPD_C_ScriptErrorFolderMissingOrEmpty = 0x800003a7;

    public static final int DSSCOM_STR_AGENT = 0x800003a8;

    public static final int MDUPD_C_AmbiguousSearchResult = 0x800003a9;

    public static final int MDUPD_C_SaveObjectError = 0x800003aa;

    public static final int MDUPD_C_PropertySetValidation = 0x800003ab;

    public static final int MDUPD_C_UpdatedObjectInMemory = 0x800003ac;

    public static final int MDUPD_C_BulkSavedObjectsRelatedToObject = 0x800003ad;

    public static final int MDUPD_C_BulkSaveObjectsRelatedToObjectError = 0x800003ae;


    public static final int RPTSVR_C_SECURITYFILTERS = 0x800003af;


    public static final int RPTSVC_C_DERIVED_METRIC_NAME = 0x800003b0;

    public static final int RPTSVC_C_PCT_TO_TOTAL_OVER_ROWS_NAME = 0x800003b1;

    public static final int RPTSVC_C_PCT_TO_TOTAL_OVER_COLUMNS_NAME = 0x800003b2;

    public static final int RPTSVC_C_PCT_TO_PAGE_TOTAL_NAME = 0x800003b3;

    public static final int RPTSVC_C_PCT_TO_GRAND_TOTAL_NAME = 0x800003b4;

    public static final int RPTSVC_C_PCT_TO_TOTAL_ACCROSS_ATTR_NAME = 0x800003b5;

    public static final int RPTSVC_C_RANK_NAME = 0x800003b6;

    public static final int RPTSVC_C_RANK_BREAKBY_NAME = 0x800003b7;

    public static final int RPTSVC_C_PCT_TO_TOTAL_NAME = 0x800003b8;


    public static final int MDSVR_C_LOCKED = 0x800003b9;

    public static final int MDSVR_C_INUSE = 0x800003ba;

    public static final int MDUPD_C_RemoveInvalidColumnAlias = 0x800003bb;

    public static final int MDUPD_C_DuplicateNameType = 0x800003bc;

    public static final int RPTSVR_C_ReportFilter = 0x800003bd;

    public static final int RPTSVR_C_ViewFilter = 0x800003be;

    public static final int RPTSVR_C_ReportLimit = 0x800003bf;

    public static final int RPTSVR_C_ViewLimit = 0x800003c0;

    public static final int MDUPD_C_RootFolderMissing = 0x800003c1;

    public static final int MDUPD_C_SchemaMissing = 0x800003c2;

    public static final int MDUPD_C_SystemDimensionMissing = 0x800003c3;

    public static final int MDUPD_C_FunctionPackageDefinitionMissing = 0x800003c4;

    public static final int MDUPD_C_StartPropagateACL = 0x800003c5;

    public static final int MDUPD_C_FinishPropagateACL = 0x800003c6;

    public static final int MDUPD_C_ID_MISMATCH = 0x800003c7;


    public static final int DSSCOM_STR_TYPEPROMPTANSWER = 0x800003c8;

    public static final int DSSCOM_STR_TYPEPROMPTANSWERS = 0x800003c9;

    public static final int DSSCOM_STR_TYPEGRAPHSTYLE = 0x800003ca;

    public static final int DSSCOM_STR_CHANGEJOURNALSEARCH = 0x800003cb;

    public static final int RPTSVR_C_PromptDetails = 0x800003cc;

    public static final int DSSCOM_STR_TYPEBLOB = 0x800003cd;

    public static final int DSSCOM_STR_TYPEDASHBOARDTEMPLATE = 0x800003ce;

    public static final int DSSCOM_STR_FLAG = 0x800003cf;

    public static final int DSSCOM_STR_CHANGE_JOURNAL = 0x800003d0;

    public static final int DSSCOM_STR_EXTERNAL_SHORTCUT = 0x800003d1;

    public static final int DSSCOM_STR_EXTERNAL_SHORTCUT_TARGET = 0x800003d2;

    public static final int DSSCOM_STR_MPPPROFILE = 0x800003d3;

    public static final int DSSCOM_STR_LAYER = 0x800003d4;

    public static final int DSSCOM_STR_PALETTE = 0x800003d5;

    public static final int DSSCOM_STR_TYPETHRESHOLDS = 0x800003d6;

    public static final int DSSCOM_STR_TYPEPERSONALVIEW = 0x800003d7;

    public static final int DSSCOM_STR_TYPEFEATUREFLAG = 0x800003d8;

    public static final int DSSCOM_STR_TYPERESERVED18 = 0x800003d9;

    public static final int DSSCOM_STR_TYPERESERVED19 = 0x800003da;

    public static final int DSSCOM_STR_TYPERESERVED20 = 0x800003db;

    public static final int DSSCOM_STR_TYPERESERVED21 = 0x800003dc;

    public static final int DSSCOM_STR_TYPERESERVED22 = 0x800003dd;

    public static final int DSSCOM_STR_TYPERESERVED23 = 0x800003de;

    public static final int DSSCOM_STR_TYPERESERVED24 = 0x800003df;

    public static final int DSSCOM_C_OBJECT_CONTEXT_FACTORY = 0x800003e0;

    public static final int DSSCOM_C_CONTENT_SERVER = 0x800003e1;

    public static final int DSSCOM_C_DOCUMENT_SERVICES = 0x800003e2;

    public static final int DSSCOM_C_EXPORT_ENGINE_SERVER = 0x800003e3;

    public static final int DSSCOM_C_MANAGED_OBJECTS_FOLDER = 0x800003e4;

    public static final int DSSCOM_STR_XSLNOSUPPORTED = 0x800003e5;

    public static final int DSSCOM_C_SECTION_PAGE_HEADER = 0x800003e6;

    public static final int DSSCOM_C_SECTION_DOCUMENT_HEADER = 0x800003e7;

    public static final int DSSCOM_C_SECTION_BODY_HEADER = 0x800003e8;

    public static final int DSSCOM_C_PDS_NEWCNFG_EVERYONE = 0x800003e9;

    public static final int DSSCOM_C_PDS_NEWCNFG_SYSMONITOR = 0x800003ea;

    public static final int DSSCOM_C_PDS_NEWCNFG_SYSADMIN = 0x800003eb;

    public static final int DSSCOM_C_PDS_NEWCNFG_PUBLIC = 0x800003ec;

    public static final int DSSCOM_C_PDS_NEWCNFG_WEBVIEWER = 0x800003ed;

    public static final int DSSCOM_C_PDS_NEWCNFG_WEBREPORTER = 0x800003ee;

    public static final int DSSCOM_C_PDS_NEWCNFG_WEBANALYST = 0x800003ef;

    public static final int DSSCOM_C_PDS_NEWCNFG_SECURITYROLE = 0x800003f0;

    public static final int DSSCOM_C_PDS_NEWCNFG_CONNMAP = 0x800003f1;

    public static final int DSSCOM_C_PDS_NEWCNFG_LDAPUSERS = 0x800003f2;

    public static final int DSSCOM_C_PDS_NEWCNFG_LDAPPUBLIC = 0x800003f3;

    public static final int DSSCOM_C_PDS_NEWCNFG_NORMALUSERS = 0x800003f4;

    public static final int DSSCOM_C_PDS_NEWCNFG_POWERUSERS = 0x800003f5;

    public static final int DSSCOM_C_PDS_NEWCNFG_NCSADMIN = 0x800003f6;

    public static final int DSSCOM_C_PDS_NEWCNFG_3RDPARTYUSERS = 0x800003f7;

    // Locale ids
    public static final int DSSCOM_C_PDS_NEWCNFG_LOCALE_1031 = 0x800003f8;

    public static final int DSSCOM_C_PDS_NEWCNFG_LOCALE_1033 = 0x800003f9;

    public static final int DSSCOM_C_PDS_NEWCNFG_LOCALE_1036 = 0x800003fa;

    public static final int DSSCOM_C_PDS_NEWCNFG_LOCALE_1040 = 0x800003fb;

    public static final int DSSCOM_C_PDS_NEWCNFG_LOCALE_1041 = 0x800003fc;

    public static final int DSSCOM_C_PDS_NEWCNFG_LOCALE_1042 = 0x800003fd;

    public static final int DSSCOM_C_PDS_NEWCNFG_LOCALE_1046 = 0x800003fe;

    public static final int DSSCOM_C_PDS_NEWCNFG_LOCALE_1053 = 0x800003ff;

    public static final int SE_STR_JOBCOMPLETE = 0x80000400;

    public static final int QE_STR_JOBCOMPLETE = 0x80000401;

    public static final int AE_STR_JOBCOMPLETE = 0x80000402;

    public static final int EE_STR_PDF_PARTIALRESULT_NOTE = 0x80000403;

    public static final int EE_STR_PDF_PARTIALRESULT_FONT = 0x80000404;

    public static final int EE_INFO_PDF_PARTIALRESULT = 0x80000405;

    public static final int EE_INFO_PDF_INCREMENTALLYGENERATED = 0x80000406;

    public static final int EE_INFO_PDF_INCREMENTALLYGENERATEDANDPARTIALRESULT = 0x80000407;

    public static final int EE_INFO_PDF_COVERPAGE_ROWNUMBERNOTE = 0x80000408;

    public static final int EE_INFO_PDF_COVERPAGE_COLUMNNUMBERNOTE = 0x80000409;

    public static final int EE_STR_EXCEL_PARTIAL_RESULT = 0x8000040a;

    public static final int DSSCOM_C_PDS_NEWCNFG_LOCALE_3082 = 0x8000040b;

    public static final int DSSCOM_C_PDS_NEWCNFG_LOCALE_1028 = 0x8000040c;

    public static final int DSSCOM_C_PDS_NEWCNFG_LOCALE_2052 = 0x8000040d;

    public static final int DSSCOM_C_PDS_NEWCNFG_LOCALE_2055 = 0x8000040e;

    public static final int DSSCOM_C_PDS_NEWCNFG_LOCALE_4108 = 0x8000040f;

    public static final int DSSCOM_C_PDS_NEWCNFG_LOCALE_2064 = 0x80000410;

    public static final int DSSCOM_C_PDS_NEWCNFG_LOCALE_1043 = 0x80000411;

    public static final int DSSCOM_C_PDS_NEWCNFG_LOCALE_1045 = 0x80000412;

    public static final int DSSCOM_C_PDS_NEWCNFG_LOCALE_1030 = 0x80000413;

    public static final int EE_STR_FLASH_WIDGETS_NOT_RENDERED = 0x80000414;

    public static final int DSSCOM_C_PDS_NEWCNFG_LOCALE_2057 = 0x80000415;

    public static final int EE_STR_EXCEL_OF = 0x80000416;

    public static final int DSSCOM_C_PDS_NEWCNFG_LOCALE_1049 = 0x80000417;

    public static final int DSSCOM_C_PDS_NEWCNFG_LOCALE_2060 = 0x80000418;

    public static final int EE_STR_PDF_TABLE_OF_CONTENTS = 0x80000419;

    public static final int EE_STR_HTML_PARTIAL_RESULT = 0x8000041a;

    public static final int RPTSVC_C_PCT_TO_TOTAL_BY_CELL_NAME = 0x8000041b;

    public static final int RPTSVC_C_PCT_TO_TOTAL_BY_SHAPE_NAME = 0x8000041c;

    public static final int RPTSVC_C_SHORTCUT_METRIC_PERCENTILE_RANK = 0x8000041d;

    public static final int RPTSVC_C_SHORTCUT_METRIC_DIFFERENCE_PREVIOUS = 0x80000422;

    public static final int RPTSVC_C_SHORTCUT_METRIC_DIFFERENCE_NEXT = 0x80000423;

    public static final int RPTSVC_C_SHORTCUT_METRIC_DIFFERENCE_FIRST = 0x80000424;

    public static final int RPTSVC_C_SHORTCUT_METRIC_DIFFERENCE_LAST = 0x80000425;

    public static final int RPTSVC_C_SHORTCUT_METRIC_PERCENT_OF_PREVIOUS = 0x80000426;

    public static final int RPTSVC_C_SHORTCUT_METRIC_PERCENT_OF_NEXT = 0x80000427;

    public static final int RPTSVC_C_SHORTCUT_METRIC_PERCENT_OF_FIRST = 0x80000428;

    public static final int RPTSVC_C_SHORTCUT_METRIC_PERCENT_OF_LAST = 0x80000429;

}
