/*
 * Replaces an existing mobile configuration with a new XML definition. It checks the required
 * parameters, reads the configuration ID and the XML from the request keys, and calls
 * updateConfiguration on the MobileConfigurationManager singleton. No output is produced. A
 * MobileConfigurationException receives the browser locale from the app context and is rethrown
 * inside a TaskInternalException.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.app.mobile.config.MobileConfigurationException;
import com.ralrerix.web.app.mobile.config.MobileConfigurationManager;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

/**
 * This task updates an existing mobile configuration.
 */
public class UpdateMobileConfigurationTask extends AbstractMobileConfigurationTask
{
    // Names of the task parameters.
    
    private static final String PARAM_NAME_CONFIGURATION_ID = "configurationID";
    private static final String PARAM_NAME_CONFIGURATION_XML = "configurationXML";
    
    /** The ID of the configuration to update. */
    private final TaskParameterMetadata _configurationIDParam = 
        addParameterMetadata(PARAM_NAME_CONFIGURATION_ID,
                             "The ID of the configuration to update.",
                             true, null);

    /** The new XML representation of the configuration. */
    private final TaskParameterMetadata _configurationXMLParam = 
        addParameterMetadata(PARAM_NAME_CONFIGURATION_XML,
                             "The new XML representation of the configuration.",
                             true, null);
    
    /**
     * Both parameter metadata fields are initialized just after this super call returns, so they
     * are registered by the end of construction.
     */
    public UpdateMobileConfigurationTask()
    {
        super("Updates an existing mobile configuration.");
    }

    @Override
    public void processRequest(TaskRequestContext requestCtx, MarkupOutput output) throws TaskException
    {
        RequestKeys requestKeys = requestCtx.getRequestKeys();
        // Both parameters are marked required with a null default; this check comes before reading
        // them.
        checkForRequiredParameters(requestKeys);

        String configurationID = _configurationIDParam.getValue(requestKeys);
        String configurationXML = _configurationXMLParam.getValue(requestKeys);

        try
        {
            MobileConfigurationManager.getInstance()
                                      .updateConfiguration(configurationID, 
                                                           configurationXML);
        }
        catch (MobileConfigurationException mcx)
        {
            // This path works only when the request context is an AppTaskRequestContext. The
            // locale is applied to the original exception before it becomes the wrapped cause.
            mcx.setDefaultLocale(getBrowserLocale(( (AppTaskRequestContext) requestCtx ).getAppContext()));
            throw new TaskInternalException(mcx);
        }
    }
}
