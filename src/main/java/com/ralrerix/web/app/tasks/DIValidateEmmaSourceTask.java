/*
 * Validates the sources of several selected tables against one report instance in a single XML
 * command to the server. processRequest fetches the session ID and lets getValidateTaskXML read
 * the table IDs and message ID from the request. It sends the command through the server session's
 * sendXMLCommand and appends the reply string as is to the primary output.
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

public class DIValidateEmmaSourceTask extends AbstractAppTask {

	private static final String TASK_DESC = "task to validate source for all selected tables in republish workflow";
	public static final String PARAM_TABLE_ID = "tbid";
	public static final String PARAM_MESSAGE_ID = "msgid";
	protected TaskParameterMetadata tableIDTaskParam;
	protected TaskParameterMetadata msgIDTaskParam;

	public DIValidateEmmaSourceTask() {
		this(TASK_DESC);
	}

	public DIValidateEmmaSourceTask(String s) {
		super(s);
		addSessionStateParam(false, null);
		// Declared as a string parameter but read as an array in getValidateTaskXML.
		tableIDTaskParam = addParameterMetadata(PARAM_TABLE_ID, "target emma table id array", true, null, "string",
				null);
		msgIDTaskParam = addParameterMetadata(PARAM_MESSAGE_ID, "report instance message id", true, null, "guid", null);
	}

	@Override
	public void processRequest(TaskRequestContext arequestcontext, TaskOutput taskoutput) throws TaskException {
		RequestKeys reqKeys = arequestcontext.getRequestKeys();
		checkForRequiredParameters(reqKeys);
		WebIServerSession iserverSession = arequestcontext.getWebIServerSession("sessionState", null);
		String _responseStr = null;
		try {
			// The session ID is needed both inside the command and as the session argument of
			// sendXMLCommand.
			String _sessionID = iserverSession.getSessionID(false);
			_responseStr = DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(
					getValidateTaskXML(_sessionID, reqKeys), _sessionID, null, 0L,
					new IntWrapper(), new StringWrapper());
		} catch (MSTRWebAPIException e) {
			throw new TaskException(e);
		} catch (WebObjectsException e) {
			throw new TaskException(e);
		}

		MarkupOutput localerrbuffermain = taskoutput.getPrimaryContent(true);
		localerrbuffermain.append(_responseStr);
	}

	private String getValidateTaskXML(String sessionid, RequestKeys reqKeys) throws TaskException {
		XMLBuilder _xmlb = new XMLBuilder();
		// getArrayValue splits the tbid value into one ID per table.
		String[] _oid = tableIDTaskParam.getArrayValue(reqKeys);
		_xmlb.addChild("st");
		_xmlb.addChild("sst");
		_xmlb.addChild("st");
		_xmlb.addChild("cmd");
		_xmlb.addChild("e_vsf");
		// Only the first 32 characters of the session ID go into sid; a shorter ID makes substring
		// throw.
		_xmlb.addAttribute("sid", sessionid.substring(0, 32));
		_xmlb.addAttribute("mid", msgIDTaskParam.getValue(reqKeys));
		// Each table ID adds one stb child with a did attribute, closed before the next, so IDs A
		// and B give two sibling stb elements under e_vsf; an empty array leaves e_vsf with no
		// children.
		for (int _ind = 0; _ind < _oid.length; _ind++) {
			_xmlb.addChild("stb");
			_xmlb.addAttribute("did", _oid[_ind]);
			_xmlb.closeElement();
		}
		_xmlb.closeAll();
		return _xmlb.toString();
	}

}
