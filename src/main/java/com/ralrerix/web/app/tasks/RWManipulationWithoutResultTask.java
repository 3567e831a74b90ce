/*
 * Adds a retrieveData boolean parameter to the manipulation task. When it is false, collectData
 * only polls the instance status and serializeResult writes nothing. When it is true, both defer
 * to RWManipulationTask.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;

/**
 * This class is similar to the RWManipulationTask, but can disable retrieving the result set.
 */
public class RWManipulationWithoutResultTask extends RWManipulationTask
{
    protected final static String PARAM_NAME_RETRIEVE_DATA = "retrieveData";    
    protected final static String PARAM_DESC_RETRIEVE_DATA = "Boolean value specifying whether this task should retrieve the results of the manipulation";   

    private TaskParameterMetadata retrieveData;

    public RWManipulationWithoutResultTask() {
        super();
        // Defaults to Boolean.TRUE with type "boolean", so a request without retrieveData behaves
        // like RWManipulationTask.
        retrieveData = addParameterMetadata(PARAM_NAME_RETRIEVE_DATA, 
			PARAM_DESC_RETRIEVE_DATA, false, Boolean.TRUE, "boolean", null);
    }

    @Override
    protected void collectData(BeanTaskRequestContext requestContext) throws TaskException
    {
        if(!retrieveData.getBooleanValue(requestContext.getRequestKeys()))
        {
            try
            {
                RWInstance instance = ((RWBean)requestContext.getWebBean()).getRWInstance();
                if(instance != null)
                {
                    // Only pollStatusOnly runs, and the parent's collectData, with its retry and
                    // message handling, is bypassed; a null instance is skipped.
                    instance.pollStatusOnly();
                }
            }
            catch (WebObjectsException wbe)
            {
                // Object and bean errors are both wrapped in a plain TaskException.
                throw new TaskException(wbe);
            }
            catch (WebBeanException wbe)
            {
                throw new TaskException(wbe);
            }
        }
        else
        {
            super.collectData(requestContext);
        }
    }

    @Override
    protected void serializeResult(BeanTaskRequestContext requestcontext, TaskOutput taskoutput) throws TaskException
    {
        // When retrieveData is false, no content is written to taskoutput.
        if (retrieveData.getBooleanValue(requestcontext.getRequestKeys()))
        {
            super.serializeResult(requestcontext, taskoutput);
        }
    }
}
