package com.ralrerix.web.app.transforms;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.webapi.EnumDSSXMLFolderNames;

/**
 * Names the folders at which a rendered folder path stops.
 */
public class FolderPathRenderHelper {

	/**
	 * Returns the name under which a special folder is shown, or null for an ordinary folder. The
	 * project's root folder shows the project alias when one is given, else its own name; the
	 * user's profile folder ("My Reports") shows its own name.
	 */
	public static String getSpecialFolderName(WebFolder folder, AppContext appContext, boolean isRoot, String projectAlias)
			throws WebObjectsException {
		if (folder == null) {
			return null;
		}
		if (isRoot) {
			return StringUtils.isNotEmpty(projectAlias) ? projectAlias : folder.getDisplayName();
		}
		if (folder.isNamedFolder(EnumDSSXMLFolderNames.DssXmlFolderNameProfileReports)) {
			return folder.getDisplayName();
		}
		return null;
	}
}
