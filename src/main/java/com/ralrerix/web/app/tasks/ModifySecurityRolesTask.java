/*
 * Splits a caret-joined security role request value into indexed entries under the same key, then
 * hands over to the inherited event handling. The "securityRoles" parameter is captured when its
 * metadata is registered, and handleEvent rewrites the keys before calling the superclass.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;

import java.util.StringTokenizer;

/**
 * Modify the securityRoleBean
 */
public class ModifySecurityRolesTask extends BaseUserEntityBeanTask
{
    /**
     * The name of the parameter that specifies the security roles.
     */
    private static final String PARAM_NAME_SECURITY_ROLES = "securityRoles";

    /**
     * Null until a parameter named "securityRoles" is registered; while it is null, handleEvent
     * skips splitting and only delegates.
     */
    protected TaskParameterMetadata securityRolesParam;

    protected void registerParameterMetadata(TaskParameterMetadata param)
    {
        super.registerParameterMetadata(param);

        // add the bean-specific parameters to the task

        if (param.getName().equals(PARAM_NAME_SECURITY_ROLES)) {
            this.securityRolesParam = param;
        } 
    }

    protected void handleEvent(BeanTaskRequestContext context) throws TaskException
    {
        RequestKeys keys = context.getRequestKeys();

        if (this.securityRolesParam != null) {
         String value = securityRolesParam.getValue(keys); 
         // Empty values and values without "^" are left as they are. Empty tokens are skipped, so
         // "r1^^r2" yields a count of 2, with r1 at index 0 and r2 at index 1.
         if (StringUtils.isNotEmpty(value) && value.contains("^")) {
           StringTokenizer st = new StringTokenizer(value, "^");
           int count = st.countTokens();
           for (int i = 0; i < count; i++ ) {
              keys.setValue(PARAM_NAME_SECURITY_ROLES, st.nextToken(), i);
           } 
         }
        }
        
        super.handleEvent(context);
    }
}
