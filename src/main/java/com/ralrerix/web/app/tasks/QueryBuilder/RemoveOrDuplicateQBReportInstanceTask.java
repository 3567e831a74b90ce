/*
 * Either duplicates or removes a report instance named by message ID, chosen by the add parameter.
 * For add, GetCommand sends a dupri_in_emma command over the server session and uses the reply
 * text as the new msgid. Otherwise the inbox message is removed and the original ID is echoed
 * back. Both paths answer with a MSG_ID block.
 */
package com.ralrerix.web.app.tasks.QueryBuilder;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.tasks.AbstractAppTask;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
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

public class RemoveOrDuplicateQBReportInstanceTask extends AbstractAppTask {

	private static final String TASK_DESC = "Task to remove or duplicate an existing QueryBuilder report instance. This is used when editing an WQB EMMA table or Hadoop aggregation";
	
	private static final String PARAM_MESSAGE_ID = "messageID";
	private static final String PARAM_TO_ADD = "add";

	protected TaskParameterMetadata messageIDTaskParam;
	protected TaskParameterMetadata toAddTaskParam;

	public RemoveOrDuplicateQBReportInstanceTask(String taskDesc) {
		super(taskDesc);

		addSessionStateParam(false, null);
		messageIDTaskParam = addParameterMetadata(PARAM_MESSAGE_ID, "report instance message id", true, "");
		// Optional with a default of true, so the task duplicates unless add is given otherwise.
		toAddTaskParam = addParameterMetadata(PARAM_TO_ADD, "whether to duplicate a report instance or remove", false, true);
				
	} // end constructor

	public RemoveOrDuplicateQBReportInstanceTask() {
		this(TASK_DESC);
	}

	@Override
	public void processRequest(TaskRequestContext requestContext,
			TaskOutput output) throws TaskException {

		RequestKeys requestKeys = requestContext.getRequestKeys();
		checkForRequiredParameters(requestKeys);
		WebIServerSession isession = requestContext.getWebIServerSession(
				"sessionState", null);
		String messageID = messageIDTaskParam.getValue(requestKeys);
		// Boolean.valueOf returns true only for a case-insensitive "true". For example, "yes" or
		// "1" selects removal.
		Boolean toAdd = Boolean.valueOf(toAddTaskParam.getValue(requestKeys));
		
		try {
		    if (toAdd) {
		        String dupMsgID = null;
		        dupMsgID = GetCommand(isession.getSessionID(false), messageID);
		        // A null reply leaves the response without a result block.
		        if (dupMsgID != null) {
                    Block result = BlockFactory.getInstance().newBlock();           
                    result.setName("MSG_ID");
                    result.setOrCreateProperty("msgid", "String", dupMsgID);
                    requestContext.setRootBlock(result, output
                        .getPrimaryContent(true));
                }    
		    }
		    else {       		    
		        // The removed ID is echoed back, so the caller gets the same MSG_ID block shape on
		        // both paths.
		        isession.getFactory().getInboxSource().removeInboxMessage(messageID);
                Block result = BlockFactory.getInstance().newBlock();           
                result.setName("MSG_ID");
                result.setOrCreateProperty("msgid", "String", messageID);
		        requestContext.setRootBlock(result, output
		                .getPrimaryContent(true));
		    }
		} catch (WebObjectsException e1) {
			throw new TaskException(e1);
		}
		

		
	}// end method processRequest

	/**
	 * Adds dupri_in_emma inside the four open elements, with the first 32 characters of the
	 * session ID and the message ID. A session ID shorter than 32 characters throws here. Unlike
	 * RemapObjectTask, the result is read from the out-parameter wrapper, not from
	 * sendXMLCommand's return value.
	 */
	private String GetCommand(String sID, String messageID)
			throws TaskException {

		XMLBuilder xmlBuilder = this.basicXMLBbuilder();

		xmlBuilder.addChild("dupri_in_emma");
		xmlBuilder.addAttribute("sid", sID.substring(0, 32));
		xmlBuilder.addAttribute("mid", messageID);
		xmlBuilder.closeAll();
		try {
			StringWrapper outXMLStrWrapper = new StringWrapper();
		    IntWrapper pXMLLengthWrap = new IntWrapper();

			DSSXMLClassFactory.getServerSessionInstance()
					.sendXMLCommand(xmlBuilder.toString(), sID, null, 0L,
					pXMLLengthWrap, outXMLStrWrapper);
			return outXMLStrWrapper.toString();
		} catch (MSTRWebAPIException e) {
			throw new TaskException(e);
		}
	}

	/**
	 * Leaves st, sst, st and cmd open, so the caller must add the command element and then
	 * closeAll.
	 */
	private XMLBuilder basicXMLBbuilder() {
		XMLBuilder xmlBuilder = new XMLBuilder();

		xmlBuilder.addChild("st");
		xmlBuilder.addChild("sst");
		xmlBuilder.addChild("st");
		xmlBuilder.addChild("cmd");
		return xmlBuilder;
	}

} // end task
