package com.ralrerix.webapi;

/**
 * Job states are numbered 0 to 12; every waiting state after the first comes from 7 upward, so
 * none of them is ordered beside 2.
 */
public interface EnumDSSXMLJobStatus {
	public static final int DssXmlJobStatusReady = 0;
	public static final int DssXmlJobStatusExecuting = 1;
	public static final int DssXmlJobStatusWaiting = 2;
	public static final int DssXmlJobStatusCompleted = 3;
	public static final int DssXmlJobStatusError = 4;
	public static final int DssXmlJobStatusCanceled = 5;
	public static final int DssXmlJobStatusStopped = 6;
	public static final int DssXmlJobStatusWaitingOnGoverner = 7;
	public static final int DssXmlJobStatusWaitingForAutoPrompt = 8;
	public static final int DssXmlJobStatusWaitingForProject = 9;
	public static final int DssXmlJobStatusWaitingForCache = 10;
	public static final int DssXmlJobStatusWaitingForChildren = 11;
	public static final int DssXmlJobStatusWaitingForFetchingResults = 12;
}
