/*
 * Assigns integer IDs to individual statistic fields. IDs 0x1 to 0x11 form an open run, and every
 * later group starts at a multiple of 100 (0x64). The bases from 100 to 1000 equal 100 times the
 * module numbers in EnumDSSXMLStatisticModuleID: the Report block at 0xC8 = 200 matches
 * DssXmlStatisticModuleReport = 2. The bases from 1100 to 1400 equal 100 times the ProjSession,
 * ReportManip, Memory and PromptAnswers numbers in EnumDSSXMLStatisticTableID. The values are
 * compile-time int constants, so code that uses them holds only the number, and several names
 * share one number.
 */
package com.ralrerix.webapi;

/**
 * Every field is implicitly public, static and final, so an implementing class can use the names
 * unqualified. Because they are constant expressions, callers compile the literal values into
 * their own code.
 */
public interface EnumDSSXMLStatisticDataID {
    /**
     * Zero lies below every block. The blocks at 1100 and above also give most of their names 0,
     * so a field ID of 0 matches this name and all of those alike.
     */
    public static final int DssXmlStatisticDataIDReserved  = 0x0;

    /**
     * This first run has no Reserved entry and no LastData entry, unlike the blocks from 0x64 on.
     * Its values run one by one from 1 to 17 (0x11) and stay below the first block base of 100.
     */
    public static final int DssXmlStatisticUserSessionID    = 0x1;
    public static final int DssXmlStatisticJobHeaderID      = 0x2;
    public static final int DssXmlStatisticJobID            = 0x3;
    public static final int DssXmlStatisticMDReqHeaderID    = 0x4;
    public static final int DssXmlStatisticMDReqID          = 0x5;
    public static final int DssXmlStatisticElemReqHeaderID  = 0x6;
    public static final int DssXmlStatisticElemReqID        = 0x7;
    public static final int DssXmlStatisticStepJobID        = 0x8;
    public static final int DssXmlStatisticSessionId         = 0x9;
    public static final int DssXmlStatisticScheduleSessionID = 0xA;
    public static final int DssXmlStatisticReportJobID       = 0xB;
    public static final int DssXmlStatisticSecurityID        = 0xC;
    public static final int DssXmlStatisticReportStepID      = 0xD;
    public static final int DssXmlStatisticReportSQLID       = 0xE;
    public static final int DssXmlStatisticReportCOLID       = 0xF;
    public static final int DssXmlStatisticCacheId           = 0x10;
    public static final int DssXmlStatisticDocumentJobId     = 0x11;

    /**
     * Base of the user block: 0x64 = 100 = 100 × DssXmlStatisticModuleUser (1). Its fields take
     * 0x65 through 0x6A, six values in all.
     */
    public static final int DssXmlStatisticUserModuleReserved      = 0x64;
    public static final int DssXmlStatisticUserServer             = 0x65;
    public static final int DssXmlStatisticUserProject            = 0x66;
    public static final int DssXmlStatisticUserName               = 0x67;
    public static final int DssXmlStatisticUserMachine            = 0x68;
    public static final int DssXmlStatisticUserConnectTime        = 0x69;
    public static final int DssXmlStatisticUserDisconnectTime     = 0x6A;
    /**
     * Sits one above the block's last field, 0x6A. So every user field lies strictly between 0x64
     * and 0x6B, and each later block ends the same way.
     */
    public static final int DssXmlStatisticUserLastData           = 0x6B;

    /**
     * Base of the report block: 0xC8 = 200 = 100 × DssXmlStatisticModuleReport (2). Fields take
     * 0xC9 through 0xE4, 28 values carried by 29 names because of one shared value. For example,
     * DssXmlStatisticJobDuration is 0xD3 = 211, the 11th value after the base.
     */
    public static final int DssXmlStatisticReportModuleReserved    = 0xC8;
    public static final int DssXmlStatisticJobStartTime           = 0xC9;
    public static final int DssXmlStatisticJobRepResolTime        = 0xCA;
    public static final int DssXmlStatisticJobSqlEngTime          = 0xCB;
    public static final int DssXmlStatisticJobQueryExecTime       = 0xCC;
    public static final int DssXmlStatisticJobAnalytTime          = 0xCD;
    public static final int DssXmlStatisticJobResolutionCPUTime   = 0xCE;
    public static final int DssXmlStatisticJobSqlEngineCPUTime    = 0xCF;
    public static final int DssXmlStatisticJobQueryExecutionCPUTime = 0xD0;
    public static final int DssXmlStatisticJobAnalyticalCPUTime   = 0xD1;
    public static final int DssXmlStatisticJobFinishTime          = 0xD2;
    public static final int DssXmlStatisticJobDuration            = 0xD3;
    public static final int DssXmlStatisticJobStatus              = 0xD4;
    public static final int DssXmlStatisticJobServerName          = 0xD5;
    public static final int DssXmlStatisticJobProjectID           = 0xD6;
    public static final int DssXmlStatisticJobUserID              = 0xD7;
    public static final int DssXmlStatisticJobWebMachine          = 0xD8;
    /**
     * This name and the next share 0xD9, so a comparison can't tell them apart. Java also rejects
     * both as case labels in one switch, because duplicate case constants don't compile. The
     * numbering carries on at 0xDA without skipping.
     */
    public static final int DssXmlStatisticJobClientMachine       = 0xD9;
    public static final int DssXmlStatisticJobMachineName         = 0xD9;
    public static final int DssXmlStatisticJobReportID            = 0xDA;
    public static final int DssXmlStatisticJobTemplate            = 0xDB;
    public static final int DssXmlStatisticJobFilter              = 0xDC;
    public static final int DssXmlStatisticJobSource              = 0xDD;
    public static final int DssXmlStatisticJobCacheIndicator      = 0xDE;
    public static final int DssXmlStatisticJobSessionID           = 0xDF;
    public static final int DssXmlStatisticJobSqlSteps            = 0xE0;
    public static final int DssXmlStatisticJobFinalResultSize     = 0xE1;
    /**
     * Whatever its prefix, its value 0xE2 falls inside the report block range 0xC9 to 0xE4.
     */
    public static final int DssXmlStatisticHeaderJobTime          = 0xE2;
    public static final int DssXmlStatisticJobStatsProject        = 0xE3;
    public static final int DssXmlStatisticJobStatsSessionID      = 0xE4;
    /**
     * Sits one above DssXmlStatisticJobStatsSessionID (0xE4), so it closes the report block.
     */
    public static final int DssXmlStatisticJobLastData            = 0xE5;

    /**
     * Base of the metadata request block: 0x12C = 300 = 100 × DssXmlStatisticModuleMetadata (3).
     * Fields take 0x12D through 0x13B, 15 values.
     */
    public static final int DssXmlStatisticMdReqModuleReserved     = 0x12C;
    public static final int DssXmlStatisticMdReqServerName         = 0x12D;
    public static final int DssXmlStatisticMdReqProjectID          = 0x12E;
    public static final int DssXmlStatisticMdReqUserID             = 0x12F;
    public static final int DssXmlStatisticMdReqWebMachine         = 0x130;
    /**
     * This name and DssXmlStatisticMdReqMachineName both hold 0x131. The same pairing appears at
     * 0xD9 and 0x195, so the three blocks keep the same shape.
     */
    public static final int DssXmlStatisticMdReqClientMachine      = 0x131;
    public static final int DssXmlStatisticMdReqMachineName        = 0x131;
    public static final int DssXmlStatisticMdReqJobSource          = 0x132;
    public static final int DssXmlStatisticMdReqCacheIndicator     = 0x133;
    public static final int DssXmlStatisticMdReqSessionID          = 0x134;
    public static final int DssXmlStatisticMdReqStartTime          = 0x135;
    public static final int DssXmlStatisticMdReqObjSrvTime         = 0x136;
    public static final int DssXmlStatisticMdReqFinishTime         = 0x137;
    public static final int DssXmlStatisticMdReqJobStatus          = 0x138;
    public static final int DssXmlStatisticMdReqHeaderTime         = 0x139;
    public static final int DssXmlStatisticMdReqStatsProject       = 0x13A;
    public static final int DssXmlStatisticMdReqStatsSessionID     = 0x13B;
    /**
     * Sits one above the block's last field, 0x13B.
     */
    public static final int DssXmlStatisticMdReqLastData           = 0x13C;

    /**
     * Base of the element request block: 0x190 = 400 = 100 × DssXmlStatisticModuleElementReque
     * (4). Fields take 0x191 through 0x1A4, 20 values, including the two names below that drop
     * "Req" from their prefix.
     */
    public static final int DssXmlStatisticElemReqModuleReserved    = 0x190;
    public static final int DssXmlStatisticElemReqServerName        = 0x191;
    public static final int DssXmlStatisticElemReqProjectID         = 0x192;
    public static final int DssXmlStatisticElemReqUserID            = 0x193;
    public static final int DssXmlStatisticElemReqWebMachine        = 0x194;
    /**
     * Shares 0x195 with the next name, like the client and machine pairs in the two blocks above.
     */
    public static final int DssXmlStatisticElemReqClientMachine     = 0x195;
    public static final int DssXmlStatisticElemReqMachineName       = 0x195;
    public static final int DssXmlStatisticElemReqSource            = 0x196;
    public static final int DssXmlStatisticElemCacheIndicator       = 0x197;
    public static final int DssXmlStatisticElemSessionID            = 0x198;
    public static final int DssXmlStatisticElemReqStartTime         = 0x199;
    public static final int DssXmlStatisticElemReqSqlEngTime        = 0x19A;
    public static final int DssXmlStatisticElemReqResolutionTime    = 0x19B;
    public static final int DssXmlStatisticElemQueryExecTime        = 0x19C;
    public static final int DssXmlStatisticElemReqElemSrvTime       = 0x19D;
    public static final int DssXmlStatisticElemReqFinishTime        = 0x19E;
    public static final int DssXmlStatisticElemReqDuration          = 0x19F;
    public static final int DssXmlStatisticElemReqResultSize        = 0x1A0;
    public static final int DssXmlStatisticElemReqJobStatus         = 0x1A1;
    public static final int DssXmlStatisticElemReqHeaderTime        = 0x1A2;
    public static final int DssXmlStatisticElemReqStatsProject      = 0x1A3;
    public static final int DssXmlStatisticElemReqStatsSessionID    = 0x1A4;
    /**
     * Sits one above DssXmlStatisticElemReqStatsSessionID (0x1A4).
     */
    public static final int DssXmlStatisticElemReqLastData          = 0x1A5;

    /**
     * Base of the step block: 0x1F4 = 500 = 100 × DssXmlStatisticModuleReportStepLevel (5). It is
     * the shortest block, with only seven fields from 0x1F5 to 0x1FB, so LastData is already
     * 0x1FC.
     */
    public static final int DssXmlStatisticStepModuleReserved       = 0x1F4;
    public static final int DssXmlStatisticStepSequenceNumber       = 0x1F5;
    public static final int DssXmlStatisticStepTablesAccessed       = 0x1F6;
    public static final int DssXmlStatisticStepResultSize           = 0x1F7;
    public static final int DssXmlStatisticStepDurationTime         = 0x1F8;
    public static final int DssXmlStatisticStepSql                  = 0x1F9;
    public static final int DssXmlStatisticStepType                 = 0x1FA;
    public static final int DssXmlStatisticStepSessionID            = 0x1FB;
    public static final int DssXmlStatisticStepLastData             = 0x1FC;

    /**
     * Base of the session block: 0x258 = 600 = 100 × DssXmlStatisticModuleSession (6). Session
     * fields take 0x259 to 0x267 and scheduler fields 0x268 to 0x26E, 22 values, all closed by one
     * LastData entry.
     */
    public static final int DssXmlStatisticSessionModuleReserved               = 0x258;
    public static final int DssXmlStatisticSessionServerID                     = 0x259;
    public static final int DssXmlStatisticSessionSessionID                    = 0x25A;
    public static final int DssXmlStatisticSessionServerName                   = 0x25B;
    public static final int DssXmlStatisticSessionServerMachine                = 0x25C;
    public static final int DssXmlStatisticSessionWebMachine                   = 0x25D;
    public static final int DssXmlStatisticSessionServerInstance               = 0x25E;
    public static final int DssXmlStatisticSessionProjectID                    = 0x25F;
    public static final int DssXmlStatisticSessionUserID                       = 0x260;
    public static final int DssXmlStatisticSessionClientMachine                = 0x261;
    public static final int DssXmlStatisticSessionConnectTime                  = 0x262;
    public static final int DssXmlStatisticSessionDisConnectTime               = 0x263;
    public static final int DssXmlStatisticSessionSessionEvent                 = 0x264;
    public static final int DssXmlStatisticSessionEventTime                    = 0x265;
    public static final int DssXmlStatisticSessionEventSource                  = 0x266;
    public static final int DssXmlStatisticSessionEventNotes                   = 0x267;
    /**
     * The scheduler fields carry straight on from DssXmlStatisticSessionEventNotes (0x267),
     * without a base of their own. So their range is fixed only by DssXmlStatisticSessionLastData
     * at 0x26F.
     */
    public static final int DssXmlStatisticSchedulerSessionID                  = 0x268;
    public static final int DssXmlStatisticSchedulerServerID                   = 0x269;
    public static final int DssXmlStatisticSchedulerProjectID                  = 0x26A;
    public static final int DssXmlStatisticSchedulerTriggerID                  = 0x26B;
    public static final int DssXmlStatisticSchedulerScheduleID                 = 0x26C;
    public static final int DssXmlStatisticSchedulerScheduleType               = 0x26D;
    public static final int DssXmlStatisticSchedulerHitCache                   = 0x26E;
    public static final int DssXmlStatisticSessionLastData                     = 0x26F;

    /**
     * Base of the second report block: 0x2BC = 700 = 100 × DssXmlStatisticModuleReportBasic (7).
     * Fields take 0x2BD through 0x2E4, which is 740 − 701 + 1 = 40 values.
     */
    public static final int DssXmlStatisticReportNewModuleReserved                  = 0x2BC;
    public static final int DssXmlStatisticReportServerID                           = 0x2BD;
    public static final int DssXmlStatisticReportSessionId                          = 0x2BE;
    public static final int DssXmlStatisticReportServerName                         = 0x2BF;
    public static final int DssXmlStatisticReportServerMachine                      = 0x2C0;
    public static final int DssXmlStatisticReportProjectID                          = 0x2C1;
    public static final int DssXmlStatisticReportUserID                             = 0x2C2;
    public static final int DssXmlStatisticReportReportID                           = 0x2C3;
    public static final int DssXmlStatisticReportReportType                         = 0x2C4;
    public static final int DssXmlStatisticReportFilterID                           = 0x2C5;
    public static final int DssXmlStatisticReportEmbeddedFilter                     = 0x2C6;
    public static final int DssXmlStatisticReportTemplateID                         = 0x2C7;
    public static final int DssXmlStatisticReportEmbeddedTemplate                   = 0x2C8;
    public static final int DssXmlStatisticReportParentJobID                        = 0x2C9;
    public static final int DssXmlStatisticReportDBInstanceID                       = 0x2CA;
    public static final int DssXmlStatisticReportDBUserID                           = 0x2CB;
    public static final int DssXmlStatisticReportParentIndicator                    = 0x2CC;
    public static final int DssXmlStatisticReportRequestRecTime                     = 0x2CD;
    public static final int DssXmlStatisticReportRequestQueueTime                   = 0x2CE;
    public static final int DssXmlStatisticReportExecStartTime                      = 0x2CF;
    public static final int DssXmlStatisticReportExecFinishTime                     = 0x2D0;
    public static final int DssXmlStatisticReportSQLPasses                          = 0x2D1;
    public static final int DssXmlStatisticReportJobStatus                          = 0x2D2;
    public static final int DssXmlStatisticReportJobErrorCode                       = 0x2D3;
    public static final int DssXmlStatisticReportCancelledIndicator                 = 0x2D4;
    public static final int DssXmlStatisticReportAdhocIndicator                     = 0x2D5;
    public static final int DssXmlStatisticReportPromptIndicator                    = 0x2D6;
    public static final int DssXmlStatisticReportDatamartIndicator                  = 0x2D7;
    public static final int DssXmlStatisticReportElementLoadIndicator               = 0x2D8;
    public static final int DssXmlStatisticReportDrillIndicator                     = 0x2D9;
    public static final int DssXmlStatisticReportScheduleIndicator                  = 0x2DA;
    public static final int DssXmlStatisticReportCacheCreateIndicator               = 0x2DB;
    public static final int DssXmlStatisticReportPriorityNumber                     = 0x2DC;
    public static final int DssXmlStatisticReportJobCost                            = 0x2DD;
    public static final int DssXmlStatisticReportFinalResultSize                    = 0x2DE;
    public static final int DssXmlStatisticReportErrorMessage                       = 0x2DF;
    /**
     * Security fields continue the block at 0x2E0 through 0x2E4, so they sit below
     * DssXmlStatisticReportNewLastData (0x2E5) with the other report fields.
     */
    public static final int DssXmlStatisticReportSecurityJobID                      = 0x2E0;
    public static final int DssXmlStatisticReportSecuritySessionID                  = 0x2E1;
    public static final int DssXmlStatisticReportSecurityServerID                   = 0x2E2;
    public static final int DssXmlStatisticReportSecurityProjectID                  = 0x2E3;
    public static final int DssXmlStatisticReportSecurityFilterID                   = 0x2E4;
    public static final int DssXmlStatisticReportNewLastData                        = 0x2E5;

    /**
     * Base of the report detail block: 0x320 = 800 = 100 × DssXmlStatisticModuleReportDetail (8).
     * It holds three runs with no gap between them: step fields 0x321 to 0x32A (10), SQL pass
     * fields 0x32B to 0x335 (11) and column fields 0x336 to 0x33D (8). That makes 29 fields.
     */
    public static final int DssXmlStatisticReportDetailModuleReserved               = 0x320;
    public static final int DssXmlStatisticReportDetailStepSequence                 = 0x321;
    public static final int DssXmlStatisticReportDetailSessionID                    = 0x322;
    public static final int DssXmlStatisticReportDetailServerID                     = 0x323;
    public static final int DssXmlStatisticReportDetailProjectID                    = 0x324;
    public static final int DssXmlStatisticReportDetailStepType                     = 0x325;
    public static final int DssXmlStatisticReportDetailStartTime                    = 0x326;
    public static final int DssXmlStatisticReportDetailFinishTime                   = 0x327;
    public static final int DssXmlStatisticReportDetailQueueTime                    = 0x328;
    public static final int DssXmlStatisticReportDetailCPUTime                      = 0x329;
    public static final int DssXmlStatisticReportDetailStepDuration                 = 0x32A;
    /**
     * The SQL pass run starts here, directly after DssXmlStatisticReportDetailStepDuration
     * (0x32A).
     */
    public static final int DssXmlStatisticReportDetailSQLSessionID                 = 0x32B;
    public static final int DssXmlStatisticReportDetailSQLServerID                  = 0x32C;
    public static final int DssXmlStatisticReportDetailSQLProjectID                 = 0x32D;
    public static final int DssXmlStatisticReportDetailSQLPassSequence              = 0x32E;
    public static final int DssXmlStatisticReportDetailSQLPassStartTime             = 0x32F;
    public static final int DssXmlStatisticReportDetailSQLPassFinishTime            = 0x330;
    public static final int DssXmlStatisticReportDetailSQLPassExecTime              = 0x331;
    public static final int DssXmlStatisticReportDetailSQLStatement                 = 0x332;
    public static final int DssXmlStatisticReportDetailSQLPassType                  = 0x333;
    public static final int DssXmlStatisticReportDetailSQLPassTotalTableAccessed    = 0x334;
    public static final int DssXmlStatisticReportDetailDBErrorMessage               = 0x335;
    /**
     * The column run starts here, at 0x336, and ends at 0x33D, just below
     * DssXmlStatisticReportDetailLastData.
     */
    public static final int DssXmlStatisticReportDetailColSessionID                 = 0x336;
    public static final int DssXmlStatisticReportDetailColServerID                  = 0x337;
    public static final int DssXmlStatisticReportDetailColProjectID                 = 0x338;
    public static final int DssXmlStatisticReportDetailColTableID                   = 0x339;
    public static final int DssXmlStatisticReportDetailColColumnID                  = 0x33A;
    public static final int DssXmlStatisticReportDetailColColumnName                = 0x33B;
    public static final int DssXmlStatisticReportDetailColSQLClauseTypeID           = 0x33C;
    public static final int DssXmlStatisticReportDetailColCounter                   = 0x33D;
    public static final int DssXmlStatisticReportDetailLastData                     = 0x33E;

    /**
     * Base of the cache block: 0x384 = 900 = 100 × DssXmlStatisticModuleCache (9). Fields take
     * 0x385 through 0x38D, nine values.
     */
    public static final int DssXmlStatisticCacheModuleReserved                      = 0x384;
    public static final int DssXmlStatisticCacheIndex                               = 0x385;
    public static final int DssXmlStatisticCacheSessionID                           = 0x386;
    public static final int DssXmlStatisticCacheServerID                            = 0x387;
    public static final int DssXmlStatisticCacheProjectID                           = 0x388;
    public static final int DssXmlStatisticCacheHitTime                             = 0x389;
    public static final int DssXmlStatisticCacheHitType                             = 0x38A;
    public static final int DssXmlStatisticCacheCreatorJobID                        = 0x38B;
    public static final int DssXmlStatisticCacheCreatorSessionID                    = 0x38C;
    /**
     * Despite lacking the Cache prefix, its value 0x38D is the cache block's last field, one below
     * DssXmlStatisticCacheLastData.
     */
    public static final int DssXmlStatisticParentJobID                              = 0x38D;
    public static final int DssXmlStatisticCacheLastData                            = 0x38E;

    /**
     * Base of the document block: 0x3E8 = 1000 = 100 × DssXmlStatisticModuleDocument (10), which
     * is also DssXmlStatisticLastModule. Fields take 0x3E9 through 0x406, 30 values.
     */
    public static final int DssXmlStatisticDocumentModuleReserved                   = 0x3E8;
    public static final int DssXmlStatisticDocumentServerID                         = 0x3E9;
    public static final int DssXmlStatisticDocumentSessionID                        = 0x3EA;
    public static final int DssXmlStatisticDocumentServerName                       = 0x3EB;
    public static final int DssXmlStatisticDocumentServerMachine                    = 0x3EC;
    public static final int DssXmlStatisticDocumentProjectID                        = 0x3ED;
    public static final int DssXmlStatisticDocumentUserID                           = 0x3EE;
    public static final int DssXmlStatisticDocumentDocumentID                       = 0x3EF;
    public static final int DssXmlStatisticDocumentRequestRecTime                   = 0x3F0;
    public static final int DssXmlStatisticDocumentRequestQueueTime                 = 0x3F1;
    public static final int DssXmlStatisticDocumentQueueTime                        = 0x3F2;
    public static final int DssXmlStatisticDocumentStartTime                        = 0x3F3;
    public static final int DssXmlStatisticDocumentFinishTime                       = 0x3F4;
    public static final int DssXmlStatisticDocumentJobFinishTime                    = 0x3F5;
    public static final int DssXmlStatisticDocumentExecStatus                       = 0x3F6;
    public static final int DssXmlStatisticDocumentExecErrorCode                    = 0x3F7;
    public static final int DssXmlStatisticDocumentReportNumber                     = 0x3F8;
    public static final int DssXmlStatisticDocumentCancelledIndicator               = 0x3F9;
    public static final int DssXmlStatisticDocumentPromptIndicator                  = 0x3FA;
    public static final int DssXmlStatisticDocumentCachedIndicator                  = 0x3FB;
    /**
     * Document step fields run from here, 0x3FC = 1020, to 0x406 = 1030: 11 values inside the
     * document block.
     */
    public static final int DssXmlStatisticDocumentStepJobID                        = 0x3FC;
    public static final int DssXmlStatisticDocumentStepSequence                     = 0x3FD;
    public static final int DssXmlStatisticDocumentStepSessionID                    = 0x3FE;
    public static final int DssXmlStatisticDocumentStepServerID                     = 0x3FF;
    public static final int DssXmlStatisticDocumentStepProjectID                    = 0x400;
    public static final int DssXmlStatisticDocumentStepType                         = 0x401;
    public static final int DssXmlStatisticDocumentStepStartTime                    = 0x402;
    public static final int DssXmlStatisticDocumentStepFinishTime                   = 0x403;
    public static final int DssXmlStatisticDocumentStepQueueTime                    = 0x404;
    public static final int DssXmlStatisticDocumentStepCPUTime                      = 0x405;
    public static final int DssXmlStatisticDocumentStepDuration                     = 0x406;
    /**
     * 0x407 = 1031 closes the last block that has a LastData entry. The blocks below have none.
     */
    public static final int DssXmlStatisticDocumentLastData                         = 0x407;

    /**
     * 0x44C = 1100 = 100 × DssXmlStatisticProjSessionTableID (11). From here on the bases follow
     * table numbers rather than module numbers, and this name is the only one in its block that is
     * not 0.
     */
    public static final int DssXmlStatisticProjSessSessionID                        = 0x44C;
    /**
     * All names from here through DssXmlStatisticProjSessEventNotes hold 0, the same value as
     * DssXmlStatisticDataIDReserved. They compare equal to each other and to it, and at most one
     * of them can appear as a case label in a switch.
     */
    public static final int DssXmlStatisticProjSessServerID                         = 0x0;
    public static final int DssXmlStatisticProjSessServerName                       = 0x0;
    public static final int DssXmlStatisticProjSessServerMachine                    = 0x0;
    public static final int DssXmlStatisticProjSessUserID                           = 0x0;
    public static final int DssXmlStatisticProjSessProjectID                        = 0x0;
    public static final int DssXmlStatisticProjSessConnectTime                      = 0x0;
    public static final int DssXmlStatisticProjSessDisconnectTime                   = 0x0;
    public static final int DssXmlStatisticProjSessEventNotes                       = 0x0;

    /**
     * 0x4B0 = 1200 = 100 × DssXmlStatisticReportManipTableID (12). Like the block above, only this
     * first name is nonzero.
     */
    public static final int DssXmlStatisticRepManipJobID                            = 0x4B0;
    /**
     * From here to DssXmlStatisticRepManipChildJobID, every name holds 0 and so matches
     * DssXmlStatisticDataIDReserved.
     */
    public static final int DssXmlStatisticRepManipSessionID                        = 0x0;
    public static final int DssXmlStatisticRepManipServerID                         = 0x0;
    public static final int DssXmlStatisticRepManipProjectID                        = 0x0;
    public static final int DssXmlStatisticRepManipManipSequenceID                  = 0x0;
    public static final int DssXmlStatisticRepManipManipType                        = 0x0;
    public static final int DssXmlStatisticRepManipManipXML                         = 0x0;
    public static final int DssXmlStatisticRepManipStartTime                        = 0x0;
    public static final int DssXmlStatisticRepManipFinishTime                       = 0x0;
    public static final int DssXmlStatisticRepManipQueueTime                        = 0x0;
    public static final int DssXmlStatisticRepManipCPUTime                          = 0x0;
    public static final int DssXmlStatisticRepManipManipDuration                    = 0x0;
    public static final int DssXmlStatisticRepManipChildJobID                       = 0x0;

    /**
     * 0x514 = 1300 = 100 × DssXmlStatisticMemoryTableID (13). The seven names after it are all 0.
     */
    public static final int DssXmlStatisticMemoryJobID                              = 0x514;
    public static final int DssXmlStatisticMemorySessionID                          = 0x0;
    public static final int DssXmlStatisticMemoryServerID                           = 0x0;
    public static final int DssXmlStatisticMemoryProjectID                          = 0x0;
    public static final int DssXmlStatisticMemorySequenceID                         = 0x0;
    public static final int DssXmlStatisticMemoryMemoryAMT                          = 0x0;
    public static final int DssXmlStatisticMemoryFailureIndic                       = 0x0;
    public static final int DssXmlStatisticMemoryExecutionType                      = 0x0;

    /**
     * 0x578 = 1400 = 100 × DssXmlStatisticPromptAnswersTableID (14). Here the one nonzero entry is
     * named Reserved, as in the module blocks, whereas in the three blocks above it carries a
     * field name.
     */
    public static final int DssXmlStatisticPrmptAnsTableReserved                    = 0x578;
    /**
     * Each of the 17 names from here to DssXmlStatisticPrmptAnsServerID holds 0, so none of them
     * can be told apart by value.
     */
    public static final int DssXmlStatisticPrmptAnsJobID                            = 0x0;
    public static final int DssXmlStatisticPrmptAnsSessionID                        = 0x0;
    public static final int DssXmlStatisticPrmptAnsOrderID                          = 0x0;
    public static final int DssXmlStatisticPrmptAnsLocationGUID                     = 0x0;
    public static final int DssXmlStatisticPrmptAnsLocationType                     = 0x0;
    public static final int DssXmlStatisticPrmptAnsPromptAnswers                    = 0x0;
    public static final int DssXmlStatisticPrmptAnsAnswersType                      = 0x0;
    public static final int DssXmlStatisticPrmptAnsTitle                            = 0x0;
    public static final int DssXmlStatisticPrmptAnsName                             = 0x0;
    public static final int DssXmlStatisticPrmptAnsGUID                             = 0x0;
    public static final int DssXmlStatisticPrmptAnsLocationDesc                     = 0x0;
    public static final int DssXmlStatisticPrmptAnsIsRequired                       = 0x0;
    public static final int DssXmlStatisticPrmptAnsAnswersGUID                      = 0x0;
    public static final int DssXmlStatisticPrmptAnsIsDefault                        = 0x0;
    public static final int DssXmlStatisticPrmptAnsProjectID                        = 0x0;
    public static final int DssXmlStatisticPrmptAnsServerMachine                    = 0x0;
    public static final int DssXmlStatisticPrmptAnsServerID                         = 0x0;


}
