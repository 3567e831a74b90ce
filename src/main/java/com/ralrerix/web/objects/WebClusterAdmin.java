package com.ralrerix.web.objects;

import com.ralrerix.webapi.EncryptionMode;

/**
 * Administration entry point for cluster nodes; the implementation caches the cluster list and
 * drops it after each connect, disconnect or refresh.
 */
public interface WebClusterAdmin {

	/**
	 * Connects to a node with the given initial pool size; the implementation fixes the maximum
	 * pool size at 100.
	 */
	WebClusterNode connect(String nodeName, int port, int initialConnectionPoolSize)
			throws WebObjectsException;

	/**
	 * Connects with an initial pool of 4 and a maximum pool of 100.
	 */
	WebClusterNode connect(String nodeName, int port)
			throws WebObjectsException;

	/**
	 * Connects to a node with explicit initial and maximum connection pool sizes.
	 */
	WebClusterNode connect(String nodeName, int port, int initialConnectionPoolSize, int connectionPoolSize)
			throws WebObjectsException;

	/**
	 * Disconnects the named node; it declares no checked exception.
	 */
	void disconnect(String nodeName);

	/**
	 * Returns the cluster holding the given node, or null when no cached cluster holds it.
	 */
	WebCluster getCluster(String node) throws WebObjectsException;

	/**
	 * Returns the cached node object for the given name, or null when no cluster holds it.
	 */
	WebClusterNode getClusterNode(String node) throws WebObjectsException;

	/**
	 * Returns every cluster known to the admin session, loading them on first use.
	 */
	WebClusters getClusters() throws WebObjectsException;

	/**
	 * @return Gets the request time out value for the current admin session
	 */
	int getRequestTimeOutMillis();

	/**
	 * @param 
       timeOutMillis The time to wait in milliseconds before sending a 
	   		   repeat request to the same node after a timeout occurs 
	   		   during a request.
	 * 
	 */
	void setRequestTimeOutMillis(int timeOutMillis);

	/**
	 * @param 
	       threshold The minimum number of connections that will successfully
	       be placed in a connection pool when connecting to a node. 
	 *
	 */
	void setInitConnectionPoolFailureTolerance(int threshold);

	/**
	 * @return Gets the time out value to wait when server is busy at 
	 * 		   socket connect.
	 */
	int getServerBusyTimeOutMillis();

	/**
	 * @param 
	       timeOutMillis The time to wait in milliseconds before retry when SOMAXCONN is
	       busy at socket connect.
	 * 
	 */
	void setServerBusyTimeOutMillis(int timeOutMillis);

	/**
	 * Refreshes the cluster represented by the specified node name by querying
	 * the IServer it connects to.
	 * 
	 * @param nodeName The name of the machine cluster to be refreshed. This
	 * 							   is the machine name, not the domain name.
	 * 							   The node that is passed in
	 * 							   can be any node in the cluster.
	 * @throws WebObjectsException Thrown when an error occurs.
	 */
	void refreshCluster(String nodeName) throws WebObjectsException;
	/**
	 * @param flag Indicates wheter encryption is starting or stopping. If set to true,
	 * 		  encryption is starting.
	 */
	void setEncryption(boolean flagg);
	/**
	 * @return The current value of the encryption flag which indicates
	 * 		   whether encryption is on or off.
	 */
	boolean getEncryption();

	/**
	 * Refreshes every cluster at once rather than the one cluster that a given node belongs to.
	 */
	void refreshAllClusters() throws WebObjectsException;

	/**
	 * @param typ  encryption algorithm to use.
	 */	
	void setEncryptionMode(EncryptionMode typ);
	
	/**
	 * @return Gets the current encryption algorithm.
	 */
	EncryptionMode getEncryptionMode();
	
	/**
	 * @param autoConnect True if the Administration Library should automatically connect to the cluster node again if it disconnects.
	 */
	void setAutoConnect(boolean autoConnect);
	
	/**
	 * @return True if the Administration Library should automatically connect to the cluster node again if it disconnects.
	 */
	boolean getAutoConnect();
	/**
	 * @param value true if the administration request should reconnect if a previous request is timing out, false if it shoud not reconnect.
	 */
	void setKeepAlive(boolean value);
	
	/**
	 * @return value true if the administration request should reconnect if a previous request is timing out, false if it shoud not reconnect.
	 */
	boolean getKeepAlive();
	
	/*
	 * Returns detailed information about all the clusters.
	 */
	WebClusterInfos getClusterInfos() throws WebObjectsException;
}
