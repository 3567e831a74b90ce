package com.ralrerix.web.objects;

/**
 * WebClusterNodeInfo objects contain information about a node of a cluster
 * and the projects loaded on it.
 */
public interface WebClusterNodeInfo {

	/**
	 * Returns the status of the Web cluster within the OS cluster node.
	 */
	public int getStatus();

	/**
	 * Returns the port of the Web cluster within the OS cluster node.
	 * 
	 * @return the port of the Web cluster within the OS cluster node.
	 */
	public int getPort();

	/**
	 * Retrieves the name of this cluster node.
	 */
	public String getNodeName();

	/**
	 * Returns a WebProjectInfo object of the Web cluster within the OS cluster
	 * node by the index number of the project.
	 * 
	 * @param iIndex an integer specifying the index number.
	 * @return a WebProjectInfo object by the index number of the project.
	 */
	public WebProjectInfo getProject(int iIndex);

	/**
	 * Returns a WebProjectInfo object of the Web cluster within the OS cluster
	 * node by the name of the project.
	 * 
	 * @param iProjectName a string specifying the project's name.
	 * @return a WebProjectInfo object by the project's name.
	 */
	public WebProjectInfo getProject(String iProjectName);

	/**
	 * Returns the number of projects (loaded) of the Web cluster within the OS
	 * cluster node.
	 * 
	 * @return the number of projects (loaded) of the Web cluster within the OS
	 *         cluster node.
	 */
	public int getProjectCount();
	
    /**
     * returns whether this node is alive or not
     */
    public boolean isAlive();
    
    /**
     * returns the hostname for this node
     */
    public String getNodeHostName();

}
