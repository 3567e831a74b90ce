/*
 * Creates a mobile configuration from the XML in the required configurationXML parameter. It uses
 * the MobileConfigurationManager singleton and appends the manager's returned string to the markup
 * output. A MobileConfigurationException is given the browser locale from the app context before
 * being wrapped in a TaskInternalException.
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
 * <p>
 * Task used to create a mobile configuration.
 * </p>
 * <p>
 * Required Parameters:
 * </p>
 * <ul>
 * <li>configurationXML - The XML representation of the configuration to
 * create.</li>
 * </ul>
 */
public class CreateMobileConfigurationTask
        extends AbstractMobileConfigurationTask
{
    private static final String PARAM_NAME_CONFIGURATION_XML = "configurationXML";

    /**
     * Registered during construction, so checkForRequiredParameters rejects requests without the
     * XML before the manager is called.
     */
    private final TaskParameterMetadata _configurationXMLParam = addParameterMetadata(PARAM_NAME_CONFIGURATION_XML, "The XML representation of the configuration to create.", true, null);

    public CreateMobileConfigurationTask()
    {
        super("Creates a new mobile configuration.");
    }

    /**
     * @see com.ralrerix.web.tasks.Task#processRequest(com.ralrerix.web.tasks.TaskRequestContext,
     *      com.ralrerix.web.tasks.TaskOutput)
     */
    public void processRequest(TaskRequestContext context, MarkupOutput output)
            throws TaskException
    {
        RequestKeys requestKeys = context.getRequestKeys();
        checkForRequiredParameters(requestKeys);

        String configurationXML = _configurationXMLParam.getValue(requestKeys);
        try{
            MobileConfigurationManager mobileConfigurationManager = MobileConfigurationManager.getInstance();
            output.append(mobileConfigurationManager.createConfiguration(configurationXML));
        } catch (MobileConfigurationException e) {
            // Casts the context to AppTaskRequestContext to reach the app context. The locale set
            // here is the default the exception uses for its message.
            e.setDefaultLocale(getBrowserLocale(((AppTaskRequestContext) context).getAppContext()));
            throw new TaskInternalException(e);
        }
    }
}
