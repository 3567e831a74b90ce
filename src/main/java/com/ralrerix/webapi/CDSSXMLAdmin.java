/*
 * Keeps a process-wide registry of cluster nodes, each keyed by its resolved IP address, plus the
 * shared timeout, keep-alive, encryption and auto-connect settings used when connecting. Connect
 * resolves the host, clamps the pool sizes and parks a new node in connectingNodeMap while
 * InitConnection runs outside the lock, then moves it into the active map and drops any inactive
 * entry for it. Nodes recorded as inactive live in separate maps; FindClusterNode and GetCluster
 * can search them first. All maps and the keep-alive and encryption fields are static and guarded
 * by synchObject, so every instance of the class sees the same state.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.MSTRMessage;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The constructor holds no state, so every instance reads and writes the same static registry and
 * settings.
 */
class CDSSXMLAdmin implements IDSSXMLAdmin {

	private static final String CLASSNAME = "com.ralrerix.webapi.CDSSXMLAdmin";

	/**
	 * Static, so a change made through any instance applies to every caller; the default is ten
	 * seconds.
	 */
	static int mWaitTimeoutMillis = 10000;
	/**
	 * Default of two minutes, shared like the busy timeout.
	 */
	static int mRequestTimeoutMillis = 120000;
	/**
	 * Stored by putInitConnectionPoolFailureTolerance and read outside this class.
	 */
	static int mConnectionFailureTolerance = -1;
	/**
	 * Maps a resolved IP address string to its active CDSSXMLClusterNode; a Hashtable so it can be
	 * cloned and walked without holding synchObject.
	 */
	static Hashtable mDSSXMLClusterNodeMap = new Hashtable();
	/**
	 * Guards every static map here plus mKeepAlive and encryptionMode; methods that do DNS lookups
	 * resolve first and take the lock afterwards.
	 */
	private static Object synchObject = new Object();
	static boolean mKeepAlive = false;

	static AutoConnectContainer autoConnectContainer = new AutoConnectContainer();
	//To store the CDSSXMLCluster Nodes that are being connected
	private static HashMap connectingNodeMap = new HashMap();
	private static EncryptionMode encryptionMode = EncryptionMode.OFF;

	/**
	 * Inactive nodes by IP address, kept apart from the active map so FindClusterNode without
	 * includeInactive never returns them.
	 */
	private static HashMap mInactiveClusterNodeMap = new HashMap();
	/**
	 * Host name to IP address for inactive nodes, used to drop a stale entry when a host's address
	 * changes.
	 */
	private static Hashtable mInactiveHostIPMap = new Hashtable();
	
	/**
	 * Host name to IP address for active nodes; resolveHostAddr falls back to it when DNS is
	 * unreachable.
	 */
	static Hashtable mHostIPMap = new Hashtable();

	public CDSSXMLAdmin() {
		super();
	}

	public void setAutoConnect(boolean autoConnect) {
		autoConnectContainer.setAutoConnect(autoConnect);
	}

	public boolean getAutoConnect() {
		return autoConnectContainer.getAutoConnect();
	}
	
	public boolean getEncryption() {
	    // Any mode other than OFF counts as encrypted, so this returns true for AES or any other
	    // non-OFF mode.
	    boolean val = getEncryptionMode() != EncryptionMode.OFF;
	    if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getEncryption", "Property value", val);
        }
        return val;
	}

	public void putEncryption(boolean encryption) {
		// true selects AES and false selects OFF.
		setEncryptionMode(encryption?EncryptionMode.AES:EncryptionMode.OFF);
	}

	/**
	 * The parameter shadows the static field, so the static one is always written through the
	 * class name.
	 */
	public void putKeepAlive(boolean mKeepAlive) {
		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "putKeepAlive", "Property value", String.valueOf(mKeepAlive));
        }
		synchronized (CDSSXMLAdmin.synchObject) {
			// Compares the new value with the stored one; if they match, nothing changes and no
			// node is touched.
			if (mKeepAlive == CDSSXMLAdmin.mKeepAlive) {
				return;
			}

			CDSSXMLAdmin.mKeepAlive = mKeepAlive;
			// Each active node is told to reapply keep-alive while the lock is still held, so no
			// node can be added to the map halfway through the walk.
			Iterator clusterNodes = CDSSXMLAdmin.mDSSXMLClusterNodeMap.values().iterator();
			while(clusterNodes.hasNext()){
				CDSSXMLClusterNode clusterNode = (CDSSXMLClusterNode)clusterNodes.next();
				clusterNode.setKeepAliveInternally();
			}
		}
	}

	/**
	* retrieves keep alive property
	* @return boolean
	*/
	public boolean getKeepAlive(){
		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getKeepAlive", "Property value", String.valueOf(mKeepAlive));
        }
		synchronized (CDSSXMLAdmin.synchObject) {
			return mKeepAlive;
		}
	}

	/**
	 * Resolves through DNS first; on failure it falls back to the last address cached for that
	 * exact string in mHostIPMap, and only rethrows when there is none.
	 */
	private static String resolveHostAddr(String host) throws MSTRWebAPIException {
		String addr = null;
		try {
			addr = getHostAddr(host);
		} catch (MSTRWebAPIException e) {
			synchronized (CDSSXMLAdmin.synchObject) {
				// Host may not be available
				if (mHostIPMap.containsKey(host)) {
					addr = (String) mHostIPMap.get(host);
				} else {
					throw e;
				}
			}
		} // try
		return addr;
	} // resolveHostAddr()

	/**
	 * Never throws: if the lookup fails, the input string itself is used as the name.
	 */
	private static String resolveHostName(String host) {
		String name = null;
		try {
			name = GetHostName(host);
		} catch (Exception e) {
			// Host may not be available
			name = host;
		} // try
		return name;
	} // resolveHostName()

	/**
	 * Records a host as inactive with the given status and returns its node. A node already
	 * inactive at the resolved address is reused and only its status is updated. Otherwise a new
	 * node is made and any active entry for the address is dropped, so one address is never active
	 * and inactive at once.
	 */
	static IDSSXMLClusterNode addInactiveClusterNode(String host, int iServerStatus)
			throws MSTRWebAPIException {

		CDSSXMLClusterNode clusterNode = null;

		synchronized (CDSSXMLAdmin.synchObject) {
			// May throw if the host cannot be resolved and no address is cached, before any map is
			// changed.
			String hostAddr = resolveHostAddr(host);
			clusterNode = (CDSSXMLClusterNode) mInactiveClusterNodeMap.get(hostAddr);
			if (clusterNode == null) {
				clusterNode = new CDSSXMLClusterNode();

				String hostName = resolveHostName(host);
				String oldAddr = (String) mInactiveHostIPMap.get(hostName);
				// If the host name was last seen at another address, the stale inactive node at
				// that address is dropped before the new one is stored.
				if ((oldAddr != null) && !oldAddr.equals(hostAddr)) {
					if (mInactiveClusterNodeMap.containsKey(oldAddr)) {
						mInactiveClusterNodeMap.remove(oldAddr);
					} // if
				} // if
				mInactiveHostIPMap.put(hostName, hostAddr);
				mInactiveClusterNodeMap.put(hostAddr, clusterNode);

				// The not-found error from RemoveDSSXMLClusterNode is ignored because the host may
				// never have been active.
				try {
					// try to remove this old node if exists
					RemoveDSSXMLClusterNode(hostAddr, hostName);
				} catch (MSTRWebAPIException e) {

				}
			} // if

			// Set on every call, so a reused node always carries the latest status.
			clusterNode.mIServerStatus = iServerStatus;
		} // sync

		return clusterNode;
	} // addInactiveClusterNode()

	/**
	 * The first argument must be the address key used in mInactiveClusterNodeMap; a failed reverse
	 * lookup is only logged, and the node entry is removed anyway.
	 */
	static void removeInactiveClusterNode(String ipAddressOrHost, String portHost) {
		synchronized (CDSSXMLAdmin.synchObject) {
			try {
				String hostName = GetHostName(ipAddressOrHost);
				if (mInactiveHostIPMap.containsKey(hostName)) {
					mInactiveHostIPMap.remove(hostName);
				} // if
			} catch (MSTRWebAPIException e1) {
				Log.logger.logp(Level.WARNING, CLASSNAME, "removeInactiveClusterNode",
						"Cluster node may have changed IP address: [Error code: " + e1.getErrorCode()
								+ "]" + e1.getMessage(), e1);
			} // try

			if (mInactiveClusterNodeMap.containsKey(ipAddressOrHost)) {
				mInactiveClusterNodeMap.remove(ipAddressOrHost);
			} // if
		} // sync
	} // removeInactiveClusterNode()

	/**
	 * Returns the active node for the host when one exists on the same port; otherwise it creates
	 * or reuses a node and connects it. Both the pool limits and the node fields are set only when
	 * a new node is created.
	 */
	static IDSSXMLClusterNode AddDSSXMLClusterNode(String host, int initialPoolSize,
			int connectionPoolSize, int protocol, int port) throws MSTRWebAPIException {

		CDSSXMLClusterNode clusterNode = null;
		Object oldAddr = null;
		// DNS lookup is done before taking the lock so a slow resolver does not block other
		// registry calls; it throws when the host cannot be resolved.
		String hostAddr = getHostAddr(host);

		synchronized (CDSSXMLAdmin.synchObject) {
			try {
				clusterNode = (CDSSXMLClusterNode) FindDSSXMLClusterNode(host);
				if (clusterNode != null) {
					// If already added, make sure it uses the same port.
					if (port == clusterNode.getPort()) {
						return clusterNode;
					}
				}
			} catch (MSTRWebAPIException e) {
				// Only the not-found code raised by FindDSSXMLClusterNode is tolerated here; any
				// other lookup error stops the add.
				if (e.getErrorCode() != -2147206923) {
					throw e;
				}
			} // try
			
			// Reuse the node if it is already being connected
			clusterNode = (CDSSXMLClusterNode)connectingNodeMap.get(hostAddr);
			if (clusterNode == null) {
				clusterNode = new CDSSXMLClusterNode();

				// Clamps the pool sizes: initial 0 or less becomes 4, max 0 or less becomes 100,
				// and both are capped at 1024; for example (0, 5000) becomes (4, 1024).
				if (initialPoolSize <= 0) {
					initialPoolSize = 4;
				} // if
				if (initialPoolSize > 1024) {
					initialPoolSize = 1024;
				}

				if (connectionPoolSize <= 0) {
					connectionPoolSize = 100;
				} // if
				if (connectionPoolSize > 1024) {
					connectionPoolSize = 1024;
				} // if
				
				String nodeName = null;
				// For localhost use the local host name instead of the loopback address
				if (isLocalhost(host, true)) {
					try {
						nodeName = InetAddress.getLocalHost().getHostName();
					} catch (Exception e) {
						// set node name to host
						nodeName = host;
					}
				} else {
					nodeName = host;
				}
				// Reverse lookup of the host; for an IP literal with no reverse entry the result
				// is the literal itself, which feeds the check below.
				String hostName = GetHostName(host);
				
				// An unresolvable host name is rejected unless disabled by the preference
				boolean resolveByNameEnabled = true;
		        try {
	            	PreferencesMgr prefMgr = PreferencesMgr.getInstance();
	                String valueForResolveHost = prefMgr.getSysDefaultPreferences().getValue("resolveHostNameWhenConnectingToIServer");
	                // Any stored value other than "1", or a missing one, turns the check off; if
	                // the preference manager throws, the default true is kept.
	                resolveByNameEnabled = "1".equals(valueForResolveHost);
	            } catch (PreferencesException pe) {
	            }
				
				if (!((hostAddr != null) && hostAddr.equals(hostName)) || !resolveByNameEnabled) {
					oldAddr = mHostIPMap.get(hostName);
					if (oldAddr == null) {
							mHostIPMap.put(hostName, hostAddr);
					} else {
						// When the host name has moved to a new address, the active node at the
						// old address is dropped and the mapping is updated.
						if (!((String) oldAddr).equals(hostAddr)) {
							if (mDSSXMLClusterNodeMap.containsKey(oldAddr)) {
								mDSSXMLClusterNodeMap.remove(oldAddr);
							}
							mHostIPMap.put(hostName, hostAddr);
						}
					}
					
					clusterNode.mNodeName = nodeName;
					clusterNode.mNodeAddr = hostAddr;

					clusterNode.mInitialPoolSize = initialPoolSize;
					clusterNode.mConnectionPoolSize = connectionPoolSize;
					clusterNode.mProtocol = protocol;
					clusterNode.mPort = port;
					
					//Put the node into connectingNodeMap to indicate that the connect is in processing
					connectingNodeMap.put(hostAddr, clusterNode);
				} else {
					MSTRMessage msgObj = new MSTRMessage(
												-2147205012, null, null);
					Log.logger.logp(Level.SEVERE, CLASSNAME, "AddDSSXMLClusterNode",
							msgObj.getMessage());
					throw new MSTRWebAPIException(msgObj);
				} // if
			} // if

		} // sync

		try {
			
			// Connection setup runs without synchObject so other registry calls are not held up; a
			// failure propagates and the node never reaches the active map.
			clusterNode.InitConnection();
			synchronized (CDSSXMLAdmin.synchObject) {
				mDSSXMLClusterNodeMap.put(hostAddr, clusterNode);
				// removeInactiveClusterNode takes synchObject again, which is allowed because Java
				// monitors are reentrant.
				removeInactiveClusterNode(hostAddr, host);
			}
		} catch (MSTRWebAPIException e) {
			throw e;
		} finally {
			//The node is no longer being connected
			synchronized(CDSSXMLAdmin.synchObject){
				// Removes the entry only if this node object is still in the connecting map, so it
				// runs on both success and failure.
				if(connectingNodeMap.containsValue(clusterNode)){
					connectingNodeMap.remove(hostAddr);
				}
			}
		}
		return clusterNode;
	}

	/**
	 * Determines whether the host name (and optionally it's resolved host address)
	 * is "localhost" or "127.0.0.1".
	 * @param host
	 *            the hostname or ip address to be checked.
	 * @param resolve
	 *            <code>true</code> if the resolved host ip address (using
	 *            @link{InetAddress.getByName}) should also be checked.
	 * @return <code>true</code> if the host paramater is a localhost host
	 */
    static boolean isLocalhost(String host, boolean resolve) {
        if (isLocalhostByNameOrIP(host)) {
            return true;
        }
        // Null or empty input skips the lookup and returns false.
        if (resolve && StringUtils.isNotEmpty(host)) {
            // If error occurs in resolving the host name, simply return false
            try {
                String addr = InetAddress.getByName(host).getHostAddress();
                return isLocalhostByNameOrIP(addr);
            } catch (UnknownHostException e) {
                // host name can not be resolved
            }
        }
        return false;
    }

    private static boolean isLocalhostByNameOrIP(String host) {
        return "127.0.0.1".equals(host) || "localhost".equalsIgnoreCase(host);
    }

    /**
     * Delegates to InitConnection, which adds the node with protocol 1 and then refreshes its
     * membership; runtime exceptions are logged before being rethrown.
     */
    public void Connect(String host, int port, int initialConnectionCount, int maxConnectionCount)
			throws MSTRWebAPIException {
		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "Connect", "ENTRY", new String[] {
                host,
                String.valueOf(port),
                String.valueOf(initialConnectionCount),
                String.valueOf(maxConnectionCount)
            });
        }
		try {
			InitConnection(host, port, initialConnectionCount, maxConnectionCount);
		} catch (MSTRWebAPIException mstre){
			throw mstre;
		} catch (RuntimeException re) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, "Connect", "EXCEPTION", re);
			throw re;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "Connect", "RETURN");
            }
		}
	}

	public void Disconnect(String host) {
		CDSSXMLCluster cluster = null;
		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "Disconnect", "ENTRY", host);
        }
		try {
			// re-discover the cluster before starting to disconnect
			try {
				// A refresh failure, including a host that is not registered, does not stop the
				// disconnect.
				RefreshClusterThis(host);
			} catch (Exception e) {
				// do nothing and continue the disconnect process
			}

			try {
				// GetCluster also searches inactive nodes and returns null when nothing is found,
				// which ends the method quietly.
				cluster = (CDSSXMLCluster) GetCluster(host);
				if (cluster != null) {
					// The loop below walks the cluster returned by clone while it removes nodes
					// from the registry.
					cluster = cluster.clone();
				} // if
			} catch (MSTRWebAPIException e) {
				// continue without a cluster
			} // try

			if (cluster == null) { // In case the node has been disconnected before refresh
						// cluster
				return;
			}

			CDSSXMLClusterNode clusterNode;
			Enumeration e = cluster.get_Enum();
			while (e.hasMoreElements()) {
				clusterNode = (CDSSXMLClusterNode) e.nextElement();
				try {
					// A node counts as disconnected only if it was still in the active map; if
					// removal fails, it is skipped and left connected.
					RemoveDSSXMLClusterNode(clusterNode.mNodeAddr, clusterNode.mNodeName);
				} catch (MSTRWebAPIException e1) {
					// try with others
					continue;
				} // try
				clusterNode.Disconnect();
			} // while()
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "Disconnect", "RETURN");
            }
		}
	}

	public IDSSXMLClusterNode FindClusterNode(String host) throws MSTRWebAPIException {
		return findClusterNodeInternal(host, false);
	}

	public IDSSXMLClusterNode FindClusterNode(String host, boolean includeInactive)
			throws MSTRWebAPIException {
		return findClusterNodeInternal(host, includeInactive);
	}

	/**
	 * Active nodes only; throws the not-found error instead of returning null.
	 */
	static IDSSXMLClusterNode FindDSSXMLClusterNode(String host) throws MSTRWebAPIException {
		return FindDSSXMLClusterNode(host, false);
	}

	@SuppressWarnings("unchecked")
	private static IDSSXMLClusterNode findClusterNodeInternal(String host, boolean includeInactive)
			throws MSTRWebAPIException {
		IDSSXMLClusterNode node = null;

		String hostAddr = getHostAddr(host);
		
		synchronized (CDSSXMLAdmin.synchObject) {
			if (includeInactive) {
				node = (IDSSXMLClusterNode) mInactiveClusterNodeMap.get(hostAddr);

				if (node != null) {
					return node;
				} // if
				// not found in the inactive list, then search the active list
			} // if
			node = (IDSSXMLClusterNode) mDSSXMLClusterNodeMap.get(hostAddr);
		} // sync

		return node;
	} // findClusterNodeInternal()

	/**
	 * Wraps findClusterNodeInternal and turns a null result into an exception whose message
	 * parameter is the caller's host string.
	 */
	static IDSSXMLClusterNode FindDSSXMLClusterNode(String host, boolean includeInactive)
			throws MSTRWebAPIException {
		IDSSXMLClusterNode node;

		node = findClusterNodeInternal(host, includeInactive);

		if (node == null) {
			String params[] = { host};
			MSTRMessage msg = new MSTRMessage(-2147206923, params,
					null);
			throw new MSTRWebAPIException(msg);
		} // if

		return node;
	} // FindDSSXMLClusterNode()

	/**
	 * Searches inactive nodes as well; returns null when no node matches, but unresolvable host
	 * names still throw from getHostAddr.
	 */
	public IDSSXMLCluster GetCluster(String host) throws MSTRWebAPIException {

		IDSSXMLClusterNode clusterNode = null;

		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "GetCluster", "ENTRY", host);
        }
		try {
			clusterNode = findClusterNodeInternal(host, true);

			if (clusterNode == null) {
				return null;
			} // if

			return ((CDSSXMLClusterNode) clusterNode).GetCluster();
		} catch (MSTRWebAPIException mstre) {
			throw mstre;
		} catch (RuntimeException re) {
			throw re;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "GetCluster", "RETURN", clusterNode);
            }
		}
	}

	/**
	 * Active nodes only, and throws when the host is not registered.
	 */
	public IDSSXMLClusterNode GetClusterNode(String host) throws MSTRWebAPIException {

		IDSSXMLClusterNode clusterNode = null;

		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "GetClusterNode", "ENTRY", host);
        }
		try {
			clusterNode = FindDSSXMLClusterNode(host);
			return clusterNode;
		} catch (RuntimeException re) {
			Log.logger.logp(Level.SEVERE, CLASSNAME, "GetClusterNode", "EXCEPTION", re);
			throw re;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "GetClusterNode", "RETURN", clusterNode);
            }
		}
	}

	/**
	 * Builds one entry per cluster from a snapshot of the active map, so nodes added or removed
	 * during the walk do not affect it.
	 */
	public IDSSXMLClusters GetClusters() {

		Hashtable tmpHashTable = null;
		CDSSXMLClusters clusters = null;

		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "GetClusters", "ENTRY");
        }
		try {
			synchronized (CDSSXMLAdmin.synchObject) {
				// Hashtable.clone copies the table but not the nodes, so the node objects are
				// still shared with the live registry.
				tmpHashTable = (Hashtable) mDSSXMLClusterNodeMap.clone();
			} // sync
			clusters = new CDSSXMLClusters();

			Enumeration e = tmpHashTable.keys();
			Hashtable processHashtable = new Hashtable(); // table to keep track nodes already
					// processed

			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				IDSSXMLClusterNode clusterNode = (IDSSXMLClusterNode) tmpHashTable.get(key);
				// skip nodes already processed as members of another cluster
				IDSSXMLClusterNode procNode = (IDSSXMLClusterNode) processHashtable.get(key);

				// The node was already recorded as a member of an earlier cluster, so its cluster
				// is not added a second time.
				if (procNode != null) {
					continue;
				}

				CDSSXMLCluster cluster = ((CDSSXMLClusterNode) clusterNode).GetCluster();

				int count = cluster.getCount();
				// Cluster items are indexed from 1 through getCount.
				for (int i = 1; i <= count; i++) {
					try {
						clusterNode = cluster.getItem(i);
					} catch (MSTRWebAPIException e2) {
						// do nothing and continue to process
					} // try()

					// Keyed by the member's address, the same key the active map uses, so later
					// keys for these members are skipped.
					processHashtable.put(((CDSSXMLClusterNode) clusterNode).mNodeAddr,
							clusterNode);
				}

				clusters.Add(cluster);
			}

			return clusters;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "GetClusters", "RETURN", clusters);
            }
		}
	}

	@SuppressWarnings("unchecked")
	public List<List<IDSSXMLClusterNodeInfo>> GetClusterNodeInfos() throws MSTRWebAPIException {
		Hashtable tmpHashTable = null;
		List<List<IDSSXMLClusterNodeInfo>> result = new ArrayList<List<IDSSXMLClusterNodeInfo>>();

		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "GetClusters", "ENTRY");
        }
		try {
			synchronized (CDSSXMLAdmin.synchObject) {
				// Works on a snapshot of the active map, like GetClusters.
				tmpHashTable = (Hashtable) mDSSXMLClusterNodeMap.clone();
			} // sync

			Enumeration e = tmpHashTable.keys();
			Hashtable processHashtable = new Hashtable(); // table to keep track nodes already
					// processed

			while (e.hasMoreElements()) {
				final String key = (String) e.nextElement();
				final IDSSXMLClusterNode procNode = (IDSSXMLClusterNode) processHashtable
								.get(key);

				if (procNode != null) {
					continue;
				}
				List<IDSSXMLClusterNodeInfo> clusterNodelist = new ArrayList<IDSSXMLClusterNodeInfo>();
				IDSSXMLClusterNode clusterNode = (IDSSXMLClusterNode) tmpHashTable.get(key);
				Vector memVec = ((CDSSXMLClusterNode) clusterNode).getClusterMembership();
				int count = memVec.size();
				for (int i = 0; i < count; i++) {
					IDSSXMLClusterNodeInfo member = (IDSSXMLClusterNodeInfo) memVec.get(i);
					clusterNodelist.add(member);
					// Members are recorded under their name and port joined by a colon, for
					// example "srv1:34952"; a later key is skipped only if it matches one of these
					// strings.
					processHashtable.put(member.getNodeName() + ":" + member.getPort(), clusterNode);
				}
				result.add(clusterNodelist);
			} // while
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "GetClusters", "RETURN", result);
            }
		}
		return result;
	}

	public String GetHostAddr(String hostname) throws MSTRWebAPIException {
		return getHostAddr(hostname);
	} // GetHostAddr()

	/**
	 * Loopback names are replaced by InetAddress.getLocalHost so that local connections share a
	 * key with the machine's real address; an unresolvable host throws after logging at SEVERE.
	 */
	private static String getHostAddr(String hostname) throws MSTRWebAPIException {
		try {
			InetAddress address;
			if (isLocalhost(hostname, true)) {
				// use the local host address instead of the loopback address
				address = InetAddress.getLocalHost();
			} else {
				address = InetAddress.getByName(hostname);
			}
			return address.getHostAddress();
		} catch (UnknownHostException uhe) {
			MSTRMessage msgObj = new MSTRMessage(-2147207418, null, null);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "GetHostAddr", msgObj.getMessage(), uhe);
			throw new MSTRWebAPIException(msgObj, uhe);
		} // try()
	} // getHostAddr()

	public int getRequestTimeOutMillis() {
		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getRequestTimeOutMillis", "Property value", String.valueOf(mRequestTimeoutMillis));
        }
		return mRequestTimeoutMillis;
	}

	public int getServerBusyTimeOutMillis() {
		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "getServerBusyTimeOutMillis", "Property value", String
                    .valueOf(mWaitTimeoutMillis));
        }
		return mWaitTimeoutMillis;
	}

	/**
	 * Only a failure to add the node propagates; if refreshing its cluster membership fails, the
	 * node stays connected and the error is ignored.
	 */
	static void InitConnection(String hostname, int port, int initialConnectionCount,
			int maxConnectionCount) throws MSTRWebAPIException {
		IDSSXMLClusterNode clusterNode = null;

		clusterNode = CDSSXMLAdmin.AddDSSXMLClusterNode(hostname, initialConnectionCount,
				maxConnectionCount, 1, port);
		try {
			/* Get the cluster info */
			((CDSSXMLClusterNode) clusterNode).RefreshClusterMembership();
		} catch (MSTRWebAPIException e) {
			// continue
		} // try
	}

	/**
	 * No range check: any int, zero or negative included, is stored as given.
	 */
	public void putRequestTimeOutMillis(int timeoutMillis) {
		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "putRequestTimeOutMillis", "Property value", String.valueOf(timeoutMillis));
        }
		CDSSXMLAdmin.mRequestTimeoutMillis = timeoutMillis;
	} // putRequestTimeOutMillis()

	/**
	 * Stored unchanged; the log message uses a different property name from the method.
	 */
	public void putInitConnectionPoolFailureTolerance(int allowedFailure) {
		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "putConnectionFailureTolerance", "Property value", String
                    .valueOf(allowedFailure));
        }
		CDSSXMLAdmin.mConnectionFailureTolerance = allowedFailure;
	} // putInitConnectionPoolFailureTolerance()

	public void putServerBusyTimeOutMillis(int timeoutMillis) {
		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "putServerBusyTimeOutMillis", "Property value", String
                    .valueOf(timeoutMillis));
        }
		CDSSXMLAdmin.mWaitTimeoutMillis = timeoutMillis;
	} // putServerBusyTimeOutMillis()

	/**
	 * A null or empty host refreshes every active cluster; otherwise only the named host is
	 * refreshed, and it must be registered.
	 */
	public void RefreshCluster(String host) throws MSTRWebAPIException {

		if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.logp(Level.FINE, CLASSNAME, "RefreshCluster", "ENTRY", host);
        }
		try {
			if ((host == null) || host.equals("")) {
				// refresh all nodes in the current environment
				RefreshClusterAll();
			} else {
				RefreshClusterThis(host);
			}
		} catch (MSTRWebAPIException mstre) {
			Log.logger.throwing(CLASSNAME, "RefreshCluster", mstre);
			throw mstre;
		} catch (RuntimeException re) {
			Log.logger.throwing(CLASSNAME, "RefreshCluster", re);
			throw re;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "RefreshCluster", "RETURN");
            }
		} // try()
	}

	@SuppressWarnings("unchecked")
	private void RefreshClusterAll() throws MSTRWebAPIException {

		CDSSXMLCluster cluster = null;
		Hashtable clusterNodeMap = null, tmpHashTable = null;
		CDSSXMLClusterNode clusterNode;

		clusterNodeMap = new Hashtable();

		synchronized (CDSSXMLAdmin.synchObject) {
			// Snapshot, so removals made in the loop do not disturb the enumeration.
			tmpHashTable = (Hashtable) mDSSXMLClusterNodeMap.clone();
		} // sync

		Enumeration e = tmpHashTable.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			clusterNode = (CDSSXMLClusterNode) tmpHashTable.get(key);
			IDSSXMLClusterNode udfClusterNode = (IDSSXMLClusterNode) clusterNodeMap.get(key);

			if (udfClusterNode != null) { // Node is already refreshed
				continue;
			}

			/* Get the cluster members */
			try {
				(clusterNode).RefreshClusterMembership();
			} catch (MSTRWebAPIException mstre) {
				try {
					RemoveDSSXMLClusterNode(clusterNode.mNodeAddr, clusterNode.mNodeName);
				} catch (Exception e1) {
					continue;
				}
				continue;
			} // try()

			cluster = clusterNode.GetCluster();

			int count = cluster.getCount();
			for (int i = 1; i <= count; i++) {
				// Reassigns clusterNode to each member in turn; the outer loop reads it again from
				// the snapshot on its next pass.
				clusterNode = (CDSSXMLClusterNode) cluster.getItem(i);
				clusterNodeMap.put(clusterNode.mNodeAddr, clusterNode);
			}
		}
	} // RefreshClusterAll()

	/**
	 * Throws the not-found error for an unregistered host before any refresh is tried.
	 */
	private void RefreshClusterThis(String host) throws MSTRWebAPIException {
		((CDSSXMLClusterNode) FindDSSXMLClusterNode(host)).RefreshClusterMembership();
	}

	/**
	 * host must be the IP address key of the active map; inputHost only fills the error message.
	 * The name-to-address mapping is dropped even when the node turns out not to be active.
	 */
	private static void RemoveDSSXMLClusterNode(String host, String inputHost)
			throws MSTRWebAPIException {
		synchronized (CDSSXMLAdmin.synchObject) {
			try {
				String hostName = GetHostName(host);
				if (mHostIPMap.containsKey(hostName)) {
					mHostIPMap.remove(hostName);
				}
			}
			catch (MSTRWebAPIException e1)
			{	
				Log.logger.logp(Level.WARNING, CLASSNAME, "RemoveDSSXMLClusterNode",
		                "Cluster node may have changed IP address: [Error code: " + e1.getErrorCode() + "]"
		                        + e1.getMessage(), e1);					
			}
			if (!mDSSXMLClusterNodeMap.containsKey(host)) {
				String msg = ErrorMsgLib.getAndFormatString(
						-2147206923, new String[] {inputHost});
				MSTRWebAPIException e = new MSTRWebAPIException(msg,
						-2147206923);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "RemoveDSSXMLClusterNode",
						"EXCEPTION", e);
				throw e;
			}
			mDSSXMLClusterNodeMap.remove(host);
		}// sync
	}

	/**
	 * For an IP literal getByName does no forward lookup, and getHostName falls back to the
	 * literal text when reverse lookup fails; only UnknownHostException is turned into the API
	 * exception.
	 */
	private static String GetHostName(String ipAddr) throws MSTRWebAPIException {

		try {
			return InetAddress.getByName(ipAddr).getHostName();
		} catch (UnknownHostException e) {
			String msg = ErrorMsgLib.getAndFormatString(-2147207418);
			MSTRWebAPIException e1 = new MSTRWebAPIException(msg, -2147207418);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "GetHostName", "EXCEPTION", e1);
			throw e1;
		}
	}

	public EncryptionMode getEncryptionMode() {
		synchronized (CDSSXMLAdmin.synchObject) {
			return encryptionMode;
		}
	}
	/**
	 * Returns the mode in place before the call, so callers can restore it; setting the same mode
	 * again changes nothing.
	 */
	public EncryptionMode setEncryptionMode(EncryptionMode encryptionMode) {
		EncryptionMode old;
		synchronized (CDSSXMLAdmin.synchObject) {
			old = CDSSXMLAdmin.encryptionMode;
			if (encryptionMode != CDSSXMLAdmin.encryptionMode) {
				CDSSXMLAdmin.encryptionMode = encryptionMode;
			}
		}
		return old;
	}

	/**
	 * Has its own monitor, separate from synchObject, so auto-connect reads never wait on registry
	 * operations.
	 */
	static class AutoConnectContainer {
		/**
		 * autoConnect with iserver is true by default
		 */
		private boolean autoConnect = true;

		synchronized void setAutoConnect(boolean autoConnect){
			this.autoConnect = autoConnect;
		}
		synchronized boolean getAutoConnect(){
			return autoConnect;
		}
	}
}
