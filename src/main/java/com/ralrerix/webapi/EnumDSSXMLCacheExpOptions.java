/*
 * Cache expiration options; Both is 3, which equals InboxOnly | ReportCacheOnly (1 | 2) in bit
 * terms.
 */
package com.ralrerix.webapi;

public interface EnumDSSXMLCacheExpOptions
{
	public static final int DssXmlCacheExpReserved = 0;

	public static final int DssXmlCacheExpOptionsInboxOnly = 1;

	public static final int DssXmlCacheExpOptionsReportCacheOnly = 2;

	public static final int DssXmlCacheExpOptionsBoth = 3;
}
