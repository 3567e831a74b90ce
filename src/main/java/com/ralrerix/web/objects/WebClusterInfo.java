/*
 * Read-only view of one cluster's node details, looked up by position or name.
 */
package com.ralrerix.web.objects;

public interface WebClusterInfo {

    int getNodeCount();

    WebClusterNodeInfo getNode(int i);
    
    WebClusterNodeInfo getNode(String name);
}
