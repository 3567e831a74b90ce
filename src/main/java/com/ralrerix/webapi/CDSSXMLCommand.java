/*
 * Builds an XML command as text in a buffer, then sends it to a server in a request message and
 * reads the reply into the caller's message. The tag helpers (OpenCommand, OpenTag, Attribute,
 * ValueTag, CloseCommand and others) must run first, because SendandReceive sends whatever the
 * buffer holds at that moment. The Execute variants and the sessionless and server-version methods
 * pick a Connection in different ways. They choose it from a session id, take one the caller
 * supplies, or try each cluster node in turn, and they all end in SendandReceive or the private
 * GetServerVersion. Instance state shared across calls is the command buffer, the serverVersion
 * flag that records encryption renegotiation, createNew, and an optional callback that is notified
 * around each send.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.MSTRMessage;
import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.crypto.CryptoSessionKey;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;

import java.net.SocketException;

/**
 * Builds XML commands and sends them to the Intelligence Server, handling
 * session-bound, connection-bound and sessionless jobs as well as server
 * version requests.
 */
class CDSSXMLCommand {
    // Class Name
    private static final String CLASSNAME = "com.ralrerix.webapi.CDSSXMLCommand";

    // special char map
    static final char[] specialCharMapValues = { '<', '&', '>', '"', '\'' };

    /**
     * Parallel to specialCharMapValues: PackCommand uses the index of a matched character to pick
     * the entity here, so both arrays must keep the same order and this one must be at least as
     * long.
     */
    static final String[] specialCharMapTranslations = { "&lt;", "&amp;",
            "&gt;", "&quot;", "&apos;" };

    // Define string preprocessing constants.
    static final String L_BRACKET = "<";
    static final String R_BRACKET = ">";
    static final String L_BRACKET_BK_SLASH = "</";
    static final String R_BRACKET_BK_SLASH = "/>";
    static final String EQUAL = "=";
    static final String SPACE = " ";
    static final String QUOTE = "\"";
    /**
     * Separates the server name from the locale in a session id; getServerNameFromSID and
     * getLocaleFromSID both split at its last occurrence.
     */
    static final String DELIMITER = ":";

    // text buffered
    StringBuffer mCommand = new StringBuffer();

    // The serverVersion indicates the current encryption mode.
    // -1 (default): undetermined
    // 2: encryption settings were renegotiated with the server
    private int serverVersion = -1;

    // when true and auto-connect is enabled, the cluster connection is
    // initialized before running a job; otherwise the cluster membership is
    // refreshed
    private boolean createNew = true;
    
    /**
     * Interface to register callbacks before and after a message is sent to the 
     * Intelligence Server.
     */
    interface Callback {
    	/**
    	 * Receives the request message after its header and command text are packed and before it
    	 * is sent; an exception thrown here aborts SendandReceive before anything goes on the
    	 * wire.
    	 */
    	void beforeSend(CDSSXMLCommand cmd, Connection con, CDSSMsg msg) throws MSTRWebAPIException;
    	/**
    	 * Runs after the request is sent and before the reply is read; an exception thrown here
    	 * propagates out of SendandReceive and the reply is never read.
    	 */
    	void afterSend(CDSSXMLCommand cmd, Connection con) throws MSTRWebAPIException;
    }
    
    /**
     * Null means no notification. When set, it is invoked on every pass of the SendandReceive
     * loop, so a renegotiation resend triggers both callbacks a second time.
     */
    private Callback callback;
    
    // singleton objects
    // Endian Converter
    static final CryptoSessionKey converter = new CryptoSessionKey(
            EndianLib.getEndianConversionConstant());

    /**
     * Shared by all instances; its encryption mode decides whether SendandReceive encrypts when
     * the caller does not force it.
     */
    private static final IDSSXMLAdmin admin = DSSXMLClassFactory
            .getAdminInstance();

    void setPerfManager(WebAPIPerfManager perfMgr) {
    }

    /**
     * Appends a space-prefixed attribute, for example Attribute("n", 5) adds  n="5". It must
     * follow OpenTag and precede CloseTag or CloseNodeTag to yield well-formed XML.
     */
    void Attribute(String attributeName, int value) {
        PackCommand(SPACE, false);
        PackCommand(attributeName, false);
        PackCommand(EQUAL, false);
        PackCommand(QUOTE, false);
        PackCommand(String.valueOf(value), false);
        PackCommand(QUOTE, false);
    }

    /**
     * Only the value can be escaped; the name is always copied raw. A null value makes PackCommand
     * append nothing, leaving name="".
     */
    void Attribute(String attributeName, String attributeValue,
            boolean needEscape) {
        PackCommand(SPACE, false);
        PackCommand(attributeName, false);
        PackCommand(EQUAL, false);
        PackCommand(QUOTE, false);
        PackCommand(attributeValue, needEscape);
        PackCommand(QUOTE, false);
    }

    /**
     * Starts a fresh, empty buffer; without this the next command would be appended to the
     * previous one and both would be sent together.
     */
    void ClearCommand() {
        mCommand = null;
        mCommand = new StringBuffer();
    }

    /**
     * Closes the four wrapper elements in the reverse of the order OpenCommand opened them (cmd,
     * st, sst, st), so the two must be used as a pair.
     */
    void CloseCommand() {
        CloseNode("cmd");
        CloseNode("st");
        CloseNode("sst");
        CloseNode("st");
    }

    /**
     * Appends </name>; it does not check that a matching open tag was written.
     */
    void CloseNode(String nodeName) {
        PackCommand(L_BRACKET_BK_SLASH, false);
        PackCommand(nodeName, false);
        PackCommand(R_BRACKET, false);
    }

    /**
     * Appends /> to end an element opened with OpenTag as self-closing, after any attributes.
     */
    void CloseNodeTag() {
        PackCommand(R_BRACKET_BK_SLASH, false);
    }

    /**
     * Appends > so the open tag can be followed by content and, later, CloseNode.
     */
    void CloseTag() {
        PackCommand(R_BRACKET, false);
    }

    /**
     * This does the work of creating a session and returns the session id but
     * with the clusternode name at the end
     */
    String CreateSessionHelper(CDSSXMLClusterNode clusterNode, int projectID,
            CDSSMsg mUnicodeMsg) throws MSTRWebAPIException {
        String sessionID;

        Connection conn;

        // The connection is borrowed from the node and given back in the finally block below, even
        // when sending or the error check throws.
        conn = clusterNode.GetConnection();

        if (Log.logger.isLoggable(Level.FINEST)) {
            Log.logger.logp(Level.FINEST, CLASSNAME, "CreateSessionHelper",
                    "Connection found");
        }

        try {
            /* Send the command */
            SendandReceive(null, projectID, conn, mUnicodeMsg, 0, true);
            // A reply carrying this result code is turned into an exception. Its text is unpacked
            // after MsgBegin is called on the reply, so reading starts from the beginning of the
            // message.
            if (mUnicodeMsg.getResultCode() == -2147074342) {
                mUnicodeMsg.MsgBegin();
                throw new MSTRWebAPIException(mUnicodeMsg.UnPackString(),
                        -2147074342);
            }
        } finally {
            clusterNode.ReleaseConnection(conn);
        }

        sessionID = mUnicodeMsg.getSessionID();

        if (Log.logger.isLoggable(Level.FINEST)) {
            Log.logger.logp(Level.FINEST, CLASSNAME, "CreateSessionHelper",
                    "Session created");
        }

        // Only the name field of the already released connection is read here. Appending the node
        // name lets Execute later recover the server: the first 32 characters are the server
        // session id and the rest up to the last colon is the node name.
        return sessionID + conn.mNodeName;
    };

    /**
     * Runs on a connection the caller already holds, with no session id and language 0; the
     * connection is not released here, so the caller keeps ownership.
     */
    void Execute(CDSSMsg mMsg, int projectID, Connection conn)
            throws MSTRWebAPIException {
        if (Log.logger.isLoggable(Level.FINER)) {
            Object[] parmvals = { mMsg, String.valueOf(projectID), conn };
            Log.logger.logp(Level.FINER, CLASSNAME, "Execute", "ENTRY",
                    parmvals);
        }
        try {
            SendandReceive(null, projectID, conn, mMsg, 0);

            if (mMsg.getResultCode() == -2147074342) {
                mMsg.MsgBegin();
                throw new MSTRWebAPIException(mMsg.UnPackString(),
                        -2147074342);
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINER)) {
                Log.logger.logp(Level.FINER, CLASSNAME, "Execute", "RETURN");
            }
        }
    }

    /**
     * Delegates with forceAES false and then a timeout of -1, which leaves the socket's current
     * timeout untouched.
     */
    void Execute(String sessionID, CDSSMsg mMsgt, int projectID)
            throws MSTRWebAPIException {
        Execute(sessionID, mMsgt, projectID, false);
    }

    // default timeout=-1
    void Execute(String sessionID, CDSSMsg mMsg, int projectID,
            boolean forceAES) throws MSTRWebAPIException {
        Execute(sessionID, mMsg, projectID, forceAES, -1);
    }

    /**
     * Routes a session-bound job: the session id names the server, a pooled connection of that
     * node is used, and the reply lands in mMsg.
     */
    void Execute(String sessionID, CDSSMsg mMsg, int projectID,
            boolean forceAES, int requestTimeout) throws MSTRWebAPIException {
        if (Log.logger.isLoggable(Level.FINER)) {
            Object[] parmvals = { sessionID, mMsg, String.valueOf(projectID) };
            Log.logger.logp(Level.FINER, CLASSNAME, "Execute", "ENTRY",
                    parmvals);
        }
        try {
            // Get cluster node, prepare a message
            CDSSXMLClusterNode clusterNode = null;
            Connection conn = null;

            // A null id is rejected before any parsing; the error message is formatted with an
            // empty string in place of the id.
            if (sessionID == null) {
                String msg = ErrorMsgLib.getAndFormatString(-2147206924,
                        new String[] { "" });
                MSTRWebAPIException e = new MSTRWebAPIException(msg,
                        -2147206924);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "Execute",
                        "EXCEPTION", e);
                throw e;
            }

            // An id of 32 characters or fewer has no server part after the session, so
            // getServerNameFromSID would fail; it is rejected here with the same error code as a
            // null id.
            if (sessionID.length() <= 32) {
                String msg = ErrorMsgLib.getAndFormatString(-2147206924,
                        new String[] { sessionID });
                MSTRWebAPIException e = new MSTRWebAPIException(msg,
                        -2147206924);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "Execute",
                        "EXCEPTION", e);
                throw e;
            }

            // For example, 32 session characters followed by nodeA:1033 gives the server name
            // nodeA.
            String serverName = CDSSXMLCommand.getServerNameFromSID(sessionID);
            int localeID = CDSSXMLCommand.getLocaleFromSID(sessionID);

            if (Log.logger.isLoggable(Level.FINEST)) {
                Log.logger.logp(Level.FINEST, CLASSNAME, "Execute",
                        "Looking for the server.");
            }

            IDSSXMLClusterNode tmpNode = CDSSXMLAdmin
                    .FindDSSXMLClusterNode(serverName);

            if (Log.logger.isLoggable(Level.FINEST)) {
                Log.logger.logp(Level.FINEST, CLASSNAME, "Execute",
                        "Looking for a connection");
            }

            // The found node is cast to CDSSXMLClusterNode because GetConnection and
            // ReleaseConnection are used from that class.
            clusterNode = (CDSSXMLClusterNode) tmpNode;

            conn = clusterNode.GetConnection();

            if (Log.logger.isLoggable(Level.FINEST)) {
                Log.logger.logp(Level.FINEST, CLASSNAME, "Execute",
                        "Connection found");
            }

            /* Send the command */
            boolean releaseConn = true; // release the connection in most cases
            // Saved before any change so the finally block can put the socket's timeout back.
            int originaltimeout = -1; // 0 indicates infinite timeout
            try {
                originaltimeout = conn.getSocket().getSoTimeout();
                // Only a positive request timeout is applied; -1 (the default) and 0 leave the
                // socket as it is.
                if (requestTimeout > 0) {
                    conn.setTimeOut(requestTimeout);
                }
                // Only the first 32 characters go to the server as the session id, and the locale
                // parsed from the id is sent as the language id.
                SendandReceive(sessionID.substring(0, 32), projectID, conn,
                        mMsg, localeID, false, forceAES);
                // With forceAES the node is attached to the reply message, and on success the
                // connection is not released below.
                if (forceAES) {
                    mMsg.setClusterNode(clusterNode);
                }
                // Together with the check in the finally block, a connection stays borrowed only
                // when forceAES is set and the result code is non-negative; in every other case it
                // goes back to the pool.
                releaseConn = (mMsg.getResultCode() < 0);
            } catch (MSTRWebAPIException mStrWebAPIException) {
                throw mStrWebAPIException;
            } catch (SocketException e) {
                MSTRWebAPIException socketEx = new MSTRWebAPIException(ErrorMsgLib
                        .getAndFormatString(-2147207419),
                        -2147207419);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "Execute",
                        "Socket timeout could not be read or set: "
                                + e.getMessage(), socketEx);
                throw socketEx;
            } finally {
                try {
                    // The original timeout is restored only if a request timeout was applied and
                    // the saved value is positive; a failure while restoring is ignored so it
                    // cannot hide the real outcome.
                    if (requestTimeout > 0 && originaltimeout > 0) {
                        conn.setTimeOut(originaltimeout);
                    }
                } catch (SocketException e) {
                    // ignored
                }
                if (releaseConn || !forceAES) {
                    clusterNode.ReleaseConnection(conn);// release the connection
                                                        // so it can be used by
                                                        // some other call;
                }
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINER)) {
                Log.logger.logp(Level.FINER, CLASSNAME, "Execute", "RETURN");
            }
        }
    }

    /**
     * Takes the text after the last colon of the session info and parses it as an int; text that
     * is not numeric throws NumberFormatException.
     */
    static int getLocaleFromSID(String sessionID) {
        String subString = StringUtils.getSessionInfoFromSessionID(sessionID);
        int begin = subString.lastIndexOf(DELIMITER);
        String localeID = subString.substring(begin + 1);
        return Integer.parseInt(localeID);
    }

    // Execute job on a given connection(set of connections already chosen by
    // someone)
    void ExecuteJobOnConnection(Connection connection,
            CDSSMsg mUnicodeMsgofSession, int projectID, boolean performEncrypt)
            throws MSTRWebAPIException {

        // Sends on the caller's connection without a session id and with language 0. Unlike the
        // other Execute variants, it does not check the result code and does not release the
        // connection, so both are left to the caller.
        if (Log.logger.isLoggable(Level.FINER)) {
            Object[] parmvals = { connection, mUnicodeMsgofSession,
                    String.valueOf(projectID) };
            Log.logger.logp(Level.FINER, CLASSNAME,
                    "ExecuteJobOnConnection", "ENTRY", parmvals);
        }
        try {
            /* Send the command */
            SendandReceive(null, projectID,
                    connection, mUnicodeMsgofSession, 0, performEncrypt);
        } finally {
            if (Log.logger.isLoggable(Level.FINER)) {
                Log.logger.logp(Level.FINER, CLASSNAME,
                        "ExecuteJobOnConnection", "RETURN");
            }
        }
    }

    /**
     * Sends a job that needs no session. It goes either to the named node alone or to the first
     * node of its cluster that accepts it.
     */
    void ExecuteSessionlessJobOnServer(String serverName, int port,
            CDSSMsg mUnicodeMsg, int projectID, boolean performEncrypt,
            boolean useInactiveServers) throws MSTRWebAPIException {
        if (Log.logger.isLoggable(Level.FINER)) {
            Object[] parmvals = { serverName, String.valueOf(port),
                    mUnicodeMsg, String.valueOf(projectID) };
            Log.logger.logp(Level.FINER, CLASSNAME,
                    "ExecuteSessionlessJobOnServer", "ENTRY", parmvals);
        }
        try {

            MSTRWebAPIException tempWebApiEx = null;
            // With createNew and auto-connect both on, the cluster connection is initialized now;
            // otherwise the membership is refreshed further below instead.
            boolean refreshAfterConnectCluster = createNew
                    && CDSSXMLAdmin.autoConnectContainer.getAutoConnect();

            // refresh cluster membership when calling InitConnection
            if (refreshAfterConnectCluster) {
                CDSSXMLAdmin.InitConnection(serverName, port, 4, 100);
                if (Log.logger.isLoggable(Level.FINEST)) {
                    Log.logger.logp(Level.FINEST, CLASSNAME,
                            "ExecuteSessionlessJobOnServer",
                            "Cluster connected successfully.");
                }
            }

            IDSSXMLClusterNode tmpClusterNode = null;

            tmpClusterNode = CDSSXMLAdmin.FindDSSXMLClusterNode(serverName,
                    true);

            // When useInactiveServers is true, only the named node is used. If it reports itself
            // inactive the call fails at once, and no other node is tried in this branch.
            if (useInactiveServers) {
                if (((CDSSXMLClusterNode) tmpClusterNode).isInactive()) {
                    String msg = ErrorMsgLib
                            .getAndFormatString(
                                    -2147206923,
                                    new String[] { ((CDSSXMLClusterNode) tmpClusterNode).mNodeName });

                    MSTRWebAPIException e = new MSTRWebAPIException(msg,
                            -2147206923);

                    Log.logger
                            .logp(Level.SEVERE, CLASSNAME,
                                    "ExecuteSessionlessJobOnServer", "EXCEPTION", e);
                    throw e;
                }

                try {
                    sessionlessJobHelper(mUnicodeMsg, projectID, performEncrypt,
                            tmpClusterNode);
                } catch (MSTRWebAPIException e) {
                    Log.logger
                            .logp(Level.SEVERE, CLASSNAME,
                                    "ExecuteSessionlessJobOnServer", "EXCEPTION", e);
                    throw e;
                }
            } else {
                // The refresh is skipped after InitConnection. Its failures are swallowed, so the
                // job still runs against the membership already known.
                if (!refreshAfterConnectCluster) {
                    // call the heavy refresh method RefreshClusterMembership()
                    try {
                        ((CDSSXMLClusterNode) tmpClusterNode)
                                .RefreshClusterMembership();
                    } catch (MSTRWebAPIException tempWdgEx) {
                        // don't throw to the caller if we can't refresh
                    }
                }

                IDSSXMLCluster tmpCluster = ((CDSSXMLClusterNode) tmpClusterNode)
                        .GetCluster();

                if (Log.logger.isLoggable(Level.FINEST)) {
                    Log.logger.logp(Level.FINEST, CLASSNAME,
                            "ExecuteSessionlessJobOnServer",
                            "Cluster and cluster node found");
                }

                int count = tmpCluster.getCount();

                if (Log.logger.isLoggable(Level.FINEST)) {
                    Log.logger.logp(Level.FINEST, CLASSNAME,
                            "ExecuteSessionlessJobOnServer",
                            "Looking for a least loaded server");
                }

                // Cluster items are numbered from 1 to count inclusive. The first node whose send
                // succeeds ends the method; each failure overwrites tempWebApiEx, so only the last
                // one is rethrown.
                for (int i = 1; i <= count; i++) {
                    tmpClusterNode = tmpCluster.getItem(i);

                    if (tmpClusterNode != null) {
                        if (Log.logger.isLoggable(Level.FINEST)) {
                            Log.logger.logp(Level.FINEST, CLASSNAME,
                                    "ExecuteSessionlessJobOnServer",
                                    "Server found");
                        }

                        try {
                            sessionlessJobHelper(mUnicodeMsg, projectID,
                                    performEncrypt, tmpClusterNode);
                            return;
                        } catch (MSTRWebAPIException webAPIException1) {
                            tempWebApiEx = webAPIException1;
                        }
                    }
                }
                // No Cluster node to which session less job can be sent
                // Throwing the last exception
                if (tempWebApiEx != null) {
                    // When count is 0 or every item is null, no exception was recorded; the method
                    // logs and returns normally.
                    Log.logger.logp(Level.SEVERE, CLASSNAME,
                            "ExecuteSessionlessJobOnServer", "EXCEPTION", tempWebApiEx);
                    throw tempWebApiEx;
                } else {
                    Log.logger.logp(Level.SEVERE, CLASSNAME,
                            "ExecuteSessionlessJobOnServer",
                            "Internal Error: Returned without raising exception.");
                }
            }
        } finally {
            if (Log.logger.isLoggable(Level.FINER)) {
                Log.logger
                        .logp(Level.FINER, CLASSNAME,
                                "ExecuteSessionlessJobOnServer", "RETURN");
            }
        }
    }

    /**
     * Sends on one pooled connection of the given node and always gives it back in the finally
     * block, whether the send succeeds or throws.
     */
    private void sessionlessJobHelper(CDSSMsg mUnicodeMsg, int projectID,
            boolean performEncrypt, IDSSXMLClusterNode tmpClusterNode)
            throws MSTRWebAPIException {
        Connection conn = ((CDSSXMLClusterNode) tmpClusterNode).GetConnection();

        try {
            // Setting the encoding on the message makes SendandReceive use it instead of the
            // encoding recorded for the connection.
            mUnicodeMsg.setEncoding("UnicodeLittleUnmarked");
            SendandReceive(null, projectID, conn, mUnicodeMsg,
                    0, performEncrypt);
            if (mUnicodeMsg.getResultCode() == -2147074342) {
                mUnicodeMsg.MsgBegin();
                throw new MSTRWebAPIException(mUnicodeMsg.UnPackString(),
                        -2147074342);
            }
        } finally {
            ((CDSSXMLClusterNode) tmpClusterNode).ReleaseConnection(conn);
        }
    }

    /**
     * Returns the characters from index 32 up to the last colon. For example, 32 session
     * characters followed by nodeA:1033 give nodeA. An id with no colon after index 32 makes
     * substring throw.
     */
    static String getServerNameFromSID(String sessionID) {

        int begin = 32;
        int end = sessionID.lastIndexOf(DELIMITER);
        return sessionID.substring(begin, end);

    }

    /**
     * Writes the version reply into mUnicodeMsg, trying the nodes of the server's cluster one
     * after another until one answers.
     */
    void GetServerVersion(String serverName, int port,
            CDSSMsg mUnicodeMsg) throws MSTRWebAPIException {

        if (Log.logger.isLoggable(Level.FINER)) {
            Object[] parmvals = { serverName, String.valueOf(port),
                    mUnicodeMsg };
            Log.logger.logp(Level.FINER, CLASSNAME, "GetServerVersion",
                    "ENTRY", parmvals);
        }

        CDSSMsg ussm = null;

        ussm = CDSSMsg.getInstance();

        boolean refreshAfterConnectCluster = false;
        Connection conn;
        IDSSXMLCluster tmpCluster;
        CDSSXMLClusterNode tmpClusterNode;
        MSTRWebAPIException tempWebApiEx = null;

        try {
            refreshAfterConnectCluster = createNew
                    && CDSSXMLAdmin.autoConnectContainer.getAutoConnect();
            if (refreshAfterConnectCluster) {
                CDSSXMLAdmin.InitConnection(serverName, port, 4, 100);
            }

            // Unlike the sessionless path, the node is looked up by name alone.
            tmpClusterNode = (CDSSXMLClusterNode) CDSSXMLAdmin
                    .FindDSSXMLClusterNode(serverName);

            if (!refreshAfterConnectCluster) {
                try {
                    tmpClusterNode.RefreshClusterMembership();
                } catch (MSTRWebAPIException CDSSWebEx) {
                    // don't throw to the caller if we can't refresh
                }
            }

            tmpCluster = tmpClusterNode.GetCluster();

            int count = tmpCluster.getCount();

            // Try each Intelligence Server until one works.
            for (int i = 0; i < count; i++) {
                // i + 1 because cluster items are numbered from 1, as in the sessionless loop.
                tmpClusterNode = (CDSSXMLClusterNode) tmpCluster.getItem(i + 1);

                if (tmpClusterNode != null) {
                    try {
                        // A failure of GetConnection is caught by the outer catch too, so that
                        // node is skipped and the next one is tried.
                        conn = tmpClusterNode.GetConnection();
                        try {
                            // On success the method returns, and the inner finally still releases
                            // the connection. If count is 0 or every item is null, nothing is
                            // thrown and the method returns normally.
                            GetServerVersion(conn, ussm, mUnicodeMsg);
                            return;
                        } finally {
                            // Catch and release any bad connection.
                            tmpClusterNode.ReleaseConnection(conn);
                        }
                    } catch (MSTRWebAPIException CDSSWebEx) {
                        tempWebApiEx = CDSSWebEx;
                        // try the next cluster node.
                    }
                }
            }
            // If all cluster nodes failed, throw the last exception.
            if (tempWebApiEx != null)
                throw tempWebApiEx;

        } finally {
            // Perf
            if (Log.logger.isLoggable(Level.FINE)) {
                // ussm is the request message shared by every node attempt, so the sent size
                // reflects the last request packed into it.
                Log.logger.logp(Level.FINE, CLASSNAME, "GetServerVersion",
                        "bytes_sent=" + ussm.getSize() + ", bytes_recv="
                                + mUnicodeMsg.getSize());
                if (Log.logger.isLoggable(Level.FINER)) {
                    Log.logger.logp(Level.FINER, CLASSNAME,
                            "GetServerVersion", "RETURN");
                }
            }
        }
    }

    /**
     * Uses fresh request and reply messages and returns the first string unpacked from the reply.
     */
    String GetServerVersion(Connection conn) throws MSTRWebAPIException {

        String serverVersion = null;
        CDSSMsg sm = null;
        CDSSMsg rm = null;

        sm = CDSSMsg.getInstance();
        rm = CDSSMsg.getInstance();
        GetServerVersion(conn, sm, rm);
        serverVersion = rm.UnPackString();
        return serverVersion;
    }

    /**
     * Sends a header-only request of type 120 on the given connection. The command buffer is not
     * involved, and the reply is checked for the same error code the other paths check.
     */
    private void GetServerVersion(Connection conn, CDSSMsg sm, CDSSMsg rm)
            throws MSTRWebAPIException {
        /* fill the message with data */
        sm.SetHeaderFields(120, -1, null, 0, 0, 0);

        /* Send the request */
        SendRequest(conn, sm);

        /* Receive the response */
        ReadResponse(conn, sm, rm);

        if (rm.getResultCode() == -2147074342) {
            rm.MsgBegin();
            MSTRWebAPIException CDSSWebEx = new MSTRWebAPIException(
                    rm.UnPackString(),
                    -2147074342);
            Log.logger.logp(Level.SEVERE, CLASSNAME, "GetServerVersion",
                    "EXCEPTION", CDSSWebEx);
            throw CDSSWebEx;
        }
    }

    /**
     * Returns the current buffer text; unlike toString, it assumes the buffer is not null.
     */
    String GetXMLCommand() {
        return mCommand.toString();
    }

    /**
     * Appends the value raw; text that may contain XML special characters must be escaped through
     * PackCommand with needEscape true instead.
     */
    void Node(String nodeValue) {
        PackCommand(nodeValue, false);
    }

    /**
     * Writes a complete element with unescaped content, for example ValueTag("id", 7) produces
     * <id>7</id>.
     */
    void ValueTag(String nodeName, String nodeValue) {
        Tag(nodeName);
        ValueNode(nodeName, nodeValue);
    }

    void ValueTag(String nodeName, int nodeValue) {
        Tag(nodeName);
        ValueNode(nodeName, nodeValue);
    }

    /**
     * Writes the long value as its decimal text, the same way as the int variant.
     */
    void ValueTag(String nodeName, long nodeValue) {
        Tag(nodeName);
        ValueNode(nodeName, String.valueOf(nodeValue));
    }

    /**
     * Writes only the content and the closing tag; the opening tag must already be in the buffer.
     */
    void ValueNode(String nodeName, String nodeValue) {
        Node(nodeValue);
        CloseNode(nodeName);
    }

    void ValueNode(String nodeName, int nodeValue) {
        Node(String.valueOf(nodeValue));
        CloseNode(nodeName);
    }

    /**
     * Writes <st><sst><st><cmd>, the wrapper every command is built inside; CloseCommand must
     * follow once the content is added.
     */
    void OpenCommand() {
        PackCommand(L_BRACKET, false);
        PackCommand("st", false);
        PackCommand(R_BRACKET, false);
        PackCommand(L_BRACKET, false);
        PackCommand("sst", false);
        PackCommand(R_BRACKET, false);
        PackCommand(L_BRACKET, false);
        PackCommand("st", false);
        PackCommand(R_BRACKET, false);
        PackCommand(L_BRACKET, false);
        PackCommand("cmd", false);
        PackCommand(R_BRACKET, false);
    }

    /**
     * Leaves the tag open so Attribute or SessionID can add attributes; it must be finished with
     * CloseTag or CloseNodeTag.
     */
    void OpenTag(String tagOpen) {
        PackCommand(L_BRACKET, false);
        PackCommand(tagOpen, false);
    }

    /**
     * Produces a plain opening tag, <name>, with no attributes.
     */
    void Tag(String tag) {
        OpenTag(tag);
        CloseTag();
    }

    /**
     * A null input appends nothing. Escaping replaces each of the five XML special characters with
     * its entity, for example a<b becomes a&lt;b, and copies every other character unchanged.
     */
    void PackCommand(String newTagBuffer, boolean needEscape) {
        if (newTagBuffer == null)
            return;

        // Re-creates the buffer if it is null, so appending never fails on a missing buffer.
        if (mCommand == null)
            mCommand = new StringBuffer();

        if (!needEscape) {
            mCommand.append(newTagBuffer);
        } else {
            int strLength = newTagBuffer.length();
            boolean foundTag;
            int maxSCLength = specialCharMapValues.length;
            int posS = 0;
            foundTag = false;

            // Each char is compared with the five special characters; all other characters,
            // including control characters and surrogate halves, are copied unchanged.
            for (; posS < strLength; posS++) {
                foundTag = false;
                char c = newTagBuffer.charAt(posS);

                for (int i = 0; i < maxSCLength; i++) {
                    if (c == specialCharMapValues[i]) {
                        foundTag = true;
                        mCommand.append(specialCharMapTranslations[i]);
                        break;
                    }
                }

                if (!foundTag) {
                    // no special char at all
                    mCommand.append(c);
                }
            }

        }
    }

    /**
     * Reads the response into rm. If reading fails with a retryable error,
     * the socket is reset, the request is sent again and the response is
     * read once more. Does nothing when rm is null.
     */
    private static void ReadResponse(Connection conn, CDSSMsg sm, CDSSMsg rm)
            throws MSTRWebAPIException {
        ReadResponse(conn, sm, rm, false);

    }

    /**
     * The resend inside this method calls SendToChannel directly rather than SendRequest, so the
     * request goes out again with the cookie it already carries.
     */
    private static void ReadResponse(Connection conn, CDSSMsg sm, CDSSMsg rm,
            boolean readHeaderOnly) throws MSTRWebAPIException {
        if (rm == null) {
            return;
        }
        try {
            read(conn, rm, readHeaderOnly);
        } catch (MSTRWebAPIException CDSSWebEx) {
            // close the connection and try again
            conn.resetSocket();

            // keep sending data only for this kind of error;

            if (!CDSSWebEx.canRetry()) {
                // Errors that cannot be retried propagate as they are, after the socket has
                // already been reset.
                throw CDSSWebEx;
            }

            try {
                // The request is sent again on the reset socket, and the reply is read with the
                // same header-only setting as the first attempt.
                sm.SendToChannel(conn);
                read(conn, rm, readHeaderOnly);
            } catch (MSTRWebAPIException CDSSWebEx2) {
                // an error that is already a broken pipe is rethrown as is,
                // any other one is wrapped into a broken pipe error
                if (CDSSWebEx2.getErrorCode() != -2147207419) {
                    // Any failure on the second attempt is reported under a single error code,
                    // with the underlying error kept as the cause.
                    MSTRMessage mstrMsg = new MSTRMessage(
                            -2147207419, null, null);
                    MSTRWebAPIException brokenPipeEx = new MSTRWebAPIException(
                            mstrMsg);
                    brokenPipeEx.setCause(CDSSWebEx2);
                    Log.logger.logp(Level.SEVERE, CLASSNAME, "ReadResponse",
                            "EXCEPTION", brokenPipeEx);
                    throw brokenPipeEx;
                } else {
                    throw CDSSWebEx2;
                }
            }
        }
    }

    /**
     * Header-only reads leave the body unread; SendandReceive passes readheaderonly here to choose
     * between the two.
     */
    private static void read(Connection conn, CDSSMsg rm,
            boolean readHeaderOnly) throws MSTRWebAPIException {
        if (readHeaderOnly) {
            rm.ReadHeader(conn);
        } else {
            rm.ReadFromChannel(conn);
        }

    }

    /**
     * If the initial send request failed, try to re-send the data.
     */
    private static void SendRequest(Connection conn, CDSSMsg msg)
            throws MSTRWebAPIException {
        MSTRWebAPIException CDSSWebEx = null;

        // assign the next cookie of the connection
        msg.putCookie(conn.incrementCookie());
        try {
            msg.SendToChannel(conn);
        } catch (MSTRWebAPIException msgc) {
            // clean up 'broken' connection no matter what our status is
            conn.resetSocket();

            // rethrow if the exception cannot be retried
            if (!msgc.canRetry()) {
                throw msgc;
            }

            // otherwise send data again
            try {
                // If this second send also fails, the caller gets a generic error, and the
                // original message appears only in the log.
                msg.SendToChannel(conn);
            } catch (MSTRWebAPIException CDSSWebEx2) {
                CDSSWebEx = new MSTRWebAPIException(ErrorMsgLib
                        .getAndFormatString(-2147207419),
                        -2147207419);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "SendRequest",
                        "Re-send request failed. Error code: "
                                + CDSSWebEx2.getMessage(), CDSSWebEx);
                throw CDSSWebEx;
            }
        }
    }

    /**
     * Writes sid="..." with the first 32 characters of the id. A null id, or one of 32 characters
     * or fewer, gives sid="".
     */
    void SessionID(String svrSessionID) {
        PackCommand(SPACE, false);
        PackCommand("sid", false);
        PackCommand(EQUAL, false);
        PackCommand(QUOTE, false);
        if ((svrSessionID != null) && (svrSessionID.length() > 32))
            PackCommand(svrSessionID.substring(0, 32), false);
        PackCommand(QUOTE, false);
    }

    /**
     * Sends without forced encryption and reads the full reply.
     */
    void SendandReceive(String strSessionID, int projectID, Connection conn,
            CDSSMsg rm, int languageID) throws MSTRWebAPIException {

        SendandReceive(strSessionID, projectID, conn, rm, languageID, false,
                false);
    }

    void SendandReceive(String strSessionID, int projectID, Connection conn,
            CDSSMsg rm, int languageID, boolean performEncrypt)
            throws MSTRWebAPIException {
        SendandReceive(strSessionID, projectID, conn, rm, languageID,
                performEncrypt, false);
    }

    /**
     * Packs the buffered command into a request, sends it, reads the reply into rm and, if needed,
     * resends once with encryption settings or encoding taken from the server's reply.
     */
    void SendandReceive(String strSessionID, int projectID, Connection conn,
            CDSSMsg rm, int languageID, boolean performEncrypt,
            boolean readheaderonly) throws MSTRWebAPIException {
        if (Log.logger.isLoggable(Level.FINER)) {
            Object[] parmvals = { strSessionID, String.valueOf(projectID), conn, rm, String.valueOf(languageID) };
            Log.logger.logp(Level.FINER, CLASSNAME, "SendandReceive", "ENTRY", parmvals);
        }

        CDSSMsg sm = null;
        // One request message is used for the whole call, and its header fields are set again on
        // every pass of the retry loop.
        sm = CDSSMsg.getInstance();

        try {
            // decide to perform encryption or not
            boolean encrypt = false;
            // Encryption is on when the admin mode is AES or the caller forces it; the caller can
            // only turn it on, never off.
            if (admin.getEncryptionMode() == EncryptionMode.AES) {
                encrypt = true;
            }
            // the caller can force encryption
            if (performEncrypt == true) {
                encrypt = true;
            }
            int localMinEncryptionLevel = 0;
            int localMinEncryptionProtocol = 0;
            int dataFormat = 0;

            if (encrypt) {
                // get local encryption level, set to min(defaultEncryptionLevel,
                // serverEncyrptionLevel)
                int localEncryptionLevel = UserData.getEncryptionLevel();
                // The level used is the lower of the local default and the value stored for this
                // server, for example local 3 and server 2 give 2. The protocol always starts at
                // 1.
                int encryptionLevel = UserData.getEncryptionLevel(conn.getName(),
                        conn.getPort());
                localMinEncryptionLevel = Math.min(localEncryptionLevel,
                        encryptionLevel);
                // start with encryption protocol 1
                localMinEncryptionProtocol = 1;
                dataFormat = UserData.getDataFormat(conn.getName(),
                        conn.getPort());
            }
            int encoding;
            // An encoding set on the reply message takes precedence over the one stored for this
            // connection's server and port.
            if (rm.wasEncodingSet()) {
                // encoding sent from message overrides Connection encoding
                encoding = ServerEncoding.getUserDataEncoding(rm.getEncoding());
            } else {
                //Get encoding when it is sent on initializing Connection
                encoding = ServerEncoding.getUserDataEncoding(ServerEncoding
                                .getEncoding(conn.getName(), conn.getPort()));
            }

            int retry = 0;
            do {
                // fail if the requested encryption settings are not supported
                if (encrypt
                        && (localMinEncryptionLevel > UserData
                                .getEncryptionLevel() || localMinEncryptionProtocol > 1)) {
                    // On the first pass this cannot fire, because the level is at most the local
                    // default and the protocol is 1. It fires on a resend when the server asked
                    // for a higher level or for protocol 2.
                    MSTRWebAPIException CDSSWebEx = new MSTRWebAPIException(
                            ErrorMsgLib
                                    .getAndFormatString(-2147217356),
                            -2147217356);
                    Log.logger.logp(Level.SEVERE, CLASSNAME,
                            "SendandReceive", "EXCEPTION", CDSSWebEx);
                    throw CDSSWebEx;
                }

                // initialize the message, broadcast it, and receive the
                // reponce
                // fill the message with data
                sm.SetHeaderFields(92, -1,
                        strSessionID, 0, UserData.getUserData(
                                localMinEncryptionLevel,
                                localMinEncryptionProtocol, encoding,
                                dataFormat), languageID);
                // The project id is carried in the request's job id field.
                sm.putJobID(projectID);
                // The whole buffer is packed on each pass, so a resend carries the same command
                // text.
                String cmd = mCommand.toString();
                String serverName;
                int portNumber;
                serverName = conn.getName();
                portNumber = conn.getPort();
                sm.PackString(cmd, serverName, portNumber);
                if (Log.logger.isLoggable(Level.FINER)) {
                    Object[] vals = { cmd };
                    Log.logger.logp(Level.FINER, CLASSNAME, "SendandReceive", "CMD", vals);
                }
                
                // notify the registered callback before sending
                if (callback != null) {
                	callback.beforeSend(this, conn, sm);
                }

                // Send the request
                SendRequest(conn, sm);
                
                // notify the registered callback after sending
                if (callback != null) {
                	callback.afterSend(this, conn);
                }

                // receive a response from the server
                ReadResponse(conn, sm, rm, readheaderonly);

                // the user data of the response carries the encryption
                // settings and encoding used by the server
                int userData = rm.getUserData();
                // The reply's encoding is set from the encoding reported in its user data, so
                // later unpacking of the reply uses the server's encoding.
                rm.setEncoding(ServerEncoding.getEncoding(UserData.getEncoding(userData)));
                int resultCode = rm.getResultCode();
                // A non-zero retry means this pass was the single resend, so the loop ends after
                // it. A failed resend sets serverVersion back to -1 so a later call may
                // renegotiate again.
                if (retry != 0) {
                    // this was the resend; whatever happens, we're done
                    retry = 0;
                    if (resultCode < 0) {
                        // If we failed, reset the server version to
                        // undetermined.
                        serverVersion = -1;
                    }
                } else {
                    // Don't need to resend. check if we might have to.
                    if (resultCode < 0) {
                        // Renegotiation happens only for these two result codes, only when
                        // encrypting, and only while serverVersion is -1. After one successful
                        // adjustment sets it to 2, this object does not renegotiate again until a
                        // failed resend resets it.
                        if ((resultCode == -2147209160 || resultCode == -2147217356)
                                && encrypt && serverVersion == -1) {
                            // A user data value of 0 carries no settings to adopt, so the call
                            // fails instead of resending.
                            if (userData == 0) {
                                String outErrMessage = ErrorMsgLib
                                        .getAndFormatString(-2147205372);
                                MSTRWebAPIException CDSSWebEx = new MSTRWebAPIException(
                                        outErrMessage,
                                        -2147205372);
                                Log.logger
                                        .logp(Level.SEVERE, CLASSNAME,
                                                "SendandReceive", "EXCEPTION", CDSSWebEx);
                                throw CDSSWebEx;
                            } else {
                                retry = 0;
                            }
                            // take over the encryption settings and encoding
                            // reported by the server and retry if they differ
                            int tmpLevel = UserData.getEncryptionLevel(userData);
                            int tmpProtocol = UserData
                                    .getEncryptionProtocol(userData);
                            int tmpEncoding = UserData.getEncoding(userData);
                            // For example, level 2 and protocol 1 were sent and the server reports
                            // level 1 and protocol 1: the level is adopted, serverVersion becomes
                            // 2 and the loop runs once more. If level, protocol and encoding all
                            // match, nothing changes, and the negative result is returned in rm
                            // without an exception.
                            if (tmpLevel != localMinEncryptionLevel
                                    || tmpProtocol != localMinEncryptionProtocol) {
                                // wrong protocol => retry
                                localMinEncryptionLevel = tmpLevel;
                                localMinEncryptionProtocol = tmpProtocol;
                                serverVersion = 2;
                                retry = 1;
                            }
                            // A different encoding alone also triggers the resend but leaves
                            // serverVersion unchanged.
                            if (tmpEncoding != encoding) {
                                encoding = tmpEncoding;
                                retry = 1;
                            }
                        }
                    }
                }
            } while (retry != 0); // end of retry
        } finally {
            // Perf
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "SendandReceive",
                        "bytes_sent=" + sm.getSize() + ", bytes_recv="
                                + rm.getSize());
            }
            if (Log.logger.isLoggable(Level.FINER)) {
                Log.logger.logp(Level.FINER, CLASSNAME, "SendandReceive",
                        "RETURN");
            }
        }

    }

    /**
     * With false, the sessionless and server-version paths refresh cluster membership instead of
     * initializing the cluster connection, even when auto-connect is on.
     */
    void setCreateNew(boolean createNew) {
        this.createNew = createNew;
    }

    /**
     * Returns an empty string instead of failing when the buffer is null.
     */
    @Override
    public String toString() {
        return (mCommand != null) ? mCommand.toString() : "";
    }
    
	/**
	 * Null stops notifications; the new value applies to every later send made through this
	 * object.
	 */
	void setCallback(Callback callback) {
		this.callback = callback;
	}
}
