/*
 * Lazily created singleton that builds RWExportSettingsImpl objects for a session and RW instance.
 * Objects are built either from an execution mode directly or from an export format mapped to a
 * mode. copySettings makes a new object with the original's mode, session and instance, then
 * copies the remaining state through copyTo.
 */
package com.ralrerix.web.objects;

import com.ralrerix.web.objects.rw.RWInstance;

final class RWExportSettingsFactory {
	
	private static RWExportSettingsFactory _theInstance;
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	static synchronized RWExportSettingsFactory getInstance() {
		if(_theInstance==null)_theInstance = new RWExportSettingsFactory();
		return _theInstance;
	}
		
	private RWExportSettingsFactory(){}
		
	RWExportSettingsImpl createNewExportSettingsByExecutionMode(int executionMode,WebIServerSession session, RWInstance rwi) {
		RWExportSettingsImpl export = new RWExportSettingsImpl(session,rwi);
		export.setExecutionMode(executionMode);
		return export;
	}
	
	RWExportSettingsImpl createNewExportSettingsByExportFormat(int exportFormat,WebIServerSession session, RWInstance rwi) {
		RWExportSettingsImpl export = null;
		
		// maps the export format to an execution mode
		switch (exportFormat) {
		// Format 1 maps to mode 4 and format 2 to mode 3; any other value, including an unknown
		// one, maps to mode 2.
		case 1:
			export = createNewExportSettingsByExecutionMode(4,session,rwi);
			break;
		case 2:
			export = createNewExportSettingsByExecutionMode(3,session,rwi);
			break;
		default:
			export = createNewExportSettingsByExecutionMode(2,session,rwi);
			break;
		}
		return export;
	}
	
	RWExportSettingsImpl copySettings(RWExportSettingsImpl origSettings) {
		RWExportSettingsImpl copySettings = null;
		// A null original gives null back rather than new default settings.
		if(origSettings != null) {
			copySettings = createNewExportSettingsByExecutionMode(origSettings.getExecutionMode(),origSettings.session,origSettings.rwi);
			origSettings.copyTo(copySettings);
		}
		return copySettings;
	}
}
