/*
 * Copies an existing mobile configuration under a new name. The task takes two required request
 * parameters, the source configuration's ID and the new name. It passes them to the shared
 * MobileConfigurationManager instance and appends whatever text that call returns straight to the
 * markup output. Configuration errors are given the browser's locale before they are rethrown as a
 * TaskInternalException.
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

public class DuplicateMobileConfigurationTask extends AbstractMobileConfigurationTask
{
    private static final String PARAM_NAME_CONFIGURATION_ID = "configurationID";
    private final TaskParameterMetadata _configurationIDParam =
        addParameterMetadata(PARAM_NAME_CONFIGURATION_ID, "The ID of the configuration to duplicate.", true, null);

    private static final String PARAM_NAME_CONFIGURATION_NAME = "configurationName";
    private final TaskParameterMetadata _configurationNameParam =
        addParameterMetadata(PARAM_NAME_CONFIGURATION_NAME, "The name of the new configuration.", true, null);

    public DuplicateMobileConfigurationTask()
    {
        super("Duplicates an existing mobile configuration.");
    }

    @Override
    public void processRequest(TaskRequestContext context, MarkupOutput markupOutput) throws TaskException
    {
        RequestKeys requestKeys = context.getRequestKeys();
        // Runs before either value is read, so both parameters are present when
        // duplicateConfiguration is called.
        checkForRequiredParameters(requestKeys);

        String configurationID = _configurationIDParam.getValue(requestKeys);
        String configurationName = _configurationNameParam.getValue(requestKeys);

        try
        {
            markupOutput.append(MobileConfigurationManager.getInstance().duplicateConfiguration(configurationID, configurationName));
        }
        catch (MobileConfigurationException mce)
        {
            // The locale is set on the exception before it is wrapped, so its message can be shown
            // in the browser's language.
            mce.setDefaultLocale(getBrowserLocale(((AppTaskRequestContext) context).getAppContext()));
            throw new TaskInternalException(mce);
        }
    }
}
