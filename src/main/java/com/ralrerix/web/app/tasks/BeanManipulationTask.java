package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

/**
 * <p>
 * The BeanManipulationTask is a bean task that collects data on its web component. When a style name
 * can be resolved from the request, the full data is collected; otherwise only the minimal data is collected.
 * </p>
 */
public class BeanManipulationTask extends BeanTask {

    /* javadoc is inherited */
    @Override
    protected void collectData(BeanTaskRequestContext context) throws TaskException {
        try {
            WebComponent component = context.getWebComponent();
            // When no style name resolves from the request, only minimal data is collected,
            // because there is nothing to render.
            if (getBeanInfo().resolveStyleName(context.getRequestKeys()) == null) {
                component.collectMinimalData();
            } else {
                component.collectData();
            }
        } catch (IllegalArgumentException iae) {
            // A bad argument is treated as a malformed request, while bean failures are treated as
            // internal errors.
            throw new TaskRequestMalformedException("Unable to collect data for task: " + iae.getMessage());
        } catch (WebBeanException wbe) {
            throw new TaskInternalException(wbe);
        }
    }

}
