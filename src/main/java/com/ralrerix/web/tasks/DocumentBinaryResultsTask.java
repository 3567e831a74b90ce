package com.ralrerix.web.tasks;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebXMLBuilder;
import com.ralrerix.web.objects.rw.RWInstance;

import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;

/**
 * Answers with the binary results of an executed document (the message in "msgID"): the
 * document's export data in execution mode 3. It also writes the sorted collections of
 * target keys that document requests carry.
 */
public class DocumentBinaryResultsTask extends AbstractBaseTask
{
    private static final String TASK_DESC = "This task returns the binary results of an executed document.";

    /** The execution and export mode of the binary results. */
    private static final int BINARY_MODE = 3;

    public DocumentBinaryResultsTask()
    {
        super(TASK_DESC);
        addSessionStateParam(false, null);
        addMessageIDParam(true, null);
    }

    public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException
    {
        RequestKeys keys = context.getRequestKeys();
        checkForRequiredParameters(keys);
        WebIServerSession session = context.getWebIServerSession(PARAM_NAME_SESSION_STATE, null);
        if (session == null)
        {
            throw new TaskRequestMalformedException("Unable to obtain I-Server session for task.");
        }
        try
        {
            RWInstance instance = (RWInstance) AnswerPromptsTask.getResultSetInstance(session.getFactory(), msgIDParam.getValue(keys), -1,
                    55, false);
            instance.setExecutionMode(BINARY_MODE);
            instance.getExportSettings().setMode(BINARY_MODE);
            output.getPrimaryContent(true).setBinaryContent(instance.getExportData());
        }
        catch (WebObjectsException e)
        {
            throw new TaskInternalException(e.getErrorCode(), e.getMessage(), e);
        }
    }

    /**
     * Writes the keys, in their sorted order, as a "target_key_collection" of
     * "target_key" elements.
     */
    public static void addSortedTargetKeyCollection(WebXMLBuilder builder, SortedSet keys)
    {
        addSortedTargetKeyCollection(builder, keys, null, null);
    }

    /**
     * Writes the keys, in their sorted order, as a "target_key_collection" of
     * "target_key" elements; a key with a definition or data filter in the maps carries it
     * in its "defn_filter" or "data_filter" attribute.
     */
    public static void addSortedTargetKeyCollection(WebXMLBuilder builder, SortedSet keys, Map definitionFilters, Map dataFilters)
    {
        builder.addChild("target_key_collection");
        for (Iterator it = keys.iterator(); it.hasNext();)
        {
            Object key = it.next();
            builder.addChild("target_key");
            Object definitionFilter = (definitionFilters == null) ? null : definitionFilters.get(key);
            if (definitionFilter != null)
            {
                builder.addAttribute("defn_filter", definitionFilter.toString());
            }
            Object dataFilter = (dataFilters == null) ? null : dataFilters.get(key);
            if (dataFilter != null)
            {
                builder.addAttribute("data_filter", dataFilter.toString());
            }
            builder.addText(String.valueOf(key));
            builder.closeElement();
        }
        builder.closeElement();
    }
}
