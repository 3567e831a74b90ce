package com.ralrerix.web.objects;

/**
 * An object with a user-provided description, its annotation.
 */
public interface WebAnnotatable {

	/**
	 * Returns the user-provided description as a String.
	 * 
	 * @return The user-provided description
	 */
	public abstract String getAnnotation();

	/**
	 * Sets the user-provided description.
	 * 
	 * @param description
	 *            The object's new description
	 * @throws WebObjectsException 
	 *             If the annotation cannot be changed
	 */
	public abstract void setAnnotation(String description)
			throws WebObjectsException;

}
