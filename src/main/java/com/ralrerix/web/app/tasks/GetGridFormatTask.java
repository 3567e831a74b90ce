/*
 * Supplies the report template that the inherited grid formatting logic reads, finding the report
 * instance from the message ID and state ID parameters.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.tasks.TaskException;

public class GetGridFormatTask extends AbstractGetGridFormatTask
{
  public GetGridFormatTask()
  {
    super("This Task returns grid formatting data for a specific Report.");
    addStateIDParam(true, null);
  }

  /**
   * Sets result flags on the instance and polls its status; a status of 2 or 3 ends the task with
   * an exception instead of returning a template.
   */
  WebTemplate getTemplate(WebObjectsFactory factory, RequestKeys requestKeys)
    throws WebObjectsException, TaskException
  {
    String messageid = this.msgIDParam.getValue(requestKeys);
    int stateid = this.stateIDParam.getIntValue(requestKeys);

    WebReportSource reportSource = factory.getReportSource();
    WebReportInstance reportinstance = 
      reportSource.getInstance(messageid, stateid);
    reportinstance.setResultFlags(33554448);
    int status = reportinstance.pollStatus();
    if ((status == 2) || (status == 3)) {
      throw new TaskException("Task unable to acquire template");
    }
    return reportinstance.getTemplate();
  }
}
