package com.ralrerix.web.app;

/**
 * Visualization view modes for different rendering engines. These values specify how the visualization
 * should be rendered.
 * 
 */

public interface EnumWebVisualizationViewModes
{
	/**
	 * Flash based visualization view mode.
	 */
	static final int VisualizationViewModeFlash = 50;
	/**
	 * Ajax based visualization view mode.
	 */
	static final int VisualizationViewModeAjax = 51;
	/**
	 * i-Phone (deprecated: use it only for tablets) visualization view mode.
	 */
	static final int VisualizationViewModeIPhone = 70;
	/**
	 * i-Pad (deprecated: use it only for tablets) visualization view mode.
	 */
	static final int VisualizationViewModeIPad = 71;
	/**
	 * Android Phone (deprecated: use it only for tablets) visualization view mode.
	 */
	static final int VisualizationViewModeAndroid = 72;
	/**
	 * Android Tablet visualization view mode.
	 */
	static final int VisualizationViewModeAndroidTablet = 73;
}
