package com.ralrerix.web.objects;

/**
 * Interface for a node of a Web cluster.
 * 
 */
public interface WebClusterNode {
	/**
	 * Retrieves the number of busy connections in the current connection pool.
	 */
	public int getBusyConnections();

	/**
	 * Retrieves the current size of the connection pool for the node. This is
	 * the maximum number of connections for which the system is prepared.
	 */
	public int getConnectionPoolSize();

	/**
	 * Retrieves the number of connections in the connection pool that are not
	 * being used, and can be reused.
	 */
	public int getFreeConnections();

	/**
	 * Retrieves the load for the cluster node.
	 */
	public int getLoad();

	/**
	 * Retrieves the balancing factor for the cluster node.
	 */
	public int getLoadBalanceFactor();

	/**
	 * Retrieves the name of this cluster node.
	 */
	public String getNodeName();

	/**
	 * Retrieves the number of open connections to the node.
	 */
	public int getOpenConnections();

	/**
	 * Retrieves the port for the cluster node.
	 */
	public int getPort();

	/**
	 * Retrieves the total number of connections that have timed out while they
	 * were open since the time the node's connection pool was set up.
	 */
	public int getTimeoutsAbsolute();

	/**
	 * Retrieves the number of current client requests waiting for a connection
	 * to the node to become available.
	 */
	public int getWaitingThreads();

	/**
	 * Configures the size of the connection pool for a cluster node.
	 * 
	 * @param value
	 *            The size of the connection pool. The value does not include
	 *            busy connections, that is, there can be busy connections in
	 *            addition to the connections specified by value.
	 * @throws WebObjectsException
	 *             if an error occurs in the Intelligence Server library.
	 * 
	 */
	public void setConnectionPoolSize(int value) throws WebObjectsException;

	/**
	 * Configures the load balancing factor for a cluster node.
	 * 
	 * @param value
	 *            The value of the load for the cluster node
	 */
	public void setLoadBalanceFactor(int value);

	/**
	 * Configures the keep alive status of a cluster node.
	 * 
	 * @param value
	 *            The value of the keep alive status of the cluster node
	 */
	public void setKeepAlive(boolean value);

	/**
	 * Retrieves the keep alive status of a cluster node.
	 */
	public boolean getKeepAlive();

}
