/*
 * Holds the nodes of one cluster as a list sorted by node name, plus a map of cache state ids
 * keyed by metadata. populate fills the list from an admin cluster object. Lookups by name first
 * resolve the name through the admin, then match the resolved name against the list. getProjects
 * points the factory's server session at the first node in sorted order and loads the project list
 * from that node.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLCluster;
import com.ralrerix.webapi.IDSSXMLClusterNode;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class WebClusterImpl implements WebCluster {

	/**
	 * WebClusterNode entries, kept sorted by node name after each populate.
	 */
	private List cluster;
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebClusterImpl";
	/**
	 * Maps a metadata string to a Long state id; getCacheStateId returns null for a key that was
	 * never set.
	 */
	private Map cacheStateIdMap = new HashMap(); //cache state id map
	
	WebClusterImpl() {
		cluster = new ArrayList();
	}

	public Enumeration elements() {
		return Collections.enumeration(cluster);
	}

	public int size() {
		int size = cluster.size();
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "size", 	
					"Property value", String.valueOf(size)); 
		return size;
	}

	public WebClusterNode get(int index) throws WebObjectsException {
		WebClusterNode wcn = null;
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "get", new Object[] { String
						.valueOf(index) });
			// The index is zero-based; an out-of-range index throws from the list, and the finally
			// block still traces the exit.
			wcn = (WebClusterNode) cluster.get(index);
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "get", wcn);
		}
		return wcn;
	}

	public WebProjectInstances getProjects() throws WebObjectsException {			  
		// The public form asks for a reload; the one-argument package form passes false.
		return getProjects(WebObjectsFactory.getInstance(), true);
	}
	
	WebProjectInstances getProjects(WebObjectsFactory factory) throws WebObjectsException {		
		return getProjects(factory, false);
	}
	
	WebProjectInstances getProjects(WebObjectsFactory factory, boolean reload) throws WebObjectsException {		
		if (cluster.size() > 0) {
			WebIServerSession session = factory.getIServerSession();
			//point the session at the first node of the cluster
			session.setServerName(((WebClusterNode)cluster.get(0)).getNodeName());
			session.setServerPort(((WebClusterNode)cluster.get(0)).getPort());			
			WebProjectSourceImpl projectSource = (WebProjectSourceImpl) factory.getProjectSource();
			return projectSource.getProjects(session, reload);
		} else {
			//return empty list
			String projectSource = "<mi></mi>";		
			return new WebProjectInstancesImpl(factory, projectSource);
		}		
	}
	
	void populate(IDSSXMLCluster dssCluster) throws MSTRWebAPIException {
		if (dssCluster != null) {
			// Admin items are numbered from 1 to getCount. New nodes are appended to any already
			// held, since nothing is cleared here. Sorting afterwards keeps cluster.get(0), which
			// getProjects uses, at the lowest name.
			for (int i = 1; i <= dssCluster.getCount(); i++) {
				IDSSXMLClusterNode ccn = dssCluster.getItem(i);
				WebClusterNodeImpl wcn = new WebClusterNodeImpl(ccn);
				cluster.add(wcn);
			}
			Collections.sort(cluster,new NodeNameComparator());
		}

	}

	void clear() {
		cluster.clear();
	}

	/*
	 * Gets a cluster node from the collection
	 */
	WebClusterNode findNode(String nodeName) {
		String foundNodeName;
		try {
			// Matching uses the name the admin reports for nodeName, not nodeName itself; an admin
			// failure gives null.
			foundNodeName = DSSXMLClassFactory.getAdminInstance().GetClusterNode(nodeName).getNodeName();
			for (int i = 0; i < cluster.size(); i++) {
				WebClusterNode wcn = (WebClusterNode) cluster.get(i);
				if (wcn.getNodeName().equals(foundNodeName)) { 
					return wcn;
				}
			}
		} catch (MSTRWebAPIException e) {
			return null;
		}
		
		return null;
	}	
	
	/*
	 * Checks for the existence of a node in the current cluster member collection. 
	 */
	boolean containsNode(String nodeName) {
		WebClusterNode wcn = findNode(nodeName);
		return (wcn != null);	
	}
	
	WebClusterNode get(String nodeName) {
		WebClusterNode wcn = findNode(nodeName);
		return wcn;	
	}
	
	public Long getCacheStateId(String metadata) {
		return (Long)cacheStateIdMap.get(metadata);		
	}
	
	public void setCacheStateId(String metadata, Long stateId) {
		cacheStateIdMap.put(metadata, stateId);			
	}
	
	private static class NodeNameComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			// String.compareTo compares character by character and is case-sensitive: "node10"
			// sorts before "node2" because '1' precedes '2'.
			return ((WebClusterNode)o1).getNodeName().compareTo(((WebClusterNode)o2).getNodeName());
		}		
	}
}
