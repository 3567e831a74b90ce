package com.ralrerix.web.objects;

/**
 * <p>
 * <code>WebProjectSetting</code> represents a project setting.
 * </p>
 * 
 * @see WebProjectSettings
 */
public interface WebProjectSetting {
	/**
	 * <p>
	 * Returns the setting identifier.
	 * </p>
	 * 
	 * @return int ID of setting.
	 */
	public int getID();

	/**
	 * <p>
	 * Returns the type of data stored in this setting. The value returned can correspond to the <tt>VALUE_TYPE_*</tt> constants listed in {@link com.ralrerix.web.objects.WebXTabView WebXTabView} and 
	 * {@link com.ralrerix.web.objects.WebTemplateNode WebTemplateNode}.
	 * </p>
	 * 
	 * @return int Data type.
	 */
	public int getDataType();

	/**
	 * <p>
	 * Returns the setting value.
	 * </p>
	 * 
	 * @return String Setting value.
	 */
	public String getValue();


	/**
	 * <p>
	 * Sets the setting value.
	 * </p>
	 * 
	 * @param newValue String New setting value.
	 */
	public void setValue(String newValue);
}
