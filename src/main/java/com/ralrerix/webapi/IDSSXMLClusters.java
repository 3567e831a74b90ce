package com.ralrerix.webapi;

import java.util.Enumeration;

/**
 * The clusters known to this client, in the order they were added.
 */
public interface IDSSXMLClusters {

	/**
	 * @return an enumeration of the clusters ({@link IDSSXMLCluster}).
	 */
	Enumeration get_Enum();

	/**
	 * @return the number of clusters.
	 */
	int getCount();

	/**
	 * @param nIndex the index of the cluster, starting at 1.
	 * @return the cluster.
	 * @throws MSTRWebAPIException when the index is below 1.
	 */
	IDSSXMLCluster getItem(int nIndex) throws MSTRWebAPIException;
}
