/*
 * Cluster view that is also a cache hint, giving its nodes by index or enumeration, their count
 * and the cluster's project instances.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.cache.CacheHint;

import java.util.Enumeration;

public interface WebCluster extends CacheHint {
	public Enumeration elements();

	public int size();

	public WebClusterNode get(int index) throws WebObjectsException;

	public WebProjectInstances getProjects() throws WebObjectsException;

}
