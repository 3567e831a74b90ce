/*
 * Integer identifiers for cache settings, grouped by the comments into object, element, report and
 * link caching, followed by six further settings from 28 to 33. The object and element groups list
 * the same seven settings in the same order, and the report group repeats those seven before
 * adding two of its own.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLCacheSetting
{
	public static final int DssXmlCacheSettingReserved = 0;

	//Object caching
	public static final int DssXmlCacheSettingObjectMaxCacheCount = 1;

	public static final int DssXmlCacheSettingObjectMaxMemoryConsumption = 2;

	public static final int DssXmlCacheSettingObjectCacheTableBucketCount = 3;

	public static final int DssXmlCacheSettingObjectCacheTableBucketPerLock = 4;

	public static final int DssXmlCacheSettingObjectFileCachePath = 5;

	public static final int DssXmlCacheSettingObjectSwapPolicy = 6;

	public static final int DssXmlCacheSettingObjectCacheLifeTime = 7;

	//Element caching
	public static final int DssXmlCacheSettingElementMaxCacheCount = 8;

	public static final int DssXmlCacheSettingElementMaxMemoryConsumption = 9;

	public static final int DssXmlCacheSettingElementCacheTableBucketCount = 10;

	public static final int DssXmlCacheSettingElementCacheTableBucketPerLock = 11;

	public static final int DssXmlCacheSettingElementFileCachePath = 12;

	public static final int DssXmlCacheSettingElementSwapPolicy = 13;

	public static final int DssXmlCacheSettingElementCacheLifeTime = 14;

	//Report caching
	public static final int DssXmlCacheSettingReportMaxCacheCount = 15;

	public static final int DssXmlCacheSettingReportMaxMemoryConsumption = 16;

	public static final int DssXmlCacheSettingReportCacheTableBucketCount = 17;

	public static final int DssXmlCacheSettingReportCacheTableBucketPerLock = 18;

	public static final int DssXmlCacheSettingReportFileCachePath = 19;

	public static final int DssXmlCacheSettingReportSwapPolicy = 20;

	public static final int DssXmlCacheSettingReportCacheLifeTime = 21;

	public static final int DssXmlCacheSettingReportDisableCaching = 22;

	public static final int DssXmlCacheSettingReportCacheDBMatchingFlag = 23;

	//Link caching
	public static final int DssXmlCacheSettingLinkCacheMaxMemConsumption = 24;

	public static final int DssXmlCacheSettingLinkCacheTableBucketCount = 25;

	public static final int DssXmlCacheSettingLinkCacheTableBucketPerLock = 26;

	public static final int DssXmlCacheSettingLinkCacheSwapPolicy = 27;

	public static final int DssXmlCacheSettingReportCacheLoadOnStart = 28;

	public static final int DssXmlCacheSettingMaxElementRowCount = 29;

	public static final int DssXmlCacheSettingElementCacheUsesSecurityFilters = 30;

	public static final int DssXmlCacheSettingElementCacheUseConnectionMap = 31;

	public static final int DssXmlCacheSettingElementCacheUsePassThroughLogin = 32;

	/**
	 * Highest value in this interface, one above ElementCacheUsePassThroughLogin.
	 */
	public static final int DssXmlCacheSettingLastOne = 33;
}
