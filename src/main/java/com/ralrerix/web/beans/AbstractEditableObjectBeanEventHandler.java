/*
 * Routes an editable-object request to the bean action its event id selects: save, refresh,
 * delete, new, duplicate or rename. Any other id is passed to the parent handler. Each action
 * works on the handler's web component, which is cast to an editable bean and registered as the
 * object bean first.
 */
package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;

class AbstractEditableObjectBeanEventHandler extends ObjectEventHandlerImpl implements EnumEditableObjectBeanEvents
{
    private static final String CLASSNAME = "com.ralrerix.web.beans.AbstractEditableObjectBeanEventHandler";

    public AbstractEditableObjectBeanEventHandler()
    {
    }

    public boolean processRequest(RequestKeys requestKeys) throws WebException
    {
        boolean result = true;
        EditableObjectBean bean = (EditableObjectBean) getWebComponent();
        setObjectBean(bean);
        WebEvent event = getWebEvent(requestKeys);
        // With no event for the request keys, nothing runs and false is returned.
        if (event != null)
        {
            int eventId = event.getID();
            try
            {
                switch (eventId)
                {
                case 1048576002:
                    result = handleSave(bean);
                    break;
                case 1048576005:
                    result = handleRefresh(bean);
                    break;
                case 1048576001:
                    result = handleDelete(bean);
                    break;
                case 1048576003:
                    result = handleNew(bean);
                    break;
                case 1048576004:
                    result = handleDuplicate(bean);
                    break;
                case 1048576006:
                    result = handleSetName(bean, event);
                    break;
                default:
                    result = super.processRequest(requestKeys);
                }
            } catch (Exception e)
            {
                // Any failure, checked or unchecked, from a bean action or from the parent handler
                // is logged at severe level and rethrown as a WebException.
                Log.logger.logp(Level.SEVERE, CLASSNAME, "processRequest", e.getMessage(), e);
                throw new WebException(e);
            }
        } else
        {
            return false;
        }
        return result;
    }

    protected boolean handleSetName(EditableObjectBean bean, WebEvent event) throws WebBeanException
    {
        String name = event.getArgumentValue(1048576001);
        // An empty name is ignored and an unchanged name is not written; a new name goes straight
        // onto the object info.
        if (StringUtils.isNotEmpty(name))
        {
            if (!name.equals(bean.getObjectName()))
            {
                bean.getObjectInfo().setName(name);
            }
        }
        return true;
    }

    /**
     * Each action handler returns true once its bean call finishes without throwing; failures
     * reach processRequest as exceptions.
     */
    protected boolean handleRefresh(EditableObjectBean bean) throws WebBeanException
    {
        bean.refresh();
        return true;
    }

    protected boolean handleNew(EditableObjectBean bean)
    {
        bean.InitAsNew();
        return true;
    }

    protected boolean handleDuplicate(EditableObjectBean bean) throws WebBeanException
    {
        bean.duplicate();
        return true;
    }

    protected boolean handleSave(EditableObjectBean bean) throws WebBeanException
    {
        bean.save();
        return true;
    }

    protected boolean handleDelete(EditableObjectBean bean) throws WebBeanException
    {
        bean.delete();
        return true;
    }
}
