/*
 * Returns the app's shape file maps for the VI image layout. processRequest requires an I-Server
 * session and serializes the page manager's ShapeFileMaps into an XML string through DOMSupport.
 * It then passes that string to the shared XML/JSON converter, which fills the task output.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.xml.DOMSupport;
import com.ralrerix.web.app.ShapeFileMaps;
import com.ralrerix.web.app.tasks.architect.XMLJSONFactory;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;

public class GetMapShapesTask extends AbstractAppTask
{
	private static final String TASK_DESC = "This task returns shapeFileMap xml used by VI ImageLayout";

	public GetMapShapesTask() {
		this(TASK_DESC);
	}

	/**
	 * Lets subclasses reuse the task with their own description, and registers the session state
	 * parameter as optional.
	 */
	public GetMapShapesTask(String description) {
		super(description);
		addSessionStateParam(false, null);
	}

	public void processRequest(TaskRequestContext context, TaskOutput output)
	throws TaskException {
		RequestKeys order = context.getRequestKeys();
		checkForRequiredParameters(order);

		WebIServerSession session = context.getWebIServerSession("sessionState","sessionID");
		// The session parameter is optional, so a missing session is only caught here. The error
		// text is written to the primary content before the exception is thrown.
		if(session == null){
			String errInfo = "Invalid IServer Session";
			output.getPrimaryContent(true).append(errInfo);
			throw new TaskException(errInfo);
		}

		ShapeFileMaps mapData = ((AppTaskRequestContext) context).getAppContext().getPageManager().getShapeFileMaps();
		DOMSupport domSupport = DOMSupport.newInstance();
		String result = domSupport.serialize(mapData.toXML(domSupport.newDocument()), true);

	   XMLJSONFactory.getInstance().getXMLJSONConverter().populateTaskOutputFromXML(context, output, result);
	}
}
