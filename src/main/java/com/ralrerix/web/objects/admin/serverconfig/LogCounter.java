package com.ralrerix.web.objects.admin.serverconfig;

/**
 * Read-only view of one performance counter; changes go through the configuration.
 */
public interface LogCounter {
	
	/**
	 * Returns name of the counter
	 * @return
	 */
	public String getName();
	
	/**
	 * Determines if logging is enabled for this counter.
	 * @return
	 */
	public boolean isLoggingEnabled();
	
	
	/**
	 * Determines if statistics need to be persisted for this counter.
	 * @return
	 */
	public boolean isPersistToStatistics();
}
