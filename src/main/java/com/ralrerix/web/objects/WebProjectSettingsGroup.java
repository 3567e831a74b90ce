package com.ralrerix.web.objects;

/**
 * <p>
 * <code>WebProjectSettingsGroup</code> represents a group of settings that have been retrieved together. You can access settings within this group via iteration or retrieve via a module's ID.
 * </p>
 * 
 * @see WebProjectSettingsModule
 */
public interface WebProjectSettingsGroup {
	/**
	 * <p>
	 * Returns the number of modules in the collection.
	 * </p>
	 * 
	 * @return int Number of modules in the collection.
	 */
	int size();

	/**
	 * <p>
	 * Retrieves the module with the specified index from this group.
	 * </p>
	 * 
	 * @param index	
	 * Index in this group where the module can be found. This method allows you to iterate through all the modules in this group.
	 * 
	 * @return WebProjectSettingsModule <code>WebProjectSettingsModule</code> object.
	 */
	WebProjectSettingsModule get(int index);

	/**
	 * <p>
	 * Retrieves a module from this group. A module is the equivalent of a module in the RalreRix Developer (Administration -> Project Configuration with the Advanced button clicked -> Project-specific settings). A module 
	 * contains settings for configuring behavior and appearance. The settings are divided into modules, according to their function.
	 * </p>
	 * 
	 * @param moduleId <tt>id</tt> of the module to retrieve.
	 * 
	 * @return WebProjectSettingsModule <code>WebProjectSettingsModule</code> object.
	 * 
	 * @throws IllegalArgumentException if no module exists with the given ID.
	 */
	WebProjectSettingsModule getItemByModuleID(int moduleId) throws IllegalArgumentException;

	/**
	 * <p>
	 * Checks whether this group contains a module with the given ID. A module is the 
	 * equivalent of a module in the RalreRix Developer (Administration -> Project Configuration with the Advanced 
	 * button clicked -> Project-specific settings). A module contains settings for configuring behavior and appearance. 
	 * The settings are divided into modules, according to their function.
	 * </p>
	 * 
	 * @param moduleId ID of the module to check.
	 * 
	 * @return boolean Returns <tt>true</tt> if the module is in this group; <tt>false</tt> otherwise.
	 */
	boolean contains(int moduleId);
}
