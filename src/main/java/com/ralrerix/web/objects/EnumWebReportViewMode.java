/*
 * Report view mode codes, where 3 means both grid and graph and 0 means default.
 */
package com.ralrerix.web.objects;

public interface EnumWebReportViewMode {

    public static final int ReportViewModeDefault = 0;
    public static final int ReportViewModeGrid = 1;
    public static final int ReportViewModeGraph = 2;
    public static final int ReportViewModeBoth = 3;
    public static final int ReportViewModeNonInteractive = 4;
}
