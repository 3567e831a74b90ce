package com.ralrerix.web.objects.admin.serverconfig;

/**
 * Read-only view of a log destination.
 */
public interface LogDestination {
	/**
	 * Returns name of the destination
	 * @return String name value
	 */
	public String getName();
	
	/**
	 * Returns type of the log destination
	 * Valid types are 1 (debug output), 2 (system log), and 3 and 4 for the diagnostics and performance log file destinations
	 * @return int type
	 */	
	public int getType();
}
