/*
 * Sets the RW instance to asynchronous mode before the base data collection runs, and registers an
 * optional session state parameter with no default.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;

public class RWLinkedDrillTask extends BeanTask {

	public RWLinkedDrillTask()
	{
		addSessionStateParam(false, null);
	}

    @Override
    protected void collectData(BeanTaskRequestContext requestContext)
        throws TaskException
    {
        RWBean rwBean = (RWBean) requestContext.getWebBean();
        try
        {
            // Must precede super.collectData so base collection runs in async mode; bean errors
            // become internal task errors.
            rwBean.getRWInstance().setAsync(true);
        }
        catch (WebBeanException wbe)
        {
            throw new TaskInternalException(wbe);
        }
        super.collectData(requestContext);
    }

}
