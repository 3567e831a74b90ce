/*
 * Shared export-settings contract: mode, view mode, format type and custom properties. The
 * constants name custom-property keys for report headers and for Excel headers and footers.
 */
package com.ralrerix.web.objects;

public interface WebReportExportSettings{

	public static final String PROPERTY_CUSTOM_REPORT_HEADER = "ReportHeader";

	public static final String PROPERTY_CUSTOM_EXCEL_REPORT_HEADER = "ExcelReportHeader";

	public static final String PROPERTY_CUSTOM_EXCEL_REPORT_FOOTER = "ExcelReportFooter";
	
	public int getMode();

	public void setMode(int mode);

	public int getViewMode();

	public void setViewMode(int viewMode);

	public WebPropertySet getCustomProperties();

	public abstract void setFormatType(int formatType);

	public abstract int getFormatType();

}
