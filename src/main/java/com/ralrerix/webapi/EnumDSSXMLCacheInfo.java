/*
 * Integer identifiers for the fields of cache information, numbered consecutively from 1 to 20
 * with no zero value. The numbers belong to this interface only: the same field names in
 * EnumDSSXMLCubeInfo carry different values.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLCacheInfo
{
	/**
	 * Identifiers start at 1, and no constant here uses 0.
	 */
	public static final int DssXmlCacheInfoId = 1;

	public static final int DssXmlCacheInfoProjectGuid = 2;

	public static final int DssXmlCacheInfoReportId = 3;

	public static final int DssXmlCacheInfoWHTable = 4;

	public static final int DssXmlCacheInfoReportName = 5;

	public static final int DssXmlCacheInfoStatus = 6;

	public static final int DssXmlCacheInfoSize = 7;

	public static final int DssXmlCacheInfoType = 8;

	public static final int DssXmlCacheInfoHitCount = 9;

	public static final int DssXmlCacheInfoLastUpdateTime = 10;

	public static final int DssXmlCacheInfoLastHitTime = 11;

	public static final int DssXmlCacheInfoExpireTime = 12;

	public static final int DssXmlCacheInfoCreateTime = 13;

	public static final int DssXmlCacheInfoDataLocale = 14;

	public static final int DssXmlCacheInfoUserId = 15;

	public static final int DssXmlCacheInfoDBLoginId = 16;

	public static final int DssXmlCacheInfoDBConnectionId = 17;

	public static final int DssXmlCacheInfoSecurityFilterId = 18;

	public static final int DssXmlCacheInfoWHLoginName = 19;

	public static final int DssXmlCacheInfoCreator = 20;
}
