/*
 * Details of one data set: its SQL, row and column totals, report type, and detail strings for the
 * report, its filters, template and prompts.
 */
package com.ralrerix.web.objects.rw;

public interface RWDataSetDetails extends RWDetails
{
	String getSQL();
	int getTotalRows();
	int getTotalColumns();
	int getReportType();
	String getReportDetails();
	String getReportFilterDetails();
	String getViewFilterDetails();
	String getTemplateDetails();
	String getPromptDetails();
	String getFilterDetails();

}
