/*
 * Deletes one metadata object, identified by the request's object ID and integer object type,
 * through the session's object source; nothing is written to the output.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

/**
 * This Task deletes an object from metadata.
 * 
 */
public class DeleteObjectTask extends AbstractAppTask {

	private static final String PARAM_NAME_OBJECT_TYPE = "objectType";
	
	private TaskParameterMetadata       objectTypeParam;

	public DeleteObjectTask() {
		super("This Task deletes an object from metadata.");

        addSessionStateParam(false, null);
        addObjectIDParam(true, null);
        // Session state is optional; the object ID and type are required, and the type is read
        // later as an int.
        objectTypeParam = addParameterMetadata(PARAM_NAME_OBJECT_TYPE, "The Object Type of the object to delete.", true, null);
	}

	@Override
	public void processRequest(TaskRequestContext taskRequestContext,
			TaskOutput taskOutput) throws TaskException {

		// The base class handling runs first, before the required-parameter check.
		super.processRequest(taskRequestContext, taskOutput);
		RequestKeys reqKeys = taskRequestContext.getRequestKeys();
		checkForRequiredParameters(reqKeys);
				
		// The session is looked up under the name registered by addSessionStateParam rather than a
		// literal.
		WebIServerSession iServerSession = taskRequestContext.getWebIServerSession(sessionStateParam.getName(), null);
		
        WebObjectSource objSrc = iServerSession.getFactory().getObjectSource();   

        try {
			// The ID and type are passed together to deleteObject; an object-layer failure is
			// wrapped as TaskInternalException.
			objSrc.deleteObject(objectIDParam.getValue(reqKeys), objectTypeParam.getIntValue(reqKeys));
		} catch (WebObjectsException e) {
			throw new TaskInternalException(e);
		}
	}

}
