package com.ralrerix.web.objects;

/**
 * Factory for WebReportExportSettings objects
 *
 * Exists to initialize it the correct export sub-classes
 * and chain in the needed object references particular
 * to the execution mode type or original-versus-recreated
 * settings objects.
 */
class WebReportExportSettingsFactory {
	/**
	 * Singleton Factory object
	 */
	private static WebReportExportSettingsFactory _theInstance;
	
	/**
	 * Get the singleton export settings factory
	 * 
	 * @return a WebReportExportSettingsFactory
	 */
	static synchronized WebReportExportSettingsFactory
	getInstance()
	{
		// Lazily built under the class lock, so concurrent first callers share one instance.
		if (_theInstance == null) {
			_theInstance = new WebReportExportSettingsFactory();
		}
		return _theInstance;
	}

	/**
	 * Private CTOR for singleton
	 * 
	 */
	private WebReportExportSettingsFactory()
	{
		
	};
	
	/**
	 * create a WebReportExportSettings for persisting export prompt data
	 * 
	 * @param factory WebObjectsFactory for the session
	 * @param execMode
	 * @param owner
	 * 
	 * @return concrete WebReportExportSettingsImpl
	 */
	WebReportExportSettingsImpl createNewExportSettings(WebObjectsFactory factory, int execMode, WebReportInstanceImpl owner)
	{
		// Defaults to an original (not recreated) settings object.
		return createNewExportSettings(factory, execMode, owner, false);
	}
	
	/**
	 * create a WebReportExportSettings for persisting export prompt data
	 * 
	 * @param factory WebObjectsFactory for the session
	 * @param execMode
	 * @param owner
	 * @param recreate 
	 * 
	 * @return concrete WebReportExportSettingsImpl
	 */
	WebReportExportSettingsImpl createNewExportSettings(WebObjectsFactory factory, int execMode, WebReportInstanceImpl owner, boolean recreate)
	{
		// Execution modes 4, 3, 2 and 5 each map to one settings subclass; any other mode throws,
		// so null is never returned.
		WebReportExportSettingsImpl retVal = null;
		switch (execMode) {
		case 4:
			// Plain text passes !recreate to its constructor, so a recreated object gets false
			// here.
			WebReportPlainTextExportSettingsImpl plainTextExportSettings = 
				new WebReportPlainTextExportSettingsImpl(factory, owner, !recreate);
			retVal = plainTextExportSettings;
			// Only the plain text branch sets a format here; getFormatFromExecMode maps mode 4 to
			// format 3.
			plainTextExportSettings.setExportFormat(getFormatFromExecMode(execMode));
			break;
		case 3:
			WebReportExcelExportSettingsImpl excelExportSettings = 
				new WebReportExcelExportSettingsImpl(factory, owner);
			retVal = excelExportSettings;
			break;
		case 2:
			WebReportPDFExportSettingsImpl pdfExportSettings = 
				new WebReportPDFExportSettingsImpl(factory, owner);
			retVal = pdfExportSettings;
			break;
		case 5:
			// Flash settings take no owner, so the owner argument is dropped for mode 5.
			WebReportFlashExportSettingsImpl flashExportSettings = 
				new WebReportFlashExportSettingsImpl(factory);
			retVal = flashExportSettings;
			break;
		default:
			throw new IllegalArgumentException("Invalid execution mode " +
					execMode);
		}
		
		return retVal;
	}
	
	/**
	 * create a WebReportExportSettings for the given export format
	 * 
	 * @param factory WebObjectsFactory for the session
	 * @param format
	 * @return concrete WebReportExportSettingsImpl
	 */
	WebReportExportSettingsImpl createNewExportSettings(WebObjectsFactory factory,
            int format)
	{
		WebReportExportSettingsImpl retVal = null;
		// These codes are export formats, not execution modes: format 3 here is plain text, while
		// 3 in the mode switch is Excel.
		switch (format) {
		case 4:
		case 14:
		case 15:
		case 16:
			{
				WebReportDefaultExportSettingsImpl defaultExportSettings = 
					new WebReportDefaultExportSettingsImpl(factory);
				retVal = defaultExportSettings;
			}
			break;
		case 3:
		case 5:
			{
				WebReportPlainTextExportSettingsImpl plainTextExportSettings = 
					new WebReportPlainTextExportSettingsImpl(factory);
				// Formats 3 and 5 both build plain text settings and both record format 3.
				plainTextExportSettings.setExportFormat(3);
				retVal = plainTextExportSettings;
			}
			break;
		case 1:
			{
				WebReportExcelExportSettingsImpl excelExportSettings = 
					new WebReportExcelExportSettingsImpl(factory);
				retVal = excelExportSettings;
			}
			break;
		case 2:
			{
				WebReportPDFExportSettingsImpl pdfExportSettings = 
					new WebReportPDFExportSettingsImpl(factory);
				retVal = pdfExportSettings;
			}
			break;
		case 7:
			{
				WebReportFlashExportSettingsImpl flashExportSettings = 
					new WebReportFlashExportSettingsImpl(factory);
				retVal = flashExportSettings;
			}
			break;
		default:
			throw new IllegalArgumentException("Invalid export format : " +
					format);
		}
		
		return retVal;
	}
	
	/**
	 * Copy factory
	 * 
	 * @param factory WebObjectsFactory for the session
	 * @param in
	 * 
	 * @return concrete WebReportExportSettingsImpl
	 */
	WebReportExportSettingsImpl copySettings(WebObjectsFactory factory, 
			WebReportExportSettingsImpl in)
	{
		WebReportExportSettingsImpl retVal = null;
		
		if (in != null) {
			// The copy is built with no owner; copyTo then copies the owner reference from the
			// source.
			retVal = createNewExportSettings(factory, in.getExecutionMode(), null, false);
			// Common and subclass fields are copied after construction, overwriting constructor
			// defaults.
			in.copyTo(retVal);
		}
		
		return retVal;
	}

	
	/**
	 * get export format from execution mode flag
	 * 
	 * @param execMode
	 * @return int
	 */
	private int getFormatFromExecMode(int execMode)
	{
		// Only modes 4 and 3 have a format; any other mode throws instead of returning this 0.
		int retVal = 0;;
		switch (execMode) {
		case 4:
			retVal = 3;
			break;
		case 3:
			retVal = 1;
			break;
		default:
			throw new IllegalArgumentException("Invalid execution mode " +
					execMode);
		}
		return retVal;
	}
}
