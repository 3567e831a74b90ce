package com.ralrerix.web.objects;

/**
 * Represents a prompt location.
 *
 */
public interface WebPromptLocation {

	/**
	 * Gets the location's ID.
	 * 
	 * @return The location's ID
	 */
	String getId();
	
	/**
	 * Gets the type of location.
	 * 
	 * @return The type of location
	 */
	String getType();	
		

	/**
	 * Gets the location's prompt instance id (PIN).
	 * 
	 * @return The location's PIN.
	 */
	String getPin();
	
	
	
}
