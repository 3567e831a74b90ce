/*
 * Details formatter with switches for including document details, and basic details and SQL for
 * data sets.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.WebDetailsFormatter;

public interface RWDetailsFormatter extends WebDetailsFormatter {
    void setIncludeDocumentDetails(boolean b);
    void setIncludeBasicDetailsForDataSets(boolean b);
    void setIncludeSQLsforDataSets(boolean b);
}
