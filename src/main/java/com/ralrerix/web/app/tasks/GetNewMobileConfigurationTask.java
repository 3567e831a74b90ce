/*
 * Builds the default contents for a new mobile configuration and sets them as the request's root
 * block. Both parameters are optional with registered defaults, so a request with neither one asks
 * the singleton MobileConfigurationManager for device type 1 at block version 0. Manager errors
 * are wrapped as internal task errors after the browser locale is attached.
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
 * This task gets the default contents for a new mobile configuration from the
 * mobile configuration manager.
 * 
 * @see MobileConfigurationManager
 */
public class GetNewMobileConfigurationTask extends AbstractMobileConfigurationTask {
    private static final String PARAM_NAME_DEVICE_TYPE = "deviceType";
    private static final String PARAM_NAME_BLOCK_VERSION = "blockVersion";

    private final TaskParameterMetadata _deviceTypeParam;
    private final TaskParameterMetadata _blockVersionParam;
    
    public GetNewMobileConfigurationTask() {
        super("Returns a new mobile configuration with default contents.");
        
        // parameters
        _deviceTypeParam = addParameterMetadata(
                PARAM_NAME_DEVICE_TYPE,
                "The device type for the new configuration.",
                false,
                new Integer(1));
        // The default here is 0, while GetMobileConfigurationTask registers 1 for the same
        // parameter name. Defaults are therefore not shared between these tasks.
        _blockVersionParam = addParameterMetadata(
                PARAM_NAME_BLOCK_VERSION,
                "This indicates which version of the output to retrieve.",
                false,
                new Integer(0));
    }

    @Override
    public void processRequest(TaskRequestContext trc, MarkupOutput markupOutput) throws TaskException {
        final RequestKeys requestKeys = trc.getRequestKeys();
        checkForRequiredParameters(requestKeys);

        try {
            // Device type and block version are passed in that order as plain ints. Each value is
            // resolved by its parameter metadata before the call.
            trc.setRootBlock(MobileConfigurationManager.getInstance().getNewConfiguration(
                _deviceTypeParam.getIntValue(requestKeys),
                _blockVersionParam.getIntValue(requestKeys)),
                markupOutput);
        
        } catch (MobileConfigurationException e) {
            e.setDefaultLocale(getBrowserLocale(((AppTaskRequestContext)trc).getAppContext()));
            throw new TaskInternalException(e);
        }
    }
}
