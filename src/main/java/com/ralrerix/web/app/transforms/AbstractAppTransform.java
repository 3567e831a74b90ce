package com.ralrerix.web.app.transforms;

import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.tasks.GetMapExtraConfigurationTask;
import com.ralrerix.web.transform.AbstractTransform;

import java.util.Locale;

/**
 * Base of the application's transforms, with the helpers they share.
 */
public abstract class AbstractAppTransform extends AbstractTransform {

	/**
	 * Returns the locale of the request: the server locale when asked, else the browser's;
	 * defaultLocale when the context gives none.
	 */
	public static Locale getLocale(AppContext context, boolean useServerLocale, Locale defaultLocale) {
		return GetMapExtraConfigurationTask.getLocale(context, useServerLocale, defaultLocale);
	}
}
