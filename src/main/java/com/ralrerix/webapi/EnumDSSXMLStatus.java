/*
 * Integer codes for the states a request can report, from a message ID or a result, through engine
 * stages and waits, to output forms. The values are not contiguous, and no name uses 11, 12, 18 or
 * 25.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLStatus {
    public static final int DssXmlStatusMsgID = 0;
    public static final int DssXmlStatusResult = 1;
    public static final int DssXmlStatusPromptXML = 2;
    public static final int DssXmlStatusErrMsgXML = 3;
    public static final int DssXmlStatusJobRunning = 4;
    public static final int DssXmlStatusInSQLEngine = 5;
    public static final int DssXmlStatusInQueryEngine = 6;
    public static final int DssXmlStatusInAnalyticalEngine = 7;
    public static final int DssXmlStatusInResolution = 8;
    public static final int DssXmlStatusWaitingForCache = 9;
    public static final int DssXmlStatusUpdatingCache = 10;
    /**
     * The numbering skips from 10 to 13 here, so a value of 11 or 12 matches no name in this
     * interface.
     */
    public static final int DssXmlStatusWaiting = 13;
    public static final int DssXmlStatusWaitingOnGovernor = 14;
    public static final int DssXmlStatusWaitingForProject = 15;
    public static final int DssXmlStatusWaitingForChildren = 16;
    public static final int DssXmlStatusPreparingOutput = 17;
    public static final int DssXmlStatusConstructResult = 19;
    public static final int DssXmlStatusHTMLResult = 20;
    public static final int DssXmlStatusXMLResult = 21;
    public static final int DssXmlStatusRunningOnOtherNode = 22;
    /**
     * This name and the next drop the Status part of the prefix but continue the same numbering,
     * 23 and 24, after 22.
     */
    public static final int DssXmlLoadingPrompt = 23;
    public static final int DssXmlInExportEngine = 24;
    public static final int DssXmlStatusNeedToGetResults = 26;
}
