/*
 * Package-private table of server command codes. Values run consecutively from 0 through 128, then
 * skip to 132, and DSSServerCmdLast at 133 is one more than the highest command. Each code is a
 * single value, not a bit flag, so commands are never combined. Related commands sit in runs: job
 * control, project control, scheduling, database monitors, logins, web connections, clustering,
 * caching and counters.
 */
package com.ralrerix.webapi;

/*package*/ interface EnumDSSServerCmd {
  /**
   * The first block, 0 to 32, covers server environment, job status, SQL and report requests. The
   * Ex variants at 20 to 22 have their own numbers, apart from their base codes at 8, 9 and 4.
   */
  public static final int KillCache = 0;
  public static final int CloseJob = 1;
  public static final int Echo = 2;
  public static final int SignIn = 3;
  public static final int GetServerEnv = 4;
  public static final int GetServerStatus = 5;
  public static final int GetErrorMsg = 6;
  public static final int GetFinishedJobs = 7;
  public static final int GetJobStatus = 8;
  public static final int GetJobStatusAll = 9;
  public static final int GetSQLstmtCount = 10;
  public static final int GetSQL = 11;
  public static final int IsFinishedJobsInfoReady = 12;
  public static final int KillJob = 13;
  public static final int RequestFinishedJobs = 14;
  public static final int SignOut = 15;
  public static final int PreSubmitJob = 16;
  public static final int SubmitJob = 17;
  public static final int GetServerTime = 18;
  public static final int GetJobInfo = 19;
  public static final int GetJobStatusEx = 20;
  public static final int GetJobStatusAllEx = 21;
  public static final int GetServerEnvEx = 22;
  public static final int GetThreadInfo = 23;
  public static final int DisplayAllJobs = 24;
  public static final int DisplayAllThreads = 25;
  public static final int RunSinglePassSQL = 26;
  public static final int GenerateSQL = 27;
  public static final int GetJobResult = 28;
  public static final int GetJobResultIfReady = 29;
  public static final int GetReportResult = 30;
  public static final int GetMDObject = 31;
  public static final int RunReport = 32;
  public static final int GetMDObjRoot = 33;
  public static final int RunReportByPath = 34;
  public static final int DisplayAllUserSessions = 35;
  public static final int StopServer = 36;
  public static final int LogoutUserFromProject = 37;
  public static final int DisconnectUser = 38;
  public static final int MDObjectRequest = 39;
  public static final int DSSElementRequest = 40;
  public static final int DSSReportRequest = 41;
  public static final int DSSAutoPrompt = 42;
  /**
   * Project lifecycle codes 43 to 46 run open, close, idle, resume in that numeric order.
   */
  public static final int DSSOpenProject = 43;
  public static final int DSSCloseProject = 44;
  public static final int DSSIdleProject = 45;
  public static final int DSSResumeProject = 46;
  public static final int GetUserJobs = 47;
  public static final int GetProjectInstances = 48;
  /**
   * Scheduling codes run from 49 to 55, and each Load and Unload pair has separate single and
   * plural codes.
   */
  public static final int ScheduleCommand = 49;
  public static final int GetScheduleInstances = 50;
  public static final int LoadScheduleObject = 51;
  public static final int UnloadScheduleObject = 52;
  public static final int LoadScheduleObjects = 53;
  public static final int UnloadScheduleObjects = 54;
  public static final int FireEvent = 55;
  public static final int GetDBMonitors = 56;
  public static final int GetDBRoleMonitors = 57;
  public static final int GetDatabaseMonitors = 58;
  public static final int SetDBCLoadLimit = 59;
  public static final int SetDBCConnectionLimit = 60;
  public static final int SetDBRoleLoadLimit = 61;
  public static final int SetDBRoleConnectionLimit = 62;
  public static final int AddRequest = 63;
  public static final int CancelRequest = 64;
  /**
   * LoginPassThru sits apart at 84, so the login variants do not form one contiguous run with
   * these three.
   */
  public static final int LoginStandard = 65;
  public static final int LoginNTCredential = 66;
  public static final int LoginAnonymous = 67;
  /**
   * The Web_ codes 68 to 75 form one block, with the connection pool getter and setter at 72 and
   * 73.
   */
  public static final int Web_DSSServerName = 68;
  public static final int Web_Status = 69;
  public static final int Web_Open = 70;
  public static final int Web_Close = 71;
  public static final int Web_GetConnectionPoolSize = 72;
  public static final int Web_PutConnectionPoolSize = 73;
  public static final int Web_SharedConnections = 74;
  public static final int Web_SharedConnectionClose = 75;
  public static final int Ping = 76;
  public static final int CloseUserSession = 77;
  public static final int GetServerID = 78;
  public static final int GetCollectionSetting = 79;
  public static final int SetCollectionSetting = 80;
  public static final int PurgeStatistics = 81;
  public static final int DSSDSCreateProject = 82;
  public static final int UpdateDiagnostics = 83;
  public static final int LoginPassThru = 84;
  public static final int GetServerMessages = 85;
  public static final int ChangeInBoxMsgStatus = 86;
  public static final int DeleteInBoxMsg = 87;
  public static final int SaveInBoxToFile = 88;
  public static final int RefreshSQLEngineSchema = 89;
  public static final int RefreshUserObjects = 90;
  public static final int ApplyRunTimeSettings = 91;
  public static final int XMLRequest = 92;
  /**
   * Cluster codes fill 93 to 108 without gaps; the administrative join, leave and remove at 106 to
   * 108 parallel 93, 95 and 105.
   */
  public static final int ClusterJoin = 93;
  public static final int ClusterMerge = 94;
  public static final int ClusterLeave = 95;
  public static final int ClusterSynchMetaData = 96;
  public static final int ClusterSynchMembership = 97;
  public static final int ClusterSynchServerLoad = 98;
  public static final int ClusterSynchMemberInfo = 99;
  public static final int ClusterBroadcast = 100;
  public static final int ClusterGetMembership = 101;
  public static final int ClusterReplyMembership = 102;
  public static final int ClusterKeepAlive = 103;
  public static final int ClusterPing = 104;
  public static final int ClusterRemove = 105;
  public static final int ClusterAdminJoin = 106;
  public static final int ClusterAdminLeave = 107;
  public static final int ClusterAdminRemove = 108;
  public static final int GetDiagLogFlag = 109;
  public static final int SetDiagLogFlag = 110;
  public static final int DSSDocumentRequest = 111;
  public static final int GetGeneralCacheInfo = 112;
  public static final int GetReportCacheInfos = 113;
  public static final int CacheAdministrating = 114;
  public static final int SetCacheSwapPolicy = 115;
  public static final int DocumentExecute = 116;
  public static final int GetCachedReportInstance = 117;
  public static final int AddCache = 118;
  public static final int SnapShot = 119;
  public static final int GetServerVersion = 120;
  public static final int AllHeapByteCount = 121;
  public static final int NTCounter = 122;
  public static final int GetInBoxMsgResult = 123;
  public static final int ChangeUserPassword = 124;
  public static final int GetRequestResult = 125;
  public static final int SummaryCounter = 126;
  public static final int ServerMemMisc = 127;
  public static final int GetClusterCacheHitCounts = 128;
  /**
   * No codes are defined for 129 to 131, so a table indexed by command code would have empty slots
   * there.
   */
  public static final int GeminiXmlRequest = 132;
  /**
   * One more than GeminiXmlRequest, the largest value above, so every command code here is below
   * it.
   */
  public static final int DSSServerCmdLast = 133;
};
