/*
 * Read-only list of node details per cluster, searchable by node name.
 */
package com.ralrerix.web.objects;

public interface WebClusterInfos {

    int getClusterCount();
    
    WebClusterInfo getCluster(int i);
    
    WebClusterInfo getCluster(String node);
}
