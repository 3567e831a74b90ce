package com.ralrerix.web.objects;

/**
 * Flash export settings (execution mode 5, export format 7); they take no owner instance.
 */
class WebReportFlashExportSettingsImpl extends WebReportExportSettingsImpl {

	WebReportFlashExportSettingsImpl(WebObjectsFactory factory) {
		super(factory);
		setFormatType(7);
	}

	int getExecutionMode() {
		return 5;
	}

	void copySpecificFields(WebReportExportSettingsImpl copy) {
	}

	void resultWindowChanged() {
	}
}
