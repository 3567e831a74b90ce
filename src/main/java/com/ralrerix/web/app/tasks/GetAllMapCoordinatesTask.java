/*
 * Returns the map coordinates of every configured shape file as properties of one BaseBlock, each
 * named by its file name. A valid server session must be present. File names must end in .html,
 * and the first name that does not aborts the request.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.ShapeFileMaps;
import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.transforms.VisualizationsHelper;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

public class GetAllMapCoordinatesTask extends AbstractAppTask{

	private static final String TASK_DESC = "This task returns all the shape coordinates used by VI ImageLayout";

	// Log info related constants
	private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.GetAllMapCoordinatesTask";
	
	public GetAllMapCoordinatesTask() {
		this(TASK_DESC);
	}
	
	public GetAllMapCoordinatesTask(String description) {
		super(description);

		addSessionStateParam(false, null);
	}

	@Override
	public void processRequest(TaskRequestContext request, TaskOutput out) throws TaskException {
		checkForRequiredParameters(request.getRequestKeys());

		// The session is resolved from the sessionState and sessionID keys. Without one, the
		// message is written to the response before the exception is thrown.
		WebIServerSession session = request.getWebIServerSession("sessionState", "sessionID");
		if(session == null){
			String msg = "Invalid IServer Session";
			out.getPrimaryContent(true).append(msg);
			throw new TaskException(msg);
		}

		AppTaskRequestContext context = (AppTaskRequestContext) request;		
		AppContext appContext = context.getAppContext();
		ShapeFileMaps shapes = appContext.getPageManager().getShapeFileMaps();

		Block result = request.getRootBlock("BaseBlock", out.getPrimaryContent(true));
		
		// Shape files are processed in index order, so blocks added before an invalid name are
		// already in the result when the request aborts.
		for(int i = 0; i< shapes.size(); i++){
			String shapeFile = shapes.getShapeFileMap(i).getShapeFile();
			
			// Only .html shape files are accepted
		    if (!shapeFile.endsWith(".html")) {
	    		throw new TaskRequestMalformedException("Invalid file name");
		    }

			try{
				// Failures for a single file are logged at WARNING and skipped, so the other files
				// still appear.
				result.setOrCreateProperty(shapeFile, "Block", VisualizationsHelper.getMapCoordsFromFile(shapeFile, request.getContainerServices()));
			}catch (Exception e) {
				Log.logger.logp(Level.WARNING, CLASS_NAME, "processRequest", "EXCEPTION", e);
			}
			
		}
	}
}
