package com.ralrerix.webapi;

import java.util.Enumeration;

/**
 * A cluster of Intelligence Server nodes, kept in ascending load order.
 */
public interface IDSSXMLCluster {

	/**
	 * @return an enumeration of the cluster's nodes ({@link IDSSXMLClusterNode}).
	 */
	Enumeration get_Enum();

	/**
	 * @return the number of nodes in the cluster.
	 */
	int getCount();

	/**
	 * @param nIndex the index of the node, starting at 1.
	 * @return the node, or null when the index is past the end.
	 * @throws MSTRWebAPIException when the index is below 1.
	 */
	IDSSXMLClusterNode getItem(int nIndex) throws MSTRWebAPIException;
}
