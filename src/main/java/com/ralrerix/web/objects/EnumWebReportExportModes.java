/*
 * Page scope codes for report export, with -1 meaning use the default.
 */
package com.ralrerix.web.objects;

public interface EnumWebReportExportModes {
    public static final int DEFAULT = -1;
    public static final int ALL_PAGES = 0;
    public static final int CURRENT_PAGE = 1;
    public static final int CURRENT_WINDOW = 2;
}
