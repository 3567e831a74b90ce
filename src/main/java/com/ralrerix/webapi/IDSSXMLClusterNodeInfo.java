package com.ralrerix.webapi;

/**
 * A cluster member as the server reports it: name, port, status and the projects it hosts.
 */
public interface IDSSXMLClusterNodeInfo {

	String getNodeName();

	int getPort();

	int getStatus();

	int getProjectCount();

	/**
	 * @param theindex the index of the project, starting at 0.
	 */
	IDSSXMLProjectInfo getProject(int theindex);
}
