/*
 * Passes the request keys to the bean task's web component to handle the request and turns a
 * checked failure into a task exception. One error code becomes a malformed-request error with
 * localized text; any other code becomes an internal error.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.MSTRCheckedException;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

public class MobileDeleteSubscriptionTask extends BeanTask
{
    
    protected void handleEvent( BeanTaskRequestContext context ) throws TaskException
    {
        // The session is fetched before the call so that its display locale is ready for the
        // localized error message.
        WebIServerSession session = context.getWebIServerSession(
                "sessionState", null);
        try
        {
            context.getWebComponent().handleRequest(context.getRequestKeys());
        }
        catch (MSTRCheckedException mce)
        {
            if (mce.getErrorCode() == -2147216374)
                throw new TaskRequestMalformedException(ErrorMsgLib.getAndFormatString(session.getDisplayLocale(), -2147204983));
            else
                throw new TaskInternalException(mce);
        }
    }

}
