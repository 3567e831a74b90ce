/*
 * Wraps performance-counter and monitoring requests in XML commands sent to a server, and turns
 * the replies into strings or a boolean. The constructor checks the caller's privilege and
 * confirms that the session's server is either the target server or a node in the target's
 * cluster, then stores the target name. The counter-type, localized-counter and counter-value
 * queries build their session ID from that stored name, while the logging and monitoring-flag
 * methods take the caller's session ID. Every request runs the same way: build the command from
 * OpenCommand to CloseCommand, execute it into a new CDSSMsg, raise an exception with the unpacked
 * error text on a negative result code, then unpack the payload.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.localization.LocaleInfo;
import com.ralrerix.utils.log.Level;

import java.util.Locale;

/**
 * 性能指标的服务代理
 * <p>
 * Implementation class of Performance Counter component.
 *
 * class for service,belongs to WEB API layer
 */
class CDSSXMLPerfCounterServer implements IDSSXMLPerfCounterServer {

    /**
     * The name of the MSTR server
     */
    private String serverName = null;

    /**
     * The class name of this class. Used for logging purpose.
     */
    private static final String CLASSNAME = "com.ralrerix.webapi.CDSSXMLPerfCounterServer";

    /**
     * Constructor that takes a MSTR server name
     *
     * @param sessionID  sessionID of the user connected to IServer
     * @param serverName The name of the MSTR server
     * @throws MSTRWebAPIException if this user does not have permission on the server or if this server is in a
     *                             different cluster.
     */
    CDSSXMLPerfCounterServer(String sessionID, String serverName) throws MSTRWebAPIException {
        // verify user monitoring privilege
        CDSSXMLServerSessionImpl privilege = new CDSSXMLServerSessionImpl();
        // The privilege result is not used. Only failure matters here: any MSTRWebAPIException is
        // rethrown with a prefixed message, so construction fails for users who cannot be
        // verified.
        try {
            privilege.GetUserPrivilege(sessionID);
        } catch (MSTRWebAPIException e) {
            throw new MSTRWebAPIException("Cannot verify user monitoring privilege: " + e.getMessage());
        }

        // verify the given server is the one the session is on
        String iServer = CDSSXMLCommand.getServerNameFromSID(sessionID);
        // This is the fast path: when the target is the session's own server, no cluster lookup is
        // made.
        if (!serverName.equals(iServer)) {
            // check if the given server is in the cluster that the session is on
            IDSSXMLAdmin admin = DSSXMLClassFactory.getAdminInstance();
            // The cluster is looked up by the target server's name, so the loop below checks
            // whether the session's server is one of the target's cluster nodes.
            IDSSXMLCluster cluster = admin.GetCluster(serverName);
            int count = cluster.getCount();
            // Cluster items are read with indexes from 1 to count inclusive, as these loop bounds
            // show.
            for (int i = 1; i <= count; i++) {
                IDSSXMLClusterNode node = cluster.getItem(i);
                if (node.getNodeName().equals(iServer)) {
                    // Assigning the field also acts as the found flag that the null check after
                    // the loop reads.
                    this.serverName = serverName;
                    break;
                }
            }
            // The field is still null only when no node name matched, for example when count is 0.
            // After the constructor succeeds, serverName is therefore always set.
            if (this.serverName == null) {
                throw new MSTRWebAPIException("Session ID does not come from cluster that the given server is in.");
            }
        } else {
            this.serverName = serverName;
        }
    }


    /**
     * @see IDSSXMLPerfCounterServer#GetCounterTypes(String)
     */
    @Override
    public String GetCounterTypes(String sRequestNode) throws MSTRWebAPIException {
        // It starts as null, so the RETURN log in finally shows null when an exception escapes
        // before a value is assigned.
        String psResultBuffer = null;

        // 利用全零的会话id，服务名称 和 本地缺省1033 创建 会话id
        String sessionID = "00000000000000000000000000000000" + serverName + ":1033";

        // The session ID is derived only from the stored server name. For a server "srv1", the ID
        // ends in "srv1:1033", so this method needs no caller session.
        try {
            //  (Logging) input parameters
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "GetCounterTypes", "ENTRY", new Object[]{sessionID, sRequestNode});

            // 构建 gpct命令
            CDSSXMLCommand oCommand = new CDSSXMLCommand();
            // Unlike the logging and monitoring commands, gpct carries no SessionID attribute. The
            // session travels only as the first argument to Execute.
            oCommand.OpenCommand();
            oCommand.OpenTag("gpct");
            oCommand.CloseTag();

            // The request node is optional. When it is null, the gpct element is closed with no
            // inner content.
            if (sRequestNode != null)
                oCommand.Node(sRequestNode);
            oCommand.CloseNode("gpct");
            oCommand.CloseCommand();

            // 提交消息，获取结果码
            CDSSMsg oMsg = CDSSMsg.getInstance();
            oCommand.Execute(sessionID, oMsg, -1);

            // Only negative codes count as failures. Zero and positive codes fall through to
            // reading the payload.
            int nResultCode = oMsg.getResultCode();
            if (nResultCode < 0) {
                // Reading is reset to the start of the message so that the first packed string,
                // the error text, is the one unpacked.
                oMsg.MsgBegin();

                String sMsg = oMsg.UnPackString();
                //Log Error
                MSTRWebAPIException e = new MSTRWebAPIException(sMsg, nResultCode);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "GetCounterTypes", "EXCEPTION", e);
                throw e;
            }

            // When there is no data, the method returns an empty string instead of null, so a
            // successful call always returns a non-null value.
            if (oMsg.isThereData()) {
                oMsg.MsgBegin();
                psResultBuffer = oMsg.UnPackString();
            } else
                psResultBuffer = "";


        } finally {
            //  (Logging) exiting function
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "GetCounterTypes", "RETURN", new Object[]{psResultBuffer});
                if (Log.logger.isLoggable(Level.FINEST))
                    Log.logger.logp(Level.FINEST, CLASSNAME, "GetCounterTypes", "EXCEPTION", new RuntimeException());
            }
        }

        return psResultBuffer;
    }

    /**
     * @param Localaware the locale to localize the counters to
     * @see IDSSXMLPerfCounterServer#GetLocalizedCounters(Locale)
     */
    @Override
    public String GetLocalizedCounters(Locale Localaware) throws MSTRWebAPIException {
        String psResultBuffer = null;
        String sessionID = "00000000000000000000000000000000" + serverName + ":1033";
        try {
            // (Logging) input parameters
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "GetLocalizedCounters", "ENTRY", new Object[]{sessionID, String.valueOf(Localaware)});

            // 构建 本地命令
            CDSSXMLCommand oCommand = new CDSSXMLCommand();
            oCommand.OpenCommand();
            oCommand.OpenTag("localize_perfcounters");
            // This command passes the built session ID as an explicit sid attribute rather than
            // through SessionID().
            oCommand.Attribute("sid", sessionID, true);
            // The Java locale is converted to a numeric LCID before it is sent in the lcl
            // attribute.
            oCommand.Attribute("lcl", LocaleInfo.convertJavaLocaleToLCID(Localaware));
            oCommand.CloseTag();
            oCommand.CloseNode("localize_perfcounters");
            oCommand.CloseCommand();

            // 提交消息，返回结果码
            CDSSMsg oMsg = CDSSMsg.getInstance();

            oCommand.Execute(sessionID, oMsg, -1);
            int nResultCode = oMsg.getResultCode();
            // Error handling matches GetCounterTypes: the first packed string becomes the
            // exception message, and the result code becomes its error code.
            if (nResultCode < 0) {
                oMsg.MsgBegin();

                String sMsg = oMsg.UnPackString();
                //Log Error
                MSTRWebAPIException e = new MSTRWebAPIException(sMsg, nResultCode);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "GetLocalizedCounters", "EXCEPTION", e);
                throw e;
            }

            // As in the other queries, an empty reply becomes "" and not null.
            if (oMsg.isThereData()) {
                oMsg.MsgBegin();
                psResultBuffer = oMsg.UnPackString();
            } else
                psResultBuffer = "";


        } finally {
            //  (Logging) exiting function
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "GetLocalizedCounters", "RETURN", new Object[]{psResultBuffer});
                if (Log.logger.isLoggable(Level.FINEST))
                    Log.logger.logp(Level.FINEST, CLASSNAME, "GetLocalizedCounters", "EXCEPTION", new RuntimeException());
            }
        }

        return psResultBuffer;
    }


    /**
     * @see IDSSXMLPerfCounterServer#GetCounterValues(String)
     */
    @Override
    public String GetCounterValues(String sRequestNode) throws MSTRWebAPIException {
        String psResultBuffer = null;

        // This is the same derived session ID as in GetCounterTypes, so values are always
        // requested from the server fixed at construction.
        String sessionID = "00000000000000000000000000000000" + serverName + ":1033";
        try {

            // (Logging) input parameters
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "GetCounterValues", "ENTRY", new Object[]{sessionID, sRequestNode});


            //  构建 命令
            CDSSXMLCommand oCommand = new CDSSXMLCommand();
            oCommand.OpenCommand();
            // This request has the same shape as gpct and differs only in the element name.
            oCommand.OpenTag("gpcv");
            oCommand.CloseTag();

            if (sRequestNode != null)
                oCommand.Node(sRequestNode);
            oCommand.CloseNode("gpcv");
            oCommand.CloseCommand();

            //  提交 命令 等待返回
            CDSSMsg oMsg = CDSSMsg.getInstance();

            oCommand.Execute(sessionID, oMsg, -1);
            int nResultCode = oMsg.getResultCode();
            if (nResultCode < 0) {
                oMsg.MsgBegin();

                String sMsg = oMsg.UnPackString();

                //Log Error
                MSTRWebAPIException e = new MSTRWebAPIException(sMsg, nResultCode);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "GetCounterValues", "EXCEPTION", e);
                throw e;

            }
            if (oMsg.isThereData()) {
                oMsg.MsgBegin();
                psResultBuffer = oMsg.UnPackString();
            } else
                psResultBuffer = "";


        } finally {
            //  (Logging) exiting function
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "GetCounterValues", "RETURN", new Object[]{psResultBuffer});
                if (Log.logger.isLoggable(Level.FINEST))
                    Log.logger.logp(Level.FINEST, CLASSNAME, "GetCounterValues", "EXCEPTION", new RuntimeException());
            }
        }

        return psResultBuffer;
    }

    /**
     * @see IDSSXMLPerfCounterServer#LogCounters(String,
     * String, int)
     */
    @Override
    public String LogCounters(String sessionID, String sTempFileName, int nOption) throws MSTRWebAPIException {
        // The flags argument defaults to 0, so this overload still writes an fg attribute, with
        // the value 0.
        return LogCounters(sessionID, sTempFileName, nOption, 0);
    }

    @Override
    public String LogCounters(String sessionID, String sTempFileName, int nOption, int flags)
        throws MSTRWebAPIException {
        String result = null;
        try {

            // (Logging) input parameters
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "LogCounters", "ENTRY", new Object[]{sessionID, sTempFileName, String.valueOf(nOption)});

            // Build command
            CDSSXMLCommand oCommand = new CDSSXMLCommand();
            oCommand.OpenCommand();
            oCommand.OpenTag("lpct");
            oCommand.SessionID(sessionID);
            // nOption goes into lf and flags into fg, both through the integer form of Attribute.
            oCommand.Attribute("lf", nOption);
            oCommand.Attribute("fg", flags);
            oCommand.CloseTag();

            // The temp file name is sent as the element's content, not as an attribute. A null
            // name leaves the lpct element empty.
            if (sTempFileName != null)
                oCommand.Node(sTempFileName);
            oCommand.CloseNode("lpct");
            oCommand.CloseCommand();

            // Submit command and wait for results
            CDSSMsg oMsg = CDSSMsg.getInstance();

            oCommand.Execute(sessionID, oMsg, -1);
            int nResultCode = oMsg.getResultCode();
            if (nResultCode < 0) {
                oMsg.MsgBegin();

                String sMsg = oMsg.UnPackString();

                //Log Error
                MSTRWebAPIException e = new MSTRWebAPIException(sMsg, nResultCode);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "LogCounters", "EXCEPTION", e);
                throw e;

            }

            // The server's reply string is returned as-is, and an empty reply becomes "".
            if (oMsg.isThereData()) {
                oMsg.MsgBegin();
                result = oMsg.UnPackString();
            } else
                result = "";


        } finally {
            //  (Logging) exiting function
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "LogCounters", "RETURN", new Object[]{result});
                if (Log.logger.isLoggable(Level.FINEST))
                    Log.logger.logp(Level.FINEST, CLASSNAME, "LogCounters", "EXCEPTION", new RuntimeException());
            }
        }

        return result;
    }

    public boolean GetPerfMonitoringEnabled(String sessionID) throws MSTRWebAPIException {
        // It starts as true, so the RETURN log shows true if an exception leaves the method before
        // the reply is read.
        boolean result = true;
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "GetPerfMonitoringEnabled", "ENTRY", new Object[]{sessionID});

            //
            // Construct command
            //

            CDSSXMLCommand oCommand = new CDSSXMLCommand();
            oCommand.OpenCommand();
            oCommand.OpenTag("get_performance_monitor_enabled");
            oCommand.SessionID(sessionID);
            oCommand.CloseTag();
            oCommand.CloseNode("get_performance_monitor_enabled");
            oCommand.CloseCommand();

            //
            // Submit command and wait for results
            //
            CDSSMsg oMsg = CDSSMsg.getInstance();
            // This call and the one in SetPerfMonitoringEnabled pass 0 as the third Execute
            // argument, where the counter and logging calls pass -1.
            oCommand.Execute(sessionID, oMsg, 0);
            int nResultCode = oMsg.getResultCode();
            // check if request is successful
            if (nResultCode < 0) {
                oMsg.MsgBegin();
                String sMsg = oMsg.UnPackString();
                // Log Error
                MSTRWebAPIException e = new MSTRWebAPIException(sMsg, nResultCode);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "GetPerfMonitoringEnabled", "EXCEPTION", e);
                throw e;
            }

            // deal with the returned message
            oMsg.MsgBegin();
            // Unlike the counter queries, this method has no isThereData check and unpacks the
            // first string directly.
            String val = oMsg.UnPackString();

            // Only the exact lowercase string "false" disables monitoring. A null reply, "FALSE"
            // or "0" all give true.
            if (val == null || !"false".equals(val)) {
                result = true;
            } else {
                result = false;
            }

        } finally {
            // (Logging) exiting function
            if (Log.logger.isLoggable(Level.FINE)) {
                Log.logger.logp(Level.FINE, CLASSNAME, "GetPerfMonitoringEnabled", "RETURN", new Object[]{String.valueOf(result)});
            }
        }
        return result;
    }

    public void SetPerfMonitoringEnabled(String sessionID, boolean enabled) throws MSTRWebAPIException {
        try {
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "SetPerfMonitoringEnabled", "ENTRY", new Object[]{sessionID, String.valueOf(enabled)});

            //
            // Construct input XML
            //

            CDSSXMLCommand oCommand = new CDSSXMLCommand();
            oCommand.OpenCommand();
            oCommand.OpenTag("set_performance_monitor_enabled");
            oCommand.SessionID(sessionID);
            // The flag is sent as the text "1" or "0" in the v attribute.
            oCommand.Attribute("v", enabled ? "1" : "0", false);
            oCommand.CloseTag();
            oCommand.CloseNode("set_performance_monitor_enabled");
            oCommand.CloseCommand();

            //
            // Submit command and wait for results
            //
            CDSSMsg oMsg = CDSSMsg.getInstance();
            // No payload is read from the reply. A non-negative result code is all that is needed
            // for success.
            oCommand.Execute(sessionID, oMsg, 0);
            int nResultCode = oMsg.getResultCode();
            // check if request is successful
            if (nResultCode < 0) {
                oMsg.MsgBegin();
                String sMsg = oMsg.UnPackString();
                // Log Error
                MSTRWebAPIException e = new MSTRWebAPIException(sMsg, nResultCode);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "SetPerfMonitoringEnabled", "EXCEPTION", e);
                throw e;
            }
        } finally {
            // (Logging) exiting function
            if (Log.logger.isLoggable(Level.FINE))
                Log.logger.logp(Level.FINE, CLASSNAME, "SetPerfMonitoringEnabled", "RETURN");
        }

    }

}
