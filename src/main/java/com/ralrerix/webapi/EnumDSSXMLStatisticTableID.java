/*
 * Numbers the statistics tables 1 through 21 (0x15), with 0 reserved and DssXmlStatisticLastTable
 * equal to the highest number. The values are consecutive, with no gaps.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLStatisticTableID {
	public static final int DssXmlStatisticTableIDReserved  = 0x0000;
	
	public static final int DssXmlStatisticSessionTableID        = 0x0001;
	public static final int DssXmlStatisticScheduleTableID       = 0x0002;
	public static final int DssXmlStatisticReportTableID         = 0x0003;
	public static final int DssXmlStatisticReportSecurityTableID = 0x0004;
	public static final int DssXmlStatisticReportStepTableID     = 0x0005;
	public static final int DssXmlStatisticReportSQLTableID      = 0x0006;
	public static final int DssXmlStatisticCacheHitTableID       = 0x0007;
	public static final int DssXmlStatisticDocumentTableID       = 0x0008;
	public static final int DssXmlStatisticDocumentStepTableID   = 0x0009;
	public static final int DssXmlStatisticReportColTableID      = 0x000a;
	/**
	 * Tables 11 through 14 give the bases of the EnumDSSXMLStatisticDataID blocks at 100 times
	 * their numbers: 0x44C, 0x4B0, 0x514 and 0x578.
	 */
	public static final int DssXmlStatisticProjSessionTableID    = 0x000b;
	public static final int DssXmlStatisticReportManipTableID    = 0x000c;
	public static final int DssXmlStatisticMemoryTableID         = 0x000d;
    public static final int DssXmlStatisticPromptAnswersTableID  = 0x000e;
    public static final int DssXmlStatisticPerfMonTableID        = 0x000f;
    public static final int DssXmlStatisticMessageTableID        = 0x0010;
    public static final int DssXmlStatisticInBoxActTableID       = 0x0011;
    public static final int DssXmlStatisticCubeRepTableID        = 0x0012;
    public static final int DssXmlStatisticMBDeviceTableID       = 0x0013;
    public static final int DssXmlStatisticMBExecTableID         = 0x0014;
    public static final int DssXmlStatisticMBManipTableID        = 0x0015;
	/**
	 * Shares 0x0015 with DssXmlStatisticMBManipTableID. A new table placed after it would need
	 * this bound raised too, since nothing computes it.
	 */
	public static final int DssXmlStatisticLastTable = 0x0015;
}
