package com.ralrerix.webapi;

/**
 * Job info field selectors, numbered 0 to 12 without gaps, so one int array index per field fits.
 */
public interface EnumDSSXMLJobInfo {
	public static final int DssXmlJobInfoJobID = 0;
	public static final int DssXmlJobInfoUserName = 1;
	public static final int DssXmlJobInfoJobStatus = 2;
	public static final int DssXmlJobInfoDescription = 3;
	public static final int DssXmlJobInfoServerProjectId = 4;
	public static final int DssXmlJobInfoProjectGUID = 5;
	public static final int DssXmlJobInfoProjectName = 6;
	public static final int DssXmlJobInfoJobPriority = 7;
	public static final int DssXmlJobInfoCreationTime = 8;
	public static final int DssXmlJobInfoServerName = 9;
	public static final int DssXmlJobInfoClientMachine = 10;
	public static final int DssXmlJobInfoDuration = 11;
	public static final int DssXmlJobInfoUserLoginName = 12;
}
