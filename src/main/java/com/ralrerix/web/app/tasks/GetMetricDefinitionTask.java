package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.log.Level;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebParsedMetric;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;

public class GetMetricDefinitionTask extends AbstractParseMetricTask 
{

    private static final String CLASS_NAME = "com.ralrerix.web.app.tasks.GetMetricDefinitionTask";
    private static final String TASK_DESC = "This task retreives the definition for a metric from the metadata.";

    /**
     * Encapsulates the "GetMetricDefinition" task: Retrieves the definition of a metric
     * from the metadata
     * <br><br>
     */
    public GetMetricDefinitionTask()
    {
        // Set the task description
        super(TASK_DESC);

        addMetricIdParam(true, null);
    }

    /**
     * Executes the task.
     * 
     * @param request The <code>TaskRequestContext</code> instance representing the request to
     *                be processed.
     * @param response The <code>MarkupOutput</code> instance to contain the results of task 
     *                 execution.
     * @throws TaskException
     */
    public void processRequest(TaskRequestContext request, MarkupOutput response) throws TaskException 
    {
        // Obtain the RequestKeys instance
        RequestKeys order = request.getRequestKeys();
        // The metric id is required; outputFlags and messageID come from parameters declared in
        // the parent class.
        checkForRequiredParameters(order);

        // Obtain I-Server session
        WebIServerSession session = request.getWebIServerSession("sessionState", null);

        // If I-Server session not found, raise exception
        if (session == null) {
            // The session is looked up from "sessionState" alone, so a missing or invalid state
            // fails here before any metadata call.
            throw new TaskRequestMalformedException("Unable to obtain I-Server session.");
        }
        
        // Get the id of the metric
        String metricID = metricIdParam.getValue(order);

        // Get the outputFlags for the metric
        int outputFlags = outputFlagsParam.getIntValue(order);

        // Get the messageID of the metric
        String messageID = msgIDParam.getValue(order);
        
        try 
        {
            // Retrieve the metric from the metadata
            WebParsedMetric metric = session.getFactory().getObjectSource().getParsedMetric(metricID);
            // The message id must be set before load, which reads the metric with the requested
            // output flags.
            metric.setMessageID(messageID);
            metric.load(outputFlags);
                
            // Write the resulting metric definition out to a new RootBlock instance
            Block metricBlock = createMetricBlock(metric, outputFlags);
    		request.setRootBlock(metricBlock, response);
        } 
        catch (WebObjectsException woe) 
        {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "processRequest", "EXCEPTION", woe);
            // Metadata errors become internal errors, while bad arguments are reported as
            // malformed requests.
            throw new TaskInternalException(woe);
        } 
        catch (IllegalArgumentException iae) 
        {
            Log.logger.logp(Level.SEVERE, CLASS_NAME, "processRequest", "EXCEPTION", iae);
            throw new TaskRequestMalformedException(iae);
        }
    }
}
