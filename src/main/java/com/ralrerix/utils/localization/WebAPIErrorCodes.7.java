package com.ralrerix.utils.localization;

/**
 * This file shows one section of the larger WebAPIErrorCodes class. This section
 * declares public constants holding numeric error and resource string codes for the
 * reporting, metadata, import, element, and client service areas.
 */
public class WebAPIErrorCodes {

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


}
