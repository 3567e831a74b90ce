package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.UserEntityBean;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;

/**
 * This mirrors BaseFolderTask, but for UserEntityBean with the "userEntityID" parameter.
 */
public class BaseUserEntityBeanTask extends BeanTask {
    /**
     * PARAM_NAME_USER_ENTITY_ID - Constant String value used to define the name of the user entity ID parameter
     */
	private static final String PARAM_NAME_USER_ENTITY_ID = "userEntityID";

    /**
     * userEntityIDParam - Define the task parameter "userEntityID"
     */
	private TaskParameterMetadata userEntityIDParam;

    /**
     * registerParameterMetadata - Register the Task parameter for the userEntity ID of the bean
     */
	@Override
    protected void registerParameterMetadata(TaskParameterMetadata parameterMetadata) {
        super.registerParameterMetadata(parameterMetadata);
        // Kept only when this name appears; if it is never registered, the field stays null and
        // prepareBean fails.
        if (parameterMetadata.getName().equals(PARAM_NAME_USER_ENTITY_ID)) {
            userEntityIDParam = parameterMetadata;
        }
    }

    /**
     * prepareBean - Prepare the Task parameter for the userEntity ID of the bean
     */
    @Override
    protected void prepareBean(BeanTaskRequestContext context) throws TaskException {
        super.prepareBean(context);
        try {
            // A wrong bean type or a missing parameter metadata both surface as
            // TaskConfigurationException.
            UserEntityBean ueb = (UserEntityBean) context.getWebBean();
            ueb.setObjectID(userEntityIDParam.getValue(context.getRequestKeys()));
        } catch (Exception e) {
            throw new TaskConfigurationException(e);
        }
    }
}
