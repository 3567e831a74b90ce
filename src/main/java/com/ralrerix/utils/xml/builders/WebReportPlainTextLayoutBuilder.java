/*
 * Layout builder for plain text report export, whose DTD allows text_values, no_thresholds,
 * attribute_form_headers and no_metrics_column on the report element. Setters write "1" or "0"
 * onto the single report element through the base class, creating it when needed.
 */
package com.ralrerix.utils.xml.builders;

public class WebReportPlainTextLayoutBuilder extends WebReportLayoutBuilder
{
	public static final String ATT_REPORT_NO_THRESHOLDS = "no_thresholds";
	public static final String ATT_REPORT_CONCATENATE_ATTRIBUTE_FORMS_HEADERS = "attribute_form_headers";
	/**
	 * Document Type Definition for plain text Web Report Layouts.
	*/
	private static final String DTD =
		"<!DOCTYPE layout ["+
			"  <!ELEMENT layout (name|filter|page|report)+>"+

			// the element of the report/document name
			"  <!ELEMENT name EMPTY>"+
			"    <!ATTLIST name"+
			"              username CDATA \"\">"+

			// the element of the report filter
			"  <!ELEMENT filter EMPTY>"+
			"    <!ATTLIST filter"+
			"              parenthesis (1|0) \"1\">"+

			"  <!ELEMENT page EMPTY>"+

			// the element of report details
			"  <!ELEMENT report EMPTY>"+
			"    <!ATTLIST report"+
			"              text_values (1|0) \"0\""+
			"              no_thresholds (1|0) \"0\""+
			"              attribute_form_headers (1|0) \"0\""+
			"              no_metrics_column (1|0) \"0\">"+
		"]>";

	public WebReportPlainTextLayoutBuilder()
	{
		super();
		// Repeats the base constructor's reset, leaving the layout null until the first setter or
		// populate call.
		clear();
	}

	public void setReportMetricValuesAsText( boolean as_text )
	{
		setReportAttribute( ATT_REPORT_VALUES_TEXT, as_text );
	}

	public void setReportNoThresholds( boolean yn )
	{
		// true writes no_thresholds="1" and false writes "0"; the DTD default when the attribute
		// is absent is "0".
		setReportAttribute( ATT_REPORT_NO_THRESHOLDS, yn );
	}

	@Override
	String getDTD()
	{
		return DTD;
	}
}
