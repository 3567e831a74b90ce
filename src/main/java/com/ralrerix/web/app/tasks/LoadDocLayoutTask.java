package com.ralrerix.web.app.tasks;

import com.ralrerix.web.app.utils.AndroidUtils;
import com.ralrerix.web.beans.RWBean;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.rw.RWInstance;
import com.ralrerix.web.tasks.AnswerPromptsTask;
import com.ralrerix.web.tasks.RWDrillTask;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

/**
 * Task that applies a group-by selection to a document instance, then runs the normal document
 * manipulation.
 */
public class LoadDocLayoutTask extends RWManipulationTask
{
    private TaskParameterMetadata groupByIDsParam;

    private static final String PARAM_NAME_GROUP_BY_IDS = "groupByIDs";

    /**
     * Keeps the metadata of the "groupByIDs" parameter as it is registered, so handleEvent can
     * read its value. If that parameter is never registered, groupByIDsParam stays null and
     * handleEvent fails.
     */
    @Override
    protected void registerParameterMetadata(TaskParameterMetadata parameterMetadata)
    {
        super.registerParameterMetadata(parameterMetadata);

        String paramName = parameterMetadata.getName();

        if (paramName.equals(LoadDocLayoutTask.PARAM_NAME_GROUP_BY_IDS)) {
            groupByIDsParam = parameterMetadata;
        }
    }

    /*
     * Applies the requested group-by selection to the document instance before the regular processing.
     */
    @Override
    protected void handleEvent(BeanTaskRequestContext ctx)
            throws TaskException
    {
        try {

            RWBean rwBean = (RWBean) ctx.getWebBean();
            String messageId = rwBean.getMessageID();

            // A missing session is treated as a malformed request, so no document lookup is
            // attempted without one.
            WebIServerSession session = ctx.getWebIServerSession("sessionState", null);
            if (session == null) {
                throw new TaskRequestMalformedException("Unable to obtain I-Server session for task.");
            }

            // get the document instance for the current message.
            RWInstance reportRwInstance = (RWInstance)AnswerPromptsTask.getResultSetInstance(session.getFactory(), messageId, -1, 55);

            // The group-by state must be changed before super.handleEvent, so the regular
            // processing runs on the regrouped document.
            String groupByIDs = groupByIDsParam.getValue(ctx.getRequestKeys());

            // change it to the requested state; changes are applied only when the group-by setup reports a change.
            if (RWDrillTask.setupGroupBy(reportRwInstance.getRWManipulator(false), groupByIDs)) {
                reportRwInstance.getRWManipulator(false).applyChanges();
            } 

            super.handleEvent(ctx);
            return;
        }
        catch (WebObjectsException e) {
            throw new TaskRequestMalformedException(e);
        }
        catch (WebBeanException wbe)
        {
            throw new TaskRequestMalformedException(wbe);
        }
    }

    @Override
    protected void prepareBean(BeanTaskRequestContext ctx) throws TaskException
    {
        // The base preparation runs first, so the Android visualization flags are set on a fully
        // prepared bean.
        super.prepareBean(ctx);

        RWBean rwBean = (RWBean) ctx.getWebBean();

        try {
            AndroidUtils.setFlagsForAndroidVisualizations(rwBean);
        }
        catch (WebBeanException wbe) {
            throw new TaskInternalException(wbe);
        }
    }
}
