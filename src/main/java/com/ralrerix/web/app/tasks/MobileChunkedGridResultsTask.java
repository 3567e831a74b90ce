package com.ralrerix.web.app.tasks;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.localization.ErrorMsgLib;
import com.ralrerix.utils.localization.WebAPIErrorCodes;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.utils.xml.SAXSupportException;
import com.ralrerix.web.app.transforms.MobileChunkedAppContext;
import com.ralrerix.web.app.transforms.PageByInfo;
import com.ralrerix.web.app.utils.MobileChunkingHelper;
import com.ralrerix.web.beans.MarkupOutput;
import com.ralrerix.web.beans.ReportBean;
import com.ralrerix.web.beans.ReportPageInfo;
import com.ralrerix.web.beans.RequestKeys;
import com.ralrerix.web.beans.TransformInstance;
import com.ralrerix.web.beans.WebBeanException;
import com.ralrerix.web.objects.WebIServerSession;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebObjectsFactory;
import com.ralrerix.web.objects.WebReportInstance;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.objects.WebResultSetInstance;
import com.ralrerix.web.objects.WebResultWindow;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateUnit;
import com.ralrerix.web.tasks.TaskConfigurationException;
import com.ralrerix.web.tasks.TaskException;
import com.ralrerix.web.tasks.TaskInternalException;
import com.ralrerix.web.tasks.TaskOutput;
import com.ralrerix.web.tasks.TaskRequestContext;
import com.ralrerix.web.tasks.TaskRequestMalformedException;
import com.ralrerix.web.transform.TransformDoesNotExistException;
import com.ralrerix.web.transform.WebTransformException;
import com.ralrerix.webapi.EnumDSSXMLObjectSubTypes;
import com.ralrerix.webapi.EnumDSSXMLObjectTypes;
import com.ralrerix.webapi.EnumDSSXMLResultFlags;
import com.ralrerix.webapi.EnumDSSXMLStatus;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * <p>Performs paged execution of a report and returns its data in chunks.</p>
 *
 * <p>This task is responsible for:
 * <ul>
 * <li>Executing the report</li>
 * <li>Restoring state changes received in request parameter reportState</li>
 * <li>Calls PageMap to chunk up the data</li>
 * <li>Transforming every page of the page-by, with data</li>
 * </ul></p>
 *
 * <p>The current page is transformed first; the other pages are then executed and transformed
 * with the MobileDataXMLStyle style.  Whether the data is sent raw or formatted is controlled by the
 * request parameter sendRawValues.</p>
 *
 * @see AbstractMobileChunkedResultsTask
 * 
 */
public class MobileChunkedGridResultsTask
                                extends AbstractMobileChunkedResultsTask
{

  /** Default name of the xml state parameter */
  static private final String PARAM_NAME_REPORT_STATE_XML = "reportState";

  /** Parameter name for messageID */
  static private final String PARAM_NAME_MESSAGEID = "messageID";

  /** Parameter name for stateID */
  static private final String PARAM_NAME_STATE_ID = "stateID";

  /** Parameter name for specifying the number of rows to include in each chunk */
  static private final String PARAM_NAME_CHUNK_ROW_LIMIT = "chunkRowLimit";

  /** Parameter name for specifying return format of the data (either raw values or formatted) */
  static private final String PARAM_NAME_SEND_RAW_VALUES = "sendRawValues";

  /** name of this class */
  static private final String CLASS_NAME = "com.ralrerix.web.app.tasks.MobileChunkedGridResultsTask";

  /**
   * This class is used to expose some additional information to the task so
   * that the task does not need to recompute it
   *
   */
  static private class MobileReportBeanTaskContext extends BeanTaskRequestContext {

    private boolean _sendRawValues;

    private PageByInfo _pgi;

    public void setPageByInfo(PageByInfo pgi) {
      _pgi = pgi;
    }

    public PageByInfo getPageByInfo() {
      return _pgi;
    }

    public void setSendRawValues(boolean sendRawValues) {
      _sendRawValues = sendRawValues;
    }

    public boolean isSendRawValues() {
      return _sendRawValues;
    }
  }

  @Override
  public TaskRequestContext newRequestContext() {
    return new MobileReportBeanTaskContext();
  }

  @Override
  String getStateParameter() {
    return PARAM_NAME_REPORT_STATE_XML;
  }

  @Override
  protected void setBeanContext(BeanTaskRequestContext reqContext) {
    // the default value for the bean context is BaseAppContext so set it to an instance of MobileChunkedAppContext
    super.setBeanContext(reqContext);
    reqContext.getWebBean().setBeanContext(new MobileChunkedAppContext(reqContext.getWebBean().getBeanContext()), true);
  }

  /**
   * Returns the stored instance for the message and view as is; unlike
   * getNewInstanceForDuplicatedMessage, it applies no grid limit or result flags.
   */
  @Override
  protected WebResultSetInstance getInitialInstance(String messageID, int viewNum, WebObjectsFactory objFactory) throws WebObjectsException {
    return objFactory.getReportSource().getInstance(messageID, viewNum);
  }

  @Override
  protected WebResultSetInstance getNewInstanceForDuplicatedMessage(String messageID, int viewNum, WebObjectsFactory objFactory, RequestKeys reqKeys) throws WebObjectsException {
    WebReportInstance instance = objFactory.getReportSource().getInstance(messageID, viewNum);
    // Grid limit of 1X1 to reduce time required for paged instance viewing of only 1 page
    setUpReportInstance(instance, reqKeys);
    return instance;
  }

  @Override
  protected void prepareBean(BeanTaskRequestContext context) throws TaskException {
    super.prepareBean(context);
    
    // parse the url params
    final RequestKeys requestKeys = context.getRequestKeys();

    // Verify the request contains all the required parameters
    String messageID = requestKeys.getValue(PARAM_NAME_MESSAGEID);
    // An empty message ID is rejected before any server work. The check calls equals on the
    // returned value, so a null value would fail here with a NullPointerException, not with this
    // message.
    if (messageID.equals(""))
      throw new TaskRequestMalformedException("The 'msgID' parameter is empty.");

    String strState = requestKeys.getValue(PARAM_NAME_STATE_ID);
    // A missing or non-numeric stateID leaves viewNum at -1 instead of failing the request.
    int viewNum = -1;
    try {
      viewNum = Integer.parseInt(strState);
    }
    catch (NumberFormatException e) { /* it stays -1 */
    }

    String strSendRawValues = requestKeys.getValue(PARAM_NAME_SEND_RAW_VALUES);
    // Raw values are the default; any non-empty value other than "1" selects formatted values.
    boolean sendRawValues = true;
    
    if (StringUtils.isNotEmpty(strSendRawValues)) {
      sendRawValues = "1".equals(strSendRawValues);
    }

    ((MobileReportBeanTaskContext)context).setSendRawValues(sendRawValues);

    final WebIServerSession objStart = context.getWebIServerSession("sessionState", null);
    if (objStart == null)
      throw new TaskRequestMalformedException("Unable to obtain I-Server session.");
    WebObjectsFactory objFactory = objStart.getFactory();

    try {

      // The rest of the task works on the duplicated instance, so the client's original message is
      // left unchanged.
      WebReportInstance instance = (WebReportInstance)duplicateMessageAndWaitForResult(messageID, viewNum, objFactory, requestKeys);
      
      // Verify that we received the correct instance (its status must be Result)
      if (instance.getStatus() != EnumDSSXMLStatus.DssXmlStatusResult) {
        String limitsHit = String.valueOf(EnumDSSXMLStatus.DssXmlStatusResult);
        String actualStatus = String.valueOf(instance.getStatus());
        String args[] = { limitsHit, actualStatus };
        String errorMsg = ErrorMsgLib.getAndFormatString(objFactory.getIServerSession().getDisplayLocale(), WebAPIErrorCodes.SDK_E_STATUS_UNEXPECTED, args);
        throw new TaskInternalException(200, errorMsg);
      }
      // restore the client state specified in parameter "reportState"
      if (hasMobileState(requestKeys)) {
        restoreMobileState(requestKeys.getValue(getStateParameter()), instance);
        final WebReportInstance newInstance = instance.getReportManipulator().applyChanges();
        // collect data right away
        newInstance.setResultFlags(newInstance.getResultFlags() | EnumDSSXMLResultFlags.DssXmlResultGrid);
        newInstance.pollStatus();
        instance = newInstance;
      }

      // applyChanges runs even without restored state, and the bean and request keys are then
      // pointed at the resulting instance so that later steps and the transforms see its message
      // and state IDs.
      final WebReportInstance newInstance = instance.getReportManipulator().applyChanges();
      
      final ReportBean bean = getReportBean(context);
      bean.setMaxWait(-1);
      bean.setMessageID(newInstance.getMessageID());
      bean.setStateID(newInstance.getStateID());

      requestKeys.add("msgID", newInstance.getMessageID());
      // The old stateID is removed first so that the request keys hold only one value, the new
      // one.
      requestKeys.remove("stateID");
      requestKeys.add("stateID", String.valueOf(newInstance.getStateID()));

    }
    catch (WebObjectsException e) {
      throw new TaskInternalException(e);
    }
    catch (WebReportValidationException e) {
      throw new TaskException(e);
    }
  }

  /**
   * Sets the mobile specific response flags into the duplicated report.
   * @param instance  The duplicated report.
   * @param reqKeys RequestKeys
   */
  private void setUpReportInstance(WebReportInstance instance, RequestKeys reqKeys) {
    // Limits the duplicate to a 1x1 grid so the paged execution returns the page-by tree without
    // the full data; the real row and column limits are set later in collectData. Flag 0x20000 is
    // added only when no client state will be restored, because prepareBean sets that flag itself
    // after applying the restored state.
    instance.setMaxWait(-1);
    int execFlags = 1115684992;
    if (!hasMobileState(reqKeys)) {
      execFlags = execFlags | EnumDSSXMLResultFlags.DssXmlResultGrid;
    }
    instance.getResultWindow().setGridMaxRows(1); // Grid limit to reduce size of paged instance viewing of only 1 page
    instance.getResultWindow().setGridMaxCols(1); // Grid limit to reduce size of paged instance viewing of only 1 page
    instance.setResultFlags(execFlags);
    instance.getResultSettings().setFirstOrderPageTree(true);
  }
  
  /**
   * Returns the bean for this task
   *
   * @return The report bean for this task
   */
  private ReportBean getReportBean(final BeanTaskRequestContext context) {
    return (ReportBean)context.getWebBean();
  }

  @Override
  protected void collectData(BeanTaskRequestContext context) throws TaskException {
      setResultFlagsForCollectData(getReportBean(context));
      super.collectData(context);

  }

  /**
   * Set the parameters that control paged execution when data is returned
   * 
   * @param reportBean the bean
   * 
   * @throws TaskException
   */
  private void setResultFlagsForCollectData(final ReportBean reportBean) throws TaskException {

    try {
      
      reportBean.setResultFlags(1082273920);

      reportBean.getResultSettings().setFirstOrderPageTree(false);

      // we need to always retrieve all the rows
      WebResultWindow window = reportBean.getReportInstance().getResultWindow();
      window.setGridMaxRows(0); //unlimited
      window.setGridMaxCols(0); //unlimited

      reportBean.getReportInstance().getPropertySetFilter(4).add("Template Formatting");
      reportBean.getReportInstance().getPropertySetFilter(4).add("Mobile");

      reportBean.getReportInstance().getPropertySetFilter(1).add("Mobile");

      reportBean.getReportInstance().getResultSettings().setRawDataEnabled(true);

      reportBean.setIgnoreUserGridPrefs(true);

    }
    catch (WebBeanException e) {
      throw new TaskInternalException(e);
    }
  }

  @Override
  protected void transformBean(BeanTaskRequestContext context,
                               TaskOutput output) throws TaskConfigurationException {

    MarkupOutput chunkedOutput = output.getPrimaryContent(true);

    List<MarkupOutput> transformedPages = new ArrayList<>();

    MobileReportBeanTaskContext mobileReportBeanTaskContext = (MobileReportBeanTaskContext)context;
    MobileChunkedAppContext appContext = (MobileChunkedAppContext)((MobileReportBeanTaskContext)context).getWebBean().getBeanContext();

    // before doing anything else, erase the data for paged execution
    appContext.getPageMap().newGrid();
    TransformInstance instance = mobileReportBeanTaskContext.getWebBean().getTransformInstance();

    final int chunkRowLimit = getParameter(context.getRequestKeys(), PARAM_NAME_CHUNK_ROW_LIMIT, -1);
    final int compressionVersion = getParameter(context.getRequestKeys(), "compressionVersion", 2);

    if (instance.getTransform().getFormalParams().containsFormalParameter("compressionVersion")) {
      instance.setFormalParameter("compressionVersion", String.valueOf(compressionVersion));
    }
    
    boolean sendRawValues = mobileReportBeanTaskContext.isSendRawValues();
    if (instance.getTransform().getFormalParams().containsFormalParameter(PARAM_NAME_SEND_RAW_VALUES)) {
      instance.setFormalParameter(PARAM_NAME_SEND_RAW_VALUES, sendRawValues ? "true" : "false");
    }

    // Transform the bean with the style specified in the request
    MarkupOutput firstPage;
    try {
      // The first transform uses the style given in the request; its output is written right after
      // the chunk count, ahead of every other chunk.
      firstPage = getReportBean(context).transform();
    }
    catch (TransformDoesNotExistException e) {
      throw new TaskConfigurationException("Unable to transform the bean: " + e.getMessage());
    }
    checkTransformException(appContext);

    try {
      // now switch to the MobileDataXMLStyle style and transform the report again
      context.getWebBean().clearTransforms();
      
      // Every page after this point is rendered with MobileDataXMLStyle, so the request parameters
      // must be copied again onto the new transform instance.
      context.getWebBean().addTransformByStyle("MobileDataXMLStyle");
      TransformInstance styleTransformInstance = context.getWebBean().getTransformInstance();


      if (styleTransformInstance.getTransform().getFormalParams().containsFormalParameter(PARAM_NAME_CHUNK_ROW_LIMIT)) {
        styleTransformInstance.setFormalParameter(PARAM_NAME_CHUNK_ROW_LIMIT, String.valueOf(chunkRowLimit));
      }
      
      if (styleTransformInstance.getTransform().getFormalParams().containsFormalParameter("compressionVersion")) {
        styleTransformInstance.setFormalParameter("compressionVersion", String.valueOf(compressionVersion));
      }
      
      if (styleTransformInstance.getTransform().getFormalParams().containsFormalParameter(PARAM_NAME_SEND_RAW_VALUES)) {
        styleTransformInstance.setFormalParameter(PARAM_NAME_SEND_RAW_VALUES, sendRawValues ? "true" : "false");
      }

      // Transform the pages, starting with the current page
      
      final ReportBean reportBean = getReportBean(context);
      ReportPageInfo pageInfo = reportBean.getReportPageInfo();
      int currentPage = pageInfo.getPageByPosition();
      
      // Make sure to mark the current page
      appContext.getPageMap().markSelectedPage(currentPage-1);
      
      // transform the current page into the ArrayList
      transformedPages.add(getReportBean(context).transform());

      checkTransformException(appContext);

      // Page navigation below works from the bean's current report instance.
      pageInfo.setBaseReportInstance(reportBean.getReportInstance());
      
      if (pageInfo.getPageByCount() > 1) {
        // reset page to 1
        if (currentPage > 1) {
          pageInfo.changePageByPosition(1 - currentPage);
        }
        
        // The loop visits pages 1..count in order and moves one page forward after each page
        // except the last. The current page is not transformed again, but its data is still
        // collected with a 1x1 grid so the walk stays in step; its transform was already added
        // first, so transformedPages begins with the current page and then holds the others in
        // page order.
        for (int i = 1; i <= pageInfo.getPageByCount(); i++) {
          if (i != currentPage) {
            WebResultWindow window = reportBean.getReportInstance().getResultWindow();
            reportBean.getResultSettings().setFirstOrderPageTree(true);
            window.setGridMaxRows(0); // unlimited
            window.setGridMaxCols(0); // unlimited
            
            reportBean.collectData();
            transformedPages.add(getReportBean(context).transform());
            checkTransformException(appContext);
          } else {
            // the current page has already been transformed
            WebResultWindow window = reportBean.getReportInstance().getResultWindow();
            reportBean.getResultSettings().setFirstOrderPageTree(true);
            window.setGridMaxRows(1); // Grid limit to reduce size of paged instance viewing of only 1 page
            window.setGridMaxCols(1); // Grid limit to reduce size of paged instance viewing of only 1 page
            
            reportBean.collectData();
          }
            
          if (i < pageInfo.getPageByCount()) {
            pageInfo.changePageByPosition(1);
          }
        }
      }
      
      // chunk up all the data
      StringBuffer templateDef = new StringBuffer();

      // getMapChunks fills templateDef, which the page map chunk below needs, so this call must
      // come first.
      List mapChunks = appContext.getElementIDMap().getMapChunks(appContext.getPageMap(), templateDef);
      
      // Write out the chunk count followed by the first transformation
      chunkedOutput.append(MobileChunkingHelper.intToBytes(appContext.getPageMap().getNextChunkIndex()+1));
      chunkedOutput.append(firstPage);      

      // Render the page map chunk
      MobileChunkingHelper.renderChunk(appContext.getPageMap().getXML(appContext.getElementIDMap(),
                                                                      templateDef.toString(),
                                                                      getParameter(context.getRequestKeys(), PARAM_NAME_CHUNK_ROW_LIMIT, -1)),
                                       chunkedOutput,
                                       compressionVersion);    

      // Write out the pages
      for (int i = 0; i < transformedPages.size(); i++) {
        chunkedOutput.append(transformedPages.get(i));          
      }


      // Render the rest of the chunks
      MobileChunkingHelper.renderChunks(mapChunks, chunkedOutput, compressionVersion);

      // Render the style chunk last
      MobileChunkingHelper.renderChunk(appContext.getMobileStyleManager().getStyleXML(), chunkedOutput, compressionVersion);

    }
    catch (WebBeanException e) {
      throw new TaskConfigurationException(e.getMessage());
    }
    catch (TransformDoesNotExistException e) {
      throw new TaskConfigurationException("Unable to transform the bean: " + e.getMessage()); 
    }
    catch (WebTransformException e) {
      throw new TaskConfigurationException(e.getMessage());
    }

    // The chunked output is turned into a string only when FINEST logging is enabled, because that
    // conversion can be costly for large results.
    if (Log.logger.isLoggable(Level.FINEST)) {
      Log.logger.logp(Level.FINEST, CLASS_NAME, "transformBean", "Transformed data: " + MobileChunkingHelper.getChunkedResultsAsString(chunkedOutput, compressionVersion));
    }

  }

  /**
   * Resets the state for each element/metric using the state specified in the
   * request parameter 'reportState'
   * 
   * @param stateParam the state specified in the 'reportState' param
   * @param reportInstance the report instance
   * 
   * @throws WebObjectsException
   */
  private void restoreMobileState(String stateParam, WebReportInstance reportInstance) throws WebObjectsException {
    // parse the reportState parameter
    try {
      // Malformed state XML is only logged; the report then runs without the client's element
      // choices.
      SAXSupport.getInstance().parse(stateParam, new StateHandler(reportInstance.getTemplate()));
    }
    catch (SAXException e) {
      // the reportState parameter is not well formatted
      Log.logger.logp(Level.WARNING, CLASS_NAME, "restoreMobileState", "Error while restoring mobile state", e);
    }
  }

  /** Handler used to parse the 'reportState' parameter and reset the
   * state for each element/metric based on the content */
  static private class StateHandler extends AbstractHandler {
    final private WebTemplate _template;

    /**
     * @param template
     */
    StateHandler(WebTemplate template) {
      super();
      _template = template;
    }

    @Override
    protected void doStartElement(String uri, String localName, String qName, final AttributesXt attributes) throws SAXException {
      // Reset the state for an element/metrics
      if (depth == 4 && localName.equals("e")) {
        String elementID = attributes.getStrValue("eid");
        WebTemplateUnit templateUnit = null;
        if (attributes.getStrValue("ism", "").equals("1")) {
          templateUnit = _template.getTemplateMetrics().getTemplateUnit();
        } else {
          WebObjectInfo obj = getObject(attributes.getStrValue("id"), attributes.getIntValue("tp"));
          if (_template.contains(obj)) {
            templateUnit = _template.getTemplateUnit(obj);
          }
          
        }
        if (templateUnit != null) {
          // no need to apply the changes because this will be done later 
          templateUnit.setCurrentElement(elementID, 3);
        }
      }
    }

    @Override
    protected void doEndElement(String uri, String localName, String qName) throws Exception {
      // no code
    }

    /**
     * Returns the element/metric object for given ID and Type.
     * 
     * @param id the object id
     * @param type the object type
     * @return the object
     * @throws SAXSupportException
     */
    private WebObjectInfo getObject(String id, int type) throws SAXSupportException {
      int subType = -1;

      // For type 1 the lookup uses subtype 257; every other type uses -1.
      if (type == EnumDSSXMLObjectTypes.DssXmlTypeFilter) {
        subType = EnumDSSXMLObjectSubTypes.DssXmlSubTypeCustomGroup;
      }

      try {
        return WebObjectsFactory.getInstance().getObjectSource().getObject(id, type, subType);
      }
      catch (WebObjectsException e) {
        throw new SAXSupportException(e);
      }
    }

  }
}
