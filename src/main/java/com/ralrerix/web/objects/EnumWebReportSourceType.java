/*
 * Two codes for a report's data source: XDA or cube.
 */
package com.ralrerix.web.objects;

public interface EnumWebReportSourceType {

    public static final int WebReportSourceTypeXDA = 1;
    public static final int WebReportSourceTypeCube = 2;
}
