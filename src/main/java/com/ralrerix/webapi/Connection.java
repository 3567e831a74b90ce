package com.ralrerix.webapi;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.preferences.Preferences;
import com.ralrerix.web.preferences.PreferencesException;
import com.ralrerix.web.preferences.PreferencesMgr;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;

import javax.net.ssl.SSLSocket;

/**
 * Holds one socket to a server node and a per-message cookie.
 */
class Connection {

    String mNodeName;
    
    private Socket mSock;
    
    int mStatus;


    // cookie advanced for each message sent over this connection
    int mConnectionCookie;

    // this is the value at which the cookie rolls back to 1, not 0.
    private static final  int MAX_COOKIE_VALUE = 30000;
    public static final int MSI_DEFAULT_SERVER_PORT = 34952;
    
    private static final String CLASSNAME = "com.ralrerix.webapi.Connection";
    private CDSSXMLClusterNode parentCluster;
    private static final IDSSXMLAdmin admin = DSSXMLClassFactory.getAdminInstance();
    
    Connection(CDSSXMLClusterNode parentCluster) {
       mNodeName = null;
       mSock = null;
       mStatus = 1;
       mConnectionCookie = 0;
       
       this.parentCluster = parentCluster;
    }
    
    Connection() {
       this(null);
    }
    
    /**
     * The cookie runs 1..30000. After 30000 it wraps to 1, so 0 only ever appears before the first
     * message.
     */
    int incrementCookie() {
        if(mConnectionCookie == MAX_COOKIE_VALUE) {
            mConnectionCookie = 1;
        } else {
            mConnectionCookie++;
        }
        return mConnectionCookie;
    }
    
    /**
     * Each option is set separately, so a failure in one is logged and does not stop the other.
     * The cluster's keep-alive setting wins over the global one when a cluster is set.
     */
    void configureSocket() {
       if (mSock != null) {
          try{
             mSock.setSoTimeout(CDSSXMLAdmin.mRequestTimeoutMillis);
          }
          catch(Exception e){
             Log.logger.logp(Level.WARNING, CLASSNAME, "setTimeOut", "Unable to set socket timeout", e);
          }
          
          try{
             boolean shouldUseKeepAlive = parentCluster != null ? parentCluster.resolveKeepAlive() : CDSSXMLAdmin.mKeepAlive;
             mSock.setKeepAlive(shouldUseKeepAlive);
          }
          catch(Exception e){
             Log.logger.logp(Level.WARNING, CLASSNAME, "setTimeOut", "Unable to set keep alive", e);
          }
       }
    }
    
    void setTimeOut(int timeout) throws SocketException {
       if (mSock != null) mSock.setSoTimeout(timeout);
    }
    
    
    /**
     * IO failures are rethrown as the API exception with a fixed error code.
     */
    InputStream getInputStream() throws MSTRWebAPIException  {
        try {
            return mSock.getInputStream();
        } catch (IOException e) {
            MSTRWebAPIException e1 = new MSTRWebAPIException(ErrorMsgLib.getAndFormatString(-2147207423),-2147207423);
            e1.setCause(e);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "getInputStream", "EXCEPTION", e1);
            throw e1;
        }
    }

    /**
     *  retrieves the node name associated with this
     * connection object.
     * @return the node name
     */
    public String getName(){
        return this.mNodeName;
    }

    /**
     *  retrieves the port associated with this
     * connection object.
     * @return the port
     */
    public int getPort(){
        return this.mSock.getPort();
    }
    

    /**
     *  resets the socket from an existing connection
     * to a certain node
     */
    void resetSocket() throws MSTRWebAPIException {
        try {
            int port = mSock.getPort();
            try{
               mSock.close();
            }
            catch (Exception e){}
            newSocket(mNodeName, port);
        } catch (MSTRWebAPIException e) {
            MSTRWebAPIException e1 = new MSTRWebAPIException(ErrorMsgLib.getAndFormatString(-2147207419),-2147207419);
            e1.setCause(e);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "resetSocket", "EXCEPTION", e1);
            throw e1;
        }
    }
    

    /**
     *  generates a new socket from an existing connection
     * to a certain node.
     */
    void newSocket(String nodeName, int port) throws MSTRWebAPIException  {
       
       String socketName = nodeName;
       
       // In SSL mode the handshake runs at once, and the session is then invalidated so it is not
       // resumed later. On failure the half-open socket is closed before rethrowing.
       if (admin.getEncryptionMode() == EncryptionMode.SSL) {
          try {
             mSock = EncryptionModeConfigurationSSL.getInstance().getSocketFactory().createSocket(nodeName, port);
             if (mSock instanceof SSLSocket) {
                SSLSocket socket = (SSLSocket) mSock;
                socket.setUseClientMode(true);
                
                // set socket options
                configureSocket();
                
                socket.setUseClientMode(true);
                socket.startHandshake();
                // invalidate SSL session
                socket.getSession().invalidate();
             }
          } catch (Exception e) {
             if (mSock != null) try { mSock.close(); } catch (Exception ee){} 
             MSTRWebAPIException e1 = new MSTRWebAPIException(e);
             Log.logger.logp(Level.SEVERE, CLASSNAME, "newSocket", "EXCEPTION", e1);
             throw e1;
          }
       } else {
          try {
             // When the localServerOnly preference is "1", plain sockets go to the loopback
             // address, but mNodeName still keeps the requested name.
             if (isLocalOnly()) {
                socketName = "127.0.0.1";
             }
             mSock = new Socket(socketName, port);
          } catch (IOException e) {
             MSTRWebAPIException e1 = new MSTRWebAPIException(e);
             Log.logger.logp(Level.SEVERE, CLASSNAME, "newSocket", "EXCEPTION", e1);
             throw e1;
          }
       }
       
       // The name is recorded only after the socket was created successfully.
       mNodeName = nodeName;

       // set socket options
       configureSocket();
    }

    
    /**
     * @return the socket associated with this connection object.
     */
    public Socket getSocket(){
        return this.mSock;
    }

    protected void finalize()throws Throwable
    {
       try{
          if (mSock != null) mSock.close();
       }
       catch (Throwable e){}
    }    
    
    /**
     * Missing preferences count as not local-only.
     */
    private boolean isLocalOnly() {
        PreferencesMgr mgr = null;
        Preferences prefs = null;
        String value = null;

        try {
            mgr = PreferencesMgr.getInstance();
            prefs = mgr.getSysDefaultPreferences();
        } catch (PreferencesException pe) {
            // just ignore
        }

        if (prefs != null) {
            value = prefs.getValue("localServerOnly");
        }

        return "1".equals(value);
    }
}
