package com.ralrerix.web.objects;

/**
 * Export settings of the export formats with no settings of their own (formats 4, 14, 15 and 16),
 * run in the normal execution mode (1).
 */
class WebReportDefaultExportSettingsImpl extends WebReportExportSettingsImpl {

	WebReportDefaultExportSettingsImpl(WebObjectsFactory factory) {
		super(factory);
	}

	int getExecutionMode() {
		return 1;
	}

	void copySpecificFields(WebReportExportSettingsImpl copy) {
	}

	void resultWindowChanged() {
	}
}
