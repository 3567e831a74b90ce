package com.ralrerix.web.objects;

import com.ralrerix.utils.xml.XMLBuilder;

import java.util.TimeZone;

/**
 * PDF export settings (execution mode 2, export format 2). Also holds the client-time parameters
 * that report, document and export requests send with their extendable parameters.
 */
class WebReportPDFExportSettingsImpl extends WebReportExportSettingsImpl {

	WebReportPDFExportSettingsImpl(WebObjectsFactory factory, WebReportInstanceImpl reportInstance) {
		super(factory, reportInstance);
		setFormatType(2);
	}

	WebReportPDFExportSettingsImpl(WebObjectsFactory factory) {
		super(factory);
		setFormatType(2);
	}

	int getExecutionMode() {
		return 2;
	}

	void copySpecificFields(WebReportExportSettingsImpl copy) {
	}

	void resultWindowChanged() {
	}

	/**
	 * The offset of the time zone from UTC at the given time, in milliseconds; 0 without a time
	 * zone.
	 */
	static int getOffset(TimeZone timeZone, long time) {
		return timeZone == null ? 0 : timeZone.getOffset(time);
	}

	/**
	 * Adds the client's local time ("client_time", seconds) and its time zone offset
	 * ("client_timezone_offset", seconds, negated), as the document PDF request writes them.
	 */
	static void addClientTimeSettings(WebObjectsFactory factory, XMLBuilder builder) {
		long time = System.currentTimeMillis();
		int offset = getOffset(factory.getIServerSession().getTimeZone(), time);
		builder.addChild("client_time").addText(String.valueOf((time + offset) / 1000));
		builder.closeElement();
		builder.addChild("client_timezone_offset").addText(String.valueOf(-offset / 1000));
		builder.closeElement();
	}
}
