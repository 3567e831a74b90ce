/*
 * Changes the properties of an existing mobile configuration. After the required-parameter check
 * it reads the configuration ID and a properties XML document from the request keys and passes
 * both to the MobileConfigurationManager singleton. Nothing is written to the output. A
 * MobileConfigurationException is given the browser locale taken from the app context and is
 * rethrown wrapped in a TaskInternalException.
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
 * This task updates properties of an existing mobile configuration.
 */
public class UpdateMobileConfigurationPropertiesTask extends AbstractMobileConfigurationTask
{
    // Names of the task parameters.
    
    private static final String PARAM_NAME_CONFIGURATION_ID = "configurationID";
    private static final String PARAM_NAME_CONFIGURATION_PROPERTIES_XML = "configurationPropertiesXML";
    
    /** The ID of the configuration to update. */
    private final TaskParameterMetadata _configurationIDParam = 
        addParameterMetadata(PARAM_NAME_CONFIGURATION_ID,
                             "The ID of the configuration to update.",
                             true, null);

    /** The XML representation of the updated configuration properties. */
    private final TaskParameterMetadata _configurationPropsXMLParam = 
        addParameterMetadata(PARAM_NAME_CONFIGURATION_PROPERTIES_XML,
                             "The XML representation of the updated configuration properties.",
                             true, null);
    
    /**
     * The field initializers that register both parameters run right after this super call
     * returns, so the metadata exists once construction completes.
     */
    public UpdateMobileConfigurationPropertiesTask()
    {
        super("Updates properties of an existing mobile configuration.");
    }

    @Override
    public void processRequest(TaskRequestContext requestCtx, MarkupOutput output) throws TaskException
    {
        RequestKeys requestKeys = requestCtx.getRequestKeys();
        // Runs before either value is read; both parameters are declared required with no default.
        checkForRequiredParameters(requestKeys);

        String configurationID = _configurationIDParam.getValue(requestKeys);
        String configurationPropsXML = _configurationPropsXMLParam.getValue(requestKeys);

        try
        {
            MobileConfigurationManager.getInstance()
                                      .updateConfigurationProperties(configurationID, 
                                                                     configurationPropsXML);
        }
        catch (MobileConfigurationException mcx)
        {
            // The cast requires the request context to be an AppTaskRequestContext. The locale is
            // set on the exception before it is wrapped, so the rethrown cause carries it.
            mcx.setDefaultLocale(getBrowserLocale(( (AppTaskRequestContext) requestCtx ).getAppContext()));
            throw new TaskInternalException(mcx);
        }
    }
}
