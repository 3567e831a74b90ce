/*
 * Deletes a stored mobile configuration by ID through the shared MobileConfigurationManager
 * instance and writes no output.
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

public class DeleteMobileConfigurationTask extends AbstractMobileConfigurationTask {
	private static final String PARAM_NAME_CONFIGURATION_ID = "configurationID";
	
	/**
	 * The parameter is required, so checkForRequiredParameters rejects a request without it before
	 * deleteConfiguration runs.
	 */
	private final TaskParameterMetadata _configurationIDParam;
	
	public DeleteMobileConfigurationTask() {
		super("Deletes an existing mobile configuration.");
		_configurationIDParam = addParameterMetadata(PARAM_NAME_CONFIGURATION_ID, "The ID of the configuration to delete.", true, null);
	}

	@Override
	public void processRequest(TaskRequestContext taskRequestContext,
			MarkupOutput markupOutput) throws TaskException {
		RequestKeys reqKeys = taskRequestContext.getRequestKeys();
		checkForRequiredParameters(reqKeys);
		
		String configurationID = _configurationIDParam.getValue(reqKeys);
		
		try {
			MobileConfigurationManager.getInstance().deleteConfiguration(configurationID);

		} catch (MobileConfigurationException mce) {
			// Before wrapping, the exception is given the browser locale of the app context; this
			// casts the request context to AppTaskRequestContext, so the error path needs that
			// context type.
			mce.setDefaultLocale(getBrowserLocale(((AppTaskRequestContext) taskRequestContext).getAppContext()));
			throw new TaskInternalException(mce);
		}
	}

}
