package com.ralrerix.web.objects.admin.serverconfig;

/**
 * The status of a server instance on a machine, as its last refresh read it.
 */
public interface InstanceStatus {

	public int getState();

	public int getProcessID();

	public int getExecutionMode();

	/** @return the type of the server (1 for the Intelligence Server). */
	public int getServerType();

	public String getProcessCreationTime();

	public boolean canBePaused();

	/**
	 * Reads the status again from the machine.
	 * @throws ServerConfigException when the status can't be read.
	 */
	public void refresh() throws ServerConfigException;

	public String getComputerName();

	public int getExitCode();

	public String getExitMessage();

	public ServerVersionInfo getVersionInfo();
}
