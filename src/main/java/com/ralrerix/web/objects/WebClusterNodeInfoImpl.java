package com.ralrerix.web.objects;

import com.ralrerix.utils.KeyedList;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IDSSXMLAdmin;
import com.ralrerix.webapi.IDSSXMLClusterNode;
import com.ralrerix.webapi.IDSSXMLClusterNodeInfo;
import com.ralrerix.webapi.MSTRWebAPIException;

class WebClusterNodeInfoImpl implements WebClusterNodeInfo {

	private IDSSXMLClusterNodeInfo nodeInfo = null;

	IDSSXMLClusterNode node = null;

	private KeyedList<WebProjectInfoImpl> projects = new KeyedList<WebProjectInfoImpl>();

	/**
	 * Constructor.
	 * 
	 * @param iClusterNodeInfo
	 */
	WebClusterNodeInfoImpl(IDSSXMLClusterNodeInfo iClusterNodeInfo) {
		nodeInfo = iClusterNodeInfo;

		// Get the XML API object representing the cluster node information in
		// node and its project list

		IDSSXMLAdmin admin = DSSXMLClassFactory.getAdminInstance();

		// retrieve node information
		try {
			// A failed lookup is swallowed and node stays null; getNodeName() then falls back to
			// nodeInfo and getNodeAddress() returns null.
			node = admin.FindClusterNode(nodeInfo.getNodeName(), true);
		} catch (MSTRWebAPIException e) {
			// do nothing
		}

		// retrieve cluster project info
		int projCount = nodeInfo.getProjectCount();

		// The project list is copied once here, so later changes in nodeInfo do not show up in
		// getProject() or getProjectCount().
		for (int i = 0; i < projCount; i++) {
			WebProjectInfoImpl project = new WebProjectInfoImpl(nodeInfo
					.getProject(i));
			projects.add(project);
		}
	}

	/**
	 * Returns the status of the Web cluster within the OS cluster node.
	 */
	public int getStatus() {
		return nodeInfo.getStatus();
	}

	/**
	 * Returns the port of the Web cluster within the OS cluster node.
	 * 
	 * @return the port of the Web cluster within the OS cluster node.
	 */
	public int getPort() {
		return nodeInfo.getPort();
	}

	/**
	 * Returns the name of the OS cluster node.
	 * 
	 * @return the name of the OS cluster node.
	 */
	public String getNodeName() {
		// the name returned by the cluster node is preferred;
		// fall back to the nodeInfo name when it is missing

		String nodeName = null;

		// An empty name from node is treated like a missing one, so nodeInfo's name is used in
		// both cases.
		if (node != null) {
			nodeName = node.getNodeName();
		}

		if (StringUtils.isEmpty(nodeName)) {
			nodeName = nodeInfo.getNodeName();
		}

		return nodeName;
	}

	/**
	 * Returns the node address of the node.
	 * 
	 * @return the address of the node, or null if the node was not found.
	 */
	public String getNodeAddress() {
		if (node != null) {
			return node.getNodeAddress();
		} else {
			return null;
		}
	}

	/**
	 * Returns a WebProjectInfo object of the Web cluster within the OS cluster
	 * node by the index number of the project.
	 * 
	 * @param iIndex
	 *            an integer specifying the index number.
	 * @return a WebProjectInfo object by the index number of the project.
	 */
	public WebProjectInfo getProject(int iIndex) {
		return projects.get(iIndex);
	}

	/**
	 * Returns a WebProjectInfo object of the Web cluster within the OS cluster
	 * node by the name of the project.
	 * 
	 * @param iProjectName
	 *            a string specifying the project's name.
	 * @return a WebProjectInfo object by the project's name.
	 */
	public WebProjectInfo getProject(String iProjectName) {
		return projects.get(iProjectName);
	}

	/**
	 * Returns the number of projects (loaded) of the Web cluster within the OS
	 * cluster node.
	 * 
	 * @return the number of projects (loaded) of the Web cluster within the OS
	 *         cluster node.
	 */
	public int getProjectCount() {
		return projects.size();
	}
	
    /**
     * returns whether this node is alive or not
     */
    public boolean isAlive(){    
        int status = nodeInfo.getStatus();
        // status 1 marks a live node
        return (status == 1);   
    }	

    /**
     * returns the hostname for this node
     */
    public String getNodeHostName(){
        // This always uses nodeInfo's name, unlike getNodeName(), which prefers the name from the
        // found node.
        return nodeInfo.getNodeName();
    }
    
}
