package com.ralrerix.web.objects.admin.serverconfig;

import com.ralrerix.web.objects.SimpleList;

/**
 * A machine that runs servers, controlled through the server control bridge. Server types are
 * numbered from 1 (1 is the Intelligence Server).
 */
public interface ServerMachine {

	/** @return whether a server of the type is installed on the machine. */
	public boolean serverExists(int serverType);

	/** @return the ODBC data source names of the machine. */
	public SimpleList getListOfODBCDSNs() throws ServerConfigException;

	public String getMachineName();

	/** Sets the credentials used to control the machine. */
	public void setCredentials(String login, String password) throws ServerConfigException;

	public boolean hasCredentials();

	/** @return the instances of the server type on the machine. */
	public ServerInstances getInstances(int serverType) throws ServerConfigException;

	public InstanceStatus getInstanceStatus(String instanceName, int serverType)
		throws ServerConfigException, IllegalArgumentException;

	public String getDefaultInstanceName(int serverType) throws ServerConfigException;

	public SimpleList getInstanceNames(int serverType) throws ServerConfigException;
}
