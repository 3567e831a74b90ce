package com.ralrerix.utils.localization;

/**
 * Integer error and resource code constants for the web API. This covers type, command and
 * folder name codes, along with client connection, cache, security privilege and authentication
 * codes.
 */
public class WebAPIErrorCodes {
	
	/**
	 * The DSSCOM_ codes have 0x8000xxxx numbers.
	 */
	public static final int DSSCOM_STR_TYPEUNKNOWN
    = 0x80000100;
	public static final int DSSCOM_STR_TYPE_START
    = 0x80000101;
    public static final int DSSCOM_STR_TYPEFILTER
    = 0x80000102;
    public static final int DSSCOM_STR_TYPETEMPLATE
    = 0x80000103;
    public static final int DSSCOM_STR_TYPEREPORTDEFN
    = 0x80000104;
    public static final int DSSCOM_STR_TYPEMETRIC
    = 0x80000105;
    public static final int DSSCOM_STR_TYPERESERVED2
    = 0x80000106;
    public static final int DSSCOM_STR_TYPESTYLE
    = 0x80000107;
    public static final int DSSCOM_STR_TYPEAGGMETRIC
    = 0x80000108;
    public static final int DSSCOM_STR_TYPEFOLDER
    = 0x80000109;
    public static final int DSSCOM_STR_TYPEDEVICE
    = 0x8000010A;
    public static final int DSSCOM_STR_TYPEPROMPT
    = 0x8000010B;
    public static final int DSSCOM_STR_TYPEFUNCTION
    = 0x8000010C;
    public static final int DSSCOM_STR_TYPEATTRIBUTE
    = 0x8000010D;
    public static final int DSSCOM_STR_TYPEFACT
    = 0x8000010E;
    public static final int DSSCOM_STR_TYPEDIMENSION
    = 0x8000010F;
    public static final int DSSCOM_STR_TYPETABLE
    = 0x80000110;
    public static final int DSSCOM_STR_TYPEDATAMARTREPORT
    = 0x80000111;
    public static final int DSSCOM_STR_TYPEFACTGROUP
    = 0x80000112;
    public static final int DSSCOM_STR_TYPESHORTCUT
    = 0x80000113;
    public static final int DSSCOM_STR_TYPERESOLUTION
    = 0x80000114;
    public static final int DSSCOM_STR_TYPEMONITOR
    = 0x80000115;
    public static final int DSSCOM_STR_TYPEATTRIBUTEFORM
    = 0x80000116;
    public static final int DSSCOM_STR_TYPESCHEMA
    = 0x80000117;
    public static final int DSSCOM_STR_TYPEFORMAT
    = 0x80000118;
    public static final int DSSCOM_STR_TYPECATALOG
    = 0x80000119;
    public static final int DSSCOM_STR_TYPECATALOGDEFN
    = 0x8000011A;
    public static final int DSSCOM_STR_TYPECOLUMN
    = 0x8000011B;
    public static final int DSSCOM_STR_TYPEPROPERTYGROUP
    = 0x8000011C;
    public static final int DSSCOM_STR_TYPEPROPERTYSET
    = 0x8000011D;
    public static final int DSSCOM_STR_TYPEDBROLE
    = 0x8000011E;
    public static final int DSSCOM_STR_TYPEDBLOGIN
    = 0x8000011F;
    public static final int DSSCOM_STR_TYPEDBCONNECTION
    = 0x80000120;
    public static final int DSSCOM_STR_TYPEPROJECT
    = 0x80000121;
    public static final int DSSCOM_STR_TYPESERVERDEF
    = 0x80000122;
    public static final int DSSCOM_STR_TYPEFUSER
    = 0x80000123;
    public static final int DSSCOM_STR_TYPETRANSMITTER
    = 0x80000124;
    public static final int DSSCOM_STR_TYPECONFIGURATION
    = 0x80000125;
    public static final int DSSCOM_STR_TYPEREQUEST
    = 0x80000126;
    public static final int DSSCOM_STR_TYPESCRIPT
    = 0x80000127;
    public static final int DSSCOM_STR_TYPESEARCH
    = 0x80000128;
    public static final int DSSCOM_STR_TYPESEARCHFOLDER
    = 0x80000129;
    public static final int DSSCOM_STR_TYPEDATAMART
    = 0x8000012A;
    public static final int DSSCOM_STR_TYPEFUNCTIONPACKAGEDEFINITION
    = 0x8000012B;
    public static final int DSSCOM_STR_TYPEROLE
    = 0x8000012C;
    public static final int DSSCOM_STR_TYPESECURITYROLE
    = 0x8000012D;
    public static final int DSSCOM_STR_LOCALE
    = 0x8000012E;
    public static final int DSSCOM_STR_TYPEFORMATBAD
    = 0x8000012F;
    public static final int DSSCOM_STR_TYPECONSOLIDATION
    = 0x80000130;
    public static final int DSSCOM_STR_TYPECONSOLIDATIONELEMENT
    = 0x80000131;
    public static final int DSSCOM_STR_TYPESCHEDULEEVENT
    = 0x80000132;
    public static final int DSSCOM_STR_TYPESCHEDULEOBJECT
    = 0x80000133;
    public static final int DSSCOM_STR_TYPESCHEDULETRIGGER
    = 0x80000134;
    public static final int DSSCOM_STR_TYPELINK
    = 0x80000135;
    public static final int DSSCOM_STR_TYPEDBTABLE
    = 0x80000136;
    public static final int DSSCOM_STR_TYPETABLESOURCE
    = 0x80000137;
    public static final int DSSCOM_STR_TYPEDOCUMENTDEFINITION
    = 0x80000138;
    public static final int DSSCOM_STR_TYPEDRILLMAP
    = 0x80000139;
    public static final int DSSCOM_STR_TYPEDBMS
    = 0x8000013A;
    public static final int DSSCOM_STR_TYPEMDSECURITYFILTER
    = 0x8000013B;
    // QUALITY MONITOR
    public static final int DSSCOM_STR_TYPEQUALITY
    = 0x8000013C;
    public static final int DSSCOM_STR_ADD
    = 0x8000013D;
    public static final int DSSCOM_STR_REMOVE
    = 0x8000013E;
    public static final int DSSCOM_STR_COLLECTION
    = 0x8000013F;
    
    public static final int DSSCOM_C_OBJECT_SERVER
    = 0x80000140;
    public static final int DSSCOM_C_METADATA_SERVER
    = 0x80000141;
    public static final int DSSCOM_C_SOURCE_NET_CLIENT
    = 0x80000142;
    public static final int DSSCOM_C_SOURCE_NET_SERVER
    = 0x80000143;
    public static final int DSSCOM_C_REPORT_NET_CLIENT
    = 0x80000144;
    public static final int DSSCOM_C_REPORT_NET_SERVER
    = 0x80000145;
    public static final int DSSCOM_C_REPORT_EXECUTOR
    = 0x80000146;
    public static final int DSSCOM_C_REPORT_SERVER
    = 0x80000147;
    public static final int DSSCOM_C_DBELEMENT_SERVER
    = 0x80000148;
    public static final int DSSCOM_C_ELEMENT_SERVER
    = 0x80000149;
    public static final int DSSCOM_C_ELEMENT_NET_CLIENT
    = 0x8000014A;
    public static final int DSSCOM_C_ELEMENT_NET_SERVER
    = 0x8000014B;
    public static final int DSSCOM_C_RESOLUTION_SERVER
    = 0x8000014C;
    public static final int DSSCOM_C_SQLS_SERVER
    = 0x8000014D;
    public static final int DSSCOM_C_SQL_ENGINE_SERVER
    = 0x8000014E;
    public static final int DSSCOM_C_QUERY_ENGINE_SERVER
    = 0x8000014F;
    public static final int DSSCOM_C_ANALYTICAL_ENGINE_SERVER
    = 0x80000150;
    public static final int DSSCOM_C_XTAB_FACTORY
    = 0x80000151;
    public static final int DSSCOM_C_PROJECT_CREATOR
    = 0x80000152;
    public static final int DSSCOM_C_AUTH_SERVER
    = 0x80000153;
    public static final int DSSCOM_C_CLIENT_SERVICES
    = 0x80000154;
    public static final int DSSCOM_C_ENGINE_LITE
    = 0x80000155;
    public static final int DSSCOM_C_FUNCTION_SERVER
    = 0x80000156;
    public static final int DSSCOM_C_DOCUMENT_SERVER
    = 0x80000157;
    public static final int DSSCOM_C_DOCUMENT_NET_CLEINT
    = 0x80000158;
    public static final int DSSCOM_C_DOCUMENT_SOURCE_SERVER
    = 0x80000159;
    public static final int DSSCOM_C_NET_SOCKET
    = 0x8000015A;
    public static final int DSSCOM_C_NET_HTTP
    = 0x8000015B;
    public static final int DSSCOM_C_SERVER_ADMIN
    = 0x8000015C;
    public static final int DSSCOM_C_AND
    = 0x8000015D;
    public static final int DSSCOM_C_OR
    = 0x8000015E;
    public static final int DSSCOM_C_EXECUTE_REPORT
    = 0x8000015F;
    public static final int DSSCOM_C_EXECUTE_REPORTDEFN
    = 0x80000160;
    public static final int DSSCOM_C_EXECUTE_FT
    = 0x80000161;
    public static final int DSSCOM_C_LOAD_ELEMENT
    = 0x80000162;
    public static final int DSSCOM_C_LOAD_ELEMENTS
    = 0x80000163;
    public static final int DSSCOM_C_XML_ELEMENTS
    = 0x80000164;
    public static final int DSSCOM_C_FIND_OBJECT
    = 0x80000165;
    public static final int DSSCOM_C_SAVENMOVE
    = 0x80000166;
    public static final int DSSCOM_C_COPY_OBJECT
    = 0x80000167;
    public static final int DSSCOM_C_DELETE_OBJECT
    = 0x80000168;
    public static final int DSSCOM_C_LOADOBJSDEPN
    = 0x80000169;
    public static final int DSSCOM_C_LOADOBJDEPN
    = 0x8000016A;
    public static final int DSSCOM_C_CATALOG_UPDT
    = 0x8000016B;
    public static final int DSSCOM_C_EXECSEARCH
    = 0x8000016C;
    public static final int DSSCOM_C_SAVELINK
    = 0x8000016D;
    public static final int DSSCOM_C_FINDLINK
    = 0x8000016E;
    
    public static final int OBJSVR_C_NEW
    = 0x8000016F;
    public static final int PARSER_C_RIGHT_PAREN
    = 0x80000170;

    // Metadata Navigation Folder Names
    public static final int MDSVR_SystemFolderName 
    = 0x80000171;
    public static final int MDSVR_ProjectFolderName 
    = 0x80000172;
    public static final int MDSVR_SchemaObjectsFolderName 
    = 0x80000173;
    public static final int MDSVR_PublicObjectsFolderName 
    = 0x80000174;
    public static final int MDSVR_TemplateObjectsFolderName
    = 0x80000175; 
    public static final int MDSVR_PropertySetsFolderName
    = 0x80000176;
    public static final int MDSVR_ProfilesFolderName 
    = 0x80000177;
    public static final int MDSVR_UserFolderName 
    = 0x80000178;
    public static final int MDSVR_AuxiliaryObjectsFolderName 
    = 0x80000179;
    public static final int MDSVR_MyReportsFolderName 
    = 0x8000017A;
    public static final int MDSVR_MyObjectsFolderName 
    = 0x8000017B;
    public static final int MDSVR_MyAnswersFolderName 
    = 0x8000017C;
    public static final int MDSVR_MyFavoritesFolderName
    = 0x8000017D; 
    public static final int MDSVR_FactGroupsFolderName
    = 0x8000017E;
    public static final int MDSVR_WHCatalogFolderName 
    = 0x8000017F;
    public static final int MDSVR_ColumnsFolderName 
    = 0x80000180;
    public static final int MDSVR_WHTablesFolderName 
    = 0x80000181;
    public static final int MDSVR_AttributesFolderName 
    = 0x80000182;
    public static final int MDSVR_DataExplorerFolderName 
    = 0x80000183;
    public static final int MDSVR_FactsFolderName 
    = 0x80000184;
    public static final int MDSVR_FunctionsFolderName
    = 0x80000185; 
    public static final int MDSVR_FuncApplyFolderName
    = 0x80000186; 
    public static final int MDSVR_FuncArithmeticFolderName 
    = 0x80000187;
    public static final int MDSVR_FuncBandingFolderName
    = 0x80000188; 
    public static final int MDSVR_FuncComparisonFolderName
    = 0x80000189; 
    public static final int MDSVR_FuncDatabaseFolderName 
    = 0x8000018A;
    public static final int MDSVR_FuncLogicalFolderName
    = 0x8000018B; 
    public static final int MDSVR_FuncMathematicalFolderName
    = 0x8000018C; 
    public static final int MDSVR_FuncPlugInPackagesFolderName
    = 0x8000018D; 
    public static final int MDSVR_FuncPlugInSPSSFolderName
    = 0x8000018E; 
    public static final int MDSVR_FuncPlugInStatisticalFolderName
    = 0x8000018F; 
    public static final int MDSVR_FuncPlugInTIPSFolderName 
    = 0x80000190;
    public static final int MDSVR_FuncOtherFolderName 
    = 0x80000191;
    public static final int MDSVR_FuncStatisticalFolderName 
    = 0x80000192;
    public static final int MDSVR_HierarchiesFolderName 
    = 0x80000193;
    public static final int MDSVR_SystemHierarchyFolderName
    = 0x80000194; 
    public static final int MDSVR_PartitionFiltersFolderName 
    = 0x80000195;
    public static final int MDSVR_PartitionMappingsFolderName
    = 0x80000196; 
    public static final int MDSVR_SubtotalsFolderName 
    = 0x80000197;
    public static final int MDSVR_TablesFolderName 
    = 0x80000198;
    public static final int MDSVR_TransformationsFolderName
    = 0x80000199; 
    public static final int MDSVR_TransformationAttributesFolderName 
    = 0x8000019A;
    public static final int MDSVR_MetricsFolderName 
    = 0x8000019B;
    public static final int MDSVR_BaseFormulasFolderName 
    = 0x8000019C;
    public static final int MDSVR_FiltersFolderName 
    = 0x8000019D;
    public static final int MDSVR_ConsolidationsFolderName 
    = 0x8000019E;
    public static final int MDSVR_CustomGroupsFolderName
    = 0x8000019F; 
    public static final int MDSVR_TemplatesFolderName 
    = 0x800001A0;
    public static final int MDSVR_ReportsFolderName 
    = 0x800001A1;
    public static final int MDSVR_SearchesFolderName 
    = 0x800001A2;
    public static final int MDSVR_PromptsFolderName 
    = 0x800001A3;
    public static final int MDSVR_AttributeFormsFolderName 
    = 0x800001A4;
    
    public static final int MDSVR_SchemaObjName 
    = 0x800001A5; 			// Dummy Schema Object Name
    public static final int MDSVR_WHDBRoleName 
    = 0x800001A6;
    public static final int MDSVR_WHDBConnName 
    = 0x800001A7;
    public static final int MDSVR_PartitionFilterName 
    = 0x800001A8;
    public static final int MDSVR_WHCatalogObjectName 
    = 0x800001A9;
	public static final int MDSVR_SysDimensionObjName 	
	= 0x800001AA; 
	 
	// Client Connection Related
	public static final int CLNTCONN_KEY_RALRERIX 
	= 0x800001AB;
	public static final int CLNTCONN_KEY_DATASOURCE
	= 0x800001AC;
	public static final int CLNTCONN_VALUE_LOCATION 
	= 0x800001AD;
	public static final int CLNTCONN_VALUE_MODE 
	= 0x800001AE;
	public static final int CLNTCONN_VALUE_MDODBCSTRING
	= 0x800001AF;
	public static final int CLNTCONN_VALUE_WHODBCSTRING
	= 0x800001B0;
	public static final int CLNTCONN_VALUE_MDVERSION
	= 0x800001B1;
	public static final int CLNTCONN_VALUE_SERVERNAME 
	= 0x800001B2;
	public static final int CLNTCONN_VALUE_PORTNUMBER 
	= 0x800001B3;
	public static final int CLNTCONN_VALUE_PROTOCOLTYPE 
	= 0x800001B4;
	public static final int CLNTCONN_VALUE_URL 
	= 0x800001B5;
	public static final int CLNTCONN_VALUE_NAME 
	= 0x800001B6;
	public static final int CLNTCONN_VALUE_ID 
	= 0x800001B7;
	public static final int CLNTCONN_VALUE_REMOTEMACHINE
	= 0x800001B8;
	public static final int CLNTCONN_VALUE_REMOTEDSNAME
	= 0x800001B9;
	public static final int CLNTCONN_VALUE_SERVERDEFNAME
	= 0x800001BA;
	public static final int CLNTCONN_STR_DATASOURCENAME
	= 0x800001BB;
	public static final int CLNTCONN_STR_PROJECTNAME
	= 0x800001BC;
	public static final int CLNTCONN_STR_CONFIGURATIONNAME
	= 0x800001BD;
	public static final int CLNTCONN_STR_LOGIN
	= 0x800001BE;
	public static final int CLNTCONN_STR_PWD
	= 0x800001BF;
	public static final int CLNTCONN_STR_TYPE
	= 0x800001C0;
	public static final int CLNTCONN_STR_MDLOGIN
	= 0x800001C1;
	public static final int CLNTCONN_STR_MDPWD
	= 0x800001C2;
	public static final int CLNTCONN_STR_WHLOGIN
	= 0x800001C3;
	public static final int CLNTCONN_STR_WHPWD
	= 0x800001C4;

	// cache
	public static final int CLNTCONN_CACHE_START
	= 0x800001C5;
	public static final int CLNTCONN_CACHE_OBJECT_MAXCACHECOUNT
	= 0x800001C6;
	public static final int CLNTCONN_CACHE_OBJECT_MAXMEMORYCONSUMPTION
	= 0x800001C7;
	public static final int CLNTCONN_CACHE_OBJECT_TABLEBUCKETCOUNT
	= 0x800001C8;
	public static final int CLNTCONN_CACHE_OBJECT_TABLEBUCKETPERLOCK
	= 0x800001C9;
	public static final int CLNTCONN_CACHE_OBJECT_FILECACHEPATH
	= 0x800001CA;
	public static final int CLNTCONN_CACHE_OBJECT_SWAPPOLICY
	= 0x800001CB;
	public static final int CLNTCONN_CACHE_OBJECT_CACHELIFETIME
	= 0x800001CC;
	
	public static final int CLNTCONN_CACHE_ELEMENT_MAXCACHECOUNT
	= 0x800001CD;
	public static final int CLNTCONN_CACHE_ELEMENT_MAXMEMORYCONSUMPTION
	= 0x800001CE;
	public static final int CLNTCONN_CACHE_ELEMENT_TABLEBUCKETCOUNT
	= 0x800001CF;
	public static final int CLNTCONN_CACHE_ELEMENT_TABLEBUCKETPERLOCK
	= 0x800001D0;
	public static final int CLNTCONN_CACHE_ELEMENT_FILECACHEPATH
	= 0x800001D1;
	public static final int CLNTCONN_CACHE_ELEMENT_SWAPPOLICY
	= 0x800001D2;
	public static final int CLNTCONN_CACHE_ELEMENT_CACHELIFETIME
	= 0x800001D3;

	public static final int CLNTCONN_CACHE_REPORT_MAXCACHECOUNT
	= 0x800001D4;
	public static final int CLNTCONN_CACHE_REPORT_MAXMEMORYCONSUMPTION
	= 0x800001D5;
	public static final int CLNTCONN_CACHE_REPORT_TABLEBUCKETCOUNT
	= 0x800001D6;
	public static final int CLNTCONN_CACHE_REPORT_TABLEBUCKETPERLOCK
	= 0x800001D7;
	public static final int CLNTCONN_CACHE_REPORT_FILECACHEPATH
	= 0x800001D8;
	public static final int CLNTCONN_CACHE_REPORT_SWAPPOLICY
	= 0x800001D9;
	public static final int CLNTCONN_CACHE_REPORT_CACHELIFETIME
	= 0x800001DA;
	public static final int CLNTCONN_CACHE_REPORT_DISABLECACHING
	= 0x800001DB;

	// Privileges
	public static final int SEC_C_PRIV_NAME_CREATEAPPOBJ1
	= 0x800001DC;
	public static final int SEC_C_PRIV_DESC_CREATEAPPOBJ1
	= 0x800001DD;
	public static final int SEC_C_PRIV_NAME_CREATECONFIGOBJ1
	= 0x800001DE;
	public static final int SEC_C_PRIV_DESC_CREATECONFIGOBJ1
	= 0x800001DF;
	public static final int SEC_C_PRIV_NAME_CREATESCHEMAOBJ1
	= 0x800001E0;
	public static final int SEC_C_PRIV_DESC_CREATESCHEMAOBJ1
	= 0x800001E1;
	public static final int SEC_C_PRIV_NAME_SCHEDULEREQUEST1
	= 0x800001E2;
	public static final int SEC_C_PRIV_DESC_SCHEDULEREQUEST1
	= 0x800001E3;
	public static final int SEC_C_PRIV_NAME_USEARCHITECT1
	= 0x800001E4;
	public static final int SEC_C_PRIV_DESC_USEARCHITECT1
	= 0x800001E5;
	public static final int SEC_C_PRIV_NAME_USEWEBADMIN1
	= 0x800001E6;
	public static final int SEC_C_PRIV_DESC_USEWEBADMIN1
	= 0x800001E7;
	public static final int SEC_C_PRIV_NAME_USESERVERADMIN1
	= 0x800001E8;
	public static final int SEC_C_PRIV_DESC_USESERVERADMIN1
	= 0x800001E9;
	public static final int SEC_C_PRIV_NAME_USEMETRICEDITOR1
	= 0x800001EA;
	public static final int SEC_C_PRIV_DESC_USEMETRICEDITOR1
	= 0x800001EB;
	public static final int SEC_C_PRIV_NAME_USEFILTEREDITOR1
	= 0x800001EC;
	public static final int SEC_C_PRIV_DESC_USEFILTEREDITOR1
	= 0x800001ED;
	public static final int SEC_C_PRIV_NAME_USETEMPLATEEDITOR1
	= 0x800001EE;
	public static final int SEC_C_PRIV_DESC_USETEMPLATEEDITOR1
	= 0x800001EF;
	public static final int SEC_C_PRIV_NAME_USEREPORTEDITOR1
	= 0x800001F0;
	public static final int SEC_C_PRIV_DESC_USEREPORTEDITOR1
	= 0x800001F1;
	public static final int SEC_C_PRIV_NAME_USECONSOLIDATIONEDITOR1
	= 0x800001F2;
	public static final int SEC_C_PRIV_DESC_USECONSOLIDATIONEDITOR1
	= 0x800001F3;
	public static final int SEC_C_PRIV_NAME_USECUSTOMGROUPEDITOR1
	= 0x800001F4;
	public static final int SEC_C_PRIV_DESC_USECUSTOMGROUPEDITOR1
	= 0x800001F5;
	public static final int SEC_C_PRIV_NAME_USEDOCUMENTEDITOR1
	= 0x800001F6;
	public static final int SEC_C_PRIV_DESC_USEDOCUMENTEDITOR1
	= 0x800001F7;
	public static final int SEC_C_PRIV_NAME_USEPROMPTEDITOR1
	= 0x800001F8;
	public static final int SEC_C_PRIV_DESC_USEPROMPTEDITOR1
	= 0x800001F9;
	public static final int SEC_C_PRIV_NAME_BYPASSACCESSCHECKS1
	= 0x800001FA;
	public static final int SEC_C_PRIV_DESC_BYPASSACCESSCHECKS1
	= 0x800001FB;
	
	// Authentication
	public static final int AUTH_C_NULL_LOGIN
	= 0x800001FC;
	public static final int AUTH_C_NULL_MDLOGIN
	= 0x800001FD;
	public static final int AUTH_C_NULL_WHLOGIN
	= 0x800001FE;
	public static final int AUTH_C_MD_CONNECTION
	= 0x800001FF;
	public static final int AUTH_C_WH_CONNECTION
	= 0x80000200;
	public static final int AUTH_C_USER_NOT_FOUND
	= 0x80000201;
	public static final int AUTH_C_LOGIN_FAIL_USERGROUP
	= 0x80000202;
	public static final int AUTH_C_LOGIN_FAIL_ACCOUNT_DISABLED
	= 0x80000203;
	public static final int AUTH_C_LOGIN_FAIL_INVALID_PWD
	= 0x80000204;
	public static final int AUTH_C_LOGIN_FAIL_EXPIRED_PWD
	= 0x80000205;
	public static final int AUTH_C_LOGIN_FAIL_MUILTUSER
	= 0x80000206;
	public static final int AUTH_C_LOGIN_USER_NO_PRIV
	= 0x80000207;
	// Client Services
	public static final int CLISVC_C_LOGIN
	= 0x80000208;
	public static final int CLISVC_C_NTSID
	= 0x80000209;
	public static final int CLISVC_C_RDBMSLOGIN
	= 0x8000020A;
	public static final int CLISVC_C_NULL_NAME
	= 0x8000020B;
	public static final int CLISVC_C_WRONG_SOURCE
	= 0x8000020C;
	public static final int CLISVC_C_EVERYONE
	= 0x8000020D;
	public static final int CLISVC_C_ADMINISTRATOR
	= 0x8000020E;
	
	public static final int SEC_C_ACCESS_RIGHT_STARTING_INDEX
	= 0x8000020F;
	public static final int SEC_C_ACCESS_RIGHT_LONG_NAME_BROWSE
	= 0x80000210;
	public static final int SEC_C_ACCESS_RIGHT_SHORT_NAME_BROWSE
	= 0x80000211;

	// Integer constants that identify localized messages for security privileges,
	// metadata updates, reporting, prompts, and export engines.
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

		
	/**
	 * Report Service: Percent change with respect to previous
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_PERCENT_CHANGE_PREVIOUS = -2147482582;
	/**
	 * Report Service: Percent change with respect to next
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_PERCENT_CHANGE_NEXT = -2147482581;
	/**
	 * Report Service: Percent change with respect to first
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_PERCENT_CHANGE_FIRST = -2147482580;
	/**
	 * Report Service: Percent change with respect to last
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_PERCENT_CHANGE_LAST = -2147482579;
	/**
	 * Report Service: running sum
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_RUNNING_SUM = -2147482578;
	/**
	 * Report Service: running standard deviation over population
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_RUNNING_STDEVP = -2147482577;
	/**
	 * Report Service: running standard deviation
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_RUNNING_STDEV = -2147482576;
	/**
	 * Report Service: running minimum
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_RUNNING_MIN = -2147482575;
	/**
	 * Report Service: running maximum
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_RUNNING_MAX = -2147482574;
	/**
	 * Report Service: running count
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_RUNNING_COUNT = -2147482573;
	/**
	 * Report Service: running average
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_RUNNING_AVG = -2147482572;
	/**
	 * Report Service: moving sum
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_MOVING_SUM = -2147482571;
	/**
	 * Report Service: moving standard deviation over population
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_MOVING_STDEVP = -2147482570;
	/**
	 * Report Service: moving standard deviation
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_MOVING_STDEV = -2147482569;
	/**
	 * Report Service: moving minimum
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_MOVING_MIN = -2147482568;
	/**
	 * Report Service: moving maximum
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_MOVING_MAX = -2147482567;
	/**
	 * Report Service: moving difference
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_MOVING_DIFFERENCE = -2147482566;
	/**
	 * Report Service: moving count
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_MOVING_COUNT = -2147482565;
	/**
	 * Report Service: moving average
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_MOVING_AVG = -2147482564;
	/**
	 * Report Service: least x prefix
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_LEAST_PREFIX = -2147482563;
	/**
	 * Report Service: greatest x prefix
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_GREATEST_PREFIX = -2147482561;
	/**
	 * Report Service: mode
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_MODE = -2147482560;
	/**
	 * Report Service: total
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_SUM = -2147482559;
	/**
	 * Report Service: count
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_COUNT = -2147482558;
	/**
	 * Report Service: average
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_AVERAGE = -2147482557;
	/**
	 * Report Service: maximum
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_MAX = -2147482556;
	/**
	 * Report Service: minimum
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_MIN = -2147482555;
	/**
	 * Report Service: geometric mean
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_GEOMEAN = -2147482554;
	/**
	 * Report Service: median
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_MEDIAN = -2147482553;
	/**
	 * Report Service: product
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_PRODUCT = -2147482552;
	/**
	 * Report Service: standard deviation
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_STDEV = -2147482551;
	/**
	 * Report Service: variance
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_VAR = -2147482550;
	/**
	 * Report Service: row count
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_ROW_COUNT = -2147482549;
	/**
	 * Report Service: percentage running total
	 */
	public static final int RPTSVC_C_SHORTCUT_METRIC_PERCENT_RUNNING_TOTAL = -2147482548;
	/**
	 * 	Database Schema
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_SCHEMA = -2147482547;
	/**
	 * Data Explorer Layout
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_DATAEXPLORER = -2147482546;
	/**
	 * Property Sets
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_PROPSET = -2147482545;
	/**
	 * Object Browser
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_PUBLIC = -2147482544;
	/**
	 * Object Template added
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_OBJTEMP = -2147482543;
	/**
	 * User Profiles
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_PROFILE = -2147482542;
	/**
	 * Prompts
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_PBUILDER = -2147482541;
	/**
	 * Logical Tables 
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_SCHEMA_N = -2147482540;
	/**
	 * Custom Function Names
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_FUNCOP_N = -2147482539;
	/**
	 * Plug-in to be installed in this project:
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_PLUGIN_N = -2147482538;
	/**
	 * Distribution and Probability Function Names
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_STATFUNC_N = -2147482537;
	/**
	 * Mathematical Function Names
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_MATHFUNC_N = -2147482536;
	/**
	 *  Financial and Investment Function Names
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_FIFUNC_N = -2147482535;
	/**
	 * Hierarchy
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_HIER_N = -2147482534;
	/**
	 * Logical Table Names
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_TABLES_N = -2147482533;
	/**
	 * Fact column names
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_FACTS_N = -2147482532;
	/**
	 * Attribute column names
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_ATTRS_N = -2147482531;
	/**
	 * Partitioning column names
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_PARTMAP_N = -2147482530;
	/**
	 * Base transformation names
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_TRANS_N = -2147482529;
	/**
	 * Metric calculation names
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_SUBTOT_N = -2147482528;
	/**
	 * Schema Browser
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_PUBLIC_N = -2147482527;
	/**
	 * Consolidation names
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_CONS_N = -2147482526;
	/**
	 * Custom group names
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_CUSTGRP_N = -2147482525;
	/**
	 * Filter Builder
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_FILTERS_N = -2147482524;
	/**
	 * Metric Builder
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_METRICS_N = -2147482523;
	/**
	 * Prompt Builder
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_PROMPTS_N = -2147482522;
	/**
	 * Report Editor
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_REPORTS_N = -2147482521;
	/**
	 * <searches>
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_SEARCHES_C = -2147482520;
	/**
	 * Report Template Editor/Report Viewer
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_TEMPLATES_N = -2147482519;
	/**
	 * Project Builder
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_PRJBLDR_N = -2147482518;
	/**
	 * Consolidation Editor/Metric Editor/Filter Editor/Custom Group Editor
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_BASEFML_N = -2147482517;
	/**
	 * Metrics/Filters/Custom groups based on templates
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_OBJTEMPL_N = -2147482516;
	/**
	 * <profiles>
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_PROFILES_C = -2147482515;
	/**
	 * Built-in Functions
	 */
	public static final int DSSCOM_C_PDS_FUNC_BUILTINPKG_N = -2147482514;
	/**
	 * Functions
	 */
	public static final int DSSCOM_C_PDS_FUNC_FUNCS_N = -2147482513;
	/**
	 * Basic aggregate functions
	 */
	public static final int DSSCOM_C_PDS_FUNC_BASIC_N = -2147482512;
	/**
	 * Internal average, count, sum
	 */
	public static final int DSSCOM_C_PDS_FUNC_INTERNAL_N = -2147482511;
	/**
	 * Null/Zero aggregate functions
	 */
	public static final int DSSCOM_C_PDS_FUNC_NULLZERO_N = -2147482510;
	/**
	 * Ranking, Percentile functions
	 */
	public static final int DSSCOM_C_PDS_FUNC_RANKNTILE_N = -2147482509;
	/**
	 * OLAP functions
	 */
	public static final int DSSCOM_C_PDS_FUNC_OLAP_N = -2147482508;
	/**
	 * String functions
	 */
	public static final int DSSCOM_C_PDS_FUNC_STRING_N = -2147482507;
	/**
	 * Operator Functions
	 */
	public static final int DSSCOM_C_PDS_FUNC_OPERATOR_N = -2147482506;
	/**
	 * Mathematical operator
	 */
	public static final int DSSCOM_C_PDS_FUNC_ARITHM_N = -2147482505;
	/**
	 * Comparison operator 
	 */
	public static final int DSSCOM_C_PDS_FUNC_COMPOP_N = -2147482504;
	/**
	 * Comparison ranking operator
	 */
	public static final int DSSCOM_C_PDS_FUNC_COMPRANK_N = -2147482503;
	/**
	 * Logical operator 
	 */
	public static final int DSSCOM_C_PDS_FUNC_LOGICOP_N = -2147482502;
	public static final int DSSCOM_C_PDS_NEWPRJ_DATAEXPL_N = -2147482501;
	/**
	 * Style Catalogs
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_AUTOSTYLES_N = -2147482500;
	/**
	 * Using default Style Catalogs
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_AUTOSTYLES = -2147482499;
	/**
	 * Blank Reports
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_BLANKREPORT = -2147482498;
	/**
	 * Drill Maps
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_DRILLMAPS_N = -2147482497;
	/**
	 * Security Filters
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_MDSECURITYFILTERS_N = -2147482496;
	/**
	 * Project Objects Count
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_PROJECTOBJECTS_N = -2147482495;
	/**
	 * Version Setting
	 */
	public static final int DSSCOM_C_PDS_NEWPRJ_VERSION_HISTORY = -2147482494;
	/**
	 * Data Mining Functions
	 */
	public static final int DSSCOM_C_PDS_FUNC_DATA_MINING_N = -2147482493;
	public static final int DSSCOM_C_PDS_FUNC_DATA_MINING = -2147482492;
	/**
	 * Bulk Load NeuralNetwork Model
	 */
	public static final int DSSCOM_C_PDS_FUNC_NEURALNETWORK = -2147482491;
	/**
	 * Bulk Load NeuralNetwork Model_V
	 */
	public static final int DSSCOM_C_PDS_FUNC_NEURALNETWORKV = -2147482490;
	/**
	 * Bulk Load DecisionTree Model
	 */
	public static final int DSSCOM_C_PDS_FUNC_TREEMODEL = -2147482489;
	/**
	 * Bulk Load DecisionTree Model_V
	 */
	public static final int DSSCOM_C_PDS_FUNC_TREEMODELV = -2147482488;
	/**
	 * Bulk Load ClusterModel
	 */
	public static final int DSSCOM_C_PDS_FUNC_CLUSTERINGMODEL = -2147482487;
	/**
	 * Bulk Load ClusterModel_V
	 */
	public static final int DSSCOM_C_PDS_FUNC_CLUSTERINGMODELV = -2147482486;
	/**
	 * Bulk Load RegressionModel
	 */
	public static final int DSSCOM_C_PDS_FUNC_REGRESSIONMODEL = -2147482485;
	/**
	 * Bulk Load RegressionModel_V
	 */
	public static final int DSSCOM_C_PDS_FUNC_REGRESSIONMODELV = -2147482484;
	/**
	 * Bulk Load GeneralRegressionModel
	 */
	public static final int DSSCOM_C_PDS_FUNC_GENERALREGRESSIONMODEL = -2147482483;
	/**
	 * Bulk Load GeneralRegressionModel_V
	 */
	public static final int DSSCOM_C_PDS_FUNC_GENERALREGRESSIONMODELV = -2147482482;
	/**
	 * Data Mining Functions2
	 */
	public static final int DSSCOM_C_PDS_FUNC_DATA_MINING2 = -2147482481;
	/**
	 * Custom group Search
	 */
	public static final int DSSCOM_C_PDS_SEARCH_CUSTOM_GROUP = -2147482480;
	/**
	 * Metric Search
	 */
	public static final int DSSCOM_C_PDS_SEARCH_METRIC = -2147482479;
	/**
	 * Consolidation Search
	 */
	public static final int DSSCOM_C_PDS_SEARCH_CONSOLIDATION = -2147482478;
	/**
	 * Template Search
	 */
	public static final int DSSCOM_C_PDS_SEARCH_TEMPLATE = -2147482477;
	/**
	 * Report Search
	 */
	public static final int DSSCOM_C_PDS_SEARCH_REPORT_DEFN = -2147482476;
	/**
	 * Document Search
	 */
	public static final int DSSCOM_C_PDS_SEARCH_DOCUMENT_DEFN = -2147482475;
	/**
	 * Search Search
	 */
	public static final int DSSCOM_C_PDS_SEARCH_SEARCH = -2147482474;
	/**
	 * Prompt Search
	 */
	public static final int DSSCOM_C_PDS_SEARCH_PROMPT_OBJECT = -2147482473;
	/**
	 * Prompt Elements Search
	 */
	public static final int DSSCOM_C_PDS_SEARCH_PROMPT_ELEMENTS = -2147482472;
	/**
	 * Prompt Expression Search
	 */
	public static final int DSSCOM_C_PDS_SEARCH_PROMPT_EXPRESSION = -2147482471;
	/**
	 * Prompt Text Search
	 */
	public static final int DSSCOM_C_PDS_SEARCH_PROMPT_TEXT = -2147482470;
	/**
	 * Managed Objects Search
	 */
	public static final int DSSCOM_C_PDS_SEARCH_MANAGED_OBJECTS = -2147482469;
	/**
	 * Bulk Load MiningModel
	 */
	public static final int DSSCOM_C_PDS_FUNC_MININGMODEL = -2147482468;
	/**
	 * Bulk Load MiningModel_V
	 */
	public static final int DSSCOM_C_PDS_FUNC_MININGMODELV = -2147482467;
	/**
	 * Bulk Load SVMModel
	 */
	public static final int DSSCOM_C_PDS_FUNC_SVMMODEL = -2147482466;
	/**
	 * Bulk Load SVMModel_V
	 */
	public static final int DSSCOM_C_PDS_FUNC_SVMMODELV = -2147482465;
	/**
	 * Bulk Load RuleSetModel
	 */
	public static final int DSSCOM_C_PDS_FUNC_RULESETMODEL = -2147482464;
	/**
	 * Bulk Load RuleSetModel_V
	 */
	public static final int DSSCOM_C_PDS_FUNC_RULESETMODELV = -2147482463;
	/**
	 * TrainRegression Model
	 */
	public static final int DSSCOM_C_PDS_FUNC_TRAINREGRESSV2 = -2147482462;
	/**
	 * TrainCluster Model
	 */
	public static final int DSSCOM_C_PDS_FUNC_TRAINCLUSTER = -2147482461;
	public static final int DSSCOM_C_PDS_FUNC_TRAINDTREE = -2147482460;
	/**
	 * TrainAssociationModel Model
	 */
	public static final int DSSCOM_C_PDS_FUNC_TRAINASSOC = -2147482459;
	/**
	 * Bulk Load AssociationModel
	 */
	public static final int DSSCOM_C_PDS_FUNC_ASSOCMODEL = -2147482458;
	/**
	 * Bulk Load AssociationModel_V
	 */
	public static final int DSSCOM_C_PDS_FUNC_ASSOCMODELV = -2147482457;
	/**
	 * TrainTimeSeries Model
	 */
	public static final int DSSCOM_C_PDS_FUNC_TRAINTIMESERIES = -2147482456;
	/**
	 * Timeseries Function
	 */
	public static final int DSSCOM_C_PDS_FUNC_TIMESERIES = -2147482455;
	/**
	 * Symbol
	 */
	public static final int DSSCOM_C_PDS_GUI_CURRENCY = -2147482447;
	/**
	 * Symbol Position
	 */
	public static final int DSSCOM_C_PDS_GUI_CURRENCYPOSITION = -2147482446;
	/**
	 * Text Field with delimiter
	 */
	public static final int DSSCOM_C_PDS_GUI_TXT1T = -2147482445;
	/**
	 * Use the first constant table name
	 */
	public static final int DSSCOM_C_PDS_GUI_TXT1D = -2147482444;
	/**
	 * Title #1 of Yellow Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART11T = -2147482443;
	/**
	 * Modify title #1 for Yellow Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART11D = -2147482442;
	/**
	 * Title #2 of Yellow Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART21T = -2147482441;
	/**
	 * Modify title #2 for Yellow Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART21D = -2147482440;
	/**
	 * Title of a Checkbox List
	 */
	public static final int DSSCOM_C_PDS_GUI_CHECK1T = -2147482439;
	/**
	 * Modify the title for a Checkbox List
	 */
	public static final int DSSCOM_C_PDS_GUI_CHECK1D = -2147482438;
	/**
	 * Title of a Radio Button List
	 */
	public static final int DSSCOM_C_PDS_GUI_RADIO1T = -2147482437;
	/**
	 * Modify the title for a Radio Button List
	 */
	public static final int DSSCOM_C_PDS_GUI_RADIO1D = -2147482436;
	/**
	 * Title of a Static List
	 */
	public static final int DSSCOM_C_PDS_GUI_SLIST1T = -2147482435;
	/**
	 * Modify the title for a Static List
	 */
	public static final int DSSCOM_C_PDS_GUI_SLIST1D = -2147482434;
	/**
	 * Title of a Multiple Selection List
	 */
	public static final int DSSCOM_C_PDS_GUI_MLIST1T = -2147482433;
	/**
	 * Modify the title for a Multiple Selection List
	 */
	public static final int DSSCOM_C_PDS_GUI_MLIST1D = -2147482432;
	/**
	 * Title of a Pull down menu
	 */
	public static final int DSSCOM_C_PDS_GUI_PULLDOWN1T = -2147482431;
	/**
	 * Modify the title for a Pull down menu
	 */
	public static final int DSSCOM_C_PDS_GUI_PULLDOWN1D = -2147482430;
	/**
	 * Title of a Custom Drill Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART1T = -2147482429;
	/**
	 * Modify the title for a Custom Drill Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART1D = -2147482428;
	/**
	 * Title of a Checkbox List
	 */
	public static final int DSSCOM_C_PDS_GUI_CHECK2T = -2147482427;
	/**
	 * Modify the title for a Checkbox List
	 */
	public static final int DSSCOM_C_PDS_GUI_CHECK2D = -2147482426;
	/**
	 * Title of a Radio Button List
	 */
	public static final int DSSCOM_C_PDS_GUI_RADIO2T = -2147482425;
	/**
	 * Modify the title for a Radio Button List
	 */
	public static final int DSSCOM_C_PDS_GUI_RADIO2D = -2147482424;
	/**
	 * Title of a Static List
	 */
	public static final int DSSCOM_C_PDS_GUI_SLIST2T = -2147482423;
	/**
	 * Modify the title for a Static List
	 */
	public static final int DSSCOM_C_PDS_GUI_SLIST2D = -2147482422;
	/**
	 * Title of a Multiple Selection List
	 */
	public static final int DSSCOM_C_PDS_GUI_MLIST2T = -2147482421;
	/**
	 * Modify the title for a Multiple Selection List
	 */
	public static final int DSSCOM_C_PDS_GUI_MLIST2D = -2147482420;
	/**
	 * Title of a Pull down menu
	 */
	public static final int DSSCOM_C_PDS_GUI_PULLDOWN2T = -2147482419;
	/**
	 * Modify the title for a Pull down menu
	 */
	public static final int DSSCOM_C_PDS_GUI_PULLDOWN2D = -2147482418;
	/**
	 * Title of a Custom Drill Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART2T = -2147482417;
	/**
	 * Modify the title for a Custom Drill Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART2D = -2147482416;
	/**
	 * Title of a Pull down menu
	 */
	public static final int DSSCOM_C_PDS_GUI_PULLDOWN3T = -2147482415;
	/**
	 * Modify the title for a Pull down menu
	 */
	public static final int DSSCOM_C_PDS_GUI_PULLDOWN3D = -2147482414;
	/**
	 * Title of a Radio Button List
	 */
	public static final int DSSCOM_C_PDS_GUI_RADIO3T = -2147482413;
	/**
	 * Modify the title for a Radio Button List
	 */
	public static final int DSSCOM_C_PDS_GUI_RADIO3D = -2147482412;
	/**
	 * Title of a Static List
	 */
	public static final int DSSCOM_C_PDS_GUI_SLIST3T = -2147482411;
	/**
	 * Modify the title for a Static List
	 */
	public static final int DSSCOM_C_PDS_GUI_SLIST3D = -2147482410;
	/**
	 * Text Field with first constant
	 */
	public static final int DSSCOM_C_PDS_GUI_TXT2T = -2147482409;
	/**
	 * First constant default text value
	 */
	public static final int DSSCOM_C_PDS_GUI_TST2D = -2147482408;
	/**
	 * Title #1 of Red Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART12T = -2147482407;
	/**
	 * Modify title #1 for Red Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART12D = -2147482406;
	/**
	 * Title #2 of Red Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART22T = -2147482405;
	/**
	 * Modify title #2 for Red Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART22D = -2147482404;
	/**
	 * Title #1 of Purple Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART31T = -2147482403;
	/**
	 * Modify title #1 for Purple Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART31D = -2147482402;
	/**
	 * Title #1 of Green Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART41T = -2147482401;
	/**
	 * Modify title #1 for Green Cart
	 */
	public static final int DSSCOM_C_PDS_GUI_CART41D = -2147482400;
	/**
	 * Format Object Name
	 */
	public static final int DSSCOM_C_PDS_GUI_FRMTFONTNAME = -2147482399;
	/**
	 * Message needs more parsing
	 */
	public static final int DSSCOM_C_PDS_GUI_MESSAGE_NEEDS_MORE_PARSING = -2147482398;
	/**
	 * Times New Roman
	 */
	public static final int DSSCOM_C_PDS_GUI_TIMES_NEW_ROMAN = -2147482397;
	/**
	 * Verdana
	 */
	public static final int DSSCOM_C_PDS_GUI_VERDANA = -2147482396;
	/**
	 * Tahoma
	 */
	public static final int DSSCOM_C_PDS_GUI_TAHOMA = -2147482395;
	/**
	 * Format Object Style
	 */
	public static final int DSSCOM_C_PDS_GUI_FRMTFONTSTYLE = -2147482394;
	/**
	 *  Inactive session
	 */
	public static final int MWS_E_INACTIVE_SESSION1 = -2147220223;
	/**
	 *  Unable to access Rootfolder
	 */
	public static final int MWS_E_ROOTFOLDER_ACCESS1 = -2147220222;
	/**
	 *  Unable to search object in RootFolder
	 */
	public static final int MWS_E_ROOTFOLDER_SEARCH1 = -2147220221;
	/**
	 *  Root folder not found
	 */
	public static final int MWS_E_SEARCHROOT_NOT_FOUND1 = -2147220220;
	/**
	 *  Unable to convert string to Integer Java object
	 */
	public static final int MWS_E_JAVA_STRING_TO_INT1 = -2147220219;
	/**
	 *  Unable to get object using RuntimeID
	 */
	public static final int MWS_E_GETOBJECT_BY_ID1 = -2147220218;
	/**
	 *  Unable to populate object
	 */
	public static final int MWS_E_POPULATE_OBJ1 = -2147220217;
	/**
	 *  Unable to get Object owner
	 */
	public static final int MWS_E_GETOBJECT_OWNER1 = -2147220216;
	/**
	 *  Unable to get InboxMessages
	 */
	public static final int MWS_E_GETINBOX_MSGS1 = -2147220215;
	/**
	 *  Unable to logon to Server
	 */
	public static final int MWS_E_LOGON_FAILED1 = -2147220214;
	/**
	 *  Unable to parse Project Source XML configuration file
	 */
	public static final int MWS_E_PROJECT_SRCS_XML1 = -2147220213;
	/**
	 *  Unable to retrieve execution status
	 */
	public static final int MWS_E_EXECUTION_STATUS1 = -2147220212;
	/**
	 *  Incorrect inputs to call
	 */
	public static final int MWS_E_INVALID_INPUTS1 = -2147220211;
	/**
	 *  Unexpected error
	 */
	public static final int MWS_E_CATCHALL_THROWABLE1 = -2147220210;
	/**
	 *  License Check Failure
	 */
	public static final int MWS_E_LICENSE_CHECK1 = -2147220208;
	/**
	 *  Could not get name of current user
	 */
	public static final int MWS_E_USER_MISSING1 = -2147220205;
	/**
	 *  Report execution cancelled as result set exceeded max limit
	 */
	public static final int MWS_I_EXECUTION_CANCELLED1 = -2147220204;
	/**
	 * Cumulative Interest
	 */
	public static final int DSSCOM_C_PDS_FIN_CUMIPMT = -2147482347;
	/**
	 * Cumulative Principal
	 */
	public static final int DSSCOM_C_PDS_FIN_CUMPRINC = -2147482346;
	/**
	 * Fixed Declining Balance
	 */
	public static final int DSSCOM_C_PDS_FIN_DB = -2147482345;
	/**
	 * Double declining balance
	 */
	public static final int DSSCOM_C_PDS_FIN_DDB = -2147482344;
	/**
	 * Dollar (Decimal)
	 */
	public static final int DSSCOM_C_PDS_FIN_DOLLARDE = -2147482343;
	/**
	 * Dollar (Fraction)
	 */
	public static final int DSSCOM_C_PDS_FIN_DOLLARFR = -2147482342;
	/**
	 * Effect Annual Interest Rate
	 */
	public static final int DSSCOM_C_PDS_FIN_EFFECT = -2147482341;
	/**
	 * Future Value
	 */
	public static final int DSSCOM_C_PDS_FIN_FV = -2147482340;
	/**
	 * Interest Payment Amount of % 
	 */
	public static final int DSSCOM_C_PDS_FIN_IPMT = -2147482339;
	/**
	 * Nominal Annual Interest Rate
	 */
	public static final int DSSCOM_C_PDS_FIN_NOMINAL = -2147482338;
	/**
	 * Number of Periods
	 */
	public static final int DSSCOM_C_PDS_FIN_NPER = -2147482337;
	/**
	 * Payment
	 */
	public static final int DSSCOM_C_PDS_FIN_PMT = -2147482336;
	/**
	 * Principal Payment Amount of % 
	 */
	public static final int DSSCOM_C_PDS_FIN_PPMT = -2147482335;
	/**
	 * Present Value
	 */
	public static final int DSSCOM_C_PDS_FIN_PV = -2147482334;
	/**
	 * Interest Rate per Period
	 */
	public static final int DSSCOM_C_PDS_FIN_RATE = -2147482333;
	/**
	 * Straight Line
	 */
	public static final int DSSCOM_C_PDS_FIN_SLN = -2147482332;
	/**
	 * Sum of Year's Digits
	 */
	public static final int DSSCOM_C_PDS_FIN_SYD = -2147482331;
	public static final int DSSCOM_C_PDS_FIN_VDB = -2147482330;
	/**
	 * Accrued Interest
	 */
	public static final int DSSCOM_C_PDS_FIN_ACCRINT = -2147482329;
	/**
	 * Accrued Interest at Maturity
	 */
	public static final int DSSCOM_C_PDS_FIN_ACCRINTM = -2147482328;
	/**
	 * Days from Beginning to Coupon
	 */
	public static final int DSSCOM_C_PDS_FIN_COUPDAYBS = -2147482327;
	/**
	 * Days in Coupon Period
	 */
	public static final int DSSCOM_C_PDS_FIN_COUPDAYS = -2147482326;
	/**
	 * Days from Coupon Date to Maturity
	 */
	public static final int DSSCOM_C_PDS_FIN_COUPDAYSNC = -2147482325;
	/**
	 * Number of Coupons Payable
	 */
	public static final int DSSCOM_C_PDS_FIN_COUPNUM = -2147482324;
	/**
	 * Next Date
	 */
	public static final int DSSCOM_C_PDS_FIN_COUPNCD = -2147482323;
	/**
	 * Previous Date
	 */
	public static final int DSSCOM_C_PDS_FIN_COUPPCD = -2147482322;
	/**
	 * The Discount Rate for the Security
	 */
	public static final int DSSCOM_C_PDS_FIN_DISC = -2147482321;
	/**
	 * Annual Duration
	 */
	public static final int DSSCOM_C_PDS_FIN_DURATION = -2147482320;
	/**
	 * Modified Duration
	 */
	public static final int DSSCOM_C_PDS_FIN_MDURATION = -2147482319;
	/**
	 * Fully Invested Rate
	 */
	public static final int DSSCOM_C_PDS_FIN_INTRATE = -2147482318;
	/**
	 * Odd First Coupon Period Price (Par 100)
	 */
	public static final int DSSCOM_C_PDS_FIN_ODDFPRICE = -2147482317;
	/**
	 * Odd First Coupon Period Annual Yield
	 */
	public static final int DSSCOM_C_PDS_FIN_ODDFYIELD = -2147482316;
	/**
	 * Odd Last Coupon Period Price (Par 100)
	 */
	public static final int DSSCOM_C_PDS_FIN_ODDLPRICE = -2147482315;
	/**
	 * Odd Last Coupon Period Annual Yield
	 */
	public static final int DSSCOM_C_PDS_FIN_ODDLYIELD = -2147482314;
	/**
	 * Price (Par 100)
	 */
	public static final int DSSCOM_C_PDS_FIN_PRICE = -2147482313;
	/**
	 * Price per $100 of Discounted Security
	 */
	public static final int DSSCOM_C_PDS_FIN_PRICEDISC = -2147482312;
	/**
	 * Price (Maturity)
	 */
	public static final int DSSCOM_C_PDS_FIN_PRICEMAT = -2147482311;
	/**
	 * Yield
	 */
	public static final int DSSCOM_C_PDS_FIN_YIELD = -2147482310;
	/**
	 * Amount at Maturity
	 */
	public static final int DSSCOM_C_PDS_FIN_RECEIVED = -2147482309;
	/**
	 * T-Bill Equivalent
	 */
	public static final int DSSCOM_C_PDS_FIN_TBILLEQ = -2147482308;
	/**
	 * T-Bill Price
	 */
	public static final int DSSCOM_C_PDS_FIN_TBILLPRICE = -2147482307;
	/**
	 * T-Bill Yield
	 */
	public static final int DSSCOM_C_PDS_FIN_TBILLYIELD = -2147482306;

	/*
	 * Integer error-code constants used for localized messages.
	 */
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

	/*
	 * Integer codes for privilege names and descriptions, password policy
	 * settings, report service, text analysis and PDS prompt strings, and
	 * DSSCOM error codes.
	 */
    public static final int SEC_C_PRIV_NAME_USEOBJECTMANAGERIMPORTONLY = 0x80000E59; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_USEOBJECTMANAGERIMPORTONLY = 0x80000E5A; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_USETRANSACTIONEDITORBYPASS = 0x80000E5B; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_USETRANSACTIONEDITORBYPASS = 0x80000E5C; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_WEBUSEOBJECTSHARINGEDITOR  = 0x80000E5D; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_WEBUSEOBJECTSHARINGEDITOR  = 0x80000E5E; //$NON-NLS-1$

    // common analysis, mobile
    public static final int SEC_C_PRIV_NAME_WEBCREATEANALYSIS              = 0x80000E5F; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_WEBCREATEANALYSIS              = 0x80000E60; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_WEBSAVEANALYSIS                = 0x80000E61; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_WEBSAVEANALYSIS                = 0x80000E62; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_PRINTFROMDEVICE                = 0x80000E63; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_PRINTFROMDEVICE                = 0x80000E64; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_EMAILSCREENFROMDEVICE          = 0x80000E65; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_EMAILSCREENFROMDEVICE          = 0x80000E66; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_WEBCREATEDYNAMICADDRESSLIST    = 0x80000E67; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_WEBCREATEDYNAMICADDRESSLIST    = 0x80000E68; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_WEBSUBSCRIBEDYNAMICADDRESSLIST = 0x80000E69; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_WEBSUBSCRIBEDYNAMICADDRESSLIST = 0x80000E6A; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_USEIMMEDIATEPREVIEW            = 0x80000E6B; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_USEIMMEDIATEPREVIEW            = 0x80000E6C; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_WEBUSEMETRICEDITOR             = 0x80000E6D; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_WEBUSEMETRICEDITOR             = 0x80000E6E; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_WEBEXECUTEANALYSIS             = 0x80000E6F; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_WEBEXECUTEANALYSIS             = 0x80000E70; //$NON-NLS-1$

    public static final int SEC_C_PRIV_NAME_MOBILEVIEWANALYSIS             = 0x80000E71; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_MOBILEVIEWANALYSIS             = 0x80000E72; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_MOBILESAVEDOCUMENT             = 0x80000E73; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_MOBILESAVEDOCUMENT             = 0x80000E74; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_MOBILESAVEANALYSIS             = 0x80000E75; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_MOBILESAVEANALYSIS             = 0x80000E76; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_MOBILECREATEDOCUMENT           = 0x80000E77; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_MOBILECREATEDOCUMENT           = 0x80000E78; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_MOBILECREATEANALYSIS           = 0x80000E79; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_MOBILECREATEANALYSIS           = 0x80000E7A; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_MOBILESAVEREPORT               = 0x80000E7B; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_MOBILESAVEREPORT               = 0x80000E7C; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_MOBILEPUBLISH                  = 0x80000E7D; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_MOBILEPUBLISH                  = 0x80000E7E; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_MOBILEEDITANALYSIS             = 0x80000E7F; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_MOBILEEDITANALYSIS             = 0x80000E80; //$NON-NLS-1$

    public static final int SEC_C_PRIV_NAME_WEBSCHEDULEFTP2                = 0x80000E81; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_WEBSCHEDULEFTP2                = 0x80000E82; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_WEBCREATEFTPLOCATION2          = 0x80000E83; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_WEBCREATEFTPLOCATION2          = 0x80000E84; //$NON-NLS-1$

    public static final int SEC_C_PRIV_NAME_ACCESSDATAFROMCLOUDAPP          = 0x80000E85; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_ACCESSDATAFROMCLOUDAPP          = 0x80000E86; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_MONITOROPERATIONMANAGER         = 0x80000E87; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_MONITOROPERATIONMANAGER         = 0x80000E88; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_ADMINISTEROPERATIONMANAGER      = 0x80000E89; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_ADMINISTEROPERATIONMANAGER      = 0x80000E8A; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_EXPORTTOMSTRFILE                = 0x80000E8B; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_EXPORTTOMSTRFILE                = 0x80000E8C; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_IMPORTMSTRFILE                  = 0x80000E8D; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_IMPORTMSTRFILE                  = 0x80000E8E; //$NON-NLS-1$
    public static final int SEC_C_PRIV_NAME_SETOAUTHPARAMETERSFORCLOUD      = 0x80000E8F; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_SETOAUTHPARAMETERSFORCLOUD      = 0x80000E90; //$NON-NLS-1$

    public static final int SEC_C_PRIV_NAME_USEMICROSTRATEGYDESKTOP        = 0x80000E91; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_USEMICROSTRATEGYDESKTOP        = 0x80000E92; //$NON-NLS-1$

    public static final int SEC_C_PRIV_NAME_USEQUICKSEARCHINDICES          = 0x80000E93; //$NON-NLS-1$
    public static final int SEC_C_PRIV_DESC_USEQUICKSEARCHINDICES          = 0x80000E94; //$NON-NLS-1$

    public static final int SEC_C_PRIV_LAST3                               = 0x80000ED7; //$NON-NLS-1$

    // password policy
    public static final int C_PASSWORD_POLICY_MINIMUM_LENGTH           = 0x80000ED9; //$NON-NLS-1$
    public static final int C_PASSWORD_POLICY_MINIMUM_UPPERCASE        = 0x80000EDA; //$NON-NLS-1$
    public static final int C_PASSWORD_POLICY_MINIMUM_LOWERCASE        = 0x80000EDB; //$NON-NLS-1$
    public static final int C_PASSWORD_POLICY_MINIMUM_SPECIAL          = 0x80000EDC; //$NON-NLS-1$
    public static final int C_PASSWORD_POLICY_NUMBER                   = 0x80000EDD; //$NON-NLS-1$
    public static final int C_PASSWORD_POLICY_EDIT_DISTANCE            = 0x80000EDE; //$NON-NLS-1$
    public static final int C_PASSWORD_POLICY_NO_ROTATING              = 0x80000EDF; //$NON-NLS-1$
    public static final int C_PASSWORD_POLICY_NO_USER_INFO             = 0x80000EE0; //$NON-NLS-1$
    public static final int C_PASSWORD_POLICY_MINIMUM_CHARS            = 0x80000EE1; //$NON-NLS-1$

    public static final int MDUPD_C_UpdateHLSchedule                           = 0x80000ED8; //$NON-NLS-1$

    // report service
    public static final int RPTSVC_C_Cube_Filter                                = 0x80000F3C; //$NON-NLS-1$
    public static final int RPTSVC_C_CubeLimit                                  = 0x80000F3D; //$NON-NLS-1$
    public static final int RPTSVR_C_TemplateUnitsLimit                         = 0x80000F3E; //$NON-NLS-1$
    public static final int RPTSVR_C_UserFilter                                 = 0x80000F3F; //$NON-NLS-1$
    public static final int RPTSVR_C_ReportDescription                          = 0x80000F40; //$NON-NLS-1$
    public static final int RPTSVR_C_ReportNotes                                = 0x80000F41; //$NON-NLS-1$
    public static final int RPTSVR_C_DocumentNotes                              = 0x80000F42; //$NON-NLS-1$

    public static final int ELES_C_FINDMATCHED_OBJECT                           = 0x80000F43; //$NON-NLS-1$
    public static final int ELES_C_LOG_HEADER                                   = 0x80000F44; //$NON-NLS-1$
    public static final int ELES_C_COMPLETE                                     = 0x80000F45; //$NON-NLS-1$

    // text analysis
    public static final int DSSCOM_C_TA_TEXT_SENT_SCORE                       = 0x80000F46; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_TERM                                  = 0x80000F47; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_TERM_STERM                            = 0x80000F48; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_TERM_POS_TAG                          = 0x80000F49; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_PHRASE                                = 0x80000F4A; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_PHRASE_TYPE                           = 0x80000F4B; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_PHRASE_SENT_SCORE                     = 0x80000F4C; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_THEME_NAME                            = 0x80000F4D; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_THEME_NORM_NAME                       = 0x80000F4E; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_THEME_STEM_NAME                       = 0x80000F4F; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_THEME_SENT_SCORE                      = 0x80000F50; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_ENTITY                                = 0x80000F51; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_ENTITY_TYPE                           = 0x80000F52; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_ENTITY_SENT_SCORE                     = 0x80000F53; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_TOPIC_TYPE                            = 0x80000F54; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_TOPIC                                 = 0x80000F55; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_TOKEN_SENT_SCORE                      = 0x80000F56; //$NON-NLS-1$
    public static final int DSSCOM_C_TA_CHATTER                               = 0x80000F57; //$NON-NLS-1$

	public static final int DSSCOM_INSERT_SHEET                                     = 0x80000FA0; //$NON-NLS-1$

    // PDS prompt codes
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR1 = 0x80000FA1; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR1 = 0x80000FA2; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR2 = 0x80000FA3; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR2 = 0x80000FA4; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR3 = 0x80000FA5; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR3 = 0x80000FA6; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR4 = 0x80000FA7; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR4 = 0x80000FA8; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR5 = 0x80000FA9; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR5 = 0x80000FAA; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR6 = 0x80000FAB; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR6 = 0x80000FAC; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR7 = 0x80000FAD; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR7 = 0x80000FAE; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR8 = 0x80000FAF; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR8 = 0x80000FB0; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR9 = 0x80000FB1; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR9 = 0x80000FB2; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR10 = 0x80000FB3; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR10 = 0x80000FB4; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR11 = 0x80000FB5; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR11 = 0x80000FB6; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR12 = 0x80000FB7; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR12 = 0x80000FB8; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR13 = 0x80000FB9; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR13 = 0x80000FBA; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR14 = 0x80000FBB; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR14 = 0x80000FBC; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR15 = 0x80000FBD; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR15 = 0x80000FBE; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR16 = 0x80000FBF; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR16 = 0x80000FC0; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR17 = 0x80000FC1; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR17 = 0x80000FC2; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR18 = 0x80000FC3; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR18 = 0x80000FC4; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR19 = 0x80000FC5; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR19 = 0x80000FC6; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR20 = 0x80000FC7; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR20 = 0x80000FC8; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR21 = 0x80000FC9; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR21 = 0x80000FCA; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR22 = 0x80000FCB; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR22 = 0x80000FCC; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR23 = 0x80000FCD; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR23 = 0x80000FCE; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR24 = 0x80000FCF; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR24 = 0x80000FD0; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR25 = 0x80000FD1; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR25 = 0x80000FD2; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR26 = 0x80000FD3; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR26 = 0x80000FD4; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR27 = 0x80000FD5; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR27 = 0x80000FD6; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR28 = 0x80000FD7; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR28 = 0x80000FD8; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR29 = 0x80000FD9; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR29 = 0x80000FDA; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR30 = 0x80000FDB; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR30 = 0x80000FDC; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR31 = 0x80000FDD; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR31 = 0x80000FDE; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR32 = 0x80000FDF; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR32 = 0x80000FE0; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR33 = 0x80000FE1; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR33 = 0x80000FE2; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR34 = 0x80000FE3; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR34 = 0x80000FE4; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR35 = 0x80000FE5; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR35 = 0x80000FE6; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR36 = 0x80000FE7; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR36 = 0x80000FE8; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR37 = 0x80000FE9; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR37 = 0x80000FEA; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR38 = 0x80000FEB; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR38 = 0x80000FEC; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR39 = 0x80000FED; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR39 = 0x80000FEE; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_LDAP_ATTR40 = 0x80000FEF; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_LDAP_ATTR40 = 0x80000FF0; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_MOBILE_ID = 0x80000FF1; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_MOBILE_ID = 0x80000FF2; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_TOKEN_1 = 0x80000FF3; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_TOKEN_1 = 0x80000FF4; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_TOKEN_2 = 0x80000FF5; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_TOKEN_2 = 0x80000FF6; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_TOKEN_3 = 0x80000FF7; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_TOKEN_3 = 0x80000FF8; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_TOKEN_4 = 0x80000FF9; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_TOKEN_4 = 0x80000FFA; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_PROFILE_ID = 0x80000FFB; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_PROFILE_ID = 0x80000FFC; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_APPLICATUION_ID = 0x80000FFD; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_DESC_APPLICATUION_ID = 0x80000FFE; //$NON-NLS-1$
    public static final int DSSCOM_C_PDS_PROMPT_NAME_PRIVILEGES = 0x80000FFF; //$NON-NLS-1$

    // DSSCOM error codes
    public static final int DSSCOM_E_UNEXPECTED_CASE = 0x80041000;
    public static final int DSSCOM_E_INTERNAL_ERROR = 0x80041001;
    public static final int DSSCOM_E_UNKNOWN_EXCEPTION = 0x80041002;
    public static final int DSSCOM_E_PROPERTY_NOTSUPPORT = 0x80041003;
    public static final int DSSCOM_E_METHOD_NOTSUPPORT = 0x80041004;
    public static final int DSSCOM_E_INDEX_OUTOFRANGE = 0x80041005;
    public static final int DSSCOM_E_INVALID_INDEX  = 0x80041006;
    public static final int DSSCOM_E_NOTFOUND = 0x80041007;
    public static final int DSSCOM_E_OBJECT_DELETED = 0x80041008;
    public static final int DSSCOM_E_REINITIALIZATION   = 0x80041009;
    public static final int DSSCOM_E_NOTINITIALIZED = 0x8004100A;
    public static final int DSSCOM_E_NAMECLASH  = 0x8004100B;
    public static final int DSSCOM_E_NULLSTRING = 0x8004100C;
    public static final int DSSCOM_E_READONLY   = 0x8004100D;
    public static final int DSSCOM_E_AMBIGUOUSNAME  = 0x8004100E;
    public static final int DSSCOM_E_AMBIGUOUSID    = 0x8004100F;
    public static final int DSSCOM_E_INVALID_COOKIE = 0x80041010;
    public static final int DSSCOM_E_NO_ASYNCHRONOUS    = 0x80041011;
    public static final int DSSCOM_E_STRINGLEN  = 0x80041012;
    public static final int DSSCOM_E_UNSUPPORTED_ROLE   = 0x80041013;
    public static final int DSSCOM_E_FAIL_COCREATEINSTANCE  = 0x80041014;
    public static final int DSSCOM_E_DELETE_DEPOBJ  = 0x80041015;
    public static final int DSSCOM_E_FOLDER_NOT_EMPTY       = 0x80041016;
    public static final int DSSCOM_E_RESERVED_VALUE= 0x80041017;
    public static final int DSSCOM_E_INDEX_OUT_OF_RANGE = 0x80041018;
    public static final int DSSCOM_E_KEY_NOT_FOUND        = 0x80041019;
    public static final int DSSCOM_E_BAD_ITEM_SPEC  = 0x8004101A;
    public static final int DSSCOM_E_OBJECT_NOT_FOUND   = 0x8004101B;

	/*
	 * Public integer constants that hold WebAPI error code values.
	 */
    public static final int DSSCOM_E_KEY_EXISTS = 0x8004101c;
    public static final int DSSCOM_E_ITEM_EXISTED = 0x8004101d;
    public static final int DSSCOM_E_BUFFER_TOOSMALL = 0x8004101e;
    public static final int DSSCOM_E_OBJECT_OUT_OF_DATE = 0x8004101f;
    public static final int DSSCOM_E_DSSFILE_SETTING = 0x80041020;
    public static final int DSSCOM_E_INVALID_DSSFILE = 0x80041021;
    public static final int DSSCOM_E_OPEN_FILE = 0x80041022;
    public static final int DSSCOM_E_DUP_NAME_TYPE = 0x80041023;
    public static final int DSSCOM_E_UNSUPPORTED_FLAG = 0x80041024;
    public static final int DSSCOM_E_PROCESS_CANCELED = 0x80041025;
    public static final int DSSCOM_E_PROCESS_NOT_FOUND_IN_CACHE = 0x80041026;
    public static final int DSSCOM_E_CACHE_IN_PROCESSING = 0x80041027;
    public static final int DSSCOM_E_JOB_ID_NOT_FOUND = 0x80041028;
    public static final int DSSCOM_E_JOB_IN_WAITING_LIST = 0x80041029;
    public static final int DSSCOM_E_INVALID_DSSID = 0x8004102a;
    public static final int DSSCOM_E_ERROR_DSSID2BSTR = 0x8004102b;
    public static final int DSSCOM_E_OBJECT_INVISIBLE = 0x8004102c;
    public static final int DSSCOM_E_DB_LOGIN = 0x8004102d;
    public static final int DSSCOM_E_NO_PARENT_FOLDER = 0x8004102e;
    public static final int DSSCOM_E_OBJECT_NOTINITIALIZED = 0x8004102f;
    public static final int DSSCOM_E_MODIFIED_LINKED_OBJECTS = 0x80041030;
    public static final int DSSCOM_E_FOLDER_INCONSISTENCY = 0x80041031;
    public static final int DSSCOM_E_NOT_SEARCH_FOLDER = 0x80041032;
    public static final int DSSCOM_E_PROHIBITED_WRITE = 0x80041033;
    public static final int DSSCOM_UNSUPPORTED_ENCRYPTION_LEVEL = 0x80041034;
    public static final int DSSCOM_E_XML_NODE_NOT_FOUND = 0x80041035;
    public static final int DSSCOM_E_XML_ATTRIBUTE_NOT_FOUND = 0x80041036;
    public static final int DSSCOM_E_XML_ATTRIBUTE_NOT_FOUND_ONEOF = 0x80041037;
    public static final int DSSCOM_E_MESSAGE_NOT_FOUND = 0x80041038;
    public static final int DSSCOM_E_BAD_REPORT_TYPE = 0x80041039;
    public static final int DSSCOM_E_REPORT_ELEMENT_BROWSE = 0x8004103a;
    public static final int DSSCOM_E_DATAELEMENT_EXISTS = 0x8004103b;
    public static final int DSSCOM_E_INSUFFICIENT_VERSION_FOR_ACCESS = 0x8004103c;
    public static final int DSSCOM_E_VERSION_CHECK_NOT_SUPPORTED = 0x8004103d;
    public static final int OBJSVR_E_SYNCHRONIZE_OBJECT = 0x8004103e;
    public static final int RPTSVC_E_METRIC_NOT_ACCESSIBLE = 0x8004103f;
    public static final int OBJSVR_E_PUT_OWNER_ID = 0x80041040;
    public static final int MDSVR_E_SAVE_DELEGATED_SECURITY_OBJ = 0x80041041;
    public static final int SEC_E_ACL_MODIFY_DSOBJ = 0x80041042;
    public static final int MDSVR_E_SAVE_DELEGATED_SECURITY_OBJ_1 = 0x80041043;
    public static final int MDSVR_E_SAVE_DELEGATED_SECURITY_OBJ_4 = 0x80041044;
    public static final int MDSVR_E_SAVE_DELEGATED_SECURITY_OBJ_2 = 0x80041045;
    public static final int MDSVR_E_SAVE_DELEGATED_SECURITY_OBJ_3 = 0x80041046;
    public static final int MDSVR_E_SAVE_DELEGATED_SECURITY_OBJ_5 = 0x80041047;
    public static final int MDSVR_E_SAVE_DELEGATED_SECURITY_OBJ_6 = 0x80041048;
    public static final int MDSVR_E_SAVE_DELEGATED_SECURITY_OBJ_7 = 0x80041049;
    public static final int MDSVR_E_SAVE_DELEGATED_SECURITY_OBJ_8 = 0x8004104a;
    public static final int OBJSVR_E_USER_NOT_PERSISTED_BEFORE_MODIFYING_MEMBERSHIP = 0x80041065;
    public static final int DSSCOM_E_XML_SECOND_CLASS_COLLECTION_SKIP_ITEM = 0x80041066;
    public static final int DSSCOM_E_XML_CHILD_COUNT = 0x80041067;
    public static final int DSSCOM_E_BASEFORM_WITH_UNDEFINED_COLUMN = 0x80041068;
    public static final int DSSCOM_E_ATTRIBUTE_DEFN_FORM_NOT_FOUND = 0x80041069;
    public static final int DSSCOM_E_UNSUPPORTED_EXTENDEDTYPE = 0x8004106a;
    public static final int SEC_C_PRIV_LACK = 0x8000106b;
    public static final int DSSCOM_E_EXPORT_MSTR_NOT_AVALIABLE_FOR_FINANCIAL_REPORT = 0x8004106c;
    public static final int OBJSVR_E_REPLACE_EMBEDDED = 0x800410fe;
    public static final int OBJSVR_E_NO_FUNCTION = 0x800410ff;
    public static final int OBJSVR_E_OBJECT_NOTFIRSTCLASS = 0x80041100;
    public static final int OBJSVR_E_NO_PROJECT = 0x80041101;
    public static final int OBJSVR_E_NO_PROJECT_CONFIG = 0x80041102;
    public static final int OBJSVR_E_OBJECT_PARTIAL = 0x80041103;
    public static final int OBJSVR_E_OBJECT_UNKNOWN = 0x80041104;
    public static final int OBJSVR_E_OBJECT_WRONGTYPE = 0x80041105;
    public static final int OBJSVR_E_OBJECT_NONPERSISTED = 0x80041106;
    public static final int OBJSVR_E_OBJECT_COPY_WRONGTYPE = 0x80041107;
    public static final int OBJSVR_E_OBJECT_COPY_IDENTICAL = 0x80041108;
    public static final int ELES_E_FAILED = 0x80041109;
    public static final int OBJSVR_E_OBJECT_UNAVAILABLE = 0x8004110a;
    public static final int OBJSVR_E_CIRCULARCOPY = 0x8004110b;
    public static final int OBJSVR_E_COPY_FOLDER = 0x8004110c;
    public static final int OBJSVR_E_MOVETOTEMP = 0x8004110d;
    public static final int OBJSVR_E_EXACTCOPY = 0x8004110f;
    public static final int OBJSVR_E_BAD_CYCLE = 0x80041110;
    public static final int MDSVR_MySegmentsFolderName = 0x80001111;
    public static final int OBJSVR_E_DIFFORIGINAL = 0x80041112;
    public static final int OBJSVR_E_REMOTEFOLDER = 0x80041113;
    public static final int OBJSVR_E_REMOTEOBJECT = 0x80041114;
    public static final int OBJSVR_E_SOURCELOST = 0x80041115;
    public static final int OBJSVR_E_NOSOURCE = 0x80041116;
    public static final int OBJSVR_E_WRONGSOURCE = 0x80041117;
    public static final int OBJSVR_E_DELETE_FORCE_TEMP = 0x80041118;
    public static final int OBJSVR_E_NOINTERFACE = 0x80041119;
    public static final int OBJSVR_E_CHANGED_ON_DISC = 0x8004111a;
    public static final int OBJSVR_E_DATAMARTEXEC_NOTPERSISTED = 0x8004111b;
    public static final int OBJSVR_E_DATAMARTEXEC_DIRTY = 0x8004111c;
    public static final int DSSCOM_E_OBJECT_NOT_FOUND_P = 0x8004111d;
    public static final int OBJSVR_E_BADNAME = 0x8004111e;
    public static final int OBJSVR_E_SEPARATORNAME = 0x8004111f;
    public static final int OBJSVR_E_BAD_ELEMENT_TYPE = 0x80041121;
    public static final int OBJSVR_E_NEED_ATTRIBUTE = 0x80041122;
    public static final int OBJSVR_E_WRONG_ATTRIBUTE = 0x80041123;
    public static final int OBJSVR_E_ATTRIBUTE_USED = 0x80041124;
    public static final int OBJSVR_E_BADPROPERTYTYPE = 0x80041125;
    public static final int OBJSVR_E_WRONG_TEMPLATE = 0x80041126;
    public static final int OBJSVR_E_WRONG_INTERNALTYPE = 0x80041127;
    public static final int OBJSVR_E_SUBTOTAL_INUSE = 0x80041128;
    public static final int PROPERTY_E_TYPE = 0x80041129;
    public static final int PROPERTY_E_DIFF_COMPONENTS = 0x8004112a;
    public static final int PROPERTY_E_DESIGN_CHANGE = 0x8004112b;
    public static final int OBJSVR_E_UNSAVED_DESTFOLDER = 0x8004112c;
    public static final int OBJSVR_E_NO_CONFIGURATION = 0x8004112d;
    public static final int OBJSVR_E_BAD_DIMTY_TYPE = 0x8004112e;
    public static final int OBJSVR_E_BAD_DIMTY_TARGET = 0x8004112f;
    public static final int OBJSVR_E_BAD_DIMTY_SYSTEMDIM = 0x80041130;
    public static final int OBJSVR_E_WRONG_EXPRESSION = 0x80041131;
    public static final int OBJSVR_E_MULTIPLE_CHILDREN = 0x80041132;
    public static final int OBJSVR_E_INFERTILE_NODE = 0x80041133;
    public static final int OBJSVR_E_CUSTOM_FUNCTION = 0x80041134;
    public static final int OBJSVR_E_NEED_QUESTION = 0x80041135;
    public static final int OBJSVR_E_NO_PROMPT_TYPE = 0x80041136;
    public static final int OBJSVR_E_CONFLICTS_PROMPT_TYPE = 0x80041137;
    public static final int OBJSVR_E_UNSUPPORTED_PROMPT = 0x80041138;
    public static final int OBJSVR_E_PROMPT_TYPE_FIXED = 0x80041139;
    public static final int OBJSVR_E_PROMPT_OBJECT_ONLY = 0x8004113a;
    public static final int OBJSVR_E_PROMPT_LOCKED = 0x8004113b;
    public static final int OBJSVR_E_PROMPT_INCOMPLETE = 0x8004113c;
    public static final int OBJSVR_E_BAD_PROMPT_CANCEL = 0x8004113d;
    public static final int OBJSVR_E_BAD_ANSWER = 0x8004113e;
    public static final int OBJSVR_E_BAD_VALIDATION = 0x8004113f;
    public static final int OBJSVR_E_FIXED_IN_RESOLUTION = 0x80041140;
    public static final int OBJSVR_E_GLOBAL_PROMPT = 0x80041141;
    public static final int OBJSVR_E_NOT_ON_PROMPT_OBJECT = 0x80041142;
    public static final int OBJSVR_E_BAD_ER_TYPE = 0x80041143;
    public static final int OBJSVR_E_SHORTCUT_TO_SHORTCUT = 0x80041144;
    public static final int OBJSVR_E_LOCAL_SEARCH_NOT_SUPPORTED = 0x80041145;
    public static final int OBJSVR_E_BAD_ATTRIBUTE_TYPE = 0x80041146;
    public static final int OBJSVR_E_TYPE_IS_GENERATED = 0x80041147;
    public static final int OBJSVR_E_EXTENDED_TYPE_IN_USE = 0x80041148;
    public static final int OBJSVR_E_BAD_BASE_ATTRIBUTE = 0x80041149;
    public static final int OBJSVR_E_BAD_ROLE_TYPE = 0x8004114a;
    public static final int OBJSVR_E_FOLDER_INVALID_TYPE = 0x8004114b;
    public static final int OBJSVR_E_FOLDER_TYPE = 0x8004114c;
    public static final int OBJSVR_E_INVALID_EMBEDDED_TYPE = 0x8004114d;
    public static final int OBJSVR_E_EMBEDDED_METHODS = 0x8004114e;
    public static final int OBJSVR_E_LINK_NON_EMPTY = 0x8004114f;
    public static final int OBJSVR_E_INCOMPLETE_LINK_ITEM_SPEC = 0x80041150;
    public static final int OBJSVR_E_OVERSPECIFIED_LINK_ITEM = 0x80041151;
    public static final int OBJSVR_E_LINK_NOT_DEFINED = 0x80041152;
    public static final int OBJSVR_E_BASE_VIEW_TEMPLATE = 0x80041153;
    public static final int OBJSVR_E_BASE_VIEW_TEMPLATE_POSITION = 0x80041154;
    public static final int OBJSVR_E_SYSTEMFUNCTION_NOTFOUND = 0x80041155;
    public static final int OBJSVR_E_SYSTEMSUBTOTAL_NOTFOUND = 0x80041156;
    public static final int OBJSVR_E_SYSTEMLINK_NOTFOUND = 0x80041157;
    public static final int OBJSVR_E_TYPE_EQUALS_NOTTYPE = 0x80041158;
    public static final int OBJSVR_E_INCONSISTANT_SMARTTOTAL = 0x80041159;
    public static final int OBJSVR_E_EMBEDDED_USES_OTHERS = 0x8004115a;
    public static final int OBJECTINFO_ERR_LOSTSERVER = 0x8004115b;
    public static final int OBJECTINFO_ERR_DELETED = 0x8004115c;
    public static final int OBJECTINFO_ERR_CORRUPTED = 0x8004115d;
    public static final int OBJECTINFO_ERR_INVALIDID = 0x8004115e;
    public static final int OBJECTINFO_ERR_NOOWNER = 0x8004115f;
    public static final int OBJECTINFO_ERR_NOPARENT = 0x80041160;
    public static final int NODE_ERR_DELETED = 0x80041161;
    public static final int NODE_ERR_CORRUPTED = 0x80041162;
    public static final int EXP_ERR_LOSTLINK = 0x80041163;
    public static final int EXP_ERR_NOTARGET = 0x80041164;
    public static final int EXP_ERR_CIRCULARCOPY = 0x80041165;
    public static final int EXP_ERR_BOTHNULL = 0x80041166;
    public static final int EXP_ERR_EQUAL = 0x80041167;
    public static final int EXP_ERR_DIFFTREE = 0x80041168;
    public static final int EXP_ERR_INVALIDTYPE = 0x80041169;
    public static final int EXP_E_ROOT_EXIST = 0x8004116a;
    public static final int DSSCOM_E_NODE_SHORTCUT_TARGET = 0x8004116b;
    public static final int FOLDER_ERR_UNKNOWNTYPE = 0x8004116c;
    public static final int FOLDER_E_DUPLICATEOBJECT = 0x8004116d;
    public static final int FOLDER_E_DUPLICATENAME = 0x8004116e;
    public static final int FOLDER_E_NOTFOUND = 0x8004116f;
    public static final int SCHEMA_ERR_CONSTRUCTION = 0x80041170;
    public static final int SCHEMA_ERR_OBJECTSRV = 0x80041171;
    public static final int SCHEMA_ERR_INNEROBJ = 0x80041172;
    public static final int SCHEMA_ERR_GETI = 0x80041173;
    public static final int SCHEMA_ERR_GETINFO = 0x80041174;
    public static final int SCHEMA_ERR_GETUNK = 0x80041175;
    public static final int SCHEMA_ERR_INDEX = 0x80041176;
    public static final int SCHEMA_ERR_NOTFOUND = 0x80041177;
    public static final int SCHEMA_ERR_COLLECTION = 0x80041178;
    public static final int SCHEMA_ERR_ENUM = 0x80041179;
    public static final int SCHEMA_ERR_ADD = 0x8004117a;
    public static final int SCHEMA_ERR_TABLETYPE = 0x8004117b;
    public static final int SCHEMA_ERR_TEMPLATEDEFAULT = 0x8004117c;
    public static final int SCHEMA_ERR_FORMTYPE = 0x8004117d;
    public static final int SCHEMA_E_FRMNOTINATTR = 0x8004117e;
    public static final int SCHEMA_E_FRSTCLSFORM = 0x8004117f;
    public static final int SCHEMA_E_GUIDETYPE = 0x80041180;
    public static final int SCHEMA_E_DIMCYCLE = 0x80041181;
    public static final int SCHEMA_E_DIM_ADD_INVALIDARG = 0x80041182;
    public static final int SCHSRVC_E_BAD_OBJECT_TYPE = 0x80041183;
    public static final int APPOBJ_E_NOTFOUND = 0x80041184;
    public static final int APPOBJ_E_DELETED = 0x80041185;
    public static final int APPOBJ_E_PARAMETER = 0x80041186;
    public static final int APPOBJ_E_LASTAXIS = 0x80041187;
    public static final int APPOBJ_E_OBJECT = 0x80041188;
    public static final int APPOBJ_E_POINTER = 0x80041189;
    public static final int APPOBJ_E_INTERFACE = 0x8004118a;
    public static final int APPOBJ_E_NOTEMPLATE = 0x8004118b;
    public static final int APPOBJ_E_CORRUPTED = 0x8004118c;
    public static final int APPOBJ_E_NOXTABVIEW = 0x8004118d;
    public static final int APPOBJ_E_FORMNOTLOADED = 0x8004118e;
    public static final int APPOBJ_E_UNINITIALIZED = 0x8004118f;
    public static final int APPOBJ_E_TEMPLATEFORMS_NOTMATCH = 0x80041190;
    public static final int APPOBJ_E_ELEMENT_ATTRNOTMATCH = 0x80041191;
    public static final int APPOBJ_E_ELEMENT_METRICNOTMATCH = 0x80041192;
    public static final int OBJSVR_E_ONE_METRIC_SUBTOTAL = 0x80041193;
    public static final int OBJSVR_E_WRONG_TEMPLATEUNIT = 0x80041194;
    public static final int OBJSVR_E_SUBTOTAL_DEFN_IN_USE = 0x80041195;
    public static final int OBJSVR_E_WRONG_SUBTOTAL = 0x80041196;
    public static final int OBJSVR_E_LOAD_DSN_FAIL = 0x80041197;
    public static final int HEADINFO_ERR_FIRSTUNIT = 0x80041198;
    public static final int HEADINFO_ERR_SEQUENCE = 0x80041199;
    public static final int SER_E_BLOCK_NOT_FOUND = 0x8004119a;
    public static final int BLOCK_TYPE_NOTFOUND = 0x8004119b;
    public static final int SER_E_CORRUPT_TEXT_STREAM = 0x8004119c;
    public static final int SER_E_UNEXPECTED_END = 0x8004119d;
    public static final int SER_E_XML_FORMAT = 0x8004119e;
    public static final int SER_E_XML_ERROR = 0x8004119f;
    public static final int SER_E_XML_LOAD = 0x800411a0;
    public static final int OBJECT_COLLECTION_WRONG_ITEM = 0x800411a1;
    public static final int OBJECT_COLLECTION_NOT_LOADED = 0x800411a2;
    public static final int OBJECT_COLLECTION_LOADED_TWICE = 0x800411a3;
    public static final int OBJECT_COLLECTION_ITEM_NOT_EXISTED = 0x800411a4;
    public static final int DSSCOM_E_NAME_TOO_LONG = 0x800411a5;
    public static final int DSSCOM_E_NAME_INVALID_CHAR = 0x800411a6;
    public static final int DSSCOM_E_NAME_BAD_FIRST_CHAR = 0x800411a7;
    public static final int DSSCOM_E_NAME_REQUIRED = 0x800411a8;
    public static final int DBCAT_NO_OBJECT = 0x800411a9;
    public static final int DBCAT_E_DIRTY_OBJECT_EXISTS = 0x800411aa;
    public static final int RESSVR_E_TYPE_MISMATCH = 0x800411ab;
    public static final int RESSVR_E_ITEM_EXISTED = 0x800411ac;
    public static final int RESSVR_E_NOT_PROMPTABLE = 0x800411ad;
    public static final int AUTHEN_E_ADD_USER_TO_USER = 0x800411ae;
    public static final int AUTHEN_E_ADD_SELF_TO_SELF = 0x800411af;
    public static final int AUTHEN_E_COPY_MEMBERSHIP = 0x800411b0;
    public static final int AUTHEN_E_ADD_HOLDER_TO_MEMBER = 0x800411b1;
    public static final int AUTHEN_E_PRIV_NAME_NOTFOUND = 0x800411b2;
    public static final int AUTHEN_E_PRIV_DES_NOTFOUND = 0x800411b3;
    public static final int AUTHEN_E_PWD_LOCKED = 0x800411b4;
    public static final int AUTHEN_E_USER_ACCT_REQD = 0x800411b5;
    public static final int AUTHEN_E_WRONG_PWD = 0x800411b6;
    public static final int AUTHEN_E_INVALID_PWD_EXPIRATION_DATE = 0x800411b7;
    public static final int AUTHEN_E_REQUIRE_NEW_PWD = 0x800411b8;
    public static final int AUTHEN_E_USER_NOT_FOUND = 0x800411b9;
    public static final int AUTHEN_E_LOGIN_FAIL_USERGROUP = 0x800411ba;
    public static final int AUTHEN_E_LOGIN_FAIL_ACCOUNT_DISABLED = 0x800411bb;
    public static final int AUTHEN_E_LOGIN_FAIL_INVALID_PWD = 0x800411bc;
    public static final int AUTHEN_E_LOGIN_FAIL_EXPIRED_PWD = 0x800411bd;
    public static final int AUTHEN_E_LOGIN_FAIL_MUILTUSER = 0x800411be;
    public static final int AUTHEN_E_LOGIN_USER_NO_PRIV = 0x800411bf;
    public static final int AUTHEN_E_LOGIN_FAILED_NEW_PASSWORD_REQD = 0x800411c0;
    public static final int AUTHEN_E_LOGIN_FAIL = 0x800411c1;
    public static final int AUTH_E_NO_CONFIGURATION = 0x800411c2;
    public static final int AUTHEN_E_INVALID_OPERATION = 0x800411c3;
    public static final int AUTHEN_E_PUT_RDBMSLOGIN = 0x800411c4;
    public static final int AUTHEN_E_PUT_NTSID = 0x800411c5;
    public static final int AUTHEN_E_PUT_LOGIN = 0x800411c6;
    public static final int AUTHEN_E_LOGIN_FAIL_NTTRUST = 0x800411c7;
    public static final int AUTHEN_E_PASSWD_MODIFIABLE = 0x800411c8;
    public static final int AUTHEN_E_LOGIN_FAIL_WHCREDENTIAL = 0x800411c9;
    public static final int CLISVC_E_MD4 = 0x800411ca;
    public static final int CLISVC_E_CREATE_USER = 0x800411cb;
    public static final int CLISVC_E_CREATE_GROUP = 0x800411cc;
    public static final int CLISVC_E_DELETE_USER = 0x800411cd;
    public static final int CLISVC_E_DELETE_GROUP = 0x800411ce;
    public static final int CLISVC_E_USER_EXISTED = 0x800411cf;
    public static final int CLISVC_E_GROUP_EXISTED = 0x800411d0;
    public static final int OBJSVR_E_LINK_NOT_SAVED = 0x800411d1;
    public static final int CNTSVR_E_PROJECT_NOT_REGISTERED = 0x800411d3;

	/*
	 * Numeric error and resource string codes for the reporting, metadata, import, element,
	 * and client service areas.
	 */
    public static final int CNTSVR_E_WRONG_OBJECT_LEVEL                         = 0x800411D4;  // -2147216940
    public static final int OBJSVR_E_LINKITEMS_IN_USE                           = 0x800411D5;  // -2147216939
    public static final int OBJSVR_E_TOO_MANY_FORMS                             = 0x800411D7;  // -2147216937
    public static final int APPOBJ_E_NOT_AVAILABLE_FOR_DISABLED_METRICS         = 0x800411D8;  // -2147216936
    public static final int APPOBJ_E_NOT_AVAILABLE_FOR_DISABLED_UNITS           = 0x800411D9;  // -2147216935
    public static final int APPOBJ_E_FORMNOTFOUND                               = 0x800411DA;  // -2147216934
    public static final int OBJSVR_E_OBJECT_PATH_NOT_FOUND                      = 0x800411DB;  // -2147216933
    public static final int OBJSVR_E_OBJECT_PATH_AMBIGUOUS                      = 0x800411DC;  // -2147216932
    public static final int CNTSVR_E_COMMAND_UNALLOWED_AT_SERVER_SIDE           = 0x800411DD;  // -2147216931


    public static final int RPTSVR_E_NOTINIT                                    = 0x80041200;  // -2147216896
    public static final int RPTSVR_E_ALREADYINIT                                = 0x80041201;  // -2147216895
    public static final int RPTSVR_E_NOEXECUTION                                = 0x80041202;  // -2147216894
    public static final int RPTSVR_E_WRONGINSTANCE                              = 0x80041203;  // -2147216893
    public static final int RPTSVR_E_NOSQLSSERVER                               = 0x80041204;  // -2147216892
    public static final int RPTSVR_E_NOXTABFACTORY                              = 0x80041205;  // -2147216891
    public static final int RPTSVR_E_BNDTBL_CORRUPT                             = 0x80041206;  // -2147216890
    public static final int RPTSVR_E_BNDTBL_CORRUPT_ON_DISK                     = 0x80041207;  // -2147216889
    public static final int RPTIST_E_NODEFN                                     = 0x80041208;  // -2147216888
    public static final int RPTIST_E_INCONSISTENCY                              = 0x80041209;  // -2147216887
    public static final int RPTSVR_E_EXECUTION_IN_PROGRESS                      = 0x8004120A;  // -2147216886
    public static final int RPTSVR_E_MISSING_ERROR_MSG                          = 0x8004120B;  // -2147216885

    public static final int RPTSVR_E_INVALID_RPT_DEF                            = 0x8004120C;  // -2147216884

    public static final int RPTSVR_E_NOT_DRILLINSTANCE                          = 0x8004120D;  // -2147216883
    public static final int RPTSVR_E_INVALID_ELEMENT                            = 0x8004120E;  // -2147216882
    public static final int RPTSVR_E_INVALID_ELEMENTS                           = 0x8004120F;  // -2147216881
    public static final int RPTSVR_E_NO_BINDINGTABLE                            = 0x80041210;  // -2147216880
    public static final int RPTSVR_E_BINDINGTABLE_NO_CG                         = 0x80041211;  // -2147216879
    public static final int RPTSVR_E_INVALID_ACTION                             = 0x80041212;  // -2147216878
    public static final int RPTSVR_E_CORRUPTED_CACHE                            = 0x80041213;  // -2147216877
    public static final int RPTSVR_E_CACHE_ADMIN_NOT_INITIALIZED                = 0x80041214;  // -2147216876
    public static final int RPTSVR_E_REPORT_TYPE_NOT_INITIALIZED                = 0x80041215;  // -2147216875
    public static final int RPTSVR_E_INVALID_USERDATA                           = 0x80041216;  // -2147216874
    public static final int RPTSVR_E_NO_EVENT_HANDLER                           = 0x80041217;  // -2147216873
    public static final int RPTSVR_E_BAD_PROMPT_EVENT                           = 0x80041218;  // -2147216872
    public static final int RPTSVR_E_LOST_BASE                                  = 0x80041219;  // -2147216871
    public static final int RPTSVR_E_COORDINATES                                = 0x8004121A;  // -2147216870
    public static final int RPTIST_E_CHANGE_TYPE                                = 0x8004121B;  // -2147216869
    public static final int RPTSVR_E_INVALID_XTABHEADER                         = 0x8004121C;  // -2147216868
    public static final int RPTSVR_E_NOT_EXECUTED                               = 0x8004121D;  // -2147216867
    public static final int RPTSVR_E_STRUCTURE_FATAL                            = 0x8004121E;  // -2147216866
    public static final int RPTSVR_E_INVALID_WORKINGSET_REPORT                  = 0x8004121F;  // -2147216865
    public static final int RPTSVR_E_NOTIMPL_SUBSETTING_REPORT                  = 0x80041220;  // -2147216864
    public static final int RPTSVR_E_REMOVE_UNIT                                = 0x80041221;  // -2147216863
    public static final int RPTSVR_E_INVALID_REPORT_INSTANCE                    = 0x80041222;  // -2147216862
    public static final int RPTSVR_E_GRAPH_DRILL_OUTOFRANGE                     = 0x80041223;  // -2147216861
    public static final int RPTSVR_E_MDXDRILL_ELEMENT_MORETHANONE               = 0x80041224;  // -2147216860
    public static final int RPTSVR_E_MDXDRILL_ELEMENT_TYPE                      = 0x80041225;  // -2147216859
    public static final int RPTSVR_E_MDXDRILL_DIFFAXIS                          = 0x80041226;  // -2147216858
    public static final int RPTSVR_E_SAVEAS_8iWARNING                           = 0x80041227;  // -2147216857
    public static final int RPTSVR_E_DRILLOUT                                   = 0x80041228;  // -2147216856

    public final static int MDUPD_E_GRANT_ACCESS_DSOBJ                          = 0x80041229;    // -2147216855


    public final static int ELESVR_ERR_HIRARCHY_NOT_SUPPORT                     = 0x800412FF; // -2147216641
    public final static int ELESVR_ERR_NOATTRIBUTE                              = 0x80041300; // -2147216640
    public final static int ELESVR_ERR_CACHEINSERT                              = 0x80041301; // -2147216639
    public final static int ELESVR_ERR_REMOVEATTR                               = 0x80041302; // -2147216638
    public final static int ELESVR_ERR_RMVCOLLECTION                            = 0x80041303; // -2147216637
    public final static int ELESVR_ERR_DIFFSOURCE                               = 0x80041304; // -2147216636
    public final static int ELESVR_E_SERVERSIDE                                 = 0x80041305; // -2147216635


    public final static int CLISVC_E_NO_GROUP_USER_PROFILE                      = 0x80041306; // -2147216634
    public final static int CLISVC_E_USER_PROFILE_EXIST                         = 0x80041307; // -2147216633
    public final static int CLISVC_E_USER_PROFILE_NOT_EXIST                     = 0x80041308; // -2147216632
    public final static int OBJSVR_E_TOO_MANY_PROP_RESTRICTIONS                 = 0x80041309; // -2147216631
    public final static int OBJSVR_E_LOGIN_TOO_LONG                             = 0x8004130A; // -2147216630
    public final static int OBJSVR_E_RDBMSLOGIN_TOO_LONG                        = 0x8004130B; // -2147216629
    public final static int AUTHEN_E_MD4_ALTOWNER_NOT_ENABLED                   = 0x8004130C; // -2147216628
    public final static int AUTHEN_E_MD4_ALTOWNER_NO_IMPERSONATE_SYSTEM_USER    = 0x8004130D; // -2147216627

    public final static int DSSCOM_E_DELETEUSER_OWNER                           = 0x8004130E; // -2147216626

    public final static int OBJSVR_E_DBPASSWORD_ENCRYPTION                      = 0x8004130F; // -2147216625
    public final static int OBJSVR_E_PASSWORD_ENCRYPTION                        = 0x80041310; // -2147216624
    public final static int OBJSVR_E_PWD_ENCRYPTION_MISMATCH                    = 0x80041311; // -2147216623

    public final static int SEC_E_OBSOLETED                                     = 0x80041312; // -2147216622
    public final static int OBJSVR_E_BAD_FUNCTION_TYPE                          = 0x80041313; // -2147216621
    public final static int OBJSVR_E_BAD_RWNODE_TYPE                            = 0x80041314; // -2147216620
    public final static int DSSCOM_E_DELETE_DEP_PROJ_OBJ_ON_CONFIG_OBJ          = 0x80041315; // -2147216619
    public final static int E_NO_DEFAULT_CATALOG_DEFN                           = 0x80041316; // -2147216618
    public final static int DSSCOM_E_EXPRESSION_TOO_DEEP                        = 0x80041317; // -2147216617
    public final static int DSSCOM_E_LOCALE_ID_MISMATCH                         = 0x80041318; // -2147216616
    public final static int DSSCOM_E_UNSUPPORTED_CREATION                       = 0x80041319; // -2147216615

    public static final int  DSSCOM_C_PDS_PROMPT_DESC_PRIVILEGES                = 0x80001388; // -2147478648
    public static final int  DSSCOM_C_PDS_PROMPT_NAME_UID                       = 0x80001389; // -2147478647
    public static final int  DSSCOM_C_PDS_PROMPT_DESC_UID                       = 0x8000138A; // -2147478646
    public static final int  DSSCOM_C_PDS_PROMPT_NAME_MEMBERID                  = 0x8000138B; // -2147478645
    public static final int  DSSCOM_C_PDS_PROMPT_DESC_MEMBERID                  = 0x8000138C; // -2147478644
    public static final int  DSSCOM_C_PDS_PROMPT_NAME_PAGEID                    = 0x8000138D; // -2147478643
    public static final int  DSSCOM_C_PDS_PROMPT_DESC_PAGEID                    = 0x8000138E; // -2147478642
    public static final int  DSSCOM_C_PDS_PROMPT_NAME_PAGEID_LIST               = 0x8000138F; // -2147478641
    public static final int  DSSCOM_C_PDS_PROMPT_DESC_PAGEID_LIST               = 0x80001390; // -2147478640
    public static final int  DSSCOM_C_PDS_FeatureFlagSample_Description         = 0x80001391; // -2147478639
    public static final int  DSSCOM_C_PDS_FeatureFlagSample_Disclaimer          = 0x80001392; // -2147478638

    public static final int  DSSCOM_C_PDS_FinancialReportingFeatureFlag_NAME         = 0x80001393; // -2147478637
    public static final int  DSSCOM_C_PDS_FinancialReportingFeatureFlag_DESCIPTION  = 0x80001394; // -2147478636
    public static final int  DSSCOM_C_PDS_ParallelDataFetchPlusNormalizationFeatureFlag_Name = 0x80001395; // -2147478635
    public static final int  DSSCOM_C_PDS_ParallelDataFetchPlusNormalizationFeatureFlag_Description  = 0x80001396; // -2147478634

	public static final int  DSSCOM_C_PDS_RQE_FFSQLTextPromptSecurityFeatureFlag_Name	 = 0x80001397; // -2147478633
    public static final int  DSSCOM_C_PDS__RQE_FFSQLTextPromptSecurityFeatureFlag_Description  = 0x80001398; // -2147478632

    public static final int  DSSCOM_C_PDS_EE_NewEE__FeatureFlag_Name	 = 0x8000139A; // -2147478630
    public static final int  DSSCOM_C_PDS_EE_NewEE__FeatureFlag_Description  = 0x8000139B; // -2147478629


    public final static int  QE_STR_STAT_TEMPLATE_CAL           = 0x800013A8; // -2147478616
    public final static int  QE_STR_STAT_AE_PERSISTING          = 0x800013A9; // -2147478615
    public final static int  QE_STR_STAT_CUBE_PUBLISH_TIME      = 0x800013AA; // -2147478614


    public static final int MDSVR_E_INTERNAL                                        = 0x80041400;        // -2147216384
    public static final int MDSVR_E_NOT_INITIALIZED                                 = 0x80041401;        // -2147216383
    public static final int MDSVR_E_ALREADY_INITIALIZED                             = 0x80041402;        // -2147216382
    public static final int MDSVR_E_EXCEPTION                                       = 0x80041403;        // -2147216381
    public static final int MDSVR_E_DB_ERROR                                        = 0x80041404;        // -2147216380
    public static final int MDSVR_E_SQL_RESULT                                      = 0x80041405;        // -2147216379
    public static final int MDSVR_E_QUERY_CANCELLED                                 = 0x80041406;        // -2147216378
    public static final int MDSVR_E_INVALID_PROJECT                                 = 0x80041407;        // -2147216377
    public static final int MDSVR_E_CORRUPT_MD                                      = 0x80041408;        // -2147216376
    public static final int MDSVR_E_NO_PROJECT                                      = 0x80041409;        // -2147216375
    public static final int MDSVR_E_INVALID_ID                                      = 0x8004140A;        // -2147216374
    public static final int MDSVR_E_NO_ID                                           = 0x8004140B;        // -2147216373
    public static final int MDSVR_E_INVALID_TYPE                                    = 0x8004140C;        // -2147216372
    public static final int MDSVR_E_TYPE_MISMATCH                                   = 0x8004140D;        // -2147216371
    public static final int MDSVR_E_OBJDEF_NAME                                     = 0x8004140E;        // -2147216370
    public static final int MDSVR_E_MD_CHANGED                                      = 0x8004140F;        // -2147216369
    public static final int MDSVR_E_MD_CHANGED2                                     = 0x80041410;        // -2147216368
    public static final int MDSVR_E_QUAL_LUTABLE                                    = 0x80041411;        // -2147216367
    public static final int MDSVR_E_ATTR_CHILDREN                                   = 0x80041412;        // -2147216366
    public static final int MDSVR_E_FAIL_COCREATEINSTANCE                           = 0x80041413;        // -2147216365
    public static final int MDSVR_E_NO_OBJECT                                       = 0x80041414;        // -2147216364
    public static final int MDSVR_E_DUP_OBJECT                                      = 0x80041415;        // -2147216363
    public static final int MDSVR_E_TU_TYPE                                         = 0x80041416;        // -2147216362
    public static final int MDSVR_E_TEMPLATEOBJ_NAME                                = 0x80041417;        // -2147216361
    public static final int MDSVR_E_DIMTY_ENTITY                                    = 0x80041418;        // -2147216360
    public static final int MDSVR_E_FIL_QUAL                                        = 0x80041419;        // -2147216359
    public static final int MDSVR_E_MQ_OPNODE                                       = 0x8004141A;        // -2147216358
    public static final int MDSVR_E_MQ_NODETYPE                                     = 0x8004141B;        // -2147216357
    public static final int MDSVR_E_MQ_FAILED                                       = 0x8004141C;        // -2147216356
    public static final int MDSVR_E_LOADFILTER                                      = 0x8004141D;        // -2147216355
    public static final int MDSVR_E_MQ_EMPTYLIST                                    = 0x8004141E;        // -2147216354
    public static final int MDSVR_E_MQ_DIMTYLIST                                    = 0x8004141F;        // -2147216353
    public static final int MDSVR_E_MQ_FUNCTYPE                                     = 0x80041420;        // -2147216352
    public static final int MDSVR_E_MQ_TARGETTYPE                                   = 0x80041421;        // -2147216351
    public static final int MDSVR_E_MQ_RKNODE                                       = 0x80041422;        // -2147216350
    public static final int MDSVR_E_NO_REPOSITORY                                   = 0x80041423;        // -2147216349
    public static final int MDSVR_E_WRONG_MD_VERSION                                = 0x80041424;        // -2147216348
    public static final int MDSVR_E_DUP_ID                                          = 0x80041425;        // -2147216347
    public static final int MDSVR_E_CORRUPT_ID                                      = 0x80041426;        // -2147216346
    public static final int MDSVR_E_ID_EXISTS                                       = 0x80041427;        // -2147216345
    public static final int MDSVR_E_CONNECT_FAILED                                  = 0x80041428;        // -2147216344
    public static final int MDSVR_E_NO_DEFN_ID                                      = 0x80041429;        // -2147216343
    public static final int MDSVR_E_FORM_OVERFLOW                                   = 0x8004142A;        // -2147216342
    public static final int MDSVR_E_SAVE_PARTIAL_OBJECT                             = 0x8004142B;        // -2147216341
    public static final int MDSVR_E_NO_TARGET_FOLDER                                = 0x8004142C;        // -2147216340
    public static final int MDSVR_E_UNEXPECTED                                      = 0x8004142D;        // -2147216339
    public static final int MDSVR_E_SAVE_PROPERTYGROUP                              = 0x8004142E;        // -2147216338
    public static final int MDSVR_E_MD4_SAVEBACK                                    = 0x8004142F;        // -2147216337
    public static final int MDSVR_E_MD4_NO_REPOSITORY                               = 0x80041430;        // -2147216336
    public static final int MDSVR_E_UNSUPPORTED_MD4_SEARCH                          = 0x80041431;        // -2147216335
    public static final int MDSVR_E_SCRIPT_NOT_FOUND                                = 0x80041432;        // -2147216334
    public static final int MDSVR_E_UNKNOWN_WS_ENTTYPE                              = 0x80041433;        // -2147216333
    public static final int MDSVR_E_EXTENDED_TYPE                                   = 0x80041434;        // -2147216332
    public static final int MDSVR_E_CONSOLIDATION_ELEMENT                           = 0x80041435;        // -2147216331
    public static final int MDSVR_E_READ_PMT                                        = 0x80041436;        // -2147216330
    public static final int MDSVR_E_PART_FILTER                                     = 0x80041437;        // -2147216329
    public static final int MDSVR_E_NO_PERSISTENT_IDSET                             = 0x80041438;        // -2147216328
    public static final int MDSVR_E_PARSE_DATATYPE                                  = 0x80041439;        // -2147216327
    public static final int MDSVR_E_PARSE_EXPRESSION                                = 0x8004143A;        // -2147216326
    public static final int MDSVR_E_SAVE_DELETED_OBJECT                             = 0x8004143B;        // -2147216325
    public static final int MDSVR_E_WRONG_PROJECT                                   = 0x8004143C;        // -2147216324
    public static final int MDSVR_W_INVALID_PROPERTY                                = 0x8004143D;        // -2147216323
    public static final int MDSVR_E_ID_EXISTS_IN_PROJECT                            = 0x8004143E;        // -2147216322
    public static final int MDSVR_E_ID_EXISTS_IN_CONFIGURATION                      = 0x8004143F;        // -2147216321
    public static final int MDSVR_E_CANT_CONNECT                                    = 0x80041441;        // -2147216319
    public static final int MDSVR_E_NO_OWNER                                        = 0x80041442;        // -2147216318
    public static final int MDSVR_E_INVALID_PROP_RESTRICTION                        = 0x80041443;        // -2147216317
    public static final int MDSVR_E_INVALID_PROP_TYPE                               = 0x80041444;        // -2147216316
    public static final int DSSCOM_E_XML_PROPERTY_TYPE_MISMATCH                     = 0x80041445;        // -2147216315
    public static final int MDSVR_E_NO_SOURCE_FOLDER                                = 0x80041446;        // -2147216314
    public static final int MDSVR_E_NO_DEPENDENT                                    = 0x80041447;        // -2147216313
    public static final int MDSVR_E_CORRUPT_DEFN                                    = 0x80041448;        // -2147216312
    public static final int MDSVR_E_MDMOVER_COMPARE_FAIL                            = 0x80041449;        // -2147216311
    public static final int MDSVR_E_BINARY_PROPERTY_VALUE                           = 0x8004144A;        // -2147216310

    public static final int MDSVR_E_QUOTE_STRING                                    = 0x8000144B;        // -2147478453




    public static final int RPTEXE_E_CANNOT_MAKE_COMPONENT                      = 0x80041500;        // -2147216128
    public static final int RPTEXE_E_CANNOT_MAKE_INSTANCE                       = 0x80041501;        // -2147216127
    public static final int RPTEXE_E_NEED_COMPONENT                             = 0x80041502;        // -2147216126
    public static final int DBELESVR_FAILED_QUERY                               = 0x80041600;        // -2147215872
    public static final int DBELESVR_LOADELEMENT_FAILED                         = 0x80041601;        // -2147215871
    public static final int DBELESVR_BAD_SQLRESULT                              = 0x80041602;        // -2147215870
    public static final int DBELESVR_NOELEMENTS                                 = 0x80041603;        // -2147215869
    public static final int DBELESVR_CANTCONNECT                                = 0x80041604;        // -2147215868

    public static final int DSSCOM_C_PDS_FUNCARG_HMEDIAN_NUM_HIST                = 0x800016EE; // -2147477778
    public static final int DSSCOM_C_PDS_FUNC_HMEDIAN                            = 0x800016EF; // -2147477777
    public static final int DSSCOM_C_PDS_NEWCONF_DIEXTERNALSOURCEGDRIVE          = 0x800016F0; // -2147477776
    public static final int DSSCOM_C_PDS_NEWCONF_DIEXTERNALSOURCEGDRIVE_DESC     = 0x800016F1; // -2147477775
    public static final int DSSCOM_C_PDS_NEWCONF_DIEXTERNALSOURCESFDC            = 0x800016F2; // -2147477774
    public static final int DSSCOM_C_PDS_NEWCONF_DIEXTERNALSOURCESFDC_DESC       = 0x800016F3; // -2147477773
    public static final int DSSCOM_C_PDS_NEWCONF_DIEXTERNALSOURCEDROPBOX         = 0x800016F4; // -2147477772
    public static final int DSSCOM_C_PDS_NEWCONF_DIEXTERNALSOURCEDROPBOX_DESC    = 0x800016F5; // -2147477771
    public static final int DSSCOM_C_PDS_NEWCONF_DIEXTERNALSOURCEGOOGLEANALYTICS         =  0x800016F6; // -2147477770
    public static final int DSSCOM_C_PDS_NEWCONF_DIEXTERNALSOURCEGOOGLEANALYTICS_DESC    =  0x800016F7; // -2147477769
    public static final int DSSCOM_C_PDS_NEWCONF_DIEXTERNALSOURCEGOOGLEBIGQUERY          =  0x800016F8; // -2147477768
    public static final int DSSCOM_C_PDS_NEWCONF_DIEXTERNALSOURCEGOOGLEBIGQUERY_DESC     =  0x800016F9; // -2147477767
    public static final int DSSCOM_C_PDS_NEWCONF_DIEXTERNALSOURCEGOOGLEBIGQUERYFFSQLMODEL = 0x800016FA; // -2147477766
    public static final int DSSCOM_C_PDS_NEWCONF_DIEXTERNALSOURCEGOOGLEBIGQUERYFFSQLMODEL_DESC = 0x800016FB; // -2147477765
    public static final int DSSCOM_C_PDS_NEWCONF_DIEXTERNALSOURCETWITTER           =  0x800016FC;    // -2147477764
    public static final int DSSCOM_C_PDS_NEWCONF_DIEXTERNALSOURCETWITTER_DESC      =  0x800016FD;    // -2147477763
    public static final int DSSCOM_C_PDS_NEWCONF_DIEXTERNALSOURCEFACEBOOK           =  0x800016FE;  // -2147477762
    public static final int DSSCOM_C_PDS_NEWCONF_DIEXTERNALSOURCEFACEBOOK_DESC      =  0x800016FF;  // -2147477761

    public static final int SRCLNT_E_MsgLocalMethodOnly                          = 0x80041700;  // -2147215616
    public static final int SRCLNT_E_MsgSourceNetClientUninitialized             = 0x80041701;  // -2147215615
    public static final int SRCLNT_E_MsgNoFindObject                             = 0x80041702;  // -2147215614
    public static final int SRCLNT_E_MsgNoDataReturned                           = 0x80041703;  // -2147215613
    public static final int SRCLNT_E_MSG_HEADERCORRUPT                           = 0x80041704;  // -2147215612

    public static final int DSSCOM_C_PDS_NEWCONF_DIEXTERNALSOURCESOLR            = 0x8000170C;    // -2147477748
    public static final int DSSCOM_C_PDS_NEWCONF_DIEXTERNALSOURCESOLR_DESC       = 0x8000170D;    // -2147477747
    public static final int DSSCOM_C_PDS_FUNC_APPLYTRANS1TO1                     = 0x8000170E;    // -2147477746
    public static final int DSSCOM_C_PDS_APPLYTRANS1TOM                          = 0x8000170F;    // -2147477745
    public static final int DSSCOM_C_PDS_APPLYTRANS_METRICEXPR                   = 0x80001710;    // -2147477744
    public static final int DSSCOM_C_PDS_APPLYTRANS_ATTRFORM                     = 0x80001711;    // -2147477743
    public static final int DSSCOM_C_PDS_APPLYTRANS_TRANSEXPR                    = 0x80001712;  // -2147477742
    public static final int DSSCOM_C_PDS_APPLYTRANS_STARTEXPR                    = 0x80001713;  // -2147477741
    public static final int DSSCOM_C_PDS_APPLYTRANS_ENDEXPR                      = 0x80001714;  // -2147477740
    public static final int DSSCOM_C_PDS_APPLYTRANS_AGGFUNC                      = 0x80001715;  // -2147477739
    public static final int DSSCOM_C_PDS_APPLYTRANS_LEVEL                        = 0x80001716;  // -2147477738
    public static final int DSSCOM_C_PDS_NEWCONF_DIEXTERNALSOURCEURLAUTHWINDOWS              = 0x80001717;  // -2147477737
    public static final int DSSCOM_C_PDS_NEWCONF_DIEXTERNALSOURCEURLAUTHWINDOWS_DESC         = 0x80001718;  // -2147477736
    public static final int DSSCOM_C_PDS_NEWCONF_DIEXTERNALSOURCEURLAUTHANONYMOUS            = 0x80001719;  // -2147477735
    public static final int DSSCOM_C_PDS_NEWCONF_DIEXTERNALSOURCEURLAUTHANONYMOUS_DESC       = 0x8000171A;  // -2147477734
    public static final int DSSCOM_C_PDS_NEWCONF_DIEXTERNALSOURCEURLAUTHKERBEROS            = 0x8000171B;  // -2147477733
    public static final int DSSCOM_C_PDS_NEWCONF_DIEXTERNALSOURCEURLAUTHKERBEROS_DESC       = 0x8000171C;  // -2147477732

    public static final int DSSCOM_STR_MOVE_SHEET_TABS_TO_TOP                   =   0x80001770;    // -2147477648


    public static final int RPTNETCLT_E_NO_RESULT                               = 0x80041780; // -2147215488
    public static final int RPTNETCLT_E_RESULT_CORRUPTED                        = 0x80041781; // -2147215487
    public static final int RPTNETCLT_E_UNEXPECTED_MESSAGE                      = 0x80041782; // -2147215486

    public  final static   int IMPORT_E_INVALID_XDATYPE_FOR_IMPORT_OPERATION    = 0x80041800; // -2147215360
    public  final static   int IMPORT_E_INVALID_XDASOURCE_SPECIFICATION         = 0x80041801; // -2147215359
    public  final static   int IMPORT_E_INCOMPATIBLE_DBROLE                     = 0x80041802; // -2147215358
    public  final static   int IMPORT_E_INVALID_DESTINATION_CODE                = 0x80041803; // -2147215357
    public  final static   int IMPORT_E_INCOMPATIBLE_DBROLE_DEFAULT_CONNECTION  = 0x80041804; // -2147215356
    public  final static   int IMPORT_E_EXTERNAL_SOURCE_CONNECTION_LANGUAGE_CHANGED = 0x80041805; // -2147215355


    // SAP XDA import
    public  final static int  IMPORT_E_SAP_MDX_CUBES_VARIABLES_NOT_SUPPORTED   = 0x80041806; // -2147215354
    public  final static int  IMPORT_E_SPECIAL_FOLDER_NOT_FOUND                 = 0x80041807; // -2147215353
    public  final static int  IMPORT_E_DB_ERROR_SAP                             = 0x80041808; // -2147215352	// Error while importing SAP cube
    public  final static int  IMPORT_E_INVALID_XDATYPE_FOR_DBTABLE              = 0x80041809; // -2147215351
    public  final static int  IMPORT_E_SAP_UNEXPECTED_DATE_FORMAT               = 0x8004180A; // -2147215350
    public  final static int  IMPORT_E_SAP_MDX_MANDATORY_HIERARCHY_VARIABLE     = 0x8004180B; // -2147215349


    public  final static  int  IMPORT_E_ID_FORM_CATEGORY_MISSING_IN_PROJECT        = 0x8004180C; // -2147215348
    public  final static  int  IMPORT_E_DESC_FORM_CATEGORY_MISSING_IN_PROJECT      = 0x8004180D; // -2147215347
    public  final static  int  IMPORT_E_DB_ERROR_XDASOURCE                         = 0x8004180E; // -2147215346
    public final static   int  IMPORT_E_SOURCEORDER_FORM_CATEGORY_MISSING_IN_PROJECT = 0x8004180F; // -2147215345

	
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

	public static final int CATSVR2_E_COLUMNINFO_MISSING = -2147212115;
	public static final int CATSVR2_E_COLUMNINFO_NO_ID = CATSVR2_E_COLUMNINFO_MISSING + 1;
	public static final int CATSVR2_E_COLUMNINFO_FRESH = CATSVR2_E_COLUMNINFO_MISSING + 2;
	
	public static final int CLISVC_E_ANALYSISQUOTA_PROJECT_LEVEL = CATSVR2_E_COLUMNINFO_MISSING + 3;
	public static final int MDSVR_E_UNSUPPORTED_INTENTLOCK = CATSVR2_E_COLUMNINFO_MISSING + 4;
	public static final int OBJSVR_E_CONFLICTS_LOCK_TYPE = CATSVR2_E_COLUMNINFO_MISSING + 5;
	
	public static final int DSSCOM_E_INVALID_SCHEMA_INSTANCE_ID = CATSVR2_E_COLUMNINFO_MISSING + 6;
	public static final int DSSCOM_E_XML_WRONG_DOCUMENT = CATSVR2_E_COLUMNINFO_MISSING + 7;		
	
	public static final int SCHMNP_E_INVALID_MANIPULATION_TYPE = CATSVR2_E_COLUMNINFO_MISSING + 8;
	
	
	public static final int SESVC_E_NOT_SUPPORT_TYPE = CATSVR2_E_COLUMNINFO_MISSING + 9;
	
	public static final int SESVC_E_EMPTY_QUERY = CATSVR2_E_COLUMNINFO_MISSING + 10;
	
	public static final int SESVC_E_PROJECT_ALREADY_CRAWLED = CATSVR2_E_COLUMNINFO_MISSING + 11;
	public static final int SESVC_E_PROJECT_IS_CRAWLING = CATSVR2_E_COLUMNINFO_MISSING + 12;
	public static final int SESVC_E_PROJECT_NOT_INITIAL_CRAWLED = CATSVR2_E_COLUMNINFO_MISSING + 13;
	public static final int SCHMNP_E_UNSUPPORTED_OBJ_TYPE = CATSVR2_E_COLUMNINFO_MISSING + 14;
	public static final int SCHMNP_E_OBJ_WITH_SAME_TYPE_NAME_EXIST = CATSVR2_E_COLUMNINFO_MISSING + 15;
	
	public static final int MDSVR_E_WRONG_MD_VERSION_TOOHIGH = CATSVR2_E_COLUMNINFO_MISSING + 16;
	
	public static final int MDUPD_E_SYSTEM_OBJECTS_NOT_UPDATED = CATSVR2_E_COLUMNINFO_MISSING + 17;
	
	public static final int DSSCOM_E_EXTERNAL_SHORTCUT_NO_DBROLE =  CATSVR2_E_COLUMNINFO_MISSING + 18;
	
	public static final int DSSCOM_E_DBROLE_HAS_NO_DEFAULT_DBCONNECTION = CATSVR2_E_COLUMNINFO_MISSING + 19;
	public static final int DSSCOM_E_DBCONNECTION_HAS_NO_DBLOGIN = CATSVR2_E_COLUMNINFO_MISSING + 20;
	public static final int DSSCOM_E_NO_REFERENCE_TO_DBROLE = CATSVR2_E_COLUMNINFO_MISSING + 21;
	
	//OBJSRV_E_STRING_PARAMETER error
	public static final int OBJSVR_E_STRING_PARAMETER_BACKSLASH_NEEDED = CATSVR2_E_COLUMNINFO_MISSING + 22;
	public static final int OBJSVR_E_STRING_PARAMETER_ID_NEED_TYPE = CATSVR2_E_COLUMNINFO_MISSING + 23;
	public static final int OBJSVR_E_STRING_PARAMETER_NOT_ONE_MATCH = CATSVR2_E_COLUMNINFO_MISSING + 24;
	public static final int OBJSVR_E_STRING_PARAMETER_NO_CLOSING = CATSVR2_E_COLUMNINFO_MISSING + 25;
	public static final int OBJSVR_E_STRING_PARAMETER_BACKSLASH_MISUSED = CATSVR2_E_COLUMNINFO_MISSING + 26;
	public static final int OBJSVR_E_STRING_PARAMETER_TYPE_IRRECOGNIZABLE = CATSVR2_E_COLUMNINFO_MISSING + 27;
	public static final int OBJSVR_E_STRING_PARAMETER_DANGLING_QUESTION_MARK = CATSVR2_E_COLUMNINFO_MISSING + 28;
	public static final int SCHMNP_E_FUNCTIONTYPE_REQUIRED = CATSVR2_E_COLUMNINFO_MISSING + 29;
	public static final int SCHMNP_E_FACTID_REQUIRED = CATSVR2_E_COLUMNINFO_MISSING + 30;

	public static final int DSSCOM_E_CANNOT_POPULATE_EXTERNAL_SHORTCUT_TARGET = CATSVR2_E_COLUMNINFO_MISSING + 32;

	// Salesforce report import: no view permission
	public static final int IMPORT_E_IVE_NO_PRIV = CATSVR2_E_COLUMNINFO_MISSING + 33;

	// Salesforce report import: unsaved report
	public static final int IMPORT_E_IVE_SFDC_UNSAVED_REPORT = CATSVR2_E_COLUMNINFO_MISSING + 34;

	// Salesforce report import: obsolete report
	public static final int IMPORT_E_IVE_SFDC_OBSOLETE_REPORT = CATSVR2_E_COLUMNINFO_MISSING + 35;
	
	public static final int DSSCOM_E_NOT_QUERY_BUILDER_REPORT = CATSVR2_E_COLUMNINFO_MISSING + 36;
	public static final int DSSCOM_E_UNKNOWN_QUERY_BUILDER_EXPRESSION_PART = CATSVR2_E_COLUMNINFO_MISSING + 37;
	
	public static final int CLOUDPRO_E_UNEXPECTED_REFERENCE_TO_PERSONALIZATION_ATTRIBUTE = CATSVR2_E_COLUMNINFO_MISSING + 38;

	public static final int IMPORT_E_IVE_FILESIZE_EXCEEDED_ERROR2 = CATSVR2_E_COLUMNINFO_MISSING + 39;
	
	public static final int SESVC_E_STATE_TRANSITION_ERROR = CATSVR2_E_COLUMNINFO_MISSING + 40;
	public static final int IMPORT_E_IVE_SFDC_UNRESOLVED_FILTER = CATSVR2_E_COLUMNINFO_MISSING + 41;
	public static final int SESVC_E_SEARCH_ENGINE_NOT_STARTED = CATSVR2_E_COLUMNINFO_MISSING + 42;

	public static final int PRJCRE_E_MULTIPLE_PRODUCTS_SPECIFIED = CATSVR2_E_COLUMNINFO_MISSING + 43;
	
	public static final int MDUPD_E_UnifyDSObject = CATSVR2_E_COLUMNINFO_MISSING + 44;
	public static final int MDUPD_E_UnifyDS_GetPSLError = MDUPD_E_UnifyDSObject + 2;
	
	public static final int MDUPD_E_UnifyDS_SerializePSLError = MDUPD_E_UnifyDSObject + 3;
	
	public static final int MDUPD_E_UnifyDS_PopulatePSLError = MDUPD_E_UnifyDSObject + 4;
	
	public static final int MDUPD_E_UnifyDS_SaveInstanceError = MDUPD_E_UnifyDSObject + 5;
	
	public static final int DSSCOM_E_CUSTOM_GROUP_OVERWRITE_FILTER = CATSVR2_E_COLUMNINFO_MISSING + 50;
	
	public static final int IMPORT_E_IVE_FILE_IMPORT_VERSION_ERROR = CATSVR2_E_COLUMNINFO_MISSING + 51;
	public static final int IMPORT_E_IVE_UNSUPPORTED_CODEPAGE_ERROR = CATSVR2_E_COLUMNINFO_MISSING + 52;
	public static final int IMPORT_E_IVE_FILE_NOT_EXIST_ERROR = CATSVR2_E_COLUMNINFO_MISSING + 53;
	public static final int DSSCOM_E_VALIDATEINPUT_FAIL = CATSVR2_E_COLUMNINFO_MISSING + 54;
	public static final int DSSCOM_E_TRANSACTIONSUMBIT_NOCHANGE = CATSVR2_E_COLUMNINFO_MISSING + 55;
	public static final int MDSVR_E_CORRUPT_ANTS = CATSVR2_E_COLUMNINFO_MISSING + 56;
	public static final int DSSCOM_E_OBJECT_SERVER_DISCONNECTED = CATSVR2_E_COLUMNINFO_MISSING + 57;
	public static final int AUTHEN_E_INVALID_ANT_COMMENT_EXPIRATION_DATE = CATSVR2_E_COLUMNINFO_MISSING + 58;
	public static final int CATSVR2_E_COLUMNINFOS_DUPLICATE_NAME_IN_WH = CATSVR2_E_COLUMNINFO_MISSING + 59;
	public static final int IMPORT_E_IVE_OUT_OF_MEMORY_ERROR = CATSVR2_E_COLUMNINFO_MISSING + 60;
	public static final int CLOUD_E_REPORT_OR_TABLE_DEPENDS_ON_THE_DBROLE = CATSVR2_E_COLUMNINFO_MISSING + 61;
	public static final int DSSCOM_E_NOT_WEBQB_OR_WEBFFSQL = CATSVR2_E_COLUMNINFO_MISSING + 62;
	public static final int DSSCOM_E_NOT_WEBFFSQL = CATSVR2_E_COLUMNINFO_MISSING + 63;
	public static final int DSSCOM_E_WEBQB_CANCEL_CONVERT = CATSVR2_E_COLUMNINFO_MISSING + 64;
	public static final int DSSCOM_E_WEBQB_NO_DBROLE = CATSVR2_E_COLUMNINFO_MISSING + 65;
	public static final int DSSCOM_E_WEBQB_EMPTY_SQLS = CATSVR2_E_COLUMNINFO_MISSING + 66;
	
	public static final int DSSCOM_E_METRIC_DISPLAY_PATH_INVALID = -2147080976;
	public static final int DSSCOM_E_NOTCOMPATIBLE_TABLE = -2147080975;
	public static final int DSSCOM_E_EXISTCOMPATIBLE_TABLE = DSSCOM_E_NOTCOMPATIBLE_TABLE+1;	
	public static final int CATSVR_E_SAPHANA_VARIABLES_SQL_NOTAVAIL = CATSVR2_E_COLUMNINFO_MISSING + 70;
	public static final int CLOUDPRO_E_INVALID_OBJECT_NAME = CATSVR2_E_COLUMNINFO_MISSING + 71;
	
	public static final int DSSCOM_E_WRITE_READ_ONLY_OBJECT = CATSVR2_E_COLUMNINFO_MISSING + 72;
	public static final int DSSCOM_E_MAPPING_VALIDATION_FAILED_IN_BOTH_DIRECTIONS = CATSVR2_E_COLUMNINFO_MISSING + 73;
	public static final int DSSCOM_E_DIRECT_MAPPING_VALIDATION_FAILED_BUT_REVERSE_OK = CATSVR2_E_COLUMNINFO_MISSING + 74;
	public static final int DSSCOM_E_ATTRIBUTE_ALREADY_MAPPED_IN_TABLE = CATSVR2_E_COLUMNINFO_MISSING + 75;
	public static final int DSSCOM_E_ATTRIBUTE_NOT_MAPPED_IN_TABLE = CATSVR2_E_COLUMNINFO_MISSING + 76;
	public static final int DSSCOM_E_PROJECT_DBROLE_NOT_SET = CATSVR2_E_COLUMNINFO_MISSING + 77;
	public static final int DSSCOM_E_WEBQB_ERROR_OBTAIN_DATA = CATSVR2_E_COLUMNINFO_MISSING + 78;
	public static final int DSSCOM_E_INCOMPATIBLE_TOTAL_TABLE_COUNT = -2147080964;
	public static final int DSSCOM_E_WEBQB_MAP_ATTRIBUTE_WITHOUT_MAPPING_ID = CATSVR2_E_COLUMNINFO_MISSING + 80;
	public static final int DSSCOM_E_INVALID_MAKEOWNED_OBJECT = CATSVR2_E_COLUMNINFO_MISSING + 81;
	public static final int DSSCOM_E_CALLS_ON_READ_ONLY_OBJECT = CATSVR2_E_COLUMNINFO_MISSING + 82;
	// Data exceptions
	public static final int DATA_E_NOT_INITIALIZED = -2147212032;
	public static final int DATA_E_ALREADY_INITIALIZED = DATA_E_NOT_INITIALIZED + 1;
	public static final int DATA_E_INTIALIZE_FAILED = DATA_E_ALREADY_INITIALIZED + 1;
	public static final int DATA_E_SAVE = DATA_E_INTIALIZE_FAILED + 1;
	public static final int DATA_E_LOAD = DATA_E_SAVE + 1;
	public static final int DATA_E_ACCESS_INVALID_CELL = DATA_E_LOAD + 1;
	public static final int DATA_E_UNIT_NOT_FOUND = DATA_E_ACCESS_INVALID_CELL + 1;
	public static final int DATA_E_METRIC_NOT_FOUND = DATA_E_UNIT_NOT_FOUND + 1;
	public static final int DATA_E_SLICE_NOT_FOUND = DATA_E_METRIC_NOT_FOUND + 1;
	public static final int DATA_E_WRONG_DATATYPE = DATA_E_SLICE_NOT_FOUND + 1;
	public static final int DATA_E_WRONG_DATASIZE = DATA_E_WRONG_DATATYPE + 1;
	public static final int DATA_E_INVALID_DATATYPE = DATA_E_WRONG_DATASIZE + 1;
	public static final int DATA_E_ALREADY_LOADED = DATA_E_INVALID_DATATYPE + 1;
	public static final int DATA_E_UNSPECIFIED = DATA_E_ALREADY_LOADED + 1;
	public static final int DATA_E_INTERNAL = DATA_E_UNSPECIFIED + 1;
	// Cloud exceptions
	public static final int CLOUD_E_UMWH_DBROLE_NOT_SET = -2147212017;
	
	public static final int IMPORT_E_CANNOT_LINK_COMPOUND_ATTRIBUTE = CATSVR2_E_COLUMNINFO_MISSING + 100;
	public static final int DSSCOM_E_NOT_FFSQL = -2147212014;
	public static final int DSSCOM_E_PROMPT_MISMATCH = DSSCOM_E_NOT_FFSQL + 1;
	public static final int DSSCOM_E_DBROLE_NOT_SAME = DSSCOM_E_PROMPT_MISMATCH + 1;
	public static final int DSSCOM_E_RESULTS_NOT_FETCHED = DSSCOM_E_DBROLE_NOT_SAME + 1;
	public static final int DSSCOM_E_DBROLE_NOTSET = DSSCOM_E_RESULTS_NOT_FETCHED + 1;
	public static final int DSSCOM_E_UPDATE_COLUMNDEP = DSSCOM_E_DBROLE_NOTSET + 1;
	public static final int DSSCOM_E_DELETE_FIRSTFORM = DSSCOM_E_UPDATE_COLUMNDEP + 1;
	public static final int DSSCOM_E_DUPLICATE_COLUMNNAME = DSSCOM_E_DELETE_FIRSTFORM + 1;
	public static final int DSSCOM_E_SAME_COLUMNNAME = DSSCOM_E_DUPLICATE_COLUMNNAME + 1;
	public static final int DSSCOM_E_COLUMN_REUSE = DSSCOM_E_SAME_COLUMNNAME + 1;
	public static final int CATSVR_E_WHTABLE_MISSING_IN_DB = DSSCOM_E_COLUMN_REUSE + 1;
	public static final int DSSCOM_E_EXIST_RELATIONSHIP = CATSVR_E_WHTABLE_MISSING_IN_DB + 1;
	public static final int DSSCOM_E_TABLE_NOT_EXIST_IN_WH = DSSCOM_E_EXIST_RELATIONSHIP + 1;
	public static final int DSSCOM_E_NAME_COLLISION = DSSCOM_E_TABLE_NOT_EXIST_IN_WH + 1;
	public static final int DSSCOM_E_MISSING_ATTRIBUTE_DIM = DSSCOM_E_NAME_COLLISION + 1;
	public static final int DSSCOM_E_DELETE_SYSDIM = DSSCOM_E_MISSING_ATTRIBUTE_DIM + 1;
	public static final int RPTSVR_E_EMMA_DISCOVER_DATA_FAILED = DSSCOM_E_DELETE_SYSDIM + 1;
	public static final int IMPORT_E_CANNOT_LINK_INCOMPATIBLE_DATATYPE = -2147211997;
	public static final int DSSCOM_E_XML_BASE_GRAPHSTYLE_NEEDS_PROPERTY_UPDATE = -2147211996;
	public static final int DSSCOM_E_DUP_BASE_ATTRIBUTE = -2147211995;
	public static final int DSSCOM_E_INVALID_BASE_ATTRIBUTE = DSSCOM_E_DUP_BASE_ATTRIBUTE + 1;
	public static final int DSSCOM_E_LAST_MEM_IN_TRANS = DSSCOM_E_INVALID_BASE_ATTRIBUTE + 1;
	public static final int DSSCOM_E_NO_COMMEN_TABLE = DSSCOM_E_LAST_MEM_IN_TRANS + 1;
	public static final int DSSCOM_E_NOT_COMMON_TABLE = DSSCOM_E_NO_COMMEN_TABLE + 1;
	public static final int PARSER_E_DE_NOT_SUPPORTED = DSSCOM_E_NOT_COMMON_TABLE + 1;
	public static final int DSSCOM_E_NOTSUPPORT_PERNAMESPACE = -2147211988;

	public static final int DSSCOM_E_PRIMARY_KEY_NOT_SET = -2147211987;
	public static final int DSSCOM_E_EXIST_FORMCATEGORY = DSSCOM_E_PRIMARY_KEY_NOT_SET + 1;
	public static final int IMPORT_E_LINK_METRIC_FAILED = DSSCOM_E_EXIST_FORMCATEGORY + 1;
	public static final int IMPORT_E_INVALID_MAPPING_CHANGE_COMMAND = IMPORT_E_LINK_METRIC_FAILED + 1;
	public static final int IMPORT_E_LINK_ATTRIBUTE_FAILED = IMPORT_E_INVALID_MAPPING_CHANGE_COMMAND + 1;
	public static final int PARSER_E_BOOL_FUN_NOT_ALLOWED = IMPORT_E_LINK_ATTRIBUTE_FAILED + 1;
	public static final int DSSCOM_E_SCHEMA_MANI_LOCKED = PARSER_E_BOOL_FUN_NOT_ALLOWED + 1;
	public static final int PARSER_E_INVALID_SYMBOLIC_AXIS_OR_DROPZONE = DSSCOM_E_SCHEMA_MANI_LOCKED + 1;
	public static final int RPTSVC_E_DEPENDENCY_CYCLE_IN_EXPRESSION = PARSER_E_INVALID_SYMBOLIC_AXIS_OR_DROPZONE + 1;
	public static final int PARSER_E_OLAP_OBJECT_NOT_ALLOWED = RPTSVC_E_DEPENDENCY_CYCLE_IN_EXPRESSION + 1;
	public static final int IMPORT_E_SCHEMA_OBJECTS_CHANGED = PARSER_E_OLAP_OBJECT_NOT_ALLOWED + 1;
	public static final int DSSCOM_E_CANNOT_EXPORT_DUE_TO_MSTR_SIZE_EXCEEDED = IMPORT_E_SCHEMA_OBJECTS_CHANGED + 1;
	// Columns are missing from the column info tables for Multi Source Warehouse
	public static final int SCHMNP_E_MSO_COLUMN_MISSING = DSSCOM_E_CANNOT_EXPORT_DUE_TO_MSTR_SIZE_EXCEEDED + 1;
	public static final int SCHMNP_E_MSO_COLUMN_INCOMPATIBLE = SCHMNP_E_MSO_COLUMN_MISSING + 1;
	
	public static final int PARSER_E_MDX_METRIC_NOT_SUPPORTED = SCHMNP_E_MSO_COLUMN_INCOMPATIBLE + 1;
	
	// Salesforce report import: empty file
	public static final int IMPORT_E_IVE_FILE_EMPTY_ERROR = PARSER_E_MDX_METRIC_NOT_SUPPORTED + 1;
	
	public static final int DSSCOM_E_OBSOLETE_CLIENT_VERSION = IMPORT_E_IVE_FILE_EMPTY_ERROR + 1;
	
	public static final int DSSCOM_E_KEYSTORE_NOT_FOUND = DSSCOM_E_OBSOLETE_CLIENT_VERSION + 1;
	
	public static final int DSSCOM_E_MASTERKEY_NOT_FOUND = DSSCOM_E_KEYSTORE_NOT_FOUND + 1;
	
	public static final int DSSCOM_E_KEYSTORE_DECRYPTION_FAILED = DSSCOM_E_MASTERKEY_NOT_FOUND + 1;
	
	public static final int DSSCOM_E_OBJECT_DECRYPTION_FAILED = DSSCOM_E_KEYSTORE_DECRYPTION_FAILED + 1;
	
	public static final int DSSCOM_E_FILE_DECRYPTION_FAILED = DSSCOM_E_OBJECT_DECRYPTION_FAILED + 1;
	
	public static final int DSSCOM_E_OLD_KM_INITALIZE_FAILED = DSSCOM_E_FILE_DECRYPTION_FAILED + 1;
	
	public static final int DSSCOM_E_NEW_KM_INITALIZE_FAILED = DSSCOM_E_OLD_KM_INITALIZE_FAILED + 1;
	
	public static final int DSSCOM_E_EKM_INVALID = DSSCOM_E_NEW_KM_INITALIZE_FAILED + 1;
	
	public static final int DSSCOM_E_EKM_NOT_MATCH = DSSCOM_E_EKM_INVALID + 1;
	
	public static final int DSSCOM_E_REKEY_IN_PROGRESS = DSSCOM_E_EKM_NOT_MATCH + 1;
	
	public static final int DSSCOM_E_FILE_ENCRYPTION_FAILED = DSSCOM_E_REKEY_IN_PROGRESS + 1;
	
	public static final int DSSCOM_E_OBJECT_ENCRYPTION_FAILED = DSSCOM_E_FILE_ENCRYPTION_FAILED + 1;
	
	public static final int DSSCOM_E_EKM_INTEGRITY_NOT_FOUND = DSSCOM_E_OBJECT_ENCRYPTION_FAILED + 1;
	
	public static final int DSSCOM_E_OBJECT_LOCK_CONFLICT = DSSCOM_E_EKM_INTEGRITY_NOT_FOUND + 1;
	
	public static final int DSSCOM_E_FENCE_NOT_FOUND = DSSCOM_E_OBJECT_LOCK_CONFLICT + 1;
	
	public static final int FUNC_E_BAD_PARAM_COUNT = -2147211776;
	public static final int FUNC_E_TYPE_MISMATCH = FUNC_E_BAD_PARAM_COUNT + 1;
	public static final int FUNC_E_DOMAIN_ERROR = FUNC_E_TYPE_MISMATCH + 1;
	public static final int FUNC_E_RANGE_ERROR = FUNC_E_DOMAIN_ERROR + 1;
	public static final int FUNC_E_INVALID_PROPERTY = FUNC_E_RANGE_ERROR + 1;
	public static final int FUNC_E_UNSPECIFIED = FUNC_E_INVALID_PROPERTY + 1;
	public static final int FUNC_E_INTERNAL = FUNC_E_UNSPECIFIED + 1;	
	public static final int FUNC_E_BAD_PARAMETER_COUNT = FUNC_E_INTERNAL + 1;
	public static final int FUNC_E_DIVIDEDBYZERO = FUNC_E_BAD_PARAMETER_COUNT + 1;
	public static final int FUNC_E_UNKNOWN_FUNCTION = FUNC_E_DIVIDEDBYZERO + 1;
	public static final int CALC_E_FUNC_NOT_FOUND = FUNC_E_BAD_PARAM_COUNT + 256;
	public static final int CALC_E_LEVEL_MISMATCH = CALC_E_FUNC_NOT_FOUND + 1;
	public static final int CALC_E_INVALID_FUNCTYPE = CALC_E_LEVEL_MISMATCH + 1;
	public static final int CALC_E_NON_NUMERIC = CALC_E_INVALID_FUNCTYPE + 1;
	public static final int CALC_E_UNSPECIFIED = CALC_E_NON_NUMERIC + 1;
	public static final int CALC_E_INTERNAL = CALC_E_UNSPECIFIED + 1;
	public static final int CALC_E_VARIANT_CONVERT = CALC_E_INTERNAL + 1;
	public static final int CALC_E_BUF_SIZE = CALC_E_VARIANT_CONVERT + 1;
	public static final int CALC_E_UNIT = CALC_E_BUF_SIZE + 1;
	public static final int CALC_E_EXPR = CALC_E_UNIT + 1;
	public static final int CALC_E_BINDING_PARAM = CALC_E_EXPR + 1;
	public static final int CALE_E_SORT_DEF = CALC_E_BINDING_PARAM + 3;
	
	public static final int CALE_E_CONSOLIDATION_EXPR = CALE_E_SORT_DEF - 2;
	public static final int CALE_E_CONSOLIDATION_UNEXPECTED = CALE_E_SORT_DEF - 1;
	public static final int CALE_E_CONSOLIDATION_ELEM = CALE_E_SORT_DEF + 1;
	public static final int CALE_E_SORT_METRIC = CALE_E_SORT_DEF + 2;
	public static final int CALE_E_ANASQL = CALE_E_SORT_DEF + 3;
	public static final int DFC_ENG_XDA_ATTR_ID_MISSING = CALE_E_ANASQL + 1; 
	public static final int DFC_ENG_XDA_UNSUPPORT_SF = DFC_ENG_XDA_ATTR_ID_MISSING + 1; 
	public static final int DFC_ENG_XDA_UNSUPPORT_SF_ATTR = DFC_ENG_XDA_ATTR_ID_MISSING + 2; 
	public static final int DFC_ENG_XDA_ABOVE_TOP = DFC_ENG_XDA_ATTR_ID_MISSING + 3; 
	public static final int DFC_ENG_XDA_BELOW_BOTTOM = DFC_ENG_XDA_ATTR_ID_MISSING + 4; 
	public static final int DFC_ENG_XDA_HAS_TOP_BOTTOM = DFC_ENG_XDA_ATTR_ID_MISSING + 5; 
	
	public static final int DFC_ENG_XDA_QW_INVALID_SELECT = DFC_ENG_XDA_ATTR_ID_MISSING + 6; 
	public static final int DFC_ENG_XDA_QW_INVALID_FROM = DFC_ENG_XDA_QW_INVALID_SELECT + 1; 
	public static final int DFC_ENG_XDA_QW_INVALID_WHERE = DFC_ENG_XDA_QW_INVALID_SELECT + 2; 
	public static final int DFC_ENG_XDA_QW_INVALID_GROUP_BY = DFC_ENG_XDA_QW_INVALID_SELECT + 3;
	public static final int AE_E_ANASQL = DFC_ENG_XDA_QW_INVALID_SELECT + 4;
	public static final int DFC_ENG_XDA_ABOVE_TOP_QB = AE_E_ANASQL + 1; 
	public static final int DFC_ENG_XDA_BELOW_BOTTOM_QB = AE_E_ANASQL + 2; 
	// Range for VLDB
	public static final int VLDB_E_UNKNOWN_ERROR = FUNC_E_BAD_PARAM_COUNT + 0x200;
	public static final int VLDB_E_TYPE_MAPPING_FAIL = FUNC_E_BAD_PARAM_COUNT + 0x201;
	public static final int VLDB_E_DATA_TYPE_MISMATCH = FUNC_E_BAD_PARAM_COUNT + 0x202;
	public static final int VLDB_E_MAPPING_TABLE_MISSING = FUNC_E_BAD_PARAM_COUNT + 0x203;
	public static final int VLDB_E_BUFFER_OVERFLOW = FUNC_E_BAD_PARAM_COUNT + 0x204;
	public static final int VLDB_E_NULL_POINTER = FUNC_E_BAD_PARAM_COUNT + 0x205;
	public static final int VLDB_E_CATALOG_UNSUPPORT = FUNC_E_BAD_PARAM_COUNT + 0x206;
	public static final int VLDB_E_UNKNOWN_DATA_TYPE = FUNC_E_BAD_PARAM_COUNT + 0x207;
	public static final int VLDB_E_NO_ASSOC = FUNC_E_BAD_PARAM_COUNT + 0x208;
	public static final int SQL_E_SQL_NOT_AVAILABLE = FUNC_E_BAD_PARAM_COUNT + 0x208+1;
	public static final int DFC_E_RF_NO_OUTPUT_LEVEL = -2147211254;
	public static final int DFC_E_APPLY_FUNC_MISS_CONSTCHILD = DFC_E_RF_NO_OUTPUT_LEVEL + 1;
	public static final int DFC_E_OBJ_NULL_ELEMENT = DFC_E_RF_NO_OUTPUT_LEVEL + 2;
	public static final int RPTSVR_E_DRILL_FROM_UNSUPPORTED_REPORT_TYPE = DFC_E_RF_NO_OUTPUT_LEVEL + 3;
    // Salesforce report import: forbidden report
    public static final int IMPORT_E_IVE_SFDC_INVALID_GRANT = DFC_E_RF_NO_OUTPUT_LEVEL + 4;
    public static final int DSSCOM_E_UNSUPPORTED_URL = DFC_E_RF_NO_OUTPUT_LEVEL + 5;
	
	
	
	public static final int MSI_E_IMPORT_FROM_OTHER_PROJECT = -2147473392;
	
	public static final int ENGINE_WARING_CROSS_JOIN = -2147211008;
	public static final int ENGINE_ERROR_TOO_MANY_TABLE = ENGINE_WARING_CROSS_JOIN + 1;
	public static final int ENGINE_E_MULTITHREAD_ENTRY = ENGINE_WARING_CROSS_JOIN + 2;
	public static final int ENGINE_ERROR_CANNOT_FIND_TABLE_IN_THE_OLD_CUBE = ENGINE_WARING_CROSS_JOIN + 3;
	
	public static final int DFC_SCHM_EXCP_NULL_TOTALFORM_OBSOLETE = -2147210861;
	public static final int AE_E_INCREFRESH_ML = -2147079418;
	public static final int MSI_UNPACK_ERROR = -2147471360;
	public static final int MSI_USERPROPS_ERROR = MSI_UNPACK_ERROR + 0x40001;
	public static final int MSI_CREATEJOB_ERROR = MSI_UNPACK_ERROR + 0x40002;
	public static final int MSI_SERVER_INIT_SEQUENCE_ERROR = MSI_UNPACK_ERROR + 0x40003;
	public static final int MSI_LOADPROJ_ERROR = MSI_UNPACK_ERROR + 0x40004;
	public static final int MSI_PROJIDLE_SIGNIN_ERROR = MSI_UNPACK_ERROR + 0x40005;
	public static final int E_MSI_USERMGR_SIGNIN_ERROR = MSI_UNPACK_ERROR + 0x40006;
	public static final int MSI_EXTRACTDBF_ERROR = MSI_UNPACK_ERROR + 0x40007;
	public static final int MSI_GETDBF_ERROR = MSI_UNPACK_ERROR + 0x40008;
	public static final int MSI_SERIALIZEDBF_ERROR = MSI_UNPACK_ERROR + 0x40009;
	
	
	public static final int MSI_UNKNOWN_ERROR = MSI_UNPACK_ERROR + 0x4000A;
	public static final int E_MSI_MSIEXCEPTION = MSI_UNPACK_ERROR + 0x4000B;
	public static final int MSI_JOB_CREATION = MSI_UNPACK_ERROR + 0x4000C;
	
	public static final int MSI_USERLOGOUT_ERROR = MSI_UNPACK_ERROR + 0x4000D;
	public static final int MSI_USERDISCONNECT_ERROR = MSI_UNPACK_ERROR + 0x4000E;
	public static final int MSI_UNPACKPROJECTID_ERROR = MSI_UNPACK_ERROR + 0x4000F;
	public static final int MSI_PROJECTNOTFOUND_ERROR = MSI_UNPACK_ERROR + 0x40010;
	public static final int MSI_LOGOUTPROJECT_ERROR = MSI_UNPACK_ERROR + 0x40011;
	public static final int MSI_GETUSERJOBS_USER_ERROR = MSI_UNPACK_ERROR + 0x40012;
	public static final int MSI_CLOSEJOB_ERROR = MSI_UNPACK_ERROR + 0x40013;
	public static final int MSI_JOB_CANCELED_ERROR = MSI_UNPACK_ERROR + 0x40014;
	public static final int MSI_NOJOB_ERROR = MSI_UNPACK_ERROR + 0x40015;
	
	
	public static final int MSI_ADDSTEP_ERROR = MSI_UNPACK_ERROR + 0x40016;
	public static final int MSI_USERNOTLOGGEDIN_ERROR = MSI_UNPACK_ERROR + 0x40017;
	public static final int MSI_PROJECTIDLE_ERROR = MSI_UNPACK_ERROR + 0x40018;
	public static final int MSI_NULLMSGPROCESSOR_ERROR = MSI_UNPACK_ERROR + 0x40019;
	public static final int MSI_NULLREPORTSOURCESERVER_ERROR = MSI_UNPACK_ERROR + 0x4001A;
	public static final int MSI_NOPUFORTASK = MSI_UNPACK_ERROR + 0x4001B;
	public static final int MSI_NULLREPORTINSTANCE_ERROR = MSI_UNPACK_ERROR + 0x4001C;
	public static final int MSI_REWINDMESSAGE_ERROR = MSI_UNPACK_ERROR + 0x4001D;
	public static final int MSI_NEXTSTEP_ERROR = MSI_UNPACK_ERROR + 0x4001E;
	public static final int MSI_ADDUSERJOB_ERROR = MSI_UNPACK_ERROR + 0x4001F;
	public static final int MSI_SETPROJECTSTATUS_ERROR = MSI_UNPACK_ERROR + 0x40020;

	/*
	 * Integer error codes reported by the web API.
	 */
    /**** MSI section ****/

    // project status
    public final static int E_MSI_PROJECT_OFFLINE                                   =  0x80043021;
    public final static int MSI_PROJECTSCHEDULEOBJECTSLOAD_ERROR                    =  0x80043022;
    public final static int MSI_PROJECTSCHEDULEOBJECTSUNLOAD_ERROR                  =  0x80043023;
    public final static int MSI_UNKNOWN_DBCONNECTIONMODE_ERROR                      =  0x80043024;
    public final static int MSI_INITMETA_ERROR                                      =  0x80043025;
    public final static int MSI_RESUMEPROJECT_ERROR                                 =  0x80043026;
    public final static int MSI_PROJECTOFFLINE_ERROR                                =  0x80043027;
    
    public final static int MSI_JOBEXECUTING_ERROR                                  =  0x80043028;
    public final static int MSI_INVALIDJOB_ERROR                                    =  0x80043029;

    // Scheduler
    public final static int MSI_EXTRACT_SCHEDREQUEST_ERROR                          =  0x8004302A;
    public final static int MSI_UNKNOWN_SCHEDREQUEST_ERROR                          =  0x8004302B;
    public final static int MSI_EXTRACT_SCHEDBUFSIZE_ERROR                          =  0x8004302C;
    public final static int MSI_ADD_SCHEDREQUEST_ERROR                              =  0x8004302D;
    public final static int MSI_SCHEDULER_DISABLED                                  =  0x8004302E;
    public final static int MSI_SCHEDREQUEST_ERROR                                  =  0x8004302F;
    public final static int MSI_PACK_SCHEDREQUESTSIZE_ERROR                         =  0x80043030;
    public final static int MSI_PACK_SCHEDREQUESTLIST_ERROR                         =  0x80043031;
    public final static int E_MSI_MAXCONNECTIONS_PER_PROJ_EXCEEDED                  =  0x80043032;
    
    public final static int E_MAX_JOBS_PER_PROJECT_EXCEEDED                         =  0x80043033;
    public final static int E_MAX_JOBS_PER_PROJECT_ERROR                            =  0x80043034;

    public final static int MSI_GET_DBMGR_FAILED                                    =  0x80043035;
    public final static int E_MSI_UNPACK_STATS_MODULE                               =  0x80043036;
    public final static int E_MSI_JOB_RUNING                                        =  0x80043037;
    public final static int E_MSI_XML_SYNTAX_ERROR                                  =  0x80043038;
    public final static int MSI_XML_INVALID_JOBSTATUS                               =  0x80043039;
    public final static int MSI_XML_USERNOTLOGGED_PROJECT_ERROR                     =  0x8004303A;
    public final static int E_MSI_UNPACK_STATS_DATAID                               =  0x8004303B;
    public final static int E_GETSTATS_SETTING_FAILED                               =  0x8004303C;
    public final static int E_NULL_STATS_MGR_PTR                                    =  0x8004303D;
    public final static int E_PURGESTATS_FAILED                                     =  0x8004303E;
    public final static int E_ADD_STATS_FAILED                                      =  0x8004303F;
    public final static int MSI_UNPACK_PURGEDATE_ERROR                              =  0x80043040;
    public final static int E_MSI_PROJECT_NOT_FOUND                                 =  0x80043041;
    public final static int E_MSI_PROJECT_TO_REGISTER_NOT_OFFLINE                   =  0x80043042;
    public final static int E_MSI_NO_TASKS_IN_PU                                    =  0x80043043;
    public final static int E_MSI_PU_NOT_FOUND                                      =  0x80043044;
    public final static int MSI_UNKNOWN_EXCEPTION_CAUGHT                            =  0x80043045;
    public final static int MSI_EXCEPTION_CAUGHT                                    =  0x80043046;
    public final static int MSI_THREAD_CREATION_FAILED                              =  0x80043047;
    public final static int MEMORY_ALLOC_FAILED                                     =  0x80043048;
    public final static int INCOMPATIBLE_COMPARE                                    =  0x80043049;

    // logrouter
    public final static int MSI_NT_EVENT_ERR_MSG                                    =  0x8004304A;
    public final static int MSI_NT_EVENT_WARNING_MSG                                =  0x8004304B;
    public final static int MSI_NT_EVENT_INF_MSG                                    =  0x8004304C;
    public final static int MSI_NT_EVENT_SUCCESS_MSG                                =  0x8004304D;

    public final static int MSI_LOGROUTER_THREAD_ID                                 =  0x8004304E;
    public final static int MSI_LOGROUTER_PROCESS_ID                                =  0x8004304F;
    public final static int MSI_LOGROUTER_TIMESTAMP                                 =  0x80043050;
    public final static int MSI_LOGRTR_USING_DEFMSGDLL                              =  0x80043051;
    public final static int MSI_LOGRTR_NTEVENT_ON                                   =  0x80043052;
    public final static int MSI_LOGRTR_TRACING_ON                                   =  0x80043053;

    public final static int MSI_COMUTIL_FILEOPENED                                  =  0x80043054;
    public final static int MSI_COMUTIL_FILEOPEN_FAILED                             =  0x80043055;
    public final static int MSI_COMUTIL_EMPTY_FILENAME                              =  0x80043056;
    public final static int MSI_COMUTIL_BACKUP_FAILED                               =  0x80043057;
    public final static int MSI_COMUTIL_FILECLOSED                                  =  0x80043058;

    public final static int MSI_ENCRYPTOR_INIT_SUCCESS                              =  0x80043059;
    public final static int MSI_ENCRYPTOR_INIT_FAILED                               =  0x8004305A;
    public final static int MSI_ENCRYPTOR_APICALL_FAILED                            =  0x8004305B;
    public final static int MSI_ENCRYPTION_FAILED                                   =  0x8004305C;
    public final static int MSI_DECRYPTION_FAILED                                   =  0x8004305D;
    public final static int MSI_ENCRYPTOR_INTERNAL_ERROR                            =  0x8004305E;
    public final static int MSI_ENCRYPTOR_NULL_KEY                                  =  0x8004305F;
    public final static int MSI_ENCRYPTOR_NULL_KEY1                                 =  0x80043060;
    public final static int MSI_ENCRYPTOR_DECRYPT                                   =  0x80043061;
    public final static int MSI_CREATE_NTEVENT_FAILED                               =  0x80043062;
    public final static int MSI_REPORT_NTEVENT_FAILED                               =  0x80043063;
    public final static int MSI_NTEVENT_INIT_FAILED                                 =  0x80043064;
    public final static int MSI_DSSPARAMETERS_FAILED                                =  0x80043065;
    public final static int MSI_LOAD_PARAMETER_TREE_DONE                            =  0x80043066;
    public final static int MSI_LOAD_PARAMETER_TREE_FAILED                          =  0x80043067;
    public final static int MSI_NEW_DSSPARAMETERS_FAILED                            =  0x80043068;
    public final static int MSI_LOGRTR_REG_OPEN_FAIL                                =  0x80043069;
    public final static int MSI_LOGRTR_NO_MSGDLL                                    =  0x8004306A;
    public final static int MSI_LOG_RTR_EMPTY_SUBKEYS                               =  0x8004306B;

    public final static int E_MSI_MODULE_NOT_LOADED                                 =  0x8004306C;
    public final static int E_MSI_LOGGER_NOT_FOUND                                  =  0x8004306D;
    public final static int E_MSI_NO_TRACE_NTEVENT                                  =  0x8004306E;
    public final static int E_MSI_LOG_LEVEL_NOT_FOUND                               =  0x8004306F;
    public final static int E_MSI_NO_LOGGER_FOUND                                   =  0x80043070;
    public final static int E_MSI_CREATE_THREAD_FAILED                              =  0x80043071;
    public final static int E_MSI_LOGRTR_REL_MUTEX_FAILED                           =  0x80043072;
    public final static int E_MSI_WAIT_FOR_OBJ_FAILED                               =  0x80043073;
    public final static int MSI_LOGRTR_NOTIFY_FAILED                                =  0x80043074;
    public final static int MSI_LOGRTR_CREATE_MUTEX_FAIL                            =  0x80043075;

    // others
    public final static int E_MSI_INVALID_MBCS_CHAR                                 =  0x80043076;
    public final static int E_MSI_WCHAR_CONVERSION_FAILED                           =  0x80043077;
    public final static int E_MSI_MBCS_CONVERSION_FAILED                            =  0x80043078;
    public final static int E_MSI_GETLASTERR_FAILED                                 =  0x80043079;
    public final static int E_MSI_NEGATIVE_VALUE                                    =  0x8004307A;
    public final static int E_MSI_EMPTY_FILENAME                                    =  0x8004307B;

    public final static int MSIDATETIME_NOTTIME                                     =  0x8004307C;
    public final static int DSSTIME_NOT_INITIALIZED                                 =  0x8004307D;
    public final static int MSIDATETIME_BEGINTIME                                   =  0x8004307E;
    public final static int MSIDATETIME_ENDTIME                                     =  0x8004307F;
    public final static int MSIDATETIME_NOTDYNTIME                                  =  0x80043080;
    public final static int MSIDATETIME_BUFINSUFFICIENT                             =  0x80043081;
    public final static int MSIDATETIME_MILLISEC_NOTDYN                             =  0x80043082;
    public final static int MSIDATETIME_DAYOFWEEK_NOGETSHIFT                        =  0x80043083;
    public final static int MSIDATETIME_INVALID_MEMBER                              =  0x80043084;
    public final static int MSIDATETIME_INVALID_WEEK                                =  0x80043085;

    // TP series error
    public final static int E_TPSERIES_MBR_NOT_RECURRENT                            =  0x80043086;
    public final static int E_TPSERIES_MBR_IS_RECURRENT                             =  0x80043087;
    public final static int E_TPSERIES_RECURRENCE_ILLEGAL                           =  0x80043088;
    public final static int E_TSERIES_INCONSISTENT                                  =  0x80043089;

    public final static int MSI_JOB_GETPRIORITY_ERROR                               =  0x8004308A;
    public final static int MSI_JOB_UNEXPECTED_MSIEXCEPTION                         =  0x8004308B;
    public final static int MSI_JOB_UNEXPECTED_SYSEXCEPTION                         =  0x8004308C;
    public final static int MSI_JOB_TIMEOUTPERIODEXCEEDED                           =  0x8004308D;
    public final static int MSI_JOB_EXCEPTION                                       =  0x8004308E;
    public final static int MSI_JOB_SYSTEMEXCEPTION                                 =  0x8004308F;
    public final static int MSI_JOB_JOBINFO_EXCEPTION                               =  0x80043090;
    public final static int MSI_JOB_JOBINFO_SYSTEMEXCEPTION                         =  0x80043091;

    public final static int MSI_JOBEXEC_JOBREMOVE                                   =  0x80043092;
    public final static int MSI_JOBEXEC_JOBCLOSE                                    =  0x80043093;
    public final static int MSI_JOBEXEC_JOBWAITINGONGOVERNORS                       =  0x80043094;

    public final static int MSI_PU_RELEASETHREADFAILED                              =  0x80043095;
    public final static int MSI_PU_ADDTHREADFAILED                                  =  0x80043096;
    public final static int E_MSIPU_MSISTATIONTASK_SYSEXCEPTION                     =  0x80043097;
    public final static int E_MSIPU_MSISTATIONTASK_MSIEXCEPTION                     =  0x80043098;
    public final static int MSIPU_THREADPOOL_CONFIGURATION_ERROR                    =  0x80043099;
    public final static int MSI_PU_ERROR                                            =  0x8004309A;
    public final static int MSI_PU_JOBENQUEUEFAILED                                 =  0x8004309B;
    public final static int MSI_PU_QFREEZEFAILED                                    =  0x8004309C;
    public final static int MSI_PU_STARTTHREADSFAILED                               =  0x8004309D;
    public final static int MSI_PU_WAITFORTHREADSFAILED                             =  0x8004309E;
    public final static int MSI_PU_QDEFREEZEFAILED                                  =  0x8004309F;

    public final static int E_MSI_USERMGR_MAX_SERVERUSERS_EXCEEDED                  =  0x800430A0;
    public final static int E_MSI_USERMGR_MAXEXECUTINGJOBS_EXCEEDED                 =  0x800430A1;
    public final static int E_MSI_MAX_USERJOBS_EXCEEDED                             =  0x800430A2;
    public final static int E_MSI_MAX_ACCTJOBS_EXCEEDED                             =  0x800430A3;
    public final static int E_MSI_MAX_PROJ_LOGIN_EXCEEDED                           =  0x800430A4;
    public final static int E_MSI_USERMGR_USER_NOTFOUND                             =  0x800430A5;

    public final static int E_UNKNOWN_DIAG_FLAG                                     =  0x800430A6;
    public final static int E_BAD_DIAG_FLAG_VALUE                                   =  0x800430A7;

    // DSS Server Network Net Error Codes
    public final static int E_MSI_IDSSSERVERNET_INVALIDPOINTER                      =  0x80043300;
    public final static int E_MSI_CSINK_INIT_FAILED                                 =  0x80043301;
    public final static int E_MSI_DSSSERVERNET_NOT_INIT                             =  0x80043302;
    public final static int E_MSI_DSSSERVERNET_NOT_CONNECTED                        =  0x80043303;
    public final static int E_MSI_DSSSERVERNET_NULL_MSGPTR                          =  0x80043304;
    public final static int E_MSI_SETHEADER_FAILED                                  =  0x80043305;
    public final static int E_MSI_SETCOOKIE_FAILED                                  =  0x80043306;
    public final static int E_MSI_DSSSERVERNET_GETBUF_FAILED                        =  0x80043307;
    public final static int E_MSI_DSSNET_WRITE_FAILED                               =  0x80043308;
    public final static int E_MSI_DSSNET_CANT_CONNECT_TO_SERVER                     =  0x80043309;
    public final static int E_MSI_DSSNET_CANT_CONNECT_TO_WEBSERVER                  =  0x8004330A;
    public final static int E_MSI_DSSNET_WEBSERVER_OFFLINE                          =  0x8004330B;
    public final static int E_MSI_DSSNET_WEBSERVER_ERROR_OPEN_INI_FILE              =  0x8004330C;
    public final static int E_MSI_DSSNET_AUTHENTICATION_ERROR                       =  0x8004330D;
    public final static int E_MSI_DSSNET_CANT_CREATE_LISTENER_THREAD                =  0x8004330E;
    public final static int E_MSI_READFROM_CHANNEL_FAILED                           =  0x8004330F;
    public final static int E_MSI_RECEIVE_PROTOCOL_ERR                              =  0x80043310;
    public final static int E_MSI_SENDRECEIVE_PROTOCOL_ERROR                        =  0x80043311;
    public final static int E_MSI_DSSNET_WAIT_FAILED                                =  0x80043312;

    public final static int E_DSSNET_GETBUF_FAILED                                  =  0x80043313;
    public final static int E_DSSNET_PACK_FAILED                                    =  0x80043314;
    public final static int E_DSSNET_UNPACK_FAILED                                  =  0x80043315;
    public final static int E_DSSNET_BUFFER_TOO_SMALL                               =  0x80043316;
    public final static int E_DSSNET_SEEK_FAILED                                    =  0x80043317;
    public final static int E_DSSNET_UNPACK_LOGMSG_FAILED                           =  0x80043318;
    public final static int E_MSI_MSTRONE_NONLOCAL_REQUEST                          =  0x80043319;


    /**** CDSS section ****/

    public final static int MSI_CDSSSERVERADMIN_UNIT_LOAD_FAILURE                   =  0x80043500;
    public final static int MSI_CDSSSERVERADMIN_NO_PROJECT_FOR_NEGATIVE_ID          =  0x80043501;
    public final static int MSI_CDSSSERVERADMIN_REGISTRY_OPEN_FAILURE               =  0x80043502;
    public final static int E_CAN_NOT_CLOSE_YOUR_OWN_SESSION                        =  0x80043503;
    public final static int MSI_CDSSSERVERADMIN_PROJECT_LOAD_FAILURE                =  0x80043504;
    public final static int MSI_CDSSSERVERADMIN_PROJECT_ADD_FAILURE                 =  0x80043505;
    public final static int MSI_CDSSSERVERADMIN_PROJECTID_SET_FAILURE               =  0x80043506;
    public final static int MSI_CDSSSERVERADMIN_PROJECT_DELETE_FAILURE              =  0x80043507;
    public final static int MSI_CDSSSERVERADMIN_SERVERNET_NOT_SET                   =  0x80043508;
    public final static int MSI_CDSSSERVERADMIN_MSG_PACKING_ERROR                   =  0x80043509;
    public final static int MSI_CDSSSERVERADMIN_MSG_SENDING_ERROR                   =  0x8004350A;
    public final static int MSI_CDSSSERVERADMIN_OUT_OF_MEMORY                       =  0x8004350B;
    public final static int MSI_CDSSSERVERADMIN_UNEXPECTED_ERROR                    =  0x8004350C;
    public final static int MSI_CDSSSERVERADMIN_ERROR_PACKING_CREATE_MSG            =  0x8004350D;
    public final static int MSI_CDSSSERVERADMIN_MSG_UNPACK_ERROR                    =  0x8004350E;
    public final static int MSI_CDSSSERVERADMIN_NULL_ARGUMENT_POINTER               =  0x8004350F;
    public final static int MSI_CDSSSERVERADMIN_INCORRECT_LOGIN                     =  0x80043510;
    public final static int MSI_CDSSSERVERADMIN_LOGIN_NO_DBF                        =  0x80043511;
    public final static int MSI_CDSSSERVERADMIN_LOGIN_DBF_UNPACK_FAILURE            =  0x80043512;
    public final static int MSI_CDSSSERVERADMIN_LOGIN_DBF_FORMAT_ERROR              =  0x80043513;
    public final static int MSI_CDSSSERVERADMIN_LOGIN_NO_ID_PASSWORD                =  0x80043514;
    public final static int MSI_CDSSSERVERADMIN_TASKLIST_CREATION_FAILURE           =  0x80043515;
    public final static int MSI_CDSSSERVERADMIN_ROOTQ_CREATION_FAILURE              =  0x80043516;
    public final static int MSI_CDSSSERVERADMIN_PU_ADD_FAILURE                      =  0x80043517;
    public final static int MSI_CDSSSERVERADMIN_PU_DELETE_FAILURE                   =  0x80043518;
    public final static int MSI_CDSSSERVERADMIN_UPDATE_PARAMETER_FAILURE            =  0x80043519;
    public final static int MSI_CDSSSERVERADMIN_DATA_TYPE_ERROR                     =  0x8004351A;
    public final static int MSI_CDSSSERVERADMIN_QUEUE_LOAD_FAILURE                  =  0x8004351B;
    public final static int MSI_CDSSSERVERADMIN_SERVER_CHANGE_ERROR                 =  0x8004351C;
    public final static int MSI_CDSSSERVERADMIN_MSIEXCEPTION                        =  0x8004351D;
    public final static int MSI_CDSSSERVERADMIN_NOT_UNITIALIZE_QUEUE_STRUCTURE      =  0x8004351E;
    public final static int MSI_CDSSSERVERADMIN_SERVERADMIN_PARAM_LOAD_FAILURE      =  0x8004351F;
    public final static int MSI_CDSSSERVERADMIN_SERVERADMIN_STRUCTURE_ERROR         =  0x80043520;
    public final static int MSI_CDSSSERVERADMIN_DBF_PACKING_ERROR                   =  0x80043521;
    public final static int E_PROJINSTANCE_INIT_FAILED                              =  0x80043522;
    public final static int E_MSI_SERVICEMGR_COCREATE_FAILED                        =  0x80043523;
    public final static int E_MSI_SERVERADMIN_STATS_INVALID_PTR                     =  0x80043524;
    public final static int E_SERVERADMIN_STATS_SERVER_DISCONNECTED                 =  0x80043525;
    public final static int E_MSI_USERSESSION_INIT_FAILED                           =  0x80043526;
    public final static int E_MSI_JOBINFO_NOT_AVAILABLE                             =  0x80043527;
    public final static int E_MSI_GETSERVICE_FAILED                                 =  0x80043528;
    public final static int E_MSI_SERVICE_NOTINSTALLED                              =  0x80043529;
    public final static int E_MSI_SERVICE_REGERROR                                  =  0x8004352A;
    public final static int E_MSI_INVALID_ARGS                                      =  0x8004352B;
    public final static int E_MSI_GETCOMPNAME_FAILED                                =  0x8004352C;
    public final static int E_MSI_SERVICE_FAILURE_REMOTE_MACHINE                    =  0x8004352D;
    public final static int E_MSI_COCREATE_DIAGMGR_FAILED                           =  0x8004352E;
    public final static int E_MSI_STARTSERVICE_FAILED                               =  0x8004352F;
    public final static int E_MSI_INVALID_SERVERADMIN                               =  0x80043530;
    public final static int E_DSSJOBMGR_SERVER_DISCONNECTED                         =  0x80043531;
    public final static int MSI_DSSJOBS_INIT_FAILED                                 =  0x80043532;
    public final static int E_DSS_ENUMS_INIT_FAILED                                 =  0x80043533;
    public final static int E_DSSPROJINSTANCES_GETNAME_FAILED                       =  0x80043534;
    public final static int E_SERVICE_WIN95_NOT_SUPPORTED                           =  0x80043535;
    public final static int E_LOGROUTER_REGISTRY                                    =  0x80043536;
    public final static int E_LOGROUTER_NOT_INIT                                    =  0x80043537;
    public final static int E_IDSSDBMON_NOT_INITIALIZED                             =  0x80043538;
    public final static int E_IDSSDBMON_DETAIL_NOT_INITIALIZED                      =  0x80043539;
    public final static int E_IDSSDBMON_NOT_FOUND                                   =  0x8004353A;
    public final static int E_CONNECTIONMON_INIT_FAILED                             =  0x8004353B;
    public final static int E_IDSSDBROLEMON_NOT_FOUND                               =  0x8004353C;
    public final static int E_IDSSDATABASEMON_NOT_FOUND                             =  0x8004353D;
    public final static int E_DBROLE_INIT_FAILED                                    =  0x8004353E;
    public final static int E_DATABASEMON_INIT_FAILED                               =  0x8004353F;
    public final static int E_DATABASEADM_INIT_FAILED                               =  0x80043540;
    public final static int MSI_UNPACKDBCID_ERROR                                   =  0x80043541;
    public final static int MSI_UNPACKDBROLEID_ERROR                                =  0x80043542;
    public final static int MSI_UNPACKCONNLIMIT_ERROR                               =  0x80043543;
    public final static int MSI_UNPACKLOADLIMIT_ERROR                               =  0x80043544;
    public final static int E_UNKNOWN_AUTHENTICATION_MODE                           =  0x80043545;
    public final static int E_MSI_MAXJOBS_PER_SERVER_EXCEEDED                       =  0x80043546;
    public final static int MSI_BACKUPDIRECTORY_ERROR                               =  0x80043547;
    public final static int MSI_NOSERVERDATASOURCE_ERROR                            =  0x80043548;
    public final static int MSI_DATASOURCE_ERROR                                    =  0x80043549;
    public final static int MSI_NOSERVERDEF_ERROR                                   =  0x8004354A;
    public final static int MSI_SERVERDEF_ERROR                                     =  0x8004354B;
    public final static int MSI_PROJECTREFERENCES_ERROR                             =  0x8004354C;
    public final static int MSI_NODATASOURCE_ERROR                                  =  0x8004354D;
    public final static int MSI_CREATE_NEW_DBD                                      =  0x8004354E;
    public final static int MSI_DBDMANAGER_CONSTRUCTION                             =  0x8004354F;
    public final static int MSI_DBDMANAGER_INIT                                     =  0x80043550;
    public final static int MSI_DBDMANAGER_INIT_SUCCESS                             =  0x80043551;
    public final static int MSI_DBDMANAGER_INIT_FAILURE                             =  0x80043552;
    public final static int MSI_DBCONFIG_EXCEPTION                                  =  0x80043553;
    public final static int MSI_DBDMANAGER_DESTRUCTION                              =  0x80043554;
    public final static int MSI_DBD_ALREADY_EXIST                                   =  0x80043555;
    public final static int MSI_DBD_ADDKEY_FAILURE                                  =  0x80043556;
    public final static int MSI_DBD_SETVALUECOPY_FAILURE                            =  0x80043557;
    public final static int MSI_DBDMANAGER_SET_DBD_PROPERTY                         =  0x80043558;
    public final static int MSI_DBDMANAGER_DELETEDBD                                =  0x80043559;
    public final static int MSI_DBDMANAGER_GET_DBD_PROPERTY                         =  0x8004355A;
    public final static int MSI_DBDMANAGER_GET_DBD_PROPERTIES                       =  0x8004355B;
    public final static int MSI_DBDMANAGER_GET_ALL_DBD_INFO                         =  0x8004355C;
    public final static int MSI_DBDMANAGER_GET_ALL_DBD_INFO_FAILURE                 =  0x8004355D;
    public final static int MSI_DBDMANAGER_SET_DEFAULT_DBD                          =  0x8004355E;
    public final static int MSI_PROJDBDMANAGER_CONSTRUCTION                         =  0x8004355F;

	// Integer error code constants for the MSI login, user, database and task components.
    public final static int MSI_ACTMGR_ADDUSERPROPS                     = 0x8004372d;
    public final static int MSI_ACTMGR_DELUSERPROPS                     = 0x8004372e;
    public final static int MSI_LOGINMGR_API_CALL_FAILED                = 0x8004372f;
    public final static int MSI_LOGINMGR_INIT_FAILED                    = 0x80043730;
    public final static int MSI_LOGINMGR_INVALID_SYSHANDLE              = 0x80043731;
    public final static int MSI_LOGINMGR_ADDUSER_FAILED                 = 0x80043732;
    public final static int MSI_LOGINMGR_DELETEUSER_FAILED              = 0x80043733;
    public final static int MSI_LOGINMGR_REVERTSELF_FAILED              = 0x80043734;
    public final static int MSI_LOGINMGR_LOGINUSER_FAILED               = 0x80043735;
    public final static int MSI_LOGINMGR_USER_MUST_CHANGE_PASSWD        = 0x80043736;
    public final static int MSI_LOGINMGR_LOGOUT_FAILED                  = 0x80043737;
    public final static int MSI_LOGINMGR_ADDUSER_TOGROUP_FAILED         = 0x80043738;
    public final static int MSI_LOGINMGR_REMUSER_FROMGROUP_FAILED       = 0x80043739;
    public final static int MSI_LOGINMGR_GET_GROUPUSERS_FAILED          = 0x8004373a;
    public final static int MSI_LOGINMGR_GET_GROUP_PROP_FAILED          = 0x8004373b;
    public final static int MSI_LOGIN_MGR_SET_GROUP_PROP_FAILED         = 0x8004373c;
    public final static int MSI_LOGINMGR_CHANGE_PASSWD_FAILED           = 0x8004373d;
    public final static int MSI_LOGIN_MGR_GET_USER_PROP_FAILED           = 0x8004373e;
    public final static int MSI_LOGINMGR_SET_USERPROP_FAILED            = 0x8004373f;
    public final static int MSI_LOGINMGR_GET_ALLUSERS_FAILED            = 0x80043740;
    public final static int MSI_LOGINMGR_ADDGROUP_FAILED                = 0x80043741;
    public final static int MSI_LOGINMGR_DUP_LOGINHANDLE_FAILED         = 0x80043742;
    public final static int MSI_LOGINMGR_ASSUME_ID_EMPTY_HANDLE         = 0x80043743;
    public final static int MSI_LOGINMGR_ASSUME_ID_FAILED               = 0x80043744;
    public final static int MSI_LOGINMGR_GET_UNIQUE_LOGINID_FAILED      = 0x80043745;
    public final static int MSI_LOGIN_MGR_CHANGE_USERNAME_FAILED         = 0x80043746;
    public final static int MSI_LOGINMGR_SET_GROUP_PROP_FAILED      = 0x80043747;
    public final static int MSI_LOGINMGR_GET_USER_PROP_FAILED       = 0x80043748;
    public final static int MSI_LOGINMGR_USER_NOT_FOUND             = 0x80043749;
    public final static int MSI_LOGINMGR_DELETE_GROUP_FAILED        = 0x8004374a;
    public final static int MSI_LOGINMGR_UNKNOWN_EXCEPTION          = 0x8004374b;
    public final static int MSI_LOGINMGR_CONFIG_PRIV_FAILED         = 0x8004374c;
    public final static int MSI_ACTMGR_LOAD_PARAMTREE_FAILED        = 0x8004374d;
    public final static int MSI_ACTMGR_DELETEVALUE_FAILED           = 0x8004374e;
    public final static int MSI_ACTMGR_DELPROPS_FAILED              = 0x8004374f;
    public final static int MSI_ACTMGR_LOADPROPS_FAILED             = 0x80043750;
    public final static int MSI_ACTMGR_GETPROPS_FAILED              = 0x80043751;
    public final static int MSI_ACTMGR_SETPROPS_FAILED              = 0x80043752;
    public final static int MSI_ACTMGR_EXCEPTION_CAUGHT             = 0x80043753;
    public final static int MSI_LOGINMGR_USER_EXISTS                = 0x80043754;
    public final static int MSI_LOGINMGR_PASSWD_TOO_SHORT           = 0x80043755;
    public final static int MSI_LOGINMGR_INPUT_PARAM_ERROR          = 0x80043756;
    public final static int MSI_LOGINMGR_INVALID_COMPUTER_NAME      = 0x80043757;
    public final static int MSI_LOGINMGR_NOT_PRIMARY_DOMAIN         = 0x80043758;
    public final static int MSI_LOGINMGR_ACCESS_DENIED              = 0x80043759;
    public final static int MSI_LOGINMGR_NETUSER_NOT_FOUND          = 0x8004375a;
    public final static int MSI_LOGINMGR_GROUP_NOT_FOUND            = 0x8004375b;
    public final static int MSI_LOGINMGR_GROUP_ALREADY_EXISTS       = 0x8004375c;
    public final static int MSI_LOGINMGR_SPECIAL_OP_VIOLATION       = 0x8004375d;
    public final static int MSI_LOGINMGR_BAD_PASSWD                 = 0x8004375e;
    public final static int MSI_LOGINMGR_USER_NOTIN_GROUP           = 0x8004375f;
    public final static int MSI_LOGINMGR_UNKNOWN_ERROR              = 0x80043760;
    public final static int MSI_LOGINMGR_DC_NOT_FOUND               = 0x80043761;
    public final static int MSI_NOINBOXOBJECTFORUSER                = 0x80043762;
    public final static int MSI_NOMESSAGEFOLDERFORUSER              = 0x80043763;
    public final static int MSI_INBOXFILECORRUPTED                  = 0x80043764;
    public final static int E_MSI_USERMGR_LOGOUT_FAILED             = 0x80043765;
    public final static int E_MSI_USERMGR_LOGIN_FAILED              = 0x80043766;

    public final static int E_MSI_TOUCHUSER_FAILED                          = 0x80043768;
    public final static int E_MSI_GETUSERPROPS_FAILED             = 0x80043769;
    public final static int E_MSI_USERCONNECTION_NOT_FOUND = 0x8004376a;
    public final static int E_MSI_SETUSERPROP_FAILED                = 0x8004376b;
    public final static int E_MSIUSER_EMPTY_JOB             = 0x8004376c;
    public final static int E_MSIUSER_JOB_NOT_FOUND         = 0x8004376d;
    public final static int E_MSI_UPDATESTATS_FAILED        = 0x8004376e;
    public final static int E_MSIUSER_EMPTY_USERHANDLE      = 0x8004376f;
    public final static int E_MSI_USERMGR_EMPTY_AUTHSERVER  = 0x80043772;
    public final static int E_MSI_USERMGR_ADDJOB_FAILED    = 0x80043773;
    public final static int E_MSI_USERMGR_REMOVEJOB_FAILED    = 0x80043774;
    public final static int E_MSI_USERMGR_USER_PROJ_NOT_FOUND    = 0x80043775;
    public final static int E_MSI_USERMGR_USER_ALREADY_LOGGED_OUT    = 0x80043776;
    public final static int E_MSI_NULL_CONFIG_PTR    = 0x80043777;
    public final static int E_MSI_NULL_AUTHSERVER_PTR    = 0x80043778;
    public final static int E_MSI_NULL_SERVERSESSION_PTR    = 0x80043779;
    public final static int E_MSI_NULL_SERVEROBJECTSOURCE_PTR    = 0x8004377a;

    public final static int MSIDBD_CONSTRUCTOR_FAILED   = 0x8004377c;
    public final static int MSIDBF_CONSTRUCTOR_FAILED   = 0x8004377d;
    public final static int MSIDBD_DBD_EXISTS           = 0x8004377e;
    public final static int MSIDBD_DELETEDBD_FAILED     = 0x8004377f;
    public final static int MSIDBD_SETPROPERTY_FAILED   = 0x80043780;
    public final static int MSIDBD_GETPROPERTY_FAILED   = 0x80043781;
    public final static int MSI_ADDDBF_FAILED           = 0x80043782;
    public final static int MSI_REMOVEDBF_FAILED        = 0x80043783;
    public final static int MSI_GETLISTOFDBFS_FAILED    = 0x80043784;
    public final static int MSI_ASSIGNDEFDBD_FAILED     = 0x80043785;
    public final static int MSI_UPDATEDBF_FAILED        = 0x80043786;
    public final static int MSI_CREATEDBLOGIN_FAILED    = 0x80043787;
    public final static int MSI_REMOVEDBLOGIN_FAILED    = 0x80043788;
    public final static int MSI_RENAMEDBLOGIN_FAILED    = 0x80043789;
    public final static int MSI_CHANGEDBPWD_FAILED      = 0x8004378a;
    public final static int MSI_GETDBLOGIN_FAILED       = 0x8004378b;
    public final static int MSI_GETALLDBLOGINS_FAILED      = 0x8004378c;
    public final static int MSI_GETPROJECTLIST_FAILED      = 0x8004378d;
    public final static int MSI_ADDPROJECT_FAILED          = 0x8004378e;
    public final static int MSI_REMOVEPROJECT_FAILED       = 0x8004378f;
    public final static int MSI_UNLOADDBFS_FAILED          = 0x80043790;
    public final static int MSI_NULL_DBDRIVER              = 0x80043791;
    public final static int MSI_GETDBFS_FAILED             = 0x80043792;

    public final static int MSISTATS_NULL_CONFIGMGR       = 0x80043793;

    public final static int E_MSI_RECURRENT_TASK_FAIL                       = 0x80043794;
    public final static int E_MSI_LOG_DATAVALUE_FAILED = 0x80043795;
    public final static int E_MSI_ADD_DATA_VALUE_FAILED = 0x80043796;
    public final static int E_MSI_ROW_NOTFOUND = 0x80043797;

    public final static int MSI_XTABTASK_GetNextStepError                    = 0x80043798;
    public final static int MSI_XTABTASK_InvalidNextStep                             = 0x80043799;
    public final static int MSI_XTABTASK_NoProjectId                                 = 0x8004379a;
    public final static int MSI_XTABTASK_MSIException                                = 0x8004379b;
    public final static int MSI_XTABTASK_SystemException                             = 0x8004379c;
    public final static int MSI_XTABTASK_AnalyticalEngineError               = 0x8004379d;
    public final static int MSI_XTABTASK_NoAnalyticalEngine                  = 0x8004379e;
    public final static int MSI_XTABTASK_NoJobReportInstance                 = 0x8004379f;

    public final static int MSI_SQLEXECTASK_GetNextStepError                 = 0x800437a0;
    public final static int MSI_SQLEXECTASK_NoProjectId                      = 0x800437a1;
    public final static int MSI_SQLEXECTASK_InvalidNextStep                          = 0x800437a2;
    public final static int MSI_SQLEXECTASK_MSIException                              = 0x800437a3;
    public final static int MSI_SQLEXECTASK_SystemException                          = 0x800437a4;
    public final static int MSI_SQLEXECTASK_QueryEngineServerError           = 0x800437a5;
    public final static int MSI_SQLEXECTASK_NoQueryEngineServer              = 0x800437a6;
    public final static int MSI_SQLEXECTASK_NoJobReportInstance              = 0x800437a7;
    public final static int MSI_SQLEXECTASK_DBException                              = 0x800437a8;
    public final static int MSI_SQLEXECTASK_DBConnectError                   = 0x800437a9;

    public final static int MSI_SQLENGINETASK_GetNextStepError               = 0x800437aa;
    public final static int MSI_SQLENGINETASK_NoProjectId                    = 0x800437ab;
    public final static int MSI_SQLENGINETASK_InvalidNextStep                        = 0x800437ac;
    public final static int MSI_SQLENGINETASK_MSIException                           = 0x800437ad;
    public final static int MSI_SQLENGINETASK_SystemException                        = 0x800437ae;
    public final static int MSI_SQLENGINETASK_SQLEngineServerError                   = 0x800437af;
    public final static int MSI_SQLENGINETASK_NoSQLEngineServer              = 0x800437b0;
    public final static int MSI_SQLENGINETASK_NoJobReportInstance                    = 0x800437b1;

    public final static int MSI_REPORTSENDERTASK_MSIException                        = 0x800437b2;
    public final static int MSI_REPORTSENDERTASK_NoProjectId                         = 0x800437b3;
    public final static int MSI_REPORTSENDERTASK_SystemException             = 0x800437b4;
    public final static int MSI_REPORTSENDERTASK_NoJobOutMessage             = 0x800437b5;
    public final static int MSI_REPORTSENDERTASK_PackageInstanceError        = 0x800437b6;
    public final static int MSI_REPORTSENDERTASK_NoReportSourceServer        = 0x800437b7;
    public final static int MSI_REPORTSENDERTASK_NoJobReportInstance                 = 0x800437b8;
    public final static int MSI_REPORTSENDERTASK_ClosedChannel               = 0x800437b9;
    public final static int MSI_REPORTSENDERTASK_NULLChannel                 = 0x800437ba;


    public final static int MSI_DSSMessageSenderTask_MSIException                = 0x800437bb;
    public final static int MSI_DSSMessageSenderTask_NoProjectId                 = 0x800437bc;
    public final static int MSI_DSSMessageSenderTask_SystemException     = 0x800437bd;
    public final static int MSI_DSSMessageSenderTask_NoOutputMessage     = 0x800437be;
    public final static int MSI_DSSMessageSenderTask_NoErrorMessage      = 0x800437bf;
    public final static int MSI_DSSMessageSenderTask_UnknownMessage      = 0x800437c0;
    public final static int MSI_DSSMessageSenderTask_ErrorSettingReturnCode = 0x800437c1;
    public final static int MSI_DSSMessageSenderTask_ClosedChannel       = 0x800437c2;
    public final static int MSI_DSSMessageSenderTask_NULLChannel         = 0x800437c3;


    public final static int MSI_RESOLUTIONSERVERTASK_GetNextStepError                = 0x800437c4;
    public final static int MSI_RESOLUTIONSERVERTASK_InvalidNextStep         = 0x800437c5;
    public final static int MSI_RESOLUTIONSERVERTASK_MSIException                    = 0x800437c6;
    public final static int MSI_RESOLUTIONSERVERTASK_SystemException                 = 0x800437c7;
    public final static int MSI_RESOLUTIONSERVERTASK_ResolutionServerError   = 0x800437c8;
    public final static int MSI_RESOLUTIONSERVERTASK_NoResolutionServer      = 0x800437c9;
    public final static int MSI_RESOLUTIONSERVERTASK_NoJobReportInstance             = 0x800437ca;
    public final static int MSI_RESOLUTIONSERVERTASK_NoProjectId                     = 0x800437cb;

    public final static int MSI_ELEMENTSERVERTASK_MSIException                       = 0x800437cc;
    public final static int MSI_ELEMENTSERVERTASK_SystemException            = 0x800437cd;
    public final static int MSI_ELEMENTSERVERTASK_NoProjectId                        = 0x800437ce;
    public final static int MSI_ELEMENTSERVERTASK_NoJobReportInstance                = 0x800437cf;
    public final static int MSI_ELEMENTSERVERTASK_NoJobOutMessage            = 0x800437d0;
    public final static int MSI_ELEMENTSERVERTASK_NoJobInMessage     = 0x800437d1;
    public final static int MSI_ELEMENTSERVERTASK_NoJobErrorMessage          = 0x800437d2;
    public final static int MSI_ELEMENTSERVERTASK_ElementServerError = 0x800437d3;
    public final static int MSI_ELEMENTSERVERTASK_NoElementServer            = 0x800437d4;
    public final static int MSI_ELEMENTSERVERTASK_ClosedChannel      = 0x800437d5;
    public final static int MSI_ELEMENTSERVERTASK_NULLChannel                = 0x800437d6;

    public final static int MSI_OBJECTSERVERTASK_MSIException                = 0x800437d7;
    public final static int MSI_OBJECTSERVERTASK_SystemException     = 0x800437d8;
    public final static int MSI_OBJECTSERVERTASK_NoProjectId         = 0x800437d9;
    public final static int MSI_OBJECTSERVERTASK_NoJobInMessage     = 0x800437da;
    public final static int MSI_OBJECTSERVERTASK_NoJobOutMessage     = 0x800437db;
    public final static int MSI_OBJECTSERVERTASK_MsgProcessorError           = 0x800437dc;
    public final static int MSI_OBJECTSERVERTASK_NoMsgProcessor              = 0x800437dd;
    public final static int MSI_OBJECTSERVERTASK_ClosedChannel               = 0x800437de;
    public final static int MSI_OBJECTSERVERTASK_NULLChannel         = 0x800437df;


    public final static int MSI_AUTOPROMPTTASK_MSIException          = 0x800437e0;
    public final static int MSI_AUTOPROMPTTASK_SystemException                       = 0x800437e1;
    public final static int MSI_AUTOPROMPTTASK_NoProjectId           = 0x800437e2;
    public final static int MSI_AUTOPROMPTTASK_NoJobReportInstance           = 0x800437e3;
    public final static int MSI_AUTOPROMPTTASK_NoJobInMessage                = 0x800437e4;
    public final static int MSI_AUTOPROMPTTASK_NoJobOutMessage                       = 0x800437e5;
    public final static int MSI_AUTOPROMPTTASK_NoJobErrorMessage                     = 0x800437e6;
    public final static int MSI_AUTOPROMPTTASK_ReportSourceServerError              = 0x800437e7;
    public final static int MSI_AUTOPROMPTTASK_NoReportSourceServer         = 0x800437e8;
    public final static int MSI_AUTOPROMPTTASK_ClosedChannel                          = 0x800437e9;
    public final static int MSI_AUTOPROMPTTASK_NULLChannel                    = 0x800437ea;

    public final static int MSI_REPORTNETSERVERTASK_GetNextStepError         = 0x800437eb;
    public final static int MSI_REPORTNETSERVERTASK_InvalidNextStep                  = 0x800437ec;
    public final static int MSI_REPORTNETSERVERTASK_MSIException             = 0x800437ed;
    public final static int MSI_REPORTNETSERVERTASK_SystemException                  = 0x800437ee;
    public final static int MSI_REPORTNETSERVERTASK_NoProjectId              = 0x800437ef;
    public final static int MSI_REPORTNETSERVERTASK_NoJobReportInstance              = 0x800437f0;
    public final static int MSI_REPORTNETSERVERTASK_NoJobOutMessage                  = 0x800437f1;
    public final static int MSI_REPORTNETSERVERTASK_NoJobInMessage           = 0x800437f2;
    public final static int MSI_REPORTNETSERVERTASK_NoJobErrorMessage                = 0x800437f3;
    public final static int MSI_REPORTNETSERVERTASK_ReportSourceServerError  = 0x800437f4;
    public final static int MSI_REPORTNETSERVERTASK_NoReportSourceServer             = 0x800437f5;
    public final static int MSI_REPORTNETSERVERTASK_ClosedChannel            = 0x800437f6;
    public final static int MSI_REPORTNETSERVERTASK_NULLChannel                      = 0x800437f7;

    public final static int MSI_COMPONENTTASK_MSIException                   = 0x800437f8;
    public final static int MSI_COMPONENTTASK_NoProjectId                    = 0x800437f9;
    public final static int MSI_COMPONENTTASK_SystemException                        = 0x800437fa;
    public final static int MSI_COMPONENTTASK_GetNextStepError                       = 0x800437fb;
    public final static int MSI_COMPONENTTASK_NoComponent                    = 0x800437fc;
    public final static int MSI_COMPONENTTASK_ComponentError                         = 0x800437fd;
    public final static int MSI_COMPONENTTASK_ComponentCancelError           = 0x800437fe;
    public final static int MSI_COMPONENTTASK_NoJobProcessContext    = 0x800437ff;
    public final static int MSI_PROCESSCONTEXTINIT_ERROR             = 0x80043800;
    public final static int MSI_COMMANDPERMISSION_ERROR                              = 0x80043801;
    public final static int MSI_COMPONENTTASK_NoRequestMessage = 0x80043802;
    public final static int MSI_COMPONENTTASK_NoOutputMessage = 0x80043803;
    public final static int MSI_COMPONENTTASK_NoErrorMessage = 0x80043804;
    public final static int MSI_COMPONENTTASK_NoJobReportInstance = 0x80043805;
    public final static int MSISTATS_EMPTY_NULL_CONFIGMGR = 0x80043806;

    public final static int MSINET_MSINETLOG_START_LOGGING = 0x80043807;
    public final static int MSINET_MSINETLOG_LOG = 0x80043808;
    public final static int MSINET_MSINETLOG_TRACEWSA = 0x80043809;
    public final static int MSINET_MSINETLOG_STREAM_ERROR = 0x8004380a;
    public final static int MSINET_MSINETLOG_TRACE_CONNECTION = 0x8004380b;
    public final static int MSINET_MSINETLOG_SYSTEM_ERROR = 0x8004380c;
    public final static int MSINET_MSINETLOG_ASSERT = 0x8004380d;
    public final static int MSINET_MSINETLOG_WSASYSTEM_ERROR = 0x8004380e;
    public final static int MSINET_MSINETLOG_TRACE_RECV_MSG = 0x8004380f;
    public final static int MSINET_MSINETLOG_TRACE_RECV_INT = 0x80043810;
    public final static int MSINET_MSINETLOG_TRACE_SEND_MSG = 0x80043811;
    public final static int MSINET_MSINETLOG_TRACE_SEND_INT = 0x80043812;
    public final static int MSINET_MSINETLOG_LOG_ERROR = 0x80043813;
    public final static int MSINET_MSINETLOG_LOG_WARNING = 0x80043814;

    public final static int DATABASE_OPEN_SUCCESS = 0x80043815;
    public final static int DATABASE_OPEN_INFORMATION = 0x80043816;
    public final static int MSIDB_CONNMGR_UNINIT_EXCEPTION = 0x80043817;
    public final static int MSIDB_CONNMGR_UNINIT_OPEN_CONNECTIONS = 0x80043818;
    public final static int DATABASE_OPEN_ERROR = 0x80043819;
    public final static int MSIDB_COINIT_FAILED = 0x8004381a;
    public final static int MSI_DB_DRIVER_INIT_FAILED = 0x8004381b;
    public final static int MSIDB_LOADLIBRARY_FAILED = 0x8004381c;
    public final static int MSIDB_GETPROCADDRESS_FAILED = 0x8004381d;
    public final static int MSIDB_FEATURE_NOT_SUPPORTED = 0x8004381e;
    public final static int MSIDB_FREELIBRARY_FAILED = 0x8004381f;
    public final static int MSIDB_CONNMGR_MAKE_NEW_CONNECTION_UNKNOWN_EXCEPTION  = 0x80043820;
    public final static int MSIDB_CONNMGR_GET_NEW_CONNECTION_EXCEPTION1  = 0x80043821;
    public final static int MSIDB_CONNMGR_GET_NEW_CONNECTION_EXCEPTION2  = 0x80043822;
    public final static int MSIDB_CONNMGR_GET_NEW_CONNECTION_EXCEPTION3  = 0x80043823;
    public final static int MSIDB_CONNMGR_CLOSE_CONNECTION_EXCEPTION     = 0x80043824;
    public final static int MSIDB_CONNMGR_CLOSE_CONNECTION_UNKNOWN_EXCEPTION     = 0x80043825;
    public final static int MSIDB_CONNMGR_MOVE_TO_FREE_LIST_EXCEPTION            = 0x80043826;
    public final static int MSIDB_CONNMGR_MOVE_TO_USED_LIST_EXCEPTION            = 0x80043827;
    public final static int MSIDB_CONNMGR_UPDATE_LIST_TIMING_OUT         = 0x80043828;
    public final static int MSIDB_CONNMGR_UPDATE_LIST_DB_LOGIC_ERROR     = 0x80043829;
    public final static int MSIDB_CONNMGR_UPDATE_LIST_DB_ERROR           = 0x8004382a;
    public final static int MSIDB_CONNMGR_UPDATE_LIST_UNKNOWN_EXCEPTION  = 0x8004382b;
    public final static int MSIDB_CONNMGR_DELETE_FREE_CONNECTIONS_DB_LOGIC_ERROR   = 0x8004382c;
    public final static int MSIDB_CONNMGR_DELETE_FREE_CONNECTIONS_DB_ERROR         = 0x8004382d;
    public final static int MSIDB_CONNMGR_DELETE_FREE_CONNECTIONS_UNKNOWN_EXCEPTION = 0x8004382e;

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

	// Integer constants for performance counter help texts, scheduler request names, cube and cache
	// errors, and assorted server error codes.
public static final int MSI_PERFCOUNTER_TIMED_OUT_JOBS_HELP = 0x80064574;
public static final int MSI_PERFCOUNTER_TOTAL_COMPLETED_DOCUMENTS_HELP = 0x80064575;
public static final int MSI_PERFCOUNTER_TOTAL_COMPLETED_REPORTS_HELP = 0x80064576;
public static final int MSI_PERFCOUNTER_TOTAL_COMPLETED_WEB_REPORTS_HELP = 0x80064577;
public static final int MSI_PERFCOUNTER_TOTAL_DOCUMENTS_HELP = 0x80064578;
public static final int MSI_PERFCOUNTER_TOTAL_ELEMENT_BROWSE_REQUESTS_HELP = 0x80064579;
public static final int MSI_PERFCOUNTER_TOTAL_ERROR_DOCUMENTS_HELP = 0x8006457A;
public static final int MSI_PERFCOUNTER_TOTAL_ERROR_ELEMENT_BROWSE_REQUESTS_HELP = 0x8006457B;
public static final int MSI_PERFCOUNTER_TOTAL_ERROR_OBJECT_BROWSE_REQUESTS_HELP = 0x8006457C;
public static final int MSI_PERFCOUNTER_TOTAL_ERROR_REPORTS_HELP = 0x8006457D;
public static final int MSI_PERFCOUNTER_TOTAL_OBJECT_BROWSER_REQUESTS_HELP = 0x8006457E;
public static final int MSI_PERFCOUNTER_TOTAL_REPORT_CACHE_CHECKS_HELP = 0x8006457F;
public static final int MSI_PERFCOUNTER_TOTAL_REPORTS_CACHE_HITS_HELP = 0x80064580;
public static final int MSI_PERFCOUNTER_TOTAL_REPORT_REQUESTS_HELP = 0x80064581;
public static final int MSI_PERFCOUNTER_TOTAL_REQUESTS_HELP = 0x80064582;
public static final int MSI_PERFCOUNTER_AVERAGE_USER_SESSION_LENGTH_HELP = 0x80064583;
public static final int MSI_PERFCOUNTER_INVALID_LOGIN_ATTEMPTS_HELP = 0x80064584;
public static final int MSI_PERFCOUNTER_OPEN_PROJECT_SESSIONS_HELP = 0x80064585;
public static final int MSI_PERFCOUNTER_OPEN_SESSIONS_HELP = 0x80064586;
public static final int MSI_PERFCOUNTER_TOTAL_TIMED_OUT_USERS_HELP = 0x80064587;
public static final int MSI_PERFCOUNTER_PERCENT_CPU_TIME_HELP = 0x80064588;
public static final int MSI_PERFCOUNTER_RSS_HELP = 0x80064589;
public static final int MSI_PERFCOUNTER_SIZE_HELP = 0x8006458A;
public static final int MSI_PERFCOUNTER_PERCENT_IDLE_TIME_HELP = 0x8006458B;
public static final int MSI_PERFCOUNTER_PERCENT_SYSTEM_TIME_HELP = 0x8006458C;
public static final int MSI_PERFCOUNTER_PERCENT_USER_TIME_HELP = 0x8006458D;
public static final int MSI_PERFCOUNTER_PERCENT_WAIT_TIME_HELP = 0x8006458E;
public static final int MSI_PERFCOUNTER_RAM_USED_HELP = 0x8006458F;
public static final int MSI_PERFCOUNTER_SWAP_USED_HELP = 0x80064590;
public static final int MSI_PERFCOUNTER_TOTAL_CPU_HELP = 0x80064591;
public static final int MSI_PERFCOUNTER_VIRTUAL_MEMORY_USED_HELP = 0x80064592;
public static final int MSI_PERFCOUNTER_TOTAL_PROJECT_SESSIONS_HELP = 0x80064593;
public static final int MSI_PERFCOUNTER_TOTAL_SESSIONS_HELP = 0x80064594;
public static final int MSI_PERFCOUNTER_RESERVED_SWAP_SPACE_HELP = 0x80064595;
public static final int MSI_PERFCOUNTER_ALLOCATED_SWAP_SPACE_HELP = 0x80064596;
public static final int MSI_PERFCOUNTER_AVAILABLE_SWAP_SPACE_HELP = 0x80064597;
public static final int MSI_PERFCOUNTER_FREE_SWAP_SPACE_HELP = 0x80064598;
public static final int MSI_PERFCOUNTER_TOTAL_DISK_BASED_SWAP_SPACE_HELP = 0x80064599;
public static final int MSI_PERFCOUNTER_FREE_MEMORY_HELP = 0x8006459A;
public static final int MSI_PERFCOUNTER_RALRERIX_SERVER_JOBS = 0x8006459B;
public static final int MSI_PERFCOUNTER_RALRERIX_SERVER_JOBS_HELP = 0x8006459C;
public static final int MSI_PERFCOUNTER_RALRERIX_SERVER_USERS = 0x8006459D;
public static final int MSI_PERFCOUNTER_RALRERIX_SERVER_USERS_HELP = 0x8006459E;
public static final int MSI_PERFCOUNTER_RALRERIX_OBJECT_INSTANCE = 0x8006459F;
public static final int MSI_PERFCOUNTER_RALRERIX_INTELLIGENT_SERVER_PROFILER = 0x800645A0;
public static final int MSI_PERFCOUNTER_CPU_TIME = 0x800645A1;
public static final int MSI_PERFCOUNTER_ELAPSE_TIME = 0x800645A2;
public static final int MSI_PERFCOUNTER_TOTAL_COUNTS = 0x800645A3;
public static final int MSI_PERFCOUNTER_SYSTEM = 0x800645A4;
public static final int MSI_PERFCOUNTER_SYSTEM_HELP = 0x800645A5;
public static final int MSI_PERFCOUNTER_MEMORY = 0x800645A6;
public static final int MSI_PERFCOUNTER_MEMORY_HELP = 0x800645A7;
public static final int MSI_PERFCOUNTER_NETWORK_INTERFACE = 0x800645A8;
public static final int MSI_PERFCOUNTER_NETWORK_INTERFACE_HELP = 0x800645A9;
public static final int MSI_PERFCOUNTER_PHYSICAL_DISK = 0x800645AA;
public static final int MSI_PERFCOUNTER_PHYSICAL_DISK_HELP = 0x800645AB;
public static final int MSI_PERFCOUNTER_PROCESSOR = 0x800645AC;
public static final int MSI_PERFCOUNTER_PROCESSOR_HELP = 0x800645AD;
public static final int MSI_PERFCOUNTER_PROCESS = 0x800645AE;
public static final int MSI_PERFCOUNTER_PROCESS_HELP = 0x800645AF;
public static final int MSI_PERFCOUNTER_CPU = 0x800645B0;
public static final int MSI_PERFCOUNTER_TOTAL = 0x800645B1;
public static final int MSI_INBOXMSG_EXPORT_FILE_NOT_FOUND = 0x800045B2;
public static final int MSI_E_SERIALIZATION_EXCEPTION_DETECTED = 0x800645B3;
public static final int MSI_E_LDAP_CERTIFICATE_NOT_FOUND = 0x800445B4;
public static final int MSI_E_CLIENT_TOO_OLD = 0x800645B5;
public static final int MSI_SCHEDULE_REQUESTNAME_REPORT = 0x800645B6;
public static final int MSI_SCHEDULE_REQUESTNAME_UNKNOWN = 0x800645B7;
public static final int MSI_SCHEDULE_REQUESTNAME_DOCUMENT = 0x800645B8;
public static final int MSI_SCHEDULE_REQUESTNAME_DSSCMDIDLEPROJECT = 0x800645B9;
public static final int MSI_SCHEDULE_REQUESTNAME_DSSCMDREPORTSERVERCMDS = 0x800645BA;
public static final int MSI_SCHEDULE_REQUESTNAME_DSSCMDRESUMEPROJECT = 0x800645BB;
public static final int MSI_SCHEDULE_REQUESTNAME_DSSCMDOPENPROJECT = 0x800645BC;
public static final int MSI_SCHEDULE_REQUESTNAME_DSSCMDCLOSEPROJECT = 0x800645BD;
public static final int MSI_SCHEDULE_REQUESTNAME_DSSCMDREQUESTEXECUTE = 0x800645BE;
public static final int MSI_SCHEDULE_REQUESTNAME_DSSCMDDATAMARTREPORTEXECUTE = 0x800645BF;
public static final int MSI_SCHEDULE_REQUESTNAME_DSSINVALIDALLCACHES = 0x800645C0;
public static final int MSI_SCHEDULE_REQUESTNAME_DSSINVALIDATECACHE = 0x800645C1;
public static final int MSI_SCHEDULE_REQUESTNAME_DSSDELETEALLCACHES = 0x800645C2;
public static final int MSI_SCHEDULE_REQUESTNAME_DSSDELETECACHE = 0x800645C3;
public static final int MSI_SCHEDULE_REQUESTNAME_DSSELEMENTCACHEPURGE = 0x800645C4;
public static final int MSI_SCHEDULE_REQUESTNAME_DSSCLEANUPHISTORYLIST = 0x800645C5;
public static final int MSI_SCHEDULE_REQUESTNAME_DSSCMDCACHEADMIN = 0x800645C6;
public static final int MSI_SCHEDULE_REQUESTNAME_DSSCMDHISTORYLISTADMINUNKNOWN = 0x800645C7;
public static final int MSI_SCHEDULE_REQUESTNAME_UNKNOWNSERVERCOMMAND = 0x800645C8;
public static final int MSI_SCHEDULE_REQUESTNAME_DSSCMDOBJECTSERVERGARBAGECOLLECT = 0x800645C9;
public static final int E_MSI_PROJECT_DELETED = 0x800445CA;
public static final int MSI_E_MCM_SINGLE_ALLOC_LIMIT_REACHED = 0x800645CB;
public static final int MSI_E_MCM_VB_LIMIT_REACHED = 0x800645CC;
public static final int MSI_E_MCM_PB_LIMIT_REACHED = 0x800645CD;
public static final int MSI_E_MCM_MEM_FRAGMENTED = 0x800645CE;
public static final int MSI_E_CLIENT_NEWER_THAN_SERVER = 0x800445CF;
public static final int MSI_PU_ADJUST_PRIORITY_FAILED = 0x800645D0;
public static final int E_ISERVER_LICENCE_EXPIRED = 0x800645D1;
public static final int MSI_SERVICE_CONTINUE_PENDING = 0x800645D2;
public static final int MSI_SERVICE_STOP_PENDING = 0x800645D3;
public static final int MSI_SERVICE_RUNNING = 0x800645D4;
public static final int MSI_SERVICE_PAUSED = 0x800645D5;
public static final int MSI_SERVICE_UNKNOWN_STATUS = 0x800645D6;
public static final int MSI_SERVICE_FAILED = 0x800645D7;
public static final int MSI_CUBE_EXCEED_MAX_COUNT = 0x800645D8;
public static final int MSI_CUBE_EXCEED_MAX_MEMORY_USAGE = 0x800645D9;
public static final int MSI_CREATE_CUBEENTRY_FAILED = 0x800645DA;
public static final int MSI_CUBEENTRY_NOT_FOUND = 0x800645DB;
public static final int MSI_CUBEMANANGER_NOT_INITIALIZED = 0x800645DC;
public static final int MSI_PERSIST_CUBE_FAILED = 0x800645DD;
public static final int MSI_CUBE_FILE_NOT_FOUND = 0x800645DE;
public static final int MSI_CUBE_FILE_WRONG_VERSION = 0x800645DF;
public static final int DSSCOM_C_CUBE_SERVER = 0x800645E0;
public static final int MSI_CUBE_FILE_CORRUPTED = 0x800645E1;
public static final int MSI_CUBE_OFFLINE = 0x800645E2;
public static final int MSI_CUBE_ADMIN_FAILED = 0x800645E3;
public static final int MSI_CUBE_PAGEIN_FAILED = 0x800645E4;
public static final int MSI_CUBE_PAGEOUT_FAILED = 0x800645E5;
public static final int MSI_CUBE_EXECUTING = 0x800645E6;
public static final int MSI_CUBEENTRY_UPDATE_FAILED = 0x800645E7;
public static final int DSSCOM_C_CUBE_NETCLIENT = 0x800645E8;
public static final int DSSCOM_C_CUBE_NETSERVER = 0x800645E9;
public static final int MSI_CUBE_REQUEST_FAILED = 0x800645EA;
public static final int DSSCOM_C_CLI_CUBE_SVR = 0x800645EB;
public static final int CUBSVR_E_NO_EVENT_HANDLER = 0x800645EC;
public static final int MSI_PERFCOUNTER_REPORT_CACHES = 0x800645ED;
public static final int MSI_PERFCOUNTER_REPORT_CACHES_HELP = 0x800645EE;
public static final int MSI_PERFCOUNTER_REPORT_CACHE_MEMORY = 0x800645EF;
public static final int MSI_PERFCOUNTER_REPORT_CACHE_MEMORY_HELP = 0x800645F0;
public static final int MSI_CUBE_ADMIN_REMOTE_DISALLOWED = 0x800645F1;
public static final int MSI_INBOXMSG_CUBEREADY = 0x800045F2;
public static final int MSI_PASSWORDPOLICY_MINIMUM_LENGTH = 0x800645F3;
public static final int MSI_NCS_OBJECT_NOT_FOUND = 0x800645F4;
public static final int MSI_NCS_INVALID_GUID = 0x800645F5;
public static final int MSI_NCS_INVALID_POINTER = 0x800645F6;
public static final int MSI_NCS_DUPLICATE_OBJECT_NAME = 0x800645F7;
public static final int MSI_NCS_INVALID_OBJECT = 0x800645F8;
public static final int MSI_NCS_CS_NOT_AVAILABLE = 0x800645F9;
public static final int MSI_NCS_INVALID_FILE_LOCATION = 0x800645FA;
public static final int MSI_NCS_INVALID_PRINTER = 0x800645FB;
public static final int MSI_PASSWORDPOLICY_COMPLEXITY = 0x800645FC;
public static final int MSI_E_LDAP_ANOTHER_BATCH_IMPORT = 0x800645FD;
public static final int MSI_PASSWORDPOLICY_HISTORY = 0x800645FE;
public static final int MSI_E_EXCEED_MAX_FAILED_LOGIN = 0x800645FF;
public static final int MSI_E_LDAP_NO_SEARCH_FILTER_FOR_DN = 0x80064600;
public static final int MSI_CUBEMANANGER_CUBEEXEC_DIRTY = 0x80064603;
public static final int MSI_SCHEDULE_REQUESTNAME_DSSLDAPBATCHIMPORT = 0x80064606;
public static final int MSI_SCHEDULE_REQUESTNAME_DSSPURGESTATISTICS = 0x80064607;
public static final int MSI_NCS_MAX_SUBSCRIPTION_EXCEEDED = 0x80064608;
public static final int DOCSVR_CACHE_EXCEED_MAX_COUNT = 0x80064609;
public static final int DOCSVR_CACHE_CREATE_FAILED = 0x8006460A;
public static final int DOCSVR_CACHE_PAGEOUT_FAILED = 0x8006460B;
public static final int DOCSVR_CACHE_FILE_NOT_FOUND = 0x8006460C;
public static final int DOCSVR_CACHE_FILE_WRONG_VERSION = 0x8006460D;
public static final int DOCSVR_CACHE_EXCEED_MAX_MEMORY_USAGE = 0x8006460E;
public static final int DOCSVR_CACHE_PAGEIN_FAILED = 0x8006460F;
public static final int DOCSVR_CACHE_NOT_FOUND = 0x80064610;
public static final int DOCSVR_CACHEMANANGER_NOT_INITIALIZED = 0x80064611;
public static final int DOCSVR_CACHE_PERSIST_FAILED = 0x80064612;
public static final int DOCSVR_CACHE_FILE_CORRUPTED = 0x80064613;
public static final int MSI_E_SERVERCONTROL = 0x80064614;
public static final int MSI_GRAPH_SERIES = 0x80064615;
public static final int MSI_GRAPH_CATEGORY = 0x80064616;
public static final int MSI_GRAPH_VALUE = 0x80064617;
public static final int MSI_CUBE_NOT_PUBLISHED = 0x80064618;
public static final int MSI_NCS_MISMATCH_ADDRESS_CONTACT = 0x80064619;
public static final int E_MSI_MAX_PROJ_LOGIN_PERUSER_EXCEEDED = 0x8006461A;
public static final int MSI_PERFCOUNTER_SH_FRAG_FREE_SIZE = 0x8006461B;
public static final int MSI_PERFCOUNTER_SH_FRAG_FREE_SIZE_HELP = 0x8006461C;
public static final int MSI_PERFCOUNTER_SH_FRAG_LARGEST_FREE = 0x8006461D;
public static final int MSI_PERFCOUNTER_SH_FRAG_LARGEST_FREE_HELP = 0x8006461E;
public static final int MSI_PERFCOUNTER_SH_FRAG_FREE_NUM = 0x8006461F;
public static final int MSI_PERFCOUNTER_SH_FRAG_FREE_NUM_HELP = 0x80064620;
public static final int MSI_PERFCOUNTER_VB_FRAG_RESERVED_SIZE = 0x80064621;
public static final int MSI_PERFCOUNTER_VB_FRAG_RESERVED_SIZE_HELP = 0x80064622;
public static final int MSI_PERFCOUNTER_VB_FRAG_LARGEST_RESERVED = 0x80064623;
public static final int MSI_PERFCOUNTER_VB_FRAG_LARGEST_RESERVED_HELP = 0x80064624;
public static final int MSI_PERFCOUNTER_VB_FRAG_RESERVED_NUM = 0x80064625;
public static final int MSI_PERFCOUNTER_VB_FRAG_RESERVED_NUM_HELP = 0x80064626;
public static final int MSI_PERFCOUNTER_MEM_FRAG = 0x80064627;
public static final int MSI_PERFCOUNTER_MEM_FRAG_HELP = 0x80064628;
public static final int MSI_PERFCOUNTER_VIRTUAL_BYTES = 0x80064629;
public static final int MSI_PERFCOUNTER_VIRTUAL_BYTES_HELP = 0x8006462A;
public static final int MSI_PERFCOUNTER_WORKING_SET_CACHE_RAM = 0x8006462B;
public static final int MSI_PERFCOUNTER_WORKING_SET_CACHE_RAM_HELP = 0x8006462C;
public static final int MSI_PERFCOUNTER_TOTAL_HISTORY_LIST_MESSAGES = 0x8006462D;
public static final int MSI_PERFCOUNTER_TOTAL_HISTORY_LIST_MESSAGES_HELP = 0x8006462E;
public static final int E_MSIDBMGR_AMBIGUOUS_CONN_MAP_PARAM = 0x8004462F;
public static final int MSI_NCS_UNKNOWN_DELIVERY_TYPE = 0x80064630;
public static final int MSI_NCS_EXPIRATION_TIME_NOT_SET = 0x80064631;
public static final int MSI_PASSWORDPOLICY_COMPLEXITY_ERROR = 0x80064632;
public static final int MSI_E_SSO_GET_USERINFO = 0x80064633;
public static final int MSI_E_SSO_GET_GROUPINFO = 0x80064634;
public static final int MSI_NCS_E_NO_DEFAULT_ADDRESS = 0x80064635;
public static final int DOCSVR_E_INTERACTIVE_RPTCOUNT_ZERO = 0x80064636;
public static final int MSI_JOB_WAITFORPROMPT_TIMEOUT = 0x80044637;
public static final int AE_INFO_STEPS = 0x80004650;
public static final int AE_INFO_CROSSTAB = 0x80004651;
public static final int AE_INFO_METRICLIMIT = 0x80004652;
public static final int AE_INFO_SUBTOTAL = 0x80004653;
public static final int AE_INFO_METRIC = 0x80004654;
public static final int AE_INFO_ORIGINAL_LEVEL = 0x80004655;
public static final int AE_INFO_SUBTOTAL_LEVEL = 0x80004656;
public static final int AE_INFO_INDATASET = 0x80004657;
public static final int AE_INFO_INVIEW = 0x80004658;
public static final int AE_INFO_CONSOLIDATION = 0x80004659;
public static final int AE_INFO_THRESHOLDS = 0x8000465A;
public static final int AE_INFO_FILTER = 0x8000465B;
public static final int AE_INFO_AGGREGATION = 0x8000465C;
public static final int AE_INFO_DERIVED_ELEMENT = 0x8000465D;
public static final int DFC_ENG_DDL_FREE_MODE = 0x8004465E;
public static final int QE_STR_STAT_CUBE_SQL_PASSES = 0x8000465F;
public static final int QE_STR_STAT_CUBES_ACCESSED = 0x80004660;
public static final int QE_STR_STAT_CUBE_SQLS = 0x80004661;
public static final int QE_STR_STAT_CUBE_SQL_DURA = 0x80004662;
public static final int DFC_SQLENG_SR_FILTER_INVALID = 0x80044663;
public static final int DFC_SQLENG_SR_ATTR_INVALID = 0x80044664;
public static final int DFC_SQLENG_SR_METRIC_INVALID = 0x80044665;
public static final int DFC_ENG_HETERDB_NO_PRIVILEGE = 0x80044666;
public static final int SE_E_LOCALE_NOT_SUPPORT = 0x80044667;
public static final int DFC_E_CANCELED_PROMPT = 0x80044668;
public static final int DFC_E_CUBE_CS_CG = 0x80044669;
public static final int DFC_E_SUBSET_CS_CG = 0x8004466A;
public static final int DFC_SCHM_EXPRFUNC_NOT_SUPPORT = 0x8004466B;
public static final int DFC_ENG_HETERDB_DM_IN_RODB = 0x8004466C;
public static final int DFC_ENG_HETERDB_NULL_COMP_DBROLE = 0x8004466D;
public static final int DFC_ENG_HETERDB_PROJ_MAIN_DBROLE_RO = 0x8004466E;
public static final int DFC_ENG_OLAP_INVALID_DFN = 0x8004466F;
public static final int DFC_ENG_HETERDB_SUBSET_NO_PRIVILEGE = 0x80044670;
public static final int DFC_E_SUBSET_MQ_LEVEL = 0x80044671;
public static final int SE_E_RECURSIVE_ATTR_RELATIONSHIP = 0x80044672;
public static final int SE_E_VLDB_EXCEPTION = 0x80044673;
public static final int SE_E_SCHEMA_EXCEPTION = 0x80044674;
public static final int SE_E_DIMENSIONALITY_EXCEPTION = 0x80044675;
public static final int DFC_QRYENG_DBCOMMIT_FAIL = 0x80044676;
public static final int DFC_E_DIMMETRIC_OBJ_UNSUPPORTED = 0x80064677;
public static final int SE_INFO_STEPS = 0x80004678;
public static final int AE_INFO_DATASET_STEPS = 0x80004679;
public static final int EE_MSG_EMPTYGRID = 0x80004700;
public static final int E_STATS_DISABLED = 0x80064701;

	/*
	 * Integer constants for error and status codes covering scheduling, delivery,
	 * cube, and performance counter messages.
	 */
    public static final int MSI_SCHEDULE_REQUESTNAME_DSSDELETECUBES = -2147072254;
    public static final int MSI_SCHEDULE_REQUESTNAME_DSSACTIVATECUBES = -2147072253;
    public static final int MSI_SCHEDULE_REQUESTNAME_DSSDEACTIVATECUBES = -2147072252;
    public static final int MSI_NCS_E_NO_NCS_CS_TABLES = -2147072251;
    public static final int MSI_NCS_E_INVALID_CONTACT_TYPE = -2147072250;
    public static final int MSI_NCS_E_INVALID_DELIVERY_TYPE = -2147072249;
    public static final int MSI_NCS_E_DISALLOWED_CHAR = -2147072248;
    public static final int MSI_DS_E_NOT_SUPPORTED_CUBE = -2147072247;
    public static final int MSI_DS_E_CONTACT_NOT_FOUND = -2147072246;
    public static final int MSI_DS_E_CONTACT_DISABLED = -2147072245;
    public static final int MSI_HLCS_INIT_FAILED = -2147203316;
    public static final int MSI_PERFCOUNTER_CUBE_COMPLETION = -2147072243;
    public static final int MSI_PERFCOUNTER_CUBE_COMPLETION_HELP = -2147072242;
    public static final int MSI_PERFCOUNTER_SUBSET_COMPLETION = -2147072241;
    public static final int MSI_PERFCOUNTER_SUBSET_COMPLETION_HELP = -2147072240;
    public static final int MSI_PERFCOUNTER_CUBES_IN_MEMORY = -2147072239;
    public static final int MSI_PERFCOUNTER_CUBES_IN_MEMORY_HELP = -2147072238;
    public static final int MSI_PERFCOUNTER_CUBES = -2147072237;
    public static final int MSI_PERFCOUNTER_CUBES_HELP = -2147072236;
    public static final int MSI_PERFCOUNTER_TOTAL_CUBE_RESPONSE_TIME = -2147072235;
    public static final int MSI_PERFCOUNTER_TOTAL_CUBE_RESPONSE_TIME_HELP = -2147072234;
    public static final int MSI_PERFCOUNTER_TOTAL_SUBSET_RESPONSE_TIME = -2147072233;
    public static final int MSI_PERFCOUNTER_TOTAL_SUBSET_RESPONSE_TIME_HELP = -2147072232;
    public static final int MSI_PERFCOUNTER_CUBE_SWAPS = -2147072231;
    public static final int MSI_PERFCOUNTER_CUBE_SWAPS_HELP = -2147072230;
    public static final int MSI_PERFCOUNTER_TOTAL_DOC_CACHE_HIT = -2147072229;
    public static final int MSI_PERFCOUNTER_TOTAL_DOC_CACHE_HIT_HELP = -2147072228;
    public static final int MSI_PERFCOUNTER_DOC_CACHES_IN_MEMORY = -2147072227;
    public static final int MSI_PERFCOUNTER_DOC_CACHES_IN_MEMORY_HELP = -2147072226;
    public static final int MSI_PERFCOUNTER_DOC_CACHES = -2147072225;
    public static final int MSI_PERFCOUNTER_DOC_CACHES_HELP = -2147072224;
    public static final int MSI_PERFCOUNTER_TOTAL_DOC_RESPONSE_TIME = -2147072223;
    public static final int MSI_PERFCOUNTER_TOTAL_CUBE_SIZE = -2147072222;
    public static final int MSI_PERFCOUNTER_TOTAL_CUBE_SIZE_HELP = -2147072221;
    public static final int MSI_PERFCOUNTER_TOTAL_DOC_RESPONSE_TIME_HELP = -2147072220;
    public static final int MSI_PERFCOUNTER_TOTAL_DOC_CACHE_SIZE = -2147072219;
    public static final int MSI_PERFCOUNTER_TOTAL_DOC_CACHE_SIZE_HELP = -2147072218;
    public static final int MSI_PERFCOUNTER_DOC_CACHE_SWAPS = -2147072217;
    public static final int MSI_PERFCOUNTER_DOC_CACHE_SWAPS_HELP = -2147072216;
    public static final int MSI_PERFCOUNTER_REPORT_CACHES_IN_MEMORY = -2147072215;
    public static final int MSI_PERFCOUNTER_REPORT_CACHES_IN_MEMORY_HELP = -2147072214;
    public static final int MSI_PERFCOUNTER_TOTAL_REPORT_RESPONSE_TIME = -2147072213;
    public static final int MSI_PERFCOUNTER_TOTAL_REPORT_RESPONSE_TIME_HELP = -2147072212;
    public static final int MSI_PERFCOUNTER_TOTAL_REPORT_CACHE_SIZE = -2147072211;
    public static final int MSI_PERFCOUNTER_TOTAL_REPORT_CACHE_SIZE_HELP = -2147072210;
    public static final int MSI_PERFCOUNTER_REPORT_CACHE_SWAP = -2147072209;
    public static final int MSI_PERFCOUNTER_REPORT_CACHE_SWAP_HELP = -2147072208;
    public static final int MSI_DS_E_FAILED_INITIALIZING_PRINT_DATA_TRANSMITTER = -2147072207;
    public static final int MSI_PERFCOUNTER_TOTAL_CHART_OBJECTS = -2147072206;
    public static final int MSI_DS_E_ABSOLUTE_PATH_NOT_SUPPORTED = -2147072205;
    public static final int MSI_E_NO_NT_SECURITY_SUPPORT_2 = -2147072204;
    public static final int E_PURGESTATS_NOSTATSMGR = -2147072203;
    public static final int E_ISERVER_CLOCK_SPEED_EXCEEDED = -2147072202;
    public static final int MSI_DS_E_UNKNOWN_CONTENT_SERVICE_TYPE = -2147072201;
    public static final int MSI_DS_E_INCREMENTAL_FETCH_SIZE_TOO_BIG = -2147072200;
    public static final int MSI_INBOXMSG_STATICMSG_NO_RESULT = -2147072199;

    public static final int MSI_NCS_BULKEXPORT_TIMEOUT = -2147072198;
    public static final int MSI_SCHEDULE_REQUESTNAME_DSSINVALIDATEMULTIPLECACHE = -2147072197;
    public static final int MSI_SCHEDULE_REQUESTNAME_DSSDELETEMULTIPLECACHE = -2147072196;
    public static final int MSI_INBOXMSG_CUBENOTREADY = -2147072195;

    public static final int MSI_CUBE_EXECUTING_CUBE = -2147072194;
    public static final int MSI_NCS_DEL_NOT_ADMINISTATOR = -2147072193;
    public static final int MSI_NCS_DEL_NOT_DEAR = -2147072192;
    public static final int MSI_NCS_DEL_NOT_EMAIL = -2147072191;
    public static final int MSI_NCS_DEL_NOT_PRINT = -2147072190;
    public static final int MSI_NCS_DEL_NOT_FILE = -2147072189;
    public static final int MSI_NCS_DEL_NOT_HISTORY_LIST = -2147072188;
    public static final int MSI_NCS_DEL_NOT_CUSTOM = -2147072187;
    public static final int MSI_NCS_DEL_NOT_MOBILE = -2147072186;
    public static final int MSI_NCS_DEL_NOT_CACHE = -2147072185;
    public static final int MSI_NCS_DEL_NOT_UPDATE_SUCCESS = -2147072184;
    public static final int MSI_NCS_DEL_NOT_UPDATE_NO_SUCCESS = -2147072183;
    public static final int MSI_NCS_DEL_NOT_DELIVERY_SUCCESS = -2147072182;
    public static final int MSI_NCS_DEL_NOT_DELIVERY_NO_SUCCESS = -2147072181;
    public static final int MSI_NCS_DEL_NOT_SUCCESS = -2147072180;
    public static final int MSI_NCS_DEL_NOT_NO_SUCCESS = -2147072179;
    public static final int MSI_NCS_DEL_NOT_UPDATE = -2147072178;
    public static final int MSI_NCS_DEL_NOT_DELIVERY = -2147072177;
    public static final int MSI_NCS_DEL_NOT_DEL_DEST_INFO = -2147072176;
    public static final int MSI_NCS_DEL_NOT_RUN_AT = -2147072175;
    public static final int MSI_NCS_DEL_NOT_RECIPIENT = -2147072174;
    public static final int MSI_NCS_DEL_NOT_EMAIL_ADDRESSES = -2147072173;
    public static final int MSI_NCS_DEL_NOT_EMAIL_ADDRESS = -2147072172;
    public static final int MSI_NCS_DEL_NOT_PRINTER_NAMES = -2147072171;
    public static final int MSI_NCS_DEL_NOT_PRINTER_NAME = -2147072170;
    public static final int MSI_NCS_DEL_NOT_FILE_LOCATION = -2147072169;
    public static final int MSI_NCS_DEL_NOT_LINK_TO_FILE = -2147072168;
    public static final int MSI_NCS_DEL_NOT_CUSTOM_DELIVERY = -2147072167;
    public static final int MSI_NCS_DEL_NOT_ERR_MSG = -2147072166;
    public static final int MSI_NCS_DEL_NOT_SUBSCRIPTION_INFO = -2147072165;
    public static final int MSI_NCS_DEL_NOT_CREATED_BY = -2147072164;
    public static final int MSI_NCS_DEL_NOT_REPORT_DOC_NAME = -2147072163;
    public static final int MSI_NCS_DEL_NOT_PROJECT_NAME = -2147072162;
    public static final int MSI_NCS_DEL_NOT_SCHEDULE = -2147072161;
    public static final int MSI_NCS_DEL_NOT_UPDATE_NOT = -2147072160;
    public static final int MSI_NCS_DEL_NOT_DELIVERY_NOT = -2147072159;
    public static final int MSI_NCS_DEL_NOT_REPORT_NAME = -2147072148;
    public static final int MSI_NCS_DEL_NOT_DOCUMENT_NAME = -2147072147;
    public static final int MSI_NCS_DEL_NOT_LINK_TO_HISTORY_LIST = -2147072146;
    public static final int MSI_NCS_DEL_NOT_LINK_TO_HIST_NO_PRIV = -2147072145;
    public static final int MSI_NCS_DEL_NOT_SUBSCRIPTION_NAME = -2147072144;
    public static final int MSI_NCS_DEL_NOT_SCHEDULE_SEND_NOW = -2147072143;
    public static final int MSI_NCS_DEL_NOT_SUCCESS_DELIVERY = -2147072142;
    public static final int MSI_NCS_DEL_NOT_FAILURE_DELIVERY = -2147072141;
    public static final int MSI_NCS_DEL_NOT_FILE_NAME = -2147072140;

    public static final int MSI_NCS_DUPLICATE_ADDRESS_NAME = -2147072082;
    public static final int MSI_NCS_DUPLICATE_ADDRESS_VALUE = -2147072081;

    public static final int MSI_MSIDeliveryEngine_NoProcessContext = -2147072072;
    public static final int MSI_MSIDeliveryEngine_NoJobID = -2147072071;
    public static final int MSI_MSIDeliveryEngine_Execute = -2147072070;
    public static final int MSI_MSIDeliveryEngine_GetCount = -2147072069;
    public static final int MSI_MSIDeliveryEngine_NoProject = -2147072068;
    public static final int MSI_MSIDeliveryEngine_NoSession = -2147072067;
    public static final int MSI_MSIDeliveryEngine_NoUserRuntime = -2147072066;
    public static final int MSI_MSIDeliveryEngine_MSIException = -2147072065;
    public static final int MSI_MSIDeliveryEngine_SystemException = -2147072064;
    public static final int MSI_MSIDeliveryEngine_NoReportInstance = -2147072063;
    public static final int MSI_Transmission_GeneralError = -2147072062;
    public static final int MSI_MSIDeliveryEngine_DeviceNoAccessRights = -2147072061;
    public static final int MSI_LOGOUTPROJECT_NOPROJNAME_ERROR = -2147203124;

    public static final int MSI_GRAPH_INSUFFICIENT_DATA_SUBTYPE = -2147465267;

    /**
     * Performance counter messages.
     */
    // Largest free region performance counter
    public static final int MSI_PERFCOUNTER_LARGEST_FREE_REGION = -2147072050;
    public static final int MSI_PERFCOUNTER_LARGEST_FREE_REGION_HELP = MSI_PERFCOUNTER_LARGEST_FREE_REGION + 1;
    public static final int MSI_PERFCOUNTER_TOTAL_MCM_DENIAL = -2147072048;
    public static final int MSI_PERFCOUNTER_TOTAL_MCM_DENIAL_HELP = MSI_PERFCOUNTER_TOTAL_MCM_DENIAL + 1;
    public static final int MSI_NCS_END_OF_IN_LIST = -2147072046;

    /**
     * Performance counter messages.
     */
    public static final int MSI_PERFCOUNTER_REPORT_MANIPULATIONS = -2147072045;
    public static final int MSI_PERFCOUNTER_REPORT_MANIPULATIONS_HELP = MSI_PERFCOUNTER_REPORT_MANIPULATIONS + 1;
    public static final int MSI_PERFCOUNTER_TOTAL_REPORT_DEFINITION = -2147072043;

    public static final int MSI_INBOX_NEED_EXEC = -2147072042;

    /**
     * Search engine performance counters.
     */
    public static final int MSI_PERFCOUNTER_RALRERIX_SEARCHENGINE = -2147072041;
    public static final int MSI_PERFCOUNTER_RALRERIX_SEARCHENGINE_HELP = MSI_PERFCOUNTER_RALRERIX_SEARCHENGINE + 1;
    public static final int MSI_PERFCOUNTER_LAST_BISEARCH_TIME = -2147072039;
    public static final int MSI_PERFCOUNTER_LAST_BISEARCH_TIME_HELP = MSI_PERFCOUNTER_LAST_BISEARCH_TIME + 1;
    public static final int MSI_PERFCOUNTER_TOTAL_BISEARCH_TIME = -2147072037;
    public static final int MSI_PERFCOUNTER_TOTAL_BISEARCH_TIME_HELP = MSI_PERFCOUNTER_TOTAL_BISEARCH_TIME + 1;
    public static final int MSI_PERFCOUNTER_BISEARCH_COUNT = -2147072035;
    public static final int MSI_PERFCOUNTER_BISEARCH_COUNT_HELP = MSI_PERFCOUNTER_BISEARCH_COUNT + 1;
    public static final int MSI_PERFCOUNTER_AVERAGE_BISEARCH_TIME = -2147072033;
    public static final int MSI_PERFCOUNTER_AVERAGE_BISEARCH_TIME_HELP = MSI_PERFCOUNTER_AVERAGE_BISEARCH_TIME + 1;
    public static final int MSI_PERFCOUNTER_LAST_MDSEARCH_TIME = -2147072031;
    public static final int MSI_PERFCOUNTER_LAST_MDSEARCH_TIME_HELP = MSI_PERFCOUNTER_LAST_MDSEARCH_TIME + 1;
    public static final int MSI_PERFCOUNTER_TOTAL_MDSEARCH_TIME = -2147072029;
    public static final int MSI_PERFCOUNTER_TOTAL_MDSEARCH_TIME_HELP = MSI_PERFCOUNTER_TOTAL_MDSEARCH_TIME + 1;
    public static final int MSI_PERFCOUNTER_MDSEARCH_COUNT = -2147072027;
    public static final int MSI_PERFCOUNTER_MDSEARCH_COUNT_HELP = MSI_PERFCOUNTER_MDSEARCH_COUNT + 1;
    public static final int MSI_PERFCOUNTER_AVERAGE_MDSEARCH_TIME = -2147072025;
    public static final int MSI_PERFCOUNTER_AVERAGE_MDSEARCH_TIME_HELP = MSI_PERFCOUNTER_AVERAGE_MDSEARCH_TIME + 1;
    public static final int MSI_PERFCOUNTER_LAST_CACHESEARCH_TIME = -2147072023;
    public static final int MSI_PERFCOUNTER_LAST_CACHESEARCH_TIME_HELP = MSI_PERFCOUNTER_LAST_CACHESEARCH_TIME + 1;
    public static final int MSI_PERFCOUNTER_TOTAL_CACHESEARCH_TIME = -2147072021;
    public static final int MSI_PERFCOUNTER_TOTAL_CACHESEARCH_TIME_HELP = MSI_PERFCOUNTER_TOTAL_CACHESEARCH_TIME + 1;
    public static final int MSI_PERFCOUNTER_CACHESEARCH_COUNT = -2147072019;
    public static final int MSI_PERFCOUNTER_CACHESEARCH_COUNT_HELP = MSI_PERFCOUNTER_CACHESEARCH_COUNT + 1;
    public static final int MSI_PERFCOUNTER_AVERAGE_CACHESEARCH_TIME = -2147072017;
    public static final int MSI_PERFCOUNTER_AVERAGE_CACHESEARCH_TIME_HELP = MSI_PERFCOUNTER_AVERAGE_CACHESEARCH_TIME + 1;
    public static final int MSI_PERFCOUNTER_LAST_SQLSEARCH_TIME = -2147072015;
    public static final int MSI_PERFCOUNTER_LAST_SQLSEARCH_TIME_HELP = MSI_PERFCOUNTER_LAST_SQLSEARCH_TIME + 1;
    public static final int MSI_PERFCOUNTER_TOTAL_SQLSEARCH_TIME = -2147072013;
    public static final int MSI_PERFCOUNTER_TOTAL_SQLSEARCH_TIME_HELP = MSI_PERFCOUNTER_TOTAL_SQLSEARCH_TIME + 1;
    public static final int MSI_PERFCOUNTER_SQLSEARCH_COUNT = -2147072011;
    public static final int MSI_PERFCOUNTER_SQLSEARCH_COUNT_HELP = MSI_PERFCOUNTER_SQLSEARCH_COUNT + 1;
    public static final int MSI_PERFCOUNTER_AVERAGE_SQLSEARCH_TIME = -2147072009;
    public static final int MSI_PERFCOUNTER_AVERAGE_SQLSEARCH_TIME_HELP = MSI_PERFCOUNTER_AVERAGE_SQLSEARCH_TIME + 1;
    public static final int MSI_PERFCOUNTER_LAST_GETDOCUMENTS_TIME = -2147072007;
    public static final int MSI_PERFCOUNTER_LAST_GETDOCUMENTS_TIME_HELP = MSI_PERFCOUNTER_LAST_GETDOCUMENTS_TIME + 1;
    public static final int MSI_PERFCOUNTER_TOTAL_GETDOCUMENTS_TIME = -2147072005;
    public static final int MSI_PERFCOUNTER_TOTAL_GETDOCUMENTS_TIME_HELP = MSI_PERFCOUNTER_TOTAL_GETDOCUMENTS_TIME + 1;
    public static final int MSI_PERFCOUNTER_GETDOCUMENTS_COUNT = -2147072003;
    public static final int MSI_PERFCOUNTER_GETDOCUMENTS_COUNT_HELP = MSI_PERFCOUNTER_GETDOCUMENTS_COUNT + 1;
    public static final int MSI_PERFCOUNTER_AVERAGE_GETDOCUMENTS_TIME = -2147072001;
    public static final int MSI_PERFCOUNTER_AVERAGE_GETDOCUMENTS_TIME_HELP = MSI_PERFCOUNTER_AVERAGE_GETDOCUMENTS_TIME + 1;
    public static final int MSI_PERFCOUNTER_LAST_CLUSTERING_TIME = -2147071999;
    public static final int MSI_PERFCOUNTER_LAST_CLUSTERING_TIME_HELP = MSI_PERFCOUNTER_LAST_CLUSTERING_TIME + 1;
    public static final int MSI_PERFCOUNTER_TOTAL_CLUSTERING_TIME = -2147071997;
    public static final int MSI_PERFCOUNTER_TOTAL_CLUSTERING_TIME_HELP = MSI_PERFCOUNTER_TOTAL_CLUSTERING_TIME + 1;
    public static final int MSI_PERFCOUNTER_CLUSTERING_COUNT = -2147071995;
    public static final int MSI_PERFCOUNTER_CLUSTERING_COUNT_HELP = MSI_PERFCOUNTER_CLUSTERING_COUNT + 1;
    public static final int MSI_PERFCOUNTER_AVERAGE_CLUSTERING_TIME = -2147071993;
    public static final int MSI_PERFCOUNTER_AVERAGE_CLUSTERING_TIME_HELP = MSI_PERFCOUNTER_AVERAGE_CLUSTERING_TIME + 1;
    public static final int MSI_PERFCOUNTER_AVERAGE_CHART_GENERATION_TIME = -2147071991;
    public static final int MSI_PERFCOUNTER_AVERAGE_IMAGEMAP_GENERATION_TIME = -2147071990;

    /**
     * Graph bundle subtypes
     */
    public static final int MSI_GRAPH_HIST_RANGE_START = -2147071989;
    public static final int MSI_GRAPH_HIST_RANGE_END = -2147071988;
    public static final int MSI_GRAPH_HIST_BUCKET_RANGE = -2147071987;
    public static final int MSI_GRAPH_HIST_BUCKET_COUNT = -2147071986;
    public static final int MSI_GRAPH_STOCK_HIGH = -2147071985;
    public static final int MSI_GRAPH_STOCK_LOW = -2147071984;
    public static final int MSI_GRAPH_STOCK_OPEN = -2147071983;
    public static final int MSI_GRAPH_STOCK_CLOSE = -2147071982;
    public static final int MSI_GRAPH_GANTT_DURATION = -2147071981;

    /**
     * MDCrawler performance counters.
     */
    public static final int MSI_PERFCOUNTER_MDCRAWLER_LAST_RETRIEVEOBJECT_TIME = -2147071980;
    public static final int MSI_PERFCOUNTER_MDCRAWLER_LAST_RETRIEVEOBJECT_TIME_HELP = MSI_PERFCOUNTER_MDCRAWLER_LAST_RETRIEVEOBJECT_TIME + 1;
    public static final int MSI_PERFCOUNTER_MDCRAWLER_TOTAL_RETRIEVEOBJECT_TIME = -2147071978;
    public static final int MSI_PERFCOUNTER_MDCRAWLER_TOTAL_RETRIEVEOBJECT_TIME_HELP = MSI_PERFCOUNTER_MDCRAWLER_TOTAL_RETRIEVEOBJECT_TIME + 1;
    public static final int MSI_PERFCOUNTER_MDCRAWLER_RETRIEVEOBJECT_COUNT = -2147071976;
    public static final int MSI_PERFCOUNTER_MDCRAWLER_RETRIEVEOBJECT_COUNT_HELP = MSI_PERFCOUNTER_MDCRAWLER_RETRIEVEOBJECT_COUNT + 1;
    public static final int MSI_PERFCOUNTER_MDCRAWLER_AVERAGE_RETRIEVEOBJECT_TIME = -2147071974;
    public static final int MSI_PERFCOUNTER_MDCRAWLER_AVERAGE_RETRIEVEOBJECT_TIME_HELP = MSI_PERFCOUNTER_MDCRAWLER_AVERAGE_RETRIEVEOBJECT_TIME + 1;
    public static final int MSI_PERFCOUNTER_MDCRAWLER_LAST_GENERATEDOCUMENT_TIME = -2147071972;
    public static final int MSI_PERFCOUNTER_MDCRAWLER_LAST_GENERATEDOCUMENT_TIME_HELP = MSI_PERFCOUNTER_MDCRAWLER_LAST_GENERATEDOCUMENT_TIME + 1;
    public static final int MSI_PERFCOUNTER_MDCRAWLER_TOTAL_GENERATEDOCUMENT_TIME = -2147071970;
    public static final int MSI_PERFCOUNTER_MDCRAWLER_TOTAL_GENERATEDOCUMENT_TIME_HELP = MSI_PERFCOUNTER_MDCRAWLER_TOTAL_GENERATEDOCUMENT_TIME + 1;
    public static final int MSI_PERFCOUNTER_MDCRAWLER_GENERATEDOCUMENT_COUNT = -2147071968;
    public static final int MSI_PERFCOUNTER_MDCRAWLER_GENERATEDOCUMENT_COUNT_HELP = MSI_PERFCOUNTER_MDCRAWLER_GENERATEDOCUMENT_COUNT + 1;
    public static final int MSI_PERFCOUNTER_MDCRAWLER_AVERAGE_GENERATEDOCUMENT_TIME = -2147071966;
    public static final int MSI_PERFCOUNTER_MDCRAWLER_AVERAGE_GENERATEDOCUMENT_TIME_HELP = MSI_PERFCOUNTER_MDCRAWLER_AVERAGE_GENERATEDOCUMENT_TIME + 1;
    public static final int MSI_PERFCOUNTER_MDCRAWLER_LAST_SENDCOMMAND_TIME = -2147071964;
    public static final int MSI_PERFCOUNTER_MDCRAWLER_LAST_SENDCOMMAND_TIME_HELP = MSI_PERFCOUNTER_MDCRAWLER_LAST_SENDCOMMAND_TIME + 1;
    public static final int MSI_PERFCOUNTER_MDCRAWLER_TOTAL_SENDCOMMAND_TIME = -2147071962;
    public static final int MSI_PERFCOUNTER_MDCRAWLER_TOTAL_SENDCOMMAND_TIME_HELP = MSI_PERFCOUNTER_MDCRAWLER_TOTAL_SENDCOMMAND_TIME + 1;
    public static final int MSI_PERFCOUNTER_MDCRAWLER_SENDCOMMAND_COUNT = -2147071960;
    public static final int MSI_PERFCOUNTER_MDCRAWLER_SENDCOMMAND_COUNT_HELP = MSI_PERFCOUNTER_MDCRAWLER_SENDCOMMAND_COUNT + 1;
    public static final int MSI_PERFCOUNTER_MDCRAWLER_AVERAGE_SENDCOMMAND_TIME = -2147071958;
    public static final int MSI_PERFCOUNTER_MDCRAWLER_AVERAGE_SENDCOMMAND_TIME_HELP = MSI_PERFCOUNTER_MDCRAWLER_AVERAGE_SENDCOMMAND_TIME + 1;

	/*
	 * Declares the error codes used throughout the WebAPI.
	 */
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

    public static final int MWS_E_CANCEL_DETECT = 0x80045024;
    public static final int MWS_E_USER_SEARCH_FAILED = 0x80045025;
    public static final int MWS_E_INBOX_REPORT_FAILED = 0x80045026;
    public static final int MWS_I_VERSION_NUMBERS = 0x80045027;
    public static final int MWS_E_CONNECTION_FAILED = 0x80045028;
    public static final int MWS_W_NO_CONNECTION = 0x80045029;
    public static final int MWS_E_SESSION_CHK_FAILED = 0x8004502A;
    public static final int MWS_W_NO_PROJECT_SRCS = 0x8004502B;
    public static final int MWS_W_UNKNOWN_AUTHMODE = 0x8004502C;
    public static final int MWS_W_NO_PROJECTS = 0x8004502D;
    public static final int MWS_W_NO_ACTIVE_PROJECTS = 0x8004502E;
    public static final int MWS_W_NO_MYREPORTS = 0x8004502F;
    public static final int MWS_W_NO_SHAREDREPORTS = 0x80045030;
    public static final int MWS_E_GET_PROJECT_LIST = 0x80045031;
    public static final int MWS_E_SESSION_CLOSE = 0x80045032;
    public static final int MWS_E_OBJ_FOLDER_PATH = 0x80045033;
    public static final int MWS_E_NO_SERVER_NAME = 0x80045034;
    public static final int MWS_I_AUTHMODE = 0x80045035;
    public static final int MWS_E_SESSION_NULL = 0x80045036;
    public static final int MWS_E_INCREMENTAL_REPORT = 0x80045037;
    public static final int MWS_E_REPORT_NOT_FOUND = 0x80045038;
    public static final int MWS_E_REPORT_FAILED = 0x80045039;
    public static final int MWS_E_OBJECT_NOT_FOUND = 0x8004503A;
    public static final int MWS_E_INBOX_OBJECT_FAILED = 0x8004503B;
    public static final int MWS_E_OBJECT_EXECUTION = 0x8004503C;
    public static final int MWS_E_DOCUMENT_NOT_FOUND = 0x8004503D;
    public static final int MWS_E_DOCUMENT_EXECUTION = 0x8004503E;
    public static final int MWS_E_EXEC_CANCEL = 0x8004503F;
    public static final int MWS_E_OBJECT_SRCH = 0x80045040;
    public static final int MWS_E_ACCESS_OBJ_INFO = 0x80045041;
    public static final int MWS_E_REPORT_VALIDATION = 0x80045042;
    public static final int MWS_E_REPORT_MANIPULATION = 0x80045043;
    public static final int MWS_E_ELEMENT_PROMPTS = 0x80045044;
    public static final int MWS_E_DIMTY_PROMPTS = 0x80045045;
    public static final int MWS_E_OBJECT_PROMPTS = 0x80045046;
    public static final int MWS_E_EXPRESSION_PROMPTS = 0x80045047;
    public static final int MWS_E_COPY_OBJ_INFO = 0x80045048;
    public static final int MWS_E_DOCUMENT_RESULTS = 0x80045049;
    public static final int MWS_E_GET_REPORT_XML = 0x8004504A;
    public static final int MWS_E_GET_DOCUMENT_XML = 0x8004504B;
    public static final int MWS_E_REPORT_RESULTS = 0x8004504C;
    public static final int MWS_I_EXEC_CANCEL_STATUS = 0x8004504D;
    public static final int MWS_W_EXEC_CANCEL_STATUS = 0x8004504E;
    public static final int MWS_E_VERSION_DETECT = 0x8004504F;
    public static final int MWS_E_PROMPT_RESOLUTION = 0x80045050;
    public static final int MWS_E_SESSION_NOT_CREATED = 0x80045051;
    public static final int MWS_W_UNKNOWN_PROPERTY = 0x80045052;
    public static final int MWS_W_UNKNOWN_ACCESS_RIGHT = 0x80045053;
    public static final int MWS_I_BUSY_TIMEOUT = 0x80045054;
    public static final int MWS_W_BUSY_TIMEOUT_FAILED = 0x80045055;
    public static final int MWS_I_REQUEST_TIMEOUT = 0x80045056;
    public static final int MWS_W_REQ_TIMEOUT_FAILED = 0x80045057;
    public static final int MWS_W_CLUSTER_CONNECT_FAILED = 0x80045058;
    public static final int MWS_I_POOL_SIZE = 0x80045059;
    public static final int MWS_W_CLUSTER_ACCESS = 0x8004505A;
    public static final int MWS_W_POOL_SIZE_FAILED = 0x8004505B;
    public static final int MWS_W_CONNECT_PROPERTIES_ERROR = 0x8004505C;
    public static final int MWS_E_CREATE_DRILL_FILTER = 0x8004505D;
    public static final int MWS_E_POPULATE_XML_FILTER = 0x8004505E;
    public static final int MWS_E_APPEND_XML_FILTER = 0x8004505F;
    public static final int MWS_E_ELEMENT_SEARCH_STR = 0x80045060;
    public static final int MWS_E_PARSE_XML_ELEMENT_LIST = 0x80045061;
    public static final int MWS_E_CREATE_ELEMENT_LIST_FILTER = 0x80045062;
    public static final int MWS_W_LICENSE_OUT_OF_COMPLIANCE = 0x80045063;
    public static final int MWS_E_PROMPT_KEY = 0x80045064;
    public static final int MWS_E_PROMPT_ORIGIN_TYPE = 0x80045065;
    public static final int MWS_E_PROMPT_TYPE = 0x80045066;
    public static final int MWS_W_AXISLOGGING_INIT = 0x80045067;
    public static final int MWS_E_JAR_FILE_NOT_FOUND = 0x80045068;
    public static final int MWS_E_BUILD_VERSION = 0x80045069;
    public static final int MWS_E_OFFICE_INSTALL_MISSING = 0x8004506A;
    public static final int MWS_E_VERSION_NUMBER_FORMAT = 0x8004506B;
    public static final int MWS_E_CONFIG_FILE_LOAD = 0x8004506C;
    public static final int MWS_E_NUMERIC_FORMAT = 0x8004506D;
    public static final int MWS_E_XML_NODE_TYPE = 0x8004506E;
    public static final int MWS_E_RESOLVE_HOSTNAME = 0x8004506F;
    public static final int MWS_W_NT_AUTH_PROJECT = 0x80045070;
    public static final int MWS_E_ALL_NT_AUTH_PROJECTS = 0x80045071;
    public static final int MWS_E_BAD_OBJ_PROPERTY_NAME = 0x80045072;
    public static final int MWS_W_RESOURCE_BUNDLE_NOT_FOUND = 0x80045073;
    public static final int MWS_W_WSDLVERSION_CONSTRUCTION = 0x80045074;
    public static final int MWS_E_INVALID_OFFICE_INSTALL_URI = 0x80045075;
    public static final int MWS_E_INCOMPATIBLE_ISERVER = 0x80045076;

    public static final int DSSCOM_C_PDS_FUNCARG_SUBSTRACT_ARG1 = 0x80005208;
    public static final int DSSCOM_C_PDS_FUNCARG_SUBSTRACT_ARG2 = 0x80005209;
    public static final int DSSCOM_C_PDS_FUNCARG_MULTIPLY_ARG1 = 0x8000520A;
    public static final int DSSCOM_C_PDS_FUNCARG_MULTIPLY_ARG2 = 0x8000520B;
    public static final int DSSCOM_C_PDS_FUNCARG_DIVIDE_ARG1 = 0x8000520C;
    public static final int DSSCOM_C_PDS_FUNCARG_DIVIDE_ARG2 = 0x8000520D;
    public static final int DSSCOM_C_PDS_FUNCARG_ADD_ARG1 = 0x8000520E;
    public static final int DSSCOM_C_PDS_FUNCARG_ADD_ARG2 = 0x8000520F;
    public static final int DSSCOM_C_PDS_FUNCARG_LESS_ARG1 = 0x80005210;
    public static final int DSSCOM_C_PDS_FUNCARG_LESS_ARG2 = 0x80005211;
    public static final int DSSCOM_C_PDS_FUNCARG_LESSEQUAL_ARG1 = 0x80005212;
    public static final int DSSCOM_C_PDS_FUNCARG_LESSEQUAL_ARG2 = 0x80005213;
    public static final int DSSCOM_C_PDS_FUNCARG_NOTEQUAL_ARG1 = 0x80005214;
    public static final int DSSCOM_C_PDS_FUNCARG_NOTEQUAL_ARG2 = 0x80005215;
    public static final int DSSCOM_C_PDS_FUNCARG_EQUAL_ARG1 = 0x80005216;
    public static final int DSSCOM_C_PDS_FUNCARG_EQUAL_ARG2 = 0x80005217;
    public static final int DSSCOM_C_PDS_FUNCARG_GREATER_ARG1 = 0x80005218;
    public static final int DSSCOM_C_PDS_FUNCARG_GREATER_ARG2 = 0x80005219;
    public static final int DSSCOM_C_PDS_FUNCARG_GREATEREQUAL_ARG1 = 0x8000521A;
    public static final int DSSCOM_C_PDS_FUNCARG_GREATEREQUAL_ARG2 = 0x8000521B;
    public static final int DSSCOM_C_PDS_FUNCARG_ABS_NUMBER = 0x8000521C;
    public static final int DSSCOM_C_PDS_FUNCARG_ACCRINT_ISSUE = 0x8000521D;
    public static final int DSSCOM_C_PDS_FUNCARG_ACCRINT_FIRSTINTEREST = 0x8000521E;
    public static final int DSSCOM_C_PDS_FUNCARG_ACCRINT_SETTLEMENT = 0x8000521F;
    public static final int DSSCOM_C_PDS_FUNCARG_ACCRINT_RATE = 0x80005220;
    public static final int DSSCOM_C_PDS_FUNCARG_ACCRINT_FREQUENCY = 0x80005221;
    public static final int DSSCOM_C_PDS_FUNCARG_ACCRINTM_ISSUE = 0x80005222;
    public static final int DSSCOM_C_PDS_FUNCARG_ACCRINTM_MATURITY = 0x80005223;
    public static final int DSSCOM_C_PDS_FUNCARG_ACCRINTM_RATE = 0x80005224;
    public static final int DSSCOM_C_PDS_FUNCARG_ACOS_NUMBER = 0x80005225;
    public static final int DSSCOM_C_PDS_FUNCARG_ACOSH_NUMBER = 0x80005226;
    public static final int DSSCOM_C_PDS_FUNCARG_ADDDAYS_DATETIME = 0x80005227;
    public static final int DSSCOM_C_PDS_FUNCARG_ADDDAYS_DAYS = 0x80005228;
    public static final int DSSCOM_C_PDS_FUNCARG_ADDMONTHS_DATETIME = 0x80005229;
    public static final int DSSCOM_C_PDS_FUNCARG_ADDMONTHS_INTEGER = 0x8000522A;
    public static final int DSSCOM_C_PDS_FUNCARG_AND_ARG1 = 0x8000522B;
    public static final int DSSCOM_C_PDS_FUNCARG_AND_ARG2 = 0x8000522C;
    public static final int DSSCOM_C_PDS_FUNCARG_ASIN_NUMBER = 0x8000522D;
    public static final int DSSCOM_C_PDS_FUNCARG_ASINH_NUMBER = 0x8000522E;
    public static final int DSSCOM_C_PDS_FUNCARG_ATAN_NUMBER = 0x8000522F;
    public static final int DSSCOM_C_PDS_FUNCARG_ATAN2_X_NUM = 0x80005230;
    public static final int DSSCOM_C_PDS_FUNCARG_ATAN2_Y_NUM = 0x80005231;
    public static final int DSSCOM_C_PDS_FUNCARG_ATANH_NUMBER = 0x80005232;
    public static final int DSSCOM_C_PDS_FUNCARG_AVG_VALUELIST = 0x80005233;
    public static final int DSSCOM_C_PDS_FUNCARG_AVGDEV_VALUELIST = 0x80005234;
    public static final int DSSCOM_C_PDS_FUNCARG_BANDING_VALUELIST = 0x80005235;
    public static final int DSSCOM_C_PDS_FUNCARG_BANDING_STARTAT = 0x80005236;
    public static final int DSSCOM_C_PDS_FUNCARG_BANDING_STOPAT = 0x80005237;
    public static final int DSSCOM_C_PDS_FUNCARG_BANDING_SIZE = 0x80005238;
    public static final int DSSCOM_C_PDS_FUNCARG_BANDINGC_VALUELIST = 0x80005239;
    public static final int DSSCOM_C_PDS_FUNCARG_BANDINGC_STARTAT = 0x8000523A;
    public static final int DSSCOM_C_PDS_FUNCARG_BANDINGC_STOPAT = 0x8000523B;
    public static final int DSSCOM_C_PDS_FUNCARG_BANDINGC_BANDCOUNT = 0x8000523C;
    public static final int DSSCOM_C_PDS_FUNCARG_BANDINGP_VALUELIST = 0x8000523D;
    public static final int DSSCOM_C_PDS_FUNCARG_BANDINGP_BOUNDARY1 = 0x8000523E;
    public static final int DSSCOM_C_PDS_FUNCARG_BANDINGP_BOUNDARYLIST = 0x8000523F;
    public static final int DSSCOM_C_PDS_FUNCARG_BEGINSWITH_ARG1 = 0x80005240;
    public static final int DSSCOM_C_PDS_FUNCARG_BEGINSWITH_ARG2 = 0x80005241;
    public static final int DSSCOM_C_PDS_FUNCARG_BETADISTRIBUTION_X = 0x80005242;
    public static final int DSSCOM_C_PDS_FUNCARG_BETADISTRIBUTION_ALPHA = 0x80005243;
    public static final int DSSCOM_C_PDS_FUNCARG_BETADISTRIBUTION_BETA = 0x80005244;
    public static final int DSSCOM_C_PDS_FUNCARG_BETWEEN_VALUE = 0x80005245;
    public static final int DSSCOM_C_PDS_FUNCARG_BETWEEN_BOUNDARY1 = 0x80005246;
    public static final int DSSCOM_C_PDS_FUNCARG_BETWEEN_BOUNDARY2 = 0x80005247;
    public static final int DSSCOM_C_PDS_FUNCARG_BINOMIALDISTRIBUTION_X = 0x80005248;
    public static final int DSSCOM_C_PDS_FUNCARG_BINOMIALDISTRIBUTION_N = 0x80005249;
    public static final int DSSCOM_C_PDS_FUNCARG_BINOMIALDISTRIBUTION_P = 0x8000524A;
    public static final int DSSCOM_C_PDS_FUNCARG_CASE_CONDITION1 = 0x8000524B;
    public static final int DSSCOM_C_PDS_FUNCARG_CASE_RESULT1 = 0x8000524C;
    public static final int DSSCOM_C_PDS_FUNCARG_CASE_CONDITIONRESULTLIST = 0x8000524D;
    public static final int DSSCOM_C_PDS_FUNCARG_CASEV_EXPRESSION = 0x8000524E;
    public static final int DSSCOM_C_PDS_FUNCARG_CASEV_VALUE1 = 0x8000524F;
    public static final int DSSCOM_C_PDS_FUNCARG_CASEV_RESULT1 = 0x80005250;
    public static final int DSSCOM_C_PDS_FUNCARG_CASEV_VALUERESULTLIST = 0x80005251;
    public static final int DSSCOM_C_PDS_FUNCARG_CEILING_NUMBER = 0x80005252;
    public static final int DSSCOM_C_PDS_FUNCARG_CHISQUAREDISTRIBUTION_X = 0x80005253;
    public static final int DSSCOM_C_PDS_FUNCARG_CHISQUAREDISTRIBUTION_DF = 0x80005254;
    public static final int DSSCOM_C_PDS_FUNCARG_CHISQUARETEST_DATA_1 = 0x80005255;
    public static final int DSSCOM_C_PDS_FUNCARG_CHISQUARETEST_DATA_2 = 0x80005256;
    public static final int DSSCOM_C_PDS_FUNCARG_COMBINE_NUMBER = 0x80005257;
    public static final int DSSCOM_C_PDS_FUNCARG_COMBINE_NUMBER_CHOSEN = 0x80005258;
    public static final int DSSCOM_C_PDS_FUNCARG_CONCAT_STRING1 = 0x80005259;
    public static final int DSSCOM_C_PDS_FUNCARG_CONCAT_STRINGLIST = 0x8000525A;
    public static final int DSSCOM_C_PDS_FUNCARG_CONCATBLANK_STRING1 = 0x8000525B;
    public static final int DSSCOM_C_PDS_FUNCARG_CONCATBLANK_STRINGLIST = 0x8000525C;
    public static final int DSSCOM_C_PDS_FUNCARG_CONFIDENCE_ALPHA = 0x8000525D;
    public static final int DSSCOM_C_PDS_FUNCARG_CONFIDENCE_STDEV = 0x8000525E;
    public static final int DSSCOM_C_PDS_FUNCARG_CONFIDENCE_SIZE = 0x8000525F;
    public static final int DSSCOM_C_PDS_FUNCARG_CONTAINS_ARG1 = 0x80005260;
    public static final int DSSCOM_C_PDS_FUNCARG_CONTAINS_ARG2 = 0x80005261;
    public static final int DSSCOM_C_PDS_FUNCARG_CORRELATION_VALUELIST1 = 0x80005262;
    public static final int DSSCOM_C_PDS_FUNCARG_CORRELATION_VALUELIST2 = 0x80005263;
    public static final int DSSCOM_C_PDS_FUNCARG_COS_NUMBER = 0x80005264;
    public static final int DSSCOM_C_PDS_FUNCARG_COSH_NUMBER = 0x80005265;
    public static final int DSSCOM_C_PDS_FUNCARG_COUNT_VALUELIST = 0x80005266;
    public static final int DSSCOM_C_PDS_FUNCARG_COUPDAYBS_SETTLEMENT = 0x80005267;
    public static final int DSSCOM_C_PDS_FUNCARG_COUPDAYBS_MATURITY = 0x80005268;
    public static final int DSSCOM_C_PDS_FUNCARG_COUPDAYBS_FREQUENCY = 0x80005269;
    public static final int DSSCOM_C_PDS_FUNCARG_COUPDAYS_SETTLEMENT = 0x8000526A;
    public static final int DSSCOM_C_PDS_FUNCARG_COUPDAYS_MATURITY = 0x8000526B;
    public static final int DSSCOM_C_PDS_FUNCARG_COUPDAYS_FREQUENCY = 0x8000526C;
    public static final int DSSCOM_C_PDS_FUNCARG_COUPDAYSNC_SETTLEMENT = 0x8000526D;
    public static final int DSSCOM_C_PDS_FUNCARG_COUPDAYSNC_MATURITY = 0x8000526E;
    public static final int DSSCOM_C_PDS_FUNCARG_COUPDAYSNC_FREQUENCY = 0x8000526F;
    public static final int DSSCOM_C_PDS_FUNCARG_COUPNCD_SETTLEMENT = 0x80005270;
    public static final int DSSCOM_C_PDS_FUNCARG_COUPNCD_MATURITY = 0x80005271;
    public static final int DSSCOM_C_PDS_FUNCARG_COUPNCD_FREQUENCY = 0x80005272;
    public static final int DSSCOM_C_PDS_FUNCARG_COUPNUM_SETTLEMENT = 0x80005273;
    public static final int DSSCOM_C_PDS_FUNCARG_COUPNUM_MATURITY = 0x80005274;
    public static final int DSSCOM_C_PDS_FUNCARG_COUPNUM_FREQUENCY = 0x80005275;
    public static final int DSSCOM_C_PDS_FUNCARG_COUPPCD_SETTLEMENT = 0x80005276;
    public static final int DSSCOM_C_PDS_FUNCARG_COUPPCD_MATURITY = 0x80005277;
    public static final int DSSCOM_C_PDS_FUNCARG_COUPPCD_FREQUENCY = 0x80005278;
    public static final int DSSCOM_C_PDS_FUNCARG_COVARIANCE_VALUELIST1 = 0x80005279;
    public static final int DSSCOM_C_PDS_FUNCARG_COVARIANCE_VALUELIST2 = 0x8000527A;
    public static final int DSSCOM_C_PDS_FUNCARG_CRITBINOMIAL_TRIALS = 0x8000527B;
    public static final int DSSCOM_C_PDS_FUNCARG_CRITBINOMIAL_PROBABILITY_S = 0x8000527C;
    public static final int DSSCOM_C_PDS_FUNCARG_CRITBINOMIAL_ALPHA = 0x8000527D;
    public static final int DSSCOM_C_PDS_FUNCARG_CUMIPMT_RATE = 0x8000527E;
    public static final int DSSCOM_C_PDS_FUNCARG_CUMIPMT_NPER = 0x8000527F;
    public static final int DSSCOM_C_PDS_FUNCARG_CUMIPMT_PV = 0x80005280;
    public static final int DSSCOM_C_PDS_FUNCARG_CUMIPMT_START = 0x80005281;
    public static final int DSSCOM_C_PDS_FUNCARG_CUMIPMT_END = 0x80005282;
    public static final int DSSCOM_C_PDS_FUNCARG_CUMPRINC_RATE = 0x80005283;
    public static final int DSSCOM_C_PDS_FUNCARG_CUMPRINC_NPER = 0x80005284;
    public static final int DSSCOM_C_PDS_FUNCARG_CUMPRINC_PV = 0x80005285;
    public static final int DSSCOM_C_PDS_FUNCARG_CUMPRINC_START = 0x80005286;
    public static final int DSSCOM_C_PDS_FUNCARG_CUMPRINC_END = 0x80005287;
    public static final int DSSCOM_C_PDS_FUNCARG_DATE_DATETIME = 0x80005288;
    public static final int DSSCOM_C_PDS_FUNCARG_DAYOFMONTH_INPUTDATE = 0x80005289;
    public static final int DSSCOM_C_PDS_FUNCARG_DAYOFWEEK_INPUTDATE = 0x8000528A;
    public static final int DSSCOM_C_PDS_FUNCARG_DAYOFYEAR_INPUTDATE = 0x8000528B;
    public static final int DSSCOM_C_PDS_FUNCARG_DAYSBETWEEN_DATE1 = 0x8000528C;
    public static final int DSSCOM_C_PDS_FUNCARG_DAYSBETWEEN_DATE2 = 0x8000528D;
    public static final int DSSCOM_C_PDS_FUNCARG_DB_COST = 0x8000528E;
    public static final int DSSCOM_C_PDS_FUNCARG_DB_SALVAGE = 0x8000528F;
    public static final int DSSCOM_C_PDS_FUNCARG_DB_LIFE = 0x80005290;
    public static final int DSSCOM_C_PDS_FUNCARG_DB_PERIOD = 0x80005291;
    public static final int DSSCOM_C_PDS_FUNCARG_DDB_COST = 0x80005292;
    public static final int DSSCOM_C_PDS_FUNCARG_DDB_SALVAGE = 0x80005293;
    public static final int DSSCOM_C_PDS_FUNCARG_DDB_LIFE = 0x80005294;
    public static final int DSSCOM_C_PDS_FUNCARG_DDB_PERIOD = 0x80005295;
    public static final int DSSCOM_C_PDS_FUNCARG_DEGREES_ANGLE = 0x80005296;
    public static final int DSSCOM_C_PDS_FUNCARG_DISC_SETTLEMENT = 0x80005297;
    public static final int DSSCOM_C_PDS_FUNCARG_DISC_MATURITY = 0x80005298;

        //Function Parameter Errors
    public static final int DSSCOM_C_PDS_FUNCARG_ODDFYIELD_FIRSTCOUPON           = 0x8000535C;
    public static final int DSSCOM_C_PDS_FUNCARG_ODDFYIELD_COUPONRATE            = 0x8000535D;
    public static final int DSSCOM_C_PDS_FUNCARG_ODDFYIELD_PRICE                 = 0x8000535E;
    public static final int DSSCOM_C_PDS_FUNCARG_ODDFYIELD_REDEMPTION            = 0x8000535F;
    public static final int DSSCOM_C_PDS_FUNCARG_ODDFYIELD_FREQUENCY             = 0x80005360;
    public static final int DSSCOM_C_PDS_FUNCARG_ODDLPRICE_SETTLEMENT            = 0x80005361;
    public static final int DSSCOM_C_PDS_FUNCARG_ODDLPRICE_MATURITY              = 0x80005362;
    public static final int DSSCOM_C_PDS_FUNCARG_ODDLPRICE_LASTINTEREST          = 0x80005363;
    public static final int DSSCOM_C_PDS_FUNCARG_ODDLPRICE_COUPONRATE            = 0x80005364;
    public static final int DSSCOM_C_PDS_FUNCARG_ODDLPRICE_YIELDRATE             = 0x80005365;
    public static final int DSSCOM_C_PDS_FUNCARG_ODDLPRICE_REDEMPTION            = 0x80005366;
    public static final int DSSCOM_C_PDS_FUNCARG_ODDLPRICE_FREQUENCY             = 0x80005367;
    public static final int DSSCOM_C_PDS_FUNCARG_ODDLYIELD_SETTLEMENT            = 0x80005368;
    public static final int DSSCOM_C_PDS_FUNCARG_ODDLYIELD_MATURITY              = 0x80005369;
    public static final int DSSCOM_C_PDS_FUNCARG_ODDLYIELD_LASTINTEREST          = 0x8000536A;
    public static final int DSSCOM_C_PDS_FUNCARG_ODDLYIELD_COUPONRATE            = 0x8000536B;
    public static final int DSSCOM_C_PDS_FUNCARG_ODDLYIELD_PRICE                 = 0x8000536C;
    public static final int DSSCOM_C_PDS_FUNCARG_ODDLYIELD_REDEMPTION            = 0x8000536D;
    public static final int DSSCOM_C_PDS_FUNCARG_ODDLYIELD_FREQUENCY             = 0x8000536E;
    public static final int DSSCOM_C_PDS_FUNCARG_OR_ARG1                         = 0x8000536F;
    public static final int DSSCOM_C_PDS_FUNCARG_OR_ARG2                         = 0x80005370;
    public static final int DSSCOM_C_PDS_FUNCARG_PAIREDTTEST_DATA_1              = 0x80005371;
    public static final int DSSCOM_C_PDS_FUNCARG_PAIREDTTEST_DATA_2              = 0x80005372;
    public static final int DSSCOM_C_PDS_FUNCARG_PEARSON_DATA_1                  = 0x80005373;
    public static final int DSSCOM_C_PDS_FUNCARG_PEARSON_DATA_2                  = 0x80005374;
    public static final int DSSCOM_C_PDS_FUNCARG_PERCENTILE_VALUELIST            = 0x80005375;
    public static final int DSSCOM_C_PDS_FUNCARG_PERCENTILE_K                    = 0x80005376;
    public static final int DSSCOM_C_PDS_FUNCARG_PERMUT_NUMBER                   = 0x80005377;
    public static final int DSSCOM_C_PDS_FUNCARG_PERMUT_NUMBER_CHOSEN            = 0x80005378;
    public static final int DSSCOM_C_PDS_FUNCARG_PMT_RATE                        = 0x80005379;
    public static final int DSSCOM_C_PDS_FUNCARG_PMT_NPER                        = 0x8000537A;
    public static final int DSSCOM_C_PDS_FUNCARG_PMT_PV                          = 0x8000537B;
    public static final int DSSCOM_C_PDS_FUNCARG_POISSONDISTRIBUTION_X           = 0x8000537C;
    public static final int DSSCOM_C_PDS_FUNCARG_POISSONDISTRIBUTION_LAMBDA      = 0x8000537D;
    public static final int DSSCOM_C_PDS_FUNCARG_POSITION_FINDSTRING             = 0x8000537E;
    public static final int DSSCOM_C_PDS_FUNCARG_POSITION_WITHINSTRING           = 0x8000537F;
    public static final int DSSCOM_C_PDS_FUNCARG_POWER_NUMBER                    = 0x80005380;
    public static final int DSSCOM_C_PDS_FUNCARG_POWER_POWER                     = 0x80005381;
    public static final int DSSCOM_C_PDS_FUNCARG_PPMT_RATE                       = 0x80005382;
    public static final int DSSCOM_C_PDS_FUNCARG_PPMT_PERIOD                     = 0x80005383;
    public static final int DSSCOM_C_PDS_FUNCARG_PPMT_NPERIOD                    = 0x80005384;
    public static final int DSSCOM_C_PDS_FUNCARG_PPMT_PV                         = 0x80005385;
    public static final int DSSCOM_C_PDS_FUNCARG_PRICE_SETTLEMENT                = 0x80005386;
    public static final int DSSCOM_C_PDS_FUNCARG_PRICE_MATURITY                  = 0x80005387;
    public static final int DSSCOM_C_PDS_FUNCARG_PRICE_COUPONRATE                = 0x80005388;
    public static final int DSSCOM_C_PDS_FUNCARG_PRICE_YIELDRATE                 = 0x80005389;
    public static final int DSSCOM_C_PDS_FUNCARG_PRICE_REDEMPTION                = 0x8000538A;
    public static final int DSSCOM_C_PDS_FUNCARG_PRICE_FREQUENCY                 = 0x8000538B;
    public static final int DSSCOM_C_PDS_FUNCARG_PRICEDISC_SETTLEMENT            = 0x8000538C;
    public static final int DSSCOM_C_PDS_FUNCARG_PRICEDISC_MATURITY              = 0x8000538D;
    public static final int DSSCOM_C_PDS_FUNCARG_PRICEDISC_DISCRATE              = 0x8000538E;
    public static final int DSSCOM_C_PDS_FUNCARG_PRICEDISC_REDEMPTION            = 0x8000538F;
    public static final int DSSCOM_C_PDS_FUNCARG_PRICEMAT_SETTLEMENT             = 0x80005390;
    public static final int DSSCOM_C_PDS_FUNCARG_PRICEMAT_MATURITY               = 0x80005391;
    public static final int DSSCOM_C_PDS_FUNCARG_PRICEMAT_ISSUE                  = 0x80005392;
    public static final int DSSCOM_C_PDS_FUNCARG_PRICEMAT_COUPONRATE             = 0x80005393;
    public static final int DSSCOM_C_PDS_FUNCARG_PRICEMAT_YIELDRATE              = 0x80005394;
    public static final int DSSCOM_C_PDS_FUNCARG_PRODUCT_VALUELIST               = 0x80005395;
    public static final int DSSCOM_C_PDS_FUNCARG_PV_RATE                         = 0x80005396;
    public static final int DSSCOM_C_PDS_FUNCARG_PV_NPERIOD                      = 0x80005397;
    public static final int DSSCOM_C_PDS_FUNCARG_PV_PAYMENT                      = 0x80005398;
    public static final int DSSCOM_C_PDS_FUNCARG_PV_FV                           = 0x80005399;
    public static final int DSSCOM_C_PDS_FUNCARG_QUARTER_INPUTDATE               = 0x8000539A;
    public static final int DSSCOM_C_PDS_FUNCARG_QUOTIENT_NUMERATOR              = 0x8000539B;
    public static final int DSSCOM_C_PDS_FUNCARG_QUOTIENT_DENOMINATOR            = 0x8000539C;
    public static final int DSSCOM_C_PDS_FUNCARG_RADIANS_ANGLE                   = 0x8000539D;
    public static final int DSSCOM_C_PDS_FUNCARG_RANDBETWEEN_BOTTOM              = 0x8000539E;
    public static final int DSSCOM_C_PDS_FUNCARG_RANDBETWEEN_TOP                 = 0x8000539F;
    public static final int DSSCOM_C_PDS_FUNCARG_RANK_VALUELIST                  = 0x800053A0;
    public static final int DSSCOM_C_PDS_FUNCARG_RATE_NPERIOD                    = 0x800053A1;
    public static final int DSSCOM_C_PDS_FUNCARG_RATE_PAYMENT                    = 0x800053A2;
    public static final int DSSCOM_C_PDS_FUNCARG_RATE_PV                         = 0x800053A3;
    public static final int DSSCOM_C_PDS_FUNCARG_RECEIVED_SETTLEMENT             = 0x800053A4;
    public static final int DSSCOM_C_PDS_FUNCARG_RECEIVED_MATURITY               = 0x800053A5;
    public static final int DSSCOM_C_PDS_FUNCARG_RECEIVED_INVESTMENT             = 0x800053A6;
    public static final int DSSCOM_C_PDS_FUNCARG_RECEIVED_DISCOUNT               = 0x800053A7;
    public static final int DSSCOM_C_PDS_FUNCARG_RIGHTSTR_STRING                 = 0x800053A8;
    public static final int DSSCOM_C_PDS_FUNCARG_RIGHTSTR_LENGTH                 = 0x800053A9;
    public static final int DSSCOM_C_PDS_FUNCARG_ROUND_NUMBER                    = 0x800053AA;
    public static final int DSSCOM_C_PDS_FUNCARG_ROUND2_NUMBER                   = 0x800053AB;
    public static final int DSSCOM_C_PDS_FUNCARG_ROUND2_PRECISION                = 0x800053AC;
    public static final int DSSCOM_C_PDS_FUNCARG_RSQUARE_DATA_1                  = 0x800053AD;
    public static final int DSSCOM_C_PDS_FUNCARG_RSQUARE_DATA_2                  = 0x800053AE;
    public static final int DSSCOM_C_PDS_FUNCARG_RTRIM_STRING                    = 0x800053AF;
    public static final int DSSCOM_C_PDS_FUNCARG_RUNNINGAVG_VALUELIST            = 0x800053B0;
    public static final int DSSCOM_C_PDS_FUNCARG_RUNNINGCOUNT_VALUELIST          = 0x800053B1;
    public static final int DSSCOM_C_PDS_FUNCARG_RUNNINGMAX_VALUELIST            = 0x800053B2;
    public static final int DSSCOM_C_PDS_FUNCARG_RUNNINGMIN_VALUELIST            = 0x800053B3;
    public static final int DSSCOM_C_PDS_FUNCARG_RUNNINGSTDEV_VALUELIST          = 0x800053B4;
    public static final int DSSCOM_C_PDS_FUNCARG_RUNNINGSTDEVP_VALUELIST         = 0x800053B5;
    public static final int DSSCOM_C_PDS_FUNCARG_RUNNINGSUM_VALUELIST            = 0x800053B6;
    public static final int DSSCOM_C_PDS_FUNCARG_SECOND_DATETIME                 = 0x800053B7;
    public static final int DSSCOM_C_PDS_FUNCARG_SIN_NUMBER                      = 0x800053B8;
    public static final int DSSCOM_C_PDS_FUNCARG_SINH_NUMBER                     = 0x800053B9;
    public static final int DSSCOM_C_PDS_FUNCARG_SKEW_VALUELIST                  = 0x800053BA;
    public static final int DSSCOM_C_PDS_FUNCARG_SLN_COST                        = 0x800053BB;
    public static final int DSSCOM_C_PDS_FUNCARG_SLN_SALVAGE                     = 0x800053BC;
    public static final int DSSCOM_C_PDS_FUNCARG_SLN_LIFE                        = 0x800053BD;
    public static final int DSSCOM_C_PDS_FUNCARG_SLOPE_Y                         = 0x800053BE;
    public static final int DSSCOM_C_PDS_FUNCARG_SLOPE_X                         = 0x800053BF;
    public static final int DSSCOM_C_PDS_FUNCARG_SQRT_NUMBER                     = 0x800053C0;
    public static final int DSSCOM_C_PDS_FUNCARG_STANDARDIZE_X                   = 0x800053C1;
    public static final int DSSCOM_C_PDS_FUNCARG_STANDARDIZE_MEAN                = 0x800053C2;
    public static final int DSSCOM_C_PDS_FUNCARG_STANDARDIZE_STDEV               = 0x800053C3;
    public static final int DSSCOM_C_PDS_FUNCARG_STANDARDNORMALDISTRIBUTION_X    = 0x800053C4;
    public static final int DSSCOM_C_PDS_FUNCARG_STDEV_VALUELIST                 = 0x800053C5;
    public static final int DSSCOM_C_PDS_FUNCARG_STDEVP_VALUELIST                = 0x800053C6;
    public static final int DSSCOM_C_PDS_FUNCARG_STEYX_Y                         = 0x800053C7;
    public static final int DSSCOM_C_PDS_FUNCARG_STEYX_X                         = 0x800053C8;
    public static final int DSSCOM_C_PDS_FUNCARG_SUBSTR_STRING                   = 0x800053C9;
    public static final int DSSCOM_C_PDS_FUNCARG_SUBSTR_POSITION                 = 0x800053CA;
    public static final int DSSCOM_C_PDS_FUNCARG_SUBSTR_LENGTH                   = 0x800053CB;
    public static final int DSSCOM_C_PDS_FUNCARG_SUM_VALUELIST                   = 0x800053CC;
    public static final int DSSCOM_C_PDS_FUNCARG_SYD_COST                        = 0x800053CD;
    public static final int DSSCOM_C_PDS_FUNCARG_SYD_SALVAGE                     = 0x800053CE;
    public static final int DSSCOM_C_PDS_FUNCARG_SYD_LIFE                        = 0x800053CF;
    public static final int DSSCOM_C_PDS_FUNCARG_SYD_PERIOD                      = 0x800053D0;
    public static final int DSSCOM_C_PDS_FUNCARG_TAN_NUMBER                      = 0x800053D1;
    public static final int DSSCOM_C_PDS_FUNCARG_TANH_NUMBER                     = 0x800053D2;
    public static final int DSSCOM_C_PDS_FUNCARG_TBILLEQ_SETTLEMENT              = 0x800053D3;
    public static final int DSSCOM_C_PDS_FUNCARG_TBILLEQ_MATURITY                = 0x800053D4;
    public static final int DSSCOM_C_PDS_FUNCARG_TBILLEQ_DISCOUNT                = 0x800053D5;
    public static final int DSSCOM_C_PDS_FUNCARG_TBILLPRICE_SETTLEMENT           = 0x800053D6;
    public static final int DSSCOM_C_PDS_FUNCARG_TBILLPRICE_MATURITY             = 0x800053D7;
    public static final int DSSCOM_C_PDS_FUNCARG_TBILLPRICE_DISCOUNT             = 0x800053D8;
    public static final int DSSCOM_C_PDS_FUNCARG_TBILLYIELD_SETTLEMENT           = 0x800053D9;
    public static final int DSSCOM_C_PDS_FUNCARG_TBILLYIELD_MATURITY             = 0x800053DA;
    public static final int DSSCOM_C_PDS_FUNCARG_TBILLYIELD_PRICE                = 0x800053DB;
    public static final int DSSCOM_C_PDS_FUNCARG_TDISTRIBUTION_X                 = 0x800053DC;
    public static final int DSSCOM_C_PDS_FUNCARG_TDISTRIBUTION_DF                = 0x800053DD;
    public static final int DSSCOM_C_PDS_FUNCARG_TRIM_STRING                     = 0x800053DE;
    public static final int DSSCOM_C_PDS_FUNCARG_TRUNC_NUMBER                    = 0x800053DF;
    public static final int DSSCOM_C_PDS_FUNCARG_UMINUS_ARG                      = 0x800053E0;
    public static final int DSSCOM_C_PDS_FUNCARG_UPPER_STRING                    = 0x800053E1;
    public static final int DSSCOM_C_PDS_FUNCARG_VAR_VALUELIST                   = 0x800053E2;
    public static final int DSSCOM_C_PDS_FUNCARG_VARP_VALUELIST                  = 0x800053E3;
    public static final int DSSCOM_C_PDS_FUNCARG_VARTEST_DATA                    = 0x800053E4;
    public static final int DSSCOM_C_PDS_FUNCARG_VARTEST_HYPOTHESIS_VARIANCE     = 0x800053E5;
    public static final int DSSCOM_C_PDS_FUNCARG_VDB_COST                        = 0x800053E6;
    public static final int DSSCOM_C_PDS_FUNCARG_VDB_SALVAGE                     = 0x800053E7;
    public static final int DSSCOM_C_PDS_FUNCARG_VDB_LIFE                        = 0x800053E8;
    public static final int DSSCOM_C_PDS_FUNCARG_VDB_PERIOD                      = 0x800053E9;
    public static final int DSSCOM_C_PDS_FUNCARG_WEEK_INPUTDATE                  = 0x800053EA;
    public static final int DSSCOM_C_PDS_FUNCARG_WEIBULLDISTRIBUTION_X           = 0x800053EB;
    public static final int DSSCOM_C_PDS_FUNCARG_WEIBULLDISTRIBUTION_ALPHA       = 0x800053EC;
    public static final int DSSCOM_C_PDS_FUNCARG_WEIBULLDISTRIBUTION_BETA        = 0x800053ED;
    public static final int DSSCOM_C_PDS_FUNCARG_YEAR_INPUTDATE                  = 0x800053EE;
    public static final int DSSCOM_C_PDS_FUNCARG_YEARENDDATE_DATETIME            = 0x800053EF;
    public static final int DSSCOM_C_PDS_FUNCARG_YEARSTARTDATE_DATETIME          = 0x800053F0;
    public static final int DSSCOM_C_PDS_FUNCARG_YIELD_SETTLEMENT                = 0x800053F1;
    public static final int DSSCOM_C_PDS_FUNCARG_YIELD_MATURITY                  = 0x800053F2;
    public static final int DSSCOM_C_PDS_FUNCARG_YIELD_COUPONRATE                = 0x800053F3;
    public static final int DSSCOM_C_PDS_FUNCARG_YIELD_PRICE                     = 0x800053F4;
    public static final int DSSCOM_C_PDS_FUNCARG_YIELD_REDEMPTION                = 0x800053F5;
    public static final int DSSCOM_C_PDS_FUNCARG_YIELD_FREQUENCY                 = 0x800053F6;
    public static final int DSSCOM_C_PDS_FUNCARG_YIELDDISC_SETTLEMENT            = 0x800053F7;
    public static final int DSSCOM_C_PDS_FUNCARG_YIELDDISC_MATURITY              = 0x800053F8;
    public static final int DSSCOM_C_PDS_FUNCARG_YIELDDISC_PRICE                 = 0x800053F9;
    public static final int DSSCOM_C_PDS_FUNCARG_YIELDDISC_REDEMPTION            = 0x800053FA;
    public static final int DSSCOM_C_PDS_FUNCARG_YIELDMAT_SETTLEMENT             = 0x800053FB;
    public static final int DSSCOM_C_PDS_FUNCARG_YIELDMAT_MATURITY               = 0x800053FC;
    public static final int DSSCOM_C_PDS_FUNCARG_YIELDMAT_ISSUE                  = 0x800053FD;
    public static final int DSSCOM_C_PDS_FUNCARG_YIELDMAT_RATE                   = 0x800053FE;
    public static final int DSSCOM_C_PDS_FUNCARG_YIELDMAT_PRICE                  = 0x800053FF;
    public static final int DSSCOM_C_PDS_FUNCARG_ZEROTONULL_VALUE                = 0x80005400;
    public static final int DSSCOM_C_PDS_FUNCARG_ADD2_VALUELIST                  = 0x80005401;
    public static final int DSSCOM_C_PDS_FUNCARG_AVERAGE_VALUELIST               = 0x80005402;
    public static final int DSSCOM_C_PDS_FUNCARG_FORECAST_X                      = 0x80005403;
    public static final int DSSCOM_C_PDS_FUNCARG_FORECASTV_X                     = 0x80005404;
    public static final int DSSCOM_C_PDS_FUNCARG_FORECASTV_KNOWNYVALUELIST       = 0x80005405;
    public static final int DSSCOM_C_PDS_FUNCARG_FORECASTV_KNOWNXVALUELIST       = 0x80005406;
    public static final int DSSCOM_C_PDS_FUNCARG_GROWTH_X                        = 0x80005407;
    public static final int DSSCOM_C_PDS_FUNCARG_GROWTHV_X                       = 0x80005408;
    public static final int DSSCOM_C_PDS_FUNCARG_GROWTHV_KNOWNYVALUELIST         = 0x80005409;
    public static final int DSSCOM_C_PDS_FUNCARG_INT2_NUMBER                     = 0x8000540A;
    public static final int DSSCOM_C_PDS_FUNCARG_MULTIPLY2_VALUELIST             = 0x8000540B;
    public static final int DSSCOM_C_PDS_FUNCARG_TREND_X                         = 0x8000540C;
    public static final int DSSCOM_C_PDS_FUNCARG_TRENDV_X                        = 0x8000540D;
    public static final int DSSCOM_C_PDS_FUNCARG_TRENDV_KNOWNYVALUELIST          = 0x8000540E;
    
        //Function Property Errors
    public static final int DSSCOM_C_PDS_FUNCPROP_ACCRINT_PAR                        = 0x800055F0;
    public static final int DSSCOM_C_PDS_FUNCPROP_ACCRINT_BASIS                      = 0x800055F1;
    public static final int DSSCOM_C_PDS_FUNCPROP_ACCRINTM_PAR                       = 0x800055F2;
    public static final int DSSCOM_C_PDS_FUNCPROP_ACCRINTM_BASIS                     = 0x800055F3;
    public static final int DSSCOM_C_PDS_FUNCPROP_BANDING_HASRESIDUE                 = 0x800055F4;
    public static final int DSSCOM_C_PDS_FUNCPROP_BANDINGC_HASRESIDUE                = 0x800055F5;
    public static final int DSSCOM_C_PDS_FUNCPROP_BANDINGP_HASRESIDUE                = 0x800055F6;
    public static final int DSSCOM_C_PDS_FUNCPROP_BETADISTRIBUTION_LOWER_BOUND       = 0x800055F7;
    public static final int DSSCOM_C_PDS_FUNCPROP_BETADISTRIBUTION_UPPER_BOUND       = 0x800055F8;
    public static final int DSSCOM_C_PDS_FUNCPROP_BINOMIALDISTRIBUTION_CUMULATIVE    = 0x800055F9;
    public static final int DSSCOM_C_PDS_FUNCPROP_COUPDAYBS_BASIS                    = 0x800055FA;
    public static final int DSSCOM_C_PDS_FUNCPROP_COUPDAYS_BASIS                     = 0x800055FB;
    public static final int DSSCOM_C_PDS_FUNCPROP_COUPDAYSNC_BASIS                   = 0x800055FC;
    public static final int DSSCOM_C_PDS_FUNCPROP_COUPNCD_BASIS                      = 0x800055FD;
    public static final int DSSCOM_C_PDS_FUNCPROP_COUPNUM_BASIS                      = 0x800055FE;
    public static final int DSSCOM_C_PDS_FUNCPROP_COUPPCD_BASIS                      = 0x800055FF;
    public static final int DSSCOM_C_PDS_FUNCPROP_CUMIPMT_TYPE                       = 0x80005600;
    public static final int DSSCOM_C_PDS_FUNCPROP_CUMPRINC_TYPE                      = 0x80005601;
    public static final int DSSCOM_C_PDS_FUNCPROP_DB_MONTH                           = 0x80005602;
    public static final int DSSCOM_C_PDS_FUNCPROP_DDB_FACTOR                         = 0x80005603;
    public static final int DSSCOM_C_PDS_FUNCPROP_DISC_BASIS                         = 0x80005604;
    public static final int DSSCOM_C_PDS_FUNCPROP_DURATION_BASIS                     = 0x80005605;
    public static final int DSSCOM_C_PDS_FUNCPROP_EXPONENTIALDISTRIBUTION_CUMULATIVE = 0x80005606;
    public static final int DSSCOM_C_PDS_FUNCPROP_FTEST_HYPOTHESIS_TYPE              = 0x80005607;
    public static final int DSSCOM_C_PDS_FUNCPROP_FTEST_RATIO                        = 0x80005608;

    public static final int  DSSCOM_C_PDS_FUNCPROP_FV_TYPE = (-2147461623);
    public static final int  DSSCOM_C_PDS_FUNCPROP_FVSCHEDULE_BASIS = (-2147461622);
    public static final int  DSSCOM_C_PDS_FUNCPROP_GAMMADISTRIBUTION_CUMULATIVE = (-2147461621);
    public static final int  DSSCOM_C_PDS_FUNCPROP_HETEROSCEDASTICTTEST_HYPOTHESIS_TYPE = (-2147461620);
    public static final int  DSSCOM_C_PDS_FUNCPROP_HETEROSCEDASTICTTEST_OFFSET = (-2147461619);
    public static final int  DSSCOM_C_PDS_FUNCPROP_HOMOSCEDASTICTTEST_HYPOTHESIS_TYPE = (-2147461618);
    public static final int  DSSCOM_C_PDS_FUNCPROP_HOMOSCEDASTICTTEST_OFFSET = (-2147461617);
    public static final int  DSSCOM_C_PDS_FUNCPROP_INTRATE_BASIS = (-2147461616);
    public static final int  DSSCOM_C_PDS_FUNCPROP_INVERSEBETADISTRIBUTION_LOWER_BOUND = (-2147461615);
    public static final int  DSSCOM_C_PDS_FUNCPROP_INVERSEBETADISTRIBUTION_UPPER_BOUND = (-2147461614);
    public static final int  DSSCOM_C_PDS_FUNCPROP_IPMT_FV = (-2147461613);
    public static final int  DSSCOM_C_PDS_FUNCPROP_IPMT_TYPE = (-2147461612);
    public static final int  DSSCOM_C_PDS_FUNCPROP_IRR_GUESS = (-2147461611);
    public static final int  DSSCOM_C_PDS_FUNCPROP_MDURATION_BASIS = (-2147461610);
    public static final int  DSSCOM_C_PDS_FUNCPROP_MEANTTEST_HYPOTHESIS_TYPE = (-2147461609);
    public static final int  DSSCOM_C_PDS_FUNCPROP_NORMALDISTRIBUTION_CUMULATIVE = (-2147461608);
    public static final int  DSSCOM_C_PDS_FUNCPROP_NPER_TYPE = (-2147461607);
    public static final int  DSSCOM_C_PDS_FUNCPROP_NTILE_TILES = (-2147461606);
    public static final int  DSSCOM_C_PDS_FUNCPROP_NTILE_ASCENDING = (-2147461605);
    public static final int  DSSCOM_C_PDS_FUNCPROP_NTILESIZE_ASCENDING = (-2147461604);
    public static final int  DSSCOM_C_PDS_FUNCPROP_NTILEVALUE_SEGMENTS = (-2147461603);
    public static final int  DSSCOM_C_PDS_FUNCPROP_NTILEVALUE_ASCENDING = (-2147461602);
    public static final int  DSSCOM_C_PDS_FUNCPROP_NTILEVALUESIZE_ASCENDING = (-2147461601);
    public static final int  DSSCOM_C_PDS_FUNCPROP_ODDFPRICE_BASIS = (-2147461600);
    public static final int  DSSCOM_C_PDS_FUNCPROP_ODDFYIELD_BASIS = (-2147461599);
    public static final int  DSSCOM_C_PDS_FUNCPROP_ODDLPRICE_BASIS = (-2147461598);
    public static final int  DSSCOM_C_PDS_FUNCPROP_ODDLYIELD_BASIS = (-2147461597);
    public static final int  DSSCOM_C_PDS_FUNCPROP_PAIREDTTEST_HYPOTHESIS_TYPE = (-2147461596);
    public static final int  DSSCOM_C_PDS_FUNCPROP_PAIREDTTEST_OFFSET = (-2147461595);
    public static final int  DSSCOM_C_PDS_FUNCPROP_PERCENTILE_ASCENDING = (-2147461594);
    public static final int  DSSCOM_C_PDS_FUNCPROP_PMT_FV = (-2147461593);
    public static final int  DSSCOM_C_PDS_FUNCPROP_PMT_TYPE = (-2147461592);
    public static final int  DSSCOM_C_PDS_FUNCPROP_POISSONDISTRIBUTION_CUMULATIVE = (-2147461591);
    public static final int  DSSCOM_C_PDS_FUNCPROP_PPMT_FV = (-2147461590);
    public static final int  DSSCOM_C_PDS_FUNCPROP_PPMT_TYPE = (-2147461589);
    public static final int  DSSCOM_C_PDS_FUNCPROP_PRICE_BASIS = (-2147461588);
    public static final int  DSSCOM_C_PDS_FUNCPROP_PRICEDISC_BASIS = (-2147461587);
    public static final int  DSSCOM_C_PDS_FUNCPROP_PRICEMAT_BASIS = (-2147461586);
    public static final int  DSSCOM_C_PDS_FUNCPROP_PV_TYPE = (-2147461585);
    public static final int  DSSCOM_C_PDS_FUNCPROP_RANK_ASC = (-2147461584);
    public static final int  DSSCOM_C_PDS_FUNCPROP_RANK_BYVALUE = (-2147461583);
    public static final int  DSSCOM_C_PDS_FUNCPROP_RATE_FV = (-2147461582);
    public static final int  DSSCOM_C_PDS_FUNCPROP_RATE_TYPE = (-2147461581);
    public static final int  DSSCOM_C_PDS_FUNCPROP_RATE_GUESS = (-2147461580);
    public static final int  DSSCOM_C_PDS_FUNCPROP_RECEIVED_BASIS = (-2147461579);
    public static final int  DSSCOM_C_PDS_FUNCPROP_VARTEST_HYPOTHESIS_TYPE = (-2147461578);
    public static final int  DSSCOM_C_PDS_FUNCPROP_VDB_FACTOR = (-2147461577);
    public static final int  DSSCOM_C_PDS_FUNCPROP_WEIBULLDISTRIBUTION_CUMULATIVE = (-2147461576);
    public static final int  DSSCOM_C_PDS_FUNCPROP_YIELD_BASIS = (-2147461575);
    public static final int  DSSCOM_C_PDS_FUNCPROP_YIELDDISC_BASIS = (-2147461574);
    public static final int  DSSCOM_C_PDS_FUNCPROP_YIELDMAT_BASIS = (-2147461573);
    public static final int  DSSCOM_C_PDS_FUNC_BANDINGM = (-2147461572);
    public static final int  DSSCOM_C_PDS_FUNCARG_BANDINGM_VALUELIST = (-2147461571);
    public static final int  DSSCOM_C_PDS_FUNCPROP_BANDINGM_HASRESIDUE = (-2147461570);
    public static final int  DSSCOM_C_PDS_FUNC_OLAPSUM = (-2147461569);
    public static final int  DSSCOM_C_PDS_FUNC_OLAPAVG = (-2147461568);
    public static final int  DSSCOM_C_PDS_FUNC_OLAPCOUNT = (-2147461567);
    public static final int  DSSCOM_C_PDS_FUNC_OLAPMAX = (-2147461566);
    public static final int  DSSCOM_C_PDS_FUNC_OLAPMIN = (-2147461565);
    public static final int  DSSCOM_C_PDS_FUNC_LAG = (-2147461564);
    public static final int  DSSCOM_C_PDS_FUNC_LEAD = (-2147461563);
    public static final int  DSSCOM_C_PDS_FUNCARG_OLAPSUM_VALUELIST = (-2147461562);
    public static final int  DSSCOM_C_PDS_FUNCARG_OLAPAVG_VALUELIST = (-2147461561);
    public static final int  DSSCOM_C_PDS_FUNCARG_OLAPCOUNT_VALUELIST = (-2147461560);
    public static final int  DSSCOM_C_PDS_FUNCARG_OLAPMAX_VALUELIST = (-2147461559);
    public static final int  DSSCOM_C_PDS_FUNCARG_OLAPMIN_VALUELIST = (-2147461558);
    public static final int  DSSCOM_C_PDS_FUNCARG_LAG_VALUELIST = (-2147461557);
    public static final int  DSSCOM_C_PDS_FUNCARG_LAG_OFFSET = (-2147461556);
    public static final int  DSSCOM_C_PDS_FUNCARG_LAG_DEFAULTVALUE = (-2147461555);
    public static final int  DSSCOM_C_PDS_FUNCARG_LEAD_VALUELIST = (-2147461554);
    public static final int  DSSCOM_C_PDS_FUNCARG_LEAD_OFFSET = (-2147461553);
    public static final int  DSSCOM_C_PDS_FUNCARG_LEAD_DEFAULTVALUE = (-2147461552);
    public static final int  DSSCOM_C_PDS_FUNCPROP_OLAPFUNC_ISNEWOLAP = (-2147461551);
    public static final int  DSSCOM_C_PDS_FUNCPROP_OLAPFUNC_OLAPPATTERN = (-2147461550);
    public static final int  DSSCOM_C_PDS_FUNCPROP_OLAPFUNC_OLAPDBPATTERN = (-2147461549);
    public static final int  DSSCOM_C_PDS_FUNCPROP_AGGFUNC_USELOOKUPFORATTRIBUTE = (-2147461548);
    public static final int  DSSCOM_C_PDS_FUNCPROP_OLAPFUNC_OLAPHASWINDOW = (-2147461348);
    public static final int  DSSCOM_C_PDS_FUNCPROP_OLAPFUNC_OLAPWINTYPE = (-2147461347);
    public static final int  DSSCOM_C_PDS_FUNCPROP_OLAPFUNC_OLAPWINBDNUM = (-2147461346);
    public static final int  DSSCOM_C_PDS_FUNCPROP_OLAPFUNC_OLAPWINSTTYPE = (-2147461345);
    public static final int  DSSCOM_C_PDS_FUNCPROP_OLAPFUNC_OLAPWINSTOFFSET = (-2147461344);
    public static final int  DSSCOM_C_PDS_FUNCPROP_OLAPFUNC_OLAPWINENDTYPE = (-2147461343);
    public static final int  DSSCOM_C_PDS_FUNCPROP_OLAPFUNC_OLAPWINENDOFFSET = (-2147461342);
    public static final int  DSSCOM_C_PDS_FUNC_OLAPRANK = (-2147461341);
    public static final int  DSSCOM_C_PDS_DEV_GENERIC_EMAIL = (-2147461148);
    public static final int  DSSCOM_C_PDS_DEV_GENERIC_EMAIL_DESC = (-2147461147);
    public static final int  DSSCOM_C_PDS_DEV_WEBMAIL = (-2147461146);
    public static final int  DSSCOM_C_PDS_DEV_WEBMAIL_DESC = (-2147461145);
    public static final int  DSSCOM_C_PDS_DEV_MSFT_OUTLOOK_DESC = (-2147461143);
    public static final int  DSSCOM_C_PDS_DEV_MSFT_OUTLOOK_WEB_ACC_DESC = (-2147461141);
    public static final int  DSSCOM_C_PDS_DEV_MSFT_OUTLOOK_EXP_DESC = (-2147461139);
    public static final int  DSSCOM_C_PDS_DEV_USER_SEL_LOC = (-2147461128);
    public static final int  DSSCOM_C_PDS_DEV_USER_SEL_LOC_DESC = (-2147461127);
    public static final int  DSSCOM_C_PDS_DEV_USER_SEL_PRINTER = (-2147461126);
    public static final int  DSSCOM_C_PDS_DEV_USER_SEL_PRINTER_DESC = (-2147461125);
    public static final int  DSSCOM_C_PDS_TRANS_EMAIL = (-2147461118);
    public static final int  DSSCOM_C_PDS_TRANS_EMAIL_DESC = (-2147461117);
    public static final int  DSSCOM_C_PDS_TRANS_FILE = (-2147461116);
    public static final int  DSSCOM_C_PDS_TRANS_FILE_DESC = (-2147461115);
    public static final int  DSSCOM_C_PDS_TRANS_PRINT = (-2147461114);
    public static final int  DSSCOM_C_PDS_TRANS_PRINT_DESC = (-2147461113);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_VERTICALAREA = (-2147461112);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_HORIZONTALAREA = (-2147461111);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_VERTICALBAR = (-2147461110);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_HORIZONTALBAR = (-2147461109);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_VERTICALLINE = (-2147461108);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_HORIZONTALLINE = (-2147461107);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_PIE = (-2147461106);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_SCATTER = (-2147461105);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_POLAR = (-2147461104);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_RADAR = (-2147461103);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_BUBBLE = (-2147461102);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_HILO = (-2147461101);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_HISTOGRAM = (-2147461100);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_3DRISERS = (-2147461099);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_3DFLOATING = (-2147461098);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_3DCONNECTGROUP = (-2147461097);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_3DCONNECTSERIES = (-2147461096);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_3DSURFACE = (-2147461095);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_3DSCATTER = (-2147461094);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_GAUGE = (-2147461093);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_FUNNEL = (-2147461092);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_PARETO = (-2147461091);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_BOXPLOT = (-2147461090);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_GANTT = (-2147461089);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLES = (-2147461088);
    public static final int  DSSCOM_C_PDS_SYSTEM_HIERARCHY = (-2147461087);
    public static final int  DSSCOM_C_PDS_TRANS_MOBILECLIENT = (-2147461086);
    public static final int  DSSCOM_C_PDS_TRANS_MOBILECLIENT_DESC = (-2147461085);
    public static final int  DSSCOM_C_PDS_DEV_MOBILEBES = (-2147461084);
    public static final int  DSSCOM_C_PDS_DEV_MOBILEBES_DESC = (-2147461083);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_VERTICALAREA_902 = (-2147461082);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_HORIZONTAL_AREA_902 = (-2147461081);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_VERTICALBAR_902 = (-2147461080);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_HORIZONTALBAR_902 = (-2147461079);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_VERTICALLINE_902 = (-2147461078);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_HORIZONTALLINE_902 = (-2147461077);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_PIE_902 = (-2147461076);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_SCATTER_902 = (-2147461075);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_POLAR_902 = (-2147461074);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_RADAR_902 = (-2147461073);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_BUBBLE_902 = (-2147461072);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_HILO_902 = (-2147461071);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_HISTOGRAM_902 = (-2147461070);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_3DRISERS_902 = (-2147461069);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_3DFLOATING_902 = (-2147461068);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_3DCONNECTGROUP_902 = (-2147461067);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_3DCONNECTSERIES_902 = (-2147461066);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_3DSURFACE_902 = (-2147461065);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_3DSCATTER_902 = (-2147461064);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_GAUGE_902 = (-2147461063);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_FUNNEL_902 = (-2147461062);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_PARETO_902 = (-2147461061);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_BOXPLOT_902 = (-2147461060);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_GANTT_902 = (-2147461059);
    public static final int  DSSCOM_C_PDS_DEV_MOBILEAPNSFORIPAD = (-2147461058);
    public static final int  DSSCOM_C_PDS_DEV_MOBILEAPNSFORIPAD_DESC = (-2147461057);
    public static final int  DSSCOM_C_PDS_DEV_MOBILEAPNSFORIPHONE = (-2147461056);
    public static final int  DSSCOM_C_PDS_DEV_MOBILEAPNSFORIPHONE_DESC = (-2147461055);
    public static final int  DSSCOM_C_PDS_TRANS_MOBILECLIENTIPAD = (-2147461054);
    public static final int  DSSCOM_C_PDS_TRANS_MOBILECLIENTIPAD_DESC = (-2147461053);
    public static final int  DSSCOM_C_PDS_TRANS_MOBILECLIENTIPHONE = (-2147461052);
    public static final int  DSSCOM_C_PDS_TRANS_MOBILECLIENTIPHONE_DESC = (-2147461051);
    public static final int  DSSCOM_C_PDS_NEWCONF_DIDATABASEINSTANCE = (-2147461050);
    public static final int  DSSCOM_C_PDS_NEWCONF_DIDATABASEINSTANCE_DESC = (-2147461049);
    public static final int  DSSCOM_C_PDS_NEWPRJ_DASHBOARDS_N = (-2147461048);
    public static final int  DSSCOM_C_PDS_NEWPRJ_PORTABLE_DASHBOARDS_N = (-2147461047);
    public static final int  DSSCOM_C_PDS_NEWPRJ_PORTABLE_DASHBOARDS_IPAD_N = (-2147461046);
    public static final int  DSSCOM_C_PDS_NEWPRJ_PORTABLE_DASHBOARDS_IPHONE_N = (-2147461045);
    public static final int  DSSCOM_C_PDS_NEWPRJ_PORTABLE_DASHBOARDS_WEB_N = (-2147461044);
    public static final int  DSSCOM_C_PDS_FUNCPROP_RANK_NULLINCLUDE = (-2147461043);
    public static final int  DSSCOM_C_PDS_FUNC_BITAND = (-2147461042);
    public static final int  DSSCOM_C_PDS_FUNC_BITOR = (-2147461041);
    public static final int  DSSCOM_C_PDS_FUNC_BITXOR = (-2147461040);
    public static final int  DSSCOM_C_PDS_FUNC_BITNOT = (-2147461039);
    public static final int  DSSCOM_C_PDS_FUNC_BITLEFTSHIFT = (-2147461038);
    public static final int  DSSCOM_C_PDS_FUNC_BITRIGHTSHIFT = (-2147461037);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_SCATTER_921 = (-2147461036);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_BUBBLE_921 = (-2147461035);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_VERTICALAREA_921 = (-2147461034);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_HORIZONTAL_AREA_921 = (-2147461033);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_VERTICALBAR_921 = (-2147461032);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_HORIZONTALBAR_921 = (-2147461031);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_VERTICALLINE_921 = (-2147461030);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_HORIZONTALLINE_921 = (-2147461029);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_PIE_921 = (-2147461028);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_POLAR_921 = (-2147461027);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_RADAR_921 = (-2147461026);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_HILO_921 = (-2147461025);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_HISTOGRAM_921 = (-2147461024);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_3DRISERS_921 = (-2147461023);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_3DFLOATING_921 = (-2147461022);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_3DCONNECTGROUP_921 = (-2147461021);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_3DCONNECTSERIES_921 = (-2147461020);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_3DSURFACE_921 = (-2147461019);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_3DSCATTER_921 = (-2147461018);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_GAUGE_921 = (-2147461017);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_FUNNEL_921 = (-2147461016);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_PARETO_921 = (-2147461015);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_BOXPLOT_921 = (-2147461014);
    public static final int  DSSCOM_C_PDS_GRAPHSTYLE_GANTT_921 = (-2147461013);
    public static final int  DSSCOM_C_PDS_NEWPRJ_SAMPLE_DASHBOARDS_N = (-2147461012);
    public static final int  DSSCOM_C_PDS_NEWCONF_STATISTICSINSTANCE = (-2147461011);

	/*
	 * Error code constants used by the Web API.
	 */
    public static final int DSSCOM_C_PDS_NEWCONF_STATISTICSINSTANCE_DESC = 0x8000586E;
	public static final int DSSCOM_C_PDS_NEWPRJ_LAYERS_N = 0x8000586F;
	public static final int DSSCOM_C_PDS_FUNCARG_HMEDIAN_NUM_HIST1 = 0x80005870;
	public static final int DSSCOM_C_PDS_FUNDESC_HMEDIAN = 0x80005871;

	public static final int DSSCOM_C_PDS_GRAPHSTYLE_VERTICALAREA_932 = 0x80005872;
	public static final int DSSCOM_C_PDS_GRAPHSTYLE_HORIZONTALAREA_932 = 0x80005873;
	public static final int DSSCOM_C_PDS_GRAPHSTYLE_VERTICALBAR_932 = 0x80005874;
	public static final int DSSCOM_C_PDS_GRAPHSTYLE_HORIZONTALBAR_932 = 0x80005875;
	public static final int DSSCOM_C_PDS_GRAPHSTYLE_VERTICALLINE_932 = 0x80005876;
	public static final int DSSCOM_C_PDS_GRAPHSTYLE_HORIZONTALLINE_932 = 0x80005877;
	public static final int DSSCOM_C_PDS_GRAPHSTYLE_PIE_932 = 0x80005878;
	public static final int DSSCOM_C_PDS_GRAPHSTYLE_SCATTER_932 = 0x80005879;
	public static final int DSSCOM_C_PDS_GRAPHSTYLE_POLAR_932 = 0x8000587A;
	public static final int DSSCOM_C_PDS_GRAPHSTYLE_RADAR_932 = 0x8000587B;
	public static final int DSSCOM_C_PDS_GRAPHSTYLE_BUBBLE_932 = 0x8000587C;
	public static final int DSSCOM_C_PDS_GRAPHSTYLE_HILO_932 = 0x8000587D;
	public static final int DSSCOM_C_PDS_GRAPHSTYLE_HISTOGRAM_932 = 0x8000587E;
	public static final int DSSCOM_C_PDS_GRAPHSTYLE_3DRISERS_932 = 0x8000587F;
	public static final int DSSCOM_C_PDS_GRAPHSTYLE_3DFLOATING_932 = 0x80005880;
	public static final int DSSCOM_C_PDS_GRAPHSTYLE_3DCONNECTGROUP_932 = 0x80005881;
	public static final int DSSCOM_C_PDS_GRAPHSTYLE_3DCONNECTSERIES_932 = 0x80005882;
	public static final int DSSCOM_C_PDS_GRAPHSTYLE_3DSURFACE_932 = 0x80005883;
	public static final int DSSCOM_C_PDS_GRAPHSTYLE_3DSCATTER_932 = 0x80005884;
	public static final int DSSCOM_C_PDS_GRAPHSTYLE_GAUGE_932 = 0x80005885;

	public static final int DSSCOM_C_PDS_GRAPHSTYLE_FUNNEL_932 = 0x80005886;
	public static final int DSSCOM_C_PDS_GRAPHSTYLE_PARETO_932 = 0x80005887;
	public static final int DSSCOM_C_PDS_GRAPHSTYLE_BOXPLOT_932 = 0x80005888;
	public static final int DSSCOM_C_PDS_GRAPHSTYLE_GANTT_932 = 0x80005889;
	public static final int DSSCOM_C_PDS_FUNCPROP_AGGFUNC_ISREMOVABLE = 0x8000588A;
	public static final int DSSCOM_C_PDS_FUNC_BANDNAMES = 0x8000588B;
	public static final int DSSCOM_C_PDS_TRANS_FTP = 0x8000588C;
	public static final int DSSCOM_C_PDS_TRANS_FTP_DESC = 0x8000588D;
	public static final int DSSCOM_C_PDS_FUNC_TODATE = 0x8000588E;
	public static final int DSSCOM_C_PDS_FUNC_TOSTRING = 0x8000588F;
	public static final int DSSCOM_C_PDS_FUNC_IFBYDIMTY = 0x80005890;
	public static final int DSSCOM_C_PDS_FUNCARG_IFBYDIMTY_DIMENSIONALITY = 0x80005891;
	public static final int DSSCOM_C_PDS_FUNCARG_IFBYDIMTY_HIGHEROREQUALBRANCH = 0x80005892;
	public static final int DSSCOM_C_PDS_FUNCARG_IFBYDIMTY_LOWERBRANCH = 0x80005893;
	public static final int DSSCOM_C_PDS_FUNC_PERCENTRANKRELATIVE = 0x80005894;
	public static final int DSSCOM_C_PDS_FUNC_PERCENTRANKRELATIVE_INCLUSIVE = 0x80005895;
	public static final int DSSCOM_C_PDS_FUNC_PERCENTRANKRELATIVE_RANKOUTLIERS = 0x80005896;
	public static final int DSSCOM_C_PDS_FUNC_PERCENTRANKRELATIVE_SIGNIFICANCE = 0x80005897;
	public static final int DSSCOM_C_PDS_FUNC_PERCENTRANKRELATIVE_TRANCATE = 0x80005898;
	public static final int DSSCOM_C_PDS_DEV_FTP_LOC = 0x80005899;
	public static final int DSSCOM_C_PDS_DEV_FTP_LOC_DESC = 0x8000589A;
	public static final int DSSCOM_C_PDS_FIN_XIRR = 0x8000589B;
	public static final int DSSCOM_C_PDS_FUNCARG_XIRR_PAYMENTS = 0x8000589C;
	public static final int DSSCOM_C_PDS_FUNCARG_XIRR_DATES = 0x8000589D;
	public static final int DSSCOM_C_PDS_FUNCARG_XIRR_RATE = 0x8000589E;
	public static final int DSSCOM_C_PDS_FUNCARG_XIRR_GUESS = 0x8000589F;
	public static final int DSSCOM_C_PDS_FIN_XNPV = 0x800058A0;
	public static final int DSSCOM_C_PDS_FUNCARG_XNPV_PAYMENTS = 0x800058A1;
	public static final int DSSCOM_C_PDS_FUNCARG_XNPV_DATES = 0x800058A2;
	public static final int DSSCOM_C_PDS_FUNCARG_XNPV_RATE = 0x800058A3;
	public static final int DSSCOM_C_PDS_FUNCARG_XNPV_VALUE = 0x800058A4;
	public static final int DSSCOM_C_PDS_FUNCARG_DATETOSTRING_ARG2 = 0x800058A5;
	public static final int DSSCOM_C_PDS_FUNC_STRING_BEGINSWITH = 0x800058A6;
	public static final int DSSCOM_C_PDS_FUNC_STRING_ENDSWITH = 0x800058A7;
	public static final int DSSCOM_C_PDS_FUNC_STRING_CONTAINS = 0x800058A8;
	public static final int DSSCOM_C_PDS_FUNC_STRING_REPLACE = 0x800058A9;
	public static final int DSSCOM_C_PDS_FUNC_STRING_MATCH = 0x800058AA;
	public static final int DSSCOM_C_PDS_FUNC_STRING_SPLIT = 0x800058AB;
	public static final int DSSCOM_C_PDS_FUNC_STRING_CHAR = 0x800058AC;
	public static final int DSSCOM_C_PDS_FUNC_STRING_REPEAT = 0x800058AD;
	public static final int DSSCOM_C_PDS_FUNC_DATETIME_DATEDIFF = 0x800058AE;
	public static final int DSSCOM_C_PDS_LTPALETTE = 0x800058AF;
	public static final int DSSCOM_C_PDS_LTPALETTE_DESC = 0x800058B0;
	public static final int DSSCOM_C_PDS_DTPALETTE = 0x800058B1;
	public static final int DSSCOM_C_PDS_DTPALETTE_DESC = 0x800058B2;
    public static final int DSSCOM_C_PDS_FUNC_WeighStdevP = 0x800058B3;
    public static final int DSSCOM_C_WeghtStdevP_Value = 0x800058B4;
    public static final int DSSCOM_C_WeightStdevP_Weights = 0x800058B5;
    public static final int DSSCOM_C_WeightMeanAve = 0x800058B6;
    public static final int DSSCOM_C_WeightMeanAve_Values = 0x800058B7;
    public static final int DSSCOM_C_WeightMeanAve_Weights = 0x800058B8;

	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT0 = 0x800058B9;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT1 = 0x800058BA;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT2 = 0x800058BB;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT3 = 0x800058BC;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT4 = 0x800058BD;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT5 = 0x800058BE;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT6 = 0x800058BF;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT7 = 0x800058C0;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT8 = 0x800058C1;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT9 = 0x800058C2;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT10 = 0x800058C3;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT11 = 0x800058C4;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT12 = 0x800058C5;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT13 = 0x800058C6;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT14 = 0x800058C7;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT15 = 0x800058C8;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT16 = 0x800058C9;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT17 = 0x800058CA;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT18 = 0x800058CB;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT19 = 0x800058CC;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT20 = 0x800058CD;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT21 = 0x800058CE;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT22 = 0x800058CF;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT23 = 0x800058D0;

    public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT0_DESC = 0x800058D1;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT1_DESC = 0x800058D2;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT2_DESC = 0x800058D3;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT3_DESC = 0x800058D4;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT4_DESC = 0x800058D5;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT5_DESC = 0x800058D6;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT6_DESC = 0x800058D7;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT7_DESC = 0x800058D8;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT8_DESC = 0x800058D9;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT9_DESC = 0x800058DA;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT10_DESC = 0x800058DB;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT11_DESC = 0x800058DC;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT12_DESC = 0x800058DD;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT13_DESC = 0x800058DE;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT14_DESC = 0x800058DF;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT15_DESC = 0x800058E0;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT16_DESC = 0x800058E1;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT17_DESC = 0x800058E2;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT18_DESC = 0x800058E3;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT19_DESC = 0x800058E4;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT20_DESC = 0x800058E5;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT21_DESC = 0x800058E6;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT22_DESC = 0x800058E7;
	public static final int DSSCOM_C_PDS_NEWCNFG_DAILYAT23_DESC = 0x800058E8;

	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT0 = 0x800058E9;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT1 = 0x800058EA;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT2 = 0x800058EB;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT3 = 0x800058EC;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT4 = 0x800058ED;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT5 = 0x800058EE;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT6 = 0x800058EF;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT7 = 0x800058F0;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT8 = 0x800058F1;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT9 = 0x800058F2;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT10 = 0x800058F3;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT11 = 0x800058F4;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT12 = 0x800058F5;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT13 = 0x800058F6;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT14 = 0x800058F7;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT15 = 0x800058F8;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT16 = 0x800058F9;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT17 = 0x800058FA;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT18 = 0x800058FB;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT19 = 0x800058FC;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT20 = 0x800058FD;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT21 = 0x800058FE;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT22 = 0x800058FF;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT23 = 0x80005900;

	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT0_DESC = 0x80005901;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT1_DESC = 0x80005902;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT2_DESC = 0x80005903;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT3_DESC = 0x80005904;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT4_DESC = 0x80005905;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT5_DESC = 0x80005906;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT6_DESC = 0x80005907;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT7_DESC = 0x80005908;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT8_DESC = 0x80005909;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT9_DESC = 0x8000590A;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT10_DESC = 0x8000590B;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT11_DESC = 0x8000590C;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT12_DESC = 0x8000590D;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT13_DESC = 0x8000590E;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT14_DESC = 0x8000590F;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT15_DESC = 0x80005910;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT16_DESC = 0x80005911;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT17_DESC = 0x80005912;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT18_DESC = 0x80005913;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT19_DESC = 0x80005914;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT20_DESC = 0x80005915;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT21_DESC = 0x80005916;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT22_DESC = 0x80005917;
	public static final int DSSCOM_C_PDS_NEWCNFG_WEEKDAYAT23_DESC = 0x80005918;

	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT0 = 0x80005919;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT1 = 0x8000591A;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT2 = 0x8000591B;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT3 = 0x8000591C;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT4 = 0x8000591D;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT5 = 0x8000591E;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT6 = 0x8000591F;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT7 = 0x80005920;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT8 = 0x80005921;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT9 = 0x80005922;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT10 = 0x80005923;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT11 = 0x80005924;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT12 = 0x80005925;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT13 = 0x80005926;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT14 = 0x80005927;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT15 = 0x80005928;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT16 = 0x80005929;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT17 = 0x8000592A;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT18 = 0x8000592B;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT19 = 0x8000592C;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT20 = 0x8000592D;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT21 = 0x8000592E;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT22 = 0x8000592F;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT23 = 0x80005930;

	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT0_DESC = 0x80005931;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT1_DESC = 0x80005932;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT2_DESC = 0x80005933;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT3_DESC = 0x80005934;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT4_DESC = 0x80005935;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT5_DESC = 0x80005936;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT6_DESC = 0x80005937;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT7_DESC = 0x80005938;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT8_DESC = 0x80005939;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT9_DESC = 0x8000593A;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT10_DESC = 0x8000593B;
	public static final int DSSCOM_C_PDS_NEWCNFG_STARTOFMONTHAT11_DESC = 0x8000593C;

	// Numeric codes that identify localized error and string messages.
	/*************************************************************************
	 *  Generics tag tokens
	 * ***********************************************************************/
	public static final int GENERICS_TAG_STRUCTURE_GRAPH_NODEMAP                 	 	    = -2147458879;
	public static final int GENERICS_TAG_STRUCTURE_GRAPH_ENDNODE                 	 	    = -2147458878;
	public static final int GENERICS_TAG_STRUCTURE_GRAPH_NODE                    	 	    = -2147458877;
	public static final int GENERICS_TAG_STRUCTURE_GRAPH_EDGE                    	 	    = -2147458876;
	public static final int GENERICS_TAG_STRUCTURE_GROUPBY_UNITS                 	 	    = -2147458875;
	public static final int GENERICS_TAG_STRUCTURE_GROUPBY_UNIT                  	 	    = -2147458874;
	public static final int GENERICS_TAG_STRUCTURE_RW_FIELDS                     	 	    = -2147458873;
	public static final int GENERICS_TAG_STRUCTURE_RW_FIELD                      	 	    = -2147458872;
	public static final int GENERICS_TAG_STRUCTURE_DBTABLE_KEY                   	 	    = -2147458871;
	public static final int GENERICS_TAG_STRUCTURE_DBTABLE_KEYS                  	 	    = -2147458870;
	public static final int GENERICS_TAG_STRUCTURE_ATTR_FORMS                   	 	    = -2147458869;
	public static final int GENERICS_TAG_STRUCTURE_PROMPTVALUE_BIGDEC                	 	= -2147458868;
	public static final int GENERICS_TAG_STRUCTURE_ATTR_FORMWRAPS                	 	    = -2147458867;
	public static final int GENERICS_TAG_STRUCTURE_METRICINFO                    	 	    = -2147458866;
	public static final int GENERICS_TAG_STRUCTURE_METRICINFOS                   	 	    = -2147458865;
	public static final int GENERICS_TAG_STRUCTURE_ATTR_INFOS                    	 	    = -2147458864;
	public static final int GENERICS_TAG_STRUCTURE_DIM_INFO                      	 	    = -2147458863;
	public static final int GENERICS_TAG_STRUCTURE_DIM_INFOS                     	 	    = -2147458862;
	public static final int GENERICS_TAG_STRUCTURE_MDX_SAPVARIABLE               			= -2147458861;
	public static final int GENERICS_TAG_STRUCTURE_MDX_SAPVARIABLES             		  	= -2147458860;
	public static final int GENERICS_TAG_STRUCTURE_MDXSAPVAR_INFO               			= -2147458859;
	public static final int GENERICS_TAG_STRUCTURE_MDX_SAPVAR_INFOS              			= -2147458858;
	public static final int GENERICS_TAG_STRUCTURE_MDX_SAPVAR_SHELL           		   	= -2147458857;
	public static final int GENERICS_TAG_STRUCTURE_MDX_SAPVAR_SHELLS          		   	= -2147458856;
	public static final int GENERICS_TAG_STRUCTURE_PROMPT_ANSWER              		   	= -2147458855;
	public static final int GENERICS_TAG_STRUCTURE_USER_ANSWERS               		   	= -2147458854;
	public static final int GENERICS_TAG_STRUCTURE_SQL_QUERIES				  		   	= -2147458853;
	public static final int GENERICS_TAG_STRUCTURE_SQL_QUERY					  		   	= -2147458852;
	public static final int GENERICS_TAG_STRUCTURE_SQL_TABLE					  		   	= -2147458851;
	public static final int GENERICS_TAG_STRUCTURE_SQL_COLUMN					  		   	= -2147458850;
	public static final int GENERICS_TAG_STRUCTURE_SQL_QUERY_COLUMN				  		   	= -2147458849;
	public static final int GENERICS_TAG_STRUCTURE_SQL_JOIN						  		   	= -2147458848;
	public static final int GENERICS_TAG_STRUCTURE_SQL_TABLES					  		   	= -2147458847;
	public static final int GENERICS_TAG_STRUCTURE_SQL_COLUMNS					  		   	= -2147458846;
	public static final int GENERICS_TAG_STRUCTURE_SQL_QUERY_COLUMNS				  	   	= -2147458845;
	public static final int GENERICS_TAG_STRUCTURE_SQL_JOINS					  		   	= -2147458844;
	public static final int GENERICS_TAG_STRUCTURE_DELIVERY_SECTIONS			  		   	= -2147458843;
	public static final int GENERICS_TAG_STRUCTURE_DELIVERY_SECTION				  		   	= -2147458842;
	public static final int GENERICS_TAG_STRUCTURE_TABLES								   	= -2147458841;
	public static final int GENERICS_TAG_STRUCTURE_LOCALIZED_DBCONNECTION				  	= -2147458840;
	public static final int GENERICS_TAG_STRUCTURE_CHANGE_JOURNAL			  		   	    = -2147458800;
	public static final int GENERICS_TAG_STRUCTURE_CHANGE_JOURNAL_LIST			   	    	= -2147458799;
	public static final int GENERICS_TAG_STRUCTURE_CHANGE_JOURNAL_ENTRY				  	   	= -2147458798;
	public static final int GENERICS_TAG_STRUCTURE_CHANGE_JOURNAL_OBJECT_LIST			  	= -2147458797;
	public static final int GENERICS_TAG_STRUCTURE_CHANGE_JOURNAL_OBJECT_ENTRY				= -2147458796;
	public static final int GENERICS_TAG_STRUCTURE_CHANGE_JOURNAL_LINK_ITEM_LIST			= -2147458795;
	public static final int GENERICS_TAG_STRUCTURE_CHANGE_JOURNAL_LINK_ITEM_ENTRY		 	= -2147458794;
	public static final int GENERICS_TAG_STRUCTURE_CHANGE_JOURNAL_COMMENTS			  	   	= -2147458793;
    public static final int GENERICS_TAG_STRUCTURE_OBJECT_REFERENCE						  	= -2147458792;
    public static final int GENERICS_TAG_STRUCTURE_OBJECT_REFERENCES					  	= -2147458791;
    public static final int GENERICS_TAG_STRUCTURE_DERIVEDELEMENTS                    		= -2147458784;
    public static final int GENERICS_TAG_HR_COMMENT                                    		= -2147458783;

	public static final int GENERICS_TAG_STRUCTURE_BROWSER 								    = -2147456000;
	public static final int GENERICS_TAG_STRUCTURE_DEFINITION                                 = -2147455872;
	public static final int GENERICS_TAG_STRUCTURE_MULTILINGUAL_COMMENTS 					= -2147455745;
	public static final int GENERICS_TAG_STRUCTURE_COMMENTS                                   = -2147455744;
	public static final int GENERICS_TAG_STRUCTURE_TYPE                                       = -2147455488;
	public static final int GENERICS_TAG_STRUCTURE_END                                        = -2147450881;
	
	public static final int DSSCOM_STR_SUBTYPECUSTOMGROUP										= -2147450880;
	public static final int DSSCOM_STR_SUBTYPEFILTERPARTITION									= -2147450879;
	public static final int DSSCOM_STR_SUBTYPEREPORTGRAPH										= -2147450878;
	public static final int DSSCOM_STR_SUBTYPEREPORTENGINE										= -2147450877;
	public static final int DSSCOM_STR_SUBTYPEREPORTTEXT										= -2147450876;
	public static final int DSSCOM_STR_SUBTYPEREPORTDATAMART									= -2147450875;
	public static final int DSSCOM_STR_SUBTYPEREPORTBASE										= -2147450874;
	public static final int DSSCOM_STR_SUBTYPEREPORTGRIDANDGRAPH								= -2147450873;
	public static final int DSSCOM_STR_SUBTYPEREPORTNONINTERACTIVE								= -2147450872;
	public static final int DSSCOM_STR_SUBTYPEREPORTCUBE										= -2147450871;
	public static final int DSSCOM_STR_SUBTYPESUBTOTALDEFINITION								= -2147450870;
	public static final int DSSCOM_STR_SUBTYPESYSTEMSUBTOTAL									= -2147450869;
	public static final int DSSCOM_STR_SUBTYPEMETRICDMX											= -2147450868;
	public static final int DSSCOM_STR_SUBTYPEFOLDERSYSTEM										= -2147450867;
	public static final int DSSCOM_STR_SUBTYPEPROMPTBOOLEAN										= -2147450866;
	public static final int DSSCOM_STR_SUBTYPEPROMPTLONG										= -2147450865;
	public static final int DSSCOM_STR_SUBTYPEPROMPTSTRING										= -2147450864;
	public static final int DSSCOM_STR_SUBTYPEPROMPTDOUBLE										= -2147450863;
	public static final int DSSCOM_STR_SUBTYPEPROMPTDATE										= -2147450862;
	public static final int DSSCOM_STR_SUBTYPEPROMPTOBJECTS										= -2147450861;
	public static final int DSSCOM_STR_SUBTYPEPROMPTELEMENTS									= -2147450860;
	public static final int DSSCOM_STR_SUBTYPEPROMPTEXPRESSION									= -2147450859;
	public static final int DSSCOM_STR_SUBTYPEPROMPTEXPRESSIONDRAFT								= -2147450858;
	public static final int DSSCOM_STR_SUBTYPEPROMPTDIMTY										= -2147450857;
	public static final int DSSCOM_STR_SUBTYPEPROMPTBIGDECIMAL 									= -2147450856;
	public static final int DSSCOM_STR_SUBTYPEFUNCTIONTHIRDPARTY								= -2147450855;
	public static final int DSSCOM_STR_SUBTYPEATTRIBUTEROLE										= -2147450854;
	public static final int DSSCOM_STR_SUBTYPEATTRIBUTETRANSFORMATION							= -2147450853;
	public static final int DSSCOM_STR_SUBTYPEATTRIBUTEABSTRACT									= -2147450852;
	public static final int DSSCOM_STR_SUBTYPEDIMENSIONUSER										= -2147450851;
	public static final int DSSCOM_STR_SUBTYPEDIMENSIONORDERED									= -2147450850;
	public static final int DSSCOM_STR_SUBTYPEDIMENSIONUSERHIERARCHY							= -2147450849;
	public static final int DSSCOM_STR_SUBTYPETABLEPARTITIONMD									= -2147450848;
	public static final int DSSCOM_STR_SUBTYPETABLEPARTITIONWH									= -2147450847;
	public static final int DSSCOM_STR_SUBTYPEFORMSYSTEM										= -2147450846;
	public static final int DSSCOM_STR_SUBTYPEFORMNORMAL										= -2147450845;
	public static final int DSSCOM_STR_SUBTYPECOLUMNNORMAL										= -2147450844;
	public static final int DSSCOM_STR_SUBTYPECOLUMNCUSTOM										= -2147450843;
	public static final int DSSCOM_STR_SUBTYPEUSERGROUP											= -2147450842;
	public static final int DSSCOM_STR_SUBTYPEROLETRANSFORMATION								= -2147450841;
	public static final int DSSCOM_STR_SUBTYPEDBTABLEPMT										= -2147450840;
	public static final int DSSCOM_STR_SUBTYPEREPORTWRITINGDOCUMENT								= -2147450839;
	public static final int DSSCOM_STR_SUBTYPEMONITORPERFORMANCE								= -2147450838;
	public static final int DSSCOM_STR_SUBTYPEMONITORJOBS										= -2147450837;
	public static final int DSSCOM_STR_SUBTYPEMONITORUSERCONNECTIONS							= -2147450836;
	public static final int DSSCOM_STR_SUBTYPEMONITORDBCONNECTIONS								= -2147450835;
	public static final int DSSCOM_STR_SUBTYPEPROMPTANSWER										= -2147450834;
	public static final int DSSCOM_STR_SUBTYPEPROMPTANSWERBOOLEAN								= -2147450833;
	public static final int DSSCOM_STR_SUBTYPEMETRICTRAINING									= -2147450832;
	public static final int DSSCOM_STR_SUBTYPEREPORTINCREMENTALREFRESH							= -2147450831;
	public static final int DSSCOM_STR_SUBTYPEREPORTTRANSACTION									= -2147450830;
	public static final int DSSCOM_STR_SUBTYPESEGMENTOBJECT										= -2147450829;
	public static final int DSSCOM_STR_SUBTYPEEXTERNALSHORTCUTURL								= -2147450828;
	public static final int DSSCOM_STR_SUBTYPEEXTERNALSHORTCUTSNAPSHOT							= -2147450827;
	public static final int DSSCOM_STR_SUBTYPEDOCUMENTTHEME										= -2147450826;

	/*************************************************************************
	 *  Governing settings and their descriptions
	 * ***********************************************************************/
	public static final int DSSCOM_STR_GOVERNING_MAX_ELAPSE_TIME 								= -2147446784;
	public static final int DSSCOM_STR_GOVERNING_MAX_WH_EXECUTE_TIME							= -2147446783;
	public static final int DSSCOM_STR_GOVERNING_MAX_MEMORY_RESULT_SETS							= -2147446782;
	public static final int DSSCOM_STR_GOVERNING_MAX_ACTIVE_JOB_PER_USER 						= -2147446781;
	public static final int DSSCOM_STR_GOVERNING_MAX_ACTIVE_WH_JOB_PER_USER						= -2147446780;
	public static final int DSSCOM_STR_GOVERNING_MAX_QUOTA_FOR_DATA_IMPORT 						= -2147446779;
	public static final int DSSCOM_STR_GOVERNING_MAX_FILE_SIZE_DATA_IMPORT  					= -2147446778;
	public static final int DSSCOM_STR_GOVERNING_MAX_SUB_PER_USER  								= -2147446777;
	public static final int DSSCOM_STR_GOVERNING_MAX_SUB_PER_SCHEDULE							= -2147446776;
	public static final int DSSCOM_STR_GOVERNING_MAX_RETENTION_TIME_HL          				= -2147446775;
	public static final int DSSCOM_STR_GOVERNING_MAX_NUMBER_HL_MSGS  			  				= -2147446774;
	public static final int DSSCOM_STR_GOVERNING_MAX_ELAPSE_TIME_DESC 							= -2147446016;
	public static final int DSSCOM_STR_GOVERNING_MAX_WH_EXECUTE_TIME_DESC						= -2147446015;
	public static final int DSSCOM_STR_GOVERNING_MAX_MEMORY_RESULT_SETS_DESC					= -2147446014;
	public static final int DSSCOM_STR_GOVERNING_MAX_ACTIVE_JOB_PER_USER_DESC 					= -2147446013;
	public static final int DSSCOM_STR_GOVERNING_MAX_ACTIVE_WH_JOB_PER_USER_DESC				= -2147446012;
	public static final int DSSCOM_STR_GOVERNING_MAX_QUOTA_FOR_DATA_IMPORT_DESC 				= -2147446011;
	public static final int DSSCOM_STR_GOVERNING_MAX_FILE_SIZE_DATA_IMPORT_DESC  				= -2147446010;
	public static final int DSSCOM_STR_GOVERNING_MAX_SUB_PER_USER_DESC  						= -2147446009;
	public static final int DSSCOM_STR_GOVERNING_MAX_SUB_PER_SCHEDULE_DESC						= -2147446008;
	public static final int DSSCOM_STR_GOVERNING_MAX_RETENTION_TIME_HL_DESC 					= -2147446007;
	public static final int DSSCOM_STR_GOVERNING_MAX_NUMBER_HL_MSGS_DESC  		 				= -2147446006;
	
	
	
	/*************************************************************************
	 * Error codes 
	 * ***********************************************************************/
	public static final int MDUPD_C_HL_ConvertContactError 				                        = -2147443648;
	public static final int MDUPD_C_HL_ConvertSubscriptionError 		                        = -2147443647;
	public static final int MDUPD_C_HL_SavingSubscriptionError 			                        = -2147443646;
	public static final int QE_STR_STAT_PARTITION           			 						= -2147443645;
	public static final int QE_STR_STAT_IDT_BEGIN           			 						= -2147443644;
	public static final int QE_STR_STAT_IDT_END           			 							= -2147443643;
	public static final int SE_E_DBROLE_SCHEMA_EXCEPTION	 										= -2147050424;
	
	
	
	public final static int AE_DISABLEMERGEDE = -2147181482;
	
	// Search Services
	public final static int DSSCOM_C_SEARCH_SERVICES_CLIENT 									= -2147443448; 
	public final static int DSSCOM_C_SEARCH_SERVICES_SERVER 									= -2147443447;
	public final static int DSSCOM_C_CATALOG_SOURCE                 			 				= -2147443446;
	public final static int DSSCOM_C_CATALOG_SERVER2                 			 				= -2147443445;
	public final static int DSSCOM_C_CATALOG_NET_CLIENT            			 					= -2147443443;
	public final static int DSSCOM_C_CATALOG_NET_SERVER          			 					= -2147443442;
	
	public final static int GENERICS_TAG_HR_RWNODE_CONTROL_SUBSEQUENT_DISPLAY_MESSAGE			= -2147443441;
	public final static int GENERICS_TAG_HR_RWNODE_CONTROL_DISPLAY_TEXT			     			= -2147443440;

	public final static int RPTSVC_C_RANK_BREAKBY_NAME_ASCENDING                 				= -2147443439;
	public final static int RPTSVC_C_RANK_BREAKBY_NAME_DESCENDING               				= -2147443438;
	public final static int RPTSVC_C_RANK_NAME_ASCENDING                 						= -2147443437;
	public final static int RPTSVC_C_RANK_NAME_DESCENDING               						= -2147443436;
	
	public final static int DSSCOM_C_SCHEMA_MANIPULATOR 										= -2147443435;
	public final static int DSSCOM_C_CATALOG_CONTENT_SOURCE                 			 		= -2147443434;
	public final static int RPTSVC_C_RWD_TAB_NAME                 			 					= -2147443433;
	
	public final static int MDUPD_C_UnifyDSObject                    							= -2147443432;
	public final static int MDUPD_C_UnifyDSInstance             								= -2147443431;
	public final static int MDUPD_C_UnifyDSInstanceID                  							= -2147443430;
	
	public final static int DSSCOM_STR_SE_STOPWORDS													= -2147443429;
	public final static int SEC_C_ACCESS_RIGHT_THIRD_STARTING_INDEX 							= -2147443428;
	public final static int SEC_C_ACCESS_RIGHT_LONG_NAME_ANNOTATE   							= -2147443427;
	public final static int SEC_C_ACCESS_RIGHT_SHORT_NAME_ANNOTATE  							= -2147443426;
	public final static int SEC_C_ACCESS_RIGHT_DESC_ANNOTATE 		 							= -2147443425;

	public final static int MDUPD_C_REMOVE_FAILED_HL_SCHEDULER									= -2147443424;
    
    public final static int DFC_ENG_HETERDB_RWD_NO_PRIVILEGE									= -2147181279;
    public final static int DFC_ENG_METRIC_IN_SECURITYFILTER_NOT_ALLOWED						= -2147181278;
	
    public final static int MDUPD_C_UpdateInstanceStatus = -2147443421;
    public final static int MDUPD_E_UpdateInstanceStatus = -2147181276;
    
    public final static int MSI_NCS_E_NO_DSPROP_TABLES						        = -2147050203;
    public final static int MSI_NCS_DEL_NOT_FTP						                 	= -2147050202;
    public final static int MSI_NCS_INVALID_FTP_LOCATION_LOGIN_ERROR				   	= -2147050201;
    public final static int MSI_NCS_INVALID_FTP_LOCATION_NOT_WRITABLE			   		= -2147050200;
    public final static int MSI_NCS_INVALID_FTP_LOCATION			                   	= -2147050199;
    public final static int MSI_NCS_INVALID_FTP_LOCATION_COULDNT_CONNECT		        = -2147050198;
    public final static int E_MSI_MISSING_EXTERNAL_SOURCE_ACCOUNT_ID		 	    	= -2147050197;
    public final static int MSI_DS_SYSSCHEDULE_MISSING		 	    					= -2147050192;
    public final static int MSI_DS_SYSSCHEDULE_MISMATCH								 	= -2147050191;
    public final static int MSI_SCHEDULE_REQUESTNAME_DSSCMDNEWSSTAND						= -2147050190;
    public final static int E_MSI_MPPMODE_UNMATCH						        	    = -2147050189;
    public final static int E_MSI_ACL_ERROR						                 	 	= -2147050188;
    
    public final static int DSSCOM_STR_LINK_ATTRIBUTE_GEO_ROLES_NOT_SAME_FORM   		= -2147443201;
    public final static int DSSCOM_STR_LINK_ATTRIBUTE_MISSING_FORMS    				= -2147443200;
    public final static int DSSCOM_STR_LINK_ATTRIBUTE_INCOMPATIBLE_FORMS    		= -2147443199;
    public final static int DSSCOM_STR_LINK_ATTRIBUTE_INCOMPATIBLE_DATA_TYPES    	= -2147443198;
    public final static int DSSCOM_STR_LINK_ATTRIBUTE_INCOMPATIBLE_GEO_ROLES    	= -2147443197;
    
    public final static int MDSVR_Object_ID_Change  					            	 	= -2147443196;
    public final static int QE_E_DATA_TRANCATED						                 	= -2147181051;

    // OneTier
    public final static int DSSCOM_ONETIER_MENU1                                                 			= -2147443194;
    public final static int DSSCOM_ONETIER_MENU2                                                 			= -2147443193;
    public final static int DSSCOM_ONETIER_MENU3                                                 			= -2147443192;
    public final static int DSSCOM_ONETIER_MENU4                                                 			= -2147443191;
    public final static int DSSCOM_ONETIER_MENU5                                                 			= -2147443190;
    public final static int DSSCOM_ONETIER_MENU6                                                 			= -2147443189;
    public final static int DSSCOM_ONETIER_MENU7                                                 			= -2147443188;
    public final static int DSSCOM_ONETIER_MENU8                                                 			= -2147443187;
    public final static int DSSCOM_ONETIER_MENU9                                                 			= -2147443186;
    public final static int DSSCOM_ONETIER_MANIPULATION_ERROR                                    			= -2147443185;
    public final static int DSSCOM_ONETIER_CREATE_FOLDER_ERROR                                    			= -2147443184;
    public final static int DSSCOM_ONETIER_COMPRESSION_ERROR                                    			= -2147443183;
    public final static int DSSCOM_ONETIER_DECOMPRESSION_ERROR                                    		= -2147443182;
    public final static int DSSCOM_ONETITER_JSON_REQUEST_ERROR                                    		= -2147443181;
    public final static int DSSCOM_ONETIER_XML_FORMAT_ERROR                                    			= -2147443180;
    public final static int DSSCOM_ONETIER_RUN_MANIPULATION_ERROR                                    	= -2147443179;
    public final static int DSSCOM_ONETIER_CONTROLLER_INITIALIZED                                    	= -2147443178;
    public final static int DSSCOM_ONETIER_DSSDATAIMPORT_INITIALIZE_ERROR                                = -2147443177;
    public final static int DSSCOM_ONETIER_DSSCONTROLLER_INITIALIZE_ERROR                                = -2147443176;
    public final static int DSSCOM_ONETIER_INVALID_JSON_PARAMETER_ERROR                                  = -2147443175;
    public final static int DSSCOM_ONETIER_UNIMPLETED_SERVICE_ERROR                                  	 = -2147443174;
    public final static int DSSCOM_ONETIER_MENU10                       								 = -2147443173;
    public final static int DSSCOM_ONETIER_MENU11                       								 = -2147443172;
    public final static int ONETIER_UPDATE_NEW_VERSION													 = -2147443171;

    public final static int DSSCOM_ONETIER_MENU_VIEW													 = -2147443169;
    public final static int DSSCOM_ONETIER_MENU_STYLE													 = -2147443168;
    public final static int DSSCOM_ONETIER_MENU_VIEW_DATASET_PANEL										 = -2147443167;
    public final static int DSSCOM_ONETIER_MENU_VIEW_EDITOR_PANEL										 = -2147443166;
    public final static int DSSCOM_ONETIER_MENU_VIEW_PROPERTIES_PANEL									 = -2147443165;
    public final static int DSSCOM_ONETIER_MENU_VIEW_FILTER_PANEL										 = -2147443164;
    public final static int DSSCOM_ONETIER_MENU_VIEW_VIZ_GALLERY_PANEL									 = -2147443163;
    public final static int DSSCOM_ONETIER_MENU_VIEW_PAGEBY_PANEL										 = -2147443162;

    public final static int SE_E_NULL_CHILDREN_VEC														 = -2147181017;
    public final static int DSSCOM_ONETIER_MENU12 														 = -2147443160;
    public final static int DSSCOM_ONETIER_MENU_PRESENTATION_MODE 										 = -2147443159;

}
