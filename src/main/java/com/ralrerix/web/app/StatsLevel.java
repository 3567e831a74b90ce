package com.ralrerix.web.app;

/**
 * The declaration order fixes ordinal() and compareTo, so inserting or reordering constants
 * changes how these levels compare.
 */
enum StatsLevel {
    /** First level of stats, this is used mainly during aggregation, we can NEVER-print these */ 
    APP_LEVEL,
    
    /** Second level of stats, used for aggregation. NEVER print these */
    API_LEVEL,
    
    /** Third level of stats. DO NOT print, NEVER aggregated */
    REPORT_API_POLLING_LEVEL,
    
	/** Third level of stats. DO NOT print, NEVER aggregated */
    DOCUMENT_API_POLLING_LEVEL,
    
    /** Third level of stats. DO NOT print, NEVER aggregated */
    SEARCH_API_POLLING_LEVEL,
    
    /** Third level of stats. PRINTED */
    DEFAULT_LEVEL,
    
    /** Fourth level of stats. DO NOT print, NEVER aggregated */
    CMD_SEND_RECV_LEVEL, 
    
    /** Fourth Level of stats. PRINTED */
    SLEEP_LEVEL,
    
    /** This is only set and used for aggregation, DO NOT PRINT */
    APP_CLIENT_COMMUNICATION_LEVEL
};
