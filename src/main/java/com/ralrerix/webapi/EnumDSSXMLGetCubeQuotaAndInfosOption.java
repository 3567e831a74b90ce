package com.ralrerix.webapi;

/**
 * Options for retrieving cube quota and cube information
 */

public interface EnumDSSXMLGetCubeQuotaAndInfosOption {
	/** Reserved. 
	 */
	public static final int DSSGetCubeQuotaAndInfosReserved = 0;
	
	/** Get cube size, and cube quota. 
	 */
	public static final int DSSGetCubeQuotaAndInfosDefault = 1;

	/** Only get cube quota.  
	 */
	public static final int DSSGetCubeQuotaAndInfosQuotaOnly = 2;

	/** Get All: cube size, quota, cube id & cube last update time.  
	 */	
	public static final int DSSGetCubeQuotaAndInfosAll = 3;	
	
	/** Almost same as DSSGetCubeQuotaAndInfosAll but will cause extra sql query "select newly added cols from H_DATA_SOURCE_CONN_MAP".  
	 */	
	public static final int DSSGetCubeQuotaAndInfosVI = 4;		
}
