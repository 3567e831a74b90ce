/*
 * Supplies the graph-properties base task with the WebGraph of one grid/graph unit of an RW
 * instance. The instance comes from the message ID and the unit from the required docGridKey.
 * Enhanced graph XML is turned on before polling, and a status of 2 or 3 stops the task.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebGraph;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.rw.RWGridGraphDef;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;

/**
 * This Task returns graph properties for a specific grid in a Report Services Document,
 * identified by its key (docGridKey).
 */
public class GetRWGraphPropertiesTask extends AbstractGetGraphPropertiesTask{
    
	protected static final String PARAM_NAME_GRID_KEY = "docGridKey";
	private TaskParameterMetadata docGridKeyParam; 

    public GetRWGraphPropertiesTask(){
        super("This Task returns graph properties data for a specific grid in a Report Services document.");
        // docGridKey is required and typed "simplestring"; its value is passed to findUnit as the
        // unit key.
        docGridKeyParam = addParameterMetadata(PARAM_NAME_GRID_KEY, "String key that specifies the grid to inspect.", true, null, "simplestring", null);
    }
    
	@Override
	protected WebGraph getGraphObject(WebObjectsFactory webObjectsFactory, RequestKeys reqKeys) throws WebObjectsException, TaskException{
		RWInstance rwInstance = webObjectsFactory.getRWSource().getInstance(msgIDParam.getValue(reqKeys));
		
		// request graph data in enhanced XML format
		rwInstance.getGridGraphSettings().setEnhancedGraphXMLEnabled(true);
		
		int status = rwInstance.pollStatus();
		// Only statuses 2 and 3 are rejected; every other status proceeds to the unit lookup.
		if (status == 2 || status == 3) {
			throw new TaskException("Task unable to acquire template");
		}
		// The unit found by the key is cast to RWGridGraphDef, and its view instance supplies the
		// graph.
		RWGridGraphDef rwUnit = (RWGridGraphDef) rwInstance.getDefinition().findUnit(docGridKeyParam.getValue(reqKeys));
		return rwUnit.getViewInstance().getGraphObject();
	}

}
