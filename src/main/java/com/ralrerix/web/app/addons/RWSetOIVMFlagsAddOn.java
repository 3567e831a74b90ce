package com.ralrerix.web.app.addons;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.rw.RWGridGraphSettings;
import com.ralrerix.web.objects.rw.RWInstance;

/**
 * Sets, on a document's instance, the grid result flags used for the data of grids shown as
 * visualizations. The flags are given per visualization view mode as a list of "mode:flags"
 * pairs, for example "50:8790560,51:8790560".
 */
public class RWSetOIVMFlagsAddOn {

	private static final String CLASS_NAME = RWSetOIVMFlagsAddOn.class.getName();

	/**
	 * Sets the result flags of each listed view mode's grid settings, and enables or disables
	 * those settings.
	 */
	public static void setVisualizationGridFlags(RWBean rwBean, boolean enabled, String modeFlags)
			throws WebBeanException {
		RWInstance rwInstance = rwBean.getRWInstance();
		if (rwInstance == null) {
			return;
		}
		int[][] pairs = parse(modeFlags);
		for (int i = 0; i < pairs.length; i++) {
			RWGridGraphSettings settings = rwInstance.getGridGraphSettings(pairs[i][0]);
			if (settings != null) {
				settings.setResultFlags(pairs[i][1]);
				settings.setEnabled(enabled);
			}
		}
	}

	/**
	 * When optimize is set, keeps enabled only the grid settings of the view mode the document
	 * is shown in, so no data is retrieved for the other listed modes.
	 */
	public static void optimizeRWBean(RWBean rwBean, Boolean optimize, String modeFlags) {
		if (optimize == null || !optimize.booleanValue()) {
			return;
		}
		try {
			RWInstance rwInstance = rwBean.getRWInstance();
			if (rwInstance == null) {
				return;
			}
			int viewMode = rwBean.getVisualizationViewMode();
			int[][] pairs = parse(modeFlags);
			for (int i = 0; i < pairs.length; i++) {
				RWGridGraphSettings settings = rwInstance.getGridGraphSettings(pairs[i][0]);
				if (settings != null && pairs[i][0] != viewMode) {
					settings.setEnabled(false);
				}
			}
		} catch (WebBeanException e) {
			Log.logger.logp(Level.WARNING, CLASS_NAME, "optimizeRWBean", e.toString());
		}
	}

	/**
	 * Reads "mode:flags" pairs separated by commas; malformed pairs are skipped.
	 */
	static int[][] parse(String modeFlags) {
		if (modeFlags == null || modeFlags.trim().length() == 0) {
			return new int[0][];
		}
		String[] items = modeFlags.split(",");
		int[][] pairs = new int[items.length][];
		int n = 0;
		for (int i = 0; i < items.length; i++) {
			String[] parts = items[i].trim().split(":");
			if (parts.length != 2) {
				continue;
			}
			try {
				pairs[n++] = new int[] { Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()) };
			} catch (NumberFormatException e) {
				n--;
			}
		}
		int[][] result = new int[n][];
		System.arraycopy(pairs, 0, result, 0, n);
		return result;
	}
}
