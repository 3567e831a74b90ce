/*
 * Sends cluster administration commands for a session: reading membership, joining or leaving a
 * cluster, and changing a project's status cluster-wide or on one server definition. Each public
 * method builds one CDSSXMLCommand in the same order: open command, open tag, session id,
 * attributes, close tag, close node and close command. It then executes the command into a CDSSMsg
 * from CDSSMsg.getInstance() and inspects the result code. Every method turns a negative code into
 * an MSTRWebAPIException that carries the code. The class keeps no state between calls; its only
 * fields are static constants.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.EnumValueFormatter;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebFailedServerException;
import com.ralrerix.web.objects.WebObjectsException;

class CDSSXMLClusterAdmin implements IDSSXMLClusterAdmin
{
	/*--------------- BEGIN MEMBER VARIABLES -------------------*/
	
	private static final int debug = 0;
	private static final int debugXML = 1;

	private static final String CLASS_NAME = "com.ralrerix.webapi.CDSSXMLClusterAdmin";

	/**
	 * Each tag constant is passed to both OpenTag and CloseNode, so the opening and closing
	 * element names of a command always match.
	 */
	private static final String getMembershipTag = "gcm";

	private static final String joinClusterTag = "jcluster";
	/**
	 * Shared attribute name: JoinCluster and LeaveCluster send the member id under it, while
	 * ManageServerProject sends the server definition name under the same attribute.
	 */
	private static final String attMemberID = "member";

	private static final String leaveClusterTag = "lcluster";

	private static final String manageClusterProjectTag = "manclusterprj";
	/**
	 * Used by both manage methods, alongside the literal "ps" attribute that carries the project
	 * status.
	 */
	private static final String attProjectAction = "prjact";

	private static final String manageServerProjectTag = "mansvrprj";

	/*-------------- END MEMBER VARIABLES ------------------*/


	/*---------------- BEGIN MEMBER FUNCTION BODIES --------------*/

	/***********************************************************************************
	 * Task: Constructor for CDSSXMLClusterAdmin.
	 * Input::
	 * Output: none
	 ***********************************************************************************/
	CDSSXMLClusterAdmin()
	{
	}

	/***********************************************************************************
	 * Task: Get cluster membership
	 * Input:: n/a
	 * Output::
	 ***********************************************************************************/
	public String GetClusterMembership(String lpSessionID, int nFlags) throws MSTRWebAPIException
	{
		// Stays null if building, executing or unpacking throws, so the finally block then logs a
		// null return.
		String ret = null;
		if ( Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASS_NAME, "GetClusterMembership",
					"ENTRY", new String[] { lpSessionID, EnumValueFormatter.getString(nFlags, "com.ralrerix.webapi.EnumDSSXMLGetClusterMembershipFlags" )});
		try 
		{
			CDSSXMLCommand lpCommand = new CDSSXMLCommand();
			lpCommand.OpenCommand();
			lpCommand.OpenTag(getMembershipTag);
			lpCommand.SessionID(lpSessionID);
			// The raw flag integer is sent as "fg"; the enum name formatting above only affects
			// the log text.
			lpCommand.Attribute("fg", nFlags);
			lpCommand.CloseTag();
			lpCommand.CloseNode(getMembershipTag);
			lpCommand.CloseCommand();
			CDSSMsg lpXMLMsg = CDSSMsg.getInstance();
			lpCommand.Execute(lpSessionID, lpXMLMsg, 0);
			// Only negative codes count as failure; zero and positive codes fall through to the
			// data check.
			int nCode = lpXMLMsg.getResultCode();
			if (nCode < 0)
			{
				lpXMLMsg.MsgBegin();
				String errStr;
				try
				{
					// If the error reply holds no string that can be unpacked, the localized text
					// looked up by nCode is used instead; the thrown exception carries nCode
					// either way.
					errStr = lpXMLMsg.UnPackString();
				}
				catch(MSTRWebAPIException e)
				{
					errStr = ErrorMsgLib.getAndFormatString(nCode);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(errStr, nCode);
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "GetClusterMembership", "EXCEPTION", ex);
				throw ex;
			}
			else if (lpXMLMsg.isThereData())
			{
				// The reply is read from its start via MsgBegin before the single string is
				// unpacked.
				lpXMLMsg.MsgBegin();
				ret = lpXMLMsg.UnPackString();
			}
			else
				ret = "GetClusterMembership"; 
		}
		finally
		{
			if ( Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASS_NAME, "GetClusterMembership", "RETURN", new Object[] {ret });
		}
		
		// With a non-negative code and no reply data, the literal method name is returned rather
		// than null.
		return ret;
	}
	
	/***********************************************************************************
	 * Task: Join cluster
	 * Input:: n/a
	 * Output::
	 ***********************************************************************************/
	public void JoinCluster(String lpSessionID, String lpMemberID) throws MSTRWebAPIException
	{
		// Only failure is checked here: any reply data on success is ignored and the method
		// returns normally.
		if ( Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASS_NAME, "JoinCluster",
					"ENTRY", new String[] { lpSessionID, lpMemberID });
		try 
		{
			CDSSXMLCommand lpCommand = new CDSSXMLCommand();
			lpCommand.OpenCommand();
			lpCommand.OpenTag(joinClusterTag);
			lpCommand.SessionID(lpSessionID);
			lpCommand.Attribute(attMemberID, lpMemberID, false);
			lpCommand.CloseTag();
			lpCommand.CloseNode(joinClusterTag);
			lpCommand.CloseCommand();
			CDSSMsg lpXMLMsg = CDSSMsg.getInstance();
			lpCommand.Execute(lpSessionID, lpXMLMsg, 0);
			int nCode = lpXMLMsg.getResultCode();
			if (nCode < 0)
			{
				lpXMLMsg.MsgBegin();
				String errStr;
				try
				{
					errStr = lpXMLMsg.UnPackString();
				}
				catch(MSTRWebAPIException e)
				{
					errStr = ErrorMsgLib.getAndFormatString(nCode);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(errStr, nCode);
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "JoinCluster", "EXCEPTION", ex);
				throw ex;
			}
		}
		finally
		{
			if ( Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASS_NAME, "JoinCluster", "RETURN");
		}
	}
	/***********************************************************************************
	 * Task: Leave cluster
	 * Input:: n/a
	 * Output::
	 ***********************************************************************************/
	public void LeaveCluster(String lpSessionID, String lpMemberID) throws MSTRWebAPIException
	{
		// Same flow as JoinCluster, differing only in the tag sent, so both methods must be
		// changed together if the command layout changes.
		if ( Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASS_NAME, "LeaveCluster",
					"ENTRY", new String[] { lpSessionID, lpMemberID});
		try 
		{
			CDSSXMLCommand lpCommand = new CDSSXMLCommand();
			lpCommand.OpenCommand();
			lpCommand.OpenTag(leaveClusterTag);
			lpCommand.SessionID(lpSessionID);
			lpCommand.Attribute(attMemberID, lpMemberID, false);
			lpCommand.CloseTag();
			lpCommand.CloseNode(leaveClusterTag);
			lpCommand.CloseCommand();
			CDSSMsg lpXMLMsg = CDSSMsg.getInstance();
			lpCommand.Execute(lpSessionID, lpXMLMsg, 0);
			int nCode = lpXMLMsg.getResultCode();
			if (nCode < 0)
			{
				lpXMLMsg.MsgBegin();
				String errStr;
				try
				{
					errStr = lpXMLMsg.UnPackString();
				}
				catch(MSTRWebAPIException e)
				{
					errStr = ErrorMsgLib.getAndFormatString(nCode);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(errStr, nCode);
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "LeaveCluster", "EXCEPTION", ex);
				throw ex;
			}
		}
		finally
		{
			if ( Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASS_NAME, "LeaveCluster", "RETURN");
		}
	}

	/**
	 * Identifies the project by a GUID string under "pgd", whereas ManageServerProject sends a
	 * numeric id under "pid". A success code with reply data still ends in an exception.
	 */
	public void ManageClusterProject(String lpSessionID, String lpProjectGuid, int nProjectStatus, int nProjectAction) throws MSTRWebAPIException, WebFailedServerException
	{
		if ( Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASS_NAME, "ManageClusterProject",
					"ENTRY", new String[] { lpSessionID, lpProjectGuid, EnumValueFormatter.getString(nProjectStatus, "com.ralrerix.webapi.EnumDSSXMLClusterMemberStatus"), EnumValueFormatter.getString(nProjectAction, "com.ralrerix.webapi.EnumDSSXMLProjectActions") });
		try 
		{
			CDSSXMLCommand lpCommand = new CDSSXMLCommand();
			lpCommand.OpenCommand();
			lpCommand.OpenTag(manageClusterProjectTag);
			lpCommand.SessionID(lpSessionID);
			lpCommand.Attribute("pgd", lpProjectGuid, false);
			lpCommand.Attribute("ps", nProjectStatus);
			lpCommand.Attribute(attProjectAction, nProjectAction);
			lpCommand.CloseTag();
			lpCommand.CloseNode(manageClusterProjectTag);
			lpCommand.CloseCommand();
			CDSSMsg lpXMLMsg = CDSSMsg.getInstance();
			lpCommand.Execute(lpSessionID, lpXMLMsg, 0);
			int nCode = lpXMLMsg.getResultCode();
			if (nCode < 0)
			{
				lpXMLMsg.MsgBegin();
				String errStr;
				try
				{
					errStr = lpXMLMsg.UnPackString();
				}
				catch(MSTRWebAPIException e)
				{
					errStr = ErrorMsgLib.getAndFormatString(nCode);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(errStr, nCode);
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "ManageClusterProject", "EXCEPTION", ex);
				throw ex;
			} 
			else if (lpXMLMsg.isThereData()) 
			{
				// reply data describes the failed servers
				WebFailedServerException ex = new WebFailedServerException();
				// The reply string is parsed into the WebFailedServerException. If parsing fails,
				// an MSTRWebAPIException wrapping the parse error is thrown instead, and neither
				// path logs at SEVERE as the error-code path does.
				lpXMLMsg.MsgBegin();
				String errStr = lpXMLMsg.UnPackString();
				try 
				{
					ex.populate(errStr);										
				}
				catch (WebObjectsException e) 
				{
					// the parsing went bad
					throw new MSTRWebAPIException(e);					
				}
				// Thrown even though the result code was non-negative, so callers learn which
				// servers failed.
				throw ex;
			}
		}
		finally
		{
			if ( Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASS_NAME, "ManageClusterProject", "RETURN");
		}
	}

	/***********************************************************************************
	 * Task: Manage server project
	 * Input:: n/a
	 * Output::
	 ***********************************************************************************/
	public void ManageServerProject(String lpSessionID, int nProjectId, String lpServerDefinitionName, int nProjectStatus, int nProjectAction) throws MSTRWebAPIException
	{
		// Targets one server definition rather than the whole cluster. Like JoinCluster, it never
		// reads reply data, so success returns silently.
		if ( Log.logger.isLoggable(Level.FINE))
			Log.logger.logp(Level.FINE, CLASS_NAME, "ManageServerProject",
					"ENTRY", new String[] {lpSessionID, String.valueOf(nProjectId), lpServerDefinitionName, EnumValueFormatter.getString(nProjectStatus, "com.ralrerix.webapi.EnumDSSXMLClusterMemberStatus"), EnumValueFormatter.getString(nProjectAction, "com.ralrerix.webapi.EnumDSSXMLProjectActions" ) });
		try 
		{
			CDSSXMLCommand lpCommand = new CDSSXMLCommand();
			lpCommand.OpenCommand();
			lpCommand.OpenTag(manageServerProjectTag);
			lpCommand.SessionID(lpSessionID);
			lpCommand.Attribute( "pid", nProjectId);
			lpCommand.Attribute(attMemberID, lpServerDefinitionName, false);
			lpCommand.Attribute("ps", nProjectStatus);
			lpCommand.Attribute(attProjectAction, nProjectAction);
			lpCommand.CloseTag();
			lpCommand.CloseNode(manageServerProjectTag);
			lpCommand.CloseCommand();
			CDSSMsg lpXMLMsg = CDSSMsg.getInstance();
			lpCommand.Execute(lpSessionID, lpXMLMsg, 0);
			int nCode = lpXMLMsg.getResultCode();
			if (nCode < 0)
			{
				lpXMLMsg.MsgBegin();
				String errStr;
				try
				{
					errStr = lpXMLMsg.UnPackString();
				}
				catch(MSTRWebAPIException e)
				{
					errStr = ErrorMsgLib.getAndFormatString(nCode);
				}
				MSTRWebAPIException ex = new MSTRWebAPIException(errStr, nCode);
				Log.logger.logp(Level.SEVERE, CLASS_NAME, "ManageServerProject", "EXCEPTION", ex);
				throw ex;
			}
		}
		finally
		{
			// Runs on both normal and exceptional exit, so a RETURN entry is logged even when an
			// exception propagates.
			if ( Log.logger.isLoggable(Level.FINE))
				Log.logger.logp(Level.FINE, CLASS_NAME, "ManageServerProject", "RETURN");
		}
	}
}
