/*
 * Wraps one cluster's node info entries, keeping them in input order for index access and in a map
 * keyed by node name and by node address for name lookups. Names not found in the map are resolved
 * to a host address through the admin and looked up again.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLAdmin;
import com.ralrerix.webapi.IDSSXMLClusterNodeInfo;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class WebClusterInfoImpl implements WebClusterInfo {

	List<WebClusterNodeInfoImpl> nodes = new ArrayList<WebClusterNodeInfoImpl>();

	/**
	 * Name and address keys point at the same node; the address key is added only when it is
	 * non-empty, and a later node with the same key replaces the earlier one.
	 */
	Map<String, WebClusterNodeInfoImpl> nodeMap = new HashMap<String, WebClusterNodeInfoImpl>();

	WebClusterInfoImpl(List<IDSSXMLClusterNodeInfo> clusterNodeInfos) {
		for (IDSSXMLClusterNodeInfo ii : clusterNodeInfos) {
			WebClusterNodeInfoImpl node = new WebClusterNodeInfoImpl(ii);
			nodes.add(node);
			nodeMap.put(node.getNodeName(), node);
			String ip = node.getNodeAddress();
			if (StringUtils.isNotEmpty(ip)) {
				nodeMap.put(ip, node);
			}

		}
	}

	public WebClusterNodeInfo getNode(int n) {
		// Zero-based; an out-of-range index throws from the list.
		return nodes.get(n);
	}

	public int getNodeCount() {
		return nodes.size();
	}

	public WebClusterNodeInfo getNode(String node) {
		WebClusterNodeInfoImpl n = nodeMap.get(node);
		if (n == null) {
			IDSSXMLAdmin admin = DSSXMLClassFactory.getAdminInstance();
			try {
				// A name missing from the map is resolved through the admin and looked up again by
				// address; if the admin fails, the trace is printed and null is returned.
				String ip = admin.GetHostAddr(node);
				n = nodeMap.get(ip);
			} catch (MSTRWebAPIException e) {
				e.printStackTrace();
			}
		}
		return n;
	}

}
