/*
 * Splits a caret-joined security filter request value into indexed entries, then hands over to the
 * inherited event handling. registerParameterMetadata captures the "securityFilters" parameter,
 * and handleEvent rewrites that key in the request keys before calling the superclass.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskParameterMetadata;

import java.util.StringTokenizer;

/**
 * Modify the SecurityFilterBean
 */
public class ModifySecurityFilterTask extends BaseUserEntityBeanTask
{
    /**
     * The name of the parameter that specifies the security filters.
     */
    private static final String PARAM_NAME_SECURITY_FILTERS = "securityFilters";

    /**
     * Null until a parameter named "securityFilters" is registered; while it is null, handleEvent
     * passes the request keys to the superclass unchanged.
     */
    protected TaskParameterMetadata securityFilerParam;

    protected void registerParameterMetadata(TaskParameterMetadata param)
    {
        super.registerParameterMetadata(param);

        // add the bean-specific parameters to the task

        if (param.getName().equals(PARAM_NAME_SECURITY_FILTERS)) {
            this.securityFilerParam = param;
        } 
    }

    protected void handleEvent(BeanTaskRequestContext context) throws TaskException
    {
        RequestKeys keys = context.getRequestKeys();

        if (this.securityFilerParam != null) {
         String value = securityFilerParam.getValue(keys); 
         // A value with no "^" keeps its single entry. StringTokenizer drops empty tokens, so
         // "f1^^f2" gives a count of 2, storing f1 at index 0 and f2 at index 1.
         if (StringUtils.isNotEmpty(value) && value.contains("^")) {
           StringTokenizer st = new StringTokenizer(value, "^");
           int count = st.countTokens();
           for (int i = 0; i < count; i++ ) {
              keys.setValue(PARAM_NAME_SECURITY_FILTERS, st.nextToken(), i);
           } 
         }
        }
        
        super.handleEvent(context);
    }
}
