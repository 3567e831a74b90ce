/*
 * Sends server administration requests as XML commands and turns the replies into strings or
 * exceptions. Each operation builds one command with CDSSXMLCommand in a fixed order: open the
 * command and tag, add the session ID and attributes, close the tag, append positional child
 * nodes, close the node and the command, then execute it into a CDSSMsg. A negative result code
 * becomes an MSTRWebAPIException. That exception carries the reply's message text or, when that
 * text cannot be read, the localized text for the code. Otherwise the methods that return a value
 * unpack one string from the reply, and the cache commands pick their tag from 1-based lookup
 * tables by type.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds no instance state; each call creates its own CDSSXMLCommand, so calls do not share a
 * command being built.
 */
class CDSSXMLServerAdmin
    implements IDSSXMLServerAdmin
{

    /**
     * Logging source name, used only by the ManipulateCaches log calls; the other methods pass the
     * same text as a literal.
     */
    private static final String CLASSNAME = "com.ralrerix.webapi.CDSSXMLServerAdmin";

    // Command tags, selected by a 1-based cache type
    private static final String tagGetCacheInfos[]=
    {
        "gci","gdci","gcui"
    };
    /**
     * Indexed with type minus 1, so type 1 gives "mcs" and type 3 gives "mcbs"; a type outside
     * 1..3 throws ArrayIndexOutOfBoundsException before anything is sent.
     */
    private static final String tagManipulateCaches[]=
    {
        "mcs","mdcs","mcbs"
    };
    /**
     * Passes an empty project name, so the command carries no "pn" attribute.
     */
    public void PurgeServerStats(String sessionId, Date beginDate, Date endDate, int timeOut)
        throws MSTRWebAPIException
    {
        PurgeServerStats(sessionId, beginDate, endDate, timeOut, "");
    }

    /**
     * Sends a "pgss" command with the date range and timeout as attributes and returns nothing;
     * only a negative result code is treated as failure.
     */
    public void PurgeServerStats(String sessionId, Date beginDate, Date endDate, int timeOut, String projectName)
        throws MSTRWebAPIException
    {
        // The isLoggable guard avoids building the argument array when FINE logging is off; the
        // project name is not among the logged values.
        if(Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLServerAdmin", "PurgeServerStats", "ENTRY", new Object[] {
                sessionId, beginDate, endDate, String.valueOf(timeOut)
            });
        }
        try
        {
            // Both dates are formatted as two-digit month, two-digit day and four-digit year with
            // the US locale, so the text does not depend on the default locale; a new formatter
            // per call keeps the non-thread-safe SimpleDateFormat from being shared.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            String fromDate = dateFormat.format(beginDate);
            String toDate = dateFormat.format(endDate);
            CDSSXMLCommand xmlCommand = new CDSSXMLCommand();
            xmlCommand.OpenCommand();
            xmlCommand.OpenTag("pgss");
            xmlCommand.SessionID(sessionId);
            // Attributes are only added after SessionID and before CloseTag, while the opening tag
            // is still open.
            xmlCommand.Attribute("pgfd", fromDate, true);
            xmlCommand.Attribute("pgtd", toDate, true);
            xmlCommand.Attribute("pgto", timeOut);
            // An empty project name, as passed by the four-argument overload, leaves out the "pn"
            // attribute.
            if(StringUtils.isNotEmpty(projectName))
            {
                xmlCommand.Attribute("pn", projectName, true);
            }
            xmlCommand.CloseTag();
            // Nothing is appended between CloseTag and CloseNode, so this command has attributes
            // only and no child nodes.
            xmlCommand.CloseNode("pgss");
            xmlCommand.CloseCommand();
            CDSSMsg xmlMsg = CDSSMsg.getInstance();
            // Execute fills xmlMsg with the server reply; the result code is read from it
            // afterwards.
            xmlCommand.Execute(sessionId, xmlMsg, 0);
            int resultCode = xmlMsg.getResultCode();
            // Negative codes mean failure; zero and positive codes are accepted.
            if(resultCode < 0)
            {
                xmlMsg.MsgBegin();
                String msg;
                try
                {
                    // The failure reply is expected to hold its message as a string; if unpacking
                    // throws, the localized text for the code is used instead, so the thrown
                    // exception always carries the code.
                    msg = xmlMsg.UnPackString();
                }
                catch(MSTRWebAPIException e)
                {
                    msg = ErrorMsgLib.getAndFormatString(resultCode);
                }
                MSTRWebAPIException exception = new MSTRWebAPIException(msg, resultCode);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLServerAdmin", "PurgeServerStats", "EXCEPTION", exception);
                // Logged at SEVERE before the throw, so the failure is recorded even if a caller
                // swallows the exception.
                throw exception;
            }
        }
        finally
        {
            // Runs on both normal return and exception, so each ENTRY log gets a matching RETURN
            // log.
            if(Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLServerAdmin", "PurgeServerStats", "RETURN");
            }
        }
    }

    /**
     * Sends a command with only the session ID, then refreshes the cluster node for the session's
     * server.
     */
    public void PerformProjectLoadBalancing(String sessionId)
        throws MSTRWebAPIException
    {
        if(Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLServerAdmin", "PerformProjectLoadBalancing", "ENTRY", new Object[] {
                sessionId
            });
        }
        try
        {
            CDSSXMLCommand xmlCommand = new CDSSXMLCommand();
            xmlCommand.OpenCommand();
            xmlCommand.OpenTag("perform_project_load_balancing");
            xmlCommand.SessionID(sessionId);
            xmlCommand.CloseTag();
            xmlCommand.CloseNode("perform_project_load_balancing");
            xmlCommand.CloseCommand();
            CDSSMsg xmlMsg = CDSSMsg.getInstance();
            xmlCommand.Execute(sessionId, xmlMsg, 0);
            int resultCode = xmlMsg.getResultCode();
            if(resultCode < 0)
            {
                xmlMsg.MsgBegin();
                String msg;
                try
                {
                    msg = xmlMsg.UnPackString();
                }
                catch(MSTRWebAPIException e)
                {
                    msg = ErrorMsgLib.getAndFormatString(resultCode);
                }
                MSTRWebAPIException exception = new MSTRWebAPIException(msg, resultCode);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLServerAdmin", "PerformProjectLoadBalancing", "EXCEPTION", exception);
                throw exception;
            }
        }
        finally
        {
            // This block runs whether the command succeeded or threw, so membership is refreshed
            // after failures too; an exception raised here replaces one thrown from the try block
            // and skips the RETURN log.
            String serverName = CDSSXMLCommand.getServerNameFromSID(sessionId);
            // The server name comes from the session ID and selects the cluster node from the
            // admin factory; the cast expects that node to be a CDSSXMLClusterNode.
            CDSSXMLClusterNode xmlClusterNode = (CDSSXMLClusterNode)DSSXMLClassFactory.getAdminInstance().GetClusterNode(serverName);
            xmlClusterNode.RefreshClusterMembership();
            if(Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLServerAdmin", "PerformProjectLoadBalancing", "RETURN");
            }
        }
    }

    /**
     * Requests job information with maxi and lfg as attributes and returns the reply string
     * unchanged.
     */
    public String GetJobInfo(String sessionId, int maxi, int lfg, String serverName, String jobFilterBuildStr, String jobTypeStr)
        throws MSTRWebAPIException
    {
        if(Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLServerAdmin", "GetJobInfo", "ENTRY", new Object[] {
                sessionId, String.valueOf(maxi), String.valueOf(lfg), serverName, jobFilterBuildStr, jobTypeStr
            });
        }
        String jobInfoXML = null;
        try
        {
            CDSSXMLCommand xmlCommand = new CDSSXMLCommand();
            xmlCommand.OpenCommand();
            xmlCommand.OpenTag("gjis");
            xmlCommand.SessionID(sessionId);
            xmlCommand.Attribute("maxi", maxi);
            xmlCommand.Attribute("lfg", lfg);
            xmlCommand.CloseTag();
            // Child nodes are positional: server name, then job filter, then job type, in the
            // order these calls make them.
            xmlCommand.Node(serverName);
            xmlCommand.Node(jobFilterBuildStr);
            xmlCommand.Node(jobTypeStr);
            xmlCommand.CloseNode("gjis");
            xmlCommand.CloseCommand();
            CDSSMsg xmlMsg = CDSSMsg.getInstance();
            xmlCommand.Execute(sessionId, xmlMsg, 0);
            int resultCode = xmlMsg.getResultCode();
            if(resultCode < 0)
            {
                xmlMsg.MsgBegin();
                String msg;
                try
                {
                    msg = xmlMsg.UnPackString();
                }
                catch(MSTRWebAPIException e)
                {
                    msg = ErrorMsgLib.getAndFormatString(resultCode);
                }
                MSTRWebAPIException exception = new MSTRWebAPIException(msg, resultCode);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLServerAdmin", "GetJobInfo", "EXCEPTION", exception);
                throw exception;
            }
            // On success one string is unpacked from the reply and returned as is.
            xmlMsg.MsgBegin();
            return xmlMsg.UnPackString();
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLServerAdmin", "GetJobInfo", "RETURN");
            }
        }
    }

    /**
     * Sends a "kjs" command whose only child node is the server name and returns the reply text.
     */
    public String KillJobs(String sessionId, String serverName)
        throws MSTRWebAPIException
    {
        if(Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLServerAdmin", "KillJobs", "ENTRY", new Object[] {
                sessionId, serverName
            });
        }
        String jobKillStr = null;
        try
        {
            CDSSXMLCommand xmlCommand = new CDSSXMLCommand();
            xmlCommand.OpenCommand();
            xmlCommand.OpenTag("kjs");
            xmlCommand.SessionID(sessionId);
            xmlCommand.CloseTag();
            xmlCommand.Node(serverName);
            xmlCommand.CloseNode("kjs");
            xmlCommand.CloseCommand();
            CDSSMsg xmlMsg = CDSSMsg.getInstance();
            xmlCommand.Execute(sessionId, xmlMsg, 0);
            int resultCode = xmlMsg.getResultCode();
            if(resultCode < 0)
            {
                xmlMsg.MsgBegin();
                String msg;
                try
                {
                    msg = xmlMsg.UnPackString();
                }
                catch(MSTRWebAPIException e)
                {
                    msg = ErrorMsgLib.getAndFormatString(resultCode);
                }
                MSTRWebAPIException exception = new MSTRWebAPIException(msg, resultCode);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLServerAdmin", "KillJobs", "EXCEPTION", exception);
                throw exception;
            }
            xmlMsg.MsgBegin();
            return xmlMsg.UnPackString();
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLServerAdmin", "KillJobs", "RETURN");
            }
        }
    }

    /**
     * Same shape as GetJobInfo with the tag "gucis": maxi and lfg attributes, then server name,
     * project name and connection filter nodes.
     */
    public String GetUserConnectionInfo(String sessionId, int maxi, int lfg, String serverName, String projectName, String connectionFilterBuildStr)
        throws MSTRWebAPIException
    {
        if(Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLServerAdmin", "GetUserConnectionInfo", "ENTRY", new Object[] {
                sessionId, String.valueOf(maxi), String.valueOf(lfg), serverName, projectName, connectionFilterBuildStr
            });
        }
        String connectionInfoStr = null;
        try
        {
            CDSSXMLCommand xmlCommand = new CDSSXMLCommand();
            xmlCommand.OpenCommand();
            xmlCommand.OpenTag("gucis");
            xmlCommand.SessionID(sessionId);
            xmlCommand.Attribute("maxi", maxi);
            xmlCommand.Attribute("lfg", lfg);
            xmlCommand.CloseTag();
            xmlCommand.Node(serverName);
            // Here the project name is a child node, whereas PurgeServerStats sends it as the "pn"
            // attribute.
            xmlCommand.Node(projectName);
            xmlCommand.Node(connectionFilterBuildStr);
            xmlCommand.CloseNode("gucis");
            xmlCommand.CloseCommand();
            CDSSMsg xmlMsg = CDSSMsg.getInstance();
            xmlCommand.Execute(sessionId, xmlMsg, 0);
            int resultCode = xmlMsg.getResultCode();
            if(resultCode < 0)
            {
                xmlMsg.MsgBegin();
                String msg;
                try
                {
                    msg = xmlMsg.UnPackString();
                }
                catch(MSTRWebAPIException e)
                {
                    msg = ErrorMsgLib.getAndFormatString(resultCode);
                }
                MSTRWebAPIException exception = new MSTRWebAPIException(msg, resultCode);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLServerAdmin", "GetUserConnectionInfo", "EXCEPTION", exception);
                throw exception;
            }
            xmlMsg.MsgBegin();
            return xmlMsg.UnPackString();
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLServerAdmin", "GetUserConnectionInfo", "RETURN");
            }
        }
    }

    /**
     * Sends connectionInstStr as the only node of a "ducs" command and returns the reply string.
     */
    public String DisconnectUserConnections(String sessionId, String connectionInstStr)
        throws MSTRWebAPIException
    {
        if(Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLServerAdmin", "DisconnectUserConnections", "ENTRY", new Object[] {
                sessionId, connectionInstStr
            });
        }
        String disconnectionStr = null;
        try
        {
            CDSSXMLCommand xmlCommand = new CDSSXMLCommand();
            xmlCommand.OpenCommand();
            xmlCommand.OpenTag("ducs");
            xmlCommand.SessionID(sessionId);
            xmlCommand.CloseTag();
            xmlCommand.Node(connectionInstStr);
            xmlCommand.CloseNode("ducs");
            xmlCommand.CloseCommand();
            CDSSMsg xmlMsg = CDSSMsg.getInstance();
            xmlCommand.Execute(sessionId, xmlMsg, 0);
            int resultCode = xmlMsg.getResultCode();
            if(resultCode < 0)
            {
                xmlMsg.MsgBegin();
                String msg;
                try
                {
                    msg = xmlMsg.UnPackString();
                }
                catch(MSTRWebAPIException e)
                {
                    msg = ErrorMsgLib.getAndFormatString(resultCode);
                }
                MSTRWebAPIException exception = new MSTRWebAPIException(msg, resultCode);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLServerAdmin", "DisconnectUserConnections", "EXCEPTION", exception);
                throw exception;
            }
            xmlMsg.MsgBegin();
            return xmlMsg.UnPackString();
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLServerAdmin", "DisconnectUserConnections", "RETURN");
            }
        }
    }

    /**
     * Like GetUserConnectionInfo but with the tag "gdbcis" and a database instance ID as the
     * second node.
     */
    public String GetDBConnectionInfo(String sessionId, int maxi, int lfg, String serverName, String dbInstanceId, String connectionFilterBuildStr)
        throws MSTRWebAPIException
    {
        if(Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLServerAdmin", "GetDBConnectionInfo", "ENTRY", new Object[] {
                sessionId, String.valueOf(maxi), String.valueOf(lfg), serverName, dbInstanceId, connectionFilterBuildStr
            });
        }
        String dbConnectionInfoStr = null;
        try
        {
            CDSSXMLCommand xmlCommand = new CDSSXMLCommand();
            xmlCommand.OpenCommand();
            xmlCommand.OpenTag("gdbcis");
            xmlCommand.SessionID(sessionId);
            xmlCommand.Attribute("maxi", maxi);
            xmlCommand.Attribute("lfg", lfg);
            xmlCommand.CloseTag();
            xmlCommand.Node(serverName);
            xmlCommand.Node(dbInstanceId);
            xmlCommand.Node(connectionFilterBuildStr);
            xmlCommand.CloseNode("gdbcis");
            xmlCommand.CloseCommand();
            CDSSMsg xmlMsg = CDSSMsg.getInstance();
            xmlCommand.Execute(sessionId, xmlMsg, 0);
            int resultCode = xmlMsg.getResultCode();
            if(resultCode < 0)
            {
                xmlMsg.MsgBegin();
                String msg;
                try
                {
                    msg = xmlMsg.UnPackString();
                }
                catch(MSTRWebAPIException e)
                {
                    msg = ErrorMsgLib.getAndFormatString(resultCode);
                }
                MSTRWebAPIException exception = new MSTRWebAPIException(msg, resultCode);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLServerAdmin", "GetDBConnectionInfo", "EXCEPTION", exception);
                throw exception;
            }
            xmlMsg.MsgBegin();
            return xmlMsg.UnPackString();
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLServerAdmin", "GetDBConnectionInfo", "RETURN");
            }
        }
    }

    /**
     * Sends dbConnStr as the only node of a "ddbcs" command and returns the reply string.
     */
    public String DisconnectDBConnections(String sessionId, String dbConnStr)
        throws MSTRWebAPIException
    {
        if(Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLServerAdmin", "DisconnectDBConnections", "ENTRY", new Object[] {
                sessionId, dbConnStr
            });
        }
        String disconnectionStr = null;
        try
        {
            CDSSXMLCommand xmlCommand = new CDSSXMLCommand();
            xmlCommand.OpenCommand();
            xmlCommand.OpenTag("ddbcs");
            xmlCommand.SessionID(sessionId);
            xmlCommand.CloseTag();
            xmlCommand.Node(dbConnStr);
            xmlCommand.CloseNode("ddbcs");
            xmlCommand.CloseCommand();
            CDSSMsg xmlMsg = CDSSMsg.getInstance();
            xmlCommand.Execute(sessionId, xmlMsg, 0);
            int resultCode = xmlMsg.getResultCode();
            if(resultCode < 0)
            {
                xmlMsg.MsgBegin();
                String msg;
                try
                {
                    msg = xmlMsg.UnPackString();
                }
                catch(MSTRWebAPIException e)
                {
                    msg = ErrorMsgLib.getAndFormatString(resultCode);
                }
                MSTRWebAPIException exception = new MSTRWebAPIException(msg, resultCode);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLServerAdmin", "DisconnectDBConnections", "EXCEPTION", exception);
                throw exception;
            }
            xmlMsg.MsgBegin();
            return xmlMsg.UnPackString();
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLServerAdmin", "DisconnectDBConnections", "RETURN");
            }
        }
    }

    /**
     * Logs entry and exit, then delegates to the typed overload with type 1, so the tag is "gci"
     * and the nodes are server name, cache filter and cache type.
     */
    public String GetCacheInfo(String sessionId, int bb, int bc, int lfg, String serverName, String cacheFilterBuildStr, String cacheTypeStr)
        throws MSTRWebAPIException
    {
        if(Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLServerAdmin", "GetCacheInfo", "ENTRY", new Object[] {
                sessionId, String.valueOf(bb), String.valueOf(bc), String.valueOf(lfg), serverName, cacheFilterBuildStr, cacheTypeStr
            });
        }
        String cacheInfoStr = null;
        try
        {
        	return GetCacheInfo(1,sessionId,bb,bc,lfg,serverName,cacheFilterBuildStr,cacheTypeStr);
        }
        finally
        {
            // The RETURN log lives here because the typed overload does no FINE logging of its
            // own.
            if(Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLServerAdmin", "GetCacheInfo", "RETURN");
            }
        }
    }
	/**
	 * Builds a cache-info command tagged tagGetCacheInfos[type-1]; for example type 2 gives
	 * "gdci". bb, bc and lfg become attributes, and the three node values follow in order. With no
	 * try/finally, a type outside 1..3 throws ArrayIndexOutOfBoundsException with no log entry,
	 * and only a negative result code is logged, at SEVERE.
	 */
	public String GetCacheInfo(int type,String sessionId,
			int bb, int bc, int lfg, String nodeValue1,
			String nodeValue2, String nodeValue3) throws MSTRWebAPIException {
		String cacheInfoStr = null;

		CDSSXMLCommand xmlCommand = new CDSSXMLCommand();
		xmlCommand.OpenCommand();
		xmlCommand.OpenTag(tagGetCacheInfos[type-1]);
		xmlCommand.SessionID(sessionId);
		xmlCommand.Attribute("bb", bb);
		xmlCommand.Attribute("bc", bc);
		xmlCommand.Attribute("lfg", lfg);
		xmlCommand.CloseTag();
		xmlCommand.Node(nodeValue1);
		xmlCommand.Node(nodeValue2);
		xmlCommand.Node(nodeValue3);
		// Closes with the same table entry as OpenTag, so the opening and closing tags match for
		// every valid type.
		xmlCommand.CloseNode(tagGetCacheInfos[type-1]);
		xmlCommand.CloseCommand();
		CDSSMsg xmlMsg = CDSSMsg.getInstance();
		xmlCommand.Execute(sessionId, xmlMsg, 0);
		int resultCode = xmlMsg.getResultCode();
		if (resultCode < 0) {
			xmlMsg.MsgBegin();
			String msg;
			try {
				msg = xmlMsg.UnPackString();
			} catch (MSTRWebAPIException e) {
				msg = ErrorMsgLib.getAndFormatString(resultCode);
			}
			MSTRWebAPIException exception = new MSTRWebAPIException(msg,
					resultCode);
			Log.logger.logp(Level.SEVERE,
					"com.ralrerix.webapi.CDSSXMLServerAdmin",
					"GetCacheInfo", "EXCEPTION", exception);
			throw exception;
		}
		xmlMsg.MsgBegin();
		return xmlMsg.UnPackString();
	}

    /**
     * Delegates with type 1, which selects the "mcs" tag.
     */
    public String ManipulateCaches(String sessionId, String cacheChangeStr)
            throws MSTRWebAPIException {
    	return ManipulateCaches(1,sessionId,cacheChangeStr);
    }
    /**
     * Wraps cacheChangeStr in the tag tagManipulateCaches[type-1] and returns the reply string;
     * the type is not part of the ENTRY log.
     */
    public String ManipulateCaches(int type,String sessionId, String cacheChangeStr)
            throws MSTRWebAPIException
    {
        if(Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, CLASSNAME, "ManipulateCaches", "ENTRY", new Object[] {
                sessionId, cacheChangeStr
            });
        }
        String cacheStr = null;
        try
        {
            CDSSXMLCommand xmlCommand = new CDSSXMLCommand();
            xmlCommand.OpenCommand();
            xmlCommand.OpenTag(tagManipulateCaches[type-1]);
            xmlCommand.SessionID(sessionId);
            xmlCommand.CloseTag();
            // The change description is the command's only child node.
            xmlCommand.Node(cacheChangeStr);
            xmlCommand.CloseNode(tagManipulateCaches[type-1]);
            xmlCommand.CloseCommand();
            CDSSMsg xmlMsg = CDSSMsg.getInstance();
            xmlCommand.Execute(sessionId, xmlMsg, 0);
            int resultCode = xmlMsg.getResultCode();
            if(resultCode < 0)
            {
                xmlMsg.MsgBegin();
                String msg;
                try
                {
                    msg = xmlMsg.UnPackString();
                }
                catch(MSTRWebAPIException e)
                {
                    msg = ErrorMsgLib.getAndFormatString(resultCode);
                }
                MSTRWebAPIException exception = new MSTRWebAPIException(msg, resultCode);
                Log.logger.logp(Level.SEVERE, CLASSNAME, "ManipulateCaches", "EXCEPTION", exception);
                throw exception;
            }
            xmlMsg.MsgBegin();
            return xmlMsg.UnPackString();
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, CLASSNAME, "ManipulateCaches", "RETURN");
            }
        }
    }

    /**
     * Sends a "pc" command with no child nodes, sending lfg under the attribute name "fg"; nothing
     * is returned on success.
     */
    public void PurgeCaches(String sessionId, String projectId, int lfg)
        throws MSTRWebAPIException
    {
        if(Log.logger.isLoggable(Level.FINE))
        {
            Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLServerAdmin", "PurgeCaches", "ENTRY", new Object[] {
                sessionId, projectId, String.valueOf(lfg)
            });
        }
        try
        {
            CDSSXMLCommand xmlCommand = new CDSSXMLCommand();
            xmlCommand.OpenCommand();
            xmlCommand.OpenTag("pc");
            xmlCommand.SessionID(sessionId);
            // A null or empty project ID leaves out the "pgd" attribute entirely instead of
            // sending an empty value.
            if(projectId != null && projectId.length() != 0)
            {
                xmlCommand.Attribute("pgd", projectId, false);
            }
            xmlCommand.Attribute("fg", lfg);
            xmlCommand.CloseTag();
            xmlCommand.CloseNode("pc");
            xmlCommand.CloseCommand();
            CDSSMsg xmlMsg = CDSSMsg.getInstance();
            xmlCommand.Execute(sessionId, xmlMsg, 0);
            int resultCode = xmlMsg.getResultCode();
            if(resultCode < 0)
            {
                xmlMsg.MsgBegin();
                String msg;
                try
                {
                    msg = xmlMsg.UnPackString();
                }
                catch(MSTRWebAPIException e)
                {
                    msg = ErrorMsgLib.getAndFormatString(resultCode);
                }
                MSTRWebAPIException exception = new MSTRWebAPIException(msg, resultCode);
                Log.logger.logp(Level.SEVERE, "com.ralrerix.webapi.CDSSXMLServerAdmin", "PurgeCaches", "EXCEPTION", exception);
                throw exception;
            }
        }
        finally
        {
            if(Log.logger.isLoggable(Level.FINE))
            {
                Log.logger.logp(Level.FINE, "com.ralrerix.webapi.CDSSXMLServerAdmin", "PurgeCaches", "RETURN");
            }
        }
    }
}
