package com.ralrerix.web.objects.admin.serverconfig;

import com.ralrerix.web.objects.SimpleList;

/**
 * This interface provides necessary interface to modify the server configuration diagnostics
 * settings.
 */
public interface DiagnosticsDispatcher
{
	/**
	 * This property is used to define the name of the diagnostics dispatcher
	 * 
	 * @return String defining the name of the dispatcher
	 */
	public String getName();

	/**
	 * This property is used to get the list of destinations associated with the dispatcher.
	 * 
	 * @return SimpleList of destinations
	 * @throws ServerConfigException
	 */
	public SimpleList getDestinations() throws ServerConfigException;
}
