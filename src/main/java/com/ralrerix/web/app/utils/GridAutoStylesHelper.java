/*
 * Finds a style's ID from its name. getStyleID localizes the name for the active session's locale,
 * fetches every style from the server as a WebFolder through getAllStyles, and searches it with
 * findStyleNameOnFolder. Failures are logged as warnings and yield an empty ID rather than an
 * exception.
 */
package com.ralrerix.web.app.utils;

import com.ralrerix.utils.WebReportPropertiesHelper;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.WebAppSessionManager;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;

public class GridAutoStylesHelper {
	/**
	 * Used to identify this class in logging.
	 */
	private static final String CLASS_NAME = "com.ralrerix.web.app.utils.GridAutoStylesHelper";

	/**
	 * Queries server to get the styles
	 * 
	 * @param factory
	 * @return WebFolder containing the styles
	 */
	public static WebFolder getAllStyles(WebObjectsFactory factory) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "getAllStyles",
					new Object[] { factory });
		}

		WebFolder wf = null;
		try {
			// On WebObjectsException a warning is logged and null is returned, which
			// findStyleNameOnFolder treats as no match.
			wf = factory.getObjectSource().getAllStyles();
		} catch (WebObjectsException e) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "getAllStyles",
					"Error obtaining the list of styles: " + e.getMessage());
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "getAllStyles", String.valueOf(wf));
		}
		return wf;
	}

	/**
	 * Returns the Styles DSS ID associated with the CSS autostye
	 * 
	 * @param styleName
	 * @param context
	 * @return the style id, empty string if not defined
	 */
	public static String getStyleID(String styleName, AppContext context) {
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering(CLASS_NAME, "getStyleID", new Object[] {
					styleName, context });
		}
		String styleID = "";
		WebAppSessionManager m = context.getAppSessionManager();
		// Without a session manager no lookup is made and "" is returned.
		if (m != null) {
			// The name is localized before the search, so it is compared in the session's locale.
			styleName = WebReportPropertiesHelper.getLocalizedStyleName(m
					.getActiveSession().getLocaleID(), styleName);
			WebFolder wf = null;
			try {
				wf = getAllStyles(m.getActiveSession().getFactory());
	
				styleID = findStyleNameOnFolder(wf, styleName);
			} catch (Exception e) {
				Log.logger.logp(Level.WARNING, CLASS_NAME, "getStyleID",
						"Error obtaining the list of styles: " + e.getMessage());
			}
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.exiting(CLASS_NAME, "getStyleID", String.valueOf(styleID));
		}
		return styleID;
	}

	/**
	 * Scans in order and returns the ID of the first element whose name exactly equals styleName,
	 * case included; returns "" for a null folder or when nothing matches.
	 */
	private static String findStyleNameOnFolder(WebFolder wf, String styleName) {
		if (wf != null) {
			for (int i = 0; i < wf.size(); i++) {
				if (wf.get(i).getName().equals(styleName)) {
					return wf.get(i).getID();
				}
			}
		}
		return "";
	}
}
