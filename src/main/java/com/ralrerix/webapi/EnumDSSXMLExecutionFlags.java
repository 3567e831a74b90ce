/*
 * Defines execution option bits that are ORed into one int and tested with (flags & mask) != 0.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLExecutionFlags {
	public static final int DssXmlExecutionFresh = 0x00000001;
	public static final int DssXmlExecutionDefaultPrompt = 0x00000002; // Defaultpromptedanswer
	public static final int DssXmlExecutionUseCache = 0x00000080; // Usecachedresult if available
	public static final int DssXmlExecutionUpdateCache = 0x00000100; // Updatecachedresultforinterval
	public static final int DssXmlExecutionInboxKeepAsIs  =   0x00000400;
	public static final int DssXmlExecutionSaveToInbox  =  0x00000800 ;
	public static final int DssXmlExecutionReprompt  =   0x00001000;
	public static final int DssXmlExecutionCheckSQLPromp     = 0x00008000;
	public static final int DssXmlExecutionResolve = 0x00010000;
	public static final int DssXmlExecutionGenerateSQL = 0x00020000;
	public static final int DssXmlExecutionWebQueryBuilderOrFFSQL         = 0x08000000;  
	public static final int DssXmlExecutionCheckWebCache           =       0x01000000;
	public static final int DssXmlExecutionUseWebCacheOnly         =       0x02000000;
	public static final int DssXmlExecutionReBuildPreviewOnly      = 0x10000000;  
	public static final int DssXmlExecutionGenerateDatamart = 0x04000000;
	/**
	 * 0x80000000 is the int sign bit, so this value is negative, and any flag word that holds it
	 * compares below zero.
	 */
	public static final int DssXmlExecutionSubsetting	 	=0x80000000;
	public static final int DssXmlExecutionExport					= 0x00040000;
	/**
	 * Not a single bit: 0x180 is UseCache (0x80) ORed with UpdateCache (0x100).
	 */
	public static final int DssXmlExecutionDefault                 =  0x00000180 ;
	public static final int DssXmlExecutionNoAction = 0x00080000;
	/**
	 * Holds the same value, 0x08000000, as WebQueryBuilderOrFFSQL, so a mask test that matches one
	 * also matches the other.
	 */
	public static final int DssXmlExecutionDrillByManipulation 	= 0x08000000;
}
