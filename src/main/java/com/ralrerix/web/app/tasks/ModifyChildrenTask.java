package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.UserGroupBean;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;

import java.util.StringTokenizer;

/**
 * This task collects data for an existing usergroup's children and handles an
 * associated event.
 */
public class ModifyChildrenTask extends BeanTask
{
    /**
     * The name of the parameter that specifies the usergroup ID.
     */
    private static final String PARAM_NAME_USER_GROUP_ID = "userGroupID";

    // the following variables are the task parameters
    private TaskParameterMetadata userGroupIDParam;
    protected TaskParameterMetadata childrenParam;
    
    
    /**
     * The name of the parameter that specifies the children of the usergroup.
     */
    private static final String PARAM_NAME_CHILDREN = "children";
    
    protected void registerParameterMetadata(TaskParameterMetadata param)
    {
        super.registerParameterMetadata(param);

        // add the bean-specific parameters to the task
        if (param.getName().equals(PARAM_NAME_USER_GROUP_ID)) {
            this.userGroupIDParam = param;
        } else if (param.getName().equals(PARAM_NAME_CHILDREN)) {
        	this.childrenParam = param;
        }
    }

    protected void prepareBean(BeanTaskRequestContext context)
            throws TaskException
    {
        super.prepareBean(context);

        // extract the parameter values
        RequestKeys keys = context.getRequestKeys();

        // Without a userGroupID parameter the bean keeps whatever object ID the base preparation
        // gave it.
        if(this.userGroupIDParam != null)
        {
            String userGroupID = this.userGroupIDParam.getValue(keys);
            try {
                getUserGroupBean(context).setObjectID(userGroupID);
            } catch (Exception e) {
                // Any failure to set the ID, including a wrong bean type, is reported as a
                // configuration error.
                throw new TaskConfigurationException(e);
            }
        }
    }

    protected void handleEvent(BeanTaskRequestContext context)
          throws TaskException
    {
        RequestKeys keys = context.getRequestKeys();
        
        if (this.childrenParam != null) {
            String value = childrenParam.getValue(keys);  
            // A value without '^' is left untouched, so a single child goes through as sent.
            if (StringUtils.isNotEmpty(value) && value.contains("^")) {
            	// StringTokenizer drops empty tokens, so "a^^b" gives two children, not three.
            	StringTokenizer st = new StringTokenizer(value, "^");
            	int count = st.countTokens();
            	for (int i = 0; i < count; i++ ) {
            	  // Each token overwrites the 'children' key at index i; indexes past count that
            	  // were already set stay as they were.
            	  keys.setValue(PARAM_NAME_CHILDREN, st.nextToken(), i);
            	} 
            }
        }

        // The split has to happen before the base handler reads the keys, or it sees one joined
        // string.
        super.handleEvent(context);
    }
    
    /**
     * Gets the UserGroupBean object associated with this task.
     *
     * @param context A BeanTaskRequestContext object that specifies the
     *            context for executing the task.
     * @return The UserGroupBean object specified in the context.
     */
    private UserGroupBean getUserGroupBean(BeanTaskRequestContext context)
    {
      return (UserGroupBean) context.getWebBean();
    }    
    
}
