/*
 * Declares the web bean contract for a schedule: it ties a content object and a schedule together,
 * exposes their prompts and triggers, and offers save, delete, cancel and reprompt along with
 * execution-flag, view-mode, overwrite, reuse and mobile options.
 */
package com.ralrerix.web.beans;

import com.ralrerix.web.objects.SimpleList;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebSchedule;

public interface ScheduleBean
    extends WebBean
{

    public abstract PromptsBean getPromptsBean();

    public abstract SimpleList getTriggers();

    /**
     * Content is identified by an id plus a type code, and the schedule by id, name and type; both
     * setters may fail with WebBeanException.
     */
    public abstract void setContent(String contentId, int contentType)
        throws WebBeanException;

    public abstract void setSchedule(String scheduleId, String scheduleName, int scheduleType)
        throws WebBeanException;

    public abstract boolean isPersonalized()
        throws WebBeanException;

    public abstract void save()
        throws WebBeanException;

    public abstract void delete()
        throws WebBeanException;

    public abstract WebEventHandler getPromptsEventHandler();

    public abstract void setPromptsEventHandler(WebEventHandler handler);

    public abstract void cancel();

    public abstract SimpleList getAvailableTriggers()
        throws WebBeanException;

    public abstract WebObjectInfo getContent()
        throws WebBeanException;

    public abstract void setOverwrite(boolean overwrite);

    public abstract boolean getOverwrite();

    public abstract void setReuseMessage(boolean reuseMessage);

    public abstract void setExecutionFlags(int executionFlags);

    public abstract int getExecutionFlags();

    public abstract boolean getReuseMessage();

    public abstract int getViewMode();

    public abstract void setViewMode(int viewMode);

    public abstract ObjectBean getTarget()
        throws WebBeanException;

    public abstract void reprompt()
        throws WebBeanException;

    public abstract boolean isMobileEnabled();

    public abstract void setMobileEnabled(boolean mobileEnabled);

    /**
     * A duplicate schedule and a separate mobile duplicate are each held through their own getter
     * and setter pair.
     */
    public abstract WebSchedule getDuplicate();

    public abstract void setDuplicate(WebSchedule duplicate);

    public abstract WebSchedule getMobileDuplicate();

    public abstract void setMobileDuplicate(WebSchedule mobileDuplicate);
}
