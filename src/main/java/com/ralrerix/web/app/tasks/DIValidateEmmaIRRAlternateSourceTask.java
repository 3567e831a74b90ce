/*
 * Asks the server to validate one alternate source table against a report instance by sending a
 * raw XML command. processRequest reads the required table ID and message ID and fetches the
 * session ID. It passes the command from getValidateTaskXML to the server session's sendXMLCommand
 * and appends the reply string unchanged to the primary output.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.DSSXMLClassFactory;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;
import com.ralrerix.webapi.StringWrapper;

public class DIValidateEmmaIRRAlternateSourceTask extends AbstractAppTask {

	private static final String TASK_DESC = "task to validate column names and datatypes of Emma IRR alternate source";
	public static final String PARAM_TABLE_ID = "tbid";
	public static final String PARAM_MESSAGE_ID = "msgid";
	protected TaskParameterMetadata tableIDTaskParam;
	protected TaskParameterMetadata msgIDTaskParam;

	public DIValidateEmmaIRRAlternateSourceTask() {
		this(TASK_DESC);

	}

	public DIValidateEmmaIRRAlternateSourceTask(String s) {
		super(s);
		addSessionStateParam(false, null);
		tableIDTaskParam = addParameterMetadata(PARAM_TABLE_ID, "target emma table id", true, null, "guid", null);
		msgIDTaskParam = addParameterMetadata(PARAM_MESSAGE_ID, "report instance message id", true, null, "guid", null);
	}

	@Override
	public void processRequest(TaskRequestContext apptaskrequestcontext, TaskOutput taskoutput) throws TaskException {
		RequestKeys reqKeys = apptaskrequestcontext.getRequestKeys();
		// Both IDs are required, so the check runs before either is read into the command.
		checkForRequiredParameters(reqKeys);
		String _responseStr = null;
		String _msgID = msgIDTaskParam.getValue(reqKeys);
		String _targetTableID = tableIDTaskParam.getValue(reqKeys);
		WebIServerSession websession = apptaskrequestcontext.getWebIServerSession("sessionState", null);
		try {
			String _sessionID = websession.getSessionID(false);
			// The same session ID goes inside the command and into the call's session argument;
			// the int and string wrappers are created per call and not read afterwards.
			_responseStr = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(
					getValidateTaskXML(_msgID, _sessionID, _targetTableID),
					_sessionID, null, 0L, new IntWrapper(), new StringWrapper());
		} catch (MSTRWebAPIException e) {
			// API failures from sendXMLCommand and session failures from getSessionID are both
			// wrapped as TaskException.
			throw new TaskException(e);
		} catch (WebObjectsException e) {
			throw new TaskException(e);
		}

		MarkupOutput localerrbuffermain = taskoutput.getPrimaryContent(true);
		// The server's reply is written verbatim, with no parsing or wrapping.
		localerrbuffermain.append(_responseStr);
	}

	/**
	 * Nests st > sst > st > cmd > eirr_vsf and puts the shortened session ID, message ID and table
	 * ID on the innermost element; closeAll closes all five.
	 */
	private String getValidateTaskXML(String msgid, String sessionid, String _tid) throws TaskException {
		XMLBuilder _xmlb = new XMLBuilder();
		_xmlb.addChild("st");
		_xmlb.addChild("sst");
		_xmlb.addChild("st");
		_xmlb.addChild("cmd");
		_xmlb.addChild("eirr_vsf");
		// Only the first 32 characters of the session ID are sent, so an ID shorter than 32
		// characters makes substring throw StringIndexOutOfBoundsException.
		_xmlb.addAttribute("sid", sessionid.substring(0, 32));
		_xmlb.addAttribute("mid", msgid);
		_xmlb.addAttribute("tbid", _tid);
		_xmlb.closeAll();
		return _xmlb.toString();
	}

}
