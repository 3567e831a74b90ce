package com.ralrerix.webapi;

import java.util.List;

/**
 * Fields declared in an interface are implicitly public static final. The connect defaults are
 * port 0, 4 initial connections and a pool of 100. FindClusterNode is overloaded, and only the
 * two-argument form takes a refresh flag. GetClusterNodeInfos returns one inner list per cluster.
 * Fencing calls GetHostAddr to register each node under its address as well as its name, and
 * ignores its exception, so a node that fails to resolve can still be matched by name.
 */
public interface IDSSXMLAdmin {

  /**
   * Port used when connecting to the RalreRix Intelligence Server.
   */
  int DEFAULT_Connect_port =
    0;

  /**
   * Initial number of connections established to the RalreRix Intelligence Server.
   */
  int DEFAULT_Connect_initialPoolSize =
    4;

  /**
   * Size of the connection pool to the RalreRix Intelligence Server.
   */
  int DEFAULT_Connect_connectionPoolSize =
    100;

  /**
   * Connects to a RalreRix Intelligence Server.
   *
   * @param strServerName The server name.
   * @param nPort The port number.
   * @param nInitialPoolSize The initial connection pool size.
   * @param nConnectionPoolSize The connection pool size.
   * @throws MSTRWebAPIException If the connection fails.
   */
  void Connect( String strServerName, int nPort, int nInitialPoolSize, int nConnectionPoolSize )
         throws MSTRWebAPIException;

  /**
   * Disconnects from a RalreRix Intelligence Server.
   *
   * @param strServerName The server name.
   */
  void Disconnect( String strServerName );

  /**
   * Returns an object representing an existing cluster in a RalreRix system.
   *
   * @param strClusterName The name of the cluster.
   * @return A cluster object with the specified name.
   * @throws MSTRWebAPIException If the cluster cannot be obtained.
   */
  IDSSXMLCluster GetCluster( String strClusterName ) throws MSTRWebAPIException;

  /**
   * Returns an object representing an existing cluster node in a RalreRix system.
   *
   * @param strClusterNodeName The name of the cluster node.
   * @return A cluster node object with the specified name.
   * @throws MSTRWebAPIException If the cluster node cannot be obtained.
   */
  IDSSXMLClusterNode GetClusterNode( String strClusterNodeName ) throws MSTRWebAPIException;

  /**
   * Looks up a cluster node by a specified name or IP address.
   *
   * @param strClusterNodeNameOrIP The name or IP address of the cluster node to look up.
   * @return A cluster node object with the specified name or IP address.
   * @throws MSTRWebAPIException If the lookup fails.
   */
  IDSSXMLClusterNode FindClusterNode( String strClusterNodeNameOrIP ) throws MSTRWebAPIException;

  /**
   * Returns an object containing all clusters.
   *
   * @return A cluster collection object.
   */
  IDSSXMLClusters GetClusters();

  /**
   * Returns the timeout value in milliseconds for request processing.
   *
   * @return An integer specifying the timeout in milliseconds.
   */
  int getRequestTimeOutMillis();

  /**
   * Returns the server busy timeout value in milliseconds.
   *
   * @return An integer specifying the timeout in milliseconds.
   */
  int getServerBusyTimeOutMillis();

  /**
   * Sets the timeout value in milliseconds for request processing.
   *
   * @param nTimeOutMillis An integer specifying the timeout in milliseconds.
   */
  void putRequestTimeOutMillis( int nTimeOutMillis );

  /**
   * Sets the failure tolerance used when initializing the connection pool.
   *
   * @param nFailureTolerance The failure tolerance.
   */
  void putInitConnectionPoolFailureTolerance( int nFailureTolerance );

  /**
   * Sets the server busy timeout value in milliseconds.
   *
   * @param nTimeOutMillis An integer specifying the timeout in milliseconds.
   */
  void putServerBusyTimeOutMillis( int nTimeOutMillis );

  /**
   * Refreshes the definition of a cluster.
   *
   * @param newClusterName The name of the cluster.
   * @throws MSTRWebAPIException If the cluster cannot be refreshed.
   */
  void RefreshCluster( String newClusterName ) throws MSTRWebAPIException;

  /**
   * Sets whether the information exchanged during a RalreRix session is encrypted.
   *
   * @param bEncryption The value of the encryption setting.
   */
  void putEncryption( boolean bEncryption );

  /**
   * Indicates whether or not information exchanged during a RalreRix session is encrypted.
   *
   * @return The value of the encryption setting.
   */
  boolean getEncryption();

  /**
   * Sets whether or not to auto-connect.
   *
   * @param auto_connect Auto-connect setting.
   */
  void setAutoConnect( final boolean auto_connect );

  /**
   * Indicates whether or not to auto-connect.
   *
   * @return Auto-connect setting.
   */
  boolean getAutoConnect();

  /**
   * Sets the keep-alive setting.
   *
   * @param bKeepAlive The keep-alive setting.
   */
  void putKeepAlive( boolean bKeepAlive );

  /**
   * Indicates whether or not keep-alive is set.
   *
   * @return The keep-alive setting.
   */
  boolean getKeepAlive();

  /**
   * Sets the encryption mode.
   *
   * @param nEncryptionMode The encryption mode to set.
   * @return The encryption mode.
   */
  EncryptionMode setEncryptionMode( final EncryptionMode nEncryptionMode );

  /**
   * Retrieves the encryption mode.
   *
   * @return The encryption mode currently in use.
   */
  EncryptionMode getEncryptionMode();

  /**
   * Queries all cluster nodes for information.
   *
   * @return A list that contains one list for each cluster, each containing information for the
   *         nodes in the cluster.
   */
  List<List<IDSSXMLClusterNodeInfo>> GetClusterNodeInfos() throws MSTRWebAPIException;


  /**
   * Looks up a cluster node by a specified name or IP address.
   *
   * @param strClusterNodeNameOrIP The name or IP address of the cluster node to look up.
   * @param boolRefresh Whether to refresh the cluster definition.
   * @return A cluster node object with the specified name or IP address.
   * @throws MSTRWebAPIException If the lookup fails.
   */
  IDSSXMLClusterNode FindClusterNode( String strClusterNodeNameOrIP, boolean boolRefresh ) 
         throws MSTRWebAPIException;


  /**
   * Get ip address of cluster node given by strClusterNodeName.
   * @param strClusterNodeName 
   */
  String GetHostAddr(final String strClusterNodeName ) throws MSTRWebAPIException;}
