/*
 * Saves the current document instance as a theme from the folder ID, name, description and integer
 * flags in the request, writing no output of its own, while prepareBean fills a missing message ID
 * from the request.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.webapi.MSTRWebAPIException;

public class RWSaveThemeTask extends AbstractSaveTask
{
    public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException
    {
        super.processRequest(context, output);

        RequestKeys requestKeys = null;
        BeanTaskRequestContext btContext = (BeanTaskRequestContext) context;
        requestKeys = btContext.getRequestKeys();
        RWBean rwb = (RWBean) btContext.getWebBean();
        
        try
        {
            RWInstance rwi = rwb.getRWInstance();
            // The folder ID is passed as the raw parameter string, unlike the other save tasks
            // here, which resolve a folder object first.
            rwi.saveAsTheme(folderIDParam.getValue(requestKeys),
							nameParam.getValue(requestKeys),
							descParam.getValue(requestKeys), 
							flagsParam.getIntValue(requestKeys));
        }
        catch (WebBeanException e)
        {
            // Instance lookup failures count as a malformed request; save and web API failures
            // become internal errors.
            throw new TaskRequestMalformedException("Cannot obtain RW Theme instace: " + e.getMessage());
        }
        catch (WebObjectsException e)
        {
            throw new TaskInternalException(e);
        }
        catch (MSTRWebAPIException e)
        {
            throw new TaskInternalException(e);
        }
    }

    protected void prepareBean(BeanTaskRequestContext context) throws TaskException
    {
        super.prepareBean(context);
        RWBean bean = (RWBean) context.getWebBean();
        try
        {
            // A message ID already on the bean is kept; only a bean without one takes it from the
            // request.
            if (StringUtils.isEmpty(bean.getMessageID()))
            {
                RequestKeys requestKeys = context.getRequestKeys();
                bean.setMessageID(msgIDParam.getValue(requestKeys));
            }
        }
        catch (WebBeanException wbe)
        {
            throw new TaskException(wbe);
        }
    }
}
