package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.rw.RWGridGraphDef;
import com.ralrerix.web.objects.rw.RWUnitDef;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;

/**
 * This Task returns data formatting information for a specific grid in a Report Services Document,
 * identified by its key (docGridKey). Returns no template if the key does not match a unit.
 */
public class GetRWGridFormatTask extends AbstractGetGridFormatTask {
	private TaskParameterMetadata docGridKeyParam;
    protected static final String PARAM_NAME_GRID_KEY = "docGridKey";

    public GetRWGridFormatTask(){
    	super("This Task returns grid formatting data for a specific grid in a Report Services document.");
        docGridKeyParam = addParameterMetadata(PARAM_NAME_GRID_KEY, "String key that specifies the grid to inspect.", true, null, "simplestring", null);
    }


	@Override
	WebTemplate getTemplate(WebObjectsFactory wof, RequestKeys reqKeys)
			throws WebObjectsException, TaskException {
		// A key matching no unit returns null rather than throwing; a matched unit is still cast
		// to RWGridGraphDef unchecked.
		RWUnitDef unitDef = wof.getRWSource().getInstance(msgIDParam.getValue(reqKeys)).getDefinition().findUnit(docGridKeyParam.getValue(reqKeys));
		if (null != unitDef){
			return ((RWGridGraphDef)unitDef).getViewInstance().getTemplate();
		}
		return null;
	}
}
