/*
 * Bit flags for where a limit or filter applies; the low two bits choose summary aggregation and
 * the higher bits choose scope.
 */
package com.ralrerix.web.objects;

public interface EnumWebLimitSummaryFlags {
	public static final int WebLimitSummaryNone = 0;
	public static final int WebLimitSummaryPreAggregation = 1;
	public static final int WebLimitSummaryPostAggregation = 2;
	/**
	 * Combined is 3, the OR of pre-aggregation (1) and post-aggregation (2).
	 */
	public static final int WebLimitSummaryCombined = 3;
	public static final int WebLimitTemplateOnly 	= 0x100;
	public static final int WebLimitViewLimit 		= 0x200;
	/**
	 * ViewFilter is 0x200|3 = 0x203, a view limit with combined aggregation; ReportFilter is
	 * likewise 0x403.
	 */
	public static final int WebLimitViewFilter 		= (0x200 | WebLimitSummaryCombined);
	public static final int WebLimitReportLimit 	= 0x400;
	public static final int WebLimitReportFilter 	= (0x400 | WebLimitSummaryCombined);
}
