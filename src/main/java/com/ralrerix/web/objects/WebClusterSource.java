package com.ralrerix.web.objects;

/**
 * Interface for a Web cluster source object, responsible for retrieving the
 * WebClusterMembership object related to a Web cluster.
 * 
 */
public interface WebClusterSource {
	/**
	 * Returns the WebClusterMembership object of the connected Web cluster.
	 */
	public WebClusterMembership getConnectedClusterMembership();
}
