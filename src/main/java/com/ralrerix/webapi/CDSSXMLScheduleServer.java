/*
 * Builds XML request commands for schedules, triggers and scheduled maintenance, sends each one
 * with CDSSXMLCommand.Execute under the caller's session id, and reads the reply from a CDSSMsg.
 * Each method runs the same sequence: OpenCommand, OpenTag, SessionID, attributes, a tag close,
 * optional caller-supplied XML through Node, CloseNode, CloseCommand, then Execute. A negative
 * result code becomes an MSTRWebAPIException whose text comes from the reply, or from ErrorMsgLib
 * when the reply cannot be unpacked. The class has no instance fields, so calls share no
 * per-object state; most methods log entry and return at FINE.
 */
package com.ralrerix.webapi;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebProject;

/**
 * Each public method builds one request from scratch and returns the reply's string, or nothing
 * for the write and schedule calls, so calls can be made in any order on one instance.
 */
class CDSSXMLScheduleServer implements IDSSXMLScheduleServer
{
	/**
	 * Passed as the source class to every logp and throwing call so log records name this class.
	 */
	private static final String CLASSNAME = "com.ralrerix.webapi.CDSSXMLScheduleServer";
	
/**
 * Status value that Schedule and Unschedule compare against the integer unpacked from a successful
 * reply, after checking that the integer is negative.
 */
static final int DSSPROCESS_S_SEND_TO_USER_OUTMSG 				= 0x40004;

// 
// Public Methods
//
public String getScheduledMaintenance(
        String sessionID, 
        String userID,
        String userGroupPGH,
        String userProfilePGH,
        String userGroupName,
        int scheduleMaintenanceId,
        int nodeId) 
		throws MSTRWebAPIException
{
	// Stays null unless the success branch runs, so the RETURN log in finally shows null after any
	// exception.
	String result = null;
	// The guard avoids building the argument array when FINE logging is off.
	if (Log.logger.isLoggable(Level.FINE)) 
	{
	    Log.logger.logp(Level.FINE, CLASSNAME, "getScheduledMaintenance",
	    				"ENTRY",
	    				new String[] {sessionID, userID, userGroupPGH, userProfilePGH, userGroupName, String.valueOf(nodeId)});
	}
	try
	{
		CDSSXMLCommand command = new CDSSXMLCommand();
		
		// Calls must run in this order: the command is opened, the element is started, and the
		// session id is written before any attribute.
		command.OpenCommand();
		command.OpenTag("gscms");
		command.SessionID(sessionID);
		
		// Each of these four string attributes is written only when non-empty, so null and "" both
		// leave the attribute out of the request.
		if (StringUtils.isNotEmpty(userID))
		{
			command.Attribute("user_id", userID, false);
		}
		if (StringUtils.isNotEmpty(userGroupPGH))
		{
			command.Attribute("pgd", userGroupPGH, false);
		}
		if (StringUtils.isNotEmpty(userProfilePGH))
		{
			command.Attribute("trigger_id", userProfilePGH, false);
		}
		if (StringUtils.isNotEmpty(userGroupName))
		{
			command.Attribute("content_id", userGroupName, false);
		}
		// The two integer attributes are always written, including zero or negative values.
		command.Attribute("fg", scheduleMaintenanceId);
		command.Attribute("sff", nodeId);
		
		// The start tag is closed and CloseNode follows at once, so this request carries
		// attributes but no child content.
		command.CloseTag(); 
		
		command.CloseNode("gscms");
		command.CloseCommand();
		
		CDSSMsg commandReturn = CDSSMsg.getInstance();
		
		// Execute sends the built command and fills commandReturn, whose result code is read right
		// after.
		command.Execute(sessionID, commandReturn, 0);
		
		int retcode = commandReturn.getResultCode();
		// Any negative code is a failure, while zero and positive codes both take the success
		// branch.
		if ( retcode < 0)
		{
			String msg;
			
			// MsgBegin is called before each unpack in this method so reading starts at the front
			// of the reply.
			commandReturn.MsgBegin();
			
			try
			{
				// On failure the reply is expected to start with the error text.
				msg = commandReturn.UnPackString();
			}
			// there are some error messages not defined in error XML. get error string from 
			// local error xmls.
			catch(MSTRWebAPIException e)
			{
				// Fallback text comes from the local error library, keyed by the same negative
				// result code.
				msg = ErrorMsgLib.getAndFormatString(retcode);
			}
			
			// The exception carries both the text and the original code, so callers can branch on
			// the number.
			MSTRWebAPIException e = new MSTRWebAPIException(msg, retcode); 
			Log.logger.logp(Level.SEVERE, CLASSNAME, "getScheduledMaintenance", "EXCEPTION", e);
        	// This exception is logged at SEVERE here and again by the throwing call in the catch
        	// below before it leaves the method.
        	throw e;
		}
		else
		{
			commandReturn.MsgBegin();
			// On success the first string in the reply is the method's result.
			result = commandReturn.UnPackString();
			return result;
		}
		
	 } catch (MSTRWebAPIException e) { 
		 // Rethrows the same exception object after logging, so callers see the original type and
		 // code.
		 Log.logger.throwing(CLASSNAME, "getScheduledMaintenance", e);
		 throw (e);
	 } catch (RuntimeException e) {
		// Unchecked errors such as a null pointer from the command builder are logged and passed
		// on unchanged.
		Log.logger.throwing(CLASSNAME, "getScheduledMaintenance", e);
		throw (e);
	 } finally {
		// Runs on both return and throw, so one RETURN line is logged per call when FINE is on.
		if (Log.logger.isLoggable(Level.FINE)) {
		    Log.logger.logp(Level.FINE, CLASSNAME, "getScheduledMaintenance", "RETURN", result);
		}
	 } 
}

/**
 * Sends a "cscm" request whose attributes identify the user, the project and the maintenance id,
 * and whose body is filterString. It returns nothing and throws on a negative result code.
 */
public void saveScheduledMaintenance(
        String sessionID, 
        String userId,
        String userGroupName,
        WebProject project,
        String userProfilePGH,
        int scheduleMaintenanceId,
        boolean isMobile,
        String filterString)
        throws MSTRWebAPIException
{
	if (Log.logger.isLoggable(Level.FINE)) 
	{
	    // The method name is logged as "SaveScheduledMaintenance", with a capital S, both here and
	    // in the later log calls.
	    Log.logger.logp(Level.FINE, CLASSNAME, "SaveScheduledMaintenance",
	    				"ENTRY",
	    				new String[] {sessionID, userId, userGroupName, filterString});
	}
	try
	{
		CDSSXMLCommand command = new CDSSXMLCommand();
		
		command.OpenCommand();
		command.OpenTag("cscm");
		command.SessionID(sessionID);
		// Unlike getScheduledMaintenance, user_id, un and trigger_id are written without an
		// emptiness check.
		command.Attribute("user_id", userId, false);
		command.Attribute("un", userGroupName, false);
		
		// A null project leaves out both pgd and pn. When a project is given, both its id and its
		// name are written.
		if (project != null){
		    command.Attribute("pgd", project.getID(), false);
		    command.Attribute("pn", project.getName(), false);
		}
		
		command.Attribute("trigger_id", userProfilePGH, false);
		command.Attribute("cmd_id", scheduleMaintenanceId);
		// The boolean is encoded as the string "1" for true and "0" for false.
		command.Attribute("is_mobile", isMobile?"1":"0", false);
		
		command.CloseTag();
		// filterString is placed as nested content between the start tag and the closing "cscm"
		// node.
		command.Node(filterString);
		command.CloseNode("cscm");
		command.CloseCommand();
		
		CDSSMsg commandReturn = CDSSMsg.getInstance();
		
		command.Execute(sessionID, commandReturn, 0);
		
		int retcode = commandReturn.getResultCode();
		if ( retcode < 0)
		{
			String msg;

			commandReturn.MsgBegin();
			
			try
			{
				msg = commandReturn.UnPackString();
			}
			// there are some error messages not defined in error XML. get error string from 
			// local error xmls.
			catch(MSTRWebAPIException e)
			{
				msg = ErrorMsgLib.getAndFormatString(retcode);
			}
			
			MSTRWebAPIException e = new MSTRWebAPIException(msg, retcode);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "SaveScheduledMaintenance", "EXCEPTION", e);
        	throw e;
		}
		else
		{
			// The success reply string is read and discarded. Only the result code decides whether
			// the save succeeded.
			commandReturn.UnPackString();
		}
		
	 } catch (MSTRWebAPIException e) { 
		Log.logger.throwing(CLASSNAME, "SaveScheduledMaintenance", e);
		throw (e);
	 } catch (RuntimeException e) {
		Log.logger.throwing(CLASSNAME, "SaveScheduledMaintenance", e);
		throw (e);
	 } finally {
		if (Log.logger.isLoggable(Level.FINE)) {
		    Log.logger.logp(Level.FINE, CLASSNAME, "SaveScheduledMaintenance", "RETURN");
		}
	 }
	
}

/**
 * Sends a "dscm" request built like the save request, plus two optional key attributes. Success is
 * judged only by the result code.
 */
public void deleteScheduledMaintenance(String sessionId,
								String userKeyToDel,
								String userKeyToDel2,
								String userId,
								String userGroupName,
								WebProject project,
								String userProfilePGH,
								int scheduleMaintenanceId,
								boolean isMobile,
								String filterString)
		throws MSTRWebAPIException
{
	if (Log.logger.isLoggable(Level.FINE)) 
	{
	    Log.logger.logp(Level.FINE, CLASSNAME, "deleteScheduledMaintenance",
	    				"ENTRY",
	    				new String[] {sessionId, userKeyToDel, userKeyToDel2, userId, userGroupName, userProfilePGH, filterString});
	}
	try
	{
		CDSSXMLCommand command = new CDSSXMLCommand();

		command.OpenCommand();
		command.OpenTag("dscm");
		command.SessionID(sessionId);
		// The id and n attributes are each added only when their argument is non-empty, so either
		// one, both or neither may appear.
		if (StringUtils.isNotEmpty(userKeyToDel))
		{
			command.Attribute("id", userKeyToDel, false);
		}	
		if (StringUtils.isNotEmpty(userKeyToDel2))
		{
			command.Attribute("n", userKeyToDel2, false);
		}	
		command.Attribute("user_id", userId, false);
		command.Attribute("un", userGroupName, false);
		// As in the save request, pgd and pn appear together or not at all, depending on whether
		// project is null.
		if (project != null){
		    command.Attribute("pgd", project.getID(), false);
		    command.Attribute("pn", project.getName(), false);
		}
		command.Attribute("trigger_id", userProfilePGH, false);
		command.Attribute("cmd_id", scheduleMaintenanceId);
		command.Attribute("is_mobile", isMobile?"1":"0", false);
		command.CloseTag();
		// The caller's filterString becomes the body of the delete request.
		command.Node(filterString);
		command.CloseNode("dscm");
		command.CloseCommand();
		
		CDSSMsg commandReturn = CDSSMsg.getInstance();
		
		command.Execute(sessionId, commandReturn, 0);
		
		int retcode = commandReturn.getResultCode();
		if ( retcode < 0)
		{
			String msg;
			
			commandReturn.MsgBegin();
			
			try
			{
				msg = commandReturn.UnPackString();
			}
			// there are some error messages not defined in error XML. get error string from 
			// local error xmls.
			catch(MSTRWebAPIException e)
			{
				msg = ErrorMsgLib.getAndFormatString(retcode);
			}
			
			MSTRWebAPIException e = new MSTRWebAPIException(msg, retcode); 
			Log.logger.logp(Level.SEVERE, CLASSNAME, "deleteScheduledMaintenance", "EXCEPTION", e);
        	throw e;
		}
		else
		{
			// As in the save request, the reply text is consumed but not returned.
			commandReturn.UnPackString();
		}		
	 } catch (MSTRWebAPIException e) { 
    	Log.logger.throwing(CLASSNAME, "deleteScheduledMaintenance", e);
		throw (e);
	

	 } catch (RuntimeException e) {
		Log.logger.throwing(CLASSNAME, "deleteScheduledMaintenance", e);
		throw (e);		

	 } finally {
		if (Log.logger.isLoggable(Level.FINE)) {
		    Log.logger.logp(Level.FINE, CLASSNAME, "deleteScheduledMaintenance", "RETURN");
		}
	 } 

}

/**
 * Sends a "gsd" request that carries no attributes beyond the session and uses filterString as its
 * body. It returns the first string in the reply.
 */
public String GetScheduleDetail (String sessionId, String filterString)
	throws MSTRWebAPIException
{
	String result = null;
	if (Log.logger.isLoggable(Level.FINE)) 
	{
	    Log.logger.logp(Level.FINE, CLASSNAME, "GetScheduleDetail",
	    				"ENTRY",
	    				new String[] {sessionId, filterString});
	}
	try
	{
		CDSSXMLCommand command = new CDSSXMLCommand();
		
		command.OpenCommand();
		command.OpenTag("gsd");
		command.SessionID(sessionId);
		command.CloseTag(); 
		// The whole request detail comes from filterString, because this element has no attributes
		// of its own.
		command.Node(filterString);
		command.CloseNode("gsd");
		command.CloseCommand();
		
		CDSSMsg commandReturn = CDSSMsg.getInstance();
		
		command.Execute(sessionId, commandReturn, 0);
		
		int retcode = commandReturn.getResultCode();
		if ( retcode < 0)
		{
			String msg;
			
			commandReturn.MsgBegin();
			
			try
			{
				msg = commandReturn.UnPackString();
			}
			// there are some error messages not defined in error XML. get error string from 
			// local error xmls.
			catch(MSTRWebAPIException e)
			{
				msg = ErrorMsgLib.getAndFormatString(retcode);
			}
			
			MSTRWebAPIException e = new MSTRWebAPIException(msg, retcode);  
			Log.logger.logp(Level.SEVERE, CLASSNAME, "GetScheduleDetail", "EXCEPTION", e);
        	throw e;
		}
		else
		{
			commandReturn.MsgBegin();
			String str = commandReturn.UnPackString();
			
			result = str;
			
			return result;
		}
		
	 } catch (MSTRWebAPIException e) { 
		 	Log.logger.throwing(CLASSNAME, "GetScheduleDetail", e);
			throw (e);
	 } catch (RuntimeException e) {
	 		Log.logger.throwing(CLASSNAME, "GetScheduleDetail", e);
			throw (e);
	 } finally {
		if (Log.logger.isLoggable(Level.FINE)) {
		    Log.logger.logp(Level.FINE, CLASSNAME, "GetScheduleDetail", "RETURN", result);
		}
	 } 
}

/**
 * Sends a "gsc" request with the integer attributes bb and bc, using postData as its body. It
 * returns the reply string.
 */
public String GetSchedules(String sessionId, String postData, int bb, int bc)
		throws MSTRWebAPIException
{
	String result = null;
	if (Log.logger.isLoggable(Level.FINE)) 
	{
	    Log.logger.logp(Level.FINE, CLASSNAME, "GetSchedules",
	    				"ENTRY",
	    				new String[] {sessionId, postData, String.valueOf(bb), String.valueOf(bc)});
	}
	try
	{
		CDSSXMLCommand command = new CDSSXMLCommand();
		
		command.OpenCommand();
		command.OpenTag("gsc");
		command.SessionID(sessionId);
		// bb and bc are always written, in this order, under the same names as the parameters.
		command.Attribute("bb",bb);
		command.Attribute("bc",bc);
		command.CloseTag(); 
		command.Node(postData);
		command.CloseNode("gsc");
		command.CloseCommand();
		
		CDSSMsg commandReturn = CDSSMsg.getInstance();
		
		command.Execute(sessionId, commandReturn, 0);
		
		int retcode = commandReturn.getResultCode();
		if ( retcode < 0)
		{
			String msg;
			
			commandReturn.MsgBegin();
			
			try
			{
				msg = commandReturn.UnPackString();
			}
			// there are some error messages not defined in error XML. get error string from 
			// local error xmls.
			catch(MSTRWebAPIException e)
			{
				msg = ErrorMsgLib.getAndFormatString(retcode);
			}
			
			MSTRWebAPIException e = new MSTRWebAPIException(msg, retcode); 
			Log.logger.logp(Level.SEVERE, CLASSNAME, "GetSchedules", "EXCEPTION", e);
        	throw e;
		}
		else
		{
			commandReturn.MsgBegin();
			String str = commandReturn.UnPackString();
			
			result = str;
			return result;
		}
		
	 } catch (MSTRWebAPIException e) { 
		 Log.logger.throwing(CLASSNAME, "GetSchedules", e);
		throw (e);
	 } catch (RuntimeException e) {
		 Log.logger.throwing(CLASSNAME, "GetSchedules", e);
		throw (e);
	 } finally {
		if (Log.logger.isLoggable(Level.FINE)) {
		    Log.logger.logp(Level.FINE, CLASSNAME, "GetSchedules", "RETURN", result);
		}
	 } 
}

/**
 * Keeps the default of expire true, which leaves the expire attribute off the request.
 */
public String GetTriggers(String sessionId,
						  int osType)
		throws MSTRWebAPIException
{
	return GetTriggers(sessionId, osType, true);
}

public String GetTriggers(String sessionId,
						  int osType,
						  boolean expire)
		throws MSTRWebAPIException
{		
	// Passing null for did and for projectID means none of did, dst or pgd is written. The 0 for
	// dst is never sent, because dst depends on did.
	return GetTriggers(sessionId, osType , expire , null, 0, null);
}

public String GetTriggers(String sessionId,
						  int osType,
						  boolean expire,
						  String did,
						  int dst,
						  String projectID)
		throws MSTRWebAPIException
{
	String result = null;
	if (Log.logger.isLoggable(Level.FINE)) 
	{
	    // Only the session id and osType are logged. The expire flag, did, dst and projectID are
	    // not logged.
	    Log.logger.logp(Level.FINE, CLASSNAME, "GetTriggers",
	    				"ENTRY",
	    				new String[] {sessionId, String.valueOf(osType)});
	}
	try
	{
		CDSSXMLCommand command = new CDSSXMLCommand();
		
		command.OpenCommand();
		command.OpenTag("gtr");
		command.SessionID(sessionId);
		command.Attribute("os", osType);
		
		// dst is written only together with did. With did null or "", a nonzero dst is dropped.
		if (StringUtils.isNotEmpty(did))
		{
			command.Attribute("did", did , false);
			command.Attribute("dst", dst);
		}
			
		if (StringUtils.isNotEmpty(projectID))
		{
			command.Attribute("pgd", projectID, false);
		}
		
		// The expire attribute appears only when expire is false, and then always with the value
		// 0.
		if ( !expire)
		{
			command.Attribute("expire", 0);
		}
		
		// CloseNodeTag ends the element with no body and no separate CloseNode, unlike the
		// requests that carry a filter string.
		command.CloseNodeTag();
		
		command.CloseCommand();
		
		CDSSMsg commandReturn = CDSSMsg.getInstance();
		
		command.Execute(sessionId, commandReturn, 0);
		int retcode = commandReturn.getResultCode();
		if ( retcode < 0)
		{
			String msg;
			
			commandReturn.MsgBegin();
			
			try
			{
				msg = commandReturn.UnPackString();
			}
			// there are some error messages not defined in error XML. get error string from 
			// local error xmls.
			catch(MSTRWebAPIException e)
			{
				msg = ErrorMsgLib.getAndFormatString(retcode);
			}
			
			MSTRWebAPIException e = new MSTRWebAPIException(msg, retcode); 
			Log.logger.logp(Level.SEVERE, CLASSNAME, "GetTriggers", "EXCEPTION", e);
        	throw e;
		}
		else
		{
			commandReturn.MsgBegin();
			String str = commandReturn.UnPackString();
			
			result = str;
			
			return result;
		}
		
	 } catch (MSTRWebAPIException e) { 
			 Log.logger.throwing(CLASSNAME, "GetTriggers", e);
			throw (e);
	 } catch (RuntimeException e) {
		 	Log.logger.throwing(CLASSNAME, "GetTriggers", e);
			throw (e);
	 } finally {
		if (Log.logger.isLoggable(Level.FINE)) {
		    Log.logger.logp(Level.FINE, CLASSNAME, "GetTriggers", "RETURN", result);
		}
	 } 
}

/**
 * Builds a "gtr" request with fg fixed at 1 and a nested trd/tt time pattern, then returns the
 * reply string. This method has no FINE entry or return logging and no finally block.
 */
public String GetTriggerByTimePattern(String sessionId, int osType, boolean expire,
									  int monthType, int monthValue, 
									  int weekType, int weekValue, 
									  int dayType, int dayValue, 									  
									  int dayOfWeekType, int dayOfWeekValue, 
									  int hourType, int hourValue)
	throws MSTRWebAPIException
{
	String result = null;
	
    try
    {
    	CDSSXMLCommand command = new CDSSXMLCommand();
    	
    	command.OpenCommand();
		command.OpenTag("gtr");
		command.SessionID(sessionId);
		command.Attribute("os", osType);
		// fg is always 1 here. Requests from the other GetTriggers overloads never carry fg.
		command.Attribute("fg", 1);
		if (!expire)
			command.Attribute("expire", 0);
		command.CloseTag();
		
		// trd and tt are opened with Tag, without attributes, and are closed later by CloseNode in
		// reverse order, so the nesting runs gtr, trd, tt.
		command.Tag("trd");
			command.Tag("tt");
				// A negative type leaves out that unit's element, while 0 and above include it.
				// For example, weekType -1 with hourType 2 and hourValue 9 gives only a th element
				// with tmv 2 and tmr 9.
				if (monthType >= 0)
				{
					command.OpenTag("tmo");
						// In every unit element, tmv holds the type and tmr holds the value.
						command.Attribute("tmv", monthType); 
						command.Attribute("tmr", monthValue);
					command.CloseNodeTag();
				}
				if (weekType >= 0)
				{
					command.OpenTag("tw");
						command.Attribute("tmv", weekType); 
						command.Attribute("tmr", weekValue);
					command.CloseNodeTag();
				}
				if (dayType >= 0)
				{
					command.OpenTag("tda");
						command.Attribute("tmv", dayType); 
						command.Attribute("tmr", dayValue);
					command.CloseNodeTag();
				}
				if (dayOfWeekType >= 0)
				{
					command.OpenTag("tdw");
						command.Attribute("tmv", dayOfWeekType); 
						command.Attribute("tmr", dayOfWeekValue);
					command.CloseNodeTag();
				}
				if (hourType >= 0)
				{
					command.OpenTag("th");
						command.Attribute("tmv", hourType); 
						command.Attribute("tmr", hourValue);
					command.CloseNodeTag();
				}			
			// Unit elements always appear in a fixed order: month, week, day, day of week, hour.
			// This happens whatever order the caller thinks of them in.
			command.CloseNode("tt");				
		command.CloseNode("trd");
    				
    	command.CloseNode("gtr");
		command.CloseCommand();
		
		CDSSMsg commandReturn = CDSSMsg.getInstance();
		
		command.Execute(sessionId, commandReturn, 0);
		int retcode = commandReturn.getResultCode(); 
		if ( retcode < 0)
		{
			String msg;
			
			commandReturn.MsgBegin();
			
			try
			{
				msg = commandReturn.UnPackString();
			}
			// there are some error messages not defined in error XML. get error string from 
			// local error xmls.
			catch(MSTRWebAPIException e)
			{
				msg = ErrorMsgLib.getAndFormatString(retcode);
			}			
			MSTRWebAPIException e = new MSTRWebAPIException(msg, retcode);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "GetTriggerByTimePattern", "EXCEPTION", e);
        	// Here the exception is logged at SEVERE before the catch below logs it again as
        	// thrown.
        	throw e;			
		}
		else
		{
			commandReturn.MsgBegin();
			String str = commandReturn.UnPackString();
			
			result = str;			
			return result;
		}   		    			
    } catch (MSTRWebAPIException e) { 
		Log.logger.throwing(CLASSNAME, "GetTriggerByTimePattern", e);
		throw (e);
	} catch (RuntimeException e) {
		Log.logger.throwing(CLASSNAME, "GetTriggerByTimePattern", e);
		throw (e);
	}
}

/**
 * Sends a "wsch" request whose body is filterString. A successful reply is then checked for an
 * integer status.
 */
public void Schedule(String sessionId, String filterString)
		throws MSTRWebAPIException
{
	if (Log.logger.isLoggable(Level.FINE)) 
	{
	    Log.logger.logp(Level.FINE, CLASSNAME, "Schedule",
	    				"ENTRY",
	    				new String[] {sessionId, filterString});
	}
	try
	{
		// A null filterString returns before anything is sent, yet the finally block still logs
		// RETURN. An empty string is not null, so it is still sent.
		if ( filterString == null)
		{
			return;
		}
			
		CDSSXMLCommand command = new CDSSXMLCommand();
		
		command.OpenCommand();
		command.OpenTag("wsch");
		command.SessionID(sessionId);
		command.CloseTag();
		command.Node(filterString);
		command.CloseNode("wsch");
		command.CloseCommand();
		
		CDSSMsg commandReturn = CDSSMsg.getInstance();
		
		command.Execute(sessionId, commandReturn, 0);
		
		int retcode = commandReturn.getResultCode();
		if ( retcode < 0)
		{
			String msg;
			
			commandReturn.MsgBegin();
			
			try
			{
				msg = commandReturn.UnPackString();
			}
			// there are some error messages not defined in error XML. get error string from 
			// local error xmls.
			catch(MSTRWebAPIException e)
			{
				msg = ErrorMsgLib.getAndFormatString(retcode);
			}
			
			MSTRWebAPIException e = new MSTRWebAPIException(msg, retcode); 
			Log.logger.logp(Level.SEVERE, CLASSNAME, "Schedule", "EXCEPTION", e);
        	throw e;
		}
		else
		{
			commandReturn.MsgBegin();
			// A successful reply carries an integer status rather than a string.
			int str1 = commandReturn.UnPackInt();
			
			// A status of zero or above returns normally. A negative status that is not equal to
			// the constant raises an exception.
			if( str1 < 0)
			{
				if ( str1 != DSSPROCESS_S_SEND_TO_USER_OUTMSG  )
				{
					// The thrown exception uses this fixed code and its local message, not the
					// status that was unpacked.
					String msg = ErrorMsgLib.getAndFormatString(-2147205473);
					MSTRWebAPIException e = new MSTRWebAPIException(msg, -2147205473);  
					Log.logger.logp(Level.SEVERE, CLASSNAME, "Schedule", "EXCEPTION", e);
        			throw e;
				}
			}
		}
		
	 } catch (MSTRWebAPIException e) { 
		 Log.logger.throwing(CLASSNAME, "Schedule", e);
		throw (e);
	 } catch (RuntimeException e) {
		 Log.logger.throwing(CLASSNAME, "Schedule", e);
		throw (e);
	 } finally {
		if (Log.logger.isLoggable(Level.FINE)) {
		    Log.logger.logp(Level.FINE, CLASSNAME, "Schedule", "RETURN");
		}
	 } 
}

/**
 * Works like Schedule, but with a "uwsc" request: a null filterString sends nothing, and the
 * reply's integer status is checked in the same way.
 */
public void Unschedule(String sessionId, String filterString)
	throws MSTRWebAPIException
{
	if (Log.logger.isLoggable(Level.FINE)) 
	{
	    Log.logger.logp(Level.FINE, CLASSNAME, "Unschedule",
	    				"ENTRY",
	    				new String[] {sessionId, filterString});
	}
	try
	{
		// As in Schedule, null means nothing is sent, but an empty filter string still goes to the
		// server.
		if ( filterString == null)
		{
			return;
		}
				
		CDSSXMLCommand command = new CDSSXMLCommand();
		
		command.OpenCommand();
		command.OpenTag("uwsc");
		command.SessionID(sessionId);
		command.CloseTag();
		command.Node(filterString);
		command.CloseNode("uwsc");
		command.CloseCommand();
		
		CDSSMsg commandReturn = CDSSMsg.getInstance();
		
		command.Execute(sessionId, commandReturn, 0);
		
		int retcode = commandReturn.getResultCode();
		if ( retcode < 0)
		{
			String msg;

			commandReturn.MsgBegin();
			
			try
			{
				msg = commandReturn.UnPackString();
			}
			// there are some error messages not defined in error XML. get error string from 
			// local error xmls.
			catch(MSTRWebAPIException e)
			{
				msg = ErrorMsgLib.getAndFormatString(retcode);
			}
			
			MSTRWebAPIException e = new MSTRWebAPIException(msg, retcode);
			Log.logger.logp(Level.SEVERE, CLASSNAME, "Unschedule", "EXCEPTION", e);
        	throw e;
		}
		else
		{
			commandReturn.MsgBegin();
			// A negative status is only turned into an exception if it differs from the constant.
			// Zero and positive values are accepted.
			int str1 = commandReturn.UnPackInt();
			
			if( str1 < 0)
			{
				if ( str1 != DSSPROCESS_S_SEND_TO_USER_OUTMSG  )
				{
					// The same fixed code and local message as in Schedule are used, so both
					// methods report a rejected status in the same way.
					String msg = ErrorMsgLib.getAndFormatString(-2147205473);
					MSTRWebAPIException e = new MSTRWebAPIException(msg, -2147205473);
					Log.logger.logp(Level.SEVERE, CLASSNAME, "Unschedule", "EXCEPTION", e);
        			throw e;
				}
			}
		}
		
	 } catch (MSTRWebAPIException e) { 
		 Log.logger.throwing(CLASSNAME, "Unschedule", e);
		throw (e);
	 } catch (RuntimeException e) {
		 Log.logger.throwing(CLASSNAME, "Unschedule", e);
		throw (e);
	 } finally {
		if (Log.logger.isLoggable(Level.FINE)) {
		    Log.logger.logp(Level.FINE, CLASSNAME, "Unschedule", "RETURN");
		}
	 } 
}

/**
 * Works like GetSchedules but adds an fg attribute before bb and bc. It returns the reply string.
 */
public String GetSchedules2(String sessionId, String postData, int fg, int bb, int bc)
	throws MSTRWebAPIException
{
	String result = null;
	if (Log.logger.isLoggable(Level.FINE)) 
	{
	    Log.logger.logp(Level.FINE, CLASSNAME, "GetSchedules2",
	    				"ENTRY",
	    				new String[] {sessionId, postData, String.valueOf(fg), String.valueOf(bb), String.valueOf(bc)});
	}
	try
	{
		CDSSXMLCommand command = new CDSSXMLCommand();
		
		command.OpenCommand();
		command.OpenTag("gsc");
		command.SessionID(sessionId);
		// fg is always written, including when it is 0, so a caller cannot leave it out the way
		// GetSchedules does.
		command.Attribute("fg",fg);
		command.Attribute("bb",bb);
		command.Attribute("bc",bc);
		command.CloseTag(); 
		// postData is written as the body of the "gsc" element, the same as in GetSchedules.
		command.Node(postData);
		command.CloseNode("gsc");
		command.CloseCommand();
		
		CDSSMsg commandReturn = CDSSMsg.getInstance();
		
		command.Execute(sessionId, commandReturn, 0);
		
		int retcode = commandReturn.getResultCode();
		if ( retcode < 0)
		{
			String msg;
			
			commandReturn.MsgBegin();
			
			try
			{
				msg = commandReturn.UnPackString();
			}
			// there are some error messages not defined in error XML. get error string from 
			// local error xmls.
			catch(MSTRWebAPIException e)
			{
				msg = ErrorMsgLib.getAndFormatString(retcode);
			}
			
			MSTRWebAPIException e = new MSTRWebAPIException(msg, retcode); 
			Log.logger.logp(Level.SEVERE, CLASSNAME, "GetSchedules2", "EXCEPTION", e);
        	throw e;
		}
		else
		{
			commandReturn.MsgBegin();
			String str = commandReturn.UnPackString();
			
			result = str;
			return result;
		}
		
	 } catch (MSTRWebAPIException e) { 
		 	Log.logger.throwing(CLASSNAME, "GetSchedules2", e);
			throw (e);
	 } catch (RuntimeException e) {
		 	Log.logger.throwing(CLASSNAME, "GetSchedules2", e);
			throw (e);
	 } finally {
		if (Log.logger.isLoggable(Level.FINE)) {
		    Log.logger.logp(Level.FINE, CLASSNAME, "GetSchedules2", "RETURN", result);
		}
	 } 
}

}
