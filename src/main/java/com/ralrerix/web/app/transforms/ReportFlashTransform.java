package com.ralrerix.web.app.transforms;

import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.webapi.DSSXMLClassFactory;

/**
 * Helpers of the transform that shows a report through a Flash visualization.
 */
public class ReportFlashTransform {

	/**
	 * Returns the version that the visualization files are served under: the build version of
	 * the application, so a new build makes clients fetch them again.
	 */
	public static String getVersion(AppContext appContext) {
		return DSSXMLClassFactory.getServerSessionInstance().GetWebAPIVersion();
	}
}
