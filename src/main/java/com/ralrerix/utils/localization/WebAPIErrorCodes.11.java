package com.ralrerix.utils.localization;

/**
 * Integer error codes reported by the web API.
 */
public class WebAPIErrorCodes {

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

}
