/*
 * Sends a baaj XML command for one report instance, named by its message ID, over the current
 * session. It appends the reply to the primary content exactly as received, with no conversion or
 * wrapping. getIRRAttributesTaskXML builds the command inside the st/sst/st/cmd envelope.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.xml.XMLBuilder;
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

/**
 * Task to grab qualified attributes from the emma cube to build a filter for the incremental refresh report
 */
public class DIGetEmmaIRRAttributesTask extends AbstractAppTask {
	private static final String TASK_DESC="This task retrieves qualified attributes in the EMMA cube that can be used to build filters for incremental refresh report" ;
	
	
	public static final String PARAM_MSG_ID= "msgid";

	protected TaskParameterMetadata msgidTaskParam;


	public DIGetEmmaIRRAttributesTask(String desc) {
		super(desc);
		addSessionStateParam(false, null);
			
		// This parameter is required, so checkForRequiredParameters runs before the value is read.
		msgidTaskParam=addParameterMetadata(PARAM_MSG_ID, "the messageid of the emma cube report instance", true, null, "guid", null);

	}

	public DIGetEmmaIRRAttributesTask() {
		this(TASK_DESC);
	}
	
	@Override
	public void processRequest(TaskRequestContext context, TaskOutput output)throws TaskException {
		RequestKeys keys = context.getRequestKeys();
		checkForRequiredParameters(keys);
		
		String msgId = msgidTaskParam.getValue(keys);

		WebIServerSession iserverSession = context.getWebIServerSession("sessionState", null);
		
		try {
			String sessionId = iserverSession.getSessionID(false);
			
			String xml = getIRRAttributesTaskXML(msgId, sessionId);
			
			// Whatever text the command returns becomes the task's entire output.
			String tasklistXML=DSSXMLClassFactory.getServerSessionInstance().sendXMLCommand(xml, sessionId, null, 0L, new IntWrapper(), new StringWrapper());
			
			
			output.getPrimaryContent(true).append(tasklistXML);

			
		} catch (MSTRWebAPIException e) {
			throw new TaskException(e);
		} catch (WebObjectsException e) {
			throw new TaskException(e);
		}
		
	}
	
	/**
	 * The sid attribute takes the first 32 characters of the session ID; a shorter ID makes
	 * substring throw StringIndexOutOfBoundsException.
	 */
	private String getIRRAttributesTaskXML(String msgId, String sessionId) throws TaskException {
		XMLBuilder builder = new XMLBuilder();
		
		builder.addChild("st");
		builder.addChild("sst");		
		builder.addChild("st");
		builder.addChild("cmd");
		
		builder.addChild("baaj");
		builder.addAttribute("sid", sessionId.substring(0, 32));
		builder.addAttribute("mid", msgId);

		builder.closeAll();
		return builder.toString();
	}	
}
