/*
 * Replies with the version counter of one mobile configuration. The constructor registers a single
 * required configurationID parameter. processRequest checks that it is present, reads it, and asks
 * the singleton MobileConfigurationManager for that configuration's counter, which becomes the
 * root block of the markup output. A manager failure is wrapped as an internal task error after
 * the exception is given the browser locale.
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
 * This task will query the mobile configuration manager for a particular
 * configuration's version (as a counter value).
 * 
 * @see MobileConfigurationManager
 */
public class GetMobileConfigurationVersionTask extends AbstractMobileConfigurationTask {
    private static final String PARAM_NAME_CONFIGURATION_ID = "configurationID";
    
    private final TaskParameterMetadata _configurationIDParam;
    
    public GetMobileConfigurationVersionTask() {
        super("Returns the version of a mobile configuration.");
        
        // parameters
        _configurationIDParam = addParameterMetadata(
                PARAM_NAME_CONFIGURATION_ID,
                "The ID of the configuration to retrieve.",
                true,
                null);
    }

    @Override
    public void processRequest(TaskRequestContext trc, MarkupOutput markupOutput) throws TaskException {
        final RequestKeys requestKeys = trc.getRequestKeys();
        // This runs before the value is read, so a missing configurationID is rejected before the
        // manager is consulted.
        checkForRequiredParameters(requestKeys);
        
        final String configurationID = _configurationIDParam.getValue(requestKeys);

        try {
            trc.setRootBlock(MobileConfigurationManager.getInstance().getConfigurationCounter(configurationID), markupOutput);
        } catch (MobileConfigurationException e) {
            e.setDefaultLocale(getBrowserLocale(((AppTaskRequestContext)trc).getAppContext()));
            throw new TaskInternalException(e);
        }
    }
}
