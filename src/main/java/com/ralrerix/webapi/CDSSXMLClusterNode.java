/*
 * Manages one server node's pool of socket connections, plus a separate refresh connection used to
 * fetch cluster membership. InitConnection opens and verifies the refresh connection, then fills
 * the pool and marks the node enabled. GetConnection hands out pooled connections and blocks
 * callers in a FIFO queue when none are free; ReleaseConnection either returns a connection to the
 * pool or passes it straight to the oldest waiter. The free and busy counters, the pool, the wait
 * queue and the node status are changed only under synchObject. Disconnect marks the node removed
 * (status 3), closes its sockets and detaches it from its cluster, after which GetConnection and
 * putConnectionPoolSize throw.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.MSTRMessage;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.net.ssl.SSLHandshakeException;

class CDSSXMLClusterNode
    implements IDSSXMLClusterNode
{
	private static final String CLASSNAME = "com.ralrerix.webapi.CDSSXMLClusterNode";
	
	/**
	 * Host name used to open sockets and as the argument of error messages; CreateConnection
	 * rejects a null or empty value.
	 */
	String mNodeName;
	/**
	 * Upper limit on busy plus free connections: GetConnection stops growing the pool at it, and
	 * ReleaseConnection closes connections returned while the total exceeds it.
	 */
	int    mConnectionPoolSize;
	int    mLoad;					// Current load value, as reported by I-Server
	int    mLoadBalanceFactor = 1;  // Load balance factor
	double mAdjustedLoad = 0.0;		// mLoad / mLoadBalanceFactor
	String mNodeAddr;               // IP of the node
	/**
	 * Number of connections InitConnection tries to open; it is clamped to mConnectionPoolSize
	 * there.
	 */
	int    mInitialPoolSize;
	/**
	 * Idle connections counted as available; GetConnection claims one by decrementing this before
	 * it pops from mConnectionPool.
	 */
	int    mFreeConnection;
	/**
	 * Connections handed out to callers; a handoff to a waiter in ReleaseConnection leaves it
	 * unchanged because the connection passes from one caller to another.
	 */
	int    mBusyConnection;
	int	   mPort;
	int	   mProtocol;
	int    mNodeStatus;				// 1 = disabled, 2 = enabled, 3 = removed
	int    mOpenConnections;		// Number of connections opened up to the cluster node.
	/**
	 * Count of GetConnection waits that ended without a handoff, reported by getTimeoutsAbsolute.
	 */
	int    mNumTimeouts;
	/**
	 * First failure from InitConnection, kept so every later call rethrows it instead of retrying.
	 */
	MSTRWebAPIException initializationException;
	/**
	 * Projects with non-negative status, as filtered by setProjects; null until set.
	 */
	MsiProjectStruct[] mProjects = null;
	/**
	 * Node-level keep-alive flag, ORed with CDSSXMLAdmin.mKeepAlive by resolveKeepAlive.
	 */
	boolean keepAlive;
	
	/**
	 * Idle pooled connections, used last-in first-out; Disconnect sets it to null, so
	 * GetConnection and ReleaseConnection check for status 3 before touching it.
	 */
	private Stack<Connection> mConnectionPool;
	/**
	 * Dedicated connection for membership queries, kept outside the pool; its mStatus is 1 when
	 * idle and 2 while GetRefreshConn has claimed it.
	 */
	Connection mRefreshConnection;
	/**
	 * Cluster this node belongs to; Disconnect calls Remove on it, so it must be set before then.
	 */
	CDSSXMLCluster mCluster;

	int mIServerStatus = 1;                // status of the Intelligence Server
	
	private Object synchObject;                        // The synchronization object for this class
	private Vector<WaitObj> mWaitingConnections;       // Queue of waiting connections
	/**
	 * Free-connection count below which GetConnection opens one extra connection, subject to the
	 * pool size limit.
	 */
	private static final int FREE_CONN_LOW = 2;
	
	/**
	 * A new node starts disabled (status 1), with a maximum of 100 connections and an initial pool
	 * of 2; InitConnection enables it.
	 */
	CDSSXMLClusterNode()
	{
		mNodeName=null;
		mConnectionPoolSize=100;
		mLoad=0;
		mFreeConnection=0;
		mInitialPoolSize=2;
		mBusyConnection=0;
		mOpenConnections=0;
		mNodeStatus = 1;
		mConnectionPool=new Stack<>();
		mRefreshConnection=null;
		mCluster=null;
		synchObject = new Object();
		mWaitingConnections = new Vector<>();
		mNumTimeouts = 0;	
		mLoadBalanceFactor = 1;
		mAdjustedLoad = mLoad;
		mNodeAddr = null;
		mProjects = null;
	}
	
	private Connection CreateConnection() 
		throws MSTRWebAPIException
	{
		MSTRWebAPIException ex = null;
		// Check to see if this cluster node is still valid before making a connection to it.
		synchronized(synchObject) {
			if(mNodeName==null || mNodeName.length()==0) {
				String msg = ErrorMsgLib.getAndFormatString(-2147206925);
				ex = new MSTRWebAPIException(msg, -2147206925);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "CreateConnection", "EXCEPTION", ex);
				throw ex;
			}
			if(mNodeStatus == 3){
				String args[] = new String[1];
				args[0] = mNodeName;
				String msg = ErrorMsgLib.getAndFormatString(-2147206919, args);
				ex = new MSTRWebAPIException(msg, -2147206919);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "CreateConnection", "EXCEPTION", ex);
				throw ex;
			}
		}
	
		
		Connection con = new Connection(this);
		// A non-positive mPort falls back to the default 34952.
		int port = mPort>0?mPort:34952;
		try {			
			con.newSocket(mNodeName, port);
		}
		catch(Exception e) {
			// A handshake failure wrapped by newSocket is reported under its own error code,
			// without the original as cause; every other failure is wrapped with its cause and
			// logged with host and port.
			if(e instanceof MSTRWebAPIException && ((MSTRWebAPIException)e).getCause() instanceof SSLHandshakeException)
			{
				throw new MSTRWebAPIException(ErrorMsgLib.getAndFormatString(-2147204961), -2147204961);
			}
			MSTRMessage msg = new MSTRMessage(-2147207419, null, null);
			MSTRWebAPIException e2 = new MSTRWebAPIException(msg, e);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "CreateConnection", "EXCEPTION", new String[]{mNodeName, String.valueOf(port)});
			
			Log.logger.logp(Level.SEVERE, CLASSNAME, "CreateConnection", "EXCEPTION", e2);
			throw e2;
		}
		// New connections start with mStatus 1, the idle value that GetRefreshConn and Disconnect
		// test on the refresh connection.
		con.mStatus = 1;
		return con;
	}
	
	void Disconnect() 
	{
		if(Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "Disconnect", "ENTRY");
		}
		try {
			synchronized(synchObject) {
				// Setting status 3 first makes GetConnection, ReleaseConnection and
				// ReleaseRefreshConn take their removed-node paths once they get the lock.
				mNodeStatus = 3;
				if (mConnectionPool != null) {
					Enumeration e = mConnectionPool.elements();
					
					while(e.hasMoreElements()) {
						Connection con = (Connection)e.nextElement();
						try {
							con.getSocket().close();
						}
						catch (Exception ex) {
							Log.logger.logp(Level.WARNING, CLASSNAME, "Disconnect", "Unable to close connection to server");
						}
					}
					mConnectionPool.removeAllElements();
					mOpenConnections=0;
					mConnectionPool=null;
				}
				// A refresh connection in use (mStatus 2) is left open here; ReleaseRefreshConn
				// closes it when its user finishes, since the node is removed by then.
				if ((mRefreshConnection!=null) && (mRefreshConnection.mStatus == 1) ) {
					try {
						mRefreshConnection.getSocket().close();
					}
					catch(Exception ex) {
						// Best effort to close the connection
						Log.logger.logp(Level.WARNING, CLASSNAME, "Disconnect", "Unable to close connection to server");
					}
					mRefreshConnection=null;
				}
				// mCluster must be non-null here; GetCluster or setOwnerCluster sets it.
				mCluster.Remove(this);
			}
		}
		finally {
			if(Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "Disconnect", "RETURN");
			}
		}
		
	}
	
	public int getBusyConnections()
	{
		if(Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getBusyConnections", "Property value", String.valueOf(mBusyConnection));
		}
		return mBusyConnection;
	}
	
	CDSSXMLCluster GetCluster()
	{
		// Lazily creates a single-node cluster when none was assigned, so later calls return the
		// same instance.
		synchronized(synchObject) {
			if (mCluster==null)
			{
				mCluster=new CDSSXMLCluster();
				mCluster.Add(this);
			}
			return mCluster;
		}
	}
	
	Connection GetConnection() throws MSTRWebAPIException 
	{
		Connection con = null;
		boolean conn_available = false;
		
		synchronized(synchObject) 
		{
			// Claiming a free slot by counter before popping lets ReleaseConnection hand its
			// connection to a waiter without touching the counters.
			if(mFreeConnection > 0) 
			{
				mFreeConnection--;
				mBusyConnection++;
				conn_available = true;
			}
		}
		if(!conn_available) 
		{
			// The waiter holds obj's lock from enqueueing until wait releases it, and
			// ReleaseConnection needs that lock to notify, so a release cannot notify before this
			// thread is waiting.
			WaitObj obj = new WaitObj();
			try 
			{
				// Wait for a connection becoming available on 
				// the queue for this machine [ or thread dead ]
				synchronized(obj) 
				{
					synchronized(synchObject) 
					{
						mWaitingConnections.addElement(obj);
					}
					// Waits at most CDSSXMLAdmin.mWaitTimeoutMillis; returning from wait does not
					// by itself mean a connection was handed over.
					obj.wait(CDSSXMLAdmin.mWaitTimeoutMillis);
				}
			} 
			catch(InterruptedException e) 
			{
				// Dequeues the object and marks it claimed, so no later release tries to hand a
				// connection to it.
				synchronized(synchObject) 
				{
					mWaitingConnections.removeElement(obj);
					obj.threadwake = true;
				}
				// currentThread interrupted
				String args[] = new String[1];
				args[0] = mNodeName;

				String msg = ErrorMsgLib.getAndFormatString(-2147206922, args);			
				MSTRWebAPIException ex = new MSTRWebAPIException(msg , -2147206922);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetConnection", "EXCEPTION", ex);
				throw ex;
			}
			synchronized(synchObject) 
			{
				// Whichever thread takes synchObject first claims the WaitObj by setting
				// threadwake. If a release got there first, the wait succeeded even if the timeout
				// had expired; otherwise this thread withdraws and reports a timeout.
				if(!obj.threadwake) 
				{
					mWaitingConnections.removeElement(obj);
					obj.threadwake = true;
	             	mNumTimeouts++;
	             	// Timeout
					String args[] = new String[1];
					args[0] = mNodeName;

	             	String msg = ErrorMsgLib.getAndFormatString(-2147206922, args);			
					MSTRWebAPIException ex = new MSTRWebAPIException(msg, -2147206922);
					Log.logger.logp(Level.SEVERE, CLASSNAME, "GetConnection", "EXCEPTION", ex);				
	                throw ex;
				}
			}

		} // if !conn_available...

		// After a claim or a handoff, the node may since have been disabled or removed; these
		// status checks come before any use of mConnectionPool, which is null once the node is
		// removed.
		synchronized(synchObject) 
		{
			if (mNodeStatus == 3)
			{
				// Removed
				String args[] = new String[1];
				args[0] = mNodeName;
				String msg = ErrorMsgLib.getAndFormatString(-2147206919, args);
				MSTRWebAPIException ex = new MSTRWebAPIException(msg, -2147206919);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetConnection", "EXCEPTION", ex);	
				throw ex;
			}
		
			if (mNodeStatus == 1)
			{
				// Disabled
				String args[] = new String[1];
				args[0] = mNodeName;
				String msg =  ErrorMsgLib.getAndFormatString(-2147206918, args);
				MSTRWebAPIException ex = new MSTRWebAPIException(msg, -2147206918);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetConnection", "EXCEPTION", ex);	
				throw ex;
			}

			if ( mConnectionPool.isEmpty() )
			{
				// Connection pool is empty.
	          	String args[] = new String[1];    // put exception on the list
				args[0] = mNodeName;
				String msg = ErrorMsgLib.getAndFormatString(-2147206920, args);
				MSTRWebAPIException ex = new MSTRWebAPIException(msg, -2147206920);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "GetConnection", "EXCEPTION", ex);	
				throw ex; 
			} 
			else 
			{
				// Get the connection from the connection pool
				con = mConnectionPool.pop();
				con.configureSocket();
				// Grows the pool by one connection when free connections run low; a failed connect
				// is ignored, so the caller still gets the popped connection. Example: with 1
				// free, 5 busy and a limit of 100, 1 < 2 and 6 < 100, so one connection is added.
				if(needMoreConnections()) 
				{
					try 
					{
						Connection newConn = CreateConnection();
						mConnectionPool.push(newConn);
						mOpenConnections++;
						mFreeConnection++;
					} 
					catch (MSTRWebAPIException ex) 
					{
						// consume the exception
					}
				} // if free connect low...
			} // if nodestatus==disabled...else ...
		}	// end if of synchronized
		return con;
	}
	
	/**
	 * Both conditions must hold; once busy plus free equals mConnectionPoolSize, no connection is
	 * added however few are free.
	 */
	private boolean needMoreConnections() {
		return (mFreeConnection < FREE_CONN_LOW && mBusyConnection+mFreeConnection < mConnectionPoolSize);
	}
 
	public int getConnectionPoolSize()
	{
		if(Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getConnectionPoolSize", "Property value", String.valueOf(mConnectionPoolSize));
		}
		return mConnectionPoolSize;
	}
	
	public int getFreeConnections()
	{
		if(Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getFreeConnections", "Property value", String.valueOf(mFreeConnection));
		}
		return mFreeConnection;
	}
	
	public int getLoad()
	{
		if(Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getLoad", "Property value", String.valueOf(mLoad));
		}
		return mLoad;
	}
	
	public int getLoadBalanceFactor() 
	{
		if(Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getLoadBalanceFactor", "Property value", String.valueOf(mLoadBalanceFactor));
		}
		return mLoadBalanceFactor;
	}
	
	public String getNodeName()
	{
		if(Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getNodeName", "Property value", String.valueOf(mNodeName));
		}
		return mNodeName;
	}
	
	public String getNodeAddress() 
	{		
		return mNodeAddr;
	}
	
	public int getOpenConnections()
	{
		if(Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getOpenConnections", "Property value", String.valueOf(mOpenConnections));
		}
		return mOpenConnections;
	}
	
	public int getPort() 
	{
		if(Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getPort", "Property value", String.valueOf(mPort));
		}
		return mPort;
	}
	
	/**
	 * Claims the refresh connection by setting its mStatus to 2 and returns true; returns false
	 * when it cannot be created or is already claimed. A true result must be paired with
	 * ReleaseRefreshConn.
	 */
	private boolean GetRefreshConn()
	{			
		synchronized(synchObject) {
			// If the refresh connection doesn't exist, 
			// it may failed to be initialized. retry it.
			if(mRefreshConnection == null && mNodeStatus == 2) {
				// Only an enabled node retries creating a missing refresh connection, and any
				// failure becomes false rather than an exception.
				try {
					mRefreshConnection = CreateConnection();
				} 
				catch (Exception e) {
					return false;
				}
			}
			// Status 2 means the refresh connection is already in use
			if( ( mRefreshConnection==null ) ||
				( mRefreshConnection.mStatus == 2) ) {
				return false;
			}
			
			mRefreshConnection.mStatus = 2;
		}

		return true;		
	}
	
	public int getTimeoutsAbsolute()
	{	
		if(Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getTimeoutsAbsolute", "Property value", String.valueOf(mNumTimeouts));
		}	
		return mNumTimeouts;
	}
	
	public int getWaitingThreads()
	{
		int s = mWaitingConnections.size();
		if(Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getWaitingThreads", "Property value", String.valueOf(s));
		}
		return s;
	}
	
	void InitConnection() 
		throws MSTRWebAPIException
	{
		// Runs once per node: an enabled node returns at once, and an earlier failure rethrows the
		// same stored exception, so a failed node is not retried here.
		synchronized(synchObject) {
			if (mNodeStatus == 2 || initializationException != null) {
				if(initializationException != null) { 
					// initialize failed before and throw same exception to indicate the problem
					throw initializationException;
				}
				return;
			}
			
			try {
				// The refresh connection is kept only after a server version request over it
				// succeeds; a failure is stored for later calls.
				Connection temp = CreateConnection();
				// Verify that we have the connection...
				CDSSXMLCommand testCom = new CDSSXMLCommand();
				testCom.GetServerVersion(temp);
				mRefreshConnection = temp;	
			} 
			catch (MSTRWebAPIException ex) {
				initializationException = ex;
				throw ex;
			}
			
			// Send the license information
			WebLicenseManagementHelper.sendLicenseInformation(mRefreshConnection);
			
			// The initial pool cannot exceed the maximum; for example, an initial size of 5 with a
			// maximum of 3 opens at most 3.
			if (mInitialPoolSize > mConnectionPoolSize)
				mInitialPoolSize = mConnectionPoolSize;
			Connection con=null;
				
			// Counting free connections before the loop shows afterwards whether any connection
			// was added.
			int preInit = mFreeConnection;
			
			/////////////////////////////////////////////////////////////////////////////////
			//
			// Establish connection to server
			// Only throws the exception if all of connections failed to create or the failures
			// exceeds the configured tolerance.
			//
			/////////////////////////////////////////////////////////////////////////////////
			MSTRWebAPIException exception = null;
			int failureCnt = 0;
			// A tolerance below 0 or above the initial size is replaced by the initial size, so
			// every attempt may fail before the loop stops.
			int failureTolerance = CDSSXMLAdmin.mConnectionFailureTolerance;
			// Use the initial pool size as tolerance if the property value is out of range
			if(failureTolerance < 0 || failureTolerance > mInitialPoolSize) 
				failureTolerance = mInitialPoolSize;
		
			for (int i=0; i < mInitialPoolSize; i++)
			{
				try {
					con = CreateConnection();
				} 
				catch (MSTRWebAPIException ex) 
				{
					exception = ex;
					// The loop stops at the tolerance-th failure. Example: initial 5, tolerance 2,
					// and failures on attempts 1 and 3 stop the loop after attempt 3, leaving one
					// pooled connection, which still counts as success. A tolerance of 0 stops at
					// the first failure.
					if(++failureCnt >= failureTolerance) {
						break;
					} else {
						// Continue to build additional connections
						continue;
					}
				}
				mConnectionPool.push(con);
				mOpenConnections++;
				mFreeConnection++;
			}
		
			// Initialization fails only when no pooled connection was created, storing the last
			// failure for later calls; the refresh connection already opened stays set.
			if (preInit == mFreeConnection) {				
				Log.logger.logp(Level.WARNING, CLASSNAME, "InitConnection", "Connection to server failed in Server InitializeConnectionPool.");
				initializationException = exception;
				throw exception;
			}
			
			// Status 2 (enabled) is set only after the refresh connection and at least one pooled
			// connection exist.
			mNodeStatus = 2;
		}
	}
	
	public void putConnectionPoolSize(int connectionPoolSize) 
	throws MSTRWebAPIException 
	{
		if(Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "putConnectionPoolSize", "ENTRY", String.valueOf(connectionPoolSize));		
		}
		try {
			// Changing the maximum leaves open connections alone; any excess is closed as
			// connections come back through ReleaseConnection.
			synchronized(synchObject) {
				if(mNodeStatus == 3 ) {
					String[] args = new String[1];
					args[0] = mNodeName;
					String msg = ErrorMsgLib.getAndFormatString(-2147206919, args);
					MSTRWebAPIException e = new MSTRWebAPIException(msg, -2147206919);
					Log.logger.logp(Level.SEVERE, CLASSNAME, "putConnectionPoolSize", "EXCEPTION", e);	
					throw e;
				}
			
				// connectionPoolSize is not the same as initialPoolSize! 
				// connectionPoolSize controls the maximal number of
				// connections to be created in a pool
				mConnectionPoolSize = connectionPoolSize;
			}
		} 
		catch(MSTRWebAPIException e) {
			Log.logger.throwing(CLASSNAME, "putConnectionPoolSize", e);	
			throw e;
		}
		catch(RuntimeException e2) {
      		Log.logger.throwing(CLASSNAME, "putConnectionPoolSize", e2);	
			throw e2;
		}
		finally {
			if(Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "putConnectionPoolSize", "RETURN");		
			}
		}

		
	}
	
	public void putLoadBalanceFactor(int factor) 
	{
		if(Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "putLoadBalanceFactor", "ENTRY", String.valueOf(factor));		
		}
		try {
			// Example: load 30 with factor 3 gives an adjusted load of 10.0; a factor of 0 gives a
			// huge adjusted load instead of dividing by zero.
			synchronized(synchObject) {
				mLoadBalanceFactor = factor;
				if (mLoadBalanceFactor != 0)
					mAdjustedLoad = ((double)mLoad) / mLoadBalanceFactor;
				else
					mAdjustedLoad = 1.7976931348623147E308;
			}
		} 
		finally {
			if(Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "putLoadBalanceFactor", "RETURN");		
			}
		}
	}
	
	Vector getClusterMembership()
		throws MSTRWebAPIException
	{
		Vector members = null;
		synchronized(synchObject) {
			// Don't refresh the membership info if the node is 
			// unavailable status.
			if(isInactive()) {
				return null;
			}
			if (mNodeStatus == 3) {
				String args[] = new String[1];
				args[0] = mNodeName;
				String msg = ErrorMsgLib.getAndFormatString(-2147206919, args);
				MSTRWebAPIException ex = new MSTRWebAPIException(msg, -2147206919);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "RefreshClusterMembership", "EXCEPTION", ex);
				throw ex;
			}

			if (mNodeStatus == 1) {
				String args[] = new String[1];
				args[0] = mNodeName;
				String msg = ErrorMsgLib.getAndFormatString(-2147206918, args);
				MSTRWebAPIException ex = new MSTRWebAPIException(msg, -2147206918);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "RefreshClusterMembership", "EXCEPTION", ex);
				throw ex;
			}
		}
		
		// Null also results when the refresh connection cannot be claimed, including while another
		// thread is using it.
		if (GetRefreshConn() == false) {
			return null;
		}
		
		
		try {
			members = MSIClusterClient.GetClusterMembership(mRefreshConnection);
		}
		catch (MSTRWebAPIException e) {
			// On a failed query, the refresh socket is reopened to the same node and port before
			// any retry.
			int port = mRefreshConnection.getSocket().getPort();

			try {
				mRefreshConnection.getSocket().close();
				mRefreshConnection.newSocket(mRefreshConnection.mNodeName, port);
			} 
			catch(IOException e2) {
				// When reconnecting fails, the node is taken out of its cluster while its adjusted
				// load is raised to Double.MAX_VALUE, then added back, and the I/O failure is
				// rethrown with error code 0.
				GetCluster().Remove(this);
				mAdjustedLoad = Double.MAX_VALUE;
				GetCluster().Add(this);
				MSTRWebAPIException e3 = new MSTRWebAPIException(e2.getMessage(), 0, e2);
				Log.logger.logp(Level.SEVERE, CLASSNAME, "RefreshClusterMembership", "EXCEPTION", e3);
				throw e3;
			}
			
			// If cluster not loaded message, no retry needed
			if (e.getErrorCode() == -2147206497) {		
				throw e;			
			}
			
			// Try one more time
			members = MSIClusterClient.GetClusterMembership(mRefreshConnection);
		}
		finally {
			// Runs on every path after a successful claim, so the refresh connection is not left
			// marked in use. Disconnect does not null a claimed refresh connection, so it is still
			// set here.
			ReleaseRefreshConn();
		}
		
		return members;
	}
	
	void RefreshClusterMembership() 
		throws MSTRWebAPIException 
	{	
		// Null members, from an inactive node or a busy refresh connection, leave things
		// untouched; otherwise the members go to a fresh CDSSXMLCluster with this node's pool
		// sizes, protocol and port.
		Vector members = getClusterMembership();
		if( members != null ) {
				CDSSXMLCluster cluster = new CDSSXMLCluster();
				cluster.addClusterNodes(members, 
										mInitialPoolSize, 
										mConnectionPoolSize, 
										mProtocol,
										mPort);
			
			members = null;
		}
	}

	void setOwnerCluster(CDSSXMLCluster cluster) 
	throws MSTRWebAPIException 
	{
		synchronized(synchObject) {
			mCluster = cluster;
		}
	}
	
	MsiProjectStruct[] getProjects() 
	{	
		// Never returns null: an unset list becomes an empty array, stored for later calls.
		if(mProjects == null) {
			mProjects = new MsiProjectStruct[0];
		}
		return mProjects;
	}
	
	void setProjects(MsiProjectStruct[] stats) 
	{
		// Drops entries with negative status; stats must be non-null. Example: statuses 0, -1 and
		// 2 keep two projects.
		ArrayList<MsiProjectStruct> list = new ArrayList<>();
		for(int i = 0; i < stats.length; ++i) {
			if (stats[i].mStatus >=0){
				list.add(stats[i]);
			}
		}
		mProjects = list.toArray(new MsiProjectStruct[list.size()]);
	}
	
	int getProjectStatus(String projectIdOrName, boolean checkID) 
	{
		// Returns the status of the first project whose ID (checkID true) or name equals the
		// argument, or -1 when none matches or no projects are set. The argument must be non-null,
		// since equals is called on it.
		if(mProjects != null) {
			for(int i = 0; i < mProjects.length; ++i) {
				String curID = (checkID == true) ? mProjects[i].mID : mProjects[i].mName;
				if(projectIdOrName.equals(curID) ){
					return mProjects[i].mStatus;
				}
			}
		}
		return -1;
	}
	
	
	void ReleaseConnection(Connection conn) 
	{

		synchronized(synchObject) {
			// A removed node, or a pool whose busy plus free total exceeds the maximum, closes the
			// returned connection instead of pooling it. Example: after the maximum drops to 4
			// with 5 busy and 1 free, 6 > 4, so the connection is closed and busy falls to 4.
			if(mNodeStatus == 3 || 
				  (mBusyConnection + mFreeConnection) > mConnectionPoolSize ) {
				try {
					conn.getSocket().close();
					mOpenConnections--;
				}
				catch (Exception ex) {
					Log.logger.logp(Level.WARNING, CLASSNAME, "ReleaseConnection", "Closing socket connection failed.");
				}
				// decrease volume of possible created temporary connection.
				mBusyConnection--;
				
			} else {
				// put connection back in pool 
				try{
					// Keep-alive is reapplied on each return so pooled sockets follow the current
					// resolveKeepAlive value; a NoSuchMethodError is ignored.
					conn.getSocket().setKeepAlive(resolveKeepAlive());
				}catch(NoSuchMethodError e1){
					//do nothing here for the NoSuchMethodError
				}catch(Exception e2){
					Log.logger.logp(Level.WARNING, CLASSNAME, "ReleaseConnection", "Unable to set the keepalive status");	
				}
				mConnectionPool.push(conn);

				// With no waiter, the connection becomes free; otherwise it stays counted as busy
				// and the oldest waiter is woken to pop it from the pool.
				if(mWaitingConnections.isEmpty()) {
					mBusyConnection--;
					mFreeConnection++;
					
				} else {
					// Setting threadwake under both locks claims the waiter before GetConnection's
					// post-wait check can treat it as a timeout.
					WaitObj obj = mWaitingConnections.firstElement();
					synchronized(obj) {
						obj.threadwake = true;
						obj.notify();
					}
					mWaitingConnections.removeElementAt(0);
				}
				
			}
		}
	}
	
	private void ReleaseRefreshConn()
	{
		synchronized(synchObject) {
			// Marks the refresh connection idle again; on a removed node it is also closed and
			// dropped, finishing what Disconnect skipped while it was in use.
			mRefreshConnection.mStatus = 1;
			if (mNodeStatus == 3) {
				try {
					mRefreshConnection.getSocket().close();
				} 
				catch (IOException e) {
					// If closing the socket failed, don't care about it.
				}
				mRefreshConnection = null;
			}
		}
	}
	
	void setLoad(int load) 
	{
		// Recomputes the adjusted load the same way putLoadBalanceFactor does, so changing either
		// the load or the factor keeps it derived from both.
		synchronized(synchObject) {
			mLoad = load;
			if (mLoadBalanceFactor != 0)
				mAdjustedLoad = ((double)mLoad) / mLoadBalanceFactor;
			else
				mAdjustedLoad = 1.7976931348623147E308;
		}
	}
	
	/**
	 * Per-waiter handshake object for GetConnection; threadwake becomes true once either a release
	 * or the waiter itself claims it, and it is read and written under synchObject.
	 */
	private static class WaitObj {	
		boolean threadwake;
		WaitObj() {
			threadwake = false;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ralrerix.webapi.IDSSXMLClusterNode#setKeepAlive(boolean)
	 */
	public void setKeepAlive(boolean flag) {
		if(Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "setKeepAlive", "ENTRY", String.valueOf(flag));		
		}
		try {
			synchronized(synchObject) {
				// Sockets are updated only when the flag actually changes.
				if(keepAlive != flag) {
					keepAlive = flag;
					setKeepAliveInternally();
				}
			}
		} 
		finally {
			if(Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, CLASSNAME, "setKeepAlive", "RETURN");		
			}
		}
	}

	/**
	 * set keep alive to refresh membership connection and
	 * all idle connections in the pool
	 */
	void setKeepAliveInternally() {
		synchronized(synchObject) {
			try{
				// The refresh connection is updated first; a NoSuchMethodError there skips the
				// pooled connections too.
				if(mRefreshConnection != null) {
					mRefreshConnection.getSocket().setKeepAlive(resolveKeepAlive());
				}
			}catch(NoSuchMethodError e1){
				//Exit the method for the NoSuchMethodError
				return;
			}catch(Exception e){
				Log.logger.logp(Level.WARNING, CLASSNAME, "setKeepAliveInternally", "Unable to set the keepalive status for refresh membership connection");	
			}

			// mConnectionPool is null after Disconnect, so a removed node has no pooled connections to update.
			if(mConnectionPool == null) {
				return;
			}
			Enumeration e = mConnectionPool.elements();
			while(e.hasMoreElements()) {
				Connection con = (Connection)e.nextElement();
				try{
					con.getSocket().setKeepAlive(resolveKeepAlive());
				}catch(NoSuchMethodError e1){
					//Exit the method for the NoSuchMethodError
					return;
				}catch(Exception e2){
					Log.logger.logp(Level.WARNING, CLASSNAME, "setKeepAliveInternally", "Unable to set the keepalive status");	
				}
			}
		}
	}
	
	
	/* (non-Javadoc)
	 * @see com.ralrerix.webapi.IDSSXMLClusterNode#getKeepAlive()
	 */
	public boolean getKeepAlive() {
		if(Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, CLASSNAME, "getKeepAlive", "Property value", String.valueOf(keepAlive));
		}
		return keepAlive;
	}

	/**
	 * mIServerStatus starts at 1; any other value marks the node inactive and makes
	 * getClusterMembership return null.
	 */
	boolean isInactive() {
		return (mIServerStatus != 1);
	}
	
	
	public int getInitialConnectionPoolSize() {
		return mInitialPoolSize;
	}
	
	/**
	 * Keep-alive is on if either this node's flag or CDSSXMLAdmin.mKeepAlive is set; for example,
	 * false here with the global flag true yields true.
	 */
	boolean resolveKeepAlive() {
		return keepAlive | CDSSXMLAdmin.mKeepAlive;
	}
}
