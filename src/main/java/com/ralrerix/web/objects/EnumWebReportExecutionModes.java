/*
 * Output modes for running a report; plain text reuses CSV's value 4, so the two cannot be told
 * apart.
 */
package com.ralrerix.web.objects;

public interface EnumWebReportExecutionModes {
	
	public static final int REPORT_MODE_DEFAULT = 1;
	public static final int REPORT_MODE_PDF = 2;
	public static final int REPORT_MODE_EXCEL = 3;
	public static final int REPORT_MODE_CSV = 4;
	public static final int REPORT_MODE_PLAIN_TEXT = REPORT_MODE_CSV;
    public static final int REPORT_MODE_FLASH = 5;
}
