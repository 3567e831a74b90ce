package com.ralrerix.webapi;

public interface EnumDSSXMLDataSourceFlags
{

	// Indicates if the data source is Partition Aware
	public static final int DssXmlDataSourceUseWHPartition = 0x00000001;

	// Indicates if the data source uses the PersistentID (physical table identifier) property
	public static final int DssXmlDataSourceUsePersistentID = 0x00000002;

	// Indicates if the datasource has the multi-process option
	public static final int DssXmlDataSourceMDConnectionMultiProcess = 0x00000004;
}
