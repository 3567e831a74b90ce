/*
 * Builds the layout document for Excel report export, adding the text_headers and float_images
 * report attributes to the base builder's attributes. The DTD that populate prepends declares the
 * same layout elements as the base, with 1/0 values and their defaults for the report attributes.
 * configureHiddenSettings turns float_images on only when the floatImages preference reads 1.
 */
package com.ralrerix.utils.xml.builders;

import com.ralrerix.web.preferences.Preferences;

public class WebReportExcelLayoutBuilder extends WebReportLayoutBuilder
{
	public static final String ATT_REPORT_HEADERS_TEXT = "text_headers";
	public static final String ATT_REPORT_FLOAT_IMAGES = "float_images";
	

	/**
	 * Document Type Definition for Web Report Layouts.
	*/
	private static final String DTD =
		"<!DOCTYPE layout ["+
			"  <!ELEMENT layout (name|filter|page|report)+>"+

			// The element of the report/document name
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
			"              text_headers (1|0) \"0\""+
			"              text_values (1|0) \"0\""+
			"              float_images (1|0) \"0\""+
			"              no_metrics_column (1|0) \"0\">"+
		"]>";

	public WebReportExcelLayoutBuilder()
	{
		super();
		// The base constructor already leaves the layout null; this repeats it, so the first
		// setter call builds a fresh document.
		clear();
	}

	public void setReportHeadersAsText( boolean as_text )
	{
		setReportAttribute( ATT_REPORT_HEADERS_TEXT, as_text );
	}

	public void setReportMetricValuesAsText( boolean as_text )
	{
		setReportAttribute( ATT_REPORT_VALUES_TEXT, as_text );
	}

	public void configureHiddenSettings(Preferences preferences) 
	{
		if(preferences != null) {
			// The preference is read as an integer with default "0"; any value but 1 leaves the
			// attribute alone, and a non-numeric value makes parseInt throw NumberFormatException.
			boolean floatImages = 1 == Integer.parseInt(preferences.getValue("floatImages", "0"));
			
			if(floatImages) {
				// Only true is ever written here, so a false preference does not reset a
				// float_images value already set to 1.
				setReportAttribute(ATT_REPORT_FLOAT_IMAGES, true);
			}
		}
	}

	@Override
	String getDTD()
	{
		return DTD;
	}
}
