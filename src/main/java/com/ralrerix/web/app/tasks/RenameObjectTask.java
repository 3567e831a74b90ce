/*
 * Renames a metadata object using an ID, type and new name taken from the request. The constructor
 * registers the session-state parameter and the three required parameters. processRequest checks
 * the required parameters and takes the object source from the request's server session. It then
 * calls moveObject with the ID, the integer type and the new name, writing no output.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectSource;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

public class RenameObjectTask extends AbstractAppTask{

	public static final String PARAM_OBJECTID = "objectid"; // The object id
		// to be
		// renamed
	public static final String PARAM_OBJECTTYPE = "objecttype"; // The object
	// type
	// to be
	// renamed
	public static final String PARAM_OBJECTNAME = "objectname"; // The new
	// object
	// name

	
	protected TaskParameterMetadata objectIDTaskParam = null;
	/**
	 * Set once in the constructor and read in processRequest.
	 */
	protected TaskParameterMetadata objectTypeTaskParam = null;
	protected TaskParameterMetadata objectNameTaskParam = null;
	
	public RenameObjectTask()
	{
		super("This task rename the object in the metadata");
		
		addSessionStateParam(false, null);

		// All three parameters are required; the ID is typed guid and the name simplestring, both
		// with empty defaults.
		objectIDTaskParam = addParameterMetadata(PARAM_OBJECTID, "The object id to be renamed", true, "", "guid",
				null);
		// The type has a null default and is read as an int in processRequest.
		objectTypeTaskParam = addParameterMetadata(PARAM_OBJECTTYPE, "The object type to be renamed", true,
				null, "int", null);
		objectNameTaskParam = addParameterMetadata(PARAM_OBJECTNAME, "The object name to be renamed", true,
				"", "simplestring", null);
	}
	
    public void processRequest(TaskRequestContext context,
            TaskOutput taskOutput) throws TaskException {
		super.processRequest(context, taskOutput);

        RequestKeys requestKeys = context.getRequestKeys();
        // Missing required parameters fail here, before the session is looked up.
        checkForRequiredParameters(requestKeys);
        // get WebObjectSource which will perform the operation
        WebIServerSession session = context.getWebIServerSession(
                sessionStateParam.getName(), null);
        // The object source comes from the session named by the session-state parameter.
        WebObjectsFactory objFactory = session.getFactory();
        WebObjectSource objSource = objFactory.getObjectSource();

        // The rename is carried out through moveObject, with the new name as its third argument;
        // its failures become internal errors.
        try {
            // perform the operation
            objSource.moveObject(objectIDTaskParam.getValue(requestKeys),
                    objectTypeTaskParam.getIntValue(requestKeys), objectNameTaskParam.getValue(requestKeys));
        } catch (WebObjectsException e) {
            throw new TaskInternalException(e);
        }
		
	}

}
