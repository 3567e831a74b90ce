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
 * document's export data in the execution mode "executionMode" (3, PDF, when none is given), with
 * the content type of that export. It also writes the sorted collections of
 * target keys that document requests carry.
 */
public class DocumentBinaryResultsTask extends AbstractBaseTask
{
    private static final String TASK_DESC = "This task returns the binary results of an executed document.";

    /** The execution and export mode of the binary results when the request names none (PDF). */
    private static final int BINARY_MODE = 3;

    private final TaskParameterMetadata executionModeParam;

    public DocumentBinaryResultsTask()
    {
        super(TASK_DESC);
        addSessionStateParam(false, null);
        addMessageIDParam(true, null);
        executionModeParam = addParameterMetadata("executionMode", "The execution mode (EnumRWExecutionModes) of the export.", false, null);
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
            String requested = executionModeParam.getValue(keys);
            int mode = requested == null || requested.isEmpty() ? BINARY_MODE : Integer.parseInt(requested);
            instance.setExecutionMode(mode);
            instance.getExportSettings().setMode(mode);
            context.setMimeType(contentType(mode));
            output.getPrimaryContent(true).setBinaryContent(instance.getExportData());
        }
        catch (WebObjectsException e)
        {
            throw new TaskInternalException(e.getErrorCode(), e.getMessage(), e);
        }
        catch (NumberFormatException e)
        {
            throw new TaskRequestMalformedException("The execution mode is not a number: " + executionModeParam.getValue(keys));
        }
    }

    /** The content type of an execution mode's export: PDF, Excel, a web archive, CSV, else bytes. */
    private static String contentType(int mode)
    {
        switch (mode)
        {
            case 3:
                return "application/pdf";
            case 4:
                return "application/vnd.ms-excel";
            case 7:
                return "message/rfc822";
            case 10:
                return "text/csv";
            default:
                return "application/octet-stream";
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
