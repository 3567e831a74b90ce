package com.ralrerix.web.objects;

/**
 * Interface for a collection of WebClusterProjectInfo objects, representing
 * projects in a Web cluster object.
 * 
 */
public interface WebClusterProjectInfoCollection {

	/**
	 * Returns the collection size.
	 */
	public int size();

	/**
	 * Checks whether the collection is empty.
	 * 
	 * @return true if the collection is empty.
	 */
	public boolean isEmpty();

	/**
	 * Returns a WebClusterProjectInfo object by index.
	 */
	public WebClusterProjectInfo get(int iIndex) throws IndexOutOfBoundsException;

	/**
	 * Returns a WebClusterProjectInfo object by WebProjectInstance.
	 */
	public WebClusterProjectInfo itemByProject(WebProjectInstance iProject) throws IllegalArgumentException;
}
