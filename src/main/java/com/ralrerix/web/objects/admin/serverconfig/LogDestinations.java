package com.ralrerix.web.objects.admin.serverconfig;

import java.util.Enumeration;

/**
 * Editable list of file destinations, plus the fixed debug output and system log destinations held
 * apart from it. Changes stay local until save().
 */
public interface LogDestinations {
	
	/**
	 * creates a log destination of the given type and adds it to the list
	 * @param destName
	 * @param type
	 * @return
	 */
	public com.ralrerix.web.objects.admin.serverconfig.LogDestination add(String destName, int type) throws IllegalArgumentException;

	/**
	 * Index is into the file destinations only; the debug output and system log destinations are
	 * never in this list.
	 */
	public com.ralrerix.web.objects.admin.serverconfig.LogDestination get(int index);

	/**
	 * Removes the destination from the list
	 * @param index
	 * @return
	 */
	public com.ralrerix.web.objects.admin.serverconfig.LogDestination remove(int index);

	/**
	 * Returns an Enumeration of the destinations 
	 * @return
	 */
	public Enumeration elements();

	/**
	 * return the number of destinations
	 * @return
	 */
	public int size();

	/**
	 * Returns a single destination with the supplied name
	 * @param name
	 * @return
	 */
	public com.ralrerix.web.objects.admin.serverconfig.LogDestination getItemByName(String name);

	/**
	 * Removes the destination from the list
	 * @param dest
	 * @return
	 * @throws IllegalArgumentException if the destination is of type debug output or system log (which cannot be removed)
	 */
	public boolean remove(com.ralrerix.web.objects.admin.serverconfig.LogDestination dest) throws IllegalArgumentException;

	/**
	 * True if there are no destinations in the list
	 * @return
	 */
	public boolean isEmpty();
	
	/**
	 * Returns the Debug Output Destination
	 * @return
	 */
	public com.ralrerix.web.objects.admin.serverconfig.LogDestination getDebugOutputDestination();

	/**
	 * Returns the System Log Destination
	 * @return
	 */
	public com.ralrerix.web.objects.admin.serverconfig.LogDestination getSystemLogDestination();

	/**
	 * Clears the list of destinations
	 */
	public void clear();
	
	/**
	 * saves the current list to the server
	 * @throws ServerConfigException 
	 */
	public void save() throws ServerConfigException;

}
