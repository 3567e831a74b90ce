package com.ralrerix.web.objects.admin.serverconfig;

/**
 * Performance logging settings for a server machine; changes are written by save().
 */
public interface PerformanceLoggingConfiguration {
	
	/**
	 * Returns the list of performance-logging categories
	 * @return
	 */
	public LogCategories getCategories();

	/**
	 * Enables logging for a particular counter with in a category
	 * @param categoryName
	 * @param counterName
	 */
	public void enableLogging(String categoryName, String counterName);

	/**
	 * Disables logging for a particular counter with in a category
	 * @param categoryName
	 * @param counterName
	 */
	public void disableLogging(String categoryName, String counterName);

	/**
	 * Returns the frequency with which log records are to be picked up from the intelligence server.
	 * @return
	 */
	public int getLoggingFrequency();

	/**
	 * Sets the frequency with which log records are to be picked up from the machine. 
	 * @param loggingFrequency
	 */
	public void setLoggingFrequency(int loggingFrequency);

	/**
	 * Returns the destination of the log records
	 * @return
	 * @throws ServerConfigException 
	 */
	public LogDestination getDestination() throws ServerConfigException;

	/**
	 * Determines if the Performance Configuration is in use or is default
	 * @return
	 */
	public boolean getUseDefault();
	
	/**
	 * Marks if the Performance Configuration must be using default values or not. 
	 * @param flag
	 */
	public void setUseDefault(boolean flag);

	/**
	 * Saves the current performance logging configuration.
	 * This does {@link #refreshServerConfiguration()} if 'refreshServerConfig' parameter is set to 
	 * true. 
	 * @param refreshServerConfig
	 * @throws ServerConfigException 
	 */
	public void save(boolean refreshServerConfig) throws ServerConfigException;

	/**
	 * Saves the current performance logging configuration.
	 * @throws ServerConfigException 
	 */
	public void save() throws ServerConfigException;

	
	/**
	 * This will refresh the serverConfig data (like Log destination, and  so on) on the {@link ServerMachine ServerMachine}
	 * @throws ServerConfigException 
	 */
	public void refreshServerConfiguration() throws ServerConfigException;
	
	/**
	 * True if the performance counters are currently in their defined defaults.
	 * @return
	 */
	public boolean isDefault();

	/**
	 * Sets the current log destination
	 * @param dest
	 */
	public void setDestination(LogDestination dest);

	/**
	 * Determines if logging is currently enabled or disabled.
	 * @return
	 */
	public boolean isLoggingEnabled();

	/**
	 * Sets the state of logging.
	 * @param loggingEnabled
	 */
	public void setLoggingEnabled(boolean loggingEnabled);

	/**
	 * Determines if statistics are currently being logged or not.
	 * @return
	 */
	public boolean isLogStatistics();

	/**
	 * Determines the frequency with which the statistical information is gathered and persisted.
	 * @return
	 */
	public int getStatsFrequency();

	/**
	 * Sets if statistic logging is enabled or disabled
	 * @param logStatistics
	 */
	public void setLogStatistics(boolean logStatistics);

	/**
	 * Sets the frequency for statistics logging.
	 * @param statsFrequency
	 */
	public void setStatsFrequency(int statsFrequency);

	/**
	 * Enables statistic logging for particular counter within a group.
	 * @param catname the name of the group
	 * @param counterName the name of the counter
	 * @throws IllegalArgumentException if the group name is invalid or the counter name does not exist
	 */
	public void enableLogStats(String catname, String counterName)
		throws IllegalArgumentException;

	/**
	 * Disables statistic logging for particular counter within a group.
	 * @param catname the name of the group
	 * @param counterName the name of the counter
	 * @throws IllegalArgumentException if the group name is invalid or the counter name does not exist
	 */
	public void disableLogStats(String catname, String counterName)
		throws IllegalArgumentException;
}
