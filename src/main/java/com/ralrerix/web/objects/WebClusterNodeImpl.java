package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.IDSSXMLClusterNode;
import com.ralrerix.webapi.MSTRWebAPIException;

class WebClusterNodeImpl implements WebClusterNode {
	/**
	 * Constant defining the name of the class.
	 */
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebClusterNodeImpl";

	/**
	 * XML API object representing the cluster node information
	 */
	private IDSSXMLClusterNode clusterNode = null;

	/**
	 * Constructor for WebClusterNodeImpl.
	 * 
	 * @param iClusterNode
	 */
	WebClusterNodeImpl(IDSSXMLClusterNode iClusterNode) {
		clusterNode = iClusterNode;
	}

	/**
	 * Retrieves the number of busy connections in the current connection pool.
	 * This is the number of connections that are being used by actual requests
	 * in the system.
	 */
	public int getBusyConnections() {
		String METHOD = "getBusyConnections";

		int value = clusterNode.getBusyConnections();
		// The level check avoids building the String for the log when FINE is off; every getter
		// here follows the same pattern.
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, METHOD,
					"Property value", String.valueOf(value));
		}

		return value;
	}

	/**
	 * Retrieves the current size of the connection pool for the node. This is
	 * the maximum number of connections for which the system is prepared.
	 */
	public int getConnectionPoolSize() {
		String METHOD = "getConnectionPoolSize";

		int value = clusterNode.getConnectionPoolSize();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, METHOD,
					"Property value", String.valueOf(value));
		}

		return value;
	}

	/**
	 * Retrieves the number of connections in the connection pool that are not
	 * being used, and can be reused.
	 */
	public int getFreeConnections() {
		String METHOD = "getFreeConnections";

		int value = clusterNode.getFreeConnections();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, METHOD,
					"Property value", String.valueOf(value));
		}

		return value;
	}

	/**
	 * Retrieves the load for the cluster node.
	 */
	public int getLoad() {
		String METHOD = "getLoad";

		int value = clusterNode.getLoad();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, METHOD,
					"Property value", String.valueOf(value));
		}

		return value;
	}

	/**
	 * Retrieves the balancing factor for the cluster node.
	 */
	public int getLoadBalanceFactor() {
		String METHOD = "getLoadBalanceFactor";

		int value = clusterNode.getLoadBalanceFactor();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, METHOD,
					"Property value", String.valueOf(value));
		}

		return value;
	}

	/**
	 * Retrieves the name of this cluster node.
	 */
	public String getNodeName() {
		String METHOD = "getNodeName";

		// The name is passed to the logger as is, with no conversion, unlike the numeric getters.
		String value = clusterNode.getNodeName();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, METHOD,
					"Property value", value);
		}

		return value;
	}

	/**
	 * Retrieves the number of open connections to the node.
	 */
	public int getOpenConnections() {
		String METHOD = "getOpenConnections";

		int value = clusterNode.getOpenConnections();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, METHOD,
					"Property value", String.valueOf(value));
		}

		return value;
	}

	/**
	 * Retrieves the port for the cluster node.
	 */
	public int getPort() {
		String METHOD = "getPort";

		int value = clusterNode.getPort();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, METHOD,
					"Property value", String.valueOf(value));
		}

		return value;
	}

	/**
	 * Retrieves the total number of connections that have timed out while they
	 * were open since the time the node's connection pool was set up.
	 */
	public int getTimeoutsAbsolute() {
		String METHOD = "getTimeoutsAbsolute";

		int value = clusterNode.getTimeoutsAbsolute();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, METHOD,
					"Property value", String.valueOf(value));
		}

		return value;
	}

	/**
	 * Retrieves the number of current client requests waiting for a connection
	 * to the node to become available.
	 */
	public int getWaitingThreads() {
		String METHOD = "getWaitingThreads";

		int value = clusterNode.getWaitingThreads();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, METHOD,
					"Property value", String.valueOf(value));
		}

		return value;
	}

	/**
	 * Configures the size of the connection pool for a cluster node.
	 * 
	 * @param value
	 *            The size of the connection pool. The value does not include
	 *            busy connections, that is, there can be busy connections in
	 *            addition to the connections specified by value.
	 * @throws WebObjectsException
	 *             if an error occurs in the Intelligence Server library.
	 */
	public void setConnectionPoolSize(int value) throws WebObjectsException {
		String METHOD = "setConnectionPoolSize";

		if (Log.logger.isLoggable(Level.FINE)) {
			// The requested value is logged before the call, so the log shows it even when the
			// server rejects it.
			Log.logger.logp(Level.FINE, CLASSNAME, METHOD,
					"Property value", String.valueOf(value));
		}

		try {
			clusterNode.putConnectionPoolSize(value);
		} catch (MSTRWebAPIException e) {
			// The failure is logged at SEVERE and then rethrown wrapped; callers still have to
			// handle it.
			WebObjectsException ex = new WebObjectsException(e);

			Log.logger.logp(Level.SEVERE, CLASSNAME, METHOD, "EXCEPTION", ex);
			throw ex;
		}
	}

	/**
	 * Configures the load balancing factor for a cluster node.
	 * 
	 * @param value
	 *            The value of the load for the cluster node.
	 */
	public void setLoadBalanceFactor(int value) {
		String METHOD = "setLoadBalanceFactor";

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, METHOD,
					"Property value", String.valueOf(value));
		}

		// Unlike setConnectionPoolSize, this setter and setKeepAlive declare no checked exception
		// and pass the value through unchecked.
		clusterNode.putLoadBalanceFactor(value);
	}

	/**
	 * Configures the keep alive status of a cluster node.
	 * 
	 * @param value
	 *            The value of the keep alive status of the cluster node.
	 */
	public void setKeepAlive(boolean value) {
		String METHOD = "setKeepAlive";

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, METHOD,
					"Property value", String.valueOf(value));
		}

		clusterNode.setKeepAlive(value);
	}

	/**
	 * Retrieves the keep alive status of a cluster node.
	 */
	public boolean getKeepAlive() {
		String METHOD = "getKeepAlive";

		boolean value = clusterNode.getKeepAlive();
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, METHOD,
					"Property value", String.valueOf(value));
		}

		return value;
	}

}
