package com.ralrerix.webapi;

/**
 * One Intelligence Server node of a cluster and its pool of connections.
 */
public interface IDSSXMLClusterNode {

	/** @return the number of connections in use. */
	int getBusyConnections();

	/** @return the greatest number of connections the pool may hold. */
	int getConnectionPoolSize();

	/** @return the number of idle connections in the pool. */
	int getFreeConnections();

	/** @return the load the server last reported. */
	int getLoad();

	/** @return the load balance factor the load is divided by. */
	int getLoadBalanceFactor();

	/** @return the node's name. */
	String getNodeName();

	/** @return the node's IP address. */
	String getNodeAddress();

	/** @return the number of connections opened to the node. */
	int getOpenConnections();

	/** @return the node's port. */
	int getPort();

	/** @return the number of times a request timed out waiting for a connection. */
	int getTimeoutsAbsolute();

	/** @return the number of threads waiting for a connection. */
	int getWaitingThreads();

	/**
	 * Sets the greatest number of connections the pool may hold.
	 * @throws MSTRWebAPIException when the node was removed.
	 */
	void putConnectionPoolSize(int connectionPoolSize) throws MSTRWebAPIException;

	/** Sets the load balance factor. */
	void putLoadBalanceFactor(int factor);

	/** Sets the keep-alive flag of the node's sockets. */
	void setKeepAlive(boolean flag);

	/** @return the keep-alive flag of the node's sockets. */
	boolean getKeepAlive();

	/** @return the number of connections opened when the node connects. */
	int getInitialConnectionPoolSize();
}
