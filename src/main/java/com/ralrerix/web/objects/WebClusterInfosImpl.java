/*
 * Builds one WebClusterInfoImpl per inner list of node info, keeping the input order so
 * getCluster(int) is zero-based.
 */
package com.ralrerix.web.objects;

import com.ralrerix.webapi.IDSSXMLClusterNodeInfo;

import java.util.ArrayList;
import java.util.List;

class WebClusterInfosImpl implements WebClusterInfos {

	List<WebClusterInfoImpl> clusters = new ArrayList<WebClusterInfoImpl>();
	
	WebClusterInfosImpl(List<List<IDSSXMLClusterNodeInfo>> clusterInfos) {
		for(List<IDSSXMLClusterNodeInfo> nodes: clusterInfos)
			clusters.add(new WebClusterInfoImpl(nodes));
	}
	
	public WebClusterInfo getCluster(int i) {
		return clusters.get(i);
	}

	public int getClusterCount() {
		return clusters.size();
	}

	public WebClusterInfo getCluster(String node) {
		// Returns the first cluster whose getNode finds the name, or null; a miss may ask the
		// admin for a host address once per cluster.
		for(WebClusterInfo c: clusters)
			if(c.getNode(node) != null)
				return c;
		return null;
	}

}
