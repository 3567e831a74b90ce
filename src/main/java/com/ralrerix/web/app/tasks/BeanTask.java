/*
 * Bean task that calls addSessionStateParam when constructed and returns the component built by
 * the parent class, cast to WebBean.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.WebBean;
import com.ralrerix.web.tasks.TaskConfigurationException;

/**
 * Generic bean task. 
 *
 */
public class BeanTask extends WebComponentTask {
	public BeanTask() {
        super();
        addSessionStateParam(false, null);
    }
    
	@Override
    protected WebBean createWebBean(BeanTaskRequestContext context) throws TaskConfigurationException {
        // A ClassCastException is thrown here if the created component is not a WebBean.
        return (WebBean) super.createWebBean(context);
    }
}
