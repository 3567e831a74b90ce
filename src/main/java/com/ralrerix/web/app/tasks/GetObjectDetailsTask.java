/*
 * Looks up one object by ID and type in the current I-Server session and writes a small XML
 * fragment describing it. The fragment is an oi element with the object's id and a nested path
 * element filled by ObjectPathHelper. A missing session is a malformed request. A non-numeric
 * type, a lookup failure or an IllegalArgumentException from the object source become internal
 * task errors. The XML is appended to the task output's primary content rather than set as a root
 * block.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.xml.XMLBuilder;
import com.ralrerix.web.app.utils.ObjectPathHelper;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

/**
 * This task loads the objects' detailed infomation.
 */
public class GetObjectDetailsTask extends AbstractAppTask {
	
	private static final String PARAM_NAME_OBJECT_TYPE = "objectType";
	private final TaskParameterMetadata objectTypeParam;
	
	public GetObjectDetailsTask() {
		super("This task loads the objects' detailed infomation.");
		

		addSessionStateParam(false, null);
		objectIDParam = addParameterMetadata("objectID", "The object ID.", true, null, "guid", null);
		objectTypeParam = addParameterMetadata(PARAM_NAME_OBJECT_TYPE, "The object type.", true, null, "int", null);
	}
	
	@Override
    public void processRequest(TaskRequestContext trc, TaskOutput taskOutput) throws TaskException {
		AppTaskRequestContext appTrc = (AppTaskRequestContext)trc;
		RequestKeys reqKeys = appTrc.getRequestKeys();
		checkForRequiredParameters(reqKeys);
		
		// The session is resolved from the sessionState parameter registered in the constructor. A
		// null result means no session could be obtained.
		WebIServerSession session = appTrc.getWebIServerSession("sessionState", null);
		if (session == null) {
			throw new TaskRequestMalformedException("Unable to obtain I-Server session.");
		}

		String objectID = objectIDParam.getValue(reqKeys);
		int objectType = 0;
		try {
			// The type arrives as text and is parsed here. For example, "3" gives 3, while "abc"
			// is reported with the raw text quoted in the error message.
			objectType = Integer.parseInt(objectTypeParam.getValue(reqKeys));
		} catch (NumberFormatException ex) {
			throw new TaskInternalException(0, String.format("Invalid object type value: \"%s\".", objectTypeParam.getValue(reqKeys)));
		}
		
		
		WebObjectsFactory wof = session.getFactory();
		WebObjectInfo oi;
		try {
			 oi = wof.getObjectSource().getObject(objectID, objectType);
		} catch (WebObjectsException ex) {
			throw new TaskInternalException(ex);
		} catch (IllegalArgumentException ex) {
			// objectType is the already parsed int, so this message shows the numeric value rather
			// than the original text.
			throw new TaskInternalException(0, String.format("The inputted parameter is not correct: objectID=\"%s\", objectType=\"%s\".", objectID, objectType));
		}
		MarkupOutput out = taskOutput.getPrimaryContent(true);
		XMLBuilder xml = new XMLBuilder();
		// oi is opened first, and path is then opened inside it, so the rendered path becomes a
		// child of oi.
		xml.addChild("oi");
		xml.addAttribute("id", oi.getID());
		xml.addChild("path");
		
		// Path rendering is best effort. If it throws, the path element keeps whatever was written
		// before the failure, and the response still succeeds.
		try {
			ObjectPathHelper.renderObjectPath(xml, oi, appTrc.getAppContext(), true);
		} catch (WebObjectsException objectsException) {
			// ignore
		}
		
		// closeAll ends the open path and oi elements before the builder is appended to the
		// output.
		xml.closeAll();
	    out.append(xml);
	}
}
