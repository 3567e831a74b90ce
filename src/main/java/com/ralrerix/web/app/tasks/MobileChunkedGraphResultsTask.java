/*
 * Duplicates a report message, waits for its result and writes the graph output as chunked markup
 * for mobile clients. setBeanContext wraps the bean context in a MobileChunkedAppContext, which
 * transformBean casts back, so it must run first. prepareBean duplicates the message named by the
 * messageID and stateID parameters and points the bean and request keys at the copy. collectData
 * then widens the result window before base collection. transformBean renders a first chunk with
 * the bean's own transforms, then switches to the graph-data transform and renders every page-by
 * position before writing all chunks to the primary output.
 */
package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.app.transforms.MobileChunkedAppContext;
import com.ralrerix.web.app.transforms.MobileChunkedGraphDataTransform;
import com.ralrerix.web.app.utils.MobileChunkingHelper;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.ReportPageInfo;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.TransformInstance;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebResultSetInstance;
import com.ralrerix.web.objects.WebResultWindow;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskParameterMetadata;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.web.transform.TransformDoesNotExistException;

import java.util.ArrayList;
import java.util.List;

public class MobileChunkedGraphResultsTask extends AbstractMobileChunkedResultsTask
{
  //
  // Private static fields.
  //
  private static final String CLASSNAME = 
    "com.ralrerix.web.app.tasks.AbstractMobileChunkedResultsTask";
  /**
   * Matched by exact, case-sensitive name in registerParameterMetadata; prepareBean and
   * transformBean read the captured metadata, so the task's parameters must use these names.
   */
  private static final String PARAM_NAME_MESSAGEID = "messageID";
  private static final String PARAM_NAME_STATE_ID = "stateID";
  private static final String PARAM_NAME_HEIGHT = "height";
  private static final String PARAM_NAME_WIDTH = "width";
  private static final String PARAM_NAME_IMGTYPE = "imgType";

  //
  // Private instance fields.
  //
  private TaskParameterMetadata messageIDParam;
  private TaskParameterMetadata stateIDParam;
  private TaskParameterMetadata heightParam;
  private TaskParameterMetadata widthParam;
  private TaskParameterMetadata imageTypeParam;
  

  // Overridden ITask methods.

  protected void registerParameterMetadata (TaskParameterMetadata md) 
  {
    super.registerParameterMetadata(md);

    // Every metadata is registered with the base class first; names other than the five below are
    // stored nowhere else.
    if (md.getName().equals(PARAM_NAME_MESSAGEID))
    {
      this.messageIDParam = md;
    }
    else if (md.getName().equals(PARAM_NAME_STATE_ID))
    {
      this.stateIDParam = md;
    }
    else if (md.getName().equals(PARAM_NAME_HEIGHT))
    {
      this.heightParam = md;
    }
    else if (md.getName().equals(PARAM_NAME_WIDTH))
    {
      this.widthParam = md;
    }
    else if (md.getName().equals(PARAM_NAME_IMGTYPE))
    {
      this.imageTypeParam = md;
    }
  }

  /**
   * Returns the fetched instance as is, whereas the duplicated-message variant also runs
   * setUpReportInstance on it.
   */
  protected WebResultSetInstance getInitialInstance(String msgID, int stateID, WebObjectsFactory factory) 
    throws WebObjectsException 
  {
    WebReportInstance newRptInstance = factory.getReportSource().getInstance(msgID, stateID);

    return newRptInstance;
  }

  protected WebResultSetInstance getNewInstanceForDuplicatedMessage (String origMsgID, int origStateID, 
    WebObjectsFactory factory, RequestKeys requestKeys) 
    throws WebObjectsException 
  {
    WebReportInstance newRptInstance = factory.getReportSource().getInstance(origMsgID, origStateID);

    setUpReportInstance(newRptInstance, requestKeys);

    return newRptInstance;
  }

  /**
   * Mobile state is not supported: hasMobileState always reports false and this method throws if
   * it is ever called.
   */
  String getStateParameter() {
    throw new UnsupportedOperationException("Mobile state not implemented.");
  }

  protected boolean hasMobileState(RequestKeys keys) {
    return false;
  }

  protected void prepareBean (BeanTaskRequestContext taskCntext) throws TaskException 
  {
    super.prepareBean(taskCntext);

    RequestKeys keys       = taskCntext.getRequestKeys();
    WebIServerSession session = taskCntext.getWebIServerSession("sessionState", null);
    WebObjectsFactory factory = session.getFactory();

    WebReportInstance initialInstance;
    
    try
    {
      // Both instance methods in this class return report instances, which is what the cast to
      // WebReportInstance assumes.
      initialInstance = 
        (WebReportInstance)this.duplicateMessageAndWaitForResult
          (this.messageIDParam.getValue(keys), this.stateIDParam.getIntValue(keys), factory, keys);

      int status = initialInstance.getStatus();
      // Any status other than 1 fails with code 200; the message is formatted in the session's
      // display locale from the expected and actual status, e.g. status 2 gives arguments "1" and
      // "2".
      if (status != 1)
      {
        String[] userMsg = {String.valueOf(1), 
                            String.valueOf(status)};
        String errorMsg = 
          ErrorMsgLib.getAndFormatString(factory.getIServerSession().getDisplayLocale(), 
                                         -2147205114, userMsg);
        throw new TaskInternalException(200, errorMsg);
      }

      ReportBean rptBean = getReportBean(taskCntext);
      rptBean.setMaxWait(-1);
      rptBean.setMessageID(initialInstance.getMessageID());
      rptBean.setStateID(initialInstance.getStateID());

      // set these request params
      keys.remove("msgID");
      // Each key is removed before it is added again, so later steps reading msgID and stateID see
      // the duplicate's IDs, not the caller's.
      keys.add("msgID", initialInstance.getMessageID());
      keys.remove("stateID");
      keys.add("stateID", String.valueOf(initialInstance.getStateID()));
    }
    catch (WebObjectsException e)
    {
      throw new TaskInternalException(e);
    }
  }



  protected void collectData (BeanTaskRequestContext taskContext) throws TaskException {

    // The flags and the unlimited grid window are set before base collection, so that collection
    // uses them.
    setResultFlagsForCollectData(getReportBean(taskContext));

    super.collectData(taskContext);
  }


  protected void transformBean(BeanTaskRequestContext taskContext, TaskOutput data) throws TaskConfigurationException {
    MarkupOutput markupOutput = data.getPrimaryContent(true);
    List renderedPages = new ArrayList();
    MobileChunkedAppContext ctx = 
      (MobileChunkedAppContext) taskContext.getWebBean().getBeanContext();


    // Do the first data chunk.
    
    ctx.getPageMap().newGrid();

    @SuppressWarnings("unused")
    TransformInstance inst = taskContext.getWebBean().getTransformInstance();

    // This first chunk uses the transforms already on the bean; they are replaced below, so the
    // order matters.
    MarkupOutput dataOut = null;
    try {
      dataOut = getReportBean(taskContext).transform();
    }
    catch (TransformDoesNotExistException e) {
      throw new TaskConfigurationException("Unable to transform the bean: " + e.getMessage());
    }
    checkTransformException(ctx);

    try {
      // Clearing first leaves MobileChunkedGraphDataTransform as the only transform for every
      // later page render.
      taskContext.getWebBean().clearTransforms();
      taskContext.getWebBean().addTransform(new MobileChunkedGraphDataTransform());
      TransformInstance tinst = taskContext.getWebBean().getTransformInstance();

      // Each request value is copied only if the transform declares it, read as an int and passed
      // on as a string, e.g. width 320 becomes "320".
      if (tinst.getTransform().getFormalParams().containsFormalParameter("width")) {
          tinst.setFormalParameter(
                  "width", 
                  String.valueOf(this.widthParam.getIntValue(taskContext.getRequestKeys())));
      }
      
      if (tinst.getTransform().getFormalParams().containsFormalParameter("height")) {
          tinst.setFormalParameter(
                  "height", 
                  String.valueOf(this.heightParam.getIntValue(taskContext.getRequestKeys())));
      }
      
      if (tinst.getTransform().getFormalParams().containsFormalParameter("imgType")) {
          tinst.setFormalParameter(
                  "imgType", 
                  String.valueOf(this.imageTypeParam.getIntValue(taskContext.getRequestKeys())));
      }

      ReportBean reportBean = getReportBean(taskContext);
      ReportPageInfo reportPageInfo = reportBean.getReportPageInfo();

      int originalPage = reportPageInfo.getPageByPosition();

      // Page-by positions count from 1 and the page map counts from 0, so position 3 marks page 2.
      ctx.getPageMap().markSelectedPage(originalPage - 1);

      renderedPages.add(getReportBean(taskContext).transform());

      checkTransformException(ctx);

      // Keep the page-by info in sync with the current report instance
      // before moving through the page-by positions.
      reportPageInfo.setBaseReportInstance(reportBean.getReportInstance());

      // Gather further chunks if having page-by, in page-by order.

      if ( reportPageInfo.getPageByCount() > 1  ) {
          // move back to the first page-by position
          if( originalPage > 1) {
              // The offset is relative: from position 3, an offset of -2 reaches position 1.
              reportPageInfo.changePageByPosition(1 - originalPage);
          }
          // Each position is visited in order. With 3 positions and the third selected, positions
          // 1 and 2 are collected in full and rendered, while position 3 is already rendered and
          // only collects one cell. renderedPages then holds page 3, 1, 2.
          for (int p = 1; p <= reportPageInfo.getPageByCount(); p++) {
              if (p != originalPage) {
                  ReportBean rptBean = getReportBean( taskContext );
                  WebResultWindow win = rptBean.getReportInstance().getResultWindow();

                  // request the whole grid for this page
                  rptBean.getResultSettings().setFirstOrderPageTree ( true );
                  win.setGridMaxRows(-1);
                  win.setGridMaxCols(-1);

                  rptBean.collectData();
                  renderedPages.add(getReportBean( taskContext ).transform());
                  checkTransformException(ctx);
              } else {
                  ReportBean rptBean = getReportBean( taskContext );
                  WebResultWindow win = rptBean.getReportInstance().getResultWindow();

                  rptBean.getResultSettings().setFirstOrderPageTree( true );

                  // the selected page is already rendered; only fetch a single cell
                  win.setGridMaxRows( 1 );
                  win.setGridMaxCols( 1 );
                  rptBean.collectData();
              }

              // No move after the last position, so the loop ends on the final page-by position.
              if ( p < reportPageInfo.getPageByCount()  ) {

                  reportPageInfo.changePageByPosition(1);
              }
          }
      }

      // Filled by getMapChunks and then passed to getXML, so the page map XML carries the same
      // keys as the traversed chunks.
      StringBuffer keyContainer = new StringBuffer();

      List traversedChunks = ctx.getElementIDMap().
        getMapChunks(ctx.getPageMap(), keyContainer);

      // Output order is the next chunk index as bytes, the first data chunk, the page map chunk,
      // each rendered page, then the traversed chunks.
      markupOutput.append(MobileChunkingHelper.intToBytes(ctx.getPageMap().getNextChunkIndex()));
      markupOutput.append(dataOut);

      MarkupOutput map = 
        ctx.getPageMap().getXML(ctx.
          getElementIDMap(), keyContainer.toString(), 0);

      MobileChunkingHelper.renderChunk(map, markupOutput, 2);

      for (int i = 0; i < renderedPages.size(); i++) {
          markupOutput.append((MarkupOutput)renderedPages.get(i));
      }

      // render the traversed chunks
      MobileChunkingHelper.renderChunks(traversedChunks, markupOutput, 2);
    }
    catch (WebBeanException e) {
      // Bean, transform and malformed-request failures all surface as TaskConfigurationException.
      throw new TaskConfigurationException(e.getMessage());
    }
    catch (TransformDoesNotExistException e) {
      throw new TaskConfigurationException("Unable to transform the bean: " + e.getMessage());
    }
    catch (TaskRequestMalformedException e) {
      throw new TaskConfigurationException(e.getMessage());
    }

    // The string form of the output is only built when FINEST logging is enabled.
    if (Log.logger.isLoggable(Level.FINEST))
    {
      Log.logger.logp(Level.FINEST, CLASSNAME, "transformBean", "Transformed data: " + 
        MobileChunkingHelper.getChunkedGraphResultsAsString(markupOutput, 2));
    }

  }

  protected void setBeanContext (BeanTaskRequestContext taskContext) {
    super.setBeanContext(taskContext);
    // Wraps the context set by the base class, keeping it inside the chunked context that
    // transformBean needs.
    MobileChunkedAppContext chunkedContext = 
      new MobileChunkedAppContext(taskContext.getWebBean().getBeanContext());

    taskContext.getWebBean().setBeanContext(chunkedContext, true);
  }


  // Private methods.

  private void setResultFlagsForCollectData(ReportBean rptBean) throws TaskException
  {
    try
    {
      
      // Page tree off and no row or column limit for the first collection; the property filters
      // add the "Template Formatting" and "Mobile" sets.
      rptBean.setResultFlags(1082261632);
      rptBean.getResultSettings().setFirstOrderPageTree(false);
      WebResultWindow win = rptBean.getReportInstance().getResultWindow();
      win.setGridMaxRows(-1);
      win.setGridMaxCols(-1);

      rptBean.getReportInstance().getPropertySetFilter(4).add("Template Formatting");
      rptBean.getReportInstance().getPropertySetFilter(4).add("Mobile");
      rptBean.getReportInstance().getPropertySetFilter(1).add("Mobile");
      rptBean.getReportInstance().getResultSettings();

    }
    catch (WebBeanException e)
    {
      throw new TaskInternalException(e);
    }
  }

  private ReportBean getReportBean( BeanTaskRequestContext taskContext) {
          ReportBean rptBean = (ReportBean)taskContext.getWebBean();

          return rptBean;
  }

   /**
    * The duplicated instance starts with a 1x1 grid window and the page tree on; collectData later
    * widens the window to the full grid before data is collected.
    */
   private void setUpReportInstance( WebReportInstance instance, RequestKeys keys ) {
      instance.setMaxWait(-1);

      // result flags for the duplicated instance
      int flags = 1115686016;
      
      instance.getResultWindow().setGridMaxRows(1);
      instance.getResultWindow().setGridMaxCols(1);

      instance.setResultFlags(flags);
      instance.getResultSettings().setFirstOrderPageTree(true);
  }
}
