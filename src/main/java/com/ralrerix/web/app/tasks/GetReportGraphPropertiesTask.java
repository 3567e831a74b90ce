/*
 * Supplies the graph object for the shared graph-properties task by reopening a report instance
 * from the message id and state id parameters. It turns on enhanced graph XML and polls before
 * returning the instance's graph. Polling statuses 2 and 3 are turned into a task error.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebGraph;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.tasks.TaskException;

/**
 * This Task returns graph properties data for a report.
 */
public class GetReportGraphPropertiesTask extends AbstractGetGraphPropertiesTask 
{
  public GetReportGraphPropertiesTask()
  {
    super("This Task returns graph properties data for a report.");
    // The state id is required here in addition to the parameters the parent class registers.
    addStateIDParam(true, null);
  }

  @Override
  protected WebGraph getGraphObject(WebObjectsFactory webFactory,
      RequestKeys keys) throws WebObjectsException, TaskException {
    WebReportSource reportSource = webFactory.getReportSource();
    // msgIDParam and stateIDParam are inherited fields; the state id is read as an int and selects
    // the instance's state.
    WebReportInstance reportInstance = reportSource.getInstance(msgIDParam.getValue(keys), stateIDParam.getIntValue(keys));
    reportInstance.setResultFlags(1024);
    reportInstance.getResultSettings().setEnhancedGraphXMLEnabled(true);
    
    int status = reportInstance.pollStatus();

    // Result flags and the enhanced-graph setting are applied before pollStatus, so the poll runs
    // with them.
    if ((status == 2) || (status == 3))
        throw new TaskException("Task unable to acquire template");
    return reportInstance.getGraphObject();
  }  
}
