package com.ralrerix.web.objects.admin.serverconfig;

import com.ralrerix.web.objects.SimpleList;

/**
 * This interface provides necessary interface to modify the server configuration diagnostics
 * settings.
 */
public interface DiagnosticsConfiguration
{

	/**
	 * Retrieves the DiagnosticsLoggers collection. If changes are made to the returned collection,
	 * call refreshServerConfiguration to ensure the changes take effect.
	 * 
	 * @see DiagnosticsLogger
	 * @see DiagnosticsCategory
	 * @see DiagnosticsDispatcher
	 * @return diagnostics loggers list
	 */
	public DiagnosticsLoggers getLoggers();

	/**
	 * Gets the destinations list for given logger and category.
	 * 
	 * @param loggerName logger name
	 * @param categoryName category name
	 * @return Destinations list. Each element of the returned list is a Dispatcher object.
	 * @throws ServerConfigException
	 */
	public SimpleList getDestinations(String loggerName, String categoryName) throws ServerConfigException;

	/**
	 * Gets a flag indicating whether to use default diagnostics settings.
	 * 
	 * @return True to use default diagnostics settings. Return false otherwise.
	 */
	public boolean getUseDefault();

	/**
	 * Sets whether to use default diagnostics settings.
	 * 
	 * @param useDefault True to use default diagnostics settings. Set to false otherwise.
	 */
	public void setUseDefault(boolean useDefault);

	/**
	 * Indicates whether this interface is for the default diagnostics settings or that of a server
	 * instance.
	 * 
	 * @return True for the default diagnostics settings. False otherwise.
	 */
	public boolean isDefault();

	/**
	 * Saves the changes made to this diagnostics configuration.
	 * 
	 * @param refreshRunningInstance Whether to refresh the settings on a running server instance.
	 * @throws ServerConfigException
	 */
	public void save(boolean refreshRunningInstance) throws ServerConfigException;

	/**
	 * Saves the changes made to this diagnostics configuration. Does not refresh the settings on a
	 * running server instance.
	 * 
	 * @throws ServerConfigException
	 */
	public void save() throws ServerConfigException;

	/**
	 * Refreshes the server configuration on a running server instance in which to apply changes
	 * that were made to this DiagnosticsConfiguration object. The running instance must be refreshed
	 * in order for the changes to take effect. Note: This method can only be used on a
	 * DiagnosticsConfiguration object associated with a server instance.
	 * 
	 * @throws ServerConfigException
	 * @throws UnsupportedOperationException
	 */
	public void refreshServerConfiguration() throws ServerConfigException;
}
