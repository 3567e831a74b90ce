/*
 * Implements cluster administration by forwarding connect, disconnect, refresh and setting calls
 * to one admin object from DSSXMLClassFactory, and keeps a lazily filled cache of WebCluster
 * objects in clusters. getCluster, getClusterNode and getClusters fill the cache from the admin
 * only when it is empty and then search it. connect, disconnect and both refresh methods empty the
 * cache, so the next lookup reloads the current state from the admin. Admin failures are wrapped
 * in WebObjectsException after the default locale of their message is set to the session display
 * locale, and setEncryptionMode may disconnect and reconnect nodes when SSL is involved.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.log.Level;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.EncryptionMode;
import com.ralrerix.webapi.IDSSXMLAdmin;
import com.ralrerix.webapi.IDSSXMLCluster;
import com.ralrerix.webapi.IDSSXMLClusterNode;
import com.ralrerix.webapi.IDSSXMLClusters;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

class WebClusterAdminImpl implements WebClusterAdmin {
	
	/**
	 * Passed to the logger as the source class in the tracing and error log calls below.
	 */
	private static final String CLASSNAME = "com.ralrerix.web.objects.WebClusterAdminImpl";
	/**
	 * All connection, refresh and lookup calls go through this one object, and most setting
	 * methods here only forward to it without keeping any state of their own.
	 */
	private IDSSXMLAdmin admin;
	
	/**
	 * Used only to reach the session display locale when a failure is wrapped.
	 */
	private WebObjectsFactory factory;
	/**
	 * An empty cache means not loaded yet or invalidated; lookups call populateClusters to fill it
	 * before searching.
	 */
	private WebClustersImpl clusters;

	WebClusterAdminImpl(WebObjectsFactory f) {
		admin = DSSXMLClassFactory.getAdminInstance();
		clusters = new WebClustersImpl();
		factory = f;
	}

	public void setAutoConnect(boolean flagg) {
		admin.setAutoConnect(flagg);
	}
	
	public boolean getAutoConnect() {
		return admin.getAutoConnect();

	}

	public void setKeepAlive(boolean value) {
		admin.putKeepAlive(value);

	}

	public boolean getKeepAlive() {
		return admin.getKeepAlive();
	}

	
	public WebClusterNode connect(String nodeName, int port,
			int initialConnectionPoolSize) throws WebObjectsException {
		// Defaults the maximum pool size to 100.
		return connect(nodeName, port , initialConnectionPoolSize, 100);
	}

	public WebClusterNode connect(String nodeName, int port)
			throws WebObjectsException {
		// Defaults to an initial pool of 4 and a maximum of 100 connections.
		return connect(nodeName, port, 4, 100);
	}

	public WebClusterNode connect(String nodeName, int port,
			int initialConnectionPoolSize, int connectionPoolSize)
			throws WebObjectsException {
		WebClusterNode wcn = null;
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger
						.entering(CLASSNAME, "connect", new Object[] { nodeName, String.valueOf(
							port), String.valueOf(initialConnectionPoolSize), String.valueOf(connectionPoolSize) });
			admin.Connect(nodeName, port, initialConnectionPoolSize, connectionPoolSize);
			// Clearing after connecting forces getClusterNode to reload the clusters from the
			// admin, so the result includes the node just connected; without it a cache filled
			// before the connect would be searched and could return null.
			clearClusters();
			wcn = getClusterNode(nodeName);
			//drop cached project lookups for this node
			WebProjectLookup lookup = WebProjectLookup.getInstance();
			lookup.flush(nodeName);
		} catch (MSTRWebAPIException e) {
			// The failure is rethrown wrapped, after its localizable message gets the session
			// display locale as default; wcn is still null here, so the exit trace logs null.
			e.getLocalizableMessage().setDefaultLocale(
					factory.getIServerSession().getDisplayLocale());
			throw new WebObjectsException(e);
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "connect", wcn);
		}
		return wcn;
	}

	public void disconnect(String nodeName) {
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "disconnect", new Object[] { nodeName });
			// The admin call throws no checked exception, so disconnect reports no failure; the
			// cache is cleared so the dropped node is absent from later lookups.
			admin.Disconnect(nodeName);
			clearClusters();
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "disconnect");
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebClusterAdmin#getCluster(java.lang.String)
	 */
	public WebCluster getCluster(String nodeName) throws WebObjectsException {
		WebCluster wc = null;
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "getCluster", new Object[] { nodeName });
			// Loads the cache only when it is empty.
			if (clusters.isEmpty()) {
				populateClusters();
			}
			wc = getClusterFromCollection(nodeName);
			// If the name matches no cached node, the admin is asked for the cluster holding that
			// name and the cache is searched again with the name of its first node (admin items
			// are numbered from 1); the result stays null if that also fails.
			if (wc == null) {
				IDSSXMLAdmin dssAdmin = DSSXMLClassFactory.getAdminInstance();
				IDSSXMLCluster dssCluster = dssAdmin.GetCluster(nodeName);
				if (dssCluster != null && dssCluster.getCount() > 0) {
					IDSSXMLClusterNode dssClusterNode = dssCluster.getItem(1);
					if (dssClusterNode != null) {
						wc = getClusterFromCollection(dssClusterNode.getNodeName());
					}
				}
			}
		} catch (MSTRWebAPIException e) {
			e.getLocalizableMessage().setDefaultLocale(
					factory.getIServerSession().getDisplayLocale());
			WebObjectsException ex = new WebObjectsException(e);
			// Lookup failures are logged at SEVERE before being rethrown, which connect does not
			// do.
			Log.logger.logp(Level.SEVERE, CLASSNAME, "getCluster", "EXCEPTION", ex); 
			throw ex;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "getCluster", wc);
		}
		return wc;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebClusterAdmin#getClusterNode(java.lang.String)
	 */
	public WebClusterNode getClusterNode(String nodeName)
			throws WebObjectsException {
		WebClusterNode wcn = null;
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "getClusterNode", new Object[] {
						nodeName });
			if (clusters.isEmpty()) {
				populateClusters();
			}
			wcn = getClusterNodeFromCollection(nodeName);
		} catch (MSTRWebAPIException e) {
			e.getLocalizableMessage().setDefaultLocale(
					factory.getIServerSession().getDisplayLocale());
			WebObjectsException ex = new WebObjectsException(e);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "getClusterNode", "EXCEPTION", ex); 
			throw ex;			
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "getClusterNode", wcn);
		}
		return wcn;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebClusterAdmin#getClusters()
	 */
	public WebClusters getClusters() throws WebObjectsException {
		WebClustersImpl wcs = null;
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "getClusters");
			if (clusters.size() == 0) {
				populateClusters();
			}
			// Returns the cache instance itself, not a copy, so later clearClusters calls act on
			// the object the caller holds.
			wcs = clusters;
		} catch (MSTRWebAPIException e) {
			e.getLocalizableMessage().setDefaultLocale(
					factory.getIServerSession().getDisplayLocale());
			WebObjectsException ex = new WebObjectsException(e);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "getClusters", "EXCEPTION", ex); 
			throw ex;			
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "getClusters", wcs);
		}
		return wcs;
	}
	
	public WebClusterInfos getClusterInfos() throws WebObjectsException {
		try {
			// Not cached: each call asks the admin for fresh node information and wraps it, one
			// WebClusterInfo per inner list.
			return new WebClusterInfosImpl(admin.GetClusterNodeInfos());
		} catch (MSTRWebAPIException e) {
			throw new WebObjectsException(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebClusterAdmin#getRequestTimeOutMillis()
	 */
	public int getRequestTimeOutMillis() {
		int value = admin.getRequestTimeOutMillis();
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getRequestTimeOutMillis", 	
					"Property value", String.valueOf(value)); 	
		return value;
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebClusterAdmin#setRequestTimeOutMillis(int)
	 */
	public void setRequestTimeOutMillis(int timeOutMillis) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setRequestTimeOutMillis", 	
					"Property value", String.valueOf(timeOutMillis)); 	
		admin.putRequestTimeOutMillis(timeOutMillis);
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebClusterAdmin#setInitConnectionPoolFailureTolerance(int)
	 */
	public void setInitConnectionPoolFailureTolerance(int threshold) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setConnectionFailureTolerance", 	
				"Property value", String.valueOf(threshold)); 	
		admin.putInitConnectionPoolFailureTolerance(threshold);
	}
	
	public int getServerBusyTimeOutMillis() {
		int value = admin.getServerBusyTimeOutMillis();
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getServerBusyTimeOutMillis", 	
					"Property value", String.valueOf(value)); 	
		return value;
	}
	
	public void setServerBusyTimeOutMillis(int timeOutMillis) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setServerBusyTimeOutMillis", 	
					"Property value", String.valueOf(timeOutMillis)); 	
		admin.putServerBusyTimeOutMillis(timeOutMillis);
	}
	
	public boolean getEncryption() {
		boolean value = admin.getEncryption();
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "getEncryption", 	
					"Property value", String.valueOf(value)); 		
		return value;
	}
	
	public void setEncryption(boolean flagg) {
		if (Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASSNAME, "setEncryption", 	
					"Property value", String.valueOf(flagg)); 	
		admin.setEncryptionMode(EncryptionMode.AES);		
	}
	
    public EncryptionMode getEncryptionMode() {
        return admin.getEncryptionMode();
    }

    public void setEncryptionMode(EncryptionMode typ) {
        
        // The branches act on the mode value the admin returns. If it differs from the requested
        // mode and either one is SSL, the first node of each cluster is disconnected and left
        // down. If it equals a requested SSL mode, those nodes are disconnected and reconnected
        // with their recorded settings. A null return, or a change that involves no SSL, touches
        // no connection.
        EncryptionMode em = admin.setEncryptionMode(typ);
        if(em != null) {
            if(em != typ) {
                if(typ == EncryptionMode.SSL || em == EncryptionMode.SSL)
                    disconnectClusters(false);
            } else {
                if(typ == EncryptionMode.SSL)
                    disconnectClusters(true);
            }
        }
    }
	
	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebClusterAdmin#refreshCluster(java.lang.String)
	 */
	public void refreshCluster(String nodeName) throws WebObjectsException {
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "refreshCluster", new Object[] {
						nodeName });
			admin.RefreshCluster(nodeName);
			clearClusters();
		} catch (MSTRWebAPIException e) {
			e.getLocalizableMessage().setDefaultLocale(
					factory.getIServerSession().getDisplayLocale());
			WebObjectsException ex = new WebObjectsException(e);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "refreshCluster", "EXCEPTION", ex); 			
			throw ex;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "refreshCluster");
		}
	}

	/* (non-Javadoc)
	 * @see com.ralrerix.web.objects.WebClusterAdmin#refreshAllClusters()
	 */
	public void refreshAllClusters() throws WebObjectsException {
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.entering(CLASSNAME, "refreshAllClusters");
			// Passes null instead of a node name to the same admin call refreshCluster uses, then
			// drops the whole cache.
			admin.RefreshCluster(null);
			clearClusters();
		} catch (MSTRWebAPIException e) {
			e.getLocalizableMessage().setDefaultLocale(
					factory.getIServerSession().getDisplayLocale());
			WebObjectsException ex = new WebObjectsException(e);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "refreshAllClusters", "EXCEPTION", ex); 			
			throw ex;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(CLASSNAME, "refreshAllClusters");
		}
	}	
	
	private void populateClusters() throws MSTRWebAPIException {
		// Every caller checks that the cache is empty first, so this fills it rather than adding
		// to entries already there.
		IDSSXMLClusters dssClusters = admin.GetClusters();
		clusters.populate(dssClusters);
	}

	private void clearClusters() {
		clusters.clear();
	}

	/*
	 * Returns the cluster node object using the specified node name
	 */
	private WebClusterNode getClusterNodeFromCollection(String nodeName) {
		// Linear scan over the clusters. containsNode and get each resolve the name through the
		// admin, so a hit costs two admin lookups and each miss costs one.
		for (int i = 0; i < clusters.size(); i++) {
			WebClusterImpl wc = (WebClusterImpl) clusters.get(i);
			if (wc.containsNode(nodeName)) { 
				return wc.get(nodeName);
			}
		}
		return null;
	}
	
	/*
	 * Gets the WebCluster object that contains the specified node.
	 */
	private WebCluster getClusterFromCollection(String nodeName) {
		// Returns the first cluster whose nodes include the name, or null.
		for (int i = 0; i < clusters.size(); i++) {
			WebClusterImpl wc = (WebClusterImpl) clusters.get(i);
			if (wc.containsNode(nodeName)) {
				return wc;
			}
		}
		return null;
	}
	
    private void disconnectClusters(boolean recreate) {
        try {        
            // getClusters fills the cache if it is empty, so the nodes acted on are the ones the
            // admin reports now.
            WebClusters clusters = getClusters();
            Enumeration nodeElements = clusters.elements();
            // The clusters are copied to a list before any node is disconnected, so the loop runs
            // over a fixed set.
            List <WebCluster>cls = new ArrayList<WebCluster>(clusters.size());
            while(nodeElements.hasMoreElements()) {
                cls.add((WebCluster)nodeElements.nextElement());
            }
            
            for(int i = 0; i < cls.size(); i++) {
                Enumeration elems = cls.get(i).elements();
                if(elems.hasMoreElements()) {  //only the first node of each cluster
                    WebClusterNode ws = (WebClusterNode)elems.nextElement();
                    IDSSXMLClusterNode ic = null;
                    try {
                        // The node's port and pool sizes are looked up before Disconnect because
                        // reconnecting needs them; if the lookup fails, ic stays null and the node
                        // is disconnected but not reconnected.
                        ic = admin.FindClusterNode(ws.getNodeName());
                    }
                    catch(MSTRWebAPIException ex) {
                        ic = null;
                    }
                    admin.Disconnect(ws.getNodeName());
                    if(recreate && ic != null) {
                        try {
                            // Reconnect failures are ignored, so a node that cannot reconnect just
                            // stays disconnected.
                            admin.Connect(ic.getNodeName(), ic.getPort(), ic.getInitialConnectionPoolSize(), ic.getConnectionPoolSize());
                        } catch(MSTRWebAPIException ex2) {
                            
                        }
                    }
                }
            }
            // Clearing makes the next lookup reload the clusters after the reconnects.
            this.clearClusters();
        }
        catch(WebObjectsException ex) {
            // A failure to load the clusters is printed and swallowed, so setEncryptionMode itself
            // never throws.
            ex.printStackTrace();
        }
    }
	
}
