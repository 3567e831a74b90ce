package com.ralrerix.utils.localization;

// Numeric codes that identify localized error and string messages.
public class WebAPIErrorCodes {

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
