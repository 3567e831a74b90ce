package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebInboxSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebResultSetInstance;
import com.ralrerix.web.tasks.AbstractBaseTask;
import com.ralrerix.web.tasks.AnswerPromptsTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.webapi.MSTRWebAPIException;

/**
 * Duplicates an existing report or document message and returns
 * the result block of the new message.
 */
public class MobileDuplicateMessageTask extends AbstractBaseTask {

	/**
	 * Creates the task and registers its parameters.
	 */
	public MobileDuplicateMessageTask(){
		super("This task allows the caller to duplicate an existing message ID (for a report or document).");
		addSessionStateParam(false, null);
		addMessageIDParam(true, null);
		objectTypeParam = addParameterMetadata("objectType",
				"The type of object that created the message: report (3) or document (55). See EnumDSSXMLObjectTypes for details.",
				true, null);
	}
	
	/**
	 * Link to the Object Types parameter.
	 */
	private TaskParameterMetadata objectTypeParam;
	
	/**
	 * Duplicates the requested message and writes its result block.
	 */
	public void processRequest(TaskRequestContext context, TaskOutput taskOutput) throws TaskException{
		try{
			RequestKeys requestKeys = context.getRequestKeys();
			checkForRequiredParameters(requestKeys);
			WebIServerSession session = context.getWebIServerSession(sessionStateParam.getName(), null);
			WebObjectsFactory factory = session.getFactory();
			String messageId = msgIDParam.getValue(requestKeys);
			// A non-numeric objectType throws NumberFormatException, caught below and reported as
			// a malformed request.
			int objectType = Integer.valueOf(objectTypeParam.getValue(requestKeys));
			// Validation runs before the inbox is touched, so a bad message ID or type never
			// reaches duplicateMessage.
			AnswerPromptsTask.validateMessage(messageId, objectType, factory);
			WebInboxSource inbox = factory.getInboxSource();
			String duplicateID = inbox.duplicateMessage(messageId, 0);
			// The duplicate's instance is fetched through the shared prompt task helper before its
			// result block is built.
			WebResultSetInstance wrsi = AnswerPromptsTask.getResultSetInstance(factory, duplicateID, -1, objectType);
						
			context.setRootBlock(
				context.createMessageResultBlock(wrsi),
				taskOutput.getPrimaryContent(true)
			);
		}catch (NumberFormatException e) {
			throw new TaskRequestMalformedException("The caller specified an invalid object type: invalid number." );
		}catch (WebObjectsException e) {
			throw new TaskInternalException(e);
		}catch (MSTRWebAPIException e){
			throw new TaskInternalException(e);
		}catch (IllegalArgumentException e) {
			throw new TaskRequestMalformedException(e.getMessage());
		}
	}
	
}
