/*
 * Maps server administration commands to int codes that are sparse (0, 1, 6 to 9, 26 and 28 to
 * 33), so any other value has no name here, and 0 is Reserved.
 */
package com.ralrerix.webapi;

//File: EnumDSSXMLServerCommand.java

public interface EnumDSSXMLServerCommand{
  final static public int DssXMLCmdReserved = 0;
	
	final static public int DssXMLCmdGetJobs = 1;
	
	final static public int DssXMLCmdOpenProject = 6;
	
	final static public int DssXMLCmdCloseProject = 7;
	
	final static public int DssXMLCmdIdleProject = 8;

	final static public int DssXMLCmdResumeProject = 9;

	final static public int DssXMLCmdCacheAdmin = 26;

	final static public int DssXMLCmdHistoryListAdmin = 28;

	final static public int DssXMLCmdObjectServerGarbageCollect = 29;

	final static public int DssXMLCmdBatchLDAPImport = 30;

	final static public int DssXMLCmdPurgeStatistics = 31;
	
	final static public int DssXMLCmdCubeAdmin = 32; 
	
	final static public int DssXMLCmdNewsStand = 33; 
};
