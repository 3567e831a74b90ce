/*
 * Starts a new instance of a report with a publish execution flag added and returns the instance's
 * message ID in a block named MSG_ID. Failures pass through handleCubePublishException, a hook
 * subclasses can override to absorb an error instead of failing the task.
 */
package com.ralrerix.web.app.tasks.QueryBuilder;

import com.ralrerix.web.app.tasks.AbstractAppTask;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestContext;

public class PublishCubeTask
  extends AbstractAppTask
{
  public static final String PARAM_REPORT_ID = "reportid";
  protected TaskParameterMetadata reportIDTaskParam;

  public PublishCubeTask()
  {
    this("This task manipulates a report instance");
  }

  protected PublishCubeTask(String description)
  {
    super(description);
    addSessionStateParam(false, null);
    this.reportIDTaskParam = addParameterMetadata("reportid", "Report ID", false, null);
  }

  public void processRequest(TaskRequestContext context, TaskOutput output)
    throws TaskException
  {
    RequestKeys requestKeys = context.getRequestKeys();
    checkForRequiredParameters(requestKeys);
    WebIServerSession session = context.getWebIServerSession("sessionState", null);
    WebReportSource reportSource = session.getFactory().getReportSource();
    WebReportInstance webReportInst = null;
    String msg_id = null;
    String reportID = this.reportIDTaskParam.getValue(requestKeys);
    try {
      // OR adds the bit without clearing existing flags: flags 0 become 33554432, and a set that
      // already contains the bit is unchanged. The result is stored on the report source before
      // getNewInstance runs.
      int flags = reportSource.getExecutionFlags();
      final int DssXmlExecutionPublish = 33554432;
      flags |= DssXmlExecutionPublish;
      reportSource.setExecutionFlags(flags);
      webReportInst = reportSource.getNewInstance(reportID);
      msg_id = webReportInst.getMessageID();

      int STATUS_STREAM_REQUEST = -1;
      webReportInst.pollStatusOnly();
    } catch (WebObjectsException e) {
      // The base hook returns false, so every error is rethrown. If an override returns true, a
      // message ID captured before the failure is still returned.
      if (!handleCubePublishException(e, session))
        throw new TaskException(e);
    }
    if (msg_id != null) {
      Block block = BlockFactory.getInstance().newBlock();
      block.setName("MSG_ID");
      block.setOrCreateProperty("msgid", "String", msg_id);
      context.setRootBlock(block, output.getPrimaryContent(true));
    }
  }

  protected boolean handleCubePublishException(WebObjectsException e, WebIServerSession session)
    throws TaskException
  {
    return false;
  }
}
