package com.ralrerix.webapi;

import com.ralrerix.web.objects.WebFailedServerException;

/**
 * The n prefix on parameters does not mean numeric. nIntelServerName is a String, and nPortNo is a
 * String in ManageServerProject but an int in ManageClusterProject.
 */
public interface IDSSXMLClusterAdmin {
  /**
   * Queries a cluster node for its cluster membership.
   *
   * @param nIntelServerName The Intelligence Server name.
   * @param nIntelServerPortNo The port number of the Intelligence Server.
   * @return The cluster membership.
   */
  String GetClusterMembership( String nIntelServerName, int nIntelServerPortNo ) 
             throws MSTRWebAPIException;

  /**
   * Adds an Intelligence Server node to the cluster.
   *
   * @param nIntelServerName The Intelligence Server name.
   * @param nIntelServerNodeName The Intelligence Server cluster node name.
   * @throws MSTRWebAPIException When join cluster operation fails.
   */
  void JoinCluster( String nIntelServerName, String nIntelServerNodeName )
            throws MSTRWebAPIException;

  /**
   * Removes an Intelligence Server node from the cluster.
   *
   * @param nIntelServerNodeName The Intelligence Server node name.
   * @param nClusterName The cluster name.
   * @throws MSTRWebAPIException When leave cluster operation fails.
   */
  void LeaveCluster( String nIntelServerNodeName, String nClusterName )
            throws MSTRWebAPIException;

  /**
   * Manages projects running on a specific server node.
   *
   * @param sid The session id.
   * @throws MSTRWebAPIException When the operation fails.
   */
  void ManageServerProject( String sid, int nProjectName, String nPortNo, int nAction, int unMoreInfo )
            throws MSTRWebAPIException;

  /**
   * Besides MSTRWebAPIException, this method also declares the checked WebFailedServerException,
   * which every caller must handle or declare.
   */
  void ManageClusterProject( String sid, String nProjectName, int nPortNo, int nMoreInfo )
            throws MSTRWebAPIException, WebFailedServerException;
}
