package com.ralrerix.web.beans;

import com.ralrerix.utils.log.Level;

/*
 * This class is for converting between display modes and view modes.
 */
public class ViewDisplayModeHelper {
	/**
	 * Runtime reference to class name, for log messages
	 */
	private static final String CLASSNAME = "com.ralrerix.web.beans.ViewDisplayModeHelper";

	/**
	 * Static helper only.
	 */
	private ViewDisplayModeHelper() {
		/*
		 * Do not allow instantiation of this class.
		 */
	}

	/*******************************************************************************
	 * Maps display modes to their view mode equivalents.
	 * 
	 * @param displayMode
	 *            Display mode to map
	 * @return The view mode equivalent of displayMode.
	 *******************************************************************************/
	public static int display2ViewMode(int displayMode) {
		// 1 is the fallback for unmapped modes; display mode 0 also maps to 1.
		int viewMode = 1;
		switch (displayMode) {
		// Report modes to View modes
		case 0:
			// keeps the default view mode
			break;
		// Mappings: 1→1, 2→2, 7→3, 8→4. The reverse method undoes each of these.
		case 1:
			viewMode = 1;
			break;
		case 2:
			viewMode = 2;
			break;
		case 7:
			viewMode = 3;
			break;
		// Document modes
		case 8:
			viewMode = 4;
			break;
		default:
			Log.logger
					.logp(Level.SEVERE,
							CLASSNAME,
							"display2ViewMode",
							"Display Mode "
									+ displayMode
									+ " could not be mapped to a view mode - using default view mode: "
									+ viewMode);
			break;
		} // end switch(display)

		return (viewMode);
	} // end display2ViewMode(int)

	/*******************************************************************************
	 * Maps view modes to their display mode equivalents.
	 * 
	 * @param viewMode
	 *            View mode to map
	 * @return The display mode equivalent of viewMode.
	 *******************************************************************************/
	public static int view2DisplayMode(int viewMode) {
		// Unmapped view modes fall back to display mode 1. View mode 0 maps to display mode 0, so
		// mode 0 does not round-trip: display 0 → view 1 → display 1.
		int displayMode = 1;
		switch (viewMode) {
		// View modes to report modes
		case 0:
			displayMode = 0;
			break;
		case 1:
			displayMode = 1;
			break;
		case 2:
			displayMode = 2;
			break;
		case 3:
			displayMode = 7;
			break;
		// Document modes
		case 4:
			displayMode = 8;
			break;
		default:
			Log.logger
					.logp(Level.SEVERE,
							CLASSNAME,
							"view2DisplayMode",
							"View Mode "
									+ viewMode
									+ " could not be mapped to a display mode - using default display mode: "
									+ displayMode);
			break;
		} // end switch(view)

		return (displayMode);
	} // end view2DisplayMode(int)

} // end ViewDisplayModeHelper
