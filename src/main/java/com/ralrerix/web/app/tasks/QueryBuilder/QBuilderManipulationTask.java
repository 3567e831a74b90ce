/*
 * Creates a fresh instance of one fixed report on every request and returns its message ID under
 * property ID in a block named RETURN_BLOCK. Only the session state is read from the request.
 */
package com.ralrerix.web.app.tasks.QueryBuilder;

import com.ralrerix.web.app.tasks.AbstractAppTask;
import com.ralrerix.web.blocks.Block;
import com.ralrerix.web.blocks.BlockFactory;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportSource;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;

public class QBuilderManipulationTask extends AbstractAppTask
{
  /**
   * These constants match the literals used in processRequest. The code uses the literals
   * directly, so changing a constant alone changes nothing.
   */
  private static final String REPORT_INSTANCE_ID = "ID";
  private static final String RETURN_BLOCK_NAME = "RETURN_BLOCK";
  private static final String QB_REPORT_ID = "9F5D870149226F9067D1A19C2653F554";

  public QBuilderManipulationTask()
  {
    super("This task manipulates a report instance");

    addSessionStateParam(false, null);
  }

  public void processRequest(TaskRequestContext context, TaskOutput output) throws TaskException {
    try {
      WebIServerSession wSession = context.getWebIServerSession("sessionState", null);
      WebReportSource source = wSession.getFactory().getReportSource();
      WebReportInstance webReportInst = source.getNewInstance("9F5D870149226F9067D1A19C2653F554");

      String msg_id = null;
      msg_id = webReportInst.getMessageID();
      Block block = BlockFactory.getInstance().newBlock();
      block.setName("RETURN_BLOCK");
      block.setOrCreateProperty("ID", "String", msg_id);
      context.setRootBlock(block, output.getPrimaryContent(true));
    } catch (WebObjectsException e) {
      // If creating the instance or reading its message ID fails, the whole task fails and no
      // block is written.
      throw new TaskException(e);
    }
  }
}
