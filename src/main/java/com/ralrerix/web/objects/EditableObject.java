package com.ralrerix.web.objects;

/**
 * EditableObject defines basic set of 
 * methods supported by editable objects
 * 
 */
public interface EditableObject {

	/**
	 * Saves an editable object
	 */
	public void save() throws WebObjectsException;

	/**
	 * Deletes an editable object
	 */
	public void delete() throws WebObjectsException;
	
}
