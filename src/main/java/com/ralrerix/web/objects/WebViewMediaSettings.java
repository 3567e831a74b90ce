package com.ralrerix.web.objects;

/**
 * Media Settings for report view mode.
 */
public interface WebViewMediaSettings {

	/**
	 * Get the current set of available modes
	 */
	public int getAvailableModes();

	/**
	 * Available Modes is a bit mask where the position of each bit corresponds
	 * to a different mode. Only the lower 27 bits are used.
	 */
	public void setAvailableModes(int availableModes);

	/**
	 * Get default view mode. 0 - if there are no default view mode.
	 */
	public int getDefaultMode();

	/**
	 * Set a default view mode. If view mode is not one of the possible set of
	 * available modes this view mode will be added to the set.
	 * 
	 * @param defaultMode
	 */
	public void setDefaultMode(int defaultMode);

	/**
	 * Returns whether this view media setting is default or not in terms of
	 * available view mode.
	 * 
	 * @return true - if it is default, false - otherwise.
	 */
	public boolean isDefault();

	/**
	 * Appends this setting's packed view-media value to the given delta. A new delta is created
	 * when null is passed, and the delta that was used is returned so calls can be chained.
	 */
	public RWDelta addDelta(RWDelta delta);
	
	/**
	 * Set the available modes to the default set of modes for a report.
	 */
	public void setReportDefaultAvailableModes();
}
