package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.UserBean;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;

public class ModifyUserTask extends BeanTask
{
    /**
     * The name of the parameter that specifies the user ID.
     */
    private static final String PARAM_NAME_USER_ID = "userID";

    // the following variables are the task parameters
    private TaskParameterMetadata userIDParam;

    protected void registerParameterMetadata(TaskParameterMetadata param)
    {
        super.registerParameterMetadata(param);

        // add the bean-specific parameters to the task
        if(param.getName().equals(PARAM_NAME_USER_ID)) {
            this.userIDParam = param;
        }
    }

    protected void prepareBean(BeanTaskRequestContext context)
            throws TaskException
    {
        // The base preparation has to run first so that the context holds the bean cast below.
        super.prepareBean(context);

        // extract the parameter values
        RequestKeys keys = context.getRequestKeys();

        // Without a userID parameter the bean keeps whatever object ID the base preparation gave
        // it.
        if(this.userIDParam != null)
        {
            String userID = this.userIDParam.getValue(keys);
            try {
                getUserBean(context).setObjectID(userID);
            } catch (Exception e) {
                // Any failure to set the ID, including a wrong bean type, is reported as a
                // configuration error.
                throw new TaskConfigurationException(e);
            }
        }
    }

    private UserBean getUserBean(BeanTaskRequestContext context)
    {
        // The cast fails if the context's bean is not a UserBean.
        return (UserBean) context.getWebBean();
    }
    
}
