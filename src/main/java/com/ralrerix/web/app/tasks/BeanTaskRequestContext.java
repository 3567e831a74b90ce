/*
 * Holds the web component that a bean-based task works on, plus three flags for which capabilities
 * it has, and checks the task's privilege expression against the caller's session. Both setters
 * replace the component and set all three flags together: setWebBean marks everything true without
 * testing the type, while setWebComponent derives each flag with instanceof. getWebBean casts the
 * stored component, so it only succeeds when a WebBean (or null) was stored. checkPrivileges looks
 * up the session under the request keys "sessionState" and "sessionID" and refuses the task unless
 * the expression passes for it.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.beans.RequestPersistable;
import com.ralrerix.web.beans.Transformable;
import com.ralrerix.web.beans.WebBean;
import com.ralrerix.web.beans.WebComponent;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.tasks.TaskException;

public class BeanTaskRequestContext extends AppTaskRequestContext
{
    /**
     * The component from the most recent setter call; the flags below always describe this same
     * object because both setters assign all four fields together.
     */
    private WebComponent webComponent;

    private boolean isRequestPersistable;

    private boolean isTransformable;

    private boolean isWebBean;

    public WebBean getWebBean()
    {
        // Unchecked cast: throws ClassCastException if setWebComponent stored a component that is
        // not a WebBean; a stored null is returned as null.
        return (WebBean) webComponent;
    }

    /**
     * Stores the bean in this context; a bean is always request persistable
     * and transformable.
     */
    public void setWebBean(WebBean aComponent)
    {
        webComponent = aComponent;
        isRequestPersistable = true;
        isTransformable = true;
        isWebBean = true;
    }

    public WebComponent getWebComponent()
    {
        return webComponent;
    }

    public void setWebComponent(WebComponent aComponent)
    {

        webComponent = aComponent;

        // A null component fails every instanceof test, so all three flags become false.
        isRequestPersistable = aComponent instanceof RequestPersistable;
        isTransformable = aComponent instanceof Transformable;
        isWebBean = aComponent instanceof WebBean;
    }

    public boolean isRequestPersistable()
    {
        return isRequestPersistable;
    }

    public boolean isTransformable()
    {
        return isTransformable;
    }

    public boolean isWebBean()
    {
        return isWebBean;
    }

    protected void checkPrivileges() throws TaskException
    {

        WebIServerSession mSession = getWebIServerSession(
                "sessionState", "sessionID");

        // A null privilege expression means the task is unrestricted, and the method returns
        // without even requiring a session.
        if(mPrivileges != null)
        {
            try
            {
                if(mSession != null)
                {
                    // A false evaluation rejects the request; a true one returns at once and skips
                    // the no-session branch below.
                    if(!mPrivileges.eval(mSession))
                    {
                        throw new TaskException(
                                "The user does not have sufficient privileges to execute this task. "
                                        + "Please contact your administrator.");
                    }


                    // All is well, just return
                    return;
                }


                // mSession == null, log warning; privileges cannot be evaluated
                Log.logger.logp(Level.WARNING,
                        "com.ralrerix.web.app.tasks.BeanTaskRequestContext",
                        "checkPrivileges", "There is no valid Web IServer Session");
                // Without a session the expression cannot be evaluated, so the request is refused
                // with the same message as a failed check.
                throw new TaskException(
                        "The user does not have sufficient privileges to execute this task. "
                                + "Please contact your administrator.");
            }
            catch(WebObjectsException woe)
            {
                // A WebObjectsException raised while evaluating the expression is reported as a
                // bad expression; the original exception is not attached.
                throw new TaskException("Invalid privileges expression.");
            }
        }
    }

    private static final String CLASS_NAME = BeanTaskRequestContext.class.getName();
}
