/*
 * Loads a reusable thresholds object by ID through the session's object source and returns it as a
 * "thresholds" list inside a root block. The list is built by
 * MojoTemplateTransformImpl.getThresholdsBlockList from the thresholds, the app context and a
 * locale. A missing session fails first, and any error during the lookup or the build is wrapped
 * in a TaskException.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.app.beans.AppContext;
import com.ralrerix.web.app.transforms.AbstractAppTransform;
import com.ralrerix.web.app.transforms.MojoTemplateTransformImpl;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReusableThresholds;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;

import java.util.Locale;

/**
 * Returns the reusable thresholds of the given ID as a block list.
 */
public class GetThresholdsTask extends AbstractAppTask
{

    private static final String PARAM_THRESHOLDS_ID = "thresholdsID";

    private static final String NODE_THRESHOLDS = "thresholds";

    private TaskParameterMetadata thresholdsIDParam;

    public GetThresholdsTask()
    {
        super("This task gets thresholds as JSON object");
        addSessionStateParam(false, null);
        // Required, with an empty string as its default value.
        thresholdsIDParam = addParameterMetadata(PARAM_THRESHOLDS_ID, "thresholds id", true, "");
    }

    @Override
    public void processRequest(TaskRequestContext ctx, TaskOutput out) throws TaskException
    {
        WebIServerSession es = ((AppTaskRequestContext) ctx).getWebIServerSession("sessionState", null);
        // Fails before any lookup when no session is found, wrapping an IllegalArgumentException.
        if (es == null)
        {
            throw new TaskException(new IllegalArgumentException("A valid session state is required"));
        }
        WebObjectsFactory factory = es.getFactory();
        AppContext appContext = ((AppTaskRequestContext) ctx).getAppContext();
        // Locale.US is passed as the default argument to getLocale.
        Locale l = AbstractAppTransform.getLocale(appContext, false, Locale.US);
        RequestKeys requestKeys = ctx.getRequestKeys();
        try
        {
            String thresholdsID = thresholdsIDParam.getValue(requestKeys);
            // The result is cast to WebReusableThresholds; a ClassCastException or a lookup
            // failure is caught below and wrapped.
            WebReusableThresholds thresholds = (WebReusableThresholds) factory.getObjectSource().getObject(thresholdsID, EnumDSSXMLObjectTypes.DssXmlTypeThresholds,
                    true);

            Block rootBlock = BlockFactory.getInstance().newBlock();
            rootBlock.setOrCreateProperty(NODE_THRESHOLDS, "List", MojoTemplateTransformImpl.getThresholdsBlockList(thresholds, appContext, l));

            ctx.setRootBlock(rootBlock, out.getPrimaryContent(true));
        } catch (Exception e)
        {
            // Wraps every exception, so callers see only TaskException.
            throw new TaskException(e);
        }
    }
}
