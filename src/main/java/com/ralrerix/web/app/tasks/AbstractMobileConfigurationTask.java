package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.web.app.beans.AppContext;

import java.util.Locale;

/**
 * Base class for mobile configuration tasks.
 */
abstract class AbstractMobileConfigurationTask extends AbstractAppTask {
	protected AbstractMobileConfigurationTask(String k) {
		super(k);
	}
	
	protected Locale getBrowserLocale(AppContext ac) {
		try {
			// A missing or non-numeric browser locale ID falls back to English.
			int lcid = Integer.parseInt(ac.getBrowserLocaleId());
			return ErrorMsgLib.convertLCIDToJavaLocale(lcid);
		} catch (NumberFormatException e) {
			// no-op: fall through to the default locale
		}
		return Locale.ENGLISH;
	}

}
