package com.ralrerix.web.objects;

import java.util.Enumeration;

/**
 * <p>
 * <code>WebProjectSettings</code> represents settings on a project.
 * </p>
 * 
 * @see WebProjectSetting
 */
public interface WebProjectSettings {
	/**
	 * <p>
	 * Returns the number of settings in the collection.
	 * </p>
	  * 
	 * @return int Number of settings in the collection.
	 */
	int size();

	/**
	 * <p>
	 * Retrieves the setting using the setting's index in the collection.
	 * </p>
	 * 
	 * @param index Index of setting.
	 * 
	 * @return WebProjectSetting <code>WebProjectSetting</code> object.
	 */
	WebProjectSetting get(int index);

	/**
	 * <p>
	 * Retrieves a setting using the setting's identifier.
	 * </p>
	 * 
	 * @param id ID of the setting.
	 * 
	 * @return WebProjectSetting <code>WebProjectSetting</code> object.
	 * 
	 * @throws IllegalArgumentException if no setting exists with the given ID.
	 */
	WebProjectSetting getItemByID(int id) throws IllegalArgumentException;

	/**
	 * <p>
	 * Returns an enumeration of <code>WebProjectSetting</code> instances.
	 * </p>
	 * 
	 * @return Enumeration Enumeration of the settings.
	 */
	Enumeration elements();

	/**
	 * <p>
	 * Determines if a setting is currently in the collection.
	 * </p>
	 * 
	 * @param id ID of the setting.
	 * 
	 * @return boolean <tt>True</tt> if the setting is in the collection; <tt>false</tt> otherwise.
	 */
	boolean contains(int id);
}
