package com.ralrerix.web.objects;

import java.util.Enumeration;

/**
 * Interface to represent a collection of WebProjectInstance objects from an
 * IServer. If no filter criteria are defined, the collection will contain all of
 * the projects known to the IServer.
 */
public interface WebProjectInstances{

	/**
	 * The statuses of active and execution-idle projects, for use with {@link #find(int[])}.
	 */
	public final int[] STATUS_ACTIVE_EXECIDLE = new int[] {
		0,
		1
	};

	/**
	 *
	 * @return The number of project instances in this collection.
	 */
	public int size();

	/**
	 * Returns true when this collection contains no elements.
	 * @return Returns true when this collection contains no elements.
	 */
	public boolean isEmpty();

	/**
	 * Get the <code>WebProjectInstance</code> object at the given index in this
	 * collection.
	 * @return WebProjectInstance
	 */
	public WebProjectInstance get( int index ) throws IndexOutOfBoundsException;

	/**
	 * @return An enumeration of <code>WebProjectInstance</code> objects.
	 */
	public Enumeration<WebProjectInstance> elements();

	/**
	 * Find the <code>WebProjectInstance</code> that has the given ID. If no such
	 * instance is in the collection, this method will return
	 * <code>null</code>
	 */
	public WebProjectInstance itemByID( int projectID ) throws IllegalArgumentException;

	/**
	 * Find the <code>WebProjectInstance</code> that has the given name. This method
	 * is case-insensitive. If no such instance is in the collection, this
	 * method will return
	 * <code>null</code>
	 * .
	 */
	public WebProjectInstance itemByName( String projectName ) throws IllegalArgumentException;

	/**
	 * Find the
	 * <code>WebProjectInstance</code>
	 * that has the given DSSID. If no such instance is in the collection, this
	 * method will return
	 * <code>null</code>
	 * .
	 */
	public WebProjectInstance itemByDSSID( String projectDSSID ) throws IllegalArgumentException;

	/**
	 * Returns the subset of this collection with the given statuses.
	 */
	public WebProjectInstances find (int[] statuses);


    /**
     * Same as itemByName but case sensitivity is chosen by the caller.
     */
    public WebProjectInstance itemByName( String projectName, boolean caseSensitive ) throws IllegalArgumentException;

}
