/*
 * Prepares a result set bean from request parameters, lets the base class handle the event, and
 * serializes the result. prepareBean sets the message ID, an optional state ID and the polling
 * frequency. handleEvent applies report changes after the base event. serializeResult writes a
 * message result block when no style name resolves.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.ResultSetBean;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;

public class ResultSetBeanManipulationTask extends BeanManipulationTask {
    public ResultSetBeanManipulationTask() {
        // The message ID is required, while the state ID and polling frequency are optional.
        this.addMessageIDParam(true, null);
        this.addStateIDParam(false, null);
        this.addPollingFrequencyParam(false);
    }

    protected void prepareBean(BeanTaskRequestContext context) throws TaskException {
        super.prepareBean(context);
        RequestKeys keys = context.getRequestKeys();
        ResultSetBean bean = (ResultSetBean)context.getWebBean();
        String strM = this.msgIDParam.getValue(keys);
        bean.setMessageID(strM);
        // The state ID is applied only when the request carries one; otherwise the bean keeps its
        // own value.
        if (this.stateIDParam.getValue(keys) != null) {
            bean.setStateID(this.stateIDParam.getIntValue(keys));
        }

        if (bean instanceof RWBean) {
            try {
                ((RWBean)bean).getRWInstance().setStateID(-1);
            } catch (Exception e) {
                // resetting the document state is optional
            }
        }

        // The polling frequency is set on every request from the parameter's int value.
        bean.setPollingFrequency(this.pollingFreqParam.getIntValue(keys));
    }

    protected void handleEvent(BeanTaskRequestContext context) throws TaskException {
        super.handleEvent(context);
        ResultSetBean bean = (ResultSetBean)context.getWebBean();

        try {
            // Only report beans get applyChanges; other result set beans rely on the base event
            // handling alone.
            if (bean instanceof ReportBean) {
                ((ReportBean)bean).applyChanges();
            }

        } catch (WebBeanException e) {
            throw new TaskException(e);
        }
    }

    protected void serializeResult(BeanTaskRequestContext context, TaskOutput output) throws TaskException {
        // With no resolvable style name, the raw result set instance becomes the root block
        // instead of styled output.
        if (this.getBeanInfo().resolveStyleName(context.getRequestKeys()) == null) {
            try {
                ResultSetBean bean = (ResultSetBean)context.getWebBean();
                context.setRootBlock(context.createMessageResultBlock(bean.getResultSetInstance()), output.getPrimaryContent(true));
            } catch (WebBeanException e) {
                throw new TaskInternalException(e);
            }
        } else {
            super.serializeResult(context, output);
        }

    }
}
